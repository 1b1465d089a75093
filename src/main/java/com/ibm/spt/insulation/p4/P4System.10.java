package com.ibm.spt.insulation.p4;
import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.Platform;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.TestReassignPartitionOSResult;
import com.ibm.spt.insulation.impl.AbstractSystem;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class P4System extends AbstractSystem
{
  private LPARValidater validater_ = null;

  public TestReassignPartitionOSResult testReassignPartitionOS(Partition partition,
                                                               OperatingSystem operatingSystem)
  {
    TestReassignPartitionOSResult result = new TestReassignPartitionOSResult();

    if (partition != null && operatingSystem != null)
    {
      // Works on a copy so that neither the reassignment nor its validation ever changes this
      // system. Only the returned result carries the outcome.
      P4System guineaPig = (P4System)this.copy();
      // The partition passed in belongs to this system, so its counterpart in the copy is looked
      // up. If none is found, the OS change is skipped but the copy is still validated.
      Partition matchingPartition = guineaPig.findMatchingPartition(partition);

      if (matchingPartition != null)
      {
        matchingPartition.setOperatingSystem(operatingSystem);

        List partitions = guineaPig.getPartitions();
        if (partitions != null && !partitions.isEmpty())
        {
          // The first partition in the list is treated as the primary. The comparison is by
          // identity, so only the copy's own instance can match.
          if (partitions.get(0) == matchingPartition)
          {
            // Primary
            guineaPig.setPrimaryOperatingSystem(operatingSystem);
          }
        }
      }

      LPARConfigProperties currentProperties = LPARConfigProperties.getProperties();

      Slot loadSlot = partition.getLoadSource();
      Console primaryConsole = partition.getPrimaryConsole();

      // Read from the partition as passed in, which the copy never changes, so this is the OS
      // before the reassignment.
      String currentOperatingSystem = partition.getOperatingSystem().toString();
      String currentProcessorFeature = this.getProcessorFeature().toString();

      Slot nextLoadSlot = null;
      Slot nextPrimConSlot = null;
      Slot nextAltConSlot = null;

      if (loadSlot != null)
      {
        // Any existing load source is flagged for change, whatever the new OS is.
        result.setLoadSourceChangeNeeded(true);
      }

      // Only slot-type consoles are checked against the release, processor and tower table. Other
      // console types never set the flag.
      if (primaryConsole != null && primaryConsole.isSlotType())
      {
        Slot primaryConsoleSlot = primaryConsole.getSlot();
        Part primaryConsolePart = primaryConsoleSlot.getPart();

        if (!currentProperties.isPartValidConsoleForReleaseProcessorTowerSlot(currentOperatingSystem,
                                                                              currentProcessorFeature,
                                                                              primaryConsoleSlot.getBackplane().getUnit().toString(),
                                                                              primaryConsoleSlot.toString(),
                                                                              primaryConsolePart.toString(),
                                                                              this.getLPARConfig().getSystemTowerName()))
        {
          result.setPrimaryConsoleChangedNeeded(true);
        }
      }

      // The messages come from the modified copy, so they describe the system as it would be after
      // the reassignment.
      result.setValidationMessageList(guineaPig.extractFailedOperationValidationMessages(guineaPig.validate()));
    }

    return result;
  }

  public void addPart(Part part, Slot addSlot, Slot controllingSlot, boolean validate)
  {
    if (part != null && addSlot != null)
    {
      // A copy of the part goes into the slot, so the setters below act on that copy rather than
      // on the caller's instance.
      Part newPart = (Part)part.copy();
      newPart.setController(controllingSlot);

      // Ownership precedence is the controlling slot, else the first valid partition, else the
      // first valid switchable. If none is found, the part is left with no owner.
      boolean foundValidValue = false;

      if (controllingSlot != null)
      {
        foundValidValue = true;
      }

      addSlot.setPart(newPart);

      if (!foundValidValue)
      {
        // Runs after the part is placed in the slot, so the lookup sees the slot already filled.
        List validPartitions = this.getValidPartitions(addSlot);

        if (validPartitions != null && !validPartitions.isEmpty())
        {
          Partition nextPartition = (Partition)validPartitions.get(0);
          newPart.setPartition(nextPartition);

          foundValidValue = true;
        }

        if (!foundValidValue)
        {
          List validSwitchables = this.getValidSwitchables(addSlot);

          if (validSwitchables != null && !validSwitchables.isEmpty())
          {
            Switchable nextSwitchable = (Switchable)validSwitchables.get(0);
            newPart.setSwitchable(nextSwitchable);

            foundValidValue = true;
          }
        }
      }

      // Without a controlling slot, the embedded slots of the containing unit lose their controller
      if(controllingSlot == null) {
        Unit unit = addSlot.getContainingUnit();
        unit.reassignControllerOfSlots(unit.getEmbeddedSlots(), null);
      }

      // Validates once even when validate is false. The second run only happens on request and
      // reflects the state after blocked parts are removed.
      validateHardwarePanel();

      // Parts in slots covered by the new part are removed, together with the parts in their
      // controllee slots.
      removePartsFromSlotsBlockedBy(addSlot);

      if (validate)
      {
        validateHardwarePanel();
      }
    }
  }

  public void replacePart(Part part, Slot replaceSlot, Slot controllingSlot, boolean validate)
  {
    if (part != null && replaceSlot != null)
    {
      P4System guineaPig = (P4System)replaceSlot.getOwningSystem();
      // Clears the load source and consoles of any partition that points at this slot or its
      // controllees. This only happens on the legacy iSeries platform.
      invalidateLoadSourceAndConsolesRecursive(replaceSlot);

      Partition replacedPartition = null;

      // get replaced parition
      Part replacedPart = replaceSlot.getPart();

      // The partition is inherited only from a part that was not itself controlled by another
      // slot.
      if (replacedPart != null && !replaceSlot.isControlled())
      {
        replacedPartition = replacedPart.getPartition();
      }

      // get children
      List replaceControlleeSlots = replaceSlot.getControlleeSlots(guineaPig);

      // remove replaced part
      removePartFromSlot(replaceSlot);

      // add new part to slot, do not validate
      addPart(part, replaceSlot, controllingSlot, false);

      // if new part is not a controlling device, inherit partition
      if (controllingSlot == null)
      {
        // re-assign partition to new part
        if (replacedPartition != null)
        {
          replaceSlot.reassignPartition(replacedPartition, null);
        }
      }
      else
      {
        // remove from partition
        part.setPartition(null);
      }

      // re-assign children
      for (int i = 0; replaceControlleeSlots != null && !replaceControlleeSlots.isEmpty() && i < replaceControlleeSlots.size(); i++)
      {
        Slot controleeSlot = (Slot)replaceControlleeSlots.get(i);

        Part controleePart = controleeSlot.getPart();

        if (controleePart != null)
        {
          controleePart.setController(replaceSlot);
        }
      }

      // validate
      if (validate)
      {
        validateHardwarePanel();
      }

    }
  }

  public void removePart(Slot removalSlot, boolean validate)
  {
    if (removalSlot != null)
    {
      Unit removalUnit = removalSlot.getContainingUnit();

      List embeddedControleeSlots = new ArrayList();

      // Embedded slots are collected before removal because removePartsRecursive is called with
      // removeEmbeddedPart false and keeps their parts. Those remaining parts are then detached
      // from their controller and partition.
      if (removalSlot.isEmbedded())
      {
        embeddedControleeSlots.add(removalSlot);
      }

      List controleeSlots = removalSlot.getControlleeSlots(this);

      if (controleeSlots != null && !controleeSlots.isEmpty())
      {
        for (int i = 0; i < controleeSlots.size(); i++)
        {
          Slot tempSlot = (Slot)controleeSlots.get(i);

          if (tempSlot.isEmbedded())
          {
            embeddedControleeSlots.add(tempSlot);
          }
        }
      }

      // Non-embedded parts are removed. Controllees of embedded slots are still visited.
      removePartsRecursive(removalSlot, false, true);

      for (int i = 0; embeddedControleeSlots != null && i < embeddedControleeSlots.size(); i++)
      {
        Slot tempSlot = (Slot)embeddedControleeSlots.get(i);

        Part nextControllingPart = tempSlot.getPart();

        if (nextControllingPart != null)
        {
          nextControllingPart.setController(null);
        }
      }

      removalUnit.reassignPartitionOfSlots(embeddedControleeSlots, null);
      removalUnit.reassignControllerOfSlots(embeddedControleeSlots, null);

      if (validate)
      {
        validateHardwarePanel();
      }
    }
  }

  public void removePartFromSlot(Slot removalSlot)
  {
    if (removalSlot != null)
    {
      removalSlot.setPart(null);
    }
  }

  public void removePartsRecursive(Slot removalSlot,
                                    boolean removeEmbeddedPart,
                                    boolean handleControleeSlots)
  {
    if (removalSlot != null)
    {
      P4System guineaPig = (P4System)removalSlot.getOwningSystem();

      boolean isEmbeddedSlot = removalSlot.isEmbedded();

      // Fetched before the slot is emptied so that the descent still reaches the controllees.
      List additionalEmbeddedSlots = removalSlot.getControlleeSlots(guineaPig);
      Slot additionalControleeSlot = null;

      // An embedded slot keeps its part unless removeEmbeddedPart is set.
      if (!isEmbeddedSlot || (isEmbeddedSlot && removeEmbeddedPart))
      {
        invalidateLoadSourceAndConsolesRecursive(removalSlot);
        removePartFromSlot(removalSlot);
      }

      // A non-embedded slot always recurses into its controllees. An embedded slot recurses only
      // when handleControleeSlots is set.
      if ((!isEmbeddedSlot || (isEmbeddedSlot && handleControleeSlots)) &&
          additionalEmbeddedSlots != null && !additionalEmbeddedSlots.isEmpty())
      {
        for (int j = 0; j < additionalEmbeddedSlots.size(); j++)
        {
          additionalControleeSlot = (Slot)additionalEmbeddedSlots.get(j);

          removePartsRecursive(additionalControleeSlot, removeEmbeddedPart, handleControleeSlots);
        }
      }

    }
  }

  public void removePartsFromSlotsBlockedBy(Slot slot)
  {
    if (slot != null)
    {
      Unit containingUnit = slot.getContainingUnit();

      /**
       * Remove all parts blocked by this newly added part when it was placed in the Unit
       * NOTE:  Assumes all slots blocked are on the same containing Unit
       */
      List slotsImpactedByAdd = slot.getSlotsBlockedBy(containingUnit);
      if (slotsImpactedByAdd != null)
      {
        for (int i = 0; i < slotsImpactedByAdd.size(); i++)
        {
          Slot blockedSlot = (Slot)slotsImpactedByAdd.get(i);

          List embeddedControleeSlots = new ArrayList();

          if (blockedSlot.isEmbedded())
          {
            embeddedControleeSlots.add(blockedSlot);
          }

          List controleeSlots = blockedSlot.getControlleeSlots(this);

          if (controleeSlots != null && !controleeSlots.isEmpty())
          {
            for (int j = 0; j < controleeSlots.size(); j++)
            {
              Slot tempSlot = (Slot)controleeSlots.get(j);

              if (tempSlot.isEmbedded())
              {
                embeddedControleeSlots.add(tempSlot);
              }
            }
          }

          // Same rules as removePart, applied to each blocked slot. Embedded parts stay but lose
          // their controller and partition.
          removePartsRecursive(blockedSlot, false, true);

          for (int j = 0; embeddedControleeSlots != null && j < embeddedControleeSlots.size(); j++)
          {
            Slot tempSlot = (Slot)embeddedControleeSlots.get(j);

            Part nextControllingPart = tempSlot.getPart();

            if (nextControllingPart != null)
            {
              nextControllingPart.setController(null);
            }
          }

          containingUnit.reassignPartitionOfSlots(embeddedControleeSlots, null);
          containingUnit.reassignControllerOfSlots(embeddedControleeSlots, null);
        }
      }
    }
  }

  public Partition getLoadSourcePartition(Slot slot)
  {
    Partition partition = null;

    if (slot != null)
    {
      List partitions = this.getPartitions();

      if (partitions != null && !partitions.isEmpty())
      {
        for (int i = 0; i < partitions.size(); i++)
        {
          Partition temp = (Partition)partitions.get(i);

          Slot loadSourceSlot = temp.getLoadSource();

          // There is no break, so if several partitions name this slot, the last one in the list
          // wins.
          if (loadSourceSlot != null && loadSourceSlot == slot)
          {
            partition = temp;
          }
        }
      }
    }

    return partition;
  }

  public Partition getPrimaryConsolePartition(Slot slot)
  {
    Partition partition = null;

    if (slot != null)
    {
      List partitions = this.getPartitions();

      if (partitions != null && !partitions.isEmpty())
      {
        for (int i = 0; i < partitions.size(); i++)
        {
          Partition temp = (Partition)partitions.get(i);

          Console primaryConsole = temp.getPrimaryConsole();

          // Only slot-type primary consoles can match. Other console types are never compared.
          if (primaryConsole != null && primaryConsole.isSlotType())
          {
            if (primaryConsole.getSlot() == slot)
            {
              partition = temp;
            }
          }
        }
      }
    }

    return partition;
  }

  public Partition getAltConsolePartition(Slot slot)
  {
    Partition partition = null;

    if (slot != null)
    {
      List partitions = this.getPartitions();

      if (partitions != null && !partitions.isEmpty())
      {
        for (int i = 0; i < partitions.size(); i++)
        {
          Partition temp = (Partition)partitions.get(i);

          Console altConsole = temp.getAlternateConsole();

          // Unlike the primary console, there is no slot-type check before comparing slots.
          if (altConsole != null && altConsole.getSlot() == slot)
          {
            partition = temp;
          }
        }
      }
    }

    return partition;
  }

  public List<Slot> generateControlleeSlotListRecursive(Slot parent)
  {
    return generateControlleeSlotListRecursive(parent, true);
  }

  public List<Slot> generateControlleeSlotListRecursive(Slot parent,
                                                          boolean includeEmbeddedSlots)
  {
    List slots = new ArrayList();

    if (parent != null)
    {
      List secondLevelControllees = parent.getControlleeSlots(this);

      if (secondLevelControllees != null)
      {
        for (int i = 0; i < secondLevelControllees.size(); i++)
        {
          Slot temp = (Slot)secondLevelControllees.get(i);

          // The recursive call uses the one-argument overload, so includeEmbeddedSlots only
          // filters direct controllees. Deeper levels always include embedded slots.
          List thirdLevelControllees = generateControlleeSlotListRecursive(temp);

          for (int j = 0; thirdLevelControllees != null && j < thirdLevelControllees.size(); j++)
          {
            slots.add((Slot)thirdLevelControllees.get(j));
          }

          // Descendants are added before their parent. For example, if A controls B and B controls
          // C, the list from A is [C, B].
          if (includeEmbeddedSlots || (!includeEmbeddedSlots && !temp.isEmbedded()))
          {
            slots.add(temp);
          }
        }
      }
    }

    return slots;
  }

  public List<Slot> generatePrimaryConsoleSlotListRecursive(Slot parent)
  {
    List slots = new ArrayList();

    if (parent != null)
    {
      // The parent itself is listed first when it owns a primary console, followed by qualifying
      // controllees in the order above.
      if (this.findPrimaryConsoleOwner(parent) != null)
      {
        slots.add(parent);
      }

      List controlleeSlots = generateControlleeSlotListRecursive(parent);

      for (int i = 0; controlleeSlots != null && i < controlleeSlots.size(); i++)
      {
        Slot nextSlot = (Slot)controlleeSlots.get(i);

        if (this.findPrimaryConsoleOwner(nextSlot) != null)
        {
          slots.add(nextSlot);
        }
      }
    }

    return slots;
  }

  public List<Slot> generateAltConsoleSlotListRecursive(Slot parent)
  {
    List slots = new ArrayList();

    if (parent != null)
    {
      if (this.findAlternateConsoleOwner(parent) != null)
      {
        slots.add(parent);
      }

      List controlleeSlots = generateControlleeSlotListRecursive(parent);

      for (int i = 0; controlleeSlots != null && i < controlleeSlots.size(); i++)
      {
        Slot nextSlot = (Slot)controlleeSlots.get(i);

        if (this.findAlternateConsoleOwner(nextSlot) != null)
        {
          slots.add(nextSlot);
        }
      }
    }

    return slots;
  }

  public List<Slot> generateLoadSourceSlotListRecursive(Slot parent)
  {
    List slots = new ArrayList();

    if (parent != null)
    {
      if (this.findLoadSourceOwner(parent) != null)
      {
        slots.add(parent);
      }

      List controlleeSlots = generateControlleeSlotListRecursive(parent);

      for (int i = 0; controlleeSlots != null && i < controlleeSlots.size(); i++)
      {
        Slot nextSlot = (Slot)controlleeSlots.get(i);

        if (this.findLoadSourceOwner(nextSlot) != null)
        {
          slots.add(nextSlot);
        }
      }
    }

    return slots;
  }

  public void invalidatePartitionLoadSourceAndConsoles(Partition partition)
  {
    if (partition != null)
    {
      partition.setLoadSource(null);
      partition.setPrimaryConsole(null);
    }
  }

  public void invalidatePartitionPrimaryConsole(Partition partition)
  {
    if (partition != null)
    {
      partition.setPrimaryConsole(null);
    }
  }

  public void invalidatePartitionLoadSource(Partition partition)
  {
    if (partition != null)
    {
      partition.setLoadSource(null);
    }
  }

  public void invalidateUnitLoadSourceAndConsoles(Unit unit)
  {
    // A no-op on any platform other than the legacy iSeries.
    if (unit != null && this.getPlatform().equals(Platform.ISERIES_LEGACY))
    {
      /**
       * Get All Slots from the provided Unit Expansion and compute all controllees
       */

      List slots = unit.getSortedSlots();

      if (slots != null && !slots.isEmpty())
      {
        for (int i = 0; i < slots.size(); i++)
        {
          Slot nextSlot = (Slot)slots.get(i);

          invalidateLoadSourceAndConsolesRecursive(nextSlot);
        }
      }
    }
  }

  public void invalidateLoadSourceAndConsolesRecursive(Slot slot)
  {
    if (slot != null && this.getPlatform().equals(Platform.ISERIES_LEGACY))
    {
      // Controllees are deconfigured before the slot itself.
      List controlleeSlots = slot.getControlleeSlots(this);

      if (controlleeSlots != null && !controlleeSlots.isEmpty())
      {
        for (int i = 0; i < controlleeSlots.size(); i++)
        {
          Slot nextSlot = (Slot) controlleeSlots.get(i);

          invalidateLoadSourceAndConsolesRecursive(nextSlot);
        }
      }

      Partition primaryDeconfigurationPartition = getLoadSourcePartition(slot);
      Partition primaryConsoleDeconfigurationPartition = getPrimaryConsolePartition(slot);
      Partition alternateConsoleDeconfigurationPartition = getAltConsolePartition(slot);

      // If any partition needs to be deconfigured, deconfigure it
      if (primaryDeconfigurationPartition != null)
      {
        primaryDeconfigurationPartition.setLoadSource(null);
      }

      if (primaryConsoleDeconfigurationPartition != null)
      {
        primaryConsoleDeconfigurationPartition.setPrimaryConsole(null);
      }

      if (alternateConsoleDeconfigurationPartition != null)
      {
        alternateConsoleDeconfigurationPartition.setAlternateConsole(null);
      }
    }
  }

  public boolean areUnitPartsValid(Unit unit)
  {
    // An empty unit, or one with no controlling slots, counts as valid.
    boolean andItStays = true;

    if (unit != null)
    {
      List osValues = this.getCurrentOSValues();
      List switchableValues = this.getCurrentSwitchableValues();

      List slots = unit.getControllingSlots();

      for (int i = 0; slots != null && i < slots.size(); i++)
      {
        Slot nextSlot = (Slot)slots.get(i);

        Part nextPart = nextSlot.getPart();

        Partition partition = nextPart.getPartition();

        if (partition != null)
        {
          OperatingSystem activationOS = partition.getOperatingSystem();

          // An exact OS match passes. Otherwise, AIX and Linux may match by family, and any other
          // OS fails.
          if (!osValues.contains(activationOS))
          {
            if (activationOS.isAIX())
            {
              if (!activationOS.containsAIX(osValues))
              {
                andItStays = false;
                break;
              }
            }
            else if (activationOS.isLinux())
            {
              if (!activationOS.containsLinux(osValues))
              {
                andItStays = false;
                break;
              }
            }
            else
            {
              andItStays = false;
              break;
            }
          }
        }
        else
        {
          // A part with no partition passes unless it carries a switchable that the current
          // partitions do not allow.
          Switchable switchableValue = nextPart.getSwitchable();

          if (switchableValue != null)
          {
            if (!switchableValues.contains(switchableValue))
            {
              andItStays = false;
              break;
            }
          }
        }
      }
    }

    return andItStays;
  }

  public List<Switchable> getCurrentSwitchableValues()
  {
    List switchables = new ArrayList();
    int i5Count = 0;
    int aixCount = 0;

    List parts = this.getPartitions();

    if (parts != null)
    {
      for (int i = 0; i < parts.size(); i++)
      {
        OperatingSystem nextPartitionOS =
          ((Partition)parts.get(i)).getOperatingSystem();

        if (nextPartitionOS.isAIX())
        {
          aixCount++;
        }
        else if (nextPartitionOS.isI5())
        {
          i5Count++;
        }
      }

      // A switchable needs at least two partitions of that OS. For example, two i5 partitions
      // yield IASP and OS400, while one i5 partition yields neither.
      if (aixCount > 1)
      {
        switchables.add(Switchable.AIX);
      }

      if (i5Count > 1)
      {
        switchables.add(Switchable.IASP);
        switchables.add(Switchable.OS400);
      }
    }

    return switchables;
  }

  public List<OperatingSystem> getCurrentOSValues()
  {
    List values = new ArrayList();

    List partitions = this.getPartitions();

    if (partitions != null)
    {
      // Duplicates are skipped, so each OS appears once, in the order of first appearance.
      for (Iterator it = partitions.iterator(); it.hasNext();)
      {
        Partition partition = (Partition) it.next();

        OperatingSystem partitionOS = partition.getOperatingSystem();

        if (!values.contains(partitionOS))
        {
          values.add(partitionOS);
        }
      }
    }

    return values;
  }

  public void unshareAllExpansionUnits()
  {
  }

  protected LPARValidater getLPARValidater()
  {
    // Created on first use and then reused for the life of this system.
    if (validater_ == null)
    {
      validater_ = new LPARValidater();
    }

    return validater_;
  }

  protected List<? extends com.ibm.spt.insulation.System> generateSharableSystemsList(SystemPlan systemPlan)
  {
    // Returns null rather than an empty list, so callers must check for null.
    return null;
  }
}

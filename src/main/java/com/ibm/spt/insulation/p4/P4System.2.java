package com.ibm.spt.insulation.p4;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ControllingIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HSLRIO;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Repeater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.impl.AbstractSystem;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class P4System extends AbstractSystem
{
  private DataSource data_;
  /**
   * Hashtable rejects null keys, so the units used for lookups must be non-null.
   */
  private Map<Unit, TowerBase> iLayerTowerToLVTTowerMap_ = new Hashtable<>();

  public boolean distributeMemory()
  {
    LPARConfigProperties p = data_.getProperties();
    List partitions = getPartitions();
    if (partitions == null || partitions.isEmpty())
      return false;
    boolean distributed = true;
    int minimumMemory = 0;
    for (int i = 0; partitions != null && i < partitions.size(); i++)
    {
      Partition part = (Partition) partitions.get(i);
      OperatingSystem opsys = part.getOperatingSystem();

      // A partition with no operating system gets 0 memory. The value must be reset each time, or
      // it would carry over from the previous partition.
      minimumMemory = 0; //reset to 0 - for partitions supporting no OS
      if (opsys != null)
      {
        String opSysName = opsys.getLVTName();
        minimumMemory = p.getMinimumMemoryForPartition(opSysName);
      } //end if
      part.setMemory(minimumMemory);
    }
    // Once there is at least one partition this is always true, because every partition is given
    // its minimum.
    return distributed;
  }

  /**
   * @see AbstractSystem#calculateTotalSystemRequiredMemory()
   * @return a Double
   */
  public Double calculateTotalSystemRequiredMemory()
  {
    int requiredMemory = 0;
    ProcessorFeature pf = getProcessorFeature();
    List partitions = getPartitions();
    if (partitions == null || partitions.isEmpty() || pf == null)
    {
      return null;
    }
    Iterator partIter = partitions.iterator();
    while (partIter.hasNext())
    {
      int pMem = 0;
      Partition part = (Partition) partIter.next();
      try
      {
        // Any partition whose memory cannot be read as an int makes the whole total unknown.
        pMem = part.getMemoryIntValue();
      }
      catch (Exception e)
      {
        return null;
      }
      requiredMemory += pMem;
    }
    // Add hypervisor memory required to partition memory so
    // close in memory size is selected

    int hypervisorMem = calculateHypervisorMemory();
    // -1 from calculateHypervisorMemory means unknown and yields null.
    if (hypervisorMem == -1)
    {
      return null;
    }

    // Partition memory and hypervisor memory are summed before dividing by 1024.0, so 512 + 1536 +
    // 0 gives 2.0, and the first available value at or above 2.0 is chosen.
    Double d = new Double((requiredMemory + hypervisorMem)
                          / 1024.0);
    Double memMin = new Double(0.0);

    // The first value in list order that is at least the requirement wins. If none is large
    // enough, the loop ends holding the last value, and an empty list leaves 0.0, which returns
    // null below.
    Iterator memIter = data_.getAvailableMemoryValues(this, pf).iterator();
    while (memIter.hasNext())
    {
      memMin = (Double) memIter.next();
      if (memMin >= d)
        break;
    }
    if (memMin.doubleValue() == 0.0)
    {
      return null;
    }
    return memMin;
  }

  public int calculateHypervisorMemory()
  {
    return 0;
  }

  /**
   * @see AbstractSystem#getAdditionalFeatureMinimumRequired(com.ibm.spt.insulation.Part)
   * @param Part
   * @return int -1 means unknown
   */

  public int getAdditionalFeatureMinimumRequired(Part part)
  {
    // -1 means unknown. It is also returned for parts that are not additional features, or when
    // there is no system tower.
    int result = -1;
    if (part == null || !part.isAdditionalFeature_)
    {
      return result;
    }

    validate();

    LPARConfig config = getLPARConfig();

    if (config == null || config.getSystemTower() == null)
    {
      return result;
    }

    //Get minimum requirement
    result = data_.getAdditionalFeatureMinimum(this, part);

    //Use the RIO requirement instead if it is larger
    int minRIOSRequired = getMinimumRIOSRequired(config, part);
    // A RIO shortfall overrides the data minimum only when it is larger, so a negative shortfall
    // never lowers the result.
    if (minRIOSRequired > result)
    {
      return minRIOSRequired;
    }

    return result;
  }

  /**
   * Return the number of HSL RIO features of the part's type that are required
   * beyond the unused RIO adapters.
   *
   * @param LPARConfig config
   * @param part
   */

  private int getMinimumRIOSRequired(LPARConfig config, Part part)
  {
    String partName = part.getFeature();
    LPARConfigProperties props = config.getProperties();
    // Only HSL RIO features have an adapter shortfall. Every other part contributes 0.
    if (!props.isHSLRIO(partName))
    {
      return 0; //not our problem
    }

    com.ibm.as400.itsc.lparvalidater.lparconfig.Part additionalFeatures[] =
        config.getAdditionalFeatures().getFeatures();

    int numFeaturesRequired = 0;
    if (additionalFeatures != null)
    {
      for (int i = 0; i < additionalFeatures.length; i++)
      {
        // Count the quantity of matching HSL RIO features
        if (part.getFeature().equals(additionalFeatures[i].getName())
            && (Object) additionalFeatures[i] instanceof HSLRIO)
        {
          numFeaturesRequired += additionalFeatures[i].getQuantity();
        }
      }
    }

    int numSpare = config.getExpansionLoops().getNumberOfUnusedRIOAdapters();

    // This can be negative when spare RIO adapters outnumber the requested features. For example,
    // 1 requested and 3 spare gives -2, and the caller then keeps the data minimum. 3 requested
    // and 1 spare gives 2.
    return numFeaturesRequired - numSpare;
  }

  public int getMaximumNumberOfActivePartitions()
  {

    int systemUnitMax = data_.getMaximumNumberOfPartitions(this);
    int processorFeatureMax = -1;
    int lvtMax = -1;
    ProcessorFeature pf = getProcessorFeature();
    if (pf != null)
    {
      processorFeatureMax = data_.getMaximumNumberOfPartitions(pf);
      Integer numProcessors = pf.getNumProcessors();
      if (numProcessors != null)
      {
        lvtMax = numProcessors.intValue() * 10;
      }
    }

    // The system unit limit is preferred, then the processor feature limit, then ten per
    // processor. Any known smaller limit then caps the result. For example, limits of 0, 32 and 2
    // processors give 32, then 20.
    int maxPartitions = systemUnitMax;
    if (maxPartitions <= 0)
    {
      maxPartitions = processorFeatureMax;
    }
    if (maxPartitions <= 0)
    {
      maxPartitions = lvtMax;
    }
    //Extra "checks"
    if (processorFeatureMax > -1 && processorFeatureMax < maxPartitions)
    {
      maxPartitions = processorFeatureMax;
    }
    if (lvtMax > -1 && lvtMax < maxPartitions)
    {
      maxPartitions = lvtMax;
    }
    //Last resort. We return -1.
    if (maxPartitions <= 0)
    {
      // A missing or zero limit from every source is reported as -1.
      maxPartitions = -1;
    }
    return maxPartitions;
  }

  /**
   * Add copies of the specified drive part to the available supported drive slots of the
   * anchor slot's unit, controlled by the specified controller, and return the number of
   * drives that were added.
   *
   * The quantity numDrivesToAdd is the maximum number of drives wanted.  Return the actual number that were added
   * (which may be different).
   *
   * Slots from the anchor slot onward are filled first; if drives are still missing, any other
   * supported slot of the unit is used.  Only slots whose LVT drive bay group has no supporting IOA,
   * or is supported by the controller's IOA, receive a drive.
   *
   * Return -1 if a tower cannot be resolved or a drive slot is not in a drive bay group.
   *
   * @param  numDrivesToAdd  the maximum number of drives to add
   * @param  driveTypePart  the drive part that is copied into each slot
   * @param  controllerSlot - the controller of the added drives
   * @param  anchorSlot - an existing drive slot; its unit holds the slots that are filled
   * @return int - number of drives added.
   */
  public int addDrives(int numDrivesToAdd, Part driveTypePart,
                       Slot controllerSlot, Slot anchorSlot)
  {
    // The original request is kept so the count actually added can be returned, since
    // numDrivesToAdd is decremented per slot.
    int numOrigDrivesToAdd = numDrivesToAdd;

    Unit anchorUnit = anchorSlot.getBackplane().getUnit();
    List possibleThingsToAddTo = data_.getSupportedSlots(this,
        getSystemUnitGroup(), getProcessorFeature(), anchorUnit,
        driveTypePart);
    List backplanes = anchorUnit.getBackplanes();
    // The tower map is read only after buildConfig() in this class.
    buildConfig();
    // Find the LVT tower of the anchor unit
    Tower pciTower = (Tower) iLayerTowerToLVTTowerMap_.get(anchorUnit);
    // Drives can only be added when the anchor unit has an LVT tower.
    if (pciTower == null)
    {
      return -1;
    }

    // The controller's unit must also have an LVT tower
    Unit controllerAnchorUnit = controllerSlot.getBackplane().getUnit();
    Tower controllerAnchorTower = (Tower) iLayerTowerToLVTTowerMap_.get(
        controllerAnchorUnit);
    if (controllerAnchorTower == null)
    {
      // The controller is not in the LPARConfig, so the drives cannot be added.
      return -1;
    }

    // Resolve the controller's LVT slot to find the supporting IOA
    PartSlot lvtController = resolveLVTSlot(controllerSlot,
                                            pciTower);
    Object supportingIOA = ((PartSlot) lvtController).getAssignedPart();
    // A controller seated in a repeater is represented by the IOA that supports the repeater's
    // slot group.
    if (supportingIOA instanceof Repeater)
    {
      supportingIOA = ((PartSlot) lvtController).
                      getSlotGroup().
                      getSupportingIOA();
    }

    boolean addToDriveSlot = false;
    // First pass: add to the supported slots from the anchor slot onward
    for (int ii = 0; numDrivesToAdd > 0 && backplanes != null &&
         ii < backplanes.size(); ii++)
    {
      Backplane backplane = (Backplane) backplanes.get(ii);
      List slots = backplane.getSlots();
      for (int i = 0; numDrivesToAdd > 0 && slots != null && i < slots.size();
           i++)
      {
        Slot openSlot = (Slot) slots.get(i);

        // Once we've found the anchor slot, we can use the following slots
        if (openSlot == anchorSlot)
        {
          addToDriveSlot = true;
        }
        if (!openSlot.isDriveType())
        {
          continue;
        }

        if (!addToDriveSlot)
        {
          continue; // not yet at anchor slot
        }

        if (numDrivesToAdd <= 0)
        {
          break; // no more to add, so quit
        }

        // Only add to supported slots
        if (!possibleThingsToAddTo.contains(openSlot))
        {
          continue;
        }

        if (!openSlot.isAvailable())
        {
          continue;
        }

        // The slot's LVT group must be a drive bay group supported by the controller's IOA, if any
        SlotGroup lvtSlotGroup = resolveLVTSlotGroup(openSlot, pciTower);
        if (! ((Object) lvtSlotGroup instanceof DriveBayGroup))
        {
          // Returning here keeps any drives already placed earlier in this call, so -1 does not
          // mean nothing was added.
          return -1;
        }
        PCICard currentIOA = lvtSlotGroup.getSupportingIOA();
        // The IOA is compared by identity. A group with no supporting IOA accepts drives from any
        // controller.
        if (currentIOA != null && currentIOA != supportingIOA)
        {
          continue;
        }

        // Now add our part to the available slot
        Part openPart = (Part) driveTypePart.copy(); // clone driveTypePart , because we'll bind one to each open slot, so we don't have duplicate references to the same object.
        openPart.setController(controllerSlot);
        openPart.setSwitchable(driveTypePart.getSwitchable());
        openPart.setPartition(driveTypePart.getPartition());
        openSlot.setPart(openPart);
        --numDrivesToAdd;
      } // slots for current backplane
    } // backplanes for anchor unit

    // We used up all the slots in our preferred location and we still need to add more
    if (numDrivesToAdd > 0 && addToDriveSlot)
    {
      // Second pass: add to any supported slot
      for (int ii = 0; numDrivesToAdd > 0 && backplanes != null &&
           ii < backplanes.size(); ii++)
      {
        Backplane backplane = (Backplane) backplanes.get(ii);
        List slots = backplane.getSlots();
        for (int i = 0; numDrivesToAdd > 0 && slots != null &&
             i < slots.size(); i++)
        {
          Slot openSlot = (Slot) slots.get(i);

          if (!openSlot.isDriveType())
          {
            continue;
          }

          if (!addToDriveSlot)
          {
            continue; // not yet at anchor slot
          }

          if (numDrivesToAdd <= 0)
          {
            break; // no more to add, so quit
          }

          // Only add to supported slots
          if (!possibleThingsToAddTo.contains(openSlot))
          {
            continue;
          }

          if (!openSlot.isAvailable())
          {
            continue;
          }

          // The slot's LVT group must be a drive bay group supported by the controller's IOA, if any
          SlotGroup lvtSlotGroup = resolveLVTSlotGroup(openSlot, pciTower);
          if (! ((Object) lvtSlotGroup instanceof DriveBayGroup))
          {
            return -1;
          }
          PCICard currentIOA = lvtSlotGroup.getSupportingIOA();
          if (currentIOA != null && currentIOA != supportingIOA)
          {
            continue;
          }
          // Now add our part to the available slot
          Part openPart = (Part) driveTypePart.copy(); // clone driveTypePart , because we'll bind one to each open slot, so we don't have duplicate references to the same object.
          openPart.setController(controllerSlot);
          openPart.setSwitchable(driveTypePart.getSwitchable());
          openPart.setPartition(driveTypePart.getPartition());
          openSlot.setPart(openPart);
          --numDrivesToAdd;
        } // slots for current backplane
      }
    }

    return (numOrigDrivesToAdd - numDrivesToAdd); // number of drives added (it was changed above)
  }

  // Return the maximum number of drives that can be added to the selected empty drive slot
  // for the given controller, or -1 if no drives can be added there.
  //
  // The selected slot must be in an LVT drive bay group, and one of the IOAs that can
  // support that group must match the controller (if there is more than one).
  // The maximum is taken from the last position of the tower's drive values.  If the group
  // is split and the IOA supports more drives than the group holds, the value of another
  // unsplit drive bay group on the tower is used.
  public int getMaximumDrivesToAdd(Slot selectedSlot, Part typeOfDrive,
                                   Slot controllerSlot)
  {
    if (selectedSlot == null)
    {
      return -1;
    }
    if (controllerSlot == null)
    {
      return -1;
    }

    // An occupied slot cannot take new drives, and a controller slot needs a part to control them.
    Part existingPart = selectedSlot.getPart();
    if (existingPart != null)
    {
      return -1;
    }

    Part pearl = controllerSlot.getPart();
    if (pearl == null)
    {
      return -1;
    }

    // A drive with feature "1955" always allows exactly one, and this check comes before any tower
    // or IOA lookup.
    if (typeOfDrive != null &&
        typeOfDrive.getFeature().equals("1955"))
    {
      return 1;
    }

    buildConfig();

    LPARConfig config = getLPARValidater().getLparConfig();
    Unit selectedUnit = selectedSlot.getBackplane().getUnit();
    Tower driveTower = (Tower) iLayerTowerToLVTTowerMap_.get(selectedUnit);
    if (driveTower == null)
    {
      return -1;
    }
    SlotGroup group = resolveLVTSlotGroup(selectedSlot, driveTower);
    if (! ((Object) group instanceof DriveBayGroup))
    {
      return -1;
    }

    // if the controller slot is in a pearl drawer then the partition must be determined by its part's controller
    LPARConfigProperties props = config.getProperties();
    Unit anchorUnit = controllerSlot.getBackplane().getUnit();
    Tower anchorTower = (Tower) iLayerTowerToLVTTowerMap_.get(anchorUnit);
    // The controller's part is kept in pearl. For a pearl drawer, the slot that controls that part
    // becomes the controller that is matched against the IOAs below.
    if (props.isPearlDrawer(anchorTower.getName()))
    {
      Slot controllerForAnchor = pearl.getController();
      if (controllerForAnchor == null)
      {
        return -1;
      }
      controllerSlot = controllerForAnchor;
    }
    DriveBayGroup bays = (DriveBayGroup) (Object) group;
    ControllingIOA[] availSlots = config.getIOAAvailablePartitionList(
        driveTower, bays);

    PCICard pci = null;
    // With a single candidate IOA, it is taken whenever its slot resolves. With several, only the
    // one whose slot equals the controller slot is taken.
    for (int ii = 0; pci == null && ii < availSlots.length; ii++)
    {
      PCICard ioa = availSlots[ii].getIOA();
      String id = availSlots[ii].getSlot().getName();
      Tower slotTower = availSlots[ii].getContainingTower();
      // For a repeater, the IOA supporting the repeater's slot group replaces it, together with
      // that IOA's own slot name and tower, before matching.
      if ((Object) ioa instanceof Repeater)
      {
        // Use the IOA supporting the repeater's slot group
        ioa = driveTower.getSlotGroup(id, null).getSupportingIOA();
        id = ioa.getContainingSlot().getName();
        slotTower = ioa.getContainingTower();
      }
      Slot slot = resolveILayerSlot(slotTower, id);
      // Match up the IOA with the controller slot if there's more than one
      if (slot != null && (availSlots.length > 1 && slot.equals(controllerSlot)
          || availSlots.length == 1))
      {
        pci = ioa;
      }
    }
    if (pci == null)
    {
      return -1;
    }

    // Feature "4331" allows one only after a matching IOA has been found.
    if (typeOfDrive != null &&
        "4331".equals(typeOfDrive.getFeature()))
    {
      return 1;
    }

    // the ext media drawer is treated like a normal drawer, so the last argument of getDriveValues is false
    // to make it treat the group normally and not as 2 smaller subgroups.
    boolean extMediaDrawer = props.isExtMediaDrawer(driveTower.getName());
    boolean split = false;
    if (!extMediaDrawer)
    {
      split = isLVTDriveBayGroupSplit(bays);
    }

    int couldUseThis[] = driveTower.getDriveValues(bays, pci, !extMediaDrawer);
    // A missing or empty set of drive values means no drives can be added, which is 0 rather than
    // -1.
    if (couldUseThis == null || couldUseThis.length == 0)
    {
      return 0;
    }

    int ret = couldUseThis[couldUseThis.length - 1]; // the maximum is in the last position
    // The substitute value is searched for only when the IOA could drive more bays than this split
    // group holds. Only positive values from unsplit drive bay groups count.
    if (split && pci.getDrivesAvailable() > bays.getMaxDrives())
    {
      // Use the maximum of another unsplit drive bay group on the tower,
      // searching first after this group, then before it.
      boolean passedBays = false;
      boolean found = false;
      // This first search looks only at groups after this one. The groups before it are skipped
      // until the group itself is passed.
      for (int i = 0; !found && i < driveTower.getNumSlotGroups(); i++)
      {
        SlotGroup searchBay = driveTower.getSlotGroup(i);
        if (!passedBays)
        {
          if (searchBay == bays)
          {
            passedBays = true;
          }
          continue;
        }
        if (! ((Object) searchBay instanceof DriveBayGroup))
        {
          continue;
        }
        DriveBayGroup dr = (DriveBayGroup) (Object) searchBay;
        if (isLVTDriveBayGroupSplit(dr))
        {
          continue;
        }

        int couldUseThisOther[] = driveTower.getDriveValues(dr, pci, !extMediaDrawer);
        if (couldUseThisOther != null && couldUseThisOther.length > 0)
        {
          int v = couldUseThisOther[couldUseThisOther.length - 1];
          if (v > 0)
          {
            ret = v;
            found = true;
          }
        }
      }

      boolean reachedBays = false;
      // This fallback covers the groups before this one and stops on reaching it. If neither
      // search finds a value, this group's own maximum stands.
      for (int i = 0; !found && !reachedBays &&
           i < driveTower.getNumSlotGroups(); i++)
      {
        SlotGroup searchBay = driveTower.getSlotGroup(i);
        if (searchBay == bays)
        {
          reachedBays = true;
          continue;
        }
        if (! ((Object) searchBay instanceof DriveBayGroup))
        {
          continue;
        }
        DriveBayGroup dr = (DriveBayGroup) (Object) searchBay;
        if (isLVTDriveBayGroupSplit(dr))
        {
          continue;
        }

        int couldUseThisOther[] = driveTower.getDriveValues(dr, pci, !extMediaDrawer);
        if (couldUseThisOther != null && couldUseThisOther.length > 0)
        {
          int v = couldUseThisOther[couldUseThisOther.length - 1];
          if (v > 0)
          {
            ret = v;
            found = true;
          }
        }
      }
    }

    return ret;

  } // getMaximumDrivesToAdd

  /**
   *  Return any controllers that are available for adding a drive to the slot
   */
  public Object[] getAvailableControllers(Part partToBeAdded,
                                          Slot anchorSlot)
  {
    return getControllerSlots(partToBeAdded, anchorSlot, false);
  }

  /**
   *  Return any open slots that are available for adding a drive to the slot
   */
  public Object[] getAvailableOpenSlots(Part partToBeAdded, Slot anchorSlot)
  {
    return getControllerSlots(partToBeAdded, anchorSlot, true);
  }

} // P4System

package com.ibm.spt.insulation.p4;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.TestAddResult;
import com.ibm.spt.insulation.TestRemoveResult;
import com.ibm.spt.insulation.TestReplaceResult;
import com.ibm.spt.insulation.TestResult;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.impl.Property;
import java.util.ArrayList;
import java.util.List;

public class P4System extends AbstractSystem
{
   private static final List<Property> ignoreLabels_;

   /**
    * Resolves the OS type string for a part. It starts from the part's own partition OS, then its
    * origin OS, then "Unknown". The OS found through the part's controller takes precedence over
    * all of these. It throws only when neither source yields a value.
    */
   protected static String resolveOS(Part originalPart, String slotPosition, Tower lparTower)
   {
      String feature = originalPart.getFeature();
      Partition associatedPartition = originalPart.getPartition();

      String partitionOS = null;
      if (associatedPartition != null)
         partitionOS = associatedPartition.getOperatingSystem().getType();
      else if (originalPart.getOriginOS() == null)
         partitionOS = "Unknown";
      else
         partitionOS = originalPart.getOriginOS().getType();
      if (partitionOS == "i5/OS")
         partitionOS = "OS400";

      String controllerOS = null;
      Slot origPartControllerSlot = originalPart.getController();
      if (origPartControllerSlot != null)
      {
         Part origPartController = origPartControllerSlot.getPart();
         if (origPartController != null)
         {
            Partition controllingPartition = origPartController.getPartition();
            // A part and its controller must sit in the same partition when both have one; a
            // mismatch throws instead of choosing between them.
            if (controllingPartition != null && associatedPartition != null && !controllingPartition.equals(associatedPartition))
               throw new IllegalStateException("Part's partition does not match part's controller's partition for part " + originalPart);
            if (controllingPartition != null)
               controllerOS = controllingPartition.getOperatingSystem().getType();
            else
            {
               OperatingSystem origPartOS = origPartController.getOriginOS();
               if (origPartOS != null)
                  controllerOS = origPartOS.getType();
            }
            if (controllerOS == "i5/OS")
               controllerOS = "OS400";
         }
      }

      String resolvedOS = null;
      if (partitionOS == null)
      {
         if (controllerOS == null)
         {
            throw new IllegalStateException("No OS found for part " + feature
                  + " in slot " + slotPosition + " on tower "
                  + (lparTower == null ? "null" : lparTower.getUserDefinedName()));
         }
         else
            resolvedOS = controllerOS;
      }
      else
         resolvedOS = partitionOS;

      // Whenever the controller's part yields an OS, that OS replaces the partition-based one, so
      // a controlled part always reports its controller's OS.
      if (controllerOS != null && !resolvedOS.equals(controllerOS))
         resolvedOS = controllerOS;

      return resolvedOS;
   }

   /**
    * Maps a slot to its LVT slot through the tower's name for the slot's backplane and slot names.
    * It returns null when the slot or tower is null or no LVT slot has that name.
    */
   private PartSlot resolveLVTSlot(Slot aSlot, Tower lparTower)
   {
      if (aSlot == null)
         return null;

      if (lparTower == null)
         return null;

      String aLutSlotName = lparTower.getLvtSlotName(aSlot.getBackplane().getName(), aSlot.getName());
      PartSlot aLutSlot = lparTower.getSlotByName(aLutSlotName, null);
      if (aLutSlot != null)
         return aLutSlot;

      return null;
   }

   private SlotGroup resolveLVTSlotGroup(Slot aSlot, Tower lparTower)
   {
      PartSlot aLVTSlot = resolveLVTSlot(aSlot, lparTower);
      if (aLVTSlot != null)
         return aLVTSlot.getSlotGroup();
      return null;
   }

   @Override
   public String toString()
   {
      // Model 270 is shown with its type prefix, for example type + "_270"; every other model is
      // shown by model alone.
      String model_str = getModel();
      String type_str = getType();
      boolean build_string = !"270".equals(model_str);
      if (build_string)
         return model_str;
      else
         return type_str + "_" + model_str;
   }

   /**
    * Find the Unit which matches the specified Unit based on a subset of the characteristics
    * of the Unit.
    * 
    * @param anUnit The Unit to find a match for.
    * @return The matching Unit, or null if there is no such Unit.
    */
   public Unit findMatchingUnit(Unit anUnit)
   {
      Unit theUnit = null;

      if (anUnit != null)
      {
         List<Unit> allUnits;
         boolean match = false;

         UnitGroup aSystemUnitGroup = getSystemUnitGroup();
         allUnits = aSystemUnitGroup.getUnits();
         if (allUnits != null && !allUnits.isEmpty())
         {
            for (int ii = 0; ii < allUnits.size(); ii++)
            {
               Unit aUnit = allUnits.get(ii);
               match = aUnit.matches(anUnit, ignoreLabels_);
               if (match)
               {
                  theUnit = aUnit;
                  break;
               }
            }
         }

         // The system unit group is searched first; expansion groups are searched only when it has
         // no match.
         if (!match)   // Didn't find a match in the system unit group
         {
            List<UnitGroup> allExpansionUnitGroups = getExpansionUnitGroups();
            if (allExpansionUnitGroups != null && !allExpansionUnitGroups.isEmpty())
            {
               for (int ii = 0; ii < allExpansionUnitGroups.size(); ii++)
               {
                  UnitGroup anExpansionUnitGroup = allExpansionUnitGroups.get(ii);
                  allUnits = anExpansionUnitGroup.getUnits();
                  if (allUnits != null && !allUnits.isEmpty())
                  {
                     for (int jj = 0; jj < allUnits.size(); jj++)
                     {
                        Unit bUnit = allUnits.get(jj);
                        match = bUnit.matches(anUnit, ignoreLabels_);
                        if (match)
                        {
                           theUnit = bUnit;
                           break;
                        }
                     }
                  }
               }
            }
         }
      }

      return theUnit;
   }

   /**
    * Find the Partition which matches the specified Partition based on a subset of the
    * characteristics of the Partition.
    * 
    * @param aPartition The Partition to find a match for.
    * @return The matching Partition, or null if there is no such Partition.
    */
   private Partition findMatchingPartition(Partition aPartition)
   {
      Partition thePartition = null;

      if (aPartition != null)
      {
         List<Partition> allPartitions = getPartitions();
         if (allPartitions == null || allPartitions.isEmpty())
            return thePartition;

         for (int ii = 0; ii < allPartitions.size(); ii++)
         {
            Partition aParti = (Partition)allPartitions.get(ii);

            if (aParti.matches(aPartition))
            {
               thePartition = aParti;
               break;
            }
         }
      }

      return thePartition;
   }

   /**
    * Find the Switchable which matches the specified Switchable based on a subset of the
    * characteristics of the Switchable.
    * 
    * @param aSwitchable The Switchable to find a match for.
    * @return The matching Switchable, or null if there is no such Switchable.
    */
   private Switchable findMatchingSwitchable(Switchable aSwitchable)
   {
      Switchable theSwitchable = null;

      if (aSwitchable != null)
      {
         List<Switchable> allSwitchables = getCurrentSwitchableValues();
         if (allSwitchables == null || allSwitchables.isEmpty())
            return theSwitchable;

         for (int ii = 0; ii < allSwitchables.size(); ii++)
         {
            Switchable aSwitch = (Switchable)allSwitchables.get(ii);

            if (aSwitch.matches(aSwitchable))
            {
               theSwitchable = aSwitch;
               break;
            }
         }
      }

      return theSwitchable;
   }

   /**
    * Keeps messages whose category is FAILED_OPERATION, in input order. A message is dropped when
    * its text equals that of one already kept; null text never counts as a duplicate. A null input
    * gives an empty list.
    */
   private List<ValidationMessage> extractFailedOperationValidationMessages (List<ValidationMessage> aValidationMessageList)
   {
      List<ValidationMessage> failedOperationList = new ArrayList<ValidationMessage>();

      if (aValidationMessageList != null)
      {
         for (int ii = 0; ii < aValidationMessageList.size(); ii++)
         {
            ValidationMessage aValidationMessage = (ValidationMessage)aValidationMessageList.get(ii);

            // Check for duplicates...
            String aString = null;
            String anotherString = null;
            boolean duplicate = false;
            for (int jj = 0; jj < failedOperationList.size() && !duplicate; jj++)
            {
               ValidationMessage anotherValidationMessage = (ValidationMessage)failedOperationList.get(jj);
               aString = aValidationMessage.getText();
               anotherString = anotherValidationMessage.getText();
               duplicate = aString != null && anotherString != null && aString.equals(anotherString);
            }

            if (aValidationMessage.getCategory() != null && aValidationMessage.getCategory().equals("FAILED_OPERATION"))
            {
               if (!duplicate)
                  failedOperationList.add(aValidationMessage);
            }
         }
      }

      return failedOperationList;
   }

   /**
    * Same as the failed-operation filter, but keeps messages whose severity is ERROR.
    */
   private List<ValidationMessage> extractErrorValidationMessages (List<ValidationMessage> aValidationMessageList)
   {
      List<ValidationMessage> errorList = new ArrayList<ValidationMessage>();

      if (aValidationMessageList != null)
      {
         for (int ii = 0; ii < aValidationMessageList.size(); ii++)
         {
            ValidationMessage aValidationMessage = (ValidationMessage)aValidationMessageList.get(ii);

            // Check for duplicates...
            String aString = null;
            String anotherString = null;
            boolean duplicate = false;
            for (int jj = 0; jj < errorList.size() && !duplicate; jj++)
            {
               ValidationMessage anotherValidationMessage = (ValidationMessage)errorList.get(jj);
               aString = aValidationMessage.getText();
               anotherString = anotherValidationMessage.getText();
               duplicate = aString != null && anotherString != null && aString.equals(anotherString);
            }

            if (aValidationMessage.getSeverity() != null && aValidationMessage.getSeverity().equals("ERROR"))
            {
               if (!duplicate)
                  errorList.add(aValidationMessage);
            }
         }
      }

      return errorList;
   }

   /**
    ********************************************************************************************************************
    * Determine whether the specified Part can be added to the specified Slot, trying each available Controlling Slot
    * when the Part requires one.
    * 
    * @param aPart The Part to be tested.
    * @param targetSlot The Slot which is to receive the Part.
    ********************************************************************************************************************
    */
   public TestAddResult testAdd(Part aPart, Slot targetSlot)
   {
      TestAddResult theResult = new TestAddResult();
      if (aPart == null || targetSlot == null)
         return theResult;

      P4System copy_of_this = (P4System)copy();

      String backplaneName = null;
      String slotName = null;

      Backplane originalBackplane = targetSlot.getBackplane();
      Unit originalUnit = originalBackplane.getUnit();
      Unit copy_of_this_matching_unit = copy_of_this.findMatchingUnit(originalUnit);

      backplaneName = originalBackplane.getName();
      slotName = targetSlot.getName();

      Slot modifiedSystemSlot = copy_of_this_matching_unit != null ? copy_of_this_matching_unit.getSlot(backplaneName, slotName) : null;
      if (copy_of_this_matching_unit == null || modifiedSystemSlot == null)
         return theResult;

      // Embedded slots need their partition and controller reset after the removal
      List<Slot> controlledSlotCleanUpList = new ArrayList<Slot>();
      if (modifiedSystemSlot.isEmbedded())
         controlledSlotCleanUpList.add(modifiedSystemSlot);

      List controlledSlotList = modifiedSystemSlot.getControlleeSlots(copy_of_this);
      if (controlledSlotList != null && !controlledSlotList.isEmpty())
      {
         Slot aControlledSlot = null;
         for (int ii = 0; ii < controlledSlotList.size(); ii++)
         {
            aControlledSlot = (Slot)controlledSlotList.get(ii);
            if (aControlledSlot.isEmbedded())
               controlledSlotCleanUpList.add(aControlledSlot);
         }
      }

      Partition slotPartition = null;
      Part aPartInTargetSlot = modifiedSystemSlot.isEmpty() ? null : modifiedSystemSlot.getPart();
      // The existing part's partition is kept only when the target slot is not controlled. It is
      // reapplied after each trial add, so the new part is tested in that partition.
      if (aPartInTargetSlot != null && !modifiedSystemSlot.isControlled())
         slotPartition = aPartInTargetSlot.getPartition();

      // Remove the Part from the System and from the Unit
      copy_of_this.removePartsRecursive(modifiedSystemSlot, false, true);
      for (int ii = 0; controlledSlotCleanUpList != null && ii < controlledSlotCleanUpList.size(); ii++)
      {
         Slot aControlledSlot = (Slot)controlledSlotCleanUpList.get(ii);
         Part aControlledPart = aControlledSlot.getPart() != null ? aControlledSlot.getPart() : null;
         if (aControlledPart != null)
            aControlledPart.setController(null);
      }
      copy_of_this_matching_unit.reassignPartitionOfSlots(controlledSlotCleanUpList, null);
      copy_of_this_matching_unit.reassignControllerOfSlots(controlledSlotCleanUpList, null);

      // Step thru all of the available controlling parts to test the add...
      List controllingSlotList = null;
      Object[] userOptions = copy_of_this.getAvailableControllers(aPart, modifiedSystemSlot);
      boolean done = false;
      // A null option array means the part needs no controller and is added once. Otherwise the
      // first element must be the List of candidate controlling slots, or the empty result is
      // returned.
      if (userOptions == null)                  //If the part does not need a controller
         copy_of_this.addPart(aPart, modifiedSystemSlot, null, true);
      else                                      //Else the part requires a controller
      {
         if (!(userOptions.length >= 1 && userOptions[0] instanceof List))
            return theResult;

         controllingSlotList = (List) userOptions[0];
         // An empty candidate list returns the result with nothing set. A null list skips the
         // loop, and the fallback validation below runs without the part having been added.
         if (controllingSlotList != null && controllingSlotList.isEmpty())
            return theResult;

         List<Slot> invalidControllingSlotList = new ArrayList<Slot>();
         for (int ii = 0; controllingSlotList != null && ii < controllingSlotList.size(); ii++)
         {
            // Each candidate controller is tried on an emptied slot, so an earlier trial's part
            // does not stay in the copy while the next one is tested.
            modifiedSystemSlot.setPart(null);
            Slot aPossibleController = (Slot)controllingSlotList.get(ii);
            copy_of_this.addPart(aPart, modifiedSystemSlot, aPossibleController, true);
            if (slotPartition != null)
               modifiedSystemSlot.reassignPartition(slotPartition, null);

            // A controller is accepted as soon as validation of the copy yields no
            // FAILED_OPERATION messages. The empty list set below is how the result reports
            // success. Controllers after the first good one are not tried.
            List<ValidationMessage> validationMessages = copy_of_this.extractFailedOperationValidationMessages(copy_of_this.validate());
            if (validationMessages != null && validationMessages.isEmpty())
            {
               theResult.setValidationMessageList(new ArrayList<ValidationMessage>()); // Means that it is valid
               done = true;
               break;
            }
            else
               invalidControllingSlotList.add(aPossibleController);
         }
         // Only controllers tried before the first success are listed; the list is null rather
         // than empty when none failed.
         theResult.setInvalidControllerList(!invalidControllingSlotList.isEmpty() ? invalidControllingSlotList : null);
      }

      if (!done)
         theResult.setValidationMessageList(copy_of_this.extractFailedOperationValidationMessages(copy_of_this.validate()));

      // Blocked slots come from the copy and are mapped back to the caller's unit by matching
      // backplane name and slot name. The returned slots therefore belong to this system, not to
      // the throwaway copy.
      List<Slot> extraBlockedSlots = modifiedSystemSlot.getSlotsBlockedBy(copy_of_this_matching_unit);
      if (extraBlockedSlots != null && !extraBlockedSlots.isEmpty())
      {
         List<Slot> actuallyBlockedSlots = new ArrayList<Slot>();

         for (int iii = 0; iii < extraBlockedSlots.size(); iii++)
         {
            Slot aExtraBlockedSlot = (Slot)extraBlockedSlots.get(iii);
            Backplane aSlotsBackplane = aExtraBlockedSlot.getBackplane();
            List allSlotsInTheActualUnit = originalUnit.getSortedSlots();
            if (allSlotsInTheActualUnit != null && !allSlotsInTheActualUnit.isEmpty())
            {
               for (int yyy = 0; yyy < allSlotsInTheActualUnit.size(); yyy++)
               {
                  Slot aSlotInTheActualUnit = (Slot)allSlotsInTheActualUnit.get(yyy);
                  Backplane aOtherSlotsBackplane = aSlotInTheActualUnit.getBackplane();
                  if (aSlotInTheActualUnit.getName().equals(aExtraBlockedSlot.getName()) && aOtherSlotsBackplane.getName().equals(aSlotsBackplane.getName()))
                     actuallyBlockedSlots.add(aSlotInTheActualUnit);
               }
            }
         }

         theResult.setBlockedSlotList(actuallyBlockedSlots);
      }
      else
         theResult.setBlockedSlotList(null);

      return theResult;
   }
 
   /**
    * Neither slot is null-checked; both must be non-null because getBackplane is called on each.
    * The drives are added in the copy and only FAILED_OPERATION messages are returned.
    */
   public TestResult testAddDrives(Part aPart, Slot targetSlot, Slot aControllingSlot, int numberOfDrivesToAdd)
   {
      TestResult theResult = new TestResult();

      P4System copy_of_this = (P4System)copy();

      Backplane originalBackplane = targetSlot.getBackplane();
      Unit originalUnit = originalBackplane.getUnit();
      Backplane originalControllingBackplane = aControllingSlot.getBackplane();
      Unit originalControllingUnit = originalControllingBackplane.getUnit();
      String backplaneName = null;
      String slotName = null;

      Unit copy_of_this_matching_unit = copy_of_this.findMatchingUnit(originalUnit);
      backplaneName = originalBackplane.getName();
      slotName = targetSlot.getName();
      Slot modifiedSystemSlot = copy_of_this_matching_unit != null ? copy_of_this_matching_unit.getSlot(backplaneName, slotName) : null;

      Unit copy_of_this_matching_controlling_unit = copy_of_this.findMatchingUnit(originalControllingUnit);
      backplaneName = originalControllingBackplane.getName();
      slotName = aControllingSlot.getName();
      Slot modifiedControllingSystemSlot = copy_of_this_matching_controlling_unit != null ? copy_of_this_matching_controlling_unit.getSlot(backplaneName, slotName) : null;

      copy_of_this.addDrives(numberOfDrivesToAdd, aPart, modifiedControllingSystemSlot, modifiedSystemSlot);

      theResult.setValidationMessageList(copy_of_this.extractFailedOperationValidationMessages(copy_of_this.validate()));
      return theResult;
   }

   /**
    * Determine the effects of replacing the Part in the specified Slot with the specified new Part.
    * 
    * @param aPart The Part to be tested.
    * @param targetSlot The Slot which contains the Part to be replaced.
    * @return TestReplaceResult object containing information about the Part replacement
    */
   public TestReplaceResult testReplace(Part aPart, Slot targetSlot)
   {
      TestReplaceResult theResult = new TestReplaceResult();

      // Only an occupied slot can be replaced; a null part, null slot or empty slot returns an
      // empty result.
      if (aPart == null || targetSlot == null || targetSlot.isEmpty())
         return theResult;

      // Determine the OS of the Part currently in the Slot...
      Part slotsPart = targetSlot.getPart();
      Partition aPartition = slotsPart.getPartition();
      OperatingSystem anOperatingSystem;
      if (aPartition != null)
         anOperatingSystem = aPartition.getOperatingSystem();
      else
         anOperatingSystem = slotsPart.getOriginOS();

      // With no partition OS and no origin OS, the replacement is treated as valid for the OS.
      boolean partIsValidForOS;
      if (anOperatingSystem != null)
         partIsValidForOS = aPart.isPartValidForOS(this, targetSlot.getContainingUnit(), anOperatingSystem);
      else
         partIsValidForOS = true;

      boolean replacementPartControlled = aPart.wouldPartRequireController(targetSlot, this);
      // The controller is valid outright only when neither the target slot nor the replacement
      // involves a controller. A replacement that needs one is checked against the current part's
      // controller.
      boolean replacementControllerValid = !targetSlot.isControlled() && !replacementPartControlled;
      if (replacementPartControlled && !replacementControllerValid)
      {
         Slot controllingSlot = slotsPart.getController();
         replacementControllerValid = aPart.canPartBeControlledBySlot(controllingSlot, targetSlot, this);
      }
      boolean areAllControlledTypesValid = aPart.canPartControlSamePartsAsControllingSlot(targetSlot, this);

      String theError = null;
      List<ValidationMessage> aValidationMessageList = new ArrayList<ValidationMessage>();
      if (!partIsValidForOS)
      {
         theError = "Part " + aPart.getFeature() + " " + aPart.getName() + " is not valid for the specified operating system.";
         aValidationMessageList.add(
               new ValidationMessage("ERROR",
                                     theError,
                                     "FAILED_OPERATION",
                                     this));
      }
      if (replacementPartControlled && !replacementControllerValid)
      {
         theError = "The controller for part " + slotsPart.getFeature() + " " + slotsPart.getName() + " cannot control part " + aPart.getFeature() + " " + aPart.getName() + ".";
         aValidationMessageList.add(
               new ValidationMessage("ERROR",
                                     theError,
                                     "FAILED_OPERATION",
                                     this));
      }
      if (!areAllControlledTypesValid)
      {
         theError = "One or more parts controlled by part " + slotsPart.getFeature() + " " + slotsPart.getName() + " cannot be controlled by part " + aPart.getFeature() + " " + aPart.getName() + ".";
         aValidationMessageList.add(
               new ValidationMessage("ERROR",
                                     theError,
                                     "FAILED_OPERATION",
                                     this));
      }
      // Any failure of these checks against the real system returns those messages at once, and no
      // copy is made.
      if (aValidationMessageList != null && !aValidationMessageList.isEmpty())
      {
         theResult.setValidationMessageList(aValidationMessageList);
         return theResult;
      }

      P4System copy_of_this = (P4System)copy();

      Backplane originalBackplane = targetSlot.getBackplane();
      Unit originalUnit = originalBackplane.getUnit();
      Unit copy_of_this_matching_unit = copy_of_this.findMatchingUnit(originalUnit);
      String backplaneName = originalBackplane.getName();
      String slotName =  targetSlot.getName();
      Slot modifiedSystemSlot = copy_of_this_matching_unit != null ? copy_of_this_matching_unit.getSlot(backplaneName, slotName) : null;
      if (copy_of_this_matching_unit != null && modifiedSystemSlot != null)
      {
         Part modifiedSystemSlotsOriginalPart = modifiedSystemSlot.getPart();
         Slot modifiedSystemControllingSlot = null;
         if (modifiedSystemSlot.isControlled())
            modifiedSystemControllingSlot = modifiedSystemSlotsOriginalPart.getController();
         // The replacement is a copy with partition, switchable and controller cleared, so aPart
         // itself is never placed into the copied system.
         Part replacementPart = (Part)aPart.copy();
         replacementPart.setPartition(null);
         replacementPart.setSwitchable(null);
         replacementPart.setController(null);

         copy_of_this.replacePart(replacementPart, modifiedSystemSlot, modifiedSystemControllingSlot, true);

         // Topology has now changed, so we need to re-validate the System...
         List<ValidationMessage> validationMessages = copy_of_this.extractFailedOperationValidationMessages(copy_of_this.validate());
         theResult.setValidationMessageList(validationMessages);

         // Drive-type controllee slots are emptied in the copy and counted. The first such slot
         // and its part are used to ask how many drives the new controller can take. For example,
         // 12 current drives against a maximum of 8 adds the disk controller error.
         List<Slot> extraBlockedSlots = modifiedSystemSlot.getControlleeSlots(copy_of_this);
         if (extraBlockedSlots != null && !extraBlockedSlots.isEmpty())
         {
            int noOfCurrentDrives = 0;
            Part aControllingSlotsPart = null;
            Slot controlledSlot = null;
            Slot aNonempytControlledSlot = null;

            for (int zz = 0; zz < extraBlockedSlots.size(); zz++)
            {
               controlledSlot = (Slot)extraBlockedSlots.get(zz);
               if (controlledSlot.isDriveType())
               {
                  aNonempytControlledSlot = aNonempytControlledSlot == null ? controlledSlot : aNonempytControlledSlot;
                  aControllingSlotsPart = aControllingSlotsPart == null ? controlledSlot.getPart() : aControllingSlotsPart;
                  noOfCurrentDrives++;

                  copy_of_this.removePartFromSlot(controlledSlot);
               }
            }
            if (aNonempytControlledSlot != null && aControllingSlotsPart != null)
            {
               int maxNoOfNewDrives = copy_of_this.getMaximumDrivesToAdd(aNonempytControlledSlot, aControllingSlotsPart, modifiedSystemSlot);
               if (maxNoOfNewDrives < noOfCurrentDrives)
               {
                  theError = "Disk controller " + modifiedSystemSlotsOriginalPart.getFeature() + " controls " + noOfCurrentDrives + " disk drives, but disk controller " + aPart.getFeature() + " can only control " + maxNoOfNewDrives + " disk drives.";
                  List<ValidationMessage> resultMessages = theResult.getValidationMessageList();
                  if (resultMessages == null)
                     resultMessages = new ArrayList<ValidationMessage>();
                  resultMessages.add(
                        new ValidationMessage("ERROR",
                                              theError,
                                              "FAILED_OPERATION",
                                              this));
               }
            }
         }

         List<Slot> extraBlockedSlotsSlots = modifiedSystemSlot.getSlotsBlockedBy(copy_of_this_matching_unit);
         if (extraBlockedSlotsSlots != null && !extraBlockedSlotsSlots.isEmpty())
         {
            List<Slot> actuallyBlockedSlots = new ArrayList<Slot>();

            for (int iii = 0; iii < extraBlockedSlotsSlots.size(); iii++)
            {
               Slot aExtraBlockedSlot = (Slot)extraBlockedSlotsSlots.get(iii);
               Backplane aSlotsBackplane = aExtraBlockedSlot.getBackplane();
               List allSlotsInTheActualUnit = originalUnit.getSortedSlots();
               if (allSlotsInTheActualUnit != null && !allSlotsInTheActualUnit.isEmpty())
               {
                  for (int yyy = 0; yyy < allSlotsInTheActualUnit.size(); yyy++)
                  {
                     Slot aSlotInTheActualUnit = (Slot)allSlotsInTheActualUnit.get(yyy);
                     Backplane aOtherSlotsBackplane = aSlotInTheActualUnit.getBackplane();
                     if (aSlotInTheActualUnit.getName().equals(aExtraBlockedSlot.getName()) && aOtherSlotsBackplane.getName().equals(aSlotsBackplane.getName()))
                        actuallyBlockedSlots.add(aSlotInTheActualUnit);
                  }
               }
            }

            TestAddResult temp = new TestAddResult();
            temp.setBlockedSlotList(actuallyBlockedSlots);
            theResult.setTestAddResult(temp);
         }
         else
            theResult.setTestAddResult(null);
      }

      // These lists are built from this system, not the copy. Each is null when the slot's part
      // has no partition of that kind, and may be an empty list otherwise.
      TestRemoveResult r = new TestRemoveResult();
      List<Slot> loadSources = getLoadSourcePartition(targetSlot)!=null ? generateLoadSourceSlotListRecursive(targetSlot) : null;
      List<Slot> primaryConsoles = getPrimaryConsolePartition(targetSlot)!=null ? generatePrimaryConsoleSlotListRecursive(targetSlot) : null;
      List<Slot> alternateConsoles = getAltConsolePartition(targetSlot)!=null ? generateAltConsoleSlotListRecursive(targetSlot) : null;
      r.setLoadSourceList(loadSources);
      r.setPrimaryConsoleList(primaryConsoles);
      r.setAlternateConsoleList(alternateConsoles);
      theResult.setTestRemoveResult(r);

      return theResult;
   }

   /**
    ********************************************************************************************************************
    * Determine whether removing the Part in the specified Slot will invalidate the P4System object.
    * 
    * @param targetSlot The Slot from which the Part is to be tested.
    ********************************************************************************************************************
    */
   public TestRemoveResult testRemove(Slot targetSlot)
   {
      TestRemoveResult theResult = new TestRemoveResult();

      if (targetSlot == null || targetSlot.getPart() == null)
         return theResult;

      P4System copy_of_this = (P4System)copy();

      Backplane originalBackplane = targetSlot.getBackplane();
      // Despite its name, this is the copy's unit, so the reassignments below act on the copy.
      Unit originalUnit = copy_of_this.findMatchingUnit(originalBackplane.getUnit());
      String backplaneName = originalBackplane.getName();
      String slotName = targetSlot.getName();
      Slot modifiedSystemSlot = originalUnit != null ? originalUnit.getSlot(backplaneName, slotName) : null;

      if (originalUnit != null && modifiedSystemSlot != null)
      {
         // Embedded slots need their partition and controller reset after the removal
         List<Slot> controlledSlotCleanUpList = new ArrayList<Slot>();
         if (modifiedSystemSlot.isEmbedded())
            controlledSlotCleanUpList.add(modifiedSystemSlot);

         List controlledSlotList = modifiedSystemSlot.getControlleeSlots(copy_of_this);
         if (controlledSlotList != null && !controlledSlotList.isEmpty())
         {
            Slot aControlledSlot = null;
            for (int ii = 0; ii < controlledSlotList.size(); ii++)
            {
               aControlledSlot = (Slot)controlledSlotList.get(ii);
               if (aControlledSlot.isEmbedded())
                  controlledSlotCleanUpList.add(aControlledSlot);
            }
         }

         // Remove the Part from the System and from the Unit
         copy_of_this.removePartsRecursive(modifiedSystemSlot, false, true);
         for (int ii = 0; controlledSlotCleanUpList != null && ii < controlledSlotCleanUpList.size(); ii++)
         {
            Slot aControlledSlot = (Slot)controlledSlotCleanUpList.get(ii);
            Part aControlledPart = aControlledSlot.getPart() != null ? aControlledSlot.getPart() : null;
            if (aControlledPart != null)
               aControlledPart.setController(null);
         }
         originalUnit.reassignPartitionOfSlots(controlledSlotCleanUpList, null);
         originalUnit.reassignControllerOfSlots(controlledSlotCleanUpList, null);

         List<ValidationMessage> validationMessageResults = copy_of_this.extractFailedOperationValidationMessages(copy_of_this.validate());
         theResult.setValidationMessageList(validationMessageResults);
      }

      // These lists come from this system's slot, not the copy. An empty list is reported as null.
      List<Slot> loadSources = generateLoadSourceSlotListRecursive(targetSlot);
      List<Slot> primaryConsoles = generatePrimaryConsoleSlotListRecursive(targetSlot);
      List<Slot> alternateConsoles = generateAltConsoleSlotListRecursive(targetSlot);
      List<Slot> controlleeSlots = generateControlleeSlotListRecursive(targetSlot, false);

      theResult.setLoadSourceList(!loadSources.isEmpty() ? loadSources : null);
      theResult.setPrimaryConsoleList(!primaryConsoles.isEmpty() ? primaryConsoles : null);
      theResult.setAlternateConsoleList(!alternateConsoles.isEmpty() ? alternateConsoles : null);
      theResult.setControlleeSlotsList(!controlleeSlots.isEmpty() ? controlleeSlots : null);

      return theResult;
   }

   /**
    ********************************************************************************************************************
    * Determine whether removing the Parts in the specified Slots would invalidate the P4System object. In
    * particular we will test whether the List represents a Controlling Slot with ALL of its Controlled Slots.
    * 
    * @param targetSlotList The Slots from which the Part is to be tested.
    ********************************************************************************************************************
    */
   public TestRemoveResult testRemoveDiskDrives(List<Slot> targetSlotList)
   {
      TestRemoveResult theResult = new TestRemoveResult();

      if (targetSlotList == null || targetSlotList.isEmpty())
         return theResult;

      P4System copy_of_this = (P4System)copy();

      Slot targetSlot = null;
      Unit originalUnit = null;
      Unit copy_of_this_matching_unit = null;
      // Every slot must be in the same unit as the first one. A slot from another unit throws
      // part-way through, after earlier slots were already emptied in the copy.
      for (int ii =0; ii<targetSlotList.size(); ii++)
      {
         targetSlot = (Slot)targetSlotList.get(ii);
         Backplane originalBackplane = targetSlot.getBackplane();
         originalUnit = originalUnit == null ? originalBackplane.getUnit() : originalUnit;
         copy_of_this_matching_unit = copy_of_this_matching_unit == null ? copy_of_this.findMatchingUnit(originalUnit) : copy_of_this_matching_unit;
         if (originalUnit != originalBackplane.getUnit())
            throw new IllegalStateException("Tried to remove a Slot with a different Unit");

         String backplaneName = originalBackplane.getName();
         String slotName = targetSlot.getName();
         Slot modifiedSystemSlot = copy_of_this_matching_unit != null ? copy_of_this_matching_unit.getSlot(backplaneName, slotName) : null;

         if (copy_of_this_matching_unit != null && modifiedSystemSlot != null)
            copy_of_this.removePartFromSlot(modifiedSystemSlot);
      }

      List<ValidationMessage> validationMessageResults = copy_of_this.extractFailedOperationValidationMessages(copy_of_this.validate());
      theResult.setValidationMessageList(validationMessageResults);

      // The first slot decides the follow-up check. Its controller's load-source slots are
      // reported only when the list covers every slot that controller controls in this system.
      targetSlot = targetSlotList.get(0);
      if (targetSlot.isControlled())
      {
         Part aControllingPart = targetSlot.getPart();
         Slot aControllingSlot = aControllingPart.getController();
         if (getLoadSourcePartition(aControllingSlot) != null)
         {
            List<Slot> entireControlledSlotList = aControllingSlot.getControlleeSlots(this);
            if (entireControlledSlotList == null || entireControlledSlotList.isEmpty())
               return theResult;
            boolean allControlledDrivesRemoved = true;
            for (int ii = 0; ii < entireControlledSlotList.size(); ii++)
            {
               if (!targetSlotList.contains((Slot)entireControlledSlotList.get(ii)))
               {
                  allControlledDrivesRemoved = false;
                  break;
               }
            }
            if (allControlledDrivesRemoved)
            {
               List<Slot> loadSources = generateLoadSourceSlotListRecursive(aControllingSlot);
               theResult.setLoadSourceList(!loadSources.isEmpty() ? loadSources : null);
            }
         }
      }

      return theResult;
   }

   /**
    * Determine whether the specified Partition can be assigned to the specified Slot.
    * 
    * @param targetSlot The Slot whose Part is to be reassigned.
    * @param aPartition The Partition to be assigned.
    * @param aSwitchable The Switchable to be assigned.
    * @return TestResult holding the ValidationMessages, or an empty TestResult when unable to test.
    */
   public TestResult testReassignPartition(Slot targetSlot, Partition aPartition, Switchable aSwitchable)
   {
      TestResult theResult = new TestResult();

      if (targetSlot == null || targetSlot.getPart() == null)
         return theResult;
         
      P4System copy_of_this = (P4System)copy();

      Backplane originalBackplane = targetSlot.getBackplane();
      Unit originalUnit = originalBackplane.getUnit();
      Unit copy_of_this_matching_unit = copy_of_this.findMatchingUnit(originalUnit);
      String backplaneName = originalBackplane.getName();
      String slotName =  targetSlot.getName();
      Slot modifiedSystemSlot = copy_of_this_matching_unit != null ? copy_of_this_matching_unit.getSlot(backplaneName, slotName) : null;
      if (modifiedSystemSlot == null)
         return theResult;

      // The partition and switchable are mapped to their matching objects in the copy. One with no
      // match there becomes null and is assigned as null.
      Partition modifiedPartition = aPartition != null ? copy_of_this.findMatchingPartition(aPartition) : null;
      Switchable modifiedSwitchable = aSwitchable != null ? copy_of_this.findMatchingSwitchable(aSwitchable) : null;
      List<ValidationMessage> validationMessages = modifiedSystemSlot.reassignPartition(modifiedPartition, modifiedSwitchable);
      List<ValidationMessage> aValidationMessages = new ArrayList<ValidationMessage>();

      // When the reassignment itself reports nothing, the whole copy is validated. Otherwise only
      // its own messages are kept: FAILED_OPERATION ones first, then ERROR ones.
      if (validationMessages == null || validationMessages.isEmpty())
         validationMessages = copy_of_this.extractFailedOperationValidationMessages(copy_of_this.validate());
      else
      {
         aValidationMessages.addAll(copy_of_this.extractFailedOperationValidationMessages(validationMessages));
         aValidationMessages.addAll(copy_of_this.extractErrorValidationMessages(validationMessages));
         validationMessages = aValidationMessages;
      }

      theResult.setValidationMessageList(validationMessages);

      return theResult;
   }

}

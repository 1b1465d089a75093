package com.ibm.spt.insulation.p5.impl;
import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.SharableDrawer;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ControllingIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterNLSMessages;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.p5.AdditionalFeatureUtilities;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.ExpansionUnitComparatorForLVTRebuild;
import com.ibm.spt.insulation.p5.ForceCableUtilities;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.ModelCache;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.PackageFeature;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.PartSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.SlotSetter;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.SystemUnit;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the LVT towers for this system's expansion units and for the other systems sharing towers
 * with it. It also tracks which unit groups keep their default parts during a rebuild.
 */
public class P5SystemImpl extends AbstractSystem implements P5SystemSetter {

  // Cached list of all shared feature codes
  private List<String> sharedFeatureList = null;

  // Keep track of the ExpansionUnitGroups that shouldn't
  // have their default parts removed.  This set lets us 
  // track whether or not we should save the default parts for 
  // a particular unit group.
  private List<UnitGroup> saveDefaultParts_ = new ArrayList<UnitGroup>();

  // Keep track of the ExpansionUnitGroup (for individually-planted
  // expansion units) that should not have their default parts removed.
  private UnitGroup individualUnitGroupSaveDefaultParts_ = null;

  private DataSource data_;

  // Adds the parts back to the LVT towers of the expansion units
  private List<ValidationMessage> addPartsToExpansionTowers(LPARConfig lvtConfig, Map<Slot, Slot> modelMapping,
      Map<UnitGroup, UnitGroup> unitGroupMapping, Map<Slot, Slot> permanentModelMapping) throws ConfigException {
    List<ValidationMessage> buildMsgs = new LinkedList<ValidationMessage>();
    ModelCache modelCache = getModelCache();

    // List for sorting
    List<UnitGroup> expansionUnitGroupList = getExpansionUnitGroups();
    if (expansionUnitGroupList == null || expansionUnitGroupList.isEmpty()) {
      return buildMsgs;
    }

    // Create a copy of the list to sort. This is the list we will iterate through
    List<UnitGroup> ugList = new ArrayList<UnitGroup>(expansionUnitGroupList);
    // Sort a copy so the comparator's rebuild order does not reorder the list the system returned.
    // Towers are rebuilt in the sorted order.
    ExpansionUnitComparatorForLVTRebuild.sort(ugList);

    // Loop through all the expansion units
    for (int i = 0; ugList != null && i < ugList.size(); i++) {
      UnitGroup ug = ugList.get(i);
      List<Unit> units = ug.getUnits();

      // Only groups present in unitGroupMapping are rebuilt. Every other group reuses its cached
      // build messages and leaves its tower as is.
      boolean isNewUnitGroup = unitGroupMapping.get(ug) != null;

      // Loop through all the units
      for (int unitIndex = 0; unitIndex < units.size(); unitIndex++) {
        ExpansionUnit eu = (ExpansionUnit) units.get(unitIndex);

        if (!isNewUnitGroup) {
          // Reuse the cached messages of the unit
          List<ValidationMessage> cachedMsgs = modelCache.getBuildMessagesForUnit((AbstractUnit) eu);
          if (cachedMsgs != null && !cachedMsgs.isEmpty()) {
            combine(buildMsgs, cachedMsgs);
          }
        } else {
          List<Backplane> backplanes = eu.getBackplanes();

          Tower lvtTower = getModelMapping().getLVTTower(eu);
          if (lvtTower == null) {
            // create a message and return 
            String msg = "Cannot add expansion unit " + eu.getUserDefinedName() + " to system.";
            buildMsgs.add(new ValidationMessage("ERROR", msg, "HARDWARE", this));
            // Stops at the first unit without a tower. Units after it are not built and add no
            // messages, and towers already rebuilt keep their changes.
            return buildMsgs;
          }

          // set the description, unless 9194
          if (!"9194".equals(lvtTower.getName())) {

            // Do not reset a shared tower to the unit label
            // since there are two units sharing the same tower.
            if (!eu.isShared()) {
              // removeAllParts finds the unit again by this description, so it must be set to the
              // label before that call.
              lvtTower.setDescription(eu.getLabel());
            }
          }

          // check to see if the unit group is "saved" - 
          // if it is, then we don't add the default parts back
          if ((saveDefaultParts_.contains(ug) || individualUnitGroupSaveDefaultParts_ == ug)) {
            // Saved groups keep their current tower contents. No parts are removed or added, and
            // no unit messages are cached for them.
            continue;
          }

          // Parts are cleared first so the cards and drives below are placed on an empty tower and
          // old slot mappings do not survive.
          removeAllParts(backplanes, lvtTower, modelMapping, lvtConfig);

          List<ValidationMessage> buildUnitMsgs = new ArrayList<ValidationMessage>();
          addCards(eu, lvtConfig, lvtTower, buildUnitMsgs, modelMapping, permanentModelMapping);

          // Add the ioa cards to the appropriate slot groups in the appropriate order.
          lvtConfig.fixUpControllerControleeRelationships();

          // Drives come after the cards and after fixUpControllerControleeRelationships, because a
          // drive bay needs its controlling IOA to be in place already.
          addDrives(eu, lvtConfig, lvtTower, buildUnitMsgs, modelMapping, permanentModelMapping);

          // Block slots for the EU that are blocked because of parts on other EUs
          updateBlockedSlots(eu);

          // Calculate and update the enabled flags as they may be different when building
          // this without the other expansion towers being in place
          InsulationToLVTConverter.updateSlotEnabledFlags(eu);

          // If we have a failed operation, then we want to remove it from the cache 
          if (containsFailedOperation(buildUnitMsgs)) {
            // A unit with a FAILED_OPERATION message is dropped from the cache, but its messages
            // are still stored just below.
            modelCache.removeUnitFromCache((AbstractUnit) eu);
          } else {
            lvtTower.setP5WithISeriesPartitions();
          }

          // Store the messages of the unit
          modelCache.setBuildMessagesForUnit((AbstractUnit) eu, buildUnitMsgs);

          for (int mi = 0; mi < buildUnitMsgs.size(); mi++) {
            buildMsgs.add(buildUnitMsgs.get(mi));
          }
        } // if
      } // for units
    } // for unit groups

    return buildMsgs;
  }

  /*
   * Checks all the Units of the shared systems matrix and builds the shared towers.
   * 
   * @param modelMapping A map of the slots.
   * @param unitGroupMapping The UnitGroup objects that have been built.
   * @return List of messages that should be displayed to the user.
   */
  private List<ValidationMessage> buildSharedTowerMatrix(Map<Slot, Slot> modelMapping, Map<UnitGroup, UnitGroup> unitGroupMapping, Map<Slot, Slot> permanentModelMapping) {

    List<ValidationMessage> buildMsgs = new LinkedList<ValidationMessage>();

    List<P5System> sharedSystems = generateSharedSystemsMatrix(null);

    // The matrix includes this system, so fewer than two entries means no other system shares a
    // tower with it.
    if (sharedSystems.size() < 2) // Not shared or sharing with its own creator
      return buildMsgs;

    // Owning shared units and the units they are shared with
    Map<ExpansionUnit, ExpansionUnit> sharedUnits = new HashMap<ExpansionUnit, ExpansionUnit>();

    // To save lparconfigs so we don't generate them unnecessarily
    Map<P5System, LPARConfig> lpars = new HashMap<P5System, LPARConfig>();
    // Seeded with this system so its LPAR config is never rebuilt in the loop below.
    lpars.put(this, getLPARConfig());

    // Check the rack ids of the owning systems
    for (int i = 0; i < sharedSystems.size(); i++) {
      P5System s5 = sharedSystems.get(i);
      List<UnitGroup> ugs = s5.getExpansionUnitGroups();
      for (int j = 0; ugs != null && j < ugs.size(); j++) {
        UnitGroup ug = ugs.get(j);
        List<Unit> units = ug.getUnits();

        for (int k = 0; k < units.size(); k++) {
          ExpansionUnit eu = (ExpansionUnit) units.get(k);

          if (eu.isShared()) {
            // Every shared unit on every system in the matrix is rack-checked first. Any message
            // from these checks stops the build before a shared tower is created.
            checkRackidsForShare(eu.getSharedUnit().getOwningSystem(), buildMsgs);

            if (eu.isOwner()) {
              // Only the owner side of each pair is recorded, so each shared pair is built once
              // from its owner.
              sharedUnits.put(eu, eu.getSharedUnit());
            }
          }
        }
      }
    }
    if (!buildMsgs.isEmpty()) {
      return buildMsgs;
    }
    /* use the keyset of the saved shared units */
    Iterator<ExpansionUnit> sharedUnitsKeySet = sharedUnits.keySet().iterator();
    while (sharedUnitsKeySet.hasNext()) {
      ExpansionUnit owningEU = sharedUnitsKeySet.next();
      P5SystemSetter owningSystem = (P5SystemSetter) owningEU.getOwningSystem();
      // An owning system's towers are built at most once, even when it owns several shared units.
      if (lpars.get(owningSystem) == null) {
        // Create a LVTConfig for this system
        InsulationToLVTConverter.buildUpToHardware(owningSystem);
        try {
          owningSystem.buildSystemTowers(modelMapping, unitGroupMapping, permanentModelMapping);
        } catch (ConfigException ue) {
          buildMsgs = ValidationMessageUtils.combineMessageLists(buildMsgs, ValidationMessageUtils.createMessages(ue, owningSystem));
        }
        lpars.put(owningSystem, owningSystem.getLPARConfig());
      }
      LPARConfig lpCfg = owningSystem.getLPARConfig();
      // pass in "Split share" as the shared option, this picks the first available option
      String lvtOwningUDN = owningEU.getLVTName();
      PackageFeature pkg = owningEU.getPackageFeature();
      String pkgFeature = null;
      if (pkg != null) {
        pkgFeature = pkg.getFeature();
      }

      TowerBase owningSharedTower = null;
      try {
        String optionSelected = SharableDrawer.SPLIT_SHARE;
        if (pkgFeature != null) {
          owningSharedTower = LPARValidater.buildSharableDrawer(lpCfg, lvtOwningUDN, optionSelected);
          LPARValidater.addTower(lpCfg, lpCfg, (TowerBase) owningSharedTower, pkgFeature);
          AdditionalFeatureUtilities.copyLvtToSpt(owningSystem);
        } else {
          owningSharedTower = LPARValidater.buildSharableDrawer(lpCfg, lvtOwningUDN, optionSelected);
          LPARValidater.addTower(lpCfg, lpCfg, (TowerBase) owningSharedTower, null);
          AdditionalFeatureUtilities.copyLvtToSpt(owningSystem);
        }
        // Each shared tower takes the first remaining sharing feature code off the list. Once the
        // list is empty, the tower is still added and mapped, but an error is reported.
        if (owningSharedTower instanceof Tower && !(sharedFeatureList.isEmpty())) {
          ((Tower) owningSharedTower).setSharingFeature((String) sharedFeatureList.remove(0));
        } else if (sharedFeatureList.isEmpty()) {
          // too many shared towers
          buildMsgs.add(new ValidationMessage("ERROR", "No more shared towers can be added to this rack.", "FAILED_OPERATION", owningEU));
        }
        owningSystem.getModelMapping().addUnit(owningEU, owningSharedTower);
        UnitGroup matrix = owningEU.getUnitGroup();
        unitGroupMapping.put(matrix, matrix);
      } catch (ConfigException ue) {
        String curstring = ue.getMessage();
        // Only this exact validator message is reported through addFailureMessage; any other
        // ConfigException becomes an ordinary message for the unit.
        if ("Tower cannot be added because it exceeds the maximum allowed for the system's RIO/HSL loops.  You may be able to add another adapter from the HSL/RIO Adapters section.".equals(curstring)) {
          addFailureMessage(buildMsgs, ue, owningEU);
        } else {
          buildMsgs = ValidationMessageUtils.combineMessageLists(buildMsgs, ValidationMessageUtils.createMessages(ue, owningEU));
        }
      }

      ExpansionUnit sharedOwner = owningEU.getSharedUnit();
      P5SystemImpl assetSystem = (P5SystemImpl) sharedOwner.getOwningSystem();
      if (lpars.get(assetSystem) == null) {
        InsulationToLVTConverter.buildUpToHardware(assetSystem);
        try {
          assetSystem.buildSystemTowers(modelMapping, unitGroupMapping, permanentModelMapping);
        } catch (ConfigException ue) {
          buildMsgs = ValidationMessageUtils.combineMessageLists(buildMsgs, ValidationMessageUtils.createMessages(ue,
              assetSystem));
        }
        lpars.put(assetSystem, assetSystem.getLPARConfig());
      }
      lpCfg = assetSystem.getLPARConfig();

      // The asset-side tower is built only if the asset system offers a location for this drawer.
      // Otherwise the owner side stays built without a partner and no message is added.
      SharableDrawer.SharedTarget[] availableSharedLocations = SharableDrawer.getAvailableSharedDrawers(lpCfg, lvtOwningUDN);
      if (availableSharedLocations != null && availableSharedLocations.length > 0) {
        try {
          String nlsMsg = LPARValidaterNLSMessages.getNLSMessage("SharedDrawers.option.HalfShare");
          // The half-share option is named after the owning tower and the owning system, so it
          // pairs the new drawer with that specific tower.
          String sharedOption = MessageFormat.format(nlsMsg, owningSharedTower.getUserDefinedName(),
              owningSystem.getName());
          TowerBase assetTower = LPARValidater.buildSharableDrawer(lpCfg, lvtOwningUDN, sharedOption);
          LPARValidater.addTower(lpCfg, lpCfg, (TowerBase) assetTower, pkgFeature);
          AdditionalFeatureUtilities.copyLvtToSpt(owningSystem);
          // now that we have the asset tower. need to set its sharingTower field, and also the owning tower's.
          if (assetTower instanceof Tower) {
            ((Tower) assetTower).setSharingTowerDesc(((Tower) owningSharedTower).getDescription());
            ((Tower) owningSharedTower).setSharingTowerDesc(((Tower) assetTower).getDescription());
          }
          assetSystem.getModelMapping().addUnit(sharedOwner, assetTower);
          UnitGroup matrix = sharedOwner.getUnitGroup();
          unitGroupMapping.put(matrix, matrix);
        } catch (ConfigException ue) {
          addFailureMessage(buildMsgs, ue, owningEU);
        } catch (Exception ue) {
          // Report any other failure as a failed operation
          String msg = "The expansion unit " + owningEU.getUserDefinedName() + " could not be built";
          buildMsgs.add(new ValidationMessage("ERROR", msg, "FAILED_OPERATION", owningEU));
        }
      }
    }

    // Build the expansion towers of the other shared systems
    for (P5System system : sharedSystems) {
      P5SystemSetter s5 = (P5SystemSetter) system;
      // This system's expansion towers are built by the caller, so only the other systems are
      // built here.
      if (s5 != this) {
        List<ValidationMessage> newMsgs = new ArrayList<ValidationMessage>();
        try {
          newMsgs = s5.buildExpansionTowers(modelMapping, unitGroupMapping, permanentModelMapping, false);
        } catch (ConfigException ue) {
          buildMsgs = ValidationMessageUtils.combineMessageLists(buildMsgs, ValidationMessageUtils.createMessages(ue, s5));
        }

        InsulationToLVTConverter.buildFromExpansionUnitsToEnd(s5);

        /* Merge with the cached messages */
        List<ValidationMessage> newBuild = ValidationMessageUtils.combineMessageLists(s5.getModelCache().getBuildMessages(), newMsgs);
        s5.getModelCache().setBuildMessages(newBuild);
        s5.commitSystemToCache();
      }
    }
    return buildMsgs;
  }

  /**
   * Return true if one of the messages is a failed operation message
   * @param buildMsgs
   * @return boolean
   *
   */
  private static boolean containsFailedOperation(List<ValidationMessage> buildMsgs) {
    for (int i = 0; buildMsgs != null && i < buildMsgs.size(); i++) {
      if (((ValidationMessage) buildMsgs.get(i)).getCategory() == "FAILED_OPERATION") {
        return true;
      }
    }
    return false;
  }

  /**
   * Since we can't track system to system paired parts in LVT,
   * We will flag them here by making the links directly
   */
  protected void updateDefaultPairedParts(Unit unit)
  {
    Tower lvtTower = getModelMapping().getLVTTower(unit);
    if (lvtTower == null) {
      return;
    }

    String system = getFeature();
    // Paired parts are linked only on these three system features.
    if (!("8202_E4B".equals(system) || "8205_E6B".equals(system) || "8231_E2B".equals(system))) {
      return;
    }

    // If a unit holds several 2BD9 or ESAS parts, the last one found in each case wins.
    Part parent = null;
    Part child = null;

    List<Backplane> backplanes = unit.getBackplanes();
    for (int b = 0; b < backplanes.size(); b++) {
      Backplane backplane = (Backplane) backplanes.get(b);
      List<Slot> slots = backplane.getSlots();

      for (int s = 0; s < slots.size(); s++) {
        Slot slot = (Slot) slots.get(s);
        PartSlot lvtSlot = InsulationToLVTConverter.resolveLVTSlot(slot, lvtTower);

        if (lvtSlot.getAssignedPart() != null) {
          if (lvtSlot.getAssignedPart().getName().equals("2BD9")) {
            parent = slot.getPart();
          }
          if (lvtSlot.getAssignedPart().getName().equals("ESAS")) {
            child = slot.getPart();
          }
        }
      }
    }
    //Try to set up a paired part
    if (parent != null) {
      ((PartSetter) parent).setPairedPart(child);
      ((PartSetter) child).setPairedPart(parent);

      // Remove Partition assignments
      ((PartSetter) parent).setController(null);
      ((PartSetter) parent).setPartition(null);
      ((PartSetter) parent).setSwitchable(null);
    }
  }

  @Override
  public void updateBlockedSlots(Unit unit) {
    Tower lvtTower = getModelMapping().getLVTTower(unit);
    if (lvtTower == null) {
      return;
    }

    // Feature code of the system, used for system-specific blocking rules
    String s5FeatureCode = getFeature();

    List<Backplane> backplanes = unit.getBackplanes();
    for (int b = 0; b < backplanes.size(); b++) {
      Backplane backplane = (Backplane) backplanes.get(b);
      List<Slot> slots = backplane.getSlots();
      Slot slotBlocked2 = null;

      for (int s = 0; s < slots.size(); s++) {
        Slot slot = (Slot) slots.get(s);
        com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot lvtSlot = InsulationToLVTConverter.resolveLVTSlot(slot, lvtTower);

        ((SlotSetter) slot).setBlockedBy(null);

        // If the previous slot blocks the next one, then block this slot with the
        // previous slot
        if (slotBlocked2 != null) {
          ((SlotSetter) slot).setBlockedBy(slotBlocked2);
          // A slot blocked by its neighbour is not itself tested for blocking the following slot,
          // so blocking never chains past one slot.
          slotBlocked2 = null;
        } else {
          // Get the blocking slot from LVT config
          if (lvtSlot != null) {// Blocked by another slot
            if (lvtSlot.isBlocked()) {
              Slot ourBlockingSlot = resolveILayerSlot(lvtTower, lvtSlot.getBlockingSlot().getName());
              ((SlotSetter) slot).setBlockedBy(ourBlockingSlot);
            } else if (lvtSlot.isPhantom()) {// Blocked by itself
              ((SlotSetter) slot).setBlockedBy(slot);
            }
          }

          // slotBlocked2 is declared per backplane, so blocking never carries over from the last
          // slot of one backplane to the next.
          if (blockTheNextSlot(s5FeatureCode, unit, backplane, slot, null)) {
            // Block the next slot in the loop
            slotBlocked2 = slot;
          }
        }
      } // end for slots
    } // end for backplanes

    // need to process for ForceCable slots
    ForceCableUtilities.blockSlotsBlockedByForceCable(unit);
  }

  //given a slot and a part, determine if the next slot should be blocked
  private boolean blockTheNextSlot(String s5FeatureCode, Unit unit, Backplane backplane, Slot slot, Part part) {
    // Without a part, use the part of the slot
    Part myPart = part;
    if (myPart == null) {
      myPart = slot.getPart();
    }
    if (myPart == null) {
      return false;
    }
    // The only rule so far applies to a CD-ROM drive in slot D1 of backplane P4 on a 9406_570
    // system unit, when that drive belongs to i5/OS.
    if ("9406_570".equals(s5FeatureCode) && unit instanceof SystemUnit) {
      String bpName = backplane.getName();
      String slotName = slot.getName();
      boolean northPort = false;

      if ("P4".equals(bpName) && "D1".equals(slotName)) {
        northPort = data_.getProperties().isDriveCDROM(myPart.getFeature());
      }

      if (northPort) {
        //determine the os  
        Partition tlcPartition = myPart.getTopLevelControllerPartition();
        // The partition of the top-level controller takes precedence over the part's origin OS.
        OperatingSystem os = (tlcPartition != null) ? tlcPartition.getOperatingSystem() : myPart.getOriginOS();
        String osCode = (os != null) ? os.getType() : null;
        if (osCode != null && "i5/OS".equals(osCode)) {
          return true;
        }

      } // if (northPort)
    }

    return false;
  }

  // Find the external tower that contains the IOA that supports the specified 
  // AIX/Linux disk unit card assigned to the specified slot.
  private ControllingIOA resolveExternalIOA(Tower iSeriesTower, Tower modelTower, LPARConfig modelConfig, Slot slot) {
    // Find the lvt part
    com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = InsulationToLVTConverter.resolveLVTSlot(slot, modelTower).getAssignedPart();

    // resolveLVTSlot is dereferenced above, so only a slot with no assigned part reaches this
    // check.
    if (part == null) {
      return null;
    }

    if (iSeriesTower == null) {
      return null;
    }

    return new ControllingIOA(iSeriesTower, (PCICard) (Object) part, modelConfig);
  }

  /**
   * Given a tower and a slot, find the controlling IOA of the slot's drive bay group to use for
   * assigning this part
   */
  private ControllingIOA resolveControllingIOA(Tower lvtTower, PartSlot lvtSlot, LPARConfig lvtConfig, Slot slot) {
    // Get the lvt slot group for the slot assigned part
    SlotGroup lvtSlotGroup = lvtTower.getSlotGroup(lvtSlot.getName(), lvtSlot.getContainingBackplane().getName());

    // Only drive bay groups have a controlling IOA; any other group gives null.
    if ((Object) lvtSlotGroup instanceof DriveBayGroup) {
      DriveBayGroup drives = (DriveBayGroup) (Object) lvtSlotGroup;
      // An IOA already controlling the bay is preferred over picking one from the available list.
      ControllingIOA existingIOA = lvtConfig.getExistingControllingIOA(lvtTower, drives);
      if (existingIOA != null) {
        return existingIOA;
      }

      ControllingIOA[] ioas = lvtConfig.getIOAAvailablePartitionList(lvtTower, drives);

      // Find the ioa in this slot and return it.
      for (int ioa = 0; ioa < ioas.length; ioa++) {
        // Among the available IOAs, only the one sitting in the given slot is returned.
        Slot ioaILayerSlot = resolveILayerSlot(ioas[ioa].getSlot());
        if (ioaILayerSlot != null && ioaILayerSlot.equals(slot)) {
          return ioas[ioa];
        }
      }
    }

    return null;
  }

  /**
   * Remove all parts from the unit
   * @param backplanes
   * @param lvtTower
   * @param modelMapping
   * @param lvtConfig
   *
   */
  private void removeAllParts(List<Backplane> backplanes, Tower lvtTower, Map<Slot, Slot> modelMapping, LPARConfig lvtConfig) {
    String p5Type = lvtTower.getName();
    // The unit is found by the tower description. A shared tower keeps its own description, so
    // that lookup may find no unit, and then the slot mappings are left in place.
    Unit eu = getUnitByLabel(lvtTower.getDescription());
    int numGroups = lvtTower.getNumSlotGroups();
    for (int grpIdx = 0; grpIdx < numGroups; grpIdx++) {
      SlotGroup grp = lvtTower.getSlotGroup(grpIdx);

      int numSlots = grp.getNumSlots();
      for (int slotIdx = 0; slotIdx < numSlots; slotIdx++) {
        PartSlot slot = grp.getSlot(slotIdx);

        // Skip EMB slots
        if (lvtTower.isEMBSlot(slot.getName())) {
          // EMB slots keep their parts and partition assignment.
          continue;
        }

        com.ibm.as400.itsc.lparvalidater.lparconfig.Part assignedPart = slot.getAssignedPart();

        if (eu != null) {
          Slot s = eu.getSlotFromLvtName(slot.getName());

          if (s != null) {
            modelMapping.remove(s);
          }
        }

        slot.setAssignedPart(null);
        slot.setBlockingSlot(null);

        // Reset the partition assignment of the slot
        slot.setSlotPartitionAssignment(-99);

        if (assignedPart != null) {
          assignedPart.removeReferenceTowerSupportingIOAs(lvtConfig);

          if (data_.getProperties().isFreebiePartBeingTracked(assignedPart.getName())) {
            // Tracked freebie parts are handed back to the tower so they can be placed again
            // later.
            lvtTower.addFreebiePart(assignedPart.getName());
          }
        }
      }

      if ((Object) grp instanceof DriveBayGroup) {
        DriveBayGroup unitDrives = (DriveBayGroup) (Object) grp;
        // Every drive was just removed, so the bay is reset to its full capacity.
        unitDrives.setDrivesAvailable(unitDrives.getMaxDrives());
        com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties prop = data_.getProperties();

        // Release the supporting IOA unless the bay is locked or the drawer is a pearl drawer
        if (prop != null) {
          PCICard ioa = unitDrives.getSupportingIOA();
          boolean condition = (ioa != null && ioa.getContainingSlot() != null);

          // The supporting IOA is released only when it sits in a slot and the bay is neither
          // locked nor in a pearl drawer for this tower type.
          if (condition && !prop.isLockedBay(p5Type, unitDrives.getName()) && !prop.isPearlDrawer(p5Type)) {
            unitDrives.setSupportingIOA(null);
          }
        }

      }
    }
  }

  /**
   * Recursively resolves the partition number for the specified part.
   */
  private int resolvePartitionNumber(Part part, Set<InsulationObject> visitedObjects) {
    // RAID enabler cards, RAID enabler cache cards and HEA parts cannot be modeled in LVT.
    String featureCode = part.getFeature();
    LPARConfigProperties prop = data_.getProperties();
    if (prop.isRaidEnablerCard(featureCode) || prop.isRaidEnablerCacheCard(featureCode) || part.isHEA()) {
      // Parts that cannot be modeled in LVT get -16309 whatever their controller or partition.
      return -16309;
    }

    // Known non-modelable parts
    if (LPARConfigProperties.getNonModelableParts().contains(featureCode)) {
      return -16309;
    }

    // Root level driver parts will have null controller (unless relationship unknown, then part.getController() returns UnattachedController)
    // For these, let's go ahead and use the known partition assignment.
    Slot controllerSlot = part.getController();
    if (controllerSlot == Slot.UNATTACHED_CONTROLLER) { // Controller relationship unknown
      // The controller is known to be unresolved, which gives the same result as an unassigned
      // partition.
      return -4;
    } else if (controllerSlot != null) {
      // Controller slots and paired parts share one visited set. A controller slot seen twice
      // means a loop and throws IllegalStateException instead of recursing forever.
      if (visitedObjects.contains(controllerSlot)) {
        // circular relationship
        throw new IllegalStateException("Part is a controller of itself in the following slot chain: " + controllerSlot);
      }
      visitedObjects.add(controllerSlot);

      Part controllerPart = controllerSlot.getPart();
      // A controller slot with no part falls through to the part's own partition, switchable or
      // paired part.
      if (controllerPart != null) {
        return this.resolvePartitionNumber(controllerPart, visitedObjects);
      }
    }

    // Else, check partition, then switchable, then paired part
    Partition infoPart = part.getPartition();
    if (infoPart == null) {
      Switchable chai = part.getSwitchable();
      if (chai != null) {
        // Switchables other than these three fall through to -16310.
        if (chai == SwitchableImpl.OS400) {
          return -1;
        } else if (chai == SwitchableImpl.IASP || chai == SwitchableImpl.IASP_TOWER) {
          return -2;
        } else if (chai == SwitchableImpl.AIX) {
          return -3;
        }
      } else {
        // Check if the part has a known paired part (in this case, we assume the two parts will have the same
        // partition assignment); the visited check prevents an endless loop
        Part pairedPart = part.getPairedPart();
        // A part already visited is not followed to its pair again, so two parts paired with each
        // other resolve without looping.
        if (!(pairedPart == null || visitedObjects.contains(part))) {
          visitedObjects.add(part);
          return this.resolvePartitionNumber(pairedPart, visitedObjects);
        }
      }
    } else {
      if (infoPart == PartitionImpl.UNASSIGNED_PARTITION) {
        return -4;
      } else {
        List<Partition> partitions = getPartitions();
        for (int p = 0; p < partitions.size(); p++) {
          if (infoPart == partitions.get(p)) {
            // The partition number is the partition's index in getPartitions(), so it changes if
            // that list is reordered.
            return p;
          }
        }
      }
    }

    // Reached when no controller, partition, known switchable or paired part yields a number.
    return -16310;
  }
}

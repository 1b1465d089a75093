package com.ibm.spt.insulation.p5.impl;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.lparconfig.AutoFillingTower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ControllingIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ESM;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Repeater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_HEA;
import com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_PairableIOACheck;
import com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_SlotPerformanceCheck;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.Validatable;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.p5.Controllers;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.ModelCacheImpl;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.UnitGroup;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A system implementation. The system internally keeps a mapping of the user model to an
 * instance of model which is used for validation.
 */
public class P5SystemImpl extends AbstractSystem implements P5SystemSetter {

  private DataSource data_;

  private Partition lastAssignedPartition = null;

  private String lastAssignedOrderStatus = "INVENTORY_ORDER";

  private Properties guiPreferences_ = null;

  @Override
  public boolean isRaidEnablerParent(Slot slot) {
    // UNATTACHED_CONTROLLER is checked by identity before getBackplane is touched.
    if (slot == Slot.UNATTACHED_CONTROLLER) {
      return false;
    }
    LPARConfigProperties props = LPARConfigProperties.getProperties();
    // The lookup is keyed by this system's toString; the result is read as [backplane name, slot
    // name].
    String[] parentSlot = props.getRaidEnablerParentSlot(this.toString());
    if (parentSlot == null) {
      return false;
    }
    String backplaneName = slot.getBackplane().getName();
    String slotName = slot.getName();
    if (parentSlot[0].equals(backplaneName) && parentSlot[1].equals(slotName)) {
      return true;
    }
    return false;
  }

  @Override
  public boolean isRaidEnabler(Slot slot) {
    if (slot == Slot.UNATTACHED_CONTROLLER) {
      return false;
    }
    LPARConfigProperties props = LPARConfigProperties.getProperties();
    String[] raidSlot = props.getRaidEnablerSlot(this.toString());
    if (raidSlot == null) {
      return false;
    }
    String backplaneName = slot.getBackplane().getName();
    String slotName = slot.getName();
    if (raidSlot[0].equals(backplaneName) && raidSlot[1].equals(slotName)) {
      return true;
    }
    return false;
  }

  /**
   * A drive bay accepts the part when the part is null, when the group has no supporting IOA, when
   * the part is that IOA, or when it is an ESM whose attached disk IOA is that IOA. Only
   * DriveBayGroup is ever accepted; for one, checkViaLongerPath accepts it even when none of these
   * holds.
   */
  private boolean isOkayForIOA(Slot slot, Tower lvtTower,
      com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart,
      boolean checkViaLongerPath) {
    if (lvtPart == null) {
      return true;
    }

    SlotGroup slotGroup = InsulationToLVTConverter.resolveLVTSlotGroup(slot, lvtTower);
    if (!(slotGroup instanceof DriveBayGroup)) {
      // only drive bay groups can be controlled by an IOA
      return false;
    }
    PCICard containingPCICard = slotGroup.getSupportingIOA();
    if (containingPCICard == null) {
      return true;
    } else if (containingPCICard == lvtPart) {
      return true;
    } else if (lvtPart instanceof ESM) {
      ESM esm = (ESM) lvtPart;
      if (esm.getDiskIOAAttached() == containingPCICard) {
        return true;
      }
    }
    if (checkViaLongerPath) {
      return true;
    }
    return false;
  }

  /**
   * The number of drives which can still be put into the specified internal drive bay.
   * 
   * @param slot
   *            Backplane and Slot name to put internal drive.
   * @param part
   *            the drive part which would be added; may be null.
   * @param attachedIOASlot
   *            slot of the controlling IOA.
   * @return Num available or -1 if none available for the specified drive bay and IOA.
   */
  @Override
  public int getMaximumDrivesToAdd(Slot slot, Part part, Slot attachedIOASlot) {
    // -1 means nothing can be added; it is the result of every guard below.
    int results = -1;

    // Guard Clause Begins
    if (slot == null) {
      return results;
    }

    if (attachedIOASlot == null) {
      return results;
    }

    if (slot.getPart() != null) { // Slot is occupied
      return results;
    }

    Part ioaPart = attachedIOASlot.getPart();
    if (ioaPart == null && attachedIOASlot != Slot.UNATTACHED_CONTROLLER) {
      return results;
    }

    // Guard Clause Ends

    buildLVTModel(false);
    LPARConfig lparConfig = slot.getOwningSystem().getLPARConfig();

    AbstractUnit bpUnit = slot.getBackplane().getUnit();
    Tower driveTower = getModelMapping().getLVTTower(bpUnit);
    if (driveTower == null) {
      return results;
    }

    SlotGroup slotGroup = InsulationToLVTConverter.resolveLVTSlotGroup(slot, driveTower);
    if (!(slotGroup instanceof DriveBayGroup)) {
      return results;
    }

    LPARConfigProperties properties = lparConfig.getProperties();

    AbstractUnit attachedIOAUnit = attachedIOASlot.getBackplane().getUnit();
    Tower attachedIOATower = getModelMapping().getLVTTower(attachedIOAUnit);

    PCICard controllingIOA = null;
    DriveBayGroup driveBayGroup = (DriveBayGroup) slotGroup;
    ControllingIOA[] array = lparConfig.getIOAAvailablePartitionList(driveTower, driveBayGroup);
    // Stops at the first match. With one candidate it is taken whatever attachedIOASlot is; with
    // several, only the one whose slot resolves to attachedIOASlot is taken. If none matches,
    // controllingIOA stays null.
    for (int i = 0; (controllingIOA == null) && (i < array.length); i++) {
      PCICard ioa = array[i].getIOA();
      PartSlot ioaSlot = array[i].getSlot();
      if (ioa instanceof Repeater) {
        // Need to continue search for the IOA controlling devices in physical slots.
        // This code currently handles only a single level.
        ioa = driveTower.getSlotGroup(ioaSlot.getName(), null).getSupportingIOA();
        if (ioa == null) {
          // Returns before the feature and drawer checks below, so a repeater slot with no
          // supporting IOA reports the group's plain availability even for the single-drive
          // features.
          return driveBayGroup.getDrivesAvailable();
        }
        ioaSlot = ioa.getContainingSlot();
      }
      // Slots that do not resolve to an I-layer slot never become the controlling IOA.
      Slot iLayerIOASlot = resolveILayerSlot(ioaSlot);
      if ((iLayerIOASlot != null)
          && (((array.length > 1) && iLayerIOASlot.equals(attachedIOASlot)) || (array.length == 1))) {
        controllingIOA = ioa;
      }
    }

    // Reached only when the search above did not return early. These two features return 1 before
    // the controller is checked, so they get 1 even when no controlling IOA was found.
    if ((part != null) && (("1955").equals(part.getFeature()))) {
      return 1;
    }

    if ((part != null) && (("4331").equals(part.getFeature()))) {
      return 1;
    }

    // An unattached controller needs no controllingIOA, so this returns the group's own count
    // before the null check below.
    if (attachedIOASlot == Slot.UNATTACHED_CONTROLLER) {
      int avail = driveBayGroup.getDrivesAvailable();
      return avail;
    }
    if (controllingIOA == null) {
      return results;
    }
    if (properties.isCharlotteDrawer(driveTower.getName())) {
      if ((part == null || !(properties.isDiskSSD(part.getFeature())))
          && !(driveBayGroup.containsSSDDrives())) {
        // On an auto-filling tower the count spans the whole backplane, not just this group.
        if (driveTower instanceof AutoFillingTower) {
          int overallAvailable = driveTower.getDrivesAvailable(slot.getBackplaneName());
          return overallAvailable;
        }
        int avail = driveBayGroup.getDrivesAvailable();
        return avail;
      } else {
        // A group holding SSDs, or receiving one, is limited to 8 drives, e.g. 5 present leaves 3.
        // At 8 or more it falls back to the tower or group count.
        int available = 8 - driveBayGroup.getNumDrives();
        if (available > 0) {
          return available;
        } else {
          if (driveTower instanceof AutoFillingTower) {
            int overallAvailable = driveTower.getDrivesAvailable(slot.getBackplaneName());
            return overallAvailable;
          }
          return driveBayGroup.getDrivesAvailable();
        }
      }
    } else if (properties.isHomeRunDrawer(driveTower.getName())
        && ((part != null) && (properties.isDiskSSD(part.getFeature())))) {
      int avail = driveTower.getSSDDrivesAvailable(driveBayGroup, controllingIOA);
      return avail;
    }

    if (properties.isTresTower(driveTower.getName())) {
      // the drive bays are handled in pairs: P3_1 with P3_2, P3_3 with P3_4
      DriveBayGroup slot1Group = ((DriveBayGroup) driveTower.getSlotGroup("P3_1", null));
      DriveBayGroup slot2Group = ((DriveBayGroup) driveTower.getSlotGroup("P3_2", null));
      DriveBayGroup slot3Group = ((DriveBayGroup) driveTower.getSlotGroup("P3_3", null));
      DriveBayGroup slot4Group = ((DriveBayGroup) driveTower.getSlotGroup("P3_4", null));
      // The paired limits apply only when SSDs are involved; otherwise this drawer falls through
      // to the general drive values. The result is never below 1.
      if (((part != null) && (properties.isDiskSSD(part.getFeature())))
          || driveBayGroup.containsSSDDrives()) {
        // The SSD limit is 9, raised to 13 only for a Tres 24 drawer controlled by a Cubic IOA.
        int max = 9;

        if (properties.isTres24Drawer(driveTower.getName())
            && properties.isCubicIOA(controllingIOA.getName())) {
          max = 13;
        }

        if (driveBayGroup.equals(slot1Group) || driveBayGroup.equals(slot2Group)) {
          return Math.max(1, max - slot1Group.getNumDrives() + slot2Group.getNumDrives());
        }
        if (driveBayGroup.equals(slot3Group) || driveBayGroup.equals(slot4Group)) {
          return Math.max(1, max - slot3Group.getNumDrives() + slot4Group.getNumDrives());
        }
      }

    }

    // ioaPart is non-null here: the guard at the top rejects a null part unless the slot is
    // UNATTACHED_CONTROLLER, and that case already returned.
    if ((properties.isPearlDrawer(attachedIOATower.getName())) && (ioaPart.getController() == null)) {
      int avail = driveBayGroup.getDrivesAvailable();
      return avail;
    }

    int[] driveValues = driveTower.getDriveValues(driveBayGroup, controllingIOA,
        !properties.isExtMediaDrawer(driveTower.getName()));

    // The last entry is taken as the maximum, e.g. {2, 4, 6} gives 6. A null or empty array gives
    // 0, not -1, so callers can tell "no room" from "not allowed".
    if ((driveValues != null) && (0 != driveValues.length)) {
      int max = driveValues[driveValues.length - 1];
      results = max;
    } else {
      results = 0;
    }

    return results;
  }

  @Override
  public Object[] getAvailableControllers(Part part, Slot slot) {
    // The two public variants differ only in includeUnavailableSlots; both request the full
    // availability test.
    return getControllerSlots(part, slot, false, true);
  }

  @Override
  public Object[] getAvailableOpenSlots(Part part, Slot slot) {
    return getControllerSlots(part, slot, true, true);
  }

  @Override
  public Object[] getAvailableControllers(Part part, Slot slot,
      boolean performFullAvailabilityTest) {
    return getControllerSlots(part, slot, false, false);
  }

  @Override
  public Object[] getControllerSlots(Part part, Slot slot, boolean includeUnavailableSlots,
      boolean performFullAvailabilityTest) {
    if (slot == null) {
      // The message names the parameter as the slot receiving the part.
      throw new NullPointerException("slotToReceive");
    }
    return Controllers.getControllerSlots(this, part, slot, includeUnavailableSlots,
        performFullAvailabilityTest);
  }

  @Override
  public P5System copySystem() {
    // A copy gets a fresh system ID, no serial number and an empty tower cache, so it does not
    // pass for the source system.
    P5SystemSetter copy = (P5SystemSetter)copy();
    copy.getModelCache().clearTowerCache();
    copy.reassignSystemID();
    copy.setSerialNumber(null);

    // remove any shared expansion units from the copy
    List<UnitGroup> sourceUnitGroups = getExpansionUnitGroups();
    List<UnitGroup> copyUnitGroups = copy.getExpansionUnitGroups();
    if (sourceUnitGroups != null) {
      for (int i = 0; i < sourceUnitGroups.size(); i++) {
        List<?> units = sourceUnitGroups.get(i).getUnits();
        if (null != units) {
          for (int j = 0; j < units.size(); j++) {
            boolean isShared = ((ExpansionUnit) units.get(j)).isShared();
            if (isShared) {
              copyUnitGroups.remove(i);
              break;
            }
          }
        }
      }
    }
    return copy;
  }

  @Override
  protected P5SystemImpl newInstance() {
    return new P5SystemImpl(getPlatform(), data_, getType(), getModel(), getDescription(),
        getFeature(), isAvailableForInitialOrder());
  }

  @Override
  protected AbstractInsulationObject copy(final Map<InsulationObject, InsulationObject> mapCopyToOriginal,
      final Map<AbstractInsulationObject, Map<Property, Object>> mapCopyToOriginalPropertyData,
      final List<? extends Property> ignoreProperties) {

    // Mapped to itself ahead of super.copy, so the copy can resolve the unassigned-partition
    // sentinel to the same shared instance rather than a duplicate.
    mapCopyToOriginal.put(PartitionImpl.UNASSIGNED_PARTITION,
        PartitionImpl.UNASSIGNED_PARTITION);

    P5SystemImpl impl = (P5SystemImpl) super.copy(mapCopyToOriginal,
        mapCopyToOriginalPropertyData, ignoreProperties);

    // The copy points at its own matching partition, not at the original's partition object.
    impl.lastAssignedPartition = impl.findMatchingPartition(lastAssignedPartition);
    impl.lastAssignedOrderStatus = lastAssignedOrderStatus;

    // The copy gets its own Properties, so changing preferences on one system leaves the other
    // unchanged.
    impl.setGUIPreferences(copyGUIPreferences());
    return impl;
  }

  private Properties copyGUIPreferences() {
    Properties props = new Properties();
    Enumeration<?> enumeration = guiPreferences_.propertyNames();
    while (enumeration.hasMoreElements()) {
      String name = (String) enumeration.nextElement();
      // propertyNames includes keys reached through defaults, so those values end up stored
      // directly in the new object.
      props.setProperty(name, guiPreferences_.getProperty(name));
    }
    return props;
  }

  @Override
  public List<ValidationMessage> validate(final Validatable validatable) {
    final List<ValidationMessage> allMessages = new ArrayList<ValidationMessage>();

    Map<String, Object> cacheData = new HashMap<String, Object>();
    // Any Throwable becomes an ERROR message of category SYSTEM, so this method returns messages
    // instead of throwing. cacheData is fresh for every call.
    try {
      validatable.validate(this, allMessages, cacheData);
    } catch (final Throwable throwable) {
      allMessages.add(new ValidationMessage("ERROR",
          "Internal validation error: " + throwable.toString(),
          "SYSTEM", this));
    }
    return allMessages;
  }

  @Override
  public List<ValidationMessage> validate() {
    long start = System.currentTimeMillis();

    List<ValidationMessage> messageList = new ArrayList<ValidationMessage>();
    // The cached build messages are reused only when the cache is valid and the LVT model can
    // validate partitions; otherwise the model is rebuilt.
    if (getModelCache().isCacheValid() && isLVTModelAbleToValidatePartitions()) { 
      List<ValidationMessage> buildErrors = getModelCache().getBuildMessages();
      List<ValidationMessage> runValidationMessages = runValidators();
      messageList.addAll(buildErrors);
      messageList.addAll(runValidationMessages);
    } else {
      messageList = validateExplicit();
    }
    long end = System.currentTimeMillis();
    // Timing is printed only when cache-hit debugging is on.
    if (ModelCacheImpl.DEBUG_CACHE_HITS) {
      System.out.println("P5System.validate:" + (end - start));
    }
    return messageList;
  }

  /**
   * For use when explicit rebuild and revalidation is needed.
   * 
   * @return list of ValidationMessage objects
   */
  @Override
  public List<ValidationMessage> validateExplicit() {
    List<ValidationMessage> buildMessages = InsulationToLVTConverter.buildLVTModel(this);
    List<ValidationMessage> runValidationMessages = runValidators();
    List<ValidationMessage> messages = new LinkedList<ValidationMessage>();
    // Build messages come first; a run message equal to one already present is dropped.
    for (int j = 0; j < buildMessages.size(); j++) {
      messages.add(buildMessages.get(j));
    }
    for (int i = 0; i < runValidationMessages.size(); i++) {
      if (!(messages.contains(runValidationMessages.get(i)))) {
        messages.add(runValidationMessages.get(i));
      }
    }

    // The stored message list is replaced only on this explicit path, not when validate uses the
    // cache.
    setMessageList(messages);
    return messages;
  }

  /**
   * Runs the panel validators and the system and partition validation on the current model
   * without rebuilding it.
   * 
   * @return list of ValidationMessage objects
   */
  private List<ValidationMessage> runValidators() {

    ArrayList<ValidationMessage> messageList = new ArrayList<ValidationMessage>();

    LPARConfig lparConfig = getLPARConfig();
    // These flags must be on before the panels run, since panel validation reads the same LPAR
    // config.
    lparConfig.setPartitionValidationOn(true);
    lparConfig.setConsoleValidationOn(true);
    lparConfig.setLoadSourceValidationOn(true);

    resetSystemListToCurrentLPARConfigSystemList();

    List<ValidationMessage> combinedMessages = messageList;

    // Panels run in this fixed order and their messages combine in that order; system and
    // partition validation always runs last.
    combinedMessages = ValidationMessageUtils.combineMessageLists(combinedMessages,
        validatePanelNoBuild(1));
    combinedMessages = ValidationMessageUtils.combineMessageLists(combinedMessages,
        validatePanelNoBuild(5));
    combinedMessages = ValidationMessageUtils.combineMessageLists(combinedMessages,
        validatePanelNoBuild(6));
    combinedMessages = ValidationMessageUtils.combineMessageLists(combinedMessages,
        validatePanelNoBuild(3));
    combinedMessages = ValidationMessageUtils.combineMessageLists(combinedMessages,
        validatePanelNoBuild(4));
    combinedMessages = ValidationMessageUtils.combineMessageLists(combinedMessages,
        validatePanelNoBuild(7));
    combinedMessages = ValidationMessageUtils.combineMessageLists(combinedMessages,
        validatePanelNoBuild(8));
    combinedMessages = ValidationMessageUtils.combineMessageLists(combinedMessages,
        validatePanelNoBuild(2));

    // Finally, then run system and partition validation:
    combinedMessages = ValidationMessageUtils.combineMessageLists(combinedMessages,
        runSystemAndPartitionValidation());

    return combinedMessages;
  }

  private List<ValidationMessage> runSystemAndPartitionValidation() {
    ArrayList<ValidationMessage> messageList = new ArrayList<ValidationMessage>();
    try {
      LPARConfig lparConfig = getLPARConfig();
      // The flags are set again because validateHardwarePanel calls this directly, without
      // runValidators.
      lparConfig.setPartitionValidationOn(true);
      lparConfig.setConsoleValidationOn(true);
      lparConfig.setLoadSourceValidationOn(true);
      lparConfig.validatePartitions();
    } catch (ConfigException ex) {
      // Only ConfigException is turned into messages; any other exception reaches the caller.
      ValidationMessageUtils.addValidationMessagesToList(ex, this, messageList);
    }
    return messageList;
  }

  private static <T> void combine(List<T> messageList, List<T> messages) {
    for (int k = 0; k < messages.size(); k++) {
      if (!(messageList.contains(messages.get(k)))) {
        messageList.add(messages.get(k));
      }
    }
  }

  // Panel Validation Methods
  @Override
  public List<ValidationMessage> validateGeneralPanel() {
    return validatePanel(1);
  }

  @Override
  public List<ValidationMessage> validateHardwarePanel() {
    this.buildLVTModel(false);
    List<ValidationMessage> buildErrors = getModelCache().getBuildMessages();
    List<ValidationMessage> runValidationMessages = runSystemAndPartitionValidation();
    List<ValidationMessage> combinedMessages = ValidationMessageUtils.combineMessageLists(
        runValidationMessages, buildErrors);
    removeNonHardwareMessages(combinedMessages);
    return combinedMessages;
  }

  @Override
  public List<ValidationMessage> validateHardwarePanel(SystemPlan plan) {
    List<ValidationMessage> messages = validateHardwarePanel();
    List<ValidationMessage> systemWiseMessages = new ArrayList<ValidationMessage>();
    if (isPlanLevelValidationRequired()) {
      List<ValidationMessage> planMessages = plan.runPlanLevelValidators();
      systemWiseMessages = ValidationMessageUtils.extractPlanLevelMessagesForSystemID(plan,
          planMessages, this.getSystemID());
      messages.addAll(systemWiseMessages);
    }
    List<ValidationMessage> combinedMessages = ValidationMessageUtils.combineMessageLists(messages,
        systemWiseMessages);
    return combinedMessages;
  }

  private void removeNonHardwareMessages(List<ValidationMessage> messages) {
    // Walking from the end means removing index i leaves the indices of entries still to visit
    // unchanged.
    for (int i = (messages.size() - 1); i >= 0; i--) {
      ValidationMessage message = messages.get(i);
      String msgCategory = message.getCategory();
      if (!(msgCategory == "LOAD_SOURCE")
          && !(msgCategory == "CONSOLE")
          && !(msgCategory == "PARTITION")) {
        continue;
      }
      messages.remove(i);
    }
  }

  @Override
  public List<ValidationMessage> validateProcessorPanel() {
    return validatePanel(6);
  }

  @Override
  public List<ValidationMessage> validateManagePoolsPanel() {
    return validatePanel(9);
  }

  @Override
  public List<ValidationMessage> validateNetworkPanel() {
    return validatePanel(4);
  }

  @Override
  public List<ValidationMessage> validateStoragePanel() {
    return validatePanel(7);
  }

  @Override
  public List<ValidationMessage> validateMemoryPanel() {
    return validatePanel(3);
  }

  @Override
  public List<ValidationMessage> validateConsolePanel() {
    return validatePanel(2);
  }

  @Override
  public List<ValidationMessage> validateInstallationPanel() {
    return validatePanel(8);
  }

  @Override
  public List<ValidationMessage> validatePartitionInfo() {
    return validatePanel(5);
  }

  @Override
  public List<ValidationMessage> validateHEA() {
    this.buildLVTModel(false);
    List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
    LPARConfig lparConfig = this.getLPARConfig();

    Validater validater = ApplicationContext.getInstance().getValidaterFactory()
        .getValidaterInstance(ValidaterNames.SYSTEM_HEA);
    try {
      validater.validate(lparConfig);
    } catch (ConfigException ex) {
      ValidationMessageUtils.addValidationMessagesToList(ex, this, messages);
    }
    return messages;
  }

  @Override
  public List<ValidationMessage> validateHEA(Part part) {
    this.buildLVTModel(false);
    List<ValidationMessage> messages = new ArrayList<ValidationMessage>();

    Validater_System_HEA validater = (Validater_System_HEA) ApplicationContext.getInstance()
        .getValidaterFactory().getValidaterInstance(ValidaterNames.SYSTEM_HEA);

    // The part must resolve to an HEA, or this cast throws ClassCastException.
    HEA hea = (HEA) InsulationToLVTConverter.resolvePart(part);
    try {
      validater.validate(hea);
    } catch (ConfigException ex) {
      ValidationMessageUtils.addValidationMessagesToList(ex, this, messages);
    }
    return messages;
  }

  @Override
  public List<ValidationMessage> validatePairing(String pairingType) {
    this.buildLVTModel(false);
    List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
    Validater_System_PairableIOACheck validaterPairing = (Validater_System_PairableIOACheck) ApplicationContext
        .getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.SYSTEM_PAIRABLE_IOA);
    LPARConfig lparConfig = this.getLPARConfig();
    try {
      validaterPairing.validate(lparConfig, pairingType);
    } catch (ConfigException ex) {
      ValidationMessageUtils.addValidationMessagesToList(ex, this, messages);
    }
    return messages;
  }

  @Override
  public List<ValidationMessage> validatePerformance() {
    // basically uses the default settings for the validater
    return validatePerformance((String) null);
  }

  @Override
  public List<ValidationMessage> validatePerformance(String pattern) {
    // utilize default settings with new pattern
    List<String> flags = new ArrayList<String>();
    // The defaults turn all three message kinds on; a flag left out of the list turns its kind
    // off.
    String[] vals = new String[] { "length-mismatch", "slot-under", "part-under" };
    Collections.addAll(flags, vals);

    return validatePerformance(pattern, flags);
  }

  @Override
  public List<ValidationMessage> validatePerformance(List<String> flags) {
    // apply new flags, using default pattern
    return validatePerformance((String) null, flags);
  }

  @Override
  public List<ValidationMessage> validatePerformance(String pattern, List<String> flags) {
    buildLVTModel(false);
    List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
    LPARConfig lparConfig = this.getLPARConfig();

    Validater validater = ApplicationContext.getInstance().getValidaterFactory()
        .getValidaterInstance(ValidaterNames.SYSTEM_SLOT_PERFORMANCE_CHECK);
    try {
      // The flags are applied only when the factory returns this validator type; otherwise they
      // have no effect.
      if (validater instanceof Validater_System_SlotPerformanceCheck) {
        Validater_System_SlotPerformanceCheck sVal = (Validater_System_SlotPerformanceCheck) validater;
        sVal.setLengthMessage(flags.contains("length-mismatch"));
        sVal.setSlotUnderUtilizedMessage(flags.contains("slot-under"));
        sVal.setPartUnderUtilizedMessage(flags.contains("part-under"));
      }
      validater.validate(lparConfig);
    } catch (ConfigException ex) {
      ValidationMessageUtils.addValidationMessagesToList(ex, this, messages);
    }
    return messages;
  }


}

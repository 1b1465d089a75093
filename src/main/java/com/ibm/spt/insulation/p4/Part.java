package com.ibm.spt.insulation.p4;

import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A part identified by feature and name. Parts made by getPart are cached per operating system as
 * prototypes, and callers only ever receive copies.
 */
public class Part extends AbstractInsulationObject {

  protected static final SingleProperty NAME;
  protected static final SingleProperty CATEGORY;
  protected static final SingleProperty FEATURE;
  protected static final SingleProperty PARTITION;
  protected static final SingleProperty SWITCHABLE;
  protected static final SingleProperty CONTROLLER;
  protected static final SingleProperty ORIGIN_OS;
  protected static final SingleProperty DEVICE_CLASS;
  protected static final SingleProperty EXISTS;

  private static final Property[] PROPS;
  /**
   * Prototype parts keyed by operating system, then by feature. The embedded and
   * additional-feature factories use a null key. This outer map and the per-OS maps are read and
   * written under this outer map's lock.
   */
  private static final Map<OperatingSystem, Map<String, Part>> osMap_ =
    new HashMap<OperatingSystem, Map<String, Part>>();
  
  static {
    NAME = generateProperty(Part.class, "NAME", String.class, true);
    CATEGORY = generateProperty(Part.class, "CATEGORY", String.class, true);
    FEATURE = generateProperty(Part.class, "FEATURE", String.class, true);
    PARTITION = generateProperty(Part.class, "PARTITION", Partition.class, false, false);
    SWITCHABLE = generateProperty(Part.class, "SWITCHABLE", Switchable.class, false);
    CONTROLLER = generateProperty(Part.class, "CONTROLLER", Slot.class, false, false);
    ORIGIN_OS = generateProperty(Part.class, "ORIGIN_OS", OperatingSystemImpl.class, true);
    DEVICE_CLASS = generateProperty(Part.class, "DEVICE_CLASS", String.class, true);
    EXISTS = generateProperty(Part.class, "EXISTS", Boolean.class, false);

    PROPS = new Property[] {
      NAME, CATEGORY, FEATURE, PARTITION, SWITCHABLE, CONTROLLER, ORIGIN_OS, DEVICE_CLASS, EXISTS
    };
  }

  protected boolean isAdditionalFeature_ = false;

  /**
   * Cached under a null operating system. getPart already returns a copy, and this copies it once
   * more.
   */
  protected static Part createEmbeddedPart(String feature, String name) {
    return ((Part)getPart(name, "spt_embedded_category", feature, null).copy());
  }

  /**
   * The controller, switchable and partition values are locked on this copy, so setting them is
   * refused with the given messages. The flag is carried to new instances by newInstance.
   */
  protected static Part createAdditionalFeaturePart(String feature, String name) {
    Part part = (Part)getPart(name, "spt_additional_feature_category", feature,
                              null).copy();
    final String message = "This part is an additional feature and cannot have a controller.";
    part.lock(Part.CONTROLLER, message);
    //Must lock switching/partitions
    part.lock(Part.SWITCHABLE, "This part is an additional feature and " +
      "cannot be marked switchable.");
    part.lock(Part.PARTITION, "This part is an additional feature and cannot be assigned a " +
      "partition.");
    part.isAdditionalFeature_ = true;
    return part;
  }

  /**
   * Built fresh on every call and never placed in the cache.
   */
  public static Part createUnknownPart(String name, String feature) {
    return new Part(name, "spt_unknown_category", feature, null);
  }

  protected static Part createUnsupportedPart(String name, String feature) {
    return new Part(name, "spt_unsupported_category", feature, null);
  }

  public P4System getParentSystem() {
    return null;
  }

  /**
   * Type 0 gives the feature as the ID. Any other type gives null.
   */
  public String getStringID(int type, List<? extends Property> excludedProperties) {
    switch (type) {
      case 0:
        return getFeature();
      case 1:
        return null;
    }

    return null;
  }

  protected boolean isUnsupported() {
    String category = this.getCategory();
    return (category != null) &&
          (category.equals("spt_unsupported_category"));
  }

  protected boolean isUnknown() {
    String category = this.getCategory();
    return (category != null) &&
          (category.equals("spt_unknown_category"));
  }

  /**
   * Lookup only. A missing per-OS map is created empty, but no part is ever added. Returns null
   * for an uncached feature; otherwise a copy, so the cached prototype is never handed out.
   */
  protected static Part getPart(String feature, OperatingSystem os) {
    Part part = null;
    Map<String, Part> map = null;

    //Look up the part map for this OS, creating it if needed
    synchronized (osMap_) {
      map = osMap_.get(os);

      if (map == null) {
        map = new HashMap<String, Part>();
        osMap_.put(os, map);
      }
      part = map.get(feature);
    }

    if (part != null) {
      part = (Part)part.copy();
    }
    return part;
  }

  /**
   * The first call for an OS and feature builds the prototype from its own arguments. Later calls
   * get a copy with category, name and origin OS overwritten by their arguments. Every other
   * property, such as DEVICE_CLASS or EXISTS, comes from the prototype.
   */
  protected static Part getPart(String name, String category, String feature, OperatingSystem os) {
    Part part = null;
    Map<String, Part> map = null;
    boolean isPartInsulated = true;

    //Look up the part map for this OS, creating it if needed
    synchronized (osMap_) {
      map = osMap_.get(os);

      if (map == null) {
        map = new HashMap<String, Part>();
        osMap_.put(os, map);
      }
      part = map.get(feature);

      if (part == null) {
        isPartInsulated = false;
        part = new Part(name, category, feature, os);
        map.put(feature, part);
      }
    }

    Part ret = (Part)part.copy();

    //If we just created this part we don't need to reset anything
    if (isPartInsulated) {
      ret.setInternal(CATEGORY, category);
      ret.setInternal(NAME, name);
      ret.setInternal(ORIGIN_OS, os);
    }
    return ret;
  }

  /**
   * Every property gets an explicit start value. EXISTS starts as false rather than null.
   */
  private Part(String name, String category, String feature, OperatingSystem os) {
    super(PROPS);
    setInternal(NAME, name);
    setInternal(CATEGORY, category);
    setInternal(FEATURE, feature);
    setInternal(PARTITION, null);
    setInternal(SWITCHABLE, null);
    setInternal(CONTROLLER, null);
    setInternal(ORIGIN_OS, os);
    setInternal(EXISTS, Boolean.FALSE);
  }

  /**
   * Used by newInstance. No property is set here.
   */
  private Part() {
    super(PROPS);
  }

  protected Part newInstance() {
    Part p = new Part();
    // isAdditionalFeature_ is a plain field outside PROPS, so it is copied by hand to keep it on
    // new instances.
    p.isAdditionalFeature_ = this.isAdditionalFeature_;
    return p;
  }

  /**
   * SWITCHABLE and PARTITION exclude each other. Setting either to a non-null value clears the
   * other; setting null leaves the other alone.
   */
  protected void postSet(Property prop, Object val) {
    if (val != null) {
      if (prop == SWITCHABLE) {
        setInternal(PARTITION, null);
      } else if (prop == PARTITION) {
        setInternal(SWITCHABLE, null);
      }
    }
  }

  public String toString() {
    return this.getName() + "[feature=" + this.getFeature() + ";category=" +
      this.getCategory() + "]";
  }

  /**
   * Equivalence compares only feature and name. Category, origin OS and all other properties are
   * ignored.
   */
  public boolean isEquivalentTo(Part item) {
    return (isEquivalentTo(item.getFeature(), item.getName()));
  }

  public boolean isEquivalentTo(String feature, String name) {
    boolean result = this.getFeature().equals(feature) && (this.getName().equals(name));
    return (result);
  }

  /**
   * Determines whether this part would still need a controller if it were
   * placed in the given slot. The slot is emptied on a copy of the system and
   * the available controllers for this part are queried there.
   *
   * Returns true if either argument is null.
   */
  public boolean wouldPartRequireController(Slot requiredController,
                                            P4System partitionedPartSystem) {
    boolean retVal = true;

    if ((requiredController != null) && (partitionedPartSystem != null)) {

      //Get system we are modifying
      P4System system = (P4System)partitionedPartSystem.copy();

      // The slot is found on the copy by backplane name and slot name within the matching unit. It
      // is null when no unit matches.
      Slot controllerCopy = null;
      Backplane bp = requiredController.getBackplane();
      Unit unit = system.findMatchingUnit(bp.getUnit());
      String bpName = bp.getName();
      String slotName = requiredController.getName();
      controllerCopy = (unit == null) ? null : unit.getSlot(bpName, slotName);

      //Empty the matching slot on the copy
      system.removePartsRecursive(controllerCopy, true, true);
      
      //Check if part can be controlled
      Object[] controllerList = system.getAvailableControllers(this, controllerCopy);
      //The part can be controlled.  This part requires a controller
      if (controllerList != null) {
        // Any non-null result counts as controllable, even an empty array.
        retVal = true;
      } else {
        //The part cannot be controlled.  This part requires no controllers.
        retVal = false;
      }
    }
    return (retVal);
  }

  
  /**
   * True only when the controller slot holds a part equivalent to the part in one of the listed
   * controller slots for this part. Those slots are found on a copy of the system with the given
   * slot emptied, and the caller's system is left as it was.
   */
  public boolean canPartBeControlledBySlot(Slot controller,
                                           Slot part,
                                           P4System partitionedPartSystem) {
    boolean retVal = false;

    if ((controller != null) && (partitionedPartSystem != null)) {

      Part mySlotPart = controller.getPart();
      if (mySlotPart == null) {
        return (false);
      }

      //Get system we are modifying
      P4System system = (P4System)partitionedPartSystem.copy();

      Slot slotCopy = null;
      Backplane bp = part.getBackplane();
      Unit unit = system.findMatchingUnit(bp.getUnit());
      String bpName = bp.getName();
      String slotName = part.getName();
      slotCopy = (unit == null) ? null : unit.getSlot(bpName, slotName);

      //Part copy
      Part partCopy = (Part)this.copy();

      //Remove controllee from system
      system.removePartsRecursive(slotCopy, true, true);
      
      //Check against list of slots it possibly can be installed in
      //If it is not part of the new list it cannot be a valid
      //controller
      Object controllerList_[] = system.getAvailableControllers(partCopy, slotCopy);
      if ((controllerList_ == null) || (controllerList_.length < 1)) {
        return (false);
      }

      // Only the first element is examined. It is expected to be a List of Slot objects.
      if (!(controllerList_[0] instanceof List)) {
        return (false);
      }

      boolean found = false;
      List controllerList = (List)controllerList_[0];
      for(int ii=0; ii<controllerList.size(); ii++) {
        //This list contains slots.  The slot list will provide us with
        //the list we will need to check against
        Slot cc = (Slot)controllerList.get(ii);
        Part cp = cc.getPart();
        if (mySlotPart.isEquivalentTo(cp)) {
          found = true;
        }
      }
      retVal = (found) ? true : false;
    }
    return (retVal);
  }

  //This method will ensure that a controller of the slots part
  //can control all of the parts its slot is currently supporting
  public boolean canPartControlSamePartsAsControllingSlot(Slot controlleePart,
                                                          P4System partitionedPartSystem) {
    // Returns true when the slot resolves to nothing on the copy or controls no slots. Returns
    // false when the slot is null.
    boolean retVal = true;
    if (controlleePart == null) {
      return (false);
    }

    //Get system we are modifying
    P4System system = (P4System)partitionedPartSystem.copy();

    Slot controlleePartCopy = null;
    Backplane bp = controlleePart.getBackplane();
    Unit unit = system.findMatchingUnit(bp.getUnit());
    String bpName = bp.getName();
    String slotName = controlleePart.getName();
    controlleePartCopy = (unit == null) ? null : unit.getSlot(bpName, slotName);

    //Get controllees
    List controllees = (controlleePartCopy == null) ? null : controlleePartCopy.getControlleeSlots(system);

    //Nothing is controlled by this slot
    if ((controlleePartCopy == null) || (controllees == null) || (controllees.isEmpty())) {
      return (retVal);
    }

    //Get controller part
    Part controllerPart = controlleePartCopy.getPart();
    // The part that replaces the slot's part keeps that part's existing controller.
    Slot controller = controllerPart.getController();

    //Model the controller as "this" part.
    Part partCopy = (Part)this.copy();
    // These are cleared so the copy placed in the slot brings no controller, partition or
    // switchable setting from this part.
    partCopy.setController(null);
    partCopy.setPartition(null);
    partCopy.setSwitchable(null);
    system.replacePart(partCopy, controlleePartCopy, controller, false);

    // Each controllee is removed from the copy, and removals build up across iterations. A
    // stripped copy of its part is then checked against the slot that now holds this part. The
    // first failure returns false.
    for(int ii=0; ii<controllees.size(); ii++) {
      Slot controllee = (Slot)controllees.get(ii);

      Part controlleePartNoController = controllee.getPart();
      if (controlleePartNoController != null) {
        Part cp2 = (Part)controlleePartNoController.copy();
        cp2.setController(null);
        cp2.setPartition(null);
        cp2.setSwitchable(null);
        system.removePartsRecursive(controllee, true, true);

        //Verify the controllee can still be controlled by the slot
        if (!cp2.canPartBeControlledBySlot(controlleePartCopy, controllee, system)) {
          return (false);
        }
      }
    }
    return (retVal);
  }

  public boolean isPartValidForControllerOS(Part controller,
                                            Unit controllerUnit,
                                            P4System CSFSystem) 
  {
    boolean retVal = true;
    OperatingSystem os;

    // A null controller gives false.
    if (controller == null) {
      return (false);
    }

    // The OS comes from the partition of the part at the top of the controller chain. If that part
    // has no partition, the controller's origin OS is used. If there is no OS at all, the result
    // is true.
    Partition owningPartition = controller.getTopLevelControllerPartition();
    if (owningPartition == null) {
      os = controller.getOriginOS();
      if (os == null) {
        return (retVal);
      }
    } else {
      os = owningPartition.getOperatingSystem();
    }

    //This part must be available for the controller's OS
    retVal = this.isPartValidForOS(CSFSystem, controllerUnit, os);
    return (retVal);
  }

  /**
   * False when the system or the OS is null. Otherwise true only when a part with the same feature
   * and name is in the available-part list for the unit and OS.
   */
  public boolean isPartValidForOS(P4System CSFSystem, Unit controllerUnit, OperatingSystem osToCheck) {
    boolean retVal = false;

    if ((CSFSystem != null) && (osToCheck != null)) {
      List partsForCurrentOS = CSFSystem.getAvailableParts(controllerUnit, osToCheck);

      if (partsForCurrentOS != null) {
        for (int ii = 0; ii < partsForCurrentOS.size(); ii++) {
          Part controllerList = (Part)partsForCurrentOS.get(ii);

          //Part is available for this OS
          if (this.isEquivalentTo(controllerList)) {
            return (true);
          }
        }
      }
      retVal = false;
    }
    return (retVal);
  }

  /**
   * Follows controller slots upward until it reaches a part with no controller. Returns this part
   * when it has no controller.
   */
  public Part getTopLevelControllerPart() {
    Part mySlotPart = this;
    Slot c = mySlotPart.getController();

    while (c != null) {
      mySlotPart = c.getPart();
      c = mySlotPart.getController();
    }
    return (mySlotPart);
  }

  public Partition getTopLevelControllerPartition() {
    Part mySlotPart = this.getTopLevelControllerPart();
    return (mySlotPart.getPartition());
  }

  public String getCategory() {
    return getValueAsString(CATEGORY);
  }

  public Slot getController() {
    return (Slot)getValue(CONTROLLER);
  }

  public void setController(Slot controller) {
    setValue(CONTROLLER, controller);
  }

  public String getDeviceClass() {
    return getValueAsString(DEVICE_CLASS);
  }

  protected void setDeviceClass(String deviceClass) {
    setInternal(DEVICE_CLASS, deviceClass);
  }

  public Boolean getExists() {
    return (Boolean)getValue(EXISTS);
  }

  public boolean isExists() {
    return getValueAsBoolean(EXISTS);
  }

  public void setExists(Boolean exists) {
    setValue(EXISTS, exists);
  }

  public String getFeature() {
    return getValueAsString(FEATURE);
  }

  public String getName() {
    return getValueAsString(NAME);
  }

  public OperatingSystem getOriginOS() {
    return (OperatingSystem)getValue(ORIGIN_OS);
  }

  public Partition getPartition() {
    return (Partition)getValue(PARTITION);
  }

  public void setPartition(Partition partition) {
    setValue(PARTITION, partition);
  }

  public Switchable getSwitchable() {
    return (Switchable)getValue(SWITCHABLE);
  }

  public void setSwitchable(Switchable switchable) {
    setValue(SWITCHABLE, switchable);
  }
}

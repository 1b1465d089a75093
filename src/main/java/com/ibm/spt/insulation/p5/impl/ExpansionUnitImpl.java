/*
 * Models an expansion unit of a P5 system as a set of typed properties, and pairs it with a unit
 * in another system so both systems can share it. Sharing first runs the whole operation on copies
 * of both systems in a new plan. Only if that run returns no errors does it apply the share to the
 * live objects: each unit then points at the other through SHARED_UNIT, and both record the same
 * OWNER. Unsharing keeps the owner's unit, removes the other side's unit group and copies its
 * embedded parts back. Sharability and IASP support are fixed at construction and lock related
 * properties when false.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.SystemPlanSetter;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.ExpansionUnitSetter;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.PackageFeature;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.PartSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.SlotSetter;
import com.ibm.spt.insulation.p5.UnitGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExpansionUnitImpl
  extends AbstractUnit
  implements ExpansionUnitSetter
{
  protected static final SingleProperty PACKAGE_FEATURE = generateProperty(ExpansionUnitImpl.class, "PACKAGE_FEATURE", PackageFeature.class, false);
  protected static final SingleProperty SHARABLE = generateProperty(ExpansionUnitImpl.class, "SHARABLE", Boolean.class, true);
  
  /**
   * SHARED_UNIT and OWNER hold the pairing between two units. checkRange refuses a SHARED_UNIT
   * value that is this unit's own system object.
   */
  protected static final SingleProperty SHARED_UNIT = generateProperty(ExpansionUnitImpl.class, "SHARED_UNIT", ExpansionUnit.class, false, false);
  protected static final SingleProperty OWNER = generateProperty(ExpansionUnitImpl.class, "OWNER", P5System.class, false, false);
  protected static final SingleProperty SUPPORTS_IASP = generateProperty(ExpansionUnitImpl.class, "SUPPORTS_IASP", Boolean.class, true);
  protected static final SingleProperty IASP = generateProperty(ExpansionUnitImpl.class, "IASP", Boolean.class, false);
  
  /**
   * Both constructors hand this same array to the superclass, so every instance carries exactly
   * these properties.
   */
  private static final Property[] PROPS = { UNIT_GROUP, TYPE, MODEL, DESCRIPTION, LABEL, 
    BACKPLANES, PACKAGE_FEATURE, SHARED_UNIT, OWNER, 
    SHARABLE, SUPPORTS_IASP, IASP, INVENTORY_STATUS, 
    SERIAL_NUMBER, COMMENTS };
  
  /**
   * setShared runs last because it reaches the system through the unit group, which the superclass
   * call has just stored. It may lock SHARED_UNIT and OWNER, which the lines above have already
   * set to null.
   */
  public ExpansionUnitImpl(UnitGroup unitGroup, String type, String model, String description, String label, List<Backplane> backplanes, boolean supportsIASP, boolean alwaysAcceptOrphanParts)
  {
    super(unitGroup, type, model, description, label, backplanes, PROPS, alwaysAcceptOrphanParts);
    
    setPackageFeature(null);
    
    setSharedUnit(null);
    setOwner(null);
    setSupportsIASP(supportsIASP);
    setIASP(Boolean.valueOf(false));
    
    setShared();
  }
  
  /**
   * The data source decides whether the drawer can be shared with its own system. On false,
   * setSharable locks the pairing properties.
   */
  public void setShared()
  {
    boolean sharable = true;
    
    P5System system = getUnitGroup().getSystem();
    DataSource dataSource = system.getDataSource();
    if (!dataSource.canShareDrawer(system, this)) {
      sharable = false;
    }
    setSharable(sharable);
  }
  
  /**
   * Leaves every property unset. isSharable, isIASP and supportsIASP treat a null value as false.
   */
  public ExpansionUnitImpl()
  {
    super(PROPS);
  }
  
  public P5System getParent()
  {
    return getUnitGroup().getSystem();
  }
  
  /**
   * A shared unit that is not on the owner's side reports the owner as its parent system. For
   * example, a unit in system B shared from owner A returns A, while A's own unit returns its
   * group's parent system.
   */
  public com.ibm.spt.insulation.System getParentSystem()
  {
    if ((!isShared()) || (isOwner())) {
      return getUnitGroup().getParentSystem();
    }
    return getOwner();
  }
  
  public boolean isShared()
  {
    return getSharedUnit() != null;
  }
  
  public boolean isOwner()
  {
    // Compares references. An unshared unit has a null owner, so this is false unless getParent is
    // also null.
    return getParent() == getOwner();
  }
  
  public P5System getSharedSystem()
  {
    ExpansionUnit sharedUnit = getSharedUnit();
    P5System sharedSystem = null;
    if (sharedUnit != null) {
      sharedSystem = sharedUnit.getParent();
    }
    return sharedSystem;
  }
  
  /**
   * Returns null on success, or a list of messages. The share is first tried on copies; only after
   * that passes is any existing pairing undone and the share applied to the live units.
   */
  @Deprecated
  public List<ValidationMessage> shareToSystem(P5System systemToShareTo)
  {
    List<ValidationMessage> errors = null;
    if (systemToShareTo == null) {
      throw new NullPointerException("systemToShareTo");
    }
    if (!isSharable()) {
      return validationMessageList("Unit is not a shareable unit.");
    }
    errors = testShareToSystem(systemToShareTo);
    if ((errors != null) && (!errors.isEmpty())) {
      return errors;
    }
    if (isShared()) {
      unshare();
    }
    return shareToSystemInternal(systemToShareTo);
  }
  
  private List<ValidationMessage> validationMessageList(String message)
  {
    List<ValidationMessage> messages = new ArrayList<>();
    messages.add(ValidationMessage.createErrorMessage(message, this));
    return messages;
  }
  
  private List<ValidationMessage> validationMessageList(ValidationMessage message)
  {
    List<ValidationMessage> messages = new ArrayList<>();
    messages.add(message);
    return messages;
  }
  
  /**
   * Looks in system2 for the unit group with the same LVT name, via the data source. That group
   * must hold exactly one unit. Both units are linked to each other with system1 as owner. The
   * group is then added to system2 and given default parts. Phantom slots are cleared on both
   * sides last, after the links exist.
   */
  @Deprecated
  private List<ValidationMessage> shareToSystemInternal(P5System system2)
  {
    UnitGroup unitGroup = getUnitGroup();
    P5System system1 = unitGroup.getSystem();
    
    ValidationMessage invalidReason = system1.okayToShare(system2, this);
    if (invalidReason != null) {
      return validationMessageList(invalidReason);
    }
    DataSource ds = system1.getDataSource();
    UnitGroup unitGroup2 = ds.getExpansionUnitGroup(system2, unitGroup.getLVTName());
    if (unitGroup2 == null) {
      return validationMessageList("Unit group can not be shared.");
    }
    if (unitGroup2.getUnits().size() != 1) {
      return validationMessageList("Unit group that contains multiple units can not be shared.");
    }
    ExpansionUnitImpl unit2 = (ExpansionUnitImpl)unitGroup2.getUnit(0);
    
    setSharedUnit(unit2);
    setOwner(system1);
    
    unit2.setSharedUnit(this);
    unit2.setOwner(system1);
    
    unit2.setUserDefinedName(getUserDefinedName());
    
    ((P5SystemSetter)system2).addExpansionUnitGroup(unitGroup2);
    ((P5SystemSetter)system2).createDefaultParts(unitGroup2);
    
    clearPhantomSlots();
    unit2.clearPhantomSlots();
    
    return null;
  }
  
  /**
   * Copies the owning system and the target system into a fresh plan and finds this unit's match
   * in the owner copy. It unshares and shares that copy, then returns either the internal errors
   * or the expansion-unit errors that the target copy now reports.
   */
  @Deprecated
  private List<ValidationMessage> testShareToSystem(P5System system2)
  {
    P5System owningSystem = getOwningSystem();
    
    SystemPlan plan = ILayerFactory.createSystemPlan();
    
    P5System ownerCopy = (P5System)owningSystem.copy();
    ((SystemPlanSetter)plan).addSystem(ownerCopy);
    
    ExpansionUnit ownerUnit = (ExpansionUnit)ownerCopy.findMatchingUnit(this);
    
    P5System toShareToCopy = (P5System)system2.copy();
    ((SystemPlanSetter)plan).addSystem(toShareToCopy);
    
    ((ExpansionUnitImpl)ownerUnit).unshare();
    List<ValidationMessage> errors = ((ExpansionUnitImpl)ownerUnit).shareToSystemInternal(toShareToCopy);
    if (errors != null) {
      return errors;
    }
    return toShareToCopy.getExpansionUnitErrorMessages();
  }
  
  /**
   * Returns false when not shared or when no owner is recorded. The surviving unit is always the
   * one in the owner's system, and the other unit's group is removed from its system. Only the
   * survivor's SHARED_UNIT and OWNER are reset. Embedded parts are copied from the removed unit,
   * and VIOS references are then stripped from it.
   */
  @Deprecated
  public boolean unshare()
  {
    ExpansionUnitImpl unit2 = getSharedUnit();
    if (unit2 == null) {
      return false;
    }
    P5System system2 = getOwner();
    if (system2 == null) {
      return false;
    }
    UnitGroup unitGroup = getUnitGroup();
    P5SystemSetter system = (P5SystemSetter)(unitGroup.getSystem());
    
    ExpansionUnitImpl ownedUnit = null;
    ExpansionUnitImpl sharedUnit = null;
    // This unit lives in the owner system, so it survives and its partner is the one removed.
    if (system == system2)
    {
      UnitGroup unitGroup2 = unit2.getUnitGroup();
      P5SystemSetter system2Setter = (P5SystemSetter)(unitGroup2.getSystem());
      
      system2Setter.removeExpansionUnitGroup(unitGroup2);
      ownedUnit = unit2;
      sharedUnit = this;
    }
    else
    {
      system.removeExpansionUnitGroup(unitGroup);
      ownedUnit = this;
      sharedUnit = unit2;
    }
    sharedUnit.setSharedUnit(null);
    sharedUnit.setOwner(null);
    
    updatePhantomSlotsForUnshare(sharedUnit);
    
    updateEmbeddedSlotsForUnshare(ownedUnit, sharedUnit);
    
    ownedUnit.removeVIOSEntityReferences();
    
    return true;
  }
  
  /**
   * Only slots that are non-phantom, embedded and occupied are carried over. A slot whose
   * backplane and slot name have no match in the surviving unit is skipped.
   */
  private void updateEmbeddedSlotsForUnshare(ExpansionUnitImpl ownedUnit, ExpansionUnitImpl sharedUnit)
  {
    P5System sharedUnitSystem = sharedUnit.getUnitGroup().getSystem();
    
    List<Slot> slots = ownedUnit.getSlots();
    for (int i = 0; i < slots.size(); i++)
    {
      Slot slot = slots.get(i);
      if ((!slot.isPhantom()) && (slot.isEmbedded()) && (!slot.isEmpty()))
      {
        Slot correspondingSlot = getCorrespondingSlot(sharedUnit, slot);
        if (correspondingSlot != null) {
          assignPartForUnshare(slot, correspondingSlot, sharedUnitSystem);
        }
      }
    }
  }
  
  private Slot getCorrespondingSlot(ExpansionUnitImpl sharedUnit, Slot slot)
  {
    Backplane backplane = slot.getBackplane();
    String slotName = slot.getName();
    return sharedUnit.getSlot(backplane.getName(), slotName);
  }
  
  /**
   * The partition is set on the part read back from the target slot after setPart, not on the
   * local copy reference.
   */
  private void assignPartForUnshare(Slot slot, Slot correspondingSlot, P5System sharedUnitSystem)
  {
    Part part = slot.getPart();
    Part partCopy = (Part)part.copy();
    ((SlotSetter)correspondingSlot).setPart(partCopy);
    
    Partition newPartition = getPartitionForUnsharedPart(part, sharedUnitSystem, correspondingSlot);
    Part newPart = correspondingSlot.getPart();
    ((PartSetter)newPart).setPartition(newPartition);
  }
  
  /**
   * A null partition stays null, and the unassigned partition is kept as is. Otherwise a partition
   * is picked from those the surviving system accepts for the target slot, and null is returned
   * when there are none.
   */
  private Partition getPartitionForUnsharedPart(Part part, P5System sharedUnitSystem, Slot correspondingSlot)
  {
    Partition oldPartition = part.getPartition();
    if (oldPartition == null) {
      return null;
    }
    if (oldPartition == PartitionImpl.UNASSIGNED_PARTITION) {
      return oldPartition;
    }
    // Example: if the valid partitions are P1 and P2, and only P2 has the old partition's OS
    // version, P2 is chosen; if neither matches, P1 is chosen.
    List<Partition> validPartitions = sharedUnitSystem.getValidPartitions(correspondingSlot);
    if ((validPartitions == null) || (validPartitions.isEmpty())) {
      return null;
    }
    // Prefer a partition running the same OS version, else fall back to the first valid one
    String osVersion = getOSVersion(oldPartition);
    for (int i = 0; i < validPartitions.size(); i++)
    {
      Partition partition = validPartitions.get(i);
      String partitionOsVersion = getOSVersion(partition);
      if (osVersion.equals(partitionOsVersion)) {
        return partition;
      }
    }
    return validPartitions.get(0);
  }
  
  /**
   * The unassigned partition has no operating system to ask. It gets a fixed label, so the version
   * comparison can still match two unassigned partitions.
   */
  String getOSVersion(Partition partition)
  {
    String osVersion;
    if (partition == PartitionImpl.UNASSIGNED_PARTITION)
    {
      osVersion = "Unassigned";
    }
    else
    {
      osVersion = partition.getOperatingSystem().getVersion();
    }
    return osVersion;
  }
  
  /**
   * Phantom slots of the surviving unit lose any blocking set while it was shared, for example the
   * self-block set by updatePhantomSlots.
   */
  private void updatePhantomSlotsForUnshare(ExpansionUnitImpl sharedUnit)
  {
    for (Slot slot : sharedUnit.getSlots()) {
      if (slot.isPhantom())
      {
        SlotSetter slotSetter = (SlotSetter)slot;
        slotSetter.setBlockedBy(null);
      }
    }
  }
  
  /**
   * The LVT model is rebuilt before the scan, so isPhantom is read against the rebuilt model. Each
   * phantom slot is then emptied.
   */
  public void clearPhantomSlots()
  {
    UnitGroup unitGroup = getUnitGroup();
    P5SystemSetter systemSetter = (P5SystemSetter)unitGroup.getSystem();
    systemSetter.buildLVTModel(true);
    Iterator<?> backplanes = getBackplanes().iterator();
    while (backplanes.hasNext()) {
      Backplane backplane = (Backplane)backplanes.next();
      for (Slot slot : backplane.getSlots()) {
        if (slot.isPhantom())
        {
          SlotSetter slotSetter = (SlotSetter)slot;
          slotSetter.setPart(null);
        }
      }
    }
  }
  
  /**
   * Does nothing for an unshared unit. Only slots marked dynamic phantom in the LVT model change:
   * a phantom slot blocks itself, otherwise any block is cleared.
   */
  public void updatePhantomSlots()
  {
    if (isShared())
    {
      Tower unit = InsulationToLVTConverter.resolveUnit(this);
      Iterator<?> backplanes = getBackplanes().iterator();
      while (backplanes.hasNext()) {
        Backplane backplane = (Backplane)backplanes.next();
        for (Slot slot : backplane.getSlots())
        {
          PartSlot lvtSlot = InsulationToLVTConverter.resolveLVTSlot(slot, unit);
          if (lvtSlot.isDynamicPhantom()) {
            if (lvtSlot.isPhantom())
            {
              SlotSetter slotSetter = (SlotSetter)slot;
              slotSetter.setBlockedBy(slot);
            }
            else
            {
              SlotSetter slotSetter = (SlotSetter)slot;
              slotSetter.setBlockedBy(null);
            }
          }
        }
      }
    }
  }
  
  /**
   * Clears both kinds of VIOS reference on every slot of every backplane, whether or not the slot
   * holds a part.
   */
  private void removeVIOSEntityReferences()
  {
    List<?> backplanes = getBackplanes();
    for (int i = 0; i < backplanes.size(); i++)
    {
      Backplane backplane = (Backplane)backplanes.get(i);
      List<Slot> slots = backplane.getSlots();
      for (int slotIndex = 0; slotIndex < slots.size(); slotIndex++)
      {
        Slot slot = slots.get(slotIndex);
        SlotSetter slotSetter = (SlotSetter)slot;
        slotSetter.removeVIOSEntityReferences(false);
        slotSetter.removeLVTVIOSEntityReferences();
      }
    }
  }
  
  protected ExpansionUnitImpl newInstance()
  {
    return new ExpansionUnitImpl();
  }
  
  public String toString()
  {
    return "ExpansionUnit[" + getType() + "/" + getModel() + "/" + getFeature() + "/" + getPackageFeature() + "/" + getOwner() + " (" + getDescription() + ")/(" + getLabel() + ")]";
  }
  
  /**
   * Example: "ABC-12-IASP" loses the suffix to become "ABC-12", and the text after the last dash
   * gives 12. "ABC", or "ABC-X" where the tail is not a number, gives -1.
   */
  public int getFrameIDFromName(String name)
  {
    if (name.endsWith("-IASP")) {
      name = name.substring(0, name.length() - "-IASP".length());
    }
    int dash = name.lastIndexOf('-');
    if (dash == -1) {
      return -1;
    }
    try
    {
      return Integer.parseInt(name.substring(dash + 1));
    }
    catch (NumberFormatException e) {}
    return -1;
  }
  
  /**
   * Example: "ABC-12-IASP" gives "ABC". "ABC-X" and "ABC-" come back unchanged because no digit
   * follows the dash. Only the first character after the dash is checked, so "ABC-1X" gives "ABC"
   * even though getFrameIDFromName returns -1 for it.
   */
  public String getBaseUnitName(String fullName)
  {
    String name = fullName;
    if (name.endsWith("-IASP")) {
      name = name.substring(0, name.length() - "-IASP".length());
    }
    int dash = name.lastIndexOf('-');
    if (dash < 0) {
      return name;
    }
    if ((dash + 1 >= name.length()) || (!Character.isDigit(name.charAt(dash + 1)))) {
      return name;
    }
    return name.substring(0, dash);
  }
  
  /**
   * Every property other than SHARED_UNIT always passes.
   */
  protected boolean checkRange(Property property, Object newValue)
  {
    if ((property == SHARED_UNIT) && (newValue != null) && (newValue == getUnitGroup().getSystem())) {
      return false;
    }
    return true;
  }
  
  public PackageFeature getPackageFeature()
  {
    return (PackageFeature)getValue(PACKAGE_FEATURE);
  }
  
  public void setPackageFeature(PackageFeature packageFeature)
  {
    setInternal(PACKAGE_FEATURE, packageFeature);
  }
  
  public Boolean getSharable()
  {
    return (Boolean)getValue(SHARABLE);
  }
  
  /**
   * A null flag, as left by the no-arg constructor, counts as not sharable.
   */
  public boolean isSharable()
  {
    Boolean sharable = getSharable();
    if (sharable == null) {
      return false;
    }
    return sharable.booleanValue();
  }
  
  /**
   * When false, both pairing properties are locked with a reason before the flag is stored.
   */
  private void setSharable(boolean sharable)
  {
    if (!sharable)
    {
      lock(SHARED_UNIT, "Expansion unit not sharable.");
      lock(OWNER, "Expansion unit not sharable.");
    }
    setInternal(SHARABLE, Boolean.valueOf(sharable));
  }
  
  public ExpansionUnitImpl getSharedUnit()
  {
    return (ExpansionUnitImpl)getValue(SHARED_UNIT);
  }
  
  public void setSharedUnit(ExpansionUnit sharedFrame)
  {
    setInternal(SHARED_UNIT, sharedFrame);
  }
  
  public P5System getOwner()
  {
    return (P5System)getValue(OWNER);
  }
  
  public void setOwner(P5System owner)
  {
    setInternal(OWNER, owner);
  }
  
  public boolean canSetIASP()
  {
    return canSet(IASP);
  }
  
  public Boolean getIASP()
  {
    return (Boolean)getValue(IASP);
  }
  
  public boolean isIASP()
  {
    Boolean iasp = getIASP();
    if (iasp == null) {
      return false;
    }
    return iasp.booleanValue();
  }
  
  public Boolean getSupportsIASP()
  {
    return (Boolean)getValue(SUPPORTS_IASP);
  }
  
  public boolean supportsIASP()
  {
    Boolean iasp = getSupportsIASP();
    if (iasp == null) {
      return false;
    }
    return iasp.booleanValue();
  }
  
  /**
   * A unit without IASP support has IASP locked with a reason before SUPPORTS_IASP is set to
   * FALSE.
   */
  private void setSupportsIASP(boolean supportsIASP)
  {
    if (supportsIASP)
    {
      setInternal(SUPPORTS_IASP, Boolean.TRUE);
    }
    else
    {
      lock(IASP, "Expansion unit cannot be an IASP unit.");
      setInternal(SUPPORTS_IASP, Boolean.FALSE);
    }
  }
  
  public void setIASP(Boolean iasp)
  {
    setInternal(IASP, iasp);
  }
  
  /**
   * Lets a caller lock IASP with its own reason, independent of IASP support.
   */
  public void lockIASP(String reason)
  {
    lock(IASP, reason);
  }
}

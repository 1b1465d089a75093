/*
 * Models one slot on a backplane: its name, type, physical attributes, the part it holds and the
 * slot that blocks it. All state lives in generated properties kept by the
 * AbstractInsulationObject base. Most queries climb the backplane, then its unit, unit group and
 * system, and none of these hops is null-checked. Controllee queries scan the system unit group
 * and then each expansion unit group, matching each part's controller or enabler to this object by
 * identity. Setting PART is validated and linked back in checkRange, and HEA slots load adapter
 * settings in preSet.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.macro.VirtualDiskActionsImpl;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.BackupNetworkAdapterSetter;
import com.ibm.spt.insulation.p5.EtherChannel;
import com.ibm.spt.insulation.p5.EtherChannelSetter;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.HostEthernetAdapter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPortSetter;
import com.ibm.spt.insulation.p5.InstallSource;
import com.ibm.spt.insulation.p5.InstallTarget;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.PartSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.PortSetter;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;
import com.ibm.spt.insulation.p5.SharedEthernetAdapterSetter;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.SlotSetter;
import com.ibm.spt.insulation.p5.StoragePool;
import com.ibm.spt.insulation.p5.StoragePoolSetter;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SlotImpl extends AbstractInsulationObject implements SlotSetter {

	/**
	 * Public, unlike the other properties. checkMatch skips the whole backplane comparison when a
	 * caller's exclude list holds this property.
	 */
	public static final SingleProperty BACKPLANE = generateProperty(SlotImpl.class,
			"BACKPLANE", Backplane.class, true, false);
	
	protected static final SingleProperty NAME = generateProperty(SlotImpl.class,
			"NAME", String.class, true);
	
	protected static final SingleProperty DESCRIPTION = generateProperty(
			SlotImpl.class, "DESCRIPTION", String.class, true);
	
	/**
	 * The only property handled by checkRange and preSet below, which refuse some parts and link
	 * an accepted part back to this slot.
	 */
	protected static final SingleProperty PART = generateProperty(
			SlotImpl.class, "PART", Part.class, false);
	
	protected static final SingleProperty TYPE = generateProperty(SlotImpl.class,
			"TYPE", String.class, true);
	
	protected static final SingleProperty SLOT_WIDTH = generateProperty(SlotImpl.class,
			"SLOT_WIDTH", String.class, true);
	
	protected static final SingleProperty SLOT_PRIORITY = generateProperty(SlotImpl.class,
			"SLOT_PRIORITY", String.class, true);
	
	protected static final SingleProperty SLOT_VOLTAGE = generateProperty(SlotImpl.class,
			"SLOT_VOLTAGE", String.class, true);
	
	protected static final SingleProperty SLOT_SPEED = generateProperty(SlotImpl.class,
			"SLOT_SPEED", String.class, true);
	
	protected static final SingleProperty SLOT_LENGTH = generateProperty(SlotImpl.class,
			"SLOT_LENGTH", String.class, true);
	
	protected static final SingleProperty SLOT_PROFILE = generateProperty(SlotImpl.class,
			"SLOT_PROFILE", String.class, true);
	
	/**
	 * Declared as Integer. init stores -1 here and in the four LVT and SPT group fields.
	 */
	protected static final SingleProperty GROUP = generateProperty(SlotImpl.class, "GROUP",
			Integer.class, true);
	
	protected static final SingleProperty LVT_GROUP = generateProperty(SlotImpl.class, "LVT_GROUP",
			Integer.class, true);
	
	protected static final SingleProperty LVT_GROUP_POSITION = generateProperty(SlotImpl.class, "LVT_GROUP_POSITION",
			Integer.class, true);
	
	protected static final SingleProperty SPT_GROUP = generateProperty(SlotImpl.class, "SPT_GROUP",
			Integer.class, true);
	
	protected static final SingleProperty SPT_GROUP_POSITION = generateProperty(SlotImpl.class, "SPT_GROUP_POSITION",
			Integer.class, true);
	
	protected static final SingleProperty EMBEDDED = generateProperty(SlotImpl.class, "EMBEDDED",
			Boolean.class, true);
	
	protected static final SingleProperty HIDDEN = generateProperty(SlotImpl.class, "HIDDEN",
			Boolean.class, true);
	
	protected static final SingleProperty COMMENTS = generateProperty(SlotImpl.class,
			"COMMENTS", String.class, false);

	/**
	 * Any non-null value makes isBlocked true, so an empty slot with a blocker is not available. A
	 * blocker with the same name makes isPhantom true.
	 */
	protected static final SingleProperty BLOCKED_BY = generateProperty(SlotImpl.class,
			"BLOCKED_BY", Slot.class, true);
	
	protected static final SingleProperty ENABLED = generateProperty(SlotImpl.class,
			"ENABLED", Boolean.class, true);
	
	protected static final SingleProperty LVT_NAME = generateProperty(SlotImpl.class,
			"LVT_NAME", String.class, true);
	
	
	/**
	 * Lists all 22 properties declared above. Both constructors hand it to the base.
	 */
	private static final Property[] PROPS = { BACKPLANE, NAME, DESCRIPTION,
			PART, TYPE, GROUP, EMBEDDED, COMMENTS, BLOCKED_BY, ENABLED, LVT_GROUP, LVT_GROUP_POSITION, 
			SPT_GROUP, SPT_GROUP_POSITION, LVT_NAME, SLOT_WIDTH, SLOT_VOLTAGE, SLOT_SPEED, SLOT_LENGTH, 
			SLOT_PROFILE, HIDDEN, SLOT_PRIORITY };
	
	/**
	 * Mode selectors for getControlleeSlots and hasControlleeSlots. Modes 0 and 1 match the part's
	 * controller or enabler, and mode 2 matches either. In the list variant, mode 2 also adds the
	 * disabled-on-remove slots of this slot's own part, and mode 3 adds those of every occupied
	 * slot. The boolean variant has no case for mode 3.
	 */
	static final int CONTROLLERS = 0;
	static final int ENABLERS = 1;
	static final int CONTROLLERS_ENABLERS_DISABLED = 2;
	static final int DISABLED_ON_REMOVE = 3;

	public SlotImpl(Backplane backplane, String name, String description, 
			String type, String lvtName, Boolean embedded) {
		super(PROPS);
		// Fills every property with a starting value. The private constructor below skips this
		// step.
		init(backplane, name, description, type, lvtName, embedded);
	}
	
	private void init(Backplane backplane, String name, String description, 
			String type, String lvtName, Boolean embedded) {

		this.setBackplane(backplane);
		this.setName(name);
		this.setDescription(description);
		// A new slot has no part and no blocker, so isAvailable returns true for it until one of
		// these is set.
		this.setPart(null);
		this.setType(type);
		this.setGroup(-1);
		this.setLvtGroup(-1);
		this.setLvtGroupPosition(-1);
		this.setSptGroup(-1);
		this.setSptGroupPosition(-1);
		// Unboxed into setEmbedded(boolean), so a null embedded argument throws
		// NullPointerException here.
		this.setEmbedded(embedded);
		this.setComments("");
		this.setBlockedBy(null);
		this.setEnabled(true);
		this.setHidden(false);
		this.setLvtName(lvtName);
		this.setSlotWidth(null);
		this.setSlotVoltage(null);
		this.setSlotSpeed(null);
		this.setSlotLength(null);
		this.setSlotProfile(null);
	}

	/**
	 * Used only by newInstance. It leaves every property as the base holds it and applies none of
	 * init's defaults.
	 */
	private SlotImpl() {
		super(PROPS);
	}

	/**
	 * Type 0 requires a backplane. Type 1 gives null without one, and any other type always
	 * gives null. For example, the backplane ID plus "|C3" for a slot named C3.
	 */
	@Override
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		String idString = null;
		switch (type) {
		case 0:
			// Casts to BackplaneImpl, so a backplane of another Backplane class throws
			// ClassCastException.
			idString = ((BackplaneImpl) this.getBackplane()).getStringID(
					type, excludedProperties)
					+ "|" + this.getName();
			break;
		case 1:
			// Unlike case 0, a missing backplane leaves the id null instead of failing.
			Backplane bp = this.getBackplane();
			if (bp != null)
				idString = ((BackplaneImpl) bp).getStringID(type, excludedProperties)
						+ "|" + this.getName();
			break;
		default:
			break;
		}
		return idString;
	}

	@Override
	public String getMessageString() {

		// Builds, for example, "(S1-U2-P1-C3) " from system S1, unit U2, backplane P1 and slot C3,
		// with a trailing space. The unit's parent system must be a P5System.
		String slotName = this.getName();
		String bpName = this.getBackplaneName();
		Unit u = this.getContainingUnit();
		String uName = u.getUserDefinedName();
		String sysName = ((P5System) u.getParentSystem()).getName();
		
		return new StringBuffer("(").append(sysName).append("-").append(uName)
		.append("-").append(bpName).append("-").append(slotName).append(") ")
		.toString();
	}
	
	/**
	 * Requires the base match first. Backplanes then match when both are null, or when both names
	 * are null or equal and their units match. Units match when both are null, or by LVT name when
	 * AbstractUnit.LABEL is excluded, or else by label with nulls treated as equal. Every other
	 * outcome falls through to false.
	 */
	@Override
	protected boolean checkMatch(AbstractInsulationObject compareTo,
			List<? extends Property> excludes,
			List<? extends Property> singlePropertyExcludes,
			Map<AbstractInsulationObject, Map<AbstractInsulationObject, AbstractInsulationObject>> matchedObjectMap) {
		// call check match on super methods first
		if (super.checkMatch(compareTo, excludes, singlePropertyExcludes,
				matchedObjectMap)) {
			// cast compareTo, Slot
			Slot otherSlot = (Slot) compareTo;
			// backplane is excluded, skip the backplane match and return true
			if (excludes != null) {
				// Checked only after the base match has passed, so an excluded backplane still
				// needs the base properties to agree.
				if (excludes.contains(BACKPLANE)) {
					return true;
				}
			}
			// get the backplanes and check for equality
			Backplane thisBackplane = this.getBackplane();
			Backplane otherBackplane = otherSlot.getBackplane();
			if (thisBackplane == null && otherBackplane == null) {
				// passed the backplane test successfully
				// tested that the super class's checkMatch method
				// passed as well, so return true, these are a match
				return true;
			}

			if (thisBackplane == null || otherBackplane == null) {
				// one of them has a backplane and one doesn't, no match
				return false;
			}
			else {

				String thisBPName = thisBackplane.getName();
				String otherBPName = otherBackplane.getName();

				// Null-safe name test: two null names count as equal, and a null name never equals
				// a non-null one.
				if (thisBPName == null && otherBPName == null
						|| thisBPName != null && otherBPName != null && thisBPName.equals(otherBPName)) {
					// names have been compared, check for shared unit
					Unit thisUnit = thisBackplane.getUnit();
					Unit otherUnit = otherBackplane.getUnit();
					if (thisUnit == null && otherUnit == null) {
						// no units, it's a match
						return true;
					}
					else if (thisUnit == null || otherUnit == null) {
						// one has a unit, one is missing a unit, no match
						return false;
					}
					else {
						// if both units exist then test their name
						// same slot name in different units is not the same
						// slot
						if (excludes != null && excludes.contains(AbstractUnit.LABEL)) {
							//LVTName must match
							String thisLVTName = thisUnit.getLVTName();
							String otherLVTName = otherUnit.getLVTName();
							// With labels excluded, only LVT names decide the match, so units with
							// different labels can still match. This unit's LVT name must be
							// non-null because equals is called on it.
							if (thisLVTName.equals(otherLVTName)) {
								return true;
							}
						}
						else {
							// Here two null labels match, and one null label fails the match.
							String thisUserDefinedName = thisUnit.getLabel();
							String otherUserDefinedName = otherUnit.getLabel();
							if (thisUserDefinedName == null && otherUserDefinedName == null) {
								return true;
							}
							else if (thisUserDefinedName != null
									&& otherUserDefinedName != null) {
								if (thisUserDefinedName.equals(otherUserDefinedName))
									return true;
							}
						}
					}
				}
			}
		}
		// Reached when the base match fails or when a name, LVT name or label differs.
		return false;
	}

	@Override
	protected SlotImpl newInstance() {
		// Returns a slot built without init, so none of init's starting values are present.
		return new SlotImpl();
	}

	@Override
	public String toString() {
		// new StringBuffer(String) throws NullPointerException on a null name.
		return new StringBuffer(this.getName()).toString();
	}

	@Override
	public String getBackplaneName() {
		// Requires a backplane; no null check is made.
		return this.getBackplane().getName();
	}

	@Override
	public boolean isAvailable() {
		// True only when the slot has no part and no blocker.
		if (!this.isEmpty())
			return false;
		else if (this.isBlocked())
			return false;
		else
			return true;
	}

	@Override
	public boolean isEmpty() {
		boolean empty = true;
		if (this.getPart() != null) {
			empty = false;
		}
		return empty;
	}

	@Override
	public boolean isControlled() {
		// An empty slot is never controlled. An occupied slot is controlled when its part names a
		// controller slot.
		boolean controlled = false;
		if (!this.isEmpty()) {
			if (this.getPart().getController() != null)
				controlled = true;
		}
		return controlled;
	}

	@Override
	public boolean isControllingSlot() {
		// True only for an occupied slot whose part has no controller. An empty slot gives false.
		boolean controllingSlot = false;
		if (!this.isControlled()) {
			if (!this.isEmpty()) {
				controllingSlot = true;
			}
		}
		return controllingSlot;
	}

	@Override
	public boolean isAssignable() {
		// The owning system is resolved before the controlled check, so the full parent chain must
		// exist even for controlled slots.
		boolean assignable = false;
		P5System system = getOwningSystem();

		if (this.isControlled()) {
			assignable = true;
		}
		else {
			// For an uncontrolled slot, both lists must be non-null and non-empty. One valid
			// partition with no valid switchable gives false.
			List validPartitions = system.getValidPartitions(this);
			List validSwitchables = system.getValidSwitchables(this);
			if (validPartitions != null && !validPartitions.isEmpty()
					&& validSwitchables != null && !validSwitchables.isEmpty()) {
				assignable = true;
			}
		}
		return assignable;
	}

	@Override
	public boolean isPhantom() {
		// Compares names, not identity, so the blocker's name must be non-null. A slot blocked by
		// another slot with the same name counts as a phantom.
		Slot blocker = this.getBlockedBy();
		if (blocker != null) {
			if (blocker.getName().equals(this.getName()))
				return true;
		}
		return false;
	}

	@Override
	public boolean isMediaType() {
		boolean media = false;
		String type = this.getType();
		// Case-sensitive exact match. Unlike isPCISlot and isRepeaterSlot, a null type throws here
		// because equals is called on it.
		if (type.equals("Media"))
			media = true;
		return media;
	}

	@Override
	public AbstractUnit getContainingUnit() {
		// Same path as getUnit: the backplane's unit.
		return this.getBackplane().getUnit();
	}

	@Override
	public P5System getOwningSystem() {
		// Same chain as getSystem: backplane, unit, unit group, system.
		return this.getContainingUnit().getUnitGroup().getSystem();
	}

	@Override
	public boolean isEquivalentTo(Slot comparisonSlot) {
		// Compares only the slot names and their backplane names. Units are not compared, so
		// same-named slots on same-named backplanes in different units are equivalent here, though
		// checkMatch would reject them. Both names must be non-null.
		boolean equivalent = false;
		if (comparisonSlot != null) {
			// test names
			if (this.getName().equals(comparisonSlot.getName())) {
				// test belong to same backplane
				if (this.getBackplane().getName().equals(
						comparisonSlot.getBackplane().getName())) {
					equivalent = true;
				}
			}
		}
		return equivalent;
	}

	@Override
	public List<Slot> getSlotsBlockedBy(Unit u) {
		// Collects, in the unit's sorted order, the slots whose blocker is this very object
		// (compared by identity). A null unit or a unit with no slots gives an empty list, never
		// null.
		List<Slot> blockedSlots = new ArrayList<Slot>();
		if (u != null) {
			List slotList = u.getSortedSlots();
			if (slotList != null && !slotList.isEmpty()) {
				for (int i = 0; i < slotList.size(); i++) {
					Slot slot = (Slot) slotList.get(i);
					Slot blockedBy = slot.getBlockedBy();
					if (blockedBy != null) {
						if (blockedBy == this) {
							blockedSlots.add(slot);
						}
					}
				}
			}
		}

		return blockedSlots;
	}
	
	@Override
	public List<Slot> getControlleeSlots(P5System system) {
		// The public form uses mode 2, so it returns controlled slots, enabled slots and this
		// part's disabled-on-remove slots.
		return getControlleeSlots(system, CONTROLLERS_ENABLERS_DISABLED);
	}
	
	public List<Slot> getControlleeSlotsControllersOnly(P5System system) {
		return getControlleeSlots(system, CONTROLLERS);
	}
	
	List<Slot> getEnabledSlots(P5System system) {
		return getControlleeSlots(system, ENABLERS);
	}
	
	/**
	 * The system unit group is scanned first, then the expansion groups in list order, and results
	 * keep that order. The list is not de-duplicated: a slot that is both controlled and
	 * disabled-on-remove appears twice. A null system gives an empty list.
	 */
	private List<Slot> getControlleeSlots(P5System system, int type) {
		List<Slot> controlleeSlots = new ArrayList<Slot>();
		if (system == null) {
			return controlleeSlots;
		}
		
		//check controlled slots in system unit
		
		controlleeSlots = getControlleeSlots(system.getSystemUnitGroup(), type, controlleeSlots);

		//check controlled slots in expansion units
		List expansionUnitGroups = system.getExpansionUnitGroups();
		if (expansionUnitGroups != null) {
			for (int i = 0; i < expansionUnitGroups.size(); i++) {
				controlleeSlots = getControlleeSlots((UnitGroup) expansionUnitGroups.get(i), type, controlleeSlots);
			}
		}

		return controlleeSlots;
	}

	/**
	 * Adds to slotList in place and returns it. A null group or null unit list returns it
	 * unchanged.
	 */
	private List<Slot> getControlleeSlots(UnitGroup uGroup, int type, List<Slot> slotList) {
		if (uGroup == null) {
			return slotList;
		}

		List unitList = uGroup.getUnits();
		if (unitList == null) {
			return slotList;
		}

		for (int i = 0; i < unitList.size(); i++) {
			Unit unit = (Unit) unitList.get(i);
			List slots = unit.getSortedSlots(); 
			if (slots != null) {
				for (int j = 0; j < slots.size(); j++) {
					Slot slot = (Slot) slots.get(j);
					Part part = slot.getPart();
					if (part != null) {
						Slot controller = part.getController();
						Slot enabler = part.getEnabler();
						// Both disabled-on-remove lists are fetched for every occupied slot,
						// whatever the mode. The internal list is appended to the external one, so
						// the external list must be non-null and must accept addAll.
						List externalSlotsDisabledOnRemove = part.getExternalSlotsDisabledOnRemove(getOwningSystem());
						externalSlotsDisabledOnRemove.addAll(part.getInternalSlotsDisabledOnRemove(getOwningSystem()));
						switch (type) {
						case 0:
							if (this == controller) {
								slotList.add(slot);
							}
							break;
						case 1:
							if (this == enabler) {
								slotList.add(slot);
							}
							break;
						// Example: if this slot's own part has a combined disabled list [B, C]
						// that does not contain this slot, mode 2 returns every slot this one
						// controls or enables, plus B and C when the scan reaches this slot.
						case 2:
							if (this == controller || this == enabler) {
								slotList.add(slot);
							}
							if (slot == this && externalSlotsDisabledOnRemove != null && !externalSlotsDisabledOnRemove.isEmpty() 
									&& !externalSlotsDisabledOnRemove.contains(this)) {
								slotList.addAll(externalSlotsDisabledOnRemove);
							}
							break;
						// Unlike mode 2, this adds the disabled lists of every occupied slot in
						// the system, not only this slot's own list.
						case 3:
							if (externalSlotsDisabledOnRemove != null && !externalSlotsDisabledOnRemove.isEmpty() 
									&& !externalSlotsDisabledOnRemove.contains(this)) {
								slotList.addAll(externalSlotsDisabledOnRemove);
							}
							break;
						}
					}
				}
			}
		}
		return slotList;
	}

	@Override
	public boolean hasControllees(P5System system) {
		boolean isControllee = false;
		// Empty slots and slots of type Drive, HEA, Media or HSL/RIO report no controllees without
		// any scan.
		if (this.isEmpty()) {
			return isControllee;
		}
		String type = this.getType();

		if("Drive".equals(type) || "HEA".equals(type) || "Media".equals(type) || "HSL/RIO".equals(type)) {
			return isControllee;
		}
		
		// In the boolean helper, mode 2 checks only controller and enabler links, never
		// disabled-on-remove lists. It can therefore give false where getControlleeSlots returns a
		// non-empty list.
		return hasControlleeSlots(system, CONTROLLERS_ENABLERS_DISABLED);
	}

	/**
	 * Short-circuits: returns at the first group with a match, checking the system unit group
	 * before the expansion groups. A null system gives false.
	 */
	private boolean hasControlleeSlots(P5System system, int type) {
		boolean isControllee = false;
		if (system == null) {
			return isControllee;
		}
		
		// check controlled slots in system unit
		isControllee = hasControlleeSlots(system.getSystemUnitGroup(), type);
		if (isControllee) {
			return isControllee;
		}

		// check controlled slots in expansion units
		List expansionUnitGroups = system.getExpansionUnitGroups();
		if (expansionUnitGroups != null) {
			for (int j = 0; j < expansionUnitGroups.size(); j++) {
				isControllee = hasControlleeSlots(
						(UnitGroup) expansionUnitGroups.get(j), type);
				if (isControllee) {
					return isControllee;
				}
			}
		}
		return isControllee;
	}

	/**
	 * Returns at the first matching slot. For mode 3 or an unknown mode, the switch never matches,
	 * so the result is false.
	 */
	private boolean hasControlleeSlots(UnitGroup uGroup, int type) {
		if (uGroup == null)
			return false;
		List unitList = uGroup.getUnits();
		if (unitList == null)
			return false;
		for (int i = 0; i < unitList.size(); i++) {
			Unit unit = (Unit) unitList.get(i);
			List slots = unit.getSortedSlots();
			Slot controller;
			Slot enabler;
			if (slots != null) {
				for (int j = 0; j < slots.size(); j++) {
					Slot slot = (Slot) slots.get(j);
					Part part = slot.getPart();
					if (part != null) {
						controller = part.getController();
						enabler = part.getEnabler();
						switch (type) {
							case CONTROLLERS : 
								if (this == controller) {
									return true;
								}
								break;
							case ENABLERS : 
								if (this == enabler) {
									return true;
								}
								break;
							case CONTROLLERS_ENABLERS_DISABLED : 
								if (this == controller || this == enabler) {
									return true;
								}
								break;
						}
					}
				}
			}
		}
		return false;
	}
	
	
	@Override
	public List<Slot> getRepeaterControlleeSlots() {
		List<Slot> repeaters = new ArrayList<Slot>();
		// Uses the mode-2 list, which includes enabled and disabled-on-remove slots as well as
		// controlled ones. Every listed slot must hold a part, because getFeature is called on it.
		List controlleeSlots = this.getControlleeSlots(this.getOwningSystem());
		if (controlleeSlots != null && !controlleeSlots.isEmpty()) {
			LPARConfigProperties lparConfigProperties = LPARConfigProperties.getProperties();
			Slot slot;
			for (int i = 0; i < controlleeSlots.size(); i++) {
				slot = (Slot) controlleeSlots.get(i);
				String feature = slot.getPart().getFeature();
				// Keeps a slot when its part's feature counts as a single-bus or dual-bus repeater
				// in LPARConfigProperties.
				if (lparConfigProperties.isSingleBusRepeater(feature) ||
						lparConfigProperties.isDualBusRepeater(feature)) {
					repeaters.add(slot);
				}
			}
		}
		
		return repeaters;
	}
	
	
	/**
	 * @return true if this slot controls any slot in the same unit
	 * as this slot
	 */
	@Override
	public boolean controlsInternalSlots() {
		boolean controlsInternal = false;
		
		// The mode-2 list counts enabled and disabled-on-remove slots as well, not only controlled
		// ones.
		List slots = this.getControlleeSlots(this.getOwningSystem());
		if (slots != null) {
			//get containing unit
			AbstractUnit unit = this.getContainingUnit();
			Slot slot;
			for (int i = 0; i < slots.size(); i++) {
				slot = (Slot) slots.get(i);
				AbstractUnit parentUnit= slot.getContainingUnit();
				// Units are compared by identity. The loop stops at the first slot that shares
				// this slot's unit.
				if (parentUnit == unit) {
					controlsInternal = true;
					break;
				}
			}
		}
		return controlsInternal;
	}
	
	/**
	 * @return true if this slot controls any slot in any unit
	 * other than the one this slot belongs to 
	 */
	@Override
	public boolean controlsExternalSlots() {
		boolean controlsExternal = false;

		// Also uses the mode-2 list, so an enabled slot or a disabled-on-remove slot in another
		// unit makes this true.
		List slots = this.getControlleeSlots(this.getOwningSystem());
		if (slots != null) {
			//get containing unit
			AbstractUnit unit = this.getContainingUnit();
			Slot slot;
			for (int i = 0; i < slots.size(); i++) {
				slot = (Slot) slots.get(i);
				AbstractUnit parentUnit= slot.getContainingUnit();
				// Identity test again. A listed slot whose unit differs from this one ends the
				// loop with true.
				if (parentUnit != unit) {
					controlsExternal = true;
					break;
				}
			}
		}
		return controlsExternal;
	}
	
	
	@Override
	@Deprecated
	public void reassignPartition(Partition partition, Switchable switchable) {
		//only reassign allocated hardware
		if (this.getPart() == null)
			return;
		
		boolean alreadyAssigned = false;
		
		P5SystemSetter system = (P5SystemSetter) this.getOwningSystem();
		// Computed before the part is moved, so the list reflects the target partition and
		// switchable. These slots lose their parts near the end of the method.
		List<Slot> slotsToRemovePart = system.getOccupiedSlotsBlockedByReassigningPartition(partition, switchable, this);
		
		PartSetter part = (PartSetter) this.getPart();
		
		// The unassigned partition is taken as given, with no validity checks.
		if (partition == PartitionImpl.UNASSIGNED_PARTITION) {
			part.setPartition(partition);
			alreadyAssigned = true;
		}
		
		if (partition != null && !alreadyAssigned) {
			//check other system for match
			P5System otherSystem = partition.getSystem();
			List thisPartitions = system.getPartitions();
			// Maps the partition by position: the partition at index k in its own system matches
			// this system's partition at index k, but only if both run the identical
			// OperatingSystem object. A partition missing from its own system's list gives -1, so
			// nothing matches. The partition's system must be non-null.
			int ppartitionIndex = otherSystem.getPartitions().indexOf(partition);
			for (int i = 0; i < thisPartitions.size(); i++) {
				Partition otherPartition = (Partition) thisPartitions.get(i);
				if (otherPartition.getOperatingSystem() == partition.getOperatingSystem()
					&& ppartitionIndex == i) {
					part.setPartition(otherPartition);
					alreadyAssigned = true;
					break;
				}
			}
		}
		
		// Once a switchable is supplied, this block always marks the part as assigned, either to
		// that switchable or to the unassigned partition. The partition searches below therefore
		// run only when the switchable is null.
		if (switchable != null && !alreadyAssigned) {
			List validSwitchables = system.getValidSwitchables(this);
			if (validSwitchables != null && validSwitchables.contains(switchable)) {
				part.setSwitchable(switchable);
				alreadyAssigned = true;
			}
			else {
				part.setPartition(PartitionImpl.UNASSIGNED_PARTITION);
				alreadyAssigned = true;
			}
		}

		if (partition != null && !alreadyAssigned) {
			// Falls back to the first valid partition that runs the same OperatingSystem as the
			// requested partition.
			List validPartitions = system.getValidPartitions(this);
			if (validPartitions != null && !validPartitions.isEmpty()) {
				for (int i = 0; i < validPartitions.size(); i++) {
					Partition compatible = (Partition) validPartitions.get(i);
					OperatingSystem os = compatible.getOperatingSystem();
					if (partition.getOperatingSystem() == os) {
						part.setPartition(compatible);
						alreadyAssigned = true;
						break;
					}
				}
			}
		}
		
		if (!alreadyAssigned) {

			List validPartitions = system.getValidPartitions(this);
			if (validPartitions != null && !validPartitions.isEmpty()) {
				// set partition to first valid partition
				Partition p = (Partition) validPartitions.get(0);
				// The first valid partition is taken only if it is not the unassigned one.
				if (p != PartitionImpl.UNASSIGNED_PARTITION) {
					part.setPartition(p);
					alreadyAssigned = true;
				}
			}
		}
		
		if (!alreadyAssigned) {
			//switchable to first valid switchable
			List validSwitchables = system.getValidSwitchables(this);
			if (validSwitchables != null && !validSwitchables.isEmpty()) {
				part.setSwitchable((Switchable) validSwitchables.get(0));
				alreadyAssigned = true;
			}
		}
		
		// Last search before giving up: any partition of this system with the same operating
		// system, valid or not.
		if (!alreadyAssigned && partition != null) {
			//if no partitions, no switchables..
			//search all partitions for partition with same os
			List thisPartitions = system.getPartitions();
			if (thisPartitions != null) {
				for (Iterator iterator = thisPartitions.iterator(); iterator.hasNext();) {
					Partition p2 =  (Partition) iterator.next();
					if (p2.getOperatingSystem() == partition.getOperatingSystem()) {
						part.setPartition(p2);
						alreadyAssigned = true;
						break;
					}
				}
			}
		}
		
		// This fallback leaves alreadyAssigned false, so updateForReassign below is skipped on
		// this path.
		if (!alreadyAssigned) {
			//if invalid assignment to unassigned
			part.setPartition(PartitionImpl.UNASSIGNED_PARTITION);
		}
		// Empties the blocked slots found at the start. The false argument is passed through to
		// removePart as given.
		for (int i = 0; i < slotsToRemovePart.size(); i++) {
			system.removePart(slotsToRemovePart.get(i), false);
		}
		
		if (partition != null) {
			// Records the requested partition, not the partition finally chosen.
			system.setLastAssignedPartition(partition);
		}
		if(alreadyAssigned){
			system.getIopless_().updateForReassign(this);    
		}
	}

	@Override
	public void removeVIOSEntityReferences(boolean controlleesOnly) {
		// Always clears this slot's own references. When controlleesOnly is false and the part is
		// a disk IOA, the controllees' references are cleared as well.
		this.removeSlotVIOSEntityReferences();
		Part p = this.getPart();
		if (!controlleesOnly) {
			if(p != null){
				if(p.isDiskIOA()){
					this.removeControlleeVIOSEntityReferences();
				}
			}
		}
	}
	
	/**
	 * @return true if any change to LVTSystem
	 */
	@Override
	public boolean removeLVTVIOSEntityReferences() {
		boolean changed = false;

		P5System system = getOwningSystem();

		// resolveLVTSlot maps this slot to its slot in the LVT tower of its unit. Unlike
		// removeSlotVIOSEntityReferences, this path does not check the config or the resolved slot
		// for null.
		PartSlot lvtSlot = InsulationToLVTConverter.resolveLVTSlot(this,
				system.getModelMapping().getLVTTower(this.getContainingUnit()));
		LPARConfig config = system.getLPARConfig();
		// Non-short-circuit | keeps any earlier change recorded. The loop below does the same, so
		// every controllee's removal runs even after a change is found.
		changed = changed | config.removeVIOSEntityReferences(lvtSlot);
		List controllees = this.getControlleeSlots(system);
		if (controllees != null && !controllees.isEmpty()) {
			for (int j = 0; j < controllees.size(); j++) {
				Slot slot = (Slot) controllees.get(j);
				SlotSetter s = (SlotSetter) slot;
				// Recurses through each controllee's own method, so the whole tree below this slot
				// is visited.
				changed = changed | s.removeLVTVIOSEntityReferences();
			}
		}
		
		return changed;
	}

	private void removeSlotVIOSEntityReferences() {
		// Starts from the backplane's parent system. For an expansion unit that is not its owner,
		// it switches to the system reached through the unit group, and later partition and LPAR
		// lookups use that system.
		P5System system = (P5System) this.getParentSystem();
		AbstractUnit unit = this.getUnit();
		if (unit instanceof ExpansionUnit) {
			if (!((ExpansionUnit)unit).isOwner())
				system = this.getSystem();
		}
		Part p = this.getPart();
		if (p != null) {
			//lets first remove any references
			//to this part from san volumeEntry
			List sanVolumes = p.getSANVolumes();
			if (sanVolumes != null && !sanVolumes.isEmpty()) {
				for (int j = 0; j < sanVolumes.size(); j++) {
					SANVolume volume = (SANVolume)sanVolumes.get(j);
					List sanAdapters = volume.getAdapters();
					if (sanAdapters != null) {
						// Removes the part from each volume's adapter list; a null list is
						// skipped.
						sanAdapters.remove(p);
					}
				}
			}
			// A disk leaves its storage pool, and the pool size drops by the disk's adjusted size
			// in MB. The disk is then unassigned, and any partition's install target that names it
			// is cleared.
			if (p.isDiskDrive()) {
				StoragePool pool = p.getStoragePool();
				if (pool != null) {
					((StoragePoolSetter)pool).removePhysicalDisk(p);
					double sizeInMB = p.getAdjustedSizeInMB();
					((StoragePoolSetter)pool).decrementSize(sizeInMB);
				}
				VirtualDiskActionsImpl.unassignStorageObject(p);
				List partitions = system.getPartitions();
				for (int j = 0; j < partitions.size(); j++) {
					PartitionSetter partition = (PartitionSetter) partitions.get(j);
					InstallTarget target = partition.getInstallTarget();
					if (target != null) {
						if (target.getDiskDrive() == p) {
							partition.setInstallTarget(null);
						}
					}
				}
			}
			// For each port, this detaches it from its ether channel, its shared Ethernet adapter
			// and any backup adapter chain. A backup adapter loses its NIC and is cleared from its
			// parent channel and from its parent port.
			List ports = p.getPorts();
			if (ports != null && !ports.isEmpty()) {
				for (int j = 0; j < ports.size(); j++) {
					Port port = (Port) ports.get(j);
					EtherChannel ethChannel = port.getEtherChannel();
					if (ethChannel != null) {
						((EtherChannelSetter)ethChannel).removePrimaryNetworkAdapter(port);
					}
					SharedEthernetAdapter sharedEthernetAdapter = port.getSharedEthernetAdapter();
					if (sharedEthernetAdapter != null) {
						((SharedEthernetAdapterSetter)sharedEthernetAdapter).setAdapter(null);
					}
					BackupNetworkAdapterSetter backup = (BackupNetworkAdapterSetter)port.getBackupNetworkAdapter();
					if (backup != null) {
						backup.setBackupNic(null);
						EtherChannelSetter ethChannelParent = backup.getParentEtherChannel();
						if (ethChannelParent != null) {
							ethChannelParent.setBackupNetworkAdapter(null);
						}
						PortSetter parentOfBackupAdapterParent = (PortSetter) backup.getParentPort();
						if (parentOfBackupAdapterParent != null) {
							parentOfBackupAdapterParent.setBackupNetworkAdapter2(null);
						}
					}
					//check if installsource
					//uses this port 
					List partitions = system.getPartitions();
					for (int j2 = 0; j2 < partitions.size(); j2++) {
						PartitionSetter partition = (PartitionSetter) partitions.get(j2);
						InstallSource src = partition.getInstallSource();
						if (src != null) {
							if (src.getPort() == port) {
								partition.setInstallSource(null);
							}
						}
					}
				}
			}
			// Repeats the port cleanup for HEA logical ports; here the backup's parent is an HEA
			// logical port.
			List heaPorts = p.getHEALogicalPorts();
			if (heaPorts != null && !heaPorts.isEmpty()) {
				for (int j = 0; j < heaPorts.size(); j++) {
					HostEthernetAdapterLogicalPort port = (HostEthernetAdapterLogicalPort) heaPorts.get(j);
					EtherChannel ethChannel = port.getEtherChannel();
					if (ethChannel != null) {
						((EtherChannelSetter)ethChannel).removePrimaryNetworkAdapter(port);
					}
					SharedEthernetAdapter sharedEthernetAdapter = port.getSharedEthernetAdapter();
					if (sharedEthernetAdapter != null) {
						((SharedEthernetAdapterSetter)sharedEthernetAdapter).setAdapter(null);
					}
					BackupNetworkAdapterSetter backup = 
						(BackupNetworkAdapterSetter) port.getBackupNetworkAdapter();
					if (backup != null) {
						backup.setBackupNic(null);
						EtherChannelSetter ethChannelParent = backup.getParentEtherChannel();
						if (ethChannelParent != null) {
							ethChannelParent.setBackupNetworkAdapter(null);
						}
						HostEthernetAdapterLogicalPort parentOfBackupAdapterParent = backup.getParentHeaPort();
						if (parentOfBackupAdapterParent != null) {
							((HostEthernetAdapterLogicalPortSetter)parentOfBackupAdapterParent).setBackupNetworkAdapter2(null);
						}
					}
					//check if installsource
					//uses this port 
					List partitions = system.getPartitions();
					for (int j2 = 0; j2 < partitions.size(); j2++) {
						PartitionSetter partition = (PartitionSetter) partitions.get(j2);
						InstallSource src = partition.getInstallSource();
						if (src != null) {
							if (src.getHEALogicalPort() == port) {
								partition.setInstallSource(null);
							}
						}
					}
				}
			}
			
			PartSlot lvtSlot = InsulationToLVTConverter.resolveLVTSlot
				(this, system.getModelMapping().getLVTTower(this.getContainingUnit()));

			LPARConfig config = system.getLPARConfig();
			// Skips the LVT cleanup when there is no LPAR config or when no LVT slot resolves.
			if (config != null && lvtSlot != null) {
				config.removeVIOSEntityReferences(lvtSlot);
			}
		}
	}
	
	private void removeControlleeVIOSEntityReferences() {
		
		
		P5System system = (P5System) this.getParentSystem();
		Part p = this.getPart();
		if (p != null) {

			// Walks the mode-2 controllees. Disk drives leave their pool, are unassigned and lose
			// their LVT references. Other occupied controllees are only descended into, through
			// their own controllees, with no cleanup of their own. Every controllee must be a
			// SlotImpl.
			List controlleeSlots = this.getControlleeSlots(system);
			if (controlleeSlots != null) {
				for (int i = 0; i < controlleeSlots.size(); i++) {
					Slot sl = (Slot) controlleeSlots.get(i);
					if (!sl.isEmpty()) {
						Part part = sl.getPart();							
						if (part.isDiskDrive()) {
							StoragePool pool = part.getStoragePool();
							if (pool != null) {
								((StoragePoolSetter)pool).removePhysicalDisk(part);
								double sizeInMB = part.getAdjustedSizeInMB();
								((StoragePoolSetter)pool).decrementSize(sizeInMB);
							}
							VirtualDiskActionsImpl.unassignStorageObject(part);
							PartSlot lvtSlot = InsulationToLVTConverter.resolveLVTSlot
								(sl, system.getModelMapping().getLVTTower(sl.getContainingUnit()));

							LPARConfig config = system.getLPARConfig();
							if (config != null && lvtSlot != null) {
								config.removeVIOSEntityReferences(lvtSlot);
							}
						}
						else {
							((SlotImpl)sl).removeControlleeVIOSEntityReferences();
						}
					}
				}
			}
		}
	}
	
	@Override
	public void removeFromAllPairedRelationships() {
		//do paired relationships
		Part part = this.getPart();
		if (part != null) {
			Part pairedPart = part.getPairedPart();
			if (pairedPart != null) {
				//get the A side
				Part a = null;
				boolean clearA = false;
				// a is the A side of the pair, whichever of the two parts it is.
				if (part.isASideOfPairedRelationship()) {
					a = part;
				}
				else {
					a = pairedPart;
				}
				clearA = a == part;
				// setter for the side that is not the A side
				PartSetter pairedPartSetter = (PartSetter) ((clearA)?pairedPart:part);
				// Always passes the other part of the pair, whichever side is A.
				InsulationToLVTConverter.removePairedRelationshipInLVT(pairedPart);
				pairedPartSetter.setController(a.getController());
				pairedPartSetter.setSwitchable(a.getSwitchable());
				pairedPartSetter.setPartition(a.getPartition());
				((PartSetter)a).setPairedPart(null);
				pairedPartSetter.setPairedPart(null);
			}
		}
	}
	
	@Override
	public boolean isPCISlot() {
		boolean isPCI = false;
		
		String type = this.getType();
		// Exact, case-sensitive match on three types. Calling equals on the constant makes a null
		// type give false.
		if ("PCI".equals(type) || "PCI-X".equals(type) || "PCI-E".equals(type))
			isPCI = true;
		
		return isPCI;
	}
	
	@Override
	public boolean isRepeaterSlot() {
		boolean isRepeaterSlot = false;
		
		// Null-safe: a null type gives false.
		if ("Repeater".equals(this.getType()))
			isRepeaterSlot = true;
		
		return isRepeaterSlot;
	}
	
	@Override
	public AbstractUnit getUnit() {
		// Same path as getContainingUnit, returned as AbstractUnit.
		return this.getBackplane().getUnit();
	}
	
	@Override
	public UnitGroup getUnitGroup() {
		return getUnit().getUnitGroup();
	}
	
	@Override
	public P5System getSystem() {
		// removeSlotVIOSEntityReferences uses this path instead of getParentSystem for expansion
		// units that are not owners.
		return getUnitGroup().getSystem();
	}
	
	@Override
	public boolean isLockedController(){
		LPARConfigProperties LCProperties = LPARConfigProperties.getProperties();
		// resolveSlot must return an LVT slot that has a slot group. The lock lookup uses the
		// unit's LVT name and that group's name.
		PartSlot lvtSlot = InsulationToLVTConverter.resolveSlot(this);
		return LCProperties.isLockedBay(
				getBackplane().getUnit().getLVTName(), 
				lvtSlot.getSlotGroup().getName());

	}
	
	@Override
	protected boolean checkRange(Property property, Object value)
	{
		// Only a non-null part for PART is checked; every other property and a null part pass. A
		// blocked slot refuses a part, and so does an IASP expansion unit when the part already
		// has a partition.
		if ( property == PART)
		{
			if ( value != null)
			{
				if (isBlocked())
				{
					return false;
				}
				AbstractUnit unit = this.getBackplane().getUnit();
				if ( unit instanceof ExpansionUnit )
				{
					if ( ((ExpansionUnit)unit).isIASP() )
					{
						if ( ((Part)value).getPartition() != null)
						{
							return false;
						}
					}
				}
				Part part = (Part) value;
				// Runs during validation, so an accepted part is linked to this slot through
				// PartImpl.SLOT. The part must be a PartImpl.
				assignParent(PART, (PartImpl) part, PartImpl.SLOT);
			}
		}
		return true;
	}

	@Override
	protected void preSet(Property property, Object value)
	{
		if (property == PART)
		{
			// Only HEA-type slots receiving a non-null part go on to load adapter settings.
			if ( "HEA".equals(this.getType()))
			{
				if ( value != null)
				{
					handleHEA(property, value);
				}
			}
		}
		
	}
	
	private void handleHEA(Property property, Object value)
	{
		Part part = (Part) value;
		P5System system = (P5System) this.getParentSystem();
		// Asks the parent system's data source for the adapter of this part. When none is found,
		// the part is left unchanged.
		HostEthernetAdapter hea = system.getDataSource().getHostEthernetAdapter(part);
		if ( hea != null)
		{
			((PartSetter)part).setHeaSettings(hea);
		}
		
	}

	@Override
	public String getLvtName() {
		return getValueAsString(LVT_NAME);
	}
	
	public void setLvtName(String lvtName) {
		setInternal(LVT_NAME, lvtName);
	}

	@Override
	public String getName() {
		return getValueAsString(NAME);
	}
	
	public void setName(String name) {
		setInternal(NAME, name);
	}

	@Override
	public Backplane getBackplane() {
		return (Backplane) getValue(BACKPLANE);
	}

	
	public void setBackplane(Backplane backplane) {
		setInternal(BACKPLANE, backplane);
	}

	@Override
	public SlotImpl getBlockedBy() {
		// Casts to SlotImpl, so a blocker of another Slot class, which setBlockedBy accepts,
		// throws ClassCastException here.
		return (SlotImpl) getValue(BLOCKED_BY);
	}

	
	@Override
	public void setBlockedBy(Slot slot) {
		setInternal(BLOCKED_BY, slot);
	}

	@Override
	public boolean isBlocked() {
		boolean blocked = true;
		// Reads the raw property and skips getBlockedBy's SlotImpl cast, so any non-null blocker
		// counts.
		if (this.getValue(BLOCKED_BY) == null) {
			blocked = false;
		}
		return blocked;
	}

	@Override
	public String getComments() {
		return (String) getValue(COMMENTS);
	}

	@Override
	public void setComments(String comments) {
		setValue(COMMENTS, comments);
	}

	@Override
	public String getDescription() {
		return (String) getValue(DESCRIPTION);
	}

	
	protected void setDescription(String description) {
		setInternal(DESCRIPTION, description);
	}

	@Override
	public boolean isEmbedded() {
		// The property must hold a value, because equals is called on it. init always stores one.
		return getValue(EMBEDDED).equals(Boolean.TRUE);
	}
	
	public void setEmbedded(boolean embedded) {
		setInternal(EMBEDDED, embedded);
	}

	@Override
	public boolean isEnabled() {
		// An unset or null value reads as false.
		Boolean enabled = (Boolean) getValue(ENABLED);
		if (enabled == null) {
			return false;
		} else {
			return enabled;
		}
	}

	@Override
	public void setEnabled(Boolean enabled) {
		// This overload can store null, which isEnabled then reads as false.
		setInternal(ENABLED, enabled);
	}

	@Override
	public void setEnabled(boolean enabled) {
		setInternal(ENABLED, enabled);		
	}

	@Override
	public Part getPart() {
		return (Part) getValue(PART);
	}

	@Override
	public void setPart(Part part) {
		// Uses setValue, as setComments does, while the other setters use setInternal. checkRange
		// and preSet both act on PART.
		setValue(PART, part);
	}

	@Override
	public String getType() {
		return (String) getValue(TYPE);
	}

	
	public void setType(String type) {
		setInternal(TYPE, type);
	}
	
	public void setGroup(Integer group) {
		setInternal(GROUP, group);
	}

	void setGroup(String group) {
		setInternal(GROUP, group);
	}
	
	@Override
	public Integer getGroup() {
		return (Integer) getValue(GROUP);
	}
	
	@Override
	public Integer getLvtGroup() {
		return (Integer) getValue(LVT_GROUP);
	}
	
	public void setLvtGroup(Integer lvtGroup) {
		setInternal(LVT_GROUP, lvtGroup);
	}
	
	public Integer getLvtGroupPosition() {
		return (Integer) getValue(LVT_GROUP_POSITION);
	}
	
	public void setLvtGroupPosition(Integer lvtGroupPosition) {
		setInternal(LVT_GROUP_POSITION, lvtGroupPosition);
	}
	
	@Override
	public Integer getSptGroup() {
		return (Integer) getValue(SPT_GROUP);
	}
	
	public void setSptGroup(Integer sptGroup) {
		setInternal(SPT_GROUP, sptGroup);
	}
	
	public Integer getSptGroupPosition() {
		return (Integer) getValue(SPT_GROUP_POSITION);
	}
	
	public void setSptGroupPosition(Integer sptGroupPosition) {
		setInternal(SPT_GROUP_POSITION, sptGroupPosition);
	}

	@Override
	public com.ibm.spt.insulation.System getParentSystem() {
		// Taken from the backplane, not from the unit group chain that getSystem follows.
		return this.getBackplane().getParentSystem();
	}

	@Override
	public String getSlotVoltage() {
		return getValueAsString(SLOT_VOLTAGE);
	}
	
	public void setSlotVoltage(String slotVoltage) {
		setInternal(SLOT_VOLTAGE, slotVoltage);
	}

	public void setSlotPriority(String slotPriority) {
		setInternal(SLOT_PRIORITY, slotPriority);
	}
	
	@Override
	public String getSlotLength() {
		return getValueAsString(SLOT_LENGTH);
	}
	
	public void setSlotLength(String slotLength) {
		setInternal(SLOT_LENGTH, slotLength);
	}
	
	@Override
	public String getSlotProfile() {
		return getValueAsString(SLOT_PROFILE);
	}
	
	public void setSlotProfile(String slotProfile) {
		setInternal(SLOT_PROFILE, slotProfile);
	}

	@Override
	public String getSlotSpeed() {
		return getValueAsString(SLOT_SPEED);
	}

	@Override
	public String getSlotPriority() {
		return getValueAsString(SLOT_PRIORITY);
	}
	
	public void setSlotSpeed(String slotSpeed) {
		setInternal(SLOT_SPEED, slotSpeed);
	}

	@Override
	public String getSlotWidth() {
		return getValueAsString(SLOT_WIDTH);
	}
	
	public void setSlotWidth(String slotWidth) {
		setInternal(SLOT_WIDTH, slotWidth);
	}
	
	@Override
	public boolean isHidden() {
		// An unset or null value reads as false.
		Boolean hidden = (Boolean) getValue(HIDDEN);
		if (hidden == null) {
			return false;
		} else {
			return hidden;
		}
	}
	
	public void setHidden(boolean hidden) {
		setInternal(HIDDEN, hidden);
	}
}

/*
 * Represents one unit of a unit group, keeping its fields as typed properties through the
 * inherited setInternal/getValue calls, with a back-reference to its UnitGroup and a list of
 * backplanes that each hold slots. Most queries flatten the backplanes into one slot list:
 * getSortedSlots merges and sorts them, and the controlling, embedded and externally-controlled
 * checks filter that list. getLVTName builds the identifier that getStringID and the 5094/5074
 * equivalence checks use; for "5097" the result of those checks depends on the unit's index in its
 * group. The two reassign methods update the partition or controller of parts in this unit's
 * slots, from a destination unit's equivalent slots or from the system's available controllers.
 */
package com.ibm.spt.insulation.p4;

import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A unit of a unit group, holding backplanes and their slots.
 */
@SuppressWarnings("unchecked")
public abstract class Unit extends AbstractInsulationObject {

	/**
	 * Back-reference to the owning group; getParentSystem, getOwningSystem and the "5097" position
	 * checks all go through it.
	 */
	protected static final SingleProperty UNIT_GROUP = generateProperty(Unit.class, "UNIT_GROUP", UnitGroup.class, true, false);
	protected static final SingleProperty TYPE = generateProperty(Unit.class, "TYPE", String.class, true);
	protected static final SingleProperty MODEL = generateProperty(Unit.class, "MODEL", String.class, true);
	protected static final SingleProperty FEATURE = generateProperty(Unit.class, "FEATURE", String.class, true);
	protected static final SingleProperty DESCRIPTION = generateProperty(Unit.class, "DESCRIPTION", String.class, true);
	/**
	 * LABEL is the only property here built without the trailing true; it starts out null and is
	 * filled later through setLabel, for example by UnitGroup.fixLabels.
	 */
	protected static final SingleProperty LABEL = generateProperty(Unit.class, "LABEL", String.class, false);
	protected static final ListProperty BACKPLANES = generateListProperty(Unit.class, "BACKPLANES", Backplane.class, true);

	/**
	 * The caller supplies the property array that the base class is built with; every value is
	 * then stored with setInternal.
	 */
	Unit(final UnitGroup unitGroup, String type, String model, String feature, String description, List<Backplane> backplanes, Property[] properties) {
		super(properties);
		setInternal(UNIT_GROUP, unitGroup);
		setInternal(TYPE, type);
		setInternal(MODEL, model);
		setInternal(FEATURE, feature);
		setInternal(DESCRIPTION, description);
		setInternal(LABEL, null);
		setInternal(BACKPLANES, backplanes);
	}
	
	public List<Backplane> getBackplanes() {
		return (List<Backplane>) getValues(BACKPLANES);
	}

	protected void setBackplanes(List<Backplane> backplanes) {
		setInternal(BACKPLANES, backplanes);
	}

	public String getDescription() {
		return getValueAsString(DESCRIPTION);
	}
	
	public String getFeature() {
		return getValueAsString(FEATURE);
	}
	
	public String getLabel() {
		return getValueAsString(LABEL);
	}

	/**
	 * Unlike the constructor and setBackplanes, this goes through setValue rather than
	 * setInternal.
	 */
	public void setLabel(String label) {
		setValue(LABEL, label);
	}

	public String getModel() {
		return getValueAsString(MODEL);
	}
	
	public String getType() {
		return getValueAsString(TYPE);
	}
	
	public UnitGroup getUnitGroup() {
		return (UnitGroup)getValue(UNIT_GROUP);
	}
	
	
	/**
	 * Leaves every property unset, so getters return whatever the base class holds for unset
	 * values.
	 */
	Unit(Property[] properties) {
		super(properties);
	}

	@Override
	public P4System getParentSystem() {
		return getUnitGroup().getParentSystem();
	}
	
	@Override
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		// Type 0 yields the bare LVT name; type 1 yields "|" plus the label (label "A1" gives
		// "|A1", a null label gives "|null" by string concatenation), or null when LABEL is
		// excluded; any other type yields null.
		switch (type) {
			case 0: {
				return getLVTName();
			}
			case 1: {
				String retVal = null;
				if (!isInList(LABEL, excludedProperties)) {
					retVal = "|" + getLabel();
				}				
				return retVal;
			}
			default:
				return null;
		}
	}

	/**
	 * The "5097" case is true only for the unit at index 1 of its group, while is5074Equivalent
	 * accepts index 0, so in a two-unit 5097 group the bottom unit counts as 5074-equivalent and
	 * the top as 5094-equivalent; get(1) is only evaluated when the name is "5097", and then it
	 * needs at least two units.
	 */
	protected boolean is5094Equivalent() {
		final String lvt = getLVTName();
		return ("5094".equals(lvt)) ||
			   ("5294".equals(lvt)) ||
			   ("8094".equals(lvt)) ||
			   ("8294".equals(lvt)) ||
			   ("9194".equals(lvt)) ||
			   ("5097".equals(lvt) && getUnitGroup().getUnits().get(1) == this) ||
			   ("870".equals(lvt)) ||
			   ("890".equals(lvt));
	}

	protected boolean is5074Equivalent() {
		final String lvt = getLVTName();
		return ("5074".equals(lvt)) ||
			   ("5079".equals(lvt)) ||
			   ("8079".equals(lvt)) ||
			   ("8093".equals(lvt)) ||
			   ("830".equals(lvt)) ||
			   ("840".equals(lvt)) ||
			   ("5097".equals(lvt) && getUnitGroup().getUnits().get(0) == this);
			   
	}
		
	
	/**
	 * Linear search that returns the first backplane whose name equals the argument, or null when
	 * none matches or there are no backplanes.
	 */
	public Backplane getBackplane(String backplaneName) {
		List<Backplane> backplanes = getBackplanes();
		if (backplanes != null) {
			for (int i = 0; i < backplanes.size(); i++) {
				Backplane backplane = backplanes.get(i);
				if (backplane.getName().equals(backplaneName)) {
					return backplane;
				}
			}
		}
		return null;
	}
	
	/**
	 * If several backplanes share the name, each is searched in order until a slot with the given
	 * name is found; null means no match.
	 */
	public Slot getSlot(String backplaneName, String slotName) {
		List<Backplane> backplanes = getBackplanes();
		if (backplanes != null) {
			for (int i = 0; i < backplanes.size(); i++) {
				Backplane backplane = backplanes.get(i);
				if (backplane.getName().equals(backplaneName)) {
					List<Slot> slots = backplane.getSlots();
					for (int k = 0; k < slots.size(); k++) {
						Slot slot = slots.get(k);
						if (slot.getName().equals(slotName)) {
							return slot;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * With a non-empty type the model alone is returned (even if null), except that model "270" is
	 * prefixed with the type, e.g. type "T", model "270" gives "T_270"; with no type the feature
	 * is used.
	 */
	public String getLVTName() {
		final String type = getType();
		if (type != null && type.length() > 0) {
			final String model = getModel();
			if (! "270".equals(model)) {
				return model;
			} else {
				return type + "_" + model;
			}
		}
		return getFeature();
	}

	/**
	 * Return the slots of this unit sorted in growing order
	 * 
	 * @return an <code>List</code> of slots (sorted)
	 */
	public List<Slot> getSortedSlots() {
		// Returns null when there are no backplanes, unlike getSlots, which returns an empty list;
		// the list is new on each call, so sorting it leaves the backplanes' own slot lists
		// untouched.
		final List<Backplane> backplanes = getBackplanes();
		if (backplanes != null) {
			final List<Slot> slots = new ArrayList<Slot>();
			for (int i = 0; i < backplanes.size(); i++) {
				final Backplane backplane = backplanes.get(i);
				final List<Slot> tmpSlots = backplane.getSlots();
				for (int k = 0; k < tmpSlots.size(); k++) {
					slots.add(tmpSlots.get(k));
				}
			}
			Collections.sort(slots, SlotComparator.getInstance());
			return slots;
		}
		return null;
	}
	

	/**
	 * Returns an empty list rather than null when there are no backplanes, keeping the sorted slot
	 * order; getEmbeddedSlots follows the same pattern.
	 */
	public List<Slot> getControllingSlots() {
		final List<Slot> controllers = new ArrayList<Slot>();
		final List<Slot> slots = getSortedSlots();
		if (slots != null) {
			for (int i = 0; i < slots.size(); i++) {
				final Slot slot = slots.get(i);
				if (slot.isControllingSlot()) {
					controllers.add(slot);
				}
			}
		}
		return controllers;
	}
	
	public List<Slot> getEmbeddedSlots() {
		final List<Slot> embedded = new ArrayList<Slot>();
		final List<Slot> slots = getSortedSlots();
		if (slots != null) {
			for (int i = 0; i < slots.size(); i++) {
				final Slot slot = slots.get(i);
				if (slot.isEmbedded()) {
					embedded.add(slot);
				}
			}
		}
		return embedded;
	}
	
	/**
	 * Reassign the partition of the given uncontrolled slots of this unit from the parts in the equivalent slots
	 * of the destination unit. A null destination clears their partition.
	 *
	 * @param slots2reassignPartition
	 * @param destination
	 */
	public void reassignPartitionOfSlots(final List<Slot> slots2reassignPartition, final Unit destination) {
		// Slots that belong to another unit or are already controlled are skipped.
		if (slots2reassignPartition != null) {
			for (int j = 0; j < slots2reassignPartition.size(); j++) {
				final Slot slot2reassignPartition = slots2reassignPartition.get(j);
				if ((slot2reassignPartition.getContainingUnit() == this) && !slot2reassignPartition.isControlled()) {
					if (destination == null) {
						slot2reassignPartition.reassignPartition(null, null);
					} else {
						// The destination's sorted slots are fetched again for each slot being
						// reassigned; every equivalent destination slot that holds a part is
						// applied in turn, so the last one wins.
						final List destinationSlots = destination.getSortedSlots();
						for (int i = 0; i < destinationSlots.size(); i++) {
							final Slot destinationSlot = (Slot) destinationSlots.get(i);
							if (slot2reassignPartition.isEquivalentTo(destinationSlot)) {
								final Part destinationPart = destinationSlot.getPart();
								if (destinationPart != null) {
									final Partition destinationPartition = destinationPart.getPartition();
									final Switchable destinationSwitchable = destinationPart.getSwitchable();
									// A partition takes precedence over a switchable; a part with
									// neither clears both, while an equivalent slot with no part
									// leaves the slot unchanged.
									if (destinationPartition != null) {
										slot2reassignPartition.reassignPartition(destinationPartition, null);
									} else if (destinationSwitchable != null) {
										slot2reassignPartition.reassignPartition(null, destinationSwitchable);
									} else {
										slot2reassignPartition.reassignPartition(null, null);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reassign the controllers of the parts in the given slots of this unit. Parts in uncontrolled slots get the
	 * first available controller; parts in controlled slots whose controller holds no part lose their controller.
	 *
	 * @param slots2reassignController
	 * @param destination
	 */
	public void reassignControllerOfSlots(final List<Slot> slots2reassignController, final Unit destination) {
		if (slots2reassignController != null) {
			for (int j = 0; j < slots2reassignController.size(); j++) {
				final Slot slot2reassignController = slots2reassignController.get(j);
				
				// Only slots of this unit that hold a part are handled.
				if (slot2reassignController.getContainingUnit() == this) {
					final Part slot2reassignControllerPart = slot2reassignController.getPart();
					if (slot2reassignControllerPart != null) {
						final P4System system = slot2reassignController.getOwningSystem();
						boolean needsNewController = false;
						// A controlled slot needs a new controller when its current controller
						// slot holds no part.
						if (slot2reassignController.isControlled()) {
							if (slot2reassignControllerPart.getController().getPart() == null) {
								needsNewController = true;
							}
						}
		
						if (!slot2reassignController.isControlled() || needsNewController) {
							Slot newController = null;
							// ask the system for possible new controllers
							final Object[] availableControllers = system.getAvailableControllers(slot2reassignControllerPart, slot2reassignController);
							// The first array element is expected to be a List of candidate slots;
							// because this test also requires an uncontrolled slot, a controlled
							// slot that needs a new controller keeps newController as null.
							if (availableControllers != null && availableControllers.length > 0 && availableControllers[0] != null && availableControllers[0] instanceof List && !slot2reassignController.isControlled()) {
								// take the first available controller
								final List<Slot> controllerSlots = (List<Slot>) availableControllers[0];
								if (! controllerSlots.isEmpty()) {
									newController = controllerSlots.get(0);
								}
							}
							// Runs even when no candidate was found, so the part's controller is
							// then set to null.
							slot2reassignControllerPart.setController(newController);
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the same system as getParentSystem, since UnitGroup.getParentSystem returns getSystem.
	 */
	public P4System getOwningSystem() {
		return getUnitGroup().getSystem();
	}
	
	/**
	 * Returns true at the first part whose controlling slot belongs to a unit that this unit does
	 * not match; false when no such part exists or there are no backplanes.
	 */
	public boolean doesUnitContainExternallyControlledParts() {
		boolean doesUnitContainExternallyControlledParts = false;

		final List<Slot> slots = getSortedSlots();
		if (slots != null) {
			for (int i = 0; i < slots.size(); i++) {
				final Slot slot = slots.get(i);
				final Part slotPart = slot.getPart();
				if (slotPart != null) {
					final Slot controllingSlot = slotPart.getController();
					if (controllingSlot != null) {
						final Unit controllingUnit = controllingSlot.getBackplane().getUnit();
						if (! matches(controllingUnit)) {
							return true;
						}
					}
				}
			}
		}
		return doesUnitContainExternallyControlledParts;
	}
	
	
	/**
	 * Slots in backplane order, unsorted; an empty list when there are no backplanes.
	 */
	public List<Slot> getSlots() {
		List<Backplane> backplanes = getBackplanes();
		List<Slot> slots = new ArrayList<Slot>();
		
		if (backplanes != null) {
			for (int i = 0; i < backplanes.size(); i++) {
				List<Slot> backplaneSlots = backplanes.get(i).getSlots();
				for (int k = 0; k < backplaneSlots.size(); k++) {
					slots.add(backplaneSlots.get(k));
				}
			}
		} 
		
		return slots;
	}

}

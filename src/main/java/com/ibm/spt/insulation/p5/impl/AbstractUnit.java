package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.impl.FeatureImpl;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.PartSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.SlotComparator;
import com.ibm.spt.insulation.p5.SlotSetter;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import com.ibm.spt.insulation.p5.UnitSetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract base class for all types of Unit.
 * The forceAxx methods allow restricted callers to bypass the
 * access restriction on the corresponding setters.
 */
public abstract class AbstractUnit extends FeatureImpl implements UnitSetter {
	/**
	 * A SingleProperty indicating the UnitGroup that owns this Unit.
	 * The value is a UnitGroup.
	 */
	public final static SingleProperty UNIT_GROUP = generateProperty( AbstractUnit.class, "UNIT_GROUP", UnitGroup.class, true, false);
	/**
	 * A SingleProperty indicating the type.
	 * The value is a String.
	 */
	protected final static SingleProperty TYPE = generateProperty( AbstractUnit.class, "TYPE", String.class, true);
	/**
	 * A SingleProperty indicating the model.
	 * The value is a String.
	 */
	protected final static SingleProperty MODEL = generateProperty( AbstractUnit.class, "MODEL", String.class, true );
	/**
	 * A SingleProperty indicating the unit's description
	 */
	protected final static SingleProperty DESCRIPTION = generateProperty( AbstractUnit.class, "DESCRIPTION", String.class, true );
	/**
	 * A SingleProperty indicating the unit's label. For System Units
	 * this will be a service label. For Expansion Units this will be an
	 * ASCII label. The value is a String.
	 */
	public final static SingleProperty LABEL = generateProperty( AbstractUnit.class, "LABEL", String.class, false );
	/**
	 * A ListProperty indicating the unit's backplanes. The values are Backplanes
	 */
	protected final static ListProperty BACKPLANES = generateListProperty( AbstractUnit.class, "BACKPLANES", Backplane.class, true );
	/**
	 * A SingleProperty indicating the riser package part of the unit
	 */
	protected final static SingleProperty RISER_PACKAGE = generateProperty( AbstractUnit.class, "RISER_PACKAGE", Part.class, false );
	/**
	 * A SingleProperty indicating the inventory status of the unit
	 */
	protected final static SingleProperty INVENTORY_STATUS = generateProperty( AbstractUnit.class, "INVENTORY_STATUS", String.class, false );

	/**
	 * A SingleProperty indicating the serial number.
	 * The value is a String.
	 */
	protected final static SingleProperty SERIAL_NUMBER = generateProperty( AbstractUnit.class, "SERIAL_NUMBER", String.class, false);
	/**
	 * A SingleProperty indicating the global comments for the unit.
	 * The value is a String.
	 */
	protected final static SingleProperty COMMENTS = generateProperty( AbstractUnit.class, "COMMENTS", String.class, false);
	/**
	 * A SingleProperty indicating the user defined name
	 * The value is a String.
	 */
	protected final static SingleProperty USER_DEFINED_NAME = generateProperty( AbstractUnit.class, "USER_DEFINED_NAME", String.class, false);
	/**
	 * A SingleProperty indicating the user defined display order
	 */
	protected final static SingleProperty USER_DEFINED_DISPLAY_ORDER = generateProperty( AbstractUnit.class, "USER_DEFINED_DISPLAY_ORDER", Integer.class, false);

	/** properties added by this class */
	final private static Property[] PROPS =
		new Property[] { RISER_PACKAGE, USER_DEFINED_NAME, USER_DEFINED_DISPLAY_ORDER };
	
	private static final String P5SYSTEM_NAME     = "com.ibm.spt.insulation.p5.P5System";
	private static final String P5SYSTEMIMPL_NAME = "com.ibm.spt.insulation.p5.impl.P5SystemImpl";
	private static final String CSDML_CONVERTOR_NAME = "com.ibm.spt.insulation.p5.CSDMLConverter";
	/** callers allowed to update backplanes for risers */
	private static final String UPDATE_RISER_NAME = "addPartUpdateForPCIRiserCard";
	private static final String REMOVE_RISER_NAME = "removePartUpdateForPCIRiserCard";
	/** callers allowed to update backplanes for SSD controllers */
	private static final String UPDATE_SSDCONTROLLER_NAME = "addPartUpdateForSSDModuleController";
	private static final String REMOVE_SSDCONTROLLER_NAME = "removePartUpdateForSSDModuleController";
	/** caller allowed to add backplanes while converting */
	private static final String CONVERT_DYNAMIC_BACKPLANES = "convertDynamicBakplanes";
	
	/**
	 * Creates a AbstractUnit with initial property values.
	 */
	protected AbstractUnit(UnitGroup ug, String type, String model, String feature, String description, List<Backplane> backplanes, Property[] props, boolean immutable ) {
		// The properties this class adds are registered after the subclass's own list, so every
		// unit carries them, including units built by the cloning constructor.
		super( props, feature, immutable );
		addProperties( PROPS );
		setUnitGroup( ug );
		setType( type );
		setModel( model );
		setDescription( description );
		setLabel( null );
		setBackplanes( backplanes );
		// New units start as ordered; the value must be one of the three that checkRange accepts.
		// Label starts null, while serial number and comments start as empty strings rather than
		// null.
		setInventoryStatus("INVENTORY_ORDER");
		setSerialNumber("");
		setComments("");
	}

	/**
	 * Requires a unit group to be set; the parent system is taken from the group.
	 */
	public com.ibm.spt.insulation.System getParentSystem() {
		return getUnitGroup().getParentSystem();
	}
	/**
	 * The String ID has the following sub fields: unit group (see UnitGroup) label
	 * 
	 * Override this method to return the string ID of a unit.
	 */
	public String getStringID( int type, List<? extends Property> excludedProperties ) {
		// Type 0 prefixes the unit group's own ID, so a group ID of "A" and a label of "P1" give
		// "A|P1". The cast requires the group to be a UnitGroupImpl. Any type other than 0 or 1
		// yields null.
		switch (type) {
		case 0:
			String s = ((UnitGroupImpl)getUnitGroup()).getStringID(type, excludedProperties);
			return s + "|" + this.getLabel();
		case 1:
			// Do not return this part of the id if we are only distinguishing on label. 
			String unitPartString = null;
			if ( ! isInList( LABEL, excludedProperties) ) {
				unitPartString = "|" + this.getLabel();
			}
			return unitPartString;
		}
		return null;
	}
	
	/**
	 * Creates an AbstractUnit with empty and no properties - necessary for cloneing
	 */
	protected AbstractUnit( Property[] props ) {
		// No values are set here, not even the unit group, so methods that go through getUnitGroup
		// cannot be used until the values are copied in.
		super( props, null, false);
		addProperties( PROPS );
	}
	
	/**
	 * Return true iff this unit is a 5094/5294 or 8094/8294 or 9194 Equivalent,
	 * including the upper unit of a 5097 and the 870/890.
	 */
	boolean is5094Equivalent() {
		// A 5097 is split by position in its group: unit 1 matches here and unit 0 matches
		// is5074Equivalent. A 5097 at any other position matches neither.
		String lvtName = getLVTName();
		return lvtName.equals("5094") || lvtName.equals("5294") ||
			   lvtName.equals("8094") || lvtName.equals("8294") ||
			   lvtName.equals("9194") ||
			   // a 5097 counts only for its second unit
			   (lvtName.equals("5097") && getUnitGroup().getUnit(1) == this) ||
			   lvtName.equals("870") || lvtName.equals("890");
		
	}

	/**
	 * Return true iff this unit is a 5074/5079 Equivalent,
	 * including the first unit of a 5097 and the 830/840.
	 */
	boolean is5074Equivalent() {
		String lvtName = getLVTName();
		return lvtName.equals("5074") ||
			   lvtName.equals("5079") || lvtName.equals("8079") ||
			   lvtName.equals("8093") || lvtName.equals("830") ||
			   lvtName.equals("840") ||
			   // a 5097 counts only for its first unit
			   (lvtName.equals("5097") && getUnitGroup().getUnit(0) == this);  
	}
	
	/**
	 * Return true iff this unit is based on the new 'logical archectiture', essentially that
	 * the backplane is  slot-less (and part-less).
	 */
	public boolean is570Based() {
		// These names are compared against getLVTName, so most are a type and a model joined by an
		// underscore.
		String lvtName = getLVTName();
		return lvtName.equals("9406_570") ||
			   lvtName.equals("9117_570") ||
			   lvtName.equals("9116_561") ||
			   lvtName.equals("9406_MMA") ||
			   lvtName.equals("9117_MMA") ||
			   lvtName.equals("9117_MMB") ||		
			   lvtName.equals("9179_MHB") ||
			   lvtName.equals("8234_EMA");			
	}

	/** get backplane from unit, given a name */
	public Backplane getBackplane(String name) {
		// Searches only visible backplanes and returns the first with a matching name.
		List backplanes = getBackplanes();
		if (backplanes != null)
			for (int i=0; i < backplanes.size(); i++) {
				Backplane backplane = (Backplane)backplanes.get(i);
				if (backplane.getName().equals(name))
					return backplane;
			}
		return null;
	}

	public P5System getSystem() {
		return getUnitGroup().getSystem();
	}

	public Slot getSlot(String bplName, String slotName) {
		// Unlike getBackplane, this search includes hidden backplanes and hidden slots.
		List backplanes = getBackplanesIncludeHidden();
		if (backplanes != null)
			for (int i=0; i < backplanes.size(); i++) {
				Backplane backplane = (Backplane)backplanes.get(i);
				if (backplane.getName().equals(bplName)) {
					List slots = backplane.getSlotsIncludeHidden();
					for (int j=0; j < slots.size(); j++) {
						Slot slot = (Slot)slots.get(j);
						if (slot.getName().equals(slotName))
							return slot;
					}
				}
			}
		return null;
	}

	/**
	 * Returns the Slot in the unit with the lvtName that
	 * matches the arguement.
	 */
	public Slot getSlotFromLvtName(String lvtName) {
		// Visible backplanes only, but hidden slots on them are still matched. The first match
		// wins.
		List backplanes = getBackplanes();
		if (backplanes != null)
			for (int i=0; i < backplanes.size(); i++) {
				Backplane backplane = (Backplane)backplanes.get(i);
				List slots = backplane.getSlotsIncludeHidden();
				for (int j=0; j < slots.size(); j++) {
					Slot slot = (Slot)slots.get(j);
					if (slot.getLvtName().equals(lvtName))
						return slot;
				}
			}
		return null;
	}

	/**
	 * Returns the lvt name of this System Unit for placement of the
	 * unit in the LVT diagram.  This maybe a composite of type and
	 * model or it could be the feature.
	 */
	public String getLVTName() {
		// A type of "9117" and a model of "MMA" give "9117_MMA". A null or empty type falls back
		// to the feature.
		String t = getType();
		return (t != null && t.length() > 0) ? (t + "_" + getModel()) : getFeature();
	}

	/**
	 * Returns a new List of all visible Slots contained by this Unit. Note that this method returns a new List
	 * every time to prevent using an old or stale list. The slots returned in the List are not
	 * sorted in any particular order.
	 */
	public List<Slot> getSlots() {
		// A hidden backplane hides all of its slots. The order follows backplane order, then slot
		// order within each backplane.
		List backplanes = getBackplanes();
		List list = new ArrayList();
		if (backplanes != null)
			for (int i=0; i < backplanes.size(); i++) {
				Backplane backplane = (Backplane)backplanes.get(i);
				if (!backplane.isHidden()) {
					List slots = backplane.getSlots();
					for (int j=0; j < slots.size(); j++) {
						Slot slot = (Slot)slots.get(j);
						if (!slot.isHidden())
							list.add(slot);
					}
				}
			}
		return list;
	}

	/**
	 * Returns a List of all Slots contained by this Unit even if they are hidden.
	 */
	protected List<Slot> getSlotsIncludeHidden() {
		// Includes hidden backplanes and hidden slots; never returns null.
		List backplanes = getBackplanesIncludeHidden();
		List list = new ArrayList();
		if (backplanes != null) {
			for (int i=0; i < backplanes.size(); i++) {
				Backplane backplane = (Backplane)backplanes.get(i);
				List slots = backplane.getSlotsIncludeHidden();
				for (int j=0; j < slots.size(); j++)
					list.add(slots.get(j));
			}
		}
		return list;
	}

	/**
	 * This is a convenience method and calls <code>getSortedSlots("SPT_ORDER")</code>.
	 * @see #getSortedSlots(String)
	 */
	public List<Slot> getSortedSlots() {
		return getSortedSlots("SPT_ORDER");
	}

	/**
	 * @return a List of sorted Slots contained by this Unit, or null if it has no slots.
	 * Note that this method returns a new List
	 * every time to prevent using an old or stale list.
	 * @see SlotComparator#init(String)
	 */
	public List<Slot> getSortedSlots(String orderName) {
		// Returns null, not an empty list, when there are no visible slots, so callers must check.
		// Only the first slot's group is tested, and a -1 there switches the whole sort to the
		// default order.
		List slots = getSlots();
		if (slots.size() > 0) {
			// a group of -1 means no valid order attributes,
			// so fall back to the default ordering
			Slot sample = (Slot)slots.get(0);
			if (sample.getSptGroup().intValue() == -1)
				orderName = null;
			SlotComparator lc = (SlotComparator)
				SlotComparator.getInstance();
			// The comparator is initialised with the order name before every sort.
			lc.init(orderName);
			Collections.sort(slots, lc);
			return slots;
		}
		return null;
	}

	/**
	 * @return Those slots not controlled by any other unit.
	 * Note that this method returns a new List
	 * every time to prevent using an old or stale list.
	 * It is possible that the List will be empty.
	 */
	public List<Slot> getControllingSlots() {
		List controllingSlots = new ArrayList();
		// getSlots never returns null, so only visible slots are filtered.
		List slots = getSlots();
		if ( null != slots ) {
			Slot slot;
			for ( int i = 0; i < slots.size(); i++ ) {
				slot = (Slot)slots.get(i);
				if ( slot.isControllingSlot() )
					controllingSlots.add( slot );
			}
		}
		return controllingSlots;
	}

	/**
	 * @return Those slots that contain embedded parts.
	 * Note that this method returns a new List
	 * every time to prevent using an old or stale list.
	 * It is possible that the List will be empty.
	 */
	public List<Slot> getEmbeddedSlots() {
		List embeddedSlots = new ArrayList();
		List slots = getSlots();
		if ( null != slots ) {
			Slot slot;
			for ( int i = 0; i < slots.size(); i++ ) {
				slot = (Slot)slots.get(i);
				if ( slot.isEmbedded() )
					embeddedSlots.add( slot );
			}
		}
		return embeddedSlots;
	}

	/**
	 * Only uncontrolled slots of this unit are changed. With no original host their partition and
	 * switchable are cleared. Otherwise each host slot equivalent to the slot supplies the
	 * assignment, and when several are equivalent the last one applied wins.
	 */
	public void reassignPartitionOfSlots( List<Slot> slots, Unit originalHost ) {
		if (slots != null)
			for (int i=0; i < slots.size(); i++) {
				Slot s = slots.get(i);
				// controlled slots take their partition from the controller, skip them
				if (s.getContainingUnit()==this && !s.isControlled()) {
					if (originalHost == null)
						((SlotSetter)s).reassignPartition(null, null);
					else {
						List hostSlots = originalHost.getSlots();
						for (int j=0; j < hostSlots.size(); j++) {
							Slot hS = (Slot)hostSlots.get(j);
							if (s.isEquivalentTo(hS)) {
								Part par = hS.getPart();
								if (par == null)
									continue;
								if (par.isBSideOfPairedRelationship()) {
									// When the A side still sits in the original host, the search
									// stops and the slot keeps its current assignment.
									if (par.getPairedPart().getSlot().getUnit()==originalHost)
										break;
									else {
										// the paired part is outside the original host,
										// so use the paired part rather than the b-side
										par = par.getPairedPart();
									}
								}
								Partition p = null;
								Switchable switchable = null;
								if (hS.isControlled()) {
									// follow the controller chain to the top-most controlling part
									Slot controller = par.getController();
									Part controllerPar = null;
									while (controller != null) {
										controllerPar = controller.getPart();
										if (controllerPar==null)
											break;
										controller = controllerPar.getController();
									}
									if (controllerPar != null) {
										p = controllerPar.getPartition();
										switchable = controllerPar.getSwitchable();
									}
								}
								else {
									p = par.getPartition();
									switchable = par.getSwitchable();
								}
								// A partition takes precedence over a switchable; when neither is
								// found, both are cleared.
								if ( p != null )
									((SlotSetter)s).reassignPartition(p, null);
								else if ( switchable != null )
									((SlotSetter)s).reassignPartition(null, switchable);
								else
									((SlotSetter)s).reassignPartition(null, null);
							}
						}
					}
				}
			}
	}
	
	/**
	 * Empty slots, slots outside this unit and parts of type "ESM" are left alone. A controlled
	 * part whose controller slot still holds a part keeps that controller.
	 */
	public void reassignControllerOfSlots( List<Slot> slots, Unit originalHost ) {
		if (slots != null)
			for (Slot s : slots) {
				if ( s.getContainingUnit() == this ) {
					Part par = s.getPart();
					if (par != null && (par.getType()==null || !par.getType().equals("ESM"))) {
						P5System sys = s.getOwningSystem();
						boolean controlled_by_orphaned_unit = false;
						if (s.isControlled()) {
							Part cpar = par.getController().getPart();
							if ( null == cpar ) {
								controlled_by_orphaned_unit = true;
							}
						}
						if (!s.isControlled() || controlled_by_orphaned_unit) {
							// We couldn't find the original controller, if it was controlled. Try to find
							// a new one.
							Slot newController = null;
							// Only the first entry is used, and only when it is a List. An
							// uncontrolled part takes the first controller listed, or null when
							// the list is empty.
							Object[] controllers = sys.getAvailableControllers(par, s, false);
							if (controllers != null && controllers.length > 0 && controllers[0] != null && controllers[0] instanceof List) {
								if (!s.isControlled()) { // parts whose controller was orphaned are only detached
									List<Slot> l = (List<Slot>) controllers[0];
									if (l.size() > 0)
										newController = l.get(0);
								}
							}
							((PartSetter)par).setController(newController);
						}
					}
				}
			}
	}

	public P5System getOwningSystem() {
		return getUnitGroup().getSystem();
	}
	
	/**
	 * True on the first visible part whose controller sits in a unit that does not match this one.
	 * Unattached parts and parts with no controller do not count.
	 */
	public boolean doesUnitContainExternallyControlledParts() {
		boolean result = false;
		List slots = getSlots();
		if (slots != null) {
			for (int i=0; i < slots.size(); i++) {
				Slot slot = (Slot)slots.get(i);
				Part par = slot.getPart();
				if (par != null) {
					Slot controller = par.getController();
					if (controller != null && controller != Slot.UNATTACHED_CONTROLLER) {
						if (!matches(controller.getBackplane().getUnit())) {
							return true;
						}
					}
				}
			}
		}
		return result;
	}

	/** Return any feature associated with unit, usually a backplane part */
	public Part getBackplaneFeature() {
		// a riser package overrides what a backplane specifies.
		if (getRiserPackage() != null)
			return null;
		List backplanes = getBackplanes();
		if (backplanes == null)
			return null;
		// The first visible backplane that has a feature supplies it.
		for (int i=0; i < backplanes.size(); i++) {
			Part f = ((Backplane)backplanes.get(i)).getFeature();
			if (f != null)
				return f;
		}
		return null;
	}

	/**
	 * Answer whether the Unit can be deleted. If the slots of the backplanes
	 * are all empty or embedded then the Unit may be removed.
	 */
	public boolean okayToRemove() {
		// Only visible backplanes are checked. A unit with no visible backplanes can always be
		// removed.
		List backplanes = getBackplanes();
		for (int i=0; i < backplanes.size(); i++) {
			List slots = ((Backplane)backplanes.get(i)).getSlots();
			for (int j=0; j < slots.size(); j++) {
				if (!okayToRemove((Slot)slots.get(j)))
					return false;
			}
		}
		return true;
	}

	/**
	 * Answer whether this slot allows the unit to be deleted.
	 */
	private boolean okayToRemove(Slot slot) {
		if (slot.isEmpty())
			return true;
		// an embedded part does not keep the unit from being removed
		if (slot.isEmbedded())
			return true;
		return false;
	}

	/**
	 * True if the data source properties list this unit as a pearl drawer.
	 */
	public boolean isPearlDrawer() {
		// The parent system must be a P5System, because the pearl-drawer list comes from its data
		// source and is keyed by the LVT name.
		return ((P5System)(getParentSystem())).getDataSource().getProperties().isPearlDrawer(getLVTName());
	}

	// Implementing Makeable
	protected boolean checkRange(Property p, Object value) {
		// Inventory status accepts only the three listed strings and rejects null. Every other
		// property accepts any value.
		if (p == INVENTORY_STATUS) {
			if (value == null)
				return false;
			if (value.equals("INVENTORY_ORDER") ||
				value.equals("INVENTORY_EXISTS_IBM") ||
				value.equals("INVENTORY_EXISTS_OEM")) {
				return true;
			}
			return false;
		}
		return true;
	}
	/**
	 * Implementing Makeable. Propagates the inventory status to
	 * HEA and embedded parts of the visible slots.
	 */
	protected void postSet(Property p, Object value) {
		// Only HEA parts and parts in embedded slots take the unit's status; other parts keep
		// their own. Slots on hidden backplanes, and hidden slots, are not touched.
		if (p == INVENTORY_STATUS) {
			List slots = getSlots();
			Iterator iter = slots != null ? slots.iterator() : null;
			while (iter != null && iter.hasNext()) {
				Slot slot = (Slot)iter.next();
				Part part = slot.getPart();
				if (part != null && (part.isHEA() || slot.isEmbedded()))
					((PartSetter)part).setInventoryStatus((String)value);
			}
		}
	}

	/**
	 * implementing UnitSetter - excluding hidden Backplanes.
	 * @see #getBackplanesIncludeHidden()
	 */
	public List<Backplane> getBackplanes() {
		List backplanes = getBackplanesIncludeHidden();
		// A new list is built on each call, so adding to or removing from it does not change the
		// unit's backplanes.
		List list = new ArrayList();
		if (backplanes != null)
			for (int i=0; i < backplanes.size(); i++) {
				Backplane backplane = (Backplane)backplanes.get(i);
				if (!backplane.isHidden())
					list.add(backplane);
			}
		return list;
	}

	void setBackplanes(List<Backplane> backplanes){
		setInternal(BACKPLANES, backplanes);
	}
	/**
	 * Returns all Backplanes, including hidden ones.
	 * Visible only to this package.
	 * @see #getBackplanes()
	 */
	List<Backplane> getBackplanesIncludeHidden() {
		return getValues(BACKPLANES);
	}

	/** implementing UnitSetter */
	public String getComments() {
		return getValueAsString(COMMENTS);
	}

	/** implementing UnitSetter */
	public void setComments(String comments) {
		setInternal(COMMENTS, comments);
	}

	/**
	 * implementing UnitSetter
	 */
	public String getDescription() {
		return(getValueAsString(DESCRIPTION));
	}

	private void setDescription(String description) {
		setInternal(DESCRIPTION, description);
	}

	/**
	 * Implementing UnitSetter
	 */
	public String getInventoryStatus() {
		return(getValueAsString(INVENTORY_STATUS));
	}

	/** Implementing UnitSetter */
	public void setInventoryStatus(String inventoryStatus) {
		setInternal(INVENTORY_STATUS, inventoryStatus);
	}

	/**
	 * implementing UnitSetter
	 */
	public String getLabel() {
		return(getValueAsString(LABEL));
	}

	public void setLabel(String label) {
		setInternal(LABEL, label);
	}

	/**
	 * implementing UnitSetter
	 */
	public String getModel() {
		return(getValueAsString(MODEL));
	}

	/** implementing UnitSetter */
	public void setModel(String model) {
		setInternal(MODEL, model);
	}

	/** implementing UnitSetter */
	public String getSerialNumber() {
		return(getValueAsString(SERIAL_NUMBER));
	}

	/** implementing UnitSetter */
	public void setSerialNumber(String serialNumber) {
		setInternal(SERIAL_NUMBER, serialNumber);
	}

	/**
	 * implementing UnitSetter
	 */
	public String getType() {
		return(getValueAsString(TYPE));
	}

	/** implementing UnitSetter */
	public void setType(String type) {
		setInternal(TYPE, type);
	}

	/**
	 * implementing UnitSetter - always returns a UnitGroup.
	 */
	public UnitGroup getUnitGroup() {
		return(UnitGroup)(getValue(UNIT_GROUP));
	}

	/**
	 * implementing UnitSetter - this returns a String.
	 */
	public String getUserDefinedName() {
		return(getValueAsString(USER_DEFINED_NAME));
	}

	/** implementing UnitSetter */
	public void setUserDefinedName(String userDefinedName) {
		setValue(USER_DEFINED_NAME, userDefinedName);
	}

	/**
	 * implementing UnitSetter - this returns an Integer.
	 */
	public Integer getUserDefinedDisplayOrder() {
		return(Integer)(getValue(USER_DEFINED_DISPLAY_ORDER));
	}

	/** implementing UnitSetter */
	public void setUserDefinedDisplayOrder(Integer userDefinedDisplayOrder) {
		setValue(USER_DEFINED_DISPLAY_ORDER, userDefinedDisplayOrder);
	}

	/** implementing UnitSetter */
	public void setUnitGroup(UnitGroup ug) {
		super.setInternal(UNIT_GROUP, ug);
	}

	/** implementing UnitSetter */
	public Part getRiserPackage() {
		return (Part)getValue(RISER_PACKAGE);
	}

	/** implementing UnitSetter */
	public void setRiserPackage(Part part) {
		setInternal(RISER_PACKAGE, part);
	}

	public void forceAvailableForInitialOrder (Boolean val) 
		throws UnsupportedOperationException {
		String calleeName =
		 "com.ibm.spt.insulation.macro.UnitActionsImpl";
		if ( accessAllowed( calleeName, 
							"copyUnitGroups" ) ) {
			// Allowed only when the access check names copyUnitGroups in UnitActionsImpl;
			// otherwise the call throws.
			setInternal(AVAILABLE_FOR_INITIAL_ORDER, val);
		} 
		else {
			throw new UnsupportedOperationException ("Access to this method is restricted.");
		}

	}

	/**
	 * Implementing UnitSetter
	 * 
	 * Add/replace a backplane in the unit
	 * @param backplane
	 * @throws UnsupportedOperationException if access is not allowed for the method
	 */
	public void forceBackplane(Backplane backplane) throws UnsupportedOperationException {
		String calleeName = P5SYSTEMIMPL_NAME;
		// The caller class that is checked depends on the exact runtime class. A plain
		// BackplaneImpl needs P5SystemImpl's riser or SSD controller methods, while any other
		// backplane class needs P5System's.
		if (! backplane.getClass().getName().equals("com.ibm.spt.insulation.p5.impl.BackplaneImpl" ) )
			calleeName = P5SYSTEM_NAME;	// backplane sub-classes
		// Any one permitted caller is enough. The converter check does not depend on the
		// backplane's class.
		if ( !accessAllowed( calleeName, UPDATE_RISER_NAME) &&
			 !accessAllowed( calleeName, UPDATE_SSDCONTROLLER_NAME ) &&
			 !accessAllowed( CSDML_CONVERTOR_NAME, CONVERT_DYNAMIC_BACKPLANES ) 
		   ) 
		{
			throw new UnsupportedOperationException ("Access to this method is restricted.");
		}
		addInternal(BACKPLANES, backplane);
	}

	public void forceRemoveBackplane(Backplane backplane) throws UnsupportedOperationException {
		String calleeName = P5SYSTEMIMPL_NAME;
		if (! backplane.getClass().getName().equals("com.ibm.spt.insulation.p5.impl.BackplaneImpl" ) )
			calleeName = P5SYSTEM_NAME;	// backplane sub-classes
		// Removal is open only to the riser and SSD controller removal methods; the converter is
		// not allowed to remove backplanes.
		if ( !accessAllowed( calleeName, REMOVE_RISER_NAME) && !accessAllowed( calleeName, REMOVE_SSDCONTROLLER_NAME ) ) 
		{
			throw new UnsupportedOperationException ("Access to this method is restricted.");
		}
		removeInternal(BACKPLANES, backplane);
	}

	public boolean canSetInventoryStatus() {
		return canSet( ExpansionUnitImpl.INVENTORY_STATUS );
	}
}

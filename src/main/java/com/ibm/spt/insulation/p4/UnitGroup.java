/*
 * Groups the units of a system, storing type, model, feature, description, the unit list and
 * removable/copyable flags as properties in the same way as Unit. The group's LVT name joins type
 * and model and feeds getStringID, getDisplayText, fixLabels and toString. copyTower duplicates a
 * copyable group through the inherited copy, which relies on newInstance and the private
 * no-argument constructor, then marks the duplicate removable and relabels its units.
 */
package com.ibm.spt.insulation.p4;

import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;

import java.util.List;

/**
 * A group of units belonging to a system.
 */
public class UnitGroup extends AbstractInsulationObject {

	/**
	 * Back-reference read by getSystem and getParentSystem, and through them by each unit's system
	 * lookups.
	 */
	protected static final SingleProperty SYSTEM = generateProperty(Unit.class, "SYSTEM", P4System.class, true, false);
	protected static final SingleProperty TYPE = generateProperty(UnitGroup.class, "TYPE", String.class, true);
	protected static final SingleProperty MODEL = generateProperty(UnitGroup.class, "MODEL", String.class, true);
	protected static final SingleProperty FEATURE = generateProperty(UnitGroup.class, "FEATURE", String.class, true);
	protected static final SingleProperty DESCRIPTION = generateProperty(UnitGroup.class, "DESCRIPTION", String.class, true);
	protected static final ListProperty UNITS = generateListProperty(UnitGroup.class, "UNITS", Unit.class, true);
	protected static final SingleProperty REMOVABLE = generateProperty(UnitGroup.class, "REMOVABLE", Boolean.class, true);
	protected static final SingleProperty COPYABLE = generateProperty(UnitGroup.class, "COPYABLE", Boolean.class, true);
	
	/**
	 * Both constructors pass this same array, so a group built by newInstance has the same
	 * property set as one built with values.
	 */
	private static final Property[] PROPS = { 	SYSTEM, TYPE, MODEL, FEATURE, DESCRIPTION, 
												UNITS, REMOVABLE, COPYABLE };

	UnitGroup(final P4System system, String type, String model, String feature, String description, List<Unit> units, boolean removable, boolean copyable) {
		super(PROPS);
		setInternal(SYSTEM, system);
		setInternal(TYPE, type);
		setInternal(MODEL, model);
		setInternal(FEATURE, feature);
		setInternal(DESCRIPTION, description);
		setInternal(UNITS, units);
		setInternal(REMOVABLE, removable);
		setInternal(COPYABLE, copyable);
	}
	
	// used by newInstance()
	private UnitGroup() {
		// Leaves every property unset; newInstance is its only caller.
		super(PROPS);
	}
	
	
	public Boolean getCopyable() {
		return (Boolean)getValue(COPYABLE);
	}

	/**
	 * An unset flag counts as false; isRemovable applies the same rule.
	 */
	public boolean isCopyable() {
		final Boolean copyable = getCopyable();
		if (copyable == null) {
			return false;
		}
		return copyable.booleanValue();
	}

	public String getDescription() {
		return getValueAsString(DESCRIPTION);
	}


	public String getFeature() {
		return getValueAsString(FEATURE);
	}


	public String getModel() {
		return getValueAsString(MODEL);
	}

	public Boolean getRemovable() {
		return (Boolean)getValue(REMOVABLE);
	}

	public boolean isRemovable() {
		final Boolean removable = getRemovable();
		if (removable == null) {
			return false;
		}
		return removable.booleanValue();
	}

	/**
	 * Private, and called only from copyTower after the copy is made.
	 */
	private void setRemovable(Boolean removable) {
		setInternal(REMOVABLE, removable);
	}

	public P4System getSystem() {
		return (P4System)getValue(SYSTEM);
	}
	
	protected void setSystem(P4System system) {
		super.setInternal(SYSTEM, system);
	}

	public String getType() {
		return getValueAsString(TYPE);
	}

	public List<Unit> getUnits() {
		return (List<Unit>) getValues(UNITS);
	}

	protected void setUnits(final List<Unit> units) {
		setInternal(UNITS, units);
	}


	@Override
	public P4System getParentSystem() {
		return getSystem();
	}
	
	@Override
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		// Type 1 gives the group's LVT name followed by "|" and each unit's label, e.g.
		// "T_M|L1|L2"; excluding Unit.LABEL makes the whole ID null.
		switch (type) {
			case 0: {
				return getLVTName();
			}
			case 1: {
				if (!isInList(Unit.LABEL, excludedProperties)) {
					String retVal = getLVTName();
					StringBuilder sb = new StringBuilder();
					List<Unit> units = getUnits();
					if (units != null) {
						for (int i = 0; i < units.size(); i++) {
							sb.append('|').append(units.get(i).getLabel());
						}
					}
					return retVal + sb.toString();
				}				
				return null;
			}
			default:
				return null;
		}
	}
	
	/**
	 * Returns null for non-copyable groups; labels are fixed on the copy only, so the original's
	 * unit labels stay as they were.
	 */
	public UnitGroup copyTower() {
		if (! isCopyable()) {
			return null;
		}
		final UnitGroup copy = (UnitGroup)copy();
		copy.setRemovable(Boolean.TRUE);
		copy.fixLabels();
		return copy;
	}
	
	/**
	 * Expects a unit list with at least one entry. With two or more units, only indices 0 and 1
	 * are relabelled, e.g. group name "T_M" gives "T_M.001-Bottom" and "T_M.002-Top"; a single
	 * unit takes its own Unit LVT name.
	 */
	protected void fixLabels() {
		final String lvt = getLVTName();
		final List<Unit> units = getUnits();
		if (units.size() > 1) {
			final Unit bottomUnit = units.get(0);
			final Unit topUnit = units.get(1);
			bottomUnit.setLabel(lvt+".001-Bottom");
			topUnit.setLabel(lvt+".002-Top");
		} else {
			final Unit singleUnit = units.get(0); 
			singleUnit.setLabel(singleUnit.getLVTName());
		}
	}

	@Override
	protected UnitGroup newInstance() {
		return new UnitGroup();
	}

	/**
	 * Only the names "7209" and "7210" get the I/O assembly text; everything else gets the
	 * default.
	 */
	public String getDisplayText() {
		String lvt = getLVTName();
		if (("7209".equals(lvt)) || ("7210".equals(lvt))) {
			return "I/O assembly";
		}
		return "Initial expansion unit";
	}

	/**
	 * Unlike Unit.getLVTName, a null or empty model yields the type alone and any other model is
	 * joined, e.g. "T" and "M" give "T_M"; with no type the feature is returned.
	 */
	public String getLVTName() {
		final String type = getType();
		if (type != null && type.length() > 0) {
			final String model = getModel();
			if (model == null || model.length() == 0) {
				return type;
			}
			return type + "_" + model;
		}
		return getFeature();
	}

	
	/**
	 * Returns null for a missing list or an index at or past the end; a negative index reaches
	 * List.get.
	 */
	public Unit getUnit(int index) {
		List<Unit> units = getUnits();
		if ((units == null) || (units.size() <= index)) {
			return null;
		}
		return units.get(index);
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("UnitGroup[");
		buf.append(getLVTName());
		buf.append('/');
		List<Unit> units = getUnits();
		if ((units == null) || (units.isEmpty())) {
			buf.append("0]");
		} else {
			buf.append(units.size());
			buf.append(':');
			buf.append(((List) units));
			buf.append(']');
		}
		return buf.toString();
	}

}

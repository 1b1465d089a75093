/*
 * Groups the units of one P5System under a type, model and feature and builds the ID strings used
 * for playback and for matching. getStringID chooses between getPlaybackID and getMatchID, and
 * both rely on getID, which joins the group's LVT name with its units' backplane features;
 * getIDValues splits such an ID apart again. Other methods relabel units, mark expansion units as
 * shared, clear slots, and copy the group as a removable tower when it is copyable. All state
 * lives in the PROPS values, and most of it is written through private setters that call
 * setInternal.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.impl.FeatureImpl;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.ExpansionUnitSetter;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.SlotSetter;
import com.ibm.spt.insulation.p5.SystemUnit;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroupSetter;
import com.ibm.spt.insulation.p5.UnitSetter;

import java.util.ArrayList;
import java.util.List;

public class UnitGroupImpl extends FeatureImpl implements UnitGroupSetter{

	public static final SingleProperty SYSTEM = generateProperty(AbstractUnit.class,
			                                              "SYSTEM", P5System.class, true, false);

	protected static final SingleProperty TYPE = 
		generateProperty(UnitGroupImpl.class, "TYPE", String.class, true);
	
	protected static final SingleProperty MODEL = 
		generateProperty(UnitGroupImpl.class, "MODEL", String.class, true);
	
	protected static final SingleProperty DESCRIPTION = 
		generateProperty(UnitGroupImpl.class, "DESCRIPTION", String.class, true);

	protected static final ListProperty UNITS = 
		generateListProperty(UnitGroupImpl.class, "UNITS", Unit.class, true); 

	protected static final SingleProperty REMOVABLE =
		generateProperty(UnitGroupImpl.class, "REMOVABLE", Boolean.class,true);
	
	protected static final SingleProperty COPYABLE =
		generateProperty(UnitGroupImpl.class, "COPYABLE", Boolean.class,true);
	
	private static final Property [] PROPS = {
		SYSTEM, TYPE, MODEL, DESCRIPTION, UNITS, REMOVABLE, COPYABLE
	};

	/**
	 * Marker that getID places between the LVT name and the backplane features and that
	 * getIDValues searches for; both rely on this same constant.
	 */
	private static final String BP_FEATURE = "_BACKPLANE_FEATURE=";
	public UnitGroupImpl(P5System system, String t, String m, String f, String des,
			List<Unit> units, boolean remove, boolean copyable, boolean matching) {
		super(PROPS, f, matching);
		
		setSystem(system);
		setType(t);
		setModel(m);
		setDescription(des);
		setUnits(units);
		setRemovable(remove);
		setCopyable(copyable);
	}
	/**
	 * Used only by newInstance; it passes a null feature and turns matching off.
	 */
	private UnitGroupImpl() {
		super(PROPS, null, false);
	}	

	/**
	 * Type 0 gives the playback ID and type 1 the match ID. Any other type returns null.
	 */
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		switch(type) {
			case 0:
				return getPlaybackID(type, excludedProperties);
			case 1:
				return getMatchID(type, excludedProperties);
			default:
				return null;
		}
	}

	/**
	 * The prefix is "s|" when the first unit is a SystemUnit and "e|" otherwise, including when
	 * there are no units. For example, processor ID P, LVT name T_M, backplane feature F1 and
	 * labels A and B give "s|P|T_M_BACKPLANE_FEATURE=F1|A|B".
	 */
	private String getPlaybackID(int matchKind, List<? extends Property> keys){
		List units = getUnits();
		String ID = null;
		if (units != null && units.size() > 0 && units.get(0) instanceof SystemUnit) {
			ID = "s|";
		} else {
			ID = "e|";
		}
		//System
		ProcessorFeature psf = getSystem().getProcessorFeature();
		String procID = "NULL";
		if (psf != null) {
			// The cast requires the processor feature to be a ProcessorFeatureImpl.
			procID = ((ProcessorFeatureImpl) psf).getStringID(matchKind, keys);
		}
		ID += procID + "|" + getID(units); 
		
		StringBuilder buf = new StringBuilder();
		if (units != null) {
			for (int i = 0; i < units.size(); i++) {
				buf.append("|").append(((Unit) units.get(i)).getLabel());
			}
		}
		return ID + buf.toString();
	}
	
	/**
	 * Backplane features are joined with "/" in unit order, and units without one are skipped.
	 * Features A and B on LVT name T_M give "T_M_BACKPLANE_FEATURE=A/B"; with no features the
	 * result is just the LVT name.
	 */
	private String getID(List<Unit> units){
		String lvtName = getLVTName();
		String backplaneFeature = null;
		
		if (units != null) {
			for (int i = 0; i < units.size(); i++) {
				Part bp = units.get(i).getBackplaneFeature();
				if (bp != null) {
					if (backplaneFeature == null) {
						backplaneFeature = bp.getFeature();
					} else {
						backplaneFeature += "/" + bp.getFeature();
					}
				}
			}			
		}
		if (backplaneFeature != null && !backplaneFeature.equals("")) {
			lvtName = lvtName + BP_FEATURE + backplaneFeature;
		}
		return lvtName;
		
	}
	
	

	/**
	 * Splits at the first marker and returns one element when there is no marker, two otherwise.
	 * "T_M_BACKPLANE_FEATURE=A/B" gives ["T_M", "A/B"]; the feature part is not split on "/". The
	 * ID must be non-null.
	 */
	public static List<String> getIDValues(String id){
		List<String> result = new ArrayList<String>();
		int indx = id.indexOf(BP_FEATURE);
		if (indx == -1) {
			result.add(id);
			return result;
		} else {
			String lvt = id.substring(0, indx); 
			String features = id.substring(indx + BP_FEATURE.length());
			result.add(lvt);
			result.add(features);
			return result;
		}
	}
	
	
	/**
	 * When isInList reports AbstractUnit.LABEL among the keys, only the LVT name is used.
	 * Otherwise the result is getID plus the unit labels, without the s/e prefix or processor ID
	 * that playback adds.
	 */
	private String getMatchID(int matchKind, List<? extends Property> keys){
        if(isInList(AbstractUnit.LABEL, keys)) {
			return getLVTName();
		} else {
			List units = getUnits(); 
			String id = getID(units);
			StringBuilder buf = new StringBuilder();
			if (units != null) {
				for (int i = 0; i < units.size(); i++) {
					buf.append("|").append(((Unit) units.get(i)).getLabel());
				}
			}
			return id + buf.toString();
		
		}
	}		
	
	public com.ibm.spt.insulation.System getParentSystem() {
		return getSystem();
	}

	/**
	 * Returns null for a group that is not copyable; the copy is marked removable before its
	 * labels are normalized.
	 */
	public UnitGroupImpl copyTower() {
		if(!isCopyable())
			return null;
		
		UnitGroupImpl copy = (UnitGroupImpl) copy();
		copy.setInternal(REMOVABLE, Boolean.TRUE);
		copy.fixLabels();
		return copy;
	}
	
	/**
	 * Needs at least one unit. A first label starting with "U" counts as already normalized. With
	 * two or more units, only the first two are relabelled: LVT name T_M gives "T_M.001-Bottom"
	 * and "T_M.002-Top". A single unit takes its own LVT name as its label. Each unit must also be
	 * a UnitSetter.
	 */
	public void fixLabels() {
		String tname = getLVTName();
		List units = getUnits();
		String lbl = ((Unit) units.get(0)).getLabel();

		// If the first unit's label is in a normalized form then assume
		// they are all done correctly.
		if(lbl != null && lbl.startsWith("U"))
			return;
		
		if(units.size() > 1) {
			// Multiple units in this tower, give it the standard labels
			((UnitSetter) units.get(0)).setLabel(tname + ".001-Bottom");
			((UnitSetter) units.get(1)).setLabel(tname + ".002-Top");
		} else {
			// One unit in this tower
			Unit unit = (Unit) units.get(0);
			((UnitSetter) unit).setLabel(unit.getLVTName());
		}
	}
	
	/**
	 * Only ExpansionUnit members are marked shared, and other units are left alone; the unit list
	 * must not be null.
	 */
	public void resetShareableUnits() {
		// Are there any units in this unit group that are shared?
		List units = getUnits();
		for(int i=0; i< units.size(); i++) {
			Unit unit = (Unit) units.get(i);
			if(unit instanceof ExpansionUnit) {
				ExpansionUnit eu = (ExpansionUnit) unit;
				((ExpansionUnitSetter) eu).setShared();
			}
		}
	}
	
	protected UnitGroupImpl newInstance() {
		return new UnitGroupImpl();
	}

	/**
	 * Only these four exact LVT names are shown as "I/O assembly"; every other name gets the
	 * expansion-unit text.
	 */
	public String getDisplayText(){

		String name = getLVTName();

		if (name.equals("7209") || 
			name.equals("7210") ||
			name.equals("6319") ||
			name.equals("6399")
		   ) {
			return "I/O assembly";
		} else {
			return "Initial expansion unit";
		}
	}
	
	/**
	 * Uses type_model when a non-empty type is stored, so type T with no model gives "T_null";
	 * otherwise the feature is used.
	 */
	public String getLVTName() {
		String type = getType();
		if(type != null && type.length() > 0)
			return type + "_" + getModel();
		return getFeature();
	}

	/**
	 * Returns null when there are no units or the index is at or past the end.
	 */
	public Unit getUnit(int i) {
		List units = getUnits();
		if(units != null && units.size() > i)
			return (Unit) units.get(i);
		
		return null;
	}
	
	/**
	 * Clears the part from every slot of every unit; the unit and slot lists must both be present.
	 */
	public void emptySlots() {
		List units = getUnits();
		for(int i=0; i<units.size(); i++) {
			Unit unit = (Unit)units.get(i);
			List slots = unit.getSlots();
			for(int j=0; j<slots.size(); j++) {
				Slot slot = (Slot)slots.get(j);
				((SlotSetter) slot).setPart(null);
			}
		}
	}
	
	
	/**
	 * An empty group prints as "UnitGroup[T_M/0]"; otherwise the count is followed by the list's
	 * own toString, as in "UnitGroup[T_M/2:[...]]".
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("UnitGroup[");
		buf.append(getLVTName());
		buf.append("/");
		List units = getUnits();
		if (units == null || units.size() == 0) {
			buf.append("0]");
			return buf.toString();
		}
		buf.append(units.size());
		buf.append(":");
		buf.append(units);
		buf.append("]");
		return buf.toString();

	}
	
	/**
	 * Each unit's label is its LVT name plus "-0", with the unit index inserted first when there
	 * are several units. Two units with LVT name X get "X-0-0" and "X-1-0", and a single unit gets
	 * "X-0". A user-defined name is filled in only when none is set.
	 */
	public void labelSystemUnits() {
		List uList = getUnits();
		for (int i=0; i < uList.size(); i++) {
			Unit unit = (Unit)uList.get(i);
			String nameFirst = unit.getLVTName();
			
			if (uList.size() > 1) {
				nameFirst += ("-" + i);
			}
            String defaultLabel = nameFirst + "-0";
            ((UnitSetter) unit).setLabel(defaultLabel);
            
            if(unit.getUserDefinedName() == null) {
            	// the user has not set a user defined name, so set it to the default label
            	((UnitSetter) unit).setUserDefinedName(defaultLabel);
            }
        }
	}
	
	public boolean isCopyable() {
		// Reference comparison with Boolean.TRUE, which holds because setCopyable stores only the
		// Boolean.TRUE or Boolean.FALSE constants.
		if(getValue(COPYABLE) == Boolean.TRUE) 
			return true;
		
		return false;
	}
	
	private void setCopyable(boolean copyable) {
		setInternal(COPYABLE, copyable?Boolean.TRUE:Boolean.FALSE);
	}
	
	public String getDescription() {
		return getValueAsString(DESCRIPTION);
	}
	
	private void setDescription(String desc) {
		setInternal(DESCRIPTION, desc);
	}
	public String getModel() {
		return getValueAsString(MODEL);
	}
	
	private void setModel(String model) {
		setInternal(MODEL, model);
	}
	
	/**
	 * Same reference check as isCopyable, relying on setRemovable and copyTower storing the
	 * Boolean constants.
	 */
	public boolean isRemovable() {
		if(getValue(REMOVABLE) == Boolean.TRUE) 
			return true;
		
		return false;
	}
	
	private void setRemovable(boolean removable) {
		setInternal(REMOVABLE, removable?Boolean.TRUE:Boolean.FALSE);
	}
	public P5System getSystem() {
		return (P5System) getValue(SYSTEM);
	}
	
	public void setSystem(P5System system) {
		super.setInternal(SYSTEM, system);
	}

	public String getType() {
		return getValueAsString(TYPE);
	}
	
	private void setType(String type) {
		setInternal(TYPE, type);
	}
	
	public List<Unit> getUnits(){
		return getValues(UNITS);
	}
	
	/**
	 * Package-private, so only classes in this package can replace the unit list after
	 * construction.
	 */
	void setUnits(List<Unit> units){
		setInternal(UNITS, units);
	}
}

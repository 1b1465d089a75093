/*
 * Fixed shared instances that act as enumeration values, each holding only a name. copy and
 * newInstance return the same object, and checkMatch compares by identity, so copying or matching
 * a model never creates a second instance for a value. getStringID and toString both give the
 * name. getLVTSwitchableInteger maps the constants to negative codes by identity.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.SwitchableSetter;

import java.util.List;
import java.util.Map;

public final class SwitchableImpl extends AbstractInsulationObject implements SwitchableSetter{

	protected static final SingleProperty NAME = generateProperty(SwitchableImpl.class,
		                                                          "NAME", String.class, true);

	
	/**
	 * The only property is the name.
	 */
	private static final Property[] PROPS = {
		NAME
	};

	//-----------------------------------------------------------------------------------
	// Class variables defining the types of Switchables
	//-----------------------------------------------------------------------------------
	public static final SwitchableImpl OS400 = new SwitchableImpl("Switchable-LPAR");
	public static final SwitchableImpl IASP = new SwitchableImpl("Switchable-IASP-IOP");
	public static final Switchable IASP_TOWER = new SwitchableImpl("Switchable-IASP-Tower");
	public static final SwitchableImpl AIX = new SwitchableImpl("Switchable-AIX");
		
	
	public SwitchableImpl(String name) {
		super(PROPS);
		setName(name);
	}

	@Override
	public com.ibm.spt.insulation.System getParentSystem() {
		// A switchable belongs to no system.
		return null;
	}

	@Override
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		return getName();
	}
	
	@Override
	protected SwitchableImpl newInstance() {
		// Returns the shared instance itself instead of a blank one.
		return this;
	}
	
	@Override
	protected AbstractInsulationObject copy(
			Map<InsulationObject, InsulationObject> copyTable,
			Map<AbstractInsulationObject, Map<Property, Object>> valueTable,
			List<? extends Property> keys) {
		
		// Switchables are really enumerations, so we never copy them.
		return this;
	}
	
	@Override
	protected boolean checkMatch(AbstractInsulationObject other,
			List<? extends Property> myKeys,
			List<? extends Property> otherKeys,
			Map<AbstractInsulationObject, Map<AbstractInsulationObject, AbstractInsulationObject>> results) {
		
		// There can only be one Switchable for each possible value
		return(this == other);
	}

	@Override
	public String toString() {
		return getName();
	}	

	/**
	 * Compares by reference: IASP and IASP_TOWER share -2, and any other object, including null or
	 * a separately built instance with a matching name, gets -1234.
	 */
	public int getLVTSwitchableInteger(Switchable source) {
		if(source == OS400)
			return -1;
		else if(source == IASP || source == IASP_TOWER)
			return -2;	  
		else if(source == AIX) 
			return -3;
		else
			return -1234;
	} 


	public String getName(){
		return getValueAsString(NAME);
	}
	
	/**
	 * Private and only called from the constructor, so the name does not change after
	 * construction.
	 */
	private void setName(String name){
		 setInternal(NAME, name);
	}

}

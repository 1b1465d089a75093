/*
 * Models a backplane inside a unit, holding its name, slots, hidden flag, feature part and owning
 * part as properties. Identity and context come from the unit. The parent system and the unit
 * group are looked up through the unit, and the system through the unit group. The string ID puts
 * the unit's ID in front of the name. Slots come in two views: the full stored list, and a
 * filtered list without hidden slots that lookup by name also uses.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.BackplaneSetter;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;

import java.util.ArrayList;
import java.util.List;

public class BackplaneImpl extends AbstractInsulationObject implements BackplaneSetter
{
	/**
	 * Shared class key passed when generating each property below.
	 */
	private static final Class<BackplaneImpl> thisClass = BackplaneImpl.class; 
//	Properties 
	public static final SingleProperty 	UNIT		= generateProperty(thisClass, "UNIT", AbstractUnit.class, 	true, false); 
	protected static final SingleProperty 	NAME 		= generateProperty(thisClass, "NAME", String.class, 	true);
	protected static final ListProperty 	SLOTS 		= generateListProperty(thisClass, "SLOTS", Slot.class,	true);
	protected static final SingleProperty 	HIDDEN		= generateProperty(thisClass,"HIDDEN", Boolean.class, true);
	protected static final SingleProperty	FEATURE 	= generateProperty(thisClass, "FEATURE", Part.class, true);
	protected static final SingleProperty	OWNING_PART 	= generateProperty(thisClass, "OWNING_PART", Part.class, true);

	private final static Property[] PROPS	= new Property[]{ UNIT, NAME, SLOTS, FEATURE, HIDDEN, OWNING_PART};

//Constructors 
	/** 
	 * Creates a backplane without slots. 
	 * @param name the backplane name 
	 * 
	 */
	public BackplaneImpl(String name)
	{
		this(name, null); 
	}

	BackplaneImpl(String name, List<Slot> slots)
	{
		super(PROPS);
		setName(name);
		setSlots(slots); 
	}

	public com.ibm.spt.insulation.System getParentSystem() 
	{
		return getUnit().getParentSystem(); 
	}

	public String getStringID(int type, List<? extends Property> excludedProperties) 
	{
		// A backplane named B in a unit whose ID is U gets U|B.
		return getUnit().getStringID(type, excludedProperties)+"|"+getName();     
	}

	/**
	 * Searches only the visible slots and returns the first one whose name equals the argument, so
	 * a hidden slot with that name is not found.
	 */
	public Slot getSlot(String name) 
	{
		if (name == null) return null; 
		List l = getSlots(); 
		for (int i = 0; l != null && i < l.size(); i++)
		{
			Slot s = (Slot) l.get(i); 
			if (s.getName().equals(name))
				return s; 
		}
		return null; 
	}

	public P5System getSystem() 
	{
		return getUnitGroup().getSystem(); 
	}
	
	public String toString() 
	{
		return getName(); 
	}
	
	protected BackplaneImpl newInstance() 
	{
		// Only the name is copied; unit, slots, feature, owning part and hidden flag are not.
		return new BackplaneImpl(getName());   
	}

	public UnitGroup getUnitGroup()
	{
		return getUnit().getUnitGroup();
	}
	
	public List<Slot> getSlots() 
	{
		// A fresh list is built on every call, so adding to or removing from it does not change
		// the stored slots.
		List l = new ArrayList(); 
		List allLinks = getSlotsIncludeHidden(); 
		for (int i = 0; i < allLinks.size(); i++)
		{
			Slot s = (Slot) allLinks.get(i); 
			if (!s.isHidden())
				l.add(s); 
		}
		return l; 
	}

	public void setSlots(List<Slot> slots) 
	{
		setInternal(SLOTS, slots);  
	} 
	
	public List<Slot> getSlotsIncludeHidden() 
	{
		return getValues(SLOTS); 
	}
	
	public AbstractUnit getUnit() 
	{
		return (AbstractUnit) getValue(UNIT);
	}
	
	public void setUnit(Unit unit) 
	{
		setInternal(UNIT, unit); 
	}

	public String getName() 
	{
		return getValueAsString(NAME);
	}

	public void setName(String name) 
	{
		setInternal(NAME, name); 
	}

// feature 
	public Part getFeature()
	{
		return (Part) getValue(FEATURE); 
	}
	
	public void setFeature(Part p)
	{
		setInternal(FEATURE, p);  
	}
	
//owning part
	public Part getOwningPart()
	{
		return (Part) getValue(OWNING_PART); 
	}
	
	public void setOwningPart(Part p) 
	{
		setInternal(OWNING_PART, p); 
	}
	
//Hidden 
	public Boolean getHidden()
	{
		return (Boolean)getValue(HIDDEN); 
	}
	
	/**
	 * An unset hidden flag counts as visible.
	 */
	public boolean isHidden()
	{
		Boolean b = getHidden(); 
		return b == null ? false : b.booleanValue(); 
	}
	
	protected void setHidden(boolean b)
	{
		setInternal(HIDDEN, b);
	}
}

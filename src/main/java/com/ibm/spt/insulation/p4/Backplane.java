package com.ibm.spt.insulation.p4;

import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;

import java.util.ArrayList;
import java.util.List;

public class Backplane extends AbstractInsulationObject
{
	// Necessary properties
	protected final static SingleProperty UNIT = generateProperty(Backplane.class, "UNIT", Unit.class, true, false);
	protected final static SingleProperty NAME = generateProperty(Backplane.class, "NAME", String.class, true);
	
	// Collections
	protected final static ListProperty SLOTS = generateListProperty(Backplane.class, "SLOTS", Slot.class, true);
	
	private static final Property[] PROPS = new Property[] {UNIT, NAME, SLOTS};

	Backplane(String bpName)
	{
		this(bpName, null);
	}
	
	Backplane(String bpName, List<Slot> slots)
	{
		super(PROPS);
		setName(bpName);
		setSlots(slots);
	}
	
	private void setName(String name)
	{
		this.setInternal(NAME, name);
	}
	
	public String getName()
	{
		return this.getValueAsString(NAME);
	}
	
	public List<Slot> getSlots()
	{
		return this.getValues(SLOTS);
	}

	private void setSlots(List<Slot> slots)
	{
		this.setInternal(SLOTS, slots);
	}
	
	public Unit getUnit()
	{
		return (Unit)this.getValue(UNIT);
	}
	
	protected void setUnit(Unit u)
	{
		this.setInternal(UNIT, u);
	}
	
	public P4System getParentSystem()
	{	
		return getUnit().getParentSystem();
	}
	
	/**
	 * Type 0 identifies the backplane by its name alone. Type 1 prefixes the unit's own ID,
	 * so unit "U1" with backplane "BP1" gives "U1|BP1". Any other type gives null.
	 */
	public String getStringID(int type, List<? extends Property> excludedProperties)
	{
		switch (type)
		{
		case 0:
			return getName();
		case 1:
			return getUnit().getStringID(type, excludedProperties) + "|" + getName();
		default:
			return null;
		}
	}
	
	/**
	 * A backplane with no slot list yet gets a new list. The list is always written back through
	 * setSlots, so the new list is stored too.
	 */
	protected void addSlot(Slot s)
	{
		List<Slot> list = getSlots();
		if (list == null)
		{
			list = new ArrayList<Slot>();
		}
		
		list.add(s);
		setSlots(list);
	}
	
	/**
	 * Gets a Slot based on the name specified
	 * @param name The name of the slot
	 * @return The slot object or null if the name is invalid or a slot cannot be found
	 */
	public Slot getSlot(String name)
	{
		if (name == null)
			return null;
		
		List<Slot> slots = this.getSlots();
		
		// A missing slot list counts as no slots. The first slot whose name matches wins.
		for (int i = 0; slots != null && i < slots.size(); i++)
		{
			Slot s = slots.get(i);
			
			if (s.getName().equals(name))
				return s;
		}
		
		return null;
	}
	
	@Override
	protected Backplane newInstance()
	{
		// The new instance gets only this name. Unit and slots are left unset.
		return new Backplane(this.getName());
	}
	
	public UnitGroup getUnitGroup()
	{
		return getUnit().getUnitGroup();
	}
	
	public P4System getSystem()
	{
		return getUnitGroup().getSystem();
	}
	
	public String toString()
	{
		return getName();
	}


}

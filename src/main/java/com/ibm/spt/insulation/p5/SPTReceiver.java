/*
 * Snapshots one slot's place in the hardware hierarchy for name-based matching. The constructor
 * walks from the slot to its backplane, unit, unit group and system, caching each object along
 * with the slot, backplane and unit names. The match methods then compare against those cached
 * strings.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.p5.impl.AbstractUnit;

class SPTReceiver
{
	private Slot m_slotToReceive = null;
	private String m_slotName = null;
	
	private Backplane m_backplane = null;
	private String m_backplaneName = null;
	
	private AbstractUnit m_unit = null;
	private String m_unitName = null;
	
	private UnitGroup m_unitGroup = null;
	
	private P5System m_system = null;

	/**
	 * Each link in the chain must be non-null. Names are read only here, so later renames go
	 * unseen by the match methods.
	 */
	SPTReceiver(Slot p5Slot)
	{
		m_slotToReceive = p5Slot;
		m_slotName = m_slotToReceive.getName();
		
		m_backplane = p5Slot.getBackplane();
		m_backplaneName = m_backplane.getName();
		
		m_unit = m_backplane.getUnit();
		
		m_unitName = m_unit.getLVTName();
		
		m_unitGroup =  m_unit.getUnitGroup();
		
		m_system =  m_unitGroup.getSystem();
	}
	
	/**
	 * Both names must match: unit U1 with backplane P1 fails for U1 with P2. Null arguments give
	 * false.
	 */
	boolean matches(String unitName, String backplaneName)
	{			
		if (m_unitName.equals(unitName) && m_backplaneName.equals(backplaneName))
		{
			return true;
		}
		
		return false;
	}
	
	boolean matchesSlot(String slotName)
	{	
		if (m_slotName.equals(slotName))
		{
			return true;
		}
		
		return false;
	}
	
	boolean matchesBackplane(String backplaneName)
	{			
		if (m_backplaneName.equals(backplaneName))
		{
			return true;
		}
		
		return false;
	}
	
	boolean matchesUnit(String unitName)
	{			
		if (m_unitName.equals(unitName))
		{
			return true;
		}
		
		return false;
	}
	
	boolean isFirstUnit()
	{	
		// Uses reference identity, so an equal but distinct object at index 0 does not count.
		if (m_unit == m_unitGroup.getUnit(0))
		{
			return true;
		}
		
		return false;
	}
	
	Slot getSlot(String unitName, String slotName)
	{
		return m_unit.getSlot(unitName, slotName);
	}

	Backplane getBackplane()
	{
		return m_backplane;
	}
	
	String getBackplaneName()
	{
		return m_backplaneName;
	}

	UnitGroup getUnitGroup()
	{
		return m_unitGroup;
	}

	P5System getSystem()
	{
		return m_system;
	}

	AbstractUnit getUnit()
	{
		return m_unit;
	}

	String getUnitName()
	{
		return m_unitName;
	}

	Slot getSlotToReceive()
	{
		return m_slotToReceive;
	}

	String getSlotName()
	{
		return m_slotName;
	}

}

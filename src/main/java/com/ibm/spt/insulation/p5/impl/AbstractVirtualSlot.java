/*
 * Models a virtual slot that belongs to a partition, keeping the partition, slot number and name
 * as properties while the slot type lives in a plain field. The constructor fixes the partition
 * once, since its setter is private, and then sets the slot ID. The parent system and the string
 * ID are both derived by going through that partition. Slots order by slot number, and the helper
 * accessors turn a missing number into -1 or an empty string.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.VirtualSlot;
import com.ibm.spt.insulation.p5.VirtualSlotSetter;

import java.util.List;

public abstract class AbstractVirtualSlot extends AbstractInsulationObject implements VirtualSlotSetter 
{
	protected static final SingleProperty PARTITION = generateProperty(AbstractVirtualSlot.class, "PARTITION", Partition.class, true, false); 
	protected static final SingleProperty SLOT_ID = generateProperty(AbstractVirtualSlot.class, "SLOT_ID", Integer.class, false); 
	protected static final SingleProperty NAME = generateProperty(AbstractVirtualSlot.class, "NAME", String.class, true); 
	
	private int type_; 
	
	/**
	 * The type is kept outside the property set and is read back only through getType.
	 */
	protected AbstractVirtualSlot(int type, Partition partition, int slotID, Property[] props)
	{
		super(props); 
		type_ = type;  
		
		setPartition(partition); 
		setSlotID(slotID); 
	}

	/**
	 * The system is reported only when the partition's own slot list contains this slot; a slot
	 * with no partition, or one its partition does not list, yields null.
	 */
	public com.ibm.spt.insulation.System getParentSystem() 
	{
		Partition p = getPartition(); 
		if (p != null)
		{
			List l = p.getVirtualSlots(); 
			if (l != null && l.contains(this))
				return p.getParentSystem(); 
		}
		return null; 
	}	
	
	public String getStringID(int type, List<? extends Property> excludedProperties) 
	{
		PartitionImpl p = (PartitionImpl) getPartition(); 
		String ps;  
		// For partition ID P and slot 4 the result is P|4; without a partition it is |4, and with
		// no slot number nothing follows the bar.
		ps = p == null ? "" : p.getStringID(type, excludedProperties);  
		String sid = getSlotIDString();
		return  ps + "|" + sid;  
	}

	protected abstract AbstractVirtualSlot newInstance();   

	public final int getType() 
	{
		return type_; 
	}

	/**
	 * Orders by slot number, so 3 against 7 gives a negative result; a null ID on this slot sorts
	 * first, and otherwise a null on the other slot sorts last.
	 */
	public int compareTo(VirtualSlot s) 
	{
		Integer i1 = getSlotID(); 
		if (i1 == null)
			return -1;  
		Integer i2 = s.getSlotID(); 
		if (i2 == null)
			return 1;
		return i1.compareTo(i2);   
	}

	public String toString()
	{
		return getSlotIDString(); 
	}
	
	public Partition getPartition() 
	{
		return (Partition)getValue(PARTITION);
	}

	private void setPartition(Partition partition) 
	{ 
		setInternal(PARTITION, partition); 
	}

	public Integer getSlotID() 
	{
		return (Integer)getValue(SLOT_ID);
	}

	public int getSlotIDAsInt()
	{
		Integer i = getSlotID(); 
		return i == null ? -1 : i.intValue(); 
	}
	
	public String getSlotIDString()
	{
		Integer i = getSlotID(); 
		return i == null ? "" : i.toString(); 
	} 
	
	public void setSlotID(int i) 
	{ 
		setValue(SLOT_ID, i); 
	}

	public String getName() 
	{ 
		return getValueAsString(NAME); 
	} 

	protected void setName(String name) 
	{ 
		setInternal(NAME, name); 
	} 
}

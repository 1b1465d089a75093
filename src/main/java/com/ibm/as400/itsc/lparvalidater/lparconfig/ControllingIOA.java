package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * The ControllingIOA class represents a Part that controls another Part.
 */
public class ControllingIOA
{
	public static final String COPYRIGHT =
		"(C)Copyright IBM Corp. 2004";	
	
	private PCICard ioa;
	private PartSlot slot;
	private String partitionDesc;
	private String backplaneName;
	private boolean isInSameTower = true;

	public ControllingIOA(Tower t1, PCICard ioa, LPARConfig config)
	{
		// The scan below looks for the slot whose PCI card shares ioa's slot. If nothing matches,
		// slot, backplaneName and partitionDesc stay null and isInSameTower stays true.
		this.ioa = ioa;

		//Loop through all towers
		for (int i = 0; i < config.getNumTowers(); i++)
		{
			Tower t2 = config.getTower(i);
			//Loop through all slot groups
			for (int j = 0; j < t2.getNumSlotGroups(); j++)
			{
				SlotGroup group = t2.getSlotGroup(j);
				if (group!=null)
				{
					//Loop through all slots in that slot group
					for(int g=0; g<group.getNumSlots();g++)
					{
						PartSlot slot = group.getSlot(g);
						if (slot!=null)
						{
							//If this device ioa is attached to the PCI ioa in that iteration
							Part part = slot.getAssignedPart();
							if (part!=null && part instanceof PCICard &&
								ioa!=null && part.getContainingSlot()==ioa.getContainingSlot()
							)
							{
								//If this item ioa in a different tower
								if (t2 != t1)
								{
									isInSameTower = false;
								}
								this.slot = slot;
								this.backplaneName = this.slot.getContainingBackplane().getName();							
								//Get the description and we're done with this slot
								int assignment = slot.getSlotPartitionAssignment();
								//-99: slot has no own assignment, use the slot group's partition
								if (assignment == -99)
									this.partitionDesc = config.getPartition(group.getAssignedPartition()).getDescription();
								else
									this.partitionDesc = config.getPartition(assignment).getDescription();
								// Only the first match is used.
								return;
							} 
						}
					}
				} 
			}
		}
	}

	/**
	 * Sets the isInSameTower field. This field holds "true" when the Digital Board is in the same tower as
	 * the Master Device side of the dual adapter pair.  Conversely, when the ControllingIOA is for the remote
	 * side of a dual adapter pair, this value should be set to false
	 * @param b
	 */
	public void setInSameTower(boolean b)
	{isInSameTower = b;}
	
	/**
	 * Gets value of the isInSameTower field. This field holds "true" when the Digital Board is in the same tower as
	 * the Master Device side of the dual adapter pair.  Conversely, when the ControllingIOA is for the remote
	 * side of a dual adapter pair, this value should be false
	 */
	public boolean isInSameTower()
	{return this.isInSameTower;}

	/**
	 * Creates a fully qualified String to identify this ControllingIOA.
	 * IOA-slotname[\backplane] (partition)[\tower]
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		if (ioa!=null)
		{
			if (!isInSameTower)
			{
				//In this case it's the secondary side of a
				//dual adapter/iopless item, so include the containing
				//tower of the PCI Card
				StringBuilder buff = new StringBuilder();
				buff.append(ioa.getName());  buff.append('-');
				buff.append(ioa.getContainingSlot().getName()); buff.append('\\');
				buff.append(backplaneName); buff.append(' ');
				buff.append('('); buff.append(partitionDesc);buff.append(')');
				buff.append('\\'); buff.append(ioa.getContainingTower().getDescription());
				return buff.toString();                               																	
			}

			
			//Else, standard case since within tower
			StringBuilder buff = new StringBuilder();
			buff.append(ioa.getName());  buff.append('-');
			buff.append(ioa.getContainingSlot().getName()); buff.append(' ');
			buff.append('('); buff.append(partitionDesc);
			buff.append(')');
			return buff.toString();                   															
		}
		else
		{return "None";}
	}
	
	/**
	 * Returns the PCI IOA.
	 */
	public PCICard getIOA()
	{ return ioa; }
	
	/**
	 * Returns the slot into which the PCI IOA is located.
	 */
	public PartSlot getSlot()
	{return ioa.getContainingSlot();}

	/**
	 * Gets the containing Tower of the ControllingIOA.
	 * @return Tower
	 */
	public Tower getContainingTower()
	{
		return ioa.getContainingTower(); 
	}	


	/**
	 * Gets the partition description to which the PCI ioa belongs.
	 */
	public String getPartitionDesc()
	{return partitionDesc;}	
}

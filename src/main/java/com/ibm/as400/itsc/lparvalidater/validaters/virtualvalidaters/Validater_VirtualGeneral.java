/*
 * Checks the virtual slot setup of each partition and gathers every problem as a ConfigException,
 * throwing once after all partitions are checked. For each partition it checks that the total slot
 * count lies between a minimum and 65535. It then groups the defined slots by ID to report
 * reserved or duplicate IDs, and checks the total count against the number of defined slots and
 * against the highest slot ID. One error is thrown as is; several are wrapped in a single
 * ConfigException.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.virtualvalidaters;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class Validater_VirtualGeneral extends Validater
{
	public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2006";
	
	/*package*/ Validater_VirtualGeneral() { super(); }
	
	@Override
	public void validate(LPARConfig lcl) throws ConfigException
	{
		Vector errors = new Vector();
		
		for (int i=0; i< lcl.getNumPartitions(); i++)
		{
			Partition p = lcl.getPartition(i);
			int totalSlots = p.getVirtualSlotDevices();
			// Default lower bound for every partition; only a Virtual I/O Server on a P6 system
			// raises it.
			int minimumSlots = 2;
			boolean validateReservedSlots = false;
			
			if (p.getVersion().equals("AIX_52") && p.getVirtualEthernetDevices() > 0)
			{
				errors.add(new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Partition.error.NoVirtualEthernetForAIX_52"), ConfigException.TYPE_PARTITION));
			}
			
			// The stricter rules apply only when HMC or SDMC validation is on and IVM mode is off.
			if ((lcl.isHMCValidating() || lcl.isSDMCValidating()) && !lcl.isValidationModeIVM())
			{
				if (lcl.isP6System())
				{
					if (p.isVirtualIOServer())
					{
						// A Virtual I/O Server must have at least 11 slots because IDs 2 to 10 are
						// reserved; for example, a total of 10 fails the bounds check below.
						minimumSlots = 11;
						validateReservedSlots = true;
					}
				}
			}

			// For example, a total of 1 on an ordinary partition gives "1 is not within the bounds
			// of 2 and 65535".
			if (totalSlots < minimumSlots || totalSlots > 65535)
			{
				errors.add(new ConfigException(ConfigException.ERROR,
							"The total virtual slot count of "+ totalSlots + " is not within the bounds of " + minimumSlots + " and 65535.",
							ConfigException.TYPE_PARTITION));
			}
			
			VirtualSlotGroup vsg = p.getVirtualSlotGroup();
			
			if (vsg != null)
			{
				Collection viSlots = vsg.getAllSlots();
				int totalViSlots = viSlots.size();
				int highestVIslot = 0;
				Iterator it = viSlots.iterator();
				// Maps each slot ID as an Integer to the list of slots using that ID, so duplicate
				// IDs can be counted afterwards.
				Hashtable slotTable = new Hashtable();
				
				while(it.hasNext())
				{
					VirtualSlot currentSlot = (VirtualSlot)it.next();
					int id = currentSlot.getVirtualSlotID();
					
					if (id > highestVIslot)
						highestVIslot = id;
					
					boolean found = false;
					// Keys are scanned one by one and compared by int value; a match appends the
					// slot to that ID's existing list.
					Set keys = slotTable.keySet();
					
					if (keys != null)
					{
						for (Integer key : (Set<Integer>) keys)
						{
							int num = key.intValue();
							if (num == id)
							{
								((List) slotTable.get(key)).add(currentSlot);
								found = true;
							}
						}
					}
					
					// First time this ID is seen, so it starts its own one-element list.
					if (!found)
					{
						Vector list = new Vector();
						list.add(currentSlot);
						slotTable.put(new Integer(id), list);
					}
				}
				
				Set keys = slotTable.keySet();
				
				if (keys != null)
				{
					for (Integer key : (Set<Integer>) keys)
					{
						// Reserved IDs are reported only when the P6 Virtual I/O Server rule above
						// was chosen. Hashtable key order is unspecified, so the order of messages
						// can vary.
						if (validateReservedSlots && key.intValue() >= 2 && key.intValue() <= 10)
						{
							String msg = "Partition \"" + p.getName() + "\" contains a virtual slot with a " +
										 "reserved slot ID: " + key + ".";
							
							errors.add(new ConfigException(ConfigException.ERROR,
									msg,
									ConfigException.TYPE_PARTITION));
						}
						
						// For example, two slots both with ID 5 give a list of size 2 and produce
						// one error for ID 5.
						if (((List)slotTable.get(key)).size() > 1)
						{
							String msg = "Partition \"" + p.getName() + "\" contains more than one virtual " +
							 "slot with ID: " + key + ".";
								
							errors.add(new ConfigException(ConfigException.ERROR,
											msg,
											ConfigException.TYPE_PARTITION));
						}
					}
				}
				
				if (totalSlots < totalViSlots)
				{
					errors.add(new ConfigException(ConfigException.ERROR,
							"Total virtual slot count of " + totalSlots + " is not " +
							"enough to allow for the " + totalViSlots + " virtual slots defined on partition " +
							p.getDescription() + ". Either increase the total virtual slot " +
							"count or delete one or more virtual slots.",
							ConfigException.TYPE_PARTITION));
				}
				
				// IDs must be strictly below the total, so a highest ID of 10 needs a total of at
				// least 11.
				if (highestVIslot >= totalSlots)
				{
					errors.add(new ConfigException(ConfigException.ERROR,
							"Total virtual slot count of " + totalSlots + " is not " +
							"enough to allow for the highest " +
							"virtual slot ID " + highestVIslot + " on partition " +
							p.getDescription() + ". Either increase the total virtual slot " +
							"count or decrease the highest virtual slot " +
							"ID.",
							ConfigException.TYPE_PARTITION));
				}
			}
		}
		
		if (errors.size() > 0)
		{
			ConfigException ce;
			
			if (errors.size() > 1)
			{		
				ce = new ConfigException(errors);
			}
			else
			{
				ce = (ConfigException) errors.elementAt(0);
			}

			throw ce;
		}
	}
}

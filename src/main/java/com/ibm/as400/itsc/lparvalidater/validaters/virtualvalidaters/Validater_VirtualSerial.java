/*
 * Checks that each partition has at least two virtual serial devices. It also checks that each
 * client serial adapter in the partition's slot group has a slot ID from 0 to 65535 and is mapped
 * to a peer. All problems are collected, and one error or a combined ConfigException is thrown
 * after every partition is checked.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.virtualvalidaters;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

public class Validater_VirtualSerial extends Validater
{
	public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2005";
	
	/*package*/ Validater_VirtualSerial() { super(); }
	
	@Override
	public void validate(LPARConfig lcl) throws ConfigException
	{
		ConfigException ce;
		Vector errors = new Vector();
		
		for (int i=0; i< lcl.getNumPartitions(); i++)
		{
			Partition p = lcl.getPartition(i);
			// For example, a partition with 1 virtual serial device adds an error naming its
			// description.
			if (p.getVirtualSerialDevices() < 2)
			{
				errors.add(new ConfigException(ConfigException.ERROR,
						MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Partition.error.SlotForPartitions"),
						p.getDescription()),
						ConfigException.TYPE_PARTITION));
			}
			
			VirtualSlotGroup vsg = p.getVirtualSlotGroup();
			
			if (vsg != null)
			{
				VirtualSerial viSerials[] = vsg.getClientSerial();
				
				for (int j=0; j<viSerials.length; j++)
				{
					int vslot = viSerials[j].getVirtualSlotID();
					
					// Flags IDs outside 0 to 65535; for example, -1 or 65536 both fail.
					if (vslot < 0 || vslot > 65535)
					{
						errors.add(new ConfigException(ConfigException.ERROR,
								MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("VirtualSlot.Error.BadSlotID"),
								new Integer(viSerials[j].getVirtualSlotID()), p.getDescription(), String.valueOf(vslot)),
								ConfigException.TYPE_PARTITION));
					}
					
					// An adapter counts as unmapped only when both its peer partition index and
					// its peer slot are -1; if just one of them is -1, nothing is reported.
					if (viSerials[j].getPeerPartitionIndex() == -1 &&
						viSerials[j].getPeerPartitionVirtualSlot() == -1)
					{
						// not connected
						errors.add(new ConfigException(ConfigException.ERROR,
								MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Serial.Error.ClientNotMapped"),
										p.getDescription(),
										new Integer(viSerials[j].getVirtualSlotID())),
								ConfigException.TYPE_PARTITION));
					}
				}
			}
		}
		
		if (errors.size() > 0)
		{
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

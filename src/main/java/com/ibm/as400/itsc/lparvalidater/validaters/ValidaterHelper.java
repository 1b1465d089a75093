/*
 * Static yes/no checks on one partition of an LPARConfig, used to keep validation logic simple.
 * Each looks up the partition by index. It then walks either that partition's virtual slot group
 * (its Ethernet, client disk or client fibre entries) or the card slots of every tower. A missing
 * virtual slot group gives false.
 */
package com.ibm.as400.itsc.lparvalidater.validaters;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

/**
 * 
 * This class provides some static functions for a LPARValidater.
 * These functions are used to make a validation logic simple.
 * 
 */
public abstract class ValidaterHelper
{
	/**
	 * Find if a partition has one or more virtual lan.
	 */
	public static final boolean hasVirtualLAN(LPARConfig config, int partIndex)
	{
		boolean foundSameVirtualLAN = false;
		VirtualSlotGroup vslotGroup = config.getPartition(partIndex).getVirtualSlotGroup();
		if (vslotGroup != null)
		{
			VirtualEthernet[] aVirtualEthernet = vslotGroup.getEthernet();
			if (aVirtualEthernet != null)
			{
				for (int j = 0; j < aVirtualEthernet.length; j++)
				{
					if (aVirtualEthernet[j] != null)
					{
						// Only a LAN ID above zero counts. The loop keeps going after a match, but
						// the result stays true.
						if (aVirtualEthernet[j].getVirtual_LANID() > 0)
							foundSameVirtualLAN = true;
					}
				}
			}
		}
		return foundSameVirtualLAN;
	}
	
	/**
	 * Find if a partition has at least one virtual client disk.
	 */
	public static final boolean hasVirtualClientDisk(LPARConfig config, int partIndex)
	{
		boolean retVal = false;
		VirtualSlotGroup vslotGroup =
			config.getPartition(partIndex).getVirtualSlotGroup();
		if(vslotGroup != null)
		{
			VirtualDisk[] clientDisk = vslotGroup.getClientDisk();
			if(clientDisk != null)
			{
				for(int j=0; j<clientDisk.length;j++)
				{
					if(clientDisk[j] != null && clientDisk[j].hasPeer())
					{
						// A client disk counts only when it has a peer and that peer index
						// resolves to a partition in this config.
						if(config.getPartition(clientDisk[j].getPeerPartitionIndex()) != null)
							retVal = true;
					}
				}
			}
		}
		
		return retVal;
	}	
	/**
	 * Find if a partition has a virtual client fibre channel adapter.
	 */
	public static final boolean hasVirtualFibreChanel(LPARConfig config, int partIndex)
	{
		VirtualSlotGroup vslotGroup =
			config.getPartition(partIndex).getVirtualSlotGroup();
		boolean ClientVfcValidated=false;
		if(vslotGroup != null)
		{
			VirtualFibre[] clientFibre = vslotGroup.getClientFibre();
			if(clientFibre.length!=0)
			{
				// The result is true exactly when the array is non-empty and its first element is
				// non-null; later elements are not examined.
				if(clientFibre[0]!=null){
				ClientVfcValidated=true;	
				}
			} 
		}
		return (ClientVfcValidated); 
	}
	/**
	 * Find if a VIOS partition has SAN capable IOP specified in it
	 */

	public static final boolean isVIOSpartitionRunningSAN( LPARConfig config, int partIdx)
	{
		boolean retVal = false;
		// A partition that is not a Virtual I/O Server returns false without scanning any tower.
		if(config.getPartition(partIdx).isVirtualIOServer())
		{
			int numberOfTowers = config.getNumTowers();
			for (int m = 0; m < numberOfTowers; m++)
			{
				PartSlot allCardSlots[] = config.getTower(m).getAllCardSlots();
				for (int j = 0; j < allCardSlots.length; j++)
        		{
        			PartSlot p = allCardSlots[j];
        			int partition = p.getActualPartition();
         			// Only slots whose actual partition equals partIdx are considered, across
         			// every tower.
         			if (partition == partIdx)
         			{
         				Part pp = p.getAssignedPart();
         				if (null != pp)
   	        			{
   	        				if (LPARConfigProperties
   	        						.getProperties()
   	        						.isSANcapableController(pp.getName())) {
   	        					// Returns at the first assigned part whose name the properties
   	        					// mark as a SAN-capable controller.
   	        					return true;
   	        				}
   	        			}
        			}
        		}
    		}
		}
		return retVal;
	}
}

package com.ibm.as400.itsc.lparvalidater.validaters.replacevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
 *  Checks that the new part is supported by the OS version of the
 *  partition that owns the slot.
 * 
 */
public class Validater_Replace_OS_Check extends Validater
{

	/**
	 * String that contains the copyright.
	 */
	public static final String COPYRIGHT = "(C)Copyright Sample Vendor 2005";

		
	/**
	 * Constructor.
	 * Package-private so that instances are normally created through the factory.
	 *
	 */
	Validater_Replace_OS_Check() {}

	
	/**
	 * Attempts to validate the specified <CODE>Part</CODE> and <CODE>PartSlot</CODE>.
	 * If any part of the configuration is found to be invalid, an exception is
	 * thrown.
	 *
	 * @param lparcfg The <CODE>LPARConfig</CODE> object representing the new configuration.
	 * @param part The <CODE>Part</CODE> being replaced.
	 * @param slot The <CODE>PartSlot</CODE> where the new part is being placed.
	 *
	 * @throws ConfigException If the part was inappropriately placed.
	 */
	public void validate(LPARConfig lparcfg, Part part, PartSlot slot) throws ConfigException {
		
		LPARConfigProperties props = lparcfg.getProperties(); 

		/*
		 * Tower that holds the slot.
		 */
		Tower pTower = slot.getSlotGroup().getContainingTower();
		
		/*
		 * If the part is not supported by the OS version of the partition
		 * that it is going to, then notify the user unless the partition
		 * is unassigned.
		 */
		Partition mPartition = lparcfg.getPartition(slot.getActualPartition());
		// The partition comes from the slot's actual partition. When there is no partition, or the
		// partition is unassigned, the OS check is skipped. Both clauses need mPartition to be
		// non-null.
		if( (mPartition != null && !mPartition.isUnassigned())
			&& (mPartition != null && !props.isPartSupportedForTower(lparcfg, pTower, mPartition.getVersion(), part))
		)
		{
			// Code 50 is passed with the message. The arguments are the new part name, the slot
			// name, the tower's user-defined name and the partition OS version.
			throw new ConfigException(ConfigException.ERROR,
					LPARValidaterErrorMessages.getErrorMessage("Part.warn.PartNotSupportedExt", 
					new Object[] { part.getName(), slot.getName(),pTower.getUserDefinedName(), mPartition.getVersion()}));
		}

		
		
	}

	
	
}

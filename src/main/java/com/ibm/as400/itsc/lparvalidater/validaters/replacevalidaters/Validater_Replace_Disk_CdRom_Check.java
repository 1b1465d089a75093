package com.ibm.as400.itsc.lparvalidater.validaters.replacevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
 *  Checks replacing a CD-ROM drive in the first tower of a 9406_570 system.
 * 
 */
public class Validater_Replace_Disk_CdRom_Check extends Validater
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
	Validater_Replace_Disk_CdRom_Check() {}

	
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
		
		// Exact, case-sensitive match on the tower name; every other tower returns without any
		// check.
		if(!pTower.getName().equals("9406_570"))
		{
			return;
		}
		/*
		 * Only CD-ROM drives are checked.
		 */
		if((props.isDriveCDROM(part.getName())))
		{
			// The part's OS version is compared to "OS400" below, so it must not be null.
			String partition_version = part.getOsVersion();
			// Index 0 is the first tower in the configuration.
			int    towerIndex        = lparcfg.getTowerIndex(pTower);
			/*
			 * First system unit tower with a non OS400 part.
			 */
			if( props.isSystemUnit(pTower.getName()))
			{
				if( (towerIndex == 0) && !(partition_version.equals("OS400")))
				{
					/*
					 * No action is taken for this case.
					 */
				}
			}		
		}
		
	}

	
	
}

package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBay;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

/**
 * Checks that a disk can be added to this configuration
 * 
 * Throws ConfigException in the following cases:
 * - The DriveBayGroup spaas drive slots are full.
 */
public class Validater_AddDisk_Check extends Validater
{
	static public final String COPYRIGHT ="(C)Copyright IBM Corp. 2007, 2009";
	
	Validater_AddDisk_Check()
	{}
	
	/**
	 * The candidate must be a Disk. Any other object fails the cast with ClassCastException rather
	 * than ConfigException.
	 */
	public void validate(LPARConfig config, int towerIndex, int groupIndex, int slotIndex, LPARConfigObject candidate) throws ConfigException
	{
		Tower tower = config.getTower(towerIndex);
		SlotGroup grp = tower.getSlotGroup(groupIndex);
		String name = grp.getSlot(slotIndex).getName();
		Part p = null;
		Disk newDisk= (Disk) candidate;
		
		DriveBayGroup drvBayGrp = null;		
		
		DriveBay theDriveBaySlot = null;
		
		// Both casts are inside the try, so either failing reports the slot as unsupported for
		// this disk.
		try 
		{
			drvBayGrp = (DriveBayGroup) grp;
			theDriveBaySlot = (DriveBay) drvBayGrp.getSlot(slotIndex);
		}
		catch (java.lang.ClassCastException e) 
		{
			//this is thrown if user attempts to add a disk to a tower that does not have drive slots.
			throw new ConfigException (MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanbeinSlotUnsupportedSlot"),
                new Object[] { newDisk.getName(), tower.mapSlotName(name, LPARConfig.usingInsulationLayer_)} ), true);
		}
		
		//is there room in this drawer?
		if (drvBayGrp.getDrivesAvailable() < 0)
		{
			//we shouldn't ever get this exception.  after all, validaters run after the part is in place.
			throw new RuntimeException ("Max drives for " + drvBayGrp.getName() + " is " + drvBayGrp.getDrivesAvailable());
		}		
		
		// Only zero reaches here after the negative check. A full drive bay group rejects the
		// disk.
		if ( drvBayGrp.getDrivesAvailable() <= 0 )
		{
			throw new ConfigException (LPARValidaterErrorMessages.getErrorMessage("Slot.error.NoSlot"));
		}
		
		//Some disk types may not be combined in the same express configuration.
		checkForPartMixing(config, candidate.getName());
	}
	
	/**
	 * Don't allow mixing of certain disk types.
	 */
	private void checkForPartMixing(LPARConfig config, String newDiskPartCode) throws ConfigException
	{
		// A null list means this part code has no mixing restriction.
		Vector mixingsToWatchFor = config.getProperties().getMixingDiskNotAllowed(newDiskPartCode);
		
		if(mixingsToWatchFor == null)
		{
			//mixing of disks not prohibited for this part.  No more work to do 
			return;
		}
		
		//Now I can safely parse out the mix info.
		Iterator iter = mixingsToWatchFor.listIterator();
		
		while(iter.hasNext())
		{
			String mixingDiskCode = (String) iter.next();
			
			for (int k=0; k<config.getNumTowers(); ++k)
			{
				//Visit every slot of each tower looking for mixing part.
				
				Tower tower = config.getTower(k);
                // Only slot groups with these names are examined. Drives in groups under any other
                // name are not checked for mixing.
                String[] driveSlotNames = { "P2", "P3", "DB1", "DB2", "DB3", "DB1-0", "DB1-1", "DB1-2", "DB2-0", "DB2-1", "DB2-2", "DB3-0", "DB3-1", "DB3-2", "P3",
                    "P4", "P5", "P6", "P1", "P1(a)" };
				
				for (int j=0; j<driveSlotNames.length; ++j)
				{
					Part temp;

					// check for the particular mixing drive when part is in drivebay
					if (tower.getSlotGroup(driveSlotNames[j],null) instanceof DriveBayGroup)
					{
						if( (DriveBayGroup) tower.getSlotGroup(driveSlotNames[j],null) != null)
						{
							int mixingDiskCount = ((DriveBayGroup) tower.getSlotGroup(driveSlotNames[j],null)).getNumDrives(mixingDiskCode);
							
						    // Three new-disk codes get a message with no parameters. Any other
						    // code gets the message naming both codes.
						    if(mixingDiskCount > 0 && (newDiskPartCode.equals("9613") || newDiskPartCode.equals("9616")
								|| newDiskPartCode.equals("9526")))
							{
								throw new ConfigException(ConfigException.ERROR,
                                                          LPARValidaterErrorMessages.getErrorMessage("Order.error.ExpressConfigurationInvalidNumberOfMixingDisksFor7788"));
							}
							else if(mixingDiskCount > 0)
							{
								throw new ConfigException(ConfigException.ERROR,
										  					MessageFormat.format(
										  							LPARValidaterErrorMessages.getErrorMessage(
										  												"Order.error.ExpressConfigurationInvalidNumberOfMixingDisks"),
										  							new Object[] {newDiskPartCode, mixingDiskCode}));
							}
						}
					}
					// check for the particular mixing drive when part is not in drivebay
					else
					{
						if (tower.getSlotGroup(driveSlotNames[j],null) != null)
						{
							// Outside drive bay groups, only the slot with the same name as its
							// group is examined.
							temp = tower.getSlotGroup(driveSlotNames[j],null).getSlot(driveSlotNames[j]).getAssignedPart();
							
							// Express config cannot mix disk types regardless of actual limit of the allowed combinations.
							if(temp != null && temp.getName().equals(mixingDiskCode) 
									&& (newDiskPartCode.equals("9613") || newDiskPartCode.equals("9616") || newDiskPartCode.equals("9526") ))  
							{
									throw new ConfigException(ConfigException.ERROR,
											LPARValidaterErrorMessages.getErrorMessage("Order.error.ExpressConfigurationInvalidNumberOfMixingDisksFor7788"));
							}
							else if(temp != null && temp.getName().equals(mixingDiskCode))
							{
								throw new ConfigException(ConfigException.ERROR,
										MessageFormat.format(
												LPARValidaterErrorMessages.getErrorMessage(
																"Order.error.ExpressConfigurationInvalidNumberOfMixingDisks"),
												new Object[] {newDiskPartCode, mixingDiskCode}));
							}
						}
					}
				}
			}   //end for all towers
		}   //end of loop over mixing disk types
	}
}

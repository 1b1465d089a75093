package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBay;
import com.ibm.as400.itsc.lparvalidater.lparconfig.INSSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 *	<p>Ensures that the part being added to a part slot is allowed for the 
 *	OS/400 release installed on the partition to which the part slot belongs.</p>
 */
public class Validater_AddPart_ReleaseCheck extends Validater
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";
	
	// This validater should only be referenced by the validation framework,
	// so give it default scope to prevent othrs from accessing it directly.
	Validater_AddPart_ReleaseCheck() { }
	
	/** 
	 *	<p>Ensure that the part being added is allowed on the release of OS/400 running on
	 *	the partition to which the part slot belongs.</p>
	 *
	 *	@param	config			The LPARConfig in which the added part was inserted.
	 *
	 *	@param	towerNum		The tower index of the slot in which the added part was inserted.
	 *
	 *	@param	slotgroupNum	The slotgroup index of the slot in which the added part was inserted.
	 *
	 *	@param	slotNum			The slot index of the slot in which the added part was inserted.
	 *
	 *	@param	addedObject		The added part used to find the corresponding feature number.
	 *
	 *	@exception				ConfigException
	 */
	public void validate(
		LPARConfig config,
		int towerNum,
		int slotgroupNum,
		int slotNum,
		LPARConfigObject addedObject)
		throws ConfigException
	{
		LPARConfigProperties props = config.getProperties();
		Tower tower = config.getTower(towerNum);
		SlotGroup slotgroup = tower.getSlotGroup(slotgroupNum);
		PartSlot slot = slotgroup.getSlot(slotNum);
		int partNum = slot.getActualPartition();
        // The cast requires addedObject to be a Part; any other LPARConfigObject throws
        // ClassCastException here, before any check runs.
        Part part = (Part)addedObject;

		// If the slot is not assigned to a partition, then there is no OS/400 release level to check against.
		if (partNum != -98)
		{
			// The object is being added to a slot belonging to a partition, so let's find the partition.
			Partition partition = config.getPartition(partNum);
			// The part name is the feature number that is looked up in the release tables below.
			String partName = part.getName();

			// If the slot belongs to one of the special (non-numbered) partitions,
			// then no need to check release level.
			if ((partition != null) && (partNum != -1) &&
				(partNum != -2) && (partNum != -4))
			{
				// The part is checked against the partition's installed release string, for
				// example "V4R5M0".
				if (!props.isPartAllowedForRelease(
					partName, partition.getVersion()))
				{
					throw new ConfigException(
						MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartReleaseCheckSwitchable"),
                            new Object[] {partName, partition.getDescription(), partition.getVersion()}));
				} 
				else if (slotgroup instanceof INSSlotGroup &&
					       partName.equals("2743") &&
					       partition.getVersion().equals("V4R5M0"))
				{			
		            // This is reached only when the release table allows the part. A 2743 in an
		            // INS slotgroup is still rejected at V4R5M0 even though the table permits it.
		            throw new ConfigException(	
		                MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartReleaseCheck2743INS"),
                            new Object[] {partName, partition.getDescription(), partition.getVersion()}));
		        }
		        
				// This check ignores the part. Any addition to a 5078 or 0578 tower is rejected
				// when the partition runs V4R5M0.
				if (tower.getName().equals("5078")||tower.getName().equals("0578"))
			    {
				    if(partition.getVersion().equals("V4R5M0"))
				    {
					    throw new ConfigException(
								MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartReleaseCheckUnSupported_0578_5078"),
									new Object[] {partition.getDescription(), partition.getVersion(), tower.getName()}));			    		
				    	
				    }
				    
				}
				
				// The backplane checks apply only to drive bays that sit inside a backplane. All
				// other slots skip them.
				if (slot != null && slot.getContainingBackplane() != null && slot instanceof DriveBay)
				{
					// The release check here uses the backplane's feature code, not the added
					// part's. A backplane unsupported on the partition's release blocks any part
					// in its bays.
					String backplaneCode = slot.getContainingBackplane().getFeatureCode();							
					if(backplaneCode != null)
					{
						// This limits the backplane check to numbered partitions, which are 0 and
						// up.
						if(partNum >= 0)
						{
							// This looks up the same partition as the partition variable above.
							Partition part2 = config.getPartition(partNum);
							if(!props.isReleaseSupportedForPart(backplaneCode, part2.getVersion()))
							{
								throw new ConfigException(
									MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CannotBeInBackplane"),
										new Object[] 
											{part.getName(), 
											 tower.mapSlotName(slot.getName(), LPARConfig.usingInsulationLayer_),
											 tower.getUserDefinedName(),
											 backplaneCode, 
											 part2.getVersion()}));									

							}							
						}
					}
					else if(tower.getName().equals("8202_E4B")||
							tower.getName().equals("8205_E6B")||
							tower.getName().equals("8231_E2B")||
							tower.getName().equals("8246_L2B"))							
					{
						// For these tower models, a backplane with no feature code falls back to
						// the tower's backplane code. Only drive bays P1D1 and P1D2 are checked.
						if(slot.getName().equals("P1D1")||slot.getName().equals("P1D2"))
                        {
                        	String featureCode = tower.getBackplaneFeatureCode();
							Partition part2 = config.getPartition(partNum);
							if(!props.isReleaseSupportedForPart(featureCode, part2.getVersion()))
							{                        	
                        	
								throw new ConfigException(
									MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CannotBeInBackplane"),
										new Object[] 
											{part.getName(), 
											 tower.mapSlotName(slot.getName(), LPARConfig.usingInsulationLayer_),
											 tower.getUserDefinedName(),
											 featureCode, 
											 part2.getVersion()}));									

							}                        	
                        }						
					}
				}
			}			
		} 

	}
	
	
	/**
	 *	<p>Ensure that the part being added is allowed on the release of OS/400 running on
	 *	the partition to which the part slot belongs.</p>
	 *
	 *	@param	config			The LPARConfig to be validated.
	 *
	 *	@exception				ConfigException
	 */
	public void validate(LPARConfig config) throws ConfigException
	{
		// Checks the whole configuration by running the detail visitor with this validater. The
		// visitor's result goes to throwExceptionIfNeeded.
		DetailValidationVisitor vis = new DetailValidationVisitor();
		this.throwExceptionIfNeeded(vis.visitValidator(config, this));
	}
}

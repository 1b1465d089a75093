package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.UNIXIOA;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 *	<p>Ensures that several checks involving switchable parts are performed when a 
 *  part is added to a slot.</p>
 */
public class Validater_AddPart_SwitchableChecks extends Validater
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";
	
	// This validater should only be referenced by the validation framework,
	// so give it default scope to prevent others from accessing it directly.
	Validater_AddPart_SwitchableChecks() { }
	
	/** 
	 *	<p>Perform the following switchable-related checks:
	 *  <ul>
	 *    <li> If the part is an INS IOP, ensure that it is not added to a slotgroup assigned
	 *         to a switchable or system partition in a tower that is not switchable. </li>
	 *    <li> If the part is a UNIX-only card, ensure that it is not being added to a slot in a slotgroup
	 *         (I/O adapter) assigned to a switchable or system partition unless it is allowed there.</li>
	 *  </ul></p>
	 *
	 *	@param	config			The LPARConfig in which the added part was inserted.
	 *
	 *	@param	towerNum		The tower index of the slot in which the added part was inserted.
	 *
	 *	@param	slotgroupNum	The slotgroup index of the slot in which the added part was inserted.
	 *
	 *	@param	slotNum			The slot index of the slot in which the added part was inserted.
	 *
	 *	@param	addedObject		The added part.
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
		Tower tower = config.getTower(towerNum);
		SlotGroup slotgroup = tower.getSlotGroup(slotgroupNum);
		LPARConfigProperties props = config.getProperties();

		// If we are not in a switchable tower, and an INS part is being added to a slot
		// in a slotgroup (I/O adapter) assigned to a switchable or system partition,
		// throw a ConfigException.
		if (!Boolean.valueOf((String) tower.getAttributes().get("Sw-IASP-Twr")).booleanValue() &&
			(addedObject instanceof PCIIOP) &&
			((slotgroup.getAssignedPartition() == -1) ||
			 (slotgroup.getAssignedPartition() == -2)))
		{
			// Reached only when the tower's Sw-IASP-Twr attribute is not "true" and the IOP's
			// slotgroup is assigned to partition -1 or -2. Boolean.valueOf treats a missing
			// attribute as false.
			String partName = addedObject.getName();
			if (props.isINS(partName))
			{
                throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartSwitchableChecks"),
                        new Object[] {partName}) );
			}
		}
		
		// Ensure that we are not adding a UNIX-only part that is not allowed for switchable use
		// to a slotgroup (I/O adapter) assigned to a switchable or system partition.
		int ioaPartNum = slotgroup.getAssignedPartition();
		// This check uses the slotgroup's assigned partition, not the slot's. Either -1 or -2
		// triggers it.
		if (((ioaPartNum == -1) || (ioaPartNum == -2)) &&
			(addedObject instanceof UNIXIOA))
		{
			// The slot's own partition can differ from the one assigned to its slotgroup.
			int slotPartNum = slotgroup.getSlot(slotNum).getActualPartition();
		 		
			// On a synergy system with the slot in a partition other than the slotgroup's,
			// don't throw a ConfigException.
			if (!props.isSynergySystem(config.getSystemTowerName()) || (slotPartNum == ioaPartNum))
			{
				// "OS400-Switchable" is looked up like a release name. A UNIX IOA passes only if
				// the release table lists it for switchable use.
				if (!props.isPartAllowedForRelease(addedObject.getName(), "OS400-Switchable"))
				{
					throw new ConfigException(
                        MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanBeInPartitionSwitchablePartition"),
                        new Object[] {addedObject.getName()}));			
				}
			} 
		}
	}
	
	/** 
	 *	<p>Ensure that a disk is not added under a card whose slot belongs to an
	 *	iSeries switchable partition.</p>
	 *
	 *	@param	config			The LPARConfig in which the added part was inserted.
	 *
	 *	@param	towerNum		The tower index of the slot in which the added part was inserted.
	 *
	 *	@param	slotgroupNum	The slotgroup index of the slot in which the added part was inserted.
	 *
	 *	@param	slotNum			The slot index of the slot in which the added part was inserted.
	 *
	 *	@param	addedObject		The added part.
	 *
	 *	@param	part			The card under which the part is added.
	 *
	 *	@exception				ConfigException if a disk is added under a card in a switchable partition.
	 */
	public void validate(LPARConfig config, int towerNum, int slotgroupNum, int slotNum, LPARConfigObject addedObject, PCICard part)
		throws ConfigException
	{
        // Only Disk additions are checked. The partition tested is the one owning the card's
        // containing slot, and the tower, slotgroup and slot indexes are not used.
        if ((addedObject instanceof Disk) && (config.getPartition(part.getContainingSlot().getActualPartition()).isiSeriesSwitchable()))
        {
            throw new ConfigException(
                MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanBeInPartitionSwitchablePartition"),
                    new Object[] {addedObject.getName()}));			
        } 
	}
	

	
	/** 
	 *	<p>Perform the switchable-related checks on the whole configuration.</p>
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

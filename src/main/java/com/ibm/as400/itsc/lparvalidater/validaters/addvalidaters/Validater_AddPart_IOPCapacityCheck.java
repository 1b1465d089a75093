package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 * Checks that an IOA added to a slot does not exceed the memory or performance capacity of its controlling IOP.
 */
public class Validater_AddPart_IOPCapacityCheck extends Validater
{

	public static final String COPYRIGHT =
			 "(C)Copyright IBM Corp. 2003, 2004";

	Validater_AddPart_IOPCapacityCheck() {}

	/**
	 *
	 * @param towerSelectedIndex The index of the "working tower."
	 * @param slotGroupIndex slot container index
	 * @param slotIndex the index of the slot within the slot group (not the index of the driveunit for example)
	 */
	public void validate( LPARConfig config, int towerSelectedIndex, int slotGroupIndex, int slotIndex, LPARConfigObject obj ) throws ConfigException
	{
		 // Only IOAs are checked; any other object returns without a check.
		 if( obj instanceof PCIIOA )
		 {
			  Tower tower = config.getTower( towerSelectedIndex );
			  SlotGroup slotGroup = tower.getSlotGroup( slotGroupIndex );
			  PartSlot slot = slotGroup.getSlot(slotIndex);

			  // If the card is an IOA, then make sure that it doesn't exceed the capacity of the IOP
			  PCIIOP iop = null;

			  // An IOA that is not also a PCICard keeps a null IOP, so the capacity check is
			  // skipped for it.
			  if( obj instanceof PCICard )
			  {
					iop = ((PCICard)obj).getControllingIOPForPart( slot );
			  }

			  // If this is an IOPLESS processor in the slot group
			  // Then do not do this check
			  if( ((iop != null) && (!config.getProperties().isINS( iop.getName() ))) )
			  {
					//
					// PREPARE TO CHECK THAT THE IOP CAN MANAGE HARDWARE LOGIC ON ITS CAPACITY (MEMORY CONSUMPTION)
					//
					LPARConfigProperties props = config.getProperties();
					// The IOP's memory and performance limits both come from its feature
					// properties, keyed by part name.
					int capacityMB = props.getFeatureMemory( iop.getName() );
					int capacityPF = props.getFeaturePerformance( iop.getName() );

					int attachedHardwareMB = 0;	// calculate this, below
					int perfHardware = 0;

					//
					// iterate through all parts in the slot group... that is to say, all the parts under this IOP
					//
					int curSlotIndex = slotGroup.getFirstSlotIndex();

					// The slot group's slot list ends at -1.
					while( curSlotIndex != -1 )
					{
						 Part p = slotGroup.getSlot(curSlotIndex).getAssignedPart();

						 // Only IOAs count against the IOP; the IOP itself and other parts in the
						 // group add nothing.
						 if( (p != null) && (p instanceof PCIIOA) )
						 {
							  attachedHardwareMB +=  props.getFeatureMemory( p.getName() );
							  perfHardware += props.getFeaturePerformance( p.getName() );
						 }

						 curSlotIndex = slotGroup.getNextSlotIndex(curSlotIndex);
					}

					//
					// now, prepare to check if the part to be added sitting on a hypothetical IOP tips the scales over the wall
					//
					attachedHardwareMB += props.getFeatureMemory( obj.getName() );
					// The part being added is counted on top of what is already assigned in the
					// group.
					perfHardware += props.getFeaturePerformance( obj.getName() );

					// compare the MB
					if( attachedHardwareMB > capacityMB )
					{
						// Memory is tested first and is always an error, so a part over both
						// limits only reports memory.
						throw new ConfigException( MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartIOPCapacity"),
							obj.getName(), iop.getName(), tower.mapSlotName(slotGroup.getName(), LPARConfig.usingInsulationLayer_ ) ) );
					}
					else if( perfHardware > capacityPF )
					{
						// more than 10% over the performance capacity is an error, otherwise a warning
						if( perfHardware > capacityPF + (capacityPF / 10))
						{
							// The 10% margin uses integer division: with capacityPF 250 the margin
							// is 25, so 276 and above is an error and 251 to 275 is a warning.
							// Below 10 the margin is 0 and any excess is an error.
							throw new ConfigException( MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartIOPPerformanceCapacity"),
								obj.getName(), iop.getName(), tower.mapSlotName(slotGroup.getName(), LPARConfig.usingInsulationLayer_ ) ) );
						}
						else
						{
							// The warning is still thrown and ends the check like the error; it
							// differs only by the WARNING severity and the warning message key.
							throw new ConfigException( ConfigException.WARNING, MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage("Part.warning.AddPartIOPPerformanceCapacity"),
								obj.getName(), iop.getName(), tower.mapSlotName(slotGroup.getName(), LPARConfig.usingInsulationLayer_ ), tower.getUserDefinedName() ) );
						}
					}
			  }
		 }

	}

	/**
	 * All parts added, so validate
	 * Iterator the whole "program," and make sure that every physical item conforms to restrictions.
	 * @exception ConfigException An exception is thrown if anything does not make sense.
	 */
	public void validate( LPARConfig config ) throws ConfigException
	{
		// Runs this validator through DetailValidationVisitor and throws whatever it collects via
		// throwExceptionIfNeeded.
		throwExceptionIfNeeded( (new DetailValidationVisitor()).visitValidator( config, this ) );
	}
}

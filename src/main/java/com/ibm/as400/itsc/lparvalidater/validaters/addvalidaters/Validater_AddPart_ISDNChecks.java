package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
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
 * Checks the ISDN limit of the IOP controlling an added part.
 */
public class Validater_AddPart_ISDNChecks extends Validater
{

	public static final String COPYRIGHT =
			  "(C)Copyright IBM Corp. 2003, 2004";

	Validater_AddPart_ISDNChecks() {}

	/**
	 *
	 * @param towerSelectedIndex The index of the "working tower."
	 * @param slotGroupIndex slot container index
	 * @param slotIndex the index of the slot within the slot group (not the index of the driveunit for example)
	 */
	public void validate( LPARConfig config, int towerSelectedIndex, int slotGroupIndex, int slotIndex, LPARConfigObject obj ) throws ConfigException
	{
		 Tower tower = config.getTower( towerSelectedIndex );
		 SlotGroup slotGroup = tower.getSlotGroup( slotGroupIndex );
		 PartSlot slot = slotGroup.getSlot(slotIndex);

		 PCIIOP iop = null;

		 if( obj instanceof PCICard )
		 {
			  iop = ((PCICard)obj).getControllingIOPForPart( slot );
		 }

		 // With no controlling IOP, or for an object that is not a PCICard, nothing is checked.
		 if( iop != null )
		 {
			  String iopName = iop.getName();

			  //
			  // count the ISDN cards in the slot group, skipping the first slot.
			  //
			  LPARConfigProperties props = config.getProperties();

			  int countISDN = 0;
			  // for each slot
			  int curSlotIndex = slotGroup.getFirstSlotIndex();
			  // The first slot of the group is skipped, so its part is never counted.
			  curSlotIndex = slotGroup.getNextSlotIndex(curSlotIndex);

			  // The slot list ends at -1.
			  while( curSlotIndex != -1 )
			  {
					Part p = slotGroup.getSlot(curSlotIndex).getAssignedPart();

					if( p != null )
					{
						if( props.isISDN( p.getName() ) )
						{
							 countISDN ++;
						}
					}

					curSlotIndex = slotGroup.getNextSlotIndex(curSlotIndex);
			  }

			  // an added ISDN card exceeds the limit when any ISDN card is already in the slot group
			  if( countISDN > 0 && props.isISDN( ((PCICard)obj).getName() ) )
			  {
					// Only parts already assigned in the group are counted. So once one ISDN card
					// sits past the first slot, any ISDN part added under this IOP is rejected.
					throw new ConfigException( MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartISDNExceedISDNLimit"),
					iopName, tower.mapSlotName( slotGroup.getName(), LPARConfig.usingInsulationLayer_ ) ) );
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

package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.INSSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.UNIXIOA;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 * This class validates certain rules to check problems related to insertable part. 
 */
public class Validater_AddPart_INSChecks extends Validater
{

    static final public String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";
	//************************************************************************
    //  Constants
	//***********************************************************************/
	/**
	 * At the presence of EADS constant 
	 */ 
	final static private int EADS=2;

	/**
	 * No EADS present constant 
	 */ 
	final static private int NOEADS=1;

	/** 
	 * This member variable hold the <code>LPARConfigProperties</code> of loading properties.    
	 */
	private LPARConfigProperties prop=null;

	Validater_AddPart_INSChecks(){};

	/**
	 * This validate will validate the insertable towers for the case where we have a card to
	 * insert in a tower.
	 *
	 * @param configModel The configuration object representing the current logical partitioning
	 * configuration
	 * @param towerIndex The index to a tower on the system tower
	 * @param slotGroupIndex The index to a slot group in the tower
	 * @param slotIndex The index to a slot in the slot group
	 * @param objectToAdd The PCI card to be put into the slot
	 */
	public void validate(LPARConfig configModel, int towerIndex, int slotGroupIndex, int slotIndex, LPARConfigObject objectToAdd) throws ConfigException
	{
		boolean doFutherValidation = true;
		Tower towerObject=configModel.getTower(towerIndex);
		String towerName=towerObject.getName();
		// The cast requires the tower's slot group to be an INSSlotGroup; any other kind throws
		// ClassCastException.
		INSSlotGroup slotgroup = (INSSlotGroup)towerObject.getSlotGroup(slotGroupIndex);
		PartSlot slot = slotgroup.getSlot(slotIndex);
		
		// The first slot of the group is expected to hold the IOP. Null means the group has no IOP
		// yet.
		PCIIOP iop_in_firstslot = (PCIIOP)slotgroup.getSlot(slotgroup.getFirstSlotIndex()).getAssignedPart();
		prop = configModel.getProperties();
		// With no IOP only INS parts are checked here, and further validation is always skipped.
		// With an IOP present, doFutherValidation stays true.
		if (iop_in_firstslot == null)
		{
			// We are adding an INS to an empty slotGroup,
			if (prop.isINS(objectToAdd.getName()))
			{
				// Both flags are overwritten below before use.
				boolean is289x = true;
				boolean is279x = true;

				if (objectToAdd.getName().equals("2790") ||
					objectToAdd.getName().equals("2791") ||
					objectToAdd.getName().equals("2792") ||
					objectToAdd.getName().equals("2799"))
					is279x = true;
				else
					is279x = false;

				if (objectToAdd.getName().equals("2890") ||
					objectToAdd.getName().equals("2891") ||
					objectToAdd.getName().equals("2892") ||
					objectToAdd.getName().equals("2899"))
					is289x = true;
				else
					is289x = false;

				// A 2792 in a 9406_270, 800 or 810 tower takes two slots. Only the slot-emptiness
				// check applies then, with no next-slot test.
				if (is279x) {
				// Add the 2790, 2791 2792 or 2799
					if (objectToAdd.getName().equals("2792") &&
					 (towerName.equals("9406_270") || towerName.equals("800") || towerName.equals("810"))) {
					 	// it takes 2 available/protected in this case
						isSlotEmpty(configModel, towerObject,slotgroup, EADS, slotGroupIndex, objectToAdd.getName()); 
						
						doFutherValidation = false;
					} else {
	                    isSlotEmpty(configModel, towerObject,slotgroup, NOEADS, slotGroupIndex, objectToAdd.getName());
	                    int firstSlotIndex = slotgroup.getFirstSlotIndex();
				        // Rejected when the next slot exists and is occupied, when the target is
				        // the slot right after the first slot, or when the group has only one
				        // slot.
				        if (((slotgroup.getNextSlotIndex(slotIndex) >= 0 && (slotgroup.getNextSlot(slotIndex).getAssignedPart()) != null ) ||
				            (slotIndex == slotgroup.getNextSlotIndex(firstSlotIndex) || slotgroup.getNumSlots() == 1))) 
				        {
		                    // The part name is passed as a number. It is one of the four numeric
		                    // 279x names here.
		                    throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartNoSlotForINS"),
		                       new Integer(objectToAdd.getName()), towerObject.mapSlotName(slot.getName(), LPARConfig.usingInsulationLayer_)));   
				        }else{
		                    doFutherValidation = false;
				        }
					}
				} else
					if (is289x && (towerObject.getName().equals("5075") || 
						 	 (towerObject.getName().equals("5095")))) {
					// a 289x in a 5075 or 5095 also needs the next slot
                            isSlotEmpty(configModel, towerObject,slotgroup, EADS, slotGroupIndex, objectToAdd.getName());

							// make sure the next slot is open
		                    int firstSlotIndex = slotgroup.getFirstSlotIndex();

				        // Same rejection rule as for 279x, but with a message that also names the
				        // slot group.
				        if (((slotgroup.getNextSlotIndex(slotIndex) >= 0 && (slotgroup.getNextSlot(slotIndex).getAssignedPart()) != null ) ||
				            (slotIndex == slotgroup.getNextSlotIndex(firstSlotIndex) || slotgroup.getNumSlots() == 1))) 
				            {
		                     throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartRequireSlotForINS"),
		                       new Integer(objectToAdd.getName()), towerObject.mapSlotName(slotgroup.getName(), LPARConfig.usingInsulationLayer_),
		                       towerObject.mapSlotName(slot.getName(), LPARConfig.usingInsulationLayer_)));   
				            }else{
	                        doFutherValidation = false;
				            }
					} else {
                    // Any other INS needs just one free slot.
                    isSlotEmpty(configModel, towerObject, slotgroup, NOEADS, slotGroupIndex, objectToAdd.getName());
                    doFutherValidation = false;
				}
		} else {
				doFutherValidation = false;
			}
		}

		
		// Reached only when the first slot of the group holds an IOP.
		if (doFutherValidation)
		{
			// The towerType on which the slot being represents an allowed feature
			isAddablePart(configModel,slotgroup, towerObject, slot.getName(), slotIndex, objectToAdd.getName()); 			
			String lineIOP = ((PCIIOP) (slotgroup.getSlot(slotgroup.getFirstSlotIndex()).getAssignedPart())).getName();

			// A card under an INS is rejected unless it needs no IOP or is an INS LAN card for
			// this IOP.
			if ((!prop.isIOAThatDoNotNeedIOPSupportInList(objectToAdd.getName())) &&
					    (!prop.isINSLAN(lineIOP, objectToAdd.getName()))
			)
			{		// Card within INS misses IOP support
                
			    // For towers with the new direct attach mode, UNIX IOAs
                // do not need an IOP and therefore need to be exempted
                // from this rule as well.
                                                               
			    if (!configModel.newDirectAttachRulesApply() || 
                        !(objectToAdd instanceof UNIXIOA))
			    {
					throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartINSRequireLAN"), 
	                    objectToAdd.getName(), lineIOP, 
						towerObject.mapSlotName(slotgroup.getName(), LPARConfig.usingInsulationLayer_)));
				    	
			    }
			}
		}
	}

	/**
	 * This method checkes if the slot is addable part
	 * @param configModel The <code>LPARConfig</code> to load/load up models
	 * @param slotgroup The <code>INSSlotGroup</code> contains slot information 
	 * @param towerObject The <code>Tower</code> contains slot information
	 * @param insertSlotName The name of the inserted slot
	 * @param slotIndex The index of the slot
	 * @param partName The name of the associated part
	 * @exceptions ConfigException 
	 */
	private void isAddablePart(LPARConfig configModel, INSSlotGroup slotgroup, Tower towerObject,
	                                    String insertSlotName, int slotIndex, String partName) throws ConfigException
	{
		String towerName = towerObject.getName();
		String name = ((PCIIOP) (slotgroup.getSlot(slotgroup.getFirstSlotIndex()).getAssignedPart())).getName();   
		int minSlotIndex = prop.getMinSlot4INX(towerName, name);

		// slotIndex is 0-based and is compared directly with the minimum slot for this tower and
		// IOP.
		if (minSlotIndex > slotIndex) // The add part insert slot index is based 0.
		{
			// The part cannot be plugged into this slot under this IOP
			if (isPlugablePart(name, towerName, slotIndex, partName))				
			{
				throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartINSSlotOccupied"),
                   name, towerObject.mapSlotName(insertSlotName, LPARConfig.usingInsulationLayer_)));   
			}
		}
	}

	/**
	* This method checks whether the part is not addable to the slot under the IOP
	* @param towerName The name of the tower contains this part
	* @param iopName The name of the IOP associated with this part
	* @param slotIndex The index of the slot
	* @param partName The name of the associated part
	* @return True if the part is not addable otherwise false
	*/
	private boolean isPlugablePart(String iopName, String towerName, int slotIndex, String partName)
	{
		// The lookup takes a 1-based slot, so slotIndex 0 asks about slot 1. True means the part
		// may NOT go in that slot.
		return !(prop.isAddableINXSlot4LanIOA(towerName, iopName, slotIndex + 1) && prop.isINSLAN(iopName, partName));
	}


	/**
	* This method checkes if the slot is available
	* @param configModel Configuration model
	* @param towerObject The <code>Tower</code> contains slot information
	* @param slotgroup The <code>INSSlotGroup</code> contains slot information 
	* @param requestedSlots The number of slot to be checked for availability
	* @param eadsIndex The index of the slot group
	* @param partName The name of the associated part
	* @exceptions ConfigException 
	*/
	private void isSlotEmpty(LPARConfig configModel, Tower towerObject, INSSlotGroup slotgroup, int requestedSlots, int eadsIndex, String partName) throws ConfigException
	{
		int start = slotgroup.getFirstSlotIndex();
		int end = slotgroup.getLastSlotIndex();
		// quota is how far the request spills into the next slot group. With requestedSlots 2 and
		// end 1, quota is 1 and the next group is scanned from its first index up to 1. A negative
		// quota means no spill.
		int quota = requestedSlots - end;
		int slotIndex = 0;
		boolean protected_case = true;
		String towerName = towerObject.getName();
		int minSlotIndex = prop.getMinSlot4INX(towerName, partName);
		StringBuffer sBuffer = new StringBuffer();
		for (int i = start; i <= end; i++)
		{
			// Counts 1-based positions across both groups; these are compared with minSlotIndex.
			slotIndex++;
			Part part = slotgroup.getSlot(i).getAssignedPart();				
			if (part != null)
			{					
				// An occupied slot at or before minSlotIndex clears protected_case. Occupied slots
				// past it are listed but cannot cause the error on their own.
				if (minSlotIndex >= slotIndex)
					protected_case = false;
					
				sBuffer.append(towerObject.mapSlotName( part.getContainingSlot().getName(), LPARConfig.usingInsulationLayer_)).append(",");
			}
		}
		if (quota >= 0)
		{
			// When quota is 0 or more, the slot group after eadsIndex must exist.
			SlotGroup nextGroup = towerObject.getSlotGroup(eadsIndex + 1);
			start = nextGroup.getFirstSlotIndex();
			end = quota;

			for (int i = start; i <= end; i++)
			{
				slotIndex++;
				Part part = nextGroup.getSlot(i).getAssignedPart();
				if (part != null)
				{
					if (minSlotIndex >= slotIndex)
						protected_case = false;
				    sBuffer.append(towerObject.mapSlotName( part.getContainingSlot().getName(), LPARConfig.usingInsulationLayer_)).append(",");
				}
			}
		}

		// Throws only when some slot is occupied and at least one of them lies in the protected
		// range. All occupied slots are listed, and "A,B," becomes "A,B".
		if ((sBuffer.length() > 0) && (protected_case == false))
			throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartINSSlotCannotOccupied"),
                    sBuffer.substring(0, sBuffer.length() - 1))); // remove the ending comma	

	}

}

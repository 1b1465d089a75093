package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/** 
 * A validater to validate add 4811, 4812, 4813, 9812 or 9813
 */
public class Validater_AddPart_HomestakeChecks extends Validater
{
    static final public String COPYRIGHT = "(C)Copyright IBM Corp. 2004";
	/** A constant to represent 4811 */
	private final static String CARD_4811 = "4811";

	/** A constant to represent 4812 */
	private final static String CARD_4812 = "4812";

	/** A constant to represent 4813 */
	private final static String CARD_4813 = "4813";

	/** A constant to represent 9812 */
	private final static String CARD_9812 = "9812";

	/** A constant to represent 9813 */
	private final static String CARD_9813 = "9813";

	Validater_AddPart_HomestakeChecks(){};
	
	/**
	 * A validation method for a part to be placed into a slot after the part has been added.
	 *
	 * @param lparConfigModel The configuration object representing the current logical partitioning configuration
	 * @param towerIndex The index to a tower on the system tower
	 * @param slotGroupIndex The index to a slot group in the tower
	 * @param slotIndex The index to a slot in the slot group
	 * @param objectToAdd The PCI card to be put into the slot
	 */
	public void validate(LPARConfig lparConfigModel, int towerIndex, int slotGroupIndex, int slotIndex, LPARConfigObject objectToAdd) throws ConfigException
	{
		// Only these five card names are checked; any other part passes this validater untouched.
		if(objectToAdd.getName().equals(CARD_4811) || objectToAdd.getName().equals(CARD_4812) || objectToAdd.getName().equals(CARD_4813)
				|| objectToAdd.getName().equals(CARD_9812) || objectToAdd.getName().equals(CARD_9813) )
		{

            Tower parentTower = lparConfigModel.getTower(towerIndex);
			PartSlot slot = parentTower.getSlotGroup(slotGroupIndex).getSlot(slotIndex);
            // The checks below run in a fixed order and the first failure throws. A card breaking
            // several rules reports the package-feature problem first.
            LPARConfigProperties prop = lparConfigModel.getProperties();

			//****************************************************************************
			//  CHECK TO BE SURE PACKAGE FEATURE IS ON PROCESSOR TOWER
			//****************************************************************************
			checkPackageFeature(prop, lparConfigModel, objectToAdd.getName());

			// Check that the System Tower is capable of supporting the Homestake IOA
			checkForAllowedSysTower(prop, lparConfigModel, objectToAdd, parentTower);

			// Check that the towerType on which the slot being represents an allowed feature
			checkForAllowedSlot(lparConfigModel, prop, parentTower, slot, objectToAdd);

			// check to be sure that the protected slot next to the 4811
			// this slot will contain the INS
			checkForAdjacentEmptySlot(lparConfigModel, parentTower, slot, objectToAdd);

			// check for other INSes
			checkForOtherINSes(lparConfigModel, prop, parentTower, slot);				
		}
	}

	//****************************************************************************
	//  CHECK TO BE SURE PACKAGE FEATURE IS ON PROCESSOR TOWER 
	//****************************************************************************
	/**
	 * This method checks for package feature.
	 * @param prop The <code>LPARConfigProperties</code> to load/load up properties
	 * @param lparConfigModel The lpar configuration model
	 * @param addedPartName The part to be checked for package feature
	 * @exceptions ConfigException 
	 */
	private void checkPackageFeature(LPARConfigProperties prop, LPARConfig lparConfigModel, String addedPartName) throws ConfigException
	{
		// Only parts marked as Homestake package features are checked here.
		if(prop.isHomestakePackageFeature(addedPartName))
		{
			// Tower 0 is taken as the processor tower whose feature code decides package content.
			Tower proctower = lparConfigModel.getTower(0);
			String pcode = proctower.getProcessorFeatureCode();
			// The processor package must contain a 9812 or a 9813. Otherwise the message names the
			// part, the processor code and the package equivalent.
			if(!prop.isPackageContent(pcode, CARD_9812) && (! prop.isPackageContent(pcode, CARD_9813)))
			{
				String pName = prop.getHomestakePkgEquiv(addedPartName);
				throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartNotSupportedForPackage"), addedPartName, pcode, pName));
			}
			else
			{  // a 9812 or 9813 must not be configured already
				// Even with a suitable package, the add is rejected when a 9812 or 9813 is already
				// anywhere in the model. The message shows both as "9812/9813".
				if(lparConfigModel.contains(CARD_9812) || lparConfigModel.contains(CARD_9813))
				{
					String pName = prop.getHomestakePkgEquiv(addedPartName);
					throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartAlreadyConfigured"), CARD_9812 +"/" +CARD_9813, pName));
				}
			}
		}
	}

	//****************************************************************************
	//  check to be sure that the protected slot next to the 4811 (4812 or 4813)
	//  is empty. This slot will contain the INS
	//***********************************************************************
	/**
	 * This method checkes the availability of the adjacent slot
	 * @param configModel The <code>LPARConfig</code> to load up models
	 * @param parentTower The parent <code>Tower</code> containing the slots
	 * @param homestakeSlot The <code>PartSlot</code> to be checked availability of an adjacent slot
	 * @param addedPart The part to be checked availability of an adjacent slot 
	 * @exceptions ConfigException 
	 */
	private void checkForAdjacentEmptySlot(LPARConfig configModel, Tower parentTower, PartSlot homestakeSlot, LPARConfigObject addedPart) throws ConfigException
	{
		// check to be sure that the protected slot next to the 4811
        // this slot will contain the INS
		PartSlot adjacent = parentTower.getNextAdjacentSlot(homestakeSlot);
            
		// When there is no next adjacent slot, nothing is required and the check passes. When one
		// exists, it must be both empty and available.
		if(adjacent != null)
		{
			if (! (adjacent.isEmptyAndAvailable()))
			{
            		throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartRequireSlotForINS"), addedPart.getName(), parentTower.mapSlotName(homestakeSlot.getName(), LPARConfig.usingInsulationLayer_), parentTower.mapSlotName(adjacent.getName(), LPARConfig.usingInsulationLayer_)));
			}
		}
	}

	//****************************************************************************
	//  Check that the System Tower is capable of supporting the Homestake IOA
	//****************************************************************************
	/**
	 * This method checkes for an allowed system tower 
	 * @param prop The <code>LPARConfigProperties</code> to load/load up properties
	 * @param lparConfigModel The <code>LPARConfig</code> to load/load up properties
	 * @param addedPart The part associated with the Homestake card
	 * @param parentTower The <code>Tower</code> the part is added to
	 * @exceptions ConfigException The exception of available system tower
	 */
	private void checkForAllowedSysTower(LPARConfigProperties prop, LPARConfig lparConfigModel, LPARConfigObject addedPart, Tower parentTower) throws ConfigException
	{
		String sysTowerName = lparConfigModel.getSystemTowerName();
		// Any one of the three system-tower capabilities is enough.
		boolean validSystemTower = prop.isSysHomestakeCapable(sysTowerName)
		        || prop.isISeriesEClipzSystem(sysTowerName)
		        || prop.isSynergySystem(sysTowerName) ;
		if(!validSystemTower)
		{
		    // Fallback for other systems: the add is still allowed only if the system is a pSeries
		    // supporting i5/OS expansion towers and the parent tower is one running i5/OS. Both
		    // must hold.
		    if (!prop.isPSeriesSupportingi5OSExpTowers(sysTowerName) || 
		        !prop.isExpTowerRunningi5OSforPSeries(parentTower.getName()))
		    {
				throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartNotSupportedBySystemTower"), lparConfigModel.getSystemTowerName(), addedPart.getName()));
		    }
		}
	}

	//*************************************************************************************
	//  Check that the towerType on which the slot being represents an allowed feature
	//*************************************************************************************
	/**
	 * This method checks for an allowed slot
	 * @param lparConfigModel The <code>LPARConfig</code> to load/load up properties
	 * @param prop The <code>LPARConfigProperties</code> to load/load up properties
	 * @param parentTower The parent <code>Tower</code> containing the slots
	 * @param homestakeSlot The <code>PartSlot</code> to be added
	 * @param addedPart The part to be added
	 * @exceptions ConfigException 
	 */
	private void checkForAllowedSlot(LPARConfig lparConfigModel, LPARConfigProperties prop, Tower parentTower, PartSlot homestakeSlot, LPARConfigObject addedPart) throws ConfigException
	{
		// Capability is decided per tower and slot, not per card name.
		if(!prop.isHomestakeCapable(parentTower ,homestakeSlot))
		{
			throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanbeinSlotUnsupportedSlot"), addedPart.getName(), parentTower.mapSlotName(homestakeSlot.getName(), LPARConfig.usingInsulationLayer_)));
		}
	}

	/**
		* This method performs validation on the entire <code>LPARConfig</code>.
		* Any exceptions thrown by child components will be
		* collected and combined into one exception.

		* @exception ConfigException
	*/
	public void validate(LPARConfig configModel) throws ConfigException
	{
		DetailValidationVisitor val = new DetailValidationVisitor();
		throwExceptionIfNeeded(val.visitValidator(configModel, this));
	}

	//*******************************************************************************
    //  check for other INSes
    //********************************************************************************
	/**
	 * This method checkes for other <code>INS</code>s
	 * @param lparConfigModel The <code>LPARConfig</code> to load/load up models
	 * @param prop The <code>LPARConfigProperties</code> to load/load up properties
	 * @param parentTower The parent <code>Tower</code> containing the slots
	 * @param homestakeSlot The <code>PartSlot</code> to be checked
	 * @exceptions ConfigException 
	 */
	private void checkForOtherINSes(LPARConfig lparConfigModel, LPARConfigProperties prop, Tower parentTower, PartSlot homestakeSlot) throws ConfigException
	{
		// check for other INSes
		String insPartName;
		// These are all slots on the same EADS boundary as the target slot. A null or empty result
		// passes.
		PartSlot[] twinSlots = parentTower.getSlotsByEADS(homestakeSlot.getEadsBoundary());
		if(twinSlots != null && twinSlots.length > 0)
		{
			for(int i=0; i< twinSlots.length; i++)
			{
				Part part = twinSlots[i].getAssignedPart();
				if(part != null)
				{
					String partName = part.getName();
					// Any assigned INS on that boundary rejects the add. Only the first one found
					// is reported, with its mapped slot name.
					if(prop.isINS(partName))
					{
						insPartName = partName;
						throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartOnlyOneINSperEADS"), 
						        parentTower.mapSlotName(twinSlots[i].getName(), LPARConfig.usingInsulationLayer_), insPartName));
					}
				}
				
			}
		}
	}
}

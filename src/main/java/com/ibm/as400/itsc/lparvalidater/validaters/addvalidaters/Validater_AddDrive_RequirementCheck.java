package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tape;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Validate if a Drive can be added to the configuration.
 *
 */
public class Validater_AddDrive_RequirementCheck
    extends Validater
{

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004";

	public static final String[] _8294_Bottom_Drive = {
			"8327_0906_0486",
			"8327_0906_0487",
			"8327_0906_0488",
			"8327_0906_7381",
			"8327_0906_7382",
			"8327_0906_7383",
			"8330_0906_0489",
			"8330_0906_7384",
			"8327_0906_9734",
			"8330_0906_9735"
	};

	Validater_AddDrive_RequirementCheck() {
		super();
	}

	/**
	 * This method checks to not allow a user to put OS400 media in P4D3 of a
	 * 9406_520, 9406_550, 9405_520, 9406_525 or 9407_515 tower.
	 *
	 * It also checks not allow a user to put a tape in bay D41 of an 8294 expansion tower.
	 *
	 */

	public void validate(LPARConfig currentConfiguration, int towerIndex, int slotGroupIndex, int slotIndex, LPARConfigObject newObject)
	   throws ConfigException
	{
	    // The P4D3 check runs first and throws on failure, so the 8294 check is only reached once
	    // it passes.
	    iSeries_P4D3_CDROMCheck(currentConfiguration, towerIndex, slotGroupIndex, slotIndex, newObject);

	    // On an 8294 tower, bay D41 accepts only a CD-ROM drive.
	    check8294(currentConfiguration, towerIndex, slotGroupIndex, slotIndex, newObject);
	}

	/**
	 * This method checks to not allow a user to put OS400 media in P4D3 of the listed towers.
	 *
	 * @param currentConfiguration
	 * @param towerIndex
	 * @param slotGroupIndex
	 * @param slotIndex
	 * @throws ConfigException
	 */
	private void iSeries_P4D3_CDROMCheck(LPARConfig currentConfiguration, int towerIndex, int slotGroupIndex, int slotIndex, LPARConfigObject newObject) throws ConfigException
	{
		Tower tytan = currentConfiguration.getTower(towerIndex);
		PartSlot slot = tytan.getSlotGroup(slotGroupIndex).getSlot(slotIndex);
		String currTowerName = tytan.getName();

		// Only the P4D3 slot is restricted; any other slot returns at once.
		if (slot.getName().equals("P4D3"))
		{
		    // Get the OS Name for the new object and check if it is an iSeries OS.
		    Part part = (Part) newObject;
		    // Here newObject must be a Part, because the cast above runs for every addition to
		    // P4D3.
		    if (part.getOsVersion().equals("OS400"))
		    {
			    // Only these five tower names reject OS400 media in P4D3; on other towers it is
			    // allowed.
			    if (currTowerName.equals("9406_520") || currTowerName.equals("9406_550") || currTowerName.equals("9405_520") || currTowerName.equals("9406_525") || currTowerName.equals("9407_515"))
			    {
				    throw new ConfigException(ConfigException.ERROR,
				        MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddMediaErrorP4D3NoAccessable"), tytan.mapSlotName("P4D3", LPARConfig.usingInsulationLayer_), currTowerName));
			    }
		    }
		}
	}

    /**
     * Run the add checks over the whole configuration.
     */

    public void validate(LPARConfig currentConfiguration) throws ConfigException {
		// Whole-configuration check: the collected failures are thrown together if there are any.
		java.util.List<ConfigException> exceptions = new DetailValidationVisitor().visitValidator(currentConfiguration, this);
		throwExceptionIfNeeded(exceptions);
	}

	/**
	 * Check that a tape is not put in bay D41 of an 8294 expansion tower, which is reserved for a CD-ROM drive.
	 *
	 * @param currentConfiguration
	 * @param towerIndex
	 * @param slotGroupIndex
	 * @param slotIndex
	 * @param newObject
	 * @throws ConfigException
	 */
	private void check8294(LPARConfig currentConfiguration,
		int towerIndex, int slotGroupIndex, int slotIndex,
		LPARConfigObject newObject) throws ConfigException {

	    //---------------------------------------------------------------
	    // The addition is rejected when:
	    // A) the tower is at index 1.
	    // B) the tower is a 8294
	    // C) the object being added is a Tape object.
	    // D) the slot is D41.
	    //---------------------------------------------------------------
	    Tower tower = currentConfiguration.getTower(towerIndex);
	    String towerName = tower.getName();
	    // Only an 8294 at tower index 1 is checked; an 8294 at any other index accepts a tape in
	    // D41.
	    if (towerIndex == 1 && towerName.equals("8294")) {
		// Only a Tape is rejected; any other drive may go into D41.
		if (newObject instanceof Tape) {

		    SlotGroup slotGroup = tower.getSlotGroup(slotGroupIndex);
		    // Get the slot being acted on.
		    PartSlot slot = slotGroup.getSlot(slotIndex);
		    // check for D41
		    if (slot.getName().equals("D41")) {
			throw new ConfigException(
				ConfigException.ERROR,
				MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.SlotReservedForCDRomDrive"),
				    tower.mapBayName("D41", LPARConfig.usingInsulationLayer_), towerName),
				true);
		    }
		} // instanceof Tape
	    } // tower[1] name is 8294
	} // check8294
} // Validater_AddDrive_RequirementCheck

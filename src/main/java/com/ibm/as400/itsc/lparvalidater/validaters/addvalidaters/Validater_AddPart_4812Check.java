package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Vector;

/**
 * Check to ensure that the correct console is in the correct location in the 9406_550 model configuration.
 *
 */
public class Validater_AddPart_4812Check extends Validater {
	private static final String C05_NAME = "C05";

	/**
	 * This list decides which console allows the card, and it also appears in the error message.
	 */
	private static String[] consoles = { "2793", "2794", "6833", "6834", "9771", "9793", "9794", "9933", "9934"} ;

	Validater_AddPart_4812Check() {
		super();
	}

	/**
	 * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig, int, int, int, com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject)
	 */
	public void validate(LPARConfig currentConfiguration,
                         int towerIndex,
                         int slotGroupIndex,
                         int slotIndex,
                         LPARConfigObject newObject)
	    throws ConfigException
	{
	    Tower tytan = currentConfiguration.getTower(towerIndex);
	    String towerName = tytan.getName();
	    String newObjectName = newObject.getName();

	    // Make sure we are checking only for the 550 tower and only for a 4812 or 9812 card
        if (towerName.equals("9406_550") && (newObjectName.equals("4812") || newObjectName.equals("9812")))
	    {
	        // get the slot C05
	        PartSlot consoleSlot = tytan.getSlotByName(C05_NAME, null);
	        String consolePartName = null;
	        // The tower must have a C05 slot; an empty C05 leaves the name null.
	        Part consolePart = consoleSlot.getAssignedPart();

	        // Get the name of the console that is installed, if any.
	        if (consolePart != null)
	        {
	            consolePartName = consolePart.getName();
	        }

	        // If the console in the 550 does not allow for the presence of a 4812/9812 card...
	        if (!isValidConsole( consolePartName))
	        {
	            // Message arguments are the displayed C05 name, the allowed console list and the
	            // name of the card being added.
	            throw new ConfigException(
	                    MessageFormat.format(
	                        LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPart4812"),
	                        tytan.mapSlotName(C05_NAME, LPARConfig.usingInsulationLayer_), Arrays.asList(consoles), newObjectName));
	        }
        }
	}

    /*
     * This method determines if this console allows for the presence of 4812/9812 cards
     *
     */
    private boolean isValidConsole(String name)
    {
        // A null name, meaning an empty C05, stays false, so a 4812/9812 is rejected when no
        // console is installed.
        boolean retVal = false;

        // The console name we got from C05 was not null
        if (name != null)
        {
            // Go through all the possible names, if any
            for (int loop = 0 ; loop < consoles.length ; loop++)
            {
                if (name.equals(consoles[loop]))
                {
                    // We found a match so we can accept 4812/9812 cards
                    retVal = true;
                    break;
                }
            }
        }
        return retVal;
    }


    /* (non-Javadoc)
     * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig)
     */
    public void validate(LPARConfig currentConfiguration) throws ConfigException {
        Vector exceptions = new Vector();

        // Make sure we are checking only for the 550 tower
        if (currentConfiguration.getNumTowers() > 0)
        {
            // Only tower 0 is checked; a 4812 or 9812 in another tower is not examined.
            Tower tytan = currentConfiguration.getTower(0);

            // If we find a 4812 or 9812 card, then we do additional checks
            if (tytan.getName().equals("9406_550") && (tytan.contains("4812") || tytan.contains("9812")))
            {
                // get the slot C05
                PartSlot consoleSlot = tytan.getSlotByName(C05_NAME, null);
                String consolePartName = null;
                Part consolePart = consoleSlot.getAssignedPart();

                // If the console is installed, get to make sure of its name.
                if (consolePart != null)
                {
                    consolePartName = consolePart.getName();
                }

                // If the console in the 550 does not allow for the presence of a 4812/9812 card...
                if (!isValidConsole( consolePartName))
                {
                    // The literal "4812/9812" is used because tytan.contains() does not say which
                    // of the two cards was found.
                    exceptions.add(new ConfigException(
                            MessageFormat.format(
                                    LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPart4812"),
                                    tytan.mapSlotName(C05_NAME, LPARConfig.usingInsulationLayer_), Arrays.asList(consoles), "4812/9812")));
                }
            }
        }
        throwExceptionIfNeeded(exceptions);
    }
}

package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Validater for 4801 cards in 9406_270 and 820 towers.
 *
 */
public class Validater_AddPart_4801Check
    extends Validater
{
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";

	public static final String FEATURE_NAME = "4801";
	public static final String EMB_NAME = "EMB";

	Validater_AddPart_4801Check() {
		super();
	}

	/**
	 * Reject the addition when the tower is a 9406_270, or the new object is a 4801 PCI card
	 * in an 820, and its controlling IOP is in the EMB slot.
	 *
	 * @see com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater#validate(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig, int, int, int, com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject)
	 */
	public void validate(
		LPARConfig currentConfiguration,
		int towerIndex,
		int slotGroupIndex,
		int slotIndex,
		LPARConfigObject newObject)
		throws ConfigException
	{
		// Get the tower added to.
        Tower tytan = currentConfiguration.getTower(towerIndex);
        // Get the tower name - for error message purposes.
        String towerName = tytan.getName();

		// Get the slot being added to.
        PartSlot slot = (tytan.getSlotGroup(slotGroupIndex)).getSlot(slotIndex);

        // Returns unless the tower is a 9406_270, or the tower is an 820 and the new object is a
        // 4801 PCICard, and the controlling IOP sits in the EMB slot. When the first alternative
        // already holds, or the new object is not a PCICard, the cast on the last line is never
        // evaluated.
        if (!towerName.equals("9406_270")
                && (!towerName.equals("820") || !newObject.getName().equals(FEATURE_NAME) || !(newObject instanceof PCICard))
                || !(newObject instanceof PCICard)
                // the controlling IOP isn't in the embedded slot
                || !((PCICard) newObject).getControllingIOPForPart(slot).getContainingSlot().getName().equals(EMB_NAME)) return;
        // The message names the tower model, not the slot.
        throw new ConfigException(
                MessageFormat.format(
                    LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPart4801"),                                       //$NON-NLS-1$
                    towerName));
	}

    public void validate(LPARConfig currentConfiguration) throws ConfigException {
        Vector exceptions = new Vector();

        // Every tower, including the system unit (tower 0), is checked by the loop below.
        int numTowers = currentConfiguration.getNumTowers();

        // go through all the towers
        for (int towerCounter = 0; towerCounter < numTowers; towerCounter++)
        {
            // get the tower based of the tower counter number
            Tower tytan = currentConfiguration.getTower(towerCounter);

            int numBackPlanes = tytan.getNumBackPlanes();

            // go through all the backplanes in this tower
            for (int backplaneCounter = 0; backplaneCounter < numBackPlanes; backplaneCounter++)
            {
                // get the back plane based off of the backPlane counter number
                Backplane backPlane = tytan.getBackplane(backplaneCounter);

                int numSlots = backPlane.getNumSlots();

                // Go through all of the slots on the backplane
                for (int slotCounter = 0; slotCounter < numSlots; slotCounter++)
                {
                    Part part = backPlane.getSlot(slotCounter).getAssignedPart();

                    if (part != null)
                    {
                         // Matched by name only; any part named 4801 in a 9406_270 or 820 tower is
                         // checked.
                         if (part.getName().equals(FEATURE_NAME) && (tytan.getName().equals("9406_270") || tytan.getName().equals("820")))
                         {
                             // Unlike the add-time check, a 4801 with no controlling part also
                             // fails here. The null test comes first so the second test never
                             // calls into a null part.
                             if ((part.getControllingPart() == null ) || part.getControllingPart().getContainingSlot().getName().equals(EMB_NAME))
                             {
                                 exceptions.add(new ConfigException(
                                 MessageFormat.format(
                                         LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPart4801"),                                        //$NON-NLS-1$
                                         tytan.getName())));
                             }
                         }
                    }
                }
            }
        }
        // All failures found are thrown together if there are any.
        throwExceptionIfNeeded(exceptions);
    }
}

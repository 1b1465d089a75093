package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

/**
 * Validater for the 2738/2849 pair of IOAs.
 *
 */
public class Validater_AddPart_2849_2738Check
	extends AbstractPartValidater
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004";

	Validater_AddPart_2849_2738Check()
	{
		super();
	}

	/**
	 * @see com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.AbstractPartValidater#isAppropriatePart(com.ibm.as400.itsc.lparvalidater.lparconfig.Part)
	 */
	protected boolean isAppropriatePart(Part part)
	{
		// Non-short-circuit OR: both names are compared, and the leading false has no effect. True
		// for either 2849 or 2738.
		return false | "2849".equals(part.getName()) | "2738".equals(part.getName());
	}

	/**
	 * @see com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.AbstractPartValidater#validatePart(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig, com.ibm.as400.itsc.lparvalidater.lparconfig.Tower, com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup, com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot, com.ibm.as400.itsc.lparvalidater.lparconfig.Part)
	 */
	protected void validatePart(
		LPARConfig configuration,
		Tower tower,
		SlotGroup group,
		PartSlot slot,
		Part part)
		throws ConfigException
	{

		// Warn if the part being added has no partner on its own EADS boundary
		// while another EADS boundary of the tower already holds a 2849/2738 pair.
		String partToLookFor = part.getName();
		// The pair is looked for on the EADS boundary of the slot group being added to.
		int eads_to_check = group.getEADSBoundary();
		// Look for the other part of the pair being added.
		String partToUseAsPair = "2849";
		if (partToLookFor.equals("2849")) {
			// The partner of 2849 is 2738; any other name, in practice 2738, gets 2849.
			partToUseAsPair = "2738";
		}

		// If the partner already exists on the same EADS boundary, there is nothing to report.
		if (!eadsExists(tower, eads_to_check) || !partExists(tower, partToUseAsPair, eads_to_check)) {
			// Boundaries are scanned from 0 until the first one with no slots, so a gap ends the
			// scan. For example, adding a 2849 to boundary 1 with no 2738 there warns if boundary
			// 0 already holds both a 2849 and a 2738.
			for(int eads = 0; eadsExists(tower, eads); eads++) {
				if (eads != eads_to_check) {
					if (partExists(tower, partToUseAsPair, eads)) {
						if (partExists(tower, part.getName(), eads)) {
							// Thrown at the first other boundary that holds the complete pair; the
							// key is a warning message.
							throw new ConfigException(ConfigException.WARNING,
								LPARValidaterErrorMessages.getErrorMessage("Part.warn.Add2849_2738_Pairs"));
						}
					}
				}
			}
		}
	}

	private boolean partExists(Tower tytan, String partName, int eads) {
		// The boundary must exist. In validatePart the short-circuit in `!eadsExists(...) || ...`
		// and the loop condition make sure a missing boundary is never passed here.
		PartSlot[] slots = tytan.getSlotsByEADS(eads);
    	for (int slotCounter = 0; slotCounter < slots.length; slotCounter++) {
			Part part = slots[slotCounter].getAssignedPart();
			if (part != null) {
				if (part.getName().equals(partName)) {
					return true;
				}
			}
		}
		return false;
	}


	private boolean eadsExists(Tower tytan, int eads) {
		// A null slot array means the tower has no such boundary; an empty array still counts as
		// existing.
		return !(tytan.getSlotsByEADS(eads) == null);
	}
}

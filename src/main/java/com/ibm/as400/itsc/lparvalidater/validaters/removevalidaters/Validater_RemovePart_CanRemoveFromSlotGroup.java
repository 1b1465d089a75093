package com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Validator to check to see that removing the IOP from within a family of cards
 * will not leave cards that need an IOP without one. Since this class can be called with
 * a non-IOP card, but if the card is not an IOP then no need to do test.
 * Only need to check if the thing being removed is an IOP.
 * 
 */
public class Validater_RemovePart_CanRemoveFromSlotGroup extends Validater {

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";
    
	/**
	 * Set on each validate call and read by isEMBDiskIOAWithNoDisks, so that helper only works
	 * after validate has stored it.
	 */
	private LPARConfigProperties props = null;
	
	Validater_RemovePart_CanRemoveFromSlotGroup() {

	}

	/**
	 * Check to see if anything in this family of cards will be left without an IOP
	 * 
	 * @param config
	 *            LPAR Config object, configuration to validate is currently
	 *            still in the model at this point
	 * @param victim
	 *            The part to remove.
	 */
	public void validate(LPARConfig config, int tType, int targetSlotGroupNum,
			int targetSlotNum, LPARConfigObject victim)
			throws ConfigException {
		// Only need to do anything if victim is an IOP
		Tower tower = config.getTower(tType);
		SlotGroup sg = tower.getSlotGroup(targetSlotGroupNum);
		// Stored before the IOP test so that the helper below sees this config's properties.
		props = config.getProperties();
		
		// Victims that are not a PCIIOP pass without any check.
		if (victim instanceof PCIIOP) {

			// go through every slot in the slot group and check for cards within it.
			// if every card within the slot group doesn't have an IOP we can't remove
			// the IOP or the system won't work
			String slotsWithoutIOP = "";
			// Only slots in the victim's own slot group are examined.
			for(int slotNum=0; slotNum < sg.getNumSlots(); slotNum++) {
				Part slotObj = sg.getSlot(slotNum).getAssignedPart();
				if (slotObj != null) {
					// Skip IOPs themselves and the slot being emptied
					if (slotObj instanceof PCIIOP)
						continue;
					// The victim's own slot is skipped, since its part is the one leaving.
					if (slotNum == targetSlotNum)
						continue;
					// A part that needs an IOP is listed unless it is an EMB disk IOA with no
					// disks. The helper may throw instead of returning.
					if (config.needsIOP(slotObj.getName(), tower, sg.getSlot(slotNum), null)) {
						// This thing needs an IOP so we better keep one.

						// First check to see if the part needing an IOP is a special allowed part
						
						try {
							if (!isEMBDiskIOAWithNoDisks(tType, slotObj, config)) {
								slotsWithoutIOP = slotsWithoutIOP + tower.mapSlotName(sg.getSlot(slotNum).getName(), LPARConfig.usingInsulationLayer_) + " ";
							}
						}
						catch(ConfigException ce) {
							// The helper's exception is rethrown unchanged, so its more specific
							// message reaches the caller instead of the slot list.
							throw ce;
						}
							
				
					}
				}
			}

			// if any cards were found to require IOPs make it impossible to delete
			if (slotsWithoutIOP.compareTo("") != 0) {
				// A single message names every dependent slot, separated by spaces.
				throw new ConfigException(
					MessageFormat.format(
						LPARValidaterErrorMessages.getErrorMessage("Part.error.CanbeinSlotGroupRemoveIOA"),
					        new Object[] { slotsWithoutIOP }));
				
			}
		}
	}
	
	/**
	 * Check for these rules:
	 * 1.) Special case - EMB disk IOA card that has no disks assigned
	 *     else block remove
	 */

	private boolean isEMBDiskIOAWithNoDisks(int tType, 
			Part slotObj,
			LPARConfig config) throws ConfigException {
		// A non-EMB part returns false, so the caller lists its slot.
		boolean isEmb = props.isEMBIOA(slotObj.getName());
		DriveBayGroup dbg;

		if (isEmb) {
			
			// Fewer drives available than the card's maximum means disks are attached, and removal
			// is refused with the card named.
			if ((slotObj instanceof PCICard) && (((PCICard)slotObj).getMaxDrives() > ((PCICard)slotObj).getDrivesAvailable())) {
				throw new ConfigException(
						MessageFormat.format(
								LPARValidaterErrorMessages.getErrorMessage("Part.error.CanRemoveFromSlotGroupRemoveDisks"),
						        new Object[] { slotObj.getName() }));
			}
			else if ((slotObj instanceof PCICard) && (((PCICard)slotObj).getMaxDrives() == ((PCICard)slotObj).getDrivesAvailable())) {
				// None of the disks are attached, so make sure that there are
				// no active drive bays supported by this disk IOA.
				Vector driveBayGroups = config.getTower(tType).getDriveBayGroups();
				// With all drives free, any drive bay group supported by this card that still has
				// active drives blocks removal. Support is matched by reference, not by equals.
				for (int i = 0; i < driveBayGroups.size(); ++i) {
					dbg = (DriveBayGroup) driveBayGroups.elementAt(i);
					if ((dbg.getSupportingIOA() == slotObj) && (dbg.containsActiveDrives())) {
						throw new ConfigException(
								MessageFormat.format(
										LPARValidaterErrorMessages.getErrorMessage("Part.error.CanRemoveFromSlotGroupRemoveCDROM"),
								        new Object[] { slotObj.getName() }));
		            }
				}
			}
		}
		// True for any EMB part that did not throw, so its slot is left out of the list.
		return isEmb;
	}

}

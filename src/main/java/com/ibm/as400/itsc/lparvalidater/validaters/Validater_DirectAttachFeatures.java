package com.ibm.as400.itsc.lparvalidater.validaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.AIXIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.INSSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCISlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.UNIXIOA;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Vector;

/**
* Enforces the Direct Attach Feature rules for Racks:
* <UL><LI>Make sure that disk IOA is not after controlling IOP and UNIX-only IOA
*     is not after controlled IOAs.
* </UL>
* <P>
* NOTE: these rules are fairly complicated.
*/

public class Validater_DirectAttachFeatures extends Validater {
	
	public static final String COPYRIGHT        = "(C)Copyright IBM Corp. 2006" ;

/**
* Create the validater.
*/
Validater_DirectAttachFeatures() {
}

//------------------------------------------------------------------------------------------

/**
 *	Validates that if a disk IOA is after a controlling IOP.
 * @exception	throws exceptions detailing any errors
 */
public void validate(LPARConfig cfg) throws ConfigException {
			
	// Violations are collected rather than thrown one at a time, so a single exception reports
	// every bad slot in every tower.
	Vector exceptionList = new Vector();

	// The check only runs when the old direct attach rules apply; otherwise the configuration
	// passes without any checks.
	if ( cfg.oldDirectAttachRulesApply() ) {
		LPARConfigProperties configProperties = cfg.getProperties();

		//Loop through all slots looking for PCI controlling IOPs and then post-controlling Disk IOAs.
		int numTowers = cfg.getNumTowers();
		for (int i = 0; i < numTowers; i++) {
			Tower tower = cfg.getTower(i);
			String partName = null;
			// pSeries expansion towers are skipped entirely.
			if (!configProperties.isPSeriesExpansionTower(tower.getName())) {
				int numSlotGrps = tower.getNumSlotGroups();
				for (int j = 0; j < numSlotGrps; j++) {
					SlotGroup slotGrp = tower.getSlotGroup(j);
					// Only PCI and INS slot groups are searched for a controlling IOP; all other
					// group types are ignored.
					if (slotGrp instanceof PCISlotGroup || slotGrp instanceof INSSlotGroup) {
						//Go through the group and find the controlling IOP.
						int controllingIOPindex = getControllingIOPindex(slotGrp);
						// -1 means the group holds no IOP, so there is nothing after it to check.
						if (controllingIOPindex >= 0) {
							// Holds the most recent controlled PCI IOA seen after the IOP. It is
							// reset when another IOP starts a new section, so the result depends
							// on walking the slots in EADS order.
							Part controllingIOA = null;
							String[] postSectionNames = tower.getLaterEADSslots(slotGrp.getSlot(controllingIOPindex));
							for (int k = 0; k < postSectionNames.length; k++) {
								PartSlot postSlot = tower.getSlotByName(postSectionNames[k], null);
								Part postSectionPart = postSlot.getAssignedPart();
								// Empty slots and EMB slots are skipped and leave controllingIOA
								// unchanged.
								if (postSectionPart != null && !tower.isEMBSlot(postSlot.getName())) {
									partName = postSectionPart.getName();
									if ((postSectionPart instanceof UNIXIOA) && !configProperties.isUnixIOPless(partName)) {
										// A UNIX IOA that needs an IOP and follows a controlled
										// IOA is only reported if it is a disk IOA and no further
										// controlled IOA appears before the next IOP. In every
										// other case, including when no controlled IOA has been
										// seen yet, it is reported whether or not it is a disk
										// IOA.
										if ((controllingIOA != null) && (!isAnotherControlledIOA(cfg, tower, postSectionNames, k + 1))) {
											if (configProperties.isDirectAttachDiskIOA(partName)) {
												exceptionList.add(new ConfigException(
																		LPARValidaterErrorMessages
																			.getErrorMessage(
																				"Part.error.DirectAttachDiskIOAafterPCIIOA_V5R4M0",
																			new Object[] {
																				partName,
																				tower.mapSlotName(
																					postSlot.getName(),
																					cfg.usingInsulationLayer_),
																				tower.getUserDefinedName() })));
											}
										} else {
											exceptionList.add(new ConfigException(
																	LPARValidaterErrorMessages
																		.getErrorMessage(
																			"Part.error.DirectAttachIOAafterPCIIOP_V5R4M0",
																		new Object[] {
																			partName,
																			tower.mapSlotName(
																				postSlot.getName(),
																				cfg.usingInsulationLayer_),
																			tower.getUserDefinedName() })));
										}
									} else if (postSectionPart instanceof PCIIOA) {
										// A PCI IOA that is not controlled leaves the tracked IOA
										// as it was.
										if (cfg.isControlledIOA(postSectionPart, tower)) {
											controllingIOA = postSectionPart;
										}
									} else if (postSectionPart instanceof PCIIOP) {
										controllingIOA = null;
									}
								}
							}
						}
					}
				}
			}
		}
		// An empty list means validate returns normally.
		if (exceptionList.size() > 0) {
			throw new ConfigException(exceptionList);
		}
	}
}

//------------------------------------------------------------------------------------------
/**
 * Find index of the controlling IOP in this slot group
 * @param slotGrp PCI slot group to look in
 * @return int index, starting at 0, of controlling IOP; -1 if none.
 */
private int getControllingIOPindex(SlotGroup slotGrp) {
	// The first PCIIOP in slot order is used, and later IOPs in the same group are not considered.
	// An empty group or a group with no IOP gives -1.
	int controllingIOPindex = -1;
	int numSlots = slotGrp.getNumSlots();
	for (int k = 0; k < numSlots; k++) {
		Part part = slotGrp.getSlot(k).getAssignedPart();
		if ((part != null) && (part instanceof PCIIOP)) {
			controllingIOPindex = k;
			break;
		}
	}
	return controllingIOPindex;
}

//------------------------------------------------------------------------------------------
/**
 * see if there is a controlled IOA after the controlling IOP
 * @param cfg LPARConfig object
 * @param tower Tower we're looking in
 * @param slotNames array of slot names for the tower
 * @param start slot number to start checking at
 * @return true if another controlled IOA found, false otherwise.
 */
private boolean isAnotherControlledIOA(LPARConfig cfg, Tower tower, String[] slotNames, int start) {
	boolean foundOne = false;
	
	// If start equals slotNames.length, the loop does not run and the result is false.
	for (int i = start; i < slotNames.length; i++ ) {
		// Every name in slotNames is expected to resolve to a slot, because the result is used
		// without a null check.
		PartSlot partSlot =	tower.getSlotByName(slotNames[i], null);
		Part part = partSlot.getAssignedPart();
		if (part != null) {
			if (part instanceof PCIIOP) {
				// foundOne is never set, so reaching an IOP or the end of the list always gives
				// false. Only a controlled IOA before the next IOP gives true.
				return foundOne;
			} else if (cfg.isControlledIOA(part, tower)) {
				return true;
			}
		}
	}
	return foundOne;
}

//------------------------------------------------------------------------------------------

/**
 *	Validates a specific slot for direct attach feature restrictions.
 *	@param	cfg configuration to validate
 *	@param	towerIndex tower where the slot to validate is located.
 *	@param	slotGroupIndex SlotGroup where the slot to validate is located.
 *	@param	slotIndex slot to validate.
 *  @param pObj part to be placed in the slot
 *	@exception	throws exception if this slot is invalid
 */
public void validate(LPARConfig cfg, int towerIndex, int slotGroupIndex, int slotIndex, LPARConfigObject pObj) throws ConfigException {
	LPARConfigProperties configProperties = cfg.getProperties();
	Tower tower = cfg.getTower(towerIndex);
	SlotGroup slotGrp = tower.getSlotGroup(slotGroupIndex);

	// This place-time check also runs only under the old direct attach rules.
	if (cfg.oldDirectAttachRulesApply()) {
		// check if drive bay slot group - if so, do nothing
		if (!(slotGrp instanceof DriveBayGroup) ) {
			PartSlot slot = slotGrp.getSlot(slotIndex);
			String slotName = slot.getName();
			String partName = pObj.getName();
		
			// pObj is the part about to be placed; it is checked against what is already assigned
			// around the slot.
			if (pObj instanceof UNIXIOA) {
				//If UNIX IOA being added, check that no disk IOA is in front of controlling IOP
				//or non-disk IOA is after the controlling IOP.
				if (!configProperties.isUnixIOPless(partName)) {
					 // A disk IOA is rejected outright when an IOP lies within the slot's EADS
					 // boundary. The message depends on whether the IOA is an AIXIOA.
					 if (configProperties.isDirectAttachDiskIOA(partName) && cfg.containsIOPwithinEADSboundary(tower, slotName))	{
						if (pObj instanceof AIXIOA) {
							throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.IOAAIXDiskIOA"), true);
						} else {
							throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.IOALinuxDiskIOA"), true);
						}
					} else if (slotGrp instanceof PCISlotGroup || slotGrp instanceof INSSlotGroup) {
						int controllingIOPindex = getControllingIOPindex(slotGrp);
						// Only slots after the group's controlling IOP are restricted. Slots
						// before it, or groups without an IOP, pass this check.
						if ((controllingIOPindex >= 0) && (slotIndex > controllingIOPindex)) {
							//Cannot add a UNIX IOA before a controlled IOA
							int numSlots = slotGrp.getNumSlots();
							// Any controlled IOA later in the group rejects the placement, because
							// the UNIX IOA would sit between the IOP and an IOA it controls.
							for (int i = slotIndex+1; i < numSlots; i++ ) {
								PartSlot partSlot =	slotGrp.getSlot(i);
								Part part = partSlot.getAssignedPart();
								if (part != null && cfg.isControlledIOA(part, tower)) {
									throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartUNIXBeforeIOPControlledIOA"), true);
								}
							}
						
							//A controlled IOA must lie between the controlling IOP and this slot
							for (int i = controllingIOPindex+1; i <= slotIndex; i++ ) {
								// Reaching slotIndex means no controlled IOA was found in between.
								// Example: with the IOP at 0 and the slot at 3, slots 1 and 2 are
								// checked, then i == 3 throws. A slot directly after the IOP
								// throws on the first pass.
								if (i == slotIndex) {
									throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartAIXPreCheck"), true);
								}

								PartSlot partSlot =	slotGrp.getSlot(i);
								Part part = partSlot.getAssignedPart();
								if (part != null) {
									if (cfg.isControlledIOA(part, tower)) {
										// The first controlled IOA found between the IOP and this
										// slot allows the placement.
										return;
									} 
									/** Allow non-controlled IOAs immediately below the controlling IOP. */
								}
							}
						}
					}
				}
			} else if (pObj instanceof PCIIOA) {
				//If PCI IOA needs an IOP then ensure that no UNIX IOA conflicts with the controlling IOP
				if (cfg.needsIOP(partName, tower, slot, cfg.getPartition(slotGrp.getAssignedPartition()))) {
					int controllingIOPindex = getControllingIOPindex(slotGrp);
					if (controllingIOPindex >= 0) {
						//look between controlling IOP and this slot for a UNIXIOA and add error
						for (int l = slotIndex-1; l > controllingIOPindex; l-- ) {
							PartSlot partSlot = slotGrp.getSlot(l);
							Part part = slotGrp.getSlot(l).getAssignedPart();
							if (part != null) {
								if ((part instanceof UNIXIOA) && !configProperties.isUnixIOPless(part.getName())) {
									throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.DirectAttachIOAbeforePCIIOA", tower.mapSlotName(partSlot.getName(), cfg.usingInsulationLayer_)),
																true);
								}
							}
						}
				
						// check if any disk IOAs below controlling IOP, but within the post-controlling IOP zone
						String[] postSectionNames = tower.getLaterEADSslots(slot);
						// Scans the EADS slots after this slot until the next IOP, which starts a
						// separate section. EMB slots and empty slots are ignored.
						for (int i = 0; i < postSectionNames.length; i++) {
							PartSlot postSlot = tower.getSlotByName(postSectionNames[i], null);
							if (!tower.isEMBSlot(postSlot.getName())) {
								Part postSectionPart = postSlot.getAssignedPart();
								if (postSectionPart != null) {
									partName = postSectionPart.getName();
									if (postSectionPart instanceof PCIIOP) {
										return;
									} else if (postSectionPart instanceof UNIXIOA) {
										//If it is a disk IOA and below IOP due to direct attach rules then throw exception
										if (configProperties.isDirectAttachDiskIOA(partName) && !configProperties.isUnixIOPless(partName)) { 
											throw new ConfigException(
																	LPARValidaterErrorMessages
																		.getErrorMessage(
																			"Part.error.DirectAttachIOAafterPCIIOA",
																		tower.mapSlotName(
																			postSlot.getName(),
																			cfg.usingInsulationLayer_)),
																	   true);
										}
									}
								}
							}
						}
					}
				}
			} else if (pObj instanceof PCIIOP) {
				// If PCI IOP then ensure that no UNIX IOA needing an IOP follows it before the next IOP
				if (!configProperties.isNotRequiresINSIOA(pObj.getName())) {
					// IOPs for which isNotRequiresINSIOA is true skip this check.
					String[] postSectionNames = tower.getLaterEADSslots(slot);
					for (int i = 0; i < postSectionNames.length; i++) {
						PartSlot postSlot = tower.getSlotByName(postSectionNames[i], null);
						if (!tower.isEMBSlot(postSlot.getName())) {
							Part postSectionPart = postSlot.getAssignedPart();
							if (postSectionPart != null) {
								partName = postSectionPart.getName();
								if (postSectionPart instanceof PCIIOP) {
									// i == 0 is the first name in the later-EADS list. Another IOP
									// there leaves no slot for an IOA, but if that first slot is
									// an EMB slot, an IOP at i == 1 is not caught here.
									if (i == 0) { //it's adjacent to this IOP
										throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanbeinSlotGroupNoSlotForIOA"), true);
									}
									// A later IOP ends this IOP's section, so nothing beyond it is
									// checked.
									return;
								} else if (postSectionPart instanceof UNIXIOA) {
									if (!configProperties.isUnixIOPless(partName)) {
										//A UNIX IOA needing an IOP after this IOP is not allowed
										throw new ConfigException(
																LPARValidaterErrorMessages
																	.getErrorMessage(
																		"Part.error.DirectAttachIOAafterPCIIOP",
																	tower.mapSlotName(
																		postSlot.getName(),
																		cfg.usingInsulationLayer_)),
																true);
									}
								}
							}
						}
					}
				}
			}
		} //end of if it is not drives only slot
	}
}

}

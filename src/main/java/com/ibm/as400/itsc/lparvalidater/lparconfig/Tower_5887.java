package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A 5887 expansion tower.
 */
public class Tower_5887 extends Tower implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2011";

	/**
	 * The four groups are indexed 0 to 3. Groups 0 and 1 form one half of the tower and groups 2
	 * and 3 the other, so partners are the pairs (0,1) and (2,3). getControllers and the mode
	 * checks assume exactly four entries.
	 */
	private DriveBayGroup[] dbg = { new DriveBayGroup(6), new DriveBayGroup(6), new DriveBayGroup(6),
			new DriveBayGroup(6) };

	/**
	 * Create a 5887 tower and set its name to "5887".
	 */
	public Tower_5887() {
		name = "5887";
	}

	/**
	 * Sets up the default layout of the tower: four drive bay groups of six
	 * drives each.
	 * 
	 * @throws ConfigException
	 *             declared by the overridden method
	 */
	@Override
	public void defaultLayout() throws ConfigException {
		try {

			// Existing groups are removed first so that a repeated layout does not add the groups
			// to the tower twice.
			removeAllSlotGroups();

			// The value is pre-decremented, so the four bays get slot indexes 3, 2, 1 and 0 in
			// that order.
			int slot = 4;

			// Disk bays P1-D01-06
			dbg[0] = new DriveBayGroup(1);
			dbg[0].setBus(1);
			dbg[0].setMaxDrives(6);
			dbg[0].setDrivesAvailable(dbg[0].getMaxDrives());
			dbg[0].addSlot(new DriveBay("P1_1", "D1,D2,D3,D4,D5,D6", --slot));
			dbg[0].setExpanded(false);
			dbg[0].setName("P1_1");
			addSlotGroup(dbg[0]);

			// Disk bays P1-D07-12
			dbg[1] = new DriveBayGroup(1);
			dbg[1].setBus(1);
			dbg[1].setMaxDrives(6);
			dbg[1].setDrivesAvailable(dbg[1].getMaxDrives());
			dbg[1].addSlot(new DriveBay("P1_2", "D7,D8,D9,D10,D11,D12", --slot));
			dbg[1].setExpanded(false);
			dbg[1].setName("P1_2");
			addSlotGroup(dbg[1]);

			// Disk bays P1-D13-18
			dbg[2] = new DriveBayGroup(1);
			dbg[2].setBus(1);
			dbg[2].setMaxDrives(6);
			dbg[2].setDrivesAvailable(dbg[2].getMaxDrives());
			dbg[2].addSlot(new DriveBay("P1_3", "D13,D14,D15,D16,D17,D18", --slot));
			dbg[2].setExpanded(false);
			dbg[2].setName("P1_3");
			addSlotGroup(dbg[2]);

			// Disk bays P1-D19-24
			dbg[3] = new DriveBayGroup(1);
			dbg[3].setBus(1);
			dbg[3].setMaxDrives(6);
			dbg[3].setDrivesAvailable(dbg[3].getMaxDrives());
			dbg[3].addSlot(new DriveBay("P1_4", "D19,D20,D21,D22,D23,D24", --slot));
			dbg[3].setExpanded(false);
			dbg[3].setName("P1_4");
			addSlotGroup(dbg[3]);

		} catch (Exception e) {
			// Every failure, including a ConfigException, becomes an unchecked exception that
			// names this tower.
			throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
		}
	}

	/**
	 * Gets the parts that are required to be put in a backplane. This tower
	 * requires no features.
	 * 
	 * @param config
	 *            the LPARconfig to check for required part
	 * @return an empty array
	 * @throws ConfigException
	 *             if configuration exception
	 */
	@Override
	public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException {
		return new Part[0];
	}

	/**
	 * Gets the parts that must not be configured in this tower. This tower
	 * excludes no features.
	 * 
	 * @return an empty array
	 */
	@Override
	public Part[] getExcludedFeatures() {
		return new Part[0];
	}

	/**
	 * Initialize all validaters for this tower.
	 */
	@Override
	public void initValidaters() {
	}

	/**
	 * Sets the given I/O device as the controlling IOA for the drive bay group
	 * that includes the given slot. If no IOA is given, the controller is
	 * removed from the group when it has no assigned parts, and the old IOA's
	 * connector is released when no other group uses it.
	 * 
	 * @param ioa
	 *            IOA assigned to control the drive bay group containing the
	 *            given slot, or null to remove the controller
	 * @param slot
	 *            used to get the drive bay group to control
	 * @exception ConfigException
	 *                if the assigned IOA has no free connector
	 */
	@Override
	public void changeControllingDiskIOA(ControllingIOA ioa, PartSlot slot) throws ConfigException {
		// The group is looked up by the slot's name alone.
		DriveBayGroup bays = (DriveBayGroup) getSlotGroup(slot.getName(), null);
		PCICard newIOA;
		PCICard oldIOA;
		Tower newIOATower;
		boolean oldIOAStillInUse = false;
		// The old controller is read before anything changes, so the scan below compares against
		// the state on entry.
		oldIOA = bays.getSupportingIOA();
		if (ioa == null) {
			for (SlotGroup sg : getSlotGroups()) {
				// The group loses its controller only when it holds no parts. When it still has
				// parts it falls to the else branch, which counts the old card as still in use, so
				// the old card's connector is kept.
				if (sg == bays && !bays.hasAssignedParts()) {
					getContainingConfig().removeControllingDiskIOAFromSlotGroup(this, sg, slot);
				} else if (oldIOA != null && oldIOA == sg.getSupportingIOA()) {
					oldIOAStillInUse = true;
				}
			}
			// The reference and connector are released only after the whole scan shows that no
			// group still uses the old card.
			if (!oldIOAStillInUse && oldIOA != null) {
				oldIOA.removeReferenceTower(getDescription());
				oldIOA.releaseExternalConnector();
			}
		} else {
			newIOA = ioa.getIOA();
			newIOATower = newIOA.getContainingTower();
			// Assigning the card that already controls the group changes nothing.
			if (newIOA != oldIOA) {
				// This check runs before anything is released, so throwing leaves the tower
				// unchanged. A card that already controls this half (in Mode 1, any group) reuses
				// its connector and needs no free one.
				if (!isControllerDefinedForMode(slot, newIOA)) {
					if (!newIOA.hasFreeConnector()) {
						throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Mis.error.NoConnectorsRemain"));
					}
				}
				if (oldIOA != null) {
					boolean removeIt = true;
					for (DriveBayGroup group : dbg) {
						if (group != bays && group.getSupportingIOA() == oldIOA) {
							removeIt = false;
						}
					}
					if (removeIt) {
						oldIOA.releaseExternalConnector();
					}
				}

				PartSlot processorSlot = ioa.getIOA().getContainingSlot();
				
				String backplaneName = processorSlot.getContainingBackplane().getName();
				// The partition comes from the slot group that holds the IOA's slot in the IOA's
				// own tower. The bay group takes it over below.
				int processorPartition = ioa.getContainingTower().getSlotGroup(processorSlot.getName(), backplaneName).getAssignedPartition(ioa.getIOA().getContainingSlot());
				
				// only need if controller was not already on
				if (!isControllerDefinedForMode(slot, newIOA)) {
					ioa.getIOA().addReferenceTower(getDescription());
					ioa.getIOA().assignExternalConnector();
				}
				bays.setSupportingIOA(newIOA);
				bays.setAssignedPartition(processorPartition);
				bays.setSupportingDiskIOATower(newIOATower.getDescription());
				bays.setSupportingDiskIOATowerSlot(newIOA.getContainingSlot().getName());
			}
		}
	}
	
	/**
	 * Compares the given PCICard to the controller(s) defined for the drawer.
	 * 
	 * In Mode 1 the card is defined if it controls any group. In Mode 2 it is
	 * defined if it controls one of the two groups on the same half as the
	 * slot.
	 * 
	 * @param slot
	 *            slot whose drive bay group is checked
	 * @param newIOA
	 *            the card to look for
	 * @return whether the card is already a controller for the slot's half
	 */
	private boolean isControllerDefinedForMode(PartSlot slot, PCICard newIOA) {
		// Outside Mode 1 and Mode 2 the result is always false, so every Mode 4 assignment takes a
		// connector.
		boolean isCurrentlyDefined = false;
		// Mode 1 also holds when no group has a controller. In that case the loop finds nothing
		// and the result is false.
		if (isMode1()) {
			for (PCICard nextControllingCard : getControllers()) {
				if (nextControllingCard != null) {
					if (newIOA == nextControllingCard)
						return true; // don't need to assign or inc count
				}
			}
		} else if (isMode2()) {
			DriveBayGroup currentDBG = (DriveBayGroup) getSlotGroup(slot.getName(), null);
			PCICard[] controlArray = getControllers();

			if (currentDBG == dbg[0] || currentDBG == dbg[1]) {
				if (controlArray[0] == newIOA || controlArray[1] == newIOA)
					isCurrentlyDefined = true;
			} else if (currentDBG == dbg[2] || currentDBG == dbg[3]) {
				if (controlArray[2] == newIOA || controlArray[3] == newIOA)
					isCurrentlyDefined = true;
			}
		}

		return isCurrentlyDefined;
	}

	/**
	 * Returns whether the given card can control drives in this tower: it
	 * must be a disk IOA with drives available for external media and a free
	 * connector.
	 * 
	 * @param currentContainingSlotGroup
	 *            the slot group currently containing the slot
	 * @param slot
	 *            the slot to control
	 * @param device
	 *            the candidate controller
	 * @param sourceGroup
	 *            the source drive bay group
	 * @param targetGroup
	 *            the target drive bay group
	 * @return whether the card can be used as controlling IOA
	 */
	@Override
	public boolean isOkForControllingIOA(SlotGroup currentContainingSlotGroup, PartSlot slot, PCICard device,
			DriveBayGroup sourceGroup, DriveBayGroup targetGroup) {
		// The group arguments are not used. Only the card itself is checked.
		String deviceName = device.getName();
		if (!(prop.isIOADisk(deviceName)))
			return false;
		if (device.getDrivesAvailableForExtMedia() <= 0)
			return false;
		if (!device.hasFreeConnector())
			return false;

		return true;
	}

	/**
	 * Gets the controllers assigned to the four drive bay groups.
	 * 
	 * null entries indicate that it is unassigned
	 * 
	 * @return the controller(s), possibly null.
	 */
	private PCICard[] getControllers() {
		// Entries are null for unassigned groups, and each index matches the same index in dbg.
		PCICard[] tempiarray = new PCICard[4];
		for (int j = 0; j < 4; ++j) {
			tempiarray[j] = dbg[j].getSupportingIOA();
		}
		return tempiarray;
	}

	/**
	 * Returns whether it is currently set up for Mode 1 operation.
	 * 
	 * @return whether it is currently set up for Mode 1 operation
	 */
	public boolean isMode1() {
		// Mode 1 is true when every assigned group uses the same card, including when none is
		// assigned. Example: {A,null,A,null} is Mode 1, but {A,null,B,null} is not.
		PCICard refIOA = null;
		PCICard[] userIOAs = getControllers();
		for (PCICard ioa : userIOAs) {
			if (ioa != null) {
				if ((refIOA == null) || (refIOA == ioa))
					refIOA = ioa;
				else
					return false;
			}
		}
		return true;
	}

	/**
	 * Returns whether it is currently set up for Mode 2 operation.
	 * 
	 * @return whether it is currently set up for Mode 2 operation
	 */
	public boolean isMode2() {
		// Mode 2 is the remainder: at least two different cards, with neither half holding two
		// different cards. Example: {A,A,B,null}.
		if (isMode1() || isMode4())
			return false;
		else
			return true;
	}

	/**
	 * Returns whether it is currently set up for Mode 4 operation.
	 * 
	 * @return whether it is currently set up for Mode 4 operation
	 */
	public boolean isMode4() {
		// One half with two different non-null controllers is enough. Example: {A,B,null,null} is
		// Mode 4.
		PCICard[] controllers = getControllers();
		if ((controllers[0] != null && controllers[1] != null && controllers[0] != controllers[1])
				|| (controllers[2] != null && controllers[3] != null && controllers[2] != controllers[3])) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns a list of IOAs in the given configuration that can be used to
	 * control drives assigned to the given slot.
	 * 
	 * @param slot
	 *            slot where drives will be assigned
	 * @param ignoreLocationRequirement
	 *            passed on to the controller rules; when true, controllers of
	 *            another adapter type may share the tower
	 * @return a list of IOAs in the given configuration that can be used to
	 *         control drives assigned to the given slot
	 */
	@Override
	public ControllingIOA[] getMediaDrawerSupportingDiskIOA(PartSlot slot, boolean ignoreLocationRequirement) {
		LPARConfig config = getContainingConfig();
		List controllingIOAList = new ArrayList();
		// Every slot of every tower in the configuration is scanned, and each qualifying card is
		// added once per slot it occupies.
		for (Tower tower : config.getTowers()) {
			for (Iterator bpIt = tower.getBackplanes().iterator(); bpIt.hasNext();) {
				Backplane bp = (Backplane) bpIt.next();
				for (PartSlot partSlot : bp.getSlots()) {
					int actualPartition = partSlot.getActualPartition();
					// Slots whose actual partition is -98 are never offered.
					if (actualPartition == -98) {
						continue;
					}
					Partition partition = config.getPartition(actualPartition);
					Part newSupportingPart = partSlot.getAssignedPart();
					if (newSupportingPart instanceof PCICard
							&& prop.doesIOASupportExternalMediaDrawer(newSupportingPart.getName(), getName(), tower.getNameInternal(), tower.getBackplaneFeatureCode())) {
						PCICard supportingIOA = (PCICard) newSupportingPart;
	                    // The partition must run a release supported for this tower, unless it has
	                    // one of the switchable settings.
	                    if (!(prop.isSupportedReleaseForTower(name, partition.getVersion())
	                    		|| partition.isiSeriesAIXSwitchable() || partition.isiSeriesSwitchable() || partition.isiSeriesIASPSwitchable())) {
	                        continue;                        
	                    }
						// The card needs drives left for external media, and the B card of a pair
						// is never offered.
						if (prop.isIOADisk(newSupportingPart.getName()) && supportingIOA.getDrivesAvailableForExtMedia() > 0
								&& !supportingIOA.isPairedPCICardB()) {
							boolean isHiddenSlot = partSlot.isHidden();
	                        if (isHiddenSlot) {
	                            continue;
	                        }
	                        // A card without a free external connector is still offered when it
	                        // already controls this slot's half, because it needs no new
	                        // connector.
	                        if (supportingIOA.hasFreeExternalConnector() || isControllerDefinedForMode(slot, supportingIOA)) {
	                            boolean isInvalidEMBDrawerConnect = false;
	                            // An EMB card is rejected on 8203/8204 when group P2_2 is
	                            // controlled from a non-EMB slot, and on 8233/8236 when group D7
	                            // is. On an MMB tower it is rejected when the card sits in T2 or
	                            // is unpaired.
	                            if (prop.isEMBIOA(newSupportingPart.getName())) {
	                                if (tower instanceof Tower_8203_E4A || tower instanceof Tower_8204_E8A) {
	                                    PCICard support = tower.getSlotGroup("P2_2", null).getSupportingIOA();
	                                    if (support != null && !tower.isEMBSlot(support.getContainingSlot().getName()))
	                                    	isInvalidEMBDrawerConnect = true;
	                                } else if (tower instanceof Tower_8233_E8B || tower instanceof Tower_8236_E8C) {
	                                	PCICard support = tower.getSlotGroup("D7", null).getSupportingIOA();
	                                    if (support != null && !tower.isEMBSlot(support.getContainingSlot().getName()))
	                                    	isInvalidEMBDrawerConnect = true;
	                                } else if (tower instanceof Tower_MMB) { 
	                                    if (supportingIOA.getContainingSlot().getName().equals("T2")
	                                    		|| !supportingIOA.isPCICardCurrentlyPaired())
	                                        isInvalidEMBDrawerConnect = true;
	                                }
	                            }

	                            if (!isInvalidEMBDrawerConnect) {
	                            	Vector oldControlleeList = supportingIOA.getRecursiveControlleePartList();
	    					        List controlleeList = PCICard.flattenControlleePartList(oldControlleeList);
	    					        boolean isNonDiskPartNotInAssigningTower = false;
	    					        // A CD or tape controlled by the card outside the first IO
	    					        // tower disqualifies it.
	    					        for (Iterator it = controlleeList.iterator(); it.hasNext();) {
	    					        	Part nextPart = (Part) it.next();
	    					        	// a CD/Tape part is only ok when it is in the first IO tower
	    					        	if ((nextPart instanceof CDROM || nextPart instanceof Tape)
	    					        			&& nextPart.getContainingTower() != config.getFirstIOTower())
	    					        		isNonDiskPartNotInAssigningTower = true;
	    					        }
	    					        boolean isDiskPartInAssigningTower = false;
	    					        for (Iterator it = controlleeList.iterator(); it.hasNext();) {
	    					        	Part nextPart = (Part) it.next();
	    					        	if (nextPart instanceof Disk
	    					        			&& nextPart.getContainingTower() == newSupportingPart.getContainingTower())
	    					        		isDiskPartInAssigningTower = true;
	    					        }
	    					        // A card in the TRES switch setting 2 HA case is excluded only
	    					        // when it also controls a disk in its own tower.
	    					        if (!isNonDiskPartNotInAssigningTower && (!isTresWithIBMiSwitchSetting2HA(newSupportingPart) || !isDiskPartInAssigningTower)) {
	    					        	if (isControllerAllowed(supportingIOA, slot, ignoreLocationRequirement))
	    					        		controllingIOAList.add(new ControllingIOA(this, supportingIOA, config));
	    					        }
	                            }
	                        }
	                    }
	                }
	            }
	        }
	    }
		
	    // The result is an empty array when no card qualifies.
	    return (ControllingIOA[]) controllingIOAList.toArray(new ControllingIOA[controllingIOAList.size()]);
	}

	/**
	 * Determines if a controller being set to control the given expansion slot
	 * is allowed.
	 * 
	 * @param newIOA
	 *            the candidate controller
	 * @param slot
	 *            slot to control
	 * @param newIOAOffSlot
	 *            when true, the candidate need not be of the same adapter type
	 *            as the controllers already configured
	 * @return true or false.
	 */
	private boolean isControllerAllowed(PCICard newIOA, PartSlot slot, boolean newIOAOffSlot) {
		String nextControllingCardName = newIOA.getName();
		// An ESAS card is rejected below when it already controls a part in a tower of this name.
		String newIOATowerName = "5886";
		PCICard[] alreadyConfigedControllers = getControllers();
		LPARConfig config = getContainingConfig();
		Partition ioaBackplanePartition = newIOA.getPartition(config);
		// The mode is taken from the controllers already assigned, before newIOA is added.
		if (isMode1()) {
			for (PCICard nextControllingCard : alreadyConfigedControllers) {
				if (nextControllingCard != null) {
					// When a different controller already exists, newIOA may only control parts in
					// the slot's tower.
					if (nextControllingCard != newIOA) {
						/*
						 * With another controller in place, the new device may
						 * only control parts in the tower of the slot.
						 */
						Vector oldControlleeList = newIOA.getRecursiveControlleePartList();
				        List controlleeList = PCICard.flattenControlleePartList(oldControlleeList);
				        for (Iterator it = controlleeList.iterator(); it
								.hasNext();) {
							Part nextPart = (Part) it.next();
							if (nextPart.getContainingTower() != slot.getContainingTower()) {
								return false;
							}
						}
					}
				}
			}
			if (prop.isCadetIOA(nextControllingCardName)) {
				/*
				 * Cadet IOAs are only allowed for AIX, Linux or VIOS
				 * partitions.
				 */
				if (!((ioaBackplanePartition.isAixPartition()) || (ioaBackplanePartition.isLinux()) || (ioaBackplanePartition.isVirtualIOServer()))) {
					return false;
				}
				
				/*
				 * With fewer than two connectors, the Cadet IOA may only
				 * control parts in 5887 towers that are in Mode 1.
				 */
				if (newIOA.getConnectors() < 2) {
					Vector oldControlleeList = newIOA.getRecursiveControlleePartList();
			        List controlleeList = PCICard.flattenControlleePartList(oldControlleeList);
					for (Iterator it = controlleeList.iterator(); it
							.hasNext();) {
						Part nextPart = (Part) it.next();
						if (nextPart.getContainingTower() != this
								&& !"5887".equals(nextPart.getContainingTower().getName())) {
							return false;
						}
						// The cast relies on every tower named 5887 being a Tower_5887. Parts in
						// this tower and in other 5887 towers all require Mode 1.
						if (!((Tower_5887) nextPart.getContainingTower()).isMode1()) {
							return false;
						}
					}
				}
				for (int i = 0; i < alreadyConfigedControllers.length; i++) {
					PCICard card = alreadyConfigedControllers[i];
					if (card != null) {
						// The off-slot flag waives the rule that the new card must match the type
						// of the existing controllers.
						if (!(newIOAOffSlot || prop.isCadetIOA(card.getName()))) {
							// If newIOA is going to be attached to slot, it can
							// only accompany another Cadet IOA.
							return false;
						}
						// Paired / Un-paired rule.
						if (newIOA.isPCICardCurrentlyPaired() && !card.isPCICardCurrentlyPaired() || !newIOA.isPCICardCurrentlyPaired() && card.isPCICardCurrentlyPaired()) {
							return false;
						}

						// another existing controller without connectors
						// blocks the new controller
						if (newIOA != card && card.getConnectors() == 0) {
							return false;
						}
					}
					// A slot index of -1 means the slot is not in group i, so the partner rules
					// apply only to the slot's own group.
					if (dbg[i].getSlotIndex(slot) != -1) {
						// This gives the partner group. For i=0, (1*2-1)+0 = 1. For i=1, (0*2-1)+1
						// = 0. For i=2 the result is 3, and for i=3 it is 2.
						int other = (((i + 1) % 2) * 2 - 1) + i;
						/*
						 * If both halves of the tower are controlled, the new
						 * controller must be the one of the partner group.
						 */
						if ((alreadyConfigedControllers[0] != null || alreadyConfigedControllers[1] != null)
								&& (alreadyConfigedControllers[2] != null || alreadyConfigedControllers[3] != null)
								&& !newIOA.equals(alreadyConfigedControllers[other])
								&& alreadyConfigedControllers[other] != null)
							return false;
						// only need to prevent paired Cadets from being
						// connected to the wrong partner
						if ((alreadyConfigedControllers[other] != null) && (alreadyConfigedControllers[other].isPCICardCurrentlyPaired())
								&& !newIOA.equals(alreadyConfigedControllers[other])) {
							return false;
						}
					}
				}
			} else if (prop.isSquibIOA(nextControllingCardName)) {
				if (newIOA.isControllingCascading5886s()) {
					return false;
				}
				// An unpaired Squib card is refused for iSeries partitions.
				if (!newIOA.isPCICardCurrentlyPaired()) {
					if (ioaBackplanePartition.isiSeries()) {
						return false;
					}
				}
				for (int i = 0; i < alreadyConfigedControllers.length; i++) {
					PCICard card = alreadyConfigedControllers[i];
					if (card != null) {
						if (newIOAOffSlot || prop.isSquibIOA(card.getName())) {
							// Best to go on same IOA cards.
						} else {
							// If newIOA is going to be attached to slot, it can
							// only accompany another Squib IOA.
							return false;
						}
					} else {
						// Check to see if controller is required.
						if (dbg[i].getSlotIndex(slot) != -1) {
							int other = (((i + 1) % 2) * 2 - 1) + i;
							if (alreadyConfigedControllers[other] != null) {
								if (!alreadyConfigedControllers[other].equals(newIOA)) {
									return false;
								}
							}
						}
					}
				}

				Vector oldControlleeList = newIOA.getRecursiveControlleePartList();
		        List controlleeList = PCICard.flattenControlleePartList(oldControlleeList);
				for (Iterator it = controlleeList.iterator(); it.hasNext();) {
					Part nextPart = (Part) it.next();
					// no SSD in a TRES tower
					if (prop.isTresTower(nextPart.getContainingTower().getName()) && prop.isDiskSSD(nextPart.getName()))
						return false;
					// an unpaired Squib may only control parts in HomeRun or
					// Charlotte drawers
					if (!newIOA.isPCICardCurrentlyPaired()
							&& !prop.isHomeRunDrawer(nextPart.getContainingTower().getName())
							&& !prop.isCharlotteDrawer(nextPart.getContainingTower().getName())) {
						return false;
					}
				}
			} else if (prop.isKnorrIOA(nextControllingCardName)) {
				if (newIOA.isControllingCascading5886s()) {
					return false;
				}

				for (int i = 0; i < alreadyConfigedControllers.length; i++) {
					PCICard card = alreadyConfigedControllers[i];
					if (card != null) {
						if (card != newIOA) {
							if (!newIOAOffSlot)
								return false;
						}
					}
				}
				// only allow parts in HomeRun or Charlotte drawers
				Vector oldControlleeList = newIOA.getRecursiveControlleePartList();
		        List controlleeList = PCICard.flattenControlleePartList(oldControlleeList);
				Tower previousTower = null;
				for (Iterator it = controlleeList.iterator(); it.hasNext();) {
					Part nextPart = (Part) it.next();
					Tower nextPartTower = nextPart.getContainingTower();
					if (!prop.isHomeRunDrawer(nextPartTower.getName())
							&& !prop.isCharlotteDrawer(nextPartTower.getName()))
						return false;
					// at most one HomeRun drawer other than this tower
					if (prop.isHomeRunDrawer(nextPartTower.getName()) && nextPartTower != this) {
						if (previousTower == null) {
							previousTower = nextPartTower;
						} else {
							if (nextPartTower != previousTower) {
								return false;
							}
						}
					}
				}

			} else if (prop.isCubicIOA(nextControllingCardName)) {
				if (newIOA.isControllingCascading5886s()) {
					return false;
				}
				if (ioaBackplanePartition.isiSeries()) {
					if (!newIOA.isPCICardCurrentlyPaired()) {
						return false;
					}
				}
				// A Cubic card that controls both a TRES and a HomeRun drawer must already be a
				// controller of this tower.
				if (newIOA.isControllingTres() && newIOA.isControllingHomeRun()) {
					if (newIOA != alreadyConfigedControllers[0]
							&& newIOA != alreadyConfigedControllers[1]
							&& newIOA != alreadyConfigedControllers[2]
							&& newIOA != alreadyConfigedControllers[3]) {
						return false;
					}
				}
				for (int i = 0; i < alreadyConfigedControllers.length; i++) {
					PCICard card = alreadyConfigedControllers[i];
					if (card != null) {
						if (newIOAOffSlot || prop.isCubicIOA(card.getName())) {
							// Best to go on same IOA cards.
						} else {
							// If newIOA is going to be attached to slot, it
							// can only accompany another Cubic IOA.
							return false;
						}
						if (card != newIOA) {
							// cannot share the tower with a controller from
							// an iSeries partition or one controlling a TRES
							Partition newIOAPartition = newIOA
									.getPartition(config);
							if (newIOAPartition.isiSeriesAny() || card.isControllingTres()) {
								return false;
							}
						}
					} else {
						// Check to see if controller is required.
						if (dbg[i].getSlotIndex(slot) != -1) {
							int other = (((i + 1) % 2) * 2 - 1) + i;
							if (alreadyConfigedControllers[other] != null) {
								if (!alreadyConfigedControllers[other].equals(newIOA)) {
									return false;
								}
							}
						}
					}
				}
			} else if ("ESAS".equals(nextControllingCardName)) {
				if (!prop.isESASPortSupports5887(getName()))
					return false;
				// A card that already controls a part in a 5886 tower cannot also control this
				// tower.
				if (newIOA.isControllingPartInTower(newIOATowerName))
					return false;
				for (int i = 0; i < alreadyConfigedControllers.length; i++) {
					PCICard card = alreadyConfigedControllers[i];
					if (card != null) {
						if (!prop.isEMBIOA(card.getName()) && !newIOAOffSlot)
							return false;

					}
				}
			}
		} else if (isMode2()) {
			// iSeries partitions can never control this tower in Mode 2.
			if (ioaBackplanePartition.isiSeries()) {
				return false;
			}
			if (prop.isCadetIOA(nextControllingCardName)) {

				// A Cadet card with fewer than two connectors is accepted only if it already
				// controls one of the groups.
				if (newIOA.getConnectors() < 2) {
					boolean newIOAFound = false;
					for (int i = 0; i < alreadyConfigedControllers.length; i++) {
						if (newIOA == alreadyConfigedControllers[i]) {
							newIOAFound = true;
							break;
						}
					}
					if (!newIOAFound)
						return false;
				}

				for (int i = 0; i < alreadyConfigedControllers.length; i++) {

					PCICard card = alreadyConfigedControllers[i];
					if (!newIOAOffSlot) {
						if (card != null) {
							if (!prop.isCadetIOA(card.getName())) {
								return false;
							}
						}
					}
					// Check to see if controller is required.
					if (dbg[i].getSlotIndex(slot) != -1) {
						// Both halves hold differing entries, with null counting as different from
						// a card. Example: {A,null,B,C}.
						if (alreadyConfigedControllers[0] != alreadyConfigedControllers[1]
								&& alreadyConfigedControllers[2] != alreadyConfigedControllers[3]) {

							int other = (((i + 1) % 2) * 2 - 1) + i;
							if (newIOA == alreadyConfigedControllers[other]) {
								// the new IOA already controls the partner group
							} else {
								if (alreadyConfigedControllers[other] != null
										&& alreadyConfigedControllers[other].isPCICardCurrentlyPaired()) {
									return false;
								}
								if (newIOA.isPCICardCurrentlyPaired()) {
									return false;
								}
								// the new IOA must not already control the
								// other half of the tower
								if (i > 1) {
									if ((newIOA == alreadyConfigedControllers[0]) || (newIOA == alreadyConfigedControllers[1])) {
										return false;
									}
								} else {
									if ((newIOA == alreadyConfigedControllers[2]) || (newIOA == alreadyConfigedControllers[3])) {
										return false;
									}
								}
							}
						} else {

							int other = (((i + 1) % 2) * 2 - 1) + i;
							
							if (null != alreadyConfigedControllers[other]) {
								if (!newIOA.equals(alreadyConfigedControllers[other])) {
									return false;
								}
							} else {
								// compare with the matching group on the
								// other half of the tower
								if (i < 2) {
									// This switches to the matching group in the other half: 0 to
									// 2, 1 to 3, 2 to 0 and 3 to 1.
									other = i + 2;
								} else {
									other = i - 2;
								}
								if (newIOA == alreadyConfigedControllers[other])
									return false;

								if (alreadyConfigedControllers[other].isPCICardCurrentlyPaired()) {
									if (newIOA.isPCICardCurrentlyPaired()) {
										// paired with paired is allowed
									} else {
										return false;
									}
								} else {
									if (newIOA.isPCICardCurrentlyPaired()) {
										return false;
									} else {
										// unpaired with unpaired is allowed
									}
								}
							}
						}
					}
				}
			} else if (prop.isSquibIOA(nextControllingCardName)) {
				if (newIOA.isControllingCascading5886s()) {
					return false;
				}
				for (int i = 0; i < alreadyConfigedControllers.length; i++) {
					PCICard card = alreadyConfigedControllers[i];
					if (card != null) {
						if (prop.isSquibIOA(card.getName())) {
							// Best to go on same IOA cards.
						} else {
							// If newIOA is going to be attached to slot, it can
							// only accompany another Squib IOA.
							if (!newIOAOffSlot) {
								return false;
							}
						}
					} else {
						// Check to see if controller is required.
						if (dbg[i].getSlotIndex(slot) != -1) {
							int other = (((i + 1) % 2) * 2 - 1) + i;
							if (alreadyConfigedControllers[other] != null) {
								if (!alreadyConfigedControllers[other].equals(newIOA)) {
									return false;
								}
							}
						}
					}
				}
			} else if (prop.isKnorrIOA(nextControllingCardName)) {
				// Knorr cards are never allowed in Mode 2.
				return false;

			} else if (prop.isCubicIOA(nextControllingCardName)) {
				if (newIOA.isControllingCascading5886s()) {
					return false;
				}
				for (int i = 0; i < alreadyConfigedControllers.length; i++) {
					PCICard card = alreadyConfigedControllers[i];
					if (card != null) {
						if (prop.isCubicIOA(card.getName())) {
							// Best to go on same IOA cards.
						} else {
							if (!newIOAOffSlot) {
								// If newIOA is going to be attached to slot, it
								// can only accompany another Cubic IOA.
								return false;
							}
						}
					} else {
						// the partner group's controller must be the new IOA
						int other = (((i + 1) % 2) * 2 - 1) + i;
						if (dbg[i].getSlotIndex(slot) != -1 && alreadyConfigedControllers[other] != null) {
							if (!alreadyConfigedControllers[other].equals(newIOA)) {
								return false;
							}
						}
					}
				}
			} else if ("ESAS".equals(nextControllingCardName)) {
				// ESAS cards are never allowed in Mode 2.
				return false;
			}
		} else if (isMode4()) {
			// Mode 4 accepts only an unpaired Cadet card with at least two connectors that is not
			// yet a controller here.
			if (ioaBackplanePartition.isiSeries()) {
				return false;
			}
			if (newIOA.getConnectors() < 2) {
				return false;
			}
			// Mode 4 needs an unpaired Cadet IOA that is not yet a
			// controller of this tower
			if (!prop.isCadetIOA(nextControllingCardName)) {
				return false;
			}
			if (newIOA.isPCICardCurrentlyPaired()) {
				return false;
			}
			PCICard[] controllers = getControllers();
			for (PCICard c : controllers)
				if (newIOA == c)
					return false;
		}
		// Card types with no branch of their own pass in Mode 1 and Mode 2.
		return true;
	}

	/**
	 * Returns whether the part's containing tower is a 580X tower that reports
	 * the TRES with IBM i switch setting 2 HA case for the part.
	 * 
	 * @param cardInSlotH
	 *            the part to check
	 * @return false if the part is not in a 580X tower
	 */
	public boolean isTresWithIBMiSwitchSetting2HA(Part cardInSlotH) {
		// A part in any other kind of tower gives false.
		if (!(cardInSlotH.getContainingTower() instanceof Tower_580X))
			return false;
		else {
			return ((Tower_580X) cardInSlotH.getContainingTower()).isTresWithIBMiSwitchSetting2HA(cardInSlotH);
		}
	}

	/**
	 * Determines the number of drives available to the group for the given
	 * controller, depending on the current mode.
	 * 
	 * @param group
	 *            for which we are checking totals
	 * @param testController
	 *            the controller being tested
	 * @return available drives left for use
	 */
	@Override
	public int getDrivesAvailable(DriveBayGroup group, PCICard testController) {
		int drivesAvailable = 0;
		PCICard[] alreadyConfigedControllers = getControllers();
		if (isMode1()) {
			// When another controller exists, the count is the group plus its partner if the
			// partner is uncontrolled. Example: 6 + 6 = 12 free.
			for (PCICard nextController : alreadyConfigedControllers) {
				if (nextController != null) {
					if (nextController == testController)
						continue;
					for (int i = 0; i < dbg.length; i++) {
						if (dbg[i] == group) {
							int other = (((i + 1) % 2) * 2 - 1) + i;
							drivesAvailable = dbg[i].getDrivesAvailable();
							if (alreadyConfigedControllers[other] == null) {
								drivesAvailable += dbg[other].getDrivesAvailable();
							}
							return drivesAvailable;
						}
					}
				}
			}
			// account for all four drive bay groups
			for (DriveBayGroup dbgTemp : dbg) {
				// No other controller exists, so all four groups count. An empty tower gives 4 × 6
				// = 24.
				drivesAvailable += dbgTemp.getDrivesAvailable();
			}
		} else if (isMode2()) {
			// a controller already in use gets its group and the partner group
			for (int i = 0; i < dbg.length; i++) {
				if (testController == alreadyConfigedControllers[i]) {
					int other = (((i + 1) % 2) * 2 - 1) + i;
					// A card already in use gets its group plus the partner group. Example: 4 + 6
					// = 10.
					return dbg[i].getDrivesAvailable() + dbg[other].getDrivesAvailable();
				}

			}
			// otherwise a half of the tower without controllers is offered
			// whole, else only the given group
			if (alreadyConfigedControllers[0] == null && alreadyConfigedControllers[1] == null) {
				// Example: an empty half with 6 and 6 free gives 12.
				drivesAvailable = dbg[0].getDrivesAvailable() + dbg[1].getDrivesAvailable();

			} else if (alreadyConfigedControllers[2] == null && alreadyConfigedControllers[3] == null) {

				drivesAvailable = dbg[2].getDrivesAvailable() + dbg[3].getDrivesAvailable();

			} else {
				drivesAvailable = group.getDrivesAvailable();
			}
		} else if (isMode4()) {
			// In Mode 4 each group counts alone.
			drivesAvailable = group.getDrivesAvailable();
		}
		return drivesAvailable;

	}

	/**
	 * The SSD count is the drive count capped at 8, or 24 for a Cubic controller. The cap drops to
	 * 13 once any SSD the Cubic card controls sits in a TRES tower. Example: a Cubic card with 20
	 * drives available and one TRES SSD gives 13.
	 */
	@Override
	public int getSSDDrivesAvailable(DriveBayGroup group, PCICard controllingPart) {
		int drivesAvailable = getDrivesAvailable(group, controllingPart);
		// the SSD limit depends on the controller type and on SSDs in TRES towers
		int maxSSDAllowed = 8;
		if (prop.isCubicIOA(controllingPart.getName())) {
			maxSSDAllowed = 24;
			Vector oldControlleeList = controllingPart.getRecursiveControlleePartList();
	        List controlleeList = PCICard.flattenControlleePartList(oldControlleeList);
			for (Iterator it = controlleeList.iterator(); it.hasNext();) {
				Part nextPart = (Part) it.next();
				if (prop.isTresTower(nextPart.getContainingTower().getName())
						&& nextPart instanceof Disk && prop.isDiskSSD(nextPart.getName())) {
					maxSSDAllowed = 13;
				}
			}
		}
		drivesAvailable = Math.min(maxSSDAllowed, drivesAvailable);
		return drivesAvailable;
	}

	/**
	 * This is always true, because this tower's rules depend on Mode 1, 2 or 4.
	 */
	@Override
	public boolean hasModeCapability() {
		return true;
	}
}

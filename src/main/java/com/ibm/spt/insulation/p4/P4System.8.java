package com.ibm.spt.insulation.p4;
import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ControllingIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.impl.AbstractSystem;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Adapts the ILayer units, slots and parts of this system to the configurator's towers, slot
 * groups and part slots. The map below links each unit to its tower.
 */
public class P4System extends AbstractSystem {
	
	/** 
	 * The slots that are primary-only, keyed by system. 
	 */
	private static final Map<String, Map<String, String>> primaryOnlySlots_;
	
	/**
	 * The data source used to interface with the configurator.
	 */
	private DataSource data_;
	
	/**
	 * A map of the "ILayer" units to the corresponding configurator towers.
	 * These lvt configurator towers are what belong to configurations
	 * and contain the hardware and part assignments structures.
	 */
	private Map<Unit, TowerBase> iLayerTowerToLVTTowerMap_ = new Hashtable<>();
	
	/**
	 * Determine if the list holds a failed operation message.
	 * @param failed The list of messages to check.
	 * @return true or false
	 */
	private static boolean containsFailedOperation(List<ValidationMessage> failed) {
		
		// A null list counts as holding no failed operation.
		for (int i = 0; (failed != null) && (i < failed.size()); i++) {
			
			ValidationMessage msg = failed.get(i);
			
			if (msg.getCategory() == "FAILED_OPERATION") {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Check all slots on the unit to determine if there is part that 
	 * causes blocking. If it does, set the blocked by logical slot
	 * reference on the slot. The enabled state of each slot is updated
	 * from the disabled state of its configurator part.
	 * @param unit The unit containing the ILayer slots to modify.
	 */
	private void updateBlockedSlots(Unit unit) {
		
		Tower lvtTower = (Tower) iLayerTowerToLVTTowerMap_.get(unit);
		
		if (lvtTower == null) {
			return;
		}
		
		List<Backplane> backplanes = unit.getBackplanes();
		
		for (int i = 0; (backplanes != null) && (i < backplanes.size()); i++) {
			
			Backplane backplane = backplanes.get(i);
			List<Slot> slots = backplane.getSlots();
			
			for (int j = 0; (slots != null) && (j < slots.size()); j++) {
				
				Slot slot = slots.get(j);
				SlotGroup sg = resolveLVTSlotGroup(slot, lvtTower);
				
				// Part slot group may not exist if it has not be configured.
				if (sg != null) {
					// A configured slot group is expected to resolve to a part slot here.
					PartSlot ps = resolveLVTSlot(slot, lvtTower);
					
					// A phantom slot is marked as blocked by itself. A slot that is neither
					// blocked nor phantom has its blocking reference cleared.
					if (ps.isBlocked()) {
						String resolvedName = ps.getBlockingSlot().getName();
						Slot resolvedSlot = resolveILayerSlot(lvtTower, resolvedName);
						slot.setBlockedBy(resolvedSlot);
					}
					else if (ps.isPhantom()) {
						slot.setBlockedBy(slot);
					}
					else {
						slot.setBlockedBy(null);
					}
					
					com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = ps.getAssignedPart();
					if ((part != null) && (part.isDisabled())) {
						slot.setEnabled(Boolean.FALSE);
					}
					else {
						slot.setEnabled(Boolean.TRUE);
					}
				}
				else {
					// An unconfigured slot is always reset to unblocked and enabled.
					slot.setBlockedBy(null);
					slot.setEnabled(Boolean.TRUE);
				}
			}
		}
	}
	
	/**
	 * Builds a controlling IOA for sourceILayerTower from the part already in the controller's
	 * slot on targetLVTTower. It returns null when that slot holds no part.
	 */
	private ControllingIOA resolveExternalIOA(Tower sourceILayerTower,
			Tower targetLVTTower, LPARConfig config, Slot sourceILayerSlot) {
		
		// The controller exists on a different tower from the one in which the
		// part being added is located. Get the lparConfig version of the
		// controller and build the controlling ioa from its part.
		PartSlot ps = resolveLVTSlot(sourceILayerSlot, targetLVTTower);
		com.ibm.as400.itsc.lparvalidater.lparconfig.Part lpPart = ps.getAssignedPart();
		
		if (lpPart == null) {
			return null;
		}
		else {
			return new ControllingIOA(sourceILayerTower, 
					(PCICard) lpPart, config);
		}
	}
	
	private ControllingIOA resolveControllingIOA(Tower lvtTower,
			String slotName, LPARConfig config, Slot sourceILayerSlot) {
		
		SlotGroup sg = lvtTower.getSlotGroup(slotName, null);
		
		// Only drive bay groups have a controlling ioa.
		if (sg instanceof DriveBayGroup) {
			
			DriveBayGroup dbg = (DriveBayGroup) sg;
			
			// An IOA already controlling the bay is preferred over any candidate from the
			// available list.
			ControllingIOA cioa = config.getExistingControllingIOA(lvtTower, dbg);
			
			if (cioa != null) {
				return cioa;
			}
			
			ControllingIOA[] cioas = config.getIOAAvailablePartitionList(lvtTower, dbg);
			
			for (int i = 0; i < cioas.length; i++) {
				
				// Map the controlling ioas to an ilayer slot. If the ilayer slot
				// matches the one passed in for this method, then we've found
				// something to use rather than adding a new ioa to the slot
				// we're about to fill.
				String slotNameID = cioas[i].getSlot().getName();
				Slot iLayerNewSlot = resolveILayerSlot(cioas[i].getContainingTower(),
						slotNameID);
				
				// A candidate is used only when its slot maps back to the given ILayer slot. This
				// avoids adding a new IOA to the slot about to be filled.
				if ((iLayerNewSlot != null) && (iLayerNewSlot.equals(sourceILayerSlot))) {
					return cioas[i];
				}
				
			} // end for i
			
		} // end if sg is dbg
		
		return null;
	}

	/**
	 * <p>Remove all parts from the tower except those in EMB slots, and
	 * release the supporting IOAs of the drive bay groups except for
	 * locked bays and pearl drawers.</p>
	 * <p>Adds individual parts to the freebie parts list on the Tower for each removed part that is being tracked.</p>
	 * @param backplanes The backplanes of the unit.
	 * @param tower The tower to remove parts and IOAs from.
	 * @param processedSlots The map of slots that have been processed.
	 * @param config The configuration the tower belongs to.
	 */
	private void removeAllParts(List<Backplane> backplanes,
			Tower tower, Map<Slot, Slot> processedSlots, LPARConfig config) {
		
		int numSG = tower.getNumSlotGroups();
		
		for (int i = 0; i < numSG; i++) {
			
			SlotGroup sg = tower.getSlotGroup(i);
			int numSlots = sg.getNumSlots();
			
			for (int j = 0; j < numSlots; j++) {
				
				PartSlot ps = sg.getSlot(j);
				
				// Don't attempt to remove anything from the EMB slot.
				if (!tower.isEMBSlot(ps.getName())) {
					com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = ps.getAssignedPart();
					// Remove it regardless of whether or not it is in the slot. Such as when
					// the slot is physically occupied, but configured as blocked, phantom, 
					// disabled, additional secondary, etc.
					ps.setAssignedPart(null);
					ps.setSlotPartitionAssignment(-99);
					
					if (part != null) {
						part.removeReferenceTowerSupportingIOAs(config);

						// Record removed parts that are being tracked as freebies.
						if (data_.getProperties().isFreebiePartBeingTracked(part.getName())) {
							tower.addFreebiePart(part.getName());
						}
					}
				}
			}
			
			if (sg instanceof DriveBayGroup) {
			
				DriveBayGroup dbg = (DriveBayGroup) sg;
				
				// Make all drive positions of the bay available again.
				dbg.setDrivesAvailable(dbg.getMaxDrives());
				
				// Release the supporting controller. The pearl drawer is an exception.
				// A locked bay is an exception.
				LPARConfigProperties p = data_.getProperties();
				
				// Skip if there's no properties object.
				if (p != null) {
					
					PCICard supportingIOA = dbg.getSupportingIOA();
					
					if (supportingIOA != null) {
						// Only a supporting IOA that sits in a slot is released.
						if (supportingIOA.getContainingSlot() != null) {
							String towerName = tower.getName();
							String bayName = dbg.getName();
							
							// Skip if pearl drawer or locked bay.
							if ((!p.isLockedBay(towerName, bayName)) && (!p.isPearlDrawer(towerName))) {
								dbg.setSupportingIOA(null);
							}
						}
					}
				}
				
			} // end if dbg
			
		} // end for SG
		
	}
	
	/**
	 * Resolve the part partition number. If the part has no partition, then this utility
	 * resolves what partition assignment should be used.
	 * @param part The part
	 * @param processedSlots the controller slots of this part that have been visited.
	 * @return The partition number.
	 * @throws IllegalStateException if the part is a controller of itself or the partition cannot be matched.
	 */
	private int resolvePartitionNumber(Part part, Map<Slot, Slot> processedSlots) {
		
		// If the part is controlled by another physical slot, try to 
		// use the controller's partition assignment.
		Slot controller = part.getController();
		
		if (controller != null) {
			// Make sure we don't get into a loop as a controller of itself.
			if (processedSlots.get(controller) != null) { 
				throw new IllegalStateException("Part is a controller of itself in the following slot chain: " + controller);
			}
			
			processedSlots.put(controller, controller);
			
			Part controllingPCIPart = controller.getPart();
			
			if (controllingPCIPart != null) {
				
				try {
					return resolvePartitionNumber(controllingPCIPart, processedSlots);
				}
				catch(IllegalStateException ise) {
					
					String msg = ise.getMessage();
					
					if ((msg != null) && (msg.indexOf("itself") >= 0)) {
						throw new IllegalStateException(ise.getMessage() + " " + controller);
					}
				}
			}	
		}
		
		Partition partition = part.getPartition();
		
		// If the part is not assigned to a partition, then perhaps it is
		// switchable: OS400 = -1, IASP = -2, AIX = -3.
		if (partition == null) {
			
			Switchable switchable = part.getSwitchable();
			
			if (switchable != null) {
				if (switchable == Switchable.OS400) {
					return -1;
				}
				else if ((switchable == Switchable.IASP) || 
						(switchable == Switchable.IASP_TOWER)) {
					return -2;
				}
				else if (switchable == Switchable.AIX) {
					return -3;
				}
			}
			
		}
		else {
			
			// The configurator API deals in zero-based partition indexes
			// rather than partition instances.
			List<Partition> partitions = getPartitions();
			
			for (int i = 0; (partitions != null) && (i < partitions.size()); i++) {
				
				// Partitions are matched by identity, not equality.
				if (partition == partitions.get(i)) {
					return i;
				}
			}
			
		}
		
		// This is also reached when the part has no partition and a switchable value other than
		// those above.
		throw new IllegalStateException("Unmatched partition for part: " + part);
		
	}
	
	/**
	 * <p>Add a specific part on a specific slot or a group of
	 * parts specified by presence of a partition or switchable
	 * assignment.</p>
	 * @param partition The partition to filter against, or null 
	 * if any partition.
	 * @param slotName The configurator slot to limit the addition to; 
	 * otherwise, null.
	 * @param slot The slot to start on; it and the slots after it on its 
	 * backplane are added. Null if not used.
	 * @param unit The Unit entity that corresponds to the lvtTower.
	 * @param config The config to add the parts to.
	 * @param lvtTower The configurator Tower being worked on.
	 * @param messages The List to add failure messages to.
	 * @param processedSlots The map of slots that have been processed.
	 * @param failedParts The map of slots whose parts could not be added.
	 * @param recursive True if invoked to add a slot another part depends on;
	 * configuration failures are then reported directly.
	 * @param driveTypePass Set to true to add drives only; otherwise, will add non-drives only.
	 * @param data Passed on to recursive calls.
	 * @throws ConfigException an invalid config exception.
	 */
	private void addParts(Partition partition, String slotName, Slot slot,
			Unit unit, LPARConfig config, Tower lvtTower, List<ValidationMessage> messages, 
			Map<Slot, Slot> processedSlots, Map<Slot, Slot> failedParts, 
			boolean recursive, boolean driveTypePass, Map<Object, Object> data)
			throws ConfigException {
		
		// Resolve the recommended partition assignments.
		LPARConfigProperties p = data_.getProperties();
		
		List<Backplane> backplanes = unit.getBackplanes();
		
		for (int i = 0; (backplanes != null) && (i < backplanes.size()); i++) {
			
			// The start slot is tracked per backplane. A given start slot and every later slot on
			// the same backplane are handled; slots on other backplanes are not.
			boolean startSlotFound = false;
			Backplane startBackplane = null;
			
			Backplane backplane = backplanes.get(i);
			List<Slot> slots = backplane.getSlots();
			
			String ioaCaptionDescription = null;
			
			for (int j = 0; (slots != null) && (j < slots.size()); j++) {
				
				int jDupe = j;
				Slot iLayerSlot = slots.get(j);
				
				// Slots already handled, including those added earlier through a recursive call,
				// are never added twice.
				if (processedSlots.get(iLayerSlot) != null) {
					continue;
				}
				
				// If we are configuring a specific partition only, make sure this slot
				// belongs to that partition before performing any effort.
				if ((partition != null) && (findOwningPartition(iLayerSlot) != partition)) {
					continue;
				}
				
				Part toAdd = iLayerSlot.getPart();
				
				SlotGroup lsg = resolveLVTSlotGroup(iLayerSlot, lvtTower);
				
				// Slots without a configurator slot group are only marked as processed.
				if (lsg != null) {
					String lvtSlotName = lsg.getName();
					PartSlot ps = resolveLVTSlot(iLayerSlot, lvtTower);
					
					if (ps != null) {
						lvtSlotName = ps.getName();
					}
					
					boolean match = false;
					
					// Decide whether this slot is one of the slots to handle.
					if ((slotName == null) && (slot == null)) {
						match = true;
					}
					else if (((slotName != null) && (lvtSlotName.equals(slotName)))) {
						match = true;
					}
					else if ((slot != null) && (slot == iLayerSlot)) {
						match = true;
						startSlotFound = true;
						startBackplane = backplane;
					}
					else if ((startSlotFound) && (startBackplane == backplane)) {
						match = true;
					}
		
					// Embedded slots only get their partition changed; no part is added.
					if (iLayerSlot.isEmbedded()) {
						
						if (match) {
							
							if (toAdd != null) {
								Slot slotProvider = toAdd.getController();
								
								// A part whose controller failed fails as well.
								if ((slotProvider != null) && (failedParts.containsValue(slotProvider))) {
									failedParts.put(iLayerSlot, iLayerSlot);
									continue;
								}
								
								// An embedded part with none of partition, switchable or
								// controller is left unchanged. A non-embedded part with none of
								// them is rejected below.
								if ((toAdd.getPartition() != null) || (toAdd.getSwitchable() != null) || (toAdd.getController() != null)) {
									
									int towerNumber = config.getTowerIndex(lvtTower);
									int groupIndex = lvtTower.getSlotGroupIndex(lvtSlotName, backplane.getName());
									int partitionIndex = resolvePartitionNumber(toAdd, new Hashtable<Slot, Slot>());
									
									// Allow disabling of this slot.
									boolean toSkip = false;
									
									if (ps != null) {
										com.ibm.as400.itsc.lparvalidater.lparconfig.Part lpPart = ps.getAssignedPart();
										
										if (lpPart != null) {
											if (lpPart.isDisabled()) {
												toSkip = true;
											}
										}
									}
									
									// Primary-only slots on the primary tower are skipped as well.
									if (toSkip == false) {
										if (towerNumber == 0) {
											
											// The primary-only table is keyed by this system's
											// toString(). Only slots on the first tower, index 0,
											// are checked against it.
											if (primaryOnlySlots_.get(this.toString()).get(iLayerSlot.getName()) != null) {
												toSkip = true;
											}
										}
									}
									
									if (toSkip == false) {
										
										try {
											ConfigException warning = config.changePartition(towerNumber, 
													groupIndex, partitionIndex, lvtSlotName);
											
											if (warning != null) {
												ValidationMessage vm = ValidationMessage.createHardwareWarningMessage(
														warning.getMessage(), this);
												// Don't generate it more than once.
												if (!messages.contains(vm)) {
													messages.add(vm);
												}
											}
										}
										catch(ConfigException cex) {
											addFailureMessage(messages, cex, toAdd, iLayerSlot);
										}
									}
								}	
							} // end if toAdd is not null

							processedSlots.put(iLayerSlot, iLayerSlot);
							
							// When one slot was asked for by name or as the start slot, the call
							// ends after its first match.
							if ((slotName != null) || (slot != null)) {
								return;
							}
						}
						
						continue;
					}
					else if ((toAdd != null) && (toAdd.getPartition() == null) && (toAdd.getSwitchable() == null) && 
							(toAdd.getController() == null)) {
						
						// Every non-embedded part must carry one of these assignments before any
						// configurator call is made.
						throw new IllegalStateException("Part " + toAdd + " in slot " + iLayerSlot 
								+ " needs one of PARTITION, SWITCHABLE, or CONTROLLER assigned to it.");
					}
					else if ((lvtSlotName != null) && (match) && ((driveTypePass && (iLayerSlot.isDriveType())) || 
							(!driveTypePass && (!iLayerSlot.isDriveType())))) {
						
						if (toAdd != null) {
							Slot slotProvider = toAdd.getController();
							
							// A part whose controller failed fails as well.
							if ((slotProvider != null) && (failedParts.containsValue(slotProvider))) {
								failedParts.put(iLayerSlot, iLayerSlot);
								continue;
							}
							
							String resolvedFC = toAdd.getFeature();
							
							String resolvedNewOS = resolveOS(toAdd, lvtSlotName, lvtTower);
							
							try {
								String supportXML = LPARValidater.addPart1(config, resolvedFC, resolvedNewOS);
								Slot controlledBy = toAdd.getController();
								ControllingIOA tioa = null;
								
								if (controlledBy != null) {
									Unit newILayerTower = controlledBy.getBackplane().getUnit();
									Tower lvtTower2 = (Tower) iLayerTowerToLVTTowerMap_.get(newILayerTower);
									
									// The controlling slot may not have been processed yet, so go do so.
									if (processedSlots.get(controlledBy) == null) {
										// The controller's slot is added first, by name, so that
										// call returns after that single slot. It is a
										// non-recursive, non-drive pass on the controller's own
										// unit and tower.
										addParts(partition, resolveLVTSlot(controlledBy, lvtTower2).getName(), null, newILayerTower,
												config, lvtTower2, messages, processedSlots, failedParts, false, false, data);
									}
									
									// A controller on another tower is used if it is available.
									if (lvtTower != lvtTower2) {
										tioa = resolveExternalIOA(lvtTower, lvtTower2, config, controlledBy);
										
										if (tioa != null) {
											ConfigException warning = config.changeControllingDiskIOA(tioa, lvtTower, ps);
											
											if (warning != null) {
												ValidationMessage vm = ValidationMessage.createHardwareWarningMessage(
														warning.getMessage(), this);
												// Don't generate it more than once.
												if (!messages.contains(vm)) {
													messages.add(vm);
												}
											}
										}
									} else { 
										// The controller is on this tower. This method may return an
										// ioa that currently has no slot.
										tioa = resolveControllingIOA(lvtTower, 
												lvtSlotName, config, controlledBy);
										
										if (tioa == null) {
											// An external media drawer takes its ioa from the controller's
											// slot; otherwise the controller is described by feature, slot
											// and partition.
											if ((p.isExtMediaDrawer(lvtTower.getName())) && 
													(iLayerSlot.isPCIType())) {
												
												tioa = resolveExternalIOA(lvtTower, lvtTower2, 
														config, controlledBy);
												
												ConfigException warning = config.changeControllingDiskIOA(tioa, lvtTower, ps);

												if (warning != null) {
													ValidationMessage vm = ValidationMessage.createHardwareWarningMessage(
															warning.getMessage(), this);
													// Don't generate it more than once.
													if (!messages.contains(vm)) {
														messages.add(vm);
													}
												}
											}
											else {
												Part ioa = controlledBy.getPart();
												
												if (ioa != null) {
													Partition ioaPartition = findOwningPartition(controlledBy);
													
													if (ioaPartition != null) {
														
														String ioaSlotLetter = controlledBy.getName();
														PartSlot ioaLVTSlot = resolveLVTSlot(controlledBy, lvtTower);
														
														if (ioaLVTSlot != null) {
															ioaSlotLetter = ioaLVTSlot.getName();
														}
														
														ioaCaptionDescription = ioa.getFeature() 
															+ "-" + ioaSlotLetter 
															+ " (" + ioaPartition.getName() + ")";
													}
												}
											}
										}
									} // end if ioa on this tower
									
								} // end if controlled by not null
								
								// A resolved controlling IOA's own text replaces any caption built
								// from the controller's feature, slot and partition.
								if (tioa != null) {
									ioaCaptionDescription = tioa.toString();
								}
								
								// Resolve the partition number for the part.
								int numPartitionAssignment = resolvePartitionNumber(toAdd, new Hashtable<Slot, Slot>());
								try {
									
									ConfigException cex2;
									cex2 = LPARValidater.addPart2(config, lvtTower, resolvedFC, supportXML, resolvedNewOS, ps, 
											config, numPartitionAssignment, toAdd.getName(), ioaCaptionDescription);
									if (cex2 != null) {
										boolean parked = false;
										// The 2847 warning about parts it requires is ignored when
										// those parts are on this backplane and controlled by this slot.
										if (cex2.getMessage().startsWith("The 2847 added requires that you also")) {
											
											// The required feature codes follow the last colon,
											// separated by single spaces. For example, a message
											// ending ": 4748 4767" gives {"4748", "4767"}.
											String resolvedExc = cex2.getMessage().substring(cex2.getMessage().lastIndexOf(":") + 1).trim();
											String[] resolvedFCs = resolvedExc.split(" ");
											
											for (int k = 0; (parked == false) && (slots != null) && (k < slots.size()); k++) {
												Slot parked2 = slots.get(k);
												Part parkedPart = parked2.getPart();
												
												if (parkedPart != null) {
													String parkedFC = parkedPart.getFeature();
													
													// See if it is in the 2847's list of required parts.
													for (int m = 0; (parked == false) && (m < resolvedFCs.length); m++) {
														
														if (parkedFC.equals(resolvedFCs[m])) {
															Slot ioaSlot = parkedPart.getController();
															
															// The warning is dropped only when a required part
															// is both on this backplane and controlled by this
															// slot. A matching part with a different controller
															// does not count.
															if ((ioaSlot != null) && (ioaSlot.equals(iLayerSlot))) {
																parked = true;
															}
														}
													}
												}
											}
										}
	
										if (parked == false) {
											
											ValidationMessage vm = ValidationMessage.createHardwareWarningMessage(
																cex2.getMessage(), this);
												
											// Don't generate it more than once.
											if (!messages.contains(vm)) {
												messages.add(vm);
											}
										}
									}
									
									// Mark the added part as existing if the ILayer part exists.
									SlotGroup slotGroup = lvtTower.getSlotGroup(lvtTower.getSlotGroupIndex(lvtSlotName,
											backplane.getName()));
									com.ibm.as400.itsc.lparvalidater.lparconfig.Part addedPart = slotGroup.getSlot(
											slotGroup.getSlotIndex(lvtSlotName)).getAssignedPart();
									
									if (addedPart != null) {
										if (toAdd.isExists()) {
											// The configurator part counts as existing only when
											// the ILayer part does, giving 1 or 0.
											addedPart.setNumExisting(1);
										}
										else {
											addedPart.setNumExisting(0);
										}
									}
									
									processedSlots.put(iLayerSlot, iLayerSlot);
								}
								catch(NullPointerException npe) {
									String errorMsg = "Internal error occurred while validating slot " 
										+ iLayerSlot.getBackplane().getName() + "-" + iLayerSlot.getName()
										+ ". The part in that slot probably requires a valid controller.";
									messages.add(new ValidationMessage("ERROR", errorMsg, 
											"FAILED_OPERATION", this));
									// Don't try again at this one.
									failedParts.put(iLayerSlot, iLayerSlot);
								}
									
								// After a success, later slots in this loop are again handled by
								// the retry rules below rather than reported directly.
								recursive = false;
								
								if ((slotName != null) || (slot != null)) {
									return;
								}
							}
							catch(ConfigException cex) {
								// A failure while adding a required slot, or while retrying, is
								// reported without any further retry.
								if (recursive) {
									addFailureMessage(messages, cex, toAdd, iLayerSlot);
									failedParts.put(iLayerSlot, iLayerSlot);
								}
								else if (cex.getMessage().startsWith("Select a valid part to add")) {
									if (!iLayerSlot.isEmbedded()) {
										addFailureMessage(messages, cex, toAdd, iLayerSlot);
										failedParts.put(iLayerSlot, iLayerSlot);
									}
								}
								else if (cex.getMessage().startsWith("Feature 4812 can only be added if slot")) {
									// Add the required slot first, then retry this slot.
									String resolvedSlotID = cex.getMessage().substring(38).trim();
									// The message text after the 38-character prefix "Feature 4812
									// can only be added if slot" begins with the slot id. The id
									// is cut at its first space, so the message must hold a space
									// after the id.
									String resolvedSlotLetter = resolvedSlotID.substring(0, 
											resolvedSlotID.indexOf(' ')).trim();
									Slot slot2 = findNewSlot(unit, resolvedSlotLetter);
									
									if ((slot2 != null) && (slot2.getPart() != null)) {
										addParts(partition, null, slot2,
											unit, config, lvtTower, messages, 
											processedSlots, failedParts, true, driveTypePass, data);
										
										// The retry of this slot then reports any failure directly
										// instead of recursing again. This keeps two slots that
										// each require the other from looping forever.
										recursive = true;
										// Stepping j back makes the loop revisit this same slot
										// once the required slot has been added. Because j no
										// longer equals jDupe, the slot is not marked as processed
										// below, so the retry is not skipped.
										j--;
									}
									else {
										addFailureMessage(messages, cex, toAdd, iLayerSlot);
										failedParts.put(iLayerSlot, iLayerSlot);
									}
								}
								else if (cex.getMessage().startsWith("You must add an IOP to slot ")) {
									// Add the required IOP first, then retry this slot.
									String resolvedSlotID = cex.getMessage().substring(28).trim();
									// The prefix "You must add an IOP to slot " is 28 characters
									// long. The slot id after it is likewise cut at the first
									// space that follows.
									String resolvedSlotLetter = resolvedSlotID.substring(0, 
											resolvedSlotID.indexOf(' ')).trim();
									Slot slot2 = findNewSlot(unit, resolvedSlotLetter);
									
									if ((slot2 != null) && (slot2.getPart() != null)) {
										// The IOP is added in a non-drive pass, whatever pass this
										// call is in.
										addParts(partition, null, slot2,
											unit, config, lvtTower, messages, 
											processedSlots, failedParts, true, false, data);
										
										recursive = true;
										j--;
									}
									else {
										addFailureMessage(messages, cex, toAdd, iLayerSlot);
										failedParts.put(iLayerSlot, iLayerSlot);
									}
								}
								else {
									addFailureMessage(messages, cex, toAdd, iLayerSlot);
									failedParts.put(iLayerSlot, iLayerSlot);
								}
							}
						}
						else {
							processedSlots.put(iLayerSlot, iLayerSlot);
							
							if (slotName != null) {
								return;
							}
						}
					
						// Mark the slot as processed unless it is going to be retried.
						if ((jDupe == j) && ((driveTypePass && (iLayerSlot.isDriveType())) ||
							(!driveTypePass && (!iLayerSlot.isDriveType())))) {
							processedSlots.put(iLayerSlot, iLayerSlot);
							
							if (slotName != null) {
								return;
							}
						}
					} // end if slot name match
					
				} // end if the slot is an lvt slot
				else {
					processedSlots.put(iLayerSlot, iLayerSlot);
					
					if (slotName != null) {
						return;
					}
				}
				
			} // end for slots
			
		} // end for backplanes
		
	}
	
	/**
	 * Finds the slot, which can be a string letter or a string index.
	 * @param unit The unit to search.
	 * @param slotLetterOrIndex The Slot letter or index.
	 * @return The slot, or null if not found.
	 */
	private static Slot findNewSlot(Unit unit, String slotLetterOrIndex) {
		
		Slot slot = null;
		
		// The name may hold a backplane and a slot, such as D-P01 and D-C16.
		// Without a backplane, all backplanes are searched.
		int backplaneIndex = slotLetterOrIndex.indexOf('-');
		
		// Requiring the '-' at index 1 or later means a leading dash is not read as a backplane
		// separator. For example, "D-P01" searches backplane "D" for slot "P01".
		if (backplaneIndex >= 1) {
			String backplaneName = slotLetterOrIndex.substring(0, backplaneIndex);
			
			slot = unit.getSlot(backplaneName, 
					slotLetterOrIndex.substring(backplaneIndex + 1));
		}
		else {
			List<Backplane> backplanes = unit.getBackplanes();
			
			// Without a backplane, the first slot with that name on any backplane wins.
			for (int i = 0; (slot == null) && (backplanes != null) && (i < backplanes.size()); i++) {
				
				Backplane backplane = backplanes.get(i);
				List<Slot> slots = backplane.getSlots();
				
				for (int j = 0; (slot == null) && (slots != null) && (j < slots.size()); j++) {
					
					Slot slot2 = slots.get(j);
					
					if (slot2.getName().equals(slotLetterOrIndex)) {
						slot = slot2;
					}
				}
			}
		}
	
		return slot;
	}
	
	private static void addFailureMessage(List<ValidationMessage> messages, String msgText, Object source) {
		messages.add(new ValidationMessage("ERROR", msgText, 
				"FAILED_OPERATION", source));	
	}
	
	private static void addFailureMessage(List<ValidationMessage> messages, 
				ConfigException cex, Part iLayerPart, Object source) {
		
		List<ValidationMessage> subMessages = ValidationMessageUtils.createFailedOperationMessages(cex, source);
		
		// IOP dedication messages are rewritten into a shorter form.
		for (int k = 0; k < subMessages.size(); k++) {
			
			ValidationMessage cur = subMessages.get(k);
			String msgText = cur.getText();
			
			// Ioa added, but found to control more than one device.
			if (msgText.startsWith("You can not add a") && (msgText.indexOf("The IOP is already dedicated") >= 0)) {
				
				// "You can not add a " is 18 characters long. The first word after it is the drive
				// being added, and the last word of the message is the drive already present.
				String resolvedDevice = msgText.substring(18).trim();
				String failedDrive = resolvedDevice.substring(0, resolvedDevice.indexOf(' ')).trim();
				String existingDrive = msgText.substring(msgText.trim().lastIndexOf(" ")).trim();
				// "to the IOP" is 10 characters long, and the extra character skips the following
				// space. The IOP name runs up to the next period.
				String resolvedIOP = msgText.substring(msgText.indexOf("to the IOP") + 11).trim();
				String resolvedIOP2 = resolvedIOP.substring(0, resolvedIOP.indexOf('.'));
				
				msgText = "The IOP " + resolvedIOP2 + " cannot control both "
					+ failedDrive + " and " + existingDrive + " parts simultaneously.";	
			}
			else if (msgText.startsWith("The FC") && msgText.indexOf("you are adding requires a dedicated") >= 0) {
				// The FC 4871 you are adding requires a dedicated 4767 and cannot be added because a 4748 is present on IOP. WS-P19
				String failedDrive = msgText.substring(7).trim();
				failedDrive = failedDrive.substring(0, failedDrive.indexOf(' ')).trim();
				// "and cannot be added because a" is 29 characters long, plus one for the space.
				// The IOP is the last word of the message.
				String existingDrive = msgText.substring(msgText.indexOf("and cannot be added because a") + 30).trim();
				existingDrive = existingDrive.substring(0, existingDrive.indexOf(' ')).trim();
				String resolvedIOP2 = msgText.substring(msgText.trim().lastIndexOf(" ")).trim();
				
				msgText = "The IOP " + resolvedIOP2 + " cannot control both "
					+ failedDrive + " and " + existingDrive + " parts simultaneously.";
			}
			
			// Severity, source and phase are kept from the original message, while the category is
			// always FAILED_OPERATION.
			ValidationMessage newMsg = new ValidationMessage(cur.getSeverity(), 
					msgText, "FAILED_OPERATION", cur.getSource());
			newMsg.setPhase(cur.getPhase());
			
			// Add the message.
			messages.add(newMsg);
		}
	}
	
}

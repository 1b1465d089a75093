package com.ibm.spt.insulation.p5.impl;
import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ControllingIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.Unit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Extends the base system implementation with any P5 system-specific representation logic.
 *
 */
public class P5SystemImpl extends AbstractSystem implements P5SystemSetter {

    private void addCards(Unit unit, LPARConfig lvtConfig,
			  Tower lvtTower, List<ValidationMessage> messages,
			  Map<Slot,Slot> visitedSlotMap, Map<Slot,Slot> deferredSlotMap) throws ConfigException {
	// First, we have a few slots that must be added first before any
	// other I/O cards get added.
	List<Slot> slotstoAddFirst = getSlotsToAddFirst(unit);
	if (!slotstoAddFirst.isEmpty()) {
	    for(int k=0;k<slotstoAddFirst.size();k++) {
		Slot s = slotstoAddFirst.get(k);
		// The slot is removed from the visited map so that the targeted call below adds it even if
		// an earlier pass marked it visited.
		if (visitedSlotMap.containsKey(s)) { visitedSlotMap.remove(s); }
		addParts(s.getName(), s, unit, lvtConfig,
			 lvtTower, messages, visitedSlotMap, deferredSlotMap, false, false);
	    }
	}
	// OK, now add all of the remaining cards.
	addParts(null, null, unit, lvtConfig,
		 lvtTower, messages, visitedSlotMap, deferredSlotMap, false, false);
    } 

    private List<Slot> getSlotsToAddFirst(Unit unit) {
	List<Slot> slotsToAddFirst = new LinkedList<Slot>();
	// Controllers of lucid cables in the same unit must be added first,
	// then the RAID parent, its controller and the RAID enabler,
	// then PCI riser cards.
	Slot[] slots = unit.getSlots();
	// The order of the list is the order of adding: same-unit controllers of lucid cables, then
	// the RAID parent's controller, the RAID parent and the RAID enabler, then PCI riser cards. A
	// slot can appear more than once.
	for(int k=0;k<slots.length;k++) {
	    com.ibm.spt.insulation.p5.Part part = slots[k].getPart();
	    if (part != null && part.isLucidCable()) {
		com.ibm.spt.insulation.p5.Slot controller = part.getController();
		if (controller != null && controller.getUnit() == slots[k].getUnit()) {
		    slotsToAddFirst.add(controller);
		}
	    }	    
	}
	Slot raidParentSlot = getRaidParentSlot(unit);
	if (raidParentSlot != null) {
	    com.ibm.spt.insulation.p5.Part raidParentPart = raidParentSlot.getPart();
	    if (raidParentPart != null) {
		// If the raid parent part has a controller, that
		// needs to be added first.
		Slot raidParentControllerSlot = raidParentPart.getController();
		if (raidParentControllerSlot != null) {
		    slotsToAddFirst.add(raidParentControllerSlot);
		}
	    }
	    slotsToAddFirst.add(raidParentSlot);
	    Slot raidEnablerSlot = getRaidEnablerSlot(unit);
	    if (raidEnablerSlot != null) {
		slotsToAddFirst.add(raidEnablerSlot);
	    }
	}
	for(int k=0;k<slots.length;k++) {
	    com.ibm.spt.insulation.p5.Part part = slots[k].getPart();
	    if (part != null && part.isPCIRiserCard()) {
		slotsToAddFirst.add(slots[k]);
	    }
	}
	return slotsToAddFirst;
    }

    private void addDrives(Unit unit, LPARConfig lvtConfig, 
			   Tower lvtTower, List<ValidationMessage> messages,
			   Map<Slot,Slot> visitedSlotMap, Map<Slot,Slot> deferredSlotMap) throws ConfigException {
	// Every unvisited slot is walked again here, not only drives. Deferred slots are never marked
	// visited, so they get another attempt in this pass.
	addParts(null, null, unit, lvtConfig,
		 lvtTower, messages, visitedSlotMap, deferredSlotMap, false, true);
    }

    private void addParts(String startingLVTSlotName, Slot startingSlot, Unit unit, 
			  LPARConfig lvtConfig, Tower lvtTower, List<ValidationMessage> messages,
			  Map<Slot,Slot> visitedSlotMap, Map<Slot,Slot> deferredSlotMap,
			  boolean alreadyRecovering, boolean addDrives) throws ConfigException {
	List<Backplane> backplanes = unit.getBackplanes();
	boolean embeddedExists = true;
        if (!"5791".equals(unit.getLVTName()) &&
	    !"5794".equals(unit.getLVTName())) {
	    embeddedExists = false;
	}
	// The cast to ExpansionUnit is reached only for the 5791 and 5794 units. On a shared unit, the
	// owner walks only P2 to P4 and the other system walks only P1, P5 and P6.
	if (embeddedExists && ((ExpansionUnit)unit).isShared()) {
	    // If this is a shared expansion unit, we should only visit the slots that we own.
	    List<Backplane> thisSystemsBackplanes = new ArrayList<Backplane>();
	    boolean isOwner = ((ExpansionUnit)unit).isOwner();
	    for(int b=0;b<backplanes.size();b++) {
		Backplane bp = backplanes.get(b);
		String bpName = bp.getName();
		if ((isOwner && ("P2".equals(bpName) ||
				 "P3".equals(bpName) ||
				 "P4".equals(bpName))) ||
		    (!isOwner && ("P1".equals(bpName) ||
				  "P5".equals(bpName) ||
				  "P6".equals(bpName)))) {
		    thisSystemsBackplanes.add(bp);
		}
	    }
	    backplanes = thisSystemsBackplanes;
	}

	List<Slot> c04Slots = null;
	for(int i=0;i<backplanes.size();i++) {
	    Backplane backplane = backplanes.get(i);
	    List<Slot> slots = backplane.getSlots();
	    if (embeddedExists &&
		startingLVTSlotName == null &&
		startingSlot == null &&
		("P1".equals(backplane.getName()) ||
		 "P2".equals(backplane.getName()))) {
		// Slot C04 on P1/P2 is set aside here and added last, after everything else.
		List<Slot> slotsBeforeC04 = new ArrayList<Slot>();
		Slot c04Slot = null;
		for(int s=0;s<slots.size();s++) {
		    Slot slot = slots.get(s);
		    if ("C04".equals(slot.getName())) {
			c04Slot = slot; // save it off
		    } else {
			slotsBeforeC04.add(slot);
		    }
		}
		slots = slotsBeforeC04;
		// C04 on P1/P2 is kept out of the main loop and added at the very end of a full pass, each
		// one as a single-slot call. It is collected only if it is not visited yet at this point.
		if (c04Slot != null && visitedSlotMap.get(c04Slot) == null) { // Don't add it yet, only if not visited already
		    if (c04Slots == null) { c04Slots = new ArrayList<Slot>(); }
		    c04Slots.add(c04Slot);
		}
	    }
	    boolean foundStartingPoint = false;
	    for(int s=0;s<slots.size();s++) {
		int sIndex = s;
		Slot slot = slots.get(s);
		if (visitedSlotMap.get(slot) != null) {
		    continue; // This slot has already been visited.
		}
		Part part = slot.getPart();
		if (part == null) {
		    visitedSlotMap.put(slot, slot);
		    continue; // There's no part here.  Move on.
		}

		boolean isDrive = "Drive".equals(slot.getType());
		// Drives are left unvisited here on purpose, so that the later pass with addDrives set
		// still picks them up.
		if (isDrive && !addDrives) {
		    // When we are adding parts elsewhere, hold off on Drives.
		    // We'll add them later.
		    // Note!  Don't add a Drive to visitedSlots here, because we will
		    // need to add the drive when we later come back and add drives.
		    continue; 
		}

		PartSlot lvtSlot = InsulationToLVTConverter.resolveLVTSlot(slot, lvtTower);
		if (lvtSlot == null) {
		    // There is no matching lvt slot.  Move on.
		    visitedSlotMap.put(slot, slot);
		    continue;
		}
		String lvtSlotName =  lvtSlot.getName();

		// With no starting name or slot, every slot is added. Otherwise only the slot matching
		// either the LVT slot name or the Slot itself is added, and the method returns once it is
		// handled.
		boolean addThisSlot = startingLVTSlotName == null && startingSlot == null;
		if (!addThisSlot) {
		    // We are only adding one slot.  Is this it?
		    addThisSlot = (startingLVTSlotName != null && lvtSlotName.equals(startingLVTSlotName)) ||
			(startingSlot != null && startingSlot.equals(slot));
		    if (addThisSlot) {
			foundStartingPoint = true; // we've found the one.
		    }
		}
		if (!addThisSlot) {
		    // This isn't it.  Move on.
		    continue;
		}
		String currentBackplaneName = lvtSlot.getContainingBackplane().getName();
		if (!slot.isEmbedded()) {
		    // Try to add this part to the LPAR configuration.
		    int partitionNum = -16309;
		    try {
			// If this part has controller and that slot has already been deferred, defer this one too.
			Slot controllerSlot = part.getController();
			// Deferred slots are left out of the visited map, so a later pass looks at them again.
			if (controllerSlot != null && deferredSlotMap.get(controllerSlot) != null) {
			    deferredSlotMap.put(slot, slot);
			    continue;
			}
			if (("9117_MMB".equals(unit.getLVTName()) ||
			     "9179_MHB".equals(unit.getLVTName())) &&
			    "P2-C9".equals(backplane.getName()) &&
			    (deferredSlotMap.get(slot) != null ||
			     slot.getPart() != null &&
			     slot.getPart().getController() != null &&
			     visitedSlotMap.get(slot.getPart().getController()) == null)) {
			    // Cards on P2-C9 of these models are deferred when already deferred
			    // or when their controller has not been added yet.
			    deferredSlotMap.put(slot, slot);
			    continue;
			} 

			String partFeature = part.getFeature();
			String lvtOs = resolveOS(part, lvtSlotName, lvtTower);
			partitionNum = resolvePartitionNumber(part, new HashSet<>());
			// -16309 is the value the checks below treat as having no valid partition. Only the
			// RAID enabler or its cache card slot borrows a partition and OS, from its parent's
			// controller or else from the configured RAID parent slot. Any other slot gets -98.
			if (partitionNum == -16309) {
			    // Ok, we need to treat this differently
			    String[] raidEnablerSlotAndBkPIds = LPARConfigProperties.getProperties().getRaidEnablerSlot(this.toString());
			    Slot raidEnablerI5Slot = raidEnablerSlotAndBkPIds != null ?
				unit.getSlot(raidEnablerSlotAndBkPIds[0], raidEnablerSlotAndBkPIds[1]) :
				null;
			    if (raidEnablerI5Slot != slot) {
				// This isn't the raid enabler slot.  Does the raid enabler have a cache card?
				String[] raidEnablerCacheCardSlotAndBkPIds = LPARConfigProperties.getProperties().getRaidEnablerCacheCardSlot(this.toString());
				raidEnablerI5Slot = raidEnablerCacheCardSlotAndBkPIds != null ?
				    unit.getSlot(raidEnablerCacheCardSlotAndBkPIds[0], raidEnablerCacheCardSlotAndBkPIds[1]) :
				    null;
			    }
			    if (raidEnablerI5Slot == slot) {
				// Take the partition and OS from the controller of this part, or else from the raid parent
				Part raidParentPart = raidEnablerI5Slot.getPart();
				Slot raidParentControllerSlot = raidParentPart != null ? raidParentPart.getController() : null;
				Part raidParentControllerPart = raidParentControllerSlot != null ? raidParentControllerSlot.getPart() : null;
				if (raidParentControllerSlot != null && raidParentControllerPart != null) {
				    partitionNum = resolvePartitionNumber(raidParentControllerPart, new HashSet<>());
				    lvtOs = resolveOS(raidParentControllerPart, raidParentControllerSlot.getName(), lvtTower);
				} else {
				    String[] raidEnablerParentSlotAndBkPIds = LPARConfigProperties.getProperties().getRaidEnablerParentSlot(this.toString());
				    if (raidEnablerParentSlotAndBkPIds != null) {
					Slot raidParentI5Slot = null;
					raidParentI5Slot = unit.getSlot(raidEnablerParentSlotAndBkPIds[0], raidEnablerParentSlotAndBkPIds[1]);
					if (raidParentI5Slot != null) {
					    Part parentPart = raidParentI5Slot.getPart();
					    partitionNum = resolvePartitionNumber(parentPart, new HashSet<>());
					    lvtOs = resolveOS(parentPart, raidEnablerParentSlotAndBkPIds[1], lvtTower);
					}
				    }
				}
			    } else {
				partitionNum = -98;
			    }
			}
			// addPart1 runs before the controller is added, and addPart2 runs after it.
			String consolidatedFeature = LPARValidater.addPart1(lvtConfig, partFeature, lvtOs);
			// If this part has a controller that has not been visited yet, the controller
			// is added first, in its own unit and tower.
			Slot attachedControllerSlot = part.getController();
			if (attachedControllerSlot != null && attachedControllerSlot != Slot.UNATTACHED_CONTROLLER) {
			    AbstractUnit controllerUnit = attachedControllerSlot.getBackplane().getUnit();
			    Tower controllerTower = getModelMapping().getLVTTower(controllerUnit);
			    if (visitedSlotMap.get(attachedControllerSlot) == null) {
				// We need the LVT name of the controller slot to add it.
				String controllerLVTName = null;
				PartSlot controllerLVTSlot = InsulationToLVTConverter.resolveLVTSlot(attachedControllerSlot, controllerTower);
				if (controllerLVTSlot != null) { 
				    controllerLVTName = controllerLVTSlot.getName();
				}
				// Recursively call this method to add in the controller.
				addParts(controllerLVTName, null, controllerUnit, lvtConfig,
					 controllerTower, messages,
					 visitedSlotMap, deferredSlotMap,
					 false, false);
			    }
			}

			// If the controller has a slot, the part is reported, marked visited and skipped. A
			// single-slot call returns here.
			if (partitionNum == -16310) {
			    Slot tempSlot = part.getController();
			    String messageTxt = "";
			    if (tempSlot != null) {
				String description = new StringBuffer().append("Controller in ").
				    append(tempSlot.getBackplane()).append("-").append(tempSlot.getName()).
				    append(" is not assigned to a partition.").
				    toString();
				addFailureMessage(messages, description, part);
				visitedSlotMap.put(slot, slot);
				if (foundStartingPoint) {
				    return;
				}
				continue;
			    }
			}
			try {
			    String controllingIOA = null;
			    // The result is either a ControllingIOA or a String, and both are passed on as a
			    // String.
			    Object controllingIOAToUse = getControllingIOAToUse(lvtConfig, lvtTower, lvtSlot, slot, attachedControllerSlot, messages);
			    if (controllingIOAToUse instanceof ControllingIOA) {
				ControllingIOA ioa = (ControllingIOA) controllingIOAToUse;
				if (ioa != null) {
				    controllingIOA = ioa.toString();
				}
			    } else {
				controllingIOA = (String) controllingIOAToUse;
			    }
			    ConfigException ce = LPARValidater.addPart2(lvtConfig, lvtTower,
									partFeature, consolidatedFeature, lvtOs,
									lvtSlot, lvtConfig,
									partitionNum,
									part.getName(), 
									controllingIOA);
			    if (ce != null) {
				// A 2847 warning is dropped if one of the required features is present
				// on this backplane and assigned to a partition.
				boolean requiredPartPresent = false;
				// The required features are the space-separated words after the last colon of the
				// message. Only parts on this backplane's slot list that have a partition other
				// than -16309 count.
				if (ce.getMessage().startsWith("The 2847 added requires that you also")) {
				    String[] requiredFeatures = ce.getMessage().substring(ce.getMessage().lastIndexOf(":")+1).trim().split(" ");
				    for(int r=0;!requiredPartPresent && r<slots.size();r++) {
					Part otherPart = slots.get(r).getPart();
					if (otherPart != null) {
					    String fname = otherPart.getFeature();
					    for(int f=0;!requiredPartPresent && f<requiredFeatures.length;f++) {
						if (fname.equals(requiredFeatures[f]) &&
						    resolvePartitionNumber(otherPart, new HashSet<>()) != -16309) {
						    requiredPartPresent = true;
						}
					    }
					}
				    }
				}
				if (!requiredPartPresent) {
				    ValidationMessage vm = ValidationMessage.createHardwareWarningMessage(ce.getMessage(), part);
				    if (!messages.contains(vm)) {
					messages.add(vm);
				    }
				}
			    }
			    SlotGroup lvtSlotGroup = lvtTower.getSlotGroup(lvtTower.getSlotGroupIndex(lvtSlotName, currentBackplaneName));
			    com.ibm.as400.itsc.lparvalidater.lparconfig.Part assignedPart = lvtSlotGroup.getSlot(lvtSlotGroup.getSlotIndex(lvtSlotName)).getAssignedPart();
			    if (assignedPart != null) {
				// Parts with the INVENTORY_ORDER status count as 0 existing, and all others as 1.
				assignedPart.setNumExisting(!"INVENTORY_ORDER".equals(part.getInventoryStatus()) ? 1 : 0);
				InsulationToLVTConverter.copyAllPortSettings(part, assignedPart);
			    }
			    visitedSlotMap.put(slot, slot);
			} catch (NullPointerException npe) {
			    addFailureMessage(messages,
					      "Internal error occurred while validating slot "
					      + slot.getBackplane().getName() + "-" + slot.getName()
					      + ". The part in that slot probably requires a valid controller.",
					      this);
			    deferredSlotMap.put(slot, slot);
			}

			alreadyRecovering = false; // We managed to get to the end of this part add.
			// A successful add clears the recovery flag, so the next failing slot may start its
			// own recovery.
			if (!foundStartingPoint) {
			    continue;
			}
			return;
		    } catch (ConfigException ce) {
			// Once a recovery has been tried for this frame, a second failure is only reported and
			// deferred and no new recovery starts, so a slot whose prerequisite does not help
			// cannot recurse or loop forever.
			if (alreadyRecovering) {
			    addFailureMessage(messages, ce, part, slot);
			    deferredSlotMap.put(slot, slot);
			} else if (ce.getMessage().startsWith("You must add an IOP before")) {
			    // Two special cases are handled here. The first: if this slot is
			    // the RAID enabler and the embedded disk IOP has not been added yet,
			    // add that IOP first.  The second: if the slot group has a first
			    // slot other than this one, add that card first.
			    boolean recovered = false;
			    String os = this.toString();
			    String[] raidEnablerSlotAndBackplaneIds = LPARConfigProperties.getProperties().getRaidEnablerSlot(os);
			    String[] i5EmbeddedDiskSlotAndBackplaneIds = LPARConfigProperties.getProperties().getI5EmbeddedDiskIOA(os);
			    Slot raidEnablerI5Slot = null;
			    if (raidEnablerSlotAndBackplaneIds != null &&
				i5EmbeddedDiskSlotAndBackplaneIds != null) {
				raidEnablerI5Slot = unit.getSlot(raidEnablerSlotAndBackplaneIds[0], raidEnablerSlotAndBackplaneIds[1]);
				// The embedded disk IOP is always looked up on backplane P1.
				Slot disk_controlling_iop_slot = unit.getSlot("P1", i5EmbeddedDiskSlotAndBackplaneIds[0]);
				if (raidEnablerI5Slot != null && disk_controlling_iop_slot != null &&
				    slot == raidEnablerI5Slot &&
				    visitedSlotMap.get(disk_controlling_iop_slot) == null &&
				    deferredSlotMap.get(disk_controlling_iop_slot) == null) {
				    // OK, we know that we have a raid controller waiting to be added
				    // and an integrated IOP that controls our disk.
				    // Let's add the iop now.
				    recovered = true;
				    addParts(null, disk_controlling_iop_slot, unit, lvtConfig,
					     lvtTower, messages, visitedSlotMap, deferredSlotMap,
					     true, addDrives);
				    alreadyRecovering = true;
				    // Setting s to sIndex-1 makes the loop's s++ land on this same slot again, so
				    // the failed part is retried once its prerequisite has been added by the
				    // recursive call above.
				    s=sIndex-1;
				}
			    }
			    // This covers a slot group whose first slot is another card that is not added yet:
			    // that card is added first.
			    if (!recovered && slot != raidEnablerI5Slot) {
				SlotGroup lvtSlotGroup = lvtTower.getSlotGroup(lvtTower.getSlotGroupIndex(lvtSlotName, currentBackplaneName));
				int lvtSlotIndex = lvtSlotGroup.getSlotIndex(lvtSlotName);
				int singleIOPIndex = lvtSlotGroup.getFirstSlotIndex();
				if (singleIOPIndex >= 0 && singleIOPIndex != lvtSlotIndex) {
				    Slot single_ziop_i5_slot = resolveILayerSlot(lvtSlotGroup.getSlot(singleIOPIndex));
				    if (single_ziop_i5_slot != null &&
					visitedSlotMap.get(single_ziop_i5_slot) == null &&
					deferredSlotMap.get(single_ziop_i5_slot) == null) {
					recovered = true;
					addParts(null, single_ziop_i5_slot, unit, lvtConfig,
						 lvtTower, messages, visitedSlotMap, deferredSlotMap,
						 true, addDrives);
					alreadyRecovering = true;
					s=sIndex-1;
				    }
				}
			    }
			    if (!recovered) {
				addFailureMessage(messages, ce, part, slot);
				deferredSlotMap.put(slot, slot);
			    }			
			} else if (ce.getMessage().indexOf("requires one of the following:") >= 0) {
			    String[] requiredFeatures = ce.getMessage().substring(ce.getMessage().lastIndexOf(":")+1).trim().split(" ");

			    // We need to find one of the required features that has not been added yet
			    boolean requiredFeatureFound = false;
			    Slot requiredIOPSlot = null;
			    // The search looks only at this backplane's slots that are neither visited nor
			    // deferred, and takes the first one whose feature is listed and which has a
			    // partition other than -16309.
			    for(int r=0;!requiredFeatureFound && r<slots.size();r++) {
				Slot s_attempt = slots.get(r);
				if (deferredSlotMap.get(s_attempt) != null || 
				    visitedSlotMap.get(s_attempt) != null) { continue; }
				Part p_attempt = s_attempt.getPart();
				if (p_attempt == null) { continue; }
				// We have found a part that is not null, and has not yet been added.
				// Did it satisfy the requirements of this part?
				String fname = p_attempt.getFeature();
				for(int f = 0;!requiredFeatureFound && f<requiredFeatures.length;f++) {
				    if (fname.equals(requiredFeatures[f]) &&
					resolvePartitionNumber(p_attempt, new HashSet<>()) != -16309) {
					// The part exists, and is assigned to a valid partition.  Let's use this part.
					requiredIOPSlot = s_attempt;
					requiredFeatureFound = true;
				    }
				}
			    }
			    if (requiredIOPSlot == null) {
				addFailureMessage(messages, ce, part, slot);
				deferredSlotMap.put(slot, slot);
			    } else {
				// Let's add the IOP, then we can add this part.
				addParts(null, requiredIOPSlot, unit, lvtConfig,
					 lvtTower, messages, visitedSlotMap, deferredSlotMap,
					 true, addDrives);
				alreadyRecovering = true;
				s = sIndex-1;
			    }
			} else if (ce.getMessage().startsWith("Select a valid part to add")) {
			    if (!slot.isEmbedded()) {
				addFailureMessage(messages, ce, part, slot);
				deferredSlotMap.put(slot, slot);
			    }
			} else if (ce.getMessage().startsWith("Feature 4812 can only be added if slot")) {
			    // The prefix "Feature 4812 can only be added if slot" is 38 characters long, so
			    // the text after it starts with the slot name. The message must have a space after
			    // that name, because the name is cut at the first space.
			    String slotBackplaneName = ce.getMessage().substring(38).trim();
			    String iopSlotName = slotBackplaneName.substring(0, slotBackplaneName.indexOf(' ')).trim();
			    Slot iopI5Slot = findNewSlot(unit, iopSlotName);
			    if (iopI5Slot != null && iopI5Slot.getPart() != null) { 
				// We need to add the IOP card before
				addParts(null, iopI5Slot, unit, lvtConfig,
					 lvtTower, messages, visitedSlotMap, deferredSlotMap, 
					 true, addDrives);
				alreadyRecovering = true;
				s = sIndex-1;
			    } else {
				addFailureMessage(messages, ce, part, slot);
				deferredSlotMap.put(slot, slot);
			    }
			} else if ("This slot is occupied".equals(ce.getMessage())) {
			    // An occupied slot is deferred without any message.
			    deferredSlotMap.put(slot, slot);
			} else if (ce.getMessage().startsWith("You must add an IOP to slot ")) {
			    // The prefix "You must add an IOP to slot " is 28 characters long. For "You must
			    // add an IOP to slot C05 first", the slot name taken is "C05".
			    String slotBackplaneName = ce.getMessage().substring(28).trim();
			    String iopSlotName = slotBackplaneName.substring(0, slotBackplaneName.indexOf(' ')).trim();
			    Slot iopI5Slot = findNewSlot(unit, iopSlotName);
			    if (iopI5Slot != null && iopI5Slot.getPart() != null) { 
				// We need to add the IOP card before
				addParts(null, iopI5Slot, unit, lvtConfig,
					 lvtTower, messages, visitedSlotMap, deferredSlotMap, 
					 true, false);
				alreadyRecovering = true;
				s = sIndex-1;
			    } else {
				// We don't have that IOP.
				addFailureMessage(messages, ce, part, slot);
				deferredSlotMap.put(slot, slot);
			    }
			} else {
			    addFailureMessage(messages, ce, part, part);
			    deferredSlotMap.put(slot, slot);
			    // The part is reported and deferred, but it may still be forced into the
			    // configuration with the partition number resolved so far.
			    if (okayToForceAdd(part)) {
				int towerIndex = lvtConfig.getTowerIndex(lvtTower);
				int numExisting = !"INVENTORY_ORDER".equals(part.getInventoryStatus()) ? 1 : 0;
				lvtConfig.forcePartAdd(part.getFeature(),
						       null, 
						       null,
						       towerIndex,
						       lvtSlotName,
						       partitionNum,
						       numExisting);
			    }
			}
			// If no recovery was started, this slot is done.
			if (sIndex == s && (addDrives && isDrive || !addDrives && !isDrive)) {
			    visitedSlotMap.put(slot, slot);
			    if (startingLVTSlotName != null) {
				return;
			    }
			}
			continue;
		    }
		}
		// Embedded slot.
		Slot controllerSlot = part.getController();
		// An embedded part whose controller was deferred is deferred too.
		if (controllerSlot != null && deferredSlotMap.get(controllerSlot) != null) {
		    deferredSlotMap.put(slot, slot);
		    if (foundStartingPoint) {
			return;
		    }
		} else {
		    // The partition is changed only for parts that have a partition, a switch setting or a
		    // controller. Assigned parts that are disabled are only marked visited.
		    if (part.getPartition() != null || part.getSwitchable() != null
			|| part.getController() != null) {
			int towerIndex = lvtConfig.getTowerIndex(lvtTower);
			int slotGroupIndex = lvtTower.getSlotGroupIndex(lvtSlotName, currentBackplaneName);
			int partitionNum = resolvePartitionNumber(part, new HashSet<>());
			com.ibm.as400.itsc.lparvalidater.lparconfig.Part assignedPart = lvtSlot.getAssignedPart();
			if (assignedPart != null && assignedPart.isDisabled()) {
			    visitedSlotMap.put(slot, slot);
			    if (foundStartingPoint) {
				return;
			    }
			    continue;
			}
			String lvtName = unit.getLVTName();
			if (LPARConfigProperties.getProperties().isAixLinuxEmbeddedIOA(slot.getName(), lvtName)
			    || part.getName().indexOf("AIX/Linux") >= 0) {
			    // AIX/Linux embedded IOAs assigned to an i5/OS partition are skipped.
			    Partition partition = part.getPartition();
			    // AIX/Linux embedded IOAs that are assigned to an i5/OS partition are marked
			    // visited and left unchanged.
			    if (partition != null && partition != PartitionImpl.UNASSIGNED_PARTITION
				&& "i5/OS".equals(partition.getOperatingSystem().getType())) {
				visitedSlotMap.put(slot, slot);
				if (foundStartingPoint) {
				    return;
				}
				continue;
			    }
			}
			try {
			    // For changePartition, "no valid partition" is given as 0.
			    if (partitionNum == -16309) {
				partitionNum = 0;
			    }
			    ConfigException ce = lvtConfig.changePartition(towerIndex, slotGroupIndex,
									   partitionNum, lvtSlotName);
			    if (ce != null) {
				ValidationMessage vm = ValidationMessage.createHardwareWarningMessage(ce.getMessage(), this);
				if (!messages.contains(vm)) {
				    messages.add(vm);
				}
			    }
			} catch (ConfigException ce) {
			    addFailureMessage(messages, ce, part, slot);
			}
		    }
		    // The port settings and the existing count are copied for every embedded slot that
		    // reaches this point, whether or not its partition was changed.
		    com.ibm.as400.itsc.lparvalidater.lparconfig.Part assignedPart = lvtSlot.getAssignedPart();
		    InsulationToLVTConverter.copyAllPortSettings(part, assignedPart);
		    assignedPart.setNumExisting(!"INVENTORY_ORDER".equals(part.getInventoryStatus()) ? 1 : 0);
		    visitedSlotMap.put(slot, slot);
		    if (foundStartingPoint) {
			return;
		    }
		}
	    }
	}
	if (c04Slots != null) {
	    for(int c=0;c<c04Slots.size();c++) {
		// The current recovery flag is passed on, so a C04 added during a recovery does not start
		// a recovery of its own.
		addParts(null, (Slot)c04Slots.get(c), unit, lvtConfig,
			 lvtTower, messages, visitedSlotMap, deferredSlotMap,
			 alreadyRecovering, addDrives);
	    }
	}
    }

}

package com.ibm.spt.insulation.p5.impl;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.ExpansionUnitSetter;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.PartSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.SlotSetter;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of a P5System.
 */

public class P5SystemImpl extends AbstractSystem implements P5SystemSetter {

	/**
	 * Supplies properties, available parts and expansion unit catalogs; used without a null check.
	 */
	private DataSource data_;

	/* Unit group whose default parts are being created while the LVT model is rebuilt */
	private UnitGroup individualUnitGroupSaveDefaultParts_ = null;

	/**
	 * Number of 5074/5094 units, refreshed by validateExplicit and compared before and after it in
	 * getExpansionUnitErrorMessages.
	 */
	private int num5074or5094_ = 0;

	/**
	 * Number of 5088 units, refreshed by validateExplicit.
	 */
	private int num5088_ = 0;

	@Override
	public List<UnitGroup> getInvalidExpansionUnitGroups(boolean removableOnly, Partition partition) {
		
		List<UnitGroup> invalidUnitGroups = new LinkedList<UnitGroup>();
		
		/* Determine whether partitions of either operating system kind exist, ignoring the given partition */
    	List<Partition> partitions = getPartitions();           
    	// Each flag stays true only while no other partition of that kind has been seen. Any type
    	// other than "i5/OS" counts toward the AIX flag. The loop stops once both flags are false.
    	boolean aixPartitionsExist = true;
    	boolean i5osPartitionsExist = true;
    	for (int i=0; partitions != null && i < partitions.size() && (aixPartitionsExist || i5osPartitionsExist); i++) {
    		Partition part = partitions.get(i);
    		// Only partitions other than the given one are counted, so the given partition can be
    		// treated as already gone.
    		if (partition == part) continue;
    		
    		OperatingSystem os = part.getOperatingSystem();
    		if (os == null) continue;
    		
    		if (os.getType() == "i5/OS") {
    			i5osPartitionsExist = false;
    		}
    		else {
    			aixPartitionsExist = false;
    		}
    	}
    	
    	if (aixPartitionsExist || i5osPartitionsExist) {

    		List<UnitGroup> expUnitGroups = getExpansionUnitGroups();
    		if (expUnitGroups != null) {
    		
		        LPARConfigProperties props = data_.getProperties();
		        // Walks backwards, so the result lists groups in reverse of their installed order.
		        for (int in2=expUnitGroups.size() - 1; in2 >= 0; in2--) {
		            UnitGroup grp = expUnitGroups.get(in2);
		            
		        	String lvtName = grp.getLVTName();
		        	
		        	// With no other i5/OS partition left, towers running i5/OS are reported. With
		        	// no other partition of the other kind left, AIX towers are reported. When
		        	// removableOnly is true, non-removable groups are never reported.
		        	if ((! removableOnly || grp.isRemovable())&& 
		        		( (i5osPartitionsExist && props.isExpTowerRunningi5OSforPSeries(lvtName)) || 
						  (aixPartitionsExist && props.isAIXExpansionTower(lvtName))
						)) {
		        		invalidUnitGroups.add(grp);
		        	}
		        }
    		}
    	}	       	
        
        return invalidUnitGroups;
	}
	
	/**
	 * Reports only removable groups, and no partition is excluded from the count.
	 */
	private List<UnitGroup> getInvalidExpansionUnitGroups() {
		return getInvalidExpansionUnitGroups(true, null);
	}	
	
	@Override
	public List<Slot> getSlotsOwnedByPartition(Partition partition, boolean includeEmbeddedSlots) {
		
		if (partition == null) return new LinkedList<Slot>();
		
    	List<Partition> partitionList = getPartitions();

    	// Membership is by identity, so an equal but distinct partition object yields an empty
    	// list.
    	boolean found = false;
    	for (int i=0; found == false && partitionList != null && i < partitionList.size(); i++) {
    		if (partition == partitionList.get(i)) {
    			found = true;
    		}
    	}

    	if (found == false) return new LinkedList<Slot>();

		// Entries may be null and are skipped.
		List[] unitLists = getUnitLists();
        
		List<Slot> slotList = new LinkedList<Slot>();

        for (int i=0; i < unitLists.length; i++) {
            List unitList = unitLists[i];
            for (int j=0; unitList != null && j < unitList.size(); j++) {
                Unit unit = (Unit) unitList.get(j);
                List<Backplane> bps = unit.getBackplanes();
                for (int k=0; k < bps.size(); k++) {
                    Backplane bp = bps.get(k);
                    List<Slot> slots = bp.getSlots();
                    for (int m=0; m < slots.size(); m++) {
                        Slot slot = slots.get(m);

                        /* Skip embedded slots */
                		if (! includeEmbeddedSlots && slot.isEmbedded()) continue;
                		
                		/* Does the slot belong to the partition? */
                		if (partition.equals(findOwningPartition(slot))) {
                			slotList.add(slot);
                		}
                		
                		/* An HEA part with exactly one valid partition also counts its slot */
                		Part part = slot.getPart();
                		// This check is independent of ownership, so a slot can be added twice
                		// when it is also owned.
                		if (part != null && part.isHEA()) {
                    		List<Partition> validPartitions = getValidPartitionsForHEA(part);
                    		if (validPartitions.size() == 1) {
                    			slotList.add(slot);
                    		}                		
                		}
                    }
                }
            }
        }        
        return slotList;
	}	
	

    @Override
    @Deprecated
    public void removeExpansionUnitGroup2(List<UnitGroup> grpsToBeRemoved) {
    	
    	if (grpsToBeRemoved == null) return;
    	
    	// The groups are taken out of this list before their slot relationships are cleared.
    	List installedUnitGroups = getExpansionUnitGroups();
        if (installedUnitGroups == null) return;
        
        // All or nothing: if any requested group is not installed, nothing is changed.
        if (! installedUnitGroups.containsAll(grpsToBeRemoved)) return;

        /* Remove the groups from the list */ 
        installedUnitGroups.removeAll(grpsToBeRemoved);    

        for (UnitGroup grp : grpsToBeRemoved) {

	        // Each group gets its own set, so only parts controlled from this group's slots are
	        // removed in the scan below.
	        Set<Slot> slotsToRemove = new HashSet<Slot>();
	
	        /* For each slot in the removable unit group, remove the relationships between the slot and anything
	         * outside of the removable unit group 
	         */
	        List units1 = grp.getUnits();
	        for (int m = 0; m < units1.size(); m++) {
	            Unit u1 = (Unit) units1.get(m);
	            List<Backplane> bps1 = u1.getBackplanes();
	            for (int n = 0; n < bps1.size(); n++) {
	                Backplane bp1 = bps1.get(n);
	                List<Slot> slots1 = bp1.getSlots();
	                for (int x = 0; x < slots1.size(); x++) {
	                    Slot slot1 = slots1.get(x);
	                    ((SlotSetter)slot1).removeVIOSEntityReferences(false);
	                    ((SlotSetter)slot1).removeFromAllPairedRelationships();
	                    
	                    slotsToRemove.add(slot1);
	                }
	            }
	        }
	
	        /* Now look for placed parts in the system whose controller is one of the slots found above
	         * and remove them.
	         */
	        Unit[] existingUnits = getUnits();
	        
	        for (Unit unit : existingUnits) {
	                List<Backplane> bps2 = unit.getBackplanes();
	                for (int p = 0; p < bps2.size(); p++) {
	                    Backplane bp2 = bps2.get(p);
	                    List<Slot> slots2 = bp2.getSlots();
	                    for (int q = 0; q < slots2.size(); q++) {
	                        Slot slot2 = slots2.get(q);
	                        Part part2 = slot2.getPart();            	
	                        if (part2 == null) continue;
	                        
	                        Slot controller = part2.getController();
	                        // Lookup uses the slots' equals and hashCode.
	                        if (controller != null && slotsToRemove.contains(controller)) {
	                        	
	                        	/* A part controlled from a slot of the removed group is removed as well */
	                        	removePart(slot2, false);
	                        	// Removing a part can leave the unit's load source and consoles
	                        	// stale, so they are reset for that unit.
	                        	invalidateUnitLoadSourceAndConsoles(unit);
	                        	
	                            /* If the unit is shared, unshare it */
	                            if (unit instanceof ExpansionUnit) {
	                                ExpansionUnit exUnit = (ExpansionUnit) unit;
	                                if (exUnit.isShared()) {
	                                    ((ExpansionUnitSetter)exUnit).unshare();
	                                }
	                            }
	                        }
	                    }
	                }
	        }
        }
    }
    
    @Override
    @Deprecated
    public void removeExpansionUnitGroup2(UnitGroup grpToBeRemoved) {
    	// Wraps the single group so the same all-or-nothing rule applies.
    	List<UnitGroup> list = new ArrayList<UnitGroup>();
    	list.add(grpToBeRemoved);
    	removeExpansionUnitGroup2(list);
    }


    @Override
    public List<ValidationMessage> getExpansionUnitErrorMessages() {

    	List<UnitGroup> expUnitGroups = getExpansionUnitGroups();
    	if (expUnitGroups == null || expUnitGroups.isEmpty()) return null;
    	
    	List<ValidationMessage> allMessages = null;
    	
    	/* fyi; the validateExplicit() will refresh the num5074or5094_ and num5088_ values */
    	int orig5074or5094ValueStart = num5074or5094_;
    	// validateExplicit updates both counters, so the values read before and after this call
    	// differ. For example, a start of 3 and an end of 2 for 5074/5094, with 4 units of 5088,
    	// triggers the replacement.
    	List<ValidationMessage> messages = validateExplicit();
    	int orig5158ValueEnd = num5088_;
    	int new5074or5094ValueEnd = num5074or5094_;
    	
    	boolean updateMessages5074or5094 = false;

    	/* Special note for 5074/5094/5088 rules:
    	 * When the number of 5074/5094 units dropped and more 5088 units than 5074/5094
    	 * units remain, the first message asking to add a 5074 or 5094 is replaced by
    	 * one asking to remove a 5088.
    	 */
    	if (new5074or5094ValueEnd < orig5074or5094ValueStart && orig5158ValueEnd > new5074or5094ValueEnd) {
    		updateMessages5074or5094 = true;
    	}
    	
    	for (int i=0; i < messages.size(); i++) {
    		ValidationMessage msg = messages.get(i);
    		String text = msg.getText();
    		if (msg.getCategory() == "FAILED_OPERATION") {
    			if (allMessages == null) allMessages = new LinkedList<ValidationMessage>();
    			
    			/* Don't add the same message twice */
    			if (allMessages.contains(msg)) continue;

    			/* Special change for the 5074/5094 rule */
    			if (updateMessages5074or5094 && "Add a 5074 or 5094 expansion tower first.".equals(msg.getText())) {
    				ValidationMessage newMsg = new ValidationMessage(msg.getSeverity(), "Remove a 5088 tower first.", msg.getCategory(), msg.getSource());
    				newMsg.setPhase(msg.getPhase());
    				msg = newMsg;
    				// Only the first matching message is replaced; later ones keep their original
    				// text.
    				updateMessages5074or5094 = false;
    			}
    			
    			allMessages.add(msg);
    		}

    		/* Special case: messages involving RIO and InfiniBand loops are always added */
    		else if (text.equals(LPARValidaterErrorMessages.getErrorMessage("Tower.error.ExpansionsExceedRIOLoopsFromAdditionalFeatures")) ||
					text.equals(LPARValidaterErrorMessages.getErrorMessage("Tower.error.ExpansionsExceedRIOLoopsFromPartsList")) ||
					text.equals(LPARValidaterErrorMessages.getErrorMessage("Tower.error.ExpansionsExceedInfiniBandLoopsFromPartsList")) ||
					text.equals(LPARValidaterErrorMessages.getErrorMessage("Tower.error.ExpansionsExceedInfiniBandLoopsFromAdditionalFeatures"))) {

    			if (allMessages == null) allMessages = new LinkedList<ValidationMessage>();
    			allMessages.add(msg);    			
    		}
    	}
    	// Null both when no groups are installed and when no message qualifies; never an empty
    	// list.
    	return allMessages;
    }
    
    @Override
    public boolean createDefaultParts(UnitGroup grp) {
    	return createDefaultParts(grp, true);
    }
    
    @Override
    public boolean createDefaultPartsIncremental(UnitGroup grp) {
    	return createDefaultParts(grp, false);
    }
    
    private boolean createDefaultParts(UnitGroup grp, boolean fullLoad) {
    
    	if (grp == null) return false;
    	
    	boolean addTempGrp = false;
    	
    	// A group that is not installed is added only for the duration of this call. The list is
    	// fetched again so the finally block removes the group from the list that holds it.
    	List expUnitGroups = getExpansionUnitGroups();
    	if (expUnitGroups == null || ! expUnitGroups.contains(grp)) {
    		addExpansionUnitGroup(grp);
    		addTempGrp = true;
    		expUnitGroups = getExpansionUnitGroups();
    	}
    	
    	boolean valid = true;

    	try {
    	
    	/* Rebuild the model.  This ensures that we have an accurate mapping between
    	 * the insulation model and the LVT model.
    	 */
    	if (fullLoad) {
    		// Read while buildLVTModel runs; the finally block clears it even if the build throws.
    		individualUnitGroupSaveDefaultParts_ = grp;
    		
    		try {
	    		/* Clear the shared systems mapping so that it is rebuilt with the model */
	    		clearSharedSystemsModelMapping();
	    		
	    		buildLVTModel(true);
    		}
    		finally {
    			individualUnitGroupSaveDefaultParts_ = null;
    		}
    	}
    	
        List units = grp.getUnits();
        
		List<Partition> parts = getPartitions();
		// Returns false without placing parts, but the finally block still removes a temporary
		// group.
		if (parts == null || parts.isEmpty()) {
			return false;
		}
       
	    /* Slots that received a part */
		Map processedSlots = new Hashtable();
		
        for (int i=0; i < units.size(); i++) {
            ExpansionUnit eu = (ExpansionUnit) units.get(i);
            
            /* Find the LVT tower mapped to the expansion unit */
            Tower lvtTower = getModelMapping().getLVTTower(eu);
            // Slots already filled for earlier units keep their parts when this returns false.
            if (lvtTower == null) return false;

            int mcmCount = lvtTower.getNumSlotGroups();
            for (int x=0; x < mcmCount; x++) {
            	SlotGroup grp2 = lvtTower.getSlotGroup(x);
            	
            	// A supporting IOA takes precedence over the IOP as the parent. A controller slot
            	// is resolved only when the parent's containing slot has a part.
            	Object parentIOA = grp2.getSupportingIOA();
            	if (parentIOA == null) parentIOA = grp2.getIOP();
            	
            	Slot controllerSlot = null;
            	if (parentIOA != null) {
            		PCICard pciCard = (PCICard) parentIOA;
            		PartSlot pSlot = pciCard.getContainingSlot();
            		com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = pSlot.getAssignedPart();
            		
            		if (part != null) {
            			controllerSlot = resolveILayerSlot(pSlot);
            		}
            	}
            	
            	int numSlots = grp2.getNumSlots();
                for (int j = 0; j < numSlots; j++) {
                    PartSlot pSlot = grp2.getSlot(j);
                    com.ibm.as400.itsc.lparvalidater.lparconfig.Part origConfigPart = pSlot.getAssignedPart(); 
                    if (origConfigPart == null) continue;

                    /* Any slot involved with part in LVT will have a mapping to a slot in the insulation
                     * model
                     */
                    Slot iSlot = resolveILayerSlot(pSlot);

                    Part iPart = null;
                    
                    String feature = origConfigPart.getName();
                    
					/* Embedded slots get an embedded part */
            		if (iSlot != null && iSlot.isEmbedded()) {
            			AbstractUnit unit2 = iSlot.getBackplane().getUnit();
            			String type = unit2.getType();
            			String model = unit2.getModel();
            			String location = iSlot.getName();
            			String productId = unit2.getFeature();
            			
            			// When the unit reports neither type nor model, certain product ids fall
            			// back to a fixed type and model.
            			if (type == null && model == null) {
            				if ("7209".equals(productId) || "7210".equals(productId)) {
            					type = "9118";
            					model = "575";
            				}
            			}
            			
            			if (type == null && model == null) {
            				if ("6319".equals(productId) || "6399".equals(productId)) {
            					type = "9125";
            					model = "F2A";
            				}
            			}            			
            			
                    	iPart = PartImpl.createEmbeddedPart(feature, origConfigPart.getDescription(), type, model, location);
                    	assignOSToEmbeddedPart(iSlot, unit2, (PartSetter) iPart, false);
            		}
            		else {
                        OperatingSystem iOS = getPrimaryOperatingSystem();
                        UnitGroup sysUG = getSystemUnitGroup();
                        ProcessorFeature pf = getProcessorFeature();
                        
                        // Each operating system is searched once. The first available part whose
                        // feature matches wins.
                        Map partChecks = new Hashtable();
            			for (int y=0; iPart == null && y < parts.size(); y++) {
            				Partition part = (Partition) parts.get(y);
            				
        					OperatingSystem os = part.getOperatingSystem();
        					
        					/* Don't check the same operating system twice */
        					if (partChecks.get(os) != null) continue;
        					partChecks.put(os, os);
        					
        					List availableParts = data_.getAvailableParts(this, eu, os, sysUG, pf, iOS, feature);
        					for (int z=0; iPart == null && z < availableParts.size(); z++) {
        						Part p = (Part) availableParts.get(z);
        						if (p.getFeature().equals(feature)) {
        							iPart = p;
        						}
        					}
            			}
            		}
            		
            		// The slot stays without a part and the result becomes false, but the
            		// remaining slots are still processed.
            		if (iPart == null || iSlot == null) {
            			valid = false;
            			continue;
            		}
                                        
                	((SlotSetter)iSlot).setPart(iPart);
                	processedSlots.put(iSlot, iSlot);
                	
                	/*
                	 * A part whose controller is another slot is attached to that controller;
                	 * otherwise it gets the first valid partition or switchable.
                	 */
                	if (controllerSlot == null || controllerSlot.equals(iSlot)) {
    					Partition defaultPartition = null;;
                		List vpList = getValidPartitions(iSlot);
                		if (vpList != null && ! vpList.isEmpty()) {
                			// The first valid partition becomes the default, and the matching LVT
                			// slot group is given the same partition.
                			defaultPartition = (Partition) vpList.get(0);
                		}
                		
	                	if (defaultPartition != null) {
	                		
	                		((PartSetter)iPart).setPartition(defaultPartition);
	                		
	                		SlotGroup slotGroup;
	                		slotGroup = InsulationToLVTConverter.resolveLVTSlotGroup(iPart.getSlot(), lvtTower);
	                		if (slotGroup != null) {
	                			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition = InsulationToLVTConverter.resolvePartition(defaultPartition);
	                			if (lvtPartition != null) {
	                				slotGroup.setAssignedPartition(getLPARConfig().getPartitionNum(lvtPartition));
	                			}
	                		}
	                	}
	                	else {
			        		List vsList = getValidSwitchables(iSlot);
			        		if (vsList != null && ! vsList.isEmpty()) {
			        			((PartSetter)iPart).setSwitchable((Switchable) vsList.get(0));
			        		}
			        		else {
			        			// A disabled slot with neither partition nor switchable does not
			        			// make the result invalid.
			        			if (iSlot.isEnabled()) {
			        				valid = false;
			        			}
			        		}
	                	}
                	}
                	else {
                		((PartSetter)iPart).setController(controllerSlot);
                	}
                }
            }
        }

        /*
		 * Validity check for expansion unit groups as a whole. A placed part whose
		 * controller chain ends in a slot without a part, or in a part that is not
		 * assigned to anything, is removed again.
		 */
		Iterator iter = processedSlots.keySet().iterator();
		while (iter.hasNext()) {
			Slot slot = (Slot) iter.next();
			
			/*
			 * Make sure no controller involved. Or if the controller does have
			 * part, make sure one of the controller's controllers have a part
			 */
			Slot controllerSlot = slot.getPart().getController();
			boolean missing = false;
			while (controllerSlot != null && missing == false) {
				Part controllerPart = controllerSlot.getPart();
				
				/* If controller doesn't have a part, slot has to be removed */
				if (controllerPart == null) {
					missing = true;
				}
				else {
					controllerSlot = controllerPart.getController();
					
					/*
					 * If the controller has a part, check to see if the parent has a
					 * part. If part is not associated with anything, then slot
					 * must be removed.
					 */
					if (controllerSlot == null
							&& controllerPart.getPartition() == null
							&& controllerPart.getSwitchable() == null) {
						missing = true;
					}
				}

			}
			if (missing) {
				((SlotSetter)slot).setPart(null);
				valid = false;
			}
		}
		return valid;
    	}
    	
    	/*
    	 * Remove the group again if it was added only for this call.
    	 */
    	finally {
    		if (addTempGrp) {
    			expUnitGroups.remove(grp);
    		}
    	}
    }

    @Override
    public boolean create595InitialExpansionUnits() {
    	// Only systems whose feature is "9406_595" get initial units. The unit labels depend on
    	// the system unit group's LVT name, and any other name returns false.
    	if (! "9406_595".equals(getFeature())) return false;
    	
    	UnitGroup systemUnitGroup = getSystemUnitGroup();
    	if (systemUnitGroup == null) return false;
    	
    	if ("9194".equals(systemUnitGroup.getLVTName())) {
    		return createInitialExpUnits(systemUnitGroup, "9194-1", null, true);
    	}
    	
    	if ("8294".equals(systemUnitGroup.getLVTName())) {
    		return createInitialExpUnits(systemUnitGroup, "8294.001-Bottom-1", "8294.002-Top-1", true);
    	}

    	return false;
    }
    
    @Override
    public boolean create590InitialExpansionUnits() {
    	if (! "9119_590".equals(getFeature()) && 
			! "9119_595".equals(getFeature()) &&
			! "9119_FHA".equals(getFeature()) &&
			! "9119_FHB".equals(getFeature())) return false;
    	
    	UnitGroup systemUnitGroup = getSystemUnitGroup();
    	if (systemUnitGroup == null) return false;
    	
    	String lvtName = systemUnitGroup.getLVTName();
    	
    	// Labels the single unit with the LVT name plus "-0"; for example, "X" becomes "X-0".
    	return createInitialExpUnits(systemUnitGroup, lvtName + "-0", null, false);
    }    
    
    private boolean createInitialExpUnits(UnitGroup sysUnitGroup, String unitLabel1, String unitLabel2, boolean permanentlyShared) {

    	UnitGroup initialExpUG = getExpansionUnitGroup(sysUnitGroup, permanentlyShared);
    	if (initialExpUG == null) return false;
    	
    	// The matched available group must hold at least one unit; its first unit is the template
    	// that is copied.
    	Unit template = (Unit) initialExpUG.getUnits().get(0);
    	
    	boolean removable = true;
    	// Permanently shared initial units form a group that cannot be removed.
    	if (permanentlyShared) {
    		removable = false;
    	}

    	/*
    	 * Create new expansion group with new units but do not add to system just
    	 * yet
    	 */
        List unitList = new ArrayList();
        UnitGroup ug = ILayerFactory.createUnitGroupImpl(this, null, null,
                sysUnitGroup.getFeature(), sysUnitGroup.getDescription(),
                unitList, false, removable, sysUnitGroup.isAvailableForInitialOrder());
                
        /*
		 * copy the initial unit group's template unit and add it to the new group
		 */
        AbstractUnit u1 = (AbstractUnit) template.copy();
        u1.setUnitGroup(ug);
        unitList.add(u1);
        u1.setLabel(unitLabel1);
        u1.setUserDefinedName(unitLabel1);
        
        // A second unit is created only when a second label is given.
        if (unitLabel2 != null) {
	        AbstractUnit u2 = (AbstractUnit) template.copy();
	        u2.setUnitGroup(ug);
	        unitList.add(u2);
	        u2.setLabel(unitLabel2);
	        u2.setUserDefinedName(unitLabel2);
        }
        
        
        /* The new unit group comes first, followed by the removable expansion
         * unit groups already installed.
         */
        List newUnitGroupsList = new ArrayList();
        newUnitGroupsList.add(ug);
        List expansionUnitGroups = getExpansionUnitGroups();
		// Only removable groups already installed are kept after the new group.
		for (int i = 0; expansionUnitGroups != null && i < expansionUnitGroups.size(); i++) {
			UnitGroup tempUG = (UnitGroup) expansionUnitGroups.get(i);
			if (tempUG.isRemovable()) {
				newUnitGroupsList.add(tempUG);
			}
		}

        // Replaces the whole installed list: the new group comes first, and previously installed
        // non-removable groups are dropped.
        setExpansionUnitGroups(newUnitGroupsList);
        
        return true;
    }
   
	private UnitGroup createDefaultExpUnit(UnitGroup sysUnitGroup, String unitLabel1, int unitToLabelNum) {

    	UnitGroup initialExpUG = getExpansionUnitGroup(sysUnitGroup, unitLabel1);
    	if (initialExpUG == null) return null;
    	
    	Unit template = (Unit) initialExpUG.getUnits().get(0);

    	/*
    	 * Create new expansion group with new units but do not add to system just
    	 * yet
    	 */
        List unitList = new ArrayList();
        // The group is created non-removable, so a later call of this method or
        // createInitialExpUnits drops it from the installed list.
        UnitGroup ug = ILayerFactory.createUnitGroupImpl(this, null, null,
        		unitLabel1, initialExpUG.getDescription(),
                unitList, true, false, initialExpUG.isAvailableForInitialOrder());
                
        /*
		 * copy the expansion unit group's template unit and add it to the new group
		 */
        AbstractUnit u1 = (AbstractUnit) template.copy();
        u1.setUnitGroup(ug);
        unitList.add(u1);
		// For example, "5088" with 3 gives the label "5088-3".
		String label = unitLabel1 + "-" + unitToLabelNum;  //$NON-NLS-1$
        u1.setLabel(label);
        u1.setUserDefinedName(label);
        
        /* The new unit group comes first, followed by the removable expansion
         * unit groups already installed.
         */
        List newUnitGroupsList = new ArrayList();
        newUnitGroupsList.add(ug);
        List expansionUnitGroups = getExpansionUnitGroups();
		for (int i = 0; expansionUnitGroups != null && i < expansionUnitGroups.size(); i++) {
			UnitGroup tempUG = (UnitGroup) expansionUnitGroups.get(i);
			if (tempUG.isRemovable()) {
				newUnitGroupsList.add(tempUG);
			}
		}

        // Replaces the installed list; any non-removable group installed before is dropped.
        setExpansionUnitGroups(newUnitGroupsList);
        
        return ug;
    }

    
    private UnitGroup getExpansionUnitGroup(UnitGroup sysUnitGroup, boolean permanentlyShared) {

    	ProcessorFeature pf = getProcessorFeature();
    	// Without a processor feature no catalog lookup is made and null is returned.
    	if (pf == null) return null;
    	
    	String requestedFeature = sysUnitGroup.getLVTName();
    	
    	List expansionList = data_.getAvailableExpansionUnitGroups(this, sysUnitGroup, pf, permanentlyShared);
    	
    	UnitGroup initialExpUG = null;
    	
    	/* Spot the expansion unit by name */
    	for (int i = 0; initialExpUG == null && i < expansionList.size(); i++) {
    		UnitGroup ug = (UnitGroup) expansionList.get(i);
    		if (ug.getLVTName().equals(requestedFeature)) {
    			initialExpUG = ug;
    		}
    	}
    	return initialExpUG;
    }

    private UnitGroup getExpansionUnitGroup(UnitGroup sysUnitGroup, String expUnitLVTFeature) {

    	ProcessorFeature pf = getProcessorFeature();
    	if (pf == null) return null;
    	
    	List expansionList = data_.getAvailableExpansionUnitGroups(this, sysUnitGroup, pf, false);
    	
    	UnitGroup expUnitGroup = null;
    	
    	/* Spot the expansion unit by name */
    	for (int i = 0; expUnitGroup == null && i < expansionList.size(); i++) {
    		UnitGroup ug = (UnitGroup) expansionList.get(i);
    		if (ug.getLVTName().equals(expUnitLVTFeature)) {
    			expUnitGroup = ug;
    		}
    	}
    	return expUnitGroup;
    }    
}

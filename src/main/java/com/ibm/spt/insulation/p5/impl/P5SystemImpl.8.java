package com.ibm.spt.insulation.p5.impl;
import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerGroup;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.p5.AdditionalFeatureUtilities;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.ExpansionUnitComparatorForLVTRebuild;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.ModelCache;
import com.ibm.spt.insulation.p5.ModelCacheImpl;
import com.ibm.spt.insulation.p5.ModelMapping;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.PackageFeature;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The concrete class that provides support for iSeries systems in the insulation
 * package model.
 */
public class P5SystemImpl extends AbstractSystem implements P5SystemSetter {

    /**
     * Unit groups whose default parts are kept. While this list holds anything,
     * removeDefaultExpansionUnitsFromLVT removes no tower. A system unit group listed here skips
     * the part rebuild in addPartsToSystemUnits. An expansion unit whose group is listed gets no
     * tower in addExpansionTower.
     */
    private List<UnitGroup>        saveDefaultParts_     = new ArrayList<UnitGroup>();
    /**
     * Number of expansion unit groups whose LVT name is 5074 or 5094. It is recomputed by
     * setExpansionUnitCounts on every buildExpansionTowers call and read by addUnitGroups to
     * decide when a 5088 may be added.
     */
    private int                    num5074or5094_    = 0;
    /**
     * Number of expansion unit groups whose LVT name is 5088, recomputed together with
     * num5074or5094_.
     */
    private int                    num5088_          = 0;

    /**
     * Clears the model mapping of every system returned by generateSharedSystemsList, so
     * unit-to-tower links must be rebuilt for all of them afterwards.
     */
    protected void clearSharedSystemsModelMapping() {
    	List<P5System> sharedSystems = (List<P5System>) generateSharedSystemsList();
    	for( int p5Idx = 0; p5Idx < sharedSystems.size(); p5Idx++ ) {
    		P5System system = (P5System) sharedSystems.get( p5Idx );
    		system.getModelMapping().clear();
    	}
    }
    
    /**
     * Links each system unit to its tower, then rebuilds the parts of the system units. If an
     * error occurs partway, units before the failing index stay mapped.
     */
    @Override
    public List<ValidationMessage> buildSystemTowers(Map<Slot, Slot> oldSlots,
                                                     Map<UnitGroup, UnitGroup> oldUnitGroups,
                                                     Map<Slot, Slot> oldPartSlots) throws ConfigException {
        // Get the sys model name.
        LPARConfig config = getLPARConfig();

        List<ValidationMessage> msgs = new LinkedList<ValidationMessage>();

        // Without a system unit group nothing is mapped and the single error is returned.
        UnitGroup sysUGroup = getSystemUnitGroup();
        if (sysUGroup == null) {
            String msg = "No system unit group set.";
            msgs.add(ValidationMessage.createErrorMessage(msg, this));
            return msgs;
        }

        // For these four features the tower descriptions are left untouched.
        boolean isSpecialSystem = "9119_590".equals(getFeature())
                || "9119_595".equals(getFeature())
                || "9119_FHA".equals(getFeature())
                || "9119_FHB".equals(getFeature());
        List<Unit> sysUnits = sysUGroup.getUnits();
        for (int i = 0; i < sysUnits.size(); i++) {
            Unit p5Unit = sysUnits.get(i);

            // Attempt to resolve the tower from the model mapping.
            Tower tower = config.getTower(i);
            // The tower at config index i is taken to belong to the i-th system unit. The model
            // mapping is only consulted when the config has no tower at that index.
            if (tower == null) {
                // The tower may be blank, so check the model mapping.
                tower = getModelMapping().getLVTTower(p5Unit);
                if (tower == null) {
                    String msg = "Unable to resolve tower for system unit " + i;
                    msgs.add(ValidationMessage.createErrorMessage(msg, this));
                    return msgs;
                }
            }

            // Update the description string with the one in the insulation
            // model.
            if (!isSpecialSystem) {
                String labelBCPPSpecial = null;
                // For these four tower names the description joins both values, e.g. description
                // "A" and label "B" give "A / B". Every other tower gets the label alone.
                if (  "7209".equals( tower.getName() ) || 
                	  "7210".equals( tower.getName() ) ||
                	  "6319".equals( tower.getName() ) ||
                	  "6399".equals( tower.getName() )) {
                	// for these towers we fill in the software feature and the label.
                	labelBCPPSpecial = p5Unit.getDescription() + " / " + p5Unit.getLabel();
                } else {
                	labelBCPPSpecial = p5Unit.getLabel();
                }                
                tower.setDescription(labelBCPPSpecial);
            }
            // Add this unit to the model mapping.
            getModelMapping().addUnit(p5Unit, tower);
        }

        // Update the display name and order attribute.
        InsulationToLVTConverter.copyDisplayNameAndOrder(this, sysUnits);

        // Now add the parts to each system unit.
        List<ValidationMessage> msgsForSame = addPartsToSystemUnits(config,
                                                                    oldSlots,
                                                                    oldPartSlots);

        // On success only the messages from the part rebuild are returned. The list created above
        // is returned only on the early error paths.
        return msgsForSame;
    }

    /**
     * Re-adds the parts recorded in oldPartSlots to the system units and appends any messages to
     * msgs, which is also returned. The system unit group must already be set, as it is used
     * without a null check.
     */
    @Override
    public List<ValidationMessage> fixupSysUnitsWithExternalControllers(Map<Slot, Slot> slotsMap,
            Map<Slot, Slot> oldPartSlots, List<ValidationMessage> msgs) throws ConfigException {
        LPARConfig config = getLPARConfig();

        // Get a unit group from the appropriate system model.
        UnitGroup sysUGroup = getSystemUnitGroup();

        // Now add the parts to each system unit.
        List<Unit> sysUnits = sysUGroup.getUnits();
        for (int i = 0; i < sysUnits.size(); i++) {
            Unit p5Unit = sysUnits.get(i);
            List<Slot> slots = p5Unit.getSortedSlots();
            // Units with no sorted slots are skipped entirely, including the blocked-slot and
            // enabled-flag updates.
            if (slots != null && !slots.isEmpty()) {
                Tower lvtUnit = getModelMapping().getLVTTower(p5Unit);
                // Now add the parts for each slot of this unit.

                // add all pci cards
                for (Slot slot : slots) {

                    // All PCI slots of a unit are re-added before any non-PCI slot. Both passes
                    // walk the same sorted slot list and differ only in the last addParts flag.
                    if (oldPartSlots.get(slot) != null && slot.isPCISlot()) {
                        if (slotsMap.get(slot) != null) {
                            slotsMap.remove(slot);
                        }
                        // drop earlier messages for the part in this slot before re-adding it
                        removeModelBuildErrorsForSlot(slot, msgs);
                        // The slot is dropped from both maps before addParts receives them. A slot
                        // is therefore handled at most once across the two passes.
                        oldPartSlots.remove(slot);
                        addParts(null, slot, p5Unit, config, lvtUnit, msgs, slotsMap, oldPartSlots, false,
						   false);
                    }
                }
                // add all the non pci cards
                for (Slot slot : slots) {
                    // non pci cards
                    if (oldPartSlots.get(slot) != null && !slot.isPCISlot()) {
                        if (slotsMap.get(slot) != null) {
                            slotsMap.remove(slot);
                        }
                        // drop earlier messages for the part in this slot before re-adding it
                        removeModelBuildErrorsForSlot(slot, msgs);
                        oldPartSlots.remove(slot);
                        addParts(null, slot, p5Unit, config, lvtUnit, msgs, slotsMap, oldPartSlots, false,
						   true);
                    }
                }

                // Next, update slots to be blocked by controllers
                updateBlockedSlots(p5Unit);

                // Next, update each slot's enabled flags.
                InsulationToLVTConverter.updateSlotEnabledFlags(p5Unit);
            }
        }
        return msgs;
    }

    // Removes the messages whose source is a part sitting in the given slot.
    private void removeModelBuildErrorsForSlot(Slot slot, List<ValidationMessage> msgs) {
        // A null message list is accepted and left alone. Matching compares slot identity, not
        // equals, and only applies to messages whose source is a Part.
        Iterator<ValidationMessage> modelBuildIt = msgs != null ? msgs.iterator() : null;
        while (modelBuildIt != null && modelBuildIt.hasNext()) {
            ValidationMessage modelBuildMsg = modelBuildIt.next();
            if( modelBuildMsg.getSource() instanceof Part             &&
                slot                              == ((Part) modelBuildMsg.getSource()).getSlot()  ) {
        	modelBuildIt.remove();
            }
        }
    }

    /**
     * Adds the parts to the units in a system or tower model.
     * 
     * @param config The LPAR config.
     * @param oldSlots Mapping from insulation slots to previous slots.
     * @param oldPartSlots Mapping from insulation slots for moved IOPs to
     *            previous slots.
     * @throws ConfigException On error adding the parts.
     */
    private List<ValidationMessage> addPartsToSystemUnits(LPARConfig config,
                                                          Map<Slot, Slot> oldSlots,
                                                          Map<Slot, Slot> oldPartSlots) throws ConfigException {
        // This method starts its own message list. It does not add to the caller's list.
        List<ValidationMessage> msgs = new LinkedList<ValidationMessage>();
        UnitGroup sysUGroup = getSystemUnitGroup();
        Tower lvtUnit;

        // Now add the parts to each system unit.
        List<Unit> sysUnits = sysUGroup.getUnits();
        for (int i = 0; i < sysUnits.size(); i++) {
            Unit p5Unit = sysUnits.get(i);

            // Get the tower from the model mapping.
            lvtUnit = getModelMapping().getLVTTower(p5Unit);

            // Skip the unit group if its default parts were saved.
            List<Backplane> backPlanes = p5Unit.getBackplanes();
            // The saved-parts check is made on the system unit group, so one listed group skips
            // every system unit. Units without backplanes are also skipped.
            if (backPlanes != null && !backPlanes.isEmpty()
                && !saveDefaultParts_.contains(sysUGroup)) {
                // First, remove all the parts.
                removeAllParts(backPlanes, lvtUnit, oldSlots, config);

                // Then re-add new parts
                // First, add cards and IOPs.
                addCards(p5Unit, config, lvtUnit, msgs, oldSlots, oldPartSlots);

                // Next, add drives.
                addDrives(p5Unit, config, lvtUnit, msgs, oldSlots, oldPartSlots);

                // Next, update slots to be blocked by controllers
                updateBlockedSlots(p5Unit);

                // Next, update the default paired parts.
                updateDefaultPairedParts(p5Unit);

                // Next, update each slot's enabled flags.
                InsulationToLVTConverter.updateSlotEnabledFlags(p5Unit);
            }
        }

        return msgs;
    }

    /**
     * Rebuilds the expansion towers and their parts. A null group list does nothing. An empty list
     * only removes the default expansion towers.
     */
    @Override
    public List<ValidationMessage> buildExpansionTowers(Map<Slot, Slot> oldSlots,
                                                        Map<UnitGroup, UnitGroup> oldUnitGroups,
                                                        Map<Slot, Slot> oldPartSlots,
                                                        boolean clearFlag) throws ConfigException {
        List<ValidationMessage> msgs = new LinkedList<ValidationMessage>();
        // Get the expansion units from the current sys model.
        List<UnitGroup> expUGroups = getExpansionUnitGroups();
		
        // Update the expansion units in the LPAR config.  This involves
        // removing the existing expansion units and adding the new ones.
        if (expUGroups == null) {
        	return msgs;
        }
        if (expUGroups.isEmpty()) {
		    removeDefaultExpansionUnitsFromLVT( msgs );
			return msgs;
		}
		
        // Get the list of expansion units that were dependent
        // on the control expansion units.
        Map<UnitGroup, UnitGroup> dependentExpUGroups = getDependentUnits(expUGroups);
		
		// Count the 5074/5094 and 5088 expansion units.
		setExpansionUnitCounts(expUGroups);

		// track those ugs that must be built/re-built...
		List<UnitGroup> fixedExpUGroups = new LinkedList<UnitGroup>();
		// setExpansionUnitCounts must run before addUnitGroups, which reads the counts it sets.
		List<UnitGroup> unknownExpUGroups = new LinkedList<UnitGroup>();
		splitExpansionUnitGroups(expUGroups, fixedExpUGroups, unknownExpUGroups);
		
		// map the fixed unit groups to their initial towers
		addInitialUnitGroups(fixedExpUGroups, oldUnitGroups, msgs);
		
		// Initial towers exist only on the 9119 and 9406_595 systems, and removal is skipped on
		// exactly those systems. The towers just mapped for fixed groups therefore survive this
		// call.
		removeDefaultExpansionUnitsFromLVT(msgs);
		
        // Add the expansion unit groups to the LVT model.
        addUnitGroups( unknownExpUGroups, dependentExpUGroups, oldUnitGroups, msgs );
        // The shared tower matrix is only rebuilt when clearFlag is true.
        rebuildSharedTowers( oldSlots, oldUnitGroups, clearFlag, msgs, oldPartSlots );
            
		// update the tower descriptions to match the unit labels
		resetTowerDescriptions(expUGroups);
		
		// Update display name and order.
        List<Unit> expUnits = getExpansionUnits();
        InsulationToLVTConverter.copyDisplayNameAndOrder(this, expUnits);

        // Add the parts to the expansion towers.
        addPartsToExpansionTowers(oldSlots, oldUnitGroups, msgs, oldPartSlots);

        return msgs;
    }

	/**
	 * Appends the messages from the part rebuild of the expansion towers to the caller's list.
	 */
	private void addPartsToExpansionTowers(Map<Slot, Slot> oldSlots, Map<UnitGroup, UnitGroup> oldUGroups, List<ValidationMessage> msgs, 
			Map<Slot, Slot> oldPartsSlots) throws ConfigException {
		List<ValidationMessage> msgsForExp = addPartsToExpansionTowers(getLPARConfig(), oldSlots, oldUGroups, oldPartsSlots);
		for( int m = 0; m < msgsForExp.size(); m++ ) {
			msgs.add( msgsForExp.get( m ) );
		}
	}

	/**
	 * Copies each unit label onto its mapped tower. Unmapped units, shared towers and towers named
	 * 9194 keep their description. A null list does nothing.
	 */
	private void resetTowerDescriptions( List<UnitGroup> xUGroups ) {
        for( int x = 0; (xUGroups != null && x < xUGroups.size() ); x++ ) {
        	UnitGroup xUGroup = xUGroups.get( x );
        	List<Unit> units = xUGroup.getUnits();
        	for( int u = 0; u < units.size(); u++ ) {
        		Unit xUnit = units.get( u );
        		// update the non-shared towers, so they know what the actual model is...
        		Tower xTower = getModelMapping().getLVTTower( xUnit );
        		if( xTower != null && !"9194".equals( xTower.getName() ) && (xTower.isShared()  == false) ) {
        			xTower.setDescription( xUnit.getLabel() );
        		}
        	}
        }
	}

	/**
	 * Does nothing unless rebuildFlag is set. The matrix messages are then appended to msgs.
	 */
	private void rebuildSharedTowers( Map<Slot, Slot> oldSlots, Map<UnitGroup, UnitGroup> oldUGroups, boolean rebuildFlag, List<ValidationMessage> msgs, Map<Slot, Slot> oldPartsSlots ) {
		List<ValidationMessage> msgsForMatrix = null;
		if (rebuildFlag) {
		    msgsForMatrix = buildSharedTowerMatrix( oldSlots, oldUGroups, oldPartsSlots );
		    for( int m = 0; m < msgsForMatrix.size(); m++ ) {
		    	msgs.add( msgsForMatrix.get( m ) );
		    }
		}
	}

	/**
	 * Returns the groups that take part in a cross-unit controller link, with each group as both
	 * key and value. If a part's controller slot sits in a different unit, both the part's group
	 * and the controller's group are marked. Unattached controllers are ignored. A marked group
	 * always gets a fresh tower, bypassing the model cache.
	 */
	private Map<UnitGroup, UnitGroup> getDependentUnits( List<UnitGroup> expUGroups ) {
        Map<UnitGroup, UnitGroup> dependentExpUnits = new HashMap<UnitGroup, UnitGroup>();
        for( int e = 0; (expUGroups != null && e < expUGroups.size()); e++ ) {
        	UnitGroup expUGroup = expUGroups.get( e );
        	// Groups already marked, for example as the controller side of an earlier group, are
        	// not scanned again.
        	if( dependentExpUnits.get( expUGroup ) == null ) {
        		List<Unit> expUnits = expUGroup.getUnits();
    		    for( int u = 0; u < expUnits.size(); u++ ) {
    		    	Unit expUnit = expUnits.get( u );
    		    	List<Backplane> expUBPs = expUnit.getBackplanes();
    		    	for( int b = 0; b < expUBPs.size(); b++ ) {
    		    		Backplane expUBP = expUBPs.get( b );
    		    		List<Slot> expUSlots = expUBP.getSlots();
    		    		for( int s = 0; s < expUSlots.size(); s++ ) {
    		    			Slot expUSlot = expUSlots.get( s );
    		    			Part expUSlotPart = expUSlot.getPart();
    		    			if( expUSlotPart != null ) {
    		    				Slot expUSlotController = expUSlotPart.getController();
    		    				if( expUSlotController != null && expUSlotController != Slot.UNATTACHED_CONTROLLER ) {
    		    					AbstractUnit expUnitController = expUSlotController.getBackplane().getUnit();
    		    					if ( !expUnitController.equals( expUnit ) ) {
    		            				dependentExpUnits.put( expUGroup, expUGroup );
    		            				UnitGroup expUGroupReplacement = expUnitController.getUnitGroup(); 
    		            				dependentExpUnits.put( expUGroupReplacement, expUGroupReplacement );
    		    					}
    		    				}
    		    			}
    		    		}
    		    	}
    		    }
        	}
        }
        return dependentExpUnits;
	}

	/**
	 * Counts are taken per unit group from the group's LVT name, whatever the number of units in
	 * it. 5074 and 5094 share one counter.
	 */
	private void setExpansionUnitCounts(List<UnitGroup> systemUnitGroups) {
		this.num5074or5094_ = 0;
		this.num5088_ = 0;
		for( int s = 0; (systemUnitGroups != null && s < systemUnitGroups.size()); s++ ) {
			UnitGroup expUGroup = systemUnitGroups.get( s );
			String lvt = expUGroup.getLVTName();
			if( "5074".equals( lvt ) || "5094".equals( lvt ) ) {
				this.num5074or5094_++;
			} else if( "5088".equals( lvt ) ) {
				this.num5088_++;
			}
		}
	}

	/**
	 * fills in those ugs that must be initially added to the lvt tower, irrespective of how much they may have changed, vs those that must be removed and re-added.
	 */
	private void splitExpansionUnitGroups(List<UnitGroup> expansionUnitGroups, List<UnitGroup> fixedExpUGroups, List<UnitGroup> unknownExpUGroups) {
		// A non-removable group is put in the fixed list. A removable group with several units is
		// put in the unknown list. A removable single unit goes there only when it is not shared,
		// so shared single units end up in neither list. A removable group must have at least one
		// unit.
		for( int e = 0; (expansionUnitGroups != null && e < expansionUnitGroups.size()); e++ ) {
			UnitGroup expUGroup = expansionUnitGroups.get( e );
			// one and only expansion drawer for this unit group...
			if ( expUGroup.isRemovable() == false ) {
				fixedExpUGroups.add( expUGroup );
			} else {
				List<Unit> expUnits = expUGroup.getUnits();
				if ( expUnits.size() > 1 ) {
					unknownExpUGroups.add( expUGroup );
				} else {
					ExpansionUnit expUnit = (ExpansionUnit) expUnits.get( 0 );
					// single units on a shared tower are not added here
					if( !expUnit.isShared() ) {
						unknownExpUGroups.add( expUGroup );
					}
				}
			}
		}
	}

	/**
	 * maps the units of the fixed ugs to their initial towers.
	 */
	private void addInitialUnitGroups( List<UnitGroup> fixedExpUGroups, Map<UnitGroup, UnitGroup> oldUnitGroups, List<ValidationMessage> msgs ) {
		// A group is recorded in oldUnitGroups only when its unit got an initial tower.
		for( int u = 0; (fixedExpUGroups != null && u < fixedExpUGroups.size()); u++ ) {
			UnitGroup expUG = fixedExpUGroups.get( u );
			List<Unit> expUnits = expUG.getUnits();
		    for( int r = 0; r < expUnits.size(); r++ ) {                    
		        ExpansionUnit expUnit = (ExpansionUnit) expUnits.get(r);
		        Tower fixedTower = getInitialTower( expUnit, msgs );
		        if( fixedTower != null ) {
		        	getModelMapping().addUnit( expUnit, fixedTower );
		        	oldUnitGroups.put( expUG, expUG );
		        }
			}
		}
	}

	/**
	 * Removes every non-system, non-shared tower from the config. Nothing is removed on the
	 * 9406_595 or the four 9119 features, or while saveDefaultParts_ holds anything. A failed
	 * removal becomes messages and the loop goes on.
	 */
	private void removeDefaultExpansionUnitsFromLVT( List<ValidationMessage> msgs ) {
		LPARConfig config = getLPARConfig();
		boolean isSpecialSystem9406Expansion = "9406_595".equals( getFeature() );
		boolean isSpecialSystem = "9119_590".equals(getFeature())
                || "9119_595".equals(getFeature())
                || "9119_FHA".equals(getFeature())
                || "9119_FHB".equals(getFeature());
		List<Tower> towers = (List<Tower>) (List) config.getTowers();
		for( Tower t: towers ) {
			if( !isSpecialSystem9406Expansion && isSpecialSystem == false && t.isSystemUnit() == false && saveDefaultParts_.isEmpty() && ! t.isShared()) {
		        try {
					config.removeTower( t );
				} catch (ConfigException ce) {
					msgs.addAll( ValidationMessageUtils.createMessages(ce, t ) );
				}
		    }
		}
	}

	/**
	 * Picks the config tower for a fixed expansion unit. Every unit on a 9119 feature gets tower
	 * 1. On 9406_595 the labels "9194-1" and "8294.001-Bottom-1" give tower 1 and "8294.002-Top-1"
	 * gives tower 2. Any other case adds a failure message and returns null, and the caller then
	 * skips the unit.
	 */
	private Tower getInitialTower( ExpansionUnit expUnit, List<ValidationMessage> msgs ) {
		
		// get initial tower for 9119-xxx and 9406-595 expansion towers
		Tower initialTower = null;
		LPARConfig config = getLPARConfig();
		boolean isSpecialSystem9406Expansion = "9406_595".equals( getFeature() );
		boolean isSpecialSystem = "9119_590".equals(getFeature())
                || "9119_595".equals(getFeature())
                || "9119_FHA".equals(getFeature())
                || "9119_FHB".equals(getFeature());
		if( isSpecialSystem ) {
			initialTower = config.getTower( 1 );
		} else if ( isSpecialSystem9406Expansion ) {
			String unitLabel = expUnit.getLabel();
			if( "9194-1".equals( unitLabel ) ) {
				initialTower = config.getTower( 1 );
			} else if ( "8294.001-Bottom-1".equals( unitLabel ) ) {
				initialTower = config.getTower( 1 );
			} else if ( "8294.002-Top-1".equals( unitLabel ) ) {
				initialTower = config.getTower( 2 );
			} else {
				addFailureMessage(msgs,
	                    "Internal error: Unknown label on initial expansion unit for 9406-595 system.",
	                    expUnit);
			}
		} else {
			addFailureMessage(msgs,
                    "Internal error: Initial expansion unit found on system that does not support one.",
                    expUnit);
			
		}
		return initialTower;
	}

	/**
	 * Sorts the given list in place, then adds a tower per group. A 5088 single unit is added at
	 * once only if more 5074/5094 towers were already added than 5088s, or if the system has no
	 * 5074/5094 group. Otherwise it is queued. For example, with the sorted order 5094, 5088, 5088
	 * and one 5074/5094 group, the first 5088 is added at once (1 > 0). The second is queued (1 >
	 * 1 fails) and is added after the loop.
	 */
	private void addUnitGroups( List<UnitGroup> sortedExpUGroups, Map<UnitGroup, UnitGroup> dependentExpUGroups, Map<UnitGroup, UnitGroup> oldUnitGroups, List<ValidationMessage> msgs ) throws ConfigException {
		
        int num5074On5094Added = 0;
        int num5088Added = 0;
		List<Object[]> units5088 = new ArrayList<Object[]>();
        
        // order is important!
        ExpansionUnitComparatorForLVTRebuild.sort(sortedExpUGroups);
        
		for( int g = 0; (sortedExpUGroups != null && g < sortedExpUGroups.size()); g++ ) {
			UnitGroup expUG = sortedExpUGroups.get( g );
			List<Unit> expUnits = expUG.getUnits();
			if ( expUnits.size() > 1 ) {
				// Multi-unit groups do not change the 5074/5094 or 5088 counters.
				addMultiUnitGroup( expUG, dependentExpUGroups, oldUnitGroups, msgs );
			} else {
				ExpansionUnit expUnit = (ExpansionUnit) expUnits.get( 0 );
                String lvtName = expUnit.getLVTName();
                PackageFeature pkgFeature = expUnit.getPackageFeature();
                String featureFlag = null;
                if (pkgFeature != null) {
                    featureFlag = pkgFeature.getFeature();
                }
                
                // Process 5074/94 towers first followed the 5088 towers.
                boolean processTowerNow = true;
                if ("5088".equals(lvtName)) {
                    if (num5074On5094Added > num5088Added
                            || this.num5074or5094_ <= 0) {
                        num5088Added++;
                    } else {
                        units5088.add(new Object[]{expUnit, featureFlag});
                        processTowerNow = false;
                    }
                } else if ("5074".equals(lvtName) || "5094".equals(lvtName)) {
                    num5074On5094Added++;
                }

                if (processTowerNow) {
                    addExpansionTower(expUnit, featureFlag, lvtName, dependentExpUGroups, oldUnitGroups, msgs);
                    // After each tower that is added, at most one queued 5088 is released, and
                    // only while the 5074/5094 lead still holds.
                    if (!units5088.isEmpty()) {
                        // Check if there are any 5088 units still to be processed.
                        if (num5074On5094Added > num5088Added) {
                            addExpansionTower5088(
                                                  units5088, 
                                                  0,
                                                  dependentExpUGroups, 
                                                  oldUnitGroups, 
                                                  msgs);
                            // The released entry is taken from the front, so the queue keeps its
                            // order.
                            units5088.remove(0);
                        }
                    }
                }
			}
		}
        
        // Any 5088 units still queued are added last, in queue order.
        for (int i = 0; i < units5088.size(); i++) {
            // Add the 5088 towers.
            addExpansionTower5088(units5088, 
                                  i, 
                                  dependentExpUGroups, 
                                  oldUnitGroups,
                                  msgs);
        }
	}

    /**
     * Each queued entry holds the ExpansionUnit and its package feature string, which may be null.
     * The LVT name is always 5088.
     */
    private void addExpansionTower5088(List<Object[]> units5088, 
                                       int index,
                                       Map<UnitGroup, UnitGroup> dependentExpUGroups, 
                                       Map<UnitGroup, UnitGroup> oldUnitGroups,
                                       List<ValidationMessage> msgs) throws ConfigException {

        Object[] expUnitPair = units5088.get(index);
        ExpansionUnit expUnit = (ExpansionUnit) expUnitPair[0];
        String pkgFeature = (String) expUnitPair[1];
        String lvtName = "5088";
        addExpansionTower(expUnit, pkgFeature, lvtName, dependentExpUGroups, oldUnitGroups, msgs);
    }

    /**
     * Adds an expansion tower to the config.
     * 
     * @param expUnit Expansion unit for tower type.
     * @param pkgFeature Package feature type for the tower. May be null.
     * @param lvtName LVT name for the tower.
     * @param dependentExpUnits List of other expansion units that were dependent on the passed
     *            unit.
     * @param oldUnitGroups Mapping of old unit groups to new unit groups.
     * @param msgs List of messages to modify with any errors.
     * @throws ConfigException On error adding the expansion tower.
     */
    private void addExpansionTower(ExpansionUnit expUnit, 
                                  String pkgFeature, 
                                  String lvtName, 
                                  Map<UnitGroup, UnitGroup> dependentExpUnits, 
                                  Map<UnitGroup, UnitGroup> oldUnitGroups, 
                                  List<ValidationMessage> msgs) throws ConfigException {


        LPARConfig config = getLPARConfig();
        ModelCache modelCache = getModelCache();        
        ModelMapping modelMapping = getModelMapping();
        
    	// Units of a group in saveDefaultParts_ get no tower and no model mapping.
    	if ( saveDefaultParts_.contains( expUnit.getUnitGroup() ) ) {
        	return;
        }

        // Update the expansion towers.
        TowerBase tower = null;
        boolean rebuilt = false;

        // The cached tower is reused only when the cache reports no rebuild is needed and the
        // group is not marked as controller-dependent.
        if ( modelCache.doesUnitRequireLVTRebuild( (AbstractUnit) expUnit ) == false &&
        	 dependentExpUnits.get( expUnit.getUnitGroup() ) == null ) {    
            if (ModelCacheImpl.DEBUG_CACHE_HITS) System.out.println( "Tower cache prevented rebuild " + expUnit );
            tower = modelCache.getLVTTower( (AbstractUnit) expUnit );
        } else {
            // A ConfigException from building the drawer propagates to the caller. Only failures
            // inside the try below become messages.
            tower = LPARValidater.buildNonSharableDrawer(config, lvtName);
            rebuilt = true;
        }
        
        // 5074, 5094 and 5088 towers are always treated as rebuilt, even when taken from the
        // cache. So their IASP flag and package feature are reapplied, and the cache and
        // oldUnitGroups are updated.
        if ("5074".equals(lvtName) || "5094".equals(lvtName) ||
            "5088".equals(lvtName)) {             
        	rebuilt = true;
        }

        try {
	        // These settings only apply when the tower is a single Tower.
	        if (rebuilt && tower instanceof Tower) {
	            if (expUnit.isIASP()) {
	                ((Tower) tower).setSwIASPTower(true);
	            }
	            ((Tower) tower).setPackageFeatureForExpansionTower(pkgFeature);
	        }
	
	        // A tower that was not rebuilt is added with the system list marked as being restored.
	        addExpansionTowerToLvt( rebuilt, tower );
	        modelMapping.addUnit(expUnit, tower);
	        if ( rebuilt ) {
	            modelCache.updateUnit( tower, expUnit );        
	            oldUnitGroups.put( expUnit.getUnitGroup(), expUnit.getUnitGroup() );
	        }
        } catch( ConfigException ce ) {
        	addFailureMessage(msgs, ce, expUnit);
        }
    }

    /**
     * For reused towers the being-restored flag is set around addTower, then returned to its
     * previous value.
     */
    private void addExpansionTowerToLvt(boolean rebuilt, TowerBase tower) throws ConfigException {
    	LPARConfig config = getLPARConfig();
        boolean wasBeingRestored = false;
    	if( rebuilt == false ) {
    	    wasBeingRestored = config.getSystemList().isBeingRestored();
    	    config.getSystemList().setBeingRestored(true);
    	}
        addExpansionTowerToLvt(tower);
    	if( rebuilt == false ) {
    	    config.getSystemList().setBeingRestored(wasBeingRestored);
    	}
	}
    
    /**
     * Builds or reuses one tower group for a multi-unit group. The tower must be a TowerGroup, and
     * unit i is paired with group tower i, so the group needs at least as many units as the tower
     * group has towers. A ConfigException is reported against the first unit.
     */
    private void addMultiUnitGroup(UnitGroup expUnitGroup,  Map<UnitGroup, UnitGroup> dependentExpUnits, Map<UnitGroup, UnitGroup> oldUnitGroups, List<ValidationMessage> msgs) throws ConfigException {
        LPARConfig config = getLPARConfig();
    	ModelCache modelCache = getModelCache();
        ModelMapping modelMapping = getModelMapping();
        
        List<Unit> expansionUnits = expUnitGroup.getUnits();
        String lvtName = expUnitGroup.getLVTName();
        Unit sampleUnit = (Unit) expansionUnits.get(0);

        TowerBase tower = null;
        boolean rebuilt = false;
        if ( modelCache.doesUnitGroupRequireLVTRebuild( expUnitGroup ) == false && 
        	 dependentExpUnits.get( expUnitGroup ) == null ) {
            if (ModelCacheImpl.DEBUG_CACHE_HITS) System.out.println( "Tower cache prevented rebuild " + expUnitGroup );
            tower = modelCache.getLVTTowerBase( expUnitGroup );
        } else {
            tower = LPARValidater.buildNonSharableDrawer(config, lvtName);
            rebuilt = true;
        }

        try {
	        TowerGroup towerGroup = (TowerGroup) (Object) tower;
	        if (rebuilt == true) {
		        // Set the IASP flag on the corresponding tower of the 
		        // TowerGroup for the IASP unit.
		        for (int i = 0; i < towerGroup.getNumTowers(); i++) {
		            ExpansionUnit expUnit = (ExpansionUnit) expansionUnits.get(i);
		            Tower towers = towerGroup.getTower(i);
		            		
		            if (expUnit.isIASP()) {
		                towers.setSwIASPTower(true);
		            }
		        }
	        }

            // The units are mapped only after the tower group was added to the config.
            addExpansionTowerToLvt( rebuilt, tower );

            // Add the expansion unit to tower mappings to the model mapping.
            for (int i = 0; i < towerGroup.getNumTowers(); i++) {
                modelMapping.addUnit((ExpansionUnit) expansionUnits.get(i), towerGroup.getTower(i));
            }
	        if( rebuilt == true ) {
	            modelCache.updateUnitGroup(tower, expUnitGroup);        
	            oldUnitGroups.put( expUnitGroup, expUnitGroup );
	        }
        } catch( ConfigException ce ) {
        	addFailureMessage(msgs, ce, sampleUnit);
        }    
    }
    
	/**
	 * Applies the IASP flags, and the package feature for a single Tower, then adds the tower to
	 * the config outside restore mode. If adding throws, the unit group is not registered. A
	 * non-null package feature also triggers the LVT-to-SPT feature copy, even for a tower group.
	 */
	@Override
	public void addExpansionTower(UnitGroup expUnitGroup,
			TowerBase expansionTower, String packageFeature) throws ConfigException {
		
        List<Unit> expansionUnits = expUnitGroup.getUnits();
        ExpansionUnit sampleUnit = (ExpansionUnit) expansionUnits.get(0);

        if ((Object) expansionTower instanceof TowerGroup) {
            TowerGroup towerGroup = (TowerGroup) (Object) expansionTower;
            for (int i = 0; i < towerGroup.getNumTowers(); i++) {
                ExpansionUnit expUnit = (ExpansionUnit) expansionUnits.get(i);
                Tower towers = towerGroup.getTower(i);
                
                if (expUnit.isIASP()) {
                    towers.setSwIASPTower(true);
                }
            }
        } else if (expansionTower instanceof Tower) {
            if (sampleUnit.isIASP()) {
            	((Tower)expansionTower).setSwIASPTower(true);
            }
            if (packageFeature != null) {
            	((Tower)expansionTower).setPackageFeatureForExpansionTower(packageFeature);
            }
        }

        addExpansionTowerToLvt(expansionTower);
        if( packageFeature != null ) {
            AdditionalFeatureUtilities.copyLvtToSpt(this);
        }
		
        addExpansionUnitGroup(expUnitGroup);
	}
	
	
	/**
	 * All expansion towers reach the config through this method.
	 */
	private void addExpansionTowerToLvt(TowerBase expansionTower)
			throws ConfigException {
        LPARConfig config = getLPARConfig();
        config.addTower(expansionTower);
	}

}

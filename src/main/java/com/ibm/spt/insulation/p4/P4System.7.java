package com.ibm.spt.insulation.p4;
import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.AdditionalFeatures;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LoadSource;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerGroup;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.impl.Property;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

    /**
     * Builds and validates the LVT configuration from this system's i-layer units. Towers are
     * cached per unit and reused until the unit's content changes.
     */
    public class P4System extends AbstractSystem {

        private UnitGroup saveDefaultParts_ = null;
        private LPARConfig lparConfig_;

        // Cache units
        private Map<InsulationObject, InsulationObject> unitCache_ = new Hashtable<InsulationObject, InsulationObject>();
        private Map<InsulationObject, TowerBase> towerCache_ = new Hashtable<InsulationObject, TowerBase>();
        private Map<InsulationObject, List<ValidationMessage>> towerMessagesCache_ = new Hashtable<InsulationObject, List<ValidationMessage>>();

        // Properties to ignore to match unit cache
        private final static List<Property> ignoreLabels_;
        private final static List<Property> includePartitions_;

        /**
         * Maps each i-layer unit to its LVT tower. Console and load-source slots are resolved
         * through it, so it must be filled before those steps run.
         */
        private Map<Unit, TowerBase> iLayerTowerToLVTTowerMap_ = new Hashtable<Unit, TowerBase>();
        private int num5074or5094_ = 0;  //remember the number of 5074 and 5094 units
        private int num5088_ = 0;      //remember the number of 5088 units

        protected void setLPARConfig(LPARConfig lparConfig) {
            lparConfig_ = lparConfig;
        }

        @Override
        public LPARConfig getLPARConfig() {
            return lparConfig_;
        }

        private TowerBase getCachedTower(Unit iLayerUnit) {
            Unit unit = (Unit) unitCache_.get(iLayerUnit);
            // The stored copy is compared ignoring labels and including partitions. On any
            // mismatch or miss, all three cache entries for the unit are dropped together, so
            // stale messages never outlive their tower.
            if (unit == null || !unit.matches(iLayerUnit, ignoreLabels_, includePartitions_)) {
                unitCache_.remove(iLayerUnit);
                towerCache_.remove(iLayerUnit);
                towerMessagesCache_.remove(iLayerUnit);
            } else {
                TowerBase tower = (TowerBase) towerCache_.get(iLayerUnit);
                if (tower != null) {
                    return tower;
                }
            }
            return null;
        }

        private TowerBase getCachedTowerGroup(UnitGroup iLayerUnitGroup) {
            UnitGroup unit = (UnitGroup) unitCache_.get(iLayerUnitGroup);
            if (unit == null || !unit.matches(iLayerUnitGroup, ignoreLabels_, includePartitions_)) {
                unitCache_.remove(iLayerUnitGroup);
                towerCache_.remove(iLayerUnitGroup);
                towerMessagesCache_.remove(iLayerUnitGroup);
            } else {
                TowerBase tower = (TowerBase) towerCache_.get(iLayerUnitGroup);
                if (tower != null) {
                    return tower;
                }
            }
            return null;
        }

        private void updateCachedTower(TowerBase lvtTower, Unit iLayerUnit) {
            // The cache holds a copy taken now, so later edits to the live unit show up as a
            // mismatch in getCachedTower. Old messages are removed because they belonged to the
            // previous tower.
            Unit unitCopy = (Unit) iLayerUnit.copy(includePartitions_);
            unitCache_.put(iLayerUnit, unitCopy);
            towerCache_.put(iLayerUnit, lvtTower);
            towerMessagesCache_.remove(iLayerUnit);
        }

        private void updateCachedTowerGroup(TowerBase lvtTower, UnitGroup iLayerUnitGroup) {
            UnitGroup unitCopy = (UnitGroup) iLayerUnitGroup.copy(includePartitions_);
            unitCache_.put(iLayerUnitGroup, unitCopy);
            towerCache_.put(iLayerUnitGroup, lvtTower);
            towerMessagesCache_.remove(iLayerUnitGroup);
        }

        /**
         * Mode 100 runs all steps: towers, consoles, load sources and partition validation.
         */
        protected List<ValidationMessage> validateInternal2(LPARConfig lparConfig) {
            return validateInternal2(lparConfig, 100);
        }

        /**
         * Mode 104 skips the partition validation and ignores LVT exceptions while adding system unit parts.
         */
        protected List<ValidationMessage> validateInternal2(LPARConfig lparConfig, int mode) {

            List<ValidationMessage> lvtMessages = new ArrayList<ValidationMessage>();
            try {
                // Add tower elements to configuration
                addAdditionalFeatures(lparConfig);

                List<Partition> iLayerPartitions = null;
                // Towers must be built before the console and load-source steps, because those
                // steps find LVT towers through iLayerTowerToLVTTowerMap_, which addTowers fills.
                lvtMessages = addTowers(lparConfig, mode, lvtMessages);
                if (mode != 104) {
                    // Add partition elements to configuration
                    iLayerPartitions = getPartitions();
                    lvtMessages = validateConsole(lparConfig, iLayerPartitions, lvtMessages);
                    lvtMessages = validateLoadSource(lparConfig, iLayerPartitions, lvtMessages);

                    // Partition and system validation run only when both sides have the same
                    // number of partitions. A missing or shorter i-layer list gives one mismatch
                    // error instead.
                    if (iLayerPartitions == null || lparConfig.getNumPartitions() != iLayerPartitions.size()) {
                        lvtMessages.add(ValidationMessage.createErrorMessage("Partition configuration mismatch.", this));
                    } else {
                        lparConfig.validatePartitions();

                        // Validate system
                        ConfigException ce = lparConfig.validate();
                        if (ce != null) {
                            ValidationMessage msg = ValidationMessage.createHardwareWarningMessage(ce.getMessage(),
                                    this);
                            // This skips a warning that is already in the list, as judged by
                            // ValidationMessage equality.
                            if (!lvtMessages.contains(msg))
                                lvtMessages.add(msg);
                        }
                    }
                }
            } catch (ConfigException e) {
                // Messages from the exception are merged with those gathered so far. The original
                // list object is refilled so callers holding it see the result.
                List<ValidationMessage> combinedMessages = ValidationMessageUtils.combineMessageLists(
                        ValidationMessageUtils.createMessages(e, this), lvtMessages);
                lvtMessages.clear();
                lvtMessages.addAll(combinedMessages);
            }

            return lvtMessages;
        }

        private List<ValidationMessage> validateConsole(LPARConfig lparConfig, List<Partition> iLayerPartitions, List<ValidationMessage> lvtMessages)
                throws ConfigException {
            ValidationMessage msg;
            for (int i=0; iLayerPartitions != null && i < iLayerPartitions.size(); ++i) {
                int id = i;
                Partition partition = iLayerPartitions.get(i);
                // i-layer partition i maps to LVT partition i. With 5 i-layer partitions and 3 in
                // LVT, the loop stops at i = 3 and reports "Missing 2 partitions."
                if (i >= lparConfig.getNumPartitions()) {
                    msg = ValidationMessage.createErrorMessage("Missing " + (iLayerPartitions.size() - i)
                            + " partitions.", this);
                    lvtMessages.add(msg);
                    break;
                } else {
                    Console primCon = partition.getPrimaryConsole();
                    PartSlot iConsolePartSlot = null;

                    if(primCon != null && primCon.getSlot() != null)
                    {
                        iConsolePartSlot = null;
                        Slot iLayerConsoleSlot = primCon.getSlot();
                        if (iLayerConsoleSlot != null) {
                            // A console slot with no part yields an error, and the LVT partition's
                            // console is left unchanged.
                            if (iLayerConsoleSlot.getPart() == null) {
                                ValidationMessage m = new ValidationMessage("ERROR", "Primary console for "
                                        + partition.getName() + " assigned to slot " + primCon
                                        + " has no part.", "CONSOLE", this);
                                lvtMessages.add(m);
                            } else {
                                Unit unit = iLayerConsoleSlot.getBackplane().getUnit();
                                iConsolePartSlot = resolveLVTSlot(iLayerConsoleSlot, (Tower) iLayerTowerToLVTTowerMap_.get(unit));

                                lparConfig.getPartition(id)
                                    .changePartitionConsole(true, new com.ibm.as400.itsc.lparvalidater.lparconfig.Console(
                                            iConsolePartSlot.getAssignedPart()));
                            }
                        }
                    }

                    Console alterCon = partition.getAlternateConsole();
                    if(alterCon != null && alterCon.getSlot() != null)
                    {
                        iConsolePartSlot = null;
                        Slot iLayerConsoleSlot = alterCon.getSlot();
                        if (iLayerConsoleSlot != null) {
                            if (iLayerConsoleSlot.getPart() == null) {
                                ValidationMessage m = new ValidationMessage("ERROR", "Alternate console for "
                                        + partition.getName() + " assigned to slot " + alterCon
                                        + " has no part.", "CONSOLE", this);
                                lvtMessages.add(m);
                            } else {
                                Unit unit = iLayerConsoleSlot.getBackplane().getUnit();
                                iConsolePartSlot = resolveLVTSlot(iLayerConsoleSlot, (Tower) iLayerTowerToLVTTowerMap_
                                        .get(unit));

                                lparConfig.getPartition(id)
                                    .changePartitionConsole(true, new com.ibm.as400.itsc.lparvalidater.lparconfig.Console(
                                            iConsolePartSlot.getAssignedPart()));
                            }
                        }
                    }
                }
            }

            return lvtMessages;
        }
        private List<ValidationMessage> validateLoadSource(LPARConfig lparConfig, List<Partition> iLayerPartitions, List<ValidationMessage> lvtMessages)
                throws ConfigException {
            ValidationMessage msg;
            for (int i=0; iLayerPartitions != null && i < iLayerPartitions.size(); ++i) {
                int id = i;
                Partition partition = iLayerPartitions.get(i);
                if (i >= lparConfig.getNumPartitions()) {
                    msg = ValidationMessage.createErrorMessage("Missing " + (iLayerPartitions.size() - i)
                            + " partitions.", this);
                    lvtMessages.add(msg);
                    break;
                } else {
                    PartSlot iLoadPartSlot = null;
                    Slot iLayerLoadSlot = partition.getLoadSource();
                    // The slot is resolved before the part check, but the result is used only when
                    // the slot holds a part.
                    if (iLayerLoadSlot != null) {
                        Unit unit = iLayerLoadSlot.getBackplane().getUnit();
                        iLoadPartSlot = resolveLVTSlot(iLayerLoadSlot, (Tower) iLayerTowerToLVTTowerMap_.get(unit));
                    }

                    if (iLayerLoadSlot != null && iLayerLoadSlot.getPart() == null) {
                        ValidationMessage m = new ValidationMessage("ERROR", "Load source for "
                                + partition + " assigned to slot " + iLayerLoadSlot
                                + " has no part.", "LOAD_SOURCE", this);
                        lvtMessages.add(m);
                    } else {
                        // With no load-source slot, or a resolved slot with no assigned part, the
                        // partition's load source is set to null, replacing any earlier one.
                        LoadSource loadSource = null;
                        if (iLoadPartSlot != null && iLoadPartSlot.getAssignedPart() != null) {
                            loadSource = new LoadSource(iLoadPartSlot.getAssignedPart());
                        }
                        lparConfig.getPartition(id).setLoadSource(loadSource);
                    }
                }
            }

            return lvtMessages;
        }
        private void addAdditionalFeatures(LPARConfig lparConfig) throws ConfigException {

            List<Part> additionalFeatures = getAdditionalFeatures();
            // When getAdditionalFeatures returns null, the configuration's features are left
            // untouched. An empty list sets an empty AdditionalFeatures.
            if (additionalFeatures != null) {
                Map<String, int[]> featureCountMap = new Hashtable<String, int[]>();
                Map<String, int[]> featureAssignedMap = new Hashtable<String, int[]>();
                for (int i = 0; additionalFeatures != null && i < additionalFeatures.size(); ++i) {
                    Part tracked = additionalFeatures.get(i);

                    String trackedFeature = tracked.getFeature();
                    int[] count = featureCountMap.get(trackedFeature);
                    if (count == null) {
                        // A one-element array serves as a mutable counter, so it is incremented
                        // without a second put.
                        count = new int[1];
                        featureCountMap.put(trackedFeature, count);
                    }
                    ++count[0];
                    int[] assignedCount = featureAssignedMap.get(trackedFeature);
                    if (assignedCount == null) {
                        assignedCount = new int[1];
                        featureAssignedMap.put(trackedFeature, assignedCount);
                    }
                    if (tracked.isExists())
                        ++assignedCount[0];
                }
                AdditionalFeatures lvtFeatures = new AdditionalFeatures();
                Iterator<Map.Entry<String, int[]>> iter = featureCountMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, int[]> entry = iter.next();
                    String key = entry.getKey();
                    int[] counter = entry.getValue();
                    int[] assignedCount = featureAssignedMap.get(key);
                    // Each feature code is added once with its total and existing counts. Three
                    // parts of one code, two of which exist, give addFeature(code, 3, 2).
                    lvtFeatures.addFeature(key, counter[0], assignedCount[0]);
                }
                lparConfig.setAdditionalFeatures(lvtFeatures);
            }
        }

        protected List<ValidationMessage> addTowers(LPARConfig lparConfig, int mode, List<ValidationMessage> lvtMessages)
            throws ConfigException {

            List<ValidationMessage> tempLvtMessages = lvtMessages;

            // Add system
            UnitGroup iLayerSystemUnit = getSystemUnitGroup();
            // Without a system unit group, no towers at all are built. Expansion units are skipped
            // along with the system units.
            if (iLayerSystemUnit == null) {
                tempLvtMessages.add(ValidationMessage.createErrorMessage("No system unit group set.", this));
                return tempLvtMessages;
            } else {
                // System and expansion units share one slot map, so expansion parts can find slots
                // mapped while the system units were built.
                Map iLayerSlotToLVTSlotMap = new Hashtable();
                tempLvtMessages = buildSystemUnits(lparConfig, mode, iLayerSystemUnit, tempLvtMessages,
                        iLayerSlotToLVTSlotMap);
                tempLvtMessages = buildExpansionUnits(lparConfig, mode, iLayerSystemUnit, tempLvtMessages,
                        iLayerSlotToLVTSlotMap);
            }

            return tempLvtMessages;
        }

        private List<ValidationMessage> buildSystemUnits(LPARConfig lparConfig, int mode, UnitGroup iLayerSystemUnit,
                                                         List<ValidationMessage> lvtMessages,
                                                         Map<Slot, Slot> iLayerSlotToLVTSlotMap) throws ConfigException {
            ValidationMessage msg;
            String description;
            List<ValidationMessage> tempLvtMessages = lvtMessages;
            // Model checks compare the text of toString, so they depend on its exact format.
            boolean model595 = this.toString().equals("9406_595");
            boolean vdEnabled = toString().equals("9119_590") || toString().equals("9119_595");

            List<Unit> iLayerSystemUnits = iLayerSystemUnit.getUnits();
            for (int i = 0; iLayerSystemUnits != null && i < iLayerSystemUnits.size(); ++i) {
                Unit iLayerUnit = iLayerSystemUnits.get(i);

                // Add tower
                Tower lvtTower = (Tower) lparConfig.getTower(i);
                if (lvtTower == null) {
                    lvtTower = (Tower) iLayerTowerToLVTTowerMap_.get(iLayerUnit);
                    if (lvtTower == null) {
                        tempLvtMessages.add(ValidationMessage.createErrorMessage("Unable to resolve tower for system unit "
                                        + i, this));
                        return tempLvtMessages;
                    }
                }

                // 9119_590 and 9119_595 systems keep the LVT tower description
                if (!vdEnabled) {
                    if (lvtTower.getName().equals("7209") || lvtTower.getName().equals("7210")) {
                        description = iLayerUnit.getDescription() + " / " + iLayerUnit.getLabel();
                    }
                    else {
                        description = iLayerUnit.getLabel();
                    }
                    lvtTower.setDescription(description);
                }

                // Only models other than 9406_595, 9119_590 and 9119_595 record the system unit
                // here. For those three, the map keeps whatever entry it already held.
                if (!model595 && !vdEnabled) {
                    iLayerTowerToLVTTowerMap_.put(iLayerUnit, lvtTower);
                }

                List<Backplane> iLayerBps = iLayerUnit.getBackplanes();
                // Parts are left as they are when the unit has no backplanes, or when the system
                // group is the same object as saveDefaultParts_.
                if (iLayerBps == null || iLayerBps.isEmpty() || saveDefaultParts_ == iLayerSystemUnit) {
                    continue;
                }

                // Remove all parts from the tower and add them again
                removeAllParts(iLayerBps, lvtTower, iLayerSlotToLVTSlotMap, lparConfig);

                Map<String, Map<Integer, String>> iLayerRIOMap = new Hashtable<String, Map<Integer, String>>();

                try {
                    // Two passes over the same unit share one RIO map, so the second pass sees
                    // what the first one recorded. The last boolean is the only argument that
                    // differs between them.
                    addParts(null, null, null, iLayerUnit, lparConfig, lvtTower, tempLvtMessages, iLayerSlotToLVTSlotMap, iLayerRIOMap, false,
                            false, null);
                }
                catch (ConfigException e) {
                    // In mode 104 a failure in either pass is dropped, and the second pass and
                    // updateBlockedSlots still run. Any other mode passes it to validateInternal2.
                    if (mode == 104) {
                        // Ignore exceptions raised by LVT operations
                    }
                    else
                        throw e;
                }
                Map extractedCardPorts = null;

                try {
                    addParts(null, null, null, iLayerUnit, lparConfig, lvtTower, tempLvtMessages, iLayerSlotToLVTSlotMap, iLayerRIOMap, false, true,
                            extractedCardPorts);
                }
                catch (ConfigException e) {
                    if (mode == 104) {
                        // Ignore exceptions raised by LVT operations
                    }
                    else
                        throw e;
                }

                updateBlockedSlots(iLayerUnit);
            }

            return tempLvtMessages;
        }

        private List<ValidationMessage> buildExpansionUnits(LPARConfig lparConfig, int mode, UnitGroup iLayerSystemUnit,
                                                            List<ValidationMessage> lvtMessages,
                                                            Map<Slot, Slot> iLayerSlotToLVTSlotMap) throws ConfigException {

            List<ValidationMessage> tempLvtMessages = lvtMessages;

            // Add expansion units
            List<UnitGroup> iLayerExcpUnitGroups = getExpansionUnitGroups();
			Map<UnitGroup, UnitGroup> iLayerUnitsNeedPartsAdded = new Hashtable<UnitGroup, UnitGroup>();
            tempLvtMessages = addExpansionTowers(lparConfig, tempLvtMessages, iLayerExcpUnitGroups, iLayerUnitsNeedPartsAdded);
            // Sorting works on a copy, so the order of the list from getExpansionUnitGroups is
            // left alone. Towers are added in the original order, parts in the sorted order.
            List<Object> sortedIExpUnitGroupList = (iLayerExcpUnitGroups == null ? null : new ArrayList<Object>(iLayerExcpUnitGroups) );
            tempLvtMessages = addPartsToExpansionTowers(lparConfig, tempLvtMessages, sortedIExpUnitGroupList, iLayerUnitsNeedPartsAdded, iLayerSlotToLVTSlotMap);

            return tempLvtMessages;
        }

        private List<ValidationMessage> addExpansionTowers(LPARConfig lparConfig, List<ValidationMessage> lvtMessages,
                                                           List<UnitGroup> iLayerExcpUnitGroups, Map<UnitGroup, UnitGroup> iLayerUnitsNeedPartsAdded)
            throws ConfigException {

            List<ValidationMessage> tempLvtMessages = lvtMessages;
            Map dependentExpansionUnits = getDependentUnits(iLayerExcpUnitGroups);

            //check the number of 5074 or 5094 units
            num5074or5094_ = 0;
            num5088_ = 0;
            for (int i=0; iLayerExcpUnitGroups!= null && i< iLayerExcpUnitGroups.size(); i++) {
            	UnitGroup iLayerUnitGroup = iLayerExcpUnitGroups.get(i);
            	String unitGroupLVTName = iLayerUnitGroup.getLVTName();
            	if ("5074".equals(unitGroupLVTName) ||
            	    "5094".equals(unitGroupLVTName) ){
            		num5074or5094_++;
            	} else if ("5088".equals(unitGroupLVTName)) {
            		num5088_ ++;
            	} 
            }

            int num5074SubUnitGroup = 0;  //number of 5074 and 5094 subunit groups in current loop
            int num5088SubUnitGroup = 0;  //number of 5088 subunit groups in current loop
			List q5088SubUnitandGroup = new ArrayList();

			for (int i=0; iLayerExcpUnitGroups!= null && i< iLayerExcpUnitGroups.size(); i++) {
				UnitGroup iLayerUnitGroup = iLayerExcpUnitGroups.get(i);

				// If this is a removeable unit
				if(iLayerUnitGroup.isRemovable())
				{
					List iLayerUnits = iLayerUnitGroup.getUnits();
					if (iLayerUnits != null)
					{
						// If the unit group is 5089.  
						if (iLayerUnits.size() > 1)
						{
							String lvtName = iLayerUnitGroup.getLVTName();

							// Get a subUnit
							Unit iLayer5089SubUnit0 = (Unit) iLayerUnits.get(0);

							boolean needAdded5089Parts = false;
							TowerBase tower5089 = getCachedTowerGroup(iLayerUnitGroup);
							// Groups in the dependent map are always rebuilt. Their parts are
							// controlled from another unit, or control parts in one, so a change
							// elsewhere can alter them without changing their own cached copy.
							if (tower5089 == null || dependentExpansionUnits.get(iLayerUnitGroup) != null)
							{
								// Build a 5089 tower set from LVT scratch
								tower5089 = LPARValidater.buildNonSharableDrawer(lparConfig, lvtName);
								needAdded5089Parts = true;
							}

							try {
								// Unit j of the group maps to tower j of the LVT group. The group
								// must therefore hold at least as many units as the LVT group has
								// towers.
								for (int j = 0; j < ((TowerGroup) tower5089).getNumTowers(); ++j) {
									ExpansionUnit iLayerExpUnit = (ExpansionUnit) iLayerUnits.get(j);
									Tower lvtTower = ((TowerGroup) tower5089).getTower(j);
									// The IASP flag is set on each tower before the group is added
									// to the configuration.
									if(iLayerExpUnit.isIASP()){
										lvtTower.setSwIASPTower(true);
									}
								}

								lparConfig.addTower(tower5089);

								for (int j = 0; j < ((TowerGroup) tower5089).getNumTowers(); ++j) {
									ExpansionUnit iLayerExpUnit = (ExpansionUnit) iLayerUnits.get(j);						
									Tower lvtTower = ((TowerGroup) tower5089).getTower(j);
									// Add the expansion unit to the map of expansion units (i-layer) to expansion towers (LVT) 
									iLayerTowerToLVTTowerMap_.put(iLayerExpUnit, lvtTower);
								}
								
								// The cache is refreshed, and the group queued for parts, only
								// when a fresh tower was built. A reused tower keeps its parts,
								// and its old messages are replayed later.
								if (needAdded5089Parts) {
									updateCachedTowerGroup(tower5089, iLayerUnitGroup);
									iLayerUnitsNeedPartsAdded.put(iLayerUnitGroup, iLayerUnitGroup);
								}
							} catch (ConfigException ce) {
								// A failing tower is reported against the group's first unit, and
								// the loop goes on with the next group. Clearing and refilling
								// keeps the caller's list object, so its holders see the combined
								// messages.
								List<ValidationMessage> combinedMessages = 
									ValidationMessageUtils.combineMessageLists(ValidationMessageUtils.createMessages(
											ce, iLayer5089SubUnit0), tempLvtMessages);
								tempLvtMessages.clear();
								tempLvtMessages.addAll(combinedMessages);
							}
						} // End of if 5089
						else // The unit group is not a 5089 unit group
						{
							ExpansionUnit iLayerExpUnit = (ExpansionUnit) iLayerUnits.get(0);
							String lvtName = iLayerExpUnit.getLVTName();
							PackageFeature packageFeature = iLayerExpUnit.getPackageFeature();
							String packageFeatureString = null;
							if (packageFeature != null)
								packageFeatureString = packageFeature.getFeature();
							if ("5088".equals(lvtName)) {
								// A 5088 is added in place only while more 5074/5094 groups than
								// 5088s have been added so far, or when the list holds no
								// 5074/5094 group at all. Otherwise it waits in the queue. For the
								// order 5088, 5074, X, the 5088 is queued, the 5074 raises its
								// count to 1, and the 5088 is added just before X.
								if (num5074SubUnitGroup > num5088SubUnitGroup || num5074or5094_  <= 0) {
									num5088SubUnitGroup++;
								} else {
									// Queue the 5088 until a 5074 or 5094 precedes it
									if (q5088SubUnitandGroup != null) {
										q5088SubUnitandGroup.add(new Object[] {iLayerExpUnit,packageFeatureString});
									}
									continue;		
								} 
							} else {
								if ("5074".equals(lvtName) || 
									"5094".equals(lvtName)) {
									num5074SubUnitGroup++;
								} else {
									// If there are waiting 5088 subUnitandgroup
									if (q5088SubUnitandGroup != null && !q5088SubUnitandGroup.isEmpty()) {
										// Only one queued 5088 is released per group that is
										// neither 5074, 5094 nor 5088. Releasing it changes
										// neither counter, so each later such group can release
										// the next one while the condition still holds.
										if (num5074SubUnitGroup > num5088SubUnitGroup) {   
											Object[] q5088SubUnitandGroup0 = (Object[]) q5088SubUnitandGroup.remove(0);
	
											ExpansionUnit iLayerExpUnit0 = (ExpansionUnit)q5088SubUnitandGroup0[0];
											String packageFeatureString0 = (String)q5088SubUnitandGroup0[1];

											String lvtDrawerName0 = "5088";
											boolean needAddedExpUnitParts = false;
											TowerBase tower0 = getCachedTower(iLayerExpUnit0);
											if (tower0 == null || dependentExpansionUnits.get(iLayerExpUnit0.getUnitGroup()) != null)
											{
												// Build a new drawer from LVT scratch
												tower0 = LPARValidater.buildNonSharableDrawer(lparConfig, lvtDrawerName0);
												needAddedExpUnitParts = true;
											}
											
											try {
												if (tower0 instanceof Tower)
												{
													if(iLayerExpUnit0.isIASP()){
														((Tower)tower0).setSwIASPTower(true);
													}
													((Tower)tower0).setPackageFeatureForExpansionTower(packageFeatureString0);
												}
												
												lparConfig.addTower(tower0);				
												
												// Add the expansion unit to the map of expansion units (i-layer) to expansion towers (LVT) 
												iLayerTowerToLVTTowerMap_.put(iLayerExpUnit0, tower0);
												
												if (needAddedExpUnitParts) {
													updateCachedTower(tower0, iLayerExpUnit0);
													iLayerUnitsNeedPartsAdded.put(iLayerExpUnit0.getUnitGroup(), iLayerExpUnit0.getUnitGroup());
												}
											} catch (ConfigException ce) {
												List<ValidationMessage> combinedMessages = ValidationMessageUtils
														.combineMessageLists(ValidationMessageUtils.createMessages(
																ce, iLayerExpUnit0), tempLvtMessages);
												tempLvtMessages.clear();
												tempLvtMessages.addAll(combinedMessages);
											}
										}
									}
								}
							}
							 
							TowerBase tower = getCachedTower(iLayerExpUnit);
							boolean needAddedExpUnitParts = false;
							if (tower == null || dependentExpansionUnits.get(iLayerExpUnit.getUnitGroup()) != null)
							{
								// Build a new drawer from LVT scratch
								tower = LPARValidater.buildNonSharableDrawer(lparConfig, lvtName);
								needAddedExpUnitParts = true;
							}
							
							try {
								if (tower instanceof Tower)
								{
									if(iLayerExpUnit.isIASP()){
										((Tower)tower).setSwIASPTower(true);
									}
									((Tower)tower).setPackageFeatureForExpansionTower(packageFeatureString);
								}
								
								lparConfig.addTower(tower);
								
								// Add the expansion unit to the map of expansion units (i-layer) to expansion towers (LVT) 
								iLayerTowerToLVTTowerMap_.put(iLayerExpUnit, tower);
								
								if (needAddedExpUnitParts) {
									updateCachedTower(tower, iLayerExpUnit);
									iLayerUnitsNeedPartsAdded.put(iLayerExpUnit.getUnitGroup(), iLayerExpUnit.getUnitGroup());
								}
							} catch (ConfigException ce) {
								List<ValidationMessage> combinedMessages = ValidationMessageUtils
										.combineMessageLists(ValidationMessageUtils.createMessages(
												ce, iLayerExpUnit), tempLvtMessages);
								tempLvtMessages.clear();
								tempLvtMessages.addAll(combinedMessages);
							} 
						}// End of else the unit group is not a 5089 unit group
					}// End of if iLayerUnits != null
				} // End of if isRemovable
			} // End of checking each unit group
			
			//add the rest untreated 5088 tower
			for (int j=0; q5088SubUnitandGroup != null && j < q5088SubUnitandGroup.size(); j++) {
				Object[] q5088SubUnitandGroup0 = (Object[]) q5088SubUnitandGroup.get(j);
				
				ExpansionUnit iLayerExpUnit0 = (ExpansionUnit)q5088SubUnitandGroup0[0];
				String packageFeatureString0 = (String)q5088SubUnitandGroup0[1];
				
				String lvtDrawerName0 = "5088";
				boolean needAddedExpUnitParts = false;
				TowerBase tower0 = getCachedTower(iLayerExpUnit0);
				
				if (tower0 == null || dependentExpansionUnits.get(iLayerExpUnit0.getUnitGroup()) != null)
				{
					// Build a new drawer from LVT scratch
					tower0 = LPARValidater.buildNonSharableDrawer(lparConfig, lvtDrawerName0);
					needAddedExpUnitParts = true;
				}
				
				try {
					if (tower0 instanceof Tower)
					{
						if(iLayerExpUnit0.isIASP()){
							((Tower)tower0).setSwIASPTower(true);
						}
						((Tower)tower0).setPackageFeatureForExpansionTower(packageFeatureString0);
					}
					
					lparConfig.addTower(tower0);				
					
					iLayerTowerToLVTTowerMap_.put(iLayerExpUnit0, tower0);
					
					if (needAddedExpUnitParts) {
						updateCachedTower(tower0, iLayerExpUnit0);
						iLayerUnitsNeedPartsAdded.put(iLayerExpUnit0.getUnitGroup(), iLayerExpUnit0.getUnitGroup());
					}
				} catch (ConfigException ce) {
					List<ValidationMessage> combinedMessages = ValidationMessageUtils
							.combineMessageLists(ValidationMessageUtils.createMessages(
									ce, iLayerExpUnit0), tempLvtMessages);
					tempLvtMessages.clear();
					tempLvtMessages.addAll(combinedMessages);
				}
			}

            return tempLvtMessages;
        }

        private List<ValidationMessage> addPartsToExpansionTowers(LPARConfig lparConfig, List<ValidationMessage> lvtMessages,
                                                                  List<Object> iLayerExcpUnitGroups, Map<UnitGroup, UnitGroup> iLayerUnitsNeedPartsAdded,
                                                                  Map<Slot, Slot> iLayerSlotToLVTSlotMap) throws ConfigException {

            List<ValidationMessage> tempLvtMessages = lvtMessages;

            //sort list to adjust non-removables that double as external IOP 
            if (iLayerExcpUnitGroups != null) {
                ExpansionUnitComparatorForLVTRebuild.sort(iLayerExcpUnitGroups);
            }

            for (int i = 0; iLayerExcpUnitGroups != null && i < iLayerExcpUnitGroups.size(); ++i) {
                UnitGroup iLayerUnitGroupOrig = (UnitGroup) iLayerExcpUnitGroups.get(i);
                boolean needAddedExpUnitParts = iLayerUnitsNeedPartsAdded.get(iLayerUnitGroupOrig) != null;

                List<Unit> iLayerUnits = iLayerUnitGroupOrig.getUnits();
                for (int j = 0; iLayerUnits != null && j < iLayerUnits.size(); ++j) {
                    Unit iLayerUnit = iLayerUnits.get(j);

                    // Add parts to cached tower
                    if (!needAddedExpUnitParts) {
                        // A reused tower gets no new parts. The messages cached when its parts
                        // were last added are reported again so the result stays complete.
                        List<ValidationMessage> messages = towerMessagesCache_.get(iLayerUnit);
                        // If there are messages, add them to the list for return
                        if (messages != null && !messages.isEmpty()) {
                            // lvtMessages and tempLvtMessages are the same list object, so these
                            // messages end up in the returned list.
                            combine(lvtMessages, messages);
                        }
                    } else {
                        // Retrieve the LVT tower for the given i-layer unit
                        Tower lvtTower = (Tower) iLayerTowerToLVTTowerMap_.get(iLayerUnit);
                        // A missing tower ends the whole parts stage at once, and later groups get
                        // no parts.
                        if (lvtTower == null) {
                            tempLvtMessages.add(new ValidationMessage("ERROR", "Cannot add expansion unit "
                                                                                       + iLayerUnit.getLabel() + " to system." , "HARDWARE", this));
                            return tempLvtMessages;
                        }
                        if(!lvtTower.getName().equals("9194")){
                            lvtTower.setDescription(iLayerUnit.getLabel());
                        }

                        // The identity check against saveDefaultParts_ skips the rebuild for that
                        // group, and no messages are cached for its units.
                        if (saveDefaultParts_ != iLayerUnitGroupOrig) {
                            List<ValidationMessage> messages = updateTowerParts(lparConfig, iLayerUnit, lvtTower, iLayerSlotToLVTSlotMap);

                            // After a failed operation, dropping the unit-cache entries makes the
                            // next getCachedTower miss. That call also clears the tower and the
                            // messages stored just below, forcing a rebuild.
                            if (containsFailedOperation(messages)) {
                                unitCache_.remove((UnitGroup) iLayerUnitGroupOrig);
                                unitCache_.remove(iLayerUnit);
                            }

                            // Update cache
                            towerMessagesCache_.put(iLayerUnit, messages);
                            for (int k = 0; messages != null && k < messages.size(); ++k) {
								ValidationMessage msg = (ValidationMessage) messages.get(k);
								tempLvtMessages.add(msg);
                            }
                        }
                    }
                }
            }

            return tempLvtMessages;
        }

        private List<ValidationMessage> updateTowerParts(LPARConfig lparConfig, Unit iLayerUnit, Tower lvtTower,
                                                         Map<Slot, Slot> iLayerSlotToLVTSlotMap) throws ConfigException {
            // A fresh list is used so the returned messages belong to this unit alone and can be
            // cached for it.
            List<ValidationMessage> tempLvtMessages = new ArrayList<ValidationMessage>();

            // Remove all parts from the tower and add them again
            removeAllParts(iLayerUnit.getBackplanes(), lvtTower, iLayerSlotToLVTSlotMap, lparConfig);

            Map<String, Map<Integer, String>> iLayerRIOMap = new Hashtable<String, Map<Integer, String>>();

            // Unlike system units in mode 104, a ConfigException here always propagates. It skips
            // both the message caching and updateBlockedSlots.
            addParts(null, null, null, iLayerUnit, lparConfig, lvtTower, tempLvtMessages, iLayerSlotToLVTSlotMap, iLayerRIOMap, false, false, null);
            addParts(null, null, null, iLayerUnit, lparConfig, lvtTower, tempLvtMessages, iLayerSlotToLVTSlotMap, iLayerRIOMap, false, true, null);

            updateBlockedSlots(iLayerUnit);

            return tempLvtMessages;
        }

        /**
         * Using the given list of unit groups, find units that have parts controlled by a slot in another unit.
         *
         * @param iLayerUnitGroups List of unit groups to check.
         *
         * @return Map of dependent units.  A dependent unit is a unit that is affected by a change to another unit.
         */
        private Map<UnitGroup, UnitGroup> getDependentUnits(List<UnitGroup> iLayerUnitGroups) {
            Map<UnitGroup, UnitGroup> dependentUnits = new Hashtable<UnitGroup, UnitGroup>();
            for (int i = 0; iLayerUnitGroups != null && i < iLayerUnitGroups.size(); ++i) {
                UnitGroup iLayerUnitGroup = iLayerUnitGroups.get(i);
                // A group already marked, for example as another unit's controller, is not scanned
                // again.
                if (dependentUnits.get(iLayerUnitGroup) != null)
                    continue;
                List<Unit> iLayerUnits = iLayerUnitGroup.getUnits();
                // Units, backplanes and slots are read without null checks, so every group passed
                // here must return non-null lists.
                for (int j = 0; j < iLayerUnits.size(); ++j) {
                    Unit iLayerUnit = iLayerUnits.get(j);
                    List<Backplane> backplanes = iLayerUnit.getBackplanes();
                    for (int k = 0; k < backplanes.size(); ++k) {
                        Backplane backplane = (Backplane) backplanes.get(k);
                        List<Slot> slots = backplane.getSlots();
                        for (int k2 = 0; k2 < slots.size(); ++k2) {
                            Slot slot = (Slot) slots.get(k2);
                            Part part = slot.getPart();
                            if (part != null) {
                                Slot controllerSlot = part.getController();
                                if (controllerSlot != null) {
                                    Unit controllerUnit = controllerSlot.getBackplane().getUnit();
                                    // A part controlled from within its own unit does not count.
                                    // Otherwise both the part's group and the controller's group
                                    // are marked, with each group used as its own key and value.
                                    if (controllerUnit != iLayerUnit) {
                                        dependentUnits.put(iLayerUnitGroup, iLayerUnitGroup);
                                        UnitGroup controllerUnitGroup = controllerUnit.getUnitGroup();
                                        dependentUnits.put(controllerUnitGroup, controllerUnitGroup);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return dependentUnits;
        }

    }

/*
 * Runs a fixed set of initial-order checks over an LPARConfig and reports every problem found in
 * one pass. validate calls each private check in turn and hands each one the same Vector, and each
 * check adds a ConfigException for every problem it finds. At the end, a single entry is rethrown
 * unchanged and several entries are wrapped in one ConfigException built from the vector. Most
 * checks read the first IO tower, partition 0 or the system tower name, and ask
 * LPARConfigProperties for the rules of the model. The props field is filled by validate and read
 * by hasValidLoadSourcForEmptyCEC, so that helper depends on validate having run first.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane;
import com.ibm.as400.itsc.lparvalidater.lparconfig.CDROM;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBay;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LoadSource;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_9xxx_52x_Base;
import com.ibm.as400.itsc.lparvalidater.lparconfig.UNIXSlotGroup;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Validater subclass whose only public method is validate. Because the constructor is
 * package-private, instances can only be created from inside this package.
 */
public class Validater_InitialOrders extends Validater {

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2006";

	/**
	 * Set at the start of validate from lparConfig.getProperties(). Only
	 * hasValidLoadSourcForEmptyCEC reads this field; the other checks that need properties fetch
	 * their own local copy.
	 */
	private LPARConfigProperties props;

	/**
	 * Smallest number of occupied drive positions that a newly ordered Charlotte drawer must have.
	 * The value is also inserted into the error message.
	 */
	static final int MIN_DASD_PER_CHARLOTTE = 1;
	
	Validater_InitialOrders() {
	}

	/**
	 * Memory check for the 9133_55A tower
	 */
	private void validate9113_55AmemCheck(LPARConfig lparConfig,
		Vector<ConfigException> exceptionVector) {

		// Only the first IO tower is examined; other towers of the same name are not checked.
		Tower iopTower = lparConfig.getFirstIOTower();

		if ((iopTower.getName()).equals("9133_55A")) {
			// The limit is strict: a memory value of exactly 4.0 passes, while 3.5 adds an ERROR
			// whose message is filled with the string "4.0".
			if (iopTower.getMemory() < 4.) {

				exceptionVector.add(new ConfigException(ConfigException.ERROR,

				MessageFormat.format(
					LPARValidaterErrorMessages
				    .getErrorMessage("Order.error.ExpressConfigurationInvalidMemorySize"),
					new Object[] { new Double(4.0).toString() })));

			}
		}
	}
	
	
	/**
	 * Checks newly ordered Charlotte drawers for disks. Towers that already exist, and towers that
	 * props does not classify as Charlotte drawers, are skipped. Each remaining drawer whose count
	 * of occupied drive positions is below MIN_DASD_PER_CHARLOTTE gets its own ERROR.
	 */
	private void checkCharlotteMinimumDiskRequirements(LPARConfig lparConfig,
			Vector<ConfigException> exceptionVector) {
		int numT = lparConfig.getNumTowers();
		for (int i = 0; i < numT; i++) {
			Tower tempT = lparConfig.getTower(i);
			int numDrvAvail = 0;
			LPARConfigProperties props = lparConfig.getProperties();

			//only check drawers of customer order (not base towers)
			if (!tempT.isExists()) {
				//if not a charlotte drawer, don't check disk requirement
				if (!props.isCharlotteDrawer(tempT.getName())) continue;
				
				int numSG = tempT.getNumSlotGroups();
				for (int j = 0; j < numSG; j++) {
					SlotGroup tempSG = tempT.getSlotGroup(j);
					if (tempSG instanceof DriveBayGroup) {
						// The occupied count is capacity minus free bays, summed over every
						// DriveBayGroup in the tower; other slot groups are ignored. For example,
						// a group with getMaxDrives 12 and getDrivesAvailable 10 adds 2.
						numDrvAvail += ((DriveBayGroup) tempSG).getMaxDrives()
								- ((DriveBayGroup) tempSG).getDrivesAvailable();
					} 
				} 

				//check if min disks are in tower
				if (numDrvAvail < MIN_DASD_PER_CHARLOTTE) {
					// With the minimum at 1, this fires only when every drive bay group in the
					// drawer is empty. For example, max 12 and available 12 gives 0, which is
					// below 1.
					exceptionVector.add(new ConfigException(
							ConfigException.ERROR,
							MessageFormat
									.format(
											LPARValidaterErrorMessages
													.getErrorMessage("Part.warn.TowerDiskRequirementsNotMet"),
											new Object[] {
													tempT.getUserDefinedName(),
													new Integer(
															MIN_DASD_PER_CHARLOTTE) })));
				}
			} //if tower is a customer order
		} //each tower
	}


	/**
	 * Checks newly ordered Pearl drawers. For each DriveBayGroup it adds the group's occupied
	 * positions (max minus available) to numDrvAvail. It counts a repeater when the first slot of
	 * the slot group on the same bus holds a part. The repeater and disk totals are then compared
	 * against separate rules for MTM and non-MTM drawers.
	 */
	private void checkPearlMinimumDiskRequirements(LPARConfig lparConfig,
			Vector<ConfigException> exceptionVector) {
		int numT = lparConfig.getNumTowers();
		for (int i = 0; i < numT; i++) {
			Tower tempT = lparConfig.getTower(i);
			int numDrvAvail = 0;
			int repeaterCount = 0;

			LPARConfigProperties props = lparConfig.getProperties();

			//only check drawers of customer order (not base towers)
			if (!tempT.isExists()) {
				//if not a pearl drawer, don't check disk requirement
				if (!props.isPearlDrawer(tempT.getName()))
					continue;

				int numSG = tempT.getNumSlotGroups();
				for (int j = 0; j < numSG; j++) {
					SlotGroup tempSG = tempT.getSlotGroup(j);
					if (tempSG instanceof DriveBayGroup) {
						// slot group on the same bus as this drive bay group
						SlotGroup sameBusSlotGroup = tempSG
								.getSlotGroupWithSameBus();
						// getSlotGroupWithSameBus must return a group with at least one slot,
						// because slot 0 of that group is read for every drive bay group.
						numDrvAvail += ((DriveBayGroup) tempSG).getMaxDrives()
								- ((DriveBayGroup) tempSG).getDrivesAvailable();

						// if the 1st slot on the same bus is filled,
						// add to repeater count
						if (sameBusSlotGroup.getSlot(0).getAssignedPart() != null)
							repeaterCount++;

					} //only check DASD slots
				} //all SG

				// MTM rules form tiers, and only the first failing tier adds an entry: no repeater
				// at all, then too few disks for the repeater count, then fewer than 3 disks for 1
				// or 2 repeaters.
				if (tempT.isMTM()) //MTMs have different requirements
				{
					if (repeaterCount == 0) {
						exceptionVector
								.add(new ConfigException(
										ConfigException.ERROR,
										MessageFormat
												.format(
														LPARValidaterErrorMessages
																.getErrorMessage("Part.warn.PearlRepeaterRequirementsNotMet"),
														new Object[] { tempT
																.getUserDefinedName() })));
					} else if ((repeaterCount == 1 && numDrvAvail == 0)
							|| (repeaterCount == 2 && numDrvAvail < 2)
							|| (repeaterCount == 3 && numDrvAvail < 3)
							|| (repeaterCount == 4 && numDrvAvail < 4)) {
						// Disks must at least match repeaters for 2 to 4 repeaters, and there must
						// be at least one disk for 1 repeater. For example, 2 repeaters with 1
						// disk is reported here, and 4 repeaters with 3 disks is reported here
						// too.
						exceptionVector
								.add(new ConfigException(
										ConfigException.ERROR,
										MessageFormat
												.format(
														LPARValidaterErrorMessages
																.getErrorMessage("Part.warn.PearlRepeaterToDiskRequirementsNotMet"),
														new Object[] { tempT
																.getUserDefinedName() })));
					} else if ((repeaterCount == 1 && numDrvAvail < 3)
							|| (repeaterCount == 2 && numDrvAvail < 3)) {
						// Reached only after the earlier tiers pass. Here 1 or 2 repeaters need at
						// least 3 occupied positions, so 2 repeaters with 2 disks adds this error
						// quoting "3". Three repeaters with 3 disks, or any count above 4, adds
						// nothing.
						exceptionVector
								.add(new ConfigException(
										ConfigException.ERROR,
										MessageFormat
												.format(
														LPARValidaterErrorMessages
																.getErrorMessage("Part.warn.TowerDiskRequirementsNotMet"),
														new Object[] {
																tempT
																		.getUserDefinedName(),
																"3" })));
					}

				} else {
					// Non-MTM drawers are held only to the repeater rule; their disk count is not
					// compared against anything.
					if (repeaterCount < 1) //non-MTM drawers only need 1 repeater
					{
						exceptionVector
								.add(new ConfigException(
										ConfigException.ERROR,
										MessageFormat
												.format(
														LPARValidaterErrorMessages
																.getErrorMessage("Part.warn.PearlRepeaterRequirementsNotMet"),
														new Object[] { tempT
																.getUserDefinedName() })));

					}

				}

			} //if tower is a customer order
		} //each tower

	}

	/**
	 * On a 9406_595 the parts in DB3-0, D41 and D42 of the first IO tower
	 * must be assigned to i5/OS partitions.
	 */
	private void validate595iHasDASDAndMediaConfiguredFori5OS(
		LPARConfig lparConfig, Vector<ConfigException> exceptionVector)
		throws ConfigException {

		// check 595
		if (lparConfig.containsTower("9406_595")) {

			// getSlotByName must find all three slots on this tower, because each result is
			// dereferenced below.
			Tower iopTower = lparConfig.getFirstIOTower();

			// Locate this disk in our list of disk slots
			PartSlot checkSlot = iopTower.getSlotByName("DB3-0", null);

			// Locate DVD slots too
			PartSlot checkSlotD41 = iopTower.getSlotByName("D41", null);
			PartSlot checkSlotD42 = iopTower.getSlotByName("D42", null);

			// Get the partition each slot is in
			int partitionNumberDB3 = -1;
			// -1 marks an empty slot, so an unfilled slot never triggers the error. Only a filled
			// slot whose partition is not isiSeriesAny does.
			int partitionNumberD41 = -1;
			int partitionNumberD42 = -1;

			// The partition number comes from the containing slot group's getAssignedPartition for
			// this slot, not from the slot itself.
			if (checkSlot.getAssignedPart() != null) {
				partitionNumberDB3 = checkSlot.getContainingSlotGroup()
				    .getAssignedPartition(checkSlot);
			}
			if (checkSlotD41.getAssignedPart() != null) {
				partitionNumberD41 = checkSlotD41.getContainingSlotGroup()
				    .getAssignedPartition(checkSlotD41);
			}
			if (checkSlotD42.getAssignedPart() != null) {
				partitionNumberD42 = checkSlotD42.getContainingSlotGroup()
				    .getAssignedPartition(checkSlotD42);
			}

			// Check we have a slot (not tower) and it has a partition
			if ((partitionNumberDB3 > -1 && !lparConfig.getPartition(partitionNumberDB3).isiSeriesAny())
			    || (partitionNumberD41 > -1 && !lparConfig.getPartition(partitionNumberD41).isiSeriesAny())
			    || (partitionNumberD42 > -1 && !lparConfig.getPartition(partitionNumberD42).isiSeriesAny())) {

				// One entry covers all three slots, and each slot name is mapped through
				// mapSlotName with LPARConfig.usingInsulationLayer_. For example, a disk in DB3-0
				// assigned to an AIX partition produces a message that names D41 and D42 as well.
				exceptionVector
				    .add(new ConfigException(
				        ConfigException.ERROR,
				        MessageFormat
				            .format(
				                LPARValidaterErrorMessages
				                    .getErrorMessage("Order.warning.i595RequiresDB3nD41ToBei5OS"),
				                new Object[] {
				                    iopTower
				                        .mapSlotName(
				                            checkSlot.getNameInternal(),
				                            LPARConfig.usingInsulationLayer_),
				                    iopTower
				                        .mapSlotName(
				                            checkSlotD41
				                                .getNameInternal(),
				                            LPARConfig.usingInsulationLayer_),
				                    iopTower
				                        .mapSlotName(
				                            checkSlotD42
				                                .getNameInternal(),
				                            LPARConfig.usingInsulationLayer_) })));
			}
		}

	}

	/**
	 * If feature 5593 is in a 9407_515 configuration and any 5571 is ordered
	 * as an additional feature, report
	 * Order.warning.5593and5571PackageNotAllowed.
	 */
	private void check9407_515_RestrictionFor5571and5593(
		LPARConfig lparConfig, Vector<ConfigException> exceptionVector)
		throws ConfigException {

		// All three conditions must hold: the system tower is 9407_515, feature 5593 is in the
		// configuration, and 5571 has a positive quantity in getAdditionalFeatures. The message
		// takes no parameters, so it is used without MessageFormat.
		String systemTowerName = lparConfig.getSystemTowerName();
		if ((systemTowerName.equals("9407_515"))

		&& (lparConfig.contains("5593"))) {

			if ((lparConfig.getAdditionalFeatures().getFeatureQuantity("5571") > 0))
				exceptionVector.add(new ConfigException(ConfigException.ERROR,

				LPARValidaterErrorMessages
				    .getErrorMessage("Order.warning.5593and5571PackageNotAllowed")));

		}
	}

        /**
         * Towers that need a 9844, 2843 or 9943 adapter must have one installed
         */
	    private void validate9943Restrictions(LPARConfig lparConfig,
		Vector<ConfigException> exceptionVector) {

		// Each tower is judged on its own. A tower whose type needs neither adapter kind is
		// skipped by the continue below.
		int numTowers = lparConfig.getNumTowers();

		for (int j = 0; j < numTowers; j++) {
		    Tower tempTower = lparConfig.getTower(j);
		    String towerType = tempTower.getName();

        	LPARConfigProperties props = lparConfig.getProperties();
        	
		    // reqFeatures only supplies text for the message. A tower flagged as needing 9943
		    // follows that rule even if it is also flagged for 9844.
		    String reqFeatures = "";
		    String fiberAdapter_9844 = "9844";
		    String fiberAdapter_2843 = "2843";
		    String fiberAdapter_9943 = "9943";
		    String fiberAdaptersRequired = "2843 or 9943";

			if (props.isTowerNeeds9943(towerType))
			    reqFeatures = fiberAdaptersRequired;
			else if (props.isTowerNeeds9844(towerType))
			    reqFeatures = fiberAdapter_9844;
			else
			    continue;
			
			
		    // Any of the three adapter parts counts as a match, whichever one the tower requires,
		    // so a tower that needs 9844 but holds only a 2843 passes. The test for two or more
		    // matches stops scanning the current backplane early, but the outer loop moves on to
		    // the next backplane. Only whether the count is zero matters.
		    int foundMatches = 0;		    
			for (int i = 0; i < tempTower.getNumBackPlanes(); i++) {
		        Backplane tempBP = tempTower.getBackplane(i);
        		for (int k = 0; k < tempBP.getNumSlots(); k++) {
        		    if (foundMatches >= 2) 
        		        break;

        		    PartSlot tempSlot = tempBP.getSlot(k);
        		    if ((tempSlot.getAssignedPart() != null)
        		            && (tempSlot.getAssignedPart().getName().equals(
        		                    fiberAdapter_9844)
        		            || tempSlot.getAssignedPart().getName().equals(
        		                    fiberAdapter_2843)
        		            || tempSlot.getAssignedPart().getName().equals(
        		                    fiberAdapter_9943)))
        		        foundMatches++;
       		
        		}
		    }
			
		    // Uses the ConfigException constructor that takes only a message, so the severity is
		    // whatever that constructor assigns.
		    if (foundMatches == 0)
		        exceptionVector.add(new ConfigException(
		                	MessageFormat
		        			.format(
		        				LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionRequiredFeaturesInvalidIOPSlot"),
		        				new Object[] { tempTower
		        				        .getUserDefinedName(), reqFeatures })
		        			));

		}

	}

	/**
	 * The order of the calls below sets the order of entries in the combined exception.
	 * validate595iHasDASDAndMediaConfiguredFori5OS, check9407_515_RestrictionFor5571and5593,
	 * check6584 and checkpSeries_9119_FirstDiskRequirement declare throws ConfigException. If one
	 * of them throws, the later checks do not run and the entries collected so far are never
	 * reported.
	 */
	@Override
	public void validate(LPARConfig lparConfig) throws ConfigException {
		// Must be set before the checks run, because hasValidLoadSourcForEmptyCEC, reached through
		// initialOrderCheck, reads this field.
		props = lparConfig.getProperties();

		Vector<ConfigException> exceptionVector = new Vector<ConfigException>();

		// =============================
		// Initial Order Checks
		validate595iHasDASDAndMediaConfiguredFori5OS(lparConfig,
		    exceptionVector);
		validate9113_55AmemCheck(lparConfig, exceptionVector);
		
		// Pseudo DASD Checks
		checkPearlMinimumDiskRequirements(lparConfig, exceptionVector);
		checkCharlotteMinimumDiskRequirements(lparConfig, exceptionVector);

		check9407_515_RestrictionFor5571and5593(lparConfig, exceptionVector);

		validate9943Restrictions(lparConfig, exceptionVector);
		initialOrderCheck(lparConfig, exceptionVector);
		checkEMBSlot(lparConfig, exceptionVector);
		Check6312ProcessorRequirements(lparConfig, exceptionVector);
		checkForDVDRequired(lparConfig, exceptionVector);
		checkDVDFor9119(lparConfig, exceptionVector);
		check6584(lparConfig, exceptionVector);
		checkpSeries_9119_FirstDiskRequirement(lparConfig, exceptionVector);
		checkExpansionUnitOSrequirements(lparConfig, exceptionVector);
		checkOrphanTowers(lparConfig, exceptionVector);
		

		// =============================
		// Throw exceptions, if any.
		if (exceptionVector.size() > 0) {
			// An empty vector means validate returns normally. One entry is thrown as is, so its
			// own severity and text reach the caller; two or more entries are wrapped by the
			// vector constructor.
			ConfigException ce = null;
			if (exceptionVector.size() > 1) {
				ce = new ConfigException(exceptionVector);
			} else {
				ce = exceptionVector.elementAt(0);
			}
			throw ce;
		}
	}

	/**
	 * Ensure that when ordering a new expansion unit that is not supported by a previous OS release being used by 
         * at least 1 partition, the expected OS is being used.
	 */	
	private void checkExpansionUnitOSrequirements(LPARConfig lparConfig, Vector<ConfigException> exceptionVector)
	{
		// Only systems that props reports as Synergy systems have per-unit OS rules; all other
		// systems return at once.
		LPARConfigProperties props = lparConfig.getProperties();
		String systemTowerName = lparConfig.getSystemTowerName();
		
		if(!props.isSynergySystem(systemTowerName))
			return;

		int numTowers = lparConfig.getNumTowers();

		for (int j = 0; j < numTowers; j++) {
		    Tower tempTower = lparConfig.getTower(j);
	    	String towerType = tempTower.getName();
	    	
		    // Towers that already exist are exempt; only newly ordered units must satisfy the OS
		    // rule.
		    if(tempTower.isExists())
		    	continue;
		    
		    String requiredOSforOrderingExpUnits[] = props.getRequiredOSesForOrderingExpUnits(systemTowerName, towerType);
		    // No OS requirement for this expansion unit, skip checking.
		    if(requiredOSforOrderingExpUnits==null)
		    	continue;
		    
		    // Passes when any partition's getVersion exactly equals any string in the required
		    // list. For example, a list {A, B} with partitions at C and B matches on the second
		    // partition. An empty list can never match, so it always reports.
		    boolean foundRequiredOS = false;
		    
		    int numPartitions = lparConfig.getNumPartitions();
		    for(int p=0; p<numPartitions; p++) {
		    	String partitionOS= lparConfig.getPartition(p).getVersion();
		    	for(int osid=0; osid<requiredOSforOrderingExpUnits.length; osid++) {
		    		// if any of the Required OS values match the target partition OS, then we're cool!
		    		if(requiredOSforOrderingExpUnits[osid].equals(partitionOS)) {
		    			foundRequiredOS = true;
		    			break;
		    		}
		    	} // next OS
		    	if(foundRequiredOS)
			    	break; // Stop checking OSes since we found
		    } // next partition			    

		    // Arrays.asList makes the allowed values print in list form, for example [A, B].
		    if(foundRequiredOS==false) {
				exceptionVector.add(new ConfigException(
						MessageFormat
								.format(
										LPARValidaterErrorMessages.getErrorMessage("IFO.error.ExpansionUnitOSrequired"),
										new Object[] { tempTower.getUserDefinedName(), Arrays.asList(requiredOSforOrderingExpUnits) })));
		    }
		}
	}


	/**
	 * Applies only when the first IO tower is a Tower_9xxx_52x_Base, which works out the disk cage
	 * the configuration needs. A null result means no cage applies and nothing is added. A result
	 * of 6584 is reported against slot C05, mapped for display.
	 */
	private void check6584(LPARConfig lparConfig,
			Vector<ConfigException> exceptionVector) throws ConfigException {
		
		Tower tempTower = lparConfig.getFirstIOTower();

		if (tempTower instanceof Tower_9xxx_52x_Base) {
			Tower_9xxx_52x_Base _9xxx_toRun = (Tower_9xxx_52x_Base) tempTower;
			String diskCage = _9xxx_toRun.determineRequiredDiskCage(lparConfig);
			if (diskCage != null) {

				if (diskCage.equals("6584"))
					exceptionVector
							.add(new ConfigException(
									MessageFormat
											.format(
													LPARValidaterErrorMessages
															.getErrorMessage("Part.error.6584NoLongerAvailableForInitialOrders"),
													new Object[] { tempTower
															.mapSlotName(
																	"C05",
																	LPARConfig.usingInsulationLayer_) })));
			}

		}
	}

	/**
	 * Has two parts. The first is a media block, run only when checkC6Media is set: it needs a
	 * disk in a bay valid for the manufacturing load source and a dedicated optical drive. The
	 * second is a dedicated DVD slot check for Squadrons-or-later systems that are not Apollo; it
	 * skips its error when the media block already ran.
	 */
	private void initialOrderCheck(LPARConfig lparConfig,
		Vector<ConfigException> exceptionVector) {
		Tower iopTower = lparConfig.getFirstIOTower();
		String iopTowerName = iopTower.getName();

		String iopTowerUserName = iopTower.getUserDefinedName();
		LPARConfigProperties props = lparConfig.getProperties();

		String systemTowerName = lparConfig.getSystemTowerName();

		// Get partition 1 info
		int partitionNumber = 0;

		// Every partition-based decision in this method uses partition 0.
		Partition partition1 = lparConfig.getPartition(partitionNumber);

		boolean checkC6Media = false;

		if (partitionNumber == -2) {
			// do nothing
		} else if (!lparConfig.getPartition(partitionNumber).isLinux()
		    && !lparConfig.getPartition(partitionNumber).isAixPartition()) {
			// The media block runs when partition 0 is neither Linux nor AIX.
			checkC6Media = true;
		}

		// P6 support
		if (lparConfig.isP6System() && lparConfig.isPSeriesSquadronsOrLaterSystem())
		{
			// P6 systems that are also pSeries Squadrons-or-later turn the media block on,
			// whatever partition 0 runs.
			checkC6Media = true;
		}
		
		if (checkC6Media) {
			// A tower with no list of load source bays skips the disk test but still gets the
			// optical drive test further down.
			if ((iopTower.getDriveBayNamesValidForManufacturingLoadSource()) != null) {

				// Labels are derived from bay positions by getDriveBaysWithDisks_Expanded, so a
				// multi-disk unit stands for several bays here.
				Vector<String> drivesWithC06 = getDriveBaysWithDisks_Expanded(iopTower);

				LoadSource source = lparConfig.getPartition(partitionNumber)
				    .getLoadSource();
			
				Enumeration<String> validDrives = 
					iopTower.getDriveBayNamesValidForManufacturingLoadSource().elements();

				boolean foundDevice = false;
				
				String missingDevice = null;
				// Stops at the first valid bay that holds a disk. When none matches, missingDevice
				// is left as the last name in the list, and that is the bay named in the
				// single-bay messages.
				while (validDrives.hasMoreElements()) {
					missingDevice = validDrives.nextElement();
					
					if (drivesWithC06.contains(missingDevice)) {
						foundDevice = true;
						break;
					}
				}
				
				// For valid NWSSTG configs, not having a drive bay with a disk is OK 
				if(!foundDevice && (source == null ||
									(source != null && 
									 source.getPart() != null &&
									 !lparConfig.getProperties().isSANBootIOA(lparConfig.getSystemTowerName(), source.getPart().getNameInternal()) &&
									 !source.getPart().getNameInternal().equals("2847"))))
					{
					
					// Reached when no valid bay has a disk and either partition 0 has no load
					// source, or its load source part is neither a SAN boot IOA for this system
					// nor a 2847. A load source whose part is null is not reported, and neither is
					// one on a 2847.
					ConfigException thisException = null;
					// Squadrons systems keep WARNING, while the legacy and P6 branches raise the
					// severity to ERROR.
					int severity = ConfigException.WARNING;

					// Release-specific message
					if (lparConfig.isSquadronsSystem()) {
									
						// When several bays are valid, the Multi message lists all of them mapped
						// for display; when only one is valid, the message names just
						// missingDevice.
						if (iopTower.getDriveBayNamesValidForManufacturingLoadSource().size() > 1) {
							String messageID = "Part.error.RequiresSystemUnitDiskInitialOrderMulti";
							new ConfigException(severity, LPARValidaterErrorMessages.getErrorMessage(
								messageID, 
								new Object[] { iopTowerName, 
										iopTower.mapBayNameVector(
												iopTower.getDriveBayNamesValidForManufacturingLoadSource(), 
												LPARConfig.usingInsulationLayer_)}));		
							thisException = new ConfigException(severity, LPARValidaterErrorMessages.getErrorMessage(
									messageID, 
									new Object[] { iopTowerName, 
											iopTower.mapBayNameVector(
													iopTower.getDriveBayNamesValidForManufacturingLoadSource(), 
													LPARConfig.usingInsulationLayer_)}));											
						} else {
							String messageID = "Part.error.RequiresSystemUnitDiskInitialOrder";
							thisException = new ConfigException(severity, LPARValidaterErrorMessages.getErrorMessage(
									messageID, 
									new Object[] { iopTowerName, 
											iopTower.mapBayName(missingDevice, LPARConfig.usingInsulationLayer_) }));										
						}

					} else if (lparConfig.isLegacySystem()) {
					    // Legacy systems always add an ERROR once this point is reached.
					    severity = ConfigException.ERROR;
					    if (iopTower.getDriveBayNamesValidForManufacturingLoadSource().size() > 1) {
					        String messageID = "Part.error.RequiresSystemUnitDiskMulti";
					        thisException = new ConfigException(severity, LPARValidaterErrorMessages.getErrorMessage(
									messageID, 
									new Object[] { iopTowerName, 
											iopTower.mapBayNameVector(
											        iopTower.getDriveBayNamesValidForManufacturingLoadSource(),
											        LPARConfig.usingInsulationLayer_) }));
					    } else {
					        String messageID = "Part.error.RequiresSystemUnitDisk";
						    thisException = new ConfigException(severity, LPARValidaterErrorMessages.getErrorMessage(
									messageID, 
									new Object[] { iopTowerName, 
											iopTower.mapBayName(missingDevice, LPARConfig.usingInsulationLayer_) }));					        
					    }
					} else if(lparConfig.isP6System()) {
					    // Need a system unit disk unless the system allows an empty CEC and
					    // SAN boot is configured or a valid LS points to a disk that supports EmptyCec
					    if(!props.doesSystemAllowEmptyCEC(lparConfig.getSystemTowerName())
					    		|| (!lparConfig.isSANBootConfiguredInSystem() && !hasValidLoadSourcForEmptyCEC(lparConfig))) {
						    // On P6 the error applies when the system does not allow an empty CEC.
						    // It also applies when an empty CEC is allowed but there is neither
						    // SAN boot nor a load source disk that supports an empty CEC.
						    // Otherwise thisException stays null.
						    severity = ConfigException.ERROR;
					        String messageID = "Part.error.RequiresSystemUnitDiskMulti";
					        thisException = new ConfigException(severity, LPARValidaterErrorMessages.getErrorMessage(
									messageID, 
									new Object[] { iopTowerName, 
											iopTower.mapBayNameVector(
											        iopTower.getDriveBayNamesValidForManufacturingLoadSource(),
											        LPARConfig.usingInsulationLayer_) }));
					    }
					       

					 
					}
					 
					// Systems that match none of the three branches leave thisException null and
					// add nothing.
					if(thisException!=null)
						exceptionVector.add(thisException);
				} // found device
			} // get drivebays

            // Apollo systems skip both optical drive checks.
            if (!props.isApolloSystem(systemTowerName)) {
                // Squadrons and later systems check the tower's dedicated
                // DVD slot.
                if (props.isSquadronsOrLaterSystem(systemTowerName)) {
                    // The rules for which towers must have their optical drives
                    // assigned still exists
                    String dedicatedDVDSlot = props
                            .getDedicatedDVDSlot(iopTowerName);
                    // When props lists no dedicated slot for the tower, there is nothing to check;
                    // otherwise the slot is found by name inside its slot group.
                    if (dedicatedDVDSlot != null
                            && (iopTower.getSlotGroup(dedicatedDVDSlot, null)
                                    .getSlot(dedicatedDVDSlot)
                                    .getAssignedPart() == null)) {
                        // On 8231_E2B the optical drive is only required when
                        // the primary OS feature is "2145"
                        if ((!systemTowerName.equals("8231_E2B")
                                || "2145".equals(lparConfig.getPrimaryOSFeature()))
                                && ((!systemTowerName.equals("9117_MMB")
                                        && !systemTowerName.equals("9179_MHB"))
                                        || "2145".equals(lparConfig.getPrimaryOSFeature()))) {
                            // Reported when the system is not 8231_E2B, 9117_MMB or 9179_MHB, or
                            // when the primary OS feature is 2145. For example, 8231_E2B with
                            // another feature is not reported. The 9117_MMB and 9179_MHB systems
                            // without 2145 are handled by the warning in the DVD section below.
                            exceptionVector
                                    .add(new ConfigException(
                                            MessageFormat
                                                    .format(
                                                            LPARValidaterErrorMessages
                                                                    .getErrorMessage("Part.error.SystemRequiresDedicatedDVD"),
                                                            new Object[] {
                                                                    iopTower
                                                                            .mapSlotName(
                                                                                    dedicatedDVDSlot,
                                                                                    LPARConfig.usingInsulationLayer_),
                                                                    iopTowerUserName })));
                        }
                    }
                } else {

                    // Check that a dedicated optical drive was specified. (and
                    // fail if it wasn't)
                    boolean foundCDROM = false;

                    // Before Squadrons, a CDROM in the IO tower counts only if its slot is
                    // assigned to partition 0.
                    int numSG = iopTower.getNumSlotGroups();
                    for (int j = 0; j < numSG; j++) {
                        SlotGroup tempSG = iopTower.getSlotGroup(j);
                        int numSlots = tempSG.getNumSlots();
                        for (int k = 0; k < numSlots; k++) {
                            PartSlot tempSlot = tempSG.getSlot(k);
                            Part thisPart = tempSlot.getAssignedPart();
                            if (thisPart != null
                                    && thisPart instanceof CDROM
                                    && tempSlot.getActualPartition() == partitionNumber) {
                                foundCDROM = true;
                            }
                        }
                    }

                    if (!foundCDROM) {
                        ConfigException ce = null;
                        Tower tempTower = iopTower;
                        // The primary partition release picks the message. V4R5M0 and V5R1M0 ask
                        // for a CD-ROM; V5R2M0 and V5R3M0 on 9406_270, 820, 830 or 840 accept a
                        // CD-ROM or DVD; every other case asks for a DVD and quotes partition1,
                        // which holds partition 0.
                        String rls = tempTower.getPrimaryPartitionRls();

                        // This is the IFO requirement from before Squadrons
                        if (rls.equals("V4R5M0") || rls.equals("V5R1M0")) {
                            ce = new ConfigException(
                                    MessageFormat
                                            .format(
                                                    LPARValidaterErrorMessages
                                                            .getErrorMessage("Part.error.PartitionRequiredFeaturesDedicatedCDROM"),
                                                    new Object[] { iopTowerName }));
                        } else if ((rls.equals("V5R2M0") || rls
                                .equals("V5R3M0"))
                                && (iopTowerName.equals("9406_270")
                                        || iopTowerName.equals("820")
                                        || iopTowerName.equals("830") || iopTowerName
                                        .equals("840"))) {
                            ce = new ConfigException(
                                    MessageFormat
                                            .format(
                                                    LPARValidaterErrorMessages
                                                            .getErrorMessage("Part.error.PartitionRequiredFeaturesDedicated_CDROM_or_DVD"),
                                                    new Object[] { iopTowerName }));
                        } else {
                            ce = new ConfigException(
                                    MessageFormat
                                            .format(
                                                    LPARValidaterErrorMessages
                                                            .getErrorMessage("Part.error.PartitionRequiredFeaturesDedicatedDVD"),
                                                    new Object[] {
                                                            iopTowerUserName,
                                                            partition1
                                                                    .toString() }));
                        }
                        exceptionVector.add(ce);
                    } // found a CD-ROM on a valid slot

                }
            }
		}

		// DVD definition
        if (props.isSquadronsOrLaterSystem(systemTowerName)) {
            if (!props.isApolloSystem(systemTowerName)) {
				
				String dedicatedDVDSlot = 
					props.getDedicatedDVDSlot(iopTowerName);
				if((dedicatedDVDSlot != null) && 
					(iopTower.getSlotGroup(dedicatedDVDSlot, null)
						.getSlot(dedicatedDVDSlot)
						.getAssignedPart() == null)) {
		
                    String primaryOSFeature = lparConfig.getPrimaryOSFeature();	
                    
                    // For example, 9117_MMB with feature 2145 takes the error path, but only when
                    // checkC6Media is false. 9117_MMB with any other feature always gets the
                    // WARNING in the else branch when its slot is empty.
                    if ((!systemTowerName.equals("9117_MMB") &&
                    	!systemTowerName.equals("9179_MHB")) ||
                        "2145".equals(primaryOSFeature))
					{
						// On 8231_E2B the optical drive is only required when
						// the primary OS feature is "2145"
						if(!checkC6Media && (!systemTowerName.equals("8231_E2B") || 
						   "2145".equals(lparConfig.getPrimaryOSFeature()))) {
					// When the media checks above ran, they have already
					//  reported this condition.
									exceptionVector
										.add(new ConfigException(
											MessageFormat
												.format(
														LPARValidaterErrorMessages
																.getErrorMessage("Part.error.SystemRequiresDedicatedDVD"),
												   new Object[] { iopTower
														.mapSlotName(
														    dedicatedDVDSlot,
														    LPARConfig.usingInsulationLayer_),
														iopTowerUserName })));
						}
					} else {
						// 9117_MMB and 9179_MHB only get a warning when the
						// primary OS feature is not "2145"
						exceptionVector
							.add(new ConfigException(
								ConfigException.WARNING,
								MessageFormat
									.format(
											LPARValidaterErrorMessages
													.getErrorMessage("Part.warning.SystemRequiresDedicatedDVD"),
									   new Object[] { iopTower
											.mapSlotName(
											    dedicatedDVDSlot,
											    LPARConfig.usingInsulationLayer_),
											iopTowerUserName })));
					}
				} // required DVD is not present
			} // non-Apollo sys only
		} // after squadrons check
	}
	
	/**
	 * Returns true if any iSeries partition's load source part, after flattening its controllee
	 * tree, includes a Disk that props marks as supporting an empty CEC.
	 */
	private boolean hasValidLoadSourcForEmptyCEC(LPARConfig lparConfig) {
		boolean validLSfound = false;
		// Confirm we have a valid LS defining the place to boot from (eclipz only).
		// restrict to using disks in i5/OS partitions only
		String systemTowerName = lparConfig.getSystemTowerName();
		// Reads the props field set by validate. Systems that are not eClipz or later return false
		// straight away.
		if(props.isEClipzSystemOrLater(systemTowerName)) {
			int numPartitions = lparConfig.getNumPartitions();
			for(int p=0; p<numPartitions; p++) {
				Partition par = lparConfig.getPartition(p);
				if(par.isiSeries()) {
					LoadSource ls = par.getLoadSource();
					if(ls!=null) {
						Part part = ls.getPart();
						if(part!=null) {
							for (Iterator iter = Part.flattenControlleePartList(part.getRecursiveControlleePartList()).iterator(); iter.hasNext();) {
								Part _part = (Part) iter.next();
								if(_part instanceof Disk) {
									if(props.isDiskThatSupportsEmptyCEC(_part.getName())) {
										validLSfound = true;
										// The break ends only the part scan. The remaining
										// partitions are still visited, but they cannot set the
										// result back to false.
										break;
									}
								}
							} // parts			
						}
					}
					
				}
			}
		}
		
		return validLSfound;
	}

	/**
	 * Builds one label per disk found in the tower's drive bay groups. The first disk bay of each
	 * group supplies the base name, and later positions get a letter suffix, so a unit holding
	 * several disks also fills the labels of the bays after it.
	 */
	private Vector<String> getDriveBaysWithDisks_Expanded(Tower iopTower) {

		// Create a container vector for the bay names
		Vector<String> driveBayBaseNames = new Vector<String>();

		// Check for presence of device in all bays on the DriveBayVector
		for (Enumeration<?> e = iopTower.getDriveBayGroups().elements(); e
		    .hasMoreElements();) {

			DriveBayGroup dbg = (DriveBayGroup) e.nextElement();

			String tempBussName = null;
			String sameBusName = null;
			// Suffix counter, reset for each drive bay group.
			char letter = 'a';
			int numDBGSlots = dbg.getNumSlots();
			for (int j = 0; j < numDBGSlots; j++) {
				PartSlot tempSlot = dbg.getSlot(j);
				if (tempSlot instanceof DriveBay) {
					DriveBay drbay = (DriveBay) tempSlot;
					// Only DISK_TYPE bays take part; other bay types neither add a label nor
					// advance the letter.
					if (drbay.getType() == DriveBay.DISK_TYPE) {
						// The first disk bay in the group supplies the base name for every later
						// label, and the letter sequence restarts with each group.
						if (tempBussName == null) {
							tempBussName = drbay.getName();
							sameBusName = tempBussName;
						}

						Part p = drbay.getAssignedPart();
						int additionalNeededBays = 0;
						if (p != null && p instanceof Disk) {
							int NumSubDrives = ((Disk) p).getNumDisks();

							// If there are any disks
							if (NumSubDrives > 0) {
								driveBayBaseNames.add(sameBusName);

								// NumDisks needs to know how many more bays to fill in
								additionalNeededBays = NumSubDrives - 1;
							}
						} // part is a DASD

						// The next label advances after every disk bay, filled or not, so labels
						// follow bay position. For example, bays holding 3, 0 and 1 disks in a
						// group whose first disk bay is X give X, X(a) and X(b); the empty bay
						// uses up X(c), and the last bay gives X(d).
						sameBusName = tempBussName + '(' + (letter++)
						    + ')';

						// Add one bay name for each further disk in the unit
						for (int k = 0; k < additionalNeededBays; k++) {
							driveBayBaseNames.add(sameBusName);
							sameBusName = tempBussName + '(' + (letter++)
							    + ')';

						}
					} //iop slot
				} //only check drive bay slots
			} //all slots
		} //all groups

		return driveBayBaseNames;
	}

	private void checkEMBSlot(LPARConfig lparConfig,
		Vector<ConfigException> exceptionVector) {

		// Uses tower 0 and its getSystemTowerName, not the first IO tower.
		Tower iopTower = lparConfig.getTower(0);
		String iopTowerName = iopTower.getSystemTowerName();
		// check 570 and 520
		if (iopTowerName.equals("9406_570") || iopTowerName.equals("9406_520")
		    || iopTowerName.equals("9405_520")) {

			// Select the slot group holding the EMB slot
			SlotGroup tsg = null;
			// 9406_570 keeps the EMB slot in slot group 0, and the two 520 models keep it in slot
			// group 1.
			if (iopTowerName.equals("9406_570"))
				tsg = iopTower.getSlotGroup(0);
			else
				tsg = iopTower.getSlotGroup(1);

			int numDBGSlots = tsg.getNumSlots();
			for (int j = 0; j < numDBGSlots; j++) {
				PartSlot tempSlot = tsg.getSlot(j);
				// Only the first slot named EMB or starting with T is checked. The return below
				// ends the method after that slot, whether or not it was empty.
				if (tempSlot.getName().equals("EMB")
				    || tempSlot.getName().startsWith("T")) {
					// Check for presence
					if (tempSlot.getAssignedPart() == null) {

						ConfigException ce = new ConfigException(
						    MessageFormat
						        .format(
						            LPARValidaterErrorMessages
						                .getErrorMessage("Part.error.PartitionRequiresEMBSlotOccupied"),
						            new Object[] { iopTower
						                .mapSlotName(
						                    tempSlot.getName(),
						                    LPARConfig.usingInsulationLayer_) }));

						exceptionVector.add(ce);

					}

					return;
				}
			}
		}
	}

	/**
	 * Scans the UNIXSlotGroups of every tower for enabled 6312 parts. Each such part whose
	 * partition, found through getActualPartition, has fewer than one processor gets its own
	 * WARNING; for example, 0.5 warns and exactly 1.0 does not.
	 */
	private void Check6312ProcessorRequirements(LPARConfig lparConfig,
		Vector<ConfigException> exceptionVector) {

		int numT = lparConfig.getNumTowers();
		for (int i = 0; i < numT; i++) {
			Tower tempT = lparConfig.getTower(i);

			// Get query info from tower directly.
			int numSG = tempT.getNumSlotGroups();
			for (int j = 0; j < numSG; j++) {
				SlotGroup tempSG = tempT.getSlotGroup(j);
				if (tempSG instanceof UNIXSlotGroup) {
					int numSlot = tempSG.getNumSlots();
					for (int k = 0; k < numSlot; k++) {
						PartSlot tempSlot = tempSG.getSlot(k);
						Part thisPart = tempSlot.getAssignedPart();

						if (thisPart != null
						    && thisPart.getName().equals("6312")
						    && (!thisPart.isDisabled())) {
							Partition par = lparConfig.getPartition(tempSlot
							    .getActualPartition());

							if (par.getProcessors() < 1.0) {
								ConfigException ce = new ConfigException(
								    ConfigException.WARNING,
								    MessageFormat
								        .format(
								            LPARValidaterErrorMessages
								                .getErrorMessage("Part.error.PartitionRequiredFeatures6312RequiresProc"),
								            new Object[] {
								                par.getDescription(),
								                tempT
								                    .mapSlotName(
								                        tempSlot.getName(),
								                        LPARConfig.usingInsulationLayer_),
								                tempT.getUserDefinedName() }));

								exceptionVector.add(ce);
							}
						}
					}
				}
			}
		}

	}

	private void checkForDVDRequired(LPARConfig lparConfig,
		Vector<ConfigException> exceptionVector) {

		// Check only for pSeries systems running aix or linux, after or equal to squadrons
		LPARConfigProperties props = lparConfig.getProperties();
		// && binds tighter than ||, so this returns unless the system is pSeries
		// Squadrons-or-later or P6. It also returns when partition 0's version is supported by
		// neither AIX nor Linux.
		if (!(props.isPSeriesSquadronsOrLaterSystem(lparConfig.getSystemTowerName()) || 
				lparConfig.isP6System()) ||
			(!props.isAixSupportedRelease(lparConfig.getPartition(0).getVersion())) && !props.isLinuxSupportedRelease(lparConfig.getPartition(0).getVersion()))


			return;

		boolean foundOpticalDrive = false;
		String systemTowerName = lparConfig.getSystemTowerName();

	    // The system may have no default optical drive
        if (lparConfig.getProperties().isPSeriesNoOpticalDrive(systemTowerName))
		{
			// Systems with no default optical drive are treated as already satisfied.
			foundOpticalDrive = true;
		}
		else
		{
			// Let the search begin
			int numT = lparConfig.getNumTowers();
			// Any CDROM in any slot of any tower satisfies the check. The break leaves only the
			// slot loop; the outer loops keep running but cannot clear the flag.
			for (int i = 0; i < numT ; i++) {
				Tower tempT = lparConfig.getTower(i);

				// Get query info from tower directly.
				int numSG = tempT.getNumSlotGroups();
				for (int j = 0; j < numSG ; j++) {
					SlotGroup tempSG = tempT.getSlotGroup(j);
					
					int numSlot = tempSG.getNumSlots();
					for (int k = 0; k < numSlot; k++) {
						PartSlot tempSlot = tempSG.getSlot(k);
						Part thisPart = tempSlot.getAssignedPart();
	
						if (thisPart != null && thisPart instanceof CDROM) {
							foundOpticalDrive = true;
							break;
						}
					}
				}
			}
		}


        if (!(foundOpticalDrive)) {
        	
        	// Based on a system by system basis, we can 
        	// - declare the optical drive optional
        	// - declare the optical drive as nice to have
        	// - declare the optical drive as required

	        ConfigException ce = null;
	        

	        // Severity depends on the model: 9113_550 and 9124_720 get an ERROR, 9125_F2A gets
	        // nothing, and every other system gets an INFORMATION entry.
	        if (systemTowerName.equals("9113_550") ||
	        	systemTowerName.equals("9124_720")) {
	   			ce = new ConfigException(
	                ConfigException.ERROR,
	                LPARValidaterErrorMessages.getErrorMessage("Part.error.PSeriesRequiredFeaturesDVD"));
	        }       	

	        else if (systemTowerName.equals("9125_F2A")) {
	        	// the optical drive is optional on 9125_F2A
	        }
	        else
	        {
	        	String info = LPARValidaterErrorMessages.getErrorMessage("Mis.info.opticalDriveMissing");

		   		ce = new ConfigException(
		                ConfigException.INFORMATION, info);
	        }
	
			// For 9125_F2A, ce is still null here, so nothing is added.
			if (ce != null)
					exceptionVector.add(ce);	
        }        	
	}
	
	
	private void checkDVDFor9119(LPARConfig lparConfig,
			Vector<ConfigException> exceptionVector) {
		LPARConfigProperties props = lparConfig.getProperties();

		String systemTowerName = lparConfig.getSystemTowerName();

	    if ((systemTowerName.equals("9119_590") ||
	        systemTowerName.equals("9119_595") ||
	        systemTowerName.equals("9119_FHA") ||
	        systemTowerName.equals("9119_FHB")))
	    {
	        	// For the four 9119 models, only a tower that props classifies as an external
	        	// media drawer and that contains a CDROM counts. CD-ROMs in other towers do not,
	        	// and a single WARNING is added when none is found.
	        	boolean foundMatch = false;
	    		
				int numT = lparConfig.getNumTowers();
				for (int i = 0; i < numT ; i++) {
					Tower tempT = lparConfig.getTower(i);
    				
					// Ignore internal CDROM towers
					if(!props.isExtMediaDrawer(tempT.getName()))
						continue;
					
					
    				
					if(tempT.contains(CDROM.class))
					{
						foundMatch = true;
						break;
					}
				}
				
				if(!foundMatch) 
				{
					ConfigException ce =  new ConfigException(ConfigException.WARNING, 

		        			LPARValidaterErrorMessages.getErrorMessage("Part.warn.NeedsMediaDrawerOrNIM"));
					
			        exceptionVector.add(ce);
				}
	    }
			
	}

	private void checkpSeries_9119_FirstDiskRequirement(LPARConfig lparConfig,
			Vector<ConfigException> exceptionVector) throws ConfigException {

		String systemTowerName = lparConfig.getSystemTowerName();
		if (systemTowerName.equals("9119_595")
		    || systemTowerName.equals("9119_590")) {

			Tower iopTower = lparConfig.getFirstIOTower();
			int numDrives = iopTower.getNumDisks();

			// Counts disks in the first IO tower only, so 0 or 1 disk on a 9119_595 or 9119_590 is
			// an ERROR.
			if (numDrives < 2) {
				ConfigException ce = null;

				String tempString = LPARValidaterErrorMessages
				    .getErrorMessage("Part.warn.pSeries_590_595_FirstDiskCheck");
				ce = new ConfigException(ConfigException.ERROR, tempString);

				exceptionVector.add(ce);
			}

		}

	}

	private void checkOrphanTowers(LPARConfig lparConfig, 
			Vector<ConfigException> exceptionVector) {
		LPARConfigProperties props = lparConfig.getProperties();
		
		String systemTowerName = lparConfig.getSystemTowerName();
		// Runs only on pSeries systems that props says support i5/OS expansion towers.
		if(!props.isPSeriesSupportingi5OSExpTowers(systemTowerName))
			return;

		int numAIXPartitions = 0;
		int numOS400Partitions = 0;

		int numPartitions = lparConfig.getNumPartitions();
		
		for(int p=0; p<numPartitions; p++) {
			Partition part = lparConfig.getPartition(p);
			// Linux partitions are counted with AIX. Partitions that are none of these types count
			// toward neither total.
			if(part.isAixPartition() || part.isLinux()) {
				numAIXPartitions++;
			} else if(part.isiSeries()){
				numOS400Partitions++;
			}
		}
		
		StringBuffer orphanedi5osTowers = new StringBuffer(60);
		StringBuffer orphanedOtherTowers = new StringBuffer(60);
		// Towers are scanned only when one side has no partitions. The loop starts at index 1, so
		// tower 0 is never listed.
		if(numOS400Partitions==0 || numAIXPartitions==0) {
			// check existing towers		
			int numTowers = lparConfig.getNumTowers();
			
			for(int t=1; t<numTowers; t++) {
				Tower tower = lparConfig.getTower(t);
				String towerName = tower.getName();
			
				if(props.isExpTowerRunningi5OSforPSeries(towerName)) {
					// Each name is followed by a space, for example "A B ".
					orphanedi5osTowers.append(towerName+" ");
				}
				if(!tower.isPSeriesCompatible()) {
					orphanedOtherTowers.append(towerName+" ");
				}
			}
		}

		// i5/OS-only expansion towers need at least one i5/OS partition
		String error = null;
		// Reported only when no partition is iSeries and at least one tower that props marks as
		// running i5/OS for pSeries was found. A configuration with only iSeries partitions adds
		// nothing here.
		if(numOS400Partitions == 0 && orphanedi5osTowers.length()>0)
			error = LPARValidaterErrorMessages.getErrorMessage("IFO.error.NoOS400Partitions", orphanedi5osTowers.toString());

		
		if(error!=null)
			exceptionVector.add(new ConfigException(ConfigException.ERROR, error));
	}

}

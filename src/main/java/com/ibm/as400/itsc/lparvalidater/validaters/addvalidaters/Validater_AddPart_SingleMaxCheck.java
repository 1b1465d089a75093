package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.EADS;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
	Validater for the single part maximums per level.
*/

public class Validater_AddPart_SingleMaxCheck  extends Validater
{
	/**
	Copyright notice.
	**/
	public static final String COPYRIGHT =
		"(C)Copyright Example Corp. 2003, 2005";

		
	// added member variables
	private static LPARConfigProperties prop = null;
	/**
	 * Static, so every instance and every call sees the same list.
	 */
	private static Vector<String> configLevels = null; 

	///////////////////////////////////////////////////////////
	// support functions

	/**
		Used to load up the vector for the validater that maintains the constants

		@return Vector of String constants that related to the configuration elements
	 */
	private Vector<String> getConfigLevels() {

		// The list is static and shared by all instances. It is built only once, and
		// validateGroupLoop replaces it with a list that holds only _PER_LOOP, which later calls
		// then return unchanged.
		if (configLevels == null) {
			configLevels = new Vector<String>();
			configLevels.addElement(new String("_PER_CPU"));			// Per CPU
			configLevels.addElement(new String("_PER_NODE")); 		// Per node
			configLevels.addElement(new String("_PER_LOOP"));			// Per Loop
			configLevels.addElement(new String("_IOP")); 				// For IOPs
			configLevels.addElement(new String("_EADS"));				// EADS Level
			configLevels.addElement(new String("_LPAR")); 			// Limited to LPARs
			configLevels.addElement(new String("_TOWER"));			// Tower
			configLevels.addElement(new String("_SYS"));				// System
			configLevels.addElement(new String("_PLANAR"));			// Planar
			configLevels.addElement(new String("_SLOTGROUPING"));	// Slot Grouping
			configLevels.addElement(new String("_OS_IBMi"));
			configLevels.addElement(new String("_OS_AIXLinux"));
			return configLevels;
		}

		return configLevels;
	}
	
	/**
	 * Package-private, so instances are created only within this package.
	 */
	Validater_AddPart_SingleMaxCheck() {
		super();
	}

	public void validateGroupLoop () throws ConfigException {
		// Only the per loop maximum is needed here: _PER_LOOP
		configLevels = new Vector<String>();
		configLevels.addElement(new String("_PER_LOOP"));
	}

	
	
	/**
		Validate for Add Part to slot in a Tower, SlotGroup, Slot

		@param config The configuration to validate.
		@param tower The index of the tower.
		@param group The index of the slot group.
		@param slot The index of the slot.
		@param part The part added to the slot.
		@exception ConfigException If a system configuration error is detected.
	 */
	
	@Override
	public void validate(LPARConfig config, int tower, int group, int slot, LPARConfigObject part) throws ConfigException {

		// newCPUCount is left at -1 here, so the per CPU check uses tower 0's processor total.
		AddPartInfo info = new AddPartInfo(config, tower, group, slot, part);

		//
		// Items that are of prime importance
		//
	    getConfigLevels();
		// prop is static and read by every helper below, so it must be set before any of them
		// runs. The last validate call on any instance decides which properties are used.
		prop = config.getProperties();

		//
		// First and foremost is the single maximums per level
		//
		validateSingleMaximumsOnPartAdd(config, info);

		//
		// IOAs that require a dedicated IOP
		//
		validateDedicatedIOPs(info);      

		//
		// Check on a few of the combo constraints
		//
		validateComboMaximumsOnPartAdd(info);

		//
		// Finally check in conjunction with any MAX customer order constraints
		//
		validatePartEnableInCec(info);

		//
		// Maximum of 4764 parts in AIX partitions per tower
		//
		validate4764ForAIX(config, info);
	}


	/**
		Ensures that the number of parts of a certain type does not exceed the single maximums.

		@param config The configuration to use.
		@param newCPUCount The new cumulative CPU count value
		@exception ConfigException If a system configuration error is detected.
	 */
	
	@Override
	public void validate(LPARConfig config, float newCPUCount) throws ConfigException {

		//
		// Extract the various interesting bits of configuration information
		//
	    getConfigLevels();
		// Unlike the add path, this path runs neither the combo maximums nor the 4764 AIX check.
		prop = config.getProperties();

		//
		// Loop through all of the parts and evaluate each one
		//
		for (Part part : config.getAllParts()) {

			// The indices are rebuilt from where each existing part sits, so the same helpers that
			// serve an add can be reused.
			int towerIndex = config.getTowerIndex(part.getContainingTower());

			PartSlot slot = part.getContainingSlot();
			String backplaneName = slot.getContainingBackplane().getName();
			int slotGroupIndex = part.getContainingTower().getSlotGroupIndex(slot.getName(), backplaneName);

			int slotIndex = part.getContainingSlot().getContainingSlotGroup().getSlotIndex(part.getContainingSlot());

			AddPartInfo info = new AddPartInfo(config, towerIndex, slotGroupIndex, slotIndex, part);
            // Makes the per CPU check use the proposed processor count instead of the current one.
            info.newCPUCount = newCPUCount;

			// Evaluate for singles
			validateSingleMaximums(config, info);

            // IOAs that require a dedicated IOP
            validateDedicatedIOPs(info);

	        // Finally check in conjunction with any MAX customer order constraints
	        validatePartEnableInCec(info);
		}
	}

	/**
		Counts the 4764 parts in AIX 5.3 or later partitions of a 5797 or 5798 tower; more than 8 is an error.
	*/
	
	private void validate4764ForAIX(LPARConfig config, AddPartInfo info) throws ConfigException {
		// Starts at 1 because the part being added is not yet in the tower's part list.
		int count = 1;							// The part being added
		Part part = (Part)info.part;
		if ((part != null) && part.getName().equals("4764")) {		
			Tower tower = info.config.getTower(info.towerIndex);
			if ((tower != null) && (tower.getName().equals("5797") || tower.getName().equals("5798"))) {
				SlotGroup slotGroup = tower.getSlotGroup(info.groupIndex);
				if (slotGroup != null) {
					PartSlot slot = slotGroup.getSlot(info.slotIndex);
					if (slot != null) {
						Partition partition = config.getPartition(slot.getActualPartition());
						if (partition != null) {
							if (partition.isAIX53OrLater()) {
								// Look at all of the other parts !
								for (Part testPart : tower.getAllParts()) {
										if (testPart.getName().equals("4764")) {
											Partition partitionTest = config.getPartition(testPart.getContainingSlot().getActualPartition()); 
											if (partitionTest != null) {
												if (partitionTest.isAIX53OrLater()) {
													// The count starts at 1 for the part being added,
													// and each other 4764 in an AIX 5.3 or later
													// partition adds 1. The 8th such part already in the
													// tower makes the count 9 and fails, so at most 7
													// may already be present.
													if (++count > 8) {
														throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPart4764wAIXExceed"), 
										                     tower.getName()));
													}
												}
											}
										}
								}	
							}
						}
					}
				}
			}
		}
	}

	/**
		Holds the location and part being validated, so they can be passed as one parameter
	*/

	private class AddPartInfo {
		public LPARConfig config = null;
		public int towerIndex = -1;
		public int groupIndex = -1;
		public int slotIndex = -1;
		public LPARConfigObject part = null;

		/**
		 * Any value above -1, including 0, replaces the tower 0 processor total in the per CPU
		 * check.
		 */
		private float newCPUCount = -1.0f;			// -1 means not set

		AddPartInfo(LPARConfig config, int towerIndex, int slotGroup, int slot, LPARConfigObject part) {
			this.config = config;
			this.towerIndex = towerIndex;
			this.groupIndex = slotGroup;
			this.slotIndex = slot;
			this.part = part;
		}
	}

	/**
		The high performance cards plus high band cards check.
		If there is no constraints set in the properties file then the check is not done and it returns.
	**/
	
	private void validateComboMaximumsOnPartAdd(AddPartInfo info) throws ConfigException {
		
	    // A part classed as high performance is never also counted as high bandwidth, because the
	    // first test wins.
	    int highPerfCount = 0;              // Track the various counts
	    int highBandCount = 0;
	    
	    int highPerfFlag = 0;
	    int highBandFlag = 0;

		Tower tower = info.config.getTower(info.towerIndex);
		String systemTowerName = info.config.getSystemTowerName();
		SlotGroup slotGroup = tower.getSlotGroup(info.groupIndex);
		PartSlot slot = slotGroup.getSlot(info.slotIndex);

		//
		// Figure out what it is and what type of counting needs to be done
		//
		if (prop.isHighPerfplus(info.config.getSystemTowerName(), info.part.getName())) {
			highPerfCount++;		
			highPerfFlag = 1;
		} else if (prop.isHighBandwidth(systemTowerName, info.part.getName())) {
			highBandCount++;
			highBandFlag = 1;
		}
		
		//
		// If a candidate then finish the tally
		//
		if ((highBandFlag != 0) || (highPerfFlag != 0)) {
	        // Each row holds a high performance count and the largest high bandwidth count allowed
	        // with it. A null or empty table means no combo check.
	        int[][] values = prop.getHighperfHighBandConstraints(info.config.getSystemTowerName(), tower.getName());            // go ahead and load
	
	        if ((values != null ) && (values.length > 0)) {
	            // Find the EADS in question so as to loop through its slots
				int eadsBoundary = slot.getEadsBoundary();
				// With a negative boundary, only the part being added is tallied, but the counts
				// are still evaluated.
				if (eadsBoundary >= 0) {

					//
					//	Tally the other parts
					//
					String[] slotNames = prop.getSlotByEADS(tower, eadsBoundary);			// Get the collection
					for (int i = 0; i < slotNames.length; i++) {
						Part otherPart = tower.getSlotByName(slotNames[i], null).getAssignedPart();
						if (otherPart != null) {
							if (prop.isHighPerfplus(systemTowerName, otherPart.getName())) {
								highPerfCount++;		
							} else if (prop.isHighBandwidth(systemTowerName, otherPart.getName())) {
								highBandCount++;
							}
						}
					}
				}
	                         
				//
				// Now the counts subject to evaluation
				//
				int index = exceedLimits(values, highPerfCount, highBandCount, info);
				if (index >= 0) {
					Integer highPerf = new Integer(values[index][0]);
					Integer highBand = new Integer(values[index][1]);

					//
					// Report the errors
					//
					if (highPerfFlag != 0) {
						// No check for 5790 towers
						if (!"5790".equals(tower.getName())) {
							throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddHiPerfPartExceedsLimitsforHiPerfHiBand", new Object[] {info.part.getName(), slot.getName(), highPerf, highBand}));
						}
					} else if (highBandFlag != 0) {
						// Special message for 5791 and 5794 towers
						if ((highBandCount == 4) && (tower.getName().equals("5791") || tower.getName().equals("5794"))){
							throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.HiBandPartsIn5791or5794Towers", tower.getName()));
						}
						throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddHiBandPartExceedsLimitsforHiPerfHiBand", new Object[] {info.part.getName(), highPerf, highBand}));
					}
				}
	        }
		}
	}

    /**
     * Looks for the row whose first column equals the high performance count. It returns that
     * row's index only when the high bandwidth count is above the row's second column, and -1
     * otherwise. If no row has that count, the last row is returned whatever the counts are, so a
     * count beyond the table always fails. For example, rows {0,3},{1,2} with counts 1 and 3
     * return 1, and counts 2 and 0 also return 1.
     */
    private int exceedLimits(int[][] chart, int highPerfCount, int highBandCount, AddPartInfo info) {

        int match = -1;             // index of the exceeded row, -1 if none
		boolean cpuLevelMatch = false;
		
		Tower tower = info.config.getTower(info.towerIndex);
		
	    for (int index = 0; index < chart.length; index++) {
			int[] entry = chart[index];
	        if (entry[0] == highPerfCount) {
				cpuLevelMatch = true;			// Found the match
	            if (highBandCount > entry[1]) {
	                match = index;
	            }
	            break;
	        }
	    }

		if (!cpuLevelMatch) {								// No row for this count
	        match = chart.length - 1;            	 	  	// take the last row
		}

		//
		// Exemption for 5791 or 5794 towers on these systems
		//
		String systemTowerName = info.config.getSystemTowerName();
		// Clears the match only when the row found is {0,3}, the tower is a 5791 or 5794 on one of
		// the listed systems, exactly 4 high bandwidth parts were tallied, and the whole tower
		// holds at least 18 of them.
		if ((match >= 0) && (chart[match][0] == 0) && (chart[match][1] == 3) && (tower.getName().equals("5791") || tower.getName().equals("5794")) &&
		       (systemTowerName.equals("9119_590") || systemTowerName.equals("9119_595") || systemTowerName.equals("9119_FHA") || systemTowerName.equals("9118_575")) &&	// Systems
		       (highBandCount == 4) && (tower.getTotalHighBandWidthParts(systemTowerName) >= 18))  {				// 4 high band with 18 or more high band parts in the tower
				match = -1;
		}
		
        return match;
    }

	/**
		Calls all of the single maximum validations when adding a part
	*/
	
	private void validateSingleMaximumsOnPartAdd(LPARConfig config, AddPartInfo info) throws ConfigException {

		List currentParts = info.config.getAllParts();

		//
		// Call all of the needed validations
		//
		validateCPULevelSingleMaximum(info, currentParts, true);						// True value as this tells the method that it is now trying to add a part
		validateIOPLevelSingleMaximum(info, true);
		validateEADSLevelSingleMaximum(info, true);
		validateLPARLevelSingleMaximum(info, currentParts, true);
		validateTOWERLevelSingleMaximum(info, true);
		validateLOOPLevelSingleMaximum(config, info, currentParts, true);
		validatePLANARLevelSingleMaximum(info, true);

    	// The system maximum is checked only when the target tower itself counts toward the
    	// system.
    	if (isTowerPartsCountable(info.towerIndex, info)) {
    		validateSYSLevelSingleMaximum(info, currentParts, true);
    	}
    	
	}

	/**
		Calls all of the single maximum validations for an existing configuration
	*/
	
	private void validateSingleMaximums(LPARConfig config, AddPartInfo info) throws ConfigException {

		List currentParts = info.config.getAllParts();

		//
		// Call all of the needed validations
		//
		validateCPULevelSingleMaximum(info, currentParts, false);						// False as not trying to add a part but more general configuration update for the like of a CPU activation
		validateIOPLevelSingleMaximum(info, false);
		validateEADSLevelSingleMaximum(info, false);
		validateLPARLevelSingleMaximum(info, currentParts, false);
		validateTOWERLevelSingleMaximum(info, false);
		validateLOOPLevelSingleMaximum(config, info, currentParts, false);
		validatePLANARLevelSingleMaximum(info, false);

    	if (isTowerPartsCountable(info.towerIndex, info)) {
            validateSYSLevelSingleMaximum(info, currentParts, false);
    	}
	}

	/**
		IOPs that are dedicated to an IOA cannot have other IOAs, except those that do not need IOP support
	*/
	
	private void validateDedicatedIOPs(AddPartInfo info) throws ConfigException {
		Part part = null;
		
		Tower tower = info.config.getTower(info.towerIndex);
		SlotGroup slotGroup = tower.getSlotGroup(info.groupIndex);
		PartSlot slot = slotGroup.getSlot(info.slotIndex);

		// Only PCI cards have a controlling IOP; any other part skips the dedicated IOP check.
		if (info.part instanceof PCICard) {
			part = ((PCICard)info.part).getControllingIOPForPart(slot);
		}
		if (part != null) {
			if (!prop.isIOAThatDoNotNeedIOPSupportInList(info.part.getName())) {          // only if the current part is a candidate
				Vector list = prop.getIOAsRequireDedicatedIOP();
				
				// No dedicated IOP requirement for 5797 or 5798 towers on 9119_FHA or 9119_FHB systems
				if (("9119_FHA".equals(info.config.getTower(0).getSystemTowerName()) || "9119_FHB".equals(info.config.getTower(0).getSystemTowerName())) && 
		    	    ("5797".equals(tower.getName()) || "5798".equals(tower.getName()))) {
		    		list = new Vector();
		    	}
				
				// A part that needs a dedicated IOP fails if any other part in the group needs IOP
				// support. Any other part fails if a part in the group already needs a dedicated
				// IOP.
				if (list.contains(info.part.getName())) {              // must be in the list to be of interest
					// Scan the slot group
					int next = slotGroup.getFirstSlotIndex();   // Start from the top
					// The scan starts at the slot after the group's first slot index.
					next = slotGroup.getNextSlotIndex(next);
					while (next != -1) {
						Part otherPart = slotGroup.getSlot(next).getAssignedPart();
						if ((otherPart != null) && (otherPart != info.part) && !prop.isIOAThatDoNotNeedIOPSupportInList(otherPart.getName())) {
                            throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CannotDedicateIOPAlreadyPlacedFCs"), part.getName(), otherPart.getName(), info.part.getName()));
						}
						next = slotGroup.getNextSlotIndex(next);
					}
				} else {
	                // Scan the slot group
	                int next = slotGroup.getFirstSlotIndex();   // Start from the top
	                next = slotGroup.getNextSlotIndex(next);
	                while (next != -1) {
	                    Part otherPart = slotGroup.getSlot(next).getAssignedPart();
	                    if (otherPart != null && list.contains(otherPart.getName())) {
                            throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.IOPAlreadyDedicatedToIOA"), part.getName(), otherPart.getName(), info.part.getName()));
	                    }
	                    next = slotGroup.getNextSlotIndex(next);
	                }
				}
			}
		}		
	}

	/**
		Validates the single maximum of parts per CPU
	*/
	
	private void validateCPULevelSingleMaximum(AddPartInfo info, List<Part> currentParts, boolean tryingToAdd) throws ConfigException {
		int count = 0;
		
        // When adding, the new part is not in currentParts yet, so it is counted here.
        if (tryingToAdd) {
            count++;
        }

		//
		// Short here if not interested
		//
		Tower tower = info.config.getTower(info.towerIndex);
		String towerName = tower.getName();
		String systemTowerName = info.config.getSystemTowerName();

		String partName = info.part.getName();
		
		// The tower and system specific maximum is tried first, then the one for the part name
		// alone. Negative means no per CPU limit applies.
		float maximum = prop.getPartMaximumForLevel(towerName, systemTowerName, partName, "_PER_CPU");
		if (maximum < 0) {
    		maximum = prop.getPartMaximumForLevel(info.part.getName(), "_PER_CPU");
        }
		if (maximum < 0) {
			return;
		}
		
        // If new CPUCount is set, validate with new CPU value instead of original one
        float totalProcessors = info.config.getTower(0).getTotalProcessors();
        float newCPUCount = info.newCPUCount;
	    // With a count of 0 the limit becomes 0, so any matching part fails. Disabled parts are
	    // counted in this check.
	    if (newCPUCount > -1)   // default is -1
        	totalProcessors = newCPUCount;
        
		for (Part part : currentParts) {	        		        		
    		if (part.getName().equals(info.part.getName())) {
        		count++;
    		}
		}		
		
        // For example, a maximum of 2 per CPU with 1.5 processors allows 3 parts.
        if (tryingToAdd && (count > calculatePartPerProcessor(totalProcessors, maximum))) {
            throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartPERCPUMAXExceed"), new Float(maximum), info.part.getName()));
        }
        if (!tryingToAdd && (count > calculatePartPerProcessor(totalProcessors, maximum))) {
            throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("System.error.PartPERCPUMAXExceed"), new Float(maximum), info.part.getName()));
        }		
	}

	private void validateLOOPLevelSingleMaximum(LPARConfig config, AddPartInfo info, List<Part> currentParts, boolean tryingToAdd) throws ConfigException {
		int count = 0;
		

		//
		// Short here if not interested
		//
		
		Tower tower = info.config.getTower(info.towerIndex);
        if (tryingToAdd) {
            count++;

            // When no loop is available for the tower, the per loop check is skipped entirely.
            if (!info.config.getExpansionLoops().isLoopAvailable(config, tower, count)) {	                    // Ensure that a loop is available
                return;
            }

        }

        // Only RIO expansion units are held to the per loop maximum.
        if (tower.isRIOExpansionUnit()) {

			int towerLoops = 1;
            towerLoops = tower.systemGetTotalRIOLoops(info.config);
    		float maximum = prop.getPartMaximumForLevel(tower.getName(), info.config.getSystemTowerName(), info.part.getName(), "_PER_LOOP");
    		if (maximum < 0) {
    			return;
    		}

    		for(Part part : currentParts) {
        		// Disabled parts are not counted here, in the EADS, planar or LPAR checks, or at
        		// the IOP level. The CPU and system checks count them.
        		if (part.getName().equals(info.part.getName()) && !part.isDisabled()) {
            		count++;
        		}
    		}

            // The limit is the maximum times the system's RIO loop count, truncated. For example,
            // 1.5 with 3 loops allows 4.
            if (tryingToAdd && (count > calculatePartPerProcessor(towerLoops, maximum))) {
                throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartPERLOOPMAXExceed"), (new Float(maximum)), info.part.getName()));
            }
            if (!tryingToAdd && (count > calculatePartPerProcessor(towerLoops, maximum))) {
                throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("System.error.PartPERLOOPMAXExceed"), (new Float(maximum)), info.part.getName()));
            }
		}	
	}
	
	private void validateIOPLevelSingleMaximum(AddPartInfo info, boolean tryingToAdd) throws ConfigException {
		int count = 0;
		int iaCount = 0;
		Part part = null;

		Tower tower = info.config.getTower(info.towerIndex);
		SlotGroup slotGroup = tower.getSlotGroup(info.groupIndex);
		PartSlot slot = slotGroup.getSlot(info.slotIndex);

		// Find the controlling IOP of the part
		
		if (info.part instanceof PCICard) {
			part = ((PCICard)info.part).getControllingIOPForPart(slot);
		}
		
		// The part's own _IOP maximum is tried first, then the maximum of its controlling IOP. A
		// negative value means no limit.
		float maximum = prop.getPartMaximumForLevel(info.part.getName(), "_IOP");
		if (maximum < 0) {
			if (part != null) {
              	maximum = prop.getPartMaximumForLevel(part.getName(), "_IOP");
			}
		}
		if (maximum < 0) {
			return;
		}

		if (part != null && part.getName() != null) {

			// No IOP-level limit is applied under an INS.
			if (prop.isINS(part.getName())) {
				// Done
				return;
			}
			if (slot == null) {
				return;
			}
			final EADS eads = slot.getContainingEADS();
			if (eads == null) {
				return;
			}

			final int eadsPlace = eads.getSlotIndex(slot.getName());

			// Loop through the EADS from the bottom up, counting the parts under each IOP
			boolean targetLoop = false;
			int storedCount = count;
			int storedIA = iaCount;
			// Walks the EADS from its highest slot index down to 0. Parts are counted only when
			// they share the controlling IOP's partition. Once the target slot is reached, the
			// limits are tested at each occupied slot until the next PCIIOP resets the counts. So
			// only the run of slots that ends at an IOP, beginning at the target slot, counts
			// against that IOP.
			for (int index = eads.getNumSlots() - 1; index > -1; index--) {
				if (index == eadsPlace) {		// When at that index then grab the count
					targetLoop = true;
				}

				Part test = eads.getSlot(index).getAssignedPart();
				if (test != null) {
			
					// Parts that belong to other partitions are never counted against this IOP.
					if (test.getContainingSlot().getActualPartition() == part.getContainingSlot().getActualPartition()) {
						String name = test.getName();
						// Disabled parts and IOAs that do not need IOP support are left out of the
						// IOA count, and PCIIOPs are never counted as IOAs.
						if (!test.isDisabled() && !prop.isIOAThatDoNotNeedIOPSupportInList(name)) {		// Disabled parts don't count
							if (!(test instanceof PCIIOP)) {
								iaCount++;
							}
						}  
				
						if (name.equals(info.part.getName())) {
							if (!test.isDisabled()) {
			            		count++;
							}
	        			}
					}

				   	//
				   	// Target slot reached: test the counts
				   	//
					if (targetLoop) {
						// When adding, the part is not yet counted, so 1 is added to both counts.
						// Without a part being added, the IOA count and the same-name count fail
						// only when they go above the maximum.
						if (tryingToAdd && (count + 1 > maximum)) {			// +1 as it is add
	            			throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartIOPMAXExceed"), new Float(maximum), info.part.getName(), part.getName(), tower.mapSlotName(slot.getName(), LPARConfig.usingInsulationLayer_)));
						}
						if (tryingToAdd && (iaCount + 1 > maximum)) {			// +1 as it is add
	            			throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartIOPNumIOAExceedIOPCapacity"), part.getName(), new Float(maximum)));
	           			}
						if (!tryingToAdd && (count > maximum)) {
		            		throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("System.error.PartIOPMAXExceed"), new Float(maximum), info.part.getName(), part.getName(), tower.mapSlotName(slot.getName(), LPARConfig.usingInsulationLayer_), tower.getUserDefinedName()));
		           		}
						if (!tryingToAdd && (iaCount > maximum)) {
					    	throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("System.error.PartIOPNumIOAExceedIOPCapacity"), part.getName(), new Float(maximum), tower.getUserDefinedName()));
                		}
					}

					if (test instanceof PCIIOP) {						// End of IOP for evaluation, so reset the counters
						iaCount = storedIA;
						count = storedCount;
						targetLoop = false;
					}
				}
			}
		}
	}
	
	private void validatePLANARLevelSingleMaximum(AddPartInfo info, boolean tryingToAdd) throws ConfigException {
		int count = 0;
	
        if (tryingToAdd) {
            count++;
        }

		//
		// Acquire the needed objects and eliminate if none in the offing
		//
		Tower tower = info.config.getTower(info.towerIndex);
		SlotGroup slotGroup = tower.getSlotGroup(info.groupIndex);
		PartSlot slot = slotGroup.getSlot(info.slotIndex);

		float maximum = prop.getPartMaximumForLevel(tower.getName(), info.config.getSystemTowerName(), info.part.getName(), "_PLANAR");
		if (maximum < 0) {
			return;
		}

		for (Part part: slot.getContainingBackplane().getAllParts()) {
            if (part.getName().equals(info.part.getName()) && !part.isDisabled()) {
            	count++;                         // Count up matches
			}
		}
       
        // Only an add can fail this check; an existing configuration never fails it.
        if (tryingToAdd && (count > maximum)) {
          	throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartPLANARMAXExceed"), new Float(maximum), info.part.getName()));
        }        
	}

	private void validateEADSLevelSingleMaximum(AddPartInfo info, boolean tryingToAdd) throws ConfigException {
		int count = 0;
		
        if (tryingToAdd) {
            count++;
        }

		//
		// Acquire the needed objects and eliminate if none in the offing
		//
		Tower tower = info.config.getTower(info.towerIndex);
		SlotGroup slotGroup = tower.getSlotGroup(info.groupIndex);
		PartSlot slot = slotGroup.getSlot(info.slotIndex);

			//
			// Evaluate the maximum to see if there is a need to even bother
			//
			float maximum = prop.getPartMaximumForLevel(tower.getName(), info.config.getSystemTowerName(), info.part.getName(), "_EADS");
			if (maximum < 0) {
				return;
			}		

			for (int index = 0; index < tower.getNumEADS(); index++) {
				EADS eads = tower.getEADS(index);	
				for (int i = 0; i < eads.getNumSlots(); i++) {		// Count only in the EADS containing the slot
					PartSlot innerSlot = eads.getSlot(i);
					// Only the EADS that holds the target slot contributes, even though every EADS
					// is walked.
					if (slot.getContainingEADS().equals(eads)) {
						Part part = innerSlot.getAssignedPart();
						if (part != null && (part.getName().equals(info.part.getName()) && !part.isDisabled())) {
	                        count++;                         // Count up matches
	                    }                                    
					}
				}
			}

        if (tryingToAdd && (count > maximum)) {
            throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartEADSMAXExceed"), new Float(maximum), info.part.getName()));
        }
        if (!tryingToAdd && count > maximum) {
           	throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("System.error.PartEADSMAXExceed"), new Float(maximum), info.part.getName(), tower.getUserDefinedName()));
        }
	}

	private void validateLPARLevelSingleMaximum(AddPartInfo info, List<Part> currentParts, boolean tryingToAdd) throws ConfigException {
		int count = 0;

        if (tryingToAdd) {
            count++;
        }

        // Systems exempt from the LPAR maximum for this part
        Vector singleMaxSystemException = prop.getSingleMaxSystemException(info.part.getName(), "_LPAR");

        // Towers exempt from the LPAR maximum for this part
        Vector singleMaxTowerException = prop.getSingleMaxTowerException(info.part.getName(), "_LPAR");

        // Systems and towers exempt from the LPAR limit are checked before the maximum is looked
        // up.
        if (singleMaxSystemException.contains(info.config.getSystemTowerName())) {
          return;
        }

		if (singleMaxTowerException.contains(info.config.getTower(info.towerIndex).getName())) {
            return;
        }

        Tower tower = info.config.getTower(info.towerIndex);
		SlotGroup slotGroup = tower.getSlotGroup(info.groupIndex);
		PartSlot slot = slotGroup.getSlot(info.slotIndex);

        float maximum = prop.getPartMaximumForLevel(tower.getName(), info.config.getSystemTowerName(), info.part.getName(), "_LPAR");
        if (maximum < 0) {
        	return;
        }

        for (int idx = 0; idx < info.config.getNumTowers(); idx++) {
        	tower = info.config.getTower(idx);
        	
        	for (int slotGroupIdx = 0; slotGroupIdx < tower.getNumSlotGroups(); slotGroupIdx++) {
        		slotGroup = tower.getSlotGroup(slotGroupIdx);

        		for (int slotIdx = 0; slotIdx < slotGroup.getNumSlots(); slotIdx++) {
        			PartSlot partSlot = slotGroup.getSlot(slotIdx);
        			
        			if (partSlot != null) {
        				int partSlotPartition = partSlot.getActualPartition();	
        				
        				Part curPart;
        				curPart = partSlot.getAssignedPart();
        				
        				if (curPart != null) {
        					// Matching parts in every tower count when their slot is in the same
        					// partition as the target slot.
        					if (partSlotPartition == slot.getActualPartition()) {
        						if (!curPart.isDisabled()) {
            						if (curPart.getName().equals(info.part.getName())) {
            							count++;
            						}
        						}
        					}
        				}
        			}
        		}
        	}
        }

        if (tryingToAdd && (count > maximum)) {
          	throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartLPARMAXExceed"), new Float(maximum), info.part.getName()));
          
        }
        if (!tryingToAdd && (count > maximum)) {
          	throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("System.error.PartLPARMAXExceed"), new Float(maximum), info.part.getName()));
        }
	}
	
	private void validateTOWERLevelSingleMaximum(AddPartInfo info, boolean tryingToAdd) throws ConfigException {
		int count = 0;
		
        if (tryingToAdd) {
            count++;
        }

		//
		// Acquire the needed objects and eliminate if none in the offing
		//
		Tower tower = info.config.getTower(info.towerIndex);

		float maximum = prop.getPartMaximumForLevel(tower.getName(), info.config.getSystemTowerName(), info.part.getName(), "_TOWER");
		if (maximum < 0) {
			return;
		}

        // A shared tower's parts count toward the same tower limit.
        Tower sharedTower = getSharedTower(info.config, tower, info);          // or return a null

		// numIOA counts by part name only; whether disabled parts are counted depends on Tower.
		count += tower.numIOA(info.part.getName());                 // for the tower in slot
		if (sharedTower != null) {           // if shared, check on the other tower
			count += sharedTower.numIOA(info.part.getName());
		}
        
		//
		// Then match up
		//
		
        if (tryingToAdd && (count > maximum)) {
          	throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartTOWERMAXExceed"), new Float(maximum), info.part.getName(), tower.getName()));
        }
        if (!tryingToAdd && (count > maximum)) {
           	throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("System.error.PartTOWERMAXExceed"), new Float(maximum), info.part.getName(), tower.getName(), tower.getUserDefinedName()));
        }

	}
	
	private void validateSYSLevelSingleMaximum(AddPartInfo info, List<Part> currentParts, boolean tryingToAdd) throws ConfigException {
		int count = 0;
		
        if (tryingToAdd) {
            count++;
        }

		//
		// Acquire the needed objects and eliminate if none in the offing
		//
		Tower tower = info.config.getTower(info.towerIndex);

		float maximum = prop.getPartMaximumForLevel(tower.getName(), info.config.getSystemTowerName(), info.part.getName(), "_SYS");
		// When a 9411_100 is present, its _SYS value is used. Only exactly -1 counts as no value
		// here.
		if (info.config.has9411_100()) {		// 9411_100 maximum takes precedence if present
			float local = prop.getPartMaximumForLevel(tower.getName(), "9411_100", info.part.getName(), "_SYS");
			if (local != -1.0f) maximum = local;
		}
		if (maximum < 0) {
            // The fallback lookup passes the system and tower names in the opposite order from the
            // first lookup.
            maximum = prop.getPartMaximumForLevel(info.config.getSystemTowerName(), tower.getName(), info.part.getName(), "_SYS");
		}
		if (maximum < 0) {
			return;
		}

		for(Part part : currentParts) {
			int towerIndex = info.config.getTowerIndex(part.getContainingTower());
    		if (part != null && part.getName().equals(info.part.getName())) {
	            // Parts in towers that are not counted for the system are skipped, unless the part
	            // is configured to be counted across all towers.
	            if (isTowerPartsCountable(towerIndex, info) || prop.isPartMaxCountedForAllTowers(info.part.getName(), info.config.getSystemTowerName())) {
	                count++;
	            }   
    		}
		}
        
        if (tryingToAdd && (count > maximum)) {
            throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartSYSMAXExceed"), new Float(maximum), info.part.getName(), info.config.getSystemTowerName()), true);
        }
        if (!tryingToAdd && (count > maximum)) {
           	throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("System.error.PartSYSMAXExceed"), new Float(maximum), info.part.getName(), info.config.getSystemTowerName()), true);
        }
				
	}
	
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  Supporting routines
    
    /**
     *  Decides whether the parts of a tower are counted for the system
     *  @param currentTowerIndex The tower index
     *  @param info The current add part info
     *  return boolean True if it should be counted, false if not
     */

    private boolean isTowerPartsCountable(int currentTowerIndex, AddPartInfo info) {

        boolean countable = true;

		// Index 0 and system units always count. MTM towers do not count. 9411 towers count only
		// on a 9411_100, and only 9411 towers count on a 9411_100.
		if (currentTowerIndex > 0) {

            Tower tower = info.config.getTower(currentTowerIndex);

            if (!tower.isSystemUnit()) {
                if (tower.isMTM()) {
                    countable = false;
                }
                
		    	// 9411
				if (!info.config.getSystemTowerName().equals("9411_100") && tower.isPartOf9411()) {
					countable = false;		// 9411 towers are not counted for other systems
				} else if (info.config.getSystemTowerName().equals("9411_100") && !tower.isPartOf9411()) {
					countable = false;		// Only 9411 towers are counted for the 9411
				}
			}
        }

        return countable;
    }
	
	/**
		Locates the tower shared with another system, if any
	*/
	
	private Tower getSharedTower(LPARConfig config, Tower tower, AddPartInfo info) {
        Tower sharedTower = null;

		if (tower.isShared()) {           // or return a null
			int systemID = tower.getSharingSystemID();
		
            LPARConfig sharedConfig = config.getSystemList().getSystemByID(systemID);
            // Returns null when the sharing system ID has no configuration.
            if (sharedConfig != null) {
                sharedTower = sharedConfig.getTowerbyDesc(info.config.getTower(info.towerIndex).getSharingTowerDesc());
            }
		}
		
		return sharedTower;
	}

	/**
	 * Keeps only the whole part of maximum times processors. For example, a maximum of 0.5 per CPU
	 * with 3 processors gives 1.5, which becomes 1, so only one such part is allowed.
	 */
	float calculatePartPerProcessor(float processors, float maximum) {
    	// Whole part of maximum * processors
    	return ((maximum * processors) - ((maximum * processors) % 1));
	}
	
	/**
		Checks the number of parts allowed per CEC
	*/

    private synchronized void validatePartEnableInCec(AddPartInfo info) throws ConfigException {

		Tower tower = info.config.getTower(info.towerIndex);

		Map numMap = prop.getNumberOfFeatureForCecs(info.part.getName(), tower.getName());

		if (numMap == null) {				// Nothing to do
			return;
		}
		// The map is keyed by tower index. A value of 0 means the part may not go in that CEC at
		// all.
		Integer number = (Integer) numMap.get(new Integer(info.towerIndex));

		if (number.intValue() == 0) {
            throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartMaxCheck"), info.part.getName(), info.config.getTower(info.towerIndex).getUserDefinedName()));
		}

		int count = 0;

   		for (int index = 0; index < tower.getNumBackPlanes(); index++) {
   			Backplane backplane = tower.getBackplane(index);
            for (int i = 0; i < backplane.getNumSlots(); i++) {
                PartSlot slot = backplane.getSlot(i);
                
                Part part = slot.getAssignedPart();

                if  ((part != null) && (part != info.part) && (part.getName().equals(info.part.getName()))) {
	                count++;
                }
            }	
       	}

		// Only other parts already placed are counted, including disabled ones, so reaching the number
		// means the add would exceed it. For example, with a number of 2 and 2 already placed, the
		// add fails.
		if (count >= number.intValue()) {
		    throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartMaxCheckExt"), number, tower.getUserDefinedName()));
		}
	}
}

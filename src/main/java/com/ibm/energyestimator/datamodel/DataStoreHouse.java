package com.ibm.energyestimator.datamodel;

import com.ibm.estimatorhelpers.systeminfo.BasicSystemConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds, per platform key, a list of system/energy/misc groups. The static initializer builds the
 * "power" list when the class loads, and initTables rebuilds it.
 */
public class DataStoreHouse {

	static protected String copyright() {
		return Copyright.IBM_COPYRIGHT_SHORT;
	}

	// Provide Support for Multiple Platforms using a HashMap
	  public static HashMap<String, ArrayList<SystemEnergyMiscEntryGroup>> SUPPORTED_PLATFORMS = new HashMap<String, ArrayList<SystemEnergyMiscEntryGroup>>();

	// HashMap Key
	public final static String POWER_PLATFORM = "power";
	
	//PSER Platform
	    private static ArrayList<SystemEnergyMiscEntryGroup> POWER_PLATFORM_LIST = new ArrayList<SystemEnergyMiscEntryGroup>();
	static {


		// Capacities are only starting sizes. All four tables come from the "Data" resource
		// directory. A bundle file that cannot be read is only reported, which leaves that table
		// empty without stopping class loading.
		EnergyTable ENERGY_TABLE = new EnergyTable(360);
		BundleDefinitionTable BUNDLE_DEFINITION_TABLE = new BundleDefinitionTable(15);
		MiscConfigTable MISC_CONFIG_TABLE = new MiscConfigTable(50);
		SystemTable SYS_TABLE = new SystemTable(500);
		POWER_PLATFORM_LIST = new ArrayList<SystemEnergyMiscEntryGroup>();
		String resourceDirectoryName = "Data";
		SYS_TABLE
				.readTableAsResource(resourceDirectoryName,
								     "PowerSystemsData.xml",
								     "com.ibm.energyestimator.datamodel.PowerSystemConfig");
		ENERGY_TABLE
				.readTableAsResource(resourceDirectoryName,
								     "PowerSystemsEnergyEntries.xml");
		
		MISC_CONFIG_TABLE
				.readTableAsResource(resourceDirectoryName,
								     "PowerSystemsMiscConfigEntries.xml");

		BUNDLE_DEFINITION_TABLE
				.readTableAsResource(resourceDirectoryName,
								     "BundleDefinitionEntries.xml");
		
		// ---------------------------------------------------------------
		// CHECK and remove PROCESSOR FeatureCodes from SYSTEM TABLE that
		// are not part of Energy TABLE
		// ---------------------------------------------------------------
		boolean foundIt = false;

		PowerSystemConfig sysConfig;

		// Pass one prunes the system table. A system whose family ID starts with "p" (any case) is
		// kept if an energy entry has its processor feature code, with ECO systems needing a
		// turbo-mode entry. Failing that, it is kept if an entry's feature code equals its minor
		// model. Systems of other families are always removed.
		for (int i = 0; i < SYS_TABLE.size(); i++) {
			sysConfig = (PowerSystemConfig) SYS_TABLE.get(i);

			foundIt = false;
			// Only search the list of Power Processors, not Intel
			if (sysConfig.getSystemCharacteristics().getFamilyID().toLowerCase().startsWith("p")) {
				// check to see if a matching processor feature code is in the
				// ENERGY TABLE
				

				for (Iterator ENERGY_TABLEIter = ENERGY_TABLE.iterator(); ENERGY_TABLEIter.hasNext();) {
				
					 EnergyEntry entry = (EnergyEntry) ENERGY_TABLEIter.next();
					//check to see if processor Feature Code matches in Energy Table
					if (entry.getFeatureCode().equals(sysConfig.getProcessorFeatureCode())) {				
						if (!sysConfig.getSystemCharacteristics().isECOEnabled()) {
							foundIt = true;
							break; //out of loop
						} else {//is an Eco Model
							if (entry.isTurboModeEnabled()) {
								foundIt = true;
								break; //out of loop
							}
							
						}
						
					}
				}
				
				// Try another way of looking up the Energy Table
				// See if the System Config Minor Model matches an
				// Entry Feature Code
				if (!foundIt) {
						for (Iterator ENERGY_TABLEIter = ENERGY_TABLE.iterator(); ENERGY_TABLEIter.hasNext();) {
						
						EnergyEntry entry = (EnergyEntry) ENERGY_TABLEIter.next();
						
						if (entry.getFeatureCode().equals(sysConfig.getMinorModel())) {
							String featureCode = sysConfig.getMinorModel();				
							foundIt = true;
							// The minor model becomes the processor feature code, so pass two
							// matches this system on it.
							sysConfig.setProcessorFeatureCode(featureCode);
							break;
						}
					}
				}
			}

			if (!foundIt) {
				SYS_TABLE.remove(i);
				// Removing index i shifts the next system into i. Stepping back makes the loop's
				// i++ revisit that index: removing at i = 0 sets i to -1, and the next check uses
				// 0.
				i = Math.max(-1, i - 1); // move back list entry
			}
		}

		// SORT System Table
		SYS_TABLE.sort();
		// Groups below are added in this sorted system order.
		SYS_TABLE.trimToSize();

		PowerSystemConfig config;
		EnergyEntry energyEntry;

		String mtm;

		// Pass two chooses the first "proc" energy entry with the system's processor feature code,
		// again needing turbo mode on ECO systems. Pass one ignored the entry type, so a system
		// kept there may still find no entry here.
		for (int i = 0; i < SYS_TABLE.size(); i++) {
			config = (PowerSystemConfig) SYS_TABLE.get(i);

			// E.g. machine type "1234" and orderable major model "ABC" give "1234-ABC", the key
			// misc configs are matched on.
			mtm = config.getMachineType() + "-" + config.getOrderableMajorModel();

			foundIt = false;
			// check to see if a matching processor feature code is in the
			// ENERGY TABLE
			energyEntry = null;
			EnergyEntry entry;

			for (Iterator ENERGY_TABLEIter = ENERGY_TABLE.iterator(); ENERGY_TABLEIter.hasNext();) {
				
				 entry = (EnergyEntry) ENERGY_TABLEIter.next();
				
				if (entry.getType().equals("proc")) {
					
					
					if (entry.getFeatureCode().equals(config.getProcessorFeatureCode())) {
						if (!config.getSystemCharacteristics().isECOEnabled()) {
							foundIt = true;
							energyEntry = entry;
							break;
						} else {
							// ECO model, require a turbo mode entry
							if (entry.isTurboModeEnabled()) {
								foundIt = true;
								energyEntry = entry;
								break;
							}						
						}
					
					}
				}
			}
			
			// Only Search 'I" Series System Matchup again the Energy Table using the MinorModel Consistently
			if (!foundIt && config.isSystemI()) {
				// A system with one of these matchup identifiers gets no group; continue moves on
				// to the next system.
				String matchup = config.getMatchUpIdentifier();
				// Skip these older trim model configs
				if (matchup.equals("MMA73805461") || matchup.equals("MMA73807053") || matchup.equals("MMA73807058") || matchup.equals("MMA73807063")){
					continue;
				} else {
				
					for (Iterator ENERGY_TABLEIter = ENERGY_TABLE.iterator(); ENERGY_TABLEIter.hasNext();) {
						
						entry = (EnergyEntry) ENERGY_TABLEIter.next();
						
						if (entry.getFeatureCode().equals(config.getMinorModel())) {
							foundIt = true;
							energyEntry = entry;
							break;
						}
					}
				}
			}


			if (foundIt) {
				foundIt = false;
				MiscConfigEntry miscConfig;



				// Misc configs are taken in table order, and the first acceptable one wins. One
				// with a legacy model string under 4 characters fits any matchup for this mtm; a
				// longer one must equal the matchup identifier. Either way, its feature codes must
				// include the chosen energy entry's.
				for (Iterator MISC_CONFIG_TABLEIter = MISC_CONFIG_TABLE.iterator(); MISC_CONFIG_TABLEIter.hasNext();) {
					 miscConfig = (MiscConfigEntry) MISC_CONFIG_TABLEIter.next();

					if (miscConfig.getMtm().equals(mtm)) {
						if ((miscConfig.getLegacyModelString().length() < 4) ||
							(miscConfig.getLegacyModelString().equals(config.getMatchUpIdentifier()))){						
							
							// General Check for Feature Code match, if this fails, don't create the Machine
							if (!miscConfig.getFeatureCodes().contains(energyEntry.getFeatureCode()))
								continue;
						} else {
							continue;
						}
						
						

				    	// HARD CODE out the S822 with the HighFrequency Proessor
						// -------------------------------------------------------------
					
						if (config.getProcessorFeatureCode().equals("7540")) {
							// Only misc configs with 32 maximum cores are accepted for this
							// processor code. Others are skipped and the search goes on.
							if (miscConfig.getCoresMax() != 32) {
								continue;
							}
						}
						
						// Found a Misc config that matches the energyEntry feature code
						 //   and the general mtm string, this should be the correct 
						 //   Matchup for energy and misc						
						
						
						//ECO Features, Use the TurboMode State of the misc Config that matches the Energy Config
						if (config.getSystemCharacteristics().isECOEnabled()) {				
							// For ECO systems the misc config must also have turbo mode; otherwise
							// the search goes on with foundIt still false.
							if (miscConfig.isTurboModeEnabled()) {
								foundIt = true;
							}
						} else {
							foundIt = true;
						} 	  

						if (foundIt) {
							// If the group constructor throws, nothing is added and the search
							// goes on with the next misc config.
							try {
								  SystemEnergyMiscEntryGroup sem = new SystemEnergyMiscEntryGroup(
										config, energyEntry, miscConfig,
										ENERGY_TABLE, MISC_CONFIG_TABLE,
										SYS_TABLE, BUNDLE_DEFINITION_TABLE);
								  POWER_PLATFORM_LIST.add(sem);
								  break;
							} catch (Exception except) {
								System.err.println("config=" + config);
								System.err.println("energy=" + energyEntry);
								System.err.println("  misc=" + miscConfig);
								except.printStackTrace();
							}
						}
					} // if mtm == mtm
				}
			}
		}
		
		// Replaces any list already stored under "power".
		SUPPORTED_PLATFORMS.put(POWER_PLATFORM, POWER_PLATFORM_LIST);
	}
	
	/**
	 * Used to initialize the tables from XML.
	 */
	public void initTables() {
		
				// Rebuilds all tables and the "power" list with the same steps as the static
				// initializer. A new list replaces POWER_PLATFORM_LIST, so lists obtained earlier
				// from SUPPORTED_PLATFORMS keep their old contents.
				EnergyTable ENERGY_TABLE = new EnergyTable(360);
				BundleDefinitionTable BUNDLE_DEFINITION_TABLE = new BundleDefinitionTable(15);
				MiscConfigTable MISC_CONFIG_TABLE = new MiscConfigTable(50);
				SystemTable SYS_TABLE = new SystemTable(500);
				POWER_PLATFORM_LIST = new ArrayList<SystemEnergyMiscEntryGroup>();
				String resourceDirectoryName = "Data";
				SYS_TABLE
						.readTableAsResource(resourceDirectoryName,
										     "PowerSystemsData.xml",
										     "com.ibm.energyestimator.datamodel.PowerSystemConfig");
				ENERGY_TABLE
						.readTableAsResource(resourceDirectoryName,
										     "PowerSystemsEnergyEntries.xml");
				
				MISC_CONFIG_TABLE
						.readTableAsResource(resourceDirectoryName,
										     "PowerSystemsMiscConfigEntries.xml");

				BUNDLE_DEFINITION_TABLE
						.readTableAsResource(resourceDirectoryName,
										     "BundleDefinitionEntries.xml");
				
				// ---------------------------------------------------------------
				// CHECK and remove PROCESSOR FeatureCodes from SYSTEM TABLE that
				// are not part of Energy TABLE
				// ---------------------------------------------------------------
				boolean foundIt = false;

				PowerSystemConfig sysConfig;

				for (int i = 0; i < SYS_TABLE.size(); i++) {
					sysConfig = (PowerSystemConfig) SYS_TABLE.get(i);

					foundIt = false;
					// Only search the list of Power Processors, not Intel
					if (sysConfig.getSystemCharacteristics().getFamilyID().toLowerCase().startsWith("p")) {
						// check to see if a matching processor feature code is in the
						// ENERGY TABLE
						

						for (Iterator ENERGY_TABLEIter = ENERGY_TABLE.iterator(); ENERGY_TABLEIter.hasNext();) {
						
						 EnergyEntry entry = (EnergyEntry) ENERGY_TABLEIter.next();
							//check to see if processor Feature Code matches in Energy Table
							if (entry.getFeatureCode().equals(sysConfig.getProcessorFeatureCode())) {				
								if (!sysConfig.getSystemCharacteristics().isECOEnabled()) {
									foundIt = true;
									break; //out of loop
								} else {//is an Eco Model
									if (entry.isTurboModeEnabled()) {
										foundIt = true;
										break; //out of loop
									}
									
								}
								
							}
						}
						
						// Try another way of looking up the Energy Table
						// See if the System Config Minor Model matches an
						// Entry Feature Code
						if (!foundIt) {
								for (Iterator ENERGY_TABLEIter = ENERGY_TABLE.iterator(); ENERGY_TABLEIter.hasNext();) {
								
								EnergyEntry entry = (EnergyEntry) ENERGY_TABLEIter.next();
								
								if (entry.getFeatureCode().equals(sysConfig.getMinorModel())) {
									String featureCode = sysConfig.getMinorModel();	
									
									foundIt = true;
									sysConfig.setProcessorFeatureCode(featureCode);
									break;
								}
							}
						}
					}

					if (!foundIt) {
						SYS_TABLE.remove(i);
						i = Math.max(-1, i - 1); // move back list entry
					}
				}

				// SORT System Table
				SYS_TABLE.sort();
				SYS_TABLE.trimToSize();

				PowerSystemConfig config;
				EnergyEntry energyEntry;

				String mtm;

				for (int i = 0; i < SYS_TABLE.size(); i++) {
					config = (PowerSystemConfig) SYS_TABLE.get(i);

					mtm = config.getMachineType() + "-" + config.getOrderableMajorModel();

					foundIt = false;
					// check to see if a matching processor feature code is in the
					// ENERGY TABLE
					energyEntry = null;
					EnergyEntry entry;

					for (Iterator ENERGY_TABLEIter = ENERGY_TABLE.iterator(); ENERGY_TABLEIter.hasNext();) {
						
						 entry = (EnergyEntry) ENERGY_TABLEIter.next();
						
						if (entry.getType().equals("proc")) {
							
							
							if (entry.getFeatureCode().equals(config.getProcessorFeatureCode())) {
								if (!config.getSystemCharacteristics().isECOEnabled()) {
									foundIt = true;
									energyEntry = entry;
									break;
								} else {
									// ECO model, require a turbo mode entry
									if (entry.isTurboModeEnabled()) {
										foundIt = true;
										energyEntry = entry;
										break;
									}						
								}
							
							}
						}
					}
					
					// Only Search 'I" Series System Matchup again the Energy Table using the MinorModel Consistently
					if (!foundIt && config.isSystemI()) {
						String matchup = config.getMatchUpIdentifier();
						// Skip these older trim model configs
						if (matchup.equals("MMA73805461") || matchup.equals("MMA73807053") || matchup.equals("MMA73807058") || matchup.equals("MMA73807063")){
							continue;
						} else {
						
							for (Iterator ENERGY_TABLEIter = ENERGY_TABLE.iterator(); ENERGY_TABLEIter.hasNext();) {
								
								entry = (EnergyEntry) ENERGY_TABLEIter.next();
								
								if (entry.getFeatureCode().equals(config.getMinorModel())) {
									foundIt = true;
									energyEntry = entry;
									break;
								}
							}
						}
					}


					if (foundIt) {
						foundIt = false;
						MiscConfigEntry miscConfig;



						for (Iterator MISC_CONFIG_TABLEIter = MISC_CONFIG_TABLE.iterator(); MISC_CONFIG_TABLEIter.hasNext();) {
							miscConfig = (MiscConfigEntry) MISC_CONFIG_TABLEIter.next();

							if (miscConfig.getMtm().equals(mtm)) {
								if ((miscConfig.getLegacyModelString().length() < 4) ||
									(miscConfig.getLegacyModelString().equals(config.getMatchUpIdentifier()))){						
									
									// General Check for Feature Code match, if this fails, don't create the Machine
									if (!miscConfig.getFeatureCodes().contains(energyEntry.getFeatureCode()))
										continue;
								} else {
									continue;
								}
								
								

						    	// HARD CODE out the S822 with the HighFrequency Proessor
								// -------------------------------------------------------------
							
								if (config.getProcessorFeatureCode().equals("7540")) {
									if (miscConfig.getCoresMax() != 32) {
										// Here a "7540" system skips a misc config that lacks 32
										// maximum cores, and the search goes on.
										continue;
									}
								}
								
								// Found a Misc config that matches the energyEntry feature code
								 //   and the general mtm string, this should be the correct 
								 //   Matchup for energy and misc						
								
								
								//ECO Features, Use the TurboMode State of the misc Config that matches the Energy Config
								if (config.getSystemCharacteristics().isECOEnabled()) {				
									if (miscConfig.isTurboModeEnabled()) {
										foundIt = true;
									}
								} else {
									foundIt = true;
								} 	  

								if (foundIt) {
									try {
										  SystemEnergyMiscEntryGroup sem = new SystemEnergyMiscEntryGroup(
												config, energyEntry, miscConfig,
												ENERGY_TABLE, MISC_CONFIG_TABLE,
												SYS_TABLE, BUNDLE_DEFINITION_TABLE);
										  POWER_PLATFORM_LIST.add(sem);
										  break;
									} catch (Exception except) {
										System.err.println("config=" + config);
										System.err.println("energy=" + energyEntry);
										System.err.println("  misc=" + miscConfig);
										System.err.println(except);
									}
								}
							} // if mtm == mtm
						}
					}
				}
				
				SUPPORTED_PLATFORMS.put(POWER_PLATFORM, POWER_PLATFORM_LIST);
	}

	// Need to get the SystemEnergyMiscEntryGroup for the given configuration
	// First locate the Energy Feature Code that matches, then find the
	// matching MTM search string
	public static SystemEnergyMiscEntryGroup FIND_POWER_SYSTEM(BasicSystemConfig sysConfig) {

		// Returns the first "power" group that meets three tests. Its energy feature code must
		// equal the system's processor feature code after the mapping below. Its misc mtm must
		// equal the system's machine type and major model. For ECO systems, its energy entry must
		// also have turbo mode. Returns null for a null config or no match, printing a message
		// only for no match. The processor feature code must not be null.
		SystemEnergyMiscEntryGroup tempSem;

		if (sysConfig != null) {
			
			//HARD CODE fix, 5460/5461/5462 and 7053/7058/7063 Processor Feature Codes
			// are looked up as the 7380 Processor Feature Code
			String featureCode = sysConfig.getProcessorFeatureCode();
			
			// These codes are looked up as "7380". Only the local copy changes, not the passed
			// config.
			if (featureCode.equals("5460")) {
				featureCode = "7380";
			} else if (featureCode.equals("5461")) {
				featureCode = "7380";
			} else if (featureCode.equals("5462")) {
				featureCode = "7380";
			} else if (featureCode.equals("7053")){
				featureCode = "7380";
			} else if (featureCode.equals("7058")){
				featureCode = "7380";
			} else if (featureCode.equals("7063")){
				featureCode = "7380";
			}

			String mtm = "";
			String tempMtm = 	sysConfig.getMachineType() + "-" + sysConfig.getOrderableMajorModel();

			// now can you find the SEM object with the MISC CONFIG that
			// containins the Searchable MTM String

			for (Iterator POWER_PLATFORM_LISTIter = POWER_PLATFORM_LIST.iterator(); POWER_PLATFORM_LISTIter.hasNext();) {
				
				 tempSem = (SystemEnergyMiscEntryGroup) POWER_PLATFORM_LISTIter.next();
				
				if (tempSem.getEnergyEntry().getFeatureCode().equals(featureCode)) {
					mtm = tempSem.getMiscConfigEntry().getMtm();
					
						if (mtm.equals(tempMtm)){// IS found
							if (sysConfig.getSystemCharacteristics().isECOEnabled()) {
								if (tempSem.getEnergyEntry().isTurboModeEnabled()) {
									return tempSem;
								}
							} else {
								return tempSem;
							}
						
						}
				
					
				}
			}
			System.err.println("could not find Proc Feature = " + featureCode + " in the Energy Table");
			return null;
		}else {
			return null;
		}
	}
}

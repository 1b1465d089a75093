package com.ibm.as400.itsc.lparvalidater.properties;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import java.io.Serializable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads configuration from one Properties table and answers lookups for parts, towers, releases
 * and systems. Most keys are built from a name plus a fixed suffix, and a missing key usually
 * gives null, false or 0 rather than an error.
 */
public class LPARConfigProperties implements Serializable{
	/**
	 * Static, so every instance shares one table, and Java serialization does not write it out
	 * with an instance; the cached group vectors are written out.
	 */
	private static Properties properties;
	
	public static String GROUP_MAX_NAMES = "GROUP_MAX_NAMES";

	/** A list of the group maximum names */
	private Vector<String> groupList_;
	
	/** This is a list of the group constraints without any of the dates
	 * or system names.
	 */
	private Vector<String> parsedGroupList_;
	
	/*
	 * Convenience method to check to see if the input parameter is one of the
	 * legal OS400
	 */
	public boolean isOS400SupportedRelease(String input) {
		// The release must appear in the OS400_SUPPORTED_RELEASES value.
		return isInString(parse(getProperty("OS400_SUPPORTED_RELEASES")), input);
	}
	
	/**
	 * Expansion tower may be supported with one release level for the
	 * expansion tower for certain system units.  Under certain condictions
	 * there may be other release levels that the expansion tower is supported
	 * by.
	 * 
	 * @param tower - Tower
	 * @param expansionTower - Tower
	 * @param releaseLevel - the default release level for the expansion tower
	 * @param tabName - TabName
	 * @return The valid release level for the expansion tower
	 */
	public String getSquadronsReleaseLevelForSquadronsExpansionTower(
				Tower tower, Tower expansionTower, String releaseLevel, String tabName) {
		// The given release is returned unchanged unless every nested condition below holds.
		String expTowerRelease = releaseLevel;
		
		// several conditions need to be met to determine if the release level will
		// be modified, first the expansion tower that could be modified is system unit dependent.
		if (isSquadronsExpansionTowerSystemUnitDependent(expansionTower.getName()))
			if (tabName.equals(getTabNameOS400()))
				if (isISeriesSquadronsSystem(tower.getName())) {
				    // for an iSeries system on the OS400 tab
					if (isInList("PSERIES_EXPANSION_TOWER", expansionTower.getName()))
						// iSeries - If a pSeries Expansion Tower is used then the Release Level=Not Supported 
						expTowerRelease = "NOT_SUPPORTED";
					
				} //end if
			
		return expTowerRelease;
	}
	
	/**
	 * @param towerName - String name of the tower part
	 * @return boolean - flag if the expansion tower is system unit dependent
	 */
	public boolean isSquadronsExpansionTowerSystemUnitDependent(String towerName) {
		return isInList("SQUADRONS_EXPANSION_TOWER_SYSTEM_UNIT_DEPENDENT", towerName);
	}
	
	/**
	 *  This method will return the release without the part after the last underscore
	 * @param input
	 * @return
	 */
	public String getSquadronsRelease(String input) {
		// Drops the text from the last underscore on, so "V5R4_X" gives "V5R4". Input with no
		// underscore makes lastIndexOf return -1, and substring then throws.
		return input.substring(0, input.lastIndexOf("_"));
	}


	/*
	 * Convenience method to get the LINUX Tab name
	 */
	public String getTabNameLinux() {
		return getProperty("TAB_NAME_LINUX");
	}
	
	/*
	 * Convenience method to get the IOAS Tab name
	 */
	public String getTabNameIOAS() {
		return getProperty("TAB_NAME_IOAS");
	}
	
	
	/*
	 * Convenience method to get the AIX Tab name
	 */
	public String getTabNameAIX() {
		return getProperty("TAB_NAME_AIX");
	}
	
	/*
	 * Convenience method to get the OS400 Tab name
	 */
	public String getTabNameOS400() {
		return getProperty("TAB_NAME_OS400");
	}
	
	/*
	 * Convenience method to get the IOPS Tab name
	 */
	public String getTabNameIOPS() {
		return getProperty("TAB_NAME_IOPS");
	}
	
	
	/*
	 * Convenience method to get the Linux IOA Type
	 */
	public String getTypeLinuxIOA() {
		return getProperty("TYPE_LINUXIOA");
	}
	
	
	
	/*
	 * Convenience method to get the PCI IOA Type
	 */
	public String getTypePCIIOA() {
		return getProperty("TYPE_PCIIOA");
	}
	
	/*
	 * Convenience method to get the AIXIOA Type
	 */
	public String getTypeAIXIOA() {
		return getProperty("TYPE_AIXIOA");
	}
	
	/*
	 * Convenience method to get the PCIIOP Type
	 */
	public String getTypePCIIOP() {
		return getProperty("TYPE_PCIIOP");
	}
	
	/*
	 * Convenience method to get the Generic Type - Type for parts where the only value needed is their cardcount
	 */
	public String getTypeGeneric() {
		// Fixed value, not read from the properties.
		return "Generic";
	}
	
	/*
	 * Convenience method to get the AIX Partition Specified Feature Code
	 */
	public String getAixPartitionSpecificFeatureCode() {
		return getProperty("AIX_PARTITION_SPECIFY");
	}
	
	/**
	 * @param release - OS release such as V5R3M0
	 * @param systemName - use tab names such as iSeries
	 * @return String partition specific feature for the release passed in.  
	 * If there is no feature, then null will be returned  
	 */
	
	public String getCorrectFeatureCode(String release, String systemName) {
		
		// Stays null when the release is in none of the lists checked.
		String partitionSpecificCode = null;
		
		// The two branches check AIX and Linux in opposite order, which matters only for a release
		// listed as both. OS400 is checked first in both.
		if (isPSeriesSquadronsOrLaterSystem(systemName)){
			// Determine the correct feature, if pseries does not match, will be null
			if (isOS400SupportedRelease(release)) {
				partitionSpecificCode = getProperty("PSERIES_OS400_PARTITION_SPECIFY");
			} else if (isAixSupportedRelease(release)) {
				partitionSpecificCode = getProperty("PSERIES_AIX_PARTIION_SPECIFY");
			} else if (isLinuxSupportedRelease(release)) {
				partitionSpecificCode = getProperty("PSERIES_LINUX_PARTITION_SPECIFY");
			} 
			
			
		} else {
			// Determine the correct feature, if iseries does not match, will be null
			if (isOS400SupportedRelease(release)) {
				partitionSpecificCode = getProperty("OS400_PARTITION_SPECIFY");
			} else if (isLinuxSupportedRelease(release)) {
				partitionSpecificCode = getProperty("LINUX_PARTITION_SPECIFY");
			} else if (isAixSupportedRelease(release)) {
				partitionSpecificCode = getProperty("AIX_PARTITION_SPECIFY");
			} 
		}
	
		
		return partitionSpecificCode;
	}
	
	/**
	 * @param release
	 * @return - returns true if LPAR is setup to be uncapped by default
	 */
	
	public boolean isUncappedMaxRelease(String release) {
		return isInList("UNCAPPED_MAX_RELEASES", release);
	}
	
	/**
	 * @param release
	 * @return - returns true if linux is supported with the release input
	 */
	public boolean isLinuxSupportedRelease(String release) {
		return isInList("LINUX_SUPPORTED_RELEASES", release);
	}
	
	/**
	 * @param release
	 * @return - returns true if linux and AIX are supported with the release
	 * input
	 */
	public boolean isBothAIXandLinuxSupportedRelease(String release) {
		return isInList("AIX_AND_LINUX_SUPPORTED_RELEASES", release);
	}
	
	/**
	 * @param towerName
	 * @return - returns true if towerName has homestake capable PartSlots
	 * inputed
	 */
	public boolean isSysHomestakeCapable(String towerName) {
		boolean rtrn = false;
		String test = getProperty(towerName + "_HOMESTAKE_SLOTS");
		
		// Any value counts, even an empty one. Only the key's presence matters.
		if (test != null)
			rtrn = true;

			
		return rtrn;
	}
	
	/**
	 * @return - returns list of all Homestake valid cards.  
	 * Homestake is supported on some VAT cards.
	 */
	public String[] getHomestakeArray() {
		return getListAsArray(properties.getProperty("INS_IXS_HOMESTAKE"));
	}

	/**
	 * @param partName
	 * @return - returns true if partName is in the list of Homestake valid 
	 * cards: Homestake is supported on some VAT cards.<i>Does not deal with feature codes
	 * </i>
	 */
	public boolean isHomestake(String partName) {
		boolean rtrn = false;
		
		if (isInList("INS_IXS_HOMESTAKE", partName))
				rtrn = true;
		
		return rtrn;
	}
	
	
	public boolean isDoubleWideINS(Tower tower, String fc) {
		//map to corresponding Ins slots
		
		//if dbl wide number of ins slots > 1, if uses alternate number - 1
		//if single wide number of ins slots = 1


		boolean rtn = false;
		// The key is feature code, tower name and "_Slots". The value's first token is the slot
		// count, and a second token only means an alternate exists.
		String key = fc + '_' + tower.getName() + "_Slots";
		String info = getProperty(key);
		
		if (info != null) {
			// An empty or all-blank value has no tokens and gives false.
			StringTokenizer st = new StringTokenizer(info);
			//info will be something like: '1 2' or just '1'
				int slots = 0;
			
				if (st.hasMoreTokens()) {
					//get first token
					try {
						slots = Integer.parseInt(st.nextToken());
					} catch (NumberFormatException e) {
						// A non-numeric first token is reported as a RuntimeException naming the
						// key.
						throw new RuntimeException("Invalid value in Properites for for " + fc + '_' + tower.getName() + "_Slots");	
					} //end catch

					
					//If alternate exists decrement by one, 
					//Else number of slots == 1, so slots stays the same
					if (st.hasMoreTokens()) {
						//get second token, if one exists
						//only value needed is second
						slots = slots - 1;
					} // end if 
					
					if (slots > 1)
						rtn = true;
					
					
				} // end if

		} // end if 
		
		return rtn;
	}
	
	/**
	 * @return - Returns all of the contents of the Homestake list
	 * As a space delimited list
	 */
	public String getHomestakeList() {
		return properties.getProperty("INS_IXS_HOMESTAKE");
	}

	/**
	 * @param partName
	 * @return - returns true if partName has a Homestake package
	 * equivalent
	 */
	public boolean isHomestakePackageFeature(String partName) {
		boolean rtrn = true;
		
		// True exactly when a package equivalent mapping exists for the part.
		if (getHomestakePkgEquiv(partName) == null)
			rtrn = false;
		
		return rtrn;
	}
	
	public boolean isHighPerfEthernet(String partName) {
		boolean rtrn = false;
		
		if (isInList("10GbpsEthernet_FEATURE", partName))
				rtrn = true;
		
		return rtrn;
	}
	
	/**
	 * @param systemName
	 * @param partName
	 * @return - returns true if partName is in the high performance plus
	 * list for the system
	 */
	public boolean isHighPerfplus(String systemName, String partName) {
		boolean rtrn = false;
		
		// Synergy systems are checked only against their own list and never against the general
		// one.
		if (isSynergySystem(systemName)) {
			if (isInList("SYNERGY_HIGH_PERFPLUS", partName))
				rtrn = true;			
		} else {
			if (isInList("HIGH_PERFPLUS", partName))
				rtrn = true;		
		} // end if
		
		return rtrn;
	}
	
	/**
	 * @param systemName
	 * @param partName
	 * @return - returns true if partName is in the high bandwidth
	 * list for the system
	 */
	public boolean isHighBandwidth(String systemName, String partName) {
		boolean rtrn = false;
		
		// As above, Synergy systems use only the Synergy list.
		if (isSynergySystem(systemName)) {
			if (isInList("SYNERGY_HIGH_BANDWIDTH", partName))
				rtrn = true;			
		} else {
			if (isInList("HIGH_BANDWIDTH", partName))
				rtrn = true;		
		} // end if
		
		
		return rtrn;
	}
	
	/**
	 * @param list
	 * @return - returns a list of all the items in
	 * input as an array
	 */
	private String[] getListAsArray(String list) {
		// A null list gives null. Tokens are split on StringTokenizer's default whitespace, so "A
		// B" gives two entries.
		String[] rtrn = null;
		
		if (list != null) { 
			StringTokenizer st = new StringTokenizer(list);

			int idx = 0;
			rtrn = new String[st.countTokens()];
			
			while (st.hasMoreTokens()) {
				rtrn[idx] = st.nextToken();
				idx+=1;
			} // end while
		} //end if
			
		return rtrn;
	}
	
	/**
	 * @param cfg- LPARConfig that contains the systemTower
	 * @return- Returns all of the additional features, as an array,
	 * which are supported by the systemTower of the config
	 */
	public String[] getAdditionalFeatures(LPARConfig cfg) {
		// Returns null, not an empty array, when the config has no system tower. The processor
		// package is taken from tower 0.
		if (cfg.getSystemTower() == null) return null;
		Vector ret = getAdditionalFeatures(cfg.getSystemTower()
						.getNameInternal(), 
						cfg.getTower(0).getProcessorFeatureCode(),
						cfg.getPartitionReleases(),
						cfg.has9411_100());
		
		return (String[])ret.toArray(new String[ret.size()]);
	}
	/**
	 * @param sysName
	 * @return- Returns all of the additional features, 
	 * which are supported by the system
	 */
	public Vector<String> getAdditionalFeatures(String sysName,
			String processorPackage,
			String[] partitionReleases,
			boolean has9411) {
		
		// Each feature must pass every filter below in turn: the minimum release, the processor
		// package allow list, the package exclusion list, and, on PSeries Squadrons systems, the
		// 9411 requirement.
		String [] tmp = getAdditionalFeatures(sysName);
		
		Vector<String> ret = new Vector<String>();
		
		if (tmp != null) {
			for (int i = 0; i < tmp.length; i++) {
				String feature = tmp[i];
				String minRelease = getProperty(feature + "_MIN_RELEASE");
				
				
				// Check to see if the feature is valid with regard to the minimum
				// OS release required. 
				if (minRelease != null
						&& !hasPartitionOrLater(minRelease, partitionReleases))
					continue;
				
				// If the user has chosen a processor package then check to make
				// sure the parts are allowed.
				if (!isPartAllowedWithProcessorPackage(processorPackage,
						feature)) {
					continue;
				}
				
				// Processor packages can explicitly exclude a part feature.
				if (isPartExcludedFromProcessorPackage(processorPackage, feature)) {
					continue;
				}
				
				// If the system unit tower requires a feature to be an I5 Tower/Foundation
				// then add it only if the config has a 9411
				if (requiresI5osTower(feature) && isPSeriesSquadronsSystem(sysName)) {
					if (has9411)
						ret.add(feature);
				} else // Everything else should be ok.
					ret.add(feature);
			} // end for

		}	
		
		return ret;
	}
	
	

	/**
	 * @param minRelease - The minimum column value, 
	 * this is usally drawn from a _MIN_RELEASE value in Properties
	 * @param partitionReleases - an array of release levels of the partitions
	 * of the system
	 * @return true if the combination of components in the minRelease column have
	 * a matching entry in the partitionsRelease array
	 */
	public boolean hasPartitionOrLater(String minRelease, String[] partitionReleases) {
		// Returns false for an empty array. A match on any one partition is enough.
		String part = null;
		boolean rtn = false;
		
		for (int i = 0; i < partitionReleases.length; i++) {
			part = partitionReleases[i];
			
			//Quick take for an exact match...
			if (part.equals(minRelease)) {
				rtn = true;
				break;
			} 
			
			// No secondary os such as AIX
			if (!isAixSupportedRelease(part)) { 
				
				// Any Linux partition satisfies any minimum starting with "L". Linux levels are
				// not compared.
				if (isLinuxSupportedRelease(part) && minRelease.startsWith("L")) {
					return true;
				}
				
				if (isOS400SupportedRelease(part)) {
					// An OS400 partition is only compared against minimums starting with "V", and
					// an AIX partition only against minimums starting with "AIX".
					if (minRelease.startsWith("V")) {
						if (Partition.compareOSLevels(part, minRelease) > 0) {
							return true;
						} // end if
					}// end if
				} // end if OS400

				
			} else { 
				// AIX
				if (minRelease.startsWith("AIX")) {
					// For aix compare levels 
					if (Partition.compareOSLevels(part, minRelease) > 0) {
							return true;
					} //end if
				}// end if
			}// end if aix suported
		}
		
		return rtn;
	}
	
	/***
	 * 
	 * @param feature
	 * @return true if the system unit on a Squadrons e-config requires
	 * an I5OS Tower/Foundation.
	 */
	public boolean requiresI5osTower(String feature) {
		return isInString(getProperty("PACKAGES_REQUIRING_I5OS_TOWER"),
				feature);
	}

	
	/**
	 * @param sysName
	 * @return- Returns all of the additional features, 
	 * which are supported by the system
	 */
	public String[] getAdditionalFeatures(String sysName) {
		String key = sysName + "_ADDITIONAL_FEATURES";

		
		String toTok = properties.getProperty(key);

		
		// Dated entries are resolved first, then unannounced parts are removed for this system.
		String toTok2 = stripPartsNotAnnounced(processDates(toTok), 
	    			sysName);

		// An empty result is turned into null so that callers get null rather than a zero-length
		// array.
		if (toTok2 != null && toTok2.length() == 0)
			toTok2 = null;
						
		
		return getListAsArray(toTok2);
	}

	
	/**
	 * @return - Returns all of the High Performance Ethernet features, as an array
	 */
	public String[] getHighPerfEthernetArray() {
		return getListAsArray(properties.getProperty("10GbpsEthernet_FEATURE"));
	}

	
	
	
	/**
	 * Tells you if there is a package to partName mapping in the
	 * properties file
	 */
	public boolean isPackageContent(String packageName, String partName) {
		boolean rtrn = false;
		String p[][] = getPackageContentsAsTable(packageName);
		
		if (p != null) {
			// A match in any group row counts.
			for (int grp = 0; grp < p.length; grp++) {
				String tmp[] = p[grp];
					
				for (int i = 0; i < tmp.length; i++) {
					if (tmp[i].equals(partName))
						return true;	
				}
			}
		}
		
		return rtrn;
	}
	
	/**
	 * @param partName
	 * Checks for partName to known Homestake package
	 * equiv mappings in the properties file
	 * @return Returns the Homestake package equiv
	 */
	public String getHomestakePkgEquiv(String partName) {
		String rtn = null;
		String list[][] = getListAsTable("HOMESTAKE_PKG_EQUIV");
		
		if (list != null)
			for (int i = 0; i < list.length; i++) {
				// Rows are matched on their first column and the first matching row wins. Each row
				// is expected to have a second column.
				String sub[] = list[i];
				
				if (sub[0].equals(partName))
					return sub[1];
				
			} // end for
		
		return rtn;
	}


	/**
	 * Answers the question, is there a PartSlot in tower t supports install
	 * of Homestake, based on the PartSlot's name
	 */
	public boolean isHomestakeCapable(Tower t, PartSlot s) {
		boolean rtrn = false;
		String towerName = t.getName();
		
		if (isInList(towerName + "_HOMESTAKE_SLOTS",
			s.getName()))
			rtrn =true;
				
		return rtrn;
	}

	/**
	 * @return true if operating system licenses are shown
	 * for the system
	 */
	public boolean showOperatingSystemLicense(String sysName) {
			
		return isInList("OS_LICENSES_SHOWN",
				sysName);
	}
	
	/**
	 * @param tower The system unit tower.
	 * @param expansionTower 
	 * @param part The part being evaluated.
	 * @return True if the expansion tower is installable with the given tower/part combo.
	 */
	public boolean partValidForExpansionTower(String tower, String expansionTower, String part) {
		boolean rtrn = true;
		// The exclusion list is consulted only when the named tower is an expansion tower.
		// Otherwise every part is valid.
		if (isExpansionTower(expansionTower))
			if (isInList(tower + "_PARTS_NOT_VALID_FOR_EXPANSION_TOWERS", part)) 
				rtrn = false;
		return rtrn;
	}

	/**
	 * @return the number of processors needed for a part for micropartitioning,
	 * for parts where processors need to be dedicated to the IO resource.
	 * 
	 */
	public int getProcessorsNeededForPart(String partName) {
		
		int rtn = 0;
		String key = partName + "_PROCESSOR_PER_PART";
		String val = getProperty(key);
		
		// A missing or empty value means no processors are needed. A non-numeric value throws
		// NumberFormatException.
		if (val != null) {
			if (val.length() != 0)
				rtn = Integer.parseInt(val);
		}
		
		return rtn;
	}

	/**
	 * @param tower
	 * @param i
	 * @return the array of plugs slots by EADs value, 
	 * returns null if slots by EADS are undefined
	 */
	public String [] getSlotByEADS(Tower tower, int i) {
		StringBuffer key = new StringBuffer(tower.getNameInternal());
		String [] rtn = null;
		// Key is internal tower name, "_EADS_" and the index, so tower T with index 2 reads
		// "T_EADS_2".
		key.append("_EADS_").append(i);
		
		String plugSlots = parse(getProperty(key.toString()));
		
		if (plugSlots != null) {
			rtn = stringToStringArray(plugSlots, " ");
		}
		
		return rtn;
	}
	
	/**
	 * @param tower - tower to do lookup for
	 * @param c - name of the slot to find in this tower
	 * @return EADS number that plug slot is in, this is valid
	 * down to the tower level.  Returns -99 if the slot is invalid.
	 */
	public int getEADsForSlot(Tower tower, String c) {
		int rtn = -99;
		StringBuffer key = new StringBuffer(tower.getNameInternal());
		key.append("_EADS_");
		
		// Indices are probed from 0 up to the first undefined key, so a gap in the numbering hides
		// every later EADS. Returns -99 when the slot is in none of them.
		for (int i = 0; true;  i++) {
		   String plugSlotsElement = getProperty(key + Integer.toString(i));
		   
		   if (plugSlotsElement == null) break;
		   
		   if (isInString(plugSlotsElement, c)) {
		   	rtn = i;
		   	break;
		   }
		   
		} // end for
		
		  return rtn;	  
	}

	/**
	 * This is used by the slot by EADs utility. It returns
	 * a vector with one vector of slots for each EADS
	 * defined for the tower.
	 */
	public Vector<Vector<String>> getEADSforTower(String towerName) {
		StringBuffer key  = new StringBuffer(towerName);
		key.append("_EADS_");
		Vector<Vector<String>> v = new Vector<Vector<String>>();
		
		// Gives an empty vector when index 0 is undefined. Stops at the first gap in numbering.
		for (int i = 0; true;  i++) {
		   String plugSlotsElement = getProperty(key + Integer.toString(i));
		   if (plugSlotsElement == null) break;
		   v.add(stringToVector(plugSlotsElement, " "));
		} // end for
		
		return v;
	}

	/**
	 * This is used by the slot by EADs utility. It returns
	 * a vector with one vector of slots for each EADS
	 * defined for the riser part.
	 */
	public Vector<Vector<String>> getEADSforRiser(Part p) {
		StringBuffer key  = new StringBuffer(p.getName());
		key.append("_EADS_");
		Vector<Vector<String>> v = new Vector<Vector<String>>();
		
		// Same walk as for towers, keyed on the riser part's name.
		for (int i = 0; true;  i++) {
		   String plugSlotsElement = getProperty(key + Integer.toString(i));
		   if (plugSlotsElement == null) break;
		   v.add(stringToVector(plugSlotsElement, " "));
		} // end for
		
		return v;
	}

	
	/**
	 * @param tower
	 * @param c
	 * @return the array of plugs slots by EADs value, 
	 * returns null if slots by EADS are undefined
	 */
	public String [] getSlotByEADS(Tower tower, PartSlot c) {
		String [] rtn = null;
		String myName = c.getName();
		
		// Checks at most 1000 EADS indices. Returns null when an undefined index is reached before
		// the slot is found.
		for (int i = 0; i < 1000; i++) {
			rtn = getSlotByEADS(tower, i);
			
			if (rtn == null) break;
			
			for (int j = 0; j < rtn.length; j++) {
				if (rtn[j].equals(myName)) return rtn; 
			}// end for j
		} // end for i

		
		return rtn;
	}

	/**
	 * @param systemName iSeries system name.
	 * @return boolean value if the system name belongs in the 
	 * Regatta system list.
	 */
	public boolean isRegattaSystem(String systemName) {
		return isInList("REGATTA_SYSTEMS", systemName);
	}

	/**
	 * @param systemName pSeries system name.
	 * @return boolean value if the system name belongs in the 
	 * CONDOR_SYSTEMS list.
	 */
	public boolean isCondorSystem(String systemName) {
		return isInList("CONDOR_SYSTEMS", systemName);
	}

	/**
	 * @param systemName name of system in question.
	 * @return True if system is in the regatta or condor system list.
	 */
	public boolean isPower4System(String systemName) {
		return (isInList("REGATTA_SYSTEMS", systemName) || 
				isInList("CONDOR_SYSTEMS", systemName));
	}

	
	/**
	 * @param type This is the type of the selected processor package.
	 * @return the type of the processors for a given package
	 * 
	 * Ex. Value:	POWER3-II.150 mhz ,POWER3-II.200 mhz,POWER3.200 mhz, etc.
	 */
	public String getTowerType(String type) {
		String rtn = "";
		

		rtn = parse(getProperty(type + '_' + "TOWER_TYPE"));
		
		return rtn;
	}

	/**
	 * @param tower The tower to check for max.
	 * @param slots the number of processors.
	 * @param sysType The system type, iseries or pseries.
	 * @return the number of max processors per tower.  looks this up in the properties
	 * table defined by the TOWER<ProcCount>WAY_<SysName>_TOWER_MAX
	 */
	public int getProcessorsTowerMax(String tower, 
			int slots,
			String sysType) {
		String result = null;
		int ret = 0;
		// Keeps the first two characters of the float's text form, so 16 slots gives "16" in the
		// key.
		String way = new Float(slots).toString().substring(0,2);
		
		
		if (sysType.equals("iSeries")) {
			result = getProperty(tower + '_' + way
					+ "WAY_ISERIES_TOWER_MAX");
			
			// Falls back to the N-way entry when the tower has no entry for this processor count.
			if (result == null)
				//Default value for Tower ?WAY_ISERIES_TOWER_MAX
				result = getProperty(tower + '_' + 'N' + "WAY_ISERIES_TOWER_MAX");
		} else if (sysType.equals("pSeries")) {
			result = getProperty(tower + '_' + way
					+ "WAY_PSERIES_TOWER_MAX");
			
			if (result == null)
				//Default value for Tower ?WAY_PSERIES_TOWER_MAX
				result = getProperty(tower + '_' + 'N' + "WAY_PSERIES_TOWER_MAX");		
		}
		
		// A missing or empty value, or a sysType other than "iSeries" or "pSeries", yields 0. A
		// non-numeric value throws NumberFormatException.
		if (result != null) { 
			if (!result.equals("")) {
				ret = Integer.parseInt(result);
			}
		}

		
		return ret;
	}

	/**
	 * @return the processors that should never use an uncapped lpar.
	 * 
	 */
	public String getUncappedNotSupported() {
		String rtn = "";
		rtn = getProperty("UNCAPPED_MAX_NOT_SUPPORTED");
		
		return rtn;
	}


	/**
 	 * @param systemModel system unit type.
 	 * @return true if there is an entry in the uncapped utilites properties file.
 	 * 
 	 */
	public boolean isProcessorUncappedNotSupported(String systemModel) {
		
		return isInList("UNCAPPED_MAX_NOT_SUPPORTED", systemModel);
	}

	/**
	 * A system is considered to have initial expansion towers if
	 * the "<model>_INITIAL_EXP_TOWERS" has an entry other than
	 * one that has NA in the date of availability spot
	 * @param systemName the name of the system
	 * @return true if there is an entry in the properties
	 */
	public boolean hasInitialExpansionTowers(String systemName) {
		boolean rtn = false;
		
		
		// True only if something is left after unannounced entries are removed.
		if (stripPartsNotAnnounced(parse(getProperty(systemName + "_INITIAL_EXP_TOWERS")), 
				systemName) != null)
			rtn = true;
		
		return rtn;
	}


	/**
	 * Prints each argument as a key with its parsed value, then the virtual processor maximum for
	 * one model. Exits with status 0 even when the lookup fails.
	 */
	public static void main(String[] args) {

		LPARConfigProperties p = new LPARConfigProperties("Test");
		
		if (args != null && args.length > 0) {

			process_args(p, args);
		}
		
		
		try {
			int maxProcs = p.getMaxVirtualProcessorsPerLPAR("9117_MMA");
			System.out.println("Max Number of virtual processors is " + maxProcs);
		} catch (Exception err) {
			System.err.println(err.getLocalizedMessage());
		}
			System.exit(0);	
	}


	private static void process_args(LPARConfigProperties p, String[] args) {
		for (int i = 0; i < args.length; i++) {
				System.out.println(args[i] + '=' +  p.parse(p.getProperty(args[i])));
		}
	} // end process_args
	
	/**
	 * @return ISERIES_EXPANSION_TOWER
	 */
	public String getISeriesExpansionTower() {
		return getProperty("ISERIES_EXPANSION_TOWER");
	}
	
	/**
	 * @return PSERIES_EXPANSION_TOWER
	 */
	public String getPSeriesExpansionTower() {
		return getProperty("PSERIES_EXPANSION_TOWER");
	}
	
	/**
	 * @return OS400_SUPPORTED_RELEASES
	 */
	public String getOS400SupportedReleases() {
		return getProperty("OS400_SUPPORTED_RELEASES");
	}
	
	/**
	 * @return AIX_SUPPORTED_RELEASES
	 */
	public String getAIXSupportedReleases() {
		return getProperty("AIX_SUPPORTED_RELEASES");
	}
		
	/**
	 * @return LINUX_SUPPORTED_RELEASES
	 */
	public String getLinuxSupportedReleases() {
		return getProperty("LINUX_SUPPORTED_RELEASES");
	}

	/**
	 *@param tower
	 *@param release
	 *@return true if the release is supported wtih the tower.
	 */
	public boolean isSupportedReleaseForTower(String tower, String release) {
		
		 boolean rtn =  false;
		 // "Unassigned" is accepted for every tower. The switchable IASP release depends only on
		 // the EXP_IASP list and not on the tower's release list.
		 if ("Unassigned".equals(release)) {
			 rtn = true;
		 } else if (isInList(tower + '_' + "SUPPORTED_RLS", release)) {
			 rtn = true;
		 } else if ("OS400-IASP-Switchable-IASP".equals(release)) {
	        if (isTowerIASPCapable(tower))
	        	rtn = true;
		 }
		
		 return rtn;
	}

	/**
	 * @param tower
	 * @return true if the tower sent in is IASP Capable.  Note that
	 * the tower sent in must be the Internal name.
	 */
	public boolean isTowerIASPCapable(String tower) {
		//OS400-IASP-Switchable-IASP
		boolean rtn =   isInList("EXP_IASP", tower);
		return rtn;
	}

	/**
	 * Check to see if the systemModel supports AIX as a secondary Operating System.
	 * @param systemModel System model, for example 630.
	 * @return True if AIX is supported.
	 */
	public boolean isAIXSupported(String systemModel) {
		boolean rtn = false;
		String systemProps = getProperty(systemModel + '_'
				+ "SUPPORTED_RLS");
		if (systemProps != null) {
			// Compares release names as exact strings only, with no ordering of levels.
			String systemOsArray[] = stringToStringArray(
					systemProps, " ");

			// For now we will accept only release levels that
			// match.
			String releaseOsArray[] = stringToStringArray(
					getProperty("AIX_SUPPORTED_RELEASES"), " ");

			for (int systemCount = 0; systemCount < systemOsArray.length; systemCount++) {
				for (int releaseCount = 0; releaseCount < releaseOsArray.length; releaseCount++) {
					// The break leaves only the inner loop. The result is already settled once
					// true.
					if (systemOsArray[systemCount]
							.equals(releaseOsArray[releaseCount])) {
						rtn = true;
						break;
					}
				}
			} // end for
		}
		return rtn;
	}

	/**
	 * Check to see if the systemModel supports Linux as a secondary Operating System.
	 * @param systemModel System model, for example 630.
	 * @return True if Linux is supported.
	 */
	public boolean isLinuxSupported(String systemModel) {
		
		boolean rtn = false;
		String systemProps = getProperty(systemModel + '_'
				+ "SUPPORTED_RLS");
		if (systemProps != null) {
			String systemOsArray[] = stringToStringArray(
					systemProps, " ");

			// For now we will accept only release levels that
			// match.
			String releaseOsArray[] = stringToStringArray(
					getProperty("LINUX_SUPPORTED_RELEASES"), " ");

			for (int systemCount = 0; systemCount < systemOsArray.length; systemCount++) {
				for (int releaseCount = 0; releaseCount < releaseOsArray.length; releaseCount++) {
					if (systemOsArray[systemCount]
							.equals(releaseOsArray[releaseCount])) {
						rtn = true;
						break;
					} // end if
				} // end for
			} // end for
		}
		return rtn;
	}

	/**
	 * Given a system unit, or a type of expansion tower for the system unit, fetch an expansion tower.
	 * @param systemModel Model of the system unit, such as 9119 or 5785.
	 * @param systemName the system unit name.
	 * @param variant such as DRAWER vs TOWER vs BLUNT
	 * @return The string name of the expansion tower.
	 */
	public String getSupportedExpansionTowerForSystemUnit(
			String systemModel, String systemName, String variant) {
		
		String rtn = null;
	
		
		// Tries the most specific key first: variant, then model with system name, then model
		// alone.
		if (variant != null) {
			rtn = getProperty(
					systemModel + "_SUPPORTED_TOWER" +'_' + variant);
		}
		
		if (rtn == null) {
			rtn = getProperty(
					systemModel + '_' + systemName + "_SUPPORTED_TOWER");
		}
		
		if (rtn == null) {
			rtn = getProperty(
				systemModel + "_SUPPORTED_TOWER");
			
		}

		if (rtn != null) {
			rtn =  stripPartsNotAnnounced(parse(rtn), systemModel);
		} else
			rtn =  stripPartsNotAnnounced(parse(rtn), systemName);
		
		return rtn;
	}
	
	/**
	 * @return the PHYPDefaultVirtualSlots value.
	 */
	public int getDefaultVirtualSlotDevices() {
		// A missing key reaches Integer.parseInt as null and throws NumberFormatException.
		return Integer.parseInt(getProperty("PHYPDefaultVirtualSlots"));
	}
	
	/**
	 * @return the PHYPDefaultVirtualSerial value.
	 */
	public int getDefaultVirtualSerialDevices() {
		return Integer.parseInt(getProperty("PHYPDefaultVirtualSerial"));
	}
	
	
	/**
	 * If not already created, create the group list, then return the list 
	 * of group names.
	 * @return
	 */
	public Vector<String> getMaximumGroupNames(){
		// Built on first use and then reused, so later changes to the group keys are not seen by
		// this instance.
		if (groupList_ == null)
			populateGroupList();
			
		return groupList_;
	}
	
	
	
	private void populateGroupList() {
		if (groupList_ == null) {
			StringTokenizer st = null;
			String parsedList = parse(getProperty(GROUP_MAX_NAMES));
			
			// A missing GROUP_MAX_NAMES entry is a hard error, not an empty list.
			if (parsedList == null)
				throw new RuntimeException("The list of group maximums is empty.");
			
			st = new StringTokenizer(parsedList, " ");
			
			groupList_ = new Vector<String>();
			parsedGroupList_ = new Vector<String>();
			
			while (st.hasMoreTokens()) {
				String groupName = st.nextToken();
				String groupNameParsed = parse(getProperty(groupName));
				// Both vectors are filled in step, so index i in one matches index i in the other.
				// getAllMaximumGroupsForPart relies on this.
				groupList_.addElement(groupName);
				parsedGroupList_.addElement(groupNameParsed);
			} // end while
		} // end if  groupList_ == null
	}
	
	/**
	 * Return the full group name for every constraint the
	 * input part belongs to
	 * @param partname
	 * @return
	 */
	public Vector<String> getAllMaximumGroupsForPart(String partname) {
		Vector<String> groupName = new Vector<String>();

		if (groupList_ == null)
			populateGroupList();

		for (int i = 0; i < groupList_.size(); i++) {
			// indexOf matches on substring, so the part name counts as a member if it appears
			// anywhere in the group's parsed text, including inside a longer token.
			if (parsedGroupList_.elementAt(i).indexOf(partname) >= 0)
				groupName.addElement(groupList_.elementAt(i));
		} 
		
		return groupName; 
	}
	
	
	/**
	 * Given a particular group NAME, return the list of items in
	 * that group constraint
	 */
	public Vector<String> getGroupMaximumList(String group) {
		String l = parse(getProperty(group));
		return (stringToVectorNoDups(l, " "));
	}
	
	
	public Vector<String> getGroupsException(String ruleName, String ioaName) {
		String prefix = "_GROUP_IOA_MAX_EXCEPTS";
		// The key is the rule and IOA names with no separator, so "R" and "X" read
		// "RX_GROUP_IOA_MAX_EXCEPTS".
		String exp = parse(getProperty(ruleName + ioaName + prefix));

		return stringToVector(exp, " ");
	}
	
	public Vector<String> getGroupsTowerException(String ruleName, String ioaName) {
		String prefix = "_GROUP_IOA_MAX_TOWER_EXCEPTS";
		String exp = parse(getProperty(ruleName + ioaName + prefix));

		return stringToVector(exp, " ");
	}
	
	public Vector<String> getGroupsSystemException(String ruleName, String ioaName) {
		String prefix = "_GROUP_IOA_MAX_SYSTEM_EXCEPTS";
		String exp = parse(getProperty(ruleName + ioaName + prefix));

		return stringToVector(exp, " ");
	}
	
	/**
	 * Can be passed a known group name, does not look up prefix
	 * @param ruleName
	 * @param ioaName
	 * @param fixedPrefix
	 * @return
	 */
	public Vector<String> getGroupsException(String ruleName, String ioaName, String fixedPrefix) {
		String prefix = "_GROUP_IOA_MAX_EXCEPTS";
		// Unlike the two-argument form, an underscore separates rule and IOA, and the caller's
		// fixed part comes before the suffix.
		String exp = parse(getProperty(ruleName +  '_' + ioaName + fixedPrefix + prefix));

		return stringToVector(exp, " ");
	}
	
	
} // end LPARConfigProperties

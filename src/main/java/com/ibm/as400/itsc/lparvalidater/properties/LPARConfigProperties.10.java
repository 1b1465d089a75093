package com.ibm.as400.itsc.lparvalidater.properties;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class LPARConfigProperties implements Serializable {
	
	/**
	 * This suffix starts with '_' and is appended straight to the system name, giving
	 * <systemName>_BLOCKED_SLOTS.
	 */
	private static String BLOCKED_SLOTS = "_BLOCKED_SLOTS";
	
	// Returns true if the given part is a tower plus
	public boolean isTowerPlus(String partNumber) {
		return isProcSupportingIOPlessOnlyInCEC(partNumber);
	}

	// Returns true if this part is listed as a tower-plus-only part for the tower
	public boolean isPartTowerPlusOnly(String partNumber, String partName) {
		
		StringBuffer key = new StringBuffer(partNumber);
		// This must match the suffix used by getPartsTowerPlusOnly, which reads the same key.
		key.append("_PLUS_ONLY_PARTS");
		String prop = getProperty(key.toString());
		if (prop != null) {
			return isInString(prop, partName);
		} else {
			return false;
		}
	}

	// Returns true if this part should not be configured in the tower plus BOM
	public boolean isPartNotSupportedInTowerPlus(String partNumber,String partName) {
		
		StringBuffer key = new StringBuffer(partNumber);
		// This must match the suffix used by getPartsNotSupportedInTowerPlus, which reads the same
		// key.
		key.append("_PLUS_NOT_SUPPORTED_PARTS");
		String prop = getProperty(key.toString());
		if (prop != null) {
			return isInString(prop, partName);
		} else {
			return false;
		}	
	}

	// Returns the list of parts that are tower-plus-only for the tower
	public String getPartsTowerPlusOnly(String partNumber) {
		return this.getTowerProp(partNumber, "_PLUS_ONLY_PARTS");
	}
	
	// Returns the list of parts that should not be configured in the tower plus BOM
	public String getPartsNotSupportedInTowerPlus(String partNumber) {
		return this.getTowerProp(partNumber, "_PLUS_NOT_SUPPORTED_PARTS");
	}

	/**
	 * Returns null when <partNumber><propKey> is not defined.
	 */
	private String getTowerProp(String partNumber, String propKey) {
	
		StringBuffer key = new StringBuffer(partNumber);
		key.append(propKey);
		String prop = getProperty(key.toString());
		return prop;	
	}

	// Returns true if this part supports this processor package
	// where the processor package still begins with 5 numbers. Requires
	// that all processor package entries be only 5 characters followed by
	// an * for ranges.
	public boolean isPartAllowedWithProcessorPackage(String ppNumber, String partNumber) {
		boolean returnVal = true;

		String prop = getProperty(partNumber
				+ "_PROCESSOR_PACKAGES_ALLOWED");
		prop = parse(prop);
		if (prop != null) {
			// ppNumber must be at least 5 characters or substring throws. "12345ABC" is checked
			// both as itself and as the range entry "12345*".
			String ppRange = ppNumber.substring(0, 5) + '*';
			if (!isInString(prop, ppNumber) && !isInString(prop, ppRange)) {
				// Return early
				return false;
			}
		} else {
			// The excluded list is only consulted when no allowed list is defined. When an allowed
			// list exists, it alone decides.
			return !isPartExcludedFromProcessorPackage(ppNumber, partNumber);
		}
		return returnVal;
	}

	// Returns list of type part numbers that cannot be mixed
	public Vector<String> getMixingDiskNotAllowed(String partNumber) {
		String prop = getProperty(partNumber
				+ "_DISK_MIXING_NOT_ALLOWED");
		prop = parse(prop);
		if (null != prop) {
			return stringToVector(prop, " ");
		}
		// Returns null rather than an empty vector when no mixing rule is defined.
		return null;
	}
	
	// Returns true if this part is excluded for this processor package. Use this method when you don't know
	// how to handle ranges in the properties list otherwise try not to use this
	// method, instead use the isPartAllowedWithProcessorPackage method
	// whenever possible.
	public boolean isPartExcludedFromProcessorPackage(String ppNumber,
			String partNumber) {
		boolean returnVal = false;

		String prop = getProperty(partNumber
				+ "_PROCESSOR_PACKAGES_EXCLUDED");
		prop = parse(prop);
		if (prop != null) {
			if (isInString(prop, ppNumber)) {
				returnVal = true; // excluded
			}
		}
		return returnVal;
	}

	// Returns an array of edition strings for the editions allowed with a
	// particular part number. Use this for parts that are only available
	// with certain editions (ie. i5/OS Enterprise edition).
	public String[] getEditionsAllowed(String partNumber) {
		Vector vEditions = new Vector();
		String prop = getProperty(partNumber
				+ "_PROCESSOR_PACKAGES_ALLOWED");
		prop = parse(prop);
		String[] ppNums = stringToStringArray(prop, " ");
		for (int x = 0; x < ppNums.length; x++) {
			String edition = getEditionByProcPackage(ppNums[x]);
			// Editions are listed once each, in the order their first processor package appears.
			// Packages with no edition are skipped.
			if (edition != null && !vEditions.contains(edition)) {
				vEditions.add(edition);
			}
		}
		return (String[]) vEditions.toArray(new String[vEditions.size()]);
	}

	// Looks for a property with key
	// &lt;partNumber&gt;_&lt;towerName&gt;_TOWER_MAX, returns -1 if not
	// found, max for tower if found.
	public int getPartMaxPerTower(Tower tower, String partNumber) {
		int max = -1;
		StringBuffer key = new StringBuffer(partNumber);
		key.append("_").append(tower.getName()).append("_TOWER_MAX");
		String prop = getProperties(key.toString(), null);
		if (prop != null) {
			// The value is trimmed before parsing. A non-numeric value throws
			// NumberFormatException rather than yielding -1. An absent key gives -1, meaning no
			// per-tower limit is defined.
			max = Integer.valueOf(prop.trim()).intValue();
		}

		return max;
	}

	/**
	 * Return the names of the backplanes for a particular tower
	 * 
	 * @param towerPartNumber
	 * @return backplane names, empty if none are defined
	 */
	public Vector<String> getBackplaneNamesForTower(String towerPartNumber) {
		String bpStr = getProperty(towerPartNumber + "_BACKPLANES");
		if (bpStr != null) {
			return stringToVector(bpStr, " ");
		}

		// Returns an empty vector rather than null when no backplanes are defined.
		return new Vector<String>();
	}

	/**
	 * Get the slot names for a backplane - resource number or otherwise, based on the requirements
	 * 
	 * @param towerName
	 * @param backPlanePartNumber
	 * @return slot names of the backplane, or of the tower if the backplane has none
	 */

	public Vector<String> getSlotNamesForBackplane(String towerName, String backPlanePartNumber) {

		String backplaneSlotStr = getProperty(towerName + "_" + backPlanePartNumber + "_BACKPLANE_SLOTS");
		if (backplaneSlotStr != null) {
			return stringToVector(backplaneSlotStr, " ");
		}

		// When the backplane has no own slot list, the tower-wide list is used.
		return getSlotNamesForBackplane(towerName);

	}

	/**
	 * Return the slot description of the slot.
	 * 
	 * @param slotName
	 * @return slot description
	 */
	public String getSlotDescription(String slotName) {
		return getProperty(slotName + "_SLOT_DESCRIPTION");
	}

	/**
	 * Return the backplane slot names for a tower
	 * 
	 * @param towerName
	 * @return slot names, empty if none are defined
	 */
	public Vector<String> getSlotNamesForBackplane(String towerName) {

		String backplaneSlotStr = getProperty(towerName
				+ "_BACKPLANE_SLOTS");
		if (backplaneSlotStr != null) {
			return stringToVector(backplaneSlotStr, " ");
		}

		// Returns an empty vector rather than null when no slots are defined.
		return new Vector<String>();
	}

	public Vector<String> getSlotNamesForBackplaneForSpt(String towerName, String bpPartNumber) {

		// Lookup chain: the SPT-specific backplane slots, then the backplane slots, then the
		// tower's backplane slots, then an empty vector.
		String backplaneSlotStr = getProperty(towerName + "_" + bpPartNumber + "_BACKPLANE_SLOTS_FOR_SPT");
		if (backplaneSlotStr != null) {
			return stringToVector(backplaneSlotStr, " ");
		}

		return getSlotNamesForBackplane(towerName, bpPartNumber);

	}

	/**
	 * Slot placement order. E.g.:
	 * 
	 * <pre>
	 * ABABABAB
	 * DDCCBBAA
	 * </pre>
	 * 
	 * Vector is lists of order starting with default and continuing on
	 * alphabetically.
	 * 
	 * @param towerNumber
	 * @param iopProcessor
	 * @return slot orders
	 */
	public Vector<Vector<String>> getSlotOrder(String towerNumber, String iopProcessor) {

		if (iopProcessor != null) {
			Vector<Vector<String>> v = new Vector<Vector<String>>();
			int i = 0;
			String orderStr = getProperty(towerNumber + "_SLOT_ORDER_"
					+ iopProcessor + "_" + i);
			// Indexes are read from 0 upward and the loop stops at the first missing one, so _0,
			// _1, _3 yields only two orders. If _0 is absent, the result is empty.
			while (orderStr != null) {
				v.add(stringToVector(orderStr, " "));
				i++;
				orderStr = getProperty(towerNumber + "_SLOT_ORDER_"
						+ iopProcessor + "_" + i);
			}

			return v;

		} else {
			Vector<Vector<String>> v = new Vector<Vector<String>>();
			int i = 0;
			String orderStr = getProperty(towerNumber + "_SLOT_ORDER" + "_"
					+ i);
			while (orderStr != null) {
				v.add(stringToVector(orderStr, " "));
				i++;
				orderStr = getProperty(towerNumber + "_SLOT_ORDER" + "_" + i);
			}
			return v;
		}
	}

	/**
	 * This is similar to getSlotOrder, but does it on a per backplane basis.
	 * 
	 * Slot placement order. E.g.:<br>
	 * ABABABAB<br>
	 * DDCCBBAA<br>
	 * Vector is lists of order starting with default and continuing on
	 * alphabetically.
	 * 
	 * @param towerNumber
	 * @param backplaneNumber
	 * @param iopProcessor
	 * @return slot orders
	 */
	public Vector<Vector<String>> getSlotOrderForBackplane(
			String towerNumber, String backplaneNumber, String iopProcessor) {

		if (iopProcessor != null) {
			Vector<Vector<String>> v = new Vector<Vector<String>>();
			int i = 0;
			String orderStr = getProperty(towerNumber + "_" + backplaneNumber
					+ "_" + "SLOT_ORDER_" + iopProcessor + "_" + i);
			// Each index falls back on its own from the backplane-specific key to the tower-wide
			// key, so one result can mix entries from both. The loop still ends at the first index
			// found under neither key.
			if (orderStr == null) {
				orderStr = getProperty(towerNumber + "_" + "SLOT_ORDER_"
						+ iopProcessor + "_" + i);
			}
			while (orderStr != null) {
				v.add(stringToVector(orderStr, " "));
				i++;
				orderStr = getProperty(towerNumber + "_" + backplaneNumber
						+ "_" + "SLOT_ORDER_" + iopProcessor + "_" + i);
				if (orderStr == null) {
					orderStr = getProperty(towerNumber + "_"
							+ "SLOT_ORDER_" + iopProcessor + "_" + i);
				}

			}

			return v;

		} else {
			Vector<Vector<String>> v = new Vector<Vector<String>>();
			int i = 0;
			String orderStr = getProperty(towerNumber + "_" + backplaneNumber
					+ "_" + "SLOT_ORDER" + "_" + i);
			if (orderStr == null) {
				orderStr = getProperty(towerNumber + "_" + "SLOT_ORDER"
						+ "_" + i);
			}
			while (orderStr != null) {
				v.add(stringToVector(orderStr, " "));
				i++;
				orderStr = getProperty(towerNumber + "_" + backplaneNumber
						+ "_" + "SLOT_ORDER" + "_" + i);
				if (orderStr == null) {
					orderStr = getProperty(towerNumber + "_" + "SLOT_ORDER"
							+ "_" + i);
				}
			}
			return v;
		}
	}

	public boolean isI5OSOnlyPart(String partClassName) {
		boolean returnVal = false;

		String classes = getProperty("SYSTEM_I_PART_CLASS_NAMES");

		if (partClassName != null && isInString(partClassName, classes)) {
			returnVal = true;
		}

		return returnVal;
	}

	/**
	 * Returns a Vector of GX backplanes
	 * 
	 * @param cecName
	 *            CEC description A character string containing a CEC name in
	 *            the form of &quotCEC = model&quot Example: CEC = 9406_570 or
	 *            9406_595
	 * @return Vector GX backplanes
	 */
	public Vector<String> getGXBackplanes(String cecName) {
		String gxBp = getProperty(cecName + "_GX_BACKPLANES");
		if (gxBp != null) {
			return stringToVector(gxBp, " ");
		}
		return new Vector<String>();
	}

	/**
	 * Returns a Vector of HEA backplanes
	 * 
	 * @param cecName
	 *            CEC description
	 * 
	 * @return Vector HEA backplanes
	 */
	public Vector<String> getHEABackplanes(String cecName) {
		String heaBp = getProperty(cecName + "_HEA_BACKPLANES");
		if (heaBp != null) {
			return stringToVector(heaBp, " ");
		}
		return new Vector<String>();
	}

	/**
	 * Returns true if the GX slots are ordered
	 * 
	 * @param cecName
	 *            CEC description A character string containing a CEC name in
	 *            the form of &quotCEC = model&quot Example: CEC = 9406_570 or
	 *            9406_595
	 * @return returnBoolean Returns true if the slots are ordered
	 */
	public boolean isGXSlotsOrdered(String cecName) {
		boolean returnBoolean = false;

		String gxSlotsOrdered = getProperty(cecName
				+ "_GX_SLOTS_ORDERED");
		if (gxSlotsOrdered != null) {
			// Unlike the slot-disable flags, this comparison ignores case, so "yes" and "Yes" both
			// count.
			if (gxSlotsOrdered.toUpperCase().equals("YES")) {
				returnBoolean = true;
			}
		}
		return returnBoolean;
	}

	/**
	 * Returns the GX entries reserved for system clustering for a processor
	 * 
	 * @param processorName
	 *            processor name
	 * 
	 * @return Vector GX entries for system clustering only
	 */
	public Vector<String> getGXForSystemClusteringOnlyProcessors(
			String processorName) {
		String heaBp = getProperty(processorName + "_GX_FOR_SYSTEM_CLUSTERING_ONLY");
		return stringToVector(heaBp, " ");
	}

	/**
	 * Returns a Vector of GX slot names for a specified backplane
	 * 
	 * @param cecName
	 *            CEC description A character string containing a CEC name in
	 *            the form of &quotCEC = model&quot Example: CEC = 9406_570 or
	 *            9406_595
	 * @param bpNum
	 *            A backplane number
	 * @return Vector GX slots names associated with the specified GX backplang
	 *         number
	 */
	public Vector<String> getGXSlotNamesForBackplane(String cecName,
			String bpNum) {
		String gxSlots = getProperty(cecName + "_" + bpNum + "_GX_SLOTS");
		if (gxSlots != null) {
			return stringToVector(gxSlots, " ");
		}
		return new Vector<String>();
	}

	/**
	 * Returns a Vector of HEA slot names for a specified backplane
	 * 
	 * @param cecName
	 *            CEC description
	 * @param bpNum
	 *            A backplane number
	 * @return Vector HEA slots names associated with the specified HEA backplane
	 *         number
	 */
	public Vector<String> getHEASlotsNamesForBackplane(String cecName,
			String bpNum) {
		String heaSlots = getProperty(cecName + "_" + bpNum + "_HEA_SLOTS");
		if (heaSlots != null) {
			return stringToVector(heaSlots, " ");
		}
		return new Vector<String>();
	}

	/**
	 * Returns true if the part is a GX slot
	 * 
	 * @param cecName
	 *            CEC description A character string containing a CEC name in
	 *            the form of &quotCEC = model&quot Example: CEC = 9406_570 or
	 *            9406_595
	 * @param bpNum
	 *            backplane number
	 * @param slotName
	 *            GX slot name
	 * @return boolean True if the part is in a GX slot
	 */

	public boolean isGXSlot(String cecName, String bpNum,
			String slotName) {
		boolean isGXSlot = false;

		Vector<String> gxBps = getGXBackplanes(cecName);
		if (gxBps != null) {
			// The slot must sit on a backplane listed as GX for the CEC and also appear in that
			// backplane's GX slot list. A GX slot name on a non-GX backplane is rejected.
			if (gxBps.contains(bpNum)) {
				Vector<String> gxSlots = getGXSlotNamesForBackplane(
						cecName, bpNum);
				if (gxSlots != null) {
					if (gxSlots.contains(slotName)) {
						isGXSlot = true;
					}
				}
			}
		}
		return isGXSlot;

	}

	/**
	 * Returns true if the part is a HEA slot
	 * 
	 * @param cecName
	 *            CEC description
	 * @param bpNum
	 *            backplane number
	 * @param slotName
	 *            HEA slot name
	 * @return boolean True if the part is in a HEA slot
	 */

	public boolean isHEASlot(String cecName, String bpNum, String slotName) {
		boolean isHEASlot = false;

		Vector<String> heaBps = getHEABackplanes(cecName);
		if (heaBps != null) {
			// Same two-level check as isGXSlot: the backplane must be an HEA backplane and the
			// slot must be in its HEA slot list.
			if (heaBps.contains(bpNum)) {
				Vector<String> heaSlots = getHEASlotsNamesForBackplane(
						cecName, bpNum);
				if (heaSlots != null) {
					if (heaSlots.contains(slotName)) {
						isHEASlot = true;
					}
				}
			}
		}
		return isHEASlot;

	}

	/**
	 * Returns the number of HEA port groups of a backplane
	 * 
	 * @param bpNum
	 *            backplane 
	 * @return Integer number of port groups
	 */

	public int getHEAPortGroups(String bpNum) {
		int numPortGrps = 0;
		
		String mStrVal = getProperty(bpNum + "_NUM_PORT_GROUPS");

		if (mStrVal != null) {
			// Not trimmed: surrounding whitespace or non-numeric text throws
			// NumberFormatException. A missing key gives 0 port groups.
			numPortGrps = Integer.parseInt(mStrVal);
		}
		return numPortGrps;

	} // getHEAPortGroups(...)

	/**
	 * Returns the number of HEA ports in a port group of a backplane
	 * 
	 * @param bpName
	 *            backplane 
	 * @param group
	 *            port group
	 * @return Integer number of Ports for group
	 */

	public int getHEAPortsGroup(String bpName, int group) {
		int numPorts = 0;
		
		// Key form: <bpName>_NUM_PORTS_GROUP_<group>, e.g. group 2 reads
		// <bpName>_NUM_PORTS_GROUP_2. A missing group gives 0.
		String propName = bpName + "_NUM_PORTS_GROUP_" + Integer.toString(group);
		String mStrVal = getProperty(propName);

		if (mStrVal != null) {
			numPorts = Integer.parseInt(mStrVal);
		}
		return numPorts;

	} // getHEAPortsGroup(...)

	/**
	 * This is used to check ivm availability. a given system supports it or not.
	 */
	public boolean canIVMManageSystem(String partNumber) {
		return isInList("SYSTEMS_SUPPORTS_IVM", partNumber);
	}
	
	/**
	 * This is used to check if HMC can be used to manage
	 * a given system.
	 */
	public boolean canHMCManageSystem(String partNumber) {
		return isInList("SYSTEMS_SUPPORTS_HMC", partNumber);
	}

	/**
	 * This is used to check if SDMC can be used to manage
	 * a given system.
	 */
	public boolean canSDMCManageSystem(String partNumber) {
		return isInList("SYSTEMS_SUPPORTS_SDMC", partNumber);
	}

	/**
	 * Get the list of slots to be marked BLOCKED depending on the entry slot selected.
	 * The property holds space separated groups of slot names separated by "|"; when a
	 * group contains the entry slot, the other slots of that group are returned.
	 *
	 * @param systemName system name
	 * @param entrySlot entry slot name
	 * @return Slots to be highlighted
	 */
	public Vector<String> getBlockedSlots(String systemName, String entrySlot) {
		Vector<String> blockedSlots = new Vector<String>();

		String prop = getProperty(systemName + BLOCKED_SLOTS);

		StringTokenizer strTokBlockedSlotListArray = null;
		StringTokenizer strTokBlockedSlots = null;

		String blockedSlotsString = null;
		String blockedSlot = null;
		boolean storeBlockedSlots = false;

		if (null != prop) {
			strTokBlockedSlotListArray = new StringTokenizer(prop, " ");
			while (strTokBlockedSlotListArray.hasMoreTokens()) {
				blockedSlotsString = strTokBlockedSlotListArray.nextToken();

				if (null != blockedSlotsString) {
					// Create a temp vector to store the other entries of the group
					Vector<String> tempVector = new Vector<String>();
					// Each space-separated token is one group of '|'-separated slots. With entry
					// slot B and "A|B|C D|E", the result is [A, C]. The entry slot itself is never
					// returned. A group that holds only the entry slot adds nothing. A slot
					// sharing several groups with the entry slot is added once per group.
					strTokBlockedSlots = new StringTokenizer(blockedSlotsString, "|");
					storeBlockedSlots = false;

					while (strTokBlockedSlots.hasMoreTokens()) {
						blockedSlot = strTokBlockedSlots.nextToken();

						if (null != blockedSlot) {
							if (blockedSlot.equals(entrySlot)) {
								storeBlockedSlots = true;
							} else {
								tempVector.add(blockedSlot);
							}
						}
					}

					if (tempVector.size() > 0 && storeBlockedSlots == true) {
						for (int i = 0; i < tempVector.size(); i++) {
							blockedSlots.add(tempVector.elementAt(i));
						}
					}
				}
			}
		}
		return blockedSlots;
	}

	/**
	 * Get the count of feature that is available in the system
	 *
	 * @param systemName system name
	 * @param featureName feature name
	 * 
	 * @return Map of feature count in each Cec enclosure in a system unit.
           If the property is missing or empty, null is returned.
	 */
	public Map<Integer, Integer> getNumberOfFeatureForCecs(
			String systemName, String featureName ) {

		Map<Integer, Integer> featureCountsPerEnclosure = null;
		String nums = getProperty(systemName + "_" + featureName + "_NUMBER_IN_CEC");
		if (nums != null && nums.length() != 0) {
			Vector<String> numsVec = stringToVector(nums, " ");
			
			featureCountsPerEnclosure = new HashMap<Integer, Integer>();
			// The tokens are read as key/value pairs: "0 2 1 4" gives {0=2, 1=4}. With an odd
			// count the trailing token is ignored ("0 2 1" gives {0=2}), and a single token gives
			// an empty map, not null. A non-numeric token throws NumberFormatException.
			for ( int head = 0, tail = numsVec.size() - 1; head < tail; ) {
				featureCountsPerEnclosure.put(
						new Integer(numsVec.get(head++)), 					
						new Integer(numsVec.get(head++)));
			}
			
			return featureCountsPerEnclosure;
		}
		return null;
	}
	
	/**
     * Combines two possible memory sets returning every possible sum of one
     * value from each set, in ascending order.
     *
     * @return array with possible memory totals
     */
	private Double[] mergeMemSets(Double[] set1, Double[] set2) {
		int[] sMemSet = null;
		int maxSum = 0;
		sMemSet = new int[set1.length];
		for (int i = 0; i < set1.length; i++) {
			sMemSet[i] = set1[i].intValue();
			if (sMemSet[i] > maxSum) {
				maxSum = sMemSet[i];
			}
		}

		int[] lMemSet = null;
		int tempMax = 0;
		lMemSet = new int[set2.length];
		for (int i = 0; i < set2.length; i++) {
			lMemSet[i] = set2[i].intValue();
			if (lMemSet[i] > tempMax) {
				tempMax = lMemSet[i];
			}
		}

		maxSum += tempMax;
		// Sums are used directly as indexes, so the array needs room for the largest possible sum.
		// Values are truncated to whole numbers first. Example: {1.0, 2.0} and {4.0, 8.0} give 5,
		// 6, 9 and 10. A sum reached twice, such as 1+4 and 2+3, appears only once, and the scan
		// below yields ascending order.
		boolean[] hit = new boolean[maxSum + 1];
		for (int i = 0; i < sMemSet.length; i++) {
			for (int j = 0; j < lMemSet.length; j++) {
				hit[sMemSet[i] + lMemSet[j]] = true;
			}
		}
		Vector oresult = new Vector(hit.length);
		for (int i = 0; i < hit.length; i++) {
			if (hit[i]) {
				oresult.add(new Double(i));
			}
		}
		return (Double[]) oresult
				.toArray(new Double[oresult.size()]);
	}

	/**
	 * Checks if the system has dual IO mode configurable backplane installed
	 * @param str String containing the processor part number to check. A processor
	 * part number is a four digit number followed by an underscore followed by
	 * 3 characters (example:  0634_01G).

     * @return boolean true if system is a dual IO mode capable system
     */
  public boolean isDualModeCapable(String str) {
      return isInString(parse(getProperty("DUAL_MODE_CAPABLE")),str);
  }
	
	/**
	 * Returns true if the external slots are to be disabled when the processor is removed.
	 * @param processorName
	 */
	public boolean disableExternalSlotsOnRemove(String processorName) {
		boolean disable = false;
		String prop = getProperty(processorName + "_DISABLE_EXTERNAL_SLOTS_ON_REMOVE");
		// The match is case-sensitive: only exactly "TRUE" enables disabling. "true", a missing
		// value or any other text leaves the result false.
		if( prop != null && prop.equals("FALSE")) {
			disable = false;
		}
		else if( prop != null && prop.equals("TRUE")) {
			disable = true;
		}
		return disable;
	}
	
	/**
	 * Returns true if the internal slots are to be disabled when the processor is removed.
	 * @param processorName
	 */
	public boolean disableInternalSlotsOnRemove(String processorName) {
		boolean disable = false;
		String prop = getProperty(processorName + "_DISABLE_INTERNAL_SLOTS_ON_REMOVE");
		// The match is case-sensitive: only exactly "TRUE" enables disabling. Anything else
		// returns false.
		if( prop != null && prop.equals("FALSE")) {
			disable = false;
		}
		else if( prop != null && prop.equals("TRUE")) {
			disable = true;
		}
		return disable;
	}
	
	public List<String> getSelectableBackplanes(String systemName) {
		List<String> backplanes = new Vector<String>();
		
		String prop = getProperty(systemName+"_BACKPLANE_SELECTIONS");
    	prop = parse(processDates(prop));

    	if( prop != null ) {
    		// This is a plain space separated string so a tokenizer can be used.
    		StringTokenizer tokenizer = new StringTokenizer(prop);
    		if( tokenizer.countTokens() > 0 ) {
    			while( tokenizer.hasMoreTokens()) {
    				backplanes.add(tokenizer.nextToken());
    			}
    		}
    	}
		
		return backplanes;
	}
	
	public boolean doesSystemHaveSelectableBackplanes(String systemName) {
		return isInList("SELECTABLE_BACKPLANE_SYSTEMS",systemName);
	}
	
	public List<Vector<String>> getSelectableRiserPackagesForTower(String towerName) {
		Vector<Vector<String>> packages = null;
		
		String prop = getProperty(towerName+"_RISER_SELECTIONS");
    	if( prop != null ) {
    		// This is a plain space separated string so a tokenizer can be used.
    		StringTokenizer tokenizer = new StringTokenizer(prop);
    		if( tokenizer.countTokens() > 0 ) {
    			while( tokenizer.hasMoreTokens()) {
    				Vector<String> sets = new Vector<String>();
    				//This is a piped string for sets separate with a |
    				String piped = tokenizer.nextToken();
    				StringTokenizer pipedTokenizer = new StringTokenizer(piped,"|");
    				if( pipedTokenizer.countTokens() > 0 ) {
    					while( pipedTokenizer.hasMoreTokens()) {
    						String set = pipedTokenizer.nextToken();
    						sets.add(set);
    					}
    				}
    				
    				// Returns null, not an empty list, when the property is absent or has no
    				// tokens. Each space-separated token becomes one package, split into its
    				// '|'-separated sets.
    				if( packages == null ) packages = new Vector<Vector<String>>();
    				packages.add(sets);
    			}
    		}
    	}
		
		return packages;
	}
	
	public String getRiserPackageDescription(String towerName, List<String> setSelections) {
		String packDescription = towerName;
		
		Iterator<String> j = setSelections.iterator();
		while(j.hasNext()) {
			String selection = j.next();
			// The key joins the tower name and each selection with '_' in list order, so the same
			// selections in a different order address a different description.
			packDescription = packDescription +"_"+selection;
		}
		return getProperty(packDescription+"_RISER_PACKAGE_DESCRIPTION");
	}

	/**
	 * Get the slot specifications: a space separated list of slot type, slot width,
	 * mechanical voltage, speed, length, profile and priority stored under
	 * &lt;entityNumber&gt;_SLOT_SPECS_&lt;slotNumber&gt;.
	 * @param entityNumber
	 * @param slotNumber
	 * @param fruType
	 * @return slot description
	 */
	public List<String> getSlotSpecs(String entityNumber, String slotNumber,
					 String fruType) {
	    if (entityNumber.equals("8202_E4B")) {
	    }
	    // Spec positions are 0 type, 1 width, 2 voltage, 3 speed, 4 length, 5 profile, 6 priority.
	    // Each getter below returns null when the list is too short to hold its position. fruType
	    // does not affect the lookup.
	    return stringToVector(getProperty(entityNumber + "_"
					      + "SLOT_SPECS_" + slotNumber), " ");
	}
	
	public String getSlotType(String entityNumber, String slotNumber, String dataType) {
		String returnType = null;
		List<String> specs = getSlotSpecs(entityNumber, slotNumber, dataType);
		if (specs.size() >= 1) {
			returnType = specs.get(0);
		}
		return returnType;
	}
	
	public  String getSlotWidth(String entityNumber, String slotNumber, String dataType) {
		String returnType = null;
		List<String> specs = getSlotSpecs(entityNumber, slotNumber, dataType);
		if (specs.size() >= 2) {
			returnType = specs.get(1);
		}
		return returnType;
	}
	
	public  String getSlotVoltage(String entityNumber, String slotNumber, String dataType) {
		String returnType = null;
		List<String> specs = getSlotSpecs(entityNumber, slotNumber, dataType);
		if (specs.size() >= 3) {
			returnType = specs.get(2);
		}
		return returnType;
	}
	
	public  String getSlotSpeed(String entityNumber, String slotNumber, String dataType) {
		String returnType = null;
		List<String> specs = getSlotSpecs(entityNumber, slotNumber, dataType);
		if (specs.size() >= 4) {
			returnType = specs.get(3);
		}
		return returnType;
	}
	
	public  String getSlotLength(String entityNumber, String slotNumber, String dataType) {
		String returnType = null;
		List<String> specs = getSlotSpecs(entityNumber, slotNumber, dataType);
		if (specs.size() >= 5) {
			returnType = specs.get(4);
		}
		return returnType;
	}
	
	
	public  String getSlotProfile(String entityNumber, String slotNumber, String dataType) {
		String returnType = null;
		List<String> specs = getSlotSpecs(entityNumber, slotNumber, dataType);
		if (specs.size() >= 6) {
			returnType = specs.get(5);
		}
		return returnType;
	}

	public  String getSlotPriority(String entityNumber, String slotNumber, String dataType) {
		String returnType = null;
		List<String> specs = getSlotSpecs(entityNumber, slotNumber, dataType);
		if (specs.size() >= 7) {
			returnType = specs.get(6);
			// A priority of "n/a" in any letter case is reported as null, the same as a missing
			// priority.
			if( returnType.equalsIgnoreCase("n/a")) returnType = null;
		}
		return returnType;
	}
	
	/**
	 * Get String description of cards.
	 * @param cardNumber
	 * @return card description
	 */
	public List<String> getCardSpecs(String cardNumber) {
		// Card spec positions match slot specs without priority: 0 type, 1 width, 2 voltage, 3
		// speed, 4 length, 5 profile.
		return stringToVector(getProperty(cardNumber + "_"
				+ "CARD_SPECS"), " ");
	}

	public String getCardType(String cardNumber) {
		String returnType = null;
		List<String> specs = getCardSpecs(cardNumber);
		if (specs.size() >= 1) {
			returnType = specs.get(0);
		}
		return returnType;
	}

	public String getCardWidth(String cardNumber) {
		String returnType = null;
		List<String> specs = getCardSpecs(cardNumber);
		if (specs.size() >= 2) {
			returnType = specs.get(1);
		}
		return returnType;
	}

	public String getCardVoltage(String cardNumber) {
		String returnType = null;
		List<String> specs = getCardSpecs(cardNumber);
		if (specs.size() >= 3) {
			returnType = specs.get(2);
		}
		return returnType;
	}

	public String getCardSpeed(String cardNumber) {
		String returnType = null;
		List<String> specs = getCardSpecs(cardNumber);
		if (specs.size() >= 4) {
			returnType = specs.get(3);
		}
		return returnType;
	}

	public String getCardLength(String cardNumber) {
		String returnType = null;
		List<String> specs = getCardSpecs(cardNumber);
		if (specs.size() >= 5) {
			returnType = specs.get(4);
		}
		return returnType;
	}

	public String getCardProfile(String cardNumber) {
		String returnType = null;
		List<String> specs = getCardSpecs(cardNumber);
		if (specs.size() >= 6) {
			returnType = specs.get(5);
		}
		return returnType;
	}
	
	/**
	 * report whether the entity is available for initial order.
	 * @param partNumber
	 * @return true if the entity can be ordered initially
	 */
	public boolean isInitOrderable(String partNumber) {
		boolean returnVal;
		// A system unit is checked through the three-argument form with itself as the system. That
		// applies exceptions and the max-initial-order rule, which the plain key lookup below
		// skips.
		if (isSystemUnit(partNumber)){
			// a system unit is checked against itself as the system
			returnVal = isInitOrderable(partNumber,null,partNumber);
		}else{
			String propKey = partNumber + "_INIT_ORDERABLE";
			returnVal = isOrderableValue(getProperty(propKey));
		}
		return returnVal;
	}

	private boolean isOrderableValue(String value){
		boolean returnVal = false;
		// A prefix match, so values like "YES" followed by extra text still count as orderable.
		if (null != value && value.startsWith("YES")){
			returnVal = true;
		}
		return returnVal;
	}
	
	/**
	 * report whether a feature, processor, or adapter is available
	 * for initial order. For a system unit, call {@link #isInitOrderable(String)}.
	 * @param systemNumber system number
	 * @param machineNumber machine number.  May be null if a consumable or adapter.
	 * @param partNumber 
	 * @return true if the part can be ordered initially
	 */
	public boolean isInitOrderable(String systemNumber, String machineNumber,
								   String partNumber) {
		boolean returnVal = false;
		String propKey = partNumber + "_INIT_ORDERABLE";
		String value = getProperty(propKey);
		// A machine number with '_' at index 4, such as 9406_570, is a full system/model number
		// and replaces systemNumber for every lookup below, including the exception and max-order
		// checks.
		if (null != machineNumber && machineNumber.indexOf('_') == 4) {
			systemNumber = machineNumber; /* in case it is a cec and there is no model here */
		}					 
		if (null != value) {
			if (value.startsWith("YES")){
				// Value formats: "YES..." orderable unless excepted for this system; "FAMILY..."
				// orderable when a lowercase family letter chosen from the system follows the
				// prefix; "SYSTEM..." orderable when the system number appears after the prefix.
				// Any other value leaves the part not orderable.
				if (!exceptSystem(value,systemNumber)){
					returnVal = true;
				}
			}else if (value.startsWith("FAMILY")){
				//determine the family code character to look for
				//according to the system.
				int releaseCode = 88;// X
				if (isEServerSystem(machineNumber) || isEServerSystem(systemNumber) ){
					releaseCode = 112;// p
				}else if (isPSeriesSquadronsOrLaterSystem(systemNumber) || "7314_G30".equals(systemNumber)){
					releaseCode = 101;// e
				}else if (isISeriesSquadronsSystemOrLater(systemNumber)){
					releaseCode = 105;// i
				}
				int pos = value.indexOf(releaseCode);
				if (pos > 0 && !exceptSystem(value,systemNumber)){
					returnVal = true;
				}
			}else if (value.startsWith("SYSTEM")){
				// This is a plain substring match anywhere after index 0, so a system number that
				// is a prefix of a longer listed number also matches.
				if (value.indexOf(systemNumber) > 0){
					returnVal = true;
				}else if (value.indexOf("9411_100") > 0 && isPSeriesSupportingi5OSExpTowers(systemNumber)){
					//order the new expansion towers.
					returnVal = true;
				}
			}
		}

		// a part whose maximum initial order is zero is not orderable
		if (returnVal && getMaxInitOrder(systemNumber, partNumber) == 0){
			returnVal = false;
		}
		
		return returnVal;
	}
	
}

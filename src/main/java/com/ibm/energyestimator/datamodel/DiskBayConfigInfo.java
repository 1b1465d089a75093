/*
 * Holds the drives placed in one kind of bay as a slot-indexed list of energy entries, along with
 * the raw strings the user entered. The type value chooses which XML elements restore reads and
 * save writes, and which energy-table types restore searches. restore fills each slot by matching
 * feature codes first, then family IDs in the machine-specific entries, then family IDs in the
 * generic table. The 10K, 15K, SSD and SFF counts are recomputed from family IDs on every count
 * getter call. clear, which the constructor runs, sizes both lists to initialSize nulls, so
 * index-based setters only succeed inside that range.
 */
package com.ibm.energyestimator.datamodel;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// OVERVIEW - The class that manages all of the disk bay configuration data
public class DiskBayConfigInfo implements SaveRestoreable {

    protected static String copyright() {
        return "\n\n(C) Copyright IBM Corporation 1999,2011\n\n";
    }

    /**
     * Used by clearBays to pre-size both lists with nulls, which limits the slots that setBayEntry
     * and setInputBayEntry can reach.
     */
    private int initialSize;  // initial number of bays
    /**
     * restore reads elements with this tag name and save writes elements with it. It also decides
     * whether restore searches "dvd", "tape" or "disk" plus "ssdisk" entries.
     */
    private String type;  // node name used for the drive elements

    private DesiredMtmConfigInfo mtmConfig = null;

    private ArrayList<EnergyEntry> bayInfo;
    /**
     * Transient, so Java serialization skips it, as it does the counts and input strings below.
     * Only clearBays resizes it; addBayEntry grows bayInfo alone.
     */
    private transient ArrayList<String> inputBayInfo;

    /**
     * Cached results of calcSpeedTotals. They are only valid right after that method runs.
     */
    private transient int num10k;
    private transient int num15k;
    private transient int numSSD;
    private transient int numSFF;

    private transient String input10K;
    private transient String input15K;
    private transient String inputSSD;

    // Disk node names
    public static final String SAS_DISK_NODE_NAME = "SAS"; 
    public static final String SAS_SFF_DISK_NODE_NAME = "SASSFF";
    public static final String SSD_DISK_NODE_NAME = "SSD";
    public static final String SCSI_DISK_NODE_NAME = "SCSI"; 
    public static final String DVD_NODE_NAME = "DVD";
    public static final String TAPE_NODE_NAME = "TAPE";

    public static final String[] DISK_NODE_NAMES = { SAS_DISK_NODE_NAME,
						     SAS_SFF_DISK_NODE_NAME,
						     SSD_DISK_NODE_NAME,
						     SCSI_DISK_NODE_NAME, 
						     DVD_NODE_NAME,
						     TAPE_NODE_NAME  };

    // Indexes into the array returned by POSSIBLE_DRIVE_ENTRIES
    public static final int DRIVE_SAS_10K_INDX = 0;
    public static final int DRIVE_SAS_15K_INDX = 1;
    public static final int DRIVE_SCSI_10K_INDX = 2;
    public static final int DRIVE_SCSI_15K_INDX = 3;
    public static final int DRIVE_SAS_SFF_10K_INDX = 4;
    public static final int DRIVE_SAS_SFF_15K_INDX = 5;
    /**
     * These seven indexes, 0 to 6, match the length of the array built in POSSIBLE_DRIVE_ENTRIES.
     */
    public static final int DRIVE_SSD_INDX = 6;


    // Attribute names for restore and save
    private static final String SLOT_NUM_ATTRIBUTE_NAME = "slot";
    private static final String FEATURE_CODE_ATTRIBUTE_NAME = "fc";
    private static final String FAMILY_ATTRIBUTE_NAME = "family";

    private DiskBayConfigInfo() {
    }

   
    public DiskBayConfigInfo(String type, int size, DesiredMtmConfigInfo mtmConfig) {
        this.type = type;
        this.initialSize = size;
        this.mtmConfig = mtmConfig;
        // Must run after initialSize is assigned, because clearBays reads it to size the lists.
        clear();
    }


    public final void clear() {
        num10k = 0;
        num15k = 0;
        numSSD = 0;
        numSFF = 0;

        // the Strings from the accept page what the user selected
        input10K = "0";
        input15K = "0"; 
        inputSSD = "0";

        clearBays();
    }


    // bay info array and input bay arrays
    public final void clearBays() {
	// Replaces both lists, which drops every placed drive and input entry. With initialSize 4,
	// each list becomes [null, null, null, null], so slots 0 to 3 accept set().
	bayInfo = new ArrayList<EnergyEntry>(initialSize);
        inputBayInfo = new ArrayList<String>(initialSize);
	
	for (int i = 0; i < initialSize; i++) {
	    bayInfo.add(null);
	    inputBayInfo.add(null);
	}
    }

    // RESTORE
    public void restore(Node node) {
        mtmConfig.getMtm();
        ArrayList<EnergyEntry> mtmEntries = mtmConfig.getSem().getMtmSpecificEnergyEntries();

	ArrayList<EnergyEntry> diskEntries;  // candidate entries for this bay type
	 
	// Chooses the candidate entries for feature-code matching and the final family fallback. Any
	// type other than DVD or TAPE searches disk and solid state disk entries together.
	if (type.equals(DVD_NODE_NAME)) {
	    diskEntries = mtmConfig.getSem().getEnergyTable().findTypes("dvd");
	} else if (type.equals(TAPE_NODE_NAME)) {
	    diskEntries = mtmConfig.getSem().getEnergyTable().findTypes("tape");
	} else {
	    diskEntries = mtmConfig.getSem().getEnergyTable().findTypes("disk");  
	    diskEntries.addAll(mtmConfig.getSem().getEnergyTable().findTypes("ssdisk"));  // solid state disk types
	}

        Element element = (Element) node;

        // getElementsByTagName matches descendants at any depth, not only direct children.
        NodeList listOfNodes = element.getElementsByTagName(type);  
        for (int i = 0; i < listOfNodes.getLength(); i++) {
            // Each drive element needs a numeric slot attribute. A missing attribute reads as an
            // empty string, parseInt throws, and the rest of restore is skipped.
            Element DriveElement = (Element) listOfNodes.item(i);
            
            // get the attribute values
            int slot = Integer.parseInt(DriveElement.getAttribute(SLOT_NUM_ATTRIBUTE_NAME));  // slot to put it in
            
            // the feature code list is read from the drive element
            String temp = DriveElement.getAttribute(FEATURE_CODE_ATTRIBUTE_NAME);
            String featureCode = "";

            ArrayList<String> featureCodes = new ArrayList<String>();  // parsed from "[a,b,...]" or "a,b,..."

            // A missing fc attribute comes back from DOM as an empty string, which leaves
            // featureCodes empty, so only family matching is tried.
            if ((temp != null) && (temp.length() > 0)) { 
                featureCode = temp;
            
                // For example, "[1234, 5678]" has its brackets stripped to "1234, 5678" and is
                // split into "1234" and "5678". "[]" and "" both yield no codes. A single code
                // written by save, such as "1234", yields one token.
                if(!featureCode.equals("[]")) {
                    if (featureCode.startsWith("["))
                        featureCode = featureCode.substring(1, featureCode.length() - 1);

                    StringTokenizer st = new StringTokenizer(featureCode, ",");
                    while (st.hasMoreTokens()) {
                        featureCodes.add( ((String) st.nextElement()).trim() );
                    }
                }
            }
            
            String family = DriveElement.getAttribute(FAMILY_ATTRIBUTE_NAME);  

            // Match by feature code first, then by family id (MTM specific entries before generic ones)
            boolean foundIt = false;
            // Neither loop breaks, so every matching pair calls setBayEntry on the same slot and
            // the last match in diskEntries order is what stays.
            for (EnergyEntry entry : diskEntries) {
                for (String fc : featureCodes) {
                    if (entry.getFeatureCode().equals(fc)) {
                        setBayEntry(slot, entry);
                        foundIt = true;
                    } 
                }
            }

            // Family fallback, machine-specific entries first. break keeps the first match.
            if (!foundIt) {
                for (EnergyEntry entry : mtmEntries) {
                    if (entry.getFamilyID().equals(family)) {
                        setBayEntry(slot, entry);
                        foundIt = true;
                        break;
                    }
                }
            }

            // Only reached when neither feature codes nor machine-specific families matched. If
            // this also fails, the slot keeps whatever it held before.
            if (!foundIt) {
                for (EnergyEntry entry : diskEntries) {
                    if (entry.getFamilyID().equals(family)) {
                        setBayEntry(slot, entry);
                        foundIt = true;
                        break;
                    }
                }
            }
            
        }  // item loop

        // Refreshes the cached counts so they reflect the restored slots.
        calcSpeedTotals();
    }

 
    // count drive kinds from the family id of each occupied bay
    private void calcSpeedTotals() {
        num10k = 0;
        num15k = 0;
        numSSD = 0;
        numSFF = 0;
       
        for (EnergyEntry entry: bayInfo) {  
            if (entry != null) {
                // The order of checks decides the bucket. "SSDDASD" counts as SSD.
                // "SASDASD-RPM15-SFF" counts as SFF, not 15K, because SFF is checked before "15".
                // "SASDASD-RPM10" has neither marker and counts as 10K.
                if (entry.getFamilyID().indexOf("SSD") >= 0) {
                    numSSD++;
                } else if ( (entry.getFamilyID().indexOf("SFF") >= 0) || (entry.getFamilyID().indexOf("SSF") >= 0) ) {
                    numSFF++;
                } else {
                    if (entry.getFamilyID().indexOf("15") >= 0) {
                        num15k++; 
                    } else {
                        num10k++; // everything else counts as 10K
                    }
                }
            }
        } // loop over bays 
    } // of totals method 

    // SAVE
    public void save(XMLPageSaveLike xmlPageSave) {
        // The slot attribute is the list index, so restore puts each entry back at the same
        // position. Empty slots write no element.
        for (int i = 0; i < bayInfo.size(); i++) {
            EnergyEntry entry = bayInfo.get(i);
            if (entry != null) {
                xmlPageSave.startNodeWithAttributes(type);
                xmlPageSave.addAttribute(SLOT_NUM_ATTRIBUTE_NAME, i);
                xmlPageSave.addAttribute(FEATURE_CODE_ATTRIBUTE_NAME, entry.getFeatureCode());
                xmlPageSave.addAttribute(FAMILY_ATTRIBUTE_NAME, entry.getFamilyID());
                // Closes each drive element as a self-closing tag.
                xmlPageSave.append("/>");  // end the node
            } 
        }  // bayInfo loop
    }


    // get config bay entry at array index
    public final EnergyEntry getBayEntry(int bayNum) {
	EnergyEntry entry = null;
	// An index out of range returns null, the same as an empty slot, so callers cannot tell the
	// two apart.
	try {
	    entry  = bayInfo.get(bayNum);
	} catch (Exception e) {
	    // leave as null
	}
	return entry;
    }

    public final void setBayEntry(int bayNum, EnergyEntry entry) {
	// An index outside the list is ignored without notice. In restore, this drops any drive whose
	// slot is at or beyond the current size.
	try {
	    bayInfo.set(bayNum, entry);
	} catch (Exception e) {
	    // out of range: ignored
	}
    }

    // put into the first empty bay, else append
    public final void addBayEntry(EnergyEntry bayEntry) {
	// Despite its name, this counts the index reached while scanning. For [A, null, B], the new
	// entry goes to index 1. For [A, B], none are empty, so the list grows to size 3, and
	// inputBayInfo is not grown to match.
	int occupiedBays = 0;
	// look to see if there's bays at this index
	for (EnergyEntry entry : bayInfo) {
	    if (entry == null) {
		setBayEntry(occupiedBays, bayEntry);
		return;
	    } 
	    occupiedBays++;
	}
	// must be at the end
	bayInfo.add(bayEntry);
    }

    /**
     * Counts non-null slots. getTotalPossibleBays also counts the empty ones.
     */
    public final int getOccupiedBays() {
	int occupiedBays = 0;
	for (EnergyEntry entry : bayInfo) {
	    if (entry != null) {
		occupiedBays++;
	    } 
	}
	return occupiedBays;
    }


    public final int getTotalPossibleBays() {
	return bayInfo.size();
    }

    // input bays
    public final String getInputBayEntry(int bayNum) {
	// Behaves like getBayEntry: out of range and empty both return null.
	String entry = null;
	try {
	    entry  = inputBayInfo.get(bayNum);
	} catch (Exception e) {
	    // leave as null
	}
	return entry;
    }

    public final void setInputBayEntry(int bayNum, String entry) {
	try {
	    inputBayInfo.set(bayNum, entry);
	} catch (Exception e) {
	    // out of range: ignored
	}
    }
    

    /**
     * Each count getter rescans bayInfo first, so it reflects any set or add made since the last
     * restore.
     */
    public final int getNum10k() { 
	calcSpeedTotals();
	return num10k;
    }

    public final int getNum15k() { 
	calcSpeedTotals();
	return num15k;
    }

    public final int getNumSSD() {
	calcSpeedTotals();
	return numSSD;
    }

    public final int getNumSFF() {
	calcSpeedTotals();
	return numSFF;
    }

    
    // one energy entry per drive kind, indexed by the DRIVE_*_INDX constants; MTM specific entries take precedence
    public static final EnergyEntry[] POSSIBLE_DRIVE_ENTRIES(DesiredMtmConfigInfo myMtmConfig) {
        ArrayList<EnergyEntry> allEntries = myMtmConfig.getSem().getEnergyTable().findTypes("disk");  // need to search both these arrays
        allEntries.addAll( myMtmConfig.getSem().getEnergyTable().findTypes("ssdisk")  );
        
	// Slots with no matching entry stay null in the returned array.
	EnergyEntry[] possibleDriveEntries = new EnergyEntry[7];
	myMtmConfig.getMtm();
	ArrayList<EnergyEntry> mtmSpecificDiskEnergyList = myMtmConfig.getSem().getMtmSpecificEnergyEntries();

	// The machine-specific pass has no null check, so a later entry with the same family ID
	// replaces an earlier one.
	for (EnergyEntry entry : mtmSpecificDiskEnergyList) {  // specific to machine family type
	    String familyID = entry.getFamilyID();

	    if (familyID.equals("SASDASD-RPM10")) {
		possibleDriveEntries[DRIVE_SAS_10K_INDX] = entry;
	    } else if (familyID.equals("SASDASD-RPM15")) {
		possibleDriveEntries[DRIVE_SAS_15K_INDX] = entry;
	    } else if (familyID.equals("SCSIDASD-RPM10")) {
		possibleDriveEntries[DRIVE_SCSI_10K_INDX] = entry;
	    } else if (familyID.equals("SCSIDASD-RPM15")) {
		possibleDriveEntries[DRIVE_SCSI_15K_INDX] = entry;
	    } else if (familyID.equals("SASDASD-RPM10-SFF")) {
		possibleDriveEntries[DRIVE_SAS_SFF_10K_INDX] = entry;
	    } else if (familyID.equals("SASDASD-RPM15-SFF")) {
		possibleDriveEntries[DRIVE_SAS_SFF_15K_INDX] = entry;
	    } else if (familyID.equals("SSDDASD")) {
		possibleDriveEntries[DRIVE_SSD_INDX] = entry;
	    } 
	}
 
	// The generic pass only fills slots still null after the machine-specific pass. Each entry
	// fills at most one slot. The small-form-factor slots here match family IDs ending in "-SSF",
	// while the machine-specific pass uses "-SFF".
	for (EnergyEntry entry : allEntries) {   // generic loop 
	    String familyID = entry.getFamilyID();
	    // if not already filled (by an mtm specific one)
	    if (possibleDriveEntries[DRIVE_SAS_10K_INDX] == null && familyID.equals("SASDASD-RPM10")) {
		possibleDriveEntries[DRIVE_SAS_10K_INDX] = entry;
	    } else if (possibleDriveEntries[DRIVE_SAS_15K_INDX] == null && familyID.equals("SASDASD-RPM15")) {
		possibleDriveEntries[DRIVE_SAS_15K_INDX] = entry;
	    } else if (possibleDriveEntries[DRIVE_SCSI_10K_INDX] == null && familyID.equals("SCSIDASD-RPM10")) {
		possibleDriveEntries[DRIVE_SCSI_10K_INDX] = entry;
	    } else if (possibleDriveEntries[DRIVE_SCSI_15K_INDX] == null && familyID.equals("SCSIDASD-RPM15")) {
		possibleDriveEntries[DRIVE_SCSI_15K_INDX] = entry;
	    } else if (possibleDriveEntries[DRIVE_SAS_SFF_10K_INDX] == null && familyID.equals("SASDASD-RPM10-SSF")) {
		possibleDriveEntries[DRIVE_SAS_SFF_10K_INDX] = entry;
	    } else if (possibleDriveEntries[DRIVE_SAS_SFF_15K_INDX] == null && familyID.equals("SASDASD-RPM15-SSF")) {
		possibleDriveEntries[DRIVE_SAS_SFF_15K_INDX] = entry;
	    } else if (possibleDriveEntries[DRIVE_SSD_INDX] == null && familyID.equals("SSDDASD")) {
		possibleDriveEntries[DRIVE_SSD_INDX] = entry;
	    } 
	}

        return possibleDriveEntries;
    }


    /**
     * These hold the strings as given, with no validation. clear resets all three to "0".
     */
    public final String getInput10K() {
	return input10K;
    }

    public final void setInput10K(String input10K) {
	this.input10K = input10K;
    }

    public final String getInput15K() {
	return input15K;
    }

    public final void setInput15K(String input15K) {
	this.input15K = input15K;
    }

    public final String getInputSSD() {
	return inputSSD;
    }

    public final void setInputSSD(String inputSSD) {
	this.inputSSD = inputSSD;
    }


}

/*
 * Holds a request to add disk drives and PCI cards: the two counts, the disk type, and the disk
 * expansion rule that names the existing enclosure hardware. save writes these as attributes of
 * one self-closing element, and restore reads them back, changing only the fields whose attributes
 * are present. Transient strings keep raw page input and the error and caution messages, and none
 * of them are saved. isValid checks an SSD request against the enclosures named by the rule and
 * leaves its reason in errorMsg.
 */
package com.ibm.energyestimator.datamodel;

import com.ibm.energyestimator.calculator.DiskExpansionRules;
import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ExpansionRequestData implements SaveRestoreable{

    /**
	 *  Return the copyright statement.
	 */
	protected static String copyright() {
		return "\n\n(C) Copyright Sample Vendor 1999,2011\n\n";
	}
	
    /**
     * The number of disk drives being requested.
     */
    private int numberOfDrives;
    /**
     * The number of PCI cards being requested.
     */
    private int numberOfPCI;
    /**
     * The disk expansion rule - this specifies the existing HW using the disk
     */
    private DiskExpansionRules diskExpansionRule;
    /**
     * The disk type
     */
    private String diskType;
    /*
     * Input fields for expansion request
     * These variables provide a transient means for the
     * page to store raw input that could be invalid.
     * We also use them to report validity errors.
     */
    private transient String inputDesiredDisks = "";
    private transient String inputDesiredPCI = "";
    private transient String inputDesiredDER = "";
    private transient String inputDesiredDiskType = "";
    private transient String errorMsg = "";
    private transient String cautionMsg = "";
    // Disk types
    public static final String DISK_TYPE_15K = "15K";
    public static final String DISK_TYPE_10K = "10K";
    public static final String DISK_TYPE_SSD = "SSD";
    
    public static final String NODE_NAME = "ExpansionRequestData";
    private static final String NUMBER_OF_DRIVES_ATTRIBUTE_NAME = "drives";
    private static final String NUMBER_OF_PCI_ATTRIBUTE_NAME = "pci";
    private static final String DISK_EXPANSION_RULE_ATTRIBUTE_NAME = "der";
    private static final String DISK_TYPE_ATTRIBUTE_NAME = "diskType";
    
    /**
     * Default constructor
     */
    public ExpansionRequestData() {
        // Starts from the same defaults clear gives: 15K disks, zero counts and no rule.
        clear();
    }

    public final int getNumberOfDrives() {
        return numberOfDrives;
    }

    public final void setNumberOfDrives(int numberOfDrives) {
        this.numberOfDrives = numberOfDrives;
    }

    public final int getNumberOfPCI() {
        return numberOfPCI;
    }

    public final void setNumberOfPCI(int numberOfPCI) {
        this.numberOfPCI = numberOfPCI;
    }

    public final String getDiskType() {
        return diskType;
    }

    public final void setDiskType(String diskType) {
        this.diskType = diskType;
    }

	/**
	 * A field keeps its current value when its attribute is absent. A non-numeric drives or pci
	 * value makes Integer.parseInt throw NumberFormatException, which ends the restore early.
	 */
	public void restore(Node node) {
		Element element = (Element) node;
		
		String temp = element.getAttribute(NUMBER_OF_DRIVES_ATTRIBUTE_NAME);
		if (temp != null && temp.length() > 0) {
			setNumberOfDrives(Integer.parseInt(temp));
		}
		
		temp = element.getAttribute(NUMBER_OF_PCI_ATTRIBUTE_NAME);
		if (temp != null && temp.length() > 0) {
			setNumberOfPCI(Integer.parseInt(temp));
		}
		
		temp = element.getAttribute(DISK_TYPE_ATTRIBUTE_NAME);
		if (temp != null && temp.length() > 0) {
			// Only the three known type strings are accepted. Any other value is ignored and the
			// current type is kept, which is 15K right after construction.
			if (temp.equals(DISK_TYPE_10K)) {
				setDiskType(DISK_TYPE_10K);
			} else if (temp.equals(DISK_TYPE_15K)) {
				setDiskType(DISK_TYPE_15K);
			} else if (temp.equals(DISK_TYPE_SSD)) {
				setDiskType(DISK_TYPE_SSD);
			}
		}
		
		temp = element.getAttribute(DISK_EXPANSION_RULE_ATTRIBUTE_NAME);
		if (temp != null && temp.length() > 0) {
			// The rule comes from a lookup by the internal identifier that save writes, and the
			// result is stored as returned.
			setDiskExpansionRule(DiskExpansionRules.FIND_RULE(temp));
		}
	}

	public void save(XMLPageSaveLike xmlPageSave) {
		xmlPageSave.startNodeWithAttributes(NODE_NAME);
		// Counts are always written, even when zero, so restore always finds them.
		xmlPageSave.addAttribute(NUMBER_OF_DRIVES_ATTRIBUTE_NAME, numberOfDrives);
		xmlPageSave.addAttribute(NUMBER_OF_PCI_ATTRIBUTE_NAME, numberOfPCI);
		if (diskExpansionRule != null) {
			xmlPageSave.addAttribute(DISK_EXPANSION_RULE_ATTRIBUTE_NAME, diskExpansionRule.getInternalIdentifier());
		}		
		xmlPageSave.addAttribute(DISK_TYPE_ATTRIBUTE_NAME,diskType);
		// The element is closed inline because it has no children, so no endNode call follows.
		xmlPageSave.add("/>");
	}

	/**
	 * Resets only the saved fields. The transient input strings and messages keep their values.
	 */
	public final void clear() {
		diskType = DISK_TYPE_15K;
        numberOfDrives = 0;
        numberOfPCI = 0;          
        diskExpansionRule = null;
	}

	public final DiskExpansionRules getDiskExpansionRule() {
		return diskExpansionRule;
	}

	public final void setDiskExpansionRule(DiskExpansionRules diskExpansionRule) {
		this.diskExpansionRule = diskExpansionRule;
		
	}
	public final String getInputDesiredDisks() {
		return inputDesiredDisks;
	}
	
	public final void setInputDesiredDisks(String inputDesiredDisks) {
		this.inputDesiredDisks = inputDesiredDisks;
	}
	
	public final String getInputDesiredPCI() {
		return inputDesiredPCI;
	}
	
	public final void setInputDesiredPCI(String inputDesiredPCI) {
		this.inputDesiredPCI = inputDesiredPCI;
	}
	
	public final String getInputDesiredDER() {
		return inputDesiredDER;
	}
	
	public final void setInputDesiredDER(String inputDesiredDER) {
		this.inputDesiredDER = inputDesiredDER;
	}
	
	public final String getInputDesiredDiskType() {
		return inputDesiredDiskType;
	}
	
	public final void setInputDesiredDiskType(String inputDesiredDiskType) {
		this.inputDesiredDiskType = inputDesiredDiskType;
	}
	
	// checks that 'diskType' is allowed in the 'diskExpansionRule'
	public final boolean isValid() {
		// Cleared on each call so that a message from an earlier check does not make this one
		// fail.
		errorMsg = "";
		// Only an SSD request with a rule is checked. Any other type, or no rule, is valid.
		if (diskType.equals(DISK_TYPE_SSD) && diskExpansionRule != null) {
			// The disk enclosure is checked when present, and the IO enclosure only when it is
			// absent. For example, with no disk enclosure and an IO enclosure without SSD support,
			// the request fails with the IO message. With both absent, it passes.
			if (diskExpansionRule.getDiskEnclosureConfig() == null) {
				if (diskExpansionRule.getIoEnclosureConfig() != null &&
						!diskExpansionRule.getIoEnclosureConfig().doesAcommodatesSSD()) {
					errorMsg = "The IO enclosure does not support solid state drives";
				}
			} else if (!diskExpansionRule.getDiskEnclosureConfig().doesAcommodatesSSD()) {
				errorMsg = "The disk enclosure does not support solid state drives";
			}
		}		
		if (errorMsg.length() > 0) return false;
		return true;
	}
	
	public final String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * @return the cautionMsg
	 */
	public final String getCautionMsg() {
		return cautionMsg;
	}

	/**
	 * @param cautionMsg the cautionMsg to set
	 */
	public final void setCautionMsg(String cautionMsg) {
		this.cautionMsg = cautionMsg;
	}	
}

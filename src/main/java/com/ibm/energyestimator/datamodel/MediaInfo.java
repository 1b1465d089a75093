/*
 * Holds a system's media choices: a backplane, at most one DVD and one tape energy entry, and
 * three disk bay containers for 10K, 15K and SSD drives with 30 bays each. save writes the
 * backplane feature code and Yes/No flags for DVD and tape, then a child block from each
 * container. restore maps these back by searching the MTM-specific energy entries by type and
 * feature code, adds drives from the disk10K and disk15K count attributes, and finally lets each
 * container restore its own children. Setting the backplane also looks up its misc config entry so
 * the two stay paired.
 */
package com.ibm.energyestimator.datamodel;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MediaInfo implements SaveRestoreable {
	
	/**
	 *  Return the copyright statement.
	 */
	protected static String copyright() {
		return "\n\n(C) Copyright Sample Vendor 1999,2011\n\n";
	}
	
	private DesiredMtmConfigInfo mtmConfig = null;

	private EnergyEntry tapeEntry; // change to List if there can be
									// more than 1
	private EnergyEntry dvdEntry; // change to List if there can be more
									// than 1
    private EnergyEntry mediaBackplaneEntry;
	private MiscConfigEntry mediaBackplaneConfigEntry;

	private DiskBayConfigInfo drives10kConfig;
	private DiskBayConfigInfo drives15kConfig;
	private DiskBayConfigInfo drivesSSDConfig;
	
	/**
	 * raw input data from the page.
	 */
	private transient String inputMediaBackplane = "";
	private transient String inputDVD = "";
	private transient String inputTAPE = "";
	
	public static final String NODE_NAME = "MediaInfo";
	private static final String MEDIA_BACKPLANE_ATTRIBUTE_NAME = "backPlane";
	private static final String DVD_ATTRIBUTE_NAME = "dvd";
	private static final String TAPE_ATTRIBUTE_NAME = "tape";
	private static final String DISK_10K_ATTRIBUTE_NAME = "disk10K";
	private static final String DISK_15K_ATTRIBUTE_NAME = "disk15K";
	
	private static final String YES = "Yes";
	private static final String NO = "No";
	
	/**
	 * This is the capacity of each disk container and also the cap on the drive counts read by
	 * restore.
	 */
	private static final int DRIVE_BAYS = 30;

	private MediaInfo() {
		
	}
	
	public MediaInfo(DesiredMtmConfigInfo mtmConfig) {
		this.mtmConfig = mtmConfig; 
		drives10kConfig = new DiskBayConfigInfo("Disk10k", DRIVE_BAYS, mtmConfig);
		drives15kConfig = new DiskBayConfigInfo("Disk15k", DRIVE_BAYS, mtmConfig);
		drivesSSDConfig = new DiskBayConfigInfo("DiskSSD", DRIVE_BAYS, mtmConfig);
	}

	public final EnergyEntry getDvdEntry() {
		return dvdEntry;
	}

	public final void setDvdEntry(EnergyEntry dvdEntry) {
		this.dvdEntry = dvdEntry;
	}

	public final EnergyEntry getMediaBackplaneEntry() {
		return mediaBackplaneEntry;
	}

	/**
	 * Keeps mediaBackplaneConfigEntry in step by looking it up from the backplane's feature code.
	 * A null entry clears both.
	 */
	public final void setMediaBackplaneEntry(EnergyEntry mediaBackplaneEntry) {
	    this.mediaBackplaneEntry = mediaBackplaneEntry;
	    if (mediaBackplaneEntry == null) {
	    	setMediaBackplaneConfigEntry(null);
	    } else {
	    	setMediaBackplaneConfigEntry(mtmConfig.getSem().getMiscConfigTable().findEntry(mediaBackplaneEntry.getFeatureCode()));
	    }
	}

	/**
	 * @return Returns the mediaBackplaneConfigEntry.
	 */
	public final MiscConfigEntry getMediaBackplaneConfigEntry() {
		return mediaBackplaneConfigEntry;
	}

	/**
	 * @param mediaBackplaneConfigEntry The mediaBackplaneConfigEntry to set.
	 */
	public final void setMediaBackplaneConfigEntry(
			MiscConfigEntry mediaBackplaneConfigEntry) {
		this.mediaBackplaneConfigEntry = mediaBackplaneConfigEntry;
	}

	public final EnergyEntry getTapeEntry() {
		return tapeEntry;
	}

	public final void setTapeEntry(EnergyEntry tapeEntry) {
		this.tapeEntry = tapeEntry;
	}

	public final String getInputDVD() {
		return inputDVD;
	}

	public final void setInputDVD(String inputDVD) {
		this.inputDVD = inputDVD;
	}

	public final String getInputTAPE() {
		return inputTAPE;
	}

	public final void setInputTAPE(String inputTAPE) {
		this.inputTAPE = inputTAPE;
	}

	/**
	 * The raw drive inputs are kept in the matching container, not in this object.
	 */
	public final String getInputDrives10K() {
		return drives10kConfig.getInput10K();
	}

	public final void setInputDrives10K(String inputDrives10K) {
		drives10kConfig.setInput10K(inputDrives10K);
	}

	public final String getInputDrives15K() {
		return drives15kConfig.getInput15K();
	}

	public final void setInputDrives15K(String inputDrives15K) {
		drives15kConfig.setInput15K(inputDrives15K);
	}
	
	public final String getInputDrivesSSD() {
		return drivesSSDConfig.getInputSSD();
	}

	public final void setInputDrivesSSD(String inputDrivesSSD) {
		drivesSSDConfig.setInputSSD(inputDrivesSSD);
	}
	
	public final String getInputMediaBackplane() {
		return inputMediaBackplane;
	}

	public final void setInputMediaBackplane(String inputMediaBackplane) {
		this.inputMediaBackplane = inputMediaBackplane;
	}

	/**
	 * Leaves mtmConfig and the transient input strings as they are.
	 */
	public void clear() {
		dvdEntry = null;
		tapeEntry = null;
		drives10kConfig.clear();
		drives15kConfig.clear();
		drivesSSDConfig.clear();
		mediaBackplaneEntry = null;
		mediaBackplaneConfigEntry = null;
	}
	
	@Override
	public String toString() {
		return "backplane:" + mediaBackplaneEntry + " DVD:" + dvdEntry + " Tape:" + tapeEntry;
	}

	public void restore(Node node) {
		EnergyEntry entry = null;
		Element element = (Element) node;
		
		int tempNum;
		
	    ArrayList<EnergyEntry> mtmEntries = mtmConfig.getSem().getMtmSpecificEnergyEntries();
		
		String temp = element.getAttribute(MEDIA_BACKPLANE_ATTRIBUTE_NAME);
		if (temp != null && temp.length() > 0) {
			// There is no break here, so each backplane entry whose feature code matches is set in
			// turn and the last one wins.
			for (Iterator iterator=mtmEntries.iterator() ; iterator.hasNext() ; ) {
				entry = (EnergyEntry)iterator.next();;  	
				if (entry.getType().equals("backplane") 
						&& entry.getFeatureCode().equals(temp)) {
					setMediaBackplaneEntry(entry);
				}
			}
		}
			
		temp = element.getAttribute(DVD_ATTRIBUTE_NAME);
		// Only an exact "Yes" picks the first DVD entry. "No" or a missing attribute leaves the
		// current entry unchanged rather than clearing it.
		if (temp != null && temp.equals(YES)) {
			for (Iterator iterator=mtmEntries.iterator() ; iterator.hasNext() ; ) {
				entry = (EnergyEntry)iterator.next();;  	
				if (entry.getType().equals("dvd")) {
					setDvdEntry(entry);
					break;
				}
			}
		}	
		
		temp = element.getAttribute(TAPE_ATTRIBUTE_NAME);
		if (temp != null && temp.equals(YES)) {
			for (Iterator iterator=mtmEntries.iterator() ; iterator.hasNext() ; ) {
				entry = (EnergyEntry)iterator.next();;  	
				if (entry.getType().equals("tape")) {
					setTapeEntry(entry);
					break;
				}
			}
		}	
		
		/* drive counts from attributes; each disk bay config also restores its own entries below */
		temp = element.getAttribute(DISK_10K_ATTRIBUTE_NAME);
		// save does not write this attribute. An absent value gives an empty string, whose parse
		// fails and yields 0, so no drives are added.
		try { 
			tempNum = Integer.parseInt(temp);
		} catch (Exception e) {
			tempNum = 0;
		}
		// Index 0 supplies the 10K drive entry and index 1 the 15K entry.
		EnergyEntry [] possibleDriveEntries = DiskBayConfigInfo.POSSIBLE_DRIVE_ENTRIES(mtmConfig);
		if (tempNum > 0) {
			// The count is capped at the bay count. For example, disk10K="45" adds 30 entries, and
			// a negative count adds none.
			int numDrives = Math.min(tempNum, DRIVE_BAYS);
			for (int i = 0; i < numDrives; i++) {
				drives10kConfig.addBayEntry(possibleDriveEntries[0]);
			}
		}
		temp = element.getAttribute(DISK_15K_ATTRIBUTE_NAME);
		try {
			tempNum = Integer.parseInt(temp);
		} catch (Exception e) {
			tempNum = 0;
		}
		if (tempNum > 0) {
			int numDrives = Math.min(tempNum, DRIVE_BAYS);
			for (int i = 0; i < numDrives; i++) {
				drives15kConfig.addBayEntry(possibleDriveEntries[1]);
			}
		}
		// This runs after the count attributes are applied, so each container reads its own
		// entries from the same element.
		drives10kConfig.restore(element);
		drives15kConfig.restore(element);
		drivesSSDConfig.restore(element);
	}

	public void save(XMLPageSaveLike xmlPageSave) {
		xmlPageSave.startNodeWithAttributes(MediaInfo.NODE_NAME);
		
		if (this.getMediaBackplaneEntry() != null) {
			xmlPageSave.addAttribute(MEDIA_BACKPLANE_ATTRIBUTE_NAME, this.getMediaBackplaneEntry().getFeatureCode());
		}
		// DVD and tape flags are always written as Yes or No, which matches restore's exact check
		// for "Yes".
		xmlPageSave.addAttribute(DVD_ATTRIBUTE_NAME, (this.getDvdEntry() == null) ? NO : YES);
		xmlPageSave.addAttribute(TAPE_ATTRIBUTE_NAME, (this.getTapeEntry() == null) ? NO : YES);
		xmlPageSave.append(">");		
		// Unlike the drawer's containers, these three are saved even when empty.
		drives10kConfig.save(xmlPageSave);
		drives15kConfig.save(xmlPageSave);	
		drivesSSDConfig.save(xmlPageSave);
		xmlPageSave.endNode(MediaInfo.NODE_NAME);
	}

	public final DiskBayConfigInfo getDrives10kConfig() {
		return drives10kConfig;
	}

	public final DiskBayConfigInfo getDrives15kConfig() {
		return drives15kConfig;
	}

	public final DiskBayConfigInfo getDrivesSSDConfig() {
		return drivesSSDConfig;
	}
}

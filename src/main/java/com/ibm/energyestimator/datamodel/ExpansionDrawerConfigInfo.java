/*
 * Holds the setup of one I/O expansion drawer: its chosen energy entry, its misc config limits,
 * and containers for PCI slots and for SAS, SAS SFF, SSD, SCSI, DVD and tape bays. The constructor
 * sets mtmConfig first, because updateMiscConfig passes it to each PCI and disk container it
 * builds, sized from the misc config. restore first resolves the saved "fc" feature code, which
 * may rebuild those containers, and only then lets each container read its child elements, so
 * restored parts land in the final containers. save writes the drawer as an element named by
 * drawerType and includes only containers that hold something.
 */
package com.ibm.energyestimator.datamodel;

import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExpansionDrawerConfigInfo implements SaveRestoreable{
	
	/**
	 *  Return the copyright statement.
	 */
	protected static String copyright() {
		return "\n\n(C) Copyright Sample Vendor 1999,2011\n\n";
	}
	
	private String userDescription = null;
	private EnergyEntry engEntry = null;
	private MiscConfigEntry miscConfig = null;
	private String drawerType = null;
	private int drawerNumber = 0;
	/**
	 * Error flags set and read by callers; they live only in memory, since neither save nor
	 * restore touches them.
	 */
	private boolean tooManyDrives = false; //used for error handling
    private boolean missingPCICardForDisk = false; //used for error handling
	
	/**
	 * Shared with every container and used by restore to reach the energy model, so it must be set
	 * before updateMiscConfig or restore runs.
	 */
	private DesiredMtmConfigInfo mtmConfig = null;
	
	public static final String EXPANSION_DRAWER_TYPE = "Expansion";
	public static final String INTERNAL_IO_DRAWER_TYPE = "InternalExpansion";
	
	private PciSlotsConfigInfo pciSlots;
	private DiskBayConfigInfo sasDiskBayConfig;
	private DiskBayConfigInfo sasSFFDiskBayConfig;
	private DiskBayConfigInfo scsiDiskBayConfig;
	private DiskBayConfigInfo ssdDiskBayConfig;
	private DiskBayConfigInfo dvdDiskBayConfig;
	private DiskBayConfigInfo tapeDiskBayConfig;
	
	/**
	 * Leaves mtmConfig and every container null, so outside code must use the public constructor.
	 */
	private ExpansionDrawerConfigInfo() {
		
	}
	
	public ExpansionDrawerConfigInfo(String drawerType,EnergyEntry myEnergyEntry, MiscConfigEntry miscConfig,DesiredMtmConfigInfo mtmConfig) {
		this.mtmConfig = mtmConfig; //needs to be set before call to updateMiscConfig(...)
		// A null or empty type falls back to EXPANSION_DRAWER_TYPE, and save uses this value as
		// the element name.
		if (drawerType != null && drawerType.length() > 0) {
			this.drawerType = drawerType;
		} else this.drawerType = EXPANSION_DRAWER_TYPE;
		
		engEntry = myEnergyEntry;
		
		updateMiscConfig(miscConfig);
		
		if (miscConfig == null) {
			// DVD and tape bays are built here, not in updateMiscConfig, so a later
			// updateMiscConfig call keeps whatever they hold.
			dvdDiskBayConfig = new DiskBayConfigInfo("DVD", 20, mtmConfig);
			tapeDiskBayConfig = new DiskBayConfigInfo("TAPE", 20, mtmConfig);
		}
		else {
			dvdDiskBayConfig = new DiskBayConfigInfo("DVD", 20, mtmConfig);
			tapeDiskBayConfig = new DiskBayConfigInfo("TAPE", 20, mtmConfig);
		}		
	}
	
	/**
	 * Replaces the PCI slots and the four disk containers with new ones, dropping their old
	 * contents. With a null entry there are 40 PCI slots and 20 bays per disk type. Otherwise each
	 * disk type gets getMaxDisk bays if the entry supports it, else 0. For example, maxDisk 8 with
	 * only SAS supported gives SAS 8 and SASSFF, SSD and SCSI 0.
	 */
	public void updateMiscConfig (MiscConfigEntry miscConfig) {
		this.miscConfig = miscConfig;
		if (miscConfig == null) {
			pciSlots = new PciSlotsConfigInfo("PCI", 40, mtmConfig);			
			sasDiskBayConfig = new DiskBayConfigInfo("SAS", 20, mtmConfig);
			sasSFFDiskBayConfig = new DiskBayConfigInfo("SASSFF", 20, mtmConfig);
			ssdDiskBayConfig = new DiskBayConfigInfo("SSD", 20, mtmConfig);
			scsiDiskBayConfig = new DiskBayConfigInfo("SCSI", 20, mtmConfig);
		}
		else {
			pciSlots = new PciSlotsConfigInfo("PCI", miscConfig.getInternalPCIOnlySlots(), mtmConfig);
			sasDiskBayConfig = new DiskBayConfigInfo("SAS",
					(miscConfig.doesAcommodatesSASDisk()) ? miscConfig.getMaxDisk() : 0, mtmConfig);
			sasSFFDiskBayConfig = new DiskBayConfigInfo("SASSFF",
					(miscConfig.doesAcommodatesSASDiskSFF()) ? miscConfig.getMaxDisk() : 0, mtmConfig);
			ssdDiskBayConfig = new DiskBayConfigInfo("SSD",
					(miscConfig.doesAcommodatesSSD()) ? miscConfig.getMaxDisk() : 0, mtmConfig);
			scsiDiskBayConfig = new DiskBayConfigInfo("SCSI",
					(miscConfig.doesAcommodatesSCSIDisk()) ? miscConfig.getMaxDisk() : 0, mtmConfig);
		}				
	}
	
	
	public void restore(Node node) {
		Element element = (Element) node;
		EnergyEntry entry;
		// These are the candidate expansion entries that the saved feature codes are matched
		// against.
		ArrayList<EnergyEntry> choices = mtmConfig.getSem().findTypesInMTM("expansion");
		String temp = element.getAttribute("fc");
		// DOM getAttribute returns an empty string for a missing attribute, so a drawer saved
		// without an energy entry skips the lookup.
		if (temp != null && temp.length() > 0) {
			ArrayList<String>featureCodes = new ArrayList<String>();
			String featureCode = temp;
			if (!featureCode.equals("[]")) { //no feature codes
			    // Accepts both "[A, B]" and "A,B". Either gives the tokens "A" and "B" after the
			    // brackets are stripped and each token is trimmed.
			    if (featureCode.startsWith("[")) { //strip off []
				  featureCode = featureCode.substring(1, featureCode.length()-1);
			    }
			    StringTokenizer st = new StringTokenizer(featureCode,",");
				while (st.hasMoreTokens()) {
					featureCodes.add(((String)st.nextElement()).trim());  //remove any leading and/or trailing blank spaces
				}
			}
			
			// The break leaves only the inner loop, so each matching code replaces engEntry and
			// rebuilds the containers again. The last matching code in the list wins. Codes with
			// no match change nothing.
			for (String fc  : featureCodes) {
				for (Iterator iterator=choices.iterator() ; iterator.hasNext() ; ) {
					entry = (EnergyEntry)iterator.next() ;  		
					if (entry.getFeatureCode().equals(fc)) {
						engEntry = entry;
						this.updateMiscConfig(mtmConfig.getSem().getMiscConfigTable().findEntry(fc));
						break;
					}
				}
			}
			
		}
		
		String nodeName;
		NodeList listOfNodes;
		Element childNode;
		
		// getElementsByTagName searches all descendants, not only direct children, so every
		// element with a PCI node name under this drawer is passed to pciSlots.
		for (int childType = 0; childType < PciSlotsConfigInfo.PCI_NODE_NAMES.length; childType++) {
			nodeName = PciSlotsConfigInfo.PCI_NODE_NAMES[childType];
			listOfNodes = element.getElementsByTagName(nodeName);
			for (int i = 0; i < listOfNodes.getLength(); i++) {
				childNode = (Element) listOfNodes.item(i);
				pciSlots.restore(childNode);
			}
		}
		// Each disk container gets the whole drawer element and picks out its own entries from it.
		sasDiskBayConfig.restore(element);	
		sasSFFDiskBayConfig.restore(element);	
		ssdDiskBayConfig.restore(element);	
		scsiDiskBayConfig.restore(element);	
		dvdDiskBayConfig.restore(element);
		tapeDiskBayConfig.restore(element);
	}

	public void save(XMLPageSaveLike xmlPageSave) {
		
		// The start tag stays open until append('>'), so all attributes must be added between
		// these two calls.
		xmlPageSave.startNodeWithAttributes(this.drawerType);
		xmlPageSave.addAttribute("drawer", getDrawerNumber());
		if (this.engEntry != null) {
			xmlPageSave.addAttribute("fc", this.engEntry.getFeatureCode());		
		}	 
		xmlPageSave.append('>');
		
		// Empty containers are left out. On restore they stay as updateMiscConfig or the
		// constructor built them.
		if (getPciSlots().getOccupiedSlots() > 0 ) getPciSlots().save(xmlPageSave);
		if (getSASDiskBays().getOccupiedBays() > 0 ) getSASDiskBays().save(xmlPageSave);
		if (getSASSFFDiskBays().getOccupiedBays() > 0 ) getSASSFFDiskBays().save(xmlPageSave);
		if (getSSDDiskBays().getOccupiedBays() > 0 ) getSSDDiskBays().save(xmlPageSave);
		if (getSCSIDiskBays().getOccupiedBays() > 0 ) getSCSIDiskBays().save(xmlPageSave);
		if (getDvdBays().getOccupiedBays() > 0 ) getDvdBays().save(xmlPageSave);
		if (getTapeBays().getOccupiedBays() > 0 ) getTapeBays().save(xmlPageSave);
		
		xmlPageSave.endNode(this.drawerType);	
	}
	

	public final EnergyEntry getEngEntry() {
		return engEntry;
	}

	public final PciSlotsConfigInfo getPciSlots() {
		return pciSlots;
	}
	
	public final DiskBayConfigInfo getSASDiskBays() {
		return this.sasDiskBayConfig;
	}
	
	public final DiskBayConfigInfo getSASSFFDiskBays() {
		return this.sasSFFDiskBayConfig;
	}
	
	public final DiskBayConfigInfo getSSDDiskBays() {
		return this.ssdDiskBayConfig;
	}
	
	public final DiskBayConfigInfo getSCSIDiskBays() {
		return this.scsiDiskBayConfig;
	}

	/**
	 * @return the userDescription
	 */
	public final String getUserDescription() {
		return userDescription;
	}

	/**
	 * @param userDescription the userDescription to set
	 */
	public final void setUserDescription(String userDescription) {
		this.userDescription = userDescription;
	}
	
	public final DiskBayConfigInfo getDvdBays() {
		return this.dvdDiskBayConfig;
	}
	public final DiskBayConfigInfo getTapeBays() {
		return this.tapeDiskBayConfig;
	}

	/**
	 * @return the drawer number
	 */
	public final int getDrawerNumber() {
		return drawerNumber;
	}

	/**
	 * @param drawerNumber the drawer number to be set
	 */
	public final void setDrawerNumber(int drawerNumber) {
		this.drawerNumber = drawerNumber;
	}

	/**
	 * @return if too many drives for this drawer
	 */
	public final boolean isTooManyDrives() {
		return tooManyDrives;
	}

	/**
	 * @param tooManyDrives setting as to whether there are too many drives or not
	 */
	public final void setTooManyDrives(boolean tooManyDrives) {
		this.tooManyDrives = tooManyDrives;
	}

	/**
	 * @return the missingPCICardForDisk
	 */
	public final boolean isMissingPCICardForDisk() {
		return missingPCICardForDisk;
	}

	/**
	 * @param missingPCICardForDisk the missingPCICardForDisk to set
	 */
	public final void setMissingPCICardForDisk(boolean missingPCICardForDisk) {
		this.missingPCICardForDisk = missingPCICardForDisk;
	}

	/**
	 * @return the miscConfig
	 */
	public final MiscConfigEntry getMiscConfig() {
		return miscConfig;
	}

	/**
	 * @return the drawerType
	 */
	public final String getDrawerType() {
		return drawerType;
	}
    
	/**
	 * Joins the misc config fields with colons, for example "mtm:8:true:false:false:false" for a
	 * drawer holding 8 disks that supports SAS only.
	 */
	@Override
	public String toString() {
		if (miscConfig != null) {
			return miscConfig.getMtm() + ":" + miscConfig.getMaxDisk()
					+ ":" + miscConfig.doesAcommodatesSASDisk() + ":"
					+ miscConfig.doesAcommodatesSASDiskSFF() + ":"
					+ miscConfig.doesAcommodatesSSD() + ":"
					+ miscConfig.doesAcommodatesSCSIDisk();
		} else { //if miscConfig is null, then this drawer accommodates all drives
			return "miscConfig is null:thus accomodates all drives";
		}
	}
}

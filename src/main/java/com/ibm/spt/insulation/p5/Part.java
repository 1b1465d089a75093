/*
 * Read-only view of one hardware part in a system plan. It covers category tests, controller,
 * enabler and pairing links, the owning partition or switchable, ports and storage details, and
 * physical metadata such as voltage, length and profile. The constants name the string values used
 * for inventory status, bus type, voltage, length and profile.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.Feature;
import com.ibm.spt.insulation.OperatingSystem;

import java.util.List;

public interface Part extends Feature {
	/*
	 * Part Inventory settings constants.
	 * Part definition will contain the value for the current default
	 * given these constants.  INVENTORY_ORDER is the default
	 */
	public static final String INVENTORY_ORDER = "INVENTORY_ORDER";
	public static final String INVENTORY_EXISTS_IBM = "INVENTORY_EXISTS_IBM";
	public static final String INVENTORY_EXISTS_OEM = "INVENTORY_EXISTS_OEM";
	
	/**
	 * Bus type values; getType returns this kind of value, for example TYPE_PCI.
	 */
	static public final String TYPE_PCI = "PCI";
	static public final String TYPE_PCI_X = "PCI-X";
	static public final String TYPE_PCI_E = "PCI-E";
	static public final String TYPE_HEA = "HEA";
	static public final String TYPE_GX = "GX";
	static public final String TYPE_HSL = "HSL/RIO";
	static public final String TYPE_ESM = "ESM";
	static public final String TYPE_REPEATER = "Repeater";
	static public final String TYPE_RAID = "RAID";
	
	public static final String PART_VOLTAGE_UNIVERSAL = "Universal";
	
	/**
	 * Length and profile values are plain strings, so String.equals comparisons against
	 * getPartLength and getPartProfile are case-sensitive.
	 */
	public static final String PART_LENGTH_LONG = "Long";
	public static final String PART_LENGTH_SHORT = "Short";
	
	public static final String PART_PROFILE_NORMAL = "Normal";
	public static final String PART_PROFILE_LOW = "Low";
	
	/*
	 * Multiplier used when converting disk sizes between units.
	 */
	public static final int DISK_SIZE_CONVERSION_MULTIPLIER = 1024;
	
	public boolean isHEA();
	public boolean isEthernet();
	public boolean isLAN();
	public boolean isFibreChannel();
	public boolean isFibreChannelSupportingSAN();
	public boolean isDiskIOA();
	public boolean isLucidCable();
	public boolean isPCIRiserCard();
	public boolean isSSDModuleController();
	public boolean isSSDModule();
	public boolean isLucidReplacement();
	public boolean isDiskDrive();
	public boolean isAdditionalFeature();
	public boolean isTapeDrive();
	public boolean isOpticalDrive();
	public boolean isUnsupported();
	public boolean isEquivalentTo(String categoryA,String categoryB);
	public boolean isModelable();
	
	/**
	 * These controller and OS checks take the P5System explicitly, so each answer is relative to
	 * whichever system the caller passes.
	 */
	public boolean wouldPartRequireController(Slot potentialControllerSlot, P5System system);
	public boolean canPartBeControlledBySlot(Slot potentialControllee, Slot controllerSlot, P5System system);
	public boolean canPartControlSamePartsAsControllingSlot(Slot controlleeSlot, P5System system);
	public boolean isPartValidForControllerOS(Part selectedParent, Unit unit, P5System system);
	public boolean isPartValidForOS(P5System system, Unit unit, OperatingSystem os);
	
	public Part getTopLevelControllerPart();
	/**
	 * Both lists are worked out against the system passed in and split slots into external and
	 * internal groups.
	 */
	public List<Slot> getExternalSlotsDisabledOnRemove(P5System system);
	public List<Slot> getInternalSlotsDisabledOnRemove(P5System system);
	
	public Partition getTopLevelControllerPartition();
	public Switchable getTopLevelControllerSwitchable();
	public StoragePool getStoragePool();
	
	public List<SANVolume> getSANVolumes();
	public List<HostEthernetAdapterLogicalPort> getHEALogicalPorts();
	/**
	 * Storage, SAN and HEA links of the part; any of them may be empty or absent for parts of
	 * other categories.
	 */
	public VirtualDisk getHostingVirtualDisk();
	
	public boolean isInstallTarget();
	public boolean isInDriveSlot();
	/**
	 * Returns a primitive double, whereas getSizeMB returns a boxed Double that can be null.
	 */
	public double getAdjustedSizeInMB();
	
	/**
	 * Each pairing has two sides; getPairedPart returns the part on the other side.
	 */
	public boolean isASideOfPairedRelationship();
	public boolean isBSideOfPairedRelationship();
	
	public String getInventoryStatus();
	
	public String getCategory();
	public Slot getController();
	public String getDeviceClass();
	public String getName();
	public OperatingSystem getOriginOS();
	public Partition getPartition();
	public Switchable getSwitchable();
	public Slot getEnabler();
	public Part getPairedPart();
	public String getSerialNumber();
	public String getWorldWideName();
	public HostEthernetAdapter getHeaSettings();
	public List<Port> getPorts();
	public Double getSizeMB();
	public Slot getSlot();

	/* Meta data about the asset */
	public String getPartVoltage();
	public String getPartLength();
	public String getPartProfile();
	public String getPartSpeed();
	public String getPartWidth();

	/*
	 * aka "class", e.g. TYPE_PCI.
	 */
	public String getType();
	/**
	 * The owning system; the controller checks above still take a system as a separate argument.
	 */
	public P5System getSystem();
	public String getCCIN();
	
}

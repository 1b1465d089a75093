package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

/**
 * Console of a partition. getConsoleType returns one of the TYPE_ constants, and that type selects
 * which of getSlot, getHeaLogicalPort, getSpecify or getVirtualEthernet applies.
 */
public interface Console extends InsulationObject
{
	/**
	 * Values returned by getConsoleType.
	 */
	public String TYPE_SLOT = "Slot";		// SW Console connected to Media
	public String TYPE_HEALP = "HostEthernetAdapterLogicalPort";
	public String TYPE_SPECIFY = "Specify";
    public static final String TYPE_VLAN = "VLAN"; // SW Console connected to EthernetADPtVLAN


	/**
	 * Get the type of console
	 * 
	 * @return The type as one of the global constants
	 */
	String getConsoleType();


	/**
	 * Get the slot associated with the Console
	 *
	 * @return The Slot
	 */
	Slot getSlot();


	/**
	 * Get the Specify key to use if the type is TYPE_SPECIFY
	 * 
	 * @return The specify as one of the global constants
	 */
	String getSpecify();


	/**
	 * Determine if the console is of type slot
	 * 
	 * @return True if type of slot (Media), else false
	 */
	boolean isSlotType();


	/**
	 * Determine if the console is of type media
	 * 
	 * @return True if type of media, else false
	 */
	boolean isMediaType();

	/**
	 * Determine if the console is of type HEA logical port
	 * 
	 * @return True if type of HEA logical port, else false
	 */
	boolean isHeaLogicalPortType();


    /**
     * Type check for the TYPE_VLAN console, whose adapter comes from getVirtualEthernet.
     */
    boolean isVirtualEthernetType();

    /*
	 * Get the HEA logical port
	 */
	com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort getHeaLogicalPort();


	/**
	 * Get the systems owning partition
	 * 
	 * @return The Partition
	 */
	com.ibm.spt.insulation.p5.Partition getPartition();

    /**
     * Get the VirtualEthernet associated with this console,
     * @return VirtualEthernet or null if not a VEA Console type.
     */
    com.ibm.spt.insulation.p5.VirtualEthernet getVirtualEthernet();

}

/*
 * Declares the macro actions for host Ethernet adapters, each acting on an adapter, its
 * capabilities, a port group, a physical port or a logical port. Every action returns an
 * ActionResult and declares ActionFailedException. The two check methods instead return an
 * InquiryResult and declare InquiryFailedException, and each is paired with the action of the same
 * name that follows it. The closing group repeats the six backup adapter settings of
 * EtherChannelActions and HardwareActions, here keyed by a logical port.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.p5.HostEthernetAdapter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterCapabilities;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPhysicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPortGroup;
import com.ibm.spt.insulation.p5.Partition;

public interface HostEthernetAdapterActions extends MacroActions {
	public ActionResult addCapabilities(HostEthernetAdapter adapter,
			HostEthernetAdapterCapabilities capabilities) throws ActionFailedException;

	public ActionResult removeCapabilities(HostEthernetAdapter adapter,
			HostEthernetAdapterCapabilities capabilities) throws ActionFailedException;

	/**
	 * Unlike the two methods above, the capabilities setters take only the capabilities object and
	 * no adapter.
	 */
	public ActionResult setCapabilitiesPartition(HostEthernetAdapterCapabilities capabilities,
			Partition partition) throws ActionFailedException;

	public ActionResult setCapabilitiesGroupSetting(
			HostEthernetAdapterCapabilities capabilities, String groupSetting)
					throws ActionFailedException;
	
	public ActionResult setCapabilitiesInterruptibleEventQueue(
			HostEthernetAdapterCapabilities capabilities, Integer queue)
					throws ActionFailedException;

	public ActionResult setCapabilitiesNonInterruptibleEventQueue(
			HostEthernetAdapterCapabilities capabilities, Integer queue)
					throws ActionFailedException;

	
	public ActionResult setCapabilitiesQueuePair(
			HostEthernetAdapterCapabilities capabilities, Integer qp)
					throws ActionFailedException;

	public ActionResult setCapabilitiesCompletionQueue(
			HostEthernetAdapterCapabilities capabilities, Integer cq)
					throws ActionFailedException;

	public ActionResult setCapabilitiesMemoryRegions(
			HostEthernetAdapterCapabilities capabilities, Integer regions)
					throws ActionFailedException;

	/**
	 * The parameter is named adapter but its type is HostEthernetAdapterPortGroup, so the value is
	 * set on a port group rather than on an adapter.
	 */
	public ActionResult setMulticoreScalingValue(
			HostEthernetAdapterPortGroup adapter, Integer value)
					throws ActionFailedException;

	
	/**
	 * Returns an InquiryResult and throws InquiryFailedException rather than
	 * ActionFailedException; it is paired with setPromiscuousPartition, which takes the same two
	 * arguments.
	 */
	public InquiryResult checkSetPromiscuousPartition(
			HostEthernetAdapterPhysicalPort adapter, Partition partition) 
					throws InquiryFailedException;

	public ActionResult setPromiscuousPartition(
			HostEthernetAdapterPhysicalPort adapter, Partition partition) 
					throws ActionFailedException;
	
	/**
	 * Takes the physical port and the target partition; no logical port is passed in, and the
	 * signature carries no ID or MAC address, which setLogicalPortID and setLogicalPortMACAddress
	 * set separately.
	 */
	public ActionResult createLogicalPort(
			HostEthernetAdapterPhysicalPort adapter, Partition partition) 
					throws ActionFailedException;

	public InquiryResult checkRemoveLogicalPort(
			HostEthernetAdapterPhysicalPort adapter, HostEthernetAdapterLogicalPort logicalPort) 
					throws InquiryFailedException;

	public ActionResult removeLogicalPort(
			HostEthernetAdapterPhysicalPort adapter, HostEthernetAdapterLogicalPort logicalPort) 
					throws ActionFailedException;
	
	public ActionResult setLogicalPortID(HostEthernetAdapterLogicalPort logicalPort, Integer id)
			throws ActionFailedException;
	
	public ActionResult setLogicalPortMACAddress(HostEthernetAdapterLogicalPort logicalPort, String macAddress)
			throws ActionFailedException;
	
	public ActionResult setLogicalPortAllowAllVLANIDs(HostEthernetAdapterLogicalPort logicalPort, Boolean allow)
			throws ActionFailedException;

	/**
	 * Adds, or in the next method removes, one VLAN ID at a time from the logical port's allowed
	 * list, alongside the setting above that allows all VLAN IDs.
	 */
	public ActionResult addLogicalPortAllowedVLANID(HostEthernetAdapterLogicalPort logicalPort, Integer vlanID)
			throws ActionFailedException;

	public ActionResult removeLogicalPortAllowedVLANID(HostEthernetAdapterLogicalPort logicalPort, Integer vlanID)
			throws ActionFailedException;

	public ActionResult setBackupAdapter(HostEthernetAdapterLogicalPort logicalPort, HostEthernetAdapterLogicalPort backupAdapter)
			throws ActionFailedException;
	
	public ActionResult setBackupAdapterAutoRecover(HostEthernetAdapterLogicalPort logicalPort, Boolean autoRecover)
			throws ActionFailedException;
	
	public ActionResult setBackupAdapterName(HostEthernetAdapterLogicalPort logicalPort, String name)
			throws ActionFailedException;
	
	public ActionResult setBackupAdapterPingAddress(HostEthernetAdapterLogicalPort logicalPort, String pingAddress)
			throws ActionFailedException;
	
	public ActionResult setBackupAdapterRetryTimeout(HostEthernetAdapterLogicalPort logicalPort, Integer retryTimeout)
			throws ActionFailedException;

	public ActionResult setBackupAdapterNumRetries(HostEthernetAdapterLogicalPort logicalPort, Integer numRetries)
			throws ActionFailedException;
}

/*
 * Restates HostEthernetAdapterActions for callers that hold only text, replacing the typed
 * adapter, capabilities, port, partition, Integer and Boolean parameters with Strings. Every
 * method adds InsulationConversionException to the ActionFailedException or InquiryFailedException
 * its typed counterpart declares. The two check methods again return InquiryResult.
 * createLogicalPort is the one exception to the String rule and keeps its typed parameters.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPhysicalPort;
import com.ibm.spt.insulation.p5.Partition;

/**
 * Unlike EtherChannelPlayback and HardwarePlayback, this package-private interface extends
 * MacroActions, so an implementing class must also provide what MacroActions declares.
 */
interface HostEthernetAdapterPlayback extends MacroActions {
	ActionResult addCapabilities(String adapter, String capabilities)
			throws ActionFailedException, InsulationConversionException;

	ActionResult removeCapabilities(String adapter, String capabilities)
			throws ActionFailedException, InsulationConversionException;

	/**
	 * partition names a Partition as text, matching setCapabilitiesPartition in the typed
	 * interface.
	 */
	ActionResult setCapabilitiesPartition(String capabilities, String partition)
			throws ActionFailedException, InsulationConversionException;

	ActionResult setCapabilitiesGroupSetting(String capabilities, String groupSetting)
			throws ActionFailedException, InsulationConversionException;

	/**
	 * Each counter below, an Integer in the typed interface, is passed as a String.
	 */
	public ActionResult setCapabilitiesInterruptibleEventQueue(
			String capabilities, String queue)
					throws ActionFailedException, InsulationConversionException;;

	public ActionResult setCapabilitiesNonInterruptibleEventQueue(
			String capabilities, String queue)
					throws ActionFailedException, InsulationConversionException;;

	
	public ActionResult setCapabilitiesQueuePair(
			String capabilities, String qp)
					throws ActionFailedException, InsulationConversionException;;

	public ActionResult setCapabilitiesCompletionQueue(
			String capabilities, String cq)
					throws ActionFailedException, InsulationConversionException;;

	public ActionResult setCapabilitiesMemoryRegions(
			String capabilities, String regions)
					throws ActionFailedException, InsulationConversionException;;

	/**
	 * adapter stands for a HostEthernetAdapterPortGroup in the typed method, not an adapter.
	 */
	public ActionResult setMulticoreScalingValue(
			String adapter, String value)
					throws ActionFailedException, InsulationConversionException;;

	public InquiryResult checkSetPromiscuousPartition(
			String adapter, String partition) 
					throws InquiryFailedException, InsulationConversionException;
	
	public ActionResult setPromiscuousPartition(
			String adapter, String partition) 
					throws ActionFailedException, InsulationConversionException;

	/**
	 * Takes the same HostEthernetAdapterPhysicalPort and Partition objects as the typed
	 * createLogicalPort, which is why those two types are imported; it still declares
	 * InsulationConversionException.
	 */
	public ActionResult createLogicalPort(
			HostEthernetAdapterPhysicalPort adapter, Partition partition) 
					throws ActionFailedException, InsulationConversionException;

	public InquiryResult checkRemoveLogicalPort(
			String adapter, String logicalPort) 
					throws InsulationConversionException, InquiryFailedException;

	public ActionResult removeLogicalPort(
			String adapter, String logicalPort) 
					throws ActionFailedException, InsulationConversionException;

	public ActionResult setLogicalPortID(String logicalPort, String id)
			throws ActionFailedException, InsulationConversionException;

	public ActionResult setLogicalPortMACAddress(String logicalPort, String macAddress)
			throws ActionFailedException, InsulationConversionException;

	/**
	 * allow is a Boolean in the typed interface and arrives here as text.
	 */
	public ActionResult setLogicalPortAllowAllVLANIDs(String logicalPort, String allow)
			throws ActionFailedException, InsulationConversionException;

	/**
	 * vlanID is passed as one String per call, so adding several IDs takes several calls.
	 */
	public ActionResult addLogicalPortAllowedVLANID(String logicalPort, String vlanID)
			throws ActionFailedException, InsulationConversionException;

	public ActionResult removeLogicalPortAllowedVLANID(String logicalPort, String vlanID)
			throws ActionFailedException, InsulationConversionException;

	/**
	 * backupAdapter names another logical port, as in the typed setBackupAdapter, which takes two
	 * HostEthernetAdapterLogicalPort values.
	 */
	public ActionResult setBackupAdapter(String logicalPort, String backupAdapter)
			throws InsulationConversionException, ActionFailedException;

	public ActionResult setBackupAdapterAutoRecover(String logicalPort, String autoRecover)
			throws InsulationConversionException, ActionFailedException;

	public ActionResult setBackupAdapterName(String logicalPort, String name)
			throws InsulationConversionException, ActionFailedException;

	public ActionResult setBackupAdapterPingAddress(String logicalPort, String pingAddress)
			throws InsulationConversionException, ActionFailedException;

	public ActionResult setBackupAdapterRetryTimeout(String logicalPort, String retryTimeout)
			throws InsulationConversionException, ActionFailedException;

	public ActionResult setBackupAdapterNumRetries(String logicalPort, String numRetries)
			throws InsulationConversionException, ActionFailedException;
	
}

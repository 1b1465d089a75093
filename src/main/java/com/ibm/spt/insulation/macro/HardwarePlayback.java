/*
 * Mirrors HardwareActions as a package-private interface whose methods take only String arguments
 * in place of Slot, Part, Port, Integer, Boolean and List values. Action methods return
 * ActionResult and inquiry methods return InquiryResult, as in the typed interface. Each method
 * adds InsulationConversionException to whatever checked exception its typed counterpart declares.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationConversionException;

interface HardwarePlayback {
	/**
	 * The three-argument and two-argument addPart and checkAddPart overloads are told apart only
	 * by argument count, since every parameter here is a String.
	 */
	ActionResult addPart(String parentSlot, String part,
			String slot) throws InsulationConversionException, ActionFailedException;

	InquiryResult checkAddPart(String parentSlot, String part, String slot)
			throws InsulationConversionException, InquiryFailedException;

	ActionResult addPart(String slot, String part)
			throws InsulationConversionException, ActionFailedException;

	InquiryResult checkAddPart(String slot, String part)
			throws InsulationConversionException, InquiryFailedException;

	/**
	 * fromBay is an Integer in HardwareActions but arrives here as text.
	 */
	ActionResult addDrives(String slot, String part, String eis, String fromBay)
	throws InsulationConversionException, ActionFailedException;

	/**
	 * The typed checkRemovePart and removePart take a Slot and declare no checked exception, so
	 * these two declare only InsulationConversionException; the parameter is named part here.
	 */
	InquiryResult checkRemovePart(String part)
			throws InsulationConversionException;

	ActionResult removePart(String part)
			throws InsulationConversionException;

	InquiryResult checkRemovePartAndDependents(String part)
			throws InsulationConversionException, InquiryFailedException;

	ActionResult removePartAndDependents(String part)
			throws InsulationConversionException, ActionFailedException;

	InquiryResult checkReplacePart(String part, String slot)
			throws InsulationConversionException, InquiryFailedException;

	ActionResult replacePart(String part, String slot)
			throws InsulationConversionException, ActionFailedException;
	
	/**
	 * HardwareActions takes a Part and a List of Slot here, so both the disk and the whole slot
	 * list are passed as single strings.
	 */
	ActionResult replaceDisks(String parts, String slots)
	throws InsulationConversionException, ActionFailedException;

	ActionResult setInventoryStatus(String part, String status)
			throws InsulationConversionException, ActionFailedException;

	ActionResult setSerialNumber(String part, String serialNumber)
			throws InsulationConversionException, ActionFailedException;

	ActionResult setComments(String slot, String comments)
			throws InsulationConversionException, ActionFailedException;

	/**
	 * The public modifier on these members adds nothing, since interface methods are public
	 * already; access is still limited by the package-private interface.
	 */
	public ActionResult setBackupAdapter(String port, String backupPort)
			throws InsulationConversionException, ActionFailedException;

	public ActionResult setBackupAdapterAutoRecover(String port, String autoRecover)
			throws InsulationConversionException, ActionFailedException;

	public ActionResult setBackupAdapterName(String port, String name)
			throws InsulationConversionException, ActionFailedException;

	public ActionResult setBackupAdapterPingAddress(String port, String pingAddress)
			throws InsulationConversionException, ActionFailedException;

	public ActionResult setBackupAdapterRetryTimeout(String port, String retryTimeout)
			throws InsulationConversionException, ActionFailedException;

	public ActionResult setBackupAdapterNumRetries(String port, String numRetries)
			throws InsulationConversionException, ActionFailedException;

	public ActionResult setMACAddress(String port, String macAddress)
			throws InsulationConversionException, ActionFailedException;

	public ActionResult setDuplexValue(String port, String duplex)
			throws InsulationConversionException, ActionFailedException;

	public ActionResult setConnectionSpeed(String port, String speed)
			throws InsulationConversionException, ActionFailedException;

	public ActionResult setMaximumReceivingPacketSize(String port, String packetSize)
			throws InsulationConversionException, ActionFailedException;

	/**
	 * flowControl is a Boolean in the typed setFlowControl and arrives here as text.
	 */
	public ActionResult setFlowControl(String port, String flowControl)
			throws InsulationConversionException, ActionFailedException;

	public ActionResult pairParts(String part, String pairPart)
			throws InsulationConversionException, ActionFailedException;

	public ActionResult setController(String device, String controllerSlot)
			throws InsulationConversionException, ActionFailedException;
}

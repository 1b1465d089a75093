package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.Slot;

import java.util.List;

/**
 * Describes all macro actions to do with hardware.
 */
public interface HardwareActions extends MacroActions {

	/**
	 * Add a part to the slot of another part.
	 * 
	 * @param parentSlot
	 *            The slot of the part that the given part will be added to.
	 * @param part
	 *            The part that will be added to the other slot.
	 * @param slot
	 *            The slot for the part that will be added.
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 *             If the action did not succeed.
	 * 
	 */
	public ActionResult addPart(Slot parentSlot, Part part,
			Slot slot) throws ActionFailedException;

	/**
	 * Inquiry counterpart of the three-argument addPart. It takes the same container slot, part
	 * and target slot and returns an InquiryResult. It throws InquiryFailedException rather than
	 * ActionFailedException.
	 */
	public InquiryResult checkAddPart(Slot container, Part part, Slot targetSlot)
			throws InquiryFailedException;

	/**
	 * Add the given part to the given slot.
	 * 
	 * @param slot
	 * @param part
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 *             If the action did not succeed.
	 */
	public ActionResult addPart(Slot slot, Part part)
			throws ActionFailedException;

	/**
	 * Inquiry counterpart of the two-argument addPart, taking the same slot and part.
	 */
	public InquiryResult checkAddPart(Slot slot, Part part)
			throws InquiryFailedException;

	/**
	 * Declared without the public modifier, yet implicitly public like every interface method. It
	 * takes a third slot, eis, besides the slot and part. fromBay is a boxed Integer, so a caller
	 * can pass null; nothing in this interface limits its range.
	 */
	ActionResult addDrives(Slot slot, Part part, Slot eis, Integer fromBay)
			throws ActionFailedException;

	/**
	 * Check the removal of a part.
	 * 
	 * @param slot
	 *            The slot whose part will be removed.
	 * @return The result of checking this removal.
	 */
	public InquiryResult checkRemovePart(Slot slot);

	/**
	 * Remove a part.
	 * 
	 * @param slot
	 *            The slot whose part will be removed.
	 * @return The result of performing this action.
	 */
	public ActionResult removePart(Slot slot);

	/**
	 * @param part
	 * @return The result of checking this action.
	 * @throws InquiryFailedException
	 */
	public InquiryResult checkRemovePartAndDependents(Slot part)
			throws InquiryFailedException;

	/**
	 * @param part
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult removePartAndDependents(Slot part)
			throws ActionFailedException;

	/**
	 * Check replacing the part in the given slot.
	 * 
	 * @param part
	 * @param slot
	 * @return The result of checking this action.
	 * @throws InquiryFailedException
	 */
	public InquiryResult checkReplacePart(Part part, Slot slot)
			throws InquiryFailedException;

	/**
	 * Replace the part in the given slot with the given part.
	 * 
	 * @param part
	 * @param slot
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult replacePart(Part part, Slot slot)
			throws ActionFailedException;

	/**
	 * Replace the Disk Parts with the given list of slots.
	 * 
	 * @param disk
	 *            - disk part
	 * @param slots
	 *            - List of slots to replace the disk
	 * @return result of action
	 * @throws ActionFailedException
	 */
	public ActionResult replaceDisks(Part disk, List<Slot> slots)
			throws ActionFailedException;

	/**
	 * Set the inventory status of the given part.
	 * 
	 * @param part
	 * @param status
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult setInventoryStatus(Part part, String status)
			throws ActionFailedException;

	/**
	 * Set the serial number of a part.
	 * 
	 * @param part
	 * @param serialNumber
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult setSerialNumber(Part part, String serialNumber)
			throws ActionFailedException;

	/**
	 * Set the comments of a slot.
	 * 
	 * @param slot
	 * @param comments
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult setComments(Slot slot, String comments)
			throws ActionFailedException;

	/**
	 * Set the backup adapter of the given port.
	 * 
	 * @param port
	 * @param backupPort
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult setBackupAdapter(Port port, Port backupPort)
			throws ActionFailedException;

	/**
	 * Set whether the backup adapter is auto-recoverable.
	 * 
	 * @param port
	 * @param autoRecover
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult setBackupAdapterAutoRecover(Port port, Boolean autoRecover)
			throws ActionFailedException;

	/**
	 * Set the name of the backup adapter.
	 * 
	 * @param port
	 * @param name
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult setBackupAdapterName(Port port, String name)
			throws ActionFailedException;

	/**
	 * Set the ping address of the backup adapter.
	 * 
	 * @param port
	 * @param pingAddress
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult setBackupAdapterPingAddress(Port port, String pingAddress)
			throws ActionFailedException;

	/**
	 * Set the retry timeout of the backup adapter.
	 * 
	 * @param port
	 * @param retryTimeout
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult setBackupAdapterRetryTimeout(Port port, Integer retryTimeout)
			throws ActionFailedException;

	/**
	 * Set the number of retries of the backup adapter.
	 * 
	 * @param port
	 * @param numRetries
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult setBackupAdapterNumRetries(Port port, Integer numRetries)
			throws ActionFailedException;

	/**
	 * Set the Mac Address of the given port.
	 * 
	 * @param port
	 * @param macAddress
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult setMACAddress(Port port, String macAddress)
			throws ActionFailedException;

	/**
	 * Set the duplex value of the given port.
	 * 
	 * @param port
	 * @param duplex
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult setDuplexValue(Port port, String duplex)
			throws ActionFailedException;

	/**
	 * Set the connection speed of the given port.
	 * 
	 * @param port
	 * @param speed
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult setConnectionSpeed(Port port, String speed)
			throws ActionFailedException;

	/**
	 * Set the maximum receiving packet size of the given port.
	 * 
	 * @param port
	 * @param packetSize
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult setMaximumReceivingPacketSize(Port port, String packetSize)
			throws ActionFailedException;

	/**
	 * Set whether flow control is enabled on the given port.
	 * 
	 * @param port
	 * @param flowControl
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult setFlowControl(Port port, Boolean flowControl)
			throws ActionFailedException;

	/**
	 * Pair a part with another part.
	 * 
	 * @param part
	 * @param pairPart
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult pairParts(Part part, Part pairPart)
			throws ActionFailedException;

	/**
	 * Set the controller of a controller/device combination.
	 * 
	 * @param device
	 *            A part on a controller in the controller/device relation.
	 * @param controllerSlot
	 *            A slot of the controller in the controller/device relation
	 *            that should be upstream of device.
	 * @return The result of performing this action.
	 * @throws ActionFailedException
	 */
	public ActionResult setController(Part device, Slot controllerSlot)
			throws ActionFailedException;
}

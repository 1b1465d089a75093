package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.p5.EtherChannel;
import com.ibm.spt.insulation.p5.Partition;

/**
 * Describes all macro actions to do with EtherChannels.
 */
public interface EtherChannelActions extends MacroActions {

    /**
     * Create an EtherChannel in the given partition.
     * 
     * @param name
     *            The name to set on the new EtherChannel.
     * @param ioServerPartition
     *            The I/O server partition to create the new EtherChannel in.
     * @return The result of this action.
     * @throws ActionFailedException
     *             If the action did not succeed.
     */
    public ActionResult createEtherChannel(String name, Partition ioServerPartition)
            throws ActionFailedException;

    /**
     * Delete an EtherChannel.
     * 
     * @param etherChannel
     *            The EtherChannel to delete.
     * @return The result of this action.
     * @throws ActionFailedException
     *             If the action did not succeed.
     */
    public ActionResult deleteEtherChannel(EtherChannel etherChannel)
            throws ActionFailedException;

    /**
     * Add a primary adapter to an EtherChannel.
     * 
     * @param etherChannel
     *            The EtherChannel to which the primary adapter should be
     *            added.
     * @param adapter
     *            The adapter to be added to the EtherChannel.
     * @return The result of this action.
     * @throws ActionFailedException
     *             If the action did not succeed.
     */
    public ActionResult addPrimaryAdapter(EtherChannel etherChannel,
            InsulationObject adapter) throws ActionFailedException;

    /**
     * Remove a primary adapter from an EtherChannel.
     * 
     * @param etherChannel
     *            The EtherChannel containing the primary adapter that will be
     *            removed.
     * @param adapter
     *            The adapter to be removed from the EtherChannel.
     * @return The result of this action.
     * @throws ActionFailedException
     *             If the action did not succeed.
     */
    public ActionResult removePrimaryAdapter(EtherChannel etherChannel,
            InsulationObject adapter) throws ActionFailedException;

    /**
     * Set or remove the name of an EtherChannel.
     * 
     * @param etherChannel
     *            The EtherChannel whose name will be set.
     * @param name
     *            The name to set.
     * @return The result of this action.
     * @throws ActionFailedException
     *             If the action did not succeed.
     */
    public ActionResult setName(EtherChannel etherChannel, String name)
            throws ActionFailedException;

    /**
     * Toggle whether an alternate hardware address is set on an EtherChannel.
     * 
     * @param etherChannel
     *            The EtherChannel to modify.
     * @param value
     *            <code>true</code> to define an alternate hardware address on
     *            the EtherChannel, <code>false</code> to remove any alternate
     *            hardware address.
     * @return The result of this action.
     * @throws ActionFailedException
     *             If the action did not succeed.
     */
    public ActionResult toggleAlternateAddress(EtherChannel etherChannel,
            Boolean value) throws ActionFailedException;

    /**
     * Set the alternate address of an EtherChannel.
     * 
     * @param etherChannel
     *            The EtherChannel to modify.
     * @param address
     *            The alternate address to set.
     * @return The result of this action.
     * @throws ActionFailedException
     *             If the action did not succeed.
     */
    public ActionResult setAlternateAddress(EtherChannel etherChannel, String address)
            throws ActionFailedException;

    /**
     * Enable or disable setting jumbo frames on an EtherChannel.
     * 
     * @param etherChannel
     *            The EtherChannel to modify.
     * @param value
     *            <code>true</code> to enable jumbo frames on the EtherChannel,
     *            <code>false</code> to disable jumbo frames on the EtherChannel.
     * @return The result of this action.
     * @throws ActionFailedException
     *             If the action did not succeed.
     */
    public ActionResult toggleJumboFrames(EtherChannel etherChannel, Boolean value)
            throws ActionFailedException;

    /**
     * Set the mode of an EtherChannel.
     * 
     * @param etherChannel
     *            The EtherChannel to modify.
     * @param mode
     *            The EtherChannel mode to set.
     * @return The result of this action.
     * @throws ActionFailedException
     *             If the action did not succeed.
     */
    public ActionResult setMode(EtherChannel etherChannel, String mode)
            throws ActionFailedException;

    /**
     * Set the hash mode of an EtherChannel.
     * 
     * @param etherChannel
     *            The EtherChannel to modify.
     * @param hashMode
     *            The hash mode to set.
     * @return The result of this action.
     * @throws ActionFailedException
     *             If the action did not succeed.
     */
    public ActionResult setHashMode(EtherChannel etherChannel, String hashMode)
            throws ActionFailedException;

    /**
     * Set the value of the backup adapter on an EtherChannel.
     * 
     * @param etherChannel
     *            The EtherChannel to modify.
     * @param backupAdapter
     *            The backup adapter to set.
     * @return The result of this action.
     * @throws ActionFailedException
     *             If the action did not succeed.
     */
    public ActionResult setBackupAdapter(EtherChannel etherChannel, InsulationObject backupAdapter)
            throws ActionFailedException;

    /**
     * Remove the backup adapter on an EtherChannel.
     *
     * @param etherChannel
     *            The EtherChannel to affect.
     * @return The result of this action.
     * @throws ActionFailedException
     *             If the action did not succeed.
     */
    @Deprecated
    public ActionResult unsetBackupAdapter(EtherChannel etherChannel)
            throws ActionFailedException;

    /**
     * Set whether the EtherChannel's backup adapter will auto-recover.
     * 
     * @param etherChannel
     *            The EtherChannel to modify.
     * @param autoRecover
     *            <code>true</code> to set that the backup adapter recovers
     *            automatically, <code>false</code> to set that the backup
     *            adapter does not recover automatically.
     * @return The result of this action.
     * @throws ActionFailedException
     *             If the action did not succeed.
     */
    public ActionResult setBackupAdapterAutoRecover(EtherChannel etherChannel,
            Boolean autoRecover) throws ActionFailedException;

    /**
     * Set the name of the backup adapter on an EtherChannel.
     * 
     * @param etherChannel
     *            The EtherChannel to modify.
     * @param name
     *            The name to set.
     * @return The result of this action.
     * @throws ActionFailedException
     *             If the action did not succeed.
     */
    public ActionResult setBackupAdapterName(EtherChannel etherChannel, String name)
            throws ActionFailedException;

    /**
     * Set the ping address of the backup adapter on an EtherChannel.
     * 
     * @param etherChannel
     *            The EtherChannel to modify.
     * @param pingAddress
     *            The ping address to set.
     * @return The result of this action.
     * @throws ActionFailedException
     *             If the action did not succeed.
     */
    public ActionResult setBackupAdapterPingAddress(EtherChannel etherChannel,
            String pingAddress) throws ActionFailedException;

    /**
     * Set the retry timeout of the backup adapter on an EtherChannel.
     * 
     * @param etherChannel
     *            The EtherChannel to modify.
     * @param retryTimeout
     *            The retry timeout to set.
     * @return The result of this action.
     * @throws ActionFailedException
     *             If the action did not succeed.
     */
    public ActionResult setBackupAdapterRetryTimeout(EtherChannel etherChannel,
            Integer retryTimeout) throws ActionFailedException;

    /**
     * Set the number of retries of the backup adapter on an EtherChannel.
     * 
     * @param etherChannel
     *            The EtherChannel to modify.
     * @param numRetries
     *            The number of retries to set.
     * @return The result of this action.
     * @throws ActionFailedException
     *             If the action did not succeed.
     */
    public ActionResult setBackupAdapterNumRetries(EtherChannel etherChannel,
            Integer numRetries) throws ActionFailedException;
}

/*
 * Declares the EtherChannel actions of EtherChannelActions again, one for one and under the same
 * names. Every argument is typed as String where the typed interface takes a Partition,
 * EtherChannel, InsulationObject, Boolean or Integer. Each method returns the same ActionResult
 * and adds InsulationConversionException to ActionFailedException, so a caller must handle both
 * checked exceptions.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationConversionException;

/**
 * Declared without public, so only types in com.ibm.spt.insulation.macro can name or implement it;
 * unlike the typed interface it does not extend MacroActions.
 */
interface EtherChannelPlayback {
    ActionResult createEtherChannel(String name, String ioServerPartition)
            throws InsulationConversionException, ActionFailedException;

    ActionResult deleteEtherChannel(String etherChannel)
            throws InsulationConversionException, ActionFailedException;

    ActionResult addPrimaryAdapter(String etherChannel, String adapter)
            throws InsulationConversionException, ActionFailedException;

    ActionResult removePrimaryAdapter(String etherChannel, String adapter)
            throws InsulationConversionException, ActionFailedException;

    ActionResult setName(String etherChannel, String name)
            throws InsulationConversionException, ActionFailedException;

    /**
     * The value here, and the Boolean and Integer settings further down, arrive as text; how that
     * text is read is left to the implementing class.
     */
    ActionResult toggleAlternateAddress(String etherChannel, String value)
            throws InsulationConversionException, ActionFailedException;

    ActionResult setAlternateAddress(String etherChannel, String address)
            throws InsulationConversionException, ActionFailedException;

    ActionResult toggleJumboFrames(String etherChannel, String value)
            throws InsulationConversionException, ActionFailedException;

    ActionResult setMode(String etherChannel, String mode)
            throws InsulationConversionException, ActionFailedException;

    ActionResult setHashMode(String etherChannel, String hashMode)
            throws InsulationConversionException, ActionFailedException;

    ActionResult setBackupAdapter(String etherChannel, String backupAdapter)
            throws InsulationConversionException, ActionFailedException;
    
    /**
     * Keeps the deprecated marking of the typed unsetBackupAdapter, so calls made through this
     * interface also draw a deprecation warning at compile time.
     */
    @Deprecated
    ActionResult unsetBackupAdapter(String etherChannel) throws InsulationConversionException,
            ActionFailedException;

    ActionResult setBackupAdapterAutoRecover(String etherChannel, String autoRecover)
            throws InsulationConversionException, ActionFailedException;

    ActionResult setBackupAdapterName(String etherChannel, String name)
            throws InsulationConversionException, ActionFailedException;

    ActionResult setBackupAdapterPingAddress(String etherChannel, String pingAddress)
            throws InsulationConversionException, ActionFailedException;

    ActionResult setBackupAdapterRetryTimeout(String etherChannel, String retryTimeout)
            throws InsulationConversionException, ActionFailedException;

    ActionResult setBackupAdapterNumRetries(String etherChannel, String numRetries)
            throws InsulationConversionException, ActionFailedException;
}

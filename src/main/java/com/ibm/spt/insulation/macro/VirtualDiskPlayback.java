/*
 * Declares the string-argument forms of the virtual disk operations for macro playback, one per
 * VirtualDiskActions method with the same name and argument count. Disks, partitions and adapter
 * IDs all arrive as strings. Each method declares InsulationConversionException next to its typed
 * failure exception.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationConversionException;

interface VirtualDiskPlayback {

    InquiryResult checkAssignDisk(String disk, String permittedPartition) throws InsulationConversionException,
        InquiryFailedException;

    ActionResult assignDisk(String disk, String permittedPartition) throws InsulationConversionException,
        ActionFailedException;

    ActionResult assignDisk(String disk, String permittedPartition, String serverDisk, String clientDisk)
        throws InsulationConversionException, ActionFailedException;

    ActionResult unassignDisk(String disk) throws InsulationConversionException, ActionFailedException;

    /**
     * The adapter ID is a String here, where the typed form takes an Integer.
     */
    ActionResult setServerSCSIVirtualAdapterID(String disk, String adapterID) throws InsulationConversionException,
        ActionFailedException;

    ActionResult setClientSCSIVirtualAdapterID(String disk, String adapterID) throws InsulationConversionException,
        ActionFailedException;

    ActionResult changeVirtualSCSIPair(String disk, String newServerDisk, String newClientDisk)
        throws InsulationConversionException, ActionFailedException;

    ActionResult setVirtualTargetDeviceName(String disk, String name) throws InsulationConversionException,
        ActionFailedException;

    /**
     * The disk string here stands for the VirtualDisk of the typed setPairingName, not a Part.
     */
    ActionResult setPairingName(String disk, String name) throws InsulationConversionException, ActionFailedException;

}

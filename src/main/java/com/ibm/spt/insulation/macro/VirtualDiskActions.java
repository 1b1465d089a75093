/*
 * Declares typed virtual disk operations on a disk Part: assigning it to a permitted Partition,
 * with or without an explicit server and client VirtualDisk pair, and unassigning it. The disk can
 * also have its server and client SCSI virtual adapter IDs set, its SCSI pair replaced and its
 * virtual target device named. Only setPairingName acts on a VirtualDisk instead of a Part.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.VirtualDisk;

public interface VirtualDiskActions extends MacroActions {

    InquiryResult checkAssignDisk(Part disk, Partition permittedPartition) throws InquiryFailedException;

    ActionResult assignDisk(Part disk, Partition permittedPartition) throws ActionFailedException;

    ActionResult assignDisk(Part disk, Partition permittedPartition, VirtualDisk serverDisk, VirtualDisk clientDisk)
        throws ActionFailedException;

    ActionResult unassignDisk(Part disk) throws ActionFailedException;

    ActionResult setServerSCSIVirtualAdapterID(Part disk, Integer adapterID) throws ActionFailedException;

    ActionResult setClientSCSIVirtualAdapterID(Part disk, Integer adapterID) throws ActionFailedException;

    ActionResult changeVirtualSCSIPair(Part disk, VirtualDisk newServerDisk, VirtualDisk newClientDisk)
        throws ActionFailedException;

    ActionResult setVirtualTargetDeviceName(Part disk, String name) throws ActionFailedException;

    ActionResult setPairingName(VirtualDisk disk, String pairingName) throws ActionFailedException;

}

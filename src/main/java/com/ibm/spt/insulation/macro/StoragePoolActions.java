/*
 * Declares the typed operations on storage pools: creating one in a partition, deleting it,
 * assigning named storage from it to a partition, adding and removing disks and SAN volumes,
 * setting virtual SCSI adapter IDs and pairs, mirroring storage across two pools, renaming, and
 * making a pool a partition's default. Several actions have a check method of the same name, which
 * returns an InquiryResult and throws InquiryFailedException instead of ActionFailedException.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.StoragePool;
import com.ibm.spt.insulation.p5.VirtualDisk;

public interface StoragePoolActions extends MacroActions {

    ActionResult createStoragePool(String name, Partition linuxPartition ) throws ActionFailedException;

    InquiryResult checkDeleteStoragePool(StoragePool pool) throws InquiryFailedException;
    ActionResult deleteStoragePool( StoragePool pool ) throws ActionFailedException;

    /**
     * The short form takes only a name, a size and a partition, while the longer form also names
     * the server and client VirtualDisk pair to use.
     */
    ActionResult assignStorage(StoragePool pool, String name, Double storageSize, Partition iPartition) throws ActionFailedException;
    ActionResult assignStorage(StoragePool pool, String name, Double storageSize, Partition iPartition, VirtualDisk serverDisk, VirtualDisk clientDisk) throws ActionFailedException;

    InquiryResult checkUnassignStorage(StoragePool pool, String name) throws InquiryFailedException;
    ActionResult unassignStorage(StoragePool pool, String name) throws ActionFailedException;

    InquiryResult checkAddDisk(StoragePool pool, Part disk) throws InquiryFailedException;
    ActionResult addDisk(StoragePool pool, Part disk) throws ActionFailedException;
    /**
     * removeDisk has no check method, unlike addDisk, and removeSANVolume likewise has none.
     */
    ActionResult removeDisk(StoragePool pool, Part disk) throws ActionFailedException;

    InquiryResult checkAddSANVolume(StoragePool pool, SANVolume vol) throws InquiryFailedException;
    ActionResult addSANVolume(StoragePool pool, SANVolume vol) throws ActionFailedException;
    ActionResult removeSANVolume(StoragePool pool, SANVolume vol) throws ActionFailedException;

    /**
     * Assigned storage is addressed by its pool plus its name, not by an object of its own; portID
     * is the new ID for the server side or the client side.
     */
    ActionResult setServerSCSIVirtualAdapterID(StoragePool pool, String assignedStorageName, Integer portID) throws ActionFailedException;
    ActionResult setClientSCSIVirtualAdapterID(StoragePool pool, String assignedStorageName, Integer portID) throws ActionFailedException;

    ActionResult changeVirtualSCSIPair(StoragePool pool, String assignedStorageName, VirtualDisk newServer, VirtualDisk newClient) throws ActionFailedException;

    /**
     * The create forms take two pools and one name, while deleteMirroredStorage takes only one
     * pool and the storage name.
     */
    InquiryResult checkCreateMirroredStorage(StoragePool pool1, String name, StoragePool pool2) throws InquiryFailedException;
    ActionResult createMirroredStorage(StoragePool pool1, String name, StoragePool pool2) throws ActionFailedException;
    ActionResult createMirroredStorage(StoragePool pool1, String name, StoragePool pool2, VirtualDisk serverDisk, VirtualDisk clientDisk) throws ActionFailedException;
    ActionResult deleteMirroredStorage(StoragePool pool, String assignedStorageName) throws ActionFailedException;

    ActionResult setName(StoragePool pool,String newName) throws ActionFailedException;
    ActionResult setAssignedStorageName(StoragePool pool, String currentName, String newName) throws ActionFailedException;

    ActionResult setDefaultStoragePool(StoragePool storagePool, Partition partition) throws ActionFailedException;
}

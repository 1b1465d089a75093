/*
 * Mirrors StoragePoolActions method for method, with text in place of objects and numbers: pools,
 * partitions, disks and SAN volumes are given by name or description, and sizes and IDs are given
 * as strings. Every method adds InsulationConversionException for text that cannot be resolved,
 * next to the action or inquiry exception of its typed counterpart. The interface has package
 * access, so only types in this package can implement or refer to it.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationConversionException;

/**
 * StoragePoolPlayback specifies methods that accept playback-style inputs of primitive objects which are suitable for use as method
 * arguments for StoragePoolActions methods by invoking resolution functions.
 */
interface StoragePoolPlayback {

    /**
     * linuxPartitionName stands for the Partition argument of the typed form.
     */
    ActionResult createStoragePool(String name, String linuxPartitionName) throws InsulationConversionException, ActionFailedException;

    InquiryResult checkDeleteStoragePool(String poolName) throws InsulationConversionException, InquiryFailedException;
    ActionResult deleteStoragePool( String poolName ) throws InsulationConversionException, ActionFailedException;


    /**
     * storageSize arrives as text and corresponds to the Double size of the typed form;
     * partitionName stands for its partition.
     */
    ActionResult assignStorage(String poolName, String assignedStorageName, String storageSize, String partitionName) throws InsulationConversionException, ActionFailedException;
    /**
     * serverDisk and clientDisk are names standing for the VirtualDisk pair of the longer typed
     * form.
     */
    ActionResult assignStorage(String poolName, String assignedStorageName, String storageSize, String partitionName, String serverDisk, String clientDisk) throws InsulationConversionException, ActionFailedException;

    InquiryResult checkUnassignStorage(String poolName, String assignedStorageName) throws InsulationConversionException, InquiryFailedException;
    ActionResult unassignStorage(String poolName, String assignedStorageName) throws InsulationConversionException, ActionFailedException;

    InquiryResult checkAddDisk(String poolName, String diskName) throws InsulationConversionException, InquiryFailedException;
    ActionResult addDisk(String poolName, String diskName) throws InsulationConversionException, ActionFailedException;
    ActionResult removeDisk(String poolName, String diskName) throws InsulationConversionException, ActionFailedException;

    /**
     * sanDesc here and sanVol in removeSANVolume both stand for the SANVolume object of the typed
     * form.
     */
    InquiryResult checkAddSANVolume(String poolName, String sanDesc) throws InsulationConversionException, InquiryFailedException;
    ActionResult addSANVolume(String poolName, String sanDesc) throws InsulationConversionException, ActionFailedException;
    ActionResult removeSANVolume(String poolName, String sanVol) throws InsulationConversionException, ActionFailedException;

    /**
     * portID is text here, corresponding to the Integer adapter ID of the typed form.
     */
    ActionResult setServerSCSIVirtualAdapterID(String poolName, String assignedStorageName, String portID) throws InsulationConversionException, ActionFailedException;
    ActionResult setClientSCSIVirtualAdapterID(String poolName, String assignedStorageName, String portID) throws InsulationConversionException, ActionFailedException;

    ActionResult changeVirtualSCSIPair(String poolName, String assignedStorageName, String newServer, String newClient) throws InsulationConversionException, ActionFailedException;

    /**
     * poolName2 stands for the second pool, pool2, of the typed form.
     */
    InquiryResult checkCreateMirroredStorage(String poolName, String assignedStorageName, String poolName2) throws InsulationConversionException, InquiryFailedException;
    ActionResult createMirroredStorage(String poolName, String assignedStorageName, String poolName2) throws InsulationConversionException, ActionFailedException;
    ActionResult createMirroredStorage(String poolName, String assignedStorageName, String poolName2, String serverDisk, String clientDisk) throws InsulationConversionException, ActionFailedException;
    ActionResult deleteMirroredStorage(String poolName, String assignedStorageName) throws InsulationConversionException, ActionFailedException;

    ActionResult setName(String poolName, String newName) throws InsulationConversionException, ActionFailedException;
    ActionResult setAssignedStorageName(String poolName, String currentStorageName, String newStorageName) throws InsulationConversionException, ActionFailedException;

    /**
     * linuxPartName stands for the Partition passed to the typed setDefaultStoragePool.
     */
    ActionResult setDefaultStoragePool(String poolName, String linuxPartName) throws InsulationConversionException, ActionFailedException;

}

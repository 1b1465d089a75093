/*
 * Holds a named backing device's size in megabytes, its storage pool and an optional mirrored
 * partner device, all as plain settable fields. getServingVirtualDisk uses the pool's partition to
 * look up the virtual disk hosting this device.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

public class BackingDevice extends LPARConfigObject {
	private double sizeMB_m=0d;
	private StoragePool storagePool_m=null;
	private BackingDevice mirroredBackingDevice_m=null;
	
	
	
	/**
	 * Constructor
	 * @param name
	 * @param description
	 */
	public BackingDevice(String name, String description) {
		super(name, description);
	}
	public double getSizeMB() {
		return sizeMB_m;
	}
	public void setSizeMB(double sizeMB) {
		this.sizeMB_m = sizeMB;
	}
	public StoragePool getStoragePool() {
		return storagePool_m;
	}
	public void setStoragePool(StoragePool pool) {
		this.storagePool_m = pool;
	}
	public BackingDevice getMirroredBackingDevice() {
		return mirroredBackingDevice_m;
	}
	public void setMirroredBackingDevice(BackingDevice backingDevice) {
		this.mirroredBackingDevice_m = backingDevice;
	}
	
	public com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk getServingVirtualDisk() {
	    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk disk = null;
	    StoragePool pool = this.getStoragePool();
	    // A device with no pool passes a null partition to the lookup rather than failing here.
	    Partition  partition = ((pool!=null) ? pool.getPartition() : null);
	    disk = com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk.getHostingVirtualDisk(this, partition);
	    return disk;
	}
}

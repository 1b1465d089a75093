/*
 * Write-side view of BackingDevice: sets name, size in MB, storage pool and mirrored device.
 */
package com.ibm.spt.insulation.p5;

public interface BackingDeviceSetter extends BackingDevice {

	public void setName(String name);

	public void setSizeMB(Double size);

	public void setStoragePool(StoragePool pool);

	public void setMirroredBackingDevice(BackingDevice dev);

}

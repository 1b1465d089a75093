/*
 * Write side of a storage pool. Size is set outright or moved by a delta. Physical disks, SAN
 * volumes and backing devices can each be replaced as a whole list or edited one element at a
 * time.
 */
package com.ibm.spt.insulation.p5;

import java.util.List;

public interface StoragePoolSetter extends StoragePool
{
	public abstract void incrementSize(double size);
	
	public abstract void decrementSize(double size);
	
    public abstract void setName(String name);

    public abstract void setSizeMB(double sizeMB);

    public abstract void setPhysicalDisks(List<Part> physicalDisks);

    public abstract void addPhysicalDisk(Part physicalDisk);

    public abstract void removePhysicalDisk(Part physicalDisk);

    public abstract void setSanVolumes(List<SANVolume> sanVolumes);

    public abstract void addSanVolume(SANVolume sanVolume);

    public abstract void removeSanVolume(SANVolume sanVolume);

    public abstract void setBackingDevices(List<BackingDevice> backingDevices);

    public abstract void addBackingDevice(BackingDevice backingDevice);

    public abstract void removeBackingDevice(BackingDevice backingDevice);
}

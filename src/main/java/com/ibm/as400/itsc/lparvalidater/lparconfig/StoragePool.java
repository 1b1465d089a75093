/*
 * Holds one storage pool's owning partition, its size in MB, and three lists of backing storage:
 * physical disks, SAN volumes and backing devices. The array getters copy a list into a new array
 * and return null instead of an empty array when the list is empty. Disk removal matches by
 * equalsInSameSlot, while SAN volume and backing device removal use List.remove and therefore
 * equals. Backing devices can be looked up by name and list position together.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;
import java.util.Vector;

/**
 * The StoragePool class represents a storage pool on a partition in an LPAR configuration.
 *
 */
public class StoragePool
    extends LPARConfigObject
{
    
    private Partition           partition_m = null;
    private double              sizeMB_m = 0.0;
    /**
     * The lists start empty and are only cleared, never replaced, so the null checks in the
     * getters never fire.
     */
    private List<Disk>          physicalDiskList_m = new Vector<Disk>();
    private List<SANVolume>     sanVolumeList_m = new Vector<SANVolume>();
    private List<BackingDevice> backingDeviceList_m = new Vector<BackingDevice>();


    public StoragePool(String name,
                 String description)
    {
        super(name, description);
    }
    
    
    public Partition getPartition()
    {
        return partition_m;
    }
    

    public void setPartition(Partition partition)
    {
        partition_m = partition;
    }
    

    public double getSizeMB()
    {
        return sizeMB_m;
    }
    

    public void setSizeMB(double sizeMB)
    {
        sizeMB_m = sizeMB;
    }
    
        
    /**
     * Callers must handle null, which is returned when no disks have been added.
     */
    public Disk[] getPhysicalDiskArray() {
        Disk[] array = null;
        if (physicalDiskList_m!=null && physicalDiskList_m.size()>0) {
            array = new Disk[physicalDiskList_m.size()];
            for (int i=0; i<physicalDiskList_m.size(); i++) {
                array[i] = physicalDiskList_m.get(i);
            }
        }
        return array;
    }
    
    
    public void addPhysicalDisk(Disk disk)
    {
        physicalDiskList_m.add(disk);
    }
    
    
    /**
     * Only the first disk that equalsInSameSlot the given one is removed, even if others match.
     */
    public void removePhysicalDisk (Disk disk) {
        if (physicalDiskList_m==null || physicalDiskList_m.size()<=0) return;
        for (int i=0; i<physicalDiskList_m.size(); i++) {
            Disk currentDisk = physicalDiskList_m.get(i); 
            if (currentDisk.equalsInSameSlot(disk)) {
                physicalDiskList_m.remove(i);
                break;
            }
        }
    }
    
    
    public void removeAllPhysicalDisks() {
        physicalDiskList_m.clear();
    }
    
    
    public SANVolume[] getSANVolumeArray() 
    {
        SANVolume[] array = null;
        
        if (sanVolumeList_m!=null && sanVolumeList_m.size()>0) {
            array = new SANVolume[sanVolumeList_m.size()];
            for (int i=0; i<sanVolumeList_m.size(); i++) {
                array[i] = sanVolumeList_m.get(i);
            }
        }
        
        return array;
    }
    
    
    public void addSANVolume(SANVolume sanVolume) 
    {
        sanVolumeList_m.add(sanVolume);
    }
    
    
    public void removeSANVolume(SANVolume sanVolume) {
        // List.remove(Object) drops the first element that equals the argument; nothing happens
        // when none does.
        sanVolumeList_m.remove(sanVolume);
    }
    
    
    public void removeAllSANVolumes() {
        sanVolumeList_m.clear();
    }
    
    
    public BackingDevice[] getBackingDeviceArray() 
    {
        BackingDevice[] array = null;
        
        if (backingDeviceList_m!=null && backingDeviceList_m.size()>0) {
            array = new BackingDevice[backingDeviceList_m.size()];
            for (int i=0; i<backingDeviceList_m.size(); i++) {
                array[i] = backingDeviceList_m.get(i);
            }
        }
        
        return array;
    }
    
    
    public void addBackingDevice(BackingDevice backingDevice) 
    {
        backingDeviceList_m.add(backingDevice);
    }
  
    
    /**
     * List.add(int, E) shifts later devices up and throws IndexOutOfBoundsException when
     * beforeIndex is negative or greater than the size.
     */
    public void addBackingDevice(BackingDevice backingDevice, int beforeIndex) 
    {
        backingDeviceList_m.add(beforeIndex, backingDevice);
    }
    
    
    public void removeBackingDevice(BackingDevice backingDevice) {
        backingDeviceList_m.remove(backingDevice);
    }
    
    
    public void removeAllBackingDevices() {
        backingDeviceList_m.clear();
    }
    
  
    /**
     * @return The backing device matching the device name and device index specified,
     * null if no match.
     */
    public BackingDevice getBackingDevice(String deviceName, int deviceIndex)
    {
        BackingDevice match = null;
        
        if (backingDeviceList_m!=null) {
            // deviceIndex is a position in the list, not a count of same-named devices: a device
            // named "x" at position 2 matches only getBackingDevice("x", 2). The loop stops at the
            // first match.
            for (int i=0 ; match==null&&i<backingDeviceList_m.size(); i++) {
                BackingDevice element = backingDeviceList_m.get(i);
                if (element.getName().equals(deviceName)  &&  i == deviceIndex) {
                    match = element;
                }
            }
        } 
        
        return match;
    }
    
    
    /**
     * @return The number of backing devices for this storage pool.
     */
    public int getNumBackingDevices()
    {
        // Zero is returned for a pool with no backing devices.
        int n = 0;
        
        if (backingDeviceList_m!=null) {
            n = backingDeviceList_m.size();
        }
        
        return n;
    }
    
    
}

package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.AlternateRestartDevice;
import com.ibm.spt.insulation.p5.LoadSource;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualDiskSetter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A <b>VirtualDiskImpl</b> object represents a virtual disk (virtual SCSI) slot.
 * 
 * @see com.ibm.spt.insulation.p5.VirtualDisk
 * @see com.ibm.spt.insulation.p5.VirtualDiskSetter
 */
public class VirtualDiskImpl extends AbstractVirtualPeer implements VirtualDiskSetter {

    /**
      * Store the object associated with this virtual disk, if not null.
      */
    protected static final ListProperty HOSTED_STORAGE =
        generateListProperty(VirtualDiskImpl.class, "HOSTED_STORAGE", InsulationObject.class, false);
    
    /**
     * Store the virtual target device names assigned to storage items of this virtual disk.
     */
    protected static final ListProperty VIRTUAL_TARGET_DEVICE_NAMES =
        generateListProperty(VirtualDiskImpl.class, "VIRTUAL_TARGET_DEVICE_NAMES", String.class, false);

    /**
     * Store an arbitrary string used to discover and match up virtual host to virtual client 
     * devices on a paired system.
     */
    protected static final SingleProperty PAIRING_NAME =
        generateProperty(VirtualDiskImpl.class, "PAIRING_NAME", String.class, false);
    
    /**
     * Map from storage object to virtual target device name.
     * 
     * @see #getVirtualTargetDeviceName(InsulationObject)
     * @see #setVirtualTargetDeviceName(InsulationObject, String)
     */
    private Map<InsulationObject, String> storageTargetNameMap_m = null;

    /**
     * Internal use only, sentinel value used instead of null, assigned to 
     * {@link #storageTargetNameMap_m}. Assigning and testing against this value, and then
     * returning null, allows for indicating that no virtual target device name value has been
     * assigned. Test against this value using <code>==</code>, not <code>equals()</code>.
     */
    private static final String NULL_VIRTUAL_TARGET_DEVICE_NAME = "NullVirtualTargetDeviceName";
    
    /** Map entry for quick reference */
    private static final Property[] PROPS =
    {
        PARTITION,
        SLOT_ID,
        SERVER,
        PEER,
        NAME,
        HOSTED_STORAGE,
        VIRTUAL_TARGET_DEVICE_NAMES,
        PAIRING_NAME
    };

    /**
     * Create a VirtualDiskImpl object for the specified partition and slot.  A
     * corresponding peer object is not created.
     * 
     * @param partition the partition to which this slot belongs
     * @param slotID the index of this slot on the partition
     * @param server true if the vdisk is a server; otherwise, it is a client
     */
    public VirtualDiskImpl(Partition partition, int slotID, boolean server)
    {
        // Delegates with a null peer, so the new slot starts unconnected and no peer object is
        // built here.
        this(partition, slotID, server, null);
    }

    /**
     * Create a VirtualDiskImpl object for the specified partition and slot.
     * 
     * @param partition the partition to which this slot belongs
     * @param slotID the index of this slot on the partition
     * @param server true if the vdisk is a server; otherwise, it is a client
     * @param peer the other end of the virtual connection (see
     *            {@link VirtualDiskImpl#getPeer()}), or null if no peer
     * @see ILayerFactory#createVirtualDisk(Partition, int, boolean, VirtualDisk)
     */
    public VirtualDiskImpl(Partition partition, int slotID, boolean server, VirtualDisk peer)
    {
        // The leading constant is passed to the base constructor as it stands. Each slot class in
        // this package passes its own value: 1 here, 2 Ethernet, 3 reserved, 4 serial and 5 fibre.
        super(1, partition, slotID, PROPS, server, peer);
        
        // Set up default field values
        setName( server ? "Server SCSI" : "Client SCSI");
        // Hosted storage and pairing name start unset. The display name depends only on the server
        // flag.
        setHostedStorage(null);
        setPairingName(null);
    }
    
    /**
     * Create a disconnected copy of this virtual slot.
     * 
     * @see com.ibm.spt.insulation.p5.VirtualSlot#copy()
     */
    @Override
    protected VirtualDiskImpl newInstance()
    {
        // The copy is built through the factory rather than with new, and the cast assumes the
        // factory returns a VirtualDiskImpl. Only partition, slot ID, server flag and a null
        // peer reach the constructor.
        return (VirtualDiskImpl) ILayerFactory.createVirtualDisk(getPartition(), 
                                                                getSlotID().intValue(), 
                                                                isServer(), 
                                                                null);
    }
    

    /**
     * Get the string representation of this virtual disk
     * 
     * @return the string representation of this virtual disk
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append(super.toString()).append("[DISK;server=").append(getServerString()).append("]");
        return result.toString();
    }


    /**
     * Get the load source for the partition to which this device is connected.
     *
     * @see VirtualDisk#getLoadSource()
     */
    public LoadSource getLoadSource()
    {
        LoadSource result = null;
        
        VirtualDisk slot = this;
        // The load source belongs to the client side, so a server looks through its peer. A server
        // with no peer leaves slot null, and the method then returns null.
        if (isServer())
        {
            // Peer is the client device of interest
            slot = getPeer(); 
        }
    
        // Doing two checks here--the first checks integrity of data in this
        // model, the second checks that the load source list corresponds to
        // this device rather than some other virtual device of the same name.  
        // Both of these checks are meant to help maintain or recover integrity 
        // of our data model.
        if (slot != null)
        {
            Partition partition = slot.getPartition();
            if (partition != null)
            {
                LoadSource loadSource = partition.getLoadSource();
                // Reference equality on purpose: another slot object that merely looks the same
                // must not match.
                if (loadSource != null &&
                    loadSource.getVirtualSCSIConnection() == slot )
                {
                    result = loadSource;
                }
            }
        }
        
        return result;
    }

    /**
     * Get the alternate load source device, if any, or client virtual disk.
     * 
     * @see VirtualDisk#getAlternateRestartDevice()
     */
    public AlternateRestartDevice getAlternateRestartDevice()
    {
        AlternateRestartDevice result = null;
        
        VirtualDisk slot = this;
        // Same client-side rule as getLoadSource: a server with no peer yields null.
        if (isServer())
        {
            // Peer is the client device of interest
            slot = getPeer(); 
        }
    
        // Doing two checks here--the first checks integrity of data in this
        // model, the second checks that the load source list corresponds to
        // this device rather than some other virtual device of the same name.  
        // Both of these checks are meant to help maintain or recover integrity 
        // of our data model.
        if (slot != null)
        {
            Partition partition = slot.getPartition();
            if (partition != null)
            {
                AlternateRestartDevice alternateRestartDevice = partition.getAlternateRestartDevice();
                if (alternateRestartDevice != null &&
                    alternateRestartDevice.getVirtualSCSIConnection() == slot )
                {
                    result = alternateRestartDevice;
                }
            }
        }
        
        return result;
    }
    
    
    /**
     * Get the virtual target device name associated with a storage item.
     * 
     * <p>
     * This method will return the virtual target device name assigned to the specified storage item,
     * or <code>null</code> if no virtual target device name has been assigned.
     * </p>
     */
    public String getVirtualTargetDeviceName(InsulationObject insulationObject)
    {
        String retval = null;

        // A null argument, or a map never created because no name was ever set, both give null.
        if ( (insulationObject != null) && (storageTargetNameMap_m != null) )
        {
            retval = storageTargetNameMap_m.get(insulationObject);

            /*
             * If the in-memory virtual target device name associated with the storage item is a
             * sentinel value, return null to indicate that no virtual target device name is
             * associated with the specified storage item.
             */
            if (retval == NULL_VIRTUAL_TARGET_DEVICE_NAME)
            {
                // The sentinel and an explicit null assignment both read back as null, so callers
                // cannot tell them apart.
                retval = null;
            }
        }
        
        return retval;
    }

    /**
     * Assign a virtual target device name to be associated with a storage item.
     * 
     * Passing <code>null</code> for virtualTargetDeviceName removes any name previously
     * assigned to the specified storage item and marks it as having no name.
     * 
     */
    public void setVirtualTargetDeviceName(InsulationObject storage, String virtualTargetDeviceName)
    {
        if (storage != null)
        {
            if (storageTargetNameMap_m == null)
            {
                // The map is created lazily on the first call with non-null storage. A null
                // storage argument changes nothing at all.
                storageTargetNameMap_m = new HashMap<InsulationObject, String>();
            }
            
            // The old name must be read before the sentinel overwrites it, because afterwards the
            // getter reports null. Clearing twice therefore removes a name from the list only
            // once.
            if (virtualTargetDeviceName == null)
            {
                /*
                 * If this call is replacing an existing vd name (i.e. by assigning null or a sentinel value),
                 * we must ensure that the old value is removed from the set of pre-existing vd names. 
                 */
                String oldVDName = getVirtualTargetDeviceName(storage);
                // No list removal happens when the item had no name or was already cleared.
                if(oldVDName != null)
                {
                    removeVirtualTargetDeviceName(oldVDName);
                }

                // Store the sentinel in place of null
                storageTargetNameMap_m.put(storage, NULL_VIRTUAL_TARGET_DEVICE_NAME);
            }
            else
            {
                String oldVDName = getVirtualTargetDeviceName(storage);
                if(oldVDName != null)
                {
                    removeVirtualTargetDeviceName(oldVDName);
                }

                // The per-storage map and the name list are both updated, so
                // getVirtualTargetDeviceNames includes the name currently assigned through this method.
                storageTargetNameMap_m.put(storage, virtualTargetDeviceName);
                addVirtualTargetDeviceName(virtualTargetDeviceName);
            }
        }
    }
    

    @Override
    protected boolean checkRange(Property p, Object v)
    {
        // Every value is accepted for every property of this slot.
        return true;
    } // checkRange()

    /**
     * Get the storage object or objects that is/are associated with this vdisk.
     * @return the list of storage objects associated with this vdisk
     * @see com.ibm.spt.insulation.p5.VirtualDisk#getHostedStorage()
     */
    public List<InsulationObject> getHostedStorage()
    {
        return getValues(HOSTED_STORAGE);
    } // getHostedStorage()


    /**
     * Set the storage object that is associated with this vdisk.
     * 
     * @see VirtualDisk#setHostedStorage(List)
     */
    public void setHostedStorage(List<InsulationObject> storage)
    {
        setValues(HOSTED_STORAGE, storage);
    }


    /**
     * Add this storage object to the list for this vdisk.
     * 
     * @see com.ibm.spt.insulation.p5.VirtualDisk#addHostedStorage(com.ibm.spt.insulation.InsulationObject)
     */
    public void addHostedStorage(InsulationObject storage)
    {
        addValue(HOSTED_STORAGE, storage);
    } // addHostedStorage()


    /**
     * Remove this storage item from the item's list.
     * 
     * @see com.ibm.spt.insulation.p5.VirtualDisk#removeHostedStorage(com.ibm.spt.insulation.InsulationObject)
     */
    public void removeHostedStorage(InsulationObject storage)
    {
        removeValue(HOSTED_STORAGE, storage);
    } // removeHostedStorage()


    /**
     * Get a list of the virtual target device names associated with this vdisk
     * 
     * @return a List of Strings of the virtual target device names
     */
    public List<String> getVirtualTargetDeviceNames()
    {
        return getValues(VIRTUAL_TARGET_DEVICE_NAMES);        
    }
    
    /**
     * @param vtdNames List of virtual target device names to set
     */
    public void setVirtualTargetDeviceNames(List<String> vtdNames)
    {
        // This replaces the list directly and leaves storageTargetNameMap_m untouched, so the two
        // can disagree after this call.
        setValues(VIRTUAL_TARGET_DEVICE_NAMES, vtdNames);
    } // setVirtualTargetDeviceNames()


    /**
     * add a virtual target device name to the list of names for this vdisk
     * 
     * @param vdName the name to add to the list
     */ 
    private void addVirtualTargetDeviceName(String vdName)
    {
        addValue(VIRTUAL_TARGET_DEVICE_NAMES, vdName);
    }

    /**
     * removes a virtual target device name from the list of names for this vdisk
     * 
     * @param vdName the name to remove from the list
     */
    private void removeVirtualTargetDeviceName(String vdName)
    {
        removeValue(VIRTUAL_TARGET_DEVICE_NAMES, vdName);
    }
    
    
    /**
     * Get the pairing name.
     * 
     * @see VirtualDisk#getPairingName()
     */
    public String getPairingName()
    {
        return getValueAsString(PAIRING_NAME);
    }
    
    /**
     * Set the pairing name.
     * 
     * @param pairingName the pairing name to set
     */
    public void setPairingName(String pairingName)
    {
        setValue(PAIRING_NAME, pairingName);
    }    


    /**
     * Get the peer information for this slot, if any.
     *
     * @return the peer slot if defined, or null if none
     * @see com.ibm.spt.insulation.p5.impl.AbstractVirtualPeer#getPeer()
     */
    public VirtualDisk getPeer()
    {
        // Narrows the return type to VirtualDisk. The cast fails if PEER holds any other type.
        return (VirtualDisk) getValue(PEER);
    } // getPeer()

} // class VirtualDiskImpl

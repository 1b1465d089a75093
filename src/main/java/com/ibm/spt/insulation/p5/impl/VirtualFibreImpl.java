package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.AlternateRestartDevice;
import com.ibm.spt.insulation.p5.LoadSource;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.VirtualFibre;
import com.ibm.spt.insulation.p5.VirtualFibreSetter;

import java.util.List;

/**
 * A <code>VirtualFibreImpl</code> object represents a virtual fibre channel
 * (virtual NPIV) slot.
 * 
 * @see com.ibm.spt.insulation.p5.VirtualFibre
 * @see com.ibm.spt.insulation.p5.VirtualFibreSetter
 */
public class VirtualFibreImpl extends AbstractVirtualPeer implements VirtualFibreSetter
{
    /**
     * Store an arbitrary string used to discover and match up virtual host to virtual client
     * devices on a paired system.
     */
    protected static final SingleProperty PAIRING_NAME =
        generateProperty(VirtualFibreImpl.class, "PAIRING_NAME", String.class, false);

    protected static final ListProperty WWPN =
        generateListProperty(VirtualFibreImpl.class, "WWPN", String.class, true);
    
    /** Map entry for quick reference */
    private static final Property[] PROPS =
    {
        PARTITION,  // 0
        SLOT_ID,    // 1
        SERVER,     // 2
        PEER,       // 3
        NAME,       // 4
        PAIRING_NAME, // 5
        WWPN          // 6
    };

    /**
     * Create a VirtualFibreImpl object for the specified partition and slot.  A
     * corresponding peer object is not created.
     * 
     * @param partition the partition to which this slot belongs
     * @param slotID the index of this slot on the partition
     * @param server true if the vfc is a server; otherwise, it is a client
     */
    public VirtualFibreImpl(Partition partition, int slotID, boolean server)
    {
        this(partition, slotID, server, null);
    }

    /**
     * Create a VirtualFibreImpl object for the specified partition and slot.
     * 
     * @param partition the partition to which this slot belongs
     * @param slotID the index of this slot on the partition
     * @param server true if the vfc is a server; otherwise, it is a client
     * @param peer the other end of the virtual connection (see
     *            {@link VirtualFibreImpl#getPeer()}), or null if no peer
     */
    public VirtualFibreImpl(Partition partition, int slotID, boolean server, VirtualFibre peer)
    {
        // A peer-capable slot like the disk, with its own base-constructor constant of 5.
        super(5, partition, slotID, PROPS, server, peer);
        
        // Set up default field values
        setName(server ? "Server Fibre" : "Client Fibre");
        setPairingName(null);
        // WWPNs start unset through setInternal, like the other WWPN mutators below.
        setWWPNs(null);
    }
    
    /**
     * Create a disconnected copy of this virtual slot.
     * 
     * @see com.ibm.spt.insulation.p5.VirtualSlot#copy()
     */
    @Override
    protected VirtualFibreImpl newInstance()
    {
        // Built directly with new and an int slot ID, carrying only partition, slot ID, server
        // flag and a null peer.
        return new VirtualFibreImpl(getPartition(),
                                    getSlotIDAsInt(),
                                    isServer(),
                                    null);
    }
    

    /**
     * Get the string representation of this virtual fibre adapter.
     * 
     * @return the string representation of this virtual fibre adapter.
     */
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append(super.toString()).append("[FIBRE;server=").append(getServerString()).append("]");
        return result.toString();
    }


    /**
     * Get the load source for the partition to which this device is connected.
     *
     * @see VirtualFibre#getLoadSource()
     */
    public LoadSource getLoadSource()
    {
        LoadSource result = null;
        
        VirtualFibre slot = this;
        // The load source belongs to the client side, so a server looks through its peer. A server
        // with no peer yields null.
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
                // The fibre connection is compared, not the virtual SCSI connection, and by
                // reference equality.
                if (loadSource != null &&
                    loadSource.getVirtualFibreConnection() == slot )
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
     * @see VirtualFibre#getAlternateRestartDevice()
     */
    public AlternateRestartDevice getAlternateRestartDevice()
    {
        AlternateRestartDevice result = null;
        
        VirtualFibre slot = this;
        // Same client-side rule as getLoadSource.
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
                    alternateRestartDevice.getVirtualFibreConnection() == slot )
                {
                    result = alternateRestartDevice;
                }
            }
        }

        return result;
    }
    

    /**
     * Check if a property can take a specific value.  All values are
     * accepted here.
     *
     * @param p the property whose valid is being checked
     * @param v the value being checked
     *
     * @return true if the specific value is legal for this property
     */
    @Override
    protected boolean checkRange(Property p, Object v)
    {
        // Every value is accepted for every property of this slot.
        return true;
    }


    /**
     * Get the pairing name.
     * 
     * @see VirtualFibre#getPairingName()
     */
    public final String getPairingName()
    {
        return getValueAsString(PAIRING_NAME);
    }
    
    /**
     * Set the pairing name.
     * 
     * @param pairingName the pairing name to set
     */
    public final void setPairingName(String pairingName)
    {
        setValue(PAIRING_NAME, pairingName);
    }


    /**
     * Return the WWPN of this virtual FC when connected.
     * 
     * @return the WWPNs
     * 
     * @see com.ibm.spt.insulation.p5.VirtualFibre#getWWPNs()
     */
    public final List<String> getWWPNs()
    {
        return getValues(WWPN);
    } // getWWPNs()


    /**
     * Set the WWPN of this virtual FC.
     * 
     * @param WWPN the WWPN to set
     * 
     * @see com.ibm.spt.insulation.p5.VirtualFibre#setWWPNs(List)
     */
    public final void setWWPNs(List<String> WWPN)
    {
        // The parameter WWPN shadows the static property, so "this.WWPN" is needed to reach the
        // property and not the list argument.
        setInternal(this.WWPN, WWPN);
    } // setWWPNs()

    
    /**
     * Add a WWPN to the list for this object.
     *
     * @see com.ibm.spt.insulation.p5.VirtualFibre#addWWPN(String)
     */
    public final void addWWPN(String a_WWPN)
    {
        // "this." selects the static WWPN property rather than a local name.
        addInternal(this.WWPN, a_WWPN);
    } // addWWPN()


    /**
     * Remove a WWPN from the list for this object.
     *
     * @see com.ibm.spt.insulation.p5.VirtualFibre#removeWWPN(String)
     */
    public final void removeWWPN(String a_WWPN)
    {
        removeInternal(this.WWPN, a_WWPN);
    } // removeWWPN()

    
	/**
     * Get the peer information for this slot, if any.
     *
     * @return the peer slot if defined, or null if none
     * @see com.ibm.spt.insulation.p5.impl.AbstractVirtualPeer#getPeer()
     */
    public VirtualFibre getPeer()
    {
        // Narrows the return type to VirtualFibre. The cast fails if PEER holds any other type.
        return (VirtualFibre) getValue(PEER);
    } // getPeer()

} // class VirtualFibreImpl

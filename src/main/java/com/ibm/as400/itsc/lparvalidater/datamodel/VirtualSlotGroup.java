package com.ibm.as400.itsc.lparvalidater.datamodel;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObjectAttributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

/**
 * <code>VirtualSlotGroup</code> actually organizes all types of virtual I/O
 * slots.
 * The collection is sorted by slot id.
 */
public class VirtualSlotGroup extends LPARConfigObject
{
    /**
     * Keyed by slot ID. The TreeMap keeps iteration in ascending ID order, and every typed list
     * below inherits that order.
     */
    private final SortedMap<Integer, VirtualSlot> slotgroup = new TreeMap<Integer, VirtualSlot>();


    VirtualSlotGroup()
    {
        // Note: This construct is used for attribute instantiation
    }


    /**
     * Fills this group with copies of orig's slots under the same IDs. Entries already here are
     * kept unless orig uses the same ID.
     */
    public void initVirtualSlotGroup(VirtualSlotGroup orig)
    {
       name = orig.getName();
       description = orig.getDescription();
       super.initValidatersByType();
       Integer theID;
       VirtualSlot theGhostSlot, theSlot;      
             
       for (Iterator<Integer> iSlot = orig.slotgroup.keySet().iterator(); iSlot.hasNext(); )
       {
          theID     = iSlot.next();
          theSlot   = orig.slotgroup.get(theID);
          
          // Null entries in orig are skipped rather than copied.
          if (theSlot != null)
          {
             theGhostSlot = theSlot.copy();
             slotgroup.put(theID, theGhostSlot);
             // The copy is put under the same key its ID holds, so attaching the group causes no
             // re-keying.
             theGhostSlot.setSlotGroup(this);
          }   
       }
    }


    VirtualSlotGroup(String name, String desc)
    {
        super(name, desc);
    }


    /**
     * Add all virtual slots, maintaining the slot number. Note: If you FORCE
     * an ID that is already in use, the other slot will be dropped unceremoniously.
     * @param device VirtualSlot
     * @param number slot id
     */
    public void addVirtualDevice(VirtualSlot device, int number)
    {
        // Removing dupes is done as a part of this call
        device.setVirtualSlotID(number);
        // The ID is set before the slot is added. If the device is already in this group it is
        // re-keyed first, and then any other slot holding that number is replaced.
        addVirtualDevice(device);
    }


    /**
     * @return int (slot number) the number of slots if ids 0..n-1 are all in use, otherwise the smallest unused number
     */
    private int nextAvailableSlotID()
    {
        // Keys are sorted and unique, so when the largest key equals size - 1 every ID 0..n-1 is
        // in use. For IDs {0,1,2} this returns 3.
        if (slotgroup.size() > 0)
        {
            // If we are at N, then n-1 should be set
            if (slotgroup.get( slotgroup.lastKey() ).getVirtualSlotID() == slotgroup.size()-1)
              return slotgroup.size();
            else // 1st slot id not in use on list from 0..n
            {
               // The first position whose ID differs from its index is the gap. For IDs {0,2,5},
               // index 1 holds 2, so this returns 1.
               int cnt = 0;
               for (Iterator<Integer> i = slotgroup.keySet().iterator(); i.hasNext(); cnt++)
               {
                  Object k = i.next();
                  Object v = slotgroup.get(k);
                  if ( ((VirtualSlot)v).getVirtualSlotID() != cnt ) 
                      return cnt;
               }
               return slotgroup.size();
            }
        }
        else
            return 0;
    }


    /**
     * Add a VirtualSlot to a slotgroup, maintaining the slot id. If there is no id, then generate one.
     * Note that if a slot of the same id from existance will be ejected from the list.
     * @param device VirtualSlot Not null
     */
    public synchronized void addVirtualDevice(VirtualSlot device)
    {
        // The group is attached first, so the ID assignment below and any later ID change are
        // re-keyed through this group.
        device.setSlotGroup(this);

        // Negative IDs get the smallest unused one. Non-negative IDs are kept as given, and an
        // existing slot with the same ID is dropped by the put.
        if (device.getVirtualSlotID() < 0)
            device.setVirtualSlotID(nextAvailableSlotID()); 

        slotgroup.put(new Integer(device.getVirtualSlotID()), device);
    }


    /**
     * Moves a device to a new id if it is held in this group.
     * @param device VirtualSlot
     * @param newID
     */

    void updateVirtualSlotID(VirtualSlot device, int newID)
    {
        int origID = device.getVirtualSlotID();

        if (newID == origID)
            return;

        // Re-keys only when this device is stored under the old ID. Otherwise only the caller
        // updates the field.
        if (slotgroup.get(new Integer(origID)) == device && slotgroup.remove(new Integer(origID)) != null)
        {
            // This calls back into VirtualSlot.setVirtualSlotID. The old key is already gone, so
            // that call only sets the field and does not loop.
            device.setVirtualSlotID(newID);
            slotgroup.put(newID, device);
        }
    }


    /**
     * Returns the slot at the given row in slot id order, or the last slot if the row is past the end.
     */
    public VirtualSlot getSlotAtRow(int rowNumber)
    {
        int count = 0;
        VirtualSlot slotAtRow = null;

        // Rows count from 0 in ID order, so row 1 of IDs {0,4,7} is slot 4. A row past the end
        // returns the last slot. An empty group or a negative row returns null.
        for (Iterator<VirtualSlot> i = slotgroup.values().iterator(); i.hasNext() && count <= rowNumber; count++)
        {
            slotAtRow = i.next();
        }

        return slotAtRow;
    }


    /**
     * @return Collection containing all slots, sorted by slot id
     */
    public Collection<VirtualSlot> getAllSlots()
    {
        // This is the map's live view, not a copy, so changes to the group show through it.
        return slotgroup.values();
    }


    /**
     * Return the virtual slot based on the ID.
     * @param id
     * @return null if not found, VirtualSlot object if found the matched ID
     */
    public VirtualSlot getDevice(int id)
    {
        // Returns null when no slot holds the ID.
        return slotgroup.get(id);
    }


    public void removeVirtualDevice(VirtualSlot device)
    {
        // Removes whatever slot is stored under this device's current ID.
        removeVirtualDevice(device.getVirtualSlotID());
    }


    public void removeVirtualDevice(int id)
    {
        slotgroup.remove(new Integer(id));
    }


    /**
     * @return SORTED list of all the virtual I/O Ethernet slot objects
     * @see VirtualEthernet
     */
    public List<VirtualSlot> subListEthernet()
    {
        List<VirtualSlot> sl = new ArrayList<VirtualSlot>();

        for (Iterator<VirtualSlot> i = slotgroup.values().iterator(); i.hasNext();)
        {
            VirtualSlot vs = i.next();
            if (vs instanceof VirtualEthernet)
                sl.add(vs);
        }

        return sl;
    }


    /**
     * @return SORTED array of all the virtual I/O client Disk slot objects
     * @see VirtualDisk
     */
    public VirtualDisk[] getClientDisk()
    {
        List<VirtualDisk> sl = new ArrayList<VirtualDisk>();

        for (Iterator<VirtualSlot> i = slotgroup.values().iterator(); i.hasNext();)
        {
            VirtualSlot vs = i.next();
            if (vs instanceof VirtualDisk)
                if (((VirtualDisk) vs).isClient()) sl.add((VirtualDisk) vs);
        }

        return sl.toArray(new VirtualDisk[sl.size()]);
    }


    /**
     * @return SORTED array of all the virtual I/O server Disk slot objects
     * @see VirtualDisk
     */
    public VirtualDisk[] getServerDisk()
    {
        List<VirtualDisk> sl = new ArrayList<VirtualDisk>();

        for (Iterator<VirtualSlot> i = slotgroup.values().iterator(); i.hasNext();)
        {
            VirtualSlot vs = i.next();
            if (vs instanceof VirtualDisk)
                if (((VirtualDisk) vs).isServer()) sl.add((VirtualDisk) vs);
        }

        return sl.toArray(new VirtualDisk[sl.size()]);
    }


    /**
     * @return SORTED array of all the virtual I/O client Fibre slot objects
     * @see VirtualFibre
     */
    public VirtualFibre[] getClientFibre()
    {
        List<VirtualFibre> sl = new ArrayList<VirtualFibre>();

        for (Iterator<VirtualSlot> i = slotgroup.values().iterator(); i.hasNext();)
        {
            VirtualSlot vs = i.next();
            if (vs instanceof VirtualFibre)
                if (((VirtualFibre) vs).isClient()) sl.add((VirtualFibre) vs);
        }

        return sl.toArray(new VirtualFibre[sl.size()]);
    }


    /**
     * @return SORTED array of all the virtual I/O server Fibre slot objects
     * @see VirtualFibre
     */
    public VirtualFibre[] getServerFibre()
    {
        List<VirtualFibre> sl = new ArrayList<VirtualFibre>();

        for (Iterator<VirtualSlot> i = slotgroup.values().iterator(); i.hasNext();)
        {
            VirtualSlot vs = i.next();
            if (vs instanceof VirtualFibre)
                if (((VirtualFibre) vs).isServer()) sl.add((VirtualFibre) vs);
        }

        return sl.toArray(new VirtualFibre[sl.size()]);
    }


    /**
     * @return SORTED array of all the virtual I/O client Serial slot objects
     * @see VirtualSerial
     */
    public VirtualSerial[] getClientSerial()
    {
        List<VirtualSerial> sl = new ArrayList<VirtualSerial>();

        for (Iterator<VirtualSlot> i = slotgroup.values().iterator(); i.hasNext();)
        {
            VirtualSlot vs = i.next();
            if (vs instanceof VirtualSerial)
                if (((VirtualSerial) vs).isClient()) sl.add((VirtualSerial) vs);
        }

        return sl.toArray(new VirtualSerial[sl.size()]);
    }


    /**
     * @return SORTED array of all the virtual I/O server Serial slot objects
     * @see VirtualSerial
     */
    public VirtualSerial[] getServerSerial()
    {
        List<VirtualSerial> sl = new ArrayList<VirtualSerial>();

        for (Iterator<VirtualSlot> i = slotgroup.values().iterator(); i.hasNext();)
        {
            VirtualSlot vs = i.next();
            if (vs instanceof VirtualSerial)
                if (((VirtualSerial) vs).isServer()) sl.add((VirtualSerial) vs);
        }

        return sl.toArray(new VirtualSerial[sl.size()]);
    }


    /**
     * @return SORTED array of all the virtual I/O Ethernet slot objects
     * @see VirtualEthernet
     */
    public VirtualEthernet[] getEthernet()
    {
        List<VirtualEthernet> sl = new ArrayList<VirtualEthernet>();

        for (Iterator<VirtualSlot> i = slotgroup.values().iterator(); i.hasNext();)
        {
            VirtualSlot vs = i.next();
            if (vs instanceof VirtualEthernet)
                sl.add((VirtualEthernet) vs);
        }

        return sl.toArray(new VirtualEthernet[sl.size()]);
    }


    /**
     * @return SORTED list of all the virtual I/O Disk slot objects
     * @see VirtualDisk
     */
    public List<VirtualSlot> subListDisk()
    {
        List<VirtualSlot> sl = new ArrayList<VirtualSlot>();

        for (Iterator<VirtualSlot> i = slotgroup.values().iterator(); i.hasNext();)
        {
            VirtualSlot vs = i.next();
            if (vs instanceof VirtualDisk)
                sl.add(vs);
        }

        return sl;
    }


    /**
     * @return SORTED list of all the virtual I/O Serial slot objects
     * @see VirtualSerial
     */
    public List<VirtualSlot> subListSerial()
    {
        List<VirtualSlot> sl = new ArrayList<VirtualSlot>();

        for (Iterator<VirtualSlot> i = slotgroup.values().iterator(); i.hasNext();)
        {
            VirtualSlot vs = i.next();
            if (vs instanceof VirtualSerial)
                sl.add(vs);
        }

        return sl;
    }


    /**
     * @return the count of ethernet slots
     */
    public int getNumberEthernet()
    {
        int total = 0;

        for (Iterator<VirtualSlot> i = slotgroup.values().iterator(); i.hasNext();)
        {
            Object to = i.next();
            if (to instanceof VirtualEthernet)
                total++;
        }

        return total;
    }


    public int getNumberSerial()
    {
        int total = 0;

        for (Iterator<VirtualSlot> i = slotgroup.values().iterator(); i.hasNext();)
        {
            Object to = i.next();
            if (to instanceof VirtualSerial)
                total++;
        }

        return total;
    }


    /**
     * @return the total number of virtual devices of any type
     */
    public int getNumberDevices()
    {
        return slotgroup.size();
    }


    // LPARConfigObject METHODS --------------------------------------------------

    public LPARConfigObjectAttributes getAttributes()
    {
        return super.getAttributes();
    }


    public Vector<Object> getChildren()
    {
        // The slots are appended after the children supplied by the superclass, in ID order.
        Vector<Object> children = super.getChildren();

        children.addAll(slotgroup.values());
        
        return children;
    }


    public boolean hasChildren()
    {
        // Reports children even when the group holds no slots.
        return true;
    }


    public void setAttributes(LPARConfigObjectAttributes attribs)
    {
        super.setAttributes(attribs);
    }
}

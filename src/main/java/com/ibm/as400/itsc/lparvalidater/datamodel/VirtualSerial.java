package com.ibm.as400.itsc.lparvalidater.datamodel;

import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObjectAttributes;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Recorder;

import java.util.Vector;

/**
 * A virtual serial slot of type CLIENT or SERVER. It can be linked to one peer slot on another
 * partition, stored as that partition's index plus the peer's virtual slot number.
 */
public class VirtualSerial extends VirtualSlot
{
    public static final int CLIENT = 0;
    public static final int SERVER = 1;

    /**
     * The no-argument constructor leaves this at SERVER until setAttributes supplies a stored
     * type.
     */
    private int serialType = SERVER;
    /**
     * Index (in the LPAR) of the partition holding the peer slot, or -1 if there is no peer.
     */
    private int peerPartitionIndex = -1;
    /**
     * Virtual slot number of the peer slot on the partition with index peerPartitionIndex, or -1 if there
     * is no peer.
     */
    private int peerPartitionVirtualSlot = -1;


    // CONSTRUCTORS ---------------------------------------

    VirtualSerial()
    {
    // Note: This construct is used for attribute instantiation
    }


    VirtualSerial(int serialType)
    {
        this.serialType = serialType;
    }


    // ABSTRACT METHODS IMPLEMENTATION ---------------------------------------

    protected VirtualSlot copy()
    {
        // The copy is built from the attribute map, so it carries the slot ID, type and peer
        // fields but no slot group. The caller attaches it to a group afterwards.
        VirtualSerial ghost = new VirtualSerial();
        ghost.setAttributes(getAttributes());
        return ghost;
    }


    public String getName()
    {
        // Any type value other than SERVER is shown as a client.
        return getType() == SERVER ? "Server Serial" : "Client Serial";
    }


    // OVERRIDDEN METHODS ---------------------------------------

    public String getGUIValue(LPARConfig lc)
    {
        // For slots 0 and 1 the peer fields are ignored entirely.
        if (getVirtualSlotID() > 1) // Virtual IO slots 0 and 1 are console ports
        {
            // The peer is tested by slot number here, while hasPeer() tests the partition index.
            if (peerPartitionVirtualSlot == -1)
                return "None";
            else
            {
                Partition p = lc.getPartition(peerPartitionIndex);
                // This "description --> Slot n" form matches the generateMappings entries, and
                // setGUIValue parses it back.
                return p.getDescription() + " --> Slot " + peerPartitionVirtualSlot;
            }
        }
        else
            return "Console port";
    }


    /**
     * Lists the serial slots on the other partitions that the given serial slot can be mapped to.
     * @return String[] entries in the form "Partition --> Slot ID"
     */
    public static String[] generateMappings(LPARConfig lc, Partition partition, VirtualSerial serialSlot)
    {
        // Collect the serial slots of the opposite type on every other partition
        Vector vSlotDrop = new Vector();
        // Partitions are compared by reference, so only the given partition object itself is
        // skipped.
        int numParts = lc.getNumPartitions();
        for (int p = 0; p < numParts; p++)
        {
            Partition p2 = lc.getPartition(p);
            if (p2 != partition)
            {
                VirtualSlotGroup vsg = p2.getVirtualSlotGroup();
                if (vsg !=null)
                {
                    for (VirtualSlot slot : vsg.getAllSlots())
                    {
                        if (slot == null)
                           continue;
                        
                        if (slot instanceof VirtualSerial)
                        {
                            VirtualSerial vsSrc = (VirtualSerial) slot;

                            // A client can be offered only server slot 0, and only on partitions
                            // that are not iSeries. A server can be offered any client slot. Pairs
                            // of the same type are never offered.
                            if ((vsSrc.getType() == SERVER) && (serialSlot.getType() == CLIENT))
                            {
                               if (!p2.isiSeries())
                               {
                                  if (vsSrc.getVirtualSlotID() == 0)
                                     vSlotDrop.addElement(p2.getDescription()+
                                                          " --> Slot "+
                                                          vsSrc.getVirtualSlotID()); 
                               }
                            }
                            else if ((vsSrc.getType() == CLIENT) &&
                                     (serialSlot.getType() == SERVER))
                            {
                               vSlotDrop.addElement(p2.getDescription()+
                                                    " --> Slot "+
                                                    vsSrc.getVirtualSlotID());
                            }
                        } // end if VirtualSerial
                    } // end of for slot
                }// if vsg != null
            } // if p2 != partition
        } // end of for each partition

        // Returns an empty array when no other partition has a matching slot.
        String[] vSlotDropArray = new String[vSlotDrop.size()];

        for (int i = 0; i < vSlotDrop.size(); i++)
        {
            vSlotDropArray[i] = (String) vSlotDrop.elementAt(i);
        }

        return vSlotDropArray;
    }


    /**
     * newValue must be "None" or an entry in the generateMappings format. Changes go through the
     * recorder's config rather than directly into this object's peer fields.
     */
    public void setGUIValue(String newValue, LPARConfig lc, Partition partition) throws ConfigException
    {
        // Get the recorder
        Recorder recorder = LPARValidater.LVT.getRecorder();

        if (!newValue.equals("None"))
        {
        	
            // Any existing link is cleared before the new one is made, so the old peer is not left
            // pointing at this slot.
            if (peerPartitionVirtualSlot > -1)
            {
                // then we remove the existing connection
                Partition peerPartition = lc.getPartition(peerPartitionIndex);
                VirtualSerial peerVs = (VirtualSerial) peerPartition.getVirtualSlotGroup().getDevice(
                        peerPartitionVirtualSlot);

                // Here we'll record and execute the change into the loaded conf
                recorder.getProvider().getConfig().clearVirtualSerialMapping(
                        lc.getPartitionNum(peerPartition) ,
                        peerVs.getVirtualSlotID());
            }  
            
            // "LPAR2 --> Slot 5" has its arrow at index 6. Cutting at 6 - 1 = 5 gives "LPAR2",
            // which drops the space before the arrow. Because lastIndexOf is used, a description
            // that itself contains "-->" still parses.
            String originalDescription = newValue.substring(0, newValue.lastIndexOf("-->") - 1);
            // The text after the last space must be an integer, otherwise a NumberFormatException
            // is thrown. For "... --> Slot 5" this gives 5.
            peerPartitionVirtualSlot = Integer.parseInt(newValue.substring(newValue.lastIndexOf(" ") + 1));

            // Now we need to scan through and find the partition
            for (int i = 0; i < lc.getNumPartitions(); i++)
            {
                Partition p = lc.getPartition(i);

                // Partitions are matched by description, so the first partition with an equal
                // description is taken.
                if (p.getDescription().equals(originalDescription))
                {
                   // We found our peer partition, get the slot it talks to
                   peerPartitionIndex = i;
                   // The peer slot is looked up by the parsed slot number on the matched
                   // partition.
                   VirtualSerial peerSlotFromList =
                                 (VirtualSerial) p.getVirtualSlotGroup().getDevice(
                                 peerPartitionVirtualSlot);
                   for (int p2 = 0; p2 < lc.getNumPartitions(); p2++)
                   {
                       Partition origPart = lc.getPartition(p2);

                       // Finds this slot's own partition by description. Its loop index p2 is the
                       // partition number recorded for this side.
                       if (origPart.getDescription().equals(partition.getDescription()))
                       {
                           // If the chosen peer is already linked to some slot other than this
                           // one, that other link is cleared first. This leaves the peer linked
                           // only to this slot.
                           if ( peerSlotFromList.peerPartitionVirtualSlot > -1
                                &&
                                ( (peerSlotFromList.peerPartitionIndex != p2) ||
                                  (peerSlotFromList.peerPartitionVirtualSlot != getVirtualSlotID())
                                )
                              )
                           {
                             // Break the connection if it is set in another spot, we could be chained somewhere else
                             Partition oldPeerP = lc.getPartition(peerSlotFromList.peerPartitionIndex);
                             VirtualSerial oldPeerS =
                                           (VirtualSerial) oldPeerP.getVirtualSlotGroup().getDevice(
                                                                    peerSlotFromList.peerPartitionVirtualSlot);
                             recorder.getProvider().getConfig().clearVirtualSerialMapping(
                                    lc.getPartitionNum(oldPeerP),
                                    oldPeerS.getVirtualSlotID() );
                           }

                           // Records the link between the peer slot and this slot.
                           recorder.getProvider().getConfig().changeVirtualSerialMapping(
                                                         lc.getPartitionNum(p),
                                                         peerSlotFromList.getVirtualSlotID(),
                                                         p2,
                                                         getVirtualSlotID() );
                           break;

                       } // if the partition matches
                   } // for all the partitions p2
                   // Only the first partition whose description matches is used.
                   break;

                } // if the partition matches
            } // for all the paritions
        } // if not none
        else
        { // if it is none, then we want to remove the slot mapping
            // For "None", the peer's link is cleared first, and then this slot's link.
            if (peerPartitionVirtualSlot > -1)
            {
                Partition peerPartition = lc.getPartition(peerPartitionIndex);
                VirtualSerial peerVs = (VirtualSerial) peerPartition.getVirtualSlotGroup().getDevice(
                        peerPartitionVirtualSlot);

                recorder.getProvider().getConfig().clearVirtualSerialMapping(
                		lc.getPartitionNum(peerPartition),
                		peerVs.getVirtualSlotID());
            }
            
            // clear ours
            recorder.getProvider().getConfig().clearVirtualSerialMapping(
            		lc.getPartitionNum(partition),
            		getVirtualSlotID());
        }
    }


    // ACCESSOR METHODS ---------------------------------------

    public int getType()
    {
        return serialType;
    }


    public boolean isServer()
    {
        return serialType == SERVER;
    }


    public boolean isClient()
    {
        return serialType == CLIENT;
    }


    public int getPeerPartitionIndex()
    {
        return peerPartitionIndex;
    }


    public int getPeerPartitionVirtualSlot()
    {
        return peerPartitionVirtualSlot;
    }


    /**
     * Only the partition index is checked, not the slot number.
     */
    public boolean hasPeer()
    {
        return peerPartitionIndex >= 0;
    }


    /**
     * Both fields are reset together so hasPeer() and getGUIValue agree that there is no peer.
     */
    public void clearPeer()
    {
        peerPartitionIndex = -1;
        peerPartitionVirtualSlot = -1;
    }


    /**
     * Returns null when there is no peer, and also when the peer partition holds no slot with that
     * number.
     */
    public VirtualSerial getPeer(LPARConfig lc)
    {
        if (hasPeer())
        {
            return (VirtualSerial) lc.getPartition(peerPartitionIndex).getVirtualSlotGroup().getDevice(
                    peerPartitionVirtualSlot);
        }

        return null;
    }


    // MUTATOR METHODS ---------------------------------------
 

    public void setPeerPartitionIndex(int peerPartitionIndex)
    {
        this.peerPartitionIndex = peerPartitionIndex;
    }


    public void setPeerPartitionVirtualSlot(int peerPartitionVirtualSlot)
    {
        this.peerPartitionVirtualSlot = peerPartitionVirtualSlot;
    }


    public void setType(int serialType)
    {
        this.serialType = serialType;
    }


    // LPARConfigObject METHODS ---------------------------------------

    public LPARConfigObjectAttributes getAttributes()
    {
        LPARConfigObjectAttributes attribs = super.getAttributes();

        // A missing peer is stored as "-1" in both keys.
        attribs.put("peerPartitionIndex", String.valueOf(peerPartitionIndex));
        attribs.put("peerPartitionVirtualSlot", String.valueOf(peerPartitionVirtualSlot));
        attribs.put("serialType", String.valueOf(serialType));

        return attribs;
    }


    public void setAttributes(LPARConfigObjectAttributes attribs)
    {
        super.setAttributes(attribs);

        // Keys absent from the map leave the current values unchanged. A non-numeric value throws
        // NumberFormatException.
        if (attribs.containsKey("serialType"))
            serialType = new Integer((String) attribs.get("serialType"));

        if (attribs.containsKey("peerPartitionIndex"))
            peerPartitionIndex = new Integer((String) attribs.get("peerPartitionIndex"));
        if (attribs.containsKey("peerPartitionVirtualSlot"))
            peerPartitionVirtualSlot = new Integer((String) attribs.get("peerPartitionVirtualSlot"));
    }
}

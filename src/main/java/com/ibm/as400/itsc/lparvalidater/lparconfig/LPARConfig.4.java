package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Holds the towers and the ordered partition list. A partition's position in `partitions` is the
 * index that slot groups, part slots and virtual slot peers store, so every removal or reorder
 * must rewrite those stored indexes too.
 */
public class LPARConfig extends LPARConfigObject implements Config, Cloneable {

   private Vector<Tower> towers = new Vector<Tower>();

   protected Vector<Partition> partitions = new Vector<Partition>();

   protected LPARConfigProperties       properties = null ;



   /******************************************************************************
    * Remove the partition: give its processors back to the first tower, clear
    *   its virtual slot mappings and shift the peer partition indexes held by
    *   the other partitions.
    * @param partitionIndex index of the partition to remove
    * @return always null
    *****************************************************************************/
   @Override
   public ConfigException removePartition(int partitionIndex)
                         throws ConfigException
   {
      // Always returned as null; failures are reported only by throwing ConfigException.
      ConfigException rc = null;
      try {

         //   remove the processors owned by the partition to remove
         //    from the overall pool
         //
         if (towers.size() != 0)
         {
            
            // get the shared processors of the partition
            double poolSizeShared = getPartition(partitionIndex).getSharedProcessors();

            // get the dedicated proc count
            int    dedicatedProcs = getPartition(partitionIndex).getDedicatedProcessors();

            // get the available shared proc resources
            double availableSharedProcs = getTower(0).getSharedProcessors();

            // get the remaining dedicated count
            int remainingProcs = getTower(0).getDedicatedProcessors() - dedicatedProcs;

            // get the new shared pool size
            double availableSharedProcsWSpace = roundUpDouble(availableSharedProcs - poolSizeShared);

            // assign the values
            getTower(0).setDedicatedProcessors(remainingProcs);
            
            // The shared count is run through roundUpDouble because repeated fractional
            // subtractions leave binary rounding residue. For example, 2.0 - 0.3 is not exactly
            // 1.7 as a double.
            getTower(0).setSharedProcessors(availableSharedProcsWSpace);
         }

         //   destroy dependancies owned by this partition
         //
         com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup vsg = partitions.elementAt(partitionIndex).getVirtualSlotGroup();
         // The slots are cleared before the partition leaves the list, while partitionIndex still
         // names the partition that owns the mappings.
         if (vsg != null) {
            Iterator   virteuml = vsg.getAllSlots().iterator();
            com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot      vs = null;
            int        vsidx  = 0;

            while (virteuml.hasNext()) {
               vs    = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot) virteuml.next();
               if (vs != null) {
                  vsidx = vs.getVirtualSlotID();
                  if (vs instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk)
                     clearVirtualSCSIMapping(partitionIndex, vsidx);
                  else if (vs instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial)
                     clearVirtualSerialMapping(partitionIndex, vsidx);

                  virteuml.remove();
               }
            }
         }

         //   adjust the peer partition indexes held by the other partitions.
         //
         for (int syncctr=0; syncctr < partitions.size(); syncctr++) {
            // The removed partition's own slots were handled above, so its peers are not shifted.
            if (syncctr == partitionIndex)
               continue;

            vsg = partitions.elementAt(syncctr).getVirtualSlotGroup();
            if (vsg != null) {
               Iterator virteum = vsg.getAllSlots().iterator();
               com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot ctr  = null;

               while (virteum.hasNext()) {
                  ctr = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot) virteum.next();
                  if (ctr == null)
                     continue;

                  if (ctr instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial) {
                     com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial ss = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial)ctr;
                     if (ss.hasPeer()) {
                        int peerID = ss.getPeerPartitionIndex();
                        // Peers above the removed index drop by one to follow the list shift.
                        // Removing partition 2 from 0..4 turns peer 3 into 2 and peer 4 into 3. A
                        // peer equal to partitionIndex is left unchanged.
                        if (peerID > partitionIndex)
                           ss.setPeerPartitionIndex(peerID-1);
                     }
                  } else if (ctr instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) {
                     com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk sd = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk)ctr;
                     if (sd.hasPeer()) {
                        int peerID = sd.getPeerPartitionIndex();
                        if (peerID > partitionIndex)
                           sd.setPeerPartitionIndex(peerID-1);
                     }
                  }
               }
            }
         }

         // This runs last, because every step above still looks the partition up by its old index.
         partitions.removeElementAt(partitionIndex);
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
         // Vector.elementAt throws this for an index outside 0..size-1, and it is reported as a
         // ConfigException.
         throw new ConfigException("INTERNAL Error: Attempt to remove nonexistent partition " + partitionIndex);
      }
      return(rc);
   }




/**
 * Remove the partition and its parts and reassign parts that might
 *   need to be reassigned as a result of the partition removal
 */
   @Override
   public ConfigException removePartitionAndParts(int partitionIndex)
                         throws ConfigException
   {
     // By default, slot groups the removed partition controlled go to partition 0.
     return(removePartitionAndParts(partitionIndex,0));
   }



   private ConfigException removePartitionAndParts(int partitionIndex, int newPartitionIndex)
                           throws ConfigException
   {
   ConfigException rc = null;

        // HEA parts found in any slot are gathered during the scan so that their capabilities and
        // promiscuous ports can be released from the removed partition later.
        Vector heas = new Vector();

        //   remove reference to partition on slot groups it controlled and/or
        //     part controlled by the given partition.  Reassign the slot groups
        //     the partition controlled to the new owner
        //
        for(int twrCntl = 0; twrCntl < this.getNumTowers(); twrCntl++)
        {
        Tower tower   = this.getTower(twrCntl);

          for (int  slotGroupIndex=0; slotGroupIndex<tower.getNumSlotGroups(); slotGroupIndex++)
          {
          SlotGroup  slotGroup = tower.getSlotGroup(slotGroupIndex);

                if (partitionIndex == slotGroup.getAssignedPartition())
                {
                   // The removal validators are cleared on groups and parts owned by the
                   // partition, so that removeFirstSlotGroupParts can take them out.
                   slotGroup.clearRemoveValidater();
                }
                for (int  slotIndex=0; slotIndex<slotGroup.getNumSlots(); slotIndex++)
                {
                PartSlot   ps  = slotGroup.getSlot(slotIndex);
                Part       part = ps.getAssignedPart();
                if (part != null && part instanceof HEA) {
                  heas.add(part);
                }
                Part  partFromSlot = slotGroup.isDeletePartAllowed(slotIndex,partitionIndex,this);
                if(partFromSlot != null)
                   partFromSlot.clearRemoveValidater();
                }
                }
                //   remove all parts that can be removed so that new slot groups that contain
                //   the parts can be built.
                //
         while(tower.removeFirstSlotGroupParts(partitionIndex,twrCntl,this));

         // Groups still owned by the removed partition after the part removal are handed to a new
         // owner.
         for (int slotGroupIndex = 0; slotGroupIndex < tower.getNumSlotGroups(); slotGroupIndex++) {
            SlotGroup slotGroup = tower.getSlotGroup(slotGroupIndex);
            if (partitionIndex == slotGroup.getAssignedPartition()) {

               // An external media drawer changes owner directly, with no version conversion.
               if (properties.isExtMediaDrawer(tower.getName())) {
                  slotGroup.setAssignedPartition(newPartitionIndex);
                  continue;
               }

               String newSlotGroupVersion = this.getPartition(newPartitionIndex).getVersion();

               int updateNewPartitionIndex = newPartitionIndex;

               // An expansion tower group that still holds parts goes to the first other iSeries
               // partition instead, and takes that partition's version. If no such partition
               // exists, the default owner and version stay.
               if (properties.isISeriesExpansionTower(tower.getName())
                   && slotGroup.hasAssignedParts()) {
                  for (int partitionIndex1 = 0; partitionIndex1 < this.getNumPartitions(); partitionIndex1++) {
                     if (this.getPartition(partitionIndex1).isiSeries() && partitionIndex1 != partitionIndex) {
                        newSlotGroupVersion = this.getPartition(partitionIndex1).getVersion();
                        updateNewPartitionIndex = partitionIndex1;
                        // Since we removed this partition, all the partition index's in between are going to get shifted
                        if (updateNewPartitionIndex > partitionIndex) {
                           updateNewPartitionIndex--;
                        }
                        break;
                     }
                  }
               }

               // A null result means no conversion was made, so the existing group keeps its place
               // in the tower.
               SlotGroup newSlotGroup = tower.ConvertSlotGroup(slotGroup, newSlotGroupVersion);
               if (newSlotGroup == null) {
                  newSlotGroup = slotGroup;
               } else {
                  tower.replaceSlotGroup(slotGroup, newSlotGroup);
               }

               newSlotGroup.setAssignedPartition(updateNewPartitionIndex);
            }
         }
        }

        // The Partition object is fetched while it is still in the list. The HEA ownership checks
        // below compare by identity against it.
        Partition partition     = getPartition(partitionIndex);

        HEALogicalPort[] heaLPs = partition.getHEALogicalPorts();
        for (int hlpc=0; (heaLPs!=null)&&(hlpc<heaLPs.length); hlpc++) {
          // Only logical ports owned by this partition are unassigned and detached from their
          // physical port.
          if (heaLPs[hlpc].getOwner() == partition) {
            partition.unassignHEALogicalPort(heaLPs[hlpc]);
            heaLPs[hlpc].getContainingPhysicalPort().removeLogicalPort(heaLPs[hlpc]);
          }
        }

        for (int h=0; h<heas.size(); h++) {
          HEA hea = (HEA)heas.get(h);
          int ncap = hea.getNumCapabilities();
          for (int ccc=0; ccc<ncap; ccc++) {
            HEACapabilities cap = hea.getCapabilities(ccc);
            if (cap.getOwner() == partition) {
              cap.setOwner(null);
              hea.removeCapabilities(cap);
            }
          }
          int  npg = hea.getNumPortGroups();
          for (int p=0; p<npg; p++) {
            HEAPortGroup portGroup = hea.getPortGroup(p);
              int module = portGroup.getNumPhysicalPorts();
            for (int m=0; m<module; m++ ) {
              HEAPhysicalPort physical = portGroup.getPhysicalPort(m);
              if (physical.getPromiscuousPartition() == partition) {
                physical.setPromiscuousPartition(null);
              }
            }
          }
        }

        //   adjust all references to all partitions at all levels where a partition index
        //     greater than the partition being removed, is referenced
        //
        for(int twrCntl = 0; twrCntl < getNumTowers(); twrCntl++) {
          // Every stored partition index above the removed one drops by one to match the list
          // shift that removePartition makes.
          Tower tower   = getTower(twrCntl);
          for (int  slotGroupIndex=0; slotGroupIndex < tower.getNumSlotGroups(); slotGroupIndex++)
          {
          int  partid = tower.getSlotGroup(slotGroupIndex).getAssignedPartition();
          if (partid > partitionIndex) {
             tower.getSlotGroup(slotGroupIndex).setAssignedPartition(partid-1);
          }
          for (int  slotIndex=0; slotIndex<tower.getSlotGroup(slotGroupIndex).getNumSlots(); slotIndex++)
          {
            PartSlot   ps  = tower.getSlotGroup(slotGroupIndex).getSlot(slotIndex);
            int  tpartid = ps.getSlotPartitionAssignment();
            if (tpartid == partitionIndex) {
               // -99 marks a slot that no longer belongs to any partition. reorderPartitionList
               // skips negative values.
               ps.setSlotPartitionAssignment(-99);
            }
            else if (tpartid > partitionIndex) {
                 ps.setSlotPartitionAssignment(tpartid-1);
            }

          }
          }
        }

        // The VIOS entities are removed while the partition is still in the list. removePartition
        // then shifts the virtual slot peers and drops the partition.
        removeVIOSEntities(partition);
        removePartition(partitionIndex);

        return(rc);
    }


    public ConfigException removePartitionAndParts(int partitionIndex
                                                  ,int[] partitionOrder)
        throws ConfigException
   {
     // The new owner is the partition whose entry in partitionOrder is 0, that is, the one that
     // will come first after the reorder. For example, with {2,0,1} the new owner is partition 1.
     int  newPartitionIndex = 0;
     if (partitionOrder != null) {
       for (int o=0; o<partitionOrder.length; o++) {
         if (partitionOrder[o] == 0) {
           newPartitionIndex = o;
           break;
         }
       }
     }
     ConfigException ce = removePartitionAndParts(partitionIndex,newPartitionIndex);
     // The reorder runs after the removal, so partitionOrder is applied to the list that is
     // already shortened.
     if (partitionOrder != null) {
       reorderPartitionList(partitionOrder);
     }
     return(ce);
   }




    /**
     * partitionOrder[d] is the new position of the current partition d. Example: {1,2,0} builds
     * [p2, p0, p1], and a slot group assigned to 0 becomes 1, which still points at p0. A position
     * that no entry maps to is skipped, so the new list is shorter. The array must be as long as
     * the list, or getPartition(d) and partitionOrder[partid] are read past the end.
     */
    public void reorderPartitionList(int[] partitionOrder)
   {
        Vector newPList = new Vector(partitionOrder.length);
        for (int s=0; s<partitionOrder.length; s++) {
          for (int d=0; d<partitionOrder.length; d++) {
            if (partitionOrder[d] == s) {
              newPList.add(getPartition(d));
              break;
            }
          }
        }

        for(int twrCntl=0; twrCntl<getNumTowers(); twrCntl++) {
          Tower tower   = getTower(twrCntl);
          for (int  slotGroupIndex=0; slotGroupIndex < tower.getNumSlotGroups(); slotGroupIndex++) {
            SlotGroup slotGroup = tower.getSlotGroup(slotGroupIndex);
            int  partid = slotGroup.getAssignedPartition();
            // Negative assignments, such as -99 for an unassigned slot, are not remapped.
            if (partid >= 0) {
              slotGroup.setAssignedPartition(partitionOrder[partid]);
            }
            for (int  slotIndex=0; slotIndex<slotGroup.getNumSlots(); slotIndex++) {
              PartSlot   ps  = slotGroup.getSlot(slotIndex);
              int  tpartid   = ps.getSlotPartitionAssignment();
              if (tpartid >= 0) {
                ps.setSlotPartitionAssignment(partitionOrder[tpartid]);
              }
            }
          }
        }

        // The whole list is replaced only after every stored index has been remapped against the
        // old order.
        partitions = newPList;
   }





    /**
     *  Remove the VIOS entities owned by the partition: san volumes, storage pools,
     *    ether channels, shared ethernet adapters and the storage hosted for its
     *    client virtual disks.
     */
    public void removeVIOSEntities(Partition thePartition)
    {

        // check for and remove san volumes
        List sanVolumeList = thePartition.getSANVolumeList();
        if ( (sanVolumeList != null) && (sanVolumeList.size() > 0)) {
            // The update "i--, i++" keeps i at 0, so each pass handles the first entry. The loop
            // ends only when the delete call takes that entry out of this list. The same pattern
            // is used for the three lists below.
            for(int  i=0; i<sanVolumeList.size(); i--, i++) {
              SANVolume svol = (SANVolume)sanVolumeList.get(i);
              StoragePool spool = svol.getStoragePool();
              if (spool != null) {
                spool.removeSANVolume(svol);
              }
              SANVolumeActions.deleteSANVolumeFromPartition(this,svol,thePartition);
            }
        }

        // check for and remove storage pools
        List storagePoolList = thePartition.getStoragePoolList();
        if ( (storagePoolList != null) && (storagePoolList.size() > 0)) {
            for (int  i=0; i<storagePoolList.size(); i--, i++) {
              StoragePool spool = (StoragePool)storagePoolList.get(i);
              StoragePoolActions.deleteStoragePool(this,spool);
            }
        }

        // check for and remove ether channels
        List etherChannelList = thePartition.getEtherChannelList();
        if ( (etherChannelList != null) && (etherChannelList.size() > 0) ) {
            for(int  i=0; i<etherChannelList.size(); i--, i++) {
              EtherChannel echl  =  (EtherChannel)etherChannelList.get(i);
              EtherChannelActions.deleteEtherChannel(this,echl);
            }
        }

        // check for and remove shared ethernet adapters
        List sharedEthernetAdapterList = thePartition.getSharedEthernetAdapterList();
        if ( (sharedEthernetAdapterList != null) && (sharedEthernetAdapterList.size() > 0)) {
            for (int  i=0; i<sharedEthernetAdapterList.size(); i--, i++) {
              SharedEthernetAdapter  shethadp  =  (SharedEthernetAdapter)sharedEthernetAdapterList.get(i);
              SharedEthernetAdapterActions.deleteSharedEthernetAdapter(this,shethadp);
            }
        }

        //   find and remove all storage hosted for the client virtual disks of this partition
        //
        com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup vslotgrp = thePartition.getVirtualSlotGroup();
        if (vslotgrp != null) {
           com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk[]   vdisks  = vslotgrp.getClientDisk();
           if ((vdisks != null) && (vdisks.length > 0)) {
              com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk   vdiskHost = null;
              for (int lsc=0; lsc<vdisks.length; lsc++) {
                 // The peer is the hosting disk on the serving partition, and the storage it hosts
                 // for this client is released.
                 vdiskHost  = vdisks[lsc].getPeer(thePartition.getContainingConfig());
                 if (vdiskHost != null) {
                    LPARConfigObject[] gotcha = vdiskHost.getHostedStorageArray();
                    if ((gotcha != null) && (gotcha.length > 0)) {
                       for (int sc=0; sc<gotcha.length; sc++) {
                          // Backing devices are deleted outright. Any other hosted object only has
                          // its assignment disabled.
                          if (gotcha[sc] instanceof BackingDevice) {
                             StoragePoolActions.deleteBackingDevice((BackingDevice) gotcha[sc]);
                          }
                          else {
                             VirtualDiskActions.disableAssignment(thePartition.getContainingConfig(),gotcha[sc]);
                          }
                       }
                    }
                 }
              }
           }
        }
    }    //    removeVIOSEntities


   /**
    * Tell whether the part assigned to the slot (if any) is referenced by
    * VIOS entities
    */

   public boolean isSlotReferencedByVIOSEntities(PartSlot slot) {

     // Despite its name, this flag only reports whether a reference was found. This method changes
     // nothing.
     boolean clearedSomething=false;

      // only an assigned part can be referenced
      Part assignedPart = slot.getAssignedPart();
      if (assignedPart != null) {

        boolean slotReference=false;
        
        // check fiber channel other entities
        if (((assignedPart instanceof PCICard) && ((PCICard) assignedPart).isIOAFiberChannel(assignedPart.getName()))
            || (!(assignedPart instanceof PCICard) && properties.isIOAFiberChannel(assignedPart.getName()))) {
            // Only the SAN volumes of the partition that owns the part are searched. A part with
            // no partition counts as unreferenced here.
            Partition partition = assignedPart.getPartition(this);
            List sanVolumeList = (partition != null ? partition.getSANVolumeList() : null);
            if ((sanVolumeList != null) && (sanVolumeList.size() > 0)) {
               for (int size = 0; size < sanVolumeList.size(); size++) {
                  SANVolume volume = (SANVolume) sanVolumeList.get(size);
                  Part[] fiberChanAdapters = volume.getFibreChannelIOAArray();
                  if ((fiberChanAdapters != null) && (fiberChanAdapters.length > 0)) {
                     for (int part = 0; part < fiberChanAdapters.length; part++) {
                        if (fiberChanAdapters[part] == assignedPart) {
                           slotReference=true;
                        }
                     }
                  }
               }
            }
         }
         
         // check for storage pool disks
         if (!slotReference && (assignedPart instanceof Disk) && (((Disk) assignedPart).getStoragePool() != null)) {
            slotReference = true;
         }

        // check ethchannel, shethernet, etc.
        // get tower name, slot group name, and slot name and determine flavor for the assigned part.
        String towerName          = slot.getContainingSlotGroup().getContainingTower().getName();
        String slotGroupName      = slot.getContainingBackplane().getName();
        String slotName           = slot.getName();
        
        // In an HEA slot, the assigned part is cast to HEA.
        if (properties.isHEASlot(towerName,slotGroupName,slotName)) {
          HEA  hea = (HEA)assignedPart;
          int  npg = hea.getNumPortGroups();
          for (int p=0; p<npg; p++) {
            HEAPortGroup portGroup = hea.getPortGroup(p);
            int module = portGroup.getNumPhysicalPorts();
            for (int m=0; m<module; m++ ) {
              HEAPhysicalPort physical = portGroup.getPhysicalPort(m);
              int lps = physical.getNumLogicalPorts();
              for (int lp=0; lp<lps; lp++) {
                HEALogicalPort logicPort = physical.getLogicalPort(lp);
                EtherChannel etherChannel = logicPort.getEtherChannel();
                if (etherChannel != null) {
                  slotReference=true;
                }
                // Each later check is skipped once a reference has been found, but the loops still
                // run to the end.
                if (!slotReference) {
                  SharedEthernetAdapter seAdapter = logicPort.getSharedEthernetAdapter();
                  if (seAdapter != null) {
                     slotReference=true;
                  }
                }
                if (!slotReference) {
                  // check for referenced install source logical port
                  Partition owner = logicPort.getOwner();
                  if (owner != null) {
                     InstallSource installSource = owner.getInstallSource();
                     if (installSource != null) {
                        HEALogicalPort installLogPort = installSource.getHEALogicalPort();
                        if (installLogPort == logicPort) {
                           slotReference=true;
                        }
                     }
                  }
                }
              }
            }
          }
        } else {
           Port[] ports = assignedPart.getPortArray();
           if ((ports != null) && (ports.length > 0)) {
              for (int pa = 0; pa < ports.length; pa++) {
                 Port port = ports[pa];
                 EtherChannel etherChannel = port.getEtherChannel();
                 if (etherChannel != null) {
                    slotReference = true;
                 }
                 if (!slotReference) {
                    SharedEthernetAdapter seAdapter = port.getSharedEthernetAdapter();
                    if (seAdapter != null) {
                       slotReference = true;
                    }
                 }
                 if (!slotReference) {
                    Partition partition = assignedPart.getPartition(this);
                    List etherChannelList = (partition != null ? partition.getEtherChannelList() : null);
                    if ((etherChannelList != null) && (etherChannelList.size() > 0)) {
                       for (int lsc = 0; lsc < etherChannelList.size(); lsc++) {
                          etherChannel = ((EtherChannel) etherChannelList.get(lsc));
                          Port backupAdapter = etherChannel.getBackupNetworkAdapter();
                          if (backupAdapter == port) {
                             slotReference = true;
                          }
                       }
                    }
                 }
                 if (!slotReference) {
                    Port[] referencingParts = null;
                    referencingParts = port.getPortsContainingPortAsBackupAdapter(null, this);
                    if ((referencingParts != null) && (referencingParts.length > 0)) {
                       // Any port that lists this port as its backup adapter counts as a
                       // reference.
                       for (int ct = 0; ct < referencingParts.length; ct++) {
                          slotReference = true;
                       }
                    }
                 }
                 if (!slotReference) {
                    // check for referenced install source port

                    Partition partitionFromSlot = slot.getContainingTower().getContainingConfig().getPartition(slot.getActualPartition() );
                    if (partitionFromSlot != null) {
                       InstallSource installSource = partitionFromSlot.getInstallSource();
                       if (installSource != null) {
                        Port installPort = installSource.getPort();
                        if (installPort == port) {
                           slotReference=true;
                        }
                       }
                    }
                 }
              }
           }
        }
        // Without an assigned part, the result is false.
        clearedSomething = slotReference;
      }
      
      return clearedSomething;
   }

   /**
    * Remove any references from VIOS entities to the part assigned to the
    * slot (if any)
    */

   public boolean removeVIOSEntityReferences(PartSlot slot) {

     boolean clearedSomething=false;

      // only an assigned part can be referenced
      Part assignedPart = slot.getAssignedPart();
      if (assignedPart != null) {

        // Each partition is searched in turn, so the ether channel backup, install target and
        // install source checks cover every partition. The ether channel and shared ethernet
        // adapter links on the part's own ports are cleared on the first pass.
        for (int  crtw = 0; crtw < getNumPartitions(); crtw++)
        {
          Partition       partition   = getPartition(crtw);
          
          // check for and remove the fiber channel adapter from san volumes
          if (((assignedPart instanceof PCICard) && ((PCICard) assignedPart).isIOAFiberChannel(assignedPart.getName()))
                  || (!(assignedPart instanceof PCICard) && properties.isIOAFiberChannel(assignedPart.getName()))) {
             List sanVolumeList = partition.getSANVolumeList();
             if ((sanVolumeList != null) && (sanVolumeList.size() > 0)) {
                for (int size = 0; size < sanVolumeList.size(); size++) {
                   SANVolume volume = (SANVolume) sanVolumeList.get(size);
                   Part[] fiberChanAdapters = volume.getFibreChannelIOAArray();
                   if ((fiberChanAdapters != null) && (fiberChanAdapters.length > 0)) {
                      for (int part = 0; part < fiberChanAdapters.length; part++) {
                         Part testPart = fiberChanAdapters[part];
                         if (testPart == assignedPart) {
                            volume.removeFibreChannelIOA(testPart);
                            // This always sets the flag to true. The method returns true if any
                            // reference was cleared.
                            clearedSomething = true|clearedSomething;
                         }
                      }
                   }
                }
             }
          }
          
          // clean up storage pool reference (and virtual disks) if any
          if (assignedPart instanceof Disk)
          {
            Disk disk = (Disk)assignedPart;
            StoragePool storagePool = disk.getStoragePool();
            if (storagePool != null) {
               // The disk is removed through the configuration that holds the pool's partition,
               // which is not necessarily this partition.
               StoragePoolActions.removeDisk(storagePool.getPartition().getContainingConfig(), storagePool, disk);
               clearedSomething = true|clearedSomething;
            }
             
             // Remove any virtual disk assignments to this disk
             VirtualDiskActions.disableAssignment(this,disk);
            InstallTarget installTarget = partition.getInstallTarget();
            if (installTarget != null) {
               // An install target that points at the disk is cleared, so that the partition does
               // not keep a target that is no longer there.
               if (installTarget.getDiskDrive()==disk) {
                  partition.setInstallTarget(null);
                  clearedSomething = true|clearedSomething;
               }
            }
          }

        // get tower name, slot group name, and slot name and determine flavor for the assigned part.
        String towerName          = slot.getContainingSlotGroup().getContainingTower().getName();
        String slotGroupName      = slot.getContainingBackplane().getName();
        String slotName           = slot.getName();
        
        if (properties.isHEASlot(towerName,slotGroupName,slotName)) {
          HEA  hea = (HEA)assignedPart;
          for (int p=0; p<hea.getNumPortGroups(); p++) {
            HEAPortGroup portGroup = hea.getPortGroup(p);
            for (int m=0; m<portGroup.getNumPhysicalPorts(); m++ ) {
              HEAPhysicalPort physical = portGroup.getPhysicalPort(m);
              for (int lp=0; lp<physical.getNumLogicalPorts(); lp++) {
                HEALogicalPort logicPort = physical.getLogicalPort(lp);
                EtherChannel etherChannel = logicPort.getEtherChannel();
                if (etherChannel != null) {
                  etherChannel.removePrimaryAdapter(logicPort);
                  clearedSomething = true|clearedSomething;
                }
                SharedEthernetAdapter  seAdapter  = logicPort.getSharedEthernetAdapter();
                if (seAdapter != null) {
                  // The adapter is cleared only on the shared ethernet adapter. The adapter object
                  // itself stays.
                  seAdapter.setAdapter(null);
                  clearedSomething = true|clearedSomething;
                }
                // check for referenced install source logical port and remove it if it is referenced
                
                InstallSource installSource = partition.getInstallSource();
                if (installSource != null) {
                  HEALogicalPort installLogPort = installSource.getHEALogicalPort();
                  if (installLogPort == logicPort) {
                     partition.setInstallSource(null);
                     clearedSomething=true|clearedSomething;
                  }
                }
              }
            }
          }
        } else {
           Port[] ports = assignedPart.getPortArray();
           if ((ports != null) && (ports.length > 0)) {
              for (int pa = 0; pa < ports.length; pa++) {
                 Port port = ports[pa];
                 EtherChannel etherChannel = port.getEtherChannel();
                 if (etherChannel != null) {
                    etherChannel.removePrimaryAdapter(port);
                    clearedSomething = true | clearedSomething;
                 }
                 SharedEthernetAdapter seAdapter = port.getSharedEthernetAdapter();
                 if (seAdapter != null) {
                    seAdapter.setAdapter(null);
                    clearedSomething = true | clearedSomething;
                 }
                 List etherChannelList = partition.getEtherChannelList();
                 if ((etherChannelList != null) && (etherChannelList.size() > 0)) {
                    for (int lsc = 0; lsc < etherChannelList.size(); lsc++) {
                       etherChannel = ((EtherChannel) etherChannelList.get(lsc));
                       Port backupAdapter = etherChannel.getBackupNetworkAdapter();
                       if (backupAdapter == port) {
                          etherChannel.setBackupNetworkAdapter(null);
                          clearedSomething = true | clearedSomething;
                       }
                    }
                 }
                 Port[] referencingParts = null;
                 referencingParts = port.getPortsContainingPortAsBackupAdapter(null, this);
                 if ((referencingParts != null) && (referencingParts.length > 0)) {
                    for (int ct = 0; ct < referencingParts.length; ct++) {
                       referencingParts[ct].setBackupNetworkAdapter(null);
                       clearedSomething = true | clearedSomething;
                    }
                 }
                 // clear the install source if it refers to this port
                 InstallSource installSource = partition.getInstallSource();
                 if (installSource != null) {
                    Port installPort = installSource.getPort();
                    if (installPort == port) {
                       partition.setInstallSource(null);
                       clearedSomething = true | clearedSomething;
                    }
                 }
              }
           }
        }
      }
    }
    // The result is false when the slot has no assigned part or no reference was found.
    return clearedSomething;
   }    //    removeVIOSEntityReferences
}

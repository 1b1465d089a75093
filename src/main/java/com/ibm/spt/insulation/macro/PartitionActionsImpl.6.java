package com.ibm.spt.insulation.macro;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.p5.BackingDevice;
import com.ibm.spt.insulation.p5.BackingDeviceSetter;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.StoragePoolSetter;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualEthernet;
import com.ibm.spt.insulation.p5.VirtualEthernetSetter;
import com.ibm.spt.insulation.p5.VirtualPeer;
import com.ibm.spt.insulation.p5.VirtualPeerSetter;
import com.ibm.spt.insulation.p5.VirtualSlot;
import com.ibm.spt.insulation.p5.VirtualSlotSetter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Partition actions and inquiries.
 *
 * <p>Each action is checked and recorded through {@code MethodUtilities}
 * before the model is changed; failures are returned as error results.
 */
public class PartitionActionsImpl extends MacroActionsImpl
                               implements PartitionActions, PartitionPlayback
{
   /**
    * The virtual slot is removed.
    */
   public ActionResult removeVirtualSlot(Partition partition, VirtualSlot slot)
      throws ActionFailedException
   {
      ActionResult result = null;
      MethodUtilities utilities = new MethodUtilities(this);
      try
      {
         utilities.actionInit(true, "removeVirtualSlot",
            partition,
            new Object[] { partition, slot },
            new String[] { "partition", "virtual slot" },
            new boolean[] { true, true },
            new boolean[] { true, true });

         deleteVirtualSlot(partition, slot, false);

         result = ACTION_OK;
      }
      finally
      {
         utilities.actionComplete(result);
      }
      return result;
   }
   /**
    * @see removeVirtualSlot(Partition,VirtualSlot)
    */
   public ActionResult removeVirtualSlot(String partition, String slot)
      throws InsulationConversionException, ActionFailedException
   {
      // The String forms reject null with an exception naming the argument before any lookup is
      // attempted.
      if (partition == null)
         throw new NullPointerException("partition");
      if (slot == null)
         throw new NullPointerException("slot");
      return
         this.removeVirtualSlot(resolveP5Partition(partition),
             resolveP5VirtualSlot(slot));
   }
   public ActionResult setVirtualSlotID(VirtualSlot slot,
                                        Integer id, 
                                        Boolean skipDuplicateIDCheck)
      throws ActionFailedException
   {
      ActionResult result = null;
      MethodUtilities utilities = new MethodUtilities(this);
      try
      {
         utilities.actionInit(true, "setVirtualSlotID",
            slot,
            new Object[] { slot, id, skipDuplicateIDCheck },
            new String[] { "slot", "id", "skipDuplicateIDCheck" },
            new boolean[] { true, true, true },
            new boolean[] { true, false, false });

         Partition partition = slot.getPartition();

         // Both checks run before anything is recorded or changed. The skip flag only bypasses the
         // duplicate check, so a reserved ID is refused even when the flag is true. The flag is
         // unboxed here, so it must not be null.
         if ((!skipDuplicateIDCheck) && (!isUniqueSlotID(partition, slot,
	     id)))
         {
            result = utilities.partitionError(
               "PARTITION_DUPLICATE_SLOT_ID",
               new String[] { id.toString() },
               partition);
            return result;
         }

         // A reserved ID is refused with the partition's reserved range in the message. For
         // example, with a minimum of 0 and a maximum of 9, an ID of 5 reports 5, the partition
         // name, 0 and 9.
         if (partition.getSlotManager().isSlotIDReserved(id))
         {
            result = utilities.partitionError(
               "PARTITION_RESERVED_SLOT_ID",
               new String[] {
                  id.toString(),
                  partition.getName(),
                  Integer.toString(partition.getSlotManager().getMinReserved()),
                  Integer.toString(partition.getSlotManager().getMaxReserved()) 
               },
               partition);
            return result;
         }

         result = ACTION_OK;

         // Recording happens only after every check has passed. An error result returned above
         // therefore leaves no record and no model change.
         utilities.record(result);

         P5System system = (P5System) partition.getParentSystem();
         ((VirtualSlotSetter)slot).setSlotID(id);
         // The slot ID is set on the insulation model first and then copied to the LVT model for
         // the whole system. Reversing these steps would copy the old ID.
         InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(system);
      }
      finally
      {
         utilities.actionComplete(result);
      }
      return result;
   }

   /**
    * 
    * Slots and IDs must be for slots of one partition.  IDs must be unique
    * in the partition when action taken.
    */
   public ActionResult setVirtualSlotIDs(List<VirtualSlot> slots, List<Integer> ids)
      throws ActionFailedException
   {
      ActionResult result = null;
      MethodUtilities utilities = new MethodUtilities(this);
      try
      {
         utilities.actionInit(true, "setVirtualSlotIDs",
            null,
            new Object[] { slots, ids },
            new String[] { "slots", "ids" },
            new boolean[] { true, true },
            new boolean[] { false, false });

         this.basicListChecks(new List[] { slots, ids }, new String[] { "slots", "ids" });

         // Derive partition from slots
         utilities.actionInitSystem(((VirtualSlot) slots.get(0)));

         // The first slot decides the partition, and the loop below requires every other slot to
         // match it by identity.
         Partition partition = ((VirtualSlot) slots.get(0)).getPartition();

         // All slots must be in the same partition.
         for (Iterator iter = slots.iterator(); iter.hasNext(); )
         {
            if (partition != ((VirtualSlot) iter.next()).getPartition())
            {
               result = utilities.partitionError(
                  "PARTITION_VIRTUAL_SLOTS_DIFFERENT_PARTITIONS", null, partition);
               return result;
            }
         }

         // All ids must be valid.
         for (Iterator iter = ids.iterator(); iter.hasNext(); )
         {
            Integer id = (Integer) iter.next();

            // Only the reserved range is checked per ID here, and the first reserved ID ends the
            // action.
            if (partition.getSlotManager().isSlotIDReserved(id.intValue()))
            {
               result = utilities.partitionError(
                  "PARTITION_RESERVED_SLOT_ID",
                  new String[] { id.toString(), partition.getName(),
                     Integer.toString(partition.getSlotManager().getMinReserved()),
                     Integer.toString(partition.getSlotManager().getMaxReserved()) },
                  partition);
               return result;
            }
         }

         // All ids must be valid after changes.
         List existingSlots = partition.getVirtualSlots();
         // This set starts with the IDs of the partition's slots that keep their current ID,
         // meaning those not in the list being changed.
         HashSet slotIDSet = new HashSet();

         for (Iterator iter = existingSlots.iterator(); iter.hasNext(); )
         {
            VirtualSlot slot = (VirtualSlot) iter.next();

            // A slot being renumbered gives up its old ID, so another listed slot may take it.
            if (!slots.contains(slot))
               slotIDSet.add(slot.getSlotID());
         }

         // Each new ID is added after it is checked, so a clash is caught whether it is with an
         // untouched slot or with an earlier entry of the same list. For example, if slots with
         // IDs 2, 3 and 5 exist and only slot 5 is changed, an ID of 3 fails. The ids 7 and 7 also
         // fail on the second 7. Swapping the IDs of two listed slots is allowed, because their
         // old IDs are never in the set.
         for (Iterator iter = ids.iterator(); iter.hasNext(); )
         {
            Integer id = (Integer) iter.next();

            if (slotIDSet.contains(id))
            {
               result = utilities.partitionError(
                  "PARTITION_DUPLICATE_SLOT_ID2",
                  new String[] { id.toString(), partition.getName() },
                  partition);
               return result;
            }
            slotIDSet.add(id);
         }

         result = ACTION_OK;

         utilities.record(result);

         // Slots and ids are paired by index. The ids list must have at least as many entries as
         // slots.
         for (int i = 0; i < slots.size(); i++)
         {
            VirtualSlot slot = (VirtualSlot) slots.get(i);
            ((VirtualSlotSetter) slot).setSlotID(((Integer) ids.get(i)).intValue());
         }

         // The LVT copy is made once, after all slots are renumbered, and only when no check has
         // failed.
         InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel((P5System) partition.getParentSystem());
      }
      finally
      {
         utilities.actionComplete(result);
      }
      return result;
   }

   /**
    * @see setVirtualSlotIDs(List,List)
    */
   public ActionResult setVirtualSlotIDs(String slots, String ids)
      throws InsulationConversionException, ActionFailedException
   {
      if (slots == null)
         throw new NullPointerException("slots");
      if (ids == null)
         throw new NullPointerException("ids");
      
      return this.setVirtualSlotIDs(this.resolveVirtualSlots(slots),
         this.resolveIntegers(ids));
   }

   /**
    * @see setVirtualSlotID(VirtualSlot,Integer,Boolean)
    */
   public ActionResult setVirtualSlotID(String slot, String id, String skipDuplicateIDCheckBoolean)
      throws InsulationConversionException, ActionFailedException
   {
      if (slot == null)
         throw new NullPointerException("slot");
      if (id == null)
         throw new NullPointerException("id");
      if (skipDuplicateIDCheckBoolean == null)
         throw new NullPointerException("skipDuplicateIDCheckBoolean");
      return this.setVirtualSlotID(this.resolveP5VirtualSlot(slot),
         this.resolveInteger(id), this.resolveBoolean(skipDuplicateIDCheckBoolean));
   }
   
   public ActionResult setVirtualLANID(VirtualEthernet ethernet,
                                       Integer id)
      throws ActionFailedException
   {
      ActionResult result = null;
      MethodUtilities utilities = new MethodUtilities(this);
      try
      {
         utilities.actionInit(false, "setVirtualLANID",
            ethernet,
            new Object[] { ethernet, id },
            new String[] { "slot", "id" },
            new boolean[] { true, true },
            new boolean[] { true, false });

         result = ACTION_OK;

         utilities.record(result);

         P5System system = (P5System) ethernet.getParentSystem();
         ((VirtualEthernetSetter)ethernet).setVlanID(id);
         InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(system);
      }
      finally
      {
         utilities.actionComplete(result);
      }
      return result;
   }
   public ActionResult setVirtualLANID(String slot, String id)
      throws InsulationConversionException, ActionFailedException
   {
      if (slot == null)
         throw new NullPointerException("slot");
      if (id == null)
         throw new NullPointerException("id");
      return this.setVirtualLANID(this.resolveP5VirtualEthernet(slot),
         this.resolveInteger(id));
   }
   /**
    * Pairs the two virtual peers with each other.
    */
   public ActionResult associateVirtualPeers(VirtualPeer virtualPeer1,
                                             VirtualPeer virtualPeer2)
      throws ActionFailedException
   {
      ActionResult result = null;
      MethodUtilities utilities = new MethodUtilities(this);
      try
      {
         utilities.actionInit(true, "associateVirtualPeers",
            virtualPeer1,
            new Object[] { virtualPeer1, virtualPeer2 },
            new String[] { "virtual peer 1", "virtual peer 2" },
            new boolean[] { true, true },
            new boolean[] { true, true });

         result = ACTION_OK;

         utilities.record(result);
      
         pairVirtualPeers(virtualPeer1, virtualPeer2);
      }
      finally
      {
         utilities.actionComplete(result);
      }
      return result;
   }
   /**
    * @see associateVirtualPeers(VirtualPeer,VirtualPeer)
    */
   public ActionResult associateVirtualPeers(String virtualPeer1, String virtualPeer2)
      throws InsulationConversionException, ActionFailedException
   {
      if (virtualPeer1 == null)
         throw new NullPointerException("peer1");
      if (virtualPeer2 == null)
         throw new NullPointerException("peer2");
      return this.associateVirtualPeers(this.resolveP5VirtualPeer(virtualPeer1),
         this.resolveP5VirtualPeer(virtualPeer2));
   }

   /**
    * @see checkClearVirtualPeerMapping(VirtualPeer)
    */
   public InquiryResult checkClearVirtualPeerMapping(String peerId)
      throws InsulationConversionException, InquiryFailedException
   {
      if (peerId == null)
         throw new NullPointerException("peerID");
      return this.checkClearVirtualPeerMapping(this.resolveP5VirtualPeer(peerId));
   }

   /**
    * Check whether removing association with paired {@code VirtualPeer} can
    * deallocate and reuse backing devices currently hosted on the mapping.  In the
    * case of a Virtual SCSI disk, this is the server side.
    */
   public InquiryResult checkClearVirtualPeerMapping(VirtualPeer peer)
      throws InquiryFailedException
   {
      InquiryResult result = null;
      MethodUtilities utilities = new MethodUtilities(this);
      try
      {
         utilities.inquiryInit("checkClearVirtualPeerMapping",
            new Object[] { peer },
            new String[] { "peer" },
            new boolean[] { true },
            new boolean[] { true });

         List messages = new ArrayList();
         String partition, slot, devices, sanVolumes, backingDevices;
         partition = "";
         slot = "";
         devices = "";
         sanVolumes = "";
         backingDevices = "";

         // Only virtual disks are examined. Any other peer type gives an empty, passing result.
         if (peer instanceof VirtualDisk)
         {
            VirtualDisk vdisk = (VirtualDisk) peer;
            VirtualDisk peerVdisk = (VirtualDisk) vdisk.getPeer();
            String message = null;
            List hostedStorage = null;
            // The server side holds the hosted storage and the pairing name, and the client side
            // supplies the partition name. Whichever side is passed in, the roles are swapped so
            // that the same values are collected.
            if (vdisk.isServer())
            {
               partition = vdisk.getPairingName();
               slot = peerVdisk.getPartition().getName();  // slot is client partition
               hostedStorage = vdisk.getHostedStorage();
               // In IVM validation mode a client disk in slot 2 cannot be unpaired. This is the
               // only failing result of this inquiry, and it is returned before any storage is
               // listed.
               if ((peerVdisk.getSlotID().intValue() == 2) &&
                  ((peerVdisk.getPartition().getSystem()).isIvmValidationMode()))
               {
                  List errorMsg = new ArrayList();
                  message = getMessage("VIRTUAL_DISK_CANNOT_REMOVE_DEFAULT_CONNECTION");
                  errorMsg.add(new ValidationMessage("ERROR",
			                                          message,
                                                   "VIOS",
                                                   (InsulationObject)peerVdisk));
                  return (result = new InquiryResult(errorMsg, false));
                  // Hard link deletions blocked with default VIOS client slots. 
               }
            }
            else
            {
               partition = peerVdisk.getPairingName();
               slot = vdisk.getPartition().getName();  // slot is client partition
               hostedStorage = peerVdisk.getHostedStorage();
               if ((vdisk.getSlotID().intValue() == 2) &&
                  ((vdisk.getPartition().getSystem()).isIvmValidationMode()))
               {
                  List errorMsg = new ArrayList();
                  message = getMessage("VIRTUAL_DISK_CANNOT_REMOVE_DEFAULT_CONNECTION");
                  errorMsg.add(new ValidationMessage("ERROR",
			                                          message,
                                                   "VIOS",
                                                   (InsulationObject)vdisk));
                  return (result = new InquiryResult(errorMsg, false));
                  // Hard link deletions blocked with default client slots. 
               }
            }

            // Hosted storage is sorted into three comma-separated lists by type, and objects of
            // any other type are ignored. For example, parts with features A and B give "A,B".
            if (hostedStorage != null && hostedStorage.size() > 0)
            {
               for (int i = 0; i < hostedStorage.size(); i++)
               {
                  Object obj = hostedStorage.get(i);
                  if (obj instanceof Part)
                  {
                     Part part = (Part) obj;
                     String desc = part.getFeature();
                     if (devices.equals(""))
                        devices = desc;
                     else
                        devices += ("," + desc);
                  }
                  else if (obj instanceof SANVolume)
                  {
                     SANVolume san = (SANVolume) obj;
                     String name = san.getName();
                     if (sanVolumes.equals(""))
                        sanVolumes = name;
                     else
                        sanVolumes += ("," + name);
                  }
                  else if (obj instanceof BackingDevice)
                  {
                     BackingDevice backingDevice = (BackingDevice) obj;
                     String name = backingDevice.getName();
                     if (backingDevices.equals(""))
                        backingDevices = name;
                     else
                        backingDevices += ("," + name);
                  }
               }
               // Each non-empty list adds its own warning. Up to three warnings can result, all
               // attached to the peer passed in.
               if (!devices.equals(""))
               {
                  message = getMessage("PARTITION_CONFIRM_DISASSOCIATE_VIRTUAL_SCSI_PAIR_PHYSICAL_DISKS",
                     partition, slot, devices);
                  messages.add(new ValidationMessage("WARNING",
                                                     message,
                                                     "PARTITION",
                                                     peer));
               }

               if (!sanVolumes.equals(""))
               {
                  message = getMessage("PARTITION_CONFIRM_DISASSOCIATE_VIRTUAL_SCSI_PAIR_SAN_VOLUMES",
                     partition, slot, sanVolumes);
                  messages.add(new ValidationMessage("WARNING",
                                                     message,
                                                     "PARTITION",
                                                     peer));
               }

               if (!backingDevices.equals(""))
               {
                  message = getMessage("PARTITION_CONFIRM_DISASSOCIATE_VIRTUAL_SCSI_PAIR_BACKING_DEVICES",
                     partition, slot, backingDevices);
                  messages.add(new ValidationMessage("WARNING",
                                                     message,
                                                     "PARTITION",
                                                     peer));
               }
            }
         }

         // Warnings do not fail the inquiry. The result passes even when storage would be
         // released.
         result = new InquiryResult(messages, true);
      }
      finally
      {
         utilities.inquiryComplete(result);
      }
      return result;
   }

   /**
    * @see clearVirtualPeerMapping(VirtualPeer)
    */
   public ActionResult clearVirtualPeerMapping(String peerId)
      throws InsulationConversionException, ActionFailedException
   {
      if (peerId == null)
         throw new NullPointerException("peerID");
      return this.clearVirtualPeerMapping(this.resolveP5VirtualPeer(peerId));
   }

   /**
    * Removes mapping of {@code VirtualPeer} to paired virtual slot or LAN.
    */
   public ActionResult clearVirtualPeerMapping(VirtualPeer peer)
      throws ActionFailedException
   {
      ActionResult result = null;
      MethodUtilities utilities = new MethodUtilities(this);
      try
      {
         utilities.actionInit(true, "clearVirtualPeerMapping",
            peer,
            new Object[] { peer },
            new String[] { "peer" },
            new boolean[] { true },
            new boolean[] { true });

         if (peer instanceof VirtualDisk)
         {
            // In IVM validation mode the slot-2 rule is applied to the client side. If the server
            // is passed in, its paired disk is tested instead.
            if (peer.getPartition().getSystem().isIvmValidationMode())
            {
               VirtualDisk vdisk = null;
               String message = null;
               if (peer.isServer())
                  vdisk = (VirtualDisk) peer.getPeer();
               else
                  vdisk = (VirtualDisk) peer;

               if (vdisk.getSlotID().intValue() == 2)
               {
                  List errorMsg = new ArrayList();
                  message = getMessage("VIRTUAL_DISK_CANNOT_REMOVE_DEFAULT_CONNECTION");
                  errorMsg.add(new ValidationMessage("ERROR",message,
                                                     "VIOS", peer));
       
                  // The error is returned before any storage or pairing is touched, so the model
                  // is left unchanged.
                  return (result = new ActionResult(errorMsg, new ArrayList()));
               // Hard link deletion is blocked with default VIOS server/client 
               // slots. 
               }
            }
         }

         // An unpaired peer changes nothing but still returns success.
         VirtualPeer oldPeer = peer.getPeer();

         if (oldPeer != null)
         {
            if (peer instanceof VirtualDisk)
            {
               VirtualDisk vdisk = (VirtualDisk) peer;
               VirtualDisk peerVdisk = (VirtualDisk) vdisk.getPeer();
               List hostedStorage = null;
               // Hosted storage is always taken from the server side of the pair.
               if (vdisk.isServer())
                  hostedStorage = vdisk.getHostedStorage();
               else
                  hostedStorage = peerVdisk.getHostedStorage();
               if (hostedStorage != null && hostedStorage.size() > 0)
               {
                  for (int i = 0; i < hostedStorage.size(); i++)
                  {
                     Object obj = hostedStorage.get(i);
                     if (obj instanceof BackingDevice)
                     {
                        BackingDevice bd = (BackingDevice) obj;

                        // The mirror's reference back to this device is cleared first, and then
                        // the device leaves its storage pool. Parts and SAN volumes in the list
                        // are not deallocated this way.
                        if (bd.getMirroredBackingDevice() != null)
                           ((BackingDeviceSetter) bd.getMirroredBackingDevice()).
                               setMirroredBackingDevice(null);   // deallocate
                        ((StoragePoolSetter) bd.getStoragePool()).removeBackingDevice(bd); 
                     }
                  }
                  // The hosted storage list is emptied once all backing devices have been
                  // released.
                  hostedStorage.clear();
               }
            }

            // Both sides are unlinked, so neither peer still names the other, and then the change
            // is copied to the LVT model.
            P5System system = (P5System) peer.getParentSystem();
            ((VirtualPeerSetter) oldPeer).setPeer(null);
            ((VirtualPeerSetter) peer).setPeer(null);

            InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(system);
         }

         result = ACTION_OK;
      }
      finally
      {
         utilities.actionComplete(result);
      }
      return result;
   }

   /**
    * @see checkVirtualSCSIPairing(Partition,Partition)
    */
   public InquiryResult checkVirtualSCSIPairing(String server, String client)
      throws InsulationConversionException, InquiryFailedException
   {
     if (server == null)
       throw new NullPointerException("server");
     if (client == null)
       throw new NullPointerException("client");
      return this.checkVirtualSCSIPairing(this.resolveP5Partition(server),
         this.resolveP5Partition(client));
   }

   /**
    * Pairing two i5/OS partitions needs a server at V6R1M0 or later.
    */
   public InquiryResult checkVirtualSCSIPairing(Partition server, Partition client)
      throws InquiryFailedException
   {
      InquiryResult result = null;
      MethodUtilities utilities = new MethodUtilities(this);
      try
      {
         utilities.inquiryInit("checkVirtualSCSIPairing",
            new Object[] { server, client },
            new String[] { "server", "client" },
            new boolean[] { true, true },
            new boolean[] { true, true });

         List messages = new ArrayList();
         OperatingSystem serverOS = (server).getOperatingSystem();
         OperatingSystem clientOS = (client).getOperatingSystem();

         String message = null;

         // The version rule applies only when both partitions run i5/OS, and only the server's
         // version is tested.
         if (("i5/OS".equals(serverOS.getType()))  && ("i5/OS".equals(clientOS.getType())))
         {
            // This compares the strings character by character, which orders versions in this
            // fixed format correctly. For example, "V5R4M0" sorts before "V6R1M0" and is rejected,
            // while "V7R1M0" passes.
            if (serverOS.getVersion().compareTo("V6R1M0") < 0)
            {
               message = getMessage("VIRTUAL_DISK_PAIRING_BAD_IBMI");
               messages.add(new ValidationMessage("ERROR",
                                                  message,
                                                  "PARTITION",
                                                  server));
            }
         }
		 
         // An error message is added to a result built with the same true flag as a clean result.
         // Callers must inspect the messages themselves.
         result = new InquiryResult(messages, true);
      }
      finally
      {
         utilities.inquiryComplete(result);
      }
      return result;
   }

   /**
    * @see checkVirtualFibrePairing(Partition,Partition)
    */
   public InquiryResult checkVirtualFibrePairing(String server, String client)
      throws InsulationConversionException, InquiryFailedException
   {
     if (server == null)
       throw new NullPointerException("server");
     if (client == null)
       throw new NullPointerException("client");
      return this.checkVirtualFibrePairing(this.resolveP5Partition(server),
         this.resolveP5Partition(client));
   }

   /**
    * The server must be a server fibre candidate and the client a client
    * fibre candidate.
    */
   public InquiryResult checkVirtualFibrePairing(Partition server, Partition client)
      throws InquiryFailedException
   {
      InquiryResult result = null;
      MethodUtilities utilities = new MethodUtilities(this);
      try
      {
         utilities.inquiryInit("checkVirtualFibrePairing",
            new Object[] { server, client },
            new String[] { "server", "client" },
            new boolean[] { true, true },
            new boolean[] { true, true });

         List messages = new ArrayList();
         String message = null;

         // Failing either side gives a single error, which is attached to the server.
         if (!(((Partition) server).isServerFibreCandidate()) ||
		    !(((Partition) client).isClientFibreCandidate()))
         {
            message = getMessage("VIRTUAL_FIBRE_PAIRING_BAD");
            messages.add(new ValidationMessage("ERROR",
             				                       message,
       		                                    "PARTITION",
             				                       server));
         }
     
         result = new InquiryResult(messages, true);
      }
      finally
      {
         utilities.inquiryComplete(result);
      }
      return result;
   }

   /**
    * Change the names and/or IDs of several partitons.
    */
   public ActionResult setPartitionNamesAndIDs(List<Partition> partitions,
                                               List<String> names,
                                               List<Integer> ids)
      throws ActionFailedException
   {
      ActionResult result = null;
      MethodUtilities utilities = new MethodUtilities(this);
      try
      {
         utilities.actionInit(true, "setPartitionNamesAndIDs",
            null,
            new Object[] { partitions, names, ids },
            new String[] { "partitions", "names", "ids" },
            new boolean[] { true, true, true },
            new boolean[] { false, false, false });

         this.basicListChecks(new List[] { partitions, names, ids }, new String[] { "partitions", "names", "ids" });

         // An action that changes nothing returns early, before the system is derived or anything
         // is recorded.
         if (!valuesAreChanging(partitions, names, ids))
         {
            result = utilities.noAction();
            return result;
         }

         // derive system from partition
         utilities.actionInitSystem((Partition) partitions.get(0));

         checkPartitions(utilities, partitions);
         // Names are checked before IDs, and the first failing check's result is returned
         // unchanged.
         if (null != (result = checkNames(names)))
            return result;
         P5System system = (P5System) ((Partition) partitions.get(0)).getParentSystem();
         if (null != (result = checkPartitionIDs(system, ids)))
            return result;

         result = ACTION_OK;
         utilities.record(result);

         for (int i = 0; i < partitions.size(); i++)
         {
            // The mapped partition is updated first and takes the name as its description and the
            // ID as both its name and its ID. Partitions with no mapped partition are skipped here
            // but still renamed below.
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition macroLPAR = getMappedPartition(
               system, (Partition) partitions.get(i));

            if (macroLPAR != null)
            {
               macroLPAR.setDescription((String) names.get(i));
               Integer partitionID = (Integer) ids.get(i);
               macroLPAR.setName(partitionID.toString());    // same thing as ID really
               macroLPAR.setPartitionID(partitionID);
            }
         }

         // This is read before the loop below renames the partitions, so it holds the name from
         // before this action.
         String primaryPartitionName = getPrimaryPartitionName(system);

         // Partitions, names and ids are paired by index.
         for (int i = 0; i < partitions.size(); i++)
         {
            PartitionSetter partitionS = ((PartitionSetter) partitions.get(i));

            partitionS.setName((String) names.get(i));
            partitionS.setId((Integer) ids.get(i));
         }

         // This runs last, after all renames, and compares against the earlier primary name.
         resetPartitionListIfNeeded(system, primaryPartitionName);
      }
      finally
      {
         utilities.actionComplete(result);
      }
      return result;
   }
}

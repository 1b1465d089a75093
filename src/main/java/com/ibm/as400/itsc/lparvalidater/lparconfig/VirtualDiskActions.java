package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.datamodel.DataModelFactory;
import com.ibm.as400.itsc.lparvalidater.datamodel.DataModelNames;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;

/**
 * Utility class of actions that can be performed on Virtual Disks, and the objects
 * that are assignable to it (SANVolumes, Backing Devices and Physical Disks).
 */
public class VirtualDiskActions 
{ 	
	/**
	 * Host a Physical Disk to a Virtual Disk, creating new server and client
	 * virtual disks in the given slots.
	 * 
	 * @param lParConfig
	 * @param assigningPhysicalDisk
	 * @param partitionSelected The client partition
	 * @param vdiskID The server vdisk slot ID
	 * @param dstVDiskID The client vdisk slot ID
	 */
	public static void assignDisk(LPARConfig lParConfig, Disk assigningPhysicalDisk, 
			Partition partitionSelected, int vdiskID, int dstVDiskID)
	{ 
		// Detach the disk from every serving virtual disk and from its storage pool first, so
		// after this call it is hosted only by the new pair.
		disableAssignment(lParConfig, assigningPhysicalDisk);	
		StoragePool selectedStoragePool = assigningPhysicalDisk.getStoragePool();
		if (selectedStoragePool != null)
			StoragePoolActions.removeDisk(lParConfig, selectedStoragePool, assigningPhysicalDisk);

		// The partition that owns the physical disk becomes the hosting (server) side.
		Partition partition = assigningPhysicalDisk.getPartition(lParConfig);

		hostStorage(lParConfig, partition, partitionSelected, assigningPhysicalDisk, 
				vdiskID, dstVDiskID);
	}
	
	/**
	 * Host a Physical Disk to a Virtual Disk
	 * 
	 * @param lParConfig
	 * @param pDisk
	 * @param partitionSelected The client partition
	 * @param vDisk The server virtual disk
	 * @param dstVDisk The client virtual disk
	 */
	public static void assignDisk(LPARConfig lParConfig, Disk pDisk, 
			Partition partitionSelected, VirtualDisk vDisk, VirtualDisk dstVDisk)
	{
		disableAssignment(lParConfig, pDisk);
		StoragePool selectedStoragePool = pDisk.getStoragePool();
		if (selectedStoragePool != null)
			StoragePoolActions.removeDisk(lParConfig, selectedStoragePool, pDisk);
		
		Partition partition = pDisk.getPartition(lParConfig);
		hostStorage(lParConfig, partition, partitionSelected, pDisk, vDisk, dstVDisk);
	}

	/**
	 * Virtual Disks host Virtual Disks of a different index (and other model objects 
	 * with a single relationship as well)
	 * 
	 * @param lParConfig
	 * @param hostPartition The hosting (server) partition
	 * @param serverPartition The client partition
	 * @param assigningObj The object being hosted
	 * @param vdiskID The server vdisk ID
	 * @param dstVDiskID The client vdisk ID
	 */
	public static void hostStorage(LPARConfig lParConfig,  Partition hostPartition,
			Partition serverPartition, LPARConfigObject assigningObj, int vdiskID, 
			int dstVDiskID)
	{
		try
		{
			// The server device is created with setSCSItype(true) and the client device with
			// false. The other overload then links the two.
			VirtualDisk vDisk = (VirtualDisk)DataModelFactory.getInstance().getLPARConfigObjectInstance(DataModelNames.VIRTUAL_DISK);	
			vDisk.setSCSItype(true);
			
			VirtualDisk dstVDisk = (VirtualDisk)DataModelFactory.getInstance().getLPARConfigObjectInstance(DataModelNames.VIRTUAL_DISK);
			dstVDisk.setSCSItype(false);
			
			vDisk.setVirtualSlotID(vdiskID);
			dstVDisk.setVirtualSlotID(dstVDiskID);
			
			hostPartition.getVirtualSlotGroup().addVirtualDevice(vDisk);
			serverPartition.getVirtualSlotGroup().addVirtualDevice(dstVDisk);
			
			// Both devices are already in their slot groups, so the contains checks in the
			// overload find them and do not add them again.
			hostStorage(lParConfig, hostPartition, serverPartition, assigningObj, vDisk, dstVDisk);
		}
		catch(Exception e)
		{
			// Failures are printed and not rethrown, so the caller cannot tell whether the pair
			// was created.
			e.printStackTrace();
		}
	}
	
	/**
	 * Virtual Disks host Virtual Disks of a different index (and other model objects 
	 * with a single relationship as well)
	 * 
	 * @param lParConfig
	 * @param hostPartition The hosting (server) partition
	 * @param servingPartition The client partition
	 * @param dataObject The data object being hosted
	 * @param hostDisk The server disk
	 * @param servingDisk The client disk
	 */
	public static void hostStorage(LPARConfig lParConfig, Partition hostPartition, 
			Partition servingPartition, LPARConfigObject dataObject, 
			VirtualDisk hostDisk, VirtualDisk servingDisk)
	{	
		// Only an earlier assignment in the hosting partition is cleared. A SANVolume keeps any
		// serving disks it has in other partitions.
		disableAssignmentFromPartition(lParConfig, dataObject, hostPartition);
		// A server disk missing from its partition is added back. A ConfigException from that
		// becomes an unchecked RuntimeException.
		if (!hostPartition.getVirtualSlotGroup().getAllSlots().contains(hostDisk)) {
			int partNum = lParConfig.getPartitionNum(hostPartition);
			try {
				lParConfig.addVirtualDevice(partNum, hostDisk);
			} catch (ConfigException e) {
				throw(new RuntimeException("Trying to host storage with a server VirtualDisk that has been removed from the server partition and cannot be added"));
			}
		}
		if (!servingPartition.getVirtualSlotGroup().getAllSlots().contains(servingDisk)) {
			int partNum = lParConfig.getPartitionNum(servingPartition);
			try {
				lParConfig.addVirtualDevice(partNum, servingDisk);
			} catch (ConfigException e) {
				throw(new RuntimeException("Trying to host storage with a client VirtualDisk that has been removed from the client partition and cannot be added"));
			}
		}
		// Each side records the other's partition index and slot ID. For example, host partition 1
		// slot 5 with client partition 3 slot 7 gives hostDisk peer (3, 7) and servingDisk peer
		// (1, 5).
		hostDisk.setPeerPartitionIndex(lParConfig.getPartitionNum(servingPartition));
		hostDisk.setPeerPartitionVirtualSlot(servingDisk.getVirtualSlotID());		
		servingDisk.setPeerPartitionIndex(lParConfig.getPartitionNum(hostPartition));
		servingDisk.setPeerPartitionVirtualSlot(hostDisk.getVirtualSlotID());		

		// Only the server disk holds the hosted object; the client disk carries just the peer
		// link.
		hostDisk.addHostedStorage(dataObject);	
	}

	/**
	 * Set the virtual id for the server virtual scsi adapter.  This involves setting
	 * the peer partition index and virtual slot id in the new server device, as well
	 * as removing those references in the old server device.
	 * 
	 * @param lParConfig
	 * @param clientPartition
	 * @param obj The object being assigned
	 * @param id The virtual id of the new server device slot
	 */
	public static void setServerSCSIVirtualAdapterID(LPARConfig lParConfig, 
			Partition clientPartition, LPARConfigObject obj, int id)
	{
		// vd is the current server device for obj. When there is none, nothing changes.
		VirtualDisk vd = getServingVirtualDisk(lParConfig, clientPartition, obj);
		if (vd != null) {
			// The new server device must already exist at slot id in the same partition. Its
			// result is used without a null check.
			VirtualDisk newVd = (VirtualDisk)vd.getPartition(lParConfig).getVirtualSlotGroup().getDevice(id);
			// peer is the client device paired with vd.
			VirtualDisk peer = vd.getPeer(lParConfig);
			if (peer != null) {
				// The peer partition index carries over unchanged. The client is repointed to the
				// new slot, and the old server is unlinked with -1.
				newVd.setPeerPartitionIndex(vd.getPeerPartitionIndex());
				newVd.setPeerPartitionVirtualSlot(peer.getVirtualSlotID());
				peer.setPeerPartitionVirtualSlot(newVd.getVirtualSlotID());		
				vd.setPeerPartitionIndex(-1);
				vd.setPeerPartitionVirtualSlot(-1);		
			}
			// The hosted object moves even when vd had no peer.
			vd.removeHostedStorage(obj);
			newVd.addHostedStorage(obj);
		}
	}

	/**
	 * Set the virtual id for the client virtual scsi adapter.  This involves setting
	 * the serving partition index and virtual slot id in the new client device, as well
	 * as removing those references in the old client device.
	 * 
	 * @param lParConfig
	 * @param clientPartition
	 * @param obj  The object being assigned
	 * @param id The virtual id of the new client device slot
	 */
	public static void setClientSCSIVirtualAdapterID(LPARConfig lParConfig, 
			Partition clientPartition, LPARConfigObject obj, int id)
	{
		VirtualDisk vd = getServingVirtualDisk(lParConfig, clientPartition, obj);
		if (vd != null) {
			VirtualDisk peer = vd.getPeer(lParConfig);
			if (peer != null) {
				// The new client device is looked up at slot id in the old client's partition.
				VirtualDisk newVd = (VirtualDisk)peer.getPartition(lParConfig).getVirtualSlotGroup().getDevice(id);
				// The new client takes over the old client's link to the server, the server is
				// repointed to it, and the old client is set to -1. Hosted storage stays on the
				// server device.
				newVd.setPeerPartitionIndex(peer.getPeerPartitionIndex());
				newVd.setPeerPartitionVirtualSlot(peer.getPeerPartitionVirtualSlot());
				vd.setPeerPartitionVirtualSlot(newVd.getVirtualSlotID());		
				peer.setPeerPartitionIndex(-1);
				peer.setPeerPartitionVirtualSlot(-1);
			}
		}
	}

	/**
	 * Disable an assignment.  Typically called just before setting up a new assignment.
	 * 
	 * @param lParConfig
	 * @param obj
	 */
	public static void disableAssignment(LPARConfig lParConfig, LPARConfigObject obj)
	{
		// A SANVolume can be served by several virtual disks, and all of them are cleared. Objects
		// of any other type are left untouched.
		VirtualDisk vDisk = null;
		if (obj instanceof SANVolume) {
			VirtualDisk[] vdArray = ((SANVolume)obj).getServingVirtualDiskArray();
			if (vdArray != null && vdArray.length > 0) {
				for (int i = 0; i < vdArray.length; ++i) {
					vDisk = vdArray[i];
					vDisk.removeHostedStorage(obj);
				}
			}
		} else if (obj instanceof BackingDevice) {
			vDisk = ((BackingDevice)obj).getServingVirtualDisk();
			if (vDisk != null) {
				vDisk.removeHostedStorage(obj);
			}		
		} else if (obj instanceof Disk) {
			vDisk = ((Disk)obj).getServingVirtualDisk();
			if (vDisk != null) {
				vDisk.removeHostedStorage(obj);
			}					
		}
	}

	/**
	 * Disable an assignment to serving virtual disks of the given partition only.
	 * Typically called just before setting up a new assignment.
	 * 
	 * @param lParConfig
	 * @param obj
	 * @param partition
	 */
	public static void disableAssignmentFromPartition(LPARConfig lParConfig, 
			LPARConfigObject obj, Partition partition)
	{
		VirtualDisk vDisk = null;
		if (obj instanceof SANVolume) {
			VirtualDisk[] vdArray = ((SANVolume)obj).getServingVirtualDiskArray();
			if (vdArray != null && vdArray.length > 0) {
				for (int i = 0; i < vdArray.length; ++i) {
					vDisk = vdArray[i];
					// Partitions are compared by reference, not by equals.
					if (vDisk.getPartition(lParConfig) == partition) {
						vDisk.removeHostedStorage(obj);
					}
				}
			}
		} else if (obj instanceof BackingDevice) {	
			vDisk = ((BackingDevice)obj).getServingVirtualDisk();
			if ((vDisk != null) && (vDisk.getPartition(lParConfig) == partition)) {
				vDisk.removeHostedStorage(obj);
			}		
		} else if (obj instanceof Disk) {	
			vDisk = ((Disk)obj).getServingVirtualDisk();
			if ((vDisk != null) && (vDisk.getPartition(lParConfig) == partition)) {
				vDisk.removeHostedStorage(obj);
			}					
		}
	}
	
	/**
	 * For a SANVolume, returns the first serving disk whose partition is the given one, or null.
	 * For a BackingDevice or Disk the partition argument is ignored. Other types give null.
	 */
	public static VirtualDisk getServingVirtualDisk(LPARConfig lParConfig, Partition partition, LPARConfigObject obj)
	{
		VirtualDisk vDisk = null;
		if (obj instanceof SANVolume) {
			VirtualDisk[] vdArray = ((SANVolume)obj).getServingVirtualDiskArray();
			if (vdArray != null && vdArray.length > 0) {
				for (int i = 0; ((vDisk == null) && (i < vdArray.length)); ++i) {
					VirtualDisk disk = vdArray[i];
					if (disk.getPartition(lParConfig) == partition) 
						vDisk = disk;
				}
			}
		} else if (obj instanceof BackingDevice) {	
			vDisk = ((BackingDevice)obj).getServingVirtualDisk();
		} else if (obj instanceof Disk) {	
			vDisk = ((Disk)obj).getServingVirtualDisk();
		}
		return vDisk;
	}
	
}

package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * Handles the actions that apply to storage pool objects. This includes
 * creating, deleting and host storage from storage pools
 * 
 * 
 */
public class StoragePoolActions {

	/**
	 * Method that creates a new storage pool and adds it to a partition. The
	 * first pool of a partition becomes its default storage pool.
	 * 
	 * @param config
	 *            The config the storage pool will be created one
	 * @param name
	 *            The name of the storage pool
	 * @param partition
	 *            The partition the storage pool is being added too.
	 */
	public static void createStoragePool(LPARConfig config, String name,
			Partition partition) {

		// The pool starts with an empty description. Pool and partition are linked both ways, so
		// each can reach the other.
		StoragePool storagePool = new StoragePool(name, "");

		partition.getStoragePoolList().add(storagePool);
		storagePool.setPartition(partition);

		// The size is checked after the add, so a size of 1 means this is the partition's first
		// pool. Later pools leave the existing default in place.
		if (partition.getStoragePoolList().size() == 1) {
			partition.setDefaultStoragePool(storagePool);
		}
	}

	/**
	 * Method that deletes a storage pool.
	 * 
	 * @param config
	 *            The configuration hosting the partition
	 * @param storagePool
	 *            The storage pool being deleted
	 */
	public static void deleteStoragePool(LPARConfig config,
			StoragePool storagePool) {

		// The partition index is looked up before anything changes. The removal and default check
		// below fetch the partition by that index.
		int partitionNum = config.getPartitionNum(storagePool.getPartition());

		// Backing devices are deleted first, so their mirror links and client assignments are
		// released while the pool is still attached. A null or empty array skips this.
		BackingDevice[] bdArray = storagePool.getBackingDeviceArray();

		if (bdArray != null && bdArray.length > 0) {
			for (int i = 0; i < bdArray.length; i++) {
				deleteBackingDevice(bdArray[i]);
			}
		}

		config.getPartition(partitionNum).getStoragePoolList().remove(
				storagePool);

		// The default is cleared only when it is this pool. None of the remaining pools is
		// promoted, so the partition can be left with no default.
		if (config.getPartition(partitionNum).getDefaultStoragePool() == storagePool) {
			config.getPartition(partitionNum)
					.setDefaultStoragePool(null);
		}
	}

	/**
	 * Method that assigns storage to from a storage pool to a client virtual
	 * disk.
	 * 
	 * @param config
	 *            - The configuration being affected.
	 * @param pool
	 *            - The storage pool providing the storage
	 * @param name
	 *            - The name of the new backing device.
	 * @param size
	 *            - The size of the backing device being created.
	 * @param clientPartition
	 *            - The partition receiving the storage
	 * @param serverID
	 *            - The serverID to use, -1 if autoassigning
	 * @param clientID
	 *            - The client ID to use, -1 if autoassigning.
	 */
	public static void assignStorage(LPARConfig config, StoragePool pool,
			String name, double size, Partition clientPartition, int serverID,
			int clientID) {

		// The device gets an empty description and the requested size in MB. It is linked to the
		// pool both ways before hosting, so it already belongs to the pool when hosted.
		BackingDevice bd = new BackingDevice(name, "");
		bd.setSizeMB(size);
		pool.addBackingDevice(bd);
		bd.setStoragePool(pool);

		// The server side is always the partition that owns the pool.
		VirtualDiskActions.hostStorage(config, pool.getPartition(),
				clientPartition, bd, serverID, clientID);
	}

	/**
	 * Method that assigns storage to from a storage pool to a client virtual
	 * disk.
	 * 
	 * @param config
	 *            - The configuration being affected.
	 * @param pool
	 *            - The storage pool providing the storage
	 * @param name
	 *            - The name of the new backing device.
	 * @param size
	 *            - The size of the backing device being created.
	 * @param clientPartition
	 *            - The partition receiving the storage
	 * @param serverDisk
	 *            - The server disk creating the connection
	 * @param clientDisk
	 *            - The client disk creating the connection.
	 */
	public static void assignStorage(LPARConfig config, StoragePool pool,
			String name, double size, Partition clientPartition,
			com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk serverDisk,
			com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk clientDisk) {

		// This matches the ID-based overload, but the connection uses the given server and client
		// disks.
		BackingDevice bd = new BackingDevice(name, "");
		bd.setSizeMB(size);
		pool.addBackingDevice(bd);
		bd.setStoragePool(pool);

		VirtualDiskActions.hostStorage(config, pool.getPartition(),
				clientPartition, bd, serverDisk, clientDisk);
	}

	/**
	 * Method that adds disk to a storage pool
	 * 
	 * @param config
	 *            - The configuration it is being added to
	 * @param pool
	 *            - The pool the disk are being added to
	 * @param disk
	 *            - The disk being added
	 */
	public static void addDisk(LPARConfig config, StoragePool pool, Disk disk) {

		// A disk belongs to one pool at a time. It is first taken out of its current pool, which
		// also reduces that pool's size.
		StoragePool oldPool = disk.getStoragePool();

		if (oldPool != null) {
			removeDisk(config, oldPool, disk);
		}

		// Any direct assignment of the disk is disabled before it joins the pool.
		VirtualDiskActions.disableAssignment(config, disk);

		pool.addPhysicalDisk(disk);
		double newSize = pool.getSizeMB();
		double diskSize = disk.getAdjustedSizeInMB();

		// The pool size grows by the disk's adjusted size. A pool at zero or below is reset to
		// just this disk's size. Example: 0 plus a 35000 disk gives 35000; 35000 plus 70000 gives
		// 105000.
		if (newSize > 0) {
			pool.setSizeMB(newSize + diskSize);
		} else {
			pool.setSizeMB(diskSize);
		}
	}

	/**
	 * Method that removes disk from a storage pool
	 * 
	 * @param config
	 *            - The configuration it is being removed from
	 * @param pool
	 *            - The pool the disk are being removed from
	 * @param disk
	 *            - The disk being removed
	 */
	public static void removeDisk(LPARConfig config, StoragePool pool, Disk disk) {

		pool.removePhysicalDisk(disk);
		double newSize = pool.getSizeMB();

		// The adjusted size is subtracted, matching what addDisk added. A pool at zero or below is
		// left unchanged. Example: 105000 minus 35000 gives 70000.
		if (newSize > 0) {
			pool.setSizeMB(newSize - disk.getAdjustedSizeInMB());
		}
	}

	/**
	 * Adds a SAN Volume to a storage pool
	 * 
	 * @param config
	 *            - The configuration the storage pool and SAN volume belongs to
	 * @param pool
	 *            - The pool receiving the SAN volume
	 * @param volume
	 *            - The San volume being added.
	 */
	public static void addSANVolume(LPARConfig config, StoragePool pool,
			SANVolume volume) {

		// A volume belongs to one pool at a time. Removing it from the old pool also reduces that
		// pool's size.
		StoragePool oldPool = volume.getStoragePool();

		if (oldPool != null) {
			removeSANVolume(config, oldPool, volume);
		}

		// If the volume is currently assigned to partitions, disable the
		// assignment.
		Partition[] partitionArray = volume.getPartitionArray();

		// Assignment is disabled only when the volume lists at least one partition.
		if (partitionArray != null && partitionArray.length > 0) {

			for (int i = 0; i < partitionArray.length; i++) {
				VirtualDiskActions.disableAssignment(config, volume);
			}
		}

		pool.addSANVolume(volume);
		double newSize = pool.getSizeMB();

		// SAN volumes add their plain size, not an adjusted size as disks do. A pool at zero or
		// below is reset to the volume's size.
		if (newSize > 0) {
			pool.setSizeMB(newSize + volume.getSizeMB());
		} else {
			pool.setSizeMB(volume.getSizeMB());
		}
	}

	/**
	 * Removes a SAN volume from a storage pool
	 * 
	 * @param config
	 *            - The configuration the storage pool and SAN volume belongs to
	 * @param pool
	 *            - The pool the SAN volume is removed from
	 * @param volume
	 *            - The San volume being removed.
	 */
	public static void removeSANVolume(LPARConfig config, StoragePool pool,
			SANVolume volume) {

		pool.removeSANVolume(volume);
		double newSize = pool.getSizeMB();

		// This subtracts the same plain size that addSANVolume added.
		if (newSize > 0) {
			pool.setSizeMB(newSize - volume.getSizeMB());
		}
	}

	/**
	 * The backing device being affected will stop mirroring. The BD's pair will
	 * also stop mirroring.
	 * 
	 * @param bd
	 *            - The backing device
	 */
	public static void disableMirroring(BackingDevice bd) {

		// Both sides are cleared, so neither device keeps pointing at the other. A device with no
		// pair just has its own link set to null.
		BackingDevice bdPair = bd.getMirroredBackingDevice();

		if (bdPair != null) {
			bdPair.setMirroredBackingDevice(null);
		}

		bd.setMirroredBackingDevice(null);
	}

	/**
	 * Method that mirrors storage
	 * 
	 * @param config
	 *            - The configuration being affected.
	 * @param name
	 *            - The name of the new Backing device
	 * @param storageToPair
	 *            - The storage to form a mirror pair to.
	 * @param pool
	 *            - The storage pool hosting the mirror partner
	 * @param clientPartition
	 *            - The partition receiving the storage
	 * @param serverDisk
	 *            - The server disk creating the connection
	 * @param clientDisk
	 *            - The client disk creating the connection.
	 */
	public static void createMirroredStorage(LPARConfig config, String name,
			BackingDevice storageToPair, StoragePool pool,
			Partition clientPartition,
			com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk serverDisk,
			com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk clientDisk) {

		// The new device copies the partner's size, so both halves of the mirror are the same
		// size.
		BackingDevice bd = new BackingDevice(name, "");
		bd.setSizeMB(storageToPair.getSizeMB());
		pool.addBackingDevice(bd);
		bd.setStoragePool(pool);

		VirtualDiskActions.hostStorage(config, pool.getPartition(),
				clientPartition, bd, serverDisk, clientDisk);

		// Now Create the mirror pair
		storageToPair.setMirroredBackingDevice(bd);
		bd.setMirroredBackingDevice(storageToPair);
	}

	/**
	 * Deletes a mirrored storage.
	 * 
	 * @param config
	 *            - The configuration being affected
	 * @param bd
	 *            - The backing device that is having its partner removed
	 */
	public static void deleteMirroredStorage(LPARConfig config, BackingDevice bd) {

		// Only the partner is deleted. bd itself stays, and its mirror link is cleared by
		// disableMirroring inside deleteBackingDevice.
		BackingDevice bdPair = bd.getMirroredBackingDevice();
		if (bdPair != null) {
			deleteBackingDevice(bdPair);
		}
	}

	/**
	 * Method that deletes a Backing Device
	 * 
	 * @param bd
	 *            The backing device being deleted
	 */
	public static void deleteBackingDevice(BackingDevice bd) {

		// Null is ignored. The config is reached through the device's pool and partition, so
		// assignment is disabled before the device leaves the pool. The pool's size is not changed
		// here.
		if (bd != null) {
			disableMirroring(bd);
			VirtualDiskActions.disableAssignment(bd.getStoragePool()
					.getPartition().getContainingConfig(), bd);
			bd.getStoragePool().removeBackingDevice(bd);
		}
	}
}

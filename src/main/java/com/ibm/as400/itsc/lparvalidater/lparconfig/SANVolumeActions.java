/*
 * Static operations that create, link, unlink and delete SAN volumes, keeping both sides of the
 * partition link in step: the partition's SAN volume list and the volume's own partition list.
 * Deletion also shrinks the owning storage pool by the volume's size and drops virtual disk
 * assignments through VirtualDiskActions.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;

public class SANVolumeActions {

	public static void createSANVolumes(LPARConfig lparConfig, String namePrefix, Part part, double sizeMB, int count, Partition partition) {
		// Numbering continues from the partition's current volume count: with 3 volumes, prefix
		// "vol" and count 2, this creates "vol3" and "vol4".
		int volCount = 0;
		if(partition.getSANVolumeList() == null) {
			volCount = 0;
		} else {
			volCount = partition.getSANVolumeList().size();
		}
		for(int i = volCount; i < volCount + count; i++) {
			createSANVolume(lparConfig, namePrefix + i, part, sizeMB, partition);
		}
	}
	
	public static void createSANVolume(LPARConfig lparConfig, String sanVolumeName, Part part, double sizeMB, Partition partition) {
		SANVolume san = new SANVolume(sanVolumeName, ""); //$NON-NLS-1$
		san.addFibreChannelIOA(part);
		san.setSizeMB(sizeMB);
		addSANVolume(san, partition);
	}

	public static void addSANVolume(SANVolume sanVolume, Partition partition) {
		List sanList = partition.getSANVolumeList();
		// If the partition's list is null the volume is not added to it, yet the volume still
		// records the partition below.
		if(sanList != null && sanList.contains(sanVolume) == false) {
			sanList.add(sanVolume);
		}
		sanVolume.addPartition(partition);
	}
	/**
	 * The partition's SAN volume list may be null.
	 */
	public static void removeSANVolume(SANVolume sanVolume, Partition partition) {
		List sanList = partition.getSANVolumeList();
		if(sanList != null) {
			sanList.remove(sanVolume);
		}
		sanVolume.removePartition(partition);
	}
	public static void deleteSANVolume(LPARConfig lparConfig, SANVolume sanVolume) {
		// The pool is looked up before removeSANVolume runs because getStoragePool searches
		// through the volume's partitions, which are gone afterwards; a 1000 MB pool losing a 200
		// MB volume becomes 800 MB.
		StoragePool pool = sanVolume.getStoragePool();
		if(pool != null) {
			pool.removeSANVolume(sanVolume);
			pool.setSizeMB(pool.getSizeMB() - sanVolume.getSizeMB());
		}
		
		// parts is an array copy, so removeSANVolume changing the partition list does not disturb
		// this loop.
		Partition[] parts = sanVolume.getPartitionArray();
		if(parts != null && parts.length > 0) {
			for(int i = 0; i < parts.length; i++) {
				Partition partition = parts[i];
				VirtualDiskActions.disableAssignment(lparConfig, sanVolume);
				removeSANVolume(sanVolume, partition);
			}
		}
	}

	public static void deleteSANVolumeFromPartition(LPARConfig lparConfig, SANVolume sanVolume, Partition partition) {
		StoragePool pool = sanVolume.getStoragePool();
		if(pool != null && pool.getPartition() == partition) {
			pool.removeSANVolume(sanVolume);
			pool.setSizeMB(pool.getSizeMB() - sanVolume.getSizeMB());
		}

		//deleting a volume from a partition should disable the assignment too
		VirtualDiskActions.disableAssignmentFromPartition(lparConfig, sanVolume, partition);
		removeSANVolume(sanVolume, partition);
	}

	public static void disableMPIOSANVolumeAssignment(LPARConfig lparConfig, SANVolume sanVolume, Partition partition) {
		// Does nothing on a null volume or config; with a null partition, every serving disk whose
		// partition is non-null drops the volume.
		if(sanVolume != null && lparConfig != null) {

			VirtualDisk[] vds = sanVolume.getServingVirtualDiskArray();
			if(vds != null && vds.length > 0) {
				for(int i = 0; i < vds.length; i++) {
					VirtualDisk vd = vds[i];

					//only virtual disks of other partitions drop the SAN volume
					if(vd.getPartition(lparConfig) != partition) {
						vd.removeHostedStorage(sanVolume);
					}
				}
			}
		}
	}

}

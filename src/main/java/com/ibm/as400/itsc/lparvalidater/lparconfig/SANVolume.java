/*
 * Models one SAN volume in an LPAR configuration: its size in MB, identifiers such as path name,
 * LUN number and world wide port name, MPIO settings, and two lists linking it to the partitions
 * that use it and the Fibre Channel IOAs it is reached through. Both lists start null and are
 * created by the first add, so the array getters return null until then. getStoragePool and
 * getServingVirtualDiskArray both work from the partition list, so a volume with no partitions
 * finds no pool and no serving disks. applyDefaultMPIOSettings and disableMPIOSettings set the
 * three MPIO fields together.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.List;
import java.util.Vector;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;

public class SANVolume extends LPARConfigObject {  
	/**
	 * Partitions using this volume; null until addPartition first runs, and that method skips
	 * partitions already present by equals.
	 */
	private List<Partition> partitionList_m = null;
	private double sizeMB_m = 0;
	/**
	 * Fibre Channel IOAs; when adding, duplicates are judged by equalsInSameSlot rather than
	 * equals, see containsFibreChannelIOA.
	 */
	private List<Part> fibreChannelIOAList_m = null;
	private String pathName_m = null;
	private String lunNumber_m = null;
	private String worldWidePortName_m = null;
	private String uniqueDeviceID_m = null;
	private String ieeeVolumeName_m = null;
	private boolean reservationPolicy_m = false;
	private boolean mpioDynamicTracking_m = false;
	private String mpioErrorRecovery_m = null;
	public static final String MPIO_ERROR_RECOVERY_FAST_FAIL = "fast_fail"; //$NON-NLS-1$
	
	public static final int SAN_VOLUME_SIZE_CONVERSION_MULTIPLIER = 1024;
	
	public SANVolume(String name, String description) {
		super(name, description);
	}
	
	/**
	 * Gets the SAN volume's partitions
	 * @return The Partition array
	 */
	
	public Partition[] getPartitionArray() {
		// Copies the list into a new array, so callers may add or remove partitions while walking
		// it; returns null if no partition was ever added, but an empty array if all were later
		// removed.
		Partition[] result = null;
		if(partitionList_m != null) {
			result = new Partition[partitionList_m.size()];
			for(int i = 0; i < partitionList_m.size();i++) {
				Partition partition = partitionList_m.get(i);
				result[i] = partition;
			}
		}
		return result;
	}
	
	public void addPartition(Partition partition) {
		if(partitionList_m == null) {
			partitionList_m = new Vector<Partition>();
		}
		if(partition != null && partitionList_m.contains(partition) == false) {
			partitionList_m.add(partition);
		}
		
	}
	
	public void removePartition(Partition partition) {
		if(partitionList_m != null) {
			partitionList_m.remove(partition);
		}
		
	}
	
	/**
	 * Gets the size of this SAN volume
	 * @return size of this SAN volume in MB
	 */
	public double getSizeMB() {
		return sizeMB_m;
	}

	/**
	 * Sets the size of this SAN volume
	 * @param sizeMB the size of this SAN volume in MB
	 */

	public void setSizeMB(double sizeMB) {
		sizeMB_m = sizeMB;
	}
	
	/**
	 * Gets the Fibre Channel IOAs linked to this SAN Volume
	 * @return array of Fibre Channel IOAs
	 */
	public Part[] getFibreChannelIOAArray() {
		// Same null-versus-empty rule as getPartitionArray.
		Part[] result = null;
		if(fibreChannelIOAList_m != null) {
			result = new Part[fibreChannelIOAList_m.size()];
			for(int i = 0; i < fibreChannelIOAList_m.size();i++) {
				Part ioa = fibreChannelIOAList_m.get(i);
				result[i] = ioa;
			}
		}
		return result;
	}
	
	public void addFibreChannelIOA(Part fibreChannelIOA) {
		if(fibreChannelIOAList_m == null) {
			fibreChannelIOAList_m = new Vector<Part>();
		}
		
		// An IOA counts as present when any stored IOA is equalsInSameSlot with it, so a second
		// Part in the same slot is not added.
		if(fibreChannelIOA != null && containsFibreChannelIOA(fibreChannelIOA) == false) {
			fibreChannelIOAList_m.add(fibreChannelIOA);
		}
	}
	
	public void removeFibreChannelIOA(Part fibreChannelIOA) {
		if(fibreChannelIOAList_m != null) {
			// List.remove matches by equals, which can differ from the equalsInSameSlot test used
			// when adding.
			fibreChannelIOAList_m.remove(fibreChannelIOA);
		}
	}
	
	public boolean containsFibreChannelIOA(Part part) {
		boolean result = false;
		if(fibreChannelIOAList_m != null && part != null) {
			// The result == false test ends the scan at the first match.
			for(int i = 0; result == false && i < fibreChannelIOAList_m.size();i++) {
				Part anIOA = fibreChannelIOAList_m.get(i);
				if(anIOA.equalsInSameSlot(part)) {
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Gets the path name of this SAN volume
	 * @return pathName
	 */

	public String getPathName() {
		return pathName_m;
	}

	/**
	 * Sets the path name of this SANVolume
	 * @param pathName a path name
	 */
	public void setPathName(String pathName) {
		pathName_m = pathName;
	}
	
	/**
	 * Gets the LUN number of this SANVolume
	 * @return LUN Number
	 */
	public String getLUNNumber() {
		return lunNumber_m;
	}
	/**
	 * Sets the LUN number of this SANVolume
	 * @param lunNumber
	 */
	
	public void setLUNNumber(String lunNumber) {
		lunNumber_m = lunNumber;
	}
	public String getWorldWidePortName() {
		return worldWidePortName_m;
	}

	public void setWorldWidePortName(String worldWidePortName) {
		this.worldWidePortName_m = worldWidePortName;
	}
	
	public String getUniqueDeviceID() {
		return uniqueDeviceID_m;
	}
	public void setUniqueDeviceID(String uniqueDeviceID) {
		uniqueDeviceID_m = uniqueDeviceID;
	}
	
	public String getIEEEVolumeName() {
		return ieeeVolumeName_m;
	}

	public void setIEEEVolumeName(String ieeeVolumeName) {
		ieeeVolumeName_m = ieeeVolumeName;
	}
	
	public boolean getReservationPolicy() {
		return reservationPolicy_m;
	}

	public void setReservationPolicy(boolean reservationPolicy) {
		this.reservationPolicy_m = reservationPolicy;
	}
	
	public boolean getMPIODynamicTracking() {
		return mpioDynamicTracking_m;
	}

	public void setMPIODynamicTracking(boolean mpioDynamicTracking) {
		mpioDynamicTracking_m = mpioDynamicTracking;
	}

	public String getMPIOErrorRecovery() {
		return mpioErrorRecovery_m;
	}

	public void setMPIOErrorRecovery(String errorRecovery) {
		mpioErrorRecovery_m = errorRecovery;
	}
	
	/**
	 * Gets Array of virtual disks assigned to this SAN volume
	 * @return Array of VirtualDisks serving this SANVolume
	 */
	public VirtualDisk[] getServingVirtualDiskArray() {
		VirtualDisk result[] = null;
		// Asks VirtualDisk.getHostingVirtualDisk once per partition in list order and keeps the
		// non-null answers; returns null, not an empty array, when there are no partitions or no
		// answers.
		Partition[] parts = this.getPartitionArray();
		if(parts != null && parts.length > 0) {
			Vector<VirtualDisk> servingDiskVector = new Vector<VirtualDisk>();
			for(int i = 0; i < parts.length; i++) {
				VirtualDisk vd = VirtualDisk.getHostingVirtualDisk(this, parts[i]); 
				if(vd != null) {
					servingDiskVector.add(vd);
				}
			}
			if(servingDiskVector != null && servingDiskVector.size() > 0) {
				result = new VirtualDisk[servingDiskVector.size()];
				for(int i = 0; i < servingDiskVector.size(); i++) {
					result[i] = servingDiskVector.get(i);
				}
			}
		}
		return result;
	}
	
	public StoragePool getStoragePool() {
		StoragePool result = null;
		
		// Searches every storage pool of every partition for one whose SAN volume array holds this
		// exact object, by identity rather than equals; the result == null guards stop at the
		// first match, so if pools of two partitions both list this volume, the pool of the
		// earlier partition is returned.
		if(partitionList_m != null && partitionList_m.size() > 0) {
			for(int i = 0; i < partitionList_m.size(); i++) {
				Partition part = partitionList_m.get(i);
				List poolList = part.getStoragePoolList();
				if(poolList != null && poolList.size() > 0) {
					for(int j = 0; result == null && j < poolList.size(); j++) {
						StoragePool pool = (StoragePool)poolList.get(j);
						SANVolume[] sanVolArray =  pool.getSANVolumeArray();
						if(sanVolArray != null && sanVolArray.length > 0) {
							for(int k = 0; result == null && k < sanVolArray.length; k++) {
								if(sanVolArray[k] == this) {
									result = pool;
								}
							}
						}
					}
				}
			}
		}
		
		return result;
	}
	
	public void applyDefaultMPIOSettings() {
		setReservationPolicy(true);
		setMPIODynamicTracking(true);
		setMPIOErrorRecovery(SANVolume.MPIO_ERROR_RECOVERY_FAST_FAIL);
	}

	public void disableMPIOSettings() {
		setReservationPolicy(false);
		setMPIODynamicTracking(false);
		setMPIOErrorRecovery(null);
	}

}

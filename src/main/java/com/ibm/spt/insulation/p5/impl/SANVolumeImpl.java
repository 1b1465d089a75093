package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.InstallTarget;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.SANVolumeSetter;
import com.ibm.spt.insulation.p5.StoragePool;
import com.ibm.spt.insulation.p5.VirtualDisk;

import java.util.List;
import java.util.Vector;

/**
 * A SAN volume represents a logical volume allocated from a storage pool.
 * SAN volumes reside in one or more storage partitions that refer to the
 * storage pool.
 */
public class SANVolumeImpl extends AbstractInsulationObject  implements SANVolumeSetter {
	
	protected final static SingleProperty NAME = generateProperty(SANVolumeImpl.class,"NAME",String.class,false);
	
	protected final static ListProperty PARTITIONS = generateListProperty(SANVolumeImpl.class,"PARTITIONS",Partition.class,false);
	
	protected final static SingleProperty SIZE_MB = generateProperty(SANVolumeImpl.class,"SIZE_MB",Double.class,false);

	protected final static SingleProperty PATH_NAME = generateProperty(SANVolumeImpl.class,"PATH_NAME",String.class,false);
	
	public final static ListProperty ADAPTERS = generateListProperty(SANVolumeImpl.class,"ADAPTERS",PartImpl.class,false);
	
	protected final static SingleProperty TARGET_LUN = generateProperty(SANVolumeImpl.class,"TARGET_LUN",String.class,false);
	protected final static SingleProperty TARGET_WORLDWIDE_NAME = generateProperty(SANVolumeImpl.class,"TARGET_WORLDWIDE_NAME",String.class,false);
	protected final static SingleProperty UNIQUE_DEVICE_ID = generateProperty(SANVolumeImpl.class,"UNIQUE_DEVICE_ID",String.class,false);
	protected final static SingleProperty IEEE_VOLUME_NAME = generateProperty(SANVolumeImpl.class,"IEEE_VOLUME_NAME",String.class,false);
	protected final static SingleProperty RESERVATION_POLICY = generateProperty(SANVolumeImpl.class,"RESERVATION_POLICY",Boolean.class,false);
	protected final static SingleProperty MPIO_DYNAMIC_TRACKING = generateProperty(SANVolumeImpl.class,"MPIO_DYNAMIC_TRACKING",Boolean.class,false);
	protected final static SingleProperty MPIO_ERROR_RECOVERY = generateProperty(SANVolumeImpl.class,"MPIO_ERROR_RECOVERY",String.class,false);

	/**
	 * This array lists every property declared above and is what the superclass constructor
	 * receives.
	 */
	private final static Property[] PROPS = new Property[] {
		NAME,PARTITIONS,SIZE_MB,PATH_NAME,ADAPTERS,TARGET_LUN,TARGET_WORLDWIDE_NAME,
		UNIQUE_DEVICE_ID,IEEE_VOLUME_NAME,RESERVATION_POLICY,MPIO_DYNAMIC_TRACKING,
		MPIO_ERROR_RECOVERY
	};
	
	/**
	 * Constructs a new SANVolume with the given name.
	 */
	public SANVolumeImpl(String name) {
		
		super(PROPS);
				
		// These defaults match the state that disableMPIOSettings restores: reservation policy
		// true, dynamic tracking cleared and error recovery null. Keep the two in step.
		setName(name);
		setPartitions(null);
		clearSizeMB();
		setPathName(null);
		setAdapters(null);
		setTargetLUN(null);
		setTargetWorldwideName(null);
		setUniqueDeviceID(null);
		setIeeeVolumeName(null);
		setReservationPolicy(true);
		clearMpioDynamicTracking();
		setMpioErrorRecovery(null);
	}
	

	/**
	 * Returns a newly constructed SANVolume of the same type with the same
	 * name.
	 */
	protected SANVolumeImpl newInstance() {
		// Only the name is carried over. Partitions, size, adapters and the MPIO settings all
		// start at the constructor defaults.
		return new SANVolumeImpl(getName());
	}
	
	/**
	 * @inheritDoc
	 */
	public Partition getFirstOwningPartition() {

		Partition partResult = null;
		List partitions = getPartitions();
				
		if ( partitions != null && partitions.size() > 0 ) {
			// The first partition in list order decides the parent system, the install target
			// check and the type 0 string ID. Reordering the partitions list changes all three.
			partResult = (Partition)partitions.get(0);
		}
		
		return partResult;
	}
	
	/**
	 * This method tests whether a specified partition is among those that
	 * reference this SAN volume.
	 * 
	 * @param partition The partition whose relationship is being tested
	 * @return TRUE if the specified partition is an owning partition,
	 * 		FALSE otherwise
	 */
	private boolean isOwningPartition(Partition partition) {
		
		boolean result = false;
		List partitions = getPartitions();
		
		if ( partitions != null && partitions.size() > 0 ) {
			// contains compares with equals, unlike the identity checks used elsewhere in this
			// class.
			result = partitions.contains(partition);
		}
		
		return result;
	}
	
	/**
	 * @inheritDoc
	 */
	public com.ibm.spt.insulation.System getParentSystem() {
		
		com.ibm.spt.insulation.System result = null;
		Partition partition = getFirstOwningPartition();
		
		if ( partition != null ) {
			result = partition.getParentSystem();
		}
		
		return result;
	}
		
	/**
	 * @inheritDoc
	 */
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		
		String result = null;
		PartitionImpl part = null;
		String parentId = null;
		String name = null;
		String sizeMB = null;
		
		switch (type) {
		case 0:
			
			// With no owning partition the ID is "none||" plus the name, for example "none||vol1".
			// Otherwise it is the partition's own ID at the same type, then "|", then the name.
			parentId = "none|";
			// This cast requires the first owning partition to be a PartitionImpl. Any other
			// Partition implementation throws ClassCastException here.
			part = (PartitionImpl)getFirstOwningPartition();
			
			if ( part != null ){
				parentId = part.getStringID(type,excludedProperties);
			}
			
			result = parentId + "|" + getName();
			break;
		case 1:
			
			name = getName();
			sizeMB = getSizeMBString();				
			// At type 1 the ID is the name and the size, for example "vol1 2048.0". When the size
			// is unset it becomes "vol1 " with a trailing space.
			result = name + " " + sizeMB;
			break;
		default:
			// Depths other than 0 and 1 have no ID and return null.
			result = null;
			break;
		}
		
		return result;		
	}
	
	/**
	 * @inheritDoc
	 */
	public StoragePool getStoragePool() {
		
		StoragePool result = null;
		List partitions = getPartitions();
		List volumes = null;
		List storagePools = null;
		
		if ( partitions != null && partitions.size() > 0 ) {
			
			for (int ii=0; ii < partitions.size(); ii++ ) {
				
				// get all the storage pools in this partition
				storagePools = ((Partition)partitions.get(ii)).getStoragePools();
				
				if ( storagePools != null && storagePools.size() > 0 ) {
					
					// The result == null test stops the pool and volume loops at the first match.
					// The pool returned is the first one found in partition order, then pool
					// order. It is null when no partition has a pool listing this volume.
					for ( int jj=0; result == null && jj < storagePools.size(); jj++ ) {
						
						// find all the SAN volumes for that storage pool
						StoragePool sp = (StoragePool)( storagePools.get(jj) );
						volumes = sp.getSanVolumes();
						
						if ( volumes != null && volumes.size() > 0 ) {
							
							// if this SAN volume instance is one of them, we've got the right storage pool
							for ( int kk=0; result == null && kk < volumes.size(); kk++ ) {
								
								SANVolume sv = (SANVolume)( volumes.get(kk) );
								
								// Matching is by identity, not equals, so an equal but distinct
								// SANVolume in a pool's list is not treated as this volume.
								if ( sv == this ) {
									result = sp;
								}
							}
						}
					}
				}
			}
		}		
		
		return result;
		
	}
	
	/**
	 * @inheritDoc
	 */
	public List<VirtualDisk> getHostingVirtualDiskList() {
		
		List result = null;
		List partitions = getPartitions();
		
		if ( partitions != null && partitions.size() > 0 ) {
			
			Partition part = null;
			
			// examine every partition for a hosting virtual disk
			for (int ii=0; ii < partitions.size(); ii++ ) {
				
				part = (Partition)(partitions.get(ii));
				VirtualDisk vd = null;
				
				if (part != null) {
					vd = part.getHostingVirtualDisk(this);
				}
				
				// add non-null hosting virtual disks to the list
				if ( vd != null ) {
					// The list is created only on the first hosting disk, so callers get null
					// rather than an empty list when no partition hosts one.
					if ( result == null ) {
						result = new Vector();
					}
					result.add(vd);
				}
			}
		}
		
		return result;

	}
	
	/**
	 * @inheritDoc
	 */
	public boolean isMPIOConfigured() {
		
		boolean result = false;
		List partitions = getPartitions();
		
		// MPIO counts as configured only when the volume is in more than one partition. A single
		// owning partition gives false.
		if ( partitions != null && partitions.size() > 1 ) {
			result = true;
		}
		
		return result;		
	}

	/**
	 * @inheritDoc
	 */
	public List<Part> getSANVolumeAdaptersList() {
		
		List result = null;
		List adapters = getAdapters();
		
		if ( adapters != null && adapters.size() > 0 ) {
			
			// The adapters are copied into a new Vector, so changes to the result do not reach the
			// stored list. The result is null when no adapters are set.
			result = new Vector();
			for(int ii=0; ii < adapters.size(); ii++ ) {
				result.add ( (Part)(adapters.get(ii)) );
			}			
		}
		
		return result;
	}

	/**
	 * @inheritDoc
	 */
	public List<Part> getSANVolumeAdapatersList(Partition p) {
		
		List result = null;
		boolean isOwner = isOwningPartition(p);
		List sanAdapters = getSANVolumeAdaptersList();			
				
		// A partition that does not own this volume gets null, not an empty list. An owner whose
		// adapters all belong to other controller partitions gets an empty Vector.
		if ( sanAdapters != null && sanAdapters.size() > 0 && isOwner ) {

			result = new Vector();
			Part part = null;
			for ( int ii=0; ii < sanAdapters.size(); ii++ ) {
				part = (Part)sanAdapters.get(ii);
				// The controller partition is compared by identity with p.
				if ( part.getTopLevelControllerPartition() == p ) {
					result.add(part);
				}
			}
		}
		
		return result;
	}

	/**
	 * @inheritDoc
	 */
	public boolean isInstallTarget() {
		
		boolean result = false;
		Partition partition = getFirstOwningPartition();
		InstallTarget it = (partition != null) ? partition.getInstallTarget() : null;
		
		// The install target's volume is compared by identity, and only the first owning
		// partition's target is checked.
		if (it!=null && it.getSANVolume() == this) {
			result = true;
		}
		
		return result;
	}

	/**
	 * @inheritDoc
	 */
	public void applyDefaultMPIOSettings() {
	
		// Turning MPIO on reverses all three settings that disableMPIOSettings restores.
		setReservationPolicy(false);
		setMpioDynamicTracking(true);
		setMpioErrorRecovery( "fast_fail" );
		
	}

	/**
	 * @inheritDoc
	 */
	public void disableMPIOSettings() {
		
		setReservationPolicy(true);
		clearMpioDynamicTracking();
		setMpioErrorRecovery(null);
	}
	
	/**
	 * @inheritDoc
	 */
	public String getName() {
		return this.getValueAsString(NAME);
	}

	/**
	 * @inheritDoc
	 */
	public void setName(String name) {
		this.setValue(NAME, name);
	}

	/**
	 * @inheritDoc
	 */
	public Double getSizeMB() {
		return (Double)this.getValue(SIZE_MB);
	}

	/**
	 * @inheritDoc
	 */
	public double getSizeMBAsDouble() {
		Double sizeMB = getSizeMB();		
		if (sizeMB == null) {
			// -1.0 marks an unset size. A stored size of zero still returns 0.0.
			return -1.0;
		}
		return sizeMB.doubleValue();
	}

	/**
	 * @inheritDoc
	 */
	public String getSizeMBString() {
		Double result = getSizeMB();
		if (result == null) {
			// An unset size gives an empty string, which the type 1 string ID relies on.
			return "";
		}
		return result.toString();
	}

	/**
	 * Get the size in MB as an integer, or -1 if the size is not set.
	 */
	public Integer getSizeMBAsInteger() {
		Double sizeMB = getSizeMB();		
		if (sizeMB == null) {
			return -1;
		}
		// intValue truncates toward zero, so 2048.7 becomes 2048. An unset size gives -1.
		return Integer.valueOf(sizeMB.intValue());
	}

	/**
	 * @inheritDoc
	 */
	public void setSizeMB(Double sizeMB) {
		this.setValue(SIZE_MB, sizeMB);
	}

	private void clearSizeMB() {
		this.setInternal(SIZE_MB, null);
	}

	/**
	 * @inheritDoc
	 */
	public List<Partition> getPartitions() {
		return (List<Partition>)this.getValues(PARTITIONS);
	}

	/**
	 * @inheritDoc
	 */
	public void setPartitions(List<Partition> partitions) {
		this.setValues(PARTITIONS,partitions);
	}

	/**
	 * @inheritDoc
	 */
	public void addPartition(Partition partition) {
		this.addValue(PARTITIONS, partition);
	}

	/**
	 * @inheritDoc
	 */
	public void removePartition(Partition partition) {
		this.removeValue(PARTITIONS, partition);
	}

	/**
	 * @inheritDoc
	 */
	public String getPathName() {
		return this.getValueAsString(PATH_NAME);
	}

	/**
	 * @inheritDoc
	 */
	public void setPathName(String pathName) {
		this.setValue(PATH_NAME, pathName);
	}
	
	/**
	 * @inheritDoc
	 */
	public List<Part> getAdapters() {
		return (List<Part>)this.getValues(ADAPTERS);
	}

	/**
	 * @inheritDoc
	 */
	public void setAdapters(List<Part> adapters) {
		this.setValues(ADAPTERS, adapters);
	}

	/**
	 * @inheritDoc
	 */
	public void addAdapter(Part adapter) {
		this.addValue(ADAPTERS, adapter);
	}

	/**
	 * @inheritDoc
	 */
	public void removeAdapter(Part adapter) {
		this.removeValue(ADAPTERS, adapter);
	}

	/**
	 * This SAN volume property retrieves the SAN LUN ID.
	 * @return The LUN ID
	 */
    public String getTargetLUN() {
		return getValueAsString( TARGET_LUN );
    }
    
    /**
     * This SAN volume property sets the SAN LUN ID. 
     * @param targetLUN The LUN ID
     */
    public void setTargetLUN(String targetLUN) {
    	setValue( TARGET_LUN, targetLUN );
    }
    
    /**
     * This SAN volume property retrieves the target worldwide name.
     * @return The target worldwide name
     */
    public String getTargetWorldwideName() {
		return getValueAsString( TARGET_WORLDWIDE_NAME );
    }
    
    /**
     * This SAN volume property sets the target worldwide name.
     * @param targetWorldwideName The target worldwide name
     */
    public void setTargetWorldwideName(String targetWorldwideName) {
    	setValue( TARGET_WORLDWIDE_NAME, targetWorldwideName );
    }

    /**
     * This SAN volume property retrieves the unique device ID.
     * @return The unique device ID
     */
    public String getUniqueDeviceID() {
    	return getValueAsString( UNIQUE_DEVICE_ID );
    }
    
    /**
     * This SAN volume property sets the unique device ID.
     * @param uniqueDeviceID The unique device ID
     */
    public void setUniqueDeviceID(String uniqueDeviceID) {
    	setValue( UNIQUE_DEVICE_ID, uniqueDeviceID );
    }

    /**
     * This SAN volume property retrieves the IEEE volume name.
     * @return The IEEE volume name
     */
    public String getIeeeVolumeName() {
    	return getValueAsString( IEEE_VOLUME_NAME );
    }
    
    /**
     * This SAN volume property sets the IEEE volume name.
     * @param ieeeVolumeName The IEEE volume name
     */
    public void setIeeeVolumeName(String ieeeVolumeName) {
    	setValue( IEEE_VOLUME_NAME, ieeeVolumeName );
    }

    /**
     * This SAN volume property retrieves the MPIO error recovery policy.
     * @return The MPIO error recovery policy
     */
    public String getMpioErrorRecovery() {
    	return getValueAsString( MPIO_ERROR_RECOVERY );
    }
    
    /**
     * This SAN volume property sets the MPIO error recovery policy.
     * @param mpioErrorRecovery The MPIO error recovery policy
     */
    public void setMpioErrorRecovery(String mpioErrorRecovery) {
    	
    	setValue( MPIO_ERROR_RECOVERY, mpioErrorRecovery );
    }

    /**
     * This SAN volume property retrieves the reservation policy flag.
     * @return The reservation policy flag
     */
    public boolean isReservationPolicy() {
    	
		Boolean result = getReservationPolicy();
		
		if (result == null) {
			// A null reservation policy reads as false here but as "" from
			// getReservationPolicyString.
			return false;
		}
		return result.booleanValue();
    }

	/**
	 * Get the reservation policy.  Note that this may be null.
	 * @return The reservation policy.
	 */
    public Boolean getReservationPolicy() {
		return (Boolean)this.getValue(RESERVATION_POLICY);
    }
    
	/**
	 * Get the reservation policy as a string.  If null, an empty string is returned.
	 * @return The reservation policy as a string
	 */
    public String getReservationPolicyString() {
		Boolean result = getReservationPolicy();
		
		if (result == null) {
			return "";
		}
		return result.toString();   	
    }
    
    /**
     * This SAN volume property sets the reservation policy flag.
     * @param reservationPolicy The reservation policy flag
     */
    public void setReservationPolicy(Boolean reservationPolicy) {
    	this.setValue(RESERVATION_POLICY, reservationPolicy);
    }

    /**
     * This SAN volume property retrieves the MPIO dynamic tracking flag.
     * @return The MPIO dynamic tracking flag
     */
    public boolean isMpioDynamicTracking() {
    	
		Boolean result = getMpioDynamicTracking();
		
		if (result == null) {
			// A null dynamic tracking flag reads as false here but as "" from
			// getMpioDynamicTrackingString.
			return false;
		}
		return result.booleanValue();
    }    
    
	/**
	 * Get the MPIO dynamic tracking flag.  Note that this may be null.
	 * @return The MPIO dynamic tracking flag
	 */
    public Boolean getMpioDynamicTracking() {
		return (Boolean)this.getValue(MPIO_DYNAMIC_TRACKING);
    }
    
	/**
	 * Get the MPIO dynamic tracking flag as a string.  If null, an empty string is returned.
	 * @return The MPIO dynamic tracking flag as a string
	 */
    public String getMpioDynamicTrackingString() {
		Boolean result = getMpioDynamicTracking();
		
		if (result == null) {
			return "";
		}
		return result.toString();   	
    }
    
    /**
     * This SAN volume property sets the MPIO dynamic tracking flag.
     * @param mpioDynamicTracking The MPIO dynamic tracking flag
     */
    public void setMpioDynamicTracking(Boolean mpioDynamicTracking) {

    	setValue(MPIO_DYNAMIC_TRACKING, mpioDynamicTracking);
    }
    
    /**
     * This SAN volume property clears the MPIO dynamic tracking flag.
     */
    private void clearMpioDynamicTracking() {
    	this.setInternal(MPIO_DYNAMIC_TRACKING, null);
    }
}

/*
 * Models a named storage pool whose fields are kept as Property values listed in PROPS and read or
 * written through the inherited getValue/setValue/getValues/setValues helpers. The constructor
 * stores the name, sets the size to 0 and passes null for the disk, volume and backing-device
 * lists and for the partition. The pool's ID string and its parent system both come from the
 * owning partition when one is set. When checkRange is called for BACKING_DEVICES with a non-null
 * value, it assigns this pool as the parent of those devices.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.BackingDevice;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.StoragePoolSetter;

import java.util.List;

public class StoragePoolImpl extends AbstractInsulationObject implements
		StoragePoolSetter {
	protected static final SingleProperty NAME = generateProperty(
		StoragePoolImpl.class, "NAME", String.class, false);
	protected static final SingleProperty SIZE_MB = generateProperty(
		StoragePoolImpl.class, "SIZE_MB", Double.class, false);
	public static final ListProperty PHYSICAL_DISKS = generateListProperty(
		StoragePoolImpl.class, "PHYSICAL_DISKS", Part.class, false);
	protected static final ListProperty SAN_VOLUMES = generateListProperty(
		StoragePoolImpl.class, "SAN_VOLUMES", SANVolume.class, false);
	public static final SingleProperty PARTITION = generateProperty(
		StoragePoolImpl.class, "PARTITION", Partition.class, true, false);
	protected static final ListProperty BACKING_DEVICES = generateListProperty(
		StoragePoolImpl.class, "BACKING_DEVICES", BackingDevice.class, false);
	
	/**
	 * Handed to the superclass constructor as the full set of properties this object carries.
	 */
	private static final Property[] PROPS = {NAME, SIZE_MB, PHYSICAL_DISKS,
			SAN_VOLUMES, PARTITION, BACKING_DEVICES};

	public StoragePoolImpl(String name) {
		super(PROPS);
		this.setName(name);
		// Starting at 0 makes getSizeMB return 0 rather than the -1 it reports when no size is
		// stored.
		setSizeMB(0);
		setPhysicalDisks(null);
		this.setSanVolumes(null);
		this.setPartition(null);
		this.setBackingDevices(null);
	}

	/**
	 * Only the name is carried into the fresh pool; the constructor resets every other value.
	 */
	protected StoragePoolImpl newInstance() {
		return new StoragePoolImpl(this.getName());
	}


	public com.ibm.spt.insulation.System getParentSystem() {		
		Partition parent = getPartition();
		if (parent != null) {
			return parent.getParentSystem();
		} 
		return null;		
	}


	/**
	 * Without a partition the ID is "none|" plus "|" plus the name, so a pool named p1 gives
	 * "none||p1"; with one, the partition's own ID takes the place of "none|".
	 */
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		String id ="none|";	
		// The cast requires the partition to be a PartitionImpl.
		PartitionImpl parent = (PartitionImpl) getPartition();
		if (parent != null) {
			id = parent.getStringID(type,excludedProperties);
		}
		return id + "|" + getName();

	}


	/**
	 * Linear search by exact name that stops at the first match; returns null when name is null,
	 * the list is empty or absent, or nothing matches.
	 */
	public BackingDevice getBackingDevice(String name) {
		BackingDevice bd = null;
		if (name != null){
			List bds = getBackingDevices();
			if (bds != null && bds.size() > 0){
				for (int i = 0;bd == null && i < bds.size(); i++){
					BackingDevice disk = (BackingDevice) bds.get(i);
					if (disk.getName().equals(name)){
						bd = disk;
					}
				}
			}
		}
		return bd;
	}//end of getBackingDevice method


	/**
	 * A current size of 0 or below, including the -1 reported when no size is stored, is replaced
	 * rather than added to, so -1 plus 50 stores 50.
	 */
	public void incrementSize(double size) {
		double currentSize = getSizeMB();
		if (currentSize > 0){
			setSizeMB(currentSize + size);
		} else {
			setSizeMB(size);
		}
	}

	/**
	 * Subtracts only when the current size is positive, and the result is not clamped, so 10 minus
	 * 30 stores -20.
	 */
	public void decrementSize(double size) {
		double currentSize = getSizeMB();
		if (currentSize > 0){
			setSizeMB(currentSize - size);
		} 
	}
	
	/**
	 * Returns true for every property and value, so no value is ever refused here.
	 */
	protected boolean checkRange(Property p, Object v){
		if (p == BACKING_DEVICES && v != null) {
			assignParent(BACKING_DEVICES,v,BackingDeviceImpl.STORAGE_POOL);
		}
		return true;
	}
	
	
	public Partition getPartition(){
		return (Partition) getValue(PARTITION);
	}
	
	/**
	 * Private, so the partition can only be set from inside this class; it goes through
	 * setInternal rather than setValue.
	 */
	private void setPartition(Partition parent) {
		setInternal(PARTITION, parent);
		
	}

	public String getName(){
		return getValueAsString(NAME);
	}
	
	public void setName(String name){
		 setValue(NAME, name);
	}	
	
	public Double getSizeMBAsDouble() {
		return ((Double) getValue(SIZE_MB));
	}	
	
	public Integer getSizeMBAsInteger() {
		Double sz = getSizeMBAsDouble();
		// A missing size is reported as -1, and a stored size is truncated, so 12.7 becomes 12.
		return sz==null?-1: sz.intValue();
	}	

	public double getSizeMB(){
		Double sz = getSizeMBAsDouble();
		return sz==null?-1: sz.doubleValue();
	}	

	/**
	 * Returns an empty string when no size is stored.
	 */
	public String getSizeMBString(){
		Double sz = getSizeMBAsDouble();
		return sz==null?"": sz.toString();
	}	

	public void setSizeMB(double ss){
		setValue(SIZE_MB, ss);
	}
	
	public List<Part> getPhysicalDisks(){
		return getValues(PHYSICAL_DISKS);
	}
	
	public void setPhysicalDisks (List<Part> pds) {
		setValues(PHYSICAL_DISKS, pds);
	}
	
	public void addPhysicalDisk (Part pd) {
		addValue(PHYSICAL_DISKS, pd);
	}
	
	public void removePhysicalDisk (Part pd) {
		removeValue(PHYSICAL_DISKS, pd);
	}
	
	public List<SANVolume> getSanVolumes() {
		List result = getValues(SAN_VOLUMES);
		return result;
	}

	
	
	public void setSanVolumes(List<SANVolume> volumes) {
		setValues(SAN_VOLUMES, volumes);
	}

	public void addSanVolume(SANVolume volume) {
		addValue(SAN_VOLUMES, volume);
	}

	public void removeSanVolume(SANVolume volume) {
		removeValue(SAN_VOLUMES, volume);
		
	}

	public List<BackingDevice> getBackingDevices() {
		List result = getValues(BACKING_DEVICES);
		return result;
	}

	public void setBackingDevices(List<BackingDevice> bd) {
		setValues(BACKING_DEVICES, bd);
	}

	public void addBackingDevice(BackingDevice backingDevice) {
		addValue(BACKING_DEVICES, backingDevice);
	}

	public void removeBackingDevice(BackingDevice backingDevice) {
		removeValue(BACKING_DEVICES, backingDevice);
	}

}

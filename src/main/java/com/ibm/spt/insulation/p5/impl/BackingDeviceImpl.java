/*
 * Represents a backing device with a name, a size in megabytes, an optional storage pool and an
 * optional mirror device, all held as properties. The hosting virtual disk is not stored. It is
 * found by asking the storage pool for its partition, and then asking that partition for the disk
 * that hosts this device. The size accessors offer object, double, integer and string views, with
 * -1 or an empty string standing for an unset size.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.BackingDevice;
import com.ibm.spt.insulation.p5.BackingDeviceSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.StoragePool;
import com.ibm.spt.insulation.p5.VirtualDisk;

import java.util.List;

public class BackingDeviceImpl extends AbstractInsulationObject implements
		BackingDeviceSetter {

	protected static final SingleProperty	NAME				= generateProperty(BackingDeviceImpl.class, "NAME", String.class, false);

	protected static final SingleProperty	SIZE_MB				= generateProperty(BackingDeviceImpl.class, "SIZE_MB", Double.class, false);

	public static final SingleProperty		STORAGE_POOL		= generateProperty(BackingDeviceImpl.class, "STORAGE_POOL", StoragePool.class,
																		false);

	protected static final SingleProperty	MIRRORED_BACKING_DEVICE	= generateProperty(BackingDeviceImpl.class, "MIRRORED_BACKING_DEVICE",
																		BackingDevice.class, false);

	private final static Property[]			PROPS				= new Property[] { NAME, SIZE_MB, STORAGE_POOL,
																		MIRRORED_BACKING_DEVICE																	};

	public BackingDeviceImpl(String name, Double sizeMB) {
		super(PROPS);

		this.setName(name);
		this.setSizeMB(sizeMB);
		// Storage pool and mirror start out as explicit nulls, so all four properties have been
		// assigned once construction ends.
		this.setStoragePool(null);
		this.setMirroredBackingDevice(null);
	}

	@Override
	protected BackingDeviceImpl newInstance() {
		// The copy carries over only name and size; storage pool and mirror stay null in the new
		// object.
		return new BackingDeviceImpl(this.getName(), this.getSizeMBAsDouble());
	}

	/**
	 * A backing device never reports a parent system.
	 */
	public com.ibm.spt.insulation.System getParentSystem() {
		return null;
	}

	/**
	 * The ID is the device name alone; neither the type nor the excluded properties are consulted.
	 */
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		return getName();
	}

	public String toString() {
		return new StringBuffer(getName()).toString();
	}

	/**
	 * Any missing link, such as no pool or a pool without a partition, ends the walk with null.
	 */
	public VirtualDisk getHostingVirtualDisk() {
		StoragePool sp = null;
		Partition p = null;
		VirtualDisk vd = null;

		sp = this.getStoragePool();
		p = (sp == null ? null : sp.getPartition());
		if (p != null)
			vd = p.getHostingVirtualDisk(this);

		return vd;
	}

	public boolean isMirroringConfigured() {
		// Mirroring counts as configured whenever a mirror device is set.
		return (getMirroredBackingDevice() == null ? false : true);
	}

	public String getName() {
		return getValueAsString(NAME);
	}

	public void setName(String name) {
		this.setValue(NAME, name);
	}

	public Double getSizeMB() {
		return (Double) getValue(SIZE_MB);
	}

	public double getSizeMBAsDouble() {
		Double d = getSizeMB();
		return d == null ? -1.0 : d.doubleValue();
	}

	public String getSizeMBString() {
		Double d = getSizeMB();
		return d == null ? "" : d.toString();
	}

	public Integer getSizeMBAsInteger() {
		Double d = getSizeMB();
		// The fraction is dropped toward zero, so 512.7 MB becomes 512.
		return d == null ? -1 : d.intValue();
	}

	public void setSizeMB(Double sizeMB) {
		this.setValue(SIZE_MB, sizeMB);
	}

	public StoragePool getStoragePool() {
		return (StoragePool) getValue(STORAGE_POOL);
	}

	public void setStoragePool(StoragePool sp) {
		this.setValue(STORAGE_POOL, sp);
	}

	public BackingDevice getMirroredBackingDevice() {
		return (BackingDevice) getValue(MIRRORED_BACKING_DEVICE);
	}

	public void setMirroredBackingDevice(BackingDevice mirroredBD) {
		this.setValue(MIRRORED_BACKING_DEVICE, mirroredBD);
	}

}

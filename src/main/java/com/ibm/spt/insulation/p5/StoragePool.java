package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

import java.util.List;

public interface StoragePool extends InsulationObject
{
	/**
	 * Returns the first backing device with the given name, or null when none matches.
	 */
	public abstract BackingDevice getBackingDevice(String name);

	public abstract Partition getPartition();

	public abstract String getName();

	/**
	 * Four forms of the same MB size: Double, Integer, primitive double and String.
	 */
	public abstract Double getSizeMBAsDouble();

	public abstract Integer getSizeMBAsInteger();

    public abstract double getSizeMB();

	public abstract String getSizeMBString();

	public abstract List<Part> getPhysicalDisks();

	public abstract List<SANVolume> getSanVolumes();

	public abstract List<BackingDevice> getBackingDevices();
}

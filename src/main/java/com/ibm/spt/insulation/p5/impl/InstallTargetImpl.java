package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.InstallTargetSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.VirtualDisk;

import java.util.List;

/**
 * @insulation.object.stubs object="p5.InstallTarget"
 * @insulation.object.stype.access id.impl="private" id.string="none" type.objectset="true"
 */
public class InstallTargetImpl extends AbstractInsulationObject implements InstallTargetSetter
{
	protected static final SingleProperty DISK_DRIVE = generateProperty(InstallTargetImpl.class, "DISK_DRIVE", Part.class, false, false);
	protected static final SingleProperty SAN_VOLUME = generateProperty(InstallTargetImpl.class, "SAN_VOLUME", SANVolume.class, false, false);
	protected static final SingleProperty VIRTUAL_SCSI_CONNECTION = generateProperty(InstallTargetImpl.class, "VIRTUAL_SCSI_CONNECTION", VirtualDisk.class, false, false);
	protected static final SingleProperty INSTALL_TARGET_TYPE = generateProperty(InstallTargetImpl.class,"INSTALL_TARGET_TYPE", String.class, false);
	
	/**
	 * @insulation.object.type.access type.partition="true" type.partition.name="I5OS"
	 */
	public static final SingleProperty PARTITION = generateProperty(InstallTargetImpl.class, "PARTITION", Partition.class, false, false);
	
	/**
	 * Holds both the target properties and PARTITION. PARTITION is set independently and is never
	 * cleared by checkRange.
	 */
	private static final Property[] PROPS = new Property[]{DISK_DRIVE, SAN_VOLUME, VIRTUAL_SCSI_CONNECTION, INSTALL_TARGET_TYPE, PARTITION};
	
	/**
	 * Leaves every property unset, including the type. Only used by newInstance.
	 */
	private InstallTargetImpl() {
		super(PROPS);
	}
	
	public InstallTargetImpl(Part diskDrive) {
		super(PROPS);
		setDiskDrive(diskDrive);
	}
	
	public InstallTargetImpl(SANVolume sanVolume) {
		super(PROPS);
		setSANVolume(sanVolume);
	}
	
	public InstallTargetImpl(VirtualDisk virtualSCSI) {
		super(PROPS);
		setVirtualSCSIConnection(virtualSCSI);
	}
	
	/**
	 * Creates an install target object using the provided insulation object, 
	 * which can be a {@link Part}, a {@link SANVolume}, or a {@link VirtualDisk}.
	 * @param object the object to use as install target
	 */
	public InstallTargetImpl(InsulationObject object) {
		super(PROPS);
		// An object implementing several of these interfaces is taken as the first match, in the
		// order Part, SANVolume, VirtualDisk.
		if (object instanceof Part) {
			setDiskDrive((Part)object);
		}
		else if (object instanceof SANVolume) {
			setSANVolume((SANVolume)object);
		}
		else if (object instanceof VirtualDisk) {
			setVirtualSCSIConnection((VirtualDisk)object);
		}
		else {
			// A null object also reaches this branch, and object.getClass() then throws
			// NullPointerException rather than this exception.
			throw new IllegalArgumentException("Object of type " + object.getClass() + " is not a valid install target type.");
		}
	}
	
	@Override
	protected InstallTargetImpl newInstance() {
		return new InstallTargetImpl();
	}
	
	/**
	 * Returns the {@link InsulationObject} that is the selected install target. Possible return types
	 * include {@link Part}, {@link SANVolume}, or {@link VirtualDisk}.
	 * @return the selected target for installation
	 * @insulation.app.call
	 */
	public InsulationObject getInstallTargetInsulationObject() {
		InsulationObject obj = null;
		Part disk = getDiskDrive();
		SANVolume vol = getSANVolume();
		VirtualDisk scsi = getVirtualSCSIConnection();
		// checkRange keeps at most one of the three non-null, so this order only decides
		// precedence if that rule is bypassed. Returns null when none is set.
		obj = disk != null ? disk : obj;
		obj = obj == null && vol != null ? vol : obj;
		obj = obj == null && scsi != null ? scsi : obj;
		return obj;
	}
	
	/**
	 * Returns true if the target type is a disk drive. 
	 * @return true if the target type is a disk drive
	 * @insulation.app.call
	 */
	public boolean isDiskDriveType() {
		// These literals must match the ones written in checkRange. The type is only written
		// there.
		return getInstallTargetType().equals("DiskDrive");
	}
	
	/**
	 * Returns true if the target type is a SAN volume. 
	 * @return true if the target type is a SAN volume
	 * @insulation.app.call
	 */
	public boolean isSANVolumeType() {
		return getInstallTargetType().equals("SANVolume");
	}
	
	/**
	 * Returns true if the target type is a virtual SCSI connection. 
	 * @return true if the target type is a virtual SCSI connection
	 * @insulation.app.call
	 */
	public boolean isVirtualSCSIConnectionType() {
		return getInstallTargetType().equals("VirtualSCSIConnection");
	}

	/**
	 * Returns {@link com.ibm.spt.insulation.System} associated with this object's part, SANVolume, or VirtualSCSIConnection.
	 * @see com.ibm.spt.insulation.InsulationObject#getParentSystem()
	 */
	public com.ibm.spt.insulation.System getParentSystem() {
		// Assumes the target named by the type is non-null. A type left over after clearing that
		// target makes the call below throw NullPointerException.
		if (isDiskDriveType()) {
			return getDiskDrive().getParentSystem();
		}
		else if (isSANVolumeType()) {
			return getSANVolume().getParentSystem();
		}
		else if (isVirtualSCSIConnectionType()) {
			return getVirtualSCSIConnection().getParentSystem();
		}
		// Reached when no type has been set.
		return null;
	}
	
	/**
	 * @see com.ibm.spt.insulation.InsulationObject#getStringID(int, java.util.List)
	 */
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		// The null checks cover a type that still names a target which was later set to null. The
		// ID is the interface name, a colon, then the target's own ID, for example
		// "com.ibm.spt.insulation.p5.Part:" followed by the part ID.
		if (isDiskDriveType() && getDiskDrive() != null) {
			// The stored Part must be a PartImpl, or this cast throws ClassCastException. The same
			// holds for SANVolumeImpl and VirtualDiskImpl below.
			return Part.class.getName() + ":" + ((PartImpl)getDiskDrive()).getStringID(type, excludedProperties); 
		}
		else if (isSANVolumeType() && getSANVolume() != null) {
			return SANVolume.class.getName() + ":" + ((SANVolumeImpl)getSANVolume()).getStringID(type, excludedProperties); 
		}
		else if (isVirtualSCSIConnectionType() && getVirtualSCSIConnection() != null) {
			return VirtualDisk.class.getName() + ":" + ((VirtualDiskImpl)getVirtualSCSIConnection()).getStringID(type, excludedProperties);
		}
		// Empty string when no type is set or the typed target is null.
		return "";
	}
	
	/**
     * Returns the String representation of this object, listing its disk drive, SAN volume and virtual SCSI connection.
     * @insulation.app.call
     * @return the String representation of this object
     */
	public String toString() {
		return "[InstallTarget;diskdrive=" + getDiskDrive() + ";sanvolume=" + getSANVolume() + ";virtualscsi=" + getVirtualSCSIConnection() + "]";
	}
	
	/**
	 * Setting a non-null disk drive, SAN volume or virtual SCSI connection clears the other two
	 * and updates the install target type accordingly.
	 * @param propName The {@link Property} for which the set value should be checked
	 * @param value The value to check
	 * @return always true
	 * @see com.ibm.spt.insulation.impl.AbstractInsulationObject#checkRange(com.ibm.spt.insulation.impl.Property, java.lang.Object)
	 */
	protected boolean checkRange(Property propName, Object value) {
		// A null value changes nothing here, so the clearing calls below (which store null) do not
		// clear further or overwrite the type just set. Storing null also leaves the type as it
		// was, so the type can name a target that is now null.
		if (value != null) {
			if (propName == DISK_DRIVE) {
				setSANVolume(null);
				setVirtualSCSIConnection(null);
				// This string is what isDiskDriveType compares against. Keep the two in step, and
				// likewise for the other two types.
				setInstallTargetType("DiskDrive");
			}
			else if (propName == SAN_VOLUME) {
				setDiskDrive(null);
				setVirtualSCSIConnection(null);
				setInstallTargetType("SANVolume");
			}
			else if (propName == VIRTUAL_SCSI_CONNECTION) {
				setDiskDrive(null);
				setSANVolume(null);
				setInstallTargetType("VirtualSCSIConnection");
			}
		}
		return true;
	}
	
	/**
	 * Returns the {@link Part} object associated with this install type. Null is returned if the install type 
	 * is not set to disk drive.
	 * @return the part, or null 
	 * @insulation.app.call
	 */
	public Part getDiskDrive() { return (Part)getValue(DISK_DRIVE); }
	/**
	 * @insulation.app.call
	 */
	public void setDiskDrive(Part p) { setValue(DISK_DRIVE, p); }
	/**
	 * Returns the {@link SANVolume} object associated with this install type. Null is returned if the install type 
	 * is not set to SAN volume.
	 * @return the SAN volume, or null 
	 * @insulation.app.call
	 */
	public SANVolume getSANVolume() { return (SANVolume)getValue(SAN_VOLUME); }
	/**
	 * @insulation.app.call
	 */
	public void setSANVolume(SANVolume s) { setValue(SAN_VOLUME, s); }
	/**
	 * Returns the {@link VirtualDisk} object associated with this install type. Null is returned if the install type 
	 * is not set to virtual SCSI connection.
	 * @return the virtual SCSI connection, or null 
	 * @insulation.app.call
	 */
	public VirtualDisk getVirtualSCSIConnection() { return (VirtualDisk)getValue(VIRTUAL_SCSI_CONNECTION); }
	/**
	 * @insulation.app.call
	 */
	public void setVirtualSCSIConnection(VirtualDisk v) { setValue(VIRTUAL_SCSI_CONNECTION, v); }
	/**
	 * @insulation.app.call
	 */
	public String getInstallTargetType() { return getValueAsString(INSTALL_TARGET_TYPE); }
	/**
	 * @insulation.app.call
	 */
	public void setInstallTargetType(String s) { setValue(INSTALL_TARGET_TYPE, s); }
	
	/**
	 * Get the Partition object for this install target.
	 * @return the partition that contains this object
	 * @insulation.app.call
	 */
	public Partition getPartition() { return (Partition)getValue(PARTITION); }
	/**
	 * @insulation.app.call
	 */
	public void setPartition(Partition p) { setValue(PARTITION, p); }
}

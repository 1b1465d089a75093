package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.HostedVirtualStorageSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.VirtualDisk;

import java.util.List;

/**
 * Links a server VirtualDisk to the client storage it hosts, with an optional redundant disk and
 * storage pair.
 */
public abstract class AbstractHostedVirtualStorage extends AbstractInsulationObject implements HostedVirtualStorageSetter {

	/**
	 * SERVER_DISK: this is a property, for each <code>HostedVirtualStorage</code>,
	 * representing a server disk. A <code>VirtualDisk</code> instance is stored in
	 * this property.
	 * DEFAULT: null
	 * [type: SINGLE, not hidden, settable]
	 */
	protected static final SingleProperty SERVER_DISK = 
		generateProperty(AbstractHostedVirtualStorage.class, "SERVER_DISK", VirtualDisk.class, false);

	/**
	 * HOSTED_STORAGE: this is a property, for each <code>HostedVirtualStorage</code>,
	 * representing a client disk which is located on the server disk. 
	 * This object may possibly be a <code>VirtualDisk</code>, 
	 * <code>VolumeGroupPhysicalVolumeConnection</code>, 
	 * or a <code>VirtualOpticalDevice</code> depending on the type of device
	 * being accessed by the client.
	 * DEFAULT: null
	 * [type: SINGLE, not hidden, settable]
	 */
	protected static final SingleProperty HOSTED_STORAGE = 
		generateProperty(AbstractHostedVirtualStorage.class, "HOSTED_STORAGE", InsulationObject.class, false);

	/**
	 * REDUNDANT_DISK: this is a property, for each <code>HostedVirtualStorage</code>,
	 * representing a redundant server disk. A <code>VirtualDisk</code> instance is stored in
	 * this property.
	 * DEFAULT: null
	 * [type: SINGLE, not hidden, settable]
	 */
	protected static final SingleProperty REDUNDANT_DISK = 
		generateProperty(AbstractHostedVirtualStorage.class, "REDUNDANT_DISK", VirtualDisk.class, false);

	/**
	 * REDUNDANT_STORAGE: this is a property, for each <code>HostedVirtualStorage</code>,
	 * representing a redundant client disk which is located on the server disk. 
	 * This object may possibly be a <code>VirtualDisk</code>, 
	 * <code>VolumeGroupPhysicalVolumeConnection</code>, 
	 * or a <code>VirtualOpticalDevice</code> depending on the type of device
	 * being accessed by the client.
	 * DEFAULT: null
	 * [type: SINGLE, not hidden, settable]
	 */
	protected static final SingleProperty REDUNDANT_STORAGE = 
		generateProperty(AbstractHostedVirtualStorage.class, "REDUNDANT_STORAGE", InsulationObject.class, false);

	/**
	 * VIRTUAL_TARGET_DEVICE_NAME: this is a property, for each <code>HostedVirtualStorage</code>,
	 * representing the virtual target device name that points to the client disk,
	 * that is located on the server disk.
	 * DEFAULT: null
	 * [type: SINGLE, not hidden, settable]
	 */
	 protected static final SingleProperty VIRTUAL_TARGET_DEVICE_NAME = 
		 generateProperty(AbstractHostedVirtualStorage.class, "VIRTUAL_TARGET_DEVICE_NAME", String.class, false);

	 /**
	  * Lists every property declared above. The array is handed to the superclass, so a new
	  * property must be added here as well.
	  */
	 private static final Property[] PROPS = new Property[]{
														SERVER_DISK,
														HOSTED_STORAGE,
														REDUNDANT_DISK,
														REDUNDANT_STORAGE,
														VIRTUAL_TARGET_DEVICE_NAME
	 };

	 /**
	  * The server disk should be non-null, because getParentSystem and getStringID dereference it
	  * without a check. All other properties start at null, so redundancy starts disabled.
	  */
	 protected AbstractHostedVirtualStorage(VirtualDisk part){
		 super(PROPS);

		 //SERVER_DISK Property to the given disk; new HostedVirtualStorage must be associated with a VirtualDisk object
		 setServerDisk(part);

		 //HOSTED_STORAGE Property to null
		 setHostedStorage(null);

		 //REDUNDANT_DISK Property to null; Redundancy is disabled by default
		 setRedundantDisk(null);
		 
		 //REDUNDANT_STORAGE Property to null; Redundancy is disabled by default
		 setRedundantStorage(null);

		 //VIRTUAL_TARGET_DEVICE_NAME to null
		 setVirtualTargetDeviceName(null);
	 }

	 /* (non-Javadoc)
	  * @see java.lang.Object#toString()
	  */
	 public String toString(){
		 // Uses the subclass's getHostedObject rather than the HOSTED_STORAGE value, so the two
		 // can print differently.
		 return "HostedVirtualStorage[server=" + getServerDisk() + ";object=" + getHostedObject() + "]";
	 }


	 /**
	  * Gets a new instance of this object.
	  * @return New instance of this object.
	  */
	 protected abstract AbstractHostedVirtualStorage newInstance();

	 public abstract InsulationObject getHostedObject();

	 public abstract InsulationObject getRedundantObject();
	 
	 /**
	  * Only the redundant disk decides this. A redundant storage set without a redundant disk does
	  * not count as enabled.
	  */
	 public boolean isRedundancyEnabled(){
		 return getRedundantDisk() != null;
	 }
	 
	 /**
	  * Used to get the <code>System</code> object to which this object belongs.
	  * @return <code>System</code> of the partition that owns the server disk.
	  */
	 public com.ibm.spt.insulation.System getParentSystem(){
		 // Throws NullPointerException if the server disk or its partition is null. getStringID,
		 // by contrast, tolerates a missing partition.
		 return this.getServerDisk().getPartition().getSystem();
	 }
	 
	 /**
	  * Gets the string ID of this object.
	  * @param type See <code>InsulationObject.STRING_ID_VALID_FOR_*</code> static fields for valid values.
	  * @param excludedProperties Which properties to ignore when calculating the string ID.
	  * @return String ID of this object.
	  */
	 public String getStringID(int type, List<? extends Property> excludedProperties){
		 // Joins the partition's ID and the hosted object's ID with "|". For example, partition ID
		 // "P" and hosted ID "H" give "P|H". Without a partition the result is "|H".
		 Partition p = null;
		 String parent = "";
		 
		 // The partition must be a PartitionImpl, or the cast below throws ClassCastException.
		 p = getServerDisk().getPartition();
		 if (p != null)
			 parent = ((PartitionImpl)p).getStringID(type,excludedProperties);	 
		 
		 // The hosted object must be non-null and an AbstractInsulationObject. A null hosted
		 // object throws NullPointerException.
		 String childString = ((AbstractInsulationObject)getHostedObject()).getStringID(type,excludedProperties);
		 
		 return parent + "|" + childString;
	 }

	 /**
	  * Gets the server disk to which this <code>HostedVirtualStorage</code> object points.
	  * @return a virtual disk object
	  */       
	 public VirtualDisk getServerDisk() {
		 return (VirtualDisk)getValue(SERVER_DISK);
	 }

	 /**
	  * Sets the server disk to which this <code>HostedVirtualStorage</code> object points.
	  * @param v a virtual disk object
	  */       
	 public void setServerDisk(VirtualDisk v) {
		 setInternal(SERVER_DISK, v);
	 }
	 
	 /**
	  * Gets the hosted storage which is located on the server disk.
	  * @return Instance of <code>VirtualDisk</code> or <code>VolumeGroupPhysicalVolumeConnection</code>
	  * or a <code>VirtualOpticalDevice</code> which is stored on the server disk.
	  */
	 public InsulationObject getHostedStorage(){
		 return (InsulationObject)getValue(HOSTED_STORAGE);
	 }
	 
	 /**
	  * Sets the hosted storage which is located at the server disk.
	  * @param o Instance of a <code>VirtualDisk</code> or a <code>VolumeGroupPhysicalVolumeConnection</code>
	  * or a <code>VirtualOpticalDevice</code> to reside on the server disk.
	  */
	 public void setHostedStorage(InsulationObject o){
		 setInternal(HOSTED_STORAGE, o);
	 }
	 
	 /**
	  * Gets the redundant server disk which is to contain the redundant hosted storage.
	  * @return Instance of <code>VirtualDisk</code> which is to contain the redundant object.
	  */
	 public VirtualDisk getRedundantDisk(){
		 return (VirtualDisk)getValue(REDUNDANT_DISK);		 
	 }
	 
	 /**
	  * Sets the redundant server disk which is to contain the redundant hosted storage.
	  * @param v Instance of <code>VirtualDisk</code> which is to become the redundant disk.
	  */
	 public void setRedundantDisk(VirtualDisk v){
		 setInternal(REDUNDANT_DISK, v);
	 }
	 
	 /**
	  * Gets the redundant storage for the hosted storage which is located at the server disk.
	  * @return Instance of <code>VirtualDisk</code> or <code>VolumeGroupPhysicalVolumeConnection</code>
	  * or a <code>VirtualOpticalDevice</code> which is stored on the redundant server disk.
	  */
	 public InsulationObject getRedundantStorage(){
		 return (InsulationObject)getValue(REDUNDANT_STORAGE);
	 }
	 
	 /**
	  * Sets the redundant hosted storage which is to be located at the redundant server disk.
	  * @param o Instance of a <code>VirtualDisk</code> or a <code>VolumeGroupPhysicalVolumeConnection</code>
	  * or a <code>VirtualOpticalDevice</code> to reside on the redundant server disk.
	  */
	 public void setRedundantStorage(InsulationObject o){
		 setInternal(REDUNDANT_STORAGE, o);		 
	 }

	 /**
	  * Gets the virtual target device name that points to the client disk
	  * that is located on the server disk.
	  * @return a string representing the virtual target device name
	  */
	 public String getVirtualTargetDeviceName(){
		 return getValueAsString(VIRTUAL_TARGET_DEVICE_NAME);
	 }

	 /**
	  * Sets the virtual device name that points to the client disk
	  * which is located on server disk.
	  * @param v a string representing the virtual device name
	  */
	 public void setVirtualTargetDeviceName(String v){
		 setInternal(VIRTUAL_TARGET_DEVICE_NAME, v);
	 }
	 
}

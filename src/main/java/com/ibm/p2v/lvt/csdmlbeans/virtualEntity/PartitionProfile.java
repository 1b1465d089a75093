/*
 * Describes a partition profile as a node in a DataStore-backed entity graph, held through the
 * VirtualEntity base calls. Its parts are stored as typed children, its links to partitions, slots
 * and shared processor pools as role-tagged references, and its settings as named property value
 * lists. Single-valued children and properties are replaced by removing the existing entries
 * before adding. List-valued ones are appended. The getters read back through the same base calls
 * and return null when nothing matching is stored. validate checks occurrence limits for this
 * type's children and properties, records each checked key in the shared set, and then calls the
 * base validation.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.hardware.DiskPerf;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Slot;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Abstract, so only subclasses are instantiated. They get TYPE through the public constructors, or
 * their own type string through the package-private one.
 */
public abstract class PartitionProfile extends VirtualEntity {

	final static public String TYPE = "PartitionProfile";
	
	public PartitionProfile(DataStore ds) throws ValidationException {
		// Draws a fresh id from the store's id generator instead of taking one from the caller.
		super(ds, TYPE, ds.getIdGen().getNextId());
	}

	public PartitionProfile(DataStore ds, String id) throws ValidationException {
		// Keeps the caller's id instead of generating one.
		super(ds, TYPE, id);
	}

	PartitionProfile(DataStore ds, String type, String id) throws ValidationException {
		// Package-private so subclasses in this package can register under their own type string
		// instead of TYPE.
		super(ds, type, id);
	}
	
	/*
	 * Add VirtualFibreChannel
	 */
	public void addChild_VirtualFibreChannel(VirtualFibreChannel child)
	{	
		// Appends without removing earlier ones, so a profile can hold any number of
		// VirtualFibreChannel children; validate sets no upper limit for them.
		super.addChild(child);
	}

	/*
	 * Get VirtualFibreChannel
	 */
	public List getChildren_VirtualFibreChannel()
	{
		// Looks children up by category and type name and passes the result through unchanged, so
		// callers see whatever the base returns, including null when the single-child getters
		// would report none.
		return super.getChildren(VirtualFibreChannel.CATEGORY, "VirtualFibreChannel");
	}

	/*
	 * Set VirtualProcessors
	 */
	public void setChild_VirtualProcessors(VirtualProcessors child)
	{
		// Clearing every existing VirtualProcessors child first makes this a replace, keeping the
		// count at the one that validate allows. A bare addChild would leave earlier ones in place
		// and trip the MaxOccurs check.
		super.removeAllChildren(VirtualProcessors.CATEGORY, "VirtualProcessors");
		super.addChild(child);
	}

	/*
	 * Get VirtualProcessors
	 */
	public VirtualProcessors getChild_VirtualProcessors()
	{
		// Only the first list entry is read; a null list means no child is set and gives null.
		List children = super.getChildren(VirtualProcessors.CATEGORY, "VirtualProcessors");
		if (children == null)
			return null;
		else
			return (VirtualProcessors)children.get(0);
	}

	/*
	 * Add VirtualSerial
	 */
	public void addChild_VirtualSerial(VirtualSerial child)
	{	
		super.addChild(child);
	}

	/*
	 * Get VirtualSerial
	 */
	public List getChildren_VirtualSerial()
	{
		return super.getChildren(VirtualSerial.CATEGORY, "VirtualSerial");
	}

	/*
	 * Add VirtualSCSI
	 */
	public void addChild_VirtualSCSI(VirtualSCSI child)
	{	
		super.addChild(child);
	}

	/*
	 * Get VirtualSCSI
	 */
	public List getChildren_VirtualSCSI()
	{
		return super.getChildren(VirtualSCSI.CATEGORY, "VirtualSCSI");
	}

	/*
	 * Add VirtualDiskPerf
	 */
	public void addChild_VirtualDiskPerf(VirtualDiskPerf child)
	{	
		super.addChild(child);
	}

	/*
	 * Get VirtualDiskPerf
	 */
	public List getChildren_VirtualDiskPerf()
	{
		return super.getChildren(VirtualDiskPerf.CATEGORY, "VirtualDiskPerf");
	}

	/*
	 * Add HostEthernetAdapterLogicalPort
	 */
	public void addChild_HostEthernetAdapterLogicalPort(HostEthernetAdapterLogicalPort child)
	{	
		// HostEthernetAdapterLogicalPort comes from the logical-entity package, yet it is stored
		// as an ordinary child of this profile like the virtual devices.
		super.addChild(child);
	}

	/*
	 * Get HostEthernetAdapterLogicalPort
	 */
	public List getChildren_HostEthernetAdapterLogicalPort()
	{
		return super.getChildren(HostEthernetAdapterLogicalPort.CATEGORY, "HostEthernetAdapterLogicalPort");
	}

	/*
	 * Add DiskPerf
	 */
	public void addChild_DiskPerf(DiskPerf child)
	{	
		// DiskPerf is kept apart from VirtualDiskPerf by its own category and type name, so each
		// getter returns only its own kind.
		super.addChild(child);
	}

	/*
	 * Get DiskPerf
	 */
	public List getChildren_DiskPerf()
	{
		return super.getChildren(DiskPerf.CATEGORY, "DiskPerf");
	}

	/*
	 * Add VirtualLAN
	 */
	public void addChild_VirtualLAN(VirtualLAN child)
	{	
		super.addChild(child);
	}

	/*
	 * Get VirtualLAN
	 */
	public List getChildren_VirtualLAN()
	{
		return super.getChildren(VirtualLAN.CATEGORY, "VirtualLAN");
	}

	/*
	 * Set Processors
	 */
	public void setChild_Processors(Processors child)
	{
		// Same replace pattern as VirtualProcessors: remove all Processors children, then add the
		// new one.
		super.removeAllChildren(Processors.CATEGORY, "Processors");
		super.addChild(child);
	}

	/*
	 * Get Processors
	 */
	public Processors getChild_Processors()
	{
		List children = super.getChildren(Processors.CATEGORY, "Processors");
		if (children == null)
			return null;
		else
			return (Processors)children.get(0);
	}

	/*
	 * Set Memory
	 */
	public void setChild_Memory(Memory child)
	{
		// Remove-then-add keeps at most one Memory child.
		super.removeAllChildren(Memory.CATEGORY, "Memory");
		super.addChild(child);
	}

	/*
	 * Get Memory
	 */
	public Memory getChild_Memory()
	{
		List children = super.getChildren(Memory.CATEGORY, "Memory");
		if (children == null)
			return null;
		else
			return (Memory)children.get(0);
	}

	/*
	 * Set DataProtection
	 */
	public void setChild_DataProtection(DataProtection child)
	{
		// Remove-then-add keeps at most one DataProtection child.
		super.removeAllChildren(DataProtection.CATEGORY, "DataProtection");
		super.addChild(child);
	}

	/*
	 * Get DataProtection
	 */
	public DataProtection getChild_DataProtection()
	{
		List children = super.getChildren(DataProtection.CATEGORY, "DataProtection");
		if (children == null)
			return null;
		else
			return (DataProtection)children.get(0);
	}

	/*
	 * Add power_control reference
	 */
	public void addReference_Partition_power_control(Partition entity)
	{
		// The reference is stored with the role string power_control, and the matching getter
		// filters on that same string, so both must stay spelled alike.
		super.addRef(entity, "power_control");
	}

	/*
	 * Get power_control reference
	 */
	public List getReferences_Partition_power_control()
	{
		// getRefs returns every Partition reference regardless of role; the loop below keeps only
		// those whose refType is power_control.
		List list = super.getRefs(Partition.CATEGORY, "Partition");
		if (list == null)
			return null;
		else {
			// Created lazily, so the method returns null rather than an empty list when Partition
			// references exist but none has this role.
			List thisList = null;
			for (int i=0; i < list.size(); i++) {
				Reference ref = (Reference)list.get(i);
				boolean addRef = false;
				// For references tagged power_control, other, power_control, the result holds the
				// first and third, in that order.
				if (ref.get_refType().equals("power_control"))
					addRef = true;
				if (addRef) {
					if (thisList == null)
						thisList = new ArrayList();
					thisList.add(ref);
				}
			}
			return thisList;
		}
	}

	/*
	 * Add validate reference
	 */
	public void addReference_Slot_validate(Slot entity)
	{
		// Slot references serve three roles here, validate, desired and required, all stored under
		// the same category and told apart only by this role string.
		super.addRef(entity, "validate");
	}

	/*
	 * Get validate reference
	 */
	public List getReferences_Slot_validate()
	{
		// Fetches every Slot reference, including desired and required ones, and keeps those
		// tagged validate. For example, references tagged desired, validate, required give a
		// one-item list.
		List list = super.getRefs(Slot.CATEGORY, "Slot");
		if (list == null)
			return null;
		else {
			List thisList = null;
			for (int i=0; i < list.size(); i++) {
				Reference ref = (Reference)list.get(i);
				boolean addRef = false;
				if (ref.get_refType().equals("validate"))
					addRef = true;
				if (addRef) {
					if (thisList == null)
						thisList = new ArrayList();
					thisList.add(ref);
				}
			}
			return thisList;
		}
	}

	/*
	 * Add shared_proc_pool reference
	 */
	public void addReference_SharedProcessorPool_shared_proc_pool(SharedProcessorPool entity)
	{
		// Tags the pool reference shared_proc_pool, the string its getter filters on.
		super.addRef(entity, "shared_proc_pool");
	}

	/*
	 * Get shared_proc_pool reference
	 */
	public List getReferences_SharedProcessorPool_shared_proc_pool()
	{
		List list = super.getRefs(SharedProcessorPool.CATEGORY, "SharedProcessorPool");
		if (list == null)
			return null;
		else {
			List thisList = null;
			for (int i=0; i < list.size(); i++) {
				Reference ref = (Reference)list.get(i);
				boolean addRef = false;
				if (ref.get_refType().equals("shared_proc_pool"))
					addRef = true;
				if (addRef) {
					if (thisList == null)
						thisList = new ArrayList();
					thisList.add(ref);
				}
			}
			return thisList;
		}
	}

	/*
	 * Add desired reference
	 */
	public void addReference_Slot_desired(Slot entity)
	{
		super.addRef(entity, "desired");
	}

	/*
	 * Get desired reference
	 */
	public List getReferences_Slot_desired()
	{
		// Same Slot list as the validate getter, filtered on desired instead.
		List list = super.getRefs(Slot.CATEGORY, "Slot");
		if (list == null)
			return null;
		else {
			List thisList = null;
			for (int i=0; i < list.size(); i++) {
				Reference ref = (Reference)list.get(i);
				boolean addRef = false;
				if (ref.get_refType().equals("desired"))
					addRef = true;
				if (addRef) {
					if (thisList == null)
						thisList = new ArrayList();
					thisList.add(ref);
				}
			}
			return thisList;
		}
	}

	/*
	 * Add required reference
	 */
	public void addReference_Slot_required(Slot entity)
	{
		super.addRef(entity, "required");
	}

	/*
	 * Get required reference
	 */
	public List getReferences_Slot_required()
	{
		// Same Slot list again, filtered on required; a slot referenced under several roles
		// appears in each matching getter.
		List list = super.getRefs(Slot.CATEGORY, "Slot");
		if (list == null)
			return null;
		else {
			List thisList = null;
			for (int i=0; i < list.size(); i++) {
				Reference ref = (Reference)list.get(i);
				boolean addRef = false;
				if (ref.get_refType().equals("required"))
					addRef = true;
				if (addRef) {
					if (thisList == null)
						thisList = new ArrayList();
					thisList.add(ref);
				}
			}
			return thisList;
		}
	}

	/*
	 * Get auto_start property
	 */
	public Boolean getPropValue_auto_start()
	{
		// Returns the first stored value cast to Boolean; a null list means the property was never
		// set.
		List list = super.getPropertyValues("auto_start");
		if (list == null)
			return null;
		else
			return (Boolean)list.get(0);
	}

	/*
	 * Set auto_start property
	 */
	public void setPropValue_auto_start(Boolean value) throws ValidationException
	{
		// Removing first leaves exactly one value after the add, so repeated calls replace rather
		// than accumulate.
		super.removeProperty("auto_start");
		super.addPropertyValue("auto_start", value);
	}

	/*
	 * Get lpar_io_pool_ids property
	 */
	public List getPropValues_lpar_io_pool_ids()
	{
		// Returns the whole list because this property may hold several ids.
		return super.getPropertyValues("lpar_io_pool_ids");
	}

	/*
	 * Add lpar_io_pool_ids property
	 */
	public void addPropValue_lpar_io_pool_ids(Integer value) throws ValidationException
	{
		// Appends with no removal, which is why validate checks only a minimum for this property
		// and no maximum.
		super.addPropertyValue("lpar_io_pool_ids", value);
	}

	/*
	 * Get total_virtual_slots property
	 */
	public Integer getPropValue_total_virtual_slots()
	{
		List list = super.getPropertyValues("total_virtual_slots");
		if (list == null)
			return null;
		else
			return (Integer)list.get(0);
	}

	/*
	 * Set total_virtual_slots property
	 */
	public void setPropValue_total_virtual_slots(Integer value) throws ValidationException
	{
		// Remove-then-add keeps one value, satisfying the MaxValues check in validate.
		super.removeProperty("total_virtual_slots");
		super.addPropertyValue("total_virtual_slots", value);
	}

	/*
	 * Get all_resources property
	 */
	public Boolean getPropValue_all_resources()
	{
		List list = super.getPropertyValues("all_resources");
		if (list == null)
			return null;
		else
			return (Boolean)list.get(0);
	}

	/*
	 * Set all_resources property
	 */
	public void setPropValue_all_resources(Boolean value) throws ValidationException
	{
		super.removeProperty("all_resources");
		super.addPropertyValue("all_resources", value);
	}

	/*
	 * Get conn_monitoring property
	 */
	public Boolean getPropValue_conn_monitoring()
	{
		List list = super.getPropertyValues("conn_monitoring");
		if (list == null)
			return null;
		else
			return (Boolean)list.get(0);
	}

	/*
	 * Set conn_monitoring property
	 */
	public void setPropValue_conn_monitoring(Boolean value) throws ValidationException
	{
		super.removeProperty("conn_monitoring");
		super.addPropertyValue("conn_monitoring", value);
	}

	/*
	 * Get name property
	 */
	public String getPropValue_name()
	{
		List list = super.getPropertyValues("name");
		if (list == null)
			return null;
		else
			return (String)list.get(0);
	}

	/*
	 * Set name property
	 */
	public void setPropValue_name(String value) throws ValidationException
	{
		// Replaces any earlier name, so the profile keeps the single value that validate requires.
		super.removeProperty("name");
		super.addPropertyValue("name", value);
	}

	/**
	 * Each key in validated names one check: c- for a child kind, r- for a reference role, p- for
	 * a property. A check runs only if its key is absent, and the key is added afterwards whether
	 * or not it passed, so a later check guarded by the same key in the same pass is skipped.
	 * Problems are collected as messages on ve rather than thrown.
	 */
	public void validate(Set validated, ValidationException ve) {
		if (!validated.contains("c-VirtualEntity:VirtualFibreChannel")) {
			// Child kinds with no limit are only marked as done; no count is checked.
			validated.add("c-VirtualEntity:VirtualFibreChannel");
		}
		if (!validated.contains("c-VirtualEntity:VirtualProcessors")) {
			List children = super.getChildren(VirtualProcessors.CATEGORY, "VirtualProcessors");
			// Only an upper limit of one is enforced; having no VirtualProcessors child is
			// allowed.
			if (children != null && children.size() > 1)
				ve.addExceptionMessage(this, "MaxOccurs[1] for Child VirtualEntity:VirtualProcessors has been exceeded.");
			validated.add("c-VirtualEntity:VirtualProcessors");
		}
		if (!validated.contains("c-VirtualEntity:VirtualSerial")) {
			validated.add("c-VirtualEntity:VirtualSerial");
		}
		if (!validated.contains("c-VirtualEntity:VirtualSCSI")) {
			validated.add("c-VirtualEntity:VirtualSCSI");
		}
		if (!validated.contains("c-VirtualEntity:VirtualDiskPerf")) {
			validated.add("c-VirtualEntity:VirtualDiskPerf");
		}
		if (!validated.contains("c-LogicalEntity:HostEthernetAdapterLogicalPort")) {
			validated.add("c-LogicalEntity:HostEthernetAdapterLogicalPort");
		}
		if (!validated.contains("c-Hardware:DiskPerf")) {
			validated.add("c-Hardware:DiskPerf");
		}
		if (!validated.contains("c-VirtualEntity:VirtualLAN")) {
			validated.add("c-VirtualEntity:VirtualLAN");
		}
		if (!validated.contains("c-VirtualEntity:Processors")) {
			List children = super.getChildren(Processors.CATEGORY, "Processors");
			if (children != null && children.size() > 1)
				ve.addExceptionMessage(this, "MaxOccurs[1] for Child VirtualEntity:Processors has been exceeded.");
			validated.add("c-VirtualEntity:Processors");
		}
		if (!validated.contains("c-VirtualEntity:Memory")) {
			List children = super.getChildren(Memory.CATEGORY, "Memory");
			if (children != null && children.size() > 1)
				ve.addExceptionMessage(this, "MaxOccurs[1] for Child VirtualEntity:Memory has been exceeded.");
			validated.add("c-VirtualEntity:Memory");
		}
		if (!validated.contains("c-VirtualEntity:DataProtection")) {
			List children = super.getChildren(DataProtection.CATEGORY, "DataProtection");
			if (children != null && children.size() > 1)
				ve.addExceptionMessage(this, "MaxOccurs[1] for Child VirtualEntity:DataProtection has been exceeded.");
			validated.add("c-VirtualEntity:DataProtection");
		}
		if (!validated.contains("r-VirtualEntity:Partitionpower_control")) {
			// References get no checks here; their keys are only recorded.
			validated.add("r-VirtualEntity:Partitionpower_control");
		}
		if (!validated.contains("r-Hardware:Slotvalidate")) {
			validated.add("r-Hardware:Slotvalidate");
		}
		if (!validated.contains("r-VirtualEntity:SharedProcessorPoolshared_proc_pool")) {
			validated.add("r-VirtualEntity:SharedProcessorPoolshared_proc_pool");
		}
		if (!validated.contains("r-Hardware:Slotdesired")) {
			validated.add("r-Hardware:Slotdesired");
		}
		if (!validated.contains("r-Hardware:Slotrequired")) {
			validated.add("r-Hardware:Slotrequired");
		}
		if (!validated.contains("p-auto_start")) {
			List values = super.getPropertyValues("auto_start");
			// MinValues is reported only when the property exists but holds no values; an absent
			// auto_start is allowed.
			if (super.containsProperty("auto_start") && (values == null || values.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property auto_start has not been met.");
			// For example, auto_start holding true and false gives two values and fails MaxValues;
			// setPropValue_auto_start alone never produces this since it clears first.
			if (super.containsProperty("auto_start") && values != null && values.size() > 1)
				ve.addExceptionMessage(this, "MaxValues[1] for Property auto_start has been exceeded.");
			validated.add("p-auto_start");
		}
		if (!validated.contains("p-lpar_io_pool_ids")) {
			List values = super.getPropertyValues("lpar_io_pool_ids");
			// No MaxValues check, matching addPropValue_lpar_io_pool_ids, which may append several
			// ids.
			if (super.containsProperty("lpar_io_pool_ids") && (values == null || values.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property lpar_io_pool_ids has not been met.");
			validated.add("p-lpar_io_pool_ids");
		}
		if (!validated.contains("p-total_virtual_slots")) {
			List values = super.getPropertyValues("total_virtual_slots");
			if (super.containsProperty("total_virtual_slots") && (values == null || values.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property total_virtual_slots has not been met.");
			if (super.containsProperty("total_virtual_slots") && values != null && values.size() > 1)
				ve.addExceptionMessage(this, "MaxValues[1] for Property total_virtual_slots has been exceeded.");
			validated.add("p-total_virtual_slots");
		}
		if (!validated.contains("p-all_resources")) {
			List values = super.getPropertyValues("all_resources");
			if (super.containsProperty("all_resources") && (values == null || values.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property all_resources has not been met.");
			if (super.containsProperty("all_resources") && values != null && values.size() > 1)
				ve.addExceptionMessage(this, "MaxValues[1] for Property all_resources has been exceeded.");
			validated.add("p-all_resources");
		}
		if (!validated.contains("p-conn_monitoring")) {
			List values = super.getPropertyValues("conn_monitoring");
			if (super.containsProperty("conn_monitoring") && (values == null || values.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property conn_monitoring has not been met.");
			if (super.containsProperty("conn_monitoring") && values != null && values.size() > 1)
				ve.addExceptionMessage(this, "MaxValues[1] for Property conn_monitoring has been exceeded.");
			validated.add("p-conn_monitoring");
		}
		if (!validated.contains("p-name")) {
			List values = super.getPropertyValues("name");
			// name is the only property here that must be present. Absence gives MinOccurs, and
			// presence with zero values still gives MinValues.
			if (!super.containsProperty("name"))
				ve.addExceptionMessage(this, "MinOccurs[1] for Property name has not been met.");
			if (super.containsProperty("name") && (values == null || values.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property name has not been met.");
			if (super.containsProperty("name") && values != null && values.size() > 1)
				ve.addExceptionMessage(this, "MaxValues[1] for Property name has been exceeded.");
			validated.add("p-name");
		}
		
		// Runs after this class's checks, so every key added above is already in the set when the
		// base validation runs.
		super.validate(validated, ve);
	}
}

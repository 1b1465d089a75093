/*
 * Stores, lists and validates the children and references of a VIO server operating-system object
 * kept in a DataStore. Typed add/get pairs attach and list nine kinds of logical and virtual
 * entities. Each pair passes the category and type string that its getter later filters on to the
 * inherited storage. Reference accessors link one installed-OS physical volume and any number of
 * LAN driver configs. validate records this class's keys in the shared visited set and checks only
 * the installed-OS volume count. It then hands the same set and note to the superclass.
 */
package com.ibm.p2v.lvt.csdmlbeans.software;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.DiskDriver;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.LANDriver;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.PhysicalVolume;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.VolumeGroup;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.vSCSIVolumeMapping;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter;

import java.util.List;

public class VIOServer extends OperatingSystem {

	/**
	 * Type string that both public constructors hand to the superclass; the package-private
	 * constructor lets same-package subclasses pass their own instead.
	 */
	public final static String TYPE = "OperatingSystem:VIOServer";
	
	public VIOServer(DataStore dataStore, String id)
			throws ValidationException {
		super(dataStore,TYPE,id);
	}
	
	/**
	 * Draws a fresh id from the store's id generator, so callers need not supply one.
	 */
	public VIOServer(DataStore dataStore) throws ValidationException {
		super(dataStore,TYPE,dataStore.getIdGen().getNextId());
	}

	VIOServer(DataStore dataStore, String category, String id)
			throws ValidationException {
		super(dataStore,category,id);
	}
	
	public void addChild_BackingDevice(BackingDevice backingDevice)
	{
		super.addChild(backingDevice);
	}

	public List getChildren_BackingDevice()
	{
		return super.getChildren(BackingDevice.CATEGORY,"BackingDevice");
	}

	public void addChild_vSCSIVolumeMapping(vSCSIVolumeMapping vSCSIVolumeMapping)
	{
		super.addChild(vSCSIVolumeMapping);
	}

	public List getChildren_vSCSIVolumeMapping()
	{
		return super.getChildren(vSCSIVolumeMapping.CATEGORY,"vSCSIVolumeMapping");
	}

	public void addChild_VolumeGroup(VolumeGroup volumeGroup)
	{
		super.addChild(volumeGroup);
	}

	public List getChildren_VolumeGroup()
	{
		return super.getChildren(VolumeGroup.CATEGORY,"VolumeGroup");
	}

	public void addChild_SharedEthernetAdapter(SharedEthernetAdapter sharedEthernetAdapter)
	{
		super.addChild(sharedEthernetAdapter);
	}

	public List getChildren_SharedEthernetAdapter()
	{
		return super.getChildren(SharedEthernetAdapter.CATEGORY,"SharedEthernetAdapter");
	}

	public void addChild_DiskDriver(DiskDriver diskDriver)
	{
		super.addChild(diskDriver);
	}

	public List getChildren_DiskDriver()
	{
		// Filters on the qualified type "Driver:DiskDriver", the same form the validate key uses,
		// unlike the bare names the other getters pass.
		return super.getChildren(DiskDriver.CATEGORY,"Driver:DiskDriver");
	}

	public void addChild_EtherChannel(EtherChannel etherChannel)
	{
		super.addChild(etherChannel);
	}

	public List getChildren_EtherChannel()
	{
		return super.getChildren(EtherChannel.CATEGORY,"EtherChannel");
	}

	public void addChild_StoragePool(StoragePool storagePool)
	{
		super.addChild(storagePool);
	}

	public List getChildren_StoragePool()
	{
		return super.getChildren(StoragePool.CATEGORY,"StoragePool");
	}

	public void addChild_SANVolume(SANVolume sANVolume)
	{
		super.addChild(sANVolume);
	}

	public List getChildren_SANVolume()
	{
		return super.getChildren(SANVolume.CATEGORY,"SANVolume");
	}

	public void addChild_PhysicalVolume(PhysicalVolume physicalVolume)
	{
		super.addChild(physicalVolume);
	}

	public List getChildren_PhysicalVolume()
	{
		return super.getChildren(PhysicalVolume.CATEGORY,"PhysicalVolume");
	}

	/**
	 * Removes every existing InstalledOSPhysicalVolume reference before adding the new one, so
	 * repeated calls leave one such reference; calls with volume A and then volume B keep only B.
	 */
	public void setReference_PhysicalVolume_InstalledOSPhysicalVolume(PhysicalVolume physicalVolume)
	{
		super.removeAllReferencesByType(PhysicalVolume.CATEGORY,"PhysicalVolume","InstalledOSPhysicalVolume");
		super.addRef(physicalVolume,"InstalledOSPhysicalVolume");
	}

	/**
	 * Scans the PhysicalVolume references in stored order and returns the target of the first
	 * whose refType is InstalledOSPhysicalVolume; returns null when there are no references or
	 * none match.
	 */
	public PhysicalVolume getReference_PhysicalVolume_InstalledOSPhysicalVolume()
	{
		List list = super.getRefs(PhysicalVolume.CATEGORY,"PhysicalVolume");
		if (list == null) return null;
		for(int i=0; i<list.size(); i++)
		{
			com.ibm.p2v.csdml.data.Reference ref = (com.ibm.p2v.csdml.data.Reference)list.get(i);
			if (ref.get_refType().equals("InstalledOSPhysicalVolume"))
				return (PhysicalVolume)ref.get_systemObject();
		}
		return null;
	}
		
	/**
	 * Adds without clearing earlier entries, so LANDriverConfig references accumulate.
	 */
	public void addReference_LANDriver_LANDriverConfig(LANDriver lANDriver)
	{
		super.addRef(lANDriver,"LANDriverConfig");
	}

	/**
	 * Returns the matching Reference entries themselves, not the drivers they point to; callers
	 * reach each driver through get_systemObject. Returns null, not an empty list, when nothing
	 * matches, for example three references none of which has refType LANDriverConfig.
	 */
	public List getReferences_LANDriver_LANDriverConfig()
	{
		List list = super.getRefs(LANDriver.CATEGORY,"Driver:LANDriver");
		if (list == null) return null;
		List toReturn = null;
		for(int i=0; i<list.size(); i++)
		{
			com.ibm.p2v.csdml.data.Reference ref = (com.ibm.p2v.csdml.data.Reference)list.get(i);
			if (ref.get_refType().equals("LANDriverConfig"))
			{
				if (toReturn == null)
					toReturn = new java.util.ArrayList();
				toReturn.add(ref);
			}
		}
		return toReturn;
	}
	
	/**
	 * Keys in validatedObjects start with c- for a child kind and r- for a reference kind, and
	 * they name the type, not this instance. A key already present makes its step a no-op, so with
	 * one set shared across objects each step runs only for the first object.
	 */
	public void validate(java.util.Set validatedObjects, ValidationException note)
	{
		// The child kinds and the LANDriverConfig reference only get their keys recorded; no
		// occurrence limits are checked for them here.
		if (!validatedObjects.contains("c-LogicalEntity:"+"BackingDevice"))
		{
			validatedObjects.add("c-LogicalEntity:"+"BackingDevice");
		}
		if (!validatedObjects.contains("c-LogicalEntity:"+"vSCSIVolumeMapping"))
		{
			validatedObjects.add("c-LogicalEntity:"+"vSCSIVolumeMapping");
		}
		if (!validatedObjects.contains("c-LogicalEntity:"+"VolumeGroup"))
		{
			validatedObjects.add("c-LogicalEntity:"+"VolumeGroup");
		}
		if (!validatedObjects.contains("c-VirtualEntity:"+"SharedEthernetAdapter"))
		{
			validatedObjects.add("c-VirtualEntity:"+"SharedEthernetAdapter");
		}
		if (!validatedObjects.contains("c-LogicalEntity:"+"Driver:DiskDriver"))
		{
			validatedObjects.add("c-LogicalEntity:"+"Driver:DiskDriver");
		}
		if (!validatedObjects.contains("c-VirtualEntity:"+"EtherChannel"))
		{
			validatedObjects.add("c-VirtualEntity:"+"EtherChannel");
		}
		if (!validatedObjects.contains("c-LogicalEntity:"+"StoragePool"))
		{
			validatedObjects.add("c-LogicalEntity:"+"StoragePool");
		}
		if (!validatedObjects.contains("c-LogicalEntity:"+"SANVolume"))
		{
			validatedObjects.add("c-LogicalEntity:"+"SANVolume");
		}
		if (!validatedObjects.contains("c-LogicalEntity:"+"PhysicalVolume"))
		{
			validatedObjects.add("c-LogicalEntity:"+"PhysicalVolume");
		}
		// Counts InstalledOSPhysicalVolume references and adds a message to note when there are
		// more than one; zero is accepted. Errors are collected rather than thrown, so validation
		// continues past a failure.
		if (!validatedObjects.contains("r-LogicalEntity:"+"PhysicalVolume"+"InstalledOSPhysicalVolume"))
		{
			java.util.List list = super.getRefs(PhysicalVolume.CATEGORY,"PhysicalVolume");
			int count=0;
			for (int i=0;(list != null && i<list.size());i++)
			{
				com.ibm.p2v.csdml.data.Reference ref = (com.ibm.p2v.csdml.data.Reference)list.get(i);
				if (ref.get_refType().equals("InstalledOSPhysicalVolume"))
					count++;
			}
			if (count>1)
			{
				note.addExceptionMessage(this,"MaxOccurs[1] for Reference "+"LogicalEntity:PhysicalVolume"+" refType="+"InstalledOSPhysicalVolume"+" has been exceeded.");
			}
			validatedObjects.add("r-LogicalEntity:"+"PhysicalVolume"+"InstalledOSPhysicalVolume");
		}
		if (!validatedObjects.contains("r-LogicalEntity:"+"Driver:LANDriver"+"LANDriverConfig"))
		{
			validatedObjects.add("r-LogicalEntity:"+"Driver:LANDriver"+"LANDriverConfig");
		}
		// The superclass runs last with the same set, so it sees every key recorded above.
		super.validate(validatedObjects,note);
	}
}

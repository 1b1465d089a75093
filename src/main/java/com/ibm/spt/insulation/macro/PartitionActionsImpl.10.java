package com.ibm.spt.insulation.macro;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p5.AlternateRestartDevice;
import com.ibm.spt.insulation.p5.BackingDevice;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.InstallSource;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.LoadSource;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.PartitionUtils;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;
import com.ibm.spt.insulation.p5.SharedEthernetAdapterSetter;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualEthernet;
import com.ibm.spt.insulation.p5.VirtualFibre;
import com.ibm.spt.insulation.p5.VirtualPeer;
import com.ibm.spt.insulation.p5.VirtualPeerSetter;
import com.ibm.spt.insulation.p5.VirtualSlot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PartitionActionsImpl extends MacroActionsImpl implements PartitionActions, PartitionPlayback {
	
	/**
	 * Actually removes the partitions from the P5System.
	 * @return The ActionResult for removing the last primary partition, or otherwise the remove inquiry messages
	 */
	private ActionResult removePartitionsFromSystem(List<Partition> partitions, // partitions to remove
			P5System system, // P5System to remove partitions from
			boolean keepTowerCache) // Keep the Tower cache?
	{
		// Inquiry messages from every removed partition are collected into one result.
		List messages = new ArrayList(); // Messages to display (if applicable)
		ActionResult ar = null; // ActionResult to display (if applicable)

		// Validation check against attempting to remove all primary partitions
		if (null != (ar = checkForRemovalOfLastPrimary(system, partitions)))			
			return ar;
		
		int[] mappingForRemove = null;	

		// Remove each partition from the P5System object
		Iterator itr = partitions.iterator();
		while (itr.hasNext())			
		{
			// Remove partition from P5System
			Partition p = (Partition)itr.next();
			
			// The mapping is computed while the partition is still in the system. Only whether it
			// is null matters below.
			mappingForRemove = PartitionUtils.getMappingForRemove(system,p);
			
			// Get validation messages and save for user dialog
			messages.addAll(getRemoveInquiryMessages(system,p));					
			
			// Invalidate the Tower cache
			if (!keepTowerCache)
				system.getModelCache().clearTowerCache();			

			// System's safeguards
			removeVIOSEntities(p); // Remove all VIOS entities related to this partition
			clearLoadSourceAndAlternateRestart(p);

			// Finish the removal
			((P5SystemSetter)system).removePartition((PartitionSetter)p);
			removePartitionFromMap(system, p);
			// Checked after removal, so clearVIOSHASettings sees only the partitions that remain.
			if (OperatingSystemImpl.VIOS == p.getOperatingSystem())
				clearVIOSHASettings(system);
			
			// The SPT partition list is rebuilt only when a remove mapping existed for this
			// partition.
			if(mappingForRemove != null){
				resetPartitionListForSPT(system);
			}
		}
		
		// Return remove validation messages
		return new ActionResult(null, messages);
	}

	/**
	 * Clear Virtual I/O Server HA / Redundancy settings on the shared ethernet
	 * adapters when only one VIOS is left in the system.
	 * @param system
	 */
	private void clearVIOSHASettings(P5System system) {

		// Finds the single remaining VIOS. With none, nothing happens. With two or more, the
		// method returns early and HA settings stay as they are.
		Partition viosPartition = null;
		for (Partition p : system.getPartitions()) {
			if (OperatingSystemImpl.VIOS == p.getOperatingSystem()) {
				// If there's more than one, just return because there's nothing to clear
				if (null != viosPartition)
					return;
					
				viosPartition = p;
			}
		}
		
		if (null != viosPartition) {
			List sharedEthernets = viosPartition.getSharedEthernetAdapters();
			if (null != sharedEthernets) {
				for (Object o : sharedEthernets) {
					SharedEthernetAdapter sea = (SharedEthernetAdapter) o;
					// Only SEAs still in an HA mode are touched. Disabling HA also drops the
					// control channel and failover ping address.
					if (!"HA_MODE_DISABLED".equals(sea.getHaMode())) {
						((SharedEthernetAdapterSetter) sea).setHaMode("HA_MODE_DISABLED");
						((SharedEthernetAdapterSetter) sea).setControlChannelVirtualNic(null);
						((SharedEthernetAdapterSetter) sea).setFailoverPingAddress(null);
					}
				}
			}
		}
	}
	
	/**
	 * Pair two peer resources.
	 * 
	 * @param peer1 virtual peer resource to pair
	 * @param peer2 virtual peer resource to pair
	 */
	public static void pairVirtualPeers(VirtualPeer peer1, VirtualPeer peer2)
	{
		// Both peers are assumed to belong to peer1's system.
		P5System system = (P5System)peer1.getParentSystem();
		
		((VirtualPeerSetter)peer1).setPeer(peer2);
		((VirtualPeerSetter)peer2).setPeer(peer1);
		
		// In IVM mode, reassign the slots of the VIOS side of the pairing
		if(system.isIvmValidationMode()) {
			Partition p1 = peer1.getPartition();
			Partition p2 = peer2.getPartition();
			// If both partitions run VIOS, only p1's slots are reassigned. If neither does, no
			// slots are reassigned.
			if(p1.getOperatingSystem() == OperatingSystemImpl.VIOS) {
				p1.getSlotManager().reassignSlots();
			}else if(p2.getOperatingSystem() == OperatingSystemImpl.VIOS){
				p2.getSlotManager().reassignSlots();
			}
		}
		
		// The LVT copy runs whether or not IVM mode is active.
		InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(system);
	}

	/*
	 * Resets the Partition list for the given primary partition name. 
	 */
	private void resetPartitionListIfNeeded(P5System system, String primaryPartitionName){		
		PartitionUtils.resetPartitionList(system, primaryPartitionName);				
	}
	
	/*
	 * Resets the SPT Partition list. 
	 */
	private void resetPartitionListForSPT(P5System system){		
		PartitionUtils.resetSPTPartitionList(system);				
	}
	
	/*
	 * Returns the name of the primary partition 
	 */
	private String getPrimaryPartitionName(P5System system){		
		return PartitionUtils.getPrimaryPartitionName(system);				
	}
	
	/**
	 * Adds a partition to the model mapping of the system.
	 * 
	 * @param insulationObj The Insulation partition object.
	 * @param activeLPARObj The Valdater partition object.
	 */
	private void addPartitionToMap(P5System p5Sys, Partition insulationObj, 
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition activeLPARObj) 
	{
		p5Sys.getModelMapping().addPartition(insulationObj, activeLPARObj);
	}
	
	/**
	 * Removes a partition from the model mapping of the system.
	 * 
	 * @param partition The Insulation partition object.
	 */
	private void removePartitionFromMap(P5System p5Sys, Partition partition) {
		p5Sys.getModelMapping().removePartition(partition);
	}
	
	/**
	 * Gets the Validater partition object mapped to the Insulation
	 * partition object, using the partition's parent system.
	 * 
	 * @param partition The Insulation partition object.
	 * @return activeLPARObj The Valdater partition object.
	 */
	private com.ibm.as400.itsc.lparvalidater.lparconfig.Partition getMappedPartition(Partition partition) {
		// Requires the partition's parent system to be set. Use the two-argument form before that.
		return ((P5System)partition.getParentSystem()).getModelMapping().getLVTPartition(partition);
	}
	
	/**
	 * Gets the Validater partition object mapped to the Insulation
	 * partition object.
	 * <p>
	 * This version is used in situations when the system has not yet been
	 * set as the parent of the Insulation partition object.
	 * 
	 * @param partition The Insulation partition object.
	 * @return activeLPARObj The Valdater partition object.
	 */
	private com.ibm.as400.itsc.lparvalidater.lparconfig.Partition getMappedPartition(P5System p5Sys, Partition partition) {
		return p5Sys.getModelMapping().getLVTPartition(partition);
	}
	
	/*========================================================================
	 * Validation
	 *========================================================================*/
	
	/**
	 * Validates the list of partitions to be used in an action.
	 * <p>
	 * Checks the following:
	 * <ul>
	 * <li>The list holds as many partitions as the system.</li>
	 * <li>Each partition must have the same parent system.</li>
	 * <li>Each partition must be in the plan.</li>
	 * </ul>
	 * 
	 * @param partitions The partitions in the list.
	 * @throws IllegalArgumentException If any of the above are broken.
	 */
	private void checkPartitions(MethodUtilities utils, List<Partition> partitions) 
	{
		// First partition in the list.
		// All other partitions must match this system.
		Partition p = (Partition)partitions.get(0);
		// Precondition: the list must be non-empty, otherwise get(0) throws
		// IndexOutOfBoundsException.
		P5System pSys = (P5System)p.getParentSystem();
		
		// Check to make sure no partitions are missing or added
		if (pSys.getPartitions().size() != partitions.size())
			throw new IllegalArgumentException("List size does not match current system");

		// Validate each partition
		for (int i = 0; i < partitions.size(); ++i)
		{
			p = (Partition)partitions.get(i);
			
			// Reference comparison: all partitions must share the very same P5System instance.
			if (p.getParentSystem() != pSys)
				throw new IllegalArgumentException("Partitions are not for the same P5System");
			
			utils.checkInPlan(p, "partition");
		}
	}
	
	/**
	 * Checks for duplicate names in the list.
	 * @return An error message if a duplicate is found; null otherwise.
	 */
	private ActionResult checkNames(List<String> names)
	{
		// Only the first duplicate found is reported. Names are compared with equals, so the check
		// is case-sensitive.
		List<String> checked = new LinkedList<String>();
		for (int i = 0; i < names.size(); ++i)
		{
			String n = (String)names.get(i);
			if (checked.contains(n))
				return actionError("PARTITION_DUPLICATE_NAME2", n);
			checked.add(n);
		}
		return null;
	}
	
	/**
	 * Checks for duplicate partition IDs in the list.
	 * 
	 * @param system The P5System
	 * @param ids The partition IDs in the new order. 
	 * @return An error message if a duplicate is found; null otherwise.
	 */
	private ActionResult checkPartitionIDs(P5System system, List<Integer> ids)
	{
		// Integer values are compared with equals, so equal IDs held in distinct Integer objects
		// still count as duplicates.
		List<Integer> checked = new LinkedList<Integer>();
		for (int i = 0; i < ids.size(); ++i)
		{
			Integer id = (Integer)ids.get(i);
			if (checked.contains(id))
				return actionError("PARTITION_DUPLICATE_ID2", id.toString());
			checked.add(id);			
		}
		return null;
	}
	
	/**
	 * Checks to see if the new values for Partition name/ID are different
	 * from the old ones.
	 * 
	 * @param partitions The list of old partitions.
	 * @param names The new names.
	 * @param ids The new IDs.
	 * @return true if the values are different; false otherwise.
	 */
	private boolean valuesAreChanging(List<Partition> partitions, List<String> names, List<Integer> ids)
	{
		// Precondition: names and ids are index-aligned with partitions and at least as long,
		// otherwise get(i) throws.
		for (int i = 0; i < partitions.size(); ++i)
		{
			Partition p = (Partition)partitions.get(i);
			
			if (!p.getName().equals((String)names.get(i)))
				return true;
			// Compares int values, because == on Integer objects would compare references.
			if (p.getId().intValue() != ((Integer)ids.get(i)).intValue())
				return true;
		}
		return false;
	}

	/*========================================================================
	 * Playback
	 *========================================================================*/
	
	private void  deleteVirtualSlot(Partition partition, VirtualSlot toDelete) throws ActionFailedException
	{
		// The two-argument form always passes noLVT = true, so it changes only the Insulation
		// model and never the LVT model.
		deleteVirtualSlot(partition, toDelete, true);
	}
		
	private void  deleteVirtualSlot(Partition partition, VirtualSlot toDelete, boolean noLVT) throws ActionFailedException
	{
		// system is only assigned when LVT updates are requested. Use it only inside the !noLVT
		// branches, because it is null otherwise.
		P5System system = null;
		//determine if we need to make any modifications to the LVT model
		if(!noLVT){
			system = (P5System)partition.getParentSystem();
		}
		//update the peer
		if(toDelete instanceof VirtualPeer){
			// Clears the back reference on the surviving peer so it no longer points at the
			// deleted slot. The peer itself is not deleted.
			VirtualPeer peer = ((VirtualPeer)toDelete).getPeer();
			if(peer != null){
				((VirtualPeerSetter)peer).setPeer(null);
			}
		}	
		//check for SEA linkages for Virtual Ethernets before it is removed
		if(toDelete.getType() == 2){
			//If in IVM Mode and dealing with the VIOS partition, we need to check
			//to see if we are removing the IVM global data port
			//If so, we need to generate an error and skip the deletion
			if(partition.getSystem().isIvmValidationMode() && 
					partition.getOperatingSystem() == OperatingSystemImpl.VIOS) {
				int slotId = toDelete.getSlotID();
				int vlanId = ((VirtualEthernet)toDelete).getVlanID();
				// Refuses to delete a VIOS virtual Ethernet whose slot is 3 to 6 and sits exactly
				// two above its VLAN. For example, slot 3 with VLAN 1 or slot 6 with VLAN 4 is
				// refused, while slot 4 with VLAN 1 is allowed.
				if(slotId >= 3 && slotId <= 6 && (slotId - vlanId) == 2) {
					List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
					// Get the human readable name of the partition for better user readability
					messages.add(new ValidationMessage("ERROR", 
							getMessage("VIRTUAL_ETHERNET_CANNOT_REMOVE_IVM_VIOS_PARTITION",
									new String[] {partition.getName(), Integer.toString(slotId), 
										Integer.toString(vlanId)}), 
									"VIOS", toDelete));
					// The slot stays on the partition because the exception is thrown before
					// removeVirtualSlot runs. The caller receives the error through the
					// ActionResult carried by the exception.
					throw new ActionFailedException(new ActionResult(messages, new ArrayList()));
				}
			}
			List seas = partition.getSharedEthernetAdapters();
			if(seas != null && seas.size() > 0 && toDelete.getType() == 2){				
				for(int i = 0; i < seas.size(); i++){
					SharedEthernetAdapter sea = (SharedEthernetAdapter)seas.get(i);
					//remove from list on the SEA for all but ctl
					List virtualNics = sea.getVirtualNics();
					if( virtualNics != null ) {
						virtualNics.remove(toDelete);
					}
					VirtualEthernet ctlVnic = sea.getControlChannelVirtualNic();
					// Identity comparison: the SEA link is cleared only if it is the exact
					// instance being deleted.
					if(ctlVnic != null && ctlVnic == toDelete){
						((SharedEthernetAdapterSetter)sea).setControlChannelVirtualNic(null);
					}
					VirtualEthernet defVnic = sea.getDefaultVirtualNic();
					if(defVnic != null && defVnic == toDelete){
						((SharedEthernetAdapterSetter)sea).setDefaultVirtualNic(null);
					}
					
					//now perform any LVT modifications if necessary
					if(!noLVT){
						// The cast through Object lets the resolved slot be treated as the LVT
						// VirtualEthernet. If the runtime type differs, it fails with
						// ClassCastException.
						com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet veLVT = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet)(Object)InsulationToLVTConverter.resolveVirtualSlot(toDelete);
						com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter seaLVT = InsulationToLVTConverter.resolveSharedEthernetAdapter(sea);
						//remove from LVT model virtual adapters list
						seaLVT.removeVirtualAdapter(veLVT);
						//see if we have the same instance the control channel adapter and update if necessary
						com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet ctlLVT = seaLVT.getControlChannelVirtualAdapter();
						if(ctlLVT != null && ctlLVT == veLVT){
							seaLVT.setControlChannelVirtualAdapter(null);
						}
						//see if we have the same instance for the default adapter and update if necessary
						com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet defLVT = seaLVT.getDefaultVirtualAdapter();
						if(defLVT != null && defLVT == veLVT){
							seaLVT.setDefaultVirtualAdapter(null);
						}
					}
				}
			}
		}
		//if storage adapter - check backing devices
		if(toDelete.getType() == 1){
			VirtualDisk disk = (VirtualDisk)toDelete;
			//if we are in IVM Mode make sure not removing the default connection (client slot 2)
			if( partition.getSystem() != null &&
				partition.getSystem().isIvmValidationMode()) {
				// Slot 2 is checked on the client side. A server disk is checked through its peer,
				// so an unpaired server disk passes.
				VirtualDisk client = null;
				if( disk.isServer() ) {
					client = disk.getPeer();
				}
				else {
					client = disk;
				}
				if( client != null &&
					client.getSlotID().intValue() == 2 ) {
					// Cannot remove slot 2.  Set up a message and throw exception
					List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
					messages.add(new ValidationMessage("ERROR", 
							getMessage("VIRTUAL_DISK_CANNOT_REMOVE_DEFAULT_CONNECTION"), 
							"VIOS", toDelete));
					throw new ActionFailedException(new ActionResult(messages, new ArrayList()));
				}
			}
			List storage = disk.getHostedStorage();
			//remove each backing device either from insulation object as well as LVT
			if(storage != null){
				for(int i = 0; i < storage.size(); i++){
					Object hostedObj = storage.get(i);
					if(hostedObj instanceof BackingDevice){
						BackingDevice backingDevice = (BackingDevice)hostedObj;
						//perform actual backing device deletion
						StoragePoolActionsImpl.deleteBackingDevice(backingDevice); 
						//now perform any LVT modifications if necessary
						if(!noLVT){
							com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePoolActions.deleteBackingDevice(InsulationToLVTConverter.resolveBackingDevice(backingDevice));
						}
					}
				}	
			}
			//remove any load sources associated to above disk (if they exist)
			LoadSource load = disk.getLoadSource();
			// The load source is cleared on the partition that owns it, which can be a different
			// partition from the one losing the slot.
			if(load != null){
				Partition partLoad = load.getPartition();
				//perform actual load source unsetting
				((PartitionSetter)partLoad).setLoadSource(null);
				//now perform any LVT modifications if necessary
				if(!noLVT){
					com.ibm.as400.itsc.lparvalidater.lparconfig.Partition partLoadLVT = InsulationToLVTConverter.resolvePartition(partLoad);
					partLoadLVT.setLoadSource(null);
				}
			}
			AlternateRestartDevice arestart = disk.getAlternateRestartDevice();
			if(arestart != null){
				PartitionSetter part = (PartitionSetter)arestart.getPartition();
				//perform actual alternate restart device unsetting
				part.setAlternateRestartDevice(null);
				//now perform any LVT modifications if necessary
				if(!noLVT){
					com.ibm.as400.itsc.lparvalidater.lparconfig.Partition partLoadLVT = InsulationToLVTConverter.resolvePartition(part);
					partLoadLVT.setAlternateRestartDevice(null);
				}
			}
		}
		
		// Remove any load sources associated with the virtual fibre channel
		// client adapter being deleted
		if( toDelete.getType() == 5 ) {
			VirtualFibre virtualFibre = (VirtualFibre)toDelete;
			LoadSource load = virtualFibre.getLoadSource();
			if( load != null ) {
				PartitionSetter loadPartition = (PartitionSetter)load.getPartition();
				//perform actual load source unsetting
				loadPartition.setLoadSource(null);
				//now perform any LVT modifications if necessary
				if(!noLVT){
					com.ibm.as400.itsc.lparvalidater.lparconfig.Partition loadPartitionLvt = InsulationToLVTConverter.resolvePartition(loadPartition);
					loadPartitionLvt.setLoadSource(null);
				}
			}
			AlternateRestartDevice arestart = virtualFibre.getAlternateRestartDevice();
			if(arestart != null){
				PartitionSetter part = (PartitionSetter)arestart.getPartition();
				//perform actual alternate restart device unsetting
				part.setAlternateRestartDevice(null);
				//now perform any LVT modifications if necessary
				if(!noLVT){
					com.ibm.as400.itsc.lparvalidater.lparconfig.Partition partLoadLVT = InsulationToLVTConverter.resolvePartition(part);
					partLoadLVT.setAlternateRestartDevice(null);
				}
			}
		}

		//perform actual deletions
		((PartitionSetter)partition).removeVirtualSlot(toDelete); 
		// Slots are renumbered only after the removal, and only in IVM mode, so the gap left by
		// the deleted slot is closed.
		if(partition.getSystem() != null && partition.getSystem().isIvmValidationMode()) {
			partition.getSlotManager().reassignSlots();
		}
		//now perform any LVT modifications if necessary
		if(!noLVT){
			// Runs after any renumbering so that the LVT model receives the final slot numbers.
			InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(system);
		}

	}

	/**
	 * Sets the install source for a partition.
	 * <p>
	 * The install source can either be a Port, VirtualEthernet or HostEthernetAdapterLogicalPort, or null.
	 *   
	 * @param source The new install source for the partition.  May be null to clear install source field.
	 * @param partition The partition for which the install source will be set.  Cannot be null.
	 * @return An empty list of validation messages.
	 * @throws IllegalStateException { "The Port is not in the plan.",
	 * 		 							"The VirtualEthernet is not in the plan." or
	 * 									"The HostEthernetAdapterLogicalPort is not in the plan."}
	 * @throws IllegalArgumentException "Object of type " + source.getClass() + " is not a valid install source type."
	 */
	private List<ValidationMessage> setInstallSource(InsulationObject source, Partition partition)
	{
		List<ValidationMessage> validationMessages = new ArrayList<ValidationMessage>();
		
		//set new install source
		InstallSource installSource = null;
		// A null source clears the install source in both the Insulation and LVT models.
		if (source != null){
			//determine if the install source is of the correct type
			if(source instanceof VirtualEthernet){
				// The install source object is created before the plan check. Because the checks
				// throw before setInstallSource, the partition is left unchanged on failure.
				installSource = ILayerFactory.createInstallSource((VirtualEthernet)source);
				if(!getSystemPlan().isObjectInPlan(source)){
					throw new IllegalStateException("The VirtualEthernet is not in the plan.");
				}
			}
			else if(source instanceof Port){
				installSource = ILayerFactory.createInstallSource((Port)source);
				if(!getSystemPlan().isObjectInPlan(source)){
					throw new IllegalStateException("The Port is not in the plan.");
				}
			}
			else if(source instanceof HostEthernetAdapterLogicalPort){
				installSource = ILayerFactory.createInstallSource((HostEthernetAdapterLogicalPort)source);
				if(!getSystemPlan().isObjectInPlan(source)){
					throw new IllegalStateException("The HostEthernetAdapterLogicalPort is not in the plan.");
				}
			}
			else{
				throw new IllegalArgumentException("Object of type " + source.getClass() + " is not a valid install source type.");
			}
		}
			
		//perform actual setting of the install source
		((PartitionSetter)partition).setInstallSource(installSource); 
		//now update the LVT model
		com.ibm.as400.itsc.lparvalidater.lparconfig.Partition partLVT = InsulationToLVTConverter.resolvePartition(partition);
		com.ibm.as400.itsc.lparvalidater.lparconfig.InstallSource lvtInstallSource = null;
		if(installSource != null){
			VirtualEthernet vlan = installSource.getVLAN();
			Port port = installSource.getPort();
			HostEthernetAdapterLogicalPort heaPort = installSource.getHEALogicalPort();
			// Only one LVT source is built, with precedence VLAN, then physical port, then HEA
			// logical port. If none is set, the LVT source stays null.
			if(vlan != null){
				lvtInstallSource = new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallSource((com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet)(Object)InsulationToLVTConverter.resolveVirtualSlot(vlan));
				
			}
			else if(port != null){
				lvtInstallSource = new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallSource(InsulationToLVTConverter.resolvePort(port));
			}
			else if(heaPort != null){
				lvtInstallSource = new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallSource(InsulationToLVTConverter.resolveHEAPort(heaPort));
			}
		}
		partLVT.setInstallSource(lvtInstallSource);
		
		return validationMessages;
	}
}

package com.ibm.spt.insulation.p5;

import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Memory;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.OS400PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Processors;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualFibreChannel;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualFibreChannelClient;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualFibreChannelServer;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualLAN;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualProcessors;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSCSI;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSCSIClient;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSCSIServer;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.p5.impl.PartitionImpl;
import com.ibm.spt.insulation.p5.impl.VirtualFibreImpl;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A conversion utility between the CSDML beans and the Insulation Library.
 * <p>
 * The class is responsible for reading a CSDML bean model and creating the
 * equivalent set of objects based on the interfaces available in the
 * Insulation package.
 * <p>
 * Extends the {@code CSDMLHandler} class that provides an abstraction for
 * entry points and shared information.
 *
 */
public class CSDMLConverter extends CSDMLHandler {

	/*
	 * P5 system instance that is being created.
	 */
	 private P5SystemSetter p5System_ = null;

	/*
	 * List of expansion unit association arrays used when resolving slots.
	 */
	 private List<Object[]> expansionUnitAssociations_ = null;

	/*
	 * A map of CSDML beans to the full-partition objects created for them
	 * during the conversion.
	 */
	 private Map fullPartMap_ = new HashMap();

    /*
     * Convenience method for converting the primary and alternate console, the
	 * alternate restart device and the load source for an
	 * {@code OS400PartitionProfile} bean model into the insulation layer object.
	 *
	 * @param os400Profile The CSDML bean model for the partition.
	 *
	 * @param pSetter A part instance that is currently being created.
	 *
	 * @param resolveSlots Boolean indicating if slots should be resolved and
	 * created as objects in the insulation layer.
	 */
	private void convertLoadSourceAndConsoles(
			OS400PartitionProfile os400Profile, PartitionSetter pSetter,
			boolean resolveSlots) {
		// Handle load_source_slot, load_source_adapter, load_source_vfc_adapter,
		// alt_restart_device_slot, alt_restart_device_adapter,
		// alt_restart_device_vfc_adapter, console_slot, alt_console_slot,
		// console_slot_logical_port and console_slot_VirtualLAN
		List refList = os400Profile.getRefs();

		// References are applied in list order and each one overwrites the same setting. With both
		// load_source_slot and load_source_adapter present, the last wins. When resolveSlots is
		// false the slot-based kinds are skipped, but adapter and VirtualLAN references are still
		// applied.
		for (int i = 0; refList != null && i < refList.size(); i++) {
			Reference reference = (Reference) refList.get(i);
			String refType = reference.get_refType();

			if ("load_source_slot".equals(refType) && resolveSlots) {
				// handle load_source_slot.
				com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) reference
						.get_systemObject();
				Slot slot = resolveSlot(csdmlSlot, p5System_,
						expansionUnitAssociations_, sptGeneratedCSDML_);
				// A slot that cannot be resolved still calls the setter with null, which clears
				// any load source an earlier reference set.
				LoadSource source = (slot == null) ? null : ILayerFactory
						.createLoadSource(slot);
				pSetter.setLoadSource(source);
			} else if ("load_source_adapter".equals(refType)) {
				// handle load_source_adapter.
				VirtualSCSI scsi = (VirtualSCSI) reference.get_systemObject();
				// This finds only virtual slots already added to pSetter, so the VSCSI and Fibre
				// Channel slots must be converted before this method runs. The slot at that ID
				// must be a VirtualDisk or the cast throws ClassCastException. No match stores a
				// null load source.
				VirtualDisk slot = (VirtualDisk) pSetter.getSlotWithID(scsi
						.getPropValue_slot());
				LoadSource source = (slot == null) ? null : ILayerFactory
						.createLoadSource(slot);
				pSetter.setLoadSource(source);
			} else if ("load_source_vfc_adapter".equals(refType)) {
				// handle load_source_vfc_adapter
				VirtualFibreChannel vfc = (VirtualFibreChannel) reference
						.get_systemObject();
				VirtualFibre slot = (VirtualFibre) pSetter.getSlotWithID(vfc
						.getPropValue_slot());
				LoadSource source = (slot == null) ? null : ILayerFactory
						.createLoadSource(slot);
				pSetter.setLoadSource(source);
			} else if ("alt_restart_device_slot".equals(refType)
					&& resolveSlots) {
				// handle alt_restart_device_slot.
				com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) reference
						.get_systemObject();
				Slot slot = resolveSlot(csdmlSlot, p5System_,
						expansionUnitAssociations_, sptGeneratedCSDML_);
				AlternateRestartDevice altDev = (slot == null) ? null
						: ILayerFactory.createAlternateRestartDevice(slot);
				pSetter.setAlternateRestartDevice(altDev);
			} else if ("alt_restart_device_adapter".equals(refType)) {
				// handle alt_restart_device_adapter.
				VirtualSCSI scsi = (VirtualSCSI) reference.get_systemObject();
				VirtualDisk slot = (VirtualDisk) pSetter.getSlotWithID(scsi
						.getPropValue_slot());
				AlternateRestartDevice altDev = (slot == null) ? null
						: ILayerFactory.createAlternateRestartDevice(slot);
				pSetter.setAlternateRestartDevice(altDev);
			} else if ("alt_restart_device_vfc_adapter"
					.equals(refType)) {
				// handle alt_restart_device_vfc_adapter
				VirtualFibreChannel vfc = (VirtualFibreChannel) reference
						.get_systemObject();
				VirtualFibre slot = (VirtualFibre) pSetter.getSlotWithID(vfc
						.getPropValue_slot());
				AlternateRestartDevice altDev = (slot == null) ? null
						: ILayerFactory.createAlternateRestartDevice(slot);
				pSetter.setAlternateRestartDevice(altDev);
			} else if ("console_slot".equals(refType) && resolveSlots) {
				// handle console_slot
				com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) reference
						.get_systemObject();
				Slot slot = resolveSlot(csdmlSlot, p5System_,
						expansionUnitAssociations_, sptGeneratedCSDML_);
				Console console = (slot == null) ? null : ILayerFactory
						.createConsole(slot);
				pSetter.setPrimaryConsole(console);
			} else if ("alt_console_slot".equals(refType)
					&& resolveSlots) {
				// handle alt_console_slot
				com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) reference
						.get_systemObject();
				Slot slot = resolveSlot(csdmlSlot, p5System_,
						expansionUnitAssociations_, sptGeneratedCSDML_);
				Console console = (slot == null) ? null : ILayerFactory
						.createConsole(slot);
				pSetter.setAlternateConsole(console);
			} else if ("console_slot_logical_port".equals(refType)
					&& resolveSlots) {
				// handle console_slot_logical_port

				// Grab the HEA logical port and try to find the matching
				// logical port. If none is found then treat this as an
				// unresolved reference.
				com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort logical = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort) reference
						.get_systemObject();

				// An HEA port that is not found is recorded as an unresolved reference under
				// PRIMARY_CONSOLE, and the console keeps its earlier value.
				if (findHEAPort(logical) == null) {
					addUnresolvedReference(os400Profile, logical,
							PartitionImpl.PRIMARY_CONSOLE);
				} else {
					pSetter.setPrimaryConsole(ILayerFactory.createConsole(findHEAPort(logical)));
				}
			} else if ("console_slot_VirtualLAN".equals(refType)) {
				// handle console_slot_VirtualLAN

				VirtualLAN vLAN = (VirtualLAN) reference.get_systemObject();

				// Get the virtual slots from the partition that has been
				// created
				List slotList = pSetter.getVirtualSlots();

				// Ethernet slots exist only after convertPartitionLANSlots has run. If no slot
				// matches, or the list is null, the primary console is left as it was.
				if (slotList != null) {
					// Loop through slots and find the ethernet slot whose ID
					// matches that of the VirtualLAN
					VirtualEthernet vEth = null;
					for (int j = 0; vEth == null && j < slotList.size(); j++) {
						VirtualSlot vs = (VirtualSlot) slotList.get(j);
						// The search stops at the first slot of type 2 whose ID equals the VLAN
						// slot. A VirtualLAN with no slot value throws on intValue().
						if (vs.getType() == 2
								&& vs.getSlotIDAsInt() == vLAN.getPropValue_slot().intValue()) {
							vEth = (VirtualEthernet) vs;
						}
					}

					// if we found a vEth then set it as the primary console
					if (vEth != null) {
						pSetter.setPrimaryConsole(ILayerFactory
								.createConsole(vEth));
					}
				}
			}
		}

		// A primary console specified as 5550 or 5552 replaces any primary
		// console set from the references above.
		String primaryConsoleSpecify = os400Profile
				.getPropValue_primary_console_specify();

		// Only the exact strings "5552" and "5550" override the console. Any other value keeps
		// what the references set.
		if (primaryConsoleSpecify != null) {
			if ("5552"
					.equals(primaryConsoleSpecify)) {
				pSetter.setPrimaryConsole(ILayerFactory.createConsole("5552"));
			} else if ("5550"
					.equals(primaryConsoleSpecify)) {
				pSetter.setPrimaryConsole(ILayerFactory.createConsole("5550"));
			}
		}
	}

	/*
	 * Convenience method for converting the processor information for a
	 * {@code PartitionProfile} bean model into the insulation layer object.
	 *
	 * @param profile The CSDML bean model for the partition.
	 *
	 * @param partition Object being constructed.
	 *
	 * @throws InsulationConversionException Indicates an error in the conversion
	 * process.
	 */
	private void convertPartitionProcessors(PartitionProfile profile,
			Partition partition) throws InsulationConversionException {
		// if All Resources partition then return immediately
		// after doing the All Resource partition logic
		if (convertAllResourcesPartitionProcessors(profile,
				(PartitionImpl) partition)) {
			// All-resources partitions skip the pool, virtual processor, sharing-mode and weight
			// handling below.
			return;
		}

		Processors procs = profile.getChild_Processors();

		// Set the shared processor pool on a partition.
		// Returns boolean representing if partition uses shared processors.
		boolean shared = setProcessorsSharedValue(profile, procs,
				(PartitionSetter) partition);

		// set the shared processors data if the partition is using the shared
		// processor mode.
		if (shared) {
			// convert and set the virtual processors of the partition.
			convertPartitionVProc(profile, (PartitionImpl) partition);
		}
		// convert and set the sharing mode settings of a partition.
		convertPartitionProcessorsSharingMode(procs, shared,
				(PartitionImpl) partition);

		convertPartitionPProc(procs, (PartitionImpl) partition);
	}

	/*
	 * Convenience method for converting all of the "all resources" information
	 * for a {@code PartitionProfile} bean model into the insulation layer object.
	 * <p>
	 * Checks to see if partition is marked as "all resource" partition. If it is
	 * the method will run logic.
	 *
	 * @param profile The CSDML bean model for the partition.
	 *
	 * @param partition Object being constructed.
	 *
	 * @return Boolean indicating if "all resource" partition was converted. Note,
	 * if the partition was not "all resource" this method will return false.
	 */
	private boolean convertAllResourcesPartitionProcessors(
			PartitionProfile profile, PartitionImpl partition) {
		// Test if this is an "All Resource" partitions.
		Boolean allResources = profile.getPropValue_all_resources();
		if (allResources != null && allResources.booleanValue()) {
			// "All Resources" partition
			partition.setInternal(PartitionImpl.SHARED_POOL, null);
			partition.setInternal(PartitionImpl.UNCAPPED, Boolean.FALSE);
			partition.setInternal(PartitionImpl.SHARE_PROCS_INACTIVE, Boolean.TRUE);
			partition.setInternal(PartitionImpl.SHARE_PROCS_IDLE, Boolean.FALSE);

			// p5System_ must already be set, since all-resources values come from the system's
			// processor feature.
			ProcessorFeature feature = p5System_.getProcessorFeature();
			Integer numberProcessors = feature.getNumProcessors();
			Double float_usableProcessors = feature.getUsableProcessors();
			Double usableProcessors = null;
			// With no usable count, the total count is used. For example, 8 processors and no
			// usable value give 8.0 for min, desired and max.
			if (float_usableProcessors == null) {
				usableProcessors = new Double(numberProcessors.doubleValue());
			} else {
				usableProcessors = float_usableProcessors;
			}
			partition.setMinPhysicalProcs(new Double(String
					.valueOf(usableProcessors)));
			partition.setDesPhysicalProcs(new Double(String
					.valueOf(usableProcessors)));
			partition.setMaxPhysicalProcs(new Double(String
					.valueOf(usableProcessors)));

			return true; // indicates an "all resources" partition.
		} else {
			return false; // not an "All Resources" partition.
		}
	}

	/*
	 * Convenience method for determining if the processors are shared or
	 * dedicated, and if shared sets the shared processor pool of the partition
	 * object.
	 *
	 * @param profile The CSDML bean model for the partition.
	 *
	 * @param procs The processors object referenced by the profile.
	 *
	 * @param pSetter A part instance that is currently being created.
	 *
	 * @return Boolean indicating if partition is using shared processors.
	 */
	private boolean setProcessorsSharedValue(PartitionProfile profile,
			Processors procs, PartitionSetter pSetter) {
		SharedProcessorPool sharedPool = null;

		// if processors are not dedicated then set shared processor pool
		Boolean dedicated = procs.getPropValue_dedicated();
		// A missing dedicated flag counts as not dedicated, so the partition is treated as shared.
		boolean shared = !(dedicated != null ?
				dedicated.booleanValue() : false);
		if (shared) {
			List refs = profile
					.getReferences_SharedProcessorPool_shared_proc_pool();

			// Only the first pool reference is used. A pool ID the system does not have also falls
			// back to pool 0 below.
			if (refs != null && !refs.isEmpty()) {
				com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedProcessorPool sharedPoolBean = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedProcessorPool) ((Reference) refs
						.get(0)).get_systemObject();
				int poolID = sharedPoolBean.getPropValue_pool_id();
				sharedPool = p5System_.getSharedProcessorPool(poolID);
			}

			// fall back to the default pool
			if (sharedPool == null) {
				sharedPool = p5System_.getSharedProcessorPool(0);
			}
		}

		// set shared processor pool
		pSetter.setSharedProcessorPool(sharedPool);

		return shared;
	}

	/*
	 * Convenience method for converting all of the virtual processor information
	 * for a {@code PartitionProfile} bean model into the insulation layer object.
	 * Only called for partitions that use shared processors.
	 *
	 * @param profile The CSDML bean model for the partition.
	 *
	 * @param pSetter A part instance that is currently being created.
	 *
	 * @throws InsulationConversionException Indicates an error in the conversion
	 * process.
	 */
	private void convertPartitionVProc(PartitionProfile profile,
			PartitionSetter pSetter) throws InsulationConversionException {
		// Shared profiles must have a VirtualProcessors child, or this throws
		// NullPointerException.
		VirtualProcessors vprocs = profile.getChild_VirtualProcessors();
		pSetter.setMinVirtualProcs(vprocs.getPropValue_min());
		pSetter.setDesVirtualProcs(vprocs.getPropValue_desired());
		pSetter.setMaxVirtualProcs(vprocs.getPropValue_max());
	}

	/*
	 * Convenience method for converting all of the processor sharing mode
	 * information for a {@code PartitionProfile} bean model into the insulation
	 * layer object.
	 *
	 * @param procs The processors object referenced by the profile.
	 *
	 * @param shared Boolean indicating if partition is using shared processors.
	 *
	 * @param partition Object being constructed.
	 *
	 * @throws InsulationConversionException Indicates an error in the conversion
	 * process.
	 */
	private void convertPartitionProcessorsSharingMode(Processors procs,
			boolean shared, PartitionImpl partition)
					throws InsulationConversionException {
		String sharingMode = procs.getPropValue_sharing_mode();
		Integer weight = procs.getPropValue_weight();

		boolean uncapped = false;
		if (sharingMode != null
				&& Processors.SHARING_MODE_UNCAP.equals(sharingMode)) {
			uncapped = true;
		}

		// Inactive processors are shared unless another sharing mode is given
		boolean shareInactive = true;
		// With no sharing mode, inactive processors are shared. Any mode other than the two
		// SHARE_IDLE_PROCS values, including SHARING_MODE_UNCAP, turns that off.
		if (sharingMode != null
				&& !Processors.SHARING_MODE_SHARE_IDLE_PROCS.equals(sharingMode)
				&& !Processors.SHARING_MODE_SHARE_IDLE_PROCS_ALWAYS
						.equals(sharingMode)) {
			shareInactive = false;
		}
		boolean shareIdle = false;
		// Idle sharing is on only for the _ACTIVE and _ALWAYS modes. _ALWAYS turns on both flags,
		// plain SHARE_IDLE_PROCS only the inactive one, and _ACTIVE only the idle one.
		if (sharingMode != null
				&& (Processors.SHARING_MODE_SHARE_IDLE_PROCS_ACTIVE
						.equals(sharingMode) || Processors.SHARING_MODE_SHARE_IDLE_PROCS_ALWAYS
						.equals(sharingMode))) {
			shareIdle = true;
		}

		// Shared partitions set uncapped through its setter and store the two sharing flags
		// internally; dedicated partitions do the reverse. Both paths store all three values.
		if (shared) {
			partition.setUncapped(uncapped);
			partition.setInternal(PartitionImpl.SHARE_PROCS_INACTIVE,
					shareInactive);
			partition.setInternal(PartitionImpl.SHARE_PROCS_IDLE, shareIdle);
		} else {
			partition.setInternal(PartitionImpl.UNCAPPED, uncapped);
			partition.setShareProcsInactive(shareInactive);
			partition.setShareProcsIdle(shareIdle);
		}
		// Setup the uncapped weight if there is one
		if (weight != null) {
			// A weight on a capped or dedicated partition is not dropped. It is kept in the locked
			// field instead.
			if (shared && uncapped) {
				// Only set the uncapped weight if the partition is shared
				// and the sharing mode is uncap.
				partition.setUncappedWeight(weight);
			} else {
				// Otherwise keep the original weight value in the locked
				// weight field.
				partition.setUncappedWeightLocked(weight);
			}
		}
	}

	/*
	 * Convenience method for converting all of the physical processor information
	 * for a {@code PartitionProfile} bean model into the insulation layer object.
	 *
	 * @param procs The processors object referenced by the profile.
	 *
	 * @param pSetter A part instance that is currently being created.
	 *
	 * @throws InsulationConversionException Indicates an error in the conversion
	 * process.
	 */
	private void convertPartitionPProc(Processors procs, PartitionSetter pSetter)
			throws InsulationConversionException {
		Float min = procs.getPropValue_min();
		Float des = procs.getPropValue_desired();
		Float max = procs.getPropValue_max();
		// Going through String.valueOf keeps the decimal the bean shows: 0.1f widened straight to
		// double is 0.10000000149011612, but parsing "0.1" gives 0.1. A missing min, desired or
		// max becomes the text "null" and makes the Double constructor throw
		// NumberFormatException.
		pSetter.setMinPhysicalProcs(new Double(String.valueOf(min)));
		pSetter.setDesPhysicalProcs(new Double(String.valueOf(des)));
		pSetter.setMaxPhysicalProcs(new Double(String.valueOf(max)));
	}

	/*
	 * Convenience method for converting all of the memory information for a
	 * {@code PartitionProfile} bean model into the insulation layer object.
	 *
	 * @param profile The CSDML bean model for the partition.
	 *
	 * @param pSetter A part instance that is currently being created.
	 *
	 * @throws InsulationConversionException Indicates an error in the conversion
	 * process.
	 */
	private void convertPartitionMem(PartitionProfile profile,
			PartitionSetter pSetter) throws InsulationConversionException {
		// An "All resources" partition gets all of the system memory
		Boolean allResources = profile.getPropValue_all_resources();
		if (allResources != null && allResources.booleanValue()) {

			ProcessorFeature feature = p5System_.getProcessorFeature();
			// Whole gigabytes become megabytes for min, desired and max alike. For example, 64 GB
			// gives 65536.
			int usableInMB = feature.getMemoryGB().intValue() * 1024;
			pSetter.setMinMemory(usableInMB);
			pSetter.setDesMemory(usableInMB);
			pSetter.setMaxMemory(usableInMB);
			return;
		}

		Memory memory = profile.getChild_Memory();

		String sizeMetric = memory.getPropValue_size_metric();
		// Only the exact GB metric is scaled. A null or any other metric is taken as megabytes
		// already, so 4 with GB becomes 4096 but 4 with no metric stays 4.
		boolean enrichMetric = (sizeMetric != null && Memory.SIZE_METRIC_GB
				.equals(sizeMetric));
		int min = memory.getPropValue_min();
		int des = memory.getPropValue_desired();
		int max = memory.getPropValue_max();
		// convert GB values to MB
		if (enrichMetric) {
			min = min * 1024;
			des = des * 1024;
			max = max * 1024;
		}
		pSetter.setMinMemory(min);
		pSetter.setDesMemory(des);
		pSetter.setMaxMemory(max);
	}

	/*
	 * Convenience method for converting all of the ethernet slot information for
	 * a {@code PartitionProfile} bean model into the insulation layer object.
	 *
	 * @param profile The CSDML bean model for the partition.
	 *
	 * @param pSetter A part instance that is currently being created.
	 *
	 * @throws InsulationConversionException Indicates an error in the conversion
	 * process.
	 */
	private void convertPartitionLANSlots(PartitionProfile profile,
			PartitionSetter pSetter) throws InsulationConversionException {
		List ethernets = profile.getChildren_VirtualLAN();

		for (int i = 0; ethernets != null && i < ethernets.size(); i++) {
			VirtualLAN ethernet = (VirtualLAN) ethernets.get(i);
			// VEthernet setup
			VirtualEthernet sEthernet = ILayerFactory.createVirtualEthernet(
					pSetter, ethernet.getPropValue_slot(),
					ethernet.getPropValue_id());
			pSetter.addVirtualSlot(sEthernet);

			List additionalIDs = ethernet.getPropValues_additionalids();
			if (additionalIDs != null) {
				for (int t = 0; t < additionalIDs.size(); t++) {
					Integer additionalID = (Integer) additionalIDs.get(t);
					((VirtualEthernetSetter) sEthernet)
					.addAdditionalVlanID(additionalID);
				}
			}

			Boolean vlanTag = ethernet.getPropValue_ieee802_1Q();
			// The 802.1Q flag is set only when the bean gives one.
			if (vlanTag != null) {
				((VirtualEthernetSetter) sEthernet).setIeee8021q(vlanTag);
			}

			Boolean trunk = ethernet.getPropValue_trunk();
			if (trunk != null && trunk.booleanValue()) {
				List priorities = ethernet.getPropValues_trunkpriority();
				// Only set the priority number if there was one in the original
				// priority list.
				if (priorities != null && !priorities.isEmpty()) {
					// Only the first trunk priority is used. A trunk with an empty list keeps the
					// setter's default priority.
					Integer priority = (Integer) priorities.get(0);
					((VirtualEthernetSetter) sEthernet)
					.setTrunkPriority(priority);
				}
			}
			// Every VirtualLAN bean is mapped, unlike VSCSI and Fibre Channel, where only servers
			// are mapped.
			fullPartMap_.put(ethernet, sEthernet);
		}

	}

	/*
	 * Convenience method for converting all of the virtual SCSI slot information
	 * for a {@code PartitionProfile} bean model into the insulation layer object.
	 *
	 * @param profile The CSDML bean model for the partition.
	 *
	 * @param pSetter A part instance that is currently being created.
	 *
	 * @param cm Map of CSDML VSCSI adapters to Insulation VSCSI
	 * adapters that is used to identify peers.
	 *
	 * @throws InsulationConversionException Indicates an error in the conversion
	 * process.
	 */
	private void convertPartitionVSCSISlots(PartitionProfile profile,
			PartitionSetter pSetter, Map<VirtualSCSI, VirtualDisk> cm)
					throws InsulationConversionException {
		// A null list returns here; an empty list simply loops zero times.
		List scsis = profile.getChildren_VirtualSCSI();

		// If there are no scsis then return since there is no work to do.
		if (scsis == null) {
			return;
		}

		String partitionName = pSetter.getName();

		for (Iterator<VirtualSCSI> iter = scsis.iterator(); iter.hasNext();) {
			VirtualSCSI scsi = (VirtualSCSI) iter.next();
			int slot = scsi.getPropValue_slot().intValue();
			boolean serverType = scsi instanceof VirtualSCSIServer;

			VirtualDiskSetter peer = null;
			Object peerObj = null;

			// The direct connection reference is tried first and reverse references only when it
			// is absent. More than one reverse reference aborts the whole conversion with an
			// exception.
			if (serverType) {
				// Search for a client for this server using the weak reference.
				peerObj = ((VirtualSCSIServer) scsi)
						.getReference_VirtualSCSIClient_connection();

				if (peerObj == null) {
					// If not found then assume that we are using a reverse
					// reference to point to the client.
					List reverseRefs = scsi
							.getReverseRefs(
									VirtualSCSIClient.CATEGORY,
									"VirtualSCSI:VirtualSCSIClient");

					// We currently do not support more than one reverse
					// reference from a single server VSCSI adapter.
					if (reverseRefs != null && reverseRefs.size() > 1) {
						throw new InsulationConversionException(
								"Virtual slot "
										+ slot
										+ " on partition "
										+ partitionName
										+ " has more than one reverse peer reference.");
					} else if (reverseRefs != null && reverseRefs.size() == 1) {
						peerObj = (VirtualSCSI) ((Reference) reverseRefs.get(0))
								.get_systemObject();
					}
				}
			} else {
				// Search for a server for this client using the weak reference.
				peerObj = ((VirtualSCSIClient) scsi)
						.getReference_VirtualSCSIServer_connection();

				if (peerObj == null) {

					// If not found then assume that we are using a reverse
					// reference to point to the server.
					List reverseRefs = scsi
							.getReverseRefs(
									VirtualSCSIServer.CATEGORY,
									"VirtualSCSI:VirtualSCSIServer");

					// We currently do not support more than one reverse
					// reference to a client VSCSI adapter.
					if (reverseRefs != null && reverseRefs.size() > 1) {
						throw new InsulationConversionException(
								"Virtual slot "
										+ slot
										+ " on partition "
										+ partitionName
										+ " has more than one reverse peer reference.");
					} else if (reverseRefs != null && reverseRefs.size() == 1) {
						peerObj = (VirtualSCSI) ((Reference) reverseRefs.get(0))
								.get_systemObject();
					}
				}
			}

			// An adapter with no peer is dropped with only an information message. It is never put
			// in cm, so its peer, if converted later, gets a null peer and is left unlinked.
			if (peerObj == null) {
				Object[] params = null;
				String msg = null;

				if (serverType) {
					msg = "The virtual server SCSI adapter at slot ID " + slot
							+ " in partition " + partitionName
							+ " was not mapped to a virtual client SCSI"
							+ " adapter so it was removed.";
				} else {
					msg = "The virtual client SCSI adapter at slot ID " + slot
							+ " in partition " + partitionName
							+ " was not mapped to a virtual server SCSI"
							+ " adapter so it was removed.";
				}

				addInformationMessage(msg,
						"PARTITION");
			} else {
				// The peer is found in cm only if it was converted earlier. Otherwise peer is null
				// and the link is made later, when the peer is converted and finds this adapter in
				// cm. Peers in other profiles pair up only if the same map is passed for every
				// profile.
				peer = (VirtualDiskSetter) cm.get(peerObj);
				VirtualDiskSetter vsds = (VirtualDiskSetter) ILayerFactory
						.createVirtualDisk(pSetter, slot, serverType, peer);
				// The adapter is recorded before linking so that a peer converted later can find
				// it.
				cm.put(scsi, vsds);

				// Link both adapters to each other
				if (peer != null) {
					vsds.setPeer(peer);
					peer.setPeer(vsds);
				}

				// Map the pairing name to VSCSI on the from partition
				if (serverType) {
					String name = ((VirtualSCSIServer) scsi)
							.getPropValue_pairing_name();
					vsds.setPairingName(name);
				}

				pSetter.addVirtualSlot(vsds);

				// Only server slots are added to the full-partition map.
				if (serverType) {
					// Client slots stay out of fullPartMap_; only servers can be found there by
					// bean.
					fullPartMap_.put(scsi, vsds);
				}
			}
		}
	}

	/*
	 * Convenience method for converting all of the Fibre Channel slot information
	 * for a {@code PartitionProfile} bean model into the insulation layer object.
	 *
	 * @param profile The CSDML bean model for the partition.
	 *
	 * @param pSetter A part instance that is currently being created.
	 *
	 * @param cm Map of CSDML VFibre adapters to Insulation VFibre
	 * adapters that is used to identify peers.
	 *
	 * @throws InsulationConversionException Indicates an error in the conversion
	 * process.
	 */
	private void convertPartitionVFibreSlots(PartitionProfile profile,
			PartitionSetter pSetter, Map<VirtualFibreChannel, VirtualFibre> cm)
					throws InsulationConversionException {
		List vfibres = profile.getChildren_VirtualFibreChannel();

		// If there are no fibers then return since there is no work to do.
		if (vfibres == null) {
			return;
		}

		String partitionName = pSetter.getName();

		for (Iterator<VirtualFibreChannel> iter = vfibres.iterator(); iter.hasNext();) {
			VirtualFibreChannel fibre = (VirtualFibreChannel) iter.next();
			int slot = fibre.getPropValue_slot().intValue();
			boolean serverType = fibre instanceof VirtualFibreChannelServer;

			VirtualFibreSetter peer = null;
			Object peerObj = null;

			// Same lookup order as for VSCSI: the direct connection first, then a single reverse
			// reference, and more than one throws.
			if (serverType) {
				// Search for a client for this server using the weak reference.
				peerObj = ((VirtualFibreChannelServer) fibre)
						.getReference_VirtualFibreChannelClient_connection();

				if (peerObj == null) {
					// If not found then assume that we are using a reverse
					// reference to point to the client.
					List reverseRefs = fibre
							.getReverseRefs(
									VirtualFibreChannelClient.CATEGORY,
									"VirtualFibreChannel:VirtualFibreChannelClient");

					// We currently do not support more than one reverse
					// reference from a single server Fibre Channel adapter.
					if (reverseRefs != null && reverseRefs.size() > 1) {
						throw new InsulationConversionException(
								"Virtual slot "
										+ slot
										+ " on partition "
										+ partitionName
										+ " has more than one reverse peer reference.");
					} else if (reverseRefs != null && reverseRefs.size() == 1) {
						peerObj = (VirtualFibreChannel) ((Reference) reverseRefs.get(0))
								.get_systemObject();
					}
				}
			} else {
				// Search for a server for this client using the weak reference.
				peerObj = ((VirtualFibreChannelClient) fibre)
						.getReference_VirtualFibreChannelServer_connection();

				if (peerObj == null) {

					// If not found then assume that we are using a reverse
					// reference to point to the server.
					List reverseRefs = fibre
							.getReverseRefs(
									VirtualFibreChannelServer.CATEGORY,
									"VirtualFibreChannel:VirtualFibreChannelServer");

					// We currently do not support more than one reverse
					// reference to a client VFibre adapter.
					if (reverseRefs != null && reverseRefs.size() > 1) {
						throw new InsulationConversionException(
								"Virtual slot "
										+ slot
										+ " on partition "
										+ partitionName
										+ " has more than one reverse peer reference.");
					} else if (reverseRefs != null && reverseRefs.size() == 1) {
						peerObj = (VirtualFibreChannel) ((Reference) reverseRefs.get(0))
								.get_systemObject();
					}
				}
			}

			if (peerObj == null) {
				Object[] params = null;
				String msg = null;

				if (serverType) {
					msg = "The virtual server Fibre Channel adapter at slot ID "
							+ slot + " in partition " + partitionName
							+ " was not mapped to a virtual client Fibre"
							+ " Channel adapter so it was removed.";
				} else {
					msg = "The virtual client Fibre Channel adapter at slot ID "
							+ slot + " in partition " + partitionName
							+ " was not mapped to a virtual server Fibre"
							+ " Channel adapter so it was removed.";
				}

				addInformationMessage(msg,
						"PARTITION");
			} else {
				// Same rule as for VSCSI: a peer not yet converted gives a null peer, and the two
				// are linked when the later one is converted with the same map.
				peer = (VirtualFibreSetter) cm.get(peerObj);
				VirtualFibreSetter vfsds = new VirtualFibreImpl(pSetter, slot,
						serverType, peer);

				cm.put(fibre, vfsds);

				// Link both adapters to each other
				if (peer != null) {
					vfsds.setPeer(peer);
					peer.setPeer(vfsds);
				}

				// Map the WWPNs for the fiber slot
				// Get the set of WWPNs currently associated with the fiber
				// channel.
				List propName = fibre.getPropValues_wwpn();

				// The WWPN list from the bean is passed as is, including null when the bean has
				// none.
				vfsds.setWWPNs(propName);

				// Map the pairing name to Fibre Channel on the from
				// partition.
				if (serverType) {
					String name = ((VirtualFibreChannelServer) fibre)
							.getPropValue_pairing_name();
					vfsds.setPairingName(name);
				}

				pSetter.addVirtualSlot(vfsds);

				// Only server slots are added to the full-partition map.
				if (serverType) {
					// Client slots stay out of fullPartMap_, as for VSCSI.
					fullPartMap_.put(fibre, vfsds);
				}
			}
		}
	}
}

package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.util.HexString;
import com.ibm.p2v.lvt.csdmlbeans.annotation.Annotation;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Device;
import com.ibm.p2v.lvt.csdmlbeans.hardware.DriveSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.GXSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.MultiFunctionIOA;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCICard;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCILAN;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCISlot;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort;
import com.ibm.p2v.lvt.csdmlbeans.product.Product;
import com.ibm.p2v.lvt.csdmlbeans.software.AIX;
import com.ibm.p2v.lvt.csdmlbeans.software.Linux;
import com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.AIXLinuxPartition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.AIXLinuxPartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.IOPool;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.OS400Partition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.OS400PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VIOServerPartition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VIOServerPartitionProfile;
import com.ibm.spt.insulation.BundleUtils;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.Platform;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.Version;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p5.impl.AbstractUnit;
import com.ibm.spt.insulation.p5.impl.PartImpl;
import com.ibm.spt.insulation.p5.impl.PartitionImpl;
import com.ibm.spt.insulation.p5.impl.SwitchableImpl;
import com.ibm.spt.insulation.planimport.CSDMLQueryUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Converts CSDML hardware into layer parts, slots and ports for one system, resolving each
 * device's part, owner, inventory status and controller.
 */
public abstract class CSDMLHandler {

	protected static final String SPTVERSION_SYNERGY_FIXUP_RELEASE = "03.08.108";

	protected static final String SPTVERSION_IASP_SAVECHANGE = "03.08.133";

	protected boolean sptGeneratedCSDML_ = true;

	protected String producingSPTVersion_ = null;

	protected BundleUtils messageUtil_ = null;

	protected boolean keepProvisioning = false;

	protected boolean provisioningDiscarded = false;

	public boolean wasProvisioningDiscarded() {
		return provisioningDiscarded;
	}


	/**
	 * Null gives "". Otherwise elements are joined with '\n' and no trailing newline;
	 * ["a","b","c"] gives "a\nb\nc".
	 */
	public static final String marshalDescription(List<?> list) {
		if (list == null || list.isEmpty()) {
			return "";
		} else if (list.size() == 1) {
			return list.get(0).toString();
		} else {
			StringBuffer text = new StringBuffer();
			// size holds the last index, so the loop writes every element but the last with a
			// separator.
			int size = list.size() - 1;
			for (int i = 0; i < size; i++) {
				text.append(list.get(i));
				text.append('\n');
			}

			text.append(list.get(size));
			return text.toString();
		}
	}

	/**
	 * generated and producingSPTVersion decide the version-dependent IASP handling in
	 * getOwningPartitionOrSwitchable.
	 */
	public CSDMLHandler(boolean generated, String producingSPTVersion,
			BundleUtils utils) {
		sptGeneratedCSDML_ = generated;
		producingSPTVersion_ = producingSPTVersion;
		messageUtil_ = utils;
		// The default is "true", so keepProvisioning stays false only when the property is set to
		// some other value.
		if ("true".equals(System.getProperty("com.ibm.spt.keepprov", "true"))) { //$NON-NLS-1$
			keepProvisioning = true;
		}
	}

	protected Port findPort(Part associatedPart, EthernetPort csdmlEthernetPort) {
		String locCode = csdmlEthernetPort.getPropValue_location_code();

		// systems don't seem to always have complete location codes so do
		// not require them
		int start = 0;
		// The location code must be non-empty and, after any unit prefix, must contain a 'T';
		// otherwise charAt or substring throws.
		char first = locCode.charAt(0);
		if (first == 'U') {
			// A code starting with 'U' but lacking '-' gives pos -1, so start is 0 and the whole
			// code is kept.
			int pos = locCode.indexOf('-');
			start = pos + 1; // skip the -
		}

		String tmpLoc = locCode.substring(start);
		List<Port> ports = associatedPart.getPorts();

		// The spec says it is okay to have only the last part of the location
		// code on non-integrated ports
		// and non-CCIN port cards
		// for comparison purposes, we will only compare this last part but we
		// must make sure it is unique

		// Find T at the end of port specifier
		int pos = tmpLoc.indexOf('T');

		// Example: "UA.B-P1-C3-T2" becomes "P1-C3-T2" and then "T2", which is compared with each
		// port's logical name.
		String lastLocCodePart = tmpLoc.substring(pos);

		// don't worry about uniqueness requirement

		if (ports != null && lastLocCodePart != null) {
			for (int p = 0; p < ports.size(); p++) {
				Port port = ports.get(p);
				// The first port with that name wins; uniqueness is not checked.
				if (lastLocCodePart.equals(port.getLogicalName())) {
					return port;
				}
			}
		}
		return null;
	}

	protected void setPortProperties(Port layerPort,
			EthernetPort csdmlEthernetPort) {

		// layerPort must implement PortSetter.
		PortSetter setter = (PortSetter) layerPort;
		HexString macAddr = csdmlEthernetPort.getPropValue_macAddress();
		if (macAddr != null) {
			setter.setMacAddress(macAddr.toString());
		}
		// A saved configured duplex or speed wins over the reported value, which is used only when
		// no configured one exists.
		if (csdmlEthernetPort.getPropValue_config_duplex() != null) {
			setter.setDuplex(setter.getDuplexConstantForValue(csdmlEthernetPort
					.getPropValue_config_duplex()));
		} else {
			setter.setDuplex(setter.getDuplexConstantForValue(csdmlEthernetPort
					.getPropValue_duplex()));
		}

		if (csdmlEthernetPort.getPropValue_config_connection_speed() != null) {
			setter
					.setConnectionSpeed(setter.getConnectionSpeedConstantForValue(csdmlEthernetPort
							.getPropValue_config_connection_speed()));
		} else {
			setter
					.setConnectionSpeed(setter.getConnectionSpeedConstantForValue(csdmlEthernetPort
							.getPropValue_connection_speed()));
		}

		setter
				.setMaximumReceivingPacketSize(setter.getMaximumReceivingPackageSizeConstantForValue(csdmlEthernetPort
						.getPropValue_maximum_receiving_packet_size()));

		String flowControlVal = csdmlEthernetPort.getPropValue_flow_control();
		// Only the exact enabled constant turns flow control on; null or any other value turns it
		// off.
		if (flowControlVal != null
				&& flowControlVal
						.equals(EthernetPort.FLOW_CONTROL_ENABLED)) {
			setter.setFlowControl(true);
		} else {
			setter.setFlowControl(false);
		}
	}

	protected PartitionProfile getPartitionProfile(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition csdmlPartition)
			throws InsulationConversionException {
		PartitionProfile profile = null;
		if (csdmlPartition instanceof OS400Partition) {
			OS400Partition os400Partition = (OS400Partition) csdmlPartition;
			// Always the first profile. Each partition must have at least one, and any other
			// partition type throws.
			profile = (OS400PartitionProfile) os400Partition.getChildren_OS400PartitionProfile()
					.get(0);
		} else if (csdmlPartition instanceof AIXLinuxPartition) {
			AIXLinuxPartition aixLinuxPartition = (AIXLinuxPartition) csdmlPartition;
			profile = (AIXLinuxPartitionProfile) aixLinuxPartition.getChildren_AIXLinuxPartitionProfile()
					.get(0);
		} else if (csdmlPartition instanceof VIOServerPartition) {
			VIOServerPartition vioPartition = (VIOServerPartition) csdmlPartition;
			profile = (VIOServerPartitionProfile) vioPartition.getChildren_VIOServerPartitionProfile()
					.get(0);
		} else {
			throw new InsulationConversionException(
					"Unknown partition type: " + csdmlPartition.getClass().getName()); //$NON-NLS-1$
		}
		return profile;
	}

	/**
	 * Only the first OS reference counts. AIX maps known versions to tokens and returns any other
	 * version unchanged. Linux with no distro or version gives the generic Linux distro, while an
	 * unknown distro and version pair gives null.
	 */
	protected String getOSStringForAIXLinuxProfiles(AIXLinuxPartitionProfile profile) {
		List<Reference> refs = profile.getRefs(OperatingSystem.CATEGORY, "OperatingSystem"); //$NON-NLS-1$
		if (refs == null || refs.isEmpty()) {
			return null;
		}
		Reference ref = refs.get(0);
		OperatingSystem os = (OperatingSystem) ref.get_systemObject();
		String version = os.getPropValue_version();
		if (os instanceof AIX) {
			if (version == null) {
				return null;
			}
			if ("5.2".equals(version)) { //$NON-NLS-1$
				return "AIX_52"; //$NON-NLS-1$
			} else if ("5.3".equals(version)) { //$NON-NLS-1$
				return "AIX_53"; //$NON-NLS-1$
			} else if ("6.1".equals(version)) { //$NON-NLS-1$
				return "AIX_61"; //$NON-NLS-1$
			}else if ("7.1".equals(version)) { //$NON-NLS-1$
                return "AIX_71"; //$NON-NLS-1$
			} else {
				return version;
			}
		} else if (os instanceof Linux) {
			String distro = ((Linux) os).getPropValue_distro();
			if (distro == null || version == null) {
				return OperatingSystemImpl.LINUX.getDistro();
			} else if ("RHEL".equals(distro)) { //$NON-NLS-1$
				if ("4".equals(version)) { //$NON-NLS-1$
					return OperatingSystemImpl.LINUX_RHEL4.getDistro();
				} else if ("4.5".equals(version)) { //$NON-NLS-1$
					return OperatingSystemImpl.LINUX_RHEL45.getDistro();
				} else if ("4.6".equals(version)) { //$NON-NLS-1$
					return OperatingSystemImpl.LINUX_RHEL46.getDistro();
				} else if ("5".equals(version)) { //$NON-NLS-1$
					return OperatingSystemImpl.LINUX_RHEL5.getDistro();
				} else if ("5.1".equals(version)) { //$NON-NLS-1$
					return OperatingSystemImpl.LINUX_RHEL51.getDistro();
				}
			} else if ("SLES".equals(distro)) { //$NON-NLS-1$
				if ("9".equals(version)) { //$NON-NLS-1$
					return OperatingSystemImpl.LINUX_SLES9.getDistro();
				} else if ("10".equals(version)) { //$NON-NLS-1$
					return OperatingSystemImpl.LINUX_SLES10.getDistro();
				}
			}
			return null;
		} else {
			return null;
		}
	}

	protected Slot resolveSlot(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot, Unit layerUnit) {
		com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane csdmlBackplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) csdmlSlot.getParent();
		List<Backplane> backplanes = layerUnit.getBackplanes();

		for (int i = 0; backplanes != null && i < backplanes.size(); i++) {
			Backplane layerBackplane = backplanes.get(i);
			if (layerBackplane.getName().equals(csdmlBackplane.getPropValue_name())) {

				List<Slot> slots = layerBackplane.getSlots();
				for (int s = 0; slots != null && s < slots.size(); s++) {
					Slot layerSlot = slots.get(s);
					if (layerSlot.getName().equals(csdmlSlot.getPropValue_number())) {

						// The first annotation that is not a blocked or blocked_by reference
						// supplies the slot comment; a null ref type counts as a plain annotation.
						List<Reference> refs = csdmlSlot.getReverseRefs(Annotation.CATEGORY, Annotation.TYPE);
						if (refs != null) {
							for (int r = 0; r < refs.size(); r++) {
								Reference ref = refs.get(r);
								if (ref.get_refType() == null || (!ref.get_refType().equals("blocked_by") && !ref.get_refType().equals("blocked"))) {//$NON-NLS-1$ //$NON-NLS-2$
									Annotation annot = (Annotation) ref.get_systemObject();
									((SlotSetter) layerSlot).setComments(annot.getPropValue_comment());
									return layerSlot;
								}
							}
						}
						// A matched slot is returned even without any annotation. Null comes back
						// only when the backplane name or slot number has no match.
						return layerSlot;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Resolves the parts, and assigns partition records
	 *
	 * @param layerPartitions
	 * @param system
	 * @param defaultProcessorFeature
	 * @param expansionUnitRecords
	 * @param backplanes
	 * @throws InsulationConversionException
	 */
	protected void resolveParts(Map<Device, Slot> csdmlDeviceToLayerSlot,
			Map<Device, Part> deviceToPartMap,
			List<com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane> backplanes,
			Map<PartitionProfile, Partition> layerPartitions,
			SystemProperties sysProps, P5System system,
			SystemUnit suTowerOrLCU, ProcessorFeature defaultProcessorFeature,
			com.ibm.spt.insulation.OperatingSystem primaryOS,
			List<Object[]> expansionUnitRecords,
			Map<String, TowerBase> layerTowers, List<ValidationMessage> messages)
			throws InsulationConversionException {

		PartResolver partResolver = new PartResolver(sysProps, system, suTowerOrLCU, defaultProcessorFeature, primaryOS);
		// resolveDevices must run first. It fills deviceToPartMap and csdmlDeviceToLayerSlot,
		// which resolveControllers reads.
		resolveDevices(partResolver, deviceToPartMap, backplanes, csdmlDeviceToLayerSlot, layerPartitions, expansionUnitRecords, layerTowers, messages);

		// Link each device part to the slot of its controlling card
		resolveControllers(deviceToPartMap, backplanes, csdmlDeviceToLayerSlot);
	}

	/**
	 * Walks every slot of every backplane, skips slots a shared unit gives to the other system,
	 * and resolves the device in each matched slot.
	 */
	private void resolveDevices(PartResolver partResolver, Map<? super Device, ? super Part> partsMap, List<com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane> backplanes, Map<? super Device, ? super Slot> slotsMap,
								Map<PartitionProfile, Partition> layerPartitions, List<Object[]> expansionUnitRecords, Map<String, TowerBase> layerTowers, List<ValidationMessage> messages) throws InsulationConversionException {
		LPARConfigProperties properties = LPARConfigProperties.getProperties();
		for (int backplaneIndex = 0; backplanes != null && backplaneIndex < backplanes.size(); backplaneIndex++) {
			com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane = backplanes.get(backplaneIndex);

			String layerBackplaneName = backplane.getPropValue_name();
			List<com.ibm.p2v.lvt.csdmlbeans.hardware.Slot> children = backplane.getChildren_Slot();
			// A fresh count per backplane, so blocked-slot order counting in
			// resolveNonModeledDevice restarts on every backplane.
			Map<String, Integer> seenBlocked = new HashMap<String, Integer>();
			boolean isShared = false;
			boolean isUnitOwner = true;
			String csdmlExpUnitFeature = null;
			com.ibm.p2v.lvt.csdmlbeans.hardware.Unit csdmlUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.Unit) backplane.getParent();
			if (csdmlUnit instanceof com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit) {
				Boolean booleanVal = ((com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit) csdmlUnit).getPropValue_shared();
				if (booleanVal != null)
					isShared = booleanVal.booleanValue();
				List<String> featuresVal = ((com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit) csdmlUnit).getPropValues_featureCode();
				if (featuresVal != null && !featuresVal.isEmpty()) {
					// The last feature code of the expansion unit is the one used for slot
					// ownership lookups.
					csdmlExpUnitFeature = featuresVal.get(featuresVal.size() - 1);
				}
				// Determine if the SYSTEM that encloses the unit is the same one we're trying to resolve
				SystemObject owner = csdmlUnit.getParent();
				// The unit's parent must be a System. Ownership is decided by name equality with
				// the system being resolved.
				if (partResolver.getSystem().getName().equals(((com.ibm.p2v.lvt.csdmlbeans.system.System) owner).getPropValue_name())) {
					isUnitOwner = true;
				} else
					isUnitOwner = false;
			}
			for (int s = 0; children != null && s < children.size(); s++) {
				com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot = children.get(s);
				ExpansionUnit expUnit = lookupExpansionUnit(csdmlSlot, expansionUnitRecords);
				// Check if this is a shared unit and if so then
				// determine if this slot is owned by this system
				if (isShared) {
					boolean isSlotOwned = false;
					// If this is the unit owner it is the primary
					if (isUnitOwner) {
						isSlotOwned = properties.isSlotOwnedByUnitOwner(csdmlExpUnitFeature, layerBackplaneName, csdmlSlot.getPropValue_number());
					} else // If not it is the unit sharer (secondary)
					{
						isSlotOwned = properties.isSlotOwnedByUnitSharer(csdmlExpUnitFeature, layerBackplaneName, csdmlSlot.getPropValue_number());
					}
					// Slots that a shared unit gives to the other side are skipped entirely: they
					// get no part and no map entries.
					if (!isSlotOwned) {
						continue;
					}
				}
				// Slots outside an expansion unit resolve against the system unit. A slot with no
				// layer match is skipped.
				Slot layerSlot = resolveSlot(csdmlSlot, (expUnit == null) ? partResolver.getSystemUnit() : expUnit);
				if (layerSlot != null) {
					// The resolver is shared by all slots, so its expansion unit is reset for
					// every slot, to null for system unit slots.
					partResolver.setExpUnit(expUnit);
					resolveDevice(partResolver, backplane, csdmlSlot, layerSlot, partsMap, backplanes, slotsMap, layerPartitions, layerTowers, messages, seenBlocked, children);
				}
			}
		}

	}

	private void resolveDevice(PartResolver partResolver, com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane, com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot, Slot layerSlot, Map<? super Device, ? super Part> partsMap, List<com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane> backplanes, Map<? super Device, ? super Slot> slotsMap,
							   Map<PartitionProfile, Partition> layerPartitions, Map<String, TowerBase> layerTowers, List<ValidationMessage> messages, Map<String, Integer> seenBlocked, List<com.ibm.p2v.lvt.csdmlbeans.hardware.Slot> children) throws InsulationConversionException {
		// HEA slots bypass getDevice, which throws for any slot type other than PCI, drive and GX.
		if (csdmlSlot.getType().equals("Slot:HostEthernetAdapterSlot")) //$NON-NLS-1$
		{
			convertHostEthernetAdapter(partResolver, csdmlSlot, layerPartitions, layerSlot, partsMap, layerTowers);
			return;
		}
		Device csdmlDevice = getDevice(csdmlSlot);
		// An empty PCI slot may still carry a blocked annotation, which is handled as a
		// non-modeled device.
		if (csdmlDevice == null) {
			resolveNonModeledDevice(partResolver, csdmlSlot, layerSlot, seenBlocked, backplane, layerPartitions);
		} else {
			resolveModeledDevice(partResolver, csdmlDevice, backplane, csdmlSlot, layerSlot, partsMap, backplanes, slotsMap, layerPartitions, layerTowers, messages, seenBlocked, children);
		}
	}

	private Device getDevice(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot) throws InsulationConversionException {
		// Should this be done like this or generic using csdmlSlot.getRefs()
		// and looking at the category and type of the reference
		// and only getting part for modeled slot types
		Device csdmlDevice;
		if (csdmlSlot.getType().equals("Slot:PCISlot")) { //$NON-NLS-1$
			csdmlDevice = ((PCISlot) csdmlSlot).getChild_PCICard();
		} else if (csdmlSlot.getType().equals("Slot:DriveSlot")) { //$NON-NLS-1$
			csdmlDevice = ((DriveSlot) csdmlSlot).getChild_Drive();
		} else if (csdmlSlot.getType().equals("Slot:GXSlot")) { //$NON-NLS-1$
			csdmlDevice = ((GXSlot) csdmlSlot).getChild_GXCard();
		} else {
			throw new InsulationConversionException(
					"Unknown slot type "+csdmlSlot.getClass().getName()); //$NON-NLS-1$
		}
		return csdmlDevice;
	}

	private boolean isAssignable(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot) {
		// GX slots are never assigned to a partition or switchable, so their part search ignores
		// ownership.
		if (csdmlSlot.getType().equals("Slot:GXSlot")) { //$NON-NLS-1$
			return false;
		} else {
			return true;
		}
	}

	private String getFeatureCode(Device csdmlDevice) {
		String featureCode = null;
		List<String> values = csdmlDevice.getPropValues_featureCode();
		if (values != null && !values.isEmpty()) {
			// Only the first feature code is used; null when there are none.
			featureCode = values.get(0);
		}
		return featureCode;
	}

	private void resolveModeledDevice(PartResolver partResolver, Device csdmlDevice, com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane, com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot, Slot layerSlot,
									  Map<? super Device, ? super Part> partsMap, List<com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane> backplanes, Map<? super Device, ? super Slot> slotsMap, Map<PartitionProfile, Partition> layerPartitions,
									  Map<String, TowerBase> layerTowers, List<ValidationMessage> messages, Map<String, Integer> seenBlocked, List<com.ibm.p2v.lvt.csdmlbeans.hardware.Slot> children) throws InsulationConversionException {


		String featureCode = getFeatureCode(csdmlDevice);
		Partition partition = null;
		Switchable switchable = null;
		if (isAssignable(csdmlSlot)) {
			Object assigned = getOwningPartitionOrSwitchable(layerSlot, csdmlDevice, partResolver.getSystem(), layerPartitions, messages);
			if (assigned instanceof Switchable) {
				switchable = (Switchable) assigned;
			} else if (assigned instanceof Partition) {
				partition = (Partition) assigned;
			}
		}


		Part part = getILayerPart(partResolver, csdmlDevice, backplane, csdmlSlot, layerSlot, featureCode, partition, switchable, layerPartitions, layerTowers);

		if (part == null) {
			// Unresolved devices still get an unsupported part, carrying the joined description
			// lines and an OS from getOsForUnsupportedPart.
			com.ibm.spt.insulation.OperatingSystem assignedPartitionOS = getOsForUnsupportedPart(partResolver, csdmlSlot, partition, switchable, layerPartitions);
			part = PartImpl.createUnsupportedPart(marshalDescription(csdmlDevice.getPropValues_description()), featureCode, assignedPartitionOS);
		}
		if (part == null) {
			return;
		}

		// Assign the part to the slot, then its owner, inventory status and port properties
		((SlotSetter) layerSlot).setPart(part);
		((PartSetter) part).setSwitchable(switchable);
		((PartSetter) part).setPartition(partition);
		setOrderStatusAndSerialNumber((PartSetter) part, csdmlDevice);
		setPortProperties(part, csdmlDevice);
		// Both maps are keyed by the CSDML device; resolveControllers uses them to link devices to
		// their controlling card's slot.
		partsMap.put(csdmlDevice, part);
		slotsMap.put(csdmlDevice, layerSlot);
	}

	/**
	 * Tries sources in a fixed order: the embedded slot default, the owning partition's OS, the
	 * RAID enabler rule, then a search over operating systems. Returns null when nothing resolves.
	 */
	private Part getILayerPart(PartResolver partResolver, Device csdmlDevice, com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane, com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot, Slot layerSlot, String featureCode, Partition partition, Switchable switchable, Map<PartitionProfile, Partition> layerPartitions, Map<String, TowerBase> layerTowers) throws InsulationConversionException {
		if (layerSlot.isEmbedded()) {
			return createDefaultPartForEmbeddedSlot(partResolver.getProps(), layerSlot, layerTowers);
		}
		// A real partition decides the OS alone. A null result is returned as is and no other OS
		// is tried; the caller then builds an unsupported part.
		if (partition != null && partition != PartitionImpl.UNASSIGNED_PARTITION) {
			return partResolver.resolvePart(featureCode, partition.getOperatingSystem(), csdmlDevice);
		}

		Part part = getRaidEnablerPart(partResolver, csdmlDevice, backplane, csdmlSlot, featureCode, layerPartitions, backplane.getChildren_Slot());
		if (part != null) {
			return part;
		}

		// Fresh per call, so within one lookup okayToTryOs accepts each OS at most once.
		Set<com.ibm.spt.insulation.OperatingSystem> seenOS = new HashSet<com.ibm.spt.insulation.OperatingSystem>();

		boolean isAssigned = isAssignable(csdmlSlot);
		P5System system = partResolver.getSystem();
		if (system.getPlatform() == Platform.SYNERGY_POWER6) {
			Collection<Partition> partitions = layerPartitions.values();
			// when the slot is switchable to i5/OS or AIX (or in an IASP unit), only try partition OSes of that type
			List<com.ibm.spt.insulation.OperatingSystem> systemOses = new ArrayList<com.ibm.spt.insulation.OperatingSystem>();
			boolean assignedForIASPorOs400 = false;
			Unit layerUnit = layerSlot.getBackplane().getUnit();
			// On this platform, an IASP expansion unit or an OS400 switchable limits the
			// candidates to i5/OS partitions, and an AIX switchable limits them to AIX partitions.
			// Otherwise every distinct partition OS is tried.
			if ((layerUnit instanceof ExpansionUnit && ((ExpansionUnit) layerUnit).isIASP()) || switchable == SwitchableImpl.OS400) {
				assignedForIASPorOs400 = true;
			}
			boolean assignedForAix = false;
			if (switchable == SwitchableImpl.AIX) {
				assignedForAix = true;
			}

			if (part == null) {
				Iterator<Partition> iter = partitions.iterator();
				while (iter.hasNext()) {
					Partition layerPartition = iter.next();
					com.ibm.spt.insulation.OperatingSystem os = layerPartition.getOperatingSystem();
					if (systemOses.contains(os) == false) {
						// not restricted to one platform, so try every OS
						if (assignedForIASPorOs400 == false && assignedForAix == false) {
							systemOses.add(os);
						} else if ((assignedForIASPorOs400 && os.isI5()) || (assignedForAix && os.isAIX())) {//Or if os shares the same type (AIX or i5/OS) as the switchable, include the os
							systemOses.add(os);
						}
					}
				}
			}
			// Sorting gives a fixed try order that does not depend on the map's iteration order;
			// the first OS that resolves wins.
			Collections.sort(systemOses, new PartResolverOSSorter());
			Iterator<com.ibm.spt.insulation.OperatingSystem> iter = systemOses.iterator();
			while (iter.hasNext()) {
				com.ibm.spt.insulation.OperatingSystem layerSystemOS = iter.next();
				part = partResolver.resolvePart(featureCode, layerSystemOS, csdmlDevice);
				if (part != null) {
					return part;
				}
			}
			if (part == null) {
				// when no part is found with the associated partitions, try
				// every OS available on the system
				for (com.ibm.spt.insulation.OperatingSystem nextOS : system.getDataSource().getAvailableOperatingSystems(system, system.getProcessorFeature())) {
					part = partResolver.resolvePart(featureCode, nextOS, csdmlDevice);
					if (part != null) {
						return part;
					}
				}
			}

		} else {
			part = null;
			if (okayToTryOs(seenOS, switchable, isAssigned, partResolver.getPrimaryOS())) {
				part = partResolver.resolvePart(featureCode, partResolver
						.getPrimaryOS(), csdmlDevice);
				if (part != null) {
					return part;
				}
			}
			List<com.ibm.spt.insulation.OperatingSystem> systemOses = new ArrayList<com.ibm.spt.insulation.OperatingSystem>();
			if (part == null) {
				// Second, look at the assigned partitions on the system
				Collection<Partition> partitions = layerPartitions.values();
				// Now look at what is on the system partitions records.
				// NOTE: we could use the one that currently references the part.
				// But I don't find that comparing unsupported Part objects is easy
				// because they don't currently define equals() equivalent to the
				// feature code
				Iterator<Partition> iter = partitions.iterator();
				while (iter.hasNext()) {
					Partition layerPartition = iter.next();
					com.ibm.spt.insulation.OperatingSystem os = layerPartition.getOperatingSystem();
					if (systemOses.contains(os) == false) {
						systemOses.add(os);
					}
				}

			}
			// the primary OS was already tried; sort the remaining oses
			systemOses.remove(partResolver.getPrimaryOS());
			Collections.sort(systemOses, new PartResolverOSSorter());
			Iterator<com.ibm.spt.insulation.OperatingSystem> iter = systemOses.iterator();
			while (iter.hasNext()) {
				com.ibm.spt.insulation.OperatingSystem layerSystemOS = iter.next();
				part = partResolver.resolvePart(featureCode, layerSystemOS, csdmlDevice);
				if (part != null) {
					return part;
				}
			}
		}
		return null;
	}

	/**
	 * Accepts an OS unless it was already tried, or a switchable is set that the OS does not suit.
	 * An accepted OS is recorded in seenOS.
	 */
	private boolean okayToTryOs(Set<com.ibm.spt.insulation.OperatingSystem> seenOS, Switchable switchable, boolean isAssigned, com.ibm.spt.insulation.OperatingSystem os) {
		// Can we try this OS.
		// If switchable is specified, only try that OS
		if (seenOS.contains(os)) {
			// already tried
			return false;
		} else if (!isAssigned) {
			// slot cannot be assigned to a partition
			seenOS.add(os);
			return true;
		} else if (okayOsForSwitchable(switchable, os)) {
			// ok for switchable
			seenOS.add(os);
			return true;
		} else {
			// we should try anything to see if we can support it
			// we just won't provision it on the other partitions
			if (switchable == null) {
				//allow to try other platform parts for PCIe recognized cards
				seenOS.add(os);
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Chooses the OS for an unsupported part. GX slots get the primary OS and a partition gives
	 * its own OS. Otherwise the primary OS is used if it suits the switchable, then the first
	 * partition OS that does, and finally the primary OS.
	 */
	private com.ibm.spt.insulation.OperatingSystem getOsForUnsupportedPart(PartResolver partResolver, com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot, Partition partition, Switchable switchable, Map<PartitionProfile, Partition> layerPartitions) {
		if (!isAssignable(csdmlSlot)) {
			return partResolver.getPrimaryOS();
		} else if (partition != null) {
			// Any non-null partition, including UNASSIGNED_PARTITION, supplies its own OS.
			return partition.getOperatingSystem();
		} else if (okayOsForSwitchable(switchable, partResolver.getPrimaryOS())) {
			return partResolver.getPrimaryOS();
		} else {
			Iterator<Partition> iter = layerPartitions.values().iterator();
			while (iter.hasNext()) {
				Partition layerPartition = iter.next();
				com.ibm.spt.insulation.OperatingSystem os = layerPartition.getOperatingSystem();
				if (okayOsForSwitchable(switchable, os)) {
					return os;
				}
			}
			// no partition OS fits the switchable
			return partResolver.getPrimaryOS();
		}
	}

	/**
	 * IASP accepts any OS, OS400 only type "i5/OS", and AIX only type "AIX"; a null switchable
	 * accepts none. Types are compared by reference, so getType must return the same string
	 * instances as these literals.
	 */
	private boolean okayOsForSwitchable(Switchable switchable, com.ibm.spt.insulation.OperatingSystem os) {
		if (switchable == SwitchableImpl.IASP) {
			return true;
		} else if (switchable == SwitchableImpl.OS400 && os.getType() == "i5/OS") { //$NON-NLS-1$
			return true;
		} else if (switchable == SwitchableImpl.AIX && os.getType() == "AIX") { //$NON-NLS-1$
			return true;
		} else {
			return false;
		}
	}

	private Part getRaidEnablerPart(PartResolver partResolver, Device csdmlDevice, com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane, com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot, String featureCode, Map<PartitionProfile, Partition> layerPartitions, List<com.ibm.p2v.lvt.csdmlbeans.hardware.Slot> children) throws InsulationConversionException {
		String layerBackplaneName = backplane.getPropValue_name();
		Part defaultPart = null;
		String systemType = partResolver.getSystemUnit().getType();
		String model = partResolver.getSystemUnit().getModel();
		String layerSlotName = csdmlSlot.getPropValue_number();
		// The properties key is the system type and model joined by an underscore; type "A" and
		// model "B" give "A_B". The result holds a backplane name at index 0 and a slot number at
		// index 1.
		String[] raidEnablerSlot = LPARConfigProperties.getProperties().getRaidEnablerSlot(systemType + "_" + model);
		// check to see if this is a DASD controller for a magic Storage
		// adapter
		// slot
		if (raidEnablerSlot != null && raidEnablerSlot[0].equals(layerBackplaneName) && raidEnablerSlot[1].equals(layerSlotName)) {
			String[] raidEnablerParentSlot = LPARConfigProperties.getProperties().getRaidEnablerParentSlot(systemType + "_" + model);
			// Only the slot number of the parent entry is compared, and only slots on this
			// backplane are searched.
			for (int i = 0; i < children.size(); i++) {
				com.ibm.p2v.lvt.csdmlbeans.hardware.Slot siblingSlot = children.get(i);
				// we found the adapter? And there is only one LPAR.
				if (siblingSlot.getPropValue_number().equals(raidEnablerParentSlot[1])) {
					List<Partition> parentLPARList = lookupPartition(siblingSlot, layerPartitions);
					//if only one partition uses this slot then resolve the part
					if (parentLPARList.size() == 1) {
						com.ibm.spt.insulation.OperatingSystem parentLPAROS = parentLPARList.get(0).getOperatingSystem();
						defaultPart = partResolver.resolvePart(featureCode, parentLPAROS, csdmlDevice);
					}
					return defaultPart;
				}
			}
		}
		return defaultPart;
	}

	private void resolveControllers(Map<? super Device, ? extends Part> partsMap, List<com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane> backplanes, Map<? super PCICard, ? extends Slot> slotsMap) throws InsulationConversionException {
		for (int b = 0; backplanes != null && b < backplanes.size(); b++) {
			com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane = backplanes.get(b);
			List<com.ibm.p2v.lvt.csdmlbeans.hardware.Slot> children = backplane.getChildren_Slot();
			for (int s = 0; children != null && s < children.size(); s++) {
				com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot = children.get(s);
				Device device = null;
				if (csdmlSlot instanceof DriveSlot) {
					device = ((DriveSlot) csdmlSlot).getChild_Drive();
				} else if (csdmlSlot instanceof PCISlot) {
					device = ((PCISlot) csdmlSlot).getChild_PCICard();
				} else {
					// ignore other types
				}
				if (device != null) {
					// Find out if this device is controlled by a PCI Card
					PCICard controllingCard = null;
					List<Reference> refs = device.getRefs();
					for (int r = 0; refs != null && r < refs.size() && controllingCard == null; r++) {
						Reference ref = refs.get(r);
						// The first Electrical reference to a PCICard is the controller. Every
						// reference here must carry a type, since get_refType is dereferenced
						// without a null check.
						if (ref.get_refType().equals("Electrical")) //$NON-NLS-1$
						{
							SystemObject refObj = ref.get_systemObject();
							if (refObj instanceof PCICard) {
								controllingCard = (PCICard) refObj;
							}
						}
					}

					if (controllingCard != null) {
						Part part = partsMap.get(device);
						if (part != null) {
							// Null when the controlling card was not resolved into a part; the
							// controller is then set to null.
							Slot controllingPartSlot = slotsMap.get(controllingCard);
							((PartSetter) part).setController(controllingPartSlot);
						}
					}
				}
			}
		}
	}

	private Part createDefaultPartForEmbeddedSlot(SystemProperties props, Slot slot, Map<String, TowerBase> layerTowers) {
		Backplane backplane = slot.getBackplane();
		AbstractUnit unit = backplane.getUnit();
		String machineType = unit.getType();
		String model = unit.getModel();
		String slotName = slot.getName();
		String feature = unit.getFeature();
		// When the unit has neither type nor model, these feature codes supply a fixed machine
		// type and model for the embedded part.
		if (machineType == null && model == null && ("7209".equals(feature) || "7210".equals(feature))) {
			machineType = "9118"; //$NON-NLS-1$
			model = "575"; //$NON-NLS-1$
		}
		if (machineType == null && model == null && ("6319".equals(feature) || "6399".equals(feature))) {
			machineType = "9125"; //$NON-NLS-1$
			model = "F2A"; //$NON-NLS-1$
		}
		// The tower map is copied, so entries getTower adds do not reach the caller's map. The
		// tower, the slot found by LVT name, and its assigned part must all exist.
		com.ibm.as400.itsc.lparvalidater.lparconfig.Part lparPart = props.getTower(unit, new HashMap<String, TowerBase>(layerTowers))
				.getSlotByName(slot.getLvtName(), backplane.getName()).getAssignedPart();
		Part defaultPart = PartImpl.createEmbeddedPart(lparPart.getName(), lparPart.getDescription(), machineType, model, slotName);
		((P5SystemSetter) slot.getSystem()).assignOSToEmbeddedPart(slot, unit, (PartSetter) defaultPart, false);
		return defaultPart;
	}

	private void resolveNonModeledDevice(PartResolver partResolver, com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot, Slot layerSlot, Map<String, Integer> seenBlocked, com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane, Map<PartitionProfile, Partition> layerPartitions) {
		if (csdmlSlot.getType().equals("Slot:PCISlot")) { //$NON-NLS-1$
			List<Reference> refs = csdmlSlot.getReverseRefs(Annotation.CATEGORY, Annotation.TYPE);
			for (int r = 0; refs != null && r < refs.size(); r++) {
				Reference ref = refs.get(r);
				// Only "blocked" annotations are used here; "blocked_by" ones are ignored.
				if (ref.get_refType() != null && ref.get_refType().equals("blocked")) { //$NON-NLS-1$
					Annotation annot = (Annotation) ref.get_systemObject();
					// the blocking feature code follows this prefix in the comment
					String sub = "Slot blocked by "; //$NON-NLS-1$
					// The comment must hold at least 20 characters. The prefix is 16 characters
					// long, so the feature code is characters 16 to 19.
					String featureCode = annot.getPropValue_comment().substring(sub.length(), sub.length() + 4);
					Iterator<Partition> iter = layerPartitions.values().iterator();

					Part defaultPart = null;
					Map<com.ibm.spt.insulation.OperatingSystem, com.ibm.spt.insulation.OperatingSystem> oses = new HashMap<com.ibm.spt.insulation.OperatingSystem, com.ibm.spt.insulation.OperatingSystem>();
					// Each distinct partition OS is tried in map iteration order, unsorted, until
					// one resolves the blocked feature code.
					while (iter.hasNext() && defaultPart == null) {
						Partition partition = iter.next();
						com.ibm.spt.insulation.OperatingSystem os = partition.getOperatingSystem();
						if (oses.get(os) == null) {
							oses.put(os, os);
							// we are going to try using this feature code for
							// this blocked part...
							defaultPart = partResolver.resolvePart(featureCode, os, null);
						}
					}
					if (defaultPart == null) {
						// fall back to an unsupported part on the primary OS
						// of the part resolver
						defaultPart = PartImpl.createUnsupportedPart(annot.getPropValue_comment().substring(sub.length() + 1 + 6), featureCode, partResolver.getPrimaryOS());
					}
					if (defaultPart != null) {

						((SlotSetter) layerSlot).setPart(defaultPart);
						List<Reference> pRefs = ((com.ibm.p2v.lvt.csdmlbeans.hardware.Unit) backplane.getParent()).getReverseRefs(Product.CATEGORY, Product.TYPE);
						boolean placeOrder = false;
						for (int p = 0; pRefs != null && p < pRefs.size(); p++) {
							Product product = (Product) pRefs.get(p).get_systemObject();
							// Look for this feature code on the product's parts
							List<com.ibm.p2v.lvt.csdmlbeans.part.Part> parts = product.getChildren_Part();
							int numFound = 0;
							for (int pt = 0; parts != null && pt < parts.size(); pt++) {
								com.ibm.p2v.lvt.csdmlbeans.part.Part part = parts.get(pt);
								if (part.getPropValue_feature_code().equals(featureCode)) {
									numFound++;
									Integer seen = seenBlocked.get(featureCode);
									int num = (seen == null) ? 0 : seen.intValue();
									// seenBlocked counts, per backplane and feature code, how many
									// blocked slots have already claimed an ordered part. A slot
									// claims one only while that count is below the occurrences
									// found so far in one product. Example: a product listing the
									// code twice marks the first two blocked slots INVENTORY_ORDER
									// and the third INVENTORY_EXISTS_IBM. numFound restarts for
									// each product, so two products listing the code once each
									// still give only one order.
									if (num < numFound) {
										num++;
										placeOrder = true;
										seenBlocked.put(featureCode, num);
										break;
									}
								}
							}
						}
						if (placeOrder) {
							((PartSetter) defaultPart).setInventoryStatus("INVENTORY_ORDER"); //$NON-NLS-1$
						} else {
							((PartSetter) defaultPart).setInventoryStatus("INVENTORY_EXISTS_IBM"); //$NON-NLS-1$
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the ethernet port properties where that Part supports ports.
	 *
	 * @param defaultPart
	 * @param csdmlDevice
	 * @throws InsulationConversionException
	 */
	private void setPortProperties(Part defaultPart, Device csdmlDevice) throws InsulationConversionException {
		List<Port> layerPorts = defaultPart.getPorts();
		// Only PCILAN and MultiFunctionIOA cards with layer ports get port settings. Each physical
		// port takes its settings from the first logical EthernetPort that references it.
		if (layerPorts != null && !layerPorts.isEmpty() && csdmlDevice.getType().equals("Device:Card:PCICard:PCILAN")) //$NON-NLS-1$
		{
			List<com.ibm.p2v.lvt.csdmlbeans.hardware.EthernetPort> csdmlPhysicalPorts = ((PCILAN) csdmlDevice).getChildren_EthernetPort();
			for (int p = 0; csdmlPhysicalPorts != null && p < csdmlPhysicalPorts.size(); p++) {
				com.ibm.p2v.lvt.csdmlbeans.hardware.EthernetPort physPort = csdmlPhysicalPorts.get(p);
				List<Reference> refs = physPort.getReverseRefs(EthernetPort.CATEGORY, "EthernetPort"); //$NON-NLS-1$
				if (refs != null && !refs.isEmpty()) {
					EthernetPort logicalPort = (EthernetPort) refs.get(0).get_systemObject();
					Port layerPort = findPort(defaultPart, logicalPort);
					// findPort matches by the T-suffix of the logical port's location code.
					if (layerPort != null) {
						setPortProperties(layerPort, logicalPort);
					}
				}
			}
		}

		if (layerPorts != null && !layerPorts.isEmpty() && csdmlDevice.getType().equals("Device:Card:PCICard:MultiFunctionIOA")) //$NON-NLS-1$
		{
	 		List<com.ibm.p2v.lvt.csdmlbeans.hardware.EthernetPort> csdmlEthernetPorts = ((MultiFunctionIOA) csdmlDevice).getChildren_EthernetPort();
	        for (int p = 0; csdmlEthernetPorts != null && p < csdmlEthernetPorts.size(); p++) {
	            com.ibm.p2v.lvt.csdmlbeans.hardware.EthernetPort physPort = csdmlEthernetPorts.get(p);
	            List<Reference> refs = physPort.getReverseRefs(EthernetPort.CATEGORY, "EthernetPort"); //$NON-NLS-1$
	            if (refs != null && !refs.isEmpty()) {
	                EthernetPort logicalPort = (EthernetPort) refs.get(0).get_systemObject();
	                Port layerPort = findPort(defaultPart, logicalPort);
	                if (layerPort != null) {
	                    setPortProperties(layerPort, logicalPort);
	                }
	            }
	        }
		}
	}

	/**
	 * Looks at the LPARs referenced by a slot and determines if it is
	 * OS400 or AIX based.
	 * @throws InsulationConversionException
	 */
	private Switchable getSwitchable(String slotName, List<Partition> partitions) throws InsulationConversionException {
		// The slot is OS400 (or AIX) only if every referencing partition is
		boolean isOS400slot = true;
		boolean isAIXslot = true;
		for (int i = 0; partitions != null && i < partitions.size(); i++) {
			Partition layerPartition = partitions.get(i);
			if (layerPartition == null) {
				continue; // it is a -1, so don't even consider it!
			}
			String type = layerPartition.getOperatingSystem().getType();
			// Compared by reference, as in okayOsForSwitchable.
			if (type != "i5/OS") { //$NON-NLS-1$
				isOS400slot = false;
			}
			// Determine if we are an AIX slot
			if (type != "AIX") { //$NON-NLS-1$
				isAIXslot = false;
			}
		}
		// An empty list, or one holding only null entries, leaves both flags true and yields
		// OS400.
		if (isOS400slot) {
			return SwitchableImpl.OS400;
		} else if (isAIXslot) {
			return SwitchableImpl.AIX;
		} else {
			throw new InsulationConversionException("Slot " + slotName + " referenced by more than partition with different types (" + partitions + ")."); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private void setOrderStatusAndSerialNumber(PartSetter part, Device csdmlDevice) {
		String exists = csdmlDevice.getPropValue_exists();
		String sn = csdmlDevice.getPropValue_serialNumber();
		if (sn != null) {
			part.setSerialNumber(sn);
		}
		if (exists != null) {
			// EXISTS_IBM maps to INVENTORY_ORDER and EXISTS_OWN maps to INVENTORY_EXISTS_IBM. A
			// null or any other value leaves the inventory status as it was.
			if (exists.equals((Device.EXISTS_IBM))) {
				part.setInventoryStatus("INVENTORY_ORDER"); //$NON-NLS-1$
			} else if (exists.equals(Device.EXISTS_OEM)) {
				part.setInventoryStatus("INVENTORY_EXISTS_OEM"); //$NON-NLS-1$
			} else if (exists.equals(Device.EXISTS_OWN)) {
				part.setInventoryStatus("INVENTORY_EXISTS_IBM"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Looks at the LPARs referenced by a slot. If the system has an
	 * AllResourcesProfile, only its partition is returned; otherwise the
	 * list holds every partition whose profile requires or validates the slot.
	 */
	private List<Partition> lookupPartition(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot, Map<PartitionProfile, Partition> layerPartitions) {


		// Holds at most one entry per partition; unmapped profiles add a single null.
		List<Partition> profileList = new LinkedList<Partition>();
		// We know that if the slot has an AllResourcesProfile ref, that
		// is the partition who owns it
		PartitionProfile arPartProf = CSDMLQueryUtilities.getAllResourcesProfile((com.ibm.p2v.lvt.csdmlbeans.system.System) csdmlSlot.getParent().getParent().getParent());
		// With an AllResourcesProfile, that partition alone is returned, as a null entry if the
		// map lacks it.
		if (arPartProf != null) {
			profileList.add(layerPartitions.get(arPartProf));
			return profileList;
		}

		List<Reference> refs = csdmlSlot.getReverseRefs(PartitionProfile.CATEGORY, "PartitionProfile"); //$NON-NLS-1$
		// On other systems, this might be null
		if (refs == null || refs.isEmpty()) {
			return profileList;
		}
		// This may be a multi-partition slot, so there may be multiple
		// partitions or one partition
		for (int pp = 0; refs != null && pp < refs.size(); pp++) {
			Reference ref = refs.get(pp);
			if (ref.get_refType().equals("required") || ref.get_refType().equals("validate")) {//$NON-NLS-1$ //$NON-NLS-2$
				PartitionProfile refs2PartitionProfile = (PartitionProfile) ref.get_systemObject();
				Partition associatedPartition = layerPartitions.get(refs2PartitionProfile);
				//Do not allow duplicate partitions to be stored in the list
				if (profileList.contains(associatedPartition) == false) {
					profileList.add(layerPartitions.get(refs2PartitionProfile));
				}
			}
		}
		return profileList;
	}

	private ExpansionUnit lookupExpansionUnit(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot, List<Object[]> expansionUnitRecords) {
		SystemObject parentBackplane = csdmlSlot.getParent();
		SystemObject parentUnit = ((com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) parentBackplane).getParent();
		if (parentUnit instanceof com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit) {
			for (int i = 0; expansionUnitRecords != null && i < expansionUnitRecords.size(); i++) {
				Object[] objs = expansionUnitRecords.get(i);
				// Records pair the layer unit at index 0 with its CSDML unit at index 1 and are
				// matched by identity. Slots outside expansion units give null.
				if (objs[1] == parentUnit) {
					return (ExpansionUnit) objs[0];
				}
			}
		}
		return null;
	}


	/**
	 * Helper factory method used to resolve an ILayer Part from its feature
	 * code and operating system.
	 *
	 * @param partFC
	 *            the feature code of the part
	 * @param sysProps
	 *            LPAR Configuration SystemProperties object
	 * @param system
	 *            System
	 * @param suTowerOrlcu
	 *            SystemUnit
	 * @param layerExpansionUnit
	 *            ExpansionUnit
	 * @param os
	 *            OperatingSystem
	 * @param processorFeature
	 *            ProcessorFeature
	 * @param primaryOS
	 * @param device
	 * @return Part (if the part is modeled or not modeled)
	 */
	protected Part resolvePart(String partFC, SystemProperties sysProps, P5System system, SystemUnit suTowerOrlcu, ExpansionUnit layerExpansionUnit, com.ibm.spt.insulation.OperatingSystem os, ProcessorFeature processorFeature, com.ibm.spt.insulation.OperatingSystem primaryOS, Device device) {
		PartResolver resolver = new PartResolver(sysProps, system, suTowerOrlcu, processorFeature, primaryOS);
		resolver.setExpUnit(layerExpansionUnit);
		return resolver.resolvePart(partFC, os, device);
	}

	/**
	 * Helper factory method used to resolve an ILayer Part when it must also be
	 * assigned to the specified unit and slot.
	 *
	 * @param partFC
	 *            the feature code of the part
	 * @param sysProps
	 *            LPAR Configuration SystemProperties object
	 * @param system
	 *            System (iLayer)
	 * @param suTowerOrlcu
	 *            SystemUnit (iLayer)
	 * @param expUnit
	 *            ExpansionUnit (iLayer)
	 * @param partition
	 *            Partition (iLayer)
	 * @param switchable
	 *            Switchable (iLayer)
	 * @param processorFeature
	 *            Processor Feature (iLayer)
	 * @param layerSlot
	 *            Slot (iLayer)
	 * @param bp
	 *            Backplane (CSDML)
	 * @param slot
	 *            Slot (CSDML)
	 * @param primaryOS
	 *            OperatingSystem (iLayer)
	 * @param layerPartitionMap
	 *            Map
	 * @param towerMap
	 *            Map
	 * @param device
	 * @return Part (whether is it modeled or not modeled)
	 * @throws InsulationConversionException
	 */
	protected Part resolvePart(String partFC, SystemProperties sysProps, P5System system, SystemUnit suTowerOrlcu, ExpansionUnit expUnit, Partition partition, Switchable switchable, ProcessorFeature processorFeature, Slot layerSlot, com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane bp, com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot, com.ibm.spt.insulation.OperatingSystem primaryOS, Map<PartitionProfile, Partition> layerPartitionMap, Map<String, TowerBase> towerMap, Device device) throws InsulationConversionException {
		PartResolver resolver = new PartResolver(sysProps, system, suTowerOrlcu, processorFeature, primaryOS);
		resolver.setExpUnit(expUnit);
		return getILayerPart(resolver, device, bp, slot, layerSlot, partFC, partition, switchable, layerPartitionMap, towerMap);
	}

	private void convertHostEthernetAdapter(PartResolver partResolver, com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot, Map<PartitionProfile, Partition> partitions, Slot layerSlot, Map<? super com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter, ? super Part> adapterMap, Map<String, TowerBase> layerTowers)
			throws InsulationConversionException {
		com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter csdmlHEA = ((HostEthernetAdapterSlot) slot).getChild_HostEthernetAdapter();
		if (csdmlHEA == null) {
			return; // nothing to do
		}

		Part part = null;
		String featureCode = null;
		if (layerSlot.isEmbedded()) {
			part = createDefaultPartForEmbeddedSlot(partResolver.getProps(), layerSlot, layerTowers);
			// Embedded HEAs take the feature code from the default part. Others use the first
			// CSDML feature code, which must exist.
			featureCode = part.getFeature();
		} else {
			// look at the feature code.
			List<String> featureCodes = csdmlHEA.getPropValues_featureCode();
			featureCode = featureCodes.get(0);
			part = partResolver.createHEAPart(featureCode);
		}
		if (part == null) {
			return; // nothing to do
		}

		// The map entry, slot part and inventory status are set before the port checks, so a throw
		// below leaves them in place.
		adapterMap.put(csdmlHEA, part);
		((SlotSetter) layerSlot).setPart(part);
		setOrderStatusAndSerialNumber((PartSetter) part, csdmlHEA);
		// The saved physical ports must match the ports of the modeled HEA
		// part by number
		List csdmlEthernetPorts = csdmlHEA.getChildren_EthernetPort();
		if (csdmlEthernetPorts.size() != part.getPorts().size()) {
			throw new InsulationConversionException("HEA " + featureCode + " has a different number of physical ports than the saved version.");
		}
		for (int p = 0; p < csdmlEthernetPorts.size(); p++) {
			EthernetPort csdmlEthernetPort = (EthernetPort) csdmlEthernetPorts.get(p);
			Port port = findPort(part, csdmlEthernetPort);
			if (port == null) {
				// Each saved port must match a layer port by its T-suffix, or conversion stops.
				throw new InsulationConversionException("No port found for saved port.");
			}
			setPortProperties(port, csdmlEthernetPort);
		}

		HostEthernetAdapter heaPart = part.getHeaSettings();
		// set the port groups
		List<com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup> csdmlPortGroups = csdmlHEA.getChildren_HostEthernetAdapterPortGroup();
		List<HostEthernetAdapterPortGroup> layerPortGroups = heaPart.getPortGroups();
		for (int i = 0; i < csdmlPortGroups.size(); i++) {
			com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup csdmlGroup = csdmlPortGroups.get(i);
			// get the number
			Integer propPortGroupNumber = csdmlGroup.getPropValue_group_number();
			// find the layer group with the same number
			HostEthernetAdapterPortGroup layerGroup = null;
			for (int l = 0; layerGroup == null && l < layerPortGroups.size(); l++) {
				HostEthernetAdapterPortGroup temp = layerPortGroups.get(l);
				// Groups are matched by number; a saved group with no layer counterpart is skipped
				// entirely.
				if (temp.getNumber().equals(propPortGroupNumber)) {
					layerGroup = temp;
				}
			}
			// We really shouldn't be handed incompatible group definitions
			if (layerGroup != null) {
				// First set the multicoreScalingValue
				Integer prop = csdmlGroup.getPropValue_port_group_multicore_scaling_value();
				if (prop != null) {
					((HostEthernetAdapterPortGroupSetter) layerGroup).setMulticoreScalingValue(prop);
				}

				// Now set the promiscuous LPAR value on each of HEA physical
				// ports in the group
				List<com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort> csdmlPhysicalPorts = csdmlGroup.getChildren_HostEthernetAdapterPhysicalPort();
				List<HostEthernetAdapterPhysicalPort> layerPhysicalPorts = layerGroup.getPhysicalPorts();
				// the order better not be scrambled
				if (csdmlPhysicalPorts != null && layerPhysicalPorts != null && !layerPhysicalPorts.isEmpty()) {
					for (int p = 0; p < csdmlPhysicalPorts.size(); p++) {
						// defend against bad number data
						com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort heaPhysicalPort = csdmlPhysicalPorts.get(p);
						Integer portNumber = heaPhysicalPort.getPropValue_port_ID();
						// port_ID is used as an index into the layer group's physical ports, or 0
						// when it is missing. It must be below that list's size.
						HostEthernetAdapterPhysicalPort layerPhysicalPort = layerPhysicalPorts.get((portNumber == null) ? 0 : portNumber.intValue());
						com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition csdmlPartition = heaPhysicalPort.getReference_Partition_promiscuous_LPAR();
						if (csdmlPartition != null) {
							PartitionProfile csdmlProfile = getPartitionProfile(csdmlPartition);
							Partition partition = partitions.get(csdmlProfile);
							((HostEthernetAdapterPhysicalPortSetter) layerPhysicalPort).setPromiscousPartition(partition);
						}
						// also while we are on the physical ports, get
						// the logical ports that reference it
						List<Reference> refs = heaPhysicalPort.getReverseRefs(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort.CATEGORY, "HostEthernetAdapterLogicalPort"); //$NON-NLS-1$
						for (int l = 0; refs != null && l < refs.size(); l++) {
							com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort csdmlLogicalPort = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort) refs.get(l).get_systemObject();
							HostEthernetAdapterLogicalPortSetter layerPortSetter = (HostEthernetAdapterLogicalPortSetter) ILayerFactory.createHostEthernetAdapterLogicalPort();
							// Add the logical port to the physical port.
							((HostEthernetAdapterPhysicalPortSetter) layerPhysicalPort).addLogicalPort(layerPortSetter);

							// Now find the partition that owns this logical
							// port...
							PartitionProfile parent = (PartitionProfile) csdmlLogicalPort.getParent();
							// A logical port whose profile is not mapped gets a null partition and
							// is added to no partition.
							PartitionSetter csdmlParent = (PartitionSetter) ((parent == null) ? null : partitions.get(parent));
							layerPortSetter.setPartition(csdmlParent);
							// Next tell that partition that this logical
							// port belongs to it.
							if (csdmlParent != null) {
								csdmlParent.addHeaLogicalPort(layerPortSetter);
							}
							// fill out the port information
							layerPortSetter.setPortID(csdmlLogicalPort.getPropValue_port_ID());
							HexString macAddress = csdmlLogicalPort.getPropValue_macAddress();
							if (macAddress != null) {
								layerPortSetter.setMacAddress(macAddress.toString());
							}
							Boolean csdmlAllowAll = csdmlLogicalPort.getPropValue_allowed_all_VLAN_ids();
							// Only TRUE allows all VLAN IDs. Null or false takes the explicit
							// list, which may be empty.
							if (csdmlAllowAll != null && csdmlAllowAll.equals(Boolean.TRUE)) {
								layerPortSetter.setAllowAllVlanIDs(true);
							} else {
								layerPortSetter.setAllowAllVlanIDs(false);
								// add all the vlan id's to the setter
								List<Integer> allowedVlans = csdmlLogicalPort.getPropValues_allowed_VLAN_ids();
								for (int v = 0; allowedVlans != null && v < allowedVlans.size(); v++) {
									Integer vlanID = allowedVlans.get(v);
									layerPortSetter.addAllowedVlanID(vlanID);
								}
							}
						}
					}
				}
			}
		}

		List<Reference> refsToCapabilities = csdmlHEA.getReverseRefs(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterCapabilities.CATEGORY, "HostEthernetAdapterCapabilities"); //$NON-NLS-1$
		for (int i = 0; refsToCapabilities != null && i < refsToCapabilities.size(); i++) {
			com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterCapabilities csdmlCaps = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterCapabilities) refsToCapabilities.get(i).get_systemObject();
			HostEthernetAdapterCapabilitiesSetter layerCapsSetter = (HostEthernetAdapterCapabilitiesSetter) ILayerFactory.createHostEthernetAdapterCapabilities();
			// add the capabilities to the hea
			((HostEthernetAdapterSetter) heaPart).addCapability(layerCapsSetter);
			// set the partition reference
			com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition csdmlParent = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition) csdmlCaps.getParent();
			// Capabilities hang off a Partition, which is mapped through its first profile.
			if (csdmlParent != null) {
				layerCapsSetter.setPartition(partitions.get(getPartitionProfile(csdmlParent)));
			}
			// Now copy over the data
			// map the easy setting to the group setting
			String easySetting = csdmlCaps.getPropValue_easy_setting();
			// Null or custom easy settings become GROUP_SETTING_CUSTOM. An unrecognised other
			// value leaves the group setting untouched.
			if (easySetting != null && !easySetting.equals(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterCapabilities.EASY_SETTING_CUSTOM)) {
				if (easySetting.equals(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterCapabilities.EASY_SETTING_BASE_MINIMUM)) {
					layerCapsSetter.setGroupSetting("GROUP_SETTING_BASE_MINIMUM"); //$NON-NLS-1$
				} else if (easySetting.equals(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterCapabilities.EASY_SETTING_LOW)) {
					layerCapsSetter.setGroupSetting("GROUP_SETTING_LOW"); //$NON-NLS-1$
				} else if (easySetting.equals(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterCapabilities.EASY_SETTING_MEDIUM)) {
					layerCapsSetter.setGroupSetting("GROUP_SETTING_MEDIUM"); //$NON-NLS-1$
				} else if (easySetting.equals(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterCapabilities.EASY_SETTING_HIGH)) {
					layerCapsSetter.setGroupSetting("GROUP_SETTING_HIGH"); //$NON-NLS-1$
				} else if (easySetting.equals(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterCapabilities.EASY_SETTING_DEDICATED)) {
					layerCapsSetter.setGroupSetting("GROUP_SETTING_DEDICATED"); //$NON-NLS-1$
				}
			} else {
				layerCapsSetter.setGroupSetting("GROUP_SETTING_CUSTOM"); //$NON-NLS-1$
			}
			// The queue and memory region capabilities
			layerCapsSetter.setInterruptibleEventQueue(csdmlCaps.getPropValue_interruptible_event_queue());
			layerCapsSetter.setNonInterruptibleEventQueue(csdmlCaps.getPropValue_non_interruptible_event_queue());
			layerCapsSetter.setQueuePair(csdmlCaps.getPropValue_queue_pair());
			layerCapsSetter.setCompletionQueue(csdmlCaps.getPropValue_completion_queue());
			layerCapsSetter.setMemoryRegions(csdmlCaps.getPropValue_memory_regions());
		}
	}

	private List<Partition> getILayerPartitionsForCSDMLPartitionProfiles(List<PartitionProfile> validateList, Map<PartitionProfile, Partition> layerPartitions) {
		List<Partition> layerValidateList = new ArrayList<Partition>();
		Iterator<PartitionProfile> iter = validateList.iterator();
		while (iter.hasNext()) {
			PartitionProfile profile = iter.next();
			Partition layerPartition = layerPartitions.get(profile);
			// Keeps order and length. An unmapped profile yields a null entry, which getSwitchable
			// skips.
			layerValidateList.add(layerPartition);
		}
		return layerValidateList;
	}

	/**
	 * Decides who owns a slot, by these rules in order. An AllResourcesProfile partition owns
	 * everything. Validate references with no required ones give a switchable. Exactly one desired
	 * profile, with no required or alternate restart profile, gives that partition. Any required
	 * profile gives the first one, with an information message when there are several. IO pool
	 * references give IASP. No profile reference at all gives IASP only for non-embedded slots in
	 * SPT-generated CSDML older than SPTVERSION_IASP_SAVECHANGE. Everything else is
	 * UNASSIGNED_PARTITION, with an information message when CSDML not generated by SPT has
	 * several desired profiles.
	 */
	private Object getOwningPartitionOrSwitchable(Slot layerSlot, Device device, P5System layerSystem, Map<PartitionProfile, Partition> layerPartitions, List<ValidationMessage> messages) throws InsulationConversionException {
		// We know that if the slot has an AllResourcesProfile ref, that
		// is the partition who owns it
		com.ibm.p2v.lvt.csdmlbeans.system.System csdmlSystem = (com.ibm.p2v.lvt.csdmlbeans.system.System) device.getParent().getParent().getParent().getParent();
		PartitionProfile allResourcesPartitionProfile = CSDMLQueryUtilities.getAllResourcesProfile(csdmlSystem);
		if (allResourcesPartitionProfile != null) {
			Partition ownerPartition = layerPartitions.get(allResourcesPartitionProfile);
			return ownerPartition;
		}

		Backplane backplane = layerSlot.getBackplane();
		Unit layerUnit = backplane.getUnit();
		// get the correct identifying information to place in the
		// message
		String layerSlotName = layerSlot.getName();
		String layerBackPlaneName = backplane.getName();
		String tower = layerUnit.getUserDefinedName();
		String mts = layerSystem.getName();
		// System "S", tower "T1", backplane "P1" and slot "C3" give "S-T1-P1-C3".
		String message1Arg = mts + "-" + tower + "-" + layerBackPlaneName + "-" + layerSlotName;

		//find which slot controls the part.
		com.ibm.p2v.lvt.csdmlbeans.hardware.Slot controllingSlot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) CSDMLQueryUtilities.getTopLevelControllingPart(device).getParent();

		// This will be at most 1 record, but I suppose it could be more than
		// one where one is a validation profile an the other is an
		// SVA

		List<PartitionProfile> validateList = CSDMLQueryUtilities.getValidateProlies(controllingSlot);
		List<PartitionProfile> desiredList = CSDMLQueryUtilities.getDesiredProfiles(controllingSlot);
		List<PartitionProfile> requiredList = CSDMLQueryUtilities.getRequiredProfiles(controllingSlot);
		List<PartitionProfile> altRestartList = CSDMLQueryUtilities.getAltRestartProfiles(controllingSlot);
		List poolRefs = controllingSlot.getReverseRefs(IOPool.CATEGORY, "IOPool"); //$NON-NLS-1$

		// Validate references count only while no profile requires the slot. getSwitchable throws
		// when they mix OS types.
		if (validateList.isEmpty() == false && requiredList.isEmpty()) {
			List<Partition> layerValidateList = getILayerPartitionsForCSDMLPartitionProfiles(validateList, layerPartitions);
			return this.getSwitchable(layerSlot.getName(), layerValidateList);
		} else if (desiredList.size() == 1 && requiredList.isEmpty() && altRestartList.isEmpty()) {
			List<Partition> layerDesiredList = getILayerPartitionsForCSDMLPartitionProfiles(desiredList, layerPartitions);
			return layerDesiredList.get(0);
		} else if (requiredList.isEmpty() == false) {
			List<Partition> layerRequiredList = getILayerPartitionsForCSDMLPartitionProfiles(requiredList, layerPartitions);
			Partition partition = layerRequiredList.get(0);
			if (requiredList.size() > 1) {
				String message2Arg = partition.getName();
				String msg = messageUtil_.getMessage("RT_SLOT_MULTIPLE_REQUIRES", new String[] { message1Arg, message2Arg });
				messages.add(new ValidationMessage("RT_SLOT_MULTIPLE_REQUIRES", "INFORMATION", msg, "HARDWARE", layerSlot));
			}
			return partition;
		} else if (poolRefs != null) {
			//This is an IASP
			return SwitchableImpl.IASP;
		} else if (desiredList.isEmpty() && requiredList.isEmpty() && validateList.isEmpty()) {
			// Only non-embedded slots in SPT-generated CSDML older than SPTVERSION_IASP_SAVECHANGE
			// become IASP; the rest fall through to unassigned.
			if (sptGeneratedCSDML_ && Version.isVersionLessThan(producingSPTVersion_, SPTVERSION_IASP_SAVECHANGE) && !layerSlot.isEmbedded()) {
				return SwitchableImpl.IASP;
			}
		} else if (desiredList.size() > 1 && !sptGeneratedCSDML_) {
			String msg = messageUtil_.getMessage("RT_SLOT_MULTIPLE_DESIRES", new String[] { message1Arg });
			messages.add(new ValidationMessage("RT_SLOT_MULTIPLE_DESIRES", "INFORMATION", msg, "HARDWARE", layerSlot));
		}
		return PartitionImpl.UNASSIGNED_PARTITION;
	}
}

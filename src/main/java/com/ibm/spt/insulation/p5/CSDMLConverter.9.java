package com.ibm.spt.insulation.p5;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.lvt.csdmlbeans.hardware.AdapterToExpansionUnitDriveBayCable;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Card;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Connector;
import com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnitToExpansionUnitDriveBayCable;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p5.impl.AbstractUnit;
import com.ibm.spt.insulation.p5.impl.PartitionImpl;
import com.ibm.spt.insulation.p5.impl.SlotImpl;
import com.ibm.spt.insulation.p5.impl.SwitchableImpl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class used to handle the conversion of the CSDML representation of a system
 * into ILayer (model) objects.
 * <p>
 * It keeps:
 * <ul>
 * <li> SystemProperties - System properties not defined in the CSDML file
 * <li> System - System loaded from the CSDML file
 * <li> P5System - P5 specific system representing the physical hardware.
 * <li> Map - map of expansion units in the System object to expansion units in
 * the P5System
 * </ul>
 */
public class CSDMLConverter extends CSDMLHandler {
	private SystemProperties p5SystemProperties_ = null;
	private com.ibm.p2v.lvt.csdmlbeans.system.System csdmlSystem_ = null;
	private P5SystemSetter p5System_ = null;
	/**
	 * Maps each CSDML expansion unit to its ILayer unit so that cable references, which name CSDML
	 * units, can be resolved to model units.
	 */
	private Map<com.ibm.p2v.lvt.csdmlbeans.hardware.Unit, AbstractUnit> csdmlToILayerExpansionUnits_ = null;
	/**
	 * Keyed by CSDML Card objects, with the created part as the value; the cable loops below look
	 * up parts with the card taken from a cable reference.
	 */
	private Map fullPartMap_ = new HashMap();

	/**
	 * Method used to fixup consoles and load sources which are specified using
	 * a slot type which does not contain a part.
	 * 
	 * @param partitionBuilder
	 *            - setter of the partition to fix up
	 * @param partitionName
	 *            - name of the partition used in the messages
	 */
	@SuppressWarnings({ "deprecation" })
	private void fixupLoadSourceAndConsoles(PartitionSetter partitionBuilder,
			String partitionName) {
		// Fixup the load source if it is assigned to a slot with no part in it
		LoadSource loadSource = partitionBuilder.getLoadSource();
		// Only slot-type load sources are checked; other kinds are kept as they are.
		if (loadSource != null && loadSource.isSlotType()) {
			Slot slot = loadSource.getSlot();
			if (slot.getPart() == null) {
				partitionBuilder.setLoadSource(null);
				addInformationMessage("The defined load source for partition "
						+ partitionName + " has been reset because slot "
						+ slot.getBackplane() + "-" + slot
						+ " does not contain a part.",
						"PARTITION");
			}
		}

		// Fixup the alternate restart device if it is assigned to a slot with
		// no part in it
		AlternateRestartDevice alternateRestartDevice = partitionBuilder
				.getAlternateRestartDevice();
		if (alternateRestartDevice != null && alternateRestartDevice.isSlotType()) {
			Slot slot = alternateRestartDevice.getSlot();
			if (slot.getPart() == null) {
				partitionBuilder.setAlternateRestartDevice(null);
				addInformationMessage(
						"The defined alternate restart device for partition "
								+ partitionName
								+ " has been reset because slot "
								+ slot.getBackplane() + "-" + slot
								+ " does not contain a part.",
						"PARTITION");
			}
		}

		// Fixup the primary console if it is assigned to a slot with no part in
		// it
		Console primaryConsole = partitionBuilder.getPrimaryConsole();
		if (primaryConsole != null && primaryConsole.isSlotType()) {
			// A slot-type console without a slot is left in place; only a slot that exists but
			// holds no part resets it.
			if (primaryConsole.getSlot() != null
					&& primaryConsole.getSlot().getPart() == null) {
				partitionBuilder.setPrimaryConsole(null);
				addInformationMessage(
						"The defined primary console for partition "
								+ partitionName
								+ " has been reset because slot "
								+ primaryConsole.getSlot().getBackplane()
								+ "-" + primaryConsole.getSlot()
								+ " does not contain a part.",
						"PARTITION");
			}
		}

		// Fix up the alternate console if it is assigned to a slot with no part
		// in it
		Console alternateConsole = partitionBuilder.getAlternateConsole();
		if (alternateConsole != null && alternateConsole.isSlotType()) {
			if (alternateConsole.getSlot() != null
					&& alternateConsole.getSlot().getPart() == null) {
				partitionBuilder.setAlternateConsole(null);
				addInformationMessage(
						"The defined alternate console for partition "
								+ partitionName
								+ " has been reset because slot "
								+ alternateConsole.getSlot().getBackplane()
								+ "-" + alternateConsole.getSlot()
								+ " does not contain a part.",
						"PARTITION");
			}
		}
	}

	/**
	 * Method used to fixup each VIOS partitions VEths. In IVM validation mode a
	 * VIOS partition gets a VEth on each of the vlans 1, 2, 3 and 4 that it
	 * does not yet have.
	 */
	private void fixupVEthVIOSConnections(Partition partition,
			String partitionName) {
		P5System p5System = partition.getSystem();

		// Only applies in IVM validation mode and to partitions whose operating system is the VIOS
		// constant, compared by identity.
		if ((p5System.isIvmValidationMode())
				&& (partition.getOperatingSystem() == OperatingSystemImpl.VIOS)) {
			boolean vlan1Exists = false;
			boolean vlan2Exists = false;
			boolean vlan3Exists = false;
			boolean vlan4Exists = false;

			List virtualSlots = partition.getVirtualSlots();
			for (Iterator i = virtualSlots.iterator(); i.hasNext();) {
				VirtualSlot virtualSlot = (VirtualSlot) i.next();
				if (virtualSlot instanceof VirtualEthernet) {
					// VLAN IDs other than 1 to 4 are ignored, and a repeated VLAN only sets its
					// flag again.
					switch (((VirtualEthernet) virtualSlot).getVlanID()) {
					case 1:
						vlan1Exists = true;
						break;
					case 2:
						vlan2Exists = true;
						break;
					case 3:
						vlan3Exists = true;
						break;
					case 4:
						vlan4Exists = true;
						break;
					}
				}
			}

			if (!vlan1Exists) {
				// The new slot index is the current list size, so each added VEth takes the next
				// index. For example, with 3 existing slots and VLANs 1 and 3 missing, they get
				// indices 3 and 4 before renumbering.
				VirtualEthernetSetter e = (VirtualEthernetSetter) ILayerFactory
						.createVirtualEthernet(partition, virtualSlots.size(),
								1);
				e.setTrunkPriority(p5System.getNextVLANTrunk(1));
				virtualSlots.add(e);
			}

			if (!vlan2Exists) {
				VirtualEthernetSetter e = (VirtualEthernetSetter) ILayerFactory
						.createVirtualEthernet(partition, virtualSlots.size(),
								2);
				e.setTrunkPriority(p5System.getNextVLANTrunk(2));
				virtualSlots.add(e);
			}

			if (!vlan3Exists) {
				VirtualEthernetSetter e = (VirtualEthernetSetter) ILayerFactory
						.createVirtualEthernet(partition, virtualSlots.size(),
								3);
				e.setTrunkPriority(p5System.getNextVLANTrunk(3));
				virtualSlots.add(e);
			}

			if (!vlan4Exists) {
				VirtualEthernetSetter e = (VirtualEthernetSetter) ILayerFactory
						.createVirtualEthernet(partition, virtualSlots.size(),
								4);
				e.setTrunkPriority(p5System.getNextVLANTrunk(4));
				virtualSlots.add(e);
			}

			// Redefault the numbering of the virtual slots
			partition.getSlotManager().defaultSlotsForSystem();
		}
	}

	/**
	 * Method used to assign the repeater cards of each repeater drawer as the
	 * controllers of the disk drives in the same group
	 */
	@SuppressWarnings("unchecked")
	private void fixupRepeaterReferences() {
		// Loop over each expansion unit and update the controller for disk
		// drives which are part of a repeater drawer
		List unitGroups = p5System_.getExpansionUnitGroups();
		// A null group list or unit list is treated as empty.
		for (int i = 0; unitGroups != null && i < unitGroups.size(); ++i) {
			List units = ((UnitGroup) unitGroups.get(i)).getUnits();
			for (int j = 0; units != null && j < units.size(); ++j) {
				ExpansionUnit unit = (ExpansionUnit) units.get(j);
				List repeaters = new ArrayList();
				List diskDrives = new ArrayList();
				// Fresh lists for each unit, so a repeater only ever controls drives in its own
				// unit.
				getRepeatersAndDiskDrives(unit, repeaters, diskDrives);
				assignDrivesToRepeaters(repeaters, diskDrives);
			}
		}
	}

	/**
	 * Collects the occupied slots of a Pearl drawer into repeater and disk
	 * drive slots.
	 * 
	 * @param unit
	 *            - expansion unit to inspect
	 * @param repeaters
	 *            - receives the slots holding cards
	 * @param diskDrives
	 *            - receives the slots holding drives
	 */
	@SuppressWarnings("unchecked")
	private void getRepeatersAndDiskDrives(ExpansionUnit unit,
			List<Slot> repeaters, List<Slot> diskDrives) {
		// Check if this expansion unit is a PearlDrawer. If not then no need to
		// attempt to configure repeater cards
		if (!p5SystemProperties_.getProperties().isPearlDrawer(
				unit.getLVTName())) {
			// Leaves both lists empty, so the assignment step does nothing for this unit.
			return;
		}

		// Get all cards and drives in this unit
		List slots = unit.getSortedSlots();
		if (slots == null)
			return;

		// Capture cards and drives in separate lists
		for (int i = 0; i < slots.size(); ++i) {
			Slot slot = (Slot) slots.get(i);
			if (!slot.isEmpty()) {
				// Every occupied slot whose type is not exactly "Drive" is treated as a repeater.
				if ("Drive".equals(slot.getType())) {
					diskDrives.add(slot);
				} else {
					repeaters.add(slot);
				}
			}
		}
	}

	/**
	 * Method used to assign REPEATER type controllers to disk drives which are
	 * located in the same group
	 * 
	 * @param repeaters
	 *            - slots of the repeater cards
	 * @param diskDrives
	 *            - slots of the disk drives
	 */
	private void assignDrivesToRepeaters(List<Slot> repeaters,
			List<Slot> diskDrives) {
		for (int i = 0; i < repeaters.size(); ++i) {
			Slot repeater = (Slot) repeaters.get(i);
			Integer repeaterGroupIDInteger = repeater.getGroup();
			// A missing group counts as -1, so a repeater and a drive that both lack a group still
			// match each other. If several repeaters share a group, the later repeater in the list
			// overwrites the controller set by an earlier one.
			int repeaterGroupID = repeaterGroupIDInteger == null ? -1
					: repeaterGroupIDInteger.intValue();
			for (int j = 0; j < diskDrives.size(); ++j) {
				Slot diskDrive = (Slot) diskDrives.get(j);
				Integer diskDriveGroupIDInteger = diskDrive.getGroup();
				int diskDriveGroupID = diskDriveGroupIDInteger == null ? -1
						: diskDriveGroupIDInteger.intValue();
				if (diskDriveGroupID == repeaterGroupID) {
					PartSetter part = (PartSetter) diskDrive.getPart();
					part.setController(repeater);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void fixupRaidControllers() {
		// The RAID enabler controller update is delegated to the system for each system unit in
		// turn.
		List systemUnits = p5System_.getSystemUnits();

		for (int i = 0; systemUnits != null && i < systemUnits.size(); ++i) {
			SystemUnit systemUnit = (SystemUnit) systemUnits.get(i);
			p5System_.updateControllerForRaidEnabler(systemUnit);
		}
	}

	/**
	 * Method used to fixup DASD drawers which are populated with ESMs (5886) to
	 * reflect the ESM configured in the drawer (if applicable). This also
	 * disables the configured ESM slots of these drawers.
	 */
	@SuppressWarnings("unchecked")
	private void fixupDASDDrawerESMConnectionsAndControllers() {
		// Loop over each ESM expansion unit and place ESM parts into the ESM
		// slots
		List unitGroups = p5System_.getExpansionUnitGroups();
		Map esmUnits = new HashMap();
		for (int i = 0; unitGroups != null && i < unitGroups.size(); ++i) {
			UnitGroup group = (UnitGroup) unitGroups.get(i);
			// Skip all groups which are not ESM containing DASD drawers
			if (group.getFeature() == null || !"5886".equals(group.getFeature())) {
				continue;
			}

			ExpansionUnit unit = (ExpansionUnit) group.getUnit(0);
			if (unit == null) {
				continue;
			}

			// Disable all ESM slots
			Slot esm1Slot = unit.getSlot("C1", "T1");
			// Both ESM slots start out disabled. They are enabled again only by an adapter cable
			// to this drawer, or by a drawer-to-drawer cable to an adapter-cabled drawer.
			Slot esm2Slot = unit.getSlot("C2", "T1");
			((SlotImpl) esm1Slot).setEnabled(Boolean.FALSE);
			((SlotImpl) esm2Slot).setEnabled(Boolean.FALSE);

			// The first system unit and the primary operating system are used to resolve the ESM
			// part.
			SystemUnit systemUnit = (SystemUnit) p5System_.getSystemUnitGroup()
					.getUnit(0);
			ProcessorFeature processorFeature = p5System_
					.getProcessorFeature();
			com.ibm.spt.insulation.OperatingSystem primaryOperatingSystem = p5System_
					.getPrimaryOperatingSystem();

			// Add an ESM part into each of the slots of this ESM drawer
			Part esmPart = resolvePart("ESM", p5SystemProperties_, p5System_,
					systemUnit, unit, primaryOperatingSystem,
					processorFeature, primaryOperatingSystem, null);
			((SlotSetter) esm1Slot).setPart(esmPart);

			// A separate resolvePart call is made for the second ESM slot, so each slot receives
			// the result of its own call.
			Part esmPart2 = resolvePart("ESM", p5SystemProperties_,
					p5System_, systemUnit, unit, primaryOperatingSystem,
					processorFeature, primaryOperatingSystem, null);
			((SlotSetter) esm2Slot).setPart(esmPart2);

			// If any part in the drawer is unattached, the ESMs are
			// unattached as well
			Backplane backplane = unit.getBackplane("P1");
			List slots = backplane.getSlots();
			// Only backplane P1 is checked. The first part with the unattached controller marks
			// both ESMs unattached and ends the scan.
			for (int j = 0; j < slots.size(); ++j) {
				Slot slot = (Slot) slots.get(j);
				Part part = slot.getPart();
				if (part == null) {
					continue;
				}

				if (part.getController() != Slot.UNATTACHED_CONTROLLER) {
					continue;
				}

				PartSetter esm1PartSetter = (PartSetter) esmPart;
				esm1PartSetter.setController(Slot.UNATTACHED_CONTROLLER);
				PartSetter esm2PartSetter = (PartSetter) esmPart2;
				esm2PartSetter.setController(Slot.UNATTACHED_CONTROLLER);
				break;
			}
		}

		// Loop over each adapter to drawer cable and update the ESM controllers
		// to be the slot of the cabled adapter
		List adapterToExpansionUnitCables = getAdapterToExpansionUnitDriveBayCables();
		for (int i = 0; i < adapterToExpansionUnitCables.size(); ++i) {
			AdapterToExpansionUnitDriveBayCable adapterToExpansionUnitDriveBayCable = (AdapterToExpansionUnitDriveBayCable) adapterToExpansionUnitCables
					.get(i);
			com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit expansionUnit = adapterToExpansionUnitDriveBayCable
					.getReference_ExpansionUnit_Electrical();

			// Cables which do not reference ESM drawers only get their two
			// cards paired
			if (expansionUnit == null
					|| !expansionUnit.getPropValues_featureCode().contains(
							"5886")) {
				List references_PCISCSI_Electrical = adapterToExpansionUnitDriveBayCable
						.getReferences_PCISCSI_Electrical();

				if (references_PCISCSI_Electrical != null
						&& references_PCISCSI_Electrical.size() == 2) {
					Reference r1 = (Reference) references_PCISCSI_Electrical
							.get(0);
					Reference r2 = (Reference) references_PCISCSI_Electrical
							.get(1);
					Card c1 = (Card) (Object) r1.get_systemObject();
					Card c2 = (Card) (Object) r2.get_systemObject();
					List ctas1 = c1.getReverseRefs();
					List ctas2 = c2.getReverseRefs();

					PartSetter part1 = (PartSetter) fullPartMap_.get(c1);
					PartSetter part2 = (PartSetter) fullPartMap_.get(c2);

					// Pair the two cards. The card with more reverse
					// references (on a tie the one with the lower ID) stays
					// the primary one
					if (part1 != null || part2 != null) {

						// Picks the primary card. For example, if c1 has 3 reverse references and
						// c2 has 2, c1 is primary; if both have 2, the card whose ID compares
						// lower is primary. Both parts point at each other, and only the secondary
						// loses its controller, partition and switchable settings.
						if (ctas1.size() > ctas2.size()
								|| (ctas1.size() == ctas2.size() && c1.getID()
										.compareTo(c2.getID()) < 0)) {
							part1.setPairedPart(part2);
							part2.setPairedPart(part1);

							// Paired parts should not have these set
							part2.setController(null);
							part2.setPartition(null);
							part2.setSwitchable(null);
						} else {
							part2.setPairedPart(part1);
							part1.setPairedPart(part2);

							// Paired parts should not have these set
							part1.setController(null);
							part1.setPartition(null);
							part1.setSwitchable(null);
						}
					}

				}

				// Skips the ESM controller update, which only applies to 5886 drawers.
				continue;
			}

			// Grab the first ESM drawer slot (C1:T1) and the second ESM drawer
			// slot (C2:T1)
			ExpansionUnit unit = (ExpansionUnit) csdmlToILayerExpansionUnits_
					.get(expansionUnit);
			Slot esm1Slot = unit.getSlot("C1", "T1");
			Slot esm2Slot = unit.getSlot("C2", "T1");

			List references_PCISCSI_Electrical = adapterToExpansionUnitDriveBayCable
					.getReferences_PCISCSI_Electrical();
			Reference reference = null;
			// With no SCSI reference the drawer's ESM slots stay disabled and it is not recorded
			// as adapter-cabled.
			if (references_PCISCSI_Electrical == null
					|| references_PCISCSI_Electrical.size() < 1) {
				continue;
			} else if (references_PCISCSI_Electrical.size() == 1) {
				// Select the only controller as the reference for setting the
				// ESM primary controller
				reference = (Reference) references_PCISCSI_Electrical.get(0);
			} else if (references_PCISCSI_Electrical.size() == 2) {
				Reference ref0 = (Reference) references_PCISCSI_Electrical
						.get(0);
				Reference ref1 = (Reference) references_PCISCSI_Electrical
						.get(1);
				Card c0 = (Card) (Object) ref0.get_systemObject();
				Card c1 = (Card) (Object) ref1.get_systemObject();
				List ctas0 = c0.getReverseRefs();
				List ctas1 = c1.getReverseRefs();

				PartSetter part0 = (PartSetter) fullPartMap_.get(c0);
				PartSetter part1 = (PartSetter) fullPartMap_.get(c1);

				// Pair the two cards. The card with more reverse references
				// (on a tie the one with the lower ID) stays the primary one
				// and becomes the ESM primary controller
				if (ctas0.size() > ctas1.size()
						|| (ctas0.size() == ctas1.size() && c0.getID()
								.compareTo(c1.getID()) < 0)) {
					reference = (Reference) references_PCISCSI_Electrical
							.get(0);
					part0.setPairedPart(part1);
					part1.setPairedPart(part0);

					// Paired parts should not have these set
					part1.setController(null);
					part1.setPartition(null);
					part1.setSwitchable(null);
				} else {
					reference = (Reference) references_PCISCSI_Electrical
							.get(1);
					part1.setPairedPart(part0);
					part0.setPairedPart(part1);

					// Paired parts should not have these set
					part0.setController(null);
					part0.setPartition(null);
					part0.setSwitchable(null);
				}
			}

			com.ibm.p2v.lvt.csdmlbeans.hardware.Card card = (com.ibm.p2v.lvt.csdmlbeans.hardware.Card) (Object) reference
					.get_systemObject();
			Part controllerPart = (Part) fullPartMap_.get(card);

			// Update primary controller slot for the two ESMs
			PartSetter esm1PartSetter = (PartSetter) esm1Slot.getPart();
			// Both ESMs get the same controller, the slot holding the selected card's part, and
			// their slots are enabled again.
			esm1PartSetter.setController(controllerPart.getSlot());
			PartSetter esm2PartSetter = (PartSetter) esm2Slot.getPart();
			esm2PartSetter.setController(controllerPart.getSlot());
			((SlotImpl) esm1Slot).setEnabled(Boolean.TRUE);
			((SlotImpl) esm2Slot).setEnabled(Boolean.TRUE);

			// Remember the ESM drawer that is cabled to an adapter
			esmUnits.put(unit.getLabel(), unit);
		}

		// Loop over each drawer to drawer cable and point the ESMs and disk
		// drives of the drawer that is not cabled to an adapter to the ESM slot
		// of the drawer that is
		List expansionUnitToExpansionUnitCables = getExpansionUnitToExpansionUnitDriveBayCables();
		for (int i = 0; i < expansionUnitToExpansionUnitCables.size(); ++i) {
			ExpansionUnitToExpansionUnitDriveBayCable expansionUnitToExpansionUnitDriveBayCable = (ExpansionUnitToExpansionUnitDriveBayCable) expansionUnitToExpansionUnitCables
					.get(i);

			// Grab first ESM reference and second ESM reference
			List references_ExpansionUnit_Electrical = expansionUnitToExpansionUnitDriveBayCable
					.getReferences_ExpansionUnit_Electrical();
			// Only cables that reference exactly two drawers can link an uncabled drawer to a
			// cabled one.
			if (references_ExpansionUnit_Electrical == null
					|| references_ExpansionUnit_Electrical.size() != 2) {
				continue;
			}

			Reference reference0 = (Reference) references_ExpansionUnit_Electrical
					.get(0);
			Reference reference1 = (Reference) references_ExpansionUnit_Electrical
					.get(1);
			com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit expansionUnit0 = (com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit) reference0
					.get_systemObject();
			com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit expansionUnit1 = (com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit) reference1
					.get_systemObject();

			ExpansionUnit unit0 = (ExpansionUnit) csdmlToILayerExpansionUnits_
					.get(expansionUnit0);
			ExpansionUnit unit1 = (ExpansionUnit) csdmlToILayerExpansionUnits_
					.get(expansionUnit1);

			Slot slot0_C1 = unit0.getSlot("C1", "T1");
			Slot slot0_C2 = unit0.getSlot("C2", "T1");
			Slot slot1_C1 = unit1.getSlot("C1", "T1");
			Slot slot1_C2 = unit1.getSlot("C2", "T1");

			// This loop runs after the adapter cable loop, so esmUnits already holds every
			// adapter-cabled drawer. If both drawers are adapter-cabled, the first branch wins and
			// the second drawer is re-pointed. If neither is, nothing changes and their ESM slots
			// stay as they were.
			if (esmUnits.containsValue(unit0)) {
				// Point the ESMs of the second drawer to the first ESM slot
				// of the first drawer
				((PartSetter) slot1_C1.getPart()).setController(slot0_C1);
				((PartSetter) slot1_C2.getPart()).setController(slot0_C1);
				((SlotImpl) slot1_C1).setEnabled(Boolean.TRUE);
				((SlotImpl) slot1_C2).setEnabled(Boolean.TRUE);

				// Point the disk drives of the second drawer to the same slot
				Backplane backplane = unit1.getBackplane("P1");
				for (int i2 = 0; i2 < backplane.getSlots().size(); ++i2) {
					Slot slot = (Slot) backplane.getSlots().get(i2);
					// Only disk drives on backplane P1 are re-pointed; other parts keep their
					// controller.
					if (slot.getPart() == null || !slot.getPart().isDiskDrive()) {
						continue;
					}

					((PartSetter) slot.getPart()).setController(slot0_C1);
				}
			} else if (esmUnits.containsValue(unit1)) {
				// Point the ESMs of the first drawer to the first ESM slot
				// of the second drawer
				((PartSetter) slot0_C1.getPart()).setController(slot1_C1);
				((PartSetter) slot0_C2.getPart()).setController(slot1_C1);
				((SlotImpl) slot0_C1).setEnabled(Boolean.TRUE);
				((SlotImpl) slot0_C2).setEnabled(Boolean.TRUE);

				// Point the disk drives of the first drawer to the same slot
				Backplane backplane = unit0.getBackplane("P1");
				for (int i2 = 0; i2 < backplane.getSlots().size(); ++i2) {
					Slot slot = (Slot) backplane.getSlots().get(i2);
					if (slot.getPart() == null || !slot.getPart().isDiskDrive()) {
						continue;
					}

					((PartSetter) slot.getPart()).setController(slot1_C1);
				}
			}
		}
	}

	/**
	 * Method is used to set any part in an external media drawer that has no
	 * controller to controller UNATTACHED_CONTROLLER
	 */
	@SuppressWarnings("unchecked")
	private void fixupUnattachedControllerReferences() {
		List unitGroups = p5System_.getExpansionUnitGroups();

		if (unitGroups != null)
			for (Iterator i1 = unitGroups.iterator(); i1.hasNext();) {
				UnitGroup unitGroup = (UnitGroup) i1.next();

				List units = unitGroup.getUnits();
				for (Iterator i2 = units.iterator(); i2.hasNext();) {
					Unit unit = (Unit) i2.next();

					// Only external media drawers are handled
					if (p5SystemProperties_.getProperties().isExtMediaDrawer(
							unit.getLVTName())) {
						List backplanes = unit.getBackplanes();
						for (Iterator i3 = backplanes.iterator(); i3.hasNext();) {
							Backplane backplane = (Backplane) i3.next();

							List slots = backplane.getSlots();
							for (Iterator i4 = slots.iterator(); i4.hasNext();) {
								Slot slot = (Slot) i4.next();

								Part part = slot.getPart();
								if (part == null)
									continue;

								// Parts that already have a controller keep it; only missing
								// controllers become unattached.
								if (part.getController() == null)
									((PartSetter) part)
											.setController(Slot.UNATTACHED_CONTROLLER);
							}
						}
					}

				}
			}
	}

	/**
	 * Method is used to set any IASP switchable part that is not in an IASP
	 * expansion unit to the unassigned partition
	 */
	@SuppressWarnings("unchecked")
	private void fixupIASPReferences() {
		List unitGroups = p5System_.getExpansionUnitGroups();

		if (unitGroups != null)
			for (Iterator i1 = unitGroups.iterator(); i1.hasNext();) {
				UnitGroup unitGroup = (UnitGroup) i1.next();

				List units = unitGroup.getUnits();
				for (Iterator i2 = units.iterator(); i2.hasNext();) {
					Unit unit = (Unit) i2.next();

					// Parts switchable as IASP outside of an IASP expansion
					// unit lose their partition assignment
					ExpansionUnit expansionUnit = (ExpansionUnit) unit;
					if (!expansionUnit.isIASP()) {

						List backplanes = unit.getBackplanes();
						for (Iterator i3 = backplanes.iterator(); i3.hasNext();) {
							Backplane backplane = (Backplane) i3.next();

							List slots = backplane.getSlots();
							for (Iterator i4 = slots.iterator(); i4.hasNext();) {
								Slot slot = (Slot) i4.next();

								Part part = slot.getPart();
								if (part == null)
									continue;

								// Compared by identity with the IASP switchable constant.
								if (part.getSwitchable() == SwitchableImpl.IASP) {
									((PartSetter) part)
											.setPartition(PartitionImpl.UNASSIGNED_PARTITION);
								}
							}
						}
					}

				}
			}
	}

	/**
	 * Method used to fixup Shared Ethernet Adapter High Availability Entities.
	 * When the system has exactly one VIOS partition, the HA settings of its
	 * shared ethernet adapters are reset to their defaults.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	private void fixupVIOSHAEntities() {
		// Acts only when exactly one VIOS partition exists. With none, nothing is changed, and a
		// second VIOS returns at once.
		Partition vios = null;
		List partitions = p5System_.getPartitions();
		for (Iterator i = partitions.iterator(); i.hasNext();) {
			Partition partition = (Partition) i.next();
			if (partition.getOperatingSystem() == OperatingSystemImpl.VIOS) {
				if (vios == null) {
					vios = partition;
				} else {
					// More than one VIOS partition: nothing is changed
					return;
				}
			}
		}

		if (vios != null) {
			List sharedEthernetAdapters = vios.getSharedEthernetAdapters();

			if (sharedEthernetAdapters != null) {
				for (Iterator iterator = sharedEthernetAdapters.iterator(); iterator
						.hasNext();) {
					SharedEthernetAdapter sea = (SharedEthernetAdapter) iterator
							.next();

					// Reset the HA mode, control channel and ping address
					// unless all of them already have their default values
					if (!"HA_MODE_DISABLED".equals(sea.getHaMode())
							|| sea.getControlChannelVirtualNic() != null
							|| sea.getFailoverPingAddress() != null) {
						((SharedEthernetAdapterSetter) sea)
								.setHaMode("HA_MODE_DISABLED");
						((SharedEthernetAdapterSetter) sea)
								.setControlChannelVirtualNic(null);
						((SharedEthernetAdapterSetter) sea)
								.setFailoverPingAddress(null);
					}
				}
			}
		}
	}

	/**
	 * Method used to fixup logical port IDs in HEAs. For 9117-MMB and 9179-MHB
	 * systems the logical ports of all HEAs in each system unit are numbered
	 * uniquely, starting from 1.
	 */
	@SuppressWarnings("unchecked")
	private void fixupHEALogicalPortIDs() {
		// Compares the system's string form with the underscore-separated model names; any other
		// system leaves the port IDs unchanged.
		if ((!"9117_MMB".equals(p5System_.toString()))
				&& (!"9179_MHB".equals(p5System_.toString())))
			return;

		for (Iterator j = p5System_.getSystemUnitGroup().getUnits().iterator(); j
				.hasNext();) {
			Unit unit0 = (Unit) j.next();

			// Numbering restarts at 1 for each system unit and runs on across all its backplanes,
			// HEAs and port groups. For example, two HEAs with 2 and 3 logical ports get IDs 1-2
			// and 3-5.
			int portID = 1;
			for (Iterator k = unit0.getBackplanes().iterator(); k.hasNext();) {
				Backplane backplane = (Backplane) k.next();

				for (Iterator l = backplane.getSlots().iterator(); l.hasNext();) {
					Slot slot = (Slot) l.next();

					Part part = slot.getPart();
					if (part == null || !part.isHEA())
						continue;

					HostEthernetAdapter hea = part.getHeaSettings();
					if (hea == null)
						continue;

					List portGroups = hea.getPortGroups();
					if (portGroups == null)
						continue;

					for (Iterator m = portGroups.iterator(); m.hasNext();) {
						HostEthernetAdapterPortGroup portGroup = (HostEthernetAdapterPortGroup) m
								.next();
						if (portGroup == null) {
							continue;
						}
						List logicalPorts = portGroup.getLogicalPorts();
						if (logicalPorts == null)
							continue;

						for (Iterator n = logicalPorts.iterator(); n.hasNext();) {
							HostEthernetAdapterLogicalPort logicalPort = (HostEthernetAdapterLogicalPort) n
									.next();

							((HostEthernetAdapterLogicalPortSetter) logicalPort)
									.setPortID(portID++);
						}
					}
				}
			}
		}
	}

	/**
	 * Method used to get the list of ExpansionUnitToExpansionUnitDriveBayCable
	 * among the connectors of the CSDML system.
	 * 
	 * @see com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnitToExpansionUnitDriveBayCable
	 */
	@SuppressWarnings("unchecked")
	public List<ExpansionUnitToExpansionUnitDriveBayCable> getExpansionUnitToExpansionUnitDriveBayCables() {
		// A null connector list yields an empty list. A new list is built on every call, so
		// callers may modify it.
		List connectors = csdmlSystem_.getChildren_Connector();
		List subset = new ArrayList();

		if (connectors != null)
			for (int i = 0; i < connectors.size(); ++i) {
				Connector connector = (Connector) connectors.get(i);

				if (connector instanceof ExpansionUnitToExpansionUnitDriveBayCable) {
					subset
							.add((ExpansionUnitToExpansionUnitDriveBayCable) connector);
				}
			}

		return (List<ExpansionUnitToExpansionUnitDriveBayCable>) subset;
	}

	
}

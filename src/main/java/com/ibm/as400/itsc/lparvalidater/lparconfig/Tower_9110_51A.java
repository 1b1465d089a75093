/*
 * Models a system unit with nine named slots: a three-slot IOA group, four single-slot embedded
 * positions and two drive bay groups. defaultLayout builds the groups from slotNames and seats the
 * embedded Ethernet card and CD-ROM. addBaseDiskIOA then seats the two embedded disk controllers
 * and binds each to a drive bay group, so it relies on the layout being built first.
 * initValidaters guards the parts in T12, T11 and T1 against removal, and the remaining methods
 * answer placement and adjacency queries from slot names.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class Tower_9110_51A extends Tower implements Serializable, UpdateLayoutSupport {

	static final public String COPYRIGHT = "(C)Copyright IBM Corp. 2005"; //$NON-NLS-1$

	private static final long serialVersionUID = 0x0000000000000001L;

	/**
	 * Order matters here: methods address slots by index (4 is T12, 5 is T11, 6 is T1, 7 and 8 are
	 * the drive bays) and the adjacency methods walk this array, so reordering or inserting names
	 * changes which slots they touch.
	 */
	protected String slotNames[] = null;
	
	/**
	 * Constructor
	 */
	public Tower_9110_51A() {
		super();
		setName("9110_51A");
		// Set after super(), so any superclass constructor code that reads slotNames sees null.
		slotNames = new String[] { "C13_C1", "C14_C1", "C14_C2", "C2", "T12", "T11", "T1", "P1D5", "P1D1" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
	}

	public void addBaseDiskIOA() throws ConfigException {
		try {
			// Parts are tagged with the containing config's name, or "9110_51A" while the tower
			// belongs to no config.
			String originTowerName = (getContainingConfig() != null) ? getContainingConfig().getName() : "9110_51A"; //$NON-NLS-1$

			PCICard diskIOAInPos4 = (PCICard) PartFactory.buildEmbeddedPart(
					"EIDE", slotNames[4], originTowerName,
					"PCICard");

			// Relies on defaultLayout having built the single-slot group named T12.
			getSlotGroup(slotNames[4], null).getSlot(slotNames[4])
					.setAssignedPart(diskIOAInPos4);

			setIOADriveValue(this.getName(), diskIOAInPos4);

			PCICard diskIOAInPos5 = (PCICard) PartFactory.buildEmbeddedPart(
					"ESCSI", slotNames[5], originTowerName,
					"PCICard");

			getSlotGroup(slotNames[5], null).getSlot(slotNames[5])
					.setAssignedPart(diskIOAInPos5);

			setIOADriveValue(this.getName(), diskIOAInPos5);

			// Runs once both cards are seated; the explicit bindings after it pair P1D5 with the
			// T12 card and P1D1 with the T11 card, the same pairs isOkForControllingIOA accepts.
			updateDriveBayGroupControllers();
			
			((DriveBayGroup) getSlotGroup(slotNames[7], null)).setSupportingIOA(diskIOAInPos4);
			// Each card gets its internal connector only after its bay group has been bound to it.
			diskIOAInPos4.assignInternalConnector();
			
			((DriveBayGroup) getSlotGroup(slotNames[8], null)).setSupportingIOA(diskIOAInPos5);
			diskIOAInPos5.assignInternalConnector();
		} catch (Exception e) {
			// Every exception, ConfigException included, leaves this method as a RuntimeException,
			// so callers never receive the declared ConfigException.
			throw new RuntimeException("Internal error in Tower "+this.getName()+": "+e.toString());	 //$NON-NLS-1$
		}
	}

	public void defaultLayout() throws ConfigException {
		try {
			removeAllSlotGroups();
			// Counts down from 8, so C13_C1 gets 8, C14_C1 7, C14_C2 6, C2 5, T12 4, T11 3, T1 2,
			// P1D5 1 and P1D1 0; the order of the addSlot calls fixes these numbers.
			int slotNumber = slotNames.length - 1;

			// Slot Group 0
			SlotGroup slotGroup0 = new SlotGroup(3);
			slotGroup0.setBus(2);
			// Only the first group is marked as a soft boundary.
			slotGroup0.setSoftBoundary(true);
			slotGroup0.addSlot(new PCISlot(slotNames[0], "IOA", slotNumber--));
			slotGroup0.addSlot(new PCISlot(slotNames[1], "IOA", slotNumber--));
			slotGroup0.addSlot(new PCISlot(slotNames[2], "IOA", slotNumber--));
			slotGroup0.setName(slotNames[0]);
			addSlotGroup(slotGroup0);

			// Slot Group 1
			LinuxSlotGroup slotGroup1 = new LinuxSlotGroup(1);
			slotGroup1.setBus(2);
			slotGroup1.addSlot(new PCISlot(slotNames[3], "Raid Enabler Feature", slotNumber--)); //$NON-NLS-1$
			slotGroup1.setName(slotNames[3]);
			addSlotGroup(slotGroup1);

			// Slot Group 2
			LinuxSlotGroup slotGroup2 = new LinuxSlotGroup(1);
			slotGroup2.setBus(2);
			slotGroup2.addSlot(new PCISlot(slotNames[4], "Embedded Disk Controller", slotNumber--));  //$NON-NLS-1$
			slotGroup2.setName(slotNames[4]);
			addSlotGroup(slotGroup2);

			// Slot Group 3
			LinuxSlotGroup slotGroup3 = new LinuxSlotGroup(1);
			slotGroup3.setBus(2);
			slotGroup3.addSlot(new PCISlot(slotNames[5], "Embedded Disk Controller", slotNumber--));  //$NON-NLS-1$
			slotGroup3.setName(slotNames[5]);
			addSlotGroup(slotGroup3);

			// Slot Group 4
			LinuxSlotGroup slotGroup4 = new LinuxSlotGroup(1);
			slotGroup4.setBus(2);
			slotGroup4.addSlot(new PCISlot(slotNames[6], "Embedded Ethernet Feature", slotNumber--));  //$NON-NLS-1$
			slotGroup4.setName(slotNames[6]);
			addSlotGroup(slotGroup4);

			// Slot Group 5
			DriveBayGroup slotGroup5 = new DriveBayGroup(1);
			slotGroup5.setBus(2);
			// The P1D5 bay group allows no drives and starts with its available count equal to
			// that maximum; the P1D1 group below allows four.
			slotGroup5.setMaxDrives(0);
			slotGroup5.setDrivesAvailable(slotGroup5.getMaxDrives());
			slotGroup5.addSlot(new DriveBay(slotNames[7],
					"DVD-ROM/DVD-RAM (IDE, Required)", slotNumber--)); //$NON-NLS-1$
			slotGroup5.setExpanded(false);
			slotGroup5.setName(slotNames[7]);
			addSlotGroup(slotGroup5);

			// Slot Group 6
			DriveBayGroup slotGroup6 = new DriveBayGroup(1);
			slotGroup6.setBus(2);
			slotGroup6.setMaxDrives(4);
			slotGroup6.setDrivesAvailable(slotGroup6.getMaxDrives());
			slotGroup6.addSlot(new DriveBay(slotNames[8],
					"P1D1, P1D2, P1D3, P1D4", slotNumber--));  //$NON-NLS-1$
			slotGroup6.setExpanded(false);
			slotGroup6.setName(slotNames[8]);
			addSlotGroup(slotGroup6);

			// Must come last, because the defaults are placed by looking up slots in the groups
			// built above.
			assignDefaultFeatures();
		} catch (Exception e) {
			throw new RuntimeException("Internal error in Tower "+this.getName()+": "+e.toString());	 //$NON-NLS-1$
		}
	}
	
	private void assignDefaultFeatures() {
		try {
			// Assign Default PCI Features
			String towerName = (this.getContainingConfig() != null) ? this
					.getContainingConfig().getName() : "9110_51A"; //$NON-NLS-1$

			// The embedded Ethernet card goes in T1 and catalog part 1903 goes in the P1D5 bay as
			// a CD-ROM.
			Part feature1 = PartFactory.buildEmbeddedPart("EETH", slotNames[6], //$NON-NLS-1$
					towerName, "PCICard");
			getSlotGroup(slotNames[6], null).getSlot(slotNames[6])
					.setAssignedPart(feature1);

			Part feature2 = PartFactory.buildPart("1903", //$NON-NLS-1$
					"CDROM");
			getSlotGroup(slotNames[7], null).getSlot(slotNames[7])
					.setAssignedPart(feature2);
		} catch (Exception e) {
			throw new RuntimeException("Internal error in Tower " + this.getName() + ": " + e.toString());
		}
	}

	public Part[] getRequiredFeatures(LPARConfig lparConfig) {
		return new Part[] {};
	}

	public Part[] getExcludedFeatures() {
		return new Part[] {};
	}

	public void initValidaters() {
		try {
			// Only the T12 group's existence is checked; the T11 and T1 lookups assume the rest of
			// the default layout is present.
			if (getSlotGroup(slotNames[4], null) != null) {
				Part preassignedSCSIPart1 = getSlotGroup(slotNames[4], null)
						.getSlot(slotNames[4]).getAssignedPart();
				// One validater instance is fetched and attached to all three parts.
				Validater defaultPartValidater = ApplicationContext
						.getInstance()
						.getValidaterFactory()
						.getValidaterInstance(
								ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
				// Empty slots are skipped, so this can run before addBaseDiskIOA has seated the
				// controllers.
				if (preassignedSCSIPart1 != null)
					preassignedSCSIPart1
							.addRemoveValidater(defaultPartValidater);

				Part preassignedSCSIPart2 = getSlotGroup(slotNames[5], null)
						.getSlot(slotNames[5]).getAssignedPart();
				if (preassignedSCSIPart2 != null)
					preassignedSCSIPart2
							.addRemoveValidater(defaultPartValidater);

				Part preassignedPart3 = getSlotGroup(slotNames[6], null)
						.getSlot(slotNames[6]).getAssignedPart();
				if (preassignedPart3 != null)
					preassignedPart3.addRemoveValidater(defaultPartValidater);
			}
		} catch (Exception e) {
			throw new RuntimeException("Internal error in Tower " + this.getName() + ": " + e.toString());
		}
	}

	public boolean useIsOkForControllingIOAForTapeCDROM() {
		return true;
	}

	public boolean isOkForControllingIOA(SlotGroup g, PartSlot slot,
			PCICard ioa, DriveBayGroup bayGroup, DriveBayGroup disableBayGroup) {
		boolean goodRelationship = false;

		// Bay P1D1 is controlled by T11
		// Bay P1D5 is controlled by T12

		String slotName = slot.getName();
		// Only the slot name and the bay group name decide the result, so slot and bayGroup must
		// be non-null. For example, T11 with P1D1 gives true, while T11 with P1D5 gives false.
		String bayName = bayGroup.getName();
		if (slotName.equals("T11") && bayName.equals("P1D1")) { //$NON-NLS-1$ //$NON-NLS-2$
			goodRelationship = true;
		} else if (slotName.equals("T12") //$NON-NLS-1$
				&& bayName.equals("P1D5")) { //$NON-NLS-1$
			goodRelationship = true;
		}

		return goodRelationship;
	}

	public void initialTowerCreationCheck(String dateKey, int order,
			boolean fullPack) throws ConfigException {
		// A full pack skips the limit; otherwise order 1 to 3 passes and 4 or more throws, with
		// the tower name and "three" filled into the message.
		if (fullPack)
			return;
		else if (order > 3)
			throw new ConfigException(ConfigException.ERROR,
					MessageFormat
							.format(LPARValidaterErrorMessages
									.getErrorMessage("Tower.error.SinglePartitionError"), new Object[] { getName(), "three" })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	public void updateLayout(Map<Object, Object> layoutMap) throws ConfigException {
		LayoutUpdater layoutUpdateName = null;
		
		// Embedded USB controller in slot T3
		Map usbMapValues = new HashMap();
		usbMapValues.put(EnumParameterNames.PARAM_SLOT_NAME, "T3");  //$NON-NLS-1$
		usbMapValues.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T3");  //$NON-NLS-1$
		usbMapValues.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded USB Controller");  //$NON-NLS-1$
		usbMapValues.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(9));
		layoutUpdateName = getLayoutUpdater(EnumLayoutUpdaterNames.USB_LAYOUT_UPDATER);
		// Keyed by the USB layout updater, so this replaces any earlier entry in the caller's map
		// for that updater; the entry places slot T3 at display row 9.
		layoutMap.put(layoutUpdateName, usbMapValues);
	}
	
	public PartSlot getNextAdjacentSlot(PartSlot slot) {
		PartSlot nextAdjacentSlot = null;
		String slotName = slot.getName();
		
		int loc = -1;
		for (int index = 0; index < slotNames.length; index++) {
			String nextSlotName = slotNames[index];
			if (slotName.equals(nextSlotName)) {
				loc = index;
				break;
			}
		}

		// A name found at index 0 to 4 yields the slot at the next index. For example, T12 at 4
		// yields T11 at 5. T11, T1 and both bays yield null, and an unknown name moves loc from -1
		// to 0, which fails the check. The range is narrower than the previous-slot range, so T1
		// has a previous slot but T11 has no next one.
		if (++loc > 0 && loc < 6) {
			nextAdjacentSlot = getSlotByName(slotNames[loc], null);
		}

		return nextAdjacentSlot;
	}

	public PartSlot getPreviousAdjacentSlot(PartSlot slot) {
		PartSlot previousAdjacentSlot = null;
		String slotName = slot.getName();

		int loc = -1;
		for (int index = 0; index < slotNames.length; index++) {
			String nextSlotName = slotNames[index];
			if (slotName.equals(nextSlotName)) {
				loc = index;
				break;
			}
		}

		// Only slots at indices 1 to 7 have a previous slot: C14_C1 maps to C13_C1, and P1D5 maps
		// to T1. C13_C1, P1D1 and unknown names return null.
		if (--loc >= 0 && loc < 7) {
			previousAdjacentSlot = getSlotByName(slotNames[loc], null);
		}

		return previousAdjacentSlot;
	}	
}

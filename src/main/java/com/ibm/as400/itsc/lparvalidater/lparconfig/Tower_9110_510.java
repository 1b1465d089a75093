/*
 * Models the 9110_510 tower: three IOA slots, embedded disk and Ethernet controllers, a media bay
 * and a four-drive disk bay. The slotNames array, filled in the constructor, is the shared key for
 * every slot. Index 3 (T10) is the disk controller, 4 (T1) the Ethernet controller, 5 (P1D5) the
 * media bay and 6 (P1) the disk bay. defaultLayout must run before assignDefaultFeatures,
 * addBaseDiskIOA or initValidaters, since each of them looks up these groups. updateLayout queues
 * USB and IDE layout jobs, and IDE slot T12, which that job names, is one of the two pairings
 * isOkForControllingIOA accepts.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Tower_9110_510 extends Tower implements Serializable, UpdateLayoutSupport {
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";

	private static final long serialVersionUID = 1L;

	/**
	 * Index order matters: the methods below use fixed positions 0–6, and defaultLayout numbers
	 * the slots from the last index down.
	 */
	protected String[] slotNames = null;

	public Tower_9110_510() {
		setName("9110_510");
		slotNames = new String[] { "C01", "C02", "C03", "T10","T1",  "P1D5", "P1"};

	}


	/**
	 * Add the Base Disk IOA
	 */

	public void addBaseDiskIOA() throws ConfigException {

		try {

			// Uses the containing config's name when there is one, and falls back to "9110_510"
			// otherwise.
			String towerName = ( getContainingConfig() != null ) ? getContainingConfig().getName() : "9110_510";

			PCICard baseDiskIOA = (PCICard)PartFactory.buildEmbeddedPart("ESCSI", slotNames[3], towerName, "PCICard");

			getSlotGroup(slotNames[3],null).getSlot(slotNames[3]).setAssignedPart(baseDiskIOA);
			baseDiskIOA.setContainingTower(this);
			// Gets the tower's own name, not the towerName used to build the part.
			setIOADriveValue(getName(),baseDiskIOA);

			//Update all DBGs that might want supporting IOAs
			updateDriveBayGroupControllers();

			((DriveBayGroup)getSlotGroup(slotNames[6],null)).setSupportingIOA(baseDiskIOA);
			// The controller becomes P1's supporting IOA after updateDriveBayGroupControllers has
			// run, and its internal connector is assigned last.
			baseDiskIOA.assignInternalConnector();
		}

		catch (Exception e ) {
			throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
		}
	}



	/**
	 * Builds the default layout: three PCI slots, the embedded disk and
	 * Ethernet controllers, the media bay and the disk bay.
	 */

	public void defaultLayout() throws ConfigException {


		try {
			removeAllSlotGroups();

			// The full-length PCI slot group.

			int slotIndex = slotNames.length - 1;

			// Every group in this layout is on bus 2. Only this three-slot IOA group is marked as
			// a soft boundary.
			SlotGroup slotGroup1 = new SlotGroup(3);
			slotGroup1.setBus(2);
			slotGroup1.setSoftBoundary(true);			
			slotGroup1.addSlot(new PCISlot(slotNames[0], "IOA", slotIndex--));
			slotGroup1.addSlot(new PCISlot(slotNames[1], "IOA", slotIndex--));
			slotGroup1.addSlot(new PCISlot(slotNames[2], "IOA", slotIndex--));
			slotGroup1.setName(slotNames[0]);
			addSlotGroup(slotGroup1);

			// T10 and T1 each sit alone in their own LinuxSlotGroup, named after the slot.
			LinuxSlotGroup linuxSlotGroup = new LinuxSlotGroup(1);
			linuxSlotGroup.setBus(2);

			linuxSlotGroup.addSlot(new PCISlot(slotNames[3], "Embedded Disk Controller", slotIndex--));
			linuxSlotGroup.setName(slotNames[3]);
			addSlotGroup(linuxSlotGroup);

			linuxSlotGroup = new LinuxSlotGroup(1);
			linuxSlotGroup.setBus(2);
			linuxSlotGroup.addSlot(new PCISlot(slotNames[4], "Embedded Ethernet Feature", slotIndex--));
			linuxSlotGroup.setName(slotNames[4]);
			addSlotGroup(linuxSlotGroup);


			// The HDD cage group, one slot per grouping.

			DriveBayGroup dbGroup = new DriveBayGroup(1);
			dbGroup.setBus(2);

			// A maximum of zero drives, so P1D5 holds only the media device and no disks.
			dbGroup.setMaxDrives(0);

			dbGroup.setDrivesAvailable(dbGroup.getMaxDrives());

			DriveBay db = new DriveBay(slotNames[5], "DVD-ROM/DVD-RAM (IDE, Required)", slotIndex--);

			dbGroup.addSlot(db);
			dbGroup.setExpanded(false);
			dbGroup.setName(slotNames[5]);

			addSlotGroup(dbGroup);

			dbGroup = new DriveBayGroup(1);
			dbGroup.setBus(2);

			// P1 is the disk bay, with four drives all available at the start.
			dbGroup.setMaxDrives(4);
			dbGroup.setDrivesAvailable(dbGroup.getMaxDrives());
			db = new DriveBay(slotNames[6], "D01, D02, D03, D04", slotIndex--);

			dbGroup.addSlot(db);
			dbGroup.setExpanded(false);
			dbGroup.setName(slotNames[6]);
			addSlotGroup(dbGroup);


			// Set default feature for embedded slots

			assignDefaultFeatures();
		} catch ( Exception e ) {
			throw new RuntimeException("Internal error in Tower " + getName() +": " + e.toString());
		}
	}


	/**
	 * Puts the EETH1 embedded part in T1 and a 2640 CD-ROM in P1D5. Both groups must already
	 * exist, so this is called only at the end of defaultLayout.
	 */
	private void assignDefaultFeatures() {

		try {
			String towerName = ( getContainingConfig() != null ) ? getContainingConfig().getName() : "9110_510";

			Part part = PartFactory.buildEmbeddedPart("EETH1", slotNames[4], towerName, "PCICard");

			getSlotGroup(slotNames[4],null).getSlot(slotNames[4]).setAssignedPart(part);
			part.setContainingTower(this);

			part = PartFactory.buildPart("2640","CDROM");
		    getSlotGroup(slotNames[5],null).getSlot(slotNames[5]).setAssignedPart(part);
		    part.setContainingTower(this);

		} catch ( Exception e ) {
			throw new RuntimeException("Internal error in Tower " + getName() +": " + e.toString());
		}
   	}



	/**
	 * Define the features required by the tower.
	 */
	public Part[] getRequiredFeatures(LPARConfig config) {
		// Always an empty array, whatever the config holds.
		return new Part[0];
	}


	public Part[] getExcludedFeatures() {
		return new Part[0];
	}


	public void initValidaters() {
		try {
				// The guard skips the setup before defaultLayout has built T10.
				if ( getSlotGroup(slotNames[3],null) != null ) {
				// The embedded disk and Ethernet controllers may not be removed.
				Validater nullValidater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);

				Part scsiController = getSlotGroup(slotNames[3],null).getSlot(slotNames[3]).getAssignedPart();
				if ( scsiController != null ) {
					scsiController.addRemoveValidater( nullValidater );
				}
				Part ethernetController = getSlotGroup(slotNames[4],null).getSlot(slotNames[4]).getAssignedPart();
				if ( ethernetController != null ) {
				  ethernetController.addRemoveValidater( nullValidater );
				}
			}
		}
		catch (Exception e) {
			throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
		}
	}

	/**
	 * Ignores the superclass rules. Only T10 controlling P1, and T12 controlling P1D5, are
	 * accepted.
	 */
	public boolean isOkForControllingIOA(SlotGroup fromGroup,PartSlot fromSlot,PCICard fromCard,DriveBayGroup currentGroup,DriveBayGroup candidateDriveBayGroup) {
		// The superclass is not consulted. Example: T10 driving P1 gives true, while T10 driving
		// P1D5 gives false.
		boolean result = false;
		String slotName = fromSlot.getName();
		String dbGroupName = currentGroup.getName();
		if(slotName.equals(slotNames[3]) && dbGroupName.equals(slotNames[6])) result = true;
		else if(slotName.equals("T12") && dbGroupName.equals("P1D5")) result = true;
		return result;
	}

	public void initialTowerCreationCheck(String towerName, int maxPartitions, boolean bSecondaryPartition) throws ConfigException  {
		// Secondary partitions skip the check entirely.
		if ( bSecondaryPartition ) {
			return;
		}

		// For a primary partition, a maximum of 4 or more throws, while 3 passes.
		if (maxPartitions > 3 ) {
			throw new ConfigException(ConfigException.ERROR, MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.error.SinglePartitionError"),  getName(), "three"  ));
		}
	}

	/**
	 * Defines this Tower's specific layout updater mappings.
	 */
	public void updateLayout(Map<Object, Object> layoutUpdaterJobs) throws ConfigException {

		// Define this Tower's specific mappings.

		// USB Controller - Keyed off a dedicated slot number.
		Map usbParams = new HashMap();
		// The USB job puts slot T3 in its own group of the same name, shown at display row 8.
		usbParams.put(EnumParameterNames.PARAM_SLOT_NAME, "T3");
		usbParams.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T3");
		usbParams.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded USB Controller");
		usbParams.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(8));
		// The jobs map is keyed by the updater, so a later put for the same updater replaces these
		// parameters.
		layoutUpdaterJobs.put(getLayoutUpdater(EnumLayoutUpdaterNames.USB_LAYOUT_UPDATER), usbParams);

		// IDE Controller, controlling the P1D5 drive bay group.
		Map ideParams = new HashMap();
		ideParams.put(EnumParameterNames.PARAM_SLOT_NAME, "T12");
		ideParams.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T12");
		ideParams.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded IDE Controller");
		// T12 is shown at row 7, one row above the USB slot.
		ideParams.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(7));

		Set controllees = new HashSet();
		controllees.add("P1D5");

		// P1D5 is the only group T12 controls, the pairing isOkForControllingIOA accepts for T12.
		ideParams.put(EnumParameterNames.PARAM_CONTROLLEE_SLOT_GROUP_NAMES, controllees);
		layoutUpdaterJobs.put( getLayoutUpdater(EnumLayoutUpdaterNames.IDE_LAYOUT_UPDATER), ideParams );

		return;

	}

}

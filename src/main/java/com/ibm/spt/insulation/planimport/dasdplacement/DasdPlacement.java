package com.ibm.spt.insulation.planimport.dasdplacement;

import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Device;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Drive;
import com.ibm.p2v.lvt.csdmlbeans.hardware.DriveSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCICard;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCISCSI;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCISlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Slot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Unit;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SCSIEnclosureServices;
import com.ibm.spt.fcresolution.information.Constants;
import com.ibm.spt.insulation.BundleUtils;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.planimport.CSDMLEditUtilities;
import com.ibm.spt.insulation.planimport.CSDMLQueryUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Places drives and pearl repeaters into the system model, and guesses repeater cabling where it
 * is ambiguous. All changes go to the given system through editUtilities or direct bean edits.
 */
public class DasdPlacement {

	private static final boolean DEBUG = false;

	// Used to retrieve messages from bundle resource file
	private BundleUtils messageUtil;

	private com.ibm.p2v.lvt.csdmlbeans.system.System system;
	private CSDMLEditUtilities editUtilities;

	/**
	 * The locale selects the message bundle used for the messages this class returns.
	 */
	public DasdPlacement(com.ibm.p2v.lvt.csdmlbeans.system.System system, CSDMLEditUtilities editUtilities, Locale locale) {

		this.system = system;
		this.editUtilities = editUtilities;
		messageUtil = BundleUtils.GetInstance(locale);
	}

	/**
	 * Place any disks which exist on the specified system
	 * 
	 * @return a list of any messages which should be displayed to the user 
	 */
	public List<ValidationMessage> placeAllDASD() {

		// any messages which should be displayed to the user
		List<ValidationMessage> messages = new ArrayList<ValidationMessage>();

		// 1) get a map from ioa physical location through port, to a list of disks and SESes
		Map<String, IOAPortDasdMap> mapPortTDasdMaps = getIOAPortDasdMaps();

		// With no mapped ports, no drawers or repeaters are created and no messages are returned.
		if (mapPortTDasdMaps.isEmpty()) {
			return messages;
		}

		// 2) create any missing repeaters as necessary
		messages.addAll(createPearlDrawersAndRepeaters(mapPortTDasdMaps));

		// 3) move the disk to the appropriate physical location
		moveDisk(mapPortTDasdMaps);

		return messages;
	}

	/**
	 * Create a map of ioa PORTS (not the full loc, only to the port) vs. object containing list of disks and SES devices
	 * which are on that port
	 */
	private Map<String, IOAPortDasdMap> getIOAPortDasdMaps() {

		// maps a through physical location to the repeaters and enclosures which are found there
		Map<String, IOAPortDasdMap> mapPortTDasdMaps = new HashMap<String, IOAPortDasdMap>();

		// 1) expansion units and system unit
		List<Unit> units = new ArrayList<Unit>();

		List children_SystemUnit = this.system.getChildren_SystemUnit();
		if (children_SystemUnit != null) {
			units.addAll(children_SystemUnit);
		}

		List children_ExpansionUnit = this.system.getChildren_ExpansionUnit();
		if (children_ExpansionUnit != null) {
			units.addAll(children_ExpansionUnit);
		}

		// for each expansion unit and the system unit
		for (Unit unit : units) {

			// 2) get all backplanes
			List<Backplane> backplanes = unit.getChildren_Backplane();
			if (backplanes == null) {
				continue;
			}

			// 3) find only the UNKNOWN backplane
			for (Backplane backplane : backplanes) {
				// Only drives on a backplane named "UNKNOWN" are mapped; drives already on other
				// backplanes are left alone.
				if (!"UNKNOWN".equals(backplane.getPropValue_name())) {
					continue;
				}

				// 4) get the slots on backplane
				List<Slot> slots = backplane.getChildren_Slot();
				if (slots == null) {
					continue;
				}

				// 5) scan the drive slots and prepare the ioa and enclosures on each port

				for (Slot slot : slots) {
					if (slot instanceof DriveSlot) {
						
						// 6) get the disk which is in this slot
						Drive disk = (Drive) CSDMLQueryUtilities.getSlotPart(slot);
						if (disk == null) {
							continue;
						}

						// must have a location code
						String diskLocationCode = disk.getPropValue_location_code();
						if (diskLocationCode == null) {
							continue;
						}

						// 7) get the IOA port associated with this Drive
						String throughPortLoc = getLocationCodeThroughPort(diskLocationCode);
						if (throughPortLoc == null) {
							continue;
						}

						// get the ioa which is connected to this port
						PCISCSI ioa = disk.getReference_PCISCSI_Electrical();
						if (ioa == null) {
							continue;
						}

						// Ports are keyed by the location code through the port. The IOA and the
						// SES set are fixed by the first disk found on each port, and later disks
						// on that port are only appended.
						IOAPortDasdMap ioaPortDasdMap = mapPortTDasdMaps.get(throughPortLoc);
						// first disk seen on this port: register the port with its ioa and SES devices
						if (ioaPortDasdMap == null) {
							
							ioaPortDasdMap = new IOAPortDasdMap();
							mapPortTDasdMaps.put(throughPortLoc, ioaPortDasdMap);
							ioaPortDasdMap.setIoa(ioa);
							ioaPortDasdMap.setPortLogicalLocationCode(throughPortLoc);

							// also collect any SES devices found on this port
							List<SCSIEnclosureServices> ses = ioa.getChildren_SCSIEnclosureServices();
							if (ses != null) {
								for (SCSIEnclosureServices s : ses) {
									
									if (!isSESDataComplete(s)) {
										continue;
									}
									
									// if this ses device is part of the map of ioa ports and disks
									if (s.getPropValue_location_code().startsWith(throughPortLoc)) {
										ioaPortDasdMap.addSES(s);
									}
								}
							}
						}
						// 8) save this disk to the ioa through port map
						ioaPortDasdMap.addDisk(disk);
					}
				}
			}
		}

		return mapPortTDasdMaps;
	}

	/**
	 * Get the logical location code through the port
	 * 
	 * @param locationCode
	 *            the location code to extract the through port portion of the location code
	 * @return the through port portion of the location code, or null if unable to determine
	 */
	private String getLocationCodeThroughPort(String locationCode) {
		// no location code, give null
		if (locationCode == null) {
			return null;
		}
		// find last "T"
		int throughLoc = locationCode.lastIndexOf("T");
		// didn't find the location, not supported
		if (throughLoc == -1) {
			return null;
		}
		// The port ends at the first '-' after the last capital T. Example: "U1-P1-C2-T1-D3" has
		// its last T at index 9 and the next '-' at 11, so this returns "U1-P1-C2-T1". With no T,
		// or no '-' after it, the result is null.
		int indexOfThroughOffset = locationCode.indexOf('-',throughLoc);
		
		// if no offset first then not supported
		if (indexOfThroughOffset == -1) {
			return null;
		}

		// the port is the substring up to the first '-' after the last "T"
		return locationCode.substring(0, indexOfThroughOffset);
	}

	/**
	 * Create any needed 80A drawers and Repeaters to hold the disk
	 * 
	 * @param mapPortTDasdMaps
	 *            port through physical location to a list of disks vs list of SES devices
	 * @return any messages to display to the user
	 */
	private List<ValidationMessage> createPearlDrawersAndRepeaters(Map<String, IOAPortDasdMap> mapPortTDasdMaps) {

		// return value
		List<ValidationMessage> messages = new ArrayList<ValidationMessage>();

		// if we have any disks, then we need the repeater represented so they can attach
		nextPort:
		for (IOAPortDasdMap ioaPortDasdMap : mapPortTDasdMaps.values()) {

			PCICard ioa = ioaPortDasdMap.getIoa();
			List<SCSIEnclosureServices> sesList = ioaPortDasdMap.getSESes();
			List<PCICard> repeaters = new ArrayList<PCICard>();

			// 1) do not process any enclosures from this list when they are both single repeater ones, these are not possible in reality and
			// likely our map/logic has handled them incorrectly
			if (sesList.size() == 2) {
				SCSIEnclosureServices ses0 = sesList.get(0);
				SCSIEnclosureServices ses1 = sesList.get(1);
				if (isSESAPearlSingleRepeater(ses0) && isSESAPearlSingleRepeater(ses1)) {
					sesList = new ArrayList<SCSIEnclosureServices>();
					ioaPortDasdMap.setSESes(sesList);
				}
			}

			// 2) for each enclosure create the repeater which can be used to hold the card
			for (int j = 0; j < sesList.size(); ++j) {
				SCSIEnclosureServices ses = sesList.get(j);

				// 3) skip any enclosures which are not pearl 80As
				if (!isSESAPearlRepeater(ses)) {
					continue;
				}

				// only supports creation of repeater enclosures connected to CXX ports

				// 4) find any missing repeater enclosures modeled in the system, by serial #
				String repeaterSerialNumber = ses.getPropValue_frame_serial();
				String portName = ses.getPropValue_ses_planar_name();
				
				// if a CXX port, create Repeater if needed and save it for connecting to the IOA after both repeaters are created
				if (repeaterSerialNumber != null && portName != null && 
						(portName.equals("C2") || portName.equals("C3") || 
						 portName.equals("C4") || portName.equals("C5")) ) {
				
					// -----------------------------------------------------------
					// -- 5) find or create Pearl Unit to which the repeater is attached
					// -----------------------------------------------------------
					Unit drawer = CSDMLQueryUtilities.getUnitWithSerialNumber(this.system, repeaterSerialNumber);

					// The serial number is looked up first, so two enclosures with the same frame
					// serial share one drawer.
					if (drawer == null) {
						// create the drawer
						drawer = editUtilities.createPearlUnit(repeaterSerialNumber);
					}
	
					// -----------------------------------------------------------
					// -- 6) create the repeater together with its slot in the drawer
					// -----------------------------------------------------------
					PCICard repeater = editUtilities.placeRepeater(drawer, ses);
	
					repeaters.add(repeater);
				}
				else {
					// if the data is incomplete or not a CXX port, eliminate the ses devices of this port from the map
					ioaPortDasdMap.setSESes(new ArrayList<SCSIEnclosureServices>());

					// also eliminate the first repeater that was created on this port
					if (j == 1 && !repeaters.isEmpty()) {
						PCICard eliminateThisRepeater = repeaters.get(0);
						editUtilities.deleteObject(eliminateThisRepeater);
					}
					// no references are created for this port
					continue nextPort;
				}
			}

			// some repeater to which the ioa will attach was found. Create reference.
			if (!repeaters.isEmpty()) {
				
				PCICard repeater0 = repeaters.get(0);
				PCICard repeater1 = null;
				if (repeaters.size() == 2) {
					repeater1 = repeaters.get(1);
				}
				
				// -----------------------------------------------------------
				// -- 7) set repeater electrical references
				// -----------------------------------------------------------
				List<ValidationMessage> bundleMessages = editUtilities.setRepeaterElectricalReferences(ioa,
						                                                                               repeater0, repeater1);
				messages.addAll(bundleMessages);
			}
		}

		return messages;
	} // end function

	/**
	 * Move from port resource the disk location to the correct position in actual physical slot
	 * 
	 * @param mapPortTDasdMaps
	 *            logical mapping of disk to enclosure ses device locations
	 */
	private void moveDisk(Map<String, IOAPortDasdMap> mapPortTDasdMaps) {

		// for each port which has at least one enclosure to which the adapter is connected
		for (IOAPortDasdMap ioaPortDasdMap : mapPortTDasdMaps.values()) {
			// 1) determine if we have one or two enclosures
			List<SCSIEnclosureServices> sesList = ioaPortDasdMap.getSESes();
			if (sesList.isEmpty()) {
				continue;
			}
			// we may have one or two enclosures
			SCSIEnclosureServices enclosure1 = sesList.get(0);
			SCSIEnclosureServices enclosure2 = (sesList.size() == 2) ? sesList.get(1) : null;

			// force that we put the single repeater enclosure into position 2 so we do not
			// attempt to ever place disks into it.
			if (enclosure2 != null && isSESAPearlSingleRepeater(enclosure1)) {
				SCSIEnclosureServices temp = enclosure1;
				enclosure1 = enclosure2;
				enclosure2 = temp;
			}

			// 2) go through all disks and place them appropriately in the enclosures based on drive bays labels, disk locations, enclosures.
			List<Drive> disks = ioaPortDasdMap.getDisk();
			// Skips the port prefix and the '-' after it. Example: port "U1-P1-C2-T1" has length
			// 11, so disk "U1-P1-C2-T1-D3" yields label "D3", and the next step makes it "D3-L0".
			int offset = ioaPortDasdMap.getPortLogicalLocationCode().length() + 1;
			for (Drive disk : disks) {
				String driveBayLabel = disk.getPropValue_location_code().substring(offset);
				if (!driveBayLabel.endsWith("-L0")) {
					driveBayLabel += "-L0";
				}

				// -----------------------------------------------------------
				// -- 3) obtain the destination for this disk
				// -----------------------------------------------------------
				SCSIEnclosureServices enclosure = enclosure1;   // default

				Unit unit = null;
				String backplaneName = null;
				String slotName = null;

				// After the swap, this tests the enclosure that actually receives disks.
				if (isSESAPearlRepeater(enclosure1)) {
					// ------------------------
					// ---- Can directly function by using backplane and slot names
					// ------------------------
					String[] ermLoc = LogicalToPhysicalLocationMap.getBackplaneAndSlotName(
							enclosure1.getPropValue_ses_planar_name(), 
							enclosure1.getPropValue_ccin(),
							enclosure2 == null ? null : enclosure2.getPropValue_ses_planar_name(), 
							enclosure2 == null ? null : enclosure2.getPropValue_ccin(),
							driveBayLabel);

					// A null result leaves both names null; the slot lookup is then expected to
					// find nothing, and the disk is skipped.
					if (ermLoc != null) {
						backplaneName = ermLoc[0];
						slotName = ermLoc[1];
					}

					String serialNumber80A = enclosure1.getPropValue_frame_serial();
					unit = CSDMLQueryUtilities.getUnitWithSerialNumber(this.system, serialNumber80A);
				}
				else {
					// ------------------------
					// ---- must function by directly examining the SES device data
					// ------------------------
					unit = (Unit)ioaPortDasdMap.getIoa().getParent().getParent().getParent();
					int unitType = CSDMLQueryUtilities.getUnitType(unit);
					
					// use directly the SES location code and drive bay labels as extended location content
					backplaneName = enclosure.getPropValue_ses_planar_name();
					List<String> bayLabels = enclosure.getPropValues_drive_bay_labels();
					// The literal "NULL" is passed as the bay when the enclosure has no drive bay
					// labels.
					String driveBay = (bayLabels != null && !bayLabels.isEmpty()) ? bayLabels.get(0) : "NULL";

					slotName = LogicalToPhysicalLocationMap.getSlotName(unitType, backplaneName, driveBay, driveBayLabel);
				}
				
				Slot slot = CSDMLQueryUtilities.getSlot(unit, backplaneName, slotName);
				
				// -----------------------------------------------------------
				// -- 4) move the disk to the destination
				// -----------------------------------------------------------
				
				// the correct unit or slot is not found in the system
				if (slot == null) {
					continue;
				}

				// we have a disk slot, attempt to move it there (if empty)
				DriveSlot driveSlot = (DriveSlot) slot;
				
				// the disk leaves its original slot only once this slot is known to be free
				
				// we can move it to this slot if not yet occupied
				if (driveSlot.getChild_Drive() != null) {
					continue;
				}
				// delete from original slot and move it to the new slot
				disk.getParent().removeChild(disk);
				driveSlot.setChild_Drive(disk);
			}
		}
	}

	/**
	 * Utility created to default repeater cabling Must be invoked late in the processing when the final mapping of repeaters attached to the DRAWER
	 * .. not just slot is known.
	 * 
	 * @return informational messages for every cabling that was guessed
	 */
	public List<ValidationMessage> defaultAmbiguousRepeaterCabling() {

		// informational messages about the guessed cabling
		List<ValidationMessage> messages = new ArrayList<ValidationMessage>();

		// for each pearl unit modeled in system
		List<Unit> pearls = CSDMLQueryUtilities.getUnitsWithFeatureCodeOrMachineTypeModel(this.system, "5787"); // Pearl machine type
		for (Unit unit : pearls) {

			// evaluate each card for being both repeaters and get their electricals to evaluate for no cabling
			PCICard cardInC2 = (PCICard) CSDMLQueryUtilities.getSlotPart(CSDMLQueryUtilities.getSlot(unit, "P1", "C2"));
			PCICard cardInC3 = (PCICard) CSDMLQueryUtilities.getSlotPart(CSDMLQueryUtilities.getSlot(unit, "P1", "C3"));
			PCICard cardInC4 = (PCICard) CSDMLQueryUtilities.getSlotPart(CSDMLQueryUtilities.getSlot(unit, "P2", "C4"));
			PCICard cardInC5 = (PCICard) CSDMLQueryUtilities.getSlotPart(CSDMLQueryUtilities.getSlot(unit, "P2", "C5"));

			// for each pair of repeater slots
			messages.addAll(defaultAmbiguousRepeaterCabling(cardInC2, cardInC3));
			messages.addAll(defaultAmbiguousRepeaterCabling(cardInC4, cardInC5));

		}

		return messages;
	}

	/**
	 * Utility which evaluates the set of two cards to see if a default attach guess needs to take place.
	 */
	private List<ValidationMessage> defaultAmbiguousRepeaterCabling(PCICard card1, PCICard card2) {

		List<ValidationMessage> messages = new ArrayList<ValidationMessage>();

		// A pair with an empty slot is never guessed.
		if (null == card1 || null == card2) {
			return messages;
		}

		String card1Existence = card1.getPropValue_exists();
		String card2Existence = card2.getPropValue_exists();

		// only cards which both exist OEM are evaluated
		if (!card1Existence.equals(Device.EXISTS_OEM) || !card2Existence.equals(Device.EXISTS_OEM))
			return messages;

		// we have to set the exists of the cards OWN in order to activate any cabling connections
		try {
			// Cards must be OWN before their cabling references count. The change is kept even
			// when a later check returns early, and a rejected update is ignored.
			card1.setPropValue_exists(Device.EXISTS_OWN);
			card2.setPropValue_exists(Device.EXISTS_OWN);
		}
		catch (ValidationException ve) {
		}

		// ensure the two cards are cabled to the SAME physical IOA (they may not have physically been cabled at all!)
		PCICard card1Cabling = card1.getReference_PCICard_Electrical();
		PCICard card2Cabling = card2.getReference_PCICard_Electrical();

		// This is reference identity: both cards must point at the same IOA object. Two nulls pass
		// this test and are caught by the next check.
		if (card1Cabling != card2Cabling) {
			return messages;
		}

		if (null == card1Cabling) {
			return messages;
		}

		// the two repeaters may be connected to the same IOA, but one of them may be a dual interface repeater
		boolean card1IsDualInterface = isCardADualRepeater(card1);
		boolean card2IsDualInterface = isCardADualRepeater(card2);

		// if neither card is a dual repeater there is nothing to guess
		if (card1IsDualInterface == false && card2IsDualInterface == false)
			return messages;

		// to create cabling, must have empty cabling which we remove (and all related references)
		card1.removeAllReferencesByType(PCICard.CATEGORY, "Device:Card:PCICard", "Electrical");
		card2.removeAllReferencesByType(PCICard.CATEGORY, "Device:Card:PCICard", "Electrical");

		// Need to know which card to set as the dual interface and which as the other one
		PCICard dualInterfaceRepeater = (card1IsDualInterface) ? card1 : card2;
		PCICard singleInterfaceRepeater = (card1IsDualInterface) ? card2 : card1;

		// recreate the connection to the IOA through the dual interface card
		editUtilities.setRepeaterElectricalReferences(card1Cabling, dualInterfaceRepeater, singleInterfaceRepeater);

		// create informational message that this guess has taken place
		PCISlot card1Slot = (PCISlot) card1.getParent();
		PCISlot card2Slot = (PCISlot) card2.getParent();
		String card1SlotNumber = card1Slot.getPropValue_number();
		String card2SlotNumber = card2Slot.getPropValue_number();
		// The drawer unit is two levels above the card slot; its name is used in the message.
		String locationCodeOrSerial = ((Unit) card1Slot.getParent().getParent()).getPropValue_name();

		String[] formatParams = { card1SlotNumber, card2SlotNumber, locationCodeOrSerial };
		ValidationMessage vm = ValidationMessage.createHardwareInformationMessage("RT_REPEATER_WIRING_GUESSED", messageUtil
				.getMessage("RT_REPEATER_WIRING_GUESSED", formatParams), null);
		messages.add(vm);

		return messages;
	}

	/**
	 * Given the repeater card, determine if it dual or single
	 * 
	 * @return true if the card is a dual interface repeater (if this value is false, it means the card is a single interface repeater)
	 */
	private boolean isCardADualRepeater(PCICard card) {
		String ccin = card.getPropValue_ccin();

		if (Constants.DUAL_REPEATER_CCINS.contains(ccin)) {
			return true;
		}

		return false;
	}

	/**
	 * Given the input 80A Enclosure, determine if it is a pearl repeater
	 * 
	 * @param ses
	 *            SCSI enclosure which should be a repeater
	 * @return true if this is one of pearls repeaters, false otherwise
	 */
	private boolean isSESAPearlRepeater(SCSIEnclosureServices ses) {
		if (isSESAPearlSingleRepeater(ses) || isSESAPearlDualRepeater(ses)) {
			return true;
		}
		return false;
	}

	/**
	 * Given the input 80A Enclosure, determine if it is a pearl single repeater
	 */
	private boolean isSESAPearlSingleRepeater(SCSIEnclosureServices ses) {

		String ccin = ses.getPropValue_ccin();

		if (ccin == null) {
			return false;
		}

		if (Constants.SINGLE_REPEATER_CCINS.contains(ccin)) {
			return true;
		}
		return false;
	}

	/**
	 * Given the input 80A Enclosure, determine if it is a pearl dual repeater
	 */
	private boolean isSESAPearlDualRepeater(SCSIEnclosureServices ses) {

		String ccin = ses.getPropValue_ccin();

		if (ccin == null) {
			return false;
		}

		if (Constants.DUAL_REPEATER_CCINS.contains(ccin)) {
			return true;
		}
		return false;
	}

	/**
	 * Finish the placement of drawers and repeaters in Pearl Models with the new interface by adding 80A in ambiguous storage cases
	 * 
	 * @return any messages to display to the user
	 */
	public List<ValidationMessage> placeRepeatersInMksysplanISeriesPearls() {
		// output array for messages
		List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
		// Find correct enclosure to place disks in 80A Drawers
		Map<String, IOAPortDasdMap> mapPortTDasdMaps = getIOAPortDasdMapsForISeriesPearls();
		// Repeaters for known enclosures are created first. The ambiguous-repeater step only fills
		// slots that still hold no card, so it cannot replace a card created here.
		List<ValidationMessage> rc = createPearlDrawersAndRepeaters(mapPortTDasdMaps);
		// Create the 80s that exist but tool was unaware of
		createAmbiguousRepeatersForInventoryScoutOnlyISeriesPearls();

		messages.addAll(rc);

		return messages;
	}

	/**
	 * Used for 450X/550X, create a map of ioa logical location codes (not the full loc, only to the port) vs. object containing list of SES
	 * devices which are on that port
	 */
	private Map<String, IOAPortDasdMap> getIOAPortDasdMapsForISeriesPearls() {

		// maps a through physical location to the repeaters and enclosures which are found there
		Map<String, IOAPortDasdMap> mapPortTDasdMaps = new HashMap<String, IOAPortDasdMap>();

		// only learn from pearl units of this type
		List<Unit> pearls = CSDMLQueryUtilities.getUnitsWithFeatureCodeOrMachineTypeModel(this.system, "5787"); // Pearl machine type

		// 1) for each unit determine if it has enclosures and assign them to the unit using the ioa at their location code
		Map<PCISCSI, PCISCSI> visitedIoas = new HashMap<PCISCSI, PCISCSI>();

		for (Unit unit : pearls) {

			String drawerSerialNumber = unit.getPropValue_serialNumber();

			// 1) get all backplanes
			List<Backplane> backplanes = unit.getChildren_Backplane();
			if (backplanes == null) {
				continue;
			}

			for (Backplane backplane : backplanes) {

				// 2) get the slots on backplane
				List<Slot> slots = backplane.getChildren_Slot();
				if (slots == null) {
					continue;
				}

				// 3) scan the drive slots and prepare the ioa and enclosures on each port
				for (Slot slot : slots) {
					if (slot instanceof DriveSlot) {

						Drive disk = ((DriveSlot) slot).getChild_Drive();
						if (disk == null) {
							continue;
						}

						// 4) get the associated SCSI ioa
						PCISCSI ioa = disk.getReference_PCISCSI_Electrical();
						if (ioa == null) {
							continue;
						}

						// 5) if this ioa was not yet visited
						if (visitedIoas.get(ioa) != null) {
							continue;
						}

						// mark ioa as visited
						visitedIoas.put(ioa, ioa);

						// get the enclosures associated with this ioa
						List<SCSIEnclosureServices> enclosures = ioa.getChildren_SCSIEnclosureServices();
						if (enclosures == null) {
							continue;
						}

						// 6) for each enclosure -- ignore incomplete data
						for (SCSIEnclosureServices ses : enclosures) {

							if (!isSESDataComplete(ses)) {
								continue;
							}

							// always ensure that repeaters have the correct serial number of the drawer in which they are placed
							if (drawerSerialNumber != null && isSESAPearlRepeater(ses)) {
								try {
									// Overwrites the enclosure's frame serial with the drawer's
									// serial. A rejected value is ignored and the old serial
									// stays.
									ses.setPropValue_frame_serial(drawerSerialNumber);
								} catch (ValidationException vx) {
								}
							}

							// get the port location
							String portLoc = getLocationCodeThroughPort(ses.getPropValue_location_code());

							// put the enclosure into the map by THROUGH port, if need be
							IOAPortDasdMap ioaPortDasdMap = mapPortTDasdMaps.get(portLoc);
							if (ioaPortDasdMap == null) {
								ioaPortDasdMap = new IOAPortDasdMap();
								ioaPortDasdMap.setIoa(ioa);
								ioaPortDasdMap.setPortLogicalLocationCode(portLoc);
								mapPortTDasdMaps.put(portLoc, ioaPortDasdMap);
							}
							// add the enclosure to the map
							ioaPortDasdMap.addSES(ses);
						}
					}
				}
			}
		}

		return mapPortTDasdMaps;
	}

	/**
	 * Validate this is in a format which is valid enough s.t. a model of the pearl can be built
	 */
	private boolean isSESDataComplete(SCSIEnclosureServices enc) {

		String logLoc = enc.getPropValue_location_code();
		if (logLoc == null) {
			return false;
		}

		String plannar = enc.getPropValue_ses_planar_name();
		if (plannar == null) {
			return false;
		}

		// if a pearl repeater, we must have the frame serial number
		String ccin = enc.getPropValue_ccin();

		// A null ccin counts as "not a repeater", so such an enclosure must supply drive bay
		// labels instead.
		if (ccin == null || !isSESAPearlRepeater(enc)) {
			// if not a pearl repeater we must have the drive bays
			List<String> driveBays = enc.getPropValues_drive_bay_labels();
			if (driveBays == null || driveBays.isEmpty()) {
				return false;
			}
		} else {
			String frameSerial = enc.getPropValue_frame_serial();
			if (frameSerial == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Disks cabled to an IOA provide sufficient evidence to be able to model the presence of an 80 in Pearl models
	 */
	private void createAmbiguousRepeatersForInventoryScoutOnlyISeriesPearls() {

		// for every disk slot of a 450X/550X, determine the controlling repeater slot and
		// create a repeater card there (and the slot if missing) connected to the disk's IOA

		// get list of Pearl 450X/550X units
		List<Unit> myComps = CSDMLQueryUtilities.getUnitsWithFeatureCodeOrMachineTypeModel(this.system, "5787"); // Pearl machine type
		for (Unit unit : myComps) {

			// existing C? slots by backplane and slot number
			Map<String, PCISlot> ioIntentifer2PCISlot = new HashMap<String, PCISlot>();
			// for identifying location pair in which there is an 80
			Map<String, PCISCSI> ioIntentifer2SCSI = new HashMap<String, PCISCSI>();

			List<Backplane> backplanes = unit.getChildren_Backplane();
			if (backplanes == null) {
				continue;
			}
			for (Backplane backplane : backplanes) {
				String backplanePlacement = backplane.getPropValue_name();
				// get the slots on backplane
				List<Slot> slots = backplane.getChildren_Slot();
				if (slots == null) {
					continue;
				}

				for (Slot slot : slots) {

					// only care about the C? pearl physical locations
					String slotPlacement = slot.getPropValue_number();

					// if any disks exist in a pearl, we know what position
					if (slot instanceof DriveSlot) {

						// which locator is this disk located in?
						String locator[] = getControllingRepeaterSlot(backplanePlacement, slotPlacement);

						// This uses the same "backplane-slot" form as the keys stored for PCI
						// slots below, for example "P1-C3". That lets line 796 find an existing
						// repeater slot.
						String locatorKey = locator[0] + '-' + locator[1];

						// The first cabled drive seen behind a repeater slot decides its IOA.
						// Later drives behind the same slot are not consulted.
						if (ioIntentifer2SCSI.get(locatorKey) == null) {
							// get disk and its scsi interface
							Drive drive = ((DriveSlot) slot).getChild_Drive();
							if (drive == null) {
								continue;
							}
							PCISCSI d = drive.getReference_PCISCSI_Electrical();

							// if we do not have cabling then we do not have the data to determine the connection to this drive
							if (d == null) {
								continue;
							}

							ioIntentifer2SCSI.put(locatorKey, d);
						}
					}
					// have we been placed?
					else if (slot instanceof PCISlot) {
						if (slotPlacement.charAt(0) == 'C') {
							ioIntentifer2PCISlot.put(backplanePlacement + '-' + slotPlacement, (PCISlot) slot);
						}
					}
				}
			}

			// for each of my drives detected
			try {
				Set<Map.Entry<String, PCISCSI>> detectedDrives = ioIntentifer2SCSI.entrySet();
				for (Map.Entry<String, PCISCSI> e : detectedDrives) {
					String id = e.getKey();
					// has the repeater card been placed, if not get the slot of the missing card being created
					PCISlot slot = ioIntentifer2PCISlot.get(id);

					// make it
					if (slot == null) {
						// Splitting on '-' assumes neither the backplane name nor the slot name
						// contains '-'.
						String[] idParts = id.split("-");
						String backplaneId = idParts[0];
						String slotId = idParts[1];
						slot = new PCISlot(this.system.getDataStore());
						slot.setPropValue_number(slotId);
						Backplane toPlace = CSDMLQueryUtilities.getBackplane(unit, backplaneId);
						toPlace.addChild_Slot(slot);
					}
					// has a pci card been created?
					if (slot.getChild_PCICard() == null) {
						// if not, must create an EXISTS OEM card to be the repeater
						PCICard repeater = new PCICard(this.system.getDataStore());
						// not sure what device class for these!!
						repeater.setPropValue_deviceClass("0000");
						// The card is created as OEM, which makes it a candidate for
						// defaultAmbiguousRepeaterCabling later on.
						repeater.setPropValue_exists(Device.EXISTS_OEM);
						repeater.addPropValue_featureCode("5741");
						repeater.addPropValue_featureCode("5742");

						// place the card
						slot.setChild_PCICard(repeater);
						// connect it to its IOA
						repeater.setReference_PCICard_Electrical(e.getValue());
					}
				}
			} catch (ValidationException ix) {
				// no modeling will take place for the rest of this unit
			}
		}
	}

	/**
	 * Given the backplane and slot of a drive, return the connectivity slot in which the repeater resides which provides its interface
	 * 
	 * @param backplane
	 *            backplane name of the drive slot
	 * @param slot
	 *            number of the drive slot
	 * @return an array with two string representing the slots of the backplane and the card slot as [backplane, cXX]
	 */
	private static String[] getControllingRepeaterSlot(String backplane, String slot) {

		String[] controllingLoc = new String[2];

		if ("P1".equals(backplane)) {
			controllingLoc[0] = "P1";
			// Drive slot numbers are parsed after their first character. Example: "D3" gives 3,
			// which is below 7, so it maps to C3, while "D8" maps to C2. A non-numeric remainder
			// throws NumberFormatException.
			if (Integer.valueOf(Integer.parseInt(slot.substring(1))) < 7) {
				controllingLoc[1] = "C3";
			} else
				controllingLoc[1] = "C2";
		} else if ("P2".equals(backplane)) {
			controllingLoc[0] = "P2";
			if (Integer.valueOf(Integer.parseInt(slot.substring(1))) < 7) {
				controllingLoc[1] = "C4";
			} else
				controllingLoc[1] = "C5";
		}

		return controllingLoc;
	}

	/**
	 * Stores a mapping from an adapter port logical location code to 0 or more disk drives and 0 or more SESes which are connected to this port
	 */
	static class IOAPortDasdMap {
		/**
		 * The IOA is set when the port is first registered and is never changed afterwards.
		 */
		private PCICard ioa; // the ioa that is connected to the port
		private String portLogicalLocationCode; // logical location code through the port

		private List<Drive> disks = new ArrayList<Drive>(); // the list of disks connected to this IOA
		private List<SCSIEnclosureServices> seses = new ArrayList<SCSIEnclosureServices>(); // the list of SESes connected on this port

		protected PCICard getIoa() {
			return ioa;
		}

		protected void setIoa(PCICard ioa) {
			this.ioa = ioa;
		}

		protected String getPortLogicalLocationCode() {
			return portLogicalLocationCode;
		}

		protected void setPortLogicalLocationCode(String portLogicalLocationCode) {
			this.portLogicalLocationCode = portLogicalLocationCode;
		}

		/**
		 * Returns a copy, so callers that edit the returned list change nothing. Replacing the
		 * stored list has to go through setSESes.
		 */
		protected List<SCSIEnclosureServices> getSESes() {
			List<SCSIEnclosureServices> rc = new ArrayList<SCSIEnclosureServices>();
			rc.addAll(this.seses);
			return rc;
		}

		protected void addSES(SCSIEnclosureServices ses) {
			this.seses.add(ses);
		}

		/**
		 * Stores the given list itself, not a copy. Clearing a port this way makes moveDisk skip
		 * that port.
		 */
		protected void setSESes(List<SCSIEnclosureServices> repeaters) {
			this.seses = repeaters;
		}

		protected void removeSES(SCSIEnclosureServices ses) {
			this.seses.remove(ses);
		}

		protected List<Drive> getDisk() {
			List<Drive> rc = new ArrayList<Drive>();
			rc.addAll(this.disks);
			return rc;
		}

		protected void addDisk(Drive disk) {
			this.disks.add(disk);
		}
	}
}

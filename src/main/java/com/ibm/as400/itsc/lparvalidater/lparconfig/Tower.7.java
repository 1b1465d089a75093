package com.ibm.as400.itsc.lparvalidater.lparconfig;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.Validater_AdjacentParts;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public abstract class Tower extends TowerBase {

	private boolean eadsInitialized = false;
	// flag to indicate whether the tower exists or not. false by default.
	private boolean exists = false;
	public boolean isExists() {
		return exists;
	}
	public void setExists(boolean exists) {
		this.exists = exists;
		
	}
	// This method is used to mark as existing all the required parts that are set in the tower.
	public Part[] setExistsForRequired(Part [] requiredParts) {
		// Only an existing tower marks its parts. Each part's existing count is set to its
		// quantity, and the same array is returned after being changed in place.
		if (isExists()) {
			for(int i = 0; i< requiredParts.length;i++) {
				requiredParts[i].setNumExisting(requiredParts[i].getQuantity());
			}
		}
		return requiredParts;
	}
	
	/**
	 * Returns 0 when sourceFC is null. Returns 0 when this is neither the first IO tower nor an
	 * expansion unit that is an MTM, since the part list then stays empty.
	 */
	private int determineNumberOfUnpairedSpecifiesNeeded(LPARConfig config, String sourceFC) throws ConfigException {
		int unpairedSquibs = 0;

		if (sourceFC != null) {
			List<Part> iotowers = new Vector<Part>();
			
			// Identity comparison: only this exact tower object reads the main product MTM parts.
			if (this == config.getFirstIOTower())
				iotowers = config.getAllPartsInMainProductMTM();
			else if (isRIOExpansionUnit() || isInfiniBandExpansionUnit())
				if (isMTM())
					iotowers = getAllParts();
			
			for (Part part : iotowers) {

				// A card counts only if it needs no pairing, is unpaired and has no existing
				// units.
				if (part instanceof PCICard && sourceFC.equals(part.getName())) {

					if (!((PCICard)part).requiresPairing()
							&& !((PCICard)part).isPCICardCurrentlyPaired()
							&& ((PCICard)part).getNumExisting() <= 0)
						unpairedSquibs += 1;
				}
			}
		}

		return unpairedSquibs;
	}
	
	/**
	 * Returns the number of 5902 cards among this tower's parts that
	 * do not require pairing, are not currently paired and do not exist yet.
	 */
	public int determineNumberOfUnpairedSquibSpecifiesNeeded(LPARConfig config) throws ConfigException
	{
		return determineNumberOfUnpairedSpecifiesNeeded(config, "5902");
	}
	
	/**
	 * Returns the number of 5903 and 5805 cards among this tower's parts that
	 * do not require pairing, are not currently paired and do not exist yet.
	 */
	public int determineNumberOfUnpairedSquibESpecifiesNeeded(LPARConfig config) throws ConfigException
	{
		return determineNumberOfUnpairedSpecifiesNeeded(config, "5903") +
			   determineNumberOfUnpairedSpecifiesNeeded(config, "5805");
	}
	
	/**
	 * Returns the number of 5913 cards among this tower's parts that
	 * do not require pairing, are not currently paired and do not exist yet.
	 */
	public int determineNumberOfUnpairedCubicRSpecifiesNeeded(LPARConfig config) throws ConfigException
	{
		return determineNumberOfUnpairedSpecifiesNeeded(config, "5913");
	}
	
	/**
	 * Adds one slot to slotGroup, or to a new group when slotGroup is null. A new group is named
	 * and registered. An existing one is returned unchanged apart from the added slot, since it is
	 * already registered.
	 */
	private SlotGroup addSlotToSlotGroup(SlotGroup slotGroup, String slotName, int slotDisplayRow, String propPrefix)
	{
		List<String> slotSpecList = prop.getSlotSpecs(name, slotName, propPrefix);
		int bus = 0;
		int bi = 0;
		String busNumber;
		// find the bus whose slot list contains this slot
		while ((busNumber = prop.getBusNumber(name, bi)) != null)
		{
			if (prop.stringToVector(busNumber, " ").contains(slotName))
			{
				bus = bi;
				break;
			}
			bi++;
		}
		String slotDescription = prop.getSlotDescription(name, slotName);
		
		String slotSpecs = null;
		// Only the first slot spec counts. A slot with no spec becomes a plain PCI slot through
		// the final else branch.
		if (slotSpecList.size() == 0)
			slotSpecs = "";
		else
			slotSpecs = (String)slotSpecList.get(0);
		String slotGroupName = slotName;
		if(propPrefix != null){
			slotGroupName = propPrefix + "_" + slotName;
		}
		// Order matters: a spec containing several keywords takes the first match, with Drive
		// ahead of Tape/CDDVD, GX and HEA.
		if(slotSpecs.contains("Drive"))
		{
			if(slotGroup!=null)
			{
				slotGroup.addSlot(new DriveBay(slotName, slotDescription, slotDisplayRow));
				return slotGroup;
			}
			slotGroup = new DriveBayGroup(1);
			slotGroup.setBus(bus);
			slotGroup.setName(slotGroupName);
			slotGroup.addSlot(new DriveBay(slotName, slotDescription, slotDisplayRow));
	
			if(prop.getMaxDrive(name, slotName)!=null)
			{
				// The property must be a decimal integer, or NumberFormatException is thrown.
				int maxDrives = new Integer(prop.getMaxDrive(name, slotName)).intValue();
				((DriveBayGroup)slotGroup).setMaxDrives(maxDrives);
				((DriveBayGroup)slotGroup).setDrivesAvailable(maxDrives);
			}
			addSlotGroup(slotGroup);
		}
		else if(slotSpecs.contains("Tape") || slotSpecs.contains("CDDVD")){
			if(slotGroup!=null)
			{
				slotGroup.addSlot(new DriveBay(slotName, slotDescription, slotDisplayRow));
				return slotGroup;
			}
			slotGroup = new DriveBayGroup(1);
			slotGroup.setBus(bus);
			slotGroup.setName(slotGroupName);
			slotGroup.addSlot(new DriveBay(slotName, slotDescription, slotDisplayRow));
				
			{
				// Tape and optical bays always hold a single drive.
				int maxTapes =1;
				((DriveBayGroup)slotGroup).setMaxDrives(maxTapes);
				((DriveBayGroup)slotGroup).setDrivesAvailable(maxTapes);
			}
	
			addSlotGroup(slotGroup);
		}
		else if(slotSpecs.contains("GX"))		
		{
			if(slotGroup!=null)
			{
				slotGroup.addSlot(new GxSlot(slotName, slotDescription, slotDisplayRow));
				return slotGroup;
			}
			slotGroup = new PCISlotGroup(1);
			slotGroup.setBus(bus);
			slotGroup.setName(slotGroupName);
			slotGroup.addSlot(new GxSlot(slotName, slotDescription, slotDisplayRow));
	
			addSlotGroup(slotGroup);
		}
		else if(slotSpecs.contains("HEA"))
		{
			if(slotGroup!=null)
			{
				slotGroup.addSlot(new HEASlot(slotName, slotDescription, slotDisplayRow));
				return slotGroup;
			}
			
			slotGroup = new PCISlotGroup(1);
			slotGroup.setBus(bus);
			slotGroup.setName(slotGroupName);
				
			slotGroup.addSlot(new HEASlot(slotName, slotDescription, slotDisplayRow));
	
			addSlotGroup(slotGroup);
		}
		else
		{
			
			if(slotGroup!=null)
			{
				slotGroup.addSlot(new PCISlot(slotName, slotDescription, slotDisplayRow));
				return slotGroup;
			}
			
			slotGroup = new PCISlotGroup(1);
			slotGroup.setBus(bus);
			slotGroup.setName(slotGroupName);
			slotGroup.addSlot(new PCISlot(slotName, slotDescription, slotDisplayRow));
			addSlotGroup(slotGroup);
		}

		return slotGroup;
	}
	
	public boolean isEMBSlot(String towerSlot){
		String towerCode = getName();
		return prop.isEMBSlot(towerCode, towerSlot);
	}
	
	public int getDrivesAvailable(DriveBayGroup dbg, PCICard dbgIOA) {
		return 0;
	}
	public int getSSDDrivesAvailable(DriveBayGroup dbg, PCICard dbgIOA) {
		return 0;
	}
	public boolean hasModeCapability() {
		return false;
	}
	
	public boolean isEmbeddedCog(PartSlot procCogSlot, String skuFC){
		boolean isEmbeddedCog = false;
		String towerModel = getName();
				
		// Only 570B and 573E can be embedded. On the listed models any slot qualifies; on 9406_570
		// only slot T12 does.
		if(skuFC.equals("570B")||skuFC.equals("573E"))
			if(towerModel.equals("9406_520") ||
					towerModel.equals("9406_550") ||
					towerModel.equals("9407_515") ||
					towerModel.equals("9406_525") ||
					towerModel.equals("9405_520")){
				isEmbeddedCog = true;
			}else if(towerModel.equals("9406_570") && 
				procCogSlot.getName().equals("T12")){
				isEmbeddedCog = true;
			}
				
		return isEmbeddedCog;
	}
	
	/**
	 * Returns the number of disk drives in the tower that match the given FC.
	 * @param fc
	 * @return number of disks in tower.
	 */
	public int getNumDisksPerTower(String fc) {
		Part part;
		DriveBayGroup dsbg;
		int numDisks = 0;
		for (int i = 0; i < getNumSlotGroups(); i++) {
			SlotGroup sg = getSlotGroup(i);
			if (sg instanceof DriveBayGroup) {
				dsbg = (DriveBayGroup) sg;
				for (int j = 0; j < dsbg.getNumSlots(); j++) {
					part = dsbg.getSlot(j).getAssignedPart();
					// Empty slots fail the instanceof test. One Disk part may stand for several
					// drives, so getNumDisks is summed.
					if (part instanceof Disk) {
						if (part.getName().equals(fc)) {
							numDisks = numDisks + ((Disk)part).getNumDisks();
						}
					}
				}
			}
		}
		return numDisks;
	}
	/*
	 * parts requiring RAID enablement setting corresponding slot (IOA) for each disk bay accordingly.
	 */
	protected void postProcessingForRaid(LPARConfigObject part, boolean isRaid){
		String partCode = part.getName();
		
		if (LPARConfigProperties.getProperties().isRaidEnablerCard(partCode)) {
			String towerModel = getName();
			
			if(towerModel.equals("9406_570") || towerModel.equals("9116_561") || towerModel.equals("9117_570")){
				PartSlot slot = getSlotByName("T14", null);
				if(isRaid){
					slot.setDisableSlot();
				}else{
					slot.setEnableSlot();
				}
			}
			
			if(towerModel.equals("9117_MMB") || towerModel.equals("9179_MHB")){
				PCICard raidEnablerCard_1 = null;
				PCICard raidEnablerCard_2 = null;
				// T1 and T2 must both hold PCICards here. RAID pairs the T2 card with the T1 card
				// and moves T2's group into T1's partition.
				if(isRaid){
					raidEnablerCard_1 = (PCICard)getSlotByName("T1",null).getAssignedPart();
					raidEnablerCard_2 = (PCICard)getSlotByName("T2",null).getAssignedPart();
					raidEnablerCard_2.setPairedPCICard(raidEnablerCard_1);
					raidEnablerCard_2.getContainingSlot().getContainingSlotGroup()
							.setAssignedPartition(
									raidEnablerCard_1.getContainingSlot()
											.getContainingSlotGroup()
											.getAssignedPartition());
					
					if(partCode.equals("5662")){
						Iterator i = getDriveBayGroups().iterator();
						while(i.hasNext()){
							DriveBayGroup dbg = (DriveBayGroup)i.next();
							// With 5662 in RAID mode, the T1 card supports every drive bay group
							// except D7.
							if (!dbg.getName().equals("D7")){
								dbg.setSupportingIOA(raidEnablerCard_1);
						}
						}
					}
				}
				//end of raid enable
				if(!isRaid){
					raidEnablerCard_1 = (PCICard)getSlotByName("T1",null).getAssignedPart();
					raidEnablerCard_2 = (PCICard)getSlotByName("T2",null).getAssignedPart();
					raidEnablerCard_2.setPairedPCICard(null);
					
					// Without RAID, D1–D3 go back to the T1 card and D4–D6 to the T2 card. Other
					// groups keep their current IOA.
					if(partCode.equals("5662")){
						Iterator i = getDriveBayGroups().iterator();
						while(i.hasNext()){
							DriveBayGroup dbg = (DriveBayGroup)i.next();
							if (dbg.getName().equals("D1") || dbg.getName().equals("D2") || dbg.getName().equals("D3")){
								dbg.setSupportingIOA(raidEnablerCard_1);
							} else
							if (dbg.getName().equals("D4") || dbg.getName().equals("D5") || dbg.getName().equals("D6")){
								dbg.setSupportingIOA(raidEnablerCard_2);
							} 
							
						}
					}
				}//end of disable
			}
		}
	}
	
	/**
	 * Clears the supporting IOA of the Pearl tower slot groups that were supported by the given part
	 * when neither the slot group nor the slot group on the same bus holds an assigned disk or repeater,
	 * and removes the tower reference from the part.
	 * @param daisyChainPart The part that used to be on the system and now has been removed.
	 */
	protected void handleDaisyChaining(Part daisyChainPart)
	{
		Vector<SlotGroup> sgVector = getSlotGroups();
		Iterator<SlotGroup> iter = sgVector.iterator();
		while (iter.hasNext())
		{
			SlotGroup sg = iter.next();
			if (sg == null)
				continue;
			PCICard sgSupportingIOA = sg.getSupportingIOA();
			// Check if the slot group is supported by the part that we are trying to remove
			if(sgSupportingIOA != null && sgSupportingIOA.equalsInSameSlot(daisyChainPart))
			{
				// Only Pearl towers release the IOA, and only when neither this group nor its
				// same-bus partner holds a disk or repeater. That partner must exist.
				if (sg.getContainingTower() instanceof Tower_Pearl)
				{
					// Check if that slot has anything not empty in it or in a matching slot on another backplane
					if (!(sg.doesSlotGroupContainAssignedDiskOrRepeater() || sg.getSlotGroupWithSameBus().doesSlotGroupContainAssignedDiskOrRepeater()))
					{
						sg.setSupportingIOA(null);
						daisyChainPart.removeReferenceTower(sg.getContainingTower().getDescription());
					}
				}
			}
		}
	}
	
	/**
	 * Estimates how many drives the card can run when it takes on this group. It starts from the
	 * group's own free drives, adds free drives from other internal (type 0) drive bay groups the
	 * card already supports, then, if there is still room, from unsupported groups it may control.
	 * The result never exceeds the card's limit. Example: the group has 4, the card allows 12, a
	 * group already on the card adds 6 (10), an unsupported group adds 4 (14), so 12 is returned.
	 */
	protected int calculateMaxDrives(PCICard pc,
			DriveBayGroup sg)	{
		int maxDrives = sg.getDrivesAvailable();
		int pc_maxDrives = pc.getDrivesAvailable();
		int freeConnectors = pc.getNumFreeConnectors();
		//if the current slot group is using the hardware of the current pc
		if (!(sg.getSupportingIOA()==pc) && !(this instanceof Tower_580X)){	
			freeConnectors--;}
		
		// check the free drives
		if (pc_maxDrives > maxDrives) {
			// scan all slot groups and search for drive bay groups which use the same pc
			for (int s = 0; s < getNumSlotGroups(); s++) {
				
				SlotGroup sg_temp = getSlotGroup(s);
				if (sg_temp instanceof DriveBayGroup
						&&	((DriveBay) ((DriveBayGroup) sg_temp).getSlot(0)).getType() == 0) {
					// check if the current slot group uses the same pc as the original slot group
					if (!(((DriveBayGroup)sg_temp).equals(sg))){
						DriveBayGroup byp_sg = (DriveBayGroup) sg_temp;
						PCICard pc_temp = byp_sg.getSupportingIOA();
						if (pc_temp!=null){
							if (pc_temp.equals(pc)){
								//adding drives (rest of internal drive bays) from all slot groups covered by the same pc to the total
								maxDrives += byp_sg.getDrivesAvailable();
								if (maxDrives >= pc_maxDrives)
									break;
							}
						}	
					}
				}
			}
			
			// we have now the drive bays which are currently covered by the same pc
			// determine if the pc can cover an additional slot group
			if (pc_maxDrives > maxDrives && (freeConnectors > 0 || hasModeCapability()) && (!isShared())) {
				
				// Check if there are more drive bays without a supporting pc which this pc can control
				for (int s = 0; s < getNumSlotGroups(); s++) {
					
					SlotGroup sg_temp = getSlotGroup(s);
					
					if (sg_temp instanceof DriveBayGroup){
						
						DriveBayGroup byp_sg_tmp =  (DriveBayGroup) sg_temp;
						if (!byp_sg_tmp.equals(sg)){

							// check if the slot group is not supported by a pc
							if (!(byp_sg_tmp.getSupportingIOA()!=null) ){							
								SlotGroup sg_other = getSlotGroup(pc.getContainingSlot().getName(),pc.getContainingSlot().getContainingBackplane().getName());
								if (isOkForControllingIOA(sg_other, pc.getContainingSlot(), pc, byp_sg_tmp, sg)){
									// Checked again inside the loop because each group taken on
									// below may use up the last connector.
									if (freeConnectors > 0 || hasModeCapability()){
										//check if the potential slot group uses an internal drive bay
										if (((DriveBay) (byp_sg_tmp.getSlot(0))).getType() == 0) {
											
											// A group with no free drives adds nothing, so it does
											// not use a connector.
											if (byp_sg_tmp.getDrivesAvailable() > 0 && !(this instanceof Tower_580X))
											{	
												freeConnectors--;
											}
											maxDrives = maxDrives + byp_sg_tmp.getDrivesAvailable();
											if (maxDrives >= pc_maxDrives)
												break;

							
										}// end of internal drive bay
									}//end of connectors free
								} //end of ok for controling
							} // end of no supporting IOA	
						}//end of not same sg
					}	
				}//end of search through slot groups
			}// pc_maxDrives > maxDrives
		}//if maxDrives < pc_maxDrives
		if(maxDrives> pc_maxDrives){
			maxDrives=pc_maxDrives;
		}
		return maxDrives;
	}
	/**
	 * THE MAX RESULT SHOULD NOT EXCEED "MaxDrives" available on the PCCard the slot group is assigned to.
	 * @return an array of int's where the length of the array is the number of available drives inside the tower,
	 *         or null when the slot group is already supported by another card in an xMMA tower.
	 */
	public int[] getDriveValues(DriveBayGroup sg, PCICard pc, boolean showMigrationGUIoption) {
		// Returns null for an xMMA tower whose group is already driven by a different card that
		// supports the cable, so no choice is offered.
		Tower tower = sg.getContainingTower();

		if (sg.getSupportingIOA() != null && pc != null && tower instanceof Tower_xMMA && ((LPARConfigProperties.getProperties().doesFeatureSupportLucidCable(pc.getName()))) &&
				(!sg.getSupportingIOA().equalsInSameSlot(pc))) {
			return null;
		}

		int supportedDrives = 0;
		// Tower_5887 supplies its own count. The migration option uses the wider
		// calculateMaxDrives estimate, which dereferences pc, so that branch needs a card.
		if ((tower instanceof Tower_5887)) {
			supportedDrives = tower.getDrivesAvailable(sg, pc);
		} else if (showMigrationGUIoption) {
			supportedDrives = calculateMaxDrives(pc, sg);
		} else {
			supportedDrives = sg.getDrivesAvailable();
		}

		//Compare supported with total.  If supported > total then supported = total
		int total = getTotalAvailableDiskDrive();
		if (supportedDrives > total) {
			supportedDrives = total;
		}
		
		// Ensure that the PCI card will allow this number of drives
		int maxDrives = 0 ;
		// With no card, maxDrives stays 0 but the cap below is skipped, so only the tower total
		// limits the count.
		if (pc == null) {
			// do nothing
		} else if(!LPARConfigProperties.getProperties().isExtMediaDrawer(this.getName())){
			maxDrives = pc.getDrivesAvailable();
		}else {
			maxDrives = pc.getDrivesAvailableForExtMedia();
		}
		
		if (supportedDrives > maxDrives && pc!=null) {
			supportedDrives = maxDrives;
		}
		if (supportedDrives < 0) {
			return new int[0];
		}
		// Choices are 1..n; for example, 3 supported drives give {1, 2, 3}, and 0 gives an empty
		// array.
		int[] drives = new int[supportedDrives];
		for (int i = 0; i < drives.length; i++) {
			drives[i] = i + 1;
		}
		return drives;
	}

	/*
	 * remove all dynamic backplanes of the controller with their slot groups and EADS's,
	 * free the controller slot and renumber the display rows
	 */
	public void removeSSDModuleController(int slotGroup, int slotId,
			SSDModuleController ctl) throws ConfigException {
		// secSlot is the left-side neighbour, which the controller blocked. It is unblocked below
		// once the controller slot is emptied.
		PartSlot slot = getSlotGroup(slotGroup).getSlot(slotId);
		List<Backplane> backplanes = ctl.getDynamicBackplanes();
		int secLPS = Validater_AdjacentParts.LEFT_SIDE;
		PartSlot secSlot = getSlotByName(
				getNextSlotName(slot.getName(), secLPS), null);

		// Each dynamic backplane slot's EADS and slot group are removed before the backplane
		// itself is dropped from both backplane lists.
		for (Backplane backplane : backplanes) {
			for (PartSlot backplaneSlot : backplane.getSlots()) {
				SlotGroup sg = backplaneSlot.getContainingSlotGroup();
				EADS eadsToRemove = backplaneSlot.getContainingEADS();
				removeEADS(eadsToRemove);
				removeSlotGroup(sg);
			}
			removeBackplane(backplane);
			removeDynamicBackplane(backplane);

		}
		ctl.clearDynamicBackplanes();

		slot.setAssignedPart(null);
		secSlot.setBlockingSlot(null);

		// re-number display rows for all slots (assume worst case scenario and
		// go
		// through all possible slots)
		int displayRow = 0;
		// Rows are numbered from the last slot of the last group backwards. With two groups of two
		// slots, group 1 slot 1 gets row 0 and group 0 slot 0 gets row 3.
		for (int i = getNumSlotGroups() - 1; i >= 0; i--) {
			SlotGroup sgrp = getSlotGroup(i);

			for (int j = sgrp.getNumSlots() - 1; j >= 0; j--) {
				PartSlot ps = sgrp.getSlot(j);
				ps.setDisplayRow(displayRow++);
			}
		}

	}
	public int getNumProcessorNodes(String towerModelCode) {
		int processorNodes = 1;
		String procFC = getProcessorFeatureCode();
		// A 9124_720 has two nodes only with exactly 4 processors, otherwise one. Other models
		// take the node count from the processor feature code.
		if (towerModelCode.equals("9124_720")) {
			if(getTotalProcessors()==4)
				processorNodes = 2;
		}else {
			processorNodes = LPARConfigProperties.getProperties().getNumProcCardsByPackage(procFC);
		}
		return processorNodes;
	}
	
	// This method determines whether a "real" slot name is required or whether non-descriptive
	// internal slot names should be used.  It then adjusts the name accordingly.
	// It operates only on individual slot names.
	public String mapSlotBpName (String name, boolean realSlotName)
	{
		String slotName = name;
		if (realSlotName)
			slotName = getRealSlotNamePlusBackplane(name);
		return slotName;
	}
	// This method determines whether a "real" backplane name and slot name is required or whether non-descriptive
	// internal slot names should be used.  It then adjusts the name accordingly.
	// It operates only on individual drive names.
	public String mapBayName (String name, String backplane, boolean realSlotName)
	{
		String slotName = name;
		if (realSlotName)
			slotName = getRealSlotNamePlusBackplane(name,backplane);
		return slotName;
	}
	public String mapBayName (String name, boolean realSlotName)
	{
		String slotName = name;
		//Convert this to the real slot name using the backplane feature code, if any
		String fc = getBackplaneFeatureCode();
		// Towers without a backplane feature code map bay names like slot names.
		if (fc == null)
			slotName = mapSlotBpName(name, realSlotName);
		else
			slotName = mapBayName (name,fc,realSlotName);
		return slotName;
	}
	public String mapSlotName(String name, boolean realSlotName)
	{
		String slotName = name;

		if (realSlotName)
		{
			slotName = getRealSlotName(name);
			// Real names starting with D, RB or FB need their backplane, so they are rebuilt from
			// the original internal name.
			if (slotName.startsWith("D") || slotName.startsWith("RB") || slotName.startsWith("FB"))
				slotName = mapSlotBpName (name, realSlotName);
		}
		return slotName;
	}
	// This method determines whether a "real" slot name is required or whether non-descriptive
	// internal slot names should be used.  It then adjusts the names accordingly.
	// It operates only on vector's full of slot names.
	public Vector<String> mapSlotNameVector (Vector<String> sVector, boolean realSlotName)
	{
		// Builds and sorts a new vector, leaving sVector untouched.
		Vector<String> vec = new Vector<String>();
		Enumeration<String> en = sVector.elements();
		while (en.hasMoreElements())
			vec.add(mapSlotBpName ((String)en.nextElement(), realSlotName));
		Collections.sort(vec,new SlotNameComparator());
		return vec;
	}
	// This method determines whether a "real" slot name is required or whether non-descriptive
	// internal slot names should be used.  It then adjusts the names accordingly.
	// It operates only on vector's full of drive names.
	public Vector<String> mapBayNameVector (Vector<String> sVector, boolean realSlotName)
	{
		Vector<String> vec = new Vector<String>();
		Enumeration<String> en = sVector.elements();
		while (en.hasMoreElements())
			vec.add(mapSlotBpName ((String)en.nextElement(), realSlotName));
		Collections.sort(vec,new SlotNameComparator());
		return vec;
	}
	public String mapTowerDesc (int index, String name, String type, String desc, boolean realSlotName)
	{
		final String[][] mapTowerModels =
		{
			{"9406_570-(0)-0", "9406_570-0-0"},
			{"9406_570-(1)-0", "9406_570-1-0"},
			{"9406_570-(2)-0", "9406_570-2-0"},
			{"9406_570-(3)-0", "9406_570-3-0"},
			{"9406_595-0",     "9194-1"      }
		};

		// Descriptions not in the table, and all descriptions when realSlotName is false, are
		// returned unchanged.
		String translatedDesc = desc;
		if (realSlotName)
		{
			//Replace all of the fake names with the real names;  there should only be one in this array
			for (int i = 0; i < mapTowerModels.length; i++)
			{
				if (mapTowerModels[i][0].equals(desc))
				{
					translatedDesc = mapTowerModels[i][1];
					break;
				}
			}

			// There is a special situation here.  If we have more than one tower, and this tower is a 9406-595, and it is a 8294 expansion
			// we are going to call it the 8294.00X-Top-N or Bottom-N instead of the 9406-595
			if (index > 1 && name.equals("9406_595") && type.equals("8294"))
			{
				if (desc.equals("9406_595-0"))
					return "8294.001-Bottom-1";
				else if (desc.equals("8294-1"))
					return "8294.002-Top-1";
			}
			
		}
		return translatedDesc;
	}
	/**
	 * name here is a backplane name; this.name is the tower. Every group named by one of its slots
	 * must be a DriveBayGroup. Slots without a group add nothing.
	 */
	public int getDrivesAvailable(String name) {
		int avail = 0;
		Vector<String> slots = LPARConfigProperties.getProperties().getSlotNamesForBackplane(
				this.name, name);

		for (String slotName : slots) {
			DriveBayGroup slot = (DriveBayGroup) getSlotGroup(slotName, null);
			if (slot != null) {
				avail += slot.getDrivesAvailable();
			}
		}
		return avail;
	}

	boolean isEadsInitialized() {
		return eadsInitialized;
	}

	void setEadsInitialized(boolean eadsInitialized) {
		this.eadsInitialized = eadsInitialized;
	}

	/**
	 * Returns a hashmap of the backplanes associated with this tower and
	 * its associated slots, with duplicate slot names removed.
	 * 
	 * @return map from backplane name to its slot names
	 */
	public HashMap<String, Vector<String>> getBackplanesWithSlots() {

		HashMap<String, Vector<String>> backplanes = new HashMap<String, Vector<String>>();

		LPARConfigProperties prop = LPARConfigProperties.getProperties();
		Vector<String> backplane = prop.stringToVector(prop
				.getProperty(name + "_BACKPLANES"), " ");
		Vector<String> vec = null;
		String slots;
		for (String bp : backplane) {
			slots = prop.getProperty(name + "_" + bp
					+ "_BACKPLANE_SLOTS");
			// Duplicate slot names within a backplane are dropped. The map has no defined
			// backplane order.
			vec = prop.stringToVectorNoDups(slots, " ");
			backplanes.put(bp, vec);
		}
		return backplanes;
	}

	
	private Vector<Vector<String>> getEadsForTower() {
		Vector<Vector<String>> towerEadsList = new Vector<Vector<String>>();

		if (this.name.equals("8202_E4B")){
			
		}
		
		towerEadsList = prop.getEADSforTower(getNameInternal());
		return towerEadsList;
	}

	private class slotConfig {
		public int size;
		public String type = null;
		
		public slotConfig(int s, String t){
			size = s;
			type = t;
		}
	}

	protected interface LayoutUpdater { public void updateLayout(Map<?,?> map) throws ConfigException; }

	protected class IDELayoutUpdater implements LayoutUpdater {
		public void updateLayout(Map<?,?> map) throws ConfigException {
			String newSlotGroupName = (String) map.get(EnumParameterNames.PARAM_SLOT_GROUP_NAME);
			String newSlotDesc = (String) map.get(EnumParameterNames.PARAM_SLOT_DESCRIPTION);
			// The display row entry must be present, since unboxing a null Integer throws
			// NullPointerException.
			int newDisplayRow = (Integer) map.get(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX);
			String newSlotName = (String) map.get(EnumParameterNames.PARAM_SLOT_NAME);
			Set<?> controlleeSlotGroupNames = (Set<?>) map.get(EnumParameterNames.PARAM_CONTROLLEE_SLOT_GROUP_NAMES);
			LinuxSlotGroup slotGroup = new LinuxSlotGroup(1);
			// IDE controller groups always sit on bus 2.
			slotGroup.setBus(2);

			slotGroup.addSlot(new PCISlot(newSlotName, newSlotDesc,
					newDisplayRow));

			slotGroup.setName(newSlotGroupName);

			// The group is registered first because the slot is looked up below by group name.
			addSlotGroup(slotGroup);
			
			String containingConfigName = null;
		
			if (getContainingConfig() != null) {
				containingConfigName = getContainingConfig().getName();
			}
			
			Part ioaPart = PartFactory.buildEmbeddedPart("EIDE",
					newSlotName, containingConfigName, "PCICard");
			
			PartSlot ioaSlot = getSlotGroup(newSlotGroupName, null).getSlot(
					newSlotName);
			ioaSlot.setAssignedPart(ioaPart);
						
			// The ioa slot takes the partition of the first controlled drive bay group
			if (controlleeSlotGroupNames != null){
			
				Iterator<?> vecIte = controlleeSlotGroupNames.iterator();
				if(vecIte.hasNext()) {
					String sgName = vecIte.next().toString();
					DriveBayGroup dbg = (DriveBayGroup)getSlotGroup(sgName, null);
					ioaSlot.setSlotPartitionAssignment(dbg.getAssignedPartition());
				}
			}

			setIOADriveValue(getName(), (PCICard) ioaPart);
			
			// Now all the disk bay groups controlled by this ioa need to be linked to the new ioa
			if (controlleeSlotGroupNames != null) {
				Iterator<?> slotGroupNameItr = controlleeSlotGroupNames.iterator();
				String sgName;
				DriveBayGroup driveBaySlGroup;
				while (slotGroupNameItr.hasNext()) {
					sgName = slotGroupNameItr.next().toString();
					driveBaySlGroup = (DriveBayGroup)getSlotGroup(sgName, null);
					driveBaySlGroup.setSupportingIOA((PCICard) getSlotGroup(newSlotGroupName, null).getSlot(
											newSlotName).getAssignedPart());
				}
			}
		}
	}

	protected class USBLayoutUpdater implements LayoutUpdater {
		public void updateLayout(Map<?,?> map) throws ConfigException {
			String newSlotGroupName = (String) map.get(EnumParameterNames.PARAM_SLOT_GROUP_NAME);
			String newSlotDesc = (String) map.get(EnumParameterNames.PARAM_SLOT_DESCRIPTION);
			int newDisplayRow = (Integer) map.get(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX);
			String newSlotName = (String) map.get(EnumParameterNames.PARAM_SLOT_NAME);

			LinuxSlotGroup slotGroup = new LinuxSlotGroup(1);
			// USB groups sit on bus 1 with a soft boundary and no blue bus line.
			slotGroup.setBus(1);

			slotGroup.addSlot(new PCISlot(newSlotGroupName, newSlotDesc,
					newDisplayRow));

			slotGroup.setEnableBlueBusline(false);
			slotGroup.setSoftBoundary(true);

			slotGroup.setName(newSlotName);

			Part ioaPart = PartFactory.buildPart("EUSB",
					"PCICard");

			// Put the ioa into the slot
			PartSlot ioaSlot = slotGroup.getSlot(newSlotName);
			ioaSlot.setAssignedPart(ioaPart);
			ioaPart.setContainingTower(Tower.this);

			// The group is added while holding the tower's monitor.
			synchronized (Tower.this) {
				Tower.this.addSlotGroup(slotGroup);
			}

		}
	}

}

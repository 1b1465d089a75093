/*
 * Models the 9117_MMB tower, whose base disk setup places embedded ESAS cards in T1 and T2, an
 * ESATA in T3 and an EUSB in T5, all guarded by one shared remove validater. Which IOA may control
 * each drive bay depends on the card in slot P2C9C1, followed by a properties check. The P2-C9
 * backplane may be switched between NO_BACKPLANE and 5652, which resizes the drive bay groups and
 * hides or shows the drive, tape and P2C9C1 slots. A partition change is refused when it would
 * cross between iSeries and non-iSeries partitions while a non-embedded disk IOA controlling
 * populated bays sits in the slot.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Tower_MMB extends Tower implements Serializable {

	private static final long serialVersionUID = 1L;

	final public static String TOWER_NAME = "9117_MMB";

	public static final String TOWER_DESCRIPTION = "IBM eClipz 9117_MMB Tower";

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2007";

	public Tower_MMB() {
		name = TOWER_NAME;
		description = TOWER_DESCRIPTION;
	}
	
	public Tower_MMB(boolean bareBoneTower) {
		name = TOWER_NAME;
		description = TOWER_DESCRIPTION;
		this.isBareBoneTower=bareBoneTower;
	}

	@Override
	public void addBaseDiskIOA() throws ConfigException {
		String sysTwr = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
		// The location name for every embedded part is the containing config's name, or TOWER_NAME
		// when the tower is not yet in a config.
		try {
			// The embedded IOAs go in slots T1, T2, T3 and T5
			String containingConfigName = (getContainingConfig() != null ? getContainingConfig().getName()
					: Tower_MMB.TOWER_NAME);
			
			Part ioa = PartFactory.buildEmbeddedPart("ESAS", "T1", containingConfigName,
					"PCICard");
			getSlotGroup("T1", null).getSlot("T1").setAssignedPart(ioa);
			ioa.setContainingTower(this);
			
			ioa = PartFactory.buildEmbeddedPart("ESAS", "T2", containingConfigName,
					"PCICard");
			getSlotGroup("T2", null).getSlot("T2").setAssignedPart(ioa);
			ioa.setContainingTower(this);
			
			ioa = PartFactory.buildEmbeddedPart("ESATA", "T3", containingConfigName,
					"PCICard");
			getSlotGroup("T3", null).getSlot("T3").setAssignedPart(ioa);
			ioa.setContainingTower(this);
			
			ioa = PartFactory.buildEmbeddedPart("EUSB", "T5", containingConfigName,
					"PCICard");
			getSlotGroup("T5", null).getSlot("T5").setAssignedPart(ioa);
			ioa.setContainingTower(this);

			// Label drive bay group D7 as being supported by the ESATA in slot T3
			if(towerGroup.getNumTowers()==0){
				((DriveBayGroup) getSlotGroup("D7", null)).setSupportingIOA((PCICard) getSlotGroup("T3", null).getSlot("T3").getAssignedPart());
			}
			// One validater instance is shared by all four embedded IOAs; each IOA is read back
			// from its slot because ioa now refers only to the EUSB.
			Validater embIOARemove = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(
					ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
			ioa = getSlotGroup("T1", null).getSlot("T1").getAssignedPart();
			ioa.addRemoveValidater(embIOARemove);
			
			ioa = getSlotGroup("T2", null).getSlot("T2").getAssignedPart();
			ioa.addRemoveValidater(embIOARemove);
			
			ioa = getSlotGroup("T3", null).getSlot("T3").getAssignedPart();
			ioa.addRemoveValidater(embIOARemove);
			
			ioa = getSlotGroup("T5", null).getSlot("T5").getAssignedPart();
			ioa.addRemoveValidater(embIOARemove);
			// Only the two ESAS cards in T1 and T2 are recorded as IOA drive values; the ESATA and
			// EUSB are not.
			setIOADriveValue(sysTwr,(PCICard)getSlotGroup("T1", null).getSlot("T1").getAssignedPart());
			setIOADriveValue(sysTwr,(PCICard)getSlotGroup("T2", null).getSlot("T2").getAssignedPart());
			
			// Runs after all four embedded IOAs and D7's supporting IOA are in place.
			updateDriveBayGroupControllers();
		} catch (Exception e) {
			throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
		}
	}
	@Override
	public Part[] getRequiredFeatures(LPARConfig c) throws ConfigException {
		// Builds two 5632 parts in the same way and passes both to setExistsForRequired before
		// returning them.
		ArrayList<Part> reqFeatures = new ArrayList<Part>();

		Part transceiver;
		Part transceiverCable;
		transceiver = PartFactory.buildNonPlaceablePart("5632", "Generic");
		transceiverCable = PartFactory.buildNonPlaceablePart("5632", "Generic");

	
		reqFeatures.add(transceiver);
		reqFeatures.add(transceiverCable);
	
		
		return setExistsForRequired(reqFeatures.toArray(new Part[reqFeatures.size()]));
	}
	@Override
	public Part[] getExcludedFeatures() {
		return new Part[0];
	}
	@Override
	public void initValidaters() {
	}
	
	@Override
	public void setIOADriveValue(String sysTwrName, PCICard ioa) {
		super.setIOADriveValue(sysTwrName,ioa);
	}

	@Override
	protected void applyFinalChangesToNewConfiguration() {
	}
	
	/**
	 * Puts a 1803 HEA card in slot C8 and sets that slot's partition assignment to -98. A
	 * ConfigException only prints a stack trace, so the layout continues without the card.
	 */
	protected void add1803ToDefaultLayout() {
		try {
			Part c8_1803 = PartFactory.buildPart("1803", "HEA");
			PartSlot slot = getSlotGroup("C8", null).getSlot("C8");
			slot.setAssignedPart(c8_1803);
			slot.setSlotPartitionAssignment(-98);
			c8_1803.setContainingTower(this);
		} catch (ConfigException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Steps C slot names by the offset: "C12" with offset -1 gives "C11", and a nested "C1C3" with
	 * offset 2 gives "C1C5". A non-C or non-numeric name yields null.
	 */
	public String getNextSlotName(String slotName, int offset) {
		String name = null;
		String first = slotName.substring(0,1);

		String substring = null;
		int slotOffset = offset;
		if(first.equals("C")){
			// Allows the next slot to go to the next cassette if occurs. 
			substring = slotName.substring(1);
			
			if(substring.contains("C"))
				return slotName.substring(0,2)+getNextSlotName(slotName.substring(slotName.length()-2, slotName.length()), offset);
			
			int el = 0;
			try {
				el = Integer.valueOf(substring);
				el += slotOffset;
				String s = new Integer(el).toString();
				if (s!=null) {
					StringBuffer newSlotName = new StringBuffer("C");
					newSlotName.append(s);
					name = newSlotName.toString();
				}
			} catch (Exception e) {
			}
		}
		return name;
	}
	
	/**
	 * Looks only at drive bay groups that hold parts and whose supporting IOA is not embedded
	 * according to the properties. When that IOA sits in slotName, its partition is taken from the
	 * slot's actual partition; if several groups match, the last one wins.
	 */
	public void isOKForChangingPartition(Vector<ConfigException> v, int partNum, int otherPartNum, Partition otherPart, String slotName) throws ConfigException{

		PCICard ioa = null;
		Partition part = null;
		Disk diskUnit =null;
		for(DriveBayGroup grp:getDriveBayGroups()){
		PCICard tmpIOA = grp.getSupportingIOA();
		if(tmpIOA != null && !prop.isEMBIOA(tmpIOA.getName()))
			if(grp.hasAssignedParts()){
				String loadSlot = tmpIOA.getContainingSlot().getName();
				if(slotName.equals(loadSlot)){
					ioa = tmpIOA;
					part = getContainingConfig().getPartition(ioa.getContainingSlot().getActualPartition());
				}
			}
		}
		// Throws when exactly one of the two partitions is iSeries; the message gets the slot name
		// mapped through the insulation layer setting.
		if(ioa != null && part != null && ioa.getContainingSlot().getName().equals(slotName) && ((otherPart.isiSeries() && !part.isiSeries()) || (!otherPart.isiSeries() && part.isiSeries()))){
			String[] str = new String[1];
			str[0] = mapSlotName(slotName,LPARConfig.usingInsulationLayer_);
			throw new ConfigException(ConfigException.ERROR,MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangeToLPARWhileDASDAreControlledByNonEmbeddedDiskIOA"),str), true);
		}
	}
	
	/**
	 * Finds this tower's index in its group: at index 0 or 1, NO_BACKPLANE is removed from the
	 * choices, while later towers keep it. If this tower is not in the group, the list stays
	 * empty.
	 */
	@Override
	public List<String> getSelectableBackplanes() {
		List<String> listToReturn = null;
		TowerGroup towerGroup = getTowerGroup();
		listToReturn = new Vector<String>();
		Tower tmpTower = null;
		
		for (int i=0; i<towerGroup.getNumTowers(); i++)
		{
			tmpTower = towerGroup.getTower(i);
			if (tmpTower == this && i<2)
			{
				listToReturn.addAll(prop.getSelectableBackplanes(getName()));
				listToReturn.remove("NO_BACKPLANE");
			}
			else if (tmpTower == this)
				listToReturn.addAll(prop.getSelectableBackplanes(getName()));
		}
		
		return listToReturn;
	}
	
	@Override
	public void setBackplaneFeatureCode(String newFeatureCode) throws ConfigException {
		// A null code, or any code other than NO_BACKPLANE or 5652, returns with nothing changed.
		if (newFeatureCode != null)
		{
			// Only NO_BACKPLANE and 5652 may be set
			if (!newFeatureCode.equals("NO_BACKPLANE") && !newFeatureCode.equals("5652"))
				return;
			
			Backplane toChange = getBackplane("P2-C9");
			boolean flagToSetAvailDrives = false;
			
			if (newFeatureCode.equals("NO_BACKPLANE"))
			{
				// Don't allow removing the backplane while any drive slot is occupied
				flagToSetAvailDrives = true;
				// This check runs before the feature code is set, so a throw leaves the backplane
				// unchanged.
				if (getSlotByName("D1", null).getAssignedPart() != null ||	// Disk units may not be attached without
					getSlotByName("D2", null).getAssignedPart() != null ||  // a backplane
					getSlotByName("D3", null).getAssignedPart() != null ||
					getSlotByName("D4", null).getAssignedPart() != null ||
					getSlotByName("D5", null).getAssignedPart() != null ||
					getSlotByName("D6", null).getAssignedPart() != null ||
					getSlotByName("D7", null).getAssignedPart() != null)
					{
						throw new ConfigException("Not all parts have been removed from the backplane that is being changed.");
				} 
			}
			// Update the backplane feature code
			toChange.setFeatureCode(newFeatureCode);
			
			// Adjust the maximum and available number of drives of the drive bay groups
			if (newFeatureCode.equals("NO_BACKPLANE"))
			{
				// flagToSetAvailDrives was set in the earlier NO_BACKPLANE branch, so every
				// group's maximum and available drives both become 0.
				int numDrs = 0;

				for (DriveBayGroup aGrp : getDriveBayGroups())
				{
					aGrp.setMaxDrives(numDrs);
					if (flagToSetAvailDrives)
						aGrp.setDrivesAvailable(aGrp.getMaxDrives());
				}
				
				// Hide the drive/tape slots
				getSlotByName("D1", null).setHidden(true);
				getSlotByName("D2", null).setHidden(true);
				getSlotByName("D3", null).setHidden(true);
				getSlotByName("D4", null).setHidden(true);
				getSlotByName("D5", null).setHidden(true);
				getSlotByName("D6", null).setHidden(true);
				getSlotByName("D7", null).setHidden(true);
				getSlotByName("T1", null).setHidden(true);
				getSlotByName("T2", null).setHidden(true);
				getSlotByName("P2C9C1", null).setHidden(true);
			} else if (newFeatureCode.equals("5652")) {
				
				// With 5652, each group gets a maximum of one drive, and its available count is
				// reset to 1.
				for (DriveBayGroup aGrp : getDriveBayGroups())
				{
					aGrp.setMaxDrives(1);
					aGrp.setDrivesAvailable(aGrp.getMaxDrives());
				}
				
				// Show the drive/tape slots
				getSlotByName("D1", null).setHidden(false);
				getSlotByName("D2", null).setHidden(false);
				getSlotByName("D3", null).setHidden(false);
				getSlotByName("D4", null).setHidden(false);
				getSlotByName("D5", null).setHidden(false);
				getSlotByName("D6", null).setHidden(false);
				getSlotByName("D7", null).setHidden(false);
				getSlotByName("T1", null).setHidden(false);
				getSlotByName("T2", null).setHidden(false);
				getSlotByName("P2C9C1", null).setHidden(false);
			}
		}
		return;
	}
	
	@Override
	public PCICard getFirstEmbeddedDiskIOA(){
		// Returning null here means the grouped overload also yields null for any bay other than
		// D1 through D6.
		return null;
	}
	@Override
	public PCICard getFirstEmbeddedDiskIOA(SlotGroup grp){
		// Bays D1–D3 use the card in T1 and D4–D6 the card in T2; the cast assumes the assigned
		// part is a PCICard.
		if(grp.getName().equals("D1") || grp.getName().equals("D2") || grp.getName().equals("D3"))
			return (PCICard)getSlotByName("T1",null).getAssignedPart();
		else if(grp.getName().equals("D4") || grp.getName().equals("D5") || grp.getName().equals("D6"))
			return (PCICard)getSlotByName("T2",null).getAssignedPart();
		return getFirstEmbeddedDiskIOA();
	}
	
	@Override
	public boolean useIsOkForControllingIOAForTapeCDROM(){
		return true;
	}
	
	@Override
	public boolean isOkForControllingIOA(SlotGroup buildingGroup, PartSlot partSlot, PCICard ioa, DriveBayGroup grp, DriveBayGroup nextGroup){
		// Which IOA may control a drive bay depends on the card in slot P2C9C1
		String ioaName = ioa.getName();
		String slotGroup = partSlot.getName();
		String driveName = grp.getName();
		boolean ok = false;
		String embedded1815Slot = null;
		// Assumes slot P2C9C1 exists; an empty slot means no card, which is the first case below.
		Part emb1815 = getSlotByName("P2C9C1", null).getAssignedPart();
		if(emb1815 != null)
			embedded1815Slot = emb1815.getName();
		
		// Drive bay D7 may only be controlled by the ESATA, and the ESATA only controls D7
		if(ioaName.equals("ESATA") || driveName.equals("D7")){
			if(driveName.equals("D7") && ioaName.equals("ESATA"))
				ok = true;
			return ok;
		} else if (embedded1815Slot==null) {
			// Without a card in P2C9C1 only the ESAS is ok
			if (ioaName.equals("ESAS"))
			{
				if((driveName.equals("D1") || driveName.equals("D2") || driveName.equals("D3")))
				{
					if(slotGroup.equals("T1"))
						ok = true;
				}
				else if((driveName.equals("D4") || driveName.equals("D5") || driveName.equals("D6")))
				{
					if(slotGroup.equals("T2"))
						ok = true;
				} else
					ok = true;
			}
		} else if (embedded1815Slot.equals("1815")) {
                        // With a 1815, bays are split between T1 and T2, and D3/D6 may not use the ESAS
                	if((driveName.equals("D1") || driveName.equals("D4")))
            		{
            			// With a 1815, D1 from slot T2 is rejected while D2 from slot T2 is
            			// accepted. D3 and D6 accept any non-ESAS IOA from any slot.
            			if(slotGroup.equals("T1"))
            				ok = true;
            		}
            		else if((driveName.equals("D2") || driveName.equals("D5")))
            		{
            			if(slotGroup.equals("T2"))
            				ok = true;
            		}
            		else if((driveName.equals("D3") || driveName.equals("D6")))
            		{
            			if(ioaName.equals("ESAS"))
            				ok = false;
            			else
            				ok = true;
            		}
            		else
            			ok = true;
		} else if (embedded1815Slot.equals("5662")) {
			// With a 5662, only slot T1 is ok
			if(slotGroup.equals("T1"))
				ok = true;
		} else
			ok = true;
		// Any card other than 1815 or 5662 allows every combination up to here. A tentative yes is
		// still cancelled when the properties say this IOA cannot drive internal disk for this
		// tower.
		if(ok && !prop.canFeatureDriveInternalDiskForTower(ioaName,getNameInternal()))
		{
			ok = false;
		}
		return ok;
	}
	
}

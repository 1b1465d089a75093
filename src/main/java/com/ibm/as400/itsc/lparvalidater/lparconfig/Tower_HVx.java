/*
 * Abstract base for towers whose base disk setup puts an embedded ESAS in slot T9, makes it the
 * controller of drive bay group D1, marks it unremovable with a remove validater and records it as
 * the IOA drive value. Slot names starting with C are stepped by adding an offset to their number.
 * An IOA may control a drive bay only when the properties call it a disk IOA, its slot is not a
 * daughter slot, and, for a locked bay, the slot is that bay's locked controller. Subclasses
 * supply the required features.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

public abstract class Tower_HVx extends Tower {
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2008";

	/**
	 * sysTwrName is only the location name used when there is no containing config; the system
	 * tower passed to setIOADriveValue comes from the build requisites.
	 */
	public void addBaseDiskIOA(String sysTwrName) throws ConfigException {
		String sysTwr = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
		try {
			// The base disk IOA goes in slot T9 and supports drive bay group D1
			Part esas = PartFactory.buildEmbeddedPart("ESAS", "T9", (getContainingConfig() != null ? getContainingConfig().getName() : sysTwrName),
					"PCICard");
			
			getSlotByName("T9",null).setAssignedPart(esas);

			esas.setContainingTower(this);
			esas.addRemoveValidater(ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(
					ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART));

			((DriveBayGroup) getSlotGroup("D1", null)).setSupportingIOA((PCICard) esas);

			setIOADriveValue(sysTwr,(PCICard)esas);
			
			updateDriveBayGroupControllers();
		} catch (Exception e) {
			throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
		}
	}
	public abstract Part[] getRequiredFeatures(LPARConfig c) throws ConfigException;
	
	@Override
	public Part[] getExcludedFeatures() {
		return new Part[0];
	}
	
	@Override
	public String getNextSlotName(String slotName, int offset) {
		String name = null;
		String first = slotName.substring(0,1);

		String substring = null;
		int slotOffset = offset;
		// Example: "C5" with offset 2 gives "C7". A name not starting with C returns null.
		if(first.equals("C")){
			// Allows the next slot to go to the next cassette if occurs. 
			substring = slotName.substring(1);
			
			// For a nested name such as "C1C3" with offset 2, the first two characters "C1" are
			// kept and the last two, "C3", are stepped to "C5", giving "C1C5".
			if(substring.contains("C"))
				return slotName.substring(0,2)+getNextSlotName(slotName.substring(slotName.length()-2, slotName.length()), offset);
			
			int el = 0;
			// A remainder that is not a number makes Integer.valueOf throw; the exception is
			// swallowed and null is returned.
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
	 * A missing slot group, slot or assigned part is skipped with nothing added; any other
	 * exception is rethrown unchecked.
	 */
	public void initValidater(String slotName){
		try{
			SlotGroup sg = getSlotGroup(slotName, null);
			PartSlot ps = null;
			if(sg != null){
				ps = sg.getSlot(slotName);
				if(ps != null && ps.getAssignedPart() != null){
					Validater remVal = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(
							ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
					ps.getAssignedPart().addRemoveValidater(remVal);
				}
			}
		}catch(Exception e){
			throw new RuntimeException(e.toString());
		}
	}
	
	@Override
	public boolean systemUsesDynamicTowerMaximums() {
		return true;
	}
	
	@Override
	public boolean isOkForControllingIOA(SlotGroup buildingGroup, PartSlot partSlot,
			PCICard ioa, DriveBayGroup grp, DriveBayGroup nextGroup) {
		boolean ok=false;
		// The shared prop field is reloaded from the properties singleton on each call.
		prop=LPARConfigProperties.getProperties();
		String towerType = this.getName();
		String groupName = grp.getName();
		try {
			if(prop.isIOADisk(ioa.getName()))
				if(!prop.isDaughterSlot(this.getName(),partSlot.getName()))
					if(prop.isLockedBay(towerType,groupName))
					{
						if(prop.isLockedBayController(towerType,partSlot,groupName))
							ok=true;
					}
					else
						ok=true;
			return ok;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	@Override
	public int systemGetNumberOfEmbbededRIOLoops() {
		return 0;
	}
}

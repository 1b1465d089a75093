/*
 * Defines the 8234_EMA enclosure, whose base disk setup builds an embedded ESAS card, places it in
 * slot T3 and makes it the supporting controller for the drive bay groups whose names start with
 * P3_1 or P3_2. While the tower group reports zero towers, the same card also supports P4D1. The
 * card gets a remove validater that keeps this default part in place, is recorded as the IOA drive
 * value for the system tower named in the build requisites, and drive bay controllers are
 * refreshed last. The tower reports no required features of its own.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;
import java.util.Enumeration;

public class Tower_EMA extends Tower_xMMA implements Serializable {

	private static final long serialVersionUID = 1L;

	final public static String TOWER_NAME = "8234_EMA";

	public static final String TOWER_DESCRIPTION = "8234-EMA";

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2007";

	public Tower_EMA() {
		name = TOWER_NAME;
		description = TOWER_DESCRIPTION;
	}
	
	public Tower_EMA(boolean bareBoneTower) {
		name = TOWER_NAME;
		description = TOWER_DESCRIPTION;
		this.isBareBoneTower=bareBoneTower;
	}
	
	@Override
	public void addBaseDiskIOA() throws ConfigException {
		String sysTwr = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
		try {
			
			DriveBayGroup p3_1_Group = null;
			DriveBayGroup p3_2_Group = null;
			// Retrieve the P3_1 and P3_2 drive bay groups
			Enumeration<DriveBayGroup> en = getDriveBayGroups().elements();
			// If more than one group starts with the same prefix, the last one enumerated is kept;
			// a prefix with no group leaves its variable null, which is checked before it is used.
			while(en.hasMoreElements()){
				DriveBayGroup tmp = en.nextElement();
				if(tmp.getName().startsWith("P3_1"))
					p3_1_Group = tmp;
				else if (tmp.getName().startsWith("P3_2"))
					p3_2_Group = tmp;
			}
			
			// The base disk IOA goes in slot T3
			Part esas = PartFactory.buildEmbeddedPart("ESAS", "T3", (getContainingConfig() != null ? getContainingConfig().getName()
					: Tower_EMA.TOWER_NAME), "PCICard");
			// Assumes slot group T3 and its slot T3 exist; a null lookup throws here and is
			// rethrown below as a RuntimeException naming the tower.
			getSlotGroup("T3", null).getSlot("T3").setAssignedPart(esas);
			esas.setContainingTower(this);

			// Label the base port on drive bay P4-D1 as being supported by this new ESAS
			if(towerGroup.getNumTowers()==0){
				((DriveBayGroup) getSlotGroup("P4D1", null)).setSupportingIOA((PCICard) getSlotGroup("T3", null).getSlot("T3").getAssignedPart());
			}

			esas.addRemoveValidater(ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(
					ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART));
			setIOADriveValue(sysTwr,(PCICard)esas);

			// Set the default disk controller for the P3 drive bay groups
			if(p3_1_Group != null)
				p3_1_Group.setSupportingIOA((PCICard) esas);
			if(p3_2_Group != null)
				p3_2_Group.setSupportingIOA((PCICard) esas);


			// Runs only after every supporting IOA has been assigned, so the refresh sees ESAS as
			// controller of the P3 groups.
			updateDriveBayGroupControllers();
		} catch (Exception e) {
			throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
		}
	}

	@Override
	public Part[] getRequiredFeatures(LPARConfig c) throws ConfigException
	{
		// An empty array rather than null, so callers can loop over it directly.
		return new Part[0];
	}
}

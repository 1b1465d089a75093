/*
 * Describes the 825 system unit: defaultLayout empties the tower, builds three PCI slot groups on
 * buses 1 to 3 and four drive bay groups, and fills them with default IOP, embedded Ethernet, ECS
 * and CD parts. addBaseDiskIOA then puts a disk IOA into C05 and links it to the D17 bay group,
 * and initValidaters guards the embedded Ethernet part against removal. Both look up slots that
 * defaultLayout creates, so they only have effect after it has run. The other overrides answer
 * configuration queries about required and excluded features, partition changes on bus 1, drive
 * bay slot names and which cards may control internal disks.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.util.ArrayList;
import java.util.Vector;

public class Tower_825 extends Tower {
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004"; 
	
	/** The number of drive bays that a Tower_825 has. */
	public static final int numDriveBays=3;
	public static final String SYSUNIT = "825";

	/**
	 * Returns the next adjacent physical hardware slot to the given slot: for a "Cnn" slot
	 * this is the slot numbered one lower, otherwise null.
	 * @param startSlot The slot to start looking at.
	 * @return The next physical slot.
	 */
	public PartSlot getNextAdjacentSlot(PartSlot startSlot) {
		PartSlot nextSlot=null;
		String name=startSlot.getName();
		
		// Only names starting with 'C' are stepped; any other name, such as "EMB" or "D17",
		// returns null without a lookup.
		if (name.charAt(0)=='C') { 
			try {
				// The digits after the first character are parsed and lowered by one, so "C05"
				// becomes 4 and "C12" becomes 11.
				int nameInt=Integer.parseInt(startSlot.getName().substring(1));
				nameInt--;
				String zero="";
				String num=String.valueOf(nameInt);
				// One-digit results get a leading zero to match the two-digit slot names, so "C10"
				// leads to "C09" rather than "C9".
				if (num.length()==1) zero="0";
				nextSlot=getSlotByName("C"+zero+String.valueOf(nameInt), null);								
				
			} catch (NumberFormatException n) {
				// A non-numeric suffix, or a bare "C" whose suffix is empty, surfaces as an
				// unchecked RuntimeException that names the slot.
				throw new RuntimeException("Invalid slot name input to getNextPhysicalSlot(): "+name);
			}
		}
		return nextSlot;
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#addBaseDiskIOA()
	 */
	public void addBaseDiskIOA() throws ConfigException {
		
		// The tower name is read before the try block and is later used by setIOADriveValue to set
		// the drive value of the new card.
		String tower = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
	
		try {
			PCICard baseDiskIOA = null;
			// At version 4.1015 or later the 2780 is built; any earlier version gets the 2757.
			if (compareCurrentVersionLevel("4.1015") >= 0) {	
				baseDiskIOA = (PCICard)PartFactory.buildPart("2780", "PCIIOA");
			}
			else {
				baseDiskIOA = (PCICard)PartFactory.buildPart("2757", "PCIIOA");	
			}
		
			// C05 sits in the bus 1 group together with C07, EMB and C06, so that group is found
			// through the C07 name.
			getSlotGroup("C07", null).getSlot("C05").setAssignedPart(baseDiskIOA);
			// The card is placed and given its containing tower before its drive value and bay
			// links are set.
			baseDiskIOA.setContainingTower(this);
		
			setIOADriveValue(tower, baseDiskIOA);
		
			//set the drive bay for the base disk controller
			((DriveBayGroup)getSlotGroup("D17", null)).setSupportingIOA(baseDiskIOA);
			
			// assign the drives that this IOA will control
			baseDiskIOA.assignInternalConnector();
			
		} catch (Exception ex) {
			// Every failure, including a ConfigException, is rethrown as a RuntimeException, so
			// callers never see the declared checked exception from this method.
			throw new RuntimeException("Internal error in Tower "+getName()+": "+ex.toString());
		}		
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#defaultLayout()
	 */
	public void defaultLayout() throws ConfigException {
		try {
			
			// Each slot is numbered 52 minus an offset, which spreads the 16 slots over 0 to 15:
			// DB4 gets 0, D17 gets 4, C07 gets 8, C05 gets 11 and C01 gets 15.
			int slotNumber = 52;
			
			//set the default description and name
			this.name="825";
			this.description="IBM iSeries 825 System Unit";	
			
			LPARConfigProperties prop = LPARConfigProperties.getProperties();
			
			//remove all slot groups
			removeAllSlotGroups();
			
			//add the pci slot groups
			PCISlotGroup bus3Group = new PCISlotGroup(4);
			bus3Group.setBus(3);
			bus3Group.addSlot(new PCISlot("C04","IOP/IOA/IXS", slotNumber - 40));
			bus3Group.addSlot(new PCISlot("C03","IOP/IOA", slotNumber - 39));
			bus3Group.addSlot(new PCISlot("C02","IOP/IOA", slotNumber - 38));
			bus3Group.addSlot(new PCISlot("C01","IOA", slotNumber - 37));
			this.addSlotGroup(bus3Group);
			
			PCISlotGroup bus1Group = new PCISlotGroup(4);
			bus1Group.setBus(1);
			bus1Group.addSlot(new PCISlot("C07","IOP", slotNumber - 44));
			bus1Group.addSlot(new PCISlot("EMB","Ethernet IOA", slotNumber - 43));
			bus1Group.addSlot(new PCISlot("C06","ECS (IOA)", slotNumber - 42));
			bus1Group.addSlot(new PCISlot("C05","Disk IOA", slotNumber - 41));
			this.addSlotGroup(bus1Group);
			
			SlotGroup bus2Group = new SlotGroup(3);// No firstNum/increment
			bus2Group.setBus(2);
			bus2Group.addSlot(new PCISlot("C12","IOP/IOA", slotNumber-47));			
			bus2Group.addSlot(new PCISlot("C11","IOP/IOA", slotNumber-46));
			bus2Group.addSlot(new PCISlot("C10","IOA", slotNumber-45));						
			this.addSlotGroup(bus2Group);
											
			DriveBayGroup disk1 = new DriveBayGroup(2);
			// This group has no disk capacity; it holds only the CD/DVD bay D17, which gets the
			// default CD below, and the tape/CD/DVD bay D18.
			disk1.setMaxDrives(0);
			disk1.setDrivesAvailable(0);
			disk1.addSlot(new DriveBay("D17","CD/DVD (Required)", slotNumber - 48));
			disk1.addSlot(new DriveBay("D18","Internal Tape/CD/DVD", slotNumber - 49));
			this.addSlotGroup(disk1);
				
			DriveBayGroup disk2 = new DriveBayGroup(1);
			disk2.setMaxDrives(5);
			// Drives available starts at the maximum of five, so the group begins with no disks
			// counted against it.
			disk2.setDrivesAvailable(disk2.getMaxDrives());
			disk2.addSlot(new DriveBay("DB2","Disk Drives", slotNumber - 50));
			this.addSlotGroup(disk2);
			
			DriveBayGroup dasdCage1 = new DriveBayGroup(1);
			dasdCage1.setMaxDrives(5);
			dasdCage1.setDrivesAvailable(dasdCage1.getMaxDrives());
			// DB3 and DB4 are the two DASD cage groups; getRequiredFeatures asks for one 7124 for
			// each of them that holds parts.
			dasdCage1.addSlot(new DriveBay("DB3","Disk Drives for #7124 DASD Cage", slotNumber - 51));
			this.addSlotGroup(dasdCage1);
			
			DriveBayGroup dasdCage2 = new DriveBayGroup(1);
			dasdCage2.setMaxDrives(5);
			dasdCage2.setDrivesAvailable(dasdCage2.getMaxDrives());
			dasdCage2.addSlot(new DriveBay("DB4","Disk Drives for #7124 DASD Cage", slotNumber - 52));
			this.addSlotGroup(dasdCage2);
				
			String ssid = null;
			// The containing config's name is passed to buildEmbeddedPart; it stays null when the
			// tower is not yet in a config.
			if(this.getContainingConfig() != null)
				ssid = getContainingConfig().getName();
			
			//place default parts into the new tower
			Part part = PartFactory.buildPart("2844","PCIIOP");
			part.setDescription(prop.getDescription("2844"));	
			this.getSlotGroup("C04", null).getSlot("C04").setAssignedPart(part);
			part.setContainingTower(this);
			
			part = PartFactory.buildPart("9844","PCIIOP");
			part.setDescription(prop.getDescription("9844"));	
			this.getSlotGroup("C07", null).getSlot("C07").setAssignedPart(part);
			part.setContainingTower(this);
							
			//place the ethernet card into the slot group	
			part =  PartFactory.buildEmbeddedPart("288E", "EMB", ssid, null);
			part.setDescription(prop.getDescription("288E"));	
			this.getSlotGroup("C07", null).getSlot("EMB").setAssignedPart(part);
			part.setContainingTower(this);
			
			//place the ECS into the slot group
			part =  PartFactory.buildPart("9793","PCIIOA");
			part.setDescription(prop.getDescription("9793"));
			this.getSlotGroup("C07", null).getSlot("C06").setAssignedPart(part);
			part.setContainingTower(this);
			
			//place a cd-drive in the drivebay group
			part =  PartFactory.buildPart("4631","CDROM");
			part.setDescription(prop.getDescription("4631"));
			this.getSlotGroup("D17", null).getSlot("D17").setAssignedPart(part);
			part.setContainingTower(this);
		} catch (Exception ex) {
			throw new RuntimeException("Internal error in Tower "+getName()+": "+ex.toString());
		}	
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getExcludedFeatures()
	 */
	public Part[] getExcludedFeatures() throws ConfigException{
		// A new one-element array holding a non-placeable 288E is built on each call.
		Part[] parts = new Part[1];
		parts[0]=PartFactory.buildNonPlaceablePart("288E","Generic");
		return parts;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getRequiredFeatures(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig)
	 */
	public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException {
		ArrayList list = new ArrayList();
		// Each populated cage group adds its own 7124, so drives in both DB3 and DB4 give two
		// entries, one cage gives one, and none gives an empty array.
		if (getSlotGroup("DB4", null).hasAssignedParts()) {
			list.add(PartFactory.buildNonPlaceablePart("7124","Generic"));
		}
		if (getSlotGroup("DB3", null).hasAssignedParts()) {
			list.add(PartFactory.buildNonPlaceablePart("7124","Generic"));
		}		
		// The list is passed through setExistsForRequired before it is returned.
		return setExistsForRequired((Part[])list.toArray(new Part[list.size()]));
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#initValidaters()
	 */
	public void initValidaters() {
		
		try {
			//A.15 Cannot remove default parts
			SlotGroup slotGroup = null;
			PartSlot partSlot = null;
			slotGroup = getSlotGroup("C07", null);
			// If the group, the EMB slot or its part is missing, no validater is attached and the
			// method simply returns.
			if (slotGroup != null) {
				partSlot = slotGroup.getSlot("EMB");
				if (partSlot != null && partSlot.getAssignedPart() != null) {
					// This is a remove validator, so it is added with addRemoveValidater()
					Validater validater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
					partSlot.getAssignedPart().addRemoveValidater(validater);
				}
			}
			
		} catch (Exception ex) {
			// Failures from the validater factory are rethrown as unchecked exceptions.
			throw new RuntimeException("Internal error in Tower "+getName()+": "+ex.toString());
		}		
		
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#isOKForChangingPartition(java.util.Vector, int, int, com.ibm.as400.itsc.lparvalidater.lparconfig.Partition, java.lang.String)
	 */
	public void isOKForChangingPartition(Vector<ConfigException>exceptions, int slotGroupIndex, int slotNextTo, Partition p, String currentPartOS400Version) throws ConfigException {
		//cannot change the partition of bus 1 on this tower
		if (getSlotGroup(slotNextTo).getBus()==1) {
			// The error is collected into the given vector rather than thrown; the group is picked
			// by slotNextTo, and a bus 1 target (C07, EMB, C06, C05) adds error 50.
			exceptions.add(new ConfigException (50,LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangePartition"),true));
		}
		
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getLVSlotNames(java.lang.String)
	 * returns the slot name itself for the CD/DVD drive bays
	 */
	public String[] getLVSlotNames(String dbSlotName) {
		SlotGroup sg;
		// D17 and D18 share one group, so they are returned alone; any other name yields every
		// slot of its group in order, such as {"C04","C03","C02","C01"} for "C04", or null if no
		// group holds it.
		if (!dbSlotName.equals("D17")&&!dbSlotName.equals("D18")) {
			sg=getSlotGroup(dbSlotName,null);
			if (sg!=null) {
				String ret[]=new String[sg.getNumSlots()];
				for (int i=0; i<sg.getNumSlots(); i++) {
					ret[i]=sg.getSlot(i).getName();
				}
				return ret;
			}
			return null;
		} else return new String[]{dbSlotName};
	}	
	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#isOkForControllingIOA(com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup, com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot, com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard, com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup, com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup)
	 */
	public boolean isOkForControllingIOA(SlotGroup controllingCardGroup, PartSlot controllingCardSlot, PCICard controllingCard, DriveBayGroup disk1, DriveBayGroup disk2) {
		boolean val=true;
		// The inherited check runs first, and the property lookup is reached only when it passes.
		val=super.isOkForControllingIOA(controllingCardGroup, controllingCardSlot, controllingCard, disk1, disk2);
		if (val){
			String controllingCardName=controllingCard.getName();
			// The card is accepted only if the properties list it as able to drive internal disk
			// for this tower's internal name.
			if (!prop.canFeatureDriveInternalDiskForTower(controllingCardName, getNameInternal())) val=false;
		}						
		return val;
	}

}

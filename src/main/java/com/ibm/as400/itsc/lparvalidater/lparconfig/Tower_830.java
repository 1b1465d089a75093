/*
 * Describes the 830 system unit. defaultLayout empties the tower, builds one bus 1 group of four
 * PCI slots, two bus 2 groups of five and three drive bay groups, and places only the 9943 IOP in
 * C01. addBaseDiskIOA and initValidaters do nothing here. The other overrides require a 5101 when
 * the DB1 or DB2 bays hold parts, block partition changes on bus 1, map bay names to logical slot
 * names and restrict which cards may control internal disks.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public class Tower_830 extends Tower implements Serializable{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003";
	private static final long serialVersionUID = 1L;

	/*
	 *  (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#addBaseDiskIOA()
	 */
	public void addBaseDiskIOA() throws ConfigException {
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#defaultLayout()
	 */
	public void defaultLayout() throws ConfigException {
		try {
			
			// Slots are numbered 18 downward: C01 gets 18, C15 gets 5, D41 gets 4 and DB1 gets 0,
			// with no C08, which gives 19 slots numbered 0 to 18.
			int slotNumber = 18;
			
			//set the default description and name
			this.name="830";
			this.description="IBM iSeries 830 System Unit";	
			
			LPARConfigProperties prop = LPARConfigProperties.getProperties();
			
			//remove all slot groups
			removeAllSlotGroups();
			
			//add the pci slot groups
			PCISlotGroup bus1Group = new PCISlotGroup(4);
			bus1Group.setBus(1);
			bus1Group.addSlot(new PCISlot("C01","IOP (Base)", slotNumber));
			bus1Group.addSlot(new PCISlot("C02","ECS", slotNumber - 1));
			bus1Group.addSlot(new PCISlot("C03","SCSI (Base)", slotNumber - 2));
			bus1Group.addSlot(new PCISlot("C04","IOA", slotNumber - 3));
			this.addSlotGroup(bus1Group);
							
			SlotGroup bus2Group1 = new SlotGroup(5);// No firstNum/increment
			bus2Group1.setBus(2);
			bus2Group1.addSlot(new PCISlot("C05","IOP/INS", slotNumber-4));			
			bus2Group1.addSlot(new PCISlot("C06","IOA", slotNumber-5));
			bus2Group1.addSlot(new PCISlot("C07","IOA", slotNumber-6));
			bus2Group1.addSlot(new PCISlot("C09","IOP/IOA", slotNumber-7));
			bus2Group1.addSlot(new PCISlot("C10","IOA", slotNumber-8));						
			this.addSlotGroup(bus2Group1);
			
			SlotGroup bus2Group2 = new SlotGroup(5);// No firstNum/increment
			bus2Group2.setBus(2);
			bus2Group2.addSlot(new PCISlot("C11","IOP/INS", slotNumber-9));			
			bus2Group2.addSlot(new PCISlot("C12","IOA", slotNumber-10));
			bus2Group2.addSlot(new PCISlot("C13","IOA", slotNumber-11));
			bus2Group2.addSlot(new PCISlot("C14","IOP/IOA", slotNumber-12));
			bus2Group2.addSlot(new PCISlot("C15","IOA", slotNumber-13));						
			this.addSlotGroup(bus2Group2);
								
			// This group mixes the 15-drive DB3 bay with the two CD/DVD and tape bays, which is
			// why getLVSlotNames treats D41 and D42 apart.
			DriveBayGroup disk1 = new DriveBayGroup(3);
			disk1.setMaxDrives(15);
			disk1.setDrivesAvailable(disk1.getMaxDrives());
			disk1.addSlot(new DriveBay("DB3","Disk Drives Controlled By First Disk IOA", slotNumber-16));
			disk1.addSlot(new DriveBay("D42","Internal Tape/CD/DVD", slotNumber-15));
			disk1.addSlot(new DriveBay("D41","CD/DVD (Required)", slotNumber-14));
			this.addSlotGroup(disk1);
			
			DriveBayGroup disk2 = new DriveBayGroup(1);
			disk2.setMaxDrives(15);
			disk2.setDrivesAvailable(disk2.getMaxDrives());
			disk2.addSlot(new DriveBay("DB2","Disk Drives Controlled By Third Disk IOA", slotNumber-17));
			this.addSlotGroup(disk2);
				
			DriveBayGroup disk3 = new DriveBayGroup(1);
			disk3.setMaxDrives(15);
			disk3.setDrivesAvailable(disk3.getMaxDrives());
			disk3.addSlot(new DriveBay("DB1","Disk Drives Controlled By Second Disk IOA", slotNumber-18));
			this.addSlotGroup(disk3);
			
			//place default parts into the new tower
			Part part = PartFactory.buildPart("9943","PCIIOP");
			part.setDescription(prop.getDescription("9943"));	
			// The IOP is placed by index: after the groups are cleared, group 0 is the bus 1 group
			// and its slot 0 is C01, so changing the order of addSlotGroup calls would move this
			// part.
			this.getSlotGroup(0).getSlot(0).setAssignedPart(part);
			part.setContainingTower(this);
			
		} catch (Exception ex) {
			// Any failure while building the layout is rethrown as an unchecked exception that
			// names the tower.
			throw new RuntimeException("Internal error in " + getName()+": " +ex.toString());
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getRequiredFeatures(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig)
	 */
	public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException {
		ArrayList list = new ArrayList();
		// The flag on the config keeps the 5101 required on later calls even after DB1 and DB2 are
		// emptied, since this method only ever sets it to true; DB3 plays no part in this test.
		if (getSlotGroup("DB1", null).hasAssignedParts() || getSlotGroup("DB2", null).hasAssignedParts() || config.isAdded_5101()) {
			list.add(PartFactory.buildNonPlaceablePart("5101","Generic"));   
			config.setAdded_5101(true);
		}
		// The result, one entry or none, is passed through setExistsForRequired before it is
		// returned.
		return setExistsForRequired((Part[])list.toArray(new Part[list.size()]));
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getExcludedFeatures()
	 */
	public Part[] getExcludedFeatures() {
		// A new empty array is returned, so no features are excluded for this tower.
		return new Part[0];
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#isOKForChangingPartition(java.util.Vector, int, int, com.ibm.as400.itsc.lparvalidater.lparconfig.Partition, java.lang.String)
	 */
	public void isOKForChangingPartition(Vector<ConfigException>exceptions, int slotGroupIndex, int slotNextTo, Partition p, String currentPartOS400Version) throws ConfigException {
		//cannot change the partition of bus 1 on this tower
		if (getSlotGroup(slotNextTo).getBus()==1) {
			// The error is added to the vector rather than thrown; a bus 1 target group, the one
			// holding C01 to C04, adds error 50.
			exceptions.add(new ConfigException (50,LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangePartition"),true));
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#initValidaters()
	 */
	public void initValidaters() {
	}

	/* (non-Javadoc)
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getLVSlotNames(java.lang.String)
	 * returns the slot name itself for the CD/DVD drive bays
	 */
	public String[] getLVSlotNames(String dbSlotName) {
		SlotGroup sg;
		// Any name other than D41 or D42 returns every slot of its group, so "DB3" yields
		// {"DB3","D42","D41"} and "DB1" yields {"DB1"}, while an unknown name gives null.
		if (!dbSlotName.equals("D41")&&!dbSlotName.equals("D42")) {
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
		// The inherited check must pass before either tower-specific rule is tried.
		val=super.isOkForControllingIOA(controllingCardGroup, controllingCardSlot, controllingCard, disk1, disk2);
		if (val){
			String controllingCardName=controllingCard.getName();
			// The property rule is tested first; the slot rule is reached only for cards the
			// properties allow, and it reads disk1's name field directly.
			if (!prop.canFeatureDriveInternalDiskForTower(controllingCardName, getNameInternal())) val=false;
			// a card in slots C11 to C15 may only drive the listed drive bays
			else if (SLOTS_C11_TO_C15.contains(controllingCardSlot.getName()) && !DRIVE_BAY_LIST.contains(disk1.name)) val=false;
		}
		return val;
	}
}

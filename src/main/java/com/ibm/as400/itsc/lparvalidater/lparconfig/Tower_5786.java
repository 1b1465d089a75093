/*
 * Models the 5786 disk drawer on the Tower_Pearl layout under its own name and description. For
 * two system tower names, addDefaultDisks places a 5741 repeater in slots C04 and C05 and assigns
 * drive bay groups P2_1 and P2_2 to the external IOA's partition. It fills each group with four
 * disks of one type, chaining IOA to repeater to disks.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * Title: Class Tower_5786 Description: This model is a disk drawer that is attached through #5741 repeaters.
 */

public class Tower_5786 extends Tower_Pearl {
	
	// ------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------
	
	/**
	 * Constructor
	 */
	public Tower_5786() {
		// The name and description are set after super() so they replace whatever the Tower_Pearl
		// constructor set.
		super();
		this.name = "5786";
		this.description = "TotalStorage EXP 24 Disk Dwr";
	}

	// ------------------------------------------------------------
	// Methods
	// ------------------------------------------------------------
	/**
	 * For specific system models, adds two repeaters with default disks controlled through the given IOA.
	 */
	protected void addDefaultDisks(PCICard relativeIOA_External) throws ConfigException {
		// For example, a system tower of 8204_E8A gives disk type 4328 and 9409_M50 gives 1267;
		// any other name returns here with nothing added.
		String diskType = "";
		String systemTowerName = getSystemTowerName();
		if ("8204_E8A".equals(systemTowerName)) {
			diskType = "4328";
		} else if ("9409_M50".equals(systemTowerName)) {
			diskType = "1267";
		} else {
			return;
		}

			LPARConfig lpar = this.getContainingConfig();
			Partition parentPartition = relativeIOA_External.getPartition(lpar);

			// add repeater now

			Part feature_p5741_1 = this.addPartToDefaultLayout("5741", "Repeater", this.getSlotGroup("C04", "P2"), "C04",
					parentPartition);
				
			feature_p5741_1.getContainingSlot().getSlotGroup().setSupportingIOA(relativeIOA_External);
			// An external connector on the IOA is claimed here and at each of the three later
			// calls, four in all across the two repeaters.
			relativeIOA_External.assignExternalConnector();
			this.getSlotGroup("P2_1", "P2").setAssignedPartition(lpar.getPartitionNum(parentPartition));
			// Expansion comes before the disk adds, which target positions P2_1(a) to P2_1(c) as
			// well as P2_1.
			this.expandDriveBayGroupSlots((DriveBayGroup) this.getSlotGroup("P2_1", "P2"));
			Disk feature_P2_1 = this.addDiskToDefaultLayout("P2_1", "P2_1", diskType);

			this.addDiskToDefaultLayout("P2_1", "P2_1(a)", diskType);
			this.addDiskToDefaultLayout("P2_1", "P2_1(b)", diskType);
			this.addDiskToDefaultLayout("P2_1", "P2_1(c)", diskType);

			
			// The disks' group takes the repeater as its supporting part, which places the
			// repeater between the IOA and the disks.
			feature_P2_1.getContainingSlot().getSlotGroup().setSupportingIOA((Repeater) feature_p5741_1);
			relativeIOA_External.assignExternalConnector();

			// add repeater now
			Part feature_p5741_2 = this.addPartToDefaultLayout("5741", "Repeater", this.getSlotGroup("C05", "P2"), "C05",
					parentPartition);
			feature_p5741_2.getContainingSlot().getSlotGroup().setSupportingIOA(relativeIOA_External);
			relativeIOA_External.assignExternalConnector();
			this.getSlotGroup("P2_2", "P2").setAssignedPartition(lpar.getPartitionNum(parentPartition));
			this.expandDriveBayGroupSlots((DriveBayGroup) this.getSlotGroup("P2_2", "P2"));
			Disk feature_P2_2 = this.addDiskToDefaultLayout("P2_2", "P2_2", diskType);

			this.addDiskToDefaultLayout("P2_2", "P2_2(a)", diskType);
			this.addDiskToDefaultLayout("P2_2", "P2_2(b)", diskType);
			this.addDiskToDefaultLayout("P2_2", "P2_2(c)", diskType);

		
			feature_P2_2.getContainingSlot().getSlotGroup().setSupportingIOA((Repeater) feature_p5741_2);
			relativeIOA_External.assignExternalConnector();
		
	}

}

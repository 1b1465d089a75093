/*
 * Checks the part-placement rules of a configured system. A PCIIOA built by PartFactory is
 * accepted in a PCI slot and refused in a drive bay, where addPCIIOA throws a ConfigException with
 * a user-readable message and leaves the bay empty. A disk in one bay of a Tower_800 makes the
 * tower report exactly one required feature. Both tests need the shipped property set that
 * EngineTestSystems loads first.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class AddPartValidationTest
{
	@Test
	void partIsAddedWhereItFitsAndRefusedWithItsMessageWhereItDoesNot() throws Exception
	{
		LPARConfig system = EngineTestSystems.newSystem("S1");
		Tower tower = system.getTower(0);
		// Slot groups are looked up by their label, and the indexes found here address the tower's
		// groups in addPCIIOA and getSlotGroup.
		int pciSlot = tower.getSlotGroupIndex("C1", null);
		int driveBay = tower.getSlotGroupIndex("D2", null);

		// A null return means the part was placed; a refusal comes back as a thrown
		// ConfigException instead, as the second call shows.
		assertNull(system.addPCIIOA(0, pciSlot, 0, (PCIIOA)PartFactory.buildPart("5700", "PCIIOA"), 0));
		assertEquals("5700", tower.getSlotGroup(pciSlot).getSlot(0).getAssignedPart().getName());

		ConfigException refused = assertThrows(ConfigException.class,
			() -> system.addPCIIOA(0, driveBay, 0, (PCIIOA)PartFactory.buildPart("5700", "PCIIOA"), 0));
		assertEquals("A 5700 is not valid in slot D2.", refused.getMessage());
		assertNull(tower.getSlotGroup(driveBay).getSlot(0).getAssignedPart());
	}

	@Test
	void diskInTheDb3BayOfAn800RequiresItsDasdExpansionUnit7136() throws Exception
	{
		// loads the shipped property set
		EngineTestSystems.newSystem("S1");
		// The tower is made on its own, outside any system, and getRequiredFeatures is asked with
		// null, so the one required feature follows from what the tower's own bay holds.
		Tower_800 tower = new Tower_800();
		tower.defaultLayout();
		tower.getSlotGroup("DB3", null).getSlot("DB3").setAssignedPart(PartFactory.buildPart("4327", "Disk"));

		Part[] required = tower.getRequiredFeatures(null);
		assertEquals(1, required.length);
		assertEquals("7136", required[0].getName());
	}
}

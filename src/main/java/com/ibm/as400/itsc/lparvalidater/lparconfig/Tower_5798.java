package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

/**
 * 5798 Infiniband expansion tower. The tower has four embedded disk
 * controllers, each supporting one drive bay. A shared tower is split into a
 * top half and a bottom half. The embedded disk controllers cannot be removed.
 */
public class Tower_5798 extends TowerInfinibandExpansionUnit implements Serializable
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2007"; //$NON-NLS-1$

	/**
	 * Changing this value makes towers serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	public static final String TOWER_NAME = "5798"; //$NON-NLS-1$

	/**
	 * Slot and bay names of the top half, which USE_HALF turns into phantom slots. EMB3 and EMB4
	 * are listed with bays P3 and P4, the same pairs addEMBPart wires (EMB3 to P4, EMB4 to P3).
	 * Moving a controller means moving its bay too.
	 */
	protected static final String[] topHalf = { "C11", "C12", "C13", "C14", "C15", "C16", "C17", //$NON-NLS-1$
					"EMB3", "EMB4", "C18", "C19", "C20", "P3", "P3(a)", "P3(b)", "P3(c)", //$NON-NLS-1$ 
					"P4", "P4(a)", "P4(b)", "P4(c)" }; //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-1$ 

	/**
	 * Slot and bay names of the bottom half, which OWNED_SHARE_HALF turns into phantom slots. EMB1
	 * drives P6 and EMB2 drives P5, so these stay together here.
	 */
	protected static final String[] bottomHalf = { "C01", "C02", "C03", "C04", "C05", "C06", "C07", //$NON-NLS-1$
					"EMB1", "EMB2", "C08", "C09", "C10", "P5", "P5(a)", "P5(b)", "P5(c)", //$NON-NLS-1$
					"P6", "P6(a)", "P6(b)", "P6(c)" }; //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-1$

	/** Constructor for Infiniband Tower */

	public Tower_5798()
	{
		name = TOWER_NAME; //$NON-NLS-1$

	}

	/**
	 * No validaters are created for this tower.
	 */
	@Override
	public void initValidaters()
	{
	}

	/**
	 * No base disk IOA is added for this tower.
	 */
	@Override
	public void addBaseDiskIOA() throws ConfigException
	{
		return;

	}

	/**
	 * Return List of features which must exists on lpar/config in order for this
	 * feature to exists.
	 * 
	 * @param config
	 *        the containing config
	 * @return Part[]
	 *         requiredFeatures, empty array if none
	 */
	@Override
	public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException
	{
		// The result is empty unless the tower is shared and has a sharing system ID above 0. An
		// ID of 0 or less adds nothing.
		Vector<Part> required = new Vector<Part>();
		// if the tower is shared with another system then the sharing
		// feature is required

		if (isShared() && getSharingSystemID() > 0)
		{
			// The sharing feature is represented as a non-placeable "Generic" part named by
			// SHARED_FEATURE.
			Part sharedSystemUnitFeature = PartFactory.buildNonPlaceablePart(getSharingFeature(),
							"Generic"); //$NON-NLS-1$
			required.add(sharedSystemUnitFeature);
		}
		Part[] requiredParts = new Part[required.size()];
		// toArray fills the presized array, so when nothing is required the result is zero-length
		// rather than null.
		requiredParts = required.toArray(requiredParts);
		return setExistsForRequired(requiredParts);

	}

	/**
	 * Return List of features which cannot exist on lpar/config in order for
	 * this feature to exists.
	 * 
	 * @return Part[]
	 *         excludedFeatures, empty array if none
	 */
	@Override
	public Part[] getExcludedFeatures()
	{

		// default
		return new Part[0];
	}

	/**
	 * Handles specification of shared options for Infiniband towers.
	 * 
	 * @param parmMap
	 * @throws ConfigException
	 */
	@Override
	public void customExpansionTower(HashMap<String, String> parmMap) throws ConfigException
	{

		// call superclass to handle standard tower stuff
		super.customExpansionTower(parmMap);

		//
		// handle Shared stuff
		//

		String option = parmMap.get("SHARED"); //$NON-NLS-1$
		// A missing SHARED entry, or any value other than the two below, leaves the tower
		// unshared.
		if (option != null)
		{
			// The owning system keeps the top half, and the bottom half becomes phantom.
			if (option.equals("OWNED_SHARE_HALF")) //$NON-NLS-1$
			{
				setShared(true);
				setOwned(true);
				setSharingFeature(parmMap.get("SHARED_FEATURE")); //$NON-NLS-1$
				makePhantomSlots(bottomHalf);
			}
			else if (option.equals("USE_HALF")) //$NON-NLS-1$
			{
				setShared(true);
				setOwned(false);
				setSharingFeature(parmMap.get("SHARED_FEATURE")); //$NON-NLS-1$
				// Integer.parseInt throws NumberFormatException, not ConfigException, when
				// SHARED_SYSTEM_ID is absent or not a number. This ID decides whether
				// getRequiredFeatures demands the sharing feature.
				setSharingSystemID(Integer.parseInt(parmMap.get("SHARED_SYSTEM_ID"))); //$NON-NLS-1$
				setSharingTowerDesc(parmMap.get("SHARED_TOWER_DESC")); //$NON-NLS-1$
				// The using system gets the bottom half, and the top half becomes phantom.
				makePhantomSlots(topHalf);
			}
		}
	}

	@Override
	public void addEMBPart() throws ConfigException
	{
		// This is read outside the try, so an exception here reaches the caller unwrapped.
		String useDrivesOn = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME"); //$NON-NLS-1$
		try
		{
			// Null when the tower is not yet in a config.
			String configName = getContainingConfig() != null ? getContainingConfig().getName() : null;

			// Only EMB1 is built with type "AIXIOA". All four results are cast to PCICard, so a
			// factory result of another class ends as the RuntimeException below.
			PCICard emb1 = (PCICard) PartFactory.buildEmbeddedPart("P1Z1", //$NON-NLS-1$
							"EMB1", //$NON-NLS-1$
							configName, "AIXIOA"); //$NON-NLS-1$

			// One validater instance is shared by all four controllers and blocks their removal.
			Validater v1 = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(
							ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);

			emb1.addRemoveValidater(v1);
			// Needs defaultLayout to have created the EMB1 group first. The pairs are EMB1-P6,
			// EMB2-P5, EMB3-P4 and EMB4-P3.
			getSlotGroup("EMB1", "P1").getSlot("EMB1").setAssignedPart(emb1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			emb1.setContainingTower(this);
			setIOADriveValue(useDrivesOn, emb1);
			
			((DriveBayGroup) getSlotGroup("P6", "P6")).setSupportingIOA(emb1); //$NON-NLS-1$ //$NON-NLS-2$

			emb1.assignInternalConnector();

			PCICard emb2 = (PCICard) PartFactory.buildEmbeddedPart("P1Z2", //$NON-NLS-1$
							"EMB2", //$NON-NLS-1$
							configName, "PCICard"); //$NON-NLS-1$

			emb2.addRemoveValidater(v1);

			getSlotGroup("EMB2", "P1").getSlot("EMB2").setAssignedPart(emb2); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			emb2.setContainingTower(this);
			setIOADriveValue(useDrivesOn, emb2);

			((DriveBayGroup) getSlotGroup("P5", "P5")).setSupportingIOA(emb2); //$NON-NLS-1$ //$NON-NLS-2$
			emb2.assignInternalConnector();

			PCICard emb3 = (PCICard) PartFactory.buildEmbeddedPart("P2Z1", //$NON-NLS-1$
							"EMB3", //$NON-NLS-1$
							configName, "PCICard"); //$NON-NLS-1$

			emb3.addRemoveValidater(v1);

			getSlotGroup("EMB3", "P2").getSlot("EMB3").setAssignedPart(emb3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			emb3.setContainingTower(this);
			setIOADriveValue(useDrivesOn, emb3);

			((DriveBayGroup) getSlotGroup("P4", "P4")).setSupportingIOA(emb3); //$NON-NLS-1$ //$NON-NLS-2$
			emb3.assignInternalConnector();

			PCICard emb4 = (PCICard) PartFactory.buildEmbeddedPart("P2Z2", //$NON-NLS-1$
							"EMB4", //$NON-NLS-1$
							configName, "PCICard"); //$NON-NLS-1$

			emb4.addRemoveValidater(v1);

			getSlotGroup("EMB4", "P2").getSlot("EMB4").setAssignedPart(emb4); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			emb4.setContainingTower(this);
			setIOADriveValue(useDrivesOn, emb4);

			((DriveBayGroup) getSlotGroup("P3", "P3")).setSupportingIOA(emb4); //$NON-NLS-1$ //$NON-NLS-2$
			emb4.assignInternalConnector();

		}
		catch (Exception ex)
		{
			// Every failure, ConfigException included, reaches callers as a RuntimeException
			// carrying only the message text.
			throw new RuntimeException("Internal error in Tower " + getName() + ": " + ex.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}

	}

	@Override
	public boolean isSystemUnit()
	{
		return false;
	}

	@Override
	public void defaultLayout() throws ConfigException
	{
		try
		{

			description = "IBM pSeries 5798 Expansion Tower"; //$NON-NLS-1$

			// Clears any earlier layout, so running this again does not duplicate slots.
			removeAllSlotGroups();

			// Counts down once per slot: C01 gets 27 and the last bay, P6, gets 0 (24 card and
			// controller slots plus 4 bays makes 28 numbers).
			int slotNum = 27;

			SlotGroup towerBus1 = new SlotGroup(4);
			towerBus1.setBus(1);
			towerBus1.addSlot(new PCISlot("C01", "IOA", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			towerBus1.addSlot(new PCISlot("C02", "IOA", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			towerBus1.addSlot(new PCISlot("C03", "IOA", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			towerBus1.addSlot(new PCISlot("C04", "IOA", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			towerBus1.setSoftBoundary(true);
			addSlotGroup(towerBus1);

			SlotGroup towerBus2 = new SlotGroup(3);
			towerBus2.setBus(2);
			towerBus2.addSlot(new PCISlot("C05", "IOA", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			towerBus2.addSlot(new PCISlot("C06", "IOA", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			towerBus2.addSlot(new PCISlot("C07", "IOA", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			addSlotGroup(towerBus2);

			// Each embedded controller shares a bus with a card group: EMB1 bus 2, EMB2 bus 3,
			// EMB3 bus 5, EMB4 bus 6. The names must match the lookups in addEMBPart.
			AIXSlotGroup aixEmbeddedUnit1Bus2 = new AIXSlotGroup(1);
			aixEmbeddedUnit1Bus2.setBus(2);
			aixEmbeddedUnit1Bus2.addSlot(new PCISlot("EMB1", "Disk 4-Pack Controller", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			aixEmbeddedUnit1Bus2.setName("EMB1"); //$NON-NLS-1$
			addSlotGroup(aixEmbeddedUnit1Bus2);

			AIXSlotGroup aixEmbeddedUnit2 = new AIXSlotGroup(3);
			aixEmbeddedUnit2.setBus(3);
			aixEmbeddedUnit2.addSlot(new PCISlot("EMB2", "Disk 4-Pack Controller", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			aixEmbeddedUnit2.setName("EMB2"); //$NON-NLS-1$
			addSlotGroup(aixEmbeddedUnit2);

			SlotGroup towerBus3 = new SlotGroup(3);
			towerBus3.setBus(3);
			towerBus3.addSlot(new PCISlot("C08", "IOA", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			towerBus3.addSlot(new PCISlot("C09", "IOA", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			towerBus3.addSlot(new PCISlot("C10", "IOA", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			towerBus3.setSoftBoundary(true);
			addSlotGroup(towerBus3);

			SlotGroup towerBus4 = new SlotGroup(4);
			towerBus4.setBus(4);
			towerBus4.addSlot(new PCISlot("C11", "IOA", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			towerBus4.addSlot(new PCISlot("C12", "IOA", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			towerBus4.addSlot(new PCISlot("C13", "IOA", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			towerBus4.addSlot(new PCISlot("C14", "IOA", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			addSlotGroup(towerBus4);

			SlotGroup towerBus5 = new SlotGroup(3);
			towerBus5.setBus(5);
			towerBus5.addSlot(new PCISlot("C15", "IOA", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			towerBus5.addSlot(new PCISlot("C16", "IOA", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			towerBus5.addSlot(new PCISlot("C17", "IOA", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			towerBus5.setSoftBoundary(true);
			addSlotGroup(towerBus5);

			AIXSlotGroup aixEmbeddedUnit3 = new AIXSlotGroup(3);
			aixEmbeddedUnit3.setBus(5);
			aixEmbeddedUnit3.addSlot(new PCISlot("EMB3", "Disk 4-Pack Controller", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			aixEmbeddedUnit3.setName("EMB3"); //$NON-NLS-1$
			addSlotGroup(aixEmbeddedUnit3);

			AIXSlotGroup aixEmbeddedUnit4 = new AIXSlotGroup(3);
			aixEmbeddedUnit4.setBus(6);
			aixEmbeddedUnit4.addSlot(new PCISlot("EMB4", "Disk 4-Pack Controller", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			aixEmbeddedUnit4.setName("EMB4"); //$NON-NLS-1$
			addSlotGroup(aixEmbeddedUnit4);

			SlotGroup towerBus6 = new SlotGroup(3);
			towerBus6.setBus(6);
			towerBus6.addSlot(new PCISlot("C18", "IOA", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			towerBus6.addSlot(new PCISlot("C19", "IOA", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			towerBus6.addSlot(new PCISlot("C20", "IOA", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			towerBus6.setSoftBoundary(true);
			addSlotGroup(towerBus6);

			// this group is not added to the tower
			DriveBayGroup dbgBus7 = new DriveBayGroup(1);
			dbgBus7.setBus(7);

			DriveBayGroup dbgP3 = new DriveBayGroup(1);
			dbgP3.setBus(7);
			// Each bay holds four drives, all free in a new layout, one bay per 4-pack controller.
			dbgP3.setMaxDrives(4);
			dbgP3.setDrivesAvailable(dbgP3.getMaxDrives());
			dbgP3.addSlot(new DriveBay("P3", "A8,A9,Aa,Ab (left)", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			dbgP3.setName("P3"); //$NON-NLS-1$
			addSlotGroup(dbgP3);

			DriveBayGroup dbgP4 = new DriveBayGroup(1);
			dbgP4.setBus(8);
			dbgP4.setMaxDrives(4);
			dbgP4.setDrivesAvailable(dbgP4.getMaxDrives());
			dbgP4.addSlot(new DriveBay("P4", "A8,A9,Aa,Ab (left-center)", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			dbgP4.setName("P4"); //$NON-NLS-1$
			addSlotGroup(dbgP4);

			DriveBayGroup dbgP5 = new DriveBayGroup(1);
			dbgP5.setBus(9);
			dbgP5.setMaxDrives(4);
			dbgP5.setDrivesAvailable(dbgP5.getMaxDrives());
			dbgP5.addSlot(new DriveBay("P5", "A8,A9,Aa,Ab (right-center)", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			dbgP5.setName("P5"); //$NON-NLS-1$
			addSlotGroup(dbgP5);

			DriveBayGroup dbgP6 = new DriveBayGroup(1);
			dbgP6.setBus(10);
			dbgP6.setMaxDrives(4);
			dbgP6.setDrivesAvailable(dbgP6.getMaxDrives());
			dbgP6.addSlot(new DriveBay("P6", "A8,A9,Aa,Ab (right)", slotNum--)); //$NON-NLS-1$ //$NON-NLS-2$
			dbgP6.setName("P6"); //$NON-NLS-1$
			addSlotGroup(dbgP6);

		}
		catch (Exception ex)
		{
			throw new RuntimeException("Internal error in Tower " + getName() + ": " + ex.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}

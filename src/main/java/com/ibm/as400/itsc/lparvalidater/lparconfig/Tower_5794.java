/*
 * Models the 5794 expansion tower as twenty-four numbered slots in bus groups plus two four-drive
 * bays, and fills and wires its embedded disk controllers. defaultLayout creates the groups that
 * the other methods look up by name, so it has to run before addBaseDiskIOA or addEMBPart. Those
 * methods place one embedded card in EMB2 to drive bay group P5 and another in EMB4 to drive P3.
 * customExpansionTower splits the tower between two systems by making one half's slots phantom,
 * and getRequiredFeatures reads that sharing state and the C01 slot to decide which extra features
 * the configuration must order.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public class Tower_5794 extends TowerRIOExpansionUnit implements Serializable {
    public static final String COPYRIGHT        = "(C)Copyright IBM Corp. 2004";

    private static final long serialVersionUID = 1L;

    /**
     * Slots of buses 4 to 6 plus drive bay P3 and its sub-bays; a system that only uses half of a
     * shared tower gets these made phantom.
     */
    protected static final String[] topHalf = {"C11", "C12", "C13", "C14", "C15", "C16", "C17", "EMB4", "C18",
                                               "C19", "C20", "P3", "P3(a)", "P3(b)", "P3(c)"};

    /**
     * Slots of buses 1 to 3 plus drive bay P5 and its sub-bays; the owner of a shared tower gets
     * these made phantom and keeps the top half.
     */
    protected static final String[] bottomHalf = {"C01", "C02", "C03", "C04", "C05", "C06", "C07", "EMB2",
                                                  "C08", "C09", "C10", "P5", "P5(a)", "P5(b)", "P5(c)"};

    public Tower_5794() {
        super();
        this.name = "5794";
    }


    /**
     * This method will add a PCICard to the EMB2 and EMB4 slots of the
     * Expansion Tower and attach them to the P5 and P3 drive bays.
     */
    public void addBaseDiskIOA() throws ConfigException {
        // This value is read before the try block, so a failure here reaches the caller unwrapped,
        // unlike the steps below.
        String towerName = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
        try {
            // Get the name of the configuration the tower is created in.
            String configName = null;
            if (this.getContainingConfig() != null) {
                configName = this.getContainingConfig().getName();
            }

            // Builds the embedded card for EMB2; configName stays null when the tower is not yet
            // in a configuration.
            PCICard ioa1 = (PCICard)PartFactory.buildEmbeddedPart("P1Z2", "EMB2", configName, "PCICard");

            // This lookup and the later ones for P5, EMB4 and P3 expect the groups built by
            // defaultLayout.
            SlotGroup slotGroup = getSlotGroup("EMB2", "P1");
            slotGroup.getSlot("EMB2").setAssignedPart(ioa1);
            ioa1.setContainingTower(this);

            // Sets the card's drive value from the system tower name read above.
            setIOADriveValue(towerName, ioa1);

            // Attach the P5 drive bays to the embedded IOA
            DriveBayGroup dbg = ((DriveBayGroup)(this.getSlotGroup("P5", "P5")));
            // The EMB2 card sits on bus 3 in the bottom half and controls the P5 bays, which are
            // in the same half. assignInternalConnector then takes one of the card's connectors
            // for that link.
            dbg.setSupportingIOA(ioa1);
            ioa1.assignInternalConnector();

            // The second card goes through the same steps: EMB4 on bus 6 in the top half is linked
            // to the P3 bays.
            PCICard ioa2 = (PCICard)PartFactory.buildEmbeddedPart("P2Z2", "EMB4", configName, "PCICard");

            slotGroup = getSlotGroup("EMB4", "P2");
            slotGroup.getSlot("EMB4").setAssignedPart(ioa2);
            ioa2.setContainingTower(this);

            setIOADriveValue(towerName, ioa2);

            // Attach the P3 drive bays to the embedded IOA
            dbg = ((DriveBayGroup)(this.getSlotGroup("P3", "P3")));
            dbg.setSupportingIOA(ioa2);
            ioa2.assignInternalConnector();
        } catch (Exception e) {
            // Every exception from the try body, ConfigException included, is turned into an
            // unchecked RuntimeException that carries the tower name and the original exception
            // text.
            throw new RuntimeException("Internal error in Tower " + this.getName() + ": " + e.toString());
        }

    }


    public void initValidaters() {

    }


    /** Builds the default slot layout of this tower. */
    public void defaultLayout() throws ConfigException {
        try {
            this.description = "IBM pSeries 5794 Expansion Tower";
            // Existing groups are cleared first, so a repeated call starts from an empty set of
            // groups.
            removeAllSlotGroups();

            // Physical slot numbers count down from 23 in creation order: C01–C04 get 23–20,
            // C05–C07 get 19–17, EMB2 gets 16, C08–C10 get 15–13, C11–C14 get 12–9, C15–C17 get
            // 8–6, EMB4 gets 5, C18–C20 get 4–2, P3 gets 1 and P5 gets 0. Reordering or adding an
            // addSlot call shifts every later number.
            int slotNum = 23;

            // The four slots on bus 1 of this Tower
            SlotGroup pci = new SlotGroup(4);
            pci.setBus(1);
            pci.addSlot(new PCISlot("C01", "IOA", slotNum--));
            pci.addSlot(new PCISlot("C02", "IOA", slotNum--));
            pci.addSlot(new PCISlot("C03", "IOA", slotNum--));
            pci.addSlot(new PCISlot("C04", "IOA", slotNum--));
            addSlotGroup(pci);

            // The three slots on bus 2 of this Tower
            SlotGroup pci2 = new SlotGroup(3);
            pci2.setBus(2);
            pci2.addSlot(new PCISlot("C05", "IOA", slotNum--));
            pci2.addSlot(new PCISlot("C06", "IOA", slotNum--));
            pci2.addSlot(new PCISlot("C07", "IOA", slotNum--));
            addSlotGroup(pci2);

            // EMB2 sits alone in an AIXSlotGroup on bus 3, a bus it shares with C08–C10 in the
            // next group.
            AIXSlotGroup pci3 = new AIXSlotGroup(1);
            pci3.setBus(3);
            pci3.addSlot(new PCISlot("EMB2", "Disk 4-Pack Controller", slotNum--));
            pci2.setSoftBoundary(true);
            addSlotGroup(pci3);

            SlotGroup pci4 = new SlotGroup(3);
            pci4.setBus(3);
            pci4.addSlot(new PCISlot("C08", "IOA", slotNum--));
            pci4.addSlot(new PCISlot("C09", "IOA", slotNum--));
            pci4.addSlot(new PCISlot("C10", "IOA", slotNum--));
            pci4.setSoftBoundary(true);
            addSlotGroup(pci4);

            // The four slots on bus 4 of this Tower
            SlotGroup pci5 = new SlotGroup(4);
            pci5.setBus(4);
            pci5.addSlot(new PCISlot("C11", "IOA", slotNum--));
            pci5.addSlot(new PCISlot("C12", "IOA", slotNum--));
            pci5.addSlot(new PCISlot("C13", "IOA", slotNum--));
            pci5.addSlot(new PCISlot("C14", "IOA", slotNum--));
            addSlotGroup(pci5);

            // The three slots on bus 5 of this Tower
            SlotGroup pci6 = new SlotGroup(3);
            pci6.setBus(5);
            pci6.addSlot(new PCISlot("C15", "IOA", slotNum--));
            pci6.addSlot(new PCISlot("C16", "IOA", slotNum--));
            pci6.addSlot(new PCISlot("C17", "IOA", slotNum--));
            addSlotGroup(pci6);

            AIXSlotGroup pci7 = new AIXSlotGroup(1);
            pci7.setBus(6);
            // Likewise, EMB4 sits alone on bus 6, a bus it shares with C18–C20.
            pci7.addSlot(new PCISlot("EMB4", "Disk 4-Pack Controller", slotNum--));
            addSlotGroup(pci7);

            SlotGroup pci8 = new SlotGroup(3);
            pci8.setBus(6);
            pci8.addSlot(new PCISlot("C18", "IOA", slotNum--));
            pci8.addSlot(new PCISlot("C19", "IOA", slotNum--));
            pci8.addSlot(new PCISlot("C20", "IOA", slotNum--));
            pci8.setSoftBoundary(true);
            addSlotGroup(pci8);

            DriveBayGroup dbay = new DriveBayGroup(1);
            dbay.setBus(7);
            DriveBayGroup dbay2 = new DriveBayGroup(1);
            dbay2.setBus(7);
            // Each bay group holds one DriveBay slot standing for four drives, and all four start
            // available.
            dbay2.setMaxDrives(4);
            dbay2.setDrivesAvailable(dbay2.getMaxDrives());
            dbay2.addSlot(new DriveBay("P3", "A8,A9,Aa,Ab (left)", slotNum--));
            // getSlotGroup("P3", "P3") in the wiring methods and the topHalf list both refer to
            // this group name.
            dbay2.setName("P3");
            addSlotGroup(dbay2);

            DriveBayGroup dbay3 = new DriveBayGroup(1);
            dbay3.setBus(8);
            dbay3.setMaxDrives(4);
            dbay3.setDrivesAvailable(dbay3.getMaxDrives());
            dbay3.addSlot(new DriveBay("P5", "A8,A9,Aa,Ab (right-center)", slotNum--));
            dbay3.setName("P5");
            addSlotGroup(dbay3);

        }
        catch (Exception e) {
            throw new RuntimeException("Internal error in Tower " + this.getName() + ": " + e.toString());
        }

    }


    /**
     * Applies the sharing settings; the half not used by this system is made phantom.
     * @param map the custom settings of the expansion tower
     */
    public void customExpansionTower(HashMap<String, String> map) throws ConfigException {

        // Base settings are applied first; only then does the SHARED value pick a half.
        super.customExpansionTower(map);

        // A missing SHARED key, or any value other than the two below, changes nothing further
        // here.
        String shared = map.get("SHARED");
        if (shared != null) {
            if (shared.equals("OWNED_SHARE_HALF")) {
                this.setShared(true);
                this.setOwned(true);
                this.setSharingFeature(map.get("SHARED_FEATURE"));
                // The owner keeps the top half, so the bottom-half slots become phantom.
                makePhantomSlots(bottomHalf);
            }
            else if (shared.equals("USE_HALF")) {
                this.setShared(true);
                this.setOwned(false);
                this.setSharingFeature(map.get("SHARED_FEATURE"));
                // Integer.parseInt throws NumberFormatException if SHARED_SYSTEM_ID is missing or
                // not a number.
                this.setSharingSystemID(Integer.parseInt(map.get("SHARED_SYSTEM_ID")));
                this.setSharingTowerDesc(map.get("SHARED_TOWER_DESC"));
                // The using system gets the bottom half, so the top-half slots become phantom.
                makePhantomSlots(topHalf);
            }
        }

    }


    /**
     * Collects the feature parts this tower makes the configuration order, then passes them
     * through setExistsForRequired. With no sharing, no tower match and zero counts, the array is
     * empty.
     */
    public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException {
        Vector<Part> v = new Vector<Part>();

        // If you are shared and you are using an owning part
        if (isShared() && (getSharingSystemID() > 0)) {

            // Get the correct SPCN feature that allows sharing.
            Part requiredShareFeature = PartFactory.buildNonPlaceablePart(getSharingFeature(), "Generic");
            // Added only for a shared tower with a positive sharing system ID, as
            // customExpansionTower sets in USE_HALF mode.
            v.add(requiredShareFeature);
        }

        // If you are the owning half and this option is present on your Tower
        if (this.isOwned() && (this.getSlotByName("C01", null).isPhantom() == false)) {
            // C01 is phantom when this system has shared its bottom half away. So 7924 is required
            // only when this system owns C01 and the system tower is 9118_575 or 9125_F2A.
            String towerName = config.getSystemTowerName();
            if (towerName.equals("9118_575") || towerName.equals("9125_F2A")) {
                Part requiredFeature = PartFactory.buildNonPlaceablePart("7924", "Generic");
                v.add(requiredFeature);
            }
        }

        // Adds one 5922 part per unit of the count: a count of 2 adds two 5922 parts, and zero or
        // a negative count adds none.
        int numRequiredSquibSpecifies = determineNumberOfUnpairedSquibSpecifiesNeeded(config);
        if (numRequiredSquibSpecifies > 0) {
            for (int iter = 0; iter < numRequiredSquibSpecifies; iter++) {
                Part requiredFeature = PartFactory.buildNonPlaceablePart("5922", "Generic");
                v.add(requiredFeature);
            }
        }

        // Follows the same rule for 5923 parts, using the second count.
        int numRequiredSquibESpecifies = determineNumberOfUnpairedSquibESpecifiesNeeded(config);
        if (numRequiredSquibESpecifies > 0) {
            for (int iter = 0; iter < numRequiredSquibESpecifies; iter++) {
                Part requiredFeature = PartFactory.buildNonPlaceablePart("5923", "Generic");
                v.add(requiredFeature);
            }
        }

        return setExistsForRequired(v.toArray(new Part[v.size()]));
    }


    public Part [] getExcludedFeatures() {
        // This tower does not have any excluded features
        Part [] excludedFeatures = new Part [] {};

        // Returns a new empty array on each call.
        return excludedFeatures;
    }


    /**
     * Reports false, so this tower is not treated as a system unit.
     */
    public boolean isSystemUnit() {
        return false;
    }

    /**
     * This method will add an AIXIOA to the EMB2 and EMB4 slots of the
     * Expansion Tower.
     */
    public void addEMBPart() throws ConfigException {
        // Follows the same sequence as addBaseDiskIOA, but the cards are built as AIXIOA parts and
        // carry a remove validater.
        String towerName = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
        try {
            // Get the name of the configuration the tower is created in.
            String configName = null;
            if (this.getContainingConfig() != null) {
                configName = this.getContainingConfig().getName();
            }

            // Setup validaters
            Validater removeDefaultValidater = null;
            // One validater instance, looked up by the name
            // REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART, is attached to both embedded cards as their
            // remove check.
            removeDefaultValidater = ApplicationContext.getInstance().getValidaterFactory()
            .getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);

            PCICard ioa1 = (PCICard)PartFactory.buildEmbeddedPart("P1Z2", "EMB2", configName, "AIXIOA");

            // Setup validaters
            ioa1.addRemoveValidater(removeDefaultValidater);

            SlotGroup slotGroup = getSlotGroup("EMB2", "P1");
            slotGroup.getSlot("EMB2").setAssignedPart(ioa1);
            ioa1.setContainingTower(this);

            setIOADriveValue(towerName, ioa1);

            // Attach the P5 drive bays to the embedded IOA
            DriveBayGroup dbg = ((DriveBayGroup)(this.getSlotGroup("P5", "P5")));
            dbg.setSupportingIOA(ioa1);
            ioa1.assignInternalConnector();

            // The EMB4 card is wired to P3 in the same way as the EMB2 card is wired to P5.
            PCICard ioa2 = (PCICard)PartFactory.buildEmbeddedPart("P2Z2", "EMB4", configName, "AIXIOA");

            // Setup validaters
            ioa2.addRemoveValidater(removeDefaultValidater);

            slotGroup = getSlotGroup("EMB4", "P2");
            slotGroup.getSlot("EMB4").setAssignedPart(ioa2);
            ioa2.setContainingTower(this);

            setIOADriveValue(towerName, ioa2);

            // Attach the P3 drive bays to the embedded IOA
            dbg = ((DriveBayGroup)(this.getSlotGroup("P3", "P3")));
            dbg.setSupportingIOA(ioa2);
            ioa2.assignInternalConnector();
        } catch (Exception e) {
            // As in the other methods, any failure inside the try becomes a RuntimeException
            // carrying the tower name.
            throw new RuntimeException("Internal error in Tower " + this.getName() + ": " + e.toString());
        }

    }


}

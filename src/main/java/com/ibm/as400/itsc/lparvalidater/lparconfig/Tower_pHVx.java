/*
 * Models the P2 disk backplane of a tower and the drive bays behind it. The constructor fills
 * three shared lists of backplane feature codes, and setBackplaneFeatureCode uses the list a code
 * falls in to set the size of drive bay groups P2_1 and P2_2, which of their bays are shown or
 * small-form-factor, and the slimline D2 bay. Moving into or out of the eight-drive set is refused
 * while a P2 bay still holds a part. isOkForControllingIOA applies placement rules for a card that
 * would drive a bay group. The split and merge methods move the D2 bay into its own group while a
 * 1103 part sits in D1, and move it back afterwards.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class Tower_pHVx extends Tower_HVx {
    public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2008";

    /**
     * These static lists are shared by every tower of every subclass, and the first constructor
     * call fills them.
     */
    public static List<String> threeDASDBackplaneFeatures = new Vector<>();
    public static List<String> sixDASDBackplaneFeatures = new Vector<>();
    public static List<String> eightDASDBackplaneFeatures = new Vector<>();

    public Tower_pHVx() {
        // The isEmpty guards make the lists fill only once; without them each new tower would
        // append the same codes again and create duplicates.
        if (threeDASDBackplaneFeatures.isEmpty()) {
            threeDASDBackplaneFeatures.add("5263");
            threeDASDBackplaneFeatures.add("EL0D");
        }

        if (sixDASDBackplaneFeatures.isEmpty()) {
            sixDASDBackplaneFeatures.add("8308");
            sixDASDBackplaneFeatures.add("8310");
            sixDASDBackplaneFeatures.add("8341");
            sixDASDBackplaneFeatures.add("8345");
            sixDASDBackplaneFeatures.add("5618");
            sixDASDBackplaneFeatures.add("5267");
            sixDASDBackplaneFeatures.add("5268");
            sixDASDBackplaneFeatures.add("EL07");
            sixDASDBackplaneFeatures.add("EL0C");
        }

        if (eightDASDBackplaneFeatures.isEmpty()) {
            eightDASDBackplaneFeatures.add("8340");
            eightDASDBackplaneFeatures.add("8346");
            eightDASDBackplaneFeatures.add("5630");
            eightDASDBackplaneFeatures.add("EJ01");
        }
    }

    /**
     * Sets the backplane from the first feature code in the list.
     */
    public void setBackplaneFeatureCode(List<String> featureCodes) throws ConfigException {
        // Only the first entry is used. An empty list makes get(0) throw
        // IndexOutOfBoundsException, and a null first entry leaves the backplane unchanged.
        if (featureCodes.get(0) != null)
            setBackplaneFeatureCode(featureCodes.get(0));
    }

    public void setBackplaneFeatureCode(String featureCode) throws ConfigException {
        if (featureCode == null)
            return;

        Backplane bp = getBackplane("P2");
        // D2 is reset to non-slimline on every call, so that only the branches below can turn
        // slimline back on. For example, switching from 8308 to 8341 leaves D2 non-slimline.
        DriveBay D2 = (DriveBay)getSlotByName("D2", null);
        D2.setSlimline(false);
        if (featureCode.equals("")) {  // if empty, select first option
            // An empty code selects the first entry of the selectable backplane list.
            featureCode = getSelectableBackplanes().get(0);
        }

        boolean backplaneChanged = false;
        // The last two conditions hold together only when exactly one of the old and new codes is
        // an eight-drive code. For example, 8308 to 8340 is checked, while 8340 to 8346 or 8308 to
        // 8310 is not. A backplane with no code yet is never checked.
        if (bp.getFeatureCode() != null
                && (eightDASDBackplaneFeatures.contains(bp.getFeatureCode()) || eightDASDBackplaneFeatures
                        .contains(featureCode))
                && (!eightDASDBackplaneFeatures.contains(bp.getFeatureCode()) || !eightDASDBackplaneFeatures
                        .contains(featureCode))) {

            // Refuse the change while any bay on the backplane still holds a part.
            if (!bp.getFeatureCode().equals(featureCode)) {
                // The flag is set before the parts check, so it only matters if the check passes.
                // Later it resets each group's available drive count to its new maximum.
                backplaneChanged = true;
                // The (c) bays are null-checked here because they may not exist yet. The
                // eight-drive branch creates them with expandDriveBayGroupSlots.
                if (getSlotByName("P2_1", null).getAssignedPart() != null
                        || getSlotByName("P2_1(a)", null).getAssignedPart() != null
                        || getSlotByName("P2_1(b)", null).getAssignedPart() != null
                        || (getSlotByName("P2_1(c)", null) != null && getSlotByName("P2_1(c)", null).getAssignedPart() != null)
                        || getSlotByName("P2_2", null).getAssignedPart() != null
                        || getSlotByName("P2_2(a)", null).getAssignedPart() != null
                        || getSlotByName("P2_2(b)", null).getAssignedPart() != null
                        || (getSlotByName("P2_2(c)", null) != null && getSlotByName("P2_2(c)", null).getAssignedPart() != null)) {

                    throw new ConfigException("Not all parts have been removed from the backplane that is being changed.");
                }

            }
        }
        // The code is stored even when it is in none of the lists; in that case neither branch
        // below runs, and the bay layout stays as it was.
        bp.setFeatureCode(featureCode);

        // Six-drive layout: three bays per group, so P2_1 and P2_2 give 3 + 3 = 6. Available
        // counts are reset only when crossing the eight-drive boundary, so switching between two
        // six-drive codes keeps the current counts.
        if (sixDASDBackplaneFeatures.contains(featureCode)) {
            Iterator iter = getDriveBayGroups().iterator();
            while (iter.hasNext()) {
                DriveBayGroup dbg = (DriveBayGroup)iter.next();
                if (dbg.getName().equals("P2_1")) {
                    dbg.setMaxDrives(3);
                    if (backplaneChanged) {
                        dbg.setDrivesAvailable(dbg.getMaxDrives());
                    }
                }

                if (dbg.getName().equals("P2_2")) {
                    dbg.setMaxDrives(3);
                    if (backplaneChanged) {
                        dbg.setDrivesAvailable(dbg.getMaxDrives());
                    }
                }
            }

            getSlotByName("P2_1", null).setHidden(false);
            getSlotByName("P2_1(a)", null).setHidden(false);
            getSlotByName("P2_1(b)", null).setHidden(false);
            // The fourth (c) bay, where it exists, is hidden in this layout, leaving three visible
            // bays per group.
            if (getSlotByName("P2_1(c)", null) != null) {
                getSlotByName("P2_1(c)", null).setHidden(true);
            }
            getSlotByName("P2_2", null).setHidden(false);
            getSlotByName("P2_2(a)", null).setHidden(false);
            getSlotByName("P2_2(b)", null).setHidden(false);
            if (getSlotByName("P2_2(c)", null) != null) {
                getSlotByName("P2_2(c)", null).setHidden(true);
            }

            ((DriveBay)getSlotByName("P2_1", null)).setSFF(false);
            ((DriveBay)getSlotByName("P2_1(a)", null)).setSFF(false);
            ((DriveBay)getSlotByName("P2_1(b)", null)).setSFF(false);
            // Every P2 bay becomes a non-SFF bay in the six-drive layout.
            if (getSlotByName("P2_1(c)", null) != null) {
                ((DriveBay)getSlotByName("P2_1(c)", null)).setSFF(false);
            }
            ((DriveBay)getSlotByName("P2_2", null)).setSFF(false);
            ((DriveBay)getSlotByName("P2_2(a)", null)).setSFF(false);
            ((DriveBay)getSlotByName("P2_2(b)", null)).setSFF(false);
            if (getSlotByName("P2_2(c)", null) != null) {
                ((DriveBay)getSlotByName("P2_2(c)", null)).setSFF(false);
            }

            // these backplanes also show the slimline D2 bay
            if (featureCode.equals("8308")
            ||	featureCode.equals("8310")) {
                // Only 8308 and 8310 show D2 as slimline. Other six-drive codes keep D2
                // non-slimline (reset above) and leave its hidden flag as it was.
                D2.setHidden(false);
                D2.setSlimline(true);
            }
        } else if (eightDASDBackplaneFeatures.contains(featureCode)) {
            // Eight-drive layout: four bays per group, so 4 + 4 = 8.
            Iterator itr = getDriveBayGroups().iterator();
            while (itr.hasNext()) {
                DriveBayGroup dbg = (DriveBayGroup)itr.next();
                if (dbg.getName().equals("P2_1")) {
                    dbg.setMaxDrives(4);
                    if (backplaneChanged) dbg.setDrivesAvailable(dbg.getMaxDrives());
                }
                if (dbg.getName().equals("P2_2")) {
                    dbg.setMaxDrives(4);
                    if (backplaneChanged) dbg.setDrivesAvailable(dbg.getMaxDrives());
                }
            }

            // The groups are expanded before their (c) bays are used, because the lines below use
            // them without null checks.
            expandDriveBayGroupSlots((DriveBayGroup)getSlotGroup("P2_1", null));
            expandDriveBayGroupSlots((DriveBayGroup)getSlotGroup("P2_2", null));

            getSlotByName("P2_1", null).setHidden(false);
            getSlotByName("P2_1(a)", null).setHidden(false);
            getSlotByName("P2_1(b)", null).setHidden(false);
            getSlotByName("P2_1(c)", null).setHidden(false);
            getSlotByName("P2_2", null).setHidden(false);
            getSlotByName("P2_2(a)", null).setHidden(false);
            getSlotByName("P2_2(b)", null).setHidden(false);
            getSlotByName("P2_2(c)", null).setHidden(false);
            // Every P2 bay is shown and marked SFF here, and D2 is shown and set slimline.
            getSlotByName("D2", null).setHidden(false);

            ((DriveBay)getSlotByName("P2_1", null)).setSFF(true);
            ((DriveBay)getSlotByName("P2_1(a)", null)).setSFF(true);
            ((DriveBay)getSlotByName("P2_1(b)", null)).setSFF(true);
            ((DriveBay)getSlotByName("P2_1(c)", null)).setSFF(true);
            ((DriveBay)getSlotByName("P2_2", null)).setSFF(true);
            ((DriveBay)getSlotByName("P2_2(a)", null)).setSFF(true);
            ((DriveBay)getSlotByName("P2_2(b)", null)).setSFF(true);
            ((DriveBay)getSlotByName("P2_2(c)", null)).setSFF(true);

            ((DriveBay)getSlotByName("D2", null)).setSlimline(true);
        }
    }

    /**
     * These are the names of the values that must be supplied before this tower can be built.
     */
    public String[] getBuildTowerRequisiteList() {
        return new String[] { "SYSTEM_TOWER_NAME",
                "BACKPLANE_FEATURE" };
    }

    /**
     * Builds the list of non-placeable parts that the configuration needs. For example, with no
     * cable, two unpaired Squib, no unpaired SquibE and one unpaired CubicR, the list is 5922,
     * 5922, 5924.
     */
    public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException {
        ArrayList reqParts = new ArrayList();
        String cableReq = determineCableRequied(config);
        if (cableReq != null) {
            reqParts.add(PartFactory.buildNonPlaceablePart(cableReq, "Generic"));
        }

        // One 5922 specify for each unpaired Squib
        int count = determineNumberOfUnpairedSquibSpecifiesNeeded(config);
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                reqParts.add(PartFactory.buildNonPlaceablePart("5922", "Generic"));
            }
        }

        // One 5923 specify for each unpaired SquibE
        count = determineNumberOfUnpairedSquibESpecifiesNeeded(config);
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                reqParts.add(PartFactory.buildNonPlaceablePart("5923", "Generic"));
            }
        }

        // One 5924 specify for each unpaired CubicR
        count = determineNumberOfUnpairedCubicRSpecifiesNeeded(config);
        if (count > 0)
            for (int i = 0; i < count; i++)
                reqParts.add(PartFactory.buildNonPlaceablePart("5924", "Generic"));

        // The collected parts go through setExistsForRequired before being returned.
        return setExistsForRequired((Part[])reqParts.toArray(new Part[reqParts.size()]));
    }

    /**
     * Each subclass supplies its cable feature code, or null when no cable part is to be added.
     */
    public abstract String determineCableRequied(LPARConfig config) throws ConfigException;

    /**
     * This can be null before a backplane code has been set, which is why the check above tests
     * for null.
     */
    public String getBackplaneFeatureCode() {
        Backplane bp = getBackplane("P2");
        return bp.getFeatureCode();
    }

    /**
     * The rules run in order, and any failing rule leaves the result false. An EMB IOA only needs
     * to pass canFeatureDriveInternalDiskForTower. Any other card must also: avoid the 8341, 8308
     * and 5618 backplanes; not belong to an assigned i partition; have a free connector and no
     * paired card; and pass the rem and T9 checks below.
     */
    public boolean isOkForControllingIOA(SlotGroup slotGrp, PartSlot slot, PCICard part, DriveBayGroup rem,
            DriveBayGroup add) {
        boolean okToAdd = true;
        String back = getBackplane("P2").getFeatureCode();
        String ioaFeature = part.getName();
        Partition partition = getContainingConfig().getPartition(slot.getActualPartition());

        if ((("8341".equals(back) || "8308".equals(back) || "5618".equals(back)) && (!prop.isEMBIOA(ioaFeature)))) // only EMB IOAs can drive these backplanes
            okToAdd = false;
        else if (!prop.canFeatureDriveInternalDiskForTower(ioaFeature, getNameInternal()))
            okToAdd = false;
        else if (!prop.isEMBIOA(ioaFeature) && partition.isiSeries() && !partition.isUnassigned())
            // Only EMB IOAs may control the internal dasd of an assigned i partition
            okToAdd = false;
        else if (!prop.isEMBIOA(ioaFeature) && (!part.hasFreeConnector() || part.getPairedPCICard() != null)) // needs a free connector and no pairing
            okToAdd = false;
        else if (!prop.isEMBIOA(ioaFeature)) {
            // Taking rem away is refused when it is the first entry of the tower's drive bay list.
            // An empty list would make slots[0] throw.
            String slots[] = prop.getDiskDriveBayListByTower(getName());
            if (rem != null && rem.getName().equals(slots[0])) // the tower's first drive bay group cannot be taken over
                okToAdd = false;

            // If T9 holds a part, the card is refused when T9 belongs to an assigned i partition
            // and this card's partition is also assigned. It is also refused when any entry
            // controlled, directly or further down, by the T9 part starts with an ESM.
            PartSlot partSlot = getSlotByName("T9", null);
            if (partSlot != null && partSlot.getAssignedPart() != null) {
                Partition par = getContainingConfig().getPartition(partSlot.getActualPartition());
                if (par.isiSeriesAny() && !par.isUnassigned() && !partition.isUnassigned()) {
                    // T9 already belongs to an assigned i partition
                    okToAdd = false;
                }
                List x = partSlot.getAssignedPart().getRecursiveControlleePartList();
                Iterator itr = x.iterator();
                while (itr.hasNext()) {
                    Vector y = (Vector)itr.next();
                    if (y.elementAt(0) instanceof ESM)
                        okToAdd = false;
                }
            }
        }

        return okToAdd;
    }

    /**
     * Method splitDriveBayGroupForEnclosure used to split up a Drive Bay Group for
     * an enclosure that shares the same name as an existing drive.
     * @param slotGroupIndex
     * @param slotIndex
     * @param part
     * @return the D1 group that was split, or null if nothing was split
     */
    protected SlotGroup splitDriveBayGroupForEnclosure(int slotGroupIndex, int slotIndex, Part part) {
        SlotGroup originalSlotGroup = null;
        DriveBayGroup dbgrp = (DriveBayGroup)getSlotGroup(slotGroupIndex);
        DriveBay bay = (DriveBay)dbgrp.getSlot(slotIndex);

        // Make a new drivebay group to accommodate other drives
        if (dbgrp.getName().equals("D1") && bay.getName().equals("D1") && part.getName().equals("1103"))
        {
            // Only a 1103 placed in bay D1 of group D1 triggers the split. The new D2 group copies
            // D1's drive limits and controller before D1 is handed to EUSB.
            DriveBayGroup newdbgrp = new DriveBayGroup(1);
            newdbgrp.setBus(1);
            newdbgrp.setName("D2");
            newdbgrp.setMaxDrives(dbgrp.getMaxDrives());
            newdbgrp.setDrivesAvailable(dbgrp.getDrivesAvailable());
            newdbgrp.setExpanded(false);
            newdbgrp.setContainingTower(this);
            newdbgrp.setSupportingIOA(dbgrp.getSupportingIOA());

            // Move the 'D2' bay into this new group
            DriveBay slot = (DriveBay)dbgrp.getSlot("D2");
            // If D1 has no D2 bay, null is returned and the new group is discarded, leaving D1
            // untouched.
            if (slot == null) return originalSlotGroup;
            else newdbgrp.addSlot(slot);
            // The bay is removed from D1 after it is added to the new group, so that it ends up in
            // exactly one group.
            dbgrp.removeSlot("D2");

            // Hand the D1 group over to the EUSB controller
            dbgrp.setDrivesAvailable(0);
            dbgrp.setMaxDrives(0);
            // This takes the first EUSB part, so it requires at least one EUSB to be present; an
            // empty result would throw here.
            dbgrp.setSupportingIOA((PCICard)getParts("EUSB")[0]);

            // Inserting the new group at index + 1 places D2 directly after D1.
            insertSlotGroupAt(newdbgrp, slotGroupIndex + 1);

            originalSlotGroup = dbgrp;
        }
        return originalSlotGroup;
    }

    /**
     * Method mergeDriveBayGroupForEnclosureRemoval used to merge the D2 Drive Bay
     * Group back into D1 when the 1103 enclosure is removed.
     * @param slotGroupIndex
     * @param slotIndex
     * @param part
     */
    protected void mergeDriveBayGroupForEnclosureRemoval(int slotGroupIndex, int slotIndex, Part part) {
        // This undoes the split. It expects the D2 group to exist and moves only its first bay
        // back.
        DriveBayGroup currentSlotGroup = (DriveBayGroup)getSlotGroup(slotGroupIndex);
        if (currentSlotGroup.getName().equals("D1") && part.getName().equals("1103")) {
            DriveBayGroup dbgrp = (DriveBayGroup)getSlotGroup("D2", null);
            DriveBay slot = (DriveBay)dbgrp.getSlot(0);

            // D2 inherited D1's limits and controller at the split, so copying them back undoes
            // the zeroing and the EUSB handover.
            currentSlotGroup.setMaxDrives(dbgrp.getMaxDrives());
            currentSlotGroup.setDrivesAvailable(dbgrp.getDrivesAvailable());
            currentSlotGroup.setSupportingIOA(dbgrp.getSupportingIOA());

            currentSlotGroup.addSlot(slot);
            removeSlotGroup(dbgrp);
        }
    }
}

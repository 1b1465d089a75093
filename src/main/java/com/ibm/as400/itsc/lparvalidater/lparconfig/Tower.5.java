package com.ibm.as400.itsc.lparvalidater.lparconfig;
import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public abstract class Tower extends TowerBase {
    /**
     * Starts with room for 20 slot groups and grows by 10 at a time.
     */
    protected Vector<SlotGroup> slotGroups = new Vector<>(20, 10);
    /**
     * Backplanes added at run time. Slot and backplane name lookups consult these before the
     * property tables.
     */
    private List<Backplane> dynamicBackplanes = new Vector<>();
    protected TowerGroup towerGroup = null;

    private boolean owned = true;
    private boolean shared = false;
    /**
     * Both setSystemSharingID and setSharingSystemID write this field.
     */
    private int sharingSystemID = 0;
    private String sharingFeature = null;
    private String sharingTowerDesc = null;

    /**
     * Copies a slot group into a new slot group compatible with the given release.
     * The parts are moved over with migrateSlotsToSlotGroup.
     *
     * @param aSlotGroup The Slot Group to be copied.
     * @param releaseString The release the new slot group must be compatible with.
     *
     * @return SlotGroup. The new Slot Group to use, or null if no release matches.
     **/
    public SlotGroup copySlotGroup(SlotGroup aSlotGroup, String releaseString) throws ConfigException {
        SlotGroup newSlotGroup = null;
        // The checks run in a fixed order, Linux then AIX then OS/400, and the first that accepts
        // the release decides the slot group type. If none accepts it, null is returned and the
        // containing tower is not set.
        if (prop.isLinuxSupportedRelease(releaseString)) {
            LinuxSlotGroup tempSlotGroup = new LinuxSlotGroup(aSlotGroup.getNumSlots());
            tempSlotGroup.setAttributes(aSlotGroup.getAttributes());
            tempSlotGroup.setSupportingIOA(aSlotGroup.getSupportingIOA());
            migrateSlotsToSlotGroup(tempSlotGroup, aSlotGroup, releaseString);
            newSlotGroup = tempSlotGroup;
        } else if (prop.isAixSupportedRelease(releaseString)) {
            AIXSlotGroup tempSlotGroup = new AIXSlotGroup(aSlotGroup.getNumSlots());
            tempSlotGroup.setAttributes(aSlotGroup.getAttributes());
            tempSlotGroup.setSupportingIOA(aSlotGroup.getSupportingIOA());
            migrateSlotsToSlotGroup(tempSlotGroup, aSlotGroup, releaseString);
            newSlotGroup = tempSlotGroup;
        } else if (prop.isOS400SupportedRelease(releaseString)) {
            PCISlotGroup tempSlotGroup = new PCISlotGroup(aSlotGroup.getNumSlots());
            tempSlotGroup.setAttributes(aSlotGroup.getAttributes());
            tempSlotGroup.setSupportingIOA(aSlotGroup.getSupportingIOA());
            migrateSlotsToSlotGroup(tempSlotGroup, aSlotGroup, releaseString);
            newSlotGroup = tempSlotGroup;
        }
        if(newSlotGroup != null) {
            newSlotGroup.setContainingTower(aSlotGroup.getContainingTower());
        }
        return newSlotGroup;
    }

    /**
     * Replace an existing Slot Group with the new target one.
     **/
    public void replaceSlotGroup(SlotGroup oldSG, SlotGroup newSG) {
        // The old slot group must have at least one slot, because its index is found by its name
        // together with the backplane of slot 0.
        int index = getSlotGroupIndex(oldSG.getName(),
                oldSG.getSlot(0).getContainingBackplane().getName());
        slotGroups.setElementAt(newSG, index);
    }

    /**
     * Converts aSlotGroup to a slot group compatible with releaseString.
     *
     * @param aSlotGroup a slot group to convert to compatibleWithRelease
     * @param releaseString a release we need to be compatible with
     * @return SlotGroup a new slot group compatible with releaseString or null if no conversion needed.
     **/
    public SlotGroup ConvertSlotGroup(SlotGroup aSlotGroup, String releaseString)
            throws ConfigException {
        SlotGroup newSlotGroup = null;

        // All branches call the same copySlotGroup, so the cast does not change which method runs.
        // A slot group that fails the first three tests and is a DriveBayGroup gets null.
        if (aSlotGroup instanceof AIXSlotGroup) {
            newSlotGroup = copySlotGroup((AIXSlotGroup) aSlotGroup, releaseString);
        } else if (aSlotGroup instanceof PCISlotGroup) {
            newSlotGroup = copySlotGroup((PCISlotGroup) aSlotGroup, releaseString);
        } else if (aSlotGroup instanceof LinuxSlotGroup) {
            newSlotGroup = copySlotGroup((LinuxSlotGroup) aSlotGroup, releaseString);
        } else if (!(aSlotGroup instanceof DriveBayGroup)) { // Drive bay groups are not converted.
            newSlotGroup = copySlotGroup(aSlotGroup, releaseString);
        }
        return newSlotGroup;
    }

    /**
     * Determines the ordering of releaseString as it relates to the current
     * level.
     * <p>
     * @return -1 releaseString is later than the current level.
     * @return 0 releaseString is the same as the current level.
     * @return 1 releaseString is earlier than the current level, or "N/A".
     **/
    public int compareCurrentVersionLevel(String releaseString) {
        // Stays -1 only when the release parses to a larger number than the current level, e.g.
        // current "5.3" and release "5.4". "N/A" is checked before any parsing, so it never
        // reaches parseDouble.
        int value = -1;
        String currentLevel = prop.getVersion();
        String tempReleaseString = releaseString;
        // Strips the last three characters whenever "GA" appears, so the suffix must be three
        // characters at the very end, e.g. "5.4 GA" becomes "5.4". The remainder must parse as a
        // double, or a NumberFormatException is thrown.
        if (releaseString.indexOf("GA") >= 0) {
            tempReleaseString = releaseString.substring(0, releaseString.length() - 3);
        }
        if (currentLevel.indexOf("GA") >= 0) {
            currentLevel = currentLevel.substring(0, currentLevel.length() - 3);
        }
        if (tempReleaseString.equals("N/A")) {
            value = 1;
        } else if (Double.parseDouble(currentLevel) == Double.parseDouble(tempReleaseString)) {
            value = 0;
        } else if (Double.parseDouble(currentLevel) > Double.parseDouble(tempReleaseString)) {
            value = 1;
        }
        return value;
    }

    /**
     * This subroutine removes the first instance of deletable parts found in
     * a slot group.
     *
     * @param deconfigurePartition  The partition number of which parts are being removed.
     * @param towerIndex            The index of the tower that is being searched.
     * @param config                The configuration which contains the tower.
     * @return boolean              returns if a part was removed.
     * @see #getSlotGroupIndex
     */
    public boolean removeFirstSlotGroupParts(int deconfigurePartition, int towerIndex, LPARConfig config) throws ConfigException {
        boolean partFound = false;

        //Loop through all the Slot groups in the tower.
        SlotGroup currentSlotGroup = null;
        for (int slotGroupIndex = 0; slotGroupIndex < getNumSlotGroups(); slotGroupIndex++) {
            currentSlotGroup = this.getSlotGroup(slotGroupIndex);
            //We must go through the Slot Group slots in reverse order
            //incase a card and cables are removed.
            for (int partIndex = currentSlotGroup.getNumSlots() - 1; partIndex >= 0; partIndex--) {
                //Determine if the SlotGroup is deletable on this partition.
                Part currentPart = currentSlotGroup.isDeletePartAllowed(partIndex, deconfigurePartition, config);
                //If the slot group is deletable then currentPart will exist.
                if (currentPart != null) {
                    //A force cable's attached disk IOA must drop its tower references.
                    if ((currentPart instanceof ForceCable)) {
                        PCICard oldIOA = ((ForceCable)currentPart).getDiskIOAAttached(this);
                        oldIOA.removeReferenceTowerSupportingIOAs(config);
                        oldIOA.removeAllReferenceTowers();
                    }

                    if (currentPart instanceof Disk) {
                        config.removeDisk(towerIndex,
                                          slotGroupIndex,
                                          partIndex,
                                          (Disk)currentPart);
                    }
                    else if (currentPart instanceof PCIIOP) {
                        config.removePCIIOP(towerIndex,
                                            slotGroupIndex,
                                            partIndex,
                                            (PCIIOP)currentPart);
                    }
                    else if (currentPart instanceof PCIIOA) {
                        config.removePCIIOA(towerIndex,
                                            slotGroupIndex,
                                            partIndex,
                                            (PCIIOA)currentPart);
                    }
                    else if (currentPart instanceof Repeater) {
                        config.removeRepeater(towerIndex,
                                            slotGroupIndex,
                                            partIndex,
                                            (Repeater)currentPart);
                    }
                    else {
                        config.removePart(towerIndex,
                                            slotGroupIndex,
                                            partIndex,
                                            currentPart);
                    }
                    //We removed a part set partFound to true.
                    partFound = true;
                } else if(deconfigurePartition == currentSlotGroup.getAssignedPartition(partIndex)) {
                    PartSlot currentSlot = currentSlotGroup.getSlot(partIndex);
                    if(currentSlot != null) {
                        Part slotPart = currentSlot.getAssignedPart();
                        if((slotPart != null) && (prop.isEMBIOA(slotPart.getName()))) {
                            PCICard backPlanePart = (PCICard)slotPart;
                            this.setIOADriveValue(config.getSystemTowerName(),
                                                  backPlanePart);
                            backPlanePart.removeReferenceTowerSupportingIOAs(config);
                            backPlanePart.removeAllReferenceTowers();
                        }
                    }
                }
            } //end get parts
            //We found a part that was removable.
            if (partFound) {
                break;
            }
        }
        return partFound;
    }

    /**
     * Builds a new tower of the given type that shares this tower's
     * attributes and slot groups.
     *
     * @param towerName The name of the tower to build.
     * @return Tower    The new tower.
     */
    public Tower cloneTower(String towerName) {
        // Any failure, including a checked one from buildTower, is rethrown as an unchecked
        // RuntimeException naming this tower.
        try {
            Tower newTower = (Tower) TowerFactory.buildTower(towerName);
            newTower.setAttributes(getAttributes());
            newTower.setDescription(towerName + "-0");
            newTower.setName(towerName);
            int numSlotGroups = getNumSlotGroups();
            // The slot group objects of this tower are passed to the new tower as they are.
            for (int i = 0; i < numSlotGroups; i++) {
                newTower.addSlotGroup(getSlotGroup(i));
            }
            return newTower;
        } catch (Exception e) {
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }
    }

    /**
     * Base addEMBPart method
     * Should be overridden by sub class
     *
     * @throws ConfigException
     */
    public void addEMBPart() throws ConfigException {}

    /**
     * This subroutine will evaluate the IOP requirement for the Part at slotIndex
     * position in the slot group.
     *
     * @return boolean  True if the part can be removed false if it cannot be.
     *
     * slotIndex is the slot the IOP resides in.
     */
    public boolean iopRequirementCheck(SlotGroup slotGroup, int slotIndex) {
        boolean iopRemovable = true;

        int lowerSlot = slotIndex-1;//the slot just below the IOP

        // Only the slot directly below is checked. An IOP in slot 0 is always removable.
        if (lowerSlot >= 0) {//If an IOP sits in the slot just below, we can't remove the IOP
            Part lowerPart = slotGroup.getSlot(lowerSlot).getAssignedPart();
            if (lowerPart != null) {
                if (lowerPart instanceof PCIIOP) {
                    iopRemovable = false;
                }
            }
        }
        return iopRemovable;
    }

    /**
     * Determines if a tower is a System Unit.
     * <p>
     * @return True if it is false otherwise.
     **/
    public boolean isSystemUnit() {
        // Falls back to the tower group's name when the tower's own name is not a system unit.
        boolean systemUnit = prop.isSystemUnit(getName());
        if (!systemUnit) {
            TowerGroup twrGroup = getTowerGroup();
            if (twrGroup != null) {
                systemUnit = prop.isSystemUnit(twrGroup.getName());
            }
        }
        return systemUnit;
    }

    /**
     * This subroutine returns all drive bay groups supported by the given
     * disk IOA.
     *
     * @param ioa The disk ioa that we are looking for a driver bay.
     **/
    public Vector<DriveBayGroup> getDriveBayGroupByDiskIOA(PCICard ioa) {
        int slotGroupCount = getNumSlotGroups();
        SlotGroup currentSlotGroup = null;
        Vector<DriveBayGroup> allBays = new Vector<DriveBayGroup>();

        // A null ioa ends the loop at once, so the result is an empty vector.
        for (int slotGroupIndex = 0; ioa != null &&
                                     slotGroupIndex < slotGroupCount;
                                     slotGroupIndex++) {
            currentSlotGroup = this.getSlotGroup(slotGroupIndex);
            if (currentSlotGroup instanceof DriveBayGroup) {
                DriveBayGroup currentDriveBayGroup = (DriveBayGroup) currentSlotGroup;
                PCICard driveBayIOA = currentDriveBayGroup.getSupportingIOA();

                if ((driveBayIOA != null) &&
                        (driveBayIOA.equals(ioa))) {
                    allBays.add(currentDriveBayGroup);
                }
            }
        }
        return allBays;
    }

    /**
     * Return the owned flag.
     *
     * @return <code>true</code> if this tower is owned by this system; false otherwise.
     */
    public boolean isOwned() {
        return owned;
    }

    /**
     * Return the shared flag.
     *
     * @return <code>true</code> if this tower is shared across systems; <code>false</code> otherwise.
     */
    public boolean isShared() {
        return shared;
    }

    /**
     * Return the systemID.
     *
     * @return The systemID -- either the owning system or the shared system.
     */
    public int getSharingSystemID() {
        return sharingSystemID;
    }

    /**
     * Set the owned flag.
     *
     * @param <code>true</code> if this tower is owned by this system; false otherwise.
     */
    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    /**
     * Set the shared flag.
     *
     * @param <code>true</code> if this tower is shared; false otherwise.
     */
    public void setShared(boolean shared) {
        this.shared = shared;
    }

    /**
     * Set the systemID.
     */
    public void setSystemSharingID(int sharingSystemID) {
        this.sharingSystemID = sharingSystemID;
    }

    /**
     * Return the sharingFeature of a shared tower
     */
    public String getSharingFeature() {
        return sharingFeature;
    }

    /**
     * Set the sharingFeature of a shared tower
     */
    public void setSharingFeature(String sharingFeature) {
        this.sharingFeature = sharingFeature;
    }

    /**
     * Set the systemID for a shared tower
     */
    public void setSharingSystemID(int systemID) {
        this.sharingSystemID = systemID;
    }

    /**
     * Return the sharingTowerDesc of a shared tower
     */
    public String getSharingTowerDesc() {
        return sharingTowerDesc;
    }

    /**
     * Set the sharingTowerDesc of a shared tower
     */
    public void setSharingTowerDesc(String sharingTowerDesc) {
        this.sharingTowerDesc = sharingTowerDesc;
    }

    /**
     * Make the slots in <code>phantomSlots</code> phantom slots.
     *
     * @param phantomSlots the list of slot names to make phantom slots.
     */
    protected void makePhantomSlots(String[] phantomSlots) {
        // Names with no matching slot are skipped silently.
        for (int i = 0; i < phantomSlots.length; i++) {
            PartSlot slot = getSlotByName(phantomSlots[i], null);
            if (slot != null) {
                // Make the slot a phantom slot.
                slot.setPhantom(true);
            }
        }
    }

    /**
     * Make the slots in <code>dynamicPhantomSlots</code> phantom slots.
     *
     * @param dynamicPhantomSlots the list of slot names to make phantom slots.
     */
    protected void makeDynamicPhantomSlots(String[] dynamicPhantomSlots) {
        // Names with no matching slot are skipped silently.
        for (int i = 0; i < dynamicPhantomSlots.length; i++) {
            PartSlot slot = getSlotByName(dynamicPhantomSlots[i], null);
            if (slot != null) {
                // Make the slot a Dynamic Phantom slot.
                slot.setDynamicPhantom(true);
            }
        }
    }

    /**
     * Return the rack identifier for this tower.
     *
     */
    @Override
    public String getRackID() {
        String rackID = new String("");
        // A shared tower reports a rack from another system's tower list, not its own.
        if (isShared()) {
            // A shared tower takes the rack of the first tower of the sharing system.
            rackID = LVTSystemList.getSystemList(getContainingConfig()).getSystemByID(systemID).getTower(0).getRackID();
        } else {
            rackID = super.getRackID();
        }

        return rackID;
    }

    /**
     * Retrieve all backplane names associated with this Tower, including
     * backplanes assigned to cards.
     *
     * @return String[]             Backplane names on this tower.
     */
    public String[] getBackplaneNames() {
        Vector<String> bkplns = prop.getBackplaneNamesForTower(getName());
        // Dynamic backplane names are appended after the property names, with duplicates skipped.
        if (!dynamicBackplanes.isEmpty()) {
            for (Backplane subBackplane : dynamicBackplanes) {
                if (!bkplns.contains(subBackplane.getName())) {
                    bkplns.add(subBackplane.getName());
                }
            }
        }

        return (String[])bkplns.toArray(new String[bkplns.size()]);
    }

    /**
     * Gets the real slot name for the given name. In other words, if the
     * given name is a fake slot name, then it translates that to the real
     * slot name. If the given name is already a real slot name, then this
     * method simply returns it.
     *
     * @param cardSlotName    The name of either a fake or real slot name.
     * @return String         The real slot name.
     */
    public String getRealSlotName(String cardSlotName) {
        String realSlotName = prop.getRealSlotName(getNameInternal(), cardSlotName);
        // Dynamic backplanes override the property answer. The first backplane holding a slot with
        // this exact name wins, and the method returns at once.
        if (!dynamicBackplanes.isEmpty()) {
            for (Backplane subBackplane : dynamicBackplanes) {
                for (PartSlot slot : subBackplane.getSlots()) {
                    if (slot.getName().equals(cardSlotName)) {
                        // Slots on an SSD module controller backplane carry the backplane name as
                        // a prefix. For example, a backplane "B1" with slot "B1-C2" yields "C2".
                        // Other owning parts are resolved through the property table under the
                        // owning part's name.
                        if (cardSlotName.contains(subBackplane.getName() + "-")) {
                            realSlotName = cardSlotName.replace(subBackplane.getName() + "-", "");
                        } else{
                            realSlotName = prop.getRealSlotName(subBackplane.getOwningPart().getName(), cardSlotName);
                        }
                        return realSlotName;
                    }
                }
            }
        }
        return realSlotName;
    }

    /**
     * Gets the real slot name for the given name. In other words, if the
     * given name is a fake slot name, then it translates that to the real
     * slot name. If the given name is already a real slot name, then this
     * method simply returns it.
     *
     * @param cardSlotName    The name of either a fake or real slot name.
     * @return String         The real slot name.
     */
    public String getRealSlotNamePlusBackplane(String cardSlotName) {
        String realSlotNamePlusBackplane = prop.getRealSlotNamePlusBackplane(getName(), cardSlotName);
        if (!dynamicBackplanes.isEmpty()) {
            for (Backplane subBackplane : dynamicBackplanes) {
                for (PartSlot slot : subBackplane.getSlots()) {
                    if (slot.getName().equals(cardSlotName)) {
                        // Returns at the first dynamic backplane holding a slot with this name.
                        // The lookup uses the owning part's name instead of the tower's.
                        realSlotNamePlusBackplane = prop.getRealSlotNamePlusBackplane(subBackplane.getOwningPart().getName(), cardSlotName);
                        return realSlotNamePlusBackplane;
                    }
                }
            }
        }
        return realSlotNamePlusBackplane;
    }

    /**
     * Gets the real slot name for the given name. In other words, if the
     * given name is a fake slot name, then it translates that to the real
     * slot name. If the given name is already a real slot name, then this
     * method simply returns it.
     *
     * @param cardSlotName    The name of either a fake or real slot name.
     * @param slotType        The slot type of a slot belong to given slot group name.
     * @return String         The real slot name.
     */
    public String getRealSlotNamePlusBackplane(String cardSlotName, String slotType) {
        String realSlotNamePlusBackplane = prop.getRealSlotNamePlusBackplane(getName(), cardSlotName, slotType);
        if (!dynamicBackplanes.isEmpty()) {
            for (Backplane subBackplane : dynamicBackplanes) {
                for (PartSlot slot : subBackplane.getSlots()) {
                    if (slot.getName().equals(cardSlotName)) {
                        // Same precedence as the two-argument form: a dynamic backplane slot match
                        // takes over the tower-level answer.
                        realSlotNamePlusBackplane = prop.getRealSlotNamePlusBackplane(subBackplane.getOwningPart().getName(), cardSlotName, slotType);
                        return realSlotNamePlusBackplane;
                    }
                }
            }
        }
        return realSlotNamePlusBackplane;
    }

    /**
     * Gets the lvt slot name for the given name.In other words, if the
     * given name is a real slot name, then it translates that to the lvt
     * slot name.
     *
     * @param backplaneName   The name of backplane.
     * @param cardSlotName    The name of either a fake or real slot name.
     * @return String         The lvt slot name.
     */
    public String getLvtSlotName(String backplaneName, String cardSlotName) {
        String lvtSlotName = prop.getLVTSlotName(getNameInternal(), backplaneName, cardSlotName);;
        if (!dynamicBackplanes.isEmpty()) {
            for (Backplane subBackplane : dynamicBackplanes) {
                // Only applies when the property lookup returned the slot name unchanged and the
                // backplane is one of this tower's dynamic backplanes.
                if (subBackplane.getName().equals(backplaneName) && lvtSlotName.equals(cardSlotName)) {
                    if (subBackplane.getOwningPart()
                             instanceof SSDModuleController) {
                        // Produces "<backplane>-<slot>", the same form getRealSlotName strips back
                        // off. Both must change together.
                        lvtSlotName = backplaneName + "-" + cardSlotName;
                   } else {
                       lvtSlotName = prop.getLVTSlotName(subBackplane.getOwningPart().getName(), backplaneName, cardSlotName);
                   }
                    return lvtSlotName;
                }
             }
        }
        return lvtSlotName;
    }

    /**
     * Gets the names for all the logical view slots in a slot group.
     *
     * @param slotGroupName    The name of the slot group to query.
     * @return String[]        The slot names.
     */
    public String[] getLVSlotNames(String slotGroupName) {
        SlotGroup slotGroup = getSlotGroup(slotGroupName, null);
        String[] names = null;

        // Returns null when no slot group has this name.
        if (slotGroup != null) {
            names = new String[slotGroup.getNumSlots()];
            for (int i = 0; i < slotGroup.getNumSlots(); i++) {
                names[i] = slotGroup.getSlot(i).getName();
            }
        }
        return names;
    }

    /**
    * Gets an array of real slot names given a fake slot name
    *
    * @params cardSlotName    The fake slot name
    *
    * @return String[]        The real slot names
    */
    public String[] getRealSlotNames(String cardSlotName) {
        if (!dynamicBackplanes.isEmpty()) {
            for (Backplane subBackplane : dynamicBackplanes) {
                // This compares the backplane name, not slot names, against cardSlotName.
                if (subBackplane.getName().equals(cardSlotName)) {
                    return prop.getRealSlotNames(subBackplane.getOwningPart().getName(), cardSlotName);
                }
            }
        }
        return prop.getRealSlotNames(getNameInternal(), cardSlotName);
    }

    /**
     * Get real slot name(s) from a specific drive bay.
     *
     * @param byName Drive Bay Name.
     * @return String[] Real slot name(s).
     */
    public String[] getRealSlotNamesByDriveBay(String byName) {
        return prop.getRealSlotNamesByDriveBay(getNameInternal(), byName);
    }

    /**
     * Returns true if this is a drive slot name.
     *
     * @return boolean   True if this is a drive slot name, otherwise false.
     */
    public boolean isDriveSlot(String slotName) {
        // The prefix match is case sensitive, and a null name throws.
        if(slotName.startsWith("D") ||
           slotName.startsWith("RB") ||
           slotName.startsWith("FB")) {
            return true;
        }
        return false;
    }

    /**
     * Return the backplane given a slot name
     *
     * @params slotName        The slot name
     *
     * @return String          The backplane name
     */
    public String getBackplaneName(String slotName) {
        // This tower's own dynamic backplanes are checked before the property table.
        if (!dynamicBackplanes.isEmpty()) {
            for (Backplane subBackplane : dynamicBackplanes) {
                for (PartSlot slot : subBackplane.getSlots()) {
                    if (slot.getName().equals(slotName)) {
                        return subBackplane.getName();
                    }
                }
            }
        }

        String backplaneName = prop.getBackPlaneNameForSlot(getNameInternal(),
                                                            slotName);

        //Check the RiserCards if the backplane name equals slot name
        if (backplaneName.equals(slotName)) {
            for (Part aPart : getAllParts()) {
                if (aPart instanceof PCIRiserCard) {
                    List subBackplanes = ((PCIRiserCard)aPart).getDynamicBackplanes();
                    for (Backplane subBackplane : (List<Backplane>) subBackplanes) {
                        for (PartSlot slot : subBackplane.getSlots()) {
                            if (slot.getName().equals(slotName)) {
                                return subBackplane.getName();
                            }
                        }
                    }
                } else if (aPart instanceof SSDModuleController) {
                    List subBackplanes = ((SSDModuleController)aPart).getDynamicBackplanes();
                    for (Backplane subBackplane : (List<Backplane>) subBackplanes) {
                        for (PartSlot slot : subBackplane.getSlots()) {
                            if (slot.getName().equals(slotName)) {
                                return subBackplane.getName();
                            }
                        }
                    }
                }
            }
        }
        return backplaneName;
    }

    /**
     * Query the tower properties to determine if a tower is
     * a for synergy only
     *
     * @return returns true if it is a synergy only tower,false otherwise.
     */
    public boolean isSynergyOnly() {
        String towerType = prop.getTowerType(getName());
        // "Only" needs the exact type word, while the "Compatible" variants accept any type string
        // containing it. A type naming several platforms is compatible with each of them but
        // "only" for none.
        if (towerType != null && towerType.equals("synergy")) {
            return true;
        }
        return false;
    }

    /**
     * Query the tower properties to determine if a tower is
     * compatible on synergy
     *
     * @return returns true if this is compatible on a synergy system,false otherwise.
     */
    public boolean isSynergyCompatible() {
        String towerType = prop.getTowerType(getName());
        if (towerType != null && towerType.contains("synergy")) {
            return true;
        }
        return false;
    }

    /**
     * Query the tower properties to determine if a tower is
     * a for iSeries only
     *
     * @return returns true if it is a iSeries only tower,false otherwise.
     */
    public boolean isISeriesOnly() {
        String towerType = prop.getTowerType(getName());
        if (towerType != null && towerType.equals("iSeries")) {
            return true;
        }
        return false;
    }

    /**
     * Query the tower properties to determine if a tower is
     * compatible on iSeries
     *
     * @return returns true if this is compatible on a iSeries system,false otherwise.
     */
    public boolean isISeriesCompatible() {
        String towerType = prop.getTowerType(getName());
        if (towerType != null && towerType.contains("iSeries")) {
            return true;
        }
        return false;
    }

    /**
     * Query the tower properties to determine if a tower is
     * is for pSeries only
     *
     * @return returns true if it is a pSeries only tower,false otherwise.
     */
    public boolean isPSeriesOnly() {
        String towerType = prop.getTowerType(getName());
        if (towerType != null && towerType.equals("pSeries")) {
            return true;
        }
        return false;
    }

    /**
     * Query the tower properties to determine if a tower is
     * compatible on pSeries
     *
     * @return returns true if this is compatible on a pSeries system,false otherwise.
     */
    public boolean isPSeriesCompatible() {
        String towerType = prop.getTowerType(getName());
        if (towerType != null && towerType.contains("pSeries")) {
            return true;
        }
        return false;
    }

    /**
     * Query the tower properties to determine if a tower is
     * is a MTM
     *
     * @return returns true if it is a MTM,false otherwise.
     */
    @Override
    public boolean isMTM() {
        return prop.isMTM(name);
    }

    /**
     * This subroutine determines if a part a 9411.
     * The only way this could be true is if you are a tower in a P5 squadrons system
     * and running i5/OS.
     *
     * @return True if this is part of a 9411 tower, false otherwise.
     **/
    public boolean isPartOf9411() {
        // True only on a pSeries squadrons system whose expansion unit runs i5/OS.
        return getContainingConfig().isPSeriesSquadronsSystem()
                && isExpRunningi5OS();
    }

    /**
     * This is defaulted to false.
     *
     * @return boolean
     **/
    public boolean is52x() {
        return false;
    }

    /**
     * This defaults to false.
     *
     * @return True if the towers embedded controller is a 55X
     **/
    public boolean is55x() {
        return false;
    }

    /**
     * This subroutine returns the first IOA that is soldered on the backplane
     * that is more then likely the embedded disk IOA.
     *
     * @return Part
     **/
    public PCICard getFirstEmbeddedDiskIOA() {
        PCICard ioa = null;
        //Find the tower name which contains the disk IOAs.
        String towerName = getName();

        //We need to loop through all slot groups
        int slotGroupCount = getNumSlotGroups();
        for (int sGIndex = 0; sGIndex < slotGroupCount; sGIndex++) {
            SlotGroup currSlotGroup = getSlotGroup(sGIndex);
            //Loop through all slots
            int slotCount = currSlotGroup.getNumSlots();
            for (int slotIndex = 0; slotIndex < slotCount; slotIndex++) {
                PartSlot currSlot = currSlotGroup.getSlot(slotIndex);
                Part tempPart = currSlot.getAssignedPart();
                //If there is no part in this slot we don't care.
                if (tempPart != null) {
                    //if this Card is the first soldered on IOA for a tower.
                    if (prop.isLockedBayController(towerName,
                                                   currSlot,
                                                   null)) {
                        ioa = (PCICard)tempPart;
                        break;//gets out of the inner for loop
                    }
                }
            }
            //gets out of the first for loop.
            if (ioa != null) {
                break;
            }
        }
        return ioa;
    }

    /**
     * This subroutine returns the first IOA that is soldered on the backplane
     * that is more then likely the embedded disk IOA. The slot group is not used here.
     *
     * @return Part
     **/
    public PCICard getFirstEmbeddedDiskIOA(SlotGroup slotGroup) {
        PCICard ioa = null;

        // The slot group argument is ignored, and the whole tower is searched.
        ioa = getFirstEmbeddedDiskIOA();

        return ioa;
    }

    /**
     * This subroutine returns a string array of force cable slots on the
     * <code>Tower</code>. The base tower has none, so it returns null.
     *
     * @return String[]
     **/
    public String[] getForceCableSlotName() {
        // Returns null here, so getForceCable finds nothing unless this is overridden.
        String[] forceCableSlot = null;
        return forceCableSlot;
    }

    /**
     * This subroutine is needed to find and retrieve a force cable
     * on a tower that has force cable slots.
     *
     * @return ForceCable.
     **/
    public ForceCable getForceCable() {
        ForceCable currentForceCable = null;
        String[] forceCableSlots = this.getForceCableSlotName();
        if (forceCableSlots != null &&
            forceCableSlots.length > 0) {
            // Returns the cable in the first listed slot that holds one.
            for (int i = 0; i < forceCableSlots.length; i++) {
                Part temp = (this.getSlotByName(forceCableSlots[i], null)).
                            getAssignedPart();
                if (temp != null &&
                    temp instanceof ForceCable) {
                    currentForceCable = (ForceCable) temp;
                    break;
                }
            }
        }
        return currentForceCable;
    }

    /**
     * Get all parts in a specific type
     *
     * @param targetClass Class of part
     */
    public Vector<Part> getPartsByType(Class<?> targetClass) {
        int numSlotGroups = getNumSlotGroups();
        Vector<Part> parts = null;

        for (int slotGroupIndex = 0; slotGroupIndex < numSlotGroups; slotGroupIndex++) {
            SlotGroup aSlotGroup = getSlotGroup(slotGroupIndex);
            int numSlots = aSlotGroup.getNumSlots();
            for (int slotIndex = 0; slotIndex < numSlots; slotIndex++) {
                PartSlot aSlot = aSlotGroup.getSlot(slotIndex);
                Part aPart = aSlot.getAssignedPart();

                if (aPart != null) {
                    if (aPart.getClass().equals(targetClass)) {
                        // The class must match exactly, so subclasses of targetClass are not
                        // collected.
                        if (parts == null)
                            parts = new Vector<Part>();
                        parts.add(aPart);
                    }
                }
            }
        }
        // Returns null, not an empty vector, when no part matches.
        return parts;
    }

    /**
     * Get count of parts with the given name
     *
     * @param partName Name of part
     */
    public int getPartCount(String partName) {
        int numSlotGroups = getNumSlotGroups();
        int count = 0;

        for (int slotGroupIndex = 0; slotGroupIndex < numSlotGroups; slotGroupIndex++) {
            SlotGroup aSlotGroup = getSlotGroup(slotGroupIndex);
            int numSlots = aSlotGroup.getNumSlots();
            for (int slotIndex = 0; slotIndex < numSlots; slotIndex++) {
                PartSlot aSlot = aSlotGroup.getSlot(slotIndex);
                Part aPart = aSlot.getAssignedPart();

                if (aPart != null) {
                    if (aPart.getName().equals(partName)) {
                        // Sums part quantities, not slots. For example, two matching slots with
                        // quantities 3 and 1 give 4.
                        count += aPart.getQuantity();
                    }
                }
            }
        }
        return count;
    }

    /**
     * Get all parts with the same name
     *
     * @param partName Name of part
     */
    public Part[] getParts(String partName) {
        int numSlotGroups = getNumSlotGroups();
        Vector<Part> parts = new Vector<Part>();

        for (int slotGroupIndex = 0; slotGroupIndex < numSlotGroups; slotGroupIndex++) {
            SlotGroup aSlotGroup = getSlotGroup(slotGroupIndex);
            int numSlots = aSlotGroup.getNumSlots();
            for (int slotIndex = 0; slotIndex < numSlots; slotIndex++) {
                PartSlot aSlot = aSlotGroup.getSlot(slotIndex);
                Part aPart = aSlot.getAssignedPart();

                if (aPart != null) {
                    if (aPart.getName().equals(partName)) {
                        parts.add(aPart);
                    }
                }
            }
        }

        // Returns an empty array, never null, when no part matches.
        Part[] value = new Part[parts.size()];
        return (Part[])parts.toArray(value);
    }

    /**
     * Partition 0 is used until setDefaultPartition is called.
     */
    private int defaultPartition = 0; // default partition 0.
    public int getDefaultPartition() {
      return defaultPartition;
    }
    public void   setDefaultPartition(int value) {
        this.defaultPartition = value ;
    }

    /**
     * Once set, this flag is never cleared.
     */
    private boolean alreadySetP5WithISeriesPartitions_ = false;

    /**
     * Flag function used by the system to determine when to move all towers to the default
     * partition in p5 systems that have running an iSeries partition.
     *
     * @return boolean         True if P5SetupForISeries has already run on this
     *                         tower, false otherwise.
     */
    public boolean didSetP5WithISeriesPartitions() {
	    return alreadySetP5WithISeriesPartitions_;
    }

    /**
     * Sets the flag function to true so that other partitioning methods know this step has already occured.
     *
     */
    public void setP5WithISeriesPartitions() {
	    alreadySetP5WithISeriesPartitions_ = true;
    }

    /**
     * Returns the EADS slots that come after the given slot.
     *
     * @param slot The slot to start after.
     */
    public String[] getLaterEADSslots(PartSlot slot) {
        String[] laterEADSslots = null;
        Vector<String> laterEADSslotsV = new Vector<String>();

        String[] eadsSlots = prop.getSlotByEADS(this, slot);

        if(eadsSlots != null) {
            // Walks from the end back to the given slot. Inserting at index 0 keeps the original
            // order. For example, ["C1","C2","C3","C4"] with slot C2 gives ["C3","C4"]. If the
            // slot is absent, the whole list comes back. A null list gives an empty array.
            for(int i=eadsSlots.length-1; i>=0; i--) {
                if(false == eadsSlots[i].equals(slot.getName())) {
                    laterEADSslotsV.add(0, eadsSlots[i]);
                }
                else {
                    break;
                }
            }
        }

        laterEADSslots = (String[])laterEADSslotsV.toArray(new String[laterEADSslotsV.size()]);
        return laterEADSslots;
    }

    /**
     * Get the total number of High Bandwidth adapters.
     *
     * @param type Name of the pSeries tower
     * @return the number of high bandwidth parts
     */
    public int getTotalHighBandWidthParts(String type) {
        int quantity = 0;
        int slotGroupCount = getNumSlotGroups();

        for (int sgIndex = 0; sgIndex < slotGroupCount; sgIndex++) {
            SlotGroup currentSlotGroup = getSlotGroup(sgIndex);
            if (! (currentSlotGroup instanceof DriveBayGroup)) {

                int slotCount = currentSlotGroup.getNumSlots();
                for (int slotIndex = 0; slotIndex < slotCount; slotIndex++) {
                    Part part = currentSlotGroup.getSlot(slotIndex).getAssignedPart();
                    // Counts one per slot regardless of quantity. Drive bay groups are skipped.
                    if (part != null && prop.isHighBandwidth(type, part.getName())) {
                        quantity++;
                    }
                }
            }
        }
        return quantity;
    }

    private boolean driveBaysExpanded = false;

    /**
     * Sets the flag indicating that the drive bays have been expanded
     * @parm expanded True or False
     */
    public void setDriveBaysExpanded(boolean expanded){
        driveBaysExpanded = expanded;
    }

    /**
     * Returns true if the drive bays have already been expanded
     * @return True if the drive bays have already been expanded, otherwise false
     */
    public boolean isDriveBaysExpanded(){
        return driveBaysExpanded;
    }

    /**
     * Expands the Disk bays at SPT conversion so that we can use them.
     */
    public void convertToSPT_DriveBays() {

        // Only expand when the insulation layer is in use or config commands are forced.
        if (LPARConfig.usingInsulationLayer_ || LPARValidater.FORCE_CONFIG_COMMANDS) {

            if (! isDriveBaysExpanded()){
                // Expand all drive bays.
                Vector<DriveBayGroup> bayGroups = getDriveBayGroups();
                for ( Enumeration<DriveBayGroup> groups = bayGroups.elements() ; groups.hasMoreElements() ; ) {
                    DriveBayGroup group = groups.nextElement();
                    expandDriveBayGroupSlots(group);
                }
            }
            // Make sure we dont call this method again.
            setDriveBaysExpanded(true);
        }
    }

    /**
     * Converts the Tower to SPT
     * @param convertFlags Which arguments the conversion should encompas
     */
    public int convertToSPT(int convertFlags) throws ConfigException {
        int rc = 0;
        // The return value is a bitmask of the steps actually run. The drive bay bit is never set
        // for auto-filling towers, even when requested.
        if ( (convertFlags & LPARConfig.CONVERT_SPT_EMBEDDED_CONTROLLERS) != 0)
        {
            convertToSPT_EmbeddedControllers();
            rc |= LPARConfig.CONVERT_SPT_EMBEDDED_CONTROLLERS;
        }

        // Drive bays of auto-filling towers are not expanded.
        if (!(LPARConfigProperties.getProperties().isAutoFillingTower(getName()))) {
            if ( (convertFlags & LPARConfig.CONVERT_SPT_DRIVEBAYS) != 0)
            {
                convertToSPT_DriveBays();
                rc |= LPARConfig.CONVERT_SPT_DRIVEBAYS;
            }
        }
        if ( (convertFlags & LPARConfig.CONVERT_SPT_BACKPLANES) != 0)
        {
            initializeBackplanes();
            rc |= LPARConfig.CONVERT_SPT_BACKPLANES;
        }
        // Runs on every call, whatever convertFlags holds.
        initializeEADS();

        return rc;
    }
}

package com.ibm.as400.itsc.lparvalidater.lparconfig;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * for each of the towers, implement the appropriate extensions/shortcomings
 * Some general methods that may be used for all towers.
 */
public abstract class Tower extends TowerBase {

    /**
     * Starts with room for 20 slot groups and grows by 10 at a time.
     */
    protected Vector<SlotGroup> slotGroups = new Vector<SlotGroup>(20, 10);
    private LPARConfig containingSystem = null;

    /**
     * Updates the assigned partition of each drive bay group from the slot
     * group of the disk IOA controlling it, whether that IOA is in this unit
     * or in another one.
     */
    public void updateDriveBayGroupControllers() {
        // A drive bay group whose supporting IOA is null keeps the partition it already had; it is
        // not reset to 0.
        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup slotGroup = (SlotGroup) getSlotGroup(i);
            if (slotGroup instanceof DriveBayGroup) {
                DriveBayGroup dbgroup = (DriveBayGroup) slotGroup;
                PCICard ioa = dbgroup.getSupportingIOA();
                int assignedPartition = 0;
                if (ioa != null) {    
                    if (ioa.getContainingTower() != this) {
                        // controlling disk IOA is in another tower
                        Tower ioaTower = ioa.getContainingTower();
                        PartSlot ioaSlot = ioa.getContainingSlot();
                        String sgname = ioaSlot.getContainingBackplane().getName();
                        // The slot group is looked up in the IOA's own tower, because slot groups
                        // belong to a single tower.
                        assignedPartition = ioaTower.getSlotGroup(ioaSlot.getName(), sgname).getAssignedPartition(ioa.getContainingSlot());
                    } else {
                        // controlling disk IOA is in this tower
                        PartSlot ioaSlot = ioa.getContainingSlot();
                        Backplane containingBackplane = ioaSlot.getContainingBackplane();
                        String sgname = null; 
                        // With no backplane the group is looked up by slot name alone, as in
                        // getSlotByName(name, null).
                        if (containingBackplane != null) {
                            sgname = containingBackplane.getName();
                        }
                        assignedPartition = getSlotGroup(ioaSlot.getName(), sgname).getAssignedPartition(ioaSlot);
                    }
                    dbgroup.setAssignedPartition(assignedPartition);
                }
            }
        }
    }

    /**
     * Sets the system containing this unit
     */
    public void setContainingConfig(LPARConfig config) {
        containingSystem = config;
    }

    /**
     * Returns the system containing this unit
     */
    public LPARConfig getContainingConfig() {
        return containingSystem;
    }

    /**
     * Gets the connections supported by the specified PCI Card.
     * Use the following filtering algorithm,
     *   - Try to get information with exact match with input arguments
     *   - If above match fails, use matching with TowerName and slotName
     *   - If above match fails, use matching with TowerName
     *   - If above match fails, use matching with return default connector list
     *     or no connector
     * @param systemTower Name of the system tower containing partitions
     * @param slotname Name of the slot where the PCI Card is installed
     * @param partname Name of the specified PCI Card
     * @return Returns list of connectors. Returns empty List, if the specified
     *         card has no internal connectors.
     */
    public List<String> getConnectorsForPCICard(String systemTower, String slotname, String partname) {
        // First try: Check internal cable connector information
        List<String> connectorsForIOA = 
                prop.getConnectors(systemTower, getName(), partname);
        // Second try: Check internal cable connector information
        if (connectorsForIOA.isEmpty()) {
            // Each later lookup runs only when the one before returned an empty list, going from
            // the most specific key to the card name alone. The lookups must return an empty list,
            // not null, for the checks to work.
            connectorsForIOA = 
                    prop.getConnectors(getName(), slotname, partname);
        }
        // Third try: Check internal cable connector information
        if (connectorsForIOA.isEmpty()) {
            connectorsForIOA = prop.getConnectors(getName(), partname);
        }
        // Fourth try: Check internal cable connector information
        if (connectorsForIOA.isEmpty()) {
            connectorsForIOA = prop.getConnectors(partname);
        }
        // Empty when no lookup found connectors.
        return connectorsForIOA;
    }

    /**
     * Sets the maxium number of drive or connectors that associate
     * with a specified DiskIOA.
     * @param systemTower Name of the system tower containing partitions
     * @param ioa Disk IOA under concern.
     */
    public void setIOADriveValue(String systemTower, PCICard ioa) {
        // Placeholder keys let the property lookups below still run when there is no IOA or no
        // slot.
        String zslotName = "NOSLOT";
        String zName = "NOPART";

        if (ioa != null && ioa.getContainingSlot() != null) {
            zslotName = ioa.getContainingSlot().getName();
        }

        if (ioa != null) {
            zName = ioa.getName();

        }

        // Stays 0 when the IOA, its slot or the slot's group is missing.
        int iAssignedPartition = 0;
        if (ioa != null && ioa.getContainingSlot() != null && ioa.getContainingSlot().getContainingSlotGroup() != null) {
            iAssignedPartition = (ioa.getContainingSlot().getContainingSlotGroup()).getAssignedPartition(ioa.getContainingSlot());
        }

        String verRel4IOA = "";
        // A negative partition leaves the suffix empty, which selects the plain property entries.
        if (iAssignedPartition >= 0) {
            if (getContainingConfig() == null){
                verRel4IOA = "";
            }else{
                if (getContainingConfig().getPartition(iAssignedPartition).isiSeriesAny())
                    verRel4IOA = "_OS400";
                // Checked after the OS400 case so a Synergy system always ends up with
                // "_OS400_SYNERGY".
                if (getContainingConfig().isSynergySystem()) {
                    verRel4IOA = "_OS400_SYNERGY";
                }
            }
        }

        //First, determine the connectors the disk IOA is plugged into
        List connectorsForIOA = getConnectorsForPCICard(systemTower, zslotName, zName);
        // Location-based limit is connectors times drives per bay, e.g. 2 connectors * 4 drives =
        // 8.
        int maxDiskDrivesFromLoc = connectorsForIOA.size() * prop.getDriveBayTotalDrive(getName());
        //Check if this card represent a specific Disk IOA, 
        //If so, set maxdrive according to the specified value.
        int maxDisksFromCardIndex = prop.getDiskIOAMaxDrives(getName(), zName, verRel4IOA);
        // -1 means no card-specific limit for this tower, card and release suffix, so the
        // location-based value is used.
        if (maxDisksFromCardIndex == -1) {
            maxDisksFromCardIndex = maxDiskDrivesFromLoc;
        }
        // With a null IOA the values are computed but nothing is stored.
        if (ioa != null) {
            ioa.setMaxDrives(maxDisksFromCardIndex);
            // Drives available is reset to the maximum, not reduced by drives already attached.
            ioa.setDrivesAvailable(maxDisksFromCardIndex);
            ioa.setDrivesAvailableForExtMedia(prop.getDrivesAvailableForExternalMedia(ioa.getName(), verRel4IOA));
        }
    }

    /**
     * Reassigns the drives installed across disk IOAs; does nothing by default.
     */
    public void reassignDrives(String systemTowerName) throws ConfigException {
    }

    /**
     * Returns the number of disks installed in the drive bays of this tower.
     * @return int
     */
    public int getTotalDiskDrive() {
        int tmpTotalDiskDrive = 0;
        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup slotGroup = (SlotGroup) getSlotGroup(i);
            if (slotGroup instanceof DriveBayGroup) {
                DriveBayGroup dbgroup = (DriveBayGroup) slotGroup;
                for (int j = 0; j < dbgroup.getNumSlots(); j++) {
                    PartSlot slot = (PartSlot) dbgroup.getSlot(j);
                    if (slot.getAssignedPart() != null && slot.getAssignedPart() instanceof Disk) {
                        // A Disk part may stand for several disks, so getNumDisks is added rather
                        // than 1.
                        tmpTotalDiskDrive += ((Disk) (slot.getAssignedPart())).getNumDisks();
                    }
                }
            }
        }
        return tmpTotalDiskDrive;
    }

    /**
     * Returns the number of disks that still fit into the empty drive bays
     * of type 0 in this tower.
     * @return int
     */
    public int getTotalAvailableDiskDrive() {
        int tmpTotalDiskDrive = 0;
        int numDiskPerDiskBay = prop.getDriveBayTotalDrive(getName());
        // When the properties give no per-bay count (-1) and the tower holds an SSD module
        // controller, each bay counts as one disk.
        if (numDiskPerDiskBay == -1 && contains(SSDModuleController.class)) {
            numDiskPerDiskBay = 1;
        }

        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup slotGroup = (SlotGroup) getSlotGroup(i);
            if (slotGroup instanceof DriveBayGroup) {
                DriveBayGroup dbgroup = (DriveBayGroup) slotGroup;

                for (int j = 0; j < dbgroup.getNumSlots(); j++) {
                    PartSlot slot = (PartSlot) dbgroup.getSlot(j);
                    // Only empty drive bays of type 0 count, e.g. 3 such bays at 2 disks each give
                    // 6.
                    if (slot instanceof DriveBay && ((DriveBay) slot).getType() == 0 && slot.getAssignedPart() == null) {
                        tmpTotalDiskDrive += numDiskPerDiskBay;
                    }
                }
            }
        }
        return tmpTotalDiskDrive;
    }

    /**
     * Returns the indexes of the slot groups on the given bus.
     * @param bus int
     * @return int[]
     */
    public int[] getGroupWithInBus(int bus) {
        Vector<Integer> v = new Vector<Integer>();
        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup sg = getSlotGroup(i);
            if (sg.getBus() == bus) {
                v.add(new Integer(i));
            }
        }

        // Indexes follow slot group order; the array is empty when no group is on the bus.
        int iv[] = new int[v.size()];
        for (int i = 0; i < v.size(); i++) {
            iv[i] = ((Integer) v.elementAt(i)).intValue();
        }
        return iv;
    }

    /**
      * This method is used to get list of all of the slots in this tower
      * regardless of whether they are assigned.
      * @return array of PartSlot's
      */
    public PartSlot[] getAllCardSlots() {
        Vector<PartSlot> slots = new Vector<PartSlot>();

        for (int i = 0, num = getNumBackPlanes(); i < num; i++) {
            slots.addAll(getBackplane(i).getAllCardSlots());
        }
        
        return slots.toArray(new PartSlot[slots.size()]);
    }

    /**
      * This method returns all assigned parts in this tower
      * @return Vector list of Parts
      */
    public Vector<Part> getAllParts() {
        Vector<Part> parts = new Vector<Part>();

        for (int i = 0, num = getNumBackPlanes(); i < num; i++) {
            parts.addAll(getBackplane(i).getAllParts());
        }
        
        return parts;
    }

    /**
     * Cache filled on the first call to getAllSlotNames and never rebuilt, so slots added to or
     * removed from the slot groups later are not reflected. Callers get this same Vector, so
     * changing it changes the cache. If the tower has no slot groups it stays empty and is rebuilt
     * on every call.
     */
    Vector<String> allSlotNames = new Vector<String>();

    /**
     * This method is used to get list of all of the slots in this tower.
     * @return Returns a Vector of slot names; drive bay names are cut to
     *         their first three characters.
     */
    public Vector<String> getAllSlotNames() {
        Enumeration elements;
        if (allSlotNames.size() == 0) {
            elements = slotGroups.elements();
            while (elements.hasMoreElements()) {
                SlotGroup slotGroup = (SlotGroup) elements.nextElement();
                int numSlots = slotGroup.getNumSlots();
                for (int i = 0; i < numSlots; i++) {
                    String slotName = slotGroup.getSlot(i).getName();
                    // Drive bay names are cut to three characters, so "DB3-0" and "DB3-1" both
                    // become "DB3" and the list can hold duplicates. A slot name shorter than two
                    // characters makes substring throw.
                    if (slotName.substring(0, 2).equals("DB")) {
                        slotName = slotName.substring(0, 3);
                    }
                    allSlotNames.add(slotName);
                }
            }
        }
        return allSlotNames;
    }

    /**
     *  This method is used to get primary DiskIOA of a MantisX tower
     *  @return PCICard - primary DiskIOA
     */
    public PCICard getMantisXPrimaryDiskIOA() throws ConfigException {
        DriveBayGroup db = null;
        PCICard ioa = null;
        if (prop.isMantisX(getName())){
            // Fixed group "DB3-0"/"DB3"; returns null for towers that are not MantisX.
            db = (DriveBayGroup) getSlotGroup("DB3-0", "DB3");
            ioa = db.getSupportingIOA();
        }
        return ioa;
    }
    /**
     *  This method is used to get primary DiskIOA of a tower
     *  @return PCICard - primary DiskIOA
     */
    public PCICard getPrimaryDiskIOA() throws ConfigException {
        String primaryDiskSlot = prop.getTowerPrimaryDiskDrive(getName());
        DriveBayGroup db = null;
        PCICard ioa = null;
        if (prop.isMantisX(getName())){
        	// Returns null when the tower is not MantisX or no group exists for the primary disk
        	// slot.
        	db = (DriveBayGroup) getSlotGroup(primaryDiskSlot, null);
        	if( db != null)
        		ioa = db.getSupportingIOA();
        }
        return ioa;
    }

    /**
      * Method to return total number of disks in tower
      * @return int
      */
    public int getNumDisks() {
        int tmpTotalDiskDrive = 0;
        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup slotGroup = (SlotGroup) getSlotGroup(i);
            if (slotGroup instanceof DriveBayGroup) {
                DriveBayGroup dbgroup = (DriveBayGroup) slotGroup;

                for (int j = 0; j < dbgroup.getNumSlots(); j++) {
                    PartSlot slot = (PartSlot) dbgroup.getSlot(j);
                    Part assignedPart = slot.getAssignedPart();

                    if (assignedPart instanceof Disk) {
                        tmpTotalDiskDrive += ((Disk) assignedPart).getNumDisks();
                    }
                }
            }
        }
        return tmpTotalDiskDrive;
    }

    /** 
      * Method to return total available disks in Tower
      * @return int
      */
    public int getDisksCapacity() {
        int tmpTotalDiskCapacity = 0;
        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup slotGroup = (SlotGroup) getSlotGroup(i);
            if (slotGroup instanceof DriveBayGroup) {
                // Sums each drive bay group's maximum drives, whether or not the bays are filled.
                tmpTotalDiskCapacity += ((DriveBayGroup) slotGroup).getMaxDrives();
            }
        }
        return tmpTotalDiskCapacity;
    }

    /**
     * Counts the enabled parts with the given name outside the drive bay groups.
     * @param pName String
     * @return int
     */
    public int numIOA(String pName) {
        int iRet = 0;
        PartSlot slot;
        Part p;

        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup slotGroup = (SlotGroup) getSlotGroup(i);
            // Drive bay groups are skipped, so only cards count; disabled parts and other names
            // are ignored.
            if (slotGroup instanceof DriveBayGroup) {
                continue;
            }
            int inextIndex = slotGroup.getFirstSlotIndex();
            while (inextIndex != -1) {
                slot = (PartSlot) slotGroup.getSlot(inextIndex);
                p = slot.getAssignedPart();
                if (p != null) {
                    if ((p.getName().equals(pName)) && !p.isDisabled()) {
                      iRet++;
                    }
                }
                inextIndex = slotGroup.getNextSlotIndex(inextIndex);
            }
        }

        return (iRet);
    }

    /**
     * This method returns a list of dive bay groups in the tower.
     * 
     * @return a list of DriveBayGroups
     */
    public Vector<DriveBayGroup> getDriveBayGroups() {
        Vector<DriveBayGroup> dbg = new Vector<DriveBayGroup>();
        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup slotGroup = (SlotGroup) getSlotGroup(i);
            if (slotGroup instanceof DriveBayGroup) {
                dbg.add((DriveBayGroup) slotGroup);
            }
        }
        return dbg;
    }

    public Vector<SlotGroup> getSlotGroups() {
        return slotGroups;
    }

    /**
     * This method returns all assigned DiskIOA parts in the tower.
     * 
     * @return a list of DiskIOA parts
     */
    public Vector<Part> getdiskIOA() {
        Vector<Part> container = new Vector<Part>();
        PartSlot slot;
        Part p;

        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup slotGroup = (SlotGroup) getSlotGroup(i);
            if (slotGroup instanceof DriveBayGroup) {
                continue;
            }
            int inextIndex = slotGroup.getFirstSlotIndex();
            while (inextIndex != -1) {
                slot = (PartSlot) slotGroup.getSlot(inextIndex);
                p = slot.getAssignedPart();
                // Daughter IOAs are left out, and a disk IOA counts only if at least one connector
                // is found for it with this tower's name as the system tower.
                if (p != null && 
                         prop.isIOADisk(p.getName()) && 
                         !prop.isDaughterIOA(p.getName())) {
                	List connectorsForIOA = getConnectorsForPCICard(getName(), slotGroup.getSlot(inextIndex).getName(), p.getName());
                    if (0 < connectorsForIOA.size()) {
                        container.addElement(p);
                    }
                }
                inextIndex = slotGroup.getNextSlotIndex(inextIndex);
            }
        }
        return container;
    }

    /**
      * This method return whether a part is occupied in this tower.
      * @param pName String
      * @return boolean
      */
    public boolean contains(String pName) {
        boolean bRet = false;
        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup slotGroup = (SlotGroup) getSlotGroup(i);
            // Slots are walked through getFirstSlotIndex/getNextSlotIndex until -1. The break only
            // ends the scan of the current group; the result stays true.
            int inextIndex = slotGroup.getFirstSlotIndex();
            while (inextIndex != -1) {  //until no slot is found
                PartSlot slot = slotGroup.getSlot(inextIndex);
                Part p = slot.getAssignedPart();
                if (p != null) {
                    if (p.getName().equals(pName)) {
                        bRet = true;
                        break;
                    }
                }
                inextIndex = slotGroup.getNextSlotIndex(inextIndex);
            }
        }

        return (bRet);
    }

    /**
     * This method return whether a part of the given class is occupied in this tower.
     */
    public boolean contains(Class<?> cls) {
        boolean bRet = false;
        for (int i = 0; i < getNumSlotGroups(); i++) {
            SlotGroup slotGroup = (SlotGroup) getSlotGroup(i);
            int inextIndex = slotGroup.getFirstSlotIndex();
            while (inextIndex != -1) { //until no slot is found
                PartSlot slot = slotGroup.getSlot(inextIndex);
                Part p = slot.getAssignedPart();
                if (p != null) {
                	// Matches the exact class only; parts of a subclass do not count.
                	if (p.getClass().equals(cls)) {
                        bRet = true;
                        break;
                    }
                }
                inextIndex = slotGroup.getNextSlotIndex(inextIndex);
            }
        }

        return (bRet);
    }

    /**
    * Method to return the total  of primary MantisX DiskIOA in tower
    * @return int
    */
    public int getNumPrimaryMantisXDiskIOA() {
        int count = 0;
        Vector<Part> diskIOAs = getdiskIOA();
        for (int i = 0; i < diskIOAs.size(); i++) {
            // Relies on getdiskIOA returning only PCICard parts.
            PCICard ioa = (PCICard) diskIOAs.elementAt(i);
            if (prop.isPrimaryMantisXDiskIOA(ioa.getName())) {
                count++;
            }
        }
        return count;
    }

    /**
    * Method to return the total  of alternate MantisX DiskIOA in tower
    * @return int
    */
    public int getNumAltMantisXDiskIOA() {
        int count = 0;
        Vector<Part> diskIOAs = getdiskIOA();
        for (int i = 0; i < diskIOAs.size(); i++) {
            PCICard ioa = (PCICard) diskIOAs.elementAt(i);
            if (prop.isAltMantisXDiskIOA(ioa.getName())) {
                count++;
            }
        }
        return count;
    }
    
    @Override
    public void customExpansionTower(
            HashMap<String, String> buildTowerRequisiteMap)
            throws ConfigException {
        this.buildTowerRequisiteMap = buildTowerRequisiteMap;

        // defaultLayout must run first: the later steps, including assignedEADSBoundary, find
        // slots by name in that layout.
        defaultLayout();
        convertToSPT(LPARConfig.CONVERT_SPT_ALL);
        addEMBPart();
        assignedEADSBoundary();
        change9943to2843(buildTowerRequisiteMap);
    }

    private void change9943to2843(HashMap<String, String> tmpbuildTowerRequisiteMap) {
        // if selected system is after squadrons or later on system type
        // then allows to set 9943 to 2843 if possible.
        if (tmpbuildTowerRequisiteMap != null){
            String systemName=(String) tmpbuildTowerRequisiteMap.get("SYSTEM_TOWER_NAME");

            boolean isSquadronsOrLater = prop.isSquadronsOrLaterSystem(systemName);
            boolean isPSeriesSquadronsOrLater = prop.isPSeriesSquadronsOrLaterSystem(systemName);
            // Renaming is done only for squadrons-or-later systems that are not the pSeries
            // variant; a null map changes nothing.
            if (isSquadronsOrLater && !isPSeriesSquadronsOrLater){
                // Rename every 9943 found in the PCI slot groups
                for (int i=0, num=getNumSlotGroups(); i < num; i++){
                    SlotGroup sg = getSlotGroup(i);
                    // Only parts in PCI slot groups are renamed, and the Part object itself gets
                    // the new name.
                    if ( sg instanceof PCISlotGroup ){
                        int numSlots = sg.getNumSlots();
                        for (int j=0; j<numSlots;j++){
                            PartSlot slot = sg.getSlot(j);
                            Part part = slot.getAssignedPart();
                            if ( part != null){
                                if (part.getName().equals("9943")){
                                    part.setName("2843");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void customSystemTower(HashMap<String, String> buildTowerRequisiteMap)
            throws ConfigException {

        String backplaneFeatureCode = null;
        this.buildTowerRequisiteMap = buildTowerRequisiteMap;
        // A missing BACKPLANE_FEATURE entry passes a null feature code. The map itself must not be
        // null.
        if (this.buildTowerRequisiteMap.containsKey("BACKPLANE_FEATURE")){
            backplaneFeatureCode = this.buildTowerRequisiteMap.get("BACKPLANE_FEATURE");
        }
        
        // Order matters: the backplane feature and riser package are set before parts are added,
        // and the EADS boundaries are marked only after the layout is complete.
        defaultLayout();
        convertToSPT(LPARConfig.CONVERT_SPT_ALL);
        setBackplaneFeatureCode(backplaneFeatureCode);
        setDefaultRiserPackage();
        addEMBPart();
        addBaseDiskIOA();
        addDefaultParts();
        initValidaters();
        assignedEADSBoundary();
    }

    /**
      * This method returns all slots in a tower in a single object.
      */
    public PartSlot[] getSlots() {
        Vector<PartSlot> slotsVector = new Vector<PartSlot>();
        Iterator<Backplane> i = getBackplanes().iterator();
        while (i.hasNext()) {
            for (PartSlot slot : i.next().getSlots()) {
                // Hidden slots are left out here, unlike getAllCardSlots, which returns every
                // slot.
                if (!slot.isHidden()) {
                    slotsVector.add(slot);
                }
            }          
        }
        return slotsVector.toArray(new PartSlot[slotsVector.size()]);
    }

    /**
      * This method returns a list of slots that belongs to a specified EADS
      */
    public PartSlot[] getSlotsByEADS(int eadsIndex) {
        String[] slotName = prop.getSlotByEADS(this, eadsIndex);
        PartSlot[] partSlots = null;
        // Null when the properties list no slots for this EADS index. Each slot is found by name
        // with no backplane name.
        if (slotName != null) {
            partSlots = new PartSlot[slotName.length];
            for (int i=0; i<slotName.length; i++){
                partSlots[i] = getSlotGroup(slotName[i], null).getSlot(slotName[i]);
            }
        }
        return partSlots;
    }

    /**
      * This method marks every slot with the index of the EADS it belongs to
      */
    public void assignedEADSBoundary() {
        String[] slotName = null;
        PartSlot partSlots = null;
        int eadsIndex=0;
        // EADS indexes are asked for from 0 upwards until the property lookup returns null, so a
        // missing index ends the scan and later indexes are never marked. Names with no slot in
        // this tower are skipped.
        while ( (slotName = prop.getSlotByEADS(this, eadsIndex)) != null) {
            for (int i=0; i<slotName.length; i++){
                partSlots = getSlotByName(slotName[i], null);
                if ( partSlots != null ){
                    partSlots.setEadsBoundary(eadsIndex);
                }
            }
            eadsIndex++;
        }
    }

    /**
     * This method is used to get the next adjacent slot.
     * For example: C07 next adjacent slot is C08.
     */
    public PartSlot getNextAdjacentSlot(PartSlot partSlot) {
        String slotName = partSlot.getName();
        PartSlot nextSlot = null;
        // Only names starting with 'C' are handled; any other slot gives null. Zero padding is
        // kept for three-character names: C07 gives C08, C09 gives C10, C10 gives C11, and C7
        // gives C8. A name with no number after 'C' throws a RuntimeException.
        if (slotName.charAt(0) == 'C') {
            int i;
            try {
                i = Integer.parseInt(partSlot.getName().substring(1));
                String s = String.valueOf(i + 1);
                if (s.length() == 1 && slotName.length() == 3) {
                    s = "0" + s;
                }
                nextSlot = getSlotByName("C" + s, null);
            } catch (NumberFormatException exc) {
                throw new RuntimeException("Invalid slot name input to getNextPhysicalSlot(): " + slotName);
            }
        } 
        return nextSlot;
    }

    /**
      * This method is used to get the previous adjacent slot.
      * For example: C07 previous adjacent slot is C06.
      */
     public PartSlot getPreviousAdjacentSlot(PartSlot partSlot) {
         String slotName = partSlot.getName();
         PartSlot previousSlot = null;
         // Same padding as getNextAdjacentSlot: C10 gives C09 and C7 gives C6. C01 gives C00,
         // which is null unless such a slot exists.
         if (slotName.charAt(0) == 'C') {
             int i;
             try {
                 i = Integer.parseInt(partSlot.getName().substring(1));
                 String s = String.valueOf(i - 1);
                 if (s.length() == 1 && slotName.length() == 3) {
                     s = "0" + s;
                 }
                 previousSlot = getSlotByName("C" + s, null);
             } catch (NumberFormatException exc) {
                 throw new RuntimeException("Invalid slot name input to getPreviousAdjacentSlot(): " + slotName);
             }
         } 
         return previousSlot;
     }


    /**
     * This method returns partSlot with either slot name or
     * drive bay name
     */
    public PartSlot getSlotByName(String slotName, String backplaneName) {
        PartSlot slot = null;
        // Returns null when no slot group holds the name.
        SlotGroup cabinetSlotGroup = getSlotGroup(slotName, backplaneName);
     
        if (cabinetSlotGroup != null) {
            slot = cabinetSlotGroup.getSlot(slotName);
        }
        
        return slot;
    }
    
    /**
     * This method searches for slot with given slot name and returns the assigned part
     * @param slotName name of the slot being searched
     * @return null if no part present or the part assigned to slot
     */
    public Part getPartBySlotName(String slotName){
    	Part partAssigned = null;
    	PartSlot partSlot = getSlotByName(slotName, null);
    	if(partSlot!=null)
    		partAssigned = partSlot.getAssignedPart();
    	return partAssigned;
    }

    /**
     * This method returns the occupied slots of the slot groups supported by
     * the given ioa, or null if there are none
     */
    public PartSlot[] getSlotGroupsBySupportingDiskIOA(PCICard ioa) {
        Vector<PartSlot> slotVector;
        PartSlot partSlots[] = null;
        if (ioa != null) {
            Vector<SlotGroup> slotGroups = getSlotGroups();
            slotVector = new Vector<PartSlot>();

            for (int i = 0; i < slotGroups.size(); i++) {
                SlotGroup slotGroup = (SlotGroup) slotGroups.elementAt(i);                
                // The IOA is matched by identity, not equals.
                if (slotGroup.getSupportingIOA() != null && slotGroup.getSupportingIOA() == ioa ){
                    int numSlots = slotGroup.getNumSlots();
                    for (int j = 0; j < numSlots; j++) {
                        PartSlot slot = slotGroup.getSlot(j);
                        if (slot.getAssignedPart() != null) {
                            slotVector.addElement(slot);
                        }
                    }
                }
            }
            // Returns null rather than an empty array when no occupied slot is found, or when ioa
            // is null.
            if(slotVector.size() > 0)  {
                partSlots = (PartSlot[])slotVector.toArray(new PartSlot[slotVector.size()]);
            }
        }
        return partSlots;
    }
                    
    public void changeControllingDiskIOA(ControllingIOA newIOA, PartSlot slot) throws ConfigException {

        // Only a drive bay group is changed; for any other slot group this method does nothing.
        // When both IOAs are null it returns at once. When the group has no current IOA and a new
        // one is given, the group is also left as it is.
        SlotGroup slotGroup;
        String backplaneName = null;
        backplaneName = slot.getContainingBackplane().getName();
        slotGroup = getSlotGroup(slot.getName(), backplaneName);

        // If ioa of slot is null, then no need for changing
        PCICard oldIOA = slotGroup.getSupportingIOA();

        if (newIOA == null && oldIOA == null) {
            return;
        }

        if (slotGroup instanceof DriveBayGroup) {
            // No new ioa: release the old one and clear the supporting ioa
            if (newIOA == null) {
                oldIOA.releaseInternalConnector();
                slotGroup.setSupportingIOA(null);
                slotGroup.setSupportingDiskIOATower(null);
                slotGroup.setSupportingDiskIOATowerSlot(null);
                return;
            }

            PCICard actualNewIOA = newIOA.getIOA();
            if (actualNewIOA == oldIOA) {
                return;
            }

            if (oldIOA != null && newIOA != null) {
                // The free connector check comes before the old IOA's connector is released, so a
                // failed change throws with the group still on its old IOA.
                if ( !actualNewIOA.hasFreeConnector() ){
                    throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Mis.error.NoConnectorsRemain"));
                }
                oldIOA.releaseInternalConnector();

                PartSlot ioaSlot = newIOA.getIOA().getContainingSlot();
                String backplane = ioaSlot.getContainingBackplane().getName();
                int assignedPartition = 0;
                // The partition is read from the new IOA's own tower, since its slot belongs to
                // that tower's slot groups, not necessarily this one.
                assignedPartition = newIOA.getContainingTower().getSlotGroup(ioaSlot.getName(), backplane).getAssignedPartition(newIOA.getIOA().getContainingSlot());
                slotGroup.setSupportingIOA((PCICard) actualNewIOA);
                slotGroup.setAssignedPartition(assignedPartition);
                slotGroup.setSupportingDiskIOATower(newIOA.getContainingTower().getDescription());
                slotGroup.setSupportingDiskIOATowerSlot(newIOA.getIOA().getContainingSlot().getName());
                return;
            }
        }
    }

    /**
      * Does nothing by default.
      */
    public void changeEMBIDEPartition(String slotName) throws IOException {
        return;
    }


    private void migrateSlotsToSlotGroup(SlotGroup toSlotGroup, SlotGroup slotGroup, String name) throws ConfigException {
        // Slots are added in order; the source group keeps its slots.
        for (int n = 0, numSlots = slotGroup.getNumSlots(); n < numSlots; n++) {
            toSlotGroup.addSlot(slotGroup.getSlot(n));
        }
    }

    public void migrateDriveBayGroupSupportingIOA(PCICard oldIOA, PCICard newIOA) {
        for (int i = 0, num = getNumSlotGroups(); i < num; i++) {
            SlotGroup sgroup = getSlotGroup(i);
            if (sgroup instanceof DriveBayGroup) {
                DriveBayGroup dbg = (DriveBayGroup) sgroup;
                PCICard ioa = dbg.getSupportingIOA();
                // Matched with equals, unlike the identity check in
                // getSlotGroupsBySupportingDiskIOA. The group's assigned partition is not updated
                // here.
                if (ioa != null && ioa.equals(oldIOA)) {
                    dbg.setSupportingIOA(newIOA);
                }
            }
        }
    }
    
}

package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This tower represents the space for a 9406 520 System Unit, Model 520, Type
 * 9406.
 */
public class Tower_9406_520 extends Tower_9xxx_52x_Base implements PairedSystem, UpdateLayoutSupport {

    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004";

    public static final String TOWER_NAME = "9406_520";

    public static final String TOWER_NAME_PLUS = "9406_520_PLUS";

    /**
     * Field initializers run in declaration order when an instance is built. These two maps and
     * pairedSystems are filled once per instance and cannot be modified afterwards.
     */
    private Map<String, TelephonyEditionDescriptor> telephonyEditionDefaultParts = Collections
            .unmodifiableMap(initTelephonyEditionDefaultParts());
    private Map<String, TelephonyEditionDescriptor> telephonyEditionFreeParts = Collections
            .unmodifiableMap(initTelephonyEditionFreeParts());

    /**
     * List used to identify the processor groups that correspond to 3Com edition
     * systems.
     */
    public static final String[] _3COM_PROCESSOR_PACKAGES = new String[]{"8327_0906_0486", "8327_0906_0487",
            "8327_0906_0488", "8327_0906_7381", "8327_0906_7382", "8327_0906_7383", "8330_0906_0489", "8330_0906_7384",
            "8327_0906_9734", "8330_0906_9735"};

    /**
     * Map of paired systems.
     */
    private Map<Set<String>, Set<String>> pairedSystems = Collections.unmodifiableMap(initPairedSystemMap());

    static {
        // This list needs to be sorted. See the is3ComEdition(String) method.
        Arrays.sort(_3COM_PROCESSOR_PACKAGES);
    }

    @Override
    public String[] getBuildTowerRequisiteList() {
        // Both names are read back through getBuildTowerRequisiteValue. SYSTEM_TOWER_NAME is used
        // by addBaseDiskIOA, and PROCESSOR_PACKAGE is used by the layout and the 520 Plus check.
        final String[] requisites = {"SYSTEM_TOWER_NAME", "PROCESSOR_PACKAGE"};
        return requisites;
    }

    /**
     * This name is also compared in isOkForControllingIOA, so both places change together with the
     * package type.
     */
    private String getEmbeddedDiskIOAName() {
        if (is520Plus())
            return "573E";
        else
            return "570B";
    }

    @Override
    public void addBaseDiskIOA() throws ConfigException {

        String system = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");

        try {

            // If there is no containing config, the embedded part is named for TOWER_NAME even on
            // a 520 Plus.
            String towerName = getContainingConfig() != null ? getContainingConfig().getName() : TOWER_NAME;

            PCICard partToAdd = (PCICard) PartFactory.buildEmbeddedPart(getEmbeddedDiskIOAName(), "T11", towerName,
                    "PCICard");
            // disallow the removal of the default part
            partToAdd.addRemoveValidater(ApplicationContext.getInstance().getValidaterFactory()
                    .getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART));
            // The part is placed in slot T11 and tied to this tower before the drive bay groups
            // link to it. The three setSupportingIOA calls below each take the same part, and
            // assignInternalConnector runs once after each link, so three times in all.
            getSlotGroup("T11", null).getSlot("T11").setAssignedPart(partToAdd);
            partToAdd.setContainingTower(this);
            setIOADriveValue(system, partToAdd);
            updateDriveBayGroupControllers();

            ((DriveBayGroup) getSlotGroup("P3", null)).setSupportingIOA(partToAdd);
            partToAdd.assignInternalConnector();
            ((DriveBayGroup) getSlotGroup("P2", null)).setSupportingIOA(partToAdd);
            partToAdd.assignInternalConnector();
            ((DriveBayGroup) getSlotGroup("P4D2", null)).setSupportingIOA(partToAdd);
            partToAdd.assignInternalConnector();
        } catch (Exception e) {
            // Every failure, including a ConfigException, is rethrown unchecked. Only the tower
            // name and e.toString() are kept in the message.
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }

    }

    /**
     * Tells whether the processor package supports only IOP-less I/O in the CEC.
     *
     * @return boolean
     */
    @Override
    public boolean is520Plus() {
        String system = getBuildTowerRequisiteValue("PROCESSOR_PACKAGE");

        boolean isJugarPlus = prop.isProcSupportingIOPlessOnlyInCEC(system);

        return isJugarPlus;
    }

    @Override
    public void defaultLayout() throws ConfigException {

        try {
            // The base name is set first so that a 520 Plus package can replace it with
            // TOWER_NAME_PLUS before the shared layout is built.
            name = TOWER_NAME;
            description = "IBM iSeries 520 System Unit";
            String system = getBuildTowerRequisiteValue("PROCESSOR_PACKAGE");

            if (is520Plus()) {
                setNameInternal(TOWER_NAME_PLUS);
            }

            defaultLayout940x_520();

            // The specific packages are checked before the 3Com lookup. 7788 gets its disk
            // defaults and then the generic parts as well. Any package not listed here gets only
            // the generic parts.
            if ("8327_0906_7691".equals(system)) {
                addDefaultPartsFor_8327_0906_7691();
            } else if ("8327_0906_7786".equals(system)) {
                addDefaultPartsFor_8327_0906_7786();
            } else if ("8330_0906_7787".equals(system)) {
                addDefaultPartsFor_8330_0906_7787();
            } else if (is3ComEdition(system)) {
                // Every package in _3COM_PROCESSOR_PACKAGES has an entry in
                // initTelephonyEditionDefaultParts, so desc is not null here. A package added to
                // the array without a matching map entry makes the next line fail when it unboxes
                // null.
                TelephonyEditionDescriptor desc = get3COMDefaultPartsDescriptor(system);
                addDefaultPartsForTelephonyEdition(desc.getDiskQuantity(), desc.getMemorySize());
            } else if ("8327_0906_7788".equals(system)) {
                addDefaultPartsFor8327_0906_7788();
                addDefaultPartsImpl();
            } else {
                addDefaultPartsImpl();
            }

        } catch (Exception e) {
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }

    }

    private Map<String, TelephonyEditionDescriptor> initTelephonyEditionDefaultParts() {
        Map<String, TelephonyEditionDescriptor> defaultParts = new HashMap<String, TelephonyEditionDescriptor>();
        defaultParts.put("8327_0906_0486", new TelephonyEditionDescriptor(new Integer(1), new Integer(1), new Double(1)));
        defaultParts.put("8327_0906_0487", new TelephonyEditionDescriptor(new Integer(1), new Integer(1), new Double(2)));
        defaultParts.put("8327_0906_0488", new TelephonyEditionDescriptor(new Integer(1), new Integer(1), new Double(2)));
        defaultParts.put("8327_0906_7381", new TelephonyEditionDescriptor(new Integer(1), new Integer(1), new Double(1)));
        defaultParts.put("8327_0906_7382", new TelephonyEditionDescriptor(new Integer(1), new Integer(1), new Double(2)));
        defaultParts.put("8327_0906_7383", new TelephonyEditionDescriptor(new Integer(1), new Integer(1), new Double(2)));
        defaultParts.put("8330_0906_0489", new TelephonyEditionDescriptor(new Integer(2), new Integer(1), new Double(2)));
        defaultParts.put("8330_0906_7384", new TelephonyEditionDescriptor(new Integer(2), new Integer(1), new Double(2)));
        defaultParts.put("8327_0906_9734", new TelephonyEditionDescriptor(new Integer(1), new Integer(1), new Double(2)));
        defaultParts.put("8330_0906_9735", new TelephonyEditionDescriptor(new Integer(2), new Integer(1), new Double(2)));
        return defaultParts;
    }

    private Map<String, TelephonyEditionDescriptor> initTelephonyEditionFreeParts() {
        Map<String, TelephonyEditionDescriptor> freeParts = new HashMap<String, TelephonyEditionDescriptor>();
        // The memory size here is null, so free descriptors carry only the two integer counts.
        freeParts.put("8327_0906_0486", new TelephonyEditionDescriptor(new Integer(1), new Integer(1), null));
        freeParts.put("8327_0906_7381", new TelephonyEditionDescriptor(new Integer(1), new Integer(1), null));
        return freeParts;
    }

    // tells the quantity of default parts that are not charged for
    public TelephonyEditionDescriptor get3COMFreePartsDescriptor(String processorPackage) {
        // A package with no free-parts entry falls back to its default descriptor. A package that
        // is not a 3Com edition gets null from both maps.
        if (telephonyEditionFreeParts.containsKey(processorPackage)) { // if found return that
            return telephonyEditionFreeParts.get(processorPackage);
        } else { // else return the default
            return telephonyEditionDefaultParts.get(processorPackage);
        }
    }

    // tells what to place here on a 3com edition
    public TelephonyEditionDescriptor get3COMDefaultPartsDescriptor(String processorPackage) {
        // Returns null for any package that is not in the default-parts map.
        return telephonyEditionDefaultParts.get(processorPackage);
    }

    /**
     * Add the specified PartType to the specified slot. Uses the given part number
     * and part type to build the part, then places that part at the location
     * specified by the given slot group and slot.
     *
     * @param partType    The desired part Type
     * @param partNumber  The part number to use when creating the new part
     * @param slotGroup   The name of the slot group
     * @param slot        The name of the slot
     * @throws ConfigException
     */
    private void addPart(String partType, String partNumber, String slotGroup, String slot) throws ConfigException {

        Part part = PartFactory.buildPart(partNumber, partType);
        // Unlike add9493, this sets no partition and attaches no validaters.
        getSlotGroup(slotGroup, null).getSlot(slot).setAssignedPart(part);

        part.setContainingTower(this);
    }

    protected void add9793() throws ConfigException {
        // 9793 goes in C03
        addPart("PCIIOA", "9793", "C03", "C03");
    }

    protected void add9844() throws ConfigException {
        // 9844 goes in C06
        addPart("PCIIOP", "9844", "C06", "C06");
    }

    protected void addEETH() throws ConfigException {

        // EETH goes in T6 slot
        String towerName = getContainingConfig() != null ? getContainingConfig().getName() : TOWER_NAME;
        PCICard partToAdd = (PCICard) PartFactory.buildEmbeddedPart("EETH", "T6", towerName, "PCICard");
        getSlotGroup("T6", null).getSlot("T6").setAssignedPart(partToAdd);
        partToAdd.setContainingTower(this);
    }

    /**
     * Adds the 2640 optical drive.
     *
     * @throws com.ibm.as400.itsc.util.ConfigException
     */
    protected void add2640() throws ConfigException {
        // 2640 goes in P4D2
        addPart("CDROM", "2640", "P4D2", "P4D2");
    }

    /**
     * Setup the embedded IDE controller.
     *
     * @exception ConfigException
     */
    protected void addEIDE() throws ConfigException {
        // This is the IDE controller built into the system card, placed in slot T12.
        PCICard partToAdd = (PCICard) PartFactory.buildEmbeddedPart("EIDE", "T12", getContainingConfig() != null ? getContainingConfig().getName() : "9406_520", "PCICard");
        getSlotGroup("T12", null).getSlot("T12").setAssignedPart(partToAdd);
        partToAdd.setContainingTower(this);
        ((DriveBayGroup) getSlotGroup("P4D3", null)).setSupportingIOA(partToAdd);
    }

    /**
     * Adds the 9540 optical drive.
     *
     * @throws com.ibm.as400.itsc.util.ConfigException
     */
    protected void add9540() throws ConfigException {
        // 9540 goes in P4D2.
        addPart("CDROM", "9540", "P4D2", "P4D2");
    }

    private void add9613(int diskQuantity) throws ConfigException {
        // The slot names are filled in array order, so diskQuantity must be 0 to 4. A value of 5
        // or more throws ArrayIndexOutOfBoundsException, and 0 places nothing. For example,
        // diskQuantity 2 fills P3(a) and P3(b) and sets drivesAvailable to getMaxDrives() - 2.
        final String[] P3SlotNames = new String[]{"P3(a)", "P3(b)", "P3(c)", "P3"};
        DriveBayGroup db = (DriveBayGroup) getSlotGroup("P3", null);

        // 2 -> 4 drive slot convert
        if (!isDriveBaysExpanded()) {
            // P3(a) to P3(c) are only looked up after the expansion, so the expansion has to run
            // before the loop.
            expandDriveBayGroupSlots(db);
        }

        for (int i = 0; i < diskQuantity; i++) {
            Disk partToAdd = (Disk) PartFactory.buildPart("9613", "Disk");
            db.getSlot(P3SlotNames[i]).setAssignedPart(partToAdd);
            partToAdd.setContainingTower(this);
        }
        db.setDrivesAvailable(db.getMaxDrives() - diskQuantity);
    }

    protected void add9493() throws ConfigException {
        Part partToAdd = PartFactory.buildPart("9493", "PCIIOA");
        // always add to P0 C03 slot
        PartSlot slot = getSlotGroup("C03", null).getSlot("C03");
        slot.setAssignedPart(partToAdd);
        // The 9493 is pinned to partition 0.
        slot.setSlotPartitionAssignment(0);
        partToAdd.setContainingTower(this);
        return;
    }

    private void addDefaultPartsFor_8327_0906_7691() throws ConfigException {
        if (is520Plus()) {
            Part partToAdd = PartFactory.buildPart("5727", "PCIIOA");
            // PCI slot T11a
            getSlotGroup("T11", null).getSlot("T11a").setAssignedPart(partToAdd);
            Part partToAdd2 = PartFactory.buildPart("6279", "Tape");
            // The tape is placed in slot P4D1 inside the P4D2 slot group.
            getSlotGroup("P4D2", null).getSlot("P4D1").setAssignedPart(partToAdd2);
            // place four 4326 disks in the base
            DriveBayGroup db = (DriveBayGroup) getSlotGroup("P3", null);

            Part partToAdd10 = PartFactory.buildPart("4326", "Disk");
            ((Disk) partToAdd10).setNumDisks(4);
            db.getSlot("P3").setAssignedPart(partToAdd10);
            db.setDrivesAvailable(db.getMaxDrives() - ((Disk) partToAdd10).getNumDisks());

            Part partToAdd3 = PartFactory.buildPart("9493", "PCIIOA");
            // always add to P0 C03 slot
            PartSlot slot = getSlotGroup("C03", null).getSlot("C03");
            slot.setAssignedPart(partToAdd3);
            slot.setSlotPartitionAssignment(0);
            partToAdd3.setContainingTower(this);
        } else {
            add9844();
            add9793();
        }
        // These embedded and optical parts are added on both the plus and non-plus paths.
        addEIDE();
        addEETH();
        add2640();
    }

    private void addDefaultPartsFor8327_0906_7788() throws ConfigException {
        DriveBayGroup db;

        db = (DriveBayGroup) getSlotGroup("P3", null);

        Part partToAdd10 = PartFactory.buildPart("9613", "Disk");
        ((Disk) partToAdd10).setNumDisks(4);
        db.getSlot("P3").setAssignedPart(partToAdd10);
        db.setDrivesAvailable(db.getMaxDrives() - ((Disk) partToAdd10).getNumDisks());
        ((Disk) partToAdd10).setContainingTower(this);

        db = (DriveBayGroup) getSlotGroup("P2", null);

        Part partToAdd11 = PartFactory.buildPart("9613", "Disk");
        ((Disk) partToAdd11).setNumDisks(4);
        db.getSlot("P2").setAssignedPart(partToAdd11);
        db.setDrivesAvailable(db.getMaxDrives() - ((Disk) partToAdd11).getNumDisks());
        ((Disk) partToAdd11).setContainingTower(this);
    }

    // add 7786 default parts
    private void addDefaultPartsFor_8327_0906_7786() throws ConfigException {

        if (is520Plus()) {
            DriveBayGroup db = (DriveBayGroup) getSlotGroup("P3", null);

            Part partToAdd15;
            partToAdd15 = null;

            /* 7786's get four 9613 disks by default */
            Part partToAdd = PartFactory.buildPart("9613", "Disk");
            ((Disk) partToAdd).setNumDisks(4);
            db.getSlot("P3").setAssignedPart(partToAdd);
            db.setDrivesAvailable(db.getMaxDrives() - ((Disk) partToAdd).getNumDisks());
            // add a 9844
            Part partToAdd2 = PartFactory.buildPart("9844", "PCIIOP");
            getSlotGroup("C06", null).getSlot("C06").setAssignedPart(partToAdd2);

            // add 9746 in slot C05
            Part partToAdd3 = PartFactory.buildPart("9746", "PCIIOA");
            getSlotGroup("C05", null).getSlot("C05").setAssignedPart(partToAdd3);

            // add 9493 in slot C02
            Part partToAdd4 = PartFactory.buildPart("9493", "PCIIOA");
            getSlotGroup("C02", null).getSlot("C02").setAssignedPart(partToAdd4);

            // add 9510 in slot T11a
            Part partToAdd5 = PartFactory.buildPart("9510", "PCIIOA");
            getSlotGroup("T11a", null).getSlot("T11a").setAssignedPart(partToAdd5);

        } else {
            add9844();
            add9793();
        }
        addEIDE();
        addEETH();
        add9540();

    }

    // add 7787 default parts
    private void addDefaultPartsFor_8330_0906_7787() throws ConfigException {

        if (is520Plus()) {
            DriveBayGroup db = (DriveBayGroup) getSlotGroup("P3", null);

            Part partToAdd15;
            partToAdd15 = null;

            /* 7787's get four 9613 disks by default */
            Part partToAdd = PartFactory.buildPart("9613", "Disk");
            ((Disk) partToAdd).setNumDisks(4);
            db.getSlot("P3").setAssignedPart(partToAdd);
            db.setDrivesAvailable(db.getMaxDrives() - ((Disk) partToAdd).getNumDisks());
            // add a 9844
            Part partToAdd2 = PartFactory.buildPart("9844", "PCIIOP");
            getSlotGroup("C06", null).getSlot("C06").setAssignedPart(partToAdd2);

            // add 9746 in slot C05
            Part partToAdd3 = PartFactory.buildPart("9746", "PCIIOA");
            getSlotGroup("C05", null).getSlot("C05").setAssignedPart(partToAdd3);

            // add 9493 in slot C02
            Part partToAdd4 = PartFactory.buildPart("9493", "PCIIOA");
            getSlotGroup("C02", null).getSlot("C02").setAssignedPart(partToAdd4);

            // add 9510 in slot T11a
            Part partToAdd5 = PartFactory.buildPart("9510", "PCIIOA");
            getSlotGroup("T11a", null).getSlot("T11a").setAssignedPart(partToAdd5);

        } else {
            add9844();
            add9793();
        }

        addEIDE();
        addEETH();
        add9540();
    }

    private void addDefaultPartsForTelephonyEdition(int diskQuantity, double memorySize) throws ConfigException {
        // add slot contents
        if (is520Plus()) {
            add9493();
        } else {
            add9844();
            add9793();
        }

        addEIDE();

        addEETH();
        add2640();

        add9540();

    }

    private void addDefaultPartsImpl() throws ConfigException {

        if (is520Plus()) {
            add9493();
        } else {
            add9844();
            add9793();
        }

        addEIDE();
        addEETH();

        add2640();
    }

    @Override
    public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException {
        ArrayList list = new ArrayList();
        String required = determineRequiredDiskCage(config);
        if (required != null) {
            list.add(PartFactory.buildNonPlaceablePart(required, "Generic"));
        }

        // Only these two processor codes add a required feature besides the disk cage. If
        // determineRequiredDiskCage returns null, no cage part is added.
        if (getProcessorFeatureCode().equals("8325_0975_7355"))
            list.add(PartFactory.buildNonPlaceablePart("7355", "Generic"));
        else if (getProcessorFeatureCode().equals("8327_0975_7357"))
            list.add(PartFactory.buildNonPlaceablePart("7357", "Generic"));

        return setExistsForRequired((Part[]) list.toArray(new Part[list.size()]));
    }

    @Override
    public Part[] getExcludedFeatures() {
        return new Part[0];
    }

    @Override
    public void initValidaters() {
        try {
            // need to add a validater onto the T11 IOA for external DASD.
            // That way user would not be able to remove it if assigned some drives on
            // the internal DASD slots.
            SlotGroup slotG = getSlotGroup("T11", null);

            // A missing group, slot or part is skipped without error, so the validater is attached
            // only where a part already sits.
            if (slotG != null) {
                PartSlot ps = slotG.getSlot("T11");

                if (ps != null && ps.getAssignedPart() != null) { // assigned with a PCI
                    // attach a remove validater so that an ioa controlling some DASD
                    // can't be removed.
                    Validater v = ApplicationContext.getInstance().getValidaterFactory()
                            .getValidaterInstance(ValidaterNames.REMOVE_IOA_CHECK_FOR_SUPPORTING_DRIVES);
                    // add the validater to this part
                    ps.getAssignedPart().addRemoveValidater(v);
                }
            }

            slotG = getSlotGroup("T6", null);

            if (slotG != null) {
                PartSlot ps = slotG.getSlot("T6");

                if (ps != null && ps.getAssignedPart() != null) {

                    Validater v = ApplicationContext.getInstance().getValidaterFactory()
                            .getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
                    // add the validater to this part
                    ps.getAssignedPart().addRemoveValidater(v);
                }
            }

            slotG = getSlotGroup("T12", null);

            if (slotG != null) { // in case this is deleted in the future
                PartSlot ps = slotG.getSlot("T12");

                if (ps != null && ps.getAssignedPart() != null) {

                    Validater v = ApplicationContext.getInstance().getValidaterFactory()
                            .getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
                    // add the validater to this part
                    ps.getAssignedPart().addRemoveValidater(v);
                }
            }
        } catch (Exception e) {
            // fail if an exception in any part of validater settings
            throw new RuntimeException(e.toString());
        }

    }

    @Override
    public DriveBayGroup[] getSupportedDriveBayGroups(int slotGroupIndex, int slotIndex) throws ConfigException {

        // The array always has length 3, and unused entries stay null, so callers must skip nulls.
        // For T11, up to two entries are filled: P2 and P3, and only those with no supporting IOA
        // yet. For any other slot, only P2 is returned, whether or not it already has an IOA.
        DriveBayGroup[] dbg = new DriveBayGroup[3];

        String[] p3_DriveBayNames = {"P2", "P3"};
        String slotNameT11 = getSlotGroup(slotGroupIndex).getSlot(slotIndex).getName();
        int dbIndex = 0;

        if (slotNameT11.equals("T11")) { // if the passed in ioa is ioa1

            for (int i = 0; i < p3_DriveBayNames.length; i++) {

                DriveBayGroup db = (DriveBayGroup) getSlotGroup(p3_DriveBayNames[i], null);

                if (db != null && !hasExistingDriveBayArray(dbg, db) && // we wanna find out slots that do not have
                        // existing IOA
                        db.getSupportingIOA() == null) {
                    dbg[dbIndex++] = db;
                }
            }
        } else { // for all other non T11 slots, only P2 is considered if not
            // already in the array.

            DriveBayGroup db = (DriveBayGroup) getSlotGroup(p3_DriveBayNames[0], null);
            // if P2 can be supported add P2
            if (db != null && !hasExistingDriveBayArray(dbg, db)) {
                dbg[dbIndex++] = db;
            }
        }
        // return dasdArray with retrieved arrays.
        return dbg;
    }

    @Override
    public boolean isOkForControllingIOA(SlotGroup sg, PartSlot slot, PCICard ioa, DriveBayGroup dbg,
                                         DriveBayGroup p4dbg) {

        // initialize return value.
        boolean isOk = false;

        try {
            // Non-disk IOAs and cards in daughter slots are never OK, and the method returns false
            // without reaching the checks below.
            if (prop.isIOADisk(ioa.getName()) && !prop.isDaughterSlot(getName(), slot.getName())) {

                // The count of disk IOAs decides the P2 rule. With more than one disk IOA, any
                // disk IOA may control P2. With exactly one, it must be a RAID enabler or the
                // embedded disk IOA.
                int numOfIOA = getdiskIOA().size();

                // Because && binds tighter than ||, the embedded disk IOA passes this test on its
                // own, whatever P3 holds. Any other card must be a RAID enabler and the group must
                // have a slot named P3.
                if (dbg.getSlot("P3") != null && dbg.getSlot("P3").getName().equals("P3") && prop.isRaidEnablerCard(ioa.getName()) || ioa.getName().equals(getEmbeddedDiskIOAName())) {/*
                    * if the passed
                    * in is can be
                    * controlled by
                    * P3
                    */
                    // okay the sign.
                    isOk = true;
                } else if (numOfIOA > 1 && dbg.getSlot("P2") != null && dbg.getSlot("P2").getName().equals("P2")) {
                    // yes okay.
                    isOk = true;
                } else if (numOfIOA == 1 && dbg.getSlot("P2") != null && dbg.getSlot("P2").getName().equals("P2")
                        && (prop.isRaidEnablerCard(ioa.getName()) || ioa.getName().equals(getEmbeddedDiskIOAName()))) {
                    isOk = true;
                }

                String part = ioa.getName();
                // now, filter out any part that cannot drive internal disks in this tower
                if (!prop.canFeatureDriveInternalDiskForTower(part, getNameInternal())) {
                    isOk = false;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return isOk;
    }

    @Override
    public void isOKForChangingPartition(Vector<ConfigException> errorContainer, int slotGroupIndex, int slotIndex,
                                         Partition partition, String sgName) throws ConfigException {

        // partition must not be null, because isUnassigned is called before any null check. An
        // unassigned partition is always accepted.
        if (partition.isUnassigned()) // call was from unassign and its ok
            return;

        // T12 refuses every iSeries partition. Any group whose name starts with T11, including
        // T11a, accepts only iSeries, hosted or iSeries switchable partitions.
        if (sgName != null && sgName.equals("T12")) {
            // cannot support an iSeries Partition for EMBEDDED IDE slot
            if (partition != null && partition.isiSeriesAny()) {
                throw new ConfigException(
                        LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangetoOS400Partition"),
                        true);
            }
        } else if (sgName != null && sgName.startsWith("T11")) {
            // T11 cannot have invalid OS400 partitions
            if (partition.isiSeries() || partition.isHosted() || partition.isiSeriesSwitchable()) {
                // ok
            } else {
                // The message names the slot through mapSlotName, using the current
                // insulation-layer setting.
                throw new ConfigException(
                        50,
                        MessageFormat
                                .format(
                                        LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangefromOS400Partition"),
                                        mapSlotName("T11", LPARConfig.usingInsulationLayer_)), true);
            }
        }
    }

    /*
     * Rebuilds the T12 slot group as an AIX or Linux slot group to match the given OS name.
     */
    @Override
    public void changeEMBIDEPartition(String osName) throws IOException {
        LPARConfigProperties prop = LPARConfigProperties.getProperties();

        SlotGroup sg_T12 = getSlotGroup("T12", null);

        // Only the first three characters of the AIX name are compared, ignoring case, so that
        // name must be at least three characters long. Any OS name that matches neither branch
        // leaves T12 as it is.
        String aixOS = prop.getAIX52Name();
        // change partition for t12 slotgroup
        if (osName.equalsIgnoreCase(aixOS.substring(0, 3)) && !(sg_T12 instanceof AIXSlotGroup)) {

            // The instanceof checks make repeated calls for the same OS do nothing. A real change
            // drops the old T12 group and builds a new one.
            removeSlotGroup(sg_T12);
            AIXSlotGroup at_AIX12 = new AIXSlotGroup(1);

            at_AIX12.setBus(1);
            at_AIX12.addSlot(new PCISlot("T12", "Embedded IDE controller AIX/Linux only", 5));
            at_AIX12.setEnableBlueBusline(false);
            at_AIX12.setSoftBoundary(false);
            at_AIX12.setName("T12");
            addSlotGroup(at_AIX12);

            // P4D3 is rebuilt after T12 is replaced, and then the boundaries are reassigned over
            // the new groups.
            remove_and_Add_P4D3DriveBayGroup();
            assignedEADSBoundary();
        } else if (osName.equalsIgnoreCase(prop.getLinuxName()) && !(sg_T12 instanceof LinuxSlotGroup)) {
            removeSlotGroup(sg_T12); // remove the t12 with a wrong server name type

            // now create a new instance of t12
            LinuxSlotGroup at_AIX12 = new LinuxSlotGroup(1);

            at_AIX12.setBus(1);
            at_AIX12.addSlot(new PCISlot("T12", "Embedded IDE controller AIX/Linux only", 5));
            at_AIX12.setEnableBlueBusline(false);
            at_AIX12.setSoftBoundary(false);
            at_AIX12.setName("T12"); // slot group name: T12

            addSlotGroup(at_AIX12);

            remove_and_Add_P4D3DriveBayGroup();
            assignedEADSBoundary();
        }
    }

    /**
     * Recreates the P4D3 drive bay group, which holds the AIX/Linux only DVD drive
     * supported by the embedded IDE controller.
     */
    private void remove_and_Add_P4D3DriveBayGroup() {

        // The rebuilt group does not have the supporting IOA that addEIDE set on the old P4D3.
        removeSlotGroup(getSlotGroup("P4D3", null));

        // need to recreate P4 drivebay
        DriveBayGroup driveRemove = new DriveBayGroup(1);

        driveRemove.setBus(0);
        // With a maximum of 0 drives, drivesAvailable is also 0.
        driveRemove.setMaxDrives(0);
        driveRemove.setDrivesAvailable(driveRemove.getMaxDrives());
        driveRemove.addSlot(new DriveBay("P4D3", "AIX/Linux DVD ONLY", 4));
        driveRemove.setName("P4D3");

        addSlotGroup(driveRemove);

    }

    /**
     * Dynamic tower maximums apply only to 520 Plus packages.
     */
    @Override
    public boolean systemUsesDynamicTowerMaximums() {
        return is520Plus();
    }

    @Override
    public int systemGetNumberOfEmbbededRIOLoops() {
        // A 520 Plus reports no embedded RIO loop, and any other package reports one.
        if (is520Plus())
            return 0;
        else
            return 1;
    }

    /**
     * This uses getProcessorFeatureCode, whereas defaultLayout and addDefaultParts read the
     * PROCESSOR_PACKAGE requisite.
     */
    public boolean is3ComEdition() {
        return is3ComEdition(getProcessorFeatureCode());
    }

    public boolean is3ComEdition(String processorFeatureCode) {
        // binarySearch only works on a sorted array. The static initializer sorts
        // _3COM_PROCESSOR_PACKAGES when the class loads, so the sort is done before any instance
        // can call this. An entry added to the array still works because of that sort.
        return Arrays.binarySearch(_3COM_PROCESSOR_PACKAGES, processorFeatureCode) >= 0;
    }

    public Set<String> getPairedSystems() {
        return getPairedSystemsFor(getProcessorFeatureCode());
    }

    /**
     * Get the paired systems for the passed processor feature code.
     *
     * @param processorFeatureCode
     * @return Set The set of paired systems
     */
    @Override
    public Set<String> getPairedSystemsFor(String processorFeatureCode) {
        // The scan checks both sides of each pair, so looking up an unreleased code returns its
        // released set, and the reverse. A code found in no pair gets an empty, immutable set.
        Iterator entries = pairedSystems.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry pair = (Map.Entry) entries.next();
            Set unreleased = (Set) pair.getKey();
            Set released = (Set) pair.getValue();
            // Doesn't matter which direction the search goes, it will find the pair
            if (unreleased.contains(processorFeatureCode)) {
                return released;
            } else if (released.contains(processorFeatureCode)) {
                return unreleased;
            }
        }
        return Collections.emptySet();
    }

    /**
     * Returns the paired system map.
     */
    @Override
    public Map<Set<String>, Set<String>> getPairedSystemMap() {
        // The map and the sets inside it cannot be modified.
        return pairedSystems;
    }

    /*
     * Builds the map of unreleased to released processor packages.
     */
    private Map<Set<String>, Set<String>> initPairedSystemMap() {
        // Create the paired system map
        Map<Set<String>, Set<String>> psMap = new HashMap<Set<String>, Set<String>>();

        Set<String> pairedSystem = null;
        // Create a unreleased set of paired systems for processor code '8327_0906_9734'
        Set<String> unreleased = new HashSet<String>();
        unreleased.add("8327_0906_9734");

        // Create a released set of paired systems for processor code '8327_0906_0486',
        // 8327_0906_0487', '8327_0906_0488'
        Set<String> released = new HashSet<String>();
        released.add("8327_0906_0486");
        released.add("8327_0906_0487");
        released.add("8327_0906_0488");

        // Make the sets immutable and put in the map
        psMap.put(Collections.unmodifiableSet(unreleased), Collections.unmodifiableSet(released));

        pairedSystem = null;
        // Create a unreleased set of paired systems for processor code '8330_0906_9735'
        unreleased = new HashSet<String>();
        unreleased.add("8330_0906_9735");

        // Create a released set of paired systems for processor code '8330_0906_0489'
        released = new HashSet<String>();
        released.add("8330_0906_0489");

        // Make the sets immutable and put in the map
        psMap.put(Collections.unmodifiableSet(unreleased), Collections.unmodifiableSet(released));

        return psMap;
    }

    public boolean hasAllRequiredParts() {
        boolean result = true;
        // descriptor is null unless the processor is a 3Com edition, and that would throw on the next
        // line. Call this only for those packages.
        TelephonyEditionDescriptor descriptor = get3COMDefaultPartsDescriptor(getProcessorFeatureCode());
        result &= getNumberOf("9540") >= descriptor.getDVDQuantity().intValue();
        result &= getNumberOf("9613") >= descriptor.getDiskQuantity().intValue();
        result &= getMemory() >= descriptor.getMemorySize();
        return result;
    }

    private int getNumberOf(String part) {
        int count = 0;
        for (int sgCnt = 0; sgCnt < getNumSlotGroups(); sgCnt++) {
            SlotGroup sg = getSlotGroup(sgCnt);
            if (sg != null) {
                for (int slotCnt = 0; slotCnt < sg.getNumSlots(); slotCnt++) {
                    PartSlot slot = sg.getSlot(slotCnt);
                    if (slot != null) {
                        Part p = slot.getAssignedPart();
                        if (p != null && part.equals(p.getName())) {
                            // This sums each matching part's quantity rather than counting slots,
                            // so one part can add more than 1.
                            count += p.getQuantity();
                        }
                    }
                }
            }
        }
        return count;
    }

    @Override
    public void updateLayout(Map<Object, Object> layoutUpdaters) throws ConfigException {
        // set the alternative settings for the USB layout updaters
        Map<EnumParameterNames, Object> properties = null;

        properties = new HashMap<EnumParameterNames, Object>();
        properties.put(EnumParameterNames.PARAM_SLOT_NAME, "T7");
        properties.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T7");
        properties.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded USB Controller");
        properties.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(15));
        // The key is the USB updater object itself, and its value gives slot T7 a new name,
        // description and display row.
        layoutUpdaters.put(getLayoutUpdater(EnumLayoutUpdaterNames.USB_LAYOUT_UPDATER), properties);

    }

    @Override
    protected void addDefaultParts() throws ConfigException {
        String processor = getBuildTowerRequisiteValue("PROCESSOR_PACKAGE");

        // Only 3Com editions get 9613 disks here. The count comes from the default descriptor and
        // goes through add9613, which limits it to 4.
        if (is3ComEdition(processor)) {
            TelephonyEditionDescriptor desc = get3COMDefaultPartsDescriptor(processor);
            add9613(desc.getDiskQuantity());
        }
    }

    @Override
    protected void applyFinalChangesToNewConfiguration() {
        // For 7788, the IOA in T11 placed by addBaseDiskIOA is also tied to P2, which the 7788
        // defaults filled with four 9613 disks.
        if (getProcessorFeatureCode().equals("8327_0906_7786")
                || getProcessorFeatureCode().equals("8330_0906_7787")) {

            // C05 holds a part only on the 520 Plus path of the 7786 and 7787 defaults. A
            // console is made only when C05 holds a part, and getPartition(0) is the first partition
            // of the containing config.
            Part consolePart = getSlotGroup("C05", null).getSlot("C05").getAssignedPart();
            Console c = consolePart != null ? new Console(consolePart) : null;
            Partition p = getContainingConfig().getPartition(0);

            if (p != null && c != null) {
                p.setPrimaryConsole(c);
            }
        } else if (getProcessorFeatureCode().equals("8327_0906_7788")) {
            ((DriveBayGroup) getSlotGroup("P2", null)).setSupportingIOA(
                    (PCICard) getSlotGroup("T11", null).getSlot("T11").getAssignedPart());
        }
    }

}

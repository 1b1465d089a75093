/*
 * Describes one system unit as slot groups and fills it with default parts chosen by the
 * processor-package requisite. defaultLayout discards every slot group, rebuilds the PCI, embedded
 * and drive-bay groups, shifts their display rows by a filler row for some packages, then places
 * default cards, drives and the embedded IDE and Ethernet parts. addBaseDiskIOA and
 * applyFinalChangesToNewConfiguration look up slots that defaultLayout creates without checking
 * for null, so they rely on it having run. The remaining methods decide which drive bay groups a
 * slot's IOA may control and whether an IOA or partition change is allowed. changeEMBIDEPartition
 * swaps the T12 and P4D3 groups when the owning partition type changes.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Methods specific to the 520 tower. Specifically the features, support, and layout is described here.
 */
public class Tower_9405_520
        extends Tower_9xxx_52x_Base
        implements UpdateLayoutSupport
{

    /**
     * String containing copyright notice
     */
    public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2004"; //$NON-NLS-1$

    /** Tower name */
    final public static String TOWER_NAME = "9405_520"; //$NON-NLS-1$

    /** Tower name used for processor packages supporting IOP-less only in the CEC */
    final public static String TOWER_NAME_PLUS = "9405_520_PLUS";  //$NON-NLS-1$

    public Tower_9405_520()
    {
        super();
    }

    /**
     * Gets the string names of the name-based requisites for this container
     *
     * @return the String array
     */
    public String[] getBuildTowerRequisiteList()
    {
        // SYSTEM_TOWER_NAME is read by addBaseDiskIOA, and PROCESSOR_PACKAGE by defaultLayout and
        // applyFinalChangesToNewConfiguration; a null package value would fail at the first string
        // comparison in those methods.
        return new String[] { "SYSTEM_TOWER_NAME", //$NON-NLS-1$
                "PROCESSOR_PACKAGE" }; //$NON-NLS-1$
    }

    /**
     * The plus model uses 573E and any other model 570B. addBaseDiskIOA builds this part into T11,
     * and isOkForControllingIOA accepts any IOA with this name as a controller for the internal
     * bays.
     */
    private String getEmbeddedDiskIOAName()
    {
        if (is520Plus())
        {
            return "573E";           //$NON-NLS-1$
        }
        return "570B";           //$NON-NLS-1$
    }

    /** Add the IOA that controls the internal disks to the slot called "T11". */

    public void addBaseDiskIOA() throws com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException
    {
        String requisite; // String holding the value of single valued requisite
        PCICard ioa;

        // The tower-name requisite is handed to setIOADriveValue together with the new controller
        // further down.
        requisite = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME"); //$NON-NLS-1$

        try
        {
            // Embedded parts are tagged with the containing configuration's name; a tower not yet
            // attached to a configuration falls back to the literal model name.
            String myContainer = getContainingConfig() != null ? getContainingConfig().getName() : "9405_520"; //$NON-NLS-1$

            // Create and add embedded disk controller
            ioa = (PCICard) PartFactory.buildEmbeddedPart(getEmbeddedDiskIOAName(), "T11", myContainer, "PCICard"); //$NON-NLS-2$

            // The default disk controller cannot be removed
            ioa.addRemoveValidater(ApplicationContext.getInstance()
                    .getValidaterFactory()
                    .getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART));
            // Needs the T11 slot that defaultLayout creates in the bus-2 group; if the lookup
            // yields null, the NullPointerException is caught below and rethrown. A later
            // defaultLayout call removes every slot group and with it this controller.
            getSlotGroup("T11", null).getSlot("T11").setAssignedPart(ioa);
            ioa.setContainingTower(this);
            // The part is placed in T11 and linked to this tower before setIOADriveValue and
            // updateDriveBayGroupControllers run, and its internal connector is assigned only
            // after the P3 group names it as supporting IOA.
            setIOADriveValue(requisite, ioa);
            updateDriveBayGroupControllers();

            // The embedded controller supports the P3 drive bays
            ((DriveBayGroup) getSlotGroup("P3", null)).setSupportingIOA(ioa);
            ioa.assignInternalConnector();
        }
        catch (Exception e)
        {
            // Every exception raised in the block, including a ConfigException, leaves as an
            // unchecked RuntimeException whose message carries only the tower name and the
            // original exception's text.
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString()); //$NON-NLS-2$
        }
    }

    /** Setup default configuration for this tower, which is being added fresh. */
    public void defaultLayout() throws ConfigException
    {
        String requisite;
        PCISlotGroup slotGroup; // group, if applicable
        AIXSlotGroup pSlotGroup;
        DriveBayGroup driveSlotGroup;
        int fillerSlots = 0;
        Part defaultPart;
        DriveBay adjacentDriveBay;

        try
        {
            Part ioa, ioa2, ioa3;

            // Name and description are reset on every call; the internal name may be replaced just
            // below.
            name = TOWER_NAME;
            description = "IBM iSeries 520 System Unit"; //$NON-NLS-1$
            LPARConfigProperties properties = LPARConfigProperties.getProperties();

            requisite = getBuildTowerRequisiteValue("PROCESSOR_PACKAGE"); //$NON-NLS-1$
            // Packages that support IOP-less cards only in the CEC switch the internal name to
            // TOWER_NAME_PLUS; isOkForControllingIOA later passes this internal name to the
            // per-tower property check.
            if (properties.isProcSupportingIOPlessOnlyInCEC(requisite))
            {
                this.setNameInternal(TOWER_NAME_PLUS); // keeps model unique!
            }

            // All slot groups are replaced below.
            removeAllSlotGroups();

            // These processor packages get an extra filler row, except under the insulation layer.
            if (!(LPARConfig.usingInsulationLayer_) && (requisite.equals("8325_0970_7140") || //$NON-NLS-1$
                            requisite.equals("8325_0970_7141") || //$NON-NLS-1$
                            requisite.equals("8327_0970_7144") || //$NON-NLS-1$
                            requisite.equals("8325_0970_7680") || //$NON-NLS-1$
                            requisite.equals("8325_0970_7681") || //$NON-NLS-1$
                            requisite.equals("8327_0970_7148") || //$NON-NLS-1$
                            requisite.equals("8327_0970_7687") || //$NON-NLS-1$
                            requisite.equals("8950_0900_7390") || //$NON-NLS-1$
                            requisite.equals("8950_0900_7391") || //$NON-NLS-1$
                            requisite.equals("8951_0901_7392") || //$NON-NLS-1$
                            requisite.equals("8972_0912_7395"))) //$NON-NLS-1$
            {
                // With fillerSlots at 1 every offset row is one higher, so C01 sits at row 15
                // instead of 14 and P4D3 at 5 instead of 4. The freed row 2 holds the extra
                // D07,D08 bay of the split branch below, where P4D2 and P4D1 move to rows 4 and 3.
                // Both places test the same flag and the same eleven packages, so they stay in
                // step.
                fillerSlots = 1;
            }

            // Create groups
            if (is520Plus())
            {
                // C04 is on its own bus
                slotGroup = new PCISlotGroup(2);
                // On the plus model C01 and C02 form a two-slot group on bus 4 and C04 a one-slot
                // group on bus 3; each group is named after its first slot.
                slotGroup.setBus(4);
                slotGroup.addSlot(new PCISlot("C01", "IOP/IOA", 14 + fillerSlots));
                slotGroup.addSlot(new PCISlot("C02", "IOA", 13 + fillerSlots));
                slotGroup.setName("C01");
                addSlotGroup(slotGroup);
                slotGroup = new PCISlotGroup(1);
                slotGroup.setBus(3);
                slotGroup.addSlot(new PCISlot("C04", "IOA", 12 + fillerSlots));
                slotGroup.setName("C04");
                addSlotGroup(slotGroup);
            }
            else
            {
                // C01, C02 and C04 share one bus
                slotGroup = new PCISlotGroup(3);
                slotGroup.setBus(3);
                slotGroup.addSlot(new PCISlot("C01", "IOP/IOA", 14 + fillerSlots));
                slotGroup.addSlot(new PCISlot("C02", "IOA", 13 + fillerSlots));
                slotGroup.addSlot(new PCISlot("C04", "IOA", 12 + fillerSlots));
                slotGroup.setName("C01");
                addSlotGroup(slotGroup);
            }

            // Five slots share bus 2, with display rows descending from 11 to 7 before the filler
            // offset; T11 and T11a are the slots addBaseDiskIOA and the population code below
            // fill.
            slotGroup = new PCISlotGroup(5);
            slotGroup.setBus(2);
            slotGroup.addSlot(new PCISlot("C06", "IOP/IOA", 11 + fillerSlots));
            slotGroup.addSlot(new PCISlot("C03", "IOP/IOA", 10 + fillerSlots));
            slotGroup.addSlot(new PCISlot("C05", "IOA", 9 + fillerSlots));
            slotGroup.addSlot(new PCISlot("T11", "Integrated Disk Ctrl", 8 + fillerSlots));
            slotGroup.addSlot(new PCISlot("T11a", "RAID Enabler Feature", 7 + fillerSlots));
            slotGroup.setName("C06");
            addSlotGroup(slotGroup);

            slotGroup = new PCISlotGroup(1);
            slotGroup.setBus(1);
            slotGroup.addSlot(new PCISlot("T6", "Base Ethernet Feature", 6 + fillerSlots));
            // T6 and T12 are single-slot groups on bus 1 with the blue bus line disabled; only T6
            // gets a soft boundary.
            slotGroup.setEnableBlueBusline(false);
            slotGroup.setSoftBoundary(true);
            slotGroup.setName("T6");
            addSlotGroup(slotGroup);

            // T12 starts as an AIXSlotGroup; changeEMBIDEPartition later swaps it for an AIX or
            // Linux group of one slot, keeping its row.
            pSlotGroup = new AIXSlotGroup(1);
            pSlotGroup.setBus(1);
            pSlotGroup.addSlot(new PCISlot("T12", "Embedded IDE controller AIX/Linux only", 5 + fillerSlots));
            pSlotGroup.setEnableBlueBusline(false);
            pSlotGroup.setSoftBoundary(false);
            pSlotGroup.setName("T12");
            addSlotGroup(pSlotGroup);

            driveSlotGroup = new DriveBayGroup(1);
            driveSlotGroup.setBus(0);
            // P4D3 allows zero drives, so its available count starts at 0 too; its only supporting
            // IOA is the embedded IDE controller set near the end of this method.
            driveSlotGroup.setMaxDrives(0);
            driveSlotGroup.setDrivesAvailable(driveSlotGroup.getMaxDrives());
            driveSlotGroup.addSlot(new DriveBay("P4D3", "AIX/Linux DVD ONLY", 4 + fillerSlots));
            driveSlotGroup.setName("P4D3");
            addSlotGroup(driveSlotGroup);

            // These processor packages split the D05-D08 backplane into two bays
            if (!(LPARConfig.usingInsulationLayer_) && (requisite.equals("8325_0970_7140") || //$NON-NLS-1$
                            requisite.equals("8325_0970_7141") || //$NON-NLS-1$
                            requisite.equals("8327_0970_7144") || //$NON-NLS-1$
                            requisite.equals("8325_0970_7680") || //$NON-NLS-1$
                            requisite.equals("8325_0970_7681") || //$NON-NLS-1$
                            requisite.equals("8327_0970_7148") || //$NON-NLS-1$
                            requisite.equals("8327_0970_7687") || //$NON-NLS-1$
                            requisite.equals("8950_0900_7390") || //$NON-NLS-1$
                            requisite.equals("8950_0900_7391") || //$NON-NLS-1$
                            requisite.equals("8951_0901_7392") || //$NON-NLS-1$
                            requisite.equals("8972_0912_7395"))) //$NON-NLS-1$
            {

                // The split layout adds a second bay for D07,D08 whose ancestor is the D05-D08
                // bay, giving one group four bays on rows 4 down to 1; the (a) bay is added after
                // its ancestor.
                driveSlotGroup = new DriveBayGroup(4);
                driveSlotGroup.setBus(0);
                driveSlotGroup.setMaxDrives(4);
                driveSlotGroup.setDrivesAvailable(driveSlotGroup.getMaxDrives());
                driveSlotGroup.addSlot(new DriveBay("P4D2", "DVD-ROM", 4));
                driveSlotGroup.addSlot(new DriveBay("P4D1", "Internal Tape", 3));
                adjacentDriveBay = new DriveBay(backPlanes_940x_520[2] + "(a)", "D07,D08", 2);
                DriveBay dBay5 = new DriveBay(backPlanes_940x_520[2], "D05,D06,D07,D08", 1);
                adjacentDriveBay.setAncestor(dBay5);
                driveSlotGroup.addSlot(dBay5);
                driveSlotGroup.addSlot(adjacentDriveBay);
                driveSlotGroup.setName(backPlanes_940x_520[2]);
                addSlotGroup(driveSlotGroup);
            }
            else
            {
                // Without the split the same group has three bays on rows 3 to 1, which leaves row
                // 4 to P4D3 when fillerSlots is 0.
                driveSlotGroup = new DriveBayGroup(4);
                driveSlotGroup.setBus(0);
                driveSlotGroup.setMaxDrives(4);
                driveSlotGroup.setDrivesAvailable(driveSlotGroup.getMaxDrives());
                driveSlotGroup.addSlot(new DriveBay("P4D2", "DVD-ROM", 3));
                driveSlotGroup.addSlot(new DriveBay("P4D1", "Internal Tape", 2));
                driveSlotGroup.addSlot(new DriveBay(backPlanes_940x_520[2], "D05,D06,D07,D08", 1));
                driveSlotGroup.setName(backPlanes_940x_520[2]);
                addSlotGroup(driveSlotGroup);
            }
            // The D01-D04 backplane always sits at row 0, untouched by fillerSlots, and starts
            // collapsed with a single bay allowing four drives.
            driveSlotGroup = new DriveBayGroup(2);
            driveSlotGroup.setBus(0);
            driveSlotGroup.setMaxDrives(4);
            driveSlotGroup.setDrivesAvailable(driveSlotGroup.getMaxDrives());
            driveSlotGroup.addSlot(new DriveBay(backPlanes_940x_520[1], "D01,D02,D03,D04", 0));
            driveSlotGroup.setExpanded(false);
            driveSlotGroup.setName(backPlanes_940x_520[1]);
            addSlotGroup(driveSlotGroup);

            // Populate the default parts according to the processor package.
            if (!requisite.equals("8325_0970_7140") && !requisite.equals("8325_0970_7141") && //$NON-NLS-1$ //$NON-NLS-2$
                    !requisite.equals("8327_0970_7144") && //$NON-NLS-1$
                    !requisite.equals("8325_0970_7680") && //$NON-NLS-1$
                    !requisite.equals("8325_0970_7681") && //$NON-NLS-1$
                    !requisite.equals("8327_0970_7148") && //$NON-NLS-1$
                    !requisite.equals("8327_0970_7687") && //$NON-NLS-1$
                    !requisite.equals("8950_0900_7390") && //$NON-NLS-1$
                    !requisite.equals("8950_0900_7391") && //$NON-NLS-1$
                    !requisite.equals("8951_0901_7392") && //$NON-NLS-1$
                    !requisite.equals("8972_0912_7395")) //$NON-NLS-1$
            {
                // Reached only for packages outside the eleven filler packages. These six get 9493
                // in C03, the optical and tape defaults, four 9613 disks in P3 and 9510 in T11a. A
                // non-filler package failing both this test and the next gets no default cards or
                // drives here, only the embedded IDE and Ethernet parts added after the branches.
                if (requisite.equals("8325_0970_7142") || requisite.equals("8325_0970_7542") || //$NON-NLS-2$
                        requisite.equals("8327_0970_7143") || requisite.equals("8327_0970_7152") || //$NON-NLS-2$
                        requisite.equals("8325_0970_7682") || requisite.equals("8327_0970_7354")) //$NON-NLS-2$
                {
                    ioa3 = PartFactory.buildPart("9493", "PCIIOA"); //$NON-NLS-2$
                    getSlotGroup("C03", null).getSlot("C03").setAssignedPart(ioa3); //$NON-NLS-1$ //$NON-NLS-2$

                    defaultPart = PartFactory.buildPart("9540", "CDROM"); //$NON-NLS-2$
                    getSlotGroup(backPlanes_940x_520[2], null).getSlot("P4D2").setAssignedPart(defaultPart); //$NON-NLS-1$
                    defaultPart = PartFactory.buildPart("9653", "Tape"); //$NON-NLS-2$
                    getSlotGroup(backPlanes_940x_520[2], null).getSlot("P4D1").setAssignedPart(defaultPart); //$NON-NLS-1$
                    defaultPart = PartFactory.buildPart("9613", "Disk"); //$NON-NLS-2$
                    ((Disk) defaultPart).setNumDisks(4);
                    getSlotGroup(backPlanes_940x_520[2], null).getSlot("P3").setAssignedPart(defaultPart); //$NON-NLS-1$

                    // Four disks use the whole group: available drops from the 4 set at creation
                    // to 0. expandDriveBayNew then gets P3's index within that group; only this
                    // branch calls it.
                    if (getSlotGroup(backPlanes_940x_520[2], null) instanceof DriveBayGroup)
                    {
                        ((DriveBayGroup) getSlotGroup(backPlanes_940x_520[2], null)).setDrivesAvailable(((DriveBayGroup) getSlotGroup(backPlanes_940x_520[2],
                                                                                                                                      null)).getDrivesAvailable()
                                                                                                         - 4);
                        expandDriveBayNew((DriveBayGroup) getSlotGroup(backPlanes_940x_520[2],
                                                                   null),
                                          getSlotGroup(backPlanes_940x_520[2], null).getSlotIndex("P3"));
                    }
                    ioa = PartFactory.buildPart("9510", "PCIIOA"); //$NON-NLS-2$
                    getSlotGroup("T11a", null).getSlot("T11a").setAssignedPart(ioa); //$NON-NLS-1$ //$NON-NLS-2$
                }
                else
                {
                    // These three packages also fill C05 and C06 and take 9526 disks; 7396 is the
                    // one package of the three that leaves T11a empty.
                    if (requisite.equals("8950_0900_7393") || requisite.equals("8951_0901_7394") || //$NON-NLS-2$
                            requisite.equals("8972_0912_7396")) //$NON-NLS-1$
                    {
                        ioa3 = PartFactory.buildPart("9793", "PCIIOA"); //$NON-NLS-2$
                        getSlotGroup("C03", null).getSlot("C03").setAssignedPart(ioa3); //$NON-NLS-1$ //$NON-NLS-2$
                        ioa2 = PartFactory.buildPart("9746", "PCIIOA"); //$NON-NLS-2$
                        getSlotGroup("C05", null).getSlot("C05").setAssignedPart(ioa2); //$NON-NLS-1$ //$NON-NLS-2$
                        ioa = PartFactory.buildPart("9844", "PCIIOP"); //$NON-NLS-2$
                        getSlotGroup("C06", null).getSlot("C06").setAssignedPart(ioa); //$NON-NLS-1$ //$NON-NLS-2$

                        defaultPart = PartFactory.buildPart("9540", "CDROM"); //$NON-NLS-2$
                        getSlotGroup(backPlanes_940x_520[2], null).getSlot("P4D2").setAssignedPart(defaultPart); //$NON-NLS-1$
                        defaultPart = PartFactory.buildPart("9653", "Tape"); //$NON-NLS-2$
                        getSlotGroup(backPlanes_940x_520[2], null).getSlot("P4D1").setAssignedPart(defaultPart); //$NON-NLS-1$
                        defaultPart = PartFactory.buildPart("9526", "Disk"); //$NON-NLS-2$
                        ((Disk) defaultPart).setNumDisks(4);
                        getSlotGroup(backPlanes_940x_520[2], null).getSlot("P3").setAssignedPart(defaultPart); //$NON-NLS-1$
                        // As above, four disks drop available drives from 4 to 0, but this branch
                        // does not expand the bay.
                        if (getSlotGroup(backPlanes_940x_520[2], null) instanceof DriveBayGroup)
                        {
                            ((DriveBayGroup) getSlotGroup(backPlanes_940x_520[2], null)).setDrivesAvailable(((DriveBayGroup) getSlotGroup(backPlanes_940x_520[2],
                                                                                                                                          null)).getDrivesAvailable()
                                                                                                             - 4);
                        }
                        if (!requisite.equals("8972_0912_7396")) //$NON-NLS-1$
                        {
                            ioa = PartFactory.buildPart("9509", "PCIIOA"); //$NON-NLS-2$
                            getSlotGroup("T11a", null).getSlot("T11a").setAssignedPart(ioa); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }
                }
            }
            else
            {
                // Filler packages: the four listed here get 9746, 9844 and 9793, while the other
                // seven get only 9493 in C03. This population test ignores usingInsulationLayer_,
                // so under the insulation layer these packages still get it while their layout has
                // no filler row and the unsplit bays.
                if (requisite.equals("8950_0900_7390") || requisite.equals("8950_0900_7391") || //$NON-NLS-2$
                        requisite.equals("8951_0901_7392") || requisite.equals("8972_0912_7395")) //$NON-NLS-1$
                {
                    ioa2 = PartFactory.buildPart("9746", "PCIIOA"); //$NON-NLS-2$
                    getSlotGroup("C05", null).getSlot("C05").setAssignedPart(ioa2); //$NON-NLS-1$ //$NON-NLS-2$
                    ioa = PartFactory.buildPart("9844", "PCIIOP"); //$NON-NLS-2$
                    getSlotGroup("C06", null).getSlot("C06").setAssignedPart(ioa); //$NON-NLS-1$ //$NON-NLS-2$
                    ioa3 = PartFactory.buildPart("9793", "PCIIOA"); //$NON-NLS-2$
                    // C03 sits in the bus-2 group named C06, so this is the same slot the other
                    // branches reach through "C03". Here it gets 9793 built as a PCIIOA, as in the
                    // 7393/7394/7396 branch.
                    getSlotGroup("C06", null).getSlot("C03").setAssignedPart(ioa3); //$NON-NLS-1$ //$NON-NLS-2$
                }
                else
                {
                    ioa3 = PartFactory.buildPart("9493", "PCIIOA"); //$NON-NLS-2$
                    getSlotGroup("C03", null).getSlot("C03").setAssignedPart(ioa3); //$NON-NLS-1$ //$NON-NLS-2$
                }
                defaultPart = PartFactory.buildPart("9540", "CDROM"); //$NON-NLS-2$
                getSlotGroup(backPlanes_940x_520[2], null).getSlot("P4D2").setAssignedPart(defaultPart); //$NON-NLS-1$
                defaultPart = PartFactory.buildPart("9653", "Tape"); //$NON-NLS-2$
                getSlotGroup(backPlanes_940x_520[2], null).getSlot("P4D1").setAssignedPart(defaultPart); //$NON-NLS-1$
                // The disk feature follows the same seven-versus-four split as the C03 card: 9613
                // for these seven, 9526 for the other four.
                if (requisite.equals("8325_0970_7140") || requisite.equals("8325_0970_7141") || //$NON-NLS-2$
                        requisite.equals("8327_0970_7144") || requisite.equals("8327_0970_7148") || //$NON-NLS-2$
                        requisite.equals("8325_0970_7680") || requisite.equals("8325_0970_7681") || //$NON-NLS-2$
                        requisite.equals("8327_0970_7687")) //$NON-NLS-1$
                {
                    defaultPart = PartFactory.buildPart("9613", "Disk"); //$NON-NLS-2$
                }
                else
                {
                    defaultPart = PartFactory.buildPart("9526", "Disk"); //$NON-NLS-2$
                }
                ((Disk) defaultPart).setNumDisks(2);
                // Filler packages start with two disks, so available drops from 4 to 2, leaving
                // room for two more drives in that group.
                getSlotGroup(backPlanes_940x_520[2], null).getSlot("P3").setAssignedPart(defaultPart); //$NON-NLS-1$
                if (getSlotGroup(backPlanes_940x_520[2], null) instanceof DriveBayGroup)
                {
                    ((DriveBayGroup) getSlotGroup(backPlanes_940x_520[2],
                                                  null)).setDrivesAvailable(((DriveBayGroup) getSlotGroup(backPlanes_940x_520[2],
                                                                                                          null)).getDrivesAvailable() - 2);
                }
            }

            // Same container-name fallback as in addBaseDiskIOA; both embedded parts below are
            // built for every package.
            String myContainer = getContainingConfig() != null ? getContainingConfig().getName() : "9405_520"; //$NON-NLS-1$
            // Create the embedded IDE controller and add it to T12
            PCICard card = (PCICard) PartFactory.buildEmbeddedPart("EIDE", "T12", myContainer, "PCICard"); //$NON-NLS-2$
            // The IDE controller becomes the supporting IOA of the zero-drive P4D3 group; the cast
            // relies on P4D3 being built as a DriveBayGroup above.
            getSlotGroup("T12", null).getSlot("T12").setAssignedPart(card);
            ((DriveBayGroup) getSlotGroup("P4D3", null)).setSupportingIOA(card); //$NON-NLS-1$

            // Now create embedded Ethernet card, and add it to T6;
            Part ethernet = PartFactory.buildEmbeddedPart("EETH", "T6", myContainer, "PCICard"); //$NON-NLS-1$
            getSlotGroup("T6", null).getSlot("T6").setAssignedPart(ethernet); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch (Exception e)
        {
            // As in addBaseDiskIOA, any failure here, including a slot lookup that returns null,
            // surfaces as a RuntimeException naming the tower.
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString()); //$NON-NLS-2$
        }
    }

    /** Returns the non-placeable features required by this tower. */
    public Part[] getRequiredFeatures(LPARConfig theConfig) throws ConfigException
    {
        // Collects at most two non-placeable parts: a disk cage when determineRequiredDiskCage
        // names one, then at most one part for the processor feature.
        ArrayList temp = new ArrayList();
        String disks;

        disks = determineRequiredDiskCage(theConfig);

        if (disks != null)
        {
            temp.add(PartFactory.buildNonPlaceablePart(disks, "Generic")); //$NON-NLS-1$
        }

        // Only five processor codes add a part, named by the code's last four digits; for example
        // 8325_0970_7680 yields a Generic part 7680, and any other code adds nothing.
        if (getProcessorFeatureCode().equals("8325_0970_7680")) //$NON-NLS-1$
        {
            temp.add(PartFactory.buildNonPlaceablePart("7680", "Generic")); //$NON-NLS-1$
        }
        else if (getProcessorFeatureCode().equals("8325_0970_7681")) //$NON-NLS-1$
        {
            temp.add(PartFactory.buildNonPlaceablePart("7681", "Generic")); //$NON-NLS-1$
        }
        else if (getProcessorFeatureCode().equals("8325_0970_7682")) //$NON-NLS-1$
        {
            temp.add(PartFactory.buildNonPlaceablePart("7682", "Generic")); //$NON-NLS-1$
        }
        else if (getProcessorFeatureCode().equals("8327_0970_7354")) //$NON-NLS-1$
        {
            temp.add(PartFactory.buildNonPlaceablePart("7354", "Generic")); //$NON-NLS-1$
        }
        else if (getProcessorFeatureCode().equals("8327_0970_7687")) //$NON-NLS-1$
        {
            temp.add(PartFactory.buildNonPlaceablePart("7687", "Generic")); //$NON-NLS-1$
        }

        // setExistsForRequired receives a typed array of the collected parts, which may be empty.
        return setExistsForRequired((Part[]) temp.toArray(new Part[temp.size()]));
    }

    /** @see Tower#getExcludedFeatures() */
    public Part[] getExcludedFeatures()
    {
        // Nothing is excluded; callers get an empty array, not null.
        return new Part[0];
    }

    /**
     * Attaches removal validators to parts already placed in T11, T6 and T12. Each group, slot and
     * part is checked for null, so a slot left empty gets no validator. T11 is reached through the
     * group found for C03, which in defaultLayout is the bus-2 group that also holds T11.
     */
    public void initValidaters()
    {
        Validater t;

        try
        {
            // Prevent attempt to remove a supporting IOA when there are drives beneath that the IOA might be
            // supporting
            SlotGroup tempGroup = getSlotGroup("C03", null);
            if (tempGroup != null)
            {
                PartSlot slotObj = tempGroup.getSlot("T11");
                if (slotObj != null)
                {
                    if (slotObj.getAssignedPart() != null)
                    {
                        t = ApplicationContext.getInstance()
                                .getValidaterFactory()
                                .getValidaterInstance(ValidaterNames.REMOVE_IOA_CHECK_FOR_SUPPORTING_DRIVES);
                        slotObj.getAssignedPart().addRemoveValidater(t);
                    }
                }
            }
            // The embedded Ethernet card cannot be removed
            SlotGroup tempGroup1 = getSlotGroup("T6", null);
            if (tempGroup1 != null)
            {
                PartSlot slotObj1 = tempGroup1.getSlot("T6");
                if (slotObj1 != null)
                {
                    if (slotObj1.getAssignedPart() != null)
                    {
                        t = ApplicationContext.getInstance()
                                .getValidaterFactory()
                                .getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
                        slotObj1.getAssignedPart().addRemoveValidater(t);
                    }
                }
            }
            // The embedded IDE controller cannot be removed
            SlotGroup tempGroup2 = getSlotGroup("T12", null);
            if (tempGroup2 != null)
            {
                PartSlot slotObj2 = tempGroup2.getSlot("T12");
                if (slotObj2 != null)
                {
                    if (slotObj2.getAssignedPart() != null)
                    {
                        t = ApplicationContext.getInstance()
                                .getValidaterFactory()
                                .getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
                        slotObj2.getAssignedPart().addRemoveValidater(t);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Unlike the layout methods, the rethrown RuntimeException carries only the original
            // exception's text, not the tower name.
            throw new RuntimeException(e.toString());
        }

    }

    /** Returns the drive bay groups whose drives can be supported by the IOA in the given slot. */
    public DriveBayGroup[] getSupportedDriveBayGroups(int groupIndex, int slotIndex) throws ConfigException
    {
        // The slot's name picks the rule: T11 may control the P2 and P3 groups not yet supported
        // by any IOA, any other slot only the P2 group, supported or not. The result always has
        // length 3 with unused entries null, so callers have to skip nulls.
        String name = getSlotGroup(groupIndex).getSlot(slotIndex).getName();
        DriveBayGroup temp[] = new DriveBayGroup[3];
        DriveBayGroup theGroup;
        int cTemp = 0;
        String supported[] = { "P2", "P3" }; //$NON-NLS-2$

        if (name.equals("T11")) //$NON-NLS-1$
        {
            for (int x = 0; x < supported.length; x++)
            {
                theGroup = (DriveBayGroup) getSlotGroup(supported[x], null);
                if (theGroup != null)
                {
                    // hasExistingDriveBayArray stops the same group from being listed twice, in
                    // case both names resolve to one group.
                    if (!hasExistingDriveBayArray(temp, theGroup))
                    {
                        if (theGroup.getSupportingIOA() == null) // skip groups already supported by an IOA
                        {
                            temp[cTemp++] = theGroup;
                        }
                    }
                }
            }

        }
        else
        {
            theGroup = (DriveBayGroup) getSlotGroup(supported[0], null);
            if (theGroup != null)
            {
                if (!hasExistingDriveBayArray(temp, theGroup))
                {
                    temp[cTemp++] = theGroup;
                }
            }
        }
        return temp;
    }

    /** Is it ok to add this IOA to this slot controlling the drive bays under this tower? */
    public boolean isOkForControllingIOA(SlotGroup parentGroup, PartSlot slot, PCICard ioa, DriveBayGroup driveBayGroup, DriveBayGroup otherDriveBayGroup)
    {
        // Starts false, so an IOA that is not a disk IOA, or one in a daughter slot, is refused.
        boolean temp = false;

        try
        {
            if (prop.isIOADisk(ioa.getName()) && !prop.isDaughterSlot(this.getName(), slot.getName()))
            {
                // max counts the disk IOAs that getdiskIOA returns for this tower.
                int max = getdiskIOA().size();

                // Because && binds tighter than ||, an IOA with the embedded controller's name
                // passes here whatever group is checked, while a card accepted by
                // isRaidEnablerCard passes only against a group that has a P3 slot.
                if ((driveBayGroup.getSlot("P3") != null) && driveBayGroup.getSlot("P3").getName().equals("P3") && prop.isRaidEnablerCard(ioa.getName()) || ioa.getName().equals(getEmbeddedDiskIOAName()))
                {
                    temp = true;
                }
                else if (max > 1)
                {
                    // With more than one disk IOA, any disk IOA may control a group holding P2.
                    if ((driveBayGroup.getSlot("P2") != null) && driveBayGroup.getSlot("P2").getName().equals("P2"))
                    {
                        temp = true;
                    }
                }
                else if (max == 1)
                {
                    // With exactly one, P2 also needs a card accepted by isRaidEnablerCard or the
                    // embedded controller; with zero, only the first test can succeed.
                    if ((driveBayGroup.getSlot("P2") != null) && driveBayGroup.getSlot("P2").getName().equals("P2"))
                    {
                        if (prop.isRaidEnablerCard(ioa.getName()) || ioa.getName().equals(getEmbeddedDiskIOAName()))
                        {
                            temp = true;
                        }
                    }
                }

                // The per-tower property check runs last and can veto any earlier yes, using the
                // internal name, which may be TOWER_NAME_PLUS.
                String myType = ioa.getName();

                // Is this feature supported for internal disks on this tower?
                if (!prop.canFeatureDriveInternalDiskForTower(myType, this.getNameInternal()))
                {
                    temp = false;
                }
            }

        }
        catch (Exception e)
        {
            // Failures such as a null slot or bay group become an unchecked RuntimeException
            // wrapping the cause.
            throw new RuntimeException(e);
        }
        return temp;
    }

    /**
     * Moving a slot to an unassigned partition is always allowed. Any slot whose original name
     * starts with T11, which covers T11 and T11a, may only go to a partition passing one of the
     * three kind tests; otherwise a ConfigException is thrown directly, naming the slot as mapped
     * for the insulation layer.
     */
    public void isOKForChangingPartition(Vector<ConfigException> errorList, int groupIndex, int slotIndex, Partition p, String origPartName) throws ConfigException
    {
        if (p.isUnassigned())
        {
            return;
        }
        else if (origPartName.startsWith("T11")) //$NON-NLS-1$
        {
            // The internal disk controller may only be in an IBM i partition
            if (!(p.isiSeries() || p.isHosted() || p.isiSeriesSwitchable()))
            {
                throw new ConfigException(ConfigException.ERROR,
                                          MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangefromOS400Partition"),
                                                               new Object[] { mapSlotName("T11", LPARConfig.usingInsulationLayer_) }),
                                          true);
            }
        }
    }

    // Should be called when the partition name is just changing to/from Linux or AIX.
    // partitionName: AIX or Linux
    public void changeEMBIDEPartition(String partitionName) throws IOException
    {
        // Only the first three characters of the AIX name are compared, ignoring case, while the
        // Linux name is compared whole; a name matching neither, or a T12 group already of the
        // wanted type, leaves the layout unchanged.
        SlotGroup sg;
        LPARConfigProperties prop = LPARConfigProperties.getProperties();

        // A missing T12 group passes the instanceof test and then fails with a
        // NullPointerException on getSlot, so defaultLayout must have run.
        sg = getSlotGroup("T12", null); //$NON-NLS-1$

        if (partitionName.equalsIgnoreCase(prop.getAIX52Name().substring(0, 3)) && !(sg instanceof AIXSlotGroup))
        {
            // Replace the existing T12 group.
            int row = sg.getSlot("T12").getDisplayRow(); //$NON-NLS-1$
            // Only the old slot's display row is carried over; the replacement slot is built fresh
            // and this method assigns no part to it.
            removeSlotGroup(sg);

            AIXSlotGroup group = new AIXSlotGroup(1);
            group.setBus(1);
            // T12 keeps its row, which defaultLayout set with any filler row.
            group.addSlot(new PCISlot("T12", "Embedded IDE controller AIX/Linux only", row));
            group.setEnableBlueBusline(false);
            group.setSoftBoundary(false);
            group.setName("T12");
            addSlotGroup(group);
            // redo the P4D3 drive bay group
            remove_and_Add_P4D3DriveBayGroup();
            // assign EADSBoundary
            this.assignedEADSBoundary();
        }
        else if (partitionName.equalsIgnoreCase(prop.getLinuxName()) && !(sg instanceof LinuxSlotGroup))
        {
            // Replace the existing T12 group.
            int row = sg.getSlot("T12").getDisplayRow(); //$NON-NLS-1$
            // Same replacement as the AIX branch, using a LinuxSlotGroup.
            removeSlotGroup(sg);
            LinuxSlotGroup group = new LinuxSlotGroup(1);
            group.setBus(1);
            group.addSlot(new PCISlot("T12", "Embedded IDE controller AIX/Linux only", row));
            group.setEnableBlueBusline(false);
            group.setSoftBoundary(false);
            group.setName("T12");
            addSlotGroup(group);
            // redo the P4D3 drive bay group
            remove_and_Add_P4D3DriveBayGroup();
            // assign EADSBoundary
            this.assignedEADSBoundary();
        }

    }

    /**
     * Needs the existing P4D3 group, since its slot's row is read before the group is removed and
     * rebuilt as a zero-drive group of one bay.
     */
    private void remove_and_Add_P4D3DriveBayGroup()
    {
        // Rebuilt in the row P4D3 had, which defaultLayout set with any filler row.
        SlotGroup oldGroup = getSlotGroup("P4D3", null); //$NON-NLS-1$
        int row = oldGroup.getSlot("P4D3").getDisplayRow(); //$NON-NLS-1$
        removeSlotGroup(oldGroup);
        DriveBayGroup driveSlotGroup = new DriveBayGroup(1);
        driveSlotGroup.setBus(0);
        driveSlotGroup.setMaxDrives(0);
        driveSlotGroup.setDrivesAvailable(driveSlotGroup.getMaxDrives());
        // For Linux or AIX
        driveSlotGroup.addSlot(new DriveBay("P4D3", "AIX/Linux DVD ONLY", row));
        driveSlotGroup.setName("P4D3");
        addSlotGroup(driveSlotGroup);
    }

    public boolean systemUsesDynamicTowerMaximums()
    {
        // Tied to the plus model, the same test that puts C04 on its own bus in defaultLayout.
        return is520Plus();
    }

    /**
     * Returns the number of embedded RIO loops of this tower.
     */
    public int systemGetNumberOfEmbbededRIOLoops()
    {
        // The plus model reports no embedded RIO loops, any other model one.
        if (is520Plus()) { return 0; }
        return 1;
    }

    /** Registers the embedded USB controller slot with the USB layout updater. */
    public void updateLayout(Map<Object, Object> validData) throws com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException
    {
        // Describes the T7 slot, its group name, description and display row; row 15 is a constant
        // and does not follow defaultLayout's filler offset.
        Map data = new HashMap();
        data.put(EnumParameterNames.PARAM_SLOT_NAME, "T7");
        data.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T7");
        data.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded USB Controller");
        data.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(15));
        // The entry is keyed by the USB layout updater, so a second call replaces the earlier map
        // rather than adding another.
        validData.put(getLayoutUpdater(EnumLayoutUpdaterNames.USB_LAYOUT_UPDATER), data);
    }

    /**
     * Sets the load source and primary console of the first IBM i partition.
     */
    protected void applyFinalChangesToNewConfiguration()
    {
        String slotName; // Slot holding the console part
        String requisite;

        // T6 supplies the console part by default; packages starting 8950_, 8951_ or 8972_ take it
        // from C05, which defaultLayout fills with 9746 for each package of those families it
        // lists.
        slotName = "T6"; //$NON-NLS-1$

        requisite = getBuildTowerRequisiteValue("PROCESSOR_PACKAGE"); //$NON-NLS-1$
        if (requisite.startsWith("8950_")    //$NON-NLS-1$
                || requisite.startsWith("8951_")    //$NON-NLS-1$
                || requisite.startsWith("8972_")) //$NON-NLS-1$
        {
            slotName = "C05"; //$NON-NLS-1$
        }

        // The console wraps whatever part the chosen slot holds. getSlotGroup and
        // getContainingConfig are used without null checks, so this needs a laid-out tower inside
        // a configuration.
        Console theConsole = new Console(getSlotGroup(slotName, null).getSlot(slotName).getAssignedPart());

        Part theLoadSource = (getSlotGroup("T11", null).getSlot("T11").getAssignedPart()); //$NON-NLS-1$ //$NON-NLS-2$

        // The part in slot T11 becomes the load source.
        for (int t = 0; t < getContainingConfig().getNumPartitions(); t++)
        {
            // Only the first partition for which isiSeriesAny is true gets the load source and
            // console; the break ends the search there, and with no such partition nothing is set.
            Partition p = getContainingConfig().getPartition(t);
            if (p.isiSeriesAny())
            {
                if (p != null && theLoadSource != null)
                {
                    // A load source is set only when T11 holds a part, which addBaseDiskIOA places
                    // there.
                    p.setLoadSource(new LoadSource(theLoadSource));
                }
                if (p != null && theConsole != null)
                {
                    p.setPrimaryConsole(theConsole);
                }
                break;
            }

        }
    }
}

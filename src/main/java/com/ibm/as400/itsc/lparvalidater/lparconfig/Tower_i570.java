/*
 * Builds and maintains the slot layout of a 570 system unit. defaultLayout creates the PCI,
 * embedded-controller and drive-bay slot groups and, unless the tower is bare-bones, fills in the
 * default IOP, IOA and CD-ROM parts. addBaseDiskIOA then places embedded disk controllers in T12,
 * T14 and T15 and wires them to the P3_1, P3_2 and P4D1 bays, so it must run after defaultLayout.
 * The other methods answer rules from the current assignments: which embedded controller may drive
 * which bay, which partitions a slot may move to, and which extra features are required.
 * setIOADriveValue and reassignDrives move the P3 bays between T12 and T14, keeping drive counts
 * and connectors in step. Groups and slots are looked up by name throughout, so the names set in
 * defaultLayout must match the names used in the other methods.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class Tower_i570 extends Tower implements Serializable, com.ibm.as400.itsc.lparvalidater.lparconfig.UpdateLayoutSupport
{

    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004";

    private static final long serialVersionUID = 1L;
    
    /**
     * Create a Tower_i570 that is not a barebones tower.
     */
    public Tower_i570()
    {
        isBareBoneTower = false;
    }

    /**
     * Create a Tower_i570 that may or may not be a barebones tower.
     * 
     * @param isBareBoneTower
     * if true, the default layout does not add the default IOP, IOA and CD-ROM parts.
     */
    public Tower_i570(boolean isBareBoneTower)
    {
        this.isBareBoneTower = isBareBoneTower;
    }

    /**
     * Adds the default base disk IOAs in the tower.
     */
    public void addBaseDiskIOA() throws ConfigException
    {
        // machineType is read before the try, so an exception from this lookup is not wrapped by
        // the catch below.
        String machineType;

        /*
         * Create a default RAID Controller in slot T12
         */
        machineType = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
        try
        {
            String configName;
            PCICard tcqIOA, unixIOA;
            String tcqModelName, linModelName = null;

            // Falls back to the tower's own model name when the tower is not yet in a
            // configuration; PartFactory receives this name for each embedded part built here.
            if (getContainingConfig() != null)
                configName = getContainingConfig().getName();
            else
                configName = "9406_570";

            String processorPackage = getBuildTowerRequisiteValue("PROCESSOR_PACKAGE");
            // The processor package picks the controller model. Packages that the properties mark
            // as IOP-less only in the CEC get 573E for T12 and T14; all others get 570B. Apart
            // from the model, both branches do the same steps.
            boolean require280WorkloadsOnIO = LPARConfigProperties.getProperties().isProcSupportingIOPlessOnlyInCEC(processorPackage);

            DriveBayGroup p31 = null;
            DriveBayGroup p32 = null;
            
            // Finds the P3_1 and P3_2 groups by name prefix. A group that is absent stays null,
            // and its wiring below is skipped.
            for (Enumeration enum_ = getDriveBayGroups().elements(); enum_.hasMoreElements();)
            {
                DriveBayGroup group = (DriveBayGroup)enum_.nextElement();
                
                if (group.getName().startsWith("P3_1"))
                {
                    p31 = group;
                }
                else if (group.getName().startsWith("P3_2"))
                {
                    p32 = group;
                }
            }
            
            if (require280WorkloadsOnIO)
            {
                tcqModelName = "573E";
                linModelName = "573E";
                
                tcqIOA = (PCICard)PartFactory.buildEmbeddedPart(tcqModelName, "T12", configName, "PCIIOA");
                // Requires defaultLayout to have created the T12 group and slot, because the
                // lookup result is used directly.
                getSlotGroup("T12", null).getSlot("T12").setAssignedPart(tcqIOA);
                tcqIOA.setContainingTower(this);

                // Only assign T12 as supporting IOA of P4D1 if there are no towers yet.
                if (towerGroup.getNumTowers() == 0)
                {
                    ((DriveBayGroup)getSlotGroup("P4D1", null)).setSupportingIOA(tcqIOA);
                    
                    // assignInternalConnector is called once for each bay wired to this IOA: P4D1
                    // here and P3_2 below.
                    tcqIOA.assignInternalConnector();
                }

                // Attaches the validater for default parts, so the base T12 controller is treated
                // as a part that cannot be removed.
                tcqIOA.addRemoveValidater(ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART));

                // This goes through the override in this class. If tcqIOA is a RAID enabler card,
                // the P3 bays are handed to T12 and T14 is disabled.
                setIOADriveValue(machineType, tcqIOA); 
                
                if (p32 != null)
                {
                    // P3_2 (D04 to D06) is driven by the T12 controller.
                    p32.setSupportingIOA(tcqIOA);
                    tcqIOA.assignInternalConnector();
                }
        
                // T14 gets the same model as T12, built with part type UNIXIOA.
                unixIOA = (PCICard)PartFactory.buildEmbeddedPart(linModelName, "T14", configName, "UNIXIOA");
                unixIOA.setDescription("Integrated AIX/Linux Disk Ctrl");
                
                getSlotGroup("T14", null).getSlot("T14").setAssignedPart(unixIOA);
                unixIOA.setContainingTower(this);
            }
            else 
            {
                tcqModelName = "570B";
                linModelName = "570B";

                tcqIOA = (PCICard)PartFactory.buildEmbeddedPart(tcqModelName, "T12", configName, "PCIIOA");
                getSlotGroup("T12", null).getSlot("T12").setAssignedPart(tcqIOA);
                tcqIOA.setContainingTower(this);

                // Only assign T12 as supporting IOA of P4D1 if there are no towers yet.
                if (towerGroup.getNumTowers() == 0)
                {
                    ((DriveBayGroup)getSlotGroup("P4D1", null)).setSupportingIOA(tcqIOA);
                    
                    tcqIOA.assignInternalConnector();
                }

                tcqIOA.addRemoveValidater(ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART));

                setIOADriveValue(machineType, tcqIOA); 
                
                if (p32 != null)
                {
                    p32.setSupportingIOA(tcqIOA);
                    tcqIOA.assignInternalConnector();
                }
        
                unixIOA = (PCICard)PartFactory.buildEmbeddedPart(linModelName, "T14", configName, "UNIXIOA");
                unixIOA.setDescription("Integrated AIX/Linux Disk Ctrl");
                
                getSlotGroup("T14", null).getSlot("T14").setAssignedPart(unixIOA);
                unixIOA.setContainingTower(this);
            }

            // In both branches P3_1 (D01 to D03) is driven by the T14 controller.
            if (p31 != null)
            {
                p31.setSupportingIOA(unixIOA);
                unixIOA.assignInternalConnector();
            }

            // Create and populate IDE slot
            Part part = PartFactory.buildEmbeddedPart("IDEC", "T15", configName, "UNIXIOA");
            // T15 gets an IDE controller of part type UNIXIOA. It is not wired to any bay here;
            // isOkForControllingIOA decides which DVD bays it may drive.
            part.setDescription("Integrated IDE AIX/Linux controller");

            PartSlot slot = getSlotByName("T15", null);
            slot.setAssignedPart(part);
            part.setContainingTower(this);

            // setIOADriveValue runs once for each disk controller, T14 after T12.
            // updateDriveBayGroupControllers is called only after every embedded part is placed.
            setIOADriveValue(machineType, unixIOA);
            updateDriveBayGroupControllers();
        }
        catch(Exception e) 
        {
            // Every failure, including a ConfigException, is rethrown as a RuntimeException. It
            // carries the tower name and the original message text, but not the cause.
            throw new RuntimeException("Internal error in Tower "+getName()+": "+e.toString());
        }
    }

    /**
     * Sets the total number of processors and creates the default layout.
     *
     * @param processors
     * the total number of processors
     */
    public void defaultLayout(int processors) throws ConfigException
    {
        // The processor count is stored before the layout is built.
        setTotalProcessors(processors);
        defaultLayout();
    }

    /**
     * Create a default layout for the tower. 
     */
    public void defaultLayout() throws ConfigException 
    {
        try {
            name = "9406_570";
            description = "IBM iSeries 570 System Unit";

            // Clears the existing groups, so calling defaultLayout again rebuilds the layout
            // instead of adding duplicate groups.
            removeAllSlotGroups();

            // Upper system group, bus 2.
            if (isBareBoneTower)
            {
                // Bare-bones towers get a plain SlotGroup for C01 to T12a and other towers get a
                // PCISlotGroup. The slots and the bus are the same in both cases.
                SlotGroup upper0 = new SlotGroup(4);
                upper0.setName("C01");
                upper0.setBus(2);
                // The third PCISlot argument counts down by one for each slot added, from 14 here
                // to 0 on the last drive bay.
                upper0.addSlot(new PCISlot("C01", "IOP/IOA", 14));
                upper0.addSlot(new PCISlot("C02", "IOA", 13));
                upper0.addSlot(new PCISlot("T12", "Integrated Disk Ctrl", 12));
                upper0.addSlot(new PCISlot("T12a", "RAID Enabler Feature", 11));
                upper0.setName("C01");
                addSlotGroup(upper0);
            }
            else 
            {
                PCISlotGroup upper0 = new PCISlotGroup(4);
                upper0.setName("C01");
                upper0.setBus(2);
                upper0.addSlot(new PCISlot("C01", "IOP/IOA", 14));
                upper0.addSlot(new PCISlot("C02", "IOA", 13));
                upper0.addSlot(new PCISlot("T12", "Integrated Disk Ctrl", 12));
                upper0.addSlot(new PCISlot("T12a", "RAID Enabler Feature", 11));
                addSlotGroup(upper0);
            }

            // T14 controller group.
            UNIXSlotGroup unixGroup = new UNIXSlotGroup(1);
            // T14 and T15 are separate single-slot groups on bus 2. Each is named after its slot
            // so that getSlotGroup("T14") and getSlotGroup("T15") find them.
            unixGroup.setBus(2);
            unixGroup.addSlot(new PCISlot("T14", "Integrated AIX/Linux Disk Ctrl", 10));
            unixGroup.setName("T14");
            addSlotGroup(unixGroup);

            // T15 controller group.
            UNIXSlotGroup ideGroup = new UNIXSlotGroup(1);
            ideGroup.setBus(2);
            ideGroup.addSlot(new PCISlot("T15", "Integrated IDE AIX/Linux Controller", 9));
            ideGroup.setName("T15");
            addSlotGroup(ideGroup);

            // T7 Ethernet - Bus 1         
            PCISlotGroup slotGroup = new PCISlotGroup(1);
            slotGroup.setBus(1);
            slotGroup.addSlot(new PCISlot("T7", "Embedded Ethernet Feature", 8));
            // T7 is the only group on bus 1. Its blue busline is disabled and it is marked as a
            // soft boundary.
            slotGroup.setEnableBlueBusline(false);
            slotGroup.setSoftBoundary(true);
            slotGroup.setName("T7");
            addSlotGroup(slotGroup);

            // Lower system group, bus 2.
            SlotGroup lowerSystemSlots = new SlotGroup(4);
            lowerSystemSlots.setBus(2);
            lowerSystemSlots.addSlot(new PCISlot("C03", "IOP/IOA", 7));
            lowerSystemSlots.addSlot(new PCISlot("C04", "IOA", 6));
            lowerSystemSlots.addSlot(new PCISlot("C05", "IOP/IOA", 5));
            lowerSystemSlots.addSlot(new PCISlot("C06", "IOA", 4));
            // The lower group is named after its first slot, so other code finds it as C03.
            lowerSystemSlots.setName("C03");
            addSlotGroup(lowerSystemSlots);
            
            DriveBayGroup driveBayGroup = new DriveBayGroup(1);
            driveBayGroup.setBus(0);
            // The two DVD bays hold no disk drives, so their maximum is 0. The P3 bays hold 3
            // drives each, and every bay starts with all of its drives available.
            driveBayGroup.setMaxDrives(0);
            driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());
            driveBayGroup.addSlot(new DriveBay("P4D2", "IDE DVDROM AIX/Linux only", 3));
            driveBayGroup.setName("P4D2");
            addSlotGroup(driveBayGroup);
            
            driveBayGroup = new DriveBayGroup(1);
            driveBayGroup.setBus(0);
            driveBayGroup.setMaxDrives(0);
            driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());
            driveBayGroup.addSlot(new DriveBay("P4D1", "IDE DVDROM", 2));
            driveBayGroup.setName("P4D1");
            addSlotGroup(driveBayGroup);

            driveBayGroup = new DriveBayGroup(1);
            driveBayGroup.setBus(0);
            driveBayGroup.setMaxDrives(3);
            driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());
            driveBayGroup.addSlot(new DriveBay("P3_2", "D04, D05, D06", 1));
            // P3_2 and P3_1 are created with expanded set to false.
            driveBayGroup.setExpanded(false);
            driveBayGroup.setName("P3_2");
            addSlotGroup(driveBayGroup);

            driveBayGroup = new DriveBayGroup(1);
            driveBayGroup.setBus(0);
            driveBayGroup.setMaxDrives(3);
            driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());
            driveBayGroup.addSlot(new DriveBay("P3_1", "D01, D02, D03", 0));
            driveBayGroup.setExpanded(false);
            driveBayGroup.setName("P3_1");
            addSlotGroup(driveBayGroup);

            String configName;
            
            if (getContainingConfig() != null)
                configName = getContainingConfig().getName();
            else
                configName = "9406_570";

            // Bare-bones towers skip the 9844 IOP in C01, the 9793 IOA in C02 and the 2640 CD-ROM
            // in P4D1.
            if (!isBareBoneTower)
            {
                Part part;

                part = PartFactory.buildPart("9844", "PCIIOP");

                getSlotGroup("C01", null).getSlot("C01").setAssignedPart(part);
                part.setContainingTower(this);
                
                part = PartFactory.buildPart("9793", "PCIIOA");
                getSlotGroup("C02", null).getSlot("C02").setAssignedPart(part);
                part.setContainingTower(this);

                // Add a CDRom.
                part = PartFactory.buildPart("2640", "CDROM");
                SlotGroup supportingSlotGroup;
                supportingSlotGroup = getSlotGroup("P4D1", null);

                supportingSlotGroup.getSlot("P4D1").setAssignedPart(part);
                part.setContainingTower(this);
                
            }
        
            // Create the embedded Ethernet part
            Part part = PartFactory.buildEmbeddedPart("EETH", "T7", configName, "PCICard");
            // The embedded Ethernet in T7 is placed in every tower, bare-bones or not.
            getSlotGroup("T7", null).getSlot("T7").setAssignedPart(part);
            part.setContainingTower(this);
            
        }
        catch(Exception e) 
        {
            throw new RuntimeException("Internal error in Tower "+getName()+": "+e.toString());
        }
    }

    /**
     * Lists the features this tower's DVD bays require. Example: a DVD in P4D1, with the group
     * unassigned and its supporting IOA in T12, yields 7869 and 7882. The same DVD in an assigned
     * partition that is not iSeries yields only 7869.
     */
    public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException 
    {
        ArrayList parts = new ArrayList();
        
        PartSlot p4d1 = getSlotByName("P4D1", null);
        PartSlot p4d2 = getSlotByName("P4D2", null);

        // A part in either DVD bay requires feature 7869
        if ((p4d1.getAssignedPart() != null) || (p4d2.getAssignedPart() != null))
            parts.add(PartFactory.buildNonPlaceablePart("7869", "Generic"));

        PCICard supportingIOA = null;
        Partition partition = null;

        if (p4d1.getAssignedPart() != null)
        {
            SlotGroup slot;
            slot = getSlotGroup("P4D1", null);
            // The partition is taken from the P4D1 slot group, not from the part in it.
            partition = config.getPartition(slot.getAssignedPartition());

            // In the CEC partition, 7882 is only required when T12 supports the bay.
            if (partition == config.getPartition(Partition.UNASSIGNED_PARTITION))
            {
                supportingIOA = slot.getSupportingIOA();

                // The supporting IOA must sit in a slot, because the name of its containing slot
                // is compared.
                if ((supportingIOA != null) && (supportingIOA.getContainingSlot().getName().equals("T12")))
                    parts.add(PartFactory.buildNonPlaceablePart("7882", "Generic"));
            }

            else if (partition.isiSeries())
                parts.add(PartFactory.buildNonPlaceablePart("7882", "Generic"));
        }

        return setExistsForRequired((Part[])parts.toArray(new Part[parts.size()]));

    }

    /**
     * This tower excludes no features, so the result is always empty.
     */
    public Part[] getExcludedFeatures()
    {
        return new Part[0];
    }

    /**
     * Adds the remove validaters for the embedded parts in T14 and T7.
     */
    public void initValidaters()
    {
        // Each group, slot and part is null-checked, so nothing is added when T14 or T7 is missing
        // or empty.
        try 
        {
            SlotGroup slotGroup = null;
            PartSlot slot = null;

            slotGroup = getSlotGroup("T14", null);
            if (slotGroup != null)
            {
                slot = slotGroup.getSlot("T14");
                if ((slot != null) && (slot.getAssignedPart() != null))
                {
                    // The T14 controller gets the check for supporting drives because it drives
                    // P3_1.
                    Validater removeRAIDCardSupportingDrivesValidater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_IOA_CHECK_FOR_SUPPORTING_DRIVES);   
                    slot.getAssignedPart().addRemoveValidater(removeRAIDCardSupportingDrivesValidater);
                }
            }

            slotGroup = getSlotGroup("T7", null);
            if (slotGroup != null)
            {
                slot = slotGroup.getSlot("T7");
                if ((slot != null) && (slot.getAssignedPart() != null))
                {
                    // The embedded Ethernet in T7 is a default part; T12 receives the same
                    // validater in addBaseDiskIOA.
                    Validater removeDefaultPartsValidater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);   
                    slot.getAssignedPart().addRemoveValidater(removeDefaultPartsValidater);
                }
            }

        } catch (Exception e) {
            // Only the message text of the original exception is kept.
            throw new RuntimeException(e.toString());
        }
        
    }

    /**
     * Overriden from Tower. Returns true for all 570 towers
     */
    public boolean useIsOkForControllingIOAForTapeCDROM()
    {
        return true;
    }
    
    /**
     * Decides whether the IOA in the given slot may control the given drive bay group.
     */
    public boolean isOkForControllingIOA(SlotGroup assignGroup, PartSlot assignSlot, PCICard assignIOA, DriveBayGroup dbg, DriveBayGroup evaluateGroup)
    {
        // Starts false, and each branch can only set it to true.
        boolean isOK = false;

        // Whether T12a holds a part decides how many bays T12 may control.
        boolean t12aExists = getSlotByName("T12a", null).getAssignedPart() != null;
        
        // Refreshes the inherited properties field, which setIOADriveValue also reads.
        prop = LPARConfigProperties.getProperties();

        String slotPosition = assignSlot.getName();
        String controllerPosition = dbg.getName();

        try 
        {
            Partition partition = getContainingConfig().getPartition(assignSlot.getActualPartition());

            if (slotPosition.equals("T12"))
            {
                // For T12, the DVD bays P4D1 and P4D2 are allowed only when the slot's partition
                // is of an iSeries type; other bays go straight to the T12a test. Example: T12
                // with P4D1 in an AIX partition makes the condition false, so isOK stays false.
                if (!(controllerPosition.equals("P4D1") || controllerPosition.equals("P4D2")) || (partition.isiSeriesAny()))
                {
                    // With T12a, T12 may control every bay except P4D2. Without T12a, it may
                    // control only P3_2 or P4D1.
                    if (t12aExists)
                    {
                        // With T12a present, T12 may control everything except P4D2
                        if (!controllerPosition.equals("P4D2"))
                        {
                            isOK = true;
                        }
                    }
                    // Without T12a, only P3_2 or P4D1
                    else if (controllerPosition.equals("P3_2") || controllerPosition.equals("P4D1"))
                    {
                        isOK = true;
                    }
                }
            }
            else if (slotPosition.equals("T15"))
            {
                // T15 may always control P4D2. It may control P4D1 only when this tower is not
                // tower 0 of towerGroup.
                Tower towerLoop = towerGroup.getTower(0);
                
                if (controllerPosition.equals("P4D1"))
                {
                    if (towerLoop != this)
                        isOK = true;
                }
                
                else if (controllerPosition.equals("P4D2"))
                    isOK = true;
            }
            else 
            {
                // All other embedded devices. T12a T14 etc.
                if (t12aExists)
                {
                    if (slotPosition.equals("T12") && !(controllerPosition.equals("P4D2")))
                    {
                        isOK = true;
                    }
                }
                else
                {
                    // Without T12a, the only other controller allowed here is T14 driving P3_1.
                    if (slotPosition.equals("T12") && (controllerPosition.equals("P3_2") || controllerPosition.equals("P4D1")))
                    {
                        isOK = true;
                    }
                    else if (slotPosition.equals("T14") && controllerPosition.equals("P3_1"))
                    {
                        // This call may assign the group to a partition and replace the T14 part,
                        // so the partition is re-read from the group afterwards. Example: a group
                        // at 0, with partition 2 as the first Linux partition, moves to 2; isLinux
                        // is then true and isOK becomes true.
                        setAIXorLinuxPartition(assignGroup, assignSlot);
                        int assignedPartition = assignGroup.getAssignedPartition();
                        partition = getContainingConfig().getPartition(assignedPartition);
                        
                        // T14 only controls P3_1 for an AIX or Linux partition
                        if (partition.isLinux() || partition.isAixPartition())
                            isOK = true;
                    }
                }
            }
            
        } catch (Exception e) {
            // The exception is rethrown with its cause.
            throw new RuntimeException(e);
        }
        
        return isOK;
    }
    
    /*
     * If the group has no partition assigned, assigns it to the first AIX or Linux
     * partition and replaces the slot's IOA with one of the matching type.
     */
    private void setAIXorLinuxPartition(SlotGroup assignGroup, PartSlot assignSlot)
    {
        // Only a group still at partition 0 is moved, and the search starts at index 1. The first
        // AIX or Linux partition found wins; if there is none, nothing changes.
        if (assignGroup.getAssignedPartition() == 0)
        {
            LPARConfig config = getContainingConfig();
            Partition part;
            int npar = config.getNumPartitions();

            for(int i = 1; i < npar; i++) 
            {
                part = config.getPartition(i);
                if (part.isAixPartition() || part.isLinux())
                {
                    assignGroup.setAssignedPartition(i);
                    
                    // Must change class type if changing Linux to AIX or vice-versa
                    if (part.isAixPartition() && !(assignSlot.getAssignedPart() instanceof AIXIOA))
                    {
                        // The rebuilt part replaces the old one in the slot and has its containing
                        // tower set to this tower.
                        PCICard currentIOA = newIOA("AIXIOA", (PCICard)assignSlot.getAssignedPart());
                        assignSlot.setAssignedPart(currentIOA);  
                        currentIOA.setContainingTower(this);                        
                        return;
                    }
                    if (part.isLinux() && !(assignSlot.getAssignedPart() instanceof LinuxIOA))
                    {
                        PCICard currentIOA = newIOA("LinuxIOA", (PCICard)assignSlot.getAssignedPart());
                        assignSlot.setAssignedPart(currentIOA);
                        currentIOA.setContainingTower(this);                        
                    }
                    // Returns after the first matching partition, whether or not the part was
                    // replaced.
                    return;
                    
                }
            }
        }
    }
    
    /**
     * Throws ConfigException for partition moves this tower forbids; a move to the unassigned
     * partition is always allowed. T14 and T15 may not go to any iSeries partition. A T12 or T12a
     * slot leaving partition 0 must go to an iSeries, hosted or iSeries-switchable partition.
     * Example: moving T12 from 0 to an AIX partition throws CannotChangefromOS400Partition with
     * the name produced by mapSlotName.
     */
    public void isOKForChangingPartition(Vector<ConfigException> errCollector, int fromPartIndex, int toPartIndex, Partition toPart, String slotPosition) throws ConfigException 
    {
        if (!toPart.isUnassigned())
        {
            if (slotPosition.equals("T14") || slotPosition.equals("T15"))
            {
                if (toPart.isiSeriesAny())
                {
                    throw new ConfigException(
                        LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangetoOS400Partition"),
                        true);
                }
            }
            else
            {
                if (fromPartIndex == 0)
                {
                    if (slotPosition.startsWith("T12"))
                    {
                        if (!(toPart.isiSeries()) && !(toPart.isHosted()) && !(toPart.isiSeriesSwitchable()))
                        {
                            throw new ConfigException(
                                LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangefromOS400Partition",
                                    mapSlotName("T12", LPARConfig.usingInsulationLayer_)), 
                                true);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Builds a card with the same model name as currentIOA but with part type defaultPartName.
     * Models the properties mark as embedded go through buildEmbeddedPart, and the config name for
     * that call is found from currentIOA's slot, slot group and tower. A ConfigException is
     * rethrown as a RuntimeException.
     */
    private PCICard newIOA(String defaultPartName, PCICard currentIOA)
    {
        PCICard ioa = null;
        PCICard pcicard = null;
        
        try 
        {
            if (LPARConfigProperties.getProperties().isEMBIOA(currentIOA.getName()))
            {
                LPARConfig config = currentIOA.getContainingSlot().getContainingSlotGroup().getContainingTower().getContainingConfig();
                pcicard = (PCICard)PartFactory.buildEmbeddedPart(currentIOA.getName(), defaultPartName, config.getName(), defaultPartName);
            }
            else
            {
                pcicard = (PCICard)PartFactory.buildPart(currentIOA.getName(), defaultPartName);
            }

            if (ioa != null)
            {
                ioa.setContainingSlot(pcicard.getContainingSlot());
                ioa.setDrivesAvailable(pcicard.getDrivesAvailable());
                ioa.putAllConnectors(pcicard.getAllConnectors());
                ioa.setDescription(pcicard.getDescription());
                ioa.setMaxDrives(pcicard.getMaxDrives());
            }
            
        } catch (ConfigException e) {
            throw new RuntimeException("Unexpected exception in Tower_i570.newIOA()"+e.toString());
        }
        return pcicard;
    }

    /**
     * When the IOA is a RAID enabler card, the T12 IOA takes over the P3_1 and P3_2
     * drive bays and the T14 IOA is disabled.
     */
    public void setIOADriveValue(String driveMachineType, PCICard defaultIOA)
    {
        // The base handling runs first, and the RAID enabler changes below then adjust its result.
        super.setIOADriveValue(driveMachineType, defaultIOA);
        if ((defaultIOA != null) && (prop.isRaidEnablerCard(defaultIOA.getName())))
        {
            DriveBayGroup resetIOAGroup;
            
            // When a RAID enabler card is passed, both T12 and T14 must hold parts, because both
            // are used directly.
            PCICard ioa2815 = (PCICard)getSlotByName("T12", null).getAssignedPart();
            PCICard ioa280B = (PCICard)getSlotByName("T14", null).getAssignedPart();
            
            // T12 takes the enabler card's drive limits and gains an extra connector, which
            // reassignDrives removes again.
            ioa2815.setMaxDrives(defaultIOA.getMaxDrives());
            ioa2815.setDrivesAvailable(defaultIOA.getDrivesAvailable());
            ioa2815.addExtraConnector();

            for (Enumeration e = getDriveBayGroups().elements(); e.hasMoreElements();)
            {
                resetIOAGroup = (DriveBayGroup)e.nextElement();
                // Both P3 groups (D01 to D06) are rewired to T12 with their connectors, after
                // which T14 is disabled.
                if (resetIOAGroup.getName().startsWith("P3_1") || resetIOAGroup.getName().startsWith("P3_2"))
                    resetIOAGroup.setSupportingIOAandConnectors(ioa2815);
            }
            ioa280B.setDisabled(true);
        }
    }
    
    /**
     * Resets the T12 and T14 IOAs, gives P3_1 back to T14 and P3_2 to T12 and
     * recomputes the drives available on each.
     */
    public void reassignDrives(String driveMachineType) throws ConfigException 
    {
        // Undoes the RAID enabler takeover done by setIOADriveValue; T12 and T14 must both hold
        // parts.
        PCICard tcqIOA = (PCICard)getSlotByName("T12", null).getAssignedPart();
        PCICard linIOA = (PCICard)getSlotByName("T14", null).getAssignedPart();
        
        // Calls the base version directly so that the RAID enabler branch of this class's override
        // is not triggered.
        super.setIOADriveValue(driveMachineType, tcqIOA);
        super.setIOADriveValue(driveMachineType, linIOA);
        linIOA.setDisabled(false);

        int numDrivesForT14Open = 0;
        int openBayRows;
        int countForT12 = 0;
        
        DriveBayGroup slotGroup1 = null, slotGroup1a = null;

        for (Enumeration e = getDriveBayGroups().elements(); e.hasMoreElements();)
        {
            DriveBayGroup slotGroup = (DriveBayGroup)e.nextElement();
            
            if (slotGroup.getName().startsWith("P3_1"))
            {
                slotGroup1 = slotGroup;
                // The drives in use in a group are its maximum minus its available count. Example:
                // P3_1 with a maximum of 3 and 1 available counts 2, so T14 gets its maximum minus
                // 2. P3_2 with 3 available counts 0, so T12 keeps its full maximum.
                openBayRows = slotGroup.getMaxDrives() - slotGroup.getDrivesAvailable();
                if (openBayRows > 0)
                {
                    numDrivesForT14Open += openBayRows;
                }
            }
            else if (slotGroup.getName().startsWith("P3_2"))
            {
                slotGroup1a = slotGroup;
                openBayRows = slotGroup.getMaxDrives() - slotGroup.getDrivesAvailable();
                if (openBayRows > 0)
                {
                    countForT12 = openBayRows;
                }
            }
        }
        
        // Reset for T12
        tcqIOA.setDrivesAvailable(tcqIOA.getMaxDrives() - countForT12);
        linIOA.setDrivesAvailable(linIOA.getMaxDrives() - numDrivesForT14Open);

        // Reconnect
        if (slotGroup1 != null)
            slotGroup1.setSupportingIOAandConnectors(linIOA);

        // Restores the addBaseDiskIOA wiring, with P3_1 on T14 and P3_2 on T12.
        if (slotGroup1a != null)
            slotGroup1a.setSupportingIOAandConnectors(tcqIOA);

        // Removes the connector that T12 gained when it took over both P3 bays.
        tcqIOA.removeExtraConnector();
    }

    /**
     * Adds the parameters for the embedded USB controller slot T4 to the layout updates.
     */
    public void updateLayout(Map<Object, Object> values) throws ConfigException 
    {
            // The parameters describe slot T4 in its own group T4, shown at display row 15.
            // Map.put replaces any entry already stored under the USB layout updater key.
            Map params = new HashMap();
            params.put(EnumParameterNames.PARAM_SLOT_NAME, "T4");
            params.put(EnumParameterNames.PARAM_SLOT_GROUP_NAME, "T4");
            params.put(EnumParameterNames.PARAM_SLOT_DESCRIPTION, "Embedded USB Controller");
            params.put(EnumParameterNames.PARAM_SLOT_DISPLAY_ROW_INDEX, new Integer(15));
        values.put(getLayoutUpdater(EnumLayoutUpdaterNames.USB_LAYOUT_UPDATER), params);
    }

}

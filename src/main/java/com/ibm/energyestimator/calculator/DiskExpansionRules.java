package com.ibm.energyestimator.calculator;

import com.ibm.energyestimator.datamodel.DataStoreHouse;
import com.ibm.energyestimator.datamodel.DesiredMtmConfigInfo;
import com.ibm.energyestimator.datamodel.EnergyEntry;
import com.ibm.energyestimator.datamodel.EnergyTable;
import com.ibm.energyestimator.datamodel.MiscConfigEntry;
import com.ibm.energyestimator.datamodel.MiscConfigTable;
import com.ibm.energyestimator.datamodel.SystemEnergyMiscEntryGroup;

import java.util.ArrayList;

/**
 * The DiskExpansionRules class contains the data for all the expansion rules combinations for disks.
 */
public class DiskExpansionRules
{
    /**
     * Gets the copyright.
     * 
     * @return the copyright
     */
    protected static String copyright()
    {
        // Returns the short notice, wrapped in two blank lines on each side.
        return Copyright.IBM_COPYRIGHT_SHORT;
    }

    private String internalIdentifier            = "";
    private String humanText                     = "";
    private EnergyEntry diskEnclosureEnergy;                       // energy entry, or null if there is none
    private MiscConfigEntry diskEnclosureConfig;                     // used to construct svpd for the diskEnclosure, or null if there is none
    private EnergyEntry diskControllerEnergy;                      // energy entry, or null if there is none
    private EnergyEntry ioEnclosureEnergy;                         // energy entry, or null if there is none
    private MiscConfigEntry ioEnclosureConfig;                       // used to construct svpd for the ioEnclosure, or null if there is none
    private int diskControllerBlockingFactor;                 // control estimated count calculation for disk controllers
    private int disksPerControllerCardInDiskEnclosure;        // number of disks that an IO card can drive inside a disk enclosure
    private int disksPerControllerCardInIOEnclosure;          // number of disks that an IO card can drive inside an IO enclosure
    private int[] slotsToUseInIoEnclosure;                    // ordered list of slots to use, ie: {1, 8, 10, 17}
    private boolean coveredAdjoiningSlot;                     // whether to suppress the usage of an adjoining slot when the 'normal' usage would consume a slot
    private boolean useSystemUnitPCI;                         // don't use any IO slots, use system unit PCI slots
    private boolean usesSSDCard;                              // this scheme uses an SSD card

    /**
     * These "= null" initialisers run before the static block assigns the rule, so they do not
     * overwrite it. They would if moved below the block.
     */
    public static DiskExpansionRules F2A_CHARLOTTE_SCHEME                                      = null;
    private static DiskExpansionRules FHA_CHARLOTTE_SCHEME                                      = null;
    public static DiskExpansionRules FHA_INTERNAL_DRAWERS; 
    public static DiskExpansionRules FHA_EXTERNAL_DRAWERS;
    public static DiskExpansionRules PEARL_SUNDANCEIB_BASED_EXTERNAL_DRAWERS;
    public static DiskExpansionRules PEARL_SUNDANCEMM_BASED_EXTERNAL_DRAWERS;
    public static DiskExpansionRules CHARLOTTE_SUNDANCEIB_BASED_EXTERNAL_DRAWERS;
    public static DiskExpansionRules CHARLOTTE_SUNDANCEMM_BASED_EXTERNAL_DRAWERS;
    private static DiskExpansionRules CHARLOTTE_TRES_24_DISKLESS_BASED_EXTERNAL_DRAWERS;
    public static DiskExpansionRules CHARLOTTE_TRES_24_WITH_DISK_BASED_EXTERNAL_DRAWERS_FHA;
    public static DiskExpansionRules CHARLOTTE_TRES_24_WITH_DISK_BASED_EXTERNAL_DRAWERS_FHB;
    private static DiskExpansionRules CHARLOTTE_TRES_24_WITH_DISK_BASED_EXTERNAL_DRAWERS_F2A;
    private static DiskExpansionRules CHARLOTTE_TRES_19_DISKLESS_BASED_EXTERNAL_DRAWERS;
    private static DiskExpansionRules CHARLOTTE_TRES_19_WITH_DISK_BASED_EXTERNAL_DRAWERS;
    private static DiskExpansionRules MANTIS_BASED_EXTERNAL_DRAWERS;
    private static DiskExpansionRules MANTIS_DOUBLE_HIGH_BASED_EXTERNAL_DRAWERS;
    private static DiskExpansionRules RELIANCE_ONLY_BASED_EXTERNAL_DRAWERS;
    private static DiskExpansionRules RELIANCE_WITH_PEARL_BASED_EXTERNAL_DRAWERS;
    private static DiskExpansionRules PCIE_SSD_IN_5877;
    private static DiskExpansionRules PCIE_SSD_IN_5873;
    public static DiskExpansionRules USING_5886_ONLY;
    public static DiskExpansionRules USING_5802_ONLY;
    /**
     * Must be declared and created before the static block, which adds to it. Insertion order here
     * is the order GATHER_EXPANSION_OPTIONS returns and FIND_RULE searches. It is not the numeric
     * order of the identifiers: "6" comes first, then "1", "2", and so on.
     */
    private static ArrayList<DiskExpansionRules> allDers                                       = new ArrayList<DiskExpansionRules>();
    private static final String defaultFHAInternalIoDrawerFeatureCode                           = "5798";
    private static final String defaultFHAExternalIoDrawerFeatureCode                           = "5797";
    /**
     * This declaration keeps its "= null" initialiser above the static block because static
     * initialisers run in text order. Moved below the block, it would reset the entry the block
     * just looked up. The same holds for FHA_CHARLOTTE_SCHEME and F2A_CHARLOTTE_SCHEME.
     */
    private static EnergyEntry miscDiskControllerEnergyEntry                                       = null;

    static
    {
        // Everything below reads from the first group of the "power" platform list. If that list
        // is missing or empty, this static block throws, and the class fails to initialise, so no
        // rule exists at all.
        ArrayList<SystemEnergyMiscEntryGroup> powerSemList = DataStoreHouse.SUPPORTED_PLATFORMS.get("power");
        SystemEnergyMiscEntryGroup firstSem = powerSemList.get(0);
        EnergyTable engTable = firstSem.getEnergyTable();
        MiscConfigTable miscTable = firstSem.getMiscConfigTable();
        
        ArrayList<EnergyEntry> expansionChoices = engTable.findTypes("expansion");

        EnergyEntry biremeEnergyEntry = engTable.findFeatureCode("5782");
        engTable.findFeatureCode("5912");
        EnergyEntry squibEnergyEntry = engTable.findFeatureCode("5902");
        EnergyEntry knorrEnergyEntry = engTable.findFeatureCode("5908");
        EnergyEntry pcieSSD2055EnergyEntry = engTable.findFeatureCode("2055");
        // Must resolve to an entry. GATHER_EXPANSION_OPTIONS compares against its unique name
        // whenever a rule's controller is not in the machine's list, and a null here makes that
        // comparison throw.
        miscDiskControllerEnergyEntry = engTable.findEntryUniqueName("Disk Controller");
        
        MiscConfigEntry sundanceIbMiscConfig;
        sundanceIbMiscConfig = miscTable.findEntry("5796"); 
        EnergyEntry sundanceIbEnergyEntry = engTable.findFeatureCode("5796");

        MiscConfigEntry sundanceMmMiscConfig;
        sundanceMmMiscConfig = miscTable.findEntry("5790"); 
        EnergyEntry sundanceMMEnergyEntry = engTable.findFeatureCode("5790");
        
        MiscConfigEntry mantisMiscConfig;
        mantisMiscConfig = miscTable.findEntry("5094"); 
        EnergyEntry mantisEnergyEntry = engTable.findFeatureCode("5094");
        
        MiscConfigEntry mantisDoubleHighMiscConfig;
        mantisDoubleHighMiscConfig = miscTable.findEntry("5294"); 
        EnergyEntry mantisDoubleHighEnergyEntry = engTable.findFeatureCode("5294");
        
        MiscConfigEntry relianceMiscConfig;
        relianceMiscConfig = miscTable.findEntry("5095"); 
        EnergyEntry relianceEnergyEntry = engTable.findFeatureCode("5095");
        
        MiscConfigEntry bonnieAndClydeMiscConfig;
        // There is one topology entry for 5798. Only the energy entry differs by family, so the
        // F2A and non-F2A schemes share this config.
        bonnieAndClydeMiscConfig = miscTable.findEntry("5798"); 
        // Start from the plain feature-code lookup so that both variables hold an entry even when
        // no family-specific 5798 exists. If there is no F2A entry, the F2A variable stays equal
        // to this default.
        EnergyEntry bonnieAndClydeEnergyEntry = engTable.findFeatureCode("5798"); // the 5798 for machines other than F2A
        EnergyEntry bonnieAndClydeEnergyEntryF2A = bonnieAndClydeEnergyEntry;   // this is the right 5798 for the F2A machines only
        for (EnergyEntry ee : expansionChoices)
        {
            // Every 5798 entry in the expansion list overrides a default, so the last matching
            // entry for a family wins. A 5798 entry with any family ID other than F2A replaces the
            // non-F2A entry.
            if (ee.getFeatureCode().equals("5798")) { // pick out the family-specific 5798 entries
                if (ee.getFamilyID().equals("F2A")) {
                    bonnieAndClydeEnergyEntryF2A = ee;
                } else {
                    bonnieAndClydeEnergyEntry = ee;
                }
            }
        }
        
        MiscConfigEntry tres24DisklessMiscConfig;
        tres24DisklessMiscConfig = miscTable.findEntry("5873"); 
        EnergyEntry tres24DisklessEnergyEntry = engTable.findFeatureCode("5873");
        
        MiscConfigEntry tres24WithDiskMiscConfig;
        tres24WithDiskMiscConfig = miscTable.findEntry("5803"); 
        // There are three 5803 energy variants, F2A, FHB and all others, and each starts from the
        // plain lookup. A family with no entry of its own keeps the default. As with 5798, the
        // last matching entry per family wins.
        EnergyEntry tres24WithDiskEnergyEntryFHA = engTable.findFeatureCode("5803"); // the 5803 for machines other than FHB and F2A
        EnergyEntry tres24WithDiskEnergyEntryFHB = tres24WithDiskEnergyEntryFHA;   // this will be the right 5803 for the FHB machines only
        EnergyEntry tres24WithDiskEnergyEntryF2A = tres24WithDiskEnergyEntryFHA;   // this will be the right 5803 for the F2A machines only
        for (EnergyEntry ee : expansionChoices)
        {
            // An entry whose family is neither F2A nor FHB overwrites the default used by the FHA
            // rule.
            if (ee.getFeatureCode().equals("5803")) { // pick out the family-specific 5803 entries
                if (ee.getFamilyID().equals("F2A")) {
                    tres24WithDiskEnergyEntryF2A = ee;
                } else if (ee.getFamilyID().equals("FHB")) {
                    tres24WithDiskEnergyEntryFHB = ee;
                } else {
                    tres24WithDiskEnergyEntryFHA = ee;
                }
            }
        }
        
        MiscConfigEntry tres19DisklessMiscConfig;
        tres19DisklessMiscConfig = miscTable.findEntry("5877"); 
        EnergyEntry tres19DisklessEnergyEntry = engTable.findFeatureCode("5877");
        
        MiscConfigEntry tres19WithDiskMiscConfig;
        tres19WithDiskMiscConfig = miscTable.findEntry("5802"); 
        EnergyEntry tres19WithDiskEnergyEntry = engTable.findFeatureCode("5802");
        
        MiscConfigEntry fhaInternalMiscConfig;
        // This is the plain lookup of the same 5798 code, not the family-specific entry chosen
        // above. The internal-drawer rule's enclosure may therefore be a different EnergyEntry
        // from its IO drawer.
        fhaInternalMiscConfig = miscTable.findEntry(defaultFHAInternalIoDrawerFeatureCode); 
        EnergyEntry fhaInternalEnergyEntry = engTable.findFeatureCode(defaultFHAInternalIoDrawerFeatureCode);
        
        MiscConfigEntry fhaExternalMiscConfig;
        fhaExternalMiscConfig = miscTable.findEntry(defaultFHAExternalIoDrawerFeatureCode); 
        EnergyEntry fhaExternalEnergyEntry = engTable.findFeatureCode(defaultFHAExternalIoDrawerFeatureCode);

        MiscConfigEntry pearlMiscConfig;
        pearlMiscConfig = miscTable.findEntry("5786"); 
        EnergyEntry pearlEnergyEntry = engTable.findFeatureCode("5786");

        MiscConfigEntry charlotteMiscConfig;
        charlotteMiscConfig = miscTable.findEntry("5886"); 
        EnergyEntry charlotteEnergyEntry = engTable.findFeatureCode("5886");
        
        // Slot lists are filled from index 1. Index 0 keeps Java's default of 0. This array holds
        // {0, 2, 4, 6, 8, 10, 12, 14, 16, 18}, so its length is one more than the number of usable
        // slots.
        int[] bonnieAndClyde_double_wide_slots = new int[10];
        bonnieAndClyde_double_wide_slots[1] = 2;
        bonnieAndClyde_double_wide_slots[2] = 4;
        bonnieAndClyde_double_wide_slots[3] = 6;
        bonnieAndClyde_double_wide_slots[4] = 8;
        bonnieAndClyde_double_wide_slots[5] = 10;
        bonnieAndClyde_double_wide_slots[6] = 12;
        bonnieAndClyde_double_wide_slots[7] = 14;
        bonnieAndClyde_double_wide_slots[8] = 16;
        bonnieAndClyde_double_wide_slots[9] = 18;

        // Holds {0, 3}, leaving one usable slot. Reliance below holds {0, 2, 4}.
        int[] sundance_double_wide_slots = new int[2];
        sundance_double_wide_slots[1] = 3;
        int[] reliance_slots = new int[3];
        reliance_slots[1] = 2;
        reliance_slots[2] = 4;

        // Same contents as the 5798 slot array, but a separate instance. Rules that share an array
        // share one object, so a change made through getSlotsToUseInIoEnclosure shows in every
        // rule holding it.
        int[] tres_24_double_wide_slots = new int[10];
        tres_24_double_wide_slots[1] = 2;
        tres_24_double_wide_slots[2] = 4;
        tres_24_double_wide_slots[3] = 6;
        tres_24_double_wide_slots[4] = 8;
        tres_24_double_wide_slots[5] = 10;
        tres_24_double_wide_slots[6] = 12;
        tres_24_double_wide_slots[7] = 14;
        tres_24_double_wide_slots[8] = 16;
        tres_24_double_wide_slots[9] = 18;

        // Holds {0, 2, 4, 6, 8}, with four usable slots. It is shared by the 5877, 5802 and
        // 5802-only rules and by the PCIe SSD rule for 5877.
        int[] tres_19_double_wide_slots = new int[5];
        tres_19_double_wide_slots[1] = 2;
        tres_19_double_wide_slots[2] = 4;
        tres_19_double_wide_slots[3] = 6;
        tres_19_double_wide_slots[4] = 8;
        
        // This differs from F2A_CHARLOTTE_SCHEME only in its IO drawer energy entry and
        // identifier. The two share text, so toString tells them apart only by "6:" versus "1:".
        allDers.add(FHA_CHARLOTTE_SCHEME = new DiskExpansionRules("6", // identifier
                "using 5886 and 5798", // text info
                charlotteEnergyEntry, // Disk Enclosure Feature Code
                charlotteMiscConfig, // svpd to be passed out in topology
                squibEnergyEntry, // Disk Controller Feature Code;
                bonnieAndClydeEnergyEntry, // IO Drawer Feature Code;
                bonnieAndClydeMiscConfig, // topology entry;
                2, // disk controller blocking factor (ie, how many cards for the parma)
                false, // does not cover adjoining slots to compensate for usage of PCI card for disks 
                48, // number of disks that a single controller card can drive in the disk enclosure 
                0, // number of disks that a single controller card can drive in the IO enclosure
                bonnieAndClyde_double_wide_slots, // slots to use..
                false, // do not use system unit pci
                false)); // does not use an ssd card

        // Uses the F2A-specific 5798 energy entry. That is the plain lookup when the expansion
        // list has no F2A variant.
        allDers.add(F2A_CHARLOTTE_SCHEME = new DiskExpansionRules("1", // identifier
                "using 5886 and 5798", // text info
                charlotteEnergyEntry, // Disk Enclosure Feature Code
                charlotteMiscConfig, // svpd to be passed out in topology
                squibEnergyEntry, // Disk Controller Feature Code;
                bonnieAndClydeEnergyEntryF2A, // IO Drawer Feature Code;
                bonnieAndClydeMiscConfig, // topology entry;
                2, // disk controller blocking factor (ie, how many cards for the parma)
                false, // does not cover adjoining slots to compensate for usage of PCI card for disks 
                48, // number of disks that a single controller card can drive in the disk enclosure 
                0, // number of disks that a single controller card can drive in the IO enclosure
                bonnieAndClyde_double_wide_slots, // slots to use..
                false, // do not use system unit pci
                false)); // does not use an ssd card

        // The enclosure is the plain 5798 entry and there is no disk controller.
        // GATHER_EXPANSION_OPTIONS always skips this rule.
        allDers.add(FHA_INTERNAL_DRAWERS = new DiskExpansionRules("2", // identifier
                "using 5798", // text info
                fhaInternalEnergyEntry, // Disk Enclosure Feature Code
                fhaInternalMiscConfig, // svpd to be passed out in topology
                null, // Disk Controller Feature Code;
                bonnieAndClydeEnergyEntry, // IO Drawer Feature Code;
                bonnieAndClydeMiscConfig, // topology entry;
                1, // disk controller blocking factor (ie, how many cards for the parma)
                false, // does not cover adjoining slots to compensate for usage of PCI card for disks 
                20, // number of disks that a single controller card can drive in the disk enclosure 
                0, // number of disks that a single controller card can drive in the IO enclosure
                bonnieAndClyde_double_wide_slots, // slots to use..
                false, // do not use system unit pci
                false)); // does not use an ssd card

        // There is no IO drawer, so no slot list and no IO topology. It passes the IO drawer test
        // for every machine.
        allDers.add(FHA_EXTERNAL_DRAWERS = new DiskExpansionRules("3", // identifier
                "using 5797", // text info
                fhaExternalEnergyEntry, // Disk Enclosure Feature Code
                fhaExternalMiscConfig, // svpd to be passed out in topology
                miscDiskControllerEnergyEntry, // Disk Controller Feature Code;
                null, // IO Drawer Feature Code;
                null, // topology" 
                1, // disk controller blocking factor (ie, how many cards for the parma)
                false, // does not cover adjoining slots to compensate for usage of PCI card for disks 
                20, // number of disks that a single controller card can drive in the disk enclosure 
                0, // number of disks that a single controller card can drive in the IO enclosure
                null, // slots to use..
                false, // do not use system unit pci
                false)); // does not use an ssd card

        // Covers an adjoining slot while having only one usable slot, slot 3.
        allDers.add(PEARL_SUNDANCEIB_BASED_EXTERNAL_DRAWERS = new DiskExpansionRules("4", // identifier
                "using 5786 and 5796", // text info
                pearlEnergyEntry, // Disk Enclosure Feature Code
                pearlMiscConfig, // svpd to be passed out in topology
                biremeEnergyEntry, // Disk Controller Feature Code;
                sundanceIbEnergyEntry, // IO Drawer Feature Code;
                sundanceIbMiscConfig, // topology entry;
                1, // disk controller blocking factor (ie, how many cards for the parma)
                true, // covers adjoining slots to compensate for usage of PCI card for disks 
                36, // number of disks that a single controller card can drive in the disk enclosure 
                0, // number of disks that a single controller card can drive in the IO enclosure
                sundance_double_wide_slots, // slots to use..
                false, // do not use system unit pci
                false)); // does not use an ssd card

        allDers.add(PEARL_SUNDANCEMM_BASED_EXTERNAL_DRAWERS = new DiskExpansionRules("5", // identifier
                "using 5786 and 5790", // text info
                pearlEnergyEntry, // Disk Enclosure Feature Code
                pearlMiscConfig, // svpd to be passed out in topology
                biremeEnergyEntry, // Disk Controller Feature Code;
                sundanceMMEnergyEntry, // IO Drawer Feature Code;
                sundanceMmMiscConfig, // topology" 
                1, // disk controller blocking factor (ie, how many cards for the parma)
                true, // covers adjoining slots to compensate for usage of PCI card for disks 
                36, // number of disks that a single controller card can drive in the disk enclosure 
                0, // number of disks that a single controller card can drive in the IO enclosure
                sundance_double_wide_slots, // slots to use..
                false, // do not use system unit pci
                false)); // does not use an ssd card

        allDers.add(CHARLOTTE_SUNDANCEIB_BASED_EXTERNAL_DRAWERS = new DiskExpansionRules("7", // identifier
                "using 5886 and 5796", // text info
                charlotteEnergyEntry, // Disk Enclosure Feature Code
                charlotteMiscConfig, // svpd to be passed out in topology
                knorrEnergyEntry, // Disk Controller Feature Code;
                sundanceIbEnergyEntry, // IO Drawer Feature Code;
                sundanceIbMiscConfig, // topology entry;
                1, // disk controller blocking factor (ie, how many cards for the parma)
                true, // covers adjoining slots to compensate for usage of PCI card for disks 
                36, // number of disks that a single controller card can drive in the disk enclosure 
                0, // number of disks that a single controller card can drive in the IO enclosure
                sundance_double_wide_slots, // slots to use..
                false, // do not use system unit pci
                false)); // does not use an ssd card

        allDers.add(CHARLOTTE_SUNDANCEMM_BASED_EXTERNAL_DRAWERS = new DiskExpansionRules("8", // identifier
                "using 5886 and 5790", // text info
                charlotteEnergyEntry, // Disk Enclosure Feature Code
                charlotteMiscConfig, // svpd to be passed out in topology
                knorrEnergyEntry, // Disk Controller Feature Code;
                sundanceMMEnergyEntry, // IO Drawer Feature Code;
                sundanceMmMiscConfig, // topology" 
                1, // disk controller blocking factor (ie, how many cards for the parma)
                true, // covers adjoining slots to compensate for usage of PCI card for disks 
                36, // number of disks that a single controller card can drive in the disk enclosure 
                0, // number of disks that a single controller card can drive in the IO enclosure
                sundance_double_wide_slots, // slots to use..
                false, // do not use system unit pci
                false)); // does not use an ssd card

        // Zero disks per card in the IO enclosure, because the disks go only in the 5886 enclosure
        // for this diskless drawer.
        allDers.add(CHARLOTTE_TRES_24_DISKLESS_BASED_EXTERNAL_DRAWERS = new DiskExpansionRules("13", // identifier
                "using 5886 and 5873", // text info
                charlotteEnergyEntry, // Disk Enclosure Feature Code
                charlotteMiscConfig, // svpd to be passed out in topology
                miscDiskControllerEnergyEntry, // Disk Controller Feature Code;
                tres24DisklessEnergyEntry, // IO Drawer Feature Code;
                tres24DisklessMiscConfig, // topology" 
                2, // disk controller blocking factor (ie, how many cards for the parma)
                false, // does not cover adjoining slots to compensate for usage of PCI card for disks 
                24, // number of disks that a single controller card can drive in the disk enclosure 
                0, // number of disks that a single controller card can drive in the IO enclosure
                tres_24_double_wide_slots, // slots to use..
                false, // do not use system unit pci
                false)); // does not use an ssd card

        // The three 5803 rules, "14", "17" and "18", differ only in the family-specific IO drawer
        // energy entry and share the same text.
        allDers.add(CHARLOTTE_TRES_24_WITH_DISK_BASED_EXTERNAL_DRAWERS_FHA = new DiskExpansionRules("14", // identifier
                "using 5886 and 5803", // text info
                charlotteEnergyEntry, // Disk Enclosure Feature Code
                charlotteMiscConfig, // svpd to be passed out in topology
                miscDiskControllerEnergyEntry, // Disk Controller Feature Code;
                tres24WithDiskEnergyEntryFHA, // IO Drawer Feature Code;
                tres24WithDiskMiscConfig, // topology" 
                2, // disk controller blocking factor (ie, how many cards for the parma)
                false, // does not cover adjoining slots to compensate for usage of PCI card for disks 
                24, // number of disks that a single controller card can drive in the disk enclosure 
                26, // number of disks that a single controller card can drive in the IO enclosure
                tres_24_double_wide_slots, // slots to use..
                false, // do not use system unit pci
                false)); // does not use an ssd card

        allDers.add(CHARLOTTE_TRES_19_DISKLESS_BASED_EXTERNAL_DRAWERS = new DiskExpansionRules("15", // identifier
                "using 5886 and 5877", // text info
                charlotteEnergyEntry, // Disk Enclosure Feature Code
                charlotteMiscConfig, // svpd to be passed out in topology
                miscDiskControllerEnergyEntry, // Disk Controller Feature Code;
                tres19DisklessEnergyEntry, // IO Drawer Feature Code;
                tres19DisklessMiscConfig, // topology
                2, // disk controller blocking factor (ie, how many cards for the parma)
                false, // does not cover adjoining slots to compensate for usage of PCI card for disks 
                24, // number of disks that a single controller card can drive in the disk enclosure 
                0, // number of disks that a single controller card can drive in the IO enclosure
                tres_19_double_wide_slots, // slots to use..
                false, // do not use system unit pci
                false)); // does not use an ssd card

        // The IO drawer here also takes disks, 18 per card, beside 24 per card in the 5886
        // enclosure.
        allDers.add(CHARLOTTE_TRES_19_WITH_DISK_BASED_EXTERNAL_DRAWERS = new DiskExpansionRules("16", // identifier
                "using 5886 and 5802", // text info
                charlotteEnergyEntry, // Disk Enclosure Feature Code
                charlotteMiscConfig, // svpd to be passed out in topology
                miscDiskControllerEnergyEntry, // Disk Controller Feature Code;
                tres19WithDiskEnergyEntry, // IO Drawer Feature Code;
                tres19WithDiskMiscConfig, // topology" 
                2, // disk controller blocking factor (ie, how many cards for the parma)
                false, // does not cover adjoining slots to compensate for usage of PCI card for disks 
                24, // number of disks that a single controller card can drive in the disk enclosure 
                18, // number of disks that a single controller card can drive in the IO enclosure
                tres_19_double_wide_slots, // slots to use..
                false, // do not use system unit pci
                false)); // does not use an ssd card

        allDers.add(CHARLOTTE_TRES_24_WITH_DISK_BASED_EXTERNAL_DRAWERS_FHB = new DiskExpansionRules("17", // identifier
                "using 5886 and 5803", // text info
                charlotteEnergyEntry, // Disk Enclosure Feature Code
                charlotteMiscConfig, // svpd to be passed out in topology
                miscDiskControllerEnergyEntry, // Disk Controller Feature Code;
                tres24WithDiskEnergyEntryFHB, // IO Drawer Feature Code;
                tres24WithDiskMiscConfig, // topology" 
                2, // disk controller blocking factor (ie, how many cards for the parma)
                false, // does not cover adjoining slots to compensate for usage of PCI card for disks 
                24, // number of disks that a single controller card can drive in the disk enclosure 
                26, // number of disks that a single controller card can drive in the IO enclosure
                tres_24_double_wide_slots, // slots to use..
                false, // do not use system unit pci
                false)); // does not use an ssd card

        allDers.add(CHARLOTTE_TRES_24_WITH_DISK_BASED_EXTERNAL_DRAWERS_F2A = new DiskExpansionRules("18", // identifier
                "using 5886 and 5803", // text info
                charlotteEnergyEntry, // Disk Enclosure Feature Code
                charlotteMiscConfig, // svpd to be passed out in topology
                miscDiskControllerEnergyEntry, // Disk Controller Feature Code;
                tres24WithDiskEnergyEntryF2A, // IO Drawer Feature Code;
                tres24WithDiskMiscConfig, // topology" 
                2, // disk controller blocking factor (ie, how many cards for the parma)
                false, // does not cover adjoining slots to compensate for usage of PCI card for disks 
                24, // number of disks that a single controller card can drive in the disk enclosure 
                26, // number of disks that a single controller card can drive in the IO enclosure
                tres_24_double_wide_slots, // slots to use..
                false, // do not use system unit pci
                false)); // does not use an ssd card

        // The only rule that uses system unit PCI. It has no IO drawer and no slot list.
        allDers.add(USING_5886_ONLY = new DiskExpansionRules("19", // identifier
                "using 5886 only", // text info
                charlotteEnergyEntry, // Disk Enclosure Feature Code
                charlotteMiscConfig, // svpd to be passed out in topology
                miscDiskControllerEnergyEntry, // Disk Controller Feature Code;
                null, // IO Drawer Feature Code;
                null, // topology" 
                1, // disk controller blocking factor (ie, how many cards for the parma)
                false, // does not cover adjoining slots to compensate for usage of PCI card for disks 
                24, // number of disks that a single controller card can drive in the disk enclosure 
                0, // number of disks that a single controller card can drive in the IO enclosure
                null, // slots to use..
                true, // use system unit pci
                false)); // does not use an ssd card
       
        // The same 5802 entry and config serve as both disk enclosure and IO drawer, with 18 disks
        // per card in each.
        allDers.add(USING_5802_ONLY = new DiskExpansionRules("20", // identifier
                "using 5802 only", // text info
                tres19WithDiskEnergyEntry, // Disk Enclosure Feature Code
                tres19WithDiskMiscConfig, // svpd to be passed out in topology
                miscDiskControllerEnergyEntry, // Disk Controller Feature Code;
                tres19WithDiskEnergyEntry, // IO Drawer Feature Code;
                tres19WithDiskMiscConfig, // topology" 
                2, // disk controller blocking factor (ie, how many cards for the parma)
                false, // does not cover adjoining slots to compensate for usage of PCI card for disks 
                18, // number of disks that a single controller card can drive in the disk enclosure 
                18, // number of disks that a single controller card can drive in the IO enclosure
                tres_19_double_wide_slots, // slots to use..
                false, // do not use system unit pci
                false)); // does not use an ssd card

        // The 5094 and 5294 rules differ only in enclosure entry and config. Both have no IO
        // drawer and allow 15 disks per card.
        allDers.add(MANTIS_BASED_EXTERNAL_DRAWERS = new DiskExpansionRules("9", // identifier
                "using 5094", // text info
                mantisEnergyEntry, // Disk Enclosure Feature Code
                mantisMiscConfig, // svpd to be passed out in topology
                miscDiskControllerEnergyEntry, // Disk Controller Feature Code;
                null, // IO Drawer Feature Code;
                null, // topology" 
                2, // disk controller blocking factor (ie, how many cards for the parma)
                false, // does not cover adjoining slots to compensate for usage of PCI card for disks 
                15, // number of disks that a single controller card can drive in the disk enclosure 
                0, // number of disks that a single controller card can drive in the IO enclosure
                null, // slots to use..
                false, // do not use system unit pci
                false)); // does not use an ssd card

        allDers.add(MANTIS_DOUBLE_HIGH_BASED_EXTERNAL_DRAWERS = new DiskExpansionRules("10", // identifier
                "using 5294", // text info
                mantisDoubleHighEnergyEntry, // Disk Enclosure Feature Code
                mantisDoubleHighMiscConfig, // svpd to be passed out in topology
                miscDiskControllerEnergyEntry, // Disk Controller Feature Code;
                null, // IO Drawer Feature Code;
                null, // topology" 
                2, // disk controller blocking factor (ie, how many cards for the parma)
                false, // does not cover adjoining slots to compensate for usage of PCI card for disks 
                15, // number of disks that a single controller card can drive in the disk enclosure 
                0, // number of disks that a single controller card can drive in the IO enclosure
                null, // slots to use..
                false, // do not use system unit pci
                false)); // does not use an ssd card

        allDers.add(RELIANCE_ONLY_BASED_EXTERNAL_DRAWERS = new DiskExpansionRules("11", // identifier
                "using 5095", // text info
                relianceEnergyEntry, // Disk Enclosure Feature Code
                relianceMiscConfig, // svpd to be passed out in topology
                miscDiskControllerEnergyEntry, // Disk Controller Feature Code;
                null, // IO Drawer Feature Code;
                null, // topology" 
                2, // disk controller blocking factor (ie, how many cards for the parma)
                false, // does not cover adjoining slots to compensate for usage of PCI card for disks 
                12, // number of disks that a single controller card can drive in the disk enclosure 
                0, // number of disks that a single controller card can drive in the IO enclosure
                null, // slots to use..
                false, // do not use system unit pci
                false)); // does not use an ssd card

        // Here 5095 acts as the IO drawer, not as the disk enclosure, with 12 disks per card in it
        // and 24 in the 5786 enclosure.
        allDers.add(RELIANCE_WITH_PEARL_BASED_EXTERNAL_DRAWERS = new DiskExpansionRules("12", // identifier
                "using 5095 with 5786", // text info
                pearlEnergyEntry, // Disk Enclosure Feature Code
                pearlMiscConfig, // svpd to be passed out in topology
                miscDiskControllerEnergyEntry, // Disk Controller Feature Code;
                relianceEnergyEntry, // IO Drawer Feature Code;
                relianceMiscConfig, // topology" 
                2, // disk controller blocking factor (ie, how many cards for the parma)
                false, // does not cover adjoining slots to compensate for usage of PCI card for disks 
                24, // number of disks that a single controller card can drive in the disk enclosure 
                12, // number of disks that a single controller card can drive in the IO enclosure
                reliance_slots, // slots to use..
                false, // do not use system unit pci
                false)); // does not use an ssd card
        
        // PCIe SSD cards placed in 5877 and 5873 drawers
        allDers.add(PCIE_SSD_IN_5877 = (new DiskExpansionRules("100", // identifier
                                                         "PCIe SSD in 5877", // text info
                                                         null, // Disk Enclosure Feature Code
                                                         null, // svpd to be passed out in topology
                                                         pcieSSD2055EnergyEntry, // Disk Controller Feature Code;
                                                         tres19DisklessEnergyEntry, // IO Drawer Feature Code;
                                                         tres19DisklessMiscConfig, // topology
                                                         1, // disk controller blocking factor (ie, how many cards for the parma)
                                                         true, // covers adjoining slots to compensate for usage of PCI card for disks 
                                                         0, // number of disks that a single controller card can drive in the disk enclosure 
                                                         4, // number of disks that a single controller card can drive in the IO enclosure
                                                         tres_19_double_wide_slots, // slots to use..
                                                         false, // do not use system unit pci
                                                         true))); // does use an ssd card

        // In both SSD rules the disk enclosure is null, so it passes the enclosure test for every
        // machine. Zero disks go in an enclosure, and four go in the IO drawer per 2055 card.
        allDers.add(PCIE_SSD_IN_5873 = (new DiskExpansionRules("101", // identifier
                                                         "PCIe SSD in 5873", // text info
                                                         null, // Disk Enclosure Feature Code
                                                         null, // svpd to be passed out in topology
                                                         pcieSSD2055EnergyEntry, // Disk Controller Feature Code;
                                                         tres24DisklessEnergyEntry, // IO Drawer Feature Code;
                                                         tres24DisklessMiscConfig, // topology
                                                         1, // disk controller blocking factor (ie, how many cards for the parma)
                                                         true, // covers adjoining slots to compensate for usage of PCI card for disks 
                                                         0, // number of disks that a single controller card can drive in the disk enclosure 
                                                         4, // number of disks that a single controller card can drive in the IO enclosure
                                                         tres_24_double_wide_slots, // slots to use..
                                                         false, // do not use system unit pci
                                                         true))); // does use an ssd card
       }
    /**
     * Instantiates a new disk expansion rules.
     * 
     * @param internalIdentifier
     * @param humanText
     * @param diskEnclosure
     * @param diskEnclosureConfig
     * @param diskController
     * @param ioDrawer
     * @param ioDrawerConfig
     * @param diskControllerBlockingFactor
     * @param coveredAdjoiningSlot
     * @param disksPerControllerCardInDiskEnclosure
     * @param disksPerControllerCardInIOEnclosure
     * @param slotsToUseInIoEnclosure
     * @param useSystemUnitPCI
     * @param usesSSDCard
     */
    public DiskExpansionRules(String internalIdentifier, String humanText, EnergyEntry diskEnclosure, MiscConfigEntry diskEnclosureConfig, EnergyEntry diskController, EnergyEntry ioDrawer, MiscConfigEntry ioDrawerConfig, int diskControllerBlockingFactor, boolean coveredAdjoiningSlot,
            int disksPerControllerCardInDiskEnclosure, int disksPerControllerCardInIOEnclosure, int[] slotsToUseInIoEnclosure, boolean useSystemUnitPCI, boolean usesSSDCard)
    {
        // Stores every argument as given, with no null checks and no copy of the slot array. Null
        // entries mark parts a scheme does not use, and a null slot array goes with a null IO
        // drawer in the shown rules.
        this.internalIdentifier = internalIdentifier;
        this.humanText = humanText;
        diskEnclosureEnergy = diskEnclosure;
        this.diskEnclosureConfig = diskEnclosureConfig;
        this.diskControllerEnergy = diskController;
        ioEnclosureEnergy = ioDrawer;
        ioEnclosureConfig = ioDrawerConfig;
        this.diskControllerBlockingFactor = diskControllerBlockingFactor; 
        this.disksPerControllerCardInDiskEnclosure = disksPerControllerCardInDiskEnclosure;
        this.disksPerControllerCardInIOEnclosure = disksPerControllerCardInIOEnclosure;
        this.slotsToUseInIoEnclosure = slotsToUseInIoEnclosure;
        this.coveredAdjoiningSlot = coveredAdjoiningSlot;
        this.useSystemUnitPCI = useSystemUnitPCI;
        this.usesSSDCard = usesSSDCard;
    }

    /**
     * Gather expansion options.
     * 
     * @param dmci the dmci
     * @return the array list
     */
    public static ArrayList<DiskExpansionRules> GATHER_EXPANSION_OPTIONS(DesiredMtmConfigInfo dmci)
    {
        // Always returns a new list, possibly empty, never null. The rules keep their allDers
        // order. The DesiredMtmConfigInfo and its misc config entry must be non-null.
        ArrayList<DiskExpansionRules> options = new ArrayList<DiskExpansionRules>();
        // first, find out which scheme(s) can be used -- supportedIoEnclosures, supportedIoControllers, slotInfo
        MiscConfigEntry myMiscConfig = dmci.getMiscConfigEntry();
        for (DiskExpansionRules der : allDers)
        {
            // The internal 5798 drawer rule is never offered here, whatever the machine lists. It
            // is still reachable through FIND_RULE("2") and the public field.
            if (der == DiskExpansionRules.FHA_INTERNAL_DRAWERS)
            {
                continue; // disqualify these right away!
            }
            // A rule without a disk enclosure, such as the PCIe SSD rules, passes this test for
            // any machine. Otherwise its enclosure entry must be in the machine's disk enclosure
            // list.
            if (myMiscConfig.getDiskEnclosureEnergyList().contains(der.getDiskEnclosureEnergy()) || (der.getDiskEnclosureEnergy() == null))
            {
                // A null controller gets no wildcard here: it passes only if the machine's list
                // itself holds null. Any rule whose controller is the generic "Disk Controller"
                // entry passes by unique name, whatever the machine lists. The controller's unique
                // name must be non-null whenever its entry is not in the list.
                if (myMiscConfig.getDiskControllerEnergyList().contains(der.getDiskControllerEnergy()) || ((der.getDiskControllerEnergy() != null) && der.getDiskControllerEnergy().getUniqueName().equals(miscDiskControllerEnergyEntry.getUniqueName())))
                {
                    // A rule without an IO drawer, such as the 5797, 5886-only, 5094, 5294 and
                    // 5095 rules, passes this test for any machine.
                    if (myMiscConfig.getIoEnclosureEnergyList().contains(der.getIoEnclosureEnergy()) || (der.getIoEnclosureEnergy() == null))
                    {
                        options.add(der);
                    }
                }
            }
        }

        return options;
    }

    /**
     * Find rule.
     * 
     * @param ruleIdentifier the rule identifier
     * @return the disk expansion rules
     */
    public static DiskExpansionRules FIND_RULE(String ruleIdentifier)
    {
        // Returns null when no rule has this identifier, including when ruleIdentifier is null,
        // since String.equals(null) is false. The match is exact and case-sensitive. The shown
        // identifiers are unique, so the first match is the only one.
        DiskExpansionRules rule = null;
        for (DiskExpansionRules der : allDers)
        {
            if (der.getInternalIdentifier().equals(ruleIdentifier))
            {
                rule = der;
                break;
            }
        }
        return rule;
    }

    /**
     * Gets the disk controller blocking factor.
     * 
     * @return the disk controller blocking factor
     */
    public final int getDiskControllerBlockingFactor()
    {
        // The shown rules use only 1 or 2.
        return diskControllerBlockingFactor;
    }

    /**
     * Gets the disk controller energy.
     * 
     * @return the disk controller energy
     */
    public final EnergyEntry getDiskControllerEnergy()
    {
        return diskControllerEnergy;
    }

    /**
     * Gets the disk enclosure config.
     * 
     * @return the disk enclosure config
     */
    public final MiscConfigEntry getDiskEnclosureConfig()
    {
        return diskEnclosureConfig;
    }

    /**
     * Gets the disk enclosure energy.
     * 
     * @return the disk enclosure energy
     */
    public final EnergyEntry getDiskEnclosureEnergy()
    {
        return diskEnclosureEnergy;
    }

    /**
     * Gets the io enclosure config.
     * 
     * @return the io enclosure config
     */
    public final MiscConfigEntry getIoEnclosureConfig()
    {
        return ioEnclosureConfig;
    }

    /**
     * Gets the io drawer energy.
     * 
     * @return the io drawer energy
     */
    public final EnergyEntry getIoEnclosureEnergy()
    {
        return ioEnclosureEnergy;
    }

    /**
     * Gets the slots to use in io enclosure.
     * 
     * @return the slots to use in io enclosure
     */
    public final int[] getSlotsToUseInIoEnclosure()
    {
        // Returns the stored array itself, often shared across rules. Index 0 holds 0 and the
        // usable slots start at index 1. It is null for rules with no IO drawer.
        return slotsToUseInIoEnclosure;
    }

    /**
     * Checks if is adjoining slot.
     * 
     * @return true, if is adjoining slot
     */
    public final boolean isCoveredAdjoiningSlot()
    {
        return coveredAdjoiningSlot;
    }

    /**
     * Gets the internal identifier.
     * 
     * @return the internal identifier
     */
    public final String getInternalIdentifier()
    {
        return internalIdentifier;
    }

    /**
     * Gets the human text.
     * 
     * @return the human text
     */
    public final String getHumanText()
    {
        return humanText;
    }

    /**
     * Gets the disks per controller cIn disk enclosure.
     * 
     * @return the disksPerControllerCIn disk enclosure
     */
    public final int getDisksPerControllerCardInDiskEnclosure()
    {
        // Zero for the PCIe SSD rules, which have no disk enclosure.
        return disksPerControllerCardInDiskEnclosure;
    }

    /**
     * Gets the disks per controller cIn io enclosure.
     * 
     * @return the disksPerControllerCIn io enclosure
     */
    public final int getDisksPerControllerCardInIOEnclosure()
    {
        // Zero where the IO drawer holds no disks or there is no IO drawer. For example, 26 for
        // 5803 and 18 for 5802.
        return disksPerControllerCardInIOEnclosure;
    }

    /**
     * For example, "6:using 5886 and 5798". The identifier is needed because several rules share
     * the same text.
     */
    public String toString()
    {
        return internalIdentifier + ":" + humanText;
    }

    /**
     * Checks if is use system unit pci.
     * 
     * @return true, if is use system unit pci
     */
    public final boolean isUseSystemUnitPCI()
    {
        return useSystemUnitPCI;
    }

    /**
     * Checks if is use ssd.
     * 
     * @return the usesSSDCard
     */
    public final boolean isUsesSSDCard()
    {
        return usesSSDCard;
    }
}

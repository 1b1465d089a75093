/*
 * Builds a fixed registry of validator identifiers: each public constant wraps one
 * package-qualified string, and building it through the private constructor also stores it in a
 * static map keyed by that string. Class initialization runs the static field initializers top to
 * bottom, so the map is created first and then filled one constant at a time. By the time any
 * constant or lookupByName can be reached from outside, every entry is already in the map. Callers
 * either use a constant directly and read its string with getName, or turn a string back into the
 * shared instance with lookupByName, which throws for unknown strings. Instances compare by
 * identity, which works because the registry creates one object per declared constant.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum-like class written by hand: both constructors are private, so the only instances are the
 * ones created by the static field initializers below. Code outside the class reaches them through
 * the public fields or through lookupByName.
 */
public class ValidaterNames {
    /**
     * Maps each key string to the constant that carries it. This declaration must stay above every
     * constant, because static initializers run in textual order. If it were moved below them, the
     * first constructor call would find the map still null, and the NullPointerException would
     * surface as an ExceptionInInitializerError that makes the whole class unusable. If a key
     * string were repeated, put would replace the earlier entry, so lookupByName would return the
     * later instance while the earlier field still held a different object that equals treats as
     * unequal.
     */
    private static final Map<String, ValidaterNames> constants = new HashMap<String, ValidaterNames>();

    /**
     * Keys in this first group sit under the consolevalidaters package, and each field name echoes
     * the class part of its key. For example, lookupByName with the full string ending in
     * consolevalidaters.Validater_VIOS_HMC_SANVolume returns the VIOS_HMC_SAN_VOLUME instance
     * created here. The HMC entries come first and the IVM entries follow. Map order plays no
     * part, since HashMap keeps no insertion order.
     */
    public static final ValidaterNames VIOS_HMC_BACKUP_PHYSICAL_ADAPTER =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters.Validater_VIOS_HMC_BackupPhysicalAdapter");
    public static final ValidaterNames VIOS_HMC_ENTITY_NAME =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters.Validater_VIOS_HMC_EntityName");
    public static final ValidaterNames VIOS_HMC_ETHER_CHANNEL =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters.Validater_VIOS_HMC_EtherChannel");
    public static final ValidaterNames VIOS_HMC_PARTITION_BOOT_AND_INSTALL_SOURCE =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters.Validater_VIOS_HMC_Partition_BootAndInstallSource");
    public static final ValidaterNames VIOS_HMC_SAN_VOLUME =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters.Validater_VIOS_HMC_SANVolume");
    public static final ValidaterNames VIOS_HMC_SHARED_ETHERNET_ADAPTER =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters.Validater_VIOS_HMC_SharedEthernetAdapter");
    public static final ValidaterNames VIOS_HMC_STORAGE_POOL =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters.Validater_VIOS_HMC_StoragePool");
    public static final ValidaterNames VIOS_HMC_VIRTUAL_ETHERNET =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters.Validater_VIOS_HMC_VirtualEthernet");
    public static final ValidaterNames VIOS_IVM_VIOS_PARTITION =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters.Validater_VIOS_IVM_VIOSPartition");
    public static final ValidaterNames VIOS_IVM_CLIENT_PARTITION_HARDWARE =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters.Validater_VIOS_IVM_ClientPartition_Hardware");
    public static final ValidaterNames VIOS_IVM_PARTITION_OPERATING_SYSTEM =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters.Validater_VIOS_IVM_Partition_OperatingSystem");
    public static final ValidaterNames VIOS_IVM_PARTITION_BOOT_AND_INSTALL_SOURCE =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters.Validater_VIOS_IVM_Partition_BootAndInstallSource");
    public static final ValidaterNames VIOS_IVM_MEMORY =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters.Validater_VIOS_IVM_Memory");
    public static final ValidaterNames VIOS_IVM_VIRTUAL_SERIAL =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters.Validater_VIOS_IVM_VirtualSerial");
    public static final ValidaterNames VIOS_IVM_VIRTUAL_ETHERNET =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters.Validater_VIOS_IVM_VirtualEthernet");
    public static final ValidaterNames VIOS_IVM_VIRTUAL_DISK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters.Validater_VIOS_IVM_VirtualDisk");
    public static final ValidaterNames VIOS_IVM_VIRTUAL_RESERVED =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters.Validater_VIOS_IVM_VirtualReserved");

    /**
     * Four keys under the memoryvalidaters package, registered in the same way as the group above.
     * Declaration order only affects when each put runs during class initialization, not what
     * lookups return.
     */
    public static final ValidaterNames SYSTEM_LINUX_MEMORY_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.memoryvalidaters.Validater_System_LinuxMemoryCheck");
    public static final ValidaterNames SYSTEM_MEMORY =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.memoryvalidaters.Validater_System_Memory");
    public static final ValidaterNames SYSTEM_MEMORY_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.memoryvalidaters.Validater_System_MemoryCheck");
    public static final ValidaterNames SYSTEM_VIOS_MEM_MIN_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.memoryvalidaters.Validater_System_VIOSMemMinCheck");

    /**
     * Keys under the removevalidaters package. Lookup always uses the string, never the field
     * name, so a caller holding only a field name has to go through the field itself, or through
     * getName, to obtain the exact key.
     */
    public static final ValidaterNames REMOVE_CDROM =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters.Validater_RemoveCDROM");
    public static final ValidaterNames REMOVE_IOA_CHECK_FOR_SUPPORTING_DRIVES =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters.Validater_RemoveIOA_CheckForSupportingDrives");
    public static final ValidaterNames REMOVE_IOA_CHECK_FOR_SUPPORTING_MEDIA_DRAWER =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters.Validater_RemoveIOA_CheckForSupportingMediaDrawer");
    public static final ValidaterNames REMOVE_PART_6312_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters.Validater_RemovePart_6312Check");
    public static final ValidaterNames REMOVE_PART_9771_9793_9794_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters.Validater_RemovePart_9771_9793_9794Check");
    public static final ValidaterNames REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters.Validater_RemovePart_CannotRemoveDefaultPart");
    public static final ValidaterNames REMOVE_PART_CAN_REMOVE_FROM_SLOT_GROUP =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters.Validater_RemovePart_CanRemoveFromSlotGroup");
    public static final ValidaterNames REMOVE_PART_DIRECT_ATTACH_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters.Validater_RemovePart_DirectAttachCheck");
    public static final ValidaterNames REMOVE_SHARED_DRAWER =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters.Validater_RemoveSharedDrawer");
    public static final ValidaterNames REMOVE_YAWL_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters.Validater_RemoveYAWL_Check");
    /**
     * The field names in this line and the next two end in _CHECK, but their keys do not. For
     * example, REMOVE_CONFIG_FROM_SYSTEM_CHECK is found under a key ending in
     * Validater_RemoveConfigFromSystem, and a key built from the field name would make
     * lookupByName throw.
     */
    public static final ValidaterNames REMOVE_CONFIG_FROM_SYSTEM_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters.Validater_RemoveConfigFromSystem");
    public static final ValidaterNames REMOVE_DISKIOA_FROM_SLOT_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters.Validater_RemoveDiskIOA_FromSlot");
    public static final ValidaterNames REMOVE_PART_SSD_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters.Validater_RemovePart_SSD_Check");
    public static final ValidaterNames REMOVE_NPIV_ADAPTER_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.removevalidaters.Validater_RemoveNPIVAdapter");

    /**
     * Keys under the systemvalidaters package. Some keys in this group carry words the field names
     * leave out, or the reverse. For example, SYSTEM_SPECIAL_SITUATIONS_CHECK maps to a key ending
     * in Validater_System_SpecialSituations, which has no Check suffix.
     */
    public static final ValidaterNames SYSTEM_ATTRIBUTE_PANEL_INITIAL_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_Attribute_Panel_InitialCheck");
    public static final ValidaterNames SYSTEM_ATTRIBUTE_PANEL_RACK_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_Attribute_Panel_RackCheck");
    public static final ValidaterNames SYSTEM_ATTRIBUTE_PANEL_PROCESSORFEATURECHANGE =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_Attribute_Panel_ProcessorFeatureChange");
    public static final ValidaterNames SYSTEM_CONSOLE_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_ConsoleCheck");
    public static final ValidaterNames SYSTEM_CPW_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_CpwCheck");
    public static final ValidaterNames SYSTEM_DA_FORCE_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_DAForceCheck");
    public static final ValidaterNames SYSTEM_GENERAL_PANEL_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_GeneralPanel_Check");
    public static final ValidaterNames SYSTEM_HEA =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_HEA");
    public static final ValidaterNames SYSTEM_PAIRABLE_IOA =
            new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_PairableIOACheck");
    public static final ValidaterNames SYSTEM_INITIAL_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_InitialCheck");
    public static final ValidaterNames SYSTEM_PACKET =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_Packet");
    public static final ValidaterNames SYSTEM_LINUX_AIX_OPTICAL_DRIVE_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_LinuxAixOpticalDriveCheck");
    public static final ValidaterNames SYSTEM_SLOT_PERFORMANCE_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_SlotPerformanceCheck");
    public static final ValidaterNames SYSTEM_PARTITION_CD_TAPE_REQUIREMENTS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_Partition_CD_Tape_Requirements");
    public static final ValidaterNames SYSTEM_IOAREQUIREMENENT_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_IOARequirement_Check");
    public static final ValidaterNames SYSTEM_SPECIAL_SITUATIONS_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_SpecialSituations");
    public static final ValidaterNames SYSTEM_CONTROLLING_IOA_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_ControllingIOACheck");

    /**
     * Keys under the partitionvalidaters package. The CHANGE_PARTITION entries and the PARTITION
     * entries share this one package segment.
     */
    public static final ValidaterNames CHANGE_PARTITION_CAN_BE_IN_PARTITION =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_ChangePartition_CanBeInPartition");
    public static final ValidaterNames CHANGE_PARTITION_CANNOT_CHANGE_PARTITION =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_ChangePartition_CannotChangePartition");
    public static final ValidaterNames CHANGE_PARTITION_RELEASE_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_ChangePartition_ReleaseCheck");
    public static final ValidaterNames CHANGE_PARTITION_SWITCHABLE_CHECKS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_ChangePartition_SwitchableChecks");
    public static final ValidaterNames CHANGE_PARTITION_MAX_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_ChangePartition_MaxCheck");
    public static final ValidaterNames PARTITION_ADD_PART_REQUIRES_OTHER_PARTS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_AddPart_RequiresOtherParts");
    public static final ValidaterNames PARTITION_CONSECUTION_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_ConsecutionCheck");
    public static final ValidaterNames PARTITION_CONSOLE_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_ConsoleCheck");
    public static final ValidaterNames PARTITION_INS_CHECKS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_INSChecks");
    public static final ValidaterNames PARTITION_LOAD_SOURCE_REQUIREMENTS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_LoadSourceRequirements");
    public static final ValidaterNames PARTITION_OS_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_OSCheck");
    public static final ValidaterNames PARTITION_PACKAGE_CHECKS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_PackageChecks");
    public static final ValidaterNames PARTITION_PACKET =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_Packet");
    /**
     * This key names Validater_Processor_PanelCheckExt under partitionvalidaters. The class part
     * does not follow the field name, and the entry is separate from PROCESSOR_PANEL_CHECK further
     * down. Both can live in the map because their strings differ in package segment and in
     * suffix.
     */
    public static final ValidaterNames PARTITION_PANEL_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Processor_PanelCheckExt");
    public static final ValidaterNames PARTITION_REQUIRED_FEATURES =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_RequiredFeatures");
    public static final ValidaterNames PARTITION_RESOURCE_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_ResourceCheck");
    public static final ValidaterNames PARTITION_SHARED_DRAWERS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_SharedDrawers");
    public static final ValidaterNames PARTITION_SW_IASP_CHECKS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_SwIASPChecks");
    public static final ValidaterNames PARTITION_TOWER =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_Tower");
    public static final ValidaterNames PARTITION_UNUSED_DISK_IOA_CHECKS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_UnusedDiskIOAChecks");
    public static final ValidaterNames PARTITION_ADD =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_PartitionAdd");
    public static final ValidaterNames PARTITION_ATTRIBUTES =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_PartitionAttributes");
    /**
     * The key puts MovePartition before Check, in the reverse word order from the field name, so a
     * key built from the field name will not match.
     */
    public static final ValidaterNames PARTITION_MOVE_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_MovePartition_Check");
    public static final ValidaterNames PARTITION_ALTERNATE_RESTART_DEVICE =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_Alternate_Restart_Device");
    public static final ValidaterNames PARTITION_AUTOINSTALL_FILES =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_AutoInstall_Files");

    /**
     * Keys in this group have no sub-package segment; they sit directly under the validaters
     * package. A lookup that inserts a sub-package segment, such as addvalidaters, will not find
     * them.
     */
    public static final ValidaterNames ADJACENT_PARTS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.Validater_AdjacentParts");
    public static final ValidaterNames DIRECT_ATTACH_FEATURES =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.Validater_DirectAttachFeatures");
    public static final ValidaterNames HSL_ADD =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.Validater_HSLAdd");
    public static final ValidaterNames HSL_REMOVE =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.Validater_HSLRemove");
    public static final ValidaterNames HSL_TOTAL_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.Validater_HSLTotalCheck");
    public static final ValidaterNames INFINI_BAND_ADD =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.Validater_InfiniBandAdd");
    public static final ValidaterNames INFINI_BAND_REMOVE =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.Validater_InfiniBandRemove");
    public static final ValidaterNames INFINI_BAND_TOTAL_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.Validater_InfiniBandTotalCheck");
    public static final ValidaterNames PACKAGES =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.Validater_Packages");
    /**
     * Separate from PARTITION_PANEL_CHECK: this key has no Ext suffix and no partitionvalidaters
     * segment.
     */
    public static final ValidaterNames PROCESSOR_PANEL_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.Validater_Processor_PanelCheck");
    public static final ValidaterNames SPECIAL_SITUATIONS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.Validater_SpecialSituations");
    public static final ValidaterNames SET_CONTROLLER_SSD_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.Validater_SetController_SSD_Check");
    public static final ValidaterNames SET_CONTROLLER_SWITCHABLE_CHECKS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.Validater_SetController_SwitchableChecks");

    /**
     * Keys under the towervalidaters package. TOWER_ADD_BUCK_DRAWER and TOWER_ADD have different
     * keys, even though one key's class part begins with the other's, because lookup matches whole
     * strings and not prefixes.
     */
    public static final ValidaterNames TOWER_ADD_BUCK_DRAWER =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.towervalidaters.Validater_TowerAdd_BuckDrawer");
    public static final ValidaterNames TOWER_ADD =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.towervalidaters.Validater_TowerAdd");
    public static final ValidaterNames TOWER_DETAIL_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.towervalidaters.Validater_TowerDetailCheck");
    public static final ValidaterNames TOWER_HIGH_LEVEL_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.towervalidaters.Validater_TowerHighLevelCheck");
    public static final ValidaterNames TOWER_PLUS_PARTS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.towervalidaters.Validater_TowerPlusParts");
    public static final ValidaterNames TOWER_REMOVE =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.towervalidaters.Validater_TowerRemove");

    /**
     * Largest group, with keys under the addvalidaters package. Several class parts differ in
     * spelling from their field names, so any string passed to lookupByName must copy the key
     * character for character, including case.
     */
    public static final ValidaterNames ADD_PART_NAME_PRECHECKS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_NamePrechecks");
    public static final ValidaterNames ADD_DRIVE_CHECK_FOR_DISK_IOA =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddDrive_CheckForDiskIOA");
    public static final ValidaterNames ADD_DRIVE_CHECK_FOR_DISK_IOP =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddDrive_CheckForDiskIOP");
    public static final ValidaterNames ADD_DRIVE_REQUIREMENT_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddDrive_RequirementCheck");
    public static final ValidaterNames ADD_PART_2842_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_2842Check");
    public static final ValidaterNames ADD_PART_2849_2738_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_2849_2738Check");
    public static final ValidaterNames ADD_PART_4801_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_4801Check");
    public static final ValidaterNames ADD_PART_4812_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_4812Check");
    public static final ValidaterNames ADD_PART_5_VOLT_SLOT_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_5VoltSlotCheck");
    public static final ValidaterNames ADD_PART_6312_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_6312Check");
    public static final ValidaterNames ADD_PART_5749_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_5749Check");
    public static final ValidaterNames ADD_PART_9746_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_9746Check");
    public static final ValidaterNames ADD_PART_9749_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_9749Check");
    public static final ValidaterNames ADD_PART_9767_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_9767Check");
    public static final ValidaterNames ADD_PART_9792_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_9792Check");
    public static final ValidaterNames ADD_PART_ATM_CHECKS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_ATMChecks");
    public static final ValidaterNames ADD_PART_BASE_IOP_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_BaseIOPCheck");
    public static final ValidaterNames ADD_PART_CAN_BE_IN_PARTITION =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_CanBeInPartition");
    public static final ValidaterNames ADD_PART_CAN_BE_IN_SLOT =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_CanBeInSlot");
    public static final ValidaterNames ADD_PART_CAN_BE_IN_SLOT_GROUP =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_CanBeInSlotGroup");
    public static final ValidaterNames ADD_PART_CAN_BE_IN_TOWER =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_CanBeInTower");
    public static final ValidaterNames ADD_PART_CDROM_LIMIT_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_CDROM_LimitCheck");
    public static final ValidaterNames ADD_PART_DISK_CACHE_CHECKS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_DiskCacheChecks");
    public static final ValidaterNames ADD_PART_EADS_CORSSING_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_EADSCorssingCheck");
    public static final ValidaterNames ADD_PART_EMBEDDED_IOP_CHECKS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_EmbededIOPChecks");
    /**
     * The key spells the class part Validater_AddPart_HomestakeChecks, while the field is
     * ADD_PART_HOMETAKE_CHECKS. Lookups must use the key's spelling.
     */
    public static final ValidaterNames ADD_PART_HOMETAKE_CHECKS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_HomestakeChecks");
    public static final ValidaterNames ADD_PART_INS_CHECKS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_INSChecks");
    public static final ValidaterNames ADD_PART_IOP_CAPACITY_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_IOPCapacityCheck");
    public static final ValidaterNames ADD_PART_IOPLESS_ONLY =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_IOPlessOnly");
    public static final ValidaterNames ADD_PART_ISDN_CHECKS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_ISDNChecks");
    public static final ValidaterNames ADD_PART_ISERIES_LAN_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_iSeries_LAN_Check");
    public static final ValidaterNames ADD_PART_GROUP_MAX_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_GroupMaxCheck");
    public static final ValidaterNames ADD_PART_SINGLE_MAX_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_SingleMaxCheck");
    public static final ValidaterNames ADD_PART_NOTHING_CAN_GO_IN_GENERIC_SLOT_GROUP =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_NothingCanGoInGenericSlotGroup");
    public static final ValidaterNames ADD_PART_PROCESSOR_PACKAGE_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_ProcessorPackageCheck");
    public static final ValidaterNames ADD_PART_RELEASE_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_ReleaseCheck");
    public static final ValidaterNames ADD_PART_SWITCHABLE_CHECKS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_SwitchableChecks");
    public static final ValidaterNames ADD_PART__TOWER_IOP_LIMIT_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_TowerIOPLimitCheck");
    public static final ValidaterNames ADD_PART_TOWER_OPTICAL_MEDIA_LIMIT_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_TowerOpticalMediaLimitCheck");
    public static final ValidaterNames ADD_PART_TOWER_PLUS_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_TowerPlusCheck");
    public static final ValidaterNames ADD_PART_TOWER_REMOVABLE_MEDIA_LIMIT_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_TowerRemovableMediaLimitCheck");
    public static final ValidaterNames ADD_PART_UNASSIGNED_CHECKS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_UnassignedChecks");
    public static final ValidaterNames ADD_PART_UNSUPPORTED_PROC_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_UnsupportedProcCheck");
    public static final ValidaterNames ADD_PART_YAWL_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_YAWL_Check");
    public static final ValidaterNames ADD_PART_6230_CHECK =
            new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_6230_Check");
    public static final ValidaterNames ADD_SHARED_DRAWER =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddSharedDrawer");
    public static final ValidaterNames ADDITIONAL_FEATURES =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AdditionalFeatures");
    public static final ValidaterNames ADD_PART_REPEATER_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_RepeaterCheck");
    public static final ValidaterNames ADD_DISK_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddDisk_Check");
    public static final ValidaterNames ADD_PART_SSD_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_SSD_Check");
    /**
     * Despite the CHANGE prefix, this key sits under the addvalidaters package. Only the string
     * decides which map entry it occupies.
     */
    public static final ValidaterNames CHANGE_CONTROLLING_DISK_IOA =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_Change_Controlling_DiskIOA");
    /**
     * The key's class part holds a number and words the field name does not show. The string must
     * be copied exactly for lookupByName to find it.
     */
    public static final ValidaterNames ADD_PART_DVD_EXCLUSIVE_TAPE_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_5724_DVDEclusiveTapeCheck");

    /**
     * Keys under the virtualvalidaters package, one for each of the five virtual entries declared
     * here.
     */
    public static final ValidaterNames VIRTUAL_DISK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.virtualvalidaters.Validater_VirtualDisk");
    public static final ValidaterNames VIRTUAL_ETHERNET =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.virtualvalidaters.Validater_VirtualEthernet");
    public static final ValidaterNames VIRTUAL_GENERAL =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.virtualvalidaters.Validater_VirtualGeneral");
    public static final ValidaterNames VIRTUAL_PARTITION_NAME =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.virtualvalidaters.Validater_VirtualPartitionName");
    public static final ValidaterNames VIRTUAL_SERIAL =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.virtualvalidaters.Validater_VirtualSerial");

    /**
     * These three keys sit directly under the validaters package, not under virtualvalidaters. A
     * key formed like the ones in the group above would make lookupByName throw for them.
     */
    public static final ValidaterNames VIRTUAL_PROCESSORS =
            new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.Validater_Virtual_ProcessorsCheck");
    public static final ValidaterNames VIRTUAL_EXCESSIVE_PROCESSORS =
            new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.Validater_Processor_ExcessiveVirtualCheck");
    public static final ValidaterNames SHARED_PROCESSOR_POOLS =
            new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.Validater_Shared_Processor_Pools");

    /**
     * Keys under the replacevalidaters package. The class-part spelling in some keys differs from
     * the field names, so the exact strings are what callers must pass.
     */
    public static final ValidaterNames REPLACE_DISK_CDROM =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.replacevalidaters.Validater_Replace_Disk_CdRom_Check");
    public static final ValidaterNames REPLACE_MISCPART =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.replacevalidaters.Validater_Replace_MiscPart_Check");
    public static final ValidaterNames REPLACE_CONTROLLING_RELATION =
            new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.replacevalidaters.Validater_ReplaceConrollingRelation_Check");
    public static final ValidaterNames REPLACE_HSL_RIO_GX_CARDS =
            new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.replacevalidaters.Validater_ReplaceHSL_RIO_GX_CardsCheck");
    public static final ValidaterNames REPLACE_OS_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.replacevalidaters.Validater_Replace_OS_Check");
    public static final ValidaterNames REPLACE_PAIRED_PART_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.replacevalidaters.Validater_Replace_PairedPart_Check");

    /**
     * Keys under the ifovalidaters package; this is the last group to be registered during class
     * initialization.
     */
    public static final ValidaterNames INITIAL_ORDERS =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters.Validater_InitialOrders");
    public static final ValidaterNames INITIAL_ORDERS_SEVERE =
            new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters.Validater_InitialOrdersSevere");
    /**
     * Java identifiers cannot begin with a digit, so this field and the next carry a leading
     * underscore. The key itself has no underscore before its digits. It also reads C03 where the
     * field reads 03.
     */
    public static final ValidaterNames _9406_595_LOAD_SOURCE_IN_03_CHECK =
            new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters.Validater_9406_595LoadSourceInC03Check");
    public static final ValidaterNames _7691_CHECK =
            new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters.Validater_7691Check");
    public static final ValidaterNames IFO_ADD_DRIVE_REQUIREMENT_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters.Validater_IFOAddDrive_RequirementCheck");
    public static final ValidaterNames SYSTEM_EXPRESS_CONFIGURATION =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters.Validater_System_ExpressConfiguration");
    public static final ValidaterNames SYSTEM_FIRST_PARTITION_INITIAL_ORDER_CHECK =
            new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters.Validater_System_FirstPartitionInitialOrderCheck");
    public static final ValidaterNames SYSTEM_DA_SLOT_C03_CHECK =
            new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters.Validater_System_DASlotC03Check");
    public static final ValidaterNames IFO_SYSTEM_ECS_CHECK =
        new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters.Validater_IFO_System_ECSCheck");
    public static final ValidaterNames IFO_ADDITIONAL_FEATURES =
            new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters.Validater_IFO_AdditionalFeatures");
    public static final ValidaterNames IFO_SYSTEM_CONSOLE_CHECK =
            new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters.Validater_IFO_System_ConsoleCheck");
    public static final ValidaterNames IFO_SPECIAL_SITUATIONS =
            new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters.Validater_IFO_SpecialSituations");
    public static final ValidaterNames IFO_PARTITION_CONSOLE_CHECK =
            new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters.Validater_IFO_Partition_ConsoleCheck");
    public static final ValidaterNames IFO_PARTITION_LOAD_SOURCE_REQUIREMENTS =
            new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters.Validater_IFO_Partition_LoadSourceRequirements");
    public static final ValidaterNames IFO_PARTITION_PACKAGE_CHECKS =
            new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters.Validater_IFO_Partition_PackageChecks");
    public static final ValidaterNames IFO_SYSTEM_MEMORY =
            new ValidaterNames("com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters.Validater_IFO_System_Memory");

    /**
     * Doubles as the map key and the value getName returns. It is final and assigned once in the
     * constructor. Each constant above passes a string literal, so it is non-null for every
     * registered instance, which hashCode and toString depend on.
     */
    private final String iValidaterName;

    /**
     * Exists only to fail: any call would throw UnsupportedOperationException, so this path never
     * yields an instance. The annotation quiets the unused-member warning, since no code calls
     * this constructor.
     */
    @SuppressWarnings("unused")
    private ValidaterNames() {
        iValidaterName = null;
        throw new UnsupportedOperationException("Default private construstor of class ValidaterNames should never be used.");
    }

    /**
     * Every constant in the class is built through this constructor, and it both stores the name
     * and registers the new instance. Because it is private and only the field initializers call
     * it, the map holds exactly the instances declared in this class, and nothing can add entries
     * after class initialization.
     */
    private ValidaterNames(final String iValidaterName) {
        this.iValidaterName = iValidaterName;

        // Runs after the field is assigned, so a later getName on the stored instance already
        // returns its key. Registration happens inside the constructor, which means this depends
        // on the map having been created by an earlier initializer. A repeated key replaces the
        // previous value instead of failing.
        constants.put(iValidaterName, this);
    }

    /**
     * Returns the exact string the instance was registered under. For any constant whose key is
     * not reused later, lookupByName(constant.getName()) returns that same constant, which gives
     * callers a round trip between the instance and its string.
     */
    public String getName() {
        return iValidaterName;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Derives the hash from the key string, so SYSTEM_HEA hashes the same as its full key
        // string. This stays consistent with the identity-based equals: equal objects are the same
        // object, so their hashes match. Two distinct instances with one name would share a hash
        // yet compare unequal, which the hashCode contract allows.
        return getName().hashCode();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        // Keeps Object's identity comparison: it returns true only when o is this very instance,
        // and false for null or for any other object, even one carrying the same name. This is
        // sound here because the private constructors ensure one instance per declared constant.
        return super.equals(o);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prefixes the name with a fixed tag. For SYSTEM_HEA the result is ValidaterNames@
        // followed by the full key string ending in Validater_System_HEA. Unlike Object.toString,
        // the part after the @ is the name, not a hash.
        StringBuffer buffer = new StringBuffer();
        buffer.append("ValidaterNames@").append(getName());
        return buffer.toString();
    }

    /**
     * Resolves a full key string to its registered instance, matching exactly and
     * case-sensitively. Calling this static method triggers class initialization if it has not run
     * yet, so the map is fully built before the first check. A short form such as
     * Validater_System_HEA alone does not match, because the keys include the package path.
     */
    public static ValidaterNames lookupByName(final String name) {
        // Returns an instance only for a registered key, so callers never receive null from this
        // method. Every key stored is a non-null literal, so a null name fails containsKey and
        // ends in the exception with the message Wrong argument null.
        if (!constants.containsKey(name)) {
            // Unknown names become an unchecked exception whose message echoes the rejected
            // string, so the caller's bad input shows up in the message.
            throw new IllegalArgumentException("Wrong argument " + name);
        } else {
            // The containsKey test just above means this get finds an entry. No shown code writes
            // to the map after class initialization, so the entry cannot disappear between the two
            // calls.
            return constants.get(name);
        }
    }

}

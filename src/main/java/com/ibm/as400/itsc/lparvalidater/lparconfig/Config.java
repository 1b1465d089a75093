/*
 * Declares the editing operations a configuration supports: adding, removing, copying and pasting
 * towers; adding and removing partitions; placing and removing parts at a slot position; adding,
 * changing, mapping and removing virtual devices; and validating and committing. Every method that
 * returns a ConfigException also declares it in its throws clause, so a caller has to handle a
 * returned exception as well as a thrown one. Partitions are referred to by number everywhere
 * except addPartition, which takes the Partition itself. The force methods declare no exception
 * and return an int, a Part or nothing.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

public interface Config
{
    /**
     * Takes the broader TowerBase type, while addSingleTower and removeSingleTower take a Tower.
     */
    public ConfigException addTower(TowerBase inTower) throws ConfigException;
    public ConfigException addSingleTower(Tower inTower) throws ConfigException;
    public ConfigException removeTower(Tower inTower) throws ConfigException;
    public ConfigException copyTower(TowerBase inTower) throws ConfigException;
    /**
     * Takes no argument, so what it pastes must come from state held by the implementation;
     * copyTower is the declared call that hands it a tower.
     */
    public ConfigException pasteTower() throws ConfigException;
    public ConfigException removeSingleTower(Tower inTower) throws ConfigException;
    public ConfigException addPartition(Partition inPartition) throws ConfigException;
    /**
     * Partitions are removed by number, not by object; removePartitionAndParts takes the same
     * argument.
     */
    public ConfigException removePartition(int partition) throws ConfigException;
    public ConfigException removePartitionAndParts(int partition) throws ConfigException;
    /**
     * Each placement is located by three indexes, slot, towerSlot and backplaneSlot, plus the
     * owning partition number; the overloads with a trailing String add a placed description.
     */
    public ConfigException addDisk(int slot, int towerSlot, int backplaneSlot, Disk inDisk, int partition) throws ConfigException;
    public ConfigException addDisk(int slot, int towerSlot, int backplaneSlot, Disk inDisk, int partition, String placedDescription) throws ConfigException;
    public ConfigException addRepeater(int slot, int towerSlot, int backplaneSlot, Repeater inRepeater, int partition) throws ConfigException;
    public ConfigException addCDROM(int slot, int towerSlot, int backplaneSlot, CDROM inCDROM, int partition) throws ConfigException;
    public ConfigException addCDROM(int slot, int towerSlot, int backplaneSlot, CDROM inCDROM, int partition, String placedDescription) throws ConfigException;
    public ConfigException addHSLRIO(int slot, int towerSlot, int backplaneSlot, HSLRIO inHSL, int partition) throws ConfigException;
    public ConfigException addInfiniBand(int slot, int towerSlot, int backplaneSlot, InfiniBand inIB, int partition) throws ConfigException;
    public ConfigException addDiskCache(int slot, int towerSlot, int backplaneSlot, DiskCache inCache, int partition) throws ConfigException;
    public ConfigException addDiskCache(int slot, int towerSlot, int backplaneSlot, DiskCache inCache, int partition, String placedDescription) throws ConfigException;
    public ConfigException addLinuxIOA(int slot, int towerSlot, int backplaneSlot, LinuxIOA inIOA, int partition) throws ConfigException;
    public ConfigException addAIXIOA(int slot, int towerSlot, int backplaneSlot, AIXIOA inIOA, int partition) throws ConfigException;
    public ConfigException addPCIIOA(int slot, int towerSlot, int backplaneSlot, PCIIOA inIOA, int partition) throws ConfigException;
    public ConfigException addPCIIOP(int slot, int towerSlot, int backplaneSlot, PCIIOP inIOP, int partition) throws ConfigException;
    public ConfigException addTape(int slot, int towerSlot, int backplaneSlot, Tape inIOA, int partition) throws ConfigException;
    public ConfigException addTape(int slot, int towerSlot, int backplaneSlot, Tape inIOA, int partition, String placedDescription) throws ConfigException;
	/**
	 * Generic counterpart of the type-specific add methods, taking any Part with the same position
	 * and partition arguments.
	 */
	public ConfigException addPartCommon(int slot, int towerSlot, int backplaneSlot, Part part, int partition) throws ConfigException;
	public ConfigException addPartCommon(int slot, int towerSlot, int backplaneSlot, Part part, int partition, String placedDescription) throws ConfigException;
	public ConfigException removePartCommon(int slot, int towerSlot, int backplaneSlot, Part part) throws ConfigException;

    /**
     * Like removePartCommon, every type-specific removal takes the three position indexes and the
     * part but no partition number.
     */
    public ConfigException removeAIXIOA(int slot, int towerSlot, int backplaneSlot, AIXIOA inIOA) throws ConfigException;
    public ConfigException removeCDROM(int slot, int towerSlot, int backplaneSlot, CDROM inCDROM) throws ConfigException;
    public ConfigException removeDisk(int slot, int towerSlot, int backplaneSlot, Disk inDisk) throws ConfigException;
    public ConfigException removeDiskCache(int slot, int towerSlot, int backplaneSlot, DiskCache inCache) throws ConfigException;
    public ConfigException removeHSLRIO(int slot, int towerSlot, int backplaneSlot, HSLRIO inHSL) throws ConfigException;
    public ConfigException removeInfiniBand(int slot, int towerSlot, int backplaneSlot, InfiniBand inHSL) throws ConfigException;
    public ConfigException removeLinuxIOA(int slot, int towerSlot, int backplaneSlot, LinuxIOA inIOA) throws ConfigException;
    public ConfigException removePCIIOA(int slot, int towerSlot, int backplaneSlot, PCIIOA inIOA) throws ConfigException;
    public ConfigException removeRepeater(int slot, int towerSlot, int backplaneSlot, Repeater inRepeater) throws ConfigException;
    public ConfigException removePCIIOP(int slot, int towerSlot, int backplaneSlot, PCIIOP inRepeater) throws ConfigException;
    public ConfigException removeTape(int slot, int towerSlot, int backplaneSlot, Tape inIOA) throws ConfigException;
    /**
     * Takes no arguments, so what it acts on is decided by the implementation's own state.
     */
    public ConfigException remove() throws ConfigException;
    /**
     * Locates the placement by slot and towerSlot only, with no backplaneSlot, alongside the
     * partition number and a description.
     */
    public ConfigException changePartition(int partition, int slot, int towerSlot, String placedDescription) throws ConfigException;
    public ConfigException validate() throws ConfigException;
    public ConfigException validateExt() throws ConfigException;
    /**
     * The only setter here that returns nothing and declares no exception.
     */
    public void setInfoProvider(InfoProvider infoProvider);
    public void commit() throws ConfigException;
    /**
     * The disk IOA is typed only as Object, so any type checking falls to the implementation.
     */
    public ConfigException changeControllingDiskIOA(Object diskIOA, Tower tower, PartSlot cardSlotGroup) throws ConfigException;

    public ConfigException addVirtualDevice(int partition, com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot vslot) throws ConfigException;
	/**
	 * Overload adding a numberPartitions count to the same partition and virtual slot arguments.
	 */
	public ConfigException addVirtualDevice(int partition, com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot vslot,
	        int numberPartitions) throws ConfigException;
	public ConfigException changeVirtualDevice(int partition, int slotId, int parentSlotId) throws ConfigException;
	public ConfigException changeVirtualLAN(int partition, int slotId, int parentSlotId) throws ConfigException;
	/**
	 * Mapping methods pair a serving partition and slot with a served partition and slot, all by
	 * number; the clear variants below take only the serving side.
	 */
	public ConfigException changeVirtualSCSIMapping(int servingPartitionId, int servingSlotId,
	        int servedPartitionId, int servedSlotId) throws ConfigException;
	public ConfigException changeVirtualFibreMapping(int servingPartitionId, int servingSlotId,
	        int servedPartitionId, int servedSlotId) throws ConfigException;
	public ConfigException changeVirtualSerialMapping(int servingPartitionId, int servingSlotId,
	        int servedPartitionId, int servedSlotId) throws ConfigException;
	/**
	 * Clears all SCSI mappings for a hosting virtual scsi on a server vios.
	 * @param servingPartitionId
	 * @param servingSlotId
	 * @return ConfigException
	 * @throws ConfigException
	 */
	public ConfigException clearVirtualSCSIMapping(int servingPartitionId, int servingSlotId) throws ConfigException;
    /**
     * Clears all FibreChannel mappings for a hosting virtual fibre on a server vios.
     * @param servingPartitionId
     * @param servingSlotId
     * @return ConfigException
     * @throws ConfigException
     */
    public ConfigException clearVirtualFibreMapping(int servingPartitionId, int servingSlotId) throws ConfigException;
    /**
     * Clears all Serial mappings for a hosting virtual serial slot on a server vios.
     * @param servingPartitionId
     * @param servingSlotId
     * @return ConfigException
     * @throws ConfigException
     */
    public ConfigException clearVirtualSerialMapping(int servingPartitionId, int servingSlotId) throws ConfigException;

	/**
	 * Virtual devices are removed by partition number and slot id rather than by VirtualSlot
	 * object.
	 */
	public ConfigException removeVirtualDevice(int partition, int slotId) throws ConfigException; 
	
	public ConfigException setAdditionalFeatures(AdditionalFeatures addFeatures) throws ConfigException;

	/**
	 * The force methods declare no ConfigException, so they cannot report problems the way the
	 * other methods do; the two add methods here return an int.
	 */
	public int forceTowerAdd(TowerBase tower);
	public int forcePartitionAdd(Partition partition);
	/**
	 * Takes the part as raw values (type and name strings, info, quantity, location text, number
	 * existing and quantity included) and returns a Part.
	 */
	public Part forcePartAdd(String partType, String name, String info, int quantity, String location, int numExisting, int quantityIncluded);
    public Part forceAdditionalFeaturesAdd (String partName, int quantity);
	public void forceController(String name, int tower, String location, int slot);
	public void forceRepeater(String name, int tower, String location, int slot);
}

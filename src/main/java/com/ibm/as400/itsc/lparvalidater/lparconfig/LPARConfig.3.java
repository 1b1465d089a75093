package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_Alternate_Restart_Device;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class LPARConfig extends LPARConfigObject implements Config, Cloneable
{
	/////////////////
	// State data - contained within an LPAR Configuration
	private Vector<Tower>                    towers = new Vector<Tower>();
	/**
	 * The index of a partition in this list is its partition number, as used by getPartitionNum
	 * and getPartition.
	 */
	protected Vector<Partition>              partitions = new Vector<Partition>();
	protected int                            numPartitionSelection = 0;
	protected boolean                        featureChanged = false;           // True if this config was a result of a feature change
	protected Vector<SharedProcPool>         sharedProcessorPools = new Vector<SharedProcPool>();
	protected LPARConfigProperties           properties = null;
	
	/**
	 * Each status, including those for the selected partition, console and load source, starts at
	 * 1.
	 */
	private   int                            status_ = 1;

	/** This tracks the status for the currently selected partition. */
	private   int                            partitionStatus_ = 1;	
	
	/** This tracks the status for the currently selected console. */
	private   int                            consoleStatus_ = 1;	
	
	/** This tracks the status for the currently selected load source. */
	private   int                            loadSourceStatus_ = 1;	
	
	protected boolean                        restoredConfig = false;

	/**
	 * These sentinel partitions are matched with equals in getPartitionNum and returned for
	 * numbers -1, -2 and -3.
	 */
	private Partition                    switchablePartition = new Partition();	
	private Partition                    swIASPPartition = new Partition();
	private Partition                    swAixPartition = new Partition();
	
	private String						 firstSaveVersion = "";
	private String						 lastSaveVersion = "";
	private int                          systemQuantity_ = 1;	
	private String						 systemName_ = "";	
	private String						 systemDescription_ = "";
	
	private int 						 userLMBSize = 0;
	
	public boolean added_5101 = false;
	public boolean added_5111 = false;
	
	/** Next Tower to assign counter */
	private int towerCounter = 0;
	
	private boolean isPartitionValidationOn = false;
	
	private boolean isConsoleValidationOn = false;
	
	private boolean isLoadSourceValidationOn = false;
	
	private int systemID = 0;
	
	private AdditionalFeatures additionalFeatures = null;
	
	/**
	 * Gets the Part on the supplied towerName and slotName.
	 * 
	 * @param towerName_ - The tower name
	 * @param slotName - The slot to retrieve the part for.
	 * 
	 * @return The part or null if it could not be found
	 */
	public Part getPart(String towerName_, String slotName) {
		Tower tower = getTowerbyDesc(towerName_);
		
		if (tower != null) {
			SlotGroup slotGroup = tower.getSlotGroup(slotName, null);
			if (slotGroup != null) {
				PartSlot partSlot = slotGroup.getSlot(slotName);
				if (partSlot != null) {
					Part part = partSlot.getAssignedPart();
					if (part != null)
						return part;
				}
			}
		}
		return null;
	}
	
	/** 
	 * Find the partition number of the supplied partition within this LPARConfig
	 * @param partition The partition to get the partition number of.
	 * @return If the partition was found then an int between 0 and n partition number will be returned or -1 if the partition is supposed to be switchable.
	 * -2 of the partition is supposed to be a swIASP partition
	 * -3 if the partition is supposed to be a swAIX partition.
	 * -4 if the partition is the unassigned partition.
	 * If the partition was not found then -999 will be returned 
	 */
	public int getPartitionNum(Partition partition)
	{
		// The scan stops at the first entry equal to the partition, so a duplicate in the list
		// reports the lower index.
		int i = 0;
		int n = -999;
		int size = partitions.size();
		while(i < size)
		{
			if(partitions.get(i).equals(partition))
				{
					n = i;
					break;
				}
			i++;
		}
		// The special partitions are checked after the list scan, so a match here replaces any
		// list index found above. Only a partition matching none of them and absent from the list
		// keeps -999.
		if (partition.equals(switchablePartition))
		{
			n = -1;
		}
		else if (partition.equals(swIASPPartition))
		{
			n = -2;
		}
		else if (partition.equals(swAixPartition))
		{
			n = -3;
		}
		else if (partition.equals(unassignedPartition))
		{
			n = -4;
		}
		
		return n;
	}
	
	/**
	 *	Returns the list of towers in the configuration along with how many you
	 *	have of each (for the report).  
	 *	@param bCountSwitchables	True if switchable system towers are to be
	 *								included
	 */
	public FeatureCounter countTowers(boolean bCountSwitchables)
	{
		FeatureCounter ret = new FeatureCounter();
		Tower ptrToTower = null;
		// Make a local variable to hold the towers being counted
		Vector countedTowers = new Vector();

		boolean has9406TowerInSystem = false;
		boolean has8294TowerInSystem = false;
		if (towers != null)
		{
			// Loop over towers
			for (int i=0; i < towers.size(); i++)
			{
				// Get a pointer to the next tower
				ptrToTower = (Tower) towers.elementAt(i);
				// Shared towers are skipped only when switchables are excluded and the tower is
				// not owned.
				if (bCountSwitchables || !ptrToTower.isShared() || ptrToTower.isOwned())
				{
					// This tests the system tower name, not the current tower. Any counted tower
					// on a 9406_595 system sets the flag.
					if (getSystemTowerName().equals("9406_595"))
						has9406TowerInSystem = true;
					if (ptrToTower.getName().equals("8294"))
						has8294TowerInSystem = true;
					
					// Count the tower if it's a standalone tower 
					// or in the group if it belongs to one
					if (ptrToTower.getTowerGroup() == null || ptrToTower.getTowerGroup().getName().equals("9119_595") || ptrToTower.getTowerGroup().getName().equals("9119_590") || ptrToTower.getTowerGroup().getName().equals("9119_FHA") || ptrToTower.getTowerGroup().getName().equals("9119_FHB"))
					{
						// Count the tower if it's a standalone tower 
						ret.addCounterTower(ptrToTower.getName(), 1);
					} 
					else 
					{
						TowerGroup towerGroup = ptrToTower.getTowerGroup();
						if (towerGroup.getName().equals("9406_595"))
							has9406TowerInSystem = true;
							
						// Each group is counted once however many of its towers appear. For
						// example, three towers in one group add 1 to that group's count.
						if (!countedTowers.contains(towerGroup))
						{
							ret.addCounterTower(towerGroup.getName(), 1);
							countedTowers.addElement(towerGroup);
						}
					} // end if (tower attached to a group)
				} // end if (a switchable tower)
			} // end for (towers in lparConfig)
			
			// One 9194 is added when a 9406_595 was seen and no counted tower is an 8294.
			if (has9406TowerInSystem == true && has8294TowerInSystem == false)
				ret.addCounterTower("9194", 1);
			
		}

		return ret;
	} // end of CountTowers method
	
	@Override
	public LPARConfigObjectAttributes getAttributes()
	{
		LPARConfigObjectAttributes attributes = super.getAttributes();
		LPARConfigProperties properties = getProperties();
		
		// The first save version is only set once; restored configs are marked as pre-existing
		if (firstSaveVersion.equals(""))
		{
			if (isRestoredConfig())
				firstSaveVersion = "Pre-";
			firstSaveVersion = firstSaveVersion + properties.getVersion();
		}
		// lastSaveVersion is refreshed on every call, so reading the attributes changes this
		// object's state.
		lastSaveVersion = properties.getVersion();
		
		attributes.put("firstSaveVersion", firstSaveVersion);
		attributes.put("lastSaveVersion", lastSaveVersion);
		// The counter is saved so numbering can resume after a restore rather than starting again
		// at 1.
		attributes.put("towerCounter", String.valueOf(towerCounter));
		attributes.put("status", String.valueOf(status_));
		attributes.put("partitionStatus", String.valueOf(partitionStatus_));
		attributes.put("systemName", escape(systemName_));
		attributes.put("systemQuantity", String.valueOf(systemQuantity_));
		attributes.put("systemDescription", escape(systemDescription_));
		attributes.put("systemID", String.valueOf(systemID));
		attributes.put("isPartitionValidationOn", isPartitionValidationOn);
		attributes.put("isConsoleValidationOn", isConsoleValidationOn);
		attributes.put("isLoadSourceValidationOn", isLoadSourceValidationOn);
		attributes.put("userLMBSize", String.valueOf(userLMBSize));
		return attributes;
	}
	
	@Override
	public Vector<Object> getChildren()
	{
		Vector<TowerGroup> addedTowerGroups = new Vector<TowerGroup>();
		// Children are added in this order: partitions, then towers or their groups in tower
		// order, then the additional features.
		Vector<Object> children = super.getChildren();
		if (partitions != null)
		{
			children.addAll(partitions);
		}
		if (towers != null)
		{
			for (int i = 0; i < towers.size(); i++)
			{
				Tower tower = towers.elementAt(i);
				// Towers in a group are represented once by their group
				if (tower.getTowerGroup() == null)
				{
					children.addElement(tower);
				}
				else
				{
					TowerGroup towerGroup = tower.getTowerGroup();
					if (!addedTowerGroups.contains(towerGroup))
					{
						children.addElement(towerGroup);
						addedTowerGroups.addElement(towerGroup);
					}
				}
			}
		}
		if (additionalFeatures != null)
		{
			children.add(additionalFeatures);
		}
		return children;
	}
	
	public int getNumPartitions()
	{
		return partitions.size();
	}
	
	public List<Partition> getPartitions()
	{
		return partitions;
	}
	
	/**
	 * @return The distinct releases of all partitions in this configuration.
	 */
	public String[] getPartitionReleases()
	{
		// Releases are distinct and kept in the order they are first seen in the partitions.
		Vector<String> releases = new Vector<String>();
		Enumeration<Partition> e = partitions.elements();
		while (e.hasMoreElements())
		{
			String version = e.nextElement().getVersion();
			if (releases.indexOf(version) < 0)
				releases.add(version);
		}
		return releases.toArray(new String[releases.size()]);
	}
	
	public int getNumPartitionSelection()
	{
		return numPartitionSelection;
	}
	
	public int getNumTowers()
	{
		return towers.size();
	}
	
	public int getNumExtMediaDrawers()
	{
		int count = 0;
		for (int i = 0; i < towers.size(); i++)
		{
			if (properties.isExtMediaDrawer(getTower(i).getName()))
				count++;
		}
		return count;
	}
	
	public int getNumberOf9411ExpansionUnits()
	{
		int count = 0;
		if (properties.isPSeriesSquadronsSystem(getSystemTowerName()))
		{
			for (int i = 0; i < towers.size(); i++)
			{
				Tower tower = getTower(i);
				if (tower.isRIOExpansionUnit() && tower.isExpRunningi5OS())
					count++;
			}
		}
		return count;
	}
	
	/**
	 * @param i The partition number; -1 to -4 select the switchable, swIASP, swAIX and unassigned partitions.
	 * @return The partition or null if there is none for that number.
	 */
	public Partition getPartition(int i)
	{
		if (i == -1)
			return switchablePartition;
		if (i == -2)
			return swIASPPartition;
		if (i == -3)
			return swAixPartition;
		if (i < partitions.size() && i >= 0)
			return partitions.elementAt(i);
		if (i == -4)
			return unassignedPartition;
		return null;
	}
	
	public LPARConfigProperties getProperties()
	{
		return properties;
	}
	
	public Tower getTower(int i)
	{
		// Null is returned only when there are no towers. An out-of-range index on a non-empty
		// list throws ArrayIndexOutOfBoundsException.
		if (towers.size() != 0)
			return towers.elementAt(i);
		return null;
	}
	
	public int getNextTowerCounter()
	{
		// Pre-increment, so the first number handed out is 1 and no number is given twice.
		return ++towerCounter;
	}
	
	public int getTowerIndex(Tower tower)
	{
		return towers.indexOf(tower);
	}
	
	public int getSharedProcessorPoolCount()
	{
		return sharedProcessorPools.size();
	}
	
	public SharedProcPool getSharedProcessorPool(int i)
	{
		// An out-of-range index gives null instead of throwing.
		return i >= 0 && i < sharedProcessorPools.size() ? sharedProcessorPools.get(i) : null;
	}
	
	public void removeSharedProcessorPool(int poolID)
	{
		// If no pool has this ID, the list is left unchanged.
		SharedProcPool pool = SharedProcPool.GetPoolByID(this, poolID);
		if (pool != null)
			sharedProcessorPools.remove(pool);
	}
	
	public void clearSharedProcessorPools()
	{
		sharedProcessorPools.clear();
	}
	
	@Override
	public boolean hasChildren()
	{
		return true;
	}
	
	public boolean isAdded_5101()
	{
		return added_5101;
	}
	
	public boolean isAdded_5111()
	{
		return added_5111;
	}
	
	public boolean isFeatureChanged()
	{
		return featureChanged;
	}
	
	public boolean isRestoredConfig()
	{
		return restoredConfig;
	}
	
	public boolean isLegacySystem()
	{
		return properties.isiSeriesLegacyTower(getSystemTowerName());
	}
	
	public boolean isSquadronsSystem()
	{
		return properties.isSquadronsSystem(getSystemTowerName());
	}
	
	public boolean isSquadronsOrLaterSystem()
	{
		return properties.isSquadronsOrLaterSystem(getSystemTowerName());
	}
	
	public boolean isISeriesSquadronsSystem()
	{
		return properties.isISeriesSquadronsSystem(getSystemTowerName());
	}
	
	public boolean isISeriesSquadronsOrLaterSystem()
	{
		return properties.isISeriesSquadronsSystemOrLater(getSystemTowerName());
	}
	
	public boolean isPSeriesSquadronsSystem()
	{
		return properties.isPSeriesSquadronsSystem(getSystemTowerName());
	}
	
	public boolean isPSeriesSquadronsOrLaterSystem()
	{
		return properties.isPSeriesSquadronsOrLaterSystem(getSystemTowerName());
	}
	
	/**
	 * @return The configurations current status.
	 */
	public int getConfigurationStatus()
	{
		return status_;
	}
	
	/**
	 * Get the validation status of the currently selected partition.
	 * 
	 * @return The validation status of the currently selected partition. 
	 */
	public int getPartitionStatus()
	{
		return partitionStatus_;
	}
	
	/**
	 * Get the validation status of the currently selected console.
	 * 
	 * @return The validation status of the currently selected console. 
	 */
	public int getConsoleStatus()
	{
		return consoleStatus_;
	}
	
	/**
	 * Get the validation status of the currently selected load source.
	 * 
	 * @return The validation status of the currently selected load source. 
	 */
	public int getLoadSourceStatus()
	{
		return loadSourceStatus_;
	}
	
	public Vector<LoadSource> getValidLoadSourcesForPartition(Partition partition) {
		// Physical load sources come first. Virtual SCSI disks are added next, then virtual Fibre
		// Channel adapters.
		Vector<LoadSource> validLoadSources = getValidPhysicalLoadSourcesForPartition(partition);
		
		/* Now add the SCSI virtual disks */
		VirtualSlotGroup virtualSlotGroup = partition.getVirtualSlotGroup();
		if (virtualSlotGroup != null) {
			VirtualDisk[] virtualDisks = virtualSlotGroup.getClientDisk();
			if (virtualDisks != null && virtualDisks.length > 0) {
				for (int j = 0; j < virtualDisks.length; j++) {
					VirtualDisk virtualDisk = virtualDisks[j];
					// Only virtual disks whose peer is found in the partition's containing config
					// are offered.
					if (virtualDisk.getPeer(partition.getContainingConfig()) != null) {
						validLoadSources.add(new LoadSource(virtualDisk));
					}
				}
			}
			
			/* Now loop and add the Fibre Channel virtual disks */
			VirtualFibre[] virtualFibres = virtualSlotGroup.getClientFibre();
			if (virtualFibres != null) {
				for (VirtualFibre virtualFibre : virtualFibres) {
					// As with the SCSI disks, a Fibre Channel adapter is offered only when its
					// peer is found.
					if (virtualFibre.getPeer(partition.getContainingConfig()) != null)
						validLoadSources.add(new LoadSource(virtualFibre));
				}
			}
		}
		
		
		return validLoadSources;
	}
	
	public Vector<LoadSource> getValidPhysicalLoadSourcesForPartition(Partition partition) {
		Vector<LoadSource> validLoadSources = new Vector<LoadSource>();
		
		int numTowers = getNumTowers();
		for (int i = 0; i < numTowers; i++)
		{
			Tower tower = getTower(i);
			int numSlotGroups = tower.getNumSlotGroups();
			for (int j = 0; j < numSlotGroups; j++)
			{
				SlotGroup slotGroup = tower.getSlotGroup(j);
				int numSlots = slotGroup.getNumSlots();
				for (int k = 0; k < numSlots; k++)
				{
					PartSlot ps = slotGroup.getSlot(k);
					Part part = ps.getAssignedPart();
					if (isValidLoadSource(partition, part))
					{
						validLoadSources.add(new LoadSource(part));
					}
				}
			}
		}
		
		return validLoadSources;
	}
	
	public boolean isValidLoadSource(Partition partition, Part part)
	{
		if(part == null)
		{
			return false;
		}
		
		// This uses the static properties instance, not this config's own properties field.
		LPARConfigProperties properties = LPARConfigProperties.getProperties();
		
		PartSlot partSlot = part.getContainingSlot();
		
		// The part must sit in a slot whose actual partition number equals this partition's
		// number. A part in the switchable, swIASP, swAIX or unassigned partition only qualifies
		// when one of those is the partition passed in.
		if(partSlot == null
		   || partSlot.getActualPartition() != getPartitionNum(partition))
		{
			return false;
		}
		
		// IOPs are always valid load sources.
		if(part instanceof PCIIOP)
		{
			return true;
		}
		
		if(part != null)
		{
			//don't add B type extender cards.
			if(part instanceof PCICard
					&& ((PCICard)part).isPairedPCICardB() == true)
			{
				return false;
			}
			
			// SAN boot IOAs controlled by a 2847 are valid load sources
			Part controllingPart = part.getControllingPart();
			if((controllingPart != null)
					&& (controllingPart.getName().equals("2847"))
					&& (properties.isSANBootIOA(getSystemTowerName(), part.getNameInternal())))
			{
				return true;
			}
			else if(part != null
					&& properties.isIOADisk(part.getName())
					&& !properties.isRaidEnablerCard(part.getName())
					&& !properties.isRaidEnablerCacheCard(part.getName())
					&& !properties.isIDEorESATA(part.getName())
					&& !(properties.isKnorrIOA(part.getName()) && properties.isSquadronsSystem(getSystemTowerName()))
					&& !(properties.isCubicIOA(part.getName()) && properties.isEClipzSystem(getSystemTowerName())))
			{
				return true;
			}
			// Otherwise accept an uncontrolled IOA that
			// 1) uses SAN boot; and 
			// 2) is in the list of IOAs that do not need IOP support
			else if((controllingPart == null)
					&& (part != null)
					&& (properties.isSANBootIOA(getSystemTowerName(), part.getNameInternal()) == true)
					&& (properties.isIOAThatDoNotNeedIOPSupportInList(part.getNameInternal()) == true))
			{
				return true;
			}
		}
		
		return false;
	}
	
	public Vector<AlternateRestartDevice> getValidAlternateRestartDevicesForPartition(Partition partition) {
		// The ordering matches the load source list: physical devices first, then virtual SCSI,
		// then virtual Fibre Channel.
		Vector<AlternateRestartDevice> validAlternateRestartDevices = getValidPhysicalAlternateRestartDevicesForPartition(partition);
		
		/* Now add the SCSI virtual disks */
		VirtualSlotGroup virtualSlotGroup = partition.getVirtualSlotGroup();
		if (virtualSlotGroup != null) {
			VirtualDisk virtualDisks[] = virtualSlotGroup.getClientDisk();
			if (virtualDisks != null && virtualDisks.length > 0) {
				for (int j = 0; j < virtualDisks.length; j++) {
					VirtualDisk virtualDisk = virtualDisks[j];
					if (virtualDisk.getPeer(partition.getContainingConfig()) != null)
					{
						validAlternateRestartDevices.add(new AlternateRestartDevice(virtualDisk));
					}
				}
			}			
			
			/* Now loop and add the Fibre Channel virtual disks */
			VirtualFibre[] virtualFibres = virtualSlotGroup.getClientFibre();
			if (virtualFibres != null) {
				for (VirtualFibre virtualFibre : virtualFibres) {
					if (virtualFibre.getPeer(partition.getContainingConfig()) != null)
					{
						validAlternateRestartDevices.add(new AlternateRestartDevice(virtualFibre));
					}
				}
			}
		}
		
		return validAlternateRestartDevices;
	}
	
	public Vector<AlternateRestartDevice> getValidPhysicalAlternateRestartDevicesForPartition(Partition partition)
	{
		Vector<AlternateRestartDevice> validAlternateRestartDevices = new Vector<AlternateRestartDevice>();

		int numTowers = getNumTowers();
		for (int i = 0; i < numTowers; i++)
		{
			Tower tower = getTower(i);
			int numSlotGroups = tower.getNumSlotGroups();
			for (int j = 0; j < numSlotGroups; j++)
			{
				SlotGroup slotGroup = tower.getSlotGroup(j);
				int numSlots = slotGroup.getNumSlots();
				for (int k = 0; k < numSlots; k++)
				{
					PartSlot ps = slotGroup.getSlot(k);
					int assignedPartNum = slotGroup.getAssignedPartition(ps);
					// Slots assigned to this partition, or to the switchable partition (-1), are
					// candidates. The next branch also accepts unassigned slots (-4).
					if ((ps != null) && ((assignedPartNum == getPartitionNum(partition)) || (assignedPartNum == -1)))
					{
						Part part = ps.getAssignedPart();
						if (part != null)
						{
							// The partition's current alternate restart device is always kept,
							// even if the validater would now reject it. This keeps the existing
							// choice in the list.
							if (partition.getAlternateRestartDevice() != null && partition.getAlternateRestartDevice().getPart() == part) {
								validAlternateRestartDevices.add(new AlternateRestartDevice(part));
							}
							else if (Validater_Partition_Alternate_Restart_Device.isPartValidAltRestartDevice(part, partition)) {
								validAlternateRestartDevices.add(new AlternateRestartDevice(part));
							}
						}
					}
					else if ((ps != null) && (assignedPartNum == -4)) // See if the current partition is unassigned
					{
						Part part = ps.getAssignedPart();
						if (part != null)
						{
							if (partition.getAlternateRestartDevice() != null && partition.getAlternateRestartDevice().getPart() == part) {
								validAlternateRestartDevices.add(new AlternateRestartDevice(part));
							}
							else if (Validater_Partition_Alternate_Restart_Device.isPartValidAltRestartDevice(part, partition)) {
								validAlternateRestartDevices.add(new AlternateRestartDevice(part));
							}
						}
					}
				}
			}
		}
		
		return validAlternateRestartDevices;
	}
	
	public Vector<String> getValidConsoleFeaturesForPartition(Partition partition)
	{
		Partition p = partition;
		String releaseCode = p.getVersion();
		// This needs at least one tower. Tower 0 supplies the processor feature code, and
		// getTower(0) is null when there are none.
		String processorFeatureCode = getTower(0).getProcessorFeatureCode();
		String tower0Name = getSystemTowerName();
		Vector<String> result = 
			properties.getValidConsoleFeaturesForReleaseProcessorTower(releaseCode, processorFeatureCode, tower0Name);
		return result;
	}

	/**
	 * Determine the valid console IOAs available for the supplied partition.
	 * 
	 * @param partition The configured partition to get valid parts for.
	 * 
	 * @return A vector of parts assisgned to that partition filtered by the other criteria.
	 */
	public Vector<Console> getValidPrimaryConsolesForPartition(Partition partition) {
		// Candidates are added in this order: 5550, 5552, PCI cards, HEA logical ports, then
		// virtual Ethernet adapters.
		Vector<Console> candidateConsoleParts = new Vector<Console>();
		
		// 5550 is valid in Squadrons or later systems, except with the processor features below
		if ((isSquadronsOrLaterSystem()) && (!getTower(0).getProcessorFeatureCode().equals("8327_0906_7786")) && (!getTower(0).getProcessorFeatureCode().equals("8330_0906_7787"))) {
			Console console = new Console("5550");
			candidateConsoleParts.add(console); 
		}
		
		// 5552 is only valid in the systems
		// 9405 520, 9406 520, 9406 550, 9407 515 and 9406 525
		if (   (getSystemTowerName().equals("9405_520"))
			|| (getSystemTowerName().equals("9406_520"))
			|| (getSystemTowerName().equals("9406_550"))
			|| (getSystemTowerName().equals("9407_515"))
			|| (getSystemTowerName().equals("9406_525")))
		{
			Console console = new Console("5552");
			candidateConsoleParts.add(console); 
		}
		
		List<Part> allParts = getAllParts();
		
		// With 2145 as primary OS feature only the parts of the first IO tower are considered
		if ((getPrimaryOSFeature() != null) && (getPrimaryOSFeature().equals("2145")))
		{
			// Only the first IO tower's parts are considered in this case. Every other tower's
			// cards are left out.
			allParts = getFirstIOTower().getAllParts(); 
		}

		for (Part part : allParts)
		{
			if((part != null)
					&& (part instanceof PCICard)
					&& (part.getContainingSlot().getContainingSlotGroup().getAssignedPartition(part.getContainingSlot()) == getPartitionNum(partition))
					&& properties.isPartValidConsoleForReleaseProcessorTowerSlot(partition.getVersion(), getTower(0).getProcessorFeatureCode(),
							part.getContainingTower().getNameInternal(),
							part.getContainingSlot().getName(), part.getName(), getSystemTowerName()))
			{
				Console c = new Console(part);
				candidateConsoleParts.add(c); 
			}
		}
		
		// getHEALogicalPorts must not return null; each port is offered without further checks.
		HEALogicalPort logicalPorts[] = partition.getHEALogicalPorts(); 
		for (int i=0; i<logicalPorts.length; i++) { 
			Console c = new Console(logicalPorts[i]); 
			candidateConsoleParts.add(c); 
		}
		
		com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup virtualSlotGroup = partition.getVirtualSlotGroup();
		if (virtualSlotGroup != null)			
		{
			com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet[] virtualEthernets = virtualSlotGroup.getEthernet();
			if (virtualEthernets != null)
			{
				for (int i = 0; i < virtualEthernets.length; i++)
				{
					Console c = new Console(virtualEthernets[i]); 
					candidateConsoleParts.add(c); 
				}
			}
		}
		
		return candidateConsoleParts;
	}

	/**
	 * Determine the valid alternate console IOAs available for the supplied partition (and how many).
	 * 
	 * @param partition The configured partition to get valid parts for.
	 * 
	 * @return A vector of parts assisgned to that partition supporting a twin AX enclosure
	 */
	public Vector<Console> getValidAlternateConsolesForPartition(Partition partition) {
		Vector<Console> candidateConsoleParts = new Vector<Console>();
		Console primaryConsole = partition.getPrimaryConsole();
		if (primaryConsole != null) {
			Part ioa = primaryConsole.getIOA();
			// Alternate consoles are offered only when the primary console's IOA is a twinax
			// console. Otherwise the result is empty.
			if ((ioa != null) && (getProperties().isTwinAxConsole(ioa.getName())))
			{
				int numTowers = getNumTowers();
				for (int i = 0; i < numTowers; i++)
				{
					Tower tower = getTower(i);
					int numSlotGroups = tower.getNumSlotGroups();
					for (int k = 0; k < numSlotGroups; k++)
					{
						SlotGroup slotGroup = tower.getSlotGroup(k);
						for (int j = 0; j < slotGroup.getNumSlots(); j++)
						{
							PartSlot ps = slotGroup.getSlot(j);
							Part thisPart = ps.getAssignedPart();
							// Ownership is checked at the slot-group level here, not per slot as
							// in the primary console search.
							if ((thisPart != null) && (slotGroup.getAssignedPartition() == getPartitionNum(partition)) &&
								(getProperties().isTwinAxConsole(thisPart.getName())))
							{
								Console c = new Console(thisPart);
								candidateConsoleParts.add(c); 
							}
						}
					}
				}
			}
		}
		
		return candidateConsoleParts;
	}
	
	public void print()
	{
		System.out.println(toString());
	}
}

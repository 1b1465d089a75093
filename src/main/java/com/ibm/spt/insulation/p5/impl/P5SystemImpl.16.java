package com.ibm.spt.insulation.p5.impl;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.BundleUtils;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.SharedProcessorPool;
import com.ibm.spt.insulation.p5.SharedProcessorPoolSetter;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualFibre;
import com.ibm.spt.insulation.p5.visitors.FeatureCodeFindingVisitor;
import com.ibm.spt.insulation.p5.visitors.SystemSlotVisitDriver;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the P5System interface.
 */
public class P5SystemImpl extends AbstractSystem implements P5SystemSetter
{
	// Constant definitions for P5System type.
	protected static final ListProperty PARTITIONS = generateListProperty(P5SystemImpl.class, "PARTITIONS", PartitionImpl.class, false);
	protected static final SingleProperty SYSTEM_UNIT_GROUP = generateProperty(P5SystemImpl.class, "SYSTEM_UNIT_GROUP", UnitGroup.class, false);
	public static final ListProperty EXPANSION_UNIT_GROUPS = generateListProperty(P5SystemImpl.class, "EXPANSION_UNIT_GROUPS", UnitGroup.class, false);
	protected static final SingleProperty PROCESSOR_FEATURE = generateProperty(P5SystemImpl.class, "PROCESSOR_FEATURE", ProcessorFeature.class, false);
	protected static final ListProperty SHARED_PROCESSOR_POOLS = generateListProperty(P5SystemImpl.class, "SHARED_PROCESSOR_POOLS", SharedProcessorPool.class, false);
	protected static final SingleProperty RACK_ID = generateProperty(P5SystemImpl.class, "RACK_ID", String.class, false);
	protected static final ListProperty ADDITIONAL_FEATURES = generateListProperty(P5SystemImpl.class, "ADDITIONAL_FEATURES", PartImpl.class, false);
	
	private DataSource data_;

	public List<SANVolume> getSANVolumes()
	{
		// Returns null, not an empty list, when there are no partitions. A volume reachable from
		// several partitions is listed once, using equals through contains.
		List<SANVolume> volumeList = null;
		List<Partition> partitionList = getPartitions();
		if (partitionList != null && !partitionList.isEmpty())
		{
			volumeList = new ArrayList<SANVolume>();
			for (int i = 0; i < partitionList.size(); i++)
			{
				List<SANVolume> partVolumes = partitionList.get(i).getSANVolumes();
				if (partVolumes != null && !partVolumes.isEmpty())
				{
					for (int j = 0; j < partVolumes.size(); j++)
					{
						SANVolume v = partVolumes.get(j);
						if (!volumeList.contains(v))
						{
							volumeList.add(v);
						}
					}
				}
			}
		}
		return volumeList;
	}

	public void commitSystemToCache()
	{
		getModelCache().commitSystemToCache();
	}

	public void resetPartitionList(List<Partition> partitions)
	{
		setPartitions(partitions);
		// Requires a non-empty list. The first partition's operating system becomes the system's
		// primary operating system.
		setPrimaryOperatingSystem(partitions.get(0).getOperatingSystem());
		updatePartitionForAixLinuxEmbeddedDiskIOAs();
	}

	public ValidationMessage okayToChangeRackID()
	{
		if (!canSet(RACK_ID))
		{
			String msg = BundleUtils.GetInstance(null).getMessage("MACHINE_NOT_RACKABLE");
			return new ValidationMessage("ERROR", msg, "HARDWARE", this);
		}

		LPARConfig config = getLPARConfig();
		if (config == null)
		{
			return null;
		}

		List<Tower> sharedTowers = config.getSharedTowers();
		for (int i = 0; i < sharedTowers.size(); i++)
		{
			if (!sharedTowers.get(i).isOwned())
			{
				String msg = BundleUtils.GetInstance(null).getMessage("RACKID_REMOVE_SHARED_TOWER_FROM_SYSTEM");
				return new ValidationMessage("ERROR", msg, "HARDWARE", this);
			}
			else if (sharedTowers.get(i).isOwned() && sharedTowers.get(i).getSharingSystemID() != 0)
			{
				String msg = BundleUtils.GetInstance(null).getMessage("RACKID_REMOVE_SHARED_TOWER_FROM_OTHER_SYSTEM");
				return new ValidationMessage("ERROR", msg, "HARDWARE", this);
			}
		}

		return null;
	}

	private void checkRackidsForShare(P5System sharingSystem, List<ValidationMessage> messages)
	{
		ValidationMessage msg = checkRackidsForShare(sharingSystem);
		if (msg != null)
		{
			messages.add(msg);
		}
	}

	public ValidationMessage okayToShare(P5System sharingSystem, ExpansionUnit unitToShare)
	{
		// Sharing with itself is rejected before the data source is consulted.
		if (sharingSystem == this)
		{
			return ValidationMessage.createErrorMessage("Unit cannot be shared with the owning system.", this);
		}

		if (!data_.canShareDrawer(sharingSystem, unitToShare))
		{
			return ValidationMessage.createErrorMessage("System to share to is not allowed to share the unit.", this);
		}

		return checkRackidsForShare(sharingSystem);
	}

	private ValidationMessage checkRackidsForShare(P5System sharingSystem)
	{
		String hostRackID = getRackId();
		String sharingRackID = null;
		if (sharingSystem != null)
		{
			sharingRackID = sharingSystem.getRackId();
		}

		// The host rack ID is checked first, so the equals call below never runs on a null host
		// ID. A null sharing system always yields no message.
		if (hostRackID == null && sharingSystem != null)
		{
			return ValidationMessage.createErrorMessage("Rack ID not set for system " + toString() + " that contains shared tower.", this); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (sharingRackID == null && sharingSystem != null)
		{
			return ValidationMessage.createErrorMessage("Rack ID not set for shared system " + sharingSystem.toString(), this); //$NON-NLS-1$
		}
		else if (sharingSystem != null && !hostRackID.equals(sharingRackID))
		{
			return ValidationMessage.createErrorMessage("Rack IDs do not match for shared expansion unit systems " + this + " and " + sharingSystem, this); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return null;
	}

	public InsulationObject getVIOSObjectWithName(String name)
	{
		InsulationObject vioObject = null;

		List<Partition> partitionList = getPartitions();
		if (partitionList == null || partitionList.isEmpty())
		{
			return vioObject;
		}

		// Only VIOS partitions are searched. The first match in partition order wins.
		for (int i = 0; vioObject == null && i < partitionList.size(); i++)
		{
			Partition currentPartition = partitionList.get(i);
			if (currentPartition.getOperatingSystem() == OperatingSystemImpl.VIOS)
			{
				vioObject = currentPartition.getVIOSObjectWithName(name);
			}
		}

		return vioObject;
	}

	public VirtualDisk getVirtualSCSIPairWithName(String name)
	{
		VirtualDisk vscsi = null;
		List<Partition> partList = getPartitions();
		if (partList == null || partList.isEmpty())
		{
			return vscsi;
		}

		// The first partition in list order with a matching pair wins. Null means none was found.
		for (int i = 0; vscsi == null && i < partList.size(); i++)
		{
			Partition part = partList.get(i);
			vscsi = part.getVirtualSCSIPairWithName(name);
		}

		return vscsi;
	}

	public VirtualFibre getVirtualFibrePairWithName(String name)
	{
		VirtualFibre vfc = null;
		List<Partition> partList = getPartitions();
		if (partList == null || partList.isEmpty())
		{
			return vfc;
		}

		for (int i = 0; vfc == null && i < partList.size(); i++)
		{
			Partition part = partList.get(i);
			vfc = part.getVirtualFibrePairWithName(name);
		}

		return vfc;
	}

	public int getNumberOfExpansionUnits()
	{
		int result = 0;
		List<UnitGroup> expansionUnits = getExpansionUnitGroups();
		if (expansionUnits == null)
		{
			// Only a null expansion list falls back to the table. An empty list counts as 0 units.
			return getInitialExpansionUnitCount();
		}

		for (int i = 0; i < expansionUnits.size(); i++)
		{
			List<Unit> units = expansionUnits.get(i).getUnits();
			if (units != null)
			{
				result += units.size();
			}
		}
		return result;
	}

	public boolean shouldGenerateCablingMessages()
	{
		// Without loaded LPAR data, cabling messages are always generated.
		LPARConfig config = getLPARConfig();
		// With LPAR data loaded, only systems with VIOS, AIX or Linux partitions need cabling
		// messages.
		return (config == null ? true : config.hasVIOSPartition()
				|| config.hasAixPartition() || config.hasLinuxPartition());
	}

	@Override
	public boolean shouldGenerateMigrationMessages()
	{
		return data_.getProperties().doesSystemMigrateFromP6ToP7(toString());
	}

	@Override
	public List<ValidationMessage> generateMigrationMessages()
	{
		List<ValidationMessage> result = new ArrayList<ValidationMessage>();
		LPARConfigProperties props = data_.getProperties();

		List<UnitGroup> expansionUnits = getExpansionUnitGroups();
		if (expansionUnits != null)
		{
			for (UnitGroup group: expansionUnits)
			{
				for (Unit unit: group.getUnits())
				{
					if (!props.doesExpUnitMigrateFromP6ToP7(unit.getLVTName()))
					{
						BundleUtils bu = BundleUtils.GetInstance(null);
						String msg = bu.getMessage("CANNOT_MIGRATE_EXP_UNIT_TO_POWER7", unit.getUserDefinedName());
						ValidationMessage vm = new ValidationMessage("INFORMATION",
								msg, "MIGRATION", unit);
						result.add(vm);
					}
				}
			}
		}

		List<UnitGroup> allUnitGroups = new ArrayList<UnitGroup>();
		// The system unit group is checked along with the expansion groups, so parts in the main
		// unit are covered too.
		allUnitGroups.add(getSystemUnitGroup());
		if (expansionUnits != null)
		{
			allUnitGroups.addAll(getExpansionUnitGroups());
		}

		// all feature codes are in slots, so need to check contents of slots through expansionUnits and all
		// expansionUnits' backplane slots
		for (UnitGroup allUnitGroup : allUnitGroups)
		{
			for (Unit aMigtoGUnits : allUnitGroup.getUnits())
			{
				for (Backplane aSlotBackplance : aMigtoGUnits.getBackplanes())
				{
					for (Slot aCurrentPart: aSlotBackplance.getSlots())
					{
						// now that we have the parts, let's check their types
						if (aCurrentPart.isEmbedded() || aCurrentPart.getPart() == null)
						{
							continue;
						}

						Part partBeingMigrated = aCurrentPart.getPart();
						if (!props.doesFeatureMigrateFromP6ToP7(partBeingMigrated.getFeature()))
						{
							String feature = partBeingMigrated.getFeature();
							BundleUtils bu = BundleUtils.GetInstance(null);
							String msg = bu.getMessage("CANNOT_MIGRATE_PART_TO_POWER7", feature,
									aMigtoGUnits.getUserDefinedName(),
									aSlotBackplance.getName(), aCurrentPart.getName());
							ValidationMessage vm = new ValidationMessage("INFORMATION",
									msg, "MIGRATION", partBeingMigrated);
							result.add(vm);
						}
					}
				}
			}
		}

		List<Part> additionalFeatures = getAdditionalFeatures();
		if (additionalFeatures != null)
		{
			for (Part partBeingMigrated: additionalFeatures)
			{
				if (!props.doesFeatureMigrateFromP6ToP7(partBeingMigrated.getFeature()))
				{
					String feature = partBeingMigrated.getFeature();
					BundleUtils bu = BundleUtils.GetInstance(null);
					String msg = bu.getMessage("CANNOT_MIGRATE_ADD_FEATURE_TO_POWER7", feature);
					ValidationMessage vm = new ValidationMessage("INFORMATION",
							msg, "MIGRATION", partBeingMigrated);
					result.add(vm);
				}
			}
		}

		if (!result.isEmpty())
		{
			BundleUtils bu = BundleUtils.GetInstance(null);
			String headerMsg = bu.getMessage("MIGRATION_MESSAGES_INTRO");
			ValidationMessage vm = new ValidationMessage("INFORMATION", headerMsg, "MIGRATION", this);
			// The intro header goes first, and only when at least one migration message exists.
			// Otherwise an empty list is returned.
			result.add(0, vm);
		}

		return result;
	}

	private int getInitialExpansionUnitCount()
	{
		UnitGroup towerGroup = getSystemUnitGroup();
		if (towerGroup == null)
		{
			return 0;
		}

		// {Machine code, tower code, number of expansions}
		String drawerDataToCheck [][] = {{"9118_575", "7209", "1"},
									{"9118_575", "7210", "1"},
									{"9119_590", "5791", "1"},
									{"9119_590", "5794", "1"},
									{"9119_595", "5791", "1"},
									{"9119_595", "5794", "1"},
									{"9119_FHA", "5790", "1"},
									{"9119_FHA", "5790", "1"},
									{"9119_FHA", "5791", "1"},
									{"9119_FHA", "5794", "1"},
									{"9119_FHA", "5797", "1"},
									{"9119_FHA", "5798", "1"},
									{"9119_FHA", "5803", "1"},
									{"9125_F2A", "6319", "1"},
									{"9125_F2A", "6399", "1"},
									{"9406_595", "9194", "1"},
									{"9406_595", "8294", "2"},
									{"9119_FHB", "5797", "1"},
									{"9119_FHB", "5798", "1"},
									{"9119_FHB", "5803", "1"},
									};

		String machineType = toString();
		String towerType = towerGroup.getLVTName();
		for (int i = 0; i < drawerDataToCheck.length; i++)
		{
			if (machineType.equals(drawerDataToCheck[i][0]))
			{
				if (towerType.equals(drawerDataToCheck[i][1]))
				{
					// The first row matching both machine type and tower group wins. For example,
					// machine 9406_595 with tower group 8294 returns 2. Pairs not in the table
					// give 0.
					return Integer.parseInt(drawerDataToCheck[i][2]);
				}
			}
		}

		return 0;
	}

	public List<Part> getPairableParts(Part parentPart)
	{
		// The LVT model is built before resolving, so the conversion sees the current state.
		buildLVTModel(false);
		List<Part> parts = new ArrayList<Part>();
		com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart = InsulationToLVTConverter.resolvePart(parentPart);
		if (lvtPart == null)
		{
			// A part with no LVT counterpart has no pairable parts.
			return parts;
		}

		if (lvtPart instanceof PCICard)
		{
			List parentLVTParts = ((PCICard)lvtPart).allPartsPairableForPart();
			for (int i = 0; i < parentLVTParts.size(); i++)
			{
				com.ibm.as400.itsc.lparvalidater.lparconfig.Part configPart =
					(com.ibm.as400.itsc.lparvalidater.lparconfig.Part) parentLVTParts.get(i);
				// Each pairable LVT part is mapped back to its insulation part through its
				// containing slot.
				Part insPart = resolveILayerSlot(configPart.getContainingSlot()).getPart();
				parts.add(insPart);
			}
		}
		return parts;

	}

	@SuppressWarnings("unchecked")
	public List<String> getPairableParts()
	{
		buildLVTModel(false);
		return getLPARConfig().getPairableParts();
	}

	@SuppressWarnings("unchecked")
	public boolean containsSharedProcessorPool(SharedProcessorPool sharedProcessorPool)
	{
		List<SharedProcessorPool> extantPools = getSharedProcessorPools();
		return (extantPools != null && extantPools.contains(sharedProcessorPool));
	}

	@SuppressWarnings("unchecked")
	public SharedProcessorPool getSharedProcessorPool(int sharedProcessorPoolID)
	{
		List<SharedProcessorPool> extantPools = getSharedProcessorPools();
		for (int i = 0; extantPools != null && i < extantPools.size(); i++)
		{
			SharedProcessorPool pool = extantPools.get(i);
			if (pool.getID() == sharedProcessorPoolID)
			{
				return pool;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public SharedProcessorPool getSharedProcessorPool(String poolName)
	{
		List<SharedProcessorPool> extantPools = getSharedProcessorPools();
		for (int i = 0; extantPools != null && i < extantPools.size(); i++)
		{
			SharedProcessorPool pool = extantPools.get(i);
			if (pool.getName().equals(poolName))
			{
				return pool;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public int getAvailableSharedProcessorPoolID()
	{
		// Pool IDs are between 0-63. Set of IDs all initialized to false. Iterate over existing pool IDs in set
		// to true.
		boolean[] poolIDSet = new boolean[64];
		List<SharedProcessorPool> extantPools = getSharedProcessorPools();
		for (int i = 0; extantPools != null && i < extantPools.size(); i++)
		{
			SharedProcessorPool pool = extantPools.get(i);
			// Assumes every existing pool ID is within 0-63, since the array holds one flag per
			// possible ID. For example, pools with IDs 0, 1 and 3 give 2 as the first free ID.
			poolIDSet[pool.getID()] = true;
		}

		// Search for first unused pool.
		for (int i = 0; i < 64; i++)
		{
			if (!poolIDSet[i])
			{
				return i;
			}
		}

		// Reached only when all 64 IDs are taken.
		return -1;
	}

	@SuppressWarnings({ "cast", "unchecked" })
	public List<Slot> findSlotsContainingFeatureCode(String featureCode)
	{
		List l = new ArrayList();
		FeatureCodeFindingVisitor f = new FeatureCodeFindingVisitor(featureCode);
		l.add(f);
		new SystemSlotVisitDriver(this, l).visitSlots();
		// The result is a new list, so callers can change it without affecting the visitor's
		// results.
		return new ArrayList<Slot>(f.getFoundInSlots());
	}

	@SuppressWarnings("unchecked")
	public boolean supportsAdditionalUnitFeatures()
	{
		// Support depends only on whether the data source offers optional features for the current
		// processor feature.
		List optionalFeatures = data_.getAdditionalUnitFeatures(getProcessorFeature());
		return optionalFeatures != null && !optionalFeatures.isEmpty();
	}

	@SuppressWarnings("unchecked")
	public List<Partition> getPartitionsWithInvalidOperatingSystemsForCopying(List<Partition> partitions)
	{
		List<Partition> retval = new ArrayList<Partition>();
		if (partitions == null)
		{
			return retval;
		}

		List validOperatingSystems
			= getDataSource().getAvailableOperatingSystems(this, getProcessorFeature());
		// When no list of valid operating systems is available, no partition is flagged.
		if (validOperatingSystems == null)
		{
			return retval;
		}

		for (int i = 0; i < partitions.size(); i++)
		{
			Partition part = (Partition) partitions.get(i);
			if (!validOperatingSystems.contains(part.getOperatingSystem()))
			{
				retval.add(part);
			}
		}

		return retval;
	}

	/**
	 * Validates a value for a property and, where the value is accepted, links it back to this system.
	 */
	protected boolean checkRange(Property property, Object value)
	{
		// A null name is rejected. Null values for the other properties fall through to true.
		if(property == NAME && value == null)
		{
			return false;
		}

		if(property == PARTITIONS && value != null)
		{
			assignParent(PARTITIONS, value, PartitionImpl.SYSTEM);
		}
		else if (property == ADDITIONAL_FEATURES && value != null)
		{
			if (value instanceof Part)
			{
				if(!((Part)value).isAdditionalFeature())
				{
					return false;
				}
				assignParent(ADDITIONAL_FEATURES, (Part) value, PartImpl.SYSTEM);
			}
			else
			{
				List<Part> addFList = (List) value;
				for (int i = 0; i < addFList.size(); i++)
				{
					Object obj = addFList.get(i);
					if (!(obj instanceof Part))
					{
						return false;
					}
					// Each element goes through the single-Part branch above. An element that is
					// not a Part rejects the whole list.
					checkRange(property, (Part) obj);
				}
			}
		}
		else if (property == SYSTEM_UNIT_GROUP && value != null)
		{
			// Set system.
			UnitGroupImpl ug = (UnitGroupImpl) value;
			ug.setSystem(this);
		}
		else if(property == EXPANSION_UNIT_GROUPS && value != null)
		{
			// Set system.
			if (value instanceof List)
			{
				List<UnitGroup> l = (List<UnitGroup>) value;
				for (int i = 0; i < l.size(); i++)
				{
					UnitGroup ug = l.get(i);
					// Only groups not already owned by this system get their system set and their
					// shareable units reset. Setting the same group again leaves its shareable
					// units as they are.
					if(ug.getSystem() != this)
					{
						UnitGroupImpl ugi = (UnitGroupImpl) ug;
						ugi.setSystem(this);
						ugi.resetShareableUnits();
					}
				}
			}
			else
			{
				UnitGroup ug = (UnitGroup) value;
				if (ug.getSystem() != this)
				{
					UnitGroupImpl ugi = (UnitGroupImpl) ug;
					ugi.setSystem(this);
					ugi.resetShareableUnits();
				}
			}
		}
		else if (property == SHARED_PROCESSOR_POOLS && value instanceof SharedProcessorPool)
		{
			// Shared Processor Pools cannot be added in IVM validation mode.
			if (isIvmValidationMode())
			{
				return false;
			}

			// Can check for overall validity of SPPs. Check for uniqueness of ID and name.
			SharedProcessorPool sharedProcessorPool = (SharedProcessorPool) value;

			// ID
			if (getSharedProcessorPool(sharedProcessorPool.getID()) != null)
			{
				return false;
			}

			// Name
			if (getSharedProcessorPool(sharedProcessorPool.getName()) != null)
			{
				return false;
			}
		}
		else if (property == SHARED_PROCESSOR_POOLS && value instanceof List)
		{
			// Cannot add a list of SPPs to a system.
			return false;
		}

		return true;
	}

	protected void preSet(Property property, Object value)
	{
		if (property == SHARED_PROCESSOR_POOLS
			&& value instanceof SharedProcessorPool)
		{
			// Shared Processor Pool 0 cannot be removed.
			List<SharedProcessorPool> spps = getSharedProcessorPools();
			// A single pool that is already in the list means this set removes it. Rejecting pool
			// 0 here, before the change, keeps the list unchanged.
			if (spps != null && spps.contains(value) && ((SharedProcessorPool)value).getID() == 0)
			{
				throw new IllegalArgumentException("It is not allowed to remove Shared Processor Pool 0.");
			}
		}
	}

	protected void postSet(Property property, Object value)
	{
		if(property == PROCESSOR_FEATURE)
		{
			changeProcessorFeature((ProcessorFeature) value);
		}
		else if (property == SYSTEM_UNIT_GROUP)
		{
			if ("9118_575".equals(toString()))
			{
				if (value != null)
				{
					if ("7209".equals(((UnitGroup) value).getFeature()))
					{
						// The expansion groups are cleared before the lock is applied, so no
						// expansion groups remain on a system whose expansion is locked.
						setInternal(EXPANSION_UNIT_GROUPS, null);
						lock(EXPANSION_UNIT_GROUPS, "Machine 9118_575 with drawer 7209 does not allow expansion towers.");
					}
					else
					{
						unlock(EXPANSION_UNIT_GROUPS);
					}
				}
				else
				{
					unlock(EXPANSION_UNIT_GROUPS);
				}
			}
		}
		else if (property == EXPANSION_UNIT_GROUPS)
		{
			List<UnitGroup> expUgs = getExpansionUnitGroups();
			if (value instanceof List)
			{
				// A full list replaces the current groups. For a single group, the list already
				// updated by the set is used.
				expUgs = (List<UnitGroup>) value;
			}

			forceUniqueLabelNumbersOnExpansionUnitAddition(expUgs);
		}
		else if (property == SHARED_PROCESSOR_POOLS && value instanceof SharedProcessorPool)
		{
			List<SharedProcessorPool> sharedProcessorPools = getSharedProcessorPools();
			SharedProcessorPool sharedProcessorPool = (SharedProcessorPool) value;
			// This runs after the set, so presence in the list tells an add from a removal.
			if (sharedProcessorPools != null && sharedProcessorPools.contains(value))
			{
				// Adding a Shared Processor Pool to system.
				((SharedProcessorPoolImpl) sharedProcessorPool).setSystem(this);
			}
			else
			{
				// Removing a Shared Processor Pool from the system and setting its system
				// to null.
				((SharedProcessorPoolImpl) sharedProcessorPool).setSystem(null);

				// Need to move all paritions from removed pool to Shared Processor Pool 0.
				SharedProcessorPool sharedProcessorPool0 = getSharedProcessorPool(0);
				List removedPoolPartitions = sharedProcessorPool.getPartitions();
				for(int i = 0; (removedPoolPartitions != null && i < removedPoolPartitions.size()); i++)
				{
					PartitionImpl partition = (PartitionImpl) removedPoolPartitions.get(i);
					partition.setInternal(PartitionImpl.SHARED_POOL, sharedProcessorPool0);
					((SharedProcessorPoolSetter) sharedProcessorPool0).addPartitionRef(partition);
				}
			}
		}
		else if (property == PARTITIONS && value instanceof Partition)
		{
			((PartitionSetter) value).resetSlotManager();
		}

	}
}

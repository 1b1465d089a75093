package com.ibm.spt.insulation.p5.impl;
import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LVTSystemList;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.Platform;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.AlternateRestartDevice;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.IOPLessIOAUtilities;
import com.ibm.spt.insulation.p5.InstallTarget;
import com.ibm.spt.insulation.p5.LoadSource;
import com.ibm.spt.insulation.p5.ModelCache;
import com.ibm.spt.insulation.p5.ModelCacheImpl;
import com.ibm.spt.insulation.p5.ModelMapping;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.SharedProcessorPool;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class P5SystemImpl extends AbstractSystem implements P5SystemSetter
{
	private static final boolean USE_TOWER_CACHING = true;

	protected static final SingleProperty TYPE = generateProperty(P5SystemImpl.class, "TYPE", String.class, true);
	protected static final SingleProperty MODEL = generateProperty(P5SystemImpl.class, "MODEL", String.class, true);
	protected static final SingleProperty DESCRIPTION = generateProperty(P5SystemImpl.class, "DESCRIPTION", String.class, true);
	protected static final ListProperty PARTITIONS = generateListProperty(P5SystemImpl.class, "PARTITIONS", PartitionImpl.class, false);
	protected static final SingleProperty SYSTEM_UNIT_GROUP = generateProperty(P5SystemImpl.class, "SYSTEM_UNIT_GROUP", UnitGroup.class, false);
	public static final ListProperty EXPANSION_UNIT_GROUPS = generateListProperty(P5SystemImpl.class, "EXPANSION_UNIT_GROUPS", UnitGroup.class, false);
	protected static final SingleProperty PROCESSOR_FEATURE = generateProperty(P5SystemImpl.class, "PROCESSOR_FEATURE", ProcessorFeature.class, false);
	protected static final ListProperty SHARED_PROCESSOR_POOLS = generateListProperty(P5SystemImpl.class, "SHARED_PROCESSOR_POOLS", SharedProcessorPool.class, false);
	protected static final SingleProperty PRIMARY_OPERATING_SYSTEM = generateProperty(P5SystemImpl.class, "PRIMARY_OPERATING_SYSTEM", OperatingSystemImpl.class, false);
	protected static final SingleProperty RACK_ID = generateProperty(P5SystemImpl.class, "RACK_ID", String.class, false);
	protected static final ListProperty ADDITIONAL_FEATURES = generateListProperty(P5SystemImpl.class, "ADDITIONAL_FEATURES", PartImpl.class, false);
	protected static final SingleProperty SERVICE_PARTITION = generateProperty(P5SystemImpl.class, "SERVICE_PARTITION", PartitionImpl.class, false);
	protected static final SingleProperty VALIDATION_MODE_HMC = generateProperty(P5SystemImpl.class, "VALIDATION_MODE_HMC", Boolean.class, false);
	protected static final SingleProperty VALIDATION_MODE_IVM = generateProperty(P5SystemImpl.class, "VALIDATION_MODE_IVM", Boolean.class, false);
	protected static final SingleProperty VALIDATION_MODE_SDMC = generateProperty(P5SystemImpl.class, "VALIDATION_MODE_SDMC", Boolean.class, false);
	public static final SingleProperty SYSTEM_PLAN = generateProperty(P5SystemImpl.class, "SYSTEM_PLAN", SystemPlan.class, false, false);
	protected static final SingleProperty HYPERVISOR_MEMORY_MIRRORING = generateProperty(P5SystemImpl.class, "HYPERVISOR_MEMORY_MIRRORING", Boolean.class, false);

	/**
	 * Each property reaches the base constructor only through PROPS; one declared here but left
	 * out of that array is not passed to super.
	 */
	protected static final SingleProperty SERIAL_NUMBER = generateProperty(P5SystemImpl.class, "SERIAL_NUMBER", String.class, true);

	// This is the primary property array which includes all of our Properties
	private static final Property[] PROPS = {
		PLATFORM,
		TYPE,
		MODEL,
		DESCRIPTION,
		BRANDEDNAME,
		PARTITIONS,
		SYSTEM_UNIT_GROUP,
        EXPANSION_UNIT_GROUPS,
        PROCESSOR_FEATURE,
        SHARED_PROCESSOR_POOLS,
		PRIMARY_OPERATING_SYSTEM,
		NAME,
		LABEL,
		RACK_ID,
		QUANTITY,
		ADDITIONAL_FEATURES,
		SERVICE_PARTITION,
		VALIDATION_MODE_HMC,
		VALIDATION_MODE_IVM,
		VALIDATION_MODE_SDMC,
		SYSTEM_PLAN,
		HYPERVISOR_MEMORY_MIRRORING,
		SERIAL_NUMBER,
	};

	private DataSource data_;
	private LPARValidater validater_ = null;
	private IOPLessIOAUtilities iopless_;
	private List<String> sharedFeatureList = null;

	// Caching the list of telephony features here.
	protected static final List<String> TELEPHONY_PROCESSOR_FEATURES = new LinkedList<String>();
	static
	{
		TELEPHONY_PROCESSOR_FEATURES.add("8327_0906_7381");
		TELEPHONY_PROCESSOR_FEATURES.add("8327_0906_7382");
		TELEPHONY_PROCESSOR_FEATURES.add("8327_0906_7383");
		TELEPHONY_PROCESSOR_FEATURES.add("8330_0906_7384");
		TELEPHONY_PROCESSOR_FEATURES.add("8327_0906_9734");
		TELEPHONY_PROCESSOR_FEATURES.add("8330_0906_9735");
		TELEPHONY_PROCESSOR_FEATURES.add("8327_0906_0486");
		TELEPHONY_PROCESSOR_FEATURES.add("8327_0906_0487");
		TELEPHONY_PROCESSOR_FEATURES.add("8327_0906_0488");
		TELEPHONY_PROCESSOR_FEATURES.add("8330_0906_0489");
	}

	private Partition lastAssignedPartition = null;
	/**
	 * Until setLastSetOrderStatus is called, "INVENTORY_ORDER" is reported.
	 */
	private String lastAssignedOrderStatus = "INVENTORY_ORDER";	// default
	@Override
	public Partition getLastAssignedPartition() {
		return lastAssignedPartition;
	}

	@Override
	public void setLastAssignedPartition(Partition last) {
		lastAssignedPartition = last;
	}

	@Override
	public String getLastSetOrderStatus() {
		return lastAssignedOrderStatus;
	}

	@Override
	public void setLastSetOrderStatus(String status) {
		lastAssignedOrderStatus = status;
	}

	// So we can keep track of GUI layout/size information.
	private Properties guiPreferences_ = null;

	private static final BigDecimal bd99_ = new BigDecimal("0.99");

	private List<UnitGroup> saveDefaultParts_ = new ArrayList<UnitGroup>();
	private UnitGroup individualUnitGroupSaveDefaultParts_ = null;

	private LPARConfig lparConfig_;

	/**
	 * The list of single-property "labels" that are ignored for this system.
	 */
	private static final List<Property> ignoreLabels_ = new ArrayList<Property>();
	static
	{
		ignoreLabels_.add(AbstractUnit.LABEL);
	}

	private int num5074or5094_ = 0;
	private int num5088_ = 0;

	private static final int NO_PARTITION = -0x3fb5;
	private static final int UNASSIGNABLE = -0x3fb6;

	private ModelCache modelCache_ = new ModelCacheImpl(this);
	private ModelMapping modelMap_ = new ModelMapping(this);


	/*--------------------------------------------------------------------------
	**--------------------------------------------------------------------------
	**  CONSTRUCTOR
	**--------------------------------------------------------------------------
	**------------------------------------------------------------------------*/
	public P5SystemImpl(Platform platform, DataSource data, String type, String model, String description, String feature, boolean isRacked)
	{
		super(PROPS, platform, feature, isRacked);
		data_ = data;
		this.data_ = data;

		guiPreferences_ = new Properties();

		// Every property gets an initial value, mostly null, before the data source is queried
		// below.
		setType(type);
		setModel(model);
		setDescription(description);
		setPartitions(null);
		setExpansionUnitGroups(null);
		setProcessorFeature(null);
		setSystemUnitGroup(null);
		setPrimaryOperatingSystem(null);
		setRackId(null);

		// Queried after type and model are set, because the data source receives this system; an
		// empty rack ID list locks RACK_ID, which was just set to null.
		if (data.getAvailableRackIDs(this).size() == 0)
			lock(RACK_ID, "Machine type is not rackable.");

		setName("");
		setAdditionalFeatures(null);
		setServicePartition(null);
		setHmcValidationMode(true);
		setIvmValidationMode(false);
		setSdmcValidationMode(false);

		// set up the default SharedProcessorPool
		List spps = new ArrayList();
		// Every system starts with shared processor pool 0, linked back to this system before the
		// list is stored.
		SharedProcessorPool pool = ILayerFactory.createSharedProcessorPool(0);
		spps.add(pool);
		((SharedProcessorPoolImpl) pool).setSystem(this);
		setSharedProcessorPools(spps);

        LPARConfigProperties props = data_.getProperties();
        setBrandedName(props.getBrandedName(feature));
        // The default is looked up by this system's toString(); Boolean.parseBoolean yields false
        // for null or any text other than "true", ignoring case.
        setHypervisorMemoryMirroring(Boolean.parseBoolean(props.getHypervisorMemoryMirroringDefault(this.toString())));
        iopless_ = new IOPLessIOAUtilities(this);
	}

	/**
	 * return the datasource
	 *
	 */
	@Override
	public DataSource getDataSource() {
		return data_;
	}

    @Override
    @Deprecated
    public DataSource getDataSourceInternal(){
		return data_;
	}


	@Override
	public Properties getGUIPreferences() {
		return guiPreferences_;
	}

	@Override
	public void setGUIPreferences(Properties preferences) {
		guiPreferences_ = preferences;
	}

	/**
	 * Generates a string for this system.
	 * Type 0 Returns just the system type-model and the system name.
	 * Type 1 Returns the full system type-model and the system name UNLESS the system name was included in the list.
	 * So if the list contained the NAME, then the system name won't be put into the string.
	 */
	@Override
	public String getStringID(int style, List<? extends Property> ignore) {
		// Style 0 always gives "toString()/name"; style 1 omits "/name" when NAME is in ignore;
		// any other style returns null.
		switch(style) {
			case 0:
				return toString() + "/" + getName();

			case 1:
			{
				String result = toString();
				if (!isInList(NAME, ignore))
					result += "/" + getName();
				return result;
			}

			default:
				return null;
		}
	}

	/**
	 * Gets the system list from the system plan object
	 * @return LVTSystemList
	 */
	private LVTSystemList getSystemList() {
		LVTSystemList props = null;
		SystemPlan currentPlan = getSystemPlan();
		// Without a plan, the list comes from createLVTSystemList(null) rather than from a plan.
		if (null == currentPlan) {
			props = LVTSystemList.createLVTSystemList(null);
		}
		else {
			props = currentPlan.getSystemList();
		}
		return props;
	}

	/**
	 * Returns the LPARValidator from the current system plan. If there's no system
	 * plan set, use the last LPARValidator used.
	 *
	 * @return LPARValidater
	 */
	private LPARValidater getLPARValidater() {
		SystemPlan currentPlan = getSystemPlan();
		// Without a plan, one validater is created lazily and reused; once a plan is set, the
		// plan's validater is returned and validater_ is left as is.
		if (null == currentPlan) {
			if (null == validater_) {
				validater_ = new LPARValidater();
			}
			return validater_;
		}
		else {
			return currentPlan.getLPARValidater();
		}
	}

	/**
	 * This will reset the LPARValidater's list with the current LPARConfig's system list.
	 * These NEED to match.
	 */
	private void resetSystemListToCurrentLPARConfigSystemList() {
		LPARConfig config = getLPARConfig();
		// Does nothing until an LPARConfig has been built.
		if (null != config) {
			LVTSystemList pList = config.getSystemList();
			getLPARValidater().resetSystemList(pList);
		}
	}

	/**
	 * Builds a new LPARConfig for this system, replacing the current one in the system list.
	 */
	@Override
	public LPARConfig buildNewConfig()
	{
		LVTSystemList pList = getSystemList();

		// The replaced config is taken out before the new one is added, so it does not stay in the
		// list beside it.
		pList.remove(getLPARConfig());

		// Built against the validater in use: the plan's when a plan is set, otherwise the one
		// kept in validater_.
		LPARConfig config = new LPARConfig(getLPARValidater());
		config.setPartitionValidationOn(true);
		config.setConsoleValidationOn(true);
		config.setLoadSourceValidationOn(true);
		// Loop validation stays off when towers are added; the other three checks are on.
		config.setLoopValidationOnTowerAdd(false);

		// Refreshed from the data source properties on every rebuild.
		sharedFeatureList = data_.getProperties().getSharedDrawerFeatureCodes();

		pList.add(config);

		// Stored last, so getLPARConfig() still returns the old config until the new one is in the
		// list.
		setLPARConfig(config);
		return config;
	}

	@Override
	public boolean isLVTRackable() {
		String feature = getFeature();
		if (data_.getProperties().isRackableSystem(feature))
		{
			return true;
		}
		return false;
	}


	@Override
	public List<Part> getAvailableParts(Unit unit, OperatingSystem selectedOS)
	{
		ExpansionUnit expUnit = null;
		// Only expansion units are passed on; any other unit kind is sent as a null expansion
		// unit.
		if (unit instanceof ExpansionUnit)
			expUnit = (ExpansionUnit) unit;

		return data_.getAvailableParts(this, expUnit, selectedOS, getSystemUnitGroup(), getProcessorFeature(), getPrimaryOperatingSystem(), null);
	}

	/**
	 * Find the partition that has this slot assigned as its load source (IPL source).
	 */
	@Override
	public Partition findLoadSourceOwner(Slot slot) {
		if(slot == null)
			throw new NullPointerException("slot");

		List partitions = getPartitions();
		// Slots are matched by identity and the first partition in list order wins; null when none
		// owns the slot or there are no partitions.
		for(int loop=0; partitions != null && loop < partitions.size(); loop++) {
			Partition partition = (Partition)partitions.get(loop);
			LoadSource loadSource = partition.getLoadSource();
			if(loadSource != null && loadSource.getSlot() == slot)
				return partition;
		}

		return null;
	}

	/**
	 * Find the partition that has this slot assigned as its alternate restart device.
	 */
	@Override
	public Partition findAlternateRestartDeviceOwner(Slot slot) {

		if(slot == null) {
			throw new NullPointerException("slot");
		}

		List partitions = getPartitions();
		for(int i = 0; partitions != null && i < partitions.size(); i++) {
			Partition partition = (Partition)partitions.get(i);
			AlternateRestartDevice alternateRestartDevice = partition.getAlternateRestartDevice();
			// Same identity match and first-wins order as findLoadSourceOwner.
			if(alternateRestartDevice != null && alternateRestartDevice.getSlot() == slot) {
				return partition;
			}
		}

		return null;
	}

    /**
     * Find the first partition whose install target disk drive is in this slot.
     */
    @Override
    public Partition findInstallTargetOwner(Slot slot) {
        Partition slotOwner = null;

        if(slot == null) {
            throw new NullPointerException("slot");
        }

        final List partitions = this.getPartitions();
        if (partitions != null) {
            for (final Iterator i = partitions.iterator(); i.hasNext();) {
                final Partition partition = (Partition)i.next();
                final InstallTarget installTarget = partition.getInstallTarget();
                // Drives are matched by slot identity; slotOwner is never assigned, so the result
                // is null whenever no partition matches.
                if ((installTarget != null) && (installTarget.getDiskDrive() != null)) {
                    final Part device = installTarget.getDiskDrive();
                    if ((device != null) && (device.getSlot() == slot)) {
                        return partition;
                    }
                }

            }
        }
        return slotOwner;
    }

	@Override
	public List<Switchable> getValidSwitchables(Slot slot)
	{
		if(slot == null)
			throw new NullPointerException("slot");

		if(slot.getType()=="HEA")
		{
			return new ArrayList<Switchable>();
		}

		int iopbased = 0;
		int iopless = 0;

		//Once we have a list, go through it and find out which OS'es are valid to
		//switch to
		List partitionList = getValidPartitions(slot);
		for(int j=0; partitionList != null && j < partitionList.size(); j++)
		{
			Partition partition = (Partition)partitionList.get(j);

			//Skip the UNASSIGNED partition, if it exists
			if (partition == PartitionImpl.UNASSIGNED_PARTITION)
				continue;

			// Partitions of any other OS type count toward neither total.
			OperatingSystem partitionOS = partition.getOperatingSystem();

			if("i5/OS".equals(partitionOS.getType()))
				iopless++;

			else if("AIX".equals(partitionOS.getType()))
				iopbased++;
		}
		//Make sure there this partition slot is currently valid
		//to be switched.
		//IOP Based controlled switchable:
		List<Switchable> toRet = new LinkedList<Switchable>();
		// OS400 switching needs at least two i5/OS candidates; e.g. two i5/OS and one AIX
		// partition give iopless 2 and iopbased 1, so OS400 may be offered but AIX is not.
		if(iopless > 1)
		{
			String slotFeature = "";
			Part slotSwitchablePart = slot.getPart();
			if(slotSwitchablePart != null) slotFeature = slotSwitchablePart.getFeature();

			if(data_.getProperties().isIOP(slotFeature))
			{
				// An IOP slot is offered only if none of the slots it controls holds an INS
				// feature; every controlled slot is expected to hold a part.
				List controlledBy = slot.getControlleeSlots(this);
				boolean isI5OS = false;
				for(Iterator iter = controlledBy.iterator(); iter.hasNext(); )
				{
					Slot embeddedSlot = (Slot)iter.next();
					Part embeddedPartSwitchable = embeddedSlot.getPart();
					String embeddedFeature = embeddedPartSwitchable.getFeature();
					if(data_.getProperties().isINS(embeddedFeature))
					{
						isI5OS = true;
						break;
					}
				}
				//Make sure that there's not an IOStation controlled by this slot
				if(!isI5OS)
					toRet.add(SwitchableImpl.OS400);
			}
			else
			{
				//IOP-less controlled switchable:
				//Make sure we're not referencing an IOStation slot.
				if(!data_.getProperties().isINS(slotFeature))
					toRet.add(SwitchableImpl.OS400);
			}
		}

		// IASP switching depends only on the containing unit and the first partition's OS, not on
		// the counts above.
		if(isSwitchableIASPOkay(slot.getContainingUnit()))
		{
			toRet.add(SwitchableImpl.IASP);
		}
		// AIX switching needs at least two AIX candidates and is never offered on a system where
		// isPSeriesSquadronsOrLaterSystem holds.
		if(iopbased > 1)
		{
			if(!data_.getProperties().isPSeriesSquadronsOrLaterSystem(getFeature()))
				toRet.add(SwitchableImpl.AIX);
		}

		return toRet;
	}

	private boolean isSwitchableIASPOkay(Unit containingUnit)
	{
		// Returns before the partition list is read, so only IASP units rely on there being a
		// first partition.
		if (!isIASPExpansionUnit(containingUnit))
			return false;

		//	Now check the OS level of the owning partition
		OperatingSystem partitionOS = ((Partition) getPartitions().get(0)).getOperatingSystem();
		// Only the first partition in the list is consulted, and V4R5M0 and V5R1M0 are matched by
		// identity against the OperatingSystemImpl constants.
		if (partitionOS == OperatingSystemImpl.I5OS_V4R5M0)
			return false;
		if (partitionOS == OperatingSystemImpl.I5OS_V5R1M0)
			return false;

		return true;

	}

	/**
	 * Returns all the partitions that could be legitimate CLIENT partitions for this physical storage part.
	 * This is the same list as getValidClientPartitionsForLogicalStorage().
	 * @param part
	 * @return
	 */
	@Override
	public List<Partition> getValidClientPartitionsForPhysicalStorage(Part part) {
		// The part is not consulted; every client SCSI candidate is returned.
		return getValidClientPartitionsForLogicalStorage();
	}

	/**
	 * Returns all the partitions that could be legitimate CLIENT partitions for logical storage,
	 * that is, every partition that is a client SCSI candidate.
	 * @return
	 */
	@Override
	public List<Partition> getValidClientPartitionsForLogicalStorage() {
		// Always a new list, empty when there are no partitions.
		List<Partition> list = new ArrayList<Partition>();
		List partitions = getPartitions();
		if(partitions == null || partitions.isEmpty())
			return list;

		for(int i=0; i<partitions.size(); i++) {
			Partition partition = (Partition)partitions.get(i);

            if (partition.isClientSCSICandidate())
            {
                list.add(partition);
            }
        }

		return list;
	}

	/**
	 * Returns the partitions that the part in this slot can be assigned to.
	 */
	@Override
	public List<Partition> getValidPartitions(Slot slot) {
		if(slot == null) {
			throw new NullPointerException("slot");
		}

		// Unassignable parts and IASP enclosures get an empty list, without even the UNASSIGNED
		// entry.
		if (!isPartAssignable(slot)) {
			return new ArrayList();
		}

		AbstractUnit containingUnit = slot.getContainingUnit();
		// If we are an IASP enclosure, then we are unassignable
		if (isIASPExpansionUnit(containingUnit)) {
			return new ArrayList();
		}

		if (slot.isEmbedded()) {
			// We're embedded, so use the partitions valid for embedded slots, plus the one listed as our partition
			List valPips =  getValidPartitionsForEmbeddedSlots(slot, containingUnit);
			// isPartAssignable has already rejected empty slots, so getPart() is non-null here.
			Partition partition = slot.getPart().getPartition();
			// The current owner is added only while it is still one of this system's partitions;
			// UNASSIGNED is then always the last entry.
			if(partition != null && !valPips.contains(partition) && getPartitions().contains(partition))
				valPips.add(partition);
			valPips.add(PartitionImpl.UNASSIGNED_PARTITION);
			return valPips;
		}

		else	// Not embedded
		{
			List valPips =  getValidPartitions(slot, containingUnit);
			valPips = checkValidPartitionsForIOP(slot, valPips);

			Partition owner = slot.getPart().getPartition();
			// Unlike the embedded branch, UNASSIGNED comes before the owner, and the owner is
			// added even when it is no longer in getPartitions().
			valPips.add(PartitionImpl.UNASSIGNED_PARTITION);
			if(owner != null && !valPips.contains(owner))
				valPips.add(owner);
			return valPips;
		}
	}

	/**
	 * Returns the partitions of the unit whose OS level supports the part in this slot.
	 */
	private List<Partition> getValidPartitions(Slot slot, Unit unit) {
		// A partition of the unit is kept only if its OS meets the part's minimum level and the
		// part's feature appears among the parts for that OS level.
		List<Partition> ourPartList = getValidPartitions(unit);

		Map osToPartList = getOsToPartList(ourPartList, unit);

		Part part = slot.getPart();
		String minVersionCode = getMinI5OS(part);

		// The final list of partitions that we'll return
		List<Partition> finalPartList = new LinkedList<Partition>();

		// First remove partitions that aren't valid by comparing the Part's minVersionCode with the OS version of each candidate partition.
		Map<String, Part> pList;
		OperatingSystem oslevel;
		for (int i = 0; i < ourPartList.size(); i++) {
			final Partition partition = ourPartList.get(i);
			// Skip partitions whose OS level is below the part's minVersionCode
			oslevel = getPartitionOS(partition, minVersionCode);
			if (oslevel == null) {
				continue;
			}

			// Now, This partition's list of parts will be at this OS...get the list.
			pList = (Map)osToPartList.get(oslevel);
			// Now, see if this part exists here.  If not, then this partition is not valid
			Part checkPart = (Part)pList.get(part.getFeature());
			if (checkPart == null) {
				continue;
			}
			else {
				finalPartList.add(partition);
			}
		}

		return finalPartList;
	}

	/*
	 * Returns the partition's OS, or null if it is an i5/OS level below minVersionCode.
	 */
	private OperatingSystem getPartitionOS(Partition partition, String minVersionCode) {
		OperatingSystem osLevel = partition.getOperatingSystem();

		// now, if we're IOP-based (not minversioncode), then we can get away with just returning this level
		if (minVersionCode == null) {
			return osLevel;
		}

		// Next, see if we can go that high
		if ("i5/OS".equals(osLevel.getType())) {
			// This will return < 0 if partition.version < minVersionCode
			int versionDiff = com.ibm.as400.itsc.lparvalidater.lparconfig.Partition.compareOSLevels(osLevel.getVersion(), minVersionCode);
			if (versionDiff < 0) {
				osLevel = null;
			}
		}
		return osLevel;
	}

	/*
	 * Returns the minimum i5/OS level for the part, or null if there is no LPARConfig.
	 */
	private String getMinI5OS (Part part) {
		// With no LPARConfig there is no minimum level, so getPartitionOS then accepts every OS
		// level.
		if (lparConfig_ == null) {
			return null;
		}
		String result = lparConfig_.getIopless_().getMinI5OS(part.getFeature());
		return result;
	}

	/*
	 * This returns whether the Part on the given slot can be assigned to a partition.
	*/
	private boolean isPartAssignable(Slot slot) {
		Part part = slot.getPart();
		if (part == null) {
			return false;
		}
		if (!slot.isEnabled()) {
			return false;
		}
		else if (!slot.isPCISlot()) {
			return false;
		}
		if(slot.getType()=="HEA") {
			return false;
		}

		String partFeature = part.getFeature();
		LPARConfigProperties props = data_.getProperties();
		// now we make sure that we're not attempting to assign a RaidAssist feature
		if (props.isRaidEnablerCard(partFeature) || props.isRaidEnablerCacheCard(partFeature)){
			return false;
		}
		if (LPARConfigProperties.getNonModelableParts().contains(partFeature)) {
			return false;
		}
		// Checked after the RAID and non-modelable rejections but before the controller test, so a
		// dual-mode slot stays assignable even when its part has a controller.
		if (iopless_.isDualMode(slot)) {
			return true;
		}
		if (part.getController() != null) {
			return false;
		} else {
			Unit containing = slot.getContainingUnit();
			if (containing.is570Based() && isRaidEnablerT14Slot(slot, containing)) {
				return false;
			}
			return true;
		}
	}

	/*
	 * Returns true if this slot is T14 and the unit's raid enabler slot holds a card.
	  */
	private boolean isRaidEnablerT14Slot(Slot slot, Unit containing) {
		Slot raidEnablerSlot = getRaidEnablerSlot(containing);
		if (raidEnablerSlot != null && !raidEnablerSlot.isEmpty()) {
			// Only slot T14 on P1 is blocked, and only while the unit's RAID enabler slot holds a
			// card.
			if (slot.equals(containing.getSlot("P1", "T14"))) {
				return true;
			}
		}
		return false;
	}

	private boolean isIASPExpansionUnit(Unit containingUnit) {
		// A null unit fails instanceof, so the result is false.
		if (containingUnit instanceof ExpansionUnit) {
			if (((ExpansionUnit)containingUnit).isIASP()) {
				return true;
			}
		}
		return false;
	}

}

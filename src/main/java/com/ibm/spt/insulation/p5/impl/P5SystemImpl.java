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
import com.ibm.as400.itsc.lparvalidater.TotalSystemValidationHelper;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Repeater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.macro.MessageUtils;
import com.ibm.spt.insulation.p5.DriveSlots;
import com.ibm.spt.insulation.p5.ExpansionUnitSetter;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.LicenseUtilities;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.PartitionUtils;
import com.ibm.spt.insulation.p5.ProcessorFeatureSetter;
import com.ibm.spt.insulation.p5.SlotSetter;
import java.util.HashMap;
import java.util.Vector;
import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.lparconfig.AutoFillingTower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ControllingIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ESM;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_HEA;
import com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_PairableIOACheck;
import com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters.Validater_System_SlotPerformanceCheck;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.Validatable;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.p5.Controllers;
import com.ibm.spt.insulation.p5.P5System;
import java.util.Collections;
import java.util.Enumeration;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.PanelValidationManager;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.PanelValidator;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.Console;
import com.ibm.spt.insulation.p5.HostEthernetAdapter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterCapabilities;
import com.ibm.spt.insulation.p5.HostEthernetAdapterCapabilitiesSetter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPortSetter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPhysicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPhysicalPortSetter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPortGroup;
import com.ibm.spt.insulation.p5.HostEthernetAdapterSetter;
import com.ibm.spt.insulation.p5.PartSetter;
import com.ibm.spt.insulation.p5.SharedProcessorPoolSetter;
import com.ibm.spt.insulation.p5.VirtualPeer;
import com.ibm.spt.insulation.p5.VirtualPeerSetter;
import com.ibm.spt.insulation.p5.VirtualSlot;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_5886;
import com.ibm.spt.insulation.p5.AdditionalFeatureUtilities;
import com.ibm.as400.itsc.lparvalidater.GeneralPanelValidation;
import com.ibm.spt.insulation.BundleUtils;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualDiskSetter;
import com.ibm.spt.insulation.p5.VirtualEthernet;
import com.ibm.spt.insulation.p5.VirtualEthernetSetter;
import com.ibm.spt.insulation.p5.VirtualSerial;
import com.ibm.spt.insulation.p5.VirtualSerialSetter;
import java.io.PrintStream;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerGroup;
import com.ibm.spt.insulation.p5.ExpansionUnitComparatorForLVTRebuild;
import com.ibm.spt.insulation.p5.PackageFeature;
import com.ibm.as400.itsc.lparvalidater.SharableDrawer;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterNLSMessages;
import com.ibm.spt.insulation.p5.ForceCableUtilities;
import com.ibm.spt.insulation.p5.SystemUnit;
import java.text.MessageFormat;
import com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_Alternate_Restart_Device;
import com.ibm.spt.insulation.TestReassignPartitionOSResult;
import com.ibm.spt.insulation.TestResult;
import com.ibm.spt.insulation.p5.InstallSource;
import com.ibm.spt.insulation.p5.UnitSetter;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIRiserCard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartFactory;
import com.ibm.spt.insulation.macro.VirtualDiskActionsImpl;
import com.ibm.spt.insulation.p5.BackplaneSetter;
import com.ibm.spt.insulation.macro.PartitionActionsImpl;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.VirtualFibre;
import com.ibm.spt.insulation.p5.visitors.FeatureCodeFindingVisitor;
import com.ibm.spt.insulation.p5.visitors.SystemSlotVisitDriver;
import java.util.SortedSet;
import java.util.TreeSet;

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
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		// Type 0 always gives "toString()/name"; type 1 omits "/name" when NAME is in excludedProperties;
		// any other type returns null.
		switch(type) {
			case 0:
				return toString() + "/" + getName();

			case 1:
			{
				String result = toString();
				if (!isInList(NAME, excludedProperties))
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
		OperatingSystem partitionOS = getPartitions().get(0).getOperatingSystem();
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
			List validPartitions =  getValidPartitionsForEmbeddedSlots(slot, containingUnit);
			// isPartAssignable has already rejected empty slots, so getPart() is non-null here.
			Partition partition = slot.getPart().getPartition();
			// The current owner is added only while it is still one of this system's partitions;
			// UNASSIGNED is then always the last entry.
			if(partition != null && !validPartitions.contains(partition) && getPartitions().contains(partition))
				validPartitions.add(partition);
			validPartitions.add(PartitionImpl.UNASSIGNED_PARTITION);
			return validPartitions;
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
			Part checkPart = pList.get(part.getFeature());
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
		return lparConfig_.getIopless_().getMinI5OS(part.getFeature());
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



	// Gets the capable and compatible parts based on the os, processor feature
	// and the primary OS.
	private Map<OperatingSystem, Map<String, com.ibm.spt.insulation.p5.Part>> getOsToPartList(
			List<Partition> partitions, Unit embeddedTower)
	{
		ProcessorFeature procFeature = getProcessorFeature();
		OperatingSystem primaryOS = getPrimaryOperatingSystem();
		List<com.ibm.spt.insulation.p5.Part> parts = null;
		Map<OperatingSystem, Map<String, com.ibm.spt.insulation.p5.Part>> osMap = new HashMap<OperatingSystem, Map<String, com.ibm.spt.insulation.p5.Part>>();
		ExpansionUnit expansionUnit =null;
		// expansionUnit stays null unless the tower is an ExpansionUnit.
		if(embeddedTower instanceof ExpansionUnit){
			expansionUnit = (ExpansionUnit) embeddedTower;
		}
		UnitGroup systemUnit = getSystemUnitGroup();
		for (int ii = 0; ii < partitions.size(); ii++)
		{
			OperatingSystem os = partitions.get(ii).getOperatingSystem();
			if (os != null)
			{
				// Parts are looked up only once for each distinct operating system. Partitions
				// with no operating system are skipped.
				if (osMap.get(os) == null)
				{
					parts = data_.getAvailableParts(this, expansionUnit, os, systemUnit,
							procFeature, primaryOS, null);
					Map<String, com.ibm.spt.insulation.p5.Part> partMap = new HashMap<String, com.ibm.spt.insulation.p5.Part>();
					for (int jj = 0; jj < parts.size(); jj++)
					{
						com.ibm.spt.insulation.p5.Part part = parts.get(jj);
						// Keyed by feature, so a later part with the same feature replaces an
						// earlier one.
						partMap.put(part.getFeature(), part);
					}
					osMap.put(os, partMap);
				}
			}
		}
		return osMap;
	}

	private List<Partition> checkValidPartitionsForIOP(Slot iopSlot,
					List<Partition> validPartitionList)
	{
		
		Partition partition = null; 
		
		Tower tower = getModelMapping().getLVTTower(iopSlot.getBackplane().getUnit());
		
		com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtIOPlessPartition=null;
		
		if(tower!=null){
			PartSlot lvtSlot = InsulationToLVTConverter.resolveLVTSlot(iopSlot, tower);		
			lvtIOPlessPartition = getLPARConfig()
										.getIopless_()
										.getIOPlessPartition(lvtSlot, iopSlot.getPart().getFeature());
		}
		if(lvtIOPlessPartition!=null && lvtIOPlessPartition.getName() != null){
			List<com.ibm.spt.insulation.p5.Partition> system_partitions = getPartitions();
			for(int jj=0; jj < system_partitions.size(); jj++){
				// An LVT partition's description is matched against insulation partition names. If
				// several names match, the last match wins.
				if(system_partitions.get(jj).getName().equals(lvtIOPlessPartition.getDescription())){
					partition = system_partitions.get(jj);
				}
			}
		}
		
		if(partition == null)
			return validPartitionList;
		
		for (int ii = 0; ii < validPartitionList.size(); ii++)
		{
			// put the default partition on top of list
			Partition tempPartition = validPartitionList.get(ii);
			// Moves the matching partition to the front. The caller's list is modified in place as
			// well as returned.
			if (tempPartition.equals(partition))
			{
				validPartitionList.remove(tempPartition);
				validPartitionList.add(0, tempPartition);
			}
		}
		
		return validPartitionList;
	}

	public Slot getRaidParentSlot(Unit unit) {
		Slot raidParentSlot = null;

	    String modelName = unit.getLVTName();
	    String[] raidParentLocation = LPARConfigProperties.getProperties().getRaidEnablerParentSlot(modelName);
	    
	    // The property holds a two-element location that is passed to getSlot. Null means this
	    // model has no such slot.
	    if(raidParentLocation != null)
	    	raidParentSlot = unit.getSlot(raidParentLocation[0], raidParentLocation[1]);
		
		return raidParentSlot;
	}
	
	public Slot getRaidEnablerSlot(Unit unit) {
		Slot raidEnablerSlot = null;

	    String modelName = unit.getLVTName();
	    String[] raidEnablerLocation = LPARConfigProperties.getProperties().getRaidEnablerSlot(modelName);
	    
	    if(raidEnablerLocation != null)
	    	raidEnablerSlot = unit.getSlot(raidEnablerLocation[0], raidEnablerLocation[1]);
		
		return raidEnablerSlot;	
	}
	
	public Slot getRaidEnablerCacheCardSlot(Unit unit) {
		Slot raidEnablerCacheCardSlot = null;

	    String modelName = unit.getLVTName();
	    String[] cacheCardLocation = LPARConfigProperties.getProperties().getRaidEnablerCacheCardSlot(modelName);
	    
	    if(cacheCardLocation != null)
	    	raidEnablerCacheCardSlot = unit.getSlot(cacheCardLocation[0], cacheCardLocation[1]);
		
		return raidEnablerCacheCardSlot;	
	}

	// returns the partitions valid for the given unit; on pSeries units of
	// non-Synergy, non-POWER7 platforms the i5/OS partitions are left out
		@SuppressWarnings("unchecked")
		private List<Partition> getValidPartitions(Unit unit){
			List<Partition> validPartitions = new LinkedList<Partition>();
			LPARConfigProperties lparConfigProperties = data_.getProperties();
			List<Partition> newValidPartitions=null;
			boolean isAssociatedInternalPartition =
				( (lparConfigProperties.isPSeriesSquadronsOrLaterSystem(this.getFeature()) && ! lparConfigProperties.isExpansionTower(unit.getLVTName())) 
					|| lparConfigProperties.isPSeriesExpansionTower(unit.getLVTName())) ? true : false;
			// Works on a copy, so the returned list is never the system's own partition list.
			newValidPartitions = new ArrayList<Partition>(getPartitions());
			Partition newPartition;
			// i5/OS partitions are excluded only when the unit qualifies and the platform is
			// neither Synergy nor PSERIES_POWER7.
			if(isAssociatedInternalPartition && !getPlatform().isSynergyPlatform() && getPlatform()!=Platform.PSERIES_POWER7){
				for(int ii=0; ii<newValidPartitions.size(); ii++){
					newPartition = newValidPartitions.get(ii);
					if(!"i5/OS".equals(newPartition.getOperatingSystem().getType())){
						validPartitions.add(newPartition);
					}
				}					
			} else{
				validPartitions = newValidPartitions;
			}
			return validPartitions;
		}
		
	protected List<Partition> getValidPartitionsForEmbeddedSlots(Slot slot, Unit unit)
	{
		
		List<Partition> validPartitions = getValidPartitions(unit);
		
		String type ="";		
		List<Partition> correctPartitions = new LinkedList <Partition>();
		String slotName = slot.getName();
		String unitLVTName = unit.getLVTName();
		
		if(isI5EmbeddedDiskController(slotName, unitLVTName)){
			for(int ii=0; ii<validPartitions.size(); ii++){
				Partition newPartition = validPartitions.get(ii);
				if("i5/OS".equals(newPartition.getOperatingSystem().getType())){
					correctPartitions.add(newPartition);
				}else if ("9406_570".equals(unitLVTName) 
						&& "T12".equals(slotName)
						&& !unit.equals(getSystemUnits().get(0))) {
					correctPartitions.add(newPartition);
				}
						
			}			
		}
		else if (LPARConfigProperties.getProperties().isAixLinuxEmbeddedIOA(slotName, unitLVTName)) {
			for(int ii=0; ii<validPartitions.size(); ii++){
				Partition newPartition = validPartitions.get(ii);
				OperatingSystem operatingSystem = newPartition.getOperatingSystem();
				// Partitions without an operating system are never eligible for AIX/Linux embedded
				// IOAs.
				if (operatingSystem != null) {
					type = operatingSystem.getType();
					if ("AIX".equals(type) || "Linux".equals(type)) {
						correctPartitions.add(newPartition);	
					}
				}
			}
		} else {
			correctPartitions = validPartitions;
		}
		return correctPartitions;
	}
	
	private boolean isI5EmbeddedDiskController(String slotName, String unitLVTName)
	{
		String[] i5EmbeddedDiskIOA = LPARConfigProperties.getProperties().getI5EmbeddedDiskIOA(unitLVTName) ;
		if(i5EmbeddedDiskIOA!=null){
			for (int i=0; i < i5EmbeddedDiskIOA.length; i++){
				if(i5EmbeddedDiskIOA[i].equals(slotName))
					return true;
			}
		}
		return false;
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int calculateOS400Licenses()
	{
		return LicenseUtilities.CalculateLicenses_i5OS(this);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int calculateAIXLicenses()
	{
		return LicenseUtilities.CalculateLicenses_AIX(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Deprecated
	public boolean applyPartitionDefaults() {
		
		List<Partition> partitions = getPartitions();
		ProcessorFeatureSetter procFeature = (ProcessorFeatureSetter) getProcessorFeature();
		
		List<SharedProcessorPool> pools = new ArrayList<SharedProcessorPool>();
		// All existing pools are replaced by a single pool, created with 0, that belongs to this
		// system.
		SharedProcessorPool sharedPool = ILayerFactory.createSharedProcessorPool(0);

		pools.add(sharedPool);
		((SharedProcessorPoolImpl) sharedPool).setSystem(this);
		setSharedProcessorPools(pools);
		OperatingSystem partitionOS;
		for (int ii = 0; ii < partitions.size(); ii++) {
			PartitionSetter partition =  (PartitionSetter)partitions.get(ii);
			if (isIvmValidationMode()) {
				partition.setSharedProcessorPoolToDefault();
				partition.setUncapped(Boolean.TRUE);
				partitionOS = partition.getOperatingSystem();
				// In IVM mode every partition is uncapped, and VIOS gets weight 255 while the
				// others get 128.
				if(partitionOS == OperatingSystemImpl.VIOS)
					partition.setUncappedWeightLocked(255);
				else
					partition.setUncappedWeightLocked(128);
			} else {
				partition.setDescription("");
				partition.setUncappedLocked(Boolean.FALSE);
				partition.setUncappedWeightLocked(128);
			}
			PartitionUtils.assignDefaultNameAndId(this, partition);
			// i5/OS partitions on processor features that support an HMC get a default console
			if("i5/OS".equals(partition.getOperatingSystem().getType()) &&
					LPARConfigProperties.getProperties().doesProcessorFeatureSupportHMC(procFeature.toString())) {
				partition.setPrimaryConsole(ILayerFactory.createConsole("5550"));
			}
		}
		
		// Processors are distributed before memory. If processor distribution fails, memory
		// defaults are not applied.
		if(!distributeProcessors())
			return false;
		if(!distributeMemory())
			return false;
		
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean distributeProcessors() {
		boolean ivmValidationMode = isIvmValidationMode();
		
		List<Partition> partitions = getPartitions();
		if (partitions == null || partitions.isEmpty())
			return false;
		
		ProcessorFeature procFeat = getProcessorFeature();
		if (procFeat == null)
			return false;
		Integer usableProcessors = procFeat.getNumProcessors();
		if (usableProcessors == null)
			return false;
		
		
		// do math stuff
		int currentTotalProcsInt = usableProcessors.intValue();
		int numPartitions = partitions.size();
		
		Double currentTotalProcsDouble = procFeat.getUsableProcessors();
		String toUse = String.valueOf(currentTotalProcsInt); // e.g. 4 => "4"
		// e.g. 3.95D => "3.95"
		if(currentTotalProcsDouble!=null){
			// Building from Double.toString gives the short decimal form, such as "3.95", so the
			// BigDecimal holds exactly 3.95 rather than the binary expansion of the double.
			toUse = currentTotalProcsDouble.toString();
		}
		java.math.BigDecimal totalCurrentProcs = new java.math.BigDecimal(toUse);
		java.math.BigDecimal numPartsBD = new java.math.BigDecimal(String.valueOf(numPartitions));
		
		// Divides to two decimals, always rounding down, so the shares never add up to more than
		// the total. For example, 3.95 / 4 = 0.9875 becomes 0.98.
		java.math.BigDecimal distri = totalCurrentProcs.divide(numPartsBD, 2, java.math.BigDecimal.ROUND_DOWN);
		java.math.BigDecimal virt;
		boolean requiresShared = ivmValidationMode;
		double distriDouble = distri.doubleValue();
		// Below one whole processor per partition, the shares can only be met from the shared
		// pool, so requiresShared is forced on.
		if (distriDouble < 1)
		{
			requiresShared = true;
			// ignore partitions that do not support shared procs
			int nonSharedProcsSupport = 0;
			for (int z = 0; z < numPartitions; z++)
				if (!partitions.get(z).supportsSharedProcessors())
					nonSharedProcsSupport++;
			if (nonSharedProcsSupport > 0)
			{
				// have to redistribute
				totalCurrentProcs = totalCurrentProcs.subtract(new java.math.BigDecimal(nonSharedProcsSupport));
				numPartsBD = numPartsBD.subtract(new java.math.BigDecimal(nonSharedProcsSupport));
				// If no partition supports shared processors, the divisor is now zero, so the
				// share is set to 1 instead of dividing.
				if (java.math.BigDecimal.ZERO.equals(numPartsBD))
					distri = java.math.BigDecimal.ONE;
				else
					distri = totalCurrentProcs.divide(numPartsBD, 2, java.math.BigDecimal.ROUND_DOWN);
				distriDouble = distri.doubleValue();
			}

			virt = distri.add(bd99_);
			// intValue truncates, so the virtual count is the integer part of the share plus
			// bd99_.
			virt = java.math.BigDecimal.valueOf(virt.intValue());
		}
		else
		{
			// At one or more per partition, each share is a whole number: 1.33 becomes 1.0, and
			// the virtual count equals it.
			distriDouble = Math.floor(distriDouble);
			distri = new java.math.BigDecimal(distriDouble);
			virt = java.math.BigDecimal.valueOf((long) distriDouble);
		}

		for (int z = 0; z < numPartitions; z++)
		{
			PartitionSetter tempPart = (PartitionSetter) partitions.get(z);
			boolean useShared = requiresShared;
			double phys = distriDouble;
			// A partition that cannot use the shared pool gets a whole-number physical count and
			// no pool, even when shared processors are required.
			if (requiresShared && !tempPart.supportsSharedProcessors())
			{
				phys = Math.floor(distriDouble);
				useShared = false;
			}
			if (useShared)
				tempPart.setSharedProcessorPoolToDefault();
			else
				tempPart.setSharedProcessorPool(null);

			tempPart.setMinPhysicalProcs(phys);
			tempPart.setDesPhysicalProcs(phys);
			tempPart.setMaxPhysicalProcs(phys);
			
			if (useShared)
			{
				tempPart.setMinVirtualProcs(virt.intValue());
				tempPart.setDesVirtualProcs(virt.intValue());
				tempPart.setMaxVirtualProcs(virt.intValue());			
			}

		}

		// subtract off total procs then add it back in
		java.math.BigDecimal total1ProcDist = totalCurrentProcs.subtract(distri.multiply(numPartsBD));
		// Rounding loses a remainder, so the first partition takes it. With 4 processors and 3
		// partitions each share is 1, leaving 4 - 3*1 + 1 = 2 for the first partition. This
		// overrides the values set in the loop above for partitions.get(0), which exists because
		// an empty list returned false earlier.
		total1ProcDist = total1ProcDist.add(distri);

		double total1ProcDistDouble = total1ProcDist.doubleValue();
		PartitionSetter firstPart = (PartitionSetter) partitions.get(0);
		firstPart.setMinPhysicalProcs(total1ProcDistDouble);
		firstPart.setDesPhysicalProcs(total1ProcDistDouble);
		firstPart.setMaxPhysicalProcs(total1ProcDistDouble);
		if (requiresShared && firstPart.supportsSharedProcessors())
		{
			java.math.BigDecimal virt1 = total1ProcDist.add(bd99_);
			virt1 = java.math.BigDecimal.valueOf(virt1.intValue());
			int virt11 = virt1.intValue();
			firstPart.setMinVirtualProcs(virt11);
			firstPart.setDesVirtualProcs(virt11);
			firstPart.setMaxVirtualProcs(virt11);
		}
		
		// In IVM mode, the VIOS partition's minimum drops to 0.1 and every partition's maximum is
		// raised to the whole processor count. When shared processors are not required, the locked
		// setters are used.
		if(ivmValidationMode){
			for (int ii = 0; ii < partitions.size(); ii++) {
				PartitionSetter partitionSetter =  (PartitionSetter) partitions.get(ii);

				OperatingSystem partitionOS;
				partitionOS = partitionSetter.getOperatingSystem();
				if (partitionOS == OperatingSystemImpl.VIOS)
				{
					partitionSetter.setMinPhysicalProcs(0.1);
					partitionSetter.setMaxPhysicalProcs(new Double(currentTotalProcsInt));
					if (requiresShared)
					{
						partitionSetter.setMinVirtualProcs(1);
						partitionSetter.setMaxVirtualProcs(currentTotalProcsInt);
					}
					else
					{
						partitionSetter.setMinVirtualProcsLocked(1);
						partitionSetter.setMaxVirtualProcsLocked(currentTotalProcsInt);
					}
				}
				else
				{
					partitionSetter.setMaxPhysicalProcs((double) currentTotalProcsInt);
					if (requiresShared)
						partitionSetter.setMaxVirtualProcs(currentTotalProcsInt);
					else
						partitionSetter.setMaxVirtualProcsLocked(currentTotalProcsInt);
				}
			}
		}
		
			
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean distributeMemory() {
		List<Partition> partitions = getPartitions();
		if (partitions == null || partitions.isEmpty())
			return false;

		// This returns false only when there are no partitions.
		boolean success = true;
		for (int ii = 0; ii < partitions.size(); ii++) {
			PartitionSetter partition =   (PartitionSetter)partitions.get(ii);
			partition.applyDefaultMemoryValues();			
		}		
		
		return success;
	}

	/**
	 * {@inheritDoc}
	 */
	public Double calculateTotalSystemRequiredMemory() {
		int totalMem = 0;
		ProcessorFeature currentProcFeat = getProcessorFeature();
		if (currentProcFeat == null)
			return null;

		Double numMemNup = null;
		List<Partition> partitions = getPartitions();
		if (partitions == null || partitions.isEmpty())
			return null;

		Partition tempPartition;
		for (Iterator<Partition> itPartitions = partitions.iterator(); itPartitions.hasNext();)
		{
			tempPartition = itPartitions.next();
			int desMem;
			try
			{
				desMem = tempPartition.getDesMemoryIntValue();
				totalMem += desMem;
			}
			catch (Exception e)
			{
				// If any partition's desired memory cannot be read, no total is given.
				return null;
			}
		}

		int hypervisor = calculateHypervisorMemory();

		if (hypervisor == -1)
			return null;
		
		totalMem += hypervisor;
		// Desired memory values are summed and divided by 1024. For example, 2048 + 1024 + 512
		// hypervisor = 3584, which gives 3.5. The first available value in list order that is at
		// or above 3.5 is returned.
		double numMem = totalMem / 1024.0D;

		List<Double> allMem = data_.getAvailableMemoryValues(this, currentProcFeat);
		Iterator<Double> itMem = allMem.iterator();
		//GB value found in data strings
		Double memValue = 0D;		
		while (itMem.hasNext())
		{
			memValue = itMem.next();
			if (memValue >= numMem)
				break;
		}
		// An empty list of available values leaves 0, which is reported as null.
		if (memValue.doubleValue() != 0)
			numMemNup = memValue;
		else
			numMemNup = null;			
		
		return numMemNup;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int calculateHypervisorMemory() {
		List<Partition> partitions = getPartitions();
		if (partitions == null || partitions.isEmpty())
			return -1;

		if (getProcessorFeature() == null)
			return -1;

		// The LVT model is built first, so the partition mapping below reflects the current
		// configuration.
		buildLVTModel(false);
		LPARConfig lparconfig = getLPARConfig();
		
		Vector<com.ibm.as400.itsc.lparvalidater.lparconfig.Partition> lvtPartitions = new Vector<com.ibm.as400.itsc.lparvalidater.lparconfig.Partition>();
		for(int i=0; i<partitions.size(); i++){
			
			PartitionImpl pi = (PartitionImpl)partitions.get(i);
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition = getModelMapping().getLVTPartition(pi);
						
			// Partitions with no LVT counterpart are left out of the hypervisor calculation.
			if(lvtPartition!=null){
				lvtPartitions.add(lvtPartition);
			}		
			
		}

		// The result from the helper is truncated to an int.
		return (int) TotalSystemValidationHelper.calculateTotalAvailableResources(
				3, lparconfig, lvtPartitions);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getMaximumNumberOfActivePartitions() {
		ProcessorFeature procFeat = getProcessorFeature();
		// With no processor feature, null is passed for the processor count.
		Integer usableProcessors = procFeat != null ? procFeat.getNumProcessors() : null;
		UnitGroup systemUnit = getSystemUnitGroup();
		OperatingSystem os = getPrimaryOperatingSystem();
		
		return data_.getMaximumNumberOfPartitions(this,
				procFeat, usableProcessors, os, systemUnit);
	}

	public int getMaxVirtualProcessorsPerPartition()
	{
		return data_.getProperties().getMaxVirtualProcessorsPerLPAR(this.toString());
		
	}

	/**
	 * {@inheritDoc}
	 */
	public List<ValidationMessage> addDrives(Integer numDrives, Part drive, Slot disk_controller, Slot backplane) {
		return (List<ValidationMessage>) addDrivesHelper(numDrives, drive, disk_controller, backplane)[1];
	}

	/**
	 * {@inheritDoc}
	 * @deprecated
	 */
	@Deprecated
	public int addDrives(int numDrives, Part drive, Slot disk_controller, Slot backplane)
	{
		return ((Integer) addDrivesHelper(numDrives, drive, disk_controller, backplane)[0]).intValue();
	}
	
	/**
	 * Returns {Integer count of drives added, List of messages}. The two public addDrives
	 * overloads each read one element.
	 */
	private Object[] addDrivesHelper(int numDrives, Part drive, Slot disk_controller, Slot backplane)
	{
		int i = numDrives;
		List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
		buildLVTModel(false);
		com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtIOA = getLVTIOA(disk_controller);

		boolean ignoreIOAEnabled = isRaidEnabler(disk_controller);

		
		
		// If the backplane's unit has no LVT tower, this returns -1 with an empty message list and
		// adds nothing.
		AbstractUnit unit = backplane.getBackplane().getUnit();
		Tower lvtUnit = getModelMapping().getLVTTower(unit);
		if(lvtUnit==null){
			return new Object[]{new Integer(-1),messages};
		}
		
		List<Slot> validSlots = DriveSlots.getAvailableSlots(this, drive, backplane);
		List<Slot> filledSlots = new ArrayList<Slot>();
		List<AbstractUnit> affectedUnits = new ArrayList<AbstractUnit>();
		
		// i counts the drives still to place, and the loop stops once it reaches 0 or the valid
		// slots run out.
		for (int ii = 0; i > 0 && ii < validSlots.size(); ii++) {
			Slot addSlot = validSlots.get(ii);
		
			if(isOkayForIOA(addSlot, lvtUnit, lvtIOA, ignoreIOAEnabled)){
				messages = addPartToLVTModel(addSlot, drive, disk_controller, true);
				
				//If we receive any messages as a result, it means the part is invalid, so bail.
				if(!messages.isEmpty()){
					// Forces the rollback path below. The messages from the LVT model are returned
					// unchanged.
					i=-1;
					break;
				}
				
				// Each slot receives the result of drive.copy() rather than drive itself.
				com.ibm.spt.insulation.p5.Part partCopy  = (com.ibm.spt.insulation.p5.Part) drive.copy();
				if (disk_controller == null && partCopy != null && addSlot != null )
				{
					InsulationToLVTConverter.setValidPartitionOrSwitchableOnPart(partCopy, addSlot);
				}
				addPart(partCopy, addSlot, disk_controller, false);
				// The cache is committed after every drive, and each touched unit is recorded so a
				// rollback can evict exactly those units.
				getModelCache().commitSystemToCache();
				i--;
				
				filledSlots.add (addSlot);
				if(!affectedUnits.contains(addSlot.getContainingUnit()))
					affectedUnits.add(addSlot.getContainingUnit());
			}

		}

		// Not every drive was placed, so every drive added in this call is undone. The affected
		// units are dropped from the cache and the LVT model is rebuilt.
		if (i != 0)
		{
			for (int jj = 0; jj < filledSlots.size(); jj++) {
				Slot oldSlot =  filledSlots.get(jj); 
				((SlotSetter)oldSlot).setPart(null);
			}
			
			// drop the touched units from the cache and rebuild the LVT model
			for (AbstractUnit unitInError : affectedUnits)
				getModelCache().removeUnitFromCache(unitInError);
			
			buildLVTModel(true);
			
			if(messages.isEmpty()){
				List<Slot> validSlotList = new ArrayList<Slot>();
				validSlotList.add(backplane);
				String slotsMsg = MessageUtils.generateSlotString(validSlotList, false, null);
				String part = drive.getFeature();
				
				// i here is the number of drives that could not be placed.
				messages.add(ValidationMessage.createHardwareErrorMessage("Unable to add " + i + " of " + part + " starting in slot " + slotsMsg + ".", backplane));
			}

			return new Object[]{new Integer(numDrives - i), messages};
		}
		else
		{
			// For a shared expansion unit, the partner unit refreshes its phantom slots after a
			// full success.
			if(unit instanceof ExpansionUnit){
				ExpansionUnit expansionUnit = (ExpansionUnit) unit;
				if(expansionUnit.isShared())
					((ExpansionUnitSetter)expansionUnit.getSharedUnit()).updatePhantomSlots();
			}
			getModelCache().commitSystemToCache();
		}
		return new Object[]{new Integer(numDrives - i), messages};
	}
	
	private com.ibm.as400.itsc.lparvalidater.lparconfig.Part getLVTIOA(Slot disk_controller)
	{
		// The unattached controller has no LVT IOA.
		if(disk_controller == Slot.UNATTACHED_CONTROLLER)
			return null;

		AbstractUnit unit = disk_controller.getBackplane().getUnit();
		Tower lvtUnit = getModelMapping().getLVTTower(unit);
		if(lvtUnit==null)
			return null;

		PartSlot slot = InsulationToLVTConverter.resolveLVTSlot(disk_controller, lvtUnit);
		Object part = slot.getAssignedPart();
		// A slot holding a Repeater does not hold the IOA itself; the IOA is the slot group's
		// supporting IOA.
		if (part instanceof Repeater) {

			part = slot.getSlotGroup().getSupportingIOA();
		}
		return (com.ibm.as400.itsc.lparvalidater.lparconfig.Part) part;
	}


  @Override
  public boolean isRaidEnablerParent(Slot slot) {
    // UNATTACHED_CONTROLLER is checked by identity before getBackplane is touched.
    if (slot == Slot.UNATTACHED_CONTROLLER) {
      return false;
    }
    LPARConfigProperties props = LPARConfigProperties.getProperties();
    // The lookup is keyed by this system's toString; the result is read as [backplane name, slot
    // name].
    String[] parentSlot = props.getRaidEnablerParentSlot(this.toString());
    if (parentSlot == null) {
      return false;
    }
    String backplaneName = slot.getBackplane().getName();
    String slotName = slot.getName();
    if (parentSlot[0].equals(backplaneName) && parentSlot[1].equals(slotName)) {
      return true;
    }
    return false;
  }

  @Override
  public boolean isRaidEnabler(Slot slot) {
    if (slot == Slot.UNATTACHED_CONTROLLER) {
      return false;
    }
    LPARConfigProperties props = LPARConfigProperties.getProperties();
    String[] raidSlot = props.getRaidEnablerSlot(this.toString());
    if (raidSlot == null) {
      return false;
    }
    String backplaneName = slot.getBackplane().getName();
    String slotName = slot.getName();
    if (raidSlot[0].equals(backplaneName) && raidSlot[1].equals(slotName)) {
      return true;
    }
    return false;
  }

  /**
   * A drive bay accepts the part when the part is null, when the group has no supporting IOA, when
   * the part is that IOA, or when it is an ESM whose attached disk IOA is that IOA. Only
   * DriveBayGroup is ever accepted; for one, checkViaLongerPath accepts it even when none of these
   * holds.
   */
  private boolean isOkayForIOA(Slot slot, Tower lvtTower,
      com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart,
      boolean checkViaLongerPath) {
    if (lvtPart == null) {
      return true;
    }

    SlotGroup slotGroup = InsulationToLVTConverter.resolveLVTSlotGroup(slot, lvtTower);
    if (!(slotGroup instanceof DriveBayGroup)) {
      // only drive bay groups can be controlled by an IOA
      return false;
    }
    PCICard containingPCICard = slotGroup.getSupportingIOA();
    if (containingPCICard == null) {
      return true;
    } else if (containingPCICard == lvtPart) {
      return true;
    } else if (lvtPart instanceof ESM) {
      ESM esm = (ESM) lvtPart;
      if (esm.getDiskIOAAttached() == containingPCICard) {
        return true;
      }
    }
    if (checkViaLongerPath) {
      return true;
    }
    return false;
  }

  /**
   * The number of drives which can still be put into the specified internal drive bay.
   * 
   * @param slot
   *            Backplane and Slot name to put internal drive.
   * @param part
   *            the drive part which would be added; may be null.
   * @param attachedIOASlot
   *            slot of the controlling IOA.
   * @return Num available or -1 if none available for the specified drive bay and IOA.
   */
  @Override
  public int getMaximumDrivesToAdd(Slot slot, Part part, Slot attachedIOASlot) {
    // -1 means nothing can be added; it is the result of every guard below.
    int results = -1;

    // Guard Clause Begins
    if (slot == null) {
      return results;
    }

    if (attachedIOASlot == null) {
      return results;
    }

    if (slot.getPart() != null) { // Slot is occupied
      return results;
    }

    Part ioaPart = attachedIOASlot.getPart();
    if (ioaPart == null && attachedIOASlot != Slot.UNATTACHED_CONTROLLER) {
      return results;
    }

    // Guard Clause Ends

    buildLVTModel(false);
    LPARConfig lparConfig = slot.getOwningSystem().getLPARConfig();

    AbstractUnit bpUnit = slot.getBackplane().getUnit();
    Tower driveTower = getModelMapping().getLVTTower(bpUnit);
    if (driveTower == null) {
      return results;
    }

    SlotGroup slotGroup = InsulationToLVTConverter.resolveLVTSlotGroup(slot, driveTower);
    if (!(slotGroup instanceof DriveBayGroup)) {
      return results;
    }

    LPARConfigProperties properties = lparConfig.getProperties();

    AbstractUnit attachedIOAUnit = attachedIOASlot.getBackplane().getUnit();
    Tower attachedIOATower = getModelMapping().getLVTTower(attachedIOAUnit);

    PCICard controllingIOA = null;
    DriveBayGroup driveBayGroup = (DriveBayGroup) slotGroup;
    ControllingIOA[] array = lparConfig.getIOAAvailablePartitionList(driveTower, driveBayGroup);
    // Stops at the first match. With one candidate it is taken whatever attachedIOASlot is; with
    // several, only the one whose slot resolves to attachedIOASlot is taken. If none matches,
    // controllingIOA stays null.
    for (int i = 0; (controllingIOA == null) && (i < array.length); i++) {
      PCICard ioa = array[i].getIOA();
      PartSlot ioaSlot = array[i].getSlot();
      if (ioa instanceof Repeater) {
        // Need to continue search for the IOA controlling devices in physical slots.
        // This code currently handles only a single level.
        ioa = driveTower.getSlotGroup(ioaSlot.getName(), null).getSupportingIOA();
        if (ioa == null) {
          // Returns before the feature and drawer checks below, so a repeater slot with no
          // supporting IOA reports the group's plain availability even for the single-drive
          // features.
          return driveBayGroup.getDrivesAvailable();
        }
        ioaSlot = ioa.getContainingSlot();
      }
      // Slots that do not resolve to an I-layer slot never become the controlling IOA.
      Slot iLayerIOASlot = resolveILayerSlot(ioaSlot);
      if ((iLayerIOASlot != null)
          && (((array.length > 1) && iLayerIOASlot.equals(attachedIOASlot)) || (array.length == 1))) {
        controllingIOA = ioa;
      }
    }

    // Reached only when the search above did not return early. These two features return 1 before
    // the controller is checked, so they get 1 even when no controlling IOA was found.
    if ((part != null) && (("1955").equals(part.getFeature()))) {
      return 1;
    }

    if ((part != null) && (("4331").equals(part.getFeature()))) {
      return 1;
    }

    // An unattached controller needs no controllingIOA, so this returns the group's own count
    // before the null check below.
    if (attachedIOASlot == Slot.UNATTACHED_CONTROLLER) {
      return driveBayGroup.getDrivesAvailable();
    }
    if (controllingIOA == null) {
      return results;
    }
    if (properties.isCharlotteDrawer(driveTower.getName())) {
      if ((part == null || !(properties.isDiskSSD(part.getFeature())))
          && !(driveBayGroup.containsSSDDrives())) {
        // On an auto-filling tower the count spans the whole backplane, not just this group.
        if (driveTower instanceof AutoFillingTower) {
          return driveTower.getDrivesAvailable(slot.getBackplaneName());
        }
        return driveBayGroup.getDrivesAvailable();
      } else {
        // A group holding SSDs, or receiving one, is limited to 8 drives, e.g. 5 present leaves 3.
        // At 8 or more it falls back to the tower or group count.
        int available = 8 - driveBayGroup.getNumDrives();
        if (available > 0) {
          return available;
        } else {
          if (driveTower instanceof AutoFillingTower) {
            return driveTower.getDrivesAvailable(slot.getBackplaneName());
          }
          return driveBayGroup.getDrivesAvailable();
        }
      }
    } else if (properties.isHomeRunDrawer(driveTower.getName())
        && ((part != null) && (properties.isDiskSSD(part.getFeature())))) {
      return driveTower.getSSDDrivesAvailable(driveBayGroup, controllingIOA);
    }

    if (properties.isTresTower(driveTower.getName())) {
      // the drive bays are handled in pairs: P3_1 with P3_2, P3_3 with P3_4
      DriveBayGroup slot1Group = ((DriveBayGroup) driveTower.getSlotGroup("P3_1", null));
      DriveBayGroup slot2Group = ((DriveBayGroup) driveTower.getSlotGroup("P3_2", null));
      DriveBayGroup slot3Group = ((DriveBayGroup) driveTower.getSlotGroup("P3_3", null));
      DriveBayGroup slot4Group = ((DriveBayGroup) driveTower.getSlotGroup("P3_4", null));
      // The paired limits apply only when SSDs are involved; otherwise this drawer falls through
      // to the general drive values. The result is never below 1.
      if (((part != null) && (properties.isDiskSSD(part.getFeature())))
          || driveBayGroup.containsSSDDrives()) {
        // The SSD limit is 9, raised to 13 only for a Tres 24 drawer controlled by a Cubic IOA.
        int max = 9;

        if (properties.isTres24Drawer(driveTower.getName())
            && properties.isCubicIOA(controllingIOA.getName())) {
          max = 13;
        }

        if (driveBayGroup.equals(slot1Group) || driveBayGroup.equals(slot2Group)) {
          return Math.max(1, max - slot1Group.getNumDrives() + slot2Group.getNumDrives());
        }
        if (driveBayGroup.equals(slot3Group) || driveBayGroup.equals(slot4Group)) {
          return Math.max(1, max - slot3Group.getNumDrives() + slot4Group.getNumDrives());
        }
      }

    }

    // ioaPart is non-null here: the guard at the top rejects a null part unless the slot is
    // UNATTACHED_CONTROLLER, and that case already returned.
    if ((properties.isPearlDrawer(attachedIOATower.getName())) && (ioaPart.getController() == null)) {
      return driveBayGroup.getDrivesAvailable();
    }

    int[] driveValues = driveTower.getDriveValues(driveBayGroup, controllingIOA,
        !properties.isExtMediaDrawer(driveTower.getName()));

    // The last entry is taken as the maximum, e.g. {2, 4, 6} gives 6. A null or empty array gives
    // 0, not -1, so callers can tell "no room" from "not allowed".
    if ((driveValues != null) && (0 != driveValues.length)) {
      int max = driveValues[driveValues.length - 1];
      results = max;
    } else {
      results = 0;
    }

    return results;
  }

  @Override
  public Object[] getAvailableControllers(Part part, Slot slot) {
    // The two public variants differ only in includeUnavailableSlots; both request the full
    // availability test.
    return getControllerSlots(part, slot, false, true);
  }

  @Override
  public Object[] getAvailableOpenSlots(Part part, Slot slot) {
    return getControllerSlots(part, slot, true, true);
  }

  @Override
  public Object[] getAvailableControllers(Part part, Slot slot,
      boolean performFullAvailabilityTest) {
    return getControllerSlots(part, slot, false, false);
  }

  @Override
  public Object[] getControllerSlots(Part part, Slot slot, boolean includeUnavailableSlots,
      boolean performFullAvailabilityTest) {
    if (slot == null) {
      // The message names the parameter as the slot receiving the part.
      throw new NullPointerException("slotToReceive");
    }
    return Controllers.getControllerSlots(this, part, slot, includeUnavailableSlots,
        performFullAvailabilityTest);
  }

  @Override
  public P5System copySystem() {
    // A copy gets a fresh system ID, no serial number and an empty tower cache, so it does not
    // pass for the source system.
    P5SystemSetter copy = (P5SystemSetter)copy();
    copy.getModelCache().clearTowerCache();
    copy.reassignSystemID();
    copy.setSerialNumber(null);

    // remove any shared expansion units from the copy
    List<UnitGroup> sourceUnitGroups = getExpansionUnitGroups();
    List<UnitGroup> copyUnitGroups = copy.getExpansionUnitGroups();
    if (sourceUnitGroups != null) {
      for (int i = 0; i < sourceUnitGroups.size(); i++) {
        List<?> units = sourceUnitGroups.get(i).getUnits();
        if (null != units) {
          for (int j = 0; j < units.size(); j++) {
            boolean isShared = ((ExpansionUnit) units.get(j)).isShared();
            if (isShared) {
              copyUnitGroups.remove(i);
              break;
            }
          }
        }
      }
    }
    return copy;
  }

  @Override
  protected P5SystemImpl newInstance() {
    return new P5SystemImpl(getPlatform(), data_, getType(), getModel(), getDescription(),
        getFeature(), isAvailableForInitialOrder());
  }

  @Override
  protected AbstractInsulationObject copy(final Map<InsulationObject, InsulationObject> mapCopyToOriginal,
      final Map<AbstractInsulationObject, Map<Property, Object>> mapCopyToOriginalPropertyData,
      final List<? extends Property> ignoreProperties) {

    // Mapped to itself ahead of super.copy, so the copy can resolve the unassigned-partition
    // sentinel to the same shared instance rather than a duplicate.
    mapCopyToOriginal.put(PartitionImpl.UNASSIGNED_PARTITION,
        PartitionImpl.UNASSIGNED_PARTITION);

    P5SystemImpl impl = (P5SystemImpl) super.copy(mapCopyToOriginal,
        mapCopyToOriginalPropertyData, ignoreProperties);

    // The copy points at its own matching partition, not at the original's partition object.
    impl.lastAssignedPartition = impl.findMatchingPartition(lastAssignedPartition);
    impl.lastAssignedOrderStatus = lastAssignedOrderStatus;

    // The copy gets its own Properties, so changing preferences on one system leaves the other
    // unchanged.
    impl.setGUIPreferences(copyGUIPreferences());
    return impl;
  }

  private Properties copyGUIPreferences() {
    Properties props = new Properties();
    Enumeration<?> enumeration = guiPreferences_.propertyNames();
    while (enumeration.hasMoreElements()) {
      String name = (String) enumeration.nextElement();
      // propertyNames includes keys reached through defaults, so those values end up stored
      // directly in the new object.
      props.setProperty(name, guiPreferences_.getProperty(name));
    }
    return props;
  }

  @Override
  public List<ValidationMessage> validate(final Validatable validatable) {
    final List<ValidationMessage> allMessages = new ArrayList<ValidationMessage>();

    Map<String, Object> cacheData = new HashMap<String, Object>();
    // Any Throwable becomes an ERROR message of category SYSTEM, so this method returns messages
    // instead of throwing. cacheData is fresh for every call.
    try {
      validatable.validate(this, allMessages, cacheData);
    } catch (final Throwable throwable) {
      allMessages.add(new ValidationMessage("ERROR",
          "Internal validation error: " + throwable.toString(),
          "SYSTEM", this));
    }
    return allMessages;
  }

  @Override
  public List<ValidationMessage> validate() {
    long start = System.currentTimeMillis();

    List<ValidationMessage> messageList = new ArrayList<ValidationMessage>();
    // The cached build messages are reused only when the cache is valid and the LVT model can
    // validate partitions; otherwise the model is rebuilt.
    if (getModelCache().isCacheValid() && isLVTModelAbleToValidatePartitions()) { 
      List<ValidationMessage> buildErrors = getModelCache().getBuildMessages();
      List<ValidationMessage> runValidationMessages = runValidators();
      messageList.addAll(buildErrors);
      messageList.addAll(runValidationMessages);
    } else {
      messageList = validateExplicit();
    }
    long end = System.currentTimeMillis();
    // Timing is printed only when cache-hit debugging is on.
    if (ModelCacheImpl.DEBUG_CACHE_HITS) {
      System.out.println("P5System.validate:" + (end - start));
    }
    return messageList;
  }

  /**
   * For use when explicit rebuild and revalidation is needed.
   * 
   * @return list of ValidationMessage objects
   */
  @Override
  public List<ValidationMessage> validateExplicit() {
    List<ValidationMessage> buildMessages = InsulationToLVTConverter.buildLVTModel(this);
    List<ValidationMessage> runValidationMessages = runValidators();
    List<ValidationMessage> messages = new LinkedList<ValidationMessage>();
    // Build messages come first; a run message equal to one already present is dropped.
    for (int j = 0; j < buildMessages.size(); j++) {
      messages.add(buildMessages.get(j));
    }
    for (int i = 0; i < runValidationMessages.size(); i++) {
      if (!(messages.contains(runValidationMessages.get(i)))) {
        messages.add(runValidationMessages.get(i));
      }
    }

    // The stored message list is replaced only on this explicit path, not when validate uses the
    // cache.
    setMessageList(messages);
    return messages;
  }

  /**
   * Runs the panel validators and the system and partition validation on the current model
   * without rebuilding it.
   * 
   * @return list of ValidationMessage objects
   */
  private List<ValidationMessage> runValidators() {

    ArrayList<ValidationMessage> messageList = new ArrayList<ValidationMessage>();

    LPARConfig lparConfig = getLPARConfig();
    // These flags must be on before the panels run, since panel validation reads the same LPAR
    // config.
    lparConfig.setPartitionValidationOn(true);
    lparConfig.setConsoleValidationOn(true);
    lparConfig.setLoadSourceValidationOn(true);

    resetSystemListToCurrentLPARConfigSystemList();

    List<ValidationMessage> combinedMessages = messageList;

    // Panels run in this fixed order and their messages combine in that order; system and
    // partition validation always runs last.
    combinedMessages = ValidationMessageUtils.combineMessageLists(combinedMessages,
        validatePanelNoBuild(1));
    combinedMessages = ValidationMessageUtils.combineMessageLists(combinedMessages,
        validatePanelNoBuild(5));
    combinedMessages = ValidationMessageUtils.combineMessageLists(combinedMessages,
        validatePanelNoBuild(6));
    combinedMessages = ValidationMessageUtils.combineMessageLists(combinedMessages,
        validatePanelNoBuild(3));
    combinedMessages = ValidationMessageUtils.combineMessageLists(combinedMessages,
        validatePanelNoBuild(4));
    combinedMessages = ValidationMessageUtils.combineMessageLists(combinedMessages,
        validatePanelNoBuild(7));
    combinedMessages = ValidationMessageUtils.combineMessageLists(combinedMessages,
        validatePanelNoBuild(8));
    combinedMessages = ValidationMessageUtils.combineMessageLists(combinedMessages,
        validatePanelNoBuild(2));

    // Finally, then run system and partition validation:
    combinedMessages = ValidationMessageUtils.combineMessageLists(combinedMessages,
        runSystemAndPartitionValidation());

    return combinedMessages;
  }

  private List<ValidationMessage> runSystemAndPartitionValidation() {
    ArrayList<ValidationMessage> messageList = new ArrayList<ValidationMessage>();
    try {
      LPARConfig lparConfig = getLPARConfig();
      // The flags are set again because validateHardwarePanel calls this directly, without
      // runValidators.
      lparConfig.setPartitionValidationOn(true);
      lparConfig.setConsoleValidationOn(true);
      lparConfig.setLoadSourceValidationOn(true);
      lparConfig.validatePartitions();
    } catch (ConfigException ex) {
      // Only ConfigException is turned into messages; any other exception reaches the caller.
      ValidationMessageUtils.addValidationMessagesToList(ex, this, messageList);
    }
    return messageList;
  }

  private static <T> void combine(List<T> messageList, List<T> messages) {
    for (int k = 0; k < messages.size(); k++) {
      if (!(messageList.contains(messages.get(k)))) {
        messageList.add(messages.get(k));
      }
    }
  }

  // Panel Validation Methods
  @Override
  public List<ValidationMessage> validateGeneralPanel() {
    return validatePanel(1);
  }

  @Override
  public List<ValidationMessage> validateHardwarePanel() {
    this.buildLVTModel(false);
    List<ValidationMessage> buildErrors = getModelCache().getBuildMessages();
    List<ValidationMessage> runValidationMessages = runSystemAndPartitionValidation();
    List<ValidationMessage> combinedMessages = ValidationMessageUtils.combineMessageLists(
        runValidationMessages, buildErrors);
    removeNonHardwareMessages(combinedMessages);
    return combinedMessages;
  }

  @Override
  public List<ValidationMessage> validateHardwarePanel(SystemPlan plan) {
    List<ValidationMessage> messages = validateHardwarePanel();
    List<ValidationMessage> systemWiseMessages = new ArrayList<ValidationMessage>();
    if (isPlanLevelValidationRequired()) {
      List<ValidationMessage> planMessages = plan.runPlanLevelValidators();
      systemWiseMessages = ValidationMessageUtils.extractPlanLevelMessagesForSystemID(plan,
          planMessages, this.getSystemID());
      messages.addAll(systemWiseMessages);
    }
    return ValidationMessageUtils.combineMessageLists(messages,
        systemWiseMessages);
  }

  private void removeNonHardwareMessages(List<ValidationMessage> messages) {
    // Walking from the end means removing index i leaves the indices of entries still to visit
    // unchanged.
    for (int i = (messages.size() - 1); i >= 0; i--) {
      ValidationMessage message = messages.get(i);
      String msgCategory = message.getCategory();
      if (!(msgCategory == "LOAD_SOURCE")
          && !(msgCategory == "CONSOLE")
          && !(msgCategory == "PARTITION")) {
        continue;
      }
      messages.remove(i);
    }
  }

  @Override
  public List<ValidationMessage> validateProcessorPanel() {
    return validatePanel(6);
  }

  @Override
  public List<ValidationMessage> validateManagePoolsPanel() {
    return validatePanel(9);
  }

  @Override
  public List<ValidationMessage> validateNetworkPanel() {
    return validatePanel(4);
  }

  @Override
  public List<ValidationMessage> validateStoragePanel() {
    return validatePanel(7);
  }

  @Override
  public List<ValidationMessage> validateMemoryPanel() {
    return validatePanel(3);
  }

  @Override
  public List<ValidationMessage> validateConsolePanel() {
    return validatePanel(2);
  }

  @Override
  public List<ValidationMessage> validateInstallationPanel() {
    return validatePanel(8);
  }

  @Override
  public List<ValidationMessage> validatePartitionInfo() {
    return validatePanel(5);
  }

  @Override
  public List<ValidationMessage> validateHEA() {
    this.buildLVTModel(false);
    List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
    LPARConfig lparConfig = this.getLPARConfig();

    Validater validater = ApplicationContext.getInstance().getValidaterFactory()
        .getValidaterInstance(ValidaterNames.SYSTEM_HEA);
    try {
      validater.validate(lparConfig);
    } catch (ConfigException ex) {
      ValidationMessageUtils.addValidationMessagesToList(ex, this, messages);
    }
    return messages;
  }

  @Override
  public List<ValidationMessage> validateHEA(Part part) {
    this.buildLVTModel(false);
    List<ValidationMessage> messages = new ArrayList<ValidationMessage>();

    Validater_System_HEA validater = (Validater_System_HEA) ApplicationContext.getInstance()
        .getValidaterFactory().getValidaterInstance(ValidaterNames.SYSTEM_HEA);

    // The part must resolve to an HEA, or this cast throws ClassCastException.
    HEA hea = (HEA) InsulationToLVTConverter.resolvePart(part);
    try {
      validater.validate(hea);
    } catch (ConfigException ex) {
      ValidationMessageUtils.addValidationMessagesToList(ex, this, messages);
    }
    return messages;
  }

  @Override
  public List<ValidationMessage> validatePairing(String pairingType) {
    this.buildLVTModel(false);
    List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
    Validater_System_PairableIOACheck validaterPairing = (Validater_System_PairableIOACheck) ApplicationContext
        .getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.SYSTEM_PAIRABLE_IOA);
    LPARConfig lparConfig = this.getLPARConfig();
    try {
      validaterPairing.validate(lparConfig, pairingType);
    } catch (ConfigException ex) {
      ValidationMessageUtils.addValidationMessagesToList(ex, this, messages);
    }
    return messages;
  }

  @Override
  public List<ValidationMessage> validatePerformance() {
    // basically uses the default settings for the validater
    return validatePerformance((String) null);
  }

  @Override
  public List<ValidationMessage> validatePerformance(String pattern) {
    // utilize default settings with new pattern
    List<String> flags = new ArrayList<String>();
    // The defaults turn all three message kinds on; a flag left out of the list turns its kind
    // off.
    String[] vals = new String[] { "length-mismatch", "slot-under", "part-under" };
    Collections.addAll(flags, vals);

    return validatePerformance(pattern, flags);
  }

  @Override
  public List<ValidationMessage> validatePerformance(List<String> flags) {
    // apply new flags, using default pattern
    return validatePerformance((String) null, flags);
  }

  @Override
  public List<ValidationMessage> validatePerformance(String pattern, List<String> flags) {
    buildLVTModel(false);
    List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
    LPARConfig lparConfig = this.getLPARConfig();

    Validater validater = ApplicationContext.getInstance().getValidaterFactory()
        .getValidaterInstance(ValidaterNames.SYSTEM_SLOT_PERFORMANCE_CHECK);
    try {
      // The flags are applied only when the factory returns this validator type; otherwise they
      // have no effect.
      if (validater instanceof Validater_System_SlotPerformanceCheck) {
        Validater_System_SlotPerformanceCheck sVal = (Validater_System_SlotPerformanceCheck) validater;
        sVal.setLengthMessage(flags.contains("length-mismatch"));
        sVal.setSlotUnderUtilizedMessage(flags.contains("slot-under"));
        sVal.setPartUnderUtilizedMessage(flags.contains("part-under"));
      }
      validater.validate(lparConfig);
    } catch (ConfigException ex) {
      ValidationMessageUtils.addValidationMessagesToList(ex, this, messages);
    }
    return messages;
  }


    @Override
    public List<ValidationMessage> validateForInitialOrder() {
        // The LVT model is built before the config is read. Messages from a ConfigException go
        // into the same list as the normal validation messages.
        buildLVTModel(false);   
        List<ValidationMessage> result = new ArrayList<ValidationMessage>();
        LPARConfig config = getLPARConfig();
        try {
            ValidationMessageUtils.addValidationMessagesToList(config.validateForInitialOrder(), this, result);
        } catch (ConfigException ce) {
            ValidationMessageUtils.addValidationMessagesToList(ce, this, result);
        }
        return result;
    }

    private List<ValidationMessage> validatePanel(final int panel) {
        // Builds the LVT model first. validatePanelNoBuild expects it to be built already.
        buildLVTModel(false);   
        return validatePanelNoBuild(panel);
    }
    
    private List<ValidationMessage> validatePanelNoBuild(final int panel) {
        List<ValidationMessage> result = new ArrayList<ValidationMessage>();
        LPARConfig config = getLPARConfig();
        PanelValidator lvt = PanelValidationManager.getInstance();
        boolean valid = false;
        // The validators run against the system list reset to the current LPAR config. A panel
        // outside 1 to 9 leaves valid false, so whatever messages the validator already holds are
        // returned.
        resetSystemListToCurrentLPARConfigSystemList();
        switch (panel) {
            case 1:
                valid = lvt.runAttributePanelValidators(config);
                break;
            case 2:
                valid = lvt.runConsoleValidaters(config);
                break;
            case 3:
                valid = lvt.runMemoryPanelValidaters(config);
                break;
            case 4:
                valid = lvt.runNetworkingValidaters(config);
                break;
            case 5:
                valid = lvt.runPartitionPanelValidators(config);
                break;
            case 6:
                valid = lvt.runProcessorPanelValidaters(config);
                break;
            case 7:
                valid = lvt.runStorageValidaters(config);
                break;
            case 8:
                valid = lvt.runInstallationValidaters(config);
                break;
            case 9:
                valid = lvt.runManagePoolsPanelValidaters(config);
         }
        // Messages are collected only when the chosen validators report failure. A passing panel
        // gives an empty list.
        if (!valid) {
            ValidationMessageUtils.addValidationMessagesToList(lvt.getValidationMesages(), this, result);
        }
        return result;
    }

    /**
     * Use the other methods on Partition instead.
     */
    @Override
    @Deprecated
    public List<Console> getValidPrimaryConsoles(final Partition partition) {
        // A null partition gives null rather than an empty list.
        if (partition == null) {
            return null;
        }
        return partition.getValidPrimaryConsoles();
    }
    
    /**
     * Use the other methods on Partition instead.
     */
    @Override
    @Deprecated
    public List<Console> getValidAlternateConsoles(final Partition partition) {
        if (partition == null) {
            return null;
        }
        return partition.getValidAlternateConsoles();
    }
    
    /**
     * Use the other methods on Partition instead.
     */
    @Override
    @Deprecated
    public List<VirtualSlot> getLoadSourceVirtualSlots(final Partition partition) {
        // Returns null when the partition or its load source list is null, and an empty list when
        // no load source is of this type. Callers see the two cases differently.
        List<VirtualSlot> result = null;
        if (partition != null) {
            List<LoadSource> ls = partition.getValidLoadSources();
            if (ls != null) {
                result = new ArrayList<VirtualSlot>();
                for (int i = 0; i < ls.size(); i++) {
                    LoadSource loadSource = ls.get(i); 
                    if (loadSource.isVirtualSCSIConnectionType()) {
                        result.add(loadSource.getVirtualSCSIConnection());
                    }
                }
            }
        }
        return result; 
    }
    
    /**
     * Use the other methods on Partition instead.
     */
    @Override
    @Deprecated
    public List<Slot> getLoadSourcePhysicalSlots(final Partition partition) {
        List<Slot> result = null;
        if (partition != null) {
            List<LoadSource> ls = partition.getValidLoadSources();
            if (ls != null) {
                result = new ArrayList<Slot>();
                for (int i = 0; i < ls.size(); i++) {
                    LoadSource loadSource = ls.get(i); 
                    if (loadSource.isSlotType()) {
                        result.add(loadSource.getSlot());
                    }
                }
            }
        }
        return result; 
    }

    /**
     * Use the other methods on Partition instead.
     */
    @Override
    @Deprecated
    public List<VirtualSlot> getAlternateRestartDevicesVirtualSlots(final Partition partition) {
        List<VirtualSlot> result = null;
        if (partition != null) {
            List<AlternateRestartDevice> ls = partition.getValidAlternateRestartDevices();
            if (ls != null) {
                result = new ArrayList<VirtualSlot>();
                for (int i = 0; i < ls.size(); i++) {
                    AlternateRestartDevice ard = ls.get(i); 
                    if (ard.isVirtualSCSIConnectionType()) {
                        result.add(ard.getVirtualSCSIConnection());
                    }
                }
            }
        }
        return result; 
    }
    
    /**
     * Use the other methods on Partition instead.
     */
    @Override
    @Deprecated
    public List<Slot> getAlternateRestartDevicesPhysicalSlots(final Partition partition) {
        List<Slot> result = null;
        if (partition != null) {
            List<AlternateRestartDevice> ls = partition.getValidAlternateRestartDevices();
            if (ls != null) {
                result = new ArrayList<Slot>();
                for (int i = 0; i < ls.size(); i++) {
                    AlternateRestartDevice ard = ls.get(i); 
                    if (ard.isSlotType()) {
                        result.add(ard.getSlot());
                    }
                }
            }
        }
        return result; 
    }

    /**
     * return the partition that owns, possibly indirectly, the given slot.
     * @param slot the slot to search from
     * @return the partition that owns the part, null if no part or partition
     * could be found or the slot was null.
     */
    public static Partition findOwningPartition(final Slot slot) {
        if (slot == null) {
            return null;
        }
        // Ownership is found through the part's top-level controller. An empty slot gives null.
        Part p = slot.getPart();        
        if (p == null) {
            return null;
        }
        return p.getTopLevelControllerPartition();
    }
    
    /**
     * Return the Switchable object that owns, possibly indirectly, the
     * given slot.
     * @param slot the slot to search from
     * @return the Switchable object owns the part, null if no part or partition
     * could be found or the slot was null.
     */
    public static Switchable findOwningSwitchable(final Slot slot) {
        if (slot == null) {
            return null;
        }
        Part p = slot.getPart();        
        if (p == null) {
            return null;
        }
        return p.getTopLevelControllerSwitchable();
    }

    @Override
    public void addPartition(Partition partition) {
        List<Partition> ps = getPartitions();
        // Adding a partition already in the list does nothing. The embedded disk IOA update runs
        // only when the partition is actually added.
        if (ps != null && ps.contains(partition)) {
            return;
        }
        addValue(PARTITIONS, partition);
        updatePartitionForAixLinuxEmbeddedDiskIOAs();
    }

    @Override
    public void removePartition(Partition partition) {
        // The partition leaves PARTITIONS and loses its system link before its dependencies are
        // cleaned up. The switchable fix-up counts the partitions of each OS at that point.
        removeValue(PARTITIONS, partition);
        ((PartitionSetter) partition).setSystem(null);
        removePartitionDependencies(partition);
    }
        
    /**
     * Use the other methods in this class as required.
     */
    @Override
    @Deprecated
    public void removePartitionDependencies(Partition partition) {
        // remove any virtual peers that are peered with this partition
        removeVirtualPeersByPartition(partition);

        // remove any parts that are owned by this partition
        removePartsOwnedByPartition(partition);

        // remove any unit groups that are not valid for the assigned partitions.
        removeInvalidExpansionUnitGroups();

        // remove any HEA objects that reference the partition to be removed.
        removeHEAObjectsOwnedByPartition((PartitionSetter) partition);
        
        // remove any processor pool references
        removeProcPoolRefsByPartition(partition);

        // If we have switchables and we happen to be asked to remove
        // this last i5 or aix partition, then we will see if we can
        // convert from A to I or I to A.
        fixupSwitchableReferences(partition);
    }

    private void removeInvalidExpansionUnitGroups() {
        List<UnitGroup> invalid = getInvalidExpansionUnitGroups();
        // getInvalidExpansionUnitGroups() must not return null.
        if (!invalid.isEmpty()) {
            List<UnitGroup> groups = getExpansionUnitGroups();
            if (groups != null) {
                // Goes backwards because groups.remove(i) shifts the later indices. Walking
                // forwards would skip the group after each one removed.
                for (int i = groups.size() - 1; i >= 0; i--) {
                    UnitGroup ug = groups.get(i);
                    if (!invalid.contains(ug)) {
                        continue;
                    }
                    // An invalid group that is not removable keeps its units and parts.
                    if (ug.isRemovable()) {
                        List<Unit> units = ug.getUnits();
                        for (Unit unit : units) {
                            List<Slot> slots = unit.getSlots();
                            for (Slot slot : slots) {
                                removePartsRecursive(slot, 1);
                            }
                        }
                        groups.remove(i);
                    }
                }
            }
        }
    }

    /**
     * for all virtual peers that are peered with a virtual slot owned by partition p,
     * remove the peer from the virtual slot.
     */
    private void removeVirtualPeersByPartition(Partition p) {
        // Throws at once when p is null, naming the parameter.
        if (p == null) {
            throw new NullPointerException("p");
        }
        List<VirtualSlot> vslots = p.getVirtualSlots();
        for (int i = 0; vslots != null && i < vslots.size(); i++) {
            VirtualSlot vslot = vslots.get(i);
            if (vslot instanceof VirtualPeer) {
                //am I peered with something that will be removed?
                VirtualPeer peer = ((VirtualPeer)vslot).getPeer();
                if (peer != null) {
                    ((VirtualPeerSetter)peer).setPeer(null);
                    // Every peer loses its link back. Only a peer with a slot ID above 1 is also
                    // removed from its own partition, so slots 0 and 1 stay in place. A null slot
                    // ID throws here.
                    if (peer.getSlotID().intValue() > 1) {
                        ((PartitionSetter)peer.getPartition()).removeVirtualSlot(peer);
                    }
                }
            }
        }
    }

    /**
     * remove any parts that are owned by this partition
     */
    private void removePartsOwnedByPartition(Partition p) {
        if (p == null) {
            throw new NullPointerException("p");
        }

        List<AbstractUnit>[] unitLists = getUnitLists();

        // step 1:
        // remove the parts in controlling slots whose part is owned by this
        // partition by calling removePartsRecursive, and collect the embedded
        // slots whose partition must be reassigned.

        // Keep a map of units to controlling slots for use in steps 2 and 3
        Map<AbstractUnit, List<Slot>> unitToSlotsMap = new HashMap<AbstractUnit, List<Slot>>(); 
        
        for (int i = 0; i != unitLists.length; i++) {
            List<AbstractUnit> unitList = unitLists[i];
            if (unitList != null) {
                for (int j = 0; j < unitList.size(); j++) {
                    AbstractUnit currentUnit = unitList.get(j);
                    List<Slot> controllingSlots = currentUnit.getControllingSlots();
                    if (controllingSlots != null) {
                        List<Slot> slots2ReassignPartitionOf = new ArrayList<Slot>();
                        for (int k = 0; k < controllingSlots.size(); k++) {
                            Slot slot = controllingSlots.get(k);    
                            if (!slot.isEmpty()) {
                                Part part = slot.getPart();      
                                Partition part_partition = part.getPartition();
                                //It's important to get this directly and not with getTopLevelControllerPartition
                                //here as the part itself may or may not be contained within a controller
                                if (part_partition == null && part.isBSideOfPairedRelationship()) {
                                    // A B-side part with no partition of its own is treated as
                                    // owned by the partition of its paired part.
                                    part_partition = part.getPairedPart().getPartition();
                                }
                                if (part_partition == p) {
                                    if (slot.isEmbedded()) {
                                        slots2ReassignPartitionOf.add(slot);
                                    }
                                    // The controllees are gathered before removePartsRecursive
                                    // runs on this slot.
                                    List<Slot> controllees = slot.getControlleeSlots(this);
    
                                    if ((controllees != null) && (!controllees.isEmpty())) {
                                        for (int m = 0; m < controllees.size(); m++) {
                                            Slot controlleeSlot = controllees.get(m);
                                            if (controlleeSlot.isEmbedded()) {
                                                slots2ReassignPartitionOf.add(controlleeSlot); 
                                            }
                                        }
                                    }

                                    removePartsRecursive(slot, 2);         
                                }
                            }
                        }
                        // Embedded parts that survived the removal lose their controller here.
                        // Steps 2 and 3 then reassign them.
                        for (int m = 0; m < slots2ReassignPartitionOf.size(); m++)
                        {
                            Slot s = slots2ReassignPartitionOf.get(m);
                            // The part may be null once removePartsRecursive has emptied the slot.
                            // Those slots are skipped.
                            PartSetter part = (PartSetter) s.getPart();
                            if (part != null)
                            {
                                part.setController(null);
                            }
                        }
                        // Every unit with controlling slots gets an entry, even an empty list.
                        // Units whose getControllingSlots() is null get none, and steps 2 and 3
                        // skip them.
                        unitToSlotsMap.put(currentUnit, slots2ReassignPartitionOf);
                    }
                }
            }
        }

        // step 2:
        // reassign the partitions of the collected slots of each unit.
        for (int i = 0; i != unitLists.length; i++) {
            List<AbstractUnit> unitList = unitLists[i];
            if (unitList != null) {
                for (int j = 0; j < unitList.size(); j++) {
                    AbstractUnit currentUnit = unitList.get(j);
                    // Steps 2 and 3 run as separate passes after step 1 has finished for all
                    // units. Partitions are reassigned before controllers.
                    List<Slot> slots2ReassignPartitionOf = unitToSlotsMap.get(currentUnit);
                    if (slots2ReassignPartitionOf != null)
                    {
                        currentUnit.reassignPartitionOfSlots(slots2ReassignPartitionOf, null);
                    }
                }
            }
        }

        // Step 3:
        // reassign the controller of the collected slots of each unit.
        for (int i = 0; i != unitLists.length; i++) {
            List<AbstractUnit> unitList = unitLists[i];
            if (unitList != null) {
                for (int j = 0; j < unitList.size(); j++) {
                    AbstractUnit currentUnit = unitList.get(j);
                    List<Slot> slots2Remove = unitToSlotsMap.get(currentUnit);
                    if (slots2Remove != null)
                    {
                        currentUnit.reassignControllerOfSlots(slots2Remove, null);
                    }
                }
            }
        }

        // This runs only for the "9406_570" feature. It finds slots by matching the category
        // "FAILED_OPERATION" and the exact start and end of the message text, so any change to
        // that wording stops these parts from being removed. Only messages whose source is a Slot
        // are acted on.
        if ("9406_570".equals(getFeature())) {
            // remove the parts in slots that now fail validation because
            // they require an IOP.
            List<ValidationMessage> vmsgs = validate();
            for (int i = 0; i < vmsgs.size(); i++) {
                ValidationMessage vmsg = vmsgs.get(i);
                if ("FAILED_OPERATION".equals(vmsg.getCategory())) {
                    String txt = vmsg.getText();
                    if (txt.startsWith("Part") && txt.endsWith("requires an IOP.")) {
                        Object o = vmsg.getSource();
                        if (o instanceof Slot) {
                            removePartsRecursive((Slot) o, 2);
                        }
                    }
                }
            }
        }
    }

    /**
     * remove HEA objects that reference the partition to be removed.
     */
    private void removeHEAObjectsOwnedByPartition(final PartitionSetter p) {
        List<HostEthernetAdapterLogicalPort> ports = p.getHeaLogicalPorts();
        if (ports != null) {
            int size = ports.size();
            for (int i = 0; i < size; i++) {
                HostEthernetAdapterLogicalPort port;
                // The count is fixed before the loop and the head of the list is taken on every
                // pass, so each pass expects removeHeaLogicalPort to have taken the previous port
                // out of this list. The port is then detached from the partition and from its
                // physical port.
                port = ports.get(0);
                p.removeHeaLogicalPort(port);
                HostEthernetAdapterLogicalPortSetter set;
                set = (HostEthernetAdapterLogicalPortSetter) port;
                set.setPartition(null);
                HostEthernetAdapterPhysicalPortSetter phyport;
                phyport = (HostEthernetAdapterPhysicalPortSetter ) port.getPhysicalPort();
                phyport.removeLogicalPort(port);

            }
        }
        List<Part> parts = getAllHEAParts();
        for (int i = 0; parts != null && i < parts.size(); i++) {
            Part p2 = parts.get(i);
            HostEthernetAdapter hea = p2.getHeaSettings();
            if (hea != null) {
                List<HostEthernetAdapterCapabilities> caps = hea.getCapabilities();
                if (caps != null) {
                    for (int cnt = 0; cnt < caps.size(); cnt++) {
                        HostEthernetAdapterCapabilities cap = caps.get(cnt);
                        if (cap.getPartition().equals(p)) {
                            ((HostEthernetAdapterCapabilitiesSetter) cap).setPartition(null);
                            ((HostEthernetAdapterSetter) hea).removeCapability(cap);
                        }
                    }
                }
                List<HostEthernetAdapterPortGroup> groups = hea.getPortGroups();
                for (int idx = 0; groups != null && idx < groups.size(); idx++) {
                    List<HostEthernetAdapterPhysicalPort> phyports;
                    phyports = groups.get(idx).getPhysicalPorts();
                    for (int pidx = 0; phyports != null && pidx < phyports.size(); pidx++) {
                        HostEthernetAdapterPhysicalPort phyport = phyports.get(pidx);
                        if (phyport.getPromiscousPartition() == p) {
                            ((HostEthernetAdapterPhysicalPortSetter) phyport).setPromiscousPartition(null);
                        }
                    }
                }
            }
            // After its references are cleared, an HEA part with no valid partition left is
            // removed from its slot.
            if (getValidPartitionsForHEA(p2).isEmpty()) {
                removePart(p2.getSlot());
            }
        }
    }
    
    /**
     * Remove references to the Partition to be removed from partitions that belong to 
     * processor pools.
     */
    private void removeProcPoolRefsByPartition(final Partition part) {
        // A partition with no shared pool needs no cleanup.
        SharedProcessorPool sharedProcessorPool = part.getSharedProcessorPool();
        if (sharedProcessorPool != null)
        {
            ((SharedProcessorPoolSetter)sharedProcessorPool).removePartitionRef(part);
        }
    }
    
    /**
     * If we have switchables and we happen to be asked to remove this last i5
     * or aix partition, then we will see if we can switch the partition over 
     * from i5 to AIX or AIX to i5.
     * 
     * Note: this can only be done if only one i5 or one aix partition is left.
     */
    private void fixupSwitchableReferences(Partition partToBeRemoved) {
        Partition i5Partition = null;
        Partition aixPartition = null;
        int numI5Partitions = 0;
        int numAixPartitions = 0;
        // Only the first partition of each OS is kept. It is used only when the count for that OS
        // is exactly one.
        for (Partition p : getPartitions()) {
            if (p.getOperatingSystem().isAIX()) {
                numAixPartitions++;
                if (aixPartition == null) {
                    aixPartition = p;
                }
            } else if (p.getOperatingSystem().isI5()) {
                numI5Partitions++;
                if (i5Partition == null) {
                    i5Partition = p;
                }
            }
        }
        
        SwitchableImpl relocateSwitchable = null;
        Partition relocatePartition = null;
        // Relocation happens only when exactly one partition with the removed partition's OS is
        // counted. That partition then receives every backplane part whose switchable is the
        // matching SwitchableImpl constant, compared by identity. An i5 check that succeeds stops
        // the AIX case from being tried.
        if (numI5Partitions == 1 && partToBeRemoved.getOperatingSystem().isI5()) {
            relocateSwitchable = SwitchableImpl.OS400;
            relocatePartition = i5Partition;
        } else if (numAixPartitions == 1 && partToBeRemoved.getOperatingSystem().isAIX()) {
            relocateSwitchable = SwitchableImpl.AIX;
            relocatePartition = aixPartition;
        }
        if (relocateSwitchable != null && relocatePartition != null) {
            Unit[] units = getUnits();
            for (Unit u : units) {
                List<Backplane> bps = u.getBackplanes();
                for (Backplane bp : bps) {
                    List<Slot> slots = bp.getSlots();
                    for (Slot slot : slots) {
                        Part part = slot.getPart();
                        if (part != null && part.getSwitchable() == relocateSwitchable) {
                            ((PartSetter)part).setPartition(relocatePartition);
                        }
                    }
                }
            }
        }
    }

    @Override
    public List<AbstractUnit>[] getUnitLists() {
        List<UnitGroup> uglist = getExpansionUnitGroups();
        // Index 0 holds the system units, or null if there are none. Index i + 1 holds the units
        // of expansion group i. For example, 3 groups give an array of length 4. Callers must
        // allow for null entries.
        List<AbstractUnit>[] xs = new List[1 + (uglist == null ? 0 : uglist.size()) ];
        List<SystemUnit> slist = getSystemUnits();
        if (slist != null) {
            xs[0] = (List<AbstractUnit>)(Object)slist;
        }
        for (int i = 0; uglist != null && i < uglist.size(); i++) {
            xs[i + 1] = (List<AbstractUnit>)(Object)(uglist.get(i).getUnits());
        }
        return xs;
    }

    @Override
    public Unit[] getUnits() {
        List<SystemUnit> slist = getSystemUnits();
        List<UnitGroup> uglist = getExpansionUnitGroups();
        // Unlike getUnitLists, this requires getSystemUnits() to be non-null. System units come
        // first, then each group's units in order. For example, 2 system units and groups of 3 and
        // 1 units give 6 entries.
        int count = slist.size();
        if (uglist != null) {
            for (int i = 0; i < uglist.size(); i++) {
                count += uglist.get(i).getUnits().size();
            }
        }
        Unit[] xs = new Unit[ count ];
        int j = 0;
        for (int i = 0; i < slist.size(); i++) {
            xs[j++] = slist.get(i);
        }
        if (uglist != null) {
            for (int i = 0; i < uglist.size(); i++) {
                List<Unit> vs = uglist.get(i).getUnits();
                for (int k = 0; k < vs.size(); k++) {
                    xs[j++] = vs.get(k);
                }
            }
        }
        return xs;
    }

    @Override
    public List<Unit> getExpansionUnits() {
        List<UnitGroup> uglist = getExpansionUnitGroups();
        List<Unit> us = new ArrayList<Unit>();
        if (uglist != null) {
            us = new ArrayList<Unit>(uglist.size());
            for (int i = 0; i < uglist.size(); i++) {
                List<Unit> vs = uglist.get(i).getUnits();
                for (int k = 0; k < vs.size(); k++) {
                    us.add(vs.get(k));
                }
            }
        }
        return us;
    }

    @Override
    public Unit getUnitByLabel(String label) {
        Unit[] us = getUnits();
        if (us != null) {
            for (int i = 0; i < us.length; i++) {
                // Returns the first unit with an equal label, so system units win over expansion
                // units. Returns null when there is no match.
                if (us[i].getLabel().equals(label)) {
                    return us[i];
                }
            }
        }
        return null;
    }

    /**
     * Converts a list of LVT Slots into a list of Insulation Slots.
     * @param s the LVT slots to convert
     * @return the matching Insulation slots, in the same order
     */
    protected List<Slot> getInsulationSlotsFromLVTSlots(final List <PartSlot> s) {
        List<Slot> ret = new ArrayList<Slot>();
        for (int i = 0; i < s.size(); i++) {
            // A slot with no match adds null, so the result keeps the same size and order as the
            // input.
            ret.add(getInsulationSlotFromLVTSlot(s.get(i)));
        }
        return ret;
    }
    
    /**
     * Converts an LVT Slot into an Insulation Slot.
     * @param ps the LVT slot to convert
     * @return the matching Insulation slot, or null if none could be found
     */
    @Override
    public Slot getInsulationSlotFromLVTSlot(final PartSlot ps) {
        // Returns null when the slot has no slot group, tower or config, or when no unit's label
        // equals the tower's description.
        if (ps != null && ps.getContainingSlotGroup() != null) {
            Tower t = ps.getContainingSlotGroup().getContainingTower();
            if (t != null) {
                Unit u = getUnitByLabel(t.getDescription());
                if (t.getContainingConfig() != null && u != null) {
                    return u.getSlotFromLvtName(ps.getName());
                }
            }
            
        }
        return null;
    }


	@Override
	public List<UnitGroup> getInvalidExpansionUnitGroups(boolean removableOnly, Partition partition) {
		
		List<UnitGroup> invalidUnitGroups = new LinkedList<UnitGroup>();
		
		/* Determine whether partitions of either operating system kind exist, ignoring the given partition */
    	List<Partition> partitions = getPartitions();           
    	// Each flag stays true only while no other partition of that kind has been seen. Any type
    	// other than "i5/OS" counts toward the AIX flag. The loop stops once both flags are false.
    	boolean aixPartitionsExist = true;
    	boolean i5osPartitionsExist = true;
    	for (int i=0; partitions != null && i < partitions.size() && (aixPartitionsExist || i5osPartitionsExist); i++) {
    		Partition part = partitions.get(i);
    		// Only partitions other than the given one are counted, so the given partition can be
    		// treated as already gone.
    		if (partition == part) continue;
    		
    		OperatingSystem os = part.getOperatingSystem();
    		if (os == null) continue;
    		
    		if (os.getType() == "i5/OS") {
    			i5osPartitionsExist = false;
    		}
    		else {
    			aixPartitionsExist = false;
    		}
    	}
    	
    	if (aixPartitionsExist || i5osPartitionsExist) {

    		List<UnitGroup> expUnitGroups = getExpansionUnitGroups();
    		if (expUnitGroups != null) {
    		
		        LPARConfigProperties props = data_.getProperties();
		        // Walks backwards, so the result lists groups in reverse of their installed order.
		        for (int in2=expUnitGroups.size() - 1; in2 >= 0; in2--) {
		            UnitGroup grp = expUnitGroups.get(in2);
		            
		        	String lvtName = grp.getLVTName();
		        	
		        	// With no other i5/OS partition left, towers running i5/OS are reported. With
		        	// no other partition of the other kind left, AIX towers are reported. When
		        	// removableOnly is true, non-removable groups are never reported.
		        	if ((! removableOnly || grp.isRemovable())&& 
		        		( (i5osPartitionsExist && props.isExpTowerRunningi5OSforPSeries(lvtName)) || 
						  (aixPartitionsExist && props.isAIXExpansionTower(lvtName))
						)) {
		        		invalidUnitGroups.add(grp);
		        	}
		        }
    		}
    	}	       	
        
        return invalidUnitGroups;
	}
	
	/**
	 * Reports only removable groups, and no partition is excluded from the count.
	 */
	private List<UnitGroup> getInvalidExpansionUnitGroups() {
		return getInvalidExpansionUnitGroups(true, null);
	}	
	
	@Override
	public List<Slot> getSlotsOwnedByPartition(Partition partition, boolean includeEmbeddedSlots) {
		
		if (partition == null) return new LinkedList<Slot>();
		
    	List<Partition> partitionList = getPartitions();

    	// Membership is by identity, so an equal but distinct partition object yields an empty
    	// list.
    	boolean found = false;
    	for (int i=0; found == false && partitionList != null && i < partitionList.size(); i++) {
    		if (partition == partitionList.get(i)) {
    			found = true;
    		}
    	}

    	if (found == false) return new LinkedList<Slot>();

		// Entries may be null and are skipped.
		List[] unitLists = getUnitLists();
        
		List<Slot> slotList = new LinkedList<Slot>();

        for (int i=0; i < unitLists.length; i++) {
            List unitList = unitLists[i];
            for (int j=0; unitList != null && j < unitList.size(); j++) {
                Unit unit = (Unit) unitList.get(j);
                List<Backplane> bps = unit.getBackplanes();
                for (int k=0; k < bps.size(); k++) {
                    Backplane bp = bps.get(k);
                    List<Slot> slots = bp.getSlots();
                    for (int m=0; m < slots.size(); m++) {
                        Slot slot = slots.get(m);

                        /* Skip embedded slots */
                		if (! includeEmbeddedSlots && slot.isEmbedded()) continue;
                		
                		/* Does the slot belong to the partition? */
                		if (partition.equals(findOwningPartition(slot))) {
                			slotList.add(slot);
                		}
                		
                		/* An HEA part with exactly one valid partition also counts its slot */
                		Part part = slot.getPart();
                		// This check is independent of ownership, so a slot can be added twice
                		// when it is also owned.
                		if (part != null && part.isHEA()) {
                    		List<Partition> validPartitions = getValidPartitionsForHEA(part);
                    		if (validPartitions.size() == 1) {
                    			slotList.add(slot);
                    		}                		
                		}
                    }
                }
            }
        }        
        return slotList;
	}	
	

    @Override
    @Deprecated
    public void removeExpansionUnitGroup2(List<UnitGroup> grpsToBeRemoved) {
    	
    	if (grpsToBeRemoved == null) return;
    	
    	// The groups are taken out of this list before their slot relationships are cleared.
    	List installedUnitGroups = getExpansionUnitGroups();
        if (installedUnitGroups == null) return;
        
        // All or nothing: if any requested group is not installed, nothing is changed.
        if (! installedUnitGroups.containsAll(grpsToBeRemoved)) return;

        /* Remove the groups from the list */ 
        installedUnitGroups.removeAll(grpsToBeRemoved);    

        for (UnitGroup grp : grpsToBeRemoved) {

	        // Each group gets its own set, so only parts controlled from this group's slots are
	        // removed in the scan below.
	        Set<Slot> slotsToRemove = new HashSet<Slot>();
	
	        /* For each slot in the removable unit group, remove the relationships between the slot and anything
	         * outside of the removable unit group 
	         */
	        List units1 = grp.getUnits();
	        for (int m = 0; m < units1.size(); m++) {
	            Unit u1 = (Unit) units1.get(m);
	            List<Backplane> bps1 = u1.getBackplanes();
	            for (int n = 0; n < bps1.size(); n++) {
	                Backplane bp1 = bps1.get(n);
	                List<Slot> slots1 = bp1.getSlots();
	                for (int x = 0; x < slots1.size(); x++) {
	                    Slot slot1 = slots1.get(x);
	                    ((SlotSetter)slot1).removeVIOSEntityReferences(false);
	                    ((SlotSetter)slot1).removeFromAllPairedRelationships();
	                    
	                    slotsToRemove.add(slot1);
	                }
	            }
	        }
	
	        /* Now look for placed parts in the system whose controller is one of the slots found above
	         * and remove them.
	         */
	        Unit[] existingUnits = getUnits();
	        
	        for (Unit unit : existingUnits) {
	                List<Backplane> bps2 = unit.getBackplanes();
	                for (int p = 0; p < bps2.size(); p++) {
	                    Backplane bp2 = bps2.get(p);
	                    List<Slot> slots2 = bp2.getSlots();
	                    for (int q = 0; q < slots2.size(); q++) {
	                        Slot slot2 = slots2.get(q);
	                        Part part2 = slot2.getPart();            	
	                        if (part2 == null) continue;
	                        
	                        Slot controller = part2.getController();
	                        // Lookup uses the slots' equals and hashCode.
	                        if (controller != null && slotsToRemove.contains(controller)) {
	                        	
	                        	/* A part controlled from a slot of the removed group is removed as well */
	                        	removePart(slot2, false);
	                        	// Removing a part can leave the unit's load source and consoles
	                        	// stale, so they are reset for that unit.
	                        	invalidateUnitLoadSourceAndConsoles(unit);
	                        	
	                            /* If the unit is shared, unshare it */
	                            if (unit instanceof ExpansionUnit) {
	                                ExpansionUnit exUnit = (ExpansionUnit) unit;
	                                if (exUnit.isShared()) {
	                                    ((ExpansionUnitSetter)exUnit).unshare();
	                                }
	                            }
	                        }
	                    }
	                }
	        }
        }
    }
    
    @Override
    @Deprecated
    public void removeExpansionUnitGroup2(UnitGroup grpToBeRemoved) {
    	// Wraps the single group so the same all-or-nothing rule applies.
    	List<UnitGroup> list = new ArrayList<UnitGroup>();
    	list.add(grpToBeRemoved);
    	removeExpansionUnitGroup2(list);
    }


    @Override
    public List<ValidationMessage> getExpansionUnitErrorMessages() {

    	List<UnitGroup> expUnitGroups = getExpansionUnitGroups();
    	if (expUnitGroups == null || expUnitGroups.isEmpty()) return null;
    	
    	List<ValidationMessage> allMessages = null;
    	
    	/* fyi; the validateExplicit() will refresh the num5074or5094_ and num5088_ values */
    	int orig5074or5094ValueStart = num5074or5094_;
    	// validateExplicit updates both counters, so the values read before and after this call
    	// differ. For example, a start of 3 and an end of 2 for 5074/5094, with 4 units of 5088,
    	// triggers the replacement.
    	List<ValidationMessage> messages = validateExplicit();
    	int orig5158ValueEnd = num5088_;
    	int new5074or5094ValueEnd = num5074or5094_;
    	
    	boolean updateMessages5074or5094 = false;

    	/* Special note for 5074/5094/5088 rules:
    	 * When the number of 5074/5094 units dropped and more 5088 units than 5074/5094
    	 * units remain, the first message asking to add a 5074 or 5094 is replaced by
    	 * one asking to remove a 5088.
    	 */
    	if (new5074or5094ValueEnd < orig5074or5094ValueStart && orig5158ValueEnd > new5074or5094ValueEnd) {
    		updateMessages5074or5094 = true;
    	}
    	
    	for (int i=0; i < messages.size(); i++) {
    		ValidationMessage msg = messages.get(i);
    		String text = msg.getText();
    		if (msg.getCategory() == "FAILED_OPERATION") {
    			if (allMessages == null) allMessages = new LinkedList<ValidationMessage>();
    			
    			/* Don't add the same message twice */
    			if (allMessages.contains(msg)) continue;

    			/* Special change for the 5074/5094 rule */
    			if (updateMessages5074or5094 && "Add a 5074 or 5094 expansion tower first.".equals(msg.getText())) {
    				ValidationMessage newMsg = new ValidationMessage(msg.getSeverity(), "Remove a 5088 tower first.", msg.getCategory(), msg.getSource());
    				newMsg.setPhase(msg.getPhase());
    				msg = newMsg;
    				// Only the first matching message is replaced; later ones keep their original
    				// text.
    				updateMessages5074or5094 = false;
    			}
    			
    			allMessages.add(msg);
    		}

    		/* Special case: messages involving RIO and InfiniBand loops are always added */
    		else if (text.equals(LPARValidaterErrorMessages.getErrorMessage("Tower.error.ExpansionsExceedRIOLoopsFromAdditionalFeatures")) ||
					text.equals(LPARValidaterErrorMessages.getErrorMessage("Tower.error.ExpansionsExceedRIOLoopsFromPartsList")) ||
					text.equals(LPARValidaterErrorMessages.getErrorMessage("Tower.error.ExpansionsExceedInfiniBandLoopsFromPartsList")) ||
					text.equals(LPARValidaterErrorMessages.getErrorMessage("Tower.error.ExpansionsExceedInfiniBandLoopsFromAdditionalFeatures"))) {

    			if (allMessages == null) allMessages = new LinkedList<ValidationMessage>();
    			allMessages.add(msg);    			
    		}
    	}
    	// Null both when no groups are installed and when no message qualifies; never an empty
    	// list.
    	return allMessages;
    }
    
    @Override
    public boolean createDefaultParts(UnitGroup grp) {
    	return createDefaultParts(grp, true);
    }
    
    @Override
    public boolean createDefaultPartsIncremental(UnitGroup grp) {
    	return createDefaultParts(grp, false);
    }
    
    private boolean createDefaultParts(UnitGroup grp, boolean fullLoad) {
    
    	if (grp == null) return false;
    	
    	boolean addTempGrp = false;
    	
    	// A group that is not installed is added only for the duration of this call. The list is
    	// fetched again so the finally block removes the group from the list that holds it.
    	List expUnitGroups = getExpansionUnitGroups();
    	if (expUnitGroups == null || ! expUnitGroups.contains(grp)) {
    		addExpansionUnitGroup(grp);
    		addTempGrp = true;
    		expUnitGroups = getExpansionUnitGroups();
    	}
    	
    	boolean valid = true;

    	try {
    	
    	/* Rebuild the model.  This ensures that we have an accurate mapping between
    	 * the insulation model and the LVT model.
    	 */
    	if (fullLoad) {
    		// Read while buildLVTModel runs; the finally block clears it even if the build throws.
    		individualUnitGroupSaveDefaultParts_ = grp;
    		
    		try {
	    		/* Clear the shared systems mapping so that it is rebuilt with the model */
	    		clearSharedSystemsModelMapping();
	    		
	    		buildLVTModel(true);
    		}
    		finally {
    			individualUnitGroupSaveDefaultParts_ = null;
    		}
    	}
    	
        List units = grp.getUnits();
        
		List<Partition> parts = getPartitions();
		// Returns false without placing parts, but the finally block still removes a temporary
		// group.
		if (parts == null || parts.isEmpty()) {
			return false;
		}
       
	    /* Slots that received a part */
		Map processedSlots = new Hashtable();
		
        for (int i=0; i < units.size(); i++) {
            ExpansionUnit eu = (ExpansionUnit) units.get(i);
            
            /* Find the LVT tower mapped to the expansion unit */
            Tower lvtTower = getModelMapping().getLVTTower(eu);
            // Slots already filled for earlier units keep their parts when this returns false.
            if (lvtTower == null) return false;

            int mcmCount = lvtTower.getNumSlotGroups();
            for (int x=0; x < mcmCount; x++) {
            	SlotGroup grp2 = lvtTower.getSlotGroup(x);
            	
            	// A supporting IOA takes precedence over the IOP as the parent. A controller slot
            	// is resolved only when the parent's containing slot has a part.
            	Object parentIOA = grp2.getSupportingIOA();
            	if (parentIOA == null) parentIOA = grp2.getIOP();
            	
            	Slot controllerSlot = null;
            	if (parentIOA != null) {
            		PCICard pciCard = (PCICard) parentIOA;
            		PartSlot pSlot = pciCard.getContainingSlot();
            		com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = pSlot.getAssignedPart();
            		
            		if (part != null) {
            			controllerSlot = resolveILayerSlot(pSlot);
            		}
            	}
            	
            	int numSlots = grp2.getNumSlots();
                for (int j = 0; j < numSlots; j++) {
                    PartSlot pSlot = grp2.getSlot(j);
                    com.ibm.as400.itsc.lparvalidater.lparconfig.Part origConfigPart = pSlot.getAssignedPart(); 
                    if (origConfigPart == null) continue;

                    /* Any slot involved with part in LVT will have a mapping to a slot in the insulation
                     * model
                     */
                    Slot iSlot = resolveILayerSlot(pSlot);

                    Part iPart = null;
                    
                    String feature = origConfigPart.getName();
                    
					/* Embedded slots get an embedded part */
            		if (iSlot != null && iSlot.isEmbedded()) {
            			AbstractUnit unit2 = iSlot.getBackplane().getUnit();
            			String type = unit2.getType();
            			String model = unit2.getModel();
            			String location = iSlot.getName();
            			String productId = unit2.getFeature();
            			
            			// When the unit reports neither type nor model, certain product ids fall
            			// back to a fixed type and model.
            			if (type == null && model == null) {
            				if ("7209".equals(productId) || "7210".equals(productId)) {
            					type = "9118";
            					model = "575";
            				}
            			}
            			
            			if (type == null && model == null) {
            				if ("6319".equals(productId) || "6399".equals(productId)) {
            					type = "9125";
            					model = "F2A";
            				}
            			}            			
            			
                    	iPart = PartImpl.createEmbeddedPart(feature, origConfigPart.getDescription(), type, model, location);
                    	assignOSToEmbeddedPart(iSlot, unit2, (PartSetter) iPart, false);
            		}
            		else {
                        OperatingSystem iOS = getPrimaryOperatingSystem();
                        UnitGroup sysUG = getSystemUnitGroup();
                        ProcessorFeature pf = getProcessorFeature();
                        
                        // Each operating system is searched once. The first available part whose
                        // feature matches wins.
                        Map partChecks = new Hashtable();
            			for (int y=0; iPart == null && y < parts.size(); y++) {
            				Partition part = parts.get(y);
            				
        					OperatingSystem os = part.getOperatingSystem();
        					
        					/* Don't check the same operating system twice */
        					if (partChecks.get(os) != null) continue;
        					partChecks.put(os, os);
        					
        					List availableParts = data_.getAvailableParts(this, eu, os, sysUG, pf, iOS, feature);
        					for (int z=0; iPart == null && z < availableParts.size(); z++) {
        						Part p = (Part) availableParts.get(z);
        						if (p.getFeature().equals(feature)) {
        							iPart = p;
        						}
        					}
            			}
            		}
            		
            		// The slot stays without a part and the result becomes false, but the
            		// remaining slots are still processed.
            		if (iPart == null || iSlot == null) {
            			valid = false;
            			continue;
            		}
                                        
                	((SlotSetter)iSlot).setPart(iPart);
                	processedSlots.put(iSlot, iSlot);
                	
                	/*
                	 * A part whose controller is another slot is attached to that controller;
                	 * otherwise it gets the first valid partition or switchable.
                	 */
                	if (controllerSlot == null || controllerSlot.equals(iSlot)) {
    					Partition defaultPartition = null;;
                		List vpList = getValidPartitions(iSlot);
                		if (vpList != null && ! vpList.isEmpty()) {
                			// The first valid partition becomes the default, and the matching LVT
                			// slot group is given the same partition.
                			defaultPartition = (Partition) vpList.get(0);
                		}
                		
	                	if (defaultPartition != null) {
	                		
	                		((PartSetter)iPart).setPartition(defaultPartition);
	                		
	                		SlotGroup slotGroup;
	                		slotGroup = InsulationToLVTConverter.resolveLVTSlotGroup(iPart.getSlot(), lvtTower);
	                		if (slotGroup != null) {
	                			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition = InsulationToLVTConverter.resolvePartition(defaultPartition);
	                			if (lvtPartition != null) {
	                				slotGroup.setAssignedPartition(getLPARConfig().getPartitionNum(lvtPartition));
	                			}
	                		}
	                	}
	                	else {
			        		List vsList = getValidSwitchables(iSlot);
			        		if (vsList != null && ! vsList.isEmpty()) {
			        			((PartSetter)iPart).setSwitchable((Switchable) vsList.get(0));
			        		}
			        		else {
			        			// A disabled slot with neither partition nor switchable does not
			        			// make the result invalid.
			        			if (iSlot.isEnabled()) {
			        				valid = false;
			        			}
			        		}
	                	}
                	}
                	else {
                		((PartSetter)iPart).setController(controllerSlot);
                	}
                }
            }
        }

        /*
		 * Validity check for expansion unit groups as a whole. A placed part whose
		 * controller chain ends in a slot without a part, or in a part that is not
		 * assigned to anything, is removed again.
		 */
		Iterator iter = processedSlots.keySet().iterator();
		while (iter.hasNext()) {
			Slot slot = (Slot) iter.next();
			
			/*
			 * Make sure no controller involved. Or if the controller does have
			 * part, make sure one of the controller's controllers have a part
			 */
			Slot controllerSlot = slot.getPart().getController();
			boolean missing = false;
			while (controllerSlot != null && missing == false) {
				Part controllerPart = controllerSlot.getPart();
				
				/* If controller doesn't have a part, slot has to be removed */
				if (controllerPart == null) {
					missing = true;
				}
				else {
					controllerSlot = controllerPart.getController();
					
					/*
					 * If the controller has a part, check to see if the parent has a
					 * part. If part is not associated with anything, then slot
					 * must be removed.
					 */
					if (controllerSlot == null
							&& controllerPart.getPartition() == null
							&& controllerPart.getSwitchable() == null) {
						missing = true;
					}
				}

			}
			if (missing) {
				((SlotSetter)slot).setPart(null);
				valid = false;
			}
		}
		return valid;
    	}
    	
    	/*
    	 * Remove the group again if it was added only for this call.
    	 */
    	finally {
    		if (addTempGrp) {
    			expUnitGroups.remove(grp);
    		}
    	}
    }

    @Override
    public boolean create595InitialExpansionUnits() {
    	// Only systems whose feature is "9406_595" get initial units. The unit labels depend on
    	// the system unit group's LVT name, and any other name returns false.
    	if (! "9406_595".equals(getFeature())) return false;
    	
    	UnitGroup systemUnitGroup = getSystemUnitGroup();
    	if (systemUnitGroup == null) return false;
    	
    	if ("9194".equals(systemUnitGroup.getLVTName())) {
    		return createInitialExpUnits(systemUnitGroup, "9194-1", null, true);
    	}
    	
    	if ("8294".equals(systemUnitGroup.getLVTName())) {
    		return createInitialExpUnits(systemUnitGroup, "8294.001-Bottom-1", "8294.002-Top-1", true);
    	}

    	return false;
    }
    
    @Override
    public boolean create590InitialExpansionUnits() {
    	if (! "9119_590".equals(getFeature()) && 
			! "9119_595".equals(getFeature()) &&
			! "9119_FHA".equals(getFeature()) &&
			! "9119_FHB".equals(getFeature())) return false;
    	
    	UnitGroup systemUnitGroup = getSystemUnitGroup();
    	if (systemUnitGroup == null) return false;
    	
    	String lvtName = systemUnitGroup.getLVTName();
    	
    	// Labels the single unit with the LVT name plus "-0"; for example, "X" becomes "X-0".
    	return createInitialExpUnits(systemUnitGroup, lvtName + "-0", null, false);
    }    
    
    private boolean createInitialExpUnits(UnitGroup sysUnitGroup, String unitLabel1, String unitLabel2, boolean permanentlyShared) {

    	UnitGroup initialExpUG = getExpansionUnitGroup(sysUnitGroup, permanentlyShared);
    	if (initialExpUG == null) return false;
    	
    	// The matched available group must hold at least one unit; its first unit is the template
    	// that is copied.
    	Unit template = initialExpUG.getUnits().get(0);
    	
    	boolean removable = true;
    	// Permanently shared initial units form a group that cannot be removed.
    	if (permanentlyShared) {
    		removable = false;
    	}

    	/*
    	 * Create new expansion group with new units but do not add to system just
    	 * yet
    	 */
        List unitList = new ArrayList();
        UnitGroup ug = ILayerFactory.createUnitGroupImpl(this, null, null,
                sysUnitGroup.getFeature(), sysUnitGroup.getDescription(),
                unitList, false, removable, sysUnitGroup.isAvailableForInitialOrder());
                
        /*
		 * copy the initial unit group's template unit and add it to the new group
		 */
        AbstractUnit u1 = (AbstractUnit) template.copy();
        u1.setUnitGroup(ug);
        unitList.add(u1);
        u1.setLabel(unitLabel1);
        u1.setUserDefinedName(unitLabel1);
        
        // A second unit is created only when a second label is given.
        if (unitLabel2 != null) {
	        AbstractUnit u2 = (AbstractUnit) template.copy();
	        u2.setUnitGroup(ug);
	        unitList.add(u2);
	        u2.setLabel(unitLabel2);
	        u2.setUserDefinedName(unitLabel2);
        }
        
        
        /* The new unit group comes first, followed by the removable expansion
         * unit groups already installed.
         */
        List newUnitGroupsList = new ArrayList();
        newUnitGroupsList.add(ug);
        List expansionUnitGroups = getExpansionUnitGroups();
		// Only removable groups already installed are kept after the new group.
		for (int i = 0; expansionUnitGroups != null && i < expansionUnitGroups.size(); i++) {
			UnitGroup tempUG = (UnitGroup) expansionUnitGroups.get(i);
			if (tempUG.isRemovable()) {
				newUnitGroupsList.add(tempUG);
			}
		}

        // Replaces the whole installed list: the new group comes first, and previously installed
        // non-removable groups are dropped.
        setExpansionUnitGroups(newUnitGroupsList);
        
        return true;
    }
   
	private UnitGroup createDefaultExpUnit(UnitGroup sysUnitGroup, String unitLabel1, int unitToLabelNum) {

    	UnitGroup initialExpUG = getExpansionUnitGroup(sysUnitGroup, unitLabel1);
    	if (initialExpUG == null) return null;
    	
    	Unit template = initialExpUG.getUnits().get(0);

    	/*
    	 * Create new expansion group with new units but do not add to system just
    	 * yet
    	 */
        List unitList = new ArrayList();
        // The group is created non-removable, so a later call of this method or
        // createInitialExpUnits drops it from the installed list.
        UnitGroup ug = ILayerFactory.createUnitGroupImpl(this, null, null,
        		unitLabel1, initialExpUG.getDescription(),
                unitList, true, false, initialExpUG.isAvailableForInitialOrder());
                
        /*
		 * copy the expansion unit group's template unit and add it to the new group
		 */
        AbstractUnit u1 = (AbstractUnit) template.copy();
        u1.setUnitGroup(ug);
        unitList.add(u1);
		// For example, "5088" with 3 gives the label "5088-3".
		String label = unitLabel1 + "-" + unitToLabelNum;  //$NON-NLS-1$
        u1.setLabel(label);
        u1.setUserDefinedName(label);
        
        /* The new unit group comes first, followed by the removable expansion
         * unit groups already installed.
         */
        List newUnitGroupsList = new ArrayList();
        newUnitGroupsList.add(ug);
        List expansionUnitGroups = getExpansionUnitGroups();
		for (int i = 0; expansionUnitGroups != null && i < expansionUnitGroups.size(); i++) {
			UnitGroup tempUG = (UnitGroup) expansionUnitGroups.get(i);
			if (tempUG.isRemovable()) {
				newUnitGroupsList.add(tempUG);
			}
		}

        // Replaces the installed list; any non-removable group installed before is dropped.
        setExpansionUnitGroups(newUnitGroupsList);
        
        return ug;
    }

    
    private UnitGroup getExpansionUnitGroup(UnitGroup sysUnitGroup, boolean permanentlyShared) {

    	ProcessorFeature pf = getProcessorFeature();
    	// Without a processor feature no catalog lookup is made and null is returned.
    	if (pf == null) return null;
    	
    	String requestedFeature = sysUnitGroup.getLVTName();
    	
    	List expansionList = data_.getAvailableExpansionUnitGroups(this, sysUnitGroup, pf, permanentlyShared);
    	
    	UnitGroup initialExpUG = null;
    	
    	/* Spot the expansion unit by name */
    	for (int i = 0; initialExpUG == null && i < expansionList.size(); i++) {
    		UnitGroup ug = (UnitGroup) expansionList.get(i);
    		if (ug.getLVTName().equals(requestedFeature)) {
    			initialExpUG = ug;
    		}
    	}
    	return initialExpUG;
    }

    private UnitGroup getExpansionUnitGroup(UnitGroup sysUnitGroup, String expUnitLVTFeature) {

    	ProcessorFeature pf = getProcessorFeature();
    	if (pf == null) return null;
    	
    	List expansionList = data_.getAvailableExpansionUnitGroups(this, sysUnitGroup, pf, false);
    	
    	UnitGroup expUnitGroup = null;
    	
    	/* Spot the expansion unit by name */
    	for (int i = 0; expUnitGroup == null && i < expansionList.size(); i++) {
    		UnitGroup ug = (UnitGroup) expansionList.get(i);
    		if (ug.getLVTName().equals(expUnitLVTFeature)) {
    			expUnitGroup = ug;
    		}
    	}
    	return expUnitGroup;
    }


	/**
	 * Attempts to create a default partition configuration for an express model.
	 */
	public boolean createDefaultsForExpressConfiguration()
	{
		// The key is type and model joined by an underscore; for example, type 9406 model 520
		// gives "9406_520".
		String typemodel = getType() + "_" +  getModel();
		if( "8203_E4A".equals( typemodel )  ||
			"8204_E8A".equals( typemodel )  ||
			"9405_520".equals( typemodel )  ||
			"9406_520".equals( typemodel )  ||
			"9406_525".equals( typemodel )  ||
			"9407_515".equals( typemodel )  ||
			"9407_M15".equals( typemodel )  ||
		    "9408_M25".equals( typemodel )  ||
		    "9409_M50".equals( typemodel ) )
		{
			UnitGroup systemUnitGroup = getSystemUnitGroup();
			List partitions = getPartitions();

			// Returns false only for a listed model without a system unit group or partitions.
			// Unlisted models fall through to true.
			if( systemUnitGroup == null || partitions == null || partitions.isEmpty())
			{
				return false;
			}

			if( "9405_520".equals( typemodel ))
			{
				ProcessorFeature procFeature = getProcessorFeature();
				String procFeatureStr = ( null != procFeature ) ?  procFeature.getProcessorFeature() : "";

				// The console defaults to slot T5; processor features 8950, 8951 and 8972 move it
				// to C5.
				String consoleLocationPrefred = "T5";
				if( "8950".equals( procFeatureStr ) || "8951".equals( procFeatureStr ) || "8972".equals( procFeatureStr ))
				{
					consoleLocationPrefred = "C5";
				}

				// The console slot's part is read without a null check, so getSlot must find this
				// slot on unit 0.
				Slot t22console = systemUnitGroup.getUnit(0).getSlot( "P1", consoleLocationPrefred);
				Part t22consolePart = t22console.getPart();
				Slot t22LoadSource = systemUnitGroup.getUnit(0).getSlot( "P1", "T10");

				// For this model only the first partition is examined, not the first i5/OS one. If
				// it is not i5/OS, nothing is set.
				PartitionSetter p1 = (PartitionSetter)partitions.get(0);
				if( p1.getOperatingSystem().isI5() )
				{
					if( null != t22consolePart && t22consolePart.getPartition() == p1 )
					{
						if( t22consolePart.getPartition() == p1 )
						{
							p1.setPrimaryConsole( ILayerFactory.createConsole( t22console ));
						}
					}
					else
					{
						// When the console slot's part is not owned by p1, the console falls back
						// to one built from feature 5552.
						p1.setPrimaryConsole( ILayerFactory.createConsole( "5552" ) );
					}
					if( null != t22LoadSource && t22LoadSource.getPart() !=null && t22LoadSource.getPart().getPartition() == p1 )
					{
						p1.setLoadSource( ILayerFactory.createLoadSource( t22LoadSource ));
					}
				}
			}
			else
			{
				if( "9406_520".equals( typemodel ) || "9406_525".equals( typemodel ) || "9407_515".equals( typemodel ))
				{
					Slot t5console = systemUnitGroup.getUnit(0).getSlot( "P1", "T5");
					Slot t10LoadSource = systemUnitGroup.getUnit(0).getSlot( "P1", "T10");

					// only the first i5/OS partition gets the defaults
					for( int i = 0; i < partitions.size(); ++i )
					{
						PartitionSetter p = (PartitionSetter)partitions.get( i );
						if( p.getOperatingSystem().isI5() )
						{
							if( null != t5console && t5console.getPart() != null && t5console.getPart().getPartition() == p )
							{
								p.setPrimaryConsole( ILayerFactory.createConsole( t5console ));
							}
							if( null != t10LoadSource && t10LoadSource.getPart() != null && t10LoadSource.getPart().getPartition() == p )
							{
								p.setLoadSource( ILayerFactory.createLoadSource( t10LoadSource ));
							}
							// The loop stops at the first i5/OS partition even when neither slot
							// belongs to it, so later i5/OS partitions never receive defaults.
							break;
						}
					}
				}
				else
				if( "9407_M15".equals( typemodel ) || "9408_M25".equals( typemodel ))
				{
					Slot t9LoadSource = systemUnitGroup.getUnit(0).getSlot( "P1", "T9");
					for( int i = 0; i < partitions.size(); ++i )
					{
						PartitionSetter p = (PartitionSetter)partitions.get( i );
						if( p.getOperatingSystem().isI5() )
						{
							if( null != t9LoadSource && t9LoadSource.getPart() != null && t9LoadSource.getPart().getPartition() == p )
							{
								p.setLoadSource( ILayerFactory.createLoadSource( t9LoadSource ));
							}
							break;
						}
					}
				}
				else
				if( "9409_M50".equals( typemodel ))
				{
					Slot c4LoadSource = systemUnitGroup.getUnit(0).getSlot( "P1", "C4");
					for( int i = 0; i < partitions.size(); ++i )
					{
						PartitionSetter p = (PartitionSetter)partitions.get( i );
						if( p.getOperatingSystem().isI5() )
						{
							if( null != c4LoadSource && c4LoadSource.getPart() != null && c4LoadSource.getPart().getPartition() == p )
							{
								p.setLoadSource( ILayerFactory.createLoadSource( c4LoadSource ));
							}
							break;
						}
					}
				}
				else
				if( "8203_E4A".equals( typemodel ))
				{
					Slot c3console = systemUnitGroup.getUnit(0).getSlot( "P1", "C3");
					Slot t9LoadSource = systemUnitGroup.getUnit(0).getSlot( "P1", "T9");
					for( int i = 0; i < partitions.size(); ++i )
					{
						PartitionSetter p = (PartitionSetter)partitions.get( i );
						if( p.getOperatingSystem().isI5() )
						{
							if( null != c3console && c3console.getPart() != null && c3console.getPart().getPartition() == p )
							{
								p.setPrimaryConsole( ILayerFactory.createConsole( c3console ));
							}
							if( null != t9LoadSource && t9LoadSource.getPart() != null && t9LoadSource.getPart().getPartition() == p )
							{
								p.setLoadSource( ILayerFactory.createLoadSource( t9LoadSource ));
							}
							break;
						}
					}
				}
				else
				if( "8204_E8A".equals( typemodel ))
				{
					Slot c1console = systemUnitGroup.getUnit(0).getSlot( "P1", "C1");
					Slot c4LoadSource = systemUnitGroup.getUnit(0).getSlot( "P1", "C4");
					for( int i = 0; i < partitions.size(); ++i )
					{
						PartitionSetter p = (PartitionSetter)partitions.get( i );
						if( p.getOperatingSystem().isI5() )
						{
							if( null != c1console && c1console.getPart() != null && c1console.getPart().getPartition() == p )
							{
								p.setPrimaryConsole( ILayerFactory.createConsole( c1console ));
							}
							if( null != c4LoadSource && c4LoadSource.getPart() != null && c4LoadSource.getPart().getPartition() == p )
							{
								p.setLoadSource( ILayerFactory.createLoadSource( c4LoadSource ));
							}
							break;
						}
					}
				}
			}
		}
		return true;
	}


	/**
	 * Creates one default expansion unit group for each LVT tower that is not the system unit and
	 * records it against its tower. Returns true with no LVT config. On failure, entries already
	 * put in lvtTowers remain.
	 */
	private boolean createDefaultExpansionUnits( Map/*<UnitGroup,Tower>*/ lvtTowers )
	{
		if( lparConfig_ == null )
		{
			return true;
		}	
		for( int i = 0; i < lparConfig_.getNumTowers(); ++i )
		{
			Tower lvtTower = lparConfig_.getTower( i );
			if( lvtTower.isSystemUnit())
			{
				continue;
			}
			// The system unit group is checked only once a non-system tower is seen, so a config
			// holding only the system unit never needs one.
			UnitGroup systemUnitGroup = getSystemUnitGroup();
			if( systemUnitGroup == null )
			{
				return false;
			}
			UnitGroup iLayerExpansionUnit = createDefaultExpUnit( systemUnitGroup, lvtTower.getName(), i );
			if( iLayerExpansionUnit == null )
			{
				return false;
			}
			lvtTowers.put( iLayerExpansionUnit, lvtTower );		
		}
		return true;
	}

	/**
	 * Creates expansion units, builds the LVT model with saved default parts, maps units to LVT
	 * towers, then fills each unit's parts. It returns false when units cannot be created or when
	 * a device was cleared for an incomplete controller chain.
	 */
	@Deprecated
	public boolean createDefaultParts()
	{
		boolean success = true;

		// getFeature() is compared with type_model strings here.
		boolean isNeed590Defaults = ("9119_590".equals(getFeature()) ||
			  					     "9119_595".equals(getFeature()) )||
			                         "9119_FHA".equals( getFeature() ) ||
		     	                     "9119_FHB".equals( getFeature() );
		if( isNeed590Defaults )
		{
			if(!create590InitialExpansionUnits() )
			{
				return false;
			}
		}

		boolean isNeed595Units = "9406_595".equals( getFeature() );
		if( isNeed595Units )
		{
			if( ! create595InitialExpansionUnits() )
			{
				return false;
			}
		}
		Map/*<UnitGroup,Tower>*/ lvtTowers = new HashMap();
		if( isNeed590Defaults || isNeed595Units )
		{
			// This relies on the initial expansion units created above. lvtTowers stays empty on
			// this path, so no expansion unit is mapped below.
			if( !createDefaultParts( getExpansionUnitGroups().get(0)) )
			{
				return false;
			}
		}
		else
		{
			if( ! createDefaultExpansionUnits( lvtTowers ) )
			{
				return false;
			}
		}

		//now all of the expansion units are created and their towers are set
		//build the LVT model so we can populate default parts for it.

		//LVT populating uses our saved values for default parts so save them in again.
		saveDefaultParts_.addAll( lvtTowers.keySet() );
		saveDefaultParts_.add( getSystemUnitGroup() );
		// The finally block removes the entries added for this build even if buildLVTModel throws.
		// removeAll drops every equal entry, not only the ones added here.
		try
		{
			buildLVTModel( true );
		}
		finally
		{
			saveDefaultParts_.removeAll( lvtTowers.keySet() );
			saveDefaultParts_.remove( getSystemUnitGroup() );
		}
		//map each new expansion unit to its LVT tower
		Iterator keys = lvtTowers.keySet().iterator();
		while( keys.hasNext())
		{
			UnitGroup unitGroup = (UnitGroup)keys.next();
			// lvtTowers is non-empty only when lparConfig_ was present, so this lookup always has
			// a config.
			getModelMapping().addUnit( unitGroup.getUnit(0), lparConfig_.getTowerbyDesc( unitGroup.getUnit( 0 ).getLabel()));			 
		}

		AdditionalFeatureUtilities.initSptFromLvt(this);		
		Map/*<Slot,Slot>*/ allControllableSlots = new Hashtable();

		// The RAID enabler and cache updates run after populateDefaultParts, so the controller
		// they set replaces any controller that populating assigned.
		Unit units[] = getUnits();
		for( int i = 0; i < units.length; ++i )
		{
			Unit unit = units[i];
			if( !populateDefaultParts( unit, allControllableSlots ) )
			{
				success |= false;
			}
			updateBlockedSlots( unit );
			updateControllerForRaidEnabler( unit );
			updateControllerForRaidCache( unit );
		}

		//scan through the controllable devices looking for any whose controller
		//chain does not end at a part with a partition or switchable.
		//Set the display value for such devices to Unassigned (part=null)
		if( checkForMissingControllers( allControllableSlots ) )
		{
			success = false;
		}

		// copy the HEA settings into the LVT model
		InsulationToLVTConverter.copyHEASettingsToLVT( this );

		return success;	
	}

	/**
	 * Updates the controller for the Raid Enabler card to be the 
	 * external Disk IOA to which the RAID I/O enabler card is attached
	 * @param unit the unit whose RAID enabler card is updated
	 */
	public void updateControllerForRaidEnabler(Unit unit) {
		//get the slot for the raid enabler. If there is no raid enabler
		//or the slot for the raid enabler is empty then return back
		Slot raidEnablerSlot = getRaidEnablerSlot( unit );
		if( raidEnablerSlot == null )
		{
	    	return;
		}
		else if( raidEnablerSlot.isEmpty() )
		{
	    	return;
		}
			
		//get the slot of the External Storage Slot to which
		//this RAID I/O adapter is attached.  
		Slot parentSlot = getRaidParentSlot( unit );
		if( parentSlot == null )
		{
			return;
		}
		else if( parentSlot.isEmpty() )
		{
			return;
		}
		((PartSetter)raidEnablerSlot.getPart()).setController( parentSlot );
	}

	/**
	 * Updates the controller for the Raid Enabler Cache Card to be the 
	 * external Disk IOA to which the RAID I/O Cache card is attached
	 * @param unit the unit whose RAID cache card is updated
	 */
	protected void updateControllerForRaidCache(Unit unit) {
		//get the slot for the raid enabler cache. If there is no raid enabler Cache
		//or the slot for the raid enabler cache is empty then return back
		Slot raidCacheSlot = getRaidEnablerCacheCardSlot( unit );
		if( raidCacheSlot == null )
		{
			return;
		}
		else if( raidCacheSlot.isEmpty() )
		{
			return;
		}
			
		//get the slot of the External Storage Slot to which
		//this RAID I/O adapter is attached.  
		Slot parentSlot = getRaidParentSlot( unit );
		if( parentSlot == null )
		{
			return;
		}
		else if( parentSlot.isEmpty() )
		{
			return;
		}
		((PartSetter)raidCacheSlot.getPart()).setController( parentSlot );
	}

	
	/**
	 * Populate the default partitions and controllers for the specified iLayer unit 
	 * by using the LVT default configuration for the corresponding LVT unit.
	 * @param unit an iLayer unit
	 * @param allControllableSlots place to store slots which can have controller defined..
	 */
	private boolean populateDefaultParts(Unit unit, Map/*<Slot,Slot>*/ allControllableSlots )
	{
		boolean missingParts = false;
		Tower lvtTower = getModelMapping().getLVTTower(unit);
		if( lvtTower == null )
		{
			return false;
		}
		List partitions = getPartitions();
		if( partitions == null || partitions.isEmpty())
		{
			return false;
		}			
		for ( int i = 0, limit = lvtTower.getNumSlotGroups(); i < limit; ++i )
		{
			SlotGroup lvtSlotGroup = lvtTower.getSlotGroup(i);
			// Controller precedence is the slot group's supporting IOA, then for a 5886 tower the
			// disk IOA of the first ESM that has one, then the IOP when still null.
			PCICard lvtController = lvtSlotGroup.getSupportingIOA();

			if ( lvtTower instanceof Tower_5886 ) // if ESM cards are present then the supporting IOA is the disk IOA attached to an ESM
			{
				Tower_5886 t = (Tower_5886) lvtTower;
				for ( Iterator it = t.getESMs().iterator(); it.hasNext(); )
				{
					ESM currentESM = (ESM) it.next();
					if ( currentESM.getDiskIOAAttached() != null)
					{
						lvtController = currentESM.getDiskIOAAttached();
						break;
					}
				}
			}
			
			if( lvtController == null)
			{
				lvtController = lvtSlotGroup.getIOP();
			}
			Slot controller = null;
			if (lvtController != null )
			{
				// The iLayer controller is resolved only when the LVT controller slot has an
				// assigned part; otherwise parts in this group get no controller from it.
				PartSlot lvtControllerSlot = lvtController.getContainingSlot(); 
				if( lvtControllerSlot.getAssignedPart() != null )
				{
					controller = resolveILayerSlot( lvtControllerSlot);
				}
			}

			for ( int j = 0, limit2 = lvtSlotGroup.getNumSlots(); j < limit2; ++j )
			{
				PartSlot lvtSlot = lvtSlotGroup.getSlot(j);
				com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart = lvtSlot.getAssignedPart();
				if( lvtPart == null )
				{
					continue;
				}
				// there is an assigned part at this slot location in LVT, so we need to find it in
				// I-layer and assign it accordingly
				
				Slot parentSlot = resolveILayerSlot( lvtSlot );
				String partFeature = lvtPart.getName();

				Part newPart = null;
				if ( parentSlot != null && parentSlot.isEmbedded() )
				{
					// this slot is a place holder for a device embedded in a backplane. LVT indicates that a
					// a part is assigned to this slot, now iLayer must determine the type of the part from
					// the part feature
					AbstractUnit iLayerUnit = parentSlot.getBackplane().getUnit();
					
					String embType = iLayerUnit.getType();
					String embModel = iLayerUnit.getModel();
					String slotName = parentSlot.getName();
					
					String backplaneFeature = iLayerUnit.getFeature();
					
					// units without a type and model take them from the backplane feature
					if (embType == null && embModel == null &&
							("7209".equals(backplaneFeature) || "7210".equals(backplaneFeature)))
					{
						embType = "9118";
						embModel = "575";
					}
					if (embType == null && embModel == null &&
							("6319".equals(backplaneFeature) || "6399".equals(backplaneFeature)))
					{
						embType = "9125";
						embModel = "F2A";
					}

					// create the embedded part from the LVT feature and the slot name
					newPart = PartImpl.createEmbeddedPart( partFeature, lvtPart.getDescription(),
													embType, embModel, slotName );
					assignOSToEmbeddedPart(parentSlot, iLayerUnit, (PartSetter)newPart, false);
				}
				else
				{// found a non-embedded part, lets look up its model Id
					// The LVT actual partition is an index into getPartitions(). An index outside
					// 0..size-1, such as a negative one, falls back to the primary operating
					// system.
					int actualPartitionInSlot = lvtSlot.getActualPartition();
					OperatingSystem os = null;
					Object lvtSplitPartitionEffect = null;
					List ipartitions = getPartitions();
					// lets get the OS for this part
					if( actualPartitionInSlot >= 0 && 
						actualPartitionInSlot < ipartitions.size() )
					{
						Partition pl = getPartitions().get(actualPartitionInSlot);
						os = pl.getOperatingSystem();
					}
					else
					{
						os =  getPrimaryOperatingSystem();
					}

					UnitGroup systemUnitGroup = getSystemUnitGroup();
	    			ProcessorFeature procFeature = getProcessorFeature();
    				List partsForOS;

					// get the list of parts available for this feature and OS
					if( unit instanceof ExpansionUnit )
					{
						partsForOS = data_.getAvailableParts( this, 
								(ExpansionUnit)unit, os, systemUnitGroup, procFeature, os, partFeature  );
						
					}
					else
					{// system unit
						partsForOS = data_.getAvailableParts( this, 
							null, os, systemUnitGroup, procFeature, os, partFeature  );
					}

					// pick the first available part whose feature matches
					Part iLayerPartToAssign =  null;
					// The first available part whose feature equals the LVT part name wins. No
					// match leaves newPart null, which counts as a missing part below.
					for( int n = 0; iLayerPartToAssign == null && n < partsForOS.size(); ++n )
					{
						Part pp = (Part)partsForOS.get(n); 
						if( pp.getFeature().equals(partFeature) )
						{
							iLayerPartToAssign = pp;
						}
					}


				 	newPart = iLayerPartToAssign;
				}// non-embedded part

				if( newPart != null && parentSlot != null )
				{
					((SlotSetter)parentSlot).setPart( newPart );
					// Key and value are the same slot, so the map serves as a set of every slot
					// given a part.
					allControllableSlots.put( parentSlot, parentSlot );
					// A controller equal to the slot itself is not set, so a part never controls
					// itself.
					if ( controller != null && !controller.equals(parentSlot) )
					{
						((PartSetter)newPart).setController( controller );							
					}
					else if( "9115_505".equals( lvtTower.getName()) && 
							"D3".equals( parentSlot.getName()) && "P1".equals(parentSlot.getBackplane().getName()) )
					{
						//special casing for a controller defined using another controller
						//that cannot be found from having a controlling part but rather from its intended backplane.
						controller = resolveILayerSlot( lvtTower, "T9" );
						((PartSetter)newPart).setController( controller );		
					}
					else
					{
					    // For disk search for a partition to assign the part to if no controller
					    Partition p = null;
						List/*Partition*/ aPartitions = getValidPartitions( parentSlot );
						if (aPartitions != null && !aPartitions.isEmpty())
						{
							p = (Partition)aPartitions.get(0);  // by default assign the part to the first valid partition
							// A nonzero LVT partition makes a valid partition whose name matches
							// that LVT partition's description win over the first valid one.
							if ( lvtPart.getContainingSlot().getActualPartition() != 0)
							{
								// prefer the partition that owns the slot in LVT
								com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtOwningPartition = 
									this.getLPARConfig().getPartition( lvtSlot.getActualPartition());
								if ( lvtOwningPartition != null )
								{
									for ( Iterator aIt = aPartitions.iterator(); aIt.hasNext(); )
									{
										Partition curPartition = (Partition)aIt.next();
										if ( curPartition.getName().equals(lvtOwningPartition.getDescription()) )
										{
											p = curPartition;
											break;
										}
									}
								}
							}
						}
					
						// With no valid partition the first valid switchable is used. If there is
						// none, the part is left with neither, and checkForMissingControllers may
						// later clear parts that depend on it.
						if( p == null )
						{
							List/*Switchable*/ aSwitches = getValidSwitchables( parentSlot );
							if( aSwitches != null && !aSwitches.isEmpty())
							{
								((PartSetter)newPart).setSwitchable( (Switchable)aSwitches.get(0));
							}
						}
						else
						{
							((PartSetter)newPart).setPartition( p );							
						}
					}
				}
				else
				{
					//no matching part or no iLayer slot for this LVT part
					missingParts = true;
				}
			}
		}
		return !missingParts;
	}
	
	/**
	 * Walks each slot's controller chain and clears the slot's part when a controller slot is
	 * empty, or when the chain ends at a part with no controller, partition or switchable. Only
	 * the end of the chain is checked. A slot whose own part has no controller is kept. The chain
	 * must not loop back on itself, or this walk never ends. Returns true if any slot was cleared.
	 */
	private boolean checkForMissingControllers( Map/*<Slot,Slot>*/ allControllableSlots )
	{
		boolean slotCleared = false;
		Iterator controllableLocations = allControllableSlots.keySet().iterator();
		while( controllableLocations.hasNext() )
		{
			Slot slot = (Slot)controllableLocations.next();

			Slot controller = slot.getPart().getController();
			boolean clear = false;
			while( controller != null && ! clear )
			{
				Part part = controller.getPart();
				if( part == null )
				{
					clear = true;
					continue;
				}
				controller = part.getController();
				if( controller == null && part.getPartition() == null && part.getSwitchable() == null )
				{
					clear = true;
				}
			}
			if( clear )
			{
				((SlotSetter)slot).setPart(null);
				slotCleared = true;
			}
		}
		return slotCleared;
	}

	

	/**
	 * @return the slot in the I-layer model corresponding to the slot <code>lvtSlot</code> in respective LVT model
	 */
	public Slot resolveILayerSlot(PartSlot lvtSlot )
	{
		return resolveILayerSlot( lvtSlot.getContainingTower(), lvtSlot.getName() );
	}

    /**
     *
     *  Return the ILayer slot partner of an LVT slot for a given tower.
     *
     */
	public Slot resolveILayerSlot(Tower lvtTower, String slotName )
	{
		ModelMapping modelMapping = getModelMapping();	
		// The tower must already be mapped to an iLayer unit, since the result is dereferenced.
		return modelMapping.getILayerUnit(lvtTower).getSlotFromLvtName( slotName );
	}

	/**
	 * Reports whether the system has an i5/OS partition
	 * @return <code>true</code> if the system has at least one i5/OS partition
	 */
	public boolean hasi5OSPartition()
	{
		boolean hasi5Partition = false;

		List partitions = getPartitions();

		// No partitions, null or empty, gives false.
		if( partitions == null )
		{
			return false;
		}

		for( int i = 0; i < partitions.size(); i++)
		{
			if("i5/OS".equals(((Partition)partitions.get(i)).getOperatingSystem().getType()))
			{
				hasi5Partition = true;
				break;
			}
		}
		return hasi5Partition;
	}
	
	/**
	 * Summarize the operating systems that have partitions in the system.
	 * @return <li> entry 0 - number of partitions with an OS supported on this system
	 *  	   <li> entry 1 - number of partitions with an OS not supported
	 *  	                  on this system type/model
	 *         <li> entry 2 - count of V5R2 AIX partitions seen
	 *  	   <li> if exactly one supported partition is seen, it is returned on the list.
	 */
	public List/*<Integer or Partition>*/ summarizePartitionTypes()
	{ 
		// i5/OS-branch partitions are supported only on System i or Synergy platforms outside IVM
		// validation mode. VIOS is supported only on System p or Synergy. AIX V5R3, V6R1, V7R1 and
		// Linux always count as unsupported. Any other OS is counted nowhere.
		List partitions = getPartitions();

		Platform platform = getPlatform();
		
		int supertypeCount = 0;
		int unsupportedTypes = 0;
		int v5R2AIXCount = 0;
		
		Partition singlePartition = null;
		Iterator partitionIterator = partitions != null ? partitions.iterator() : (Iterator)null;
		while( partitionIterator != null &&  partitionIterator.hasNext() )
		{
			Partition currentPartition = (Partition)partitionIterator.next();
			OperatingSystem opSys = currentPartition.getOperatingSystem();
			if( (opSys != null ?  opSys.getType() : (String)null) == "i5/OS" )
			{
				if( platform.isSystemIPlatform() || platform.isSynergyPlatform() )
				{
					if( this.isIvmValidationMode() )
					{
						unsupportedTypes += 1;
						continue;
					}
				}
				else
				{
					unsupportedTypes += 1;
					continue;
				}
				supertypeCount += 1;
				// The last supported partition seen is kept; it is returned only when exactly one
				// was counted.
				singlePartition = currentPartition;
			}
			else if( opSys == OperatingSystemImpl.VIOS )
			{
				if( platform.isSystemPPlatform() || platform.isSynergyPlatform() )
				{
					supertypeCount +=1;
					singlePartition = currentPartition;
				}
				else
				{
					unsupportedTypes += 1;
				}
			}
			else if( opSys == OperatingSystemImpl.AIX_V5R3 || opSys == OperatingSystemImpl.AIX_V6R1 
				 	|| opSys == OperatingSystemImpl.AIX_V7R1
					|| (opSys != null && opSys.isLinux()) )
			{
				unsupportedTypes += 1;
			}
			else if( opSys == OperatingSystemImpl.AIX_V5R2 )
			{
				// V5R2 AIX counts in both entry 2 and entry 1. One VIOS plus one V5R2 AIX
				// partition on System p gives [1, 1, 1, viosPartition].
				v5R2AIXCount += 1;
				unsupportedTypes += 1;
			}
		}
		List results = new ArrayList();
		results.add(Integer.valueOf( supertypeCount ));
		results.add(Integer.valueOf( unsupportedTypes ));
		results.add( Integer.valueOf(v5R2AIXCount));
		if( supertypeCount == 1)
		{
			results.add(singlePartition);
		}
		return results;
	}


	/* Non-Javadoc.  See P5SystemSetter for method description. */
	@Override
	@Deprecated
	public void createDefaultVirtualSlots()
	{
		boolean ivm = isIvmValidationMode();
		List partitions = getPartitions();
		List msum = summarizePartitionTypes();
		int nvshh = ((Integer) msum.get(1)).intValue(); // number of virtual serial slots / host
		int nio = ((Integer) msum.get(2)).intValue(); // number of i/o hosting partition
		Partition h = (msum.size() > 3) ? (Partition) msum.get(3) : null; // natural host
		boolean installHosting = h != null && (h.getOperatingSystem() != OperatingSystemImpl.VIOS || ivm);
		List hostFVSlots = null; // Virtual serial slots for host partition's first vssp
		int fvssCount = 0;

		if (installHosting)
		{
			hostFVSlots = new ArrayList();
			// Host serial slots start at ID 2 because IDs 0 and 1 are the two required slots that
			// every partition, the host included, gets below.
			for (int j = 0; j < nvshh; j++)
				hostFVSlots.add(ILayerFactory.createVirtualSerial(h, j + 2, false));
		}

		for (int i = 0; partitions != null && i < partitions.size(); i++)
		{
			PartitionSetter p = (PartitionSetter) partitions.get(i);
			OperatingSystem os = p.getOperatingSystem();
			boolean vios = os == OperatingSystemImpl.VIOS;

			// Always virtual serial
			List slots = new ArrayList();

			// Create the 2 required virtual serial slots.
			slots.add(ILayerFactory.createVirtualSerial(p, 0, true));
			slots.add(ILayerFactory.createVirtualSerial(p, 1, true));

			// If there are any virtual host slots, map virtual serial slot
			// to the corresponding virtual host slot.
			if (installHosting && !p.equals(h))
			{
				VirtualSerialSetter pvssA = (VirtualSerialSetter) slots.get(0);
				// Non-host partitions take host serial slots in list order: the first gets host
				// slot 2, the next slot 3, and so on. There must be at least as many host slots as
				// non-host partitions, or get() throws.
				VirtualSerialSetter pvssH = (VirtualSerialSetter) hostFVSlots.get(fvssCount++);
				pvssA.setPeer(pvssH);
				pvssH.setPeer(pvssA);
			}
			// If we're the partition that has the hosting slots, add them.
			if (installHosting && p.equals(h))
				slots.addAll(hostFVSlots);

			// Create virtual ethernet slot if 2 or more partitions that
			// are not the hosting partition (like i and l), except for AIX 5.2
			if (((partitions.size() - nio) > 1 || vios) && os != OperatingSystemImpl.AIX_V5R2)
			{
				// The slot ID is the next index in this partition's list. A non-host partition
				// with only its two serial slots gets ethernet slot 2 on VLAN 1. A host with nvshh
				// = 3 gets slot 5.
				VirtualEthernetSetter ve = (VirtualEthernetSetter) ILayerFactory.createVirtualEthernet(p, slots.size(), 1);

				// getNextVLANTrunk reads the lists already stored on the partitions. The slots
				// being built here are stored only at setVirtualSlots, so they are not counted
				// yet.
				if (vios && ivm)
					ve.setTrunkPriority(getNextVLANTrunk(1));

				slots.add(ve);
			}

			// Add extra slots for IVM and VIO
			if (ivm && vios)
			{
				for (int j = 2; j <= 4; j++) // 3 vlans at ids 2, 3, 4
				{
					// The three extra adapters continue the numbering, for example slots 3, 4 and
					// 5 after an ethernet slot at 2.
					VirtualEthernetSetter ve = (VirtualEthernetSetter) ILayerFactory.createVirtualEthernet(p, slots.size(), j);
					ve.setTrunkPriority(getNextVLANTrunk(j));
					slots.add(ve);
				}
			}

			// If we're in IVM mode and we aren't VIO hosting but we're hosted by IVM.
			if (ivm && !vios && (os.isV6R1OrLater() || os.isAIX53OrLater() || os.isLinux()))
			{
				int sl = 2;
				VirtualDiskSetter vds = (VirtualDiskSetter) ILayerFactory.createVirtualDisk(p, sl, false);
				slots.add(vds);
				// Create the VIO side peer of the virtual disk slot "vds" just
				// created.
				VirtualDiskSetter pvds = (VirtualDiskSetter) ILayerFactory.createVirtualDisk(h, h.getSlotManager().getFirstSCSI(),
						true);
				// The server side is added straight to the host's current list. If the host is
				// processed later, its list is replaced at setVirtualSlots, and only disks from
				// getVirtualDisks that have a peer are carried over.
				h.getVirtualSlots().add(pvds);
				vds.setPeer(pvds);
				pvds.setPeer(vds);
				// The pairing name pads the partition index to three digits: index 7 gives
				// "SCSI-007", 42 gives "SCSI-042" and 123 gives "SCSI-123".
				StringBuilder sb = new StringBuilder();
				sb.append("SCSI-");
				if (i < 100)
				{
					sb.append("0");
					if (i < 10)
						sb.append("0");
				}
				sb.append(i);
				pvds.setPairingName(sb.toString());
			}

			// Now fix the total virtual slots available to each partition.
			int tVS = 16; // Non-IVM Logical and HMC manged Partitions

			// Worked totals: an IVM VIOS host with nvshh = 3 gets 21 + 6 = 27. A non-IVM VIOS host
			// on POWER6 gets 16 + 2 * nvshh + 9. A non-host AIX 5.2 partition gets 2.
			if (ivm)
				tVS = vios ? 21 : 6; // VIO hosting and Non-VIO hosting partitions

			if (p.equals(h))
				tVS = tVS + (2 * nvshh); // VIO Hosting partition from partition slot manager.
			else if (os == OperatingSystemImpl.AIX_V5R2)
				tVS = 2; // Slots for virtual serial

			boolean p6 = "POWER6".equals(getPlatform().getArchitectureType());

			if (!ivm && vios && p6)
				tVS = tVS + 9;

			p.setTotalVirtualSlots(tVS);

			// Add in the existing virtual disk slots
			List disks = p.getVirtualDisks();

			if (disks != null && !disks.isEmpty())
			{
				for (int j = 0; j < disks.size(); j++)
				{
					VirtualDisk vd = (VirtualDisk) disks.get(j);
					if (vd.getPeer() != null)
						slots.add(vd);
				}
			}

			// The slot list must be stored before the partition is marked initialized and before
			// its slot manager assigns defaults.
			p.setVirtualSlots(slots);
			p.performedVirtualSlotInitialization(true);
			p.getSlotManager().defaultSlotsForSystem();
		}

		// Reassignment runs once, after every partition is built. It goes through the first
		// partition's slot manager, so IVM mode assumes at least one partition.
		if (ivm)
		((Partition) partitions.get(0)).getSlotManager().reassignSlots();
	}

	/**
	 * Prints each virtual slot, its peer if any, and, for server disks, the hosted storage. The
	 * partition's slot list and each peer's partition must be non-null.
	 */
	public static void printSlots(Partition partition)
	{
		// Print the virtual slots assigned to a partition
		OperatingSystem os = partition.getOperatingSystem();
		List slots = partition.getVirtualSlots();
		PrintStream out = System.out;
		String distro = os != null ? (" (" + os.getDistro() + ")") : "";
		out.println("Slots for partition " + partition.getName() + distro);

		for (int j = 0; j < slots.size(); j++)
		{
			VirtualSlot vs = (VirtualSlot) slots.get(j);
			out.print("  " + vs);

			if (vs instanceof VirtualPeer)
			{
				VirtualPeer peer = ((VirtualPeer) vs).getPeer();
				if (peer != null)
				{
					Partition pPartition = peer.getPartition();
					String peerInfo = " - peer is slot " + peer.getSlotIDString() + " in partition " + pPartition.getName();
					out.print(peerInfo);
				}
			}

			out.println();

			if (vs instanceof VirtualDisk && ((VirtualDisk) vs).isServer())
			{
				List hostedDisks = ((VirtualDisk) vs).getHostedStorage();
				for (int k = 0; hostedDisks != null && k < hostedDisks.size(); k++)
				{
					InsulationObject iobj = (InsulationObject) hostedDisks.get(k);
					out.println("    storage: " + iobj);
				}
			}
		}
	}

	/* Non-Javadoc.  See P5System for method description. */
	@Override
	public Set<Integer> getVirtualLANIDs()
	{
		// Only primary VLAN IDs are collected; additional VLAN IDs are not included. Returns an
		// empty set when there are no partitions.
		Set<Integer> vlans = new HashSet(); // list of Integer
		List partitions = getPartitions();
		Iterator pi = partitions != null ? partitions.iterator() : null;

		while (pi != null && pi.hasNext())
		{
			Partition p = (Partition) pi.next();
			List slots = p.getVirtualSlots();
			Iterator si = slots != null ? slots.iterator() : null;

			while (si != null && si.hasNext())
			{
				VirtualSlot slot = (VirtualSlot) si.next();
				if (slot instanceof VirtualEthernet)
				{
					VirtualEthernet virtualEthernet = (VirtualEthernet) slot;
					vlans.add(virtualEthernet.getVlanID());
				}
			}
		}

		return vlans;
	}

	/* Non-Javadoc.  See P5System for method description. */
	@Override
	public List<VirtualEthernet> getVirtualEthernetAdaptersInVLAN(int vlanID)
	{
		// An adapter matches on its primary VLAN or on any entry in its additional VLAN list.
		List<VirtualEthernet> adaptersInVlan = new ArrayList(); // List of logical virtual ethernet adapters in this VLAN

		List partitions = getPartitions();

		if (partitions == null || partitions.isEmpty())
			return adaptersInVlan;

		for (int i = 0; i < partitions.size(); i++)
		{
			Partition p = (Partition) partitions.get(i);
			List slots = p.getVirtualSlots();

			if (slots == null || slots.isEmpty())
				continue;

			for (int j = 0; j < slots.size(); j++)
			{
				VirtualSlot vslot = (VirtualSlot) slots.get(j);

				if (vslot instanceof VirtualEthernet)
				{
					VirtualEthernet vetAdapter = (VirtualEthernet) vslot;

					if (vetAdapter.getVlanID() == vlanID)
						adaptersInVlan.add(vetAdapter);
					else
					{
						// Check for the adapter in the VLAN pool
						List<Integer> addlIDs = vetAdapter.getAdditionalVlanIDs();

						if (addlIDs == null || addlIDs.isEmpty())
							continue;

						for (int k = 0; k < addlIDs.size(); k++)
						{
							int addlVlanId = addlIDs.get(k).intValue();

							if (addlVlanId == vlanID)
								adaptersInVlan.add(vetAdapter);
						}
					}
				}
			}
		}

		return adaptersInVlan;
	}

	@Override
	public int getNextVLANTrunk(int vlan)
	{

		Set trunks = new HashSet(); // Set of Integer
		List partitions = getPartitions();
		Iterator pi = partitions != null ? partitions.iterator() : null;

		while (pi != null && pi.hasNext())
		{
			Partition p = (Partition) pi.next();
			List<VirtualSlot> slots = p.getVirtualSlots();
			for (VirtualSlot vslot : slots)
				if (vslot instanceof VirtualEthernet)
				{
					VirtualEthernet vetAdapter = (VirtualEthernet) vslot;
					boolean h = vetAdapter.getVlanID() == vlan
							|| (vetAdapter.getAdditionalVlanIDs() != null && vetAdapter.getAdditionalVlanIDs().contains(vlan));
					if (h)
					{
						Integer trunk = ((VirtualEthernet) vslot).getTrunkPriority();
						if (trunk != null)
							trunks.add(trunk);
					}
				}
		}
		int next = 1;
		while (trunks.contains(next))
			next++;
		return next;
	} // end getNextVLANTrunk(int vlan)

	/* Non-Javadoc.  See P5System for method description. */
	@Override
	@Deprecated
	public void createDefaultVirtualSlotMappings()
	{}

	/* Non-Javadoc.  See P5System for method description. */
	@Override
	public List<ValidationMessage> isOKForIVM()
	{
		List partitions = getPartitions();

		if (partitions == null || partitions.isEmpty())
			return new ArrayList();

		// A partition counts as installed when it owns a part in a controlling slot of any unit.
		Set<Partition> installed = new HashSet();
		List<AbstractUnit>[] ul = getUnitLists();
		for (int j = 0; j < ul.length; j++)
		{
			Iterator ui = ul[j] != null ? ul[j].iterator() : null;
			while (ui != null && ui.hasNext())
			{
				AbstractUnit u = (AbstractUnit) ui.next();
				List cslots = u.getControllingSlots();
				Iterator i = cslots != null ? cslots.iterator() : null;
				while (i != null && i.hasNext())
				{
					Slot s = (Slot) i.next();
					Part p = s.getPart();
					if (p == null)
						continue;
					Partition p2 = p.getPartition();
					if (p2 != null)
						installed.add(p2);
				}
			}
		} // end for j

		List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
		int vios = 0;
		int l5 = 0;
		Iterator i = partitions.iterator();
		while (i.hasNext())
		{
			Partition p = (Partition) i.next();
			if (p.getOperatingSystem() == OperatingSystemImpl.AIX_V5R2)
				l5++;
			// VIOS partitions are counted before the installed check, so each one counts whether
			// or not it owns hardware.
			if (p.getOperatingSystem() == OperatingSystemImpl.VIOS)
			{
				vios++;
				continue;
			}
			if (!installed.contains(p))
				continue;
			// These i5/OS releases get an error when the partition owns physical hardware.
			if (p.getOperatingSystem() == OperatingSystemImpl.I5OS_V6R1M0
					|| p.getOperatingSystem() == OperatingSystemImpl.I5OS_V6R1M1
					|| p.getOperatingSystem() == OperatingSystemImpl.I5OS_V7R1M0)
			{
				BundleUtils u = BundleUtils.GetInstance(null);
				String msg = u.getMessage("SYSTEM_NO_IVM_OWN_HDWE", p.getName());
				ValidationMessage m = new ValidationMessage("ERROR", msg, "PARTITION", p);
				messages.add(m);
			}
		}

		if (vios != 1)
		{
			BundleUtils u = BundleUtils.GetInstance(null);
			String msg = u.getMessage("SYSTEM_NO_IVM_MULT_VIOS", Integer.toString(vios));
			ValidationMessage m = new ValidationMessage("ERROR", msg, "SYSTEM", this);
			// The VIOS count error goes first in the list. It is raised both for zero and for more
			// than one.
			messages.add(0, m);
		}

		// One message is given no matter how many AIX 5.2 partitions there are.
		if (l5 > 0)
		{
			BundleUtils u = BundleUtils.GetInstance(null);
			String msg = u.getMessage("SYSTEM_NO_IVM_AIX52");
			ValidationMessage m = new ValidationMessage("ERROR", msg, "SYSTEM", this);
			messages.add(m);
		}

		return messages;
	}

	/* Non-Javadoc.  See P5System for method description. */
	@Override
	public List<VirtualDisk> getServerSCSIPossibilities(VirtualDisk clientSCSI)
	{
		if (clientSCSI == null)
			throw new NullPointerException("clientSCSI");

		if (clientSCSI.isServer())
			throw new IllegalArgumentException("clientSCSI: Not a client.");

		// Lists every server disk in other partitions, including ones already paired. The list is
		// empty when the client has no partition.
		List<VirtualDisk> availableServerSCSIs = new ArrayList();
		Partition p = clientSCSI.getPartition();
		List partitions = getPartitions();

		if (partitions == null || p == null)
			return availableServerSCSIs;

		for (int i = 0; i < partitions.size(); i++)
		{
			Partition q = (Partition) partitions.get(i);
			if (q.equals(p))
				continue;

			List slots = q.getVirtualSlots();
			for (int j = 0; slots != null && j < slots.size(); j++)
			{
				VirtualSlot slot = (VirtualSlot) slots.get(j);
				if (slot instanceof VirtualDisk)
				{
					VirtualDisk disk = (VirtualDisk) slot;
					if (disk.isServer())
						availableServerSCSIs.add(disk);
				}
			}
		}

		return availableServerSCSIs;
	}

	/* Non-Javadoc.  See P5System for method description. */
	@Override
	public List<VirtualDisk> getClientSCSIPossibilities(VirtualDisk serverSCSI)
	{
		if (serverSCSI == null)
			throw new NullPointerException("serverSCSI");

		if (!serverSCSI.isServer())
			throw new IllegalArgumentException("serverSCSI: Not a server.");

		// Lists every client disk in other partitions, including ones already paired.
		List<VirtualDisk> availableClientSCSIs = new ArrayList();
		Partition p = serverSCSI.getPartition();
		List partitions = getPartitions();

		if (partitions == null || p == null)
			return availableClientSCSIs;

		for (int i = 0; i < partitions.size(); i++)
		{
			Partition q = (Partition) partitions.get(i);
			if (q.equals(p))
				continue;

			List slots = q.getVirtualSlots();
			for (int j = 0; slots != null && j < slots.size(); j++)
			{
				VirtualSlot slot = (VirtualSlot) slots.get(j);
				if (slot instanceof VirtualDisk)
				{
					VirtualDisk disk = (VirtualDisk) slot;
					if (!disk.isServer())
						availableClientSCSIs.add(disk);
				}
			}
		}

		return availableClientSCSIs;
	}

	/* Non-Javadoc.  See P5System for method description. */
	@Override
	@Deprecated
	public void associateVirtualSlotPair(VirtualPeer peer1, VirtualPeer peer2)
	{
		// Either argument may be null, which detaches the other slot. Non-null pairs must be one
		// server and one client in different partitions.
		if (peer1 == null && peer2 == null)
			throw new NullPointerException("peer1 & peer2: Both are null");

		if (peer1 != null && peer2 != null)
		{
			if (peer1.isServer() == peer2.isServer())
				throw new IllegalArgumentException("peer1 and peer2: Same server type");
			if (peer1.getPartition().equals(peer2.getPartition()))
				throw new IllegalArgumentException("peer1 and peer2: Same partition");
		}

		VirtualPeerSetter peServer = null, peClient = null;

		// With one argument null, a lone client lands in peClient and a lone server in peServer.
		if (peer1 != null && peer1.isServer())
		{
			peServer = (VirtualPeerSetter) peer1;
			peClient = (VirtualPeerSetter) peer2;
		}
		else
		{
			peServer = (VirtualPeerSetter) peer2;
			peClient = (VirtualPeerSetter) peer1;
		}

		VirtualPeerSetter peServerOldPeer = peServer == null ? null : (VirtualPeerSetter) peServer.getPeer();

		VirtualPeerSetter peClientOldPeer = peClient == null ? null : (VirtualPeerSetter) peClient.getPeer();

		// Old partners are unlinked first, so no slot is left pointing at a partner that now
		// points elsewhere.
		if (peServerOldPeer != null)
			peServerOldPeer.setPeer(null);

		if (peClientOldPeer != null)
			peClientOldPeer.setPeer(null);

		if (peServer != null)
			peServer.setPeer(peClient);

		if (peClient != null)
			peClient.setPeer(peServer);

	} // end associateVirtualSlotPair

	/* Non-Javadoc.  See P5System for method description. */
	@Override
	public List<VirtualSerial> getServerSerialPossibilities(VirtualSerial clientSerial)
	{
		if (clientSerial == null)
			throw new NullPointerException("clientSerial");

		if (clientSerial.isServer())
			throw new IllegalArgumentException("clientSerial: Not a client.");

		// Lists every server serial slot in other partitions, including ones already paired.
		List<VirtualSerial> availableServerSerials = new ArrayList();
		Partition p = clientSerial.getPartition();
		List partitions = getPartitions();

		if (partitions == null || p == null)
			return availableServerSerials;

		for (int i = 0; i < partitions.size(); i++)
		{
			Partition q = (Partition) partitions.get(i);
			if (q.equals(p))
				continue;

			List slots = q.getVirtualSlots();
			for (int j = 0; slots != null && j < slots.size(); j++)
			{
				VirtualSlot slot = (VirtualSlot) slots.get(j);
				if (slot instanceof VirtualSerial)
				{
					VirtualSerial serial = (VirtualSerial) slot;
					if (serial.isServer())
						availableServerSerials.add(serial);
				}
			}
		}

		return availableServerSerials;
	}

	/* Non-Javadoc.  See P5System for method description. */
	@Override
	public List<ValidationMessage> validateChanges(P5System sys)
	{
		List<ValidationMessage> messages = new LinkedList<ValidationMessage>();
		((P5SystemSetter) sys).buildLVTModel(false);
		LPARConfig lparCfg = sys.getLPARConfig();
		int numTowers = lparCfg.getNumTowers();
		if (numTowers == 0)
		{
			String message = "Internal error: Unable to build primary tower.";
			addFailureMessage(messages, message, this);
			return messages;
		}

		// Properties come from sys, while the processor, operating systems and partitions come
		// from this system.
		LPARConfigProperties lparConfigProperties = ((P5SystemImpl) sys).data_.getProperties();

		ProcessorFeature proc = getProcessorFeature();
		String procType = proc.getFeature();
		int numProcessors = proc.getNumProcessors();
		String sysType = getSystemUnitGroup().getFeature();
		OperatingSystem os = getPrimaryOperatingSystem();
		Double memory = proc.getMemoryGB();
		List partitions = getPartitions();
		String serialNumber = this.toString();
		String lvtOPSysName = os.getLVTName();
		List additionalOS = data_.getAvailableAdditionalOperatingSystems(this, proc, os);
		String[] additionalOperatingSys = new String[additionalOS.size()];
		for (int j = 0; j < additionalOperatingSys.length; j++)
			additionalOperatingSys[j] = ((OperatingSystem) additionalOS.get(j)).getLVTName();
		// With only one partition, the second operating system defaults to the primary one.
		String partition2LVTOPSysName = lvtOPSysName;
		if (partitions.size() > 1)
		{
			Partition p2 = (Partition) partitions.get(1);
			OperatingSystem os2 = p2.getOperatingSystem();
			partition2LVTOPSysName = os2.getLVTName();
		}
		lparCfg.setPartitionValidationOn(true);
		lparCfg.setConsoleValidationOn(true);
		lparCfg.setLoadSourceValidationOn(true);
		String rackId = getRackId();
		String memstring = memory.toString();
		int numPartitions = partitions.size();
		int qty = getQuantity();
		boolean changePrimaryOperatingSystem = false;
		boolean changeSecondaryOperatingSystem = false;
		boolean changeSrcProc = false;

		try
		{
			String[] ret = GeneralPanelValidation.verifySelection(changeSecondaryOperatingSystem, lparConfigProperties, lparCfg,
					procType, serialNumber, numProcessors, additionalOperatingSys, qty, lvtOPSysName, numPartitions, memstring,
					rackId, changeSrcProc, changePrimaryOperatingSystem, sysType, partition2LVTOPSysName);

			ValidationMessage vmsg = null;
			if (ret[0] != "RC_VALID")
			{

				if (ret[0] == "RC_WARNING")
				{
					if (ret[1] != null
							&& ret[1].indexOf("The new processor feature selection will remove the last") != -1)
						vmsg = ValidationMessage.createWarningMessage(ret[1], proc);
					else
						vmsg = ValidationMessage.createWarningMessage(ret[1], this);

				}
				else
				{
					vmsg = ValidationMessage.createErrorMessage(ret[1], this);
				}

				if (!messages.contains(vmsg))
					messages.add(vmsg);
			}

			// Model validation runs only when the selection check added nothing, and only
			// FAILED_OPERATION messages are kept.
			if (messages.isEmpty())
			{
				List<ValidationMessage> temps = validate();
				for (int q = 0; q < temps.size(); q++)
				{
					ValidationMessage m = temps.get(q);
					if (m.getCategory() == "FAILED_OPERATION")
						messages.add(m);
				}
			}
		}
		catch (ConfigException e)
		{
			List<ValidationMessage> emsgs = ValidationMessageUtils.createMessages(e, this);
			messages = ValidationMessageUtils.combineMessageLists(emsgs, messages);
		}

		return messages;
	}

	private void setLPARConfig(LPARConfig lparCfg)
	{
		lparConfig_ = lparCfg;
	}

	/* Non-Javadoc.  See P5System for method description. */
	@Override
	public LPARConfig getLPARConfig()
	{
		return lparConfig_;
	}


    /**
     * Clears the model mapping of every system returned by generateSharedSystemsList, so
     * unit-to-tower links must be rebuilt for all of them afterwards.
     */
    protected void clearSharedSystemsModelMapping() {
    	List<P5System> sharedSystems = generateSharedSystemsList();
    	for( int p5Idx = 0; p5Idx < sharedSystems.size(); p5Idx++ ) {
    		P5System system = sharedSystems.get( p5Idx );
    		system.getModelMapping().clear();
    	}
    }
    
    /**
     * Links each system unit to its tower, then rebuilds the parts of the system units. If an
     * error occurs partway, units before the failing index stay mapped.
     */
    @Override
    public List<ValidationMessage> buildSystemTowers(Map<Slot, Slot> oldSlots,
                                                     Map<UnitGroup, UnitGroup> oldUnitGroups,
                                                     Map<Slot, Slot> oldPartSlots) throws ConfigException {
        // Get the sys model name.
        LPARConfig config = getLPARConfig();

        List<ValidationMessage> msgs = new LinkedList<ValidationMessage>();

        // Without a system unit group nothing is mapped and the single error is returned.
        UnitGroup sysUGroup = getSystemUnitGroup();
        if (sysUGroup == null) {
            String msg = "No system unit group set.";
            msgs.add(ValidationMessage.createErrorMessage(msg, this));
            return msgs;
        }

        // For these four features the tower descriptions are left untouched.
        boolean isSpecialSystem = "9119_590".equals(getFeature())
                || "9119_595".equals(getFeature())
                || "9119_FHA".equals(getFeature())
                || "9119_FHB".equals(getFeature());
        List<Unit> sysUnits = sysUGroup.getUnits();
        for (int i = 0; i < sysUnits.size(); i++) {
            Unit p5Unit = sysUnits.get(i);

            // Attempt to resolve the tower from the model mapping.
            Tower tower = config.getTower(i);
            // The tower at config index i is taken to belong to the i-th system unit. The model
            // mapping is only consulted when the config has no tower at that index.
            if (tower == null) {
                // The tower may be blank, so check the model mapping.
                tower = getModelMapping().getLVTTower(p5Unit);
                if (tower == null) {
                    String msg = "Unable to resolve tower for system unit " + i;
                    msgs.add(ValidationMessage.createErrorMessage(msg, this));
                    return msgs;
                }
            }

            // Update the description string with the one in the insulation
            // model.
            if (!isSpecialSystem) {
                String labelBCPPSpecial = null;
                // For these four tower names the description joins both values, e.g. description
                // "A" and label "B" give "A / B". Every other tower gets the label alone.
                if (  "7209".equals( tower.getName() ) || 
                	  "7210".equals( tower.getName() ) ||
                	  "6319".equals( tower.getName() ) ||
                	  "6399".equals( tower.getName() )) {
                	// for these towers we fill in the software feature and the label.
                	labelBCPPSpecial = p5Unit.getDescription() + " / " + p5Unit.getLabel();
                } else {
                	labelBCPPSpecial = p5Unit.getLabel();
                }                
                tower.setDescription(labelBCPPSpecial);
            }
            // Add this unit to the model mapping.
            getModelMapping().addUnit(p5Unit, tower);
        }

        // Update the display name and order attribute.
        InsulationToLVTConverter.copyDisplayNameAndOrder(this, sysUnits);

        // Now add the parts to each system unit.
        List<ValidationMessage> msgsForSame = addPartsToSystemUnits(config,
                                                                    oldSlots,
                                                                    oldPartSlots);

        // On success only the messages from the part rebuild are returned. The list created above
        // is returned only on the early error paths.
        return msgsForSame;
    }

    /**
     * Re-adds the parts recorded in oldPartSlots to the system units and appends any messages to
     * msgs, which is also returned. The system unit group must already be set, as it is used
     * without a null check.
     */
    @Override
    public List<ValidationMessage> fixupSysUnitsWithExternalControllers(Map<Slot, Slot> slotsMap,
            Map<Slot, Slot> oldPartSlots, List<ValidationMessage> msgs) throws ConfigException {
        LPARConfig config = getLPARConfig();

        // Get a unit group from the appropriate system model.
        UnitGroup sysUGroup = getSystemUnitGroup();

        // Now add the parts to each system unit.
        List<Unit> sysUnits = sysUGroup.getUnits();
        for (int i = 0; i < sysUnits.size(); i++) {
            Unit p5Unit = sysUnits.get(i);
            List<Slot> slots = p5Unit.getSortedSlots();
            // Units with no sorted slots are skipped entirely, including the blocked-slot and
            // enabled-flag updates.
            if (slots != null && !slots.isEmpty()) {
                Tower lvtUnit = getModelMapping().getLVTTower(p5Unit);
                // Now add the parts for each slot of this unit.

                // add all pci cards
                for (Slot slot : slots) {

                    // All PCI slots of a unit are re-added before any non-PCI slot. Both passes
                    // walk the same sorted slot list and differ only in the last addParts flag.
                    if (oldPartSlots.get(slot) != null && slot.isPCISlot()) {
                        if (slotsMap.get(slot) != null) {
                            slotsMap.remove(slot);
                        }
                        // drop earlier messages for the part in this slot before re-adding it
                        removeModelBuildErrorsForSlot(slot, msgs);
                        // The slot is dropped from both maps before addParts receives them. A slot
                        // is therefore handled at most once across the two passes.
                        oldPartSlots.remove(slot);
                        addParts(null, slot, p5Unit, config, lvtUnit, msgs, slotsMap, oldPartSlots, false,
						   false);
                    }
                }
                // add all the non pci cards
                for (Slot slot : slots) {
                    // non pci cards
                    if (oldPartSlots.get(slot) != null && !slot.isPCISlot()) {
                        if (slotsMap.get(slot) != null) {
                            slotsMap.remove(slot);
                        }
                        // drop earlier messages for the part in this slot before re-adding it
                        removeModelBuildErrorsForSlot(slot, msgs);
                        oldPartSlots.remove(slot);
                        addParts(null, slot, p5Unit, config, lvtUnit, msgs, slotsMap, oldPartSlots, false,
						   true);
                    }
                }

                // Next, update slots to be blocked by controllers
                updateBlockedSlots(p5Unit);

                // Next, update each slot's enabled flags.
                InsulationToLVTConverter.updateSlotEnabledFlags(p5Unit);
            }
        }
        return msgs;
    }

    // Removes the messages whose source is a part sitting in the given slot.
    private void removeModelBuildErrorsForSlot(Slot slot, List<ValidationMessage> msgs) {
        // A null message list is accepted and left alone. Matching compares slot identity, not
        // equals, and only applies to messages whose source is a Part.
        Iterator<ValidationMessage> modelBuildIt = msgs != null ? msgs.iterator() : null;
        while (modelBuildIt != null && modelBuildIt.hasNext()) {
            ValidationMessage modelBuildMsg = modelBuildIt.next();
            if( modelBuildMsg.getSource() instanceof Part             &&
                slot                              == ((Part) modelBuildMsg.getSource()).getSlot()  ) {
        	modelBuildIt.remove();
            }
        }
    }

    /**
     * Adds the parts to the units in a system or tower model.
     * 
     * @param config The LPAR config.
     * @param oldSlots Mapping from insulation slots to previous slots.
     * @param oldPartSlots Mapping from insulation slots for moved IOPs to
     *            previous slots.
     * @throws ConfigException On error adding the parts.
     */
    private List<ValidationMessage> addPartsToSystemUnits(LPARConfig config,
                                                          Map<Slot, Slot> oldSlots,
                                                          Map<Slot, Slot> oldPartSlots) throws ConfigException {
        // This method starts its own message list. It does not add to the caller's list.
        List<ValidationMessage> msgs = new LinkedList<ValidationMessage>();
        UnitGroup sysUGroup = getSystemUnitGroup();
        Tower lvtUnit;

        // Now add the parts to each system unit.
        List<Unit> sysUnits = sysUGroup.getUnits();
        for (int i = 0; i < sysUnits.size(); i++) {
            Unit p5Unit = sysUnits.get(i);

            // Get the tower from the model mapping.
            lvtUnit = getModelMapping().getLVTTower(p5Unit);

            // Skip the unit group if its default parts were saved.
            List<Backplane> backPlanes = p5Unit.getBackplanes();
            // The saved-parts check is made on the system unit group, so one listed group skips
            // every system unit. Units without backplanes are also skipped.
            if (backPlanes != null && !backPlanes.isEmpty()
                && !saveDefaultParts_.contains(sysUGroup)) {
                // First, remove all the parts.
                removeAllParts(backPlanes, lvtUnit, oldSlots, config);

                // Then re-add new parts
                // First, add cards and IOPs.
                addCards(p5Unit, config, lvtUnit, msgs, oldSlots, oldPartSlots);

                // Next, add drives.
                addDrives(p5Unit, config, lvtUnit, msgs, oldSlots, oldPartSlots);

                // Next, update slots to be blocked by controllers
                updateBlockedSlots(p5Unit);

                // Next, update the default paired parts.
                updateDefaultPairedParts(p5Unit);

                // Next, update each slot's enabled flags.
                InsulationToLVTConverter.updateSlotEnabledFlags(p5Unit);
            }
        }

        return msgs;
    }

    /**
     * Rebuilds the expansion towers and their parts. A null group list does nothing. An empty list
     * only removes the default expansion towers.
     */
    @Override
    public List<ValidationMessage> buildExpansionTowers(Map<Slot, Slot> oldSlots,
                                                        Map<UnitGroup, UnitGroup> oldUnitGroups,
                                                        Map<Slot, Slot> oldPartSlots,
                                                        boolean clearFlag) throws ConfigException {
        List<ValidationMessage> msgs = new LinkedList<ValidationMessage>();
        // Get the expansion units from the current sys model.
        List<UnitGroup> expUGroups = getExpansionUnitGroups();
		
        // Update the expansion units in the LPAR config.  This involves
        // removing the existing expansion units and adding the new ones.
        if (expUGroups == null) {
        	return msgs;
        }
        if (expUGroups.isEmpty()) {
		    removeDefaultExpansionUnitsFromLVT( msgs );
			return msgs;
		}
		
        // Get the list of expansion units that were dependent
        // on the control expansion units.
        Map<UnitGroup, UnitGroup> dependentExpUGroups = getDependentUnits(expUGroups);
		
		// Count the 5074/5094 and 5088 expansion units.
		setExpansionUnitCounts(expUGroups);

		// track those ugs that must be built/re-built...
		List<UnitGroup> fixedExpUGroups = new LinkedList<UnitGroup>();
		// setExpansionUnitCounts must run before addUnitGroups, which reads the counts it sets.
		List<UnitGroup> unknownExpUGroups = new LinkedList<UnitGroup>();
		splitExpansionUnitGroups(expUGroups, fixedExpUGroups, unknownExpUGroups);
		
		// map the fixed unit groups to their initial towers
		addInitialUnitGroups(fixedExpUGroups, oldUnitGroups, msgs);
		
		// Initial towers exist only on the 9119 and 9406_595 systems, and removal is skipped on
		// exactly those systems. The towers just mapped for fixed groups therefore survive this
		// call.
		removeDefaultExpansionUnitsFromLVT(msgs);
		
        // Add the expansion unit groups to the LVT model.
        addUnitGroups( unknownExpUGroups, dependentExpUGroups, oldUnitGroups, msgs );
        // The shared tower matrix is only rebuilt when clearFlag is true.
        rebuildSharedTowers( oldSlots, oldUnitGroups, clearFlag, msgs, oldPartSlots );
            
		// update the tower descriptions to match the unit labels
		resetTowerDescriptions(expUGroups);
		
		// Update display name and order.
        List<Unit> expUnits = getExpansionUnits();
        InsulationToLVTConverter.copyDisplayNameAndOrder(this, expUnits);

        // Add the parts to the expansion towers.
        addPartsToExpansionTowers(oldSlots, oldUnitGroups, msgs, oldPartSlots);

        return msgs;
    }

	/**
	 * Appends the messages from the part rebuild of the expansion towers to the caller's list.
	 */
	private void addPartsToExpansionTowers(Map<Slot, Slot> oldSlots, Map<UnitGroup, UnitGroup> oldUGroups, List<ValidationMessage> msgs, 
			Map<Slot, Slot> oldPartsSlots) throws ConfigException {
		List<ValidationMessage> msgsForExp = addPartsToExpansionTowers(getLPARConfig(), oldSlots, oldUGroups, oldPartsSlots);
		for( int m = 0; m < msgsForExp.size(); m++ ) {
			msgs.add( msgsForExp.get( m ) );
		}
	}

	/**
	 * Copies each unit label onto its mapped tower. Unmapped units, shared towers and towers named
	 * 9194 keep their description. A null list does nothing.
	 */
	private void resetTowerDescriptions( List<UnitGroup> xUGroups ) {
        for( int x = 0; (xUGroups != null && x < xUGroups.size() ); x++ ) {
        	UnitGroup xUGroup = xUGroups.get( x );
        	List<Unit> units = xUGroup.getUnits();
        	for( int u = 0; u < units.size(); u++ ) {
        		Unit xUnit = units.get( u );
        		// update the non-shared towers, so they know what the actual model is...
        		Tower xTower = getModelMapping().getLVTTower( xUnit );
        		if( xTower != null && !"9194".equals( xTower.getName() ) && (xTower.isShared()  == false) ) {
        			xTower.setDescription( xUnit.getLabel() );
        		}
        	}
        }
	}

	/**
	 * Does nothing unless rebuildFlag is set. The matrix messages are then appended to msgs.
	 */
	private void rebuildSharedTowers( Map<Slot, Slot> oldSlots, Map<UnitGroup, UnitGroup> oldUGroups, boolean rebuildFlag, List<ValidationMessage> msgs, Map<Slot, Slot> oldPartsSlots ) {
		List<ValidationMessage> msgsForMatrix = null;
		if (rebuildFlag) {
		    msgsForMatrix = buildSharedTowerMatrix( oldSlots, oldUGroups, oldPartsSlots );
		    for( int m = 0; m < msgsForMatrix.size(); m++ ) {
		    	msgs.add( msgsForMatrix.get( m ) );
		    }
		}
	}

	/**
	 * Returns the groups that take part in a cross-unit controller link, with each group as both
	 * key and value. If a part's controller slot sits in a different unit, both the part's group
	 * and the controller's group are marked. Unattached controllers are ignored. A marked group
	 * always gets a fresh tower, bypassing the model cache.
	 */
	private Map<UnitGroup, UnitGroup> getDependentUnits( List<UnitGroup> expUGroups ) {
        Map<UnitGroup, UnitGroup> dependentExpUnits = new HashMap<UnitGroup, UnitGroup>();
        for( int e = 0; (expUGroups != null && e < expUGroups.size()); e++ ) {
        	UnitGroup expUGroup = expUGroups.get( e );
        	// Groups already marked, for example as the controller side of an earlier group, are
        	// not scanned again.
        	if( dependentExpUnits.get( expUGroup ) == null ) {
        		List<Unit> expUnits = expUGroup.getUnits();
    		    for( int u = 0; u < expUnits.size(); u++ ) {
    		    	Unit expUnit = expUnits.get( u );
    		    	List<Backplane> expUBPs = expUnit.getBackplanes();
    		    	for( int b = 0; b < expUBPs.size(); b++ ) {
    		    		Backplane expUBP = expUBPs.get( b );
    		    		List<Slot> expUSlots = expUBP.getSlots();
    		    		for( int s = 0; s < expUSlots.size(); s++ ) {
    		    			Slot expUSlot = expUSlots.get( s );
    		    			Part expUSlotPart = expUSlot.getPart();
    		    			if( expUSlotPart != null ) {
    		    				Slot expUSlotController = expUSlotPart.getController();
    		    				if( expUSlotController != null && expUSlotController != Slot.UNATTACHED_CONTROLLER ) {
    		    					AbstractUnit expUnitController = expUSlotController.getBackplane().getUnit();
    		    					if ( !expUnitController.equals( expUnit ) ) {
    		            				dependentExpUnits.put( expUGroup, expUGroup );
    		            				UnitGroup expUGroupReplacement = expUnitController.getUnitGroup(); 
    		            				dependentExpUnits.put( expUGroupReplacement, expUGroupReplacement );
    		    					}
    		    				}
    		    			}
    		    		}
    		    	}
    		    }
        	}
        }
        return dependentExpUnits;
	}

	/**
	 * Counts are taken per unit group from the group's LVT name, whatever the number of units in
	 * it. 5074 and 5094 share one counter.
	 */
	private void setExpansionUnitCounts(List<UnitGroup> systemUnitGroups) {
		this.num5074or5094_ = 0;
		this.num5088_ = 0;
		for( int s = 0; (systemUnitGroups != null && s < systemUnitGroups.size()); s++ ) {
			UnitGroup expUGroup = systemUnitGroups.get( s );
			String lvt = expUGroup.getLVTName();
			if( "5074".equals( lvt ) || "5094".equals( lvt ) ) {
				this.num5074or5094_++;
			} else if( "5088".equals( lvt ) ) {
				this.num5088_++;
			}
		}
	}

	/**
	 * fills in those ugs that must be initially added to the lvt tower, irrespective of how much they may have changed, vs those that must be removed and re-added.
	 */
	private void splitExpansionUnitGroups(List<UnitGroup> expansionUnitGroups, List<UnitGroup> fixedExpUGroups, List<UnitGroup> unknownExpUGroups) {
		// A non-removable group is put in the fixed list. A removable group with several units is
		// put in the unknown list. A removable single unit goes there only when it is not shared,
		// so shared single units end up in neither list. A removable group must have at least one
		// unit.
		for( int e = 0; (expansionUnitGroups != null && e < expansionUnitGroups.size()); e++ ) {
			UnitGroup expUGroup = expansionUnitGroups.get( e );
			// one and only expansion drawer for this unit group...
			if ( expUGroup.isRemovable() == false ) {
				fixedExpUGroups.add( expUGroup );
			} else {
				List<Unit> expUnits = expUGroup.getUnits();
				if ( expUnits.size() > 1 ) {
					unknownExpUGroups.add( expUGroup );
				} else {
					ExpansionUnit expUnit = (ExpansionUnit) expUnits.get( 0 );
					// single units on a shared tower are not added here
					if( !expUnit.isShared() ) {
						unknownExpUGroups.add( expUGroup );
					}
				}
			}
		}
	}

	/**
	 * maps the units of the fixed ugs to their initial towers.
	 */
	private void addInitialUnitGroups( List<UnitGroup> fixedExpUGroups, Map<UnitGroup, UnitGroup> oldUnitGroups, List<ValidationMessage> msgs ) {
		// A group is recorded in oldUnitGroups only when its unit got an initial tower.
		for( int u = 0; (fixedExpUGroups != null && u < fixedExpUGroups.size()); u++ ) {
			UnitGroup expUG = fixedExpUGroups.get( u );
			List<Unit> expUnits = expUG.getUnits();
		    for( int r = 0; r < expUnits.size(); r++ ) {                    
		        ExpansionUnit expUnit = (ExpansionUnit) expUnits.get(r);
		        Tower fixedTower = getInitialTower( expUnit, msgs );
		        if( fixedTower != null ) {
		        	getModelMapping().addUnit( expUnit, fixedTower );
		        	oldUnitGroups.put( expUG, expUG );
		        }
			}
		}
	}

	/**
	 * Removes every non-system, non-shared tower from the config. Nothing is removed on the
	 * 9406_595 or the four 9119 features, or while saveDefaultParts_ holds anything. A failed
	 * removal becomes messages and the loop goes on.
	 */
	private void removeDefaultExpansionUnitsFromLVT( List<ValidationMessage> msgs ) {
		LPARConfig config = getLPARConfig();
		boolean isSpecialSystem9406Expansion = "9406_595".equals( getFeature() );
		boolean isSpecialSystem = "9119_590".equals(getFeature())
                || "9119_595".equals(getFeature())
                || "9119_FHA".equals(getFeature())
                || "9119_FHB".equals(getFeature());
		List<Tower> towers = (List<Tower>) (List) config.getTowers();
		for( Tower t: towers ) {
			if( !isSpecialSystem9406Expansion && isSpecialSystem == false && t.isSystemUnit() == false && saveDefaultParts_.isEmpty() && ! t.isShared()) {
		        try {
					config.removeTower( t );
				} catch (ConfigException ce) {
					msgs.addAll( ValidationMessageUtils.createMessages(ce, t ) );
				}
		    }
		}
	}

	/**
	 * Picks the config tower for a fixed expansion unit. Every unit on a 9119 feature gets tower
	 * 1. On 9406_595 the labels "9194-1" and "8294.001-Bottom-1" give tower 1 and "8294.002-Top-1"
	 * gives tower 2. Any other case adds a failure message and returns null, and the caller then
	 * skips the unit.
	 */
	private Tower getInitialTower( ExpansionUnit expUnit, List<ValidationMessage> msgs ) {
		
		// get initial tower for 9119-xxx and 9406-595 expansion towers
		Tower initialTower = null;
		LPARConfig config = getLPARConfig();
		boolean isSpecialSystem9406Expansion = "9406_595".equals( getFeature() );
		boolean isSpecialSystem = "9119_590".equals(getFeature())
                || "9119_595".equals(getFeature())
                || "9119_FHA".equals(getFeature())
                || "9119_FHB".equals(getFeature());
		if( isSpecialSystem ) {
			initialTower = config.getTower( 1 );
		} else if ( isSpecialSystem9406Expansion ) {
			String unitLabel = expUnit.getLabel();
			if( "9194-1".equals( unitLabel ) ) {
				initialTower = config.getTower( 1 );
			} else if ( "8294.001-Bottom-1".equals( unitLabel ) ) {
				initialTower = config.getTower( 1 );
			} else if ( "8294.002-Top-1".equals( unitLabel ) ) {
				initialTower = config.getTower( 2 );
			} else {
				addFailureMessage(msgs,
	                    "Internal error: Unknown label on initial expansion unit for 9406-595 system.",
	                    expUnit);
			}
		} else {
			addFailureMessage(msgs,
                    "Internal error: Initial expansion unit found on system that does not support one.",
                    expUnit);
			
		}
		return initialTower;
	}

	/**
	 * Sorts the given list in place, then adds a tower per group. A 5088 single unit is added at
	 * once only if more 5074/5094 towers were already added than 5088s, or if the system has no
	 * 5074/5094 group. Otherwise it is queued. For example, with the sorted order 5094, 5088, 5088
	 * and one 5074/5094 group, the first 5088 is added at once (1 > 0). The second is queued (1 >
	 * 1 fails) and is added after the loop.
	 */
	private void addUnitGroups( List<UnitGroup> sortedExpUGroups, Map<UnitGroup, UnitGroup> dependentExpUGroups, Map<UnitGroup, UnitGroup> oldUnitGroups, List<ValidationMessage> msgs ) throws ConfigException {
		
        int num5074On5094Added = 0;
        int num5088Added = 0;
		List<Object[]> units5088 = new ArrayList<Object[]>();
        
        // order is important!
        ExpansionUnitComparatorForLVTRebuild.sort(sortedExpUGroups);
        
		for( int g = 0; (sortedExpUGroups != null && g < sortedExpUGroups.size()); g++ ) {
			UnitGroup expUG = sortedExpUGroups.get( g );
			List<Unit> expUnits = expUG.getUnits();
			if ( expUnits.size() > 1 ) {
				// Multi-unit groups do not change the 5074/5094 or 5088 counters.
				addMultiUnitGroup( expUG, dependentExpUGroups, oldUnitGroups, msgs );
			} else {
				ExpansionUnit expUnit = (ExpansionUnit) expUnits.get( 0 );
                String lvtName = expUnit.getLVTName();
                PackageFeature pkgFeature = expUnit.getPackageFeature();
                String featureFlag = null;
                if (pkgFeature != null) {
                    featureFlag = pkgFeature.getFeature();
                }
                
                // Process 5074/94 towers first followed the 5088 towers.
                boolean processTowerNow = true;
                if ("5088".equals(lvtName)) {
                    if (num5074On5094Added > num5088Added
                            || this.num5074or5094_ <= 0) {
                        num5088Added++;
                    } else {
                        units5088.add(new Object[]{expUnit, featureFlag});
                        processTowerNow = false;
                    }
                } else if ("5074".equals(lvtName) || "5094".equals(lvtName)) {
                    num5074On5094Added++;
                }

                if (processTowerNow) {
                    addExpansionTower(expUnit, featureFlag, lvtName, dependentExpUGroups, oldUnitGroups, msgs);
                    // After each tower that is added, at most one queued 5088 is released, and
                    // only while the 5074/5094 lead still holds.
                    if (!units5088.isEmpty()) {
                        // Check if there are any 5088 units still to be processed.
                        if (num5074On5094Added > num5088Added) {
                            addExpansionTower5088(
                                                  units5088, 
                                                  0,
                                                  dependentExpUGroups, 
                                                  oldUnitGroups, 
                                                  msgs);
                            // The released entry is taken from the front, so the queue keeps its
                            // order.
                            units5088.remove(0);
                        }
                    }
                }
			}
		}
        
        // Any 5088 units still queued are added last, in queue order.
        for (int i = 0; i < units5088.size(); i++) {
            // Add the 5088 towers.
            addExpansionTower5088(units5088, 
                                  i, 
                                  dependentExpUGroups, 
                                  oldUnitGroups,
                                  msgs);
        }
	}

    /**
     * Each queued entry holds the ExpansionUnit and its package feature string, which may be null.
     * The LVT name is always 5088.
     */
    private void addExpansionTower5088(List<Object[]> units5088, 
                                       int index,
                                       Map<UnitGroup, UnitGroup> dependentExpUGroups, 
                                       Map<UnitGroup, UnitGroup> oldUnitGroups,
                                       List<ValidationMessage> msgs) throws ConfigException {

        Object[] expUnitPair = units5088.get(index);
        ExpansionUnit expUnit = (ExpansionUnit) expUnitPair[0];
        String pkgFeature = (String) expUnitPair[1];
        String lvtName = "5088";
        addExpansionTower(expUnit, pkgFeature, lvtName, dependentExpUGroups, oldUnitGroups, msgs);
    }

    /**
     * Adds an expansion tower to the config.
     * 
     * @param expUnit Expansion unit for tower type.
     * @param pkgFeature Package feature type for the tower. May be null.
     * @param lvtName LVT name for the tower.
     * @param dependentExpUnits List of other expansion units that were dependent on the passed
     *            unit.
     * @param oldUnitGroups Mapping of old unit groups to new unit groups.
     * @param msgs List of messages to modify with any errors.
     * @throws ConfigException On error adding the expansion tower.
     */
    private void addExpansionTower(ExpansionUnit expUnit, 
                                  String pkgFeature, 
                                  String lvtName, 
                                  Map<UnitGroup, UnitGroup> dependentExpUnits, 
                                  Map<UnitGroup, UnitGroup> oldUnitGroups, 
                                  List<ValidationMessage> msgs) throws ConfigException {


        LPARConfig config = getLPARConfig();
        ModelCache modelCache = getModelCache();        
        ModelMapping modelMapping = getModelMapping();
        
    	// Units of a group in saveDefaultParts_ get no tower and no model mapping.
    	if ( saveDefaultParts_.contains( expUnit.getUnitGroup() ) ) {
        	return;
        }

        // Update the expansion towers.
        TowerBase tower = null;
        boolean rebuilt = false;

        // The cached tower is reused only when the cache reports no rebuild is needed and the
        // group is not marked as controller-dependent.
        if ( modelCache.doesUnitRequireLVTRebuild( (AbstractUnit) expUnit ) == false &&
        	 dependentExpUnits.get( expUnit.getUnitGroup() ) == null ) {    
            if (ModelCacheImpl.DEBUG_CACHE_HITS) System.out.println( "Tower cache prevented rebuild " + expUnit );
            tower = modelCache.getLVTTower( (AbstractUnit) expUnit );
        } else {
            // A ConfigException from building the drawer propagates to the caller. Only failures
            // inside the try below become messages.
            tower = LPARValidater.buildNonSharableDrawer(config, lvtName);
            rebuilt = true;
        }
        
        // 5074, 5094 and 5088 towers are always treated as rebuilt, even when taken from the
        // cache. So their IASP flag and package feature are reapplied, and the cache and
        // oldUnitGroups are updated.
        if ("5074".equals(lvtName) || "5094".equals(lvtName) ||
            "5088".equals(lvtName)) {             
        	rebuilt = true;
        }

        try {
	        // These settings only apply when the tower is a single Tower.
	        if (rebuilt && tower instanceof Tower) {
	            if (expUnit.isIASP()) {
	                ((Tower) tower).setSwIASPTower(true);
	            }
	            ((Tower) tower).setPackageFeatureForExpansionTower(pkgFeature);
	        }
	
	        // A tower that was not rebuilt is added with the system list marked as being restored.
	        addExpansionTowerToLvt( rebuilt, tower );
	        modelMapping.addUnit(expUnit, tower);
	        if ( rebuilt ) {
	            modelCache.updateUnit( tower, expUnit );        
	            oldUnitGroups.put( expUnit.getUnitGroup(), expUnit.getUnitGroup() );
	        }
        } catch( ConfigException ce ) {
        	addFailureMessage(msgs, ce, expUnit);
        }
    }

    /**
     * For reused towers the being-restored flag is set around addTower, then returned to its
     * previous value.
     */
    private void addExpansionTowerToLvt(boolean rebuilt, TowerBase tower) throws ConfigException {
    	LPARConfig config = getLPARConfig();
        boolean wasBeingRestored = false;
    	if( rebuilt == false ) {
    	    wasBeingRestored = config.getSystemList().isBeingRestored();
    	    config.getSystemList().setBeingRestored(true);
    	}
        addExpansionTowerToLvt(tower);
    	if( rebuilt == false ) {
    	    config.getSystemList().setBeingRestored(wasBeingRestored);
    	}
	}
    
    /**
     * Builds or reuses one tower group for a multi-unit group. The tower must be a TowerGroup, and
     * unit i is paired with group tower i, so the group needs at least as many units as the tower
     * group has towers. A ConfigException is reported against the first unit.
     */
    private void addMultiUnitGroup(UnitGroup expUnitGroup,  Map<UnitGroup, UnitGroup> dependentExpUnits, Map<UnitGroup, UnitGroup> oldUnitGroups, List<ValidationMessage> msgs) throws ConfigException {
        LPARConfig config = getLPARConfig();
    	ModelCache modelCache = getModelCache();
        ModelMapping modelMapping = getModelMapping();
        
        List<Unit> expansionUnits = expUnitGroup.getUnits();
        String lvtName = expUnitGroup.getLVTName();
        Unit sampleUnit = expansionUnits.get(0);

        TowerBase tower = null;
        boolean rebuilt = false;
        if ( modelCache.doesUnitGroupRequireLVTRebuild( expUnitGroup ) == false && 
        	 dependentExpUnits.get( expUnitGroup ) == null ) {
            if (ModelCacheImpl.DEBUG_CACHE_HITS) System.out.println( "Tower cache prevented rebuild " + expUnitGroup );
            tower = modelCache.getLVTTowerBase( expUnitGroup );
        } else {
            tower = LPARValidater.buildNonSharableDrawer(config, lvtName);
            rebuilt = true;
        }

        try {
	        TowerGroup towerGroup = (TowerGroup) (Object) tower;
	        if (rebuilt == true) {
		        // Set the IASP flag on the corresponding tower of the 
		        // TowerGroup for the IASP unit.
		        for (int i = 0; i < towerGroup.getNumTowers(); i++) {
		            ExpansionUnit expUnit = (ExpansionUnit) expansionUnits.get(i);
		            Tower towers = towerGroup.getTower(i);
		            		
		            if (expUnit.isIASP()) {
		                towers.setSwIASPTower(true);
		            }
		        }
	        }

            // The units are mapped only after the tower group was added to the config.
            addExpansionTowerToLvt( rebuilt, tower );

            // Add the expansion unit to tower mappings to the model mapping.
            for (int i = 0; i < towerGroup.getNumTowers(); i++) {
                modelMapping.addUnit((ExpansionUnit) expansionUnits.get(i), towerGroup.getTower(i));
            }
	        if( rebuilt == true ) {
	            modelCache.updateUnitGroup(tower, expUnitGroup);        
	            oldUnitGroups.put( expUnitGroup, expUnitGroup );
	        }
        } catch( ConfigException ce ) {
        	addFailureMessage(msgs, ce, sampleUnit);
        }    
    }
    
	/**
	 * Applies the IASP flags, and the package feature for a single Tower, then adds the tower to
	 * the config outside restore mode. If adding throws, the unit group is not registered. A
	 * non-null package feature also triggers the LVT-to-SPT feature copy, even for a tower group.
	 */
	@Override
	public void addExpansionTower(UnitGroup expUnitGroup,
			TowerBase expansionTower, String packageFeature) throws ConfigException {
		
        List<Unit> expansionUnits = expUnitGroup.getUnits();
        ExpansionUnit sampleUnit = (ExpansionUnit) expansionUnits.get(0);

        if ((Object) expansionTower instanceof TowerGroup) {
            TowerGroup towerGroup = (TowerGroup) (Object) expansionTower;
            for (int i = 0; i < towerGroup.getNumTowers(); i++) {
                ExpansionUnit expUnit = (ExpansionUnit) expansionUnits.get(i);
                Tower towers = towerGroup.getTower(i);
                
                if (expUnit.isIASP()) {
                    towers.setSwIASPTower(true);
                }
            }
        } else if (expansionTower instanceof Tower) {
            if (sampleUnit.isIASP()) {
            	((Tower)expansionTower).setSwIASPTower(true);
            }
            if (packageFeature != null) {
            	((Tower)expansionTower).setPackageFeatureForExpansionTower(packageFeature);
            }
        }

        addExpansionTowerToLvt(expansionTower);
        if( packageFeature != null ) {
            AdditionalFeatureUtilities.copyLvtToSpt(this);
        }
		
        addExpansionUnitGroup(expUnitGroup);
	}
	
	
	/**
	 * All expansion towers reach the config through this method.
	 */
	private void addExpansionTowerToLvt(TowerBase expansionTower)
			throws ConfigException {
        LPARConfig config = getLPARConfig();
        config.addTower(expansionTower);
	}


  // Adds the parts back to the LVT towers of the expansion units
  private List<ValidationMessage> addPartsToExpansionTowers(LPARConfig lvtConfig, Map<Slot, Slot> modelMapping,
      Map<UnitGroup, UnitGroup> unitGroupMapping, Map<Slot, Slot> permanentModelMapping) throws ConfigException {
    List<ValidationMessage> buildMsgs = new LinkedList<ValidationMessage>();
    ModelCache modelCache = getModelCache();

    // List for sorting
    List<UnitGroup> expansionUnitGroupList = getExpansionUnitGroups();
    if (expansionUnitGroupList == null || expansionUnitGroupList.isEmpty()) {
      return buildMsgs;
    }

    // Create a copy of the list to sort. This is the list we will iterate through
    List<UnitGroup> ugList = new ArrayList<UnitGroup>(expansionUnitGroupList);
    // Sort a copy so the comparator's rebuild order does not reorder the list the system returned.
    // Towers are rebuilt in the sorted order.
    ExpansionUnitComparatorForLVTRebuild.sort(ugList);

    // Loop through all the expansion units
    for (int i = 0; ugList != null && i < ugList.size(); i++) {
      UnitGroup ug = ugList.get(i);
      List<Unit> units = ug.getUnits();

      // Only groups present in unitGroupMapping are rebuilt. Every other group reuses its cached
      // build messages and leaves its tower as is.
      boolean isNewUnitGroup = unitGroupMapping.get(ug) != null;

      // Loop through all the units
      for (int unitIndex = 0; unitIndex < units.size(); unitIndex++) {
        ExpansionUnit eu = (ExpansionUnit) units.get(unitIndex);

        if (!isNewUnitGroup) {
          // Reuse the cached messages of the unit
          List<ValidationMessage> cachedMsgs = modelCache.getBuildMessagesForUnit((AbstractUnit) eu);
          if (cachedMsgs != null && !cachedMsgs.isEmpty()) {
            combine(buildMsgs, cachedMsgs);
          }
        } else {
          List<Backplane> backplanes = eu.getBackplanes();

          Tower lvtTower = getModelMapping().getLVTTower(eu);
          if (lvtTower == null) {
            // create a message and return 
            String msg = "Cannot add expansion unit " + eu.getUserDefinedName() + " to system.";
            buildMsgs.add(new ValidationMessage("ERROR", msg, "HARDWARE", this));
            // Stops at the first unit without a tower. Units after it are not built and add no
            // messages, and towers already rebuilt keep their changes.
            return buildMsgs;
          }

          // set the description, unless 9194
          if (!"9194".equals(lvtTower.getName())) {

            // Do not reset a shared tower to the unit label
            // since there are two units sharing the same tower.
            if (!eu.isShared()) {
              // removeAllParts finds the unit again by this description, so it must be set to the
              // label before that call.
              lvtTower.setDescription(eu.getLabel());
            }
          }

          // check to see if the unit group is "saved" - 
          // if it is, then we don't add the default parts back
          if ((saveDefaultParts_.contains(ug) || individualUnitGroupSaveDefaultParts_ == ug)) {
            // Saved groups keep their current tower contents. No parts are removed or added, and
            // no unit messages are cached for them.
            continue;
          }

          // Parts are cleared first so the cards and drives below are placed on an empty tower and
          // old slot mappings do not survive.
          removeAllParts(backplanes, lvtTower, modelMapping, lvtConfig);

          List<ValidationMessage> buildUnitMsgs = new ArrayList<ValidationMessage>();
          addCards(eu, lvtConfig, lvtTower, buildUnitMsgs, modelMapping, permanentModelMapping);

          // Add the ioa cards to the appropriate slot groups in the appropriate order.
          lvtConfig.fixUpControllerControleeRelationships();

          // Drives come after the cards and after fixUpControllerControleeRelationships, because a
          // drive bay needs its controlling IOA to be in place already.
          addDrives(eu, lvtConfig, lvtTower, buildUnitMsgs, modelMapping, permanentModelMapping);

          // Block slots for the EU that are blocked because of parts on other EUs
          updateBlockedSlots(eu);

          // Calculate and update the enabled flags as they may be different when building
          // this without the other expansion towers being in place
          InsulationToLVTConverter.updateSlotEnabledFlags(eu);

          // If we have a failed operation, then we want to remove it from the cache 
          if (containsFailedOperation(buildUnitMsgs)) {
            // A unit with a FAILED_OPERATION message is dropped from the cache, but its messages
            // are still stored just below.
            modelCache.removeUnitFromCache((AbstractUnit) eu);
          } else {
            lvtTower.setP5WithISeriesPartitions();
          }

          // Store the messages of the unit
          modelCache.setBuildMessagesForUnit((AbstractUnit) eu, buildUnitMsgs);

          for (int mi = 0; mi < buildUnitMsgs.size(); mi++) {
            buildMsgs.add(buildUnitMsgs.get(mi));
          }
        } // if
      } // for units
    } // for unit groups

    return buildMsgs;
  }

  /*
   * Checks all the Units of the shared systems matrix and builds the shared towers.
   * 
   * @param modelMapping A map of the slots.
   * @param unitGroupMapping The UnitGroup objects that have been built.
   * @return List of messages that should be displayed to the user.
   */
  private List<ValidationMessage> buildSharedTowerMatrix(Map<Slot, Slot> modelMapping, Map<UnitGroup, UnitGroup> unitGroupMapping, Map<Slot, Slot> permanentModelMapping) {

    List<ValidationMessage> buildMsgs = new LinkedList<ValidationMessage>();

    List<P5System> sharedSystems = generateSharedSystemsMatrix(null);

    // The matrix includes this system, so fewer than two entries means no other system shares a
    // tower with it.
    if (sharedSystems.size() < 2) // Not shared or sharing with its own creator
      return buildMsgs;

    // Owning shared units and the units they are shared with
    Map<ExpansionUnit, ExpansionUnit> sharedUnits = new HashMap<ExpansionUnit, ExpansionUnit>();

    // To save lparconfigs so we don't generate them unnecessarily
    Map<P5System, LPARConfig> lpars = new HashMap<P5System, LPARConfig>();
    // Seeded with this system so its LPAR config is never rebuilt in the loop below.
    lpars.put(this, getLPARConfig());

    // Check the rack ids of the owning systems
    for (int i = 0; i < sharedSystems.size(); i++) {
      P5System s5 = sharedSystems.get(i);
      List<UnitGroup> ugs = s5.getExpansionUnitGroups();
      for (int j = 0; ugs != null && j < ugs.size(); j++) {
        UnitGroup ug = ugs.get(j);
        List<Unit> units = ug.getUnits();

        for (int k = 0; k < units.size(); k++) {
          ExpansionUnit eu = (ExpansionUnit) units.get(k);

          if (eu.isShared()) {
            // Every shared unit on every system in the matrix is rack-checked first. Any message
            // from these checks stops the build before a shared tower is created.
            checkRackidsForShare(eu.getSharedUnit().getOwningSystem(), buildMsgs);

            if (eu.isOwner()) {
              // Only the owner side of each pair is recorded, so each shared pair is built once
              // from its owner.
              sharedUnits.put(eu, eu.getSharedUnit());
            }
          }
        }
      }
    }
    if (!buildMsgs.isEmpty()) {
      return buildMsgs;
    }
    /* use the keyset of the saved shared units */
    Iterator<ExpansionUnit> sharedUnitsKeySet = sharedUnits.keySet().iterator();
    while (sharedUnitsKeySet.hasNext()) {
      ExpansionUnit owningEU = sharedUnitsKeySet.next();
      P5SystemSetter owningSystem = (P5SystemSetter) owningEU.getOwningSystem();
      // An owning system's towers are built at most once, even when it owns several shared units.
      if (lpars.get(owningSystem) == null) {
        // Create a LVTConfig for this system
        InsulationToLVTConverter.buildUpToHardware(owningSystem);
        try {
          owningSystem.buildSystemTowers(modelMapping, unitGroupMapping, permanentModelMapping);
        } catch (ConfigException ue) {
          buildMsgs = ValidationMessageUtils.combineMessageLists(buildMsgs, ValidationMessageUtils.createMessages(ue, owningSystem));
        }
        lpars.put(owningSystem, owningSystem.getLPARConfig());
      }
      LPARConfig lpCfg = owningSystem.getLPARConfig();
      // pass in "Split share" as the shared option, this picks the first available option
      String lvtOwningUDN = owningEU.getLVTName();
      PackageFeature pkg = owningEU.getPackageFeature();
      String pkgFeature = null;
      if (pkg != null) {
        pkgFeature = pkg.getFeature();
      }

      TowerBase owningSharedTower = null;
      try {
        String optionSelected = SharableDrawer.SPLIT_SHARE;
        if (pkgFeature != null) {
          owningSharedTower = LPARValidater.buildSharableDrawer(lpCfg, lvtOwningUDN, optionSelected);
          LPARValidater.addTower(lpCfg, lpCfg, owningSharedTower, pkgFeature);
          AdditionalFeatureUtilities.copyLvtToSpt(owningSystem);
        } else {
          owningSharedTower = LPARValidater.buildSharableDrawer(lpCfg, lvtOwningUDN, optionSelected);
          LPARValidater.addTower(lpCfg, lpCfg, owningSharedTower, null);
          AdditionalFeatureUtilities.copyLvtToSpt(owningSystem);
        }
        // Each shared tower takes the first remaining sharing feature code off the list. Once the
        // list is empty, the tower is still added and mapped, but an error is reported.
        if (owningSharedTower instanceof Tower && !(sharedFeatureList.isEmpty())) {
          ((Tower) owningSharedTower).setSharingFeature(sharedFeatureList.remove(0));
        } else if (sharedFeatureList.isEmpty()) {
          // too many shared towers
          buildMsgs.add(new ValidationMessage("ERROR", "No more shared towers can be added to this rack.", "FAILED_OPERATION", owningEU));
        }
        owningSystem.getModelMapping().addUnit(owningEU, owningSharedTower);
        UnitGroup unitGroup = owningEU.getUnitGroup();
        unitGroupMapping.put(unitGroup, unitGroup);
      } catch (ConfigException ue) {
        String curstring = ue.getMessage();
        // Only this exact validator message is reported through addFailureMessage; any other
        // ConfigException becomes an ordinary message for the unit.
        if ("Tower cannot be added because it exceeds the maximum allowed for the system's RIO/HSL loops.  You may be able to add another adapter from the HSL/RIO Adapters section.".equals(curstring)) {
          addFailureMessage(buildMsgs, ue, owningEU);
        } else {
          buildMsgs = ValidationMessageUtils.combineMessageLists(buildMsgs, ValidationMessageUtils.createMessages(ue, owningEU));
        }
      }

      ExpansionUnit sharedOwner = owningEU.getSharedUnit();
      P5SystemImpl assetSystem = (P5SystemImpl) sharedOwner.getOwningSystem();
      if (lpars.get(assetSystem) == null) {
        InsulationToLVTConverter.buildUpToHardware(assetSystem);
        try {
          assetSystem.buildSystemTowers(modelMapping, unitGroupMapping, permanentModelMapping);
        } catch (ConfigException ue) {
          buildMsgs = ValidationMessageUtils.combineMessageLists(buildMsgs, ValidationMessageUtils.createMessages(ue,
              assetSystem));
        }
        lpars.put(assetSystem, assetSystem.getLPARConfig());
      }
      lpCfg = assetSystem.getLPARConfig();

      // The asset-side tower is built only if the asset system offers a location for this drawer.
      // Otherwise the owner side stays built without a partner and no message is added.
      SharableDrawer.SharedTarget[] availableSharedLocations = SharableDrawer.getAvailableSharedDrawers(lpCfg, lvtOwningUDN);
      if (availableSharedLocations != null && availableSharedLocations.length > 0) {
        try {
          String nlsMsg = LPARValidaterNLSMessages.getNLSMessage("SharedDrawers.option.HalfShare");
          // The half-share option is named after the owning tower and the owning system, so it
          // pairs the new drawer with that specific tower.
          String sharedOption = MessageFormat.format(nlsMsg, owningSharedTower.getUserDefinedName(),
              owningSystem.getName());
          TowerBase assetTower = LPARValidater.buildSharableDrawer(lpCfg, lvtOwningUDN, sharedOption);
          LPARValidater.addTower(lpCfg, lpCfg, assetTower, pkgFeature);
          AdditionalFeatureUtilities.copyLvtToSpt(owningSystem);
          // now that we have the asset tower. need to set its sharingTower field, and also the owning tower's.
          if (assetTower instanceof Tower) {
            ((Tower) assetTower).setSharingTowerDesc(((Tower) owningSharedTower).getDescription());
            ((Tower) owningSharedTower).setSharingTowerDesc(((Tower) assetTower).getDescription());
          }
          assetSystem.getModelMapping().addUnit(sharedOwner, assetTower);
          UnitGroup unitGroup = sharedOwner.getUnitGroup();
          unitGroupMapping.put(unitGroup, unitGroup);
        } catch (ConfigException ue) {
          addFailureMessage(buildMsgs, ue, owningEU);
        } catch (Exception ue) {
          // Report any other failure as a failed operation
          String msg = "The expansion unit " + owningEU.getUserDefinedName() + " could not be built";
          buildMsgs.add(new ValidationMessage("ERROR", msg, "FAILED_OPERATION", owningEU));
        }
      }
    }

    // Build the expansion towers of the other shared systems
    for (P5System system : sharedSystems) {
      P5SystemSetter s5 = (P5SystemSetter) system;
      // This system's expansion towers are built by the caller, so only the other systems are
      // built here.
      if (s5 != this) {
        List<ValidationMessage> newMsgs = new ArrayList<ValidationMessage>();
        try {
          newMsgs = s5.buildExpansionTowers(modelMapping, unitGroupMapping, permanentModelMapping, false);
        } catch (ConfigException ue) {
          buildMsgs = ValidationMessageUtils.combineMessageLists(buildMsgs, ValidationMessageUtils.createMessages(ue, s5));
        }

        InsulationToLVTConverter.buildFromExpansionUnitsToEnd(s5);

        /* Merge with the cached messages */
        List<ValidationMessage> newBuild = ValidationMessageUtils.combineMessageLists(s5.getModelCache().getBuildMessages(), newMsgs);
        s5.getModelCache().setBuildMessages(newBuild);
        s5.commitSystemToCache();
      }
    }
    return buildMsgs;
  }

  /**
   * Return true if one of the messages is a failed operation message
   * @param buildMsgs
   * @return boolean
   *
   */
  private static boolean containsFailedOperation(List<ValidationMessage> buildMsgs) {
    for (int i = 0; buildMsgs != null && i < buildMsgs.size(); i++) {
      if (buildMsgs.get(i).getCategory() == "FAILED_OPERATION") {
        return true;
      }
    }
    return false;
  }

  /**
   * Since we can't track system to system paired parts in LVT,
   * We will flag them here by making the links directly
   */
  protected void updateDefaultPairedParts(Unit unit)
  {
    Tower lvtTower = getModelMapping().getLVTTower(unit);
    if (lvtTower == null) {
      return;
    }

    String system = getFeature();
    // Paired parts are linked only on these three system features.
    if (!("8202_E4B".equals(system) || "8205_E6B".equals(system) || "8231_E2B".equals(system))) {
      return;
    }

    // If a unit holds several 2BD9 or ESAS parts, the last one found in each case wins.
    Part parent = null;
    Part child = null;

    List<Backplane> backplanes = unit.getBackplanes();
    for (int b = 0; b < backplanes.size(); b++) {
      Backplane backplane = backplanes.get(b);
      List<Slot> slots = backplane.getSlots();

      for (int s = 0; s < slots.size(); s++) {
        Slot slot = slots.get(s);
        PartSlot lvtSlot = InsulationToLVTConverter.resolveLVTSlot(slot, lvtTower);

        if (lvtSlot.getAssignedPart() != null) {
          if (lvtSlot.getAssignedPart().getName().equals("2BD9")) {
            parent = slot.getPart();
          }
          if (lvtSlot.getAssignedPart().getName().equals("ESAS")) {
            child = slot.getPart();
          }
        }
      }
    }
    //Try to set up a paired part
    if (parent != null) {
      ((PartSetter) parent).setPairedPart(child);
      ((PartSetter) child).setPairedPart(parent);

      // Remove Partition assignments
      ((PartSetter) parent).setController(null);
      ((PartSetter) parent).setPartition(null);
      ((PartSetter) parent).setSwitchable(null);
    }
  }

  @Override
  public void updateBlockedSlots(Unit unit) {
    Tower lvtTower = getModelMapping().getLVTTower(unit);
    if (lvtTower == null) {
      return;
    }

    // Feature code of the system, used for system-specific blocking rules
    String s5FeatureCode = getFeature();

    List<Backplane> backplanes = unit.getBackplanes();
    for (int b = 0; b < backplanes.size(); b++) {
      Backplane backplane = backplanes.get(b);
      List<Slot> slots = backplane.getSlots();
      Slot slotBlocked2 = null;

      for (int s = 0; s < slots.size(); s++) {
        Slot slot = slots.get(s);
        com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot lvtSlot = InsulationToLVTConverter.resolveLVTSlot(slot, lvtTower);

        ((SlotSetter) slot).setBlockedBy(null);

        // If the previous slot blocks the next one, then block this slot with the
        // previous slot
        if (slotBlocked2 != null) {
          ((SlotSetter) slot).setBlockedBy(slotBlocked2);
          // A slot blocked by its neighbour is not itself tested for blocking the following slot,
          // so blocking never chains past one slot.
          slotBlocked2 = null;
        } else {
          // Get the blocking slot from LVT config
          if (lvtSlot != null) {// Blocked by another slot
            if (lvtSlot.isBlocked()) {
              Slot ourBlockingSlot = resolveILayerSlot(lvtTower, lvtSlot.getBlockingSlot().getName());
              ((SlotSetter) slot).setBlockedBy(ourBlockingSlot);
            } else if (lvtSlot.isPhantom()) {// Blocked by itself
              ((SlotSetter) slot).setBlockedBy(slot);
            }
          }

          // slotBlocked2 is declared per backplane, so blocking never carries over from the last
          // slot of one backplane to the next.
          if (blockTheNextSlot(s5FeatureCode, unit, backplane, slot, null)) {
            // Block the next slot in the loop
            slotBlocked2 = slot;
          }
        }
      } // end for slots
    } // end for backplanes

    // need to process for ForceCable slots
    ForceCableUtilities.blockSlotsBlockedByForceCable(unit);
  }

  //given a slot and a part, determine if the next slot should be blocked
  private boolean blockTheNextSlot(String s5FeatureCode, Unit unit, Backplane backplane, Slot slot, Part part) {
    // Without a part, use the part of the slot
    Part myPart = part;
    if (myPart == null) {
      myPart = slot.getPart();
    }
    if (myPart == null) {
      return false;
    }
    // The only rule so far applies to a CD-ROM drive in slot D1 of backplane P4 on a 9406_570
    // system unit, when that drive belongs to i5/OS.
    if ("9406_570".equals(s5FeatureCode) && unit instanceof SystemUnit) {
      String bpName = backplane.getName();
      String slotName = slot.getName();
      boolean isCDROM = false;

      if ("P4".equals(bpName) && "D1".equals(slotName)) {
        isCDROM = data_.getProperties().isDriveCDROM(myPart.getFeature());
      }

      if (isCDROM) {
        //determine the os  
        Partition tlcPartition = myPart.getTopLevelControllerPartition();
        // The partition of the top-level controller takes precedence over the part's origin OS.
        OperatingSystem os = (tlcPartition != null) ? tlcPartition.getOperatingSystem() : myPart.getOriginOS();
        String osCode = (os != null) ? os.getType() : null;
        if (osCode != null && "i5/OS".equals(osCode)) {
          return true;
        }

      } // if (isCDROM)
    }

    return false;
  }

  // Find the external tower that contains the IOA that supports the specified 
  // AIX/Linux disk unit card assigned to the specified slot.
  private ControllingIOA resolveExternalIOA(Tower iSeriesTower, Tower modelTower, LPARConfig modelConfig, Slot slot) {
    // Find the lvt part
    com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = InsulationToLVTConverter.resolveLVTSlot(slot, modelTower).getAssignedPart();

    // resolveLVTSlot is dereferenced above, so only a slot with no assigned part reaches this
    // check.
    if (part == null) {
      return null;
    }

    if (iSeriesTower == null) {
      return null;
    }

    return new ControllingIOA(iSeriesTower, (PCICard) (Object) part, modelConfig);
  }

  /**
   * Given a tower and a slot, find the controlling IOA of the slot's drive bay group to use for
   * assigning this part
   */
  private ControllingIOA resolveControllingIOA(Tower lvtTower, PartSlot lvtSlot, LPARConfig lvtConfig, Slot slot) {
    // Get the lvt slot group for the slot assigned part
    SlotGroup lvtSlotGroup = lvtTower.getSlotGroup(lvtSlot.getName(), lvtSlot.getContainingBackplane().getName());

    // Only drive bay groups have a controlling IOA; any other group gives null.
    if ((Object) lvtSlotGroup instanceof DriveBayGroup) {
      DriveBayGroup drives = (DriveBayGroup) (Object) lvtSlotGroup;
      // An IOA already controlling the bay is preferred over picking one from the available list.
      ControllingIOA existingIOA = lvtConfig.getExistingControllingIOA(lvtTower, drives);
      if (existingIOA != null) {
        return existingIOA;
      }

      ControllingIOA[] ioas = lvtConfig.getIOAAvailablePartitionList(lvtTower, drives);

      // Find the ioa in this slot and return it.
      for (int ioa = 0; ioa < ioas.length; ioa++) {
        // Among the available IOAs, only the one sitting in the given slot is returned.
        Slot ioaILayerSlot = resolveILayerSlot(ioas[ioa].getSlot());
        if (ioaILayerSlot != null && ioaILayerSlot.equals(slot)) {
          return ioas[ioa];
        }
      }
    }

    return null;
  }

  /**
   * Remove all parts from the unit
   * @param backplanes
   * @param lvtTower
   * @param modelMapping
   * @param lvtConfig
   *
   */
  private void removeAllParts(List<Backplane> backplanes, Tower lvtTower, Map<Slot, Slot> modelMapping, LPARConfig lvtConfig) {
    String p5Type = lvtTower.getName();
    // The unit is found by the tower description. A shared tower keeps its own description, so
    // that lookup may find no unit, and then the slot mappings are left in place.
    Unit eu = getUnitByLabel(lvtTower.getDescription());
    int numGroups = lvtTower.getNumSlotGroups();
    for (int grpIdx = 0; grpIdx < numGroups; grpIdx++) {
      SlotGroup grp = lvtTower.getSlotGroup(grpIdx);

      int numSlots = grp.getNumSlots();
      for (int slotIdx = 0; slotIdx < numSlots; slotIdx++) {
        PartSlot slot = grp.getSlot(slotIdx);

        // Skip EMB slots
        if (lvtTower.isEMBSlot(slot.getName())) {
          // EMB slots keep their parts and partition assignment.
          continue;
        }

        com.ibm.as400.itsc.lparvalidater.lparconfig.Part assignedPart = slot.getAssignedPart();

        if (eu != null) {
          Slot s = eu.getSlotFromLvtName(slot.getName());

          if (s != null) {
            modelMapping.remove(s);
          }
        }

        slot.setAssignedPart(null);
        slot.setBlockingSlot(null);

        // Reset the partition assignment of the slot
        slot.setSlotPartitionAssignment(-99);

        if (assignedPart != null) {
          assignedPart.removeReferenceTowerSupportingIOAs(lvtConfig);

          if (data_.getProperties().isFreebiePartBeingTracked(assignedPart.getName())) {
            // Tracked freebie parts are handed back to the tower so they can be placed again
            // later.
            lvtTower.addFreebiePart(assignedPart.getName());
          }
        }
      }

      if ((Object) grp instanceof DriveBayGroup) {
        DriveBayGroup unitDrives = (DriveBayGroup) (Object) grp;
        // Every drive was just removed, so the bay is reset to its full capacity.
        unitDrives.setDrivesAvailable(unitDrives.getMaxDrives());
        com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties prop = data_.getProperties();

        // Release the supporting IOA unless the bay is locked or the drawer is a pearl drawer
        if (prop != null) {
          PCICard ioa = unitDrives.getSupportingIOA();
          boolean condition = (ioa != null && ioa.getContainingSlot() != null);

          // The supporting IOA is released only when it sits in a slot and the bay is neither
          // locked nor in a pearl drawer for this tower type.
          if (condition && !prop.isLockedBay(p5Type, unitDrives.getName()) && !prop.isPearlDrawer(p5Type)) {
            unitDrives.setSupportingIOA(null);
          }
        }

      }
    }
  }

  /**
   * Recursively resolves the partition number for the specified part.
   */
  private int resolvePartitionNumber(Part part, Set<InsulationObject> visitedObjects) {
    // RAID enabler cards, RAID enabler cache cards and HEA parts cannot be modeled in LVT.
    String featureCode = part.getFeature();
    LPARConfigProperties prop = data_.getProperties();
    if (prop.isRaidEnablerCard(featureCode) || prop.isRaidEnablerCacheCard(featureCode) || part.isHEA()) {
      // Parts that cannot be modeled in LVT get -16309 whatever their controller or partition.
      return -16309;
    }

    // Known non-modelable parts
    if (LPARConfigProperties.getNonModelableParts().contains(featureCode)) {
      return -16309;
    }

    // Root level driver parts will have null controller (unless relationship unknown, then part.getController() returns UnattachedController)
    // For these, let's go ahead and use the known partition assignment.
    Slot controllerSlot = part.getController();
    if (controllerSlot == Slot.UNATTACHED_CONTROLLER) { // Controller relationship unknown
      // The controller is known to be unresolved, which gives the same result as an unassigned
      // partition.
      return -4;
    } else if (controllerSlot != null) {
      // Controller slots and paired parts share one visited set. A controller slot seen twice
      // means a loop and throws IllegalStateException instead of recursing forever.
      if (visitedObjects.contains(controllerSlot)) {
        // circular relationship
        throw new IllegalStateException("Part is a controller of itself in the following slot chain: " + controllerSlot);
      }
      visitedObjects.add(controllerSlot);

      Part controllerPart = controllerSlot.getPart();
      // A controller slot with no part falls through to the part's own partition, switchable or
      // paired part.
      if (controllerPart != null) {
        return this.resolvePartitionNumber(controllerPart, visitedObjects);
      }
    }

    // Else, check partition, then switchable, then paired part
    Partition infoPart = part.getPartition();
    if (infoPart == null) {
      Switchable switchable = part.getSwitchable();
      if (switchable != null) {
        // Switchables other than these three fall through to -16310.
        if (switchable == SwitchableImpl.OS400) {
          return -1;
        } else if (switchable == SwitchableImpl.IASP || switchable == SwitchableImpl.IASP_TOWER) {
          return -2;
        } else if (switchable == SwitchableImpl.AIX) {
          return -3;
        }
      } else {
        // Check if the part has a known paired part (in this case, we assume the two parts will have the same
        // partition assignment); the visited check prevents an endless loop
        Part pairedPart = part.getPairedPart();
        // A part already visited is not followed to its pair again, so two parts paired with each
        // other resolve without looping.
        if (!(pairedPart == null || visitedObjects.contains(part))) {
          visitedObjects.add(part);
          return this.resolvePartitionNumber(pairedPart, visitedObjects);
        }
      }
    } else {
      if (infoPart == PartitionImpl.UNASSIGNED_PARTITION) {
        return -4;
      } else {
        List<Partition> partitions = getPartitions();
        for (int p = 0; p < partitions.size(); p++) {
          if (infoPart == partitions.get(p)) {
            // The partition number is the partition's index in getPartitions(), so it changes if
            // that list is reordered.
            return p;
          }
        }
      }
    }

    // Reached when no controller, partition, known switchable or paired part yields a number.
    return -16310;
  }


    private void addCards(Unit unit, LPARConfig lvtConfig,
			  Tower lvtTower, List<ValidationMessage> messages,
			  Map<Slot,Slot> visitedSlotMap, Map<Slot,Slot> deferredSlotMap) throws ConfigException {
	// First, we have a few slots that must be added first before any
	// other I/O cards get added.
	List<Slot> slotstoAddFirst = getSlotsToAddFirst(unit);
	if (!slotstoAddFirst.isEmpty()) {
	    for(int k=0;k<slotstoAddFirst.size();k++) {
		Slot s = slotstoAddFirst.get(k);
		// The slot is removed from the visited map so that the targeted call below adds it even if
		// an earlier pass marked it visited.
		if (visitedSlotMap.containsKey(s)) { visitedSlotMap.remove(s); }
		addParts(s.getName(), s, unit, lvtConfig,
			 lvtTower, messages, visitedSlotMap, deferredSlotMap, false, false);
	    }
	}
	// OK, now add all of the remaining cards.
	addParts(null, null, unit, lvtConfig,
		 lvtTower, messages, visitedSlotMap, deferredSlotMap, false, false);
    } 

    private List<Slot> getSlotsToAddFirst(Unit unit) {
	List<Slot> slotsToAddFirst = new LinkedList<Slot>();
	// Controllers of lucid cables in the same unit must be added first,
	// then the RAID parent, its controller and the RAID enabler,
	// then PCI riser cards.
	Slot[] slots = unit.getSlots().toArray(new Slot[0]);
	// The order of the list is the order of adding: same-unit controllers of lucid cables, then
	// the RAID parent's controller, the RAID parent and the RAID enabler, then PCI riser cards. A
	// slot can appear more than once.
	for(int k=0;k<slots.length;k++) {
	    com.ibm.spt.insulation.p5.Part part = slots[k].getPart();
	    if (part != null && part.isLucidCable()) {
		com.ibm.spt.insulation.p5.Slot controller = part.getController();
		if (controller != null && controller.getUnit() == slots[k].getUnit()) {
		    slotsToAddFirst.add(controller);
		}
	    }	    
	}
	Slot raidParentSlot = getRaidParentSlot(unit);
	if (raidParentSlot != null) {
	    com.ibm.spt.insulation.p5.Part raidParentPart = raidParentSlot.getPart();
	    if (raidParentPart != null) {
		// If the raid parent part has a controller, that
		// needs to be added first.
		Slot raidParentControllerSlot = raidParentPart.getController();
		if (raidParentControllerSlot != null) {
		    slotsToAddFirst.add(raidParentControllerSlot);
		}
	    }
	    slotsToAddFirst.add(raidParentSlot);
	    Slot raidEnablerSlot = getRaidEnablerSlot(unit);
	    if (raidEnablerSlot != null) {
		slotsToAddFirst.add(raidEnablerSlot);
	    }
	}
	for(int k=0;k<slots.length;k++) {
	    com.ibm.spt.insulation.p5.Part part = slots[k].getPart();
	    if (part != null && part.isPCIRiserCard()) {
		slotsToAddFirst.add(slots[k]);
	    }
	}
	return slotsToAddFirst;
    }

    private void addDrives(Unit unit, LPARConfig lvtConfig, 
			   Tower lvtTower, List<ValidationMessage> messages,
			   Map<Slot,Slot> visitedSlotMap, Map<Slot,Slot> deferredSlotMap) throws ConfigException {
	// Every unvisited slot is walked again here, not only drives. Deferred slots are never marked
	// visited, so they get another attempt in this pass.
	addParts(null, null, unit, lvtConfig,
		 lvtTower, messages, visitedSlotMap, deferredSlotMap, false, true);
    }

    private void addParts(String startingLVTSlotName, Slot startingSlot, Unit unit, 
			  LPARConfig lvtConfig, Tower lvtTower, List<ValidationMessage> messages,
			  Map<Slot,Slot> visitedSlotMap, Map<Slot,Slot> deferredSlotMap,
			  boolean alreadyRecovering, boolean addDrives) throws ConfigException {
	List<Backplane> backplanes = unit.getBackplanes();
	boolean embeddedExists = true;
        if (!"5791".equals(unit.getLVTName()) &&
	    !"5794".equals(unit.getLVTName())) {
	    embeddedExists = false;
	}
	// The cast to ExpansionUnit is reached only for the 5791 and 5794 units. On a shared unit, the
	// owner walks only P2 to P4 and the other system walks only P1, P5 and P6.
	if (embeddedExists && ((ExpansionUnit)unit).isShared()) {
	    // If this is a shared expansion unit, we should only visit the slots that we own.
	    List<Backplane> thisSystemsBackplanes = new ArrayList<Backplane>();
	    boolean isOwner = ((ExpansionUnit)unit).isOwner();
	    for(int b=0;b<backplanes.size();b++) {
		Backplane bp = backplanes.get(b);
		String bpName = bp.getName();
		if ((isOwner && ("P2".equals(bpName) ||
				 "P3".equals(bpName) ||
				 "P4".equals(bpName))) ||
		    (!isOwner && ("P1".equals(bpName) ||
				  "P5".equals(bpName) ||
				  "P6".equals(bpName)))) {
		    thisSystemsBackplanes.add(bp);
		}
	    }
	    backplanes = thisSystemsBackplanes;
	}

	List<Slot> c04Slots = null;
	for(int i=0;i<backplanes.size();i++) {
	    Backplane backplane = backplanes.get(i);
	    List<Slot> slots = backplane.getSlots();
	    if (embeddedExists &&
		startingLVTSlotName == null &&
		startingSlot == null &&
		("P1".equals(backplane.getName()) ||
		 "P2".equals(backplane.getName()))) {
		// Slot C04 on P1/P2 is set aside here and added last, after everything else.
		List<Slot> slotsBeforeC04 = new ArrayList<Slot>();
		Slot c04Slot = null;
		for(int s=0;s<slots.size();s++) {
		    Slot slot = slots.get(s);
		    if ("C04".equals(slot.getName())) {
			c04Slot = slot; // save it off
		    } else {
			slotsBeforeC04.add(slot);
		    }
		}
		slots = slotsBeforeC04;
		// C04 on P1/P2 is kept out of the main loop and added at the very end of a full pass, each
		// one as a single-slot call. It is collected only if it is not visited yet at this point.
		if (c04Slot != null && visitedSlotMap.get(c04Slot) == null) { // Don't add it yet, only if not visited already
		    if (c04Slots == null) { c04Slots = new ArrayList<Slot>(); }
		    c04Slots.add(c04Slot);
		}
	    }
	    boolean foundStartingPoint = false;
	    for(int s=0;s<slots.size();s++) {
		int sIndex = s;
		Slot slot = slots.get(s);
		if (visitedSlotMap.get(slot) != null) {
		    continue; // This slot has already been visited.
		}
		Part part = slot.getPart();
		if (part == null) {
		    visitedSlotMap.put(slot, slot);
		    continue; // There's no part here.  Move on.
		}

		boolean isDrive = "Drive".equals(slot.getType());
		// Drives are left unvisited here on purpose, so that the later pass with addDrives set
		// still picks them up.
		if (isDrive && !addDrives) {
		    // When we are adding parts elsewhere, hold off on Drives.
		    // We'll add them later.
		    // Note!  Don't add a Drive to visitedSlots here, because we will
		    // need to add the drive when we later come back and add drives.
		    continue; 
		}

		PartSlot lvtSlot = InsulationToLVTConverter.resolveLVTSlot(slot, lvtTower);
		if (lvtSlot == null) {
		    // There is no matching lvt slot.  Move on.
		    visitedSlotMap.put(slot, slot);
		    continue;
		}
		String lvtSlotName =  lvtSlot.getName();

		// With no starting name or slot, every slot is added. Otherwise only the slot matching
		// either the LVT slot name or the Slot itself is added, and the method returns once it is
		// handled.
		boolean addThisSlot = startingLVTSlotName == null && startingSlot == null;
		if (!addThisSlot) {
		    // We are only adding one slot.  Is this it?
		    addThisSlot = (startingLVTSlotName != null && lvtSlotName.equals(startingLVTSlotName)) ||
			(startingSlot != null && startingSlot.equals(slot));
		    if (addThisSlot) {
			foundStartingPoint = true; // we've found the one.
		    }
		}
		if (!addThisSlot) {
		    // This isn't it.  Move on.
		    continue;
		}
		String currentBackplaneName = lvtSlot.getContainingBackplane().getName();
		if (!slot.isEmbedded()) {
		    // Try to add this part to the LPAR configuration.
		    int partitionNum = -16309;
		    try {
			// If this part has controller and that slot has already been deferred, defer this one too.
			Slot controllerSlot = part.getController();
			// Deferred slots are left out of the visited map, so a later pass looks at them again.
			if (controllerSlot != null && deferredSlotMap.get(controllerSlot) != null) {
			    deferredSlotMap.put(slot, slot);
			    continue;
			}
			if (("9117_MMB".equals(unit.getLVTName()) ||
			     "9179_MHB".equals(unit.getLVTName())) &&
			    "P2-C9".equals(backplane.getName()) &&
			    (deferredSlotMap.get(slot) != null ||
			     slot.getPart() != null &&
			     slot.getPart().getController() != null &&
			     visitedSlotMap.get(slot.getPart().getController()) == null)) {
			    // Cards on P2-C9 of these models are deferred when already deferred
			    // or when their controller has not been added yet.
			    deferredSlotMap.put(slot, slot);
			    continue;
			} 

			String partFeature = part.getFeature();
			String lvtOs = resolveOS(part, lvtSlotName, lvtTower);
			partitionNum = resolvePartitionNumber(part, new HashSet<>());
			// -16309 is the value the checks below treat as having no valid partition. Only the
			// RAID enabler or its cache card slot borrows a partition and OS, from its parent's
			// controller or else from the configured RAID parent slot. Any other slot gets -98.
			if (partitionNum == -16309) {
			    // Ok, we need to treat this differently
			    String[] raidEnablerSlotAndBkPIds = LPARConfigProperties.getProperties().getRaidEnablerSlot(this.toString());
			    Slot raidEnablerI5Slot = raidEnablerSlotAndBkPIds != null ?
				unit.getSlot(raidEnablerSlotAndBkPIds[0], raidEnablerSlotAndBkPIds[1]) :
				null;
			    if (raidEnablerI5Slot != slot) {
				// This isn't the raid enabler slot.  Does the raid enabler have a cache card?
				String[] raidEnablerCacheCardSlotAndBkPIds = LPARConfigProperties.getProperties().getRaidEnablerCacheCardSlot(this.toString());
				raidEnablerI5Slot = raidEnablerCacheCardSlotAndBkPIds != null ?
				    unit.getSlot(raidEnablerCacheCardSlotAndBkPIds[0], raidEnablerCacheCardSlotAndBkPIds[1]) :
				    null;
			    }
			    if (raidEnablerI5Slot == slot) {
				// Take the partition and OS from the controller of this part, or else from the raid parent
				Part raidParentPart = raidEnablerI5Slot.getPart();
				Slot raidParentControllerSlot = raidParentPart != null ? raidParentPart.getController() : null;
				Part raidParentControllerPart = raidParentControllerSlot != null ? raidParentControllerSlot.getPart() : null;
				if (raidParentControllerSlot != null && raidParentControllerPart != null) {
				    partitionNum = resolvePartitionNumber(raidParentControllerPart, new HashSet<>());
				    lvtOs = resolveOS(raidParentControllerPart, raidParentControllerSlot.getName(), lvtTower);
				} else {
				    String[] raidEnablerParentSlotAndBkPIds = LPARConfigProperties.getProperties().getRaidEnablerParentSlot(this.toString());
				    if (raidEnablerParentSlotAndBkPIds != null) {
					Slot raidParentI5Slot = null;
					raidParentI5Slot = unit.getSlot(raidEnablerParentSlotAndBkPIds[0], raidEnablerParentSlotAndBkPIds[1]);
					if (raidParentI5Slot != null) {
					    Part parentPart = raidParentI5Slot.getPart();
					    partitionNum = resolvePartitionNumber(parentPart, new HashSet<>());
					    lvtOs = resolveOS(parentPart, raidEnablerParentSlotAndBkPIds[1], lvtTower);
					}
				    }
				}
			    } else {
				partitionNum = -98;
			    }
			}
			// addPart1 runs before the controller is added, and addPart2 runs after it.
			String consolidatedFeature = LPARValidater.addPart1(lvtConfig, partFeature, lvtOs);
			// If this part has a controller that has not been visited yet, the controller
			// is added first, in its own unit and tower.
			Slot attachedControllerSlot = part.getController();
			if (attachedControllerSlot != null && attachedControllerSlot != Slot.UNATTACHED_CONTROLLER) {
			    AbstractUnit controllerUnit = attachedControllerSlot.getBackplane().getUnit();
			    Tower controllerTower = getModelMapping().getLVTTower(controllerUnit);
			    if (visitedSlotMap.get(attachedControllerSlot) == null) {
				// We need the LVT name of the controller slot to add it.
				String controllerLVTName = null;
				PartSlot controllerLVTSlot = InsulationToLVTConverter.resolveLVTSlot(attachedControllerSlot, controllerTower);
				if (controllerLVTSlot != null) { 
				    controllerLVTName = controllerLVTSlot.getName();
				}
				// Recursively call this method to add in the controller.
				addParts(controllerLVTName, null, controllerUnit, lvtConfig,
					 controllerTower, messages,
					 visitedSlotMap, deferredSlotMap,
					 false, false);
			    }
			}

			// If the controller has a slot, the part is reported, marked visited and skipped. A
			// single-slot call returns here.
			if (partitionNum == -16310) {
			    Slot tempSlot = part.getController();
			    String messageTxt = "";
			    if (tempSlot != null) {
				String description = new StringBuffer().append("Controller in ").
				    append(tempSlot.getBackplane()).append("-").append(tempSlot.getName()).
				    append(" is not assigned to a partition.").
				    toString();
				addFailureMessage(messages, description, part);
				visitedSlotMap.put(slot, slot);
				if (foundStartingPoint) {
				    return;
				}
				continue;
			    }
			}
			try {
			    String controllingIOA = null;
			    // The result is either a ControllingIOA or a String, and both are passed on as a
			    // String.
			    Object controllingIOAToUse = getControllingIOAToUse(lvtConfig, lvtTower, lvtSlot, slot, attachedControllerSlot, messages);
			    if (controllingIOAToUse instanceof ControllingIOA) {
				ControllingIOA ioa = (ControllingIOA) controllingIOAToUse;
				if (ioa != null) {
				    controllingIOA = ioa.toString();
				}
			    } else {
				controllingIOA = (String) controllingIOAToUse;
			    }
			    ConfigException ce = LPARValidater.addPart2(lvtConfig, lvtTower,
									partFeature, consolidatedFeature, lvtOs,
									lvtSlot, lvtConfig,
									partitionNum,
									part.getName(), 
									controllingIOA);
			    if (ce != null) {
				// A 2847 warning is dropped if one of the required features is present
				// on this backplane and assigned to a partition.
				boolean requiredPartPresent = false;
				// The required features are the space-separated words after the last colon of the
				// message. Only parts on this backplane's slot list that have a partition other
				// than -16309 count.
				if (ce.getMessage().startsWith("The 2847 added requires that you also")) {
				    String[] requiredFeatures = ce.getMessage().substring(ce.getMessage().lastIndexOf(":")+1).trim().split(" ");
				    for(int r=0;!requiredPartPresent && r<slots.size();r++) {
					Part otherPart = slots.get(r).getPart();
					if (otherPart != null) {
					    String fname = otherPart.getFeature();
					    for(int f=0;!requiredPartPresent && f<requiredFeatures.length;f++) {
						if (fname.equals(requiredFeatures[f]) &&
						    resolvePartitionNumber(otherPart, new HashSet<>()) != -16309) {
						    requiredPartPresent = true;
						}
					    }
					}
				    }
				}
				if (!requiredPartPresent) {
				    ValidationMessage vm = ValidationMessage.createHardwareWarningMessage(ce.getMessage(), part);
				    if (!messages.contains(vm)) {
					messages.add(vm);
				    }
				}
			    }
			    SlotGroup lvtSlotGroup = lvtTower.getSlotGroup(lvtTower.getSlotGroupIndex(lvtSlotName, currentBackplaneName));
			    com.ibm.as400.itsc.lparvalidater.lparconfig.Part assignedPart = lvtSlotGroup.getSlot(lvtSlotGroup.getSlotIndex(lvtSlotName)).getAssignedPart();
			    if (assignedPart != null) {
				// Parts with the INVENTORY_ORDER status count as 0 existing, and all others as 1.
				assignedPart.setNumExisting(!"INVENTORY_ORDER".equals(part.getInventoryStatus()) ? 1 : 0);
				InsulationToLVTConverter.copyAllPortSettings(part, assignedPart);
			    }
			    visitedSlotMap.put(slot, slot);
			} catch (NullPointerException npe) {
			    addFailureMessage(messages,
					      "Internal error occurred while validating slot "
					      + slot.getBackplane().getName() + "-" + slot.getName()
					      + ". The part in that slot probably requires a valid controller.",
					      this);
			    deferredSlotMap.put(slot, slot);
			}

			alreadyRecovering = false; // We managed to get to the end of this part add.
			// A successful add clears the recovery flag, so the next failing slot may start its
			// own recovery.
			if (!foundStartingPoint) {
			    continue;
			}
			return;
		    } catch (ConfigException ce) {
			// Once a recovery has been tried for this frame, a second failure is only reported and
			// deferred and no new recovery starts, so a slot whose prerequisite does not help
			// cannot recurse or loop forever.
			if (alreadyRecovering) {
			    addFailureMessage(messages, ce, part, slot);
			    deferredSlotMap.put(slot, slot);
			} else if (ce.getMessage().startsWith("You must add an IOP before")) {
			    // Two special cases are handled here. The first: if this slot is
			    // the RAID enabler and the embedded disk IOP has not been added yet,
			    // add that IOP first.  The second: if the slot group has a first
			    // slot other than this one, add that card first.
			    boolean recovered = false;
			    String os = this.toString();
			    String[] raidEnablerSlotAndBackplaneIds = LPARConfigProperties.getProperties().getRaidEnablerSlot(os);
			    String[] i5EmbeddedDiskSlotAndBackplaneIds = LPARConfigProperties.getProperties().getI5EmbeddedDiskIOA(os);
			    Slot raidEnablerI5Slot = null;
			    if (raidEnablerSlotAndBackplaneIds != null &&
				i5EmbeddedDiskSlotAndBackplaneIds != null) {
				raidEnablerI5Slot = unit.getSlot(raidEnablerSlotAndBackplaneIds[0], raidEnablerSlotAndBackplaneIds[1]);
				// The embedded disk IOP is always looked up on backplane P1.
				Slot disk_controlling_iop_slot = unit.getSlot("P1", i5EmbeddedDiskSlotAndBackplaneIds[0]);
				if (raidEnablerI5Slot != null && disk_controlling_iop_slot != null &&
				    slot == raidEnablerI5Slot &&
				    visitedSlotMap.get(disk_controlling_iop_slot) == null &&
				    deferredSlotMap.get(disk_controlling_iop_slot) == null) {
				    // OK, we know that we have a raid controller waiting to be added
				    // and an integrated IOP that controls our disk.
				    // Let's add the iop now.
				    recovered = true;
				    addParts(null, disk_controlling_iop_slot, unit, lvtConfig,
					     lvtTower, messages, visitedSlotMap, deferredSlotMap,
					     true, addDrives);
				    alreadyRecovering = true;
				    // Setting s to sIndex-1 makes the loop's s++ land on this same slot again, so
				    // the failed part is retried once its prerequisite has been added by the
				    // recursive call above.
				    s=sIndex-1;
				}
			    }
			    // This covers a slot group whose first slot is another card that is not added yet:
			    // that card is added first.
			    if (!recovered && slot != raidEnablerI5Slot) {
				SlotGroup lvtSlotGroup = lvtTower.getSlotGroup(lvtTower.getSlotGroupIndex(lvtSlotName, currentBackplaneName));
				int lvtSlotIndex = lvtSlotGroup.getSlotIndex(lvtSlotName);
				int singleIOPIndex = lvtSlotGroup.getFirstSlotIndex();
				if (singleIOPIndex >= 0 && singleIOPIndex != lvtSlotIndex) {
				    Slot single_ziop_i5_slot = resolveILayerSlot(lvtSlotGroup.getSlot(singleIOPIndex));
				    if (single_ziop_i5_slot != null &&
					visitedSlotMap.get(single_ziop_i5_slot) == null &&
					deferredSlotMap.get(single_ziop_i5_slot) == null) {
					recovered = true;
					addParts(null, single_ziop_i5_slot, unit, lvtConfig,
						 lvtTower, messages, visitedSlotMap, deferredSlotMap,
						 true, addDrives);
					alreadyRecovering = true;
					s=sIndex-1;
				    }
				}
			    }
			    if (!recovered) {
				addFailureMessage(messages, ce, part, slot);
				deferredSlotMap.put(slot, slot);
			    }			
			} else if (ce.getMessage().indexOf("requires one of the following:") >= 0) {
			    String[] requiredFeatures = ce.getMessage().substring(ce.getMessage().lastIndexOf(":")+1).trim().split(" ");

			    // We need to find one of the required features that has not been added yet
			    boolean requiredFeatureFound = false;
			    Slot requiredIOPSlot = null;
			    // The search looks only at this backplane's slots that are neither visited nor
			    // deferred, and takes the first one whose feature is listed and which has a
			    // partition other than -16309.
			    for(int r=0;!requiredFeatureFound && r<slots.size();r++) {
				Slot s_attempt = slots.get(r);
				if (deferredSlotMap.get(s_attempt) != null || 
				    visitedSlotMap.get(s_attempt) != null) { continue; }
				Part p_attempt = s_attempt.getPart();
				if (p_attempt == null) { continue; }
				// We have found a part that is not null, and has not yet been added.
				// Did it satisfy the requirements of this part?
				String fname = p_attempt.getFeature();
				for(int f = 0;!requiredFeatureFound && f<requiredFeatures.length;f++) {
				    if (fname.equals(requiredFeatures[f]) &&
					resolvePartitionNumber(p_attempt, new HashSet<>()) != -16309) {
					// The part exists, and is assigned to a valid partition.  Let's use this part.
					requiredIOPSlot = s_attempt;
					requiredFeatureFound = true;
				    }
				}
			    }
			    if (requiredIOPSlot == null) {
				addFailureMessage(messages, ce, part, slot);
				deferredSlotMap.put(slot, slot);
			    } else {
				// Let's add the IOP, then we can add this part.
				addParts(null, requiredIOPSlot, unit, lvtConfig,
					 lvtTower, messages, visitedSlotMap, deferredSlotMap,
					 true, addDrives);
				alreadyRecovering = true;
				s = sIndex-1;
			    }
			} else if (ce.getMessage().startsWith("Select a valid part to add")) {
			    if (!slot.isEmbedded()) {
				addFailureMessage(messages, ce, part, slot);
				deferredSlotMap.put(slot, slot);
			    }
			} else if (ce.getMessage().startsWith("Feature 4812 can only be added if slot")) {
			    // The prefix "Feature 4812 can only be added if slot" is 38 characters long, so
			    // the text after it starts with the slot name. The message must have a space after
			    // that name, because the name is cut at the first space.
			    String slotBackplaneName = ce.getMessage().substring(38).trim();
			    String iopSlotName = slotBackplaneName.substring(0, slotBackplaneName.indexOf(' ')).trim();
			    Slot iopI5Slot = findNewSlot(unit, iopSlotName);
			    if (iopI5Slot != null && iopI5Slot.getPart() != null) { 
				// We need to add the IOP card before
				addParts(null, iopI5Slot, unit, lvtConfig,
					 lvtTower, messages, visitedSlotMap, deferredSlotMap, 
					 true, addDrives);
				alreadyRecovering = true;
				s = sIndex-1;
			    } else {
				addFailureMessage(messages, ce, part, slot);
				deferredSlotMap.put(slot, slot);
			    }
			} else if ("This slot is occupied".equals(ce.getMessage())) {
			    // An occupied slot is deferred without any message.
			    deferredSlotMap.put(slot, slot);
			} else if (ce.getMessage().startsWith("You must add an IOP to slot ")) {
			    // The prefix "You must add an IOP to slot " is 28 characters long. For "You must
			    // add an IOP to slot C05 first", the slot name taken is "C05".
			    String slotBackplaneName = ce.getMessage().substring(28).trim();
			    String iopSlotName = slotBackplaneName.substring(0, slotBackplaneName.indexOf(' ')).trim();
			    Slot iopI5Slot = findNewSlot(unit, iopSlotName);
			    if (iopI5Slot != null && iopI5Slot.getPart() != null) { 
				// We need to add the IOP card before
				addParts(null, iopI5Slot, unit, lvtConfig,
					 lvtTower, messages, visitedSlotMap, deferredSlotMap, 
					 true, false);
				alreadyRecovering = true;
				s = sIndex-1;
			    } else {
				// We don't have that IOP.
				addFailureMessage(messages, ce, part, slot);
				deferredSlotMap.put(slot, slot);
			    }
			} else {
			    addFailureMessage(messages, ce, part, part);
			    deferredSlotMap.put(slot, slot);
			    // The part is reported and deferred, but it may still be forced into the
			    // configuration with the partition number resolved so far.
			    if (okayToForceAdd(part)) {
				int towerIndex = lvtConfig.getTowerIndex(lvtTower);
				int numExisting = !"INVENTORY_ORDER".equals(part.getInventoryStatus()) ? 1 : 0;
				lvtConfig.forcePartAdd(part.getFeature(),
						       null, 
						       null,
						       towerIndex,
						       lvtSlotName,
						       partitionNum,
						       numExisting);
			    }
			}
			// If no recovery was started, this slot is done.
			if (sIndex == s && (addDrives && isDrive || !addDrives && !isDrive)) {
			    visitedSlotMap.put(slot, slot);
			    if (startingLVTSlotName != null) {
				return;
			    }
			}
			continue;
		    }
		}
		// Embedded slot.
		Slot controllerSlot = part.getController();
		// An embedded part whose controller was deferred is deferred too.
		if (controllerSlot != null && deferredSlotMap.get(controllerSlot) != null) {
		    deferredSlotMap.put(slot, slot);
		    if (foundStartingPoint) {
			return;
		    }
		} else {
		    // The partition is changed only for parts that have a partition, a switch setting or a
		    // controller. Assigned parts that are disabled are only marked visited.
		    if (part.getPartition() != null || part.getSwitchable() != null
			|| part.getController() != null) {
			int towerIndex = lvtConfig.getTowerIndex(lvtTower);
			int slotGroupIndex = lvtTower.getSlotGroupIndex(lvtSlotName, currentBackplaneName);
			int partitionNum = resolvePartitionNumber(part, new HashSet<>());
			com.ibm.as400.itsc.lparvalidater.lparconfig.Part assignedPart = lvtSlot.getAssignedPart();
			if (assignedPart != null && assignedPart.isDisabled()) {
			    visitedSlotMap.put(slot, slot);
			    if (foundStartingPoint) {
				return;
			    }
			    continue;
			}
			String lvtName = unit.getLVTName();
			if (LPARConfigProperties.getProperties().isAixLinuxEmbeddedIOA(slot.getName(), lvtName)
			    || part.getName().indexOf("AIX/Linux") >= 0) {
			    // AIX/Linux embedded IOAs assigned to an i5/OS partition are skipped.
			    Partition partition = part.getPartition();
			    // AIX/Linux embedded IOAs that are assigned to an i5/OS partition are marked
			    // visited and left unchanged.
			    if (partition != null && partition != PartitionImpl.UNASSIGNED_PARTITION
				&& "i5/OS".equals(partition.getOperatingSystem().getType())) {
				visitedSlotMap.put(slot, slot);
				if (foundStartingPoint) {
				    return;
				}
				continue;
			    }
			}
			try {
			    // For changePartition, "no valid partition" is given as 0.
			    if (partitionNum == -16309) {
				partitionNum = 0;
			    }
			    ConfigException ce = lvtConfig.changePartition(towerIndex, slotGroupIndex,
									   partitionNum, lvtSlotName);
			    if (ce != null) {
				ValidationMessage vm = ValidationMessage.createHardwareWarningMessage(ce.getMessage(), this);
				if (!messages.contains(vm)) {
				    messages.add(vm);
				}
			    }
			} catch (ConfigException ce) {
			    addFailureMessage(messages, ce, part, slot);
			}
		    }
		    // The port settings and the existing count are copied for every embedded slot that
		    // reaches this point, whether or not its partition was changed.
		    com.ibm.as400.itsc.lparvalidater.lparconfig.Part assignedPart = lvtSlot.getAssignedPart();
		    InsulationToLVTConverter.copyAllPortSettings(part, assignedPart);
		    assignedPart.setNumExisting(!"INVENTORY_ORDER".equals(part.getInventoryStatus()) ? 1 : 0);
		    visitedSlotMap.put(slot, slot);
		    if (foundStartingPoint) {
			return;
		    }
		}
	    }
	}
	if (c04Slots != null) {
	    for(int c=0;c<c04Slots.size();c++) {
		// The current recovery flag is passed on, so a C04 added during a recovery does not start
		// a recovery of its own.
		addParts(null, c04Slots.get(c), unit, lvtConfig,
			 lvtTower, messages, visitedSlotMap, deferredSlotMap,
			 alreadyRecovering, addDrives);
	    }
	}
    }


    /**
     * Only parts of type "GX" or "HSL/RIO" may be force-added. A null type is refused.
     */
    private boolean okayToForceAdd(Part part) {
        String calledBy = part.getType();
        if (calledBy == null) return false;
        if ("GX".equals(calledBy)) return true;
        if ("HSL/RIO".equals(calledBy)) return true;
        return false;
    }

    /**
     * This static method finds the new physical slot pointed to by <i>slotSpec</i> on
     * this <code>matchingUnit</code>.  The slot spec implies both the backplane name and slot
     * name.<br>
     * The returned slot is the new slot corresponding to the old version of the slot that the
     * calling methood is dealing with.
     *
     * @param matchingUnit The logical unit that we are testing.
     * @param slotSpec     Contains the backplane name and slot name of the slot we are testing.
     * @return the found slot.
     */
    private static Slot findNewSlot(Unit matchingUnit, String slotSpec) {
        Slot newSlot = null;
        // find index of the separator
        int indexOfPoundKey = slotSpec.indexOf('-');
        if (indexOfPoundKey >= 1) {
            // find the new slot
            String newBackplaneName = slotSpec.substring(0, indexOfPoundKey);
            String newSlotName      = slotSpec.substring(indexOfPoundKey + 1);
            newSlot = matchingUnit.getSlot(newBackplaneName, newSlotName);
        } else {
            // Best we can do to simply loop through all the slots to find the one with the
            // right name.
            List backplanes = matchingUnit.getBackplanes();
            // The first slot whose name equals the spec wins, in backplane then slot order. If no
            // slot matches, the result is null.
            for (int i = 0; (newSlot == null && i < backplanes.size()); i++) {
                Backplane newBackplane = (Backplane) backplanes.get(i);
                List      slots        = newBackplane.getSlots();
                for (int j = 0; (newSlot == null && j < slots.size()); j++) {
                    Slot checkSlot = (Slot) slots.get(j);
                    if (checkSlot.getName().equals(slotSpec)) {
                        newSlot = checkSlot;
                    }
                }
            }
        }
        return newSlot;
    }

    private static void addFailureMessage(List<ValidationMessage> validationMessages, ConfigException x, Object source) {
        List messages = ValidationMessageUtils.createFailedOperationMessages(x, source);
        for (int i = 0; i < messages.size(); i++) {
            ValidationMessage vm = (ValidationMessage) messages.get(i);
            // Deduplication uses ValidationMessage.equals, so a message already in the list is not
            // added twice.
            if (!validationMessages.contains(vm)) {
                validationMessages.add(vm);
            }
        }
    }

    private static void addFailureMessage(List<ValidationMessage> validationMessages, String text, Object source) {
        validationMessages.add(new ValidationMessage("ERROR", text, "FAILED_OPERATION", source));
    }

    private static void addFailureMessage(List<ValidationMessage> validationMessages, ConfigException x, Part part, Object source) {
        List messages = ValidationMessageUtils.createFailedOperationMessages(x, source);
        for (int i = 0; i < messages.size(); i++) {
            ValidationMessage vm = (ValidationMessage) messages.get(i);
            // This one message is reworded to name the part's feature. Severity, source and phase
            // are kept, and deduplication runs on the reworded message.
            if ("You must add an IOP before adding this part.".equals(vm.getText())) { //$NON-NLS-1$
                String text = "Part " + part.getFeature() + " requires an IOP.";
                ValidationMessage originalVm = vm;
                vm = new ValidationMessage(originalVm.getSeverity(), text, "FAILED_OPERATION", originalVm.getSource());
                vm.setPhase(originalVm.getPhase());
            }
            if (!validationMessages.contains(vm)) {
                validationMessages.add(vm);
            }
        }
    }

    /**
     * @param part              The part whose operating system is resolved.
     * @param alternateSlotName Slot name used in the error message.
     * @param alternateTower    Tower used in the error message.
     * @return The operating system type associated with this <code>part</code>
     */
    public static String resolveOS(Part part, String alternateSlotName, Tower alternateTower) {
        // the parts must be in a paired relation ship, so grab the A side.
        if (part.isBSideOfPairedRelationship()) {
            // grab the A side part.
            return resolveOS(part.getPairedPart(), alternateSlotName, alternateTower);
        }
        String    partFeature = part.getFeature();
        Partition partition   = part.getPartition();
        OperatingSystem offOS = null;
        String    os = null;
        if (partition != null && partition != PartitionImpl.UNASSIGNED_PARTITION) {
            offOS = partition.getOperatingSystem();
            os = offOS.getType();
        } else {
            Part origin = part;
            if(origin.getOriginOS() == null) {
                os = "Unknown";
            }
            else {
                offOS = origin.getOriginOS();
                os = offOS.getType();
            }
        }
        if(os == "i5/OS") {
            os = "OS400";
        }
        String controllerOperatingSystem = null;
        Slot controller = part.getController();
        if (controller != null) {
            Part controllerPart = controller.getPart();
            if (controllerPart != null) {
                Partition controllerPartition = controllerPart.getPartition();
                // Only a null partition skips this check. A part in UNASSIGNED_PARTITION under a
                // controller in a real partition is a mismatch and throws.
                if (controllerPartition != null && partition != null && !controllerPartition.equals(partition)) {
                    throw new IllegalStateException("Part's partition does not match part's controller's partition for part " + part);
                }
                if (controllerPartition != null && controllerPartition != PartitionImpl.UNASSIGNED_PARTITION) {
                    OperatingSystem controllerOffOs = controllerPartition.getOperatingSystem();
                    controllerOperatingSystem = controllerOffOs.getType();
                } else {
                    OperatingSystem controllerOffOs = controllerPart.getOriginOS();
                    if(controllerOffOs != null) {
                        controllerOperatingSystem = controllerOffOs.getType();
                    }
                }
                if(controllerOperatingSystem == "i5/OS") {
                    controllerOperatingSystem = "OS400";
                }
            }
        }
        // This happens only when an OS object reported a null type. With no controller OS to fall
        // back on, the part cannot be validated, so it throws.
        if (os == null) {
            if (controllerOperatingSystem == null) {
                throw new IllegalStateException("No OS found for part " + partFeature + " in slot " + alternateSlotName + " on tower " + (alternateTower == null ? "null" : alternateTower.getUserDefinedName()));
            }
            os = controllerOperatingSystem;
        }
        // If controllerOs != null we want to use the controllerOs to do the validations.
        if (controllerOperatingSystem != null && !os.equals(controllerOperatingSystem)) {
            os = controllerOperatingSystem;
        }
        return os;
    }

    @Override
    public Unit findMatchingUnit(AbstractUnit matchingUnit) {
        Unit unit = null;
        if (matchingUnit != null) {
            List systemUnits = getSystemUnits();
            if (systemUnits != null) {
                if (!systemUnits.isEmpty()) {
                    matchesSearch: for (int i = 0; i < systemUnits.size(); i++) {
                        SystemUnit sysUnitCheck = (SystemUnit) systemUnits.get(i);
                        // Labels in ignoreLabels_ are left out of the comparison.
                        if (((AbstractInsulationObject) sysUnitCheck).matches((AbstractInsulationObject) matchingUnit, ignoreLabels_)) {
                            // A system unit must also sit at the same position in its group as the
                            // given unit does in its own group. Two identical system units are
                            // therefore told apart by order, not by content.
                            if (matchingUnit.getUnitGroup().getUnits().indexOf(matchingUnit) == i) {
                                unit = sysUnitCheck;
                                break matchesSearch;
                            }
                        }
                    }
                }
            }
            if (unit == null) {
                List expansionGroups = getExpansionUnitGroups();
                if (expansionGroups != null) {
                    if (!expansionGroups.isEmpty()) {
                        for (int j = 0; unit == null && j < expansionGroups.size(); j++) {
                            UnitGroup expansionGroupCheck = (UnitGroup) expansionGroups.get(j);
                            List      expUnitList         = expansionGroupCheck.getUnits();
                            if (expUnitList != null) {
                                if (!expUnitList.isEmpty()) {
                                    for (int k = 0; k < expUnitList.size(); k++) {
                                        Unit expUnitCheck = (Unit) expUnitList.get(k);
                                        if (((AbstractInsulationObject) expUnitCheck).matches((AbstractInsulationObject) matchingUnit, ignoreLabels_)) {
                                            unit = expUnitCheck;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return unit;
    }

    /**
     * This returns the first partition of this system that matches, or null for a null argument or
     * when none match.
     */
    private Partition findMatchingPartition(Partition partition) {
        Partition matchedPartition = null;
        if (partition != null) {
            List partitions = getPartitions();
            if (partitions != null) {
                if (!partitions.isEmpty()) {
                        for (int i = 0; i < partitions.size(); i++) {
                            Partition partitionCheck = (Partition) partitions.get(i);
                            if (partitionCheck.matches(partition)) {
                                matchedPartition = partitionCheck;
                                break;
                            }
                        }
                }
            }
        }
        return matchedPartition;
    }

    private List<ValidationMessage> extractFailedOperationValidationMessages(List<ValidationMessage> allValidationMessages) {
        List<ValidationMessage> failedValidationMessages = new LinkedList<>();
        if (allValidationMessages != null) {
            for (int i = 0; i < allValidationMessages.size(); i++) {
                ValidationMessage vm = allValidationMessages.get(i);
                // Duplicates are judged by text against messages already kept. A message with null
                // text is never a duplicate, and every FAILED_OPERATION message keeps its original
                // order.
                boolean duplicate = false;
                for (int j = 0; j < failedValidationMessages.size() && !duplicate; j++) {
                    ValidationMessage existingVm = failedValidationMessages.get(j);
                    String text1 = vm.getText();
                    String text2 = existingVm.getText();
                    duplicate = (text1 != null ? text1.equals(text2) : false);
                }
                if (vm.getCategory() != null && "FAILED_OPERATION".equals(vm.getCategory())) {
                    if (!duplicate) {
                        failedValidationMessages.add(vm);
                    }
                }
            }
        }
        return failedValidationMessages;
    }

    @Override
    public boolean isModelType(String model) {
        // The model is compared with toString(). For example, type "9406" with model "520" gives
        // "9406_520", and an empty model gives the type alone.
        return toString().equals(model);
    }

    @Override
    public String getPlusFeature() {
        String modelString = getFeature();
        // "_PLUS" is added only for 9406_520 or 9405_520 plus models. For example, "9406_520"
        // becomes "9406_520_PLUS", and every other feature is returned unchanged.
        if ("9406_520".equals(modelString) || "9405_520".equals(modelString)) {
            if (!isPlusModel()) {
                // leave as is
            }
            else {
                modelString = modelString + "_PLUS";
            }
        }
        return modelString;
    }

    @Override
    public String toString() {
        String model = getModel();
        String type  = getType();
        String modelString;
        if (model == null || model.length() == 0) {
            modelString = type;
        } else {
            modelString = type + "_" + model;
        }
        return modelString;
    }

    @Deprecated
    @Override
    public TestReassignPartitionOSResult testReassignPartitionOS(Partition partition, OperatingSystem targetOperatingSystem) {

        TestReassignPartitionOSResult result = new TestReassignPartitionOSResult();

        // A null partition or target OS gives an empty result, and no clone is made.
        if (partition == null || targetOperatingSystem == null) {
            return result;
        }

        // Construct a clone of this system
        P5SystemImpl cloningSystem = (P5SystemImpl) copy();

        // Build the LVT model of the clone
        cloningSystem.buildLVTModel(false);

        // Match partition
        PartitionSetter matchingPartition = (PartitionSetter) cloningSystem.findMatchingPartition(partition);

        if (matchingPartition != null) {
            // Index 0 holds the virtual slot change flag, and index 1 holds the memory change
            // flag.
            boolean partitionChanges[] = cloningSystem.reassignPartitionOS(matchingPartition, targetOperatingSystem);
            result.setVirtualSlotsChanged(partitionChanges[0]);
            result.setMemoryChanged(partitionChanges[1]);
        }

        LPARConfigProperties properties = LPARConfigProperties.getProperties();

        LoadSource origLoadSource         = partition.getLoadSource();
        AlternateRestartDevice origAltRestart   = partition.getAlternateRestartDevice();
        Console origPrimaryConsole = partition.getPrimaryConsole();
        Console origAltConsole     = partition.getAlternateConsole();
        InstallSource origInstallSource     = partition.getInstallSource();
        InstallTarget origInstallTarget     = partition.getInstallTarget();
        // A partition without an OS returns here after the clone has been reassigned. The result
        // then carries only the virtual slot and memory flags, with no device checks and no
        // validation messages.
        if(partition.getOperatingSystem() == null) return result;
        String newVersion = targetOperatingSystem.getVersion();
        String newVersionPlus = targetOperatingSystem.getLVTName();
        String processorFeature = getProcessorFeature().toString();

        if (origLoadSource != null && origLoadSource.getSlot() != null) {
            Slot loadsourceSlot = origLoadSource.getSlot();
            if (loadsourceSlot.getPart() != null) {
                com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtP = InsulationToLVTConverter.resolvePartition(matchingPartition);
                com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = InsulationToLVTConverter.resolvePart(loadsourceSlot.getPart());
                if (!cloningSystem.getLPARConfig().isValidLoadSource(lvtP, part)) {
                    result.setLoadSourceChangeNeeded(true);
                }
            } else {
                result.setLoadSourceChangeNeeded(true);
            }
        }

        if (origAltRestart != null && origAltRestart.getSlot() != null) {
            Slot altRestartDevSlot = origAltRestart.getSlot();
            if (altRestartDevSlot.getPart() != null) {
                com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtP = InsulationToLVTConverter.resolvePartition(matchingPartition);
                com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = InsulationToLVTConverter.resolvePart(altRestartDevSlot.getPart());
                if (!Validater_Partition_Alternate_Restart_Device.isPartValidAltRestartDevice(part, lvtP)) {
                    result.setAlternateRestartDeviceChangeNeeded(true);
                }
            } else {
                result.setAlternateRestartDeviceChangeNeeded(true);
            }
        }

        // The primary console is checked only when it is slot type.
        if (origPrimaryConsole != null && origPrimaryConsole.isSlotType()) {
            // The System Console may need to change.
            Slot consoleSlot = origPrimaryConsole.getSlot();
            if (consoleSlot.getPart() != null) {
                String feature = consoleSlot.getPart().getFeature();
                if (!properties.isPartValidConsoleForReleaseProcessorTowerSlot(newVersion, processorFeature, consoleSlot.getBackplane().getUnit().getLVTName(), consoleSlot.getLvtName(), feature, getLPARConfig().getSystemTowerName())) {
                    result.setPrimaryConsoleChangedNeeded(true);
                }
            } else {
                result.setPrimaryConsoleChangedNeeded(true);
            }
        }

        if (origAltConsole != null) {
            // The Alternative Console may need to change.
            Slot alternateConsoleSlot = origAltConsole.getSlot();
            if (alternateConsoleSlot.getPart() != null) {
                String alernateConsoleFeature = alternateConsoleSlot.getPart().getFeature();
                if (!properties.isPartValidConsoleForReleaseProcessorTowerSlot(newVersion, processorFeature, alternateConsoleSlot.getBackplane().getUnit().getLVTName(), alternateConsoleSlot.getLvtName(), alernateConsoleFeature, getLPARConfig().getSystemTowerName())) {
                    result.setAlternateConsoleChangeNeeded(true);
                }
            } else {
                result.setAlternateConsoleChangeNeeded(true);
            }
        }

        if (origInstallSource != null && (origInstallSource.isHEALogicalPortType() || origInstallSource.isPortType())) {
            // The Install Source may need to change.
            String installSourceFeature = null;
            if (origInstallSource.isHEALogicalPortType()) {
                installSourceFeature = origInstallSource.getHEALogicalPort().getHEAPart().getFeature();
            } else if (origInstallSource.isPortType()) {
                installSourceFeature = origInstallSource.getPort().getPart().getFeature();
            }

            // An install source whose feature cannot be found counts as needing a change.
            if (installSourceFeature == null || !properties.isReleaseSupportedForPart(installSourceFeature, newVersionPlus)) {
                result.setInstallSourceChangeNeeded(true);
            }
        }

        // Only disk drive install targets are checked against the new release.
        if (origInstallTarget != null && origInstallTarget.isDiskDriveType()) {
            // The Install Target may need to change.
            String driveFeature = origInstallTarget.getDiskDrive().getFeature();
            if (!properties.isReleaseSupportedForPart(driveFeature, newVersionPlus)) {
                result.setInstallTargetChangeNeeded(true);
            }
        }

        // Retrieve other failures as reported by validation
        result.setValidationMessageList(cloningSystem.extractFailedOperationValidationMessages(cloningSystem.validate()));

        return result;
    }

    @Deprecated
    @Override
    public com.ibm.spt.insulation.TestResult testRemoveExpansionUnitGroup(List<UnitGroup> unitGroupsToRemove) {
        TestResult result = new TestResult();
        List<Integer> unitGroupIndexesToRemove = new ArrayList<>();
        List<UnitGroup> expansionUnitGroups = getExpansionUnitGroups();
        for (UnitGroup unitGroup : unitGroupsToRemove) {
            unitGroupIndexesToRemove.add(expansionUnitGroups.indexOf(unitGroup));
        }

        if (!unitGroupIndexesToRemove.isEmpty()) {
            // Make the clone and remove the expansion unit group from it
            P5SystemImpl cloningSystem = (P5SystemImpl) copy();
            // Remove the groups
            List<UnitGroup> aliveAndWellExpansionUnitGroups = cloningSystem.getExpansionUnitGroups();
            Iterator<Integer> indexIterator = unitGroupIndexesToRemove.iterator();
            List<UnitGroup> unitGroupsToRemove2 = new ArrayList<>();
            // The clone holds its own group objects, so groups are found again by position. Index
            // i in this system's list is taken to be the same group in the copy's list.
            while (indexIterator.hasNext()) {
                 unitGroupsToRemove2.add(aliveAndWellExpansionUnitGroups.get(indexIterator.next().intValue()));
            }
              cloningSystem.removeExpansionUnitGroup2(unitGroupsToRemove2);

            // Now validate the model and store the validation messages
            List failureMessages = cloningSystem.extractFailedOperationValidationMessages(cloningSystem.validate());
            // When a 5074 or 5094 group is removed, replace the message asking for such a tower
            for (UnitGroup ug : unitGroupsToRemove2) {
                String udefOverrideType = ug.getFeature();
                if (!failureMessages.isEmpty() && udefOverrideType != null) {
                    if ("5074".equals(udefOverrideType) || "5094".equals(udefOverrideType)) {
                        for (int i = 0; i < failureMessages.size(); i++) {
                             ValidationMessage vm = (ValidationMessage) failureMessages.get(i);
                             String constraintProblem = "Add a 5074 or 5094 expansion tower first.";
                             if (constraintProblem.equals(vm.getText())) {
                                 ValidationMessage replacementMessage = new ValidationMessage(vm.getSeverity(), "Remove a 5088 tower first.", vm.getCategory(), vm.getSource());
                                 replacementMessage.setPhase(vm.getPhase());
                                   failureMessages.remove(i);
                                   failureMessages.add(i, replacementMessage);
                             }
                        }
                    }
                }
            }
            result.setValidationMessageList(failureMessages);
        }

        return result;
    }

    @Deprecated
    @Override
    public com.ibm.spt.insulation.TestResult testRemoveExpansionUnitGroup(UnitGroup unitGroupToRemove) {
        List<UnitGroup> unitGroupsToRemove = new ArrayList<>();
        unitGroupsToRemove.add(unitGroupToRemove);
        return testRemoveExpansionUnitGroup(unitGroupsToRemove);
    }

    @Deprecated
    @Override
    public void addPart(Part newPart, Slot slot, Slot controllerSlot, boolean buildModelAfterUpdates) {
        if (newPart == null) return;
        if (slot == null) return;

        // The LVT model is built before the part is placed when buildModelAfterUpdates is false,
        // and after the per-type updates when it is true. Controller reassignment, blocked slots
        // and enabled flags always run against the built model.
        if (!buildModelAfterUpdates) {
            buildLVTModel(false);
        }
        ((PartSetter) newPart).setController(controllerSlot);
        ((SlotSetter) slot).setPart(newPart);
        if (newPart.isHEA()) {
            InsulationToLVTConverter.copyHEASettingsToLVT(this);
        }
        addPartUpdateForIOPlessIOA(slot, controllerSlot);
        addPartUpdateForLucid(slot, newPart, controllerSlot);
        addPartUpdateForBalcones(slot, newPart, controllerSlot);
        addPartUpdateForEvertWOB(slot, newPart, controllerSlot);
        addPartUpdateForESMs(slot, newPart, controllerSlot);
        addPartUpdateFor570DVD(slot, newPart);
        addPartUpdateForSSDModuleController(slot, newPart, controllerSlot);
        addPartUpdateForPCIRiserCard(slot, newPart, controllerSlot);
        addPartUpdateForCharlotte(slot, newPart, controllerSlot);
        if (buildModelAfterUpdates) {
            buildLVTModel(false);
        }
        addPartReassignControllers(slot, controllerSlot);
        addPartUpdateBlockedSlots(slot);
        InsulationToLVTConverter.updateSlotEnabledFlags(slot.getContainingUnit());
        // Cable enablers are associated only when a controller slot was given.
        if (controllerSlot != null) {
            ForceCableUtilities.associateEnablers(this, controllerSlot);
        }
    }

    private void addPartUpdateForCharlotte(Slot slot, Part newPart, Slot controllerSlot) {
        // UNATTACHED_CONTROLLER leaves the controllers in the drawer as they are.
        if (controllerSlot == Slot.UNATTACHED_CONTROLLER) return;

        LPARConfigProperties props = data_.getProperties();
        Unit containingUnit = slot.getContainingUnit();
        // In a Charlotte drawer, every part in the unit gets the new part's controller, so the
        // drawer shares a single controller.
        if (props.isCharlotteDrawer(containingUnit.getLVTName())) {
            for (Slot containingUnitSlot : containingUnit.getSlots()) {
                Part partInCpuDrawer = containingUnitSlot.getPart();
                if(partInCpuDrawer != null)
                {
                    Slot containingUnitSlotController = partInCpuDrawer.getController();
                    if (containingUnitSlotController != controllerSlot) {
                        ((PartSetter) partInCpuDrawer).setController(controllerSlot);
                    }
                }
            }
        }
    }

    /**
     * This runs only when no controller was given. The embedded slots of the unit are checked
     * first, and only then are their controllers cleared.
     */
    private void addPartReassignControllers(Slot slot, Slot controllerSlot) {
        if (controllerSlot == null) {
            Unit slotToReassignUnit = slot.getContainingUnit();
            List<Slot> affectedSlots = slotToReassignUnit.getEmbeddedSlots();
            iopless_.checkForReassignController(affectedSlots);
            ((UnitSetter) slotToReassignUnit).reassignControllerOfSlots(affectedSlots, null);
        }
    }

    /**
     * Blocking relations must be current before parts are cleared from newly blocked slots.
     * Otherwise the removal would use stale blocks.
     */
    private void addPartUpdateBlockedSlots(Slot slot) {
        //Update blocked slot relations on the Unit in which this Slot resides
        updateBlockedSlots(slot.getUnit());
        //Remove any item existing in a slot that is now blocked off
        removePartsFromSlotsBlockedBy(slot);
    }

    private void addPartUpdateForLucid(Slot slot, Part newPart, Slot controllerSlot) {
        Unit containingUnit = slot.getContainingUnit();
        String containingUnitType = containingUnit.getLVTName();
        // This applies only to lucid cables or replacements in 9117_MMA or 8234_EMA units. Only
        // occupied slots on backplane P3 change controller.
        if (("9117_MMA".equals(containingUnitType) || "8234_EMA".equals(containingUnitType)) && (newPart.isLucidCable() || newPart.isLucidReplacement())) {
            // 3650 moves D4 to D6 to the requested controller, while 3651 moves D1 to D6.
            if ("3650".equals(newPart.getFeature())) {
                List<Slot> tempSlots = containingUnit.getSlots();
                for (int i = 0; i < tempSlots.size(); i++) {
                    Slot sl = tempSlots.get(i);
                    Backplane backplane = sl.getBackplane();
                    String backplaneName = backplane.getName();
                    String slotName = sl.getName();
                    if ("P3".equals(backplaneName)) {
                        if(("D4".equals(slotName) || "D5".equals(slotName) || "D6".equals(slotName)) && !sl.isEmpty()) {
                            ((PartSetter) sl.getPart()).setController(controllerSlot);
                        }
                    }
                }
            } else if ("3651".equals(newPart.getFeature())) {
                List<Slot> tempSlots = containingUnit.getSlots();
                for (int i = 0; i < tempSlots.size(); i++) {
                    Slot sl = tempSlots.get(i);
                    Backplane backplane = sl.getBackplane();
                    String backplaneName = backplane.getName();
                    String slotName = sl.getName();
                    if ("P3".equals(backplaneName)) {
                        if(("D1".equals(slotName) || "D2".equals(slotName) || "D3".equals(slotName) || "D4".equals(slotName) || "D5".equals(slotName) || "D6".equals(slotName)) && !sl.isEmpty()) {
                            ((PartSetter) sl.getPart()).setController(controllerSlot);
                        }
                    }
                }
            } else if ("5909".equals(newPart.getFeature()) || "5911".equals(newPart.getFeature())) {
                List<Slot> tempSlots = containingUnit.getSlots();
                for (int i = 0; i < tempSlots.size(); i++) {
                    Slot sl = tempSlots.get(i);
                    Backplane backplane = sl.getBackplane();
                    String backplaneName = backplane.getName();
                    String slotName = sl.getName();
                    if ("P3".equals(backplaneName)) {
                        if(("D4".equals(slotName) || "D5".equals(slotName) || "D6".equals(slotName)) && !sl.isEmpty()) {
                            ((PartSetter) sl.getPart()).setController(slot);
                        }
                    }
                }
            }
        }
        // In 9117_MMB and 9179_MHB units, only lucid cables rewire the occupied slots on backplane
        // P2-C9.
        if (("9117_MMB".equals(containingUnitType)||"9179_MHB".equals(containingUnitType)) && (newPart.isLucidCable())) {
            // For 1815, the occupied slots are split among three controllers: D1 and D4 go to
            // P2-C9 T1, D2 and D5 go to P2-C9 T2, and D3 and D6 go to the requested controller.
            Slot controllingCard0 = containingUnit.getSlot("P2-C9", "T1");
            Slot controllingCard1 = containingUnit.getSlot("P2-C9", "T2");
            if ("1815".equals(newPart.getFeature())) {
                List<Slot> tempSlots = containingUnit.getSlots();
                for (int i = 0; i < tempSlots.size(); i++) {
                    Slot sl = tempSlots.get(i);
                    Backplane backplane = sl.getBackplane();
                    String slotName = sl.getName();
                    String backplaneName = backplane.getName();
                    if ("P2-C9".equals(backplaneName)) {
                        if(("D1".equals(slotName) || "D4".equals(slotName)) && !sl.isEmpty()) {
                            ((PartSetter) sl.getPart()).setController(controllingCard0);
                        } else if(("D2".equals(slotName) || "D5".equals(slotName)) && !sl.isEmpty()) {
                            ((PartSetter) sl.getPart()).setController(controllingCard1);
                        } else if(("D3".equals(slotName) || "D6".equals(slotName)) && !sl.isEmpty()) {
                            ((PartSetter) sl.getPart()).setController(controllerSlot);
                        }
                    }
                }
            }
        }
    }

   /**
    * Reapplies each tower's SPT and LVT slot order to every backplane of its unit through data_.
    * It stops at the first unit that has no LVT tower.
    */
   @Override
   public void updateSlotOrder()
   {
     for (Unit unit : getUnits())
     {
       Tower lvtTower = getModelMapping().getLVTTower(unit);
       if (lvtTower == null) return;
       Vector spt = lvtTower.getSlotOrderForSPT();
       Vector lvt = lvtTower.getSlotOrderForLVT();
       for (Backplane backplane : unit.getBackplanes())
         data_.updateBackplane(unit, lvtTower, backplane.getName(), spt, lvt);
     }
   }
   /**
    * After a PCI riser card is added, this builds an insulation backplane that mirrors the tower's
    * dynamic backplane owned by a PCIRiserCard. It gives that backplane one slot per LVT PartSlot,
    * in the same order, and then reruns the slot ordering.
    */
   @SuppressWarnings("unchecked")
   private void addPartUpdateForPCIRiserCard(Slot slot, Part part, Slot controller)
   {
      Unit unit = slot.getContainingUnit();
      Tower tower = getModelMapping().getLVTTower(unit);
      if (tower == null) return;
      Vector spt_slot_order = tower.getSlotOrderForSPT();
      Vector lvt_slot_order = tower.getSlotOrderForLVT();
      // The tower lookup comes first, so a unit without a tower returns before the part type is
      // checked.
      if(!part.isPCIRiserCard()) return;
      
      List<com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane> dynamic_backplanes = tower.getDynamicBackplanes();
      com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane dynamic_backplane = null;
      for (com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane d : dynamic_backplanes)
      {
        // The loop does not break, so when several dynamic backplanes are owned by a riser card,
        // the last one in the list is used.
        if (d.getOwningPart() instanceof PCIRiserCard)
        {
           dynamic_backplane = d;
        }
      }
      Backplane backplane = ILayerFactory.createBackplane(dynamic_backplane.getName());   
      data_.addBackplaneFeature(this,backplane,dynamic_backplane);  
      ((BackplaneSetter)backplane).setUnit(unit);
      // The backplane is attached to the unit before its slots are created from it, so
      // updateSlotOrder below also covers it.
      unit.forceBackplane(backplane);
      List<PartSlot> pbSlots = dynamic_backplane.getSlots();
      List<Slot> slots = new ArrayList<Slot>();
      for (int j = 0; j < pbSlots.size(); j++)
      {
         PartSlot pSlot = pbSlots.get(j);
         Slot s = data_.createSlot(tower, backplane, pSlot, spt_slot_order, lvt_slot_order);
         slots.add(s);
      }    
      ((BackplaneSetter)backplane).setOwningPart(part);
      ((BackplaneSetter)backplane).setSlots(slots);
      updateSlotOrder();
      
   }
   
   /**
    * This works like the riser-card case, but it picks the dynamic backplane whose owning part is
    * the very object assigned to the LVT slot resolved from the given slot.
    */
   @SuppressWarnings("unchecked")
   private void addPartUpdateForSSDModuleController(Slot slot, Part part, Slot controller)
   {
      AbstractUnit unit = slot.getContainingUnit();
      Tower tower = getModelMapping().getLVTTower(unit);
      PartSlot controllerslot = InsulationToLVTConverter.resolveLVTSlot(slot, tower);
      if (tower == null) return;
      Vector spt_slot_order = tower.getSlotOrderForSPT();
      Vector lvt_slot_order = tower.getSlotOrderForLVT();
      if(!part.isSSDModuleController()) return;
      
      List<com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane> dynamic_backplanes = tower.getDynamicBackplanes();
      com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane dynamic_backplane = null;
      for (com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane d : dynamic_backplanes)
      {
        // This is an identity comparison, not equals().
        if (d.getOwningPart() == controllerslot.getAssignedPart())
        {
           dynamic_backplane = d;
        }
      }
      Backplane backplane = ILayerFactory.createBackplane(dynamic_backplane.getName());   
      data_.addBackplaneFeature(this,backplane,dynamic_backplane);  
      ((BackplaneSetter)backplane).setUnit(unit);
      unit.forceBackplane(backplane);
      List<PartSlot> pbSlots = dynamic_backplane.getSlots();
      List<Slot> slots = new ArrayList<Slot>();
      for (int j = 0; j < pbSlots.size(); j++)
      {
         PartSlot pSlot = pbSlots.get(j);
         Slot s = data_.createSlot(tower, backplane, pSlot, spt_slot_order, lvt_slot_order);
         slots.add(s);
      }    
      ((BackplaneSetter)backplane).setOwningPart(part);
      ((BackplaneSetter)backplane).setSlots(slots);
      updateSlotOrder();
      
   }
   
   /**
    * This applies only to 8202_E4B and 8205_E6B units when feature 5631 is added. Occupied P2
    * slots D1 to D3 are controlled by the slot the part went into, and occupied D4 to D6 by slot
    * P1-T9. Empty slots are left as they are.
    */
   private void addPartUpdateForEvertWOB(Slot slot, Part part, Slot controller)
   {
     Unit unit = slot.getContainingUnit();
     if (!"8202_E4B".equals(unit.getLVTName()) &&
          !"8205_E6B".equals(unit.getLVTName()))
          return;
          
     Slot slot_8202_E4B = unit.getSlot("P1", "T9");

     if (!"5631".equals(part.getFeature()))
         return;
         
     List<Slot> slotList = unit.getSlots();
     for (int i = 0; i < slotList.size(); i++)
     {
          Slot compSlot = slotList.get(i);
          Backplane compBP = compSlot.getBackplane();
          String compSlotSlotName = compSlot.getName();
          String compBPBPName = compBP.getName();
         
          if ("P2".equals(compBPBPName) &&
             ("D1".equals(compSlotSlotName)  ||
              "D2".equals(compSlotSlotName) ||
              "D3".equals(compSlotSlotName)) &&
             !compSlot.isEmpty())
          {
              ((PartSetter)compSlot.getPart()).setController(slot);
          }
          else if ("P2".equals(compBPBPName) &&
                   ("D4".equals(compSlotSlotName) ||
                    "D5".equals(compSlotSlotName) ||
                    "D6".equals(compSlotSlotName)) &&
                   !compSlot.isEmpty())
          {
              ((PartSetter)compSlot.getPart()).setController(slot_8202_E4B);
          }
     }
     // The hardware panel is validated before the slot order is refreshed.
     validateHardwarePanel();
     updateSlotOrder();
   }
   /**
    * This applies only to 9117_MMB and 9179_MHB units when feature 5662 is added. All six occupied
    * P2-C9 drive slots are controlled by P2-C9-T1, whatever slot the part was added to. The part
    * in P2-C9-T2 is then paired with the part in T1, and its controller, partition and switchable
    * are cleared.
    */
   private void addPartUpdateForBalcones(Slot slot, Part part, Slot controller)
   {
     Unit unit = slot.getContainingUnit();
     if (!"9117_MMB".equals(unit.getLVTName()) &&
          !"9179_MHB".equals(unit.getLVTName()))
          return;
          
     Slot slot_9117_MMB_logical = unit.getSlot("P2-C9", "T1");
     Slot slot_9117_MMB_8291 = unit.getSlot("P2-C9", "T2");

     if (!"5662".equals(part.getFeature()))
         return;
         
     List<Slot> slotList = unit.getSlots();
     for (int i = 0; i < slotList.size(); i++)
     {
          Slot compSlot = slotList.get(i);
          Backplane compBP = compSlot.getBackplane();
          String compSlotSlotName = compSlot.getName();
         
          if ("P2-C9".equals(compBP.getName()) &&
             ("D1".equals(compSlotSlotName)  ||
              "D2".equals(compSlotSlotName) ||
              "D3".equals(compSlotSlotName) ||
              "D4".equals(compSlotSlotName) ||
              "D5".equals(compSlotSlotName) ||
              "D6".equals(compSlotSlotName))  &&
             !compSlot.isEmpty())
          {
              ((PartSetter)compSlot.getPart()).setController(slot_9117_MMB_logical);
          }
     }
     ((PartSetter)slot_9117_MMB_8291.getPart()).setPairedPart(slot_9117_MMB_logical.getPart());
     ((PartSetter)slot_9117_MMB_8291.getPart()).setController(null);
     ((PartSetter)slot_9117_MMB_8291.getPart()).setPartition(null);
     ((PartSetter)slot_9117_MMB_8291.getPart()).setSwitchable(null);
     validateHardwarePanel();
   }

   /**
    * This returns at once for an unattached controller. When a disk drive is added to a Charlotte
    * drawer, the parts in both link slots (C1-T1 and C2-T1) get one controller. If the
    * controller's part is in the ESM category, that is the C1-T1 slot of the controller's unit;
    * otherwise it is the controller itself.
    */
   private void addPartUpdateForESMs(Slot slot, Part part, Slot controller)
   {
       
      if (controller == Slot.UNATTACHED_CONTROLLER) return;
      LPARConfigProperties properties = data_.getProperties();
      Unit unit = slot.getContainingUnit();
      //Handle the new drawers that can have ESMs
      if (properties.isCharlotteDrawer(unit.getLVTName()) &&
          part.isDiskDrive()
         )   //Charlotte
      {
         //If the controller part is an ESM, give both link parts the
         //ESM's link slot as a controller
         if ("ESM".equals(controller.getPart().getCategory()))
         {
             Slot ds1_link_slot  = unit.getSlot("C1", "T1");
             Slot ds2_link_slot  = unit.getSlot("C2", "T1");
             Slot esm_link_slot = controller.getContainingUnit().getSlot("C1", "T1");
             ((PartSetter)ds1_link_slot.getPart()).setController(esm_link_slot);
             ((PartSetter)ds2_link_slot.getPart()).setController(esm_link_slot);
          }
          else
          {
             Slot ds1_link_slot  = unit.getSlot("C1", "T1");
             Slot ds2_link_slot  = unit.getSlot("C2", "T1");
             ((PartSetter)ds1_link_slot.getPart()).setController(controller);
             ((PartSetter)ds2_link_slot.getPart()).setController(controller);
          }
      }
   }
   /**
    * Handle a DVD drive on the E570 backplane.
    * If a DVD drive is being added to the E570 in P4-D1, and the origin operating
    * system of that drive is i5/OS, then P4-D2 of the system unit is blocked
    * by that drive and should not be assignable.
    */
   private void addPartUpdateFor570DVD(Slot slot, Part part)
   {
      // The model is matched on this system's toString() value.
      if (!"9406_570".equals(toString())) return;
      LPARConfigProperties properties = data_.getProperties();
      String feature = part.getFeature();
      if (!properties.isDriveCDROM(feature)) return;

      Backplane bp = slot.getBackplane();
      String backplane = bp.getName();
      String slotname = slot.getName();
      
      if (!"P4".equals(backplane)) return;
      if (!"D1".equals(slotname)) return;
      
      String predictedOS = part.getOriginOS().getType();
      Unit sulevel = slot.getContainingUnit();
      // Only a system-unit slot is blocked, and only for an i5/OS origin drive. A DVD in an
      // expansion unit blocks nothing.
      if (sulevel instanceof SystemUnit &&
          "i5/OS".equals(predictedOS))
      {
         SlotSetter dest = (SlotSetter)sulevel.getSlot("P4", "D2");
         dest.setBlockedBy(slot);
      }
   }
   
   private void addPartUpdateForIOPlessIOA(Slot slot, Slot controller)
   {
      iopless_.updateForAddRemove(slot,controller,IOPLessIOAUtilities.UPDATE_FOR_ADD);
   }
   
   /**
    * With a primary slot, its part is released from its controller and given the partition and
    * switchable of the removed part. An empty primary slot is left as it is. Without a primary
    * slot, the IOP-less controllers are recomputed for removal.
    */
   private void removePartUpdateForIOPlessIOA(Slot slot, Slot primarySlot, Part primary,Slot controller,Partition pp,  Switchable sw)
   {
      if(primarySlot!=null)
      {
         PartSetter ps = (PartSetter)((primarySlot.getPart()!=null)?primarySlot.getPart():null);
         if(ps!=null)
         {
            ps.setController(null);
            ps.setPartition(pp);
            ps.setSwitchable(sw);
         }
      }
      else
      {
         iopless_.updateForAddRemove(slot,controller,IOPLessIOAUtilities.UPDATE_FOR_REMOVE);
      }
   }

   /**
    * Replaces the Part on a Slot, adding the new part and retaining partition/switchable
    * etc. assignments to the Part in the Slot, if possible.
    * 
    * The replacement is first checked against the LVT model through
    * LPARConfig.replacePart(...).
    * 
    * @param part_to_add the part to place in the slot
    * @param slot_to_replace the slot whose part is replaced
    * @return the failure messages; empty if the part was replaced
    */
   @Override
   public List<ValidationMessage> replacePart(Part part_to_add,
                                              Slot slot_to_replace)
   {
      // The checks run in order: controller, controllees, then LPARConfig. LPARConfig is only
      // consulted when nothing has failed, and the model is only changed when the list is still
      // empty.
      List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
      
      if (part_to_add == null) return messages;
      if (slot_to_replace == null) return messages;
      
      // we need to make sure the model is set up for this operation! (You never can be safe enough!)
      buildLVTModel(false);
      
      // Calculate if we will remove a controller, and what site (or another part) will control replacement part.
      P5System firstSystem = slot_to_replace.getOwningSystem();
      // This runs before any check, so it takes effect even when the replacement is refused.
      invalidateLoadSourceAndConsolesRecursive(slot_to_replace);
      Part firstPart = slot_to_replace.getPart();
      boolean controlslot_required = part_to_add.wouldPartRequireController(slot_to_replace,firstSystem);
      // This is true only when the slot is uncontrolled and the new part needs no controller. When
      // a controller is needed, it instead tells whether the old part's controller may control the
      // new part.
      boolean validOptions = !slot_to_replace.isControlled() && !controlslot_required;
      if (controlslot_required && !validOptions)
      {
         validOptions = part_to_add.canPartBeControlledBySlot(firstPart.getController(), slot_to_replace, firstSystem);
      }

      //The replace operation is invalid because the new part will not be allowed
      //to be controlled by the controller of the old part.
      if(controlslot_required && !validOptions)
      {
        String feature = part_to_add.getFeature() + " " + part_to_add.getName();
        String originalfeature = firstPart.getFeature() + " " + firstPart.getName();
        addFailureMessage(messages, BundleUtils.GetInstance(null).getMessage("PART_CANNOT_REPLACE_CONTROLLER_NOT_VALID", feature, originalfeature), firstSystem);
      }
         
      //This operation will be invalid if parts that can currently be
      //controlled by firstSlot will no longer be controllable by the new part
      if(!part_to_add.canPartControlSamePartsAsControllingSlot(slot_to_replace, firstSystem))
      {
        String feature = part_to_add.getFeature() + " " + part_to_add.getName();
        String originalfeature = firstPart.getFeature() + " " + firstPart.getName();
        addFailureMessage(messages, BundleUtils.GetInstance(null).getMessage("PART_CANNOT_REPLACE_CONTROLLEES_NOT_VALID", feature, originalfeature), firstSystem);
      }
      
      // Calculate if we can do this operation by machine configuration legacy
      if (messages.isEmpty())
      {
         LPARConfig lparConfig = firstSystem.getLPARConfig();
         try
         {
            String feature = part_to_add.getFeature();
            String os = resolveOS(part_to_add, null, null);
            // The LVT check uses a part built from the feature and from LPARValidater.addPart1
            // with the resolved OS. Every ConfigException message becomes its own ERROR message
            // with the FAILED_OPERATION key.
            lparConfig.replacePart(PartFactory.buildPart(feature, LPARValidater.addPart1(lparConfig, part_to_add.getFeature(), os)), InsulationToLVTConverter.resolveSlot(slot_to_replace));
         }
         catch (ConfigException e)
         {
            List<String> exception_messages = e.getAllMessages();
            for(int i = 0; i < exception_messages.size(); i++)
            {
               String message = exception_messages.get(i);
               messages.add(new ValidationMessage("ERROR", message, "FAILED_OPERATION", part_to_add));
            }
         }
      }
      
      // Record in VIOS all entities will be deleted, and remove any list entries for storage, users, and media repos
      // if storage volumes are to be wiped
      if(messages.isEmpty()) // no sense wiping any config volumes without allowing the operation
      {
        // VIOS storage is unassigned only when the top-level controller partition runs VIOS.
        Partition vios = firstPart.getTopLevelControllerPartition();
        if(vios != null && vios.getOperatingSystem() == OperatingSystemImpl.VIOS)
          VirtualDiskActionsImpl.unassignStorageObject(firstPart);
        // remove references to the part on the slot - the slot could be already part of the partition...
        // but it will be added again as well
        ((SlotSetter)slot_to_replace).removeVIOSEntityReferences(true);
        
        // The inner replace does not validate the hardware panel.
        boolean updatehardwarepanel = false;
        
        // The old controller is passed as the primary slot only when the new part needs a
        // controller.
        replacePart(part_to_add,
                    slot_to_replace,
                    ((controlslot_required)?(firstPart.getController()):(null)),
                    updatehardwarepanel);
      }
      return messages;
   }
 
   @Override
   @Deprecated
   public void replacePart(Part part_to_add,
                           Slot slot_to_replace,
                           Slot primarySlot,
                           boolean updatehardwarepanel)
   {
      if (part_to_add == null) return;
      if (slot_to_replace == null) return;
      
      // we need to make sure the model is set up for this operation! (You never can be safe enough!)
      buildLVTModel(false);
      
      // Calculate if we will remove a controller, and what site (or another part) will control replacement part.
      P5System firstSystem = slot_to_replace.getOwningSystem();
      invalidateLoadSourceAndConsolesRecursive(slot_to_replace);
      // Partition and switchable are saved only for an uncontrolled part. They are reapplied after
      // the new part is added.
      Partition p = null;
      Switchable s = null;
      Part firstPart = slot_to_replace.getPart();
      if(firstPart != null)
      {
         if(!slot_to_replace.isControlled())
         {
            p = firstPart.getPartition();
            s = firstPart.getSwitchable();
         }
      }
      
      // Controllee slots are captured before the old part is removed, and at the end they are
      // pointed at this slot again.
      List<Slot> secondarySlots = ((SlotImpl)slot_to_replace).getControlleeSlotsControllersOnly(firstSystem);
      // remove VIOS storage references of the part currently in the slot
      Part part = slot_to_replace.getPart();
      if(part != null)
      {
         Partition partition = part.getTopLevelControllerPartition();
         OperatingSystem os = (p!=null)?partition.getOperatingSystem():null;
   
         // remove vios references. if that part was a storage adapter it could have taken from a vios
         if(os != null && os == OperatingSystemImpl.VIOS) {
           VirtualDiskActionsImpl.unassignStorageObject(part);
         }
      }

      // A Lucid cable or Lucid replacement goes through the full removePart with a hardware panel
      // update. Every other part is only taken off the slot. Both paths then add the new part with
      // a panel update.
      if(part_to_add.isLucidCable() || part_to_add.isLucidReplacement())
      {
         removePart(slot_to_replace, true);
         
            // calculate the valid partition/switchable for this replacement part
         if (primarySlot != null) { /* nothing to set when a primary slot is given */}
         else if (part_to_add != null && slot_to_replace != null)
            InsulationToLVTConverter.setValidPartitionOrSwitchableOnPart(part_to_add, slot_to_replace);
            
         addPart(part_to_add,
                 slot_to_replace,
                 primarySlot,
                 true);
         }
         else
         {
            removePartFromSlot(slot_to_replace);
            if (primarySlot != null) { /* nothing to set when a primary slot is given */}
            else if (part_to_add != null && slot_to_replace != null)
            {
               InsulationToLVTConverter.setValidPartitionOrSwitchableOnPart(part_to_add, slot_to_replace);
            }
            addPart(part_to_add,
                    slot_to_replace,
                    primarySlot,
                    true);
         }
         
         // Reassign the partition and switchable.
         if (primarySlot == null)
         {
            if(p != null || s != null)
               ((SlotSetter)slot_to_replace).reassignPartition(p, s);
         }
         else
         {
            ((PartSetter)part_to_add).setPartition(null);
         }
         
         if (secondarySlots != null && !secondarySlots.isEmpty()) 
         {
            for (int i = 0; i < secondarySlots.size(); i++)
            {
               Slot next_slot = secondarySlots.get(i); 
               PartSetter next_part = (PartSetter)next_slot.getPart();
               if (next_part != null) //Next slot might be <NONE>...
               {
                  next_part.setController(slot_to_replace);
               } 
            }
         }

      if (updatehardwarepanel)
         validateHardwarePanel();
   }
   
   @Override
   @Deprecated
   public void removePart(Slot slot_to_clear, boolean updatehardwarepanel)
   {
      if(slot_to_clear == null) return;
      if(slot_to_clear.isEmpty()) return;
      
      // The partition, switchable and controller are recorded before anything is removed. They are
      // used afterwards for the IOP-less restore.
      Part part = slot_to_clear.getPart();
      AbstractUnit unit_of_container = slot_to_clear.getContainingUnit();
      
      // record prior assignment of partition and switchables
      Partition part_part = part.getPartition();
      Switchable part_switchable = part.getSwitchable();
      Slot part_controller = part.getController();
      
      List<Slot> slots_to_reassign = new LinkedList<Slot>();
      
      // The slot being cleared is embedded
      if(slot_to_clear.isEmbedded()==true)
      {
         slots_to_reassign.add(slot_to_clear);
      }
      
      // The slot is mapped to its LVT slot and, when lparConfig_ is set, to its IOP-less slot. An
      // embedded controllee equal to the resulting primary slot becomes the source slot, and the
      // other embedded controllees are reassigned.
      PartSlot pse = InsulationToLVTConverter.resolveLVTSlot(slot_to_clear, getModelMapping().getLVTTower(slot_to_clear.getBackplane().getUnit()));
      
      if(lparConfig_!=null)
         pse = lparConfig_.getIopless_().getIOPlessSlot(pse);
      Slot primary = null;
      if(pse!=null)
           primary = resolveILayerSlot(pse);
      Slot sourceSlot = null;
      
              // get the controllees of the source slot
        List<Slot> controlleeSlots = slot_to_clear.getControlleeSlots(this);
        if(controlleeSlots != null && !controlleeSlots.isEmpty())
        {
          for(int i=0; i<controlleeSlots.size(); i++)
          {
             Slot embeddedSlot = controlleeSlots.get(i);
              if(embeddedSlot.isEmbedded()==true)
              {
                
                if(embeddedSlot==primary)
                      sourceSlot = embeddedSlot;
                else
                      slots_to_reassign.add(embeddedSlot);
              }
           }
        }
        
        
        // Remove VIOS entity references to the part
        ((SlotSetter)slot_to_clear).removeVIOSEntityReferences(false);
        // Remove the Part
        removePartsRecursive(slot_to_clear, 2);
        
        // Restore the IOP-less primary slot, or update the IOP-less controllers
        removePartUpdateForIOPlessIOA(slot_to_clear,sourceSlot,part,part_controller,part_part,part_switchable);
        
        // Update blocked slots
        updateBlockedSlots(unit_of_container);
        // The order is: blocked slots, enabled flags, ESM links, reassignment, then the
        // part-specific cleanups below.
        InsulationToLVTConverter.updateSlotEnabledFlags(unit_of_container);
        removePartUpdateForESMs(unit_of_container, part);
        
        // Update slots to slots to reassign
        reassignSlots(slots_to_reassign, unit_of_container);
        
        removePartUpdateForHEA(part);
        removePartUpdateForBalcones(unit_of_container,part);
        removePartUpdateForEvertWOB(unit_of_container,part);
        removePartUpdateForPCIRiserCard(unit_of_container,part);
        removePartUpdateForSSDModuleController(unit_of_container,part);
        
        // For a shared expansion unit, the phantom slots of its shared unit are refreshed.
        if(unit_of_container instanceof ExpansionUnit)
        {
           ExpansionUnit eunit = (ExpansionUnit)unit_of_container;
           if(eunit.isShared())
           {
              ((ExpansionUnitSetter)eunit.getSharedUnit()).updatePhantomSlots();
           }
        }
        
        if (updatehardwarepanel)
        {
           validateHardwarePanel();
        }
   }
   /**
    * Every HEA logical port that has a partition is removed from that partition. Null port groups
    * and null port lists are skipped.
    */
   private void removePartUpdateForHEA(Part part)
   {
      if(part.isHEA())
	  {
	  	 HostEthernetAdapter hea = part.getHeaSettings();
	  	 List<HostEthernetAdapterPortGroup> portGroups = (hea == null) ? null : hea.getPortGroups();
	  	 for(int a1=0;portGroups!=null && a1<portGroups.size();a1++)
	  	 {
	  	 	HostEthernetAdapterPortGroup portGroup = portGroups.get(a1);
	  	 	List<HostEthernetAdapterLogicalPort> logicalPorts = (portGroup == null) ? null : portGroup.getLogicalPorts();
	  	 	for(int a2=0;logicalPorts!=null && a2<logicalPorts.size();a2++)
	  	 	{
	  	 		HostEthernetAdapterLogicalPort logicalPort = logicalPorts.get(a2);
	  	 		PartitionSetter partition = (PartitionSetter)(logicalPort.getPartition());
	  	 		if(partition != null)
	  	 		{
	  	 			partition.removeHeaLogicalPort(logicalPort);
	  	 		}
	  	 	}
	  	 }
	  }
   }
   
   /**
    * Undoes the riser-card add. The P1-C1 backplane is detached from its part and unit and
    * emptied, then the remaining backplanes get the tower's slot orders again.
    */
   @SuppressWarnings("unchecked")
   private void removePartUpdateForPCIRiserCard(AbstractUnit unit,Part part)
   {
     
    Tower tower = getModelMapping().getLVTTower(unit);
    
    if (tower == null) return;
    if(part==null || !part.isPCIRiserCard()) return;
    
    Backplane backplane = unit.getBackplane("P1-C1");
    if(backplane == null) return;
    
    ((BackplaneSetter)backplane).setOwningPart(null);
    ((BackplaneSetter)backplane).setUnit(null);
    unit.forceRemoveBackplane(backplane);
    ((BackplaneSetter)backplane).setSlots(null);

    Vector spt_slot_order = tower.getSlotOrderForSPT();
    Vector lvt_slot_order = tower.getSlotOrderForLVT();
    for (Backplane b : unit.getBackplanes())
    {
        data_.updateBackplane(unit, tower, b.getName(), spt_slot_order, lvt_slot_order);
    }

   }


    /**
     * Does nothing unless the unit maps to an LVT tower, the part is non-null, and the part is an
     * SSD module controller.
     */
    private void removePartUpdateForSSDModuleController(AbstractUnit unit, Part part)
    {
        //Verify LVT exists before proceeding
        Tower theLVTTower = getModelMapping().getLVTTower(unit);


        if (theLVTTower == null)
        {
            /*
             * Cannot get the LVT tower for this unit, cannot
             * perform necessary layout changes
             */
            return;
        }

        // if no part , then nothing to do
        if (part == null)
        {
            return;
        }

        if (part.isSSDModuleController())
        {
            //Step 1) remove the backplane owned by this part
            Backplane backplaneForSlot = null;
            List allBackplanes = unit.getBackplanes();
            Iterator i = allBackplanes.iterator();
            // There is no break, so if several backplanes name this part as owner, the last one in
            // the list is the one removed. Ownership is compared by identity, not equals.
            while (i.hasNext())
            {
                Backplane nextAbstractBP = (Backplane) i.next();
                Part owningPart = nextAbstractBP.getOwningPart();
                if (owningPart == part)
                {
                    backplaneForSlot = nextAbstractBP;
                }
            }
            // no backplane owned by this part, nothing to remove
            if (backplaneForSlot == null)
            {
                return;
            }

            // detach the backplane from its owning part and unit, then remove it
            ((BackplaneSetter)backplaneForSlot).setOwningPart(null);
            ((BackplaneSetter)backplaneForSlot).setUnit(null);
            unit.forceRemoveBackplane(backplaneForSlot);

            ((BackplaneSetter)backplaneForSlot).setSlots(null);
            /*
             * rewrite the SPT/LVT slot order for every backplane that is left
             */
            Vector vTowerSPT = theLVTTower.getSlotOrderForSPT();
            Vector vTowerLVT = theLVTTower.getSlotOrderForLVT();

            List listOfBackplanes = unit.getBackplanes();
            for (int j = 0; j < listOfBackplanes.size(); j++)
            {
                Backplane bplane = (Backplane) listOfBackplanes.get(j);
                String name = bplane.getName();
                data_.updateBackplane(unit, theLVTTower, name,
                                      vTowerSPT, vTowerLVT);
            }

        }

    }

    /**
     * Applies only to 8202_E4B and 8205_E6B units when the removed part's feature is 5631.
     * Occupied slots D1 to D6 on backplane P2 are handed to slot T9 on P1.
     */
    private void removePartUpdateForEvertWOB(AbstractUnit unit, Part part)
    {
        Slot T9ThisUnit;

        // For these units, when the 5631 adapter is removed, the T9 slot in P1
        // becomes the controller of the disks in P2-D1..D6
        if ("8202_E4B".equals(unit.getLVTName()) || "8205_E6B".equals(unit.getLVTName()))
        {
            T9ThisUnit = unit.getSlot("P1", "T9");

            if ("5631".equals(part.getFeature()))
            {
                Slot nextDisk;
                Backplane nextBPObject;
                String nextSlotName, nextBPName;
                List listOfAllSlots = unit.getSlots();

                for (int x = 0; x < listOfAllSlots.size(); x++)
                {
                    nextDisk = (Slot) listOfAllSlots.get(x);
                    nextBPObject = nextDisk.getBackplane();
                    nextSlotName = nextDisk.getName();
                    nextBPName = nextBPObject.getName();
                    if ("P2".equals(nextBPName))
                    {
                        if ("D1".equals(nextSlotName) || "D2".equals(nextSlotName) || "D3".equals(nextSlotName)
                            || "D4".equals(nextSlotName) || "D5".equals(nextSlotName) || "D6".equals(nextSlotName))
                        {
                            if (!(nextDisk.isEmpty()))
                            {
                                ((PartSetter) nextDisk.getPart()).setController(T9ThisUnit);
                            }
                        }
                    }
                }

                Tower theLVTTower = getModelMapping().getLVTTower(unit);
                Vector vTowerSPT = theLVTTower.getSlotOrderForSPT();
                Vector vTowerLVT = theLVTTower.getSlotOrderForLVT();

                // The hardware panel is validated both before and after every backplane is
                // rewritten with the tower's slot orders.
                validateHardwarePanel();

                // update every backplane of the unit
                List listOfBackplanes = unit.getBackplanes();
                String sTypeCLocationName;
                Backplane nextBackplane;

                for (int x = 0; x < listOfBackplanes.size(); x++)
                {
                    nextBackplane = (Backplane) listOfBackplanes.get(x);
                    sTypeCLocationName = nextBackplane.getName();

                    data_.updateBackplane(unit, theLVTTower, sTypeCLocationName, vTowerSPT,
                    														vTowerLVT);

                } // loop to fix up ALL backplanes

                // re-validate after changes made
                validateHardwarePanel();
            }// end of If

        }// end of If Everest WOB

    }

    /**
     * Applies only to 9117_MMB and 9179_MHB units when feature 5662 is removed. On backplane
     * P2-C9, occupied D1 to D3 go under T1 and occupied D4 to D6 go under T2.
     */
    private void removePartUpdateForBalcones(Unit unit, Part part)
    {

        // If Balcones Cluster, have to manually set T1/T2 on remove, else
        // orphan controller
        if (("9117_MMB".equals(unit.getLVTName()) || "9179_MHB".equals(unit.getLVTName())) && (part != null))
        {
            // get T1/2 slots, call them AddCon1 and AddCon2 so don't confuse
            // w/layer level concept
            Slot AddCon1ThisUnit = unit.getSlot("P2-C9", "T1");
            Slot AddCon2ThisUnit = unit.getSlot("P2-C9", "T2");

            // if the 5662 adapter is removed, move disks D1-D3 under T1 and D4-D6 under T2
            if ("5662".equals(part.getFeature()))
            {
                Slot nextDisk;
                Backplane nextBPObject;
                String nextSlotName, nextBPName;
                List listOfAllSlots = unit.getSlots();

                for (int x = 0; x < listOfAllSlots.size(); x++)
                {
                    nextDisk = (Slot) listOfAllSlots.get(x);
                    nextBPObject = nextDisk.getBackplane();
                    nextSlotName = nextDisk.getName();
                    nextBPName = nextBPObject.getName();
                    if ("P2-C9".equals(nextBPName))
                    {
                        if ("D1".equals(nextSlotName) || "D2".equals(nextSlotName) || "D3".equals(nextSlotName))
                        {

                            if (!(nextDisk.isEmpty()))
                            {

                                ((PartSetter) nextDisk.getPart()).setController(AddCon1ThisUnit);
                            }
                        }
                        else if ("D4".equals(nextSlotName) || "D5".equals(nextSlotName)
                                 || "D6".equals(nextSlotName))
                        {
                            if (!(nextDisk.isEmpty()))
                            {

                                ((PartSetter) nextDisk.getPart()).setController(AddCon2ThisUnit);
                            }
                        }// end of IF
                    }
                }// end of FOR

                ((SlotSetter) AddCon2ThisUnit).removeFromAllPairedRelationships();
            }// end of If
        }// end of If Balcones Cluster
    }

    /**
     * The two blocks test different LVT names, so at most one of them acts for a given unit. Empty
     * disk slots are skipped because they hold no part to re-point.
     */
    private void removePartUpdateForLucid(Unit unit, Part part)
    {

        if (part == null)
        {
            return;
        }

        if (("9117_MMA".equals(unit.getLVTName()) || "8234_EMA".equals(unit.getLVTName()))
            && (part.isLucidCable() || part.isLucidReplacement()))
        {
            // if a lucid or lucid replacement cable card is removed,
            // the T3 slot in P1 becomes controller of the disks
            Slot AddController = unit.getSlot("P1", "T3");
            // If the adapter that was removed is the right one, the disks
            // currently under it are moved to the new controller
            if ("3650".equals(part.getFeature()))
            {
                Slot nextDisk;
                Backplane nextBPObject;
                String nextSlotName, nextBPName;
                List listOfAllSlots = unit.getSlots();

                for (int x = 0; x < listOfAllSlots.size(); x++)
                {
                    nextDisk = (Slot) listOfAllSlots.get(x);
                    nextBPObject = nextDisk.getBackplane();
                    nextSlotName = nextDisk.getName();
                    nextBPName = nextBPObject.getName();
                    if ("P3".equals(nextBPName))
                    {
                        if ("D4".equals(nextSlotName) || "D5".equals(nextSlotName) || "D6".equals(nextSlotName))
                        {
                            if (!(nextDisk.isEmpty()))
                            {
                                ((PartSetter) nextDisk.getPart()).setController(AddController);
                            }
                        }
                    }
                }
            }
            else if ("3651".equals(part.getFeature()))
            {
                // if usb lucid, then can move all disks to controller behind t3,
                Slot nextDisk;
                Backplane nextBPObject;
                String nextSlotName, nextBPName;
                List listOfAllSlots = unit.getSlots();

                for (int x = 0; x < listOfAllSlots.size(); x++)
                {
                    nextDisk = (Slot) listOfAllSlots.get(x);
                    nextBPObject = nextDisk.getBackplane();
                    nextSlotName = nextDisk.getName();
                    nextBPName = nextBPObject.getName();
                    if ("P3".equals(nextBPName))
                    {
                        if ("D1".equals(nextSlotName) || "D2".equals(nextSlotName) || "D3".equals(nextSlotName)
                            || "D4".equals(nextSlotName) || "D5".equals(nextSlotName) || "D6".equals(nextSlotName))
                        {
                            if (!(nextDisk.isEmpty()))
                            {
                                ((PartSetter) nextDisk.getPart()).setController(AddController);
                            }
                        }
                    }
                }
            }
            else if ("5909".equals(part.getFeature()) || "5911".equals(part.getFeature()))
            {
                // move all under P3-D4/5/6 to T3
                Slot nextDisk;
                Backplane nextBPObject;
                String nextSlotName, nextBPName;
                List listOfAllSlots = unit.getSlots();

                for (int x = 0; x < listOfAllSlots.size(); x++)
                {
                    nextDisk = (Slot) listOfAllSlots.get(x);
                    nextBPObject = nextDisk.getBackplane();
                    nextSlotName = nextDisk.getName();
                    nextBPName = nextBPObject.getName();
                    if ("P3".equals(nextBPName))
                    {
                        if ("D4".equals(nextSlotName) || "D5".equals(nextSlotName) || "D6".equals(nextSlotName))
                        {
                            if (!(nextDisk.isEmpty()))
                            {
                                ((PartSetter) nextDisk.getPart()).setController(AddController);
                            }
                        }
                    }
                }
            }

        }// end of IF check based on unit and card feature found in part

        // if Balcones removing lucid, need to update
        if (("9117_MMB".equals(unit.getLVTName()) || "9179_MHB".equals(unit.getLVTName()))
            && (part.isLucidCable()))
        {
            // if this card is removed, the disks in that bp need to be
            // reassigned to T1 or T2
            Slot AddCon1ThisUnit = unit.getSlot("P2-C9", "T1");
            Slot AddCon2ThisUnit = unit.getSlot("P2-C9", "T2");

            // Only feature 1815 triggers the T1 and T2 split on P2-C9; any other lucid cable
            // leaves the disks as they are.
            if ("1815".equals(part.getFeature()))
            {
                Slot nextDisk;
                Backplane nextBPObject;
                String nextSlotName, nextBPName;
                List listOfAllSlots = unit.getSlots();

                for (int x = 0; x < listOfAllSlots.size(); x++)
                {
                    nextDisk = (Slot) listOfAllSlots.get(x);
                    nextBPObject = nextDisk.getBackplane();
                    nextSlotName = nextDisk.getName();
                    nextBPName = nextBPObject.getName();
                    if ("P2-C9".equals(nextBPName))
                    {
                        if ("D1".equals(nextSlotName) || "D2".equals(nextSlotName) || "D3".equals(nextSlotName))
                        {

                            if (!(nextDisk.isEmpty()))
                            {

                                ((PartSetter) nextDisk.getPart()).setController(AddCon1ThisUnit);
                            }
                        }
                        else if ("D4".equals(nextSlotName) || "D5".equals(nextSlotName)
                                 || "D6".equals(nextSlotName))
                        {
                            if (!(nextDisk.isEmpty()))
                            {

                                ((PartSetter) nextDisk.getPart()).setController(AddCon2ThisUnit);
                            }
                        }// end IF
                    }
                }// end FOR
            }
        }

    }

    private void removePartUpdateForESMs(AbstractUnit unit, Part part)
    {

        LPARConfigProperties props = data_.getProperties();

        if (part == null)
        {
            return;
        }

        // When the last disk of the drawer is removed, the slots controlled by the
        // first ESM are moved to the controller of the second ESM
        if (props.isCharlotteDrawer(unit.getLVTName()) && part.isDiskDrive())
        {
            Backplane mainPlane = unit.getBackplane("P1");
            boolean bFoundASlotWithADisk = false;
            for (int j = 0; j < mainPlane.getSlots().size(); j++)
            {
                Slot diskSlot = mainPlane.getSlots().get(j);
                if (diskSlot.getPart() != null)
                {
                    bFoundASlotWithADisk = true;
                    break;
                }
            }
            if (!bFoundASlotWithADisk)
            {
                //removing last disk so do the juggling
                Slot theESMSlot1 = unit.getSlot("C1", "T1");
                Slot theESMSlot2 = unit.getSlot("C2", "T1");
                if ((theESMSlot1.getPart() != null) && (theESMSlot2.getPart() != null))
                {

                    // Every slot under the first ESM takes the second ESM's controller. Both ESMs
                    // are then left without a controller.
                    Slot theContollerSlot = ((theESMSlot2.getPart()).getController());

                    List list_ControlleePartsFor = theESMSlot1.getControlleeSlots(this);
                    for (int k = 0; k < list_ControlleePartsFor.size(); k++)
                    {
                        Slot curControllee = (Slot) list_ControlleePartsFor.get(k);
                        ((PartSetter)curControllee.getPart()).setController(theContollerSlot);
                    }

                    ((PartSetter) theESMSlot1.getPart()).setController(null);
                    ((PartSetter) theESMSlot2.getPart()).setController(null);
                    InsulationToLVTConverter.updateSlotEnabledFlags(unit);
                }
            }

            // A disk drive in this drawer never reaches the disk IOA handling below.
            return;
        }

        // ESMs are recognised only by the part name "ESM". Each one found loses its controller,
        // and so does every slot beneath it.
        if (part.isDiskIOA())
        {
            // get the slot and its controllee slots, and clear every ESM among them
            List controllees = part.getSlot().getControlleeSlots(this);

            for (int i = 0; i < controllees.size(); i++)
            {
                Slot possibleESMSlot = (Slot) controllees.get(i);
                if ((possibleESMSlot.getPart() != null) &&
                    ("ESM".equals((possibleESMSlot.getPart()).getName())))
                {
                    // clear the ESM's controller and the controller of everything under it
                    ((PartSetter) possibleESMSlot.getPart()).setController(null);

                    List list_ControlleePartsFor = possibleESMSlot.getControlleeSlots(this);

                    for (int k = 0; k < list_ControlleePartsFor.size(); k++)
                    {
                        Slot curControllee = (Slot) list_ControlleePartsFor.get(k);
                        ((PartSetter)curControllee.getPart()).setController(null);
                        InsulationToLVTConverter.updateSlotEnabledFlags(unit);
                    }
                }
            }

        }
    }

    /**
     * reassignSlots: This method will reassign the partition and its controller for each of the slots in the
     * passed in slotsToChange collection.
     * */
    private void reassignSlots(List<Slot> slotsToChange, AbstractUnit owningUnit)
    {
        for (int i = 0; i < slotsToChange.size(); i++)
        {
            Slot loopSlot = slotsToChange.get(i);
            // Part controllers are cleared first; then the unit clears the partition and
            // controller of the slots themselves.
            PartSetter part = (PartSetter) loopSlot.getPart();
            if (part != null)
            {
                part.setController(null);
            }
        }

        // now reparent ownership
        owningUnit.reassignPartitionOfSlots(slotsToChange, null);
        owningUnit.reassignControllerOfSlots(slotsToChange, null);
    }

    /**
     * Removes the part off a slot.
     */
    @Override
    @Deprecated
    public void removePartFromSlot(Slot slot)
    {
        if (slot != null)
        {
            ((SlotSetter) slot).setPart(null);
        }
    }

    /*
     * Mode 0: remove all children under parent
     * Mode 1: like mode 0, but embedded slots are neither removed nor walked into
     * Mode 2: like mode 1, but embedded slots are walked into when the IOP-less utilities allow it
     *
     */
    @Override
    public void removePartsRecursive(Slot slot, int mode)
    {

        List controlleeSlotList = generateControlleeSlotListRecursive(slot, mode);

        if (!controlleeSlotList.isEmpty())
        {
            // Walks the list from the end because each slot is listed before the slots found
            // beneath it, so children lose their parts before the slot that controls them. Paired
            // relationships are dropped before each part is removed.
            for (int i = controlleeSlotList.size() - 1; i >= 0; i--)
            {
                Slot controlleeSlot = (Slot) controlleeSlotList.get(i);
                ((SlotSetter) controlleeSlot).removeFromAllPairedRelationships();
                removePart(controlleeSlot);
            }
        }

        // finally remove up at the top if appropriate:
        if (isSlotACandidate(slot, mode))
        {
            removePart(slot);
        }

    }

    /**
     * Removes the parts from the slots blocked by the given slot, and clears the
     * controller and partition of the embedded slots among them and their controllees.
     */
    private void removePartsFromSlotsBlockedBy(Slot blockedOnNewIOAAddSlot)
    {
        if (blockedOnNewIOAAddSlot != null)
        {
            AbstractUnit unit = blockedOnNewIOAAddSlot.getContainingUnit();

            List slotsThatNewAddWillBlock = blockedOnNewIOAAddSlot.getSlotsBlockedBy(unit);
            for (int i = 0; i < slotsThatNewAddWillBlock.size(); i++)
            {
                Slot nextSlotThatNewAddWillBlock = (Slot) slotsThatNewAddWillBlock.get(i);

                // collect the embedded slot and its embedded controllees before removing parts
                List localSlotsToReassign = new LinkedList();
                if (nextSlotThatNewAddWillBlock.isEmbedded())
                {
                    localSlotsToReassign.add(nextSlotThatNewAddWillBlock);
                }
                List controllees = nextSlotThatNewAddWillBlock.getControlleeSlots(this);
                if (controllees != null && !controllees.isEmpty())
                {
                    for (int j = 0; j < controllees.size(); j++)
                    {
                        Slot nextControlleSlot = (Slot) controllees.get(j);
                        if (nextControlleSlot.isEmbedded())
                        {
                            localSlotsToReassign.add(nextControlleSlot);
                        }
                    }
                }

                removePartsRecursive(nextSlotThatNewAddWillBlock, 2);

                // The surviving embedded parts lose their controller first; then the unit clears
                // both partition and controller on those slots.
                for (int j = 0; j < localSlotsToReassign.size(); j++)
                {
                    PartSetter nextLocalSlot = (PartSetter) ((Slot) localSlotsToReassign.get(j)).getPart();
                    if (nextLocalSlot != null)
                    {
                        nextLocalSlot.setController(null);
                    }
                }

                unit.reassignPartitionOfSlots(localSlotsToReassign, null);
                unit.reassignControllerOfSlots(localSlotsToReassign, null);

            }// end for loop

        }// end IF
    }

    /**
     * Reassigns OS to specified OS.  Performs all required cleanup
     * when switching from VIOS
     */
    @Override
    @Deprecated
    public boolean[] reassignPartitionOS(PartitionSetter partition, OperatingSystem newOS)
    {
        //Hold on to old OS so we can see if it is a VIOS partition
        OperatingSystem oldOS = partition.getOperatingSystem();
        // Element 1 reports whether the partition's minimum memory was raised.
        boolean[] changesMade = new boolean[2];// second element, true if min ram adjusted
        changesMade[0] = false;
        changesMade[1] = false;

        //If we are changing from VIOS, we need to remove
        //the VIOS entities from the partition
        if (oldOS == OperatingSystemImpl.VIOS
            && newOS != OperatingSystemImpl.VIOS)
        {
            PartitionActionsImpl.removeVIOSEntities(partition);
        }

        partition.setOperatingSystem(newOS);
        if (!partition.needVirtualSlotInitialization())
        {
            // Runs only when the partition has no pending virtual slot initialization and the old
            // OS was AIX_V5R2. Its virtual peers are dropped and the initialization flag is reset
            // to false.
            if (oldOS == OperatingSystemImpl.AIX_V5R2)
            {
                removeVirtualPeersByPartition(partition);
                partition.performedVirtualSlotInitialization(false);
            }
        }

        if (partition.ensureMinMemory())
        {
            changesMade[1] = true;
        }

        //now update the primary OS if this is the first partition
        List partitions = getPartitions();
        if (partitions != null && !partitions.isEmpty())
        {
            // The primary OS follows only the partition that sits first in the list, compared by
            // identity.
            if ((Partition) partitions.get(0) == partition)
            {
                setPrimaryOperatingSystem(newOS);
            }
        }

        // Embedded DiskIOAs with AIX or Linux OS that have no partition
        // are assigned to the first valid partition.
        updatePartitionForAixLinuxEmbeddedDiskIOAs();

        return changesMade;

    }

    /**
     * Runs only on System i. The IOA names come from the first system unit's LVT name but are
     * looked up on backplane P1 of every system unit.
     */
    private void updatePartitionForAixLinuxEmbeddedDiskIOAs()
    {
        if ( !getPlatform().isSystemIPlatform())
        {
            return;
        }

        List systemUnits = getSystemUnits();
        if (systemUnits == null || systemUnits.isEmpty())
        {
            return;
        }

        SystemUnit systemUnit = (SystemUnit) systemUnits.get(0);

        String lvtName = systemUnit.getLVTName();
        String[] diskIOANames= LPARConfigProperties.getProperties().getAixLinuxEmbeddedIOA( lvtName);
        if (( diskIOANames == null))
        {
            return;
        }

        SystemUnit unit;
        for(  int i = 0; i < systemUnits.size();i++)
        {
            unit = (SystemUnit) systemUnits.get( i);
            for( int j = 0; j < diskIOANames.length; j++)
            {
                Slot slot = unit.getSlot( "P1", diskIOANames[j]);
                if (( slot != null) && ( !slot.isEmpty()))
                {
                    Part part = slot.getPart();
                    Partition partition = part.getPartition();
                    Switchable sw = part.getSwitchable();
                    // Only a part with neither a partition nor a switchable is assigned, and it
                    // goes to the first valid partition. If no partition is valid, the part is
                    // left as it is.
                    if (( partition == null) && ( sw == null))
                    {
                        List partitions = getValidPartitionsForEmbeddedSlots( slot, unit);
			    if (( partitions != null) && ( !partitions.isEmpty()))
			    {
				partition = (Partition)(partitions.get( 0));
			        ((SlotSetter) slot).reassignPartition( partition, null);
			        ((PartSetter) part).setOsForEmbeddedPart( partition, false);
			    }
                    }
		}
            }
        }
    }

    /**
     * assignOSToEmbeddedPart: This method will be used to assign an Partition OS to a part that is located
     * inside of a unit's backplane.
     */
    @Override
 	public void assignOSToEmbeddedPart( Slot slot, Unit unit, PartSetter part)
 	{
 	    // Delegates with the flag set to true.
 	    this.assignOSToEmbeddedPart(slot, unit, part, true);
 	}
    /**
     * assignOSToEmbeddedPart: This method will be used to assign an Partition OS to a part that is located
     * inside of a unit's backplane.
     */
    @Override
 	public void assignOSToEmbeddedPart( Slot slot, Unit unit, PartSetter part, boolean setOSForEmbeddedPart)
 	{
 	    // A null part, or no valid partition, leaves everything unchanged. Otherwise the first
 	    // valid partition is used.
 	    if (part == null)
 	    {
 	        return;
 	    }
 		List partitions = getValidPartitionsForEmbeddedSlots( slot, unit);
 		if (( partitions != null) && ( !partitions.isEmpty()))
 		{
 			part.setOsForEmbeddedPart((Partition)(partitions.get( 0)), setOSForEmbeddedPart);
 		}
 	}

    /**
     * Get a list of all Partitions that are using the passed in slot as
     * their primary console.
     *
     * @param slot Slot to check primary consoles against
     *
     * @return List<Partition>  This list of Partitions will be empty if none
     *                             have this IOA being used as their primary console.
     */
    @Override
    public List<Partition> getPrimaryConsolePartitions(Slot slot)
    {
        List<Partition> list = new ArrayList<Partition>();
        if (slot != null)
        {
            List partitions = getPartitions();
            if ((partitions != null) && !partitions.isEmpty())
            {
                for (int i = 0; i < partitions.size(); i++)
                {
                    Partition partItem = (Partition) partitions.get(i);
                    Console primaryConsole = partItem.getPrimaryConsole();
                    if (primaryConsole != null)
                    {
                        if (primaryConsole.isSlotType())
                        {
                            if (slot.equals(primaryConsole.getSlot()))
                            {
                                list.add(partItem);
                            }
                        }
                        else if (primaryConsole.isHeaLogicalPortType())
                        {
                            HostEthernetAdapterLogicalPort portItem =
                                primaryConsole.getHeaLogicalPort();
                            if ((portItem != null) &&
                                (slot.equals(portItem.getHEAPart().getSlot())))
                            {
                                list.add(partItem);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Get a list of all Partitions that are using the passed in slot as
     * their alternate console.
     *
     * @param slot Slot to check alternate consoles against
     *
     * @return List<Partition>  This list of Partitions will be empty if none
     *                             have this IOA being used as their alternate console.
     */
    @Override
    public List<Partition> getAltConsolePartitions(Slot slot)
    {
        List<Partition> list = new ArrayList<Partition>();
        if (slot != null)
        {
            List partitions = getPartitions();
            if ((partitions != null) && !partitions.isEmpty())
            {
                for (int i = 0; i < partitions.size(); i++)
                {
                    Partition partItem = (Partition) partitions.get(i);
                    Console altConsole = partItem.getAlternateConsole();
                    // Only slot-type alternate consoles are matched; HEA logical ports are not
                    // checked here.
                    if ((altConsole != null) &&
                        (altConsole.isSlotType()) &&
                        (slot.equals(altConsole.getSlot())))
                    {
                        list.add(partItem);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public boolean supportsCPW()
    {
        boolean retVal = false;
        Platform plat = getPlatform();
        // System i always supports CPW. Power6 or later supports it only when some partition runs
        // an OS of type "i5/OS". Every other platform gives false.
        if (plat.isSystemIPlatform())
        {
            retVal = true;
        }
        else if (plat.isPower6orLater())
        {
            List partitions = getPartitions();
            if (partitions != null && !partitions.isEmpty())
            {
                for (int i = 0; i < partitions.size(); i++)
                {
                    Partition part = (Partition) partitions.get(i);
                    OperatingSystem os = part.getOperatingSystem();
                    if (os != null && "i5/OS".equals(os.getType()))
                    {
                        retVal = true;
                        break;
                    }
                }
            }
        }

        return retVal;
    }

       @Override
       public List<Slot> generateControlleeSlotListRecursive(Slot slot, int mode)
       {
           // A null slot or an empty slot yields a new empty list, never null.
           if (slot == null)
           {
               return new LinkedList<Slot>();
           }
           else if (slot.getPart() == null)
           {
               return new LinkedList<Slot>();
           }
           else
           {
               return getControlleeSlotListRecursive(slot, mode);
           }
       }

       private List<Slot> getControlleeSlotListRecursive(Slot slot, int mode)
          {
              List<Slot> intSlotList = new LinkedList<Slot>();

              if (slot == null)
              {
                  return intSlotList;
              }

              if (slot.getPart() == null)
              {
                  return intSlotList;
              }

              List list_ControlleeSlots = slot.getControlleeSlots(this);

              if (list_ControlleeSlots == null)
              {
                  return intSlotList;
              }

              // Each child is added before its own subtree, so the result is depth-first with
              // parents ahead of descendants. Adding a child and walking into it are decided
              // separately: in mode 2 an embedded child is never added but may still be walked
              // into.
              for (int i = 0; i < list_ControlleeSlots.size(); i++)
              {
                  Slot nextSlot = (Slot) (list_ControlleeSlots.get(i));

                  // add the child if the mode allows it to be removed
                  if (isSlotACandidate(nextSlot, mode))
                  {
                      if (!intSlotList.contains(nextSlot))
                      {
                          intSlotList.add(nextSlot);
                      }
                  }

                  // walk down into the child's controllees if the mode allows it
                  if (okayToRecurse(nextSlot, mode, intSlotList))
                  {
                      // The list passed to okayToRecurse holds only what this level has collected
                      // so far, not the whole result. Duplicates reached by more than one path are
                      // kept once, at their first position.
                      List recursiveResult = getControlleeSlotListRecursive(nextSlot, mode);
                      for (int j = 0; j < recursiveResult.size(); j++)
                      {
                          Slot listSlot = (Slot) recursiveResult.get(j);
                          if (!intSlotList.contains(listSlot))
                          {
                              intSlotList.add(listSlot);
                          }
                      }
                  }

              }
              return intSlotList;
          }

       /**
        * Mode 0 takes every slot. Modes 1 and 2 reject embedded slots. Any other mode, or any
        * non-embedded slot, is accepted. For example, an embedded slot under mode 2 gives false,
        * and a plain slot under mode 2 gives true.
        */
       private boolean isSlotACandidate(Slot slot, int mode)
          {
              if (mode == 0)
              {
                  return true;
              }
              else if (slot.isEmbedded())
              {
                  if (mode == 1)
                  {
                      return false;
                  }
                  else if (mode == 2)
                  {
                      return false;
                  }
              }

              return true;
          }

       /**
        * Same table as isSlotACandidate, except that an embedded slot in mode 2 defers to the
        * IOP-less utilities instead of giving false.
        */
       private boolean okayToRecurse(Slot slot, int mode, List<Slot> localSlotList)
         {
             if (mode == 0)
             {
                 return true;
             }
             else if (slot.isEmbedded())
             {
                 if (mode == 1)
                 {
                     return false;
                 }
                 else if (mode == 2)
                 {
                     return iopless_.okayToRecurse(slot, localSlotList);
                 }
             }

             return true;
         }

       @Override
       public List<Slot> generatePrimaryConsoleSlotListRecursive(Slot unitAddress, List<Slot> dependants)
       {
           List<Slot> intSlotList = new LinkedList<Slot>();
           // This walk does not recurse. The top slot is checked first, then each dependant in the
           // given order, and duplicates are not filtered. The dependants list must be non-null
           // whenever unitAddress is set.
           if (unitAddress != null)
           {
               List cpwPartitions = getPrimaryConsolePartitions(unitAddress);
               if (cpwPartitions != null && !cpwPartitions.isEmpty())
               {
                   intSlotList.add(unitAddress);
               }

               // now check children
               for (int i = 0; i < dependants.size(); i++)
               {
                   Slot nextDepSlot = dependants.get(i);
                   List cpwPartition = getPrimaryConsolePartitions(nextDepSlot);
                   if (cpwPartition != null && !cpwPartition.isEmpty())
                   {
                       intSlotList.add(nextDepSlot);
                   }
               }
           }

           return intSlotList;
       }

       @Override
       public List<Slot> generateAltConsoleSlotListRecursive(Slot unitAddress, List<Slot> dependants)
       {
           // Mirrors the primary console walk, but uses alternate consoles.
           List<Slot> intSlotList = new LinkedList<Slot>();
           if (unitAddress != null)
           {
               List altpartitions = getAltConsolePartitions(unitAddress);
               if (altpartitions != null && !altpartitions.isEmpty())
               {
                   intSlotList.add(unitAddress);
               }

               // now check children
               for (int i = 0; i < dependants.size(); i++)
               {
                   Slot nextDepSlot = dependants.get(i);
                   List altConsolePartition = getAltConsolePartitions(nextDepSlot);
                   if (altConsolePartition != null && !altConsolePartition.isEmpty())
                   {
                       intSlotList.add(nextDepSlot);
                   }
               }
           }

           return intSlotList;
       }


    @Override
    public List<Slot> generateLoadSourceSlotListRecursive(Slot targetSlot, List<Slot> targetSlotList)
    {
        List<Slot> sourceSlotList = new LinkedList<Slot>();

        // A null target slot gives an empty list, whatever targetSlotList holds. Otherwise
        // targetSlotList must not be null. The target slot comes first, and entries are not
        // de-duplicated.
        if (targetSlot != null)
        {
            if (findLoadSourceOwner(targetSlot) != null)
                sourceSlotList.add(targetSlot);

            for (int i = 0; i < targetSlotList.size(); i++)
            {
                Slot slot = targetSlotList.get(i);
                if (findLoadSourceOwner(slot) != null)
                    sourceSlotList.add(slot);
            }
        }

        return sourceSlotList;
    }

    @Override
    public List<Slot> generateAlternateRestartDeviceSlotListRecursive(Slot targetSlot, List<Slot> targetSlotList)
    {
        List<Slot> sourceSlotList = new LinkedList<Slot>();

        if (targetSlot != null)
        {
            if (findAlternateRestartDeviceOwner(targetSlot) != null)
                sourceSlotList.add(targetSlot);

            for (int i = 0; i < targetSlotList.size(); i++)
            {
                Slot slot = targetSlotList.get(i);
                if (findAlternateRestartDeviceOwner(slot) != null)
                    sourceSlotList.add(slot);
            }
        }

        return sourceSlotList;
    }

    @Override
    public List<Slot> generatePrimaryConsoleSlotList()
    {
        List<Slot> consoleSlotList = new ArrayList<Slot>();
        List<Partition> partList = getPartitions();

        if (partList == null || partList.isEmpty())
            return consoleSlotList;

        // Only slot-type consoles are listed, one entry per partition, so a slot used by several
        // partitions appears more than once. Null or empty partitions give an empty list.
        for (int i = 0; i < partList.size(); i++)
        {
            Partition partition = partList.get(i);
            Console console = partition.getPrimaryConsole();
            if (console != null && console.isSlotType())
            {
                consoleSlotList.add(console.getSlot());
            }
        }
        return consoleSlotList;
    }

    @Override
    public List<Slot> generateAltConsoleSlotList()
    {
        List<Slot> consoleSlotList = new ArrayList<Slot>();
        List<Partition> partList = getPartitions();
        
        if (partList == null || partList.isEmpty())
            return consoleSlotList;

        for (int i = 0; i < partList.size(); i++)
        {
            Partition partition = partList.get(i);
            Console console = partition.getAlternateConsole();
            if (console != null && console.isSlotType())
            {
                consoleSlotList.add(console.getSlot());
            }
        }
        return consoleSlotList;
    }

    @Override
    public List<Slot> generateLoadSourceSlotList()
    {
        List<Slot> loadSourceSlotList = new ArrayList<Slot>();
        List<Partition> partList = getPartitions();

        if (partList == null || partList.isEmpty())
            return loadSourceSlotList;

        for (int i = 0; i < partList.size(); i++)
        {
            Partition partition = partList.get(i);
            LoadSource loadSource = partition.getLoadSource();
            if (loadSource != null && loadSource.isSlotType())
            {
                loadSourceSlotList.add(loadSource.getSlot());
            }
        }

        return loadSourceSlotList;
    }
    
    @Override
    public List<Slot> generateAlternateRestartDeviceSlotList()
    {
        List<Slot> removeableSlotList = new ArrayList<Slot>();
        List<Partition> partList = getPartitions();

        if (partList == null || partList.isEmpty())
            return removeableSlotList;

        for (int i = 0; i < partList.size(); i++)
        {
            Partition partition = partList.get(i);
            AlternateRestartDevice removeableslot = partition.getAlternateRestartDevice();
            if (removeableslot != null && removeableslot.isSlotType())
            {
                removeableSlotList.add(removeableslot.getSlot());
            }
        }
        return removeableSlotList;
    }

    /**
     * Clears the assignments on the partition only. The LVT model is not updated here, unlike the
     * slot-based invalidation below.
     */
    @Override
    public void invalidatePartitionLoadSourceAndConsoles(PartitionSetter partition)
    {
        if (partition == null)
            return;

        partition.setLoadSource(null);
        partition.setAlternateRestartDevice(null);
        partition.setPrimaryConsole(null);
        partition.setAlternateConsole(null);
    }

    @Deprecated
    @Override
    public void invalidateAlternateConsole(PartitionSetter partition)
    {
        if (partition == null)
            return;

        partition.setAlternateConsole(null);
    }

    @Deprecated
    @Override
    public void invalidatePartitionPrimaryConsole(PartitionSetter partition)
    {
        if (partition == null)
            return;

        partition.setPrimaryConsole(null);
    }

    @Deprecated
    @Override
    public void invalidatePartitionLoadSource(PartitionSetter partition)
    {
        if (partition == null)
            return;

        partition.setLoadSource(null);
    }
    

    @Deprecated
    @Override
    public void invalidatePartitionAlternateRestartDevice(PartitionSetter partition)
    {
        if (partition == null)
            return;

        partition.setAlternateRestartDevice(null);
    }

    @Override
    public void invalidateUnitLoadSourceAndConsoles(Unit unit)
    {
        // Ignores a null unit and units owned by another system.
        if (unit == null || unit.getOwningSystem() != this)
            return;

        if (!hasi5OSPartition())
            return;

        List<Slot> slotList = unit.getSlots();
        if (slotList == null || slotList.isEmpty())
            return;

        for (int i = 0; i < slotList.size(); i++)
        {
            invalidateLoadSourceAndConsolesRecursive(slotList.get(i));
        }
    }

    @Override
    public void invalidateLoadSourceAndConsolesRecursive(Slot targetSlot)
    {
        // Does nothing unless the system has an i5/OS partition.
        if (targetSlot == null || !hasi5OSPartition())
            return;

        // Controllee slots are cleared first, depth-first, so assignments on devices behind this
        // slot are dropped before the slot's own.
        List<Slot> slotList = targetSlot.getControlleeSlots(this);
        if (slotList != null && !slotList.isEmpty())
        {
            for (int i = 0; i < slotList.size(); i++)
                invalidateLoadSourceAndConsolesRecursive(slotList.get(i));
        }

        PartitionSetter partition = (PartitionSetter) findLoadSourceOwner(targetSlot);
        PartitionSetter restartDevicePartition = (PartitionSetter) findAlternateRestartDeviceOwner(targetSlot);
        List<Partition> primaryConsolePartitions = getPrimaryConsolePartitions(targetSlot);
        List<Partition> alternateConsolePartitions = getAltConsolePartitions(targetSlot);

        // Each assignment is cleared in the insulation model and, only when an LPAR configuration
        // exists, also in the LVT model, so the two stay in step.
        if (partition != null)
        {
            partition.setLoadSource(null);
            if (getLPARConfig() != null)
                InsulationToLVTConverter.setLoadSourceInLVT(partition, null);
        }

        if (restartDevicePartition != null)
        {
            restartDevicePartition.setAlternateRestartDevice(null);
            if (getLPARConfig() != null)
                InsulationToLVTConverter.setAlternateRestartDeviceInLVT(restartDevicePartition, null);
        }

        // A partition whose primary console is on this slot also loses its alternate console. A
        // partition that only has its alternate console here keeps its primary console.
        if (primaryConsolePartitions != null)
        {
            for (int i = 0; i < primaryConsolePartitions.size(); i++)
            {
                ((PartitionSetter) primaryConsolePartitions.get(i)).setPrimaryConsole(null);
                if (getLPARConfig() != null)
                    InsulationToLVTConverter.setConsoleInLVT(primaryConsolePartitions.get(i), null, true);
                ((PartitionSetter) primaryConsolePartitions.get(i)).setAlternateConsole(null);
                if (getLPARConfig() != null)
                    InsulationToLVTConverter.setConsoleInLVT(primaryConsolePartitions.get(i), null, false);
            }
        }
        if (alternateConsolePartitions != null)
        {
            for (int i = 0; i < alternateConsolePartitions.size(); i++)
            {
                ((PartitionSetter) alternateConsolePartitions.get(i)).setAlternateConsole(null);
                if (getLPARConfig() != null)
                    InsulationToLVTConverter.setConsoleInLVT(alternateConsolePartitions.get(i), null, false);
            }
        }
    }

    @Override
    public void invalidateInstallSourceAndInstallTargetRecursive(Slot targetSlot)
    {
        if (targetSlot == null)
            return;
        // Like the load-source walk, controllees are handled before the slot itself. The install
        // target is cleared in LVT only when an LPAR configuration exists, and there is no i5/OS
        // check here.
        List<Slot> slotList = targetSlot.getControlleeSlots(this);
        if (slotList != null && !slotList.isEmpty())
        {
            for (int i = 0; i < slotList.size(); i++)
                invalidateInstallSourceAndInstallTargetRecursive(slotList.get(i));
        }

        PartitionSetter setter = (PartitionSetter) findInstallTargetOwner(targetSlot);

        if (setter != null)
        {
            setter.setInstallTarget(null);
            if (getLPARConfig() != null)
                InsulationToLVTConverter.setInstallTargetInLVT(setter, null);
        }
    }

    // system type specific
    // /////////////////////////////////////////////////////////

    @Override
    public boolean isExpUnitValidOnSystem(Unit unit)
    {
        String fc;
        String sysFeature;
        String featureOnI9595;
        String drawerFeature = null;
        fc = unit.getFeature();
        // A unit without a feature code is looked up by its type and model joined with an
        // underscore.
        if (fc == null)
            fc = unit.getType() + "_" + unit.getModel();
        sysFeature = getType() + "_" + getModel();
        featureOnI9595 = getProcessorFeature().getFeature();
        // A drawer feature is passed only when initial expansion units exist. Otherwise null is
        // passed.
        if (getInitialExpansionUnitCount() > 0)
            drawerFeature = getSystemUnitGroup().getFeature();
        if (!getDataSource().lvtProps_.isExpansionTowerAllowed(sysFeature, drawerFeature, fc, featureOnI9595))
            return false;
        return true;
    }

    @Override
    public boolean areUnitPartsValid(Unit unit)
    {
        boolean showLVTWarningMsg = true;
        
        if (unit == null)
            return true;

        List<OperatingSystem> currentOSValues = getCurrentOSValues();
        List<SwitchableImpl> currentSwitchableValues = getCurrentSwitchableValues();

        boolean iaspOkay = isSwitchableIASPOkay(unit);
        // IASP is added when the unit allows it, even when fewer than two i5/OS partitions exist.
        if (iaspOkay) 
            currentSwitchableValues.add(SwitchableImpl.IASP);

        // A part in a partition that is explicitly unassigned is skipped. A part with a partition
        // must run an OS already used on the system. A part with no partition is checked by its
        // switchable type instead.
        List<Slot> slots = unit.getControllingSlots();
        for (Slot slot : slots) 
        {
            Part part = slot.getPart();
            Partition partition = part.getPartition();
            if (partition == PartitionImpl.UNASSIGNED_PARTITION)
                continue;
            if (partition != null) 
            {
                OperatingSystem os = partition.getOperatingSystem();
                if (!currentOSValues.contains(os)) 
                {
                    // compare OS type
                    if ((OperatingSystemImpl.AIX_V5R3.equals(os))
                            || (OperatingSystemImpl.VIOS.equals(os)))  
                    {
                        if (!currentOSValues.contains(OperatingSystemImpl.AIX_V5R3)
                                && !currentOSValues.contains(OperatingSystemImpl.VIOS))
                            return false;
                    } else if (os.isLinux()) 
                    {
                        // Linux versions are matched through containsLinux rather than by exact
                        // equality. Any other OS not already present fails.
                        if (!os.containsLinux(currentOSValues)) 
                            return false;
                    } else {
                        return false;
                    }
                }
            } else {
                Switchable switchable = part.getSwitchable();
                if (switchable != null) 
                {
                    if (!currentSwitchableValues.contains(switchable)) 
                    {
                        return false;
                    }
                }
            }
        }
        // Always true once every controlling slot passes. A null unit also counts as valid.
        return showLVTWarningMsg;
    }

    @Override
    public List<SwitchableImpl> getCurrentSwitchableValues()
    {
        List<SwitchableImpl> switchableValues = new LinkedList<SwitchableImpl>();
        int aIXPartitions = 0;
        int i5OSPartitions = 0;

        List<Partition> parts = getPartitions();
        if (parts != null)
        {
            for (int i = 0; i < parts.size(); i++)
            {
                Partition part = parts.get(i);
                OperatingSystem osType = part.getOperatingSystem();

                if ("AIX".equals(osType.getType()))
                {
                    aIXPartitions++;
                } else if ("i5/OS".equals(osType.getType()))
                {
                    i5OSPartitions++;
                }
            }

            // A switchable type is offered only when more than one partition could share it. For
            // example, two i5/OS partitions and one AIX partition give [IASP, OS400]. The result
            // is empty when partitions are null.
            if (aIXPartitions > 1)
            {
                switchableValues.add(SwitchableImpl.AIX);
            }

            if (i5OSPartitions > 1)
            {
                switchableValues.add(SwitchableImpl.IASP);
                switchableValues.add(SwitchableImpl.OS400);
            }
        }

        return switchableValues;
    }

    @Override
    public List<OperatingSystem> getCurrentOSValues()
    {
        List<OperatingSystem> osValues = new LinkedList<OperatingSystem>();

        List<Partition> parts = getPartitions();
        if (parts != null)
        {
            for (int i = 0; i < parts.size(); i++)
            {
                Partition part = parts.get(i);
                OperatingSystem os = part.getOperatingSystem();
                // Each distinct OS appears once, in the order it is first seen.
                if (!osValues.contains(os))
                {
                    osValues.add(os);
                }
            }
        }

        return osValues;
    }

    private void changeProcessorFeature(ProcessorFeature newFeature)
    {
        if (newFeature == null)
            return;

        UnitGroup group = getSystemUnitGroup();
        if (group == null)
            return;

        // The target unit count comes from the enclosure quantity configured for the new processor
        // feature. When it equals the current count, nothing changes and the units are not
        // relabeled.
        int qty = data_.getProperties().getEnclosureQTY(newFeature.getFeature());
        int currentQty = group.getUnits().size();
        if (qty == currentQty)
            return;

        if (qty > currentQty)
            unitsIncreased(group, newFeature);
        else
            unitsDecreased(group, qty);
        // call label system units here
        ((UnitGroupImpl) group).labelSystemUnits();
    }

    private void unitsIncreased(UnitGroup group, ProcessorFeature newFeature)
    {
        // find the new system unit group with same name
        UnitGroup newGroup = findMatchingUnitGroup(newFeature, group);
        List newUnits = newGroup.getUnits();
        // add the new default units to the old UnitGroup
        List oldUnits = group.getUnits();
        int oldUnitCount = oldUnits.size();

        // Only units past the old count are copied from the matching group. The existing units and
        // their assigned parts stay as they are. For example, going from 2 to 4 units appends the
        // matching group's units at indexes 2 and 3.
        for (int i = oldUnitCount; i < newUnits.size(); i++)
        {
            Unit newUnit = (Unit) newUnits.get(i);
            oldUnits.add(newUnit);
            ((UnitSetter) newUnit).setUnitGroup(group);
        }

        // get the part from LVT and cache them for the new units.
        saveDefaultParts_.add(group);
        // The group is in saveDefaultParts_ only while buildLVTModel(true) runs. The finally block
        // takes it out even if the build throws, so later builds do not remember default parts for
        // it.
        try
        {
            buildLVTModel(true);
        } finally
        {
            saveDefaultParts_.remove(group);
        }

        // now get the default parts for the each of the new units.
        HashMap<Slot, Slot> defaultPartsMap = new HashMap<Slot, Slot>();
        // Default parts are collected only for the units just appended, using the same index range
        // as the copy above.
        for (int i = oldUnitCount; i < newUnits.size(); i++)
        {
            Unit unit = (Unit) newUnits.get(i);
            populateDefaultParts(unit, defaultPartsMap);
        }

        // now go thru each Part that had it's default recorded and check for missing controllers.
        checkForMissingControllers(defaultPartsMap);
    }

    private UnitGroup findMatchingUnitGroup(ProcessorFeature newFeature, UnitGroup oldGroup)
    {
        // Matches by LVT name only. Throws IllegalStateException when no group offered for the new
        // feature has the same name, so a resize never goes ahead with a default group.
        List groups = data_.getAvailableSystemUnitGroups(this, newFeature, null);
        for (int i = 0; i < groups.size(); i++)
        {
            UnitGroup group = (UnitGroup)groups.get(i);
            if (group.getLVTName().equals(oldGroup.getLVTName()))
                return group;
        }
        throw new IllegalStateException("No valid system unit group found for new processor feature " + newFeature);
    }

    private void unitsDecreased(UnitGroup group, int desiredQty)
    {
        List units = group.getUnits();
        boolean[] readyToRemove = getRemoveList(units, desiredQty);
        // Walks from the highest index down so that removing index i never shifts the position of
        // an earlier unit still waiting to be checked.
        for (int i = readyToRemove.length - 1; i >= 0; i--)
        {
            if (!readyToRemove[i])
                continue;
            resetPartitionsForRemovedUnit((Unit) units.remove(i));
        }
    }

    /**
     * Marks which units to drop so that exactly size minus qty remain. Callers must pass qty below
     * the current size: with nothing to remove, the first removable unit pushes numReady past zero
     * and the check below throws.
     */
    private boolean[] getRemoveList(List<Unit> units, int qty)
    {
        boolean[] readyToRemove = new boolean[units.size()];
        for (int i = 0; i < units.size(); i++)
            readyToRemove[i] = false;

        int numUnitsToRemove = units.size() - qty;
        int numReady = 0;
        // Scans from the end so the last units in the group go first. For example, with 5 units
        // and qty 3, the two highest-indexed units that report okayToRemove are marked, even if a
        // lower-indexed one is also removable.
        for (int i = units.size() - 1; i >= 0; i--)
        {
            Unit unit = units.get(i);
            if (unit.okayToRemove())
            {
                readyToRemove[i] = true;
                numReady++;
                if (numReady == numUnitsToRemove)
                    break;
            }
        }

        // Fails when too few units can be removed, before the caller has removed anything, so the
        // group is left unchanged.
        if (numReady != numUnitsToRemove)
            throw new IllegalStateException("Cannot decrease number of units. Units not available to be removed.");

        return readyToRemove;
    }

    private void resetPartitionsForRemovedUnit(Unit unit)
    {
        List parts = getPartitions();

        // Consoles, including HEA logical port consoles reached through the HEA part's slot, are
        // dropped when they sit on a backplane of the removed unit. Units are compared by
        // identity. A load source or restart device with no slot is left in place. LVT is not
        // updated here.
        for (int i = 0; parts != null && i < parts.size(); i++)
        {
            PartitionSetter partition = (PartitionSetter) parts.get(i);
            Console console = partition.getPrimaryConsole();
            if (console == null)
                ;
            else if (console.isSlotType())
            {
                if (console.getSlot().getBackplane().getUnit() == unit)
                    partition.setPrimaryConsole(null);
            } else if (console.isHeaLogicalPortType())
            {
                if (console.getHeaLogicalPort().getHEAPart().getSlot().getBackplane().getUnit() == unit)
                    partition.setPrimaryConsole(null);
            }

            console = partition.getAlternateConsole();
            if (console == null)
                ;
            else if (console.isSlotType())
            {
                if (console.getSlot().getBackplane().getUnit() == unit)
                    partition.setAlternateConsole(null);
            } else if (console.isHeaLogicalPortType())
            {
                if (console.getHeaLogicalPort().getHEAPart().getSlot().getBackplane().getUnit() == unit)
                    partition.setAlternateConsole(null);
            }

            LoadSource loadSource = partition.getLoadSource();
            if (loadSource == null)
                ;
            else if (loadSource.getSlot() == null)
                ;
            else if (loadSource.getSlot().getBackplane().getUnit() == unit)
                partition.setLoadSource(null);
            AlternateRestartDevice restartDevice = partition.getAlternateRestartDevice();
            if (restartDevice == null)
                ;
            else if (restartDevice.getSlot() == null)
                ;
            else if (restartDevice.getSlot().getBackplane().getUnit() == unit)
                partition.setAlternateRestartDevice(null);
        }
    }

    @Override
    public boolean containsAnySharedExpansionUnits()
    {
        boolean responce = false;
        List<UnitGroup> expandedGroups = getExpansionUnitGroups();
        if (expandedGroups != null)
        {
            for (int g = 0; g < expandedGroups.size(); g++)
            {
                List<Unit> units = expandedGroups.get(g).getUnits();
                if (units != null)
                {
                    for (int u = 0; u < units.size(); u++)
                    {
                        // Every unit in an expansion group is cast to ExpansionUnit.
                        ExpansionUnit unit = (ExpansionUnit) units.get(u);
                        if (unit.isShared())
                            return true;
                    }
                }
            }
        }
        return responce;
    }

    @Override
    protected List<? extends com.ibm.spt.insulation.System> generateSharableSystemsList(SystemPlan theSystemPlan)
    {
        // Returns null when there is no plan or the plan has no systems. Returns an empty list
        // when none qualify. A system qualifies only if its feature allows drawer sharing and
        // equals this system's feature, so this system itself qualifies when it is in the plan.
        List systems = null;
        if (theSystemPlan != null)
        {
            List systemPlanSystems = theSystemPlan.getSystems();
            if (!systemPlanSystems.isEmpty())
            {
                systems = new ArrayList();
                for (int i = 0; i < systemPlanSystems.size(); i++)
                {
                    P5System system = (P5System) systemPlanSystems.get(i);

                    if (data_.getProperties().canShareDrawer(system.getFeature()) && system.getFeature().equals(getFeature()))
                    {
                        systems.add(system);
                    }
                }
            }
        }
        return systems;
    }

    private List<P5System> generateSharedSystemsList()
    {
        List<P5System> systems = new LinkedList<P5System>();
        // Always contains this system first, then each other system owning the counterpart of a
        // shared expansion unit, without duplicates.
        systems.add(this);

        List<UnitGroup> expandedGroups = getExpansionUnitGroups();
        if (expandedGroups != null)
        {
            for (int g = 0; g < expandedGroups.size(); g++)
            {
                List<Unit> units = expandedGroups.get(g).getUnits();
                if (units != null)
                {
                    for (int u = 0; u < units.size(); u++)
                    {
                        ExpansionUnit unit = (ExpansionUnit) units.get(u);
                        if (unit.isShared())
                        {
                            P5System system = unit.getSharedUnit().getOwningSystem();
                            if (!systems.contains(system))
                                systems.add(system);
                        }
                    }
                }
            }
        }

        return systems;
    }

    @Override
    public List<P5System> generateSharedSystemsMatrix(List<P5System> systems)
    {
        // With no list given, the walk starts from a new list holding this system.
        if (systems == null || systems.isEmpty())
        {
            systems = new LinkedList<P5System>();
            systems.add(this);
        }

        List<P5System> newSystems = generateSharedSystemsList();
        for (int i = 0; i < newSystems.size(); i++)
        {
            P5System system = newSystems.get(i);
            // The contains check stops the recursion at systems already visited, so sharing cycles
            // terminate. The passed list is filled in place and returned, and together the calls
            // build every system reachable through shared units.
            if (!systems.contains(system))
            {
                systems.add(system);
                system.generateSharedSystemsMatrix(systems);
            }
        }
        return systems;
    }

    @Deprecated
    @Override
    public void unshareAllExpansionUnits()
    {
        List<UnitGroup> expandedGroups = getExpansionUnitGroups();
        if (expandedGroups != null)
        {
            for (int g = 0; g < expandedGroups.size(); g++)
            {
                List<Unit> units = expandedGroups.get(g).getUnits();
                if (units != null)
                {
                    for (int u = 0; u < units.size(); u++)
                    {
                        ExpansionUnit unit = (ExpansionUnit) units.get(u);
                        if (unit.isShared())
                            ((ExpansionUnitSetter) unit).unshare();
                    }
                }
            }
        }
    }

    @Override
    public boolean isPlusModel()
    {
        boolean plusModel = false;
        ProcessorFeature proc = getProcessorFeature();
        // The processor feature's string form is used as the lookup key.
        String procFeature = ((ProcessorFeatureSetter) proc).toString();
        plusModel = data_.getProperties().isProcSupportingIOPlessOnlyInCEC(procFeature);
        return plusModel;
    }

    @Override
    public List<ValidationMessage> checkSystemI570CDDVD(Part part, Unit selectedSysUnit)
    {
        ArrayList<ValidationMessage> messages = new ArrayList<ValidationMessage>();
        // The check applies only when this system's string form is "9406_570". Only the first
        // system unit is restricted. indexOf gives -1 for a unit not in the list, and such a unit
        // is never flagged.
        if ("9406_570".equals(this.toString()))
        {
            if (data_.getProperties().isDriveCDROM(part.getFeature()))
            {
                // Query to see if the Part is an i5OS CDROM
                String osType = part.getOriginOS().getType();
                List<SystemUnit> units = this.getSystemUnits();
                int systemUnitIndex = units.indexOf(selectedSysUnit);
                if (selectedSysUnit instanceof SystemUnit && systemUnitIndex == 0)
                {
                    if (!"i5/OS".equals(osType))
                    {
                        addFailureMessage(messages,
                                "Only IBM i CD/DVD drives can be added to the first system unit of a System i 570.",
                                this);
                    }
                }
            }
        }

        return messages;
    }
    
    

    @Override
    public List<ValidationMessage> addPartToLVTModel(Slot slotControllingPart, Part partToAdd, Slot slotWhereInstalledInLVT)
    {
        // Same as the four-argument form with the flag set to false.
        return addPartToLVTModel(slotControllingPart, partToAdd, slotWhereInstalledInLVT, false);
    }


@Override
public ModelCache getModelCache()
{
    return modelCache_;
}

/**
 * Puts the part into the LVT model for the given slot and returns failure messages. The controller
 * is attached to the part only for this call: the finally block always clears it again, even when
 * an exception escapes.
 */
private List<ValidationMessage> addPartToLVTModel(Slot slot, Part part, Slot controller, boolean buildActualModel)
{
    // When buildActualModel is true, no model build is started here. Otherwise the model is
    // rebuilt only if the cache is not valid.
    if(!buildActualModel)
        buildLVTModel(false);
    try
    {
        ((PartSetter)part).setController(controller);
        LPARConfig lparConfig = getLPARConfig();
        AbstractUnit unit = slot.getUnit();
        Tower tower = getModelMapping().getLVTTower(unit);
        PartSlot partSlot = InsulationToLVTConverter.resolveLVTSlot(slot, tower);
        String slotName = partSlot.getName();
        String backplaneName = partSlot.getContainingBackplane().getName();
        List results = new ArrayList();
        LPARConfigProperties lvtProperties = data_.getProperties();
        boolean isRaidEnablerCard = lvtProperties.isRaidEnablerCard(part.getFeature());
        boolean isRaidEnablerCacheCard = lvtProperties.isRaidEnablerCacheCard(part.getFeature());
        boolean isNonModelablePart = LPARConfigProperties.getNonModelableParts().contains(part.getFeature());
        int partitionNum = -16309;
        // The controller argument was set on the part just above. So this message is raised only
        // when that argument was null and the part has no partition or switchable. RAID enabler
        // cards, RAID enabler cache cards, HEA parts and non-modelable features are exempt.
        if(part.getPartition() == null && part.getSwitchable() == null && part.getController() == null && !isRaidEnablerCard && !isRaidEnablerCacheCard && !part.isHEA() && !isNonModelablePart)
        {
            String msg = (new StringBuilder()).append("Part ").append(part.getFeature()).append(" in slot ").append(slot.getBackplane()).append("-").append(slot).append(" on unit ").append(unit.getUserDefinedName()).append(" has not been assigned a controller.").toString();
            addFailureMessage(results, msg, part);
        }
        String osVersion = resolveOS(part, slotName, tower);
        partitionNum = resolvePartitionNumber(part, new HashSet());
        // An unattached controller discards whatever partition was resolved, so the RAID enabler
        // fallback below always runs for it.
        if(controller == Slot.UNATTACHED_CONTROLLER)
            partitionNum = -16309;
        if(partitionNum == -16309)
        {
            // A RAID enabler (cache) card takes its partition and OS from its controller or from its parent slot
            String raidEnablerSlot[] = LPARConfigProperties.getProperties().getRaidEnablerSlot(toString());
            Slot raidEnablerIOA = raidEnablerSlot == null ? null : unit.getSlot(raidEnablerSlot[0], raidEnablerSlot[1]);
            if(raidEnablerIOA != slot)
            {
                String raidEnablerCacheSlot[] = LPARConfigProperties.getProperties().getRaidEnablerCacheCardSlot(toString());
                raidEnablerIOA = raidEnablerCacheSlot != null ? unit.getSlot(raidEnablerCacheSlot[0], raidEnablerCacheSlot[1]) : null;
            }
            // Only the configured RAID enabler slot or RAID enabler cache slot gets the fallback.
            // Any other slot gets partition -98.
            if(raidEnablerIOA != slot)
            {
                partitionNum = -98;
            } else
            {
                Part raidEnablerPart = raidEnablerIOA.getPart();
                Slot cardIOASlot = raidEnablerPart == null ? null : raidEnablerPart.getController();
                Part cardIOAPart = cardIOASlot != null ? cardIOASlot.getPart() : null;
                // If the enabler card has no controller, or that controller slot is empty, its
                // partition and OS come from the configured parent slot. If no parent slot is
                // configured or found, partitionNum stays -16309.
                if(cardIOASlot == null || cardIOAPart == null)
                {
                    String raidEnablerParentSlot[] = LPARConfigProperties.getProperties().getRaidEnablerParentSlot(toString());
                    if(raidEnablerParentSlot != null)
                    {
                        Slot parentSlot = unit.getSlot(raidEnablerParentSlot[0], raidEnablerParentSlot[1]);
                        if(parentSlot != null)
                        {
                            Part parentPart = parentSlot.getPart();
                            partitionNum = resolvePartitionNumber(parentPart, new HashSet());
                            osVersion = resolveOS(parentPart, raidEnablerParentSlot[1], tower);
                        }
                    }
                } else
                {
                    partitionNum = resolvePartitionNumber(cardIOAPart, new HashSet());
                    osVersion = resolveOS(cardIOAPart, cardIOASlot.getName(), tower);
                }
            }
        }
        // A -16310 result is reported as a failure, except on external media drawer towers. The
        // message names the controller when the part has one.
        if(partitionNum == -16310 && !lvtProperties.isExtMediaDrawer(tower.getName()))
        {
            Slot controller2 = part.getController();
            String msg = "";
            if(controller2 != null)
                msg = (new StringBuilder()).append("Controller in ").append(controller2.getBackplane()).append("-").append(controller2.getName()).append(" is not assigned to a partition.").toString();
            else
                msg = (new StringBuilder()).append("Part ").append(part.getFeature()).append(" in slot ").append(slot.getBackplane()).append("-").append(slot.getName()).append(" cannot be assigned to a partition.").toString();
            addFailureMessage(results, msg, part);
        }
        try
        {
            String model = part.getFeature();
            String heaInfo = LPARValidater.addPart1(lparConfig, model, osVersion);
            String controllingIOAToUseStr = null;
            ControllingIOA controllingIOAToUse = null;
            // This may return either a ControllingIOA or a String. Both forms reach addPart2 as a
            // string, and a null ControllingIOA leaves it null.
            Object controllingIOA = getControllingIOAToUse(lparConfig, tower, partSlot, slot, controller, results);
            if(controllingIOA instanceof ControllingIOA)
            {
                controllingIOAToUse = (ControllingIOA)controllingIOA;
                if(controllingIOAToUse != null)
                    controllingIOAToUseStr = controllingIOAToUse.toString();
            } else
            {
                controllingIOAToUseStr = (String)controllingIOA;
            }
            ConfigException ce = LPARValidater.addPart2(lparConfig, tower, model, heaInfo, osVersion, partSlot, lparConfig, partitionNum, part.getName(), controllingIOAToUseStr);
            // A ConfigException returned, rather than thrown, by addPart2 becomes a hardware
            // warning in the model cache build messages, not an entry in the returned list.
            if(ce != null)
            {
                ValidationMessage message = ValidationMessage.createHardwareWarningMessage(ce.getMessage(), part);
                getModelCache().addBuildMessage(message);
            }
            // The slot is looked up again by name and backplane to reach the LVT part that
            // addPart2 assigned.
            SlotGroup slotGroup = tower.getSlotGroup(tower.getSlotGroupIndex(slotName, backplaneName));
            PartSlot newSlot = slotGroup.getSlot(slotGroup.getSlotIndex(slotName));
            com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart = newSlot.getAssignedPart();
            if(lvtPart != null)
            {
                // A part with inventory status INVENTORY_ORDER counts as 0 existing. Every other
                // status counts as 1.
                lvtPart.setNumExisting(!"INVENTORY_ORDER".equals(part.getInventoryStatus()) ? 1 : 0);
                InsulationToLVTConverter.copyAllPortSettings(part, lvtPart);
            }
        }
        catch(ConfigException e)
        {
            addFailureMessage(results, e, part);
        }
        return results;
    }
    finally
    {
        ((PartSetter)part).setController(null);
    }
}

/**
 * False when there is no LVT config, when it has zero partitions, or when any partition has an
 * empty version string.
 */
private boolean isLVTModelAbleToValidatePartitions()
{
    LPARConfig lparConfig = getLPARConfig();
    if(lparConfig == null)
        return false;
    int partitionCount = lparConfig.getNumPartitions();
    if(partitionCount == 0)
        return false;
    com.ibm.as400.itsc.lparvalidater.lparconfig.Partition partition;
    for(int i = 0; i < partitionCount; i++)
    {
        partition = lparConfig.getPartition(i);
        String ver = partition.getVersion();
        if(ver.length() == 0)
            return false;
    }

    return true;
}

/**
 * The slot is used only to find the tower and the slot name for OS resolution. The part is built
 * standalone rather than placed. Returns null on ConfigException.
 */
private com.ibm.as400.itsc.lparvalidater.lparconfig.Part convertPartToLVTPart(Part iLayerPart, Slot otherThanThis)
{
    try
    {
        LPARConfig lparConfig = getLPARConfig();
        AbstractUnit unit = otherThanThis.getUnit();
        Tower tower = getModelMapping().getLVTTower(unit);
        PartSlot lvtSlot = InsulationToLVTConverter.resolveLVTSlot(otherThanThis, tower);
        String iLayerOSVersion = resolveOS(iLayerPart, lvtSlot.getName(), tower);
        String model = iLayerPart.getFeature();
        String heaInfo = LPARValidater.addPart1(lparConfig, model, iLayerOSVersion);
        com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart = PartFactory.buildPart(model, heaInfo);
        lvtPart.setOsVersion(iLayerOSVersion);
        return lvtPart;
    }
    catch(ConfigException e)
    {
        return null;
    }
}

/**
 * Combines three sources: LVT tower blocking, the next-slot rule and force-cable blocking. The
 * list is not de-duplicated, so one slot can appear more than once.
 */
private List<Slot> getSlotsBlockedByPlacingPartInSlot(Part part2Move, Slot newSlot)
{
    buildLVTModel(false);
    List slots = new ArrayList();
    com.ibm.as400.itsc.lparvalidater.lparconfig.Part part2Move_converted = convertPartToLVTPart(part2Move, newSlot);
    AbstractUnit unit = newSlot.getUnit();
    Backplane newBackplane = newSlot.getBackplane();
    Tower tower = getModelMapping().getLVTTower(unit);
    // When conversion failed, LVT tower blocking is skipped and the other two sources still apply.
    if(part2Move_converted != null)
    {
        PartSlot convertedSlot = InsulationToLVTConverter.resolveLVTSlot(newSlot, tower);
        List blockedSlots = (List)tower.getSlotsBlockedByPlacingPartInSlot(part2Move_converted, convertedSlot);
        for(int i = 0; i < blockedSlots.size(); i++)
        {
            Slot initial = resolveILayerSlot((PartSlot)blockedSlots.get(i));
            if(initial != null)
                slots.add(initial);
        }

    }
    if(blockTheNextSlot(toString(), unit, newBackplane, newSlot, part2Move))
    {
        List allSlotsOnBackplane = newBackplane.getSlots();
        for(int i = 0; i < allSlotsOnBackplane.size(); i++)
        {
            // Slots are compared by identity. Only the slot right after newSlot in backplane order
            // is blocked, and nothing is added when newSlot is last.
            Slot slot = (Slot)allSlotsOnBackplane.get(i);
            if(slot != newSlot)
                continue;
            if(i + 1 < allSlotsOnBackplane.size())
                slots.add(allSlotsOnBackplane.get(i + 1));
            break;
        }

    }
    List<Slot> slotsToUse = ForceCableUtilities.getSlotsBlockedIfPlaced(part2Move, newSlot, unit);
    if(slotsToUse != null)
    {
        for(int i = 0; i < slotsToUse.size(); i++)
            slots.add(slotsToUse.get(i));

    }
    return (List<Slot>)slots;
}

@Override
public List<Slot> getOccupiedSlotsBlockedByPlacingPartInSlot(Part part2Move, Slot newSlot)
{
    List slots = getSlotsBlockedByPlacingPartInSlot(part2Move, newSlot);
    List occupiedSlots = new ArrayList();
    for(int i = 0; i < slots.size(); i++)
    {
        Slot slot = (Slot)slots.get(i);
        if(slot.getPart() != null)
            occupiedSlots.add(slot);
    }

    return occupiedSlots;
}

/**
 * This applies only to slot T12 on backplane P1 of a 9406_570 system; every other case returns an
 * empty list.
 */
@Override
public List<Slot> getOccupiedSlotsBlockedByReassigningPartition(Partition newPartition, Switchable newSwitch, Slot partitionController)
{
    List slotsToUse = new ArrayList();
    Part part = partitionController.getPart();
    if(part != null)
    {
        Partition part_partition = part.getPartition();
        String tower = partitionController.getBackplane().getName();
        String slot = partitionController.getName();
        P5System system = partitionController.getOwningSystem();
        if("P1".equals(tower) && "T12".equals(slot) && "9406_570".equals(system.toString()))
        {
            OperatingSystem part_os = part_partition != null ? part_partition.getOperatingSystem() : null;
            String part_osType = part_os != null ? part_os.getType() : null;
            // Without a partition OS, the OS type is inferred from the part's switchable. An
            // unassigned partition counts as i5/OS. If none of these match, it stays null and
            // nothing is blocked.
            if(part_osType == null)
            {
                Switchable part_switch = part.getSwitchable();
                if(part_switch == SwitchableImpl.IASP || part_switch == SwitchableImpl.IASP_TOWER || part_switch == SwitchableImpl.OS400)
                    part_osType = "i5/OS";
                else
                if(part_switch == SwitchableImpl.AIX)
                    part_osType = "AIX";
                else
                if(part_partition == PartitionImpl.UNASSIGNED_PARTITION)
                    part_osType = "i5/OS";
            }
            if(part_osType != null && part_osType == "i5/OS")
            {
                String newOsType = null;
                Partition newPart = newPartition;
                if(newPart == PartitionImpl.UNASSIGNED_PARTITION)
                    newOsType = "i5/OS";
                else
                if(newPart != null)
                    newOsType = newPart.getOperatingSystem().getType();
                else
                if(newSwitch != null)
                {
                    Switchable switchForPart = part.getSwitchable();
                    if(switchForPart == SwitchableImpl.IASP_TOWER || switchForPart == SwitchableImpl.IASP || switchForPart == SwitchableImpl.OS400)
                        newOsType = "i5/OS";
                    else
                    if(switchForPart == SwitchableImpl.AIX)
                        newOsType = "AIX";
                }
                if(newOsType != null && (newOsType == "AIX" || newOsType == "Linux"))
                {
                    List unitsInSystem = system.getSystemUnitGroup().getUnits();
                    Unit _unit = partitionController.getContainingUnit();
                    // The first unit of the system unit group is never affected. On other units,
                    // P4-D1 is blocked when its part is controlled by this controller, and P4-D2
                    // is added too if it is occupied.
                    if(unitsInSystem.indexOf(_unit) > 0)
                    {
                        Slot di1 = _unit.getSlot("P4", "D1");
                        Slot di2 = _unit.getSlot("P4", "D2");
                        Part onDI1 = di1.getPart();
                        if(onDI1 != null && onDI1.getController() == partitionController)
                        {
                            slotsToUse.add(di1);
                            if(di2.getPart() != null)
                                slotsToUse.add(di2);
                        }
                    }
                }
            }
        }
    }
    return slotsToUse;
}

@Override
protected boolean isPlanLevelValidationRequired()
{
    ProcessorFeature processorFeature = getProcessorFeature();
    if(processorFeature != null)
    {
        String feature = processorFeature.getFeature();
        if(TELEPHONY_PROCESSOR_FEATURES.contains(feature))
            return true;
    }
    if(isLVTRackable())
        return true;
    return false;
}

/**
 * HEA parts are skipped with an empty result. Partition numbers follow this order: unassigned
 * partition gives -4, a real partition gives its LVT index, a switchable gives its own integer,
 * and otherwise 0.
 */
@Override
public List<ValidationMessage> assignSlotInLVTModel(Slot ptn_controller, Partition newPartition, Switchable switchable)
{
    List results = new ArrayList();
    if(ptn_controller.getPart().isHEA())
        return results;
    buildLVTModel(false);
    LPARConfig lparConfig = getLPARConfig();
    AbstractUnit unit = ptn_controller.getUnit();
    Tower tower = getModelMapping().getLVTTower(unit);
    int towerNum = lparConfig.getTowerIndex(tower);
    PartSlot partSlot = InsulationToLVTConverter.resolveLVTSlot(ptn_controller, tower);
    String slot = partSlot.getName();
    int groupNum = tower.getSlotGroupIndex(partSlot.getSlotGroup());
    int partitionNum = 0;
    if(newPartition == PartitionImpl.UNASSIGNED_PARTITION)
        partitionNum = -4;
    else
    if(newPartition != null)
        partitionNum = lparConfig.getPartitionNum(getModelMapping().getLVTPartition(newPartition));
    else
    if(switchable != null)
        partitionNum = switchable.getLVTSwitchableInteger(switchable);
      try
        {
            lparConfig.changePartition(towerNum, groupNum, partitionNum, slot);
        }
        catch(ConfigException e)
        {
            addFailureMessage(results, e, this);
        }
        return results;
}

@Override
public List<SystemUnit> getSystemUnits()
{
    List units = new ArrayList();
    UnitGroup ug = getSystemUnitGroup();
    if(ug == null)
        return null;
    Iterator i = ug.getUnits().iterator();
    do
    {
        if(!i.hasNext())
            break;
        Unit u = (Unit)i.next();
        units.add((SystemUnit)u);
    } while(true);
    return units;
}

@Override
public List<ValidationMessage> removePartFromLVTModel(Slot slot)
{
    buildLVTModel(false);
    // Controllee slots are removed in reverse list order before the slot itself. On the first
    // failure the model is rebuilt by force and those messages are returned, so the slot itself is
    // not removed.
    List slots = generateControlleeSlotListRecursive(slot, 2);
    if(!slots.isEmpty())
    {
        for(int s = slots.size() - 1; s >= 0; s--)
        {
            List messages = removeIndividualPartFromLVTModel((Slot)slots.get(s));
            if(!messages.isEmpty())
            {
                buildLVTModel(true);
                return messages;
            }
        }

    }
    return removeIndividualPartFromLVTModel(slot);
}

private void removePart(Slot slot)
{
    if(slot == null)
        return;
    // The part is read before removePartFromSlot so that the update steps below still receive the
    // removed part.
    invalidateLoadSourceAndConsolesRecursive(slot);
    Part part = slot.getPart();
    removePartFromSlot(slot);
    removePartUpdateForLucid(slot.getUnit(), part);
    removePartUpdateForESMs(slot.getUnit(), part);
    removePartUpdateForBalcones(slot.getUnit(), part);
    removePartUpdateForSSDModuleController(slot.getUnit(), part);
    removePartUpdateForPCIRiserCard(slot.getUnit(), part);
}

private List<ValidationMessage> removeIndividualPartFromLVTModel(Slot slot)
{
    LPARConfig lparConfig = getLPARConfig();
    AbstractUnit unit = slot.getUnit();
    Tower tower = getModelMapping().getLVTTower(unit);
    PartSlot partSlot = InsulationToLVTConverter.resolveLVTSlot(slot, tower);
    int partitionNum = 0;
    String slotName = partSlot.getName();
    Part part = null;
    LPARConfigProperties lvtProperties = data_.getProperties();
    List results = new ArrayList();
    try
    {
        boolean hasVIOS = lparConfig.isSlotReferencedByVIOSEntities(partSlot);
        // VIOS references are dropped before the part is removed. If removal then fails and
        // references existed, a forced rebuild is done before the exception reaches the outer
        // catch.
        lparConfig.removeVIOSEntityReferences(partSlot);
        try
        {
            LPARValidater.removePart(lparConfig, tower, partSlot, lparConfig);
        }
        catch(ConfigException e)
        {
            if(hasVIOS)
                buildLVTModel(true);
            throw e;
        }
        part = slot.getPart();
        getModelCache().removeBuildMessagesForSource(part);
        // Pearl drawer slots outside a drive bay group, and external media drawers that are not
        // Pearl drawers, also get their controlling disk IOA entry removed.
        if(lvtProperties.isPearlDrawer(tower.getName()) && !((Object)partSlot.getContainingSlotGroup() instanceof DriveBayGroup) || lvtProperties.isExtMediaDrawer(tower.getName()) && !lvtProperties.isPearlDrawer(tower.getName()))
        {
            lparConfig.changeControllingDiskIOA("REMOVE", tower, partSlot);
        }
    }
    catch(ConfigException e)
    {
        addFailureMessage(results, e, slot);
    }
    return results;
}

@Override
public void buildLVTModel(boolean force)
{
    // The system list is reset whenever a system plan exists, even when the cached model is still
    // valid and no rebuild follows.
    if(getSystemPlan() != null)
        resetSystemListToCurrentLPARConfigSystemList();
    if(force || !getModelCache().isCacheValid())
        InsulationToLVTConverter.buildLVTModel(this);
}

@Override
public ModelMapping getModelMapping()
{
    return modelMap_;
}

/**
 * Checks every slot of every unit, then the additional features. Matching is exact and
 * case-sensitive.
 */
@Override
public boolean containsPartFeatureCode(String featureCode)
{
    Unit units[] = getUnits();
    for(int u = 0; units != null && u < units.length; u++)
    {
        List bps = units[u].getBackplanes();
        for(int b = 0; b < bps.size(); b++)
        {
            Backplane bp = (Backplane)bps.get(b);
            List slts = bp.getSlots();
            for(int s = 0; s < slts.size(); s++)
            {
                Slot slt = (Slot)slts.get(s);
                Part p = slt.getPart();
                if(p != null && p.getFeature().equals(featureCode))
                    return true;
            }

        }
    }
    List parts = getAdditionalFeatures();
    for(int s = 0; parts != null && s < parts.size(); s++)
    {
        Part p = (Part)parts.get(s);
        if(p != null && p.getFeature().equals(featureCode))
            return true;
    }
    return false;
}

@Override
public List<Part> getAllHEAParts()
{
    List heas = new ArrayList();
    Unit units[] = getUnits();
    for(int t = 0; units != null && t < units.length; t++)
        heas.addAll(getHEAs(units[t]));

    return heas;
}

private List<Part> getHEAs(Unit u)
{
    List heas = new ArrayList();
    LPARConfigProperties lvtProperties = getDataSource().getProperties();
    List backplanes = lvtProperties.getHEABackplanes(u.getLVTName());
    // A unit with no HEA backplanes in the properties yields an empty list. Empty HEA slots are
    // skipped.
    if(backplanes == null || backplanes.isEmpty())
        return heas;
    for(int b = 0; b < backplanes.size(); b++)
    {
        String bp = (String)backplanes.get(b);
        List slotNames = lvtProperties.getHEASlotsNamesForBackplane(u.getLVTName(), bp);
        if(slotNames == null || slotNames.isEmpty())
            continue;
        for(int s = 0; s < slotNames.size(); s++)
        {
            String slotName = (String)slotNames.get(s);
            Slot slot = u.getSlotFromLvtName(slotName);
            Part part = slot.getPart();
            if(part != null)
                heas.add(part);
        }

    }

    return heas;
}

@Override
public List<Partition> getValidPartitionsForHEA(Part hea)
{
    LPARConfig lparConfig = getLPARConfig();
    LPARConfigProperties lparConfigProperties = lparConfig.getProperties();
    List validPartitions = new ArrayList();
    Iterator partitions = getPartitions().iterator();
    do
    {
        if(!partitions.hasNext())
            break;
        Partition partition = (Partition)partitions.next();
        if(lparConfigProperties.isReleaseSupportedForPart(hea.getFeature(), partition.getOperatingSystem().getLVTName()))
            validPartitions.add(partition);
    } while(true);
    return validPartitions;
}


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
			for (Unit aUnit : allUnitGroup.getUnits())
			{
				for (Backplane aSlotBackplance : aUnit.getBackplanes())
				{
					for (Slot aSlot: aSlotBackplance.getSlots())
					{
						// now that we have the parts, let's check their types
						if (aSlot.isEmbedded() || aSlot.getPart() == null)
						{
							continue;
						}

						Part partBeingMigrated = aSlot.getPart();
						if (!props.doesFeatureMigrateFromP6ToP7(partBeingMigrated.getFeature()))
						{
							String feature = partBeingMigrated.getFeature();
							BundleUtils bu = BundleUtils.GetInstance(null);
							String msg = bu.getMessage("CANNOT_MIGRATE_PART_TO_POWER7", feature,
									aUnit.getUserDefinedName(),
									aSlotBackplance.getName(), aSlot.getName());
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
			Partition part = partitions.get(i);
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
 

  /**
   * Gives each expansion unit a frame-numbered label that is unique across the given groups. It
   * also binds each group to this system. A null list is a no-op. Every group must be a
   * UnitGroupImpl and every unit an ExpansionUnit, or the casts fail.
   */
  private void forceUniqueLabelNumbersOnExpansionUnitAddition(List<UnitGroup> expansionUnitGroups)
  {
    // For newly added expansion units:
    // Enforce unique name conventions since multiple expansion units can be added at once.
    SortedSet<Integer> frameIds = new TreeSet<Integer>();
    // Seeding the set lets the first generated index be 0 on these server features (-1 + 1) and 1
    // on all others (0 + 1).
    boolean isServerSystem = ("9119_590".equals(this.getFeature()) ||
                                     "9119_595".equals(this.getFeature()) ||
                                     "9119_FHA".equals(this.getFeature()) ||
                                     "9119_FHB".equals(this.getFeature()));

    int maxId = 0;
    if (isServerSystem)
    {
      frameIds.add(maxId-1);
    }
    else
    {
      frameIds.add(maxId); // start at id 0
    }
  
    for (int i=0; expansionUnitGroups!=null && i < expansionUnitGroups.size(); i++)
    {
      UnitGroup ug = expansionUnitGroups.get(i);
      ((UnitGroupImpl)ug).setSystem(this);

      List<? extends Unit> units = ug.getUnits();
      boolean groupRenamed = false;
      for (int idx=0; idx < units.size(); idx++)
      {
        // Every unit in an expansion group must be an ExpansionUnit.
        ExpansionUnit u = (ExpansionUnit)units.get(idx);
        String unitName = u.getLabel();
        if (unitName == null)
        {
          unitName = u.getLVTName();
        }

        int id = u.getFrameIDFromName(unitName);
        boolean forceNewName = false;
        // A frame id of -1, or one already taken by an earlier unit, means this unit needs a
        // generated label.
        if (id == -1 || frameIds.contains(id))
        {
          forceNewName = true;
        }
        // Later units of a multi-unit group keep their name unless the first unit was renamed
        if (forceNewName && !groupRenamed && units.size() > 1 && idx > 0)
        {
          forceNewName = false;
        }
        else
        {
          frameIds.add(id);
        }

        if (forceNewName)
        {
          // The new index is one above the highest id taken so far. With ids {0, 3} taken, the
          // next renamed unit gets index 4.
          int nameIdx = frameIds.last().intValue()+1;

          // Once the first unit of a multi-unit group is renamed, every later unit in that group
          // is renamed too.
          if (units.size() > 1 && idx == 0)
          {
            groupRenamed = true;
          }
          // Later units reuse the first unit's index rather than taking a new one. With {0, 3}
          // taken, the first unit gets 4 and 4 is added to the set. The next unit computes 4 + 1 -
          // 1 = 4, so the whole group shares the suffix "-4".
          if (groupRenamed && idx > 0)
          {
            nameIdx--;
          }

          String oldUnitName = u.getBaseUnitName(unitName);
          // The result is the base name plus "-" plus the index. Any "-IASP" suffix goes after the
          // index.
          unitName = oldUnitName + "-" + nameIdx; // prevent duplicate LVT names
          if (!frameIds.contains(nameIdx))
          {
            frameIds.add(nameIdx);
          }
          if (u.isIASP())
          {
            unitName += "-IASP";
          }

          ((ExpansionUnitImpl)u).lockIASP("Expansion unit already added to system.");

          ((UnitSetter)u).setLabel(unitName);
        }

        // Do userDefinedName last. If it is initially null, then store the
        // unit name we generated as the user name.
        if (u.getUserDefinedName() == null)
        {
          // This runs after any relabel, so a unit without a user name takes the generated label.
          String label = u.getLabel();
          ((UnitSetter)u).setUserDefinedName(label);
        }
      }
    }

  }

  /************************************** Base attributes ****************************************/

  @Override
  public String getType()
  {
    return getValueAsString(TYPE);
  }

  private void setType(String type)
  {
    setInternal(TYPE, type);
  }

  @Override
  public String getModel()
  {
    return getValueAsString(MODEL);
  }

  private void setModel(String model)
  {
    setInternal(MODEL, model);
  }

  @Override
  public String getDescription()
  {
    return getValueAsString(DESCRIPTION);
  }

  private void setDescription(String desc)
  {
    setInternal(DESCRIPTION, desc);
  }

  /************************************** Partition Management ****************************************/

  @Override
@SuppressWarnings("unchecked")
  public List<Partition> getPartitions()
  {
    return (List<Partition>) getValues(PARTITIONS);
  }

  @Override
  public void setPartitions(List<Partition> partitions)
  {
    setValues(PARTITIONS, partitions);
  }

  /************************************** Unit Management ****************************************/

  @Override
  public UnitGroup getSystemUnitGroup()
  {
    return (UnitGroup) getValue(SYSTEM_UNIT_GROUP);
  }

  @Override
  public void setSystemUnitGroup(UnitGroup unitGroup)
  {
    setValue(SYSTEM_UNIT_GROUP, unitGroup);
  }

  @Override
@SuppressWarnings("unchecked")
  public List<UnitGroup> getExpansionUnitGroups()
  {
    return (List<UnitGroup>) getValues(EXPANSION_UNIT_GROUPS);
  }

  @Override
  public void setExpansionUnitGroups(List<UnitGroup> expansionUnitGroups)
  {
    setValues(EXPANSION_UNIT_GROUPS, expansionUnitGroups);
  }

  @Override
  public void addExpansionUnitGroup(UnitGroup uGrp)
  {
    addValue(EXPANSION_UNIT_GROUPS, uGrp);
  }

  @Override
  public void removeExpansionUnitGroup(UnitGroup uGrp)
  {
    removeValue(EXPANSION_UNIT_GROUPS, uGrp);
  }

  /***************************************************************************************************/

  @Override
  public ProcessorFeature getProcessorFeature()
  {
    return (ProcessorFeature) getValue(PROCESSOR_FEATURE);
  }

  @Override
  public void setProcessorFeature(ProcessorFeature pFeature)
  {
    setValue(PROCESSOR_FEATURE, pFeature);
  }

  @Override
@SuppressWarnings("unchecked")
  public List<SharedProcessorPool> getSharedProcessorPools()
  {
    return (List<SharedProcessorPool>) getValues(SHARED_PROCESSOR_POOLS);
  }

  private void setSharedProcessorPools(List<SharedProcessorPool> pools)
  {
    setInternal(SHARED_PROCESSOR_POOLS, pools);
  }

  @Override
  public void addSharedProcessorPool(SharedProcessorPool pool)
  {
    addValue(SHARED_PROCESSOR_POOLS, pool);
  }

  @Override
  public void removeSharedProcessorPool(SharedProcessorPool pool)
  {
    removeValue(SHARED_PROCESSOR_POOLS, pool);
  }

  /***************************************************************************************************/

  @Override
  public OperatingSystem getPrimaryOperatingSystem()
  {
    return (OperatingSystem) getValue(P5SystemImpl.PRIMARY_OPERATING_SYSTEM);
  }

  @Override
  public void setPrimaryOperatingSystem(OperatingSystem primaryOS)
  {
    setValue(P5SystemImpl.PRIMARY_OPERATING_SYSTEM, primaryOS);
  }

  @Override
  public String getRackId()
  {
    return getValueAsString(P5SystemImpl.RACK_ID);
  }

  @Override
  public void setRackId(String rackId)
  {
    setValue(P5SystemImpl.RACK_ID, rackId);
  }

  @Override
  public boolean canSetRackId()
  {
    return canSet(RACK_ID);
  }

  @Override
  public void addAdditionalFeature(Part feature)
  {
    addValue(ADDITIONAL_FEATURES, feature);
  }

  @Override
  public void removeAdditionalFeature(Part feature)
  {
    removeValue(ADDITIONAL_FEATURES, feature);
  }

  @Override
  public List<Part> getAdditionalFeatures()
  {
    return getValues(ADDITIONAL_FEATURES);
  }

  /**
   * An empty list is stored the same as null.
   */
  @Override
  public void setAdditionalFeatures(List<Part> additionalFeatures)
  {
    if (additionalFeatures != null && additionalFeatures.isEmpty())
    {
      additionalFeatures = null;
    }
    setValues(ADDITIONAL_FEATURES, additionalFeatures);
  }

  @Override
  public Partition getServicePartition()
  {
    return (Partition)getValue(P5SystemImpl.SERVICE_PARTITION);    
  }
  
  @Override
  public void setServicePartition(Partition partition)
  {
    setValue(P5SystemImpl.SERVICE_PARTITION, partition);
  }

  /**
   * Convenience method for getHmcValidationMode() to avoid checking for null.  Null values
   * yield false.
   */
  @Override
  public boolean isHmcValidationMode()
  {
    return getValueAsBoolean(P5SystemImpl.VALIDATION_MODE_HMC);
  }

  @Override
  public Boolean getHmcValidationMode()
  {
    return (Boolean)getValue(P5SystemImpl.VALIDATION_MODE_HMC);    
  }
  
  @Override
  public void setHmcValidationMode(Boolean enabled)
  {
    setValue(P5SystemImpl.VALIDATION_MODE_HMC, enabled);
  }

  @Override
  public boolean isIvmValidationMode()
  {
    // An unset value counts as false.
    return getValue(P5SystemImpl.VALIDATION_MODE_IVM) == null ? false : ((Boolean)getValue(P5SystemImpl.VALIDATION_MODE_IVM)).booleanValue();
  }
  
  @Override
  public void setIvmValidationMode(Boolean enabled)
  {
    setValue(P5SystemImpl.VALIDATION_MODE_IVM, enabled);
  }
  
  @Override
  public Boolean getIvmValidationMode()
  {
    return (Boolean)getValue(P5SystemImpl.VALIDATION_MODE_IVM);
  }

  @Override
  public boolean isSdmcValidationMode()
  {
    // An unset value counts as false.
    return getValue(P5SystemImpl.VALIDATION_MODE_SDMC) == null ? false : ((Boolean)getValue(P5SystemImpl.VALIDATION_MODE_SDMC)).booleanValue();
  }
  
  @Override
  public void setSdmcValidationMode(Boolean enabled)
  {
    setValue(P5SystemImpl.VALIDATION_MODE_SDMC, enabled);
  }
  
  @Override
  public Boolean getSdmcValidationMode()
  {
    return (Boolean)getValue(P5SystemImpl.VALIDATION_MODE_SDMC);
  }

  @Override
  public SystemPlan getSystemPlan()
  {
    return (SystemPlan)getValue(P5SystemImpl.SYSTEM_PLAN);    
  }
  
  @Override
  public void setSystemPlan(SystemPlan systemPlan)
  {
    setValue(P5SystemImpl.SYSTEM_PLAN, systemPlan);
  }

  /**
   * Mirroring counts as supported only when the properties define a default for this feature. The
   * data source must be set.
   */
  @Override
  public boolean supportsHypervisorMemoryMirroring()
  {
    return data_.getProperties().getHypervisorMemoryMirroringDefault(getFeature()) != null;
  }

  @Override
  public Boolean getHypervisorMemoryMirroring()
  {
    return (Boolean)getValue(HYPERVISOR_MEMORY_MIRRORING);
  }

  /**
   * An unset value counts as false.
   */
  @Override
  public boolean isHypervisorMemoryMirroring()
  {
    Boolean hmm = getHypervisorMemoryMirroring();
    if (hmm == null)
    {
      return false;
    }
    return hmm.booleanValue();
  }

  /**
   * Null is ignored, so a value once set cannot be cleared through this setter.
   */
  @Override
  public void setHypervisorMemoryMirroring(Boolean enabled)
  {
    if (enabled != null)
    {
      setValue(HYPERVISOR_MEMORY_MIRRORING, enabled);
    }
  }

  @Override
  public String getSerialNumber()
  {
    return (String) getValue(SERIAL_NUMBER);
  }

  @Override
  public void setSerialNumber(String serial)
  {
    setInternal(SERIAL_NUMBER, serial);
  }

  @Override
  public IOPLessIOAUtilities getIopless_()
  {
    return iopless_;
  }

  /**
   * Returns the controller for a disk slot. This is a ControllingIOA when one resolves, or a text
   * description of the controller part and its owning partition. It is null when the slot has no
   * controller, when no external IOA resolves, or when the controller part or its partition is
   * missing. Each config failure is added to validationFeedback as a hardware warning, and a
   * warning already in the list is not added again.
   */
  private Object getControllingIOAToUse(LPARConfig config, Tower tower,
      PartSlot lvtSlot, Slot attachmentSlot, Slot controllerPartSlot, List<ValidationMessage> validationFeedback) throws ConfigException
  {
    LPARConfigProperties props = data_.getProperties();

    Object controllingIOAToUse = null;

    if (controllerPartSlot != null && controllerPartSlot != Slot.UNATTACHED_CONTROLLER)
    {
      Backplane bp = controllerPartSlot.getBackplane();

      AbstractUnit picaUnit = bp.getUnit();
      Tower controllingTower = getModelMapping().getLVTTower(picaUnit);

      // The controller sits in another tower: resolve it as an external IOA.
      if (tower != controllingTower)
      {
        ControllingIOA externalDriver = resolveExternalIOA(tower, controllingTower, config, controllerPartSlot);
        if (externalDriver != null)
        {
          ConfigException ce = config.changeControllingDiskIOA(externalDriver, tower, lvtSlot);
          if (ce != null)
          {
            ValidationMessage vm = ValidationMessage.createHardwareWarningMessage(ce.getMessage(), this);
            if (!validationFeedback.contains(vm))
            {
              validationFeedback.add(vm);
            }
          }
          controllingIOAToUse = externalDriver;
        }
      }
      else
      {
        ControllingIOA ioa = resolveControllingIOA(tower, lvtSlot, config, controllerPartSlot);

        if (ioa == null)
        {
          // attachmentSlot is read only on this path, so it must be non-null whenever the
          // same-tower lookup finds nothing.
          if (props.isExtMediaDrawer(tower.getName()) && (attachmentSlot.isPCISlot() || attachmentSlot.isRepeaterSlot()))
          {
            ioa = resolveExternalIOA(tower, controllingTower, config, controllerPartSlot);
            // Without an LVT slot the config is not changed, but the resolved IOA, possibly null,
            // is still returned.
            if (ioa != null && lvtSlot != null)
            {
              ConfigException ce = config.changeControllingDiskIOA(ioa, tower, lvtSlot);
              if (ce != null)
              {
                ValidationMessage vm = ValidationMessage.createHardwareWarningMessage(ce.getMessage(), this);
                if (!validationFeedback.contains(vm))
                {
                  validationFeedback.add(vm);
                }
              }
            }
            controllingIOAToUse = ioa;
          }
          else
          {
            // Fall back to a description of the controller part and its owning partition.
            Part controllerPart = controllerPartSlot.getPart();

            if (controllerPart != null)
            {
              Partition p = findOwningPartition(controllerPartSlot);
              if (p != null)
              {
                // The LVT slot name replaces the controller slot name when the slot can be
                // resolved in this tower.
                String drawerName = controllerPartSlot.getName();
                PartSlot lvtSourcePartSlot = InsulationToLVTConverter.resolveLVTSlot(controllerPartSlot, tower);
                if (lvtSourcePartSlot != null)
                {
                  drawerName = lvtSourcePartSlot.getName();
                }

                String partName = null;
                // Features 3650 and 3651 also carry the tower description: "<feature>-<drawer>
                // (<partition>)/<tower description>".
                if ("3650".equals(controllerPart.getFeature()) || "3651".equals(controllerPart.getFeature()))
                {
                  partName = controllerPart.getFeature()+"-"+drawerName+" ("+p.getName()+")"+"/"+tower.getDescription();
                }
                else
                {
                  partName = controllerPart.getFeature()+"-"+drawerName+" ("+p.getName()+")";
                }
                controllingIOAToUse = partName;
              }
            }
          }
        }
        else {
          controllingIOAToUse = ioa;
        }
      }
    }
    else
    {
      // With no controller, or the unattached marker, any controlling IOA is removed from the LVT
      // slot and null is returned.
      ConfigException ce = config.changeControllingDiskIOA("REMOVE", tower, lvtSlot);
      if (ce != null)
      {
        ValidationMessage vm = ValidationMessage.createHardwareWarningMessage(ce.getMessage(), this);
        if (!validationFeedback.contains(vm))
        {
          validationFeedback.add(vm);
        }
      }
    }
    return controllingIOAToUse;
  }

  /**
   * Returns null when no processor feature is set. The LVT model is rebuilt on every call. The
   * result holds one backplane list per system-unit tower, in tower order.
   */
  @Override
  public List<List<String>> getSelectableBackplanes()
  {
    List<List<String>> out = new ArrayList<List<String>>();

    if (getProcessorFeature() == null)
    {
      return null;
    }

    buildLVTModel(false);

    List<Tower> towers = getLPARConfig().getTowers();
    for (Iterator<Tower> it = towers.iterator(); it.hasNext();)
    {
      Tower t = it.next();
      if (t.isSystemUnit())
      {
        out.add(t.getSelectableBackplanes());
      }
    }
    return out;
  }

  /**
   * Returns null without a processor feature. The unit must map to an LVT tower after the rebuild.
   */
  @Override
  public List<String> getSelectableBackplanes(AbstractUnit unit)
  {
    if (getProcessorFeature() == null)
    {
      return null;
    }

    buildLVTModel(false);
    Tower tower = getModelMapping().getLVTTower(unit);
    return tower.getSelectableBackplanes();
  }

  /**
   * Merges sub into target in place and returns target. Lists from sub are stored by reference, so
   * a later merge on the same key extends that list.
   */
  private Map<Part, List<Part>> mergeMaps(Map<Part, List<Part>> target, Map<Part, List<Part>> sub)
  {
    for (Map.Entry<Part, List<Part>> m : sub.entrySet())
    {
      List<Part> childList = target.get(m.getKey());
      if (childList == null)
      {
        target.put(m.getKey(), m.getValue());
      }
      else
      {
        childList.addAll(m.getValue());
        target.put(m.getKey(), childList);
      }
    }
    return target;
  }

  /**
   * Collects every part in this unit whose controller slot is in sSet, keyed by the controlling
   * part. The part argument is not read.
   */
  private Map<Part, List<Part>> getControlledParts(Unit unit, Set<Slot> sSet, Part part)
  {
    Map<Part, List<Part>> resultMap = new HashMap<Part, List<Part>>();

    for (Object backplane : unit.getBackplanes())
    {
      Backplane bp = (Backplane) backplane;
      for (Slot iter : bp.getSlots())
      {
        Part bpPart = iter.getPart();
        if (bpPart != null)
        {
          Slot controllerPartSlot = bpPart.getController();
          if (sSet.contains(controllerPartSlot))
          {
            Part controller = controllerPartSlot.getPart();
            List<Part> childList = resultMap.get(controller);
            if (childList == null)
            {
              childList = new ArrayList<Part>();
              resultMap.put(controller, childList);
            }
            childList.add(bpPart);

            // Disk, tape and optical drives end the walk. Any other controlled part may control
            // parts of its own and is walked without the repeater climb.
            if (!bpPart.isDiskDrive() && !bpPart.isTapeDrive() && !bpPart.isOpticalDrive())
            {
              Map<Part, List<Part>> subMap = getControlledParts(bpPart, false);
              mergeMaps(resultMap, subMap);
            }
          }
        }
      }
    }

    return resultMap;
  }

  /**
   * Walks the units of the system and identifies all parts that are
   * controlled by this part. Where a part is a repeater or ESM, the walk
   * starts from the part that controls it instead.
   *
   * @return map Keys are the controlling parts, values the parts they control.
   */
  private Map<Part, List<Part>> getControlledParts(Part part, boolean repeatersWalk)
  {
    Map<Part, List<Part>> resultMap = new HashMap<Part, List<Part>>();

    // For repeaters and ESMs, walk up to the part that controls them.
    LPARConfigProperties props = getDataSource().getProperties();
    Part origPart = part;
    // Each repeater or ESM must have a controller slot. The ESM feature match ignores case.
    while (repeatersWalk && (origPart != null &&
          (props.isSingleBusRepeater(origPart.getFeature()) ||
          props.isDualBusRepeater(origPart.getFeature()) ||
          "ESM".equalsIgnoreCase(origPart.getFeature()) )))
    {
      Slot s = origPart.getController();
      origPart = s.getPart();
    }
    // If the climb reaches an empty controller slot, the walk starts from the part originally
    // passed in, not from the last repeater.
    part = origPart != null ? origPart : part;

    Set<Slot> set = new HashSet<Slot>();
    set.add(part.getSlot());

    // The system unit group must be set. Expansion groups are optional.
    List<UnitGroup> allUnitGroups = new ArrayList<UnitGroup>();
    allUnitGroups.add(this.getSystemUnitGroup());
    List<UnitGroup> expUGS = this.getExpansionUnitGroups();
    if (expUGS != null)
    {
      allUnitGroups.addAll(expUGS);
    }

    for (UnitGroup ug : allUnitGroups)
    {
      for (Unit u : ug.getUnits())
      {
        Map<Part, List<Part>> subMap = getControlledParts(u, set, part);
        mergeMaps(resultMap, subMap);
      }
    }

    return resultMap;
  }

  /**
   * Repeaters and ESMs are first replaced by the part that controls them.
   */
  @Override
  public Map<Part, List<Part>> getControlledParts(Part part)
  {
    return getControlledParts(part, true);
  }
}

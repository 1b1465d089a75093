package com.ibm.spt.insulation.p4;
import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LVTSystemList;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.Platform;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ControllingIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HSLRIO;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Repeater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import java.util.Iterator;
import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.lparconfig.AIXIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LinuxIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCISlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import java.util.LinkedList;
import com.ibm.as400.itsc.lparvalidater.datamodel.DataModelFactory;
import com.ibm.as400.itsc.lparvalidater.datamodel.DataModelNames;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LoadSource;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.as400.itsc.lparvalidater.GeneralPanelValidation;
import com.ibm.as400.itsc.lparvalidater.lparconfig.AdditionalFeatures;
import com.ibm.as400.itsc.lparvalidater.PartitionPanelValidation;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SystemAttributes;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.PanelValidationManager;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.PanelValidator;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerGroup;
import com.ibm.spt.insulation.TestAddResult;
import com.ibm.spt.insulation.TestRemoveResult;
import com.ibm.spt.insulation.TestReplaceResult;
import com.ibm.spt.insulation.TestResult;
import com.ibm.spt.insulation.TestReassignPartitionOSResult;

public class P4System extends AbstractSystem {
    private static final boolean USE_TOWER_CACHING = true;
    public static final int TOTAL_LICENSE_REQUIRED_OS400 = 111;
    public static final int TOTAL_LICENSE_REQUIRED_AIX = 112;
    public static final int TOTAL_LICENSE_REQUIRED_LINUX = 113;
    private static final int ALL_INFO = 100;
    private static final int MEMORY_INFO = 102;
    private static final int MEMORY_PHYP_INFO = 103;
    private static final int NONE = 104;
    private static final int INITIAL_INFO = 105;
    protected static final SingleProperty TYPE = generateProperty(P4System.class, "TYPE", String.class, true);
    protected static final SingleProperty MODEL = generateProperty(P4System.class, "MODEL", String.class, true);
    protected static final SingleProperty DESCRIPTION = generateProperty(P4System.class, "DESCRIPTION", String.class,
            true);
    protected static final ListProperty PARTITIONS = generateListProperty(P4System.class, "PARTITIONS", Partition.class,
            false);
    protected static final SingleProperty SYSTEM_UNIT_GROUP = generateProperty(P4System.class, "SYSTEM_UNIT_GROUP",
            UnitGroup.class, false);
    protected static final ListProperty EXPANSION_UNIT_GROUPS = generateListProperty(P4System.class,
            "EXPANSION_UNIT_GROUPS", UnitGroup.class, false);
    protected static final SingleProperty PROCESSOR_FEATURE = generateProperty(P4System.class, "PROCESSOR_FEATURE",
            ProcessorFeature.class, false);
    protected static final SingleProperty PRIMARY_OPERATING_SYSTEM = generateProperty(P4System.class,
            "PRIMARY_OPERATING_SYSTEM", OperatingSystemImpl.class, false);
    protected static final ListProperty ADDITIONAL_FEATURES = generateListProperty(P4System.class,
            "ADDITIONAL_FEATURES", Part.class, false);
    private static final Property[] PROPS = {P4System.PLATFORM, P4System.TYPE, P4System.MODEL, P4System.DESCRIPTION,
            P4System.BRANDEDNAME, P4System.PARTITIONS, P4System.SYSTEM_UNIT_GROUP, P4System.EXPANSION_UNIT_GROUPS,
            P4System.PROCESSOR_FEATURE, P4System.PRIMARY_OPERATING_SYSTEM, P4System.NAME, P4System.LABEL,
            P4System.QUANTITY, P4System.ADDITIONAL_FEATURES};
    private static final Map<String, Map<String, String>> primaryOnlySlots_;
    private DataSource data_;
    private LPARValidater validater_ = null;
    private P4System cachedSystem_;
    private LVTSystemList cachedSystemList_;
    private LPARConfig cachedConfig_;
    private Map<Unit, TowerBase> cachedTowerMap_ = new Hashtable<>();
    private Map<Partition, com.ibm.as400.itsc.lparvalidater.lparconfig.Partition> cachedPartitionMap_ = new Hashtable<>();
    private P4System cachedFullSystem_;
    private List<ValidationMessage> cachedMessages_;
    private UnitGroup saveDefaultParts_ = null;
    private LPARConfig lparConfig_;
    private Map<InsulationObject, InsulationObject> unitCache_ = new Hashtable<>();
    private Map<InsulationObject, TowerBase> towerCache_ = new Hashtable<>();
    private Map<InsulationObject, List<ValidationMessage>> towerMessagesCache_ = new Hashtable<>();
    private static final List<Property> ignoreLabels_;
    private static final List<Property> includePartitions_;
    private static final List<Property> includeAll_;
    private Map<Partition, com.ibm.as400.itsc.lparvalidater.lparconfig.Partition> iLayerPartitionToLVTPartitionMap_ = new Hashtable<>();
    private Map<Unit, TowerBase> iLayerTowerToLVTTowerMap_ = new Hashtable<>();
    protected boolean validatingForSharedTower_ = false;
    private int num5074or5094_ = 0;
    private int num5088_ = 0;

    static {
        // Lists, per system name, the system-unit slots reserved for the primary partition. Values
        // equal their keys; only a non-null lookup matters. getValidPartitions offers only the
        // first partition for these slots, and getValidSwitchables offers nothing. Lookups use
        // toString() as the key.
        Map outer = new HashMap<>();
        Map slots9406_270 = new HashMap<>();
        slots9406_270.put("EMB", "EMB");
        slots9406_270.put("C07", "C07");
        slots9406_270.put("C01", "C01");
        outer.put("9406_270", Collections.unmodifiableMap(slots9406_270));
        Map slots800 = new HashMap<>();
        slots800.put("EMB", "EMB");
        slots800.put("C07", "C07");
        slots800.put("C01", "C01");
        outer.put("800", Collections.unmodifiableMap(slots800));
        Map slots810 = new HashMap<>();
        slots810.put("EMB", "EMB");
        slots810.put("C07", "C07");
        slots810.put("C01", "C01");
        outer.put("810", Collections.unmodifiableMap(slots810));
        Map slots820 = new HashMap<>();
        slots820.put("EMB", "EMB");
        slots820.put("C06", "C06");
        slots820.put("C05", "C05");
        outer.put("820", Collections.unmodifiableMap(slots820));
        Map slots825 = new HashMap<>();
        slots825.put("C07", "C07");
        slots825.put("EMB", "EMB");
        slots825.put("C06", "C06");
        slots825.put("C05", "C05");
        outer.put("825", Collections.unmodifiableMap(slots825));
        Map slots830 = new HashMap<>();
        slots830.put("C01", "C01");
        slots830.put("C02", "C02");
        slots830.put("C03", "C03");
        slots830.put("C04", "C04");
        outer.put("830", Collections.unmodifiableMap(slots830));
        Map slots840 = new HashMap<>();
        slots840.put("C01", "C01");
        slots840.put("C02", "C02");
        slots840.put("C03", "C03");
        slots840.put("C04", "C04");
        outer.put("840", Collections.unmodifiableMap(slots840));
        Map slots870 = new HashMap<>();
        slots870.put("C01", "C01");
        slots870.put("C02", "C02");
        slots870.put("C03", "C03");
        slots870.put("C04", "C04");
        outer.put("870", Collections.unmodifiableMap(slots870));
        Map slots890 = new HashMap<>();
        slots890.put("C01", "C01");
        slots890.put("C02", "C02");
        slots890.put("C03", "C03");
        slots890.put("C04", "C04");
        outer.put("890", Collections.unmodifiableMap(slots890));
        primaryOnlySlots_ = Collections.unmodifiableMap(outer);
        ignoreLabels_ = new ArrayList<>();
        ignoreLabels_.add(Unit.LABEL);
        includePartitions_ = new ArrayList<>();
        includePartitions_.add(Part.PARTITION);
        includePartitions_.add(Part.SWITCHABLE);
        includePartitions_.add(Part.CONTROLLER);
        includeAll_ = new ArrayList<>();
    }

    P4System(Platform platform, DataSource data, String type, String model, String description) {
        super(platform, PROPS);
        // Filled once, on first construction. The check inside the lock stops a second thread from
        // adding the six properties again after waiting.
        if (includeAll_.isEmpty()) {
            synchronized (includeAll_) {
                if (includeAll_.isEmpty()) {
                    includeAll_.add(Part.PARTITION);
                    includeAll_.add(Part.SWITCHABLE);
                    includeAll_.add(Part.CONTROLLER);
                    includeAll_.add(Partition.LOAD_SOURCE);
                    includeAll_.add(Partition.PRIMARY_CONSOLE);
                    includeAll_.add(Partition.ALTERNATE_CONSOLE);
                }
            }
        }
        this.data_ = data;
        this.data_ = data;
        setInternal(TYPE, type);
        setInternal(MODEL, model);
        setInternal(DESCRIPTION, description);
        // Set after TYPE and MODEL, since the branded name is looked up by this system's
        // toString().
        setBrandedName(this.data_.getProperties().getBrandedName(toString()));
        setInternal(PARTITIONS, null);
        setInternal(EXPANSION_UNIT_GROUPS, null);
        setInternal(PROCESSOR_FEATURE, null);
        setInternal(SYSTEM_UNIT_GROUP, null);
        setInternal(PRIMARY_OPERATING_SYSTEM, null);
        setInternal(NAME, "");
        setInternal(ADDITIONAL_FEATURES, null);
    }

    public List<Part> getAdditionalFeatures() {
        return getValues(ADDITIONAL_FEATURES);
    }

    public void setAdditionalFeatures(List<Part> list) {
        setValues(ADDITIONAL_FEATURES, list);
    }

    public String getDescription() {
        return getValueAsString(DESCRIPTION);
    }

    public List<UnitGroup> getExpansionUnitGroups() {
        return getValues(EXPANSION_UNIT_GROUPS);
    }

    public void setExpansionUnitGroups(List<UnitGroup> list) {
        setValues(EXPANSION_UNIT_GROUPS, list);
    }

    public String getModel() {
        return getValueAsString(MODEL);
    }

    public List<Partition> getPartitions() {
        return getValues(PARTITIONS);
    }

    public void setPartitions(List<Partition> list) {
        setValues(PARTITIONS, list);
    }

    public OperatingSystem getPrimaryOperatingSystem() {
        return (OperatingSystem) getValue(PRIMARY_OPERATING_SYSTEM);
    }

    public void setPrimaryOperatingSystem(OperatingSystem system) {
        setValue(PRIMARY_OPERATING_SYSTEM, system);
    }

    public ProcessorFeature getProcessorFeature() {
        return (ProcessorFeature) getValue(PROCESSOR_FEATURE);
    }

    public void setProcessorFeature(ProcessorFeature feature) {
        setValue(PROCESSOR_FEATURE, feature);
    }

    public UnitGroup getSystemUnitGroup() {
        return (UnitGroup) getValue(SYSTEM_UNIT_GROUP);
    }

    public void setSystemUnitGroup(UnitGroup group) {
        setValue(SYSTEM_UNIT_GROUP, group);
    }

    public String getType() {
        return getValueAsString(TYPE);
    }

    public void addPartition(Partition partition) {
        addValue(PARTITIONS, partition);
    }

    public void addAdditionalFeature(Part part) {
        addValue(ADDITIONAL_FEATURES, part);
    }

    public void addExpansionUnitGroup(UnitGroup group) {
        addValue(EXPANSION_UNIT_GROUPS, group);
    }

    public DataSource getDataSource() {
        return data_;
    }

    /**
     * Copies entry by entry into the target without clearing it first. Callers clear the target
     * beforehand.
     */
    private static <K, V> void copyHashtable(Map<K, V> source, Map<K, V> target) {
        for (Map.Entry entry : source.entrySet()) {
            target.put((K) entry.getKey(), (V) entry.getValue());
        }
    }

    private LVTSystemList buildSystemList() {
        return LVTSystemList.createLVTSystemList(null);
    }

    /**
     * Performs the same steps as the uncached branch of buildConfig, without validating or
     * caching.
     */
    private LPARConfig buildNewConfig() {
        LVTSystemList list = buildSystemList();
        getLPARValidater().resetSystemList(list);
        LPARConfig config = new LPARConfig(getLPARValidater());
        list.add(config);
        setLPARConfig(config);
        return config;
    }

    /**
     * Reuses the last built configuration when this system still matches the snapshot, with labels
     * ignored and partition, switchable and controller settings compared. Otherwise it builds and
     * validates a fresh one. In both paths the validater ends up pointing at the configuration
     * this system uses.
     */
    protected void buildConfig() {
        if (cachedSystem_ != null && cachedSystem_.matches(this, ignoreLabels_, includePartitions_)) {
            validater_.resetSystemList(cachedSystemList_);
            validater_.setLPARConfig(cachedConfig_);
            setLPARConfig(cachedConfig_);
            // The live maps are cleared and refilled entry by entry, never shared with the cache.
            // Clearing them on a later rebuild therefore leaves the cached copies intact.
            iLayerTowerToLVTTowerMap_.clear();
            iLayerPartitionToLVTPartitionMap_.clear();
            copyHashtable(cachedTowerMap_, iLayerTowerToLVTTowerMap_);
            copyHashtable(cachedPartitionMap_, iLayerPartitionToLVTPartitionMap_);
        } else {
            LVTSystemList list = buildSystemList();
            getLPARValidater().resetSystemList(list);
            LPARConfig config = new LPARConfig(getLPARValidater());
            list.add(config);
            setLPARConfig(config);
            // 104 is the NONE level. Both passes run against the new configuration before it and
            // its maps are cached.
            validateInternal1(config, 104);
            validateInternal2(config, 104);
            cachedSystemList_ = list;
            cachedConfig_ = config;
            // Later calls compare against this snapshot, so it is taken only after validation has
            // filled the tower and partition maps.
            cachedSystem_ = (P4System) copy();
            cachedTowerMap_.clear();
            cachedPartitionMap_.clear();
            copyHashtable(iLayerTowerToLVTTowerMap_, cachedTowerMap_);
            copyHashtable(iLayerPartitionToLVTPartitionMap_, cachedPartitionMap_);
        }
    }

    /**
     * Only expansion units narrow the lookup; any other unit passes null.
     */
    public List<Part> getAvailableParts(Unit unit, OperatingSystem system) {
        return data_.getAvailableParts(this, unit instanceof ExpansionUnit ? (ExpansionUnit) unit : null, system,
                getSystemUnitGroup(), getProcessorFeature(), getPrimaryOperatingSystem(), null, null);
    }

    /**
     * Only consoles of slot type are matched. The first owning partition in list order is
     * returned, or null when none owns the slot. A null slot is rejected at once.
     */
    public Partition findPrimaryConsoleOwner(Slot slot) {
        if (slot == null) {
            throw new NullPointerException("slot");
        }
        List partitions = getPartitions();
        for (int i = 0; partitions != null && i < partitions.size(); i++) {
            Partition partition = (Partition) partitions.get(i);
            Console primaryConsole = partition.getPrimaryConsole();
            if (primaryConsole != null && primaryConsole.isSlotType() && slot.equals(primaryConsole.getSlot())) {
                return partition;
            }
        }
        return null;
    }

    public Partition findAlternateConsoleOwner(Slot slot) {
        if (slot == null) {
            throw new NullPointerException("slot");
        }
        List partitions = getPartitions();
        for (int i = 0; partitions != null && i < partitions.size(); i++) {
            Partition partition = (Partition) partitions.get(i);
            Console alternateConsole = partition.getAlternateConsole();
            if (alternateConsole != null && alternateConsole.isSlotType() && slot.equals(alternateConsole.getSlot())) {
                return partition;
            }
        }
        return null;
    }

    /**
     * Matches the load source slot directly, with no console type check.
     */
    public Partition findLoadSourceOwner(Slot slot) {
        if (slot == null) {
            throw new NullPointerException("slot");
        }
        List partitions = getPartitions();
        for (int i = 0; partitions != null && i < partitions.size(); i++) {
            Partition partition = (Partition) partitions.get(i);
            Slot loadSource = partition.getLoadSource();
            if (loadSource != null && loadSource.equals(slot)) {
                return partition;
            }
        }
        return null;
    }

    /**
     * Returns null for an empty slot or a part driven by a controller. Returns an empty list for
     * unsupported parts, primary-only slots, and systems with one partition. An IASP tower offers
     * only IASP_TOWER.
     */
    public List<Switchable> getValidSwitchables(Slot slot) {
        if (slot == null) {
            throw new NullPointerException("slot");
        }
        Part part = slot.getPart();
        if (part == null) {
            return null;
        }
        if (part.isUnsupported()) {
            return new ArrayList<>();
        }
        if (part.getController() != null) {
            return null;
        }
        List list = new ArrayList<>();
        List partitions = getPartitions();
        OperatingSystem primaryOperatingSystem = getPrimaryOperatingSystem();
        Unit unit = slot.getBackplane().getUnit();
        if (unit instanceof SystemUnit && primaryOnlySlots_.get(toString()) != null
                && primaryOnlySlots_.get(toString()).get(slot.getName()) != null) {
            return list;
        }
        Object o = null;
        if (unit instanceof ExpansionUnit && ((ExpansionUnit) unit).isIASP()) {
            list.add(Switchable.IASP_TOWER);
            return list;
        }
        if (partitions != null && partitions.size() > 1) {
            String lvtName = unit.getLVTName();
            LPARConfigProperties properties = data_.getProperties();
            String lvtName1 = primaryOperatingSystem.getLVTName();
            int i5Count = 0;
            for (int p = 0; partitions != null && p < partitions.size(); p++) {
                if (((Partition) partitions.get(p)).getOperatingSystem().isI5()) {
                    i5Count++;
                }
            }
            // Release names are compared as strings, so "V5R2M0" and later sort at or above it.
            // OS400 switching is offered only with at least two i5 partitions, and only for parts
            // whose feature is not INS.
            if (lvtName1.compareTo("V5R2M0") >= 0 && !properties.isExpTowerRunningi5OSforPSeries(lvtName)) {
                if (i5Count > 1) {
                    String s = "";
                    if (part != null) {
                        s = part.getFeature();
                    }
                    if (!properties.isINS(s)) {
                        list.add(Switchable.OS400);
                    }
                }
            } else if (properties.isExpTowerRunningi5OSforPSeries(lvtName)) {
                if (i5Count > 1) {
                    String s = "";
                    if (part != null) {
                        s = part.getFeature();
                    }
                    if (!properties.isINS(s)) {
                        list.add(Switchable.OS400);
                    }
                }
                list.add(Switchable.IASP);
            }
            return list;
        }
        return list;
    }

    /**
     * Returns null unless the slot is enabled, PCI and occupied. It also returns null when the
     * part is driven by a controller.
     */
    public List<Partition> getValidPartitions(Slot slot) {
        if (slot == null) {
            throw new NullPointerException("slot");
        }
        if (!slot.isDisabled() && slot.isPCIType() && !slot.isEmpty()) {
            Part part = slot.getPart();
            // An unsupported part can only stay with the partition it already has.
            if (part.isUnsupported()) {
                List list = new ArrayList<>();
                list.add(part.getPartition());
                return list;
            }
            if (part.getController() != null) {
                return null;
            }
            Unit unit = slot.getBackplane().getUnit();
            List partitions = getPartitions();
            // A primary-only slot can belong only to the first partition.
            if (unit instanceof SystemUnit && primaryOnlySlots_.get(toString()) != null
                    && primaryOnlySlots_.get(toString()).get(slot.getName()) != null) {
                List list = new ArrayList<>();
                list.add(partitions.get(0));
                return list;
            }
            ExpansionUnit unit1 = null;
            if (unit instanceof ExpansionUnit) {
                unit1 = (ExpansionUnit) unit;
                if (unit1.isIASP()) {
                    return new ArrayList<>();
                }
            }
            // An embedded slot may go to any partition whose operating system is in the primary
            // operating system's family.
            if (slot.isEmbedded()) {
                List list = new ArrayList<>();
                OperatingSystem primaryOperatingSystem = getPrimaryOperatingSystem();
                List availableFamilyOperatingSystems = getDataSource()
                        .getAvailableFamilyOperatingSystems(this, primaryOperatingSystem);
                for (int i = 0; partitions != null && i < partitions.size(); i++) {
                    Partition partition = (Partition) partitions.get(i);
                    if (availableFamilyOperatingSystems.contains(partition.getOperatingSystem())) {
                        list.add(partition);
                    }
                }
                return list;
            }
            UnitGroup systemUnitGroup = getSystemUnitGroup();
            ProcessorFeature processorFeature = getProcessorFeature();
            OperatingSystem primaryOperatingSystem = getPrimaryOperatingSystem();
            List list = new ArrayList<>();
            Map map = new HashMap<>();
            HashMap map1 = new HashMap<>();
            // Available parts are fetched once per distinct operating system and reused. The same
            // map1 is passed to every fetch. A partition qualifies when any available part has the
            // slot part's feature; found stops the scan so it is added at most once.
            for (int i = 0; partitions != null && i < partitions.size(); i++) {
                Partition partition = (Partition) partitions.get(i);
                OperatingSystem operatingSystem = partition.getOperatingSystem();
                if (operatingSystem != null) {
                    List available = (List) map.get(operatingSystem);
                    if (available == null) {
                        available = data_.getAvailableParts(this, unit1, operatingSystem, systemUnitGroup, processorFeature,
                                primaryOperatingSystem, map1, null);
                        map.put(operatingSystem, available);
                    }
                    int found = 0;
                    for (int k = 0; found == 0 && available != null && k < available.size(); k++) {
                        if (((Part) available.get(k)).getFeature().equals(part.getFeature())) {
                            list.add(partition);
                            found = 1;
                        }
                    }
                }
            }
            return list;
        }
        return null;
    }

    public int calculateOS400Licenses() {
        return calculateLicenses(111);
    }

    public int calculateAIXLicenses() {
        return calculateLicenses(112);
    }

    /**
     * The type is 111 or 112, the same as TOTAL_LICENSE_REQUIRED_OS400 and
     * TOTAL_LICENSE_REQUIRED_AIX. Returns -1 when there are no partitions, no processor feature,
     * or zero processors. It also returns -1 when populatePartitions puts anything into the list.
     */
    private int calculateLicenses(int totalLicenseType) {
        LPARConfigProperties properties = data_.getProperties();
        List partitions = getPartitions();
        if (partitions != null && !partitions.isEmpty()) {
            ProcessorFeature processorFeature = getProcessorFeature();
            if (processorFeature != null) {
                int numProcessorsIntValue = processorFeature.getNumProcessorsIntValue();
                if (numProcessorsIntValue != 0) {
                    String systemName = toString();
                    String feature = processorFeature.getFeature();
                    List list = new ArrayList<>();
                    Vector vector = populatePartitions(partitions, list);
                    if (list != null && !list.isEmpty()) {
                        return -1;
                    }
                    return LPARConfig.getLicenses(numProcessorsIntValue, systemName, feature, vector, properties, totalLicenseType);
                }
            }
        }
        return -1;
    }

    /**
     * Naming only happens after processors and memory were both distributed. Any failure returns
     * false before names or ids are touched.
     */
    public boolean applyPartitionDefaults() {
        if (!distributeProcessors()) {
            return false;
        }
        if (!distributeMemory()) {
            return false;
        }
        List partitions = getPartitions();
        if (partitions != null && !partitions.isEmpty()) {
            Partition partition = (Partition) partitions.get(0);
            partition.setName("Primary");
            partition.setId(1);
            partition.setDescription("");
        }
        // Partitions after the first get "LPAR" plus their index and an id one higher. For
        // example, index 2 becomes "LPAR2" with id 3. Id 1 stays with "Primary".
        for (int i = 1; partitions != null && i < partitions.size(); i++) {
            Partition partition = (Partition) partitions.get(i);
            partition.setName("LPAR" + i);
            partition.setId(i + 1);
            partition.setDescription("");
        }
        return true;
    }

    public boolean distributeProcessors() {
        List partitions = getPartitions();
        if (partitions != null && !partitions.isEmpty()) {
            ProcessorFeature processorFeature = getProcessorFeature();
            if (processorFeature != null) {
                int numProcessorsIntValue = processorFeature.getNumProcessorsIntValue();
                if (numProcessorsIntValue != 0) {
                    int size = partitions.size();
                    Double usableProcessors = processorFeature.getUsableProcessors();
                    String procsText = String.valueOf(numProcessorsIntValue);
                    if (usableProcessors != null) {
                        procsText = usableProcessors.toString();
                    }
                    BigDecimal usable = new BigDecimal(procsText);
                    BigDecimal count = new BigDecimal(String.valueOf(size));
                    // Splits the usable processors evenly with two decimals, truncating (rounding
                    // mode 1 rounds down). For example, 4 usable over 3 partitions gives 1.33, and
                    // 1 usable over 3 gives 0.33. Count is never zero because the list was checked
                    // for being empty.
                    BigDecimal perPartition = usable.divide(count, 2, 1);
                    boolean shared = false;
                    double doubleValue = perPartition.doubleValue();
                    // Below one whole processor per partition, partitions share processors. At one
                    // or more, the share is cut to a whole number, so 1.33 becomes 1.0. The
                    // leftover then goes to the first partition: 4 - 1*3 + 1 = 2 processors.
                    if (doubleValue < 1.0) {
                        shared = true;
                    } else {
                        doubleValue = Math.floor(doubleValue);
                        perPartition = new BigDecimal(doubleValue);
                    }
                    // A partition that cannot use shared processors falls back to dedicated with
                    // the floor of the share, which is 0 when the share is below one. The first
                    // partition's value is overwritten after this loop. For example, 1 usable over
                    // 3 gives 1 - 0.99 + 0.33 = 0.34.
                    for (int i = 0; i < size; i++) {
                        Partition partition = (Partition) partitions.get(i);
                        boolean sharedNow = shared;
                        double procs = doubleValue;
                        if (shared && !partition.supportsSharedProcessors()) {
                            sharedNow = false;
                            procs = Math.floor(doubleValue);
                        }
                        partition.setShared(sharedNow);
                        partition.setProcs(procs);
                    }
                    // The first partition also takes whatever is left over after the even split.
                    double firstProcs = usable.subtract(perPartition.multiply(count)).add(perPartition).doubleValue();
                    ((Partition) partitions.get(0)).setProcs(firstProcs);
                    // Returns false when there are no partitions, no processor feature, or zero
                    // processors. In that case no partition is changed.
                    return true;
                }
            }
        }
        return false;
    }



  public boolean distributeMemory()
  {
    LPARConfigProperties p = data_.getProperties();
    List partitions = getPartitions();
    if (partitions == null || partitions.isEmpty())
      return false;
    boolean distributed = true;
    int minimumMemory = 0;
    for (int i = 0; partitions != null && i < partitions.size(); i++)
    {
      Partition part = (Partition) partitions.get(i);
      OperatingSystem opsys = part.getOperatingSystem();

      // A partition with no operating system gets 0 memory. The value must be reset each time, or
      // it would carry over from the previous partition.
      minimumMemory = 0; //reset to 0 - for partitions supporting no OS
      if (opsys != null)
      {
        String opSysName = opsys.getLVTName();
        minimumMemory = p.getMinimumMemoryForPartition(opSysName);
      } //end if
      part.setMemory(minimumMemory);
    }
    // Once there is at least one partition this is always true, because every partition is given
    // its minimum.
    return distributed;
  }

  /**
   * @see AbstractSystem#calculateTotalSystemRequiredMemory()
   * @return a Double
   */
  public Double calculateTotalSystemRequiredMemory()
  {
    int requiredMemory = 0;
    ProcessorFeature pf = getProcessorFeature();
    List partitions = getPartitions();
    if (partitions == null || partitions.isEmpty() || pf == null)
    {
      return null;
    }
    Iterator partIter = partitions.iterator();
    while (partIter.hasNext())
    {
      int pMem = 0;
      Partition part = (Partition) partIter.next();
      try
      {
        // Any partition whose memory cannot be read as an int makes the whole total unknown.
        pMem = part.getMemoryIntValue();
      }
      catch (Exception e)
      {
        return null;
      }
      requiredMemory += pMem;
    }
    // Add hypervisor memory required to partition memory so
    // close in memory size is selected

    int hypervisorMem = calculateHypervisorMemory();
    // -1 from calculateHypervisorMemory means unknown and yields null.
    if (hypervisorMem == -1)
    {
      return null;
    }

    // Partition memory and hypervisor memory are summed before dividing by 1024.0, so 512 + 1536 +
    // 0 gives 2.0, and the first available value at or above 2.0 is chosen.
    Double d = new Double((requiredMemory + hypervisorMem)
                          / 1024.0);
    Double memMin = new Double(0.0);

    // The first value in list order that is at least the requirement wins. If none is large
    // enough, the loop ends holding the last value, and an empty list leaves 0.0, which returns
    // null below.
    Iterator memIter = data_.getAvailableMemoryValues(this, pf).iterator();
    while (memIter.hasNext())
    {
      memMin = (Double) memIter.next();
      if (memMin >= d)
        break;
    }
    if (memMin.doubleValue() == 0.0)
    {
      return null;
    }
    return memMin;
  }

  public int calculateHypervisorMemory()
  {
    return 0;
  }

  /**
   * @see AbstractSystem#getAdditionalFeatureMinimumRequired(com.ibm.spt.insulation.Part)
   * @param Part
   * @return int -1 means unknown
   */

  public int getAdditionalFeatureMinimumRequired(Part part)
  {
    // -1 means unknown. It is also returned for parts that are not additional features, or when
    // there is no system tower.
    int result = -1;
    if (part == null || !part.isAdditionalFeature_)
    {
      return result;
    }

    validate();

    LPARConfig config = getLPARConfig();

    if (config == null || config.getSystemTower() == null)
    {
      return result;
    }

    //Get minimum requirement
    result = data_.getAdditionalFeatureMinimum(this, part);

    //Use the RIO requirement instead if it is larger
    int minRIOSRequired = getMinimumRIOSRequired(config, part);
    // A RIO shortfall overrides the data minimum only when it is larger, so a negative shortfall
    // never lowers the result.
    if (minRIOSRequired > result)
    {
      return minRIOSRequired;
    }

    return result;
  }

  /**
   * Return the number of HSL RIO features of the part's type that are required
   * beyond the unused RIO adapters.
   *
   * @param LPARConfig config
   * @param part
   */

  private int getMinimumRIOSRequired(LPARConfig config, Part part)
  {
    String partName = part.getFeature();
    LPARConfigProperties props = config.getProperties();
    // Only HSL RIO features have an adapter shortfall. Every other part contributes 0.
    if (!props.isHSLRIO(partName))
    {
      return 0; //not our problem
    }

    com.ibm.as400.itsc.lparvalidater.lparconfig.Part additionalFeatures[] =
        config.getAdditionalFeatures().getFeatures();

    int numFeaturesRequired = 0;
    if (additionalFeatures != null)
    {
      for (int i = 0; i < additionalFeatures.length; i++)
      {
        // Count the quantity of matching HSL RIO features
        if (part.getFeature().equals(additionalFeatures[i].getName())
            && (Object) additionalFeatures[i] instanceof HSLRIO)
        {
          numFeaturesRequired += additionalFeatures[i].getQuantity();
        }
      }
    }

    int numSpare = config.getExpansionLoops().getNumberOfUnusedRIOAdapters();

    // This can be negative when spare RIO adapters outnumber the requested features. For example,
    // 1 requested and 3 spare gives -2, and the caller then keeps the data minimum. 3 requested
    // and 1 spare gives 2.
    return numFeaturesRequired - numSpare;
  }

  public int getMaximumNumberOfActivePartitions()
  {

    int systemUnitMax = data_.getMaximumNumberOfPartitions(this);
    int processorFeatureMax = -1;
    int lvtMax = -1;
    ProcessorFeature pf = getProcessorFeature();
    if (pf != null)
    {
      processorFeatureMax = data_.getMaximumNumberOfPartitions(pf);
      Integer numProcessors = pf.getNumProcessors();
      if (numProcessors != null)
      {
        lvtMax = numProcessors.intValue() * 10;
      }
    }

    // The system unit limit is preferred, then the processor feature limit, then ten per
    // processor. Any known smaller limit then caps the result. For example, limits of 0, 32 and 2
    // processors give 32, then 20.
    int maxPartitions = systemUnitMax;
    if (maxPartitions <= 0)
    {
      maxPartitions = processorFeatureMax;
    }
    if (maxPartitions <= 0)
    {
      maxPartitions = lvtMax;
    }
    //Extra "checks"
    if (processorFeatureMax > -1 && processorFeatureMax < maxPartitions)
    {
      maxPartitions = processorFeatureMax;
    }
    if (lvtMax > -1 && lvtMax < maxPartitions)
    {
      maxPartitions = lvtMax;
    }
    //Last resort. We return -1.
    if (maxPartitions <= 0)
    {
      // A missing or zero limit from every source is reported as -1.
      maxPartitions = -1;
    }
    return maxPartitions;
  }

  /**
   * Add copies of the specified drive part to the available supported drive slots of the
   * anchor slot's unit, controlled by the specified controller, and return the number of
   * drives that were added.
   *
   * The quantity numDrivesToAdd is the maximum number of drives wanted.  Return the actual number that were added
   * (which may be different).
   *
   * Slots from the anchor slot onward are filled first; if drives are still missing, any other
   * supported slot of the unit is used.  Only slots whose LVT drive bay group has no supporting IOA,
   * or is supported by the controller's IOA, receive a drive.
   *
   * Return -1 if a tower cannot be resolved or a drive slot is not in a drive bay group.
   *
   * @param  numDrivesToAdd  the maximum number of drives to add
   * @param  driveTypePart  the drive part that is copied into each slot
   * @param  controllerSlot - the controller of the added drives
   * @param  anchorSlot - an existing drive slot; its unit holds the slots that are filled
   * @return int - number of drives added.
   */
  public int addDrives(int numDrivesToAdd, Part driveTypePart,
                       Slot controllerSlot, Slot anchorSlot)
  {
    // The original request is kept so the count actually added can be returned, since
    // numDrivesToAdd is decremented per slot.
    int numOrigDrivesToAdd = numDrivesToAdd;

    Unit anchorUnit = anchorSlot.getBackplane().getUnit();
    List possibleThingsToAddTo = data_.getSupportedSlots(this,
        getSystemUnitGroup(), getProcessorFeature(), anchorUnit,
        driveTypePart);
    List backplanes = anchorUnit.getBackplanes();
    // The tower map is read only after buildConfig() in this class.
    buildConfig();
    // Find the LVT tower of the anchor unit
    Tower pciTower = (Tower) iLayerTowerToLVTTowerMap_.get(anchorUnit);
    // Drives can only be added when the anchor unit has an LVT tower.
    if (pciTower == null)
    {
      return -1;
    }

    // The controller's unit must also have an LVT tower
    Unit controllerAnchorUnit = controllerSlot.getBackplane().getUnit();
    Tower controllerAnchorTower = (Tower) iLayerTowerToLVTTowerMap_.get(
        controllerAnchorUnit);
    if (controllerAnchorTower == null)
    {
      // The controller is not in the LPARConfig, so the drives cannot be added.
      return -1;
    }

    // Resolve the controller's LVT slot to find the supporting IOA
    PartSlot lvtController = resolveLVTSlot(controllerSlot,
                                            controllerAnchorTower);
    Object supportingIOA = lvtController.getAssignedPart();
    // A controller seated in a repeater is represented by the IOA that supports the repeater's
    // slot group.
    if (supportingIOA instanceof Repeater)
    {
      supportingIOA = lvtController.
                      getSlotGroup().
                      getSupportingIOA();
    }

    boolean addToDriveSlot = false;
    // First pass: add to the supported slots from the anchor slot onward
    for (int ii = 0; numDrivesToAdd > 0 && backplanes != null &&
         ii < backplanes.size(); ii++)
    {
      Backplane backplane = (Backplane) backplanes.get(ii);
      List slots = backplane.getSlots();
      for (int i = 0; numDrivesToAdd > 0 && slots != null && i < slots.size();
           i++)
      {
        Slot openSlot = (Slot) slots.get(i);

        // Once we've found the anchor slot, we can use the following slots
        if (openSlot == anchorSlot)
        {
          addToDriveSlot = true;
        }
        if (!openSlot.isDriveType())
        {
          continue;
        }

        if (!addToDriveSlot)
        {
          continue; // not yet at anchor slot
        }

        if (numDrivesToAdd <= 0)
        {
          break; // no more to add, so quit
        }

        // Only add to supported slots
        if (!possibleThingsToAddTo.contains(openSlot))
        {
          continue;
        }

        if (!openSlot.isAvailable())
        {
          continue;
        }

        // The slot's LVT group must be a drive bay group supported by the controller's IOA, if any
        SlotGroup lvtSlotGroup = resolveLVTSlotGroup(openSlot, pciTower);
        if (! ((Object) lvtSlotGroup instanceof DriveBayGroup))
        {
          // Returning here keeps any drives already placed earlier in this call, so -1 does not
          // mean nothing was added.
          return -1;
        }
        PCICard currentIOA = lvtSlotGroup.getSupportingIOA();
        // The IOA is compared by identity. A group with no supporting IOA accepts drives from any
        // controller.
        if (currentIOA != null && currentIOA != supportingIOA)
        {
          continue;
        }

        // Now add our part to the available slot
        Part openPart = (Part) driveTypePart.copy(); // clone driveTypePart , because we'll bind one to each open slot, so we don't have duplicate references to the same object.
        openPart.setController(controllerSlot);
        openPart.setSwitchable(driveTypePart.getSwitchable());
        openPart.setPartition(driveTypePart.getPartition());
        openSlot.setPart(openPart);
        --numDrivesToAdd;
      } // slots for current backplane
    } // backplanes for anchor unit

    // We used up all the slots in our preferred location and we still need to add more
    if (numDrivesToAdd > 0 && addToDriveSlot)
    {
      // Second pass: add to any supported slot
      for (int ii = 0; numDrivesToAdd > 0 && backplanes != null &&
           ii < backplanes.size(); ii++)
      {
        Backplane backplane = (Backplane) backplanes.get(ii);
        List slots = backplane.getSlots();
        for (int i = 0; numDrivesToAdd > 0 && slots != null &&
             i < slots.size(); i++)
        {
          Slot openSlot = (Slot) slots.get(i);

          if (!openSlot.isDriveType())
          {
            continue;
          }

          if (!addToDriveSlot)
          {
            continue; // not yet at anchor slot
          }

          if (numDrivesToAdd <= 0)
          {
            break; // no more to add, so quit
          }

          // Only add to supported slots
          if (!possibleThingsToAddTo.contains(openSlot))
          {
            continue;
          }

          if (!openSlot.isAvailable())
          {
            continue;
          }

          // The slot's LVT group must be a drive bay group supported by the controller's IOA, if any
          SlotGroup lvtSlotGroup = resolveLVTSlotGroup(openSlot, pciTower);
          if (! ((Object) lvtSlotGroup instanceof DriveBayGroup))
          {
            return -1;
          }
          PCICard currentIOA = lvtSlotGroup.getSupportingIOA();
          if (currentIOA != null && currentIOA != supportingIOA)
          {
            continue;
          }
          // Now add our part to the available slot
          Part openPart = (Part) driveTypePart.copy(); // clone driveTypePart , because we'll bind one to each open slot, so we don't have duplicate references to the same object.
          openPart.setController(controllerSlot);
          openPart.setSwitchable(driveTypePart.getSwitchable());
          openPart.setPartition(driveTypePart.getPartition());
          openSlot.setPart(openPart);
          --numDrivesToAdd;
        } // slots for current backplane
      }
    }

    return (numOrigDrivesToAdd - numDrivesToAdd); // number of drives added (it was changed above)
  }

  // Return the maximum number of drives that can be added to the selected empty drive slot
  // for the given controller, or -1 if no drives can be added there.
  //
  // The selected slot must be in an LVT drive bay group, and one of the IOAs that can
  // support that group must match the controller (if there is more than one).
  // The maximum is taken from the last position of the tower's drive values.  If the group
  // is split and the IOA supports more drives than the group holds, the value of another
  // unsplit drive bay group on the tower is used.
  public int getMaximumDrivesToAdd(Slot selectedSlot, Part typeOfDrive,
                                   Slot controllerSlot)
  {
    if (selectedSlot == null)
    {
      return -1;
    }
    if (controllerSlot == null)
    {
      return -1;
    }

    // An occupied slot cannot take new drives, and a controller slot needs a part to control them.
    Part existingPart = selectedSlot.getPart();
    if (existingPart != null)
    {
      return -1;
    }

    Part pearl = controllerSlot.getPart();
    if (pearl == null)
    {
      return -1;
    }

    // A drive with feature "1955" always allows exactly one, and this check comes before any tower
    // or IOA lookup.
    if (typeOfDrive != null &&
        typeOfDrive.getFeature().equals("1955"))
    {
      return 1;
    }

    buildConfig();

    LPARConfig config = getLPARValidater().getLparConfig();
    Unit selectedUnit = selectedSlot.getBackplane().getUnit();
    Tower driveTower = (Tower) iLayerTowerToLVTTowerMap_.get(selectedUnit);
    if (driveTower == null)
    {
      return -1;
    }
    SlotGroup group = resolveLVTSlotGroup(selectedSlot, driveTower);
    if (! ((Object) group instanceof DriveBayGroup))
    {
      return -1;
    }

    // if the controller slot is in a pearl drawer then the partition must be determined by its part's controller
    LPARConfigProperties props = config.getProperties();
    Unit anchorUnit = controllerSlot.getBackplane().getUnit();
    Tower anchorTower = (Tower) iLayerTowerToLVTTowerMap_.get(anchorUnit);
    // The controller's part is kept in pearl. For a pearl drawer, the slot that controls that part
    // becomes the controller that is matched against the IOAs below.
    if (props.isPearlDrawer(anchorTower.getName()))
    {
      Slot controllerForAnchor = pearl.getController();
      if (controllerForAnchor == null)
      {
        return -1;
      }
      controllerSlot = controllerForAnchor;
    }
    DriveBayGroup bays = (DriveBayGroup) (Object) group;
    ControllingIOA[] availSlots = config.getIOAAvailablePartitionList(
        driveTower, bays);

    PCICard pci = null;
    // With a single candidate IOA, it is taken whenever its slot resolves. With several, only the
    // one whose slot equals the controller slot is taken.
    for (int ii = 0; pci == null && ii < availSlots.length; ii++)
    {
      PCICard ioa = availSlots[ii].getIOA();
      String id = availSlots[ii].getSlot().getName();
      Tower slotTower = availSlots[ii].getContainingTower();
      // For a repeater, the IOA supporting the repeater's slot group replaces it, together with
      // that IOA's own slot name and tower, before matching.
      if ((Object) ioa instanceof Repeater)
      {
        // Use the IOA supporting the repeater's slot group
        ioa = slotTower.getSlotGroup(id, null).getSupportingIOA();
        id = ioa.getContainingSlot().getName();
        slotTower = ioa.getContainingTower();
      }
      Slot slot = resolveILayerSlot(slotTower, id);
      // Match up the IOA with the controller slot if there's more than one
      if (slot != null && (availSlots.length > 1 && slot.equals(controllerSlot)
          || availSlots.length == 1))
      {
        pci = ioa;
      }
    }
    if (pci == null)
    {
      return -1;
    }

    // Feature "4331" allows one only after a matching IOA has been found.
    if (typeOfDrive != null &&
        "4331".equals(typeOfDrive.getFeature()))
    {
      return 1;
    }

    // the ext media drawer is treated like a normal drawer, so the last argument of getDriveValues is false
    // to make it treat the group normally and not as 2 smaller subgroups.
    boolean extMediaDrawer = props.isExtMediaDrawer(driveTower.getName());
    boolean split = false;
    if (!extMediaDrawer)
    {
      split = isLVTDriveBayGroupSplit(bays);
    }

    int couldUseThis[] = driveTower.getDriveValues(bays, pci, !extMediaDrawer);
    // A missing or empty set of drive values means no drives can be added, which is 0 rather than
    // -1.
    if (couldUseThis == null || couldUseThis.length == 0)
    {
      return 0;
    }

    int ret = couldUseThis[couldUseThis.length - 1]; // the maximum is in the last position
    // The substitute value is searched for only when the IOA could drive more bays than this split
    // group holds. Only positive values from unsplit drive bay groups count.
    if (split && pci.getDrivesAvailable() > bays.getMaxDrives())
    {
      // Use the maximum of another unsplit drive bay group on the tower,
      // searching first after this group, then before it.
      boolean passedBays = false;
      boolean found = false;
      // This first search looks only at groups after this one. The groups before it are skipped
      // until the group itself is passed.
      for (int i = 0; !found && i < driveTower.getNumSlotGroups(); i++)
      {
        SlotGroup searchBay = driveTower.getSlotGroup(i);
        if (!passedBays)
        {
          if (searchBay == bays)
          {
            passedBays = true;
          }
          continue;
        }
        if (! ((Object) searchBay instanceof DriveBayGroup))
        {
          continue;
        }
        DriveBayGroup dr = (DriveBayGroup) (Object) searchBay;
        if (isLVTDriveBayGroupSplit(dr))
        {
          continue;
        }

        int couldUseThisOther[] = driveTower.getDriveValues(dr, pci, !extMediaDrawer);
        if (couldUseThisOther != null && couldUseThisOther.length > 0)
        {
          int v = couldUseThisOther[couldUseThisOther.length - 1];
          if (v > 0)
          {
            ret = v;
            found = true;
          }
        }
      }

      boolean reachedBays = false;
      // This fallback covers the groups before this one and stops on reaching it. If neither
      // search finds a value, this group's own maximum stands.
      for (int i = 0; !found && !reachedBays &&
           i < driveTower.getNumSlotGroups(); i++)
      {
        SlotGroup searchBay = driveTower.getSlotGroup(i);
        if (searchBay == bays)
        {
          reachedBays = true;
          continue;
        }
        if (! ((Object) searchBay instanceof DriveBayGroup))
        {
          continue;
        }
        DriveBayGroup dr = (DriveBayGroup) (Object) searchBay;
        if (isLVTDriveBayGroupSplit(dr))
        {
          continue;
        }

        int couldUseThisOther[] = driveTower.getDriveValues(dr, pci, !extMediaDrawer);
        if (couldUseThisOther != null && couldUseThisOther.length > 0)
        {
          int v = couldUseThisOther[couldUseThisOther.length - 1];
          if (v > 0)
          {
            ret = v;
            found = true;
          }
        }
      }
    }

    return ret;

  } // getMaximumDrivesToAdd

  /**
   *  Return any controllers that are available for adding a drive to the slot
   */
  public Object[] getAvailableControllers(Part partToBeAdded,
                                          Slot anchorSlot)
  {
    return getControllerSlots(partToBeAdded, anchorSlot, false);
  }

  /**
   *  Return any open slots that are available for adding a drive to the slot
   */
  public Object[] getAvailableOpenSlots(Part partToBeAdded, Slot anchorSlot)
  {
    return getControllerSlots(partToBeAdded, anchorSlot, true);
  }

	
	

	/**
	 * Internal helper method for getting controller slots for a specified part in a specified slot.
	 * 
	 * @param part Part to add.
	 * @param slotToReceive Slot to receive specified part; should not be <code>null</code>.
	 * @param verifyLevelOnly When true, only controller slots without a part are returned; otherwise only
	 * occupied controller slots whose part is assigned.
	 * @return new Object[n] { List(Slot), List(ValidationMessage) } where the first element is a list of valid controller slots and the second
	 * element is a list of zero or more messages if problems occur; or <code>null</code> if no controller is needed.
	 */
	private Object[] getControllerSlots(Part part, Slot slotToReceive,
	        boolean verifyLevelOnly)
	{
		// The result is an Object[2] with the controller slots and then the messages, or null when
		// the part needs no controller. Callers must check for null before indexing. A failed
		// placement gives an empty slot list plus messages, never null.
		if(slotToReceive == null)
			throw new NullPointerException("slotToReceive"); //$NON-NLS-1$

		Unit unit = slotToReceive.getBackplane().getUnit();
		P4System system = unit.getUnitGroup().getSystem();
		// Slot lookups below use this system's validater config, so a slot owned by another system
		// is refused.
		if(system != this)
			throw new IllegalArgumentException("Specified slot's owning system (" //$NON-NLS-1$
			        + system.hashCode() + ") is not the current system (" //$NON-NLS-1$
			        + this.hashCode() + ")."); //$NON-NLS-1$

		Object[] toReturn = new Object[2];

		// Get the LPARConfig object.
		buildConfig();

		LPARConfig lparConfig = getLPARConfig();

		// === Tower ================================
		Backplane receivingBackplane = slotToReceive.getBackplane();
		Unit u = receivingBackplane.getUnit();

		// Convert to i Validater object.
		Tower towerToRecieve = (Tower) iLayerTowerToLVTTowerMap_.get(u);
		// Only units in the validater tower map can be resolved. Any other unit stops the lookup
		// here rather than returning an empty list.
		if(towerToRecieve == null)
			throw new IllegalStateException("Unable to resolve tower for unit " + u); //$NON-NLS-1$

		if(slotToReceive.isEmbedded())
		{
			
			/*
			 * If the slot being accessed is embedded, get its PCI slot group and return the
			 * unit's slot holding the IOP of that group, if that IOP is not the placed part.
			 */
			SlotGroup slotGroup = resolveLVTSlotGroup(slotToReceive, towerToRecieve);
			if(slotGroup != null && slotGroup instanceof PCISlotGroup)
			{
				// get the bus information for the IOP
				PCISlotGroup pciGroup = (PCISlotGroup) slotGroup;
				
				com.ibm.as400.itsc.lparvalidater.lparconfig.Part placePart = 
						resolveLVTSlot(slotToReceive,towerToRecieve).getAssignedPart();
				
				PCIIOP iopForPCI = pciGroup.getIOP();
				// This is a reference comparison. When the embedded slot's own assigned part is
				// the group's IOP, no controller slot is returned.
				if(iopForPCI != null && iopForPCI != placePart)
				{
					PartSlot partSlot = iopForPCI.getContainingSlot();
					String iopName = iopForPCI.getName();
					
					List slotList = u.getSortedSlots();
					for(int x=0; slotList!=null && x<slotList.size(); x++)
					{
						Slot currentSlot =(Slot) slotList.get(x);
						PartSlot lvtSlot = resolveLVTSlot(currentSlot,towerToRecieve);
						if(lvtSlot == partSlot)
						{
							Part iP = currentSlot.getPart();
							// The slot must match the IOP's validater slot and hold a part with
							// the IOP's feature name. Otherwise the loop goes on and the method
							// returns null.
							if(iP != null && iP.getFeature().equals(iopName))
							{
								List returnSlotList = new ArrayList();
								returnSlotList.add(currentSlot);
								Object toReturn2[] = new Object[2];
								toReturn2[0] = returnSlotList;
								toReturn2[1] = null;

								return toReturn2;
								
							}
							
							
						}
						
					}




				}
				
			}
			return null;
		}

		LPARConfigProperties propsFile = lparConfig.getProperties();
		if(propsFile.isPearlDrawer(towerToRecieve.getName()))
		{
			SlotGroup slotGroup = resolveLVTSlotGroup(slotToReceive, towerToRecieve);
			if(slotGroup instanceof DriveBayGroup)
			{
				// get the slot group on the drive bay with the same bus id
				 SlotGroup g = slotGroup.getSlotGroupWithSameBus();
				// Get the first slot in the tower SlotGroup 
				 PartSlot firstSlot = g.getSlot(0);
				 if (firstSlot != null){
					com.ibm.as400.itsc.lparvalidater.lparconfig.Part partAssigned = firstSlot.getAssignedPart();
					List toReturnList = new LinkedList();
					// if we are adding a part, and there is no part assigned or 
					// we are deleting a part and there is a part already assigned then 
					// resolve the i Layer slot from the first slot
					if((verifyLevelOnly && partAssigned==null) || (!verifyLevelOnly && partAssigned != null))
					{
						Slot available = resolveILayerSlot(towerToRecieve, firstSlot.getName());
						boolean addSlot = true;
						if(!verifyLevelOnly){
							addSlot = checkPartIsAssigned(available);
						}
						if(addSlot) toReturnList.add(available);
					}
					toReturn[0] = toReturnList;
					return toReturn;
				 }
			}
			// Otherwise use the disk IOAs supporting the media drawer.
			toReturn[0] = getMediaDrawerSupportingDiskIOA(towerToRecieve, slotToReceive);
			return toReturn;
		}
	
		// === Slot =================================
		PartSlot thisPartSlot = resolveLVTSlot(slotToReceive, towerToRecieve);
		SlotGroup slotGroup = thisPartSlot.getSlotGroup();
		int slotIdx = slotGroup.getSlotIndex(thisPartSlot);
		if(slotIdx < 0)
			throw new IllegalStateException("Underlying problem resolving slot index" //$NON-NLS-1$
			        + " for " + slotGroup.getName()); //$NON-NLS-1$

		/* If the SlotGroup recieving is not a Drive group store the slot being passed in */
		if(!(slotGroup instanceof DriveBayGroup)){
		/*
		 * Build a validater part object so validate can be called with the
		 * key returned by addPart1.
		 */		
		try {
			
			Part thisPart = part;
			String featureCode = thisPart.getFeature();
			String origin = null;
			// Get the operating system from the part object if possible...
			if ( thisPart != null && thisPart.getOriginOS() != null)
				origin = thisPart.getOriginOS().getType();
			if ( origin == null)
			{
				// make sure slotGroup is the source
				origin = resolveOS(thisPart, resolveLVTSlotGroup(slotToReceive, towerToRecieve).getName(), towerToRecieve);
				if(origin == null)
					origin = "";
			}
			// Convert some OS types
			if(origin == "i5/OS") //$NON-NLS-1$
			{	origin = "OS400"; //$NON-NLS-1$
			}			
			String partType = LPARValidater.addPart1(lparConfig, featureCode, origin);

			com.ibm.as400.itsc.lparvalidater.lparconfig.Part part2Add = null;
			if(propsFile.isEMBIOA(featureCode))
			{
				part2Add = PartFactory.buildEmbeddedPart(featureCode, thisPartSlot.getName(), lparConfig.getName(), null);
			}else {
				part2Add = PartFactory.buildPart(featureCode, partType);
			}
			// Perform a verification by getting Validator for 
			// slot group placement and passing in...
			Validater validater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.ADD_PART_CAN_BE_IN_SLOT_GROUP);
			// A rejected placement returns an empty slot list with the validater's messages. This
			// check runs before the "no controller needed" tests, so an invalid IOP or AIX/Linux
			// adapter still gets its messages.
			try{
				int towerIdx = lparConfig.getTowerIndex(towerToRecieve);
				String towerName = thisPartSlot.getContainingBackplane().getName();
				int slotGroupIdx = towerToRecieve.getSlotGroupIndex(thisPartSlot.getName(),towerName);
				validater.validate(lparConfig, towerIdx, slotGroupIdx, slotIdx, part2Add);
			}catch (ConfigException e)
			{
				List msgs = ValidationMessageUtils.createMessages(e, this);
				toReturn[0] = new ArrayList();
				toReturn[1] = msgs;
				return toReturn;
			}

			List toReturnList = new ArrayList();

			// IOPs need no controller.
			if(part2Add instanceof PCIIOP)
				return null;

			// AIX/Linux adapters need no controller either.
			if(part2Add instanceof LinuxIOA 
					|| part2Add instanceof AIXIOA)
				return null;
			// All i5 Only IOA's need a VALID IOP.
			if(part2Add instanceof PCIIOA)
			{
				// We need to check if the part being added does not need a supporting IOP.
				// The list is in the lpar validator properties file.
				if(propsFile.isIOAThatDoNotNeedIOPSupportInList(featureCode)
						|| propsFile.isIOPlessOnlyIOA(featureCode))
				{
					return null;
				}
				
				// We now check all slots in this slot group for a valid IOP.
				// If the controller is valid then the return list is filled in.
				// The first slot in the group is checked first.
				int slot2Check = slotGroup.getFirstSlotIndex();

				com.ibm.as400.itsc.lparvalidater.lparconfig.Part posIOP =
					slotGroup.getSlot(slot2Check).getAssignedPart();
				if(!(posIOP instanceof PCIIOP))
				{
					for(int x=1; x<slotGroup.getNumSlots(); x++)
					{
						PartSlot nextPartSlot = slotGroup.getSlot(x);
						posIOP = nextPartSlot.getAssignedPart();
						slot2Check=x;
						if(posIOP instanceof PCIIOP)
							break;
					}
				}
				if(posIOP instanceof PCIIOP)
				{
					PartSlot posIOPSlot = slotGroup.getSlot(slot2Check);
					Slot posSlot = resolveILayerSlot(towerToRecieve, posIOPSlot.getName());
					if(posSlot != null && ((verifyLevelOnly && posSlot.getPart()==null)
							|| (!verifyLevelOnly && posSlot.getPart()!=null)))
					{
						if(!toReturnList.contains(posSlot))
						{
							// make sure it is a valid S/S part
							boolean isOK = true;
							if(!verifyLevelOnly)
								isOK = checkPartIsAssigned(posSlot);
							if(isOK)
								toReturnList.add(posSlot);
						}
					}
				}
				toReturn[0] = toReturnList;
				return toReturn;
			}
			return null;
		
	} catch (ConfigException e) {
		// Configuration errors from building the part are raised as an unchecked exception, not as
		// messages.
		throw new IllegalStateException("Underlying problem determining controllers: " //$NON-NLS-1$
		        + e);
	}	
	
	}
		/* If the SlotGroup recieving is a drive group determine the PCIIOA
		 * necessary to connect to the new optical device... */

			DriveBayGroup driveSlotGroup = (DriveBayGroup) slotGroup;		


			// Determine if you can place a 1955 in this slot.  Can only place it if there is
			// not a device in the supported location. (D2)
			String deviceToPlace = part.getFeature();
			// A 1955 is refused whenever the D2 slot of the same backplane holds any part. The
			// result is an empty list and one ERROR message naming the part in D2.
			if("1955".equals(deviceToPlace))//$NON-NLS-1$
			{
				// determine which backplane is supported and check if there is a device there......
				Slot d2Slot = u.getSlot(receivingBackplane.getName(), "D2");//$NON-NLS-1$
				if(d2Slot != null)
				{
					Part p2 = d2Slot.getPart();
					if(p2 != null)
					{
						// The part must not be placed in the slot.
						toReturn[0] = new ArrayList();
						List messages = new ArrayList();
						messages.add(
								new ValidationMessage(
										"ERROR", //$NON-NLS-1$
										"Part 1955 cannot be placed because " + //$NON-NLS-1$ 
										"slot D2 is already occupied. " + //$NON-NLS-1$
										"Remove the " + p2.getFeature() + " part from D2 first.", //$NON-NLS-1$ //$NON-NLS-2$
										"HARDWARE", //$NON-NLS-1$
										this));
						toReturn[1] = messages;
						return toReturn;
					}
				}
			}
		

		// Every step below adds to this one list. The contains checks keep a slot from appearing
		// twice when several rules find the same controller.
		List controllerSlots = new ArrayList();
		toReturn[0] = controllerSlots;




		//===================================================================================
		//Get the primary disk IOA for the tower. 
		//If it has connectors then this is a valid controller.

		try{
			PCICard primaryDiskIOA = towerToRecieve.getPrimaryDiskIOA();
			if((primaryDiskIOA != null) 
					&& (primaryDiskIOA.getConnectors() > 0))
			{
				String primaryDiskIOASlotID = primaryDiskIOA.getContainingSlot().getName();
				Slot primaryControllerSlot = resolveILayerSlot(towerToRecieve, primaryDiskIOASlotID);
				if(primaryControllerSlot != null && ((verifyLevelOnly && primaryControllerSlot.getPart()==null) ||  (!verifyLevelOnly && primaryControllerSlot.getPart() != null)))
				{
					if(!controllerSlots.contains(primaryControllerSlot))
					{
						// make sure it is a valid S/S part
						boolean isOK = true;
						if(!verifyLevelOnly)
							isOK = checkPartIsAssigned(primaryControllerSlot);
						if(isOK)
							controllerSlots.add(primaryControllerSlot);
	
						
					}
				}
			}
		}
		catch(ConfigException exception){
			// A configuration error while reading the primary disk IOA discards any slots found so
			// far and returns only messages.
			List list = new ArrayList();
			list = ValidationMessageUtils.createMessages(exception, this);
			toReturn[0] = new ArrayList();
			toReturn[1] = list;
			return toReturn;
		}

		//===================================================================================
		//Get the supporting IO Adapter(AKA Supporting IOA)for the slot group.
		//A media slot is always accepted; a drive slot only if the IOA has room for drives.
		PCICard currentDiskIOA = driveSlotGroup.getSupportingIOA();
		if(currentDiskIOA != null)
		{
			boolean valid = false;
			// A media slot accepts the supporting IOA without a room check. A drive slot needs
			// free connectors or drive bays, and a slot of neither type accepts nothing.
			if(slotToReceive.isMediaType())
			{
				valid = true;
			}else
			if(slotToReceive.isDriveType())
			{
				valid = hasRoomForDrives(currentDiskIOA,lparConfig,towerToRecieve,driveSlotGroup, propsFile.isExtMediaDrawer(towerToRecieve.getName()) );
			}

			if(valid)
			{
				String DiskIOASlotID = currentDiskIOA.getContainingSlot().getName();
				Slot iLayerControllerSlot = resolveILayerSlot(currentDiskIOA.getContainingTower(), 
						DiskIOASlotID);
				if(iLayerControllerSlot != null)
				{
					if(((verifyLevelOnly && iLayerControllerSlot.getPart()==null) ||  (!verifyLevelOnly && iLayerControllerSlot.getPart()!=null)))
					{
						if(!controllerSlots.contains(iLayerControllerSlot))
						{
							// make sure it is a valid S/S part
							boolean isOK = true;
							if(!verifyLevelOnly)
								isOK = checkPartIsAssigned(iLayerControllerSlot);
							if(isOK)
							{
								controllerSlots.add(iLayerControllerSlot);
							}					
						}
					}
				}
			}
		}

		//===================================================================================
		//External media drawers fall back to the drawer's supporting disk IOAs.
		if(propsFile.isExtMediaDrawer(u.getLVTName()))
		{
			// For external media drawers, controllers found by the earlier steps take precedence.
			// The drawer's supporting disk IOAs are only a fallback.
			if(!controllerSlots.isEmpty())
				return toReturn;
			toReturn[0] = getMediaDrawerSupportingDiskIOA(towerToRecieve, slotToReceive);
			return toReturn;
		}
		if(slotToReceive.isMediaType())
		{
			if(controllerSlots != null && (!controllerSlots.isEmpty()))
				return toReturn;
			List currentDiskIOAs = towerToRecieve.getdiskIOA();          
			if(!currentDiskIOAs.isEmpty())
			{
				for(int i=0; currentDiskIOAs != null && i<currentDiskIOAs.size(); i++)
				{
					PCICard card = (PCICard) currentDiskIOAs.get(i);
					String cardSlotID = card.getContainingSlot().getName();
					SlotGroup slotGroupWithController = towerToRecieve.getSlotGroup(cardSlotID, null);
					boolean controlOK = true;	
					
					// lets check on the rule that checks if a tape/cdrom 
					// can be controlled by a load source slot
					if(propsFile.isLoadSourceIOARestrictedSlot(towerToRecieve.getName(),thisPartSlot.getName()))
					{
						controlOK = propsFile.isPrimaryDriveControlSlot(towerToRecieve.getName(),cardSlotID);
					}
					if(towerToRecieve.useIsOkForControllingIOAForTapeCDROM()){
						if(!towerToRecieve.isOkForControllingIOA(slotGroupWithController, card.getContainingSlot(), card, driveSlotGroup, null))
						{
							controlOK = false;
						}
					}
					if(controlOK)
					{
						Slot iLayerControllerSlot = resolveILayerSlot(towerToRecieve, cardSlotID);
						if(iLayerControllerSlot != null)
						{
							if(((verifyLevelOnly && iLayerControllerSlot.getPart()==null) ||  (!verifyLevelOnly && iLayerControllerSlot.getPart() != null)))
							{
								if(!controllerSlots.contains(iLayerControllerSlot))
								{
									// make sure it is a valid S/S part
									boolean isOK = true;
									if(!verifyLevelOnly)
										isOK = checkPartIsAssigned(iLayerControllerSlot);
									if(isOK)
									{
										controllerSlots.add(iLayerControllerSlot);	
										// lets get the first and no more ...
										if(towerToRecieve.getName().equals("830"))
											break;
									}
								}
							}
						}
					}
				}
			}
			return toReturn;
		}
		
//========================================================================
		// As a final step, let's check the IOAs on the drive bay by
		// resolving the available controllers for this drive bay group.
		// A NullPointerException from this lookup is reported as an internal error.
		ControllingIOA[] controllingIOAs = null;
		try {
			controllingIOAs =  
				lparConfig.getIOAAvailablePartitionList(towerToRecieve, driveSlotGroup);
		} catch (NullPointerException npe)
		{
			// Here toReturn[0] still refers to controllerSlots, so slots found earlier are
			// returned along with the error message.
			npe.printStackTrace();

			List msgs = new ArrayList();
			msgs.add( new ValidationMessage(
							"ERROR", //$NON-NLS-1$
									"Internal error while resolving available IOAs in drive bay group for " + u, //$NON-NLS-1$
							"HARDWARE", this)); //$NON-NLS-1$

			toReturn[1] = msgs;
			return toReturn;
		}
		for (int i = 0; i < controllingIOAs.length; i++) {
			ControllingIOA controllingInfo = controllingIOAs[i];
			// only interested if it has available connectors
			if(controllingInfo.getIOA().getConnectors() > 0) 
			{
				String iOASlotID = controllingInfo.getSlot().getName();
				Slot iLayerControllerSlot = resolveILayerSlot(controllingIOAs[i].getContainingTower(), iOASlotID);
				if(iLayerControllerSlot != null)
				{
					if(((verifyLevelOnly && iLayerControllerSlot.getPart()==null) ||  (!verifyLevelOnly && iLayerControllerSlot.getPart()!=null)) )				{
						if(!controllerSlots.contains(iLayerControllerSlot))
						{
							// make sure it is a valid S/S part
							boolean isOK = true;
							if(!verifyLevelOnly)
								isOK = checkPartIsAssigned(iLayerControllerSlot);
							
							if(isOK){
								// Make sure the Operating system ( the partition it resides in) matches the drive
								// that we are trying to place.
								// find the partition that the slot is in ...
								boolean valid = true;
								// A controller slot with no owning partition skips the operating
								// system check and is accepted.
								Partition aOwningPartition = findOwningPartition(iLayerControllerSlot);
								if(aOwningPartition != null)
								{
									// Is there a mismatch somewhere?
									OperatingSystem aOS_1 = aOwningPartition.getOperatingSystem();
									OperatingSystem aOS_2 = part.getOriginOS();
									// This is a reference comparison of operating systems. On a
									// mismatch, the controller is kept only if the data source has
									// a known part for the same feature under the controller
									// partition's operating system.
									if(aOS_2 != aOS_1)
									{
											// Try and get a part for the part number ...
										ExpansionUnit aUnit = null;
										if(unit instanceof ExpansionUnit)
											aUnit = (ExpansionUnit) unit;
										Part aPart = getDataSource().getPart(part.getFeature(), this, aUnit, aOS_1);
										if(aPart==null || aPart.isUnknown())
											valid = false;
									}
								}
								if(valid)
									controllerSlots.add(iLayerControllerSlot);
							}
						}
					}
				}
			}
		}
                
    	return toReturn;
}
	
	/**
	 * Private helper method returning the i Layer slots of the disk IO adapters
	 * supporting a media drawer slot.
	 * @param towerToRecieve Tower to search
	 * @param slotToRecieve Media drawer slot whose supporting adapters are looked up
	 */
	private List<Slot> getMediaDrawerSupportingDiskIOA(Tower towerToRecieve, Slot slotToRecieve)
	{
		PartSlot thisPartSlot = resolveLVTSlot(slotToRecieve, towerToRecieve);
		ControllingIOA[] controllingADAPTERS = towerToRecieve.getMediaDrawerSupportingDiskIOA(thisPartSlot);

		// Null adapter entries are skipped, so the list may be shorter than the adapter array and
		// may be empty.
		List toReturnList = new LinkedList();
		if(controllingADAPTERS != null)
		{
			for(int a=0; a<controllingADAPTERS.length; a++)
			{
				if(controllingADAPTERS[a] != null)
				{
					toReturnList.add(resolveILayerSlot(controllingADAPTERS[a].getContainingTower(), controllingADAPTERS[a].getSlot().getName()));
				}	
			}
		}
		return toReturnList;
	}

	// The first parameter is a supporting IOA for a drive group
	private static boolean hasRoomForDrives(PCICard supportingIOA, 
			                                LPARConfig lparConfig, 
			                                Tower tower, 
			                                DriveBayGroup dSlotGroup,
			                                boolean isExtMediaDrawer)
	{
		// An IOA with any free connector always has room.
		if(supportingIOA == null)
			return false;

		// Check to see if the supporting adapter has free connectors
		if(supportingIOA.getConnectors() > 0)
			return true;

		// When the IOA has no free connectors, it still has room if the tower reports drive bays
		// for it. The last argument is true only when the tower is not an external media drawer.
		int[] drivesBays = tower.getDriveValues(dSlotGroup, supportingIOA, isExtMediaDrawer?false:true);
		// The only other way it can have room is if it can have connectors later....
		if(drivesBays.length > 0)
			return true;

		return false;
	}
	
	/**
	 * This returns true for a null or empty slot. Otherwise it follows the controller chain upward
	 * and stops at the topmost controller slot, or at the first controller slot that is empty.
	 * That slot must have a valid partition or a valid switchable.
	 */
	private boolean checkPartIsAssigned(Slot slot)
	{
		if(slot != null)
		{
			Part aPart = slot.getPart();
			if(aPart != null)
			{
				// Walk up to the top-level controller slot.
				Slot aController = aPart.getController();
				// The loop ends only when a part has no controller or a controller slot is empty.
				// A chain that loops back on itself would never end.
				while(aController != null)
				{
					slot = aController;
					aPart = slot.getPart();
					if(aPart != null)
					{
						aController = aPart.getController();
					} else {
						aController = null;
					}
				}
				List partitions = getValidPartitions(slot);
				if(partitions == null || partitions.isEmpty())
				{
					// Next we should check the availiable switchable devices
					List switchs = getValidSwitchables(slot);
					if( switchs == null || switchs.isEmpty()){
						return false;
					}
				}
			}
		}
		return true;
	}
	

	/*
	 * Clear the towerCache, which consists of the fields holding references to
	 * validation framework structures.
	 */
	protected void clearTowerCache()
	{
		unitCache_.clear();
		towerCache_.clear();
		towerMessagesCache_.clear();
	}

	/**
	 * Returns a copy of this system with its tower cache cleared and a
	 * new system ID.
	 * 
	 * @return Reference to a new P4System object.
	 */
	@Override
	public P4System copySystem()
	{
		// The copy gets empty unit and tower caches and a new system ID, so its cache entries are
		// built for its own objects.
		P4System copiedSystem = (P4System) copy();
		copiedSystem.clearTowerCache();
		copiedSystem.reassignSystemID();

		return copiedSystem;
	}

	@Override
	protected P4System newInstance()
	{
		// The new instance shares the same DataSource reference as this system.
		return new P4System(getPlatform(), data_, getType(), getModel(),
		        getDescription());
	}

	@Override
	protected AbstractInsulationObject copy(
	        Map<InsulationObject, InsulationObject> equivObjectMap,
	        Map<AbstractInsulationObject, Map<Property, Object>> delayedDeepMap,
	        List<? extends Property> omitProperties)
	{
		return (P4System) super.copy(equivObjectMap, delayedDeepMap,
		        omitProperties);
	}

	@Override
	protected boolean checkRange(Property property, Object newValue)
	{
		// A null name is never accepted.
		if(property == NAME && newValue == null)
			return false;

		// Update parent on parts and containers.
		if(property == PARTITIONS && newValue != null)
		{
			// If the value itself is some form of partition.
			if(newValue instanceof Partition)
			{
				Partition p = (Partition) newValue;

				// A partition taken from another system is reassigned to this one and removed from
				// that system's partition list.
				P4System owningSystem = p.getSystem();
				if(owningSystem == null)
					p.setSystem(this);
				else if(owningSystem != this)
				{
					p.setSystem(this);
					// clean up after coming from another parent
					//
					owningSystem.getPartitions().remove(p);
				}

			}

			// Or if the value is some form of list, verify its contents.
			else
			{
				List partitionList = (List) newValue;
				for(int ii = 0; partitionList != null
				        && ii < partitionList.size(); ii++)
				{
					Object partition = partitionList.get(ii);
					// One element that is not a Partition rejects the whole list.
					if(!(partition instanceof Partition))
						return false;
					checkRange(property, (Partition) partition);
				}
			}
		}
		// Update parent on parts and containers.
		else if(property == ADDITIONAL_FEATURES && newValue != null)
		{
			// If the value itself is some form of part.
			if(newValue instanceof Part)
			{
				Part part = (Part) newValue;
				// A single part is accepted only if it is flagged as an additional feature.
				if(!part.isAdditionalFeature_)
				{
					return false;
				}
			}

			// Or if the value is some form of list, verify its contents.
			else
			{
				List parts = (List) newValue;
				for(int ii = 0; parts != null && ii < parts.size(); ii++)
				{
					Object part = parts.get(ii);
					if(!(part instanceof Part))
						return false;
					checkRange(property, (Part) part);
				}
			}
		}

		// Update parent on parts and containers.
		else if(property == EXPANSION_UNIT_GROUPS && newValue != null)
		{
			// Every element, or the single value, is cast to UnitGroup, so any other type throws
			// ClassCastException rather than returning false.
			if(newValue instanceof List)
			{
				List egList = (List) newValue;
				for(int ii = 0; egList != null && ii < egList.size(); ii++)
				{
					UnitGroup eg = (UnitGroup) egList.get(ii);
					if(eg.getSystem() != this)
						eg.setSystem(this);
				}
			}
			else
			{
				UnitGroup egItem = (UnitGroup) newValue;
				if(egItem.getSystem() != this)
					egItem.setSystem(this);
			}
		}

		// Accepted.
		return true;
	}

	/**
	 * Overridden super method post set. Runs every time a property update takes
	 * place for this object.
	 */
	@Override
	protected void postSet(Property property, Object newValue)
	{
		/*
		 * After a new expansion unit group is added, check the list and set each
		 * groups system to this system and also check the all expansion units'
		 * labels to be unique ('base xx').
		 */
		if(property == EXPANSION_UNIT_GROUPS)
		{
			// Get the current list of unit groups.
			List egList = getExpansionUnitGroups();
			// The new list is used when one is given. Otherwise the current groups are rescanned.
			if(newValue instanceof List)
				egList = (List) newValue;

			// Scan the unit groups and make sure each groups system is set
			// correctly. Then make sure each unit object in each group
			// is named.
			//
			int nextNumber = 1;
			for(int jj = 0; egList != null && jj < egList.size(); jj++)
			{
				UnitGroup egItem = (UnitGroup) egList.get(jj);

				// In any case, make sure the groups system is set.
				egItem.setSystem(this);

				// Grab the units in this group.
				List unitList = egItem.getUnits();
				boolean hasChanged = false;
				for(int ii = 0; unitList != null && ii < unitList.size(); ii++)
				{
					ExpansionUnit eu = (ExpansionUnit) unitList.get(ii);

					// Record the label for later use.
					String eLabel = eu.getLabel();
					if(eLabel == null)
						eLabel = eu.getLVTName();

					// Strip off any embeded IASP marker.
					if(eLabel.endsWith("-IASP")) { //$NON-NLS-1$
						// Five is the length of "-IASP". The marker is stripped so "base-2-IASP"
						// is parsed as "base-2". It is added back below only when the unit reports
						// isIASP().
						eLabel = eLabel.substring(0, eLabel.length() - 5);
					}

					// Check its name for a number at the end.
					// Do it the hard way, so as to allow for the possibility of
					// a dash in the actual label.
					//
					int lastDash = eLabel.lastIndexOf('-');
					boolean hasNumber = false;
					if(lastDash >= 0)
					{
						// A suffix that is not an integer means there is no number. So "rack-x" is
						// treated as unnumbered and becomes "rack-x-1" when the next number is 1.
						try
						{
							String num = eLabel.substring(lastDash + 1);
							int testNum = Integer.parseInt(num);
							hasNumber = true;
							if(testNum >= nextNumber)
								nextNumber = testNum + 1;
						}
						catch(Throwable t)
						{
						// Error == no number at end.
						}
					}

					// If there was no number 'xxx-123'...
					if(!hasNumber)
					{
						String name = eLabel + '-' + nextNumber;

						// Re-add marker if necessary.
						if(eu.isIASP())
							name += "-IASP"; //$NON-NLS-1$

						// The IASP setting is locked before the new label is set, and only for
						// units that are renamed here.
						eu.lockIASP("Expansion unit already added to system."); //$NON-NLS-1$
						eu.setLabel(name);
						hasChanged = true;
					}
				}
				// If this unit group was updated, be sure the next number
				// is sufficiently incremented for the next group.
				//
				if(hasChanged)
					nextNumber++;
			}
		}
	}


    /**
     * The basic validate is a 2 step process.  First, it
     * validates using LVT's algorithm.  Then this validate is
     * checked.  This allows LVT to validate at a lower level
     */
    @Override
    public List<ValidationMessage> validate()
    {
        List<ValidationMessage> usMessages = null;
        List<ValidationMessage> ilayerMessages = null;
        List<ValidationMessage> result;
        LPARConfig lvtConfig;

        // If no updates have been made since our last validate, return cached messages
        if ((!validatingForSharedTower_)
            && null != cachedFullSystem_ && cachedFullSystem_.matches(this, null, includeAll_)) {
            // A copy is returned so callers can edit the list, as the panel filters do, without
            // altering the cache.
            return copyMessages(cachedMessages_);
        }

        // Construct a new lvtconfig if we are not validating a shared tower unit.
        if (!validatingForSharedTower_) {
            // The shared tower path reuses the current config instead of building a new one, and
            // it never takes the cached shortcut above.
            lvtConfig = buildNewConfig();
        } else {
            lvtConfig = getLPARConfig();
        }

        // First do basic validation
        usMessages = validateInternal1(lvtConfig);

        // If there were errors or warnings, also run the panel 104 validation;
        // its messages are not used.
        if (null != usMessages && !usMessages.isEmpty()) {
            validateInternal1(lvtConfig, 104);
        }

        // no tower no validation
        if (lvtConfig.getNumTowers() == 0 && null != usMessages) {
            // The error is appended to the basic messages. This return comes before the cache is
            // refreshed, so the next validate() runs in full again.
            usMessages.add(new ValidationMessage("ERROR",
                "Unable to build primary tower.",
                "FAILED_OPERATION",
                this));
            return usMessages;
        }

        // now do iLayer validation after populating config
        ilayerMessages = validateInternal2(lvtConfig);

        // clone lvt system properties
        cachedFullSystem_ = (P4System)copy();
        cachedSystemList_ = lvtConfig.getSystemList();
        cachedConfig_ = lvtConfig;
        cachedSystem_ = (P4System)copy();

        // Cleared before copying so entries for units or partitions that are gone do not remain.
        cachedTowerMap_.clear();
        cachedPartitionMap_.clear();

        // clone LVT's map data for tower and partition
        copyHashtable(iLayerTowerToLVTTowerMap_, cachedTowerMap_);
        copyHashtable(iLayerPartitionToLVTPartitionMap_, cachedPartitionMap_);

        // if no warnings or errors return, ilayer messages
        if (null != usMessages && usMessages.isEmpty()) {
            // The cache gets a copy and the caller gets the original, so edits by the caller do
            // not reach the cache.
            cachedMessages_ = copyMessages(ilayerMessages);
            return ilayerMessages;
        } else if (null != ilayerMessages && ilayerMessages.isEmpty()) { // if empty from ilayer return, lvt messages
            cachedMessages_ = copyMessages(usMessages);
            return usMessages;
        }

        // coalesce warnings and errors together
        result = new ArrayList();
        for (int i = 0; null != usMessages && i < usMessages.size(); i++) {
            result.add(usMessages.get(i));
        }
        for (int i = 0; null != ilayerMessages && i < ilayerMessages.size(); i++) {
            if (!result.contains(ilayerMessages.get(i))) {
                result.add(ilayerMessages.get(i));
            }
        }

        // clone and cache, then return complete result
        cachedMessages_ = copyMessages(result);
        return result;
    }

    /**
     * Appends each element of newList that result does not yet contain, keeping order. newList
     * must not be null. A value repeated in newList is added only once.
     */
    private static <T> void combine(List<T> result, List<T> newList)
    {
        for (int i = 0; i < newList.size(); i++) {
            if (!result.contains(newList.get(i))) {
                result.add(newList.get(i));
            }
        }
    }

    /**
     * Shallow copy, so elements are shared with the source. A null list gives an empty list.
     */
    private static <T> List<T> copyMessages(List<T> messages)
    {
        List result = new ArrayList();
        for (int i = 0; null != messages && i < messages.size(); i++) {
            result.add(messages.get(i));
        }
        return result;
    }

    /**
     * API to check validation for GENERAL panel.
     */
    public List<ValidationMessage> validateGeneralPanel()
    {
        // pass in the GENERAL panel ID so validation will only check general messages
        List m;
        m = validateInternal1(buildNewConfig(), 105);
        return m;
    }

    /**
     * API to check validation for HARDWARE panel.
     */
    public List<ValidationMessage> validateHardwarePanel()
    {
        // to get all messages from LVTConfig, remove the load source, console and partition messages
        List<ValidationMessage> m;
        m = validate();
        // validate() always hands back a list the cache does not hold, so removing entries here
        // leaves the cache intact.
        removeNonHardwareMessages(m);
        return m;
    }

    /**
     * API to check validation for HARDWARE panel
     */
    public List<ValidationMessage> validateHardwarePanel(SystemPlan systemPlan)
    {
        List<ValidationMessage> m;
        // to get all messages from LVTConfig, remove the load source, console and partition messages
        m = validate(systemPlan);
        removeNonHardwareMessages(m);
        return m;
    }

    /**
     * Method to remove all non-hardware messages from the given list
     */
    private void removeNonHardwareMessages(List<ValidationMessage> messages)
    {
        if (null != messages) {
            // Walks backward so that removing index i does not shift entries still to be visited.
            for (int i = messages.size() - 1; i >= 0; i--) {
                ValidationMessage m = messages.get(i);
                if ((m.getCategory() == "LOAD_SOURCE")
                    || (m.getCategory() == "CONSOLE")
                    || (m.getCategory() == "PARTITION")) {
                    messages.remove(i);
                }
            }
        }
    }

    /**
     * API to check validation for PROCESSOR panel.
     */
    public List<ValidationMessage> validateProcessorPanel()
    {
        // pass in the PROCESSOR panel ID
        List m;
        m = validateInternal1(buildNewConfig(), 102);
        return m;
    }

    /**
     * API to check validation for MEMORY panel.
     */
    public List<ValidationMessage> validateMemoryPanel()
    {
        // uses the same panel ID as the PROCESSOR panel
        List m;
        m = validateInternal1(buildNewConfig(), 102);
        return m;
    }

    /**
     * API to check validation for CONSOLE panel.
     */
    public List<ValidationMessage> validateConsolePanel()
    {
        // In validating for the CONSOLE panel, we return ONLY messages relating to CONSOLE.  These
        // messages are calculated by Insulation when the full LVT validation is done.
        List<ValidationMessage> m = validate();
        List<ValidationMessage> consoleMessages = new ArrayList();
        // Returns an empty list, never null, when nothing matches or validate() gives null.
        for (int i = 0; null != m && i < m.size(); i++) {
            ValidationMessage vm = m.get(i);
            if (vm.getCategory() == "CONSOLE") {
                consoleMessages.add(vm);
            }
        }
        return consoleMessages;
    }

    /**
     * API to check validation for LOAD SOURCE panel.
     */
    public List<ValidationMessage> validateLoadSourcePanel()
    {
        // In validating for the LOAD SOURCE panel, we return ONLY messages relating to LOAD SOURCE panel.  These
        // messages are calculated by Insulation when the full LVT validation is done.
        List<ValidationMessage> m = validate();
        List<ValidationMessage> lsMessages = new ArrayList();
        for (int i = 0; null != m && i < m.size(); i++) {
            ValidationMessage vm = m.get(i);
            if (vm.getCategory() == "LOAD_SOURCE") {
                lsMessages.add(vm);
            }
        }
        return lsMessages;
    }

    /**
     * API to check validation for PARTITION menu.
     */
    public List<ValidationMessage> validatePartitionInfo()
    {
        // only the basic validation is done for the partition menu
        List m;
        m = validateInternal1(buildNewConfig());
        return m;
    }

    /**
     * Method that reads all the Partition data and populates the P4 and iSeries-specific data
     * into a new vector to be set into LVT Config object
     */
    private Vector<com.ibm.as400.itsc.lparvalidater.lparconfig.Partition> populatePartitions(List<Partition> p4Partitions, List<ValidationMessage> errorMessage)
    {
        // Builds one LVT partition per model partition, in list order, and records each pair in
        // iLayerPartitionToLVTPartitionMap_. A null list gives an empty vector.
        Vector<com.ibm.as400.itsc.lparvalidater.lparconfig.Partition> lvtPartitions = new java.util.Vector();
        Partition p;
        com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition;

        for (int i = 0; null != p4Partitions && i < p4Partitions.size(); i++) {
            p = p4Partitions.get(i);
            // The position in the list is used as the LVT partition key, e.g. "0", "1". The name
            // passed here is replaced by the ID string below when one is set.
            lvtPartition = new com.ibm.as400.itsc.lparvalidater.lparconfig.Partition(String.valueOf(i), p.getName());

            OperatingSystem os = p.getOperatingSystem();
            // A missing OS or ID adds an error but the partition is still built, so a single pass
            // reports every problem.
            if (os == null) {
                errorMessage.add(ValidationMessage.createPartitionErrorMessage(
                    "No operating system set.", p));
            } else {
                lvtPartition.setVersion(os.getLVTName());
            }

            String id = p.getIdStringValue();
            if (id == null) {
                errorMessage.add(ValidationMessage.createPartitionErrorMessage(
                    "No partition ID set.", p));
            } else {
                lvtPartition.setName(id);
            }

            if (p.isShared()) {
                // Only shared partitions get pool type 1; other partitions keep the LVT default.
                lvtPartition.setProcessorPoolType(1);
            }

            Double procs = p.getProcs();
            if (procs != null) {
                // Current, desired and maximum processors all get the same value, narrowed from
                // double to float.
                float fProcs = procs.floatValue();
                lvtPartition.setProcessors(fProcs);
                lvtPartition.setDesiredProcessors(fProcs);
                lvtPartition.setMaxProcessors(fProcs);
            }
            Integer intMem = p.getMemory();
            if (intMem != null) {
                int uiMem = intMem.intValue();
                // Current, desired and maximum memory all get the same value.
                lvtPartition.setMemory(uiMem);
                lvtPartition.setDesiredMemory(uiMem);
                lvtPartition.setMaxMemory(uiMem);
            }

            // Set both the batch CPW and the interactive CPW percentage here.
            // The calculated values below may come back as -1, in which case they are not set.
            int batchCPW = p.calculateBatchCPW();
            // A result of -1 means no value, so it is left unset; 0 is passed on.
            if (batchCPW > -1) {
                lvtPartition.setBatchCPW(batchCPW);
            }
            int interCPW = p.calculateInteractiveCPW();
            // The interactive CPW and its percentage are set together, and only when both are
            // available.
            if (interCPW >= 0) {
                Double interPercent = p.getInteractiveCPWPercent();
                if (interPercent != null) {
                    lvtPartition.setInteractiveCPW(interCPW);
                    // Scaled by 100 and truncated: 0.25 gives 25 and 0.257 also gives 25.
                    int iPercent = (int)(interPercent.doubleValue() * 100.0);
                    lvtPartition.setInteractiveCPWPercent(iPercent);
                }
            }

            try {
                // If the slot group cannot be created, the trace is printed and the partition is
                // still added without it.
                VirtualSlotGroup vslt_grp = (VirtualSlotGroup)DataModelFactory.getInstance().
                    getLPARConfigObjectInstance(DataModelNames.VIRTUAL_SLOT_GROUP);
                lvtPartition.setVirtualSlotGroup(vslt_grp);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Every partition gets two virtual serial devices and two virtual slot devices.
            lvtPartition.setVirtualSerialDevices(2);
            lvtPartition.setVirtualSlotDevices(2);
            lvtPartitions.addElement(lvtPartition);
            iLayerPartitionToLVTPartitionMap_.put(p, lvtPartition);
        }
        return lvtPartitions;
    }

    /**
     * API to calculate PARTITION PANEL status. This method performs the minimal amount of checking to figure out the
     * State of the System.<BR>
     *
     * @return int the status of the System:<BR>
     * 0 indicates No Warnings-- Safe State<BR>
     * 1 indicates Warnings found-- Unsafe State, can still go to page<BR>
     * 2 indicates Errors found-- Unsafe State, cannot go to page<BR>
     */
    public int calculatePartitionStatus()
    {
        int retVal = 0;
        List messages = validateInternal1(buildNewConfig());
        ValidationMessage vm;
        String category;
        // bail if there's any errors...don't need to go further
        for (int i = 0; messages != null && i < messages.size(); i++) {
            vm = (ValidationMessage)messages.get(i);
            category = vm.getSeverity();
            if (category == "ERROR") {
                return 2;
            } else if (category == "WARNING") {
                retVal = 1;
            }
        }

        return retVal;
    }

    /**
     * API to calculate HARDWARE PANEL status and just return an int value representing the state of the System.
     * This method does the full check.<BR>
     *
     * @return int the status of the System:<BR>
     * 0 indicates No Warnings-- Safe State<BR>
     * 1 indicates Warnings found-- Unsafe State, can still go to page<BR>
     * 2 indicates Errors found-- Unsafe State, cannot go to page<BR>
     */
    public int calculateHardwareStatus()
    {
        int retVal = 0;
        List messages = validateHardwarePanel();

        // A null message list is treated as the error state.
        if (messages == null)
            return 2;

        ValidationMessage vm;
        String category;
        for (int i = 0; messages != null && i < messages.size(); i++) {
            vm = (ValidationMessage)messages.get(i);
            category = vm.getSeverity();
            if (category == "ERROR") {
                return 2;
            } else if (category == "WARNING") {
                retVal = 1;
            }
        }

        return retVal;
    }

    /**
     * API to calculate CONSOLE PANEL status and just return an int value representing the state of the System.
     * This method does the full check.<BR>
     *
     * @return int the status of the System:<BR>
     * 0 indicates No Warnings-- Safe State<BR>
     * 1 indicates Warnings found-- Unsafe State, can still go to page<BR>
     * 2 indicates Errors found-- Unsafe State, cannot go to page<BR>
     */
    public int calculateConsoleStatus()
    {
        // Runs the full validate(), so the cached result is reused when the model is unchanged.
        // Only CONSOLE messages count toward the status.
        List messages = validate();
        ValidationMessage vm;
        String category;
        int retVal = 0;
        for (int i = 0; messages != null && i < messages.size(); i++) {
            vm = (ValidationMessage)messages.get(i);
            if (vm.getCategory() == "CONSOLE") {
                category = vm.getSeverity();
                if (category == "ERROR") {
                    return 2;
                } else if (category == "WARNING") {
                    retVal = 1;
                }
            }
        }
        return retVal;
    }

    /**
     * API to calculate LOAD SOURCE PANEL status and just return an int value representing the state of the System.
     * This method does the full check.<BR>
     *
     * @return int the status of the System:<BR>
     * 0 indicates No Warnings-- Safe State<BR>
     * 1 indicates Warnings found-- Unsafe State, can still go to page<BR>
     * 2 indicates Errors found-- Unsafe State, cannot go to page<BR>
     */
    public int calculateLoadSourceStatus()
    {
        List messages = validate();
        ValidationMessage vm;
        String category;
        int retVal = 0;
        for (int i = 0; messages != null && i < messages.size(); i++) {
            vm = (ValidationMessage)messages.get(i);
            if (vm.getCategory() == "LOAD_SOURCE") {
                category = vm.getSeverity();
                if (category == "ERROR") {
                    return 2;
                } else if (category == "WARNING") {
                    retVal = 1;
                }
            }
        }
        return retVal;
    }


    /**
     * This method returns a list of all valid primary consoles for the given Partition.
     * @param p the Partition needing a list of valid consoles
     * @return the valid primary consoles, or null if the partition cannot have one
     * or is not in this system
     */
    public List<Console> getValidPrimaryConsoles(Partition p)
    {
        // Null means the partition is missing, cannot take this console, or is not in this system.
        // An empty list means it qualifies but no console does.
        if (p == null ||
            !p.canSet(Partition.PRIMARY_CONSOLE) ||
            getPartitions() == null ||
            !getPartitions().contains(p)) {
            return null;
        }

        // Build the config based on our internal model
        buildConfig();
        LPARConfig lvtConfig = getLPARConfig();

        // Retrieve info from the LPAR Config object
        Iterator i = lvtConfig.getValidPrimaryConsolesForPartition(iLayerPartitionToLVTPartitionMap_.get(p)).iterator();
        ArrayList<Console> primList = new ArrayList<Console>();
        while (i.hasNext()) {
            // Convert the LVT Console object to our internal Console object by
            // 1. Get reference of our PartSlot containing the console.
            // 2. Create a new console with the PartSlot
            // 3. Add to list
            com.ibm.as400.itsc.lparvalidater.lparconfig.Console c =
                (com.ibm.as400.itsc.lparvalidater.lparconfig.Console)i.next();

            // Consoles without an IOA are skipped
            if (c.getIOA() != null) {
                Slot partSlot = getInsulationSlotFromLVTSlot(c.getIOA().getContainingSlot());
                Console console = new Console(partSlot);
                primList.add(console);
            }
        }

        return primList;
    }



    /**
     * This method returns a list of all valid alternate
     * consoles for the given Partition.
     * @param p the Partition needing a list of valid consoles
     * @return the valid alternate consoles, or null if the partition cannot have one
     * or is not in this system
     */
    public List<Console> getValidAlternateConsoles(Partition p)
    {
        // Same null rules as getValidPrimaryConsoles, checked against the alternate console
        // property.
        if (p == null ||
            !p.canSet(Partition.ALTERNATE_CONSOLE) ||
            getPartitions() == null ||
            !getPartitions().contains(p)) {
            return null;
        }

        // Build the config based on our internal model
        buildConfig();

        LPARConfig lvtConfig = getLPARConfig();

        // Now that we have a guaranteed build LPAR config object, retrieve the information from it
        Iterator i = lvtConfig.getValidAlternateConsolesForPartition(iLayerPartitionToLVTPartitionMap_.get(p)).iterator();
        ArrayList<Console> consoleList = new ArrayList<Console>();
        while (i.hasNext()) {
            // Convert the LVT Console object to our internal Console object by
            // 1. Get reference of our PartSlot containing the console.
            // 2. Create a new console with the PartSlot
            // 3. Add to list
            com.ibm.as400.itsc.lparvalidater.lparconfig.Console c =
                (com.ibm.as400.itsc.lparvalidater.lparconfig.Console)i.next();
            // Consoles without an IOA are skipped
            if (c.getIOA() != null) {
                Slot partSlot = getInsulationSlotFromLVTSlot(c.getIOA().getContainingSlot());
                Console console = new Console(partSlot);
                consoleList.add(console);
            }
        }

        // Return the list of valid alternate consoles
        return consoleList;
    }

    /**
     * Returns the model slots that can hold this partition's load source, without duplicates. It
     * is null for a partition not in this system and empty if the partition has no LVT
     * counterpart.
     */
    public List<Slot> getLoadSourcePhysicalSlots(Partition p)
    {
        if (p == null ||
            getPartitions() == null ||
            !getPartitions().contains(p)) {
            return null;
        }
        List<Slot> l = new ArrayList();

        buildConfig();
        LPARConfig lvtConfig = getLPARConfig();
        List lsrcs;

        com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtP = iLayerPartitionToLVTPartitionMap_.get(p);
        if (null != lvtP) {
            lsrcs = lvtConfig.getValidLoadSourcesForPartition(lvtP);
            for (int i = 0; null != lsrcs && i < lsrcs.size(); i++) {
                LoadSource ls = (LoadSource)lsrcs.get(i);
                com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtP2 = ls.getPart();
                Slot p4Slot = resolveILayerSlot(lvtP2.getContainingTower(), lvtP2.getContainingSlot().getName());
                // Several load sources can sit in one slot, so duplicates are skipped, as are
                // parts that map to no model slot.
                if (null != p4Slot && !l.contains(p4Slot)) {
                    l.add(p4Slot);
                }
            }
        }
        return l;
    }

    /**
     * Returns the partition of the top level controller of the part in the given Slot.
     * @param testSlot
     * @return null if the slot or its part is missing
     */
    protected static Partition findOwningPartition(Slot testSlot)
    {
        // A null slot or an empty slot gives null rather than an exception.
        if (testSlot == null) {
            return null;
        }
        Part testPart = testSlot.getPart();
        if (testPart == null) {
            return null;
        }
        return testPart.getTopLevelControllerPartition();
    }

    /**
     * Called after a partition has been deleted so that other model artifacts
     * can adjust appropriately: parts owned by the partition are removed, invalid
     * expansion unit groups are removed, and switchable parts are reassigned if
     * only one partition of the deleted partition's OS remains.
     */
    public void removePartitionDependencies(Partition partition)
    {
        // Order matters. Owned parts go first, then groups that the remaining partitions make
        // invalid, then switchable parts move to a sole survivor. The deleted partition is still
        // passed along for its OS.
        removePartsOwnedByPartition(partition);

        //-------------------------------------------------------------------
        // Might have to scrub the list of expansion unit groups because they
        // may be considered invalid now that a partition has been deleted.
        //-------------------------------------------------------------------
        removeInvalidExpansionUnitGroups();

        fixupSwitchableReferences(partition);
    }

    /**
     * Handle fixing up switchable references if we have one OS400 partition
     * or one AIXpartition now remaining
     */
    private void fixupSwitchableReferences(Partition partition)
    {
        // Every remaining partition must have an operating system, or isAIX() is called on null.
        int osi5 = 0;
        int aix = 0;
        Partition i5p = null;
        Partition aixp = null;

        // Count number of partitions of each OS left
        for (Partition p : getPartitions()) {
            if (p.getOperatingSystem().isAIX()) {
                aix++;

                // Pick the first as our candidate in case only 1 remains
                if (aixp == null) {
                    aixp = p;
                }
            } else if (p.getOperatingSystem().isI5()) {
                osi5++;

                // Pick the first as our candidate in case only 1 remains
                if (i5p == null) {
                    i5p = p;
                }
            }
        }

        // Now we need to possibly reassgin ownership for switched plugged FCs
        Switchable s = null; // null for the case when our constraints are not met
        Partition p = null;
        // Reassignment happens only when exactly one partition of the deleted partition's OS is
        // left. For example, deleting one of two i5/OS partitions moves OS400-switchable parts to
        // the other one.
        if (osi5 == 1 && partition.getOperatingSystem().isI5()) {
            s = Switchable.OS400;
            p = i5p;
        } else if (aix == 1 && partition.getOperatingSystem().isAIX()) {
            s = Switchable.AIX;
            p = aixp;
        }

        // If we are reassigning, cycle through everything to find our guys.
        if (s != null && p != null) {
            // Every slot on every backplane of every unit is visited. Only occupied slots whose
            // switchable kind matches are reassigned.
            Unit[] units = getUnits();
            Iterator i1;
            Backplane bp;
            Part part;
            List<Slot> slots;
            for (Unit unit : units) {
                i1 = unit.getBackplanes().iterator();
                while (i1.hasNext()) {
                    bp = (Backplane)i1.next();
                    slots = bp.getSlots();
                    for (Slot slot : slots) {
                        part = slot.getPart();
                        if (part != null && part.getSwitchable() == s) {
                            part.setPartition(p);
                        }
                    }
                }
            }
        }
    }

    /**
     * Remove the invalid expansion units from our list needed here.
     */
    private void removeInvalidExpansionUnitGroups()
    {
        // get the invlaid groups and get the current expansions..two very inefficient
        // "for" loops follow. Should use a set or hashmap, but leave for now.
        List<UnitGroup> invalidGroups = getInvalidExpansionUnitGroups();
        // Nothing to drop, so the group list is not fetched.
        if (null == invalidGroups || invalidGroups.isEmpty()) {
            return;
        }
        List<UnitGroup> removableUnitGroups = getExpansionUnitGroups();
        if (null != removableUnitGroups) {
            UnitGroup invalidGroup;

            // cycle through am remove any that are removable AND invalid
            for (int i = removableUnitGroups.size() - 1; i >= 0; i--) {
                invalidGroup = removableUnitGroups.get(i);
                if (!invalidGroups.contains(invalidGroup)) {
                    continue;
                }

                if (invalidGroup.isRemovable()) {
                    removableUnitGroups.remove(i);
                }
            }
        }
    }

    /**
     * This method is used to remove parts and slots controlled by partitions that have just been
     * removed through removePartition. It has to be smart about what parts to remove and what parts
     * to control.
     */
    private void removePartsOwnedByPartition(Partition partition)
    {
        if (null == partition) {
            throw new NullPointerException("p");
        }

        // No need to do anything to the first partition.
        if (partition == (Partition)getPartitions().get(0)) {
            return;
        }

        List<Unit>[] lists = getUnitLists();
        List controlList;
        Slot controlSlot;
        List<Slot> controlees;
        Slot controleeSlot;
        List embeddedToCheck;
        Map<Unit, List<Slot>> embeddedMap = new HashMap();
        // First pass: for each unit, find controller slots owned by the partition, collect their
        // embedded slots, and remove their parts.
        for (int i = 0; i < lists.length; i++) {
            if (null == lists[i]) {
                continue;
            }
            for (int j = 0; j < lists[i].size(); j++) {
                Unit tempUnit = lists[i].get(j);
                controlList = tempUnit.getControllingSlots();

                if (null == controlList) {
                    continue;
                }

                // store the embedded slots of the removed partition's controllers, so they can
                // be reassigned outside of these loops
                embeddedToCheck = new ArrayList();
                for (int k = 0; null != controlList && k < controlList.size(); k++) {
                    controlSlot = (Slot)controlList.get(k);
                    if (controlSlot.isEmpty()) {
                        continue;
                    }

                    // Controller slot has partition, so check it.
                    Partition p1 = controlSlot.getPart().getPartition();

                    // Compared by reference; a controller part with no partition is skipped.
                    if (null == p1 || p1 != partition) {
                        continue;
                    }

                    // if embedded add it to the list...do this here since we might not add its controllees
                    if (controlSlot.isEmbedded()) {
                        embeddedToCheck.add(controlSlot);
                    }

                    // this is a controller from the removed partition, so its embedded
                    // controllees are collected as well
                    controlees = controlSlot.getControlleeSlots(this);
                    if (null != controlees && !controlees.isEmpty()) {
                        for (int k2 = 0; k2 < controlees.size(); k2++) {
                            controleeSlot = controlees.get(k2);
                            if (controleeSlot.isEmbedded()) {
                                embeddedToCheck.add(controleeSlot);
                            }
                        }
                    }
                    removePartsRecursive(controlSlot, false, true);
                }

                // clear the controller of the collected embedded parts
                for (int e = 0; null != embeddedToCheck && e < embeddedToCheck.size(); e++) {
                    Slot eslot = (Slot)embeddedToCheck.get(e);
                    Part eparent;
                    if (eslot.getPart() != null) {
                        eparent = eslot.getPart();
                    } else {
                        eparent = null;
                    }
                    if (null != eparent) {
                        eparent.setController(null);
                    }
                }
                // Each unit that has controlling slots gets an entry, possibly an empty list.
                embeddedMap.put(tempUnit, embeddedToCheck);
            }
        }

        // Reassign everything in the embeddedMap to no partition since
        // its controller was removed.
        for (int i = 0; i < lists.length; i++) {
            if (null == lists[i]) {
                continue;
            }
            for (int j = 0; null != lists[i] && j < lists[i].size(); j++) {
                Unit unit = lists[i].get(j);
                embeddedToCheck = embeddedMap.get(unit);
                if (null != embeddedToCheck) {
                    unit.reassignPartitionOfSlots(embeddedToCheck, null); // Sets partition to null on all slots in the list
                }
            }
        }

        // redo the controller on the embedded slots...
        for (int i = 0; i < lists.length; i++) {
            if (null == lists[i]) {
                continue;
            }
            for (int j = 0; null != lists[i] && j < lists[i].size(); j++) {
                Unit unit = lists[i].get(j);
                embeddedToCheck = embeddedMap.get(unit);
                if (null != embeddedToCheck) {
                    unit.reassignControllerOfSlots(embeddedToCheck, null);
                }
            }
        }
    }

    protected List<Unit>[] getUnitLists()
    {
        UnitGroup systemUnits = getSystemUnitGroup();
        List<UnitGroup> expUnitGroups = getExpansionUnitGroups();
        // Slot 0 holds the system units and stays null if there is no system unit group; slot i +
        // 1 holds expansion group i. Callers skip null entries. For example, two expansion groups
        // give length 3.
        List<Unit> units[] = new List[1 + (null == expUnitGroups ? 0 : expUnitGroups.size())];

        if (null != systemUnits) {
            units[0] = systemUnits.getUnits();
        }
        for (int i = 0; null != expUnitGroups && i < expUnitGroups.size(); i++) {
            units[i + 1] = expUnitGroups.get(i).getUnits();
        }

        return units;
    }

    /**
     * Flattens system units, then each expansion group's units, into one array. The system unit
     * group must not be null here. For example, 2 system units plus groups of 3 and 1 give length
     * 6.
     */
    protected Unit[] getUnits()
    {
        UnitGroup systemUnits = getSystemUnitGroup();
        List<UnitGroup> expUnitGroups = getExpansionUnitGroups();
        List<Unit> settableUnits;
        settableUnits = systemUnits.getUnits();

        int unitCount = (settableUnits == null ? 0 : settableUnits.size());
        for (int i = 0; null != expUnitGroups && i < expUnitGroups.size(); i++) {
            unitCount += expUnitGroups.get(i).getUnits().size();
        }
        Unit[] allUnits = new Unit[unitCount];

        int unitSpot = 0;
        for (int k = 0; null != settableUnits && k < settableUnits.size(); k++) {
            allUnits[unitSpot++] = settableUnits.get(k);
        }

        for (int i = 0; null != expUnitGroups && i < expUnitGroups.size(); i++) {
            settableUnits = expUnitGroups.get(i).getUnits();
            for (int k = 0; null != settableUnits && k < settableUnits.size(); k++) {
                allUnits[unitSpot++] = settableUnits.get(k);
            }
        }

        return allUnits;
    }

    /**
     * Returns the first unit whose label equals the given one, or null.
     */
    protected Unit getUnitByLabel(String label)
    {
        Unit[] units = getUnits();
        if (null != units) {
            for (int i = 0; i < units.length; i++) {
                if (units[i].getLabel().equals(label)) {
                    return units[i];
                }
            }
        }
        return null;
    }

    /**
     * Method that looks at the given PartSlots and returns the associated physical P4 Slots
     */
    protected List<Slot> getInsulationSlotsFromLVTSlots(List<PartSlot> psList)
    {
        // One entry per input, nulls included, so result index i matches psList index i.
        List<Slot> sList = new ArrayList();
        for (int i = 0; null != psList && i < psList.size(); i++) {
            sList.add(getInsulationSlotFromLVTSlot(psList.get(i)));
        }
        return sList;
    }
    /**
     * Method that looks at the given PartSlot and returns the associated physical P4 Slot, or
     * null if it cannot be resolved
     */
    protected Slot getInsulationSlotFromLVTSlot(PartSlot ps)
    {
        // Resolution goes slot group, then tower, then the unit labelled with the tower
        // description. A missing link at any step gives null.
        if (null == ps || null == ps.getContainingSlotGroup()) {
            return null;
        }
        Tower t = ps.getContainingSlotGroup().getContainingTower();
        if (null == t) {
            return null;
        }
        Unit u = getUnitByLabel(t.getDescription());
        if (null != t.getContainingConfig() && null != u) {
            // The tower maps the PartSlot name to the backplane and real slot name of the model
            // unit.
            return u.getSlot(t.getBackplaneName(ps.getName()), t.getRealSlotName(ps.getName()));
        }
        return null;
    }

    /**
     * Helper method used to determine which removable expansion units in this system
     * are invalid given the operating systems of its partitions, leaving out the
     * given partition:
     *
     * If no partition runs i5/OS, an expansion tower that runs i5/OS is invalid.
     *
     * If every partition with an operating system runs i5/OS, an AIX expansion
     * tower is invalid.
     */
    public List<UnitGroup> getInvalidExpansionUnitGroups(boolean includePartitions, Partition partToExclude)
    {
        // An operating system other than i5/OS counts as not i5/OS. Partitions with no OS, and
        // partToExclude, are ignored.
        List<UnitGroup> invalidUGList = new ArrayList();

        // isOnlyI5 stays true while no i5/OS partition is found,
        // isOnlyAIX stays true while no other partition is found
        boolean isOnlyAIX = true;
        boolean isOnlyI5 = true;

        List<Partition> p = getPartitions();
        Partition curP;
        OperatingSystem pOS;

        // Stops early once both flags are false, since no group can then be invalid. With i5/OS
        // and AIX partitions both present, the result is empty.
        for (int i = 0; null != p && i < p.size() && (isOnlyAIX || isOnlyI5); i++) {
            curP = p.get(i);
            if (partToExclude == curP) {
                continue;
            }
            pOS = curP.getOperatingSystem();
            if (pOS != null) {
                if (pOS.isI5()) {
                    isOnlyI5 = false;
                } else {
                    isOnlyAIX = false;
                }
            }
        }

        // Used the values above to determine if an expansion is valid
        if (isOnlyAIX || isOnlyI5) {
            List<UnitGroup> groups = getExpansionUnitGroups();
            if (null != groups) {
                UnitGroup g;
                String iLayerNameForLVTTower;
                // data_ must be set before this is called.
                LPARConfigProperties lvtProperties = data_.getProperties();
                // Walks the groups from last to first, so the result lists them in reverse order.
                for (int i = groups.size() - 1; i >= 0; i--) {
                    g = groups.get(i);
                    iLayerNameForLVTTower = g.getLVTName();
                    boolean isRemovable = g.isRemovable();
                    if (isRemovable &&
                        ((isOnlyI5 && lvtProperties.isExpTowerRunningi5OSforPSeries(iLayerNameForLVTTower)) ||
                        (isOnlyAIX && lvtProperties.isAIXExpansionTower(iLayerNameForLVTTower)))) {
                        invalidUGList.add(g);
                    }
                }
            }
        }
        return invalidUGList;
    }


	private List<UnitGroup> getInvalidExpansionUnitGroups()
	{
		return getInvalidExpansionUnitGroups(true, null);
	}

	@Override
	public String getStringID(int type, List<? extends Property> excludedProperties)
	{
		switch (type)
		{
			case 0:
				return toString();
			case 1:
				// When the NAME property is in the list, no ID is produced for type 1.
				if (isInList(AbstractSystem.NAME, excludedProperties))
					return null;
				return toString();
			default:
				return null;
		}
	}

	public List<Slot> getSlotsOwnedByPartition(Partition partition, boolean wantEmbedded)
	{
		// Returns an empty list when the partition is null or not in this system. Membership is
		// tested by identity.
		if (partition == null)
			return new ArrayList<Slot>();

		// must be a partition in the system
		List<Partition> partitions = getPartitions();
		boolean isFound = false;
		for (int i = 0; !isFound && partitions != null && i < partitions.size(); i++)
			if (partition == partitions.get(i))
				isFound = true;
		if (!isFound)
			return new ArrayList<Slot>();

		// now look at all of the slots in the system
		List<Unit>[] units = getUnitLists();
		List<Slot> ret = new ArrayList<Slot>();
		for (int j = 0; j < units.length; j++)
		{
			List<Unit> tmp = units[j];
			for (int k = 0; tmp != null && k < tmp.size(); k++)
			{
				Unit unit = tmp.get(k);
				List<Backplane> backplanes = unit.getBackplanes();
				for (int m = 0; backplanes != null && m < backplanes.size(); m++)
				{
					Backplane backplane = backplanes.get(m);
					List<Slot> slots = backplane.getSlots();
					for (int n = 0; slots != null && n < slots.size(); n++)
					{
						Slot slot = slots.get(n);
						// Embedded slots are left out unless they are asked for.
						if (wantEmbedded || !slot.isEmbedded())
						{
							Partition owner = findOwningPartition(slot);
							if (partition == owner)
								ret.add(slot);
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Does nothing for null, for a missing group list or for a group that is not registered.
	 */
	public void removeExpansionUnitGroup(UnitGroup ug)
	{
		if (ug == null)
			return;
		List<UnitGroup> childUnits = getExpansionUnitGroups();
		if (childUnits == null)
			return;
		if (!childUnits.contains(ug))
			return;

		// Remove the unit group
		childUnits.remove(ug);

		// For each unit, for each slot, if it is paired to a slot in the
		// unit that has been removed then deconfigure the slot.
		// First, build the list of slots that belong to the removed unit group
		Map<Slot, Slot> removedSlots = new Hashtable<Slot, Slot>();
		List<Unit> units = ug.getUnits();
		for (int j = 0; j < units.size(); j++)
		{
			Unit unit = units.get(j);
			List<Backplane> backplanes = unit.getBackplanes();
			for (int k = 0; k < backplanes.size(); k++)
			{
				Backplane backplane = backplanes.get(k);
				List<Slot> slots = backplane.getSlots();
				for (int m = 0; m < slots.size(); m++)
				{
					Slot slot = slots.get(m);
					removedSlots.put(slot, slot);
				}
			}
		}

		// Now check each slot in the new list of units to see if it is
		// paired to one that has been removed.
		Unit[] allUnits = getUnits();
		for (int i = 0; i < allUnits.length; i++)
		{
			Unit u = allUnits[i];
			List<Backplane> backplanes = u.getBackplanes();
			for (int j = 0; j < backplanes.size(); j++)
			{
				Backplane backplane = backplanes.get(j);
				List<Slot> slots = backplane.getSlots();
				for (int k = 0; k < slots.size(); k++)
				{
					Slot slot = slots.get(k);
					Part part = slot.getPart();
					if (part != null)
					{
						Slot paired = part.getController();
						// A part controlled by a slot in the removed group is taken out of its
						// slot. The load source and consoles of that slot's unit are then
						// invalidated.
						if (paired != null && removedSlots.get(paired) != null)
						{
							removePart(slot, false);
							invalidateUnitLoadSourceAndConsoles(u);
						}
					}
				}
			}
		}
	}

	public List<ValidationMessage> getExpansionUnitErrorMessages()
	{
		List<UnitGroup> childUnits = getExpansionUnitGroups();
		if (childUnits != null && !childUnits.isEmpty())
		{
			List<ValidationMessage> ret = null;
			LPARConfig config = buildNewConfig();
			
			// The 5074/5094 count is saved before validation so that it can be compared with the
			// value read after validateInternal1 and validateInternal2 have run.
			int num5074or5094Before = num5074or5094_;
			
			validateInternal1(config, 104);
			List<ValidationMessage> list2 = validateInternal2(config, 104);
			
			// If validation lowered the 5074/5094 count and 5088 towers now outnumber them,
			// the first "Add 5074/5094" message is changed to "Remove 5088".
			int num5088After = num5088_;
			
			int num5074or5094After = num5074or5094_;
			
			boolean doReplace = false;
			// Rewriting happens only when the 5074/5094 count went down during validation and the
			// 5088 count is now above it. For example, a count of 3 before, 1 after and 2 for 5088
			// turns rewriting on.
			if((num5074or5094After < num5074or5094Before) && (num5088After > num5074or5094After))
			{
				doReplace = true;
			}

			for (int i = 0; childUnits != null && i < childUnits.size(); i++)
			{
				UnitGroup ug = childUnits.get(i);
				List<Unit> units = ug.getUnits();
				for (int j = 0; units != null && j < units.size(); j++)
				{
					Unit unit = units.get(j);
					Tower tower = (Tower) iLayerTowerToLVTTowerMap_.get(unit);
					// Messages are collected only for units that got no tower in the map. The
					// result stays null when every unit was mapped.
					if (tower == null)
					{
						if (ret == null)
							ret = new ArrayList<ValidationMessage>();
						combinedLoop: for (int k = 0; list2 != null && k < list2.size(); k++)
						{
							ValidationMessage vm = list2.get(k);
							if (vm.getSource() != unit)
								continue combinedLoop;
							// A message can be reached more than once, so it is added only the
							// first time.
							if (ret.contains(vm))
								continue combinedLoop;
							if(doReplace && "Add a 5074 or 5094 expansion tower first.".equals(vm.getText()))
							{
								ValidationMessage vm2 = new ValidationMessage(vm.getSeverity(), "Remove a 5088 tower first.", vm.getCategory(), vm.getSource());
								vm2.setPhase(vm.getPhase());
								vm = vm2;
								// Cleared so that only the first matching "Add" message is
								// rewritten. Any later ones are kept unchanged.
								doReplace = false;
							}
							ret.add(vm);
						}
					}
				}
			}
			return ret;
		}

		return null;
	}

	public boolean createDefaultParts(UnitGroup groupWithDefaultCards)
	{
		if (groupWithDefaultCards == null)
			return false;
		boolean addedGroup = false;
		List<UnitGroup> unitGroups = getExpansionUnitGroups();
		// The group is added for a short time so that buildNewConfig and validation include it.
		// The finally block removes it again on every exit, including the early returns and
		// exceptions.
		if (unitGroups == null || !unitGroups.contains(groupWithDefaultCards))
		{
			addExpansionUnitGroup(groupWithDefaultCards);
			addedGroup = true;
			unitGroups = getExpansionUnitGroups();
		}

		try
		{
			boolean isComplete = true;
			LPARConfig config = buildNewConfig();
			// saveDefaultParts_ is set only while validation runs. The finally block clears it
			// even if validation throws.
			saveDefaultParts_ = groupWithDefaultCards;
			try
			{
				validateInternal1(config, 104);
				validateInternal2(config, 104);
			}
			finally
			{
				saveDefaultParts_ = null;
			}

			List<Unit> units = groupWithDefaultCards.getUnits();
			List<Partition> partitions = getPartitions();
			if (partitions == null || partitions.isEmpty())
				return false;
			// Slots map to themselves, so the table works as a set of slots filled in this pass.
			Map<Slot, Slot> updatedSlots = new Hashtable<Slot, Slot>();
			for (int i = 0; units != null && i < units.size(); i++)
			{
				ExpansionUnit unit = (ExpansionUnit) units.get(i);
				Tower tower = (Tower) iLayerTowerToLVTTowerMap_.get(unit);
				if (tower == null)
					return false;

				int numSlotGroups = tower.getNumSlotGroups();
				for (int j = 0; j < numSlotGroups; j++)
				{
					SlotGroup slotGroup = tower.getSlotGroup(j);
					Object ioaObject = slotGroup.getSupportingIOA();
					if (ioaObject == null)
					{
						// No supporting IOA, so fall back to the IOP.
						ioaObject = slotGroup.getIOP();
					}

					Slot iopi0slot = null;
					if (ioaObject != null)
					{
						PCICard ioa = (PCICard) ioaObject;
						PartSlot extSlot = ioa.getContainingSlot();
						Tower iopTower = ioa.getContainingTower();
						com.ibm.as400.itsc.lparvalidater.lparconfig.Part ioaPart = extSlot.getAssignedPart();
						if (ioaPart != null)
						{
							iopi0slot = resolveILayerSlot(iopTower, extSlot.getName());
						}
					}

					int numSlots = slotGroup.getNumSlots();
					for (int k = 0; k < numSlots; k++)
					{
						PartSlot slot = slotGroup.getSlot(k);
						com.ibm.as400.itsc.lparvalidater.lparconfig.Part tmpPart = slot.getAssignedPart();
						if (tmpPart != null)
						{
							Slot iSlot = resolveILayerSlot(tower, slot.getName());
							String partNumber = tmpPart.getName();

							Part lvtPart = null;

							// Embedded slots never look in the available parts list.
							if (iSlot != null && iSlot.isEmbedded())
							{
								// Embedded slots get an embedded part instead of one from the parts list.
								lvtPart = Part.createEmbeddedPart(partNumber, tmpPart.getDescription());
							}
							else
							{
								OperatingSystem os = getPrimaryOperatingSystem();
								UnitGroup ugs = getSystemUnitGroup();
								ProcessorFeature proc = getProcessorFeature();

								// The lookup is narrowed to this expansion unit. The system-unit
								// version passes null instead.
								List<Part> parts = data_.getAvailableParts(this, unit, os, ugs, proc, os, null,
										partNumber);
								for (int m = 0; lvtPart == null && parts != null && m < parts.size(); m++)
								{
									Part tmp = parts.get(m);
									if (tmp.getFeature().equals(partNumber))
									{
										lvtPart = tmp;
									}
								}
							}

							// A part that cannot be matched, or a slot that cannot be resolved, is
							// skipped and the result is marked incomplete. Nothing is thrown.
							if (lvtPart == null || iSlot == null)
							{
								isComplete = false;
							}
							else
							{
								iSlot.setPart(lvtPart);

								updatedSlots.put(iSlot, iSlot);

								// Parts in the group's other slots are controlled by the IOA/IOP
								// slot. The IOA/IOP slot itself, or a group with no IOA/IOP, is
								// given a partition or a switchable instead.
								if (iopi0slot != null && !iopi0slot.equals(iSlot))
								{
									lvtPart.setController(iopi0slot);
								}
								else
								{
									List<Partition> validOwners = getValidPartitions(iSlot);
									Partition ownedByPartition = null;
									if (validOwners != null && !validOwners.isEmpty())
									{
										// The first valid partition wins. A switchable is tried
										// only when no partition is valid, and the result counts
										// as incomplete if neither exists.
										ownedByPartition = validOwners.get(0);
									}
									if (ownedByPartition == null)
									{
										List<Switchable> validSwitchables = getValidSwitchables(iSlot);
										if (validSwitchables != null && !validSwitchables.isEmpty())
										{
											Switchable switchable = validSwitchables.get(0);
											lvtPart.setSwitchable(switchable);
										}
										else
										{
											isComplete = false;
										}
									}
									else
									{
										lvtPart.setPartition(ownedByPartition);
									}
								}
							}
						}
					}
				}
			}
			// For each slot that we updated, make sure the controller chain ends in a configured part.
			// If it does not, the part is removed from the slot again.
			for (Slot iSlot : updatedSlots.keySet())
			{
				Part updatedPart = iSlot.getPart();
				Slot controller = updatedPart.getController();
				boolean flag = false;
				while (controller != null && !flag)
				{
					Part part = controller.getPart();
					if (part == null)
					{
						// The controller slot has no part.
						flag = true;
					}
					else
					{
						Slot newController = part.getController();
						if (newController == null && part.getPartition() == null && part.getSwitchable() == null)
						{
							// The controller part is not configured.
							flag = true;
						}
						else
						{
							controller = newController;
						}
					}
				}
				if (flag)
				{
					iSlot.setPart(null);
					isComplete = false;
				}
			}
			return isComplete;
		}
		finally
		{
			if (addedGroup)
			{
				unitGroups.remove(groupWithDefaultCards);
			}
		}
	}

	public boolean createDefaultParts()
	{
		boolean isComplete = true;
		LPARConfig config = buildNewConfig();
		// The system unit group is the one filled during validation. The finally block resets the
		// field even on an exception.
		saveDefaultParts_ = getSystemUnitGroup();
		try
		{
			validateInternal1(config, 104);
			validateInternal2(config, 104);
		}
		finally
		{
			saveDefaultParts_ = null;
		}
		AdditionalFeatures feats = config.getAdditionalFeatures();
		com.ibm.as400.itsc.lparvalidater.lparconfig.Part[] parts = feats.getFeatures();
		if (parts != null)
		{
			List<Part> list = getDataSource().getAvailableAdditionalFeatures(this);
			for (int i = 0; i < parts.length; i++)
			{
				com.ibm.as400.itsc.lparvalidater.lparconfig.Part tmpPart = parts[i];
				com.ibm.spt.insulation.p4.Part lvtPart = null;
				String feature = tmpPart.getName();
				int qty = feats.getFeatureQuantity(feature);
				// Features with a zero quantity are skipped. An unknown feature with a positive
				// quantity stops the whole call with an exception.
				if (qty > 0)
				{
					// Look up the matching available feature
					for (int m = 0; lvtPart == null && list != null && m < list.size(); m++)
					{
						Part tmp = list.get(m);
						if (tmp.getFeature().equals(feature))
						{
							lvtPart = tmp;
						}
					}
					if (lvtPart == null)
					{
						throw new IllegalStateException("Unknown additional feature " + feature);
					}

					// Each unit of quantity gets its own copy, so three of a feature add three
					// separate parts.
					for (int j = 0; j < qty; j++)
					{
						com.ibm.spt.insulation.p4.Part newPart = (com.ibm.spt.insulation.p4.Part) lvtPart.copy();
						addAdditionalFeature(newPart);
					}
				}
			}
		}

		Map<Slot, Slot> updatedSlots = new Hashtable<Slot, Slot>();
		// Every mapped tower is filled here, not just one group. The first unmapped entry, or a
		// system without partitions, ends the call with false.
		for (Unit unit : iLayerTowerToLVTTowerMap_.keySet())
		{
			Tower tower = (Tower) iLayerTowerToLVTTowerMap_.get(unit);
			if (tower == null)
				return false;

			List<Partition> partitions = null;
			partitions = getPartitions();
			if (partitions == null || partitions.isEmpty())
				return false;

			int numSlotGroups = tower.getNumSlotGroups();
			for (int j = 0; j < numSlotGroups; j++)
			{
				SlotGroup slotGroup = tower.getSlotGroup(j);
				Object ioaObject = slotGroup.getSupportingIOA();
				if (ioaObject == null)
				{
					// No supporting IOA, so fall back to the IOP.
					ioaObject = slotGroup.getIOP();
				}

				Slot iopi0slot = null;
				if (ioaObject != null)
				{
					PCICard ioa = (PCICard) ioaObject;
					PartSlot extSlot = ioa.getContainingSlot();
					Tower iopTower = ioa.getContainingTower();
					com.ibm.as400.itsc.lparvalidater.lparconfig.Part ioaPart = extSlot.getAssignedPart();
					if (ioaPart != null)
					{
						iopi0slot = resolveILayerSlot(iopTower, extSlot.getName());
					}
				}

				int numSlots = slotGroup.getNumSlots();
				for (int k = 0; k < numSlots; k++)
				{
					PartSlot slot = slotGroup.getSlot(k);
					com.ibm.as400.itsc.lparvalidater.lparconfig.Part tmpPart = slot.getAssignedPart();
					if (tmpPart != null)
					{
						Slot iSlot = resolveILayerSlot(tower, slot.getName());
						String partNumber = tmpPart.getName();

						Part lvtPart = null;

						if (iSlot != null && iSlot.isEmbedded())
						{
							// Embedded slots get an embedded part instead of one from the parts list.
							lvtPart = Part.createEmbeddedPart(partNumber, tmpPart.getDescription());
						}
						else
						{
							OperatingSystem os = getPrimaryOperatingSystem();
							UnitGroup ugs = getSystemUnitGroup();
							ProcessorFeature proc = getProcessorFeature();

							List<Part> parts2 = data_.getAvailableParts(this, null, os, ugs, proc, os, null, partNumber);
							for (int m = 0; lvtPart == null && parts2 != null && m < parts2.size(); m++)
							{
								Part tmp = parts2.get(m);
								if (tmp.getFeature().equals(partNumber))
								{
									lvtPart = tmp;
								}
							}
						}

						if (lvtPart == null || iSlot == null)
						{
							isComplete = false;
						}
						else
						{
							iSlot.setPart(lvtPart);

							updatedSlots.put(iSlot, iSlot);

							if (iopi0slot != null && !iopi0slot.equals(iSlot))
							{
								lvtPart.setController(iopi0slot);
							}
							else
							{
								// if the location is D3 for the 9115 505 then point the controller at the T9
								if (tower.getName().equals("9115_505") && iSlot.getName().equals("D3") && iSlot.getBackplane().getName().equals("P1"))
								{
									iopi0slot = resolveILayerSlot(tower, "T9");
									lvtPart.setController(iopi0slot);
								}
								else
								{
									List<Partition> validOwners = getValidPartitions(iSlot);
									Partition ownedByPartition = null;
									if (validOwners != null && !validOwners.isEmpty())
									{
										ownedByPartition = validOwners.get(0);
									}
									if (ownedByPartition == null)
									{
										List<Switchable> validSwitchables = getValidSwitchables(iSlot);
										if (validSwitchables != null && !validSwitchables.isEmpty())
										{
											Switchable switchable = validSwitchables.get(0);
											lvtPart.setSwitchable(switchable);
										}
										else
										{
											isComplete = false;
										}
									}
									else
									{
										lvtPart.setPartition(ownedByPartition);
									}
								}
							}
						}
					}
				}
			}
		}

		// For each slot that we updated, make sure the controller chain ends in a configured part.
		// If it does not, the part is removed from the slot again.
		for (Slot iSlot : updatedSlots.keySet())
		{
			Part updatedPart = iSlot.getPart();
			Slot controller = updatedPart.getController();
			boolean flag = false;
			while (controller != null && !flag)
			{
				Part part = controller.getPart();
				if (part == null)
				{
					// The controller slot has no part.
					flag = true;
				}
				else
				{
					Slot newController = part.getController();
					if (newController == null && part.getPartition() == null && part.getSwitchable() == null)
					{
						// The controller part is not configured.
						flag = true;
					}
					else
					{
						controller = newController;
					}
				}
			}
			if (flag)
			{
				iSlot.setPart(null);
				isComplete = false;
			}
		}
		return isComplete;
	}

	/**
	 * This is a linear search compared by identity. It returns null when no unit maps to the
	 * tower.
	 */
	private Unit lookupUnitForTower(Tower tower)
	{
		Iterator<Unit> itr = iLayerTowerToLVTTowerMap_.keySet().iterator();
		while (itr.hasNext())
		{
			Unit unit = itr.next();
			Tower t = (Tower) iLayerTowerToLVTTowerMap_.get(unit);
			if (t == tower)
				return unit;
		}
		return null;
	}

	protected List<Slot> resolveILayerSlots(Tower tower, String tmpSlotName, Unit unit)
	{
		// The slot name may name a real slot, a folded slot or a slot group.

		String backplaneName = null;

		// A name that matches a slot group is resolved through the group. Any other name is tried
		// as a backplane name, and a name matching neither gives null.
		SlotGroup slotGroup = tower.getSlotGroup(tmpSlotName, null);
		if (slotGroup != null)
		{
			String groupName = slotGroup.getName();
			backplaneName = tower.getBackplaneName(tmpSlotName);

			if (backplaneName == null)
			{
				// This is a slot group view.

				// Get the slot names of the group view
				String[] foldedSlots = tower.getLVSlotNames(groupName);

				// The backplane name is the part of the group name before the '_'
				if (groupName.indexOf('_') >= 0)
				{
					int indexof_ = groupName.indexOf('_');
					backplaneName = groupName.substring(0, indexof_);
				}
				// Now resolve the real slots into real slot objects
				List<Slot> list = new ArrayList<Slot>();
				if (backplaneName != null)
				{
					for (int i = 0; i < foldedSlots.length; i++)
					{
						Slot iSlot = findSlot(backplaneName, foldedSlots[i], unit);
						if (iSlot != null)
							list.add(iSlot);
					}

					return list;
				}
			}
		}
		else
		{
			String[] backplanes = tower.getBackplaneNames();
			for (int i = 0; backplaneName == null && i < backplanes.length; i++)
			{
				if (backplanes[i].equals(tmpSlotName))
					backplaneName = tmpSlotName;
			}
		}

		if (backplaneName != null)
		{
			String[] realSlots = tower.getRealSlotNames(backplaneName);

			// if nothing is found, retry with the backplane name trimmed by the properties
			if (realSlots == null)
			{
				// Only the name used for getRealSlotNames is trimmed. findSlot still matches
				// against the untrimmed backplane name.
				String stmp = data_.getProperties().trimSlotName(backplaneName);
				realSlots = tower.getRealSlotNames(stmp);
			}

			List<Slot> list = new ArrayList<Slot>();
			for (int i = 0; i < realSlots.length; i++)
			{
				Slot iSlot = findSlot(backplaneName, realSlots[i], unit);
				if (iSlot != null)
					list.add(iSlot);
			}
			return list;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the first slot whose backplane and slot names both match, or null when there is
	 * none.
	 */
	private Slot findSlot(String backplaneName, String realSlotName, Unit unit)
	{
		List<Backplane> backplanes = unit.getBackplanes();
		for (int j = 0; backplanes != null && j < backplanes.size(); j++)
		{
			Backplane bp = backplanes.get(j);
			if (bp.getName().equals(backplaneName))
			{
				List<Slot> slots = bp.getSlots();
				for (int k = 0; slots != null && k < slots.size(); k++)
				{
					Slot tmp = slots.get(k);
					if (tmp.getName().equals(realSlotName))
					{
						return tmp;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns null when the tower cannot map the name to a real slot or to a backplane.
	 */
	private Slot resolveILayerSlot(Tower tower, String tmpSlotName)
	{
		String slotName = tower.getRealSlotName(tmpSlotName);
		if (slotName == null)
			return null;

		String backplaneName = tower.getBackplaneName(tmpSlotName);
		if (backplaneName == null)
			return null;

		Unit unit = lookupUnitForTower(tower);

		return findSlot(backplaneName, slotName, unit);
	}

	public List<ValidationMessage> validateChanges(P4System working)
	{
		List<ValidationMessage> failures = new ArrayList<ValidationMessage>();
		// The configuration comes from working. The processor, OS, memory and partition details
		// come from this system.
		working.buildConfig();
		LPARConfig config = working.getLPARConfig();

		// Without a tower the rest of the checks cannot run, so only the internal error is
		// returned.
		if (config.getNumTowers() == 0)
		{
			addFailureMessage(failures, "Internal error: Unable to build primary tower.", this);
			return failures;
		}

		LPARConfigProperties props = working.data_.getProperties();

		ProcessorFeature proc = getProcessorFeature();
		String processor = proc.getFeature();
		int cores = proc.getNumProcessorsIntValue();
		String system = getSystemUnitGroup().getFeature();
		OperatingSystem os = getPrimaryOperatingSystem();
		Double memDbl = proc.getMemoryGB();
		List<Partition> partitions = getPartitions();
		String partition1Name = toString();
		String partition1OS = os.getLVTName();
		List<OperatingSystem> oses = data_.getAvailableAdditionalOperatingSystems(this, proc, os);
		String[] additionalOS = new String[oses.size()];
		for (int j = 0; j < additionalOS.length; j++)
			additionalOS[j] = oses.get(j).getLVTName();
		String partition2OS = partition1OS;
		// When there are fewer than two partitions, the second OS repeats the first partition's
		// OS.
		if (partitions != null && partitions.size() > 1)
			partition2OS = partitions.get(1).getOperatingSystem().getLVTName();
		config.setPartitionValidationOn(true);
		config.setConsoleValidationOn(true);
		config.setLoadSourceValidationOn(true);
		
		String outOfRangeDefaultValue = "";
		String memory = memDbl.toString();
		int numPartitions = (partitions == null) ? 0 : partitions.size();
		int quantity = getQuantity();

		boolean isAddingPartition = false;
		boolean editExistingPartition = false;
		boolean isPartitionInvolvedToBeInstalledInHigherPowerLVT = false;

		try
		{
			String[] verifyResult = GeneralPanelValidation.verifySelection(editExistingPartition, props, config, 
																			 processor, partition1Name, cores, additionalOS, 
																			 quantity, partition1OS, numPartitions, memory, 
																			 outOfRangeDefaultValue, isPartitionInvolvedToBeInstalledInHigherPowerLVT, 
																			 isAddingPartition, system, partition2OS);
			
			// Any result other than valid gives one message, a warning or an error, using the text
			// in verifyResult[1].
			if (verifyResult[0] != "RC_VALID")
			{
				// Warning or error, depending on the return code.
				ValidationMessage vm = null;
				if (verifyResult[0] == "RC_WARNING")
				{
					vm = ValidationMessage.createWarningMessage(verifyResult[1], this);
				}
				else
				{
					vm = ValidationMessage.createErrorMessage(verifyResult[1], this);
				}
				if (!failures.contains(vm))
					failures.add(vm);
			}
		}
		catch (ConfigException e)
		{
			// Messages from the exception are merged with those already collected.
			List<ValidationMessage> tmp = ValidationMessageUtils.createMessages(e, this);
			failures = ValidationMessageUtils.combineMessageLists(tmp, failures);
		}

		return failures;
	}

	protected List<ValidationMessage> validateInternal1(LPARConfig config)
	{
		// This overload passes 100. The default-part and expansion-unit paths pass 104 instead.
		return validateInternal1(config, 100);
	}

	
	/**
	 * Validates this system against LVT into config and returns the messages found, never null.
	 * Level 105 allows an empty partition list, skips the processor total check and stops after
	 * the system attributes. Level 104 skips the V4R5M0 processor check, general LVT validation,
	 * the .25 warning and the virtual partition validater. Level 100 skips only the virtual
	 * partition validater.
	 */
	protected List<ValidationMessage> validateInternal1(LPARConfig config, int validationLevel) {
		List<ValidationMessage> messages = new ArrayList<ValidationMessage>();

		// Becomes true only once the LVT system list is touched, so returns before that point
		// leave config uncommitted while later returns and exceptions still commit it.
		boolean systemCreated = false;
		try {
			//
			//	Clear maps that contain translations between i5 layer and LVT layer
			//
			iLayerTowerToLVTTowerMap_.clear();
			// Cleared on each call so entries never carry over from an earlier validation.
			iLayerPartitionToLVTPartitionMap_.clear();

			//
			//	Declare variables needed for validation with LVT
			//
			Double usableProcessors = null;
			int processorUnits100 = 0;
			int numberOfPartitionFeatureIsAllowed = 0;
			int maxProcessors100 = 0;
			int totalProcessors100 = 0;
			 
			LPARConfigProperties lp = data_.getProperties();
			//
			//	Extract data from the I-layer system
			List<Partition> partitionList = this.getPartitions();
			Partition internalPartition = null;
			if (partitionList == null || partitionList.isEmpty()) {
				if (validationLevel != 105) {
					messages.add(ValidationMessage.createErrorMessage("No partitions defined.", this));
					return messages;
				} else { //at level 105 an empty partition list is treated as the entire system,
					     //so an internal partition is put on the list for the code that follows to use.
					partitionList = new ArrayList<Partition>();
					// Gets the primary operating system so the primary partition checks below pass
					// for it.
					internalPartition = new Partition("spt_internal");
					internalPartition.setOperatingSystem(this.getPrimaryOperatingSystem());
					partitionList.add(internalPartition);
				}
			}
			ProcessorFeature pf = getProcessorFeature();
			if (pf == null) {
				messages.add(ValidationMessage.createErrorMessage("No processor feature set.", this));
				return messages;
			}
			String pfStr = pf.getFeature();
			UnitGroup ug = getSystemUnitGroup();
			if (ug == null) {
				messages.add(ValidationMessage.createErrorMessage("No system unit group set.", this));
				return messages;
			}
			String ugStr = ug.getFeature();
			Integer pu = pf.getNumProcessors();
			if (pu == null) {
				messages.add(ValidationMessage.createErrorMessage("No processors set on feature.", this));
				return messages;
			}
			processorUnits100 = pu;
			Double memDouble = pf.getMemoryGB();
			if (memDouble == null) {
				messages.add(ValidationMessage.createErrorMessage("No memory set on feature.", this));
				return messages;
			}
			//
			//	Check to make sure partition count is compatible with processor feature
			//
			numberOfPartitionFeatureIsAllowed = lp.getNumberOfPartitionsForFeature(pfStr);
			// Zero or less from the properties means the feature has no partition limit.
			if (numberOfPartitionFeatureIsAllowed > 0 &&
					partitionList.size() > numberOfPartitionFeatureIsAllowed) {
				messages.add(ValidationMessage.createErrorMessage("Maximum number of partitions for feature " + pfStr + " is " + numberOfPartitionFeatureIsAllowed + ".", this));
				return messages;
			}
	
			//
			//	Ensure primary partition is set and is valid
			//
			OperatingSystem pos = getPrimaryOperatingSystem();
			if (pos == null) {
				messages.add(ValidationMessage.createErrorMessage("No primary operating system set.", this));
				return messages;
			}
			
			// The list is known to be non-empty here, and its first entry is taken as the primary
			// partition.
			Partition primaryPartition = partitionList.get(0);
			OperatingSystem osPrimaryPartition = primaryPartition.getOperatingSystem();
			if (osPrimaryPartition == null) {
				messages.add(ValidationMessage.createPartitionErrorMessage("No operating system set on primary partition.", primaryPartition));
				return messages;
			}
			if (!osPrimaryPartition.equals(pos)) {
				messages.add(ValidationMessage.createPartitionErrorMessage("Primary operating system does not match the first partition's operating system.", this));
				return messages;
			}
			//
			//	  If primary os is V4R5M0 then the number of processors MUST be a particular value
			//
			if (pos == OperatingSystemImpl.I5OS_V4R5M0 && validationLevel != 104) {
				List<Integer> npfs = data_.getAvailableNumbersOfProcessors(pf);
				if (npfs != null && npfs.isEmpty() == false) {
					Integer i = npfs.get(0); //0 index is the number of processors we need to find!
					if (processorUnits100 != i.intValue()) {
						messages.add(ValidationMessage.createPartitionErrorMessage("Number of processors must be " + i.intValue() + " for processor feature " + (pfStr) + " when the primary operating system is V4R5M0.", this));
					}
				}
			}
			//
			//	  check if we allocate too many processors on ourself
			//
			if (validationLevel != 105) {
				//
				//	Find the cpu feature and check how many usable processors we have
				//
				usableProcessors = pf.getUsableProcessors();
				
				// Without a usable count, the limit is every processor on the feature, so 2
				// processors give 200.
				maxProcessors100 = processorUnits100 * 100;
				
				if (usableProcessors != null) {
					// Processor counts are kept in hundredths. The 0.1 stops floating error from
					// losing a unit: 0.29 * 100 is 28.999999999999996, which truncates to 28 but
					// gives 29 with the 0.1 added. 1.5 usable processors gives 150.
					maxProcessors100 = (int) (usableProcessors.doubleValue() * 100 + 0.1);
				}
				
				for (int j = 0; partitionList != null && j < partitionList.size(); j++) {
					Partition partition = partitionList.get(j);
					// internalPartition is only set at level 105, which skips this block, so every
					// partition is summed here.
					if (internalPartition ==  null) {	
						//
						//	Sum up the processors set on each I-layer partition
						//
						Double procs = partition.getProcs();
						if (procs == null) {
							messages.add(ValidationMessage.createPartitionErrorMessage("No processors set on partition " + partition, partition));
							return messages;
						}
						// A missing value on any partition stops validation before the total is
						// compared.
						totalProcessors100 += (int) (procs.doubleValue() * 100 + 0.1);
					}
				}
				if (internalPartition == null && totalProcessors100 > maxProcessors100) {
					messages.add(ValidationMessage.createPartitionErrorMessage("Total processors exceeds maximum allowed processors of " + (maxProcessors100 / 100.0), this));
				}
			}
			//
			//	Find out the levels of os that the pf and primary level support
			//
			String tower = toString();
			
			String primaryOS = pos.getLVTName();
			
			List<OperatingSystem> osa = data_.getAvailableAdditionalOperatingSystems(this, pf, pos);
			String[] additionalOS = new String[osa.size()];
			for (int i = 0; i < additionalOS.length; i++) {
				OperatingSystem os = osa.get(i);
				additionalOS[i] = os.getLVTName();
			}
			
			//
			//	Get the os for secondary partition
			//
			String secondaryPartitionOS = primaryOS;
			if (partitionList != null && partitionList.size() > 1) {
				Partition secondaryPartition = partitionList.get(1);
				OperatingSystem osSecondaryPartition = secondaryPartition.getOperatingSystem();
				if (osSecondaryPartition != null) {
					secondaryPartitionOS = osSecondaryPartition.getLVTName();
				}
			}
			
	
			//
			//	Now perform additional validation with LVT
			//	
			
			String lvtProcessorPackFeature = pfStr;
			String initialExpansionTower = ugStr;
	
			
			// Partition, console and load source checks are switched on before LVT sees the
			// config.
			config.setPartitionValidationOn(true);
			config.setConsoleValidationOn(true);
			config.setLoadSourceValidationOn(true);
			
			String rackID = "";
			String memoryString = memDouble.toString();
			int numberOfPartitions = 0;
			if (partitionList != null) {
				numberOfPartitions = partitionList.size();
			} 
			String systemDescription = this.getLabel();
			if (systemDescription == null || systemDescription.length() == 0) {
				systemDescription = this.getDescription();
			}
			int systemQuantity = this.getQuantity();
			boolean isPremiumSoftwareProduct = true; // Default.
			boolean isBpPurchase  = false; // Default.
			String lvtPrimaryPartitionOS = primaryOS;
	
			//
			//	Do general validation with LVT unless the level is 104
			//
			if (validationLevel != 104) {
				String[] results = GeneralPanelValidation.verifySelection(
					true, 
					lp, 
					config, 
					lvtProcessorPackFeature, 
					tower, 
					processorUnits100, 
					additionalOS, 
					systemQuantity, 
					lvtPrimaryPartitionOS, 
					numberOfPartitions, 
					memoryString, 
					rackID, 
					isPremiumSoftwareProduct, 
					isBpPurchase,
					initialExpansionTower, 
					secondaryPartitionOS
					);
				//
				//	Process results: index 0 is the result code, index 1 the message
				//
				if (results[0] != "RC_VALID") {
					ValidationMessage message = null;
					if (results[0] == "RC_WARNING") {
						message = ValidationMessage.createWarningMessage(results[1], this);
					} else {
						message = ValidationMessage.createErrorMessage(results[1], this);
					}
					// Only one copy of an equal message is kept in the list.
					if (messages.contains(message) == false) {
						messages.add(message);
					}
				}
				//
				//	Check to ensure proc features support the partitions' os levels
				//
				boolean validAdditionalOS = true;
				// Stops at the first partition whose OS is not in the feature's additional list; a
				// partition with no OS counts as unsupported.
				for (int i = 0; validAdditionalOS && partitionList != null && i < partitionList.size(); i++) {
					Partition partition = partitionList.get(i);
					OperatingSystem os = partition.getOperatingSystem();
					boolean found = false;
					for (int j = 0; !found && j < additionalOS.length; j++) {
						if (os != null && os.getLVTName().equals(additionalOS[j])) {
							found = true;
						}
					}
					if (found == false) {
						validAdditionalOS = false;
					}
				}
				if (validAdditionalOS == false) {
					ValidationMessage message = ValidationMessage.createErrorMessage(LPARValidaterErrorMessages.getErrorMessage("NewSystemGeneralPanel.ProcessorFeatureDoesNotSupportVersionOfSecondaryPartition"), this);
					// The unsupported OS error is reported once, however many partitions fail.
					if (messages.contains(message) == false) {
						messages.add(message);
					}
				}
			}
			//
			//	Make room for a system in the I-Layer array
			//
			LVTSystemList lvtSystemList = config.getSystemList();
			// Points the current system at the last entry of the LVT list.
			lvtSystemList.setCurrentSystem( lvtSystemList.getNumSystems() - 1);
			systemCreated = true;
			//
			//	Create a system I-Layer attribute object
			//    
			SystemAttributes sa = new SystemAttributes();
			
			//
			//	Set the attributes
			//
			sa.setInitialExpansionTower(ug.getFeature());
			sa.setInteractiveFeature(pf.getEditionFeature());
			
			sa.setMemory(pf.getMemoryGBStringValue());
			sa.setNumberOfPartitions(numberOfPartitions);
			sa.setNumberOfProcessors(pf.getNumProcessors());
			sa.setPpRls(pos.getLVTName());
			sa.setProcessorPackageFeature(pf.getFeature());
			sa.setRackID(rackID);
			
			sa.setSecondaryPartition("None");
			
			sa.setSystemDescription(systemDescription);
			sa.setSystemName(this.getName());
			
			sa.setSystemQuantity(this.getQuantity());
			sa.setSystemTowerDescription(ug.getLVTName());
			sa.setTowerType(this.toString());
			
			try {
				//
				//	Insert the system attributes into the I-Layer array and validate them
				//
				lvtSystemList.setCurrentSystem(config); 
				// Messages from the attribute validation and from a thrown ConfigException both
				// land in messages, and validation goes on.
				ValidationMessageUtils.addValidationMessagesToList(config.newSystemAttributes(sa), this, messages);
			} catch (ConfigException ce) {
				ValidationMessageUtils.addValidationMessagesToList(ce, this, messages);
			}
			
			//
			//	Set the name and description on the I-Layer system.
			//
	
			config.setSystemName(this.getName());
	
			//
			//	Change the description of the system
			//
			config.setSystemDescription(this.getDescription()); 
			String upgDesciption = ug.getLVTName();
			if (upgDesciption != null) {
				config.getTower(0).setDescription(upgDesciption);
			}
			//
			//	Stop here if we are not supposed to create all of the partitions
			//
			if (validationLevel == 105) {
				return messages;
			}
			Vector<com.ibm.as400.itsc.lparvalidater.lparconfig.Partition> lvtPartitions = populatePartitions(partitionList, messages);
		
			// The first LVT partition is marked primary, matching the first I-layer partition
			// checked above.
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition partition0 = lvtPartitions.get(0); 
			partition0.setIsPrimary(true);
			
			//
			//	Update the name of I5/OS partition in iTz
			//
			if (!lp.isSquadronsOrLaterSystem(config.getSystemTowerName()))  {
				// Only older tower types get the fixed "Primary" description.
				partition0.setDescription("Primary");
			}
			
			//
			//	Add the primary partition .25 processor warning if needed
			//
			double totalProcValue = PartitionPanelValidation.getTotalProcessors(1, config, lvtPartitions);	
			double totalProcValueInteger = (new BigDecimal(totalProcValue)).setScale (2, BigDecimal.ROUND_HALF_UP).doubleValue();
			if (validationLevel != 104 && partitionList != null && partitionList.isEmpty() == false) {
				Partition pp = partitionList.get(0);
				Double procs = pp.getProcs();
				// A primary with 0.2 of a processor gets this warning; one with no value set gets
				// none.
				if (procs != null && procs.doubleValue() < .25) {
					ValidationMessage pvm = new ValidationMessage(
						"WARNING",
						"It is recommended by IBM that you allocate at least .25 of a processor to the primary partition.",
						"PARTITION",
						pp
					);
					messages.add(pvm);
				}
			}
			//
			//	Add the I-Layer partitions to the LVT System in the I-Layer array of systems
			//
			for (int j = 0; lvtPartitions != null && j < lvtPartitions.size(); j++) {
				com.ibm.as400.itsc.lparvalidater.lparconfig.Partition partition = lvtPartitions.get(j);		
				// Each partition is added on its own, so one failure is recorded and the rest are
				// still added.
				try {
					config.addPartition(partition);
				} catch (ConfigException ce) {
					ValidationMessageUtils.addValidationMessagesToList(ce, this, messages);
				}
			} 
			PanelValidator panelValidator = PanelValidationManager.getInstance();
			boolean valid = true;
			// Every validator group runs even when an earlier one fails; messages are read from
			// the shared validator after each failing run.
			if (!panelValidator.runMemoryPanelValidaters(config)) { //the memory validation failed.
				ValidationMessageUtils.addValidationMessagesToList(panelValidator.getValidationMesages(), this, messages);
			}

			if (!panelValidator.runNetworkingValidaters(config)){
				ValidationMessageUtils.addValidationMessagesToList(panelValidator.getValidationMesages(), this, messages);
			}
			if (!panelValidator.runPartitionPanelValidators(config)){
				ValidationMessageUtils.addValidationMessagesToList(panelValidator.getValidationMesages(), this, messages);
			}
			if (!panelValidator.runProcessorPanelValidaters(config)){
				ValidationMessageUtils.addValidationMessagesToList(panelValidator.getValidationMesages(), this, messages);
			}
			
			if (validationLevel != 104 &&
					validationLevel != 100 ) {
				//
				//	Run the virtual partition validater on the configuration
				//
				ApplicationContext.getInstance().getValidaterFactory()
						.getValidaterInstance(ValidaterNames.VIRTUAL_PARTITION_NAME).validate(config);
			}
	
			if (validationLevel == 103) return messages;
			if (validationLevel == 102) return messages;
		} catch (ConfigException ce) {
			//unexpected configuration error; the finally block still commits the system.
			messages = ValidationMessageUtils.combineMessageLists(ValidationMessageUtils.createMessages(ce, this), messages);
		} finally {
			//
			//	If everything successfully or not - the I-Layer system has been added
			//	we need to commit it so everything is up do date and all information
			//	is available
			//
			if (systemCreated == true) {
				// Recomputed because the earlier local is out of scope here; the label wins over
				// the description set before partitions were built.
				String systemDescription = this.getLabel();
				if (systemDescription == null || systemDescription.length() == 0) {
					systemDescription = this.getDescription();
				}
				config.setSystemDescription(systemDescription); 
				try {
					config.commit();
				} catch (ConfigException ce) {
					messages = ValidationMessageUtils.combineMessageLists(ValidationMessageUtils.createMessages(ce, this), messages);
				}
			}
		}
		return messages;
	}
      //remember the number of 5088 units

        protected void setLPARConfig(LPARConfig lparConfig) {
            lparConfig_ = lparConfig;
        }

        @Override
        public LPARConfig getLPARConfig() {
            return lparConfig_;
        }

        private TowerBase getCachedTower(Unit iLayerUnit) {
            Unit unit = (Unit) unitCache_.get(iLayerUnit);
            // The stored copy is compared ignoring labels and including partitions. On any
            // mismatch or miss, all three cache entries for the unit are dropped together, so
            // stale messages never outlive their tower.
            if (unit == null || !unit.matches(iLayerUnit, ignoreLabels_, includePartitions_)) {
                unitCache_.remove(iLayerUnit);
                towerCache_.remove(iLayerUnit);
                towerMessagesCache_.remove(iLayerUnit);
            } else {
                TowerBase tower = towerCache_.get(iLayerUnit);
                if (tower != null) {
                    return tower;
                }
            }
            return null;
        }

        private TowerBase getCachedTowerGroup(UnitGroup iLayerUnitGroup) {
            UnitGroup unit = (UnitGroup) unitCache_.get(iLayerUnitGroup);
            if (unit == null || !unit.matches(iLayerUnitGroup, ignoreLabels_, includePartitions_)) {
                unitCache_.remove(iLayerUnitGroup);
                towerCache_.remove(iLayerUnitGroup);
                towerMessagesCache_.remove(iLayerUnitGroup);
            } else {
                TowerBase tower = towerCache_.get(iLayerUnitGroup);
                if (tower != null) {
                    return tower;
                }
            }
            return null;
        }

        private void updateCachedTower(TowerBase lvtTower, Unit iLayerUnit) {
            // The cache holds a copy taken now, so later edits to the live unit show up as a
            // mismatch in getCachedTower. Old messages are removed because they belonged to the
            // previous tower.
            Unit unitCopy = (Unit) iLayerUnit.copy(includePartitions_);
            unitCache_.put(iLayerUnit, unitCopy);
            towerCache_.put(iLayerUnit, lvtTower);
            towerMessagesCache_.remove(iLayerUnit);
        }

        private void updateCachedTowerGroup(TowerBase lvtTower, UnitGroup iLayerUnitGroup) {
            UnitGroup unitCopy = (UnitGroup) iLayerUnitGroup.copy(includePartitions_);
            unitCache_.put(iLayerUnitGroup, unitCopy);
            towerCache_.put(iLayerUnitGroup, lvtTower);
            towerMessagesCache_.remove(iLayerUnitGroup);
        }

        /**
         * Mode 100 runs all steps: towers, consoles, load sources and partition validation.
         */
        protected List<ValidationMessage> validateInternal2(LPARConfig lparConfig) {
            return validateInternal2(lparConfig, 100);
        }

        /**
         * Mode 104 skips the partition validation and ignores LVT exceptions while adding system unit parts.
         */
        protected List<ValidationMessage> validateInternal2(LPARConfig lparConfig, int mode) {

            List<ValidationMessage> lvtMessages = new ArrayList<ValidationMessage>();
            try {
                // Add tower elements to configuration
                addAdditionalFeatures(lparConfig);

                List<Partition> iLayerPartitions = null;
                // Towers must be built before the console and load-source steps, because those
                // steps find LVT towers through iLayerTowerToLVTTowerMap_, which addTowers fills.
                lvtMessages = addTowers(lparConfig, mode, lvtMessages);
                if (mode != 104) {
                    // Add partition elements to configuration
                    iLayerPartitions = getPartitions();
                    lvtMessages = validateConsole(lparConfig, iLayerPartitions, lvtMessages);
                    lvtMessages = validateLoadSource(lparConfig, iLayerPartitions, lvtMessages);

                    // Partition and system validation run only when both sides have the same
                    // number of partitions. A missing or shorter i-layer list gives one mismatch
                    // error instead.
                    if (iLayerPartitions == null || lparConfig.getNumPartitions() != iLayerPartitions.size()) {
                        lvtMessages.add(ValidationMessage.createErrorMessage("Partition configuration mismatch.", this));
                    } else {
                        lparConfig.validatePartitions();

                        // Validate system
                        ConfigException ce = lparConfig.validate();
                        if (ce != null) {
                            ValidationMessage msg = ValidationMessage.createHardwareWarningMessage(ce.getMessage(),
                                    this);
                            // This skips a warning that is already in the list, as judged by
                            // ValidationMessage equality.
                            if (!lvtMessages.contains(msg))
                                lvtMessages.add(msg);
                        }
                    }
                }
            } catch (ConfigException e) {
                // Messages from the exception are merged with those gathered so far. The original
                // list object is refilled so callers holding it see the result.
                List<ValidationMessage> combinedMessages = ValidationMessageUtils.combineMessageLists(
                        ValidationMessageUtils.createMessages(e, this), lvtMessages);
                lvtMessages.clear();
                lvtMessages.addAll(combinedMessages);
            }

            return lvtMessages;
        }

        private List<ValidationMessage> validateConsole(LPARConfig lparConfig, List<Partition> iLayerPartitions, List<ValidationMessage> lvtMessages)
                throws ConfigException {
            ValidationMessage msg;
            for (int i=0; iLayerPartitions != null && i < iLayerPartitions.size(); ++i) {
                int id = i;
                Partition partition = iLayerPartitions.get(i);
                // i-layer partition i maps to LVT partition i. With 5 i-layer partitions and 3 in
                // LVT, the loop stops at i = 3 and reports "Missing 2 partitions."
                if (i >= lparConfig.getNumPartitions()) {
                    msg = ValidationMessage.createErrorMessage("Missing " + (iLayerPartitions.size() - i)
                            + " partitions.", this);
                    lvtMessages.add(msg);
                    break;
                } else {
                    Console primCon = partition.getPrimaryConsole();
                    PartSlot iConsolePartSlot = null;

                    if(primCon != null && primCon.getSlot() != null)
                    {
                        iConsolePartSlot = null;
                        Slot iLayerConsoleSlot = primCon.getSlot();
                        if (iLayerConsoleSlot != null) {
                            // A console slot with no part yields an error, and the LVT partition's
                            // console is left unchanged.
                            if (iLayerConsoleSlot.getPart() == null) {
                                ValidationMessage m = new ValidationMessage("ERROR", "Primary console for "
                                        + partition.getName() + " assigned to slot " + primCon
                                        + " has no part.", "CONSOLE", this);
                                lvtMessages.add(m);
                            } else {
                                Unit unit = iLayerConsoleSlot.getBackplane().getUnit();
                                iConsolePartSlot = resolveLVTSlot(iLayerConsoleSlot, (Tower) iLayerTowerToLVTTowerMap_.get(unit));

                                lparConfig.getPartition(id)
                                    .changePartitionConsole(true, new com.ibm.as400.itsc.lparvalidater.lparconfig.Console(
                                            iConsolePartSlot.getAssignedPart()));
                            }
                        }
                    }

                    Console alterCon = partition.getAlternateConsole();
                    if(alterCon != null && alterCon.getSlot() != null)
                    {
                        iConsolePartSlot = null;
                        Slot iLayerConsoleSlot = alterCon.getSlot();
                        if (iLayerConsoleSlot != null) {
                            if (iLayerConsoleSlot.getPart() == null) {
                                ValidationMessage m = new ValidationMessage("ERROR", "Alternate console for "
                                        + partition.getName() + " assigned to slot " + alterCon
                                        + " has no part.", "CONSOLE", this);
                                lvtMessages.add(m);
                            } else {
                                Unit unit = iLayerConsoleSlot.getBackplane().getUnit();
                                iConsolePartSlot = resolveLVTSlot(iLayerConsoleSlot, (Tower) iLayerTowerToLVTTowerMap_
                                        .get(unit));

                                lparConfig.getPartition(id)
                                    .changePartitionConsole(false, new com.ibm.as400.itsc.lparvalidater.lparconfig.Console(
                                            iConsolePartSlot.getAssignedPart()));
                            }
                        }
                    }
                }
            }

            return lvtMessages;
        }
        private List<ValidationMessage> validateLoadSource(LPARConfig lparConfig, List<Partition> iLayerPartitions, List<ValidationMessage> lvtMessages)
                throws ConfigException {
            ValidationMessage msg;
            for (int i=0; iLayerPartitions != null && i < iLayerPartitions.size(); ++i) {
                int id = i;
                Partition partition = iLayerPartitions.get(i);
                if (i >= lparConfig.getNumPartitions()) {
                    msg = ValidationMessage.createErrorMessage("Missing " + (iLayerPartitions.size() - i)
                            + " partitions.", this);
                    lvtMessages.add(msg);
                    break;
                } else {
                    PartSlot iLoadPartSlot = null;
                    Slot iLayerLoadSlot = partition.getLoadSource();
                    // The slot is resolved before the part check, but the result is used only when
                    // the slot holds a part.
                    if (iLayerLoadSlot != null) {
                        Unit unit = iLayerLoadSlot.getBackplane().getUnit();
                        iLoadPartSlot = resolveLVTSlot(iLayerLoadSlot, (Tower) iLayerTowerToLVTTowerMap_.get(unit));
                    }

                    if (iLayerLoadSlot != null && iLayerLoadSlot.getPart() == null) {
                        ValidationMessage m = new ValidationMessage("ERROR", "Load source for "
                                + partition + " assigned to slot " + iLayerLoadSlot
                                + " has no part.", "LOAD_SOURCE", this);
                        lvtMessages.add(m);
                    } else {
                        // With no load-source slot, or a resolved slot with no assigned part, the
                        // partition's load source is set to null, replacing any earlier one.
                        LoadSource loadSource = null;
                        if (iLoadPartSlot != null && iLoadPartSlot.getAssignedPart() != null) {
                            loadSource = new LoadSource(iLoadPartSlot.getAssignedPart());
                        }
                        lparConfig.getPartition(id).setLoadSource(loadSource);
                    }
                }
            }

            return lvtMessages;
        }
        private void addAdditionalFeatures(LPARConfig lparConfig) throws ConfigException {

            List<Part> additionalFeatures = getAdditionalFeatures();
            // When getAdditionalFeatures returns null, the configuration's features are left
            // untouched. An empty list sets an empty AdditionalFeatures.
            if (additionalFeatures != null) {
                Map<String, int[]> featureCountMap = new Hashtable<String, int[]>();
                Map<String, int[]> featureAssignedMap = new Hashtable<String, int[]>();
                for (int i = 0; additionalFeatures != null && i < additionalFeatures.size(); ++i) {
                    Part tracked = additionalFeatures.get(i);

                    String trackedFeature = tracked.getFeature();
                    int[] count = featureCountMap.get(trackedFeature);
                    if (count == null) {
                        // A one-element array serves as a mutable counter, so it is incremented
                        // without a second put.
                        count = new int[1];
                        featureCountMap.put(trackedFeature, count);
                    }
                    ++count[0];
                    int[] assignedCount = featureAssignedMap.get(trackedFeature);
                    if (assignedCount == null) {
                        assignedCount = new int[1];
                        featureAssignedMap.put(trackedFeature, assignedCount);
                    }
                    if (tracked.isExists())
                        ++assignedCount[0];
                }
                AdditionalFeatures lvtFeatures = new AdditionalFeatures();
                Iterator<Map.Entry<String, int[]>> iter = featureCountMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, int[]> entry = iter.next();
                    String key = entry.getKey();
                    int[] counter = entry.getValue();
                    int[] assignedCount = featureAssignedMap.get(key);
                    // Each feature code is added once with its total and existing counts. Three
                    // parts of one code, two of which exist, give addFeature(code, 3, 2).
                    lvtFeatures.addFeature(key, counter[0], assignedCount[0]);
                }
                lparConfig.setAdditionalFeatures(lvtFeatures);
            }
        }

        protected List<ValidationMessage> addTowers(LPARConfig lparConfig, int mode, List<ValidationMessage> lvtMessages)
            throws ConfigException {

            List<ValidationMessage> tempLvtMessages = lvtMessages;

            // Add system
            UnitGroup iLayerSystemUnit = getSystemUnitGroup();
            // Without a system unit group, no towers at all are built. Expansion units are skipped
            // along with the system units.
            if (iLayerSystemUnit == null) {
                tempLvtMessages.add(ValidationMessage.createErrorMessage("No system unit group set.", this));
                return tempLvtMessages;
            } else {
                // System and expansion units share one slot map, so expansion parts can find slots
                // mapped while the system units were built.
                Map iLayerSlotToLVTSlotMap = new Hashtable();
                tempLvtMessages = buildSystemUnits(lparConfig, mode, iLayerSystemUnit, tempLvtMessages,
                        iLayerSlotToLVTSlotMap);
                tempLvtMessages = buildExpansionUnits(lparConfig, mode, iLayerSystemUnit, tempLvtMessages,
                        iLayerSlotToLVTSlotMap);
            }

            return tempLvtMessages;
        }

        private List<ValidationMessage> buildSystemUnits(LPARConfig lparConfig, int mode, UnitGroup iLayerSystemUnit,
                                                         List<ValidationMessage> lvtMessages,
                                                         Map<Slot, Slot> iLayerSlotToLVTSlotMap) throws ConfigException {
            ValidationMessage msg;
            String description;
            List<ValidationMessage> tempLvtMessages = lvtMessages;
            // Model checks compare the text of toString, so they depend on its exact format.
            boolean model595 = this.toString().equals("9406_595");
            boolean vdEnabled = toString().equals("9119_590") || toString().equals("9119_595");

            List<Unit> iLayerSystemUnits = iLayerSystemUnit.getUnits();
            for (int i = 0; iLayerSystemUnits != null && i < iLayerSystemUnits.size(); ++i) {
                Unit iLayerUnit = iLayerSystemUnits.get(i);

                // Add tower
                Tower lvtTower = lparConfig.getTower(i);
                if (lvtTower == null) {
                    lvtTower = (Tower) iLayerTowerToLVTTowerMap_.get(iLayerUnit);
                    if (lvtTower == null) {
                        tempLvtMessages.add(ValidationMessage.createErrorMessage("Unable to resolve tower for system unit "
                                        + i, this));
                        return tempLvtMessages;
                    }
                }

                // 9119_590 and 9119_595 systems keep the LVT tower description
                if (!vdEnabled) {
                    if (lvtTower.getName().equals("7209") || lvtTower.getName().equals("7210")) {
                        description = iLayerUnit.getDescription() + " / " + iLayerUnit.getLabel();
                    }
                    else {
                        description = iLayerUnit.getLabel();
                    }
                    lvtTower.setDescription(description);
                }

                // Only models other than 9406_595, 9119_590 and 9119_595 record the system unit
                // here. For those three, the map keeps whatever entry it already held.
                if (!model595 && !vdEnabled) {
                    iLayerTowerToLVTTowerMap_.put(iLayerUnit, lvtTower);
                }

                List<Backplane> iLayerBps = iLayerUnit.getBackplanes();
                // Parts are left as they are when the unit has no backplanes, or when the system
                // group is the same object as saveDefaultParts_.
                if (iLayerBps == null || iLayerBps.isEmpty() || saveDefaultParts_ == iLayerSystemUnit) {
                    continue;
                }

                // Remove all parts from the tower and add them again
                removeAllParts(iLayerBps, lvtTower, iLayerSlotToLVTSlotMap, lparConfig);

                Map<Slot, Slot> iLayerRIOMap = new Hashtable<Slot, Slot>();

                try {
                    // Two passes over the same unit share one RIO map, so the second pass sees
                    // what the first one recorded. The last boolean is the only argument that
                    // differs between them.
                    addParts(null, null, null, iLayerUnit, lparConfig, lvtTower, tempLvtMessages, iLayerSlotToLVTSlotMap, iLayerRIOMap, false,
                            false, null);
                }
                catch (ConfigException e) {
                    // In mode 104 a failure in either pass is dropped, and the second pass and
                    // updateBlockedSlots still run. Any other mode passes it to validateInternal2.
                    if (mode == 104) {
                        // Ignore exceptions raised by LVT operations
                    }
                    else
                        throw e;
                }
                Map extractedCardPorts = null;

                try {
                    addParts(null, null, null, iLayerUnit, lparConfig, lvtTower, tempLvtMessages, iLayerSlotToLVTSlotMap, iLayerRIOMap, false, true,
                            extractedCardPorts);
                }
                catch (ConfigException e) {
                    if (mode == 104) {
                        // Ignore exceptions raised by LVT operations
                    }
                    else
                        throw e;
                }

                updateBlockedSlots(iLayerUnit);
            }

            return tempLvtMessages;
        }

        private List<ValidationMessage> buildExpansionUnits(LPARConfig lparConfig, int mode, UnitGroup iLayerSystemUnit,
                                                            List<ValidationMessage> lvtMessages,
                                                            Map<Slot, Slot> iLayerSlotToLVTSlotMap) throws ConfigException {

            List<ValidationMessage> tempLvtMessages = lvtMessages;

            // Add expansion units
            List<UnitGroup> iLayerExcpUnitGroups = getExpansionUnitGroups();
			Map<UnitGroup, UnitGroup> iLayerUnitsNeedPartsAdded = new Hashtable<UnitGroup, UnitGroup>();
            tempLvtMessages = addExpansionTowers(lparConfig, tempLvtMessages, iLayerExcpUnitGroups, iLayerUnitsNeedPartsAdded);
            // Sorting works on a copy, so the order of the list from getExpansionUnitGroups is
            // left alone. Towers are added in the original order, parts in the sorted order.
            List<Object> sortedIExpUnitGroupList = (iLayerExcpUnitGroups == null ? null : new ArrayList<Object>(iLayerExcpUnitGroups) );
            tempLvtMessages = addPartsToExpansionTowers(lparConfig, tempLvtMessages, sortedIExpUnitGroupList, iLayerUnitsNeedPartsAdded, iLayerSlotToLVTSlotMap);

            return tempLvtMessages;
        }

        private List<ValidationMessage> addExpansionTowers(LPARConfig lparConfig, List<ValidationMessage> lvtMessages,
                                                           List<UnitGroup> iLayerExcpUnitGroups, Map<UnitGroup, UnitGroup> iLayerUnitsNeedPartsAdded)
            throws ConfigException {

            List<ValidationMessage> tempLvtMessages = lvtMessages;
            Map dependentExpansionUnits = getDependentUnits(iLayerExcpUnitGroups);

            //check the number of 5074 or 5094 units
            num5074or5094_ = 0;
            num5088_ = 0;
            for (int i=0; iLayerExcpUnitGroups!= null && i< iLayerExcpUnitGroups.size(); i++) {
            	UnitGroup iLayerUnitGroup = iLayerExcpUnitGroups.get(i);
            	String unitGroupLVTName = iLayerUnitGroup.getLVTName();
            	if ("5074".equals(unitGroupLVTName) ||
            	    "5094".equals(unitGroupLVTName) ){
            		num5074or5094_++;
            	} else if ("5088".equals(unitGroupLVTName)) {
            		num5088_ ++;
            	} 
            }

            int num5074SubUnitGroup = 0;  //number of 5074 and 5094 subunit groups in current loop
            int num5088SubUnitGroup = 0;  //number of 5088 subunit groups in current loop
			List q5088SubUnitandGroup = new ArrayList();

			for (int i=0; iLayerExcpUnitGroups!= null && i< iLayerExcpUnitGroups.size(); i++) {
				UnitGroup iLayerUnitGroup = iLayerExcpUnitGroups.get(i);

				// If this is a removeable unit
				if(iLayerUnitGroup.isRemovable())
				{
					List iLayerUnits = iLayerUnitGroup.getUnits();
					if (iLayerUnits != null)
					{
						// If the unit group is 5089.  
						if (iLayerUnits.size() > 1)
						{
							String lvtName = iLayerUnitGroup.getLVTName();

							// Get a subUnit
							Unit iLayer5089SubUnit0 = (Unit) iLayerUnits.get(0);

							boolean needAdded5089Parts = false;
							TowerBase tower5089 = getCachedTowerGroup(iLayerUnitGroup);
							// Groups in the dependent map are always rebuilt. Their parts are
							// controlled from another unit, or control parts in one, so a change
							// elsewhere can alter them without changing their own cached copy.
							if (tower5089 == null || dependentExpansionUnits.get(iLayerUnitGroup) != null)
							{
								// Build a 5089 tower set from LVT scratch
								tower5089 = LPARValidater.buildNonSharableDrawer(lparConfig, lvtName);
								needAdded5089Parts = true;
							}

							try {
								// Unit j of the group maps to tower j of the LVT group. The group
								// must therefore hold at least as many units as the LVT group has
								// towers.
								for (int j = 0; j < ((TowerGroup) tower5089).getNumTowers(); ++j) {
									ExpansionUnit iLayerExpUnit = (ExpansionUnit) iLayerUnits.get(j);
									Tower lvtTower = ((TowerGroup) tower5089).getTower(j);
									// The IASP flag is set on each tower before the group is added
									// to the configuration.
									if(iLayerExpUnit.isIASP()){
										lvtTower.setSwIASPTower(true);
									}
								}

								lparConfig.addTower(tower5089);

								for (int j = 0; j < ((TowerGroup) tower5089).getNumTowers(); ++j) {
									ExpansionUnit iLayerExpUnit = (ExpansionUnit) iLayerUnits.get(j);						
									Tower lvtTower = ((TowerGroup) tower5089).getTower(j);
									// Add the expansion unit to the map of expansion units (i-layer) to expansion towers (LVT) 
									iLayerTowerToLVTTowerMap_.put(iLayerExpUnit, lvtTower);
								}
								
								// The cache is refreshed, and the group queued for parts, only
								// when a fresh tower was built. A reused tower keeps its parts,
								// and its old messages are replayed later.
								if (needAdded5089Parts) {
									updateCachedTowerGroup(tower5089, iLayerUnitGroup);
									iLayerUnitsNeedPartsAdded.put(iLayerUnitGroup, iLayerUnitGroup);
								}
							} catch (ConfigException ce) {
								// A failing tower is reported against the group's first unit, and
								// the loop goes on with the next group. Clearing and refilling
								// keeps the caller's list object, so its holders see the combined
								// messages.
								List<ValidationMessage> combinedMessages = 
									ValidationMessageUtils.combineMessageLists(ValidationMessageUtils.createMessages(
											ce, iLayer5089SubUnit0), tempLvtMessages);
								tempLvtMessages.clear();
								tempLvtMessages.addAll(combinedMessages);
							}
						} // End of if 5089
						else // The unit group is not a 5089 unit group
						{
							ExpansionUnit iLayerExpUnit = (ExpansionUnit) iLayerUnits.get(0);
							String lvtName = iLayerExpUnit.getLVTName();
							PackageFeature packageFeature = iLayerExpUnit.getPackageFeature();
							String packageFeatureString = null;
							if (packageFeature != null)
								packageFeatureString = packageFeature.getFeature();
							if ("5088".equals(lvtName)) {
								// A 5088 is added in place only while more 5074/5094 groups than
								// 5088s have been added so far, or when the list holds no
								// 5074/5094 group at all. Otherwise it waits in the queue. For the
								// order 5088, 5074, X, the 5088 is queued, the 5074 raises its
								// count to 1, and the 5088 is added just before X.
								if (num5074SubUnitGroup > num5088SubUnitGroup || num5074or5094_  <= 0) {
									num5088SubUnitGroup++;
								} else {
									// Queue the 5088 until a 5074 or 5094 precedes it
									if (q5088SubUnitandGroup != null) {
										q5088SubUnitandGroup.add(new Object[] {iLayerExpUnit,packageFeatureString});
									}
									continue;		
								} 
							} else {
								if ("5074".equals(lvtName) || 
									"5094".equals(lvtName)) {
									num5074SubUnitGroup++;
								} else {
									// If there are waiting 5088 subUnitandgroup
									if (q5088SubUnitandGroup != null && !q5088SubUnitandGroup.isEmpty()) {
										// Only one queued 5088 is released per group that is
										// neither 5074, 5094 nor 5088. Releasing it changes
										// neither counter, so each later such group can release
										// the next one while the condition still holds.
										if (num5074SubUnitGroup > num5088SubUnitGroup) {   
											Object[] q5088SubUnitandGroup0 = (Object[]) q5088SubUnitandGroup.remove(0);
	
											ExpansionUnit iLayerExpUnit0 = (ExpansionUnit)q5088SubUnitandGroup0[0];
											String packageFeatureString0 = (String)q5088SubUnitandGroup0[1];

											String lvtDrawerName0 = "5088";
											boolean needAddedExpUnitParts = false;
											TowerBase tower0 = getCachedTower(iLayerExpUnit0);
											if (tower0 == null || dependentExpansionUnits.get(iLayerExpUnit0.getUnitGroup()) != null)
											{
												// Build a new drawer from LVT scratch
												tower0 = LPARValidater.buildNonSharableDrawer(lparConfig, lvtDrawerName0);
												needAddedExpUnitParts = true;
											}
											
											try {
												if (tower0 instanceof Tower)
												{
													if(iLayerExpUnit0.isIASP()){
														((Tower)tower0).setSwIASPTower(true);
													}
													((Tower)tower0).setPackageFeatureForExpansionTower(packageFeatureString0);
												}
												
												lparConfig.addTower(tower0);				
												
												// Add the expansion unit to the map of expansion units (i-layer) to expansion towers (LVT) 
												iLayerTowerToLVTTowerMap_.put(iLayerExpUnit0, tower0);
												
												if (needAddedExpUnitParts) {
													updateCachedTower(tower0, iLayerExpUnit0);
													iLayerUnitsNeedPartsAdded.put(iLayerExpUnit0.getUnitGroup(), iLayerExpUnit0.getUnitGroup());
												}
											} catch (ConfigException ce) {
												List<ValidationMessage> combinedMessages = ValidationMessageUtils
														.combineMessageLists(ValidationMessageUtils.createMessages(
																ce, iLayerExpUnit0), tempLvtMessages);
												tempLvtMessages.clear();
												tempLvtMessages.addAll(combinedMessages);
											}
										}
									}
								}
							}
							 
							TowerBase tower = getCachedTower(iLayerExpUnit);
							boolean needAddedExpUnitParts = false;
							if (tower == null || dependentExpansionUnits.get(iLayerExpUnit.getUnitGroup()) != null)
							{
								// Build a new drawer from LVT scratch
								tower = LPARValidater.buildNonSharableDrawer(lparConfig, lvtName);
								needAddedExpUnitParts = true;
							}
							
							try {
								if (tower instanceof Tower)
								{
									if(iLayerExpUnit.isIASP()){
										((Tower)tower).setSwIASPTower(true);
									}
									((Tower)tower).setPackageFeatureForExpansionTower(packageFeatureString);
								}
								
								lparConfig.addTower(tower);
								
								// Add the expansion unit to the map of expansion units (i-layer) to expansion towers (LVT) 
								iLayerTowerToLVTTowerMap_.put(iLayerExpUnit, tower);
								
								if (needAddedExpUnitParts) {
									updateCachedTower(tower, iLayerExpUnit);
									iLayerUnitsNeedPartsAdded.put(iLayerExpUnit.getUnitGroup(), iLayerExpUnit.getUnitGroup());
								}
							} catch (ConfigException ce) {
								List<ValidationMessage> combinedMessages = ValidationMessageUtils
										.combineMessageLists(ValidationMessageUtils.createMessages(
												ce, iLayerExpUnit), tempLvtMessages);
								tempLvtMessages.clear();
								tempLvtMessages.addAll(combinedMessages);
							} 
						}// End of else the unit group is not a 5089 unit group
					}// End of if iLayerUnits != null
				} // End of if isRemovable
			} // End of checking each unit group
			
			//add the rest untreated 5088 tower
			for (int j=0; q5088SubUnitandGroup != null && j < q5088SubUnitandGroup.size(); j++) {
				Object[] q5088SubUnitandGroup0 = (Object[]) q5088SubUnitandGroup.get(j);
				
				ExpansionUnit iLayerExpUnit0 = (ExpansionUnit)q5088SubUnitandGroup0[0];
				String packageFeatureString0 = (String)q5088SubUnitandGroup0[1];
				
				String lvtDrawerName0 = "5088";
				boolean needAddedExpUnitParts = false;
				TowerBase tower0 = getCachedTower(iLayerExpUnit0);
				
				if (tower0 == null || dependentExpansionUnits.get(iLayerExpUnit0.getUnitGroup()) != null)
				{
					// Build a new drawer from LVT scratch
					tower0 = LPARValidater.buildNonSharableDrawer(lparConfig, lvtDrawerName0);
					needAddedExpUnitParts = true;
				}
				
				try {
					if (tower0 instanceof Tower)
					{
						if(iLayerExpUnit0.isIASP()){
							((Tower)tower0).setSwIASPTower(true);
						}
						((Tower)tower0).setPackageFeatureForExpansionTower(packageFeatureString0);
					}
					
					lparConfig.addTower(tower0);				
					
					iLayerTowerToLVTTowerMap_.put(iLayerExpUnit0, tower0);
					
					if (needAddedExpUnitParts) {
						updateCachedTower(tower0, iLayerExpUnit0);
						iLayerUnitsNeedPartsAdded.put(iLayerExpUnit0.getUnitGroup(), iLayerExpUnit0.getUnitGroup());
					}
				} catch (ConfigException ce) {
					List<ValidationMessage> combinedMessages = ValidationMessageUtils
							.combineMessageLists(ValidationMessageUtils.createMessages(
									ce, iLayerExpUnit0), tempLvtMessages);
					tempLvtMessages.clear();
					tempLvtMessages.addAll(combinedMessages);
				}
			}

            return tempLvtMessages;
        }

        private List<ValidationMessage> addPartsToExpansionTowers(LPARConfig lparConfig, List<ValidationMessage> lvtMessages,
                                                                  List<Object> iLayerExcpUnitGroups, Map<UnitGroup, UnitGroup> iLayerUnitsNeedPartsAdded,
                                                                  Map<Slot, Slot> iLayerSlotToLVTSlotMap) throws ConfigException {

            List<ValidationMessage> tempLvtMessages = lvtMessages;

            //sort list to adjust non-removables that double as external IOP 
            if (iLayerExcpUnitGroups != null) {
                ExpansionUnitComparatorForLVTRebuild.sort(iLayerExcpUnitGroups);
            }

            for (int i = 0; iLayerExcpUnitGroups != null && i < iLayerExcpUnitGroups.size(); ++i) {
                UnitGroup iLayerUnitGroupOrig = (UnitGroup) iLayerExcpUnitGroups.get(i);
                boolean needAddedExpUnitParts = iLayerUnitsNeedPartsAdded.get(iLayerUnitGroupOrig) != null;

                List<Unit> iLayerUnits = iLayerUnitGroupOrig.getUnits();
                for (int j = 0; iLayerUnits != null && j < iLayerUnits.size(); ++j) {
                    Unit iLayerUnit = iLayerUnits.get(j);

                    // Add parts to cached tower
                    if (!needAddedExpUnitParts) {
                        // A reused tower gets no new parts. The messages cached when its parts
                        // were last added are reported again so the result stays complete.
                        List<ValidationMessage> messages = towerMessagesCache_.get(iLayerUnit);
                        // If there are messages, add them to the list for return
                        if (messages != null && !messages.isEmpty()) {
                            // lvtMessages and tempLvtMessages are the same list object, so these
                            // messages end up in the returned list.
                            combine(lvtMessages, messages);
                        }
                    } else {
                        // Retrieve the LVT tower for the given i-layer unit
                        Tower lvtTower = (Tower) iLayerTowerToLVTTowerMap_.get(iLayerUnit);
                        // A missing tower ends the whole parts stage at once, and later groups get
                        // no parts.
                        if (lvtTower == null) {
                            tempLvtMessages.add(new ValidationMessage("ERROR", "Cannot add expansion unit "
                                                                                       + iLayerUnit.getLabel() + " to system." , "HARDWARE", this));
                            return tempLvtMessages;
                        }
                        if(!lvtTower.getName().equals("9194")){
                            lvtTower.setDescription(iLayerUnit.getLabel());
                        }

                        // The identity check against saveDefaultParts_ skips the rebuild for that
                        // group, and no messages are cached for its units.
                        if (saveDefaultParts_ != iLayerUnitGroupOrig) {
                            List<ValidationMessage> messages = updateTowerParts(lparConfig, iLayerUnit, lvtTower, iLayerSlotToLVTSlotMap);

                            // After a failed operation, dropping the unit-cache entries makes the
                            // next getCachedTower miss. That call also clears the tower and the
                            // messages stored just below, forcing a rebuild.
                            if (containsFailedOperation(messages)) {
                                unitCache_.remove(iLayerUnitGroupOrig);
                                unitCache_.remove(iLayerUnit);
                            }

                            // Update cache
                            towerMessagesCache_.put(iLayerUnit, messages);
                            for (int k = 0; messages != null && k < messages.size(); ++k) {
								ValidationMessage msg = messages.get(k);
								tempLvtMessages.add(msg);
                            }
                        }
                    }
                }
            }

            return tempLvtMessages;
        }

        private List<ValidationMessage> updateTowerParts(LPARConfig lparConfig, Unit iLayerUnit, Tower lvtTower,
                                                         Map<Slot, Slot> iLayerSlotToLVTSlotMap) throws ConfigException {
            // A fresh list is used so the returned messages belong to this unit alone and can be
            // cached for it.
            List<ValidationMessage> tempLvtMessages = new ArrayList<ValidationMessage>();

            // Remove all parts from the tower and add them again
            removeAllParts(iLayerUnit.getBackplanes(), lvtTower, iLayerSlotToLVTSlotMap, lparConfig);

            Map<Slot, Slot> iLayerRIOMap = new Hashtable<Slot, Slot>();

            // Unlike system units in mode 104, a ConfigException here always propagates. It skips
            // both the message caching and updateBlockedSlots.
            addParts(null, null, null, iLayerUnit, lparConfig, lvtTower, tempLvtMessages, iLayerSlotToLVTSlotMap, iLayerRIOMap, false, false, null);
            addParts(null, null, null, iLayerUnit, lparConfig, lvtTower, tempLvtMessages, iLayerSlotToLVTSlotMap, iLayerRIOMap, false, true, null);

            updateBlockedSlots(iLayerUnit);

            return tempLvtMessages;
        }

        /**
         * Using the given list of unit groups, find units that have parts controlled by a slot in another unit.
         *
         * @param iLayerUnitGroups List of unit groups to check.
         *
         * @return Map of dependent units.  A dependent unit is a unit that is affected by a change to another unit.
         */
        private Map<UnitGroup, UnitGroup> getDependentUnits(List<UnitGroup> iLayerUnitGroups) {
            Map<UnitGroup, UnitGroup> dependentUnits = new Hashtable<UnitGroup, UnitGroup>();
            for (int i = 0; iLayerUnitGroups != null && i < iLayerUnitGroups.size(); ++i) {
                UnitGroup iLayerUnitGroup = iLayerUnitGroups.get(i);
                // A group already marked, for example as another unit's controller, is not scanned
                // again.
                if (dependentUnits.get(iLayerUnitGroup) != null)
                    continue;
                List<Unit> iLayerUnits = iLayerUnitGroup.getUnits();
                // Units, backplanes and slots are read without null checks, so every group passed
                // here must return non-null lists.
                for (int j = 0; j < iLayerUnits.size(); ++j) {
                    Unit iLayerUnit = iLayerUnits.get(j);
                    List<Backplane> backplanes = iLayerUnit.getBackplanes();
                    for (int k = 0; k < backplanes.size(); ++k) {
                        Backplane backplane = backplanes.get(k);
                        List<Slot> slots = backplane.getSlots();
                        for (int k2 = 0; k2 < slots.size(); ++k2) {
                            Slot slot = slots.get(k2);
                            Part part = slot.getPart();
                            if (part != null) {
                                Slot controllerSlot = part.getController();
                                if (controllerSlot != null) {
                                    Unit controllerUnit = controllerSlot.getBackplane().getUnit();
                                    // A part controlled from within its own unit does not count.
                                    // Otherwise both the part's group and the controller's group
                                    // are marked, with each group used as its own key and value.
                                    if (controllerUnit != iLayerUnit) {
                                        dependentUnits.put(iLayerUnitGroup, iLayerUnitGroup);
                                        UnitGroup controllerUnitGroup = controllerUnit.getUnitGroup();
                                        dependentUnits.put(controllerUnitGroup, controllerUnitGroup);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return dependentUnits;
        }

	
	/**
	 * Determine if the list holds a failed operation message.
	 * @param failed The list of messages to check.
	 * @return true or false
	 */
	private static boolean containsFailedOperation(List<ValidationMessage> failed) {
		
		// A null list counts as holding no failed operation.
		for (int i = 0; (failed != null) && (i < failed.size()); i++) {
			
			ValidationMessage msg = failed.get(i);
			
			if (msg.getCategory() == "FAILED_OPERATION") {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Check all slots on the unit to determine if there is part that 
	 * causes blocking. If it does, set the blocked by logical slot
	 * reference on the slot. The enabled state of each slot is updated
	 * from the disabled state of its configurator part.
	 * @param unit The unit containing the ILayer slots to modify.
	 */
	private void updateBlockedSlots(Unit unit) {
		
		Tower lvtTower = (Tower) iLayerTowerToLVTTowerMap_.get(unit);
		
		if (lvtTower == null) {
			return;
		}
		
		List<Backplane> backplanes = unit.getBackplanes();
		
		for (int i = 0; (backplanes != null) && (i < backplanes.size()); i++) {
			
			Backplane backplane = backplanes.get(i);
			List<Slot> slots = backplane.getSlots();
			
			for (int j = 0; (slots != null) && (j < slots.size()); j++) {
				
				Slot slot = slots.get(j);
				SlotGroup sg = resolveLVTSlotGroup(slot, lvtTower);
				
				// Part slot group may not exist if it has not be configured.
				if (sg != null) {
					// A configured slot group is expected to resolve to a part slot here.
					PartSlot ps = resolveLVTSlot(slot, lvtTower);
					
					// A phantom slot is marked as blocked by itself. A slot that is neither
					// blocked nor phantom has its blocking reference cleared.
					if (ps.isBlocked()) {
						String resolvedName = ps.getBlockingSlot().getName();
						Slot resolvedSlot = resolveILayerSlot(lvtTower, resolvedName);
						slot.setBlockedBy(resolvedSlot);
					}
					else if (ps.isPhantom()) {
						slot.setBlockedBy(slot);
					}
					else {
						slot.setBlockedBy(null);
					}
					
					com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = ps.getAssignedPart();
					if ((part != null) && (part.isDisabled())) {
						slot.setEnabled(Boolean.FALSE);
					}
					else {
						slot.setEnabled(Boolean.TRUE);
					}
				}
				else {
					// An unconfigured slot is always reset to unblocked and enabled.
					slot.setBlockedBy(null);
					slot.setEnabled(Boolean.TRUE);
				}
			}
		}
	}
	
	/**
	 * Builds a controlling IOA for sourceILayerTower from the part already in the controller's
	 * slot on targetLVTTower. It returns null when that slot holds no part.
	 */
	private ControllingIOA resolveExternalIOA(Tower sourceILayerTower,
			Tower targetLVTTower, LPARConfig config, Slot sourceILayerSlot) {
		
		// The controller exists on a different tower from the one in which the
		// part being added is located. Get the lparConfig version of the
		// controller and build the controlling ioa from its part.
		PartSlot ps = resolveLVTSlot(sourceILayerSlot, targetLVTTower);
		com.ibm.as400.itsc.lparvalidater.lparconfig.Part lpPart = ps.getAssignedPart();
		
		if (lpPart == null) {
			return null;
		}
		else {
			return new ControllingIOA(sourceILayerTower, 
					(PCICard) lpPart, config);
		}
	}
	
	private ControllingIOA resolveControllingIOA(Tower lvtTower,
			String slotName, LPARConfig config, Slot sourceILayerSlot) {
		
		SlotGroup sg = lvtTower.getSlotGroup(slotName, null);
		
		// Only drive bay groups have a controlling ioa.
		if (sg instanceof DriveBayGroup) {
			
			DriveBayGroup dbg = (DriveBayGroup) sg;
			
			// An IOA already controlling the bay is preferred over any candidate from the
			// available list.
			ControllingIOA cioa = config.getExistingControllingIOA(lvtTower, dbg);
			
			if (cioa != null) {
				return cioa;
			}
			
			ControllingIOA[] cioas = config.getIOAAvailablePartitionList(lvtTower, dbg);
			
			for (int i = 0; i < cioas.length; i++) {
				
				// Map the controlling ioas to an ilayer slot. If the ilayer slot
				// matches the one passed in for this method, then we've found
				// something to use rather than adding a new ioa to the slot
				// we're about to fill.
				String slotNameID = cioas[i].getSlot().getName();
				Slot iLayerNewSlot = resolveILayerSlot(cioas[i].getContainingTower(),
						slotNameID);
				
				// A candidate is used only when its slot maps back to the given ILayer slot. This
				// avoids adding a new IOA to the slot about to be filled.
				if ((iLayerNewSlot != null) && (iLayerNewSlot.equals(sourceILayerSlot))) {
					return cioas[i];
				}
				
			} // end for i
			
		} // end if sg is dbg
		
		return null;
	}

	/**
	 * <p>Remove all parts from the tower except those in EMB slots, and
	 * release the supporting IOAs of the drive bay groups except for
	 * locked bays and pearl drawers.</p>
	 * <p>Adds individual parts to the freebie parts list on the Tower for each removed part that is being tracked.</p>
	 * @param backplanes The backplanes of the unit.
	 * @param tower The tower to remove parts and IOAs from.
	 * @param processedSlots The map of slots that have been processed.
	 * @param config The configuration the tower belongs to.
	 */
	private void removeAllParts(List<Backplane> backplanes,
			Tower tower, Map<Slot, Slot> processedSlots, LPARConfig config) {
		
		int numSG = tower.getNumSlotGroups();
		
		for (int i = 0; i < numSG; i++) {
			
			SlotGroup sg = tower.getSlotGroup(i);
			int numSlots = sg.getNumSlots();
			
			for (int j = 0; j < numSlots; j++) {
				
				PartSlot ps = sg.getSlot(j);
				
				// Don't attempt to remove anything from the EMB slot.
				if (!tower.isEMBSlot(ps.getName())) {
					com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = ps.getAssignedPart();
					// Remove it regardless of whether or not it is in the slot. Such as when
					// the slot is physically occupied, but configured as blocked, phantom, 
					// disabled, additional secondary, etc.
					ps.setAssignedPart(null);
					ps.setSlotPartitionAssignment(-99);
					
					if (part != null) {
						part.removeReferenceTowerSupportingIOAs(config);

						// Record removed parts that are being tracked as freebies.
						if (data_.getProperties().isFreebiePartBeingTracked(part.getName())) {
							tower.addFreebiePart(part.getName());
						}
					}
				}
			}
			
			if (sg instanceof DriveBayGroup) {
			
				DriveBayGroup dbg = (DriveBayGroup) sg;
				
				// Make all drive positions of the bay available again.
				dbg.setDrivesAvailable(dbg.getMaxDrives());
				
				// Release the supporting controller. The pearl drawer is an exception.
				// A locked bay is an exception.
				LPARConfigProperties p = data_.getProperties();
				
				// Skip if there's no properties object.
				if (p != null) {
					
					PCICard supportingIOA = dbg.getSupportingIOA();
					
					if (supportingIOA != null) {
						// Only a supporting IOA that sits in a slot is released.
						if (supportingIOA.getContainingSlot() != null) {
							String towerName = tower.getName();
							String bayName = dbg.getName();
							
							// Skip if pearl drawer or locked bay.
							if ((!p.isLockedBay(towerName, bayName)) && (!p.isPearlDrawer(towerName))) {
								dbg.setSupportingIOA(null);
							}
						}
					}
				}
				
			} // end if dbg
			
		} // end for SG
		
	}
	
	/**
	 * Resolve the part partition number. If the part has no partition, then this utility
	 * resolves what partition assignment should be used.
	 * @param part The part
	 * @param processedSlots the controller slots of this part that have been visited.
	 * @return The partition number.
	 * @throws IllegalStateException if the part is a controller of itself or the partition cannot be matched.
	 */
	private int resolvePartitionNumber(Part part, Map<Slot, Slot> processedSlots) {
		
		// If the part is controlled by another physical slot, try to 
		// use the controller's partition assignment.
		Slot controller = part.getController();
		
		if (controller != null) {
			// Make sure we don't get into a loop as a controller of itself.
			if (processedSlots.get(controller) != null) { 
				throw new IllegalStateException("Part is a controller of itself in the following slot chain: " + controller);
			}
			
			processedSlots.put(controller, controller);
			
			Part controllingPCIPart = controller.getPart();
			
			if (controllingPCIPart != null) {
				
				try {
					return resolvePartitionNumber(controllingPCIPart, processedSlots);
				}
				catch(IllegalStateException ise) {
					
					String msg = ise.getMessage();
					
					if ((msg != null) && (msg.indexOf("itself") >= 0)) {
						throw new IllegalStateException(ise.getMessage() + " " + controller);
					}
				}
			}	
		}
		
		Partition partition = part.getPartition();
		
		// If the part is not assigned to a partition, then perhaps it is
		// switchable: OS400 = -1, IASP = -2, AIX = -3.
		if (partition == null) {
			
			Switchable switchable = part.getSwitchable();
			
			if (switchable != null) {
				if (switchable == Switchable.OS400) {
					return -1;
				}
				else if ((switchable == Switchable.IASP) || 
						(switchable == Switchable.IASP_TOWER)) {
					return -2;
				}
				else if (switchable == Switchable.AIX) {
					return -3;
				}
			}
			
		}
		else {
			
			// The configurator API deals in zero-based partition indexes
			// rather than partition instances.
			List<Partition> partitions = getPartitions();
			
			for (int i = 0; (partitions != null) && (i < partitions.size()); i++) {
				
				// Partitions are matched by identity, not equality.
				if (partition == partitions.get(i)) {
					return i;
				}
			}
			
		}
		
		// This is also reached when the part has no partition and a switchable value other than
		// those above.
		throw new IllegalStateException("Unmatched partition for part: " + part);
		
	}
	
	/**
	 * <p>Add a specific part on a specific slot or a group of
	 * parts specified by presence of a partition or switchable
	 * assignment.</p>
	 * @param partition The partition to filter against, or null 
	 * if any partition.
	 * @param slotName The configurator slot to limit the addition to; 
	 * otherwise, null.
	 * @param slot The slot to start on; it and the slots after it on its 
	 * backplane are added. Null if not used.
	 * @param unit The Unit entity that corresponds to the lvtTower.
	 * @param config The config to add the parts to.
	 * @param lvtTower The configurator Tower being worked on.
	 * @param messages The List to add failure messages to.
	 * @param processedSlots The map of slots that have been processed.
	 * @param failedParts The map of slots whose parts could not be added.
	 * @param recursive True if invoked to add a slot another part depends on;
	 * configuration failures are then reported directly.
	 * @param driveTypePass Set to true to add drives only; otherwise, will add non-drives only.
	 * @param data Passed on to recursive calls.
	 * @throws ConfigException an invalid config exception.
	 */
	private void addParts(Partition partition, String slotName, Slot slot,
			Unit unit, LPARConfig config, Tower lvtTower, List<ValidationMessage> messages, 
			Map<Slot, Slot> processedSlots, Map<Slot, Slot> failedParts, 
			boolean recursive, boolean driveTypePass, Map<Object, Object> data)
			throws ConfigException {
		
		// Resolve the recommended partition assignments.
		LPARConfigProperties p = data_.getProperties();
		
		List<Backplane> backplanes = unit.getBackplanes();
		
		for (int i = 0; (backplanes != null) && (i < backplanes.size()); i++) {
			
			// The start slot is tracked per backplane. A given start slot and every later slot on
			// the same backplane are handled; slots on other backplanes are not.
			boolean startSlotFound = false;
			Backplane startBackplane = null;
			
			Backplane backplane = backplanes.get(i);
			List<Slot> slots = backplane.getSlots();
			
			String ioaCaptionDescription = null;
			
			for (int j = 0; (slots != null) && (j < slots.size()); j++) {
				
				int jDupe = j;
				Slot iLayerSlot = slots.get(j);
				
				// Slots already handled, including those added earlier through a recursive call,
				// are never added twice.
				if (processedSlots.get(iLayerSlot) != null) {
					continue;
				}
				
				// If we are configuring a specific partition only, make sure this slot
				// belongs to that partition before performing any effort.
				if ((partition != null) && (findOwningPartition(iLayerSlot) != partition)) {
					continue;
				}
				
				Part toAdd = iLayerSlot.getPart();
				
				SlotGroup lsg = resolveLVTSlotGroup(iLayerSlot, lvtTower);
				
				// Slots without a configurator slot group are only marked as processed.
				if (lsg != null) {
					String lvtSlotName = lsg.getName();
					PartSlot ps = resolveLVTSlot(iLayerSlot, lvtTower);
					
					if (ps != null) {
						lvtSlotName = ps.getName();
					}
					
					boolean match = false;
					
					// Decide whether this slot is one of the slots to handle.
					if ((slotName == null) && (slot == null)) {
						match = true;
					}
					else if (((slotName != null) && (lvtSlotName.equals(slotName)))) {
						match = true;
					}
					else if ((slot != null) && (slot == iLayerSlot)) {
						match = true;
						startSlotFound = true;
						startBackplane = backplane;
					}
					else if ((startSlotFound) && (startBackplane == backplane)) {
						match = true;
					}
		
					// Embedded slots only get their partition changed; no part is added.
					if (iLayerSlot.isEmbedded()) {
						
						if (match) {
							
							if (toAdd != null) {
								Slot slotProvider = toAdd.getController();
								
								// A part whose controller failed fails as well.
								if ((slotProvider != null) && (failedParts.containsValue(slotProvider))) {
									failedParts.put(iLayerSlot, iLayerSlot);
									continue;
								}
								
								// An embedded part with none of partition, switchable or
								// controller is left unchanged. A non-embedded part with none of
								// them is rejected below.
								if ((toAdd.getPartition() != null) || (toAdd.getSwitchable() != null) || (toAdd.getController() != null)) {
									
									int towerNumber = config.getTowerIndex(lvtTower);
									int groupIndex = lvtTower.getSlotGroupIndex(lvtSlotName, backplane.getName());
									int partitionIndex = resolvePartitionNumber(toAdd, new Hashtable<Slot, Slot>());
									
									// Allow disabling of this slot.
									boolean toSkip = false;
									
									if (ps != null) {
										com.ibm.as400.itsc.lparvalidater.lparconfig.Part lpPart = ps.getAssignedPart();
										
										if (lpPart != null) {
											if (lpPart.isDisabled()) {
												toSkip = true;
											}
										}
									}
									
									// Primary-only slots on the primary tower are skipped as well.
									if (toSkip == false) {
										if (towerNumber == 0) {
											
											// The primary-only table is keyed by this system's
											// toString(). Only slots on the first tower, index 0,
											// are checked against it.
											if (primaryOnlySlots_.get(this.toString()) != null
													&& primaryOnlySlots_.get(this.toString()).get(iLayerSlot.getName()) != null) {
												toSkip = true;
											}
										}
									}
									
									if (toSkip == false) {
										
										try {
											ConfigException warning = config.changePartition(towerNumber, 
													groupIndex, partitionIndex, lvtSlotName);
											
											if (warning != null) {
												ValidationMessage vm = ValidationMessage.createHardwareWarningMessage(
														warning.getMessage(), this);
												// Don't generate it more than once.
												if (!messages.contains(vm)) {
													messages.add(vm);
												}
											}
										}
										catch(ConfigException cex) {
											addFailureMessage(messages, cex, toAdd, iLayerSlot);
										}
									}
								}	
							} // end if toAdd is not null

							processedSlots.put(iLayerSlot, iLayerSlot);
							
							// When one slot was asked for by name or as the start slot, the call
							// ends after its first match.
							if ((slotName != null) || (slot != null)) {
								return;
							}
						}
						
						continue;
					}
					else if ((toAdd != null) && (toAdd.getPartition() == null) && (toAdd.getSwitchable() == null) && 
							(toAdd.getController() == null)) {
						
						// Every non-embedded part must carry one of these assignments before any
						// configurator call is made.
						throw new IllegalStateException("Part " + toAdd + " in slot " + iLayerSlot 
								+ " needs one of PARTITION, SWITCHABLE, or CONTROLLER assigned to it.");
					}
					else if ((lvtSlotName != null) && (match) && ((driveTypePass && (iLayerSlot.isDriveType())) || 
							(!driveTypePass && (!iLayerSlot.isDriveType())))) {
						
						if (toAdd != null) {
							Slot slotProvider = toAdd.getController();
							
							// A part whose controller failed fails as well.
							if ((slotProvider != null) && (failedParts.containsValue(slotProvider))) {
								failedParts.put(iLayerSlot, iLayerSlot);
								continue;
							}
							
							String resolvedFC = toAdd.getFeature();
							
							String resolvedNewOS = resolveOS(toAdd, lvtSlotName, lvtTower);
							
							try {
								String supportXML = LPARValidater.addPart1(config, resolvedFC, resolvedNewOS);
								Slot controlledBy = toAdd.getController();
								ControllingIOA tioa = null;
								
								if (controlledBy != null) {
									Unit newILayerTower = controlledBy.getBackplane().getUnit();
									Tower lvtTower2 = (Tower) iLayerTowerToLVTTowerMap_.get(newILayerTower);
									
									// The controlling slot may not have been processed yet, so go do so.
									if (processedSlots.get(controlledBy) == null) {
										// The controller's slot is added first, by name, so that
										// call returns after that single slot. It is a
										// non-recursive, non-drive pass on the controller's own
										// unit and tower.
										addParts(partition, resolveLVTSlot(controlledBy, lvtTower2).getName(), null, newILayerTower,
												config, lvtTower2, messages, processedSlots, failedParts, false, false, data);
									}
									
									// A controller on another tower is used if it is available.
									if (lvtTower != lvtTower2) {
										tioa = resolveExternalIOA(lvtTower, lvtTower2, config, controlledBy);
										
										if (tioa != null) {
											ConfigException warning = config.changeControllingDiskIOA(tioa, lvtTower, ps);
											
											if (warning != null) {
												ValidationMessage vm = ValidationMessage.createHardwareWarningMessage(
														warning.getMessage(), this);
												// Don't generate it more than once.
												if (!messages.contains(vm)) {
													messages.add(vm);
												}
											}
										}
									} else { 
										// The controller is on this tower. This method may return an
										// ioa that currently has no slot.
										tioa = resolveControllingIOA(lvtTower, 
												lvtSlotName, config, controlledBy);
										
										if (tioa == null) {
											// An external media drawer takes its ioa from the controller's
											// slot; otherwise the controller is described by feature, slot
											// and partition.
											if ((p.isExtMediaDrawer(lvtTower.getName())) && 
													(iLayerSlot.isPCIType())) {
												
												tioa = resolveExternalIOA(lvtTower, lvtTower2, 
														config, controlledBy);
												
												ConfigException warning = config.changeControllingDiskIOA(tioa, lvtTower, ps);

												if (warning != null) {
													ValidationMessage vm = ValidationMessage.createHardwareWarningMessage(
															warning.getMessage(), this);
													// Don't generate it more than once.
													if (!messages.contains(vm)) {
														messages.add(vm);
													}
												}
											}
											else {
												Part ioa = controlledBy.getPart();
												
												if (ioa != null) {
													Partition ioaPartition = findOwningPartition(controlledBy);
													
													if (ioaPartition != null) {
														
														String ioaSlotLetter = controlledBy.getName();
														PartSlot ioaLVTSlot = resolveLVTSlot(controlledBy, lvtTower);
														
														if (ioaLVTSlot != null) {
															ioaSlotLetter = ioaLVTSlot.getName();
														}
														
														ioaCaptionDescription = ioa.getFeature() 
															+ "-" + ioaSlotLetter 
															+ " (" + ioaPartition.getName() + ")";
													}
												}
											}
										}
									} // end if ioa on this tower
									
								} // end if controlled by not null
								
								// A resolved controlling IOA's own text replaces any caption built
								// from the controller's feature, slot and partition.
								if (tioa != null) {
									ioaCaptionDescription = tioa.toString();
								}
								
								// Resolve the partition number for the part.
								int numPartitionAssignment = resolvePartitionNumber(toAdd, new Hashtable<Slot, Slot>());
								try {
									
									ConfigException cex2;
									cex2 = LPARValidater.addPart2(config, lvtTower, resolvedFC, supportXML, resolvedNewOS, ps, 
											config, numPartitionAssignment, toAdd.getName(), ioaCaptionDescription);
									if (cex2 != null) {
										boolean requiredPartFound = false;
										// The 2847 warning about parts it requires is ignored when
										// those parts are on this backplane and controlled by this slot.
										if (cex2.getMessage().startsWith("The 2847 added requires that you also")) {
											
											// The required feature codes follow the last colon,
											// separated by single spaces. For example, a message
											// ending ": 4748 4767" gives {"4748", "4767"}.
											String resolvedExc = cex2.getMessage().substring(cex2.getMessage().lastIndexOf(":") + 1).trim();
											String[] resolvedFCs = resolvedExc.split(" ");
											
											for (int k = 0; (requiredPartFound == false) && (slots != null) && (k < slots.size()); k++) {
												Slot candidateSlot = slots.get(k);
												Part candidatePart = candidateSlot.getPart();
												
												if (candidatePart != null) {
													String candidateFC = candidatePart.getFeature();
													
													// See if it is in the 2847's list of required parts.
													for (int m = 0; (requiredPartFound == false) && (m < resolvedFCs.length); m++) {
														
														if (candidateFC.equals(resolvedFCs[m])) {
															Slot ioaSlot = candidatePart.getController();
															
															// The warning is dropped only when a required part
															// is both on this backplane and controlled by this
															// slot. A matching part with a different controller
															// does not count.
															if ((ioaSlot != null) && (ioaSlot.equals(iLayerSlot))) {
																requiredPartFound = true;
															}
														}
													}
												}
											}
										}
	
										if (requiredPartFound == false) {
											
											ValidationMessage vm = ValidationMessage.createHardwareWarningMessage(
																cex2.getMessage(), this);
												
											// Don't generate it more than once.
											if (!messages.contains(vm)) {
												messages.add(vm);
											}
										}
									}
									
									// Mark the added part as existing if the ILayer part exists.
									SlotGroup slotGroup = lvtTower.getSlotGroup(lvtTower.getSlotGroupIndex(lvtSlotName,
											backplane.getName()));
									com.ibm.as400.itsc.lparvalidater.lparconfig.Part addedPart = slotGroup.getSlot(
											slotGroup.getSlotIndex(lvtSlotName)).getAssignedPart();
									
									if (addedPart != null) {
										if (toAdd.isExists()) {
											// The configurator part counts as existing only when
											// the ILayer part does, giving 1 or 0.
											addedPart.setNumExisting(1);
										}
										else {
											addedPart.setNumExisting(0);
										}
									}
									
									processedSlots.put(iLayerSlot, iLayerSlot);
								}
								catch(NullPointerException npe) {
									String errorMsg = "Internal error occurred while validating slot " 
										+ iLayerSlot.getBackplane().getName() + "-" + iLayerSlot.getName()
										+ ". The part in that slot probably requires a valid controller.";
									messages.add(new ValidationMessage("ERROR", errorMsg, 
											"FAILED_OPERATION", this));
									// Don't try again at this one.
									failedParts.put(iLayerSlot, iLayerSlot);
								}
									
								// After a success, later slots in this loop are again handled by
								// the retry rules below rather than reported directly.
								recursive = false;
								
								if ((slotName != null) || (slot != null)) {
									return;
								}
							}
							catch(ConfigException cex) {
								// A failure while adding a required slot, or while retrying, is
								// reported without any further retry.
								if (recursive) {
									addFailureMessage(messages, cex, toAdd, iLayerSlot);
									failedParts.put(iLayerSlot, iLayerSlot);
								}
								else if (cex.getMessage().startsWith("Select a valid part to add")) {
									if (!iLayerSlot.isEmbedded()) {
										addFailureMessage(messages, cex, toAdd, iLayerSlot);
										failedParts.put(iLayerSlot, iLayerSlot);
									}
								}
								else if (cex.getMessage().startsWith("Feature 4812 can only be added if slot")) {
									// Add the required slot first, then retry this slot.
									String resolvedSlotID = cex.getMessage().substring(38).trim();
									// The message text after the 38-character prefix "Feature 4812
									// can only be added if slot" begins with the slot id. The id
									// is cut at its first space, so the message must hold a space
									// after the id.
									String resolvedSlotLetter = resolvedSlotID.substring(0, 
											resolvedSlotID.indexOf(' ')).trim();
									Slot slot2 = findNewSlot(unit, resolvedSlotLetter);
									
									if ((slot2 != null) && (slot2.getPart() != null)) {
										addParts(partition, null, slot2,
											unit, config, lvtTower, messages, 
											processedSlots, failedParts, true, driveTypePass, data);
										
										// The retry of this slot then reports any failure directly
										// instead of recursing again. This keeps two slots that
										// each require the other from looping forever.
										recursive = true;
										// Stepping j back makes the loop revisit this same slot
										// once the required slot has been added. Because j no
										// longer equals jDupe, the slot is not marked as processed
										// below, so the retry is not skipped.
										j--;
									}
									else {
										addFailureMessage(messages, cex, toAdd, iLayerSlot);
										failedParts.put(iLayerSlot, iLayerSlot);
									}
								}
								else if (cex.getMessage().startsWith("You must add an IOP to slot ")) {
									// Add the required IOP first, then retry this slot.
									String resolvedSlotID = cex.getMessage().substring(28).trim();
									// The prefix "You must add an IOP to slot " is 28 characters
									// long. The slot id after it is likewise cut at the first
									// space that follows.
									String resolvedSlotLetter = resolvedSlotID.substring(0, 
											resolvedSlotID.indexOf(' ')).trim();
									Slot slot2 = findNewSlot(unit, resolvedSlotLetter);
									
									if ((slot2 != null) && (slot2.getPart() != null)) {
										// The IOP is added in a non-drive pass, whatever pass this
										// call is in.
										addParts(partition, null, slot2,
											unit, config, lvtTower, messages, 
											processedSlots, failedParts, true, false, data);
										
										recursive = true;
										j--;
									}
									else {
										addFailureMessage(messages, cex, toAdd, iLayerSlot);
										failedParts.put(iLayerSlot, iLayerSlot);
									}
								}
								else {
									addFailureMessage(messages, cex, toAdd, iLayerSlot);
									failedParts.put(iLayerSlot, iLayerSlot);
								}
							}
						}
						else {
							processedSlots.put(iLayerSlot, iLayerSlot);
							
							if (slotName != null) {
								return;
							}
						}
					
						// Mark the slot as processed unless it is going to be retried.
						if ((jDupe == j) && ((driveTypePass && (iLayerSlot.isDriveType())) ||
							(!driveTypePass && (!iLayerSlot.isDriveType())))) {
							processedSlots.put(iLayerSlot, iLayerSlot);
							
							if (slotName != null) {
								return;
							}
						}
					} // end if slot name match
					
				} // end if the slot is an lvt slot
				else {
					processedSlots.put(iLayerSlot, iLayerSlot);
					
					if (slotName != null) {
						return;
					}
				}
				
			} // end for slots
			
		} // end for backplanes
		
	}
	
	/**
	 * Finds the slot, which can be a string letter or a string index.
	 * @param unit The unit to search.
	 * @param slotLetterOrIndex The Slot letter or index.
	 * @return The slot, or null if not found.
	 */
	private static Slot findNewSlot(Unit unit, String slotLetterOrIndex) {
		
		Slot slot = null;
		
		// The name may hold a backplane and a slot, such as D-P01 and D-C16.
		// Without a backplane, all backplanes are searched.
		int backplaneIndex = slotLetterOrIndex.indexOf('-');
		
		// Requiring the '-' at index 1 or later means a leading dash is not read as a backplane
		// separator. For example, "D-P01" searches backplane "D" for slot "P01".
		if (backplaneIndex >= 1) {
			String backplaneName = slotLetterOrIndex.substring(0, backplaneIndex);
			
			slot = unit.getSlot(backplaneName, 
					slotLetterOrIndex.substring(backplaneIndex + 1));
		}
		else {
			List<Backplane> backplanes = unit.getBackplanes();
			
			// Without a backplane, the first slot with that name on any backplane wins.
			for (int i = 0; (slot == null) && (backplanes != null) && (i < backplanes.size()); i++) {
				
				Backplane backplane = backplanes.get(i);
				List<Slot> slots = backplane.getSlots();
				
				for (int j = 0; (slot == null) && (slots != null) && (j < slots.size()); j++) {
					
					Slot slot2 = slots.get(j);
					
					if (slot2.getName().equals(slotLetterOrIndex)) {
						slot = slot2;
					}
				}
			}
		}
	
		return slot;
	}
	
	private static void addFailureMessage(List<ValidationMessage> messages, String msgText, Object source) {
		messages.add(new ValidationMessage("ERROR", msgText, 
				"FAILED_OPERATION", source));	
	}
	
	private static void addFailureMessage(List<ValidationMessage> messages, 
				ConfigException cex, Part iLayerPart, Object source) {
		
		List<ValidationMessage> subMessages = ValidationMessageUtils.createFailedOperationMessages(cex, source);
		
		// IOP dedication messages are rewritten into a shorter form.
		for (int k = 0; k < subMessages.size(); k++) {
			
			ValidationMessage cur = subMessages.get(k);
			String msgText = cur.getText();
			
			// Ioa added, but found to control more than one device.
			if (msgText.startsWith("You can not add a") && (msgText.indexOf("The IOP is already dedicated") >= 0)) {
				
				// "You can not add a " is 18 characters long. The first word after it is the drive
				// being added, and the last word of the message is the drive already present.
				String resolvedDevice = msgText.substring(18).trim();
				String failedDrive = resolvedDevice.substring(0, resolvedDevice.indexOf(' ')).trim();
				String existingDrive = msgText.substring(msgText.trim().lastIndexOf(" ")).trim();
				// "to the IOP" is 10 characters long, and the extra character skips the following
				// space. The IOP name runs up to the next period.
				String resolvedIOP = msgText.substring(msgText.indexOf("to the IOP") + 11).trim();
				String resolvedIOP2 = resolvedIOP.substring(0, resolvedIOP.indexOf('.'));
				
				msgText = "The IOP " + resolvedIOP2 + " cannot control both "
					+ failedDrive + " and " + existingDrive + " parts simultaneously.";	
			}
			else if (msgText.startsWith("The FC") && msgText.indexOf("you are adding requires a dedicated") >= 0) {
				// The FC 4871 you are adding requires a dedicated 4767 and cannot be added because a 4748 is present on IOP. WS-P19
				String failedDrive = msgText.substring(7).trim();
				failedDrive = failedDrive.substring(0, failedDrive.indexOf(' ')).trim();
				// "and cannot be added because a" is 29 characters long, plus one for the space.
				// The IOP is the last word of the message.
				String existingDrive = msgText.substring(msgText.indexOf("and cannot be added because a") + 30).trim();
				existingDrive = existingDrive.substring(0, existingDrive.indexOf(' ')).trim();
				String resolvedIOP2 = msgText.substring(msgText.trim().lastIndexOf(" ")).trim();
				
				msgText = "The IOP " + resolvedIOP2 + " cannot control both "
					+ failedDrive + " and " + existingDrive + " parts simultaneously.";
			}
			
			// Severity, source and phase are kept from the original message, while the category is
			// always FAILED_OPERATION.
			ValidationMessage newMsg = new ValidationMessage(cur.getSeverity(), 
					msgText, "FAILED_OPERATION", cur.getSource());
			newMsg.setPhase(cur.getPhase());
			
			// Add the message.
			messages.add(newMsg);
		}
	}


   /**
    * Resolves the OS type string for a part. It starts from the part's own partition OS, then its
    * origin OS, then "Unknown". The OS found through the part's controller takes precedence over
    * all of these. It throws only when neither source yields a value.
    */
   protected static String resolveOS(Part originalPart, String slotPosition, Tower lparTower)
   {
      String feature = originalPart.getFeature();
      Partition associatedPartition = originalPart.getPartition();

      String partitionOS = null;
      if (associatedPartition != null)
         partitionOS = associatedPartition.getOperatingSystem().getType();
      else if (originalPart.getOriginOS() == null)
         partitionOS = "Unknown";
      else
         partitionOS = originalPart.getOriginOS().getType();
      if (partitionOS == "i5/OS")
         partitionOS = "OS400";

      String controllerOS = null;
      Slot origPartControllerSlot = originalPart.getController();
      if (origPartControllerSlot != null)
      {
         Part origPartController = origPartControllerSlot.getPart();
         if (origPartController != null)
         {
            Partition controllingPartition = origPartController.getPartition();
            // A part and its controller must sit in the same partition when both have one; a
            // mismatch throws instead of choosing between them.
            if (controllingPartition != null && associatedPartition != null && !controllingPartition.equals(associatedPartition))
               throw new IllegalStateException("Part's partition does not match part's controller's partition for part " + originalPart);
            if (controllingPartition != null)
               controllerOS = controllingPartition.getOperatingSystem().getType();
            else
            {
               OperatingSystem origPartOS = origPartController.getOriginOS();
               if (origPartOS != null)
                  controllerOS = origPartOS.getType();
            }
            if (controllerOS == "i5/OS")
               controllerOS = "OS400";
         }
      }

      String resolvedOS = null;
      if (partitionOS == null)
      {
         if (controllerOS == null)
         {
            throw new IllegalStateException("No OS found for part " + feature
                  + " in slot " + slotPosition + " on tower "
                  + (lparTower == null ? "null" : lparTower.getUserDefinedName()));
         }
         else
            resolvedOS = controllerOS;
      }
      else
         resolvedOS = partitionOS;

      // Whenever the controller's part yields an OS, that OS replaces the partition-based one, so
      // a controlled part always reports its controller's OS.
      if (controllerOS != null && !resolvedOS.equals(controllerOS))
         resolvedOS = controllerOS;

      return resolvedOS;
   }

   /**
    * Maps a slot to its LVT slot through the tower's name for the slot's backplane and slot names.
    * It returns null when the slot or tower is null or no LVT slot has that name.
    */
   private PartSlot resolveLVTSlot(Slot aSlot, Tower lparTower)
   {
      if (aSlot == null)
         return null;

      if (lparTower == null)
         return null;

      String aLutSlotName = lparTower.getLvtSlotName(aSlot.getBackplane().getName(), aSlot.getName());
      PartSlot aLutSlot = lparTower.getSlotByName(aLutSlotName, null);
      if (aLutSlot != null)
         return aLutSlot;

      return null;
   }

   private SlotGroup resolveLVTSlotGroup(Slot aSlot, Tower lparTower)
   {
      PartSlot aLVTSlot = resolveLVTSlot(aSlot, lparTower);
      if (aLVTSlot != null)
         return aLVTSlot.getSlotGroup();
      return null;
   }

   @Override
   public String toString()
   {
      // Model 270 is shown with its type prefix, for example type + "_270"; every other model is
      // shown by model alone.
      String model_str = getModel();
      String type_str = getType();
      boolean build_string = !"270".equals(model_str);
      if (build_string)
         return model_str;
      else
         return type_str + "_" + model_str;
   }

   /**
    * Find the Unit which matches the specified Unit based on a subset of the characteristics
    * of the Unit.
    * 
    * @param anUnit The Unit to find a match for.
    * @return The matching Unit, or null if there is no such Unit.
    */
   public Unit findMatchingUnit(Unit anUnit)
   {
      Unit theUnit = null;

      if (anUnit != null)
      {
         List<Unit> allUnits;
         boolean match = false;

         UnitGroup aSystemUnitGroup = getSystemUnitGroup();
         allUnits = aSystemUnitGroup.getUnits();
         if (allUnits != null && !allUnits.isEmpty())
         {
            for (int ii = 0; ii < allUnits.size(); ii++)
            {
               Unit aUnit = allUnits.get(ii);
               match = aUnit.matches(anUnit, ignoreLabels_);
               if (match)
               {
                  theUnit = aUnit;
                  break;
               }
            }
         }

         // The system unit group is searched first; expansion groups are searched only when it has
         // no match.
         if (!match)   // Didn't find a match in the system unit group
         {
            List<UnitGroup> allExpansionUnitGroups = getExpansionUnitGroups();
            if (allExpansionUnitGroups != null && !allExpansionUnitGroups.isEmpty())
            {
               for (int ii = 0; !match && ii < allExpansionUnitGroups.size(); ii++)
               {
                  UnitGroup anExpansionUnitGroup = allExpansionUnitGroups.get(ii);
                  allUnits = anExpansionUnitGroup.getUnits();
                  if (allUnits != null && !allUnits.isEmpty())
                  {
                     for (int jj = 0; jj < allUnits.size(); jj++)
                     {
                        Unit bUnit = allUnits.get(jj);
                        match = bUnit.matches(anUnit, ignoreLabels_);
                        if (match)
                        {
                           theUnit = bUnit;
                           break;
                        }
                     }
                  }
               }
            }
         }
      }

      return theUnit;
   }

   /**
    * Find the Partition which matches the specified Partition based on a subset of the
    * characteristics of the Partition.
    * 
    * @param aPartition The Partition to find a match for.
    * @return The matching Partition, or null if there is no such Partition.
    */
   private Partition findMatchingPartition(Partition aPartition)
   {
      Partition thePartition = null;

      if (aPartition != null)
      {
         List<Partition> allPartitions = getPartitions();
         if (allPartitions == null || allPartitions.isEmpty())
            return thePartition;

         for (int ii = 0; ii < allPartitions.size(); ii++)
         {
            Partition aParti = allPartitions.get(ii);

            if (aParti.matches(aPartition))
            {
               thePartition = aParti;
               break;
            }
         }
      }

      return thePartition;
   }

   /**
    * Find the Switchable which matches the specified Switchable based on a subset of the
    * characteristics of the Switchable.
    * 
    * @param aSwitchable The Switchable to find a match for.
    * @return The matching Switchable, or null if there is no such Switchable.
    */
   private Switchable findMatchingSwitchable(Switchable aSwitchable)
   {
      Switchable theSwitchable = null;

      if (aSwitchable != null)
      {
         List<Switchable> allSwitchables = getCurrentSwitchableValues();
         if (allSwitchables == null || allSwitchables.isEmpty())
            return theSwitchable;

         for (int ii = 0; ii < allSwitchables.size(); ii++)
         {
            Switchable aSwitch = allSwitchables.get(ii);

            if (aSwitch.matches(aSwitchable))
            {
               theSwitchable = aSwitch;
               break;
            }
         }
      }

      return theSwitchable;
   }

   /**
    * Keeps messages whose category is FAILED_OPERATION, in input order. A message is dropped when
    * its text equals that of one already kept; null text never counts as a duplicate. A null input
    * gives an empty list.
    */
   private List<ValidationMessage> extractFailedOperationValidationMessages (List<ValidationMessage> aValidationMessageList)
   {
      List<ValidationMessage> failedOperationList = new ArrayList<ValidationMessage>();

      if (aValidationMessageList != null)
      {
         for (int ii = 0; ii < aValidationMessageList.size(); ii++)
         {
            ValidationMessage aValidationMessage = aValidationMessageList.get(ii);

            // Check for duplicates...
            String aString = null;
            String anotherString = null;
            boolean duplicate = false;
            for (int jj = 0; jj < failedOperationList.size() && !duplicate; jj++)
            {
               ValidationMessage anotherValidationMessage = failedOperationList.get(jj);
               aString = aValidationMessage.getText();
               anotherString = anotherValidationMessage.getText();
               duplicate = aString != null && anotherString != null && aString.equals(anotherString);
            }

            if (aValidationMessage.getCategory() != null && aValidationMessage.getCategory().equals("FAILED_OPERATION"))
            {
               if (!duplicate)
                  failedOperationList.add(aValidationMessage);
            }
         }
      }

      return failedOperationList;
   }

   /**
    * Same as the failed-operation filter, but keeps messages whose severity is ERROR.
    */
   private List<ValidationMessage> extractErrorValidationMessages (List<ValidationMessage> aValidationMessageList)
   {
      List<ValidationMessage> errorList = new ArrayList<ValidationMessage>();

      if (aValidationMessageList != null)
      {
         for (int ii = 0; ii < aValidationMessageList.size(); ii++)
         {
            ValidationMessage aValidationMessage = aValidationMessageList.get(ii);

            // Check for duplicates...
            String aString = null;
            String anotherString = null;
            boolean duplicate = false;
            for (int jj = 0; jj < errorList.size() && !duplicate; jj++)
            {
               ValidationMessage anotherValidationMessage = errorList.get(jj);
               aString = aValidationMessage.getText();
               anotherString = anotherValidationMessage.getText();
               duplicate = aString != null && anotherString != null && aString.equals(anotherString);
            }

            if (aValidationMessage.getSeverity() != null && aValidationMessage.getSeverity().equals("ERROR"))
            {
               if (!duplicate)
                  errorList.add(aValidationMessage);
            }
         }
      }

      return errorList;
   }

   /**
    ********************************************************************************************************************
    * Determine whether the specified Part can be added to the specified Slot, trying each available Controlling Slot
    * when the Part requires one.
    * 
    * @param aPart The Part to be tested.
    * @param targetSlot The Slot which is to receive the Part.
    ********************************************************************************************************************
    */
   public TestAddResult testAdd(Part aPart, Slot targetSlot)
   {
      TestAddResult theResult = new TestAddResult();
      if (aPart == null || targetSlot == null)
         return theResult;

      P4System copy_of_this = (P4System)copy();

      String backplaneName = null;
      String slotName = null;

      Backplane originalBackplane = targetSlot.getBackplane();
      Unit originalUnit = originalBackplane.getUnit();
      Unit copy_of_this_matching_unit = copy_of_this.findMatchingUnit(originalUnit);

      backplaneName = originalBackplane.getName();
      slotName = targetSlot.getName();

      Slot modifiedSystemSlot = copy_of_this_matching_unit != null ? copy_of_this_matching_unit.getSlot(backplaneName, slotName) : null;
      if (copy_of_this_matching_unit == null || modifiedSystemSlot == null)
         return theResult;

      // Embedded slots need their partition and controller reset after the removal
      List<Slot> controlledSlotCleanUpList = new ArrayList<Slot>();
      if (modifiedSystemSlot.isEmbedded())
         controlledSlotCleanUpList.add(modifiedSystemSlot);

      List controlledSlotList = modifiedSystemSlot.getControlleeSlots(copy_of_this);
      if (controlledSlotList != null && !controlledSlotList.isEmpty())
      {
         Slot aControlledSlot = null;
         for (int ii = 0; ii < controlledSlotList.size(); ii++)
         {
            aControlledSlot = (Slot)controlledSlotList.get(ii);
            if (aControlledSlot.isEmbedded())
               controlledSlotCleanUpList.add(aControlledSlot);
         }
      }

      Partition slotPartition = null;
      Part aPartInTargetSlot = modifiedSystemSlot.isEmpty() ? null : modifiedSystemSlot.getPart();
      // The existing part's partition is kept only when the target slot is not controlled. It is
      // reapplied after each trial add, so the new part is tested in that partition.
      if (aPartInTargetSlot != null && !modifiedSystemSlot.isControlled())
         slotPartition = aPartInTargetSlot.getPartition();

      // Remove the Part from the System and from the Unit
      copy_of_this.removePartsRecursive(modifiedSystemSlot, false, true);
      for (int ii = 0; controlledSlotCleanUpList != null && ii < controlledSlotCleanUpList.size(); ii++)
      {
         Slot aControlledSlot = controlledSlotCleanUpList.get(ii);
         Part aControlledPart = aControlledSlot.getPart() != null ? aControlledSlot.getPart() : null;
         if (aControlledPart != null)
            aControlledPart.setController(null);
      }
      copy_of_this_matching_unit.reassignPartitionOfSlots(controlledSlotCleanUpList, null);
      copy_of_this_matching_unit.reassignControllerOfSlots(controlledSlotCleanUpList, null);

      // Step thru all of the available controlling parts to test the add...
      List controllingSlotList = null;
      Object[] userOptions = copy_of_this.getAvailableControllers(aPart, modifiedSystemSlot);
      boolean done = false;
      // A null option array means the part needs no controller and is added once. Otherwise the
      // first element must be the List of candidate controlling slots, or the empty result is
      // returned.
      if (userOptions == null)                  //If the part does not need a controller
         copy_of_this.addPart(aPart, modifiedSystemSlot, null, true);
      else                                      //Else the part requires a controller
      {
         if (!(userOptions.length >= 1 && userOptions[0] instanceof List))
            return theResult;

         controllingSlotList = (List) userOptions[0];
         // An empty candidate list returns the result with nothing set. A null list skips the
         // loop, and the fallback validation below runs without the part having been added.
         if (controllingSlotList != null && controllingSlotList.isEmpty())
            return theResult;

         List<Slot> invalidControllingSlotList = new ArrayList<Slot>();
         for (int ii = 0; controllingSlotList != null && ii < controllingSlotList.size(); ii++)
         {
            // Each candidate controller is tried on an emptied slot, so an earlier trial's part
            // does not stay in the copy while the next one is tested.
            modifiedSystemSlot.setPart(null);
            Slot aPossibleController = (Slot)controllingSlotList.get(ii);
            copy_of_this.addPart(aPart, modifiedSystemSlot, aPossibleController, true);
            if (slotPartition != null)
               modifiedSystemSlot.reassignPartition(slotPartition, null);

            // A controller is accepted as soon as validation of the copy yields no
            // FAILED_OPERATION messages. The empty list set below is how the result reports
            // success. Controllers after the first good one are not tried.
            List<ValidationMessage> validationMessages = copy_of_this.extractFailedOperationValidationMessages(copy_of_this.validate());
            if (validationMessages != null && validationMessages.isEmpty())
            {
               theResult.setValidationMessageList(new ArrayList<ValidationMessage>()); // Means that it is valid
               done = true;
               break;
            }
            else
               invalidControllingSlotList.add(aPossibleController);
         }
         // Only controllers tried before the first success are listed; the list is null rather
         // than empty when none failed.
         theResult.setInvalidControllerList(!invalidControllingSlotList.isEmpty() ? invalidControllingSlotList : null);
      }

      if (!done)
         theResult.setValidationMessageList(copy_of_this.extractFailedOperationValidationMessages(copy_of_this.validate()));

      // Blocked slots come from the copy and are mapped back to the caller's unit by matching
      // backplane name and slot name. The returned slots therefore belong to this system, not to
      // the throwaway copy.
      List<Slot> extraBlockedSlots = modifiedSystemSlot.getSlotsBlockedBy(copy_of_this_matching_unit);
      if (extraBlockedSlots != null && !extraBlockedSlots.isEmpty())
      {
         List<Slot> actuallyBlockedSlots = new ArrayList<Slot>();

         for (int iii = 0; iii < extraBlockedSlots.size(); iii++)
         {
            Slot aExtraBlockedSlot = extraBlockedSlots.get(iii);
            Backplane aSlotsBackplane = aExtraBlockedSlot.getBackplane();
            List allSlotsInTheActualUnit = originalUnit.getSortedSlots();
            if (allSlotsInTheActualUnit != null && !allSlotsInTheActualUnit.isEmpty())
            {
               for (int yyy = 0; yyy < allSlotsInTheActualUnit.size(); yyy++)
               {
                  Slot aSlotInTheActualUnit = (Slot)allSlotsInTheActualUnit.get(yyy);
                  Backplane aOtherSlotsBackplane = aSlotInTheActualUnit.getBackplane();
                  if (aSlotInTheActualUnit.getName().equals(aExtraBlockedSlot.getName()) && aOtherSlotsBackplane.getName().equals(aSlotsBackplane.getName()))
                     actuallyBlockedSlots.add(aSlotInTheActualUnit);
               }
            }
         }

         theResult.setBlockedSlotList(actuallyBlockedSlots);
      }
      else
         theResult.setBlockedSlotList(null);

      return theResult;
   }
 
   /**
    * Neither slot is null-checked; both must be non-null because getBackplane is called on each.
    * The drives are added in the copy and only FAILED_OPERATION messages are returned.
    */
   public TestResult testAddDrives(Part aPart, Slot targetSlot, Slot aControllingSlot, int numberOfDrivesToAdd)
   {
      TestResult theResult = new TestResult();

      P4System copy_of_this = (P4System)copy();

      Backplane originalBackplane = targetSlot.getBackplane();
      Unit originalUnit = originalBackplane.getUnit();
      Backplane originalControllingBackplane = aControllingSlot.getBackplane();
      Unit originalControllingUnit = originalControllingBackplane.getUnit();
      String backplaneName = null;
      String slotName = null;

      Unit copy_of_this_matching_unit = copy_of_this.findMatchingUnit(originalUnit);
      backplaneName = originalBackplane.getName();
      slotName = targetSlot.getName();
      Slot modifiedSystemSlot = copy_of_this_matching_unit != null ? copy_of_this_matching_unit.getSlot(backplaneName, slotName) : null;

      Unit copy_of_this_matching_controlling_unit = copy_of_this.findMatchingUnit(originalControllingUnit);
      backplaneName = originalControllingBackplane.getName();
      slotName = aControllingSlot.getName();
      Slot modifiedControllingSystemSlot = copy_of_this_matching_controlling_unit != null ? copy_of_this_matching_controlling_unit.getSlot(backplaneName, slotName) : null;

      copy_of_this.addDrives(numberOfDrivesToAdd, aPart, modifiedControllingSystemSlot, modifiedSystemSlot);

      theResult.setValidationMessageList(copy_of_this.extractFailedOperationValidationMessages(copy_of_this.validate()));
      return theResult;
   }

   /**
    * Determine the effects of replacing the Part in the specified Slot with the specified new Part.
    * 
    * @param aPart The Part to be tested.
    * @param targetSlot The Slot which contains the Part to be replaced.
    * @return TestReplaceResult object containing information about the Part replacement
    */
   public TestReplaceResult testReplace(Part aPart, Slot targetSlot)
   {
      TestReplaceResult theResult = new TestReplaceResult();

      // Only an occupied slot can be replaced; a null part, null slot or empty slot returns an
      // empty result.
      if (aPart == null || targetSlot == null || targetSlot.isEmpty())
         return theResult;

      // Determine the OS of the Part currently in the Slot...
      Part slotsPart = targetSlot.getPart();
      Partition aPartition = slotsPart.getPartition();
      OperatingSystem anOperatingSystem;
      if (aPartition != null)
         anOperatingSystem = aPartition.getOperatingSystem();
      else
         anOperatingSystem = slotsPart.getOriginOS();

      // With no partition OS and no origin OS, the replacement is treated as valid for the OS.
      boolean partIsValidForOS;
      if (anOperatingSystem != null)
         partIsValidForOS = aPart.isPartValidForOS(this, targetSlot.getContainingUnit(), anOperatingSystem);
      else
         partIsValidForOS = true;

      boolean replacementPartControlled = aPart.wouldPartRequireController(targetSlot, this);
      // The controller is valid outright only when neither the target slot nor the replacement
      // involves a controller. A replacement that needs one is checked against the current part's
      // controller.
      boolean replacementControllerValid = !targetSlot.isControlled() && !replacementPartControlled;
      if (replacementPartControlled && !replacementControllerValid)
      {
         Slot controllingSlot = slotsPart.getController();
         replacementControllerValid = aPart.canPartBeControlledBySlot(controllingSlot, targetSlot, this);
      }
      boolean areAllControlledTypesValid = aPart.canPartControlSamePartsAsControllingSlot(targetSlot, this);

      String theError = null;
      List<ValidationMessage> aValidationMessageList = new ArrayList<ValidationMessage>();
      if (!partIsValidForOS)
      {
         theError = "Part " + aPart.getFeature() + " " + aPart.getName() + " is not valid for the specified operating system.";
         aValidationMessageList.add(
               new ValidationMessage("ERROR",
                                     theError,
                                     "FAILED_OPERATION",
                                     this));
      }
      if (replacementPartControlled && !replacementControllerValid)
      {
         theError = "The controller for part " + slotsPart.getFeature() + " " + slotsPart.getName() + " cannot control part " + aPart.getFeature() + " " + aPart.getName() + ".";
         aValidationMessageList.add(
               new ValidationMessage("ERROR",
                                     theError,
                                     "FAILED_OPERATION",
                                     this));
      }
      if (!areAllControlledTypesValid)
      {
         theError = "One or more parts controlled by part " + slotsPart.getFeature() + " " + slotsPart.getName() + " cannot be controlled by part " + aPart.getFeature() + " " + aPart.getName() + ".";
         aValidationMessageList.add(
               new ValidationMessage("ERROR",
                                     theError,
                                     "FAILED_OPERATION",
                                     this));
      }
      // Any failure of these checks against the real system returns those messages at once, and no
      // copy is made.
      if (aValidationMessageList != null && !aValidationMessageList.isEmpty())
      {
         theResult.setValidationMessageList(aValidationMessageList);
         return theResult;
      }

      P4System copy_of_this = (P4System)copy();

      Backplane originalBackplane = targetSlot.getBackplane();
      Unit originalUnit = originalBackplane.getUnit();
      Unit copy_of_this_matching_unit = copy_of_this.findMatchingUnit(originalUnit);
      String backplaneName = originalBackplane.getName();
      String slotName =  targetSlot.getName();
      Slot modifiedSystemSlot = copy_of_this_matching_unit != null ? copy_of_this_matching_unit.getSlot(backplaneName, slotName) : null;
      if (copy_of_this_matching_unit != null && modifiedSystemSlot != null)
      {
         Part modifiedSystemSlotsOriginalPart = modifiedSystemSlot.getPart();
         Slot modifiedSystemControllingSlot = null;
         if (modifiedSystemSlot.isControlled())
            modifiedSystemControllingSlot = modifiedSystemSlotsOriginalPart.getController();
         // The replacement is a copy with partition, switchable and controller cleared, so aPart
         // itself is never placed into the copied system.
         Part replacementPart = (Part)aPart.copy();
         replacementPart.setPartition(null);
         replacementPart.setSwitchable(null);
         replacementPart.setController(null);

         copy_of_this.replacePart(replacementPart, modifiedSystemSlot, modifiedSystemControllingSlot, true);

         // Topology has now changed, so we need to re-validate the System...
         List<ValidationMessage> validationMessages = copy_of_this.extractFailedOperationValidationMessages(copy_of_this.validate());
         theResult.setValidationMessageList(validationMessages);

         // Drive-type controllee slots are emptied in the copy and counted. The first such slot
         // and its part are used to ask how many drives the new controller can take. For example,
         // 12 current drives against a maximum of 8 adds the disk controller error.
         List<Slot> extraBlockedSlots = modifiedSystemSlot.getControlleeSlots(copy_of_this);
         if (extraBlockedSlots != null && !extraBlockedSlots.isEmpty())
         {
            int noOfCurrentDrives = 0;
            Part aControllingSlotsPart = null;
            Slot controlledSlot = null;
            Slot aNonempytControlledSlot = null;

            for (int zz = 0; zz < extraBlockedSlots.size(); zz++)
            {
               controlledSlot = extraBlockedSlots.get(zz);
               if (controlledSlot.isDriveType())
               {
                  aNonempytControlledSlot = aNonempytControlledSlot == null ? controlledSlot : aNonempytControlledSlot;
                  aControllingSlotsPart = aControllingSlotsPart == null ? controlledSlot.getPart() : aControllingSlotsPart;
                  noOfCurrentDrives++;

                  copy_of_this.removePartFromSlot(controlledSlot);
               }
            }
            if (aNonempytControlledSlot != null && aControllingSlotsPart != null)
            {
               int maxNoOfNewDrives = copy_of_this.getMaximumDrivesToAdd(aNonempytControlledSlot, aControllingSlotsPart, modifiedSystemSlot);
               if (maxNoOfNewDrives < noOfCurrentDrives)
               {
                  theError = "Disk controller " + modifiedSystemSlotsOriginalPart.getFeature() + " controls " + noOfCurrentDrives + " disk drives, but disk controller " + aPart.getFeature() + " can only control " + maxNoOfNewDrives + " disk drives.";
                  List<ValidationMessage> resultMessages = theResult.getValidationMessageList();
                  if (resultMessages == null)
                     resultMessages = new ArrayList<ValidationMessage>();
                  resultMessages.add(
                        new ValidationMessage("ERROR",
                                              theError,
                                              "FAILED_OPERATION",
                                              this));
               }
            }
         }

         List<Slot> extraBlockedSlotsSlots = modifiedSystemSlot.getSlotsBlockedBy(copy_of_this_matching_unit);
         if (extraBlockedSlotsSlots != null && !extraBlockedSlotsSlots.isEmpty())
         {
            List<Slot> actuallyBlockedSlots = new ArrayList<Slot>();

            for (int iii = 0; iii < extraBlockedSlotsSlots.size(); iii++)
            {
               Slot aExtraBlockedSlot = extraBlockedSlotsSlots.get(iii);
               Backplane aSlotsBackplane = aExtraBlockedSlot.getBackplane();
               List allSlotsInTheActualUnit = originalUnit.getSortedSlots();
               if (allSlotsInTheActualUnit != null && !allSlotsInTheActualUnit.isEmpty())
               {
                  for (int yyy = 0; yyy < allSlotsInTheActualUnit.size(); yyy++)
                  {
                     Slot aSlotInTheActualUnit = (Slot)allSlotsInTheActualUnit.get(yyy);
                     Backplane aOtherSlotsBackplane = aSlotInTheActualUnit.getBackplane();
                     if (aSlotInTheActualUnit.getName().equals(aExtraBlockedSlot.getName()) && aOtherSlotsBackplane.getName().equals(aSlotsBackplane.getName()))
                        actuallyBlockedSlots.add(aSlotInTheActualUnit);
                  }
               }
            }

            TestAddResult temp = new TestAddResult();
            temp.setBlockedSlotList(actuallyBlockedSlots);
            theResult.setTestAddResult(temp);
         }
         else
            theResult.setTestAddResult(null);
      }

      // These lists are built from this system, not the copy. Each is null when the slot's part
      // has no partition of that kind, and may be an empty list otherwise.
      TestRemoveResult r = new TestRemoveResult();
      List<Slot> loadSources = getLoadSourcePartition(targetSlot)!=null ? generateLoadSourceSlotListRecursive(targetSlot) : null;
      List<Slot> primaryConsoles = getPrimaryConsolePartition(targetSlot)!=null ? generatePrimaryConsoleSlotListRecursive(targetSlot) : null;
      List<Slot> alternateConsoles = getAltConsolePartition(targetSlot)!=null ? generateAltConsoleSlotListRecursive(targetSlot) : null;
      r.setLoadSourceList(loadSources);
      r.setPrimaryConsoleList(primaryConsoles);
      r.setAlternateConsoleList(alternateConsoles);
      theResult.setTestRemoveResult(r);

      return theResult;
   }

   /**
    ********************************************************************************************************************
    * Determine whether removing the Part in the specified Slot will invalidate the P4System object.
    * 
    * @param targetSlot The Slot from which the Part is to be tested.
    ********************************************************************************************************************
    */
   public TestRemoveResult testRemove(Slot targetSlot)
   {
      TestRemoveResult theResult = new TestRemoveResult();

      if (targetSlot == null || targetSlot.getPart() == null)
         return theResult;

      P4System copy_of_this = (P4System)copy();

      Backplane originalBackplane = targetSlot.getBackplane();
      // Despite its name, this is the copy's unit, so the reassignments below act on the copy.
      Unit originalUnit = copy_of_this.findMatchingUnit(originalBackplane.getUnit());
      String backplaneName = originalBackplane.getName();
      String slotName = targetSlot.getName();
      Slot modifiedSystemSlot = originalUnit != null ? originalUnit.getSlot(backplaneName, slotName) : null;

      if (originalUnit != null && modifiedSystemSlot != null)
      {
         // Embedded slots need their partition and controller reset after the removal
         List<Slot> controlledSlotCleanUpList = new ArrayList<Slot>();
         if (modifiedSystemSlot.isEmbedded())
            controlledSlotCleanUpList.add(modifiedSystemSlot);

         List controlledSlotList = modifiedSystemSlot.getControlleeSlots(copy_of_this);
         if (controlledSlotList != null && !controlledSlotList.isEmpty())
         {
            Slot aControlledSlot = null;
            for (int ii = 0; ii < controlledSlotList.size(); ii++)
            {
               aControlledSlot = (Slot)controlledSlotList.get(ii);
               if (aControlledSlot.isEmbedded())
                  controlledSlotCleanUpList.add(aControlledSlot);
            }
         }

         // Remove the Part from the System and from the Unit
         copy_of_this.removePartsRecursive(modifiedSystemSlot, false, true);
         for (int ii = 0; controlledSlotCleanUpList != null && ii < controlledSlotCleanUpList.size(); ii++)
         {
            Slot aControlledSlot = controlledSlotCleanUpList.get(ii);
            Part aControlledPart = aControlledSlot.getPart() != null ? aControlledSlot.getPart() : null;
            if (aControlledPart != null)
               aControlledPart.setController(null);
         }
         originalUnit.reassignPartitionOfSlots(controlledSlotCleanUpList, null);
         originalUnit.reassignControllerOfSlots(controlledSlotCleanUpList, null);

         List<ValidationMessage> validationMessageResults = copy_of_this.extractFailedOperationValidationMessages(copy_of_this.validate());
         theResult.setValidationMessageList(validationMessageResults);
      }

      // These lists come from this system's slot, not the copy. An empty list is reported as null.
      List<Slot> loadSources = generateLoadSourceSlotListRecursive(targetSlot);
      List<Slot> primaryConsoles = generatePrimaryConsoleSlotListRecursive(targetSlot);
      List<Slot> alternateConsoles = generateAltConsoleSlotListRecursive(targetSlot);
      List<Slot> controlleeSlots = generateControlleeSlotListRecursive(targetSlot, false);

      theResult.setLoadSourceList(!loadSources.isEmpty() ? loadSources : null);
      theResult.setPrimaryConsoleList(!primaryConsoles.isEmpty() ? primaryConsoles : null);
      theResult.setAlternateConsoleList(!alternateConsoles.isEmpty() ? alternateConsoles : null);
      theResult.setControlleeSlotsList(!controlleeSlots.isEmpty() ? controlleeSlots : null);

      return theResult;
   }

   /**
    ********************************************************************************************************************
    * Determine whether removing the Parts in the specified Slots would invalidate the P4System object. In
    * particular we will test whether the List represents a Controlling Slot with ALL of its Controlled Slots.
    * 
    * @param targetSlotList The Slots from which the Part is to be tested.
    ********************************************************************************************************************
    */
   public TestRemoveResult testRemoveDiskDrives(List<Slot> targetSlotList)
   {
      TestRemoveResult theResult = new TestRemoveResult();

      if (targetSlotList == null || targetSlotList.isEmpty())
         return theResult;

      P4System copy_of_this = (P4System)copy();

      Slot targetSlot = null;
      Unit originalUnit = null;
      Unit copy_of_this_matching_unit = null;
      // Every slot must be in the same unit as the first one. A slot from another unit throws
      // part-way through, after earlier slots were already emptied in the copy.
      for (int ii =0; ii<targetSlotList.size(); ii++)
      {
         targetSlot = targetSlotList.get(ii);
         Backplane originalBackplane = targetSlot.getBackplane();
         originalUnit = originalUnit == null ? originalBackplane.getUnit() : originalUnit;
         copy_of_this_matching_unit = copy_of_this_matching_unit == null ? copy_of_this.findMatchingUnit(originalUnit) : copy_of_this_matching_unit;
         if (originalUnit != originalBackplane.getUnit())
            throw new IllegalStateException("Tried to remove a Slot with a different Unit");

         String backplaneName = originalBackplane.getName();
         String slotName = targetSlot.getName();
         Slot modifiedSystemSlot = copy_of_this_matching_unit != null ? copy_of_this_matching_unit.getSlot(backplaneName, slotName) : null;

         if (copy_of_this_matching_unit != null && modifiedSystemSlot != null)
            copy_of_this.removePartFromSlot(modifiedSystemSlot);
      }

      List<ValidationMessage> validationMessageResults = copy_of_this.extractFailedOperationValidationMessages(copy_of_this.validate());
      theResult.setValidationMessageList(validationMessageResults);

      // The first slot decides the follow-up check. Its controller's load-source slots are
      // reported only when the list covers every slot that controller controls in this system.
      targetSlot = targetSlotList.get(0);
      if (targetSlot.isControlled())
      {
         Part aControllingPart = targetSlot.getPart();
         Slot aControllingSlot = aControllingPart.getController();
         if (getLoadSourcePartition(aControllingSlot) != null)
         {
            List<Slot> entireControlledSlotList = aControllingSlot.getControlleeSlots(this);
            if (entireControlledSlotList == null || entireControlledSlotList.isEmpty())
               return theResult;
            boolean allControlledDrivesRemoved = true;
            for (int ii = 0; ii < entireControlledSlotList.size(); ii++)
            {
               if (!targetSlotList.contains((Slot)entireControlledSlotList.get(ii)))
               {
                  allControlledDrivesRemoved = false;
                  break;
               }
            }
            if (allControlledDrivesRemoved)
            {
               List<Slot> loadSources = generateLoadSourceSlotListRecursive(aControllingSlot);
               theResult.setLoadSourceList(!loadSources.isEmpty() ? loadSources : null);
            }
         }
      }

      return theResult;
   }

   /**
    * Determine whether the specified Partition can be assigned to the specified Slot.
    * 
    * @param targetSlot The Slot whose Part is to be reassigned.
    * @param aPartition The Partition to be assigned.
    * @param aSwitchable The Switchable to be assigned.
    * @return TestResult holding the ValidationMessages, or an empty TestResult when unable to test.
    */
   public TestResult testReassignPartition(Slot targetSlot, Partition aPartition, Switchable aSwitchable)
   {
      TestResult theResult = new TestResult();

      if (targetSlot == null || targetSlot.getPart() == null)
         return theResult;
         
      P4System copy_of_this = (P4System)copy();

      Backplane originalBackplane = targetSlot.getBackplane();
      Unit originalUnit = originalBackplane.getUnit();
      Unit copy_of_this_matching_unit = copy_of_this.findMatchingUnit(originalUnit);
      String backplaneName = originalBackplane.getName();
      String slotName =  targetSlot.getName();
      Slot modifiedSystemSlot = copy_of_this_matching_unit != null ? copy_of_this_matching_unit.getSlot(backplaneName, slotName) : null;
      if (modifiedSystemSlot == null)
         return theResult;

      // The partition and switchable are mapped to their matching objects in the copy. One with no
      // match there becomes null and is assigned as null.
      Partition modifiedPartition = aPartition != null ? copy_of_this.findMatchingPartition(aPartition) : null;
      Switchable modifiedSwitchable = aSwitchable != null ? copy_of_this.findMatchingSwitchable(aSwitchable) : null;
      List<ValidationMessage> validationMessages = modifiedSystemSlot.reassignPartition(modifiedPartition, modifiedSwitchable);
      List<ValidationMessage> aValidationMessages = new ArrayList<ValidationMessage>();

      // When the reassignment itself reports nothing, the whole copy is validated. Otherwise only
      // its own messages are kept: FAILED_OPERATION ones first, then ERROR ones.
      if (validationMessages == null || validationMessages.isEmpty())
         validationMessages = copy_of_this.extractFailedOperationValidationMessages(copy_of_this.validate());
      else
      {
         aValidationMessages.addAll(copy_of_this.extractFailedOperationValidationMessages(validationMessages));
         aValidationMessages.addAll(copy_of_this.extractErrorValidationMessages(validationMessages));
         validationMessages = aValidationMessages;
      }

      theResult.setValidationMessageList(validationMessages);

      return theResult;
   }


  public TestReassignPartitionOSResult testReassignPartitionOS(Partition partition,
                                                               OperatingSystem operatingSystem)
  {
    TestReassignPartitionOSResult result = new TestReassignPartitionOSResult();

    if (partition != null && operatingSystem != null)
    {
      // Works on a copy so that neither the reassignment nor its validation ever changes this
      // system. Only the returned result carries the outcome.
      P4System guineaPig = (P4System)this.copy();
      // The partition passed in belongs to this system, so its counterpart in the copy is looked
      // up. If none is found, the OS change is skipped but the copy is still validated.
      Partition matchingPartition = guineaPig.findMatchingPartition(partition);

      if (matchingPartition != null)
      {
        matchingPartition.setOperatingSystem(operatingSystem);

        List partitions = guineaPig.getPartitions();
        if (partitions != null && !partitions.isEmpty())
        {
          // The first partition in the list is treated as the primary. The comparison is by
          // identity, so only the copy's own instance can match.
          if (partitions.get(0) == matchingPartition)
          {
            // Primary
            guineaPig.setPrimaryOperatingSystem(operatingSystem);
          }
        }
      }

      LPARConfigProperties currentProperties = LPARConfigProperties.getProperties();

      Slot loadSlot = partition.getLoadSource();
      Console primaryConsole = partition.getPrimaryConsole();

      // Read from the partition as passed in, which the copy never changes, so this is the OS
      // before the reassignment.
      String currentOperatingSystem = partition.getOperatingSystem().toString();
      String currentProcessorFeature = this.getProcessorFeature().toString();

      Slot nextLoadSlot = null;
      Slot nextPrimConSlot = null;
      Slot nextAltConSlot = null;

      if (loadSlot != null)
      {
        // Any existing load source is flagged for change, whatever the new OS is.
        result.setLoadSourceChangeNeeded(true);
      }

      // Only slot-type consoles are checked against the release, processor and tower table. Other
      // console types never set the flag.
      if (primaryConsole != null && primaryConsole.isSlotType())
      {
        Slot primaryConsoleSlot = primaryConsole.getSlot();
        Part primaryConsolePart = primaryConsoleSlot.getPart();

        if (!currentProperties.isPartValidConsoleForReleaseProcessorTowerSlot(currentOperatingSystem,
                                                                              currentProcessorFeature,
                                                                              primaryConsoleSlot.getBackplane().getUnit().toString(),
                                                                              primaryConsoleSlot.toString(),
                                                                              primaryConsolePart.toString(),
                                                                              this.getLPARConfig().getSystemTowerName()))
        {
          result.setPrimaryConsoleChangedNeeded(true);
        }
      }

      // The messages come from the modified copy, so they describe the system as it would be after
      // the reassignment.
      result.setValidationMessageList(guineaPig.extractFailedOperationValidationMessages(guineaPig.validate()));
    }

    return result;
  }

  public void addPart(Part part, Slot addSlot, Slot controllingSlot, boolean validate)
  {
    if (part != null && addSlot != null)
    {
      // A copy of the part goes into the slot, so the setters below act on that copy rather than
      // on the caller's instance.
      Part newPart = (Part)part.copy();
      newPart.setController(controllingSlot);

      // Ownership precedence is the controlling slot, else the first valid partition, else the
      // first valid switchable. If none is found, the part is left with no owner.
      boolean foundValidValue = false;

      if (controllingSlot != null)
      {
        foundValidValue = true;
      }

      addSlot.setPart(newPart);

      if (!foundValidValue)
      {
        // Runs after the part is placed in the slot, so the lookup sees the slot already filled.
        List validPartitions = this.getValidPartitions(addSlot);

        if (validPartitions != null && !validPartitions.isEmpty())
        {
          Partition nextPartition = (Partition)validPartitions.get(0);
          newPart.setPartition(nextPartition);

          foundValidValue = true;
        }

        if (!foundValidValue)
        {
          List validSwitchables = this.getValidSwitchables(addSlot);

          if (validSwitchables != null && !validSwitchables.isEmpty())
          {
            Switchable nextSwitchable = (Switchable)validSwitchables.get(0);
            newPart.setSwitchable(nextSwitchable);

            foundValidValue = true;
          }
        }
      }

      // Without a controlling slot, the embedded slots of the containing unit lose their controller
      if(controllingSlot == null) {
        Unit unit = addSlot.getContainingUnit();
        unit.reassignControllerOfSlots(unit.getEmbeddedSlots(), null);
      }

      // Validates once even when validate is false. The second run only happens on request and
      // reflects the state after blocked parts are removed.
      validateHardwarePanel();

      // Parts in slots covered by the new part are removed, together with the parts in their
      // controllee slots.
      removePartsFromSlotsBlockedBy(addSlot);

      if (validate)
      {
        validateHardwarePanel();
      }
    }
  }

  public void replacePart(Part part, Slot replaceSlot, Slot controllingSlot, boolean validate)
  {
    if (part != null && replaceSlot != null)
    {
      P4System guineaPig = replaceSlot.getOwningSystem();
      // Clears the load source and consoles of any partition that points at this slot or its
      // controllees. This only happens on the legacy iSeries platform.
      invalidateLoadSourceAndConsolesRecursive(replaceSlot);

      Partition replacedPartition = null;

      // get replaced parition
      Part replacedPart = replaceSlot.getPart();

      // The partition is inherited only from a part that was not itself controlled by another
      // slot.
      if (replacedPart != null && !replaceSlot.isControlled())
      {
        replacedPartition = replacedPart.getPartition();
      }

      // get children
      List replaceControlleeSlots = replaceSlot.getControlleeSlots(guineaPig);

      // remove replaced part
      removePartFromSlot(replaceSlot);

      // add new part to slot, do not validate
      addPart(part, replaceSlot, controllingSlot, false);

      // if new part is not a controlling device, inherit partition
      if (controllingSlot == null)
      {
        // re-assign partition to new part
        if (replacedPartition != null)
        {
          replaceSlot.reassignPartition(replacedPartition, null);
        }
      }
      else
      {
        // remove from partition
        if (replaceSlot.getPart() != null)
        {
          replaceSlot.getPart().setPartition(null);
        }
      }

      // re-assign children
      for (int i = 0; replaceControlleeSlots != null && !replaceControlleeSlots.isEmpty() && i < replaceControlleeSlots.size(); i++)
      {
        Slot controleeSlot = (Slot)replaceControlleeSlots.get(i);

        Part controleePart = controleeSlot.getPart();

        if (controleePart != null)
        {
          controleePart.setController(replaceSlot);
        }
      }

      // validate
      if (validate)
      {
        validateHardwarePanel();
      }

    }
  }

  public void removePart(Slot removalSlot, boolean validate)
  {
    if (removalSlot != null)
    {
      Unit removalUnit = removalSlot.getContainingUnit();

      List embeddedControleeSlots = new ArrayList();

      // Embedded slots are collected before removal because removePartsRecursive is called with
      // removeEmbeddedPart false and keeps their parts. Those remaining parts are then detached
      // from their controller and partition.
      if (removalSlot.isEmbedded())
      {
        embeddedControleeSlots.add(removalSlot);
      }

      List controleeSlots = removalSlot.getControlleeSlots(this);

      if (controleeSlots != null && !controleeSlots.isEmpty())
      {
        for (int i = 0; i < controleeSlots.size(); i++)
        {
          Slot tempSlot = (Slot)controleeSlots.get(i);

          if (tempSlot.isEmbedded())
          {
            embeddedControleeSlots.add(tempSlot);
          }
        }
      }

      // Non-embedded parts are removed. Controllees of embedded slots are still visited.
      removePartsRecursive(removalSlot, false, true);

      for (int i = 0; embeddedControleeSlots != null && i < embeddedControleeSlots.size(); i++)
      {
        Slot tempSlot = (Slot)embeddedControleeSlots.get(i);

        Part nextControllingPart = tempSlot.getPart();

        if (nextControllingPart != null)
        {
          nextControllingPart.setController(null);
        }
      }

      removalUnit.reassignPartitionOfSlots(embeddedControleeSlots, null);
      removalUnit.reassignControllerOfSlots(embeddedControleeSlots, null);

      if (validate)
      {
        validateHardwarePanel();
      }
    }
  }

  public void removePartFromSlot(Slot removalSlot)
  {
    if (removalSlot != null)
    {
      removalSlot.setPart(null);
    }
  }

  public void removePartsRecursive(Slot removalSlot,
                                    boolean removeEmbeddedPart,
                                    boolean handleControleeSlots)
  {
    if (removalSlot != null)
    {
      P4System guineaPig = removalSlot.getOwningSystem();

      boolean isEmbeddedSlot = removalSlot.isEmbedded();

      // Fetched before the slot is emptied so that the descent still reaches the controllees.
      List additionalEmbeddedSlots = removalSlot.getControlleeSlots(guineaPig);
      Slot additionalControleeSlot = null;

      // An embedded slot keeps its part unless removeEmbeddedPart is set.
      if (!isEmbeddedSlot || (isEmbeddedSlot && removeEmbeddedPart))
      {
        invalidateLoadSourceAndConsolesRecursive(removalSlot);
        removePartFromSlot(removalSlot);
      }

      // A non-embedded slot always recurses into its controllees. An embedded slot recurses only
      // when handleControleeSlots is set.
      if ((!isEmbeddedSlot || (isEmbeddedSlot && handleControleeSlots)) &&
          additionalEmbeddedSlots != null && !additionalEmbeddedSlots.isEmpty())
      {
        for (int j = 0; j < additionalEmbeddedSlots.size(); j++)
        {
          additionalControleeSlot = (Slot)additionalEmbeddedSlots.get(j);

          removePartsRecursive(additionalControleeSlot, removeEmbeddedPart, handleControleeSlots);
        }
      }

    }
  }

  public void removePartsFromSlotsBlockedBy(Slot slot)
  {
    if (slot != null)
    {
      Unit containingUnit = slot.getContainingUnit();

      /**
       * Remove all parts blocked by this newly added part when it was placed in the Unit
       * NOTE:  Assumes all slots blocked are on the same containing Unit
       */
      List slotsImpactedByAdd = slot.getSlotsBlockedBy(containingUnit);
      if (slotsImpactedByAdd != null)
      {
        for (int i = 0; i < slotsImpactedByAdd.size(); i++)
        {
          Slot blockedSlot = (Slot)slotsImpactedByAdd.get(i);

          List embeddedControleeSlots = new ArrayList();

          if (blockedSlot.isEmbedded())
          {
            embeddedControleeSlots.add(blockedSlot);
          }

          List controleeSlots = blockedSlot.getControlleeSlots(this);

          if (controleeSlots != null && !controleeSlots.isEmpty())
          {
            for (int j = 0; j < controleeSlots.size(); j++)
            {
              Slot tempSlot = (Slot)controleeSlots.get(j);

              if (tempSlot.isEmbedded())
              {
                embeddedControleeSlots.add(tempSlot);
              }
            }
          }

          // Same rules as removePart, applied to each blocked slot. Embedded parts stay but lose
          // their controller and partition.
          removePartsRecursive(blockedSlot, false, true);

          for (int j = 0; embeddedControleeSlots != null && j < embeddedControleeSlots.size(); j++)
          {
            Slot tempSlot = (Slot)embeddedControleeSlots.get(j);

            Part nextControllingPart = tempSlot.getPart();

            if (nextControllingPart != null)
            {
              nextControllingPart.setController(null);
            }
          }

          containingUnit.reassignPartitionOfSlots(embeddedControleeSlots, null);
          containingUnit.reassignControllerOfSlots(embeddedControleeSlots, null);
        }
      }
    }
  }

  public Partition getLoadSourcePartition(Slot slot)
  {
    Partition partition = null;

    if (slot != null)
    {
      List partitions = this.getPartitions();

      if (partitions != null && !partitions.isEmpty())
      {
        for (int i = 0; i < partitions.size(); i++)
        {
          Partition temp = (Partition)partitions.get(i);

          Slot loadSourceSlot = temp.getLoadSource();

          // There is no break, so if several partitions name this slot, the last one in the list
          // wins.
          if (loadSourceSlot != null && loadSourceSlot == slot)
          {
            partition = temp;
          }
        }
      }
    }

    return partition;
  }

  public Partition getPrimaryConsolePartition(Slot slot)
  {
    Partition partition = null;

    if (slot != null)
    {
      List partitions = this.getPartitions();

      if (partitions != null && !partitions.isEmpty())
      {
        for (int i = 0; i < partitions.size(); i++)
        {
          Partition temp = (Partition)partitions.get(i);

          Console primaryConsole = temp.getPrimaryConsole();

          // Only slot-type primary consoles can match. Other console types are never compared.
          if (primaryConsole != null && primaryConsole.isSlotType())
          {
            if (primaryConsole.getSlot() == slot)
            {
              partition = temp;
            }
          }
        }
      }
    }

    return partition;
  }

  public Partition getAltConsolePartition(Slot slot)
  {
    Partition partition = null;

    if (slot != null)
    {
      List partitions = this.getPartitions();

      if (partitions != null && !partitions.isEmpty())
      {
        for (int i = 0; i < partitions.size(); i++)
        {
          Partition temp = (Partition)partitions.get(i);

          Console altConsole = temp.getAlternateConsole();

          // Unlike the primary console, there is no slot-type check before comparing slots.
          if (altConsole != null && altConsole.getSlot() == slot)
          {
            partition = temp;
          }
        }
      }
    }

    return partition;
  }

  public List<Slot> generateControlleeSlotListRecursive(Slot parent)
  {
    return generateControlleeSlotListRecursive(parent, true);
  }

  public List<Slot> generateControlleeSlotListRecursive(Slot parent,
                                                          boolean includeEmbeddedSlots)
  {
    List slots = new ArrayList();

    if (parent != null)
    {
      List secondLevelControllees = parent.getControlleeSlots(this);

      if (secondLevelControllees != null)
      {
        for (int i = 0; i < secondLevelControllees.size(); i++)
        {
          Slot temp = (Slot)secondLevelControllees.get(i);

          // The recursive call uses the one-argument overload, so includeEmbeddedSlots only
          // filters direct controllees. Deeper levels always include embedded slots.
          List thirdLevelControllees = generateControlleeSlotListRecursive(temp);

          for (int j = 0; thirdLevelControllees != null && j < thirdLevelControllees.size(); j++)
          {
            slots.add((Slot)thirdLevelControllees.get(j));
          }

          // Descendants are added before their parent. For example, if A controls B and B controls
          // C, the list from A is [C, B].
          if (includeEmbeddedSlots || (!includeEmbeddedSlots && !temp.isEmbedded()))
          {
            slots.add(temp);
          }
        }
      }
    }

    return slots;
  }

  public List<Slot> generatePrimaryConsoleSlotListRecursive(Slot parent)
  {
    List slots = new ArrayList();

    if (parent != null)
    {
      // The parent itself is listed first when it owns a primary console, followed by qualifying
      // controllees in the order above.
      if (this.findPrimaryConsoleOwner(parent) != null)
      {
        slots.add(parent);
      }

      List controlleeSlots = generateControlleeSlotListRecursive(parent);

      for (int i = 0; controlleeSlots != null && i < controlleeSlots.size(); i++)
      {
        Slot nextSlot = (Slot)controlleeSlots.get(i);

        if (this.findPrimaryConsoleOwner(nextSlot) != null)
        {
          slots.add(nextSlot);
        }
      }
    }

    return slots;
  }

  public List<Slot> generateAltConsoleSlotListRecursive(Slot parent)
  {
    List slots = new ArrayList();

    if (parent != null)
    {
      if (this.findAlternateConsoleOwner(parent) != null)
      {
        slots.add(parent);
      }

      List controlleeSlots = generateControlleeSlotListRecursive(parent);

      for (int i = 0; controlleeSlots != null && i < controlleeSlots.size(); i++)
      {
        Slot nextSlot = (Slot)controlleeSlots.get(i);

        if (this.findAlternateConsoleOwner(nextSlot) != null)
        {
          slots.add(nextSlot);
        }
      }
    }

    return slots;
  }

  public List<Slot> generateLoadSourceSlotListRecursive(Slot parent)
  {
    List slots = new ArrayList();

    if (parent != null)
    {
      if (this.findLoadSourceOwner(parent) != null)
      {
        slots.add(parent);
      }

      List controlleeSlots = generateControlleeSlotListRecursive(parent);

      for (int i = 0; controlleeSlots != null && i < controlleeSlots.size(); i++)
      {
        Slot nextSlot = (Slot)controlleeSlots.get(i);

        if (this.findLoadSourceOwner(nextSlot) != null)
        {
          slots.add(nextSlot);
        }
      }
    }

    return slots;
  }

  public void invalidatePartitionLoadSourceAndConsoles(Partition partition)
  {
    if (partition != null)
    {
      partition.setLoadSource(null);
      partition.setPrimaryConsole(null);
    }
  }

  public void invalidatePartitionPrimaryConsole(Partition partition)
  {
    if (partition != null)
    {
      partition.setPrimaryConsole(null);
    }
  }

  public void invalidatePartitionLoadSource(Partition partition)
  {
    if (partition != null)
    {
      partition.setLoadSource(null);
    }
  }

  public void invalidateUnitLoadSourceAndConsoles(Unit unit)
  {
    // A no-op on any platform other than the legacy iSeries.
    if (unit != null && this.getPlatform().equals(Platform.ISERIES_LEGACY))
    {
      /**
       * Get All Slots from the provided Unit Expansion and compute all controllees
       */

      List slots = unit.getSortedSlots();

      if (slots != null && !slots.isEmpty())
      {
        for (int i = 0; i < slots.size(); i++)
        {
          Slot nextSlot = (Slot)slots.get(i);

          invalidateLoadSourceAndConsolesRecursive(nextSlot);
        }
      }
    }
  }

  public void invalidateLoadSourceAndConsolesRecursive(Slot slot)
  {
    if (slot != null && this.getPlatform().equals(Platform.ISERIES_LEGACY))
    {
      // Controllees are deconfigured before the slot itself.
      List controlleeSlots = slot.getControlleeSlots(this);

      if (controlleeSlots != null && !controlleeSlots.isEmpty())
      {
        for (int i = 0; i < controlleeSlots.size(); i++)
        {
          Slot nextSlot = (Slot) controlleeSlots.get(i);

          invalidateLoadSourceAndConsolesRecursive(nextSlot);
        }
      }

      Partition primaryDeconfigurationPartition = getLoadSourcePartition(slot);
      Partition primaryConsoleDeconfigurationPartition = getPrimaryConsolePartition(slot);
      Partition alternateConsoleDeconfigurationPartition = getAltConsolePartition(slot);

      // If any partition needs to be deconfigured, deconfigure it
      if (primaryDeconfigurationPartition != null)
      {
        primaryDeconfigurationPartition.setLoadSource(null);
      }

      if (primaryConsoleDeconfigurationPartition != null)
      {
        primaryConsoleDeconfigurationPartition.setPrimaryConsole(null);
      }

      if (alternateConsoleDeconfigurationPartition != null)
      {
        alternateConsoleDeconfigurationPartition.setAlternateConsole(null);
      }
    }
  }

  public boolean areUnitPartsValid(Unit unit)
  {
    // An empty unit, or one with no controlling slots, counts as valid.
    boolean unitPartsValid = true;

    if (unit != null)
    {
      List osValues = this.getCurrentOSValues();
      List switchableValues = this.getCurrentSwitchableValues();

      List slots = unit.getControllingSlots();

      for (int i = 0; slots != null && i < slots.size(); i++)
      {
        Slot nextSlot = (Slot)slots.get(i);

        Part nextPart = nextSlot.getPart();

        if (nextPart == null)
        {
          continue;
        }

        Partition partition = nextPart.getPartition();

        if (partition != null)
        {
          OperatingSystem activationOS = partition.getOperatingSystem();

          // An exact OS match passes. Otherwise, AIX and Linux may match by family, and any other
          // OS fails.
          if (!osValues.contains(activationOS))
          {
            if (activationOS.isAIX())
            {
              if (!activationOS.containsAIX(osValues))
              {
                unitPartsValid = false;
                break;
              }
            }
            else if (activationOS.isLinux())
            {
              if (!activationOS.containsLinux(osValues))
              {
                unitPartsValid = false;
                break;
              }
            }
            else
            {
              unitPartsValid = false;
              break;
            }
          }
        }
        else
        {
          // A part with no partition passes unless it carries a switchable that the current
          // partitions do not allow.
          Switchable switchableValue = nextPart.getSwitchable();

          if (switchableValue != null)
          {
            if (!switchableValues.contains(switchableValue))
            {
              unitPartsValid = false;
              break;
            }
          }
        }
      }
    }

    return unitPartsValid;
  }

  public List<Switchable> getCurrentSwitchableValues()
  {
    List switchables = new ArrayList();
    int i5Count = 0;
    int aixCount = 0;

    List parts = this.getPartitions();

    if (parts != null)
    {
      for (int i = 0; i < parts.size(); i++)
      {
        OperatingSystem nextPartitionOS =
          ((Partition)parts.get(i)).getOperatingSystem();

        if (nextPartitionOS.isAIX())
        {
          aixCount++;
        }
        else if (nextPartitionOS.isI5())
        {
          i5Count++;
        }
      }

      // A switchable needs at least two partitions of that OS. For example, two i5 partitions
      // yield IASP and OS400, while one i5 partition yields neither.
      if (aixCount > 1)
      {
        switchables.add(Switchable.AIX);
      }

      if (i5Count > 1)
      {
        switchables.add(Switchable.IASP);
        switchables.add(Switchable.OS400);
      }
    }

    return switchables;
  }

  public List<OperatingSystem> getCurrentOSValues()
  {
    List values = new ArrayList();

    List partitions = this.getPartitions();

    if (partitions != null)
    {
      // Duplicates are skipped, so each OS appears once, in the order of first appearance.
      for (Iterator it = partitions.iterator(); it.hasNext();)
      {
        Partition partition = (Partition) it.next();

        OperatingSystem partitionOS = partition.getOperatingSystem();

        if (!values.contains(partitionOS))
        {
          values.add(partitionOS);
        }
      }
    }

    return values;
  }

  public void unshareAllExpansionUnits()
  {
  }

  protected LPARValidater getLPARValidater()
  {
    // Created on first use and then reused for the life of this system.
    if (validater_ == null)
    {
      validater_ = new LPARValidater();
    }

    return validater_;
  }

  protected List<? extends com.ibm.spt.insulation.System> generateSharableSystemsList(SystemPlan systemPlan)
  {
    // Returns null rather than an empty list, so callers must check for null.
    return null;
  }
}

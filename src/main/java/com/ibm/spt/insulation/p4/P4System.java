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
        if (unit instanceof SystemUnit && primaryOnlySlots_.get(toString()).get(slot.getName()) != null) {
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
            if (unit instanceof SystemUnit && primaryOnlySlots_.get(toString()).get(slot.getName()) != null) {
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
}

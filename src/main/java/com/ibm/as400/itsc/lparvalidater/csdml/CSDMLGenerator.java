/*
 * Turns an array of LPARConfig objects into a CSDML data store and can write that store out as
 * UTF-8 XML. saveCSDML calls populateCSDML, which fills the audit log entry and then calls
 * addSystem for each config. addSystem first adds the processor pools and each partition
 * (addPartition, then addVirtualAdapter), and then the towers (addBackplanes, then addSlot, then
 * addHEA for HEA parts). Two maps shared by these methods, _profileIds and _virtualAdapters, are
 * rebuilt for each system. Slots and HEA ports find partition profiles and peer adapters through
 * them, so partitions must be added before towers.
 */
package com.ibm.as400.itsc.lparvalidater.csdml;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBay;
import com.ibm.as400.itsc.lparvalidater.lparconfig.GxSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEACapabilities;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEALogicalPort;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEAPhysicalPort;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEAPortGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEASlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Port;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SharedProcPool;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.p2v.csdml.data.AuditLog;
import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.csdml.reader.CSDMLReader;
import com.ibm.p2v.csdml.reader.XMLFormatter;
import com.ibm.p2v.csdml.util.HexString;
import com.ibm.p2v.lvt.csdmlbeans.SystemConfiguration;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Device;
import com.ibm.p2v.lvt.csdmlbeans.hardware.DriveSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit;
import com.ibm.p2v.lvt.csdmlbeans.hardware.FibreChannel;
import com.ibm.p2v.lvt.csdmlbeans.hardware.GXCard;
import com.ibm.p2v.lvt.csdmlbeans.hardware.GXSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter;
import com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort;
import com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup;
import com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCICard;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCIIOP;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCILAN;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCISlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Slot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Unit;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterCapabilities;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.PhysicalVolume;
import com.ibm.p2v.lvt.csdmlbeans.product.Product;
import com.ibm.p2v.lvt.csdmlbeans.software.AIX;
import com.ibm.p2v.lvt.csdmlbeans.software.Linux;
import com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem;
import com.ibm.p2v.lvt.csdmlbeans.software.VIOServer;
import com.ibm.p2v.lvt.csdmlbeans.software.i5OS;
import com.ibm.p2v.lvt.csdmlbeans.system.System;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.AIXLinuxPartition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.AIXLinuxPartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Memory;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.MemoryPool;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.OS400Partition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.OS400PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.ProcessorPool;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Processors;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedProcessorPool;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VIOServerPartition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VIOServerPartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualEntity;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualFibreChannel;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualFibreChannelClient;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualFibreChannelServer;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualLAN;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualProcessors;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSCSI;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSCSIClient;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSCSIServer;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerial;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerialClient;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerialServer;
import com.ibm.p2v.powerestimator.csdmlparser.Constants;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CSDMLGenerator
 * Builds the system plan (CSDML) of LVT systems: one System per LPARConfig, holding its units
 * (tower 0 as the system unit, the others as expansion units) with their backplanes, slots and
 * placed parts, a Product for the system's machine type and model that refers to the system unit,
 * the processor and memory pools, and each partition with one profile (processors, memory, the
 * operating system, the slots it requires or desires, and its virtual adapters).
 * <br>
 * The plan carries one audit log entry with the version and message given to the constructor.
 * A PostPopulationHandler, when set, adds its own data once the systems are in the data store.
 */
public class CSDMLGenerator {

    /** the systems to write */
    private LPARConfig[] _systems = null;

    /** description of the audit log entry (may be null) */
    private String _message = null;

    /** version of the application writing the plan */
    private String _version = null;

    /**
     * Called once after every system is in the store, with that store; when null, that step is
     * skipped.
     */
    private PostPopulationHandler _postPopulationHandler = null;

    /**
     * Every bean is created against this store; populateCSDML replaces it with a new one on each
     * call.
     */
    private DataStore _dataStore = null;

    /** partition id of the system being added to the CSDML id of the partition's profile */
    private ForwardReverseMap _profileIds = null;

    /** "partition index:slot id" of the system being added to the virtual adapter written for it */
    private Map<String, VirtualEntity> _virtualAdapters = null;

    /**
     * Constructor
     * @param systems the LVT systems of the plan
     * @param message description of this plan's audit log entry, or null
     * @param version version of the application
     */
    public CSDMLGenerator(LPARConfig[] systems, String message, String version) {
        // The array reference is kept as passed, so changes made to it before populateCSDML runs
        // are included in the plan.
        this._systems = systems;
        this._message = message;
        this._version = version;
    }

    /**
     * Takes effect only if set before populateCSDML or saveCSDML runs.
     */
    public void setPostPopulationHandler(PostPopulationHandler handler) {
        this._postPopulationHandler = handler;
    }

    /**
     * @return the data store built by populateCSDML, or null before it ran
     */
    public DataStore getDataStore() {
        // After saveCSDML this is the exact store that was written.
        return _dataStore;
    }

    /**
     * Builds a new data store from the systems, then runs the post population handler on it.
     */
    public void populateCSDML() throws ValidationException {
        // A fresh store on each call, so running this twice builds the plan again instead of
        // adding duplicates. A store returned earlier by getDataStore is left as it was.
        _dataStore = new DataStore();
        SystemConfiguration configuration = new SystemConfiguration(_dataStore);
        configuration.setApplicationName(Constants.SPT_NAME_FOR_AUDIT_LOG);
        configuration.setApplicationVersion(_version);
        configuration.setApplicationDescription(_message);
        // The current time goes on the last entry of the audit log array, as milliseconds since
        // the epoch written in decimal.
        AuditLog[] logs = _dataStore.getAuditLogArray();
        logs[logs.length - 1].setApplicationDate(String.valueOf(java.lang.System.currentTimeMillis()));

        // A null array produces a plan with the configuration and audit log only. Systems are
        // added in array order.
        for (int i = 0; _systems != null && i < _systems.length; i++) {
            addSystem(_systems[i]);
        }
        // Runs last, so the handler sees every system, partition and slot already in the store.
        if (_postPopulationHandler != null) {
            _postPopulationHandler.populateCSDML(_dataStore);
        }
    }

    /**
     * Builds the data store and writes it as CSDML (UTF-8) to the stream, which stays open.
     */
    public void saveCSDML(PrintStream out) throws ValidationException, IOException {
        // The store is always rebuilt before writing, so the output reflects the configs as they
        // are now.
        populateCSDML();
        CSDMLReader reader = new CSDMLReader(new XMLFormatter(), _dataStore, false);
        // The writer encodes to UTF-8 over the caller's stream and is never closed, which leaves
        // the stream open.
        Writer writer = new OutputStreamWriter(out, "UTF-8");
        reader.transferTo(writer);
        // The reader is closed first. The flush then pushes any characters still held in the
        // OutputStreamWriter's encoder into the stream; without it the end of the XML could be
        // missing.
        reader.close();
        writer.flush();
    }

    /**
     * Adds a Product of the machine type and model to the system; when device is given, the
     * product refers to it.
     */
    public static Product addProduct(DataStore dataStore, String machineType, String model, System system, Device device)
            throws ValidationException {
        // Static, and depends only on its arguments, not on any generator field.
        Product product = new Product(dataStore);
        product.setPropValue_machine_type(machineType);
        product.setPropValue_model(model);
        // A null device leaves the product with no logical device reference. addSystem passes the
        // system unit here.
        if (device != null) {
            product.addReference_Device_Logical(device);
        }
        system.addChild_Product(product);
        return product;
    }

    private void addSystem(LPARConfig config) throws ValidationException {
        // Both maps are rebuilt for each system. This keeps partition ids and slot keys from one
        // system from matching profiles or adapters of another.
        _profileIds = new ForwardReverseMap();
        _virtualAdapters = new HashMap<String, VirtualEntity>();
        System system = new System(_dataStore);
        system.setPropValue_name(config.getSystemName());
        // The description is written only when it is non-null and non-empty.
        if (config.getSystemDescription() != null && config.getSystemDescription().length() > 0) {
            system.addPropValue_description(config.getSystemDescription());
        }

        TowerBase systemTower = config.getSystemTower();
        // With no system tower, both the system and its processor pool get 0 processors.
        int processors = systemTower != null ? systemTower.getTotalProcessors() : 0;
        system.setPropValue_processor_count(Integer.valueOf(processors));
        ProcessorPool processorPool = new ProcessorPool(_dataStore);
        processorPool.setPropValue_count(Integer.valueOf(processors));
        system.setChild_ProcessorPool(processorPool);
        // Shared pools are added before any partition, because addPartition finds a shared
        // partition's pool by pool id among the system's pools. Each shared pool refers to the one
        // processor pool.
        for (int i = 0; i < config.getSharedProcessorPoolCount(); i++) {
            SharedProcPool pool = config.getSharedProcessorPool(i);
            SharedProcessorPool sharedPool = new SharedProcessorPool(_dataStore);
            sharedPool.setPropValue_pool_id(Integer.valueOf(pool.getID()));
            sharedPool.setPropValue_name(pool.getName());
            sharedPool.setPropValue_reserved_count(Float.valueOf(pool.getReservedCapacity()));
            sharedPool.setPropValue_maximum_count(Float.valueOf(pool.getMaxCapacity()));
            sharedPool.setReference_ProcessorPool_proc_pool(processorPool);
            system.addChild_SharedProcessorPool(sharedPool);
        }

        // The partitions first, so that the slots can refer to their profiles
        List<Partition> partitions = config.getPartitions();
        // The list position i, not the partition id, is passed as the index. Virtual adapters are
        // keyed by it, and a peer names its partner by the same index.
        for (int i = 0; partitions != null && i < partitions.size(); i++) {
            addPartition(system, partitions.get(i), i);
        }

        List<Tower> towers = config.getTowers();
        // Only list position 0 becomes the system unit; every other position becomes an expansion
        // unit, whatever its contents.
        for (int i = 0; towers != null && i < towers.size(); i++) {
            Tower tower = towers.get(i);
            Unit unit;
            if (i == 0) {
                // tower 0 is the system unit; its name is the machine type and model, e.g. 9117_MMA
                String mtm = config.getSystemTowerName();
                // The split is at the first underscore. "9117_MMA" gives separator 4, type "9117"
                // and model "MMA"; "A_B_C" gives type "A" and model "B_C"; a name with no
                // underscore keeps the whole name as the type and a null model.
                int separator = mtm.indexOf('_');
                String machineType = separator < 0 ? mtm : mtm.substring(0, separator);
                String model = separator < 0 ? null : mtm.substring(separator + 1);
                SystemUnit systemUnit = new SystemUnit(_dataStore);
                systemUnit.setPropValue_machine_type(machineType);
                systemUnit.setPropValue_model(model);
                system.addChild_SystemUnit(systemUnit);
                // The product for this machine type and model refers to the system unit.
                addProduct(_dataStore, machineType, model, system, systemUnit);
                // Both feature codes pass through code(), so a saved text "null" is written as no
                // value.
                system.setPropValue_processor_feature(code(tower.getProcessorFeatureCode()));
                system.setPropValue_server_feature(code(tower.getServerFeatureCode()));
                MemoryPool memoryPool = new MemoryPool(_dataStore);
                // the tower's memory is in GB
                memoryPool.setPropValue_size(Integer.valueOf((int) Math.round(tower.getMemory() * 1024)));
                memoryPool.setPropValue_size_metric(MemoryPool.SIZE_METRIC_MB);
                system.setChild_MemoryPool(memoryPool);
                unit = systemUnit;
            } else {
                ExpansionUnit expansionUnit = new ExpansionUnit(_dataStore);
                // For an expansion unit the tower's name is its feature code. The unit's name
                // comes from the description when there is one.
                expansionUnit.addPropValue_featureCode(tower.getName());
                expansionUnit.setPropValue_shared(Boolean.valueOf(tower.isShared()));
                system.addChild_ExpansionUnit(expansionUnit);
                unit = expansionUnit;
            }
            // Applies to both unit kinds: the description if present, otherwise the tower name.
            unit.setPropValue_name(tower.getDescription() != null ? tower.getDescription() : tower.getName());
            unit.setPropValue_user_defined_name(tower.getUserDefinedName());
            // A rack id is written only when it is non-null and non-empty.
            if (tower.getRackID() != null && tower.getRackID().length() > 0) {
                unit.setPropValue_rackId(tower.getRackID());
            }
            // Backplanes are added once the unit is in the system.
            addBackplanes(unit, tower);
        }
    }

    /**
     * A tower restored from lvt.xml holds the text "null" for a code it saved unset.
     */
    private static String code(String value) {
        // Turns both null and the literal text "null" into null. Every other value, "N/A"
        // included, comes back unchanged, which is why addBackplanes checks "N/A" itself.
        return value == null || value.equals("null") ? null : value;
    }

    private void addBackplanes(Unit unit, Tower tower) throws ValidationException {
        List<Backplane> backplanes = tower.getBackplanes();
        // A tower read back from lvt.xml keeps its backplane feature only among its build
        // requisites ("N/A" when it has none); the tower puts it on the backplane it belongs to.
        String feature = code(tower.getBuildTowerRequisiteValue("BACKPLANE_FEATURE"));
        // The saved feature is applied only when it is set, is not "N/A", the list exists, and no
        // backplane has a feature code yet. A code already on a backplane is never overwritten. An
        // empty list also passes allMatch, so the tower still receives the feature.
        if (feature != null && !feature.equals("N/A") && backplanes != null
                && backplanes.stream().allMatch(b -> b.getFeatureCode() == null)) {
            try {
                // This is done before the loop so that the feature code it places is written on
                // the CSDML backplane below.
                tower.setBackplaneFeatureCode(feature);
            } catch (ConfigException e) {
                // Rethrown as ValidationException with the same message, so callers of
                // populateCSDML handle only that exception type.
                throw new ValidationException(e.getMessage());
            }
        }
        for (int i = 0; backplanes != null && i < backplanes.size(); i++) {
            Backplane backplane = backplanes.get(i);
            // Skipping a hidden backplane also drops all of its slots, including visible ones.
            if (backplane.isHidden()) {
                continue;
            }
            // Fully qualified because the lparconfig Backplane is the one imported.
            com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane csdmlBackplane = new com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane(_dataStore);
            csdmlBackplane.setPropValue_name(backplane.getName());
            // The feature code may have been placed at the start of this method.
            if (backplane.getFeatureCode() != null) {
                csdmlBackplane.addPropValue_featureCode(backplane.getFeatureCode());
            }
            unit.addChild_Backplane(csdmlBackplane);

            List<PartSlot> slots = backplane.getSlots();
            for (int j = 0; slots != null && j < slots.size(); j++) {
                PartSlot slot = slots.get(j);
                // Hidden slots are left out, and so are their parts and partition references.
                if (!slot.isHidden()) {
                    addSlot(csdmlBackplane, slot);
                }
            }
        }
    }

    /**
     * The slot, the part placed in it (LAN cards with their ports, Fibre Channel cards as such),
     * and the references of the partitions that require or desire it.
     */
    private void addSlot(com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane, PartSlot slot)
            throws ValidationException {
        // A null part is an empty slot: only the slot and its partition references are written,
        // and device stays null.
        Part part = slot.getAssignedPart();
        Slot csdmlSlot;
        SystemObject device = null;
        // The slot class picks the CSDML slot type and the device type. In the PCI branch the
        // checks run in order: an IOP first, then any part with a port array as a LAN card, even
        // if its name is a Fibre Channel one, then the Fibre Channel name check, then a plain
        // card.
        if (slot instanceof DriveBay) {
            csdmlSlot = new DriveSlot(_dataStore);
            if (part instanceof Disk) {
                device = new com.ibm.p2v.lvt.csdmlbeans.hardware.Disk(_dataStore);
            } else if (part != null) {
                // the bean set's drives are Disk and Tape: other media drives (optical) are written as Tape
                device = new com.ibm.p2v.lvt.csdmlbeans.hardware.Tape(_dataStore);
            }
        } else if (slot instanceof GxSlot) {
            csdmlSlot = new GXSlot(_dataStore);
            device = part != null ? new GXCard(_dataStore) : null;
        } else if (slot instanceof HEASlot) {
            csdmlSlot = new HostEthernetAdapterSlot(_dataStore);
            device = part != null ? new HostEthernetAdapter(_dataStore) : null;
        } else {
            csdmlSlot = new PCISlot(_dataStore);
            if (part instanceof com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP) {
                device = new PCIIOP(_dataStore);
            } else if (part != null && part.getPortArray() != null) {
                device = new PCILAN(_dataStore);
            } else if (part != null && LPARConfigProperties.getProperties().isIOAFiberChannel(part.getName())) {
                device = new FibreChannel(_dataStore);
            } else if (part != null) {
                device = new PCICard(_dataStore);
            }
        }
        // The slot's name is written as its number.
        csdmlSlot.setPropValue_number(slot.getName());
        backplane.addChild_Slot(csdmlSlot);
        if (device != null) {
            // Device is non-null only when part is non-null, so part is always set here. Its name
            // becomes the feature code.
            device.addPropertyValue("featureCode", part.getName());
            if (part.getDescription() != null) {
                device.addPropertyValue("description", part.getDescription());
            }
            csdmlSlot.addChild(device);
            // The cast holds only for an HEA in an HEASlot, the one branch that creates a
            // HostEthernetAdapter device.
            if (part instanceof HEA) {
                addHEA((HEA) part, (HostEthernetAdapter) device);
            }
        }

        // the partition the slot is assigned to requires it, as do the flexible required partitions
        List<Partition> required = new ArrayList<Partition>();
        // A negative value means the slot is assigned to no partition. The partition is looked up
        // through the tower's config, and a slot with no containing tower skips this step.
        int assigned = slot.getActualPartition();
        if (assigned >= 0 && slot.getContainingTower() != null) {
            Partition partition = slot.getContainingTower().getContainingConfig().getPartition(assigned);
            if (partition != null) {
                required.add(partition);
            }
        }
        // Flexible required partitions are added after the assigned one, and duplicates are
        // removed with contains. The assigned partition therefore stays first, and it is the one
        // taken as owner below.
        List<Partition> flexible = slot.getRequiredPartitions();
        for (int i = 0; flexible != null && i < flexible.size(); i++) {
            if (!required.contains(flexible.get(i))) {
                required.add(flexible.get(i));
            }
        }
        // Partitions with no profile in this system are skipped. A partition in both lists gets a
        // required and a desired reference.
        addSlotReferences(csdmlSlot, required, "required");
        addSlotReferences(csdmlSlot, slot.getDesiredPartitions(), "desired");

        // A Virtual I/O Server's EtherChannels and shared Ethernet adapters refer to the logical
        // ports of its LAN cards, its storage pools and backing devices to the physical volumes of
        // its disks.
        PartitionProfile owner = required.isEmpty() ? null : profileOf(required.get(0));
        VIOServer vios = owner instanceof VIOServerPartitionProfile ? ((VIOServerPartitionProfile) owner).getReference_VIOServer_OS() : null;
        if (device instanceof PCILAN) {
            // Every port gets a physical EthernetPort under the card, whoever the owner is. Only a
            // VIOS owner also gets a logical port, whose location code is the port's logical name
            // and which refers back to that physical port.
            for (Port port : part.getPortArray()) {
                com.ibm.p2v.lvt.csdmlbeans.hardware.EthernetPort physicalPort = new com.ibm.p2v.lvt.csdmlbeans.hardware.EthernetPort(_dataStore);
                device.addChild(physicalPort);
                if (vios != null) {
                    EthernetPort logicalPort = new EthernetPort(_dataStore);
                    logicalPort.setPropValue_location_code(port.getLogicalName());
                    logicalPort.setReference_EthernetPort_physicalPort(physicalPort);
                    vios.addChild_EthernetPort(logicalPort);
                }
            }
        } else if (vios != null && part instanceof Disk) {
            PhysicalVolume volume = new PhysicalVolume(_dataStore);
            volume.setReference_Disk_AssociatedDisk((com.ibm.p2v.lvt.csdmlbeans.hardware.Disk) device);
            // The int cast drops any fraction, so 35.7 GB is written as 35.
            volume.setPropValue_size(Integer.valueOf((int) ((Disk) part).getSizeGB()));
            volume.setPropValue_size_metric(PhysicalVolume.SIZE_METRIC_GB);
            vios.addChild_PhysicalVolume(volume);
        }
    }

    /**
     * The HEA's ports (named by their logical names), its port groups with their multicore scaling
     * values and their physical ports with the promiscuous partitions, each logical port (port id,
     * MAC address, VLAN ids) in the profile of the partition that owns it, and each partition's
     * capabilities under that partition.
     */
    private void addHEA(HEA hea, HostEthernetAdapter device) throws ValidationException {
        // The adapter's own ports are written as EthernetPorts with their logical names as
        // location codes, separately from the port group structure below.
        Port[] ports = hea.getPortArray();
        for (int i = 0; ports != null && i < ports.length; i++) {
            EthernetPort port = new EthernetPort(_dataStore);
            port.setPropValue_location_code(ports[i].getLogicalName());
            device.addChild_EthernetPort(port);
        }
        for (int g = 0; g < hea.getNumPortGroups(); g++) {
            HEAPortGroup group = hea.getPortGroup(g);
            HostEthernetAdapterPortGroup csdmlGroup = new HostEthernetAdapterPortGroup(_dataStore);
            // Integer.valueOf requires the group name to be a decimal number, such as "0" or "1";
            // other text throws NumberFormatException.
            csdmlGroup.setPropValue_group_number(Integer.valueOf(group.getName()));
            csdmlGroup.setPropValue_port_group_multicore_scaling_value(Integer.valueOf(group.getMCS()));
            device.addChild_HostEthernetAdapterPortGroup(csdmlGroup);
            for (int p = 0; p < group.getNumPhysicalPorts(); p++) {
                HEAPhysicalPort physicalPort = group.getPhysicalPort(p);
                HostEthernetAdapterPhysicalPort csdmlPort = new HostEthernetAdapterPhysicalPort(_dataStore);
                // The physical port id is the port's 0-based position within its group, not a
                // value read from the engine.
                csdmlPort.setPropValue_port_ID(Integer.valueOf(p));
                csdmlGroup.addChild_HostEthernetAdapterPhysicalPort(csdmlPort);
                // The promiscuous reference goes on the partition (the profile's parent), not on
                // the profile. It is skipped when there is no such partition or it has no profile
                // in this system.
                PartitionProfile promiscuous = profileOf(physicalPort.getPromiscuousPartition());
                if (promiscuous != null) {
                    csdmlPort.addRef(promiscuous.getParent(), "promiscuous_LPAR");
                }
                // Logical ports whose owner has no profile in this system are not written.
                for (int l = 0; l < physicalPort.getNumLogicalPorts(); l++) {
                    HEALogicalPort logicalPort = physicalPort.getLogicalPort(l);
                    PartitionProfile profile = profileOf(logicalPort.getOwner());
                    if (profile != null) {
                        HostEthernetAdapterLogicalPort csdmlLogicalPort = new HostEthernetAdapterLogicalPort(_dataStore);
                        csdmlLogicalPort.setPropValue_port_ID(Integer.valueOf(logicalPort.getPortID()));
                        if (logicalPort.getMACAddress() != null) {
                            csdmlLogicalPort.setPropValue_macAddress(new HexString(logicalPort.getMACAddress()));
                        }
                        // The allow-all flag and the explicit VLAN id list are both written; one
                        // does not replace the other.
                        csdmlLogicalPort.setPropValue_allowed_all_VLAN_ids(Boolean.valueOf(logicalPort.isAllowAllVLANs()));
                        for (int v = 0; v < logicalPort.getNumAllowedVLANs(); v++) {
                            csdmlLogicalPort.addPropValue_allowed_VLAN_ids(logicalPort.getAllowedVLAN(v));
                        }
                        // The logical port points to its physical port and is placed under the
                        // owning profile.
                        csdmlLogicalPort.setReference_HostEthernetAdapterPhysicalPort(csdmlPort, "physicalPort");
                        profile.addChild_HostEthernetAdapterLogicalPort(csdmlLogicalPort);
                    }
                }
            }
        }
        // Capabilities whose owner has no profile here are skipped. The cast holds because
        // addPartition adds every profile under a Partition.
        for (int c = 0; c < hea.getNumCapabilities(); c++) {
            HEACapabilities capabilities = hea.getCapabilities(c);
            PartitionProfile profile = profileOf(capabilities.getOwner());
            if (profile != null) {
                HostEthernetAdapterCapabilities csdmlCapabilities = new HostEthernetAdapterCapabilities(_dataStore);
                csdmlCapabilities.setReference_HostEthernetAdapter(device, "adapter");
                // the engine's group settings are the easy settings with a GROUP_SETTING_ prefix
                if (capabilities.getGroupSetting() != null) {
                    // The first 14 characters ("GROUP_SETTING_") are cut off and the rest is
                    // lowercased, so "GROUP_SETTING_ABC" becomes "abc". A value shorter than the
                    // prefix throws StringIndexOutOfBoundsException.
                    csdmlCapabilities.setPropValue_easy_setting(capabilities.getGroupSetting().substring("GROUP_SETTING_".length()).toLowerCase());
                }
                csdmlCapabilities.setPropValue_interruptible_event_queue(integerOf(capabilities.getInterruptibleEventQueue()));
                csdmlCapabilities.setPropValue_non_interruptible_event_queue(integerOf(capabilities.getNonInterruptibleEventQueue()));
                csdmlCapabilities.setPropValue_queue_pair(integerOf(capabilities.getQueuePair()));
                csdmlCapabilities.setPropValue_completion_queue(integerOf(capabilities.getCompletionQueue()));
                csdmlCapabilities.setPropValue_memory_regions(integerOf(capabilities.getMemoryRegions()));
                ((com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition) profile.getParent()).addChild_HostEthernetAdapterCapabilities(csdmlCapabilities);
            }
        }
    }

    /** The engine's capability value (a number or null) as the plan's Integer. */
    private static Integer integerOf(String value) {
        // null stays null, "8" becomes 8, and text that is not a number throws
        // NumberFormatException.
        return value == null ? null : Integer.valueOf(value);
    }

    private void addSlotReferences(Slot slot, List<Partition> partitions, String refType) {
        // The reference sits on the profile, points to the slot and is named by refType.
        // Partitions with no profile here, and a null list, add nothing.
        for (int i = 0; partitions != null && i < partitions.size(); i++) {
            PartitionProfile profile = profileOf(partitions.get(i));
            if (profile != null) {
                profile.addRef(slot, refType);
            }
        }
    }

    /** The profile added for the partition (may be null) in the system being added, or null. */
    private PartitionProfile profileOf(Partition partition) {
        // The lookup goes from partition id text to CSDML id through _profileIds, then to the
        // object in the store. Only partitions added to the current system are found.
        if (partition == null) {
            return null;
        }
        String profileId = _profileIds.getForwardMap(String.valueOf(partition.getPartitionID()));
        return profileId == null ? null : (PartitionProfile) _dataStore.getSystemObject(profileId);
    }

    /**
     * The partition with its one profile, its processors and memory, its operating system and its
     * virtual adapters.
     */
    private void addPartition(System system, Partition partition, int index) throws ValidationException {
        com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition csdmlPartition;
        PartitionProfile profile;
        OperatingSystem os;
        // The checks run in order, so a partition flagged both VIOS and iSeries is written as a
        // VIOS. Anything that is neither becomes AIX/Linux.
        if (partition.isVirtualIOServer()) {
            VIOServerPartition vios = new VIOServerPartition(_dataStore);
            VIOServerPartitionProfile viosProfile = new VIOServerPartitionProfile(_dataStore);
            VIOServer viosOS = new VIOServer(_dataStore);
            vios.addChild_VIOServerPartitionProfile(viosProfile);
            viosProfile.setReference_VIOServer_OS(viosOS);
            csdmlPartition = vios;
            profile = viosProfile;
            os = viosOS;
        } else if (partition.isiSeries()) {
            OS400Partition os400 = new OS400Partition(_dataStore);
            OS400PartitionProfile os400Profile = new OS400PartitionProfile(_dataStore);
            i5OS i5os = new i5OS(_dataStore);
            os400.addChild_OS400PartitionProfile(os400Profile);
            os400Profile.setReference_i5OS_OS(i5os);
            csdmlPartition = os400;
            profile = os400Profile;
            os = i5os;
        } else {
            AIXLinuxPartition aixLinux = new AIXLinuxPartition(_dataStore);
            AIXLinuxPartitionProfile aixLinuxProfile = new AIXLinuxPartitionProfile(_dataStore);
            aixLinux.addChild_AIXLinuxPartitionProfile(aixLinuxProfile);
            // A non-Linux partition in this branch is written as AIX.
            if (partition.isLinux()) {
                Linux linux = new Linux(_dataStore);
                aixLinuxProfile.setReference_Linux_OS(linux);
                os = linux;
            } else {
                AIX aix = new AIX(_dataStore);
                aixLinuxProfile.setReference_AIX_OS(aix);
                os = aix;
            }
            csdmlPartition = aixLinux;
            profile = aixLinuxProfile;
        }
        // The partition keeps its engine id, takes its description as name, and uses its single
        // profile as default.
        csdmlPartition.setPropValue_id(Integer.valueOf(partition.getPartitionID()));
        csdmlPartition.setPropValue_name(partition.getDescription());
        csdmlPartition.setReference_PartitionProfile_defaultProfile(profile);
        system.addChild_Partition(csdmlPartition);
        profile.setPropValue_name(partition.getProfileName());
        profile.setPropValue_total_virtual_slots(Integer.valueOf(partition.getVirtualSlotDevices()));
        os.setPropValue_version(partition.getVersion());
        // The auto install file goes on as a generic property of the operating system.
        os.addPropertyValue("autoInstallFile", partition.getAutoInstallFile());
        // The operating system is a child of the system; the profile only refers to it.
        system.addChild_OperatingSystem(os);

        Processors processors = new Processors(_dataStore);
        // The minimum comes from getProcessors. The dedicated flag is true only for DEDICATED, so
        // any other pool type is written as not dedicated.
        processors.setPropValue_min(Float.valueOf(partition.getProcessors()));
        processors.setPropValue_desired(Float.valueOf(partition.getDesiredProcessors()));
        processors.setPropValue_max(Float.valueOf(partition.getMaxProcessors()));
        processors.setPropValue_dedicated(Boolean.valueOf(partition.getProcessorPoolType() == Partition.DEDICATED));
        profile.setChild_Processors(processors);
        // a shared partition: its virtual processors, sharing mode, weight and pool
        if (partition.getProcessorPoolType() == Partition.SHARED) {
            VirtualProcessors virtualProcessors = new VirtualProcessors(_dataStore);
            virtualProcessors.setPropValue_min(Integer.valueOf(partition.getMinimumVirtualProcessors()));
            virtualProcessors.setPropValue_desired(Integer.valueOf(partition.getDesiredVirtualProcessors()));
            virtualProcessors.setPropValue_max(Integer.valueOf(partition.getMaximumVirtualProcessors()));
            profile.setChild_VirtualProcessors(virtualProcessors);
            // UNCAPPED gives uncapped mode, and every other value gives capped mode.
            processors.setPropValue_sharing_mode(partition.getM_uncappedType() == Partition.UNCAPPED
                    ? Processors.SHARING_MODE_UNCAP : Processors.SHARING_MODE_CAP);
            processors.setPropValue_weight(Integer.valueOf(partition.getM_uncappedWeight()));
            // This works only because addSystem added the shared pools earlier. Every pool whose
            // id matches gets a reference, so no match means no pool reference.
            List<?> pools = system.getChildren_SharedProcessorPool();
            for (int i = 0; pools != null && i < pools.size(); i++) {
                SharedProcessorPool pool = (SharedProcessorPool) pools.get(i);
                if (pool.getPropValue_pool_id().intValue() == partition.getSharedProcessorPoolID()) {
                    profile.addReference_SharedProcessorPool_shared_proc_pool(pool);
                }
            }
        }

        // the partition's memory is in MB
        Memory memory = new Memory(_dataStore);
        memory.setPropValue_min(Integer.valueOf(partition.getMemory()));
        memory.setPropValue_desired(Integer.valueOf(partition.getDesiredMemory()));
        memory.setPropValue_max(Integer.valueOf(partition.getMaxMemory()));
        memory.setPropValue_size_metric(Memory.SIZE_METRIC_MB);
        profile.setChild_Memory(memory);

        // Records partition id to profile id. Slots and HEA ports added later find this profile
        // through profileOf.
        _profileIds.addMap(String.valueOf(partition.getPartitionID()), profile.getID());

        // A partition with no virtual slot group gets no virtual adapters.
        if (partition.getVirtualSlotGroup() != null) {
            for (VirtualSlot slot : partition.getVirtualSlotGroup().getAllSlots()) {
                addVirtualAdapter(profile, index, slot);
            }
        }
    }

    /**
     * The virtual adapter in the profile: Ethernet as a VirtualLAN, SCSI, Fibre Channel and serial
     * as their server or client. The second of two peers written refers to the first and the first
     * to it ("connection"), as the reader pairs them.
     */
    private void addVirtualAdapter(PartitionProfile profile, int index, VirtualSlot slot) throws ValidationException {
        VirtualEntity adapter;
        String peer = null;
        if (slot instanceof VirtualEthernet) {
            VirtualEthernet ethernet = (VirtualEthernet) slot;
            VirtualLAN lan = new VirtualLAN(_dataStore);
            lan.setPropValue_id(Integer.valueOf(ethernet.getVirtual_LANID()));
            // Every additional VLAN id is added, after the primary id.
            for (int id : ethernet.getAdditionalVLANIDArray()) {
                lan.addPropValue_additionalids(Integer.valueOf(id));
            }
            lan.setPropValue_ieee802_1Q(Boolean.valueOf(ethernet.isIEEE_802_1QEnabled()));
            // The trunk flag is true exactly when a trunk priority is set.
            lan.setPropValue_trunk(Boolean.valueOf(ethernet.getTrunkPriority() != null));
            lan.addPropValue_trunkpriority(ethernet.getTrunkPriority());
            profile.addChild_VirtualLAN(lan);
            adapter = lan;
        } else if (slot instanceof VirtualDisk) {
            VirtualDisk disk = (VirtualDisk) slot;
            // The server or client type follows isServer, and only a server carries the pairing
            // name.
            VirtualSCSI scsi = disk.isServer() ? new VirtualSCSIServer(_dataStore) : new VirtualSCSIClient(_dataStore);
            if (disk.isServer()) {
                scsi.addPropertyValue("pairing_name", disk.getPairingName());
            }
            profile.addChild_VirtualSCSI(scsi);
            adapter = scsi;
            // The key has the same format as the one stored below. For example, a peer at
            // partition index 1, slot 3 gives "1:3".
            peer = disk.getPeerPartitionIndex() + ":" + disk.getPeerPartitionVirtualSlot();
        } else if (slot instanceof VirtualFibre) {
            VirtualFibre fibre = (VirtualFibre) slot;
            VirtualFibreChannel channel;
            if (fibre.isServer()) {
                VirtualFibreChannelServer server = new VirtualFibreChannelServer(_dataStore);
                server.setPropValue_pairing_name(fibre.getPairingName());
                channel = server;
            } else {
                channel = new VirtualFibreChannelClient(_dataStore);
            }
            // Every WWPN is added as one more value, whether the adapter is a server or a client.
            for (String wwpn : fibre.getWWPNs()) {
                channel.addPropValue_wwpn(wwpn);
            }
            profile.addChild_VirtualFibreChannel(channel);
            adapter = channel;
            peer = fibre.getPeerPartitionIndex() + ":" + fibre.getPeerPartitionVirtualSlot();
        } else if (slot instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial) {
            com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial serial = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial) slot;
            VirtualSerial csdmlSerial = serial.isServer() ? new VirtualSerialServer(_dataStore) : new VirtualSerialClient(_dataStore);
            profile.addChild_VirtualSerial(csdmlSerial);
            adapter = csdmlSerial;
            peer = serial.getPeerPartitionIndex() + ":" + serial.getPeerPartitionVirtualSlot();
        } else {
            // Other slot types are neither written nor stored, so a peer naming them finds
            // nothing.
            return;
        }
        adapter.addPropertyValue("slot", Integer.valueOf(slot.getVirtualSlotID()));
        // Stored under this partition's index and slot id, so a peer written later can find it.
        _virtualAdapters.put(index + ":" + slot.getVirtualSlotID(), adapter);
        // Pairing happens when the second adapter is written. If index 0, slot 5 names "1:3", it
        // finds nothing yet. When index 1, slot 3 later names "0:5", it finds the first, and both
        // get a connection reference. Ethernet has no peer, so it never links.
        VirtualEntity written = peer == null ? null : _virtualAdapters.get(peer);
        if (written != null) {
            adapter.addRef(written, "connection");
            written.addRef(adapter, "connection");
        }
    }
}

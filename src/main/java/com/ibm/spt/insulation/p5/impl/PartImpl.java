/*
 * Models one hardware part of a configured system as a set of typed properties, which are declared
 * as static descriptors here and stored through the inherited setValue/setInternal machinery.
 * Parts are normally obtained through getPart, which keeps one template per operating system and
 * feature code in osMap_ and hands out copies carrying the caller's name, category, OS and
 * initial-order flag. createNewPart fills a template from LPARConfigProperties and
 * PartInformationFactory: device class, size, card specs, CCIN and ports. Controller, partition
 * and switchable are kept mutually exclusive by the setters and postSet. Most queries walk the
 * controller chain to the top-level controller part and read its partition, OS or switchable, and
 * the placement checks run against a copy of the system returned by copy().
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.fcresolution.information.PartInformationFactory;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.LVTLinkage;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.FeatureImpl;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.HostEthernetAdapter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPhysicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPortGroup;
import com.ibm.spt.insulation.p5.InstallTarget;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.PartSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.SlotSetter;
import com.ibm.spt.insulation.p5.StoragePool;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.VirtualDisk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feature code and initial-order availability go to the superclass constructor; every other
 * attribute lives in the descriptors listed in PROPS.
 */
public class PartImpl extends FeatureImpl implements PartSetter {

    /**
     * SLOT and SYSTEM are alternative parents: getParentSystem looks at the slot first, while
     * getPlaceTypeID looks at the system first and only then at the slot.
     */
    public static final SingleProperty SLOT = generateProperty(PartImpl.class, "SLOT", Slot.class, true, false);

    public static final SingleProperty SYSTEM = generateProperty(PartImpl.class, "SYSTEM", P5System.class, true, false);

    /**
     * getPart rewrites NAME on each copy it hands out after a cache hit, so the cached template's
     * name is not what callers see.
     */
    protected static final SingleProperty NAME = generateProperty(PartImpl.class, "NAME", String.class, true);

    public static final SingleProperty CATEGORY = generateProperty(PartImpl.class, "CATEGORY", String.class, true);

    /**
     * PARTITION, SWITCHABLE and CONTROLLER are kept mutually exclusive: setting any one of them to
     * a non-null value clears the other two, through the setters and postSet.
     */
    public static final SingleProperty PARTITION =
            generateProperty(PartImpl.class, "PARTITION", Partition.class, false, false);

    public static final SingleProperty SWITCHABLE =
            generateProperty(PartImpl.class, "SWITCHABLE", Switchable.class, false);

    public static final SingleProperty CONTROLLER =
            generateProperty(PartImpl.class, "CONTROLLER", Slot.class, false, false);

    protected static final SingleProperty ENABLER =
            generateProperty(PartImpl.class, "ENABLER", Slot.class, false, false);

    /**
     * Whether PAIRED_PART is set, together with controller, partition and switchable, decides the
     * A-side/B-side tests, and the B-side test changes where getTopLevelControllerPart starts its
     * walk.
     */
    protected static final SingleProperty PAIRED_PART =
            generateProperty(PartImpl.class, "PAIRED_PART", Part.class, false, false);

    public static final SingleProperty ORIGIN_OS =
            generateProperty(PartImpl.class, "ORIGIN_OS", OperatingSystemImpl.class, true);

    /**
     * Restricted by checkRange to three status strings, and null is rejected; the constructor
     * starts every part at INVENTORY_ORDER.
     */
    protected static final SingleProperty INVENTORY_STATUS =
            generateProperty(PartImpl.class, "INVENTORY_STATUS", String.class, false);

    protected static final SingleProperty SERIAL_NUMBER =
            generateProperty(PartImpl.class, "SERIAL_NUMBER", String.class, false);

    protected static final SingleProperty DEVICE_CLASS =
            generateProperty(PartImpl.class, "DEVICE_CLASS", String.class, true);

    /**
     * Filled by addPort or addPortsForEmbeddedIOA only when the shared properties list logical
     * port names for the feature, otherwise left at the constructor's null.
     */
    protected static final ListProperty PORTS = generateListProperty(PartImpl.class, "PORTS", Port.class, true);

    protected static final SingleProperty WORLDWIDE_NAME =
            generateProperty(PartImpl.class, "WORLDWIDE_NAME", String.class, false);

    /**
     * Stored in megabytes derived as gigabytes times 1024 in createNewPart; getAdjustedSizeInMB
     * scales it again for display.
     */
    protected static final SingleProperty SIZE_MB = generateProperty(PartImpl.class, "SIZE_MB", Double.class, true);

    protected static final SingleProperty HEA_SETTINGS =
            generateProperty(PartImpl.class, "HEA_SETTINGS", HostEthernetAdapter.class, true);

    /**
     * TYPE and the five PART_* attributes below are set only in createNewPart from the card specs;
     * a part created any other way keeps the constructor's nulls.
     */
    protected static final SingleProperty TYPE = generateProperty(PartImpl.class, "TYPE", String.class, true);
    protected static final SingleProperty PART_WIDTH = generateProperty(PartImpl.class, "PART_WIDTH", String.class,
            true);
    protected static final SingleProperty PART_VOLTAGE = generateProperty(PartImpl.class, "PART_VOLTAGE", String.class,
            true);
    protected static final SingleProperty PART_SPEED = generateProperty(PartImpl.class, "PART_SPEED", String.class,
            true);
    protected static final SingleProperty PART_LENGTH = generateProperty(PartImpl.class, "PART_LENGTH", String.class,
            true);
    protected static final SingleProperty PART_PROFILE = generateProperty(PartImpl.class, "PART_PROFILE", String.class,
            true);

    /**
     * Assigned only for parts whose OS type is i5/OS, in createNewPart; the constructor leaves it
     * unset.
     */
    protected static final SingleProperty CCIN = generateProperty(PartImpl.class, "CCIN", String.class, true);

    /**
     * One lookup object shared by all instances; nearly every classification and derivation method
     * here asks it by feature code.
     */
    private static LPARConfigProperties props_m = LVTLinkage.getProperties();

    /**
     * Handed to the superclass in both constructors, so a new property needs an entry here; this
     * array and the descriptors above must stay textually before the shared constants below,
     * because static initializers run in order and those constants call the constructor that reads
     * PROPS.
     */
    private static final Property[] PROPS = new Property[] { SLOT, SYSTEM, NAME, CATEGORY, PARTITION, SWITCHABLE,
            CONTROLLER, ENABLER, INVENTORY_STATUS, SERIAL_NUMBER, DEVICE_CLASS, ORIGIN_OS, PORTS, WORLDWIDE_NAME,
            SIZE_MB, HEA_SETTINGS, TYPE, PART_WIDTH, PART_VOLTAGE, PART_SPEED, PART_LENGTH, PART_PROFILE, PAIRED_PART,
            CCIN };

    /**
     * Text passed with each lock call on the shared HMC part for its six placement and inventory
     * properties.
     */
    private static final String HMC_TEXT = "This is the HMC part.";
    /**
     * A shared instance with no category and no OS; newInstance returns this same object instead
     * of a new one, so copying it yields HMC itself.
     */
    public static final PartImpl HMC = new PartImpl("Hardware Management Console", null, "5550", null, true);
    static {
        HMC.lock(PartImpl.PARTITION, HMC_TEXT);
        HMC.lock(PartImpl.CONTROLLER, HMC_TEXT);
        HMC.lock(PartImpl.ENABLER, HMC_TEXT);
        HMC.lock(PartImpl.SWITCHABLE, HMC_TEXT);
        HMC.lock(PartImpl.INVENTORY_STATUS, HMC_TEXT);
        HMC.lock(PartImpl.SERIAL_NUMBER, HMC_TEXT);
    }

    private static final String SDMC_TEXT = "This is the SDMC part.";
    /**
     * Built like HMC and also returned as itself by newInstance, so there is one SDMC part per
     * process.
     */
    public static final PartImpl SDMC = new PartImpl("System Director Management Console", null, "5550", null, true);
    static {
        SDMC.lock(PartImpl.PARTITION, SDMC_TEXT);
        SDMC.lock(PartImpl.CONTROLLER, SDMC_TEXT);
        SDMC.lock(PartImpl.ENABLER, SDMC_TEXT);
        SDMC.lock(PartImpl.SWITCHABLE, SDMC_TEXT);
        SDMC.lock(PartImpl.INVENTORY_STATUS, SDMC_TEXT);
        SDMC.lock(PartImpl.SERIAL_NUMBER, SDMC_TEXT);
    }

    private static final String NO_BP_TEXT = "No Media Backplane";
    /**
     * The name doubles as the lock text, and the feature code is the literal NO_BACKPLANE rather
     * than a catalog code; unlike HMC and SDMC this part is copied normally.
     */
    public static final PartImpl NO_BACKPLANE = new PartImpl(NO_BP_TEXT, null, "NO_BACKPLANE", null, true);
    static {
        NO_BACKPLANE.lock(PartImpl.PARTITION, NO_BP_TEXT);
        NO_BACKPLANE.lock(PartImpl.CONTROLLER, NO_BP_TEXT);
        NO_BACKPLANE.lock(PartImpl.ENABLER, NO_BP_TEXT);
        NO_BACKPLANE.lock(PartImpl.SWITCHABLE, NO_BP_TEXT);
        NO_BACKPLANE.lock(PartImpl.INVENTORY_STATUS, NO_BP_TEXT);
        NO_BACKPLANE.lock(PartImpl.SERIAL_NUMBER, NO_BP_TEXT);
    }

    private static final String THINCONSOLE_TEXT = "This is the Thin Console part.";
    /**
     * Same locks as HMC, but it is not available for initial order, and copies of it are ordinary
     * new instances.
     */
    public static final PartImpl THINCONSOLE = new PartImpl("Thin Console", null, "5552", null, false);
    static {
        THINCONSOLE.lock(PartImpl.PARTITION, THINCONSOLE_TEXT);
        THINCONSOLE.lock(PartImpl.CONTROLLER, THINCONSOLE_TEXT);
        THINCONSOLE.lock(PartImpl.ENABLER, THINCONSOLE_TEXT);
        THINCONSOLE.lock(PartImpl.SWITCHABLE, THINCONSOLE_TEXT);
        THINCONSOLE.lock(PartImpl.INVENTORY_STATUS, THINCONSOLE_TEXT);
        THINCONSOLE.lock(PartImpl.SERIAL_NUMBER, THINCONSOLE_TEXT);
    }

    private static final String NO_DP_TEXT = "No Data Protection";
    /**
     * Carries the additional-feature category but is built directly, not through
     * createAdditionalFeaturePart, so isAdditionalFeature_ stays false for it and its copies.
     */
    public static final PartImpl NO_DATA_PROTECTION = new PartImpl(NO_DP_TEXT,
            "spt_additional_feature_category", "None", null, false);

    static {
        NO_DATA_PROTECTION.lock(PartImpl.PARTITION, NO_DP_TEXT);
        NO_DATA_PROTECTION.lock(PartImpl.CONTROLLER, NO_DP_TEXT);
        NO_DATA_PROTECTION.lock(PartImpl.ENABLER, NO_DP_TEXT);
        NO_DATA_PROTECTION.lock(PartImpl.SWITCHABLE, NO_DP_TEXT);
        NO_DATA_PROTECTION.lock(PartImpl.INVENTORY_STATUS, NO_DP_TEXT);
        NO_DATA_PROTECTION.lock(PartImpl.SERIAL_NUMBER, NO_DP_TEXT);
    }

    /**
     * Template cache keyed first by OS (null is a valid key in HashMap, used for embedded parts)
     * and then by feature code; guarded by synchronizing on the map itself, and nothing in this
     * class removes entries.
     */
    private static final Map<OperatingSystem, Map<String, PartImpl>> osMap_ =
            new HashMap<OperatingSystem, Map<String, PartImpl>>();

    /**
     * Not one of the PROPS descriptors, so newInstance copies it by hand to keep it on copies.
     */
    protected boolean isAdditionalFeature_ = false;

    /**
     * getPart already returns a copy, so the ports from the machine type, model and variant are
     * added to that copy and not to the cached template; if no logical port names are found, the
     * ports built by createNewPart stay in place.
     */
    public static PartImpl createEmbeddedPart(String feature, String name, String mt, String md, String var) {
        PartImpl p = PartImpl.getPart(name, "spt_embedded_category", feature, null, false);
        PartImpl.addPortsForEmbeddedIOA(p, mt, md, var);
        return (PartImpl) p.copy();
    }

    @Override
    public void setOsForEmbeddedPart(Partition asPartition, boolean includeAsPartition) {
        this.setOriginOS(asPartition.getOperatingSystem());
        if (includeAsPartition == true) {
            this.setPartition(asPartition);
        }
    }

    /**
     * The locks and the flag are applied to a fresh copy, so neither the cached template nor other
     * parts with the same feature code get them.
     */
    public static PartImpl createAdditionalFeaturePart(String feature, String name, boolean isIF) {
        final PartImpl p =
                (PartImpl) PartImpl.getPart(name, "spt_additional_feature_category", feature, null, isIF).copy();
        p.lock(PartImpl.CONTROLLER, "This part is an additional feature and cannot have a controller.");
        p.lock(PartImpl.ENABLER, "This part is an additional feature and cannot have an enabler.");
        p.lock(PartImpl.SWITCHABLE, "This part is an additional feature and cannot be marked switchable.");
        p.lock(PartImpl.PARTITION, "This part is an additional feature and cannot be assigned a partition.");
        p.isAdditionalFeature_ = true;
        return p;
    }

    /**
     * Bypasses the cache, so each call builds a new part with no OS and no derived card data.
     */
    public static PartImpl createUnknownPart(String name, String feature) {
        return new PartImpl(name, "spt_unknown_category", feature, null, false);
    }

    /**
     * Bypasses the cache; isUnsupported recognizes the resulting part by this category string.
     */
    public static PartImpl createUnsupportedPart(String name, String feature, OperatingSystem os) {
        return new PartImpl(name, "spt_unsupported_category", feature, os, false);
    }

    public boolean isHEA() {
        return getType() == "HEA";
    }

    /**
     * Casting to Object lets the instanceof compile whatever the static type of the resolved part
     * is; a PCI card answers for itself, and any other part falls back to the shared properties,
     * both told whether the top-level controller runs i5/OS.
     */
    public boolean isEthernet() {
        boolean isEth;
        com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = InsulationToLVTConverter.resolvePart(this);
        if ((Object) part instanceof PCICard) {
            isEth = ((PCICard) (Object) part).isIOAEthernet(getFeature(), isControllingOSISeries());
        } else {
            isEth = props_m.isIOAEthernet(getFeature(), isControllingOSISeries());
        }
        return isEth;
    }

    /**
     * Same resolution as isEthernet; createNewPart also calls it on a fresh part, where no
     * controller is set and so the check falls back to the part's origin OS.
     */
    public boolean isLAN() {
        boolean isLan;
        com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = InsulationToLVTConverter.resolvePart(this);
        if ((Object) part instanceof PCICard) {
            isLan = ((PCICard) (Object) part).isIOALAN(getFeature(), isControllingOSISeries());
        } else {
            isLan = props_m.isIOALAN(getFeature(), isControllingOSISeries());
        }
        return isLan;
    }

    /**
     * Walks to the top-level controller part (this part when none is set); the OS of that part's
     * partition wins, otherwise its origin OS is used, and only an OS type equal to i5/OS gives
     * true.
     */
    private boolean isControllingOSISeries() {
        Part part = getTopLevelControllerPart();
        Partition partition = part.getPartition();
        OperatingSystem os = null;
        if (partition != null) {
            os = partition.getOperatingSystem();
        } else {
            os = part.getOriginOS();
        }
        if (os != null && "i5/OS".equals(os.getType())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resolved like isEthernet, but the fibre-channel checks take only the feature code and no OS
     * flag.
     */
    public boolean isFibreChannel() {
        com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = InsulationToLVTConverter.resolvePart(this);
        if ((Object) part instanceof PCICard) {
            return ((PCICard) (Object) part).isIOAFiberChannel(getFeature());
        }
        return props_m.isIOAFiberChannel(getFeature());
    }

    public boolean isFibreChannelSupportingSAN() {
        com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = InsulationToLVTConverter.resolvePart(this);
        if ((Object) part instanceof PCICard) {
            return ((PCICard) (Object) part).isIOAFiberChannelSupportingSAN(getFeature());
        }
        return props_m.isIOAFiberChannelSupportingSAN(getFeature());
    }

    /**
     * This and the predicates below ask the shared properties by feature code alone and do not
     * resolve the part to a PCI card first.
     */
    public boolean isDiskIOA() {
        return props_m.isIOADisk(getFeature());
    }

    @Override
    public boolean isLucidCable() {
        return props_m.isLucidCable(getFeature());
    }

    @Override
    public boolean isPCIRiserCard() {
        return props_m.isPCIRiserCard(getFeature());
    }

    @Override
    public boolean isSSDModuleController() {
        return props_m.isSSDModuleController(getFeature());
    }

    @Override
    public boolean isSSDModule() {
        return props_m.isSSDModule(getFeature());
    }

    @Override
    public boolean isLucidReplacement() {
        return props_m.isLucidReplacement(getFeature());
    }

    @Override
    public boolean isDiskDrive() {
        return props_m.isDriveDisk(getFeature());
    }

    @Override
    public boolean isAdditionalFeature() {
        return isAdditionalFeature_;
    }

    /**
     * Decided by category text rather than feature code, so a part whose category was replaced by
     * getPart follows the new category.
     */
    @Override
    public boolean isTapeDrive() {
        return "Internal Tape".equals(getCategory());
    }

    @Override
    public boolean isOpticalDrive() {
        return "CD/DVD".equals(getCategory());
    }

    /**
     * A slotted part reports the slot's system; an unplaced part falls back to the SYSTEM
     * property, which is null when neither is set.
     */
    @Override
    public com.ibm.spt.insulation.System getParentSystem() {
        Slot slot = getSlot();
        if (slot != null) {
            return slot.getParentSystem();
        }
        return getSystem();
    }

    /**
     * Type 0 builds an ID from parent, feature, OS and inventory status; type 1 builds an ID only
     * for slotted parts; any other type, and type 1 for a part with no slot, yield null.
     */
    @Override
    public String getStringID(int type, List<? extends Property> excludedProperties) {
        String ret;

        switch (type) {
        case 0: // playback
            ret = getPlaceTypeID(type, excludedProperties);
            break;
        case 1: // match by slot
            ret = getOrderID(type, excludedProperties);
            break;
        default:
            ret = null;
            break;
        }

        return ret;
    }

    /**
     * Example with feature ABCD and no origin OS: on a system it gives sys|<system
     * ID>|ABCD+none+INVENTORY_ORDER, in a slot slot|<slot ID>|ABCD+none, with no parent
     * none||ABCD+none; inventory status appears only in the system form.
     */
    private String getPlaceTypeID(int matchType, List<? extends Property> properties) {
        AbstractInsulationObject parent = (AbstractInsulationObject) this.getSystem();
        String parentPrefix = "sys|";
        String inventoryStatus = "+" + this.getInventoryStatus();
        if (parent == null) {
            parent = (AbstractInsulationObject) this.getSlot();
            if (parent != null) {
                parentPrefix = "slot|";
                inventoryStatus = "";
            } else {
                parentPrefix = "none|";
                inventoryStatus = "";
            }
        }
        OperatingSystem os = getOriginOS();
        String st_os = (os == null) ? "none" : ((OperatingSystemImpl)os).getStringID( matchType,
                properties);
        return parentPrefix + ((parent != null) ? parent.getStringID(matchType, properties) : "") + '|'
                + getFeature()+ "+" + st_os + inventoryStatus ;
    }

    /**
     * Example: feature ABCD in a slot gives slot|<slot ID>|ABCD; the slot's ID is computed with
     * the same match type and property list.
     */
    private String getOrderID(int matchType, List<? extends Property> properties) {
        Slot parentSlot = this.getSlot();

        if (parentSlot != null) {
            String parentPrefix = "slot|";
            return parentPrefix + ((SlotImpl) parentSlot).getStringID(matchType, properties) + '|' + this.getFeature();
        }

        return null;
    }

    /**
     * True only for the category set by createUnsupportedPart; a null category gives false.
     */
    public boolean isUnsupported() {
        String category = getCategory();
        return (category != null && category.equals("spt_unsupported_category"));
    }

    /**
     * One port is made per logical port name, and stamped names are paired by index: with two
     * logical names and one stamped name the second port gets a null stamp, and extra stamped
     * names are ignored; with no logical names the part's ports are left unchanged.
     */
    private static void addPort(PartImpl part, OperatingSystem os) {
        String feature = part.getFeature();
        boolean isI5 = false;
        if (os != null && os.getType().equals("i5/OS")) {
            isI5 = true;
        }
        String[] stampedNames = props_m.getStampedPortNamesForEthernetIOA(feature, isI5);
        String[] logicalPortNames = props_m.getLogicalPortNamesForEthernetIOA(feature, isI5);
        List<Port> ports = new ArrayList<Port>();
        for (int i = 0; logicalPortNames != null && i < logicalPortNames.length; i++) {
            String stamp = null;
            if (stampedNames != null && i < stampedNames.length) {
                stamp = stampedNames[i];
            }
            ports.add(ILayerFactory.createPort(part, stamp, logicalPortNames[i]));
        }
        if (!ports.isEmpty()) {
            part.setPorts(ports);
        }
    }

    /**
     * Same pairing rule as addPort, but both name lists are looked up by machine type, model and
     * variant instead of by feature code and OS.
     */
    private static void addPortsForEmbeddedIOA(PartImpl part, String mt, String md, String var) {
        String[] stampedNames = props_m.getStampedPortNamesForMTM(mt, md, var);
        String[] logicalPortNames = props_m.getLogicalPortNamesForMTM(mt, md, var);
        List<Port> ports = new ArrayList<Port>();
        for (int i = 0; logicalPortNames != null && i < logicalPortNames.length; i++) {
            String stamp = null;
            if (stampedNames != null && i < stampedNames.length) {
                stamp = stampedNames[i];
            }
            ports.add(ILayerFactory.createPort(part, stamp, logicalPortNames[i]));
        }
        if (!ports.isEmpty()) {
            part.setPorts(ports);
        }
    }

    /**
     * Only the lookup and creation run under the lock; copying and customizing happen outside it,
     * on the caller's private copy, so the template itself is never handed out.
     */
    public static PartImpl getPart(String name, String category, String feature, OperatingSystem os,
            boolean isInitialOrder) {

        PartImpl ret = null;
        Map<String, PartImpl> osPartMap;
        PartImpl p;
        boolean newItem = false;
        synchronized (osMap_) {
            osPartMap = osMap_.get(os);
            if (osPartMap == null) {
                osPartMap = new HashMap<String, PartImpl>();
                osMap_.put(os, osPartMap);
            }
            p = osPartMap.get(feature);
            if (p == null) {
                newItem = true;
                p = createNewPart(name, category, feature, os, isInitialOrder);
                // update cache; the CCIN of 2849 depends on the category, so it is not cached
                if (!"2849".equals(feature)) {
                    osPartMap.put(feature, p);
                }
            }
        }
        // On a cache hit the template still holds the first caller's name, category and flag for
        // this OS, so the copy is relabelled: a second call for the same feature with name N2
        // returns a copy named N2 even if the first call used N1.
        ret = (PartImpl) p.copy();
        // has to be after copy so that the correct info is assigned
        if (newItem == false) {
            ret.setCategory(category);
            ret.setName(name);
            ret.setOriginOS(os);
            ret.setAvailableForInitialOrder(isInitialOrder);
        }
        return ret;
    }

    /**
     * Builds an uncached template: device class (only when an OS is given), disk size, card type
     * and PCI attributes, CCIN for i5/OS, and ports for LAN or HEA parts.
     */
    private static PartImpl createNewPart(String name, String category, String feature, OperatingSystem os,
            boolean isInitialOrder) {
        PartImpl ret;
        ret = new PartImpl(name, category, feature, os, isInitialOrder);
        String tabName = null;
        if (os != null) {
            tabName = DataSource.getTabNameForOS(os);
            // The device-class lookup is told whether the OS's tab name is OS400; with a null OS
            // the device class stays unset.
            String deviceClass = props_m.getDeviceClass(feature, "OS400".equals(tabName));
            ret.setDeviceClass(deviceClass);
        }
        double tmp_diskGB = props_m.getDiskSizeGB(feature);
        // A size of 0.0 means the feature is not a disk, so SIZE_MB stays null; for example 70 GB
        // is stored as 71680.0 MB.
        if (tmp_diskGB != 0.0) {
            ret.setSizeMB(new Double(tmp_diskGB * 1024));
        }
        List<String> pciData = props_m.getCardSpecs(feature);
        // The first entry is the card type; any type outside the nine listed below throws an
        // Error, which a catch of Exception does not intercept.
        if (!pciData.isEmpty()) {
            String type = pciData.get(0);
            String convertedType = null;
            if ("PCI".equals(type)) {
                convertedType = "PCI";
            } else if ("PCI-X".equals(type)) {
                convertedType = "PCI-X";
            } else if ("PCI-E".equals(type)) {
                convertedType = "PCI-E";
            } else if ("HEA".equals(type)) {
                convertedType = "HEA";
            } else if ("GX".equals(type)) {
                convertedType = "GX";
            } else if ("HSL/RIO".equals(type)) {
                convertedType = "HSL/RIO";
            } else if ("ESM".equals(type)) {
                convertedType = "ESM";
            } else if ("Repeater".equals(type)) {
                convertedType = "Repeater";
            } else if ("RAID".equals(type)) {
                convertedType = "RAID";
            } else {
                throw new Error("Unknown part type found for part " + name + ": " + type);
            }
            ret.setType(convertedType);
            // For PCI types the specs are read as type, width, voltage, speed, length and profile
            // in that order; for example PCI-E with 8, U, 2.5 becomes x8, Universal, 2.5 GHz, and
            // PCI-X with 64, 3.3, 133 becomes 64 bit, 3.3v, 133 MHz.
            if (("PCI".equals(convertedType) || "PCI-X".equals(convertedType) || "PCI-E"
                    .equals(convertedType)) && pciData.size() > 1) {
                // Handle PCI
                String partWidth = pciData.get(1);
                String partVoltage = pciData.get(2);
                String partSpeed = pciData.get(3);
                String partLength = pciData.get(4);
                String partProfile = pciData.get(5);

                if ("PCI-E".equals(convertedType)) {
                    partWidth = "x" + partWidth;
                    partSpeed = partSpeed + " GHz";
                } else {
                    partWidth = partWidth + " bit";
                    partSpeed = partSpeed + " MHz";
                }
                if ("U".equals(partVoltage)) {
                    partVoltage = "Universal";
                } else {
                    partVoltage = partVoltage + "v";
                }
                ret.setPartWidth(partWidth);
                ret.setPartVoltage(partVoltage);
                ret.setPartSpeed(partSpeed);
                ret.setPartLength(partLength);
                ret.setPartProfile(partProfile);
            }
        }
        // Handle CCIN assignment.
        List<PartInformation> partInfos =
                PartInformationFactory.getInstance().getPartInformationsForFeatureCode(feature);
        boolean isI5OS = false;
        if (os != null)
            isI5OS = os.getType().equalsIgnoreCase("i5/OS");
        if (isI5OS) {
            // One matching part information gives its CCIN directly; with several, only the two
            // listed feature codes get a value, and any other feature gets a message on standard
            // error and no CCIN; with none, nothing is assigned.
            if (partInfos.size() == 1) {
                ret.setCCIN(partInfos.get(0).getCCIN());
            } else if (!partInfos.isEmpty()) {
                // Special case for '5901'.
                if ("5901".equals(feature)) {
                    ret.setCCIN("57B3");
                } else if ("2849".equals(feature)) {
                    // This category-dependent value is the reason getPart does not cache feature
                    // 2849.
                    if ("LAN Adapters".equals(category)) {
                        ret.setCCIN("2849");
                    } else {
                        ret.setCCIN(null);
                    }
                } else {
                    System.err.println("Found multiple part infos for " + feature);
                }
            }
        }
        // Runs last so that the type is already set for isHEA; the part has no controller yet, so
        // isLAN decides from the origin OS.
        if (ret.isLAN() || ret.isHEA()) {
            addPort(ret, os);
        }
        return ret;
    }

    /**
     * Starts every placement link empty and every derived attribute null; CCIN and PAIRED_PART are
     * not given here, and createNewPart fills the derived values afterwards.
     */
    public PartImpl(String theName, String theCategory, String theFeature, OperatingSystem os, boolean isIF) {
        super(PROPS, theFeature, isIF);
        setSlot(null);
        setSystem(null);
        setName(theName);
        setCategory(theCategory);
        // Writes all three links directly with setInternal, so none of the cross-clearing in
        // setController, setPartition or setSwitchable runs.
        clearControllerPatitionSwitchable();
        setEnabler(null);
        setInventoryStatus("INVENTORY_ORDER");
        setSerialNumber("");
        setOriginOS(os);
        setPorts(null);
        setWorldWideName(null);
        setSizeMB(null);
        setHeaSettings(null);
        setType(null);
        setPartWidth(null);
        setPartVoltage(null);
        setPartSpeed(null);
        setPartLength(null);
        setPartProfile(null);
    }

    /**
     * Used only by newInstance as the blank target of a copy.
     */
    private PartImpl() {
        super(PROPS, null, false);
    }

    /**
     * Any part other than HMC and SDMC, including the other shared constants, becomes a new blank
     * instance that carries over the additional-feature flag, since that flag is not one of the
     * copied properties.
     */
    @Override
    protected PartImpl newInstance() {
        // The shared HMC and SDMC instances are returned as they are instead of being copied.
        if(this != HMC && this != SDMC) {
            PartImpl part = new PartImpl();
            part.isAdditionalFeature_ = isAdditionalFeature_;
            return part;
        } else {
            return this;
        }
    }

    /**
     * Example: the thin console prints as Thin Console[feature=5552;category=null].
     */
    public String toString() {
        return getName() + "[feature=" + getFeature() + ";category=" + getCategory() + ']';
    }

    /**
     * Runs the superclass copy and then re-applies the controller for the one sentinel case.
     */
    protected AbstractInsulationObject copy(Map<InsulationObject, InsulationObject> cache,
            Map<AbstractInsulationObject, Map<Property, Object>> deferredPropChanges, List<? extends Property> props) {
        PartImpl ret = (PartImpl) super.copy(cache, deferredPropChanges, props);
        // Ensure that any unattached controller slots are actually associated
        Slot tempSlot = getController();
        if (tempSlot == Slot.UNATTACHED_CONTROLLER) {
            // setController with a non-null slot also clears switchable and partition on the copy.
            ret.setController(tempSlot);
        }
        return ret;
    }

    /**
     * Matches on feature code and on the name, which serves as the place type; both must be equal.
     */
    public boolean isEquivalentTo(String feature, String placeType) {
        boolean returnV = false;
        if (this.getFeature().equals(feature) && this.getName().equals(placeType)) {
            returnV = true;
        }
        return returnV;
    }

    @Override
    public boolean isModelable() {
        String feature = getFeature();
        // A part is modelable unless its feature code is in the shared non-modelable list.
        return !LPARConfigProperties.getNonModelableParts().contains(feature);
    }

    /**
     * Check if a part (this) would require a controller if placed in the given slot on the given system.
     *
     * @param targetSlot
     *            The slot to place the part in.
     * @param srcSys
     *            The system to place the part in.
     * @return true if this part would require a controller, false otherwise.
     */
    @Override
    public boolean wouldPartRequireController(Slot targetSlot, P5System srcSys) {
        boolean doesPartRequireController = true; // default to yes required.

        if (targetSlot != null && srcSys != null) {
            // Create a reference system and find the corresponding slot & backplane in the ref system.
            P5SystemSetter refSys = (P5SystemSetter) srcSys.copy();
            // The target slot is found again in the copy by unit, backplane name and slot name, so
            // the checks below run on the copy's objects.
            Backplane targetBackplane = targetSlot.getBackplane();
            Unit refMatchingUnit = refSys.findMatchingUnit(targetBackplane.getUnit());
            Slot refMatchingSlot = refMatchingUnit.getSlot(targetBackplane.getName(), targetSlot.getName());

            ((SlotSetter) refMatchingSlot).removeVIOSEntityReferences(false); // Remove any virtual references. Don't
                                                                              // notify.
            refSys.removePartsRecursive(refMatchingSlot, 0); // Remove all down stream devices. Don't notify.

            // Only a null result counts as needing no controller; a non-null array, even an empty
            // one, keeps the answer true.
            Object[] controllerPossibilities = refSys.getAvailableControllers(this, refMatchingSlot);

            if (controllerPossibilities == null) {
                doesPartRequireController = false; // There are no possible controllers so the part doesn't need a
                                                   // controller.
            }
        }

        return doesPartRequireController;
    }

    /**
     * This method will take the given controllingSlot and ask if the current part can be controlled by the parts in the
     * given slot.
     *
     * @param controllingSlot
     *            - Slot that has the parts that will be doing the controlling.
     * @param slotToDebug
     *            - Slot that is under test.
     * @param refSys
     *            - The system that we are evaluating against.
     * @return true if current part can be controlled by controllingSlot part(s);false otherwise.
     */
    @Override
    public boolean canPartBeControlledBySlot(Slot controllingSlot, Slot slotToDebug, P5System refSys) {
        // Check for null
        if (controllingSlot == null || refSys == null) {
            return false;
        }
        Part controllingPartSrcCopy = controllingSlot.getPart();
        if (controllingPartSrcCopy == null) {
            return false;
        }

        // Create a refSys copy object to manipulate.
        P5SystemSetter tempRefSys = (P5SystemSetter) refSys.copy();

        // Find the temp controllingSlot that corrisponds to the src controlling slot.
        Backplane tempControllingBackplane = slotToDebug.getBackplane();
        Unit tempControllingRefMatchingUnit = tempRefSys.findMatchingUnit(tempControllingBackplane.getUnit());
        String tempControllingSlotBackplaneName = tempControllingBackplane.getName();
        String tempControllingSlotName = slotToDebug.getName();
        Slot tempControllingSlotRef =
                (tempControllingRefMatchingUnit != null) ? tempControllingRefMatchingUnit.getSlot(
                        tempControllingSlotBackplaneName, tempControllingSlotName) : null;

        // Utility copy to compare the part payload against.
        Part controllingPartTemp = (Part) controllingPartSrcCopy.copy();
        Part thisCopy = (Part) this.copy();

        boolean returnValue = false;
        // The located slot is emptied in the copy before asking which controllers could serve a
        // copy of this part placed there.
        tempRefSys.removePartsRecursive(tempControllingSlotRef, 0);
        Object[] controllerPossibilities = tempRefSys.getAvailableControllers(thisCopy, tempControllingSlotRef);
        if (controllerPossibilities != null && controllerPossibilities.length >= 1) {
            // The first element is expected to be a list of candidate controller slots; the answer
            // is true if any candidate holds a part with the controlling part's feature code, so
            // any slot with a part of that feature qualifies, not just controllingSlot.
            if (controllerPossibilities[0] != null && controllerPossibilities[0] instanceof List) {
                returnValue = false;
                List availContSlots = (List) controllerPossibilities[0];
                for (int counter = 0; counter < availContSlots.size(); counter++) {
                    Slot contSlotSrc = (Slot) availContSlots.get(counter);
                    Part partSrc = contSlotSrc.getPart();
                    // Parts are compared by feature code.
                    String contPartFeature = controllingPartTemp.getFeature();
                    if (partSrc != null && contPartFeature.equals(partSrc.getFeature())) {
                        returnValue = true;
                    }
                }

            }
        }

        return returnValue;
    }

    @Override
    public boolean canPartControlSamePartsAsControllingSlot(Slot debugControllingSlot, P5System refSys) {
        boolean returnValue = true;
        if (debugControllingSlot == null) {
            return false;
        }
        // Create a reference system and find the corresponding slot & backplane in the ref system.
        P5SystemSetter tempRefSys = (P5SystemSetter) refSys.copy();
        Backplane tempControllingBackplane = debugControllingSlot.getBackplane();
        Unit tempControllingRefMatchingUnit = tempRefSys.findMatchingUnit(tempControllingBackplane.getUnit());
        Slot tempControllingSlotRef =
                tempControllingRefMatchingUnit.getSlot(tempControllingBackplane.getName(),
                        debugControllingSlot.getName());

        if (tempControllingSlotRef != null) {
            List controlleeSlots =
                    ((SlotImpl) tempControllingSlotRef).getControlleeSlotsControllersOnly(tempRefSys);

            // If there are no parts to control then we must be able to control the same amount of parts.
            if (controlleeSlots == null || controlleeSlots.isEmpty()) {
                return returnValue;
            }

            // The replacement keeps the controller of the part currently in the slot, while the
            // copy of this part is stripped of its own controller, partition and switchable first.
            Slot tempControllingSlotController = tempControllingSlotRef.getPart().getController();
            Part tempThisCopy = (Part) this.copy();
            ((PartSetter) tempThisCopy).clearControllerPatitionSwitchable();
            tempRefSys.replacePart(tempThisCopy, tempControllingSlotRef, tempControllingSlotController, false);
            // Each controlled part is detached, its slot is emptied, and canPartBeControlledBySlot
            // then compares against this part's feature, because the replaced slot now holds the
            // copy of this part; the first failure returns false.
            for (int counter = 0; counter < controlleeSlots.size(); counter++) {
                Slot slot2Test = (Slot) controlleeSlots.get(counter);
                Part part2Test = slot2Test.getPart();
                if (part2Test != null) {
                    PartSetter tempPart2Test = (PartSetter) part2Test.copy();
                    tempPart2Test.clearControllerPatitionSwitchable();

                    tempRefSys.removePartsRecursive(slot2Test, 0);
                    if (!tempPart2Test.canPartBeControlledBySlot(tempControllingSlotRef, slot2Test, tempRefSys)) {
                        // No need to continue. A single failure is enough
                        // to determine that we can't replace the part.
                        returnValue = false;
                        break;
                    }
                }
            }

        }

        return returnValue;
    }

    @Override
    public boolean isPartValidForControllerOS(Part controllingPart, Unit u, P5System sys) {
        if (controllingPart == null) {
            return false;
        }

        OperatingSystem osToTest = null;
        Partition p = controllingPart.getTopLevelControllerPartition();
        if (p != null && p != PartitionImpl.UNASSIGNED_PARTITION) {
            osToTest = p.getOperatingSystem();
        } else if (p == PartitionImpl.UNASSIGNED_PARTITION) { // Any os is possible.
            return true;
        } else {
            osToTest = controllingPart.getOriginOS();
            if (osToTest == null) {
                return true; // No original os found.
            }
        }

        return isPartValidForOS(sys, u, osToTest);
    }

    @Override
    public boolean isPartValidForOS(P5System sys, Unit u, OperatingSystem ptnOS) {
        if (sys == null || ptnOS == null) {
            return false;
        }

        boolean returnValue = false;
        List availParts = sys.getAvailableParts(u, ptnOS);
        if (availParts != null) {
            for (int counter = 0; counter < availParts.size(); counter++) {
                Part part = (Part) availParts.get(counter);
                if (this.getFeature().equals(part.getFeature())) {
                    returnValue = true;
                    break;
                }
            }
        }
        return returnValue;
    }

    @Override
    public Part getTopLevelControllerPart() {
        Slot tempController = getController();
        // A B-side part has no controller of its own, so the walk starts from the slot of its
        // paired part instead.
        if (tempController == null && this.isBSideOfPairedRelationship()) {
            tempController = this.getPairedPart().getSlot();
        }
        Part topLevelControllerPart = this;
        while (tempController != null && tempController != Slot.UNATTACHED_CONTROLLER) {
            topLevelControllerPart = tempController.getPart();
            tempController = topLevelControllerPart.getController();
        }

        return topLevelControllerPart;
    }

    @Override
    public List<Slot> getExternalSlotsDisabledOnRemove(P5System p5sys) {
        List<Slot> disableOnRemoveSlots = new ArrayList<Slot>();
        Slot thisController = getController();
        boolean disableOnRemove = props_m.disableExternalSlotsOnRemove(getFeature());
        if (!disableOnRemove) {
            return disableOnRemoveSlots;
        }
        // Loop over all of the units.
        // For each unit, loop over it's slots. For each slot, check if the part's controller is the same as this
        // part's.
        // If the controllers are the same then add the slot to the list.
        for (Unit unit : p5sys.getUnits()) {
            // Requires this part to sit in a slot, because its unit is read from the slot to be
            // skipped.
            if (unit != this.getSlot().getUnit()) { // skip over self's unit.
                for (Slot slot : unit.getSlots()) {
                    if (slot.getPart() != null && slot.getPart().getController() == thisController) {
                        disableOnRemoveSlots.add(slot);
                    }
                }
            }
        }
        return disableOnRemoveSlots;
    }

    @Override
    public List<Slot> getInternalSlotsDisabledOnRemove(P5System p5sys) {
        List<Slot> disableOnRemoveSlots = new ArrayList<Slot>();
        boolean disableOnRemove = props_m.disableInternalSlotsOnRemove(getFeature());
        if (!disableOnRemove) {
            return disableOnRemoveSlots;
        }
        List<Slot> slots = this.getSlot().getUnit().getSlots();
        for (Slot slot : slots) {
            if (slot.getPart() != null && this == slot.getBackplane().getOwningPart()) {
                disableOnRemoveSlots.add(slot);
            }
        }
        return disableOnRemoveSlots;
    }

    @Override
    public Partition getTopLevelControllerPartition() {
        Partition ptnRet = null;
        Part eventualController = getTopLevelControllerPart();
        ptnRet = eventualController.getPartition();
        return ptnRet;
    }

    @Override
    public Switchable getTopLevelControllerSwitchable() {
        Switchable sRet = null;
        Part topController = getTopLevelControllerPart();
        sRet = topController.getSwitchable();
        return sRet;
    }

    @Override
    public StoragePool getStoragePool() {
        StoragePool sp = null;
        Partition tlcp = getTopLevelControllerPartition();
        if (tlcp != null) {
            List pools = tlcp.getStoragePools();
            if (pools != null && !pools.isEmpty()) {
                for (int i = 0; sp == null && i < pools.size(); i++) {
                    StoragePool tmpSP = (StoragePool) pools.get(i);
                    List disks = tmpSP.getPhysicalDisks();
                    if (disks != null && !disks.isEmpty()) {
                        for (int j = 0; sp == null && j < disks.size(); j++) {
                            Part physicalDisk = (Part) disks.get(j);
                            if (physicalDisk == this) {
                                sp = tmpSP;
                            }
                        }
                    }
                }
            }
        }
        return sp;
    }

    @Override
    public List<SANVolume> getSANVolumes() {
        List<SANVolume> sanVolumeList = null;
        if (isFibreChannelSupportingSAN()) {
            sanVolumeList = new ArrayList<SANVolume>();
            Partition tlcp = getTopLevelControllerPartition();
            if (tlcp != null) {
                List sanVolumes = tlcp.getSANVolumes();
                if (sanVolumes != null && !sanVolumes.isEmpty()) {
                    for (int i = 0; i < sanVolumes.size(); i++) {
                        SANVolume tmpSV = (SANVolume) sanVolumes.get(i);
                        List adapters = tmpSV.getAdapters();
                        if (adapters != null && adapters.contains(this)) {
                            sanVolumeList.add(tmpSV);
                        }
                    }
                }
            }
        }
        return sanVolumeList;
    }

    @Override
    public List<HostEthernetAdapterLogicalPort> getHEALogicalPorts() {
        List<HostEthernetAdapterLogicalPort> healpList = null;
        if (isHEA()) {
            healpList = new ArrayList<HostEthernetAdapterLogicalPort>();
            HostEthernetAdapter hea = getHeaSettings();
            if (hea != null) {
                List portGroups = hea.getPortGroups();
                if (portGroups != null && !portGroups.isEmpty()) {
                    for (int i = 0; i < portGroups.size(); i++) {
                        HostEthernetAdapterPortGroup tmpHPG = (HostEthernetAdapterPortGroup) portGroups.get(i);
                        List ppList = tmpHPG.getPhysicalPorts();
                        if (ppList != null && !ppList.isEmpty()) {
                            for (int j = 0; j < ppList.size(); j++) {
                                HostEthernetAdapterPhysicalPort tmpPP =
                                        (HostEthernetAdapterPhysicalPort) ppList.get(j);
                                List lpList = tmpPP.getLogicalPorts();
                                if (lpList != null && !lpList.isEmpty()) {
                                    for (int k = 0; k < lpList.size(); k++) {
                                        HostEthernetAdapterLogicalPort tmpLP =
                                                (HostEthernetAdapterLogicalPort) lpList.get(k);
                                        healpList.add(tmpLP);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return healpList;
    }

    @Override
    public VirtualDisk getHostingVirtualDisk() {
        VirtualDisk vd = null;
        Partition p = this.getTopLevelControllerPartition();
        if (p != null) {
            vd = p.getHostingVirtualDisk(this);
        }
        return vd;
    }

    @Override
    public boolean isInstallTarget() {
        boolean returnValue = false;
        Partition topLevelControllerPartition = this.getTopLevelControllerPartition();
        InstallTarget it = topLevelControllerPartition.getInstallTarget();
        if (it != null && it.getDiskDrive() == this) {
            returnValue = true;
        }
        return returnValue;
    }

    @Override
    public boolean isInDriveSlot() {
        Slot partSlot = this.getSlot();
        return partSlot.getType().equals("Drive");
    }

    @Override
    public double getAdjustedSizeInMB() {
        double adjustedSize = 0;
        Double size = getSizeMB();
        if (size != null) {
            adjustedSize = (size * 1000) / 1024;
        }

        return adjustedSize;
    }

    @Override
    public boolean isASideOfPairedRelationship() {
        boolean returnValue = false;
        if (this.getPairedPart() != null) {
            if (this.getController() != null || this.getPartition() != null || this.getSwitchable() != null) {
                returnValue = true;
            }
        }
        return returnValue;
    }

    @Override
    public boolean isBSideOfPairedRelationship() {
        boolean returnValue = false;
        if (this.getPairedPart() == null) {
            returnValue = false;
        } else {
            returnValue = !isASideOfPairedRelationship();
        }
        return returnValue;
    }

    /**
     * Returning false rejects the value; only INVENTORY_STATUS is actually restricted, and every
     * other property is accepted.
     */
    protected boolean checkRange(Property propName, Object propValue) {
        if (propName.equals(INVENTORY_STATUS)) {
            if (propValue == null) {
                return false;
            }
            if (propValue.equals("INVENTORY_ORDER")
                    || propValue.equals("INVENTORY_EXISTS_IBM")
                    || propValue.equals("INVENTORY_EXISTS_OEM")) {
                return true;
            }
            return false;
        } else if (propName.equals(HEA_SETTINGS) && propValue != null) {
            assignParent(HEA_SETTINGS, (HostEthernetAdapterImpl) propValue, HostEthernetAdapterImpl.PART);
            return true;
        } else {
            return true;
        }
    }

    /**
     * Keeps partition and switchable exclusive by clearing the other one directly with
     * setInternal; clearing the controller is left to the public setters.
     */
    protected void postSet(Property propName, Object value) {
        if (value != null) {
            if (propName.equals(SWITCHABLE)) {
                setInternal(PARTITION, null);
            } else if (propName.equals(PARTITION)) {
                setInternal(SWITCHABLE, null);
            }
        }
    }

    /**
     * Goes through setValue, unlike the private setters that use setInternal, so it is one of the
     * paths the range rules above are written for.
     */
    public void setInventoryStatus(final String v) {
        setValue(INVENTORY_STATUS, v);
    }

    public String getInventoryStatus() {
        return getValueAsString(INVENTORY_STATUS);
    }

    public String getCategory() {
        return getValueAsString(CATEGORY);
    }

    /**
     * Private; after construction only getPart changes it, and then only on a fresh copy.
     */
    private void setCategory(String s) {
        setInternal(CATEGORY, s);
    }

    public Slot getController() {
        return (Slot) getValue(CONTROLLER);
    }

    /**
     * A non-null controller clears switchable and partition; those setters are called with null
     * and so do not cascade further, which ends the chain of calls.
     */
    public void setController(final Slot c) {
        setValue(CONTROLLER, c);
        if (c != null) {
            setSwitchable(null);
            setPartition(null);
        }
    }

    public String getDeviceClass() {
        return getValueAsString(DEVICE_CLASS);
    }

    protected void setDeviceClass(String device_class) {
        setInternal(DEVICE_CLASS, device_class);
    }

    public String getName() {
        return getValueAsString(NAME);
    }

    private void setName(String s) {
        setInternal(NAME, s);
    }

    /**
     * Private; changed only at construction, by getPart on copies, and by setOsForEmbeddedPart.
     */
    private void setOriginOS(final OperatingSystem os) {
        setInternal(ORIGIN_OS, os);
    }

    public OperatingSystem getOriginOS() {
        return (OperatingSystem) getValue(ORIGIN_OS);
    }

    public Partition getPartition() {
        return (Partition) getValue(PARTITION);
    }

    /**
     * Example: setPartition(p) calls setSwitchable(null) and setController(null), and each of
     * those stops at its null check.
     */
    public void setPartition(final Partition p) {
        setValue(PARTITION, p);
        if (p != null) {
            setSwitchable(null);
            setController(null);
        }
    }

    public Switchable getSwitchable() {
        return (Switchable) getValue(SWITCHABLE);
    }

    public void setSwitchable(final Switchable s) {
        setValue(SWITCHABLE, s);
        if (s != null) {
            setController(null);
            setPartition(null);
        }
    }

    /**
     * Used by the constructor and by the placement checks to detach copied parts.
     */
    public void clearControllerPatitionSwitchable() {
        setInternal(CONTROLLER, null);
        setInternal(SWITCHABLE, null);
        setInternal(PARTITION, null);
    }

    public Slot getEnabler() {
        return (Slot) getValue(ENABLER);
    }

    public void setEnabler(final Slot e) {
        setValue(ENABLER, e);
    }

    public Part getPairedPart() {
        return (PartImpl) getValue(PAIRED_PART);
    }

    public void setPairedPart(Part p) {
        setValue(PAIRED_PART, p);
    }

    public String getSerialNumber() {
        return getValueAsString(SERIAL_NUMBER);
    }

    public void setSerialNumber(String sn) {
        setValue(SERIAL_NUMBER, sn);
    }

    public String getWorldWideName() {
        return getValueAsString(WORLDWIDE_NAME);
    }

    public void setWorldWideName(final String name) {
        setValue(WORLDWIDE_NAME, name);
    }

    public HostEthernetAdapter getHeaSettings() {
        return (HostEthernetAdapter) getValue(HEA_SETTINGS);
    }

    /**
     * setInternal stores the adapter, and checkRange then links it back to this part; checkRange's
     * return value is ignored here.
     */
    public void setHeaSettings(final HostEthernetAdapter h) {
        setInternal(HEA_SETTINGS, h);
        checkRange(HEA_SETTINGS, h);
    }

    public List<Port> getPorts() {
        return getValues(PORTS);
    }

    /**
     * Accepts null, as the constructor passes, and replaces the whole list rather than appending
     * to it.
     */
    public void setPorts(List<Port> p) {
        setInternal(PORTS, p);
    }

    public Double getSizeMB() {
        return (Double) getValue(SIZE_MB);
    }

    private void setSizeMB(Double s) {
        setInternal(SIZE_MB, s);
    }

    public Slot getSlot() {
        return (Slot) getValue(SLOT);
    }

    /**
     * Public unlike setSystem, because parts are moved between slots after creation.
     */
    public void setSlot(Slot slot) {
        setInternal(SLOT, slot);
    }

    public String getPartVoltage() {
        return getValueAsString(PART_VOLTAGE);
    }

    private void setPartVoltage(final String voltage) {
        setInternal(PART_VOLTAGE, voltage);
    }

    public String getPartLength() {
        return getValueAsString(PART_LENGTH);
    }

    private void setPartLength(final String length) {
        setInternal(PART_LENGTH, length);
    }

    public String getPartProfile() {
        return getValueAsString(PART_PROFILE);
    }

    private void setPartProfile(final String profile) {
        setInternal(PART_PROFILE, profile);
    }

    public String getPartSpeed() {
        return getValueAsString(PART_SPEED);
    }

    private void setPartSpeed(final String speed) {
        setInternal(PART_SPEED, speed);
    }

    public String getPartWidth() {
        return getValueAsString(PART_WIDTH);
    }

    private void setPartWidth(final String width) {
        setInternal(PART_WIDTH, width);
    }

    public String getType() {
        return getValueAsString(TYPE);
    }

    private void setType(final String type) {
        setInternal(TYPE, type);
    }

    public P5System getSystem() {
        return (P5System) getValue(SYSTEM);
    }

    private void setSystem(final P5System sys) {
        setInternal(SYSTEM, sys);
    }

    protected void setCCIN(String ccin) {
        setInternal(CCIN, ccin);
    }

    @Override
    public String getCCIN() {
        return (String) getValue(CCIN);
    }


    /**
     * The class name and method name passed to accessAllowed; each force method below throws
     * UnsupportedOperationException unless that check passes.
     */
    private static final String UNIT_ACTIONS_NAME = "com.ibm.spt.insulation.macro.UnitActionsImpl";
    private static final String UPDATE_FC_NAME = "updateFeatureCodesForSlotAndDependents";


    /**
     * Writes the inherited FEATURE directly; the cached templates keyed by the old feature code
     * are not touched.
     */
    @Override
    public void forceFeatureCode(String featureCode) throws UnsupportedOperationException {

        if(!accessAllowed(UNIT_ACTIONS_NAME, UPDATE_FC_NAME)) {
            throw new UnsupportedOperationException("Access to this method is restricted.");
        }

        setInternal(FEATURE, featureCode);
    }

    /**
     * Sets the name directly, without the cache relabelling that getPart does.
     */
    @Override
    public void forceName(String name) throws UnsupportedOperationException {

        if(!accessAllowed(UNIT_ACTIONS_NAME, UPDATE_FC_NAME)) {
            throw new UnsupportedOperationException("Access to this method is restricted.");
        }

        setInternal(NAME, name);
    }

    /**
     * Unlike setController, this does not clear switchable or partition.
     */
    @Override
    public void forceController(Slot controller) throws UnsupportedOperationException {

        if(!accessAllowed(UNIT_ACTIONS_NAME, UPDATE_FC_NAME)) {
            throw new UnsupportedOperationException("Access to this method is restricted.");
        }

        setInternal(CONTROLLER, controller);
    }

    /**
     * Writes the inherited initial-order flag directly, also gated by accessAllowed.
     */
    @Override
    public void forceAvailableForInitialOrder(Boolean availableForInitialOrder)
            throws UnsupportedOperationException {

        if(!accessAllowed(UNIT_ACTIONS_NAME, UPDATE_FC_NAME)) {
            throw new UnsupportedOperationException("Access to this method is restricted.");
        }

        setInternal(AVAILABLE_FOR_INITIAL_ORDER, availableForInitialOrder);
    }
}

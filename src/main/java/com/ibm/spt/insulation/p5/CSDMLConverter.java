package com.ibm.spt.insulation.p5;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Device;
import com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterSlot;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.ProcessorPool;
import com.ibm.spt.fcresolution.information.SystemAndUnitPlatformList;
import com.ibm.spt.insulation.BundleUtils;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.Version;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.p5.impl.AbstractUnit;
import com.ibm.spt.insulation.planimport.CSDMLEditUtilities;
import com.ibm.spt.insulation.planimport.CSDMLQueryUtilities;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Drive;
import com.ibm.p2v.lvt.csdmlbeans.hardware.DriveSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCICard;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCIIOP;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCISlot;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.p5.csdml.ProcessorFeatureConverter;
import com.ibm.spt.insulation.p5.impl.PartImpl;
import com.ibm.spt.insulation.p5.impl.SharedProcessorPoolImpl;
import com.ibm.spt.insulation.planimport.UnitBusComparator;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import com.ibm.p2v.lvt.csdmlbeans.product.Product;
import com.ibm.p2v.lvt.csdmlbeans.software.AIX;
import com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem;
import com.ibm.p2v.lvt.csdmlbeans.software.i5OS;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.AIXLinuxPartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.DataProtection;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.OS400Partition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.OS400PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VIOServerPartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualFibreChannel;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualFibreChannelClient;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualFibreChannelServer;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSCSI;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSCSIClient;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSCSIServer;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p5.impl.P5SystemImpl;
import com.ibm.spt.insulation.planimport.CSDMLSystemProperties;
import java.util.Map.Entry;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Memory;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Processors;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualLAN;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualProcessors;
import com.ibm.spt.insulation.p5.impl.PartitionImpl;
import com.ibm.spt.insulation.p5.impl.VirtualFibreImpl;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerialClient;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerialServer;
import com.ibm.spt.insulation.p5.impl.VirtualSerialImpl;
import com.ibm.p2v.lvt.csdmlbeans.annotation.Annotation;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Disk;
import com.ibm.p2v.lvt.csdmlbeans.hardware.FibreChannel;
import com.ibm.p2v.lvt.csdmlbeans.hardware.MultiFunctionIOA;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCILAN;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetInstallResource;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.PhysicalVolume;
import com.ibm.spt.insulation.p5.impl.EtherChannelImpl;
import com.ibm.spt.insulation.p5.impl.SANVolumeImpl;
import com.ibm.spt.insulation.p5.impl.SharedEthernetAdapterImpl;
import com.ibm.spt.insulation.p5.impl.StoragePoolImpl;
import com.ibm.spt.insulation.p5.impl.UnitGroupImpl;
import java.util.Set;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Card;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Connector;
import com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnitExternalDriveBayCable;
import com.ibm.p2v.lvt.csdmlbeans.hardware.AdapterToExpansionUnitDriveBayCable;
import com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnitToExpansionUnitDriveBayCable;
import com.ibm.spt.insulation.p5.impl.SlotImpl;
import com.ibm.spt.insulation.p5.impl.SwitchableImpl;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.LogicalVolume;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.VolumeGroup;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.vSCSIVolumeMapping;
import com.ibm.p2v.lvt.csdmlbeans.software.Linux;
import com.ibm.p2v.lvt.csdmlbeans.software.VIOServer;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolumeDriver;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.p2v.csdml.util.HexString;
import com.ibm.spt.insulation.macro.SANVolumeActionsImpl;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCISCSI;

/**
 * Turns a CSDML system bean into a P5System. The bean is first adjusted for older plans and
 * specific models, then converted, then fixed up at the I-Layer level.
 */
@SuppressWarnings("deprecation")
public class CSDMLConverter extends CSDMLHandler {

    private SystemProperties p5SystemProperties_ = null;
    private com.ibm.p2v.lvt.csdmlbeans.system.System csdmlSystem_ = null;
    private List<ValidationMessage> initialUserMessages_ = null;

    private P5SystemSetter p5System_ = null;    
    private UnitGroup sug_ = null;

    private boolean isF2A_ = false;
    private boolean is575_ = false;
    private boolean is590_ = false;
    private boolean is595_ = false;
    private boolean isFHx_ = false;

    private List<Object[]> expansionUnitAssociations_ = null;
    private Map<com.ibm.p2v.lvt.csdmlbeans.hardware.Unit, AbstractUnit> csdmlToILayerExpansionUnits_ = null;

    private Map<PartitionProfile, Partition> profileAssociations_ = null;
    private Map<Device, Slot> fullSlotMap_ = new HashMap<Device, Slot>(); //all CSDML Devices mapped to I-Layer Slots
    private Map fullPartMap_ = new HashMap(); //all CSDML Parts mapped to I-Layer Subcomponents

    private Map<SystemObject, Map<Property, List<SystemObject>>> unresolvedVIOSObjToHWReferences_ = null;

    private Random numGenerator = new Random();

    //slots to renumber per unit type-model: { backplane, old slot number, new slot number }
    private static Map<String, List<String[]>> unitsAndSlotsToRename = null;

    //feature code replacements for older Synergy plans
    private static Map<String, String> synergyFixupFeatureCodeSwap;

    //embedded USB and IDE slot numbers, keyed by machine type_model
    static final Map<String, String> embeddedUSBSlots;
    static final Map<String, String> embeddedIDESlots;

    static{
        unitsAndSlotsToRename = new HashMap<String, List<String[]>>();

        // Each entry is { backplane, old slot, new slot }: on a 9110-51A, slot T11 on backplane P1
        // is renumbered T10.
        unitsAndSlotsToRename.put("9110-51A", Arrays.asList(new String[][] { { "P1", "T11", "T10" } }));
        unitsAndSlotsToRename.put("9115-505", Arrays.asList(new String[][] { { "P1", "T9", "T5" } }));

        synergyFixupFeatureCodeSwap = new HashMap<String, String>();
        // Old feature code mapped to its replacement, e.g. 4806 is replaced by 4764.
        synergyFixupFeatureCodeSwap.put("4806", "4764");
        synergyFixupFeatureCodeSwap.put("5783", "5713");
        synergyFixupFeatureCodeSwap.put("5784", "5714");

        embeddedUSBSlots = new HashMap<String, String>();
        // Keys join type and model with an underscore, unlike the dash-separated keys of
        // unitsAndSlotsToRename, so lookups must use that form.
        embeddedUSBSlots.put("9405_520", "T7");
        embeddedUSBSlots.put("9406_520", "T7");
        embeddedUSBSlots.put("9407_515", "T7");
        embeddedUSBSlots.put("9406_525", "T7");
        embeddedUSBSlots.put("9131_52A", "T7");
        embeddedUSBSlots.put("9111_520", "T7");
        embeddedUSBSlots.put("9124_720", "T7");
        embeddedUSBSlots.put("9406_550", "T9");
        embeddedUSBSlots.put("9113_550", "T9");
        embeddedUSBSlots.put("9133_55A", "T9");
        embeddedUSBSlots.put("9406_570", "T4");
        embeddedUSBSlots.put("9116_561", "T4");
        embeddedUSBSlots.put("9117_570", "T4");
        embeddedUSBSlots.put("9110_510", "T3");
        embeddedUSBSlots.put("9110_51A", "T3");
        embeddedUSBSlots.put("9123_710", "T3");
        embeddedUSBSlots.put("9115_505", "T4");

        embeddedIDESlots = new HashMap<String, String>();
        embeddedIDESlots.put("9405_520", "T12");
        embeddedIDESlots.put("9406_520", "T12");
        embeddedIDESlots.put("9407_515", "T12");
        embeddedIDESlots.put("9406_525", "T12");
        embeddedIDESlots.put("9111_520", "T12");
        embeddedIDESlots.put("9124_720", "T16");
        embeddedIDESlots.put("9406_550", "T16");
        embeddedIDESlots.put("9406_570", "T15");
        embeddedIDESlots.put("9110_510", "T12");
        embeddedIDESlots.put("9110_51A", "T12");
        embeddedIDESlots.put("9113_550", "T15");
        embeddedIDESlots.put("9115_505", "T10");
        embeddedIDESlots.put("9116_561", "T15");
        embeddedIDESlots.put("9117_570", "T15");
        embeddedIDESlots.put("9123_710", "T12");
        embeddedIDESlots.put("9131_52A", "T12");
        embeddedIDESlots.put("9133_55A", "T16");
    }
    
    /**
     * Validation on, no producing version and no bundle. csdmlSystem_ stays null.
     */
    private CSDMLConverter() {
        super(true, null, null);
    }
    
    /**
     * Constructor for the CSDML Parsing Engine
     * 
     * @param csdmlSystem - The Top Level System CSDML Bean Object
     * @param initialUserMessages - This list enable validation message generation
     * @param validateInput - flag denoting whether or not to validate the inbound CSDML bean object
     * @param unresolvedVIOSObjToHWReferences - The List of all unresolved references on VIOS/IO objs (this is used to handle SEAs) 
     * @param sptVersion The SPT Version that created the CSDML file. Used to enable predecessor fixes
     */
    public CSDMLConverter(com.ibm.p2v.lvt.csdmlbeans.system.System csdmlSystem, List<ValidationMessage> initialUserMessages, boolean validateInput,
            Map<SystemObject, Map<Property, List<SystemObject>>> unresolvedVIOSObjToHWReferences, String sptVersion) throws InsulationConversionException {
        super(validateInput, sptVersion, BundleUtils.GetInstance(null));        
        csdmlSystem_ = csdmlSystem;
        initialUserMessages_ = initialUserMessages;
        unresolvedVIOSObjToHWReferences_ = unresolvedVIOSObjToHWReferences;

        // Each converter gets its own SystemProperties, which the Synergy dual-mode IOA check
        // reads.
        p5SystemProperties_ = new SystemProperties();        
    }
    
    /*
     * This is the main driver for CSDML to I-Layer Conversion
     * 
     * Key Method Calls:
     *  fixupCSDMLDriver() - CSDMLBeans work that needs to be done prior to conversion to AbstractUnit I-Layer Objects
     *  conversionDriver() - This is the main conversion driver
     *  fixupDriver() - I-Layer Specific Fixups needed after conversion
     */
    public P5System convert() throws InsulationConversionException {

        //Perform CSDML fixups and validations before conversion to I-Layer
        fixupCSDMLDriver();//CSDML Bean Fixups (platform)

        //Conversion from CSDML to P5System - I-Layer
        conversionDriver();//CSDML -> I-Layer (platform)

        //Perform All Fixups and validations after conversion to I-Layer
        fixupDriver();//I-Layer Fixups & Validation (platform)

        // p5System_ is not set by the constructor or by the CSDML fixups, so it is null here
        // unless conversionDriver or fixupDriver assigns it.
        return p5System_;
    }

    private void fixupCSDMLDriver() {

        // One try covers every fixup, so a ValidationException in one skips all later fixups,
        // while bean edits already made are kept.
        try {
            fixupProcessorFeatures();
            fixupSlotNames();
            slotBasedCSDMLFixup();
            fixupSaturnHEAs();
            fixupSaturnUSBLocation();
            fixupJupiterDASDControllers();
            fixupJupiterMissingSlotsForBackpalne();
        } catch (com.ibm.p2v.csdml.exception.ValidationException ve){
            //a failing bean fixup stops the remaining fixups and is otherwise ignored
        }
    }

    /**
     * This will update the number of processors and processor pool
     * from 2 to 4 if the processor feature code is 4966 and the edition
     * feature code is 9645
     * 
     * @throws ValidationException
     */
    private void fixupProcessorFeatures() throws com.ibm.p2v.csdml.exception.ValidationException {
        String procFeatureCode = csdmlSystem_.getPropValue_processor_feature();
        String editionFeatureCode = csdmlSystem_.getPropValue_edition_feature();
        int processorCount = csdmlSystem_.getPropValue_processor_count();

        // All three values must match. Because the count must still be 2, a plan already raised to
        // 4 is not changed again.
        if ("4966".equals(procFeatureCode) && "9645".equals(editionFeatureCode) && processorCount == 2) {
            csdmlSystem_.setPropValue_processor_count(4);

            ProcessorPool procPool = csdmlSystem_.getChild_ProcessorPool();
            // The processor pool is raised together with the system count so both read 4. The
            // configurable count is held as a float.
            procPool.setPropValue_count(4);
            procPool.setPropValue_configurable_count(4.0F);
        }
    }

    private void fixupSlotNames() throws com.ibm.p2v.csdml.exception.ValidationException {

        //build list of slots to be fixed up

        List units = new ArrayList();

        // The bean getters can return null when the system has no units of that kind. Such lists
        // are skipped.
        List units1 = csdmlSystem_.getChildren_SystemUnit();
        if (units1 != null) {
            units.addAll(units1);
        }

        List units2 = csdmlSystem_.getChildren_ExpansionUnit();
        if (units2 != null) {
            units.addAll(units2);
        }

        for (Iterator iter = units.iterator(); iter.hasNext();) {
            com.ibm.p2v.lvt.csdmlbeans.hardware.Unit u = (com.ibm.p2v.lvt.csdmlbeans.hardware.Unit) iter.next();

            // The type-model string, e.g. "9115-505", selects the rename list. Units not in the
            // map are skipped.
            String eccode = CSDMLQueryUtilities.getFeatureCodeOrMachineTypeModel(u);
            List slotList = (List) unitsAndSlotsToRename.get(eccode);

            if (slotList == null) {
                continue;
            }

            for (Iterator iterator = slotList.iterator(); iterator.hasNext();) {
                String[] array = (String[]) iterator.next();

                // The slot is found by backplane name and old number. If none matches, nothing
                // changes, so a slot already renamed is not renamed twice.
                com.ibm.p2v.lvt.csdmlbeans.hardware.Slot s = CSDMLQueryUtilities.getSlot(u, array[0], array[1]);

                if (s != null) {
                    s.setPropValue_number(array[2]);
                }

            }

        }

    }

    //Remove IOP Reference on predecesor Synergy CEC-IO VLink for relevant Device 
    @SuppressWarnings("unused")
    private boolean shouldRemoveIOPReferenceOnSynergy(String virtualSlotCCIN) {
        // True only for CCINs that the system properties mark as Synergy dual-mode IOAs.
        if (p5SystemProperties_.getProperties().isSynergyDualModeIOA(virtualSlotCCIN)) {
            return true;
        } else {
            return false;
        }
    }

    private void slotBasedCSDMLFixup() throws com.ibm.p2v.csdml.exception.ValidationException {

        String eccode = CSDMLQueryUtilities.getSystemMachineTypeModel(csdmlSystem_);

        int platformType = SystemAndUnitPlatformList.getPlatformForSystemMachineTypeModel(eccode);

        // Only Synergy and Apollo system models get the slot-based fixups. Every other platform
        // returns before any unit is read.
        if (platformType != SystemAndUnitPlatformList.SYNERGY
                && platformType != SystemAndUnitPlatformList.APOLLO) {
            return; //there is no fixup for non synergy not apollo in the convert code
        }

        // Computed once per plan: plans produced by an SPT version below 03.08.108 also get the
        // Synergy feature-code changes.
        boolean less_03_08_108 = Version.isVersionLessThan(super.producingSPTVersion_, "03.08.108");
        
        List units = csdmlSystem_.getChildren_SystemUnit();
        if (units == null) {
            units = new ArrayList();
        }


        List units2 = csdmlSystem_.getChildren_ExpansionUnit();
        if (units2 != null) { //add them to the unit set
            units.addAll(units2);
        }

        for (Iterator iterator = units.iterator(); iterator.hasNext();) {
            com.ibm.p2v.lvt.csdmlbeans.hardware.Unit unit = (com.ibm.p2v.lvt.csdmlbeans.hardware.Unit) iterator.next();

            List allBackplanes = unit.getChildren_Backplane();

            if (allBackplanes == null) {
                continue;
            }

            for (Iterator bkPlaneIter = allBackplanes.iterator(); bkPlaneIter.hasNext();) {
                com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane bPlane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) bkPlaneIter.next();

                List slots = bPlane.getChildren_Slot();

                if (slots == null) {
                    continue;
                }

                for (Iterator slotsIter = slots.iterator(); slotsIter.hasNext();) {
                    com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) slotsIter.next();

                    if (less_03_08_108) { // if version of csdml is less than 03.08.108
                        fixupSynergyFeatureCodes(slot);
                    }

                    fixupSynergyDualModeIOPReference(slot);
                    
                    fixupSSDModuleControllerSlots(slot);

                    // The port-group split applies only to HEA slots, matched by this exact type
                    // string.
                    if (slot.getType().equals("Slot:HostEthernetAdapterSlot")) {
                        //on the 1825 or 1826 move the port over to the other port group
                        fixupHEAsPortGroups(slot);
                    }
                }
            }
        }        
    }

    /**
     * 
     * This method is used to split the two ports of the 1825 and 1826 into two
     * port groups. If there is only one port group then a second port group is
     * created and the second port is moved over to it.
     * @param slot
     * @throws ValidationException 
     */
    private void fixupHEAsPortGroups(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot) throws com.ibm.p2v.csdml.exception.ValidationException {
        // Callers pass only slots whose type is "Slot:HostEthernetAdapterSlot", which this cast
        // relies on.
        HostEthernetAdapterSlot heaSlot = (HostEthernetAdapterSlot)slot;

        com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter hea = heaSlot.getChild_HostEthernetAdapter();

        if (hea == null) {
            return;
        }

        // Only the first feature code is read, so the list must hold at least one entry.
        String featureCode=(String)hea.getPropValues_featureCode().get(0);

        if (featureCode != null && (featureCode.equals("1825") || featureCode.equals("1826"))) {
            List portGroups = hea.getChildren_HostEthernetAdapterPortGroup();

            // Only a HEA with exactly one port group is split. One that already has two is left as
            // is, so running the fixup again changes nothing.
            if (portGroups.size() == 1){
                com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup portGroup1 = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup)portGroups.get(0);

                com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup portGroup2 = new com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup(portGroup1.getDataStore());
                hea.addChild_HostEthernetAdapterPortGroup(portGroup2);

                // The new group takes the next number, e.g. group 1 gets a partner group 2, and
                // copies the original's multicore scaling value.
                portGroup2.setPropValue_group_number(portGroup1.getPropValue_group_number().intValue() + 1);
                portGroup2.setPropValue_port_group_multicore_scaling_value(portGroup1.getPropValue_port_group_multicore_scaling_value());

                List ports1 = portGroup1.getChildren_HostEthernetAdapterPhysicalPort();
                com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort port1 = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort)ports1.get(0);
                // The first two ports are assumed present. Only the second moves, and any further
                // ports stay in the first group.
                com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort port2 = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort)ports1.get(1);

                // The moved port takes the first port's ID, so each group ends up with one port
                // carrying the same ID.
                port2.setPropValue_port_ID(port1.getPropValue_port_ID());
                portGroup1.removeChild(port2);
                portGroup2.addChild_HostEthernetAdapterPhysicalPort(port2);
            }
        }

    }
    
    private void fixupSaturnHEAs(){
        String model = CSDMLQueryUtilities.getSystemMachineTypeModel(csdmlSystem_);
        
        // The HEA merge applies only to system models 9117-MMB and 9179-MHB.
        if ("9117-MMB".equals(model) || "9179-MHB".equals(model) ){
            
            CSDMLEditUtilities editUtils = new CSDMLEditUtilities(csdmlSystem_.getDataStore(), csdmlSystem_, null );                       
           
            List suList = csdmlSystem_.getChildren_SystemUnit();
            
            if (suList != null ){
                
                for (Iterator iterator = suList.iterator(); iterator.hasNext();) {
                    com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit su = (com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit) iterator.next();
                    
                    com.ibm.p2v.lvt.csdmlbeans.hardware.Slot HEASlot2 = null;
                    com.ibm.p2v.lvt.csdmlbeans.hardware.Slot HEASlot3 = null;
                    
                    List backPlanes = su.getChildren_Backplane();
                    
                    
                    if (backPlanes == null) {
                        
                        continue;
                        
                    }
                    
                    for (Iterator iterator2 = backPlanes.iterator(); iterator2.hasNext();) {
                        com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backPlane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) iterator2.next();
                        
                        if ("P2".equals(backPlane.getPropValue_name())){
                            
                            List slots = backPlane.getChildren_Slot();
                            
                            if (slots == null) {
                                continue;
                            }
                            
                            for (Iterator iterator3 = slots.iterator(); iterator3.hasNext();) {
                                com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) iterator3.next();
                                // Slot C8 on backplane P2 can occur more than once. The HEA port
                                // name tells the copies apart, and if more than two match, the
                                // last one seen of each kind wins.
                                if ("C8".equals(slot.getPropValue_number())){
                                    
                                    String portName = findHEAPortName(slot);
                                    
                                    if (portName != null){
                                        
                                        // The T3 HEA is the one kept. Any other port name marks
                                        // the HEA whose contents are moved and whose slot is
                                        // deleted.
                                        if ("T3".equals(portName)){
                                            
                                            HEASlot2 = slot;
                                            
                                        } else { //assume that it will be either T3 or T4
                                            
                                            HEASlot3 = slot;
                                            
                                        }
                                        
                                    }
                                    
                                }
                            }
                            
                        }
                        
                        
                    }
                    
                    //If the two HEAs exist combine them
                    
                    if ((HEASlot2 != null) && (HEASlot3 != null)){
                        
                        com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter HEA1 = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter)CSDMLQueryUtilities.getSlotPart(HEASlot2);
                        com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter HEA2 = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter)CSDMLQueryUtilities.getSlotPart(HEASlot3);
                        
                        if ((HEA1 != null) && (HEA2 != null)){
                        
                            //Merge HEA1's other port group into its port group 1
                            List HEA1PortGroups = HEA1.getChildren_HostEthernetAdapterPortGroup();		
                            		
                            // Only the first two port groups are examined. If the first is not
                            // group 1, the second is taken as group 1 without checking its number.
                            if ((HEA1PortGroups != null) && (HEA1PortGroups.size() > 1 )){		
                                com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup PortGroup1 = null;		
                                com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup PortGroup2 = null;		
                        		
                                // find which one of the port groups is port group 1		
                                if (((com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup)HEA1PortGroups.get(0)).getPropValue_group_number().equals(1)){		
                        		
                                    PortGroup1 = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup)HEA1PortGroups.get(0);		
                                    PortGroup2 = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup)HEA1PortGroups.get(1);		
                                } else {		
                                    PortGroup2 = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup)HEA1PortGroups.get(0);		
                                    PortGroup1 = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup)HEA1PortGroups.get(1);		
                        				
                                }		
                                		
                                List physicalPorts = PortGroup2.getChildren_HostEthernetAdapterPhysicalPort();  
                                
                                if (physicalPorts != null){
                                
                                    for (Iterator portIter = physicalPorts.iterator(); portIter.hasNext();) {		
                                        com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort physicalPort = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort) portIter.next();
                                        
                                        try {
                                            // A rejected port ID is ignored, and the port is still
                                            // moved below.
                                            physicalPort.setPropValue_port_ID(1);
                                        } catch (com.ibm.p2v.csdml.exception.ValidationException e1) {
                                        }
                                        
                                        PortGroup1.addChild_HostEthernetAdapterPhysicalPort(physicalPort);		
                                        PortGroup2.removeChild(physicalPort);		
                                    }		
                                }
                                
                                // The emptied group is removed, leaving group 1 holding the moved
                                // ports.
                                editUtils.deleteObject(PortGroup2);		
                            }		
                        		
                            //Merge HEA2's port group 1 into its other port group
                            List HEA2PortGroups = HEA2.getChildren_HostEthernetAdapterPortGroup();		
                            		
                            // HEA2 is reduced to its non-group-1 port group: that group's ports
                            // get ID 1 in place, group 1's ports are moved into it, and group 1 is
                            // deleted.
                            if ((HEA2PortGroups != null) && (HEA2PortGroups.size() > 1 )){		
                                com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup PortGroup1 = null;		
                                com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup PortGroup2 = null;		
                        		
                                // find which one of the port groups is port group 1		
                                if (((com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup)HEA2PortGroups.get(0)).getPropValue_group_number().equals(1)){		
                        		
                                    PortGroup1 = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup)HEA2PortGroups.get(0);		
                                    PortGroup2 = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup)HEA2PortGroups.get(1);		
                                } else {		
                                    PortGroup2 = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup)HEA2PortGroups.get(0);		
                                    PortGroup1 = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup)HEA2PortGroups.get(1);		
                        				
                                }		
                                
                                List physicalPorts = PortGroup2.getChildren_HostEthernetAdapterPhysicalPort();
                                
                                if (physicalPorts != null){
                                
                                    for (Iterator portIter = physicalPorts.iterator(); portIter.hasNext();) {		
                                        com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort physicalPort = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort) portIter.next();
                                        
                                        try {
                                            physicalPort.setPropValue_port_ID(1);
                                        } catch (com.ibm.p2v.csdml.exception.ValidationException e1) {
                                        }
                                        
                                    }
                                
                                }
                                	
                                List physicalPorts2 = PortGroup1.getChildren_HostEthernetAdapterPhysicalPort();
                                
                                if (physicalPorts2 != null){
                                
                                    for (Iterator portIter = physicalPorts2.iterator(); portIter.hasNext();) {		
                                        com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort physicalPort = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort) portIter.next();
                                        PortGroup2.addChild_HostEthernetAdapterPhysicalPort(physicalPort);		
                                        PortGroup1.removeChild(physicalPort);		
                                    }		
                                }
                                
                                // The emptied group 1 is removed, leaving HEA2 with the other
                                // group only.
                                editUtils.deleteObject(PortGroup1);		
                            }
                            
                            //Move HEA2's port groups over to HEA1 
                            List HEAPortGroups = HEA2.getChildren_HostEthernetAdapterPortGroup();
                            
                            if (HEAPortGroups != null){
                                
                                for (Iterator groupIter = HEAPortGroups.iterator(); groupIter.hasNext();) {
                                    com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup portGroup = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup) groupIter.next();
                                    HEA1.addChild_HostEthernetAdapterPortGroup(portGroup);
                                    HEA2.removeChild(portGroup);
                                }           
                                
                            }
                            //Move EthernetPort HEA2 to HEA1
                            List ethernetPorts = HEA2.getChildren_EthernetPort();
                            
                            if (ethernetPorts != null){
                                
                                for (Iterator ethIter = ethernetPorts.iterator(); ethIter.hasNext();) {
                                   EthernetPort port = (EthernetPort) ethIter.next();
                                    HEA1.addChild_EthernetPort(port);
                                    HEA2.removeChild(port);
                                }           
                                
                            }                    
                            
                            // Delete HEA2's slot
                            editUtils.deleteObject(HEASlot3);
                            
                        }
                        
                    } else {
                        //skip a system unit that does not hold both HEAs
                        continue;
                    }
                }
            }           
        }
    }


	
	/**
		Look in all of the ports associated with the HEA card
		and find port with the lowest name
	*/
	private String findHEAPortName(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot)
	{
		String lowestPortName = null;
		
		// The cast assumes the slot's part is a HostEthernetAdapter or empty; any other part type
		// throws ClassCastException here.
		com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter hea = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter)CSDMLQueryUtilities.getSlotPart(slot);
		if (hea != null)
		{
			List heaGroups = hea.getChildren_HostEthernetAdapterPortGroup();
			if (heaGroups != null)
			{
				for (Object x : heaGroups)
				{
					com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup heag = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup)x;
					List heaPorts = heag.getChildren_HostEthernetAdapterPhysicalPort();
					if (heaPorts != null)
					{
						for (Object y : heaPorts)
						{
							com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort heap = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort)y;
							if (heap != null)
							{
								String portName = heap.getPropValue_port_Name();
								// Names compare as plain strings, so the order is lexicographic:
								// "P10" sorts before "P2". With no adapter or no ports the result
								// stays null.
								if (lowestPortName == null)
								{
									lowestPortName = portName;
								}
								else if (lowestPortName.compareTo(portName) > 0)
								{
									lowestPortName = portName;
								}
							}
						}
					}
				}
			}
		}
		 
		return lowestPortName;
		
	}
	
	/**
	 * Certain Saturn systems need to fix the USB slot location
	 */
	private void fixupSaturnUSBLocation()
	{
		// get the machine type model of the system
		String mtm = CSDMLQueryUtilities.getSystemMachineTypeModel(csdmlSystem_);
		
		// is it a Saturn?
		if ("9117-MMB".equals(mtm) ||
			"9179-MHB".equals(mtm) )
		{
			// if it's one of the two Saturns, then fix the USB location
			CSDMLEditUtilities utilities = new CSDMLEditUtilities(csdmlSystem_.getDataStore(), csdmlSystem_, null);
			
			// get all the system units
			List systemUnits = csdmlSystem_.getChildren_SystemUnit();
			if (systemUnits != null)
			{
				for (Object x : systemUnits)
				{
					com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit systemUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit)x;
					// get the slot at P2-T4
					PCISlot oldSlot = (PCISlot)CSDMLQueryUtilities.getSlot(systemUnit,"P2","T4");
					if (oldSlot != null)
					{
						PCICard card = (PCICard)CSDMLQueryUtilities.getSlotPart(oldSlot);
					
						try
						{
							// find the correct backplane, or create it if it doesn't exist
							com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane = CSDMLQueryUtilities.getBackplane(systemUnit, "P2-C8");
							// The card is moved under backplane "P2-C8"; it is created and
							// attached to the unit if the unit does not already have it.
							if (backplane == null)
							{
								backplane = new com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane(csdmlSystem_.getDataStore());
								backplane.setPropValue_name("P2-C8");
								systemUnit.addChild_Backplane(backplane);
							}
							
							// create the new slot
							PCISlot newSlot = new PCISlot(csdmlSystem_.getDataStore());
							newSlot.setPropValue_number("T5");
							backplane.addChild_Slot(newSlot);
							newSlot.setChild_PCICard(card);
							
							// find any reverse references to this slot
							List extRefs = oldSlot.getReverseRefs(PartitionProfile.CATEGORY, "PartitionProfile");
							if (extRefs != null)
							{
								for (Object y : extRefs)
								{
									Reference ref = (Reference)y;
									PartitionProfile pp = (PartitionProfile)ref.get_systemObject();
									// Only "required", "desired" and "validate" references are
									// carried over to the new T5 slot; any other reference type is
									// not copied.
									if ("required".equals(ref.get_refType()))
									{
										pp.addReference_Slot_required(newSlot);
									}
									else if ("desired".equals(ref.get_refType()))
									{
										pp.addReference_Slot_desired(newSlot);
									}
									else if ("validate".equals(ref.get_refType()))
									{
										pp.addReference_Slot_validate(newSlot);
									}
								}
							}

							// now clean up the original slot
							oldSlot.removeChild(card);
							// The card is detached before the old slot is deleted. If a
							// ValidationException occurs part-way, the steps already done are kept
							// and the rest are skipped.
							utilities.deleteObject(oldSlot);
						}
						catch (com.ibm.p2v.csdml.exception.ValidationException e)
						{
							// ignore this error
						}
					}
				}
			}
		}
	}
	
	/**
	 * Certain Jupiter systems need to fix where the drive controllers are located.
	 */
	private void fixupJupiterDASDControllers() 
	{
		// get the machine type model of the system
		String mtm = CSDMLQueryUtilities.getSystemMachineTypeModel(csdmlSystem_);
		
		// is it a Jupiter?
		if ("8202-E4B".equals(mtm) ||
			"8205-E6B".equals(mtm))
		{
			// if it's one of those two, then fix the DASD locations
			
			// get all the system units
			List systemUnits = csdmlSystem_.getChildren_SystemUnit();
			if (systemUnits != null)
			{
				for (Object x : systemUnits)
				{
					com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit systemUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit)x;
					
					boolean needsToBeFixed = false;
					
					// get a slot at P1-C19 to determine what kind of backplane we're dealing with
					PCISlot pciSlot = (PCISlot)CSDMLQueryUtilities.getSlot(systemUnit, "P1", "C19");
					PCICard slotPart = (PCICard)CSDMLQueryUtilities.getSlotPart(pciSlot);
					if (slotPart != null)
					{
						
						
						// The drive check runs only when the card at P1-C19 lists feature code
						// 5631; otherwise the unit is left untouched.
						if ((slotPart.getPropValues_featureCode() != null) && (slotPart.getPropValues_featureCode().contains("5631")))						
						{
							
							// if we have a slimline backplane, we need to find two drives, 
							// one controlled from T9 and one from C19.
							
							final String backplaneName = "P2";
							
							// try the first set of drive slots
							final String[] firstSet = new String[]{ "D1", "D2", "D3" };
							// try the second set of drive slots
							final String[] secondSet = new String[]{ "D4", "D5", "D6" };
							
							// try searching in the first set for a drive that's under T9
							for (String slotNumber : firstSet)
							{
								DriveSlot driveSlot = (DriveSlot)CSDMLQueryUtilities.getSlot(systemUnit,backplaneName, slotNumber);
								
								Drive driveSlotPart = driveSlot.getChild_Drive();
								if (driveSlotPart != null)
								{
									PCICard driveController = getController(driveSlotPart, driveSlot, true);
									com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlPCISlot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) driveController.getParent();
									 
									String pciSlotNumber = csdmlPCISlot.getPropValue_number();
									if ("T9".equals(pciSlotNumber))
									{
										needsToBeFixed = true;
										break; // found one, no need to keep looking, the whole backplane needs to be fixed
									}
								}
							}
							
							// The second set is searched only when no drive in D1-D3 was
							// controlled from T9; one hit in either set is enough to swap the
							// whole backplane.
							if (!needsToBeFixed)
							{
								// try searching in the second set for a drive that's under C19
								for (String slotNumber : secondSet)
								{
									DriveSlot driveSlot = (DriveSlot)CSDMLQueryUtilities.getSlot(systemUnit, backplaneName, slotNumber);
									
									Drive driveSlotPart = driveSlot.getChild_Drive();
									if (driveSlotPart != null)
									{
										PCICard driveController = getController(driveSlotPart, driveSlot, true);
										com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlPCISlot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) driveController.getParent();
									 
										String pciSlotNumber = csdmlPCISlot.getPropValue_number();
										if ("C19".equals(pciSlotNumber))
										{
											needsToBeFixed = true;
											break; // found one, no need to keep looking, the whole backplane needs to be fixed
										}
									}
								}
							}

							if (needsToBeFixed)
							{
							
								// Slot numbers are swapped in three passes because slots are
								// looked up by number. Renaming D1 straight to D4 would leave two
								// slots named D4, and the next lookup could return the wrong one.
								// Example: D1 becomes temp-D4, then D4 becomes D1, then temp-D4
								// becomes D4.
								try
								{ 
									// first, rename all X's to temp-Y's
									for (int i=0; i < firstSet.length; i++)
									{
										String slotNumber = firstSet[i];
										DriveSlot driveSlot = (DriveSlot)CSDMLQueryUtilities.getSlot(systemUnit, backplaneName, slotNumber);
										driveSlot.setPropValue_number("temp-"+secondSet[i]);
									}
									
									// next, rename all Y's to X's
									for (int i=0; i < secondSet.length; i++)
									{
										String slotNumber = secondSet[i];
										DriveSlot driveSlot = (DriveSlot)CSDMLQueryUtilities.getSlot(systemUnit, backplaneName, slotNumber);					
										driveSlot.setPropValue_number(firstSet[i]);
									}
								
									// finally, rename all temp-Y's to Y's
									for (int i=0; i < secondSet.length; i++)
									{
										String slotNumber = secondSet[i];
										DriveSlot driveSlot = (DriveSlot)CSDMLQueryUtilities.getSlot(systemUnit, backplaneName, "temp-"+slotNumber);
										driveSlot.setPropValue_number(slotNumber);
									}
								}
								catch (com.ibm.p2v.csdml.exception.ValidationException e)
								{
									// ignore this error
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 *  Replace the first feature code of the slot's part on Synergy
	 *  systems with its mapped feature code, if there is one
	 * @param slot
	 */
	private void fixupSynergyFeatureCodes(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot)
	{
		Device sp = CSDMLQueryUtilities.getSlotPart(slot);
		if (sp != null)
		{
			List fCodes = sp.getPropValues_featureCode();
			if (!((fCodes == null) || (fCodes.isEmpty())))
			{
				// Only the first feature code is checked and swapped; it is put back at index 0 so
				// the other codes keep their positions.
				String first = (String)fCodes.get(0);
				String mappedFeatureCode = synergyFixupFeatureCodeSwap.get(first);
				if (mappedFeatureCode != null)
				{
					// remove first feature code
					fCodes.remove(0);
					// add the new one
					fCodes.add(0, mappedFeatureCode);
				}
			}
		}
	}
	
	/**
	 *  Remove the IOP references of the slot's part on Synergy
	 *  systems when its first feature code calls for it
	 * @param slot
	 */
	private void fixupSynergyDualModeIOPReference(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot)
	{
		Device sp = CSDMLQueryUtilities.getSlotPart(slot);
		if (sp != null)
		{
			List fCodes = sp.getPropValues_featureCode();
			if (!((fCodes == null) || (fCodes.isEmpty())))
			{
				String first = (String)fCodes.get(0);
				// Only the part's Electrical references to PCIIOP devices are removed, and only
				// when its first feature code qualifies.
				if (shouldRemoveIOPReferenceOnSynergy(first))
				{
					sp.removeAllReferencesByType(PCIIOP.CATEGORY, 
							"Device:Card:PCICard:PCIIOP", "Electrical");
				}
			}
		}
	}
	
	/**
	 *  The SSD module controller slots need to be
	 *  fixed: there is an extra level of I/O slot hierarchy in 
	 *  the CSDML layer.
	 * @param slot
	 * @throws com.ibm.p2v.csdml.exception.ValidationException
	 */
	private void fixupSSDModuleControllerSlots(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot) throws com.ibm.p2v.csdml.exception.ValidationException
	{
		Device sp = CSDMLQueryUtilities.getSlotPart(slot);
		// return if slot part is not SSD controller
		com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane fakeBP = null;		
		
		// Feature codes 2053, 2054 and 2055 mark the slot part as an SSD controller; any other
		// part leaves fakeBP null.
		if (sp != null && 
				(sp.getPropValues_featureCode() != null && 
					(sp.getPropValues_featureCode().contains("2053") ||  
					sp.getPropValues_featureCode().contains("2054") ||
					sp.getPropValues_featureCode().contains("2055")))){
			// This slot is in a fake backplane
			com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane slotBackplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) slot.getParent();
			com.ibm.p2v.lvt.csdmlbeans.hardware.Unit slotUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.Unit) slotBackplane.getParent();
			List bpList = slotUnit.getChildren_Backplane();
			for (Object obj : bpList) {
				com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane curBP = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) obj;
				// The fake backplane is named after the slot's backplane and slot number. Example:
				// backplane "P1" with slot "C5" gives "P1-C5".
				if (curBP.getPropValue_name().equals(
						(slotBackplane.getPropValue_name()+"-"+slot.getPropValue_number()))) {
					// If we found the fake backplane, then we know that we want to rename
					// its slot children to be prefixed with T1 in the slot.
					// Use curBP's slot list to perform this rename/edit
					fakeBP = curBP;
				} else {
					// The loop keeps going after a match, so if more than one backplane has that
					// name, the last one wins.
					continue;
				}
			}
		}
		
		// Nothing to do unless the slot holds an SSD controller
		// whose fake backplane was found.
		if (fakeBP == null) {
			return;
		}

		
		List extraSlots = fakeBP.getChildren_Slot();
		for (Object obj : extraSlots) {
			com.ibm.p2v.lvt.csdmlbeans.hardware.Slot extraSlot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) obj;
			String extraSlotNum = extraSlot.getPropValue_number();
			// This test looks for "T1" anywhere in the number, so numbers already renamed are
			// skipped and a second run changes nothing. "T10" is skipped as well.
			if (extraSlotNum.contains("T1")) {
				continue;
			} else {
				// Example: extra slot "C2" becomes "T1-C2".
				String newSlotNum = "T1-" + extraSlotNum;
				extraSlot.setPropValue_number(newSlotNum);
			}
		}
	}

	/**
	 * Convert only the system, the processor feature and the partitions.
	 * @return the converted system
	 */
	public P5System convertPartitionsOnly() throws InsulationConversionException
	{
		// convertSystem must run first: it creates p5System_, which the later steps use, and sets
		// the system-type flags.
		convertSystem();
		convertProcessorFeature();
		convertPartitions();
		convertPartitionVIOSObjects(false);	
		convertPartitionCommAndInstallObjects(false);
		
		return p5System_;
	}
	
	/**
	 * Call all the individual converters in the correct order.
	 * Some functions must be called before others
	 * @throws InsulationConversionException
	 */
	private void conversionDriver() throws InsulationConversionException
	{
		// convertSystem sets the type flags that convertUnits reads, and convertProcessorFeature
		// must come before anything that asks p5System_ for its processor feature.
		convertSystem();
		convertProcessorFeature();
		convertUnits();
		convertPartitions();
		convertParts();

		convertDynamicBakplanes();
		
		convertAddFeatures();
		
		resolveControllers();
		
		convertPartitionVIOSObjects(true);
		
		convertPartitionCommAndInstallObjects(true);
	}

	
	/**
	 * Convert System object
	 * @throws InsulationConversionException
	 */
	private void convertSystem() throws InsulationConversionException
	{
		List children = csdmlSystem_.getChildren_SystemUnit();
		// The machine type and model come only from the first system unit; an empty list throws
		// IndexOutOfBoundsException here.
		com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit sysUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit)children.get(0);
		
		p5System_ = (P5SystemSetter)p5SystemProperties_.getSystem(sysUnit.getPropValue_machine_type(), sysUnit.getPropValue_model());
        p5System_.setName(csdmlSystem_.getPropValue_name());
        p5System_.setLabel(marshalDescription(csdmlSystem_.getPropValues_description()));
        
        List validationModes = csdmlSystem_.getPropValues_validation_rule_set();
        if (validationModes != null) {
        	for (Object obj : validationModes) {
        		String curMode = (String) obj;
        		// Modes match by substring, so one mode string can set more than one flag. Flags
        		// are only ever set to TRUE here, never cleared.
        		if (curMode.indexOf("IVM") != -1) {
        			p5System_.setIvmValidationMode(Boolean.TRUE);
        		}
        		if (curMode.indexOf("HMC") != -1) {
        			p5System_.setHmcValidationMode(Boolean.TRUE);
        		}
        		if (curMode.indexOf("SDMC") != -1) {
        			p5System_.setSdmcValidationMode(Boolean.TRUE);
        		}              		
        	}
        }
        
        // Transfer the hypervisor memory mirroring flag
        Boolean hypervisorMemoryMirroring = csdmlSystem_.getPropValue_hypervisor_memory_mirroring();
        p5System_.setHypervisorMemoryMirroring(hypervisorMemoryMirroring);
        
        // Transfer the serial number from CSDML to insulation.
        String systemSerialNumber = csdmlSystem_.getPropValue_serial_number();
        p5System_.setSerialNumber(systemSerialNumber);
        
        // Transfer the shared processor pools from CSDML to Insulation, skipping pool 0.
		List spps = csdmlSystem_.getChildren_SharedProcessorPool();
		for (int i = 0; ((spps != null) && (i < spps.size())); i++) {
			com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedProcessorPool spp = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedProcessorPool) spps.get(i);
			Integer poolId = spp.getPropValue_pool_id();
			// poolId must not be null; unboxing a null pool id throws NullPointerException.
			if (poolId.intValue() != 0) {
				SharedProcessorPool spInsulation = ILayerFactory.createSharedProcessorPool(poolId);
				String name = spp.getPropValue_name();
				if (name != null) {
					((SharedProcessorPoolImpl)spInsulation).setNameNoCheck(name);
				}
				Float reserved = spp.getPropValue_reserved_count();
				if (reserved != null) {
					((SharedProcessorPoolImpl)spInsulation).setReservedCapacityNoCheck(reserved);
				}
				Float maximum = spp.getPropValue_maximum_count();
				// The maximum is truncated to an int: 3.9 becomes 3.
				if (maximum != null) {
					((SharedProcessorPoolImpl)spInsulation).setMaximumCapacityNoCheck(maximum.intValue());
				}
				// Add the Shared Processor Pool to the system
				p5System_.addSharedProcessorPool(spInsulation);
			}
		}
        
        // need to get these results as they are used so often in logic
        String mtm = p5System_.toString();
        // p5System_.toString() uses the underscore form "type_model", unlike the hyphen form that
        // getSystemMachineTypeModel returns in the fixups.
        is575_ =  "9118_575".equals(mtm);
        isF2A_ = "9125_F2A".equals(mtm);
        // is590_ is true for both 9119_590 and 9119_595, while is595_ covers only 9406_595.
        is590_ = ("9119_590".equals(mtm) ||
                  "9119_595".equals(mtm));
        is595_ = ("9406_595".equals(mtm));
        isFHx_ = ("9119_FHA".equals(mtm) ||
        		  "9119_FHB".equals(mtm));
	}
	
	/**
	 * Convert Processor Feature
	 * @throws InsulationConversionException
	 */
	private void convertProcessorFeature() throws InsulationConversionException
	{
		ProcessorFeatureConverter pfc = new ProcessorFeatureConverter(p5SystemProperties_, 
				csdmlSystem_, initialUserMessages_, sptGeneratedCSDML_, p5System_);
		
		ProcessorFeature pf = pfc.convert();

		p5System_.setProcessorFeature(pf);
	}
	
	/**
	 * Transfer the Interactive CPW percentage for a partition profile / proposed partition.
	 * BigDecimal is used to avoid double rounding errors.
	 * 
	 * @param partition
	 * @param interCPW
	 */
	private Double fixupInteractivePercentage(Partition partition, Float interCPW)
	{
		// divide by 100 (i.e., from 42.00 to .42)
		Double percentage = Double.valueOf(new BigDecimal(interCPW.toString()).movePointLeft(2).toString());
		
		ProcessorFeature processorFeature = p5System_.getProcessorFeature();
		boolean supportsInteractive = processorFeature.supportsInteractive();
		
		// interCPW must not be null. Values within 0.000001 of zero, whether positive or negative,
		// count as no interactive setting and are kept. Any other value is reset to 0 with an
		// information message when the processor feature does not support interactive.
		if ((Math.abs(interCPW.floatValue()) > 0.000001f) && !supportsInteractive) {
			String infoMessage = p5System_.toString() + ": " + processorFeature.toString() + " : " + partition.getName()
								+ ": This feature combination does not support configuring an interactive CPW percentage.  The value has been removed.";
			
			addInformationMessage(infoMessage, "SYSTEM");
			// removing the interactive value
			percentage = new Double(0);
		}
		
		return percentage;
	}

	/**
	 * Convert all Units and BPs
	 * @throws InsulationConversionException
	 */
	private void convertUnits() throws InsulationConversionException {
		convertUnitGroup();
		convertExpUnits();
	}
	
	/**
	 * Pick the system unit group from the available ones,
	 * based on the backplane features and the system type
	 * @throws InsulationConversionException
	 */
	private void convertUnitGroup() throws InsulationConversionException
	{
		List backplaneParts = getBackplaneFeatures();
		
		// get all available unit groups
		List unitGroups = p5SystemProperties_.getAvailableSystemUnitGroups(p5System_, backplaneParts);
		
		// if there is only one to choose from, then
		// set this as the active one.  If there are
		// multiple choices, then pick one based
		// on the system type
		if (unitGroups.size() == 1)
		{
			// A single available group is taken whatever the system type; the type-specific
			// pickers are used only when there is more than one choice.
			sug_ = (UnitGroup)unitGroups.get(0);
		}
		else if (is575_)
		{
			getUnitGroupFor575(unitGroups);
		}
		else if (is590_)
		{
			getUnitGroupFor590(unitGroups);
		}
		else if (is595_)
		{
			getUnitGroupFor595(unitGroups);
		}
		else if  (isF2A_)
		{
			getUnitGroupForF2A(unitGroups);
		}
		else if (isFHx_)
		{
			getUnitGroupForFHx(unitGroups);
		}
		
		// This is reached both when no type flag matched and when the chosen picker left sug_
		// unset.
		if (sug_ == null)
		{
			// this should theoretically never happen
			throw new InsulationConversionException("Bad system unit group ");
		}
		
		p5System_.setSystemUnitGroup(sug_);
		
	}

	protected List<com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit> getSystemUnitsSorted() {
		List result = null;
		result = csdmlSystem_.getChildren_SystemUnit();
		Comparator comparator = (sptGeneratedCSDML_) ? CSDMLSystemUnitComparator.COMPARATOR : UnitBusComparator.COMPARATOR;
		// Collections.sort reorders the list object it is given; no copy is made here.
		Collections.sort(result, comparator);
		return result;		
	}

	/**
	 * Pick out the selected backplane of each system unit
	 * and return them as a list of Parts
	 */
	private List<Part> getBackplaneFeatures() throws InsulationConversionException
	{
		List<Part> result = new ArrayList<Part>();
		
		LPARConfigProperties lparProperties = LPARConfigProperties.getProperties();
		SystemProperties sysProps = new SystemProperties();
		
		// Types without selectable backplanes get an empty list, which is then passed on to
		// getAvailableSystemUnitGroups.
		if (!lparProperties.doesSystemHaveSelectableBackplanes(p5System_.toString()))
		{
			// this type does not have selectable backplanes
			// to get out early using an empty list
			return result;
		}
		
		// get the system units from the csdml system
		List systemUnits = getSystemUnitsSorted();
		
		// Results follow the sorted system-unit order, and each unit adds at most one part: the
		// first backplane whose name matches its type.
		for (int j=0; ((systemUnits != null) && j<systemUnits.size());j++)
		{
			boolean backplaneFound = false;
			
			// pick out the current system unit we are working on
			com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit systemUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit)systemUnits.get(j);
			
			// get the list of backplanes 
			List backplanes = systemUnit.getChildren_Backplane();	
			
			for (int k=0; ((backplanes != null) && k < backplanes.size()); k++)
			{
				com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane)backplanes.get(k);
				
				// get the list of feature codes
				List featureCodeList = backplane.getPropValues_featureCode();
				
				// these systems are sensitive to P2
				if(("8203_E4A".equals(p5System_.toString()) ||
					 "8204_E8A".equals(p5System_.toString()) ||
					 "8233_E8B".equals(p5System_.toString()) ||
					 "8236_E8C".equals(p5System_.toString()) ||
					 "8202_E4B".equals(p5System_.toString()) ||
					 "8205_E6B".equals(p5System_.toString())
					 ) && 
					 "P2".equals(backplane.getPropValue_name()))
				{
					
					// This assumes the matching backplane has at least one feature code; only the
					// first one is used.
					Part backplanePart = sysProps.createAdditionalFeaturePart(p5System_, (String)featureCodeList.get(0));
					result.add(backplanePart);
					backplaneFound = true;
					// this is it, we found the one we want, no need to keep looking
					break;
				}
				// these systems are sensitive to P2-C9
				else if (("9117_MMB".equals(p5System_.toString()) ||
						 "9179_MHB".equals(p5System_.toString())) && 
						 "P2-C9".equals(backplane.getPropValue_name()))
				{
					Part backplanePart = sysProps.createAdditionalFeaturePart(p5System_, (String)featureCodeList.get(0));
					result.add(backplanePart);
					backplaneFound = true;
					// this is it, we found the one we want, no need to keep looking
					break;
				}
				// this system is sensitive to P3
				else if (("8231_E2B".equals(p5System_.toString())) && 
						 ("P3".equals(backplane.getPropValue_name())))
				{
					Part backplanePart = sysProps.createAdditionalFeaturePart(p5System_, (String)featureCodeList.get(0));
					result.add(backplanePart);
					backplaneFound = true;
					// this is it, we found the one we want, no need to keep looking
					break;
				}
			}
			// Saturn system units without a selected backplane get the empty backplane part
			if (!backplaneFound && ("9117_MMB".equals(p5System_.toString()) || 
					"9179_MHB".equals(p5System_.toString())))
			{
				// On Saturn types every unit adds exactly one entry, so the list stays one-to-one
				// with the sorted units. On other types, units without a match add nothing.
				result.add(PartImpl.NO_BACKPLANE);
			}
		}
		
		return result;
	}



    /**
     * createInitialExpansionUnits must run first so that getInitialExpansionUnit can recognize
     * units it already handled. expansionUnitAssociations_ is reset here and is only turned into a
     * map at the end.
     */
    private void convertExpUnits() throws InsulationConversionException {
        
        // Generate the initial set of expansion units.
        createInitialExpansionUnits();

        // Generate the expansion units
        expansionUnitAssociations_ = new ArrayList<Object[]>();
        List children = this.csdmlSystem_.getChildren_Product();
        
        // Frames we processed as part of double high tower pairs.
        Map processedFramesMap = new HashMap();

        List<UnitGroup> availableExpUnitGroups = this.p5SystemProperties_.getAvailableExpansionUnitGroups( this.p5System_, this.sug_);
        
        List<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> csdmlExpUnits = this.csdmlSystem_.getChildren_ExpansionUnit();
        
        // Only CSDML that was not generated by SPT is reordered by bus before conversion.
        if ( !this.sptGeneratedCSDML_ && csdmlExpUnits != null ) {
            Collections.sort( csdmlExpUnits, UnitBusComparator.COMPARATOR );
        }

        for ( int i = 0; csdmlExpUnits != null && i < csdmlExpUnits.size(); ++i ) {
            
            com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit csdmlUnit = csdmlExpUnits.get( i );
            
            // Skip frames we processed as part of double high tower pairs.
            if ( processedFramesMap.get( csdmlUnit ) != null ) continue;
            if ( getInitialExpansionUnit( csdmlUnit, processedFramesMap ) ) continue;
            
            com.ibm.p2v.lvt.csdmlbeans.part.Part csdmlPart = resolvePartRef( csdmlUnit );
            
                String unitGroupFeatureCode = getUnitGroupFeatureCode( csdmlUnit, csdmlPart );
                
                // Search for hit 
                UnitGroup eug = findUnitGroup( unitGroupFeatureCode, availableExpUnitGroups, csdmlPart, csdmlUnit );
                
                // A unit with no matching unit group is deleted from the CSDML data along with the
                // parts its cards control, and the resulting messages are added to
                // initialUserMessages_, which must already be set.
                if ( eug == null ) {
                    
                    // Unknown unit: remove it and the parts it controls.
                    CSDMLEditUtilities csdmlDelete = new CSDMLEditUtilities( this.csdmlSystem_.getDataStore(), this.csdmlSystem_, null );
                    List messages = csdmlDelete.removePartsControlledByCardsInUnit( csdmlUnit );
                    this.initialUserMessages_.addAll( messages );
                    csdmlDelete.deleteObject( csdmlUnit );

                } else {
                    
                    List<Reference> csdmlPartRefs = null;
                    
                    if ( csdmlPart == null ) {
                        // A Product reference may exist without a corresponding part; use the product's references then.
                        Product csdmlProduct = this.resolveProductRef( csdmlUnit );
                        
                        if ( csdmlProduct != null ) {
                            csdmlPartRefs = csdmlProduct.getRefs();
                        }
                    } else {
                        csdmlPartRefs = csdmlPart.getRefs();    
                    }
                    
                    // Each CSDML unit gets its own copy, so the group in availableExpUnitGroups
                    // stays unchanged for later units that match it.
                    UnitGroup clone = (UnitGroup) eug.copy();
                    List<Object[]> expUnitsList = null;
                    
                    // A double high tower must resolve to exactly two frames. Without part
                    // references the frames are paired by name: for a frame ID of 12 the search
                    // first looks for names ending in "-12", then for names ending in "-12-IASP".
                    if ( CSDMLSystemProperties.isFeatureCodeADoubleHighTower( getOrderableFeatureCode( csdmlUnit ) ) ) {
                        
                        if ( csdmlPartRefs == null ) {
                            // If we don't have any parts, try to match the frames by name.
                            String iSeriesName = csdmlUnit.getPropValue_name();
                            int frameId = ILayerFactory.createExpansionUnit().getFrameIDFromName( iSeriesName );
                            List<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> possibleUnits = new ArrayList<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit>();
                            possibleUnits.add( csdmlUnit );
                            
                            // Start with the dasd frame
                            List partialDasdPair = CSDMLQueryUtilities.getExpansionUnitsEndingWith( this.csdmlSystem_, "-" + frameId );
                            // The original frame is removed only after the emptiness check, so a
                            // search that finds only that frame leaves nothing to add.
                            if ( !partialDasdPair.isEmpty() ) {
                                // Don't include the original frame in the pair if the search retrieved it.
                                partialDasdPair.remove( csdmlUnit );
                                
                                if ( partialDasdPair.size() > 1 ) {
                                    // Should NEVER get multiple frames.
                                    throw new InsulationConversionException( "While pairing up double high towers, a matching tower for " + iSeriesName + " was not found." ); //$NON-NLS-1$ //$NON-NLS-2$
                                } 
                                
                                if ( partialDasdPair.size() == 1 ) {
                                    possibleUnits.add( (com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit) partialDasdPair.get( 0 ) );
                                }
                            }
                            
                            // If we only found one unit, look for its IASP partner.
                            if ( possibleUnits.size() != 2 ) {
                                List partialIaspPair = CSDMLQueryUtilities.getExpansionUnitsEndingWith( this.csdmlSystem_, "-" + frameId + "-IASP" );
                                if ( !partialIaspPair.isEmpty() ) {
                                    // Don't include the original frame in the pair if the search retrieved it.
                                    partialIaspPair.remove( csdmlUnit );
                                    
                                    if ( partialIaspPair.size() > 1 ) {
                                        // Should NEVER get multiple frames.
                                        throw new InsulationConversionException( "While pairing up double high towers, a matching tower for " + iSeriesName + " was not found." ); //$NON-NLS-1$ //$NON-NLS-2$
                                    } 
                                    
                                    if ( partialIaspPair.size() == 1 ) {
                                        possibleUnits.add( (com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit) partialIaspPair.get( 0 ) );
                                    }
                                }
                            }
                            
                            // Fewer or more than two frames ends the whole conversion with an
                            // exception rather than skipping the unit.
                            if ( possibleUnits.size() != 2 ) {
                                // No matching tower was found.
                                throw new InsulationConversionException( "While pairing up double high towers, a matching tower for " + iSeriesName + " was not found." ); //$NON-NLS-1$ //$NON-NLS-2$
                            }
                            
                            expUnitsList = sortExpUnits( possibleUnits, unitGroupFeatureCode );
                        } else {
                            // With part references, the frames of the pair come from the units
                            // those references point to.
                            List<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> referencedUnits = getReferencedUnits( csdmlPartRefs );
                            expUnitsList = sortExpUnits( referencedUnits, unitGroupFeatureCode );
                        }
                    } else {
                        String iSeriesName = csdmlUnit.getPropValue_name();
                        
                        // Generate a name if the unit has none.
                        if ( iSeriesName == null ) {
                            
                            // Try the description as a name first.
                            iSeriesName = marshalDescription( csdmlUnit.getPropValues_description() );
                            
                            // If the description is empty, then use the feature code with a random int.
                            if ( iSeriesName == null ) {
                                // nextInt may return any int, including a negative one, so a
                                // feature code "X" can give "X-42". Uniqueness of the name is not
                                // checked.
                                iSeriesName = unitGroupFeatureCode + this.numGenerator.nextInt();
                            }
                        }
                        
                        expUnitsList = new ArrayList<Object[]>();
                        expUnitsList.add( new Object[] {iSeriesName, csdmlUnit} );
                    }
                    
                    // The paired frames are recorded in processedFramesMap here, so that the
                    // second frame of a pair is skipped when the loop reaches it.
                    convertCSDMLExpansionUnitToILayer( children, processedFramesMap, expUnitsList, clone );
                    
                    this.p5System_.addExpansionUnitGroup( clone );
                }
        }
        
        List egList = this.p5System_.getExpansionUnitGroups();

        // Without any groups, an empty list is set, but only when P5SystemImpl allows setting
        // EXPANSION_UNIT_GROUPS.
        if ( egList != null ) {
            
            Collections.sort( egList, ExpansionUnitComparator.COMPARATOR );

        } else if ( ((P5SystemImpl) this.p5System_).canSet( P5SystemImpl.EXPANSION_UNIT_GROUPS ) ) {
            this.p5System_.setExpansionUnitGroups( new ArrayList<>() );
        }
        
        // Associate the ILayer unit objects with their CSDML unit objects.
        createCSDMLToILayerExpansionUnitHashMap();
    }

    /**
     * Built only after all expansion units are converted. Each pair holds the ILayer unit first
     * and the CSDML unit second; if a CSDML unit appears twice, the later pair wins.
     */
    private void createCSDMLToILayerExpansionUnitHashMap() {
        
        this.csdmlToILayerExpansionUnits_ = new HashMap<com.ibm.p2v.lvt.csdmlbeans.hardware.Unit, AbstractUnit>();
        
        for ( Object[] pair : this.expansionUnitAssociations_ ) {
            AbstractUnit unit = (AbstractUnit) pair[ 0 ];
            com.ibm.p2v.lvt.csdmlbeans.hardware.Unit csdmlUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.Unit) pair[ 1 ];
            
            this.csdmlToILayerExpansionUnits_.put( csdmlUnit, unit );
        }
    }

    private void convertPartitions() throws InsulationConversionException {

        // Reset on every call; it maps each converted profile to the partition built from it.
        this.profileAssociations_ = new HashMap<PartitionProfile, Partition>();
        
        Map<VirtualSCSI, VirtualDisk> virtualScsiAssociations = new HashMap<VirtualSCSI, VirtualDisk>();
        Map<com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerial, VirtualSerial> serialAssociations = new HashMap<com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerial, VirtualSerial>();
        Map<VirtualFibreChannel, VirtualFibre> virtualFibreAssociations = new HashMap<VirtualFibreChannel, VirtualFibre>();
        
        List partitions = this.csdmlSystem_.getChildren_Partition();
        com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition servicePartition = this.csdmlSystem_.getReference_Partition_service();
        
        for ( int i = 0; partitions != null && i < partitions.size(); ++i ) {
            
            com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition csdmlPartition = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition) partitions.get( i );
            
            PartitionSetter ilayerPart = (PartitionSetter) ILayerFactory.createPartition( csdmlPartition.getPropValue_name() );
            ilayerPart.setId( csdmlPartition.getPropValue_id() );
    
            PartitionProfile partitionProfile = getPartitionProfile( csdmlPartition );
            ilayerPart.setProfileName( partitionProfile.getPropValue_name() );
            
            if ( (Object) csdmlPartition instanceof OS400Partition ) {
                convertCPW( (OS400PartitionProfile) partitionProfile, ilayerPart );
            }

            // Add partition to system, then setup OS as this is dependent upon it knowing its system.
            this.p5System_.addPartition( ilayerPart );
            com.ibm.spt.insulation.OperatingSystem ilayerOs = getPartitionOS( partitionProfile );
            ilayerPart.setOperatingSystem( ilayerOs );
            
            // Only the first OperatingSystem reference supplies the description.
            List osRefs = partitionProfile.getRefs( com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem.CATEGORY, "OperatingSystem" );
            if ( osRefs != null && !osRefs.isEmpty() ) {
                com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem os = (com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem) ((Reference) osRefs.get( 0 )).get_systemObject();
                String osDesc = os.getPropValue_description();
                ilayerPart.setOSDescription( osDesc );
            }

            // Autoinstall data is kept only when keepProvisioning is set. Otherwise it is dropped,
            // an information message is added, and provisioningDiscarded records the loss.
            if ( partitionProfile instanceof AIXLinuxPartitionProfile ) {
                String autoinstall = getPartitionAutoinstall( (AIXLinuxPartitionProfile) partitionProfile );
                if ( autoinstall != null ) {
                    if ( this.keepProvisioning ) {
                        ilayerPart.setAutoInstallFile( autoinstall );
                    } else {
                        addInformationMessage(
                                "Partition " + partitionProfile.getPropValue_name() + " has autoinstall planning defined.  Autoinstall planning is no longer supported by SPT and the autoinstall items were not restored.",
                                "PARTITION"
                        );
                        this.provisioningDiscarded = true;
                    }
                }
            }

            // Convert processors.
            convertPartitionProcessors( partitionProfile, ilayerPart );
            
            // Convert memory.
            convertPartitionMem( partitionProfile, ilayerPart );
            
            // Convert virtual slots.
            convertPartitionVirtualSlots( partitionProfile, ilayerPart, 
                    virtualScsiAssociations, serialAssociations, virtualFibreAssociations );
            
            // Availability priority.
            Integer availabilityPriority = csdmlPartition.getPropValue_availability_priority();
            if ( availabilityPriority != null ) {
                ilayerPart.setAvailabilityPriority( availabilityPriority );
            }
            
            // Protected storage.
            com.ibm.p2v.lvt.csdmlbeans.virtualEntity.DataProtection csdmlDataProtection = partitionProfile.getChild_DataProtection();
            // A profile without a DataProtection child gets NO_DATA_PROTECTION. "None" maps to the
            // same name, while any other value takes its description from LPARConfigProperties and
            // keeps the CSDML value as the part's code.
            if ( csdmlDataProtection == null ) {
                ilayerPart.setDataProtectionSpecify( PartImpl.NO_DATA_PROTECTION );
            } else {
                LPARConfigProperties lparConfigProps = LPARConfigProperties.getProperties();
                String csdmlDataProtectionSpecifyValue = csdmlDataProtection.getPropValue_specify();
                
                String dataProtectionSpecifyValue;
                if ( "None".equals( csdmlDataProtectionSpecifyValue ) ) {
                    dataProtectionSpecifyValue = PartImpl.NO_DATA_PROTECTION.getName();
                } else {
                    dataProtectionSpecifyValue = lparConfigProps.getDescription( csdmlDataProtectionSpecifyValue );
                }
                Part dataProtectionSpecifyPart = PartImpl.createAdditionalFeaturePart( 
                        csdmlDataProtectionSpecifyValue, dataProtectionSpecifyValue, false );
                ilayerPart.setDataProtectionSpecify( dataProtectionSpecifyPart );
            }
            
            // Remember the partition converted from this profile.
            this.profileAssociations_.put( partitionProfile, ilayerPart );
       
            // Identity comparison: only the very object referenced as the service partition
            // qualifies.
            if ( servicePartition != null && servicePartition == csdmlPartition ) {
                this.p5System_.setServicePartition( ilayerPart );
            }
            
        }
        
        // Verify connections. This must be done last so all of the devices (and servers/clients)
        // are defined.
        verifySCSIPeers( virtualScsiAssociations );
        verifyFibrePeers( virtualFibreAssociations );
        
        // Sort partition list and set it back.
        List<Partition> p5parts = PartitionUtils.sortPartitionList( this.p5System_, this.p5System_.getPartitions() );
        this.p5System_.setPartitions( p5parts );
        
        // Default slots for system in IVM validation mode.
        Partition servicePart = p5parts.get( 0 );
        if ( this.p5System_.isIvmValidationMode() ) {
            servicePart.getSlotManager().defaultSlotsForSystem();
        }

        com.ibm.spt.insulation.OperatingSystem os = servicePart.getOperatingSystem();
        // This may be null when the first partition's profile gives no operating system.
        this.p5System_.setPrimaryOperatingSystem( os );
        
    }

    /**
     * The CSDML connection object is looked up directly as a key of the same map that holds both
     * servers and clients.
     */
    private void verifySCSIPeers( Map<VirtualSCSI, VirtualDisk> virtualSCSIAssociation ) {
        for ( Iterator<Entry<VirtualSCSI, VirtualDisk>> i = virtualSCSIAssociation.entrySet().iterator(); i.hasNext(); ) {
            
            Entry<VirtualSCSI, VirtualDisk> entry = i.next();
            
            VirtualSCSI csdmlUnit = entry.getKey();
            VirtualDiskSetter entryUnit = (VirtualDiskSetter) entry.getValue();
            
            // Only peers not set during slot conversion are filled. A server looks up its client
            // connection and a client looks up its server; if the connected object was never
            // converted, setPeer receives null.
            if ( entryUnit.getPeer() == null ) {
                
                Object csdmlPeer = null;
                
                if ( (Object) csdmlUnit instanceof VirtualSCSIServer ) {
                    csdmlPeer = ((VirtualSCSIServer) (Object) csdmlUnit).getReference_VirtualSCSIClient_connection();
                } else if ( (Object) csdmlUnit instanceof VirtualSCSIClient ) {
                    csdmlPeer = ((VirtualSCSIClient) (Object) csdmlUnit).getReference_VirtualSCSIServer_connection();
                }
                
                if ( csdmlPeer != null ) {
                    VirtualDisk p5Peer = virtualSCSIAssociation.get( csdmlPeer );
                    entryUnit.setPeer( p5Peer );
                }
            }
        }
    }
    
    private void verifyFibrePeers( Map<VirtualFibreChannel, VirtualFibre> virtualFibreAssociation ) {
        for ( Iterator<Entry<VirtualFibreChannel, VirtualFibre>> i = virtualFibreAssociation.entrySet().iterator(); i.hasNext(); ) {
            
            Entry<VirtualFibreChannel, VirtualFibre> entry = i.next();
            
            VirtualFibreChannel csdmlUnit = entry.getKey();
            VirtualFibreSetter entryUnit = (VirtualFibreSetter) entry.getValue();
            
            // Same rules as verifySCSIPeers: only unset peers are filled, and an unconverted
            // connection yields a null peer.
            if ( entryUnit.getPeer() == null ) {
                
                Object csdmlPeer = null;
                
                if ( (Object) csdmlUnit instanceof VirtualFibreChannelServer ) {
                    csdmlPeer = ((VirtualFibreChannelServer) (Object) csdmlUnit).getReference_VirtualFibreChannelClient_connection();
                } else if ( (Object) csdmlUnit instanceof VirtualFibreChannelClient ) {
                    csdmlPeer = ((VirtualFibreChannelClient) (Object) csdmlUnit).getReference_VirtualFibreChannelServer_connection();
                }
                
                if ( csdmlPeer != null ) {
                    VirtualFibre p5Peer = virtualFibreAssociation.get( csdmlPeer );
                    entryUnit.setPeer( p5Peer );
                }
            }
        }
    }
    
    private void convertPartitionVirtualSlots( PartitionProfile profile, PartitionSetter part, 
            Map<VirtualSCSI, VirtualDisk> virtualScsiAssociations,
            Map<com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerial, VirtualSerial> serialAssociations,
            Map<VirtualFibreChannel, VirtualFibre> virtualFibreAssociations ) throws InsulationConversionException {
        
        Boolean allResources = profile.getPropValue_all_resources();
        
        // A profile owning all resources gets no virtual slot conversion.
        if ( allResources != null && allResources.booleanValue() ) {

            part.performedVirtualSlotInitialization( true );
            
        } else {
            
            // Convert LAN Slots
            convertPartitionLANSlots( profile, part );
            
            // Convert Virtual SCSI
            convertPartitionVSCSISlots( profile, part, virtualScsiAssociations );
            
            // Convert Virtual Fibre Channel
            convertPartitionVFibreSlots( profile, part, virtualFibreAssociations );
            
            // Convert Virtual Serial
            convertPartitionVSSlots( profile, part, serialAssociations );
            
            // This must be performed last because we need to account for all of the
            // other slots in use before determining the maximum # of reserved slots...
            convertPartitionReseverdVSlots(profile, part );
            
            part.performedVirtualSlotInitialization( true );
        }
    }

    /**
     * This runs on a new default-constructed converter, so none of the calling instance's state is
     * available to getOperatingSystem.
     */
    public static com.ibm.spt.insulation.OperatingSystem getPartitionOS( PartitionProfile partitionProfile ) 
        throws InsulationConversionException {
        return ( new CSDMLConverter() ).getOperatingSystem( partitionProfile );
    }
    
    /**
     * Method getOperatingSystem
     * @param partitionProfile
     * @return OperatingSystem
     */
    public com.ibm.spt.insulation.OperatingSystem getOperatingSystem( PartitionProfile partitionProfile ) 
        throws InsulationConversionException {

        String osDistroVers = null;

        if ( partitionProfile instanceof OS400PartitionProfile ) {

            OS400PartitionProfile i5osPart = (OS400PartitionProfile) partitionProfile;
            List i5osRefs = i5osPart.getRefs( i5OS.CATEGORY, "OperatingSystem:i5OS" );
            if ( i5osRefs == null || i5osRefs.isEmpty() ) {
                return null;
            }
            osDistroVers = ((i5OS) ((Reference) i5osRefs.get( 0 )).get_systemObject()).getPropValue_version();

        } else if ( partitionProfile instanceof AIXLinuxPartitionProfile ) {

            AIXLinuxPartitionProfile aixPart = (AIXLinuxPartitionProfile) partitionProfile;
            osDistroVers = getOSStringForAIXLinuxProfiles( aixPart );

        } 
        else if (partitionProfile instanceof VIOServerPartitionProfile){
        	// A VIOS profile carries no OS reference and always maps to this fixed distro version.
        	osDistroVers = "I/O_Virtual_Server";
        }

        if ( osDistroVers == null ) {
            return null;
        }
        
        com.ibm.spt.insulation.OperatingSystem os = null;

        try {
            os = OperatingSystemImpl.getFromDistroVersion( osDistroVers );
        } catch ( IllegalArgumentException e ) {
            throw new InsulationConversionException( "Unknown operating system: " + osDistroVers, e ); //$NON-NLS-1$
        }

        return os;
    }

    /**
     * Only the first OS reference and its first autoinstall file are looked at. For AIX,
     * "bosinst_data:attachments/autoinstall/x.dat" yields "x.dat"; any other form, or a missing
     * reference or file, yields null.
     */
    private String getPartitionAutoinstall( AIXLinuxPartitionProfile part ) throws InsulationConversionException {
        List osRefs = part.getRefs( com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem.CATEGORY, "OperatingSystem" );
        if ( osRefs == null || osRefs.isEmpty() ) {
            return null;
        }
        Reference osRef = (Reference) osRefs.get( 0 );
        com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem os = (com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem) osRef.get_systemObject();
        List autoinstallFiles = os.getPropValues_autoInstallFile();
        
        if ( autoinstallFiles == null || autoinstallFiles.isEmpty() ) {
            return null;
        }
        
        String file = (String) autoinstallFiles.get( 0 );
        
        // For AIX, strip off leading "bosinst_data:"; without it there is no autoinstall file.
        if ( os instanceof AIX ) {
            if ( file.startsWith( "bosinst_data:" ) ) { //$NON-NLS-1$
                file = file.substring( "bosinst_data:".length() ); //$NON-NLS-1$
            } else {
                return null;
            }
        }
        
        // Check for its file type
        if ( !file.startsWith( "attachments/autoinstall/" ) ) { //$NON-NLS-1$
            return null;
        }
        
        // Strip off 'attachments/autoinstall/'
        file = file.substring( "attachments/".length() + "autoinstall/".length() ); //$NON-NLS-1$ //$NON-NLS-2$
        
        return file;
    }
    
    private void convertCPW( OS400PartitionProfile p, PartitionSetter part ) {
        
        Float cpw = p.getPropValue_desired_5250_cpw_percent();
        Boolean allResources = p.getPropValue_all_resources();
        // A profile owning all resources ignores its desired CPW: 100 percent when the processor
        // feature supports interactive work, otherwise 0.
        if ( allResources != null && allResources.booleanValue() ) {
            if ( this.p5System_.getProcessorFeature().supportsInteractive() ) {
                cpw = new Float( 100 );
            } else {
                cpw = new Float( 0 );
            }
        }
        
        Double doubleCpw;
        // A missing CPW becomes 0.0 directly and is not passed through fixupInteractivePercentage.
        if ( cpw == null ) {
            doubleCpw = new Double( 0 );
        } else {
            doubleCpw = fixupInteractivePercentage( part, cpw );
        }
        
        part.setInteractiveCPWPercent( doubleCpw );
    }


    /*
     * Convenience method for converting the primary and alternate console, the
	 * alternate restart device and the load source for an
	 * {@code OS400PartitionProfile} bean model into the insulation layer object.
	 *
	 * @param os400Profile The CSDML bean model for the partition.
	 *
	 * @param pSetter A part instance that is currently being created.
	 *
	 * @param resolveSlots Boolean indicating if slots should be resolved and
	 * created as objects in the insulation layer.
	 */
	private void convertLoadSourceAndConsoles(
			OS400PartitionProfile os400Profile, PartitionSetter pSetter,
			boolean resolveSlots) {
		// Handle load_source_slot, load_source_adapter, load_source_vfc_adapter,
		// alt_restart_device_slot, alt_restart_device_adapter,
		// alt_restart_device_vfc_adapter, console_slot, alt_console_slot,
		// console_slot_logical_port and console_slot_VirtualLAN
		List refList = os400Profile.getRefs();

		// References are applied in list order and each one overwrites the same setting. With both
		// load_source_slot and load_source_adapter present, the last wins. When resolveSlots is
		// false the slot-based kinds are skipped, but adapter and VirtualLAN references are still
		// applied.
		for (int i = 0; refList != null && i < refList.size(); i++) {
			Reference reference = (Reference) refList.get(i);
			String refType = reference.get_refType();

			if ("load_source_slot".equals(refType) && resolveSlots) {
				// handle load_source_slot.
				com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) reference
						.get_systemObject();
				Slot slot = resolveSlot(csdmlSlot, p5System_,
						expansionUnitAssociations_, sptGeneratedCSDML_);
				// A slot that cannot be resolved still calls the setter with null, which clears
				// any load source an earlier reference set.
				LoadSource source = (slot == null) ? null : ILayerFactory
						.createLoadSource(slot);
				pSetter.setLoadSource(source);
			} else if ("load_source_adapter".equals(refType)) {
				// handle load_source_adapter.
				VirtualSCSI scsi = (VirtualSCSI) reference.get_systemObject();
				// This finds only virtual slots already added to pSetter, so the VSCSI and Fibre
				// Channel slots must be converted before this method runs. The slot at that ID
				// must be a VirtualDisk or the cast throws ClassCastException. No match stores a
				// null load source.
				VirtualDisk slot = (VirtualDisk) pSetter.getSlotWithID(scsi
						.getPropValue_slot());
				LoadSource source = (slot == null) ? null : ILayerFactory
						.createLoadSource(slot);
				pSetter.setLoadSource(source);
			} else if ("load_source_vfc_adapter".equals(refType)) {
				// handle load_source_vfc_adapter
				VirtualFibreChannel vfc = (VirtualFibreChannel) reference
						.get_systemObject();
				VirtualFibre slot = (VirtualFibre) pSetter.getSlotWithID(vfc
						.getPropValue_slot());
				LoadSource source = (slot == null) ? null : ILayerFactory
						.createLoadSource(slot);
				pSetter.setLoadSource(source);
			} else if ("alt_restart_device_slot".equals(refType)
					&& resolveSlots) {
				// handle alt_restart_device_slot.
				com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) reference
						.get_systemObject();
				Slot slot = resolveSlot(csdmlSlot, p5System_,
						expansionUnitAssociations_, sptGeneratedCSDML_);
				AlternateRestartDevice altDev = (slot == null) ? null
						: ILayerFactory.createAlternateRestartDevice(slot);
				pSetter.setAlternateRestartDevice(altDev);
			} else if ("alt_restart_device_adapter".equals(refType)) {
				// handle alt_restart_device_adapter.
				VirtualSCSI scsi = (VirtualSCSI) reference.get_systemObject();
				VirtualDisk slot = (VirtualDisk) pSetter.getSlotWithID(scsi
						.getPropValue_slot());
				AlternateRestartDevice altDev = (slot == null) ? null
						: ILayerFactory.createAlternateRestartDevice(slot);
				pSetter.setAlternateRestartDevice(altDev);
			} else if ("alt_restart_device_vfc_adapter"
					.equals(refType)) {
				// handle alt_restart_device_vfc_adapter
				VirtualFibreChannel vfc = (VirtualFibreChannel) reference
						.get_systemObject();
				VirtualFibre slot = (VirtualFibre) pSetter.getSlotWithID(vfc
						.getPropValue_slot());
				AlternateRestartDevice altDev = (slot == null) ? null
						: ILayerFactory.createAlternateRestartDevice(slot);
				pSetter.setAlternateRestartDevice(altDev);
			} else if ("console_slot".equals(refType) && resolveSlots) {
				// handle console_slot
				com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) reference
						.get_systemObject();
				Slot slot = resolveSlot(csdmlSlot, p5System_,
						expansionUnitAssociations_, sptGeneratedCSDML_);
				Console console = (slot == null) ? null : ILayerFactory
						.createConsole(slot);
				pSetter.setPrimaryConsole(console);
			} else if ("alt_console_slot".equals(refType)
					&& resolveSlots) {
				// handle alt_console_slot
				com.ibm.p2v.lvt.csdmlbeans.hardware.Slot csdmlSlot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) reference
						.get_systemObject();
				Slot slot = resolveSlot(csdmlSlot, p5System_,
						expansionUnitAssociations_, sptGeneratedCSDML_);
				Console console = (slot == null) ? null : ILayerFactory
						.createConsole(slot);
				pSetter.setAlternateConsole(console);
			} else if ("console_slot_logical_port".equals(refType)
					&& resolveSlots) {
				// handle console_slot_logical_port

				// Grab the HEA logical port and try to find the matching
				// logical port. If none is found then treat this as an
				// unresolved reference.
				com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort logical = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort) reference
						.get_systemObject();

				// An HEA port that is not found is recorded as an unresolved reference under
				// PRIMARY_CONSOLE, and the console keeps its earlier value.
				if (findHEAPort(logical) == null) {
					addUnresolvedReference(os400Profile, logical,
							PartitionImpl.PRIMARY_CONSOLE);
				} else {
					pSetter.setPrimaryConsole(ILayerFactory.createConsole(findHEAPort(logical)));
				}
			} else if ("console_slot_VirtualLAN".equals(refType)) {
				// handle console_slot_VirtualLAN

				VirtualLAN vLAN = (VirtualLAN) reference.get_systemObject();

				// Get the virtual slots from the partition that has been
				// created
				List slotList = pSetter.getVirtualSlots();

				// Ethernet slots exist only after convertPartitionLANSlots has run. If no slot
				// matches, or the list is null, the primary console is left as it was.
				if (slotList != null) {
					// Loop through slots and find the ethernet slot whose ID
					// matches that of the VirtualLAN
					VirtualEthernet vEth = null;
					for (int j = 0; vEth == null && j < slotList.size(); j++) {
						VirtualSlot vs = (VirtualSlot) slotList.get(j);
						// The search stops at the first virtual Ethernet slot whose ID equals the VLAN
						// slot. A VirtualLAN with no slot value throws on intValue().
						if (vs.getType() == VirtualEthernet.TYPE
								&& vs.getSlotIDAsInt() == vLAN.getPropValue_slot().intValue()) {
							vEth = (VirtualEthernet) vs;
						}
					}

					// if we found a vEth then set it as the primary console
					if (vEth != null) {
						pSetter.setPrimaryConsole(ILayerFactory
								.createConsole(vEth));
					}
				}
			}
		}

		// A primary console specified as 5550 or 5552 replaces any primary
		// console set from the references above.
		String primaryConsoleSpecify = os400Profile
				.getPropValue_primary_console_specify();

		// Only the exact strings "5552" and "5550" override the console. Any other value keeps
		// what the references set.
		if (primaryConsoleSpecify != null) {
			if ("5552"
					.equals(primaryConsoleSpecify)) {
				pSetter.setPrimaryConsole(ILayerFactory.createConsole("5552"));
			} else if ("5550"
					.equals(primaryConsoleSpecify)) {
				pSetter.setPrimaryConsole(ILayerFactory.createConsole("5550"));
			}
		}
	}

	/*
	 * Convenience method for converting the processor information for a
	 * {@code PartitionProfile} bean model into the insulation layer object.
	 *
	 * @param profile The CSDML bean model for the partition.
	 *
	 * @param partition Object being constructed.
	 *
	 * @throws InsulationConversionException Indicates an error in the conversion
	 * process.
	 */
	private void convertPartitionProcessors(PartitionProfile profile,
			Partition partition) throws InsulationConversionException {
		// if All Resources partition then return immediately
		// after doing the All Resource partition logic
		if (convertAllResourcesPartitionProcessors(profile,
				(PartitionImpl) partition)) {
			// All-resources partitions skip the pool, virtual processor, sharing-mode and weight
			// handling below.
			return;
		}

		Processors procs = profile.getChild_Processors();

		// Set the shared processor pool on a partition.
		// Returns boolean representing if partition uses shared processors.
		boolean shared = setProcessorsSharedValue(profile, procs,
				(PartitionSetter) partition);

		// set the shared processors data if the partition is using the shared
		// processor mode.
		if (shared) {
			// convert and set the virtual processors of the partition.
			convertPartitionVProc(profile, (PartitionImpl) partition);
		}
		// convert and set the sharing mode settings of a partition.
		convertPartitionProcessorsSharingMode(procs, shared,
				(PartitionImpl) partition);

		convertPartitionPProc(procs, (PartitionImpl) partition);
	}

	/*
	 * Convenience method for converting all of the "all resources" information
	 * for a {@code PartitionProfile} bean model into the insulation layer object.
	 * <p>
	 * Checks to see if partition is marked as "all resource" partition. If it is
	 * the method will run logic.
	 *
	 * @param profile The CSDML bean model for the partition.
	 *
	 * @param partition Object being constructed.
	 *
	 * @return Boolean indicating if "all resource" partition was converted. Note,
	 * if the partition was not "all resource" this method will return false.
	 */
	private boolean convertAllResourcesPartitionProcessors(
			PartitionProfile profile, PartitionImpl partition) {
		// Test if this is an "All Resource" partitions.
		Boolean allResources = profile.getPropValue_all_resources();
		if (allResources != null && allResources.booleanValue()) {
			// "All Resources" partition
			partition.setInternal(PartitionImpl.SHARED_POOL, null);
			partition.setInternal(PartitionImpl.UNCAPPED, Boolean.FALSE);
			partition.setInternal(PartitionImpl.SHARE_PROCS_INACTIVE, Boolean.TRUE);
			partition.setInternal(PartitionImpl.SHARE_PROCS_IDLE, Boolean.FALSE);

			// p5System_ must already be set, since all-resources values come from the system's
			// processor feature.
			ProcessorFeature feature = p5System_.getProcessorFeature();
			Integer numberProcessors = feature.getNumProcessors();
			Double float_usableProcessors = feature.getUsableProcessors();
			Double usableProcessors = null;
			// With no usable count, the total count is used. For example, 8 processors and no
			// usable value give 8.0 for min, desired and max.
			if (float_usableProcessors == null) {
				usableProcessors = new Double(numberProcessors.doubleValue());
			} else {
				usableProcessors = float_usableProcessors;
			}
			partition.setMinPhysicalProcs(new Double(String
					.valueOf(usableProcessors)));
			partition.setDesPhysicalProcs(new Double(String
					.valueOf(usableProcessors)));
			partition.setMaxPhysicalProcs(new Double(String
					.valueOf(usableProcessors)));

			return true; // indicates an "all resources" partition.
		} else {
			return false; // not an "All Resources" partition.
		}
	}

	/*
	 * Convenience method for determining if the processors are shared or
	 * dedicated, and if shared sets the shared processor pool of the partition
	 * object.
	 *
	 * @param profile The CSDML bean model for the partition.
	 *
	 * @param procs The processors object referenced by the profile.
	 *
	 * @param pSetter A part instance that is currently being created.
	 *
	 * @return Boolean indicating if partition is using shared processors.
	 */
	private boolean setProcessorsSharedValue(PartitionProfile profile,
			Processors procs, PartitionSetter pSetter) {
		SharedProcessorPool sharedPool = null;

		// if processors are not dedicated then set shared processor pool
		Boolean dedicated = procs.getPropValue_dedicated();
		// A missing dedicated flag counts as not dedicated, so the partition is treated as shared.
		boolean shared = !(dedicated != null ?
				dedicated.booleanValue() : false);
		if (shared) {
			List refs = profile
					.getReferences_SharedProcessorPool_shared_proc_pool();

			// Only the first pool reference is used. A pool ID the system does not have also falls
			// back to pool 0 below.
			if (refs != null && !refs.isEmpty()) {
				com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedProcessorPool sharedPoolBean = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedProcessorPool) ((Reference) refs
						.get(0)).get_systemObject();
				int poolID = sharedPoolBean.getPropValue_pool_id();
				sharedPool = p5System_.getSharedProcessorPool(poolID);
			}

			// fall back to the default pool
			if (sharedPool == null) {
				sharedPool = p5System_.getSharedProcessorPool(0);
			}
		}

		// set shared processor pool
		pSetter.setSharedProcessorPool(sharedPool);

		return shared;
	}

	/*
	 * Convenience method for converting all of the virtual processor information
	 * for a {@code PartitionProfile} bean model into the insulation layer object.
	 * Only called for partitions that use shared processors.
	 *
	 * @param profile The CSDML bean model for the partition.
	 *
	 * @param pSetter A part instance that is currently being created.
	 *
	 * @throws InsulationConversionException Indicates an error in the conversion
	 * process.
	 */
	private void convertPartitionVProc(PartitionProfile profile,
			PartitionSetter pSetter) throws InsulationConversionException {
		// Shared profiles must have a VirtualProcessors child, or this throws
		// NullPointerException.
		VirtualProcessors vprocs = profile.getChild_VirtualProcessors();
		pSetter.setMinVirtualProcs(vprocs.getPropValue_min());
		pSetter.setDesVirtualProcs(vprocs.getPropValue_desired());
		pSetter.setMaxVirtualProcs(vprocs.getPropValue_max());
	}

	/*
	 * Convenience method for converting all of the processor sharing mode
	 * information for a {@code PartitionProfile} bean model into the insulation
	 * layer object.
	 *
	 * @param procs The processors object referenced by the profile.
	 *
	 * @param shared Boolean indicating if partition is using shared processors.
	 *
	 * @param partition Object being constructed.
	 *
	 * @throws InsulationConversionException Indicates an error in the conversion
	 * process.
	 */
	private void convertPartitionProcessorsSharingMode(Processors procs,
			boolean shared, PartitionImpl partition)
					throws InsulationConversionException {
		String sharingMode = procs.getPropValue_sharing_mode();
		Integer weight = procs.getPropValue_weight();

		boolean uncapped = false;
		if (sharingMode != null
				&& Processors.SHARING_MODE_UNCAP.equals(sharingMode)) {
			uncapped = true;
		}

		// Inactive processors are shared unless another sharing mode is given
		boolean shareInactive = true;
		// With no sharing mode, inactive processors are shared. Any mode other than the two
		// SHARE_IDLE_PROCS values, including SHARING_MODE_UNCAP, turns that off.
		if (sharingMode != null
				&& !Processors.SHARING_MODE_SHARE_IDLE_PROCS.equals(sharingMode)
				&& !Processors.SHARING_MODE_SHARE_IDLE_PROCS_ALWAYS
						.equals(sharingMode)) {
			shareInactive = false;
		}
		boolean shareIdle = false;
		// Idle sharing is on only for the _ACTIVE and _ALWAYS modes. _ALWAYS turns on both flags,
		// plain SHARE_IDLE_PROCS only the inactive one, and _ACTIVE only the idle one.
		if (sharingMode != null
				&& (Processors.SHARING_MODE_SHARE_IDLE_PROCS_ACTIVE
						.equals(sharingMode) || Processors.SHARING_MODE_SHARE_IDLE_PROCS_ALWAYS
						.equals(sharingMode))) {
			shareIdle = true;
		}

		// Shared partitions set uncapped through its setter and store the two sharing flags
		// internally; dedicated partitions do the reverse. Both paths store all three values.
		if (shared) {
			partition.setUncapped(uncapped);
			partition.setInternal(PartitionImpl.SHARE_PROCS_INACTIVE,
					shareInactive);
			partition.setInternal(PartitionImpl.SHARE_PROCS_IDLE, shareIdle);
		} else {
			partition.setInternal(PartitionImpl.UNCAPPED, uncapped);
			partition.setShareProcsInactive(shareInactive);
			partition.setShareProcsIdle(shareIdle);
		}
		// Setup the uncapped weight if there is one
		if (weight != null) {
			// A weight on a capped or dedicated partition is not dropped. It is kept in the locked
			// field instead.
			if (shared && uncapped) {
				// Only set the uncapped weight if the partition is shared
				// and the sharing mode is uncap.
				partition.setUncappedWeight(weight);
			} else {
				// Otherwise keep the original weight value in the locked
				// weight field.
				partition.setUncappedWeightLocked(weight);
			}
		}
	}

	/*
	 * Convenience method for converting all of the physical processor information
	 * for a {@code PartitionProfile} bean model into the insulation layer object.
	 *
	 * @param procs The processors object referenced by the profile.
	 *
	 * @param pSetter A part instance that is currently being created.
	 *
	 * @throws InsulationConversionException Indicates an error in the conversion
	 * process.
	 */
	private void convertPartitionPProc(Processors procs, PartitionSetter pSetter)
			throws InsulationConversionException {
		Float min = procs.getPropValue_min();
		Float des = procs.getPropValue_desired();
		Float max = procs.getPropValue_max();
		// Going through String.valueOf keeps the decimal the bean shows: 0.1f widened straight to
		// double is 0.10000000149011612, but parsing "0.1" gives 0.1. A missing min, desired or
		// max becomes the text "null" and makes the Double constructor throw
		// NumberFormatException.
		pSetter.setMinPhysicalProcs(new Double(String.valueOf(min)));
		pSetter.setDesPhysicalProcs(new Double(String.valueOf(des)));
		pSetter.setMaxPhysicalProcs(new Double(String.valueOf(max)));
	}

	/*
	 * Convenience method for converting all of the memory information for a
	 * {@code PartitionProfile} bean model into the insulation layer object.
	 *
	 * @param profile The CSDML bean model for the partition.
	 *
	 * @param pSetter A part instance that is currently being created.
	 *
	 * @throws InsulationConversionException Indicates an error in the conversion
	 * process.
	 */
	private void convertPartitionMem(PartitionProfile profile,
			PartitionSetter pSetter) throws InsulationConversionException {
		// An "All resources" partition gets all of the system memory
		Boolean allResources = profile.getPropValue_all_resources();
		if (allResources != null && allResources.booleanValue()) {

			ProcessorFeature feature = p5System_.getProcessorFeature();
			// Whole gigabytes become megabytes for min, desired and max alike. For example, 64 GB
			// gives 65536.
			int usableInMB = feature.getMemoryGB().intValue() * 1024;
			pSetter.setMinMemory(usableInMB);
			pSetter.setDesMemory(usableInMB);
			pSetter.setMaxMemory(usableInMB);
			return;
		}

		Memory memory = profile.getChild_Memory();

		String sizeMetric = memory.getPropValue_size_metric();
		// Only the exact GB metric is scaled. A null or any other metric is taken as megabytes
		// already, so 4 with GB becomes 4096 but 4 with no metric stays 4.
		boolean isGB = (sizeMetric != null && Memory.SIZE_METRIC_GB
				.equals(sizeMetric));
		int min = memory.getPropValue_min();
		int des = memory.getPropValue_desired();
		int max = memory.getPropValue_max();
		// convert GB values to MB
		if (isGB) {
			min = min * 1024;
			des = des * 1024;
			max = max * 1024;
		}
		pSetter.setMinMemory(min);
		pSetter.setDesMemory(des);
		pSetter.setMaxMemory(max);
	}

	/*
	 * Convenience method for converting all of the ethernet slot information for
	 * a {@code PartitionProfile} bean model into the insulation layer object.
	 *
	 * @param profile The CSDML bean model for the partition.
	 *
	 * @param pSetter A part instance that is currently being created.
	 *
	 * @throws InsulationConversionException Indicates an error in the conversion
	 * process.
	 */
	private void convertPartitionLANSlots(PartitionProfile profile,
			PartitionSetter pSetter) throws InsulationConversionException {
		List ethernets = profile.getChildren_VirtualLAN();

		for (int i = 0; ethernets != null && i < ethernets.size(); i++) {
			VirtualLAN ethernet = (VirtualLAN) ethernets.get(i);
			// VEthernet setup
			VirtualEthernet sEthernet = ILayerFactory.createVirtualEthernet(
					pSetter, ethernet.getPropValue_slot(),
					ethernet.getPropValue_id());
			pSetter.addVirtualSlot(sEthernet);

			List additionalIDs = ethernet.getPropValues_additionalids();
			if (additionalIDs != null) {
				for (int t = 0; t < additionalIDs.size(); t++) {
					Integer additionalID = (Integer) additionalIDs.get(t);
					((VirtualEthernetSetter) sEthernet)
					.addAdditionalVlanID(additionalID);
				}
			}

			Boolean vlanTag = ethernet.getPropValue_ieee802_1Q();
			// The 802.1Q flag is set only when the bean gives one.
			if (vlanTag != null) {
				((VirtualEthernetSetter) sEthernet).setIeee8021q(vlanTag);
			}

			Boolean trunk = ethernet.getPropValue_trunk();
			if (trunk != null && trunk.booleanValue()) {
				List priorities = ethernet.getPropValues_trunkpriority();
				// Only set the priority number if there was one in the original
				// priority list.
				if (priorities != null && !priorities.isEmpty()) {
					// Only the first trunk priority is used. A trunk with an empty list keeps the
					// setter's default priority.
					Integer priority = (Integer) priorities.get(0);
					((VirtualEthernetSetter) sEthernet)
					.setTrunkPriority(priority);
				}
			}
			// Every VirtualLAN bean is mapped, unlike VSCSI and Fibre Channel, where only servers
			// are mapped.
			fullPartMap_.put(ethernet, sEthernet);
		}

	}

	/*
	 * Convenience method for converting all of the virtual SCSI slot information
	 * for a {@code PartitionProfile} bean model into the insulation layer object.
	 *
	 * @param profile The CSDML bean model for the partition.
	 *
	 * @param pSetter A part instance that is currently being created.
	 *
	 * @param cm Map of CSDML VSCSI adapters to Insulation VSCSI
	 * adapters that is used to identify peers.
	 *
	 * @throws InsulationConversionException Indicates an error in the conversion
	 * process.
	 */
	private void convertPartitionVSCSISlots(PartitionProfile profile,
			PartitionSetter pSetter, Map<VirtualSCSI, VirtualDisk> cm)
					throws InsulationConversionException {
		// A null list returns here; an empty list simply loops zero times.
		List scsis = profile.getChildren_VirtualSCSI();

		// If there are no scsis then return since there is no work to do.
		if (scsis == null) {
			return;
		}

		String partitionName = pSetter.getName();

		for (Iterator<VirtualSCSI> iter = scsis.iterator(); iter.hasNext();) {
			VirtualSCSI scsi = iter.next();
			int slot = scsi.getPropValue_slot().intValue();
			boolean serverType = scsi instanceof VirtualSCSIServer;

			VirtualDiskSetter peer = null;
			Object peerObj = null;

			// The direct connection reference is tried first and reverse references only when it
			// is absent. More than one reverse reference aborts the whole conversion with an
			// exception.
			if (serverType) {
				// Search for a client for this server using the weak reference.
				peerObj = ((VirtualSCSIServer) scsi)
						.getReference_VirtualSCSIClient_connection();

				if (peerObj == null) {
					// If not found then assume that we are using a reverse
					// reference to point to the client.
					List reverseRefs = scsi
							.getReverseRefs(
									VirtualSCSIClient.CATEGORY,
									"VirtualSCSI:VirtualSCSIClient");

					// We currently do not support more than one reverse
					// reference from a single server VSCSI adapter.
					if (reverseRefs != null && reverseRefs.size() > 1) {
						throw new InsulationConversionException(
								"Virtual slot "
										+ slot
										+ " on partition "
										+ partitionName
										+ " has more than one reverse peer reference.");
					} else if (reverseRefs != null && reverseRefs.size() == 1) {
						peerObj = (VirtualSCSI) ((Reference) reverseRefs.get(0))
								.get_systemObject();
					}
				}
			} else {
				// Search for a server for this client using the weak reference.
				peerObj = ((VirtualSCSIClient) scsi)
						.getReference_VirtualSCSIServer_connection();

				if (peerObj == null) {

					// If not found then assume that we are using a reverse
					// reference to point to the server.
					List reverseRefs = scsi
							.getReverseRefs(
									VirtualSCSIServer.CATEGORY,
									"VirtualSCSI:VirtualSCSIServer");

					// We currently do not support more than one reverse
					// reference to a client VSCSI adapter.
					if (reverseRefs != null && reverseRefs.size() > 1) {
						throw new InsulationConversionException(
								"Virtual slot "
										+ slot
										+ " on partition "
										+ partitionName
										+ " has more than one reverse peer reference.");
					} else if (reverseRefs != null && reverseRefs.size() == 1) {
						peerObj = (VirtualSCSI) ((Reference) reverseRefs.get(0))
								.get_systemObject();
					}
				}
			}

			// An adapter with no peer is dropped with only an information message. It is never put
			// in cm, so its peer, if converted later, gets a null peer and is left unlinked.
			if (peerObj == null) {
				Object[] params = null;
				String msg = null;

				if (serverType) {
					msg = "The virtual server SCSI adapter at slot ID " + slot
							+ " in partition " + partitionName
							+ " was not mapped to a virtual client SCSI"
							+ " adapter so it was removed.";
				} else {
					msg = "The virtual client SCSI adapter at slot ID " + slot
							+ " in partition " + partitionName
							+ " was not mapped to a virtual server SCSI"
							+ " adapter so it was removed.";
				}

				addInformationMessage(msg,
						"PARTITION");
			} else {
				// The peer is found in cm only if it was converted earlier. Otherwise peer is null
				// and the link is made later, when the peer is converted and finds this adapter in
				// cm. Peers in other profiles pair up only if the same map is passed for every
				// profile.
				peer = (VirtualDiskSetter) cm.get(peerObj);
				VirtualDiskSetter vsds = (VirtualDiskSetter) ILayerFactory
						.createVirtualDisk(pSetter, slot, serverType, peer);
				// The adapter is recorded before linking so that a peer converted later can find
				// it.
				cm.put(scsi, vsds);

				// Link both adapters to each other
				if (peer != null) {
					vsds.setPeer(peer);
					peer.setPeer(vsds);
				}

				// Map the pairing name to VSCSI on the from partition
				if (serverType) {
					String name = ((VirtualSCSIServer) scsi)
							.getPropValue_pairing_name();
					vsds.setPairingName(name);
				}

				pSetter.addVirtualSlot(vsds);

				// Only server slots are added to the full-partition map.
				if (serverType) {
					// Client slots stay out of fullPartMap_; only servers can be found there by
					// bean.
					fullPartMap_.put(scsi, vsds);
				}
			}
		}
	}

	/*
	 * Convenience method for converting all of the Fibre Channel slot information
	 * for a {@code PartitionProfile} bean model into the insulation layer object.
	 *
	 * @param profile The CSDML bean model for the partition.
	 *
	 * @param pSetter A part instance that is currently being created.
	 *
	 * @param cm Map of CSDML VFibre adapters to Insulation VFibre
	 * adapters that is used to identify peers.
	 *
	 * @throws InsulationConversionException Indicates an error in the conversion
	 * process.
	 */
	private void convertPartitionVFibreSlots(PartitionProfile profile,
			PartitionSetter pSetter, Map<VirtualFibreChannel, VirtualFibre> cm)
					throws InsulationConversionException {
		List vfibres = profile.getChildren_VirtualFibreChannel();

		// If there are no fibers then return since there is no work to do.
		if (vfibres == null) {
			return;
		}

		String partitionName = pSetter.getName();

		for (Iterator<VirtualFibreChannel> iter = vfibres.iterator(); iter.hasNext();) {
			VirtualFibreChannel fibre = iter.next();
			int slot = fibre.getPropValue_slot().intValue();
			boolean serverType = fibre instanceof VirtualFibreChannelServer;

			VirtualFibreSetter peer = null;
			Object peerObj = null;

			// Same lookup order as for VSCSI: the direct connection first, then a single reverse
			// reference, and more than one throws.
			if (serverType) {
				// Search for a client for this server using the weak reference.
				peerObj = ((VirtualFibreChannelServer) fibre)
						.getReference_VirtualFibreChannelClient_connection();

				if (peerObj == null) {
					// If not found then assume that we are using a reverse
					// reference to point to the client.
					List reverseRefs = fibre
							.getReverseRefs(
									VirtualFibreChannelClient.CATEGORY,
									"VirtualFibreChannel:VirtualFibreChannelClient");

					// We currently do not support more than one reverse
					// reference from a single server Fibre Channel adapter.
					if (reverseRefs != null && reverseRefs.size() > 1) {
						throw new InsulationConversionException(
								"Virtual slot "
										+ slot
										+ " on partition "
										+ partitionName
										+ " has more than one reverse peer reference.");
					} else if (reverseRefs != null && reverseRefs.size() == 1) {
						peerObj = (VirtualFibreChannel) ((Reference) reverseRefs.get(0))
								.get_systemObject();
					}
				}
			} else {
				// Search for a server for this client using the weak reference.
				peerObj = ((VirtualFibreChannelClient) fibre)
						.getReference_VirtualFibreChannelServer_connection();

				if (peerObj == null) {

					// If not found then assume that we are using a reverse
					// reference to point to the server.
					List reverseRefs = fibre
							.getReverseRefs(
									VirtualFibreChannelServer.CATEGORY,
									"VirtualFibreChannel:VirtualFibreChannelServer");

					// We currently do not support more than one reverse
					// reference to a client VFibre adapter.
					if (reverseRefs != null && reverseRefs.size() > 1) {
						throw new InsulationConversionException(
								"Virtual slot "
										+ slot
										+ " on partition "
										+ partitionName
										+ " has more than one reverse peer reference.");
					} else if (reverseRefs != null && reverseRefs.size() == 1) {
						peerObj = (VirtualFibreChannel) ((Reference) reverseRefs.get(0))
								.get_systemObject();
					}
				}
			}

			if (peerObj == null) {
				Object[] params = null;
				String msg = null;

				if (serverType) {
					msg = "The virtual server Fibre Channel adapter at slot ID "
							+ slot + " in partition " + partitionName
							+ " was not mapped to a virtual client Fibre"
							+ " Channel adapter so it was removed.";
				} else {
					msg = "The virtual client Fibre Channel adapter at slot ID "
							+ slot + " in partition " + partitionName
							+ " was not mapped to a virtual server Fibre"
							+ " Channel adapter so it was removed.";
				}

				addInformationMessage(msg,
						"PARTITION");
			} else {
				// Same rule as for VSCSI: a peer not yet converted gives a null peer, and the two
				// are linked when the later one is converted with the same map.
				peer = (VirtualFibreSetter) cm.get(peerObj);
				VirtualFibreSetter vfsds = new VirtualFibreImpl(pSetter, slot,
						serverType, peer);

				cm.put(fibre, vfsds);

				// Link both adapters to each other
				if (peer != null) {
					vfsds.setPeer(peer);
					peer.setPeer(vfsds);
				}

				// Map the WWPNs for the fiber slot
				// Get the set of WWPNs currently associated with the fiber
				// channel.
				List propName = fibre.getPropValues_wwpn();

				// The WWPN list from the bean is passed as is, including null when the bean has
				// none.
				vfsds.setWWPNs(propName);

				// Map the pairing name to Fibre Channel on the from
				// partition.
				if (serverType) {
					String name = ((VirtualFibreChannelServer) fibre)
							.getPropValue_pairing_name();
					vfsds.setPairingName(name);
				}

				pSetter.addVirtualSlot(vfsds);

				// Only server slots are added to the full-partition map.
				if (serverType) {
					// Client slots stay out of fullPartMap_, as for VSCSI.
					fullPartMap_.put(fibre, vfsds);
				}
			}
		}
	}


    /**
     * Converts a profile's virtual serial adapters. virtualSerialMap is keyed by the CSDML adapter
     * and must be shared across all partitions, or connections between partitions are never
     * linked.
     */
    private void convertPartitionVSSlots(PartitionProfile profile, PartitionSetter partitionSetter,
                    Map<com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerial, VirtualSerial> virtualSerialMap)
                    throws InsulationConversionException {
        String partName = partitionSetter.getName();
        List children = profile.getChildren_VirtualSerial();
        for (int i = 0; children != null && i < children.size(); i++) {
            com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerial virtualSerial = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerial) children.get(i);
            int slotID = virtualSerial.getPropValue_slot();
            boolean isServer = virtualSerial instanceof VirtualSerialServer;
            com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerial virtualSerialPeer = null;
            if (isServer) {
                // A server's forward connection may be absent. In that case the client's reverse
                // references are used instead. More than one is ambiguous, so conversion fails
                // rather than picking one.
                virtualSerialPeer = ((VirtualSerialServer) virtualSerial).getReference_VirtualSerialClient_connection();
                if (virtualSerialPeer == null) {
                    List peerRefs = virtualSerial.getReverseRefs(VirtualSerialClient.CATEGORY, "VirtualSerial:VirtualSerialClient");
                    if (peerRefs != null && peerRefs.size() > 1) {
                        throw new InsulationConversionException(
                                        "Virtual slot " + slotID + " on partition " + partName + " has more than one reverse peer reference.");
                    } else if (peerRefs != null && peerRefs.size() == 1) {
                        virtualSerialPeer = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerial) ((Reference) peerRefs.get(0)).get_systemObject();
                    }
                }
            } else {
                virtualSerialPeer = ((VirtualSerialClient) virtualSerial).getReference_VirtualSerialServer_connection();
                if (virtualSerialPeer == null) {
                    List peerRefs = virtualSerial.getReverseRefs(VirtualSerialServer.CATEGORY, "VirtualSerial:VirtualSerialServer");
                    if (peerRefs != null && peerRefs.size() > 1) {
                        throw new InsulationConversionException(
                                        "Virtual slot " + slotID + " on partition " + partName + " has more than one reverse peer reference.");
                    } else if (peerRefs != null && peerRefs.size() == 1) {
                        virtualSerialPeer = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerial) ((Reference) peerRefs.get(0)).get_systemObject();
                    }
                }
            }

            // A client with no server is dropped with an information message. A server with no
            // client is still kept.
            if ((virtualSerialPeer == null) && (!isServer)) {
                addInformationMessage("The virtual client serial adapter at slot ID " + slotID + " in partition " + partName
                                + " was not mapped to a virtual server serial adapter so it was removed.", "PARTITION");
            } else {

                VirtualSerialSetter oppositeVirtualSerial = null;
                oppositeVirtualSerial = (virtualSerialPeer == null) ? null : (VirtualSerialSetter) virtualSerialMap.get(virtualSerialPeer);

                VirtualSerialSetter vs = null;
                // Slot IDs 0 and 1 get no new adapter. The setters the partition was seeded with, at
                // index 0 and 1 of its virtual slots, are reused, and only IDs above 1 are created
                // and added to the partition.
                if (slotID == 0) {
                    vs = (VirtualSerialSetter) partitionSetter.getVirtualSlots().get(0);
                } else if (slotID == 1) {
                    vs = (VirtualSerialSetter) partitionSetter.getVirtualSlots().get(1);
                } else {
                    vs = new VirtualSerialImpl(partitionSetter, slotID, isServer, oppositeVirtualSerial);
                }
                // The adapter is recorded even without a peer, so that the opposite side,
                // converted later, can find it and link back.
                virtualSerialMap.put(virtualSerial, vs);
                // Peers are linked in both directions, but only once both sides exist. When the
                // first side of a pair is converted, its peer is not yet in the map, so the link
                // is made when the second side is converted.
                if (oppositeVirtualSerial != null) {
                    vs.setPeer(oppositeVirtualSerial);
                    oppositeVirtualSerial.setPeer(vs);
                }
                if (slotID > 1) {
                    partitionSetter.addVirtualSlot(vs);
                }
            }
        }

    }

    private void convertPartitionReseverdVSlots(PartitionProfile profile, PartitionSetter partitionSetter) throws InsulationConversionException {
        partitionSetter.setTotalVirtualSlots(profile.getPropValue_total_virtual_slots().intValue());
    }

    /**
     * System units are resolved before expansion units. Both passes share one internalCodes map.
     */
    private void convertParts() throws InsulationConversionException {
        ProcessorFeature pf = p5System_.getProcessorFeature();
        com.ibm.spt.insulation.OperatingSystem os = p5System_.getPrimaryOperatingSystem();

        Map internalCodes = new HashMap();

        resolvePartsForSystemUnits(pf, os, internalCodes);

        resolvePartsForExpansionUnits(pf, os, internalCodes);
    }

    private void resolvePartsForSystemUnits(ProcessorFeature pf, com.ibm.spt.insulation.OperatingSystem os,
                    Map<String, TowerBase> internalCodes) throws InsulationConversionException {

        List systemUnits = csdmlSystem_.getChildren_SystemUnit();
        // SPT-generated CSDML is sorted with the SPT comparator. Any other CSDML is sorted by unit
        // bus.
        Comparator comparator = com.ibm.spt.insulation.p5.CSDMLSystemUnitComparator.COMPARATOR;
        if (!sptGeneratedCSDML_) {
            comparator = UnitBusComparator.COMPARATOR;
        }
        Collections.sort(systemUnits, comparator);

        if (systemUnits == null || systemUnits.size() < 1) {
            throw new InsulationConversionException("No system units");
        }

        for (int u = 0; u < systemUnits.size(); u++) {
            com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit csdmlSystemUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit) systemUnits.get(u);
            // Units are paired by index, so the sorted CSDML order must match the order of
            // sug_.getUnits(). The group needs at least as many units as the CSDML has, or get
            // throws IndexOutOfBoundsException.
            SystemUnit luSystemUnit = (SystemUnit) sug_.getUnits().get(u);

            setUnitDetails(csdmlSystemUnit, (UnitSetter) luSystemUnit);

            List backplanes = csdmlSystemUnit.getChildren_Backplane();

            resolveParts(fullSlotMap_, fullPartMap_, backplanes, profileAssociations_, p5SystemProperties_,
                         p5System_, luSystemUnit, pf, os, expansionUnitAssociations_, internalCodes, initialUserMessages_);
        }
    }

    private void resolvePartsForExpansionUnits(ProcessorFeature pf, com.ibm.spt.insulation.OperatingSystem os,
                    Map<String, TowerBase> internalCodes) throws InsulationConversionException {

        // Parts of every expansion unit are attached to the first unit of the group.
        SystemUnit sysUnit = (SystemUnit) sug_.getUnits().get(0);

        List expUnits = csdmlSystem_.getChildren_ExpansionUnit();

        for (int u = 0; expUnits != null && u < expUnits.size(); u++) {
            com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit expUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit) expUnits.get(u);
            // The parent is compared by identity. Expansion units belonging to another system
            // object are skipped.
            boolean isExpUnitForThisSystem = expUnit.getParent() == csdmlSystem_;
            if (!isExpUnitForThisSystem) {
                continue;
            }
            List backplanes = getBackplanesForExpUnit(expUnit);

            resolveParts(fullSlotMap_, fullPartMap_, backplanes, profileAssociations_, p5SystemProperties_,
                         p5System_, sysUnit, pf, os, expansionUnitAssociations_, internalCodes, initialUserMessages_);
        }

    }

    /**
     * For a shared expansion unit, keeps only the backplanes the properties list for the owning
     * system. A non-shared unit's backplanes are returned unchanged, possibly null. An unknown
     * shared feature code throws.
     */
    private List<com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane> getBackplanesForExpUnit(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit expUnit)
                    throws InsulationConversionException {
        LPARConfigProperties props = LPARConfigProperties.getProperties();
        List backplanes = expUnit.getChildren_Backplane();
        Boolean shared = expUnit.getPropValue_shared();
        if (shared != null && shared.equals(Boolean.TRUE)) {
            com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit sysUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit) csdmlSystem_.getChildren_SystemUnit().get(0);
            // The key joins machine type and model, e.g. "9123" and "710" give "9123_710".
            String modelType = sysUnit.getPropValue_machine_type() + "_" + sysUnit.getPropValue_model();
            List featureCodes = expUnit.getPropValues_featureCode();
            // The last feature code in the list is taken as the drawer's feature code.
            String sharedFC = (String) featureCodes.get(featureCodes.size() - 1);
            boolean isSharedFC = false;
            if (props.canShareDrawer(modelType) && props.isSharableDrawer(sharedFC, modelType)) {
                isSharedFC = true;
            }

            if (isSharedFC) {

                List owningSystemBackplanes = props.getBackplanesForOwningSystem(sharedFC);
                List sharedBackplanes2 = new ArrayList();
                for (int i = 0; i < backplanes.size(); i++) {
                    com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane bp = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) backplanes.get(i);
                    String bpName = bp.getPropValue_name();

                    if (owningSystemBackplanes.contains(bpName)) {
                        sharedBackplanes2.add(bp);
                    }
                }
                backplanes = sharedBackplanes2;
            } else {
                throw new InsulationConversionException("Unknown shared expansion unit feature code " + expUnit.getPropValues_featureCode());
            }
        }

        return backplanes;
    }

    /**
     * Product parts become ordered features; unplaced features become features already in
     * inventory. Only features offered as available are added. Each is a copy, so the template in
     * the map is not changed and one feature can be added more than once.
     */
    private void convertAddFeatures() throws InsulationConversionException {
        Map availableFeatures = getAdditionalFeatureParts();

        List products = csdmlSystem_.getChildren_Product();
        for (int i = 0; products != null && i < products.size(); i++) {
            Product product = (Product) products.get(i);
            List parts = product.getChildren_Part();

            for (int j = 0; (parts != null) && (j < parts.size()); j++) {
                com.ibm.p2v.lvt.csdmlbeans.part.Part part = (com.ibm.p2v.lvt.csdmlbeans.part.Part) parts.get(j);

                String feature = part.getPropValue_feature_code();
                Part luPart = (Part) availableFeatures.get(feature);
                if (luPart != null) {
                    luPart = (Part) luPart.copy();
                    ((PartSetter) luPart).setInventoryStatus("INVENTORY_ORDER");
                    p5System_.addAdditionalFeature(luPart);
                }
            }
        }

        List unplacedFeatures = csdmlSystem_.getPropValues_unplaced_features();
        for (int i = 0; unplacedFeatures != null && i < unplacedFeatures.size(); i++) {
            String feature = (String) unplacedFeatures.get(i);

            Part luPart = (Part) availableFeatures.get(feature);
            if (luPart != null) {
                luPart = (Part) luPart.copy();
                ((PartSetter) luPart).setInventoryStatus("INVENTORY_EXISTS_IBM");
                p5System_.addAdditionalFeature(luPart);
            }
        }
    }

    private Map<String, Part> getAdditionalFeatureParts() {
        ProcessorFeature pf = p5System_.getProcessorFeature();

        if (csdmlSystem_.getChildren_Product() != null) {
            // Existing additional features are cleared only when the system has a product list. A
            // system without products keeps them.
            p5System_.setAdditionalFeatures(null);
        }

        List parts = p5SystemProperties_.getAvailableAdditionalFeatures(p5System_, pf);

        Map map = new HashMap();
        for (int i = 0; parts != null && i < parts.size(); i++) {
            Part part = (Part) parts.get(i);
            // If two available parts share a feature code, the later one wins.
            map.put(part.getFeature(), part);
        }

        return map;
    }

    // Links drives and cards to the controllers they are electrically connected to.
    private void resolveControllers() {
        // The flag is true only for the first system unit. If there are no system units it stays
        // true, and the expansion units below are resolved with it set.
        boolean selectController = true;
        List systemUnits = csdmlSystem_.getChildren_SystemUnit();
        for (int i = 0; systemUnits != null && i < systemUnits.size(); i++) {
            com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit csdmlSystemUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit) systemUnits.get(i);

            List backplanes = csdmlSystemUnit.getChildren_Backplane();

            resolveControllers(backplanes, selectController);

            // controller selection applies to the first system unit only
            selectController = false;
        }

        // Expansion units, limited to their shared backplanes when shared.
        List expUnits = csdmlSystem_.getChildren_ExpansionUnit();
        for (int i = 0; expUnits != null && i < expUnits.size(); i++) {
            com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit expansionUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit) expUnits.get(i);
            // Sharing is decided here by a "shared" reference from a System.
            // getBackplanesForExpUnit instead uses the shared property and the feature code
            // tables.
            List backplanes = getBackPlanesForExpUnit(expansionUnit);
            resolveControllers(backplanes, selectController);
        }
    }

    private List<com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane> getBackPlanesForExpUnit(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit expansionUnit) {
        List backplanes = expansionUnit.getChildren_Backplane();
        if (backplanes != null && isExpUnitShared(expansionUnit)) {
            List sharedBackplanes = new ArrayList();
            boolean found = false;
            for (int j = 0; j < backplanes.size(); j++) {
                com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) backplanes.get(j);
                String bpName = backplane.getPropValue_name();
                // Backplanes P1, P5 and P6 are left out of a shared unit. If every backplane is
                // one of these, the full list is kept.
                if (!"P1".equals(bpName) && !"P5".equals(bpName) && !"P6".equals(bpName)) {
                    sharedBackplanes.add(backplane);
                    found = true;
                }
            }
            if (found) {
                backplanes = sharedBackplanes;
            }
        }
        return backplanes;
    }

    private void resolveControllers(List<com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane> backplanes, boolean selectController) {
        LPARConfigProperties props = LPARConfigProperties.getProperties();
        com.ibm.p2v.lvt.csdmlbeans.hardware.Unit unit = null;
        for (int i = 0; backplanes != null && i < backplanes.size(); i++) {
            com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane = backplanes.get(i);
            // The unit is taken from the first backplane's parent and used for every backplane, so
            // all backplanes in the list must belong to one unit.
            if (unit == null) {
                unit = (com.ibm.p2v.lvt.csdmlbeans.hardware.Unit) backplane.getParent();
            }
            boolean dynamicallySharable = false;
            if (unit instanceof com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit) {
                Boolean shared = ((com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit) unit).getPropValue_shared();
                if (shared != null && shared.equals(Boolean.TRUE)) {
                    List featureCodes = unit.getPropValues_featureCode();
                    // Dynamic sharing is looked up per backplane, from the unit's last feature
                    // code and the backplane name.
                    dynamicallySharable = props.isBackplaneDynamicallySharable((String) (featureCodes.get(featureCodes.size() - 1)),
                                    backplane.getPropValue_name());
                }
            }
            List slots = backplane.getChildren_Slot();
            for (int j = 0; slots != null && j < slots.size(); j++) {
                com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) slots.get(j);
                Device device = null;
                if (slot instanceof DriveSlot) {
                    device = ((DriveSlot) slot).getChild_Drive();
                } else if (slot instanceof PCISlot) {
                    device = ((PCISlot) slot).getChild_PCICard();
                }
                if (device != null) {

                    PCICard foundController = null;

                    foundController = getController(device, slot, selectController);

                    if (foundController != null) {
                        // A controller card's grandparent is its backplane: card, then slot, then
                        // backplane.
                        com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane controllerBackplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) foundController.getParent().getParent();
                        // In a shared drawer, a part whose controller is not on one of these backplanes is removed.
                        if (dynamicallySharable && !backplanes.contains(controllerBackplane)) {
                            // In a dynamically sharable backplane, a device whose controller sits
                            // on a backplane outside this list is dropped. Its part leaves
                            // fullPartMap_ and its slot is emptied.
                            Part curPart = (Part) fullPartMap_.get(device);
                            fullPartMap_.remove(device);
                            ((SlotSetter) curPart.getSlot()).setPart(null);
                        } else {
                            PartSetter part = (PartSetter) fullPartMap_.get(device);
                            if (part != null) {
                                // The controller is the converted slot of the controller card. It
                                // is null if that card has no entry in fullSlotMap_.
                                part.setController(fullSlotMap_.get(foundController));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first PCICard reached by an "Electrical" reference. The search stops once one is
     * kept, and returns null if none is found.
     */
    private PCICard getController(Device device, com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot, boolean selectController) {
        PCICard foundController = null;
        List references = device.getRefs();
        for (int i = 0; references != null && i < references.size() && foundController == null; i++) {
            Reference reference = (Reference) references.get(i);
            if ("Electrical".equals(reference.get_refType())) {
                SystemObject connectedDevice = reference.get_systemObject();
                if (connectedDevice instanceof PCICard) {
                    foundController = (PCICard) connectedDevice;
                    // On the first system unit of a 9123_710, a drive in D5 only takes the controller in T12.
                    if (selectController && p5System_ != null && "9123_710".equals(p5System_.toString()) && "D5".equals(slot.getPropValue_number())
                                    && !"T12".equals(((com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) foundController.getParent()).getPropValue_number())) {
                        // The card is rejected and the search moves on to the next reference.
                        foundController = null;
                    }
                }
            }
        }
        return foundController;
    }

    /**
     * An expansion unit counts as shared when any reverse reference from a System has type
     * "shared". No references means not shared.
     */
    private boolean isExpUnitShared(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit expUnit) {
        List refs = expUnit.getReverseRefs(com.ibm.p2v.lvt.csdmlbeans.system.System.CATEGORY,
                        com.ibm.p2v.lvt.csdmlbeans.system.System.TYPE);
        if (refs == null || refs.isEmpty()) {
            return false;
        }

        for (int i = 0; i < refs.size(); i++) {
            Reference ref = (Reference) refs.get(i);
            String refType = ref.get_refType();
            if ("shared".equals(refType)) {
                return true;
            }
        }

        return false;
    }

    // Selects the system unit group by unit name (a 575 is resolved to 7209 or 7210) and sets the rack ID.
    private void getUnitGroupFor575(List<UnitGroup> unitGroups) throws InsulationConversionException {
        com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit sysUnit = getSystemUnit();

        // Unless the unit is a 575, its own name is used unchanged for the group lookup.
        String name = sysUnit.getPropValue_name();
        if (is575_) {
            if (sptGeneratedCSDML_) {
                // For SPT-generated CSDML the model appears in the unit name. If neither model is
                // found, the name is used as is.
                if (name.contains("7209")) {
                    name = "7209";
                } else if (name.contains("7210")) {
                    name = "7210";
                }
            } else {
                // if type is 575, is it 7209 or 7210? In real CSDML we can't presume
                // that we can get this value
                name = null;
                // Real CSDML is checked for certain slots on backplane P1. If none is present the
                // unit defaults to 7209.
                List children = sysUnit.getChildren_Backplane();
                if (children != null) {
                    outer: for (int i = 0; i < children.size(); i++) {
                        com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) (children.get(i));
                        String bpName = backplane.getPropValue_name();
                        if ("P1".equals(bpName)) {
                            List slots = backplane.getChildren_Slot();
                            if (slots != null) {
                                for (int j = 0; j < slots.size(); j++) {
                                    String slotName = ((com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) (slots.get(j))).getPropValue_number();
                                    // presence of one of these slots means model is 7210
                                    if ("C1".equals(slotName) || "C2".equals(slotName) || "C4".equals(slotName) || "C5".equals(slotName)) {
                                        name = "7210";
                                        break outer; // we have all the info we need now, we can quit.
                                    }
                                }
                            }
                        }
                    }
                }

                if (name == null) {
                    // replace 575 type by specific model of 575
                    name = "7209";
                }
            }
        }

        for (int i = 0; unitGroups != null && i < unitGroups.size(); i++) {
            UnitGroup ug = unitGroups.get(i);
            // The name must match exactly. If no group matches, sug_ keeps its previous value.
            if (ug.getLVTName().equals(name)) {
                sug_ = ug;
                break;
            }
        }

        String rackID = sysUnit.getPropValue_rackId();
        // A missing rack ID falls back to the first available one. If none is available, null is
        // passed on.
        if (rackID == null) {
            List rackIDs = p5SystemProperties_.getAvailableRackIDs(p5System_);
            if (!rackIDs.isEmpty()) {
                rackID = (String) rackIDs.get(0);
            }
        }
        setRackId(p5System_, rackID);
    }

    
    
    private void getUnitGroupForF2A(List<UnitGroup> lvtSystemUnitGroups) throws InsulationConversionException {
        com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit su = getSystemUnit();
        String name = su.getPropValue_name();
        
        if(isF2A_) {
            //check for the special towers
            
            if(name.contains("6319")) {
                // A null group list leaves sug_ unchanged, as in the other finders.
                for(int i=0; lvtSystemUnitGroups != null && i<lvtSystemUnitGroups.size(); i++) {
                    UnitGroup sug = lvtSystemUnitGroups.get(i);
                    if("6319".equals(sug.getLVTName())) {
                        sug_ = sug;
                        break;
                    }
                }
            }
            else if(name.contains("6399")) { //6399 has its unit group resolved by feature
                List<String> featList = new ArrayList<String>();
                List<com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane> bps = su.getChildren_Backplane();
                String feat = null;
                
                // With more than two backplanes, the feature comes from the last backplane listing
                // 6329 or 6389. If none does, an empty list is passed. With two or fewer
                // backplanes, a list holding one null is passed instead.
                if(bps.size() > 2) {
                    //figure out which feature might be present
                    for(int i=0; i<bps.size(); i++) {
                        com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane bp = bps.get(i);
                        List<String> fc = bp.getPropValues_featureCode();
                        if(fc != null) {
                            if(fc.contains("6329")) {
                                feat = "6329";
                            }
                            else if(fc.contains("6389")) {
                                feat = "6389";
                            }
                        }
                    }
                    if(feat != null) {
                        featList.add(feat);
                    }
                }
                else {
                    featList.add(null);
                }
                
                // 6399 goes through system properties with the feature list, not through the LVT
                // group list.
                sug_ = p5SystemProperties_.getSystemUnitGroup(p5System_, "6399", featList);
            }
        }
        
        //find RackID based on CSDML settings
        String rid = su.getPropValue_rackId();
        // When the system unit has no rack ID, the first available rack ID is used. If there is
        // none, setRackId ignores the null.
        if(rid == null) {
            List<String> rids = p5SystemProperties_.getAvailableRackIDs(p5System_);
            if(!rids.isEmpty()) {
                rid = rids.get(0);
            }
        }
        setRackId(p5System_, rid);
    }
    
    
    private void getUnitGroupFor590(List<UnitGroup> lvtSystemUnitGroups) throws InsulationConversionException {
        UnitGroup sug5791 = null;
        UnitGroup sug5794 = null;
        

        for(int i=0; lvtSystemUnitGroups != null && i<lvtSystemUnitGroups.size(); i++) {
            UnitGroup sug = lvtSystemUnitGroups.get(i);
            if("5791".equals(sug.getLVTName())) {
                sug5791 = sug;
            }
            else if("5794".equals(sug.getLVTName())) {
                sug5794 = sug;
            }
        }
        
        List<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> expUnits = csdmlSystem_.getChildren_ExpansionUnit();
        
        // The first expansion unit whose name starts with a known prefix picks the group. The loop
        // stops once sug_ is non-null, so it runs only if sug_ is still null on entry. A prefix
        // whose group was not found leaves sug_ null, and the search goes on.
        for(int i=0; expUnits != null && sug_ == null && i<expUnits.size(); i++) {
            com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit epu = expUnits.get(i);
            String epuNam = epu.getPropValue_name();
            
            if(epuNam.startsWith("5791-0")) {
                sug_ = sug5791;
            }
            else if(epuNam.startsWith("5794-0")) {
                sug_ = sug5794;
            }
        }        
    }

    private void getUnitGroupFor595(List<UnitGroup> lvtSystemUnitGroups) throws InsulationConversionException {
        UnitGroup sug9194 = null;
        UnitGroup sug8294 = null;
 
        for(int i=0; lvtSystemUnitGroups != null && i<lvtSystemUnitGroups.size(); i++) {
            UnitGroup sug = lvtSystemUnitGroups.get(i);
            if("9194".equals(sug.getLVTName())) {
                sug9194 = sug;
            }
            else if("8294".equals(sug.getLVTName())) {
                sug8294 = sug;
            }
        }
        
        List<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> expUnits = csdmlSystem_.getChildren_ExpansionUnit();
        
        // Only the first feature code of each expansion unit is compared. The first unit with 9194
        // or 8294 decides the group.
        for(int i=0; expUnits != null && sug_ == null && i<expUnits.size(); i++) {
            com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit epu = expUnits.get(i);
            List<String> fcs = epu.getPropValues_featureCode();
            String code = fcs == null ? null : fcs.get(0);
            if(code != null) {
                if("9194".equals(code)) {
                    sug_ = sug9194;
                }
                else if("8294".equals(code)) {
                    sug_ = sug8294;
                }
            }
        }
    }
    
    
    private void getUnitGroupForFHx(List<UnitGroup> lvtSystemUnitGroups) throws InsulationConversionException {
        UnitGroup sug5790 = null;
        UnitGroup sug5791 = null;
        UnitGroup sug5794 = null;
        UnitGroup sug5797 = null;
        UnitGroup sug5798 = null;
        UnitGroup sug5803 = null;
        
        for(int i=0; lvtSystemUnitGroups != null && i<lvtSystemUnitGroups.size(); i++) {
            UnitGroup sug = lvtSystemUnitGroups.get(i);
            if("5790".equals(sug.getLVTName())) {
                sug5790 = sug;
            }
            else if("5791".equals(sug.getLVTName())) {
                sug5791 = sug;
            }
            else if("5794".equals(sug.getLVTName())) {
                sug5794 = sug;
            }
            else if("5797".equals(sug.getLVTName())) {
                sug5797 = sug;
            }
            else if("5798".equals(sug.getLVTName())) {
                sug5798 = sug;
            }
            else if("5803".equals(sug.getLVTName())) {
                sug5803 = sug;
            }
        }
        
        List<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> expUnits = csdmlSystem_.getChildren_ExpansionUnit();
        
        // Same first-match rule as for the 590, over six name prefixes.
        for(int i=0; expUnits != null && sug_ == null && i<expUnits.size(); i++) {
            com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit epu = expUnits.get(i);
            String epuNam = epu.getPropValue_name();
            
            if(epuNam.startsWith("5790-0")) {
                sug_ = sug5790;
            }
            else if(epuNam.startsWith("5791-0")) {
                sug_ = sug5791;
            }
            else if(epuNam.startsWith("5794-0")) {
                sug_ = sug5794;
            }
            else if(epuNam.startsWith("5797-0")) {
                sug_ = sug5797;
            }
            else if(epuNam.startsWith("5798-0")) {
                sug_ = sug5798;
            }
            else if(epuNam.startsWith("5803-0")) {
                sug_ = sug5803;
            }
        }
    }
    
    
    private boolean get590ExpansionUnit(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit csdmlEU, Map<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit, com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> unitMap) {
        ExpansionUnit eu = null;
        
        //only the 5791-0 and 5794-0 units are matched here
        String cNam = csdmlEU.getPropValue_name();
        if(!"5791-0".equals(cNam) && !"5794-0".equals(cNam)) {
            return false;
        }
        
        //match on the orderable feature code
        String fc = getOrderableFeatureCode(csdmlEU);
        if(fc == null) {
            return false;
        }
        
        List<UnitGroup> lvtEUGrps = p5System_.getExpansionUnitGroups();
        for(int i=0; lvtEUGrps != null && i<lvtEUGrps.size(); i++) {
            UnitGroup sug = lvtEUGrps.get(i);
            // Removable groups are never matched. Only the first unit of the first non-removable
            // group with the same feature is used.
            if(sug.isRemovable()) {
                continue;
            }
            if(sug.getFeature().equals(fc)) {
                //limitation: should only be one unit for this type
                eu = (ExpansionUnit) sug.getUnits().get(0);
            }
            if(eu != null) {
                handle590or595ExpansionUnitFound(csdmlEU, unitMap, eu);
                return true;
            }
        }
        return false;
    }


    private boolean get595ExpansionUnit(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit csdmlEU, Map<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit, com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> unitMap) throws InsulationConversionException {
        ExpansionUnit eu = null;
        
        List<String> fc = csdmlEU.getPropValues_featureCode();
        String code = fc == null ? null : fc.get(0);
        if(code == null) {
            return false;
        }
        
        List<UnitGroup> lvtEUGrps = p5System_.getExpansionUnitGroups();
        for(int i=0; lvtEUGrps != null && i<lvtEUGrps.size(); i++) {
            UnitGroup sug = lvtEUGrps.get(i);
            if(sug.isRemovable()) {
                continue;
            }
            if(sug.getFeature().equals(code)) {
                List<?> eus = sug.getUnits();
                // A 9194 group always yields its first unit. An 8294 group yields only the unit
                // whose label equals the CSDML name, and only for the two names listed.
                if("9194".equals(code)) {
                    //limitation: should only be one 9194 unit
                    eu = (ExpansionUnit) eus.get(0);
                }
                else if("8294".equals(code)) {
                    //match on the specified label in the csdml
                    String epuNam = csdmlEU.getPropValue_name();
                    for(int j=0; eu == null && eus != null && j<eus.size(); j++) {
                        ExpansionUnit e = (ExpansionUnit) eus.get(j);
                        if(!epuNam.equals(e.getLabel())) {
                            continue;
                        }
                        if("8294.001-Bottom-1".equals(epuNam) || "8294.002-Top-1".equals(epuNam)) {
                            eu = e;
                            break;
                        }
                    }
                }
                // Once a group with this feature code is found, failing to pick a unit is an error
                // rather than a false return. False means no non-removable group has the code.
                if(eu == null) {
                    throw new InsulationConversionException("Unable to resolve feature code " + code + " for 9406-595 initial expansion unit.");
                }
                handle590or595ExpansionUnitFound(csdmlEU, unitMap, eu);
                return true;
            }
        }
        return false;
    }


    private boolean getFHxExpansionUnit(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit csdmlEU, Map<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit, com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> unitMap) {
        ExpansionUnit eu = null;
        
        String cNam = csdmlEU.getPropValue_name();
        if(!"5790-0".equals(cNam) && !"5791-0".equals(cNam) && !"5794-0".equals(cNam) && !"5797-0".equals(cNam) && !"5798-0".equals(cNam) && !"5803-0".equals(cNam)) {
            return false;
        }
        
        String fc = getOrderableFeatureCode(csdmlEU);
        if(fc == null) {
            return false;
        }
        
        List<UnitGroup> lvtEUGrps = p5System_.getExpansionUnitGroups();
        for(int i=0; lvtEUGrps != null && i<lvtEUGrps.size(); i++) {
            UnitGroup sug = lvtEUGrps.get(i);
            if(sug.isRemovable()) {
                continue;
            }
            if(sug.getFeature().equals(fc)) {
                //limitation: should only be one unit for this type
                eu = (ExpansionUnit) sug.getUnits().get(0);
            }
            if(eu != null) {
                handle590or595ExpansionUnitFound(csdmlEU, unitMap, eu);
                return true;
            }
        }
        return false;
    }
    
    
    private void handle590or595ExpansionUnitFound(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit csdmlEU, Map<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit, com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> unitMap, ExpansionUnit eu) {
        setUnitDetails(csdmlEU, (UnitSetter)eu);
        // The map holds each handled CSDML unit as both key and value, so it works as a set of
        // units already converted.
        unitMap.put(csdmlEU, csdmlEU);
        // Pairs are stored as {iLayer unit, CSDML unit}. The list starts null, so it must be
        // assigned before any unit is handled.
        expansionUnitAssociations_.add(new Object[] {eu, csdmlEU});
    }
    
    
    @SuppressWarnings("unchecked")
    private Map<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit, com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> convertCSDMLExpansionUnitToILayer(List<Product> products, Map<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit, com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> unitMap, List<Object[]> expUnitsList, UnitGroup csdmlUG) throws InsulationConversionException{
        
        int idx = 0; //both loops through entries and lvt eus need to be in sync
        for(Object[] oa : expUnitsList) {
            String label = (String) oa[0];
            com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit epu = (com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit) oa[1];
            
            List<?> lvtUnits = csdmlUG.getUnits();
            // Handles a CSDML file not generated by SPT that has one entry while the LVT group
            // holds two units. The other unit stands for one assigned to another system, so it
            // stays empty and an information message names it.
            if(!sptGeneratedCSDML_ && expUnitsList.size() == 1 && lvtUnits.size() == 2) {
                int i = 0;
                // Worked case: a label without ".001." skips LVT unit 0 (idx becomes 1), so the
                // entry fills unit 1 and unit 0 is reported as the empty one. A label with ".001."
                // leaves idx at 0, so the entry fills unit 0 and unit 1 is reported.
                if(label.indexOf(".001.") == -1) {
                    idx++;
                }
                else {
                    i = 1;
                }
                
                Unit lvtUnit =  (Unit) lvtUnits.get(i);
                String n = lvtUnit.getUserDefinedName() == null ? lvtUnit.getLabel() : lvtUnit.getUserDefinedName();
                
                String cn = epu.getPropValue_user_defined_name() == null ? epu.getPropValue_name() : epu.getPropValue_user_defined_name();
                String wrnMsg = 
                    "An empty unit named " + n + " was added next to unit " + cn + " to represent the unit that is assigned to another system.";
                addInformationMessage(wrnMsg, "HARDWARE");
            }
            // Each entry takes the next LVT unit in order. More entries than units makes get
            // throw.
            ExpansionUnit eu = (ExpansionUnit) csdmlUG.getUnits().get(idx++);
            
            setUnitDetails(epu, (UnitSetter)eu);
            String rid = epu.getPropValue_rackId();
            setRackId(p5System_, rid);
            
            //change the label if already taken
            if(label.trim().length() > 0) {
                label = getLabelForExpUnitGroup(label);
                ((UnitSetter)eu).setLabel(label);
            }

            unitMap.put(epu, epu);
            
            //check for IASP flag
            if(eu.supportsIASP()) {
                if(isExpansionUnitIASP(epu)) {
                    ((ExpansionUnitSetter)eu).setIASP(Boolean.TRUE);
                }
            }

            //capture tower package
            String pkgName = findTowerPackage(products, epu);
            // A tower package found in the products must match a package feature available for
            // this unit, or the conversion fails.
            if(pkgName != null) {
                List<PackageFeature> pfs = p5SystemProperties_.getAvailablePackageFeatures(eu, p5System_);
                PackageFeature pf = null;
                for(int i=0; pfs != null && i<pfs.size() && pf == null; i++) {
                    PackageFeature p = pfs.get(i);
                    if(p.getFeature().equals(pkgName)) {
                        pf = p;
                    }
                }
                if(pf == null) {
                    throw new InsulationConversionException("Bad package feature: " + pkgName);
                }
                ((ExpansionUnitSetter)eu).setPackageFeature(pf);
            }
            
            expansionUnitAssociations_.add(new Object[] {eu, epu});
        }
        
        return unitMap;
    }


    //Pairs each expansion unit with a label (name, then description, then the default
    //label with a random suffix); with two units, one labelled .001 or Bottom goes first
    private List<Object[]> sortExpUnits(List<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> epus, String defaultLabel) {
        List<Object[]> cslvt = new ArrayList<Object[]>();
        List<String> labels = new ArrayList<String>();
        
        for(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit epu : epus) {
            String label = epu.getPropValue_name();
            String l = label;
            // A missing or repeated name falls back to the marshalled description. If that is also
            // missing or repeated, the description, or the default label when there is none, gets
            // a random int suffix. The suffix may be negative, e.g. "Tower-12345", and is not
            // checked against labels already used.
            if(l == null || labels.contains(l)) {
                label = marshalDescription(epu.getPropValues_description());
                if(label != null && !labels.contains(label)) {
                    l = label;
                }
                else {
                    if(label == null) {
                        label = defaultLabel;
                    }
                    l = label + numGenerator.nextInt();
                }
            }
            cslvt.add(new Object[] {l, epu});
        }
        
        // With exactly two units, the first is moved behind the second unless its label contains
        // ".001" or "Bottom". This puts the .001/Bottom unit first, to line up with the LVT unit
        // order.
        if(cslvt.size() == 2) {
            Object[] joa = cslvt.get(0);
            String label = (String) joa[0];
            if(label.indexOf(".001") == -1 && label.indexOf("Bottom") == -1) {
                cslvt.add(joa);
                cslvt.remove(0);
            }
        }
        
        return cslvt;
    }
    
    private List<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> getReferencedUnits(List<Reference> refs) {
        List<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> units = new ArrayList<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit>();
        for(int i=0; refs != null && i<refs.size(); i++) {
            Reference r = refs.get(i);
            
            SystemObject sysObject = r.get_systemObject();
            // Only references whose object has the expansion unit category and type string are
            // kept. A null reference list gives an empty list.
            if(sysObject.getCategory() == com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit.CATEGORY &&
                 "Device:Unit:ExpansionUnit".equals(sysObject.getType())) {
                com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit unit = (com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit)sysObject;
                units.add(unit);
            }
        }
        
        return units;
    }

    
    private String getUnitGroupFeatureCode(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit euni, com.ibm.p2v.lvt.csdmlbeans.part.Part p) throws InsulationConversionException {
        String featureCode = null;
        String machineType = euni.getPropValue_machine_type();
        if(machineType != null && machineType.trim().length() > 0) {
            String model = euni.getPropValue_model();
            if(model != null && model.trim().length() > 0) {
                featureCode = machineType + "_" + model;
            }
        }
        // Order of attempts: machine type plus model (e.g. 1234 and 001 give "1234_001"), then the
        // orderable feature code, then the referenced product's machine type and model. If all
        // fail, this throws.
        if(featureCode == null) {
            //try available attributes first
            featureCode = getOrderableFeatureCode(euni);
            if(featureCode == null) {
                //try a lookup on the reference one
                Product p2 = resolveProductRef(euni);
                if(p2 != null) {
                    machineType = p2.getPropValue_machine_type();
                    featureCode = machineType + "_" + p2.getPropValue_model();
                }
            }
            else {
                //validate the featureCode value against the unit name
                String nam = euni.getPropValue_name();
                // An orderable code missing from the unit name is replaced by the name up to the
                // first '.' (46 is the char code of '.'), e.g. "5094.001-1" gives "5094". A name
                // without '.' falls back to the part's feature code.
                if(nam.indexOf(featureCode) < 0) {
                    if(nam.indexOf('.') >= 0) { //heuristic: base off of the name before the first '.'
                        featureCode = nam.substring(0, nam.indexOf(46));
                    }
                    else {
                        //revert back to the part's feature code
                        featureCode = p.getPropValue_feature_code();
                    }
                }
            }
        }
        
        if(featureCode == null) {
            throw new InsulationConversionException("Unable to resolve unit group feature code for CSDML part: " + p);
        }
        
        return featureCode;
    }
    
    
    private UnitGroup findUnitGroup(String group, List<UnitGroup> lvtUnitGroups, 
                               com.ibm.p2v.lvt.csdmlbeans.part.Part p, 
                               com.ibm.p2v.lvt.csdmlbeans.hardware.Unit u) throws InsulationConversionException {
        // Only an exact LVT name match counts. Otherwise a warning is added and null is returned,
        // so callers must handle null.
        for(int i=0; lvtUnitGroups != null && i<lvtUnitGroups.size(); i++) {
            UnitGroup ug = lvtUnitGroups.get(i);
            String lvtGrp = ug.getLVTName();
            if(group.equals(lvtGrp)) {
                return ug;
            }
        }
        
        String[] params = new String[2];
        params[0] = u.getPropValue_name();
        params[1] = csdmlSystem_.getPropValue_name();
        String msgKey = null;
        // The message key differs by whether SPT generated the file, since a unit in a foreign
        // file may just be absent from SPT.
        if(sptGeneratedCSDML_) {
            msgKey = messageUtil_.getMessage("FILE_LOAD_UNIT_NOT_SUPPORTED", params);
        }
        else {
            msgKey = messageUtil_.getMessage("FILE_LOAD_UNIT_NOT_SUPPORTED_OR_NOT_IN_SPT", params);
        }
        addWarningMessage(msgKey, "HARDWARE");
        
        return null;
    }
    
    
    private void setRackId(P5System p5System, String rid) throws InsulationConversionException {
        // A null or blank rack ID is ignored and never clears one already set.
        if(rid == null || rid.trim().length() <= 0) {
            return;
        }
        
        // A non-blank rack ID on a system that cannot take one is an error, not ignored.
        if(!p5System.canSetRackId()) {
            throw new InsulationConversionException("Rack ID " + rid + " found on system unit for non-rackable system " + p5System.toString());
        }
        
        //the rack ID may be set more than once; every value must agree
        String p5rid = p5System.getRackId();
        if(p5rid != null && !p5rid.equals(rid)) {
            throw new InsulationConversionException("Mismatched rack IDs on system unit: " + rid + " vs " + p5rid);
        }
        ((P5SystemSetter)p5System).setRackId(rid);
    }
    
    
    private String getLabelForExpUnitGroup(String originalLabel) {
        
        String finalLabel = originalLabel;
        
        List<UnitGroup> expUnitGroups = p5System_.getExpansionUnitGroups();
        if(expUnitGroups == null || expUnitGroups.isEmpty()) {
            //no exp units found yet
            return finalLabel;
        }
        
        boolean changeLabel = true;
        
        for(int i=0; changeLabel && i<expUnitGroups.size(); i++){
            UnitGroup eug = expUnitGroups.get(i);
            List<?> units = eug.getUnits();
            if(units == null || units.isEmpty()) {
                continue;
            }
            
            for(int j=0; changeLabel && j<units.size(); j++) {
            	 if(originalLabel.equals(((Unit)units.get(j)).getLabel()) == true) {
                     changeLabel = false;
                     
                 }
            }
        }
        if(changeLabel == false) {
            // Reached only when another unit already carries this label. The new label keeps the
            // text before the label's last '-' and takes the number after the last '-' of the last
            // unit in the last group, plus one. For example, "8294.001-Bottom-1" taken with a last
            // unit labelled "X-3" gives "8294.001-Bottom-4". Both labels must contain '-', and the
            // last one must end in an integer, or this throws.
            String prefixNum = originalLabel.substring(0,originalLabel.lastIndexOf('-'));
            String suffixNum = null;
                       
            UnitGroup lastUnitGroup = expUnitGroups.get(expUnitGroups.size()-1);
            
            List<?> lastUnits = lastUnitGroup.getUnits();
            Unit unit = (Unit)lastUnits.get(lastUnits.size()-1);
            String lastUnitLabel = unit.getLabel();
            
            suffixNum = lastUnitLabel.substring(lastUnitLabel.lastIndexOf('-') + 1, lastUnitLabel.length());
            int suffixNumVal = Integer.parseInt(suffixNum);
            suffixNumVal++;
            
            finalLabel = prefixNum + '-' + suffixNumVal;
            
            
        }
        
        return finalLabel;
    }
    
    
    private void setUnitDetails(com.ibm.p2v.lvt.csdmlbeans.hardware.Unit csdmlUnit, UnitSetter ut) {
        String serialNum = csdmlUnit.getPropValue_serialNumber();
        
        // A blank serial number is not copied, so any serial number already on the unit stays.
        if(serialNum != null && serialNum.trim().length() > 0) {
            ut.setSerialNumber(serialNum);
        }
        
        String exists = csdmlUnit.getPropValue_exists();
        
        // Any exists value other than OEM or OWN, including null, marks the unit as to be ordered.
        if(exists != null && com.ibm.p2v.lvt.csdmlbeans.hardware.Unit.EXISTS_OEM.equals(exists)) {
            ut.setInventoryStatus("INVENTORY_EXISTS_OEM");
        }
        else if(exists != null && com.ibm.p2v.lvt.csdmlbeans.hardware.Unit.EXISTS_OWN.equals(exists)) {
            ut.setInventoryStatus("INVENTORY_EXISTS_IBM");
        }
        else {
            ut.setInventoryStatus("INVENTORY_ORDER");
        }
        
        // Add unit comments
        List<Reference> comReferences = csdmlUnit.getReverseRefs(Annotation.CATEGORY, Annotation.TYPE);
        // Only the first annotation whose reference type is not "blocked" supplies the comment.
        // Any later ones are ignored.
        for(int i=0; comReferences != null && i<comReferences.size(); i++) {
            Reference re = comReferences.get(i);
            String refType = re.get_refType();
            if(refType != null && "blocked".equals(refType)) {
                continue;
            }

            SystemObject so = re.get_systemObject();
            Annotation ann = (Annotation)(Object)so;
            String comment = ann.getPropValue_comment();           
            ut.setComments(comment);
            break;
        }

        // Add user defined and order attributes
        String userName = csdmlUnit.getPropValue_user_defined_name();
        // Without a user defined name, the CSDML name is used, so the name set here is non-null
        // whenever the unit has a name.
        ut.setUserDefinedName(userName != null ? userName : csdmlUnit.getPropValue_name());
        ut.setUserDefinedDisplayOrder(csdmlUnit.getPropValue_user_defined_display_order());
        
    }
    
    
    private void createInitialExpansionUnits() throws InsulationConversionException {
        // FHx systems use the same initial-unit creation as the 590. F2A systems create none here.
        if(is590_ || isFHx_) {
            if(!p5System_.create590InitialExpansionUnits()) {
                throw new InsulationConversionException("Unable to create initial expansion units for " + p5System_.toString() + " system.");
            }
        }
        else if(is595_) {
            if(!p5System_.create595InitialExpansionUnits()) {
                throw new InsulationConversionException("Unable to create initial expansion units for 9406_595 system.");
            }
        }
    }



    /**
     * Tries the model specific expansion unit lookups in turn (590, 595, FHx) and
     * returns true as soon as one of them handles the given expansion unit.
     */
    private boolean getInitialExpansionUnit(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit expansionUnit,
                                            Map<com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit, com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit> sharedMap)
                                                    throws InsulationConversionException
    {
        // Try get a 590 style expansion unit
        if ( is590_ )
        {
            // The checks run in the order 590, 595, FHx. A later check runs only when every
            // earlier one was off or returned false, so the first lookup to handle the unit wins.
            if (get590ExpansionUnit(expansionUnit, sharedMap))
            {
                return true;
            }
        }

        // Try get a 595 style expansion unit
        if ( is595_ )
        {
            if (get595ExpansionUnit(expansionUnit, sharedMap))
            {
                return true;
            }
        }

        // Try get an FHX style expansion unit
        if (isFHx_)
        {
            if (getFHxExpansionUnit(expansionUnit, sharedMap))
            {
                return true;
            }
        }
        return false;
    }


    /*
     * Get the System Unit for this system.
     */
    private com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit getSystemUnit()
    {
        // The list must be non-empty, and only the first system unit is used.
        return (com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit)csdmlSystem_.getChildren_SystemUnit().get(0);
    }


    private com.ibm.p2v.lvt.csdmlbeans.part.Part resolvePartRef(Device device) throws InsulationConversionException
    {
    	@SuppressWarnings("unchecked")
		List<Reference> refs = device.getReverseRefs(com.ibm.p2v.lvt.csdmlbeans.part.Part.CATEGORY,
		                                             com.ibm.p2v.lvt.csdmlbeans.part.Part.TYPE);

        if (refs == null)
        {
        	// No reverse reference.
        	return null;
        }

        // A null list returns null, but an empty list is not null and throws with a count of 0.
        // More than one reference also throws.
        if (refs.size() != 1)
        {
            throw new InsulationConversionException("Wrong number of reverse references for device " +
                                                    device.getID() + ": " + refs.size());
        }

        Reference ref = refs.get(0);
        com.ibm.p2v.lvt.csdmlbeans.part.Part part = (com.ibm.p2v.lvt.csdmlbeans.part.Part)ref.get_systemObject();

        return part;
    }


    private Product resolveProductRef(Device device) throws InsulationConversionException
    {
    	@SuppressWarnings("unchecked")
		List<Reference> refs = device.getReverseRefs(Product.CATEGORY, Product.TYPE);

        if (refs == null)
        {
        	// No reverse reference.
        	return null;
        }

        // Same rules as resolvePartRef: a null list gives null, and any size other than 1,
        // including 0, throws.
        if (refs.size() != 1)
        {
            throw new InsulationConversionException("Wrong number of reverse references for device " +
                                                    device.getID() + ": " + refs.size());
        }

        Reference ref = refs.get(0);
        // The cast goes through Object because the static types do not allow a direct cast.
        Product product = (Product)(Object)ref.get_systemObject();

        return product;
    }


    /**
     * initialUserMessages_ starts as null and must be set before either message helper is called.
     */
    private void addInformationMessage(String text, String category)
    {
        ValidationMessage msg = new ValidationMessage("INFORMATION", text, category, null);
        initialUserMessages_.add(msg);
    }


    private void addWarningMessage(String text, String category)
    {
        ValidationMessage msg = new ValidationMessage("WARNING", text, category, null);
        initialUserMessages_.add(msg);
    }

	static void assignSharedTowers(Map<CSDMLConverter, P5System> converters)
    throws InsulationConversionException
	{
		// The new converter only gives access to the instance method. processSharedTowers reads
		// its state from the keys of converters.
		CSDMLConverter converter = new CSDMLConverter();
		converter.processSharedTowers(converters);
	}


	static void fixupDASDDrawerESMConnectionsAndControllers(Set<CSDMLConverter> converters)
	throws InsulationConversionException
	{
		for (CSDMLConverter converter : converters)
		{
			converter.fixupDASDDrawerESMConnectionsAndControllers();
		}
	}


	void processSharedTowers(Map<CSDMLConverter, P5System> converters)
	throws InsulationConversionException
	{
	    // Maps each CSDML system to its converter, so that a shared unit's parent system leads to
	    // the partner converter.
	    Map systemCS2P = new HashMap();
	    for(CSDMLConverter converter : converters.keySet())
	    {
	    	systemCS2P.put(converter.csdmlSystem_, converter);
	    }

		// This one map is passed to every sharedUnit call, across all systems handled in this
		// pass.
		HashMap sharedUnits = new HashMap();

	    // Process each CSDML system.
	    for(CSDMLConverter converter : converters.keySet())
	    {
	        // Get the physical CSDML system.
	        com.ibm.p2v.lvt.csdmlbeans.system.System physSystem = converter.csdmlSystem_;

	        // Get the list of ExpansionUnit references.
	        List expUnitRefList = physSystem.getReferences_ExpansionUnit_shared();
	        // A null list means the system has no shared expansion unit references.
	        for (int i = 0; (expUnitRefList != null && i < expUnitRefList.size()); i++)
	        {
	            Reference expUnitRef = (Reference)expUnitRefList.get(i);

	            // Only shared references are processed.
	            if ("shared".equals(expUnitRef.get_refType()))
	            {
	                // Get the CSDML expansion unit object.
	                com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit csdmlExpUnit =
	                        (com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit)expUnitRef.get_systemObject();
	                com.ibm.p2v.lvt.csdmlbeans.system.System partnerCSDMLSystem =
	                        (com.ibm.p2v.lvt.csdmlbeans.system.System)(Object)csdmlExpUnit.getParent();
	                // The parent system of every shared unit must be the csdmlSystem_ of one of
	                // the keys, so that systemCS2P yields a partner converter.
	                P5System p5System = converters.get(converter);
	                CSDMLConverter partnerConverter = (CSDMLConverter)systemCS2P.get(partnerCSDMLSystem);
	                P5System partnerP5System = converters.get(partnerConverter);

	                boolean associateSeen = false;
	                // Entries in expansionUnitAssociations_ are {iLayer unit, CSDML unit} pairs.
	                // The partner's list is searched by identity on the CSDML unit, and only the
	                // first match is used.
	                for (int x = 0; (!associateSeen && x < partnerConverter.expansionUnitAssociations_.size()); x++)
	                {
	                    Object[] associate = partnerConverter.expansionUnitAssociations_.get(x);

	                    if (associate[1] == csdmlExpUnit)
	                    {
	                    	sharedUnit(csdmlExpUnit, (ExpansionUnit)associate[0], p5System, partnerP5System, converter, sharedUnits);
	                        associateSeen = true;
	                    }
	                }

	                // When no pair is found, this shared unit is skipped and an ERROR is kept on
	                // this system's converter, not on the partner's.
	                if (!associateSeen)
	                {
	                    String msg = "Unable to associate shared expansion unit for system " + physSystem.getPropValue_name() + ".";

	                    ValidationMessage vMsg = new ValidationMessage("ERROR", msg, "HARDWARE", null);
	                    converter.initialUserMessages_.add(vMsg);
	                }
	            }
	        }
	    }
	}

	static void resolveUnresolvedReferences(Map<CSDMLConverter, P5System> converters,
											Map<SystemObject, Map<Property, List<SystemObject>>> unresolved)
	throws com.ibm.p2v.csdml.exception.ValidationException
	{
		// The new converter only gives access to the instance method. The data comes from
		// converters and unresolved.
		CSDMLConverter converter = new CSDMLConverter();
		converter.createUnresolvedReferences(converters, unresolved);
	}

	void createUnresolvedReferences(Map<CSDMLConverter, P5System> converters,
									Map<SystemObject, Map<Property, List<SystemObject>>> unresolved)
	throws com.ibm.p2v.csdml.exception.ValidationException
	{
		// Each entry maps an unresolved CSDML object to the CSDML objects it refers to, grouped by
		// property. Only the types tested below are handled, and other types are passed over. A
		// target whose converted counterpart is not found is skipped without a message.
		Iterator<Map.Entry<SystemObject, Map<Property, List<SystemObject>>>>
			iterator = unresolved.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<SystemObject, Map<Property, List<SystemObject>>> entry = iterator.next();

			SystemObject unresolvedSystemObject = entry.getKey();
			Map<Property, List<SystemObject>> unresolvedProperties = entry.getValue();
			if (unresolvedSystemObject instanceof com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel)
			{
				List<SystemObject> primaryNetworkAdapters =
						unresolvedProperties.get(EtherChannelImpl.PRIMARY_NETWORK_ADAPTERS);
				if (primaryNetworkAdapters != null && !primaryNetworkAdapters.isEmpty())
            	{
					EtherChannel etherChannel = findEtherChannel(
							(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel)unresolvedSystemObject, converters);
					if (etherChannel != null)
					{
						for (int i = 0; i < primaryNetworkAdapters.size(); ++i)
						{
							SystemObject primaryNetworkAdapter = primaryNetworkAdapters.get(i);
							// An Ethernet port is reached through the PCILAN card that holds its
							// physical port. The code first finds the converted part for the card,
							// then the port on that part.
							if (primaryNetworkAdapter instanceof com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort)
							{
								com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort
									lvtEthernetPort = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort)primaryNetworkAdapter;
								PCILAN lvtPCILAN =
										(PCILAN)lvtEthernetPort.getReference_EthernetPort_physicalPort().getParent();
								Part part = findPartAfterConversion(lvtPCILAN, converters);
								if (part != null)
								{
									Port port = findPort(part, lvtEthernetPort);
									if (port != null)
									{
										((EtherChannelSetter)etherChannel).addPrimaryNetworkAdapter(port);
									}
								}
							}
							else if (primaryNetworkAdapter instanceof com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort)
							{
								com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort
									lvtHostEthernetAdapterLogicalPort =
											(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort)primaryNetworkAdapter;
								HostEthernetAdapterLogicalPort port = findHEALogicalPortAfterConversion(lvtHostEthernetAdapterLogicalPort, converters);
								if (port != null)
								{
									((EtherChannelSetter)etherChannel).addPrimaryNetworkAdapter(port);
								}
							}
						}
					}
            	}
				List<SystemObject> backupNetworkAdapter =
						unresolvedProperties.get(EtherChannelImpl.BACKUP_NETWORK_ADAPTER);
				if (backupNetworkAdapter != null && !backupNetworkAdapter.isEmpty())
            	{
					// The EtherChannel is looked up again here, so the backup is set even when no
					// primary adapters were listed.
					EtherChannel etherChannel = findEtherChannel(
							(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel)unresolvedSystemObject, converters);
					if (etherChannel != null)
					{
						// Only the first entry is used as the backup.
						SystemObject backupNetworkAdapter1 = backupNetworkAdapter.get(0);
						if (backupNetworkAdapter1 instanceof com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort)
						{
							com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort
								lvtEthernetPort = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort)backupNetworkAdapter1;
							PCILAN lvtPCILAN =
									(PCILAN)lvtEthernetPort.getReference_EthernetPort_physicalPort().getParent();
							Part part = findPartAfterConversion(lvtPCILAN, converters);
							if (part != null)
							{
								Port port = findPort(part, lvtEthernetPort);
								if (port != null)
								{
									((BackupNetworkAdapterSetter)etherChannel.getBackupNetworkAdapter()).setBackupNic(port);
								}
							}
						}
						else if (backupNetworkAdapter1 instanceof com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort)
						{
							com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort
								lvtHostEthernetAdapterLogicalPort =
										(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort)backupNetworkAdapter1;
							HostEthernetAdapterLogicalPort port = findHEALogicalPortAfterConversion(lvtHostEthernetAdapterLogicalPort, converters);
							if (port != null)
							{
								((BackupNetworkAdapterSetter)etherChannel.getBackupNetworkAdapter()).setBackupNic(port);
							}
						}
					}
            	}
				
			}
			else if (unresolvedSystemObject instanceof OS400PartitionProfile)
			{
				List<SystemObject> primaryConsole =
						unresolvedProperties.get(PartitionImpl.PRIMARY_CONSOLE);
				// There is no null or empty check here. An OS400 profile entry must carry
				// PRIMARY_CONSOLE, and its first element must be a HEA logical port.
				com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort lvtHEALogicalPort =
						(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort)primaryConsole.get(0);
				OS400PartitionProfile lvtPartitionProfile = (OS400PartitionProfile)unresolvedSystemObject;
				HostEthernetAdapterLogicalPort consolePort = findHEALogicalPortAfterConversion(lvtHEALogicalPort, converters);
				if (consolePort != null)
				{
					// The profile's parent is the partition, and the partition's parent is the
					// CSDML system. That system selects which converted system is searched.
					com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition lvtPartition =
							(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition)lvtPartitionProfile.getParent();
					com.ibm.p2v.lvt.csdmlbeans.system.System owner =
							(com.ibm.p2v.lvt.csdmlbeans.system.System)(Object)lvtPartition.getParent();
					P5System p5System = retrieveILayerSystem(owner, converters);
					// The result of findPartition is used without a null check.
					PartitionSetter partition = (PartitionSetter)findPartition(lvtPartition, p5System);
					partition.setPrimaryConsole(ILayerFactory.createConsole(consolePort));
				}
			}
			else if (unresolvedSystemObject instanceof com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume)
			{
				com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume lvtSANVolume =
						(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume)unresolvedSystemObject;
				List<SystemObject> adapters =
						unresolvedProperties.get(SANVolumeImpl.ADAPTERS);
				if (adapters != null && !adapters.isEmpty())
            	{
					SANVolume sanVolume = findSANVolume(lvtSANVolume, converters);
					if (sanVolume != null)
					{
						for (int i = 0; i < adapters.size(); ++i)
						{
							Part storageController = null;
							// Only Fibre Channel and multifunction adapters are mapped. Adapters
							// of any other type are skipped.
							if (adapters.get(i) instanceof FibreChannel)
							{
								FibreChannel fibreChannel = (FibreChannel)adapters.get(i);
								storageController = findPartAfterConversion(fibreChannel, converters);
							}
							else if (adapters.get(i) instanceof MultiFunctionIOA)
							{
								MultiFunctionIOA multiFunctionIOA = (MultiFunctionIOA)adapters.get(i);
								storageController = findPartAfterConversion(multiFunctionIOA, converters);
							}
							if (storageController != null)
							{
								((SANVolumeSetter)sanVolume).addAdapter(storageController);
							}
						}
					}
            	}
			}
			else if (unresolvedSystemObject
					instanceof com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter)
			{
				com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter lvtSharedEthernetAdapter =
						(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter)
						unresolvedSystemObject;
				List<SystemObject> sharedEthernetAdapterAdapter =
						unresolvedProperties.get(SharedEthernetAdapterImpl.ADAPTER);
				if (sharedEthernetAdapterAdapter != null && !sharedEthernetAdapterAdapter.isEmpty())
            	{
					SharedEthernetAdapter sharedEthernetAdapter =
										findSharedEthernetAdapter(lvtSharedEthernetAdapter, converters);
					if (sharedEthernetAdapter != null)
					{
						// Only the first entry is used. It may be an EtherChannel, an Ethernet
						// port or a HEA logical port, and any other type is ignored.
						SystemObject lvtSharedEthernetAdapter1 = sharedEthernetAdapterAdapter.get(0);
						if (lvtSharedEthernetAdapter1 instanceof com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel)
						{
							com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel
								lvtEtherChannel = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel)lvtSharedEthernetAdapter1;
							EtherChannel etherChannel = findEtherChannel(lvtEtherChannel, converters);
							if (etherChannel != null)
							{
								((SharedEthernetAdapterSetter)sharedEthernetAdapter).setAdapter(etherChannel);
							}
						}
						else if (lvtSharedEthernetAdapter1 instanceof com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort)
						{
							com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort
								lvtEthernetPort = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort)lvtSharedEthernetAdapter1;
							PCILAN lvtPCILAN =
									(PCILAN)lvtEthernetPort.getReference_EthernetPort_physicalPort().getParent();
							Part part = findPartAfterConversion(lvtPCILAN, converters);
							if (part != null)
							{
								Port port = findPort(part, lvtEthernetPort);
								if (port != null)
								{
									((SharedEthernetAdapterSetter)sharedEthernetAdapter).setAdapter(port);
								}
							}
						}
						else if (lvtSharedEthernetAdapter1 instanceof com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort)
						{
							com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort
								lvtHostEthernetAdapterLogicalPort =
										(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort)lvtSharedEthernetAdapter1;
							HostEthernetAdapterLogicalPort hostEthernetAdapterLogicalPort =
										findHEALogicalPortAfterConversion(lvtHostEthernetAdapterLogicalPort, converters);
							if (hostEthernetAdapterLogicalPort != null)
							{
								((SharedEthernetAdapterSetter)sharedEthernetAdapter).setAdapter(hostEthernetAdapterLogicalPort);
							}
						}
					}
            	}
			}
			else if (unresolvedSystemObject
					instanceof com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool)
			{
				com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool lvtStoragePool =
						(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool)unresolvedSystemObject;
				List<SystemObject> physicalDisks =
						unresolvedProperties.get(StoragePoolImpl.PHYSICAL_DISKS);
				if (physicalDisks != null && !physicalDisks.isEmpty())
            	{
					StoragePool storagePool = findStoragePool(lvtStoragePool, converters);
					if (storagePool != null)
					{
						for (int i = 0; i < physicalDisks.size(); ++i)
						{
							// Every entry must be a Disk, or the cast throws ClassCastException.
							Disk lvtDisk = (Disk)physicalDisks.get(i);
							Part part = findPartAfterConversion(lvtDisk, converters);
							if (part != null)
							{
								((StoragePoolSetter)storagePool).addPhysicalDisk(part);
							}
						}
					}
            	}
			}
			else if (unresolvedSystemObject
					instanceof com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem)
			{
				com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem lvtOperatingSystem =
						(com.ibm.p2v.lvt.csdmlbeans.software.OperatingSystem)unresolvedSystemObject;
				List<SystemObject> installTargets =
						unresolvedProperties.get(PartitionImpl.INSTALL_TARGET);
				if (installTargets != null && !installTargets.isEmpty())
            	{
					PartitionSetter partition = (PartitionSetter)findILayerPartitionFromOS(
							lvtOperatingSystem, converters);
					if (partition != null)
					{
						// Only the first install target is used, and it must be a PhysicalVolume.
						// The converted part is found from its associated disk.
						PhysicalVolume lvtPhysicalVolume =
								(PhysicalVolume)installTargets.get(0);
						Part part = findPartAfterConversion(lvtPhysicalVolume.getReference_Disk_AssociatedDisk(), converters);
						if (part != null)
						{
							partition.setInstallTarget(ILayerFactory.createInstallTarget(part));
						}
					}
            	}
				List<SystemObject> installSources =
						unresolvedProperties.get(PartitionImpl.INSTALL_SOURCE);
				if (installSources != null && !installSources.isEmpty())
            	{
					PartitionSetter partition = (PartitionSetter)findILayerPartitionFromOS(
							lvtOperatingSystem, converters);
					if (partition != null)
					{
						EthernetInstallResource ethernetInstallResource =
								(EthernetInstallResource)installSources.get(0);
						com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort lvtEthernetPort =
								ethernetInstallResource.getReference_EthernetPort_associatedLanCardPort();
						// When there is no associated LAN card port, no install source is set.
						if (lvtEthernetPort != null)
						{
							PCILAN lvtPCILAN =
									(PCILAN)lvtEthernetPort.getReference_EthernetPort_physicalPort().getParent();
							Part part = findPartAfterConversion(lvtPCILAN, converters);
							if (part != null)
							{
								Port port = findPort(part, lvtEthernetPort);
								if (port != null)
								{
									partition.setInstallSource(ILayerFactory.createInstallSource(port));
								}
							}
						}
					}
            	}
			}
		}
	}

	/*
	 * Gets the iLayer system that was converted from the given CSDML system.
	 */
	private P5System retrieveILayerSystem(com.ibm.p2v.lvt.csdmlbeans.system.System sys, Map<CSDMLConverter, P5System> converters)
	{
		P5System p5System = null;

		Iterator<Map.Entry<CSDMLConverter, P5System>> entryItr = converters.entrySet().iterator();
		while (entryItr.hasNext())
		{
			Map.Entry<CSDMLConverter, P5System> entry = entryItr.next();
			// The systems are compared by identity. The method returns null when no converter
			// holds the system.
			if (entry.getKey().csdmlSystem_ == sys)
			{
				p5System = entry.getValue();
				break;
			}
		}

		return p5System;
	}

	/**
	 * Creates an iLayer representation of a shared expansion unit.
	 */
	@SuppressWarnings("unchecked")
	private void sharedUnit(com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit currentUnit,
							ExpansionUnit partnerCSDMLExpansionUnit,
							P5System currentP5System,
							P5System partnerP5System,
							CSDMLConverter converter,
							Map<String, TowerBase> sharedUnits)
	throws InsulationConversionException
	{
		LPARConfigProperties properties = LPARConfigProperties.getProperties();

		// Copy the partner's unit group for the shared expansion unit, without its slots.
		UnitGroup unitGroup = (UnitGroup)partnerCSDMLExpansionUnit.getUnitGroup().copy();
		((UnitGroupSetter)unitGroup).emptySlots();
		((UnitGroupImpl)unitGroup).setSystem(currentP5System);
		((P5SystemSetter)currentP5System).addExpansionUnitGroup(unitGroup);

		// The copied group must hold at least one unit. Its first unit becomes this system's half
		// of the shared tower. Both halves are then owned by the partner system, whose converter
		// already held the unit.
		ExpansionUnit currentExpUnit = (ExpansionUnit)unitGroup.getUnits().get(0);

		// Link the two halves as shared units.
		((ExpansionUnitSetter)currentExpUnit).setSharedUnit(partnerCSDMLExpansionUnit);
		((ExpansionUnitSetter)partnerCSDMLExpansionUnit).setSharedUnit(currentExpUnit);

		((ExpansionUnitSetter)currentExpUnit).setOwner(partnerP5System);
		((ExpansionUnitSetter)partnerCSDMLExpansionUnit).setOwner(partnerP5System);

		// Set any shared tower display order.
		Integer dispOrder = currentUnit.getPropValue_user_defined_display_order();
		if (dispOrder != null)
		{
			// The partner's unit is the first half and gets the low three digits. The new unit on
			// this system gets the thousands. The packed value is read from the CSDML unit on this
			// side.
			setDisplayOrderOnSharedUnits((UnitSetter)partnerCSDMLExpansionUnit, (UnitSetter)currentExpUnit, dispOrder.intValue());
		}

		// The new unit takes the partner unit's user defined name.
		((UnitSetter)currentExpUnit).setUserDefinedName(
										partnerCSDMLExpansionUnit.getUserDefinedName());

		// Keep only the backplanes that the properties assign to the sharing system.
		List backplanesSharedByPartner = currentUnit.getChildren_Backplane();
		// The allowed backplane names are looked up by the partner unit's LVT name. A backplane of
		// this CSDML unit whose name is not on that list is left out of parts, controllers and
		// dependent units.
		List expectedBackplanes =
				properties.getBackplanesForSharingSystem(partnerCSDMLExpansionUnit.getLVTName());
		ArrayList<com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane> backplanes =
				new ArrayList<com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane>();
		for (int i = 0; i < backplanesSharedByPartner.size(); i++)
		{
			com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane =
					(com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane)backplanesSharedByPartner.get(i);
			if (expectedBackplanes.contains(backplane.getPropValue_name()))
			{
				backplanes.add(backplane);
			}
		}

		// The system unit, processor feature and operating system read here are inputs to
		// resolveParts. The {new unit, CSDML unit} pair is added to the list before resolveParts
		// runs, because resolveParts receives that same list. The system unit group must hold at
		// least one unit.
		SystemUnit systemUnit = (SystemUnit)currentP5System.getSystemUnitGroup().getUnit(0);
		ProcessorFeature processorFeature = currentP5System.getProcessorFeature();
		com.ibm.spt.insulation.OperatingSystem operatingSystem = currentP5System.getPrimaryOperatingSystem();

		// Record the association of the new unit with its CSDML expansion unit.
		converter.expansionUnitAssociations_.add(new Object[]{currentExpUnit, currentUnit});

		// Resolve the parts on the kept backplanes into this system.
		resolveParts(converter.fullSlotMap_, converter.fullPartMap_, backplanes, converter.profileAssociations_, converter.p5SystemProperties_,
				currentP5System, systemUnit, processorFeature, operatingSystem, converter.expansionUnitAssociations_, sharedUnits, converter.initialUserMessages_);

		// Get the controllers for the shared tower and set it up here.
		converter.resolveControllers(backplanes, false);

		// Set the RackId for the shared Expansion Unit
		setRackId(currentP5System, currentUnit.getPropValue_rackId());

		// Collect the backplanes of the units that depend on the kept backplanes.
		List<com.ibm.p2v.lvt.csdmlbeans.hardware.Unit> dependentUnits = CSDMLQueryUtilities.getDependentUnits(backplanes);

		List<com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane> backplanesToSetup =
				new ArrayList<com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane>();

		// Dependent units are found from the kept backplanes only. All of their own backplanes are
		// then taken, without the name filter.
		for (com.ibm.p2v.lvt.csdmlbeans.hardware.Unit unit: dependentUnits)
		{
			// Put all the backplanes of each dependent unit in one list.
			List<com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane> bkplList = unit.getChildren_Backplane();
			if (bkplList != null)
			{
				for (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane: bkplList)
				{
					backplanesToSetup.add(backplane);
				}
			}
		}

		// Resolve the controllers on the dependent units' backplanes.
		converter.resolveControllers(backplanesToSetup, false);

		// Fix up repeater device references.
		converter.fixupRepeaterReferences();
	}
	

	private void setDisplayOrderOnSharedUnits(UnitSetter firstHalf, UnitSetter secondHalf, int userDefinedDisplayOrder)
	{
		/*
		 * The value packs two orders: the low three digits go to the first unit,
		 * the thousands and above go to the second unit.
		 */
		int firstHalfOrder = userDefinedDisplayOrder % 1000;
		// A packed value of 2005 gives 5 to the first half and 2 to the second. Java keeps the
		// sign of the dividend, so -2005 gives -5 and -2.
		int secondHalfOrder = userDefinedDisplayOrder / 1000;

		firstHalf.setUserDefinedDisplayOrder(firstHalfOrder);
		secondHalf.setUserDefinedDisplayOrder(secondHalfOrder);
	}

	
	
	/**
	 * fixupMissingEmbeddedPartsForEIDEAndEUSB runs before fixupEmbeddedPartControllers, so the
	 * created embedded parts exist when controllers are looked up.
	 */
	private void fixupDriver() throws InsulationConversionException {
		
		fixupLMBSize();
		
		fixupPartitions();
		
		// If any of the repeaters have not been matched to the partition that
		// they belong in, attempt to do so
		fixupRepeaterReferences();
		

		fixupRaidControllers();
		
		// Check for missing embedded IDE and embedded USB ports and set it.
		fixupMissingEmbeddedPartsForEIDEAndEUSB();
		
		// Fix-up connections to LUCB cards that belong in a partition but are
		// not linked.
		fixupUnplacedLucidCables();
		
		// Look up IDE and USB parts that connect to embedded parts
		fixupEmbeddedPartControllers();
		
		//Correct any PARTs that have a controller property that points to themselves
		fixupUnattachedControllerReferences();
		
		//link VIOServer entities associated with an IASP into the IASP partition
		fixupIASPReferences();

		//link VIOS_Server_HA to an HA entity
		fixupVIOSHAEntities();

		//swap the logical partition ID in a HEA Logical Port entity
		fixupHEALogicalPortIDs();
				

	}

		/**
		 * Creates P5 backplanes for CSDML backplanes the matching unit lacks. The unit is found
		 * only by user-defined name, and every such name must match a P5 unit label. Backplanes
		 * that already exist are left untouched.
		 */
		private void convertDynamicBakplanesII() {
		List children_SystemUnit = csdmlSystem_.getChildren_SystemUnit();
		if(csdmlSystem_.getChildren_ExpansionUnit() != null){
			// Expansion units are appended to the list the getter returned, so both kinds go
			// through one loop.
			children_SystemUnit.addAll(csdmlSystem_.getChildren_ExpansionUnit());
		}
		
		for(Iterator it = children_SystemUnit.iterator(); it.hasNext(); ){
			com.ibm.p2v.lvt.csdmlbeans.hardware.Unit unit = (com.ibm.p2v.lvt.csdmlbeans.hardware.Unit)it.next();
			Unit unit2 = p5System_.getUnitByLabel(unit.getPropValue_user_defined_name());
			List backplanes = unit.getChildren_Backplane();
			for(Iterator it2 = backplanes.iterator(); it2.hasNext(); ){
				com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane)it2.next();
				Backplane backplane2 = unit2.getBackplane(backplane.getPropValue_name());
				if(backplane2 == null ){
					BackplaneSetter backplaneSetter = (BackplaneSetter) ILayerFactory
					.createBackplane(backplane.getPropValue_name());
					backplaneSetter.setUnit(unit2);
					unit2.forceBackplane(backplaneSetter);
					
					List slots = new ArrayList();
					for (Iterator sit = backplane.getChildren_Slot().iterator(); sit
							.hasNext();) {
						Object slotObj = sit.next();
						if (slotObj instanceof com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) {
							com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) slotObj;
							// Slot name and fifth argument are both the slot number, and the
							// description is the first description entry.
							slots.add(ILayerFactory
							.createSlot(backplaneSetter, slot
									.getPropValue_number(), (String) slot
							.getPropValues_description().get(0),
							"PCI",
							slot
							.getPropValue_number(),
									Boolean.FALSE));
						}
					}
					backplaneSetter.setSlots(slots);
					
					//created backplane and slots
				}					
			}
		}	
	}


	// DOWNCAST convert "IOBackplane"s in CSDML format to "Backplane"s in P5 format
	private void convertDynamicBakplanes() throws InsulationConversionException {
		
		List children_SystemUnit = csdmlSystem_.getChildren_SystemUnit();
		if(csdmlSystem_.getChildren_ExpansionUnit() != null){
			children_SystemUnit.addAll(csdmlSystem_.getChildren_ExpansionUnit());
		}
		// Declared outside the unit loop, so a riser card found in one unit stays set while later
		// units are processed.
		com.ibm.p2v.lvt.csdmlbeans.hardware.Device logCard = null;
		com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot1 = null;

		P5System p5System = (P5System)p5System_;
		// Assumes at least one system unit. The first one is what resolveParts receives.
		SystemUnit p5SystemUnit = (p5System.getSystemUnits().get(0));
		try {
			for (Iterator s = children_SystemUnit.iterator(); s.hasNext(); ) {
				com.ibm.p2v.lvt.csdmlbeans.hardware.Unit unit = (com.ibm.p2v.lvt.csdmlbeans.hardware.Unit)s.next();
				String unitUserDefinedName = unit.getPropValue_user_defined_name();
				
				// Without a user-defined name, the name property value is used to lookup the unit.
				if (unitUserDefinedName == null || unitUserDefinedName.length() == 0){
					unitUserDefinedName = unit.getPropValue_name();
				}
					
				Unit unit2 = p5System_.getUnitByLabel(unitUserDefinedName);
				
				// If we couldn't look it up by label then we'll try
				// to find it by linear search.
				if (unit2 == null){
					
					List units = java.util.Arrays.asList(p5System_.getUnits());
					for (Iterator su = units.iterator(); su.hasNext();){
						Unit tempUnit2 = (Unit)su.next();
						if (tempUnit2.getUserDefinedName().equals(unitUserDefinedName)){
							unit2 = tempUnit2;
							break;
						}
					}
				}
				
				List children_Backplane = unit.getChildren_Backplane();
				
				if(children_Backplane == null){
					// A unit with no backplane list is skipped, and later units are still
					// converted.
					continue;
				}
				// Looks for slot "C2" on backplane "P1" holding exactly one device whose first
				// feature code is a PCI riser card. The labelled break stops at the first match.
				bplaneloop:
					for (Iterator it2 = children_Backplane.iterator(); it2.hasNext(); ) {
						com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane)it2.next();
						if("P1".equals(backplane.getPropValue_name())){

							List backplaneSlots = backplane.getChildren_Slot();

							if(backplaneSlots == null){
								continue bplaneloop;
							}
							
							for(Iterator it4 = backplaneSlots.iterator(); it4.hasNext(); ){
								com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot= (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot)it4.next();
								if("C2".equals(slot.getPropValue_number()) && 
										slot.getChildren() != null &&
										slot.getChildren().size() == 1 && p5System_.getDataSource().getProperties().isPCIRiserCard((String)((Device) slot.getChildren().get(0)).getPropValues_featureCode().get(0))
										){
									logCard =(com.ibm.p2v.lvt.csdmlbeans.hardware.Device) slot.getChildren().get(0);
									slot1 = slot;
									break bplaneloop;
								}
							}
						}
					}

				// For backplane "P1-C1", a P5 backplane is built that is owned by the part in the
				// riser's slot. Slot fifth arguments get the "C1" prefix, for example "C3" becomes
				// "C1C3".
				for (Iterator it2 = children_Backplane.iterator(); it2.hasNext(); ) {
					com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane)it2.next();
					if(logCard != null && p5System_.getDataSource().getProperties().isPCIRiserCard(
									(String)logCard.getPropValues_featureCode().get(0)) && "P1-C1".equals(
											backplane.getPropValue_name())

											){
						Slot p5Slot = resolveSlot(slot1,unit2);
						Part p5Part = p5Slot.getPart();

						BackplaneSetter backplaneSetter = (BackplaneSetter) ILayerFactory
						.createBackplane("P1-C1");

						backplaneSetter.setUnit(unit2);
						unit2.forceBackplane(backplaneSetter);

						List slots = new ArrayList();
						for (Iterator sit = backplane.getChildren_Slot().iterator(); sit
						.hasNext();) {
							Object slotObj = sit.next();
							if (slotObj instanceof com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) {
								com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) slotObj;
								// FIXME use enum data type rather than a literal
								slots.add(ILayerFactory
								.createSlot(backplaneSetter, slot
										.getPropValue_number(), (String) slot
								.getPropValues_description().get(0),
								"PCI",
								"C1" + slot.getPropValue_number(),
										Boolean.FALSE));
							}
						}
						backplaneSetter.setOwningPart(p5Part);
						backplaneSetter.setSlots(slots);
						// A one-element list limits resolveParts to this backplane.
						List iobps2 = new ArrayList();
						iobps2.add(backplane);
						resolveParts(fullSlotMap_, fullPartMap_,
								iobps2, profileAssociations_, p5SystemProperties_,
								p5System_, p5SystemUnit, p5System_.getProcessorFeature(),
								p5System_.getPrimaryOperatingSystem(),
								expansionUnitAssociations_, new HashMap(),
								initialUserMessages_);			
					}
				}
				

				List ioBackPlanes = new ArrayList();

				backplaneloop:
					for (Iterator it3 = children_Backplane.iterator(); it3.hasNext(); ) {
						com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane)it3.next();

						Slot p5Slot;
						Part p5Part;

						// check if there are dynamic iobps
						List slots = backplane.getChildren_Slot();

						if(slots == null){
							continue backplaneloop;
						}

						for (Iterator it4 = slots.iterator(); it4.hasNext(); ) {
							com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot)it4.next();

							LPARConfigProperties props = p5System_.getDataSource().getProperties();
							List children = slot.getChildren();

							// A slot holding one SSD module controller has its bays on a separate
							// CSDML backplane named "<backplane>-<slot>", for example "P1-C7".
							if (children != null && children.size() == 1 &&
									children.get(0) instanceof Device &&
									((Device)children.get(0)).getPropValues_featureCode() != null &&
									props.isSSDModuleController((String)((Device) children.get(0)).getPropValues_featureCode().get(0))
							){
								com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane iobps = CSDMLQueryUtilities.getBackplane(unit, backplane.getPropValue_name() + "-" + slot.getPropValue_number());

								if(iobps != null){
									p5Slot = resolveSlot(slot,unit2);
									p5Part = p5Slot.getPart();

									BackplaneSetter backplaneSetter = (BackplaneSetter) ILayerFactory
									.createBackplane(backplane.getPropValue_name() + "-" + slot.getPropValue_number());

									backplaneSetter.setUnit(unit2);
									unit2.forceBackplane(backplaneSetter);

									List slots2 = new ArrayList();
									for (Iterator sit = iobps.getChildren_Slot().iterator(); sit
									.hasNext();) {
										Object slotObj = sit.next();
										if (slotObj instanceof DriveSlot) {
											com.ibm.p2v.lvt.csdmlbeans.hardware.DriveSlot slot2 =
												(com.ibm.p2v.lvt.csdmlbeans.hardware.DriveSlot) slotObj;
											// Only DriveSlot children become slots. Example fifth
											// argument: backplane "P1", slot "C7" and drive slot
											// "D2" give "P1-C7-D2".
											slots2.add(ILayerFactory
											.createSlot(backplaneSetter, slot2
													.getPropValue_number(), "SSD Module Bay",
													"Drive",
													backplane.getPropValue_name() + "-" + slot.getPropValue_number() + "-" + slot2.getPropValue_number(),
													Boolean.FALSE));
										}
									}
									backplaneSetter.setOwningPart(p5Part);
									backplaneSetter.setSlots(slots2);
									ioBackPlanes.add(iobps);
								}
							}
						}

						// ioBackPlanes is declared outside the backplane loop, so each call here
						// also passes backplanes added on earlier iterations of the same unit.
						if(!ioBackPlanes.isEmpty()){
							resolveParts(fullSlotMap_, fullPartMap_,
									ioBackPlanes, profileAssociations_, p5SystemProperties_,
									p5System_, p5SystemUnit, p5System_.getProcessorFeature(),
									p5System_.getPrimaryOperatingSystem(),
									expansionUnitAssociations_, new HashMap(),
									initialUserMessages_);
						}
					}
			}
		} catch (NullPointerException n) {
			// Any null met above, such as an unmatched unit2 or an empty feature code list, ends
			// conversion of all remaining units. The trace is printed and no
			// InsulationConversionException is raised.
			n.printStackTrace();
		}
	}	

	private void fixupUnplacedLucidCables(){
		// lucbs in unit
		List lucbs = getSystemUnitExternalDriveBayCableInSystem();
		for (int i = 0; i < lucbs.size(); i++) {
			SystemUnitExternalDriveBayCable lucb =(SystemUnitExternalDriveBayCable) lucbs.get(i);
			Card card= null;
			com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot = null;
			List refs= lucb.getReferences_PCISCSI_Electrical();

			// Exactly two SCSI references pair the cards. Both cards must already be in
			// fullPartMap_, because their PartSetters are used without a null check. Example: 3
			// reverse references against 1 keeps the first card.
			if (refs.size() == 2) {
				Card firstCard = (Card) (Object) ((Reference) refs.get(0)).get_systemObject();
				Card secondCard = (Card) (Object) ((Reference) refs.get(1)).get_systemObject();
				List firstReverseRefs = firstCard.getReverseRefs();
				List secondReverseRefs = secondCard.getReverseRefs();
				PartSetter card1 = (PartSetter) fullPartMap_.get(firstCard);
				PartSetter card2 = (PartSetter) fullPartMap_.get(secondCard);
				// keep the card with more reverse references (or the lower ID on a tie)
				// and detach the other one
				if (firstReverseRefs.size() > secondReverseRefs.size() ||
						firstReverseRefs.size() == secondReverseRefs.size() &&
						firstCard.getID().compareTo(secondCard.getID()) <  0) {
					card = firstCard;
					// The kept card and the detached card point at each other. Only the detached
					// one loses its controller, partition and switchable.
					card1.setPairedPart(card2);
					card2.setPairedPart(card1);
					card2.setController(null);
					card2.setPartition(null);
					card2.setSwitchable(null);
				}else{
					card = secondCard;
					card2.setPairedPart(card1);
					card1.setPairedPart(card2);
					card1.setController(null);
					card1.setPartition(null);
					card1.setSwitchable(null);
				}
			
			} else {
				// Used for any count other than two. There must be at least one reference.
				card = (Card) (Object) ((Reference) refs.get(0)).get_systemObject();
			}
			
			// Locate the slot the cable plugs into, based on the model of the containing unit
			com.ibm.p2v.lvt.csdmlbeans.hardware.Unit tmpUnit = lucb.getReference_Unit_ContainingUnit();
			List backplanes = tmpUnit.getChildren_Backplane();
			
			
			// The slot depends on the unit model. MMA and EMA use backplane "P1" slot "C3", MHB
			// and MMB use backplane "P2-C9" slot "C1". Other models leave slot null, and the cable
			// stays unplaced. The slot == null check stops the search after the first match.
			for(int j =0; j < backplanes.size(); j++){
				if(slot == null){
					com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane)backplanes.get(j); 


					if("MMA".equals(tmpUnit.getPropValue_model()) || 
							"EMA".equals(tmpUnit.getPropValue_model() ) ){
					
						String p2c3 = "P1";
						String slotNumber = "C3";
						if(backplane.getPropValue_name().equals(p2c3 ) ){
							List backplaneSlots = backplane.getChildren_Slot();
							for(int k =0; k < backplaneSlots.size(); k++){
								com.ibm.p2v.lvt.csdmlbeans.hardware.Slot tmpSlot = 
									(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot)backplaneSlots.get(k);
								if(tmpSlot.getPropValue_number().equals(slotNumber)){
									slot = tmpSlot;
									break;
								}
							}
						}
					}else if("MHB".equals(tmpUnit.getPropValue_model()) || 
							"MMB".equals(tmpUnit.getPropValue_model() ) ){
					

						String p2c9 = "P2-C9";
						String slotNumber = "C1";
						if(backplane.getPropValue_name().equals(p2c9 ) ){
							List backplaneSlots = backplane.getChildren_Slot();
							for(int k =0; k < backplaneSlots.size(); k++){
								com.ibm.p2v.lvt.csdmlbeans.hardware.Slot tmpSlot = 
									(com.ibm.p2v.lvt.csdmlbeans.hardware.Slot)backplaneSlots.get(k);
								if(tmpSlot.getPropValue_number().equals(slotNumber)){
									slot = tmpSlot;
									break;
								}
							}
						}
					}
				}
			}

			if(card == null || slot == null){

			}else{
				Slot makeSlot=resolveSlot(slot, p5System_,null,sptGeneratedCSDML_);
				// If the card has no Part in fullPartMap_, the cable part gets no partition, no
				// switchable and a null controller slot.
				Object tempCard  = fullPartMap_.get(card);

				Part controller=null;
				Slot controllerSlot=null;
				if(tempCard instanceof Part){
					controller =  (Part) tempCard;
					controllerSlot= controller.getSlot();
				}

				// Partition and switchable are taken from the controlling card, so the cable part
				// lands in the same partition as that card.
				SystemUnit pUnit = (SystemUnit) p5System_.getSystemUnitGroup().getUnit(0);
				ProcessorFeature feature=p5System_.getProcessorFeature();
				com.ibm.spt.insulation.OperatingSystem os=p5System_.getPrimaryOperatingSystem();

				Partition  par=null;
				if(controller != null){
					par=controller.getPartition();
				}
				Switchable sw=null;
				if(controller != null){
					sw = controller.getSwitchable(); 
				}
				String featureCode = (String)lucb.getPropValues_featureCode().get(0);
				Part partTemp2 =null;
				try{
					partTemp2 = resolvePart(featureCode,p5SystemProperties_, p5System_,
							pUnit, null, par, sw,
							feature, makeSlot, 
							(com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) slot.getParent(),
							slot,os,
							profileAssociations_,null, null);

					// The cable part is placed only when resolvePart returns one. A conversion
					// failure is printed, and the loop goes on with the next cable.
					if (partTemp2 != null) {
						((SlotSetter) makeSlot).setPart(partTemp2);
						((PartSetter) partTemp2).setController(controllerSlot);
					}
				}catch(InsulationConversionException ex){
					ex.printStackTrace();
				}	
			}
		}
		
		

	}

	/**
	 * Returns a new list, empty when the system has no connectors.
	 */
	public List<SystemUnitExternalDriveBayCable> getSystemUnitExternalDriveBayCableInSystem(){
		List children_Connector = csdmlSystem_.getChildren_Connector();
		List lucbs = new ArrayList();
		if(children_Connector != null){
			for(int i =0; i <children_Connector.size(); i++){
				Connector child = (Connector)children_Connector.get(i);
				if(child instanceof SystemUnitExternalDriveBayCable){
					lucbs.add((SystemUnitExternalDriveBayCable)child);
				}
			} 
		}
		return lucbs;
	}

	private void fixupMissingEmbeddedPartsForEIDEAndEUSB(){
		
		List units = p5System_.getSystemUnitGroup().getUnits();
		
		for(int i = 0; i < units.size();i++){
			Unit unit = (Unit)units.get(i);
			List backplanes = unit.getBackplanes();
			String type = unit.getType();
			String model = unit.getModel();
			
			
			// A unit with neither type nor model is skipped, and later units are still
			// checked.
			if(type == null && model == null){
				continue;
			}
			
			for(int j = 0; j < backplanes.size(); j++){
				Backplane backplane = (Backplane)backplanes.get(j);
				
				List slots = backplane.getSlots();
				
				for(int k = 0; k < slots.size(); k++){
					
					Slot slot = (Slot)slots.get(k);
					String slotName = slot.getName();

					// Only empty embedded slots get a part. USB is checked first, so a slot named
					// in both maps gets the USB controller.
					if (slot.isEmbedded() && slot.isEmpty() && 
							embeddedUSBSlots.get(type+"_"+model)!=null && 
							embeddedUSBSlots.get(type+"_"+model).equals(slotName)){
						PartSetter part = (PartSetter) PartImpl.createEmbeddedPart("EUSB", "Embedded USB Controller", type, model, slotName);
						// The OS is assigned before the part is put into the slot.
						p5System_.assignOSToEmbeddedPart(slot, unit, part);
						((SlotSetter)slot).setPart((PartImpl)part);
					}else if(slot.isEmbedded() && slot.isEmpty() &&
							embeddedIDESlots.get(type+"_"+model)!=null &&
							embeddedIDESlots.get(type+"_"+model).equals(slotName))
					{
						PartSetter part = (PartSetter) PartImpl.createEmbeddedPart("EIDE", "Embedded IDE Controller AIX/Linux", type, model, slotName);
						p5System_.assignOSToEmbeddedPart(slot, unit, part);
						((SlotSetter)slot).setPart((PartImpl)part);
					}
				}
				
			}
			
		}
		
	}
		
	/**
	 * Verify that the LMB size is valid for the current system
	 */
	private void fixupLMBSize() {
		ProcessorFeatureSetter pf = (ProcessorFeatureSetter)p5System_.getProcessorFeature();
		Integer lmbSize = pf.getMemoryRegionSize();
		
		// Make sure that the lmbSize is not null and not zero
		if(lmbSize == null || lmbSize.intValue() == 0){
			// If not, get a LMB size that is valid for this system.
			lmbSize = p5SystemProperties_.getDefaultMemoryRegionSize(pf);
			// Update the pf with the valid LMB size
			pf.setMemoryRegionSize(lmbSize);
			String message = "The logical memory block size was not set on system \"" + p5System_.getName() +
				"\" and has now been set to " + lmbSize + ".";
				addInformationMessage(message, "HARDWARE");
		}
	}

	/**
	 * Perform fix up on the partitions on the system to ensure that they 
	 * do not violate any system requirements such as memory and 
	 * virtual processor values that must not violate the min/des/max relationship.
	 */
	private void fixupPartitions(){
		List partitionList = p5System_.getPartitions();
		
		// A null partition list is a no-op. The description stands in for a missing name only in
		// messages.
		for (int i = 0; (partitionList != null) && (i < partitionList.size()); i++) {
			PartitionSetter partition = (PartitionSetter)partitionList.get(i);
			String pName = partition.getName();
			if(pName == null){
				pName = partition.getDescription();
			}
			fixupMemory(partition, pName);
			fixupVirtualProcessors(partition, pName);
			fixupLoadSourceAndConsoles(partition, pName);
			fixupVEthVIOSConnections(partition, pName);
		}
	}

	/**
	 * Desired memory is raised to the minimum first, and maximum is then compared with that raised
	 * value. For example, min 1024, des 512 and max 768 become des 1024 and max 1024, with two
	 * messages. Minimum is never changed, and all three values must be non-null.
	 */
	private void fixupMemory(PartitionSetter partition, String pName){
		
		Integer minMem = partition.getMinMemory(); 
		Integer desMem = partition.getDesMemory();
		Integer maxMem = partition.getMaxMemory();
		
		// Partition desired memory value cannot be less than minimum memory value.
		if(desMem.compareTo(minMem) < 0) {
			desMem = minMem;
			partition.setDesMemory(desMem);
			String message = "The desired memory value of partition " + pName + " was modified to ensure that it is greater" +
				" than or equal to the minimum memory value.";
				addInformationMessage(message, "HARDWARE");
		}

		// Partition maximum memory value cannot be less than desired memory value.
		if(maxMem.compareTo(desMem) < 0) {
			partition.setMaxMemory(desMem);
			String message = "The maximum memory value of partition " + pName + " was modified to ensure that it is greater" +
				" than or equal to the desired memory value.";
				addInformationMessage(message, "HARDWARE");
		}
	}
	
	/**
	 * Same order as fixupMemory. For example, min 2, des 1 and max 1 become des 2 and max 2. All
	 * three values must be non-null.
	 */
	private void fixupVirtualProcessors(PartitionSetter partition, String pName){
		
		Integer minVP = partition.getMinVirtualProcs();
		Integer desVP = partition.getDesVirtualProcs();
		Integer maxVP = partition.getMaxVirtualProcs();
		
		if(desVP.compareTo(minVP) < 0 ){
			desVP = minVP;
			partition.setDesVirtualProcs(desVP);
			String message = "The desired virtual processors value of partition " + pName + " was modified to ensure " +
			"that it is greater than or equal to the minimum virtual processors value.";
			addInformationMessage(message, "HARDWARE");
		}
		
		if(maxVP.compareTo(desVP) < 0 ){
			partition.setMaxVirtualProcs(desVP);
			String message = "The maximum virtual processors value of partition " + pName + " was modified to ensure " +
			"that it is greater than or equal to the desired virtual processors value.";
			addInformationMessage(message, "HARDWARE");
		}
	}


	/**
	 * Method used to fixup consoles and load sources which are specified using
	 * a slot type which does not contain a part.
	 * 
	 * @param partitionBuilder
	 *            - setter of the partition to fix up
	 * @param partitionName
	 *            - name of the partition used in the messages
	 */
	@SuppressWarnings({ "deprecation" })
	private void fixupLoadSourceAndConsoles(PartitionSetter partitionBuilder,
			String partitionName) {
		// Fixup the load source if it is assigned to a slot with no part in it
		LoadSource loadSource = partitionBuilder.getLoadSource();
		// Only slot-type load sources are checked; other kinds are kept as they are.
		if (loadSource != null && loadSource.isSlotType()) {
			Slot slot = loadSource.getSlot();
			if (slot.getPart() == null) {
				partitionBuilder.setLoadSource(null);
				addInformationMessage("The defined load source for partition "
						+ partitionName + " has been reset because slot "
						+ slot.getBackplane() + "-" + slot
						+ " does not contain a part.",
						"PARTITION");
			}
		}

		// Fixup the alternate restart device if it is assigned to a slot with
		// no part in it
		AlternateRestartDevice alternateRestartDevice = partitionBuilder
				.getAlternateRestartDevice();
		if (alternateRestartDevice != null && alternateRestartDevice.isSlotType()) {
			Slot slot = alternateRestartDevice.getSlot();
			if (slot.getPart() == null) {
				partitionBuilder.setAlternateRestartDevice(null);
				addInformationMessage(
						"The defined alternate restart device for partition "
								+ partitionName
								+ " has been reset because slot "
								+ slot.getBackplane() + "-" + slot
								+ " does not contain a part.",
						"PARTITION");
			}
		}

		// Fixup the primary console if it is assigned to a slot with no part in
		// it
		Console primaryConsole = partitionBuilder.getPrimaryConsole();
		if (primaryConsole != null && primaryConsole.isSlotType()) {
			// A slot-type console without a slot is left in place; only a slot that exists but
			// holds no part resets it.
			if (primaryConsole.getSlot() != null
					&& primaryConsole.getSlot().getPart() == null) {
				partitionBuilder.setPrimaryConsole(null);
				addInformationMessage(
						"The defined primary console for partition "
								+ partitionName
								+ " has been reset because slot "
								+ primaryConsole.getSlot().getBackplane()
								+ "-" + primaryConsole.getSlot()
								+ " does not contain a part.",
						"PARTITION");
			}
		}

		// Fix up the alternate console if it is assigned to a slot with no part
		// in it
		Console alternateConsole = partitionBuilder.getAlternateConsole();
		if (alternateConsole != null && alternateConsole.isSlotType()) {
			if (alternateConsole.getSlot() != null
					&& alternateConsole.getSlot().getPart() == null) {
				partitionBuilder.setAlternateConsole(null);
				addInformationMessage(
						"The defined alternate console for partition "
								+ partitionName
								+ " has been reset because slot "
								+ alternateConsole.getSlot().getBackplane()
								+ "-" + alternateConsole.getSlot()
								+ " does not contain a part.",
						"PARTITION");
			}
		}
	}

	/**
	 * Method used to fixup each VIOS partitions VEths. In IVM validation mode a
	 * VIOS partition gets a VEth on each of the vlans 1, 2, 3 and 4 that it
	 * does not yet have.
	 */
	private void fixupVEthVIOSConnections(Partition partition,
			String partitionName) {
		P5System p5System = partition.getSystem();

		// Only applies in IVM validation mode and to partitions whose operating system is the VIOS
		// constant, compared by identity.
		if ((p5System.isIvmValidationMode())
				&& (partition.getOperatingSystem() == OperatingSystemImpl.VIOS)) {
			boolean vlan1Exists = false;
			boolean vlan2Exists = false;
			boolean vlan3Exists = false;
			boolean vlan4Exists = false;

			List virtualSlots = partition.getVirtualSlots();
			for (Iterator i = virtualSlots.iterator(); i.hasNext();) {
				VirtualSlot virtualSlot = (VirtualSlot) i.next();
				if (virtualSlot instanceof VirtualEthernet) {
					// VLAN IDs other than 1 to 4 are ignored, and a repeated VLAN only sets its
					// flag again.
					switch (((VirtualEthernet) virtualSlot).getVlanID()) {
					case 1:
						vlan1Exists = true;
						break;
					case 2:
						vlan2Exists = true;
						break;
					case 3:
						vlan3Exists = true;
						break;
					case 4:
						vlan4Exists = true;
						break;
					}
				}
			}

			if (!vlan1Exists) {
				// The new slot index is the current list size, so each added VEth takes the next
				// index. For example, with 3 existing slots and VLANs 1 and 3 missing, they get
				// indices 3 and 4 before renumbering.
				VirtualEthernetSetter e = (VirtualEthernetSetter) ILayerFactory
						.createVirtualEthernet(partition, virtualSlots.size(),
								1);
				e.setTrunkPriority(p5System.getNextVLANTrunk(1));
				virtualSlots.add(e);
			}

			if (!vlan2Exists) {
				VirtualEthernetSetter e = (VirtualEthernetSetter) ILayerFactory
						.createVirtualEthernet(partition, virtualSlots.size(),
								2);
				e.setTrunkPriority(p5System.getNextVLANTrunk(2));
				virtualSlots.add(e);
			}

			if (!vlan3Exists) {
				VirtualEthernetSetter e = (VirtualEthernetSetter) ILayerFactory
						.createVirtualEthernet(partition, virtualSlots.size(),
								3);
				e.setTrunkPriority(p5System.getNextVLANTrunk(3));
				virtualSlots.add(e);
			}

			if (!vlan4Exists) {
				VirtualEthernetSetter e = (VirtualEthernetSetter) ILayerFactory
						.createVirtualEthernet(partition, virtualSlots.size(),
								4);
				e.setTrunkPriority(p5System.getNextVLANTrunk(4));
				virtualSlots.add(e);
			}

			// Redefault the numbering of the virtual slots
			partition.getSlotManager().defaultSlotsForSystem();
		}
	}

	/**
	 * Method used to assign the repeater cards of each repeater drawer as the
	 * controllers of the disk drives in the same group
	 */
	@SuppressWarnings("unchecked")
	private void fixupRepeaterReferences() {
		// Loop over each expansion unit and update the controller for disk
		// drives which are part of a repeater drawer
		List unitGroups = p5System_.getExpansionUnitGroups();
		// A null group list or unit list is treated as empty.
		for (int i = 0; unitGroups != null && i < unitGroups.size(); ++i) {
			List units = ((UnitGroup) unitGroups.get(i)).getUnits();
			for (int j = 0; units != null && j < units.size(); ++j) {
				ExpansionUnit unit = (ExpansionUnit) units.get(j);
				List repeaters = new ArrayList();
				List diskDrives = new ArrayList();
				// Fresh lists for each unit, so a repeater only ever controls drives in its own
				// unit.
				getRepeatersAndDiskDrives(unit, repeaters, diskDrives);
				assignDrivesToRepeaters(repeaters, diskDrives);
			}
		}
	}

	/**
	 * Collects the occupied slots of a Pearl drawer into repeater and disk
	 * drive slots.
	 * 
	 * @param unit
	 *            - expansion unit to inspect
	 * @param repeaters
	 *            - receives the slots holding cards
	 * @param diskDrives
	 *            - receives the slots holding drives
	 */
	@SuppressWarnings("unchecked")
	private void getRepeatersAndDiskDrives(ExpansionUnit unit,
			List<Slot> repeaters, List<Slot> diskDrives) {
		// Check if this expansion unit is a PearlDrawer. If not then no need to
		// attempt to configure repeater cards
		if (!p5SystemProperties_.getProperties().isPearlDrawer(
				unit.getLVTName())) {
			// Leaves both lists empty, so the assignment step does nothing for this unit.
			return;
		}

		// Get all cards and drives in this unit
		List slots = unit.getSortedSlots();
		if (slots == null)
			return;

		// Capture cards and drives in separate lists
		for (int i = 0; i < slots.size(); ++i) {
			Slot slot = (Slot) slots.get(i);
			if (!slot.isEmpty()) {
				// Every occupied slot whose type is not exactly "Drive" is treated as a repeater.
				if ("Drive".equals(slot.getType())) {
					diskDrives.add(slot);
				} else {
					repeaters.add(slot);
				}
			}
		}
	}

	/**
	 * Method used to assign REPEATER type controllers to disk drives which are
	 * located in the same group
	 * 
	 * @param repeaters
	 *            - slots of the repeater cards
	 * @param diskDrives
	 *            - slots of the disk drives
	 */
	private void assignDrivesToRepeaters(List<Slot> repeaters,
			List<Slot> diskDrives) {
		for (int i = 0; i < repeaters.size(); ++i) {
			Slot repeater = repeaters.get(i);
			Integer repeaterGroupIDInteger = repeater.getGroup();
			// A missing group counts as -1, so a repeater and a drive that both lack a group still
			// match each other. If several repeaters share a group, the later repeater in the list
			// overwrites the controller set by an earlier one.
			int repeaterGroupID = repeaterGroupIDInteger == null ? -1
					: repeaterGroupIDInteger.intValue();
			for (int j = 0; j < diskDrives.size(); ++j) {
				Slot diskDrive = diskDrives.get(j);
				Integer diskDriveGroupIDInteger = diskDrive.getGroup();
				int diskDriveGroupID = diskDriveGroupIDInteger == null ? -1
						: diskDriveGroupIDInteger.intValue();
				if (diskDriveGroupID == repeaterGroupID) {
					PartSetter part = (PartSetter) diskDrive.getPart();
					part.setController(repeater);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void fixupRaidControllers() {
		// The RAID enabler controller update is delegated to the system for each system unit in
		// turn.
		List systemUnits = p5System_.getSystemUnits();

		for (int i = 0; systemUnits != null && i < systemUnits.size(); ++i) {
			SystemUnit systemUnit = (SystemUnit) systemUnits.get(i);
			p5System_.updateControllerForRaidEnabler(systemUnit);
		}
	}

	/**
	 * Method used to fixup DASD drawers which are populated with ESMs (5886) to
	 * reflect the ESM configured in the drawer (if applicable). This also
	 * disables the configured ESM slots of these drawers.
	 */
	@SuppressWarnings("unchecked")
	private void fixupDASDDrawerESMConnectionsAndControllers() {
		// Loop over each ESM expansion unit and place ESM parts into the ESM
		// slots
		List unitGroups = p5System_.getExpansionUnitGroups();
		Map esmUnits = new HashMap();
		for (int i = 0; unitGroups != null && i < unitGroups.size(); ++i) {
			UnitGroup group = (UnitGroup) unitGroups.get(i);
			// Skip all groups which are not ESM containing DASD drawers
			if (group.getFeature() == null || !"5886".equals(group.getFeature())) {
				continue;
			}

			ExpansionUnit unit = (ExpansionUnit) group.getUnit(0);
			if (unit == null) {
				continue;
			}

			// Disable all ESM slots
			Slot esm1Slot = unit.getSlot("C1", "T1");
			// Both ESM slots start out disabled. They are enabled again only by an adapter cable
			// to this drawer, or by a drawer-to-drawer cable to an adapter-cabled drawer.
			Slot esm2Slot = unit.getSlot("C2", "T1");
			((SlotImpl) esm1Slot).setEnabled(Boolean.FALSE);
			((SlotImpl) esm2Slot).setEnabled(Boolean.FALSE);

			// The first system unit and the primary operating system are used to resolve the ESM
			// part.
			SystemUnit systemUnit = (SystemUnit) p5System_.getSystemUnitGroup()
					.getUnit(0);
			ProcessorFeature processorFeature = p5System_
					.getProcessorFeature();
			com.ibm.spt.insulation.OperatingSystem primaryOperatingSystem = p5System_
					.getPrimaryOperatingSystem();

			// Add an ESM part into each of the slots of this ESM drawer
			Part esmPart = resolvePart("ESM", p5SystemProperties_, p5System_,
					systemUnit, unit, primaryOperatingSystem,
					processorFeature, primaryOperatingSystem, null);
			((SlotSetter) esm1Slot).setPart(esmPart);

			// A separate resolvePart call is made for the second ESM slot, so each slot receives
			// the result of its own call.
			Part esmPart2 = resolvePart("ESM", p5SystemProperties_,
					p5System_, systemUnit, unit, primaryOperatingSystem,
					processorFeature, primaryOperatingSystem, null);
			((SlotSetter) esm2Slot).setPart(esmPart2);

			// If any part in the drawer is unattached, the ESMs are
			// unattached as well
			Backplane backplane = unit.getBackplane("P1");
			List slots = backplane.getSlots();
			// Only backplane P1 is checked. The first part with the unattached controller marks
			// both ESMs unattached and ends the scan.
			for (int j = 0; j < slots.size(); ++j) {
				Slot slot = (Slot) slots.get(j);
				Part part = slot.getPart();
				if (part == null) {
					continue;
				}

				if (part.getController() != Slot.UNATTACHED_CONTROLLER) {
					continue;
				}

				PartSetter esm1PartSetter = (PartSetter) esmPart;
				esm1PartSetter.setController(Slot.UNATTACHED_CONTROLLER);
				PartSetter esm2PartSetter = (PartSetter) esmPart2;
				esm2PartSetter.setController(Slot.UNATTACHED_CONTROLLER);
				break;
			}
		}

		// Loop over each adapter to drawer cable and update the ESM controllers
		// to be the slot of the cabled adapter
		List adapterToExpansionUnitCables = getAdapterToExpansionUnitDriveBayCables();
		for (int i = 0; i < adapterToExpansionUnitCables.size(); ++i) {
			AdapterToExpansionUnitDriveBayCable adapterToExpansionUnitDriveBayCable = (AdapterToExpansionUnitDriveBayCable) adapterToExpansionUnitCables
					.get(i);
			com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit expansionUnit = adapterToExpansionUnitDriveBayCable
					.getReference_ExpansionUnit_Electrical();

			// Cables which do not reference ESM drawers only get their two
			// cards paired
			if (expansionUnit == null
					|| !expansionUnit.getPropValues_featureCode().contains(
							"5886")) {
				List references_PCISCSI_Electrical = adapterToExpansionUnitDriveBayCable
						.getReferences_PCISCSI_Electrical();

				if (references_PCISCSI_Electrical != null
						&& references_PCISCSI_Electrical.size() == 2) {
					Reference r1 = (Reference) references_PCISCSI_Electrical
							.get(0);
					Reference r2 = (Reference) references_PCISCSI_Electrical
							.get(1);
					Card c1 = (Card) (Object) r1.get_systemObject();
					Card c2 = (Card) (Object) r2.get_systemObject();
					List ctas1 = c1.getReverseRefs();
					List ctas2 = c2.getReverseRefs();

					PartSetter part1 = (PartSetter) fullPartMap_.get(c1);
					PartSetter part2 = (PartSetter) fullPartMap_.get(c2);

					// Pair the two cards. The card with more reverse
					// references (on a tie the one with the lower ID) stays
					// the primary one
					if (part1 != null && part2 != null) {

						// Picks the primary card. For example, if c1 has 3 reverse references and
						// c2 has 2, c1 is primary; if both have 2, the card whose ID compares
						// lower is primary. Both parts point at each other, and only the secondary
						// loses its controller, partition and switchable settings.
						if (ctas1.size() > ctas2.size()
								|| (ctas1.size() == ctas2.size() && c1.getID()
										.compareTo(c2.getID()) < 0)) {
							part1.setPairedPart(part2);
							part2.setPairedPart(part1);

							// Paired parts should not have these set
							part2.setController(null);
							part2.setPartition(null);
							part2.setSwitchable(null);
						} else {
							part2.setPairedPart(part1);
							part1.setPairedPart(part2);

							// Paired parts should not have these set
							part1.setController(null);
							part1.setPartition(null);
							part1.setSwitchable(null);
						}
					}

				}

				// Skips the ESM controller update, which only applies to 5886 drawers.
				continue;
			}

			// Grab the first ESM drawer slot (C1:T1) and the second ESM drawer
			// slot (C2:T1)
			ExpansionUnit unit = (ExpansionUnit) csdmlToILayerExpansionUnits_
					.get(expansionUnit);
			Slot esm1Slot = unit.getSlot("C1", "T1");
			Slot esm2Slot = unit.getSlot("C2", "T1");

			List references_PCISCSI_Electrical = adapterToExpansionUnitDriveBayCable
					.getReferences_PCISCSI_Electrical();
			Reference reference = null;
			// With no SCSI reference the drawer's ESM slots stay disabled and it is not recorded
			// as adapter-cabled.
			if (references_PCISCSI_Electrical == null
					|| references_PCISCSI_Electrical.size() < 1) {
				continue;
			} else if (references_PCISCSI_Electrical.size() == 1) {
				// Select the only controller as the reference for setting the
				// ESM primary controller
				reference = (Reference) references_PCISCSI_Electrical.get(0);
			} else if (references_PCISCSI_Electrical.size() == 2) {
				Reference ref0 = (Reference) references_PCISCSI_Electrical
						.get(0);
				Reference ref1 = (Reference) references_PCISCSI_Electrical
						.get(1);
				Card c0 = (Card) (Object) ref0.get_systemObject();
				Card c1 = (Card) (Object) ref1.get_systemObject();
				List ctas0 = c0.getReverseRefs();
				List ctas1 = c1.getReverseRefs();

				PartSetter part0 = (PartSetter) fullPartMap_.get(c0);
				PartSetter part1 = (PartSetter) fullPartMap_.get(c1);

				// Pair the two cards. The card with more reverse references
				// (on a tie the one with the lower ID) stays the primary one
				// and becomes the ESM primary controller
				if (ctas0.size() > ctas1.size()
						|| (ctas0.size() == ctas1.size() && c0.getID()
								.compareTo(c1.getID()) < 0)) {
					reference = (Reference) references_PCISCSI_Electrical
							.get(0);
					part0.setPairedPart(part1);
					part1.setPairedPart(part0);

					// Paired parts should not have these set
					part1.setController(null);
					part1.setPartition(null);
					part1.setSwitchable(null);
				} else {
					reference = (Reference) references_PCISCSI_Electrical
							.get(1);
					part1.setPairedPart(part0);
					part0.setPairedPart(part1);

					// Paired parts should not have these set
					part0.setController(null);
					part0.setPartition(null);
					part0.setSwitchable(null);
				}
			}

			com.ibm.p2v.lvt.csdmlbeans.hardware.Card card = (com.ibm.p2v.lvt.csdmlbeans.hardware.Card) (Object) reference
					.get_systemObject();
			Part controllerPart = (Part) fullPartMap_.get(card);

			// Update primary controller slot for the two ESMs
			PartSetter esm1PartSetter = (PartSetter) esm1Slot.getPart();
			// Both ESMs get the same controller, the slot holding the selected card's part, and
			// their slots are enabled again.
			esm1PartSetter.setController(controllerPart.getSlot());
			PartSetter esm2PartSetter = (PartSetter) esm2Slot.getPart();
			esm2PartSetter.setController(controllerPart.getSlot());
			((SlotImpl) esm1Slot).setEnabled(Boolean.TRUE);
			((SlotImpl) esm2Slot).setEnabled(Boolean.TRUE);

			// Remember the ESM drawer that is cabled to an adapter
			esmUnits.put(unit.getLabel(), unit);
		}

		// Loop over each drawer to drawer cable and point the ESMs and disk
		// drives of the drawer that is not cabled to an adapter to the ESM slot
		// of the drawer that is
		List expansionUnitToExpansionUnitCables = getExpansionUnitToExpansionUnitDriveBayCables();
		for (int i = 0; i < expansionUnitToExpansionUnitCables.size(); ++i) {
			ExpansionUnitToExpansionUnitDriveBayCable expansionUnitToExpansionUnitDriveBayCable = (ExpansionUnitToExpansionUnitDriveBayCable) expansionUnitToExpansionUnitCables
					.get(i);

			// Grab first ESM reference and second ESM reference
			List references_ExpansionUnit_Electrical = expansionUnitToExpansionUnitDriveBayCable
					.getReferences_ExpansionUnit_Electrical();
			// Only cables that reference exactly two drawers can link an uncabled drawer to a
			// cabled one.
			if (references_ExpansionUnit_Electrical == null
					|| references_ExpansionUnit_Electrical.size() != 2) {
				continue;
			}

			Reference reference0 = (Reference) references_ExpansionUnit_Electrical
					.get(0);
			Reference reference1 = (Reference) references_ExpansionUnit_Electrical
					.get(1);
			com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit expansionUnit0 = (com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit) reference0
					.get_systemObject();
			com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit expansionUnit1 = (com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit) reference1
					.get_systemObject();

			ExpansionUnit unit0 = (ExpansionUnit) csdmlToILayerExpansionUnits_
					.get(expansionUnit0);
			ExpansionUnit unit1 = (ExpansionUnit) csdmlToILayerExpansionUnits_
					.get(expansionUnit1);

			Slot slot0_C1 = unit0.getSlot("C1", "T1");
			Slot slot0_C2 = unit0.getSlot("C2", "T1");
			Slot slot1_C1 = unit1.getSlot("C1", "T1");
			Slot slot1_C2 = unit1.getSlot("C2", "T1");

			// This loop runs after the adapter cable loop, so esmUnits already holds every
			// adapter-cabled drawer. If both drawers are adapter-cabled, the first branch wins and
			// the second drawer is re-pointed. If neither is, nothing changes and their ESM slots
			// stay as they were.
			if (esmUnits.containsValue(unit0)) {
				// Point the ESMs of the second drawer to the first ESM slot
				// of the first drawer
				((PartSetter) slot1_C1.getPart()).setController(slot0_C1);
				((PartSetter) slot1_C2.getPart()).setController(slot0_C1);
				((SlotImpl) slot1_C1).setEnabled(Boolean.TRUE);
				((SlotImpl) slot1_C2).setEnabled(Boolean.TRUE);

				// Point the disk drives of the second drawer to the same slot
				Backplane backplane = unit1.getBackplane("P1");
				for (int i2 = 0; i2 < backplane.getSlots().size(); ++i2) {
					Slot slot = backplane.getSlots().get(i2);
					// Only disk drives on backplane P1 are re-pointed; other parts keep their
					// controller.
					if (slot.getPart() == null || !slot.getPart().isDiskDrive()) {
						continue;
					}

					((PartSetter) slot.getPart()).setController(slot0_C1);
				}
			} else if (esmUnits.containsValue(unit1)) {
				// Point the ESMs of the first drawer to the first ESM slot
				// of the second drawer
				((PartSetter) slot0_C1.getPart()).setController(slot1_C1);
				((PartSetter) slot0_C2.getPart()).setController(slot1_C1);
				((SlotImpl) slot0_C1).setEnabled(Boolean.TRUE);
				((SlotImpl) slot0_C2).setEnabled(Boolean.TRUE);

				// Point the disk drives of the first drawer to the same slot
				Backplane backplane = unit0.getBackplane("P1");
				for (int i2 = 0; i2 < backplane.getSlots().size(); ++i2) {
					Slot slot = backplane.getSlots().get(i2);
					if (slot.getPart() == null || !slot.getPart().isDiskDrive()) {
						continue;
					}

					((PartSetter) slot.getPart()).setController(slot1_C1);
				}
			}
		}
	}

	/**
	 * Method is used to set any part in an external media drawer that has no
	 * controller to controller UNATTACHED_CONTROLLER
	 */
	@SuppressWarnings("unchecked")
	private void fixupUnattachedControllerReferences() {
		List unitGroups = p5System_.getExpansionUnitGroups();

		if (unitGroups != null)
			for (Iterator i1 = unitGroups.iterator(); i1.hasNext();) {
				UnitGroup unitGroup = (UnitGroup) i1.next();

				List units = unitGroup.getUnits();
				for (Iterator i2 = units.iterator(); i2.hasNext();) {
					Unit unit = (Unit) i2.next();

					// Only external media drawers are handled
					if (p5SystemProperties_.getProperties().isExtMediaDrawer(
							unit.getLVTName())) {
						List backplanes = unit.getBackplanes();
						for (Iterator i3 = backplanes.iterator(); i3.hasNext();) {
							Backplane backplane = (Backplane) i3.next();

							List slots = backplane.getSlots();
							for (Iterator i4 = slots.iterator(); i4.hasNext();) {
								Slot slot = (Slot) i4.next();

								Part part = slot.getPart();
								if (part == null)
									continue;

								// Parts that already have a controller keep it; only missing
								// controllers become unattached.
								if (part.getController() == null)
									((PartSetter) part)
											.setController(Slot.UNATTACHED_CONTROLLER);
							}
						}
					}

				}
			}
	}

	/**
	 * Method is used to set any IASP switchable part that is not in an IASP
	 * expansion unit to the unassigned partition
	 */
	@SuppressWarnings("unchecked")
	private void fixupIASPReferences() {
		List unitGroups = p5System_.getExpansionUnitGroups();

		if (unitGroups != null)
			for (Iterator i1 = unitGroups.iterator(); i1.hasNext();) {
				UnitGroup unitGroup = (UnitGroup) i1.next();

				List units = unitGroup.getUnits();
				for (Iterator i2 = units.iterator(); i2.hasNext();) {
					Unit unit = (Unit) i2.next();

					// Parts switchable as IASP outside of an IASP expansion
					// unit lose their partition assignment
					ExpansionUnit expansionUnit = (ExpansionUnit) unit;
					if (!expansionUnit.isIASP()) {

						List backplanes = unit.getBackplanes();
						for (Iterator i3 = backplanes.iterator(); i3.hasNext();) {
							Backplane backplane = (Backplane) i3.next();

							List slots = backplane.getSlots();
							for (Iterator i4 = slots.iterator(); i4.hasNext();) {
								Slot slot = (Slot) i4.next();

								Part part = slot.getPart();
								if (part == null)
									continue;

								// Compared by identity with the IASP switchable constant.
								if (part.getSwitchable() == SwitchableImpl.IASP) {
									((PartSetter) part)
											.setPartition(PartitionImpl.UNASSIGNED_PARTITION);
								}
							}
						}
					}

				}
			}
	}

	/**
	 * Method used to fixup Shared Ethernet Adapter High Availability Entities.
	 * When the system has exactly one VIOS partition, the HA settings of its
	 * shared ethernet adapters are reset to their defaults.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	private void fixupVIOSHAEntities() {
		// Acts only when exactly one VIOS partition exists. With none, nothing is changed, and a
		// second VIOS returns at once.
		Partition vios = null;
		List partitions = p5System_.getPartitions();
		for (Iterator i = partitions.iterator(); i.hasNext();) {
			Partition partition = (Partition) i.next();
			if (partition.getOperatingSystem() == OperatingSystemImpl.VIOS) {
				if (vios == null) {
					vios = partition;
				} else {
					// More than one VIOS partition: nothing is changed
					return;
				}
			}
		}

		if (vios != null) {
			List sharedEthernetAdapters = vios.getSharedEthernetAdapters();

			if (sharedEthernetAdapters != null) {
				for (Iterator iterator = sharedEthernetAdapters.iterator(); iterator
						.hasNext();) {
					SharedEthernetAdapter sea = (SharedEthernetAdapter) iterator
							.next();

					// Reset the HA mode, control channel and ping address
					// unless all of them already have their default values
					if (!"HA_MODE_DISABLED".equals(sea.getHaMode())
							|| sea.getControlChannelVirtualNic() != null
							|| sea.getFailoverPingAddress() != null) {
						((SharedEthernetAdapterSetter) sea)
								.setHaMode("HA_MODE_DISABLED");
						((SharedEthernetAdapterSetter) sea)
								.setControlChannelVirtualNic(null);
						((SharedEthernetAdapterSetter) sea)
								.setFailoverPingAddress(null);
					}
				}
			}
		}
	}

	/**
	 * Method used to fixup logical port IDs in HEAs. For 9117-MMB and 9179-MHB
	 * systems the logical ports of all HEAs in each system unit are numbered
	 * uniquely, starting from 1.
	 */
	@SuppressWarnings("unchecked")
	private void fixupHEALogicalPortIDs() {
		// Compares the system's string form with the underscore-separated model names; any other
		// system leaves the port IDs unchanged.
		if ((!"9117_MMB".equals(p5System_.toString()))
				&& (!"9179_MHB".equals(p5System_.toString())))
			return;

		for (Iterator j = p5System_.getSystemUnitGroup().getUnits().iterator(); j
				.hasNext();) {
			Unit unit0 = (Unit) j.next();

			// Numbering restarts at 1 for each system unit and runs on across all its backplanes,
			// HEAs and port groups. For example, two HEAs with 2 and 3 logical ports get IDs 1-2
			// and 3-5.
			int portID = 1;
			for (Iterator k = unit0.getBackplanes().iterator(); k.hasNext();) {
				Backplane backplane = (Backplane) k.next();

				for (Iterator l = backplane.getSlots().iterator(); l.hasNext();) {
					Slot slot = (Slot) l.next();

					Part part = slot.getPart();
					if (part == null || !part.isHEA())
						continue;

					HostEthernetAdapter hea = part.getHeaSettings();
					if (hea == null)
						continue;

					List portGroups = hea.getPortGroups();
					if (portGroups == null)
						continue;

					for (Iterator m = portGroups.iterator(); m.hasNext();) {
						HostEthernetAdapterPortGroup portGroup = (HostEthernetAdapterPortGroup) m
								.next();
						if (portGroup == null) {
							continue;
						}
						List logicalPorts = portGroup.getLogicalPorts();
						if (logicalPorts == null)
							continue;

						for (Iterator n = logicalPorts.iterator(); n.hasNext();) {
							HostEthernetAdapterLogicalPort logicalPort = (HostEthernetAdapterLogicalPort) n
									.next();

							((HostEthernetAdapterLogicalPortSetter) logicalPort)
									.setPortID(portID++);
						}
					}
				}
			}
		}
	}

	/**
	 * Method used to get the list of ExpansionUnitToExpansionUnitDriveBayCable
	 * among the connectors of the CSDML system.
	 * 
	 * @see com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnitToExpansionUnitDriveBayCable
	 */
	@SuppressWarnings("unchecked")
	public List<ExpansionUnitToExpansionUnitDriveBayCable> getExpansionUnitToExpansionUnitDriveBayCables() {
		// A null connector list yields an empty list. A new list is built on every call, so
		// callers may modify it.
		List connectors = csdmlSystem_.getChildren_Connector();
		List subset = new ArrayList();

		if (connectors != null)
			for (int i = 0; i < connectors.size(); ++i) {
				Connector connector = (Connector) connectors.get(i);

				if (connector instanceof ExpansionUnitToExpansionUnitDriveBayCable) {
					subset
							.add((ExpansionUnitToExpansionUnitDriveBayCable) connector);
				}
			}

		return (List<ExpansionUnitToExpansionUnitDriveBayCable>) subset;
	}


	/**
	 * This method is called to get all of the AdapterToExpansionUnitDriveBayCable objects
	 * among the connectors of the CSDML system.
	 *
	 * @return A list of AdapterToExpansionUnitDriveBayCable objects.
	 */
	public List<AdapterToExpansionUnitDriveBayCable> getAdapterToExpansionUnitDriveBayCables() {
		List children_Connector = csdmlSystem_.getChildren_Connector();

		// The result is never null: it is empty when the system has no connectors, and connector
		// order is kept.
		List cables = new ArrayList();
		if (children_Connector != null) {
			for (int i = 0; i < children_Connector.size(); i++) {
				Connector connector = (Connector) children_Connector.get(i);
				if (connector instanceof AdapterToExpansionUnitDriveBayCable) {
					cables.add((AdapterToExpansionUnitDriveBayCable) connector);
				}
			}
		}
		return cables;
	}

	/**
	 * Perform any fixups related to partition controllers.
	 */
	private void fixupEmbeddedPartControllers() {
		// The system unit group is checked first, then any expansion unit groups; a null expansion
		// list is treated as having none.
		List unitGroups = new ArrayList();
		unitGroups.add(p5System_.getSystemUnitGroup());
		List allExpansions = p5System_.getExpansionUnitGroups();
		if (allExpansions != null)
			unitGroups.addAll(allExpansions);

		// For each unit group
		Iterator iterUnitGroups = unitGroups.iterator();
		while (iterUnitGroups.hasNext()) {
			UnitGroup ugroup = (UnitGroup) iterUnitGroups.next();

			// Get each unit
			List units = ugroup.getUnits();
			Iterator iterUnits = units.iterator();
			while (iterUnits.hasNext()) {
				Unit unit = (Unit) iterUnits.next();

				// Get each backplane
				List backplanes = unit.getBackplanes();
				Iterator iterBackplanes = backplanes.iterator();
				while (iterBackplanes.hasNext()) {
					Backplane backplane = (Backplane) iterBackplanes.next();

					// Get each slot, look for embedded slots
					List slots = backplane.getSlots();
					Iterator iterSlots = slots.iterator();
					while (iterSlots.hasNext()) {
						Slot slot = (Slot) iterSlots.next();
						if (!slot.isEmbedded())
							continue;

						PartSetter part = (PartSetter) slot.getPart();
						if (part == null)
							continue;

						Partition partition = part.getPartition();
						if (partition == null)
							continue;
						// UNASSIGNED_PARTITION is a shared marker compared by identity, and it
						// never counts as an i5/OS owner.
						if (partition == PartitionImpl.UNASSIGNED_PARTITION)
							continue;

						String osType = partition.getOperatingSystem().getType();
						if (!"i5/OS".equals(osType))
							continue;

						// Only embedded slots listed as AIX/Linux IOAs for this unit's type and
						// model, for example "9117-570", are considered.
						if (!LPARConfigProperties.getProperties().isAixLinuxEmbeddedIOA(
								slot.getName(), unit.getType() + "-" + unit.getModel())) {
							continue;
						}

						// If we get here, we have an embedded part that is assigned to an i5/OS
						// partition.  It is unassigned unless there is an AIX/Linux partition in the
						// configuration.
						boolean unassign = false;
						Iterator iterPartitions = p5System_.getPartitions().iterator();
						while (iterPartitions.hasNext()) {
							Partition partition2 = (Partition) iterPartitions.next();
							osType = partition2.getOperatingSystem().getType();
							if ("AIX".equals(osType) || "Linux".equals(osType)) {
								unassign = true;
								break;
							}
						}

						// unassign is true when any AIX or Linux partition exists. Only when none
						// exists are the partition, controller and switchable settings of the
						// embedded part cleared.
						if (!unassign) {
							part.setPartition(null);
							part.setController(null);
							part.setSwitchable(null);
						}
					}
				}
			}
		}
	}

	/**
	 * This method is called to process all of the VIOS-related objects for each partition
	 * in the partition list.
	 */
	private void convertPartitionVIOSObjects(boolean collapseMPIO) throws InsulationConversionException {
		Map sanVolumes = new HashMap();
		Iterator iterAssociationKeys = profileAssociations_.keySet().iterator();
		while (iterAssociationKeys.hasNext()) {
			PartitionProfile partitionProfile = (PartitionProfile) iterAssociationKeys.next();
			if (!("PartitionProfile:VIOServerPartitionProfile".equals(partitionProfile.getType()))) {
				continue;
			}

			// Grab the partition setter from the profile association map
			PartitionSetter part = (PartitionSetter) profileAssociations_.get(partitionProfile);
			VIOServerPartitionProfile viosPartitionProfile = (VIOServerPartitionProfile) partitionProfile;
			VIOServer viosObject = viosPartitionProfile.getReference_VIOServer_OS();
			if (viosObject == null)
				continue;

			// When provisioning is not kept, nothing is converted; a message is added only if the
			// VIOS actually holds planning data.
			if (keepProvisioning) {
				convertEtherChannels(part, viosObject, collapseMPIO);
				convertSharedEthernetAdapters(part, viosObject, collapseMPIO);
				convertSANVolumes(part, viosObject, sanVolumes, collapseMPIO);
				convertStoragePools(part, viosObject, collapseMPIO);
				// Backing devices look up storage pools and VSCSI servers in fullPartMap_, so they
				// are converted after the other VIOS objects of this partition.
				convertBackingDevices(viosObject, partitionProfile);
			} else if (partitionContainsVIOSPlanning(viosObject)) {
				// Add a customer information flag that provisioning was ignored.
				addInformationMessage(
						"Partition " + partitionProfile.getPropValue_name()
								+ " has VIOS provisioning defined.  VIOS provisioning is no longer supported by SPT and the provisioned items were not restored.",
						"VIOS");
				provisioningDiscarded = true;
			}
		}

		if (keepProvisioning) {
			// SAN volumes from every VIOS partition gather in one map, and MPIO collapsing runs
			// once after all partitions are done.
			collapseMPIOSANVolumes(sanVolumes);
		}
	}

	/**
	 * This method is called to determine if there is any non-hardware VIOS provisioning
	 * data that is captured on a VIOS system object.
	 *
	 * @param vios The CSDML VIOS object to interrogate.
	 *
	 * @return TRUE if there is any non-hardware provisioning data on the VIOS.
	 */
	private boolean partitionContainsVIOSPlanning(VIOServer vios) {

		List etherChannels = vios.getChildren_EtherChannel();
		List sharedEthernet = vios.getChildren_SharedEthernetAdapter();
		List sanVolumes = vios.getChildren_SANVolume();
		List storagePools = vios.getChildren_StoragePool();

		// A null list and an empty list both count as having no planning data.
		boolean hasEtherChannels = (etherChannels != null && !etherChannels.isEmpty());
		boolean hasSharedEthernet = (sharedEthernet != null && !sharedEthernet.isEmpty());
		boolean hasSANVolumes = (sanVolumes != null && !sanVolumes.isEmpty());
		boolean hasStoragePools = (storagePools != null && !storagePools.isEmpty());

		if (hasEtherChannels || hasSharedEthernet || hasStoragePools || hasSANVolumes)
			return true;

		return false;
	}

	/**
	 * This method is called to map all of the LPAR or OS objects associated with the CSDML
	 * partitions.  This includes converting the install sources and targets and the console
	 * and load source information.
	 */
	private void convertPartitionCommAndInstallObjects(boolean collapseMPIO) throws InsulationConversionException {
		Iterator iterAssociationKeys = profileAssociations_.keySet().iterator();
		while (iterAssociationKeys.hasNext()) {
			PartitionProfile partitionProfile = (PartitionProfile) iterAssociationKeys.next();

			// Grab the partition setter from the profile association map
			PartitionSetter part = (PartitionSetter) profileAssociations_.get(partitionProfile);

			// i5/OS has a special case because the install information and partition
			// definition are all in the same object.
			if ("PartitionProfile:OS400PartitionProfile".equals(partitionProfile.getType())) {
				// i5/OS profiles always take this path and never reach the provisioning check
				// below.
				convertLoadSourceAndConsoles((OS400PartitionProfile) partitionProfile, part, collapseMPIO);
				continue;
			}

			// Get the OS object referenced for this partition.
			OperatingSystem os = null;
			// Profiles that are neither VIOS nor AIX/Linux have no OS here and are skipped. An AIX
			// reference takes priority over a Linux one.
			if (partitionProfile instanceof VIOServerPartitionProfile) {
				os = ((VIOServerPartitionProfile) partitionProfile).getReference_VIOServer_OS();
			} else if (partitionProfile instanceof AIXLinuxPartitionProfile) {
				os = ((AIXLinuxPartitionProfile) partitionProfile).getReference_AIX_OS();
				if (os == null) {
					os = ((AIXLinuxPartitionProfile) partitionProfile).getReference_Linux_OS();
				}
			}

			if (os == null) {
				continue;
			}

			if (keepProvisioning) {
				convertInstallSourceAndTarget(part, os, collapseMPIO);
			} else if (partitionContainsInstallPlanning(os)) {
				// Add a customer information flag that provisioning was ignored.
				addInformationMessage(
						"Partition " + partitionProfile.getPropValue_name()
								+ " contains install planning.  OS install planning is no longer supported by SPT and the planned items were not restored.",
						"PARTITION");
				provisioningDiscarded = true;
			}
		}
	}

	/**
	 * This method is called to determine if there is any non-hardware install planning
	 * data that is captured on a OS system object.
	 *
	 * @param os The CSDML OS object to interrogate.
	 *
	 * @return TRUE if there is any non-hardware planning data on the OS.
	 */
	private boolean partitionContainsInstallPlanning(OperatingSystem os) {
		PhysicalVolume pv = null;
		VirtualSCSIClient vscsiClient = null;
		if (os instanceof VIOServer) {
			pv = ((VIOServer) os).getReference_PhysicalVolume_InstalledOSPhysicalVolume();
		} else if (os instanceof AIX) {
			pv = ((AIX) os).getReference_PhysicalVolume_InstalledOSPhysicalVolume();
			// A virtual SCSI install target is checked only for AIX; for VIOS and Linux only a
			// physical volume counts.
			vscsiClient = ((AIX) os).getReference_VirtualSCSIClient_InstalledVirtualSCSI();
		} else if (os instanceof Linux) {
			pv = ((Linux) os).getReference_PhysicalVolume_InstalledOSPhysicalVolume();
		} else {
			// Other OS types report no planning, even if they carry an Ethernet install resource.
			return false;
		}

		EthernetInstallResource eir = os.getChild_EthernetInstallResource();
		boolean hasInstallTarget = pv != null || vscsiClient != null;
		boolean hasInstallSource = eir != null;

		return hasInstallTarget || hasInstallSource;
	}

	/**
	 * This method converts the install source and target information based on the supplied
	 * OS object.  A partition is supplied so that the install info can be stored on the
	 * partition object.
	 *
	 * @param parterSetter The Partition setter object.
	 * @param os The CSDML OS object instance.
	 */
	private void convertInstallSourceAndTarget(PartitionSetter parterSetter, OperatingSystem os, boolean collapseMPIO)
			throws InsulationConversionException {
		PhysicalVolume pv = null;
		if (os instanceof VIOServer) {
			pv = ((VIOServer) os).getReference_PhysicalVolume_InstalledOSPhysicalVolume();
		} else if (os instanceof AIX) {
			pv = ((AIX) os).getReference_PhysicalVolume_InstalledOSPhysicalVolume();
		} else if (os instanceof Linux) {
			pv = ((Linux) os).getReference_PhysicalVolume_InstalledOSPhysicalVolume();
		} else {
			return;
		}

		// Convert the install target
		if (pv != null) {
			InstallTarget installTarget = null;
			Disk disk = pv.getReference_Disk_AssociatedDisk();
			com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume sanVolume = pv
					.getReference_SANVolume_AssociatedSANVolume();

			// A disk is used only when MPIO is collapsed. Otherwise a SAN volume on the same
			// physical volume is tried instead.
			if (disk != null && collapseMPIO) {
				Part part = (Part) fullPartMap_.get(disk);
				if (part != null) {
					installTarget = ILayerFactory.createInstallTarget(part);
				}
			} else if (sanVolume != null) {
				SANVolume sanVolumeLL = (SANVolume) fullPartMap_.get(sanVolume);
				if (sanVolumeLL != null) {
					installTarget = ILayerFactory.createInstallTarget(sanVolumeLL);
				}
			}

			// A physical volume that resolves to nothing is recorded as an unresolved install
			// target, not dropped silently.
			if (installTarget == null) {
				addUnresolvedReference(os, pv, PartitionImpl.INSTALL_TARGET);
			} else {
				parterSetter.setInstallTarget(installTarget);
			}
		} else if (os instanceof AIX) {
			// This path runs only when there is no physical volume. If nothing resolves here, no
			// install target is set and no unresolved reference is recorded.
			VirtualSCSIClient vscsiClient = ((AIX) os).getReference_VirtualSCSIClient_InstalledVirtualSCSI();
			if (vscsiClient != null) {
				VirtualSCSIServer vscsiServer = vscsiClient.getReference_VirtualSCSIServer_connection();
				if (vscsiServer != null) {
					VirtualDisk partMapping = (VirtualDisk) fullPartMap_.get(vscsiServer);
					if (partMapping != null) {
						InstallTarget installTarget = ILayerFactory.createInstallTarget(partMapping.getPeer());
						parterSetter.setInstallTarget(installTarget);
					}
				}
			}
		}

		// Convert the install source
		EthernetInstallResource eir = os.getChild_EthernetInstallResource();
		if (eir != null) {
			VirtualLAN virtualLAN = eir.getReference_VirtualLAN_OSInstallEthernetVirtual();
			EthernetPort ethernetPort = eir.getReference_EthernetPort_associatedLanCardPort();
			com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort lhea = eir
					.getReference_HostEthernetAdapterLogicalPort_associatedLHEAPort();
			InstallSource installSource = null;

			// Source priority: virtual LAN, then Ethernet port, then HEA logical port. The two
			// ports are used only when MPIO is collapsed. A virtual LAN that does not resolve is
			// not replaced by a port.
			if (virtualLAN != null) {
				VirtualEthernet virtualEthernet = (VirtualEthernet) fullPartMap_.get(virtualLAN);
				if (virtualEthernet != null) {
					installSource = ILayerFactory.createInstallSource(virtualEthernet);
				}
			} else if (ethernetPort != null && collapseMPIO) {
				Port port = findPort(ethernetPort);
				if (port != null) {
					installSource = ILayerFactory.createInstallSource(port);
				}
			} else if (lhea != null && collapseMPIO) {
				HostEthernetAdapterLogicalPort lheaPort = findHEAPort(lhea);
				if (lheaPort != null) {
					installSource = ILayerFactory.createInstallSource(lheaPort);
				}
			}

			// An install resource whose source cannot be resolved is recorded as unresolved and
			// leaves the partition's install source unset.
			if (installSource == null) {
				addUnresolvedReference(os, eir, PartitionImpl.INSTALL_SOURCE);
			} else {
				parterSetter.setInstallSource(installSource);
			}
		}
	}

	/**
	 * This method is called to convert all of the backing devices from all VSCSI
	 * mappings into LL backing devices and attach them to the virtual disks that
	 * host them.  The backing devices include mirrored backing device connections.
	 */
	private void convertBackingDevices(VIOServer vios, PartitionProfile partitionProfile)
			throws InsulationConversionException {
		StoragePool storagePoolLL = null;
		List children_StoragePool = vios.getChildren_StoragePool();
		if (children_StoragePool != null) {
			for (int i = 0; i < children_StoragePool.size(); i++) {
				com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool storagePool = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool) children_StoragePool
						.get(i);
				VolumeGroup volumeGroup = storagePool.getReference_VolumeGroup_AssociatedVolumeGroup();
				storagePoolLL = (StoragePool) fullPartMap_.get(storagePool);

				// If we do not have a complete mapping, we don't need to do any more
				// for the backing devices.
				List children_LogicalVolume = volumeGroup.getChildren_LogicalVolume();
				if (children_LogicalVolume != null) {
					for (int j = 0; j < children_LogicalVolume.size(); j++) {
						LogicalVolume logicalVolume = (LogicalVolume) children_LogicalVolume.get(j);

						BackingDeviceSetter backingDevice = (BackingDeviceSetter) ILayerFactory.createBackingDevice(
								logicalVolume.getPropValue_name(),
								new Double(logicalVolume.getPropValue_size().intValue()));
						// When the storage pool has no converted counterpart, the backing device
						// is still created and mapped but belongs to no pool.
						if (storagePoolLL != null) {
							((StoragePoolSetter) storagePoolLL).addBackingDevice(backingDevice);
						}
						// Each backing device goes into fullPartMap_ before the mappings are
						// scanned, so a later logical volume can find it as its mirror. With
						// mirrored volumes A then B, A's lookup of B finds nothing, and B's lookup
						// of A links both directions at once.
						fullPartMap_.put(logicalVolume, backingDevice);

						// Review the VSCSI mappings for backing devices that match this logical volume.
						// This allows us to detect any mirrored links.
						List mappings = vios.getChildren_vSCSIVolumeMapping();
						if (mappings == null) {
							continue;
						}
						// The scan for this logical volume ends as soon as the backing device
						// reports a hosting virtual disk, or when the mappings run out.
						for (int k = 0; backingDevice.getHostingVirtualDisk() == null && k < mappings.size(); k++) {
							vSCSIVolumeMapping mapping = (vSCSIVolumeMapping) mappings.get(k);

							// Look for entries which match the logical volume.  Backing devices are
							// unique to a single logical volume and as such are only used in one
							// mapping.  So, once we find a match, we can stop querying the mappings.
							com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice backingDeviceOrig = mapping
									.getReference_BackingDevice_MappedBackingDevice();
							// Compared by identity: only a mapping whose backing device refers to
							// this very logical volume object matches.
							if (backingDeviceOrig.getReference_LogicalVolume_LogicalVolumeBackingDevice() != logicalVolume) {
								continue;
							}

							// Look for the associated VSCSI server and put this backing device
							// into the list of backing devices which are hosted by that VSCSI server.
							VirtualSCSIServer vscsiServer = mapping.getReference_VirtualSCSIServer_VSCSIServerAdapter();
							VirtualDiskSetter virtualDisk = (VirtualDiskSetter) fullPartMap_.get(vscsiServer);
							if (virtualDisk == null) {
								// A mapped VSCSI server missing from fullPartMap_ stops the whole
								// conversion rather than leaving the device unhosted.
								throw new InsulationConversionException("Unable to find virtual server SCSI for "
										+ vscsiServer);
							}
							virtualDisk.addHostedStorage(backingDevice);

							// See if there is a mirror device.  If there is, we can expect the original to reference
							// us but we need to make the associations between the new instances.
							com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice backingDeviceDupe = backingDeviceOrig
									.getReference_BackingDevice_RedundantBackingDevice();
							if (backingDeviceDupe == null) {
								continue;
							}

							LogicalVolume logicalVolume2 = backingDeviceDupe
									.getReference_LogicalVolume_LogicalVolumeBackingDevice();
							if (logicalVolume2 == null) {
								continue;
							}

							// Objects already exist in the map so it is possible to look up the object
							// immediately to save a step.
							BackingDeviceSetter backingDevice2 = (BackingDeviceSetter) fullPartMap_.get(logicalVolume2);

							// These calls must be made together.
							if (backingDevice2 != null) {
								// Both directions are set together, so a mirror pair is never
								// linked only one way.
								backingDevice.setMirroredBackingDevice(backingDevice2);
								backingDevice2.setMirroredBackingDevice(backingDevice);
							}
						}
					}
				}
			}
		}

		// Add the disks and SAN volumes behind physical volume backing devices to the
		// storage hosted by their VSCSI server.
		List children_vSCSIVolumeMapping = vios.getChildren_vSCSIVolumeMapping();
		if (children_vSCSIVolumeMapping != null) {
			for (int i = 0; i < children_vSCSIVolumeMapping.size(); i++) {
				vSCSIVolumeMapping mapping = (vSCSIVolumeMapping) children_vSCSIVolumeMapping.get(i);

				com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice backingDeviceOrig = mapping
						.getReference_BackingDevice_MappedBackingDevice();
				List reverseReferences = backingDeviceOrig.getReverseRefs(vSCSIVolumeMapping.CATEGORY,
						"vSCSIVolumeMapping");
				// Only backing devices referenced by exactly one vSCSI mapping are handled here;
				// devices with no reverse reference or with several are skipped.
				if (reverseReferences != null && reverseReferences.size() == 1) {
					vSCSIVolumeMapping mappingTest = (vSCSIVolumeMapping) ((Reference) reverseReferences.get(0))
							.get_systemObject();
					if (mappingTest == null)
						continue;
					VirtualSCSIServer vscsiServer = mapping.getReference_VirtualSCSIServer_VSCSIServerAdapter();
					PhysicalVolume pv = backingDeviceOrig.getReference_PhysicalVolume_PhysicalVolumeBackingDevice();
					if (pv != null) {
						Disk disk = pv.getReference_Disk_AssociatedDisk();
						com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume sanVolume = pv
								.getReference_SANVolume_AssociatedSANVolume();
						VirtualDiskSetter virtualDisk = (VirtualDiskSetter) fullPartMap_.get(vscsiServer);
						// Unlike the install target, a disk is used here whether or not MPIO is
						// collapsed, and it takes priority over a SAN volume.
						if (disk != null) {
							Part part = (Part) fullPartMap_.get(disk);
							virtualDisk.addHostedStorage(part);
						} else if (sanVolume != null) {
							SANVolume sanVolumeLL = (SANVolume) fullPartMap_.get(sanVolume);
							virtualDisk.addHostedStorage(sanVolumeLL);
						}
					}
				}
			}
		}
	}


	private void convertStoragePools(PartitionSetter part, VIOServer server,
			boolean shouldAddTargetDevices) throws InsulationConversionException {
		List csdmlStoragePools = server.getChildren_StoragePool();
		for (int i = 0; csdmlStoragePools != null && i < csdmlStoragePools.size(); i++) {
			com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool csdmlPool = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool) csdmlStoragePools.get(i);
			StoragePoolSetter pool = (StoragePoolSetter) ILayerFactory.createStoragePool(csdmlPool.getPropValue_name());
			// The pool is registered before its volumes are resolved, so later lookups keyed on
			// the CSDML pool find it.
			fullPartMap_.put(csdmlPool, pool);
			part.addStoragePool(pool);
			
			Boolean isDefault = csdmlPool.getPropValue_default();
			// Only an explicit TRUE marks the default pool. If several pools are marked, the last
			// one converted wins.
			if (isDefault != null && isDefault.equals(Boolean.TRUE)) {
				part.setDefaultStoragePool(pool);
			}
			
			List physicalVolumesList = csdmlPool.getReference_VolumeGroup_AssociatedVolumeGroup()
					.getReferences_PhysicalVolume_AssociatedPhysicalVolume();
			if (physicalVolumesList != null) {
				for (int j = 0; j < physicalVolumesList.size(); j++) {
					Reference vgReference = (Reference) physicalVolumesList.get(j);
					PhysicalVolume physVolume = (PhysicalVolume) vgReference.get_systemObject();
					Disk physicalDisk = physVolume.getReference_Disk_AssociatedDisk();
					com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume sanVolume = physVolume.getReference_SANVolume_AssociatedSANVolume();
					// A volume backed by a disk wins over its SAN volume. When target devices are
					// not added, disk-backed volumes are skipped, but SAN volumes are still added
					// and counted in the pool size.
					if (physicalDisk != null) {
						if (shouldAddTargetDevices) {
							// The disk must already be converted into fullPartMap_. Otherwise the
							// link is recorded as unresolved rather than failing.
							Part targetDisk = (Part) fullPartMap_.get(physicalDisk);
							if (targetDisk != null) {
								// An unsupported disk is neither added nor counted in the pool
								// size, and it is not recorded as unresolved either.
								if (!targetDisk.isUnsupported()) {
									double size = targetDisk.getAdjustedSizeInMB();
									pool.addPhysicalDisk(targetDisk);
									pool.incrementSize(size);
								}
							} else {
								addUnresolvedReference(csdmlPool, physicalDisk, StoragePoolImpl.PHYSICAL_DISKS);
							}
						}
					} else if (sanVolume != null) {
						// SAN volumes enter fullPartMap_ only in convertSANVolumes, so that method
						// must run for this server before this one, or conversion stops here.
						SANVolume insulationSan = (SANVolume) fullPartMap_.get(sanVolume);
						if (insulationSan == null) {
							throw new InsulationConversionException("Unable to find storage pool SAN for " + sanVolume);							
						}
						Double sizeMB = insulationSan.getSizeMB();
						pool.addSanVolume(insulationSan);
						pool.incrementSize(sizeMB);
					}
				}
			}
		}
	}	
	
	private void convertSANVolumes(PartitionSetter lpar,
			VIOServer csdmlSOVPNode,
			Map<SANVolume, com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume> unresolvedSANRefMap, //insulation SAN volume to its CSDML source
			boolean shouldAddTargetDevices) throws InsulationConversionException {
		List csdmlSANVolumes = csdmlSOVPNode.getChildren_SANVolume();
		if (csdmlSANVolumes != null) {
			for (int ii = 0; csdmlSANVolumes != null && ii < csdmlSANVolumes.size(); ii++) {
				com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume csdmlSANVolume = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume) csdmlSANVolumes.get(ii);
				SANVolume insulationSANVolume = ILayerFactory.createSANVolume(csdmlSANVolume.getPropValue_name());
				// Registering the volume lets storage pools and unresolved references look it up
				// by its CSDML source.
				fullPartMap_.put(csdmlSANVolume, insulationSANVolume);
				// Every converted volume is recorded with its CSDML source, whether or not its
				// adapter resolves.
				unresolvedSANRefMap.put(insulationSANVolume, csdmlSANVolume);
				lpar.addSANVolume(insulationSANVolume);
				String pathName = csdmlSANVolume.getPropValue_path_name();
				((SANVolumeSetter) insulationSANVolume).setPathName(pathName);	
				Integer volSizeInteger = csdmlSANVolume.getPropValue_size();
				//convert volume size to MB
				if (volSizeInteger != null) {
					String volSizeMetric = csdmlSANVolume.getPropValue_size_metric();
					if (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume.SIZE_METRIC_GB.equals(volSizeMetric)) {
						// GB is scaled by 1024 into MB, so a size of 2 GB is stored as 2048 MB.
						// Any metric other than GB or TB is taken as MB already.
						volSizeInteger = new Integer(volSizeInteger.intValue() * 1024);
					} else if (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume.SIZE_METRIC_TB.equals(volSizeMetric)) {
						// TB is scaled by 1024 * 1024, so a size of 3 TB becomes 3145728 MB.
						volSizeInteger = new Integer(volSizeInteger.intValue() * 1024 * 1024);
					}
					((SANVolumeSetter) insulationSANVolume).setSizeMB(new Double(volSizeInteger.intValue()));
				}
				String lun = csdmlSANVolume.getPropValue_logical_unit_number();
				((SANVolumeSetter) insulationSANVolume).setTargetLUN(lun);
				String worldwideName = csdmlSANVolume.getPropValue_worldwide_name();
				((SANVolumeSetter) insulationSANVolume).setTargetWorldwideName(worldwideName);
				String uid = csdmlSANVolume.getPropValue_unique_device_id();
				((SANVolumeSetter) insulationSANVolume).setUniqueDeviceID(uid);
				String ieeeName = csdmlSANVolume.getPropValue_ieee_volume_name();
				((SANVolumeSetter) insulationSANVolume).setIeeeVolumeName(ieeeName);
				
				List sanVolumeDrivers = csdmlSANVolume.getReverseRefs(SANVolumeDriver.CATEGORY, "Driver:DiskDriver:SANVolumeDriver");
				if (sanVolumeDrivers != null && !sanVolumeDrivers.isEmpty()) {
					// Only the first reverse-referenced driver supplies the reservation policy.
					Reference reserveReferece = (Reference) sanVolumeDrivers.get(0);
					SANVolumeDriver sanDriver = (SANVolumeDriver) (Object) reserveReferece.get_systemObject();
					Boolean reservePolicy = sanDriver.getPropValue_reservation_policy();
					((SANVolumeSetter) insulationSANVolume).setReservationPolicy(reservePolicy);
				}
				if (shouldAddTargetDevices) {
					MultiFunctionIOA targetFCSCSICard = csdmlSANVolume.getReference_MultiFunctionIOA_Adapter();
					FibreChannel targetFiberCard = csdmlSANVolume.getReference_FibreChannel_Adapter();
					// A MultiFunctionIOA adapter takes precedence over a FibreChannel adapter, and
					// only one of them is used.
					if (targetFCSCSICard != null) {
						Part realTargetCard = (Part) fullPartMap_.get(targetFCSCSICard);
						if (realTargetCard != null) {
							if (!realTargetCard.isUnsupported()) {
								((SANVolumeSetter) insulationSANVolume).addAdapter(realTargetCard);
							}
							// MPIO settings are copied from a converted adapter even when it is
							// unsupported and was not added. They stay unset when the adapter is
							// unresolved.
							Boolean dynTracking = targetFCSCSICard.getPropValue_dynamic_tracking();
							((SANVolumeSetter) insulationSANVolume).setMpioDynamicTracking(dynTracking);
							String errRecovery = targetFCSCSICard.getPropValue_error_recovery();
							((SANVolumeSetter) insulationSANVolume).setMpioErrorRecovery(errRecovery);							
						} else {
							addUnresolvedReference(csdmlSANVolume, targetFCSCSICard, SANVolumeImpl.ADAPTERS);
						}
					} else if (targetFiberCard != null) {
						Part realTargetCard = (Part) fullPartMap_.get(targetFiberCard);
						if (realTargetCard != null) {
							if (!realTargetCard.isUnsupported()) {
								((SANVolumeSetter) insulationSANVolume).addAdapter(realTargetCard);
							}
							Boolean dynTracking = targetFiberCard.getPropValue_dynamic_tracking();
							((SANVolumeSetter) insulationSANVolume).setMpioDynamicTracking(dynTracking);
							String errRecovery = targetFiberCard.getPropValue_error_recovery();
							((SANVolumeSetter) insulationSANVolume).setMpioErrorRecovery(errRecovery);						
						} else {
							addUnresolvedReference(csdmlSANVolume, targetFiberCard, SANVolumeImpl.ADAPTERS);
						}
					}
				}
			}
		}
	}
		
	private void convertSharedEthernetAdapters(PartitionSetter part,
			VIOServer vs, boolean shouldAddTargetDevices) throws InsulationConversionException {
		List csdmlSharedEthernetAdapters = vs.getChildren_SharedEthernetAdapter();
		for (int i = 0; csdmlSharedEthernetAdapters != null && i < csdmlSharedEthernetAdapters.size(); i++) {
			com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter csdmlShartedEtherAdapter = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter) csdmlSharedEthernetAdapters.get(i);
			SharedEthernetAdapterSetter seta = (SharedEthernetAdapterSetter) ILayerFactory.createSharedEthernetAdapter(csdmlShartedEtherAdapter.getPropValue_name());			
			part.addSharedEthernetAdapter(seta);
			String pingAddress = csdmlShartedEtherAdapter.getPropValue_ping_address_for_failover();
			seta.setFailoverPingAddress(pingAddress);
			Boolean threading = csdmlShartedEtherAdapter.getPropValue_threading();
			// A missing threading value leaves the adapter's own setting untouched.
			if (threading != null) {
				seta.setThreading(threading);
			}
			String haModeString = csdmlShartedEtherAdapter.getPropValue_high_availability_mode();
			if (haModeString != null) {
				String insulationConst = null;
				if(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter.HIGH_AVAILABILITY_MODE_DISABLED.equals(haModeString)) {
					// CSDML mode values are mapped to insulation constant names. An unrecognised
					// value leaves the HA mode unset.
					insulationConst = "HA_MODE_DISABLED";
				} else if(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter.HIGH_AVAILABILITY_MODE_AUTO.equals(haModeString)) {
					insulationConst = "HA_MODE_AUTO";
				} else if(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter.HIGH_AVAILABILITY_MODE_BACKUP.equals(haModeString)) {
					insulationConst = "HA_MODE_BACKUP";
				}
				if (insulationConst != null) {
					seta.setHaMode(insulationConst);
				}
			}
			
			/*
			 * The SEA target adapter is taken from its EtherChannel (or, if that
			 * EtherChannel is not converted, its single primary port), from its
			 * physical adapter port, or from its HEA logical port.
			 */
			if (shouldAddTargetDevices) {
				InsulationObject finalObj = null;
				com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel etherChannel = csdmlShartedEtherAdapter.getReference_EtherChannel_TargetDevice();
				EthernetPort csdmlPrimarySourceAdapter = csdmlShartedEtherAdapter.getReference_EthernetPort_PhysicalAdapterPort();
				com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort csdmlSourceHea = csdmlShartedEtherAdapter.getReference_HostEthernetAdapterLogicalPort_LogicalAdapterPort();
				Port sourcePrimary = null;
				
				if (etherChannel != null) {
					EtherChannelImpl etherChan = (EtherChannelImpl) fullPartMap_.get(etherChannel);
					if (etherChan != null) {
						finalObj = (InsulationObject) etherChan;
					} else {
						List sourcePrimaryList = etherChannel.getReferences_EthernetPort_PrimaryAdapterPort();
						EthernetPort sourceSecondary = etherChannel.getReference_EthernetPort_BackupAdapterPort();
						// The fallback needs exactly one primary port and a backup port. Any other
						// shape aborts the conversion, although only the primary port is used.
						if (sourcePrimaryList == null || sourcePrimaryList.size() != 1 ||
								sourceSecondary == null) {
							throw new InsulationConversionException("Unable to find SEA EtherChannel for " + etherChannel);
						}
						Reference reference = (Reference) sourcePrimaryList.get(0);
						EthernetPort csdmlPrimaryPort = (EthernetPort) reference.get_systemObject();
						sourcePrimary = findPort(csdmlPrimaryPort);
						if (sourcePrimary != null) {
							finalObj = (InsulationObject) sourcePrimary;
						} else {
							// The primary port is recorded as unresolved so it can be linked once
							// its port is converted.
							addUnresolvedReference(csdmlShartedEtherAdapter, csdmlPrimaryPort, SharedEthernetAdapterImpl.ADAPTER);
						}
					}
				} else if (csdmlPrimarySourceAdapter != null) {
					// A port inside an unsupported part gives no adapter and no unresolved
					// reference, so the adapter is set to null.
					if(!isPortContainedInUnsupportedPart(csdmlPrimarySourceAdapter)) {
						sourcePrimary = findPort(csdmlPrimarySourceAdapter);
						if (sourcePrimary != null) {
							finalObj = (InsulationObject) sourcePrimary;
						} else {
							addUnresolvedReference(csdmlShartedEtherAdapter, csdmlPrimarySourceAdapter, SharedEthernetAdapterImpl.ADAPTER);
						}
					}
				} else if (csdmlSourceHea != null) {
					HostEthernetAdapterLogicalPort resultHea = findHEAPort(csdmlSourceHea);
					if (resultHea != null) {
						finalObj = (InsulationObject) resultHea;
					} else {
						addUnresolvedReference(csdmlShartedEtherAdapter, csdmlSourceHea, SharedEthernetAdapterImpl.ADAPTER);
					}
				}
				// The adapter is set even when nothing resolved, leaving it null.
				seta.setAdapter(finalObj);
			}
			
				
			//link up to the virtual LANs
			List virtualLANs = csdmlShartedEtherAdapter.getReferences_VirtualLAN_VirtualEthernetAdapter();
			for (int j = 0; virtualLANs != null && j < virtualLANs.size(); j++) {
				Reference vlanRef = (Reference) virtualLANs.get(j);
				VirtualLAN vlan = (VirtualLAN) (Object) vlanRef.get_systemObject();
				VirtualEthernet insulationVLAN = (VirtualEthernet) fullPartMap_.get(vlan);
				// VLANs must be in fullPartMap_ before SEAs are converted. A missing one aborts
				// the whole conversion.
				if (insulationVLAN == null) {
					throw new InsulationConversionException("Unable to find VLAN for " + vlan);
				}
				seta.addVirtualNic(insulationVLAN);				
			}
			VirtualLAN defaultTargetVLAN = csdmlShartedEtherAdapter.getReference_VirtualLAN_DefaultEthernetAdapter();
			if (defaultTargetVLAN != null) {
				// The default VLAN must already be converted, the same as the adapter VLANs.
				VirtualEthernet resultVLAN = (VirtualEthernet) fullPartMap_.get(defaultTargetVLAN);
				if (resultVLAN == null) {
					throw new InsulationConversionException("Unable to find default VLAN for " + defaultTargetVLAN);
				}
				seta.setDefaultVirtualNic(resultVLAN);
			}
			String defaultID = csdmlShartedEtherAdapter.getPropValue_default_ID();
			if (defaultID != null) {
				seta.setDefaultPvID(Integer.valueOf(defaultID));
			}
			VirtualLAN targetControlChannelVLAN = csdmlShartedEtherAdapter.getReference_VirtualLAN_ControlChannelAdapter();
			if (targetControlChannelVLAN != null) {
				// The control channel VLAN must already be converted as well.
				VirtualEthernet resultVLAN = (VirtualEthernet) fullPartMap_.get(targetControlChannelVLAN);
				if (resultVLAN == null) {
					throw new InsulationConversionException("Unable to find control channel VLAN for " + targetControlChannelVLAN);
				}
				seta.setControlChannelVirtualNic(resultVLAN);
			}					
		}
	}

	

	/**
	 * Converts the EtherChannel list of one VIO Server object.
	 * 
	 * @param vPart the iLayer partition.
	 * @param vios the vios object.
	 * @param convertCrossRefs whether the port references are converted as well.
	 * 
	 * @throws InsulationConversionException if an unrecoverable conversion error occurs
	 */
	private void convertEtherChannels(PartitionSetter vPart, VIOServer vios, boolean convertCrossRefs) throws InsulationConversionException {
		List channels = vios.getChildren_EtherChannel();
		// A null channel list is treated as empty.
		int len = channels != null ? channels.size() : 0;
		for (int i = 0; i < len; i++) {
			boolean convertEtherChannel = true;
			
			com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel ether = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel) channels.get(i);

			
			Boolean isBackup = ether.getPropValue_interface_backup();
			
			//When cross refs are converted, a backup EtherChannel becomes a backup network
			//adapter on its primary port instead of an EtherChannel.
			if (isBackup != null && isBackup.equals(Boolean.TRUE) && convertCrossRefs) {
				convertEtherChannel = false;
				
				//Create the backup network adapter.
				List primChannels = ether.getReferences_EthernetPort_PrimaryAdapterPort();
				if (primChannels != null && primChannels.size() == 1) {
					EthernetPort port = (EthernetPort) ((Reference) primChannels.get(0)).get_systemObject();
					if (!isPortContainedInUnsupportedPart(port)) {
						//Locate the primary network adapter port for this channel.
						PortSetter primPort = (PortSetter) findPort(port);
						// Unlike the regular channel path, this path does not record an unresolved
						// reference. The primary port must already be converted, or conversion
						// fails.
						if (primPort == null)
							throw new InsulationConversionException("Unable to find backup network adapter primary port for " + port);
						
						//Create the back up channel and add it to the primary port.
						BackupNetworkAdapterSetter backupChannelSetter = (BackupNetworkAdapterSetter) ILayerFactory.createBackupNetworkAdapter();
						primPort.setBackupNetworkAdapter2(backupChannelSetter);
						backupChannelSetter.setName(ether.getPropValue_name());
			
						//If there is a back up physical port, place it into the backup channel
						EthernetPort backupPort = ether.getReference_EthernetPort_BackupAdapterPort();
						if (backupPort != null) {
							if (!isPortContainedInUnsupportedPart(backupPort)) {
								Port backupnic = findPort(backupPort);
								if (backupnic == null)
									throw new InsulationConversionException("Unable to find backup network adapter backup port for " + backupPort);
								backupChannelSetter.setBackupNic(backupnic);
							}
						}
						
						//If there is a HEA backup port, place it into the backup channel.
						com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort heaBackupPort = ether.getReference_HostEthernetAdapterLogicalPort_BackupLogicalAdapterPort();
						// If both a physical and a HEA backup port exist, setBackupNic is called
						// twice, with the HEA port last.
						if (heaBackupPort != null) {
							HostEthernetAdapterLogicalPort backupnic = findHEAPort(heaBackupPort);
							if (backupnic == null)
								throw new InsulationConversionException("Unable to find backup network adapter backup HEA logicalport for " + heaBackupPort);
							backupChannelSetter.setBackupNic(backupnic);
						}
						
						//Configure the misc back up attributes.
						Boolean autoRecover = ether.getPropValue_automatic_recover_to_main_channel();
						if (autoRecover != null) {
							backupChannelSetter.setAutoRecover(autoRecover);
						}
						Integer numRetires = ether.getPropValue_number_of_retries();
						if (numRetires != null) {
							backupChannelSetter.setNumRetries(numRetires);
						}
						Integer retryTime = ether.getPropValue_retry_timeout();
						if (retryTime != null) {
							backupChannelSetter.setRetryTimeout(retryTime);
						}
						
						String pingAddr = ether.getPropValue_ping_address();
						if (pingAddr != null) {
							// An empty ping address is passed on as null, so the setter only ever
							// gets null or a non-empty string.
							if (pingAddr.length() == 0)
								pingAddr = null;
						}
						backupChannelSetter.setPingAddress(pingAddr);
					}
				}
			}
			
			if (convertEtherChannel) {
				String channelName = ether.getPropValue_name();
				// A missing name becomes an empty string.
				EtherChannelSetter channelSetter = (EtherChannelSetter) ILayerFactory.createEtherChannel(channelName != null ? channelName : "");
				fullPartMap_.put(ether, channelSetter);
				vPart.addEtherChannel(channelSetter);
				
				//The alternate address 
				HexString alternativeMACAddr = ether.getPropValue_alternate_mac_address();
				if (alternativeMACAddr != null) {
					String alternate = alternativeMACAddr.toString();
					if (alternate != null) {
						// An empty alternate MAC becomes null. When the property is absent, the
						// setter is not called at all.
						if (alternate.length() == 0) alternate = null;
					}
					channelSetter.setAlternateMacAddress(alternate);
				}
				
				//Convert the hash mode enumeration.
				String hash = ether.getPropValue_hash_mode();
				if (hash != null) {
					String mappedHash = null;
					// Unrecognised hash values leave the hash mode unset. The source names spell
					// DST, the target names spell DEST.
					if (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.HASH_MODE_DEFAULT.equals(hash))
						mappedHash = "HASH_MODE_DEFAULT";
					else if (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.HASH_MODE_SOURCE_PORT.equals(hash))
						mappedHash = "HASH_MODE_SOURCE_PORT"; 
					else if (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.HASH_MODE_DST_PORT.equals(hash))
						mappedHash = "HASH_MODE_DEST_PORT";
					else if (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.HASH_MODE_SOURCE_DST_PORT.equals(hash))
						mappedHash = "HASH_MODE_SOURCE_DEST_PORT"; 
					if (mappedHash != null) {
						channelSetter.setHashMode(mappedHash);
					}
				}
				
				//Convert the mode enumeration. 
				String mode = ether.getPropValue_mode();
				if (mode != null) {
					String cmode = null;
					if (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.MODE_STANDARD.equals(mode))
						cmode = "MODE_STANDARD";
					else if (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.MODE_ROUNDROBIN.equals(mode))
						cmode = "MODE_ROUND_ROBIN";
					if (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel.MODE_IEEE802_3AD.equals(mode))
						cmode = "MODE_IEEE_802_3AD";
					// Unrecognised modes leave the mode unset.
					if (cmode != null) {
						channelSetter.setMode(cmode);
					}
				}
				
				//Apply the jumbo frames property. 
				channelSetter.setJumboFramesEnabled(ether.getPropValue_enable_jumbo_frames());
			
				//Find the primary ethernet adapter.
				if (convertCrossRefs) {
					List ports = ether.getReferences_EthernetPort_PrimaryAdapterPort();
					// Ports that cannot be found yet are recorded as unresolved instead of
					// failing, so they can be attached later.
					for (int j = 0; ports != null && j < ports.size(); j++) {
						EthernetPort primPort = (EthernetPort) ((Reference) ports.get(j)).get_systemObject();
						if (!isPortContainedInUnsupportedPart(primPort)) {
							Port primnic = findPort(primPort);
							if (primnic != null) {
								channelSetter.addPrimaryNetworkAdapter(primnic);
							} else {
								addUnresolvedReference(ether,primPort,EtherChannelImpl.PRIMARY_NETWORK_ADAPTERS);
							}
						}
					}
					
					//Find the HEA primary logical ports for this channel
					List p = ether.getReferences_HostEthernetAdapterLogicalPort_PrimaryLogicalAdapterPort();
					// HEA ports are not checked for an unsupported partition, unlike Ethernet
					// ports.
					for (int k = 0; p != null && k < p.size(); k++) {
						com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort port = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort) ((Reference) p.get(k)).get_systemObject();
						HostEthernetAdapterLogicalPort heaPort = findHEAPort(port);
						if (heaPort != null) {
							channelSetter.addPrimaryNetworkAdapter(heaPort);
						} else {
							addUnresolvedReference(ether,port,EtherChannelImpl.PRIMARY_NETWORK_ADAPTERS);
						}
						
					}
					
					//Backup physical port. 
					EthernetPort backupPort = ether.getReference_EthernetPort_BackupAdapterPort();
					com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort heaBackupPort = ether.getReference_HostEthernetAdapterLogicalPort_BackupLogicalAdapterPort();
					BackupNetworkAdapterSetter backupChannelSetter = null;
					// The backup adapter is created and attached when either backup port exists,
					// even if that port later fails to resolve.
					if (backupPort != null || heaBackupPort != null) {
						backupChannelSetter = (BackupNetworkAdapterSetter) ILayerFactory.createBackupNetworkAdapter();
						
						Boolean autoRecover = ether.getPropValue_automatic_recover_to_main_channel();
						if (autoRecover != null) {
							backupChannelSetter.setAutoRecover(autoRecover);
						}
						Integer numRetires = ether.getPropValue_number_of_retries();
						if (numRetires != null) {
							backupChannelSetter.setNumRetries(numRetires);
						}
						Integer retryTime = ether.getPropValue_retry_timeout();
						if (retryTime != null) {
							backupChannelSetter.setRetryTimeout(retryTime);
						}
						String pingAddr = ether.getPropValue_ping_address();
						if (pingAddr != null) {
							if (pingAddr.length() == 0)
								pingAddr = null;
						}
						backupChannelSetter.setPingAddress(pingAddr);
						
						
						channelSetter.setBackupNetworkAdapter(backupChannelSetter);
					}
					// backupChannelSetter is non-null here because a non-null backupPort forced
					// its creation above.
					if (backupPort != null) {
						if (!isPortContainedInUnsupportedPart(backupPort)) {
							Port backupnic = findPort(backupPort);
							if (backupnic != null) {
								backupChannelSetter.setBackupNic(backupnic);
							} else {
								addUnresolvedReference(ether,backupPort,EtherChannelImpl.BACKUP_NETWORK_ADAPTER);
							}
						}
					}
					if (heaBackupPort != null) {
						HostEthernetAdapterLogicalPort backupnic = findHEAPort(heaBackupPort);
						if (backupnic != null) {
							backupChannelSetter.setBackupNic(backupnic);
						} else {
							addUnresolvedReference(ether,heaBackupPort,EtherChannelImpl.BACKUP_NETWORK_ADAPTER);
						}
					}
				}
			} 
		}
	}
	
	/**
	 * Collapse MPIO virtual san volumes on all of the vios servers that exist in the CSDML.
	 * @param ovolMap the old CSDML san volumes indexed by their converted san volumes.
	 */
	private void collapseMPIOSANVolumes(Map<SANVolume, com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume> ovolMap) {
		//Map to the volumes indexed by name.
		Map map = new HashMap();
		
		//Iterate all of the vios and for each sanvolume, if they are the result of mpio virtual san volumes
		//collapse them and remove them.
		Iterator it = profileAssociations_.keySet().iterator();
		while (it.hasNext()) {
			PartitionProfile vios = (PartitionProfile) it.next();
			
			if ("PartitionProfile:VIOServerPartitionProfile".equals(vios.getType())) {
				
				//Get the iLayer partition instance for this VIOS.
				Partition vp = profileAssociations_.get(vios);
				List sanVols = vp.getSANVolumes();
				if (sanVols != null) {
					for (int k = 0; k < sanVols.size(); k++) {
						SANVolume svol = (SANVolume) sanVols.get(k);
						
						//Get the san volume pointed to by the old non-zmanaged volume 
						com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume ovol = ovolMap.get(svol);
						
						//Only applicable if this vios has one and only one sanvolume with the same san volume
						List refs = ovol.getReverseRefs(PhysicalVolume.CATEGORY, "PhysicalVolume");
						if (refs != null && refs.size() == 1) {
							PhysicalVolume pvol = (PhysicalVolume) ((Reference) refs.get(0)).get_systemObject();
							
							//Again, only applicable of this vios has one and only one backing device with the same physical volume
							refs = pvol.getReverseRefs(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice.CATEGORY, "BackingDevice");
							// The redundant-backing-device path is taken only for exactly one
							// backing device. With any other count, the volume falls back to
							// matching by name.
							if (refs != null && refs.size() == 1) {
								com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice bdevice = (com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice) ((Reference) refs.get(0)).get_systemObject();
								com.ibm.p2v.lvt.csdmlbeans.logicalEntity.BackingDevice rbdevice = bdevice.getReference_BackingDevice_RedundantBackingDevice();
								if (rbdevice != null) {
									//By this point, we have a backing device over which a redundant backing device throuh an associated phsyical volume over an associated san volume.
									//This is likely a candidate to be a MPIO SAN volume when I find another vios that has the exact same characteristics. 
									PhysicalVolume rpvol = rbdevice.getReference_PhysicalVolume_PhysicalVolumeBackingDevice();
									com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume olog = rpvol.getReference_SANVolume_AssociatedSANVolume();
									SANVolume oilog = (SANVolume) fullPartMap_.get(olog);
									if (oilog != null) {
										// The volume converted from the redundant chain is merged
										// into this one.
										collapseMPIOSANVolume(svol, oilog);
										
										//Remove the old one out into the wild
										fullPartMap_.remove(olog);
									}
								}
							} else {
								//Group the san volumes by name.
								String san = svol.getName();
								
								// Names are grouped across all VIOS partitions. A match needs
								// equal non-null IEEE names. Once matched, the earlier entry is
								// removed, so merges happen in pairs; a third volume with the same
								// IEEE name starts a new group.
								if (map.get(san) != null) {
									//Theres already an existing san volume for this name. 
									List sans = (List) map.get(san);
									boolean found = false;
									
									//Only consider ones that appear to mpio then place with the original in the map.
									for (int l = 0; l < sans.size(); l++) {
										SANVolume s = (SANVolume) sans.get(l);
										
										String ieeeExisting = s.getIeeeVolumeName();
										String ieeeNew = svol.getIeeeVolumeName();
										if (ieeeNew != null && ieeeExisting != null && ieeeNew.equals(ieeeExisting)) {
											//A colision has occured. Actually couple potential collisions for this same name. So collapse into previous vios
											//and renove.
											collapseMPIOSANVolume(svol, s);
											// Removing inside the loop is fine because the loop
											// ends right after.
											sans.remove(s);
											found = true;
											break;
										}
									}
									if (!found) {
										//If none actually matched, then none were ever for the same mpio pair so add this one into the mix.
										sans.add(svol);
									}
								} else {
									List sans = new ArrayList();
									sans.add(svol);
									map.put(san, sans);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Collapses two san volume objects. 
	 */
	private void collapseMPIOSANVolume(SANVolume svol1, SANVolume svol2) {
		// svol2 is merged into svol1 and removed from its partition. Both volumes need at least
		// one partition, and only the first of each is used.
		Partition part1 = svol1.getPartitions().get(0);
		PartitionSetter part2 = (PartitionSetter) svol2.getPartitions().get(0);
		VirtualDiskSetter hosting = null;
		if (part2 != null) {
			hosting = (VirtualDiskSetter) part2.getHostingVirtualDisk(svol2);
		}
		
		//If there is a hosting virtual disk for this san volume then set reference the first one.
		if (hosting != null) {
			// The disk that hosted svol2 in part2 now hosts svol1.
			hosting.addHostedStorage(svol1);
		}
		
		//Copy the existing adapter list
		List paths = new ArrayList();
		// The adapters are copied before svol2 is deleted from part2, and the copy is what gets
		// re-added to svol1.
		List adapters = svol2.getAdapters();
		if (adapters != null) {
			paths.addAll(adapters);
		}
		
		//Remove the second vsan volume from the system, after copying its adapters
		SANVolumeActionsImpl.deleteSANVolumeFromPartition(svol2, part2);
		
		//Add both the path and the ownership refernce to the new san volume.
		((SANVolumeSetter) svol1).addPartition(part2);
		part2.addSANVolume(svol1);
		if (paths != null) {
			for (int k = 0; k < paths.size(); k++) {
				Part adapter = (Part) paths.get(k);
				((SANVolumeSetter) svol1).addAdapter(adapter);
			}
		}
		String ieeeName = svol1.getIeeeVolumeName();
		if (ieeeName != null) {
			String pname = part1.getName();
			String mname = part2.getName();
			
			//The guid is not important if it is just the parition which owns it or a movable partition which could own it
			if (ieeeName.equals(pname) || ieeeName.equals(mname)) {
				((SANVolumeSetter) svol1).setIeeeVolumeName(null);
			}
		}
	}
	
	/**
	 * Records one unresolved hardware reference. Duplicates are kept. The put at the end stores a
	 * property map that was just created.
	 */
	private void addUnresolvedReference(SystemObject vioObj,SystemObject hwObj,Property attribute) {
		//If there's no reference to the VIOS object, create a new one
		Map<Property, List<SystemObject>> propertyMap = unresolvedVIOSObjToHWReferences_.get(vioObj);
		if(propertyMap == null){
			propertyMap = new HashMap<Property, List<SystemObject>>();
		}
		
		//If there wasn't a unresolved reference list for this particular attribute, make one.
		List<SystemObject> hwObjList = propertyMap.get(attribute);
		if(hwObjList == null){
			hwObjList = new ArrayList<SystemObject>();
			propertyMap.put(attribute,hwObjList);
		}
		
		//Add in the unresolved HW object that is referenced by the VIO object
		hwObjList.add(hwObj);
		
		//Re-put the property map
		unresolvedVIOSObjToHWReferences_.put(vioObj, propertyMap);
	}





	/**
	 * Returns null when the port has no location code or its physical port's parent has not been
	 * converted.
	 */
	private Port findPort(EthernetPort primPort) {
		if (primPort.getPropValue_location_code() != null) {
			SystemObject parent = primPort.getReference_EthernetPort_physicalPort().getParent();
			Part part = (Part) fullPartMap_.get(parent);
			if (part != null) {
				return findPort(part,primPort);
			}
		}
		return null;
	}
	
	/**
	 * Walks logical port to physical port, port group and adapter. The adapter must already be in
	 * fullPartMap_, or null is returned.
	 */
	private HostEthernetAdapterLogicalPort findHEAPort(com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort port) {
		HostEthernetAdapterLogicalPort heaPort = null;
		int id = port.getPropValue_port_ID();
		com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort plogPort = port.getReference_HostEthernetAdapterPhysicalPort();
		com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup pgroup = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup) plogPort.getParent();
		com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter physHEA = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter) pgroup.getParent();
		Part part = (Part) fullPartMap_.get(physHEA);
		
		if (part != null) {
			//In some cases, there is no way to uniquely identify a port from just the port id, so
			//get all of the ports matching the id and do more checks to try to figure out which one.
			List ports = findHEAPorts(id,part);
			// With one match it is used. With several, the match whose physical NIC logical name
			// equals the source physical port name and that belongs to the same part wins. With
			// none, null is returned.
			if (ports.size() == 1) {
				heaPort = (HostEthernetAdapterLogicalPort) ports.get(0);
			} else if (ports.size() > 1) {
				//Use the target physical nic to get the correct one (note I'm assuming this is consistent between OSes).
				for (int i = 0; i < ports.size(); i++) {
					HostEthernetAdapterLogicalPort hlp = (HostEthernetAdapterLogicalPort) ports.get(i);
					HostEthernetAdapterPhysicalPort php = hlp.getPhysicalPort();
					Port pn = php.getPhysicalNic();
					String portLogName = pn.getLogicalName();
					String targetPortName = plogPort.getPropValue_port_Name();
					if (portLogName.equals(targetPortName)) {
						HostEthernetAdapterPortGroup phpg = php.getPortGroup();
						HostEthernetAdapter hea = phpg.getAdapter();
						Part p = hea.getPart();
						if (p == part) {
							heaPort = hlp;
							break;
						}
					}
				}
			}
		}
		return heaPort;
	}

	/**
	 * Collects every logical port on the part with the given integer ID, across all port groups
	 * and physical ports. Never returns null, possibly an empty list.
	 */
	private List<HostEthernetAdapterLogicalPort> findHEAPorts(int id,
			Part part) {
		
		List<HostEthernetAdapterLogicalPort> theLogicalPorts = new ArrayList<HostEthernetAdapterLogicalPort>();
		
		HostEthernetAdapter heaSetting = part.getHeaSettings();
		List portGroups = heaSetting.getPortGroups();
		if (portGroups != null) {
			for (Object pgObject : portGroups) {
				HostEthernetAdapterPortGroup hpg = (HostEthernetAdapterPortGroup) pgObject;
				
				List physPorts = hpg.getPhysicalPorts();
				if (physPorts != null) {
					for (Object ppObj : physPorts) {
						HostEthernetAdapterPhysicalPort hpp = (HostEthernetAdapterPhysicalPort) ppObj;
						
						List logPorts = hpp.getLogicalPorts();
						if (logPorts != null) {
							for (Object lpObj : logPorts) {
								HostEthernetAdapterLogicalPort hlp  = (HostEthernetAdapterLogicalPort)lpObj;
								
								int hlpID = hlp.getPortIDAsInt();
								if (hlpID == id) {
									theLogicalPorts.add(hlp);
								}
							}
						}
					}
				}
			}
		}
		return theLogicalPorts;
	}
	
	/**
	 * Find the associated partiton from the system for the corresponding partition profile. 
	 * @param pprof
	 * @param system
	 */
	private Partition findPartition(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition pprof,P5System system) {
		// Returns the first partition whose name matches, or null. Partition names must be
		// non-null.
		Partition vpart = null;
		String name = pprof.getPropValue_name();
		List list = system.getPartitions();
		for (int i = 0; vpart == null && i < list.size(); i++) {
			Partition actVPart = (Partition) list.get(i);
			String aname = actVPart.getName();
			if (aname.equals(name)) {
				vpart = actVPart;
			}
		}
		return vpart;
	}


	/**
	 * Returns the first channel on the owning VIOS whose name matches, or null. The source channel
	 * name must be non-null.
	 */
	private EtherChannel findEtherChannel(com.ibm.p2v.lvt.csdmlbeans.virtualEntity.EtherChannel ether,Map<CSDMLConverter,P5System> converterSystemMap) {
		EtherChannel etherChannel = null;
		Partition vios = findILayerPartitionFromOS((VIOServer) ether.getParent(),converterSystemMap);
		List channels = vios.getEtherChannels();
		if (channels != null && !channels.isEmpty()) {
			String name = ether.getPropValue_name();
			for (int i = 0; etherChannel == null && i < channels.size(); i++) {
				EtherChannel probe = (EtherChannel) channels.get(i);
				String cname = probe.getName();
				if (name.equals(cname)) {
					etherChannel = probe;
				}
			}
		}
		return etherChannel;
	}


    private SANVolume findSANVolume ( com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SANVolume    inCSTSANVolume,
                                     Map<CSDMLConverter,P5System> inConverterMap )
    {
        SANVolume outILVolume = null;

        VIOServer csdmlOS = (VIOServer) inCSTSANVolume.getParent();
        Partition ilPartition = findILayerPartitionFromOS( csdmlOS, inConverterMap );
        // The partition must be found, since its list is read without a null check.
        List sanVolumes = ilPartition.getSANVolumes();

        if ( sanVolumes != null && !sanVolumes.isEmpty() )
        {
            String inName = inCSTSANVolume.getPropValue_name();
            // Stops at the first name match, so with duplicate names the earlier volume in the
            // partition's list wins. Names are compared case-sensitively.
            for ( int i = 0; outILVolume == null && i < sanVolumes.size(); i++ )
            {
                SANVolume ilVolCompare = (SANVolume) sanVolumes.get( i );
                if ( inName.equals( ilVolCompare.getName() ) )
                {
                    outILVolume = ilVolCompare;
                }
            }
        }

        return outILVolume;
    }

    private SharedEthernetAdapter findSharedEthernetAdapter ( com.ibm.p2v.lvt.csdmlbeans.virtualEntity.SharedEthernetAdapter inCSTSharedEthernetAdapter,
                                                            Map<CSDMLConverter,P5System> inConverterMap )
    {
        SharedEthernetAdapter outILSharedEth = null;

        VIOServer csdmlOS = (VIOServer) inCSTSharedEthernetAdapter.getParent();
        Partition ilPartition = findILayerPartitionFromOS( csdmlOS, inConverterMap );
        List sharedEthernetAdapters = ilPartition.getSharedEthernetAdapters();

        if ( sharedEthernetAdapters != null && !sharedEthernetAdapters.isEmpty() )
        {
            String inName = inCSTSharedEthernetAdapter.getPropValue_name();
            for ( int i = 0; outILSharedEth == null && i < sharedEthernetAdapters.size(); i++ )
            {
                SharedEthernetAdapter ilSharedEthCompare = (SharedEthernetAdapter) sharedEthernetAdapters.get( i );
                if ( inName.equals( ilSharedEthCompare.getName() ) )
                {
                    outILSharedEth = ilSharedEthCompare;
                }
            }
        }

        return outILSharedEth;
    }

    private StoragePool findStoragePool ( com.ibm.p2v.lvt.csdmlbeans.logicalEntity.StoragePool    inCSTStoragePool,
                                         Map<CSDMLConverter,P5System> inConverterMap )
    {
        StoragePool outILStoragePool = null;

        VIOServer csdmlOS = (VIOServer) inCSTStoragePool.getParent();
        Partition ilPartition = findILayerPartitionFromOS( csdmlOS, inConverterMap );
        List storagePools = ilPartition.getStoragePools();

        if ( storagePools != null && !storagePools.isEmpty() )
        {
            String inName = inCSTStoragePool.getPropValue_name();
            for ( int i = 0; outILStoragePool == null && i < storagePools.size(); i++ )
            {
                StoragePool ilStoragePoolCompare = (StoragePool) storagePools.get( i );
                if ( inName.equals( ilStoragePoolCompare.getName() ) )
                {
                    outILStoragePool = ilStoragePoolCompare;
                }
            }
        }

        return outILStoragePool;
    }

    private Partition findILayerPartitionFromOS ( OperatingSystem inOS, Map<CSDMLConverter,P5System> inConverterMap )
    {
        // Uses the first profile that references the OS; an OS with no referring profile fails in
        // get(0). The cast through Object compiles whatever the static type of getParent is, but
        // still fails at run time if the parent is not a System.
        PartitionProfile partProf = (PartitionProfile) ((Reference) inOS.getReverseRefs( PartitionProfile.CATEGORY, "PartitionProfile" ).get( 0 )).get_systemObject();
        com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition csdmlPartition = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition) partProf.getParent();
        P5System ilSystem = retrieveILayerSystem( (com.ibm.p2v.lvt.csdmlbeans.system.System) (Object) csdmlPartition.getParent(), inConverterMap );
        Partition ilPartition = findPartition( csdmlPartition, ilSystem );

        return ilPartition;
    }

    private Part findPartAfterConversion ( Device inCSDMLDevice, Map<CSDMLConverter,P5System> inConverterMap )
    {
        Part outILPart = null;
        Object inCSDMLSlot = null;

        // Each device type resolves to the slot that partition profiles reference. Any other
        // device type leaves the slot null and returns null.
        if ( inCSDMLDevice instanceof PCICard )
        {
            PCICard pciCard = (PCICard) inCSDMLDevice;
            inCSDMLSlot = (PCISlot) pciCard.getParent();
        }
        else if ( inCSDMLDevice instanceof Disk )
        {
            Disk disk = (Disk) inCSDMLDevice;

            PCISCSI scsi = disk.getReference_PCISCSI_Electrical();
            PCIIOP pciIOP = scsi.getReference_PCIIOP_Electrical();
            // A disk behind an IOP takes the IOP's slot. Otherwise it takes the slot of its SCSI
            // controller.
            if ( pciIOP != null )
            {
                inCSDMLSlot = (PCISlot) pciIOP.getParent();
            }
            else
            {
                inCSDMLSlot = (PCISlot) scsi.getParent();
            }
        }
        else if ( inCSDMLDevice instanceof com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter )
        {
            com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter hea = (com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapter) inCSDMLDevice;
            inCSDMLSlot = (HostEthernetAdapterSlot) (Object) hea.getParent();
        }
        
        if ( inCSDMLSlot != null )
        {
            List listOfPartitionProfiles = ((com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) inCSDMLSlot).getReverseRefs( PartitionProfile.CATEGORY, "PartitionProfile" );
            // Only the first profile referencing the slot is used, and only the first partition
            // referencing that profile. An empty reference list fails in get(0).
            PartitionProfile profile = (PartitionProfile) ((Reference) listOfPartitionProfiles.get( 0 )).get_systemObject();
            com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition csdmlPartition = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition) ((Reference) profile.getReverseRefs( com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition.CATEGORY, "Partition" ).get( 0 )).get_systemObject();
            com.ibm.p2v.lvt.csdmlbeans.system.System csdmlSystem = (com.ibm.p2v.lvt.csdmlbeans.system.System) (Object) csdmlPartition.getParent();

            CSDMLConverter converter = null;
            Iterator iter = inConverterMap.keySet().iterator();
            // Systems are compared with ==, so only the converter built from this exact CSDML
            // system object is used. Its fullPartMap_ is keyed by the CSDML device itself.
            while ( iter.hasNext() && converter == null )
            {
                CSDMLConverter converterTemp = (CSDMLConverter) iter.next();
                if ( converterTemp.csdmlSystem_ == csdmlSystem )
                {
                    converter = converterTemp;
                }
            }

            // Null when no converter in the map holds the device's system, or that converter has
            // no part for the device.
            outILPart = converter == null ? null : (Part) converter.fullPartMap_.get( inCSDMLDevice );
        }

        return outILPart;
    }

    private HostEthernetAdapterLogicalPort findHEALogicalPortAfterConversion ( com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort inCSDMLLogicalPort,
                                                                             Map<CSDMLConverter,P5System> inConverterMap )
    {
        HostEthernetAdapterLogicalPort outILPort = null;

        int inPortID = inCSDMLLogicalPort.getPropValue_port_ID();
        int inPortGroupNum = ((com.ibm.p2v.lvt.csdmlbeans.hardware.HostEthernetAdapterPortGroup) inCSDMLLogicalPort.getReference_HostEthernetAdapterPhysicalPort().getParent()).getPropValue_group_number().intValue();
        String inPortGroupStr = Integer.toString( inPortGroupNum );

        // The logical port's parent must be an OS400 profile; any other profile type fails this
        // cast.
        OS400PartitionProfile profile = (OS400PartitionProfile) inCSDMLLogicalPort.getParent();
        com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition csdmlPartition = (com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition) profile.getParent();
        com.ibm.p2v.lvt.csdmlbeans.system.System csdmlSystem = (com.ibm.p2v.lvt.csdmlbeans.system.System) (Object) csdmlPartition.getParent();
        P5System ilSystem = retrieveILayerSystem( csdmlSystem, inConverterMap );
        Partition ilPartition = findPartition( csdmlPartition, ilSystem );

        List listILHEA = ilPartition.getHEAPorts();
        if ( listILHEA != null )
        {
            boolean found = false;
            for ( int i = 0; i < listILHEA.size() && !found; i++ )
            {
                HostEthernetAdapterLogicalPort ilHEA = (HostEthernetAdapterLogicalPort) listILHEA.get( i );
                String portGroupStr = Integer.toString( ilHEA.getPhysicalPort().getPortGroup().getNumberAsInt() );
                // A port matches only when both the port ID and the port group number are equal.
                // Both group numbers go through Integer.toString, so this is the same as comparing
                // the ints.
                if ( ilHEA.getPortIDAsInt() == inPortID && portGroupStr.equals( inPortGroupStr ) )
                {
                    found = true;
                    outILPort = ilHEA;
                }
            }
        }

        return outILPort;
    }

    /**
     * Returns the feature code of the first part described exactly "Tower package feature" whose
     * logical device references include this unit by identity. Returns null if none matches,
     * including when inProducts is null.
     */
    private String findTowerPackage ( List<Product> inProducts, com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit inUnit )
    {
        for ( int i = 0; inProducts != null && i < inProducts.size(); i++ )
        {
            Product p = inProducts.get( i );
            List parts = p.getChildren_Part();
            for ( int j = 0; parts != null && j < parts.size(); j++ )
            {
                com.ibm.p2v.lvt.csdmlbeans.part.Part part = (com.ibm.p2v.lvt.csdmlbeans.part.Part) parts.get( j );
                List descriptions = part.getPropValues_description();
                String partDescription = marshalDescription( descriptions );

                if ( "Tower package feature".equals( partDescription ) )
                {
                    List partRefs = part.getReferences_Device_Logical(); 
                    for ( int k = 0; partRefs != null && k < partRefs.size(); k++ )
                    {
                        Reference ref = (Reference) partRefs.get( k );
                        if ( ref.get_systemObject() == inUnit )
                        {
                            return part.getPropValue_feature_code();
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * The slot scan runs only for SPT-generated CSDML older than "03.08.133". Otherwise
     * resourcesFound stays false and only the unit name decides.
     */
    private boolean isExpansionUnitIASP ( com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit inUnit )
    {
        boolean isIASP = false;
        boolean resourcesFound = false;

        if ( sptGeneratedCSDML_ && Version.isVersionLessThan( producingSPTVersion_, "03.08.133" ) )
        {
            List backplanes = inUnit.getChildren_Backplane();

            for ( int i = 0; backplanes != null && i < backplanes.size(); i++ )
            {
                com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane inBack = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) backplanes.get( i );
                List slots = inBack.getChildren_Slot();

                for ( int j = 0; slots != null && j < slots.size(); j++ )
                {
                    com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot = (com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) slots.get( j );
                    // Only the first occupied drive or PCI slot matters for resourcesFound. The
                    // partition check below still runs for every slot.
                    if ( !resourcesFound )
                    {
                        Device device = null;
                        if ( slot instanceof DriveSlot )
                        {
                            device = ((DriveSlot) slot).getChild_Drive();
                        }
                        else if ( slot instanceof PCISlot )
                        {
                            device = ((PCISlot) slot).getChild_PCICard();
                        }

                        if ( device != null )
                        {
                            resourcesFound = true;
                        }
                    }

                    List reqPartitionProfiles = CSDMLQueryUtilities.getRequiredProfiles( slot );
                    List desPartitionProfiles = CSDMLQueryUtilities.getDesiredProfiles( slot );
                    List valPartitionProfiles = CSDMLQueryUtilities.getValidateProlies( slot );
                    Object partEnt = CSDMLQueryUtilities.getAllResourcesProfile( (com.ibm.p2v.lvt.csdmlbeans.system.System) (Object) inUnit.getParent() );

                    // One associated slot makes the whole unit non-IASP, even when earlier slots
                    // held devices. The all-resources profile belongs to the system, so if it
                    // exists the first slot already returns false.
                    if ( partEnt != null || !reqPartitionProfiles.isEmpty() || !desPartitionProfiles.isEmpty() || !valPartitionProfiles.isEmpty() )
                    {
                        /*
                         * Some component of this slot is associated with a partition
                         */
                        return false;
                    }
                }
            }            
        }

        // The name check is case-sensitive, so "iasp" does not match.
        if ( !resourcesFound )
        {
            /*
             * Unit name should contain IASP if unit has no resources
             */
            isIASP = inUnit.getPropValue_name().indexOf( "IASP" ) >= 0;
        }
        else
        {
            // Reached only when the unit has devices and no slot is tied to a partition.
            isIASP = true;
        }

        return isIASP;
    }

    /**
     * Slots are matched by position, not identity, for system units. The CSDML system units are
     * sorted and the index of the requested unit is used to pick the I-layer unit at the same
     * index. For example, if the sorted list is [U2, U1] and the slot sits in U1, unitsI.get(1) is
     * used. Expansion units are instead matched by identity against entries holding the I-layer
     * unit at [0] and the CSDML unit at [1].
     */
    private Slot resolveSlot ( com.ibm.p2v.lvt.csdmlbeans.hardware.Slot inCSDMLSlot, P5System inILSystem, List<Object[]> listOfILExpansionUnits, boolean alphaNumeric )
    {
        String inIDStr = inCSDMLSlot.getPropValue_number();
        com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane inCSDMLBackplane = (com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane) inCSDMLSlot.getParent();
        String backplaneName = inCSDMLBackplane.getPropValue_name();
        com.ibm.p2v.lvt.csdmlbeans.hardware.Unit inCSDMLUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.Unit) inCSDMLBackplane.getParent();
        Unit unit = null;
        if ( inCSDMLUnit instanceof com.ibm.p2v.lvt.csdmlbeans.hardware.ExpansionUnit )
        {
            for ( int i = 0; unit == null && listOfILExpansionUnits != null && i < listOfILExpansionUnits.size(); i++ )
            {
                /*
                 * Search through the expansion unit list
                 */
                Object[] expansionUnitInfo = listOfILExpansionUnits.get( i );
                if ( expansionUnitInfo[ 1 ] == inCSDMLUnit )
                {
                    unit = (Unit) expansionUnitInfo[ 0 ];
                }
            }
        }
        else
        {
            List unitsI = inILSystem.getSystemUnitGroup().getUnits();

            List csdmlSystemUnits = ((com.ibm.p2v.lvt.csdmlbeans.system.System) (Object) inCSDMLUnit.getParent()).getChildren_SystemUnit();

            /*
             * Sort the CSDML system units so that their positions match the I-layer unit list;
             * unit/bus order is used unless alphaNumeric is set.
             */
            Comparator com_ = CSDMLSystemUnitComparator.COMPARATOR;
            if ( alphaNumeric == false )
            {
                com_ = UnitBusComparator.COMPARATOR;
            }

            // Sorts the list returned by getChildren_SystemUnit in place. The chosen comparator
            // must give the same order as the I-layer unit list, or slots resolve into the wrong
            // unit.
            Collections.sort( csdmlSystemUnits, com_ );

            int systemUnitIndex = -1;

            com.ibm.p2v.lvt.csdmlbeans.hardware.Unit tempCSDMLUnit = null;
            for ( int i = 0; systemUnitIndex < 0 && csdmlSystemUnits != null && i < csdmlSystemUnits.size(); i++ )
            {
                /*
                 * Search through the system unit list
                 */
                tempCSDMLUnit = (com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit) csdmlSystemUnits.get( i );
                if ( tempCSDMLUnit == inCSDMLUnit )
                {
                    systemUnitIndex = i;
                }
            }

            if ( systemUnitIndex >= 0 )
            {
                unit = (Unit) unitsI.get( systemUnitIndex );
            }
        }

        if ( unit != null )
        {
            List children = unit.getBackplanes();
            for ( int i = 0; children != null && i < children.size(); i++ )
            {
                Backplane p = (Backplane) children.get( i );
                if ( p.getName().equals( backplaneName ) )
                {
                    List slots = p.getSlots();
                    for ( int iii = 0; slots != null && iii < slots.size(); iii++ )
                    {
                        Slot slot = (Slot) slots.get( iii );
                        // The I-layer slot name is compared with the CSDML slot number string. The
                        // backplane is matched by exact, case-sensitive name.
                        if ( slot.getName().equals( inIDStr ) )
                        {
                            return slot;
                        }
                    }
                }
            }
        }

        return null;
    }

    private boolean isPortContainedInUnsupportedPart ( EthernetPort inCSDMLPort )
    {
        boolean result = false;
        // The port's physical port must sit on a PCI card. Only parts converted by this converter
        // are consulted, so a card from another system counts as supported.
        PCICard pci = (PCICard) inCSDMLPort.getReference_EthernetPort_physicalPort().getParent();
        Part part = (Part) fullPartMap_.get( pci );

        if ( part != null && part.isUnsupported() )
        {
            result = true;
        }

        return result;
    }

    /**
     * The last feature code is taken as the orderable one. A present but empty list fails on
     * get(-1).
     */
    public static String getOrderableFeatureCode ( com.ibm.p2v.lvt.csdmlbeans.hardware.Unit inCSDMLUnit )
    {
        String outFeatureCode = null;
        List fcs = inCSDMLUnit.getPropValues_featureCode();
        if ( fcs != null )
        {
            /*
             * Use the last feature code in the list
             */
            outFeatureCode = (String) fcs.get( fcs.size() - 1 );
        }

        return outFeatureCode;
    }

    /**
     * Adds missing slots to backplane "P1-C1" of the first system unit that has it,
     * on 8202-E4B and 8205-E6B systems.
     */
    public void fixupJupiterMissingSlotsForBackpalne()
    {
        String machineTypeModelStr_f = CSDMLQueryUtilities.getSystemMachineTypeModel( csdmlSystem_ );
        // Only these two machine type-models get slots added; for every other system this method
        // does nothing.
        if ( "8202-E4B".equals( machineTypeModelStr_f ) || "8205-E6B".equals( machineTypeModelStr_f ) )
        {
            @SuppressWarnings("unchecked")
            List<? extends com.ibm.p2v.lvt.csdmlbeans.hardware.Unit> systemUnitList = csdmlSystem_.getChildren_SystemUnit();

            try
            {
                for ( com.ibm.p2v.lvt.csdmlbeans.hardware.Unit systemUnit : systemUnitList )
                {
                    com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane backPlane = CSDMLQueryUtilities.getBackplane( systemUnit, "P1-C1" );

                    // getBackplane is looked up by "P1-C1", and the name is checked again ignoring
                    // case before slots are added.
                    if ( backPlane != null && backPlane.getPropValue_name().equalsIgnoreCase( "P1-C1" ) )
                    {
                        List slotList = backPlane.getChildren_Slot();
                        final int SIZE = 4;

                        // Missing slots are added only when the backplane has fewer than four
                        // slots. Each of C1 to C4 is created only if absent, so existing slots are
                        // kept.
                        if ( slotList == null || (slotList != null && slotList.size() < SIZE) )
                        {
                            for ( int i = 1; i <= SIZE; i++ )
                            {
                                /*
                                 * Find slot "Ci" under backplane "P1-C1" of this unit
                                 */
                                com.ibm.p2v.lvt.csdmlbeans.hardware.Slot slot = CSDMLQueryUtilities.getSlot( systemUnit, "P1-C1", "C" + i );

                                if ( slot == null )
                                {
                                    PCISlot slotLocat = null;
                                    try
                                    {
                                        slotLocat = new PCISlot( csdmlSystem_.getDataStore() );
                                        slotLocat.setPropValue_number( "C" + i );
                                        // The description number is offset by SIZE, so C1 becomes
                                        // "PCIe x8 Slot #5" and C4 becomes "PCIe x8 Slot #8".
                                        slotLocat.addPropValue_description( "PCIe x8 Slot #" + ( SIZE + i ) );
                                    }
                                    catch ( ValidationException e )
                                    {
                                        e.printStackTrace();
                                    }
                                    backPlane.addChild_Slot( slotLocat );
                                }

                            }
                        }
                        // Only the first unit with a "P1-C1" backplane is handled, whether or not
                        // any slot was added.
                        break;
                    }

                }

            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }

        }
    }
}

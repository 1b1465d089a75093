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
                        //stop at the first system unit that does not hold both HEAs
                        return;
                    }
                }
            }           
        }
    }

}

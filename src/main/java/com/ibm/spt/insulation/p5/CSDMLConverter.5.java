package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Device;
import com.ibm.p2v.lvt.csdmlbeans.hardware.DriveSlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCICard;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCISlot;
import com.ibm.p2v.lvt.csdmlbeans.product.Product;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerialClient;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSerialServer;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.p5.impl.VirtualSerialImpl;
import com.ibm.spt.insulation.planimport.UnitBusComparator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts a CSDML system into p5 system objects. fullSlotMap_ and fullPartMap_ link CSDML devices
 * to their converted slots and parts. resolveControllers only links devices that already have
 * entries there.
 */
public class CSDMLConverter extends CSDMLHandler {
    private SystemProperties      p5SystemProperties_         = null;
    private com.ibm.p2v.lvt.csdmlbeans.system.System csdmlSystem_ = null;

    private List<ValidationMessage> initialUserMessages_           = null;
    private P5SystemSetter        p5System_                   = null;
    private UnitGroup             sug_                        = null;
    private boolean               is575_                      = false;

    private List<Object[]>        expansionUnitAssociations_  = null;
    private Map<PartitionProfile, Partition> profileAssociations_ = null;

    private Map<Device, Slot>          fullSlotMap_                = new HashMap<Device, Slot>();
    private Map                   fullPartMap_                = new HashMap();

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
                // Slot IDs 0 and 1 get no new adapter. The setter already at index 0 of the
                // partition's virtual slots is reused, and only IDs above 1 are created and added
                // to the partition.
                if (slotID == 0) {
                    vs = (VirtualSerialSetter) partitionSetter.getVirtualSlots().get(0);
                } else if (slotID == 1) {
                    vs = (VirtualSerialSetter) partitionSetter.getVirtualSlots().get(0);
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
                            ((SlotSetter) (SlotSetter) curPart.getSlot()).setPart(null);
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
}

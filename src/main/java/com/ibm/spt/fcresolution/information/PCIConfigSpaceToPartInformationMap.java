/*
 * Builds a six-level lookup tree over PCI configuration spaces and resolves a queried
 * configuration space to the parts that declare it. The levels are vendor ID, device ID, subsystem
 * vendor ID, subsystem device ID, device class, and revision, and a null key at any level acts as
 * a wildcard. The constructor files each part under the revision node of every configuration space
 * it reports. A lookup walks down the tree, preferring an exact key and otherwise taking the null
 * child. Two reporting methods walk the whole tree to find ambiguous entries.
 */
package com.ibm.spt.fcresolution.information;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PCIConfigSpaceToPartInformationMap {
    /**
     * The root has no key of its own; its children are the vendor-ID nodes.
     */
    private Node rootNode = new Node(null);
    
    /**
     * A part that reports several configuration spaces appears under several leaves, and parts
     * with a null list are left out.
     */
    public PCIConfigSpaceToPartInformationMap(List<PartInformation> list) {
        for (PartInformation part : list) {
            List<PCIConfigSpace> pciList = part.getPCIConfigSpaces();
            
            if (pciList != null) {
                for (PCIConfigSpace pci : pciList) {
                    Node node = addNodeForPCIConfigSpace(pci);
                    node.addPartInfo(part);
                }
            }
        }
    }
    
    /**
     * Descends one level per ID, creating any missing node; because HashMap accepts null keys,
     * wildcard IDs get their own null-keyed branch.
     */
    private Node addNodeForPCIConfigSpace(PCIConfigSpace pci) {
        Node vendorIDNode = rootNode.getChild(pci.getVendorID());
        if (vendorIDNode == null) {
            vendorIDNode = new Node(pci.getVendorID());
            rootNode.addChild(vendorIDNode);
        }
        
        Node deviceIDNode = vendorIDNode.getChild(pci.getDeviceID());
        if (deviceIDNode == null) {
            deviceIDNode = new Node(pci.getDeviceID());
            vendorIDNode.addChild(deviceIDNode);
        }
        
        Node subsystemVendorIDNode = deviceIDNode.getChild(pci.getSubsystemVendorID());
        if (subsystemVendorIDNode == null) {
            subsystemVendorIDNode = new Node(pci.getSubsystemVendorID());
            deviceIDNode.addChild(subsystemVendorIDNode);
        }

        Node subsystemDeviceIDNode = subsystemVendorIDNode.getChild(pci.getSubsystemDeviceID());
        if (subsystemDeviceIDNode == null) {
            subsystemDeviceIDNode = new Node(pci.getSubsystemDeviceID());
            subsystemVendorIDNode.addChild(subsystemDeviceIDNode);
        }
        
        Node deviceClassIDNode = subsystemDeviceIDNode.getChild(pci.getDeviceClass());
        if (deviceClassIDNode == null) {
            deviceClassIDNode = new Node(pci.getDeviceClass());
            subsystemDeviceIDNode.addChild(deviceClassIDNode);
        }
        
        Node revisionIDNode = deviceClassIDNode.getChild(pci.getRevision());
        if (revisionIDNode == null) {
            revisionIDNode = new Node(pci.getRevision());
            deviceClassIDNode.addChild(revisionIDNode);
        }
        
        return revisionIDNode;
    }
    
    /**
     * At each level an exact key wins over the null wildcard child. For example, vendor "1014"
     * with no "1014" branch falls to the null branch if one exists.
     */
    public List<PartInformation> getPartInformationForPCIConfigSpace(PCIConfigSpace key) {
        Node vendorNode = rootNode.getChild(key.getVendorID());
        if (vendorNode == null) {
            vendorNode = rootNode.getChild(null);
        }
        // Only revision-level nodes are given parts, so stopping early at a higher level returns
        // an empty list.
        if (vendorNode == null) {
            return rootNode.getPartInfos();
        }
        
        Node deviceNode = vendorNode.getChild(key.getDeviceID());
        if (deviceNode == null) {
            deviceNode = vendorNode.getChild(null);
        }
        if (deviceNode == null) {
            return vendorNode.getPartInfos();
        }
        
        
        Node subsystemVendorNode = deviceNode.getChild(key.getSubsystemVendorID());
        if (subsystemVendorNode == null) {
            subsystemVendorNode = deviceNode.getChild(null);
        }
        if (subsystemVendorNode == null) {
            return deviceNode.getPartInfos();
        }
        
        Node subsystemDeviceNode = subsystemVendorNode.getChild(key.getSubsystemDeviceID());
        if (subsystemDeviceNode == null) {
            subsystemDeviceNode = subsystemVendorNode.getChild(null);
        }
        if (subsystemDeviceNode == null) {
            return subsystemVendorNode.getPartInfos();
        }
        
        
        Node deviceClassNode = subsystemDeviceNode.getChild(key.getDeviceClass());
        if (deviceClassNode == null) {
            deviceClassNode = subsystemDeviceNode.getChild(null);
        }
        if (deviceClassNode == null) {
            return subsystemDeviceNode.getPartInfos();
        }
        
        return handleRevisions(deviceClassNode, key.getRevision());
    }
    
    /**
     * Matches the revision, which is the only level with a fallback beyond the wildcard.
     */
    private List<PartInformation> handleRevisions(Node node, String revisionID) {
        Node child = node.getChild(revisionID);
        if (child == null) {
            // No exact match: use the wildcard revision if it is the only child,
            // otherwise fall back to the closest lower revision (if any).
            HashMap<String, Node> children = node.getChildren();
            // A wildcard revision is used only when it is the sole child. If concrete revisions
            // sit beside it, the nearest-lower search below ignores it.
            if (children.keySet().size() == 1 && children.get(null) != null) {
                child = children.get(null);
            } else if (revisionID == null) {
                child = null;
            } else {
                // Find the revision key that sorts directly before the requested one
                List<String> keysList = new ArrayList<String>();
                for (String s : children.keySet()) {
                    if (s != null) {
                        keysList.add(s);
                    }
                }
                // The requested revision is not among the keys here because the exact lookup
                // failed. Adding it lets binarySearch find its slot among the existing keys.
                keysList.add(revisionID);
                // The sort is by plain String order, so "10" sorts before "9".
                Collections.sort(keysList);
                int keyIndex = Collections.binarySearch(keysList, revisionID);
                // Example: children "01" and "03" with request "02" give ["01","02","03"], index
                // 1, and the "01" child is chosen. A request of "00" lands at index 0, where
                // nothing is lower, so the result is empty.
                if (keyIndex == 0) {
                    child = null;
                } else {
                    String key = keysList.get(keyIndex - 1);
                    child = children.get(key);
                }
            }
        }
        
        if (child == null) {
            return node.getPartInfos();
        } else {
            return child.getPartInfos();
        }
    }
    
    /**
     * Lists every full path whose leaf holds more than one part, meaning a lookup of that exact
     * configuration space would be ambiguous.
     */
    public List<PCIConfigSpace> getPCIConfigSpacesThatMapToMoreThanOnePartInformation() {
        List<PCIConfigSpace> multiMatchPCIConfigSpaces = new ArrayList<PCIConfigSpace>();
        
        for (Node vendorNode : rootNode.children.values()) {
            for (Node deviceNode : vendorNode.children.values()) {
                for (Node subsystemVendorNode : deviceNode.children.values()) {
                    for (Node subsystemDeviceNode : subsystemVendorNode.children.values()) {
                        for (Node deviceClassNode : subsystemDeviceNode.children.values()) {
                            for (Node revisionNode : deviceClassNode.children.values()) {
                                int partsSize = revisionNode.getPartInfos().size();
                                if (partsSize > 1) {
                                    // Rebuilds the path from the node keys, so wildcard levels
                                    // come back as null fields.
                                    PCIConfigSpace pci = new PCIConfigSpace(vendorNode.getValue(), 
                                                                            deviceNode.getValue(), 
                                                                            subsystemVendorNode.getValue(), 
                                                                            subsystemDeviceNode.getValue(), 
                                                                            deviceClassNode.getValue(), 
                                                                            revisionNode.getValue());
                                    multiMatchPCIConfigSpaces.add(pci);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        return multiMatchPCIConfigSpaces;
    }
    
    /**
     * Flags device-class nodes that hold both a null wildcard revision and at least one concrete
     * revision. handleRevisions never falls back to the wildcard for such nodes.
     */
    public List<PCIConfigSpace> getPCIConfigSpacesThatHaveWildCardRevisionAndConcreteRevision() {
        List<PCIConfigSpace> multiMatchPCIConfigSpaces = new ArrayList<PCIConfigSpace>();
        
        for (Node vendorNode : rootNode.children.values()) {
            for (Node deviceNode : vendorNode.children.values()) {
                for (Node subsystemVendorNode : deviceNode.children.values()) {
                    for (Node subsystemDeviceNode : subsystemVendorNode.children.values()) {
                        for (Node deviceClassNode : subsystemDeviceNode.children.values()) {
                            HashMap<String, Node> revisions = deviceClassNode.getChildren();
                            
                            if (revisions.keySet().size() > 1 && revisions.keySet().contains(null)) {
                                PCIConfigSpace pci = new PCIConfigSpace(vendorNode.getValue(), 
                                                                            deviceNode.getValue(), 
                                                                            subsystemVendorNode.getValue(), 
                                                                            subsystemDeviceNode.getValue(), 
                                                                            deviceClassNode.getValue(), 
                                                                            null);
                                multiMatchPCIConfigSpaces.add(pci);
                            }
                        }
                    }
                }
            }
        }
        
        return multiMatchPCIConfigSpaces;
    }
    
    /**
     * One tree level: value is this node's ID or null for a wildcard, and it doubles as the key in
     * its parent's children map.
     */
    private static class Node {
        private String value = null;
        private List<PartInformation> partInfos = new ArrayList<PartInformation>();
        private HashMap<String, Node> children = new HashMap<String, Node>();
        
        Node(String partNumber) {
            this.value = partNumber;
        }
        
        /**
         * Returns a copy, so callers may change the list without touching the tree.
         */
        List<PartInformation> getPartInfos() {
            List<PartInformation> partInfos = new ArrayList<PartInformation>();
            partInfos.addAll(this.partInfos);
            return partInfos;
        }
        
        void addPartInfo(PartInformation partInfo) {
            if (partInfos == null) {
                partInfos = new ArrayList<PartInformation>();
            }
            partInfos.add(partInfo);
        }
        
        Node getChild(String key) {
            return children.get(key);
        }
        
        /**
         * Keyed by the child's own value, so a second child with the same value replaces the
         * first.
         */
        void addChild(Node node) {
            children.put(node.getValue(), node);
        }
        
        /**
         * Returns the live map, not a copy; the reporting methods only read it.
         */
        HashMap<String, Node> getChildren() {
            return children;
        }
        
        String getValue() {
            return value;
        }
        
        @Override
        public String toString() {
            return getValue();
        }
    }
}

package com.ibm.spt.fcresolution.information;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton whose data is loaded entirely in the static initializer. An exception thrown there
 * makes the class unusable for the rest of the run.
 */
public class PartInformationFactory {
    
    private static PartInformationFactory factory = null;
    private static List<PartInformation> featureCodePartInformation = null;
    private static HashMap<String, List<PartInformation>> CCINToPartInformation = null;
    
    private static HashMap<String, List<String>> FRUToFeatureCodes = null;
    private static HashMap<String, List<PCIConfigSpace>> partIdToPCIConfigSpaces = null;
    
    private static HashMap<String, List<PartInformation>> featureCodeToPartInformation = null;
    
    static {
        // The order of these assignments matters. The constructor reads the PCI table and both
        // indexes, so they must all be set before the instance is created.
        featureCodePartInformation = new PartInformationLoader().getPartInformationList();
        
        // Load the hashmap that maps FRU to feature codes
        FRUToFeatureCodes = new FRUToFeatureCodeLoader().getFRUToFeatureCodesMapping();
        
        // Load the hashmap that maps part IDs to PCI config spaces
        partIdToPCIConfigSpaces = new PCIConfigSpaceLoader().getPCIConfigSpaces();
        
        CCINToPartInformation = buildCCINHashMap(featureCodePartInformation);
        featureCodeToPartInformation = buildFeatureCodeHahMap(featureCodePartInformation);
        
        // One last thing --- Build the mapping of PCI config spaces to the part info,
        // find the matching part info, and set the PCI config space array on those
        // parts
        factory = new PartInformationFactory();
    }
    
    /**
     * Each part is filed under its full CCIN. When the CCIN is longer than four characters, the
     * part is also filed under its first four characters. For example, "ABCDE" is filed under both
     * "ABCDE" and "ABCD". A prefix shared with another part's CCIN puts both parts under that key.
     */
    private static HashMap<String, List<PartInformation>> buildCCINHashMap(List<PartInformation> featureCodePartInformation2) {
        HashMap<String, List<PartInformation>> map = new HashMap<String, List<PartInformation>>();
        
        for (PartInformation p : featureCodePartInformation2) {
            String ccin = p.getCCIN();
            
            // Only add it if it has a CCIN
            if (ccin != null) {
                List<PartInformation> temp = map.get(ccin);
                
                if (temp == null) {
                    temp = new ArrayList<PartInformation>();
                }
                
                temp.add(p);
                
                map.put(ccin, temp);
                
                if (ccin.length() > 4) {
                    String ccinPrefix = ccin.substring(0, 4);

                    temp = map.get(ccinPrefix);
                    
                    if (temp == null) {
                        temp = new ArrayList<PartInformation>();
                    }
                    
                    temp.add(p);
                    
                    map.put(ccinPrefix, temp);
                } 
            }
        }

        return map;
    }
    
    /**
     * A part is listed once for each time a code appears in its list.
     */
    private static HashMap<String, List<PartInformation>> buildFeatureCodeHahMap(List<PartInformation> featureCodePartInformationList) {
        HashMap<String, List<PartInformation>> map = new HashMap<String, List<PartInformation>>();
        
        for (PartInformation partInfo : featureCodePartInformationList) {
            List<String> featureCodes = partInfo.getAllFeatureCodes();

            if (featureCodes != null) {
                for (String fc : featureCodes) {
                    List<PartInformation> list = map.get(fc);

                    if (list == null) {
                        list = new ArrayList<PartInformation>();
                    }

                    list.add(partInfo);

                    map.put(fc, list);

                }
            }
        }

        return map;
    }
    
    /**
     * The instance is normally created during class initialization.
     */
    public static PartInformationFactory getInstance() {
        if(factory == null)
            factory = new PartInformationFactory();
        return factory;
    }

    
    /**
     * Each table key is resolved by CCIN first, then by feature code. A key that matches no part,
     * or several parts, is dropped. The setter replaces earlier values, so when two keys resolve
     * to the same part, the one visited last in HashMap order wins.
     */
    private PartInformationFactory(){
        for (String partID : partIdToPCIConfigSpaces.keySet()) {
            PartInformationImpl pinfo = (PartInformationImpl) this.getPartInformationForCCIN(partID);
            if (pinfo == null) {
                // If we can't map the part ID from the table to a CCIN - try
                // to map it to a feature code and see if we have a match that way.
                pinfo = (PartInformationImpl) this.getPartInformationForFeatureCode(partID);
            }
            
            if (pinfo != null) {
                List<PCIConfigSpace> pcis = partIdToPCIConfigSpaces.get(partID);
                pinfo.setPCIConfigSpaces(pcis);
            }
        }
        
        // Must run after the loop above, because the tree reads each part's config spaces only
        // once.
        pciToInfo = new PCIConfigSpaceToPartInformationMap(featureCodePartInformation);
    }
    
    private PCIConfigSpaceToPartInformationMap pciToInfo = null;
    
    /**
     * Should be no duplicate FRUs; if for some reason two
     * part ID's have the same FRU, null is returned.
     * @param FRU
     */
    public PartInformation getPartInformationForFRU(String FRU){
        // Returns null both when nothing matches and when several parts match.
        List<PartInformation> partsForFRU = getPartInformationsForFRU(FRU);
         
        if (partsForFRU.size() == 1) {
            return partsForFRU.get(0);
        } else {
            return null;
        }
    }
    
    /**
     * Sets the queried FRU on every shared part it returns, so the last FRU queried stays on the
     * part. Parts found through several feature codes are added only once. An unknown FRU gives an
     * empty list.
     */
    public List<PartInformation> getPartInformationsForFRU(String FRU){
        List<PartInformation> partInformation = new ArrayList<PartInformation>();
        
        List<String> relatedFCs = this.getFeatureCodesForFRU(FRU);
        
        if(relatedFCs != null){
            for(String fc: relatedFCs){
                List<PartInformation> ps = this.getPartInformationsForFeatureCode(fc);
                
                for (PartInformation p : ps) {
                    if(partInformation.contains(p) == false){
                        ((PartInformationImpl)p).setFRU(FRU);
                        partInformation.add(p);
                    }
                }
            }
        }
        
        return partInformation;
    }
    
    /**
     * Returns null when there is no match or more than one.
     */
    public PartInformation getPartInformationForCCIN(String CCIN014){
        List<PartInformation> partsForCCIN = getPartInformationsForCCIN(CCIN014);
        
        if (partsForCCIN.size() == 1) {
            return partsForCCIN.get(0);
        } else {
            return null;
        }
    }
    
    /**
     * Matching is exact on the key. A four-character key also returns the parts whose longer CCINs
     * start with it.
     */
    public List<PartInformation> getPartInformationsForCCIN(String CCIN014){
        List<PartInformation> partsForCCIN = CCINToPartInformation.get(CCIN014);

        if (partsForCCIN == null) {
            partsForCCIN = new ArrayList<PartInformation>();
        }
        
        // Return a new list to protect the internal list from modifications.
        return new ArrayList<PartInformation>(partsForCCIN);
    }
    
    public PartInformation getPartInformationForFeatureCode(String featureCode){
        List<PartInformation> partForFeatureCode = getPartInformationsForFeatureCode(featureCode);
        
        if (partForFeatureCode.size() == 1) {
            return partForFeatureCode.get(0);
        } else {
            return null;
        }
    }
    
    public List<PartInformation> getPartInformationsForFeatureCode(String featureCode){
        List<PartInformation> partForFeatureCode = featureCodeToPartInformation.get(featureCode);
        
        if (partForFeatureCode == null) {
            partForFeatureCode = new ArrayList<PartInformation>();
        }
        
        // Return a new list to protect the internal list from modifications.
        return new ArrayList<PartInformation>(partForFeatureCode);
    }
    
    /**
     * This is returning a list of references to all PartInformation objects the factory has knowledge of.
     * The part information objects could be modified by a client after calling this method,
     * in a way that the reference to the original part info objects becomes no longer thread safe.
     */
    public List<PartInformation> getAllPartInformations() {
        // The list is a new copy, but it holds the same part objects.
        List<PartInformation> parts = new ArrayList<PartInformation>(featureCodePartInformation.size());
        parts.addAll(featureCodePartInformation);
        return parts;
    }
    
    /**
     * With a CCIN: a unique CCIN match wins. Otherwise the candidates are narrowed to those
     * carrying the feature code, or null is returned when there is no feature code. The feature
     * code is never searched on its own in this case. Without a CCIN: a unique feature code match
     * wins. Otherwise only candidates with no CCIN are kept. The result is a single part or null.
     */
    public PartInformation getPartInformationForFeatureCodeAndCCIN(String featureCode,
            String ccin) {
        List<PartInformation> candidateParts = null;
        
        if (ccin != null) {
            candidateParts = getPartInformationsForCCIN(ccin);
            if (candidateParts.size() == 1) {
                return candidateParts.get(0);
            }
            
            if (featureCode != null) {
                // Have a CCIN and a feature code - weed out possibles

                for (Iterator<PartInformation> i = candidateParts.iterator(); i.hasNext();) {
                    PartInformation part = i.next();

                    if (part.hasFeatureCode(featureCode) == false) {
                        i.remove();
                    }
                }
            } else {
                return null;
            }
        } else {
            candidateParts = getPartInformationsForFeatureCode(featureCode);
            
            if (candidateParts.size() == 1) {
                return candidateParts.get(0);
            }
            
            // No CCIN - find the FC that does not have a CCIN, if any
            
            for (Iterator<PartInformation> i = candidateParts.iterator(); i.hasNext();) {
                PartInformation part = i.next();
                
                if (part.getCCIN() != null) {
                    i.remove();
                }
            }
        }
        
        if (candidateParts.size() == 1) {
            return candidateParts.get(0);
        } else {
            return null;
        }
    }
    
    /**
     * Exact values are tried first, then wildcards, then the closest lower revision.
     */
    public List<PartInformation> getPartInformationForPCIConfigSpace(PCIConfigSpace pci) {
        return pciToInfo.getPartInformationForPCIConfigSpace(pci);
    }

    private List<String> getFeatureCodesForFRU(String FRU) {
        return FRUToFeatureCodes.get(FRU);
    }

}

/*
 * Holds the identifiers that describe one part: FRU, feature-code, and CCIN lists, PCI
 * configuration spaces, and a part number. Every field is null until its setter is called, and
 * each setter stores the caller's list itself rather than a copy.
 */
package com.ibm.spt.fcresolution.information;

import java.util.List;

public class PartIdentifyingInformation {
    private List<String> FRUs = null;
    private List<String> featureCodes = null;
    private List<String> CCINs = null;
    private List<PCIConfigSpace> pciConfigSpaces = null;
    private String partNumber = null;
    
    public List<String> getCCINs() {
        return CCINs;
    }
    public void setCCINs(List<String> ccins) {
        CCINs = ccins;
    }
    public List<String> getFeatureCodes() {
        return featureCodes;
    }
    public void setFeatureCodes(List<String> featureCodes) {
        this.featureCodes = featureCodes;
    }
    public List<String> getFRUs() {
        return FRUs;
    }
    public void setFRUs(List<String> fRUs) {
        FRUs = fRUs;
    }
    public List<PCIConfigSpace> getPciConfigSpaces() {
        return pciConfigSpaces;
    }
    public void setPciConfigSpaces(List<PCIConfigSpace> pciConfigSpaces) {
        this.pciConfigSpaces = pciConfigSpaces;
    }
    
    public String getPartNumber() {
        return partNumber;
    }
    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }
}

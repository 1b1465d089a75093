package com.ibm.spt.fcresolution.information;

import java.util.List;

/**
 * Read-only view of a part. The factory shares one instance per part across all callers and
 * indexes it by CCIN, feature code and PCI config space once, at class load. Values that change
 * afterwards are not reflected in those indexes. FRU lookups and the PCI config space assignment
 * cast instances to PartInformationImpl, so another implementation fails there with
 * ClassCastException.
 */
public interface PartInformation {
    
    /**
     * Return the code name for this part
     */
    public String getCodeName();

    /**
     * Return the short code name for this part
     */
    public String getShortCodeName();

    /**
     * Returns the Code Name and Part Number
     * for this part.
     */
    public String getCodeNameAndNumber();
    
    /**
     * Returns the CCIN for this part, if it has one.
     */
    public String getCCIN();
    
    /**
     * Returns the FRU for this part, if it has one.
     */
    public String getFRU();
    
    /**
     * Return the converged solution feature code for this part.
     */
    public String getConvergedFeatureCode();
    
    /**
     * Return the I5OS with IOP controlled feature code for this part.
     */
    public String getConvergedI5OSIOPRequiredFeatureCode();
    
    /**
     * Return the Gen2.5 cassetted converged solution feature code.
     */
    public String getConvergedGen25CassettedFeatureCode();

    /**
     * Return the Gen3.0 cassetted converged solution feature code.
     */
    public String getConvergedGen30CassettedFeatureCode();

    /**
     * Return the Gen4.0 cassetted converged solution feature code.
     */
    public String getConvergedGen40CassettedFeatureCode();
    
    /**
     * Return the converged "with aux cache" feature code for this part.
     */
    public String getConvergedFeatureCodeWithAuxCacheCard(String cardFRU);
    
    public String getConvergedCIMVersionFeatureCode();
    
    /**
     * Return the converged solution feature code for this low-profile part.
     */
    public String getConvergedLowProfileFeatureCode();
    
    /**
     * Return the IOP controlled feature code for this part.
     */
    public String getIOPControlledFeatureCode();
    
    /**
     * Return the IOP controlled feature code for the CIM version of this card.
     */
    public String getIOPControlledFeatureCodeCIM();
    
    /**
     * Return the SF2 IOP controlled feature code for this part.
     */
    public String getIOPControlledFeatureCodeSF2();
    
    public String getIOPControlledFeatureCodeCassetted();
    
    /**
     * Return the IOP controlled feature code for this part with an aux cache card.
     */
    public String getIOPControlledFeatureCodeWithAuxCacheCard(String cardFRU);

    
    /**
     * Returns true if this part has one or more iop controlled feature codes.
     */
    public boolean hasIOPControlledFeatureCodes();
    
    /**
     * Returns true if this part has one or more iopless feature codes.
     */
    public boolean hasIOPlessFeatureCodes();
    
    /**
     * Returns true if this part has one or more direct attach feature codes.
     */
    public boolean hasDirectAttachFeatureCodes();
    
    /**
     * Returns true if this part has one or more pseries feature codes.
     */
    public boolean hasPseriesFeatureCodes();
    
    /**
     * Return the IOPless feature code for this part.
     */
    public String getIOPlessFeatureCode();
    
    /**
     * Return the iopless feature code for the CIM version of this card.
     */
    public String getIOPlessFeatureCodeCIM();
    
    /**
     * Return the iopless feature code for a version of the card that has an 
     * aux cache card in the bulkhead.
     * @param auxCacheCardType The type of aux cache card.
     */
    public String getIOPlessFeatureCodeWithAuxCacheCard(String auxCacheCardType);
    
    /**
     * Return the direct attach feature code for a version of the card that has an 
     * aux cache card in the bulkhead.
     * @param auxCacheCardType The type of aux cache card.
     */
    public String getDirectAttachFeatureCodeWithAuxCacheCard(String auxCacheCardType);
    
    /**
     * Return the SF2 IOPless feature code for this part.
     */
    public String getIOPlessFeatureCodeSF2();
    
    /**
     * Return the 515 IOPless feature code for this part.
     */
    public String getIOPlessFeatureCode515();
    
    public String getIOPlessFeatureCodeCassetted();
    
    /**
     * Return the direct attach feature code for this part.
     */
    public String getDirectAttachFeatureCode();
    
    /**
     * Return the SF2 direct attach feature code for this part.
     */
    public String getDirectAttachFeatureCodeSF2();
    
    /**
     * Return the 515 direct attach feature code for this part.
     */
    public String getDirectAttachFeatureCode515();
    
    /**
     * Return the CIM direct attach feature code for this part.
     */
    public String getDirectAttachFeatureCodeCIM();
    
    public String getDirectAttachFeatureCodeCassetted();
    
    /**
     * Return the pseries feature code for this part.
     */
    public String getPSeriesFeatureCode();
    
    public String getPSeriesFeatureCodeCassetted();
    
    /**
     * Return the reduced price feature code for this part.
     */
    public String getReducedPriceFeatureCode();
    /**
     * Return the reduced price feature code for power 5.
     */
    public String getReducedPriceFeatureCode505();
    /**
     * Return the media feature code for this part in a converged solution.
     */
    public String getConvergedMediaFeatureCode();
    
    public String getConvergedMediaLowProfileFeatureCode();
    

    /**
     * Return the i5/OS media feature code for this part in an i5/OS solution.
     */
    public String getISeriesMediaFeatureCode();
    
    /**
     * Return the i5/OS media feature code for this part in an i5/OS solution
     * on ECLipz.
     */
    public String getISeriesECLipzMediaFeatureCode();
    
    /**
     * Return the i5/OS media feature code for a part in an i5/OS Media Expansion solution.
     */
    public String getISeriesMediaExpUnitFeatureCode();
    
    /**
     * Return the p series media feature code for this part.
     */
    public String getPSeriesMediaFeatureCode();
    
    /**
     * Return the pseries media feature code for this part 
     * on POWER5 solutions.
     */
    public String getPSeriesMediaRPFeatureCode505();
    
    /**
     * Return the pseries media feature code for this part 
     * on POWER5+ solutions.
     */
    public String getPSeriesMediaRPFeatureCode561();    
    
    /**
     * Return the GX Slot feature code for this part.
     */
    public String getGXSlotFeatureCode();

    
    public String getHEAFeatureCode();
    
    public String getHEALowProfileFeatureCode();
        
    /**
     * Return the feature code of the i5/OS pearl card if this card maps to
     * a pearl card otherwise return null.
     */
    public String geti5OSPearlFeatureCode();
    
    /**
     * Return the feature code of the direct attach pearl card if this card maps to
     * such a pearl card otherwise return null.
     */
    public String getDAPearlFeatureCode();

    /**
     * Return the feature code for AIX/Linux/VIOS DASD that can live in a JBOD
     */
    public String getAIXLinuxVIOSDASDFeatureCode();
    
    /**
     * Return the feature code for AIX/Linux/VIOS DASD that can live with its carrier in a JBOD
     */
    public String getAIXLinuxVIOSDASDWithCarrierFeatureCode();
    
    /**
     * Return the feature code for i5/OS owned DASD that can live in a JBOD.
     */
    public String geti5OSOwnedDASDFeatureCode();
    
    /**
     * Return the feature code for i5/OS owned DASD that can live with its carrier in a JBOD.
     */
    public String geti5OSOwnedDASDWithCarrierFeatureCode();
    
    /**
     * Return the feature code that a direct attached DASD version of this DASD part needs.
     */
    public String getDirectAttachDASDFeatureCode();
    
    /**
     * Return the categories that a power estimator has for this part, if it is a PowerEstimatorPart.
     */
    public String getPowerEstimatorCategory();
    
    /**
     * The factory's feature code index is built from this list. A null list leaves the part out of
     * that index. A code that appears twice lists the part twice under it, so the single-part
     * lookup for that code returns null.
     */
    public List<String> getAllFeatureCodes();
    
    /**
     * Read once, when the config space tree is built, after the factory has assigned entries from
     * the loaded table. A null list means the part gets no tree entries. Each entry places the
     * part under one leaf.
     */
    public List<PCIConfigSpace> getPCIConfigSpaces();
    
    /**
     * getPartInformationForFeatureCodeAndCCIN keeps a CCIN candidate only when this returns true.
     */
    public boolean hasFeatureCode(String featureCode);
}

/*
 * Holds the ordering feature codes of one hardware part, one field per attachment kind and
 * variant, along with its code name, CCIN, FRU, power estimator category and PCI config spaces.
 * Code in this package creates an instance through the protected constructor and fills it through
 * the protected setters. Every feature-code setter stores its value in its own field and also
 * appends it to one shared running list, so that list records each code in the order the setters
 * ran. Callers read single codes through the getters and ask whether an attachment group has any
 * code through the has-methods. They can also test for one code or list all codes through the
 * shared list. The cache-card variants live in maps from cache card to feature code, and each map
 * must be set before its lookup or group check runs.
 */
package com.ibm.spt.fcresolution.information;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Package-private, so only classes in this package create and fill instances; outside code sees
 * them only through PartInformation.
 */
class PartInformationImpl implements PartInformation {

    /**
     * Converged codes, one per variant, each with a getter and with a setter that also appends to
     * allFeatureCodes. None of the has-methods below looks at any converged field.
     */
    private String convergedDefaultFeatureCode = null;
    private String convergedIOPRequiredFeatureCode = null;
    private String convergedGen25CassettedFeatureCode = null;
    private String convergedGen30CassettedFeatureCode = null;
    private String convergedGen40CassettedFeatureCode = null;
    private String convergedCIMVersionFeatureCode = null;
    private String convergedLowProfileFeatureCode = null;
    /**
     * IOP-controlled variants: hasIOPControlledFeatureCodes is true when any of these is non-null
     * or the IOP-controlled cache-card map is non-empty.
     */
    private String IOPControlledFeatureCode = null;
    private String IOPControlledFeatureCodeCIM = null;
    private String IOPControlledFeatureCodeSF2 = null;
    private String IOPControlledFeatureCodeCassetted = null;
    /**
     * IOP-less variants: hasIOPlessFeatureCodes also counts the two i5OS-owned DASD codes and the
     * i5OS Pearl code as IOP-less.
     */
    private String IOPlessFeatureCode = null;
    private String IOPlessFeatureCodeCIM = null;
    private String IOPlessFeatureCodeSF2 = null;
    private String IOPlessFeatureCode515 = null;
    private String IOPlessFeatureCodeCassetted = null;
    /**
     * Direct-attach variants: hasDirectAttachFeatureCodes checks these together with the
     * AIXLinuxVIOS-owned DASD codes, directAttachDASDFeatureCode and DAPearlFeatureCode.
     */
    private String directAttachFeatureCode = null;
    private String directAttachFeatureCodeCIM = null;
    private String directAttachFeatureCodeSF2 = null;
    private String directAttachFeatureCode515 = null;
    private String directAttachFeatureCodeCassetted = null;
    /**
     * Counted by hasPseriesFeatureCodes together with both reduced-price codes and both
     * AIXLinuxVIOS-owned DASD codes.
     */
    private String pSeriesFeatureCode = null;
    private String pSeriesFeatureCodeCassetted = null;
    private String reducedPriceFeatureCode = null;
    private String reducedPriceFeatureCode505;
    /**
     * No has-method examines this code; it reaches callers only through its getter, hasFeatureCode
     * and getAllFeatureCodes.
     */
    private String GXSlotFeatureCode = null;
    /**
     * Both AIXLinuxVIOS-owned DASD codes are checked by hasDirectAttachFeatureCodes and by
     * hasPseriesFeatureCodes, so setting either one makes both methods return true.
     */
    private String AIXLinuxVIOSOwnedDASDFeatureCode = null;
    private String AIXLinuxVIOSOwnedDASDWithCarrierFeatureCode = null;
    private String i5OSOwnedDASDFeatureCode = null;
    private String i5OSOwnedDASDWithCarrierFeatureCode = null;
    private String directAttachDASDFeatureCode = null;
    private String i5OSPearlFeatureCode = null;
    private String DAPearlFeatureCode = null;
    /**
     * The media and HEA codes are not examined by any has-method; callers see them through their
     * getters, hasFeatureCode and getAllFeatureCodes.
     */
    private String convergedMediaFeatureCode = null;
    private String convergedMediaLowProfileFeatureCode = null;
    private String iSeriesMediaFeatureCode = null;
    private String iSeriesECLipzMediaFeatureCode = null;
    private String iSeriesMediaExpUnitFeatureCode = null;
    private String pSeriesMediaFeatureCode = null;
    private String pSeriesMediaRPFeatureCode505 = null;
    private String pSeriesMediaRPFeatureCode561 = null;
    private String HEAFeatureCode = null;
    private String HEALowProfileFeatureCode = null;
    /**
     * Descriptive values set by plain setters; unlike the feature-code setters, these never add
     * anything to allFeatureCodes.
     */
    private String codeName = null;
    private String CCIN = null;
    private String FRU = null;
    private String powerEstimatorCategory = null;
    /**
     * Every feature code passed to a setter, in call order, repeats included. Created in the
     * constructor so that setters can append from the first call.
     */
    private List<String> allFeatureCodes = null;
    /**
     * Stays null until setPCIConfigSpaces runs, and getPCIConfigSpaces passes that null through.
     */
    private List<PCIConfigSpace> pciConfigs = null;
    /**
     * Cache card to feature code, one map per attachment kind. Each stays null until its setter
     * runs. The matching lookup method calls get on it, and for the IOP-controlled, IOP-less and
     * direct-attach maps the has-method calls isEmpty, so the setter must run before either is
     * used.
     */
    private Map<String, String> IOPControlledCacheCardToFC = null;
    private Map<String, String> IOPlessCacheCardToFC = null;
    private Map<String, String> directAttachCacheCardToFC = null;
    private Map<String, String> convergedCacheCardToFC = null;


    /**
     * Only the running list is created here; every other field stays null until its setter is
     * called.
     */
    protected PartInformationImpl() {
        allFeatureCodes = new ArrayList<String>();
    }

    @Override
    public String getCodeName() {
        return codeName;
    }


    @Override
    public String getCCIN() {
        return CCIN;
    }


    @Override
    public String getFRU() {
        return FRU;
    }


    @Override
    public String getConvergedFeatureCode() {
        return convergedDefaultFeatureCode;
    }


    @Override
    public String getConvergedI5OSIOPRequiredFeatureCode() {
        return convergedIOPRequiredFeatureCode;
    }


    @Override
    public String getConvergedGen25CassettedFeatureCode() {
        return convergedGen25CassettedFeatureCode;
    }


    @Override
    public String getConvergedGen30CassettedFeatureCode() {
        return convergedGen30CassettedFeatureCode;
    }


    @Override
    public String getConvergedGen40CassettedFeatureCode() {
        return convergedGen40CassettedFeatureCode;
    }


    @Override
    public String getConvergedFeatureCodeWithAuxCacheCard(String cacheCard) {
        // Returns null when the map has no entry for the card. The map itself must already be set
        // by setConvergedFeatureCodeWithAuxCacheCard.
        return convergedCacheCardToFC.get(cacheCard);
    }


    @Override
    public String getConvergedCIMVersionFeatureCode() {
        return convergedCIMVersionFeatureCode;
    }


    @Override
    public String getConvergedLowProfileFeatureCode() {
        return convergedLowProfileFeatureCode;
    }


    @Override
    public String getIOPControlledFeatureCode() {
        return IOPControlledFeatureCode;
    }


    @Override
    public String getIOPControlledFeatureCodeCIM() {
        return IOPControlledFeatureCodeCIM;
    }


    @Override
    public String getIOPControlledFeatureCodeSF2() {
        return IOPControlledFeatureCodeSF2;
    }


    @Override
    public String getIOPControlledFeatureCodeCassetted() {
        return IOPControlledFeatureCodeCassetted;
    }


    @Override
    public String getIOPlessFeatureCode() {
        return IOPlessFeatureCode;
    }


    @Override
    public String getIOPlessFeatureCodeCIM() {
        return IOPlessFeatureCodeCIM;
    }


    @Override
    public String getIOPlessFeatureCodeSF2() {
        return IOPlessFeatureCodeSF2;
    }


    @Override
    public String getIOPlessFeatureCodeCassetted() {
        return IOPlessFeatureCodeCassetted;
    }


    @Override
    public String getDirectAttachFeatureCode() {
        return directAttachFeatureCode;
    }


    @Override
    public String getDirectAttachFeatureCodeSF2() {
        return directAttachFeatureCodeSF2;
    }


    @Override
    public String getDirectAttachFeatureCodeCassetted() {
        return directAttachFeatureCodeCassetted;
    }


    @Override
    public String getPSeriesFeatureCode() {
        return pSeriesFeatureCode;
    }


    @Override
    public String getReducedPriceFeatureCode() {
        return reducedPriceFeatureCode;
    }


    @Override
    public String getReducedPriceFeatureCode505() {
        return reducedPriceFeatureCode505;
    }


    @Override
    public List<String> getAllFeatureCodes() {
        // Builds a fresh list that keeps only the first occurrence of each code, because setters
        // append without checking for repeats. For example, recorded codes A, B, A come back as A,
        // B. Callers may change the returned list without affecting this part.
        List<String> returnList = new ArrayList<String>();
        for (String fc: allFeatureCodes) {
            if ( !returnList.contains(fc) ) returnList.add(fc);
        }
        return returnList;
    }


    protected void setFRU(String fru) {
        this.FRU = fru;
    }
    @Override
    public String getIOPlessFeatureCode515() {
        return IOPlessFeatureCode515;
    }


    @Override
    public String getGXSlotFeatureCode() {
        return GXSlotFeatureCode;
    }


    @Override
    public String getHEAFeatureCode() {
        return HEAFeatureCode;
    }


    @Override
    public String getHEALowProfileFeatureCode() {
        return HEALowProfileFeatureCode;
    }


    @Override
    public String geti5OSPearlFeatureCode() {
        return i5OSPearlFeatureCode;
    }


    @Override
    public String getDAPearlFeatureCode() {
        return DAPearlFeatureCode;
    }


    @Override
    public String getPSeriesFeatureCodeCassetted() {
        return pSeriesFeatureCodeCassetted;
    }


    @Override
    public String getDirectAttachFeatureCode515() {
        return directAttachFeatureCode515;
    }


    @Override
    public String getConvergedMediaFeatureCode() {
        return convergedMediaFeatureCode;
    }


    @Override
    public String getConvergedMediaLowProfileFeatureCode() {
        return convergedMediaLowProfileFeatureCode;
    }


    @Override
    public String getISeriesMediaFeatureCode() {
        return iSeriesMediaFeatureCode;
    }


    @Override
    public String getISeriesECLipzMediaFeatureCode() {
        return iSeriesECLipzMediaFeatureCode;
    }


    @Override
    public String getISeriesMediaExpUnitFeatureCode() {
        return iSeriesMediaExpUnitFeatureCode;
    }


    @Override
    public String getPSeriesMediaFeatureCode() {
        return pSeriesMediaFeatureCode;
    }


    @Override
    public String getPSeriesMediaRPFeatureCode505() {
        return pSeriesMediaRPFeatureCode505;
    }


    @Override
    public String getPSeriesMediaRPFeatureCode561() {
        return pSeriesMediaRPFeatureCode561;
    }


    @Override
    public String getPowerEstimatorCategory() {
        return powerEstimatorCategory;
    }


    @Override
    public List<PCIConfigSpace> getPCIConfigSpaces() {
        // Returns null rather than an empty list when no config spaces were set.
        if (pciConfigs == null) return null;
        // A new list holding the same elements, so callers can add or remove entries without
        // changing this part's list; the PCIConfigSpace objects themselves are shared.
        List<PCIConfigSpace> copy = new ArrayList<PCIConfigSpace>(pciConfigs.size());
        copy.addAll(pciConfigs);
        return copy;
    }


    protected void setPCIConfigSpaces(List<PCIConfigSpace> pciConfigs) {
        // Keeps the caller's list itself, so later changes the caller makes to it also show up in
        // getPCIConfigSpaces.
        this.pciConfigs = pciConfigs;
    }


    protected void setCCIN(String CCIN) {
        this.CCIN = CCIN;
    }


    protected void setCodeName(String codeName) {
        this.codeName = codeName;
    }


    /**
     * Same pattern as every single-code setter below: store the value, then append it to
     * allFeatureCodes. A second call replaces the field, but both values stay in the list, so
     * hasFeatureCode matches either one.
     */
    protected void setConvergedFeatureCode(String fc) {
        convergedDefaultFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setConvergedI5OSIOPRequiredFeatureCode(String fc) {
        convergedIOPRequiredFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setConvergedGen25CassettedFeatureCode(String fc) {
        convergedGen25CassettedFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setConvergedGen30CassettedFeatureCode(String fc) {
        convergedGen30CassettedFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setConvergedGen40CassettedFeatureCode(String fc) {
        convergedGen40CassettedFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    /**
     * Keeps the caller's map as the lookup table and appends each of its values to allFeatureCodes
     * in the map's iteration order. The cache-card keys are not recorded, and a null map fails at
     * entrySet.
     */
    protected void setConvergedFeatureCodeWithAuxCacheCard(Map<String, String> cacheCardToFeatureCode) {
        convergedCacheCardToFC = cacheCardToFeatureCode;
        for (Map.Entry<String,String> entry : cacheCardToFeatureCode.entrySet()) {
            String fc = entry.getValue();
            allFeatureCodes.add(fc);
        }
    }


    protected void setConvergedCIMVersionFeatureCode(String fc) {
        convergedCIMVersionFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setConvergedLowProfileFeatureCode(String fc) {
        convergedLowProfileFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setIOPControlledFeatureCode(String fc) {
        this.IOPControlledFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setIOPControlledFeatureCodeCIM(String fc) {
        this.IOPControlledFeatureCodeCIM = fc;
        allFeatureCodes.add(fc);
    }


    protected void setIOPControlledFeatureCodeSF2(String fc) {
        this.IOPControlledFeatureCodeSF2 = fc;
        allFeatureCodes.add(fc);
    }


    protected void setIOPControlledFeatureCodeCassetted(String fc) {
        this.IOPControlledFeatureCodeCassetted = fc;
        allFeatureCodes.add(fc);
    }


    /**
     * Same pattern as the converged map setter; this map also decides part of
     * hasIOPControlledFeatureCodes.
     */
    protected void setIOPControlledFeatureCodeWithAuxCacheCard(Map<String, String> cacheCardToFeatureCode) {
        this.IOPControlledCacheCardToFC = cacheCardToFeatureCode;
        for (Map.Entry<String,String> entry : cacheCardToFeatureCode.entrySet()) {
            String fc = entry.getValue();
            allFeatureCodes.add(fc);
        }
    }


    protected void setIOPlessFeatureCode(String fc) {
        this.IOPlessFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setIOPlessFeatureCodeCIM(String fc) {
        this.IOPlessFeatureCodeCIM = fc;
        allFeatureCodes.add(fc);
    }


    protected void setIOPlessFeatureCodeSF2(String fc) {
        this.IOPlessFeatureCodeSF2 = fc;
        allFeatureCodes.add(fc);
    }


    protected void setIOPlessFeatureCodeCassetted(String fc) {
        this.IOPlessFeatureCodeCassetted = fc;
        allFeatureCodes.add(fc);
    }


    /**
     * Same pattern as the converged map setter; this map also decides part of
     * hasIOPlessFeatureCodes.
     */
    protected void setIOPlessFeatureCodeWithAuxCacheCard(Map<String, String> cacheCardToFeatureCode) {
        this.IOPlessCacheCardToFC = cacheCardToFeatureCode;
        for (Map.Entry<String,String> entry : cacheCardToFeatureCode.entrySet()) {
            String fc = entry.getValue();
            allFeatureCodes.add(fc);
        }
    }


    protected void setIOPlessFeatureCode515(String fc) {
        this.IOPlessFeatureCode515 = fc;
        allFeatureCodes.add(fc);
    }


    protected void setDirectAttachFeatureCode(String fc) {
        this.directAttachFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setDirectAttachFeatureCodeSF2(String fc) {
        this.directAttachFeatureCodeSF2 = fc;
        allFeatureCodes.add(fc);
    }


    protected void setDirectAttachFeatureCodeCassetted(String fc) {
        this.directAttachFeatureCodeCassetted = fc;
        allFeatureCodes.add(fc);
    }


    /**
     * Same pattern as the converged map setter; this map also decides part of
     * hasDirectAttachFeatureCodes.
     */
    protected void setDirectAttachFeatureCodeWithAuxCacheCard(Map<String, String> cacheCardToFeatureCode) {
        this.directAttachCacheCardToFC = cacheCardToFeatureCode;
        for (Map.Entry<String,String> entry : cacheCardToFeatureCode.entrySet()) {
            String fc = entry.getValue();
            allFeatureCodes.add(fc);
        }
    }


    protected void setPowerEstimatorCategory(String powerEstimatorCategory) {
        this.powerEstimatorCategory = powerEstimatorCategory;
    }


    protected void setDirectAttachFeatureCodeCIM(String fc) {
        this.directAttachFeatureCodeCIM = fc;
        allFeatureCodes.add(fc);
    }


    protected void setDirectAttachFeatureCode515(String fc) {
        this.directAttachFeatureCode515 = fc;
        allFeatureCodes.add(fc);
    }


    protected void setPSeriesFeatureCode(String fc) {
        this.pSeriesFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setPSeriesFeatureCodeCassetted(String fc) {
        this.pSeriesFeatureCodeCassetted = fc;
        allFeatureCodes.add(fc);
    }


    protected void setReducedPriceFeatureCode(String fc) {
        this.reducedPriceFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setReducedPriceFeatureCode505(String fc) {
        this.reducedPriceFeatureCode505 = fc;
        allFeatureCodes.add(fc);
    }


    protected void seti5OSPearlFeatureCode(String fc) {
        this.i5OSPearlFeatureCode = fc;
        allFeatureCodes.add(this.i5OSPearlFeatureCode );
    }


    protected void setDAPearlFeatureCode(String fc) {
        this.DAPearlFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setHEAFeatureCode(String fc) {
        this.HEAFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setHEALowProfileFeatureCode(String fc) {
        this.HEALowProfileFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setGXSlotFeatureCode(String fc) {
        this.GXSlotFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setConvergedMediaFeatureCode(String fc) {
        this.convergedMediaFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setConvergedMediaLowProfileFeatureCode(String fc) {
        this.convergedMediaLowProfileFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setISeriesMediaFeatureCode(String fc) {
        this.iSeriesMediaFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setISeriesECLipzMediaFeatureCode(String fc) {
        this.iSeriesECLipzMediaFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setISeriesMediaExpUnitFeatureCode(String fc) {
        this.iSeriesMediaExpUnitFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setPSeriesMediaFeatureCode(String fc) {
        this.pSeriesMediaFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void setPSeriesMediaRPFeatureCode505(String fc) {
        this.pSeriesMediaRPFeatureCode505 = fc;
        allFeatureCodes.add(fc);
    }


    protected void setPSeriesMediaRPFeatureCode561(String fc) {
        this.pSeriesMediaRPFeatureCode561 = fc;
        allFeatureCodes.add(fc);
    }


    /**
     * Unlike the setters, this skips codes already recorded. Called with B, C when the list holds
     * A, B, it adds only C. These codes go into no field, so only hasFeatureCode,
     * getAllFeatureCodes and the fallback in getCodeNameAndNumber can see them.
     */
    protected void addAdditionalFeatureCodes(List<String> additionalFeatureCodes) {
        for (String fc: additionalFeatureCodes) {
            if ( !allFeatureCodes.contains(fc) ) allFeatureCodes.add(fc);
        }
    }

    @Override
    public boolean hasIOPControlledFeatureCodes() {
        // False only when all four IOP-controlled fields are null and the IOP-controlled
        // cache-card map is empty; any one set code makes it true.
        if ((getIOPControlledFeatureCode() == null)&&
                (getIOPControlledFeatureCodeSF2() == null)&&
                (getIOPControlledFeatureCodeCassetted() == null)&&
                (IOPControlledCacheCardToFC.isEmpty())&&
                (getIOPControlledFeatureCodeCIM() == null) ) {
            return false;
        } else {
            return true;
        }
    }


    @Override
    public boolean hasIOPlessFeatureCodes() {
        // Besides the IOP-less codes and cache-card map, one set i5OS-owned DASD code (with or
        // without carrier) or the i5OS Pearl code is enough to return true.
        if ((getIOPlessFeatureCode() == null)&&
                (getIOPlessFeatureCodeSF2() == null)&&
                (getIOPlessFeatureCodeCassetted() == null)&&
                (IOPlessCacheCardToFC.isEmpty())&&
                (getIOPlessFeatureCodeCIM() == null)&&
                (getIOPlessFeatureCode515() == null)&&
                (geti5OSOwnedDASDFeatureCode() == null) &&
                (geti5OSOwnedDASDWithCarrierFeatureCode() == null) &&
                (geti5OSPearlFeatureCode() == null) ) {
            return false;
        }
        return true;
    }


    @Override
    public boolean hasDirectAttachFeatureCodes() {
        // Also true when only an AIXLinuxVIOS-owned DASD code, the direct-attach DASD code, the DA
        // Pearl code or the 515 code is set.
        if ((getDirectAttachFeatureCode() == null)&&
                (getDirectAttachFeatureCodeSF2() == null)&&
                (getDirectAttachFeatureCodeCassetted() == null)&&
                (getDirectAttachFeatureCodeCIM() == null)&&
                (directAttachCacheCardToFC.isEmpty())&&
                (getAIXLinuxVIOSDASDFeatureCode() == null)&&
                (getAIXLinuxVIOSDASDWithCarrierFeatureCode() == null) &&
                (getDirectAttachDASDFeatureCode()) == null &&
                (getDAPearlFeatureCode() == null) &&
                (getDirectAttachFeatureCode515() == null) ) {
            return false;
        }
        return true;
    }


    @Override
    public boolean hasPseriesFeatureCodes() {
        // The AIXLinuxVIOS-owned DASD codes count here as well as in hasDirectAttachFeatureCodes,
        // so a part with only those codes reports both groups.
        if ((getPSeriesFeatureCode() == null)&&
                (getPSeriesFeatureCodeCassetted() == null) &&
                (getAIXLinuxVIOSDASDFeatureCode() == null)&&
                (getAIXLinuxVIOSDASDWithCarrierFeatureCode() == null)&&
                (getReducedPriceFeatureCode() == null)&&
                (getReducedPriceFeatureCode505() == null) ) {
            return false;
        } else {
            return true;
        }
    }


    @Override
    public boolean hasFeatureCode(String featureCode) {
        // Searches the raw list, so it matches codes from any setter or from
        // addAdditionalFeatureCodes, including a value whose field was later replaced.
        return allFeatureCodes.contains(featureCode);
    }


    @Override
    public String getDirectAttachFeatureCodeCIM() {
        return directAttachFeatureCodeCIM;
    }


    @Override
    public String getDirectAttachFeatureCodeWithAuxCacheCard(String cacheCard) {
        // Returns null for an unknown card; setDirectAttachFeatureCodeWithAuxCacheCard must have
        // run first.
        return directAttachCacheCardToFC.get(cacheCard);
    }


    @Override
    public String getIOPControlledFeatureCodeWithAuxCacheCard(String cacheCard) {
        // Returns null for an unknown card; setIOPControlledFeatureCodeWithAuxCacheCard must have
        // run first.
        return IOPControlledCacheCardToFC.get(cacheCard);
    }


    @Override
    public String getIOPlessFeatureCodeWithAuxCacheCard(String cacheCard) {
        // Returns null for an unknown card; setIOPlessFeatureCodeWithAuxCacheCard must have run
        // first.
        return IOPlessCacheCardToFC.get(cacheCard);
    }


    @Override
    public String getAIXLinuxVIOSDASDFeatureCode() {
        return AIXLinuxVIOSOwnedDASDFeatureCode;
    }


    @Override
    public String getAIXLinuxVIOSDASDWithCarrierFeatureCode() {
        return AIXLinuxVIOSOwnedDASDWithCarrierFeatureCode;
    }


    @Override
    public String getDirectAttachDASDFeatureCode() {
        return directAttachDASDFeatureCode;
    }


    @Override
    public String geti5OSOwnedDASDFeatureCode() {
        return i5OSOwnedDASDFeatureCode;
    }


    @Override
    public String geti5OSOwnedDASDWithCarrierFeatureCode() {
        return i5OSOwnedDASDWithCarrierFeatureCode;
    }


    protected void setAIXLinuxVIOSDASDFeatureCode(String featureCode) {
        AIXLinuxVIOSOwnedDASDFeatureCode = featureCode;
        allFeatureCodes.add(featureCode);
    }


    protected void setAIXLinuxVIOSDASDWithCarrierFeatureCode(String featureCode) {
        AIXLinuxVIOSOwnedDASDWithCarrierFeatureCode = featureCode;
        allFeatureCodes.add(featureCode);
    }


    protected void setDirectAttachDASDFeatureCode(String fc) {
        directAttachDASDFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void seti5OSOwnedDASDFeatureCode(String fc) {
        i5OSOwnedDASDFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    protected void seti5OSOwnedDASDWithCarrierFeatureCode(String fc) {
        i5OSOwnedDASDWithCarrierFeatureCode = fc;
        allFeatureCodes.add(fc);
    }


    @Override
    public String getCodeNameAndNumber() {
        // Prefers the CCIN. If it is null, this falls back to the first recorded feature code,
        // which comes from whichever setter or addition ran first. With CCIN null, recorded codes
        // X, Y and code name Z, the result is X-Z.
        String returnCode = CCIN;
        if (returnCode == null && !allFeatureCodes.isEmpty()) {
            returnCode = allFeatureCodes.get(0);
        }
        // Goes through getShortCodeName, so codeName must be set before this is called.
        return returnCode+ "-" + getShortCodeName();

    }


    @Override
    public String getShortCodeName() {
        // Caps the name at 20 characters: a 25-character name yields its first 20, and an
        // 8-character name is returned whole. codeName must be non-null.
        int length = codeName.length() > 20 ? 20: codeName.length();
        return codeName.substring(0, length);
    }

}

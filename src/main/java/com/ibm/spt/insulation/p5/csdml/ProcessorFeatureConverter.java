/*
 * Builds the ProcessorFeature for the P5System from a CSDML system description and fills in its
 * processor count and memory size. convert first picks, from the features that p5SystemProperties_
 * offers for the system, the first one whose processor, server, edition and accelerator codes
 * equal the CSDML codes and whose processor and system-unit counts fit; that match may be rebuilt
 * with additional unit parts. The result may then be rebuilt again from per-unit processor
 * features, and only then are counts and memory checked and set through ProcessorFeatureSetter.
 * Model-specific count corrections are reported with addInformationMessage, and mismatches throw
 * InsulationConversionException.
 */
package com.ibm.spt.insulation.p5.csdml;

import com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit;
import com.ibm.p2v.lvt.csdmlbeans.product.Product;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.MemoryPool;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.ProcessorPool;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.Platform;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.ProcessorFeatureSetter;
import com.ibm.spt.insulation.p5.SystemProperties;
import com.ibm.spt.insulation.p5.UnitGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Determine the ProcessorFeature for the P5System
 */
public class ProcessorFeatureConverter extends CSDMLObjectConverter
{

    public ProcessorFeatureConverter(SystemProperties p5SystemProperties,
            com.ibm.p2v.lvt.csdmlbeans.system.System csdmlSystem,
            List<ValidationMessage> initialUserMessages,
            boolean sptGeneratedCSDML, P5System p5System)
    {
        super(p5SystemProperties, csdmlSystem, initialUserMessages, sptGeneratedCSDML, p5System);
    }
    
    /**
     * @return processor feature object.
     * @throws InsulationConversionException
     */
    public ProcessorFeature convert() throws InsulationConversionException
    {

        // The steps run in this order because convertTotalProc and convertTotalMem check against
        // the lists for the final feature, so they must see the per-unit rebuild.
        ProcessorFeature procFeature = this.getProcFeature();
        procFeature = updateWithProcessorFeaturePerUnit(procFeature);
        
        this.convertTotalProc(procFeature);
        this.convertTotalMem(procFeature);
        
        return procFeature;
    }
    
    
    private ProcessorFeature getProcFeature()
            throws InsulationConversionException
    {

        String procFeatureCode = csdmlSystem_.getPropValue_processor_feature();
        String editionFeatureCode = csdmlSystem_.getPropValue_edition_feature();
        String serverFeatureCode = csdmlSystem_.getPropValue_server_feature();
        String acceleratorFeatureCode = csdmlSystem_.getPropValue_accelerator_feature();

        // The count is null when the CSDML has no processor.count property; processorCountMatches
        // then skips its check.
        Integer processorCount = this.getProcessorCount(procFeatureCode);
        List<SystemUnit> allSysUnits = csdmlSystem_.getChildren_SystemUnit();
        int systemUnitCount = 0;
        if (allSysUnits != null) {
            systemUnitCount = allSysUnits.size();
        }

        // All the codes try to match a processor feature. For this system
        List<ProcessorFeature> availableProcFeat = p5SystemProperties_.getAvailableProcessorFeatures(p5System_);
        ProcessorFeature ret = null;
        // ret is reset to null on every rejected candidate so that the loop goes on, and a match
        // leaves through break. A null or empty feature list leaves ret null.
        for (int i = 0; (ret == null && availableProcFeat != null && i < availableProcFeat.size()); i++) {
            ret = availableProcFeat.get(i);
            if (featuresMatch(ret, procFeatureCode, serverFeatureCode,
                    editionFeatureCode, acceleratorFeatureCode)) {
                // Both count checks run on the possibly rebuilt feature, not on the plain list
                // entry, so the extra unit parts take part in the match.
                ProcessorFeature tmp = updateWithAdditionalUnitFeatures(ret);
                if (processorCountMatches(tmp, processorCount)
                        && sysUnitsCountMatches(tmp, systemUnitCount)) {
                    ret = tmp;
                    break;
                }
                ret = null;
            } else {
                ret = null;
            }
        }

        // This is reached when no candidate passed all three tests, or when the properties offered
        // no features at all.
        if (ret == null) {
            throw new InsulationConversionException("Bad processor feature: "
                    + procFeatureCode + "/" + serverFeatureCode + "/"
                    + editionFeatureCode + "/" + acceleratorFeatureCode + "/"
                    + processorCount);
        }

        return ret;
    }
    
    private void convertTotalProc(ProcessorFeature procFeat)
    throws InsulationConversionException {

        // The pool count is already corrected by fixupProcessorCount, and it must be one of the
        // counts allowed for the chosen feature.
        Integer procCount = getProcessorPoolCount(procFeat);

        List<Integer> availProcCounts = p5SystemProperties_.getAvailableNumbersOfProcessors(procFeat);
        if (!availProcCounts.contains(procCount))
            throw new InsulationConversionException(
                "Bad number of processors: " + procCount + " not in list "
                        + availProcCounts + " for processor feature " + procFeat);

        // Only features that define usable processors compare them with the configurable count.
        // The comparison uses strings, so Double 0.75 and Float 0.75f both give "0.75" and match,
        // and 1.0 and 1.0f both give "1.0". A missing configurable count always fails here.
        Double usableProcCount = procFeat.getUsableProcessors();
        if (usableProcCount != null) {
            Float configurable_count_features = csdmlSystem_.getChild_ProcessorPool().getPropValue_configurable_count();
            configurable_count_features = fixupConfigurableCount(procFeat,configurable_count_features);
            if (configurable_count_features == null || (configurable_count_features != null && !usableProcCount.toString().equals(configurable_count_features.toString()))) {
                throw new InsulationConversionException(
                    "Bad number of usable processors: " + configurable_count_features + " != "
                            + usableProcCount + " for processor feature " + procFeat);
            }
        }

        // The cast requires the feature object to also implement ProcessorFeatureSetter; otherwise
        // it throws ClassCastException.
        ProcessorFeatureSetter procSetter= (ProcessorFeatureSetter) procFeat;
        procSetter.setNumProcessors(procCount);

    }

    /**
     * The correction runs only on a present value, so null passes through unchanged and the count
     * test in getProcFeature is skipped.
     */
    private Integer getProcessorCount(String feature)
    throws InsulationConversionException
    {

        // attempt to get the processor.count property.
        Integer procCount = csdmlSystem_.getPropValue_processor_count();
        if (procCount != null) {
            procCount = this.fixupProcessorCount(feature, procCount);
        }

        return procCount;
    }
    
    private Integer getProcessorPoolCount(ProcessorFeature procFeat)
    throws InsulationConversionException
    {
        Integer procCount = null;

        ProcessorPool procPool = csdmlSystem_.getChild_ProcessorPool();
        Integer processorPoolCount      = procPool.getPropValue_count();
        Float configurableProcCount     = procPool.getPropValue_configurable_count();

        // With no configurable count the pool count is used as is. Otherwise the value is rounded
        // up: 0.75 gives 1 and 2.5 gives 3. A zero or negative result is raised to 1, so at least
        // one processor is always requested.
        if (configurableProcCount == null) {
            procCount = processorPoolCount;
        } else {
            // In case the configurableProcCount is a float, we need to avoid rounding errors.
            int procCountAsInt = (int)Math.ceil(configurableProcCount.floatValue());

            if(procCountAsInt > 0)
                procCount = procCountAsInt;
            else
                procCount = 1;
        }

        procCount = this.fixupProcessorCount(procFeat.getProcessorFeature(), procCount);
        return procCount;
    }
    
    
    
    /**
     * Only two model and feature pairs are changed: on 9115_505 with 8288 a count of 2 becomes 4,
     * and on 9110_51A with 8284 a count of 1 becomes 2. Each change adds a SYSTEM message, and
     * every other input is returned as given.
     */
    private Integer fixupProcessorCount(String procFeat, Integer procCount)
    throws InsulationConversionException {
        if ("9115_505".equals(p5System_.toString())) {
            if ("8288".equals(procFeat)) {
               if (procCount.intValue() == 2) {
                   procCount = 4;
                   addInformationMessage(p5System_.toString() + "/8288 : " + "Processor count changed from 2 to 4", "SYSTEM");
               }
           }
        } else if ("9110_51A".equals(p5System_.toString())) {
           if ("8284".equals(procFeat)) {
               if (procCount.intValue() == 1) {
                   procCount = 2;
                   addInformationMessage(p5System_.toString() + "/8284 : " + "Processor count changed from 1 to 2", "SYSTEM");
               }
           }
       }
        return procCount;
    }
    
    /**
     * Only on 9406_520 with processor 8327, server 0906 and one of the four editions listed is the
     * value forced to 0.75, with an informational message. Any other input, null included, is
     * returned unchanged.
     */
    private Float fixupConfigurableCount(ProcessorFeature procFeat, Float configurableProcCount)
    throws InsulationConversionException {
        if ("9406_520".equals(p5System_.toString())){
            String procFeatCode = procFeat.getProcessorFeature();
            String srvFeatCode = procFeat.getServerFeature();
            String edFeatCode = procFeat.getEditionFeature();

            // These feature combinations have 0.75 usable processors.
            if ("8327".equals(procFeatCode)){
                if("0906".equals(srvFeatCode)){
                    if("7711".equals(edFeatCode) || "7381".equals(edFeatCode) || 
                            "7382".equals(edFeatCode) || "7383".equals(edFeatCode)){
                        if(configurableProcCount == null || (configurableProcCount != null && configurableProcCount.floatValue() != 0.75f)){
                            configurableProcCount= new Float(0.75);
                            addInformationMessage(p5System_.toString()+ ": the usable processors value has been changed from 1.0 to 0.75.", "SYSTEM");
                        }
                    }
                }
            }
        }
        return configurableProcCount; 
    }
    
    
    private void convertTotalMem(ProcessorFeature procFeat)
    throws InsulationConversionException {


        MemoryPool memPool = csdmlSystem_.getChild_MemoryPool();

        // The size is read as an int and turned into GB. A metric of MB divides by 1024, so 2048
        // MB gives 2.0; TB multiplies by 1024. A null or other metric is taken as GB.
        Double memGB = new Double(memPool.getPropValue_size().intValue());
        String memUnits = memPool.getPropValue_size_metric();
        if (memUnits != null) {
            if (MemoryPool.SIZE_METRIC_MB.equals(memUnits)) {
                memGB = new Double(memGB.doubleValue() / 1024);
            } else if (MemoryPool.SIZE_METRIC_TB.equals(memUnits)) {
                memGB = new Double(memGB.doubleValue() * 1024);
            }
        }

        // Now ensure that the memory value we have is possible for this model
        List<Double> validMemVals = p5SystemProperties_.getAvailableMemoryValues(p5System_, procFeat);
        // An invalid value is snapped to an allowed one by walking the list from its end, which
        // only works if the list is ascending. With [1.0, 2.0, 4.0], 3.0 becomes 4.0 (the next
        // larger value), 8.0 becomes 4.0 (the largest), and 0.5 reaches i == 0 and becomes 1.0.
        if (validMemVals.contains(memGB) == false) {

            for (int i = validMemVals.size() - 1; i >= 0; i--) {
                Double allowableMem = validMemVals.get(i);
                // Testing i == 0 first means get(i - 1) is never reached with i at 0.
                if (i == 0
                        || (i == validMemVals.size() - 1 && memGB > allowableMem)
                        || (memGB < allowableMem && memGB > validMemVals.get(i - 1))) {

                    // Need to snap back to allowableMem
                    addInformationMessage("The total memory value of " + memGB
                            + " is not valid" + " for system "
                            + p5System_.getName()
                            + ". Total memory was modified" + " to be "
                            + allowableMem + ".", "HARDWARE");
                    // Setting i to -1 ends the loop after the first snap, so the later index tests
                    // never see the snapped value.
                    i = -1;
                    memGB = allowableMem;
                }
            }
        }

        ProcessorFeatureSetter procSetter = (ProcessorFeatureSetter) procFeat;
        procSetter.setMemoryGB(memGB);

        // The region size is set only when the CSDML gives a positive value; otherwise the feature
        // keeps whatever it already has.
        Integer regionSizeMB = csdmlSystem_.getPropValue_mem_region_size();
        if(regionSizeMB != null && regionSizeMB.intValue() > 0)
        {
            procSetter.setMemoryRegionSize(regionSizeMB);
        }

    }
    
    /**
     * The processor code must be equal. For the server, edition and accelerator codes, a null
     * CSDML code matches only a feature with no such code, and a non-null code must be equal.
     */
    private boolean featuresMatch(ProcessorFeature pf,
            String procFeatureCode, String serverFeatureCode,
            String editionFeatureCode, String accelFeatureCode) {
        
        if (!procFeatureCode.equals(pf.getProcessorFeature()))
            return false;
        
        String pfServerFeature = pf.getServerFeature();
        if ((serverFeatureCode == null && pfServerFeature != null)
                || ((serverFeatureCode != null && !serverFeatureCode
                        .equals(pfServerFeature)))) {
            return false;
        }

        String pfEditionFeature = pf.getEditionFeature();
        if ((editionFeatureCode == null && pfEditionFeature != null)
                || ((editionFeatureCode != null && !editionFeatureCode
                        .equals(pfEditionFeature)))) {
            return false;
        }

        String pfAccelFeature = pf.getAcceleratorFeature();
        if ((accelFeatureCode == null && pfAccelFeature != null)
                || ((accelFeatureCode != null && !accelFeatureCode
                        .equals(pfAccelFeature)))) {
            return false;
        }

        return true;
    }
    
    /**
     * A null list of allowed counts counts as no match.
     */
    private boolean processorCountMatches(ProcessorFeature pf, Integer procCount)
    {
        // If proc count not specified, we skip this test.
        if (procCount == null)
            return true;

        List<Integer> possibleProcCounts = p5SystemProperties_.getAvailableNumbersOfProcessors(pf);
        for (int i = 0; (possibleProcCounts != null && i < possibleProcCounts.size()); i++) 
        {
            Integer possibleProcCount = possibleProcCounts.get(i);
            if (procCount.equals(possibleProcCount))
                return true;
        }
        return false;

    }
    
    /**
     * Only the first unit group returned for the feature is checked, and its unit count must equal
     * the number of CSDML system units, which is 0 when there are none.
     */
    private boolean sysUnitsCountMatches(ProcessorFeature pf, Integer sysUnitCount) {
        UnitGroup sugroup1 = p5SystemProperties_.getAvailableSystemUnitGroups(p5System_, pf, null).get(0);
        List<?> aUnit = sugroup1.getUnits();
        if (aUnit.size() == sysUnitCount.intValue())
            return true;
        else
            return false;
    }
    
    /**
     * The feature is returned unchanged when the properties list no additional unit features for
     * it, or when the CSDML names none of them. Otherwise an iSeries feature is built with the
     * same codes plus the found parts, and a null result is an error.
     */
    private ProcessorFeature updateWithAdditionalUnitFeatures(ProcessorFeature feature)
    throws InsulationConversionException
    {
    
        List<Part> allAddtlUnitFeatures = p5SystemProperties_.getAdditionalUnitFeatures(feature);
        if( allAddtlUnitFeatures == null || allAddtlUnitFeatures.isEmpty())
            return feature;
    
        List<Part> parts = getAdditionalUnitFeatures(allAddtlUnitFeatures);
    
        if(parts == null || parts.isEmpty())
            return feature;
    
        ProcessorFeature ret = p5SystemProperties_.createProcessorFeatureForISeries(p5System_,
                feature.getProcessorFeature(), feature.getServerFeature(), 
                feature.getEditionFeature(), feature.getAcceleratorFeature(), parts);
        
        if(ret == null)
            throw new InsulationConversionException("Bad processor feature: "
                    + feature.getProcessorFeature() + "/" + feature.getServerFeature() + "/"
                    + feature.getEditionFeature() + "/" + feature.getAcceleratorFeature() + "/"
                    + parts);
        
        return ret;
    }
    
    
    
    private List<Part> getAdditionalUnitFeatures(List<Part> additionalFeatures)
    {
    
        // The map from getStringToPartHashTable is looked up by CSDML feature codes below, so each
        // part is found by its code.
        Map<String,Part> featuresMap = this.getStringToPartHashTable(additionalFeatures);
    
        List<Part> ret = new ArrayList<Part>();
    
        // Search the parts list
        List<Product> products = csdmlSystem_.getChildren_Product();
        // Each part of each product whose feature code is in the map adds a copy, so a code that
        // appears several times adds several copies.
        for (int j = 0; (products != null && j < products.size()); j++) {
            Product product = products.get(j);
            List<com.ibm.p2v.lvt.csdmlbeans.part.Part> csdmlParts = product.getChildren_Part();
            
    
            for (int i = 0; (csdmlParts != null && i < csdmlParts.size()); i++) 
            {
                com.ibm.p2v.lvt.csdmlbeans.part.Part csdmlPart = 
                    csdmlParts.get(i);
                
                Part found = featuresMap.get(csdmlPart.getPropValue_feature_code());
                if(found != null)
                    ret.add((Part)found.copy());  // Make copy to be safe 
                
            }
        }
            
        // Also consider any unplaced partFeatures (may match against the above)
        List<String> unplacedFeatures = csdmlSystem_.getPropValues_unplaced_features();
        if(unplacedFeatures != null)
        {
            for (String code : unplacedFeatures) {
                Part found = featuresMap.get(code);
                if(found != null)
                    ret.add((Part)found.copy());  // Make copy to be safe
            }
        }
         
            
            
        return ret;

    }

    private ProcessorFeature updateWithProcessorFeaturePerUnit(ProcessorFeature feature) 
            throws InsulationConversionException {
        
        // A rebuild happens only when the feature has a supported processor mix and every CSDML
        // system unit names its own processor feature.
        List<?> constraints = p5SystemProperties_.getSupportedProcessorMix(feature);
        if(constraints == null || constraints.isEmpty())
            return feature;
        
        List<String> procFeaturePerUnit = this.getProcessorFeaturePerUnit(feature);
        if(procFeaturePerUnit == null || procFeaturePerUnit.isEmpty())
            return feature;

        ProcessorFeature ret = null; 
        // SYNERGY_POWER6 systems are built with the edition code; all other platforms use the
        // pSeries builder, which takes no edition.
        if(p5System_.getPlatform() == Platform.SYNERGY_POWER6)
        {
            ret = p5SystemProperties_.createProcessorFeatureForSynergy(p5System_,
                    feature.getProcessorFeature(), feature.getNumNodes(), 
                    feature.getEditionFeature(), procFeaturePerUnit);    
        }
        else
        {
            ret = p5SystemProperties_.createProcessorFeatureForPSeries(p5System_,
                    feature.getProcessorFeature(), feature.getNumNodes(), procFeaturePerUnit);
        }
        
        // A null from either builder means the per-unit combination is not supported for this
        // feature and node count.
        if(ret == null)
            throw new InsulationConversionException("Bad processor feature: "
                    + feature.getProcessorFeature() + "/" + feature.getNumNodes() + "/"
                    + procFeaturePerUnit);
        
        return ret;
        
    }  

    /**
     * Gets the Processor Feature per unit (compartments).
     * @param pf
     * @return null if processor feature for each unit was not in CSDML.
     */
    private List<String> getProcessorFeaturePerUnit(ProcessorFeature pf)
    {
        // Units are read in the order getSystemUnitsSorted gives, so the list lines up with that
        // unit order.
        List<String> ret = new ArrayList<String>();
        
        List<SystemUnit> sortedSysUnits = getSystemUnitsSorted();
        
        for (int i = 0; (sortedSysUnits != null && i < sortedSysUnits.size()); i++) 
        {
            SystemUnit su = sortedSysUnits.get(i);
            String procFeat = su.getPropValue_processor_feature();
            if(procFeat != null)
                ret.add(procFeat);
        }

        // The list is returned only when every unit named a processor feature. With no units, or
        // none naming one, null is returned silently. A partial set, such as 2 of 3 units, gives a
        // warning and null, so the caller keeps the default feature.
        if(sortedSysUnits == null || ret.isEmpty())
            return null;
        else if(ret.size() == sortedSysUnits.size())
            return ret;
        
        // System units must be bad in CSDML. Add a warning.
        this.addInformationMessage(
                "The 'Processor Features per unit' does not match the " +
                "number of units.  The default processor feature will " +
                "be applied to all system units for System:"
                + p5System_.toString(), "SYSTEM");
        
        return null;
        
    }

}

package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.FeatureSetter;

import java.util.List;

/**
 * Mutating view of ProcessorFeature; features made by ILayerFactory are cast to this so they can
 * be filled in after creation.
 */
public interface ProcessorFeatureSetter extends ProcessorFeature, FeatureSetter
{
  public void setAdditionalUnitFeatures(List<Part> additionalUnitFeatures);

  public void setProcFeaturePerUnit(List<String> procFeaturePerUnit);

  public void setUsableProcessors(Double usableProcessors);

  // Used to set the amount of memory for the processor feature
  public void setMemoryGB(Double memoryGB);
  public void setMemoryGB(ProcessorFeature newProcFeature);

  // Used to set the memory region size of the processor feature
  public void setMemoryRegionSize(Integer memoryRegionSize);
  public void setMemoryRegionSize(ProcessorFeature newProcFeature);

  public void setNumProcessors(Integer numProcessors);
  public void setNumProcessors(ProcessorFeature procFeature);
}

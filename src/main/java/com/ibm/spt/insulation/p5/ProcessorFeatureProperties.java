package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.lparconfig.HypervisorMemoryCalculator;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.LVTLinkage;
import com.ibm.spt.insulation.Platform;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.p5.impl.PartImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class ProcessorFeatureProperties
{
  public LPARConfigProperties lvtProps_ = LVTLinkage.getProperties();

  /**
   * Gets the possible memory region sizes for the memory of the given
   * processor feature, as calculated by the HypervisorMemoryCalculator.
   */
  public List<Integer> getAvailableMemoryRegionSizes(ProcessorFeature procFeature)
  {
    // GB to MB, e.g. 1.5 GB gives 1536 MB; the cast drops any fraction of a MB.
    long memorySize = (long) (procFeature.getMemoryGBAsDouble() * 1024);
    String[] possibleLMBSizes = HypervisorMemoryCalculator.getPossibleLMBSizes(memorySize);
    List<Integer> memorySizes = new ArrayList<Integer>();
    // Each size string is parsed with Integer.valueOf, so a non-numeric entry throws
    // NumberFormatException.
    for (int i = 0; i < possibleLMBSizes.length; i++)
      memorySizes.add(Integer.valueOf(possibleLMBSizes[i]));
    return memorySizes;
  }

  /**
   * Gets the default memory region size for the memory of the given processor
   * feature, as calculated by the HypervisorMemoryCalculator.
   */
  public Integer getDefaultMemoryRegionSize(ProcessorFeature procFeature)
  {
    long memorySize = (long) (procFeature.getMemoryGBAsDouble() * 1024);
    // The calculator result is narrowed to int; the 0L argument is passed through as is.
    return (int) (long) HypervisorMemoryCalculator.getLMBSizeMB(memorySize, 0L);
  }

  /**
   * Gets the default memory value for the given processor feature.
   */
  public double getDefaultMemoryValue(ProcessorFeature procFeature)
  {
    return lvtProps_.getDefaultMemoryForProcessorEdition(procFeature.toString());
  }

  public double getDefaultMemoryValueForNewOrders(ProcessorFeature procFeature)
  {
    return lvtProps_.getDefaultMemoryForProcessorEditionForNewOrders(procFeature.toString());
  }

  /**
   * Gets a list of the enumerated values for the number of processors for the
   * given processor feature.
   */
  public List<Integer> getAvailableNumbersOfProcessors(ProcessorFeature procFeature)
  {
    List<Integer> procList = new LinkedList<Integer>();
    String featureID = procFeature.getFeature();
    boolean processorOnDemand = lvtProps_.isProcessorOnDemand(featureID);
    if (processorOnDemand)
    {
      int minProcessorFeatureCodeNway = lvtProps_.getProcessorFeatureCodeNwayMinimum(featureID);
      int maximumFeatureCodeNway = lvtProps_.getProcessorFeatureCodeNway(featureID);
      // Inclusive range from minimum to maximum n-way; if the minimum exceeds the maximum the list
      // is empty.
      for (int i = minProcessorFeatureCodeNway; i <= maximumFeatureCodeNway; i++)
        procList.add(Integer.valueOf(i));
    }
    else
    {
      // Only return the highest number the feature supports
      procList.add(Integer.valueOf(lvtProps_.getProcessorFeatureCodeNway(featureID)));
    }
    return procList;
  }

  /**
   * Gets a list of the enumerated values for the number of processors for the
   * given processor feature. This method allows for initial-order-specific
   * values.
   */
  public List<Integer> getAvailableNumbersOfProcessors(ProcessorFeature procFeature, boolean initialSystemOrder)
  {
    // Only the capacity-on-demand minimum differs for initial orders; the maximum and the
    // non-on-demand case are the same as the other overload.
    if (!initialSystemOrder)
      return getAvailableNumbersOfProcessors(procFeature);

    List<Integer> procList = new LinkedList<Integer>();
    String featureID = procFeature.getFeature();
    boolean processorOnDemand = lvtProps_.isProcessorOnDemand(featureID);
    if (processorOnDemand)
    {
      int minProcessorFeatureCodeNway = lvtProps_.getProcessorFeatureCodeNwayMinimumInitialOrder(featureID);
      int maximumFeatureCodeNway = lvtProps_.getProcessorFeatureCodeNway(featureID);
      for (int i = minProcessorFeatureCodeNway; i <= maximumFeatureCodeNway; i++)
        procList.add(Integer.valueOf(i));
    }
    else
    {
      // Only return the highest number the feature supports
      procList.add(Integer.valueOf(lvtProps_.getProcessorFeatureCodeNway(featureID)));
    }
    return procList;
  }

  /**
   * Returns the CPW per processor for the given processor feature and number
   * of processors.
   */
  public BigDecimal getCPWPerProcessor(ProcessorFeature procFeature)
  {
    // Interpolates total CPW linearly between the feature's minimum and maximum n-way, then
    // divides by the processor count. E.g. min 1, max 4, minimum CPW 1000, total 2500, qty 3: step
    // 1500/3 = 500, 1000 + 500*2 = 2000, 2000/3 = 666.66 (rounded down).
    String featureID = procFeature.getFeature();
    int maxProcQty = lvtProps_.getProcessorFeatureCodeNway(featureID);
    int minProcQty = lvtProps_.getProcessorFeatureCodeNwayMinimum(featureID);

    int procDiff = maxProcQty - minProcQty;

    int tpw = procFeature.getTotalCPW();
    double supportedProcessors = procFeature.getUsableProcessorsAsDouble();
    // -1 means no usable-processor count, so the total is kept; otherwise it is divided and
    // truncated to int.
    if (supportedProcessors != -1)
      tpw = (int) (tpw / supportedProcessors);

    int minTpw = lvtProps_.getFeatureCPWMinimum(featureID);
    int tpwDiff = tpw - minTpw;

    // qty must be nonzero; both branches divide by it and would throw ArithmeticException.
    int qty = procFeature.getNumProcessors();

    BigDecimal cpw = null;
    // At or above the maximum n-way the per-processor value is just the total divided evenly.
    if (maxProcQty <= qty)
    {
      cpw = new BigDecimal(tpw).divide(new BigDecimal(qty), 2, BigDecimal.ROUND_DOWN);
    }
    else
    {
      BigDecimal bigTpwDiff = new BigDecimal(String.valueOf((tpwDiff)));
      BigDecimal bigProcDiff = new BigDecimal(String.valueOf(procDiff));
      // Equal minimum and maximum would divide by zero, so the per-processor step is taken as zero
      // and only the minimum CPW is spread.
      BigDecimal bigTpwPer = (procDiff == 0) ? BigDecimal.ZERO : bigTpwDiff.divide(bigProcDiff, 5, BigDecimal.ROUND_HALF_EVEN);

      cpw = new BigDecimal(minTpw);
      cpw = cpw.add(bigTpwPer.multiply(new BigDecimal(qty - minProcQty)));
      cpw = cpw.divide(new BigDecimal(qty), 2, BigDecimal.ROUND_DOWN);
    }

    return cpw;
  }

  public Double[] getAvailableMemoryValues(ProcessorFeature procFeature)
  {
    String featureID = procFeature.getFeature();
    String[] processorMix = getProcessorMix(procFeature);
    return lvtProps_.getValidMemValuesFromModel(featureID, processorMix);
  }

  public Double[] getAvailableMemoryValuesForNewOrders(ProcessorFeature procFeature)
  {
    String featureID = procFeature.getFeature();
    String[] processorMix = getProcessorMix(procFeature);
    return lvtProps_.getValidMemValuesFromModelForNewOrders(featureID, processorMix);
  }

  /**
   * Gets the processor mix supported by the specified feature id.
   */
  public List<String> getSupportedProcessorMix(ProcessorFeature procFeature)
  {
    return getSupportedProcessorMix(procFeature.getFeature());
  }

  /**
   * Gets the processor mix supported by the specified feature id for the
   * processor feature from the specified system, type, and number of enclosures.
   * This is being used for p5 system configuration.
   */
  public List<String> getSupportedProcessorMixForPSeries(P5System system, String type, Integer numEnclosures)
  {
    String featureID = getFeatureIDForPSeries(system, type, numEnclosures);
    if (featureID == null)
      return null;

    return getSupportedProcessorMix(featureID);
  }

  /**
   * Gets the processor mix supported by the specified feature id.
   */
  private List<String> getSupportedProcessorMix(String featureID)
  {
    String[] processorMix = lvtProps_.getProcessorMixForProcPackage(featureID);
    return convertProcessorMix(processorMix);
  }

  /**
   * Gets a List of AdditionalUnitFeature objects for the specified feature id.
   */
  public List<Part> getAdditionalUnitFeatures(ProcessorFeature procFeature)
  {
    String featureID = procFeature.getFeature();
    P5System system = procFeature.getSystem();
    return getAdditionalUnitFeatures(system, featureID);
  }

  /**
   * Gets a List of AdditionalUnitFeature objects for the specified feature id
   * for the processor feature from the specified system, type, model, feature,
   * and variant. This is being used for i5 system configuration.
   */
  public List<Part> getAdditionalUnitFeaturesForISeries(P5System system, String type, String model, String feature,
      String variant)
  {
    String featureID = getFeatureIDForISeries(system, type, model, feature, variant, null);
    if (featureID == null)
      return null;

    return getAdditionalUnitFeatures(system, featureID);
  }

  private List<Part> getAdditionalUnitFeatures(P5System system, String featureID)
  {
    // Remove additional units string, if it exists
    String procPackage = removeAddlUnitsFromFeatureIDString(featureID);

    String feature = lvtProps_.getAdditionalCECsFeatureForProcPackage(procPackage);
    int numUnits = lvtProps_.getAdditionalCECsNumberForProcPackage(procPackage, feature);

    return convertAdditionalCecList(system, feature, numUnits);
  }

  /**
   * Gets a List of available ProcessorFeature objects for the specified system.
   */
  public List<ProcessorFeature> getAvailableProcessorFeatures(P5System system)
  {
    List<ProcessorFeature> procFeatures = new ArrayList<ProcessorFeature>();

    // The list is space-separated; trimming first keeps leading or trailing spaces from yielding
    // empty IDs.
    String list = lvtProps_.getProcessorFeatureCodeList(system.toString());
    list = list.trim();
    List<String> procFeatureIDs = lvtProps_.stringToVector(list, " ");
    for (int i = 0; procFeatureIDs != null && i < procFeatureIDs.size(); i++)
    {
      String featureID = procFeatureIDs.get(i);
      procFeatures.add(createProcessorFeature(system, featureID));
    }

    return procFeatures;
  }

  @Deprecated
  public ProcessorFeature getProcessorFeature(P5System system, String pCodeType, Integer numEnclosures, String model,
      String feature, String varyOnFeatureCode)
  {
    // Picks the i5 or p5 path by platform; neither additional units nor per-unit features are
    // supplied.
    Platform platform = system.getPlatform();
    if (platform.isSystemIPlatform())
    {
      List<Part> addlFeatures = null;
      return createProcessorFeatureForISeries(system, pCodeType, model, feature, varyOnFeatureCode, addlFeatures);
    }
    else
    {
      List<String> procFeaturesPerUnit = null;
      return createProcessorFeatureForPSeries(system, pCodeType, numEnclosures, procFeaturesPerUnit);
    }
  }

  /**
   * Creates a ProcessorFeature object for the specified system, type, model,
   * feature, variant, and additional units. This is being used for i5 system
   * configuration.
   */
  public ProcessorFeature createProcessorFeatureForISeries(P5System system, String type, String model,
      String feature, String variant, List<Part> additionalUnitFeatures)
  {
    // Empty strings become null so an empty variant falls back to the feature in the ID lookup.
    if (feature != null && feature.length() == 0)
      feature = null;

    if (model != null && model.length() == 0)
      model = null;

    if (variant != null && variant.length() == 0)
      variant = null;

    String featureID = getFeatureIDForISeries(system, type, model, feature, variant, additionalUnitFeatures);

    ProcessorFeature procFeature = null;
    if (featureID == null)
      return null;

    procFeature = createProcessorFeature(system, featureID);
    if (procFeature == null)
      return null;

    ((ProcessorFeatureSetter) procFeature).setAdditionalUnitFeatures(additionalUnitFeatures);
    return procFeature;
  }

  /**
   * Creates a ProcessorFeature object for the specified system, type, number of
   * enclosures, and list of processor features per unit. This is being used for
   * p5 system configuration.
   */
  public ProcessorFeature createProcessorFeatureForPSeries(P5System system, String type, Integer numEnclosures,
      List<String> procFeaturesPerUnit)
  {
    String featureID = getFeatureIDForPSeries(system, type, numEnclosures);
    if (featureID == null)
      return null;

    ProcessorFeature procFeature = createProcessorFeature(system, featureID);
    if (procFeature == null)
      return null;

    return addProcFeaturesPerUnit(procFeature, procFeaturesPerUnit);
  }

  public ProcessorFeature createProcessorFeatureForSynergy(P5System system, String type, Integer numEnclosures, String model,
      List<String> procFeaturesPerUnit)
  {
    String featureID = getFeatureIDForSynergy(system, type, model, numEnclosures);
    if (featureID == null)
      return null;

    ProcessorFeature procFeature = createProcessorFeature(system, featureID);
    if (procFeature == null)
      return null;

    return addProcFeaturesPerUnit(procFeature, procFeaturesPerUnit);
  }

  public ProcessorFeature createProcessorFeatureFromStringID(P5System system, String stringID)
  {
    // Expected form: "x|a/b/c/d/e[/units/perUnit]". The first pipe token is ignored and each slash
    // token "null" becomes null. Too few tokens throw NoSuchElementException.
    StringTokenizer tkn1 = new StringTokenizer(stringID, "|");
    tkn1.nextToken(); // do not care

    String featureIDString = tkn1.nextToken();
    StringTokenizer tkn2 = new StringTokenizer(featureIDString, "/");

    // Extract the parts of feature ID without caring what they represent
    String firstPart = getToken(tkn2);
    String secondPart = getToken(tkn2);
    String thirdPart = getToken(tkn2);
    String fourthPart = getToken(tkn2);
    String fifthPart = getToken(tkn2);

    // The optional sixth part holds the additional units and the seventh
    // part holds the processor feature per unit.
    List<Part> additionalUnits = null;
    List<String> procFeaturesPerUnit = null;
    // The sixth and seventh parts come as a pair; a sixth without a seventh throws
    // NoSuchElementException.
    if (tkn2.hasMoreTokens())
    {
      String additionalUnitsString = getToken(tkn2);
      String procFeaturePerUnitString = getToken(tkn2);

      additionalUnits = convertAdditionalUnitsFromStringID(system, additionalUnitsString);
      procFeaturesPerUnit = getProcessorFeaturePerUnitFromStringID(procFeaturePerUnitString);
    }

    Platform platform = system.getPlatform();
    if (platform.isSystemIPlatform())
    {
      return createProcessorFeatureForISeries(system, firstPart, secondPart, thirdPart, fourthPart, additionalUnits);
    }
    else if (platform.isSynergyPlatform())
    {
      // The third part is used as the Synergy qualifier; a null fifth part makes Integer.valueOf
      // throw.
      return createProcessorFeatureForSynergy(system, firstPart, Integer.valueOf(fifthPart), thirdPart, procFeaturesPerUnit);
    }
    else
    {
      // The following parts do not matter for p5 systems:
      // secondPart=machine model
      // thirdPart=feature code
      // fourthPart=varyOnFeatureCode
      return createProcessorFeatureForPSeries(system, firstPart, Integer.valueOf(fifthPart), procFeaturesPerUnit);
    }
  }

  /**
   * Creates a ProcessorFeature object for the specified system and feature.
   */
  private ProcessorFeature createProcessorFeature(P5System system, String featureID)
  {
    // An unknown processor package yields no processor, and the feature is not created.
    String processorFeature = lvtProps_.getProcessorByProcPackage(featureID);
    if (processorFeature == null)
      return null;

    String serverFeature = lvtProps_.getServerByProcPackage(featureID);
    String processorEdition = lvtProps_.getEditionByProcPackage(featureID);
    String acceleratorFeature = lvtProps_.getAcceleratorByProcPackage(featureID);
    int numProcCards = lvtProps_.getNumProcCardsByPackage(featureID);
    String description = lvtProps_.getDescription(featureID);
    boolean processorOnDemand = lvtProps_.isProcessorOnDemand(featureID);

    int tpw = lvtProps_.getProcFeatureCPW(featureID);
    boolean isInteractive = false;
    int interactiveTpw = getInteractiveCPW(system, featureID, tpw);
    // Interactive only when LVT gives a positive interactive CPW that differs from the total CPW.
    if (interactiveTpw > 0 && tpw != interactiveTpw)
      isInteractive = true;

    // Get LVT data to determine whether the sys can have uncapped partitions.
    boolean isNotSupported = lvtProps_.isProcessorUncappedNotSupported(featureID);
    boolean canHaveUncappedPartitions = !isNotSupported;

    final boolean isInitOrderable = lvtProps_.isInitOrderable(featureID);

    ProcessorFeature procFeature = ILayerFactory.createProcessorFeature(system, featureID, description,
        processorOnDemand, tpw, isInteractive, interactiveTpw, processorFeature, serverFeature, processorEdition,
        acceleratorFeature, numProcCards, canHaveUncappedPartitions, isInitOrderable);

    // Only set the usable processors when LVT defines a shared processor maximum
    double usableProcs = lvtProps_.getSharedProcessorMax(featureID);
    // Zero means LVT has no shared processor maximum, so the usable count stays unset.
    if (usableProcs != 0)
      ((ProcessorFeatureSetter) procFeature).setUsableProcessors(Double.valueOf(usableProcs));

    return procFeature;
  }

  /**
   * Gets the interactive CPW value from LVT for the given feature ID. The
   * system and total CPW are not used.
   */
  private int getInteractiveCPW(P5System system, String featureID, int totalCPW)
  {
    return lvtProps_.getInteractiveCPW(featureID);
  }

  /**
   * Given a processor feature for the specified system, type, and number of
   * enclosures, find the equivalent feature id. This is being used for p5
   * systems. (The feature code must be combined with the number of enclosures
   * to be able to find the corresponding feature id.)
   */
  private String getFeatureIDForPSeries(P5System system, String type, Integer numEnclosures)
  {
    // Candidates are tried in a fixed order and the first one in the list wins; reordering changes
    // which ID is chosen when several forms exist.
    String systemID = system.toString();
    String featureID;

    String list = lvtProps_.getProcessorFeatureCodeList(systemID);
    list = list.trim();
    Vector<String> v = lvtProps_.stringToVector(list, " ");
    if (numEnclosures != null)
    {
      // Try feature id with enclosures attached first.
      featureID = type + '_' + numEnclosures;
      if (isInList(featureID, v))
        return featureID;
    }

    // Only without an enclosure count is the "_1" form tried.
    if (numEnclosures == null)
    {
      // Try with 1 enclosure because sometimes processor features only
      // exist as [struct-code]_1.
      featureID = type + "_1";
      if (isInList(featureID, v))
        return featureID;
    }

    // Try just the feature
    featureID = type;
    if (isInList(featureID, v))
      return featureID;

    if (numEnclosures != null)
    {
      // Some systems list the feature as systemid_feat_noEnc instead of
      // just feat_noEnc.
      featureID = systemID + '_' + type + '_' + numEnclosures;
      if (isInList(featureID, v))
        return featureID;
    }

    return null;
  }

  /**
   * Tries the most specific form first: type_count_qualifier, type_qualifier, type_count, type_1
   * (no count), system_type_count, then the bare type.
   */
  private String getFeatureIDForSynergy(P5System system, String type, String qualifier, Integer numResources)
  {
    String list = lvtProps_.getProcessorFeatureCodeList(system.toString());
    list = list.trim();
    Vector<String> v = lvtProps_.stringToVector(list, " ");
    
    String featureID = null;
    
    if (qualifier  != null && numResources  != null)
    {
      // Try for something like 556A_1_GENSR1
      featureID = type + "_" + numResources + "_" + qualifier;
      if (isInList(featureID, v))
        return featureID;
    }
    
    if (qualifier != null)
    {
      // Try for something like 556A_GENSR1
      featureID = type + "_" + qualifier;
      if (isInList(featureID, v))
        return featureID;  
    }
    
    
    if (numResources  != null)
    {
      // Try for something like 556A_2
      featureID = type + "_" + numResources;
      if (isInList(featureID, v))
        return featureID;
    }
      
    if (numResources == null)
    {
      // Try for something like 556A_1
      featureID = type + "_1";
      if (isInList(featureID, v))
        return featureID;
    }
    
    if (numResources != null)
    {
      // Try for something like 8408-EMX_556A_2
      featureID = system.toString() + "_" + type + "_" + numResources;
      if (isInList(featureID, v))
        return featureID;
    }
      
    
    // Try for something like simply 556A
    featureID = type;
    if (isInList(featureID, v))
      return featureID;
    
    
    return null;    
  }
  
  
  /**
   * Given a processor feature for the specified system, type, model, feature
   * and variant, find the equivalent feature id. This is being used for i5
   * systems. (The feature code must be combined with the model to be able to
   * find the corresponding feature id.)
   */
  private String getFeatureIDForISeries(P5System system, String type, String model, String feature, String variant,
      List<Part> additionalUnits)
  {
    String list = lvtProps_.getProcessorFeatureCodeList(system.toString());
    list = list.trim();
    Vector<String> v = lvtProps_.stringToVector(list, " ");
    String featureID = null;
    // A null model or feature is appended as the text "null", so it must match that form in the
    // list.
    StringBuilder sb = new StringBuilder();
    sb.append(type);
    sb.append("_");
    sb.append(model);

    // A variant takes precedence over the feature code in the ID.
    boolean isVaryOnCode = (variant != null);
    if (isVaryOnCode)
    {
      sb.append("_");
      sb.append(variant);
    }
    else
    {
      sb.append("_");
      sb.append(feature);
    }

    featureID = sb.toString();
    if (!isInList(featureID, v))
      return null; // ProcFeatureCode not found for MTM

    // The additional-units suffix is added after the list check, so the suffixed ID itself need
    // not be listed.
    featureID = addAddlUnitsToFeatureIDString(featureID, additionalUnits);
    return featureID;
  }

  /**
   * Validates the processor features per unit against the processor mix of
   * the feature and stores them on it. Returns null if they do not match.
   */
  private ProcessorFeature addProcFeaturesPerUnit(ProcessorFeature procFeature, List<String> procFeaturesPerUnit)
  {
    // A null or empty per-unit list is accepted and leaves the feature unchanged.
    if (procFeaturesPerUnit == null)
      return procFeature;

    if (procFeaturesPerUnit.isEmpty())
      return procFeature;

    String featureID = procFeature.getFeature();
    int units = lvtProps_.getEnclosureQTY(featureID);
    // The per-unit list must have exactly one entry per enclosure, or the feature is rejected with
    // null.
    if (units != procFeaturesPerUnit.size())
      return null;

    String[] array = lvtProps_.getProcessorMixForProcPackage(featureID);
    if (array == null)
      return null;

    String procFeature2 = procFeature.getProcessorFeature();
    // Both the first mix entry and the first per-unit entry must be the feature's own processor
    // feature.
    if (!array[0].equals(procFeature2))
      return null;

    if (!procFeaturesPerUnit.get(0).equals(procFeature2))
      return null;

    List<String> procFeatures = convertProcessorMix(array);
    // Each per-unit entry at the positions covered by the mix must be one of the mix features;
    // beyond the first, position within the mix does not matter.
    for (int i = 0; i < procFeatures.size(); i++)
    {
      if (!isInList(procFeaturesPerUnit.get(i), procFeatures))
        return null;
    }

    ((ProcessorFeatureSetter) procFeature).setProcFeaturePerUnit(procFeaturesPerUnit);
    return procFeature;
  }

  private String addAddlUnitsToFeatureIDString(String featureID, List<Part> additionalUnits)
  {
    if (additionalUnits == null || additionalUnits.isEmpty())
      return featureID;

    String addlUnit = convertAddlUnitsToFeatureIDString(additionalUnits);

    return featureID + "_" + addlUnit;
  }

  /**
   * Any 'x' anywhere marks a units suffix; everything from the last underscore on is dropped. E.g.
   * "T_M_F_5136x2" becomes "T_M_F". Without an underscore the ID is unchanged.
   */
  private String removeAddlUnitsFromFeatureIDString(String procPackage)
  {
    // Here, we are looking for feature code string containing 'x'
    char c = 'x';

    // If the x is there, then one or more add'l units exist
    if (procPackage.indexOf(c) != -1)
    {
      // Remove the add'l unit portion of the string
      char underscore = '_';
      int currentPos = procPackage.lastIndexOf(underscore);
      if (currentPos != -1)
        procPackage = new StringBuffer(procPackage).substring(0, currentPos);
    }

    return procPackage;
  }

  /**
   * Only the first part's feature is read, so all parts are assumed to share it; e.g. three parts
   * gives "5136x3". The caller guarantees the list is not empty.
   */
  private String convertAddlUnitsToFeatureIDString(List<Part> additionalUnits)
  {
    // e.g. 5136x2
    Part part = additionalUnits.get(0);
    return part.getFeature() + 'x' + additionalUnits.size();
  }

  /**
   * Converts a string like (5136, 5136) into additional feature parts.
   */
  private List<Part> convertAdditionalUnitsFromStringID(P5System system, String additionalUnitsString)
  {
    List<Part> addlUnits = null;
    List<String> addlUnitIDs = getFeaturesFromStringID(additionalUnitsString);
    if (addlUnitIDs == null)
      return null;

    addlUnits = new ArrayList<Part>();
    for (int i = 0; i < addlUnitIDs.size(); i++)
    {
      String feature = addlUnitIDs.get(i);
      addlUnits.add(createAdditionalFeature(system, feature));
    }

    return addlUnits;
  }

  /**
   * 
   * (4535,4535,4535)
   * 
   */
  private List<String> getProcessorFeaturePerUnitFromStringID(String processorFeaturePerUnitString)
  {
    return getFeaturesFromStringID(processorFeaturePerUnitString);
  }

  /**
   * Null or empty input gives null. Otherwise the first and last characters are dropped unchecked,
   * so "()" gives an empty list and a one-character string throws.
   */
  private List<String> getFeaturesFromStringID(String featurePerUnitString)
  {
    if (featurePerUnitString == null)
      return null;

    if (featurePerUnitString.length() == 0)
      return null;

    List<String> features = null;
    StringBuffer sb = new StringBuffer(featurePerUnitString);
    String header = "(";
    String trailer = ")";
    String separator = ", ";

    // Strip off the header and trailer
    String stripped = sb.substring(header.length(), featurePerUnitString.length() - trailer.length());

    features = new ArrayList<String>();
    // The separator ", " is a set of delimiter characters, so "(4535,4535)" and "(4535, 4535)"
    // split alike.
    StringTokenizer tkn = new StringTokenizer(stripped, separator);
    while (tkn.hasMoreTokens())
    {
      String feature = tkn.nextToken();
      features.add(feature);
    }

    return features;
  }

  /**
   * Maps the literal token "null" to null; throws NoSuchElementException when no tokens remain.
   */
  private String getToken(StringTokenizer tkn)
  {
    String token = tkn.nextToken();
    if ("null".equals(token))
      token = null;

    return token;
  }

  /**
   * Linear exact-match scan; a null featureID throws NullPointerException.
   */
  private boolean isInList(String featureID, List<String> list)
  {
    for (int i = 0; i < list.size(); i++)
    {
      if (featureID.equals(list.get(i)))
        return true;
    }

    return false;
  }

  private String[] getProcessorMix(ProcessorFeature procFeature)
  {
    List<String> procFeatures = procFeature.getProcFeaturePerUnit();
    if (procFeatures == null)
      return null;

    return convertProcessorMix(procFeatures);
  }

  /**
   * Both convertProcessorMix overloads return null for null input rather than an empty result.
   */
  private String[] convertProcessorMix(List<String> procFeatures)
  {
    if (procFeatures == null)
      return null;

    String[] array = new String[procFeatures.size()];
    for (int i = 0; i < procFeatures.size(); i++)
      array[i] = procFeatures.get(i);

    return array;
  }

  private List<String> convertProcessorMix(String[] array)
  {
    if (array == null)
      return null;

    List<String> procFeatures = new ArrayList<String>();
    for (int i = 0; i < array.length; i++)
      procFeatures.add(array[i]);

    return procFeatures;
  }

  /**
   * A null feature gives null; otherwise numUnits separate parts of the same feature, and an empty
   * list when numUnits is zero or less.
   */
  private List<Part> convertAdditionalCecList(P5System system, String feature, final int numUnits)
  {
    if (feature == null)
      return null;

    List<Part> additionalFeatures = new ArrayList<Part>();
    for (int i = 0; i < numUnits; i++)
      additionalFeatures.add(createAdditionalFeature(system, feature));

    return additionalFeatures;
  }

  private Part createAdditionalFeature(P5System system, String feature)
  {
    String desc = lvtProps_.getDescription(feature);
    // Initial-order eligibility is looked up against the system's feature, not the processor
    // package.
    boolean isInitialSystemOrderable = lvtProps_.isInitOrderable(system.getFeature(), null, feature);
    return PartImpl.createAdditionalFeaturePart(feature, desc, isInitialSystemOrderable);
  }

  /**
   * Gets the number of enclosures for the processor feature from the specified
   * system, type, and number of enclosures. This is being used for p5 systems.
   */
  public int getNumberUnitsForPSeries(P5System system, String type, Integer numEnclosures)
  {
    // Returns 0 when no matching feature ID exists, rather than failing.
    String featureID = getFeatureIDForPSeries(system, type, numEnclosures);
    if (featureID == null)
      return 0;
    else
      return lvtProps_.getEnclosureQTY(featureID);
  }

  /**
   * Gets the number of enclosures for the processor feature from the specified
   * system, type, model, feature, and variant. This is being used for i5
   * systems.
   */
  public int getNumberUnitsForISeries(P5System system, String type, String model, String feature, String variant)
  {
    String featureID = getFeatureIDForISeries(system, type, model, feature, variant, null);
    if (featureID == null)
      return 0;
    else
      return lvtProps_.getEnclosureQTY(featureID);
  }

}

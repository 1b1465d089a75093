package com.ibm.as400.itsc.lparvalidater.properties;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Configuration properties used to validate LPAR configurations.<br>
 *
 * <pre>
 * Example:
 *
 *     LPARConfigProperties prop = LPARConfigProperties.getProperties();
 * </pre>
 *
 */
public class LPARConfigProperties implements Serializable
{
  private static Properties properties;
  private static String FREEBIE_PARTS_TRACKED = "FREEBIE_PARTS_TRACKED";
  private final Hashtable<String, String[]> supportedFeatures_ = new Hashtable<String, String[]>();

  /**
   * Determines if the module or feature is supported in the part.
   * @param part model or feature for the module
   * @param module module or feature code of the module
   */
  public boolean isSupportedFeature(String part, String module)
  {
    // Unknown feature codes are always treated as supported.
    if (isUnknownFeatureCode(module))
      return true;
    String numS = part + "_SUPPORTED_FEATURE";
    String[] arr = supportedFeatures_.get(numS);
    if (arr == null)
    {
      arr = getSupportedFeatures(numS);
      if (arr == null)
        return false;
      // Only found lists are cached. A part with no property goes back to the properties on every
      // call.
      supportedFeatures_.put(numS, arr);
    }
    return isInSortedArray(arr, module);
  }

  /**
   * Binary search requires targets in natural String order. Unsorted input can miss a present
   * value.
   */
  private boolean isInSortedArray(String targets[], String candidate)
  {
    boolean b = false;
    if (Arrays.binarySearch(targets, candidate) >= 0)
      b = true;
    return b;
  }

  /**
   * Returns null when the property is absent, which isSupportedFeature reports as unsupported.
   */
  private String[] getSupportedFeatures(String numS)
  {
    //
    //It's valid for some parts to be optional and therefore not have
    //any supported parts. Let's not go through the expense of doing
    //the parsing and the striping if the general case is not supported
    //types
    //
    String[] strings = null;
    String s = getProperty(numS);
    if (s != null)
    {
      s = parse(s);
      s = stripPartsNotAnnounced(s, null);
      strings = stringToStringArray(s, " ");
    }
    return strings;
  }

  public boolean isCageRequiredProcessor(String processor, String cageType){
    // A prefix test: the cage type must start with the configured value. Without a property, the
    // cage type must start with "N/A".
    String restrictedCages = getProperties("CAGE_REQ_PROCESSOR_" + processor,"N/A").trim();
    return (cageType.startsWith(restrictedCages));
  }

  public boolean isValidMantisXPrimaryDriveIOA(String controllingIOA)
  {
    return isInList("MANTISX_VALID_PRIMARY_DRIVE_IOA", controllingIOA);
  }

  public boolean isValidOptionalMantisXFeature(String ioaCode)
  {
    return isInList("MANTISX_OPTIONAL_IOAS", ioaCode);
  }

  public boolean isAddableINXSlot4LanIOA(String ioaCode, String maxProcessor, int virtualSlotNumber)
  {
    StringBuffer sb = new StringBuffer(maxProcessor);
    sb.append("_").append(ioaCode).append("_Slots");
    // The default "-1" holds no space, so a missing property means not addable.
    String s = getProperties(sb.toString(), "-1");
    int index = s.indexOf(" ");
    if (index == -1)
      return false;
    else
    {
      // The token before the first space is never searched. The slot number is found by substring
      // search in the rest.
      String slots = s.substring(index+1);
      return slots.indexOf(String.valueOf(virtualSlotNumber)) != -1;
    }
  }

  /**
   * Returns if a memory size is a valid for a particular module.
   */
   public boolean isValidMemModel(String module, double mem)
   {
     boolean val = false;
     Double[] allVals = getValidMemValuesFromModel(module,null);
     for (int i = 0; i<allVals.length; i++)
     {
         // Exact double equality, so a size must match a generated point exactly.
         if (mem==((Double)allVals[i]).doubleValue())
         {
             val = true;
             break;
         }
     }
     return val;
   }

  /**
   * Returns the smallest memory size for a particular module.
   * Returns 0.0 if none is found.
   */
   public double getMinMemValueFromModel(String module) {
       if (module==null || module.trim().equals("")) return 0.0;
       Double[] ds = getValidMemValuesFromModel(module,null);
       if (ds!=null && ds.length > 0) {
           // Index 0 holds the smallest size because the array comes out of a TreeSet.
           return ((Double)ds[0]).doubleValue();
       }
       return 0.0;
   }

 /**
   * Returns the smallest memory size for a particular module. For new orders, use this one.
   * Returns 0.0 if none is found.
   */
   public double getMinMemValueFromModelForNewOrders(String module) {
       if (module==null || module.trim().equals("")) return 0.0;
       Double[] ds = getValidMemValuesFromModelForNewOrders(module,null);
       if (ds!=null && ds.length > 0) {
           return ((Double)ds[0]).doubleValue();
       }
       return 0.0;
   }

  /**
   * Returns the largest memory size for a particular module.
   * Returns 0.0 if none is found.
   */
   public double getMaxMemValueFromModel(String module) {
       if (module==null || module.trim().equals("")) return 0.0;
       Double[] ds = getValidMemValuesFromModel(module,null);
       if (ds!=null && ds.length > 0) {
           return ((Double)ds[ds.length-1]).doubleValue();
       }
       return 0.0;
   }

  /**
   * Returns the the largest valid memory size smaller than the
   * given value, and the smallest valid memory larger than the
   * given value.
   * This is done by simply comparing the minimum and max allowable
   * memory sizes.
   *
   */
   public double[] getNearestMemFromModel(String module,double val) {
       // Returned as [0.0, 0.0] when the module is blank or has no valid sizes.
       double[] vals = new double[2];
       if (module==null || module.trim().equals("")) return vals;
       Double[] ds = getValidMemValuesFromModel(module,null);
       if (ds==null || ds.length <= 0) return vals;
       vals[0] = getMinMemValueFromModel(module);
       vals[1] = getMaxMemValueFromModel(module);
       for (int i=0; i<ds.length; i++) {
           if (ds[i].doubleValue() > vals[0] && ds[i].doubleValue() < val) {
               vals[0] = ds[i].doubleValue();
           }
           if (ds[i].doubleValue() < vals[1] && ds[i].doubleValue() > val) {
               vals[1] = ds[i].doubleValue();
           }
       }
       return vals;
   }

  public boolean doesControllingIOAAllowDaisyChaining(String partType, String controllingIOA, String secondaryIOA)
  {
    // The key naming both IOAs wins over the key naming only the controlling IOA. With neither key
    // present, chaining is allowed. Only the exact values "NO" and "FALSE" deny it, and case
    // matters.
    String prop = getProperty(partType+"_VALID_FOR_DAISY_CHAIN"+"_"+controllingIOA+"_"+secondaryIOA);
    if (prop == null) {
	prop = getProperty(partType+"_VALID_FOR_DAISY_CHAIN"+"_"+controllingIOA);
    }

    boolean bReturnVal = true;
    if (prop != null){
      if (prop.equals("NO") || prop.equals("FALSE"))
          bReturnVal = false;
    }

    return bReturnVal;
  }

   /**
   * Returns a sorted array of valid memory values for a particular module
   *
   */
   public Double[] getValidMemValuesFromModel(String module, String[] possMixes) {
       Double[] allVals = getValidMemAllValuesFromModel(module,possMixes);
       return filterMaxAndMins(module, allVals);
     }

   /**
    * Returns a sorted array of valid memory values for a particular module,
    * for new orders.
    */
   public Double[] getValidMemValuesFromModelForNewOrders(String module, String[] possMixes) {
       Double[] allVals = getValidMemAllValuesFromModelForNewOrders(module,possMixes);
       return filterMaxAndMins(module, allVals);
   }

   /**
    * MEM_MIN defaults to 0. The TreeSet keeps the result ascending, which the min and max getters
    * depend on when they take the first and last element. With sizes {2, 4, 8}, a minimum of 4 and
    * a maximum of 8 give {4, 8}.
    */
   private Double[] filterMaxAndMins(String module, Double[] allVals) {
       //Validate against memory min and max limits
       double memMin = new Double(getProperties(module+"_MEM_MIN","0")).doubleValue();
       double memMax = getFeatureMaximumMemory(module);
       TreeSet<Double> ts = new TreeSet<Double>();
       for (int i=0; i<allVals.length; i++) {
           double ds = (allVals[i]).doubleValue();
           if (ds>=memMin && ds<=memMax) ts.add((allVals[i]));
       }
       Double dsArray [] = (Double []) ts.toArray(new Double[ts.size()]);
       return dsArray;
   }

  /**
   * Returns a sorted array of ALL (no min and max) valid memory values for a particular module
   */
  public Double[] getValidMemAllValuesFromModel(String module, String[] possMixes)
  {
    //Get String of valid Memory
    //If there is a mix String, append the valid mixes to the String
    if (possMixes!=null && possMixes.length>0)
      module = appendMixString(module, possMixes);

    String memStr = getValidMemModel(module);

    return resolveMemoryPointsFromKeywords(module, memStr);
  }

  public Double[] getValidMemAllValuesFromModelForNewOrders(String module, String[] possMixes)
  {
    //Get String of valid Memory
    //If there is a mix String, append the valid mixes to the String
    if (possMixes!=null && possMixes.length>0)
      module = appendMixString(module, possMixes);

    String memStr = getValidMemModelForNewOrders(module);

    return resolveMemoryPointsFromKeywords(module, memStr);
  }

  /**
   * Turns a memory property value into a sorted, duplicate-free set of sizes. Tokens may be
   * "lowTOhighDIVinc", "low-high" or a plain number. "N/A" yields an empty array, and a value
   * starting with COMBINE is resolved by combineValidMemValues instead.
   */
  private Double[] resolveMemoryPointsFromKeywords(String module, String memStr)
  {
    double memInc = 0.0;
    String memIncStr = getMemoryIncrement(module);
    if (memIncStr != null)
      memInc = Double.valueOf(memIncStr).doubleValue();

    TreeSet<Double> ts = new TreeSet<Double>();

    // Apply keywords to String, getting the valid memory values
    if (!memStr.equals("N/A"))
    {
      //If string starts with COMBINE, then use this method
      //and exit.
      if (memStr.startsWith("COMBINE")) {
         Double[] dbls = combineValidMemValues(memStr);
         return dbls;
      }

      StringTokenizer st = new StringTokenizer(memStr);
      while (st.hasMoreTokens())
      {
        String ts1 = st.nextToken();
        // A TO token must also carry DIV after the high value. For example, "1TO4DIV1" gives 1, 2,
        // 3, 4. A DIV step of zero or less falls back to the memory increment, or to 1 if there is
        // none.
        int index = ts1.lastIndexOf("TO");
        int divIndex = ts1.lastIndexOf("DIV");
        if (index != -1)
        {
          String lowVal = ts1.substring(0, index);
          String highVal = ts1.substring(index+2, divIndex);
          String incVal = ts1.substring(divIndex+3, ts1.length());
          double lowDB = Double.parseDouble(lowVal);
          double highDB = Double.parseDouble(highVal);
          double incDB = Double.parseDouble(incVal);
          if (incDB <= 0)
          {
            if (memInc > 0)
              incDB = memInc;
            else
              incDB = 1;
          }
          for (double i=lowDB; i<=highDB; i+=incDB)
          {
            String args = String.valueOf(i);
            ts.add(new Double(Double.parseDouble(args)));
          }
        }
        else if (ts1.indexOf("-") > 0)
        {
            if (ts1.indexOf("-") < (ts1.length()-1))  {
                    double lowDB = 0;
                    double highDB = 0;

                String lowVal = ts1.substring(0,ts1.indexOf('-'));
                String highVal = ts1.substring(ts1.indexOf('-')+1,ts1.length());

                if (lowVal != null && highVal != null){
                    lowDB = Double.valueOf(lowVal).doubleValue();
                    highDB = Double.valueOf(highVal).doubleValue();
                } else 
                continue;

                // With no increment configured, the step becomes the range's own low value, or the
                // smallest size collected so far. For example, "2-8" on an empty set gives 2, 4,
                // 6, 8. The step chosen here stays in memInc for every later range token.
                if (memInc == 0){
                        if (ts.isEmpty()){
                                memInc = lowDB;
                        } else {
                                memInc = ((Double)ts.first()).doubleValue();
                        }
                }

                for (double i=lowDB; i<=highDB; i+=memInc){
                        ts.add(new Double(i));
                }
            }
            continue;
        }
        else
        {
          Double val = new Double(Double.parseDouble(ts1));
          ts.add(val);
        }
      }
    }
    Double dsArray [] = (Double []) ts.toArray(new Double[ts.size()]);
    return dsArray;
  }

  /**
   * Returns an array of Double objects that represent the ***max****
   * set of memory values. The format of the string passed in is:
   *
   * <String (value)> :=  "COMBINE" <module1> <module2> [ ... ]
   * When multiple modules are passed in, this method will return
   * a combined ***max*** set of valid memory values of all the
   * modules passed in.
   *
   */
   private Double[] combineValidMemValues(String str) {

       Double[] dbls = null;
       String modulesStr = str.substring("COMBINE".length());
       StringTokenizer st = new StringTokenizer(modulesStr, " ");
       while (st.hasMoreTokens()) {
           String module = st.nextToken();
           Double[] currValidVals = getValidMemAllValuesFromModel(module, null);
           if (dbls == null) {
               dbls = currValidVals;
           }
           else {
               dbls = mergeMemSets(dbls,currValidVals);
           }
       }
       return dbls;
   }

  /**
   * Appends to the base string the indicated mix that the
   * array indicates. If the array indicates that a specific
   * mix includes multiple versions of the same or different
   * cards, then it is reduced to the form "(module)_(mix)x(count)
   *
   */
  private String appendMixString(String module, String[] possMixes) {

    String newModule = module;

    String firstModule = possMixes[0];
    String secondModule = null;
    int count = 0;
    for (int ii=1; ii<possMixes.length; ii++) {
        if (firstModule.equals(possMixes[ii])) {
            continue;
        }
        else {
            //Keep track of the secondary module. If there
            //are multiple combos, but only two modules, then
            //will be kept, and the count will be incremented
            //each time there is one of that module. This
            //will be appended to the original module code.
            //Let's assume that only two modules will be used
            //in the mix.
            secondModule = possMixes[ii];
            count++;
        }
    }

    if (secondModule != null) {
        newModule = newModule + '_' + secondModule + 'x' + count;
    }

    return newModule;
  }

  public boolean isMantisXOptionalIOA(String ioaCode)
  {
    return isInList("MANTISX_OPTIONAL_IOAS", ioaCode);
  }

  public boolean isDriveIDE(String ioaCode)
  {
    boolean value = false;

    value = isInList("IDE_DEVICE", ioaCode);

    return value;
  }

  public boolean isIDEorESATA(String ioaCode)
  {
    boolean value = false;

    value = isInList("IOA_IDE_ESATA", ioaCode);

    return value;
  }

  public boolean isDriveCDROM(String ioaCode)
  {
    boolean value = false;

    value = isInList("CDROM", ioaCode);

    return value;
  }

  public boolean isDriveDisk(String ioaCode)
  {
    boolean value = false;

    value = isInList("DISK", ioaCode);

    return value;
  }

  public boolean isExpansionTower(String towerFeatureCode)
  {
    return isInList("EXP", towerFeatureCode);
  }

  public boolean isFreebiePartBeingTracked(String partCode)
  {
    return isInList(FREEBIE_PARTS_TRACKED, partCode);
  }

  public boolean isPSeriesSupportingi5OSExpTowers(String towerFeatureCode)
  {
    return isInList("PSERIES_SUPPORTING_i5OS_EXP_TOWERS", towerFeatureCode);
  }

  public boolean isExpTowerRunningi5OSforPSeries(String towerFeatureCode)
  {
    return isInList("EXP_TOWERS_SUPPORTING_i5OS_FOR_PSERIES", towerFeatureCode);
  }

  public boolean isPackagePartPlaceableAnywhere(String partCode)
  {
    return isInList("PLACED_ANYWHERE", partCode);
  }

  public boolean isExpansionTowerAllowed(String systemUnit, String processorFC, String towerCode, String maxSystemFeature)
  {
    String supportedTowers = getSupportedExpansionTowerForSystemUnit(systemUnit, processorFC, maxSystemFeature);
    return isInString(supportedTowers,towerCode);
  }

  // Uses the name of the configuration's first tower in place of the processor feature.
  public boolean isExpansionTowerAllowed(LPARConfig lparConf, String systemUnit, String processorFC, String towerCode, String maxSystemFeature)
  {
    String supportedTowers = getSupportedExpansionTowerForSystemUnit(systemUnit, lparConf.getTower(0).getName(), maxSystemFeature);
    return isInString(supportedTowers,towerCode);
  }

  public boolean isTowerPackageOnlyPart(String towerCode, String partType, String partCode)
  {
    return isInList(partType+"_"+towerCode+"_TOWER_PACKAGE_ONLY_PARTS", partCode);
  }

  public boolean isNotRequiresINSIOA(String ioaCode)
  {
     return isInList("INS_NOT_REQUIRES_IOA", ioaCode);
  }

  public boolean isExtDiskCtrlForLinux(String ioaCode) {
    return isInList("EXT_DISK_CTRL_LINUX", ioaCode);
  }

  public boolean isExtDiskCtrlForAix(String ioaCode) {
    return isInList("EXT_DISK_CTRL_AIX", ioaCode);
  }

  public boolean isSatisfyInternalTypeRequirements(String partCode) {
    return isInList("SATISFY_INTERNAL_TYPE", partCode);
  }

  public boolean isSatisfyCdDvdRequirements(String partCode) {
    return isInList("SATISFY_CD_DVD_REQUIREMENTS", partCode);
  }

  public boolean isNotSatisfyCdDvdRequirements(String partCode) {
    return isInList("NOT_SATISFY_CD_DVD_REQUIREMENTS", partCode);
  }

  public boolean isNotSatisfyTapeRequirements(String partCode) {
      return isInList("NOT_SATISFY_TAPE_REQUIREMENTS", partCode);
  }

  public boolean isNotSatisfyDiskRequirements(String partCode) {
      return isInList("NOT_SATISFY_DISK_DRIVE_REQUIREMENTS", partCode);
  }

  public boolean isFeatureAllowedForRelease(String feature, String version) {

    boolean val = false;

    // An unannounced feature is never allowed, whatever releases are listed.
    if (isPartAnnounced(feature, null)) {
        String releases = getPrimarySupportedReleaseForFeature(feature);
        StringTokenizer st = new StringTokenizer(releases);
        while (st.hasMoreTokens()) {
            String release = st.nextToken();
            if (release.equals(version)) {
                val=true;
                break;
            }
        }
    }

    return val;

  }

  public boolean isEMBIOA(String ioaCode)
  {
    return isInList("EMB_IOA", ioaCode);
  }



  public boolean isExpressWithIOP(String editionCode)
  {
    return isInList("EXPRESS_EDITIONS_WITH_IOP", editionCode);
  }


  public boolean isSingleBusRepeater(String ioaCode)
  {
    return isInList("SINGLE_BUS_REPEATER", ioaCode);
  }

  public boolean isDualBusRepeater(String ioaCode)
  {
    return isInList("DUAL_BUS_REPEATER", ioaCode);
  }

  public boolean isDaughterIOA(String ioaCode)
  {
    return isInList("DAUGHTER_IOA", ioaCode);
  }

  public boolean isDaughterIOPLessIOA(String ioaCode)
  {
    return isInList("IOPLESS_DAUGHTER_IOA", ioaCode);
  }

  public boolean isExtDiskIOA(String ioaCode)
  {
    return isInList("IOA_EXT_DISK", ioaCode);
  }

  public boolean isDASDValidAsLoadSourceForRelease(String iOP, String version)
  {
    String supportedVersions = getProperty(iOP + "_SUPPORTED_RLS_LOAD_SOURCE");
    // A part with no load-source release list is valid for every release.
    if (supportedVersions == null)
      return true;
    else
      return isInList(iOP + "_SUPPORTED_RLS_LOAD_SOURCE", version);
  }


  public boolean isMultiSystemTower(String towerFeatureCode)
  {
    return isInList("SYSTEM_TOWER_WITH_MULTI_TOWER", towerFeatureCode);
  }

  public boolean is64BitSlot(Tower towerObj, PartSlot slot)
  {
    // Slots are 64-bit unless listed in the tower's 32-bit slot property.
    boolean returnVal = true;
    String tower32BitSlots = getProperty(towerObj.getName()+"_32BIT_SLOTS");
    if (tower32BitSlots != null)
    {
      if (isInString(tower32BitSlots,slot.getName()))
        returnVal = false;
    }
    return returnVal;
  }

  public boolean isUnsupportedSwitchableSlot(String machineIndicators, String tower, String slot)
  {
    StringBuffer sb = new StringBuffer(machineIndicators);
    sb.append(":").append(tower).append(":").append(slot);
    return isInList("UNSUPPORTED_SWITCHABLE_PARTITION_SLOT", sb.toString());
  }

  public boolean isPartMaxCountedForAllTowers(String partType, String partNumber)
  {
    boolean returnVal = false;
    String tower32BitSlots = getProperty(partType+"_"+partNumber+"_COUNT_SYS_MAX_FOR_ALL_TOWERS");
    if (tower32BitSlots != null)
    {
      // Only the exact value "TRUE" counts. Any other value, or no property, gives false.
      if (tower32BitSlots.equals("FALSE"))
        returnVal = false;
      else if (tower32BitSlots.equals("TRUE"))
        returnVal = true;
    }

    return returnVal;
  }

  public boolean isPartAllowedForRelease(String partNumber, String version) {

    boolean val = false;
    Vector<String> ts = new Vector<String>(6);
    // Switchable pseudo-versions expand to every release of that family. The part is allowed if
    // any one of them is supported.
    if (version.equals("OS400-Switchable") ||
        version.equals("OS400-IASP-Switchable-IASP")) {
        ts.add("V7R1M0");
        ts.add("V6R1M1");
        ts.add("V6R1M0");
        ts.add("V5R4M5");
        ts.add("V5R4M0");
        ts.add("V5R3M0");
        ts.add("V5R2M0");
        ts.add("V5R1M0");
        ts.add("V4R5M0");
    }
    else if (version.equals("AIX-Switchable")) {
        ts.add("AIX_71");
        ts.add("AIX_61");
        ts.add("AIX_53");
        ts.add("AIX_52");
    }
    else {
        ts.add(version);
    }

    String [] supportedVersions = getAllSupportedReleasesForPart(partNumber);

    Enumeration<String> en2 = ts.elements();
    while (en2.hasMoreElements()) {
        String valueVer = en2.nextElement();
        for (int ii=0; ii<supportedVersions.length; ii++) {
            String supportedVersion = supportedVersions[ii];

            //If one logical feature is supported at this version, release all valid
            if (supportedVersion.equals(valueVer)) {
                 val = true;
                 return val;
            }
        }
    }

    return val;

  }

  public boolean isFeatureAllowedForReleaseInSecondaryPartition(String feature, String version) {

    boolean val = false;

    String releases = getFeatureSecondarySupportedRelease(feature);
    StringTokenizer st = new StringTokenizer(releases);

    while (st.hasMoreTokens()) {
        String release = st.nextToken();
        if (release.equals(version)) {
            val=true;
            break;
        }
    }

    return val;

  }

  /**
   * Determines if the specified value is in the configuration properties value for the specified key.
   * @param key property key of the property to retrieve
   * @param value value to look for in the configuration properties value for the specified key
   */
  public boolean isInList(String key, String value)
  {
    // The raw value goes through parse before the token match.
    String propertyValue = properties.getProperty(key);
    return isInString(parse(propertyValue),value);
  }

  public boolean isSquadronsSystem(String machineIndicators) {
    return isInList("SQUADRONS_SYSTEM", machineIndicators);
  }

  public boolean isSquadronsOrLaterSystem(String machineIndicators) {
    return isSquadronsSystem(machineIndicators) ||
           isEClipzSystem(machineIndicators) ||
           isSynergySystem(machineIndicators) ||
           isApolloSystem(machineIndicators);
  }

  public boolean isPSeriesSquadronsOrLaterSystem(String machineIndicators){
    return isPSeriesSquadronsSystem(machineIndicators) ||
           isPSeriesEClipzSystem(machineIndicators) ||
           isSynergySystem(machineIndicators) || 
           isApolloSystem(machineIndicators);
  }

  public boolean isEClipzSystem(String machineIndicators) {
    return isInList("ECLIPZ_SYSTEMS", machineIndicators);
  }

  public boolean isEClipzSystemOrLater(String machineIndicators) {
    return (isInList("ECLIPZ_SYSTEMS",machineIndicators) ||
            isInList("APOLLO_SYSTEMS",machineIndicators));
  }

  public boolean isISeriesEClipzSystem(String machineIndicators)
  {
    return isInList("ECLIPZ_I_SERIES_SYSTEMS", machineIndicators);
  }

  public MantisXDiskIOAReqs getMantisXDiskIOAReqs(String systemUnitType, String xMachineIndicators)
  {
    String mantisXIOAReqs = "";

    // The key naming the machine indicators takes priority. The per-system-unit key is read only
    // when the first one is absent or empty.
    mantisXIOAReqs = getProperties(systemUnitType+'_'+xMachineIndicators+"_MANTISX_DISKIOA_REQS", "");
    if (mantisXIOAReqs.equals(""))
      mantisXIOAReqs = getProperties(systemUnitType+"_MANTISX_DISKIOA_REQS", "");

    return new MantisXDiskIOAReqs(mantisXIOAReqs);
  }

  public boolean isINS(String ioaCode)
  {
    return isInList("INS_IXS", ioaCode);
  }

  public boolean isMightNotWorkIn64BitSlot(String ioaCode)
  {
    return isInList("MIGHT_NOT_WORK_IN_64BIT_SLOT", ioaCode);
  }

  public boolean isINSLAN(String machineType, String feature)
  {
    return isInList("IOA_INS_LAN_"+machineType, feature);
  }

  /**
   * Determines if a part (feature or model) can be part of a package.
   * @param partType the name of part in list we are looking in (ie. processorFeature, imbedIOA, tower, etc)
   * @param partID the ID (part number) of the choice being tested
   * @return  true is the partID can be part of package
   */
  public boolean isPackageChoicePart(String partType, String partID)
  {
    boolean returnValue = false;
    String packageChoicesForPart = getProperty(partType+"_PACKAGE_CHOICES");
    if (packageChoicesForPart != null )
    {
      // A plain substring test, not isInString, so a partID contained within a longer listed code
      // also matches.
      if (packageChoicesForPart.indexOf(partID) >= 0)
        returnValue = true;
    }
    return returnValue;
  }

  /**
   * Matches value only as a whole space-separated token. For example, "5706 5707" contains "5707"
   * but not "570". Only the space character separates tokens, and runs of spaces are skipped, so
   * tabs or commas become part of a token.
   */
  public final boolean isInString(String str, String value) {
    if(str==null || value==null)
      return false;
    int valueLen = value.length();
    int len = str.length();
    int i;
    for(i=0; i<len; i++) {
      // skip white space
      while(i<len && str.charAt(i)==' ')
        i++;
      // check if value match here
      int j;
      for(j=0; j<valueLen && i+j<len && str.charAt(i+j)==value.charAt(j); j++)
        ;
      if(j==valueLen && (i+j==len || str.charAt(i+j)==' '))
        return true;
      // skip to next chunk
      while(i<len && str.charAt(i)!=' ')
        i++;
    }
    return false;
  }

  /**
   * Returns the index of the first space-bounded occurrence of ts2 at or after i, or a negative
   * value when there is none.
   */
  private int isInString(String str, String ts2, int i) {

    int indexOfValue = i;
    String orig = str;
    try
    {
        while (true) {
            indexOfValue = orig.indexOf(ts2,indexOfValue);
            if (indexOfValue < 0 )
                break;

            //Check to make sure it's not a subset
            if (indexOfValue > 0) {
                char prev = orig.charAt(indexOfValue-1);
                if (prev != ' ') {
                    indexOfValue++;
                    continue;
                }
            }

            if (indexOfValue >= 0) {
                //Check to make sure it's not a subset
                if ((indexOfValue+ts2.length()) < orig.length() ) {
                    char next = orig.charAt(indexOfValue+ts2.length());
                    if (next != ' ') {
                        indexOfValue++;
                        continue;
                    }
                }
                return indexOfValue;
            }
        }
    }
    catch(NullPointerException npe)
    {
        // A null string yields the start index unchanged.
    }
    return indexOfValue;
  }

  /**
   * Determines if the specified slot is a daughter slot.
   * @param partType "disk" or bus
   * @param daughterSlot the slot to look for.
   */
  public boolean isDaughterSlot(String partType, String daughterSlot)
  {
		return isInList(partType + "_DAUGHTER_SLOTS", daughterSlot);
  }

}

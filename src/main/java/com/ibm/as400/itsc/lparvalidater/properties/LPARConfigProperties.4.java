package com.ibm.as400.itsc.lparvalidater.properties;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Answers configuration-rule questions by building property keys from system, tower, feature and
 * slot names. Serialization carries only the supported-feature cache, because the static
 * properties table is never part of an instance's serialized state.
 */
public class LPARConfigProperties implements Serializable
{
   /**
    * Static, so every instance reads the same table. Every lookup below dereferences it and throws
    * NullPointerException if it has not been assigned.
    */
   private static Properties properties;
   /**
    * Cache of supported-feature arrays keyed by the full lookup key. Only found lists are stored,
    * and Hashtable rejects null values, so a missing list is read from the properties again on
    * every call.
    */
   private final Hashtable<String, String[]> supportedFeatures_ = new Hashtable<>();

   public String[][] getPackageChoices(String system)
   {
      String key = system + "_PACKAGE_CHOICES";
      String[][] pkgArray = null;
      pkgArray = getListAsTable(key);
      return pkgArray;
   }
   
   public String[][] getPackageContentsAsTable(String system)
   {
      String key = system + "_PKG_CONTENT";
      String[][] pkgArray = null;
      pkgArray = getListAsTable(key);
      return pkgArray;
   }
   
   public int[][] getHighperfHighBandConstraints(String systemName, String towerName)
   {
      int[][] highConstraints = null;
      // Lookup runs from most to least specific: system plus tower, then tower alone, then system
      // alone. The shared PSERIES entry is tried last, and only for the system or tower families
      // tested below. The result is null when no level defines the key.
      String key = systemName + '_' + towerName + "_HIPERF_HIBAND_EADS";
      highConstraints = getListAsIntTable(key);
      if (highConstraints == null)
      {
         key = towerName + "_HIPERF_HIBAND_EADS";
         highConstraints = getListAsIntTable(key);
      }
      if (highConstraints == null)
      {  // the system-level default
         key = systemName + "_HIPERF_HIBAND_EADS";
         highConstraints = getListAsIntTable(key);
         if (highConstraints == null && (isPSeriesSquadronsOrLaterSystem(systemName) || isPSeriesExpansionTower(towerName)))
         {
            key = "PSERIES_HIPERF_HIBAND_EADS";
            highConstraints = getListAsIntTable(key);
         }
      }
      return highConstraints;
   }
   
   public String[][] getOnlyOneAllowedAsTable()
   {
      String[][] list = getListAsTable("ONLY_ONE_ALLOWED_PER_SYS");
      return list;
   }

   /**
    * Returns the whole first group that contains the feature code, not just the match, so callers
    * see every feature the code is mutually exclusive with. The result is null when the list is
    * absent or the code is in no group.
    */
   public String[] getListOfOnlyOneAllowed(String featureCode)
   {
      String[] s = null;
      String[][] items = getListAsTable("ONLY_ONE_ALLOWED_PER_SYS");
      if (items != null)
      {
         for (int i = 0; i < items.length; i++)
         {
            for (int j = 0; j < items[i].length; j++)
            {
               if (items[i][j].equals(featureCode))
               {
                  return items[i];
               }
            }
         }
      }
      return s;
   }
   
   /**
    * Whitespace separates rows and '/' separates the cells of a row, and rows may differ in
    * length. For example "A/B C" gives {{"A","B"},{"C"}}. A missing or blank property gives null,
    * not an empty array.
    */
   public String[][] getListAsTable(String key)
   {
      String[][] outputTable = (String[][]) null;
      String slotList = (String) getProperties(key, "");
      Vector tempVector = new Vector();
      StringTokenizer slotTokens = new StringTokenizer(slotList);
      while (slotTokens.hasMoreTokens())
         tempVector.add(slotTokens.nextToken());
      int tempVectorSize = tempVector.size();
      if (tempVectorSize > 0)
      {
         outputTable = new String[tempVectorSize][];
         for (int k = 0; k < outputTable.length; k++)
         {
            StringTokenizer slot = new StringTokenizer((String) tempVector.elementAt(k), "/");
            outputTable[k] = new String[slot.countTokens()];
            int l = 0;
            while (slot.hasMoreTokens())
            {
               outputTable[k][l] = slot.nextToken();
               l++;
            }
         }
      }
      return outputTable;
   }

   /**
    * Same layout as getListAsTable, but every cell must be an integer or Integer.parseInt throws
    * NumberFormatException. For example "1/2 3" gives {{1,2},{3}}. A missing or blank property
    * gives null.
    */
   public int[][] getListAsIntTable(String key)
   {
      int[][] outputTable = (int[][]) null;
      String slotList = (String) getProperties(key, "");
      Vector tempVector = new Vector();
      StringTokenizer slotTokens = new StringTokenizer(slotList);
      while (slotTokens.hasMoreTokens())
         tempVector.add(slotTokens.nextToken());
      int tempVectorSize = tempVector.size();
      if (tempVectorSize > 0)
      {
         outputTable = new int[tempVectorSize][];
         for (int k = 0; k < outputTable.length; k++)
         {
            StringTokenizer slot = new StringTokenizer((String) tempVector.elementAt(k), "/");
            outputTable[k] = new int[slot.countTokens()];
            int l = 0;
            while (slot.hasMoreTokens())
            {
               outputTable[k][l] = Integer.parseInt(slot.nextToken());
               l++;
            }
         }
      }
      return outputTable;
   }

   public int getPartitionMaximumMemory(String primaryOrIvmOrPartition)
   {
      String type = primaryOrIvmOrPartition;
      // A null or blank type falls back to the PRIMARY partition entries.
      if (type == null || type.trim().length() == 0)
         type = "PRIMARY";
      return getFeatureMaximumMemory(type + "_PARTITION");
   }

   public int getPartitionMaximumProcessors(String primaryOrIvmOrPartition)
   {
      String type = primaryOrIvmOrPartition;
      if (type == null || type.trim().length() == 0)
         type = "PRIMARY";
      // An absent key yields Integer.MAX_VALUE, which callers see as no processor limit.
      return (Integer.valueOf(getProperties(type + "_PARTITION_PRC_MAX", String.valueOf(Integer.MAX_VALUE)))).intValue();
   }

   public double getPartitionMinimumMemory(String primaryOrIvmOrPartition)
   {
      String type = primaryOrIvmOrPartition;
      if (type == null || type.trim().length() == 0)
         type = "PRIMARY";
      return getFeatureMinimumMemory(type + "_PARTITION");
   }

   public String getPartitionSupportedReleaseList(String system)
   {
      String list = parse(getProperty(system + "_PARTITION_SUPPORTED_RLS"));
      return list;
   }

   /**
    * Retrieve the method by which the tower will be ordered in the presence
    * of the given feature.
    * 
    * <p>In most cases, the tower is simply ordered as whatever it is physically
    * configured as in the presence of a feature, so the default behavior is to
    * return the given featureCode. Some feature codes will cause the tower to be
    * ordered as a different tower, and this method returns the feature code of
    * the tower to be ordered.
    * 
    * @param primarySystem - the primary system of the order
    * @param featureCode - the feature code of the tower to be ordered.
    */
   public String getOrderTowerAsFeature(String primarySystem, String featureCode)
   {
      String ret = featureCode;
      String key = primarySystem + "_" + featureCode  + "_Tower_Order_As";
      String towerCodeOrderAs = getProperty(key);
      if (towerCodeOrderAs != null)
      {
         ret = towerCodeOrderAs;
      }
      return ret;
   }

   public String getInitialExpansionTowerList(String system)
   {
      String towerCodes = null;
      towerCodes = parse(getProperty(system + "_INITIAL_EXP_TOWERS"));
      towerCodes = stripPartsNotAnnounced(towerCodes, system);
      return towerCodes;
   }


   public String getProcessorFeatureCodeList(String system)
   {
      String procs = getProperty(system + "_PRC");
      // Date processing runs before the announcement filter, so the filter sees the processed
      // list.
      procs = processDates(procs);
      // The announcement check gets a null system, so no system-specific orderability test applies
      // to processors.
      procs = stripPartsNotAnnounced(procs, null);
      return procs;
   }
   
   
   /**
    * Returns an empty array for systems outside the two tested families. Features with no edition
    * mapping are skipped, and duplicates and list order are kept.
    */
   public String [] getProcessorEditions(String system)
   {
      Vector<String> editions = new Vector<String> ();
      if (isISeriesSquadronsSystemOrLater(system) || isEClipzSystem(system))
      {
         String procFCs = getProcessorFeatureCodeList(system);
         if (procFCs != null)
         {
            String [] fcTokens = stringToStringArray(procFCs, " ");
            for (int i = 0; i < fcTokens.length; i++)
            {
               String edition = getEditionByProcPackage(fcTokens[i]);
               if (edition != null)
                  editions.add(edition);
            }
         }
      }
      return (String[]) editions.toArray(new String[editions.size()]);
   }

   public int getProcessorFeatureCodeNway(String feature)
   {
      // A missing key gives 0. The value is parsed untrimmed, unlike getProperty results.
      int nway = (Integer.valueOf(getProperties(feature + "_NWAY", "0"))).intValue();
      return nway;
   }

   public int getProcessorFeatureCodeNwayMinimum(String feature)
   {
      int nway = (Integer.valueOf(getProperties(feature + "_NWAY_MIN", "0"))).intValue();
      return nway;
   }

   public int getNwayMaxForAixLPAR(String procFeature)
   {
      // Integer.MAX_VALUE stands for no AIX LPAR limit when the key is absent.
      int nway = Integer.MAX_VALUE;
      String sNway = getProperty(procFeature + "_NWAY_MAX_AIX_LPAR");
      if (sNway != null)
         nway = (Integer.valueOf(sNway)).intValue();
      return nway;
   }

   public int getMaxVirtualProcessorsPerLPAR(String system)
   {
      int max = (Integer.valueOf(getProperties(system + "_MAX_VPS_PER_LPAR", "64"))).intValue();
      return max;
   }

   public int getProcessorFeatureCodeNwayMinimumInitialOrder(String feature)
   {
      int nway = 0;
      // The initial-order minimum falls back to the general _NWAY_MIN, and then to 0.
      String value = getProperty(feature + "_NWAY_MIN_INITIAL");
      if (value == null)
         value =  (String) getProperties(feature + "_NWAY_MIN", "0");
      nway = (Integer.valueOf(value)).intValue();
      return nway;
   }

   public String getProcessorInteractiveFeatureList(String feature)
   {
      String procs = getProperty(feature + "_INT_CPW_FEATURES");
      return procs;
   }

   /**
    * Returns the raw value untrimmed, so numeric callers trim before parsing. getProperty trims
    * instead.
    */
   public String getProperties(String key, String defaultValue)
   {
      return properties.getProperty(key, defaultValue);
   }

   /**
    * A present but blank value comes back as "" rather than null, so callers that mean "not set"
    * test for both.
    */
   public String getProperty(String name)
   {
      String prop = properties.getProperty(name);
      if (prop != null)
         return prop.trim();
      else
         return null;
   }

   public int getPropertiesIntValue(String key, String defaultValue)
   {
      return Integer.parseInt(properties.getProperty(key, defaultValue));
   }

   /**
    * An absent key passes null to Integer.parseInt, which throws NumberFormatException.
    */
   public int getPropertiesIntValue(String key)
   {
      return Integer.parseInt(properties.getProperty(key));
   }

   public String getSupportedReleaseList()
   {
      String list = parse(getProperty("SUPPORTED_RLS"));
      return list;
   }

   /**
    * Get list of supported releases for a model type
    * @param processorType - the model type
    * @return the space-separated list of supported releases
    */
   public String getSupportedReleaseListForModelType(String processorType)
   {
      String key = processorType + "_SUPPORTED_RLS";
      // Duplicates are removed before the client-type filter runs.
      String list = removeDuplicates(parse(getProperty(key)));
      if (LPARConfig.usingInsulationLayer_)
         list = removeClientVirtual(list);
      return list;
   }
   
   /**
    * Keeps the first occurrence of each token in its original order and joins them with single
    * spaces and no trailing space. For example "A B A C" gives "A B C".
    */
   private String removeDuplicates(String list)
   {
      Vector<String> distinctList = new Vector<String> ();
      StringTokenizer strtok = new StringTokenizer(list);
      while (strtok.hasMoreTokens())
      {
         String release = strtok.nextToken();
         if (!distinctList.contains(release))
            distinctList.add(release);
      }
      StringBuffer asString = new StringBuffer (list.length());
      while (!distinctList.isEmpty())
      {
         asString.append(distinctList.remove(0));
         asString.append(' ');
      }
      if (asString.length() > 0)
         asString.setLength(asString.length()-1);
      return asString.toString();
   }
   
   /**
    * Drops only exact, case-sensitive matches of the four names below. Unlike removeDuplicates, a
    * non-empty result ends with a space.
    */
   private String removeClientVirtual(String list)
   {
      String [] clienttypes = {"Linux_Virtual_Client", "AIX_Virtual_Client", "AIX_HOSTED", "LINUX_HOSTED"};
      StringBuffer listBuffer = new StringBuffer (400);
      String [] tokens = stringToStringArray(list, " ");
      for (int i = 0; i < tokens.length; i++)
      {
         boolean append = true;
         for (int j = 0; j < clienttypes.length; j++)
         {
            if (tokens[i].equals(clienttypes[j]))
            {
               append = false;
               break;
            }
         }
         if (append)
         {  // only those releases that are not virtual client or hosted types
            listBuffer.append(tokens[i]);
            listBuffer.append(' ');
         }
      }
      return listBuffer.toString();
   }

   /*
    * @param lparConfig Configuration instance of concern
    * @return Number of slots available for expansion with GX cards
    */
   public int getNumAvailableGXSlots(LPARConfig lparConfig)
   {
      String cPodType = lparConfig.getSystemTower().getNameInternal();
      int TotalGXSlots = lparConfig.getTower(0).getNumProcessorNodes(lparConfig.getSystemTowerName());
      // The key combines the system tower's internal name and the processor node count of tower 0.
      // For example, name X with 2 nodes reads "X_2_GX_SLOTS_AVAILABLE". A missing key gives 0.
      int numAvail = (Integer.valueOf(getProperties(cPodType + '_' + TotalGXSlots + "_GX_SLOTS_AVAILABLE", "0").trim())).intValue();
      return numAvail;
   }

   /**
    * Retrieve the number of additional features that can be ordered in a certain feature in the presence of another feature.
    *
    * <p>For almost all cases, Max Additional Features do not depend on a count. In these cases,
    * the key property is "FC_OF_X_MAX_ADDITIONAL_FEATURES", where FC is the feature
    * and OF is the other feature.
    *
    * @param otherFeature - The additional features are measured in the presence of this feature.
    * @param feature - The feature in which the number of additional features is being measured.
    * @param count - The count that qualifies the property key.
    */
   public int getMaxAdditionalFeatures(String otherFeature, String feature, int count)
   {
      int max = Integer.MAX_VALUE;
      // The count-specific key is tried first. For feature F, other O and count 3 that is
      // "F_O_3_MAX_ADDITIONAL_FEATURES", then "F_O_X_MAX_ADDITIONAL_FEATURES". An explicit
      // UNLIMITED at the first key also falls through to the X key.
      String key = feature + '_' + otherFeature + '_' + count + "_MAX_ADDITIONAL_FEATURES";
      String limit = parse(getProperties(key, "UNLIMITED"));
      if (limit.equals("UNLIMITED"))
      {  // check for a case where the value does not depend on the count
         key = feature + '_' + otherFeature + "_X_MAX_ADDITIONAL_FEATURES";
         limit = parse(getProperties(key, "UNLIMITED"));
      }
      if (!limit.equals("UNLIMITED"))
      {
         max = (Integer.valueOf(limit.trim())).intValue();
      }
      return max;
   }

   public int getMaxAdditionalFeaturesExt(String otherFeature, String feature, String system, int count)
   {
      int max = Integer.MAX_VALUE;
      // Key order is system, other feature, feature, count. The fallback drops both feature and
      // count, so it applies to every feature alongside that other feature.
      String key = system + '_' + otherFeature + '_' + feature + '_' + count + "_MAX_ADDITIONAL_FEATURES";
      String limit = parse(getProperties(key, "UNLIMITED"));
      if (limit.equals("UNLIMITED"))
      {  // check for a case where the value does not depend on the feature and count
         key = system + '_' + otherFeature + "_X_MAX_ADDITIONAL_FEATURES";
         limit = parse(getProperties(key, "UNLIMITED"));
      }
      if (!limit.equals("UNLIMITED"))
      {
         max = (Integer.valueOf(limit.trim())).intValue();
      }
      return max;
   }

   public int getSystemMaxIOPs(String system)
   {
      int numPairs = (Integer.valueOf(getProperties(system + "_IOP_MAX", "0").trim())).intValue();
      return numPairs;
   }

   /**
    * Retrieve the allowed initial order for a feature.
    *
    * <p>Many feature codes allow unlimited quantities on initial order,
    * but in some cases the initial order is limited. This method returns the
    * limit for a feature if applicable, otherwise returns <code>Integer.MAX_VALUE</code>.
    */
   public int getMaxInitOrder(String fc, String system)
   {
      int maxInitOrder = Integer.MAX_VALUE;
      // The system-and-feature key wins over the system-wide key, and Integer.MAX_VALUE means no
      // initial-order limit. A non-numeric value throws NumberFormatException.
      String featureKey = system + '_' + fc + "_MAX_INIT_ORDER";
      String property = getProperty(featureKey);
      if (property != null)
      {  // system/feature-specific, significant override
         maxInitOrder = Integer.parseInt(property);
      }
      else
      {  // global system configuration value
         String systemKey = system + "_MAX_INIT_ORDER";
         property = getProperty(systemKey);
         if (property != null)
         {
            maxInitOrder = Integer.parseInt(property);
         }
      }
      return maxInitOrder;
   }

   public int getMinAdditionalFeaturesExt(String otherFeature, String partition, String feature, int count)
   {
      // No fallback key here. An absent property simply means a minimum of 0.
      int min = (Integer.valueOf(getProperties(feature + '_' + otherFeature + '_' + partition + '_' + count + "_MIN_ADDITIONAL_FEATURES", "0").trim())).intValue();
      return min;
   }

   public int getMinAdditionalFeatures(String otherFeature, String feature, int count)
   {
      int min = (Integer.valueOf(getProperties(feature + '_' + otherFeature + '_' + count + "_MIN_ADDITIONAL_FEATURES", "0").trim())).intValue();
      return min;
   }

   public Vector<String> getPartitionTypeExists(String system)
   {
      String partitionRules = (String) getProperty(system + "_PARTITIONS");
      Vector<String> partitionTypes = stringToVector(partitionRules, " ");
      return partitionTypes;
   }

   /**
    * Retrieve the number of partitions for a specific OS/application feature code 
    * @param featureCode
    * @return positive number to represent the numPartitionsFeature is used to control the number of allowed partition for some OS feature code
    *          -1 to represent no special numPartitionsFeature properties on feature code
    */
   public int getNumberOfPartitionsForFeature(String featureCode)
   {
      int numPartitionsFeature = -1;
      // Shares the "_PARTITIONS" suffix with the system rules, but here the value must be one
      // integer or parseInt throws.
      String partitionRules = getProperty(featureCode + "_PARTITIONS");
      if ( partitionRules != null && partitionRules.length() != 0)
      {
         // only if a number is defined for that feature code
         numPartitionsFeature = Integer.parseInt(partitionRules);
      }
      return numPartitionsFeature;
   }
   
   /**
    * Retrieve the partition rules (max number of partitions) applicable to the system.
    * Given the system, determine how many partitions an instance of that system can have.
    */
   public Vector<String> getPartitionRules(String system)
   {
      // Never returns null. A missing or blank property gives an empty vector, which the
      // per-position getters below turn into 0.
      Vector<String> partitionRules = new Vector<String>();
      String rules = getProperty(system + "_PARTITIONS");
      if ( rules != null && rules.length() != 0)
      {
         StringTokenizer theRules = new StringTokenizer(rules);
         while(theRules.hasMoreTokens())
            partitionRules.add(theRules.nextToken());
      }
      return partitionRules;
   }

   /**
    * Retrieve the partition rules applicable to IVM system.
    * For certain systems, IVM enabled systems have different maximum number of partitions.
    * Given the system, determine how many partitions an instance of that system with IVM can have.
    */
   public Vector<String> getPartitionRulesIVM(String system)
   {
      Vector<String> partitionRules = new Vector<String>();
      String rules = getProperty(system + "_PARTITIONS_IVM");
      if ( rules != null && rules.length() != 0)
      {
         StringTokenizer theRules = new StringTokenizer(rules);
         while(theRules.hasMoreTokens())
            partitionRules.add(theRules.nextToken());
      }
      return partitionRules;
   }

   public int getNumberOS400PartitionsAllowedForSystem(String system)
   {
      Vector rules = getPartitionRules(system);
      int max = 0;
      if ( rules != null && rules.size() != 0 )
      {
         // Position 0 of the system's partition rules. getNumberOS400PartitionsAllowedPerProcessor
         // reads this same position.
         String maxStr = (String) rules.elementAt(0);
         max = Integer.parseInt(maxStr);
      }
      return max;
   }

   public int getMaxNumberAixPartitionsAllowedPerProcessor(String system)
   {
      Vector rules = getPartitionRules(system);
      int max = 0;
      if ( rules != null && rules.size() != 0 )
      {
         // Position 3 of the rules, so the property needs at least four tokens or elementAt throws
         // ArrayIndexOutOfBoundsException.
         String maxStr = (String) rules.elementAt(3);
         max = Integer.parseInt(maxStr);
      }
      return max;
   }
   // Get maximum number of allowable partitions for the system
   // (the third value of the partition rules)
   public int getNumberPartitionsAllowedForSystem(String system)
   {
      Vector rules = getPartitionRules(system);
      int max = 0;
      if ( rules != null && rules.size() != 0 )
      {
         String maxStr = (String) rules.elementAt(2);
         max = Integer.parseInt(maxStr);
      }
      return max;
   }
   
   public int getNumberPartitionsAllowedForIVMSystem(String system)
   {
      Vector rules = getPartitionRulesIVM(system);
      int max = 0;
      if ( rules != null && rules.size() != 0 )
      {
         // Position 2 of the IVM rules, the total partition count for an IVM system.
         String maxStr = (String) rules.elementAt(2);
         max = Integer.parseInt(maxStr);
      }
      return max;
   }

   public int getNumberLinuxPartitionsAllowedPerProcessor(String system)
   {
      Vector rules = getPartitionRules(system);
      int max = 0;
      if ( rules != null && rules.size() != 0 )
      {
         // Position 1 of the partition rules.
         String maxStr = (String) rules.elementAt(1);
         max = Integer.parseInt(maxStr);
      }
      return max;
   }

   /**
    * Answers whether the release is for an OS400 operating system
    * @param release Release to be tested
    * @return true if the release is for OS400, else false.
    */
   public boolean isAnOs400Release(String release)
   {
      boolean ret = false;
      // Fixed, case-insensitive list. A null release throws NullPointerException.
      if (release.equalsIgnoreCase("V5R3M0") ||
          release.equalsIgnoreCase("V5R2M0") ||
          release.equalsIgnoreCase("V5R1M0") ||
          release.equalsIgnoreCase("V4R5M0"))
      {
         ret = true;
      }
      return ret;
   }

   public int getNumberOS400PartitionsAllowedPerProcessor(String system)
   {
      Vector rules = getPartitionRules(system);
      int max = 0;
      if ( rules != null && rules.size() != 0 )
      {
         String maxStr = (String) rules.elementAt(0);
         max = Integer.parseInt(maxStr);
      }
      return max;
   }

   /**
    * Retrieve the memory explanation string for the system
    * that defines the valid memory model for this system.
    */
   public String getValidMemExplanation(String system)
   {
      return parse(getProperty(system + "_VALID_MEM_EXPLANATION"));
   }

   public double getSystemMinimumMemory(String system)
   {
      double memory = (Double.valueOf(getProperties(system + "_MEM_MIN", "0"))).doubleValue();
      return memory;
   }

   /**
    * Strip from the list all parts that are not in the date range for
    * announced parts.  Also, remove extra white space within the list.
    *
    * @param partList - a list of parts separated by one blank space.
    * @param system - the primary system of the order.  Allows for further testing
    *                 to establish that a part is orderable. May be <code>null</code>.
    * @return the list without parts that have no valid date range.
    */
   private String stripPartsNotAnnounced(String partList, String system)
   {
      // A null list stays null, but a list whose parts are all stripped becomes "". Surviving
      // parts keep their order, and runs of spaces collapse to one.
      if (partList == null)
         return null;

      String stripList = new String();
      StringTokenizer stripTokens = new StringTokenizer(partList, " ");
      while (stripTokens.hasMoreTokens())
      {
         String nextPartNumber = (String) stripTokens.nextToken();
         if (isPartAnnounced(nextPartNumber, system))
         {
            stripList = stripList + nextPartNumber + " ";
         }
      }

      // remove the extra trailing blank at list's end before returning

      return stripList.trim();
   }

   /**
    * Return a list of all valid system units that can
    * be ordered.
    */
   public String getValidSystemUnitList()
   {
      String validSysList = parse(getProperty("VALID_SYS"));
      validSysList = stripPartsNotAnnounced(validSysList, null);
      return validSysList;
   }

   public String getVersion()
   {
      String version = getProperties("VERSION", "N/A");
      return version;
   }

   /**
    * Specifies if a particular IOA is actually an ECS IOA.
    */
   public boolean isECSIOA(String type)
   {
      return isInList("IOA_ECS", type);
   }

   public List<String> getECSIOAs()
   {
      String ecsList = parse(getProperty("IOA_ECS"));
      return stringToVector(ecsList, " ");
   }
   
   public List<String> getECSIOAsForRelease(String release)
   {
      String ecsList = parse(getProperty("IOA_ECS_" + release));
      return stringToVector(ecsList, " ");
   }

   /**
    * Retrieve the property that indicates the valid memory set
    * for the given key.
    */
   public String getValidMemModel(String key)
   {
      return parse(getProperties(key + "_VALID_MEM_SET", "N/A"));
   }
   
   /**
    * Retrieve the property that indicates the valid memory set
    * for new orders, falling back to the general memory set.
    */
   public String getValidMemModelForNewOrders(String key)
   {
      String mem = parse(getProperties(key + "_VALID_MEM_SET_IFO", "N/A"));
      // The fallback also fires when the property literally holds "N/A", because that value cannot
      // be told apart from an absent one.
      if ("N/A".equals(mem) )
      {
         mem = getValidMemModel(key);
      }
      return mem;
   }


   /*
    * Returns the first slot value configured for the IOA type on the
    * given model type, or -1 if none is configured.
    * @param cPodType Specifies the model type.
    * @param ioaTter Specifies the IOA type.
    */
   public int getMinSlot4INX(String cPodType, String ioaTter)
   {
      int result = -1;
      StringBuffer key = new StringBuffer (ioaTter);
      key.append("_").append(cPodType).append("_Slots");
      // Only the first space-separated value is used. For example "5 6 7" gives 5. A missing key
      // gives -1, and a non-numeric first value throws NumberFormatException.
      String highSlot = getProperties(key.toString(), "-1");
      int space = highSlot.indexOf(" ");
      if (space != -1)
         highSlot = highSlot.substring(0, space);
      result = Integer.parseInt(highSlot);
      return result;
   }
   
   /**
    * Retrieve the number of drives that can be ordered with a particular IOA.
    * Note that the optional 'type' is used only if there is a known need to differentiate
    * the maximum number of drives by IOA (or controller).
    */
   public int getDrivesAvailableForExternalMedia(String ioa, String type)
   {
      // type is appended with no separator. An absent or empty typed value falls back to the
      // untyped key, and when neither exists the result is 0.
      String drives = getProperty(ioa + "_MAX_DRIVES_FOR_EXT_MEDIA" + type);
      if (drives == null || drives.equals(""))
         drives = getProperty(ioa + "_MAX_DRIVES_FOR_EXT_MEDIA");
      int n = 0;
      if (drives != null)
         n = Integer.parseInt(drives);  
      return n;
   }


   /**
    * Return the maximum number of drives of a specific type allowed for an
    * IOA or Controller
    * The order of search to find max drives for an IOA:
    *   - <ioa code>_<media type>_MAX_DRIVES
    *   - <ioa code>_MAX_DRIVES<variation>
    *   - <ioa code>_MAX_DRIVES
    * If the looked value is not found, the looked value will be -1.
    * 
    * @param mediaType examples: type of media: ext(DASD), tape, Optical, etc..
    * @param ioa IOA code or controller code
    * @param variation typically, this is for a specific hosting tower type or
    *    for a specific system type, but this generally is empty string
    */
   public int getDiskIOAMaxDrives(String mediaType, String ioa, String variation)
   {
      int n = -1;
      // Only an absent media-specific key triggers the fallbacks. An empty media-specific value
      // skips them and yields -1.
      String mdype = getProperty(ioa + '_' + mediaType + "_MAX_DRIVES");
      if (mdype == null)
      {
         mdype = getProperty(ioa + "_MAX_DRIVES" + variation);
         if (mdype == null || mdype.equals(""))
            mdype = getProperty(ioa + "_MAX_DRIVES");
      }
      try
      {
         // Empty and non-numeric values both leave the -1 "not found" result.
         if (mdype != null && !mdype.equals(""))
            n = Integer.parseInt(mdype);
      }
      catch(NumberFormatException e)
      {
         return -1;
      }
      return n;
   }
   
   /**
    * Return the maximum number of solid state disk drives (SSD) for a
    * Controller
    * If the looked value is not found, the looked value will be -1.
    * 
    * @param controller IOA code of the controller
    * 
    */
   public int getNumberSSDBaysForController(String controller)
   {
      int n = -1;
      String mdype = getProperty(controller + '_' +  "SSD_BAYS");
      
      try
      {
         // A missing, empty or non-numeric value gives -1.
         if (mdype != null && !mdype.equals(""))
            n = Integer.parseInt(mdype);
      }
      catch(NumberFormatException e)
      {
         return -1;
      }
      return n;
   }
   
   /**
    * Retrieve the total number of drives that can be installed in a drive bay
    * @param drivebay
    * @return -1 if the max number of drive is not retrieved else the total number of drive is returned
    */
   public int getDriveBayTotalDrive(String drivebay)
   {
      int n = -1;
      // The "-1" default and any non-numeric value both leave n at -1.
      String s = getProperties(drivebay + "_DriveBay_Total", "-1");
      try
      {
         n =  Integer.parseInt(s);
      }
      catch(NumberFormatException e)
      {
      }
      return n;
   }
   
   /**
    * Return the maximum number of drives per MantisX disk IOA
    * @return the maximum number of drives, or -1 if not available
    */
   public int getMantisXMaxDrivePerIOA()
   {
      int n = -1;
      // A non-numeric value leaves n at -1, the same as an absent key.
      String s = getProperties("MANTISX_DISK_MAX_DRIVES_PER_IOA", "-1");
      try
      {
         n =  Integer.parseInt(s);
      }
      catch(NumberFormatException e)
      {
      }
      return n;
   }
   
   public String getValidMantisXOptionalFeature()
   {
      return getProperties("MANTISX_OPTIONAL_IOAS", "N/A");
   }
   
   public String getCageReqFeature(String cage)
   {
      return getProperties("CAGE_REQ_FEATURE_" + cage, "N/A");
   }
   
   /*
    * Trims the slot name at the first '(' or '-', whichever comes first,
    * so that the base slot's configuration rules can be looked up.
    * A slot name with neither character is returned unchanged.
    */
   public String trimSlotName(String slot)
   {
      // For example "C1(x)-2" becomes "C1" and "C3-T1" becomes "C3". A null slot throws
      // NullPointerException.
      int i = slot.indexOf('(');
      int j = slot.indexOf('-');
      if (i > -1 && j > -1)
         i = Math.min(i, j);
      if (i == -1 && j > -1)
         i = j;
      if ( i > -1 )
         slot = slot.substring(0, i);
      return slot;
   }
   
    public boolean isSupportedFeature(Tower tower, String slotId, String featureCode, String matchBy)
   {
      return isSupportedFeature(tower.getNameInternal(), tower.getName(), slotId, featureCode, matchBy);
   }
   
   public boolean isPartNotAllowedInBackplane(String key, String part)
   {
      return isInList(key + "_PARTS_NOT_ALLOWED", part);
   }
   
    public boolean isSupportedFeature(Part part, final String otherFeature)
   {
      return isSupportedFeature(part.getName(), otherFeature);
   }
   
   /**
    * Check if the specified feature code can be driven from/supported by a given slot.
    * A feature code unknown to the configuration rules is always supported; otherwise
    * the slot's supported feature list is looked up by internal name, then by tower name,
    * and the feature is unsupported if neither list exists.
    */
   public boolean isSupportedFeature(String nameInternal, String nameExternal, String slotId, String featureCode, 
        String matchBy) 
   {           
      if (isUnknownFeatureCode(featureCode))
      {  // if it's not defined in the config rules, it has no placement constraints
         return true;
      } else
      {
         String slotKey = trimSlotName(slotId);
         if (nameInternal.equals("8202_E4B"))
         {
         }
         // The cache key is per internal name and trimmed slot, so slots that differ only after
         // '(' or '-' share one entry.
         String key = nameInternal + "_SUPPORTED_FEATURE_" + slotKey;
         String[] supported = (String[]) supportedFeatures_.get(key);
         if (supported == null)
         {
            supported = getSupportedFeatures(key);
            if (supported == null)
            {  // no constraint for nameInternal
               if (nameExternal.equals("8202_E4B"))
               {
               }
               // The tower-name key is consulted only when the internal-name list is neither
               // cached nor defined. Because that miss is never cached, the properties are queried
               // for it on every call.
               String towerKey = nameExternal + "_SUPPORTED_FEATURE_" + slotKey;
               supported = (String[]) supportedFeatures_.get(towerKey);
               if (supported == null)
               {  // check the tower
                  supported = getSupportedFeatures(towerKey);
                  if (supported == null)
                  {  // no constraints for the tower
                     // A known feature in a slot with no list under either name is unsupported,
                     // unlike an unknown feature, which is always supported.
                     return false;
                  } else
                  {  // record the look-up for performance
                     supportedFeatures_.put(towerKey, supported);
                  }
               }  // no constraint for nameInternal, but the tower's has been read before
            } else
            {  // record the look-up for performance
               supportedFeatures_.put(key, supported);
            }
         }
         boolean ret = isInSortedArray(supported, featureCode);
         return ret;
      }
   }

}

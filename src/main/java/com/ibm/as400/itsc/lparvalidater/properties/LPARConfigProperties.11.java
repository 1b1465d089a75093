package com.ibm.as400.itsc.lparvalidater.properties;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Answers configuration questions by building property keys from system, feature, tower and
 * backplane names and reading the shared properties. Most getters return null when a key is
 * absent. Numeric getters return 0 (1 for the thread count) when it is absent, and throw
 * NumberFormatException when it is not an integer.
 */
public
class LPARConfigProperties  implements Serializable
{

  /**
   * LIST of Parts that should be used in report but not modeled
  **/
  private static List<String> nonModelableParts = new LinkedList<String>();

  /**
   * Static, so every instance reads the same property set.
   */
  private static Properties properties;


  /**
   * The hard-coded feature/system pairs are refused before the property-driven check runs. Every
   * other pair falls through to isInitOrderable.
   */
  public boolean isInitOrderableAsInitialExpUnit(String sys, String feat)
  {
	  boolean initOrderable;

	  if (sys.equals("9119_FHA") && feat.equals("5794"))
	  {
		  initOrderable = false;
	  }
	  else if (sys.equals("9119_FHB") && (feat.equals("5797") || feat.equals("5798")))
	  {
		  initOrderable = false;
	  }
	  else
		  initOrderable = isInitOrderable(sys, null, feat);
	  return initOrderable;
  }

   /**
    * Skips the 7 characters of "EXCEPT(" and then does a plain substring search. Any occurrence of
    * the system text after the marker counts, including a partial one. Returns false when the
    * marker is absent.
    */
   private boolean exceptSystem(String init, String system)
   {
		boolean exceptSystem = false;

		int index = init.indexOf("EXCEPT(");
		if (index >= 0)
		{
			init = init.substring(index+7);
			if ( init.indexOf(system) >= 0)
				exceptSystem = true;
		}
		return exceptSystem;
	}

   private boolean isEServerSystem(String system)
   {
		boolean eServer = false;

		if (isInList("ESERVER_SYSTEMS", system))
			eServer = true;

		return eServer;
   }

   public boolean isDiskSFF(String part)
   {
	 boolean isSFF = false;
	 String value = getProperty(part + "_IS_SFF");
	 // Only the exact lowercase "true" counts. Any other value, or a missing key, gives false.
	 if(value != null && value.equals("true"))
	 {
		 isSFF = true;
	 }
	 return isSFF;
   }

   public boolean isDiskSSD(String part)
   {
	 boolean isSSD = false;
	 String value = getProperty(part + "_IS_SSD");
	 if(value != null && value.equals("true"))
	 {
		 isSSD = true;
	 }
	 return isSSD;
   }

   public boolean isSlimline(String system)
   {
	 boolean isSlimline = false;
	 String unit = system;
	 String value = getProperty(unit + "_IS_SLIMLINE");
	 if(value != null && value.equals("true"))
	 {
		 isSlimline = true;
	 }
	 return isSlimline;
   }

   /**
    * Get the required transceiver feature code specified in the
    * properties file
    * @param feature The feature to check
    * @return The transceiver's feature
    */
   public String getRequiredTransiver(String feature)
   {
	  String value = getProperty(feature + "_REQUIRED_TRANSCEIVER");
	  return value;
   }

   public int getMaxEIAPerRack(String math)
   {
		int maxEIAPerRack = 0;
		String rtnValue = getProperty(math + "_MAX_EIA_PER_RACK");
		if (rtnValue != null) {
			maxEIAPerRack = Integer.parseInt(rtnValue);

		}
		return maxEIAPerRack;
	 }

   public int getMaxCECForSingleRackId(String math)
   {
		int maxCECForSingleRackId = 0;
		String rtnValue = getProperty(math + "_MAX_CEC_PER_RACK");
		if (rtnValue != null) {
			maxCECForSingleRackId = Integer.parseInt(rtnValue);

		}
		return maxCECForSingleRackId;
	 }

   /**
    * return the Vector of system groups that are POWER5 specific
    * @return the Vector of system groups that are POWER5 specific
    */
   public Vector<String> getP5SystemGroups()
   {
      Vector<String> groups  = stringToVector(getProperty("SYSTEM_GROUP_P5"), " ");
      return groups;
   }
   /**
    * return the Vector of system groups that are POWER4 specific
    * @return the Vector of system groups that are POWER4 specific
    */
   public Vector<String> getP4SystemGroups()
   {
      Vector<String> groups = stringToVector(getProperty("SYSTEM_GROUP_P4"), " ");
      return groups;
   }

   /**
    * return the announced system units of the group
    * @param grp - the group name
    * @return the announced system units of the group
    */
   public String getSystemUnitListForGroup(String grp)
   {
      // Parts that are not announced are removed from the group's list before it is returned.
      return stripPartsNotAnnounced(parse(getProperty("SYSTEM_GROUP_" + grp)), null);
   }

   /**
    * return the description of the system group
    * @param grp - the group name
    * @return the description of the system group
    */
   public String getSystemGroupDescription(String grp)
   {
      return getProperty("SYSTEM_GROUP_" + grp + "_Description");
   }
   /*
      Return true if the passed feature is an iSeries DVD controller
  */
  public boolean isISeriesCDDVDController(String feature)
  {
     return isInList("IOA_CDROM", feature);
  }


  /*
      Return true if the passed feature is an Unassigned  DVD controller
  */
  public boolean isi5AndAIXSupportedCDController(String feature)
  {
     return isInList("IOA_UNASSIGNED_CDROM", feature);
  }

  /*
    Return true if the passed feature is an Unassigned Mag (Tape) controller
  */
  public boolean isi5AndAIXSupportedTapeController(String feature)
  {
     return isInList("IOA_UNASSIGNED_MAG_MED", feature);
  }

 /**
  * Return true if the passed disk feature allows an empty CEC
  */
  public boolean isDiskThatSupportsEmptyCEC(String feature)
  {
     return isInList("ALLOW_EMPTY_CEC_DISK",  feature);
}

   /**
    * Get the number of system threads to use
    * @return the number of threads to use or 1
    */
   public int getNumSystemThreads()
   {
      // The default of 1 also applies when the property is present but empty.
      int numberOfThreads = 1;
      String threadNumber = getProperty("NUM_SYSTEM_THREADS");

      if ((threadNumber != null) && (threadNumber.length() != 0))
      {
        numberOfThreads = Integer.parseInt(threadNumber);
      }

      return numberOfThreads;
   }
   /**
    * get the feature code that the feature reports as
    */
   public String getReportsAsFeatureCode(String feature)
   {
      String reportsAs = null;

      reportsAs = getProperty(feature + "_REPORTS_AS");

      return reportsAs;
   }

   /**
    * get the backplanes that must be owned.
    * @return the backplane numbers as a String Vector
    */
   public Vector<String> getBackplanesForOwningSystem(String system)
   {
      return stripSlotsFromBackplane(stringToVector(getProperty(system + "_BACKPLANES_FOR_OWNER"), " "));
   }
   /**
    * get the backplanes for the sharing system.
    * @return the backplane numbers as a String Vector
    */
   public Vector<String> getBackplanesForSharingSystem(String system)
   {
      return stripSlotsFromBackplane(stringToVector(getProperty(system + "_BACKPLANES_FOR_SHARER"), " "));
   }

   /**
    * accept a Vector of logical backplane entries. These can be either the backplane
    * by itself (04) or with a slot qualifier (7c or 10(C5,C6))
    * @return return a Vector of backplanes, with no slot entries
    */
   private Vector<String> stripSlotsFromBackplane(Vector<String> v1)
   {
     Vector<String> v2 = new Vector<String>(v1.size());

      for (String tmp : v1)
      {
         String back = tmp;
         int ndx;
         if ((ndx = tmp.indexOf('(')) > 0)
         { // keep just the backplane ID, throw away the following slot ids
            back = tmp.substring(0,ndx);
         }
         v2.add(back);
      }
      return v2;
   }

   public boolean isBackplaneDynamicallySharable(String system, String backplaneName)
   {
      return isInList(system + "_DYNAMIC_BACKPLANES", backplaneName);
   }

   public boolean isSlotOwnedByUnitOwner(String myunitId, String backplane, String slot)
   {
      return isSlotInSharedBackplane(stringToVector(getProperty(myunitId + "_BACKPLANES_FOR_OWNER"),  " "), backplane, slot);
   }
   public boolean isSlotOwnedByUnitSharer(String myunitId, String backplane, String slot)
   {
      return isSlotInSharedBackplane(stringToVector(getProperty(myunitId + "_BACKPLANES_FOR_SHARER"), " "), backplane, slot);
   }
   
   /**
    * Entries are a bare backplane ("04"), which matches any slot, or a backplane with a slot list
    * ("10(C5,C6)"), which matches only the listed slots. For example, target "10" with slot "C6"
    * matches, and slot "C7" does not. A '(' at index 0 is not treated as a slot list, so the whole
    * entry is compared.
    */
   private boolean isSlotInSharedBackplane(Vector<String> backpanes, String target, String slot)
   {
      boolean isMatch = false;
      
      for (String nxt : backpanes)
      {
         String backplane = nxt;
         int ndx;

         if ((ndx = nxt.indexOf('(')) > 0)
         { // keep just the backplane ID, throw away the following slot ids
        	 backplane = nxt.substring(0,ndx);
         }
         if (backplane.equals(target))
         {
            // No slot qualifier means the whole backplane is covered, so any slot matches.
            if (ndx <= 0)
            {
               isMatch = true;
               break;
            }
            else
            {
               // Splitting "(C5,C6)" on "(),", yields just "C5" and "C6". Slot names must match
               // exactly.
               StringTokenizer st = new StringTokenizer(nxt.substring(ndx), "(),");
               while (st.hasMoreTokens())
               {
                  if (st.nextToken().equals(slot))
                  {
                     isMatch = true;
                     break;
                  }
               }
               // The inner break only leaves the token loop, so this stops the backplane scan too.
               if (isMatch)
                  break;
            }
         }
      }
      return isMatch;
   }

   /**
    * return true if the passed IOA feature is valid to drive an SSD
    */
   public boolean isIOAValidToDriveSSD(String feature)
   {
      return isInList("SSD_CAPABLE_IOAS", feature);
   }

   /**
    * get the connectors allowed for the ranks/slot combination for the
    * specified system/ranksUnit
    * @param systemUnitType
    * @param ranksUnit
    * @return a List of Strings containing the valid connectors
    */
   public List<String> getConnectors(String systemUnitType, String ranksUnit, String slot)
   {
      // Returns an empty list, never null, when the key is absent.
      Vector<String> list = new Vector<String>();
      String values = getProperty(systemUnitType + "_" + ranksUnit + "_" + slot + "_Connectors");
      if (values != null)
      {
         list = stringToVector(values, " ");
      }
      return list;
   }
   public List<String> getConnectors(String systemUnitType, String ranksUnit)
   {
      Vector<String> list = new Vector<String>();
      String values = getProperty(systemUnitType + "_" + ranksUnit + "_Connectors");
      if (values != null)
      {
         list = stringToVector(values, " ");
      }
      return list;
   }
   public List<String> getConnectors(String systemUnitType)
   {
      Vector<String> list = new Vector<String>();
      String values = getProperty(systemUnitType + "_Connectors");
      if (values != null)
      {
         list = stringToVector(values, " ");
      }
      return list;
   }

   /**
    * get the connectors Type for the specified system
    * @param systemUnitType
    * @return a String containing the connector type
    */
   public String getConnectorsType(String systemUnitType)
   {
      String type = getProperty(systemUnitType + "_Connectors_Type");
      return type;
   }


   /**
    * Get list of parts that are not modelable, loaded once from the properties.
    */
    public static synchronized List<String> getNonModelableParts()
    {
        if (nonModelableParts.size() == 0)
        {
          LPARConfigProperties props = getProperties();
          String partString = props.parse(props.getProperty("NON_MODELABLE_PARTS"));
          if (partString != null)
            nonModelableParts = props.stringToVector(partString, " ");
        }
        return nonModelableParts;
    }

    public String[] getBackPlaneNames(String target)
    {
      Vector<String> names = getBackplaneNamesForTower(target);
      String listString[] = new String[names.size()];
      listString = names.toArray(listString);
      return listString;
   }
   public String getBackPlaneNameForSlot(String towerId, String cardPiece)
   {
      // The first backplane whose slot list contains the card wins. If none does, the card name
      // itself is returned, and callers then use it as a backplane name.
      String back[] = getBackPlaneNames(towerId);

      for (int ndx = 0; ndx < back.length; ndx++)
      {
         Vector<String> currentParts = getSlotNamesForBackplane(towerId, back[ndx]);

         for (String currentName : currentParts)
            if (currentName.equals(cardPiece))
               return back[ndx];
      }
      return cardPiece;
   }

   /** get actual card position for a card
    * use the current card layout to get position
    */
   public String getRealSlotName(String towerId, String cardPiece)
   {
      String back = getBackPlaneNameForSlot(towerId, cardPiece);
      Vector<String> currentParts1 = getSlotNamesForBackplane(towerId, back);
      Vector<String> currentParts2 = getSlotNamesForBackplaneForSpt(towerId, back);

      if ((currentParts2 == null) || (currentParts1.size() != currentParts2.size()))
         return cardPiece;

      int ndx = 0;
      for (String currentName : currentParts1)
      {
         if (currentName.equals(cardPiece))
            return currentParts2.get(ndx);
         ndx++;
      }
      return cardPiece;
   }

   /** get actual card position (including backplane) for a card
    * use the current card layout to get position
    */
   public String getRealSlotNamePlusBackplane(String towerId, String cardPiece)
   {
      String back = getBackPlaneNameForSlot(towerId, cardPiece);
      Vector<String> currentParts1 = getSlotNamesForBackplane(towerId, back);
      Vector<String> currentParts2 = getSlotNamesForBackplaneForSpt(towerId, back);

      if ((currentParts2 == null) || (currentParts1.size() != currentParts2.size()))
         return cardPiece;

      int ndx = 0;
      for (String currentName : currentParts1)
      {

         if (currentName.equals(cardPiece))
         {
            return back + '-' + currentParts2.get(ndx);
         }
         ndx++;
      }
      return cardPiece;
   }
   
   public String getRealSlotNamePlusBackplane(String configuationId, String cardPiece, String systemFamily)
   {
      String back = getBackPlaneNameForSlot(configuationId, cardPiece);
      Vector<String> currentParts1 = getSlotNamesForBackplane(configuationId + "_" + systemFamily, back);
      Vector<String> currentParts2 = getSlotNamesForBackplaneForSpt(configuationId + "_" + systemFamily, back);

      if ((currentParts2 == null) || (currentParts1.size() != currentParts2.size()))
         return cardPiece;

      int ndx = 0;
      for (String currentName : currentParts1)
      {

         if (currentName.equals(cardPiece))
         {
            return back + '-' + currentParts2.get(ndx);
         }
         ndx++;
      }
      return cardPiece;
   }

   /**
    * Reverse of getRealSlotName: maps an Spt slot name back to the internal name, using the same
    * parallel-list rule.
    */
   public String getLVTSlotName(String tower, String backplane, String slotName)
   {
      Vector<String> currentParts1 = getSlotNamesForBackplane(tower, backplane);
      Vector<String> currentParts2 = getSlotNamesForBackplaneForSpt(tower, backplane);

      if ((currentParts2 == null) || (currentParts1.size() != currentParts2.size()))
         return slotName;

      int ndx = 0;
      for (String currentName : currentParts2)
      {
         if (currentName.equals(slotName))
            return currentParts1.get(ndx);
         ndx++;
      }
      return slotName;
   }

   /** get actual card position names for a backplane
    * use the current card layout to get position
    */
   public String[] getRealSlotNames(String towerId, String backplane)
   {
      Vector<String> cardNames = getSlotNamesForBackplaneForSpt(towerId, backplane);
      if ((cardNames == null) || (cardNames.size() == 0))
         return null;

      String[] realPositions = new String[cardNames.size()];
      realPositions = cardNames.toArray(realPositions);
      return realPositions;
   }

   /** get actual card position names for a tower's drive bay
    */
   public String[] getRealSlotNamesByDriveBay(String towerId, String backplane)
   {
      return getRealSlotNames(towerId, backplane);
   }

   /**
    * get the number of towers that are supported under a single loop
    * for the specified recipe
    * @param connectorsUnit - the feature for the System Unit supporting a loop connector
    * @param towerUnit - the feature for the tower supported on that loop
    * @return - the number of supported towers
    */
   public int getTowersPerLoop(String connectorsUnit, String towerUnit)
   {
      int numTowers = 0;
      String value = null;

      value = getProperty(connectorsUnit + "_" + towerUnit);
      if (value == null)
         value = getProperty(towerUnit);
      if (value != null)
         numTowers = Integer.parseInt(value);

      return numTowers;
   }

   /** check the multifunction card list to see if this IOA is in there */
   public boolean isIOAMultiFunctionLanFibre(String feature)
   {
      return isInList("IOA_MULTIFUNCTION_LAN_FIBRE", feature);
   }

   /** returns true if the part number is for a system or tower that
    * can be auto-filled
    * @param partId
    * @return true if autoFilling feature card
    */
   public boolean isAutoFillingTower(String partId)
   {
      return isInList("AUTO_FILLING_TOWERS", partId);
   }
   public String getDriveSlotSize(String system, int driveSlot)
   {
	   return getProperty(system + "_DRIVE_SLOT_" + driveSlot);
   }

   public boolean hasPOS(String system)
   {
	    boolean posEnabled = false;
	   
	    // POS is enabled for Synergy systems and for the two model names listed explicitly.
	    if(isSynergySystem(system) || system.equals("9125_F2A") || system.equals("8236_E8C"))
	    {
	    	posEnabled = true;
	    }
	   
	   	return posEnabled;
   }

   public String getDefaultPartType(String feature, String target)
   {
	   String type = null;
	   String value = null;

	   value = getProperty(feature + "_" + target + "_TYPE");
	   type = value;

	   return type;
   }

   public String getDefaultPartSlotName(String feature, String target)
   {
	   String slotName = null;
	   String value = null;

	   value = getProperty(feature + "_" + target + "_SLOTNAME");
	   slotName = value;

	   return slotName;
   }

   public String getDefaultPartSlotControl(String feature, String target)
   {
	   String slotControl = null;
	   String value = null;

	   value = getProperty(feature + "_" + target + "_CONTROL");
	   slotControl = value;

	   return slotControl;
   }

   public String getDefaultParts(String feature)
   {
	   String parts =  null;
	   String value = null;

	   value = getProperty(feature + "_DEFAULT_PARTS_LIST");
	   parts = value;

	   return parts;
   }

   /** get bus number for a loop
    * @param feature the feature code
    * @param loopNumber the number of the loop
    * @return the bus assigned to the loop
    */
   public String getBusNumber(String feature, int loopNumber)
   {
      String busNum = null;
      String value = null;

      value = getProperty(feature + "_BUS_" + loopNumber);
      busNum = value;

      return busNum;
   }

   /** get the slot description for the part
    * @param feature the feature code
    * @param slot the id of the slot
    * @return the slot description
    */
   public String getSlotDescription(String feature, String slot)
   {
      String slotDescription = null;
      String value = null;

      value = getProperty(feature + "_SLOT_DESCRIPTION_" + slot);
      slotDescription = value;

      return slotDescription;
   }

   public String getMaxDrive(String feature, String slotNumber)
   {

	   String maxDrive = null;
	   String value = null;

	   value = getProperty(feature + "_DRIVE_SLOT_MAXDRIVE_" + slotNumber);
	   maxDrive = value;

	   return maxDrive;
   }

   public String getGXDDRFeatures()
   {
      String fcs = getProperty("GX_DDR_ADAPTERS");

      return fcs;
   }
  /**
   * returns whether the ESAS port on a particular system supports the 5887,
   * true unless the property says NO.
   * @param system
   * @return boolean
   */

   public boolean isESASPortSupports5887(String system){
	  // Only the exact value "NO" disables support. An absent key or any other value means
	  // supported.
	  boolean isSupport = true;
	  String value = getProperty(system + "_" + "ESAS_SUPPORTS_5887");
	  if(value == null) return isSupport;
	  if("NO".equals(value))
	  {
		  isSupport = false;
	  }
	  return isSupport;

  }
  /**
   * get the valid data protections for the system, or the default list
   *
   * @return List
   */
  public List<String> getValidDataProtectionsForSystem(String system) {
	  Vector<String> list = new Vector<String>();
      String values = getProperty(system + "_" + "VALID_DATA_PROTECTION_SPECIFY");
      if(values == null){
    	  values = getProperty("VALID_DATA_PROTECTION_SPECIFY");
      }
      list = stringToVector(values, " ");
      return list;
   }
  public String getHypervisorMemoryMirroringDefault(String system)
   {
	   String memmirror = null;
	   String value = null;

	   value = getProperty(system + "_" + "HYPERVISOR_MEMORY_MIRRORING_DEFAULT");
	   memmirror = value;

	   return memmirror;
   }




  public int getNumNpivConnections(String system)
  {
	    int numConnection = 0;
	    String conValue = getProperty(system + "_SUPPORTED_NPIV_CONNECTIONS");
	    if ((conValue != null) && (conValue.length() != 0))
	    {
		      numConnection = Integer.parseInt(conValue);
	    }
	    return numConnection;

  }

   public String[] getRaidEnablerSlot(String system)
   {
      return getSpecificRaidEnablerSlot(system, "_RAID_ENABLER_SLOT");
   }

   public String[] getRaidEnablerParentSlot(String system)
   {
      return getSpecificRaidEnablerSlot(system, "_RAID_ENABLER_PARENT_SLOT");
   }

   public String[] getRaidEnablerCacheCardSlot(String system)
   {
      return getSpecificRaidEnablerSlot(system, "_RAID_ENABLER_CACHE_CARD_SLOT");
   }

   /**
    * Dashes in the system name become underscores, so "A-B" reads "A_B_RAID_ENABLER_SLOT". The
    * value must hold exactly two space-separated tokens, otherwise null is returned.
    */
   public String[] getSpecificRaidEnablerSlot(String system, String type)
   {
      String enabler = properties.getProperty(system.replace('-', (char) '_') + type);
      String[] slots = null;
      if (enabler != null)
      {
         slots = stringToStringArray(enabler, " ");
         if (slots.length != 2)
            slots = null;
      }
      return slots;
   }

   public String[] getI5EmbeddedDiskIOA(String system)
   {
      return getSpecificRaidEnablerSlot(system, "_I5_EMBEDDED_DISK_IOA");
   }

   public String[] getAixLinuxEmbeddedIOA(String system)
   {
      return getSpecificRaidEnablerSlot(system, "_AIX_LINUX_EMBEDDED_IOA");
   }

   /**
    * Same key mangling as the RAID enabler lookup, but any number of tokens is accepted.
    */
   public String[] getSpecificEmbeddedIOA(String system, String type)
   {
      String enabler = properties.getProperty(system.replace('-', (char) '_') + type);
      String[] embIOAs = null;
      if (enabler != null)
      {
         embIOAs = stringToStringArray(enabler, " ");
      }
      return embIOAs;
   }

   public boolean isAixLinuxEmbeddedIOA(String ioa, String system)
   {
      // A null IOA, or a system with no embedded IOA list, gives false.
      if (ioa != null)
      {
         String[] embIOAs = getAixLinuxEmbeddedIOA(system);
         if (embIOAs != null)
         {
            for (String embIOA : embIOAs)
            {
               if (ioa.equals(embIOA))
                  return true;
            }
         }
      }
      
      return false;
   }

   public String[] getPreassignedController(String unitName, String unitType, String busType)
   {
      // Dashes are replaced across the whole key, including the unit type and bus type parts.
      // Exactly two controllers are required, otherwise null is returned.
      String controllers = properties.getProperty((unitName + "_PREASSIGNED_CONTROLLER_" + unitType + "_" + busType).replace('-', (char) '_'));
      String[] ios = null;
      if (controllers != null)
      {
         ios = stringToStringArray(controllers, " ");
         if (ios.length != 2)
         {
            ios = null;
         }
      }
      return ios;
   }
   
   public String[][] getIOPlessIOA(String unitName, String unitType, String busType)
   {
	  // The value holds ';'-separated sets, each with exactly four space-separated fields. One
	  // malformed set makes the whole result null rather than dropping just that set.
	  String value = (unitName + "_IOPLESS").replace('-', (char) '_');
	  String controllers = properties.getProperty(value);
	   if (controllers != null)
	   {
	      String [] sets = stringToStringArray(controllers, ";");
	      String [][] ios = new String[sets.length][];
	      int aa = 0;
	      String [] entries;
		  for( String set : sets)
		  {
			  entries = stringToStringArray(set, " ");
			  if (entries.length != 4)
			  {
				  return (String[][]) null;
			  }
			  ios[aa] = entries;
			  aa++;
		  }
		  return ios;
		  
	   }
	   else
		   return (String[][]) null;
   }

     /**
     * getNumProcessorNodes
     *
     * @param root String
     * @return int
     */
    public int getNumProcessorNodes(String root)
    {
       return getNumProcCardsByPackage(root);
    }

    /**
     * One map entry per backplane of the tower, each read from "tower_backplane_EADS".
     */
    public HashMap<String, Vector<String>> getBackplAndEADSforTower(String tower)
    {
      HashMap<String, Vector<String>> connect = new HashMap<String, Vector<String>>();
      Vector<String> backplanes = getBackplaneNamesForTower(tower);

      for(String backplaneName: backplanes)
      {
         Vector<String> list = stringToVector(getProperty(tower + '_' + backplaneName + "_EADS"), " ");
         connect.put(backplaneName, list);
      }
      return connect;
   }


     public String getDefaultPartSlotName(String feature, String target, String downLevel) {
		  String slotName = null;
		  String value = null;

		  value = getProperty(feature + "_" + downLevel + "_" + target + "_SLOTNAME");
		  slotName = value;

		  return slotName;
	  }

	  public String getDefaultPartSlotControl(String feature, String target, String downLevel) {
		  String slotControl = null;
		  String value = null;

		  value = getProperty(feature + "_" + downLevel + "_" + target + "_CONTROL");
		  slotControl = value;

		  return slotControl;
	  }

      /**
       * Indices run from 0 with no gaps. For each index, the first backplane (in backplane order)
       * that defines "tower_backplane_SLOT_ORDER_n" supplies the entry. The scan stops at the
       * first index no backplane defines, so with _0 and _2 defined but not _1, only _0 is
       * returned.
       */
      public ArrayList<HashMap<String, String>> getSlotOrder(String tower)
      {
         Vector<String> backplaneNames = getBackplaneNamesForTower(tower);
         String value;
         ArrayList<HashMap<String, String>> rtn = new ArrayList<HashMap<String, String>>();

         boolean foundOne;
         for (int aa = 0; ; aa++)
         {
            foundOne = false;

            for (String backplane : backplaneNames)
            {
               value = getProperty(tower + '_' + backplane + '_' + "SLOT_ORDER_" + aa);
               if (value == null)
                  continue;
               foundOne = true;

               HashMap<String, String> entry = new HashMap<String, String>();
               entry.put(backplane, value);
               rtn.add(entry);

               break;
            }
            if (!foundOne)
               break;
         }
         return rtn;
      }


   /*
     *  Returns true if the part is supported in any slot of the tower.
     * @param tower - tower selected for build
     * @param part - name of part being validated
     * @param slot - name/id of slot to be checked with for this part
     */
    public boolean isPartValidForTowerSelected(String tower, String part, String slot)
    {
       boolean isValid = false;

       if (part != null)
       {
          if (tower.equals("8202_E4B"))
          {
          }
          isValid = isValidSupportedPartForTower(tower, part, slot, null, getAllSlotNames(tower));
       }
       return isValid;
    }

    private boolean isValidSupportedPartForTower(String tower, String part, String slot, String subSys, Vector<String> slots)
    {
       boolean isValid = false;
       String slotName;

       // The first slot that supports the part is enough.
       for (Enumeration e = slots.elements(); e.hasMoreElements(); )
       {
          slotName = (String) e.nextElement();
          if (isSupportedFeature(tower,part, slotName, slot, subSys))
          {
             isValid = true;
             break;
          }
      }
       return isValid;
    }

    public Vector<String> getValidSlots(Tower tower, String feature)
    {
       Vector<String> slots = new Vector<String>();
       String backplaneName;
       String slotName;

       // Backplanes are visited in HashMap key order, so the order of the returned slots across
       // backplanes is not fixed.
       HashMap<String, Vector<String>> backlane = tower.getBackplanesWithSlots();
       for (Iterator<String> it = backlane.keySet().iterator(); it.hasNext(); )
       {
          backplaneName = it.next();
          Vector<String> slotCard = backlane.get(backplaneName);
          for (Enumeration e = slotCard.elements(); e.hasMoreElements(); )
          {
             slotName = (String) e.nextElement();
             if (isSupportedFeature(tower, slotName, feature, backplaneName))
             {
                slots.add(slotName);
             }
          }
       }
       return slots;
    }


    public boolean isPartValidForTowerSelected(Tower tower, String part)
    {
       boolean isValid = false;

       // A null tower is treated as not valid rather than an error.
       if (tower == null)
       {
          return false;
       }
       HashMap<String, Vector<String>> backlane = getBackplAndEADSforTower(tower.getNameInternal());
       for (Iterator<String> it = backlane.keySet().iterator(); it.hasNext(); )
       {
          String key = it.next();
          Vector<String> slotCard = backlane.get(key);
          for (Enumeration e = slotCard.elements(); e.hasMoreElements(); )
          {
              String slotName = (String) e.nextElement();
              // This break leaves only the inner loop. The outer loop keeps running, but isValid
              // stays true, so the result does not change.
              if (tower.isSupportedSlotForPart(slotName, part, key))
              {
                 isValid = true;
                 break;
              }
          }
       }
       return isValid;
    }

}

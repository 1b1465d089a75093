package com.ibm.as400.itsc.lparvalidater.properties;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Lookup of LPAR configuration rules from a properties object; most checks ask isInList whether a
 * code belongs to the list stored under a fixed key or a key built from a feature code plus a
 * suffix.
 */
public class LPARConfigProperties implements Serializable
{
    /**
     * Static, so every instance reads the same loaded properties.
     */
    private static Properties properties;

    private static String LUCID_CABLES = "LUCID_CABLES";
    private static String PCI_RISER_CARDS = "PCI_RISER_CARDS";

    private static String SSD_MODULE_CONTROLLERS = "SSD_MODULE_CONTROLLERS";
    private static String SSD_MODULES = "SSD_MODULES";

    private static String CADET_IOAS = "CADET_IOAS";
    private static String KNORR_IOAS = "KNORR_IOAS";
    private static String SQUIB_IOAS = "SQUIB_IOAS";
    private static String CUBIC_IOAS = "CUBIC_IOAS";
    /**
     * Suffix keys that start with '_' are appended to a feature code, e.g. feature X uses
     * "X_SUPPORTED_CABLES".
     */
    private static String SUPPORTED_CABLES = "_SUPPORTED_CABLES";
    private static String LUCID_REPLACEMENTS = "LUCID_REPLACEMENTS";
    private static String DRIVE_BAYS_CONNECTED = "_DRIVE_BAYS_CONNECTED";
    private static String LUCID_SUPPORTING_FEATURES = "LUCID_SUPPORTING_FEATURES";
    private static String PAIRABLE_IOAS = "PAIRABLE_IOAS";
    private static String REQUIRED_PAIRED_IOAS = "REQUIRED_PAIRED_IOAS";
    private static String RAID_ENABLER_CARD = "RAID_ENABLER_CARD";
    private static String RAID_ENABLER_CACHE_CARD = "RAID_ENABLER_CACHE_CARD";
    private static String HEA_CARD = "HEA_CARD";

    /**
     * Only read and written inside the synchronized parse, so this instance's lock guards the
     * plain HashMap.
     */
    private final HashMap<String, String> parseCache_ = new HashMap<String, String>();   // See parse().
    private final Hashtable<String, String> partsPaneTitles_ = new Hashtable<String, String>();  // See partsPaneTitle().

    public String getDaughterSlot(String adaptorClassCode, String parentSlot)
    {
        String daughterSlot = null;

        String theParentSlots = getProperty(adaptorClassCode + "_PARENT_SLOTS");
        String theDaughterSlots = getProperty(adaptorClassCode + "_DAUGHTER_SLOTS");

        if (theParentSlots != null && theDaughterSlots !=null)
        {
            // The two lists run in parallel: the i-th parent slot pairs with the i-th daughter
            // slot.
            Vector parentSlots = stringToVector(theParentSlots," ");
            Vector daughterSlots = stringToVector(theDaughterSlots," ");

            int i = parentSlots.indexOf(parentSlot);
            // Null when either property is missing, the slot is not listed, or the daughter list
            // is shorter; for a repeated slot the first one wins.
            if ((i >= 0) && (daughterSlots.size() > i))
                daughterSlot = (String) daughterSlots.elementAt(i);
        }
        return daughterSlot;
    }

    public String getParentSlot(String adaptorClassCode, String daughterSlot)
    {
        String parentSlot = null;

        String theParentSlots = getProperty(adaptorClassCode + "_PARENT_SLOTS");
        String theDaughterSlots = getProperty(adaptorClassCode + "_DAUGHTER_SLOTS");

        if (theParentSlots != null && theDaughterSlots !=null)
        {
            Vector parentSlots = stringToVector(theParentSlots," ");
            Vector daughterSlots = stringToVector(theDaughterSlots," ");

            int i = daughterSlots.indexOf(daughterSlot);
            // Null when either property is missing, the slot is not listed, or the parent list is
            // shorter.
            if ((i >= 0) && (parentSlots.size() > i))
                parentSlot = (String) parentSlots.elementAt(i);
        }
        return parentSlot;
    }

    public boolean isParentSlot(String adapterClassCode, String slot)
    {
        return isInList(adapterClassCode + "_PARENT_SLOTS", slot);
    }

    public boolean isIOA(String adapterClassCode)
    {
        return isInList("IOA", adapterClassCode);
    }
    public boolean isIOAATM(String adapterClassCode)
    {
      return isInList("IOA_ATM", adapterClassCode);
    }
    /**
     * Is this card not supported with a ATM IOA?
     * @param featureCode
     * @return	true if card is not supported with a ATM IOA or false if it is.
     */
    public boolean isNotAllowedWithATM(String featureCode)
    {
    	boolean rtnVal = false;
    	// True exactly when the feature is among the packet primary parts.
    	if(getPacketPrimaryPartsVector().contains(featureCode))
    		rtnVal = true;
      return rtnVal;
    }
    public boolean isIOAComm(String adapterClassCode)
    {
      return isInList("IOA_COMM", adapterClassCode);
    }
    public boolean isIOADisk(String adapterClassCode)
    {
      return isInList("IOA_DISK", adapterClassCode);
    }
    public boolean isIOAEthernet(String adapterClassCode, boolean ignoreServerStd)
    {
      boolean rtnVal = false;
      // Device class "0200" or any of the five codes below counts as Ethernet.
      if (getDeviceClass(adapterClassCode, ignoreServerStd).equals("0200"))
        rtnVal=true;

      if (adapterClassCode.equals("0637"))
        rtnVal=true;
      if (adapterClassCode.equals("4961"))
     	 rtnVal=true;
      if (adapterClassCode.equals("5740"))
    	 rtnVal=true;
      if (adapterClassCode.equals("1954"))
  		rtnVal=true;
      if (adapterClassCode.equals("5717")) 
        rtnVal=true;
      return rtnVal;
    }
    public boolean isIOALAN(String adapterClassCode, boolean ignoreServerStd)
    {
      boolean rtnVal = false;
      // Any device class starting with "02" is LAN, and so is anything isIOAEthernet accepts.
      if (getDeviceClass(adapterClassCode, ignoreServerStd).startsWith("02"))
        rtnVal=true;
      if (isIOAEthernet(adapterClassCode, ignoreServerStd))
        rtnVal=true;
      return rtnVal;
    }

    public boolean isSANcapableController(String adapterClassCode)
    {
      return isInList("IOA_SAN_CAPABLE", adapterClassCode);
    }

    public boolean isIOADiskOrPacketCard(String adapterClassCode)
    {
      // Packet secondary parts count alongside the disk IOAs.
      return isIOADisk(adapterClassCode) || getPacketSecondaryPartsVector().contains(adapterClassCode);
    }

    public boolean isIOAFiberChannel(String feature)
    {
      return isInList("IOA_FIBER", feature);
    }

    public boolean doesIOANotSupportTapeOnSquadrons(String adapterClassCode)
    {
      return isInList("IOAS_THAT_DONT_SUPPORT_TAPE_ON_SQUADRONS", adapterClassCode);
    }

    public boolean isIOAExtMAG(String featureCode)
    {
      return isInList("IOA_MAG_EXT", featureCode);
    }

    public boolean isIOAFiberChannelSupportingSAN(String feature)
    {
      return isInList("IOA_FIBER_SAN_I5OS", feature) ||
             isInList("IOA_FIBER_SAN_LINUX", feature) ||
             isInList("IOA_FIBER_SAN_VIOS", feature);
    }

    public boolean isIOAMagneticMedia(String adapterClassCode)
    {
      return isInList("IOA_MAG", adapterClassCode);
    }

    public boolean isIOP(String adapterClassCode)
    {
      return isInList("IOP", adapterClassCode);
    }

    public boolean isRaidEnablerCard(String adapterClassCode)
    {
      return isInList(RAID_ENABLER_CARD, adapterClassCode);
    }

    public boolean isRaidEnablerCacheCard(String adapterClassCode)
    {
      return isInList(RAID_ENABLER_CACHE_CARD, adapterClassCode);
    }

    public boolean isHEACard(String adapterClassCode)
    {
      return isInList(HEA_CARD, adapterClassCode);
    }

    public boolean doesFeatureSupportLucidCable(String feature)
    {
      return isInList(LUCID_SUPPORTING_FEATURES, feature);
    }

    public boolean isPairable(String featureCode)
    {
      return isInList(PAIRABLE_IOAS, featureCode);
    }

    public boolean doesPartRequirePairedCard(String feature)
    {
      return isInList(REQUIRED_PAIRED_IOAS, feature);
    }

    public java.util.List<String> getPairableIOAs()
    {
      // A missing property makes parse return null, which stringToVector turns into an empty list,
      // never null.
      return stringToVector(parse(getProperty(PAIRABLE_IOAS)), " ");
    }

    public java.util.List<String> getPairableIOAs(String feature)
    {
      // The key is per feature, e.g. "X_PAIRABLE_IOAS" for feature X.
      return stringToVector(stripPartsNotAnnounced(parse(getProperty(feature + "_" + PAIRABLE_IOAS)), null), " ");
    }

    public boolean isLucidCable(String featureCode)
    {
      return isInList(LUCID_CABLES, featureCode);
    }

    public boolean isPCIRiserCard(String featureCode)
    {
      return isInList(PCI_RISER_CARDS, featureCode);
    }

    public boolean isSSDModuleController(String featureCode)
    {
      return isInList(SSD_MODULE_CONTROLLERS, featureCode);
    }

    public boolean isSSDModule(String featureCode)
    {
      return isInList(SSD_MODULES, featureCode);
    }

    public boolean isSquibIOA(String feature)
    {
      return isInList(SQUIB_IOAS, feature);
    }

    public boolean isCadetIOA(String feature)
    {
      return isInList(CADET_IOAS, feature);
    }
    public boolean isKnorrIOA(String feature)
    {
      return isInList(KNORR_IOAS, feature);
    }

    public boolean isCubicIOA(String feature)
    {
      return isInList(CUBIC_IOAS, feature);
    }

    public boolean isCableSupportedByIOA(String feature, String cable)
    {
      return isInList(feature + SUPPORTED_CABLES, cable);
    }

    public boolean isLucidReplacement(String featureCode)
    {
      return isInList(LUCID_REPLACEMENTS, featureCode);
    }

    public List<String> getDriveBayGroupsConnectedToLucid(String cable, String feature)
    {
      List<String> groups = null;
      // Key form is cable_feature_DRIVE_BAYS_CONNECTED; unlike most list getters this returns
      // null, not an empty list, when the key is missing.
      String property = getProperty(cable + "_" + feature + DRIVE_BAYS_CONNECTED);

      if (property != null)
          groups = stringToVector(property, " ");

      return groups;
    }


    public boolean isISDN(String adapterClassCode)
    {
        return isInList("IOA_ISDN", adapterClassCode);
    }

    public boolean isLinuxDedicatedProcessor(String featureCode)
    {
        return isInList("PRC_DED_LINUX", featureCode);
    }

    /**
     * Is this a direct attach disk IOA for i5/OS, AIX or Linux?
     */
    public boolean isDirectAttachDiskIOA(String adapterClassCode)
    {
      return isISeriesAIXDiskIOA(adapterClassCode) || isInList("IOA_LINUX_DISK_ISERIES", adapterClassCode);
    }

    /**
     * Is this a tape IOA that can host a Linux internal tape device?
     */
    public boolean isLinuxMagTape(String adapterClassCode)
    {
      return isInList("IOA_LINUX_MAG_ISERIES", adapterClassCode);
    }

    public boolean isIOPlessOnlyIOA(String feature)
    {
        return isInList("IOAS_THAT_ARE_IOPLESS_ONLY", feature);
    }
    public boolean isProcSupportingIOPlessOnlyInCEC( String adapterClassCode)
    {
        // Only the first four characters are matched, e.g. "1234ABC" is looked up as "1234";
        // shorter codes are never in the list.
        if (adapterClassCode.length() <4)
            return false;
        String substring = adapterClassCode.substring(0, 4);
        return isInList("PROCS_SUPPORTING_IOPLESS_ONLY_IN_CEC", substring);
    }
    /**
     * Does this tower need a 9844?
     */
    public boolean isTowerNeeds9844(String feature)
    {
        return isInList("TOWERS_THAT_NEED_9844", feature);
    }
    /**
     * Does this tower need a 9943?
     */
    public boolean isTowerNeeds9943(String feature)
    {
        return isInList("TOWERS_THAT_NEED_9943", feature);
    }
    /**
     * Is this feature a Linux processor?
     */
    public boolean isLinuxProcessor(String feature)
    {
        return isInList("PRC_LINUX", feature);
    }
    /**
     * Is this a Linux-only disk IOA that can only host internal Linux-only disk devices?
     */
    public boolean isLinuxInternalDiskIOA(String feature)
    {
        return isInList("IOA_INTERNAL_LINUX_DISK", feature);
    }

    /**
     * Is this an AIX-only disk IOA that can only host internal AIX-only disk devices?
     */
    public boolean isAIXInternalDiskIOA(String feature)
    {
        return isInList("IOA_INTERNAL_AIX_DISK", feature);
    }

    /**
     * Is this feature a mutually-exclusive feature?
     */
    public boolean isMutualExclusive(String feature)
    {
        return isInList("MUTUAL_EXCLUSIVE", feature);
    }

    /**
     * Is the processor an on-demand processor?
     */
    public boolean isProcessorOnDemand(String feature)
    {
        boolean isPOD = false;
        String property = getProperty(feature + "_POD");
        // Only the value YES, in any case, marks an on-demand processor; a missing key means
        // false.
        if (property != null && property.equalsIgnoreCase("YES"))
            isPOD = true;

        return isPOD;
    }

    /**
     * Does this processor feature require at least V5R3M5?
     */
    public boolean doesProcessorRequireMinV5R3M5(String modelType)
    {
      return isInList("PROCESSOR_FEATURES_THAT_REQUIRE_MIN_V5R3M5",
          modelType);
    }

    /**
     * Does this feature card require some minimum release and modification level
     * given the type of processor?
     */
    public boolean doesProcessorRequireMinV5R3M5(String partNumber, String minReqRlsLevel, String procPartNumber)
    {
      // The key holds two underscores, e.g. part P and level L give
      // "P__FEATURES_REQUIRE_MIN_RLS_L".
      return isInList(partNumber + "_" + "_FEATURES_REQUIRE_MIN_RLS_" + minReqRlsLevel,
          procPartNumber);
    }

    /**
     * Is this feature the supporting IOA of another feature?
     * True as well when no supporting IOA list is defined.
     */
    public boolean isSupportingIOA(String keyword,String feature)
    {
      keyword=keyword+"_Supporting_IOA";

      String testValue = new String(keyword);

      // Tested on the properties directly: with no such key every feature counts as supporting.
      if(properties.getProperty(testValue)== null)
        return true;

      return isInList(keyword, feature);
    }

    /**
     * Is this feature a system unit?
     * @param feature
     * @return true if feature is a system unit, false if not.
     */
    public boolean isSystemUnit(String feature)
    {
      return isInList("SYS", feature);
    }
    /**
     * Does this partition platform exist?
     * @param platform
     * @return true if exists, false if not.
     */
    public boolean isPartitionTypeExists(String platform)
    {
      return isInList("PARTITIONS", platform);
    }
    /**
     * Is this feature a regatta feature?
     * @param feature
     * @return true if feature is a regatta feature, false if not.
     */
    public boolean isRegattaFeature(String feature)
    {
      return isInList("PKG_CONTENT_REGATTA_ONLY_IOA", feature);
    }
    
    /**
     * Is this internal feature a base regatta feature not added to the additional parts section
     * @param parentfeature the parent feature of this part.
     * @param feature of the part in the additional parts section to check.
     * @return true if feature is a regatta feature in the parent's package content, false if not.
     */
    public boolean isBaseRegattaFeature(String parentfeature, String feature)
    {
    	// Check it is a regatta feature at all
    	if(!isInList("PKG_CONTENT_REGATTA_ONLY_IOA", feature)) return false;
    	// Check 2D array looking for match
    	String key = parentfeature + "_PKG_CONTENT";
    	String[][] theContent = getListAsTable(key);
    	// Every cell of the package content table is searched; with no table the feature is not a
    	// base feature.
    	if(theContent != null)
    		for (int i = 0; i < theContent.length; i++)
    			for (int j = 0; j < theContent[i].length; j++)
    				if (theContent[i][j].equals(feature))
    					return true;
    	// Did not match if we made it here.
    	return false;
    }
    /**
     * Is this tower family a MantisX tower?
     * @param towerName
     * @return true if is a MantisX tower, false if not.
     */
    public boolean isMantisX(String towerName)
    {
      return isInList("MANTISX_TOWER_LIST", towerName);
    }
    
    public boolean isPrimaryDriveControlSlot(String part, String slot)
    {
    	boolean rtn = true;
    	String key1 = part + '_' + "PRIMARY_DRIVE_CONTROL_SLOTS";
    	String slotList = getProperty(key1);
    	// Without a slot list every slot counts as a primary drive control slot.
    	if(slotList != null)
    		rtn = this.isInString(slotList,slot);
    	return rtn;
    }

    /**
     * Takes in a String, looks for any properties it contains
     * and will substitute them for any properties it
     * finds in the properties file.<br>
     * <br>
     * All tags must have a space after them like this:
     * "ONE $TWO THREE" not like this "ONE $TWOTHREE"<br>
     * <br>
     * The prefix character must be $.<br>
     * <br>
     * a -$TAG removes a tag in an AND expression.<br>
     * <br>
     * The parentheses '(' and ')' creates a chunk for an OR expression.<br>
     * Example: '(-A -B)' means fail if A is not found and fail if B is not found
     * <br>
     * expression priority is as follows:
     * <ol>
     * <li>OR '()'.
     * <li>NOT '-'.
     * <li>AND ' '.
     * </ol>
     * <br>
     * Example expression: "$A -$B (-$C -$D) (-$E -$F)" means fail if
     * A is not found and fail if B is found and fail if both C and D are not found
     * and fail if both E and F are not found.
     * @param original The string to have token replacement take place on.
     * @return A replaced String.
     */
    public synchronized String parse(String original)
    {
        if (original == null)
            return null;

	    // Lookup a previously parsed string.
	    String result = parseCache_.get(original);
	    if (result != null)
	        return result;

	    result = original;

        try
        {
	        int i = original.indexOf('$', 0);
	        int j = original.indexOf('-', 0);
	        int k = original.indexOf('<', 0);
	        // Strings without '$', '-' or '<' are returned as given and never cached; a string
	        // holding only parentheses is not grouped.
	        if (i < 0 && j < 0 && k < 0)
	        {
	            // No substitution necessary.
	            return original;
	        }
	        result = original;
            // Order matters: substitution comes first so '$' values that hold '(' or '-' are
            // grouped and removed too, and grouping comes before removal because it turns group
            // tokens into '-TAG' tokens that parseRemove then handles.
            result = parseReplace(result, 0);
            result = parseGroup(result, 0);
            result = parseRemove(result, 0);

            // Cache the result.
            parseCache_.put(original, result);
        }
        catch (NullPointerException e)
        {
            return null;
        }
        return result;
    }

    /**
     * Determines whether the given title is one of the supported parts pane titles.
     * @return whether it's one of the supported parts pane titles.
     */
    public final boolean partsPaneTitle(String title)
    {
        // The titles load on the first call; if SUPPORTED_TITLE_LIST has no tokens, loading
        // repeats on every call.
        if (partsPaneTitles_.size() == 0)
        {
            String titles = properties.getProperty("SUPPORTED_TITLE_LIST");
            StringTokenizer stBody = new StringTokenizer(titles, ",");
            while (stBody.hasMoreTokens())
            {
                // Parallel first calls may both fill the table with the same entries, leaving the
                // same content.
                partsPaneTitles_.put(stBody.nextToken(),"");
            }
        }
        return partsPaneTitles_.get(title) != null;
    }
    private String parseGroup(String result, int fromIndex)
    {
        String value = result;
        try
        {
            int groupBegin = result.indexOf('(', fromIndex);
            if (groupBegin < 0)
                return value;

            int groupEnd = result.indexOf(')', groupBegin + 1);
            if (groupEnd < 0)
                groupEnd = result.length();

            // Contents between the parentheses.
            value = result.substring(groupBegin + 1, groupEnd);

            // This will tokenize the given group leaving a trail of '-'.
            StringTokenizer st = new StringTokenizer(value, " ");
            String finalValue = "";
            while (st.hasMoreTokens())
            {
                String token = st.nextToken();
                // Tokens from StringTokenizer are never empty, so charAt(0) is present.
                if (token.charAt(0) == '-')
                {
                    // Already has a '-' if char 0 is one.
                    finalValue += token + " ";
                }
                else
                {
                    // Each group token gets a leading '-' unless it already has one.
                    finalValue += '-' + token + " ";
                }
            }
            finalValue.trim();
            // Drops the character in front of the '(' as well.
            String before = result.substring(0, groupBegin - 1);
            value = (before + finalValue.trim() + result.substring(groupEnd + 1)).trim();
            // Resumes just before the replaced group so later groups in the string are found.
            return parseGroup(value, before.length());
        }
        catch (Exception e)
        {
            // Fall back to the last value reached.
        }
        return value;
    }

    /**
     * Removes each '-TAG' together with the earlier occurrence of TAG in the string.
     * @param result
     * @param fromIndex
     * @return The new string after the removal or the same if no tags could be found.
     */
    private String parseRemove(String result, int fromIndex)
    {
        try
        {
            int tagBegin = result.indexOf('-', fromIndex);
            if (tagBegin > 0)
            {
                // A '-' inside a token is not a tag; the scan then stops, leaving any later '-TAG'
                // in place.
                if (result.charAt(tagBegin - 1) != ' ')
                    tagBegin = -1;
            }
            if (tagBegin < 0)
                return result;

            int tagEnd = result.indexOf(" ", tagBegin + 1);
            if (tagEnd < 0)
                tagEnd = result.length();

            String keyTag = result.substring(tagBegin + 1, tagEnd); // Strip off '-'.
            int keyLength = keyTag.length();
            // Example: "X Y -Y" has tagBegin 4 and keyTag "Y"; if the earlier "Y" is found at 2,
            // head is "X ", middle is empty and the result is "X".
            int keyIndex = isInString(result.substring(0, tagBegin), keyTag, 0);
            // Computed before keyLength may be reset, so it always spans the '-' plus the tag; a
            // "-AB" at index 4 gives 7.
            int finalTagEnd = tagBegin + keyLength + 1;
            if (keyIndex < 0)
            {
                // No earlier occurrence: only the '-TAG' and the character before it go.
                keyIndex = tagBegin - 1;
                keyLength = 0;
            }
            String head = result.substring(0, keyIndex);
            String middle = result.substring(keyIndex + keyLength, tagBegin).trim();
            result = (head + middle + result.substring(finalTagEnd)).trim();
            // Resumes where the kept text ends, so text already handled is not rescanned.
            return parseRemove(result, head.length() + middle.length());
        }
        catch (Exception e)
        {
            // Keep the string as it is.
        }
        return result;
    }

    /**
     * Replaces all strings in the form $GROUP with the properties of that group.
     * @param result
     * @param fromIndex
     * @return The new string after the replace or the same if no groups could be found.
     */
    private String parseReplace(String result, int fromIndex)
    {
        String original = result;
        try
        {
            // Find and process all dates surrounded by < >.
            result = processDates(result, fromIndex);

            int tagBegin = result.indexOf('$', fromIndex);
            if (tagBegin < 0)
                return result;

            int tagEnd = result.indexOf(" ", tagBegin + 1);
            if (tagEnd < 0)
                tagEnd = result.length();

            // A ')' ends a tag sooner than a space, so "($A $B)" yields the tag "B", not "B)".
            int tagEnd2 = result.indexOf(')', tagBegin + 1);
            if (tagEnd2 != -1 && tagEnd2 < tagEnd)
                tagEnd = tagEnd2;

            String tag = result.substring(tagBegin + 1, tagEnd); // Strip off '$'.
            String values = getProperty(tag);
            if (values != null)
                values = values.trim();
            result = (result.substring(0, tagBegin) + values + result.substring(tagEnd)).trim();
            // Rescanning from tagBegin makes any $TAG inside the substituted value expand as well.
            return parseReplace(result, tagBegin);
        }
        catch (Exception e)
        {
            // Keep the string as it was passed in.
        }
        // On any exception the input of this call comes back, undoing the date handling done in
        // this call.
        return original;
    }

    /**
     * Find and process line item expiration dates in this syntax:
     * <ul>
     * <li><code>\&lt;YYYYMMDD\&gt;</code> - Once the date is reached, remove date syntax leaving the contents;
     *          before it, remove the date and contents.
     * <li><code>\&lt;YYYYMMDD\&gt;[text]</code> - Once the date is reached, remove date syntax and brackets
     *          leaving the text; before it, remove all.
     *          <br>(It is suggested that you place a separator such as ';' or space between these fields.)
     * <li><code>-\&lt;YYYYMMDD\&gt;</code> - Once the date is reached, remove all; before it, remove the '-'
     *          and the date syntax leaving the contents.
     * <li><code>-\&lt;YYYYMMDD\&gt;[text]</code> - Once the date is reached, remove all; before it, remove
     *          the '-', the date syntax and brackets leaving the text.
     *          <br>(It is suggested that you place a separator such as ';' or space <b>before</b> this field.)
     * </ul>
     * @param lineItem
     * @return The processed lineItem.
     */
    private String processDates(String lineItem)
    {
        if (lineItem == null)
            return lineItem;

        return processDates(lineItem, 0);
    }

    /**
     * Find and process line item expiration dates in this syntax:
     * <ul>
     * <li><code>\&lt;YYYYMMDD\&gt;</code> - Once the date is reached, remove date syntax leaving the contents;
     *          before it, remove the date and contents.
     * <li><code>\&lt;YYYYMMDD\&gt;[text]</code> - Once the date is reached, remove date syntax and brackets
     *          leaving the text; before it, remove all.
     *          <br>(It is suggested that you place a separator such as ';' or space between these fields.)
     * <li><code>-\&lt;YYYYMMDD\&gt;</code> - Once the date is reached, remove all; before it, remove the '-'
     *          and the date syntax leaving the contents.
     * <li><code>-\&lt;YYYYMMDD\&gt;[text]</code> - Once the date is reached, remove all; before it, remove
     *          the '-', the date syntax and brackets leaving the text.
     *          <br>(It is suggested that you place a separator such as ';' or space <b>before</b> this field.)
     * </ul>
     * @param fromIndex The search index of the original lineItem.
     * @return The processed lineItem.
     */
    private String processDates(String lineItem, int fromIndex)
    {
        int[] dates = findDates(lineItem, fromIndex);
        if (dates != null)
        {
            // Example: "<20090101>" with '<' at index 3 gives dates {4, 12}, so beg is 3 and len
            // is 10, covering indices 3 to 12.
            int beg = dates[0] - 1;  // Index of the '<'.
            int len = dates[1] - dates[0] + 2;  // Change from between '<' and '>' to include '<' and '>'.

            String value = lineItem.substring(dates[0], dates[1]);
            String prop = getProperty(value);
            if (prop != null)
                value = prop;  // The date may be given by a property name.

            // findDates already checked this same value as eight digits, so parsing succeeds.
            int date = Integer.parseInt(value);
            int end1 = -1;  // End of bracketed text.
            // Bracketed text counts only when '[' comes right after '>'; end1 stays -1 when no ']'
            // follows.
            if (dates[1] + 1 < lineItem.length() && lineItem.charAt(dates[1]+1) == '[')
                end1 = lineItem.indexOf(']', dates[1]+2);
            // After bracketed text, end2 is the index just past ']'; otherwise it is the next
            // space after '>' or -1 when none follows.
            int end2 = (end1 >= 0 ? end1+1 : lineItem.indexOf(' ', dates[1]));
            // A '-' directly before '<' reverses the rule; a '<' at index 0 can have no '-'.
            boolean isRemove = (beg > 0 && lineItem.charAt(beg - 1) == '-');
            // YYYYMMDD values compare as plain ints in calendar order, e.g. 20091231 < 20100101,
            // given getCurrentDate in the same form.
            if (getCurrentDate() >= date)  // The date has been reached.
            {
                if (end1 >= 0)  // Bracketed text follows the date.
                {
                    if (isRemove)
                    {
                        // Remove the preceding '-' and all characters from '<' through ']'.
                        lineItem = lineItem.substring(0, beg - 1) + lineItem.substring(end2);
                    }
                    else
                        lineItem = lineItem.substring(0, beg) + lineItem.substring(beg + len + 1, end1) + lineItem.substring(end1+1);
                }
                else
                {
                    if (isRemove)
                    {
                        // Remove all characters from '<' to next space or to end, and remove the preceding '-'.
                        if (end2 >= 0)
                            lineItem = lineItem.substring(0, beg - 1) + lineItem.substring(end2);
                        else
                            lineItem = lineItem.substring(0, beg - 1);
                    }
                    else
                    {
                        // Remove only the date, leaving the text after it.
                        lineItem = lineItem.substring(0, beg) + lineItem.substring(beg + len);
                    }
                }
            }
            else  // The date has not been reached yet.
            {
                if (isRemove)
                {
                    if (end1 >= 0)  // Remove '-', the date and the brackets, leaving the text.
                        lineItem = lineItem.substring(0, beg - 1) + lineItem.substring(beg + len + 1, end1) + lineItem.substring(end1+1);
                    else  // Remove '-' and the date, leaving the text.
                        lineItem = lineItem.substring(0, beg - 1) + lineItem.substring(beg + len);
                }
                else  // Remove all characters from '<' to next space or end.
                {
                    if (end2 >= 0)
                        lineItem = lineItem.substring(0, beg) + lineItem.substring(end2);
                    else
                        lineItem = lineItem.substring(0, beg);
                }
            }
            // Looks again from where the date started, since the text before it has not changed.
            lineItem = processDates(lineItem, beg);
        }
        // Every return path trims, so removed items leave no outer spaces.
        return lineItem.trim();
    }

    private boolean isValidDateString(String date)
    {
        boolean isValid = false;

        if ((date != null) && (date.length() == 8))
        {
            String sYear  = date.substring(0,4);
            String sMonth = date.substring(4,6);
            String sDay   = date.substring(6,8);

            try
            {
                int year  = Integer.parseInt(sYear);
                int month = Integer.parseInt(sMonth);
                int day   = Integer.parseInt(sDay);

                // Only ranges are checked; the day is not matched to its month.
                if ((year >= 2007) && (year <= 2099) && (month >= 1) && (month <= 12) && (day >= 1) && (day <= 31))
                    isValid = true;
            }
            catch (NumberFormatException nfe)
            {
                isValid = false;
            }
        }
        return isValid;
    }

    private int[] findDates(String lineItem, int fromIndex)
    {
        int[] dates = null;
        boolean done = false;

        int start = fromIndex;
        while (!done)
        {
            int beg = lineItem.indexOf('<', start);
            if (beg >= start)
            {
                int end = lineItem.indexOf('>', beg+1);
                // Needs at least one character between '<' and '>', so "<>" is not a date.
                if (end > beg + 1)
                {
                    String value = lineItem.substring(beg+1, end);
                    String prop = getProperty(value);
                    if (prop != null)
                        value = prop;  // The date may be given by a property name.
                    boolean validDate = isValidDateString(value);
                    if (validDate)
                    {
                        // Both indices exclude the brackets: [0] is just past '<' and [1] is the
                        // index of '>'.
                        dates = new int[2];  // [0] = int of beginning index between brackets,
                                             // [1] = int of ending index between brackets.
                        start = beg + 1;
                        dates[0] = start;
                        dates[1] = end;
                    }
                    else
                        start = end + 1;
                }
            }
            // Only the first '<' found is looked at.
            done = true;
        }
        return dates;
    }

    public String[] stringToStringArray(String s, String sep)
    {
        Vector strings = new Vector();
        // Each character of sep is a separate delimiter and runs of them collapse, so no empty
        // tokens appear.
        StringTokenizer st = new StringTokenizer(s, sep);
        while (st.hasMoreTokens())
        {
            strings.add(st.nextToken());
        }
        return (String[]) strings.toArray(new String[strings.size()]);
    }

    public Vector<String> stringToVector(String s, String sep)
    {
        Vector strings = new Vector();
        // Null or empty input gives an empty Vector, never null.
        if ( s != null && s.length() > 0 )
        {
            StringTokenizer st = new StringTokenizer(s, sep);
            while (st.hasMoreTokens())
                strings.add(st.nextToken());
        }
        return strings;
    }

    /**
     * Convert a String to a Vector and take out any duplicates. The order of
     * the first occurrences is kept.
     *
     * @param s The String to be turned into tokens and placed into a vector.
     * @param sep The separator to be used for separating data in the stream.
     * @return A Vector which contains tokens of the original stream.
     */
    public Vector<String> stringToVectorNoDups(String s, String sep)
    {
        Vector strings = new Vector();
        if (s != null && s.length() > 0)
        {
            StringTokenizer st = new StringTokenizer(s, sep);
            while (st.hasMoreTokens())
            {
                String value = st.nextToken();
                // Keeps the first occurrence, so the order of first appearance survives.
                if (!strings.contains(value))
                {
                    strings.add(value);
                }
            }
        }
        return strings;
    }

    public String concatAndSort(String key1, String key2, String separator)
    {
      String string1 = getProperties(key1, "N/A");
      String string2 = getProperties(key2, "N/A");
      StringBuffer buffer = new StringBuffer(200);

      String[] strings = stringToStringArray(string1 + separator + string2, separator);
      // Sorting is by String order, so "10" comes before "9"; duplicates are kept.
      Arrays.sort(strings);

      for (int i=0; i < strings.length; i++)
      {
        buffer.append(strings[i]);
        if (i!=(strings.length-1))
          buffer.append(separator);
      }
      return buffer.toString();
    }

    public String getPropertiesFileName()
    {
        return "LPARConfig.properties";
    }
    
    /**
     * Returns the list of slots in a tower for which a specified part is
     * allowed if the part is for slots in the 1st enclosure.
     * @param part feature of the part to check.
     * @param tower feature of the tower for which the part is to be added.
     * @return Vector of slots allowed for the part in the 1st enclosure. 
     *         Null if no override for restriction to 1st_enclosure.
     */
    public Vector<String> getSlotsAllowedForPartInFirstEnclosure(String part, String tower)
    {
        String key = part + "_" + tower + "_TOWER_PART_FIRST_ENCLOSURE_SLOTS";
        String slotList = getProperty(key);
        if (slotList == null)
        	return null;
        else
        	return stringToVector(slotList, " ");
    }

    public Vector<String> getTowerPackagesForPart(String part)
    {
        // A missing key gives an empty Vector, not null.
        Vector<String> packages = stringToVector(getProperty(part + "_TOWER_PACKAGES_ALLOWED"), " ");
        return packages;
    }
}

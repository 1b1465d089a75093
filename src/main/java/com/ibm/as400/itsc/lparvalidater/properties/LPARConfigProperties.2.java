package com.ibm.as400.itsc.lparvalidater.properties;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Typed lookups over one static Properties set. Most keys are built by joining a part, tower or
 * system name with a fixed suffix.
 */
public class LPARConfigProperties implements Serializable
{
    private static Properties properties;

    private static LPARConfigProperties lparProps = null; 
    
    private static String COLOR_SLOT = "_COLOR_SLOT_";
    private static String SINGLE_DISK_TOWER = "SINGLE_DISK_TOWER";
    private static String DISABLED_SLOTS = "_DISABLED_SLOTS";

    private static String BUCK_DRAWERS          = "BUCK_DRAWERS";
    private static String PEARL_DRAWERS         = "PEARL_DRAWERS";
    private static String CHARLOTTE_DRAWERS     = "CHARLOTTE_DRAWERS";
    private static String HOMERUN_DRAWERS       = "HOMERUN_DRAWERS";
    private static String TRES19_DRAWERS        = "TRES19_DRAWERS";
    private static String TRES24_DRAWERS        = "TRES24_DRAWERS";
    private static String MEDIA_MAX             = "_MEDIA_MAX";
    
    private int releaseToFieldDate_ = 0;
    
    public static LPARConfigProperties getProperties() {
  		  	
    	// The instance is created once. Whichever overload runs first builds it, and later calls
    	// return that same instance.
    	if (null == lparProps) {

    		 lparProps = new LPARConfigProperties();
    		 lparProps.initializeCurrentDate(null);
    		 // The default string is used when RELEASE_TO_FIELD_DATE is absent.
    		 lparProps.releaseToFieldDate_ = lparProps.getPropertiesIntValue("RELEASE_TO_FIELD_DATE","29991231");
    	} 
    	      
    	return lparProps;
    }
    
      
    public static LPARConfigProperties getProperties(String filename) {
        	
    	// The filename is used only when no instance exists yet. After that the argument is
    	// ignored.
    	if (null == lparProps) {
    		
		    lparProps = new LPARConfigProperties(filename);
		     
    	} 
    	
    	return lparProps;
    }
    
    protected Properties getPropsValue()
    {
    	return properties;
    }
    
     public double getMaximumI5OSCPUForSystem (String systemName)
     {
 		String val = null;
 		double value = 0.0;

 		val = getProperty(systemName + "_MAX_I5_CPU");		
 	   	
 	   	// A missing or unparsable value gives 0.0.
 	   	if (val != null)
 		    	try
 		    	{ value = Double.parseDouble(val);    }
 		    	catch (NumberFormatException e)
 		    	{ value = 0.0; }
 		    	
 		    return value;
     }
 	
     public boolean isUnixIOPless (String partName) 
     {
 		return isInList("ISERIES_UNIX_IOPLESS_IOAS", partName);
     }
     
     public boolean doesSystemMigrateFromP6ToP7(String mtm)
     {
 	    return this.isInList("P6_P7_MIGRATE_SYSTEMS", mtm);
     }
     
     public boolean doesExpUnitMigrateFromP6ToP7(String mtm)
     {
 	    // The property lists the exceptions, so any unit not listed migrates.
 	    return !this.isInList("P6_P7_NON_MIGRATE_UNITS", mtm);	
     }
 	
     public boolean doesFeatureMigrateFromP6ToP7(String feature)
     {
         // Any feature not in the non-migrate list is treated as migrating.
         return !this.isInList("P6_P7_NON_MIGRATE_FEATURES", feature);
     }
          
     public boolean isExtMediaDrawer (String drawer)
     {
         return isInList("EXT_MEDIA_DRAWER", drawer);
     }
     
     public boolean isPartInGroupMax(String groupMax, String partName) {
 		return isInList(groupMax + "_MAX_GROUP_QUANTITY", partName);
     }

     private boolean doesIOASupportExternalMediaDrawer(String ioa,String mediaDrawer){
 	
 		boolean ioaSupportsExtMediaDrawer = false;
 		
 		if(mediaDrawer == null || ioa == null)
 			return ioaSupportsExtMediaDrawer;
 		
 		if(isExtMediaDrawer(mediaDrawer))	 
 		   if(isInList(ioa + "_SUPPORTED_MEDIA_DRAWERS", mediaDrawer)){		
 		     ioaSupportsExtMediaDrawer = true;
 		   }else{
 			 ioaSupportsExtMediaDrawer = false;
 		   }
 		
 		return ioaSupportsExtMediaDrawer;
 	
     }

     public boolean doesIOASupportExternalMediaDrawer(String ioa, String mediaDrawer, 
 		    String towerName, String bayName){
 	
 		boolean ioaSupportsExtMediaDrawer = false;
 		
 		if(mediaDrawer == null || ioa == null)
 			return ioaSupportsExtMediaDrawer;
 		
 		// Only drawers in the EXT_MEDIA_DRAWER list can be supported. The most specific key
 		// decides: ioa_tower_bay first, then ioa_tower, then the IOA-wide list. Once a more
 		// specific key exists, its list alone decides, with no fallback to the wider lists.
 		if(isExtMediaDrawer(mediaDrawer)){
 		
 		   // The bay-level key is tried only when bayName is non-null.
 		   if(bayName != null && getProperty(ioa + '_' + towerName + '_' + bayName + "_SUPPORTED_MEDIA_DRAWERS") != null){
 			   if(isInList(ioa + '_' + towerName + '_' + bayName + "_SUPPORTED_MEDIA_DRAWERS", mediaDrawer))
 				   ioaSupportsExtMediaDrawer = true;
 			   else
 				   ioaSupportsExtMediaDrawer = false;
 		   }else if(getProperty(ioa + '_' + towerName + "_SUPPORTED_MEDIA_DRAWERS") != null){
 			   if(isInList(ioa + '_' + towerName + "_SUPPORTED_MEDIA_DRAWERS", mediaDrawer))
 				   ioaSupportsExtMediaDrawer = true;
 			   else
 				   ioaSupportsExtMediaDrawer = false;
 		   }else{
 		    	ioaSupportsExtMediaDrawer = doesIOASupportExternalMediaDrawer(ioa,mediaDrawer);
 		   }
 		}
 		return ioaSupportsExtMediaDrawer;
 	
     }
      
     public boolean shouldAddFeatureIfTowerExists(String feature) {
 		String value = getProperty(feature + "_ADD_FEATURE_IF_TOWER_IS_EXISTS");
 		boolean retVal = false;
 		// Only the exact, case-sensitive "TRUE" gives true. A missing value or any other text
 		// gives false.
 		if (value != null && value.equals("FALSE")) {
 		    retVal = false;
 		}else if (value != null && value.equals("TRUE")) {
 		    retVal = true;
 		}
 		return retVal;
 	}
 	
 	
 	public boolean doesProcessorFeatureSupportHMC(String feature)
 	{
 		String val;
 		boolean support = true;
 		val = getProperty(feature + "_SUPPORTS_HMC");
 		// Support defaults to true. Only the exact value "FALSE" turns it off.
 		if (val!= null && val.equals("FALSE")){
 		    support = false;
 		} else if (val!= null && val.equals("TRUE")) {
 		    support = true;
 		}
 		return support;
 		
 	}
 	
     public int getOpticalMediaMax(String ioa, String mediaDrawerFeatureCode){     	
     	StringBuffer sbuf = new StringBuffer(mediaDrawerFeatureCode);
         // The key is drawer, ioa, then suffix: "D1" and "IOA1" give "D1_IOA1_MEDIA_MAX". A
         // missing key gives -1, and a non-numeric value throws NumberFormatException.
         sbuf.append("_").append(ioa).append(MEDIA_MAX);           	    	
         String max = getProperty(sbuf.toString());
         int value = -1;
         if (max != null){        	
             value = Integer.parseInt(max);
         }
         return value;
     }
     
     public boolean isBuckDrawer(String featureCode)
     {
         return this.isInList(BUCK_DRAWERS, featureCode);
     } 
     
     public boolean isPearlDrawer(String featureCode)
     {
         return this.isInList(PEARL_DRAWERS, featureCode);
     } 
     
     public boolean isCharlotteDrawer(String featureCode)
     {
         return this.isInList(CHARLOTTE_DRAWERS, featureCode);
     } 
     
     public boolean isHomeRunDrawer(String featureCode)
     {
         return this.isInList(HOMERUN_DRAWERS, featureCode);
     } 
     
     public boolean isTres19Drawer(String featureCode)
     {
         return this.isInList(TRES19_DRAWERS, featureCode);
     } 
     
     public boolean isTres24Drawer(String featureCode)
     {
         return this.isInList(TRES24_DRAWERS, featureCode);
     }
     
     public boolean isSharableDrawer(String featureCode, String cec)
     {
         return this.isInList(cec + "_" + "SHARABLE_DRAWERS", featureCode);
     }  
     
     public boolean canShareDrawer (String partName)
     {	
        return isInList("CAN_SHARE_DRAWERS", partName);
  	    
     }  
     
     public boolean isDisabledslot(String currentTower, String slotName){
   		StringBuffer sbuf = new StringBuffer(currentTower);
  		sbuf.append(DISABLED_SLOTS);  		  		
  		return isInList(sbuf.toString(), slotName);
  	}
  	 
      public boolean isSingleDiskTower(String towerFeature)
      {
    	  return this.isInList(SINGLE_DISK_TOWER,towerFeature);
      }
      
      public String getslotColor(String currentTower, String slot){
      	StringBuffer sbuf = new StringBuffer(currentTower);
    	sbuf.append(COLOR_SLOT).append(slot);    	
    	return getProperty(sbuf.toString());
      }
      public boolean isiSeriesLegacyTower(String towerFeature)
      {
    	  return this.isInList("LEGACY_I_SYS",towerFeature);
      }
      public String getMutualExclusive_iSeriesLANIOA(){
   		return this.getProperties("MUTUAL_EXCLUSIVE_ISERIES_LAN_IOA_PER_IOP", "N/A");
   		
   	}
      
   	public double getDiskSizeGB(String diskName)
   	{
   		String val = getProperty(diskName + "_DISK_SIZE_GB");
   		double size = 0.0;
   		// A missing or empty value gives 0.0, and non-numeric text throws NumberFormatException.
   		if (val != null && val.length() != 0)
   		{
   			size = Double.parseDouble(val);
   		}
   			
   		return size;
   	}
   	
   	public double getDiskSpeedRPMK(String diskName)
   	{
   		String val = getProperty(diskName+ "_RPM_K");
   		double size = 0.0;
   		if(val != null && val.length() != 0)
   		      size = Double.parseDouble(val);
   		
   		return size;
   		
   	}
   	
   	public int getDiskActuatorCount(String diskName)
   	{
   		String val = getProperty(diskName +"_ACTUATORS");
   		// A disk with no configured count is treated as having one actuator.
   		int actuatorCount = 1;
   		if(val != null && val.length() != 0)
   		   actuatorCount = Integer.parseInt(val);
   		
   		return actuatorCount;
   		
   	}
   	
 	public int getGroupMaxForPackage(String ruleId) {
 		String value = getProperty(ruleId + "_MAX_GROUP_QUANTITY");
 		int retval = 0;
 		if (value != null && value.length() > 0) {
 			// Only the first character of the value is read as the group maximum, so a value of "3
 			// PARTA PARTB" gives 3 and the maximum can only be a single digit. A missing or empty
 			// value gives 0.
 			retval = Integer.parseInt(value.substring(0, 1));
 		}
 		return retval;
 	}
 	
 	
 	public String[] getRequiredOSesForOrderingExpUnits(String expUnitId, String TowerName) {
 		// The tower-and-unit key takes precedence over the tower-wide key. If neither exists the
 		// result is null.
 		String value = getProperty(TowerName + '_' + expUnitId + "_REQ_OS_FOR_INIT_ORDER");
 		if (value == null)
 			value = getProperty(TowerName + "_REQ_OS_FOR_INIT_ORDER");
 		
 		String[] retStrings = null;
 		if (value != null ) {
 			retStrings = getStringTokenizerOutput(parse(value));
 		}
 		return retStrings;
 	}
 	
 	
 	
 	public String[] getStampedPortNamesForEthernetIOA(String partName, boolean isEmbbedded) {
 		return getStringTokenizerOutput(parse(getProperty(partName + "_STAMPED_PORT_NAMES")));
 	}
 	
 	public String[] getStampedPortNamesForMTM(String cecName, String towerName, String embLANNamePrefix) {
 		return getStringTokenizerOutput(parse(getProperty(cecName+"_"+towerName+"_EMBEDDED_LAN_" + embLANNamePrefix + "_STAMPED_PORT_NAMES")));
 	}
 	
 	public String[] getLogicalPortNamesForMTM(String cecName, String towerName, String embLANNamePrifix) {
 		return getStringTokenizerOutput(parse(getProperty(cecName+"_"+towerName+"_EMBEDDED_LAN_" + embLANNamePrifix + "_LOGICAL_PORT_NAMES")));
 	}
 	 
 	/**
 	 * Splitting uses StringTokenizer's default whitespace delimiters. A null input gives null, and
 	 * a blank input gives an empty array.
 	 */
 	public String[] getStringTokenizerOutput(final String parseOutput)
 	{
 		String[] retStrings = null;
 		ArrayList<String> outArray = new ArrayList<String>();
 		if (parseOutput != null) {
 			StringTokenizer st = new StringTokenizer(parseOutput);
 			while (st.hasMoreTokens()) {
 				outArray.add(st.nextToken());
 			}
 			retStrings = new String[outArray.size()];
 			retStrings = outArray.toArray(retStrings);
 		}
 		return retStrings;
 	}
 	
 	public String[] getProcessorMixForProcPackage(final String procFature)
 	{
 		String[] array = null;
         String stringToSplit = parse(getProperty(procFature + "_MIX_PROCESSOR")); 
         if (stringToSplit != null) {
         	array = stringToStringArray(stringToSplit, " ");
         }
         return array;
 	}
 	
 	public String[] getPackagesForPart(String inputFeature)
 	{
         String[] array = null;
         String stringToSplit = parse(getProperty(inputFeature + "_PACKAGES_REQD")); 
         if (stringToSplit != null) {
         	array = stringToStringArray(stringToSplit, " ");
         }
         return array;
 	}
 	
 	public String getAdditionalCECsFeatureForProcPackage(String inputFeature)
 	{
 		String retFeature = null;
 		int index = -1;
 		String stringToSplit = parse(getProperty(inputFeature + "_ADD_CEC")); 
         if (stringToSplit != null) {
             // The value has the form "<feature>x<count>": "F1x3" gives "F1". If there is no 'x',
             // or the 'x' comes first, the result is null. The first 'x' is the one used.
             index = stringToSplit.indexOf('x');
             if (index > 0)
             {
             	retFeature = stringToSplit.substring(0, index);
             }
         }
         
         return retFeature;
 	}
 	
 	public int getAdditionalCECsNumberForProcPackage(String inputPackage, String inputFeature) {
 		int numCECs = 0;
 		
         String stringToSplit = parse(getProperty(inputPackage + "_ADD_CEC"));
         if (stringToSplit != null)
         {            
             // The value must start with inputFeature followed by 'x'. For "F1x3" and inputFeature
             // "F1", substring(3) gives 3. A missing or non-matching value gives 0, and a
             // non-numeric count gives -1.
             if (stringToSplit.indexOf((inputFeature + 'x')) == 0)
             {
             	try
             	{
            		numCECs = Integer.parseInt(stringToSplit.substring(inputFeature.length() + 1));
             	}
             	catch (NumberFormatException nfe)
             	{
             		numCECs = -1;
             	}
            }
         }
         return numCECs;
 	}
 	
 	public String[] getLogicalPortNamesForEthernetIOA(String partName, boolean isEmbbedded) {
 		String names = parse(getProperty(partName + "_LOGICAL_PORT_NAMES"));
 		if (names != null) {
 			return getStringTokenizerOutput(names);
 		} else {
 			ArrayList<String> tempArray = new ArrayList<String>();
         	// With no configured names, a part whose device class starts with "02" gets the single
         	// port "T1". Any other part gets null.
         	if(getDeviceClass(partName, isEmbbedded).startsWith("02")) {
         	   tempArray.add("T1");
         	   return tempArray.toArray(new String[1]);
         	}		
 		}
         return null;
 	}
 	
 	public Vector<String> getConnectionSpeeds(String inputLAN)
 	{
 		Vector<String> returnVec = null;
 		String parsedProp = parse(getProperty(inputLAN + "_CONNECTION_SPEEDS"));
 		if (parsedProp != null)
 		{
 			returnVec = stringToVector(parsedProp, " ");
 		}
 		return returnVec;
 	}
 	
 	public Vector<String> getPartsInGroupMax(String groupMax) {
 		Vector<String> vec = null;
 		String stringToSplit = parse(getProperty(groupMax + "_MAX_GROUP_QUANTITY"));
 		if (stringToSplit != null) {
 			vec = stringToVector(stringToSplit, " ");
 			// the first token is the group maximum, the rest are the parts
 	        vec.remove(0);
 	     }
 	     return vec;
 	}
 	
 	public boolean isEMBSlot(String towerName, String slotModel){
     	StringBuffer sbuf = new StringBuffer(towerName);
     	sbuf.append("_EMBBED_SLOTS");
     	return isInList(sbuf.toString(), slotModel);     	
     }
 	
 	public boolean isLockedBay(String towerName, String bayName){
 		boolean isLocked = false;
 		String key = towerName+"_LOCKED_BAYS";
 		String value = properties.getProperty(key);
 		if(value != null)
 		{
         	// Entries are separated by ';' and the bays come from the text between '[' and ']'. An
         	// entry with no ']' throws StringIndexOutOfBoundsException.
         	StringTokenizer st1 = new StringTokenizer(value, ";");	
        	String curToken = null;
         	while (st1.hasMoreTokens()) {                                     
         		curToken = st1.nextToken().trim();
         		String subStringNew = curToken.substring(curToken.indexOf("[") + 1, curToken.indexOf("]"));
         		if(isInString(subStringNew, bayName)){
         			isLocked= true;
         			break;
         		}
         	}
 		}
 		return isLocked;
     
 	}
 	
 	
 	public boolean isLockedBayController(String curTowerId, PartSlot inSlot, String bayId){
 		boolean isControllerOfLockedBay = false;
 		String key = curTowerId+"_LOCKED_BAYS";
 		String value = properties.getProperty(key);
 		if(value== null)
 			return false;
 		
 		// Only slots whose assigned part passes isEMBIOA can control a locked bay.
 		if(!isEMBIOA(inSlot.getAssignedPart().getName()))
 			return false;
         		
 		String curSlotName = inSlot.getName();
 		
     	StringTokenizer st1 = new StringTokenizer(value, ";");	
    	String curToken = null;
     	while (st1.hasMoreTokens()) {                                     
     		curToken = st1.nextToken().trim();
     		// The text before '[' names the controlling slots. With a null bayId, any entry naming
     		// this slot makes it a controller, whatever bays that entry lists.
     		String subStringControlString = curToken.substring(0, curToken.indexOf("["));
     		if(isInString(subStringControlString, curSlotName)){
     			if(bayId == null){ 
     				isControllerOfLockedBay= true;
         			break;
     			}
     			String subStringBayns = curToken.substring(curToken.indexOf("[") + 1, curToken.indexOf("]"));
         		if(isInString(subStringBayns, bayId)){
         			isControllerOfLockedBay= true;
         			break;
         		}
     		}
     	}
     	return isControllerOfLockedBay;
	}
 	
 	public boolean isOptionalPackagePart(String inputPackage, String testPartName)
	{
 		return isInList(inputPackage + "_OPT_PARTS_LIST", testPartName);
	}
 	
 	public int getMaximumOfPartForEmbededIOP(String embIOP){  
 		int max = 0;
 		String maxS = getProperty(embIOP + "_EMBEDED_IOP_MAX");
 		// An absent key gives 0, and non-numeric text throws NumberFormatException.
 		if(maxS != null){
 			max = Integer.parseInt(maxS);
 		}
 		return max;
 	}
 	
 	public String[] getEmbbedSlotByTower(String curTowerFeature){  
 		StringBuffer sbuf = new StringBuffer(curTowerFeature);
    		// This key carries two underscores: "T1" gives "T1__EMBBED_SLOTS". isEMBSlot looks up
    		// "T1_EMBBED_SLOTS" instead.
    		sbuf.append("_").append("_EMBBED_SLOTS");
    		String embedSlotListForCurrTower = getProperty(sbuf.toString());
    		String[] embedSlots = null;
    		if(embedSlotListForCurrTower != null) { 
 		   	embedSlots = stringToStringArray(embedSlotListForCurrTower, " ");
    		}
   		return embedSlots; 
 	}
 	
	public boolean isExternalUnixMediaIOA(String ioa){		
		return this.isInList("EXT_UNIX_MEDIA_IOA", ioa);			
	}
	
	public int getMinimumMemoryForPartition(String ppName)
	{
		int retVal = 0;
		
		String val = getProperty(ppName+"_PARTITION_MEM_MIN");
		// The key must exist. A missing value reaches parseInt as null and throws
		// NumberFormatException.
		retVal = Integer.parseInt(val);
		
		return retVal;
	}
	
	public int getDefaultMaximumMemoryForPartition(String ppName)
	{
		int retVal = 0;
		
		String val = getProperty(ppName+"_PARTITION_DEF_MAX_MEM");
		// A missing or empty value gives 0.
		if (val!=null && !val.equals("")){
			retVal = Integer.parseInt(val);
		}
		
		return retVal;
	}
	
	
	public boolean isSPTReleaseEqual(String inputRelease){
		boolean match = false;
		String fromPropFile = getProperty("SPT_RELEASE");
		if(fromPropFile != null){
			try{
				// Both releases are compared as floats, so "7.1" and "7.10" are equal. If either
				// side is unparsable the result is false.
				float propR = Float.parseFloat(fromPropFile);
				float input = Float.parseFloat(inputRelease);
				if(propR == input)
					match = true;
			}catch(NumberFormatException nfEx){
			}
		}
		
		return match;
	}
	
	public boolean isSPTReleaseAtLeast(String inputRelease){
		boolean match = false;
		String fromPropFile = getProperty("SPT_RELEASE");
		if(fromPropFile != null){
			try{
				// True when the configured release is numerically at or above the input.
				// Unparsable text on either side gives false.
				float propR = Float.parseFloat(fromPropFile);
				float input = Float.parseFloat(inputRelease);
				if(propR >= input)
					match = true;
			}catch(NumberFormatException nfEx){
			}
		}
		
		return match;
	}
	
	public boolean isReleaseNOTSupportedInCec(String procFeatureID, String inputRelease){
		return isInList(procFeatureID+"_"+"NOT_SUPPORTED_IN_CEC",inputRelease);
	}
	
	public boolean isSupportedAddTowerHeadings(String val) {
		return isInList("SUPPORTED_ADD_TOWER_HEADINGS",val);
	}
	
	public int getMaxProcessorsInSinglePartition(String cecFeature)
	{
		int maxProcs = -1;
		
		String procsStringVal = getProperty(cecFeature+"_max_processors_in_single_partition");
		if (procsStringVal != null)
		{
			// The value is trimmed before parsing. An absent key gives -1.
			maxProcs = Integer.parseInt(procsStringVal.trim());
		}
		
		return maxProcs;
	}
	
	public int getMaxOS400PartitionForProcessor(String cecFeature, int procWays, int totalCores)
	{
		int maxPartitions = -1;
		
		// The key joins feature, ways and cores: "C1", 2 and 4 give
		// "C1_2/4_way_OS400_max_processors_in_partitions". An absent key gives -1.
		String maxPartsStr = getProperty(cecFeature+"_"+procWays + '/' + totalCores +
				"_way_OS400_max_processors_in_partitions");
		if (maxPartsStr != null)
		{
			maxPartitions = Integer.parseInt(maxPartsStr.trim());
		}
		
		return maxPartitions;
	}
	
	public int getMinOS400Partition(String cecFeature, int procWays, int totalCores){
		int minPartitions = -1;
		
		String minPartsStr = getProperty(cecFeature+"_"+procWays + '/' + totalCores +
				"_way_OS400_min_partitions");
		if (minPartsStr != null)
		{
			minPartitions = Integer.parseInt(minPartsStr.trim());
		}
		
		return minPartitions;
	}
	
	
   public String[] getDiskDriveBayListByTower(String towerName)
   {
	   	String diskDriveBaysIds = getProperty(towerName+"_DRIVEBAY_LIST");
   		String[] diskDriveBays = null;
   		
   		if (diskDriveBaysIds != null)
   		{
   			diskDriveBays = stringToStringArray(diskDriveBaysIds, " ");
   		}
   		
   		return diskDriveBays; 
   }
   
   public HashMap<String, Vector<String>> getDiskDriveBayListByTower(Tower tower)
   {
	   HashMap<String, Vector<String>> answer = new HashMap<String, Vector<String>>();
	   
	   String towerName = tower.getName();
	   Vector<String> bpNames = tower.getBackplaneNames();
	   // The map holds one entry per backplane, read from the key tower_backplane_DRIVEBAY_LIST.
	   for (String bpName : bpNames)
	   {
		   answer.put(bpName, stringToVector(getProperty(towerName+'_'+bpName+"_DRIVEBAY_LIST")," "));
	   }
	   return answer;
   }
   
   public Vector<String> getDiskDriveBayListByTowerVector(String towerName)
   {
	   	String diskDriveBaysIds = getProperty(towerName+"_DRIVEBAY_LIST");
   		Vector<String> diskDriveBays = null;
   		
   		if (diskDriveBaysIds != null)
   		{
   			diskDriveBays = stringToVector(diskDriveBaysIds, " ");
   		}
   		
   		return diskDriveBays; 
   }
   
   
   	public int getMinLicenseCalcDependingOnProcessor(int procWays, int totalCores){
		String propLCStr = null;
		String minLCStr = null;
		// When procWays is 0 or equals totalCores the key uses the core count alone. Otherwise
		// both are used: procWays 2 and totalCores 4 give "MIN_LICENSE_CALC_2/4_WAY_PROCESSOR".
		if ( procWays==0 || procWays == totalCores){
		  propLCStr = "MIN_LICENSE_CALC_"+totalCores+"_WAY_PROCESSOR";
		} else{
		  propLCStr = "MIN_LICENSE_CALC_"+procWays+'/'+totalCores+"_WAY_PROCESSOR";
		}
		
		minLCStr = getProperty(propLCStr);
		int lc = 1;
		try{
			// The first property's value is itself used as a key, and the number comes from that
			// second property. An unparsable result falls back to 1.
			lc = Integer.parseInt(getProperty(minLCStr));
		}catch(NumberFormatException nfEx){
			lc = 1;
		}
		return lc;
		
	}
	
	public boolean isPSeriesExpansionTower(String towerFeature)
	{
        return this.isInList("PSERIES_EXPANSION_TOWER",towerFeature);
	}
	
	public boolean isISeriesExpansionTower(String towerFeature)
	{
        return this.isInList("ISERIES_EXPANSION_TOWER",towerFeature);
	}
	
	public boolean isOpenPowerSystem(String mtm){
    	return this.isInList("OPEN_POWER_SQUADRONS_TOWER", mtm);
    }

	public boolean isLongIOACard(String part){
	   	return this.isInList("IOA_LONG",part);
	}
	
    public String getIOVirtualServerName(){
    	return getProperty("I/O_Virtual_Server");
    }
    
    public String getAIXVirtualClientName(){
    	return getProperty("AIX_Virtual_Client");
    }
    
    public String getLinuxVirtualClientName(){
    	return getProperty("Linux_Virtual_Client");
    }
    
    public String getAIX52Name(){
    	return getProperty("AIX_52");
    }
    
    public String getAIX53Name(){
    	return getProperty("AIX_53");
    }
    
    public String getAIX61Name(){
    	return getProperty("AIX_61");
    }
    
    public String getAIX71Name(){
    	return getProperty("AIX_71");
    }
    
    public String getLinuxName(){
    	return getProperty("LINUX");
    }
    
    public String getLinuxHostedName(){
    	return getProperty("LINUX_HOSTED");
    }
    
    public String getAIXHostedName(){
    	return getProperty("AIX_HOSTED");
    }
    
    public String getCMVC_Version(){
    	return getProperty("CMVC_VERSION");
    }
    
    public String getReleasesForComboBox(String mtm) {

        String releasesForComboBox = null;
        // The order of checks matters. A system that passes both squadrons tests gets the p-series
        // release list.
        if (isPSeriesSquadronsOrLaterSystem(mtm)) {
            releasesForComboBox = parse(getProperty("SQUADRONS_P_SUPPORTED_RELEASE_LIST"));
        } else if (isISeriesSquadronsSystem(mtm)) {
            releasesForComboBox = parse(getProperty("SQUADRONS_I_SUPPORTED_RELEASE_LIST"));
        } else {
            releasesForComboBox = parse(getProperty("LEGACY_SUPPORTED_RELEASE_LIST"));
        }
        return releasesForComboBox;
    }
    
    public boolean isEADSCrossingRestrictedForiSeries(String mtm){
		return this.isInList("EADS_CROSSING_RESTRICTED_iSERIES", mtm);
	}
	
	public boolean isEADSCrossingRestrictedForpSeries(String mtm){
		return this.isInList("EADS_CROSSING_RESTRICTED_pSERIES", mtm);
	}
	
	public int getAIXpartitionMaxByFeature(String featureCode){
		String valueS = getProperties("AIX_PARTITION_MAX_" + featureCode, "N/A");
		int value = -1;
		// A value of "N/A" or non-numeric text gives -1.
		if(!valueS.equals("N/A")){
			try{
				Integer val = Integer.parseInt(valueS);
				value = val;
			}catch(NumberFormatException nfe){
			}
			
		}
		return value;
	}
	public boolean isAIXLanIOA(String ioa){
		return this.isInList("IOA_AIX_LAN_PSERIES", ioa);
	}
	
	public boolean isLinuxLanIOA(String ioa){
		return this.isInList("IOA_LINUX_LAN_PSERIES", ioa);
	}
	
	
	public boolean isAIXDiskDrive(String disk){
		return this.isInList("DISK_AIX_P_SERIES", disk);
	}
	
	
	public boolean isLinuxDiskDrive(String disk){
		return this.isInList("DISK_AIX_LINUX", disk);
	}
	
	
	public boolean isGXCompatiblePart(String partType){
		return this.isInList("GX_COMPATIBLE_PARTS", partType);
	}
	
    public String getHVxTresGXParts(String mtm){
        return getProperty(mtm + "_TRES_GX_PARTS");
    }
    
    public boolean isCDDVDCtrlOnISeriesSystem(String mtm){
		return this.isInList("IOA_AIX_EXT_CTRL_CDDVD_ISERIES", mtm);
	}
    
}

package com.ibm.as400.itsc.lparvalidater.properties;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Looks up validation limits, part announcement status, package contents and date settings from a
 * shared Properties table. Several results are cached per instance.
 */
public class LPARConfigProperties implements Serializable
{
    /**
     * Static, so every instance shares one table, and it is not written out when an instance is
     * serialized.
     */
    private static Properties properties;

    // The date of the most recent release to the field, held as a number such as 20180401.
    // Parts with a status change after this date are treated as not announced.
    private int releaseToFieldDate_ = 0;

    // Caches group maximums by property key.
    private final Hashtable<String, Float> groupMaximumForLevel_ = new Hashtable<String, Float>();
    
    // Marker value for a maximum that has not been defined.
    private final static Float groupMaximumUnknown_ = new Float(-1.0);

    private boolean showAllParts_ = false;
    private Vector<String> partsNotAnnounced_ = null;
    private String partsNotAnnouncedKey_ = null;
    private final Hashtable<String, String> partsNotAnnouncedHashtable_ = new Hashtable<String, String>();
    /**
     * Zero means not forward set. Any positive value overrides currentDate_ in getCurrentDate.
     */
    private int forwardSetDate_ = 0;
    private int currentDate_ = 0;
    private Vector<String> PRIMARY_PACKET_FEATURES = null;
    private Vector<String> SECONDARY_PACKET_FEATURES = null;

    public Vector<String> getSingleMaxTowerException(String tmpSystem, String tmpFeatureLevel)
    {
        return stringToVector(parse(getProperty(tmpSystem + tmpFeatureLevel + "_IOA_MAX" + "_TOWER_EXCEPTS")), " ");
    }
    
    public Vector<String> getSingleMaxSystemException(String tmpSystem, String tmpFeatureLevel)
    {
        return stringToVector(parse(getProperty(tmpSystem + tmpFeatureLevel + "_IOA_MAX" + "_SYSTEM_EXCEPTS")), " ");
    }
    
    public float getPartMaximumForLevel(String tmpPart, String tmpFeatureLevel)
    {
        // No part maximum is returned here for the system and tower levels
        if (tmpPart == null || tmpFeatureLevel.equals("_SYS") || tmpFeatureLevel.equals("_TOWER"))
            return -1;
        else
        {
            String s = null;
            
            if ((s = getProperty(tmpPart + tmpFeatureLevel + "_IOA_MAX")) != null)
                return Float.parseFloat(s);
            else
                return -1;
        }
    }
    
    // Return the IOA maximum for that system feature/level, tower feature/level and part.
    // Check for the maximum limit by system, tower, adapter and feature level.
    // If no maximum defined for that combination, check for a maximum for just the part and feature level.
    public float getPartMaximumForLevel(String tmpSystem, String tmpTower, String tmpPart, String tmpFeatureLevel)
    {
        // NOTE:  We are testing for all lower level maximums as well.
        if (tmpPart == null || (!tmpFeatureLevel.equals("_SYS") &&
                                !tmpFeatureLevel.equals("_TOWER") &&
                                !tmpFeatureLevel.equals("_PER_CPU") &&  //For system level enforcing
                                !tmpFeatureLevel.equals("_LPAR") &&     //For LPAR level enforcing
                                !tmpFeatureLevel.equals("_PLANAR") &&   //For planar level enforcing
                                !tmpFeatureLevel.equals("_EADS") &&     //For EADS boundary enforcing
                                !tmpFeatureLevel.equals("_PER_NODE")    //For node level enforcing
                               ))
            return -1;
        else
        {
            // Determine if maximum limit is set for the Part and given System or Tower.
            // If not found, set to the default limit.
            String s = null;
            
            if (tmpSystem != null && tmpTower != null)
            {
                // Lookup runs from most to least specific: part_system_tower, then part_system,
                // then part_tower (only when no system is given), then part alone. With part P,
                // system S, tower T and level _LPAR, the first key is "P_S_T_LPAR_IOA_MAX".
                s = processDates(getProperty(tmpPart + "_" + tmpSystem + "_" + tmpTower + tmpFeatureLevel + "_IOA_MAX"));
            }
            
            if ((s == null) && (tmpSystem != null))
            {
                s = processDates(getProperty(tmpPart + "_" + tmpSystem + tmpFeatureLevel + "_IOA_MAX"));
            }
            
            if ((s == null) && (tmpTower != null) && tmpSystem == null)
            {
                s = processDates(getProperty(tmpPart + "_" + tmpTower + tmpFeatureLevel + "_IOA_MAX"));
            }
                         
            if (s == null)
            {
                s = processDates(getProperty(tmpPart + tmpFeatureLevel + "_IOA_MAX"));
            }
         
            if (s != null)
                return Float.parseFloat(s);
            else
                return getPartMaximumForLevel(tmpPart, tmpFeatureLevel);
        }
    }

    public float getGroupMaximumForLevel(String tmpOfComponent, String tmpFeatureLevel)
    {
        if (tmpFeatureLevel.equals("_SYS") || tmpFeatureLevel.equals("_TOWER"))
            return -1;
        else
        {
            String maximumKey = tmpOfComponent + tmpFeatureLevel + "_GROUP_IOA_MAX";
            // Both found values and missing keys are cached. A missing key is stored as
            // groupMaximumUnknown_, so it is not looked up again and comes back as -1. Entries are
            // never removed, so property changes after the first lookup are not seen.
            Float max = (Float) groupMaximumForLevel_.get(maximumKey);

            if (max == null)
            {
                String s = getProperty(maximumKey);

                if (s != null)
                    max = new Float(s); 
                else
                    max = groupMaximumUnknown_;
                groupMaximumForLevel_.put(maximumKey, max);
            }
            return max.floatValue();
        }
    } 

    public float getGroupMaximumForLevel(String tmpSystem, String tmpPlanar, String tmpFeatureLevel)
    {
        if (tmpSystem == null || (!tmpFeatureLevel.equals("_SYS") &&
                                  !tmpFeatureLevel.equals("_TOWER") &&
                                  !tmpFeatureLevel.equals("_EADS") &&  
                                  !tmpFeatureLevel.equals("_SLOTGROUPING") &&    
                                  !tmpFeatureLevel.equals("_PER_CPU") &&  //For system level enforcing
                                  !tmpFeatureLevel.equals("_PER_NODE") &&
                                  !tmpFeatureLevel.equals("_OS_IBMi") &&
                                  !tmpFeatureLevel.equals("_OS_AIXLinux")
                                 ))
            return -1;
        else
        {
            // Determine if maximum limit is set for the System on given planar.
            // If not found, check the planar alone.
            String s = null;
            if (tmpSystem != null)
            {
                // A system-and-planar key wins over the planar-only key. -1 means neither is
                // defined.
                s = getProperty(tmpSystem + "_" + tmpPlanar + tmpFeatureLevel + "_GROUP_IOA_MAX");
            }                  

            if (s == null)
            {
                s = getProperty(tmpPlanar + tmpFeatureLevel + "_GROUP_IOA_MAX");
            }
            if (s != null)
                return Float.parseFloat(s);
            else
                return -1;
        }
    } 

    public Vector<String> getGroupMaximumForSlotGrouping(String tmpSystem, String tmpPlanar)
    {
        if (tmpSystem == null)
            return null;
        else
        {
            // Determine if maximum limit is set for the System on given planar.
            // If not found, return null.
            String s = getProperty(tmpSystem + "_" + tmpPlanar + "_SLOTGROUPING" + "_GROUP_IOA_MAX");
            
            if (s != null)
                return stringToVector(s," ");
            else
                return null;
        }
    }
    
    // Announcement Letter Property
    public void setShowAllParts(boolean tmpBool)
    {
        // Has an effect only while no parts-not-announced key is set.
        showAllParts_ = tmpBool;
    }
    
    public void setPartsNotAnnouncedKey(String tmpPartsNotAnnouncedKey)
    {
        if (tmpPartsNotAnnouncedKey != null)
            partsNotAnnouncedKey_ = tmpPartsNotAnnouncedKey.toUpperCase();
    }
    
    public String getPartsNotAnnouncedKey()
    {
        return partsNotAnnouncedKey_;
    }
    
    public boolean isPartAnnounced(String tmpPart, String tmpSystem)
    {
        // Showing all parts short-circuits only when no key is set. With a key, the filtering
        // below still applies.
        if (showAllParts_ && partsNotAnnouncedKey_  == null)
            return true;
        // The not-announced set is built only on the first call. A key set or a showAllParts_
        // change made afterwards does not rebuild it.
        if (partsNotAnnounced_ == null)
        {
            partsNotAnnounced_ = stringToVector(getAllPartsNotAnnounced(), " ");
            if (partsNotAnnouncedKey_ != null)
            {
                // Parts listed under PARTS_FOR_<key> are taken out of the not-announced list, so
                // setting a key exposes those parts.
                Vector partsForKey = stringToVector(parse(getProperties("PARTS_FOR_" + partsNotAnnouncedKey_, "")), " ");
                partsNotAnnounced_.removeAll(partsForKey);
            }
            for (int i=0; i< partsNotAnnounced_.size(); i++)
            {
                String part = (String) (partsNotAnnounced_.elementAt(i));
                partsNotAnnouncedHashtable_.put(part, part); 
            }
        }
        boolean isAnnounced = (partsNotAnnouncedHashtable_.get(tmpPart)) == null;
        if (isAnnounced) 
        {
            String partStatus = getProperty(tmpPart + "_STATUS");
            if (partStatus != null)
            {
                // For status "M", each listed date whose product list holds this system is
                // checked. Any one date later than the release to the field or the current date
                // marks the part not announced, and no later date can set it back.
                if (partStatus.equals("M"))
                {
                    String nextStatusChangeDates = getProperty(tmpPart + "_DATES");
                    if (nextStatusChangeDates != null)
                    {
                        Vector dates = stringToVector(nextStatusChangeDates, " ");
                        for (int i=0; i<dates.size(); i++)
                        {
                            String testDate = (String) dates.get(i);
                            String effectedProducts = getProperties(tmpPart + "_PRODUCTS_" + testDate, "");
                            Vector products = stringToVector(effectedProducts, " ");
                            if (products.contains(tmpSystem))
                            {
                                int currentDate = getCurrentDate();
                                int tmpTestDate = Integer.parseInt(testDate);
                                // Not announced if the change is after the release to the field or still in the future.
                                if (tmpTestDate > releaseToFieldDate_) 
                                {
                                     isAnnounced = false;
                                }
                                else if (currentDate < tmpTestDate)
                                {
                                     isAnnounced = false;
                                }
                            }
                        }
                    }
                }
                else if (partStatus.equals("A"))
                {
                    // Part still available.
                    isAnnounced = true;
                }
            }
        }
        return isAnnounced;
    }
    
    // Returns the date for running rules in forward set mode.  Value is formatted as a decimal
    public int getForwardSetDate()
    {
        return forwardSetDate_;
    }

    // Sets the current date from the version, or forward sets it to the given date.
    public void initializeCurrentDate(String tmpDate)
    {
        // Once a forward-set date is in place, later calls keep it, and the version date is not
        // read again.
        if (forwardSetDate_ > 0)
            return;
        if (tmpDate == null)
        {
            // The version holds the year after 2000, a '.', two digits of month and then the day.
            String version = getVersion();
            // The version reads as the year after 2000, a '.', two month digits and then the day,
            // so "18.0401" gives year 2018, month "04" and day "01".
            int dotIndex = version.indexOf('.');
            int year = 2000 + Integer.parseInt(version.substring(0, dotIndex));
            int month = Integer.parseInt(version.substring(dotIndex + 1, dotIndex + 3));
            int day = Integer.parseInt(version.substring(dotIndex + 3));
            Calendar cal = Calendar.getInstance();
            // Calendar.set and Calendar.get use the same zero-based month field, so the month
            // digits come back unchanged and "18.0401" packs to 20180401. Only values Calendar
            // normalises, such as a day past the end of its month, come back changed.
            cal.set(year, month, day);
            currentDate_ = cal.get(Calendar.YEAR) * 10000;
            currentDate_ += cal.get(Calendar.MONTH) * 100;
            currentDate_ += cal.get(Calendar.DAY_OF_MONTH);
        }
        else
        {
            // A given date must already be packed as yyyymmdd. It becomes the current date, the
            // forward-set date and the release-to-field date together, so part dates up to and
            // including it count as released.
            currentDate_ = Integer.parseInt(tmpDate);
            forwardSetDate_ = currentDate_;
            releaseToFieldDate_ = currentDate_;
        }
    }
    	
    // Returns the current date being used for validation rules.
    public int getCurrentDate()
    {
        // A forward-set date always wins over the date taken from the version.
        if (forwardSetDate_ > 0)
            return forwardSetDate_;
        else
            return currentDate_;
    }

    public boolean isPartDirectAttachedIOA(String tmpPart)
    {
        boolean isAIX_DAIOA = false, isLinux_DAIOA = false; 
        String tmpClassName = getClass(tmpPart);
        
        // First check for AIX or Linux IOAs in the class name, as it will help us
        //   determine if the IOAs is directly attached, e.g.: an AIX DAIOA, or a
        //   Linux DAIOA.
        if (tmpClassName.indexOf("AIXIOA") >= 0)
        {
            StringBuffer sb = new StringBuffer();
            // Only the first "AIXIOA" and the first "LinuxIOA" are cut out of the class name.
            sb.append(tmpClassName.substring(0, tmpClassName.indexOf("AIXIOA"))).
            append(tmpClassName.substring(tmpClassName.indexOf("AIXIOA") + "AIXIOA".length(), tmpClassName.length()));
            tmpClassName = sb.toString();
            isAIX_DAIOA = true;
        }
        if (tmpClassName.indexOf("LinuxIOA") >= 0)
        {
            StringBuffer sb = new StringBuffer();
            sb.append(tmpClassName.substring(0, tmpClassName.indexOf("LinuxIOA"))).
            append(tmpClassName.substring(tmpClassName.indexOf("LinuxIOA") + "LinuxIOA".length(), tmpClassName.length()));
            tmpClassName = sb.toString();
            isLinux_DAIOA = true;
        }       
        // A part is direct attached only if at least one marker was found and nothing but
        // whitespace is left. For example, "AIXIOA LinuxIOA" gives true and "XIOA AIXIOA" gives
        // false.
        if ((!isAIX_DAIOA && !isLinux_DAIOA)||(!tmpClassName.trim().equals("")))
            return false;
        else
            return true;
    }
    
    public boolean hasDirectAttachedIOA(LPARConfig tmpConfig, Tower tmpTower, int tmpEADSBoundary)
    {
        boolean hasDAIOA = false;
        // The loops stop at the first slot on the given EADS boundary that holds a direct-attached
        // part. Empty slots are skipped.
        for (int i=0; !hasDAIOA && i<tmpTower.getNumSlotGroups(); i++)
            for (int j=0; !hasDAIOA && j<tmpTower.getSlotGroup(i).getNumSlots(); j++)
            {
                if (tmpTower.getSlotGroup(i).getSlot(j).getEadsBoundary() == tmpEADSBoundary &&
                    (tmpTower.getSlotGroup(i).getSlot(j).getAssignedPart() != null) &&
                    isPartDirectAttachedIOA(tmpTower.getSlotGroup(i).getSlot(j).getAssignedPart().getName()))
                    hasDAIOA = true;
            }
        
        return hasDAIOA;
        
    }
    
    public boolean isPartNotAllowedInExpTower(String tmpName, String system, String expTowerPartNum)
    {
        boolean retval = false;
        
        if(tmpName == null || system == null || expTowerPartNum == null)
        {
            return retval;
        }
        
        StringBuffer propName = new StringBuffer(system);
        propName.append("_");
        propName.append(tmpName);
        propName.append("_PARTS_NOT_ALLOWED");
        
        retval = isInList(propName.toString(), expTowerPartNum);
        
        return retval;
    }
    
    // Returns the parsed list of parts not yet announced.
    public String getAllPartsNotAnnounced()
    {
        return parse(getProperties("PARTS_NOT_ANNOUNCED", ""));
    }
    
    public boolean isSANBootIOA(String tmpSystem, String tmpPart)
    {
        boolean hasSANBootIOA = false;
        // Part 5749 is decided by the system check, not by the SAN_BOOT_IOAS list.
        if (tmpPart.equals("5749")) 
        {
            // Valid on eclipz+ systems.
            if (isEClipzSystemOrLater(tmpSystem))
                hasSANBootIOA = true; 
        }
        else
        {
            hasSANBootIOA = isInList("SAN_BOOT_IOAS", tmpPart);
        }
        return hasSANBootIOA;
    }
    
    public boolean doesSystemAllowEmptyCEC(String system)
    {
        return isInList("EMPTY_CEC_SYSTEMS", system);
    }
    
    public Vector<String> getPacketPrimaryPartsVector()
    {
        // Built once and then reused. Callers get the same Vector, so changes made to it are seen
        // by later calls.
        if(PRIMARY_PACKET_FEATURES == null)
        {
            PRIMARY_PACKET_FEATURES = stringToVector(getProperties("IOA_PRIMARY_PACKET_PARTS", ""), " ");
        }
        
        return PRIMARY_PACKET_FEATURES;
    }
    
    public Vector<String> getPacketSecondaryPartsVector()
    {
        // Built once and then reused. Callers get the same Vector, so changes made to it are seen
        // by later calls.
        if(SECONDARY_PACKET_FEATURES == null)
        {
            SECONDARY_PACKET_FEATURES = stringToVector(getProperties("IOA_SECONDARY_PACKET_PARTS", ""), " ");
        }
        
        return SECONDARY_PACKET_FEATURES;
    }
    
    public boolean isRackableSystem(String system)
    {
        return isInList("RACKABLE_SYSTEMS", system);
    }
    
    public String getListOfValidRackIDs()
    {
        return getProperty("RACK_IDS");
    }
    
    public boolean isSystemSupportingExpansionPackages(String system)
    {
    	return isInString(getProperty("PACKAGE_SUPPORTED_SYSTEMS"), system);
    }
    
    
    public Vector<String> getPackagesForTower(String system, String feature, String procPackage)
    {
    	Vector<String> packages = null;
    	// Returns null when the system does not support packages or the feature has no package
    	// list. Otherwise it returns the listed packages after filtering.
    	if(isSystemSupportingExpansionPackages(system))
    	{
    		String packageList = getProperty(feature + "_PACKAGE_LIST");
            if(packageList != null)
            {
            	packages = stringToVector(packageList, " ");
            	Iterator packageIter = packages.iterator();
                while(packageIter.hasNext())
                {
                	String tmpPackage = (String) packageIter.next();
                	String excludeSystems = getProperty(tmpPackage + "_EXCLUDE_SYSTEMS");
                	// Exclusion is a substring test on the system name, so a system name contained
                	// in a longer listed name also excludes the package.
                	if(excludeSystems == null || excludeSystems.indexOf(system) < 0 )
                	{
		                String requiredProcPackage = getProperty(tmpPackage + "_PROC_PKGS_REQUIRED");
		                // A package that names required processor packages is dropped unless
		                // procPackage occurs in that list as a substring.
		                if(requiredProcPackage != null && requiredProcPackage.indexOf(procPackage) == -1)
		                {
		                	packageIter.remove();
		                	continue;
		                }
                	}
                	else
                	{
                		packageIter.remove();
                		continue;	
                	}
                }
            }
    	}
    	return packages;
    }
    
    public Vector<String> getPackagePartListForTower(String feature)
    {
    	String partList = getProperty(feature + "_PACKAGE_PART_LIST");
    	Vector<String> partVector = stringToVector(partList, " ");
    	return partVector;
    }
    
    public boolean isPartInPackage(String feature, String partNum)
    {
    	boolean partInPackage = false;
    	String partList = getProperty(feature + "_PACKAGE_PART_LIST");
    	if(partList != null)
    	{
    		// Membership is a substring test, so a part number contained in a longer listed number
    		// also counts.
    		if(partList.indexOf(partNum) >= 0)
    		{
    			partInPackage = true;
    		}
    	}
    	return partInPackage;
    }
    
    public int getPackagePartQuantity(String pkgName, String partNum)
    {
    	// Defaults to 1 when no quantity is defined. A non-numeric value throws
    	// NumberFormatException.
    	int result = 1;
    	String packagePartQuantity = getProperty(pkgName + "_" + partNum + "_Quantity");
    	if(packagePartQuantity != null)
    	{
    		result = Integer.parseInt(packagePartQuantity);
    	}
    	return result;
    }
    
    public String getPackageDefaultSlot(String pkgName, String partNum, int index)
    {
    	String apackageSlot = getProperty(pkgName + "_" + partNum + "_Slot" + new Integer(index).toString());
    	return apackageSlot;
    }
    
    public int getPackageDriveBayQuantity(String pkgName, String partNum)
    {
    	// Defaults to 1 when no drive bay count is defined.
    	int result = 1;
    	String packageDriveBays = getProperty(pkgName + "_" + partNum + "_DriveBays");
    	if(packageDriveBays != null)
    	{
    		result = Integer.parseInt(packageDriveBays);
    	}
    	return result;
    }
    
    public int getPackageDriveQuantity(String pkgName, String partNum, int index)
    {
    	// Defaults to 1 when no drive quantity is defined for this index.
    	int result = 1;
    	String packageDriveQuantity = getProperty(pkgName + "_" + partNum + "_DriveQuantity" + new Integer(index).toString());
    	if(packageDriveQuantity != null)
    	{
    		result = Integer.parseInt(packageDriveQuantity);
    	}
    	return result;
    }
    
    public String getPackageDriveIOASlot(String pkgName, String partNum, int index)
    {
    	String result = getProperty(pkgName + "_" + partNum + "_DriveIOA" + new Integer(index).toString());
    	return result;
    }
    
    public boolean isLinuxIOA(String partNum)
    {
    	boolean result = isInList("IOA_LINUX", partNum);
    	return result;
    }
    	
	public boolean isAIXIOA(String partNum)
	{
		boolean result = isInList("IOA_AIX", partNum);
		return result;
	}
	
	public boolean isHSLRIO(String partNum)
	{
		boolean result = false;
		String type = getProperty(partNum + "_Type");
		if(type != null && type.equals("HSLRIO"))
		{
			result = true;
		}
		return result;
	}
	
	public String getAllowedIOAs(String pkgName)
	{
		String ioas = getProperty(pkgName + "_ALLOWED_IOAS");
		String parsedIOAS = parse(ioas);
		return parsedIOAS;
	}
	
	public Vector<String> getSharedDrawerFeatureCodes()
	{
		Vector<String> v = new Vector<String>();
		String sharedDrawerList = getProperty("SHARED_DRAWER_FEATURE_CODES");
		StringTokenizer st = new StringTokenizer(sharedDrawerList," ");
		while(st.hasMoreTokens())
		{
			v.addElement(st.nextToken());
		}
		return v;
	}
	
	public boolean requiresDedicatedIOP(String feature)
	{
		boolean result = isInList("IOAS_REQUIRE_DEDICATED_IOP", feature);
		return result;
	}
	
	public Vector<String> getIOAsRequireDedicatedIOP()
	{
    Vector<String> v = new Vector<String>();
    String iops = parse(getProperty("IOAS_REQUIRE_DEDICATED_IOP"));
    StringTokenizer st = new StringTokenizer(iops," ");
    while(st.hasMoreTokens())
    {
    	v.addElement(st.nextToken());
    }
    return v;
	}
	
	public int getRackSizeOfTower(String tmpFeature)
	{
		String rackSizeValue = getProperty(tmpFeature + "_RACK_SIZE" );
		try
		{
			// A missing or non-numeric rack size gives 0.
			return ((rackSizeValue==null) ? 0 : Integer.parseInt(rackSizeValue));
		}
		catch(NumberFormatException nfe)
		{
			return 0;
		}
	}
	
	public boolean isBaseIOP(String tmpFeature)
	{
		boolean result = false;
		String propertyValue = getProperty(tmpFeature + "_BASE_IOP");
		// Only the exact text "TRUE" makes this true. Missing or any other value gives false.
		if(propertyValue != null && propertyValue.equals("FALSE"))
		{
			result = false;
		}
		else if (propertyValue != null && propertyValue.equals("TRUE"))
		{
			result = true;
		}
		
		return result;
	}
	
	public boolean isAllowedUnderBaseIOP(String tmpFeature)
	{
		boolean result = true;
		String propertyValue = getProperty(tmpFeature + "_ALLOWED_ON_BASE_IOP");
		// Only the exact text "FALSE" makes this false. Missing or any other value gives true.
		if(propertyValue != null && propertyValue.equals("FALSE"))
		{
			result = false;
		}
		else if (propertyValue != null && propertyValue.equals("TRUE"))
		{
			result = true;
		}
		
		return result;
	}
    
    
    
    public boolean isExternalBootIOA(String tmpSystem, String tmpFeature, String ownerPrefix)
    {
        boolean hasExternalBootIOA = false;
        // Part 5749 is decided by the system check. Other features use the owner-prefixed list.
        if (tmpFeature.equals("5749")) 
        {
            // Valid on eclipz+ systems.
            if (isEClipzSystemOrLater(tmpSystem))
                hasExternalBootIOA = true; 
        }
        else
        {
            hasExternalBootIOA = isInList(ownerPrefix + "_EXTERNAL_BOOT_IOAS", tmpFeature);
        }
        return hasExternalBootIOA;
    }
    
    public boolean isSANBootIOP(String partNum)
    {
    	boolean result = isInList("SAN_BOOT_IOPS", partNum);
    	return result;
    }
    
    public boolean canChangeFromRelease(String tmpFeatureLevel)
    {
        return isInList("RELEASE_SUPPORT_CHANGE", tmpFeatureLevel);
    }
    
    public boolean canChangeToRelease(String fromRelease, String toRelease)
    {
    	return isInList(fromRelease + "_VALID_RLS_CHANGE", toRelease);
    }
    
    public Vector<String> releasesCanBeChangedTo(String fromRelease)
    {
    	Vector<String> releases = new Vector<String>();
    	String releaseString = getProperty(fromRelease + "_VALID_RLS_CHANGE");
    	StringTokenizer st = new StringTokenizer(releaseString, " ");
    	while(st.hasMoreTokens())
    	{
    		releases.add(st.nextToken().trim());
    	}
    	
    	return releases;
    }
    
    public Properties getPrivateProperties()
    {
        return properties;
    }
    
	public boolean isNewStylePackage(String pkgName)
	{
		boolean isNewStylePackage = false;
		String packageType = getProperty(pkgName + "_PACKAGE_TYPE");
		if(packageType != null && packageType.equals("NEW"))
		{
			isNewStylePackage = true;
		}
		return isNewStylePackage;
	}
	
	public boolean isForce3or5(String propertyName)
	{
		return isInList("FORCE3_5_PARTS", propertyName);
	}
	
	public boolean isBonnieAndClydeExpansion(String feature)
	{
		boolean result = isInList("BONNIECLYDE_TOWERS", feature);
		return result;
	}
	
	public boolean isBonnieAndClydeAllExpansion(String feature)
	{
		boolean result = isInList("BONNIECLYDE_ALL_TOWERS", feature);
		return result;
	}
	
	public boolean isBonnieAndClydeIBExpansion(String feature)
	{
		boolean result = isInList("BONNIECLYDEIB_TOWERS", feature);
		return result;
	}
	
	public boolean isTresTower(String tower)
	{
		boolean retVal = false;
		String tres19Towers = getProperty("TRES19_TOWERS");
		String tres24Towers = getProperty("TRES24_TOWERS");
		
		// && binds tighter than ||, so each list is tested only when present. The test is a
		// substring match on the tower.
		if(tres19Towers != null && tres19Towers.contains(tower) || (tres24Towers != null && tres24Towers.contains(tower)))
		{
			retVal = true;
		}
		
		return retVal;
	}
	
	public String getTres19TowerList()
	{
		return getProperty("TRES19_TOWERS");
	}
	
	public String getTres24TowerList()
	{
		return getProperty("TRES24_TOWERS");
	}
	
	public boolean isDiskBayTape(String tower)
	{
		String tapeExceptionString = getProperties(tower + "_DISK_BAY_TAPE", "");
		// The empty default means a missing key gives false.
		return tapeExceptionString.equals("TRUE");
	}
	
	public boolean isActive(String feature)
	{
		boolean retval = false;
		// The feature's own key is read through processDates, and it must equal "ACTIVE" exactly.
		String activeString = processDates(getProperty(feature));
		if(activeString != null && activeString.equals("ACTIVE"))
			retval = true;
		
		return retval;
	}
	
	public boolean isUnknownFeatureCode(String feature)
	{
		return (feature.startsWith("UFC")) ? true : false;
	}
	
	  /**
	   * This method determines if the specified feature is a PCI card.
	   *
	   * @param  feature  The feature to be checked.
	   * @return  true if the feature is a PCI card, false otherwise.
	   */
	  public boolean isPCIPart(String feature) {
		
		String className = getClass(feature);
		
		if (className == null) {
		  return false;
		}
		// Only the first word of the class value names the Java class. A value that starts with a
		// space is used whole.
		int spaceIndex = className.indexOf(" ");
		if (spaceIndex > 0) {
		  className = className.substring(0,spaceIndex);
		}
		Class cls = null;
		try {
		  // The class is resolved by reflection in the lparconfig package. An unknown name leaves
		  // cls null, and the part is then not a PCI part.
		  cls = Class.forName("com.ibm.as400.itsc.lparvalidater.lparconfig."+className);
		} catch (ClassNotFoundException cnfe) {}
		boolean result = false;
		if (cls != null) {
		  result = PCICard.class.isAssignableFrom(cls);
		}

		return result;
	  }
	  
	  public boolean isPartLeftSideAdjacent(String tmpPart)
	  {
		  return isInList("ADJACENT_PARTS_LEFT_SIDE", tmpPart);
	  }
	  
	  public boolean isPartRightSideAdjacent(String tmpPart)
	  {
		  return isInList("ADJACENT_PARTS_RIGHT_SIDE", tmpPart);
	  }
	  
	  public String getRightmostPart(String tmpPart)
	  {
		 String retString = null;
		 // Left and right adjacent lists are paired by position. The part's index in the left list
		 // picks the entry at the same index in the right list.
		 if(isPartLeftSideAdjacent(tmpPart))
		 {
			 String leftParts = parse(getProperty("ADJACENT_PARTS_LEFT_SIDE"));
			 StringTokenizer st = new StringTokenizer(leftParts);
			 int index = 0;
			 while(st.hasMoreTokens())
			 {
				 String tmpString = st.nextToken();
				 if(tmpString.equals(tmpPart))
				 {
					 break;
				 }
				 
				 index++;
			 }
			 
			 String rightParts = parse(getProperty("ADJACENT_PARTS_RIGHT_SIDE"));
			 st = new StringTokenizer(rightParts);
			 int count = 0;
			 // If the right list is shorter than the index, the last right entry is returned.
			 while(st.hasMoreTokens())
			 {
				 retString = st.nextToken();
				 if(index == count)
				 {
					 break;
				 }
				 
				 count++;
			 }
		 }
		 
		 return retString;
	  }
	  
	  public String getLeftmostPart(String tmpPart)
	  {
		 String retString = null;
		 // This mirrors getRightmostPart: the right list index picks the left entry, and the last
		 // left entry is returned when the left list is shorter.
		 if(isPartRightSideAdjacent(tmpPart))
		 {
			 String rightParts = parse(getProperty("ADJACENT_PARTS_RIGHT_SIDE"));
			 StringTokenizer st = new StringTokenizer(rightParts);
			 int index = 0;
			 while(st.hasMoreTokens())
			 {
				 String tmpString = st.nextToken();
				 if(tmpString.equals(tmpPart))
				 {
					 break;
				 }
				 
				 index++;
			 }
			 
			 String leftParts = parse(getProperty("ADJACENT_PARTS_LEFT_SIDE"));
			 st = new StringTokenizer(leftParts);
			 int count = 0;
			 while(st.hasMoreTokens())
			 {
				 retString = st.nextToken();
				 if(index == count)
				 {
					 break;
				 }
				 
				 count++;
			 }
		 }
		 
		 return retString;
	  }
	  
	  public int getMaximumRIOExpansionsFor9411()
	  {
		  return 6;
	  }
}

/*
 * Keeps a partition profile's OS references to AIX or Linux, both under refType OS, and a single
 * boot_mode property limited to five enum values. The setters clear existing entries before
 * adding. The boot_mode setter can reject values outside the enum when validateInSetters is on.
 * validate re-checks reference counts, value counts and enum membership, requires a parent, then
 * calls the superclass.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.software.AIX;
import com.ibm.p2v.lvt.csdmlbeans.software.Linux;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AIXLinuxPartitionProfile extends PartitionProfile {
	
	public final static String TYPE = "PartitionProfile:AIXLinuxPartitionProfile";

	public static String BOOT_MODE_NORM = new String("norm");
	public static String BOOT_MODE_DD = new String("dd");
	public static String BOOT_MODE_DS = new String("ds");
	public static String BOOT_MODE_OF = new String("of");
	public static String BOOT_MODE_SMS = new String("sms");
	/**
	 * Allowed boot_mode values; membership is tested with equals, so matching is exact and
	 * case-sensitive: "NORM" is rejected.
	 */
	private static ArrayList BOOT_MODE_EnumValues = new ArrayList();

	static
	{
		BOOT_MODE_EnumValues.add(BOOT_MODE_NORM);
		BOOT_MODE_EnumValues.add(BOOT_MODE_DD);
		BOOT_MODE_EnumValues.add(BOOT_MODE_DS);
		BOOT_MODE_EnumValues.add(BOOT_MODE_OF);
		BOOT_MODE_EnumValues.add(BOOT_MODE_SMS);
	}

	/**
	 * Returns a shallow copy, so callers cannot change the static list of allowed values.
	 */
	public static List BOOT_MODE_EnumValues()
	{
		return (List)BOOT_MODE_EnumValues.clone();
	}

	public AIXLinuxPartitionProfile(DataStore sDataStore)  throws ValidationException {
		super(sDataStore, TYPE, sDataStore.getIdGen().getNextId());        
	}

	public AIXLinuxPartitionProfile(DataStore sDataStore, String sID)   throws ValidationException {
		super(sDataStore, TYPE, sID);
	}

	AIXLinuxPartitionProfile(DataStore sDataStore, String sType, String sID)   throws ValidationException {
		super(sDataStore, sType, sID); 
	}

	/**
	 * Clears existing AIX OS references before adding, so each call leaves one.
	 */
	public void setReference_AIX_OS(AIX aIX)
	{
		super.removeAllReferencesByType(AIX.CATEGORY,"OperatingSystem:AIX","OS");
		super.addRef(aIX,"OS");
	}

	public AIX getReference_AIX_OS()
	{
		List list = super.getRefs(AIX.CATEGORY,"OperatingSystem:AIX");
		if (list == null) return null;
		for(int i=0; i<list.size(); i++)
		{
			com.ibm.p2v.csdml.data.Reference ref = (com.ibm.p2v.csdml.data.Reference)list.get(i);
			if (ref.get_refType().equals("OS"))
				return (AIX)ref.get_systemObject();
		}
		return null;
	}
		
	public void setReference_Linux_OS(Linux linux)
	{
		super.removeAllReferencesByType(Linux.CATEGORY,"OperatingSystem:Linux","OS");
		super.addRef(linux,"OS");
	}

	public Linux getReference_Linux_OS()
	{
		List list = super.getRefs(Linux.CATEGORY,"OperatingSystem:Linux");
		if (list == null) return null;
		for(int i=0; i<list.size(); i++)
		{
			com.ibm.p2v.csdml.data.Reference ref = (com.ibm.p2v.csdml.data.Reference)list.get(i);
			if (ref.get_refType().equals("OS"))
				return (Linux)ref.get_systemObject();
		}
		return null;
	}
		
	/**
	 * Returns only the first stored value, or null when the property has no value list.
	 */
	public String getPropValue_boot_mode()
	{
		List list = super.getPropertyValues("boot_mode");
		if (list == null) return null;
		return (String)list.get(0);
	}

	/**
	 * The enum check runs only when validateInSetters returns true; otherwise any string,
	 * including null, is stored. Old values are removed first, so the property keeps a single
	 * value.
	 */
	public void setPropValue_boot_mode(String boot_mode) throws ValidationException
	{
		if (validateInSetters())
			if (!BOOT_MODE_EnumValues.contains(boot_mode))
				throw new ValidationException(boot_mode +" is not a valid value for property 'boot_mode'. Valid values include "+BOOT_MODE_EnumValues+".");
		super.removeProperty("boot_mode");
		super.addPropertyValue("boot_mode",boot_mode);
	}

	public void validate(Set validatedObjects, ValidationException note)
	{
		// A key already in the set skips its check. More than one OS reference of a kind adds a
		// MaxOccurs message to note.
		if (!validatedObjects.contains("r-Software:"+"OperatingSystem:AIX"+"OS"))
		{
			List list = super.getRefs(AIX.CATEGORY,"OperatingSystem:AIX");
			int count=0;
			for (int i=0;(list != null && i<list.size());i++)
			{
				com.ibm.p2v.csdml.data.Reference ref = (com.ibm.p2v.csdml.data.Reference)list.get(i);
				if (ref.get_refType().equals("OS"))
					count++;
			}
			if (count>1)
			{
				note.addExceptionMessage(this,"MaxOccurs[1] for Reference "+"Software:"+"OperatingSystem:AIX"+" refType="+"OS"+" has been exceeded.");
			}
			validatedObjects.add("r-Software:"+"OperatingSystem:AIX"+"OS");
		}
		if (!validatedObjects.contains("r-Software:"+"OperatingSystem:Linux"+"OS"))
		{
			List list = super.getRefs(Linux.CATEGORY,"OperatingSystem:Linux");
			int count=0;
			for (int i=0;(list != null && i<list.size());i++)
			{
				com.ibm.p2v.csdml.data.Reference ref = (com.ibm.p2v.csdml.data.Reference)list.get(i);
				if (ref.get_refType().equals("OS"))
					count++;
			}
			if (count>1)
			{
				note.addExceptionMessage(this,"MaxOccurs[1] for Reference "+"Software:"+"OperatingSystem:Linux"+" refType="+"OS"+" has been exceeded.");
			}
			validatedObjects.add("r-Software:"+"OperatingSystem:Linux"+"OS");
		}
		// boot_mode is optional, so the count limits apply only when the property exists. For
		// values ["norm", "xx"] this adds a MaxValues message and an enum message for "xx".
		if (!validatedObjects.contains("p-boot_mode"))
		{
			java.util.List list = super.getPropertyValues("boot_mode");
			if ( super.containsProperty("boot_mode") && ( list == null || list.size()<1))
			{
				note.addExceptionMessage(this,"MinValues["+1+"]"+" for Property "+"boot_mode"+" has not been met.");
			}
			if ( super.containsProperty("boot_mode") && list != null && list.size()>1)
			{
				note.addExceptionMessage(this,"MaxValues["+1+"]"+" for Property "+"boot_mode"+" has been exceeded.");
			}
			
			for (int j=0;(list != null && j<list.size());j++)
			{
				if (!BOOT_MODE_EnumValues.contains(list.get(j)))
				{
					note.addExceptionMessage(this,"Value for property 'boot_mode' is not in Enum list: "+list.get(j));
				}
			}
			validatedObjects.add("p-boot_mode");
		}		
		// A profile without a parent is reported on every call, because this check sits outside
		// the visited-set guard.
		if (super.getParent() == null)
			note.addExceptionMessage(this,"Parent is null.");
		super.validate(validatedObjects, note);
	}

}

/*
 * Models a partition as a record in a shared DataStore: typed getters and setters read and replace
 * named property values, a single defaultProfile reference to a PartitionProfile, and child
 * HostEthernetAdapterCapabilities entries. The two compatibility-mode properties accept only the
 * strings held in static lists; the setters check against these lists when validateInSetters() is
 * on, and validate checks them again. Most properties are optional and hold at most one value, but
 * id is required. The validate method records each check under a key in a set shared with the
 * superclass, then calls super.validate last so inherited checks run in the same pass.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.powerestimator.csdmlbeans.logicalEntity.HostEthernetAdapterCapabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class Partition extends VirtualEntity
{

	protected static String copyright(){return "\n\n(C) Copyright Acme Systems 1999,2011\n\n";}

	 /**
	  * The setters and validate test these values with contains, which uses equals, so a caller's
	  * string matches by its content rather than by being this same instance.
	  */
	 public static String PROCESSOR_COMPATIBILITY_MODE_DEFAULT = new String("default");
	 public static String PROCESSOR_COMPATIBILITY_MODE_POWER6_ENHANCED = new String("POWER6_enhanced");
	 /**
	  * Filled by the static block below in insertion order; the setter and validate test
	  * membership here, and the setter's error message prints this list.
	  */
	 private static ArrayList PROCESSOR_COMPATIBILITY_MODE_EnumValues = new ArrayList();

	static{
		PROCESSOR_COMPATIBILITY_MODE_EnumValues.add(PROCESSOR_COMPATIBILITY_MODE_DEFAULT);
		PROCESSOR_COMPATIBILITY_MODE_EnumValues.add(PROCESSOR_COMPATIBILITY_MODE_POWER6_ENHANCED);
	}
	 /**
	  * The allowed values for current_processor_compatibility_mode; its error messages print them
	  * in the order the static block below adds them.
	  */
	 public static String CURRENT_PROCESSOR_COMPATIBILITY_MODE_POWER6_ENHANCED = new String("POWER6_enhanced");
	 public static String CURRENT_PROCESSOR_COMPATIBILITY_MODE_POWER5 = new String("POWER5");
	 public static String CURRENT_PROCESSOR_COMPATIBILITY_MODE_POWER6 = new String("POWER6");
	 private static ArrayList CURRENT_PROCESSOR_COMPATIBILITY_MODE_EnumValues = new ArrayList();

	static{
		CURRENT_PROCESSOR_COMPATIBILITY_MODE_EnumValues.add(CURRENT_PROCESSOR_COMPATIBILITY_MODE_POWER6_ENHANCED);
		CURRENT_PROCESSOR_COMPATIBILITY_MODE_EnumValues.add(CURRENT_PROCESSOR_COMPATIBILITY_MODE_POWER5);
		CURRENT_PROCESSOR_COMPATIBILITY_MODE_EnumValues.add(CURRENT_PROCESSOR_COMPATIBILITY_MODE_POWER6);
	}
	/**
	 * Both accessors return a shallow clone, so callers can read the allowed values but cannot
	 * change the lists the setters and validate consult.
	 */
	public static List PROCESSOR_COMPATIBILITY_MODE_EnumValues() {return (List) PROCESSOR_COMPATIBILITY_MODE_EnumValues.clone();}
	public static List CURRENT_PROCESSOR_COMPATIBILITY_MODE_EnumValues() {return (List) CURRENT_PROCESSOR_COMPATIBILITY_MODE_EnumValues.clone();}


 	public static final String TYPE = "Partition";


 	/**
 	 * Draws a new id from the store's generator, so each call registers a new object of type TYPE.
 	 */
 	public Partition(DataStore dataStore) throws ValidationException
 	{
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
 	}

	/**
	 * Keeps a caller-supplied id instead of drawing one from the generator.
	 */
	public Partition(DataStore dataStore, String id) throws ValidationException
 	{
		super(dataStore, TYPE, id);
	}

 	/**
 	 * Package-private so code in this package can register the object under a type string other
 	 * than TYPE.
 	 */
 	Partition(DataStore dataStore, String type, String id) throws ValidationException
 	{
		super(dataStore, type, id);
 	}

	/**
	 * Children added here are read back by getChildren_HostEthernetAdapterCapabilities, which
	 * filters by the adapter category and the type name.
	 */
	public void addChild_HostEthernetAdapterCapabilities(HostEthernetAdapterCapabilities theHostEthernetAdapterCapabilities)
	{
		super.addChild(theHostEthernetAdapterCapabilities);
	}
	public List getChildren_HostEthernetAdapterCapabilities()
	{
		return super.getChildren(HostEthernetAdapterCapabilities.CATEGORY, "HostEthernetAdapterCapabilities");
	}

	/**
	 * Removing every existing defaultProfile reference before adding makes this a replace, so one
	 * call leaves a single reference; validate reports both zero and more than one.
	 */
	public void setReference_PartitionProfile_defaultProfile(PartitionProfile thePartitionProfile)
	{
		super.removeAllReferencesByType(PartitionProfile.CATEGORY,"PartitionProfile","defaultProfile");
		super.addRef(thePartitionProfile, "defaultProfile");
	}
	/**
	 * Scans the PartitionProfile references in stored order and returns the first whose refType is
	 * defaultProfile; with refs of types other and defaultProfile, it returns the second one's
	 * object. It returns null when there is no list or no match.
	 */
	public PartitionProfile getReference_PartitionProfile_defaultProfile()
	{
		List refs = super.getRefs(PartitionProfile.CATEGORY, "PartitionProfile");
		if (refs == null) { return null; }
		for(int i = 0; i < refs.size(); i++)
		{
			Reference ref = (Reference) refs.get(i);
			if(ref.get_refType().equals("defaultProfile")){
				return (PartitionProfile) ref.get_systemObject();
			}
		}
		return null;
	}

	/**
	 * Returns only the first stored value, or null when the store returns no list for the name.
	 */
	public Integer getPropValue_availability_priority()
	{
		List values = super.getPropertyValues("availability_priority");
		if(values == null){ return null; }
		return (Integer) values.get(0);
	}
	/**
	 * Removing before adding turns the append of addPropertyValue into a replace, so one call
	 * leaves exactly one value.
	 */
	public void setPropValue_availability_priority(Integer theValue) throws ValidationException
	{
		super.removeProperty("availability_priority");
		super.addPropertyValue("availability_priority", theValue);
	}

	public Boolean getPropValue_shared_proc_pool_util_auth()
	{
		List values = super.getPropertyValues("shared_proc_pool_util_auth");
		if(values == null){ return null; }
		return (Boolean) values.get(0);
	}
	public void setPropValue_shared_proc_pool_util_auth(Boolean theValue) throws ValidationException
	{
		super.removeProperty("shared_proc_pool_util_auth");
		super.addPropertyValue("shared_proc_pool_util_auth", theValue);
	}

	public String getPropValue_processor_compatibility_mode()
	{
		List values = super.getPropertyValues("processor_compatibility_mode");
		if(values == null){ return null; }
		return (String) values.get(0);
	}
	/**
	 * A null or unknown string throws only when validateInSetters() is true; otherwise it is
	 * stored and validate reports it later. For example, with checks on, the string default passes
	 * and POWER5 throws, because POWER5 is only in the current-mode list.
	 */
	public void setPropValue_processor_compatibility_mode(String theValue) throws ValidationException
	{
		if((validateInSetters()) && (!(PROCESSOR_COMPATIBILITY_MODE_EnumValues.contains(theValue)))){
			throw new ValidationException(theValue + " is not a valid value for property 'processor_compatibility_mode'. Valid values include " + PROCESSOR_COMPATIBILITY_MODE_EnumValues + ".");
		}
		super.removeProperty("processor_compatibility_mode");
		super.addPropertyValue("processor_compatibility_mode", theValue);
	}

	public String getPropValue_name()
	{
		List values = super.getPropertyValues("name");
		if(values == null){ return null; }
		return (String) values.get(0);
	}
	public void setPropValue_name(String theValue) throws ValidationException
	{
		super.removeProperty("name");
		super.addPropertyValue("name", theValue);
	}

	public Integer getPropValue_work_group_id()
	{
		List values = super.getPropertyValues("work_group_id");
		if(values == null){ return null; }
		return (Integer) values.get(0);
	}
	public void setPropValue_work_group_id(Integer theValue) throws ValidationException
	{
		super.removeProperty("work_group_id");
		super.addPropertyValue("work_group_id", theValue);
	}

	public String getPropValue_current_processor_compatibility_mode()
	{
		List values = super.getPropertyValues("current_processor_compatibility_mode");
		if(values == null){ return null; }
		return (String) values.get(0);
	}
	/**
	 * Same rule as the other mode setter, but against the three-value current-mode list, so the
	 * string default is rejected here while checks are on.
	 */
	public void setPropValue_current_processor_compatibility_mode(String theValue) throws ValidationException
	{
		if((validateInSetters()) && (!(CURRENT_PROCESSOR_COMPATIBILITY_MODE_EnumValues.contains(theValue)))){
			throw new ValidationException(theValue + " is not a valid value for property 'current_processor_compatibility_mode'. Valid values include " + CURRENT_PROCESSOR_COMPATIBILITY_MODE_EnumValues + ".");
		}
		super.removeProperty("current_processor_compatibility_mode");
		super.addPropertyValue("current_processor_compatibility_mode", theValue);
	}

	/**
	 * Unlike the other properties, validate requires id to be present, so it must be set before
	 * validation passes.
	 */
	public Integer getPropValue_id()
	{
		List values = super.getPropertyValues("id");
		if(values == null){ return null; }
		return (Integer) values.get(0);
	}
	public void setPropValue_id(Integer theValue) throws ValidationException
	{
		super.removeProperty("id");
		super.addPropertyValue("id", theValue);
	}


	/**
	 * Adds problems to exceptions instead of throwing, so one pass collects every message. A key
	 * already in alreadyValidated skips its check, and each check adds its key once it has run.
	 */
	@Override
	public void validate(Set alreadyValidated, ValidationException exceptions)
	{
		// Only records the child-constraint key; no test of the adapter children runs here.
		if (!alreadyValidated.contains("c-LogicalEntity:HostEthernetAdapterCapabilities")) {
			alreadyValidated.add("c-LogicalEntity:HostEthernetAdapterCapabilities");
		}

		// Counts the defaultProfile references: zero gives the MinOccurs message, two or more give
		// the MaxOccurs message, and exactly one passes.
		if (!alreadyValidated.contains("r-VirtualEntity:PartitionProfiledefaultProfile")) {
			List refs = super.getRefs(PartitionProfile.CATEGORY, "PartitionProfile");
			int occurs = 0;
			for (int i = 0; ((refs != null) && (i < refs.size())); i++) {
				if (((Reference) refs.get(i)).get_refType().equals("defaultProfile")) {
					occurs++;
				}
			}
			if (occurs < 1) {
				exceptions.addExceptionMessage(this,
						"MinOccurs[1] for Reference VirtualEntity:PartitionProfile refType=defaultProfile has not been met.");
			}
			if (occurs > 1) {
				exceptions.addExceptionMessage(this,
						"MaxOccurs[1] for Reference VirtualEntity:PartitionProfile refType=defaultProfile has been exceeded.");
			}
			alreadyValidated.add("r-VirtualEntity:PartitionProfiledefaultProfile");
		}

		// Optional property: no message when it is absent. If it is present with an empty or null
		// list, MinValues is reported; if it holds two values, MaxValues is reported.
		if (!alreadyValidated.contains("p-availability_priority")) {
			List valueList = super.getPropertyValues("availability_priority");
			if ((super.containsProperty("availability_priority")) && ((valueList == null) || (valueList.size() < 1))) {
				exceptions.addExceptionMessage(this,
						"MinValues[1] for Property availability_priority has not been met.");
			}

			if ((super.containsProperty("availability_priority")) && (valueList != null) && (valueList.size() > 1)) {
				exceptions.addExceptionMessage(this,
						"MaxValues[1] for Property availability_priority has been exceeded.");
			}
			alreadyValidated.add("p-availability_priority");
		}

		if (!alreadyValidated.contains("p-shared_proc_pool_util_auth")) {
			List valueList = super.getPropertyValues("shared_proc_pool_util_auth");
			if ((super.containsProperty("shared_proc_pool_util_auth")) && ((valueList == null) || (valueList.size() < 1))) {
				exceptions.addExceptionMessage(this,
						"MinValues[1] for Property shared_proc_pool_util_auth has not been met.");
			}

			if ((super.containsProperty("shared_proc_pool_util_auth")) && (valueList != null) && (valueList.size() > 1)) {
				exceptions.addExceptionMessage(this,
						"MaxValues[1] for Property shared_proc_pool_util_auth has been exceeded.");
			}
			alreadyValidated.add("p-shared_proc_pool_util_auth");
		}

		if (!alreadyValidated.contains("p-processor_compatibility_mode")) {
			List valueList = super.getPropertyValues("processor_compatibility_mode");
			if ((super.containsProperty("processor_compatibility_mode")) && ((valueList == null) || (valueList.size() < 1))) {
				exceptions.addExceptionMessage(this,
						"MinValues[1] for Property processor_compatibility_mode has not been met.");
			}

			if ((super.containsProperty("processor_compatibility_mode")) && (valueList != null) && (valueList.size() > 1)) {
				exceptions.addExceptionMessage(this,
						"MaxValues[1] for Property processor_compatibility_mode has been exceeded.");
			}
			// Checks every stored value against the allowed list, which also catches values stored
			// while setter checks were off; two bad values give two messages.
			for (int i = 0; ((valueList != null) && (i < valueList.size())); i++) {
				if (!(PROCESSOR_COMPATIBILITY_MODE_EnumValues.contains(valueList.get(i)))) {
					exceptions.addExceptionMessage(this,
							"Value for property 'processor_compatibility_mode' is not in Enum list: " + valueList.get(i));
				}
			}
			alreadyValidated.add("p-processor_compatibility_mode");
		}

		if (!alreadyValidated.contains("p-name")) {
			List valueList = super.getPropertyValues("name");
			if ((super.containsProperty("name")) && ((valueList == null) || (valueList.size() < 1))) {
				exceptions.addExceptionMessage(this,
						"MinValues[1] for Property name has not been met.");
			}

			if ((super.containsProperty("name")) && (valueList != null) && (valueList.size() > 1)) {
				exceptions.addExceptionMessage(this,
						"MaxValues[1] for Property name has been exceeded.");
			}
			alreadyValidated.add("p-name");
		}

		if (!alreadyValidated.contains("p-work_group_id")) {
			List valueList = super.getPropertyValues("work_group_id");
			if ((super.containsProperty("work_group_id")) && ((valueList == null) || (valueList.size() < 1))) {
				exceptions.addExceptionMessage(this,
						"MinValues[1] for Property work_group_id has not been met.");
			}

			if ((super.containsProperty("work_group_id")) && (valueList != null) && (valueList.size() > 1)) {
				exceptions.addExceptionMessage(this,
						"MaxValues[1] for Property work_group_id has been exceeded.");
			}
			alreadyValidated.add("p-work_group_id");
		}

		if (!alreadyValidated.contains("p-current_processor_compatibility_mode")) {
			List valueList = super.getPropertyValues("current_processor_compatibility_mode");
			if ((super.containsProperty("current_processor_compatibility_mode")) && ((valueList == null) || (valueList.size() < 1))) {
				exceptions.addExceptionMessage(this,
						"MinValues[1] for Property current_processor_compatibility_mode has not been met.");
			}

			if ((super.containsProperty("current_processor_compatibility_mode")) && (valueList != null) && (valueList.size() > 1)) {
				exceptions.addExceptionMessage(this,
						"MaxValues[1] for Property current_processor_compatibility_mode has been exceeded.");
			}
			// Unlike the MaxValues check above, this loop does not test containsProperty, so it
			// runs on whatever list the store returns.
			for (int i = 0; ((valueList != null) && (i < valueList.size())); i++) {
				if (!(CURRENT_PROCESSOR_COMPATIBILITY_MODE_EnumValues.contains(valueList.get(i)))) {
					exceptions.addExceptionMessage(this,
							"Value for property 'current_processor_compatibility_mode' is not in Enum list: " + valueList.get(i));
				}
			}
			alreadyValidated.add("p-current_processor_compatibility_mode");
		}

		// The MinOccurs test runs whether or not id is present, which makes id the one required
		// property here.
		if (!alreadyValidated.contains("p-id")) {
			List valueList = super.getPropertyValues("id");
			if (!super.containsProperty("id")) {
				exceptions.addExceptionMessage(this,
						"MinOccurs[1] for Property id has not been met.");
			}

			if ((super.containsProperty("id")) && ((valueList == null) || (valueList.size() < 1))) {
				exceptions.addExceptionMessage(this,
						"MinValues[1] for Property id has not been met.");
			}

			if ((super.containsProperty("id")) && (valueList != null) && (valueList.size() > 1)) {
				exceptions.addExceptionMessage(this,
						"MaxValues[1] for Property id has been exceeded.");
			}
			alreadyValidated.add("p-id");
		}
		// This check has no key in alreadyValidated, so it runs on every call.
		if(super.getParent() == null){
			exceptions.addExceptionMessage(this, "Parent is null.");
		}
		// Called last with the same set and collector, so inherited checks skip keys marked above
		// and add their messages to the same object.
		super.validate(alreadyValidated, exceptions);
	}
}

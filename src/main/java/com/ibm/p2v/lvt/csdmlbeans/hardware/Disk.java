package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;

/**
 * A disk entity. TYPE lists its ancestors separated by colons, ending in Disk.
 */
public class Disk extends Drive
{
	/**
	 * The type name of this entity.
	 */
	public static final String TYPE = "Device:Drive:Disk"; 

	/**
	 * Constants for the 'size_metric' property
	 */
	private static ArrayList SIZE_METRIC_EnumValues = new ArrayList(); 	  
	/**
	 * Distinct String objects, like the constants in Device. Compare them with equals(), not ==.
	 */
	public static String SIZE_METRIC_MB = new String("MB"); 
	public static String SIZE_METRIC_GB = new String("GB"); 
	public static String SIZE_METRIC_TB = new String("TB"); 
	static {
		SIZE_METRIC_EnumValues.add(SIZE_METRIC_MB);
		SIZE_METRIC_EnumValues.add(SIZE_METRIC_GB);
		SIZE_METRIC_EnumValues.add(SIZE_METRIC_TB);
	}
	public static List SIZE_METRIC_EnumValues()
	{
		// Returns a copy, so callers cannot change which units setPropValue_size_metric and
		// validate() accept.
		return (ArrayList)SIZE_METRIC_EnumValues.clone();
	}
		 
	/**
	 * Constructor which creates a new instance with the next id from the data store's id generator.
	 * @param parDataStore a reference to the data store that this entity will become a part of.
	 * @throws ValidationException
	 */	
	public Disk(DataStore parDataStore)
		throws ValidationException
	{
		// parDataStore must be non-null. It is used before the Drive constructor runs.
		super(parDataStore, TYPE, parDataStore.getIdGen().getNextId());
	}
	
	/**
	 * Constructor which takes in the id to be used by this entity.
	 * @param parDataStore a reference to the data store that this entity will become a part of.
	 * @param parId the id to be assigned to this entity to identify it within the data store.
	 * @throws ValidationException
	 */		
	public Disk(DataStore parDataStore, String parId)
		throws ValidationException
	{
		super(parDataStore, TYPE, parId);
	}	

	/**
	 * Constructor which creates a new instance for the target entity type passed in.
	 * @param parDataStore a reference to the data store that this entity will become a part of.
	 * @param parTargetType the CSDML type this instance is to become.
	 * @param parId the id to be assigned to this entity to identify it within the data store.
	 * @throws ValidationException
	 */		
	Disk(DataStore parDataStore, String parTargetType, String parId)
		throws ValidationException
	{
		// Package-private, so only types in this package can create a Disk under another target
		// type.
		super(parDataStore, parTargetType, parId);
	}	

	/**
	 * This property is specified by the OS to represent the size of a fixed disk
	 * @return the Integer value for the property 'size', if it exists, or null if it does not exist.
	 */	
	public Integer getPropValue_size()
	{
		// The stored value must be an Integer, or this cast throws ClassCastException. The number
		// carries no unit of its own. For example, 500 with size_metric "GB" means 500 GB.
		List list = super.getPropertyValues("size"); 
		if (list == null)
			return null;
		else
			return (Integer)list.get(0);  
	}

	/**
	 * This property is specified by the OS to represent the size of a fixed disk
	 * @param value This is the value to set the data member to.
	 */	
	public void setPropValue_size(Integer value)
		throws ValidationException
	{
		// Replaces the old size. size and size_metric are set independently, so changing one does
		// not adjust the other.
		super.removeProperty("size");
		super.addPropertyValue("size", value);
	}

	/**
	 * This property is specified by the OS to represent the units for the size of a fixed disk
	 * if present
	 * @return the String value for the property 'size_metric', if it exists, or null if it does not exist.
	 */	
	public String getPropValue_size_metric()
	{
		List list = super.getPropertyValues("size_metric"); 
		if (list == null)
			return null;
		else
			return (String)list.get(0);  
	}

	/**
	 * This property is specified by the OS to represent the units for the size of a fixed disk
	 * if present
	 * @param value This is the value to set the data member to.
	 */	
	public void setPropValue_size_metric(String value)
		throws ValidationException
	{
		// The unit is checked against MB, GB and TB only when validateInSetters() is true.
		// Otherwise any value is stored and validate() reports it later.
		if (validateInSetters() && !SIZE_METRIC_EnumValues.contains(value))
	        throw new ValidationException(value + " is not a valid value for property 'size_metric'. Valid values include " + SIZE_METRIC_EnumValues + ".");
		super.removeProperty("size_metric");
		super.addPropertyValue("size_metric", value);
	}

	/**
	 * This method performs conditionality checks on all of this sub-class' data members.  After checking this sub-class'
	 * data members, the validate() method defined by Drive is invoked.
	 * @param parVerifiedObjects this parameter is used to track which data members have been verified and removes the need to verify again.  
	 * @param parValidationException this is the exception that is used to collect the messages produced during the validation method execution.
	 */	
	public void validate(java.util.Set parVerifiedObjects, ValidationException parValidationException)
	{
		// Neither size nor size_metric is required. A disk with no size at all passes these
		// checks.
		if (!parVerifiedObjects.contains("p-size"))
		{
			List value_size = super.getPropertyValues("size");
			if (super.containsProperty("size") && (value_size == null || value_size.size() < 1)){
				parValidationException.addExceptionMessage(this, "MinValues[1] for Property size has not been met.");}
			if (super.containsProperty("size") && value_size != null && value_size.size() > 1){
				parValidationException.addExceptionMessage(this, "MaxValues[1] for Property size has been exceeded.");}
			parVerifiedObjects.add("p-size");
		}

		if (!parVerifiedObjects.contains("p-size_metric"))
		{
			List value_size_metric = super.getPropertyValues("size_metric");
			if (super.containsProperty("size_metric") && (value_size_metric == null || value_size_metric.size() < 1)){
				parValidationException.addExceptionMessage(this, "MinValues[1] for Property size_metric has not been met.");}
			if (super.containsProperty("size_metric") && value_size_metric != null && value_size_metric.size() > 1){
				parValidationException.addExceptionMessage(this, "MaxValues[1] for Property size_metric has been exceeded.");}
			// Each value is checked against the enum even when several are present. For example,
			// ["GB", "KB"] gives a MaxValues message and one enum message for "KB".
			for (int i = 0; value_size_metric != null && i < value_size_metric.size(); i++)
			{
				if (!SIZE_METRIC_EnumValues.contains(value_size_metric.get(i)))
					parValidationException.addExceptionMessage(this, "Value for property 'size_metric' is not in Enum list: " + value_size_metric.get(i));
			}

			// Marked after all checks, so validate() in Drive and its supertypes skips this
			// property if it checks it as well.
			parVerifiedObjects.add("p-size_metric");
		}


		//	Need to call the validate() method for the type this sub-class extends.
		super.validate(parVerifiedObjects, parValidationException);
	}
}

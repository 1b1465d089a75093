package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for all device entities. Each single-valued property is read through its first
 * stored value. Each setter replaces any earlier value. validate() checks this class's properties
 * before handing the same Set and exception to Hardware.
 */
public abstract class Device extends Hardware
{
	/**
	 * The type name of this entity.
	 */
	public static final String TYPE = "Device"; 

	/**
	 * Constants for the 'exists' property
	 */
	private static ArrayList EXISTS_EnumValues = new ArrayList(); 	  
	/**
	 * Built with new String, so these are distinct objects from equal literals. Compare with
	 * equals(), not ==. The enum checks below use List.contains, which also relies on equals.
	 */
	public static String EXISTS_OEM = new String("OEM"); 
	public static String EXISTS_IBM = new String("IBM"); 
	public static String EXISTS_OWN = new String("OWN"); 
	static {
		// The order of adds is the order in which the valid values appear in the setter's error
		// message.
		EXISTS_EnumValues.add(EXISTS_OEM);
		EXISTS_EnumValues.add(EXISTS_IBM);
		EXISTS_EnumValues.add(EXISTS_OWN);
	}
	/**
	 * Callers get a copy, so changing the returned list cannot alter the values that the setter
	 * and validate() accept.
	 */
	public static List EXISTS_EnumValues()
	{
		return (ArrayList)EXISTS_EnumValues.clone();
	}
		 
	/**
	 * Constructor which creates a new instance with the next id from the data store's id generator.
	 * @param parDataStore a reference to the data store that this entity will become a part of.
	 * @throws ValidationException
	 */	
	public Device(DataStore parDataStore)
		throws ValidationException
	{
		// parDataStore is dereferenced here before the Hardware constructor runs, so a null store
		// fails with a NullPointerException instead of a ValidationException.
		super(parDataStore, TYPE, parDataStore.getIdGen().getNextId());
	}
	
	/**
	 * Constructor which takes in the id to be used by this entity.
	 * @param parDataStore a reference to the data store that this entity will become a part of.
	 * @param parId the id to be assigned to this entity to identify it within the data store.
	 * @throws ValidationException
	 */		
	public Device(DataStore parDataStore, String parId)
		throws ValidationException
	{
		// The type is fixed to TYPE. Subclasses that need their own type name go through the
		// package-private constructor below.
		super(parDataStore, TYPE, parId);
	}	

	/**
	 * Constructor which creates a new instance for the target entity type passed in.
	 * @param parDataStore a reference to the data store that this entity will become a part of.
	 * @param parTargetType the CSDML type this instance is to become.
	 * @param parId the id to be assigned to this entity to identify it within the data store.
	 * @throws ValidationException
	 */		
	Device(DataStore parDataStore, String parTargetType, String parId)
		throws ValidationException
	{
		// Package-private, so only types in this package, such as Disk, can create an entity under
		// a different target type.
		super(parDataStore, parTargetType, parId);
	}	

	/**
	 * This property is specified by the OS as a descriptive name which can be used to determine the devices class, such as 'lan'.
	 * @return the String value for the property 'deviceClass', if it exists, or null if it does not exist.
	 */	
	public String getPropValue_deviceClass()
	{
		// Returns null when the property is absent. If the property exists with an empty list,
		// get(0) throws IndexOutOfBoundsException; validate() reports that state as a MinValues
		// breach. Only the first value is returned, even if more were stored.
		List list = super.getPropertyValues("deviceClass"); 
		if (list == null)
			return null;
		else
			return (String)list.get(0);  
	}

	/**
	 * This property is specified by the OS as a descriptive name which can be used to determine the devices class, such as 'lan'.
	 * @param value This is the value to set the data member to.
	 */	
	public void setPropValue_deviceClass(String value)
		throws ValidationException
	{
		// Clears earlier values first, so the property is left holding just the new value that the
		// getter reads. Without the removal, a second value could pile up and validate() would
		// report MaxValues exceeded.
		super.removeProperty("deviceClass");
		super.addPropertyValue("deviceClass", value);
	}

	/**
	 * This property is specified by comparing the subsystem_vendor_id with known IBM subsystem vendor ID's
	 * @return the String value for the property 'subsystem_vendor_id', if it exists, or null if it does not exist.
	 */	
	public String getPropValue_subsystem_vendor_id()
	{
		List list = super.getPropertyValues("subsystem_vendor_id"); 
		if (list == null)
			return null;
		else
			return (String)list.get(0);  
	}

	/**
	 * This property is specified by comparing the subsystem_vendor_id with known IBM subsystem vendor ID's
	 * @param value This is the value to set the data member to.
	 */	
	public void setPropValue_subsystem_vendor_id(String value)
		throws ValidationException
	{
		super.removeProperty("subsystem_vendor_id");
		super.addPropertyValue("subsystem_vendor_id", value);
	}

	/**
	 * @return the list convenience implementation of the property 'featureCode'
	 */	
	public List getPropValues_featureCode()
	{
		// featureCode is multivalued, so the whole list is returned, or null when absent.
		// validate() sets no upper limit on its size.
		return super.getPropertyValues("featureCode"); 
	}

	/**
	 * @param value This is one of the possible values to set this multivalued property to.
	 */	
	public void addPropValue_featureCode(String value)
		throws ValidationException
	{
		// Appends without removing, so repeated calls accumulate values, including duplicates.
		// Nothing here filters them.
		super.addPropertyValue("featureCode", value);
	}

	/**
	 * This property is specified by the OS to represent the combined vendor_id and subsystem_id for PCI or PCI-E devices
	 * in varying formats on different OS. This property is more accurately determined by lookup of the PCIID from the vendor_id and subsystem id
	 * @return the String value for the property 'device_id', if it exists, or null if it does not exist.
	 */	
	public String getPropValue_device_id()
	{
		List list = super.getPropertyValues("device_id"); 
		if (list == null)
			return null;
		else
			return (String)list.get(0);  
	}

	/**
	 * This property is specified by the OS to represent the combined vendor_id and subsystem_id for PCI or PCI-E devices
	 * in varying formats on different OS. This property is more accurately determined by lookup of the PCIID from the vendor_id and subsystem id
	 * @param value This is the value to set the data member to.
	 */	
	public void setPropValue_device_id(String value)
		throws ValidationException
	{
		super.removeProperty("device_id");
		super.addPropertyValue("device_id", value);
	}

	/**
	 * This property is specified by comparing the device_id with the device_id with known ccin values
	 * @return the String value for the property 'ccin', if it exists, or null if it does not exist.
	 */	
	public String getPropValue_ccin()
	{
		List list = super.getPropertyValues("ccin"); 
		if (list == null)
			return null;
		else
			return (String)list.get(0);  
	}

	/**
	 * This property is specified by comparing the device_id with the device_id with known ccin values
	 * @param value This is the value to set the data member to.
	 */	
	public void setPropValue_ccin(String value)
		throws ValidationException
	{
		super.removeProperty("ccin");
		super.addPropertyValue("ccin", value);
	}

	/**
	 * The part number of the Field Replaceable Part for the device
	 * @return the list convenience implementation of the property 'fru'
	 */	
	public List getPropValues_fru()
	{
		// Multivalued like featureCode. The list may be null when no fru value was ever added.
		return super.getPropertyValues("fru"); 
	}

	/**
	 * The part number of the Field Replaceable Part for the device
	 * @param value This is one of the possible values to set this multivalued property to.
	 */	
	public void addPropValue_fru(String value)
		throws ValidationException
	{
		// Appends. Earlier fru values are kept, and validate() only requires at least one value
		// once the property exists.
		super.addPropertyValue("fru", value);
	}

	/**
	 * This property is specified by the OS to represent the vendor of the device. This
	 * information should be present regardless, although the value may be in any format 
	 * @return the String value for the property 'vendor_id', if it exists, or null if it does not exist.
	 */	
	public String getPropValue_vendor_id()
	{
		List list = super.getPropertyValues("vendor_id"); 
		if (list == null)
			return null;
		else
			return (String)list.get(0);  
	}

	/**
	 * This property is specified by the OS to represent the vendor of the device. This
	 * information should be present regardless, although the value may be in any format 
	 * @param value This is the value to set the data member to.
	 */	
	public void setPropValue_vendor_id(String value)
		throws ValidationException
	{
		super.removeProperty("vendor_id");
		super.addPropertyValue("vendor_id", value);
	}

	/**
	 * This property is conditionally determined by the OS to indicate the programming interface
	 * for a device such as the USB Host System Bus Interface 'UHCI'
	 * @return the String value for the property 'programming_interface', if it exists, or null if it does not exist.
	 */	
	public String getPropValue_programming_interface()
	{
		List list = super.getPropertyValues("programming_interface"); 
		if (list == null)
			return null;
		else
			return (String)list.get(0);  
	}

	/**
	 * This property is conditionally determined by the OS to indicate the programming interface
	 * for a device such as the USB Host System Bus Interface 'UHCI'
	 * @param value This is the value to set the data member to.
	 */	
	public void setPropValue_programming_interface(String value)
		throws ValidationException
	{
		super.removeProperty("programming_interface");
		super.addPropertyValue("programming_interface", value);
	}

	/**
	 * This property is specified by the OS to represent the subsystem device id for PCI or PCI-E devices
	 * in varying formats on different OS. This property may not be specified by some older OS
	 * In some cases, such as disks, the value may be a vendor-specific subsystem device id and not
	 * the IBM standard subsystem device id
	 * @return the String value for the property 'subsystem_device_id', if it exists, or null if it does not exist.
	 */	
	public String getPropValue_subsystem_device_id()
	{
		List list = super.getPropertyValues("subsystem_device_id"); 
		if (list == null)
			return null;
		else
			return (String)list.get(0);  
	}

	/**
	 * This property is specified by the OS to represent the subsystem device id for PCI or PCI-E devices
	 * in varying formats on different OS. This property may not be specified by some older OS
	 * In some cases, such as disks, the value may be a vendor-specific subsystem device id and not
	 * the IBM standard subsystem device id
	 * @param value This is the value to set the data member to.
	 */	
	public void setPropValue_subsystem_device_id(String value)
		throws ValidationException
	{
		super.removeProperty("subsystem_device_id");
		super.addPropertyValue("subsystem_device_id", value);
	}

	/**
	 * This property should be determined by comparing the device id with the device id by looking up the feature code with the CCIN values
	 * This property does not yet always contain on feature codes, so the FRU value should be checked
	 * @return the String value for the property 'part_number', if it exists, or null if it does not exist.
	 */	
	public String getPropValue_part_number()
	{
		List list = super.getPropertyValues("part_number"); 
		if (list == null)
			return null;
		else
			return (String)list.get(0);  
	}

	/**
	 * This property should be determined by comparing the device id with the device id by looking up the feature code with the CCIN values
	 * This property does not yet always contain on feature codes, so the FRU value should be checked
	 * @param value This is the value to set the data member to.
	 */	
	public void setPropValue_part_number(String value)
		throws ValidationException
	{
		super.removeProperty("part_number");
		super.addPropertyValue("part_number", value);
	}

	/**
	 * This property is determined by a database key. For example a feature code, ccin, or vendor_id:device_id
	 * @return the String value for the property 'power_estimator_category', if it exists, or null if it does not exist.
	 */	
	public String getPropValue_power_estimator_category()
	{
		List list = super.getPropertyValues("power_estimator_category"); 
		if (list == null)
			return null;
		else
			return (String)list.get(0);  
	}

	/**
	 * This property is determined by a database key. For example a feature code, ccin, or vendor_id:device_id
	 * @param value This is the value to set the data member to.
	 */	
	public void setPropValue_power_estimator_category(String value)
		throws ValidationException
	{
		super.removeProperty("power_estimator_category");
		super.addPropertyValue("power_estimator_category", value);
	}

	/**
	 * This property is specified by the OS to represent the hardware location code for the device
	 * such as "U0.1-P1-I9"
	 * @return the String value for the property 'location_code', if it exists, or null if it does not exist.
	 */	
	public String getPropValue_location_code()
	{
		List list = super.getPropertyValues("location_code"); 
		if (list == null)
			return null;
		else
			return (String)list.get(0);  
	}

	/**
	 * This property is specified by the OS to represent the hardware location code for the device
	 * such as "U0.1-P1-I9"
	 * @param value This is the value to set the data member to.
	 */	
	public void setPropValue_location_code(String value)
		throws ValidationException
	{
		super.removeProperty("location_code");
		super.addPropertyValue("location_code", value);
	}

	/**
	 * This property is conditionally determined by comparing the part number, or feature_code with
	 * known IBM parts. Otherwise the value should be set according to parts not known.
	 * @return the String value for the property 'exists', if it exists, or null if it does not exist.
	 */	
	public String getPropValue_exists()
	{
		List list = super.getPropertyValues("exists"); 
		if (list == null)
			return null;
		else
			return (String)list.get(0);  
	}

	/**
	 * This property is conditionally determined by comparing the part number, or feature_code with
	 * known IBM parts. Otherwise the value should be set according to parts not known.
	 * @param value This is the value to set the data member to.
	 */	
	public void setPropValue_exists(String value)
		throws ValidationException
	{
		// The enum check applies only when validateInSetters() is true. Otherwise any string,
		// including null, is stored and is caught later by the enum loop in validate(). A null
		// value fails contains() and produces the message "null is not a valid value".
		if (validateInSetters() && !EXISTS_EnumValues.contains(value))
	        throw new ValidationException(value + " is not a valid value for property 'exists'. Valid values include " + EXISTS_EnumValues + ".");
		// Removal happens only after the check passes, so a rejected value leaves the previous one
		// in place.
		super.removeProperty("exists");
		super.addPropertyValue("exists", value);
	}

	/**
	 * This property is specified by the OS to represent the hardware serial number for the
	 * device. It is the same for physical partitionable nodes
	 * @return the String value for the property 'serialNumber', if it exists, or null if it does not exist.
	 */	
	public String getPropValue_serialNumber()
	{
		List list = super.getPropertyValues("serialNumber"); 
		if (list == null)
			return null;
		else
			return (String)list.get(0);  
	}

	/**
	 * This property is specified by the OS to represent the hardware serial number for the
	 * device. It is the same for physical partitionable nodes
	 * @param value This is the value to set the data member to.
	 */	
	public void setPropValue_serialNumber(String value)
		throws ValidationException
	{
		super.removeProperty("serialNumber");
		super.addPropertyValue("serialNumber", value);
	}

	/**
	 * @return the String value for the property 'revision_id', if it exists, or null if it does not exist.
	 */	
	public String getPropValue_revision_id()
	{
		List list = super.getPropertyValues("revision_id"); 
		if (list == null)
			return null;
		else
			return (String)list.get(0);  
	}

	/**
	 * @param value This is the value to set the data member to.
	 */	
	public void setPropValue_revision_id(String value)
		throws ValidationException
	{
		super.removeProperty("revision_id");
		super.addPropertyValue("revision_id", value);
	}

	/**
	 * This property is specified by the a concatenation of the IBM feature code, part number, serial number
	 * device class or other unique identifier. This can be used for display name UI use
	 * @return the String value for the property 'model_number', if it exists, or null if it does not exist.
	 */	
	public String getPropValue_model_number()
	{
		List list = super.getPropertyValues("model_number"); 
		if (list == null)
			return null;
		else
			return (String)list.get(0);  
	}

	/**
	 * This property is specified by the a concatenation of the IBM feature code, part number, serial number
	 * device class or other unique identifier. This can be used for display name UI use
	 * @param value This is the value to set the data member to.
	 */	
	public void setPropValue_model_number(String value)
		throws ValidationException
	{
		super.removeProperty("model_number");
		super.addPropertyValue("model_number", value);
	}

	/**
	 * This method performs conditionality checks on all of this sub-class' data members.  After checking this sub-class'
	 * data members, the validate() method defined by Hardware is invoked.
	 * @param parVerifiedObjects this parameter is used to track which data members have been verified and removes the need to verify again.  
	 * @param parValidationException this is the exception that is used to collect the messages produced during the validation method execution.
	 */	
	public void validate(java.util.Set parVerifiedObjects, ValidationException parValidationException)
	{
		// Each block is keyed by "p-" plus the property name in parVerifiedObjects. A property
		// that an earlier validate() in the same run already checked is skipped, and the key is
		// added afterwards so later callers skip it as well. The key text must match across
		// classes for this to work.
		if (!parVerifiedObjects.contains("p-deviceClass"))
		{
			List value_deviceClass = super.getPropertyValues("deviceClass");
			// deviceClass and exists are the only properties here whose absence is an error. All
			// the others are checked only once they are present.
			if (!super.containsProperty("deviceClass")){
				parValidationException.addExceptionMessage(this, "MinOccurs[1] for Property deviceClass has not been met.");}
			// This catches a property that is present but holds no values, for example after
			// removeProperty-like changes leave an empty list.
			if (super.containsProperty("deviceClass") && (value_deviceClass == null || value_deviceClass.size() < 1)){
				parValidationException.addExceptionMessage(this, "MinValues[1] for Property deviceClass has not been met.");}
			// For single-valued properties more than one value is an error. This can arise from
			// adding values without going through the setter.
			if (super.containsProperty("deviceClass") && value_deviceClass != null && value_deviceClass.size() > 1){
				parValidationException.addExceptionMessage(this, "MaxValues[1] for Property deviceClass has been exceeded.");}
			parVerifiedObjects.add("p-deviceClass");
		}

		if (!parVerifiedObjects.contains("p-subsystem_vendor_id"))
		{
			List value_subsystem_vendor_id = super.getPropertyValues("subsystem_vendor_id");
			if (super.containsProperty("subsystem_vendor_id") && (value_subsystem_vendor_id == null || value_subsystem_vendor_id.size() < 1)){
				parValidationException.addExceptionMessage(this, "MinValues[1] for Property subsystem_vendor_id has not been met.");}
			if (super.containsProperty("subsystem_vendor_id") && value_subsystem_vendor_id != null && value_subsystem_vendor_id.size() > 1){
				parValidationException.addExceptionMessage(this, "MaxValues[1] for Property subsystem_vendor_id has been exceeded.");}
			parVerifiedObjects.add("p-subsystem_vendor_id");
		}

		// featureCode and fru get only the MinValues check, because they may legitimately hold
		// several values.
		if (!parVerifiedObjects.contains("p-featureCode"))
		{
			List value_featureCode = super.getPropertyValues("featureCode");
			if (super.containsProperty("featureCode") && (value_featureCode == null || value_featureCode.size() < 1)){
				parValidationException.addExceptionMessage(this, "MinValues[1] for Property featureCode has not been met.");}
			parVerifiedObjects.add("p-featureCode");
		}

		if (!parVerifiedObjects.contains("p-device_id"))
		{
			List value_device_id = super.getPropertyValues("device_id");
			if (super.containsProperty("device_id") && (value_device_id == null || value_device_id.size() < 1)){
				parValidationException.addExceptionMessage(this, "MinValues[1] for Property device_id has not been met.");}
			if (super.containsProperty("device_id") && value_device_id != null && value_device_id.size() > 1){
				parValidationException.addExceptionMessage(this, "MaxValues[1] for Property device_id has been exceeded.");}
			parVerifiedObjects.add("p-device_id");
		}

		if (!parVerifiedObjects.contains("p-ccin"))
		{
			List value_ccin = super.getPropertyValues("ccin");
			if (super.containsProperty("ccin") && (value_ccin == null || value_ccin.size() < 1)){
				parValidationException.addExceptionMessage(this, "MinValues[1] for Property ccin has not been met.");}
			if (super.containsProperty("ccin") && value_ccin != null && value_ccin.size() > 1){
				parValidationException.addExceptionMessage(this, "MaxValues[1] for Property ccin has been exceeded.");}
			parVerifiedObjects.add("p-ccin");
		}

		if (!parVerifiedObjects.contains("p-fru"))
		{
			List value_fru = super.getPropertyValues("fru");
			if (super.containsProperty("fru") && (value_fru == null || value_fru.size() < 1)){
				parValidationException.addExceptionMessage(this, "MinValues[1] for Property fru has not been met.");}
			parVerifiedObjects.add("p-fru");
		}

		if (!parVerifiedObjects.contains("p-vendor_id"))
		{
			List value_vendor_id = super.getPropertyValues("vendor_id");
			if (super.containsProperty("vendor_id") && (value_vendor_id == null || value_vendor_id.size() < 1)){
				parValidationException.addExceptionMessage(this, "MinValues[1] for Property vendor_id has not been met.");}
			if (super.containsProperty("vendor_id") && value_vendor_id != null && value_vendor_id.size() > 1){
				parValidationException.addExceptionMessage(this, "MaxValues[1] for Property vendor_id has been exceeded.");}
			parVerifiedObjects.add("p-vendor_id");
		}

		if (!parVerifiedObjects.contains("p-programming_interface"))
		{
			List value_programming_interface = super.getPropertyValues("programming_interface");
			if (super.containsProperty("programming_interface") && (value_programming_interface == null || value_programming_interface.size() < 1)){
				parValidationException.addExceptionMessage(this, "MinValues[1] for Property programming_interface has not been met.");}
			if (super.containsProperty("programming_interface") && value_programming_interface != null && value_programming_interface.size() > 1){
				parValidationException.addExceptionMessage(this, "MaxValues[1] for Property programming_interface has been exceeded.");}
			parVerifiedObjects.add("p-programming_interface");
		}

		if (!parVerifiedObjects.contains("p-subsystem_device_id"))
		{
			List value_subsystem_device_id = super.getPropertyValues("subsystem_device_id");
			if (super.containsProperty("subsystem_device_id") && (value_subsystem_device_id == null || value_subsystem_device_id.size() < 1)){
				parValidationException.addExceptionMessage(this, "MinValues[1] for Property subsystem_device_id has not been met.");}
			if (super.containsProperty("subsystem_device_id") && value_subsystem_device_id != null && value_subsystem_device_id.size() > 1){
				parValidationException.addExceptionMessage(this, "MaxValues[1] for Property subsystem_device_id has been exceeded.");}
			parVerifiedObjects.add("p-subsystem_device_id");
		}

		if (!parVerifiedObjects.contains("p-part_number"))
		{
			List value_part_number = super.getPropertyValues("part_number");
			if (super.containsProperty("part_number") && (value_part_number == null || value_part_number.size() < 1)){
				parValidationException.addExceptionMessage(this, "MinValues[1] for Property part_number has not been met.");}
			if (super.containsProperty("part_number") && value_part_number != null && value_part_number.size() > 1){
				parValidationException.addExceptionMessage(this, "MaxValues[1] for Property part_number has been exceeded.");}
			parVerifiedObjects.add("p-part_number");
		}

		if (!parVerifiedObjects.contains("p-power_estimator_category"))
		{
			List value_power_estimator_category = super.getPropertyValues("power_estimator_category");
			if (super.containsProperty("power_estimator_category") && (value_power_estimator_category == null || value_power_estimator_category.size() < 1)){
				parValidationException.addExceptionMessage(this, "MinValues[1] for Property power_estimator_category has not been met.");}
			if (super.containsProperty("power_estimator_category") && value_power_estimator_category != null && value_power_estimator_category.size() > 1){
				parValidationException.addExceptionMessage(this, "MaxValues[1] for Property power_estimator_category has been exceeded.");}
			parVerifiedObjects.add("p-power_estimator_category");
		}

		if (!parVerifiedObjects.contains("p-location_code"))
		{
			List value_location_code = super.getPropertyValues("location_code");
			if (super.containsProperty("location_code") && (value_location_code == null || value_location_code.size() < 1)){
				parValidationException.addExceptionMessage(this, "MinValues[1] for Property location_code has not been met.");}
			if (super.containsProperty("location_code") && value_location_code != null && value_location_code.size() > 1){
				parValidationException.addExceptionMessage(this, "MaxValues[1] for Property location_code has been exceeded.");}
			parVerifiedObjects.add("p-location_code");
		}

		if (!parVerifiedObjects.contains("p-exists"))
		{
			List value_exists = super.getPropertyValues("exists");
			// exists must be set on every device. An entity built through any constructor fails
			// validation until setPropValue_exists is called.
			if (!super.containsProperty("exists")){
				parValidationException.addExceptionMessage(this, "MinOccurs[1] for Property exists has not been met.");}
			if (super.containsProperty("exists") && (value_exists == null || value_exists.size() < 1)){
				parValidationException.addExceptionMessage(this, "MinValues[1] for Property exists has not been met.");}
			if (super.containsProperty("exists") && value_exists != null && value_exists.size() > 1){
				parValidationException.addExceptionMessage(this, "MaxValues[1] for Property exists has been exceeded.");}
			// Every stored value is checked, even after MaxValues was already reported. For
			// example, ["IBM", "XYZ"] yields two messages: MaxValues exceeded and "not in Enum
			// list: XYZ". Problems are collected in parValidationException rather than thrown.
			for (int i = 0; value_exists != null && i < value_exists.size(); i++)
			{
				if (!EXISTS_EnumValues.contains(value_exists.get(i)))
					parValidationException.addExceptionMessage(this, "Value for property 'exists' is not in Enum list: " + value_exists.get(i));
			}

			// The key is marked only after all checks for exists, so a subclass that validates
			// first can take over this property by adding the key itself.
			parVerifiedObjects.add("p-exists");
		}

		if (!parVerifiedObjects.contains("p-serialNumber"))
		{
			List value_serialNumber = super.getPropertyValues("serialNumber");
			if (super.containsProperty("serialNumber") && (value_serialNumber == null || value_serialNumber.size() < 1)){
				parValidationException.addExceptionMessage(this, "MinValues[1] for Property serialNumber has not been met.");}
			if (super.containsProperty("serialNumber") && value_serialNumber != null && value_serialNumber.size() > 1){
				parValidationException.addExceptionMessage(this, "MaxValues[1] for Property serialNumber has been exceeded.");}
			parVerifiedObjects.add("p-serialNumber");
		}

		if (!parVerifiedObjects.contains("p-revision_id"))
		{
			List value_revision_id = super.getPropertyValues("revision_id");
			if (super.containsProperty("revision_id") && (value_revision_id == null || value_revision_id.size() < 1)){
				parValidationException.addExceptionMessage(this, "MinValues[1] for Property revision_id has not been met.");}
			if (super.containsProperty("revision_id") && value_revision_id != null && value_revision_id.size() > 1){
				parValidationException.addExceptionMessage(this, "MaxValues[1] for Property revision_id has been exceeded.");}
			parVerifiedObjects.add("p-revision_id");
		}

		if (!parVerifiedObjects.contains("p-model_number"))
		{
			List value_model_number = super.getPropertyValues("model_number");
			if (super.containsProperty("model_number") && (value_model_number == null || value_model_number.size() < 1)){
				parValidationException.addExceptionMessage(this, "MinValues[1] for Property model_number has not been met.");}
			if (super.containsProperty("model_number") && value_model_number != null && value_model_number.size() > 1){
				parValidationException.addExceptionMessage(this, "MaxValues[1] for Property model_number has been exceeded.");}
			parVerifiedObjects.add("p-model_number");
		}


		//	Need to call the validate() method for the type this sub-class extends.
		super.validate(parVerifiedObjects, parValidationException);
	}
}

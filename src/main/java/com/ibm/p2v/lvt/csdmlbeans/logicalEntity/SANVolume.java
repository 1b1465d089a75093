/*
 * Models a SAN volume as a typed entity in a DataStore, holding all its values in the inherited
 * property and reference stores. Typed accessors cover two optional adapter links, one to a
 * FibreChannel card and one to a MultiFunctionIOA card. Both links use refType "Adapter" and
 * differ only in the category and type path passed with them. The accessors also cover nine
 * optional single-valued properties, with size_metric limited to MB, GB or TB. validate adds each
 * breach of these rules to the passed ValidationException without throwing, marks each finished
 * check in the shared set, checks that a parent is set, and ends with the inherited validate.
 */
package com.ibm.p2v.lvt.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.hardware.FibreChannel;
import com.ibm.p2v.lvt.csdmlbeans.hardware.MultiFunctionIOA;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SANVolume extends LogicalEntity
{
	public final static String TYPE = "SANVolume";
	// Enum SIZE_METRIC
	public static String SIZE_METRIC_MB = new String("MB");
	public static String SIZE_METRIC_GB = new String("GB");
	public static String SIZE_METRIC_TB = new String("TB");
		
	/**
	 * Allowed size_metric values, matched by equals in the setter and in validate. This list is
	 * separate from the one in PhysicalVolume, so editing one leaves the other unchanged.
	 */
	private static ArrayList SIZE_METRIC_EnumValues = new ArrayList();
	static {
		SIZE_METRIC_EnumValues.add(SIZE_METRIC_MB);
		SIZE_METRIC_EnumValues.add(SIZE_METRIC_GB);
		SIZE_METRIC_EnumValues.add(SIZE_METRIC_TB);
	}
	/**
	 * Callers get a shallow copy, so edits to it do not reach the list the checks use.
	 */
	public static List SIZE_METRIC_EnumValues() { return (List) SIZE_METRIC_EnumValues.clone(); }
	
	public SANVolume(DataStore dataStore)   throws ValidationException
	{
		// The id comes from the store's id generator; the next constructor rebuilds an object
		// under a known id instead.
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}
	
	public SANVolume(DataStore dataStore, String id)  throws ValidationException
	{
		super(dataStore, TYPE, id);
	}
	
	SANVolume(DataStore dataStore, String objType, String id)  throws ValidationException
	{
		// Package-private, so a subtype in this package can register under its own type name while
		// reusing these accessors and checks.
		super(dataStore, objType, id);
	}

	// MinOccurs[0] MaxOccurs[1] for reference r-Hardware:Device:Card:PCICard:FibreChannel:Adapter
	public void setReference_FibreChannel_Adapter(FibreChannel systemObject)
	{
		// Only references under the FibreChannel path with refType Adapter are cleared, so a
		// MultiFunctionIOA adapter already set on this volume is not passed to the removal.
		super.removeAllReferencesByType(FibreChannel.CATEGORY, "Device:Card:PCICard:FibreChannel", "Adapter");
		super.addRef(systemObject, "Adapter");
	}
	// MinOccurs[0] MaxOccurs[1] for reference r-Hardware:Device:Card:PCICard:FibreChannel:Adapter
	public FibreChannel getReference_FibreChannel_Adapter()
	{
		// This literal path must match the one in the setter and in validate, since all three work
		// on the same references.
		List systemObjectList = super.getRefs(FibreChannel.CATEGORY, "Device:Card:PCICard:FibreChannel");
		if (systemObjectList==null) return null;
		for (int i=0; i<systemObjectList.size(); i++) {
			Reference ref = (Reference)systemObjectList.get(i);
			// The first Adapter match wins; no list or no match returns null.
			if (ref.get_refType().equals("Adapter"))
				return (FibreChannel)ref.get_systemObject();
		}
		return null;
	}
	
	// MinOccurs[0] MaxOccurs[1] for reference r-Hardware:Device:Card:PCICard:MultiFunctionIOA:Adapter
	public void setReference_MultiFunctionIOA_Adapter(MultiFunctionIOA systemObject)
	{
		// Same replace pattern as the FibreChannel setter but limited to the MultiFunctionIOA
		// path, so each adapter kind is replaced only by its own setter.
		super.removeAllReferencesByType(MultiFunctionIOA.CATEGORY, "Device:Card:PCICard:MultiFunctionIOA", "Adapter");
		super.addRef(systemObject, "Adapter");
	}
	// MinOccurs[0] MaxOccurs[1] for reference r-Hardware:Device:Card:PCICard:MultiFunctionIOA:Adapter
	public MultiFunctionIOA getReference_MultiFunctionIOA_Adapter()
	{
		List systemObjectList = super.getRefs(MultiFunctionIOA.CATEGORY, "Device:Card:PCICard:MultiFunctionIOA");
		if (systemObjectList==null) return null;
		for (int i=0; i<systemObjectList.size(); i++) {
			Reference ref = (Reference)systemObjectList.get(i);
			// Both adapter links share refType Adapter, so this getter tells them apart only
			// through the category and path passed to getRefs.
			if (ref.get_refType().equals("Adapter"))
				return (MultiFunctionIOA)ref.get_systemObject();
		}
		return null;
	}
	
	
	// MinOccurs[0] MaxOccurs[1] for property size
	public Integer getPropValue_size()
	{
		List values = super.getPropertyValues("size");
		if ((values == null))
			return null;
		// size is optional here, unlike in PhysicalVolume, so a null result is a normal state and
		// validate raises no MinOccurs message for it.
		return (Integer)values.get(0);
	}	
	// MinOccurs[0] MaxOccurs[1] for property size
	public void setPropValue_size(Integer value) throws ValidationException
	{
		// This setter does no checks of its own, so any Integer, null included, goes on to
		// addPropertyValue after the old value is removed.
		super.removeProperty("size");
		super.addPropertyValue("size", value);		
	}
	
	// MinOccurs[0] MaxOccurs[1] for property worldwide_name
	public String getPropValue_worldwide_name()
	{
		List values = super.getPropertyValues("worldwide_name");
		if ((values == null))
			return null;
		return (String)values.get(0);
	}	
	// MinOccurs[0] MaxOccurs[1] for property worldwide_name
	public void setPropValue_worldwide_name(String value) throws ValidationException
	{
		// The same remove-then-add replace applies to worldwide_name and to each string property
		// setter below; none of them checks format or length.
		super.removeProperty("worldwide_name");
		super.addPropertyValue("worldwide_name", value);		
	}
	
	// MinOccurs[0] MaxOccurs[1] for property path_name
	public String getPropValue_path_name()
	{
		List values = super.getPropertyValues("path_name");
		if ((values == null))
			return null;
		return (String)values.get(0);
	}	
	// MinOccurs[0] MaxOccurs[1] for property path_name
	public void setPropValue_path_name(String value) throws ValidationException
	{
		super.removeProperty("path_name");
		super.addPropertyValue("path_name", value);		
	}
	
	// MinOccurs[0] MaxOccurs[1] for property unique_device_id
	public String getPropValue_unique_device_id()
	{
		List values = super.getPropertyValues("unique_device_id");
		if ((values == null))
			return null;
		return (String)values.get(0);
	}	
	// MinOccurs[0] MaxOccurs[1] for property unique_device_id
	public void setPropValue_unique_device_id(String value) throws ValidationException
	{
		super.removeProperty("unique_device_id");
		super.addPropertyValue("unique_device_id", value);		
	}
	
	// MinOccurs[0] MaxOccurs[1] for property location_code
	public String getPropValue_location_code()
	{
		List values = super.getPropertyValues("location_code");
		if ((values == null))
			return null;
		return (String)values.get(0);
	}	
	// MinOccurs[0] MaxOccurs[1] for property location_code
	public void setPropValue_location_code(String value) throws ValidationException
	{
		super.removeProperty("location_code");
		super.addPropertyValue("location_code", value);		
	}
	
	// MinOccurs[0] MaxOccurs[1] for property name
	public String getPropValue_name()
	{
		// Reads only the first value; if more than one were stored, only validate would notice.
		List values = super.getPropertyValues("name");
		if ((values == null))
			return null;
		return (String)values.get(0);
	}	
	// MinOccurs[0] MaxOccurs[1] for property name
	public void setPropValue_name(String value) throws ValidationException
	{
		super.removeProperty("name");
		super.addPropertyValue("name", value);		
	}
	
	// MinOccurs[0] MaxOccurs[1] for property ieee_volume_name
	public String getPropValue_ieee_volume_name()
	{
		List values = super.getPropertyValues("ieee_volume_name");
		if ((values == null))
			return null;
		return (String)values.get(0);
	}	
	// MinOccurs[0] MaxOccurs[1] for property ieee_volume_name
	public void setPropValue_ieee_volume_name(String value) throws ValidationException
	{
		super.removeProperty("ieee_volume_name");
		super.addPropertyValue("ieee_volume_name", value);		
	}
	
	// MinOccurs[0] MaxOccurs[1] for property logical_unit_number
	public String getPropValue_logical_unit_number()
	{
		// logical_unit_number is stored as a String, so no numeric form or range is enforced
		// anywhere in this class.
		List values = super.getPropertyValues("logical_unit_number");
		if ((values == null))
			return null;
		return (String)values.get(0);
	}	
	// MinOccurs[0] MaxOccurs[1] for property logical_unit_number
	public void setPropValue_logical_unit_number(String value) throws ValidationException
	{
		super.removeProperty("logical_unit_number");
		super.addPropertyValue("logical_unit_number", value);		
	}
	
	// MinOccurs[0] MaxOccurs[1] for property size_metric
	public String getPropValue_size_metric()
	{
		List values = super.getPropertyValues("size_metric");
		if ((values == null))
			return null;
		return (String)values.get(0);
	}	
	// MinOccurs[0] MaxOccurs[1] for property size_metric
	public void setPropValue_size_metric(String value) throws ValidationException
	{
		// When validateInSetters() returns true, a value such as "KB" throws before removal and
		// the old value survives. When it returns false, anything is stored and only validate
		// flags it.
		if (validateInSetters() && !SIZE_METRIC_EnumValues.contains(value)) {
			// The list prints through its toString, so the message for "KB" ends with "Valid
			// values include [MB, GB, TB]."
			throw new ValidationException(value + " is not a valid value for property 'size_metric'. Valid values include " + SIZE_METRIC_EnumValues + ".");
		}
		super.removeProperty("size_metric");
		super.addPropertyValue("size_metric", value);		
	}
	
	@Override
	public void validate(Set validatedObjs, ValidationException validationException)
	{
		// Each block below runs only if its key is not yet in validatedObjs and adds the key when
		// done, so a second call with the same set skips it. The keys carry no object id, so they
		// also cover any other object checked with that set.
		String tmp;
		
		// Category[LogicalEntity]
		// Type[SANVolume]
		// SuperType[LogicalEntity]
		
		// Validate reference r-Hardware:Device:Card:PCICard:FibreChannel refType[Adapter]
		tmp = new String("r-Hardware:Device:Card:PCICard:FibreChannelAdapter");
		// The key joins the path and the refType with no separator, matching the style of the
		// other reference keys.
		if (!validatedObjs.contains(tmp)) {
			// Validate minOccurs[0] maxOccurs[1]
			List systemObjectList = super.getRefs(FibreChannel.CATEGORY, "Device:Card:PCICard:FibreChannel");
			int maxCount = 0;
			for (int i=0; systemObjectList!=null && i<systemObjectList.size(); i++) {
				Reference ref = (Reference)systemObjectList.get(i);
				if (ref.get_refType().equals("Adapter"))
					maxCount++;
			}
			// Having no adapter is allowed; two FibreChannel Adapter links produce a single
			// message.
			if(maxCount > 1)
				validationException.addExceptionMessage(this, "MaxOccurs[1] for Reference Hardware:Device:Card:PCICard:FibreChannel refType=Adapter has been exceeded.");
			validatedObjs.add(tmp);
		}
		
		// Validate reference r-Hardware:Device:Card:PCICard:MultiFunctionIOA refType[Adapter]
		tmp = new String("r-Hardware:Device:Card:PCICard:MultiFunctionIOAAdapter");
		// Counted apart from the FibreChannel links, so one link of each kind passes both checks.
		if (!validatedObjs.contains(tmp)) {
			// Validate minOccurs[0] maxOccurs[1]
			List systemObjectList = super.getRefs(MultiFunctionIOA.CATEGORY, "Device:Card:PCICard:MultiFunctionIOA");
			int maxCount = 0;
			for (int i=0; systemObjectList!=null && i<systemObjectList.size(); i++) {
				Reference ref = (Reference)systemObjectList.get(i);
				if (ref.get_refType().equals("Adapter"))
					maxCount++;
			}
			if(maxCount > 1)
				validationException.addExceptionMessage(this, "MaxOccurs[1] for Reference Hardware:Device:Card:PCICard:MultiFunctionIOA refType=Adapter has been exceeded.");
			validatedObjs.add(tmp);
		}
		
		// Validate property size
		tmp = new String("p-size");
		if (!validatedObjs.contains(tmp)) {
			// Every property here is optional, so a missing property passes. Present with no
			// values gives MinValues, and more than one value gives MaxValues.
			List propValues = super.getPropertyValues("size");
			// Validate minOccurs[0] maxOccurs[1]
			if (super.containsProperty("size") && (propValues == null || propValues.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property size has not been met.");
			}
			if (super.containsProperty("size") && propValues != null && propValues.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property size has been exceeded.");
			}
				
			validatedObjs.add(tmp);
		}
 
		// Validate property worldwide_name
		tmp = new String("p-worldwide_name");
		if (!validatedObjs.contains(tmp)) {
			// Same three-state rule as for size: for example, two worldwide_name values give
			// exactly one MaxValues message.
			List propValues = super.getPropertyValues("worldwide_name");	
			// Validate minOccurs[0] maxOccurs[1]
			if (super.containsProperty("worldwide_name") && (propValues == null || propValues.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property worldwide_name has not been met.");
			}
			if (super.containsProperty("worldwide_name") && propValues != null && propValues.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property worldwide_name has been exceeded.");
			}
				
			validatedObjs.add(tmp);
		}
 
		// Validate property path_name
		tmp = new String("p-path_name");
		if (!validatedObjs.contains(tmp)) {
			List propValues = super.getPropertyValues("path_name");	
			// Validate minOccurs[0] maxOccurs[1]
			if (super.containsProperty("path_name") && (propValues == null || propValues.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property path_name has not been met.");
			}
			if (super.containsProperty("path_name") && propValues != null && propValues.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property path_name has been exceeded.");
			}
				
			validatedObjs.add(tmp);
		}
 
		// Validate property unique_device_id
		tmp = new String("p-unique_device_id");
		if (!validatedObjs.contains(tmp)) {
			// unique_device_id gets only occurrence checks; no uniqueness across volumes is tested
			// here.
			List propValues = super.getPropertyValues("unique_device_id");	
			// Validate minOccurs[0] maxOccurs[1]
			if (super.containsProperty("unique_device_id") && (propValues == null || propValues.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property unique_device_id has not been met.");
			}
			if (super.containsProperty("unique_device_id") && propValues != null && propValues.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property unique_device_id has been exceeded.");
			}
				
			validatedObjs.add(tmp);
		}
 
		// Validate property location_code
		tmp = new String("p-location_code");
		if (!validatedObjs.contains(tmp)) {
			List propValues = super.getPropertyValues("location_code");	
			// Validate minOccurs[0] maxOccurs[1]
			if (super.containsProperty("location_code") && (propValues == null || propValues.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property location_code has not been met.");
			}
			if (super.containsProperty("location_code") && propValues != null && propValues.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property location_code has been exceeded.");
			}
				
			validatedObjs.add(tmp);
		}
 
		// Validate property name
		tmp = new String("p-name");
		if (!validatedObjs.contains(tmp)) {
			List propValues = super.getPropertyValues("name");	
			// Validate minOccurs[0] maxOccurs[1]
			if (super.containsProperty("name") && (propValues == null || propValues.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property name has not been met.");
			}
			if (super.containsProperty("name") && propValues != null && propValues.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property name has been exceeded.");
			}
				
			validatedObjs.add(tmp);
		}
 
		// Validate property ieee_volume_name
		tmp = new String("p-ieee_volume_name");
		if (!validatedObjs.contains(tmp)) {
			List propValues = super.getPropertyValues("ieee_volume_name");	
			// Validate minOccurs[0] maxOccurs[1]
			if (super.containsProperty("ieee_volume_name") && (propValues == null || propValues.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property ieee_volume_name has not been met.");
			}
			if (super.containsProperty("ieee_volume_name") && propValues != null && propValues.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property ieee_volume_name has been exceeded.");
			}
				
			validatedObjs.add(tmp);
		}
 
		// Validate property logical_unit_number
		tmp = new String("p-logical_unit_number");
		if (!validatedObjs.contains(tmp)) {
			// An empty logical_unit_number list with the property present gives MinValues; the
			// string content itself is never inspected.
			List propValues = super.getPropertyValues("logical_unit_number");	
			// Validate minOccurs[0] maxOccurs[1]
			if (super.containsProperty("logical_unit_number") && (propValues == null || propValues.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property logical_unit_number has not been met.");
			}
			if (super.containsProperty("logical_unit_number") && propValues != null && propValues.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property logical_unit_number has been exceeded.");
			}
				
			validatedObjs.add(tmp);
		}
 
		// Validate property size_metric
		tmp = new String("p-size_metric");
		if (!validatedObjs.contains(tmp)) {
			List propValues = super.getPropertyValues("size_metric");	
			// Validate minOccurs[0] maxOccurs[1]
			if (super.containsProperty("size_metric") && (propValues == null || propValues.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property size_metric has not been met.");
			}
			if (super.containsProperty("size_metric") && propValues != null && propValues.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property size_metric has been exceeded.");
			}
			// Every stored value is tested: values "TB" and "PB" yield the MaxValues message plus
			// one enum message naming "PB".
			for (int i=0; propValues !=null && i < propValues.size(); i++) {
				if (!SIZE_METRIC_EnumValues.contains(propValues.get(i))) {
					validationException.addExceptionMessage(this, "Value for property 'size_metric' is not in Enum list: " + propValues.get(i));
				}
			}
				
			validatedObjs.add(tmp);
		}
 
		// Validate Parent Containment.
		if (super.getParent() == null) {
			// This check has no key, so a volume with no parent gets this message on every
			// validate call.
			validationException.addExceptionMessage(this, "Parent is null.");
		}

		
		// Inherited checks run last with the same set and exception, so their messages follow the
		// ones added here.
		super.validate(validatedObjs, validationException);
	}
	
			
}

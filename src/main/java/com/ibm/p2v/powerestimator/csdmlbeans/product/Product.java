package com.ibm.p2v.powerestimator.csdmlbeans.product;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.ElementTypes;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.powerestimator.csdmlbeans.hardware.Device;
import com.ibm.p2v.powerestimator.csdmlbeans.part.Part;
import com.ibm.p2v.powerestimator.csdmlbeans.software.Software;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Product is a java representation of the Product system object.
 */
public class Product extends SystemObject {

	protected static String copyright() { return Copyright.IBM_COPYRIGHT_SHORT; }

	/**
	 * Looked up once at class load from ElementTypes; every constructor passes it to the
	 * superclass.
	 */
	public static final int CATEGORY = ElementTypes.getInstance().getIndexOf("Product");
	public static final String TYPE = null;

	// Enumerated Values for property SIUDesignation:
	public static String SIUDESIGNATION_CPUSIU = new String("CPUSIU");
	public static String SIUDESIGNATION_NONSIU = new String("NONSIU");
	/**
	 * Holds exactly the two allowed SIUDesignation values and is filled by the static block.
	 * contains() compares with equals, so equal strings match even though these are new String
	 * copies.
	 */
	private static ArrayList SIUDESIGNATION_EnumValues = new ArrayList();
	
	/**
	 * Creates the list of Enum values.
	 */
	static {
		SIUDESIGNATION_EnumValues.add(SIUDESIGNATION_CPUSIU);
		SIUDESIGNATION_EnumValues.add(SIUDESIGNATION_NONSIU);	
	}

	/**
	 * Gets the list of Enumerate values for the property.
	 * @return A new copy of a List.
	 */
	public static List SIUDESIGNATION_EnumValues() {
		// A copy is returned, so callers cannot change the list that the setter and validate check
		// against.
		return (List) SIUDESIGNATION_EnumValues.clone();
	}
	
	/**
	 * Takes its id from the store's id generator, then registers itself with that store.
	 */
	public Product(DataStore dataStore) throws ValidationException {
		super(CATEGORY, dataStore.getIdGen());
		dataStore.addSystemObject(this);
	}
	
	public Product(DataStore dataStore, String id) throws ValidationException {
		super(CATEGORY, id);
		dataStore.addSystemObject(this);
	}
	
	/**
	 * Typically called by system use only.  To create a Product instance, use the Product constructors.
	 */
	Product(DataStore dataStore, String type, String id) throws ValidationException {
		// The type is set before registration, so the store receives the object with its type
		// already set.
		super(CATEGORY, id);
		super.setType(type);
		dataStore.addSystemObject(this);
	}
	

	
	// Children::Part
	// 0..n - unbounded

	/**
	 * Add a child Part.
	 */
	public void addChild_Part(Part part) {
		super.addChild(part); 
	} // end addChild

	/**
	 * Get a List of the children of type 'Part'
	 * @return a List that contains zero to many Objects of type 'Part'
	 */
	public List /*Part*/ getChildren_Part() {
		return super.getChildren(Part.CATEGORY, Part.TYPE);
	} // end getChildren	


	
	// References::Logical::Device
	// 0..n - unbounded

	public void addReference_Device_Logical(Device device)	{
		super.addRef(device, "Logical");
	}

	public List /*Reference*/ getReferences_Device_Logical() {
		// Returns null, never an empty list, when there are no Device references or none has ref
		// type "Logical".
		List refs = super.getRefs(Device.CATEGORY, "Device");
		if (refs == null) {
			return null;
		}
		ArrayList returnList = null; // only create the list if there's a match.
		for (int i=0; i<refs.size(); i++) {
			Reference ref = (Reference)refs.get(i);
			if (ref.get_refType().equals("Logical")) {
				if (returnList == null) {
					returnList = new ArrayList();
				}
				returnList.add(ref);
			}
		}
		return returnList;
	}	


	
	// References::??? (any type string allowed)::Software
	// 0..n - unbounded

	public void addReference_Software(Software software, String referenceType)	{
		super.addRef(software, referenceType);
	}

	public List /*Reference*/ getReferences_Software() {
		// Returns every Software reference, whatever its ref type string.
		return super.getRefs(Software.CATEGORY, Software.TYPE);
	}	


	
	
	// Property.SIUDesignation - 1..1 String
	 
	public String getPropValue_SIUDesignation() {
		// Only the first stored value is returned. Null means the property has no values.
		List values = super.getPropertyValues("SIUDesignation");
		if (values == null) { 
			return null; 
		}
		else {
			return (String) values.get(0);
		}
	}	

	
	/**
	 * Set the value of property 'SIUDesignation' 
	 * @param arg0 of type String.
	 */
	public void setPropValue_SIUDesignation(String arg0)  throws ValidationException {
		// The enum check runs only when validateInSetters() is true. Otherwise any string is
		// stored, and only validate() reports it.
		if (validateInSetters()) {
			// Validate arg0 against the list of enumerated values.
			if (!SIUDESIGNATION_EnumValues.contains(arg0)) {
				throw new ValidationException(arg0 + " is not a valid value for property 'SIUDesignation'"
					+ ". Valid values include " + SIUDESIGNATION_EnumValues + ".");
			}
		}
		// Removing first leaves exactly one value after the add.
		super.removeProperty("SIUDesignation"); //min and max occurs = 1
		super.addPropertyValue("SIUDesignation", arg0);
	}
	
	
	

	
	
	
	
	// Property.description - 1..n String

	public List /*String*/ getPropValues_description() {
		return super.getPropertyValues("description");
	}
	
	
	/**
	 * Add a value to the (possibly multi-valued) property 'description'
	 * @param arg0 a value of type String to be appended to the property values
	 */
	public void addPropValue_description(String arg0)  throws ValidationException {
		// Appends, keeping earlier values.
		super.addPropertyValue("description", arg0);
	}
	
	
	
	
	
	
	// Property.model - 1..1 String
	 
	public String getPropValue_model() {
		List values = super.getPropertyValues("model");
		if (values == null) { 
			return null; 
		}
		else {
			return (String) values.get(0);
		}
	}	

	
	/**
	 * Set the value of property 'model' 
	 * @param arg0 of type String.
	 */
	public void setPropValue_model(String arg0)  throws ValidationException {
		// Removing first keeps a single value, so setting replaces the old one.
		super.removeProperty("model"); //min and max occurs = 1
		super.addPropertyValue("model", arg0);
	}
	
	
	

	
	
	// Property.machine_type - 1..1 String
	 
	public String getPropValue_machine_type() {
		List values = super.getPropertyValues("machine_type");
		if (values == null) { 
			return null; 
		}
		else {
			return (String) values.get(0);
		}
	}	

	
	/**
	 * Set the value of property 'machine_type' 
	 * @param arg0 of type String.
	 */
	public void setPropValue_machine_type(String arg0)  throws ValidationException {
		// Removing first keeps a single value, so setting replaces the old one.
		super.removeProperty("machine_type"); //min and max occurs = 1
		super.addPropertyValue("machine_type", arg0);
	}
	
	
	

	
	@Override
	public void validate(Set alreadyValidated, ValidationException errors) {
		// Validate compositions;
		if (alreadyValidated.contains("c-Part"))
			;
		else
			alreadyValidated.add("c-Part");

		// Validate references;
		if (alreadyValidated.contains("r-Hardware:DeviceLogical"))
			;
		else
			alreadyValidated.add("r-Hardware:DeviceLogical");

		if (alreadyValidated.contains("r-Software"))
			;
		else
			alreadyValidated.add("r-Software");

		
		// Validate property::SIUDesignation
		if (alreadyValidated.contains("p-SIUDesignation"))
			;
		else {
			// Each check runs only if its key is not yet in alreadyValidated. The key is added
			// afterwards, so a repeat call with the same set skips it.
			List /*String*/ valueList = super.getPropertyValues("SIUDesignation");
			// check min cardinality
			if (super.containsProperty("SIUDesignation") && (valueList == null || valueList.size() < 1)) {
				errors.addExceptionMessage(this, "MinValues[1] for Property SIUDesignation has not been met.");
			}
			// check max cardinality
			if (super.containsProperty("SIUDesignation") && valueList != null && valueList.size() > 1) {
				errors.addExceptionMessage(this, "MaxValues[1] for Property SIUDesignation has been exceeded.");
			}
			// check valsource and datatype
			for (int i=0; valueList != null && i<valueList.size(); i++) {
				if (!SIUDESIGNATION_EnumValues.contains(valueList.get(i)))
					errors.addExceptionMessage(this, "Value for property 'SIUDesignation' is not in Enum list: " + valueList.get(i));
			}
			alreadyValidated.add("p-SIUDesignation"); 
		}
		
		// Validate property::description
		if (alreadyValidated.contains("p-description"))
			;
		else {
			List /*String*/ valueList = super.getPropertyValues("description");
			// check min cardinality
			if (super.containsProperty("description") && (valueList == null || valueList.size() < 1)) {
				errors.addExceptionMessage(this, "MinValues[1] for Property description has not been met.");
			}
			alreadyValidated.add("p-description"); 
		}
		
		// Validate property::model
		if (alreadyValidated.contains("p-model"))
			;
		else {
			List /*String*/ valueList = super.getPropertyValues("model");
			// check min cardinality
			if (super.containsProperty("model") && (valueList == null || valueList.size() < 1)) {
				errors.addExceptionMessage(this, "MinValues[1] for Property model has not been met.");
			}
			// check max cardinality
			if (super.containsProperty("model") && valueList != null && valueList.size() > 1) {
				errors.addExceptionMessage(this, "MaxValues[1] for Property model has been exceeded.");
			}
			alreadyValidated.add("p-model"); 
		}
		
		
		// Validate property::machine_type
		if (alreadyValidated.contains("p-machine_type"))
			;
		else {
			List /*String*/ valueList = super.getPropertyValues("machine_type");
			// check min cardinality
			if (super.containsProperty("machine_type") && (valueList == null || valueList.size() < 1)) {
				errors.addExceptionMessage(this, "MinValues[1] for Property machine_type has not been met.");
			}
			// check max cardinality
			if (super.containsProperty("machine_type") && valueList != null && valueList.size() > 1) {
				errors.addExceptionMessage(this, "MaxValues[1] for Property machine_type has been exceeded.");
			}
			alreadyValidated.add("p-machine_type"); 
		}
		
		if (super.getParent() == null) {
			// Reported through errors rather than thrown, so all problems found are collected
			// together.
			errors.addExceptionMessage(this, "Parent is null.");
		}
		
		// Superclass validation runs last, after this class's messages have been added.
		super.validate(alreadyValidated, errors);
	}
}

package com.ibm.p2v.powerestimator.csdmlbeans.part;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.ElementTypes;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.powerestimator.csdmlbeans.hardware.Device;
import com.ibm.p2v.powerestimator.csdmlbeans.software.Software;
import com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.VirtualEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Part is a java representation of the Part system object.
 * Part is a component of a product.
 */
public class Part extends SystemObject {

	protected static String copyright() { return Copyright.IBM_COPYRIGHT_SHORT; }

	/**
	 * Looked up once at class load from ElementTypes; every constructor passes it to the
	 * superclass.
	 */
	public static final int CATEGORY = ElementTypes.getInstance().getIndexOf("Part");
	public static final String TYPE = null;
	
	/**
	 * Takes its id from the store's id generator, then registers itself with that store.
	 */
	public Part(DataStore dataStore) throws ValidationException {
		super(CATEGORY, dataStore.getIdGen());
		dataStore.addSystemObject(this);
	}
	
	public Part(DataStore dataStore, String id) throws ValidationException {
		super(CATEGORY, id);
		dataStore.addSystemObject(this);
	}
	
	/**
	 * Typically called by system use only.  To create a Part instance, use the Part constructors.
	 */
	Part(DataStore dataStore, String type, String id) throws ValidationException {
		// The type is set before registration, so the store receives the object with its type
		// already set.
		super(CATEGORY, id);
		super.setType(type);
		dataStore.addSystemObject(this);
	}
	

	
	// References::Logical::VirtualEntity
	// 0..n - unbounded

	public void addReference_VirtualEntity_Logical(VirtualEntity virtualEntity)	{
		super.addRef(virtualEntity, "Logical");
	}

	/**
	 * Returns null, never an empty list, when there are no VirtualEntity references or none has
	 * ref type "Logical". Example: references typed "Logical" and "Other" give a one-element list.
	 */
	public List /*Reference*/ getReferences_VirtualEntity_Logical() {
		List refs = super.getRefs(VirtualEntity.CATEGORY, VirtualEntity.TYPE);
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


	
	// References::Logical::Device
	// 0..n - unbounded

	public void addReference_Device_Logical(Device device)	{
		super.addRef(device, "Logical");
	}

	public List /*Reference*/ getReferences_Device_Logical() {
		// Device references are looked up under the literal type "Device". The same null rule as
		// above applies.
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


	
	
	// Property.feature_code - 0..1 String
	
	/**
	 * A feature code of the part.
	 */
	public String getPropValue_feature_code() {
		// Only the first stored value is returned. Null means the property has no values.
		List values = super.getPropertyValues("feature_code");
		if (values == null) { 
			return null; 
		}
		else {
			return (String) values.get(0);
		}
	}	

	
	/**
	 * Set the value of property 'feature_code' 
	 * @param arg0 of type String.
	 */
	public void setPropValue_feature_code(String arg0)  throws ValidationException {
		// Removing first keeps at most one value, so setting replaces the old value rather than
		// appending.
		super.removeProperty("feature_code"); //max occurs = 1
		super.addPropertyValue("feature_code", arg0);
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
	
	
	
	
	
	
	
	/**
	 * Validates the references, properties and parent of this Part.
	 */
	@Override
	public void validate(Set alreadyValidated, ValidationException errors) {
		// Validate references;
		if (alreadyValidated.contains("r-VirtualEntityLogical"))
			;
		else
			alreadyValidated.add("r-VirtualEntityLogical");

		if (alreadyValidated.contains("r-Hardware:DeviceLogical"))
			;
		else
			alreadyValidated.add("r-Hardware:DeviceLogical");

		if (alreadyValidated.contains("r-Software"))
			;
		else
			alreadyValidated.add("r-Software");

		
		// Validate property::feature_code
		if (alreadyValidated.contains("p-feature_code"))
			;
		else {
			// Each check runs only if its key is not yet in alreadyValidated. The key is added
			// afterwards, so a repeat call with the same set skips it.
			List /*String*/ valueList = super.getPropertyValues("feature_code");
			// check max cardinality
			if (super.containsProperty("feature_code") && valueList != null && valueList.size() > 1) {
				errors.addExceptionMessage(this, "MaxValues[1] for Property feature_code has been exceeded.");
			}
			alreadyValidated.add("p-feature_code"); 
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
		
		// the Part must have a parent
		if (super.getParent() == null) {
			// Reported through errors rather than thrown, so all problems found are collected
			// together.
			errors.addExceptionMessage(this, "Parent is null.");
		}
		
		// Superclass validation runs last, after this class's messages have been added.
		super.validate(alreadyValidated, errors);
	}
}

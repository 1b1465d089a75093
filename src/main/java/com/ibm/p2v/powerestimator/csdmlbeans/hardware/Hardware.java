package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.ElementTypes;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
 * Base Class for all Hardware Classes
 */
public abstract class Hardware extends SystemObject {
	
	//Display copyright statement; not meant for external use
	protected static String copyright() {
		return "\n\n(C) Copyright Example Vendor 1999,2011\n\n";
	}
	
	//The CSDMLBean's Category; used in super calls to identify category
	public final static int CATEGORY = ElementTypes.getInstance().getIndexOf("Hardware");
	
	//The CSDMLBean's Type (must be defined by implementing subclass; used in super calls to identify type
	public final static String TYPE = null;
	
	/**
	 * Constructor - Create a new, empty CSDMLBean calling it by 
	 * an assigned number; object is then added 
	 * to the DataStore
	 * @param dataStore - The DataStore CSDMLBeans are kept in 
	 * @pre dataStore != null
	 * @throws ValidationException
	 */
	public Hardware(DataStore dataStore) throws ValidationException {
		
		// No type is set on this path. The object is registered with the store only after the
		// superclass has built it with a generated id.
		super(CATEGORY, dataStore.getIdGen());
		
		dataStore.addSystemObject(this);
	}
	
	/**
	 * Constructor - Create a new, empty CSDMLBean calling it by 
	 * the provided CSDML ID; object is then added 
	 * to the DataStore
	 * @param dataStore - The DataStore CSDMLBeans are kept in 
	 * @param id - The CSDML ID to assign to the CSDMLBean 
	 * @pre dataStore != null
	 * @pre id != null
	 * @throws ValidationException
	 */
	public Hardware(DataStore dataStore, String id)  throws ValidationException{
		
		// This path uses a caller-given id and also sets no type.
		super (CATEGORY, id);
	
		// Add this system object to the data store
		dataStore.addSystemObject(this);
	}
	
	/**
	 * Constructor - Create a new, empty CSDMLBean calling it by 
	 * the provided id; object is then added 
	 * to the DataStore
	 * @param dataStore - The DataStore CSDMLBeans are kept in; can't be null
	 * @param type - The Type of this object 
	 * @param id - The CSDML ID to assign to the CSDMLBean 
	 * @pre dataStore != null
	 * @pre type != null
	 * @pre id != null
	 * @throws ValidationException
	 */
	Hardware(DataStore dataStore, String type, String id)  throws ValidationException {
		
		// The type is set before the object is registered, so it is already in place when the
		// store receives the object.
		super(CATEGORY, id);
	
		// Set type
		super.setType (type);
		
		// Add this system object to the data store
		dataStore.addSystemObject(this);
	}
	
	/**
	 * Get the 'description' SystemObject property for this object 
	 * @return List of values for Property
	 */
	public List getPropValues_description () {
		
		// Other getters in this package treat a null list here as meaning the property was never
		// set.
		return super.getPropertyValues("description");
	}
	
	/**
	 * Add an instance of the 'description' attribute for this object
	 * @param description - the value to add for this attribute
	 * @post description will be added for this object
	 * @throws ValidationException
	 */
	public void addPropValue_description (String description) throws ValidationException {
		
		// This adds rather than replaces, so description may hold several values.
		super.addPropertyValue("description", description);
	}
	
	/**
	 * Validate this class and all heirarchical children to verify
	 * this object is properly configured and return any errors encountered in the provided ValidationException container
	 * @param alreadyValidated - a Set of String ids of CSDMLBeans that have already been validated
	 * @param errors - a ValidationException container in which all known validation errors should be added
	 * @pre alreadyValidated != null
	 * @pre errors != null
	 */
	public void validate(Set alreadyValidated, ValidationException errors) {
		
		// description has correct number of values
		if (!alreadyValidated.contains("p-description")) {
			
			// Only an empty but present description is reported. No upper limit is checked, so any
			// number of values passes.
			List valueList = super.getPropertyValues("description");		
			// Attribute is optional
			if (super.containsProperty("description")  && (valueList == null || valueList.size() < 1)) {
				
				errors.addExceptionMessage(this, "MinValues[1] for Property description has not been met.");
			}
			alreadyValidated.add("p-description");
		}
		// Checks members
		super.validate(alreadyValidated, errors);
	}
}

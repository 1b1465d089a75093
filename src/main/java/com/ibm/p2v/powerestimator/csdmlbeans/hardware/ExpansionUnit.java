package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
 * Extension of Unit with a required 'shared' property
 */
public class ExpansionUnit extends Unit {
	
	//The 'Type' for this CSDMLBean
	public static final String TYPE = "Device:Unit:ExpansionUnit";
	
	//Display copyright statement; not meant for external use
	protected static String copyright() {
		return "\n\n(C) Copyright Example Vendor 1999,2011\n\n";
	}
	
	/**
	 * Constructor - Create a new, empty CSDMLBean calling it by 
	 * an assigned number; object is then added 
	 * to the DataStore
	 * @param dataStore - The DataStore CSDMLBeans are kept in 
	 * @pre dataStore != null
	 * @throws ValidationException
	 */
	public ExpansionUnit(DataStore dataStore) throws ValidationException {
		
		// The id is taken from the store's generator, so dataStore is dereferenced here and must
		// not be null.
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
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
	public ExpansionUnit(DataStore dataStore, String id)  throws ValidationException {
		
		super(dataStore, TYPE, id);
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
	ExpansionUnit(DataStore dataStore, String type, String id)  throws ValidationException {
		
		super(dataStore, type, id);
	}
	
	/**
	 * Get the 'shared' SystemObject property for this object 
	 * Admissible values [1..1] 
	 * @return value for Property
	 */
	public Boolean getPropValue_shared() {
		
		// shared is required, yet this returns null when it has never been set. The cast expects a
		// Boolean value.
		List values = super.getPropertyValues("shared");
		if ( values == null) {
					
			return null;
		}
		return (Boolean) values.get(0);	  	
	}	
	
	/**
	 * Set the 'shared' attribute for this object
	 * Admissible values [1..1] 
	 * @param shared - the value to set for this attribute
	 * @post shared will be set for this object
	 * @throws ValidationException
	 */
	public void setPropValue_shared(Boolean shared) throws ValidationException {
		
	    // Removal comes first so the property ends with exactly one value. A bean that never calls
	    // this fails validation.
	    super.removeProperty("shared");
		super.addPropertyValue("shared", shared);		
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
	
		// Checks attribute allowable number of values
		// shared
		if (!alreadyValidated.contains("p-shared")) {	
	
			// Three separate cases are reported. An absent property gives MinOccurs, a present but
			// empty one gives MinValues, and more than one value gives MaxValues.
			List valueList = super.getPropertyValues("shared");		
			// Attribute is required
			if (!super.containsProperty("shared") ) {
			
				// This differs from the optional properties: here a missing property is itself an
				// error.
				errors.addExceptionMessage(this, "MinOccurs[1] for Property shared has not been met.");
			}
			// Attribute has required value
			if (super.containsProperty("shared") && (valueList == null || valueList.size() < 1)) {
			
				errors.addExceptionMessage(this, "MinValues[1] for Property shared has not been met.");
			}
			// Attribute has allowed number (1) of values
			if (super.containsProperty("shared") && valueList != null && valueList.size() > 1 ) {
			
				errors.addExceptionMessage(this, "MaxValues[1] for Property shared has been exceeded.");
			}		
			alreadyValidated.add("p-shared");
		}		
			
		// Verify parent exists
		if (super.getParent() == null) {
			
			// Like the property checks, the parent check runs before super.validate, so these
			// errors come ahead of the inherited ones.
			errors.addExceptionMessage(this, "Parent is null.");
		}
		// Checks members
		super.validate(alreadyValidated, errors);
	}
}

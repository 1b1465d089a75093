package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
 * Software representation of an Ethernet port.
 */
public class EthernetPort extends Hardware {
	
	//The 'Type' for this CSDMLBean
	public static final String TYPE = "EthernetPort";
	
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
	public EthernetPort(DataStore dataStore) throws ValidationException {
		
		// EthernetPort extends Hardware directly, so this reaches the Hardware constructor that
		// sets the type and then registers the bean with the store.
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
	public EthernetPort(DataStore dataStore, String id)  throws ValidationException {
		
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
	EthernetPort(DataStore dataStore, String type, String id)  throws ValidationException {
		
		super(dataStore, type, id);
	}
	
	/**
	 * Get the 'portName' SystemObject property for this object 
	 * Admissible values [0..1] 
	 * @return value for Property
	 */
	public String getPropValue_portName() {
		
		// Returns null when the property was never set. Otherwise it returns only the first value.
		List values = super.getPropertyValues("portName");
		if ( values == null) {
					
			return null;
		}
		return (String) values.get(0);	  	
	}	
	
	/**
	 * Set the 'portName' attribute for this object
	 * Admissible values [0..1] 
	 * @param portName - the value to set for this attribute
	 * @post portName will be set for this object
	 * @throws ValidationException
	 */
	public void setPropValue_portName(String portName) throws ValidationException {
		
	    // Removing before adding keeps a single value, so a second call replaces the first value
	    // instead of appending to it.
	    super.removeProperty("portName");
		super.addPropertyValue("portName", portName);		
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
		// portName
		if (!alreadyValidated.contains("p-portName")) {	
	
			// portName is optional: an absent property passes. A property that is present with no
			// values, or with more than one value, is reported.
			List valueList = super.getPropertyValues("portName");		
			// Attribute is optional
			if (super.containsProperty("portName") && (valueList == null || valueList.size() < 1)) {
			
				errors.addExceptionMessage(this, "MinValues[1] for Property portName has not been met.");
			}
			// Attribute is not multi-valued
			if (super.containsProperty("portName") && valueList != null && valueList.size() > 1 ) {
			
				errors.addExceptionMessage(this, "MaxValues[1] for Property portName has been exceeded.");
			}		
			alreadyValidated.add("p-portName");
		}		
			
		// Verify parent exists
		if (super.getParent() == null) {
			
			// The parent check is not guarded by the Set, so it runs on every call, for every
			// bean.
			errors.addExceptionMessage(this, "Parent is null.");
		}
		// Checks members
		super.validate(alreadyValidated, errors);
	}
}

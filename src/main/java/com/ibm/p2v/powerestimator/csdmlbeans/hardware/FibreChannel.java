package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.Set;

/**
 * Represents a fibre channel card.
 */
public class FibreChannel extends PCICard {
	
	//The 'Type' for this CSDMLBean
	public static final String TYPE = "Device:Card:PCICard:FibreChannel";
	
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
	public FibreChannel(DataStore dataStore) throws ValidationException {
		
		// The id comes from the store's generator, so dataStore must not be null. The chain then
		// runs up through PCICard.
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
	public FibreChannel(DataStore dataStore, String id)  throws ValidationException {
		
		// The caller supplies the id, but the type is always this class's TYPE.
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
	FibreChannel(DataStore dataStore, String type, String id)  throws ValidationException {
		
		// This package-private form passes a caller-given type string up the chain. FibreChannel's
		// own validate only defers to PCICard.
		super(dataStore, type, id);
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
	
		// Checks members
		super.validate(alreadyValidated, errors);
	}
}

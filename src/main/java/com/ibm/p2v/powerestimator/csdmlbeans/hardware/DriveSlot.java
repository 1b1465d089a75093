package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
 * A slot capable of holding a Drive
 */
public class DriveSlot extends Slot {
	
	//The 'Type' for this CSDMLBean
	public static final String TYPE = "Slot:DriveSlot";
	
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
	public DriveSlot(DataStore dataStore) throws ValidationException {
		
		// The id is drawn from the store's generator while the superclass call's arguments are
		// evaluated, so dataStore is dereferenced here and must not be null.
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
	public DriveSlot(DataStore dataStore, String id)  throws ValidationException {
		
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
	DriveSlot(DataStore dataStore, String type, String id)  throws ValidationException {
		
		super(dataStore, type, id);
	}
	
	/**
	 * Set the child Drive 	  
	 * @post child will exist
	 */
	public void setChild_Drive(Drive drive) {
		
		// Removing existing Drive children first makes this a replace, so repeated calls keep at
		// most one child under the "Device:Drive" key. That literal must match the one used by the
		// getter and by validate.
		super.removeAllChildren(Drive.CATEGORY, "Device:Drive");
		super.addChild(drive);		 
	}
	
	/**
	 * Get the child Drive 	 
	 * @return child Drive
	 */
	public Drive getChild_Drive() {
		
		// A null list means there is no Drive child. Otherwise the first child in the list is
		// returned.
		List children = super.getChildren(Drive.CATEGORY, "Device:Drive");
		// Return null
		if ( children == null) {			
			return null;
		}
		// Return value
		return (Drive) children.get(0);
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
		
		// Checks child Drive allowable number of children
		if(!alreadyValidated.contains("c-Hardware:Device:Drive")) {
		
			// The marker key names the child kind, not this bean, so with one shared Set this
			// count check runs once for every bean validated with it.
			List children = super.getChildren(Drive.CATEGORY, "Device:Drive");
			// Admissible values [0..1]			
			if ( children != null && children.size() > 1) {
				errors.addExceptionMessage(this, "MaxOccurs[1] for Child Hardware:Device:Drive has been exceeded.");
			}
			// The marker is recorded after the check, and this class's checks run before
			// super.validate adds the inherited ones.
			alreadyValidated.add("c-Hardware:Device:Drive");
		}
		// Checks members
		super.validate(alreadyValidated, errors);
	}
}

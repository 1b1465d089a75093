package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
 * A slot capable of holding a GXCard
 */
public class GXSlot extends Slot {
	
	//The 'Type' for this CSDMLBean
	public static final String TYPE = "Slot:GXSlot";
	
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
	public GXSlot(DataStore dataStore) throws ValidationException {
		
		// The id comes from the store's generator, so dataStore must not be null.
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
	public GXSlot(DataStore dataStore, String id)  throws ValidationException {
		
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
	GXSlot(DataStore dataStore, String type, String id)  throws ValidationException {
		
		super(dataStore, type, id);
	}
	
	/**
	 * Set the child GXCard 	  
	 * @post child will exist
	 */
	public void setChild_GXCard(GXCard gxCard) {
		
		// Clearing children of this type before adding makes this a replace, so at most one GXCard
		// stays under the GXCard.TYPE key.
		super.removeAllChildren(GXCard.CATEGORY, GXCard.TYPE);
		super.addChild(gxCard);		 
	}
	
	/**
	 * Get the child GXCard 	 
	 * @return child GXCard
	 */
	public GXCard getChild_GXCard() {
		
		// A null list means there is no GXCard child. Otherwise the first child is returned.
		List children = super.getChildren(GXCard.CATEGORY, GXCard.TYPE);
		// Return null
		if ( children == null) {			
			return null;
		}
		// Return value
		return (GXCard) children.get(0);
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
		
		// Checks child GXCard allowable number of children
		if(!alreadyValidated.contains("c-Hardware:" + GXCard.TYPE)) {
		
			// The marker is built from GXCard.TYPE, giving "c-Hardware:Device:Card:GXCard".
			// Because it names the kind rather than this bean, the check runs once per shared Set.
			List children = super.getChildren(GXCard.CATEGORY, GXCard.TYPE);
			// Admissible values [0..1]			
			if ( children != null && children.size() > 1) {
				errors.addExceptionMessage(this, "MaxOccurs[1] for Child Hardware:" + GXCard.TYPE + " has been exceeded.");
			}
			// The key is recorded after checking, so later beans that share this Set skip the
			// count check.
			alreadyValidated.add("c-Hardware:" + GXCard.TYPE);
		}
		// Checks members
		super.validate(alreadyValidated, errors);
	}
}

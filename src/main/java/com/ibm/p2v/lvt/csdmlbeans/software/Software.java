/*
 * Abstract base for software objects such as operating systems. Each constructor builds the object
 * under the Software category and registers it in the DataStore. validate checks the multi-valued
 * description property once per shared key set before deferring to SystemObject.
 */
package com.ibm.p2v.lvt.csdmlbeans.software;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.ElementTypes;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public abstract class Software extends SystemObject {

    /**
     * Resolved once, when the class loads, from the element-type index, and shared by all Software
     * subclasses.
     */
    public static final int CATEGORY =
        ElementTypes.getInstance().getIndexOf("Software");
    public static final String TYPE = null;



    // Constructor
    public Software(DataStore dataStore) throws ValidationException {
        // Hands the id generator itself to SystemObject and leaves the type unset.
        super(CATEGORY, dataStore.getIdGen());
        dataStore.addSystemObject(this);
    }

    public Software(DataStore dataStore, String id) throws ValidationException {
        super(CATEGORY, id);
        dataStore.addSystemObject(this);
    }
    
    Software(DataStore dataStore, String type, String id) throws ValidationException {
        super(CATEGORY, id);
        // The type is set before registration, so the stored object already carries its subtype.
        super.setType(type);
        dataStore.addSystemObject(this);
      }

    /** Add Properties
     */

    /*
     * 	Property - description
    */
	public List getPropValues_description() {
	    return super.getPropertyValues("description");
	}
	public void addPropValue_description(String arg0) throws ValidationException {
        // Appends a value, so several descriptions can build up at this level.
        super.addPropertyValue("description", arg0);
	    }

    /*********************************************************
     * This provides the validation capability for this STO.
     *********************************************************/
	@Override
	public void validate(Set alreadyValidated, ValidationException errors) {
	                // Checks only that a present property has a value; there is no upper limit.
	                // Subclasses that record "p-description" first, such as OperatingSystem,
	                // replace this check with their own.
	                if (!alreadyValidated.contains("p-description")){
	                List valueList = super.getPropertyValues("description");
	                if((super.containsProperty("description"))&& ((valueList == null) || (valueList.size() < 1)))
	                   errors.addExceptionMessage(this, "MinValues[1" +
										 "] for Property description has not been met.");
										alreadyValidated.add("p-description");
								}
		    		    	
	            // Passes the same set and error collector on to SystemObject's validation.
	            super.validate(alreadyValidated, errors);
		} // END - validate

} // END - Software

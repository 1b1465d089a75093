/*
 * Represents a VIO server as an OperatingSystem of type "OperatingSystem:VIOServer" and adds no
 * properties or children of its own. Its constructors forward to the package-private
 * OperatingSystem constructor with this type, and validate() only runs the inherited checks.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.software;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.Set;

public class VIOServer extends OperatingSystem {

    public static final String TYPE = "OperatingSystem:VIOServer";

    // Copyright text for this class
    protected static String copyright() { return Copyright.IBM_COPYRIGHT_SHORT; }


    // Constructor
    public VIOServer(DataStore dataStore) throws ValidationException {
        // Gets a new id from the data store's generator and tags the object with the VIOServer
        // type.
        super(dataStore, TYPE, dataStore.getIdGen().getNextId());
    }

    public VIOServer(DataStore dataStore, String id) throws ValidationException {
        super(dataStore, TYPE, id);
    }
    
    VIOServer(DataStore dataStore, String type, String id) throws ValidationException {
      super(dataStore, type, id);
    }

    /*********************************************************
     * This provides the validation capability for this STO.
     *********************************************************/
	@Override
	public void validate(Set alreadyValidated, ValidationException errors) {
	            // No checks of its own; the result comes entirely from the OperatingSystem and
	            // Software validation.
	            super.validate(alreadyValidated, errors);
		} // END - validate

} // END - VIOServer

/*
 * Abstract card level of the device hierarchy. It fixes the type string Device:Card for its own
 * constructors, and the package-private constructor lets subclasses pass a more specific type.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.Set;

public abstract class Card extends Device {

    public final static String TYPE = "Device:Card";

	public Card(DataStore datastore) throws ValidationException {

		super(datastore, TYPE, datastore.getIdGen().getNextId());
        
	}

	public Card(DataStore datastore, String id) throws ValidationException {

		super(datastore, TYPE, id);
        
	}

	Card(DataStore datastore, String type, String id) throws ValidationException {

		super(datastore, type, id);
        
	}

	//////////////////////////////////////
	// Methods for package
	//////////////////////////////////////

	public void validate(Set validatedItems, ValidationException ve) {
		// Adds no checks of its own; Device's rules still run.
		super.validate(validatedItems, ve);
	}

}

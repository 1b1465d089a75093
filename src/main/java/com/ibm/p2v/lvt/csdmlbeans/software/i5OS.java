/*
 * i5/OS operating system object whose public constructors fix its type to TYPE, drawing the next
 * id from the store's generator when no id is passed.
 */
package com.ibm.p2v.lvt.csdmlbeans.software;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

/**
 * i5/OS operating system object.
 */
public class i5OS extends OperatingSystem {

	public static final String TYPE = "OperatingSystem:i5OS";

	public i5OS(DataStore dataStore) throws ValidationException {
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public i5OS(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	/**
	 * Lets subclasses register under their own type string.
	 */
	i5OS(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}
}

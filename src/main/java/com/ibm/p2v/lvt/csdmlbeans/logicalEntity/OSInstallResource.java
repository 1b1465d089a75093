/*
 * Wraps an OSInstallResource object that holds a single resourcename value; LogicalEntity sets its
 * type first and then registers it in the store.
 */
package com.ibm.p2v.lvt.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;

/**
 * An install image an operating system is installed from (refType InstallImageResource).
 */
public class OSInstallResource extends LogicalEntity {

	public static final String TYPE = "OSInstallResource";

	public OSInstallResource(DataStore dataStore) throws ValidationException {
		// The id comes from the store's generator.
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public OSInstallResource(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	OSInstallResource(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}

	public String getPropValue_resourcename() {
		List values = super.getPropertyValues("resourcename");
		if (values == null)
			return null;
		return (String) values.get(0);
	}

	public void setPropValue_resourcename(String value) throws ValidationException {
		// Removing first leaves resourcename with one value, so the getter's element 0 is the
		// value just set; the argument is stored unchecked.
		super.removeProperty("resourcename");
		super.addPropertyValue("resourcename", value);
	}
}

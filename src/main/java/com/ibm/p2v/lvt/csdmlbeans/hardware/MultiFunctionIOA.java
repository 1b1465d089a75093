/*
 * Wraps a MultiFunctionIOA store object and gives typed access to its EthernetPort children. It
 * also exposes two single-valued settings, dynamic_tracking and error_recovery: each is read as
 * its first stored value and written by replacing all of its values.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;

/**
 * PCI adapter with several functions: Ethernet ports as EthernetPort children, and the fibre channel MPIO settings of FibreChannel.
 */
public class MultiFunctionIOA extends PCICard {

	public static final String TYPE = "Device:Card:PCICard:MultiFunctionIOA";

	public MultiFunctionIOA(DataStore dataStore) throws ValidationException {
		// Draws the next id from the store's generator, so the caller need not supply one.
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public MultiFunctionIOA(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	/**
	 * Package-private so a subclass in this package can pass its own type string in place of TYPE.
	 */
	MultiFunctionIOA(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}

	public List getChildren_EthernetPort() {
		return super.getChildren(EthernetPort.CATEGORY, EthernetPort.TYPE);
	}

	public Boolean getPropValue_dynamic_tracking() {
		List values = super.getPropertyValues("dynamic_tracking");
		if (values == null)
			return null;
		return (Boolean) values.get(0);
	}

	public void setPropValue_dynamic_tracking(Boolean value) throws ValidationException {
		// Removing first leaves only the new value, which the getter then returns as element 0;
		// the argument is passed on unchecked.
		super.removeProperty("dynamic_tracking");
		super.addPropertyValue("dynamic_tracking", value);
	}

	public String getPropValue_error_recovery() {
		List values = super.getPropertyValues("error_recovery");
		if (values == null)
			return null;
		return (String) values.get(0);
	}

	public void setPropValue_error_recovery(String value) throws ValidationException {
		super.removeProperty("error_recovery");
		super.addPropertyValue("error_recovery", value);
	}
}

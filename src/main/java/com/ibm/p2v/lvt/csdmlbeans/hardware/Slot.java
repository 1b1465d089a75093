/*
 * Base for hardware slots: it stores four single-valued properties (drc_name, drc_index, busNumber
 * and number) and an optional sharedSlot reference to another slot. Each property setter removes
 * the old property before adding the new value, so a value is replaced rather than appended. Each
 * getter returns the first stored value, cast to the property's type, or null when there is no
 * value list. validate counts these against their limits, adds one message per breach to the
 * shared exception, records each finished check in the validated set, and then calls the Hardware
 * checks.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public abstract class Slot extends Hardware {

	public final static String TYPE = "Slot";

	public Slot(DataStore dataStore) throws ValidationException {
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public Slot(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	/**
	 * Package-private so that subclasses such as PCISlot can pass their own type string in place
	 * of Slot.
	 */
	Slot(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}

	public void setReference_Slot_sharedSlot(Slot aReference) {
		// Clearing first keeps the slot to a single sharedSlot reference.
		removeAllReferencesByType(CATEGORY, TYPE, "sharedSlot");
		addRef(aReference, "sharedSlot");
	}

	public Slot getReference_Slot_sharedSlot() {
		List results = getRefs(CATEGORY, TYPE);
		if (results == null) return null;
		for (int i = 0; i < results.size(); i++) {
			Reference ref = (Reference) results.get(i);
			// Returns the first reference whose refType is sharedSlot; null when none has that
			// refType.
			if (ref.get_refType().equals("sharedSlot")) return (Slot) ref.get_systemObject();
		}
		return null;
	}

	public String getPropValue_drc_name() {
		String propName = "drc_name";
		List results = getPropertyValues(propName);
		if (results == null)
			return null;
		else {
			return (String)results.get(0);
		}
	}

	public void setPropValue_drc_name(String propValue) throws ValidationException {
		removeProperty("drc_name");
		addPropertyValue("drc_name", propValue);
	}

	public String getPropValue_drc_index() {
		String propName = "drc_index";
		List results = getPropertyValues(propName);
		if (results == null)
			return null;
		else {
			return (String)results.get(0);
		}
	}

	public void setPropValue_drc_index(String propValue) throws ValidationException {
		removeProperty("drc_index");
		addPropertyValue("drc_index", propValue);
	}

	public java.lang.Integer getPropValue_busNumber() {
		String propName = "busNumber";
		List results = getPropertyValues(propName);
		if (results == null)
			return null;
		else {
			// The cast expects an Integer, which is the type setPropValue_busNumber stores.
			return (java.lang.Integer)results.get(0);
		}
	}

	public void setPropValue_busNumber(java.lang.Integer propValue) throws ValidationException {
		removeProperty("busNumber");
		addPropertyValue("busNumber", propValue);
	}

	public String getPropValue_number() {
		String propName = "number";
		List results = getPropertyValues(propName);
		if (results == null)
			return null;
		else {
			return (String)results.get(0);
		}
	}

	public void setPropValue_number(String propValue) throws ValidationException {
		removeProperty("number");
		addPropertyValue("number", propValue);
	}

	public void validate(Set validated, ValidationException ex) {
		String propName = "";
		List results = null;


		// Keys are prefixed r- for references and p- for properties; once a key is in the set,
		// this check is skipped for the rest of the pass.
		if (!validated.contains("r-Hardware:SlotsharedSlot")) {
			int count = 0;
			List values = getRefs(CATEGORY, TYPE);
			for (int i = 0; values != null && i < values.size(); i++) {
				Reference ref = (Reference) values.get(i);
				if (ref.get_refType().equals("sharedSlot")) count++;
			}
			if (count > 1)
				ex.addExceptionMessage(this, "MaxOccurs[1] for Reference Hardware:Slot refType=sharedSlot has been exceeded.");
			validated.add("r-Hardware:SlotsharedSlot");
		}

		if (!validated.contains("p-drc_name")) {
			propName = "drc_name";
			results = getPropertyValues(propName);
			// drc_name is optional: its value count is checked only when the property exists, so
			// an absent property raises nothing, while a property with two values adds the
			// MaxValues message.
			if (containsProperty("drc_name") && (results == null || results.size() < 1))
				ex.addExceptionMessage(this, "MinValues[1] for Property drc_name has not been met.");
			if (containsProperty("drc_name") && results != null && results.size() > 1)
				ex.addExceptionMessage(this, "MaxValues[1] for Property drc_name has been exceeded.");
			validated.add("p-drc_name");
		}

		if (!validated.contains("p-drc_index")) {
			propName = "drc_index";
			results = getPropertyValues(propName);
			if (containsProperty("drc_index") && (results == null || results.size() < 1))
				ex.addExceptionMessage(this, "MinValues[1] for Property drc_index has not been met.");
			if (containsProperty("drc_index") && results != null && results.size() > 1)
				ex.addExceptionMessage(this, "MaxValues[1] for Property drc_index has been exceeded.");
			validated.add("p-drc_index");
		}

		if (!validated.contains("p-busNumber")) {
			propName = "busNumber";
			results = getPropertyValues(propName);
			if (containsProperty("busNumber") && (results == null || results.size() < 1))
				ex.addExceptionMessage(this, "MinValues[1] for Property busNumber has not been met.");
			if (containsProperty("busNumber") && results != null && results.size() > 1)
				ex.addExceptionMessage(this, "MaxValues[1] for Property busNumber has been exceeded.");
			validated.add("p-busNumber");
		}

		if (!validated.contains("p-number")) {
			propName = "number";
			results = getPropertyValues(propName);
			// number is the only required property here; when it is absent the MinOccurs message
			// is added and the two later checks do not fire, because containsProperty is false.
			if (!containsProperty("number"))
				ex.addExceptionMessage(this, "MinOccurs[1] for Property number has not been met.");
			if (containsProperty("number") && (results == null || results.size() < 1))
				ex.addExceptionMessage(this, "MinValues[1] for Property number has not been met.");
			if (containsProperty("number") && results != null && results.size() > 1)
				ex.addExceptionMessage(this, "MaxValues[1] for Property number has been exceeded.");
			validated.add("p-number");
		}

		// This runs on every call regardless of the validated set, so a parentless PCISlot also
		// gets this message through Slot.
		if (getParent() == null) {
			ex.addExceptionMessage(this, "Parent is null.");
		}

		super.validate(validated, ex);
	}

}

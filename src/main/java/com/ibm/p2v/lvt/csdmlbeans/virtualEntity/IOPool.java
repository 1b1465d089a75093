/*
 * Models an IO pool entity holding Slot references tagged io_pool and a required integer id, both
 * stored through VirtualEntity's generic reference and property calls. validate reports a missing
 * or multi-valued id and a missing parent into the shared ValidationException, using the validated
 * key set so each field is checked once.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Slot;

import java.util.ArrayList;
import java.util.List;

public class IOPool extends VirtualEntity {
	// The class type.
	public final static String TYPE = "IOPool";

	// Constructors
	public IOPool(final DataStore ds) throws ValidationException {
		super(ds, TYPE, ds.getIdGen().getNextId());
	}
	public IOPool(final DataStore ds, final String id) throws ValidationException {
		super(ds, TYPE, id);
	}
	IOPool(final DataStore ds, final String type, final String id) throws ValidationException {
		super(ds, type, id);
	}


	// Field r-Slot-io_pool [0..*]
	public void addReference_Slot_io_pool(final Slot io_pool) {
		super.addRef(io_pool, "io_pool");
	}
	/**
	 * Returns Reference wrappers for io_pool Slots, built lazily, so the result is null rather
	 * than empty when no Slot reference matches.
	 */
	public java.util.List getReferences_Slot_io_pool() {
		final java.util.List t = super.getRefs(Slot.CATEGORY, "Slot");
		if (t != null) {
			java.util.List l = null;
			for (int i=0; i < t.size(); i++) {
				final com.ibm.p2v.csdml.data.Reference r = (com.ibm.p2v.csdml.data.Reference) t.get(i);
				if (r.get_refType().equals("io_pool")) {
					if (l == null) {
						l = new ArrayList();
					}
					l.add(r);
				}
			}
			return l;
		}
		return null;
	}


	// Field p-id [1..1] 
	// DataType: int
	/**
	 * id - The identifier for the IO pool
	 */
	public java.lang.Integer getPropValue_id() {
		final List v = super.getPropertyValues("id");
		return (v==null?null:(java.lang.Integer) v.get(0));
	}
	/**
	 * Remove-then-add keeps one id; nothing is checked here, so a missing id shows up only when
	 * validate runs.
	 */
	public void setPropValue_id(final java.lang.Integer value) throws ValidationException {
		super.removeProperty("id");
		super.addPropertyValue("id", value);
	}


	public void validate(final java.util.Set validated, final ValidationException validationException) {
		// Field r-Slot-io_pool [0..*]
		if (!validated.contains("r-Hardware:Slotio_pool")) {
			validated.add("r-Hardware:Slotio_pool");
		}

		// Field p-id [1..1] MaxValues:1
		if (!validated.contains("p-id")) {
			final List values = super.getPropertyValues("id");
			// id is [1..1]: an absent property adds a MinOccurs message, and one present with a
			// null or empty value list adds a MinValues message.
			if (!super.containsProperty("id")) {
				validationException.addExceptionMessage(this, "MinOccurs[1] for Property id has not been met.");
			}
			if (super.containsProperty("id") && (values == null || values.size() < 1)) {
				validationException.addExceptionMessage(this, "MinValues[1] for Property id has not been met.");
			}
			if (super.containsProperty("id") && values != null && values.size() > 1) {
				validationException.addExceptionMessage(this, "MaxValues[1] for Property id has been exceeded.");
			}
			validated.add("p-id");
		}

		// Field parent
		if (super.getParent() == null) {
			validationException.addExceptionMessage(this, "Parent is null.");
		}

		super.validate(validated, validationException);
	}
}

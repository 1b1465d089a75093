/*
 * Describes a processor pool entity with two single-valued properties, a Float configurable_count
 * and an Integer count, stored through the VirtualEntity property calls. Each setter clears the
 * old value before adding the new one. validate checks that each present property holds exactly
 * one value and that the pool has a parent, then calls the base validation.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class ProcessorPool extends VirtualEntity {

	final static public String TYPE = "ProcessorPool";
	
	public ProcessorPool(DataStore ds) throws ValidationException {
		// Draws the next id from the store's generator instead of taking one from the caller.
		super(ds, TYPE, ds.getIdGen().getNextId());
	}

	public ProcessorPool(DataStore ds, String id) throws ValidationException {
		super(ds, TYPE, id);
	}

	ProcessorPool(DataStore ds, String type, String id) throws ValidationException {
		super(ds, type, id);
	}
	
	/*
	 * Get configurable_count property
	 */
	public Float getPropValue_configurable_count()
	{
		// Reads only the first value; a null list means the property is unset and gives null.
		List list = super.getPropertyValues("configurable_count");
		if (list == null)
			return null;
		else
			return (Float)list.get(0);
	}

	/*
	 * Set configurable_count property
	 */
	public void setPropValue_configurable_count(Float value) throws ValidationException
	{
		// Remove-then-add keeps a single value, so repeated calls replace it.
		super.removeProperty("configurable_count");
		super.addPropertyValue("configurable_count", value);
	}

	/*
	 * Get count property
	 */
	public Integer getPropValue_count()
	{
		List list = super.getPropertyValues("count");
		if (list == null)
			return null;
		else
			return (Integer)list.get(0);
	}

	/*
	 * Set count property
	 */
	public void setPropValue_count(Integer value) throws ValidationException
	{
		super.removeProperty("count");
		super.addPropertyValue("count", value);
	}

	public void validate(Set validated, ValidationException ve) {
		// Keys are checked and added to the shared set in the same way as the other validate
		// methods in the chain.
		if (!validated.contains("p-configurable_count")) {
			List values = super.getPropertyValues("configurable_count");
			if (super.containsProperty("configurable_count") && (values == null || values.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property configurable_count has not been met.");
			if (super.containsProperty("configurable_count") && values != null && values.size() > 1)
				ve.addExceptionMessage(this, "MaxValues[1] for Property configurable_count has been exceeded.");
			validated.add("p-configurable_count");
		}
		if (!validated.contains("p-count")) {
			List values = super.getPropertyValues("count");
			if (super.containsProperty("count") && (values == null || values.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property count has not been met.");
			if (super.containsProperty("count") && values != null && values.size() > 1)
				ve.addExceptionMessage(this, "MaxValues[1] for Property count has been exceeded.");
			validated.add("p-count");
		}
		// Unlike the property checks, this test is not guarded by the validated set, so a pool
		// with no parent is reported on every call.
		if (super.getParent() == null)
			ve.addExceptionMessage(this, "Parent is null.");
		
		// Called last, after both property keys are in the set.
		super.validate(validated, ve);
	}
}

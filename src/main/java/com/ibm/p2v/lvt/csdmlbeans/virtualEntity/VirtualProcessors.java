/*
 * Virtual processor entity with three required Integer properties: min, max and desired. Each
 * setter replaces the stored value, and each getter returns it or null. validate requires every
 * property to be present with exactly one value and the object to have a parent, then defers to
 * VirtualEntity for description.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class VirtualProcessors extends VirtualEntity
{
	public final static String TYPE = "VirtualProcessors"; 

	public VirtualProcessors(DataStore store) throws ValidationException
	{
		super(store, TYPE, store.getIdGen().getNextId());
	}

	public VirtualProcessors(DataStore store, String id)
		throws ValidationException
	{
		super(store, TYPE, id);
	}

	VirtualProcessors(DataStore store, String type, String id)
		throws ValidationException
	{
		super(store, type,  id);
	}


	public java.lang.Integer getPropValue_min()
	{
		java.util.List propVals = super.getPropertyValues("min");
		if (propVals == null)
			return null;
		// Returns null when the property is absent. Otherwise it returns the first value, which
		// the setter keeps as the only one.
		return (java.lang.Integer)propVals.get(0);
	}

	public void setPropValue_min(java.lang.Integer propVal)
		throws ValidationException
	{
		// Removing first turns the add into a replacement, so min never gains a second value
		// through this setter.
		super.removeProperty("min");
		super.addPropertyValue("min", propVal);
	}

	public java.lang.Integer getPropValue_max()
	{
		java.util.List propVals = super.getPropertyValues("max");
		if (propVals == null)
			return null;
		return (java.lang.Integer)propVals.get(0);
	}

	public void setPropValue_max(java.lang.Integer propVal)
		throws ValidationException
	{
		super.removeProperty("max");
		super.addPropertyValue("max", propVal);
	}

	public java.lang.Integer getPropValue_desired()
	{
		java.util.List propVals = super.getPropertyValues("desired");
		if (propVals == null)
			return null;
		return (java.lang.Integer)propVals.get(0);
	}

	public void setPropValue_desired(java.lang.Integer propVal)
		throws ValidationException
	{
		super.removeProperty("desired");
		super.addPropertyValue("desired", propVal);
	}


	/**
	 * Only the presence and the number of values are checked, not how the three numbers relate.
	 * For example, min 4, desired 2 and max 1 produce no message here.
	 */
	public void validate(Set traversedNodes, ValidationException ve)
	{
		String name = "p-min";
		if (!traversedNodes.contains(name))
		{
			List propValues = super.getPropertyValues("min");
			boolean containsProperty = super.containsProperty ("min");

			// The three tests are mutually exclusive. An absent property gives MinOccurs only, a
			// present property with a null or empty list gives MinValues, and a list of two or
			// more gives MaxValues.
			if (!containsProperty)
				ve.addExceptionMessage(this, "MinOccurs[1] for Property " +
					"min has not been met.");

			if (containsProperty && (propValues == null || propValues.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property " +
					"min has not been met.");

			if (containsProperty && propValues != null && propValues.size() > 1)
				ve.addExceptionMessage(this, "MaxValues[1] for Property " +
					"min has been exceeded.");
			// Recording the key stops a later validate in the same traversal from checking min
			// again.
			traversedNodes.add(name);
		}

		name = "p-max";
		if (!traversedNodes.contains(name))
		{
			List propValues = super.getPropertyValues("max");
			boolean containsProperty = super.containsProperty ("max");

			if (!containsProperty)
				ve.addExceptionMessage(this, "MinOccurs[1] for Property " +
					"max has not been met.");

			if (containsProperty && (propValues == null || propValues.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property " +
					"max has not been met.");

			if (containsProperty && propValues != null && propValues.size() > 1)
				ve.addExceptionMessage(this, "MaxValues[1] for Property " +
					"max has been exceeded.");
			traversedNodes.add(name);
		}

		name = "p-desired";
		if (!traversedNodes.contains(name))
		{
			List propValues = super.getPropertyValues("desired");
			boolean containsProperty = super.containsProperty ("desired");

			if (!containsProperty)
				ve.addExceptionMessage(this, "MinOccurs[1] for Property " +
					"desired has not been met.");

			if (containsProperty && (propValues == null || propValues.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property " +
					"desired has not been met.");

			if (containsProperty && propValues != null && propValues.size() > 1)
				ve.addExceptionMessage(this, "MaxValues[1] for Property " +
					"desired has been exceeded.");
			traversedNodes.add(name);
		}

		// A parent is required. This check runs on every call because it has no traversedNodes
		// key.
		if (super.getParent() == null)
			ve.addExceptionMessage(this, "Parent is null.");

		// Delegates last, so the description check in VirtualEntity runs after the processor
		// checks.
		super.validate(traversedNodes, ve);
	}
}

/*
 * Abstract base for the virtual entities kept in a DataStore. Every constructor registers the new
 * object with the store. Validation adds a check on the optional description property and then
 * hands on to SystemObject. Subclasses run their own checks first and then call this validate.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.ElementTypes;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public abstract class VirtualEntity extends SystemObject
{
	/**
	 * Looked up once, when the class loads. No subclass declares its own CATEGORY, so references
	 * such as VirtualFibreChannelServer.CATEGORY resolve to this same value.
	 */
	public final static int CATEGORY = ElementTypes.getInstance().
										getIndexOf("VirtualEntity");
	public final static String TYPE = null;

	public VirtualEntity(DataStore store) throws ValidationException
	{
		super(CATEGORY, store.getIdGen());
		store.addSystemObject(this);
	}

	public VirtualEntity(DataStore store, String id) throws ValidationException
	{
		super(CATEGORY, id);
		store.addSystemObject(this);
	}

	/**
	 * The type is set before addSystemObject, so the store receives an object that already carries
	 * it.
	 */
	VirtualEntity(DataStore store, String type, String id)
		throws ValidationException
	{
		super(CATEGORY,  id);
		super.setType(type);
		store.addSystemObject(this);
	}

	public List getPropValues_description()
	{
		return super.getPropertyValues("description");
	}

	public void addPropValue_description(String propVal)
		throws ValidationException
	{
		super.addPropertyValue("description", propVal);
	}

	public void validate(Set traversedNodes, ValidationException ve)
	{
		String name = "p-description";
		if (!traversedNodes.contains(name))
		{
			List propValues = super.getPropertyValues("description");
			boolean containsProperty = super.containsProperty ("description");

			// description is optional: an absent property gives no message, but a present one with
			// a null or empty value list is reported.
			if (containsProperty && (propValues == null || propValues.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property " +
					"description has not been met.");
			traversedNodes.add(name);
		}
		super.validate(traversedNodes, ve);
	}
}

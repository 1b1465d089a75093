/*
 * Abstract base for logical entities. Every constructor builds the object under the LogicalEntity
 * category and then registers it in the DataStore. The class carries a multi-valued description
 * property, and its validation checks that property before deferring to SystemObject's checks.
 */
package com.ibm.p2v.lvt.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.ElementTypes;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public abstract class LogicalEntity extends SystemObject
{


	/**
	 * Resolved once, when the class loads, from the element-type index. Every subclass shares this
	 * category.
	 */
	public static final int CATEGORY = ElementTypes.getInstance().getIndexOf("LogicalEntity");
	public static final String TYPE=null;
	//Constructor
	public LogicalEntity(DataStore dataStore) throws ValidationException
	{
		// This form hands the id generator itself to SystemObject rather than an id string, and
		// leaves the type unset.
		super( LogicalEntity.CATEGORY, dataStore.getIdGen() );
		dataStore.addSystemObject( this );
	}

	//Constructor
	public LogicalEntity(DataStore dataStore, String id) throws ValidationException
	{
		super( LogicalEntity.CATEGORY, id);
		dataStore.addSystemObject( this );
	}


	//package-private constructor for use with derived entities
	LogicalEntity(DataStore dataStore, String type, String id) throws ValidationException
	{
		super( LogicalEntity.CATEGORY, id);
		// The type is set before addSystemObject, so the object already carries its subtype when
		// it is registered.
		super.setType(type);
		dataStore.addSystemObject( this );
	}

	//Property Getters/Setters
	//--------------------------------------------------------------------
	public List getPropValues_description()
	{
		return super.getPropertyValues("description");
	}

	//--------------------------------------------------------------------
	public void addPropValue_description(String value) throws ValidationException
	{
		// Appends rather than replaces, so description can hold several values.
		super.addPropertyValue("description", value);
	}

	//************** VALIDATE ***********************************************************
	public void validate( Set alreadyValidated, ValidationException errors)
	{
		// An error is added only when the property exists with no values. An absent description
		// passes, and more than one value is allowed.
		if ( !alreadyValidated.contains("p-description"))
		{
			List propertyValues = super.getPropertyValues("description");
			if ( super.containsProperty("description") && ((propertyValues == null) || (propertyValues.size() < 1)))
			{
				errors.addExceptionMessage(this, "MinValues[1] for Property description has not been met.");
			}
			alreadyValidated.add("p-description");
		}

		super.validate(alreadyValidated, errors);
	}//validate

}//LogicalEntity
/* End file: LogicalEntity */

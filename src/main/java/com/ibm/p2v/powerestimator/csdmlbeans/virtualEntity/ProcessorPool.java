/*
 * Models a processor pool as a DataStore-backed entity with two single-valued properties, a
 * fractional configurable_count and an integer count. Each setter clears its property before
 * adding, so the getter's first value is the one last set, and a getter returns null when the
 * store has no values. validate reports value-count violations and a missing parent into the
 * shared error collector, then passes the same already-validated key set to the superclass.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
 * This class contains the base code for ProcessorPool
 */
public class ProcessorPool extends VirtualEntity
{
	public static final String TYPE = "ProcessorPool";

	protected static String copyright()
	{
		return "\n\n(C) Copyright Example Vendor 1999,2011\n\n";
	}

	// Creates a pool with the next generated id.
	public ProcessorPool( DataStore dataStore ) throws ValidationException
	{
		// The id is taken from the data store's id generator.
		super( dataStore,TYPE,dataStore.getIdGen().getNextId() );
	}

	public ProcessorPool( DataStore dataStore,String id ) throws ValidationException
	{
		super( dataStore,TYPE,id );
	}
	
	ProcessorPool( DataStore dataStore,String type,String id ) throws ValidationException
	{
		super( dataStore,type,id );
	}

	/**
	 * Get the configurable_count property value.
	 */
	public Float getPropValue_configurable_count()
	{
		List values = super.getPropertyValues("configurable_count");
		if ( values == null )
		{
			return null;
		}
		else
		{
			// The cast assumes a Float, as setPropValue_configurable_count stores it.
			return (Float) values.get(0);
		}
	}

	/**
	 * Set the configurable_count property value.
	 */
	public void setPropValue_configurable_count( Float arg0 ) throws ValidationException
	{
		// Remove-then-add keeps a single value, matching the MaxValues[1] check in validate.
		super.removeProperty("configurable_count");
		super.addPropertyValue("configurable_count",arg0);
	}

	/**
	 * Get the count property value.
	 */
	public Integer getPropValue_count()
	{
		List values = super.getPropertyValues("count");
		if ( values == null )
		{
			return null;
		}
		else
		{
			return (Integer) values.get(0);
		}
	}

	/**
	 * Set the count property value.
	 */
	public void setPropValue_count( Integer arg0 ) throws ValidationException
	{
		super.removeProperty("count");
		super.addPropertyValue("count",arg0);
	}

	/**
	 * Validate the object.
	 */
	@Override
	public void validate( Set alreadyValidated,ValidationException errors )
	{
		if ( !alreadyValidated.contains("p-configurable_count") )
		{
			List valueList  = super.getPropertyValues("configurable_count");
			// A present property with no values, or with more than one, is reported; an absent
			// property passes.
			if ( super.containsProperty("configurable_count") && ( valueList == null || valueList.size() < 1 ) )
			{
				errors.addExceptionMessage(this, "MinValues[1] for Property configurable_count has not been met.");
			}
			if ( super.containsProperty("configurable_count") && valueList != null && valueList.size() > 1 )
			{
				errors.addExceptionMessage(this, "MaxValues[1] for Property configurable_count has been exceeded.");
			}
			alreadyValidated.add("p-configurable_count");
		}
		if ( !alreadyValidated.contains("p-count") )
		{
			List valueList  = super.getPropertyValues("count");
			if ( super.containsProperty("count") && ( valueList == null || valueList.size() < 1 ) )
			{
				errors.addExceptionMessage(this, "MinValues[1] for Property count has not been met.");
			}
			if ( super.containsProperty("count") && valueList != null && valueList.size() > 1 )
			{
				errors.addExceptionMessage(this, "MaxValues[1] for Property count has been exceeded.");
			}
			alreadyValidated.add("p-count");
		}
		// Unlike the property checks, this one has no alreadyValidated key, so it runs on every
		// call; a pool without a parent is reported as an error.
		if ( super.getParent() == null )
		{
			errors.addExceptionMessage(this, "Parent is null.");
		}
		super.validate( alreadyValidated,errors );
	}
}

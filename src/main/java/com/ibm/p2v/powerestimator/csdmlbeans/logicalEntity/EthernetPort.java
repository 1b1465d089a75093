/*
 * Logical Ethernet port entity kept in a DataStore, with an optional link to a hardware Ethernet
 * port and two single-valued string properties, portName and location_code. Each setter first
 * removes what is stored and then adds the new value, so it replaces rather than appends, and each
 * getter returns the first stored value or null. validate checks each rule only once per key in
 * the shared alreadyValidated set, then checks that a parent is set, then hands the same set and
 * error collector up to LogicalEntity.validate.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class EthernetPort extends LogicalEntity
{
	/**
	 * Passed up as the object's type, and also used as the type filter when this class looks up
	 * its own references.
	 */
	public static final String TYPE="EthernetPort";
	protected static String copyright()
	{
		return Copyright.IBM_COPYRIGHT_SHORT;
	}


	//constructor
	public EthernetPort(DataStore dataStore) throws ValidationException
	{
		// The id is taken from the store's id generator; LogicalEntity sets the type and registers
		// this object with the store.
		super(dataStore, EthernetPort.TYPE, dataStore.getIdGen().getNextId());
	}

	public EthernetPort(DataStore dataStore, String id) throws ValidationException
	{
		super(dataStore, EthernetPort.TYPE, id);
	}

	//package-private constructor for use with derived entities
	EthernetPort(DataStore dataStore, String type, String id) throws ValidationException
	{
		// A subclass passes its own type string here, so setType records that type rather than
		// EthernetPort.TYPE.
		super(dataStore, type, id);
	}


	//Reference setters/getters
	//----------------------------
	public void setReference_EthernetPort_physicalPort(com.ibm.p2v.powerestimator.csdmlbeans.hardware.EthernetPort value)
	{
		// Only references with refType physicalPort are cleared before the new one is added, so
		// repeated calls leave one physicalPort link.
		super.removeAllReferencesByType( com.ibm.p2v.powerestimator.csdmlbeans.hardware.EthernetPort.CATEGORY, EthernetPort.TYPE, "physicalPort");
		super.addRef(value, "physicalPort");
	}

	//----------------------------
	public com.ibm.p2v.powerestimator.csdmlbeans.hardware.EthernetPort getReference_EthernetPort_physicalPort()
	{
		// getRefs can return null when nothing of that category and type is stored; the loop then
		// picks the first reference whose refType is physicalPort and skips any other refType.
		List rhs = super.getRefs( com.ibm.p2v.powerestimator.csdmlbeans.hardware.EthernetPort.CATEGORY, EthernetPort.TYPE);
		if (rhs == null)
		{
			return null;
		}
		for (int i = 0; i < rhs.size(); i++)
		{
			Reference ref = (Reference)rhs.get(i);
			if (ref.get_refType().equals("physicalPort"))
			{
				return (com.ibm.p2v.powerestimator.csdmlbeans.hardware.EthernetPort)ref.get_systemObject();
			}
		}
		return null;
	}//references

	//Property Getters/Setters
	//--------------------------------------------------------------------
	public String getPropValue_portName()
	{
		List properties = super.getPropertyValues("portName");
		if(properties == null)
		{
			return null;
		}
		// Only the first value is returned, because the setter keeps the property to one value.
		return (String) properties.get(0);
	}

	//****************************************************************
	public void setPropValue_portName(String value) throws ValidationException
	{
		// Removing before adding keeps portName single-valued, which is what the MaxValues[1]
		// check in validate expects.
		super.removeProperty("portName");
		super.addPropertyValue("portName", value);
	}


	//--------------------------------------------------------------------
	public String getPropValue_location_code()
	{
		List properties = super.getPropertyValues("location_code");
		if(properties == null)
		{
			return null;
		}
		return (String) properties.get(0);
	}

	//****************************************************************
	public void setPropValue_location_code(String value) throws ValidationException
	{
		super.removeProperty("location_code");
		super.addPropertyValue("location_code", value);
	}

	//************** VALIDATE ***********************************************************
	public void validate( Set alreadyValidated, ValidationException errors)
	{
		// The key is built by plain concatenation, giving "r-Hardware:EthernetPortphysicalPort";
		// the set is shared along the whole validate chain, so a rule already checked is skipped.
		if ( !alreadyValidated.contains("r-"+"Hardware"+":"+"EthernetPort"+"physicalPort"))
		{
			//check that physicalPort reference exist in range 0..1
			List rhs = super.getRefs( com.ibm.p2v.powerestimator.csdmlbeans.hardware.EthernetPort.CATEGORY, EthernetPort.TYPE);
			int count = 0;
			// The loop counts only references tagged physicalPort; a null list gives a count of 0,
			// which is allowed.
			for ( int i = 0; (rhs  != null) && i < rhs.size(); i++)
			{
				if ( ((Reference) rhs.get(i)).get_refType().equals("physicalPort"))
				{
					count = count + 1;
				}
			}
			// Only the upper bound is checked, so zero links are accepted and two give a MaxOccurs
			// error.
			if ( count > 1)
			{
				errors.addExceptionMessage(
					this,
					"MaxOccurs[1] for Reference "+"Hardware"+":"+"EthernetPort"+" "+"refType"+"="+"physicalPort"+" has been exceeded.");
			}
			alreadyValidated.add("r-"+"Hardware"+":"+"EthernetPort"+"physicalPort");
		}

		if ( !alreadyValidated.contains("p-portName"))
		{
			List propertyValues = super.getPropertyValues("portName");
			// portName is optional: these checks run only when the property key exists, and a key
			// with a null or empty value list reports MinValues.
			if ( super.containsProperty("portName") && ((propertyValues == null) || (propertyValues.size() < 1)))
			{
				errors.addExceptionMessage(this, "MinValues[1] for Property portName has not been met.");
			}
			if ( super.containsProperty("portName") && (propertyValues != null) && (propertyValues.size() > 1))
			{
				errors.addExceptionMessage(this, "MaxValues[1] for Property portName has been exceeded.");
			}
			alreadyValidated.add("p-portName");
		}
		if ( !alreadyValidated.contains("p-location_code"))
		{
			List propertyValues = super.getPropertyValues("location_code");
			if ( super.containsProperty("location_code") && ((propertyValues == null) || (propertyValues.size() < 1)))
			{
				errors.addExceptionMessage(this, "MinValues[1] for Property location_code has not been met.");
			}
			if ( super.containsProperty("location_code") && (propertyValues != null) && (propertyValues.size() > 1))
			{
				errors.addExceptionMessage(this, "MaxValues[1] for Property location_code has been exceeded.");
			}
			alreadyValidated.add("p-location_code");
		}

		// The parent check runs on every call, whatever the set holds.
		if ( super.getParent() == null)
		{
			errors.addExceptionMessage(this, "Parent is null.");
		}
		// LogicalEntity then checks description and passes on to SystemObject.
		super.validate(alreadyValidated, errors);
	}//validate

}//EthernetPort
/* End file: EthernetPort */

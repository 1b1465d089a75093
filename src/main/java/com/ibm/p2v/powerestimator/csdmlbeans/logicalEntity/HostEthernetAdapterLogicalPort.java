/*
 * Logical port on a host Ethernet adapter, with an optional link to one physical adapter port and
 * five properties. port_ID, allowed_all_VLAN_ids, macAddress and location_code are single-valued:
 * their setters remove the stored value and then add the new one. allowed_VLAN_ids is
 * multi-valued: each add appends, and the add method refuses a 21st value when validateInSetters()
 * is true. validate repeats these limits, makes port_ID the one required property, checks for a
 * parent and chains to LogicalEntity.validate.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.csdml.util.HexString;

import java.util.List;
import java.util.Set;

public class HostEthernetAdapterLogicalPort extends LogicalEntity
{
	public static final String TYPE="HostEthernetAdapterLogicalPort";
	protected static String copyright()
	{
		return Copyright.IBM_COPYRIGHT_SHORT;
	}


	//constructor
	public HostEthernetAdapterLogicalPort(DataStore dataStore) throws ValidationException
	{
		super(dataStore, HostEthernetAdapterLogicalPort.TYPE, dataStore.getIdGen().getNextId());
	}

	public HostEthernetAdapterLogicalPort(DataStore dataStore, String id) throws ValidationException
	{
		super(dataStore, HostEthernetAdapterLogicalPort.TYPE, id);
	}

	//package-private constructor for use with derived entities
	HostEthernetAdapterLogicalPort(DataStore dataStore, String type, String id) throws ValidationException
	{
		super(dataStore, type, id);
	}


	//Reference setters/getters
	//----------------------------
	public void setReference_HostEthernetAdapterPhysicalPort(com.ibm.p2v.powerestimator.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort value, String refType)
	{
		// Every reference to a physical port is removed before the new one is added under the
		// caller's refType, so at most one remains.
		super.removeAllReferences(com.ibm.p2v.powerestimator.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort.CATEGORY, "HostEthernetAdapterPhysicalPort");
		super.addRef(value, refType);
	}

	//----------------------------
	public com.ibm.p2v.powerestimator.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort getReference_HostEthernetAdapterPhysicalPort()
	{
		// The first reference of this category and type is returned whatever its refType; a null
		// or empty list gives null.
		List rhs = super.getRefs( com.ibm.p2v.powerestimator.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort.CATEGORY, "HostEthernetAdapterPhysicalPort");
		if (rhs != null && rhs.size() > 0)
		{
			Reference ref = (Reference)rhs.get(0);
			return (com.ibm.p2v.powerestimator.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort)ref.get_systemObject();
		}
		return null;
	}//reference


	//Property Getters/Setters
	//--------------------------------------------------------------------
	public Integer getPropValue_port_ID()
	{
		List properties = super.getPropertyValues("port_ID");
		if(properties == null)
		{
			return null;
		}
		// The value is cast to Integer, so it must have been stored through setPropValue_port_ID
		// or as an Integer.
		return (Integer) properties.get(0);
	}

	//****************************************************************
	public void setPropValue_port_ID(Integer value) throws ValidationException
	{
		super.removeProperty("port_ID");
		super.addPropertyValue("port_ID", value);
	}


	//--------------------------------------------------------------------
	public Boolean getPropValue_allowed_all_VLAN_ids()
	{
		List properties = super.getPropertyValues("allowed_all_VLAN_ids");
		if(properties == null)
		{
			return null;
		}
		return (Boolean) properties.get(0);
	}

	//****************************************************************
	public void setPropValue_allowed_all_VLAN_ids(Boolean value) throws ValidationException
	{
		// Remove then add keeps this Boolean to one value, which is what validate's MaxValues[1]
		// check expects.
		super.removeProperty("allowed_all_VLAN_ids");
		super.addPropertyValue("allowed_all_VLAN_ids", value);
	}


	//--------------------------------------------------------------------
	public List getPropValues_allowed_VLAN_ids()
	{
		// The list comes straight from the superclass; it is null when no VLAN id has been added.
		return super.getPropertyValues("allowed_VLAN_ids");
	}

	//--------------------------------------------------------------------
	public void addPropValue_allowed_VLAN_ids(Integer value) throws ValidationException
	{
		// The 20-value cap applies only when validateInSetters() is true; otherwise any number of
		// values can be added, and validate reports more than 20 as MaxValues[20].
		if(this.validateInSetters())
		{
			List properties = super.getPropertyValues("allowed_VLAN_ids");
			int valueCount = (properties != null) ? properties.size() : 0;
			// Example: with 19 ids stored, valueCount is 19 and the add goes through to make 20;
			// with 20 stored, the exception is thrown and nothing is added.
			if (valueCount >= 20)
			{
				throw new IndexOutOfBoundsException("Max Values [20] for Property allowed_VLAN_ids has been exceeded.");
			}
		}
		// No removeProperty call here, so each call appends to the list instead of replacing it.
		super.addPropertyValue("allowed_VLAN_ids", value);
	}

	//--------------------------------------------------------------------
	public HexString getPropValue_macAddress()
	{
		List properties = super.getPropertyValues("macAddress");
		if(properties == null)
		{
			return null;
		}
		// The MAC address is stored as a HexString object, and the cast relies on the setter
		// having stored that type.
		return (HexString) properties.get(0);
	}

	//****************************************************************
	public void setPropValue_macAddress(HexString value) throws ValidationException
	{
		super.removeProperty("macAddress");
		super.addPropertyValue("macAddress", value);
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
		// The key is "r-Hardware:HostEthernetAdapterPhysicalPort"; if another object in the same
		// pass has already added it, this check is skipped.
		if ( !alreadyValidated.contains("r-"+"Hardware"+":"+"HostEthernetAdapterPhysicalPort"))
		{
			//check that HostEthernetAdapterPhysicalPort reference exist in range 0..1
			List rhs = super.getRefs( com.ibm.p2v.powerestimator.csdmlbeans.hardware.HostEthernetAdapterPhysicalPort.CATEGORY, "HostEthernetAdapterPhysicalPort");
			int count = (rhs  != null) ? rhs.size() : 0;
			if ( count > 1)
			{
				errors.addExceptionMessage(
					this,
					"MaxOccurs[1] for Reference "+"Hardware"+":"+"HostEthernetAdapterPhysicalPort"+" has been exceeded.");
			}
			alreadyValidated.add("r-"+"Hardware"+":"+"HostEthernetAdapterPhysicalPort");
		}

		if ( !alreadyValidated.contains("p-port_ID"))
		{
			List propertyValues = super.getPropertyValues("port_ID");
			// port_ID is the only property in this class whose absence is an error; the others are
			// checked only when their key exists.
			if (!super.containsProperty("port_ID"))
			{
				errors.addExceptionMessage(this, "MinOccurs[1] for Property port_ID has not been met.");
			}
			if ( super.containsProperty("port_ID") && ((propertyValues == null) || (propertyValues.size() < 1)))
			{
				errors.addExceptionMessage(this, "MinValues[1] for Property port_ID has not been met.");
			}
			if ( super.containsProperty("port_ID") && (propertyValues != null) && (propertyValues.size() > 1))
			{
				errors.addExceptionMessage(this, "MaxValues[1] for Property port_ID has been exceeded.");
			}
			alreadyValidated.add("p-port_ID");
		}
		if ( !alreadyValidated.contains("p-allowed_all_VLAN_ids"))
		{
			List propertyValues = super.getPropertyValues("allowed_all_VLAN_ids");
			if ( super.containsProperty("allowed_all_VLAN_ids") && ((propertyValues == null) || (propertyValues.size() < 1)))
			{
				errors.addExceptionMessage(this, "MinValues[1] for Property allowed_all_VLAN_ids has not been met.");
			}
			if ( super.containsProperty("allowed_all_VLAN_ids") && (propertyValues != null) && (propertyValues.size() > 1))
			{
				errors.addExceptionMessage(this, "MaxValues[1] for Property allowed_all_VLAN_ids has been exceeded.");
			}
			alreadyValidated.add("p-allowed_all_VLAN_ids");
		}
		if ( !alreadyValidated.contains("p-allowed_VLAN_ids"))
		{
			List propertyValues = super.getPropertyValues("allowed_VLAN_ids");
			if ( super.containsProperty("allowed_VLAN_ids") && ((propertyValues == null) || (propertyValues.size() < 1)))
			{
				errors.addExceptionMessage(this, "MinValues[1] for Property allowed_VLAN_ids has not been met.");
			}
			// The upper bound is 20, matching the setter's cap, instead of the 1 used for the
			// single-valued properties.
			if ( super.containsProperty("allowed_VLAN_ids") && (propertyValues != null) && (propertyValues.size() > 20))
			{
				errors.addExceptionMessage(this, "MaxValues[20] for Property allowed_VLAN_ids has been exceeded.");
			}
			alreadyValidated.add("p-allowed_VLAN_ids");
		}
		if ( !alreadyValidated.contains("p-macAddress"))
		{
			List propertyValues = super.getPropertyValues("macAddress");
			if ( super.containsProperty("macAddress") && ((propertyValues == null) || (propertyValues.size() < 1)))
			{
				errors.addExceptionMessage(this, "MinValues[1] for Property macAddress has not been met.");
			}
			if ( super.containsProperty("macAddress") && (propertyValues != null) && (propertyValues.size() > 1))
			{
				errors.addExceptionMessage(this, "MaxValues[1] for Property macAddress has been exceeded.");
			}
			alreadyValidated.add("p-macAddress");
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
		// LogicalEntity then validates description before passing on to SystemObject.
		super.validate(alreadyValidated, errors);
	}//validate

}//HostEthernetAdapterLogicalPort
/* End file: HostEthernetAdapterLogicalPort */

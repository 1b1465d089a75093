/*
 * Counterpart of the client class: a fibre-channel server that can reference a
 * VirtualFibreChannelClient under the tag "connection", and that can carry an optional
 * single-valued pairing_name. Setters replace existing values, and getters return the first match
 * or null. validate checks the reference count and pairing_name before the inherited fibre-channel
 * checks.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class VirtualFibreChannelServer extends VirtualFibreChannel
{
	public final static String TYPE = VirtualFibreChannel.TYPE + ":" + "VirtualFibreChannelServer"; 

	public VirtualFibreChannelServer(DataStore store) throws ValidationException
	{
		super(store, TYPE, store.getIdGen().getNextId());
	}

	public VirtualFibreChannelServer(DataStore store, String id)
		throws ValidationException
	{
		super(store, TYPE, id);
	}

	VirtualFibreChannelServer(DataStore store, String type, String id)
		throws ValidationException
	{
		super(store, type,  id);
	}


	public void setReference_VirtualFibreChannelClient_connection(VirtualFibreChannelClient vfcs)
	{
		// Drops every client-typed "connection" reference before adding the new one, so one
		// remains after the call.
		super.removeAllReferencesByType (VirtualFibreChannelClient .CATEGORY, 
			VirtualFibreChannelClient.TYPE, "connection");
		super.addRef(vfcs, "connection");
	}

	public VirtualFibreChannelClient getReference_VirtualFibreChannelClient_connection()
	{
		List refs = super.getRefs(VirtualFibreChannelClient.CATEGORY,
			VirtualFibreChannelClient.TYPE);
		if (refs == null)
			return null;
		// Returns the first client reference whose refType is "connection". It returns null when
		// there is none or when getRefs gives null.
		for (int i = 0; i < refs.size(); i++)
		{
			Reference ref = (Reference)refs.get(i);
			if (ref.get_refType().equals("connection"))
				return (VirtualFibreChannelClient)
					ref.get_systemObject();
		}
		return null;
	}

	public java.lang.String getPropValue_pairing_name()
	{
		java.util.List propVals = super.getPropertyValues("pairing_name");
		if (propVals == null)
			return null;
		// The first value is the only one when pairing_name was set through the setter below,
		// because the setter removes the property first.
		return (java.lang.String)propVals.get(0);
	}

	public void setPropValue_pairing_name(java.lang.String propVal)
		throws ValidationException
	{
		super.removeProperty("pairing_name");
		super.addPropertyValue("pairing_name", propVal);
	}


	public void validate(java.util.Set traversedNodes, ValidationException ve)
	{
		String name = "r-VirtualEntity:" + VirtualFibreChannelClient .TYPE + "connection";
		if (!traversedNodes.contains(name))
		{
			List refs = super.getRefs(VirtualFibreChannelClient .CATEGORY,
				VirtualFibreChannelClient.TYPE);
			int count = 0;
			for (int i = 0; refs != null && i < refs.size(); i++)
			{
				Reference ref = (Reference)refs.get(i);
				if (ref.get_refType().equals("connection"))
					count ++;
			}
			// A missing connection is allowed, while two "connection" references, for example,
			// produce the MaxOccurs message.
			if (count > 1)
				ve.addExceptionMessage(this, "MaxOccurs[1] for Reference "
					+ "VirtualEntity:" + VirtualFibreChannelClient.TYPE
					+ " refType=connection has been exceeded.");
		}
		traversedNodes.add(name);


		// pairing_name is optional, so there is no MinOccurs check. If it is present, it must hold
		// exactly one value.
		name = "p-pairing_name";
		if (!traversedNodes.contains(name))
		{
			List propValues = super.getPropertyValues("pairing_name");
			boolean containsProperty = super.containsProperty ("pairing_name");

			if (containsProperty && (propValues == null || propValues.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property " +
					"pairing_name has not been met.");

			if (containsProperty && propValues != null && propValues.size() > 1)
				ve.addExceptionMessage(this, "MaxValues[1] for Property " +
					"pairing_name has been exceeded.");
			traversedNodes.add(name);
		}

		super.validate(traversedNodes, ve);
	}

}

/*
 * Abstract fibre-channel layer between VirtualEntity and the client and server classes, adding the
 * wwpn, slot and required properties. The single-valued setters clear the property and then add
 * one value. The getters return the first stored value, or null when the property is absent.
 * validate records problems in the shared ValidationException and then delegates upward.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public abstract class VirtualFibreChannel extends VirtualEntity
{
	/**
	 * The client and server classes build their TYPE strings by appending a colon and their own
	 * name to this value, giving for example "VirtualFibreChannel:VirtualFibreChannelClient".
	 */
	public final static String TYPE = "VirtualFibreChannel"; 

	public VirtualFibreChannel(DataStore store) throws ValidationException
	{
		super(store, TYPE, store.getIdGen().getNextId());
	}

	public VirtualFibreChannel(DataStore store, String id)
		throws ValidationException
	{
		super(store, TYPE, id);
	}

	/**
	 * Package-private so that the client and server can pass their own composite type instead of
	 * this class's TYPE.
	 */
	VirtualFibreChannel(DataStore store, String type, String id)
		throws ValidationException
	{
		super(store, type,  id);
	}


	public List getPropValues_wwpn()
	{
		return super.getPropertyValues("wwpn");
	}

	public void addPropValue_wwpn(String propVal)
		throws ValidationException
	{
		super.addPropertyValue("wwpn", propVal);
	}

	/**
	 * Returns null when getPropertyValues gives null. Otherwise it returns the first value, which
	 * setPropValue_slot keeps as the only one.
	 */
	public java.lang.Integer getPropValue_slot()
	{
		java.util.List propVals = super.getPropertyValues("slot");
		if (propVals == null)
			return null;
		return (java.lang.Integer)propVals.get(0);
	}

	public void setPropValue_slot(java.lang.Integer propVal)
		throws ValidationException
	{
		// Removing first makes this a replacement rather than an addition, which keeps slot within
		// the MaxValues[1] limit that validate enforces.
		super.removeProperty("slot");
		super.addPropertyValue("slot", propVal);
	}

	public java.lang.Boolean getPropValue_required()
	{
		java.util.List propVals = super.getPropertyValues("required");
		if (propVals == null)
			return null;
		return (java.lang.Boolean)propVals.get(0);
	}

	public void setPropValue_required(java.lang.Boolean propVal)
		throws ValidationException
	{
		super.removeProperty("required");
		super.addPropertyValue("required", propVal);
	}


	/**
	 * Each property is checked at most once per traversal: its "p-" key is skipped if it is
	 * already in traversedNodes and is added after the check. Messages accumulate in ve rather
	 * than being thrown, so one pass reports every problem found.
	 */
	public void validate(Set traversedNodes, ValidationException ve)
	{
		String name = "p-wwpn";
		if (!traversedNodes.contains(name))
		{
			// wwpn may be absent or hold several values; only a present but empty property is
			// reported.
			List propValues = super.getPropertyValues("wwpn");
			boolean containsProperty = super.containsProperty ("wwpn");

			if (containsProperty && (propValues == null || propValues.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property " +
					"wwpn has not been met.");
			traversedNodes.add(name);
		}

		// slot is required and single-valued. An absent slot gives MinOccurs, a present but empty
		// one gives MinValues, and two values such as 3 and 4 give MaxValues; at most one of the
		// three fires.
		name = "p-slot";
		if (!traversedNodes.contains(name))
		{
			List propValues = super.getPropertyValues("slot");
			boolean containsProperty = super.containsProperty ("slot");

			if (!containsProperty)
				ve.addExceptionMessage(this, "MinOccurs[1] for Property " +
					"slot has not been met.");

			if (containsProperty && (propValues == null || propValues.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property " +
					"slot has not been met.");

			if (containsProperty && propValues != null && propValues.size() > 1)
				ve.addExceptionMessage(this, "MaxValues[1] for Property " +
					"slot has been exceeded.");
			traversedNodes.add(name);
		}

		name = "p-required";
		if (!traversedNodes.contains(name))
		{
			List propValues = super.getPropertyValues("required");
			boolean containsProperty = super.containsProperty ("required");

			if (!containsProperty)
				ve.addExceptionMessage(this, "MinOccurs[1] for Property " +
					"required has not been met.");

			if (containsProperty && (propValues == null || propValues.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property " +
					"required has not been met.");

			if (containsProperty && propValues != null && propValues.size() > 1)
				ve.addExceptionMessage(this, "MaxValues[1] for Property " +
					"required has been exceeded.");
			traversedNodes.add(name);
		}

		// This check is not keyed in traversedNodes, so it runs on every call.
		if (super.getParent() == null)
			ve.addExceptionMessage(this, "Parent is null.");

		super.validate(traversedNodes, ve);
	}
}

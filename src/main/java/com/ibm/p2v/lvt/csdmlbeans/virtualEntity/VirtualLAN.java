/*
 * Virtual LAN entity with five required single-valued properties (ieee802.1Q, trunk, id, slot and
 * required), one optional single-valued property (checksum_offload) and two optional lists
 * (additionalids and trunkpriority). The single-valued setters remove the property before adding,
 * while the list adders do not clear earlier values. validate checks each property once per
 * traversal and adds messages to ve. It then checks the parent and calls VirtualEntity.validate,
 * which covers description.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class VirtualLAN extends VirtualEntity
{
	public final static String TYPE = "VirtualLAN"; 

	public VirtualLAN(DataStore store) throws ValidationException
	{
		super(store, TYPE, store.getIdGen().getNextId());
	}

	public VirtualLAN(DataStore store, String id)
		throws ValidationException
	{
		super(store, TYPE, id);
	}

	VirtualLAN(DataStore store, String type, String id)
		throws ValidationException
	{
		super(store, type,  id);
	}


	/**
	 * A Java method name cannot contain a dot, so the accessor uses an underscore while the
	 * property key stays "ieee802.1Q".
	 */
	public java.lang.Boolean getPropValue_ieee802_1Q()
	{
		java.util.List propVals = super.getPropertyValues("ieee802.1Q");
		if (propVals == null)
			return null;
		// Only the first value is read; setPropValue_ieee802_1Q keeps the list to a single entry.
		return (java.lang.Boolean)propVals.get(0);
	}

	public void setPropValue_ieee802_1Q(java.lang.Boolean propVal)
		throws ValidationException
	{
		// Removing first keeps the property single-valued, matching the MaxValues[1] check in
		// validate.
		super.removeProperty("ieee802.1Q");
		super.addPropertyValue("ieee802.1Q", propVal);
	}

	/**
	 * Returns the whole list, which may be null when the property was never added. Unlike the
	 * single-valued getters, nothing is unwrapped here.
	 */
	public List getPropValues_additionalids()
	{
		return super.getPropertyValues("additionalids");
	}

	/**
	 * Earlier values are not removed, so repeated calls build up a list. validate sets no upper
	 * limit on its length.
	 */
	public void addPropValue_additionalids(java.lang.Integer propVal)
		throws ValidationException
	{
		super.addPropertyValue("additionalids", propVal);
	}

	public java.lang.Boolean getPropValue_trunk()
	{
		java.util.List propVals = super.getPropertyValues("trunk");
		if (propVals == null)
			return null;
		return (java.lang.Boolean)propVals.get(0);
	}

	public void setPropValue_trunk(java.lang.Boolean propVal)
		throws ValidationException
	{
		super.removeProperty("trunk");
		super.addPropertyValue("trunk", propVal);
	}

	public List getPropValues_trunkpriority()
	{
		return super.getPropertyValues("trunkpriority");
	}

	/**
	 * Like additionalids, this keeps earlier values, and validate has no MaxValues check for it.
	 */
	public void addPropValue_trunkpriority(java.lang.Integer propVal)
		throws ValidationException
	{
		super.addPropertyValue("trunkpriority", propVal);
	}

	public java.lang.Boolean getPropValue_checksum_offload()
	{
		java.util.List propVals = super.getPropertyValues("checksum_offload");
		if (propVals == null)
			return null;
		return (java.lang.Boolean)propVals.get(0);
	}

	public void setPropValue_checksum_offload(java.lang.Boolean propVal)
		throws ValidationException
	{
		super.removeProperty("checksum_offload");
		super.addPropertyValue("checksum_offload", propVal);
	}

	/**
	 * This "id" is a stored property, separate from the object id that the constructor passes to
	 * SystemObject.
	 */
	public java.lang.Integer getPropValue_id()
	{
		java.util.List propVals = super.getPropertyValues("id");
		if (propVals == null)
			return null;
		return (java.lang.Integer)propVals.get(0);
	}

	public void setPropValue_id(java.lang.Integer propVal)
		throws ValidationException
	{
		super.removeProperty("id");
		super.addPropertyValue("id", propVal);
	}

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
	 * Every block follows one pattern. An absent required property gives MinOccurs, a present
	 * property with a null or empty list gives MinValues, and more than one value in a
	 * single-valued property gives MaxValues.
	 */
	public void validate(Set traversedNodes, ValidationException ve)
	{
		String name = "p-ieee802.1Q";
		if (!traversedNodes.contains(name))
		{
			List propValues = super.getPropertyValues("ieee802.1Q");
			boolean containsProperty = super.containsProperty ("ieee802.1Q");

			if (!containsProperty)
				ve.addExceptionMessage(this, "MinOccurs[1] for Property " +
					"ieee802.1Q has not been met.");

			if (containsProperty && (propValues == null || propValues.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property " +
					"ieee802.1Q has not been met.");

			if (containsProperty && propValues != null && propValues.size() > 1)
				ve.addExceptionMessage(this, "MaxValues[1] for Property " +
					"ieee802.1Q has been exceeded.");
			traversedNodes.add(name);
		}

		// Optional list: only a present but empty property is reported, and any count of one or
		// more passes.
		name = "p-additionalids";
		if (!traversedNodes.contains(name))
		{
			List propValues = super.getPropertyValues("additionalids");
			boolean containsProperty = super.containsProperty ("additionalids");

			if (containsProperty && (propValues == null || propValues.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property " +
					"additionalids has not been met.");
			traversedNodes.add(name);
		}

		name = "p-trunk";
		if (!traversedNodes.contains(name))
		{
			List propValues = super.getPropertyValues("trunk");
			boolean containsProperty = super.containsProperty ("trunk");

			if (!containsProperty)
				ve.addExceptionMessage(this, "MinOccurs[1] for Property " +
					"trunk has not been met.");

			if (containsProperty && (propValues == null || propValues.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property " +
					"trunk has not been met.");

			if (containsProperty && propValues != null && propValues.size() > 1)
				ve.addExceptionMessage(this, "MaxValues[1] for Property " +
					"trunk has been exceeded.");
			traversedNodes.add(name);
		}

		name = "p-trunkpriority";
		if (!traversedNodes.contains(name))
		{
			List propValues = super.getPropertyValues("trunkpriority");
			boolean containsProperty = super.containsProperty ("trunkpriority");

			if (containsProperty && (propValues == null || propValues.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property " +
					"trunkpriority has not been met.");
			traversedNodes.add(name);
		}

		// checksum_offload may be absent, but if present it must hold exactly one value.
		name = "p-checksum_offload";
		if (!traversedNodes.contains(name))
		{
			List propValues = super.getPropertyValues("checksum_offload");
			boolean containsProperty = super.containsProperty ("checksum_offload");

			if (containsProperty && (propValues == null || propValues.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property " +
					"checksum_offload has not been met.");

			if (containsProperty && propValues != null && propValues.size() > 1)
				ve.addExceptionMessage(this, "MaxValues[1] for Property " +
					"checksum_offload has been exceeded.");
			traversedNodes.add(name);
		}

		// Required and single-valued: for example, an absent id produces only the MinOccurs
		// message, and the other two tests are skipped because containsProperty is false.
		name = "p-id";
		if (!traversedNodes.contains(name))
		{
			List propValues = super.getPropertyValues("id");
			boolean containsProperty = super.containsProperty ("id");

			if (!containsProperty)
				ve.addExceptionMessage(this, "MinOccurs[1] for Property " +
					"id has not been met.");

			if (containsProperty && (propValues == null || propValues.size() < 1))
				ve.addExceptionMessage(this, "MinValues[1] for Property " +
					"id has not been met.");

			if (containsProperty && propValues != null && propValues.size() > 1)
				ve.addExceptionMessage(this, "MaxValues[1] for Property " +
					"id has been exceeded.");
			traversedNodes.add(name);
		}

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

		// description is checked last, by VirtualEntity.
		super.validate(traversedNodes, ve);
	}
}

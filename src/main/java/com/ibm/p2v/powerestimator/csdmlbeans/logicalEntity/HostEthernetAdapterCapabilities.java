/*
 * Logical entity that links one host Ethernet adapter to an optional partition profile. Each
 * reference setter clears every stored reference of that category and type, then adds the new one
 * with a refType the caller supplies. Each getter returns the object behind the first such
 * reference, or null. validate enforces 0..1 partition profiles and exactly one adapter, checks
 * for a parent and chains to LogicalEntity.validate.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class HostEthernetAdapterCapabilities extends LogicalEntity
{
	public static final String TYPE="HostEthernetAdapterCapabilities";
	protected static String copyright()
	{
		return Copyright.IBM_COPYRIGHT_SHORT;
	}


	//constructor
	public HostEthernetAdapterCapabilities(DataStore dataStore) throws ValidationException
	{
		super(dataStore, HostEthernetAdapterCapabilities.TYPE, dataStore.getIdGen().getNextId());
	}

	public HostEthernetAdapterCapabilities(DataStore dataStore, String id) throws ValidationException
	{
		super(dataStore, HostEthernetAdapterCapabilities.TYPE, id);
	}

	//package-private constructor for use with derived entities
	HostEthernetAdapterCapabilities(DataStore dataStore, String type, String id) throws ValidationException
	{
		super(dataStore, type, id);
	}


	//Reference setters/getters
	//----------------------------
	public void setReference_PartitionProfile(com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.PartitionProfile value, String refType)
	{
		// All references of this category and type are removed whatever their refType, so at most
		// one partition profile remains after the call.
		super.removeAllReferences(com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.PartitionProfile.CATEGORY, "PartitionProfile");
		super.addRef(value, refType);
	}

	//----------------------------
	public com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.PartitionProfile getReference_PartitionProfile()
	{
		// The first stored reference is returned regardless of its refType; a null or empty list
		// gives null.
		List rhs = super.getRefs( com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.PartitionProfile.CATEGORY, "PartitionProfile");
		if (rhs != null && rhs.size() > 0)
		{
			Reference ref = (Reference)rhs.get(0);
			return (com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.PartitionProfile)ref.get_systemObject();
		}
		return null;
	}//reference

	//----------------------------
	public void setReference_HostEthernetAdapter(com.ibm.p2v.powerestimator.csdmlbeans.hardware.HostEthernetAdapter value, String refType)
	{
		// The type string "Device:HostEthernetAdapter" has to match the one used in the getter and
		// in validate, or lookups and counts would miss this reference.
		super.removeAllReferences(com.ibm.p2v.powerestimator.csdmlbeans.hardware.HostEthernetAdapter.CATEGORY, "Device:HostEthernetAdapter");
		super.addRef(value, refType);
	}

	//----------------------------
	public com.ibm.p2v.powerestimator.csdmlbeans.hardware.HostEthernetAdapter getReference_HostEthernetAdapter()
	{
		// A null or empty list, for example before the setter is called, returns null, although
		// validate requires one adapter.
		List rhs = super.getRefs( com.ibm.p2v.powerestimator.csdmlbeans.hardware.HostEthernetAdapter.CATEGORY, "Device:HostEthernetAdapter");
		if (rhs != null && rhs.size() > 0)
		{
			Reference ref = (Reference)rhs.get(0);
			return (com.ibm.p2v.powerestimator.csdmlbeans.hardware.HostEthernetAdapter)ref.get_systemObject();
		}
		return null;
	}//reference







	//************** VALIDATE ***********************************************************
	public void validate( Set alreadyValidated, ValidationException errors)
	{
		if ( !alreadyValidated.contains("r-"+"VirtualEntity"+":"+"PartitionProfile"))
		{
			//check that PartitionProfile reference exist in range 0..1
			List rhs = super.getRefs( com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.PartitionProfile.CATEGORY, "PartitionProfile");
			// Unlike EthernetPort, every reference of this category and type is counted, with no
			// refType filter.
			int count = (rhs  != null) ? rhs.size() : 0;
			if ( count > 1)
			{
				errors.addExceptionMessage(
					this,
					"MaxOccurs[1] for Reference "+"VirtualEntity"+":"+"PartitionProfile"+" has been exceeded.");
			}
			alreadyValidated.add("r-"+"VirtualEntity"+":"+"PartitionProfile");
		}
		if ( !alreadyValidated.contains("r-"+"Hardware"+":"+"Device:HostEthernetAdapter"))
		{
			//check that HostEthernetAdapter reference exist in range 1..1
			List rhs = super.getRefs( com.ibm.p2v.powerestimator.csdmlbeans.hardware.HostEthernetAdapter.CATEGORY, "Device:HostEthernetAdapter");
			int count = (rhs  != null) ? rhs.size() : 0;
			// The adapter reference is required: a count of 0 reports MinOccurs and a count of 2
			// or more reports MaxOccurs.
			if ( count < 1)
			{
				errors.addExceptionMessage(
					this,
					"MinOccurs[1] for Reference "+"Hardware"+":"+"Device:HostEthernetAdapter"+" has not been met.");
			}
			if ( count > 1)
			{
				errors.addExceptionMessage(
					this,
					"MaxOccurs[1] for Reference "+"Hardware"+":"+"Device:HostEthernetAdapter"+" has been exceeded.");
			}
			alreadyValidated.add("r-"+"Hardware"+":"+"Device:HostEthernetAdapter");
		}

		// The parent check runs on every call, not once per key.
		if ( super.getParent() == null)
		{
			errors.addExceptionMessage(this, "Parent is null.");
		}
		super.validate(alreadyValidated, errors);
	}//validate

}//HostEthernetAdapterCapabilities
/* End file: HostEthernetAdapterCapabilities */

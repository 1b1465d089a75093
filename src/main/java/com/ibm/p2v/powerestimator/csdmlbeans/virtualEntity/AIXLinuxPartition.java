package com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
 * Partition whose profiles are AIXLinuxPartitionProfile children. The validate method requires at
 * least one such child.
 */
public class AIXLinuxPartition extends Partition {

	public final static String TYPE = "Partition:AIXLinuxPartition";

	protected static String copyright() {return Copyright.IBM_COPYRIGHT_SHORT;}

	public AIXLinuxPartition(DataStore dstore) throws ValidationException {
		// Each new object takes the next id from the store's id generator.
		super(dstore, TYPE, dstore.getIdGen().getNextId());
	}

	public AIXLinuxPartition(DataStore dstore, String idAttr) throws ValidationException {
		super(dstore, TYPE, idAttr);
	}

	// object loader for subclasses of this bean class
	AIXLinuxPartition(DataStore dstore, String objType, String id) throws ValidationException {
		// Package-private loader that lets subclasses pass their own type string instead of TYPE.
		super(dstore, objType, id);
	}

	/**
	 * add child AIXLinuxPartitionProfile
	 * @param childObject AIXLinuxPartitionProfile to add
	 */
	public void addChild_AIXLinuxPartitionProfile(AIXLinuxPartitionProfile childObject) {
		super.addChild(childObject);
	}

	/**
	 * get children AIXLinuxPartitionProfile
	 * @return  List of AIXLinuxPartitionProfile
	 */
	public List getChildren_AIXLinuxPartitionProfile() {
		return super.getChildren(AIXLinuxPartitionProfile.CATEGORY, AIXLinuxPartitionProfile.TYPE);
	}

	/**
	 *  validate object. 
	 *  @param alreadyValidated set of validation keys already checked
	 *  @param errs holds all exceptions generated
	 */
	@Override
	public void validate(Set alreadyValidated, ValidationException errs) {
		// Validate Min Occurs[1] for Child  VirtualEntity:PartitionProfile:AIXLinuxPartitionProfile
		if(!alreadyValidated.contains("c-VirtualEntity:PartitionProfile:AIXLinuxPartitionProfile")) {
			// The "c-" key prefix marks a child check. The key is recorded in the shared set, so
			// this check runs at most once per set.
			List childs = super.getChildren(AIXLinuxPartitionProfile.CATEGORY, AIXLinuxPartitionProfile.TYPE);
			if(childs == null || childs.size() < 1)
				errs.addExceptionMessage(this, "MinOccurs[1] for Child VirtualEntity:PartitionProfile:AIXLinuxPartitionProfile has not been met.");
			// The key is added after the check, so a later validate call with the same set skips
			// it.
			alreadyValidated.add("c-VirtualEntity:PartitionProfile:AIXLinuxPartitionProfile");
		}

		// Call Validate on parent
		super.validate(alreadyValidated, errs);
	} // end of validate()

}

package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
 * Partition whose profiles are OS400PartitionProfile children. The validate method requires at
 * least one such child.
 */
public class OS400Partition extends Partition {

	public final static String TYPE = "Partition:OS400Partition";


	public OS400Partition(DataStore dstore) throws ValidationException {
		// Each new object takes the next id from the store's id generator.
		super(dstore, TYPE, dstore.getIdGen().getNextId());
	}

	public OS400Partition(DataStore dstore, String idAttr) throws ValidationException {
		super(dstore, TYPE, idAttr);
	}

	// object loader for subclasses of this bean class
	OS400Partition(DataStore dstore, String objType, String id) throws ValidationException {
		// Package-private loader that lets subclasses pass their own type string.
		super(dstore, objType, id);
	}

	/**
	 * add child OS400PartitionProfile
	 * @param childObject OS400PartitionProfile to add
	 */
	public void addChild_OS400PartitionProfile(OS400PartitionProfile childObject) {
		super.addChild(childObject);
	}

	/**
	 * get children OS400PartitionProfile
	 * @return  List of OS400PartitionProfile
	 */
	public List getChildren_OS400PartitionProfile() {
		return super.getChildren(OS400PartitionProfile.CATEGORY, OS400PartitionProfile.TYPE);
	}

	/**
	 *  validate object. 
	 *  @param alreadyValidated set of validation keys already checked
	 *  @param errs holds all exceptions generated
	 */
	@Override
	public void validate(Set alreadyValidated, ValidationException errs) {
		// Validate Min Occurs[1] for Child  VirtualEntity:PartitionProfile:OS400PartitionProfile
		if(!alreadyValidated.contains("c-VirtualEntity:PartitionProfile:OS400PartitionProfile")) {
			// Runs once per shared key set. The "c-" prefix marks a child-count check.
			List childs = super.getChildren(OS400PartitionProfile.CATEGORY, OS400PartitionProfile.TYPE);
			if(childs == null || childs.size() < 1)
				errs.addExceptionMessage(this, "MinOccurs[1] for Child VirtualEntity:PartitionProfile:OS400PartitionProfile has not been met.");
			// Recording the key makes later calls with the same set skip this check.
			alreadyValidated.add("c-VirtualEntity:PartitionProfile:OS400PartitionProfile");
		}

		// Call Validate on parent
		super.validate(alreadyValidated, errs);
	} // end of validate()

}

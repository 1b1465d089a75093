package com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.powerestimator.csdmlbeans.software.i5OS;

import java.util.List;
import java.util.Set;

/**
 * Profile that may hold one i5OS reference with refType "OS".
 */
public class OS400PartitionProfile extends PartitionProfile {

	public final static String TYPE = "PartitionProfile:OS400PartitionProfile";

	protected static String copyright() {return Copyright.IBM_COPYRIGHT_SHORT;}

	public OS400PartitionProfile(DataStore dstore) throws ValidationException {
		super(dstore, TYPE, dstore.getIdGen().getNextId());
	}

	public OS400PartitionProfile(DataStore dstore, String idAttr) throws ValidationException {
		super(dstore, TYPE, idAttr);
	}

	// object loader for subclasses of this bean class
	OS400PartitionProfile(DataStore dstore, String objType, String id) throws ValidationException {
		super(dstore, objType, id);
	}

	/**
	 * set Reference i5OS
	 * @param referenceObject i5OS to reference
	 */
	public void setReference_i5OS_OS(i5OS referenceObject) {
		// replace existing reference
		super.removeAllReferencesByType(i5OS.CATEGORY, "OperatingSystem:i5OS", "OS");
		// Only i5OS references with refType "OS" were removed above, so references with other
		// refTypes remain.
		super.addRef(referenceObject, "OS");
	}

	/**
	 * get Reference i5OS
	 * @return  i5OS 
	 */
	public i5OS getReference_i5OS_OS() {
		// search for reference of certain i5OS refType
		List refs = super.getRefs(i5OS.CATEGORY, "OperatingSystem:i5OS");
		if (refs == null) {
			return null;
		}
		// Returns the first i5OS reference with refType "OS", or null if none match.
		for (int i=0; i<refs.size(); i++) {
			Reference ref = (Reference)refs.get(i);
			if (ref.get_refType().equals("OS")) {
				return (i5OS)ref.get_systemObject();
			}
		}
		return null;
	}

	/**
	 *  validate object. 
	 *  @param alreadyValidated set of validation keys already checked
	 *  @param errs holds all exceptions generated
	 */
	@Override
	public void validate(Set alreadyValidated, ValidationException errs) {
		// validation of Max Occurs[1] for Reference i5OS refType=OS
		if(!alreadyValidated.contains("r-Software:OperatingSystem:i5OSOS")) {
			List refs = super.getRefs(i5OS.CATEGORY, "OperatingSystem:i5OS");
			int ct = 0;
			// Counts only refType "OS". None is allowed, and two or more is an error.
			for (int i=0; refs != null && i<refs.size(); i++) {
				Reference ref = (Reference)refs.get(i);
				if (ref.get_refType().equals("OS")) {
					ct = ct + 1;
				}
			}
			if(ct > 1)
				errs.addExceptionMessage(this, "MaxOccurs[1] for Reference Software:OperatingSystem:i5OS refType=OS has been exceeded.");
			// The key is the reference type with the refType appended, giving "...i5OSOS".
			alreadyValidated.add("r-Software:OperatingSystem:i5OSOS");
		}

		// Validate parent
		if (super.getParent() == null) 
			errs.addExceptionMessage(this, "Parent is null.");

		// Call Validate on parent
		super.validate(alreadyValidated, errs);
	} // end of validate()

}

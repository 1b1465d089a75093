package com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.powerestimator.csdmlbeans.software.AIX;
import com.ibm.p2v.powerestimator.csdmlbeans.software.Linux;

import java.util.List;
import java.util.Set;

/**
 * Profile that may hold one AIX and one Linux operating-system reference, each with refType "OS".
 * The two are stored, read and counted separately.
 */
public class AIXLinuxPartitionProfile extends PartitionProfile {

	public final static String TYPE = "PartitionProfile:AIXLinuxPartitionProfile";

	protected static String copyright() {return Copyright.IBM_COPYRIGHT_SHORT;}

	public AIXLinuxPartitionProfile(DataStore dstore) throws ValidationException {
		super(dstore, TYPE, dstore.getIdGen().getNextId());
	}

	public AIXLinuxPartitionProfile(DataStore dstore, String idAttr) throws ValidationException {
		super(dstore, TYPE, idAttr);
	}

	// object loader for subclasses of this bean class
	AIXLinuxPartitionProfile(DataStore dstore, String objType, String id) throws ValidationException {
		super(dstore, objType, id);
	}

	/**
	 * set Reference AIX
	 * @param referenceObject AIX to reference
	 */
	public void setReference_AIX_OS(AIX referenceObject) {
		// replace existing reference
		super.removeAllReferencesByType(AIX.CATEGORY, "OperatingSystem:AIX", "OS");
		// The removal above drops only AIX references with refType "OS". AIX references with other
		// refTypes stay in place.
		super.addRef(referenceObject, "OS");
	}

	/**
	 * get Reference AIX
	 * @return  AIX 
	 */
	public AIX getReference_AIX_OS() {
		// search for reference of certain AIX refType
		List refs = super.getRefs(AIX.CATEGORY, "OperatingSystem:AIX");
		if (refs == null) {
			return null;
		}
		// Returns the first AIX reference whose refType is "OS". AIX references with other
		// refTypes are skipped, and null is returned if none match.
		for (int i=0; i<refs.size(); i++) {
			Reference ref = (Reference)refs.get(i);
			if (ref.get_refType().equals("OS")) {
				return (AIX)ref.get_systemObject();
			}
		}
		return null;
	}

	/**
	 * set Reference Linux
	 * @param referenceObject Linux to reference
	 */
	public void setReference_Linux_OS(Linux referenceObject) {
		// replace existing reference
		super.removeAllReferencesByType(Linux.CATEGORY, "OperatingSystem:Linux", "OS");
		// Only Linux references with refType "OS" were removed above. Any AIX reference is left
		// untouched.
		super.addRef(referenceObject, "OS");
	}

	/**
	 * get Reference Linux
	 * @return  Linux 
	 */
	public Linux getReference_Linux_OS() {
		// search for reference of certain Linux refType
		List refs = super.getRefs(Linux.CATEGORY, "OperatingSystem:Linux");
		if (refs == null) {
			return null;
		}
		// Returns the first Linux reference whose refType is "OS", or null if none match.
		for (int i=0; i<refs.size(); i++) {
			Reference ref = (Reference)refs.get(i);
			if (ref.get_refType().equals("OS")) {
				return (Linux)ref.get_systemObject();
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
		// validation of Max Occurs[1] for Reference AIX refType=OS
		if(!alreadyValidated.contains("r-Software:OperatingSystem:AIXOS")) {
			List refs = super.getRefs(AIX.CATEGORY, "OperatingSystem:AIX");
			int ct = 0;
			// Counts only references with refType "OS". Zero is allowed, and two or more is an
			// error.
			for (int i=0; refs != null && i<refs.size(); i++) {
				Reference ref = (Reference)refs.get(i);
				if (ref.get_refType().equals("OS")) {
					ct = ct + 1;
				}
			}
			if(ct > 1)
				errs.addExceptionMessage(this, "MaxOccurs[1] for Reference Software:OperatingSystem:AIX refType=OS has been exceeded.");
			// The key is the reference type followed by the refType, so "OperatingSystem:AIX" plus
			// "OS" gives "...AIXOS".
			alreadyValidated.add("r-Software:OperatingSystem:AIXOS");
		}
		// validation of Max Occurs[1] for Reference Linux refType=OS
		if(!alreadyValidated.contains("r-Software:OperatingSystem:LinuxOS")) {
			List refs = super.getRefs(Linux.CATEGORY, "OperatingSystem:Linux");
			int ct = 0;
			// Same count as the AIX check, kept apart under its own key, so one AIX and one Linux
			// reference together are not an error.
			for (int i=0; refs != null && i<refs.size(); i++) {
				Reference ref = (Reference)refs.get(i);
				if (ref.get_refType().equals("OS")) {
					ct = ct + 1;
				}
			}
			if(ct > 1)
				errs.addExceptionMessage(this, "MaxOccurs[1] for Reference Software:OperatingSystem:Linux refType=OS has been exceeded.");
			alreadyValidated.add("r-Software:OperatingSystem:LinuxOS");
		}

		// Validate parent
		if (super.getParent() == null) 
			errs.addExceptionMessage(this, "Parent is null.");

		// Call Validate on parent
		super.validate(alreadyValidated, errs);
	} // end of validate()

}

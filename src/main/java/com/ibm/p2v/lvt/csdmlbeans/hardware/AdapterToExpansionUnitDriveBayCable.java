/*
 * Models a drive-bay cable that links an expansion unit to PCI SCSI cards through Electrical
 * references. Each new expansion-unit link replaces any earlier one, while PCI SCSI links are
 * appended up to a cap of two when setter validation is on. validate counts Electrical references
 * per target and reports limits into the shared ValidationException before delegating to Cable.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AdapterToExpansionUnitDriveBayCable extends Cable {

    public final static String TYPE = "Connector:Cable:AdapterToExpansionUnitDriveBayCable";

	public AdapterToExpansionUnitDriveBayCable(DataStore datastore) throws ValidationException {

		// A fresh id comes from the store's id generator. The TYPE constant is the most specific
		// type and is passed up so the stored object carries it.
		super(datastore, TYPE, datastore.getIdGen().getNextId());
        
	}

	public AdapterToExpansionUnitDriveBayCable(DataStore datastore, String id) throws ValidationException {

		super(datastore, TYPE, id);
        
	}

	AdapterToExpansionUnitDriveBayCable(DataStore datastore, String type, String id) throws ValidationException {

		super(datastore, type, id);
        
	}

	//////////////////////////////////////
	// Methods for reference ExpansionUnit
	//////////////////////////////////////

	public void setReference_ExpansionUnit_Electrical(ExpansionUnit ref) {

		// Removing earlier Electrical links first means at most one expansion unit is held after
		// each set.
		super.removeAllReferencesByType(ExpansionUnit.CATEGORY, "Device:Unit:ExpansionUnit", "Electrical");
		super.addRef(ref, "Electrical");

	}

	public ExpansionUnit getReference_ExpansionUnit_Electrical() {

		List refs = super.getRefs(ExpansionUnit.CATEGORY, "Device:Unit:ExpansionUnit");
		if (refs==null) 
			return null;

		Reference ref = null;
		for (int i=0; i<refs.size(); i++) {
			ref = (Reference) refs.get(i);
			// Returns the first Electrical match, or null when there are no references or none is
			// Electrical.
			if (ref.get_refType().equals("Electrical")) {
				return (ExpansionUnit) ref.get_systemObject();
			}
		}

		return null;
	}

	//////////////////////////////////////
	// Methods for reference PCISCSI
	//////////////////////////////////////

	public void addReference_PCISCSI_Electrical(PCISCSI ref) {

		if (super.validateInSetters()) { 

			List refs = super.getRefs(PCISCSI.CATEGORY, "Device:Card:PCICard:PCISCSI");
			// The count covers every PCISCSI reference, whatever its ref type, so with two already
			// present a third add throws.
			if (refs!=null && refs.size()>=2) 
				throw new IndexOutOfBoundsException("Max Occurs [2] for Reference Hardware:Device:Card:PCICard:PCISCSI has been exceeded." );
    
		}

		super.addRef(ref, "Electrical");

	}

	public List getReferences_PCISCSI_Electrical() {

		List referenceList = super.getRefs(PCISCSI.CATEGORY, "Device:Card:PCICard:PCISCSI");

		if (referenceList==null) 
			return null;

		// The list is created only on the first match, so the method returns null rather than an
		// empty list when nothing is Electrical. The items are Reference wrappers, not PCISCSI
		// objects.
		ArrayList localRefs = null;

		Reference currentRef;
		for (int i=0; i<referenceList.size(); i++) {
			currentRef = (Reference) referenceList.get(i);
			if (currentRef.get_refType().equals("Electrical")) {

				if (localRefs == null)
					localRefs = new ArrayList();

				localRefs.add(currentRef);
			}
		}

		return localRefs;
	}

	//////////////////////////////////////
	// Methods for package
	//////////////////////////////////////

	public void validate(Set validatedItems, ValidationException ve) {

		// References

		if (!validatedItems.contains("r-Hardware:Device:Unit:ExpansionUnitElectrical")) {

			List refs = super.getRefs(ExpansionUnit.CATEGORY, "Device:Unit:ExpansionUnit");

			int total = 0;
			Reference currentRef;

			for (int i=0; refs!=null && i<refs.size(); i++) {
				currentRef = (Reference) refs.get(i);
				if (currentRef.get_refType().equals("Electrical")) 
					total++;
			}

			// Zero expansion units passes; only two or more Electrical links are reported.
			if (total > 1) { 
				ve.addExceptionMessage(this, "MaxOccurs[1] for Reference Hardware:Device:Unit:ExpansionUnit refType=Electrical has been exceeded.");
			}


			validatedItems.add("r-Hardware:Device:Unit:ExpansionUnitElectrical");
		}

		if (!validatedItems.contains("r-Hardware:Device:Card:PCICard:PCISCSIElectrical")) {

			List refs = super.getRefs(PCISCSI.CATEGORY, "Device:Card:PCICard:PCISCSI");

			int total = 0;
			Reference currentRef;

			for (int i=0; refs!=null && i<refs.size(); i++) {
				currentRef = (Reference) refs.get(i);
				if (currentRef.get_refType().equals("Electrical")) 
					total++;
			}

			// PCISCSI needs one or two Electrical links. Three give the MaxOccurs[2] message, and
			// none gives MinOccurs[1].
			if (total < 1) { 
				ve.addExceptionMessage(this, "MinOccurs[1] for Reference Hardware:Device:Card:PCICard:PCISCSI refType=Electrical has not been met.");
			}


			if (total > 2) { 
				ve.addExceptionMessage(this, "MaxOccurs[2] for Reference Hardware:Device:Card:PCICard:PCISCSI refType=Electrical has been exceeded.");
			}


			validatedItems.add("r-Hardware:Device:Card:PCICard:PCISCSIElectrical");
		}

		super.validate(validatedItems, ve);
	}

}

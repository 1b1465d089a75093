/*
 * Models a PCI card in the hardware tree: it can hold SCSI enclosure services children and carries
 * at most one Electrical reference to another PCI card and at most one to a PCIIOP. Each reference
 * setter clears the existing references of that category, type and refType before adding the new
 * one, and each getter scans the reference list for the first entry whose refType is Electrical.
 * validate adds a message to the shared exception when either Electrical reference occurs more
 * than once or the card has no parent, then hands on to the Card checks.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.SCSIEnclosureServices;

import java.util.List;
import java.util.Set;

public class PCICard extends Card {

	public final static String TYPE = "Device:Card:PCICard";

	public PCICard(DataStore dataStore) throws ValidationException {
		// Takes its id from the store's id generator rather than from the caller.
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public PCICard(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	/**
	 * Package-private so that subclasses in this package can pass their own, more specific type
	 * string instead of TYPE.
	 */
	PCICard(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}

	public void addChild_SCSIEnclosureServices(
			SCSIEnclosureServices logicalEntity) {
		addChild(logicalEntity);
	}

	public List getChildren_SCSIEnclosureServices() {
		List results = getChildren(SCSIEnclosureServices.CATEGORY,
				"SCSIEnclosureServices");
		return results;
	}

	public void setReference_PCICard_Electrical(PCICard aReference) {
		// Clearing first keeps at most one Electrical reference to a PCI card, so a second call
		// replaces the first target instead of adding to it.
		removeAllReferencesByType(CATEGORY, TYPE, "Electrical");
		addRef(aReference, "Electrical");
	}

	public PCICard getReference_PCICard_Electrical() {
		List results = getRefs(CATEGORY, TYPE);
		if (results == null) return null;
		for (int i = 0; i < results.size(); i++) {
			Reference ref = (Reference) results.get(i);
			// The first Electrical match wins; references with other refTypes under the same
			// category and type are skipped, and null comes back when none match.
			if (ref.get_refType().equals("Electrical")) return (PCICard) ref.get_systemObject();
		}
		return null;
	}

	public void setReference_PCIIOP_Electrical(PCIIOP aReference) {
		removeAllReferencesByType(PCIIOP.CATEGORY, "Device:Card:PCICard:PCIIOP", "Electrical");
		addRef(aReference, "Electrical");
	}

	public PCIIOP getReference_PCIIOP_Electrical() {
		List results = getRefs(PCIIOP.CATEGORY, "Device:Card:PCICard:PCIIOP");
		if (results == null) return null;
		for (int i = 0; i < results.size(); i++) {
			Reference ref = (Reference) results.get(i);
			if (ref.get_refType().equals("Electrical")) return (PCIIOP) ref.get_systemObject();
		}
		return null;
	}

	public void validate(Set validated, ValidationException ex) {

		if (!validated.contains("c-LogicalEntity:SCSIEnclosureServices")) {
			validated.add("c-LogicalEntity:SCSIEnclosureServices");
		}

		// The validated set is passed down the super chain, so each key's check runs once per
		// pass; for example, two Electrical references give a count of 2 and one MaxOccurs
		// message.
		if (!validated.contains("r-Hardware:Device:Card:PCICardElectrical")) {
			int count = 0;
			List values = getRefs(CATEGORY, TYPE);
			for (int i = 0; values != null && i < values.size(); i++) {
				Reference ref = (Reference) values.get(i);
				if (ref.get_refType().equals("Electrical")) count++;
			}
			if (count > 1)
				ex.addExceptionMessage(this, "MaxOccurs[1] for Reference Hardware:Device:Card:PCICard refType=Electrical has been exceeded.");
			validated.add("r-Hardware:Device:Card:PCICardElectrical");
		}

		if (!validated.contains("r-Hardware:Device:Card:PCICard:PCIIOPElectrical")) {
			int count = 0;
			List values = getRefs(PCIIOP.CATEGORY, "Device:Card:PCICard:PCIIOP");
			for (int i = 0; values != null && i < values.size(); i++) {
				Reference ref = (Reference) values.get(i);
				if (ref.get_refType().equals("Electrical")) count++;
			}
			if (count > 1)
				ex.addExceptionMessage(this, "MaxOccurs[1] for Reference Hardware:Device:Card:PCICard:PCIIOP refType=Electrical has been exceeded.");
			validated.add("r-Hardware:Device:Card:PCICard:PCIIOPElectrical");
		}

		// This check is not keyed in the validated set, so it runs on every call.
		if (getParent() == null) {
			ex.addExceptionMessage(this, "Parent is null.");
		}

		super.validate(validated, ex);
	}

}

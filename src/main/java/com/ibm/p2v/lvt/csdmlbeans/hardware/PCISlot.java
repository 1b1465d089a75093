/*
 * Models a PCI slot that holds at most one PCI card as its child. setChild_PCICard removes any
 * existing card children before adding the new one, and getChild_PCICard returns the first card in
 * the child list, or null when there is no list. validate reports more than one card child, then
 * runs the Slot checks.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class PCISlot extends Slot {

	public final static String TYPE = "Slot:PCISlot";

	public PCISlot(DataStore dataStore) throws ValidationException {
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public PCISlot(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	PCISlot(DataStore dataStore, String type, String id)
			throws ValidationException {
		super(dataStore, type, id);
	}

	public void setChild_PCICard(PCICard logicalEntity) {
		int category = PCICard.CATEGORY;
		String attName = PCICard.TYPE;
		// Removing first makes the new card the slot's only PCICard child.
		removeAllChildren(category, attName);
		addChild(logicalEntity);

	}

	public PCICard getChild_PCICard() {
		int category = PCICard.CATEGORY;
		String attName = PCICard.TYPE;
		List results = getChildren(category, attName);
		if (results == null) return null;
		// Only the first card is returned; validate is what reports any extra ones.
		return (PCICard) results.get(0);
	}

	public void validate(Set validated, ValidationException ex) {
		int category;
		String attName = "";
		List results = null;


		if (!validated.contains("c-Hardware:Device:Card:PCICard")) {

			category = PCICard.CATEGORY;
			attName = PCICard.TYPE;
			results = getChildren(category, attName);
			if (results != null && results.size() > 1)
				ex.addExceptionMessage(this, "MaxOccurs[1] for Child Hardware:Device:Card:PCICard has been exceeded.");
			validated.add("c-Hardware:Device:Card:PCICard");
		}

		super.validate(validated, ex);
	}

}

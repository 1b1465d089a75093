/*
 * A Slot that holds at most one PCICard child. The setter replaces any card of PCICard.TYPE, the
 * getter returns the first such child or null, and validate reports more than one before calling
 * Slot.validate.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class PCISlot
    extends Slot
{

    public PCISlot(DataStore ds)
        throws ValidationException
    {
        super(ds, TYPE, ds.getIdGen().getNextId());
    }

    public PCISlot(DataStore ds, String id)
        throws ValidationException
    {
        super(ds, TYPE, id);
    }

    PCISlot(DataStore ds, String subtype, String id)
        throws ValidationException
    {
        super(ds, subtype, id);
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Containment optional, single cardinality
    // Method for setting the single child object
    public void setChild_PCICard(PCICard instance)
    {
        // Clearing first keeps the slot at one card; a repeated call swaps the card.
        super.removeAllChildren(PCICard.CATEGORY, PCICard.TYPE);
        super.addChild(instance);
    }

    public PCICard getChild_PCICard()
    {
        List children = super.getChildren(PCICard.CATEGORY, PCICard.TYPE);
        if (children == null)
            return null;
        // Returns the first card when the child list is non-null; the result is null when there is
        // no list.
        return (PCICard) children.get(0);
    }


    public void validate( Set alreadyValidated , ValidationException errors ){
        // object's specific checks
        // for every max occurrence
        if (!alreadyValidated.contains("c-Hardware:Device:Card:PCICard")) {
            List children = super.getChildren(PCICard.CATEGORY, PCICard.TYPE);

            // The card is optional, so an empty slot is valid; only two or more cards are
            // reported.
            if (!(children == null) && (children.size() > 1)) {

                errors.addExceptionMessage(this, "MaxOccurs[1] for Child Hardware:Device:Card:PCICard has been exceeded.");
            }
            alreadyValidated.add("c-Hardware:Device:Card:PCICard");
        }
        super.validate(alreadyValidated, errors);
    }

    protected static String copyright() { return "\n\n(C) Copyright IBM Corporation 1999,2011\n\n"; }

    public static final String TYPE = "Slot:PCISlot";
}

/*
 * Models a PCI card with two optional "Electrical" references, one to another PCICard and one to a
 * PCIIOP. Both are stored in the superclass's reference list and told apart by the target's type
 * string plus refType. The setters clear the Electrical references of their target type and then
 * add, and the getters return the first Electrical match or null. validate reports more than one
 * reference of either kind, requires a parent and then calls Card.validate.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class PCICard
    extends Card
{

    public PCICard(DataStore ds)
        throws ValidationException
    {
        super(ds, TYPE, ds.getIdGen().getNextId());
    }

    public PCICard(DataStore ds, String id)
        throws ValidationException
    {
        super(ds, TYPE, id);
    }

    PCICard(DataStore ds, String subtype, String id)
        throws ValidationException
    {
        super(ds, subtype, id);
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Reference optional
    // Method for setting reference Electrical to the instance of PCICard
    public void setReference_PCICard_Electrical(PCICard instance)
    {
        // Remove any existing referenced PCICard objects before setting
        super.removeAllReferencesByType(PCICard.CATEGORY, PCICard.TYPE, "Electrical");
        // The removal above is keyed by PCICard.TYPE, while the PCIIOP setter uses its own type
        // string, so each Electrical reference is cleared by its own setter.
        super.addRef(instance, "Electrical");
    }


    /////////////////////////////////////////////////////////////////////////////////
    // Reference optional
    // Method for referencing the instance of PCICard that was the value of Reference_PCICard_Electrical in PCICard
    public PCICard getReference_PCICard_Electrical()
    {
        // Looks up by PCICard.TYPE and then keeps only references tagged "Electrical"; the result
        // is null when none exist.
        List refs = super.getRefs(PCICard.CATEGORY, PCICard.TYPE);
        if (refs == null)
            return null;
        for (int i = 0; i < refs.size(); ++i) {
          Reference ref = (Reference) refs.get(i);
          if (ref.get_refType().equals("Electrical")) {
              return (PCICard) ref.get_systemObject();
          }
        }
        return null;
    }


    /////////////////////////////////////////////////////////////////////////////////
    // Reference optional
    // Method for setting reference Electrical to the instance of PCIIOP
    public void setReference_PCIIOP_Electrical(PCIIOP instance)
    {
        // Remove any existing referenced PCIIOP objects before setting
        super.removeAllReferencesByType(PCIIOP.CATEGORY, "Device:Card:PCICard:PCIIOP", "Electrical");
        // The removal uses the same literal type string as the getter and validate, so all three
        // act on the same references.
        super.addRef(instance, "Electrical");
    }


    /////////////////////////////////////////////////////////////////////////////////
    // Reference optional
    // Method for referencing the instance of PCIIOP that was the value of Reference_PCIIOP_Electrical in PCICard
    public PCIIOP getReference_PCIIOP_Electrical()
    {
        // Returns the first PCIIOP reference tagged "Electrical", or null when there is no such
        // reference.
        List refs = super.getRefs(PCIIOP.CATEGORY, "Device:Card:PCICard:PCIIOP");
        if (refs == null)
            return null;
        for (int i = 0; i < refs.size(); ++i) {
          Reference ref = (Reference) refs.get(i);
          if (ref.get_refType().equals("Electrical")) {
              return (PCIIOP) ref.get_systemObject();
          }
        }
        return null;
    }


    /**
     * Both references are optional, so only upper bounds are checked; the two keys differ by type
     * string, so each kind is counted on its own.
     */
    public void validate( Set alreadyValidated , ValidationException errors ){
        // object's specific checks
        // for every max occurrence
        if (!alreadyValidated.contains("r-Hardware:Device:Card:PCICard" + "Electrical")) {
            List refs = super.getRefs(PCICard.CATEGORY, PCICard.TYPE);
            int cardinalityCounter = 0;
            for (int i = 0; ((refs != null) && (i < (refs.size()))); ++i) {
                Reference ref = (( Reference ) refs.get(i));
                if (ref.get_refType().equals("Electrical")) {
                    ++cardinalityCounter;
                }
            }
            // Two PCICard Electrical references trigger this message; zero or one passes.
            if (cardinalityCounter > 1) {

                errors.addExceptionMessage(this, "MaxOccurs[1] for Reference Hardware:Device:Card:PCICard refType=Electrical has been exceeded.");
            }
            alreadyValidated.add("r-Hardware:Device:Card:PCICard" + "Electrical");
        }
        // for every max occurrence
        if (!alreadyValidated.contains("r-Hardware:Device:Card:PCICard:PCIIOP" + "Electrical")) {
            List refs = super.getRefs(PCIIOP.CATEGORY, "Device:Card:PCICard:PCIIOP");
            int cardinalityCounter = 0;
            for (int i = 0; ((refs != null) && (i < (refs.size()))); ++i) {
                Reference ref = (( Reference ) refs.get(i));
                if (ref.get_refType().equals("Electrical")) {
                    ++cardinalityCounter;
                }
            }
            if (cardinalityCounter > 1) {

                errors.addExceptionMessage(this, "MaxOccurs[1] for Reference Hardware:Device:Card:PCICard:PCIIOP refType=Electrical has been exceeded.");
            }
            alreadyValidated.add("r-Hardware:Device:Card:PCICard:PCIIOP" + "Electrical");
        }
        // A card must have a parent, such as the PCISlot that holds it, before it validates
        // cleanly.
        if( super.getParent() == null){
            errors.addExceptionMessage(this, "Parent is null.");
        }
        super.validate(alreadyValidated, errors);
    }

    protected static String copyright() { return "\n\n(C) Copyright IBM Corporation 1999,2011\n\n"; }
    /**
     * TYPE is also the key that PCISlot uses to find its card child.
     */
    public static final String TYPE = "Device:Card:PCICard";

}

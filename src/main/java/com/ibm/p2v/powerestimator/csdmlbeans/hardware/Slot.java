package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
 * Abstract base for slot beans. Subclasses pass their own type string through the package-private
 * constructor, so stored objects carry the subclass type rather than TYPE.
 */
public abstract class Slot extends Hardware
{
    protected static String copyright()
    {
        return "\n\n(C) Copyright Example Vendor 1999,2011\n\n";
    }

    public static final String TYPE = "Slot";

    // Default constructor
    public Slot(DataStore store) throws ValidationException
    {
        // Takes the next id from the store's generator instead of from the caller.
        super(store, TYPE, (store.getIdGen().getNextId()));
    }

    // Id constructor
    public Slot(DataStore store, String id) throws ValidationException
    {
        super(store, TYPE, id);
    }

    // Constructor for inherited classes
    Slot(DataStore store, String type, String id) throws ValidationException
    {
        // Package-private, so only classes in this package can replace the type string. The public
        // constructors always use TYPE.
        super(store, type, id);
    }

    /**
     * Sets the sharedSlot reference in the Slot. Removes all existing ones if any.
     * @param slot Slot
     */
    public void setReference_Slot_sharedSlot(Slot slot)
    {
        // Remove previous vals
        super.removeAllReferencesByType(Slot.CATEGORY, Slot.TYPE, "sharedSlot");
        // Add new
        super.addRef(slot, "sharedSlot");
    }

    /**
     * Get the Slot of refType sharedSlot. If multi exist, just return the first one.
     * @return Slot
     */
    public Slot getReference_Slot_sharedSlot()
    {
        // getRefs returns every Slot reference whatever its role, so the loop must filter on
        // refType. Null means there are no Slot references at all.
        List refs = super.getRefs(Slot.CATEGORY, Slot.TYPE);
        if (refs == null)
        {
            return null;
        }
        for (int i = 0; i < refs.size(); i++)
        {
            Reference ref = (Reference) refs.get(i);
            // The first sharedSlot wins. The setter clears old ones before adding and validate
            // reports more than one, so normally only one exists.
            if (ref.get_refType().equals("sharedSlot"))
            {
                return (Slot) ref.get_systemObject();
            }
        }
        return null;
    }

    /**
     * Returns the first value of type Integer for the busNumber property. Null if not present
     * 
     * @return Integer
     */
    public Integer getPropValue_busNumber()
    {
        List valueList = super.getPropertyValues("busNumber");
        if (valueList == null)
        {
            return null;
        }
        // Only null counts as absent here. A non-null empty list makes get(0) throw
        // IndexOutOfBoundsException, and the other getters behave the same way.
        return (Integer) valueList.get(0);
    }

    public void setPropValue_busNumber(Integer value) throws ValidationException
    {
        // Removing before adding leaves a single value, which keeps the MaxValues[1] check in
        // validate satisfied. A second call replaces the value rather than appending it.
        super.removeProperty("busNumber");
        super.addPropertyValue("busNumber", value);
    }

    /**
     * Returns the first value of type String for the number property. Null if not present
     * 
     * @return String
     */
    public String getPropValue_number()
    {
        List valueList = super.getPropertyValues("number");
        if (valueList == null)
        {
            return null;
        }
        return (String) valueList.get(0);
    }

    public void setPropValue_number(String value) throws ValidationException
    {
        super.removeProperty("number");
        super.addPropertyValue("number", value);
    }

    /**
     * Returns the first value of type String for the drc_name property. Null if not present
     * 
     * @return String
     */
    public String getPropValue_drc_name()
    {
        List valueList = super.getPropertyValues("drc_name");
        if (valueList == null)
        {
            return null;
        }
        return (String) valueList.get(0);
    }

    public void setPropValue_drc_name(String value) throws ValidationException
    {
        super.removeProperty("drc_name");
        super.addPropertyValue("drc_name", value);
    }

    /**
     * Returns the first value of type String for the drc_index property. Null if not present
     * 
     * @return String
     */
    public String getPropValue_drc_index()
    {
        List valueList = super.getPropertyValues("drc_index");
        if (valueList == null)
        {
            return null;
        }
        return (String) valueList.get(0);
    }

    public void setPropValue_drc_index(String value) throws ValidationException
    {
        super.removeProperty("drc_index");
        super.addPropertyValue("drc_index", value);
    }

    /**
     * Validate the object.
     * 
     * @param alreadyValidated Set of checks that have already been performed.
     * @param errors ValidationException to add errors to.
     */
    @Override
    public void validate(Set alreadyValidated, ValidationException errors)
    {
        // Don't validate if it has already been validated
        if (!alreadyValidated.contains("r-Hardware:SlotsharedSlot"))
        {
            // Number of references to Slot of type sharedSlot
            List refs = super.getRefs(Slot.CATEGORY, Slot.TYPE);
            // Only sharedSlot entries count toward the limit. References with other refTypes share
            // the same list and are ignored.
            int count = 0;
            for (int i = 0; ((refs != null) && (i < refs.size())); i++)
            {
                if (((Reference) refs.get(i)).get_refType().equals("sharedSlot"))
                    count++;
            }
            // MaxOccurs
            if (count > 1)
            {
                errors.addExceptionMessage(this, "MaxOccurs[1] for Reference Hardware:Slot refType=sharedSlot has been exceeded.");
            }
            // The key is recorded after the check. A repeat call with the same set, including the
            // super.validate call at the end, then skips this rule.
            alreadyValidated.add("r-Hardware:SlotsharedSlot");
        }

        // Don't validate if it has already been validated
        if (!alreadyValidated.contains("p-busNumber"))
        {
            List valueList = super.getPropertyValues("busNumber");
            // MinValues
            if ((super.containsProperty("busNumber")) && ((valueList == null) || (valueList.size() < 1)))
            {
                errors.addExceptionMessage(this, "MinValues[1] for Property busNumber has not been met.");
            }
            // MaxValues
            if ((super.containsProperty("busNumber")) && (valueList != null) && (valueList.size() > 1))
            {
                errors.addExceptionMessage(this, "MaxValues[1] for Property busNumber has been exceeded.");
            }
            alreadyValidated.add("p-busNumber");
        }

        // Don't validate if it has already been validated
        if (!alreadyValidated.contains("p-number"))
        {
            List valueList = super.getPropertyValues("number");
            // MinOccurs
            if (!(super.containsProperty("number")))
            {
                errors.addExceptionMessage(this, "MinOccurs[1] for Property number has not been met.");
            }
            // MinValues
            if ((super.containsProperty("number")) && ((valueList == null) || (valueList.size() < 1)))
            {
                errors.addExceptionMessage(this, "MinValues[1] for Property number has not been met.");
            }
            // MaxValues
            if ((super.containsProperty("number")) && (valueList != null) && (valueList.size() > 1))
            {
                errors.addExceptionMessage(this, "MaxValues[1] for Property number has been exceeded.");
            }
            alreadyValidated.add("p-number");
        }

        // Don't validate if it has already been validated
        if (!alreadyValidated.contains("p-drc_name"))
        {
            List valueList = super.getPropertyValues("drc_name");
            // MinValues
            if ((super.containsProperty("drc_name")) && ((valueList == null) || (valueList.size() < 1)))
            {
                errors.addExceptionMessage(this, "MinValues[1] for Property drc_name has not been met.");
            }
            // MaxValues
            if ((super.containsProperty("drc_name")) && (valueList != null) && (valueList.size() > 1))
            {
                errors.addExceptionMessage(this, "MaxValues[1] for Property drc_name has been exceeded.");
            }
            alreadyValidated.add("p-drc_name");
        }

        // Don't validate if it has already been validated
        if (!alreadyValidated.contains("p-drc_index"))
        {
            List valueList = super.getPropertyValues("drc_index");
            // MinValues
            if ((super.containsProperty("drc_index")) && ((valueList == null) || (valueList.size() < 1)))
            {
                errors.addExceptionMessage(this, "MinValues[1] for Property drc_index has not been met.");
            }
            // MaxValues
            if ((super.containsProperty("drc_index")) && (valueList != null) && (valueList.size() > 1))
            {
                errors.addExceptionMessage(this, "MaxValues[1] for Property drc_index has been exceeded.");
            }
            alreadyValidated.add("p-drc_index");
        }
        // check parent
        if (super.getParent() == null)
        {
            errors.addExceptionMessage(this, "Parent is null.");
        }

        // Runs last so that inherited checks sharing a key with the ones above are skipped.
        super.validate(alreadyValidated, errors);
    }
}

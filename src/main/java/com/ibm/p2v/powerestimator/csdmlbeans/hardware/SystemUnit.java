package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
 * Concrete unit that drops the inherited rule of at least one Backplane child.
 */
public class SystemUnit extends Unit
{
    protected static String copyright()
    {
        return "\n\n(C) Copyright Example Vendor 1999,2011\n\n";
    }

    public static final String TYPE = "Device:Unit:SystemUnit";

    // Default constructor
    public SystemUnit(DataStore store) throws ValidationException
    {
        super(store, TYPE, (store.getIdGen().getNextId()));
    }

    // Id constructor
    public SystemUnit(DataStore store, String id) throws ValidationException
    {
        super(store, TYPE, id);
    }

    // Constructor for inherited classes
    SystemUnit(DataStore store, String type, String id) throws ValidationException
    {
        super(store, type, id);
    }

    /**
     * Add a Backplane to the model.
     * 
     * @param obj Backplane
     */
    @Override
    public void addChild_Backplane(Backplane obj)
    {
        super.addChild(obj);
    }

    /**
     * Get contained Backplane from the model.
     * 
     * @return List of Backplane
     */
    @Override
    public List getChildren_Backplane()
    {
        return super.getChildren(Backplane.CATEGORY, "Backplane");
    }

    /**
     * Returns the first value of type String for the processor_feature property. Null if not present
     * 
     * @return String
     */
    public String getPropValue_processor_feature()
    {
        List valueList = super.getPropertyValues("processor_feature");
        if (valueList == null)
        {
            return null;
        }
        return (String) valueList.get(0);
    }

    public void setPropValue_processor_feature(String value) throws ValidationException
    {
        super.removeProperty("processor_feature");
        super.addPropertyValue("processor_feature", value);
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
        // Mark the Backplane children as checked; no minimum applies here
        if (!alreadyValidated.contains("c-Hardware:Backplane"))
        {
            // Setting this key before super.validate makes Unit.validate skip its MinOccurs[1]
            // Backplane check, so a SystemUnit with no Backplane passes. Moving it after the super
            // call would bring that error back.
            alreadyValidated.add("c-Hardware:Backplane");
        }

        // Don't validate if it has already been validated
        if (!alreadyValidated.contains("p-processor_feature"))
        {
            List valueList = super.getPropertyValues("processor_feature");
            // MinValues
            if ((super.containsProperty("processor_feature")) && ((valueList == null) || (valueList.size() < 1)))
            {
                errors.addExceptionMessage(this, "MinValues[1] for Property processor_feature has not been met.");
            }
            // MaxValues
            if ((super.containsProperty("processor_feature")) && (valueList != null) && (valueList.size() > 1))
            {
                errors.addExceptionMessage(this, "MaxValues[1] for Property processor_feature has been exceeded.");
            }
            alreadyValidated.add("p-processor_feature");
        }
        // check parent
        if (super.getParent() == null)
        {
            errors.addExceptionMessage(this, "Parent is null.");
        }

        // Must come after the Backplane key is added above, or Unit's child minimum would apply.
        super.validate(alreadyValidated, errors);
    }
}

package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
 * Abstract base for units. By default it requires at least one Backplane child and a name
 * property. SystemUnit pre-marks the Backplane key to lift the child requirement.
 */
public abstract class Unit extends Device
{
    protected static String copyright()
    {
        return "\n\n(C) Copyright Example Vendor 1999,2011\n\n";
    }

    public static final String TYPE = "Device:Unit";

    // Default constructor
    public Unit(DataStore store) throws ValidationException
    {
        // Takes the next id from the store's generator instead of from the caller.
        super(store, TYPE, (store.getIdGen().getNextId()));
    }

    // Id constructor
    public Unit(DataStore store, String id) throws ValidationException
    {
        super(store, TYPE, id);
    }

    // Constructor for inherited classes
    Unit(DataStore store, String type, String id) throws ValidationException
    {
        // Package-private so subclasses such as SystemUnit can supply their own type string.
        super(store, type, id);
    }

    /**
     * Add a Backplane to the model.
     * 
     * @param obj Backplane
     */
    public void addChild_Backplane(Backplane obj)
    {
        super.addChild(obj);
    }

    /**
     * Get contained Backplane from the model.
     * 
     * @return List of Backplane
     */
    public List getChildren_Backplane()
    {
        // Validate treats a null result as no children, so callers should handle null as well as
        // an empty list.
        return super.getChildren(Backplane.CATEGORY, "Backplane");
    }

    /**
     * Returns the first value of type String for the exists property. Null if not present
     * 
     * @return String
     */
    @Override
    public String getPropValue_exists()
    {
        List valueList = super.getPropertyValues("exists");
        if (valueList == null)
        {
            return null;
        }
        // Only null counts as absent. A non-null empty list makes get(0) throw
        // IndexOutOfBoundsException, and the other getters here behave the same way.
        return (String) valueList.get(0);
    }

    @Override
    public void setPropValue_exists(String value) throws ValidationException
    {
        // Removing before adding leaves exactly one value. This keeps MaxValues[1] satisfied and
        // makes a second call replace the value rather than append it.
        super.removeProperty("exists");
        super.addPropertyValue("exists", value);
    }

    /**
     * Returns the first value of type String for the user_defined_name property. Null if not present
     * 
     * @return String
     */
    public String getPropValue_user_defined_name()
    {
        List valueList = super.getPropertyValues("user_defined_name");
        if (valueList == null)
        {
            return null;
        }
        return (String) valueList.get(0);
    }

    public void setPropValue_user_defined_name(String value) throws ValidationException
    {
        super.removeProperty("user_defined_name");
        super.addPropertyValue("user_defined_name", value);
    }

    /**
     * Returns the first value of type String for the name property. Null if not present
     * 
     * @return String
     */
    public String getPropValue_name()
    {
        List valueList = super.getPropertyValues("name");
        if (valueList == null)
        {
            return null;
        }
        return (String) valueList.get(0);
    }

    public void setPropValue_name(String value) throws ValidationException
    {
        super.removeProperty("name");
        super.addPropertyValue("name", value);
    }

    /**
     * Returns the first value of type Integer for the user_defined_display_order property. Null if not
     * present
     * 
     * @return Integer
     */
    public Integer getPropValue_user_defined_display_order()
    {
        List valueList = super.getPropertyValues("user_defined_display_order");
        if (valueList == null)
        {
            return null;
        }
        // The cast holds for values stored through the setter below, which accepts only Integer.
        return (Integer) valueList.get(0);
    }

    public void setPropValue_user_defined_display_order(Integer value) throws ValidationException
    {
        super.removeProperty("user_defined_display_order");
        super.addPropertyValue("user_defined_display_order", value);
    }

    /**
     * Returns the first value of type String for the model property. Null if not present
     * 
     * @return String
     */
    public String getPropValue_model()
    {
        List valueList = super.getPropertyValues("model");
        if (valueList == null)
        {
            return null;
        }
        return (String) valueList.get(0);
    }

    public void setPropValue_model(String value) throws ValidationException
    {
        super.removeProperty("model");
        super.addPropertyValue("model", value);
    }

    /**
     * Returns the first value of type String for the rackId property. Null if not present
     * 
     * @return String
     */
    public String getPropValue_rackId()
    {
        List valueList = super.getPropertyValues("rackId");
        if (valueList == null)
        {
            return null;
        }
        return (String) valueList.get(0);
    }

    public void setPropValue_rackId(String value) throws ValidationException
    {
        super.removeProperty("rackId");
        super.addPropertyValue("rackId", value);
    }

    /**
     * Returns the first value of type String for the machine_type property. Null if not present
     * 
     * @return String
     */
    public String getPropValue_machine_type()
    {
        List valueList = super.getPropertyValues("machine_type");
        if (valueList == null)
        {
            return null;
        }
        return (String) valueList.get(0);
    }

    public void setPropValue_machine_type(String value) throws ValidationException
    {
        super.removeProperty("machine_type");
        super.addPropertyValue("machine_type", value);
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
        if (!alreadyValidated.contains("c-Hardware:Backplane"))
        {
            // Skipped when a subclass has already added this key, which is how SystemUnit avoids
            // the minimum.
            List children = super.getChildren(Backplane.CATEGORY, "Backplane");
            // MinOccurs
            if ((children == null) || (children.size() < 1))
            {
                errors.addExceptionMessage(this, "MinOccurs[1] for Child Hardware:Backplane has not been met.");
            }
            alreadyValidated.add("c-Hardware:Backplane");
        }

        // Don't validate if it has already been validated
        if (!alreadyValidated.contains("p-exists"))
        {
            List valueList = super.getPropertyValues("exists");
            // MinValues
            if ((super.containsProperty("exists")) && ((valueList == null) || (valueList.size() < 1)))
            {
                errors.addExceptionMessage(this, "MinValues[1] for Property exists has not been met.");
            }
            // MaxValues
            if ((super.containsProperty("exists")) && (valueList != null) && (valueList.size() > 1))
            {
                errors.addExceptionMessage(this, "MaxValues[1] for Property exists has been exceeded.");
            }
            alreadyValidated.add("p-exists");
        }

        // Don't validate if it has already been validated
        if (!alreadyValidated.contains("p-user_defined_name"))
        {
            List valueList = super.getPropertyValues("user_defined_name");
            // MinValues
            if ((super.containsProperty("user_defined_name")) && ((valueList == null) || (valueList.size() < 1)))
            {
                errors.addExceptionMessage(this, "MinValues[1] for Property user_defined_name has not been met.");
            }
            // MaxValues
            if ((super.containsProperty("user_defined_name")) && (valueList != null) && (valueList.size() > 1))
            {
                errors.addExceptionMessage(this, "MaxValues[1] for Property user_defined_name has been exceeded.");
            }
            alreadyValidated.add("p-user_defined_name");
        }

        // Don't validate if it has already been validated
        if (!alreadyValidated.contains("p-name"))
        {
            List valueList = super.getPropertyValues("name");
            // MinOccurs
            if (!(super.containsProperty("name")))
            {
                errors.addExceptionMessage(this, "MinOccurs[1] for Property name has not been met.");
            }
            // MinValues
            if ((super.containsProperty("name")) && ((valueList == null) || (valueList.size() < 1)))
            {
                errors.addExceptionMessage(this, "MinValues[1] for Property name has not been met.");
            }
            // MaxValues
            if ((super.containsProperty("name")) && (valueList != null) && (valueList.size() > 1))
            {
                errors.addExceptionMessage(this, "MaxValues[1] for Property name has been exceeded.");
            }
            alreadyValidated.add("p-name");
        }

        // Don't validate if it has already been validated
        if (!alreadyValidated.contains("p-user_defined_display_order"))
        {
            List valueList = super.getPropertyValues("user_defined_display_order");
            // MinValues
            if ((super.containsProperty("user_defined_display_order")) && ((valueList == null) || (valueList.size() < 1)))
            {
                errors.addExceptionMessage(this, "MinValues[1] for Property user_defined_display_order has not been met.");
            }
            // MaxValues
            if ((super.containsProperty("user_defined_display_order")) && (valueList != null) && (valueList.size() > 1))
            {
                errors.addExceptionMessage(this, "MaxValues[1] for Property user_defined_display_order has been exceeded.");
            }
            alreadyValidated.add("p-user_defined_display_order");
        }

        // Don't validate if it has already been validated
        if (!alreadyValidated.contains("p-model"))
        {
            List valueList = super.getPropertyValues("model");
            // MinValues
            if ((super.containsProperty("model")) && ((valueList == null) || (valueList.size() < 1)))
            {
                errors.addExceptionMessage(this, "MinValues[1] for Property model has not been met.");
            }
            // MaxValues
            if ((super.containsProperty("model")) && (valueList != null) && (valueList.size() > 1))
            {
                errors.addExceptionMessage(this, "MaxValues[1] for Property model has been exceeded.");
            }
            alreadyValidated.add("p-model");
        }

        // Don't validate if it has already been validated
        if (!alreadyValidated.contains("p-rackId"))
        {
            List valueList = super.getPropertyValues("rackId");
            // MinValues
            if ((super.containsProperty("rackId")) && ((valueList == null) || (valueList.size() < 1)))
            {
                errors.addExceptionMessage(this, "MinValues[1] for Property rackId has not been met.");
            }
            // MaxValues
            if ((super.containsProperty("rackId")) && (valueList != null) && (valueList.size() > 1))
            {
                errors.addExceptionMessage(this, "MaxValues[1] for Property rackId has been exceeded.");
            }
            alreadyValidated.add("p-rackId");
        }

        // Don't validate if it has already been validated
        if (!alreadyValidated.contains("p-machine_type"))
        {
            List valueList = super.getPropertyValues("machine_type");
            // MinValues
            if ((super.containsProperty("machine_type")) && ((valueList == null) || (valueList.size() < 1)))
            {
                errors.addExceptionMessage(this, "MinValues[1] for Property machine_type has not been met.");
            }
            // MaxValues
            if ((super.containsProperty("machine_type")) && (valueList != null) && (valueList.size() > 1))
            {
                errors.addExceptionMessage(this, "MaxValues[1] for Property machine_type has been exceeded.");
            }
            alreadyValidated.add("p-machine_type");
        }

        // Called last so Device's checks see every key added above and skip those rules.
        super.validate(alreadyValidated, errors);
    }
}

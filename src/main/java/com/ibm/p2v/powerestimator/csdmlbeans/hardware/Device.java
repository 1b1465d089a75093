/*
 * Stores and checks the properties common to device beans: each accessor reads or writes a named
 * property through the Hardware property store. Single-valued properties are replaced by a
 * remove-then-add pair, while featureCode and fru are appended as lists. The exists property is
 * limited to the three EXISTS constants; its setter checks this when validateInSetters() allows,
 * and validate checks it again. validate collects rule violations into a caller-supplied
 * ValidationException instead of throwing. It records each checked property in a shared set so the
 * property is not checked twice, then passes the same set and exception to Hardware.validate.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Abstract, so it is only built through a subclass constructor; each subclass passes its own
 * colon-separated type path, such as Device:Drive:Disk, through the package-private constructor.
 */
public abstract class Device extends Hardware 
{
    /**
     * Passed up by the two public constructors; each subclass declares its own TYPE, which hides
     * this one.
     */
    public static final String TYPE = "Device";
    protected static  String copyright() { return "\n\n(C) Copyright Sample Vendor 1999,2011\n\n"; }

    /**
     * The three allowed values for exists. They are built with new String, so matching against
     * them has to use equals, which ArrayList.contains does, rather than ==.
     */
    public static String        EXISTS_OEM              =  new String("OEM");
    public static String        EXISTS_IBM              =  new String("IBM");
    public static String        EXISTS_OWN              =  new String("OWN");
    /**
     * Filled by the static blocks in textual order, so it lists the constants in the order
     * declared above; that order also appears in the setter's error message.
     */
    private static ArrayList    EXISTS_EnumValues       =  new ArrayList();
    static { EXISTS_EnumValues.add(EXISTS_OEM); }
    static { EXISTS_EnumValues.add(EXISTS_IBM); }
    static { EXISTS_EnumValues.add(EXISTS_OWN); }

    /**
     * Returns a shallow copy so callers can read or change the list without altering the static
     * one that the setter and validate check against.
     */
    public static List EXISTS_EnumValues() { return (List)EXISTS_EnumValues.clone(); }


    /**
     * Draws a fresh id from the data store's id generator, so dataStore must not be null; it is
     * dereferenced to build the argument for the super call.
     */
    public Device(DataStore dataStore)
        throws ValidationException 
    {
        super(dataStore, TYPE, dataStore.getIdGen().getNextId());
    }

    /**
     * Uses the caller's id instead of generating one; both public constructors register the object
     * under the plain Device type.
     */
    public Device(DataStore dataStore, String id)
        throws ValidationException 
    {
        super(dataStore, TYPE, id);
    }

    /**
     * Package-private so only classes in this package, such as Drive, can pass a more specific
     * type path up to Hardware.
     */
    Device(DataStore dataStore, String subType, String id)
        throws ValidationException 
    {
        super(dataStore, subType, id);
    }

    

    /**
     * Returns the first stored value, or null when the store has no list for ccin; further values
     * are ignored here, though validate reports them. Every single-valued getter below follows
     * this same pattern.
     */
    public String getPropValue_ccin()
    {
        List propValues = super.getPropertyValues("ccin");
        if (propValues == null) { return null; }
        return (String)propValues.get(0);
    }

    /**
     * Removes the old value before adding, so the property ends up holding just the new value and
     * passes the MaxValues[1] check in validate. The setters for the other single-valued
     * properties below work the same way, and none of them inspects the value.
     */
    public void setPropValue_ccin(String propValue)
    throws ValidationException 
    {
        super.removeProperty("ccin");
        super.addPropertyValue("ccin", propValue);
    }
    

    public String getPropValue_programming_interface()
    {
        List propValues = super.getPropertyValues("programming_interface");
        if (propValues == null) { return null; }
        return (String)propValues.get(0);
    }

    public void setPropValue_programming_interface(String propValue)
    throws ValidationException 
    {
        super.removeProperty("programming_interface");
        super.addPropertyValue("programming_interface", propValue);
    }
    

    public String getPropValue_subsystem_vendor_id()
    {
        List propValues = super.getPropertyValues("subsystem_vendor_id");
        if (propValues == null) { return null; }
        return (String)propValues.get(0);
    }

    public void setPropValue_subsystem_vendor_id(String propValue)
    throws ValidationException 
    {
        super.removeProperty("subsystem_vendor_id");
        super.addPropertyValue("subsystem_vendor_id", propValue);
    }
    

    /**
     * Can return a value outside the enum list if it was stored while setter checks were off;
     * validate reports such values.
     */
    public String getPropValue_exists()
    {
        List propValues = super.getPropertyValues("exists");
        if (propValues == null) { return null; }
        return (String)propValues.get(0);
    }

    /**
     * When validateInSetters() is true, rejects any value not in the enum list before touching the
     * stored value, so a failed call leaves the old value in place. Matching uses equals and is
     * case-sensitive: "OWN" passes, "own" throws, and null throws because the list holds no null.
     * When validateInSetters() is false, any value is stored and only validate catches it.
     */
    public void setPropValue_exists(String propValue)
    throws ValidationException 
    {
        if(validateInSetters() && !EXISTS_EnumValues.contains(propValue))
            throw new ValidationException(propValue+" is not a valid value for property '"+"exists"+"'. "+
                "Valid values include "+EXISTS_EnumValues+".");
        super.removeProperty("exists");
        super.addPropertyValue("exists", propValue);
    }
    

    /**
     * Returns the list as the store gives it, which is null when no feature code was ever added.
     */
    public List getPropValues_featureCode()
    {
        return super.getPropertyValues("featureCode");
    }

    /**
     * Appends rather than replaces; validate sets no upper bound for featureCode, so repeated
     * calls accumulate values.
     */
    public void addPropValue_featureCode(String propValue)
    throws ValidationException 
    {
        super.addPropertyValue("featureCode", propValue);
    }
    

    public List getPropValues_fru()
    {
        return super.getPropertyValues("fru");
    }

    /**
     * Like addPropValue_featureCode, each call adds another fru value without removing earlier
     * ones.
     */
    public void addPropValue_fru(String propValue)
    throws ValidationException 
    {
        super.addPropertyValue("fru", propValue);
    }
    

    public String getPropValue_deviceClass()
    {
        List propValues = super.getPropertyValues("deviceClass");
        if (propValues == null) { return null; }
        return (String)propValues.get(0);
    }

    /**
     * deviceClass is one of two properties that validate requires to exist, so a device on which
     * this setter was never called fails the MinOccurs check.
     */
    public void setPropValue_deviceClass(String propValue)
    throws ValidationException 
    {
        super.removeProperty("deviceClass");
        super.addPropertyValue("deviceClass", propValue);
    }
    

    public String getPropValue_subsystem_device_id()
    {
        List propValues = super.getPropertyValues("subsystem_device_id");
        if (propValues == null) { return null; }
        return (String)propValues.get(0);
    }

    public void setPropValue_subsystem_device_id(String propValue)
    throws ValidationException 
    {
        super.removeProperty("subsystem_device_id");
        super.addPropertyValue("subsystem_device_id", propValue);
    }
    

    public String getPropValue_model_number()
    {
        List propValues = super.getPropertyValues("model_number");
        if (propValues == null) { return null; }
        return (String)propValues.get(0);
    }

    public void setPropValue_model_number(String propValue)
    throws ValidationException 
    {
        super.removeProperty("model_number");
        super.addPropertyValue("model_number", propValue);
    }
    

    public String getPropValue_power_estimator_category()
    {
        List propValues = super.getPropertyValues("power_estimator_category");
        if (propValues == null) { return null; }
        return (String)propValues.get(0);
    }

    public void setPropValue_power_estimator_category(String propValue)
    throws ValidationException 
    {
        super.removeProperty("power_estimator_category");
        super.addPropertyValue("power_estimator_category", propValue);
    }
    

    public String getPropValue_vendor_id()
    {
        List propValues = super.getPropertyValues("vendor_id");
        if (propValues == null) { return null; }
        return (String)propValues.get(0);
    }

    public void setPropValue_vendor_id(String propValue)
    throws ValidationException 
    {
        super.removeProperty("vendor_id");
        super.addPropertyValue("vendor_id", propValue);
    }
    

    public String getPropValue_device_id()
    {
        List propValues = super.getPropertyValues("device_id");
        if (propValues == null) { return null; }
        return (String)propValues.get(0);
    }

    public void setPropValue_device_id(String propValue)
    throws ValidationException 
    {
        super.removeProperty("device_id");
        super.addPropertyValue("device_id", propValue);
    }
    

    public String getPropValue_serialNumber()
    {
        List propValues = super.getPropertyValues("serialNumber");
        if (propValues == null) { return null; }
        return (String)propValues.get(0);
    }

    public void setPropValue_serialNumber(String propValue)
    throws ValidationException 
    {
        super.removeProperty("serialNumber");
        super.addPropertyValue("serialNumber", propValue);
    }
    

    public String getPropValue_part_number()
    {
        List propValues = super.getPropertyValues("part_number");
        if (propValues == null) { return null; }
        return (String)propValues.get(0);
    }

    public void setPropValue_part_number(String propValue)
    throws ValidationException 
    {
        super.removeProperty("part_number");
        super.addPropertyValue("part_number", propValue);
    }
    

    public String getPropValue_location_code()
    {
        List propValues = super.getPropertyValues("location_code");
        if (propValues == null) { return null; }
        return (String)propValues.get(0);
    }

    public void setPropValue_location_code(String propValue)
    throws ValidationException 
    {
        super.removeProperty("location_code");
        super.addPropertyValue("location_code", propValue);
    }
    

    public String getPropValue_revision_id()
    {
        List propValues = super.getPropertyValues("revision_id");
        if (propValues == null) { return null; }
        return (String)propValues.get(0);
    }

    public void setPropValue_revision_id(String propValue)
    throws ValidationException 
    {
        super.removeProperty("revision_id");
        super.addPropertyValue("revision_id", propValue);
    }
    

    
    /**
     * Checks each property's cardinality and adds one message to ve per violation instead of
     * throwing, so a single call reports every problem. alreadyValidated is shared along the
     * override chain. A check runs only if its "p-" key is absent, and the key is recorded
     * afterwards, so each property is checked at most once per set. Disk and Drive call this
     * method after their own checks.
     */
    public void validate(Set alreadyValidated, ValidationException ve)
    {
        // Reused across blocks; each block reloads it before use, so a list from an earlier
        // property never leaks into a later check.
        List valueList = null;

        // For optional properties like ccin, nothing is reported when the property is absent. Only
        // a present property with a null or empty list (MinValues) or with more than one value
        // (MaxValues) produces a message.
        if (!alreadyValidated.contains("p-ccin"))
        {
            valueList = super.getPropertyValues("ccin");
            if (super.containsProperty("ccin") && (valueList == null || valueList.size() < 1))
            {
                ve.addExceptionMessage(this,"MinValues["+"1"+"] for Property ccin has not been met.");
            }

            if (super.containsProperty("ccin") && (valueList != null && valueList.size() > 1))
            {
                ve.addExceptionMessage(this,"MaxValues["+"1"+"] for Property ccin has been exceeded.");
            }

            // Recorded after the checks, so a later call with the same set skips ccin entirely,
            // even if its value has since changed.
            alreadyValidated.add("p-ccin");
        }


        if (!alreadyValidated.contains("p-programming_interface"))
        {
            valueList = super.getPropertyValues("programming_interface");
            if (super.containsProperty("programming_interface") && (valueList == null || valueList.size() < 1))
            {
                ve.addExceptionMessage(this,"MinValues["+"1"+"] for Property programming_interface has not been met.");
            }

            if (super.containsProperty("programming_interface") && (valueList != null && valueList.size() > 1))
            {
                ve.addExceptionMessage(this,"MaxValues["+"1"+"] for Property programming_interface has been exceeded.");
            }

            alreadyValidated.add("p-programming_interface");
        }


        if (!alreadyValidated.contains("p-subsystem_vendor_id"))
        {
            valueList = super.getPropertyValues("subsystem_vendor_id");
            if (super.containsProperty("subsystem_vendor_id") && (valueList == null || valueList.size() < 1))
            {
                ve.addExceptionMessage(this,"MinValues["+"1"+"] for Property subsystem_vendor_id has not been met.");
            }

            if (super.containsProperty("subsystem_vendor_id") && (valueList != null && valueList.size() > 1))
            {
                ve.addExceptionMessage(this,"MaxValues["+"1"+"] for Property subsystem_vendor_id has been exceeded.");
            }

            alreadyValidated.add("p-subsystem_vendor_id");
        }


        // exists is mandatory, and its block runs four kinds of check. Worked case: stored values
        // "OEM" and "XYZ" yield a MaxValues message and an Enum message for "XYZ", while a missing
        // property yields only the MinOccurs message.
        if (!alreadyValidated.contains("p-exists"))
        {
            valueList = super.getPropertyValues("exists");
            // MinOccurs differs from MinValues: the first fires when the property is missing
            // altogether, the second when it exists with a null or empty list.
            if (!super.containsProperty("exists"))
            {
                ve.addExceptionMessage(this,"MinOccurs["+"1"+"] for Property exists has not been met.");
            }
            if (super.containsProperty("exists") && (valueList == null || valueList.size() < 1))
            {
                ve.addExceptionMessage(this,"MinValues["+"1"+"] for Property exists has not been met.");
            }

            if (super.containsProperty("exists") && (valueList != null && valueList.size() > 1))
            {
                ve.addExceptionMessage(this,"MaxValues["+"1"+"] for Property exists has been exceeded.");
            }

            // Checks every value, not only the first, which catches values stored while
            // validateInSetters() was false; the null guard skips the loop when the store returned
            // no list.
            for(int i=0; valueList!=null && i<valueList.size(); i++)
            {
                if (!EXISTS_EnumValues.contains(valueList.get(i)))
                    ve.addExceptionMessage(this,"Value for property 'exists' is not in Enum list: "+valueList.get(i));
            }
            alreadyValidated.add("p-exists");
        }


        // featureCode is multi-valued, so only the lower bound is checked; any number of values
        // above zero passes.
        if (!alreadyValidated.contains("p-featureCode"))
        {
            valueList = super.getPropertyValues("featureCode");
            if (super.containsProperty("featureCode") && (valueList == null || valueList.size() < 1))
            {
                ve.addExceptionMessage(this,"MinValues["+"1"+"] for Property featureCode has not been met.");
            }

            alreadyValidated.add("p-featureCode");
        }


        // As with featureCode, fru has no MaxValues check, matching its append-only setter.
        if (!alreadyValidated.contains("p-fru"))
        {
            valueList = super.getPropertyValues("fru");
            if (super.containsProperty("fru") && (valueList == null || valueList.size() < 1))
            {
                ve.addExceptionMessage(this,"MinValues["+"1"+"] for Property fru has not been met.");
            }

            alreadyValidated.add("p-fru");
        }


        // Mandatory like exists, but with no enum check, so any single string value passes.
        if (!alreadyValidated.contains("p-deviceClass"))
        {
            valueList = super.getPropertyValues("deviceClass");
            if (!super.containsProperty("deviceClass"))
            {
                ve.addExceptionMessage(this,"MinOccurs["+"1"+"] for Property deviceClass has not been met.");
            }
            if (super.containsProperty("deviceClass") && (valueList == null || valueList.size() < 1))
            {
                ve.addExceptionMessage(this,"MinValues["+"1"+"] for Property deviceClass has not been met.");
            }

            if (super.containsProperty("deviceClass") && (valueList != null && valueList.size() > 1))
            {
                ve.addExceptionMessage(this,"MaxValues["+"1"+"] for Property deviceClass has been exceeded.");
            }

            alreadyValidated.add("p-deviceClass");
        }


        if (!alreadyValidated.contains("p-subsystem_device_id"))
        {
            valueList = super.getPropertyValues("subsystem_device_id");
            if (super.containsProperty("subsystem_device_id") && (valueList == null || valueList.size() < 1))
            {
                ve.addExceptionMessage(this,"MinValues["+"1"+"] for Property subsystem_device_id has not been met.");
            }

            if (super.containsProperty("subsystem_device_id") && (valueList != null && valueList.size() > 1))
            {
                ve.addExceptionMessage(this,"MaxValues["+"1"+"] for Property subsystem_device_id has been exceeded.");
            }

            alreadyValidated.add("p-subsystem_device_id");
        }


        if (!alreadyValidated.contains("p-model_number"))
        {
            valueList = super.getPropertyValues("model_number");
            if (super.containsProperty("model_number") && (valueList == null || valueList.size() < 1))
            {
                ve.addExceptionMessage(this,"MinValues["+"1"+"] for Property model_number has not been met.");
            }

            if (super.containsProperty("model_number") && (valueList != null && valueList.size() > 1))
            {
                ve.addExceptionMessage(this,"MaxValues["+"1"+"] for Property model_number has been exceeded.");
            }

            alreadyValidated.add("p-model_number");
        }


        if (!alreadyValidated.contains("p-power_estimator_category"))
        {
            valueList = super.getPropertyValues("power_estimator_category");
            if (super.containsProperty("power_estimator_category") && (valueList == null || valueList.size() < 1))
            {
                ve.addExceptionMessage(this,"MinValues["+"1"+"] for Property power_estimator_category has not been met.");
            }

            if (super.containsProperty("power_estimator_category") && (valueList != null && valueList.size() > 1))
            {
                ve.addExceptionMessage(this,"MaxValues["+"1"+"] for Property power_estimator_category has been exceeded.");
            }

            alreadyValidated.add("p-power_estimator_category");
        }


        if (!alreadyValidated.contains("p-vendor_id"))
        {
            valueList = super.getPropertyValues("vendor_id");
            if (super.containsProperty("vendor_id") && (valueList == null || valueList.size() < 1))
            {
                ve.addExceptionMessage(this,"MinValues["+"1"+"] for Property vendor_id has not been met.");
            }

            if (super.containsProperty("vendor_id") && (valueList != null && valueList.size() > 1))
            {
                ve.addExceptionMessage(this,"MaxValues["+"1"+"] for Property vendor_id has been exceeded.");
            }

            alreadyValidated.add("p-vendor_id");
        }


        if (!alreadyValidated.contains("p-device_id"))
        {
            valueList = super.getPropertyValues("device_id");
            if (super.containsProperty("device_id") && (valueList == null || valueList.size() < 1))
            {
                ve.addExceptionMessage(this,"MinValues["+"1"+"] for Property device_id has not been met.");
            }

            if (super.containsProperty("device_id") && (valueList != null && valueList.size() > 1))
            {
                ve.addExceptionMessage(this,"MaxValues["+"1"+"] for Property device_id has been exceeded.");
            }

            alreadyValidated.add("p-device_id");
        }


        if (!alreadyValidated.contains("p-serialNumber"))
        {
            valueList = super.getPropertyValues("serialNumber");
            if (super.containsProperty("serialNumber") && (valueList == null || valueList.size() < 1))
            {
                ve.addExceptionMessage(this,"MinValues["+"1"+"] for Property serialNumber has not been met.");
            }

            if (super.containsProperty("serialNumber") && (valueList != null && valueList.size() > 1))
            {
                ve.addExceptionMessage(this,"MaxValues["+"1"+"] for Property serialNumber has been exceeded.");
            }

            alreadyValidated.add("p-serialNumber");
        }


        if (!alreadyValidated.contains("p-part_number"))
        {
            valueList = super.getPropertyValues("part_number");
            if (super.containsProperty("part_number") && (valueList == null || valueList.size() < 1))
            {
                ve.addExceptionMessage(this,"MinValues["+"1"+"] for Property part_number has not been met.");
            }

            if (super.containsProperty("part_number") && (valueList != null && valueList.size() > 1))
            {
                ve.addExceptionMessage(this,"MaxValues["+"1"+"] for Property part_number has been exceeded.");
            }

            alreadyValidated.add("p-part_number");
        }


        if (!alreadyValidated.contains("p-location_code"))
        {
            valueList = super.getPropertyValues("location_code");
            if (super.containsProperty("location_code") && (valueList == null || valueList.size() < 1))
            {
                ve.addExceptionMessage(this,"MinValues["+"1"+"] for Property location_code has not been met.");
            }

            if (super.containsProperty("location_code") && (valueList != null && valueList.size() > 1))
            {
                ve.addExceptionMessage(this,"MaxValues["+"1"+"] for Property location_code has been exceeded.");
            }

            alreadyValidated.add("p-location_code");
        }


        if (!alreadyValidated.contains("p-revision_id"))
        {
            valueList = super.getPropertyValues("revision_id");
            if (super.containsProperty("revision_id") && (valueList == null || valueList.size() < 1))
            {
                ve.addExceptionMessage(this,"MinValues["+"1"+"] for Property revision_id has not been met.");
            }

            if (super.containsProperty("revision_id") && (valueList != null && valueList.size() > 1))
            {
                ve.addExceptionMessage(this,"MaxValues["+"1"+"] for Property revision_id has been exceeded.");
            }

            alreadyValidated.add("p-revision_id");
        }


        // Called last, with this level's keys already in the set, so the superclass receives the
        // same accumulated exception and record of checked properties.
        super.validate(alreadyValidated, ve);
    }


}

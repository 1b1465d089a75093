/*
 * Wraps a product record in a DataStore. It covers Part children, Logical device references, named
 * software references, single-valued machine_type, model and SIUDesignation, and a multi-valued
 * description. Constructors build the SystemObject under the Product category, then register it
 * with the store. SIUDesignation is restricted to CPUSIU or NONSIU: the setter enforces this when
 * validateInSetters() is true, and validate() rechecks every stored value. validate() skips any
 * rule whose key is already in the shared evaluatedSet, records the key once checked, and adds
 * breaches to the shared exception rather than throwing, ending with SystemObject.validate.
 */
package com.ibm.p2v.lvt.csdmlbeans.product;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.ElementTypes;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Device;
import com.ibm.p2v.lvt.csdmlbeans.part.Part;
import com.ibm.p2v.lvt.csdmlbeans.software.Software;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Product extends SystemObject {
    /**
     * Category index looked up by name from the ElementTypes singleton once, at class
     * initialisation.
     */
    public static final int CATEGORY = ElementTypes.getInstance().getIndexOf("Product");

    public static final String TYPE = null;

    /**
     * Allowed SIUDesignation values. Matching uses equals, so equal strings from elsewhere also
     * pass.
     */
    public static String SIUDESIGNATION_CPUSIU = new String("CPUSIU");

    public static String SIUDESIGNATION_NONSIU = new String("NONSIU");

    /**
     * Private list read by the setter and validate(), filled once in the static block.
     */
    private static ArrayList SIUDESIGNATION_EnumValues = new ArrayList();

    static {
        SIUDESIGNATION_EnumValues.add(SIUDESIGNATION_CPUSIU);
        SIUDESIGNATION_EnumValues.add(SIUDESIGNATION_NONSIU);

    }

    /**
     * Returns a shallow copy, so callers cannot change the list used for checking.
     */
    public static List SIUDESIGNATION_EnumValues() {
        return (List) SIUDESIGNATION_EnumValues.clone();
    }

    public Product(DataStore ds) throws ValidationException {
        // Passes the store's id generator to SystemObject, then registers the object with the
        // store.
        super(CATEGORY, ds.getIdGen());
        ds.addSystemObject(this);
    }

    public Product(DataStore ds, String id) throws ValidationException {
        super(CATEGORY, id);
        ds.addSystemObject(this);
    }

    /**
     * Package-private. Applies the given type before registering, so the store receives the object
     * with its type already set.
     */
    Product(DataStore ds, String type, String id) throws ValidationException {
        super(CATEGORY, id);
        super.setType(type);
        ds.addSystemObject(this);
    }

    // Children
    public void addChild_Part(Part value) {
        super.addChild(value);
    }

    public java.util.List getChildren_Part() {
        // Passes Part.TYPE, which is null, as the type argument.
        return super.getChildren(Part.CATEGORY, Part.TYPE);
    }

    // References
    public void addReference_Device_Logical(Device value) {
        super.addRef(value, "Logical");
    }

    /**
     * Keeps only Device references typed Logical, or returns null when there are none or none
     * match. For example, one Logical and one other-typed Device reference give a one-element
     * list.
     */
    public java.util.List getReferences_Device_Logical() {
        java.util.List refs = super.getRefs(Device.CATEGORY, "Device");
        if (refs == null)
            return null;
        ArrayList returnList = null;
        for (int i = 0; i < refs.size(); i++) {
            Reference ref = (Reference) refs.get(i);
            if (ref.get_refType().equals("Logical")) {
                if (returnList == null) {
                    returnList = new ArrayList();
                }
                returnList.add(ref);
            }
        }
        return returnList;
    }

    /**
     * The caller's name is used as the refType; getReferences_Software returns all of them without
     * filtering.
     */
    public void addReference_Software(Software value, java.lang.String name) {
        super.addRef(value, name);
    }

    public java.util.List getReferences_Software() {
        return super.getRefs(Software.CATEGORY, Software.TYPE);
    }

    // Properties
    public java.lang.String getPropValue_machine_type() {
        // Returns the first stored value only, or null when the base reports none.
        java.util.List values = super.getPropertyValues("machine_type");
        if (values == null)
            return null;
        else
            return (java.lang.String) values.get(0);

    }

    public void setPropValue_machine_type(java.lang.String value) throws ValidationException {
        // Removal before adding keeps machine_type single-valued.
        super.removeProperty("machine_type");
        super.addPropertyValue("machine_type", value);
    }

    public java.lang.String getPropValue_SIUDesignation() {
        java.util.List values = super.getPropertyValues("SIUDesignation");
        if (values == null)
            return null;
        else
            return (java.lang.String) values.get(0);

    }

    public void setPropValue_SIUDesignation(java.lang.String value) throws ValidationException {
        // With setter validation on, a value outside CPUSIU/NONSIU, null included, throws before
        // the old value is removed, leaving it intact.
        if (validateInSetters() == true) {
            if (SIUDESIGNATION_EnumValues.contains(value) == false) {
                throw new ValidationException(value + " is not a valid value for property 'SIUDesignation'. Valid values include " + SIUDESIGNATION_EnumValues + ".");
            }
        }
        // Removal before adding keeps the property single-valued.
        super.removeProperty("SIUDesignation");
        super.addPropertyValue("SIUDesignation", value);
    }

    public java.lang.String getPropValue_model() {
        java.util.List values = super.getPropertyValues("model");
        if (values == null)
            return null;
        else
            return (java.lang.String) values.get(0);

    }

    public void setPropValue_model(java.lang.String value) throws ValidationException {
        // Removal before adding keeps model single-valued.
        super.removeProperty("model");
        super.addPropertyValue("model", value);
    }

    public java.util.List getPropValues_description() {
        return super.getPropertyValues("description");
    }

    /**
     * Appends; earlier description values are kept.
     */
    public void addPropValue_description(java.lang.String value) throws ValidationException {
        super.addPropertyValue("description", value);
    }

    public void validate(Set evaluatedSet, ValidationException exception) {
        // Part children and both reference kinds are only marked as evaluated, with no count
        // checks.
        if (evaluatedSet.contains("c-Part") == false) {
            evaluatedSet.add("c-Part");
            // TODO: Check MinOccurs fo the children here
        }
        if (evaluatedSet.contains("r-Hardware:DeviceLogical") == false) {
            evaluatedSet.add("r-Hardware:DeviceLogical");
            // TODO: Check MinOccurs for reference here
        }
        if (evaluatedSet.contains("r-Software") == false) {
            evaluatedSet.add("r-Software");
            // TODO: Check MinOccurs for reference here
        }
        if (evaluatedSet.contains("p-machine_type") == false) {
            java.util.List values = super.getPropertyValues("machine_type");
            // Bounds apply only to a present property: absent is fine, present with no values
            // breaks MinValues, and two or more values break MaxValues.
            if (super.containsProperty("machine_type") && (values == null || values.size() < 1))
                exception.addExceptionMessage(this, "MinValues[1] for Property machine_type has not been met.");
            if (super.containsProperty("machine_type") && (values != null && values.size() > 1))
                exception.addExceptionMessage(this, "MaxValues[1] for Property machine_type has been exceeded.");
            evaluatedSet.add("p-machine_type");
        }
        if (evaluatedSet.contains("p-SIUDesignation") == false) {
            java.util.List values = super.getPropertyValues("SIUDesignation");
            if (super.containsProperty("SIUDesignation") && (values == null || values.size() < 1))
                exception.addExceptionMessage(this, "MinValues[1] for Property SIUDesignation has not been met.");
            if (super.containsProperty("SIUDesignation") && (values != null && values.size() > 1))
                exception.addExceptionMessage(this, "MaxValues[1] for Property SIUDesignation has been exceeded.");
            // Reports each stored value outside the enum list, catching values stored while setter
            // validation was off. For example, stored values NONSIU and X give one enum message,
            // for X, plus the MaxValues message.
            for (int i = 0; values != null && i < values.size(); i++) {
                if (SIUDESIGNATION_EnumValues.contains(values.get(i)) == false)
                    exception.addExceptionMessage(this, "Value for property 'SIUDesignation' is not in Enum list: " + values.get(i));
            }
            evaluatedSet.add("p-SIUDesignation");
        }
        if (evaluatedSet.contains("p-model") == false) {
            java.util.List values = super.getPropertyValues("model");
            if (super.containsProperty("model") && (values == null || values.size() < 1))
                exception.addExceptionMessage(this, "MinValues[1] for Property model has not been met.");
            if (super.containsProperty("model") && (values != null && values.size() > 1))
                exception.addExceptionMessage(this, "MaxValues[1] for Property model has been exceeded.");
            evaluatedSet.add("p-model");
        }
        if (evaluatedSet.contains("p-description") == false) {
            // description has only a lower bound because it is multi-valued.
            java.util.List values = super.getPropertyValues("description");
            if (super.containsProperty("description") && (values == null || values.size() < 1))
                exception.addExceptionMessage(this, "MinValues[1] for Property description has not been met.");
            evaluatedSet.add("p-description");
        }
        // A product without a parent is reported on every call, regardless of evaluatedSet.
        if (super.getParent() == null) {
            exception.addExceptionMessage(this, "Parent is null.");
        }
        // Called last with the same set and exception, so the base sees every key recorded here.
        super.validate(evaluatedSet, exception);
    }
}

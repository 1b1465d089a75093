/*
 * Wraps a part record in a DataStore. It gives typed access to Logical references to devices,
 * virtual entities and connectors, to named software references, to a single feature_code and to a
 * multi-valued description. Each constructor builds the SystemObject under the Part category and
 * then registers the object with the store through addSystemObject. Reference getters fetch by
 * target category and type, then filter by refType. validate() marks rules in a shared
 * evaluatedSet and collects breaches into one ValidationException before deferring to
 * SystemObject.validate.
 */
package com.ibm.p2v.lvt.csdmlbeans.part;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.ElementTypes;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Connector;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Device;
import com.ibm.p2v.lvt.csdmlbeans.software.Software;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Part extends SystemObject {
    /**
     * Category index looked up by name from the ElementTypes singleton once, at class
     * initialisation. Product uses it to list Part children.
     */
    public static final int CATEGORY = ElementTypes.getInstance().getIndexOf("Part");

    /**
     * Null. Product passes this value as the type argument when listing parts.
     */
    public static final String TYPE = null;

    public Part(DataStore ds) throws ValidationException {
        // Hands SystemObject the id generator itself rather than an id, then registers the built
        // object in the store.
        super(CATEGORY, ds.getIdGen());
        ds.addSystemObject(this);
    }

    public Part(DataStore ds, String id) throws ValidationException {
        super(CATEGORY, id);
        ds.addSystemObject(this);
    }

    /**
     * Package-private. Sets the given type after construction and before the object is registered.
     */
    Part(DataStore ds, String type, String id) throws ValidationException {
        super(CATEGORY, id);
        super.setType(type);
        ds.addSystemObject(this);
    }

    // References
    public void addReference_Device_Logical(Device value) {
        // Device, VirtualEntity and Connector references all share the refType "Logical"; only the
        // category each getter queries tells them apart.
        super.addRef(value, "Logical");
    }

    /**
     * Keeps Device references typed Logical. Returns null, not an empty list, when the base has
     * none or none match.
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
     * The caller's name becomes the refType, so software references may carry any type.
     */
    public void addReference_Software(Software value, java.lang.String name) {
        super.addRef(value, name);
    }

    /**
     * Returns every software reference unfiltered, whatever refType each was added with.
     */
    public java.util.List getReferences_Software() {
        return super.getRefs(Software.CATEGORY, Software.TYPE);
    }

    public void addReference_VirtualEntity_Logical(VirtualEntity value) {
        super.addRef(value, "Logical");
    }

    public java.util.List getReferences_VirtualEntity_Logical() {
        // Unlike the Device and Connector getters, this queries with VirtualEntity.TYPE rather
        // than a literal type string.
        java.util.List refs = super.getRefs(VirtualEntity.CATEGORY, VirtualEntity.TYPE);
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

    public void addReference_Connector_Logical(Connector value) {
        super.addRef(value, "Logical");
    }

    public java.util.List getReferences_Connector_Logical() {
        java.util.List refs = super.getRefs(Connector.CATEGORY, "Connector");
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

    // Properties
    public java.lang.String getPropValue_feature_code() {
        java.util.List values = super.getPropertyValues("feature_code");
        if (values == null)
            return null;
        else
            return (java.lang.String) values.get(0);

    }

    public void setPropValue_feature_code(java.lang.String value) throws ValidationException {
        // Removes any existing feature_code first, so only the new value remains.
        super.removeProperty("feature_code");
        super.addPropertyValue("feature_code", value);
    }

    public java.util.List getPropValues_description() {
        return super.getPropertyValues("description");
    }

    public void addPropValue_description(java.lang.String value) throws ValidationException {
        // Appends without removing, so repeated calls build up several description values.
        super.addPropertyValue("description", value);
    }

    public void validate(Set evaluatedSet, ValidationException exception) {
        // The four reference blocks only mark their keys as evaluated; no counts are checked.
        if (evaluatedSet.contains("r-Hardware:DeviceLogical") == false) {
            evaluatedSet.add("r-Hardware:DeviceLogical");
            // TODO: Check MinOccurs for reference here
        }
        if (evaluatedSet.contains("r-Software") == false) {
            evaluatedSet.add("r-Software");
            // TODO: Check MinOccurs for reference here
        }
        if (evaluatedSet.contains("r-VirtualEntityLogical") == false) {
            evaluatedSet.add("r-VirtualEntityLogical");
            // TODO: Check MinOccurs for reference here
        }
        if (evaluatedSet.contains("r-Hardware:ConnectorLogical") == false) {
            evaluatedSet.add("r-Hardware:ConnectorLogical");
            // TODO: Check MinOccurs for reference here
        }
        if (evaluatedSet.contains("p-feature_code") == false) {
            java.util.List values = super.getPropertyValues("feature_code");
            // feature_code has only an upper bound. A present property with two or more values is
            // reported; an absent or empty one is not.
            if (super.containsProperty("feature_code") && (values != null && values.size() > 1))
                exception.addExceptionMessage(this, "MaxValues[1] for Property feature_code has been exceeded.");
            evaluatedSet.add("p-feature_code");
        }
        if (evaluatedSet.contains("p-description") == false) {
            java.util.List values = super.getPropertyValues("description");
            // description, being multi-valued, has only a lower bound. It is reported only when
            // present with no values.
            if (super.containsProperty("description") && (values == null || values.size() < 1))
                exception.addExceptionMessage(this, "MinValues[1] for Property description has not been met.");
            evaluatedSet.add("p-description");
        }
        // A parentless part is reported on every call, regardless of evaluatedSet.
        if (super.getParent() == null) {
            exception.addExceptionMessage(this, "Parent is null.");
        }
        // Called last with the same set and exception, so the base sees every key recorded above.
        super.validate(evaluatedSet, exception);
    }
}

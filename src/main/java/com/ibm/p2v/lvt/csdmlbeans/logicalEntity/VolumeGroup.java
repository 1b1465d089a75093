/*
 * Wraps a volume-group record held in a DataStore. It gives typed access to its logical-volume
 * children, its AssociatedPhysicalVolume references and the single-valued properties size, name
 * and size_metric. Every accessor forwards to the LogicalEntity base, which holds the real data.
 * size_metric is limited to MB/GB/TB: the setter checks this only when validateInSetters() is
 * true, and validate() checks it again. validate() records each checked rule in a shared
 * evaluatedSet, adds breaches to one shared ValidationException instead of throwing, and then
 * defers to the base.
 */
package com.ibm.p2v.lvt.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VolumeGroup extends LogicalEntity {
    public static final String TYPE = "VolumeGroup";

    /**
     * Allowed size_metric units. The enum check uses equals, so any equal string passes, not only
     * these instances.
     */
    public static String SIZE_METRIC_MB = new String("MB");

    public static String SIZE_METRIC_GB = new String("GB");

    public static String SIZE_METRIC_TB = new String("TB");

    /**
     * Private list of allowed size_metric values, filled once by the static block and read by both
     * the setter and validate().
     */
    private static ArrayList SIZE_METRIC_EnumValues = new ArrayList();

    static {
        SIZE_METRIC_EnumValues.add(SIZE_METRIC_MB);
        SIZE_METRIC_EnumValues.add(SIZE_METRIC_GB);
        SIZE_METRIC_EnumValues.add(SIZE_METRIC_TB);

    }

    /**
     * Returns a shallow copy, so callers can change it without altering the list used for
     * checking.
     */
    public static List SIZE_METRIC_EnumValues() {
        return (List) SIZE_METRIC_EnumValues.clone();
    }

    /**
     * Takes a fresh id from the store's id generator and fixes the type to TYPE.
     */
    public VolumeGroup(DataStore ds) throws ValidationException {
        super(ds, TYPE, ds.getIdGen().getNextId());
    }

    public VolumeGroup(DataStore ds, String id) throws ValidationException {
        super(ds, TYPE, id);
    }

    /**
     * Package-private, so code in this package can give a type other than TYPE.
     */
    VolumeGroup(DataStore ds, String type, String id) throws ValidationException {
        super(ds, type, id);
    }

    // Children
    public void addChild_LogicalVolume(LogicalVolume value) {
        super.addChild(value);
    }

    public java.util.List getChildren_LogicalVolume() {
        return super.getChildren(LogicalVolume.CATEGORY, "LogicalVolume");
    }

    // References
    public void addReference_PhysicalVolume_AssociatedPhysicalVolume(PhysicalVolume value) {
        // Uses the refType "AssociatedPhysicalVolume", the same string the getter and validate()
        // filter on.
        super.addRef(value, "AssociatedPhysicalVolume");
    }

    /**
     * Fetches all PhysicalVolume references and keeps those whose refType is
     * AssociatedPhysicalVolume. For example, two such references and one of another refType give a
     * list of two.
     */
    public java.util.List getReferences_PhysicalVolume_AssociatedPhysicalVolume() {
        java.util.List refs = super.getRefs(PhysicalVolume.CATEGORY, "PhysicalVolume");
        if (refs == null)
            return null;
        // Created only on the first match, so no matches (or a null list from the base) yields
        // null rather than an empty list.
        ArrayList returnList = null;
        for (int i = 0; i < refs.size(); i++) {
            Reference ref = (Reference) refs.get(i);
            if (ref.get_refType().equals("AssociatedPhysicalVolume")) {
                if (returnList == null) {
                    returnList = new ArrayList();
                }
                returnList.add(ref);
            }
        }
        return returnList;
    }

    // Properties
    public java.lang.Integer getPropValue_size() {
        // Returns only the first stored value, or null when the base reports no values.
        java.util.List values = super.getPropertyValues("size");
        if (values == null)
            return null;
        else
            return (java.lang.Integer) values.get(0);

    }

    public void setPropValue_size(java.lang.Integer value) throws ValidationException {
        // Removing first makes this a replace, so the property keeps one value instead of gaining
        // a second.
        super.removeProperty("size");
        super.addPropertyValue("size", value);
    }

    public java.lang.String getPropValue_name() {
        java.util.List values = super.getPropertyValues("name");
        if (values == null)
            return null;
        else
            return (java.lang.String) values.get(0);

    }

    public void setPropValue_name(java.lang.String value) throws ValidationException {
        super.removeProperty("name");
        super.addPropertyValue("name", value);
    }

    public java.lang.String getPropValue_size_metric() {
        java.util.List values = super.getPropertyValues("size_metric");
        if (values == null)
            return null;
        else
            return (java.lang.String) values.get(0);

    }

    public void setPropValue_size_metric(java.lang.String value) throws ValidationException {
        // With setter validation on, a value outside MB/GB/TB, null included, throws before the
        // old value is removed, leaving it intact.
        if (validateInSetters() == true) {
            if (SIZE_METRIC_EnumValues.contains(value) == false) {
                throw new ValidationException(value + " is not a valid value for property 'size_metric'. Valid values include " + SIZE_METRIC_EnumValues + ".");
            }
        }
        super.removeProperty("size_metric");
        super.addPropertyValue("size_metric", value);
    }

    /**
     * Each block runs only while its key is absent from evaluatedSet and then adds the key, so a
     * rule already checked by code sharing the set is skipped.
     */
    public void validate(Set evaluatedSet, ValidationException exception) {
        // Children are only marked as evaluated; no count is checked.
        if (evaluatedSet.contains("c-LogicalEntity:LogicalVolume") == false) {
            evaluatedSet.add("c-LogicalEntity:LogicalVolume");
            //TODO: Check MinOccurs fo the children here
        }
        if (evaluatedSet.contains("r-LogicalEntity:PhysicalVolumeAssociatedPhysicalVolume") == false) {
            java.util.List refs;
            int lvtCount;
            // At least one AssociatedPhysicalVolume reference is required, and a null list from
            // the base counts as zero. No upper bound is checked.
            refs = super.getRefs(PhysicalVolume.CATEGORY, "PhysicalVolume");
            lvtCount = 0;
            for (int i = 0; refs != null && i < refs.size(); i++) {
                Reference ref = (Reference) refs.get(i);
                if (ref.get_refType().equals("AssociatedPhysicalVolume"))
                    lvtCount++;
            }
            if (lvtCount < 1)
                exception.addExceptionMessage(this, "MinOccurs[1] for Reference LogicalEntity:PhysicalVolume refType=AssociatedPhysicalVolume has not been met.");
            //TODO: Check MaxOccurs for reference here
            evaluatedSet.add("r-LogicalEntity:PhysicalVolumeAssociatedPhysicalVolume");
        }
        if (evaluatedSet.contains("p-size") == false) {
            java.util.List values = super.getPropertyValues("size");
            // Bounds apply only when size exists: absent is accepted, present with no values
            // breaks MinValues, and two or more values break MaxValues.
            if (super.containsProperty("size") && (values == null || values.size() < 1))
                exception.addExceptionMessage(this, "MinValues[1] for Property size has not been met.");
            if (super.containsProperty("size") && (values != null && values.size() > 1))
                exception.addExceptionMessage(this, "MaxValues[1] for Property size has been exceeded.");
            evaluatedSet.add("p-size");
        }
        if (evaluatedSet.contains("p-name") == false) {
            java.util.List values = super.getPropertyValues("name");
            if (super.containsProperty("name") && (values == null || values.size() < 1))
                exception.addExceptionMessage(this, "MinValues[1] for Property name has not been met.");
            if (super.containsProperty("name") && (values != null && values.size() > 1))
                exception.addExceptionMessage(this, "MaxValues[1] for Property name has been exceeded.");
            evaluatedSet.add("p-name");
        }
        if (evaluatedSet.contains("p-size_metric") == false) {
            java.util.List values = super.getPropertyValues("size_metric");
            if (super.containsProperty("size_metric") && (values == null || values.size() < 1))
                exception.addExceptionMessage(this, "MinValues[1] for Property size_metric has not been met.");
            if (super.containsProperty("size_metric") && (values != null && values.size() > 1))
                exception.addExceptionMessage(this, "MaxValues[1] for Property size_metric has been exceeded.");
            // Rechecks every stored value against the enum list, which catches values stored while
            // validateInSetters() was false.
            for (int i = 0; values != null && i < values.size(); i++) {
                if (SIZE_METRIC_EnumValues.contains(values.get(i)) == false)
                    exception.addExceptionMessage(this, "Value for property 'size_metric' is not in Enum list: " + values.get(i));
            }
            evaluatedSet.add("p-size_metric");
        }
        // Reported on every call, regardless of evaluatedSet.
        if (super.getParent() == null) {
            exception.addExceptionMessage(this, "Parent is null.");
        }
        // Runs last with the same set and exception, so the base sees every key added above.
        super.validate(evaluatedSet, exception);
    }
}

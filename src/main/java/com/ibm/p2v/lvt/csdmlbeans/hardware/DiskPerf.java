/*
 * Models disk performance data as a Hardware object whose values live in the inherited property
 * store and whose link to a Storage object is kept as a reference of type "requirement". Each
 * getter reads the first stored value for its property name and casts it to the property's type.
 * Each setter removes the property before adding the new value, so the setters keep one value per
 * property. The two metric setters can reject strings outside their fixed lists, which the static
 * block fills at class load. validate() collects every cardinality, enum and parent problem into
 * one shared ValidationException, then hands the same set and exception to the superclass.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DiskPerf extends Hardware {
    public static final String TYPE = "DiskPerf";
    /**
     * The four IO size units, in the order added below, are the only values
     * setPropValue_io_size_metric accepts when setter validation is on; matching uses equals, so
     * any string with the same characters passes.
     */
    public static String IO_SIZE_METRIC_KB = new String("KB");
    public static String IO_SIZE_METRIC_MB = new String("MB");
    public static String IO_SIZE_METRIC_GB = new String("GB");
    public static String IO_SIZE_METRIC_TB = new String("TB");
    private static ArrayList IO_SIZE_METRIC_EnumValues = new ArrayList();
    /**
     * Returns a shallow copy, so a caller that adds or removes entries changes only its copy and
     * not the list used for checks.
     */
    public static List IO_SIZE_METRIC_EnumValues()
        { return (List)IO_SIZE_METRIC_EnumValues.clone(); }
    /**
     * The size units have no KB entry, so "KB" passes the io_size_metric check but fails the
     * size_metric one.
     */
    public static String SIZE_METRIC_MB = new String("MB");
    public static String SIZE_METRIC_GB = new String("GB");
    public static String SIZE_METRIC_TB = new String("TB");
    private static ArrayList SIZE_METRIC_EnumValues = new ArrayList();
    public static List SIZE_METRIC_EnumValues()
        { return (List)SIZE_METRIC_EnumValues.clone(); }


    static {
        IO_SIZE_METRIC_EnumValues.add(IO_SIZE_METRIC_KB);
        IO_SIZE_METRIC_EnumValues.add(IO_SIZE_METRIC_MB);
        IO_SIZE_METRIC_EnumValues.add(IO_SIZE_METRIC_GB);
        IO_SIZE_METRIC_EnumValues.add(IO_SIZE_METRIC_TB);

        SIZE_METRIC_EnumValues.add(SIZE_METRIC_MB);
        SIZE_METRIC_EnumValues.add(SIZE_METRIC_GB);
        SIZE_METRIC_EnumValues.add(SIZE_METRIC_TB);
    }       
    public DiskPerf(DataStore ds) throws ValidationException {
        super(ds, TYPE,ds.getIdGen().getNextId());
    }
    public DiskPerf(DataStore ds, String id) throws ValidationException {
        super(ds, TYPE, id);
    }
    /**
     * Package-private so subclasses in this package can pass their own type string instead of
     * TYPE.
     */
    DiskPerf(DataStore ds, String type, String id) throws ValidationException {
        super(ds, type, id);
    }
    /**
     * Drops any existing Storage references of type "requirement" before adding the new one, which
     * keeps the count at one for the check in validate.
     */
    public void setReference_Storage_requirement(Storage object) {
        super.removeAllReferencesByType(Storage.CATEGORY, "Storage", "requirement");
        super.addRef(object, "requirement");
    }
    /**
     * Scans only Storage references and returns the first whose type is "requirement"; null when
     * there are none or none match.
     */
    public Storage getReference_Storage_requirement() {
        List refs = super.getRefs(Storage.CATEGORY,"Storage");
        if (refs == null) return null;
        for (int i=0; i<refs.size(); i++) {
            Reference ref = (Reference)refs.get(i);
            if (ref.get_refType().equals("requirement")) {
                return (Storage)ref.get_systemObject();
            }
        }
        return null;
    }
    /**
     * Returns null when the property is absent; otherwise the first value, cast to Float, so a
     * non-null list is expected to hold at least one value.
     */
    public Float getPropValue_size() {
        List vals = super.getPropertyValues("size");
        if (vals==null) return null;
        return (Float)vals.get(0);
    }
    /**
     * Removing first means repeated calls replace rather than accumulate values, which would
     * otherwise trip the MaxValues check in validate.
     */
    public void setPropValue_size(Float value) throws ValidationException {
        super.removeProperty("size");
        super.addPropertyValue("size", value);
    }
    public Integer getPropValue_writeOps() {
        List vals = super.getPropertyValues("writeOps");
        if (vals==null) return null;
        return (Integer)vals.get(0);
    }
    public void setPropValue_writeOps(Integer value) throws ValidationException {
        super.removeProperty("writeOps");
        super.addPropertyValue("writeOps", value);
    }
    public String getPropValue_io_size_metric() {
        List vals = super.getPropertyValues("io_size_metric");
        if (vals==null) return null;
        return (String)vals.get(0);
    }
    public void setPropValue_io_size_metric(String value) throws ValidationException {
        // The enum check only runs when validateInSetters() is true; otherwise any string, such as
        // "PB", is stored and only reported later by validate.
        if (this.validateInSetters()) {
            // A rejected value throws before removeProperty, so the previously stored value stays
            // in place.
            if (!IO_SIZE_METRIC_EnumValues.contains(value))
                throw new ValidationException(value+" is not a valid value for property 'io_size_metric'. Valid values include "+IO_SIZE_METRIC_EnumValues+".");
        }
        super.removeProperty("io_size_metric");
        super.addPropertyValue("io_size_metric", value);
    }
    public Float getPropValue_writeIOSize() {
        List vals = super.getPropertyValues("writeIOSize");
        if (vals==null) return null;
        return (Float)vals.get(0);
    }
    public void setPropValue_writeIOSize(Float value) throws ValidationException {
        super.removeProperty("writeIOSize");
        super.addPropertyValue("writeIOSize", value);
    }
    public Integer getPropValue_arms() {
        List vals = super.getPropertyValues("arms");
        if (vals==null) return null;
        return (Integer)vals.get(0);
    }
    public void setPropValue_arms(Integer value) throws ValidationException {
        super.removeProperty("arms");
        super.addPropertyValue("arms", value);
    }
    public Integer getPropValue_readOps() {
        List vals = super.getPropertyValues("readOps");
        if (vals==null) return null;
        return (Integer)vals.get(0);
    }
    public void setPropValue_readOps(Integer value) throws ValidationException {
        super.removeProperty("readOps");
        super.addPropertyValue("readOps", value);
    }
    public Float getPropValue_readIOSize() {
        List vals = super.getPropertyValues("readIOSize");
        if (vals==null) return null;
        return (Float)vals.get(0);
    }
    public void setPropValue_readIOSize(Float value) throws ValidationException {
        super.removeProperty("readIOSize");
        super.addPropertyValue("readIOSize", value);
    }
    public String getPropValue_size_metric() {
        List vals = super.getPropertyValues("size_metric");
        if (vals==null) return null;
        return (String)vals.get(0);
    }
    public void setPropValue_size_metric(String value) throws ValidationException {
        if (this.validateInSetters()) {
            if (!SIZE_METRIC_EnumValues.contains(value))
                throw new ValidationException(value+" is not a valid value for property 'size_metric'. Valid values include "+SIZE_METRIC_EnumValues+".");
        }
        super.removeProperty("size_metric");
        super.addPropertyValue("size_metric", value);
    }
    /**
     * Each block is guarded by a key in alreadyChecked and adds that key when done, so a
     * superclass validate reached through super.validate with the same set skips a check already
     * made here. Problems are appended to exe instead of thrown, so one call collects all of them.
     */
    public void validate(Set alreadyChecked, ValidationException exe) {
        if (!alreadyChecked.contains("r-Hardware:Storage"+"requirement")) {
            List refs = super.getRefs(Storage.CATEGORY,"Storage");
            int count = 0;
            // The refs!=null test in the loop condition makes a missing list count as zero
            // references.
            for (int i=0; refs!=null && i<refs.size(); i++)
                if (((Reference)refs.get(i)).get_refType().equals("requirement"))
                    count++;
            // Exactly one "requirement" reference is required: with 0 the MinOccurs message is
            // added, with 2 the MaxOccurs message, with 1 neither.
            if (count<1)
                exe.addExceptionMessage(this,"MinOccurs[1] for Reference Hardware:Storage refType=requirement has not been met.");
            if (count>1)
                exe.addExceptionMessage(this,"MaxOccurs[1] for Reference Hardware:Storage refType=requirement has been exceeded.");
            alreadyChecked.add("r-Hardware:Storage"+"requirement");
        }
        // size is mandatory: absent gives MinOccurs, present with a null or empty list gives
        // MinValues, present with two values gives MaxValues; the three cases cannot overlap.
        if (!alreadyChecked.contains("p-size")) {
            List vals = super.getPropertyValues("size");
            if (!super.containsProperty("size"))
            exe.addExceptionMessage(this,"MinOccurs[1] for Property size has not been met.");
            if (super.containsProperty("size") && (vals==null || vals.size()<1))
            exe.addExceptionMessage(this,"MinValues[1] for Property size has not been met.");
            if (super.containsProperty("size") && vals!=null && vals.size()>1)
            exe.addExceptionMessage(this,"MaxValues[1] for Property size has been exceeded.");
            alreadyChecked.add("p-size");
        }
        // writeOps is optional, so unlike size there is no MinOccurs check and an absent property
        // adds no message.
        if (!alreadyChecked.contains("p-writeOps")) {
            List vals = super.getPropertyValues("writeOps");
            if (super.containsProperty("writeOps") && (vals==null || vals.size()<1))
            exe.addExceptionMessage(this,"MinValues[1] for Property writeOps has not been met.");
            if (super.containsProperty("writeOps") && vals!=null && vals.size()>1)
            exe.addExceptionMessage(this,"MaxValues[1] for Property writeOps has been exceeded.");
            alreadyChecked.add("p-writeOps");
        }
        if (!alreadyChecked.contains("p-io_size_metric")) {
            List vals = super.getPropertyValues("io_size_metric");
            if (super.containsProperty("io_size_metric") && (vals==null || vals.size()<1))
            exe.addExceptionMessage(this,"MinValues[1] for Property io_size_metric has not been met.");
            if (super.containsProperty("io_size_metric") && vals!=null && vals.size()>1)
            exe.addExceptionMessage(this,"MaxValues[1] for Property io_size_metric has been exceeded.");
            // Every stored value is checked, not just the first, so a list of "MB" and "PB" yields
            // both a MaxValues message and an enum message for "PB".
            for (int i=0; vals!=null && i<vals.size(); i++) {
                if (! IO_SIZE_METRIC_EnumValues.contains(vals.get(i)) )
                    exe.addExceptionMessage(this,"Value for property 'io_size_metric' is not in Enum list: "+vals.get(i));
            }
            alreadyChecked.add("p-io_size_metric");
        }
        if (!alreadyChecked.contains("p-writeIOSize")) {
            List vals = super.getPropertyValues("writeIOSize");
            if (super.containsProperty("writeIOSize") && (vals==null || vals.size()<1))
            exe.addExceptionMessage(this,"MinValues[1] for Property writeIOSize has not been met.");
            if (super.containsProperty("writeIOSize") && vals!=null && vals.size()>1)
            exe.addExceptionMessage(this,"MaxValues[1] for Property writeIOSize has been exceeded.");
            alreadyChecked.add("p-writeIOSize");
        }
        // arms, like size and size_metric, is mandatory and gets all three checks.
        if (!alreadyChecked.contains("p-arms")) {
            List vals = super.getPropertyValues("arms");
            if (!super.containsProperty("arms"))
            exe.addExceptionMessage(this,"MinOccurs[1] for Property arms has not been met.");
            if (super.containsProperty("arms") && (vals==null || vals.size()<1))
            exe.addExceptionMessage(this,"MinValues[1] for Property arms has not been met.");
            if (super.containsProperty("arms") && vals!=null && vals.size()>1)
            exe.addExceptionMessage(this,"MaxValues[1] for Property arms has been exceeded.");
            alreadyChecked.add("p-arms");
        }
        if (!alreadyChecked.contains("p-readOps")) {
            List vals = super.getPropertyValues("readOps");
            if (super.containsProperty("readOps") && (vals==null || vals.size()<1))
            exe.addExceptionMessage(this,"MinValues[1] for Property readOps has not been met.");
            if (super.containsProperty("readOps") && vals!=null && vals.size()>1)
            exe.addExceptionMessage(this,"MaxValues[1] for Property readOps has been exceeded.");
            alreadyChecked.add("p-readOps");
        }
        if (!alreadyChecked.contains("p-readIOSize")) {
            List vals = super.getPropertyValues("readIOSize");
            if (super.containsProperty("readIOSize") && (vals==null || vals.size()<1))
            exe.addExceptionMessage(this,"MinValues[1] for Property readIOSize has not been met.");
            if (super.containsProperty("readIOSize") && vals!=null && vals.size()>1)
            exe.addExceptionMessage(this,"MaxValues[1] for Property readIOSize has been exceeded.");
            alreadyChecked.add("p-readIOSize");
        }
        // Same checks as io_size_metric but against the size list, so a stored "KB" is reported
        // here.
        if (!alreadyChecked.contains("p-size_metric")) {
            List vals = super.getPropertyValues("size_metric");
            if (!super.containsProperty("size_metric"))
            exe.addExceptionMessage(this,"MinOccurs[1] for Property size_metric has not been met.");
            if (super.containsProperty("size_metric") && (vals==null || vals.size()<1))
            exe.addExceptionMessage(this,"MinValues[1] for Property size_metric has not been met.");
            if (super.containsProperty("size_metric") && vals!=null && vals.size()>1)
            exe.addExceptionMessage(this,"MaxValues[1] for Property size_metric has been exceeded.");
            for (int i=0; vals!=null && i<vals.size(); i++) {
                if (! SIZE_METRIC_EnumValues.contains(vals.get(i)) )
                    exe.addExceptionMessage(this,"Value for property 'size_metric' is not in Enum list: "+vals.get(i));
            }
            alreadyChecked.add("p-size_metric");
        }
        // Not guarded by alreadyChecked, so this check runs on every call regardless of what the
        // set holds.
        if (super.getParent()==null)
            exe.addExceptionMessage(this,"Parent is null.");
        // Called last, after all local checks have added their keys to the set.
        super.validate(alreadyChecked, exe);
    }
}

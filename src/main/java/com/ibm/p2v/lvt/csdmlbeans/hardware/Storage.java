/*
 * Describes a storage device as a Hardware node whose attributes live in the inherited property
 * store under fixed names such as "size", "rpm" and "readOps", each read and written through a
 * typed getter and setter pair. Four string properties (IO size metric, data protection type, size
 * metric, rpm) draw on fixed lists of allowed values built in static blocks. Setters check against
 * those lists only when validateInSetters() reports true, while validate checks them on every
 * call. Setters replace any earlier value, and getters return only the first stored value.
 * validate records each checked property in the shared validated set and adds findings to the
 * passed ValidationException rather than throwing, then hands the same set and exception to
 * Hardware.validate.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
  * Class Storage
  */
public class Storage extends Hardware {
    
    //=========================================================================
    // Class Fields
    //=========================================================================

    /**
      * This is the type value for Class
      */
    public static final String TYPE = "Storage";
    /**
     * The allowed-value constants are public statics, not finals, and each is built with new
     * String, so each is a distinct object. Membership tests use ArrayList.contains, which
     * compares with equals, so a literal "KB" from elsewhere still matches.
     */
    public static String IO_SIZE_METRIC_KB = new String("KB");
    public static String IO_SIZE_METRIC_MB = new String("MB");
    public static String IO_SIZE_METRIC_GB = new String("GB");
    public static String IO_SIZE_METRIC_TB = new String("TB");
    /**
     * Holds the four IO size units in the order KB, MB, GB, TB, filled once by the static block
     * below. The error messages print this list through its toString, e.g. [KB, MB, GB, TB].
     */
    private static ArrayList IO_SIZE_METRIC_EnumValues = new ArrayList();
    static {
    // The list keeps references to the constant objects as they stood at class load. Assigning a
    // new String to a constant field later does not change what the list accepts.
    IO_SIZE_METRIC_EnumValues.add(IO_SIZE_METRIC_KB);
    IO_SIZE_METRIC_EnumValues.add(IO_SIZE_METRIC_MB);
    IO_SIZE_METRIC_EnumValues.add(IO_SIZE_METRIC_GB);
    IO_SIZE_METRIC_EnumValues.add(IO_SIZE_METRIC_TB);
    }
    /**
     * The protection values differ in case: "none" is lower case while the RAID entries are upper
     * case. Since contains is case-sensitive, "None" or "raid5" are rejected.
     */
    public static String DATA_PROTECTION_TYPE_NONE = new String("none");
    public static String DATA_PROTECTION_TYPE_RAID1 = new String("RAID1");
    public static String DATA_PROTECTION_TYPE_RAID5 = new String("RAID5");
    public static String DATA_PROTECTION_TYPE_RAID6 = new String("RAID6");
    private static ArrayList DATA_PROTECTION_TYPE_EnumValues = new ArrayList();
    static {
    DATA_PROTECTION_TYPE_EnumValues.add(DATA_PROTECTION_TYPE_NONE);
    DATA_PROTECTION_TYPE_EnumValues.add(DATA_PROTECTION_TYPE_RAID1);
    DATA_PROTECTION_TYPE_EnumValues.add(DATA_PROTECTION_TYPE_RAID5);
    DATA_PROTECTION_TYPE_EnumValues.add(DATA_PROTECTION_TYPE_RAID6);
    }
    /**
     * Unlike the IO size units, the size units start at MB, so "KB" passes
     * setPropValue_io_size_metric but fails setPropValue_size_metric.
     */
    public static String SIZE_METRIC_MB = new String("MB");
    public static String SIZE_METRIC_GB = new String("GB");
    public static String SIZE_METRIC_TB = new String("TB");
    private static ArrayList SIZE_METRIC_EnumValues = new ArrayList();
    static {
    SIZE_METRIC_EnumValues.add(SIZE_METRIC_MB);
    SIZE_METRIC_EnumValues.add(SIZE_METRIC_GB);
    SIZE_METRIC_EnumValues.add(SIZE_METRIC_TB);
    }
    /**
     * Spindle speeds are kept as strings, matching the String type of getPropValue_rpm, so "7200"
     * is accepted but "7200.0" is not.
     */
    public static String RPM_7200 = new String("7200");
    public static String RPM_10000 = new String("10000");
    public static String RPM_15000 = new String("15000");
    private static ArrayList RPM_EnumValues = new ArrayList();
    static {
    RPM_EnumValues.add(RPM_7200);
    RPM_EnumValues.add(RPM_10000);
    RPM_EnumValues.add(RPM_15000);
    }


    /**
     * ArrayList.clone gives a shallow copy, so a caller can add to or remove from the returned
     * list without changing the values that setters and validate accept. The same holds for the
     * three accessors below.
     */
    public static List IO_SIZE_METRIC_EnumValues() {
        return (List) Storage.IO_SIZE_METRIC_EnumValues.clone();    
    }
    public static List DATA_PROTECTION_TYPE_EnumValues() {
        return (List) Storage.DATA_PROTECTION_TYPE_EnumValues.clone();    
    }
    public static List SIZE_METRIC_EnumValues() {
        return (List) Storage.SIZE_METRIC_EnumValues.clone();    
    }
    public static List RPM_EnumValues() {
        return (List) Storage.RPM_EnumValues.clone();    
    }
    
    //=========================================================================
    // Constructors
    //=========================================================================
    
    /**
      * Constructs a new Storage from the specified DataStore.
      * The id for this Storage will be generated from the DataStore's id generator.
      */
    public Storage(DataStore store) throws ValidationException {
        // Passes the fixed TYPE together with an id taken from the store's own generator, so
        // callers need not supply one.
        super( store, Storage.TYPE, store.getIdGen().getNextId() );
    }


    /**
      * Constructs a new Storage from the specified DataStore and id.
      */
    public Storage(DataStore store, String id) throws ValidationException {
        // Uses the given id as is, and the fixed TYPE still marks the node as Storage.
        super( store, Storage.TYPE, id );
    }
    
    
    /**
      * Constructs a new Storage from the specified DataStore, type, and id.
      */
    Storage(DataStore store, String type, String id) throws ValidationException {
        // Package-private, so classes in this package can build a Storage-based node under their
        // own type string while reusing these property methods and checks.
        super( store, type, id );
    }
    
    //=========================================================================
    // Property Methods - Storage
    //=========================================================================

    /**
      * <P>This is the getPropValue_size method for property size.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public Float getPropValue_size() {
        // Returns the first stored value only. A null list means the property is absent and gives
        // null, while an empty list would make values.get(0) throw IndexOutOfBoundsException.
        // Every getter in this class follows this pattern.
        List values = super.getPropertyValues("size");
        if (values == null) return null;
            return (Float)values.get(0);    
    }

    /**
      * <P>This is the setPropValue_size method for property size.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public void setPropValue_size (Float value) throws ValidationException {
        // Old values are removed before the new one is added, so the property ends with a single
        // value, as the MaxValues[1] check in validate expects. size has no allowed-value list, so
        // any Float is taken.
        super.removeProperty("size");
        super.addPropertyValue("size", value);
    }

    /**
      * <P>This is the getPropValue_writeOps method for property writeOps.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public Integer getPropValue_writeOps() {
        List values = super.getPropertyValues("writeOps");
        if (values == null) return null;
            // The cast assumes an Integer was stored under "writeOps", as the setter below does. A
            // value of another type placed under this name would raise ClassCastException here.
            return (Integer)values.get(0);    
    }

    /**
      * <P>This is the setPropValue_writeOps method for property writeOps.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public void setPropValue_writeOps (Integer value) throws ValidationException {
        super.removeProperty("writeOps");
        super.addPropertyValue("writeOps", value);
    }

    /**
      * <P>This is the getPropValue_io_size_metric method for property io_size_metric.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public String getPropValue_io_size_metric() {
        List values = super.getPropertyValues("io_size_metric");
        if (values == null) return null;
            return (String)values.get(0);    
    }

    /**
      * <P>This is the setPropValue_io_size_metric method for property io_size_metric.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public void setPropValue_io_size_metric (String value) throws ValidationException {
        // The enum check runs only when validateInSetters() is true, and it comes before removal,
        // so a rejected value leaves the previous value in place. Example: "PB" is not in [KB, MB,
        // GB, TB], so it throws "PB is not a valid value for property 'io_size_metric'. Valid
        // values include [KB, MB, GB, TB].". A null value is never in the list, so it is rejected
        // whenever checking is on.
        if (super.validateInSetters() && (!IO_SIZE_METRIC_EnumValues.contains(value)))
            throw new ValidationException(value+" is not a valid value for property 'io_size_metric'. Valid values include "+IO_SIZE_METRIC_EnumValues+".");
        // When checking is off, any string is stored here, and only the enum loop in validate will
        // report it.
        super.removeProperty("io_size_metric");
        super.addPropertyValue("io_size_metric", value);
        
    }

    /**
      * <P>This is the getPropValue_writeIOSize method for property writeIOSize.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public Float getPropValue_writeIOSize() {
        List values = super.getPropertyValues("writeIOSize");
        if (values == null) return null;
            return (Float)values.get(0);    
    }

    /**
      * <P>This is the setPropValue_writeIOSize method for property writeIOSize.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public void setPropValue_writeIOSize (Float value) throws ValidationException {
        super.removeProperty("writeIOSize");
        super.addPropertyValue("writeIOSize", value);
    }

    /**
      * <P>This is the getPropValue_arms method for property arms.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public Integer getPropValue_arms() {
        List values = super.getPropertyValues("arms");
        if (values == null) return null;
            return (Integer)values.get(0);    
    }

    /**
      * <P>This is the setPropValue_arms method for property arms.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public void setPropValue_arms (Integer value) throws ValidationException {
        super.removeProperty("arms");
        super.addPropertyValue("arms", value);
    }

    /**
      * <P>This is the getPropValue_data_protection_type method for property data_protection_type.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public String getPropValue_data_protection_type() {
        List values = super.getPropertyValues("data_protection_type");
        if (values == null) return null;
            return (String)values.get(0);    
    }

    /**
      * <P>This is the setPropValue_data_protection_type method for property data_protection_type.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public void setPropValue_data_protection_type (String value) throws ValidationException {
        // Same rule as io_size_metric, against [none, RAID1, RAID5, RAID6]. "RAID10" throws when
        // setter validation is enabled and is otherwise stored unchanged.
        if (super.validateInSetters() && (!DATA_PROTECTION_TYPE_EnumValues.contains(value)))
            throw new ValidationException(value+" is not a valid value for property 'data_protection_type'. Valid values include "+DATA_PROTECTION_TYPE_EnumValues+".");
        super.removeProperty("data_protection_type");
        super.addPropertyValue("data_protection_type", value);
        
    }

    /**
      * <P>This is the getPropValue_readOps method for property readOps.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public Integer getPropValue_readOps() {
        List values = super.getPropertyValues("readOps");
        if (values == null) return null;
            return (Integer)values.get(0);    
    }

    /**
      * <P>This is the setPropValue_readOps method for property readOps.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public void setPropValue_readOps (Integer value) throws ValidationException {
        super.removeProperty("readOps");
        super.addPropertyValue("readOps", value);
    }

    /**
      * <P>This is the getPropValue_readIOSize method for property readIOSize.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public Float getPropValue_readIOSize() {
        List values = super.getPropertyValues("readIOSize");
        if (values == null) return null;
            return (Float)values.get(0);    
    }

    /**
      * <P>This is the setPropValue_readIOSize method for property readIOSize.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public void setPropValue_readIOSize (Float value) throws ValidationException {
        super.removeProperty("readIOSize");
        super.addPropertyValue("readIOSize", value);
    }

    /**
      * <P>This is the getPropValue_attachmentType method for property attachmentType.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public String getPropValue_attachmentType() {
        List values = super.getPropertyValues("attachmentType");
        if (values == null) return null;
            return (String)values.get(0);    
    }

    /**
      * <P>This is the setPropValue_attachmentType method for property attachmentType.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public void setPropValue_attachmentType (String value) throws ValidationException {
        // attachmentType has no allowed-value list, so any string is stored. validate only checks
        // that it is present with exactly one value.
        super.removeProperty("attachmentType");
        super.addPropertyValue("attachmentType", value);
    }

    /**
      * <P>This is the getPropValue_size_metric method for property size_metric.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public String getPropValue_size_metric() {
        // Returns whatever string was stored, which may lie outside [MB, GB, TB] if it was set
        // while setter validation was off.
        List values = super.getPropertyValues("size_metric");
        if (values == null) return null;
            return (String)values.get(0);    
    }

    /**
      * <P>This is the setPropValue_size_metric method for property size_metric.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public void setPropValue_size_metric (String value) throws ValidationException {
        // Checked against [MB, GB, TB]. With setter validation on, "KB" throws even though it is a
        // valid IO size unit.
        if (super.validateInSetters() && (!SIZE_METRIC_EnumValues.contains(value)))
            throw new ValidationException(value+" is not a valid value for property 'size_metric'. Valid values include "+SIZE_METRIC_EnumValues+".");
        super.removeProperty("size_metric");
        super.addPropertyValue("size_metric", value);
        
    }

    /**
      * <P>This is the getPropValue_rpm method for property rpm.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public String getPropValue_rpm() {
        List values = super.getPropertyValues("rpm");
        if (values == null) return null;
            return (String)values.get(0);    
    }

    /**
      * <P>This is the setPropValue_rpm method for property rpm.</P>
      *
      * <P>Property defined by ...Storage</P>
      */
    public void setPropValue_rpm (String value) throws ValidationException {
        // Checked against [7200, 10000, 15000], so "5400" throws when setter validation is
        // enabled.
        if (super.validateInSetters() && (!RPM_EnumValues.contains(value)))
            throw new ValidationException(value+" is not a valid value for property 'rpm'. Valid values include "+RPM_EnumValues+".");
        super.removeProperty("rpm");
        super.addPropertyValue("rpm", value);
        
    }

    //=========================================================================
    // Validation - Storage
    //=========================================================================

    /**
      * Checks occurrence, value counts and enum values of the Storage properties
      * and that a parent is set, then continues with the superclass checks.
      */
    @Override
    public void validate(Set validated, ValidationException exceptions) {
        // Each block runs only if its "p-" key is absent from the shared set, and it adds the key
        // when done. A later check in the same pass that uses the same key, including one reached
        // through Hardware.validate, therefore skips that property.
        if (!validated.contains("p-size")) {
            List values = super.getPropertyValues("size");
            // MinOccurs applies only to the required properties: size, arms, data_protection_type,
            // attachmentType, size_metric and rpm. The optional ones below skip it and are checked
            // only when present.
            if (!super.containsProperty("size"))
                exceptions.addExceptionMessage(this, "MinOccurs[1] for Property size has not been met.");
            // The three checks exclude one another: an absent property yields only MinOccurs, a
            // present one with null or no values yields MinValues, and one with two or more values
            // yields MaxValues. Example: size values [1.0, 2.0] give a single MaxValues message.
            if (super.containsProperty("size") && (values == null || values.size() < 1))
                exceptions.addExceptionMessage(this, "MinValues[1] for Property size has not been met.");
            if (super.containsProperty("size") && values != null && values.size() > 1)
                exceptions.addExceptionMessage(this, "MaxValues[1] for Property size has been exceeded.");
            // The key is added whether or not messages were recorded. Messages are collected in
            // exceptions and nothing is thrown here.
            validated.add("p-size");
        }
        // writeOps is optional, so with no entry in the store nothing is reported.
        if (!validated.contains("p-writeOps")) {
            List values = super.getPropertyValues("writeOps");
            if (super.containsProperty("writeOps") && (values == null || values.size() < 1))
                exceptions.addExceptionMessage(this, "MinValues[1] for Property writeOps has not been met.");
            if (super.containsProperty("writeOps") && values != null && values.size() > 1)
                exceptions.addExceptionMessage(this, "MaxValues[1] for Property writeOps has been exceeded.");
            validated.add("p-writeOps");
        }
        if (!validated.contains("p-io_size_metric")) {
            List values = super.getPropertyValues("io_size_metric");
            if (super.containsProperty("io_size_metric") && (values == null || values.size() < 1))
                exceptions.addExceptionMessage(this, "MinValues[1] for Property io_size_metric has not been met.");
            if (super.containsProperty("io_size_metric") && values != null && values.size() > 1)
                exceptions.addExceptionMessage(this, "MaxValues[1] for Property io_size_metric has been exceeded.");
            // The enum loop runs over every stored value, not just the first. A list like [KB, PB]
            // therefore yields both a MaxValues message and one enum message for PB, while a null
            // list makes the loop do nothing.
            for (int i=0; (values != null && i < values.size()); i++) {
                if (!IO_SIZE_METRIC_EnumValues.contains(values.get(i))) exceptions.addExceptionMessage(this, "Value for property 'io_size_metric' is not in Enum list: "+values.get(i));
            }
            validated.add("p-io_size_metric");
        }
        if (!validated.contains("p-writeIOSize")) {
            List values = super.getPropertyValues("writeIOSize");
            if (super.containsProperty("writeIOSize") && (values == null || values.size() < 1))
                exceptions.addExceptionMessage(this, "MinValues[1] for Property writeIOSize has not been met.");
            if (super.containsProperty("writeIOSize") && values != null && values.size() > 1)
                exceptions.addExceptionMessage(this, "MaxValues[1] for Property writeIOSize has been exceeded.");
            validated.add("p-writeIOSize");
        }
        // arms is required, yet its setter has no range check, so zero or negative counts pass
        // both the setter and this block.
        if (!validated.contains("p-arms")) {
            List values = super.getPropertyValues("arms");
            if (!super.containsProperty("arms"))
                exceptions.addExceptionMessage(this, "MinOccurs[1] for Property arms has not been met.");
            if (super.containsProperty("arms") && (values == null || values.size() < 1))
                exceptions.addExceptionMessage(this, "MinValues[1] for Property arms has not been met.");
            if (super.containsProperty("arms") && values != null && values.size() > 1)
                exceptions.addExceptionMessage(this, "MaxValues[1] for Property arms has been exceeded.");
            validated.add("p-arms");
        }
        if (!validated.contains("p-data_protection_type")) {
            List values = super.getPropertyValues("data_protection_type");
            if (!super.containsProperty("data_protection_type"))
                exceptions.addExceptionMessage(this, "MinOccurs[1] for Property data_protection_type has not been met.");
            if (super.containsProperty("data_protection_type") && (values == null || values.size() < 1))
                exceptions.addExceptionMessage(this, "MinValues[1] for Property data_protection_type has not been met.");
            if (super.containsProperty("data_protection_type") && values != null && values.size() > 1)
                exceptions.addExceptionMessage(this, "MaxValues[1] for Property data_protection_type has been exceeded.");
            // Catches values stored while setter validation was off. For example, a lower-case
            // "raid5" gives "Value for property 'data_protection_type' is not in Enum list:
            // raid5".
            for (int i=0; (values != null && i < values.size()); i++) {
                if (!DATA_PROTECTION_TYPE_EnumValues.contains(values.get(i))) exceptions.addExceptionMessage(this, "Value for property 'data_protection_type' is not in Enum list: "+values.get(i));
            }
            validated.add("p-data_protection_type");
        }
        // readOps and readIOSize follow the same optional pattern as the write checks above:
        // counts are checked only when the property is present.
        if (!validated.contains("p-readOps")) {
            List values = super.getPropertyValues("readOps");
            if (super.containsProperty("readOps") && (values == null || values.size() < 1))
                exceptions.addExceptionMessage(this, "MinValues[1] for Property readOps has not been met.");
            if (super.containsProperty("readOps") && values != null && values.size() > 1)
                exceptions.addExceptionMessage(this, "MaxValues[1] for Property readOps has been exceeded.");
            validated.add("p-readOps");
        }
        if (!validated.contains("p-readIOSize")) {
            List values = super.getPropertyValues("readIOSize");
            if (super.containsProperty("readIOSize") && (values == null || values.size() < 1))
                exceptions.addExceptionMessage(this, "MinValues[1] for Property readIOSize has not been met.");
            if (super.containsProperty("readIOSize") && values != null && values.size() > 1)
                exceptions.addExceptionMessage(this, "MaxValues[1] for Property readIOSize has been exceeded.");
            validated.add("p-readIOSize");
        }
        if (!validated.contains("p-attachmentType")) {
            List values = super.getPropertyValues("attachmentType");
            if (!super.containsProperty("attachmentType"))
                exceptions.addExceptionMessage(this, "MinOccurs[1] for Property attachmentType has not been met.");
            if (super.containsProperty("attachmentType") && (values == null || values.size() < 1))
                exceptions.addExceptionMessage(this, "MinValues[1] for Property attachmentType has not been met.");
            if (super.containsProperty("attachmentType") && values != null && values.size() > 1)
                exceptions.addExceptionMessage(this, "MaxValues[1] for Property attachmentType has been exceeded.");
            validated.add("p-attachmentType");
        }
        if (!validated.contains("p-size_metric")) {
            List values = super.getPropertyValues("size_metric");
            if (!super.containsProperty("size_metric"))
                exceptions.addExceptionMessage(this, "MinOccurs[1] for Property size_metric has not been met.");
            if (super.containsProperty("size_metric") && (values == null || values.size() < 1))
                exceptions.addExceptionMessage(this, "MinValues[1] for Property size_metric has not been met.");
            if (super.containsProperty("size_metric") && values != null && values.size() > 1)
                exceptions.addExceptionMessage(this, "MaxValues[1] for Property size_metric has been exceeded.");
            // Reports any stored unit outside [MB, GB, TB], such as "KB" set while setter
            // validation was off.
            for (int i=0; (values != null && i < values.size()); i++) {
                if (!SIZE_METRIC_EnumValues.contains(values.get(i))) exceptions.addExceptionMessage(this, "Value for property 'size_metric' is not in Enum list: "+values.get(i));
            }
            validated.add("p-size_metric");
        }
        // rpm is required, so a Storage without it gets "MinOccurs[1] for Property rpm has not
        // been met.", and with no values the enum loop adds nothing.
        if (!validated.contains("p-rpm")) {
            List values = super.getPropertyValues("rpm");
            if (!super.containsProperty("rpm"))
                exceptions.addExceptionMessage(this, "MinOccurs[1] for Property rpm has not been met.");
            if (super.containsProperty("rpm") && (values == null || values.size() < 1))
                exceptions.addExceptionMessage(this, "MinValues[1] for Property rpm has not been met.");
            if (super.containsProperty("rpm") && values != null && values.size() > 1)
                exceptions.addExceptionMessage(this, "MaxValues[1] for Property rpm has been exceeded.");
            // rpm values are compared as strings, so a stored "7200" passes and any other spelling
            // is listed here.
            for (int i=0; (values != null && i < values.size()); i++) {
                if (!RPM_EnumValues.contains(values.get(i))) exceptions.addExceptionMessage(this, "Value for property 'rpm' is not in Enum list: "+values.get(i));
            }
            validated.add("p-rpm");
        }
        // A Storage must sit under a parent. A missing one is reported but does not stop the
        // superclass checks below.
        if (super.getParent() == null) {
            exceptions.addExceptionMessage(this, "Parent is null.");
        }
       // Called last with the same set and exception, so the superclass sees which keys this class
       // has already handled, and its messages join the ones gathered here.
       super.validate(validated, exceptions);
    }

}

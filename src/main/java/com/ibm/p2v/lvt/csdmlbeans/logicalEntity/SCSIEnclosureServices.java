package com.ibm.p2v.lvt.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
* A LogicalEntity holding the properties of a SCSI enclosure services device.
*/
public class SCSIEnclosureServices extends LogicalEntity {


    /**
     * Passed as the type by the two public constructors. The package-level constructor lets a
     * subclass supply its own.
     */
    public static final String TYPE = "SCSIEnclosureServices";


    ///////////////////////////
    // Constructors
    ///////////////////////////

    public SCSIEnclosureServices(DataStore ds)
        throws ValidationException
    {
        // The id comes from the store's generator. ds is dereferenced here, so it must not be
        // null.
        super(ds, TYPE, ds.getIdGen().getNextId());
    }

    public SCSIEnclosureServices(DataStore ds, String id)
        throws ValidationException
    {
        super(ds, TYPE, id);
    }


    /**
     * Package-level so that subclasses in this package can pass their own type string.
     */
    SCSIEnclosureServices(DataStore ds, String type, String id)
        throws ValidationException
    {
        super(ds, type, id);
    }


    ///////////////////////////
    // property accessors
    ///////////////////////////

    /**
    * Returns the value of the ses_planar_name property. null is returned if there is no ses_planar_name value.
    * This method is only valid if the ses_planar_name property is single value.
    */
    public String getPropValue_ses_planar_name() {
        List list = super.getPropertyValues("ses_planar_name");
        if(list == null) return null;
        // A null list means no value is set. A non-null list must hold at least one value, because
        // get(0) on an empty list throws IndexOutOfBoundsException. The other single-value getters
        // in this class follow the same rule.
        return (String)list.get(0);
    }

    /**
    * Sets a ses_planar_name value. Any existing value will be replaced with this value.
    * This method is only valid if the ses_planar_name property is single value.
    */
    public void setPropValue_ses_planar_name(String value) throws ValidationException {
        // Removing first keeps the property to one value. The value is not checked, so null or
        // empty strings are passed on as given. The other single-value setters here work the same
        // way.
        super.removeProperty("ses_planar_name");
        super.addPropertyValue("ses_planar_name", value);
    }

    /**
    * Returns the value of the serial_number property. null is returned if there is no serial_number value.
    * This method is only valid if the serial_number property is single value.
    */
    public String getPropValue_serial_number() {
        List list = super.getPropertyValues("serial_number");
        if(list == null) return null;
        return (String)list.get(0);
    }

    /**
    * Sets a serial_number value. Any existing value will be replaced with this value.
    * This method is only valid if the serial_number property is single value.
    */
    public void setPropValue_serial_number(String value) throws ValidationException {
        super.removeProperty("serial_number");
        super.addPropertyValue("serial_number", value);
    }

    /**
    * Returns the value of the ccin property. null is returned if there is no ccin value.
    * This method is only valid if the ccin property is single value.
    */
    public String getPropValue_ccin() {
        List list = super.getPropertyValues("ccin");
        if(list == null) return null;
        return (String)list.get(0);
    }

    /**
    * Sets a ccin value. Any existing value will be replaced with this value.
    * This method is only valid if the ccin property is single value.
    */
    public void setPropValue_ccin(String value) throws ValidationException {
        super.removeProperty("ccin");
        super.addPropertyValue("ccin", value);
    }

    /**
    * Returns the value of the part_number property. null is returned if there is no part_number value.
    * This method is only valid if the part_number property is single value.
    */
    public String getPropValue_part_number() {
        List list = super.getPropertyValues("part_number");
        if(list == null) return null;
        return (String)list.get(0);
    }

    /**
    * Sets a part_number value. Any existing value will be replaced with this value.
    * This method is only valid if the part_number property is single value.
    */
    public void setPropValue_part_number(String value) throws ValidationException {
        super.removeProperty("part_number");
        super.addPropertyValue("part_number", value);
    }

    /**
    * Returns the value of the frame_serial property. null is returned if there is no frame_serial value.
    * This method is only valid if the frame_serial property is single value.
    */
    public String getPropValue_frame_serial() {
        List list = super.getPropertyValues("frame_serial");
        if(list == null) return null;
        return (String)list.get(0);
    }

    /**
    * Sets a frame_serial value. Any existing value will be replaced with this value.
    * This method is only valid if the frame_serial property is single value.
    */
    public void setPropValue_frame_serial(String value) throws ValidationException {
        super.removeProperty("frame_serial");
        super.addPropertyValue("frame_serial", value);
    }

    /**
    * Returns the value of the location_code property. null is returned if there is no location_code value.
    * This method is only valid if the location_code property is single value.
    */
    public String getPropValue_location_code() {
        List list = super.getPropertyValues("location_code");
        if(list == null) return null;
        return (String)list.get(0);
    }

    /**
    * Sets a location_code value. Any existing value will be replaced with this value.
    * This method is only valid if the location_code property is single value.
    */
    public void setPropValue_location_code(String value) throws ValidationException {
        super.removeProperty("location_code");
        super.addPropertyValue("location_code", value);
    }

    /**
    * Returns the value of the ioa_to_ses_hops property. null is returned if there is no ioa_to_ses_hops value.
    * This method is only valid if the ioa_to_ses_hops property is single value.
    */
    public Integer getPropValue_ioa_to_ses_hops() {
        List list = super.getPropertyValues("ioa_to_ses_hops");
        if(list == null) return null;
        // The stored value is cast to Integer. A value of another type stored under this name
        // makes the cast throw ClassCastException.
        return (Integer)list.get(0);
    }

    /**
    * Sets a ioa_to_ses_hops value. Any existing value will be replaced with this value.
    * This method is only valid if the ioa_to_ses_hops property is single value.
    */
    public void setPropValue_ioa_to_ses_hops(Integer value) throws ValidationException {
        // There is no range check, so zero or negative hop counts are stored and validate does not
        // flag them.
        super.removeProperty("ioa_to_ses_hops");
        super.addPropertyValue("ioa_to_ses_hops", value);
    }

    /**
    * @return All the values for the drive_bay_labels property in a List
    */
    public List getPropValues_drive_bay_labels() {
        // This may be null when no label has been added, so callers must check before iterating.
        return super.getPropertyValues("drive_bay_labels");
    }

    /**
    * Add a value to the collection of drive_bay_labels values.
    */
    public void addPropValue_drive_bay_labels(String value) throws ValidationException {
        // Nothing here removes earlier values or checks for duplicates, and validate enforces no
        // maximum for this property.
        super.addPropertyValue("drive_bay_labels",  value);
    }

    /**
    * Returns the value of the fru_number property. null is returned if there is no fru_number value.
    * This method is only valid if the fru_number property is single value.
    */
    public String getPropValue_fru_number() {
        List list = super.getPropertyValues("fru_number");
        if(list == null) return null;
        return (String)list.get(0);
    }

    /**
    * Sets a fru_number value. Any existing value will be replaced with this value.
    * This method is only valid if the fru_number property is single value.
    */
    public void setPropValue_fru_number(String value) throws ValidationException {
        super.removeProperty("fru_number");
        super.addPropertyValue("fru_number", value);
    }

    /**
    * Returns the value of the num_enclosure_bays property. null is returned if there is no num_enclosure_bays value.
    * This method is only valid if the num_enclosure_bays property is single value.
    */
    public Integer getPropValue_num_enclosure_bays() {
        List list = super.getPropertyValues("num_enclosure_bays");
        if(list == null) return null;
        return (Integer)list.get(0);
    }

    /**
    * Sets a num_enclosure_bays value. Any existing value will be replaced with this value.
    * This method is only valid if the num_enclosure_bays property is single value.
    */
    public void setPropValue_num_enclosure_bays(Integer value) throws ValidationException {
        // Zero or negative bay counts are accepted. Nothing compares this count with the number of
        // drive_bay_labels.
        super.removeProperty("num_enclosure_bays");
        super.addPropertyValue("num_enclosure_bays", value);
    }

    ///////////////////////////
    // validate
    ///////////////////////////

    public void validate(Set moFilterSet, ValidationException exception)
    {
        // Every property here is optional. An absent property passes; only a present property with
        // no values is reported, or one with more than one value if it is single-valued. Keys
        // added to moFilterSet stop the same check from running again, including in
        // super.validate.
        if(!moFilterSet.contains("p-ses_planar_name"))
        {
            List valuesList = super.getPropertyValues("ses_planar_name");
            if(super.containsProperty("ses_planar_name") && (valuesList == null || valuesList.size() < 1) )
            {
                exception.addExceptionMessage(this, "MinValues[1] for Property ses_planar_name has not been met.");
            }
            if(super.containsProperty("ses_planar_name") && valuesList!= null && valuesList.size() > 1) //maxValues = 1
            {
                exception.addExceptionMessage(this, "MaxValues[1] for Property ses_planar_name has been exceeded.");
            }
            moFilterSet.add("p-ses_planar_name");
        }

        if(!moFilterSet.contains("p-serial_number"))
        {
            List valuesList = super.getPropertyValues("serial_number");
            if(super.containsProperty("serial_number") && (valuesList == null || valuesList.size() < 1) )
            {
                exception.addExceptionMessage(this, "MinValues[1] for Property serial_number has not been met.");
            }
            if(super.containsProperty("serial_number") && valuesList!= null && valuesList.size() > 1) //maxValues = 1
            {
                exception.addExceptionMessage(this, "MaxValues[1] for Property serial_number has been exceeded.");
            }
            moFilterSet.add("p-serial_number");
        }

        if(!moFilterSet.contains("p-ccin"))
        {
            List valuesList = super.getPropertyValues("ccin");
            if(super.containsProperty("ccin") && (valuesList == null || valuesList.size() < 1) )
            {
                exception.addExceptionMessage(this, "MinValues[1] for Property ccin has not been met.");
            }
            if(super.containsProperty("ccin") && valuesList!= null && valuesList.size() > 1) //maxValues = 1
            {
                exception.addExceptionMessage(this, "MaxValues[1] for Property ccin has been exceeded.");
            }
            moFilterSet.add("p-ccin");
        }

        if(!moFilterSet.contains("p-part_number"))
        {
            List valuesList = super.getPropertyValues("part_number");
            if(super.containsProperty("part_number") && (valuesList == null || valuesList.size() < 1) )
            {
                exception.addExceptionMessage(this, "MinValues[1] for Property part_number has not been met.");
            }
            if(super.containsProperty("part_number") && valuesList!= null && valuesList.size() > 1) //maxValues = 1
            {
                exception.addExceptionMessage(this, "MaxValues[1] for Property part_number has been exceeded.");
            }
            moFilterSet.add("p-part_number");
        }

        if(!moFilterSet.contains("p-frame_serial"))
        {
            List valuesList = super.getPropertyValues("frame_serial");
            if(super.containsProperty("frame_serial") && (valuesList == null || valuesList.size() < 1) )
            {
                exception.addExceptionMessage(this, "MinValues[1] for Property frame_serial has not been met.");
            }
            if(super.containsProperty("frame_serial") && valuesList!= null && valuesList.size() > 1) //maxValues = 1
            {
                exception.addExceptionMessage(this, "MaxValues[1] for Property frame_serial has been exceeded.");
            }
            moFilterSet.add("p-frame_serial");
        }

        if(!moFilterSet.contains("p-location_code"))
        {
            List valuesList = super.getPropertyValues("location_code");
            if(super.containsProperty("location_code") && (valuesList == null || valuesList.size() < 1) )
            {
                exception.addExceptionMessage(this, "MinValues[1] for Property location_code has not been met.");
            }
            if(super.containsProperty("location_code") && valuesList!= null && valuesList.size() > 1) //maxValues = 1
            {
                exception.addExceptionMessage(this, "MaxValues[1] for Property location_code has been exceeded.");
            }
            moFilterSet.add("p-location_code");
        }

        if(!moFilterSet.contains("p-ioa_to_ses_hops"))
        {
            List valuesList = super.getPropertyValues("ioa_to_ses_hops");
            if(super.containsProperty("ioa_to_ses_hops") && (valuesList == null || valuesList.size() < 1) )
            {
                exception.addExceptionMessage(this, "MinValues[1] for Property ioa_to_ses_hops has not been met.");
            }
            if(super.containsProperty("ioa_to_ses_hops") && valuesList!= null && valuesList.size() > 1) //maxValues = 1
            {
                exception.addExceptionMessage(this, "MaxValues[1] for Property ioa_to_ses_hops has been exceeded.");
            }
            moFilterSet.add("p-ioa_to_ses_hops");
        }

        // drive_bay_labels is the only multi-valued property here, so only the minimum applies.
        if(!moFilterSet.contains("p-drive_bay_labels"))
        {
            List valuesList = super.getPropertyValues("drive_bay_labels");
            if(super.containsProperty("drive_bay_labels") && (valuesList == null || valuesList.size() < 1) )
            {
                exception.addExceptionMessage(this, "MinValues[1] for Property drive_bay_labels has not been met.");
            }
            // multi-valued property, no maximum to check
            moFilterSet.add("p-drive_bay_labels");
        }

        if(!moFilterSet.contains("p-fru_number"))
        {
            List valuesList = super.getPropertyValues("fru_number");
            if(super.containsProperty("fru_number") && (valuesList == null || valuesList.size() < 1) )
            {
                exception.addExceptionMessage(this, "MinValues[1] for Property fru_number has not been met.");
            }
            if(super.containsProperty("fru_number") && valuesList!= null && valuesList.size() > 1) //maxValues = 1
            {
                exception.addExceptionMessage(this, "MaxValues[1] for Property fru_number has been exceeded.");
            }
            moFilterSet.add("p-fru_number");
        }

        if(!moFilterSet.contains("p-num_enclosure_bays"))
        {
            List valuesList = super.getPropertyValues("num_enclosure_bays");
            if(super.containsProperty("num_enclosure_bays") && (valuesList == null || valuesList.size() < 1) )
            {
                exception.addExceptionMessage(this, "MinValues[1] for Property num_enclosure_bays has not been met.");
            }
            if(super.containsProperty("num_enclosure_bays") && valuesList!= null && valuesList.size() > 1) //maxValues = 1
            {
                exception.addExceptionMessage(this, "MaxValues[1] for Property num_enclosure_bays has been exceeded.");
            }
            moFilterSet.add("p-num_enclosure_bays");
        }

        // A parent is required. This check is not keyed in moFilterSet, so it runs on every call.
        if (super.getParent() == null) 
        {
            exception.addExceptionMessage(this, "Parent is null.");
        }

        // Called last so that the superclass skips the keys added here.
        super.validate(moFilterSet, exception);
    }

}

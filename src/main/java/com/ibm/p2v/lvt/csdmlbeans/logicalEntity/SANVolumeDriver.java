package com.ibm.p2v.lvt.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
* The SANVolumeDriver class is a special subclass of DiskDriver that
* has extra properties and a reference to its SANVolume.
*/
public class SANVolumeDriver extends DiskDriver {


    /**
     * Passed as the type by the two public constructors. The package-level constructor lets a
     * subclass pass its own type instead.
     */
    public static final String TYPE = "Driver:DiskDriver:SANVolumeDriver";

    ///////////////////////////
    // Enum definitions
    ///////////////////////////
    public static String HEALTH_CHECK_MODE_NONACTIVE = new String("nonactive");
    public static String HEALTH_CHECK_MODE_ENABLED = new String("enabled");
    public static String HEALTH_CHECK_MODE_FAILED = new String("failed");

    /**
     * This list holds the constant values as they were when the class was initialized. Reassigning
     * the public fields later does not change the allowed set. Each constant is a new String
     * instance, so matching must use equals, as contains does, not ==.
     */
    private static ArrayList HEALTH_CHECK_MODE_EnumValues = new ArrayList();
    
    static {
    	// The order of insertion is the order the values appear in the ValidationException message
    	// that the setter builds.
    	HEALTH_CHECK_MODE_EnumValues.add(HEALTH_CHECK_MODE_NONACTIVE);
    	HEALTH_CHECK_MODE_EnumValues.add(HEALTH_CHECK_MODE_ENABLED);
    	HEALTH_CHECK_MODE_EnumValues.add(HEALTH_CHECK_MODE_FAILED);
    }
    
    /**
     * Returns a copy, so callers can read or change it without changing the set that the setter
     * and validate check against.
     */
    public static List HEALTH_CHECK_MODE_EnumValues() {
    	return (List) HEALTH_CHECK_MODE_EnumValues.clone(); 
    }
    
    /**
     * These are the allowed values of the algorithm property, checked by setPropValue_algorithm
     * and validate. Like the health check modes, they are new String instances, so match them with
     * equals.
     */
    public static String ALGORITHM_FAILOVER = new String("failover");
    public static String ALGORITHM_ROUND_ROBIN = new String("round_robin");

    private static ArrayList ALGORITHM_EnumValues = new ArrayList();
    
    static {
    	ALGORITHM_EnumValues.add(ALGORITHM_FAILOVER);
    	ALGORITHM_EnumValues.add(ALGORITHM_ROUND_ROBIN);
    }
    
    public static List ALGORITHM_EnumValues() {
    	return (List) ALGORITHM_EnumValues.clone(); 
    }
    

    ///////////////////////////
    // Constructors
    ///////////////////////////

    public SANVolumeDriver(DataStore ds)
        throws ValidationException
    {
        // The id comes from the store's generator. ds is dereferenced before the superclass
        // constructor runs, so it must not be null.
        super(ds, TYPE, ds.getIdGen().getNextId());
    }

    public SANVolumeDriver(DataStore ds, String id)
        throws ValidationException
    {
        super(ds, TYPE, id);
    }


    /**
     * Package-level so that subclasses in this package can supply their own type string and still
     * keep this class's accessors and validation.
     */
    SANVolumeDriver(DataStore ds, String type, String id)
        throws ValidationException
    {
        super(ds, type, id);
    }


    ///////////////////////////
    // reference accessors
    ///////////////////////////

    /**
    * This refrence is the volume associated with this disk
    */

    public void setReference_SANVolume_SANVolume(SANVolume refObject)
    {

        // Clearing first keeps at most one SANVolume reference of refType SANVolume, which is the
        // maximum that validate enforces.
        super.removeAllReferencesByType(SANVolume.CATEGORY, "SANVolume", "SANVolume");
        super.addRef(refObject, "SANVolume");
    }

    public SANVolume getReference_SANVolume_SANVolume()
    {
        // getRefs may return null when nothing of this category and type is referenced. References
        // with other refTypes can share the list, so only refType SANVolume matches. The first
        // match is returned.
        List refs = super.getRefs(SANVolume.CATEGORY, "SANVolume");
        if(refs == null)
            return null;

        for(int i = 0; i < refs.size(); i++)
        {
            Reference ref = (Reference)refs.get(i);
            if(ref.get_refType().equals("SANVolume"))
            {
                return (SANVolume)ref.get_systemObject();
            }
        }
        return null;
    }


    ///////////////////////////
    // property accessors
    ///////////////////////////

    /**
    * Returns the value of the reservation_policy property. null is returned if there is no reservation_policy value.
    * This method is only valid if the reservation_policy property is single value.
    */
    public Boolean getPropValue_reservation_policy() {
        // A null list means the property is not set. A non-null list is assumed to hold at least
        // one value, because get(0) on an empty list throws IndexOutOfBoundsException.
        List list = super.getPropertyValues("reservation_policy");
        if(list == null) return null;
        return (Boolean)list.get(0);
    }

    /**
    * Sets a reservation_policy value. Any existing value will be replaced with this value.
    * This method is only valid if the reservation_policy property is single value.
    */
    public void setPropValue_reservation_policy(Boolean value) throws ValidationException {
        // Removing before adding keeps the property single-valued. The value itself is not checked
        // here.
        super.removeProperty("reservation_policy");
        super.addPropertyValue("reservation_policy", value);
    }

    /**
    * Returns the value of the mpio_enabled property. null is returned if there is no mpio_enabled value.
    * This method is only valid if the mpio_enabled property is single value.
    */
    public Boolean getPropValue_mpio_enabled() {
        List list = super.getPropertyValues("mpio_enabled");
        if(list == null) return null;
        return (Boolean)list.get(0);
    }

    /**
    * Sets a mpio_enabled value. Any existing value will be replaced with this value.
    * This method is only valid if the mpio_enabled property is single value.
    */
    public void setPropValue_mpio_enabled(Boolean value) throws ValidationException {
        super.removeProperty("mpio_enabled");
        super.addPropertyValue("mpio_enabled", value);
    }

    /**
     * Returns the stored string as it is. It is not checked against the enum list; only the setter
     * and validate do that.
     */
    public String getPropValue_health_check_mode() {
        List list = super.getPropertyValues("health_check_mode");
        if(list == null) return null;
        return (String)list.get(0);
    }

    /**
    * Sets a health_check_mode value. Any existing value will be replaced with this value.
    * This method is only valid if the health_check_mode property is single value.
    */
    public void setPropValue_health_check_mode(String value) throws ValidationException {
        // The enum check runs only when validateInSetters() is true. It runs before the old value
        // is removed, so a rejected value leaves the old one in place. A null value fails contains
        // and is rejected. With the check off, any string is stored and only validate reports it.
        if(validateInSetters() && !HEALTH_CHECK_MODE_EnumValues.contains(value))
        {
            throw new ValidationException(value +
            " is not a valid value for property 'health_check_mode'. Valid values include " +
            HEALTH_CHECK_MODE_EnumValues + ".");
        }
        super.removeProperty("health_check_mode");
        super.addPropertyValue("health_check_mode", value);
    }

    /**
    * Returns the value of the health_check_interval property. null is returned if there is no health_check_interval value.
    * This method is only valid if the health_check_interval property is single value.
    */
    public Integer getPropValue_health_check_interval() {
        List list = super.getPropertyValues("health_check_interval");
        if(list == null) return null;
        return (Integer)list.get(0);
    }

    /**
    * Sets a health_check_interval value. Any existing value will be replaced with this value.
    * This method is only valid if the health_check_interval property is single value.
    */
    public void setPropValue_health_check_interval(Integer value) throws ValidationException {
        // There is no range check, so zero or negative intervals are stored and validate does not
        // flag them.
        super.removeProperty("health_check_interval");
        super.addPropertyValue("health_check_interval", value);
    }

    /**
    * Returns the value of the algorithm property. null is returned if there is no algorithm value.
    * This method is only valid if the algorithm property is single value.
    */
    public String getPropValue_algorithm() {
        List list = super.getPropertyValues("algorithm");
        if(list == null) return null;
        return (String)list.get(0);
    }

    /**
    * Sets a algorithm value. Any existing value will be replaced with this value.
    * This method is only valid if the algorithm property is single value.
    */
    public void setPropValue_algorithm(String value) throws ValidationException {
        if(validateInSetters() && !ALGORITHM_EnumValues.contains(value))
        {
            throw new ValidationException(value +
            " is not a valid value for property 'algorithm'. Valid values include " +
            ALGORITHM_EnumValues + ".");
        }
        super.removeProperty("algorithm");
        super.addPropertyValue("algorithm", value);
    }


    ///////////////////////////
    // validate
    ///////////////////////////

    public void validate(Set moFilterSet, ValidationException exception)
    {
        // Each check adds its key to moFilterSet once it is done. A check whose key is already
        // present, whether added here or by a superclass run through super.validate, is skipped.
        // The SANVolume reference is optional, so only more than one is reported. Problems are
        // collected on exception rather than thrown.
        if(!moFilterSet.contains("r-LogicalEntity:SANVolumeSANVolume"))
        {
            int refCount = 0;
            List refs = super.getRefs(SANVolume.CATEGORY, "SANVolume");
            for(int i = 0; refs != null && i < refs.size(); i++)
            {
                Reference ref = (Reference)refs.get(i);
                if(ref.get_refType().equals("SANVolume"))
                {
                    refCount++;
                }
            }
            if(refCount > 1)
            {
                exception.addExceptionMessage(this, "MaxOccurs[1] for Reference LogicalEntity:SANVolume refType=SANVolume has been exceeded.");
            }
            moFilterSet.add("r-LogicalEntity:SANVolumeSANVolume");
        }

        if(!moFilterSet.contains("p-reservation_policy"))
        {
            List valuesList = super.getPropertyValues("reservation_policy");
            // An absent property passes. Only a property that is present with no values fails the
            // minimum.
            if(super.containsProperty("reservation_policy") && (valuesList == null || valuesList.size() < 1) )
            {
                exception.addExceptionMessage(this, "MinValues[1] for Property reservation_policy has not been met.");
            }
            if(super.containsProperty("reservation_policy") && valuesList != null && valuesList.size() > 1) //maxValues = 1
            {
                exception.addExceptionMessage(this, "MaxValues[1] for Property reservation_policy has been exceeded.");
            }
            moFilterSet.add("p-reservation_policy");
        }
        if(!moFilterSet.contains("p-mpio_enabled"))
        {
            List valuesList = super.getPropertyValues("mpio_enabled");
            if(super.containsProperty("mpio_enabled") && (valuesList == null || valuesList.size() < 1) )
            {
                exception.addExceptionMessage(this, "MinValues[1] for Property mpio_enabled has not been met.");
            }
            if(super.containsProperty("mpio_enabled") && valuesList != null && valuesList.size() > 1) //maxValues = 1
            {
                exception.addExceptionMessage(this, "MaxValues[1] for Property mpio_enabled has been exceeded.");
            }
            moFilterSet.add("p-mpio_enabled");
        }
        if(!moFilterSet.contains("p-health_check_mode"))
        {
            List valuesList = super.getPropertyValues("health_check_mode");
            if(super.containsProperty("health_check_mode") && (valuesList == null || valuesList.size() < 1) )
            {
                exception.addExceptionMessage(this, "MinValues[1] for Property health_check_mode has not been met.");
            }
            if(super.containsProperty("health_check_mode") && valuesList != null && valuesList.size() > 1) //maxValues = 1
            {
                exception.addExceptionMessage(this, "MaxValues[1] for Property health_check_mode has been exceeded.");
            }
            // Every value is checked against the enum list, even when there are too many values.
            for(int i = 0; valuesList != null && i < valuesList.size(); i++)
            {
                if(!HEALTH_CHECK_MODE_EnumValues.contains(valuesList.get(i)))
                {
                    exception.addExceptionMessage(this, "Value for property 'health_check_mode' is not in Enum list: " + valuesList.get(i));
                }
            }
            moFilterSet.add("p-health_check_mode");
        }
        if(!moFilterSet.contains("p-health_check_interval"))
        {
            List valuesList = super.getPropertyValues("health_check_interval");
            if(super.containsProperty("health_check_interval") && (valuesList == null || valuesList.size() < 1) )
            {
                exception.addExceptionMessage(this, "MinValues[1] for Property health_check_interval has not been met.");
            }
            if(super.containsProperty("health_check_interval") && valuesList != null && valuesList.size() > 1) //maxValues = 1
            {
                exception.addExceptionMessage(this, "MaxValues[1] for Property health_check_interval has been exceeded.");
            }
            moFilterSet.add("p-health_check_interval");
        }
        if(!moFilterSet.contains("p-algorithm"))
        {
            List valuesList = super.getPropertyValues("algorithm");
            if(super.containsProperty("algorithm") && (valuesList == null || valuesList.size() < 1) )
            {
                exception.addExceptionMessage(this, "MinValues[1] for Property algorithm has not been met.");
            }
            if(super.containsProperty("algorithm") && valuesList != null && valuesList.size() > 1) //maxValues = 1
            {
                exception.addExceptionMessage(this, "MaxValues[1] for Property algorithm has been exceeded.");
            }
            for(int i = 0; valuesList != null && i < valuesList.size(); i++)
            {
                if(!ALGORITHM_EnumValues.contains(valuesList.get(i)))
                {
                    exception.addExceptionMessage(this, "Value for property 'algorithm' is not in Enum list: " + valuesList.get(i));
                }
            }
            moFilterSet.add("p-algorithm");
        }
        // Called last so that the superclass sees the keys added here and skips those checks.
        super.validate(moFilterSet, exception);
    }

}

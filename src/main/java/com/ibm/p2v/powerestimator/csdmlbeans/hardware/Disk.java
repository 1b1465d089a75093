/*
 * Adds a disk's size and its unit to the drive properties, storing size as an Integer and limiting
 * size_metric to MB, GB or TB. When validateInSetters() is true, the unit setter rejects any other
 * value. validate checks that each property holds at most one value and that the unit is in the
 * list. It then passes the shared set and exception to Drive.validate and from there to Device.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Disk extends Drive 
{
    /**
     * Full type path passed up by the public constructors; Device and Drive keep their own shorter
     * TYPE values.
     */
    public static final String TYPE = "Device:Drive:Disk";
    protected static  String copyright() { return "\n\n(C) Copyright Sample Vendor 1999,2011\n\n"; }

    public static String        SIZE_METRIC_MB              =  new String("MB");
    public static String        SIZE_METRIC_GB              =  new String("GB");
    public static String        SIZE_METRIC_TB              =  new String("TB");
    /**
     * Filled in MB, GB, TB order by the static blocks; SIZE_METRIC_EnumValues() hands out a copy
     * so callers cannot change this list.
     */
    private static ArrayList    SIZE_METRIC_EnumValues      =  new ArrayList();
    static { SIZE_METRIC_EnumValues.add(SIZE_METRIC_MB); }
    static { SIZE_METRIC_EnumValues.add(SIZE_METRIC_GB); }
    static { SIZE_METRIC_EnumValues.add(SIZE_METRIC_TB); }

    public static List SIZE_METRIC_EnumValues() { return (List)SIZE_METRIC_EnumValues.clone(); }


    public Disk(DataStore dataStore)
        throws ValidationException 
    {
        super(dataStore, TYPE, dataStore.getIdGen().getNextId());
    }

    public Disk(DataStore dataStore, String id)
        throws ValidationException 
    {
        super(dataStore, TYPE, id);
    }

    Disk(DataStore dataStore, String subType, String id)
        throws ValidationException 
    {
        super(dataStore, subType, id);
    }

    

    /**
     * Casts the first value to Integer, so the store must hold an Integer under size, or the cast
     * throws ClassCastException.
     */
    public Integer getPropValue_size()
    {
        List propValues = super.getPropertyValues("size");
        if (propValues == null) { return null; }
        return (Integer)propValues.get(0);
    }

    /**
     * Size and unit are separate properties: 500 GB is stored as size 500 and size_metric "GB",
     * and each setter replaces only its own value.
     */
    public void setPropValue_size(Integer propValue)
    throws ValidationException 
    {
        super.removeProperty("size");
        super.addPropertyValue("size", propValue);
    }
    

    public String getPropValue_size_metric()
    {
        List propValues = super.getPropertyValues("size_metric");
        if (propValues == null) { return null; }
        return (String)propValues.get(0);
    }

    public void setPropValue_size_metric(String propValue)
    throws ValidationException 
    {
        // The check runs before the old value is removed, so a rejected unit such as lowercase
        // "gb" leaves the stored one unchanged.
        if(validateInSetters() && !SIZE_METRIC_EnumValues.contains(propValue))
            throw new ValidationException(propValue+" is not a valid value for property '"+"size_metric"+"'. "+
                "Valid values include "+SIZE_METRIC_EnumValues+".");
        super.removeProperty("size_metric");
        super.addPropertyValue("size_metric", propValue);
    }
    

    
    public void validate(Set alreadyValidated, ValidationException ve)
    {
        List valueList = null;

        // Both disk properties are optional: each is checked only when present, for a null or
        // empty list and for more than one value.
        if (!alreadyValidated.contains("p-size"))
        {
            valueList = super.getPropertyValues("size");
            if (super.containsProperty("size") && (valueList == null || valueList.size() < 1))
            {
                ve.addExceptionMessage(this,"MinValues["+"1"+"] for Property size has not been met.");
            }

            if (super.containsProperty("size") && (valueList != null && valueList.size() > 1))
            {
                ve.addExceptionMessage(this,"MaxValues["+"1"+"] for Property size has been exceeded.");
            }

            alreadyValidated.add("p-size");
        }


        if (!alreadyValidated.contains("p-size_metric"))
        {
            valueList = super.getPropertyValues("size_metric");
            if (super.containsProperty("size_metric") && (valueList == null || valueList.size() < 1))
            {
                ve.addExceptionMessage(this,"MinValues["+"1"+"] for Property size_metric has not been met.");
            }

            if (super.containsProperty("size_metric") && (valueList != null && valueList.size() > 1))
            {
                ve.addExceptionMessage(this,"MaxValues["+"1"+"] for Property size_metric has been exceeded.");
            }

            // Also catches units that were stored while setter checks were off.
            for(int i=0; valueList!=null && i<valueList.size(); i++)
            {
                if (!SIZE_METRIC_EnumValues.contains(valueList.get(i)))
                    ve.addExceptionMessage(this,"Value for property 'size_metric' is not in Enum list: "+valueList.get(i));
            }
            alreadyValidated.add("p-size_metric");
        }


        // Drive.validate then adds its reference and parent checks before reaching Device.
        super.validate(alreadyValidated, ve);
    }


}

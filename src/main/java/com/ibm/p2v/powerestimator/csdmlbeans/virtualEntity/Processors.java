/*
 * Wraps a processor allocation, stored as a generic system object in a data store, with typed
 * access to six single-valued properties (desired, dedicated, sharing_mode, weight, max, min) and
 * one ProcessorPool reference. Each getter reads the first stored value of a named property. Each
 * setter removes the property before adding the new value, so the property keeps one value.
 * validate checks the same names against their cardinality rules and records each checked key in
 * the shared valItemNames set. It adds failures to valException instead of throwing, then hands on
 * to VirtualEntity.validate, which skips any key already recorded.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Processors extends VirtualEntity {

   protected static String copyright()
   {
      return "\n\n(C) Copyright Acme Widgets 1999,2011\n\n";
   }

   /**
    * Same string the public constructors pass as the type, so TYPE can be compared with the stored
    * type of objects built by them.
    */
   public static final String TYPE = "Processors";

   //property sharing_mode possible values
   public static String  SHARING_MODE_CAP = new String("cap");
   public static String  SHARING_MODE_UNCAP = new String("uncap");
   public static String  SHARING_MODE_KEEP_IDLE_PROCS = new String("keep_idle_procs");
   public static String  SHARING_MODE_SHARE_IDLE_PROCS = new String("share_idle_procs");
   public static String  SHARING_MODE_SHARE_IDLE_PROCS_ACTIVE = new String("share_idle_procs_active");
   public static String  SHARING_MODE_SHARE_IDLE_PROCS_ALWAYS = new String("share_idle_procs_always");
   /**
    * Private list of the six allowed sharing_mode strings, filled once by the static block below.
    * The setter and validate both test membership with contains, which compares by equals, so a
    * separately built string with the same text is accepted.
    */
   private static ArrayList SHARING_MODE_EnumValues = new ArrayList();
   static {
       SHARING_MODE_EnumValues.add(SHARING_MODE_CAP);
       SHARING_MODE_EnumValues.add(SHARING_MODE_UNCAP);
       SHARING_MODE_EnumValues.add(SHARING_MODE_KEEP_IDLE_PROCS);
       SHARING_MODE_EnumValues.add(SHARING_MODE_SHARE_IDLE_PROCS);
       SHARING_MODE_EnumValues.add(SHARING_MODE_SHARE_IDLE_PROCS_ACTIVE);
       SHARING_MODE_EnumValues.add(SHARING_MODE_SHARE_IDLE_PROCS_ALWAYS);
   }
   /**
    * Returns a shallow copy, so callers can read or change their own list without changing the
    * values the setter and validate accept.
    */
   public static List SHARING_MODE_EnumValues(){
        return (List) SHARING_MODE_EnumValues.clone();
    }

//  Construct a new Object that hasn't been created in the data store 
    public Processors(DataStore ds) throws ValidationException    {
        // Draws a fresh id from the store's id generator. The type is fixed to Processors, and the
        // VirtualEntity constructor registers the object with ds.
        super(ds, "Processors", ds.getIdGen().getNextId());
    }

//construct a new Object, use id
    public Processors(DataStore ds, String id) throws ValidationException    {
        // Uses the caller's id as given, for example when an object is rebuilt under a known id.
        // No uniqueness check is made here.
        super(ds, "Processors", id);
    }

    /**
     * Package-private form that lets the caller choose the type string instead of Processors.
     */
    Processors(DataStore ds, String ss, String s)
            throws ValidationException
    {
        super(ds,  ss, s);
    }

    /**
     * Removes every ProcessorPool reference, whatever its refType, before adding the new one, so
     * only the latest remains. Setting pool A with refType x and then pool B with refType y leaves
     * only B.
     */
    public void setReference_ProcessorPool(ProcessorPool sysObj, String refType) {
        super.removeAllReferences(ProcessorPool.CATEGORY, "ProcessorPool");
        super.addRef(sysObj, refType);
    }
    
    public ProcessorPool getReference_ProcessorPool() {
        // Reads every ProcessorPool reference regardless of refType. A null list and an empty list
        // both give null.
        List returnList = super.getRefs(ProcessorPool.CATEGORY, "ProcessorPool");
        if (returnList == null || returnList.size() <= 0) {
            return null;
        }
        
        //maxOccurs is 1, so only the first reference is used
        
        Reference r = (Reference) returnList.get(0);
        // The first reference wins and its refType is ignored; the referenced object is cast back
        // to ProcessorPool.
        return (com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.ProcessorPool) r.get_systemObject();
    }

    public Float getPropValue_desired()
    {
        // An absent property gives null. Otherwise the first stored value is returned, and it is
        // expected to be a Float.
        List returnList = super.getPropertyValues("desired");
        if (returnList == null) {
            return null;
        }
        
        //minValues=maxValues=1, so only the first value is used
        return (Float) returnList.get(0);
    }
    
    public void setPropValue_desired (Float value) throws ValidationException
    {
        // Removing first makes this a replace. Repeated calls therefore never build up several
        // values, which validate would report as MaxValues exceeded.
        super.removeProperty("desired");
        super.addPropertyValue("desired", value);
    }

    public Boolean getPropValue_dedicated()
    {
        // Same pattern as desired: null when absent, else the first value cast to Boolean.
        List returnList = super.getPropertyValues("dedicated");
        if (returnList == null) {
            return null;
        }
        
        //minValues=maxValues=1, so only the first value is used
        return (Boolean) returnList.get(0);
    }
    
    public void setPropValue_dedicated (Boolean value) throws ValidationException
    {
        // Replace rather than append, keeping dedicated to a single value.
        super.removeProperty("dedicated");
        super.addPropertyValue("dedicated", value);
    }

    public String getPropValue_sharing_mode()
    {
        // Returns the raw stored string, which is not rechecked against the allowed list here.
        List returnList = super.getPropertyValues("sharing_mode");
        if (returnList == null) {
            return null;
        }
        
        //minValues=maxValues=1, so only the first value is used
        return (String) returnList.get(0);
    }
    
    public void setPropValue_sharing_mode (String value) throws ValidationException
    {
        // The list check runs only when validateInSetters() is true. Otherwise any string,
        // including null, is stored, and only validate reports it later. A rejected value produces
        // a message such as "x is not a valid value ... Valid values include [cap, uncap,
        // keep_idle_procs, ...]."
        if (super.validateInSetters() && !(SHARING_MODE_EnumValues.contains(value)))
        {
            throw new ValidationException(value + " is not a valid value for property 'sharing_mode'. " +
            "Valid values include " + 
            SHARING_MODE_EnumValues + ".");
        }
        // Reached only after the check passes, so a rejected value throws before removal and
        // leaves the previous sharing_mode in place.
        super.removeProperty("sharing_mode");
        super.addPropertyValue("sharing_mode", value);
    }

    public Integer getPropValue_weight()
    {
        // Null when weight is absent, else the first value cast to Integer.
        List returnList = super.getPropertyValues("weight");
        if (returnList == null) {
            return null;
        }
        
        //minValues=maxValues=1, so only the first value is used
        return (Integer) returnList.get(0);
    }
    
    public void setPropValue_weight (Integer value) throws ValidationException
    {
        // Replace, not append, so weight holds one value.
        super.removeProperty("weight");
        super.addPropertyValue("weight", value);
    }

    public Float getPropValue_max()
    {
        // Null when max is absent, else the first value cast to Float.
        List returnList = super.getPropertyValues("max");
        if (returnList == null) {
            return null;
        }
        
        //minValues=maxValues=1, so only the first value is used
        return (Float) returnList.get(0);
    }
    
    public void setPropValue_max (Float value) throws ValidationException
    {
        // Replace, not append, so max holds one value.
        super.removeProperty("max");
        super.addPropertyValue("max", value);
    }

    public Float getPropValue_min()
    {
        // Null when min is absent, else the first value cast to Float.
        List returnList = super.getPropertyValues("min");
        if (returnList == null) {
            return null;
        }
        
        //minValues=maxValues=1, so only the first value is used
        return (Float) returnList.get(0);
    }
    
    public void setPropValue_min (Float value) throws ValidationException
    {
        // Replace, not append. min is the one property here that validate requires to be present.
        super.removeProperty("min");
        super.addPropertyValue("min", value);
    }

    /**
     * Keys take the form r-<category>:<type> for references and p-<name> for properties. A key
     * already in valItemNames is skipped, so a check never runs twice while the same set passes
     * through several validate calls.
     */
    public
	    void  validate(Set valItemNames, ValidationException valException)
        {
        
		//valItemNames indicates what we have already validated.
            //valException tracks the validation exceptions.
            
            
            //---- validate reference 'VirtualEntity:ProcessorPool':
            
            if(! valItemNames.contains("r-" + "VirtualEntity" + ":ProcessorPool"))
            {
                // Counts every ProcessorPool reference regardless of refType. Zero is allowed;
                // only more than one is reported.
                List returnList = super.getRefs(ProcessorPool.CATEGORY, "ProcessorPool");
                int count = 0;
                if (returnList != null) {
                    count = returnList.size();
                }
                
                if(count > 1)    // Validate maxOccurs of 1
                {
                    valException.addExceptionMessage(this, "MaxOccurs[" + 1 +
                        "] for Reference " + "VirtualEntity" + ":ProcessorPool" +
                        " has been exceeded.");
                }
                
                // Recording the key after the check stops any later validate sharing this set from
                // counting the reference again.
                valItemNames.add("r-" + "VirtualEntity" + ":ProcessorPool");
            }

            
            
            //---- validate property 'desired':
            
            if(! valItemNames.contains("p-" + "desired"))// check to see if previously validated
            {
            
            	 List returnList = super.getPropertyValues("desired");
                
                // The value checks fire only when the property exists, so an absent desired is
                // accepted. If it is present with an empty list, a MinValues message is added; if
                // it holds two values, a MaxValues message is added.
                if (super.containsProperty("desired") && (returnList == null || returnList.size() < 1)  )// Validate minValues of 1
			    valException.addExceptionMessage(this, "MinValues[" + 1 +
                                        "] for Property " + "desired has not been met.");
                
                if (super.containsProperty("desired") && (returnList != null && returnList.size() > 1)  )// Validate maxValues of 1
                valException.addExceptionMessage(this, "MaxValues[" + 1 +
                                        "] for Property " + "desired has been exceeded.");
                
                valItemNames.add("p-" + "desired");
            }
            

            
            
            //---- validate property 'dedicated':
            
            if(! valItemNames.contains("p-" + "dedicated"))// check to see if previously validated
            {
            
            	 List returnList = super.getPropertyValues("dedicated");
                
                if (super.containsProperty("dedicated") && (returnList == null || returnList.size() < 1)  )// Validate minValues of 1
			    valException.addExceptionMessage(this, "MinValues[" + 1 +
                                        "] for Property " + "dedicated has not been met.");
                
                if (super.containsProperty("dedicated") && (returnList != null && returnList.size() > 1)  )// Validate maxValues of 1
                valException.addExceptionMessage(this, "MaxValues[" + 1 +
                                        "] for Property " + "dedicated has been exceeded.");
                
                valItemNames.add("p-" + "dedicated");
            }
            

            
            
            //---- validate property 'sharing_mode':
            
            if(! valItemNames.contains("p-" + "sharing_mode"))// check to see if previously validated
            {
            
            	 List returnList = super.getPropertyValues("sharing_mode");
                
                if (super.containsProperty("sharing_mode") && (returnList == null || returnList.size() < 1)  )// Validate minValues of 1
			    valException.addExceptionMessage(this, "MinValues[" + 1 +
                                        "] for Property " + "sharing_mode has not been met.");
                
                if (super.containsProperty("sharing_mode") && (returnList != null && returnList.size() > 1)  )// Validate maxValues of 1
                valException.addExceptionMessage(this, "MaxValues[" + 1 +
                                        "] for Property " + "sharing_mode has been exceeded.");
            	
               // Checks every stored value, not only the first, so a value stored while setter
               // validation was off is caught here. For example, a stored "capped" adds "Value for
               // property 'sharing_mode' is not in Enum list: capped".
               for(int i=0; returnList != null && i<returnList.size(); i++)// validate enum 
               {
                    if(!SHARING_MODE_EnumValues.contains(returnList.get(i)))
                        valException.addExceptionMessage(this, "" +
                                "Value for property 'sharing_mode' is not in Enum list: " +
                                returnList.get(i));
               }
                
                valItemNames.add("p-" + "sharing_mode");
            }
            

            
            
            //---- validate property 'weight':
            
            if(! valItemNames.contains("p-" + "weight"))// check to see if previously validated
            {
            
            	 List returnList = super.getPropertyValues("weight");
                
                if (super.containsProperty("weight") && (returnList == null || returnList.size() < 1)  )// Validate minValues of 1
			    valException.addExceptionMessage(this, "MinValues[" + 1 +
                                        "] for Property " + "weight has not been met.");
                
                if (super.containsProperty("weight") && (returnList != null && returnList.size() > 1)  )// Validate maxValues of 1
                valException.addExceptionMessage(this, "MaxValues[" + 1 +
                                        "] for Property " + "weight has been exceeded.");
                
                valItemNames.add("p-" + "weight");
            }
            

            
            
            //---- validate property 'max':
            
            if(! valItemNames.contains("p-" + "max"))// check to see if previously validated
            {
            
            	 List returnList = super.getPropertyValues("max");
                
                if (super.containsProperty("max") && (returnList == null || returnList.size() < 1)  )// Validate minValues of 1
			    valException.addExceptionMessage(this, "MinValues[" + 1 +
                                        "] for Property " + "max has not been met.");
                
                if (super.containsProperty("max") && (returnList != null && returnList.size() > 1)  )// Validate maxValues of 1
                valException.addExceptionMessage(this, "MaxValues[" + 1 +
                                        "] for Property " + "max has been exceeded.");
                
                valItemNames.add("p-" + "max");
            }
            

            
            
            //---- validate property 'min':
            
            if(! valItemNames.contains("p-" + "min"))// check to see if previously validated
            {
            
            	 List returnList = super.getPropertyValues("min");
                
                // Unlike the other properties, min must be present. An absent min adds a MinOccurs
                // message, and the two value checks below do nothing because containsProperty is
                // false, so the problem is reported once.
                if (! super.containsProperty("min"))    valException.addExceptionMessage(this, "MinOccurs[" + 1 +
                        "] for Property " + "min has not been met.");
                
                if (super.containsProperty("min") && (returnList == null || returnList.size() < 1)  )// Validate minValues of 1
			    valException.addExceptionMessage(this, "MinValues[" + 1 +
                                        "] for Property " + "min has not been met.");
                
                if (super.containsProperty("min") && (returnList != null && returnList.size() > 1)  )// Validate maxValues of 1
                valException.addExceptionMessage(this, "MaxValues[" + 1 +
                                        "] for Property " + "min has been exceeded.");
                
                // Recorded before super.validate runs, so no other validate in the chain repeats
                // the min checks.
                valItemNames.add("p-" + "min");
            }
            

            
            
            //---- Parent ----
            
            if (super.getParent() == null)
                valException.addExceptionMessage(this, "Parent is null.");
            
            // Call super.validate to validate the generalized
            //  and Embedded items and properties.
            
            super.validate(valItemNames, valException);
        }
    
    
}

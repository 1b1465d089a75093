/*
 * Defines the abstract partition entity of the data model, a VirtualEntity whose typed accessors
 * keep properties, HostEthernetAdapterCapabilities children and a defaultProfile reference through
 * the generic storage methods of its superclass. Each setter clears a property before adding one
 * value. The two processor compatibility mode setters check their value against static enum lists
 * when setter validation is on. validate rechecks these rules over the stored state, adding each
 * failure to a shared ValidationException and recording checked keys in a shared set before
 * passing both to the superclass.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterCapabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Abstract, so instances exist only through subclasses, which can use the three-argument
 * constructor to supply their own category.
 */
public abstract class Partition extends VirtualEntity
{
public static final String TYPE = "Partition";
public static String CURRENT_PROCESSOR_COMPATIBILITY_MODE_POWER6_ENHANCED = new String("POWER6_enhanced");
public static String CURRENT_PROCESSOR_COMPATIBILITY_MODE_POWER5 = new String("POWER5");
public static String CURRENT_PROCESSOR_COMPATIBILITY_MODE_POWER6 = new String("POWER6");
/**
 * Allowed values for current_processor_compatibility_mode, filled once by the static block:
 * POWER6_enhanced, POWER5 and POWER6.
 */
private static ArrayList CURRENT_PROCESSOR_COMPATIBILITY_MODE_EnumValues = new ArrayList();
public static String PROCESSOR_COMPATIBILITY_MODE_DEFAULT = new String("default");
public static String PROCESSOR_COMPATIBILITY_MODE_POWER6_ENHANCED = new String("POWER6_enhanced");
/**
 * Allowed values for processor_compatibility_mode, a narrower set holding only default and
 * POWER6_enhanced, so POWER5, accepted for the current mode, is rejected here.
 */
private static ArrayList PROCESSOR_COMPATIBILITY_MODE_EnumValues = new ArrayList();
static
{
CURRENT_PROCESSOR_COMPATIBILITY_MODE_EnumValues.add(CURRENT_PROCESSOR_COMPATIBILITY_MODE_POWER6_ENHANCED);
CURRENT_PROCESSOR_COMPATIBILITY_MODE_EnumValues.add(CURRENT_PROCESSOR_COMPATIBILITY_MODE_POWER5);
CURRENT_PROCESSOR_COMPATIBILITY_MODE_EnumValues.add(CURRENT_PROCESSOR_COMPATIBILITY_MODE_POWER6);

PROCESSOR_COMPATIBILITY_MODE_EnumValues.add(PROCESSOR_COMPATIBILITY_MODE_DEFAULT);

PROCESSOR_COMPATIBILITY_MODE_EnumValues.add(PROCESSOR_COMPATIBILITY_MODE_POWER6_ENHANCED);

}

public static List CURRENT_PROCESSOR_COMPATIBILITY_MODE_EnumValues()
{
   // ArrayList.clone returns a shallow copy, so a caller can add to or remove from the returned
   // list without changing the list used by the setter and by validate.
   return (List) CURRENT_PROCESSOR_COMPATIBILITY_MODE_EnumValues.clone();
}

public static List PROCESSOR_COMPATIBILITY_MODE_EnumValues()
{
   return (List) PROCESSOR_COMPATIBILITY_MODE_EnumValues.clone();
}

// constructor
public Partition(DataStore data_store) throws ValidationException
   {
   // Takes the id from the data store's id generator rather than from the caller.
   super(data_store, Partition.TYPE, data_store.getIdGen().getNextId());
   }
   
// constructor
public Partition(DataStore data_store, String id) throws ValidationException
   {
   super(data_store, Partition.TYPE, id);
   }

   
// constructor
Partition(DataStore data_store, String category, String id) throws ValidationException
   {
   // Package-private, letting classes in this package register under a category other than
   // Partition.TYPE.
   super(data_store, category, id);
   }

   
public void addChild_HostEthernetAdapterCapabilities(HostEthernetAdapterCapabilities c)
     {
     super.addChild(c);
     }

    
public java.util.List getChildren_HostEthernetAdapterCapabilities()
     {
     // Selects only children matching both the HostEthernetAdapterCapabilities category and type
     // name.
     return super.getChildren(HostEthernetAdapterCapabilities.CATEGORY, "HostEthernetAdapterCapabilities");
     }

    
    
   /**
    * Clearing every existing defaultProfile reference before adding the new one leaves at most one
    * such reference, which is the count validate demands.
    */
   public void setReference_PartitionProfile_defaultProfile(PartitionProfile ref)
    {
    // -- Remove existing ref for this role.   
    super.removeAllReferencesByType(PartitionProfile.CATEGORY, "PartitionProfile", "defaultProfile");
    // -- Add new one.
    super.addRef(ref, "defaultProfile");
    }

   public PartitionProfile getReference_PartitionProfile_defaultProfile() 
    {
    // Returns PartitionProfile references of every role, so the loop below must filter by role.
    java.util.List refs = super.getRefs(PartitionProfile.CATEGORY, "PartitionProfile");
    
    if (refs == null)
       return null;
    
    for (int i=0; i<refs.size(); i++)
       {
       Reference r = (Reference) refs.get(i);
       // The first reference whose role is defaultProfile wins; if none matches, the method falls
       // through and returns null.
       if (r.get_refType().equals("defaultProfile"))
          return (PartitionProfile) r.get_systemObject();
       }
    return null;
    }

public Boolean getPropValue_shared_proc_pool_util_auth()
    {
    java.util.List vals = super.getPropertyValues("shared_proc_pool_util_auth");
        
    // Null means the property has no values; a non-null list is expected to hold at least one,
    // because get(0) on an empty list throws IndexOutOfBoundsException, and only the first value
    // is ever returned.
    if (vals == null) return null;
        
    return (Boolean) vals.get(0);
    }
	
public void setPropValue_shared_proc_pool_util_auth(Boolean val) throws ValidationException
    {
    // Removing first means the property ends up with just the new value instead of gaining an
    // extra one, which keeps it within the MaxValues[1] check in validate.
    super.removeProperty("shared_proc_pool_util_auth");
    super.addPropertyValue("shared_proc_pool_util_auth", val);
    }
	
public String getPropValue_current_processor_compatibility_mode()
    {
    java.util.List vals = super.getPropertyValues("current_processor_compatibility_mode");
        
    if (vals == null) return null;
        
    return (String) vals.get(0);
    }
	
public void setPropValue_current_processor_compatibility_mode(String val) throws ValidationException
    {
    // The enum check runs only when validateInSetters() is true; a null value is not in the list
    // and so is rejected, and the message lists all allowed values.
    if (validateInSetters())
           if (!CURRENT_PROCESSOR_COMPATIBILITY_MODE_EnumValues.contains(val))
               throw new ValidationException(val+ " is not a valid value for property 'current_processor_compatibility_mode'. Valid values include "+CURRENT_PROCESSOR_COMPATIBILITY_MODE_EnumValues+".");
    // When setter validation is off, any value is stored here unchecked and is caught later by the
    // enum loop in validate.
    super.removeProperty("current_processor_compatibility_mode");
    super.addPropertyValue("current_processor_compatibility_mode", val);
    }
	
public Integer getPropValue_availability_priority()
    {
    java.util.List vals = super.getPropertyValues("availability_priority");
        
    if (vals == null) return null;
        
    return (Integer) vals.get(0);
    }
	
public void setPropValue_availability_priority(Integer val) throws ValidationException
    {
    super.removeProperty("availability_priority");
    super.addPropertyValue("availability_priority", val);
    }
	
public Integer getPropValue_work_group_id()
    {
    java.util.List vals = super.getPropertyValues("work_group_id");
        
    if (vals == null) return null;
        
    return (Integer) vals.get(0);
    }
	
public void setPropValue_work_group_id(Integer val) throws ValidationException
    {
    super.removeProperty("work_group_id");
    super.addPropertyValue("work_group_id", val);
    }
	
public Integer getPropValue_id()
    {
    java.util.List vals = super.getPropertyValues("id");
        
    if (vals == null) return null;
        
    return (Integer) vals.get(0);
    }
	
public void setPropValue_id(Integer val) throws ValidationException
    {
    super.removeProperty("id");
    super.addPropertyValue("id", val);
    }
	
public String getPropValue_name()
    {
    java.util.List vals = super.getPropertyValues("name");
        
    if (vals == null) return null;
        
    return (String) vals.get(0);
    }
	
public void setPropValue_name(String val) throws ValidationException
    {
    super.removeProperty("name");
    super.addPropertyValue("name", val);
    }
	
public String getPropValue_processor_compatibility_mode()
    {
    java.util.List vals = super.getPropertyValues("processor_compatibility_mode");
        
    if (vals == null) return null;
        
    return (String) vals.get(0);
    }
	
/**
 * For example, with setter validation on, passing POWER6 throws a ValidationException because this
 * list holds only default and POWER6_enhanced, while passing default is stored.
 */
public void setPropValue_processor_compatibility_mode(String val) throws ValidationException
    {
    if (validateInSetters())
           if (!PROCESSOR_COMPATIBILITY_MODE_EnumValues.contains(val))
               throw new ValidationException(val+ " is not a valid value for property 'processor_compatibility_mode'. Valid values include "+PROCESSOR_COMPATIBILITY_MODE_EnumValues+".");
    super.removeProperty("processor_compatibility_mode");
    super.addPropertyValue("processor_compatibility_mode", val);
    }
	
   /**
    * Each check is guarded by a prefixed key in isValidated (c- for children, r- for references,
    * p- for properties) and records that key afterwards, so a key already in the set is skipped.
    * Failures are added to ex rather than thrown, so one call can report many problems.
    */
   @Override
   public void validate(Set isValidated, ValidationException ex)
   {
   // -- MinOccurs/MaxOccurs --
   if (!isValidated.contains("c-LogicalEntity:HostEthernetAdapterCapabilities"))
   isValidated.add("c-LogicalEntity:HostEthernetAdapterCapabilities");
   
   // Counts PartitionProfile references whose role is defaultProfile: zero adds the MinOccurs
   // message, two or more add the MaxOccurs message, and exactly one adds nothing.
   if (!isValidated.contains("r-VirtualEntity:PartitionProfiledefaultProfile"))
      {
          List refs = super.getRefs(PartitionProfile.CATEGORY, "PartitionProfile");
          int ct = 0;
          for (int i=0; refs!=null && i<refs.size(); i++)
             {
             Reference r = (Reference) refs.get(i);
             if (r.get_refType().equals("defaultProfile"))
                ct++;
             }

          if (ct < 1)
             ex.addExceptionMessage(this, "MinOccurs[1] for Reference VirtualEntity:PartitionProfile refType=defaultProfile has not been met.");
          if (ct > 1)
             ex.addExceptionMessage(this, "MaxOccurs[1] for Reference VirtualEntity:PartitionProfile refType=defaultProfile has been exceeded.");
      isValidated.add("r-VirtualEntity:PartitionProfiledefaultProfile");
      }
   // -- Properties --
   if (!isValidated.contains("p-shared_proc_pool_util_auth"))
      {
       // Optional property: when containsProperty is false, neither message below is added, so an
       // unset value passes.
       java.util.List vals = super.getPropertyValues("shared_proc_pool_util_auth"); 
         
       // A property that is present but has a null or empty value list fails MinValues; more than
       // one value fails MaxValues.
       if (super.containsProperty("shared_proc_pool_util_auth") && (vals == null || vals.size() < 1))
           ex.addExceptionMessage(this, "MinValues[1] for Property shared_proc_pool_util_auth has not been met.");
       if (super.containsProperty("shared_proc_pool_util_auth") && vals != null && vals.size() > 1)
           ex.addExceptionMessage(this, "MaxValues[1] for Property shared_proc_pool_util_auth has been exceeded.");
      isValidated.add("p-shared_proc_pool_util_auth");
      }
   
   if (!isValidated.contains("p-current_processor_compatibility_mode"))
      {
       java.util.List vals = super.getPropertyValues("current_processor_compatibility_mode"); 
         
       if (super.containsProperty("current_processor_compatibility_mode") && (vals == null || vals.size() < 1))
           ex.addExceptionMessage(this, "MinValues[1] for Property current_processor_compatibility_mode has not been met.");
       if (super.containsProperty("current_processor_compatibility_mode") && vals != null && vals.size() > 1)
           ex.addExceptionMessage(this, "MaxValues[1] for Property current_processor_compatibility_mode has been exceeded.");
       // Every stored value is checked, so a property holding two unlisted values adds two enum
       // messages on top of the MaxValues message.
       for (int i=0; vals != null && i<vals.size();i++)     
          if (!CURRENT_PROCESSOR_COMPATIBILITY_MODE_EnumValues.contains(vals.get(i)))
          ex.addExceptionMessage(this, "Value for property 'current_processor_compatibility_mode' is not in Enum list: "+vals.get(i));
      isValidated.add("p-current_processor_compatibility_mode");
      }
   
   if (!isValidated.contains("p-availability_priority"))
      {
       java.util.List vals = super.getPropertyValues("availability_priority"); 
         
       if (super.containsProperty("availability_priority") && (vals == null || vals.size() < 1))
           ex.addExceptionMessage(this, "MinValues[1] for Property availability_priority has not been met.");
       if (super.containsProperty("availability_priority") && vals != null && vals.size() > 1)
           ex.addExceptionMessage(this, "MaxValues[1] for Property availability_priority has been exceeded.");
      isValidated.add("p-availability_priority");
      }
   
   if (!isValidated.contains("p-work_group_id"))
      {
       java.util.List vals = super.getPropertyValues("work_group_id"); 
         
       if (super.containsProperty("work_group_id") && (vals == null || vals.size() < 1))
           ex.addExceptionMessage(this, "MinValues[1] for Property work_group_id has not been met.");
       if (super.containsProperty("work_group_id") && vals != null && vals.size() > 1)
           ex.addExceptionMessage(this, "MaxValues[1] for Property work_group_id has been exceeded.");
      isValidated.add("p-work_group_id");
      }
   
   if (!isValidated.contains("p-id"))
      {
       java.util.List vals = super.getPropertyValues("id"); 
         
       // id is the only property whose absence is itself an error; the others are checked only
       // when present.
       if (!super.containsProperty("id"))
           ex.addExceptionMessage(this, "MinOccurs[1] for Property id has not been met.");
       if (super.containsProperty("id") && (vals == null || vals.size() < 1))
           ex.addExceptionMessage(this, "MinValues[1] for Property id has not been met.");
       if (super.containsProperty("id") && vals != null && vals.size() > 1)
           ex.addExceptionMessage(this, "MaxValues[1] for Property id has been exceeded.");
      isValidated.add("p-id");
      }
   
   if (!isValidated.contains("p-name"))
      {
       java.util.List vals = super.getPropertyValues("name"); 
         
       if (super.containsProperty("name") && (vals == null || vals.size() < 1))
           ex.addExceptionMessage(this, "MinValues[1] for Property name has not been met.");
       if (super.containsProperty("name") && vals != null && vals.size() > 1)
           ex.addExceptionMessage(this, "MaxValues[1] for Property name has been exceeded.");
      isValidated.add("p-name");
      }
   
   if (!isValidated.contains("p-processor_compatibility_mode"))
      {
       java.util.List vals = super.getPropertyValues("processor_compatibility_mode"); 
         
       if (super.containsProperty("processor_compatibility_mode") && (vals == null || vals.size() < 1))
           ex.addExceptionMessage(this, "MinValues[1] for Property processor_compatibility_mode has not been met.");
       if (super.containsProperty("processor_compatibility_mode") && vals != null && vals.size() > 1)
           ex.addExceptionMessage(this, "MaxValues[1] for Property processor_compatibility_mode has been exceeded.");
       // Unlike the setter, this loop checks stored values regardless of validateInSetters(),
       // catching values saved while setter validation was off.
       for (int i=0; vals != null && i<vals.size();i++)     
          if (!PROCESSOR_COMPATIBILITY_MODE_EnumValues.contains(vals.get(i)))
          ex.addExceptionMessage(this, "Value for property 'processor_compatibility_mode' is not in Enum list: "+vals.get(i));
      isValidated.add("p-processor_compatibility_mode");
      }
   
   // The parent check has no key in isValidated, so it runs on every call.
   if (super.getParent() == null)
	   ex.addExceptionMessage(this, "Parent is null.");
   // The same key set and exception are passed on, so checks the superclass makes add to this one
   // report.
   super.validate(isValidated, ex);
   
   }
}

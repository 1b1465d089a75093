/*
 * Gives every hardware unit the same handling: Backplane children, the single-valued properties
 * rackId, machine_type, user_defined_name, user_defined_display_order, model, name and exists, and
 * validation rules for them. The class is abstract, so the constructors only run as the super call
 * of a subclass, and the type string they pass on is how other beans find a unit (for example, by
 * Unit.CATEGORY and Unit.TYPE). Each getter reads the first stored value, and each setter replaces
 * the whole value list. validate adds messages for broken rules to the caller's
 * ValidationException instead of throwing, then passes the same tracking set up to Device.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

//=============================================================================
// Bean Class Definition
//=============================================================================
public abstract class Unit extends Device
{
   /**
    * Type designator that the two public constructors pass to Device; subclasses that need their
    * own designator use the package constructor instead.
    */
   public static final String TYPE = "Device:Unit";
   
   //============================================================================
   // Constructors
   //============================================================================
   
   //----------------------------------------------------------------------------
   /**
    * Auto generate the system object Id
    * @param store - Data Store that will manage this system object
    */
   //----------------------------------------------------------------------------
   public Unit(DataStore store) throws ValidationException
   {
      // The id is taken from the store's id generator inside the super call, so each object built
      // this way uses up the next id before Device's constructor runs.
      super(store, TYPE, store.getIdGen().getNextId()); 
   }

   //----------------------------------------------------------------------------
   /**
    * Assign the system object Id
    * @param store - Data Store that will manage this system object
    * @param id - Identifier for a single system object
    */
   //----------------------------------------------------------------------------
    public Unit(DataStore store, String id) throws ValidationException
    {
      // O B J E C T  T Y P E
      super(store, TYPE, id); 
    }
    //============================================================================
    // Package Constructors
    //============================================================================
    
   //----------------------------------------------------------------------------
   /**
    * Package Constructor for Extended Bean use
    * @param store - Data Store that will manage this system object
    * @param type - Type designator for the extended bean
    * @param id - Identifier for the extended bean system object
    */
    //----------------------------------------------------------------------------
    Unit(DataStore store, String type, String id) throws ValidationException
    {
      // Lets a subclass keep Unit's members while recording its own type string rather than
      // "Device:Unit".
      super(store, type, id);
    }

    //============================================================================
    // Parent/Child Management
    //============================================================================

    public void addChild_Backplane(Backplane ref)
    {
       // Backplanes are attached as parent/child links held by the base class, not as named
       // references, so they are read back by category and the literal "Backplane".
       super.addChild(ref);
    }

    @SuppressWarnings("rawtypes")
	public List getChildren_Backplane()
    {
       // The lookup key here must match the one validate uses for its MinOccurs[1] check, or a
       // unit that has backplanes would still be reported as missing them.
       return super.getChildren(Backplane.CATEGORY, "Backplane");
    }
    //======================================================================
    // Property Management
    //======================================================================

    //----------------------------------------------------------------------------
    /**
     * Get the first value of the Property rackId. <br>
     */
    //----------------------------------------------------------------------------
    public String getPropValue_rackId()
    {
       List values = super.getPropertyValues("rackId");
       if (values == null) return null;
       // Only the first value is returned, because the setters keep at most one value. A missing
       // property gives null, so callers must handle null as well as a real value.
       return (String) values.get(0);
    }

    //----------------------------------------------------------------------------
    /**
     * Replace the Property rackId with the given value. <br>
     */
    //----------------------------------------------------------------------------
    public void setPropValue_rackId(String value) throws ValidationException
    {
       // Removing first turns the add into a replace. Without it, a second call would leave two
       // values, and validate would report MaxValues[1] exceeded for rackId.
       super.removeProperty("rackId");
       super.addPropertyValue("rackId", value);
    }

    //----------------------------------------------------------------------------
    /**
     * Get the first value of the Property machine_type. <br>
     */
    //----------------------------------------------------------------------------
    public String getPropValue_machine_type()
    {
       List values = super.getPropertyValues("machine_type");
       if (values == null) return null;
       return (String) values.get(0);
    }

    //----------------------------------------------------------------------------
    /**
     * Replace the Property machine_type with the given value. <br>
     */
    //----------------------------------------------------------------------------
    public void setPropValue_machine_type(String value) throws ValidationException
    {
       super.removeProperty("machine_type");
       super.addPropertyValue("machine_type", value);
    }

    //----------------------------------------------------------------------------
    /**
     * Get the first value of the Property user_defined_name. <br>
     */
    //----------------------------------------------------------------------------
    public String getPropValue_user_defined_name()
    {
       List values = super.getPropertyValues("user_defined_name");
       if (values == null) return null;
       return (String) values.get(0);
    }

    //----------------------------------------------------------------------------
    /**
     * Replace the Property user_defined_name with the given value. <br>
     */
    //----------------------------------------------------------------------------
    public void setPropValue_user_defined_name(String value) throws ValidationException
    {
       super.removeProperty("user_defined_name");
       super.addPropertyValue("user_defined_name", value);
    }

    //----------------------------------------------------------------------------
    /**
     * Get the first value of the Property user_defined_display_order. <br>
     */
    //----------------------------------------------------------------------------
    public Integer getPropValue_user_defined_display_order()
    {
       List values = super.getPropertyValues("user_defined_display_order");
       if (values == null) return null;
       // The cast to Integer depends on the value having been stored through the Integer setter
       // below. A value stored under this name with any other type would fail here with a
       // ClassCastException.
       return (Integer) values.get(0);
    }

    //----------------------------------------------------------------------------
    /**
     * Replace the Property user_defined_display_order with the given value. <br>
     */
    //----------------------------------------------------------------------------
    public void setPropValue_user_defined_display_order(Integer value) throws ValidationException
    {
       super.removeProperty("user_defined_display_order");
       super.addPropertyValue("user_defined_display_order", value);
    }

    //----------------------------------------------------------------------------
    /**
     * Get the first value of the Property model. <br>
     */
    //----------------------------------------------------------------------------
    public String getPropValue_model()
    {
       List values = super.getPropertyValues("model");
       if (values == null) return null;
       return (String) values.get(0);
    }

    //----------------------------------------------------------------------------
    /**
     * Replace the Property model with the given value. <br>
     */
    //----------------------------------------------------------------------------
    public void setPropValue_model(String value) throws ValidationException
    {
       super.removeProperty("model");
       super.addPropertyValue("model", value);
    }

    //----------------------------------------------------------------------------
    /**
     * Get the first value of the Property name. <br>
     */
    //----------------------------------------------------------------------------
    public String getPropValue_name()
    {
       List values = super.getPropertyValues("name");
       if (values == null) return null;
       return (String) values.get(0);
    }

    //----------------------------------------------------------------------------
    /**
     * Replace the Property name with the given value. <br>
     */
    //----------------------------------------------------------------------------
    public void setPropValue_name(String value) throws ValidationException
    {
       super.removeProperty("name");
       super.addPropertyValue("name", value);
    }

    //----------------------------------------------------------------------------
    /**
     * Get the first value of the Property exists. <br>
     */
    //----------------------------------------------------------------------------
    @Override
    public String getPropValue_exists()
    {
       // Overrides the parent's accessor but keeps the same rule: first value or null, read from
       // this object's own property list.
       List values = super.getPropertyValues("exists");
       if (values == null) return null;
       return (String) values.get(0);
    }

    //----------------------------------------------------------------------------
    /**
     * Replace the Property exists with the given value. <br>
     */
    //----------------------------------------------------------------------------
    @Override
    public void setPropValue_exists(String value) throws ValidationException
    {
       // Same replace-by-remove-then-add order as the other setters, so exists keeps at most one
       // value.
       super.removeProperty("exists");
       super.addPropertyValue("exists", value);
    }

    //----------------------------------------------------------------------------
    /**
     * Validate this Bean System Object.
     * 
     * @param validated - Set to track what elements already validated
     * @param ex - Exception to append messages
     */
    //----------------------------------------------------------------------------
    @SuppressWarnings("rawtypes")
	public void validate(Set validated, ValidationException ex)
    {
       // Each rule is guarded by a key in the shared set. A subclass that runs its checks before
       // calling super.validate and adds the same key makes this block skip, so the first class to
       // claim a key decides that rule. Keys start with "c-" for child rules and "p-" for property
       // rules.
       if (!validated.contains("c-Hardware:Backplane"))
       {
          List children = super.getChildren(Backplane.CATEGORY, "Backplane");
          if(children == null || children.size() < 1)
          {
             ex.addExceptionMessage(this, "MinOccurs[1] for Child Hardware:Backplane has not been met.");
          }
         // The key is added whether the check passed or failed, so the rule is reported at most
         // once for each validation pass that shares this set.
         validated.add("c-Hardware:Backplane");
       }
       if (!validated.contains("p-rackId"))
       {
          List values = super.getPropertyValues("rackId");
          // Optional property: nothing is reported while rackId is absent. If it is present with a
          // null or empty value list, one MinValues message is added.
          if(super.containsProperty("rackId") && (values == null || values.size() < 1))
          {
             ex.addExceptionMessage(this, "MinValues[1] for Property rackId has not been met.");
          }
          // Pairs with the single-value setter. For example, two rackId values added through the
          // base class give a size of 2 and one MaxValues message.
          if(super.containsProperty("rackId") &&  (values != null && values.size() > 1) )
          {
             ex.addExceptionMessage(this, "MaxValues[1] for Property rackId has been exceeded.");
          }
         validated.add("p-rackId");
       }
       if (!validated.contains("p-machine_type"))
       {
          List values = super.getPropertyValues("machine_type");
          // machine_type follows the same optional, at-most-one-value rule as rackId.
          if(super.containsProperty("machine_type") && (values == null || values.size() < 1))
          {
             ex.addExceptionMessage(this, "MinValues[1] for Property machine_type has not been met.");
          }
          if(super.containsProperty("machine_type") &&  (values != null && values.size() > 1) )
          {
             ex.addExceptionMessage(this, "MaxValues[1] for Property machine_type has been exceeded.");
          }
         validated.add("p-machine_type");
       }
       if (!validated.contains("p-user_defined_name"))
       {
          List values = super.getPropertyValues("user_defined_name");
          // user_defined_name follows the same optional, at-most-one-value rule.
          if(super.containsProperty("user_defined_name") && (values == null || values.size() < 1))
          {
             ex.addExceptionMessage(this, "MinValues[1] for Property user_defined_name has not been met.");
          }
          if(super.containsProperty("user_defined_name") &&  (values != null && values.size() > 1) )
          {
             ex.addExceptionMessage(this, "MaxValues[1] for Property user_defined_name has been exceeded.");
          }
         validated.add("p-user_defined_name");
       }
       if (!validated.contains("p-user_defined_display_order"))
       {
          List values = super.getPropertyValues("user_defined_display_order");
          // The display order is counted like the string properties; its Integer type is not
          // checked here.
          if(super.containsProperty("user_defined_display_order") && (values == null || values.size() < 1))
          {
             ex.addExceptionMessage(this, "MinValues[1] for Property user_defined_display_order has not been met.");
          }
          if(super.containsProperty("user_defined_display_order") &&  (values != null && values.size() > 1) )
          {
             ex.addExceptionMessage(this, "MaxValues[1] for Property user_defined_display_order has been exceeded.");
          }
         validated.add("p-user_defined_display_order");
       }
       if (!validated.contains("p-model"))
       {
          List values = super.getPropertyValues("model");
          // model follows the same optional, at-most-one-value rule.
          if(super.containsProperty("model") && (values == null || values.size() < 1))
          {
             ex.addExceptionMessage(this, "MinValues[1] for Property model has not been met.");
          }
          if(super.containsProperty("model") &&  (values != null && values.size() > 1) )
          {
             ex.addExceptionMessage(this, "MaxValues[1] for Property model has been exceeded.");
          }
         validated.add("p-model");
       }
       if (!validated.contains("p-name"))
       {
          List values = super.getPropertyValues("name");
          // name is the only required property here. If it is absent, this is the only message
          // added for it, because the next two checks both need containsProperty to be true.
          if(!super.containsProperty("name") )
          {
             ex.addExceptionMessage(this, "MinOccurs[1] for Property name has not been met.");
          }
          // A name that is present but has no values is a separate case from a name that is
          // absent, and gets a MinValues message instead of MinOccurs.
          if(super.containsProperty("name") && (values == null || values.size() < 1))
          {
             ex.addExceptionMessage(this, "MinValues[1] for Property name has not been met.");
          }
          // Flags a name that carries more than one value, for example one added through the base
          // class with addPropertyValue after the setter.
          if(super.containsProperty("name") &&  (values != null && values.size() > 1) )
          {
             ex.addExceptionMessage(this, "MaxValues[1] for Property name has been exceeded.");
          }
         validated.add("p-name");
       }
       if (!validated.contains("p-exists"))
       {
          List values = super.getPropertyValues("exists");
          // exists is optional and holds at most one value, the same as rackId.
          if(super.containsProperty("exists") && (values == null || values.size() < 1))
          {
             ex.addExceptionMessage(this, "MinValues[1] for Property exists has not been met.");
          }
          if(super.containsProperty("exists") &&  (values != null && values.size() > 1) )
          {
             ex.addExceptionMessage(this, "MaxValues[1] for Property exists has been exceeded.");
          }
         validated.add("p-exists");
       }

      // Goes on to Device's checks with the same set and exception, so keys added here also stop
      // any parent rule that uses the same key.
      super.validate(validated, ex);
   }


 }
 // end of class

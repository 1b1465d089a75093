package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

//=============================================================================
// Bean Class Definition
//=============================================================================
public class Unplaced extends Hardware
{
   /**
    * Type designator that the public constructors pass to Hardware.
    */
   public static final String TYPE = "Unplaced";
   
   //============================================================================
   // Constructors
   //============================================================================
   
   //----------------------------------------------------------------------------
   /**
    * Auto generate the system object Id
    * @param store - Data Store that will manage this system object
    */
   //----------------------------------------------------------------------------
   public Unplaced(DataStore store) throws ValidationException
   {
      // Uses up the next id from the store's generator.
      super(store, TYPE, store.getIdGen().getNextId()); 
   }

   //----------------------------------------------------------------------------
   /**
    * Assign the system object Id
    * @param store - Data Store that will manage this system object
    * @param id - Identifier for a single system object
    */
   //----------------------------------------------------------------------------
    public Unplaced(DataStore store, String id) throws ValidationException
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
    Unplaced(DataStore store, String type, String id) throws ValidationException
    {
      // Package access only, so subclasses in this package can register a different type string.
      super(store, type, id);
    }

    //============================================================================
    // Reference Management
    //============================================================================

    //----------------------------------------------------------------------------
    /**
     * Add Reference to Hardware. <br>
     * This method will APPEND the specified system object to the existing referenced system objects <br> 
    **/
    //----------------------------------------------------------------------------
    @SuppressWarnings("rawtypes")
	public void addReference_Hardware_Logical(Hardware ref)
    {
       // Appends with no limit and no duplicate check; any Hardware object can be referenced as
       // Logical.
       super.addRef(ref, "Logical");
    }

    //----------------------------------------------------------------------------
    /**
     * Get Reference to Hardware. <br>
    **/
    //----------------------------------------------------------------------------
    public List getReferences_Hardware_Logical()
    {
       // Returns Reference wrappers tagged Logical. When none exist it returns null, not an empty
       // list.
       List refs = super.getRefs(Hardware.CATEGORY, Hardware.TYPE);
       if (refs == null) return null;
       List rRefs = null;

       for (int i = 0; i < refs.size(); i++)
       {
          Reference ref = (Reference) refs.get(i);
          if (ref.get_refType().equals("Logical"))
          {
             if (rRefs == null)
             {
                rRefs = new ArrayList();
             }
             rRefs.add(ref);
          }
       }
       return rRefs;
    }


    //============================================================================
    // Property Management
    //============================================================================

    //----------------------------------------------------------------------------
    /**
     * Get the Property featureCode value(s). <br>
     * Property contains the following value type:
     *  string <br>
     *
     */
    //----------------------------------------------------------------------------
    @SuppressWarnings("rawtypes")
    public List getPropValues_featureCode()
     {
        // May be null when no value was ever added, which validate() also allows for.
        return super.getPropertyValues("featureCode");
     }

    //----------------------------------------------------------------------------
    /**
     * Add the Property featureCode value(s). <br>
     * Property contains the following value type: 
     *  string <br>
     *
     * @param value 
     */
    //----------------------------------------------------------------------------
    public void addPropValue_featureCode(String value) throws ValidationException
     {
          // Appends: earlier values stay, and there is no upper bound on how many are kept.
          super.addPropertyValue("featureCode", value);
     }

    //----------------------------------------------------------------------------
    /**
     * Get the Property description value(s). <br>
     * Property contains the following value type:
     *  string <br>
     *
     */
    //----------------------------------------------------------------------------
    @SuppressWarnings("rawtypes")
    public List getPropValues_description()
     {
        return super.getPropertyValues("description");
     }

    //----------------------------------------------------------------------------
    /**
     * Add the Property description value(s). <br>
     * Property contains the following value type: 
     *  string <br>
     *
     * @param value 
     */
    //----------------------------------------------------------------------------
    public void addPropValue_description(String value) throws ValidationException
     {
          super.addPropertyValue("description", value);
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
       // Logical references have no occurrence bounds, so the key is only recorded.
       if (!validated.contains("r-HardwareLogical"))
       {
          validated.add("r-HardwareLogical");
       }
       if (!validated.contains("p-featureCode"))
       {
          List values = super.getPropertyValues("featureCode");
          // featureCode must exist and hold at least one value. There is no maximum, matching the
          // appending setter.
          if(!super.containsProperty("featureCode") )
          {
             ex.addExceptionMessage(this, "MinOccurs[1] for Property featureCode has not been met.");
          }
          if(super.containsProperty("featureCode") && (values == null || values.size() < 1))
          {
             ex.addExceptionMessage(this, "MinValues[1] for Property featureCode has not been met.");
          }
         validated.add("p-featureCode");
       }
       if (!validated.contains("p-description"))
       {
          List values = super.getPropertyValues("description");
          // description follows the same rule: it must be present with at least one value, and
          // there is no maximum.
          if(!super.containsProperty("description") )
          {
             ex.addExceptionMessage(this, "MinOccurs[1] for Property description has not been met.");
          }
          if(super.containsProperty("description") && (values == null || values.size() < 1))
          {
             ex.addExceptionMessage(this, "MinValues[1] for Property description has not been met.");
          }
         validated.add("p-description");
       }
      // An Unplaced object must have a parent. This is reported after the property checks and
      // before the superclass rules.
      if (super.getParent() == null)
      {
	        ex.addExceptionMessage(this, "Parent is null.");
      }

      super.validate(validated, ex);
   }


 }
 // end of class

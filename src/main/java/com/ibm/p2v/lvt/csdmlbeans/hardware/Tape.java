package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.Set;

//=============================================================================
// Bean Class Definition
//=============================================================================
public class Tape extends Drive
{
   /**
    * Type designator that the public constructors pass to Drive.
    */
   public static final String TYPE = "Device:Drive:Tape";
   
   //============================================================================
   // Constructors
   //============================================================================
   
   //----------------------------------------------------------------------------
   /**
    * Auto generate the system object Id
    * @param store - Data Store that will manage this system object
    */
   //----------------------------------------------------------------------------
   public Tape(DataStore store) throws ValidationException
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
    public Tape(DataStore store, String id) throws ValidationException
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
    Tape(DataStore store, String type, String id) throws ValidationException
    {
      // Package access only, so subclasses in this package can register a different type string.
      super(store, type, id);
    }

    //============================================================================
    // Validate
    //============================================================================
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
      // Tape adds no rules of its own. All checks come from Drive and above, sharing the caller's
      // set and exception.
      super.validate(validated, ex);
   }


 }
 // end of class

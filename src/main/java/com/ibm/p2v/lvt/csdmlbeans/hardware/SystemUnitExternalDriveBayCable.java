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
public class SystemUnitExternalDriveBayCable extends Cable
{
   /**
    * Type designator that the public constructors pass to Cable. Subclasses pass their own type
    * through the package constructor instead.
    */
   public static final String TYPE = "Connector:Cable:SystemUnitExternalDriveBayCable";
   
   //============================================================================
   // Constructors
   //============================================================================
   
   //----------------------------------------------------------------------------
   /**
    * Auto generate the system object Id
    * @param store - Data Store that will manage this system object
    */
   //----------------------------------------------------------------------------
   public SystemUnitExternalDriveBayCable(DataStore store) throws ValidationException
   {
      // Takes the next id from the store's generator, so every object built this way uses up one
      // id.
      super(store, TYPE, store.getIdGen().getNextId()); 
   }

   //----------------------------------------------------------------------------
   /**
    * Assign the system object Id
    * @param store - Data Store that will manage this system object
    * @param id - Identifier for a single system object
    */
   //----------------------------------------------------------------------------
    public SystemUnitExternalDriveBayCable(DataStore store, String id) throws ValidationException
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
    SystemUnitExternalDriveBayCable(DataStore store, String type, String id) throws ValidationException
    {
      // Package access only. Extended beans in this package keep this class's reference rules but
      // register under their own type string.
      super(store, type, id);
    }

    //============================================================================
    // Reference Management
    //============================================================================

    //----------------------------------------------------------------------------
    /**
     * Set Object Reference to Hardware:Device:Unit <br>
     * This method will REMOVE all references and then add the specified system object <br> 
     */
    //----------------------------------------------------------------------------
    public void setReference_Unit_ContainingUnit(Unit ref)
    {
       // Clearing every ContainingUnit reference first leaves at most one. That matches the
       // exactly-one rule that validate() checks.
       super.removeAllReferencesByType(Unit.CATEGORY, Unit.TYPE, "ContainingUnit");
       super.addRef(ref, "ContainingUnit");
    }

    //----------------------------------------------------------------------------
    /**
     * Get Object Reference to Hardware:Device:Unit <br>
     */
    //----------------------------------------------------------------------------
    public Unit getReference_Unit_ContainingUnit()
    {
       // A null list means there are no Unit references at all. The first reference tagged
       // ContainingUnit wins, and the Unit object is returned rather than its Reference.
       List refs = super.getRefs(Unit.CATEGORY, Unit.TYPE);
       if (refs == null) return null;

       for (int i = 0; i < refs.size(); i++)
       {
          Reference ref = (Reference) refs.get(i);
          if (ref.get_refType().equals("ContainingUnit"))
          {
             return (Unit)ref.get_systemObject();
          }
       }
       return null;
    }

    //----------------------------------------------------------------------------
    /**
     * Add Reference to Hardware:Device:Card:PCICard:PCISCSI. <br>
    **/
    //----------------------------------------------------------------------------
    @SuppressWarnings("rawtypes")
	public void addReference_PCISCSI_Electrical(PCISCSI ref)
    {
       // The limit is enforced here only when validateInSetters() is true. Otherwise adds are
       // never refused, and validate() reports more than two Electrical references later.
       if (validateInSetters())
       {
          List refs = super.getRefs(PCISCSI.CATEGORY, "Device:Card:PCICard:PCISCSI");
          // Counts every PCISCSI reference held, whatever its refType. With two already present, a
          // third add throws before anything is stored.
          if(refs != null && refs.size() >= 2)
          {
             throw new IndexOutOfBoundsException("Max Occurs [2] for Reference Hardware:Device:Card:PCICard:PCISCSI has been exceeded.");
          }
       }
       super.addRef(ref, "Electrical");
    }

    //----------------------------------------------------------------------------
    /**
     * Get Reference to Hardware:Device:Card:PCICard:PCISCSI. <br>
    **/
    //----------------------------------------------------------------------------
    public List getReferences_PCISCSI_Electrical()
    {
       // Returns Reference wrappers, not PCISCSI objects. When no Electrical reference exists it
       // returns null, not an empty list.
       List refs = super.getRefs(PCISCSI.CATEGORY, "Device:Card:PCICard:PCISCSI");
       if (refs == null) return null;
       List rRefs = null;

       for (int i = 0; i < refs.size(); i++)
       {
          Reference ref = (Reference) refs.get(i);
          if (ref.get_refType().equals("Electrical"))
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
       // The validated set is shared up the class hierarchy. A key already in it means this rule
       // was checked and is skipped, so it is reported at most once.
       if (!validated.contains("r-Hardware:Device:UnitContainingUnit"))
       {
          List refs = super.getRefs(Unit.CATEGORY, Unit.TYPE);
          int count = 0;
          for (int i = 0 ; (refs != null) && (i < refs.size()); i++)
          {
             Reference ref = (Reference) refs.get(i);
             if (ref.get_refType().equals("ContainingUnit"))
             {
                count++;
             }
          }
          // Exactly one ContainingUnit is required: zero and two both produce a message.
          if(count < 1)
          {
             ex.addExceptionMessage(this, "MinOccurs[1] for Reference Hardware:Device:Unit refType=ContainingUnit has not been met.");
          }
          if (count > 1)
          {
             ex.addExceptionMessage(this, "MaxOccurs[1] for Reference Hardware:Device:Unit refType=ContainingUnit has been exceeded.");
          }
         validated.add("r-Hardware:Device:UnitContainingUnit");
       }

       if (!validated.contains("r-Hardware:Device:Card:PCICard:PCISCSIElectrical"))
       {
          List refs = super.getRefs(PCISCSI.CATEGORY, "Device:Card:PCICard:PCISCSI");
          int count = 0;
          for (int i = 0 ; (refs != null) && (i < refs.size()); i++)
          {
             Reference ref = (Reference) refs.get(i);
             if (ref.get_refType().equals("Electrical"))
             {
                count++;
             }
          }
          // One or two Electrical PCISCSI references are allowed. Problems are appended to ex,
          // never thrown.
          if(count < 1)
          {
             ex.addExceptionMessage(this, "MinOccurs[1] for Reference Hardware:Device:Card:PCICard:PCISCSI refType=Electrical has not been met.");
          }
          if (count > 2)
          {
             ex.addExceptionMessage(this, "MaxOccurs[2] for Reference Hardware:Device:Card:PCICard:PCISCSI refType=Electrical has been exceeded.");
          }
         validated.add("r-Hardware:Device:Card:PCICard:PCISCSIElectrical");
       }

      // This class's rules run first, then Cable's, all using the same set and exception.
      super.validate(validated, ex);
   }


 }
 // end of class

/*
 * Represents a partition profile that can point to one VIOServer operating system through refType
 * OS, and to any number of other profiles through refType redundant_vios. The OS setter replaces
 * earlier OS references, while the redundant_vios adder only appends. validate reports more than
 * one OS reference and a missing parent. It records only a key for redundant_vios, then hands on
 * to the parent class's validate with the same set.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.powerestimator.csdmlbeans.software.VIOServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VIOServerPartitionProfile extends PartitionProfile {

   protected static String copyright()
   {
      return "\n\n(C) Copyright Acme Widgets 1999,2011\n\n";
   }

   /**
    * Type string with the PartitionProfile prefix. The partition class uses it to find its profile
    * children.
    */
   public static final String TYPE = "PartitionProfile:VIOServerPartitionProfile";

//  Construct a new Object that hasn't been created in the data store 
    public VIOServerPartitionProfile(DataStore ds) throws ValidationException    {
        super(ds, "PartitionProfile:VIOServerPartitionProfile", ds.getIdGen().getNextId());
    }

//construct a new Object, use id
    public VIOServerPartitionProfile(DataStore ds, String id) throws ValidationException    {
        super(ds, "PartitionProfile:VIOServerPartitionProfile", id);
    }

    VIOServerPartitionProfile(DataStore ds, String ss, String s)
            throws ValidationException
    {
        super(ds,  ss, s);
    }

    /**
     * Drops only OS-tagged VIOServer references before adding the new one, so one OS reference
     * remains while other VIOServer references stay.
     */
    public void setReference_VIOServer_OS(VIOServer sysObj) {
        super.removeAllReferencesByType(VIOServer.CATEGORY, "OperatingSystem:VIOServer", "OS");
        super.addRef(sysObj, "OS");
    }
    
    public VIOServer getReference_VIOServer_OS() {
        List returnList = super.getRefs(VIOServer.CATEGORY, "OperatingSystem:VIOServer");
        if (returnList == null){
            return null;
        }
        
        // Returns the first OS-tagged match; null if the list is null or no reference is tagged
        // OS.
        for (int i = 0; i < returnList.size(); i++){
            Reference r = (Reference) returnList.get(i);
            if (r.get_refType().equals("OS")){
                return (com.ibm.p2v.powerestimator.csdmlbeans.software.VIOServer) r.get_systemObject();
            }
        }
        return null;
    }

    /**
     * Appends without removing earlier ones, so repeated calls add further redundant_vios
     * references.
     */
    public void addReference_VIOServerPartitionProfile_redundant_vios(VIOServerPartitionProfile sysObj) {
        super.addRef(sysObj, "redundant_vios");
    }
    
    public List getReferences_VIOServerPartitionProfile_redundant_vios() {
        // Reads references to this profile type, then keeps only those tagged redundant_vios.
        List returnList = super.getRefs(CATEGORY, "PartitionProfile:VIOServerPartitionProfile");
        if (returnList == null){
            return null;
        }
        // Stays null when nothing matches, so callers get null rather than an empty list.
        List returnReferences = null;
        
        for (int i = 0; i < returnList.size(); i++){
            Reference r = (Reference) returnList.get(i);
            if (r.get_refType().equals("redundant_vios")){
                if (returnReferences == null){
                    returnReferences = new ArrayList();
                }
                // Adds the Reference itself, not the referenced profile; callers reach the profile
                // through get_systemObject.
                returnReferences.add(r);
            }
        }
        return returnReferences;
    }

    public
	    void  validate(Set valItemNames, ValidationException valException)
        {
        
		//valItemNames indicates what we have already validated.
            //valException tracks the validation exceptions.
            
            
            //---- validate reference 'Software:OperatingSystem:VIOServer refType="OS"':
            
            if(! valItemNames.contains("r-" + "Software" + ":OperatingSystem:VIOServer"+
                "OS"))
            {
                // OS is optional. Zero OS-tagged references pass, and only more than one is
                // reported.
                List returnList = super.getRefs(VIOServer.CATEGORY, "OperatingSystem:VIOServer");
                int count = 0;
                for(int i=0; returnList != null && i<returnList.size(); i++)
                {
                    Reference r = (Reference) returnList.get(i);
                    
                    if(r.get_refType().equals("OS")) count++;
                }
                
                if(count > 1)    // Validate maxOccurs of 1
                {
                    valException.addExceptionMessage(this, "MaxOccurs[" + 1 +
                        "] for Reference " + "Software" + ":OperatingSystem:VIOServer" +
                        " refType=" + "OS" + " has been exceeded.");
                }
                
                // The key joins the type and refType with no separator, as
                // r-Software:OperatingSystem:VIOServerOS.
                valItemNames.add("r-" + "Software" + ":OperatingSystem:VIOServer"+
                "OS");
            }

            
            
            //---- validate recursive reference 'VirtualEntity:PartitionProfile:VIOServerPartitionProfile refType="redundant_vios"':
            
            if(! valItemNames.contains("r-" + "VirtualEntity" + ":PartitionProfile:VIOServerPartitionProfile"+
                "redundant_vios"))
            {
            
                // No count check runs for redundant_vios. Only the key is recorded, so any number
                // of such references passes here.
                valItemNames.add("r-" + "VirtualEntity" + ":PartitionProfile:VIOServerPartitionProfile"+
                "redundant_vios");
            }

            
            
            //---- Parent ----
            
            if (super.getParent() == null)
                valException.addExceptionMessage(this, "Parent is null.");
            
            // Call super.validate to validate the generalized
            //  and Embedded items and properties.
            
            super.validate(valItemNames, valException);
        }
    
    
}

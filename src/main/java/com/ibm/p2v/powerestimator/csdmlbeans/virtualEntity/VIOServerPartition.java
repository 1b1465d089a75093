/*
 * Represents a partition whose children are VIOServerPartitionProfile objects, with methods to
 * attach and list those children. validate requires at least one such child, records the child key
 * in the shared valItemNames set, then defers to the parent class's validate.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class VIOServerPartition extends Partition {

   protected static String copyright()
   {
      return "\n\n(C) Copyright Acme Widgets 1999,2011\n\n";
   }

   /**
    * The type string carries the Partition prefix and matches what the public constructors pass.
    */
   public static final String TYPE = "Partition:VIOServerPartition";

//  Construct a new Object that hasn't been created in the data store 
    public VIOServerPartition(DataStore ds) throws ValidationException    {
        // New id from the store's generator, with the type fixed to Partition:VIOServerPartition.
        super(ds, "Partition:VIOServerPartition", ds.getIdGen().getNextId());
    }

//construct a new Object, use id
    public VIOServerPartition(DataStore ds, String id) throws ValidationException    {
        super(ds, "Partition:VIOServerPartition", id);
    }

    VIOServerPartition(DataStore ds, String ss, String s)
            throws ValidationException
    {
        super(ds,  ss, s);
    }

    /**
     * Attaching is left to addChild; the parameter type is the only restriction applied here.
     */
    public void addChild_VIOServerPartitionProfile(VIOServerPartitionProfile sysObj) {
        super.addChild(sysObj);
    }
    
    public List getChildren_VIOServerPartitionProfile() {
        // Looks children up by category and the full profile type string. That string must equal
        // the profile's TYPE for children to be found.
        return super.getChildren(VIOServerPartitionProfile.CATEGORY, "PartitionProfile:VIOServerPartitionProfile");
    }

    public
	    void  validate(Set valItemNames, ValidationException valException)
        {
        
		//valItemNames indicates what we have already validated.
            //valException tracks the validation exceptions.
            
            
            //---- validate child sysObj 'VirtualEntity:PartitionProfile:VIOServerPartitionProfile':
            
            if(! valItemNames.contains("c-" + "VirtualEntity" + ":PartitionProfile:VIOServerPartitionProfile"))
            {
		List returnList = super.getChildren(VIOServerPartitionProfile.CATEGORY, 
                    "PartitionProfile:VIOServerPartitionProfile");
		int count = 0;
                if (returnList != null){
                    // A null list counts as zero children.
                    count = returnList.size();
                }
                
                // Only a lower bound is enforced, so any number of profiles from one upward
                // passes.
                if(count < 1)          // Validate minOccurs of 1
                {
                    valException.addExceptionMessage(this, "MinOccurs[" + 1 +
                        "] for Child " + "VirtualEntity" + ":PartitionProfile:VIOServerPartitionProfile" +
                        " has not been met.");
                }
                // Key recorded so later validate calls sharing the set skip the child check.
                valItemNames.add("c-" + "VirtualEntity" + ":PartitionProfile:VIOServerPartitionProfile");
            }

            
            
            // Call super.validate to validate the generalized
            //  and Embedded items and properties.
            
            super.validate(valItemNames, valException);
        }
    
    
}

/*
 * Adds and lists an AIX/Linux partition's profile children through inherited storage, filtered by
 * the profile class's category and TYPE. validate requires at least one such profile before
 * deferring to the superclass.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class AIXLinuxPartition extends Partition {
	   
		public final static String TYPE = "Partition:AIXLinuxPartition";
		
	    public AIXLinuxPartition(DataStore sDataStore)  throws ValidationException {
	        super(sDataStore, TYPE, sDataStore.getIdGen().getNextId());        
	  	}
	    
	    public AIXLinuxPartition(DataStore sDataStore, String sID)   throws ValidationException {
			super(sDataStore, TYPE, sID);
		}
	    
		AIXLinuxPartition(DataStore sDataStore, String sType, String sID)   throws ValidationException {
			super(sDataStore, sType, sID); 
		}
	    
	    public void addChild_AIXLinuxPartitionProfile(AIXLinuxPartitionProfile child)
	    {
	    	    	super.addChild(child);
	    }
	    
	    public List getChildren_AIXLinuxPartitionProfile() { 
	    	return super.getChildren(AIXLinuxPartitionProfile.CATEGORY, AIXLinuxPartitionProfile.TYPE);
	    }
	    
	    
		public void validate(Set validatedObjects, ValidationException note)
		{
			// Reports a MinOccurs error into note when there is no profile child, whether the list
			// is null or empty. It then records the key, so the check is not repeated for this
			// set.
			if (!validatedObjects.contains("c-VirtualEntity:"+AIXLinuxPartitionProfile.TYPE))
			{
				java.util.List list = super.getChildren(AIXLinuxPartitionProfile.CATEGORY,AIXLinuxPartitionProfile.TYPE);
				if (list == null || list.size()<1)
				{
					
					note.addExceptionMessage(this,"MinOccurs["+1+"] for Child "+"VirtualEntity:"+AIXLinuxPartitionProfile.TYPE+" has not been met.");
				}
				validatedObjects.add("c-VirtualEntity:"+AIXLinuxPartitionProfile.TYPE);
			}
			super.validate(validatedObjects, note);
		}	    
}

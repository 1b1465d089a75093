/*
 * Wraps a shared processor pool record in the data store, with typed access to four single-valued
 * properties (name, maximum_count, reserved_count, pool_id) and to one ProcessorPool reference
 * tagged with refType proc_pool. Setters replace a property or the proc_pool reference, and
 * getters read the first stored value or the first matching reference. validate checks that all
 * four properties and exactly one proc_pool reference are present. It adds its findings to
 * valException and their keys to valItemNames before VirtualEntity.validate runs with the same
 * set.
 */
package com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class SharedProcessorPool extends VirtualEntity {

   protected static String copyright()
   {
      return "\n\n(C) Copyright Acme Widgets 1999,2011\n\n";
   }

   /**
    * Same string the public constructors pass as the type.
    */
   public static final String TYPE = "SharedProcessorPool";

//  Construct a new Object that hasn't been created in the data store 
    public SharedProcessorPool(DataStore ds) throws ValidationException    {
        // New id taken from the store's generator; the type is fixed to SharedProcessorPool.
        super(ds, "SharedProcessorPool", ds.getIdGen().getNextId());
    }

//construct a new Object, use id
    public SharedProcessorPool(DataStore ds, String id) throws ValidationException    {
        // Caller-supplied id, used as given.
        super(ds, "SharedProcessorPool", id);
    }

    /**
     * Package-private form that lets the caller choose the type string.
     */
    SharedProcessorPool(DataStore ds, String ss, String s)
            throws ValidationException
    {
        super(ds,  ss, s);
    }

    public void setReference_ProcessorPool_proc_pool(ProcessorPool sysObj) {
        // Removes only ProcessorPool references whose refType is proc_pool, so ProcessorPool
        // references under other refTypes stay attached.
        super.removeAllReferencesByType(ProcessorPool.CATEGORY, "ProcessorPool", "proc_pool");
        super.addRef(sysObj, "proc_pool");
    }
    
    public ProcessorPool getReference_ProcessorPool_proc_pool() {
        // A null list gives null. An empty list falls through the loop to the final null.
        List returnList = super.getRefs(ProcessorPool.CATEGORY, "ProcessorPool");
        if (returnList == null){
            return null;
        }
        
        // Returns the first reference tagged proc_pool and skips the rest. With refTypes [other,
        // proc_pool], it returns the second.
        for (int i = 0; i < returnList.size(); i++){
            Reference r = (Reference) returnList.get(i);
            if (r.get_refType().equals("proc_pool")){
                return (com.ibm.p2v.powerestimator.csdmlbeans.virtualEntity.ProcessorPool) r.get_systemObject();
            }
        }
        // No reference is tagged proc_pool.
        return null;
    }

    public String getPropValue_name()
    {
        // Null when name is absent, else the first value cast to String.
        List returnList = super.getPropertyValues("name");
        if (returnList == null) {
            return null;
        }
        
        //minValues=maxValues=1, so only the first value is used
        return (String) returnList.get(0);
    }
    
    public void setPropValue_name (String value) throws ValidationException
    {
        // Replace, not append, so name holds one value.
        super.removeProperty("name");
        super.addPropertyValue("name", value);
    }

    public Float getPropValue_maximum_count()
    {
        // Null when absent, else the first value cast to Float.
        List returnList = super.getPropertyValues("maximum_count");
        if (returnList == null) {
            return null;
        }
        
        //minValues=maxValues=1, so only the first value is used
        return (Float) returnList.get(0);
    }
    
    public void setPropValue_maximum_count (Float value) throws ValidationException
    {
        // Replace, not append, keeping maximum_count single-valued.
        super.removeProperty("maximum_count");
        super.addPropertyValue("maximum_count", value);
    }

    public Float getPropValue_reserved_count()
    {
        // Null when absent, else the first value cast to Float.
        List returnList = super.getPropertyValues("reserved_count");
        if (returnList == null) {
            return null;
        }
        
        //minValues=maxValues=1, so only the first value is used
        return (Float) returnList.get(0);
    }
    
    public void setPropValue_reserved_count (Float value) throws ValidationException
    {
        // Replace, not append, keeping reserved_count single-valued.
        super.removeProperty("reserved_count");
        super.addPropertyValue("reserved_count", value);
    }

    public Integer getPropValue_pool_id()
    {
        // Null when absent, else the first value cast to Integer.
        List returnList = super.getPropertyValues("pool_id");
        if (returnList == null) {
            return null;
        }
        
        //minValues=maxValues=1, so only the first value is used
        return (Integer) returnList.get(0);
    }
    
    public void setPropValue_pool_id (Integer value) throws ValidationException
    {
        // Replace, not append, keeping pool_id single-valued.
        super.removeProperty("pool_id");
        super.addPropertyValue("pool_id", value);
    }

    /**
     * Every property here is required, unlike Processors, where only min is. An object with
     * nothing set gets one MinOccurs message per property plus one for the missing proc_pool
     * reference.
     */
    public
	    void  validate(Set valItemNames, ValidationException valException)
        {
        
		//valItemNames indicates what we have already validated.
            //valException tracks the validation exceptions.
            
            
            //---- validate reference 'VirtualEntity:ProcessorPool refType="proc_pool"':
            
            if(! valItemNames.contains("r-" + "VirtualEntity" + ":ProcessorPool"+
                "proc_pool"))
            {
                // Counts only references tagged proc_pool. RefTypes [proc_pool, other, proc_pool]
                // give count 2 and a MaxOccurs message; [other] gives 0 and a MinOccurs message.
                List returnList = super.getRefs(ProcessorPool.CATEGORY, "ProcessorPool");
                int count = 0;
                for(int i=0; returnList != null && i<returnList.size(); i++)
                {
                    Reference r = (Reference) returnList.get(i);
                    
                    if(r.get_refType().equals("proc_pool")) count++;
                }
                
                if(count < 1)    // Validate minOccurs of 1
                {
                    valException.addExceptionMessage(this, "MinOccurs[" + 1 +
                        "] for Reference " + "VirtualEntity" + ":ProcessorPool" +
                        " refType=" + "proc_pool" + " has not been met.");
                }
                if(count > 1)    // Validate maxOccurs of 1
                {
                    valException.addExceptionMessage(this, "MaxOccurs[" + 1 +
                        "] for Reference " + "VirtualEntity" + ":ProcessorPool" +
                        " refType=" + "proc_pool" + " has been exceeded.");
                }
                
                // The key joins the type and refType with no separator,
                // r-VirtualEntity:ProcessorPoolproc_pool, so it differs from the untyped key that
                // Processors records.
                valItemNames.add("r-" + "VirtualEntity" + ":ProcessorPool"+
                "proc_pool");
            }

            
            
            //---- validate property 'name':
            
            if(! valItemNames.contains("p-" + "name"))// check to see if previously validated
            {
            
            	 List returnList = super.getPropertyValues("name");
                
                // An absent name adds a MinOccurs message. The two value checks below then do
                // nothing because containsProperty is false, so each problem is reported once.
                if (! super.containsProperty("name"))    valException.addExceptionMessage(this, "MinOccurs[" + 1 +
                        "] for Property " + "name has not been met.");
                
                if (super.containsProperty("name") && (returnList == null || returnList.size() < 1)  )// Validate minValues of 1
			    valException.addExceptionMessage(this, "MinValues[" + 1 +
                                        "] for Property " + "name has not been met.");
                
                if (super.containsProperty("name") && (returnList != null && returnList.size() > 1)  )// Validate maxValues of 1
                valException.addExceptionMessage(this, "MaxValues[" + 1 +
                                        "] for Property " + "name has been exceeded.");
                
                valItemNames.add("p-" + "name");
            }
            

            
            
            //---- validate property 'maximum_count':
            
            if(! valItemNames.contains("p-" + "maximum_count"))// check to see if previously validated
            {
            
            	 List returnList = super.getPropertyValues("maximum_count");
                
                // Same required-presence rule as name, applied to maximum_count.
                if (! super.containsProperty("maximum_count"))    valException.addExceptionMessage(this, "MinOccurs[" + 1 +
                        "] for Property " + "maximum_count has not been met.");
                
                if (super.containsProperty("maximum_count") && (returnList == null || returnList.size() < 1)  )// Validate minValues of 1
			    valException.addExceptionMessage(this, "MinValues[" + 1 +
                                        "] for Property " + "maximum_count has not been met.");
                
                if (super.containsProperty("maximum_count") && (returnList != null && returnList.size() > 1)  )// Validate maxValues of 1
                valException.addExceptionMessage(this, "MaxValues[" + 1 +
                                        "] for Property " + "maximum_count has been exceeded.");
                
                valItemNames.add("p-" + "maximum_count");
            }
            

            
            
            //---- validate property 'reserved_count':
            
            if(! valItemNames.contains("p-" + "reserved_count"))// check to see if previously validated
            {
            
            	 List returnList = super.getPropertyValues("reserved_count");
                
                // Same required-presence rule, applied to reserved_count.
                if (! super.containsProperty("reserved_count"))    valException.addExceptionMessage(this, "MinOccurs[" + 1 +
                        "] for Property " + "reserved_count has not been met.");
                
                if (super.containsProperty("reserved_count") && (returnList == null || returnList.size() < 1)  )// Validate minValues of 1
			    valException.addExceptionMessage(this, "MinValues[" + 1 +
                                        "] for Property " + "reserved_count has not been met.");
                
                if (super.containsProperty("reserved_count") && (returnList != null && returnList.size() > 1)  )// Validate maxValues of 1
                valException.addExceptionMessage(this, "MaxValues[" + 1 +
                                        "] for Property " + "reserved_count has been exceeded.");
                
                valItemNames.add("p-" + "reserved_count");
            }
            

            
            
            //---- validate property 'pool_id':
            
            if(! valItemNames.contains("p-" + "pool_id"))// check to see if previously validated
            {
            
            	 List returnList = super.getPropertyValues("pool_id");
                
                // Same required-presence rule, applied to pool_id.
                if (! super.containsProperty("pool_id"))    valException.addExceptionMessage(this, "MinOccurs[" + 1 +
                        "] for Property " + "pool_id has not been met.");
                
                if (super.containsProperty("pool_id") && (returnList == null || returnList.size() < 1)  )// Validate minValues of 1
			    valException.addExceptionMessage(this, "MinValues[" + 1 +
                                        "] for Property " + "pool_id has not been met.");
                
                if (super.containsProperty("pool_id") && (returnList != null && returnList.size() > 1)  )// Validate maxValues of 1
                valException.addExceptionMessage(this, "MaxValues[" + 1 +
                                        "] for Property " + "pool_id has been exceeded.");
                
                // Last property key recorded before the shared set goes to super.validate.
                valItemNames.add("p-" + "pool_id");
            }
            

            
            
            //---- Parent ----
            
            if (super.getParent() == null)
                valException.addExceptionMessage(this, "Parent is null.");
            
            // Call super.validate to validate the generalized
            //  and Embedded items and properties.
            
            super.validate(valItemNames, valException);
        }
    
    
}

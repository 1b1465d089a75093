/*
 * Variant of the whole-config worker that validates a single partition, passing the stored index
 * to validate. The index joins the validater and configuration in both equals and hashCode, so
 * workers for different partitions of the same configuration stay distinct. Errors go into the
 * shared list the same way as in the parent.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;

import java.util.List;

/**
 * 
 * Worker Runnable implementation used in conjunction with Executor Threadpool.  The item to note
 * in this class is the equals()/hashCode() implementation, which helps in avoid duplicate entries in 
 * Queue.
 */
public class AsyncValidaterWorkerPartitionLevel extends AsyncValidaterWorker {

  /**
   * Holds -1 until the constructor stores the caller's index; no range check is made here.
   */
  int iPartitionIndex = -1;

  public AsyncValidaterWorkerPartitionLevel(Validater validater,
                                            LPARConfig config,
                                            int partitionIndex,
                                            List<ConfigException> list) {

    super(validater, config, list);
    this.iPartitionIndex = partitionIndex;
  }


  public void run() {
    try {
      iValidater.validate(iLPARConfig, iPartitionIndex);
    } catch (ConfigException e) {
      list.add(e);
    } catch (Exception e) {
      list.add(new ConfigException(iValidater.getName() + ": " + e.toString()));
    }
  }
  
  
  public boolean equals(Object object) {
    if (object != null && object instanceof AsyncValidaterWorkerPartitionLevel) {
      AsyncValidaterWorkerPartitionLevel work = (AsyncValidaterWorkerPartitionLevel) object;
      if (!safeCompare(this.iValidater, work.iValidater) || !safeCompare(this.iLPARConfig, work.iLPARConfig)
          || this.iPartitionIndex != work.iPartitionIndex)  
        return false;
      else return true;
    }      
    return false;  
  }
  
  /**
   * Repeated here because the parent's helpers are private.
   */
  private boolean safeCompare(Object obj1, Object obj2) {
    if (obj1 == obj2) 
      return (true); 
    if (obj1 == null || obj2 == null) 
      return (false); 
    return (obj1.equals(obj2));
  }
    
  public int hashCode() {
    int hash = 17;
    hash = hash * 37 + safeHashCode(this.iValidater);
    hash = hash * 37 + safeHashCode(this.iLPARConfig);
    // The index is added last, so partitions 0 and 1 of the same validater and configuration give
    // hashes one apart.
    hash = hash * 37 + iPartitionIndex;
    return hash;
  }
  
  private int safeHashCode(Object obj) {
    if (obj == null) {
      return (117);
    }
    return (obj.hashCode());
  }
 

}

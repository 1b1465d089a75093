/*
 * Runs one validater over a whole configuration as a Runnable, turning each failure into an entry
 * of a caller-supplied list instead of a thrown exception. Two workers are equal when their
 * validater and configuration are equal, and hashCode is built from the same two fields, so a
 * queue or set can detect an equal worker.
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
public class AsyncValidaterWorker implements Runnable {

  /**
   * Package-private so the partition-level subclass can read these fields.
   */
  Validater iValidater = null;

  LPARConfig iLPARConfig = null;

  /**
   * Added to from whichever thread runs the worker, so when several workers share it the list must
   * accept concurrent adds.
   */
  List<ConfigException> list = null;

  public AsyncValidaterWorker(Validater validater, LPARConfig config, List<ConfigException> list) {
    this.iValidater = validater;
    this.iLPARConfig = config;
    this.list = list;
  }

  public void run() {
    try {
      iValidater.validate(iLPARConfig);
    } catch (ConfigException e) {
      list.add(e);
    } catch (Exception e) {
      // Any other exception becomes a ConfigException whose text starts with the validater's name.
      list.add(new ConfigException(iValidater.getName() + ": " + e.toString()));
    }
  }
  
  public String toString(){
    if (iValidater != null)
      return  iValidater.getName();
    else return null;
  }

  public boolean equals(Object object) {
    if (object != null && object instanceof AsyncValidaterWorker) {
      AsyncValidaterWorker work = (AsyncValidaterWorker) object;
      if (!safeCompare(this.iValidater, work.iValidater) || !safeCompare(this.iLPARConfig, work.iLPARConfig))  
        return false;
      else return true;
    }      
    return false;  
  }
  
  public int hashCode() {
    int hash = 17;
    // Null fields hash as 117; with both null the result is (17*37+117)*37+117, which is 27719.
    hash = hash * 37 + safeHashCode(this.iValidater);
    hash = hash * 37 + safeHashCode(this.iLPARConfig);
    return hash;
  }
  
  private boolean safeCompare(Object obj1, Object obj2) {
    if (obj1 == obj2) 
      return (true); 
    if (obj1 == null || obj2 == null) 
      return (false); 
    return (obj1.equals(obj2));
  }

  private int safeHashCode(Object obj) {
    if (obj == null) {
      return (117);
    }
    return (obj.hashCode());
  }

}

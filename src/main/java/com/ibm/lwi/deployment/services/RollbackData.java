/*
 * Holds one recorded deployment action; Rollback stores lists of these in its serialized file, and
 * the fixed serialVersionUID lets earlier files still deserialize. toString, used in log output,
 * leaves out the date.
 */
package com.ibm.lwi.deployment.services;

import java.io.Serializable;
import java.util.Date;

public class RollbackData implements Serializable {
   //Version
	static final long serialVersionUID = 2970716052926904584L;
  public String description;
	public int action;	
	public String featureId;  //Feature id
	public String version; //Feature Version
	public String oldFeatureId; // Old Feature Id
	public String oldVersion; //Old feature version
   public Date date;

   public String toString() {
      return "[" + description + " " + action + " " + featureId + " " + version + " " + oldFeatureId + " " + oldVersion + "]";
   }

}

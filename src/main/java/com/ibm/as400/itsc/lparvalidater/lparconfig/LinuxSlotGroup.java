/*
 * Linux slot group that takes all slot handling from UNIXSlotGroup.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;

public class LinuxSlotGroup extends UNIXSlotGroup implements Serializable {
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003,2004";
  private static final long serialVersionUID = 1L;

  public LinuxSlotGroup() {
    super();
  }

  public LinuxSlotGroup(int numSlots) {
    super(numSlots);
  }
  
  /**
   * Fixed false, whatever the slot count or contents.
   */
  public boolean isGeneric(){
    return false; 
  }


}

/*
 * An AIX variant of the UNIX slot group whose constructors simply pass through to the parent and
 * which reports itself as not generic.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;

public class AIXSlotGroup extends UNIXSlotGroup implements Serializable {
    public final static String COPYRIGHT = "(C)Copyright Sample Vendor 2003,2004";
    
    private static final long serialVersionUID = 1L;

    public AIXSlotGroup() {
        super();
    }
    
    public AIXSlotGroup(int groupType) {
        super (groupType);
    }
    
    public boolean isGeneric() {
        return false;
    }

}

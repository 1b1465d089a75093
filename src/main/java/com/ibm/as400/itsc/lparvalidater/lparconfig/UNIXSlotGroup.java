package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;

/**
 * SlotGroup for OS.
*/
public class UNIXSlotGroup extends SlotGroup implements Serializable
{

	 /**
	 * Default serial version ID.
	 **/
      private static final long serialVersionUID = 1L;
      public static final String COPYRIGHT =
      "(C)Copyright IBM Corp. 2004";
      /**
      * Creates a Slot Group.
      *
      **/
      public  UNIXSlotGroup()
      {
		// No bus number is given, so the SlotGroup default applies.
		super();
      }


     /**
      *  Creates a Slot Group for a particular bus.
      *
      *  @param fBusNum Bus number.
     */
     public UNIXSlotGroup(int fBusNum)
     {
		super(fBusNum);
     }

     /**
      * This slot group is never generic.
      **/
      public boolean isGeneric()
      {
            // Fixed false, whatever the bus or contents, so no instance is ever generic.
            return false;
      }

}

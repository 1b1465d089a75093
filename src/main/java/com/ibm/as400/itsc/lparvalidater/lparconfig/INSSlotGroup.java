package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;

/**
 * A group of INS slots associated with a given INS IOP controller.
 */
public class INSSlotGroup extends SlotGroup implements Serializable
  {
  public static final String COPYRIGHT = "(C)Copyright Example Vendor 2003";
	private static final long serialVersionUID = 1L;

	/**
	 * No-arg constructor, used where a slot group is built before its ID is known.
	 */
	public INSSlotGroup ()
    {
    }
    
  public INSSlotGroup (int aSlotGroupID)
    {
    super (aSlotGroupID);
    }


  /**
   * Slot group IOP.
   *
   * @return The IOP of this slot group, or null if no IOP found.
   */
  @Deprecated
  public PCIIOP getIOP ()
    {
    // The part in the first slot is taken as the IOP. Any other part type throws
    // ClassCastException. An empty slot gives null.
    return (PCIIOP)getSlot (getFirstSlotIndex ()).getAssignedPart ();
    }


  /**
   * Returns true if this slot group can contain generic parts (i.e. DPI and INS IOPs).
   *
   * @return  True if generic parts allowed.
   */
  public boolean isGeneric ()
    {
    // Always false: INS slot groups never accept generic parts.
    return (false);
    }
  }

package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.p5.impl.SlotImpl;

import java.util.Comparator;

/**
 * <p>Compares Slot objects as they're ordered in the UI.</p>
 */
public final class SlotComparator implements Comparator<Slot>
{
	/**
	 * One instance is shared by every caller, so init changes the order for all holders of this
	 * comparator.
	 */
	private static final SlotComparator comparator_ = new SlotComparator();

	private String type = null;

	private SlotComparator()
	{

	}
	
	/**
	 * Only Unit.LVT_ORDER and Unit.SPT_ORDER are recognised by the group and position getters
	 * below.
	 */
	public void init(String type)
	{
		this.type = type;
	}

	/**
	 * <p>Retrieves the single instance of this class.</p>
	 * 
	 * @return The single instance of this class.
	 */
	public static Comparator<Slot> getInstance()
	{
		return comparator_;
	}

	/**
	 * <p>Compares two slots by group number and then by position within the group.</p>
	 * 
	 * <p>If no order has been set, the SPT order is used.</p>
	 * 
	 * @param slot with which to compare and order
	 * @param otherSlot with which to compare and order
	 * 
	 * @return A positive, equal to, or negative result on the comparison.
	 * 
	 * @see Comparator#compare(Object, Object)
	 */
	@Override
	public int compare(final Slot slot, final Slot otherSlot)
	{
	    // A null order is replaced permanently with SPT order, so later comparisons keep using it
	    // until init is called again.
	    if (type == null)
         {
            type = Unit.SPT_ORDER;
         }

		return compareByGroupAndPosition(slot, otherSlot);
	}

	private int compareByGroupAndPosition(final Slot slot, final Slot otherSlot)
	{
	    // Group decides first, and position within the group breaks ties. For example, group 1
	    // position 5 sorts before group 2 position 0.
	    int compare = getGroup(slot).compareTo(getGroup(otherSlot));

		if (compare == 0)
		{
			compare = getGroupPosition(slot).compareTo(getGroupPosition(otherSlot));
		}

		return compare;
	}

	private Integer getGroup(final Slot slot)
	{
	    if (type.equals(Unit.LVT_ORDER))
         {
            return slot.getLvtGroup();
         }
	    if (type.equals(Unit.SPT_ORDER))
         {
            return slot.getSptGroup();
         }
	    return null;
	}

	private Integer getGroupPosition(final Slot slot)
	{
	    if (type.equals(Unit.LVT_ORDER))
         {
	        // The position getters exist only on SlotImpl, so every slot compared must be a
	        // SlotImpl, or the cast throws ClassCastException.
	        return ((SlotImpl)slot).getLvtGroupPosition();
         }
	    else if (type.equals(Unit.SPT_ORDER))
         {
            return ((SlotImpl)slot).getSptGroupPosition();
         }
	    return null;
	}

	/**
	 * <p>A comparator is only equal to itself.</p>
	 * 
	 * @param object
	 * 
	 * @return Whether this object is the same as another object.
	 * 
	 * @see Comparator#equals(Object)
	 */
	@Override
	public boolean equals(final Object object)
	{
	    // Identity equality is consistent with Object's hashCode, so no hashCode override is
	    // needed.
	    return object == this;
	}
}

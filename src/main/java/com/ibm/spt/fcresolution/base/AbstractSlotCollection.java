package com.ibm.spt.fcresolution.base;

import com.ibm.spt.fcresolution.Slot;
import com.ibm.spt.fcresolution.SlotCollection;
import com.ibm.spt.fcresolution.Unit;
import com.ibm.spt.fcresolution.information.SlotCollectionInformation;

import java.util.ListIterator;

/**
 *	The AbstractSlotCollection, from which all SlotCollection inherit.
 *  This implements all the common functions of a Slot collection.
 */
public abstract class AbstractSlotCollection implements SlotCollection {

	private String backplaneName = null;
	private Unit unit = null;
	private SlotCollectionInformation groupInfo;

  /**
   *	A constructor.
   *
   *	@param		unit	The unit that this collection belongs too.
   *	@param		info	The SlotCollectionInformation object to use in the creating of Slot objects.
   */
	protected AbstractSlotCollection(Unit unit, SlotCollectionInformation info) {
		this.unit = unit;
		this.groupInfo = info;
		// The backplane name is read once here, so later changes to info do not change it.
		this.backplaneName = info.getBackplaneName();
	}

  /**
   *	Gets the iterator for the Slot objects in this slot collection.
   *
   *	@return		The ListIterator of Slot objects.
   *	@see	com.ibm.spt.fcresolution.SlotCollection#getSlotIterator
   */
	public ListIterator<Slot> getSlotIterator() {
		SlotCollectionInformation sci = null;
		try {
			// Each iterator works on its own clone because the information object carries the
			// cursor position. Without the clone, two iterators or repeated calls would advance
			// each other.
			sci = (SlotCollectionInformation)groupInfo.clone();
		} catch (CloneNotSupportedException cnse) { } //Not Possible
		return new SlotIterator(sci);
	}

  /**
   *	Is a slot controlled by an IOP in this backplane.
   *
   *	@param		slotName		The name of the slot in question
   *	@return		True if this slot is controlled by an IOP within this backplane.
   *	@see	com.ibm.spt.fcresolution.SlotCollection#isSlotControlledByAnIOP
   */
	public abstract boolean isSlotControlledByAnIOP(String slotName);

  /**
   *	Gets the backplane name.
   *
   *	@return		The name of this backplane
   *	@see	com.ibm.spt.fcresolution.SlotCollection#getBackplaneName
   */
	public String getBackplaneName()
	{
		return backplaneName;
	}

  /**
   *	Is this backplane a low profile slot backplane (used to determine
   *	low profile versus normal profile)
   *
   *	@return		True if this is a backplane with low profile slots.
   *	@see	com.ibm.spt.fcresolution.SlotCollection#isLowProfileBackplane
   */
	public boolean isLowProfileBackplane()
	{
		return groupInfo.isLowProfileBackplane();
	}

  /**
   *	Gets the Unit object for this slot collection/
   *
   *	@return		The Unit object for this slot collection
   *	@see	com.ibm.spt.fcresolution.SlotCollection#getUnit
   */
	public Unit getUnit() {
		return this.unit;
	}

  /**
   *	Gets a string represenation of this slot collection (custom slot collection will overridde this), but
   *	by default the internal groupInfo.toString() is called.
   *
   *	@return		A string represenation of this slot collection
   *	@see	com.ibm.spt.fcresolution.SlotCollection#toString
   */
	public String toString()
	{
		return groupInfo.toString();
	}

  /**
   *	An object that determines how to iterate down the collection of slots.
   *
   *	@see	com.ibm.spt.fcresolution.SlotCollection#getSlotIterator
   */
	class SlotIterator implements ListIterator<Slot> {

		private SlotCollectionInformation info = null;

	  /**
	   *	The constructor for the SlotIterator.
	   *
	   *	@param		info		The object to iterate for the slot information.
	   */
		SlotIterator(SlotCollectionInformation info) {
			this.info = info;
		}

	  /**
	   *	UnSupported Operation.
	   *
	   *	@param		slot		UnSupported Operation
	   *	@exception	Unsupported Operation Exception
	   *	@see	com.ibm.spt.fcresolution.SlotCollection#getSlotIterator
	   */
		public void add(Slot slot) {
			throw new UnsupportedOperationException("add is unsupported");
		}

	  /**
	   *	Is there a next Slot to be returned?
	   *	Calling this method repeatedly until the <CODE>hasNext()</CODE>
	   *	method returns false will end up back at the last Slot.
	   *
	   *	@return	true if there is a Slot that can be returned with next.
	   *	@see	com.ibm.spt.fcresolution.SlotCollection#getSlotIterator
	   */
		public boolean hasNext() {
			// The cursor lives in the cloned information object, so hasNext, next and the index
			// methods all share that one position.
			return info.hasNext();
		}

	  /**
	   *	Is there a Previous Slot to be returned?
	   *	Calling this method repeatedly until the <CODE>hasPrevious()</CODE>
	   *	method returns false will end up back at the first Slot.
	   *
	   *	@return	true if there is a Slot that can be returned with previous.
	   *	@see	com.ibm.spt.fcresolution.SlotCollection#getSlotIterator
	   */
		public boolean hasPrevious() {
			return info.hasPrevious();
		}

	  /**
	   *	Gets the next Slot.
	   *	@return	The next Slot to be returned.
	   *	@see	com.ibm.spt.fcresolution.SlotCollection#getSlotIterator
	   */
		public Slot next() {
			// Running past the end gives null here rather than the NoSuchElementException a
			// ListIterator normally throws.
			String slotName = info.getNextSlotName();
			if (slotName == null)
				return null;
			// The name is resolved through the enclosing collection's getSlot, so the Slot objects
			// come from that collection and not from the information object.
			return getSlot(slotName);
		}

	  /**
	   *	Gets the next index of the Slot.
	   *	@return	The next Index of the Slot to be returned.
	   *	@see	com.ibm.spt.fcresolution.SlotCollection#getSlotIterator
	   */
		public int nextIndex() {
			return info.nextIndex();
		}

	  /**
	   *	Gets the previous Slot.
	   *	@return	The previous Slot to be returned.
		   *	@see	com.ibm.spt.fcresolution.SlotCollection#getSlotIterator
	   */
		public Slot previous() {
			// Like next, this returns null at the start instead of throwing.
			String slotName = info.getPreviousSlotName();
			if (slotName == null)
				return null;
			return getSlot(slotName);
		}

	  /**
	   *	Gets the previous Index of the Slot.
	   *	@return	The previous Index of the Slot to be returned.
	   *	@see	com.ibm.spt.fcresolution.SlotCollection#getSlotIterator
	   */
		public int previousIndex() {
			return info.previousIndex();
		}

	  /**
	   *	UnSupported Operation.
	   *	@exception	Unsupported Operation Exception
	   *	@see	com.ibm.spt.fcresolution.SlotCollection#getSlotIterator
	   */
		public void remove() {
			// Slots come from the backplane information, so they cannot be removed, replaced or
			// added through this iterator.
			throw new UnsupportedOperationException("remove is unsupported");
		}

	  /**
	   *	UnSupported Operation.
	   *
	   *	@param		slot		UnSupported Operation
	   *	@exception	Unsupported Operation Exception
	   *	@see	com.ibm.spt.fcresolution.SlotCollection#getSlotIterator
	   */
		public void set(Slot slot) {
			throw new UnsupportedOperationException("set is unsupported");
		}
	}
}

package com.ibm.spt.fcresolution.base;

import com.ibm.spt.fcresolution.Machine;
import com.ibm.spt.fcresolution.Slot;
import com.ibm.spt.fcresolution.SlotCollection;
import com.ibm.spt.fcresolution.Unit;
import com.ibm.spt.fcresolution.information.SystemAndUnitPlatformList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This abstract class implements common methods for the Machine.
 */
public abstract class AbstractMachine implements Machine
{
	//The list of messages.
	private List<Object> messages = null;

  /**
   *	An simple constructor.
   */
  protected AbstractMachine()
	{
		// Messages accumulate in this list until clearMessages swaps in a new one.
		messages = new ArrayList<Object>();
	}

  /**
   *	Gets the platform for this Machine.
   *
   *	@return	The platform for this machine (from the SystemAndUnitPlatformList class).
   */
	public int getPlatform()
	{
		// The platform comes only from the system machine type model; the units' own platforms are
		// not consulted here.
		int platform = SystemAndUnitPlatformList.getPlatformForSystemMachineTypeModel(getSystemMachineTypeModel());

		return platform;
	}

  /**
   *	Resets the <code>messages</code> attribute to an empty list.
   */
	public void clearMessages()
	{
		// A fresh list is assigned instead of clearing the old one, so a list a caller got earlier
		// from getMessages keeps its old messages and no longer sees new ones.
		messages = new ArrayList<Object>();
	}

  /**
   *	Gets the message (for this machine).
   *
   *	@see	com.ibm.spt.fcresolution.Machine#getMessages
   */
	public List<Object> getMessages()
	{
		// This is the live list, not a copy; anything a caller adds to it becomes a message of
		// this machine.
		return messages;
	}

  /**
   *	Gets the unit for this Machine.
   *
   *	@param		unitID		The unique id of this unit.
   *	@return		The Unit object (or null if unknown).
   *	@see	com.ibm.spt.fcresolution.Machine#getUnit
   */
	public Unit getUnit(String unitID)
	{
		Unit returnUnit = null;
		Iterator iterator = getUnitIterator();
		// The first unit with an equal ID wins, so a later unit with a duplicate ID is never
		// returned. An unknown or null unitID ends the loop with null.
		while (iterator.hasNext())
		{
			Unit tempUnit = (Unit)iterator.next();
			if (tempUnit.getUnitID().equals(unitID))
			{
				returnUnit = tempUnit;
				break;
			}
		}

		return returnUnit;
	}

  /**
   *	Gets the slot for at the specified unit id, backplane name and slot name.
   *
   *	@param		unitID				The unique id of this unit.
   *	@param		backplaneName		The name of this backplaneName.
   *	@param		slotName			The name of this slot.
   *	@return		The Slot object at that Unit and Backplane or null if not found.
   */
	public Slot getSlot(String unitID, String backplaneName, String slotName)
	{
		Unit unit = getUnit(unitID);
		// getUnit returns null for an unknown ID, and then no slot can be found, so null is
		// returned here.
		if (unit == null)
			return null;
		Iterator iterator = unit.getSlotCollectionIterator();
		while (iterator.hasNext())
		{
			SlotCollection slotCollection = (SlotCollection)iterator.next();
			// More than one collection may carry the same backplane name; the search moves on to
			// the next one when the slot name is not found in this one.
			if (slotCollection.getBackplaneName().equals(backplaneName))
			{
				Slot slot = slotCollection.getSlot(slotName);
				if (slot != null)
					return slot;
			}
		}

		return null;
	}

  /**
   *	Gets a List of Unit objects
   *
   *	@return		An List of Unit Objects
   */
	protected abstract List<Unit> getUnits();

  /**
   *	Gets the Unit iterator
   *
   *	@return		The unit iterator
   *	@see	com.ibm.spt.fcresolution.Machine#getUnitIterator
   */
	public Iterator<Unit> getUnitIterator()
	{
		// getUnits is called on every request, so each iterator reflects the list as it is at that
		// moment.
		return new RemoveForbiddenIterator(getUnits());
	}


  /**
   *	An object to return an Iterator that will not allow the Remove() method on the list.
   *	@see	com.ibm.spt.fcresolution.Machine#getUnitIterator
   */
	private static class RemoveForbiddenIterator
		implements Iterator<Unit>
	{
		private Iterator<Unit> internalIterator = null;

	  /**
	   *	Constructor (builds a new Iterator).
	   *
	   *	@param		list		The list to wrap.
	   */
		protected RemoveForbiddenIterator (List<Unit> list)
		{
			internalIterator = list.iterator();
		}

		  /**
		   *	Returns <code>true</code> if the iteration has more elements.
		   *	(In other words, returns <code>true</code> if next would return
		   *	an element rather than throwing an exception.)
		   *
		   *	@return	<code>true</code> if next would return an element rather than
		   *			throwing an exception.
		   */
			public boolean hasNext()
			{
				return internalIterator.hasNext();
			}

		  /**
		   *	Returns the next element in the iteration.
		   *	Calling this method repeatedly until the <CODE>hasNext()</CODE>
		   *	method returns false will return each element in the
		   *	underlying collection exactly once.
		   *
		   *	@return	The next element in the iteration.
		   */
			public Unit next()
			{
				return internalIterator.next();
			}

		  /**
		   *	Removes from the underlying collection the last element
		   *	returned by the iterator. This method can be called only
		   *	once per call to next. The behavior of an iterator is
		   *	unspecified if the underlying collection is modified while the
		   *	iteration is in progress in any way other than by calling this
		   *	method.
		   */
			public void remove()
			{
				throw new UnsupportedOperationException("remove() is not supported.");
			}
	}
}

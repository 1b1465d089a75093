package com.ibm.spt.fcresolution.base;

import com.ibm.spt.fcresolution.SlotCollection;
import com.ibm.spt.fcresolution.Unit;

import java.util.Iterator;
import java.util.List;

/**
 *	The AbstractUnit, from which all Units inherit.
 *  This implements all the common functions of a Unit.
 */
public abstract class AbstractUnit implements Unit {

  /**
   *	Gets a List of SlotCollection objects
   *
   *	@return		An List of SlotCollection Objects
   */
	protected abstract List<SlotCollection> getSlotCollections();

  /**
   *	Gets the SlotCollection iterator
   *
   *	@return		The SlotCollection iterator
   *	@see	com.ibm.spt.fcresolution.Unit#getSlotCollectionIterator
   */
	public Iterator<SlotCollection> getSlotCollectionIterator() {
		// getSlotCollections is called on every request, and the wrapper keeps callers from
		// removing collections through the iterator.
		return new RemoveForbiddenIterator(getSlotCollections());
	}

  /**
   *	An object to return an Iterator that will not allow the Remove() method on the list.
   */
	private static class RemoveForbiddenIterator
		implements Iterator<SlotCollection>
	{
		private Iterator<SlotCollection> internalIterator = null;

	  /**
	   *	Constructor (builds a new Iterator).
	   *
	   *	@param		list		The list to wrap.
	   */
		protected RemoveForbiddenIterator (List<SlotCollection> list)
		{
			// Only hasNext and next are passed on to the list's own iterator. Changing the list
			// while iterating is still subject to that iterator's own rules.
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
			public SlotCollection next()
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
				// Always refused, so the unit's slot collection list cannot shrink through this
				// iterator.
				throw new UnsupportedOperationException("remove() is not supported.");
			}
	}
}

package com.ibm.estimatorhelpers.pagetypes;

/**
 * Basic page fragment used to build up larger pages.
 * 
 *
 */
public class PageFragment implements PageFragmentLike {

	/**
	 * The buffer for the page.
	 */
	private StringBuilder pageBuffer;

	/**
	 * Returns the short copyright notice.
	 * 
	 * @return copyright notice
	 */
	protected static String copyright() {
		return Copyright.IBM_COPYRIGHT_SHORT;
	}
	
	/**
	 * Constructor
	 *
	 * @pre no preconditions
	 * @post pageBuffer has been allocated
	 */
	public PageFragment() {
		// 200 characters is only the starting capacity; the buffer grows as needed.
		this(200);
	}

	/**
	 * Constructor
	 * 
	 * @param size initial size of the buffer
	 *
	 * @pre no preconditions
	 * @post pageBuffer has been allocated
	 */
	public PageFragment(int size) {
		// A negative size throws NegativeArraySizeException from StringBuilder.
		pageBuffer = new StringBuilder(size);
	}
	
	/**
	 * Add the specified double with a newline for viewing source
	 *
	 * @param stuff double to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer, stuff followedBy \n
	 */
	public final void add(double stuff) {
		// The add methods end every value with '\n' to keep the generated source readable. The
		// append methods add nothing.
		pageBuffer.append(stuff);
		pageBuffer.append('\n');
	}

	/**
	 * Add the specified int with a newline  for viewing source
	 *
	 * @param stuff int to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer, stuff followedBy \n
	 */
	public final void add(int stuff) {
		pageBuffer.append(stuff);
		pageBuffer.append('\n');
	}

	/**
	 * Add the specified long with a newline  for viewing source
	 *
	 * @param stuff long to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer, stuff followedBy \n
	 */
	public final void add(long stuff) {
		pageBuffer.append(stuff);
		pageBuffer.append('\n');
	}
	
	/**
	 * Add the specified char with a newline  for viewing source
	 *
	 * @param stuff char to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer, stuff followedBy \n
	 */
	public final void add(char stuff) {
		pageBuffer.append(stuff);
		pageBuffer.append('\n');
	}

	/**
	 * Add the specified CharSequence with a newline  for viewing source
	 *
	 * @param stuff CharSequence to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer, stuff followedBy \n
	 */
	public final void add(CharSequence stuff) {
		// A null CharSequence is written as the four characters "null".
		pageBuffer.append(stuff);
		pageBuffer.append('\n');
	}

	/**
	 * Add the specified boolean with a newline for viewing source
	 *
	 * @param stuff boolean to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer, stuff followedBy \n
	 */
	public final void add(boolean stuff) {
		pageBuffer.append(stuff);
		pageBuffer.append('\n');
	}

	/**
	 * Add the specified char to the buffer without a newline
	 *
	 * @param stuff char to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer (without the newline)
	 */
	public final void append(char stuff) {
		pageBuffer.append(stuff);
	}

	/**
	 * Add the specified double to the buffer without a newline
	 *
	 * @param stuff double to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer (without the newline)
	 */
	public final void append(double stuff) {
		pageBuffer.append(stuff);
	}

	/**
	 * Add the specified int to the buffer without a newline
	 *
	 * @param stuff int to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer (without the newline)
	 */
	public final void append(int stuff) {
		pageBuffer.append(stuff);
	}

	/**
	 * Add the specified long to the buffer without a newline
	 *
	 * @param stuff long to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer (without the newline)
	 */
	public final void append(long stuff) {
		pageBuffer.append(stuff);
	}

	/**
	 * Add the specified CharSequence to the buffer without a newline
	 *
	 * @param stuff CharSequence to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer (without the newline)
	 */
	public final void append(CharSequence stuff) {
		// A null CharSequence is written as "null", with no newline added.
		pageBuffer.append(stuff);
	}

	/**
	 * Add the specified boolean to the buffer without a newline
	 *
	 * @param stuff boolean to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer (without the newline)
	 */
	public final void append(boolean stuff) {
		pageBuffer.append(stuff);
	}

	/**
	 * Add the specified PageFragment to the buffer
	 *
	 * @param pageFragment what to append to the current html page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer
	 */
	public final void append(PageFragment pageFragment) {
		// StringBuilder.append(Object) takes the fragment's toString first. A null fragment writes
		// "null", and appending this fragment to itself doubles the content.
		pageBuffer.append(pageFragment);
	}

	/**
	 * Converts the page buffer to a string
	 * @pre no preconditions
	 * @post Return string equivalent of pageBuffer
	 */
	public String toString() {
		return pageBuffer.toString();
	}

	/**
	 * Returns the length of the buffer.
	 * @pre no preconditions
	 * @post @return int length of the pageBuffer
	 */
	public final int length() {
		return pageBuffer.length();
	}

	/**
	 * Clears the page buffer
	 * @pre no preconditions
	 * @post pageBuffer has no elements
	 */
	public final void clear() {
		// Empties the buffer but keeps its capacity. Use reset(int) to get a buffer of a different
		// size.
		pageBuffer.setLength(0);
	}

	@Override
	public void reset() {
		pageBuffer.setLength(0);		
	}

	@Override
	public void reset(int pageSize) {
		// Drops the old buffer and its capacity. A negative pageSize throws
		// NegativeArraySizeException.
		pageBuffer = new StringBuilder(pageSize);		
	}
}

package com.ibm.estimatorhelpers.pagetypes;

/**
 * Basic page fragment used to build up larger pages.
 * 
 *
 */
public interface PageFragmentLike {
	
	/**
	 * The content type is HTML.
	 */
	public static final String HTML_CONTENT_TYPE =  "text/html";
	
	/**
	 * The content type is text.
	 */
	public static final String TXT_CONTENT_TYPE =  "text/plain";
	
	/**
	 * The content type is XML.
	 */
	public static final String XML_CONTENT_TYPE = "text/unknown";
	
	/**
	 * The content type is an SVG graphic
	 */
	public static final String SVG_CONTENT_TYPE = "image/svg+xml";
	
	/**
	 * The content type is PDF.
	 */
	public static final String PDF_CONTENT_TYPE =  "application/pdf";
	
	/**
	 * The default content type, HTML
	 */
	public static final String DEFAULT_CONTENT_TYPE = HTML_CONTENT_TYPE;

	
	/**
	 * Add the specified double with a newline for viewing source
	 *
	 * @param stuff double to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer, stuff followedBy \n
	 */
	public  void add(double stuff);

	/**
	 * Add the specified int with a newline  for viewing source
	 *
	 * @param stuff int to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer, stuff followedBy \n
	 */
	public  void add(int stuff);

	/**
	 * Add the specified long with a newline  for viewing source
	 *
	 * @param stuff long to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer, stuff followedBy \n
	 */
	public  void add(long stuff);

	/**
	 * Add the specified char with a newline  for viewing source
	 *
	 * @param stuff char to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer, stuff followedBy \n
	 */
	public  void add(char stuff);

	/**
	 * Add the specified CharSequence with a newline  for viewing source
	 *
	 * @param stuff CharSequence to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer, stuff followedBy \n
	 */
	public  void add(CharSequence stuff);

	/**
	 * Add the specified boolean with a newline for viewing source
	 *
	 * @param stuff boolean to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer, stuff followedBy \n
	 */
	public  void add(boolean stuff);

	/**
	 * Add the specified char to the buffer without a newline
	 *
	 * @param stuff char to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer (without the newline)
	 */
	public  void append(char stuff);

	/**
	 * Add the specified double to the buffer without a newline
	 *
	 * @param stuff double to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer (without the newline)
	 */
	public  void append(double stuff);

	/**
	 * Add the specified int to the buffer without a newline
	 *
	 * @param stuff int to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer (without the newline)
	 */
	public  void append(int stuff);

	/**
	 * Add the specified long to the buffer without a newline
	 *
	 * @param stuff long to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer (without the newline)
	 */
	public  void append(long stuff);

	/**
	 * Add the specified PageFragment to the buffer
	 *
	 * @param pageFragment what to append to the current html page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer
	 */
	public  void append(PageFragment pageFragment);

	/**
	 * Add the specified CharSequence to the buffer without a newline
	 *
	 * @param stuff CharSequence to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer (without the newline)
	 */
	public  void append(CharSequence stuff);

	/**
	 * Add the specified boolean to the buffer without a newline
	 *
	 * @param stuff boolean to put in the HTML page
	 *
	 * @pre no preconditions
	 * @post stuff has been placed in pageBuffer (without the newline)
	 */
	public  void append(boolean stuff);

	/**
	 * Returns the length of the buffer.
	 * @pre no preconditions
	 * @post @return int length of the pageBuffer
	 */
	public  int length();

	/**
	 * Clears the page buffer
	 * @pre no preconditions
	 * @post pageBuffer has no elements
	 */
	public  void clear();

	/**
	 * Clears the page buffer
	 * @pre no preconditions
	 * @post pageBuffer has no elements
	 */
	public void reset();

	/**
	 * Clears the page buffer, creating a new page buffer with an initial size
	 * @pre no preconditions
	 * @post pageBuffer has no elements
	 */
	public void reset(int pageSize);

}

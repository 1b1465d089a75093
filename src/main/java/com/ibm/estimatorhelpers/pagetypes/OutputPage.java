package com.ibm.estimatorhelpers.pagetypes;

import com.ibm.estimatorhelpers.stringservices.Formatters;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

import javax.servlet.http.HttpServletResponse;

/**
 * Basic output page.
 *
 */
public abstract class OutputPage extends PageFragment implements OutputPageLike {

	/**
	 * The formatters for this page for numbers.
	 */
	private Formatters formatters;

	/**
	 * Contains all of the headers.  This hash map is only created if response headers
	 * are set.
	 */
	private HashMap<String, String> headers;

	/**
	 * Returns the short copyright notice.
	 * 
	 * @return copyright notice
	 */
	protected static String copyright() {
		return Copyright.IBM_COPYRIGHT_SHORT;
	}

	/**
	 * Stays text/html until a subclass constructor calls setContentType.
	 */
	private String contentType = HTML_CONTENT_TYPE;

	public static final String HTML_CONTENT_TYPE = "text/html";
	public static final String PDF_CONTENT_TYPE = "application/pdf";
	public static final String RTF_CONTENT_TYPE = "application/rtf";
	public static final String SVG_CONTENT_TYPE = "image/svg+xml";
	public static final String TXT_CONTENT_TYPE = "text/plain";
	public static final String XML_CONTENT_TYPE = "text/unknown";
	public static final String GENERIC_BINARY_TYPE = "application/octet-stream";
	public static final String DEFAULT_CONTENT_TYPE = "text/html";
	
	/**
	 * Constructor
	 *
	 * @pre no preconditions
	 * @post pageBuffer has been allocated
	 */
	public OutputPage() {
		this(8000);
	}

	/**
	 * Constructor
	 * 
	 * @param size initial size of the buffer
	 *
	 * @pre no preconditions
	 * @post pageBuffer has been allocated
	 */
	public OutputPage(int size) {
		super(size);
	}

	/**
	 *	Display the page to the client. 
	 * 
	 * 	@param response  response back to client
	 *  @param outWriter write the page to this print writer
	 */
	public final void displayPage(HttpServletResponse response, PrintWriter outWriter) {
		// Under the servlet API, setContentType has no effect once the response is committed, so
		// it must come before the body is written. println adds a line separator after the page.
		response.setContentType(contentType);
				
		outWriter.println(toString());
	}
	
	/**
	 * Get the content type.
	 * @return content type
	 */
	public final String getContentType() {
		return contentType;
	}
	
	/**
	 * Set the content type
	 * @param content what to set the content type to
	 */
	public final void setContentType(String content) {
		contentType = content;
	}
	
	/**
	 * The map is created on the first header. A repeated name replaces the earlier value. Headers
	 * are only stored here, and displayPage does not send them.
	 */
	public final void addResponseHeader( String headerName, String headerContents ) {
		if ( headers == null ) {
			headers = new HashMap<String, String>();
		} else {
			if ( headers.containsKey( headerName ) ) {
				headers.remove( headerName );
			}
		}
		
		headers.put( headerName, headerContents );
	}
	
	/**
	 * This call creates an empty map if none exists. After it, hasResponseHeaders returns true
	 * even though no header was added.
	 */
	public final String getResponseHeader( String headerName ) {
		if ( headers == null ) {
			headers = new HashMap<String, String>();
		} 

		// If the header does not exist, a null is returned.
		return headers.get(headerName);
	}

	public final boolean hasResponseHeaders( ) {
		if ( headers == null ) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the HashMap's live key set of String names, so removing a key also removes that
	 * header.
	 */
	public final Collection getResponseHeaderKeys( ) {
		if ( headers == null ) {
			headers = new HashMap<String, String>();
		}
		
		return headers.keySet();
	}

	/**
	 * Get the formatters associated with formatting numbers on this page.
	 * 
	 * @return Formatters
	 */
	public final Formatters getFormatters() {
		// If formatters were set to null, US-locale formatters are created on the next read.
		if ( formatters == null ) {
			formatters = new Formatters( Locale.US );
		}
		
		return formatters;
	}

	/**
	 * Set the formatters associated with formatting numbers on this page.
	 */
	public final void setFormatters(final Formatters formatters) {
		this.formatters = formatters;
	}
}

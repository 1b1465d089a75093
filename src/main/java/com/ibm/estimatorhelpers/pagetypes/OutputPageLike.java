package com.ibm.estimatorhelpers.pagetypes;

import com.ibm.estimatorhelpers.stringservices.Formatters;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

/**
 * Basic output page.
 *
 */
public interface OutputPageLike extends PageFragmentLike {
	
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
	 *	Display the page to the client. 
	 * 
	 * 	@param response  response back to client
	 *  @param outWriter write the page to this print writer
	 */
	public void displayPage(HttpServletResponse response, PrintWriter outWriter);
	
	/**
	 * Get the content type.
	 * @return content type
	 */
	public String getContentType();
	
	/**
	 * Set the content type
	 * @param content what to set the content type to
	 */
	public void setContentType(String content);

	/**
	 * Get the formatters associated with formatting numbers on this page.
	 * 
	 * @return Formatters
	 */
	public Formatters getFormatters();

	/**
	 * Set the formatters associated with formatting numbers on this page.
	 */
	public void setFormatters(final Formatters formatters);
}

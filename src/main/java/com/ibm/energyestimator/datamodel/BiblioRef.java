package com.ibm.energyestimator.datamodel;

/**
 * This class holds the single reference to the bibliography.
 */

public class BiblioRef {
	/**
	 * @return a string containing the copyright notice.
	 */
	protected static String copyright() {
		return ("\n\n(C) Copyright Northwind Labs 1999,2011\n\n");
	}
	private String title;
	private String url;
	
	/**
	 * Creates and returns a BiblioRef object, very straightforward constructor
	 * @param title is the title to display for this reference
	 * @param url points to the document or account for this title
	 */
	public BiblioRef(String title, String url){
		// Values are stored as given, with no null or format check. There are no setters, so they
		// stay fixed after construction.
		this.title = title;
		this.url = url;
	}
	
	/**
	 * @return the title
	 */
	public final String getTitle() {
		return title;
	}
	
	/**
	 * @return the url
	 */
	public final String getUrl() {
		return url;
	}
	
}

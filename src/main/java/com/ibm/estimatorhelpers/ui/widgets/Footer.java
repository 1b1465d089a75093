/*
 * Produces the page-footer markup. getHTML builds the page-tools block and the footer link list
 * once and keeps the result in a static string that all instances share. getShortHTML rebuilds
 * only the page-tools block on every call and does not touch that cache.
 */
package com.ibm.estimatorhelpers.ui.widgets;

import com.ibm.estimatorhelpers.pagetypes.HTMLDisplayContainer;

public class Footer extends HTMLDisplayContainer {
	
	protected static String copyright() { return "\n\n(C) Copyright IBM Corporation 1999,2011\n\n"; }

	/**
	 * Stays null until the first getHTML call on any instance. After that, every getHTML call
	 * returns this same string and adds nothing more to the container.
	 */
	private static String HTML_FOOTER = null;
	
	public String getHTML() {
		
		if (HTML_FOOTER == null) {
			
			startComment("FOOTER");
			
			add("<div id=\"ibm-page-tools\">");
			add(" <!-- IBM page tools -->");
			add("</div>");
			
			add("<div id=\"ibm-footer\">");
			add(" <ul>");
			add("     <li class=\"ibm-first\"><a href=\"http://www.ibm.com/ibm/\">About IBM</a></li>");
			add("     <li><a href=\"http://www.ibm.com/privacy/\">Privacy</a></li>");
			add("     <li><a href=\"http://www.ibm.com/contact/\">Contact</a></li>");
			add("     <li><a href=\"http://www.ibm.com/legal/\">Terms of use</a></li>");
			add(" </ul>");
			add("</div>");
			
			endComment("FOOTER");

			HTML_FOOTER = toString();
		}
		
		return HTML_FOOTER;
	}
	
	public String getShortHTML() {
		startComment("FOOTER");
		
		add("<div id=\"ibm-page-tools\">");
		add(" <!-- IBM page tools -->");
		add("</div>");
				
		endComment("FOOTER");
		
		return toString();
	}
	
}

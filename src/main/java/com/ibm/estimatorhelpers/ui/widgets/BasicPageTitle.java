package com.ibm.estimatorhelpers.ui.widgets;

/**
 * Builds a Web Capacity Planner title and subtitle for a requested page
 *
 *
 */
public class BasicPageTitle {
	/**
	  * Gets the copyright used for this class
	  */
	 protected static String copyright() {
		return "\n\n(C) Copyright IBM Corporation 1999,2011\n\n";
	 }


	/***
	 * Returns a String containing the WCP standard title for a given page
	 *
	 * @param mainHeading  a the main heading for the page
	 * @param subHeading  the subheading for the page.  If {@code null},
	 *                                           no subheading will be assigned
	 * @return  a String containing the WCP standard title for a given page
	 */
	public static String getStandardPageTitle2(String mainHeading, String subHeading) {
		StringBuilder pageBuffer = new StringBuilder(200);
		pageBuffer.append("\n<!-- Start Standard Page Title 2 -->\n");
		pageBuffer.append("<div id=\"ibm-content-head\" class=\"ibm-content-subtitle\">\n");
		// The heading always gets the id "mainPageHeading", so only one title per page keeps that
		// id unique.
		pageBuffer.append("<h1 id=\"mainPageHeading\">");
		pageBuffer.append(mainHeading);
		pageBuffer.append("</h1>\n");
		// Only null omits the subheading; an empty string still produces an empty paragraph.
		if (subHeading != null) {
			pageBuffer.append("<p><em>");
			pageBuffer.append(subHeading);
			pageBuffer.append("</em></p>\n");
		}
		pageBuffer.append("</div>\n");
		pageBuffer.append("<div class=\"ibm-alternate-rule\"><hr /></div>\n");
		pageBuffer.append("<br />\n");
		pageBuffer.append("<!-- End Standard Page Title 2 -->\n");
		return pageBuffer.toString();
	}



}

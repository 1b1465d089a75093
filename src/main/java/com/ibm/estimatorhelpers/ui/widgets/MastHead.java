/*
 * Produces the page masthead markup. The first getHTML call on any instance adds the skip link,
 * logo, country selector, search form and universal navigation to the container. It stores the
 * result in a static string and clears the container. Every call then appends that stored string
 * and returns the container's text. Image URLs come from the ServletInfoPacket passed on that
 * first call, because later calls reuse the stored string. The country argument is not read.
 */
package com.ibm.estimatorhelpers.ui.widgets;

import com.ibm.estimatorhelpers.ServletInfoPacket;
import com.ibm.estimatorhelpers.pagetypes.HTMLDisplayContainer;

public class MastHead extends HTMLDisplayContainer {
	
	protected static String copyright() { return "\n\n(C) Copyright IBM Corporation 1999,2011\n\n"; }

	/**
	 * Shared by all instances and set only once; it is null until the first getHTML call.
	 */
	private static String BOTTOM_PIECE = null;
	
	/**
	 * @param country	
	 * @param sip	servlet info packet with the image base URL
	 * @return  the html
	 */
	public final String getHTML(String country, ServletInfoPacket sip) {
		
		// Build the cached piece once.
		if ( BOTTOM_PIECE == null ) {
		
			add("<!-- MASTHEAD_BEGIN -->");
			add("<div class=\"ibm-access\"><a href=\"#ibm-content\" >Skip to main content</a></div>");
			add("<div id=\"ibm-masthead\">");
			add("<div id=\"ibm-logo\"><a href=\"http://www.ibm.com/\" ><img height=\"50\" src=\"" + sip.getOnexImageBaseURL() + "v16/t/ibm-logo.gif\" width=\"110\" alt=\"IBM&reg;\" /></a></div>");
			add("<ul id=\"ibm-geo\"><li id=\"ibm-country\" class=\"ibm-first\">Country/region</li><li id=\"ibm-change-country\">[ <a href=\"http://www.ibm.com/planetwide/select/selector.html\" >select</a> ]</li></ul>");
			add("<form method=\"get\" action=\"http://www.ibm.com/Search/\" id=\"ibm-search-form\">");
			add("<p>");
			add("<span id=\"ibm-search-scope\">");
			add("<!-- IBM scope search container -->");
			// The search box's label holds a 1x1 image whose alt text names the field. The hidden
			// inputs send fixed v, en, lang and cc values with every search.
			add("</span><label for=\"q\"><img src=\"" + sip.getOnexImageBaseURL() + "c.gif\" width=\"1\" height=\"1\" alt=\"Search for:\" /></label><input id=\"q\" maxlength=\"100\" name=\"q\" type=\"text\" /><input name=\"v\" type=\"hidden\" value=\"16\" /><input type=\"hidden\" name=\"en\" value=\"utf\" /><input name=\"lang\" type=\"hidden\" value=\"en\" /><input name=\"cc\" type=\"hidden\" value=\"zz\" /><input name=\"Search\" value=\"Search\" class=\"ibm-btn-search\" id=\"ibm-search\" type=\"submit\" /></p>");
			add("</form>");
			add("<div id=\"ibm-site-name\"><!-- IBM site name container --></div>");
			add("<div id=\"ibm-universal-nav\">");
			add("<ul><li id=\"ibm-unav-home\" class=\"ibm-first\"><a href=\"http://www.ibm.com/\" >Home</a></li><li id=\"ibm-unav-solutions\"><a href=\"http://www.ibm.com/businesssolutions/\" >Business solutions</a></li><li id=\"ibm-unav-services\"><a href=\"http://www.ibm.com/technologyservices/\" >IT services</a></li><li id=\"ibm-unav-products\"><a href=\"http://www.ibm.com/products/\" >Products</a></li><li id=\"ibm-unav-support\"><a href=\"http://www.ibm.com/support/\" >Support &amp; downloads</a></li><li id=\"ibm-unav-myibm\"><a href=\"http://www.ibm.com/account/\" >My IBM</a></li></ul>");
			add("</div>");
			add("</div>"); 
			add("<!-- MASTHEAD_END -->");
			
			BOTTOM_PIECE = toString();
			
			// Without this clear, the append below would add the masthead a second time on this
			// first call.
			clear();  // reset the buffer so only the cached piece is appended below
		}
		
		append(BOTTOM_PIECE);
		
		return toString();
	}

}

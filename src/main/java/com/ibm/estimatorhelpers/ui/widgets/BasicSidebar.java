package com.ibm.estimatorhelpers.ui.widgets;

import com.ibm.estimatorhelpers.ServletInfoPacket;
import com.ibm.estimatorhelpers.pagetypes.BasicHTMLPage;
import com.ibm.estimatorhelpers.pagetypes.HTMLDisplayContainer;

import java.util.Locale;

/**
 *
 * This class is used for creating and formatting the sidebar information on a web
 * capacity planning product.
 * <p>
 * When creating a series of Side Bar elements, reuse the same BasicSidebar each time,
 * starting each sidebar element with {@link #startContainerBoxAndTitle}
 *
 *
 */
public class BasicSidebar extends HTMLDisplayContainer {

	/**
	 * Gets the copyright used for this class
	 */
	protected static String copyright() {
		return "\n\n(C) Copyright IBM Corporation 1999,2011\n\n";
	}

	/** Target locale for the tutorial items in the sidebar */
	private Locale locale;

	/**
	* Information about the servlet that created this page
	*/
	private ServletInfoPacket sip;

	/** constructs a sidebar for an unspecified locale and servlet  */
	private BasicSidebar() {
		// Defaults to the US locale and no servlet packet.
		this(java.util.Locale.US, null);
	}
	/**
	 *
	 * @param locale target locale for the tutorial items in the sidebar
	 * @param sip information about the servlet that created this page
	 */
	public BasicSidebar(Locale locale, ServletInfoPacket sip) {
		this.locale = locale;
		this.sip = sip;
		// Every sidebar begins with this comment.
		addComment("Start Side Bar");
	}

	/**
	 * starts a box and title for the side bar
	 *
	 * @param containerTitle		The title heading for the container
	 */
	public final void startContainerBoxAndTitle(String containerTitle) {
		// This opens two divs that endContainer closes, so each call must be paired with exactly
		// one endContainer. A null title omits the heading.
		addComment(containerTitle);
		append("<div class=\"ibm-container\">\n");
		if (containerTitle != null)  {
			append("<h2>");
			append(containerTitle);
			append("</h2>\n");
		}
		append("<div class=\"ibm-container-body\">\n");
	}

	/***
	 * ends a container that has been started
	 *
	 * @param comment  a comment to appear in the generated page.  Typically, this will repeat the title of the
	 *                            container being ended
	 */
	public final void endContainer(String comment) {
		append("\n</div>\n</div>");
		addComment("End " + comment);
	}
	
	/**
	 * With a link, the item opens the tutorial through script in the "WLEHelp" window; without
	 * one, it is plain text. nobr keeps the note on one line.
	 */
	public final void addPDFItemToHelpBox(String link, String text, String note) {
		append("<li>");
		if (link != null) {
			append("<a class=\"ibm-pdf-link\" href=\"");
	        append("javascript:");
	        appendOpenTutorialWindow(link, "WLEHelp");
	        append("\" style=\"display:inline;\">");
	        append(text);        
	        append("</a>");
		}
		else {
			append(text);
		}
		if (note != null) {
			append("<span class=\"fnt\"><nobr>");
			append(note);
			append("</nobr></span>");
		}
		
	    append("</li>\n");
	}
	
	/**
	 * Same as addPDFItemToHelpBox, but with the popup link class and no note.
	 */
	public final void addPopUpItemToHelpBox(String link, String text) {
		append("<li>");
		if (link != null) {
			append("<a class=\"ibm-popup-link\" href=\"");
	        append("javascript:");
	        appendOpenTutorialWindow(link, "WLEHelp");
	        append("\">");
	        append(text);        
	        append("</a>");
		}
		else {
			append(text);
		}
	    append("</li>\n");
	}
	
	/** writes the code to open a tutorial in a new window
	 *
	 * @param filename									The filename of the tutorial
	 * @param windowname								The name of the window to open the tutorial in
	 */
    public final void appendOpenTutorialWindow(String filename, String windowname)  {
         // Uses the locale and servlet packet given at construction.
         append(BasicHTMLPage.openTutorialWindow(filename, windowname, locale, sip));
    }
}

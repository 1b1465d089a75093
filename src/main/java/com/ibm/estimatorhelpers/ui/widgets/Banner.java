package com.ibm.estimatorhelpers.ui.widgets;

import com.ibm.estimatorhelpers.BasicThreadRequestInfo;
import com.ibm.estimatorhelpers.ServletInfoPacket;
import com.ibm.estimatorhelpers.pagetypes.HTMLDisplayContainer;
import com.ibm.estimatorhelpers.usermisc.BasicUser;

/**
 *
 * The Banner graphic used on dynamically generated pages.
 * <br>
 * {@link #getLongVersion()} provides the full banner with version and date, {@link #getShortVersion()}
 * only the title graphic, and {@link #getBottomVersion()} a footer line with version, date and a feedback link.
 *
 */
public class Banner extends HTMLDisplayContainer {

	/**
	 * Gets the copyright used for this class
	 */
	protected static String copyright() {
		return "\n\n(C) Copyright IBM Corporation 1999,2011\n\n";
	}

	/**
	 * Information about the servlet that created this page
	 */
	private ServletInfoPacket sip;

	/** Private constructor */
     private Banner() {}

	/**
	 *
	 * @param sip  the ServletInfoPacket with information about the Capacity Planners estimator workspace
	 */
	public Banner(ServletInfoPacket sip)   {
		// Every output method reads the servlet title, version and URLs from this packet, so it
		// must not be null. The private no-argument constructor keeps a Banner from being made
		// without one.
		this.sip = sip;
	}

	/***
	 * returns the full banner complete with title image, version and date
     *
	 *
	 * @return  The full Banner HTML
	 */
	public final String getLongVersion() {
    	   startComment("TitleGraphic (longVersion)");
           add("<table width=\"600\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
           append("<tr><td valign=\"center\">");
           append("<div class=\"tiny\">Version:&nbsp;");
           append(sip.getVersionInfo().getVersionMarker());
           append("&nbsp;&nbsp;&nbsp;");
           append(sip.getVersionInfo().getFormattedTodaysDate());
	      add("</div></td>");
           // The graphic cell closes its own div and td, so only the row and the table are closed
           // here. It comes after the version cell, so it sits to the right of it.
           addCellWithTitleGraphic();
           add("</tr></table>");
           endComment("TitleGraphic");
           return toString();
	}

    /**
	 * returns the full banner complete with title image, version, date and the short host name
	 *
	 * @param webUser  the user object associated with the current request
	 * @param tri   the requestInfo associated with this request thread
	 *
	 * @return  The full Banner HTML
     */
    public final String getLongVersion(BasicUser webUser, BasicThreadRequestInfo tri) {
    	   startComment("TitleGraphic (longVersion)");
           add("<table width=\"600\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
           append("<tr><td valign=\"center\">");
           append("<div class=\"tiny\">Version:&nbsp;");
           append(sip.getVersionInfo().getVersionMarker());
           append("&nbsp;&nbsp;&nbsp;");
           append(sip.getVersionInfo().getFormattedTodaysDate());
           append("&nbsp;&nbsp;&nbsp;");
           // Both webUser and tri are dereferenced, so neither may be null.
           append(webUser.getShortHostName(tri));
	      add("</div></td>");
           addCellWithTitleGraphic();
           add("</tr></table>");
           endComment("TitleGraphic");
           return toString();
    }

    /**
     * Footer line with the servlet title, "v" and version marker, today's date and the short host
     * name. A Feedback link sits in a right-aligned cell.
     */
    public final String getBottomVersion(BasicUser webUser, BasicThreadRequestInfo tri) {
    	startComment("TitleGraphic (bottomVersion)");
    	append("<div style=\"color:grey;text-align:left;font-family:arial,sans-serif;font-size:10pt;\">");
    	append("<table width=\"600\"><tr><td>");
    	append(sip.getServletTitle());
    	append("&nbsp;v");
    	append(sip.getVersionInfo().getVersionMarker());
    	append("&nbsp;&nbsp;&nbsp;");
    	append(sip.getVersionInfo().getFormattedTodaysDate());
    	append("&nbsp;&nbsp;&nbsp;");
    	append(webUser.getShortHostName(tri));
    	append("</td><td align=\"right\">");
        append("<a href=\"");
        append(sip.getHTMLBaseURL());
        // The link is the HTML base URL followed directly by this path, so the base must end with
        // a separator. With base "/wcp/" the link is "/wcp/en/emailus.html". The English page is
        // always used.
        append("en/emailus.html");
		append("\">Feedback</a>");
		append("</td></tr></table></div>");
        endComment("TitleGraphic");
        return toString();
    }
    
    /**
     * Same footer as the overload above but without the host name, so it needs no user or request.
     */
    public final String getBottomVersion() {
    	startComment("TitleGraphic (bottomVersion)");
    	append("<div style=\"color:grey;text-align:right;font-family:arial,sans-serif;font-size:10pt;\">");
    	append("<table width=\"600\"><tr><td>");
    	append(sip.getServletTitle());
    	append("&nbsp;v");
    	append(sip.getVersionInfo().getVersionMarker());
    	append("&nbsp;&nbsp;&nbsp;");
    	append(sip.getVersionInfo().getFormattedTodaysDate());
    	append("</td><td align=\"right\">");
        append("<a href=\"");
        append(sip.getHTMLBaseURL());
        append("en/emailus.html");
		append("\">Feedback</a>");
		append("</td></tr></table></div>");
        endComment("TitleGraphic");
        return toString();
     }

    /**
     * Adds the table cell for the right-justified title graphic of the banner
     */
    private void addCellWithTitleGraphic() {
         append("<td align=\"right\">");
         append("<div class=\"bannerGraphic\">");
         append("<img src=\"");
		 // The image base URL and the GIF name are joined with nothing between them, so the base
		 // must end with a separator. The servlet title doubles as the alt text.
		 append(sip.getImageBaseURL());
         append(sip.getTitleGIF());
         append("\" border=\"0\" alt=\"");
	      append(sip.getServletTitle());
	      append("\"/>");
	      add("</div></td>");
	}

	/***
	 * returns only the title graphic without the version information
	 *
	 * @return the Banner without the version information
	 */
	public final String getShortVersion() {
    	   startComment("WLE TitleGraphic (shortVersion)");
           add("<table width=\"600\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
           append("<tr>");
           addCellWithTitleGraphic();
           add("</tr></table>");
           endComment("WLE TitleGraphic");
           return toString();
	}


}

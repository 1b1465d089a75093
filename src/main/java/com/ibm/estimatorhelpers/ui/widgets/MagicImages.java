package com.ibm.estimatorhelpers.ui.widgets;

import com.ibm.estimatorhelpers.ServletInfoPacket;

/**
 * List of Magic Images
 */
public class MagicImages {
	
	protected static String copyright() { return "\n\n(C) Copyright IBM Corporation 1999,2011\n\n"; }

	/**
	 * All static methods.
	 */
	private MagicImages() {
		// all methods are static here
	}

	/**
	 * Initialize all the statics from the servlet info packet.
	 * Can be called more than once; each call rebuilds the image html.
	 * @param sip	The servlet info packet.  Contains the image base URLs.
	 */
	public final static void initStatics(ServletInfoPacket sip) {
		// Every field below stays null until this runs, so it must be called before any page reads
		// them.
		StringBuilder tempBuffer = new StringBuilder();

		// Note
		tempBuffer.append("<img align=\"middle\" alt=\"\" border=\"0\" height=\"21\" width=\"21\" src=\"");
		// The base URL is joined directly to the file name, so it must end with a separator: a
		// base of /img/ gives /img/note.gif.
		tempBuffer.append(sip.getImageBaseURL());
		tempBuffer.append("note.gif\"/>");
		NOTE_IMAGE_HTML = tempBuffer.toString();
		
		// Go
		tempBuffer = new StringBuilder(); // flush
		tempBuffer.append("<img align=\"middle\" alt=\"\" border=\"0\" height=\"31\" width=\"31\" src=\"");
		// Go and the three workload icons come from the OneX image base; the others come from the
		// plain image base.
		tempBuffer.append(sip.getOnexImageBaseURL());
		tempBuffer.append("v16/buttons/go.gif\"/>");
		GO_IMAGE_HTML = tempBuffer.toString();
		
		// Blank
		tempBuffer = new StringBuilder(); // flush
		tempBuffer.append("<img align=\"top\" alt=\"\" border=\"0\" height=\"16\" width=\"16\" src=\"");
		tempBuffer.append(sip.getImageBaseURL());
		tempBuffer.append("c.gif\"/>");
		BLANK_MOVE_IMAGE_HTML = tempBuffer.toString();
		
		// Move Down
		tempBuffer = new StringBuilder(); // flush
		tempBuffer.append("<img align=\"top\" alt=\"\" border=\"0\" height=\"16\" width=\"16\" src=\"");
		tempBuffer.append(sip.getImageBaseURL());
		tempBuffer.append("navigation/downArrow.gif\"/>");
		MOVE_DOWN_IMAGE_HTML = tempBuffer.toString();
		
		// Move Up
		tempBuffer = new StringBuilder(); // flush
		tempBuffer.append("<img align=\"top\" alt=\"\" border=\"0\" height=\"16\" width=\"16\" src=\"");
		tempBuffer.append(sip.getImageBaseURL());
		tempBuffer.append("navigation/upArrow.gif\"/>");
		MOVE_UP_IMAGE_HTML = tempBuffer.toString();

		// Delete
		tempBuffer = new StringBuilder(); // flush
		tempBuffer.append("<img align=\"top\" alt=\"\" border=\"0\" height=\"16\" width=\"16\" src=\"");
		tempBuffer.append(sip.getImageBaseURL());
		tempBuffer.append("cancel.gif\"/>");
		DELETE_IMAGE_HTML = tempBuffer.toString();
		
		// Just a spacer image 4 pixels wide.
		tempBuffer = new StringBuilder();
		// This reuses the c.gif file of the blank image, but at 4 pixels wide instead of 16.
		tempBuffer.append("<img align=\"top\" alt=\"\" border=\"0\" height=\"16\" width=\"4\" src=\"");
		tempBuffer.append(sip.getImageBaseURL());
		tempBuffer.append("c.gif\"/>");
		String smallSpacer = tempBuffer.toString();
		
		//  Workload Validated
		tempBuffer = new StringBuilder(); // flush
		tempBuffer.append("<img align=\"top\" alt=\"Workload Validated\" border=\"0\" height=\"16\" width=\"16\" src=\"");
		tempBuffer.append(sip.getOnexImageBaseURL());
		tempBuffer.append("v16/icons/confirm.gif\"/>");
		// Each workload icon is followed by the spacer, so it takes 16 + 4 = 20 pixels of width.
		tempBuffer.append(smallSpacer);
		WORKLOAD_GOOD_HMTL = tempBuffer.toString();

		// Initial/Warning
		tempBuffer = new StringBuilder(); // flush
		tempBuffer.append("<img align=\"top\" alt=\"Proceed to the workload definition to answer questions\" border=\"0\" height=\"16\" width=\"16\" src=\"");
		tempBuffer.append(sip.getOnexImageBaseURL());
		tempBuffer.append("v16/icons/caution.gif\"/>");
		tempBuffer.append(smallSpacer);
		WORKLOAD_WARN_HMTL = tempBuffer.toString();
		
		// Error
		tempBuffer = new StringBuilder(); // flush
		tempBuffer.append("<img align=\"top\" alt=\"Workload Error\" border=\"0\" height=\"16\" width=\"16\" src=\"");
		tempBuffer.append(sip.getOnexImageBaseURL());
		tempBuffer.append("v16/icons/error.gif\"/>");
		tempBuffer.append(smallSpacer);
		WORKLOAD_ERROR_HTML = tempBuffer.toString();
		
	}
	
	/**
	 * The actual image used for delete
	 */
	public static String DELETE_IMAGE_HTML = null;

	/**
	 * The actual arrow image used for move up
	 */
	public static String MOVE_UP_IMAGE_HTML = null;

	/**
	 * The actual arrow image used for move down
	 */
	public static String MOVE_DOWN_IMAGE_HTML = null;

	/**
	 * Used when no image should be displayed for Up/Down or Delete actions.
	 */
	public static String BLANK_MOVE_IMAGE_HTML = null;

	/**
	 * Used when processing should continue to the next page.
	 */
	public static String GO_IMAGE_HTML = null;
	
	/**
	 * Some small note icon...
	 */
	public static String NOTE_IMAGE_HTML = null;

	/**
	 * Workload feedback good icon
	 */
	public static String WORKLOAD_GOOD_HMTL = null;
	
	/**
	 * Workload feedback warn (or initial feedback) icon
	 */
	public static String WORKLOAD_WARN_HMTL = null;
	
	/**
	 * Workload feedback error icon
	 */
	public static String WORKLOAD_ERROR_HTML = null;

}

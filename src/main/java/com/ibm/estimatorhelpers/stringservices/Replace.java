package com.ibm.estimatorhelpers.stringservices;

/**
 * String replacements for text that goes into XML.
 */
public class Replace {

	protected static String copyright() {
		return Copyright.IBM_COPYRIGHT_SHORT;
	}

	/**
	 * Inline doctype declaring the HTML entities the pages use, so that XML holding them parses.
	 * A parser that does not validate takes it before any root element.
	 */
	public static final String KNOWN_ENTITIES_DOCTYPE =
			"<!DOCTYPE doc [" +
			"<!ENTITY nbsp \"&#160;\">" +
			"<!ENTITY copy \"&#169;\">" +
			"<!ENTITY reg \"&#174;\">" +
			"<!ENTITY trade \"&#8482;\">" +
			"]>";

	/**
	 * Escapes each ampersand, so the text can stand in an XML attribute value: "a&b" gives
	 * "a&amp;b". Null stays null.
	 */
	public static final String ELIMINATE_AMPERSAND(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;");
	}
}

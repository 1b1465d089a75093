/*
 * Converts the line breaks in a string to the text markers $$CRLF$$, $$LF$$ and $$CR$$, and back
 * again. encodeCRLF replaces each "\r\n" pair before handling lone "\n" and "\r", and decodeCRLF
 * replaces each of the three markers with the matching characters. For example, "a\r\nb\nc"
 * encodes to "a$$CRLF$$b$$LF$$c" and decodes back to the same text.
 */
package com.ibm.estimatorhelpers.stringservices;

public class PreFormattedEncoderDecoder {
	protected static String copyright() {
		return "\n\n(C) Copyright Sample Vendor 1999,2011\n\n";
	}

	/*
	 * constants for PreFormattedEncoderDecoder
	 */

	private static final String SPECIAL_LF_ENCODING = "$$LF$$";
	/**
	 * None of the three markers contains another as a substring, so the order of the decode passes
	 * does not change the result.
	 */
	private static final String SPECIAL_CR_ENCODING = "$$CR$$";
	private static final String SPECIAL_CRLF_ENCODING = "$$CRLF$$";

	/**
	 * restore line delimiters from their special encodings
	 */

	public static final String decodeCRLF(String inString) {
		// Null decodes to an empty string, whereas encodeCRLF throws NullPointerException on null.
		if (inString == null) {
			return "";
		}
		int parmStart = 0;
		String msg = inString;

		parmStart = msg.indexOf(SPECIAL_CRLF_ENCODING);
		// Each pass rescans from the start after every replacement; the inserted characters
		// contain no "$", so the loop ends once no marker is left.
		while (parmStart >= 0) {
			msg = new StringBuilder(msg.substring(0, parmStart)).append("\r\n")
					.append(msg.substring(parmStart + SPECIAL_CRLF_ENCODING.length())).toString();
			parmStart = msg.indexOf(SPECIAL_CRLF_ENCODING);
		}
		parmStart = msg.indexOf(SPECIAL_LF_ENCODING);
		while (parmStart >= 0) {
			msg = new StringBuilder(msg.substring(0, parmStart)).append("\n")
					.append(msg.substring(parmStart + SPECIAL_LF_ENCODING.length())).toString();
			parmStart = msg.indexOf(SPECIAL_LF_ENCODING);
		}
		parmStart = msg.indexOf(SPECIAL_CR_ENCODING);
		while (parmStart >= 0) {
			msg = new StringBuilder(msg.substring(0, parmStart)).append("\r")
					.append(msg.substring(parmStart + SPECIAL_CR_ENCODING.length())).toString();
			parmStart = msg.indexOf(SPECIAL_CR_ENCODING);
		}
		return msg;
	}

	public static final String encodeCRLF(String inString) {
		int parmStart = 0;
		String msg = inString;

		// The pair must be replaced first; otherwise the single-character passes would write it as
		// "$$CR$$$$LF$$" instead of one marker.
		parmStart = msg.indexOf("\r\n");
		while (parmStart >= 0) {
			msg = new StringBuilder(msg.substring(0, parmStart)).append(SPECIAL_CRLF_ENCODING)
					.append(msg.substring(parmStart + 2)).toString();
			parmStart = msg.indexOf("\r\n");
		}
		parmStart = msg.indexOf("\n");
		// Markers contain no line breaks, so each replacement removes one "\n" and the loop ends.
		while (parmStart >= 0) {
			msg = new StringBuilder(msg.substring(0, parmStart)).append(SPECIAL_LF_ENCODING)
					.append(msg.substring(parmStart + 1)).toString();
			parmStart = msg.indexOf("\n");
		}
		parmStart = msg.indexOf("\r");
		while (parmStart >= 0) {
			msg = new StringBuilder(msg.substring(0, parmStart)).append(SPECIAL_CR_ENCODING)
					.append(msg.substring(parmStart + 1)).toString();
			parmStart = msg.indexOf("\r");
		}
		return msg;

	}// end of encodeCRLF()

}

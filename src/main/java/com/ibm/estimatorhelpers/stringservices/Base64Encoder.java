package com.ibm.estimatorhelpers.stringservices;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

/**
 * Base64 encoding of text.
 */
public class Base64Encoder {

	protected static String copyright() {
		return Copyright.IBM_COPYRIGHT_SHORT;
	}

	/**
	 * Encodes the bytes of text in the given charset as one line of Base64.
	 */
	public static final String encode(String text, String charset) throws UnsupportedEncodingException {
		return Base64.getEncoder().encodeToString(text.getBytes(charset));
	}
}

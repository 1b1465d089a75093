package com.ibm.estimatorhelpers.stringservices;

public class Justify {
	protected static String copyright() {
		return "\n\n(C) Copyright Sample Vendor 1999,2011\n\n";
	}

	public final static String centerHTMLText(String original, int width, char filler) {
		return centerHTMLText(original, width, Character.toString(filler));

	}// end of centerHTMLText()

	/**
	 * The filler is appended once per padding position, so a multi-character filler such as
	 * "&nbsp;" makes the result longer than width characters. Odd padding puts the extra position
	 * on the left: width 6, "abc" and "-" give "--abc-".
	 */
	public final static String centerHTMLText(String original, int width, String filler) {
		// if passed string is larger than or equal to field len, return
		// original string; "&nbsp;" counts as a single character
		int originalLength = original.length();
		// Only an exact "&nbsp;" counts as one; entities inside longer text count by raw length.
		if (original.equals("&nbsp;")) {
			originalLength = 1;
		}
		if (originalLength >= width) {
			return original;
		}

		int totalHeadingSpace = width - originalLength;
		int rightBufferLength = totalHeadingSpace / 2;
		int leftBufferLength = width - rightBufferLength - originalLength;

		StringBuilder tempBuff = new StringBuilder();
		for (int i = 0; i < leftBufferLength; i++) {
			tempBuff.append(filler);
		}
		tempBuff.append(original);
		for (int i = 0; i < rightBufferLength; i++) {
			tempBuff.append(filler);
		}
		return tempBuff.toString();

	}// end of centerHTMLText()

	/**
	 * Pads on the right with no "&nbsp;" handling: width 5, "ab" and "-" give "ab---". A null
	 * original throws NullPointerException.
	 */
	public final static String leftHTMLText(String original, int width, String filler) {
		// if passed string is larger than or equal to field len, return
		// original string
		if (original.length() >= width) {
			return original;
		}

		StringBuilder tempBuff = new StringBuilder(original);
		int rightBufferLength = width - original.length();

		for (int i = 0; i < rightBufferLength; i++) {
			tempBuff.append(filler);
		}
		return tempBuff.toString();

	}// end of leftHTMLText()

	/**
	 * Pads on the left: width 5, "ab" and "-" give "---ab".
	 */
	public final static String rightHTMLText(String original, int width, String filler) {

		// if passed string is larger than or equal to field len, return
		// original string
		if (original.length() >= width) {
			return original;
		}

		StringBuilder tempBuff = new StringBuilder();
		int leftBufferLength = width - original.length();

		for (int i = 0; i < leftBufferLength; i++) {
			tempBuff.append(filler);
		}
		tempBuff.append(original);

		return tempBuff.toString();

	}// end of rightHTMLText()

}

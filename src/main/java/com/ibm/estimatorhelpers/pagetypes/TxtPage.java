package com.ibm.estimatorhelpers.pagetypes;

public class TxtPage extends OutputPage {

	/**
	 * Returns the short copyright notice.
	 * 
	 * @return copyright notice
	 */
	protected static String copyright() {
		return Copyright.IBM_COPYRIGHT_SHORT;
	}

	/**
	 * Constructor
	 */
	public TxtPage() {
		// 300 characters is the starting capacity, and the content type becomes text/plain.
		this(300);
	}

	/**
	 * Constructor
	 * 
	 * @param newSize initial size of the page.
	 */
	public TxtPage(int newSize) {
		super(newSize);
		this.setContentType(TXT_CONTENT_TYPE);
	}

}

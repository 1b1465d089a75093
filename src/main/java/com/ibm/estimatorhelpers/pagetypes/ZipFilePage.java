package com.ibm.estimatorhelpers.pagetypes;

/**
 * The zip bytes are kept apart from the text buffer. displayPage writes only the text buffer, so
 * the caller sends these bytes.
 */
public class ZipFilePage extends OutputPage {

	/**
	 * The zip content 
	 */
	private byte[] contentBuff;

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
	public ZipFilePage() {
		super();
		// The generic binary type is used because no zip-specific constant is defined.
		this.setContentType(GENERIC_BINARY_TYPE);
	}

	/**
	 * Constructor
	 * 
	 * @param initialSize initial size 
	 */
	public ZipFilePage(int initialSize) {
		super(initialSize);
		this.setContentType(GENERIC_BINARY_TYPE);

	}

	/**
	 * Get contents
	 * 
	 * @return contents 
	 */
	public byte[] getContentBuff() {
		return contentBuff;
	}

	/**
	 * Set contents
	 * 
	 * @param newContentBuff contents to set to
	 */
	public void setContentBuff( byte[] newContentBuff ) {
		// The array is stored by reference, not copied.
		contentBuff = newContentBuff;
	}

}

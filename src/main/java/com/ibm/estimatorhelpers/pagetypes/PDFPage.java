package com.ibm.estimatorhelpers.pagetypes;

/**
 * The PDF bytes are kept apart from the text buffer. displayPage writes only the text buffer.
 */
public class PDFPage extends OutputPage {

	/**
	 * The PDF content 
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
	public PDFPage() {
		super();
		this.setContentType(PDF_CONTENT_TYPE);
	}

	/**
	 * Constructor
	 * 
	 * @param initialSize initial size 
	 */
	public PDFPage(int initialSize) {
		super(initialSize);
		this.setContentType(PDF_CONTENT_TYPE);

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
		// The array is stored by reference, so later changes by the caller show through.
		contentBuff = newContentBuff;
	}

}

/*
 * Message carrying input content and a content-type string; the byte-array and two-argument stream
 * constructors both funnel into the three-argument one, with count defaulting to zero.
 */
package com.ibm.estimatorhelpers.pdfmanagerutils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class PDFRequest extends PDFManagerMessage {

	protected static String copyright(){
		return Copyright.IBM_COPYRIGHT_SHORT;
	}

	public PDFRequest(byte[] content, String contentType_context) {
		this(new ByteArrayInputStream(content), contentType_context);
	}

	public PDFRequest(InputStream content, String contentType_context) {
		this(content, 0, contentType_context);
	}

	public PDFRequest(InputStream content, int count, String contentType_context) {
		super(count);
		stream = content;
		contentType = contentType_context;
	}

	/**
	 * Returns the same stream object each time, so bytes one caller reads are no longer there for
	 * the next.
	 */
	public final InputStream getInputStream() {
		return stream;
	}

	public String getContentType() {
		return contentType;
	}

	private InputStream stream;
	private String contentType;
}

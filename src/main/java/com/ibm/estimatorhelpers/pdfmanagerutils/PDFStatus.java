/*
 * Message reporting a job's integer position, an optional output buffer whose presence marks
 * readiness, and an abort exception that can be set after construction.
 */
package com.ibm.estimatorhelpers.pdfmanagerutils;

import java.io.ByteArrayOutputStream;

public class PDFStatus extends PDFManagerMessage {

	protected static String copyright(){
		return Copyright.IBM_COPYRIGHT_SHORT;
	}

	public PDFStatus(int position, ByteArrayOutputStream output) {
		this(position, output, 0);
	}

	public PDFStatus(int position, ByteArrayOutputStream output, int count) {
		super(count);
		this.position = position;
		this.output = output;
	}

	public final boolean isOutputReady(){
		return (output != null ? true : false);
	}

	public final byte[] getBytes(){
		// toByteArray builds a new array on each call, giving a snapshot of the buffer; a null
		// output throws NullPointerException, so check isOutputReady first.
		return output.toByteArray();
	}

	public final int getPosition(){
		return position;
	}

	public final Exception getAbortException(){
		return abortException;
	}

	public final void setAbortException(Exception reason){
		abortException = reason;
	}

	private int position;
	private ByteArrayOutputStream output;
	private Exception abortException;
}

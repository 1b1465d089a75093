/*
 * Abstract base for message objects that records its creation time in milliseconds and a counter
 * whose starting value each subclass passes in, so callers can read age and bump the count.
 */
package com.ibm.estimatorhelpers.pdfmanagerutils;

import java.util.Date;

public abstract class PDFManagerMessage {

	protected static String copyright(){
		return Copyright.IBM_COPYRIGHT_SHORT;
	}

	protected PDFManagerMessage(int ct) {
		count = ct;
		created = new Date().getTime();
	}

	public final long getAge(){
		return new Date().getTime() - created;
	}

	public final int incrementCount(){
		// Post-increment: returns the value before adding one, so a count of 0 returns 0 and
		// leaves 1.
		return count++;
	}

	public final int getCount(){
		return count;
	}

	public final long getCreated(){
		return created;
	}

	public final void setCreated(long time){
		created = time;
	}

	private long created;
	private int count;
}

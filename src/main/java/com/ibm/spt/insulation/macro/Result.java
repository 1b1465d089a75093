package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.ValidationMessage;

import java.util.List;

/**
 * This is the base interface for all the result classes.<br><br>
 *
 * Every result carries an ID and a list of messages.
 */
interface Result {

	/**
	 * Returns the result ID
	 */
	public String getStringID();

	/**
	 * Returns the list which could be null or empty
	 */
	public List<ValidationMessage> getMessages();
}

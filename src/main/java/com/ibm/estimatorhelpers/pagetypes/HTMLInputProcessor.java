package com.ibm.estimatorhelpers.pagetypes;

import com.ibm.estimatorhelpers.BasicThreadRequestInfo;

/**
 * Interface for an HTML input processor
 *
 */
public interface HTMLInputProcessor {
	
	/**
	 * Method to get all HTML info.
	 * 
	 * @param request HTML data
	 */
	public void retrieveFromHTML(BasicThreadRequestInfo request);

	/**
	 * Method to verify data in HTML page.  This is to be
	 * used for user input values.
	 * 
	 * If user presses enter on input field, it may be good to let 
	 * the user go to the page with the error the first time. 
	 * 
	 * If there is a formula then, in specific cases, an error may appear 
	 * even though it doesn't actually matter.  The existence of a user 
	 * formula automatically triggers dependent factors as errors, but 
	 * they might not be, in fact, errors.
	 * 
	 * @param ignoreFormula if true, ignore any formulas
	 * @return true if page is valid, otherwise false 
	 */
	public boolean isUserDataValid(boolean ignoreFormula);

	/**
	 * Retrieve any data error message that occurred.
	 *  
	 * @return data error message.  If no error, returns empty string "".
	 */
	public String getDataErrorMessage();

	/**
	 * Set data error message
	 * 
	 * @param eMsg error message
	 */
	public void setDataErrorMessage(String eMsg);
	
	/**
	 * Retrieve the factor id, such as "HARV" or "PAYM".  This
	 * represents the name of the data for the test.
	 * 
	 * @return id name 
	 */
	public String getId();

	/**
	 * Determine if the HTML should be hidden, without the user 
	 * being able to control this.
	 * 
	 * @return true if should be hidden, else false
	 */
	public boolean isHidden();
}

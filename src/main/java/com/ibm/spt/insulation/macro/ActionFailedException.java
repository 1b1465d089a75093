package com.ibm.spt.insulation.macro;

/**
 * Exception that is thrown when an action reports failure.
 * 
 */
public class ActionFailedException extends Exception {

	private static final long serialVersionUID = -8165224398617515850L;
	/**
	 * Holds whatever result it was given; a null result is kept and returned as null.
	 */
	private ActionResult result = null;

	/**
	 * Stores the result as given, with no copy and no null check.
	 */
	public ActionFailedException(ActionResult result) {
		this.result = result;
	}

	public ActionResult getActionResult() {
		return result;
	}

}

package com.ibm.estimatorhelpers.pagetypes;

/**
 * Utility routines for putting an overall HTML container for a thread.
 *
 */
public abstract class HTMLDisplayContainer extends PageFragment {

	/**
	 * Returns the short copyright notice.
	 * 
	 * @return copyright notice
	 */
	protected static String copyright() {
		return Copyright.IBM_COPYRIGHT_SHORT;
	}

	/**
	 * Append start comment to the thread
	 * @param tagName the name of the comment for the start tag
	 */
	public final void startComment(String tagName) {
		// The marker sits on its own lines so it stands out in the page source. tagName must not
		// contain "--".
		this.append("\n<!-- Start ");
		this.append(tagName);
		this.append(" -->\n");
	}

	/**
	 * Append end comment to the thread
	 * @param tagName the name of the comment for the end tag
	 */
	public final void endComment(String tagName) {
		this.append("\n<!-- End ");
		this.append(tagName);
		this.append(" -->\n");
	}

	/**
	 * Adds an HTML comment
	 * @param tagName HTML comment name
	 */
	public final void addComment(String tagName) {
		// Writes the same "Start" marker text that startComment writes for the same name.
		this.append("\n<!-- Start ");
		this.append(tagName);
		this.append(" -->\n");
	}

}

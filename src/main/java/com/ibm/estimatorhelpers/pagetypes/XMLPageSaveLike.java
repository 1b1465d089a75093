package com.ibm.estimatorhelpers.pagetypes;

/**
 * XML page for save information that can take XML from another source.
 * 
 *
 */
public interface XMLPageSaveLike extends XMLPageLike {
	
	/**
	 * Append some XML from another XML source
	 * @param stuff content to append
	 */
	public void append(XMLPageSaveLike stuff);
}

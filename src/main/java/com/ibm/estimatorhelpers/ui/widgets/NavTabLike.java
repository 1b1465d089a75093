package com.ibm.estimatorhelpers.ui.widgets;

import com.ibm.estimatorhelpers.BasicThreadRequestInfo;
import com.ibm.estimatorhelpers.ui.NavBookLike;

import java.util.BitSet;

/**
 * Utility code for tabbed notebook. 
 */
public interface NavTabLike
{
	/**
	 * In NavTabFoundation, tab numbers are zero-based indexes, and numbers outside the tracked
	 * range are ignored.
	 */
	public void setShown(int tabNumber);

	public void clearShown(int tabNumber);

	public boolean hasBeenShown(int tabNumber);
	
    /**
     * Display the tabs along the row, with only one tab highlighted.
     * @param pageNumberJustShown
     * @param parentBook
     * @param reqInfo
     * @return the tab html
     */
	public String toHTML(int pageNumberJustShown, NavBookLike parentBook, BasicThreadRequestInfo reqInfo);

	public String toHTML(int pageNumberJustShown, int displaytab, NavBookLike parentBook, BitSet clearTabShown, BasicThreadRequestInfo reqInfo);
	


}

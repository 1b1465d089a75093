package com.ibm.estimatorhelpers.ui.widgets;

/**
 * Page numbers that have special meaning
 *
 *
 */
public interface BasicMagicPageNumbers {


		/**
		 * constant signifying page 501, the license acceptance page that must preceed access to the Web Capacity Planner Estimator workload
		 */
		public static final int LICENSE_PAGE_NUMBER = 501;

	    /**
	     * constant signifying page 502, the license reject page that informs the user
	     * that access to the Web Capacity Planner Estimator workload has been denied and will provide links to
	     * re-establish access in case the user reconsiders
	     */
	    public static final int LICENSE_REJECT_PAGE_NUMBER = 502;

	    /**
	     * constant signifying page 503, the demographic page
	     */
	    public static final int DEMOGRAPHIC_PAGE = 503;

	 
	    /**
	     * constant sent to signify that a request is to use the user state to decide which page is deserved, but in particular
	     * that the user is at the end of the pages for this workload, nav should be out of the workload UI
	     */
	    public static final int NO_PAGES_IN_WORKLOAD = -555;

	    /**
	     * constant sent to signify that a request is to use the user state to decide which page is deserved, but in particular
	     * that the user has completed all pages for this workload, and all that remains is to provide interWorkload Navigaion
	     * to the user
	     */
	    public static final int INTRA_WORKLOAD_NAV_COMPLETE = -1;

	    /**
	     * constant signifying page 55, the help tutorial special details introduction
	     */
	    public static final int HELP_TUTORIAL_PAGE = 55;

}

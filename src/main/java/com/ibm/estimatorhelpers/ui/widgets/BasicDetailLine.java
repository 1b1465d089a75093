package com.ibm.estimatorhelpers.ui.widgets;

import com.ibm.estimatorhelpers.ServletInfoPacket;
import com.ibm.estimatorhelpers.pagetypes.BasicHTMLPage;
import com.ibm.estimatorhelpers.stringservices.Formatters;
import com.ibm.estimatorhelpers.systeminfo.BasicSystemCharacteristic;
import com.ibm.estimatorhelpers.systeminfo.BasicSystemConfig;
import com.ibm.estimatorhelpers.systeminfo.CapacityRating;
import com.ibm.estimatorhelpers.usermisc.BasicUser;

import java.text.NumberFormat;

/**
 * Uses common formatting and display logic to display a line in the left-most column of the
 * System Capacity Summary table presenting information for a variety of system metrics of
 * interest
 *
 *
 */
public abstract class BasicDetailLine {

	/**
	 * the common name for the rating, suitable for tooltip/flyout heading and column title
	 */
	private final String ratingTitle;

	/**
	 * the base URL for finding help in the appropriate target language
	 */
	private final String helpURL;

    /**
     * the anchor for the help target on the estimator help target pages
     */
    private final String helpAnchorLink;

    /**
     * the name for this detail line's flyout.  The name will be unique so long as no two detail lines have the same help anchor
     */
    private final String flyoutName;

    /**
     * fly-out information for this detail line
     */
    private final String flyoutInfo;

    /**
     * used for formatting table rows so that odd and even rows have different colors
     */
    private final boolean greyOrWhite;



    /**
     * These stay null until setFormatters is called, so getOutputString and
     * getRatingSpecificationString fail before that call.
     */
    private Formatters formatters;
    
    private NumberFormat ONE_DIGIT_FORMATTER;
    private NumberFormat TWO_DIGIT_FORMATTER;
    private NumberFormat THREE_DIGIT_FORMATTER;
    private NumberFormat ZERO_DIGIT_FORMATTER;
    private NumberFormat PERCENT;

	/**
	* Information about the servlet that created this page
	*/
	private ServletInfoPacket sip;
    
	/**
	 * start of a table data cell to be used in most data cells of detail lines
	 */
	private static final String START_TD_TAG = "<td valign=\"top\" align=\"center\" class=\"wle-data-table resultsDetail";

	/**
	 * cached reference to a graphic that looks like an important attention graphic
	 */
	private static String attnGraphic;

  /**
	 * Gets the copyright used for this class
	 */
	protected static String copyright() {
		return "\n\n(C) Copyright IBM Corporation 1999,2011\n\n";
	}


	public BasicDetailLine(String title, String helpURLbase, String helpAnchor,
			                  String flyoutText, int lineNumber, ServletInfoPacket sip) {
		ratingTitle = title;
		helpURL = helpURLbase;
		helpAnchorLink = helpAnchor;
		// The flyout key is the anchor with a prefix: anchor "cpw" gives "dtl_cpw". Two lines with
		// the same anchor share one key.
		flyoutName = new StringBuilder("dtl_").append(helpAnchor).toString();
		flyoutInfo = flyoutText;
		// True for even line numbers, including 0 and negative even numbers. Since -3 % 2 is -1,
		// negative odd numbers give false.
		greyOrWhite = (lineNumber % 2) == 0;
		this.sip = sip;
	}

	/**
	* Generates the html for the left most name column of the rating detail lines, and adds
	* html and javascript for the help link flyout to the page appropriate to the help system
	* browser.
	*
	* @param htmlPage				the <code>BasicHTMLPage</code> to which this rating name will
	*								be appended
	*
	* @param webUser				The current webUser from the HTTP request
	*
	* @param rowNumber				The rowNumber this row should inherit for style determination
	*
	*/
	public final void addRatingTitleToHtmlPage(BasicHTMLPage htmlPage, BasicUser webUser, int rowNumber) {

      // The name cell's class ends in the row number plus "_-", e.g. "resultsDetail3_-". Data
      // cells from startSpecificationCell carry a column number instead, e.g. "resultsDetail3_2".
      htmlPage.append("<th align=\"right\" valign=\"top\" class=\"wle-data-table resultsDetail");
      htmlPage.append(rowNumber);
      htmlPage.append("_-\">");

      // add the hyperlink to the htmlPage that will provide access to the help flyout
      htmlPage.append(BasicHTMLPage.helpLinkFlyOut(helpURL,
			  													 helpAnchorLink,
			  													 ratingTitle,
			  													 flyoutName,
			  													 0,
			  													 "javascript:void(0);",
			  													 "class=\"v14-text-tab-unselect-link\"",
			  													 webUser.getLanguageLocale(), sip));

      // add the fly out to be associated with the above hyperlink to the htmlPage
      htmlPage.addFlyOut(flyoutName, null, flyoutInfo, 450);
		htmlPage.append("&nbsp;</th>\n");
	}





/**
 * Returns a link for attention foot notes
 *
 * @return a link for attention foot notes
 */
protected final String attentionFootNoteLink(FootNoteTable footNoteTable) {
	// Built once from the image base URL of the first instance that reaches here. Because the
	// field is static, every later instance then shares it.
	if (attnGraphic == null) {
		StringBuilder hb = new StringBuilder(128);
		hb.append( "<img src=\"");
		hb.append(sip.getImageBaseURL());
		hb.append("rpulse.gif\" border=\"0\" alt=\"attn\"/>");
		attnGraphic = hb.toString();
	}
	StringBuilder buff = new StringBuilder("<a href=#note");
	// Points at the number the next footnote will get: with 2 notes already in the table, the link
	// targets "#note3". Build the link before adding its footnote, or it will point one past it.
	buff.append(footNoteTable.size()+1);
	buff.append('>');
	buff.append(attnGraphic);
	buff.append("</a>");
	return buff.toString();
}

  /**
  * Returns a key to be associated with this particular help link/flyout pair. Note:  this name
  * is unique so long as no two detail lines have the same help anchor.
  */
  protected final String getFlyoutName() { return flyoutName; }

  /**
  * Returns the flyout information for this detail line
  */
  protected final String getFlyoutInfo() { return flyoutInfo; }

  /**
  * Returns true if the detail line is on an even line number
  */
  protected final boolean isGreyOrWhite() { return greyOrWhite; }

  /**
  * Returns the anchor for this detail line's help target on the estimator help target pages
  */
  protected final String getHelpLink() { return helpAnchorLink; }

  /**
  * Returns the base URL for this detail line's help
  */
  protected final String getHelpURL() { return helpURL; }

  /**
  * provides easy way for other code to find out this detail line's
  * identifying title
  *
  * @return		the detail line's identifying title
  */
  public String getRatingTitle() {
		return ratingTitle;
  }

    /**
	 * starts a <b>td</b> cell with appropriate coordinates
	 *
	 */
   public final String startSpecificationCell(int row, int col) {
		StringBuilder tag = new StringBuilder(START_TD_TAG);
		tag.append(row);
		tag.append('_');
		tag.append(col);
		tag.append("\">");
		return tag.toString();
	}
   
   
 
    /**
	 * The official way to get metric values converted to strings throughout this class
	 * @param amount			The numeric amount to convert
	 * @param decimalDigits	The desired number of decimal digits (1 to 3), or -1 for a percent;
	 *						any other value gives no decimal digits
	 *
	 * @return the String value of the metric to be output
	 */
	public final String getOutputString(double amount, int decimalDigits) {
		// 1, 2 or 3 give that many decimals and -1 gives a percent. 0 or any other value, such as
		// 4, falls through to the integer format.
		switch (decimalDigits) {
			case 1:
				return ONE_DIGIT_FORMATTER.format(amount);
			case 2:
				return TWO_DIGIT_FORMATTER.format(amount);
			case 3:
				return THREE_DIGIT_FORMATTER.format(amount);
			case -1:  // Asking for a percent in output
             return PERCENT.format(amount);
		}
		return ZERO_DIGIT_FORMATTER.format( amount);



	}
	
		/** returns the available processing power considering the processors allocated to this
	 *  workload according to the rating name and Nway allocation scheme for that specific rating
	 *
	 * @param theConfig		the system configuration for which availability should be calculated
	 * @param ratingName	the rating for which info may be needed
	 * @param procs	the planned number of  processors for this workload
	 *
	 * @return the amount of workload on the given processor allocation, according to the specified rating
	 */
	protected double getAvailableAmount(BasicSystemConfig theConfig, String ratingName,
			                                   double procs) {
		double available = 0.0;
		CapacityRating cr = theConfig.getRating(ratingName);
		// A configuration without this rating reports 0.0, which getRatingSpecificationString
		// shows as "N/A".
		if (cr == null) {
			return 0.0;  // This system configuration does not have that rating
		}
		// With several processor configurations the amount depends on procs. Otherwise the base
		// quantity is used and procs is ignored.
		if (theConfig.getSystemCharacteristics().hasMultipleProcessorConfigs()) {
			available = theConfig.getFractionalRating(ratingName, procs);
		}
		else  {
			available = cr.getBaseQty();
		}
		return available;
	}

	/** returns the best published processing power of this configuration according to the rating name and Nway
	 *
	 * @param theConfig		the system configuration for which published values may be needed
	 * @param ratingName	the rating for which info may be needed
	 * @param procs	the planned number of  processors for this workload
	 *
	 * @return the amount of workload on the given processor allocation, according to the specified rating
	 */
	protected double getPublishedAmount(BasicSystemConfig theConfig, String ratingName,
			                                   double procs) {
		double available = 0.0;
		CapacityRating cr = theConfig.getRating(ratingName);
		if (cr == null) {
			return 0.0;  // This system configuration does not have that rating
		}
		if (theConfig.getSystemCharacteristics().hasMultipleProcessorConfigs()) {
			available = theConfig.getFractionalRating(ratingName, procs);
		}
		else  {
			// A published quantity of exactly 0.0 counts as absent.
			if (cr.getPublishedQty() != 0.0) {  // There's a published value for this rating
				available = cr.getPublishedQty();
			}
			else {  // No published value, fall back to the base value
				 available = cr.getBaseQty();
			}
		}
		return available;
	}
	
	
	protected String getRatingSpecificationString(BasicSystemConfig theConfig, String ratingName, double procs) {
		StringBuilder buff = new StringBuilder();
		@SuppressWarnings("unused")
		double avail = getAvailableAmount(theConfig, ratingName, procs);
		
		double pubAmount = getPublishedAmount(theConfig, ratingName, procs);
		String pubStr;
		
		// A value of 0.0 here means the rating is missing, or both its published and base
		// quantities are zero.
		if (pubAmount == 0.0) {
			pubStr = "N/A";
		}
		else {
			pubStr = getOutputString(pubAmount, 1);
	        // CPW ratings on ECO-enabled systems show "-" instead of a number, and the check below
	        // then adds no suffix.
	        if (ratingName.contains("CPW") && theConfig.getSystemCharacteristics().isECOEnabled()) {
	        	pubStr ="-";
	        }
		}	
		buff.append(pubStr);
		
		BasicSystemCharacteristic sysChar = theConfig.getSystemCharacteristics();
		if (!pubStr.equals("-")) {
             // The core count uses the user's one-decimal format: procs 4.5 gives " (for 4.5
             // cores)".
             if (sysChar.hasMultipleProcessorConfigs() && ( ratingName.equals("XPERF") || sysChar.isPod() )) {
               buff.append(" (for ");
               buff.append(ONE_DIGIT_FORMATTER.format(procs)); 
               buff.append(" cores)");
             }
             else if (sysChar.isAccelerated() && (procs == sysChar.getMaxNwayValue())){
               buff.append(" (accelerator feature #");
               buff.append(sysChar.getAcceleratorFeatureCode());
               buff.append(')');
	          }
		}
		
		return buff.toString();
	}

    public void setFormatters(BasicUser webUser) {
    	// This is an identity comparison, so the formats are reloaded only when the user returns a
    	// different Formatters object.
    	if (formatters != webUser.getFormatters()) {
    		formatters = webUser.getFormatters();
    		ONE_DIGIT_FORMATTER = formatters.GROUPED_ONE_DECIMAL;
    		TWO_DIGIT_FORMATTER = formatters.GROUPED_TWO_DECIMALS;
    		THREE_DIGIT_FORMATTER = formatters.GROUPED_THREE_DECIMALS;
    		ZERO_DIGIT_FORMATTER  = formatters.GROUPED_INTEGER;
    		PERCENT = formatters.PERCENT;
    	}
    }




}

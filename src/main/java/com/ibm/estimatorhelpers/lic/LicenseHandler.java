package com.ibm.estimatorhelpers.lic;

import com.ibm.estimatorhelpers.BasicThreadRequestInfo;
import com.ibm.estimatorhelpers.ServletInfoPacket;
import com.ibm.estimatorhelpers.VersionInfoLike;
import com.ibm.estimatorhelpers.pagetypes.BasicEstimatorHTMLPage;
import com.ibm.estimatorhelpers.pagetypes.BasicHTMLPage;
import com.ibm.estimatorhelpers.pagetypes.OutputPage;
import com.ibm.estimatorhelpers.pagetypes.XMLPageSaveLike;
import com.ibm.estimatorhelpers.ui.NavBookLike;
import com.ibm.estimatorhelpers.ui.widgets.BasicPageTitle;
import com.ibm.estimatorhelpers.ui.widgets.BasicSidebar;
import com.ibm.estimatorhelpers.ui.widgets.OneXButton;
import com.ibm.estimatorhelpers.usermisc.BasicUser;

import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * License renewal functionality for one region of one web site.
 */
public class LicenseHandler
{
    protected static String copyright() { return Copyright.IBM_COPYRIGHT_SHORT; }
    
	/**
	 * Date the license was accepted.
	 */
	private Date date;

	/**
	 * LicenseFormatter pointer.
	 */
	private LicenseFormatter licenseFormatter;
	
	/**
	 * ServletInfoPacket pointer.
	 */
	private ServletInfoPacket sip;

	/**
	 * XML tag used to store and retrieve this license renewal data.
	 */
	public static final String NODE_NAME               = "License";

	/**
	 * XML field for date.
	 */
	private static final String FIELD_DATE = "date";

	/**
	 * XML field for milliseconds.
	 */
	private static final String FIELD_MILLS = "mills";

	/**
	 * Accept button text.
	 */
	private static final String ACCEPT = "I Accept";

	/**
	 * Accept button name without spaces.
	 */
	public static final String ACCEPT_NO_SPACES = "I_Accept";

	/**
	 * Reject button text.
	 */
	private static final String REJECT = "I do not Accept";

	/**
	 * Reject button name without spaces.
	 */
	private static final String REJECT_NO_SPACES = "I_do_not_Accept";

	/**
	 * Maximum age of an accepted license (180 days, in milliseconds).
	 */
	private static final long MAX_LICENSE_AGE = 180L * 86400L * 1000L;

	/**
	 * Date used while no license has been accepted.
	 */
	private static final Date DEFAULT_DATE = new Date(0);

	/**
	 * Number of bytes allocated for the output of the LicenseHandler form.
	 */
	private static int licensePageSize = 300;

    /**
     * Internal cache of the License Handler date formatter.
     */
    private static SimpleDateFormat dateFormatter;

	/**
	 * Basic Constructor for LicenseHandler.<br><br><b>
	 * Preconditions: None.</b>
	 * <t><t><p><i>
	 */
	private LicenseHandler()
	{
	    // Every constructor starts in the default state, so date is never null; hasExpired,
	    // toString and contributeData all dereference it.
	    reset();
	}

	/**
	 * Constructor for the LicenseHandler.
	 * @param licenseFormatter LicenseFormatter holding site-specific customizations.
	 * @param sip Pointer to the Servlet Info.
	 */
	public LicenseHandler(LicenseFormatter licenseFormatter, ServletInfoPacket sip)
	{
		reset();
		this.licenseFormatter = licenseFormatter;
		this.sip = sip;
	}

	/**
	 * Accept the license as the current date ( number of millis, NOT a string with a date format).
	 */
	private void acceptLicense()
	{
		// Acceptance time is the current clock reading. Only its millisecond value is persisted
		// and read back.
		this.date = new Date();
	}

	/**
	 * Method to format the form for the License page.
	 * @param requestInfo Pointer to the current thread's request info.
	 * @param pre Pointer to the Navigation Book
	 * @return Output Page containting the License form.
	 */
	public final OutputPage generateLicenseForm(BasicThreadRequestInfo requestInfo, NavBookLike pre)
	{
		String name = "";

		BasicUser webUser;

		webUser = requestInfo.getBasicUser();

		// The initial size comes from a static hint shared by all handlers. It starts at 300 and
		// grows below.
		BasicEstimatorHTMLPage html = new BasicEstimatorHTMLPage(LicenseHandler.licensePageSize,
																		webUser.getLanguageLocale(),
																		webUser.getFormatters(),
																		this.sip);

		VersionInfoLike versionInfo = this.sip.getVersionInfo();

    	html.addPressButtonJavaScript( "" );
    	html.addRenewalMessage(versionInfo);
    	html.add(BasicPageTitle.getStandardPageTitle2("License Agreement", null));

    	html.startCentralContainer();
    	html.startStandardWorkloadForm(pre, requestInfo, name);
    	html.add(this.licenseFormatter.generateToolAbstract(webUser.getLanguageLocale()));

    	html.add("<br />");
    	html.add(this.licenseFormatter.generateLanguageDropdown(webUser));
    	html.add(this.licenseFormatter.generateLicense(webUser.getLicLangCode(), true));
    	html.startBottomButtons();

    	// validateLicenseForm accepts only when parameter "pgTitle" equals ACCEPT_NO_SPACES. Any
    	// other value, the reject name included, resets the license.
    	OneXButton reject = new OneXButton(REJECT_NO_SPACES, REJECT, Integer.toString(-1), "ibm-btn-cancel-sec");
    	html.append(reject.toHtml());
    	html.addMiscButton(ACCEPT, ACCEPT_NO_SPACES, -1L, true);
    	html.endBottomButtons();

    	html.endForm();

    	html.endCentralContainer();

    	BasicSidebar sideBar = new BasicSidebar(html.getLanguageLocale(), this.sip);

    	sideBar.startContainerBoxAndTitle( "Help" );
    	sideBar.add("<ul class=\"ibm-link-list\">");
    	sideBar.addPopUpItemToHelpBox( "general.html", "General Information");
  		sideBar.addPopUpItemToHelpBox( "whatsNew.html", "What's New in " + versionInfo.getVersionMarker());
		sideBar.add("</ul>");
    	sideBar.endContainer( "Help" );

    	String tutorial = this.licenseFormatter.getSideBarTutorials(webUser.getLanguageLocale());

    	// A null tutorial means none; it is skipped, not added.
    	if (tutorial != null)
    	{
    		sideBar.add( tutorial );
    	}

    	html.setSideBar( sideBar );

    	html.setPageNumber( 501 );

		// Records the largest form produced so far. Because the field is static, every handler
		// starts later forms at that size.
		if (html.length() > licensePageSize)
		{
			licensePageSize = html.length();
		}

		return html;
	}

	/**
	 * Get method for reject form for the License Page.<br><br><b>
	 * Preconditions: None.</b>
	 * <t><t><p><i>
	 * @param requestInfo Pointer to the current thread's request info.
	 * @param sip ServletInfoPacket providing data about the servlet environment.
	 * @return Output Page containting the reject form.
	 */
	public static OutputPage generateRejectLicenseForm(BasicThreadRequestInfo requestInfo, ServletInfoPacket sip)
	{
		BasicUser webUser;

		webUser = requestInfo.getBasicUser();

		// No packet is given to the page; sip is used only to build the help URL.
		BasicEstimatorHTMLPage html = new BasicEstimatorHTMLPage(100, webUser.getLanguageLocale(),
																		webUser.getFormatters(),
																		null);

		// Opens reject.html from the locale's help base URL in the parent frame.
		html.append("<script language=\"JavaScript\">\n"
							+"open( \""
							+BasicHTMLPage.getNLSHelpBaseURL(sip, webUser.getLanguageLocale())
							+"reject.html\", target=\"_parent\"); \n"
							+"</script>");

    	html.setPageNumber( 502 );

    	return html;

	}

	/**
	 * Get method for the license date formatter.<br><br><b>
	 * Preconditions: None.</b>
	 * <t><t><p><i>
	 * @return SimpleDateFormat of the Date Formatter.
	 */
    private static SimpleDateFormat getDateFormatter()
    {
        // Created on first use, then reused by every handler. Output looks like "2011.03.05 at
        // 02:15:07 EST"; hh is the 12-hour clock.
        if ( LicenseHandler.dateFormatter == null )
        {
            dateFormatter = new SimpleDateFormat( "yyyy.MM.dd 'at' hh:mm:ss z", Locale.US );
        }

        return LicenseHandler.dateFormatter;
    }

	/**
	 * Method to retrieve if the date of this date has expired.  If it has or if it is the
	 * default state, license has expired.
	 * @param requestInfo Pointer to the current thread's request info.
	 * @return boolean true or false.  True if the time period has expired.  False otherwise.<br>
	 */
	public final boolean hasExpired(BasicThreadRequestInfo requestInfo)
	{
		BasicUser webUser;

		webUser = requestInfo.getBasicUser();

		// Age runs from acceptance to the user's created date, not to now. The limit is
		// 15,552,000,000 ms. Exactly 180 days is still valid (strict >); 180 days plus 1 ms has
		// expired. The default state always counts as expired.
		if (( this.isInDefaultState() ) ||
			((webUser.getCreatedDate().getTime() - this.date.getTime()) > MAX_LICENSE_AGE))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Method to retrieve if this date is in the default state or not.
	 * @return boolean true or false.  True if date == default.  False otherwise.
	 */
    public final boolean isInDefaultState()
    {
        // equals compares milliseconds, so a restored mills value of 0 also reads as never
        // accepted.
        if ( this.date.equals( DEFAULT_DATE ))
        {
            return true;
        }

        return false;
    }

    /**
     * Reset the date to it's default state.<br><br><b>
     * Preconditions: None.</b>
     * <t><t><p><i>
     */
    public void reset()
    {
    	this.date = DEFAULT_DATE;
    }

	/**
	 * Restore the Date from the XML.
	 * @param nd Node containing data for date to be restored from.
	 */
	public void restore( Node nd )
	{
        // Only a node named NODE_NAME is read; any other node leaves the date unchanged.
        Element el = ( Element ) nd;
        String name = el.getNodeName();

        if (name.equals(NODE_NAME))
        {
        // Restore the date
			String temp = null;

		// Restore milliseconds
			temp = el.getAttribute( FIELD_MILLS );
			// Only mills is used on restore; the formatted date attribute is written but never
			// read back. A missing, empty or unparsable value returns to the default state, which
			// hasExpired treats as expired.
			if ( ( temp != null ) && (temp.length() > 0))
			{
				try
				{
					long temp2 = Long.valueOf(temp).longValue();
					this.date = new Date( temp2 );
				}
				catch (Exception e)
				{
					this.date = DEFAULT_DATE;
				}
			}
			else
			{
				this.date = DEFAULT_DATE;
			}
        }

	}

	/**
	 * Generate the date to be included in the XML.
	 * @param xmlPage Pointer to the XMLPageSaveLike class.
	 * @param commandBits BitSet for the type of save to be done.
	 */
	public void contributeData( XMLPageSaveLike xmlPage, BitSet commandBits )
    {
		// Writes the date both formatted and as millis; restore depends on the mills attribute.
		xmlPage.startNodeWithAttributes(NODE_NAME);

		xmlPage.addAttribute(FIELD_DATE, LicenseHandler.getDateFormatter().format( date ));

		xmlPage.addAttribute(FIELD_MILLS, Long.toString(date.getTime()));

		// Closes the element as empty, so this node has no children.
		xmlPage.append(" />");

	}

	/**
	 * Overridden toString method for the License Handler.<br><br><b>
     * Preconditions: None.</b>
     * <t><t><p><i>
	 * @return String of the License Handler contents.
	 */
	public String toString()
	{
		// Produces "\"<formatted date>\":<millis>". A handler in the default state shows millis 0.
		StringBuilder msg = new StringBuilder();

		msg.append('\"');

		msg.append(LicenseHandler.getDateFormatter().format( this.date ));

		msg.append("\":");

		msg.append(Long.toString(this.date.getTime()));

		return msg.toString();
	}

	/**
	 * Mechanism to validate input from the form.  Also stores the selected license
	 * language on the user when it is one of the offered selections.
	 * @param webUser BasicUser that is running the estimator.
	 * @param requestInfo Pointer to the current thread's request info.
	 * @return boolean true or false.  Passes or Fails.
	 */
	public final boolean validateLicenseForm(BasicUser webUser, BasicThreadRequestInfo requestInfo)
	{
		boolean rv = true;

		// Accepting stamps the current time; anything else clears a previously accepted license.
		String accept = requestInfo.getParameter("pgTitle");

		if (accept.equals(ACCEPT_NO_SPACES))
		{
			this.acceptLicense();
		}
		else
		{
			this.reset();
		}

		// An empty or absent language, or one not in the formatter's list, leaves the user's
		// current language unchanged.
		String licLang = requestInfo.getParameter(this.licenseFormatter.LICENSE_LANGUAGE_FIELD);

		if (licLang != null && licLang.length() > 0)
		{
			String[] languageSelections = this.licenseFormatter.getLangSelections();
			boolean goodLang = false;

			for (int i = 0; i < languageSelections.length; i++)
			{
				if (languageSelections[i].equals(licLang))
				{
					goodLang = true;
					break;
				}
			}

			if (goodLang)
			{
				webUser.setLicLangCode(licLang);
			}
		}

		// Always true; the accept or reject result lives in date, not in this return value.
		return rv;
	}

}

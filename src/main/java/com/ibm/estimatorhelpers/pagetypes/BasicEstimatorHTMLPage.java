package com.ibm.estimatorhelpers.pagetypes;

import com.ibm.estimatorhelpers.BasicThreadRequestInfo;
import com.ibm.estimatorhelpers.ServletInfoPacket;
import com.ibm.estimatorhelpers.VersionInfoLike;
import com.ibm.estimatorhelpers.stringservices.Formatters;
import com.ibm.estimatorhelpers.ui.NavBookLike;
import com.ibm.estimatorhelpers.ui.widgets.BasicSidebar;
import com.ibm.estimatorhelpers.ui.widgets.ImageButton;
import com.ibm.estimatorhelpers.ui.widgets.OneXButton;
import com.ibm.estimatorhelpers.usermisc.BasicUser;

import java.util.Locale;

/**
 * This class extends BasicHTMLPage.  
 *<br>
 *It provides code which is specific to an Estimator tool based on 
 * {@link NavBookLike NavBookLike} navigation.
 */
public class BasicEstimatorHTMLPage extends BasicHTMLPage {
	/**
	 * Numbers the flyout ids "fly0", "fly1" and so on for this page, so that each onMouseOver
	 * handler and its addFlyOut call name the same element.
	 */
	private int flyoutCounter = 0;
	private boolean forcedIntoFrame = false;
	private BasicSidebar sidebar = null;
	private String pageTitle = "";

	protected static String copyright() {
		return "\n\n(C) Copyright IBM Corporation 1999,2011\n\n"; 
	}

	/**
	 * New HTMLPage with no user
	 * @param newSize initial size of buffer
	 * @param languageLocale the locale of the page
	 * @param formatters the formatters used by the page
	 * @param sip the ServletInfoPacket specific to this thread
	 */
	public BasicEstimatorHTMLPage(final int newSize,
								Locale languageLocale,
								Formatters formatters,
								ServletInfoPacket sip) {
		super(newSize,sip,languageLocale, formatters);
		setContentType("text/html");
	}


	/**
	* New HTMLPage with user
	 * @param newSize size of buffer
	 * @param sip the ServletInfoPacket specific to this thread
	 * @param webUser
	 */
	public BasicEstimatorHTMLPage(final int newSize,
								ServletInfoPacket sip,
								BasicUser webUser) {
		super(newSize,sip,webUser);
		setContentType("text/html");
	}

	/**
	 * These cached cell strings stay null until initStatics runs. They are static, so every page
	 * and thread shares them.
	 */
	private static String menuDummyCellStringBuilder = null;
	private static String  gutterCellString = null;
	

	public static final int BUTTON_WIDTH=75;
	public static final String BUTTON_TITLE="buttonPage";

	/*
	 *   Bottom buttons 
	 */
	private static String bottomReturnButton = null;
	/**
	 * Every bottom-button string is set only in initStatics. initStatics must run before any
	 * add...Button method that appends one of them.
	 */
	private static String bottomReturnSysModButton = null;
	private static String bottomResetButton = null;
	private static String bottomBackButton = null;
	private static String bottomCancelButton = null;
	private static String bottomSavePropButton = null;
	private static String bottomContinueButton = null; 
	private static String bottomGenerateTreeButton = null;

/**
	  * Add button for Back to previous navigation page.
	 */
	public final void addBackButton() {
		append(bottomBackButton);
	}
	/**
	 * Add button for Generic return to base
	 */
	public final void addReturnButton() {
		append(bottomReturnButton);
	}

	/**
	 * Add button for Generic return to base, no real navigation
	 */
	public final void addReturnSysModButton() {
		append(bottomReturnSysModButton);
	}

	/**
  	 *  Add button for Reset to top of this navigation page.
	 */
	public final void addResetButton() {
		append(bottomResetButton);
	}

	/**
	 * Add Cancel Button
	 */
	public final void addCancelButton() {
		append(bottomCancelButton);
	}
	/**
	 * Add Save Properties Button
	 */
	public final void addSavePropButton() {
		append(bottomSavePropButton);
	}

	/**
	 *  Add spacer.
	 */
	public final void addSpacer() {
		append("<span class=\"ibm-sep\">&nbsp;</span>");
	}

	/**
	  * add button for Continue to next navigation page.
	 */
	public final void addContinueButton() {
		append(bottomContinueButton);
	}

	/**
	  * add button for Generate Tree to next navigation page.
	 */
	public final void addGenerateTreeButton() {
		append(bottomGenerateTreeButton);
	}

	/**
	 * Add the standard flyouts used in many places.
	 */
	public final void addFlyoutsForDBCSRAID() {
		// These ids are fixed, unlike the counter-based ones, so call this at most once per page
		// or the ids repeat.
		super.addFlyOut("flyDBCS",
				null,"Double Byte Character Support (DBCS) requires additional processing power and storage mediums for the additional bytes that are used to represent the characters.",200);
		super.addFlyOut("flyRAID",null,"Select the type of disk storage protection desired. The setting \"Default\" will match the setting in the Options for this Series.",200);



	}
	/**
	 * Add button for goto a workload.
	 * @param newObj the NavBook object associated with this button
	 * @param tri
	 * @param altText alternate text if not null
	 */
	public final void addGotoButton(final NavBookLike newObj,
							BasicThreadRequestInfo tri,
							String altText) {
		// A null altText falls back to the book's own name as the link text.
		if (altText == null) {
			addGotoButton(newObj.getUniqueKey(),newObj.getFirstPage(),tri,newObj.getName());
		} else {
			addGotoButton(newObj.getUniqueKey(),newObj.getFirstPage(),tri,altText);
		}
	}


	/**
	 * Add button for goto a workload, from another page.
	 * The link always targets the first page of the book.
	 * @param newObj the NavBook object associated with this button
	 * @param newPageNum not used
	 * @param tri
	 * @param altText alternate text if not null
	 */
	@SuppressWarnings("unused")
	public final void addGotoButton(final NavBookLike newObj,
								final int newPageNum,
								final BasicThreadRequestInfo tri,
								String altText) {
		// newPageNum is ignored, so the link always goes to newObj.getFirstPage().
		if (altText == null) {
			addGotoButton(newObj.getUniqueKey(),newObj.getFirstPage(),tri,newObj.getName());
		} else {
			addGotoButton(newObj.getUniqueKey(),newObj.getFirstPage(),tri,altText);
		}
	}

	/**
	 * The link calls pressGotoButton, so the page also needs addPressButtonJavaScript and a form
	 * named "myform". A null or empty altText gives a link with no visible text.
	 */
	public final void addGotoButton(final long unigueKey,
							final int newPageNum,
							final BasicThreadRequestInfo tri,
							final String altText) {
		// javascript setup for GoTo button
	   append("<a href=" +  "\"" + "javascript:pressGotoButton(");
	   append(unigueKey);
	   append(",");
	   append(newPageNum);
	   append(");\">");
	   if (altText != null && altText.length() > 0) {
		   append(altText);
	   }
	   append("</a>");
	}

	/**
	 * 
	 * @param htmlHelpFileName filename of help page
	 * @param anchor anchor name within the help page
	 * @param anchorDescription text of the link
	 */
	public final void addHelpLink(String htmlHelpFileName,
			String anchor,
			String anchorDescription)
	{
		// The help link is built from the page's own locale, not the user's.
		append(CREATE_HELP_LINK_STRING(htmlHelpFileName, anchor,
							anchorDescription,getLanguageLocale(),sip));
	}

	

	/**
	 *   add an image with a link  
	 * @see ImageButton
	 */
	public final void addImageButton(final ImageButton button) {
		append(button.toHtml());

	}	
	
	/**
	 * Add the misc button
	 */
	public final void addMiscButton(final String label,
			final int value) {
		OneXButton miscButton = new OneXButton(label, label, Integer.toString(value), "ibm-btn-arrow-sec");
		append(miscButton.toHtml());
	}
	

	/**
	 * Add the add (plus) button
	 */
	public final void addPlusButton(final String label,
			final int value) {
		OneXButton miscButton = new OneXButton(label, label, Integer.toString(value), "ibm-btn-add-sec");
		append(miscButton.toHtml());
	}
	
	/**
	 * Add the remove (minus) button
	 */
	public final void addMinusButton(final String label,
			final int value) {
		OneXButton miscButton = new OneXButton(label, label, Integer.toString(value), "ibm-btn-remove-sec");
		append(miscButton.toHtml());
	}

	/**
	 *   Add the specially place and formatted button within a button row.
	 */
	public final void addNavigationButton(String label, 
			String componentName,
			String imageFileName) {
		
		// The value is always "-1". imageFileName goes in the slot the other buttons use for their
		// CSS class.
		OneXButton navButton = new OneXButton(componentName, label, "-1", imageFileName);
		append(navButton.toHtml());

	}
	
	

	public final void addMiscButton(String text, String buttonName, long value, boolean inTable) {

		OneXButton miscButton = new OneXButton(buttonName, text, Long.toString(value), "ibm-btn-arrow-sec");
		append(miscButton.toHtml());
	}
	
	public final void addMiscButton(String text, String buttonName, long value, String buttonClass) {

		OneXButton miscButton = new OneXButton(buttonName, text, Long.toString(value), buttonClass);
		append(miscButton.toHtml());
	}
	
	public final void addHorizontalRule() {
		append("<div class=\"ibm-alternate-rule\"><hr /></div>\n");
	}

	/**
	 * generate the JavaScript for press multiple buttons
	 * @param onSubmit
	 */
	public final void addPressButtonJavaScript(final String onSubmit) {
		// Both functions write to document.myform, so they work only with a form of that name,
		// such as the one startStandardWorkloadForm opens. onSubmit must not be null, because
		// trim() is called on it.
		StringBuilder tempBuff = new StringBuilder(300);
		tempBuff.append("<!-- pressbutton -->\n");
		  
	  tempBuff.append ("<script language=\"JavaScript1.2\" type=\"text/javascript\">\n"); 
	  // pressGotoButton puts "GoTo" in pgTitle, the book key in wkldsel and the page in pgsel. All
	  // three are hidden fields written by addHiddenFields.
	  tempBuff.append( "function pressGotoButton(linkid,pageid){document.myform." ); 
	  tempBuff.append( "pgTitle" ); 
	  tempBuff.append( ".value='" ); 
	  tempBuff.append( "GoTo" ); 
	  tempBuff.append( "';document.myform." ); 
	  tempBuff.append( "wkldsel" ); 
	  tempBuff.append( ".value=linkid;document.myform." ); 
	  tempBuff.append( "pgsel" ); 
	  tempBuff.append( ".value=pageid;" );
	  // onSubmit is pasted in just before submit(), so it must be complete JavaScript statements.
	  if (onSubmit.trim() != "") {
		  tempBuff.append(onSubmit);
		  tempBuff.append("");
	  }
	  tempBuff.append( "document.myform.submit();}\n" ); 

	  // pressButton sets wkldsel back to the same -3 that addHiddenFields writes, then looks for
	  // the pgTitle element.
	  tempBuff.append( "function pressButton(buttonName,buttonValue){document.myform." ); 
	  tempBuff.append( "pgTitle" ); 
	  tempBuff.append( ".value=buttonName;document.myform." ); 
	  tempBuff.append( "wkldsel" );
	  tempBuff.append( ".value='-3';" );
	  tempBuff.append( "var i=0;for(i=0;i<document.myform.length;i++){");
	  tempBuff.append( "if(document.myform.elements[i].name=='" ); 
	  tempBuff.append( "pgTitle" );
	  // The element right after pgTitle is renamed to buttonName and given buttonValue, so the
	  // button arrives as its own request parameter. This depends on addHiddenFields writing
	  // pgTitleVal directly after pgTitle.
	  tempBuff.append( "') {break;}}i++;document.myform.elements[i].value=buttonValue;document.myform.elements[i].name=buttonName;" );

	  if (onSubmit.trim() != "") {
		  tempBuff.append(onSubmit);
		  tempBuff.append("");
	  }
	  tempBuff.append( "document.myform.submit();}</script>\n" ); 
	  // The script goes into the header info, not the body buffer.
	  appendHeaderInfo(tempBuff.toString());
	}

	/**
	 * Display renewal message
	 * @param versionInfo information about this product version.
	 */
	public final void addRenewalMessage(VersionInfoLike versionInfo) {
		// Nothing is written unless renewal is needed.
		if (versionInfo.isRenewalNeeded()) {
			StringBuilder tempBuff = new StringBuilder("This tool may not be current with " +
					"IBM technology.  Please ");
			// openTutorialWindow is a page-side JavaScript function. The note's text is passed as
			// raw HTML so that this link is kept.
			tempBuff.append("<a href=\"javascript:void(0);\" onClick=\"openTutorialWindow('");
			tempBuff.append(BasicHTMLPage.getNLSHelpBaseURL(sip,getLanguageLocale()));

			tempBuff.append("general.html");
			tempBuff.append("#");
			tempBuff.append("newversion");
			tempBuff.append("','WLEHelp')\">");
			tempBuff.append("download");
			tempBuff.append("</a> up to date information from the IBM web site");
			append(genErrorNoteHtml(tempBuff.toString(),sip));
		}

	}

	/**
	 * This wraps the button in a table cell, so call it only inside a table row.
	 */
	public final void addSpecialButton(final String label, final int value) {
		append("<td>");
		addSpecialButton2(label, value);
		append("</td>");
	}
	
	private final void addSpecialButton2(final String label,
			               final int value) {
		// Every special button has the same name, BUTTON_TITLE. The label is written unescaped
		// both as the value attribute and inside a single-quoted JavaScript string, so it must not
		// contain quote characters.
		append("<input type=\"button\" name=\"");
		append(BUTTON_TITLE);
		append("\" width=\"");
		append(BUTTON_WIDTH); 
		append("\" value=\"");
		append(label); 
		append("\" onClick=\"pressButton('");
		append(label);
		append("',");
		append(value);
		append(")\" />");


	}

	/**
	  * Add the 3 normal buttons to be placed on every page: back, spacer, continue
	 */
	public final void addStandardBottomButtons() {
		// Start and end must stay paired, because startBottomButtons opens the div that
		// endBottomButtons closes.
		startBottomButtons();
		addBackButton();
		addSpacer();
		addContinueButton();
		endBottomButtons();
	}


	/**
	 * Add the form start: the form action, the form's name and extra parms
	 * @param formName the name of the form to use in document.elements
	 * @param tri
	 * @param modeName name of mode which will perform action with this form
	 * @param requestURLString location of servlet to invoke
	 * @param otherFormParms extra parms for the form beyond the name
	 */
	public final void addStartForm(final String formName,
						BasicThreadRequestInfo tri,
						final String modeName,
						final String requestURLString,
						String otherFormParms) {
		addComment("Start form");
		append ("<form action=\"");
		append (requestURLString);
		append ("\" method=\"POST\" Name=\"");
		append (formName);
		append ("\" ");
		append (otherFormParms);
		// The mode hidden input comes first and the fixed hidden fields follow. The user must
		// already have a current NavBook.
		append (" />\n<input type=\"hidden\" name=\"mode\" value=\"");
		append (modeName);
		append ("\" />\n");

		// The hidden fields take their page number and key from the user's current NavBook, not
		// from any book passed in.
		addHiddenFields(tri,tri.getBasicUser().getCurNavBook().getCurPageNumber());
	}
	
	
	/**
	 * Add the hidden fields which are part of a form.
	 * @param tri
	 * @param curPage the current navigation bar page number
	 */
	private final void addHiddenFields(BasicThreadRequestInfo tri,
									final int curPage) {
		// Keep this order. The pressButton script renames the element that directly follows
		// pgTitle, and that must be pgTitleVal.
		addHiddenEntry("CurPgNum",curPage);
		addHiddenEntry("UnqKey",tri.getBasicUser().getCurNavBook().getUniqueKey());
		addHiddenEntry("wkldsel",-3);
	    addHiddenEntry("pgsel",-3);

		// pgTitle starts empty. pressGotoButton and pressButton fill it in before submitting.
		addHiddenEntry("pgTitle","");
		addHiddenEntry("pgTitleVal",-3);
		// The session id goes back with every post of this form.
		addHiddenEntry("jjSessionjj",tri.getSessionId());
	}
	
	public final void addStartQuestions() {
		append("\n\n<!-- Start of Question Table Data -->\n");
		append(START_QUESTION_TABLE);
	}
	public final void addStartInputQuestions() {
		append("\n\n<!-- Start of Question Table Data -->\n\n");
		append(START_INPUT_QUESTION_TABLE);
	}

	public final void endBottomButtons() {
		// This closes the "ibm-buttons-row" div opened by startBottomButtons.
		append("</div>"); 
		addComment("End Bottom Buttons");
	}

	/**
	 * Add the form end tag
	 */
	public final void endForm() {
		append("</form>");
		addComment("End form");
	}
	/**
	 * htmlLocation and cssLocation are declared in both the first and the last script block. The
	 * last <script> element is left open, so the caller must append its own code and then
	 * "</script>".
	 */
	public final static StringBuilder getPopUpJavaScript(BasicUser webUser,
			ServletInfoPacket sip) {
		
		StringBuilder s = new StringBuilder(120);
		s.append("<script language=\"JavaScript1.2\" type=\"text/javascript\">");
		s.append("var htmlLocation=\"");
		// The help URL comes from the user's locale because this method is static and has no page
		// locale to use.
		s.append(BasicHTMLPage.getNLSHelpBaseURL(sip,webUser.getLanguageLocale()));
		s.append("\";");
		s.append("var cssLocation=\"");
		s.append(sip.getCSSBaseURL());
		s.append("\";");
		s.append("var beatURL =\"");
		s.append(sip.getServletActionLoc());
		s.append("?mode=heartBeat");
		s.append("\";");
		s.append("var beatInterval =\"");
		s.append(sip.getHeartBeatInterval());
		s.append("\";");
		s.append("</script>\n");
		
		s.append("<script language=\"JavaScript1.2\" type=\"text/javascript\" src=\"");
		s.append(sip.getJavaScriptBaseURL());
		s.append("wleCombined.js");
		s.append("\"></script>\n");
	
		s.append("<script language=\"JavaScript1.2\" type=\"text/javascript\">");
		s.append("NS4 = (document.layers);\nIE4 = (document.all);");
		s.append("NS6 = (navigator.appVersion.charAt(0) == \"5\" && navigator.appName==\"Netscape\");");
		s.append("NS7 = (navigator.appVersion.charAt(0) == \"7\" && navigator.appName==\"Netscape\");");
		// popUp, popDown, startIt and clearE1 are defined as empty functions, so calls to them
		// from markup do nothing.
		s.append("ver4 = (NS4 || IE4 || NS6|| NS7);IE5 = (IE4 && navigator.appVersion.indexOf(\"5.\")!=-1);isMac = (navigator.appVersion.indexOf(\"Mac\") != -1);isMenu = (NS4 || (IE4 && !isMac) || (IE5 && isMac));function popUp(){return};function popDown(){return};function startIt(){return};function clearE1(){return};");
		
		s.append("if (!ver4) event = null;\n");
		s.append("var htmlLocation=\"");
		s.append(BasicHTMLPage.getNLSHelpBaseURL(sip,webUser.getLanguageLocale()));
		s.append("\";");
		s.append("var cssLocation=\"");
		s.append(sip.getCSSBaseURL());
		s.append("\";");
		return s;
	}


	/**
	 * This fills the shared static markup. Call it before any page appends a bottom button or
	 * reads the gutter or menu cell strings. Calling it again overwrites them for every page.
	 */
	public static void initStatics(ServletInfoPacket sip) {
			 bottomContinueButton = NavBookLike.CONTINUE_IB.toHtml(); 
			 bottomGenerateTreeButton = NavBookLike.GENERATE_TREE_IB.toHtml(); 
			 bottomBackButton = NavBookLike.BACK_IB.toHtml(); 
			 bottomReturnButton = NavBookLike.RETURN_IB.toHtml(); 
			 bottomResetButton = NavBookLike.RESET_IB.toHtml(); 
			 bottomCancelButton = NavBookLike.CANCEL_IB.toHtml(); 
			 bottomReturnSysModButton = NavBookLike.RETURN_FROM_SYSMOD_IB.toHtml(); 
			 bottomSavePropButton  = NavBookLike.SAVE_PROPERTIES_IB.toHtml(); 
			 
			 StringBuilder temp = new StringBuilder(100);
			 
				temp.append("<td valign=\"Top\" bgcolor=\"");
				temp.append(BasicEstimatorHTMLPage.MENU_BACKGROUND_COLOR);
				temp.append("\"><div class=\"menuTitle\">&nbsp;IBM Systems Workload Estimator</div><br /><img src=\"");
				temp.append(sip.getImageBaseURL());
				temp.append("c.gif\" width=\"150\" height=\"1\" border=\"0\" alt=\"\" />");
				temp.append("</td>\n");
				menuDummyCellStringBuilder = temp.toString();
				// Builds a 9-pixel-wide spacer cell from c.gif. The menu cell above uses the same
				// image 150 pixels wide.
				gutterCellString = new StringBuilder("<td valign=\"top\"><img src=\"").append(sip.getImageBaseURL()).append("c.gif\" width=\"9\" height=\"1\" border=\"0\" /></td>").toString();
	}




	/**
	 * Start the container for the central column of this wide format page
	 */
	public final void startCentralContainer() {
		startContainer("Central Column");
	}



		public final void endCentralContainer() {
			endContainer("Central Column");
		}

	

	public static final String START_QUESTION_TABLE = "<table cellpadding=\"1\" width=\"600\">";
	/**
	 * The column groups give 2 + 5 + 1 = 8 columns. The first row has exactly 8 empty cells, which
	 * fixes that column count before any question rows.
	 */
	public static final String START_INPUT_QUESTION_TABLE =	"<table cellpadding=\"1\">" 
			+ "<colgroup span=\"2\" width=\"10\" />" 
			+ "<colgroup span=\"5\" width=\"116\" />" 
			+ "<colgroup span=\"1\" />" 
			+ "<tr><td colspan=\"1\"></td><td colspan=\"1\"></td><td colspan=\"1\"></td><td colspan=\"1\"></td><td colspan=\"1\"></td><td colspan=\"1\"></td><td colspan=\"1\"></td><td colspan=\"1\"></td></tr>";


	/**
	 * Start the bottom buttons
	 */
	public final void startBottomButtons() {
		append("\n<!-- Start of Bottom Buttons -->\n");
		append("<br />\n");
		append("<div class=\"ibm-buttons-row\">");
	}

	/**
	 * Start the container for a group of columns
	 * @param containerTitle
	 */
	// use the non-titled/non-boxed start container
	public final void startContainer(final String containerTitle) {
		addComment(containerTitle);
		// Each start...Container method opens two divs, the container and its body. endContainer
		// closes both.
		append("<div style=\"clear:both\" class=\"ibm-container ibm-alternate\">\n");
		append("<div class=\"ibm-container-body\">\n");
	}
	/**
	 * Start the container for a group of columns in a box 
	 * with a title
	 * @param containerTitle
	 */
	 // use the titled container
	public final void startContainerWithTitle(final String containerTitle) {
		addComment(containerTitle);
		append("<div style=\"clear:both\" class=\"ibm-container ibm-alternate\">\n");
		append("<h2>");
		append(containerTitle);
		append("</h2>");
		append("<div class=\"ibm-container-body\">\n");
	}

	public final boolean hasSideBar() {
		if (sidebar != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public final void setSideBar(BasicSidebar sidebar) {
		this.sidebar = sidebar;
	}
	
	public final BasicSidebar getSideBar() {
		return sidebar;
	}
	
	/**
	 * Start the container for a group of columns in a box 
	 * with a title, if a title is given.
	 * @param containerTitle
	 */

	// use the boxed container
	public final void startContainerBoxAndTitle(final String containerTitle) {
		addComment(containerTitle);
		append("<div class=\"ibm-container\">\n");
		// A null title leaves out the heading but still opens both divs.
		if (containerTitle != null) {
			append("<h2>");
			append(containerTitle);
			append("</h2>\n");
		}
		append("<div class=\"ibm-container-body\">\n");
	}

	/**
	 * End the current container.
	 * @param comment the comment to use in the HTML to end this container
	 */
	public final void endContainer(final String comment) {
		// This closes the two divs opened by the matching start...Container call.
		append("\n</div>\n"); 
		append("</div>");
		addComment("End " + comment);
	}

	
	public final void startStandardWorkloadForm(NavBookLike book,BasicThreadRequestInfo tri, String otherFormParms) {
		append("<form action=\"");
		append(sip.getServletActionLoc());
		// The form name is fixed to "myform" because the pressButton and pressGotoButton scripts
		// address document.myform.
		append("\" method=\"POST\" name=\"myform\" ");
		append(otherFormParms);
		append(">\n");
		addHiddenEntry("mode",sip.getServletMode());
		addHiddenFields(tri,tri.getBasicUser().getCurNavBook().getCurPageNumber());
		
	}
	@Override
	public void reset() {
		// Only the superclass is reset. flyoutCounter, sidebar, pageTitle and forcedIntoFrame keep
		// their values.
		super.reset();
		
	}

	public final static String MENU_BACKGROUND_COLOR = "#c8d7e3";

	/**
	 * Add a help link to the page, and a flyout which has no navigational value.
	 * @param htmlFile
	 * @param anchor
	 * @param anchorDescription
	 * @param flyoutText
	 * @param flyoutWidth
	 */	
	public final void appendHelpLinkFlyOut(String htmlFile,
			String anchor,
			String anchorDescription,
			String flyoutText,
			int flyoutWidth) {
		// With no offsets given, both offsets are 0.
		appendHelpLinkFlyOut(htmlFile,anchor,anchorDescription,0,0,
					flyoutText,flyoutWidth);
		
	}
	
	/**
	 * Add a help link to the page, and a flyout which has no navigational value.
	 * @param htmlFile
	 * @param anchor
	 * @param anchorDescription
	 * @param vertOffset
	 * @param flyoutText
	 * @param flyoutWidth
	 */	
	
	public final void appendHelpLinkFlyOut(String htmlFile,
			String anchor,
			String anchorDescription,
			int vertOffset,
			String flyoutText,
			int flyoutWidth) {
		appendHelpLinkFlyOut(htmlFile,anchor,anchorDescription,0,vertOffset,
					flyoutText,flyoutWidth);
	}
	
	/**
	 * Add a help link to the page, and a flyout which has no navigational value.
	 * @param htmlFile
	 * @param anchor
	 * @param anchorDescription
	 * @param horizontalOffset
	 * @param vertOffset
	 * @param flyoutText
	 * @param flyoutWidth
	 */	
	public final void appendHelpLinkFlyOut(String htmlFile,
			String anchor,
			String anchorDescription,
			int horizontalOffset,
			int vertOffset,
			String flyoutText,
			int flyoutWidth) {
    	   
		append("<a class=\"ibm-popup-link\" href=\"");
		append(BasicHTMLPage.getNLSHelpBaseURL(sip,getLanguageLocale()));
		append(htmlFile);
		append("#");
		append(anchor); 
		append("\" target=\"_blank\" onclick=");
		// window.open returns the new window, so the handler returns false and the normal
		// navigation is cancelled. If the popup is blocked, open returns null, the handler returns
		// true, and target="_blank" opens the link instead.
		append("\"return !window.open(" +
		"this.href, ");
		// The name 'WLEHelp' makes later links reuse the same popup window. This name differs from
		// the 'WLE_HELP' used by appendHelpLinkWithFlyOut.
		append("'WLEHelp',");
		append("'height=333, width=570, screenX=30, screenY=20, top=20, left=30, status=no, location=no, toolbar=no, directories=no, menubar=no, resizable=yes, scrollbars=yes')\" ");

		// The counter is read and then incremented, so the first call on a page gets "fly0" and
		// the next gets "fly1". A flyout is added even when flyoutText is empty.
		String flyout = "fly" + (flyoutCounter++);
		// The handler runs only in browsers for which the NS4, IE4 or NS6 flags from
		// getPopUpJavaScript are set.
		append(" onMouseOver=\"" +
				  "if (NS4 || IE4 || NS6) activateEl('"  + flyout + "', event, " +
				  horizontalOffset +  ", " + vertOffset + ")" + 
				   "\" " + "onMouseOut=\"clearEl()\">");
		
		
		append(anchorDescription);
		append("</a>");

		super.addFlyOut(flyout,
				null,
				flyoutText,
				flyoutWidth);
	}
	
	
	/**
	 * Add a help link to the page, with a flyout only when flyout text is given.
	 */
	public final void appendHelpLinkWithFlyOut(String helpHtmlFileName,
			String anchor,
			String anchorDescription,
			int horizontalOffset,
			int vertOffset, 
			String flyoutText,
			int flyoutWidth) {

		append("<a class=\"ibm-popup-link\" href=\"");
		append(BasicHTMLPage.getNLSHelpBaseURL(sip,getLanguageLocale()));
		append(helpHtmlFileName);
		append("#");
		append(anchor);
		append("\" target=\"_blank\" onclick=");
		append("\"return !window.open(" +
		"this.href, ");
		append("'WLE_HELP',");
		append("'height=333, width=570, screenX=30, screenY=20, top=20, left=30, status=no, location=no, toolbar=no, directories=no, menubar=no, resizable=yes, scrollbars=yes')\" ");
		// A flyout id is used up, and the mouse handlers written, only when flyoutText is
		// non-empty. Otherwise the link is a plain help link.
		if (flyoutText != null && flyoutText.length() > 0) {
			String flyout = "fly" + (flyoutCounter++);
			append(" onMouseOver=\"" +
					"if (NS4 || IE4 || NS6) activateEl('" + flyout + "', event, " +
					horizontalOffset +  ", " + vertOffset + ")" +
					"\" " + "onMouseOut=\"clearEl()\"");
			super.addFlyOut(flyout,
					null,
					flyoutText,
					flyoutWidth);

		}
		// The start tag is closed only here, because the mouse handlers above may still be added
		// to it.
		append(">");
		append(anchorDescription); 
		append("</a>");
	}

	/**
	 * Add a link to a help page and a flyout which has no navigation value.
	 * @param htmlFile name of the page
	 * @param anchor name of the anchor
	 * @param anchorDescription text included in the anchor
	 * @param flyoutText the text to view when the flyout appears
	 */	
	public final void appendHelpLinkWithFlyOut(String htmlFile,
			String anchor,
			String anchorDescription,
			String flyoutText) {
		// The default flyout width is 300 with no offsets, compared with 200 in
		// addFlyoutsForDBCSRAID.
		appendHelpLinkWithFlyOut(htmlFile,anchor,anchorDescription,
				0,0,flyoutText,300);
	}


	/**
	 * This returns null until initStatics has run.
	 */
	public static String getGutterCellString() {
		return gutterCellString;
	}


	public static String getMenuDummyCellStringBuilder() {
		return menuDummyCellStringBuilder;
	}
	
	public final void addPopUpItemToHelpBox(String link, String text) {
		append("<li>");
		// A null link gives a plain list item with no anchor.
		if (link != null) {
			append("<a class=\"ibm-popup-link\" href=\"");
			// A link containing "wle" is used as given. Any other link is taken as relative to the
			// localized help base URL.
			if (!link.contains("wle")) {
				append(BasicHTMLPage.getNLSHelpBaseURL(sip,getLanguageLocale()));
			}
			append(link);
			append("\" target=\"_blank\" onclick=");
			append("\"return !window.open(" +
			"this.href, ");
			append("'WLE_HELP', ");
			append("'height=333, width=570, screenX=30, screenY=20, top=20, left=30, status=no, location=no, toolbar=no, directories=no, menubar=no, resizable=yes, scrollbars=yes')\" ");
			append('>');
			append(text);
			append("</a>");
		} else {
			append(text);
		}
		append("</li>\n");
	}
	
	public final void addPressButtonToHelpBox(String icon, String buttonName, int page,String text) {
		append("<tr>");
		// The icon is loaded from the OneX image base under v16/icons/ and shown at 16 by 16
		// pixels.
		append("<td align=\"right\" valign=\"top\" width=\"17\"><img src=\"");
		append(sip.getOnexImageBaseURL());
		append("v16/icons/");
		append(icon);
		append("\" height=\"16\" width=\"16\" border=\"0\" alt=\"\" /></td>");
		// The link calls pressButton, so addPressButtonJavaScript must be on the page. Each row
		// has three cells: icon, link and a 5-pixel spacer.
		append ("<td width=\"128\"><a class=\"smallplainlink\" href=\"javascript:pressButton('");
		append (buttonName);
		append("',");
		append(page); 
		append(");\">");
		append(text);
		append("</a></td>");
		append("<td width=\"5\">&nbsp;</td>");
		add("</tr>");
	}
	
	public final void endHelpBox() {
		append("<tr>");
		// colspan 3 matches the three cells of each addPressButtonToHelpBox row. This closes a
		// table opened elsewhere.
		append("<td colspan=\"3\"><img alt=\"\" height=\"5\" src=\"");
		append(sip.getImageBaseURL());
		append("c.gif\" width=\"1\" /></td>");
		add("</tr>");
		add("</table><br />");
	}

	public final boolean isForcedIntoFrame() {
		return forcedIntoFrame;
	}
	public final void setForcedIntoFrame(boolean forcedIntoFrame) {
		this.forcedIntoFrame = forcedIntoFrame;
	}

	public final static String genWarningNoteHtml(String text,String alignment,ServletInfoPacket sip) {
		// The text is written as raw HTML, so callers may include markup but must escape plain
		// text themselves.
		StringBuilder tempBuffer = new StringBuilder("<table cellpadding=\"5\" width=\"85%\" cellspacing=\"8px\" class=\"warningNote\" border=\"0\" align=\"center\">");
		tempBuffer.append("<colgroup><col width=\"24\"><col></colgroup>");
		tempBuffer.append("<tr>");
		tempBuffer.append("<td valign=\"top\">");
		tempBuffer.append("<img src=\"");
		tempBuffer.append(sip.getImageBaseURL());
		tempBuffer.append("warningMarker.gif");
		tempBuffer.append("\" width=\"16\" height=\"16\" alt=\"\" border=\"0\" />");
		tempBuffer.append("</td>");
		tempBuffer.append("<td class=\"wle-normal-text\">");
		tempBuffer.append(text);
		tempBuffer.append("</td></tr></table>");
		return tempBuffer.toString();
	}
	
	public final static String genInfoNoteHtml(String text,ServletInfoPacket sip) {
		StringBuilder tempBuffer = new StringBuilder("<table cellpadding=\"5\" width=\"85%\" cellspacing=\"8px\" class=\"infoNote\" border=\"0\" align=\"center\">");
		tempBuffer.append("<colgroup><col width=\"24\"><col></colgroup>");
		tempBuffer.append("<tr>");
		tempBuffer.append("<td valign=\"top\">");
		tempBuffer.append("<img src=\"");
		tempBuffer.append(sip.getImageBaseURL());
		tempBuffer.append("infoMarker.gif");
		tempBuffer.append("\" width=\"16\" height=\"16\" alt=\"\" border=\"0\" />");
		tempBuffer.append("</td>");
		tempBuffer.append("<td class=\"wle-normal-text\">");
		tempBuffer.append(text);
		tempBuffer.append("</td></tr></table>");
		return tempBuffer.toString();
	}

	/**
	 * addRenewalMessage passes its download link through here, so text is inserted without
	 * escaping.
	 */
	public final static String genErrorNoteHtml(String text,ServletInfoPacket sip) {
		StringBuilder tempBuffer = new StringBuilder("<table cellpadding=\"5\" width=\"85%\" cellspacing=\"8px\" class=\"errorNote\" border=\"0\" align=\"center\">");
		tempBuffer.append("<colgroup><col width=\"24\"><col></colgroup>");
		tempBuffer.append("<tr>");
		tempBuffer.append("<td valign=\"top\">");
		tempBuffer.append("<img src=\"");
		tempBuffer.append(sip.getImageBaseURL());
		tempBuffer.append("errorMarker.gif");
		tempBuffer.append("\" width=\"16\" height=\"16\" alt=\"\" border=\"0\" />");
		tempBuffer.append("</td>");
		tempBuffer.append("<td class=\"wle-normal-text\">");
		tempBuffer.append(text);
		tempBuffer.append("</td></tr></table>");
		return tempBuffer.toString();
	}


	
	/**
	 * Append code to open a tutorial window
	 * @param filename
	 * @param windowname
	 */
	public final void appendOpenTutorialWindow(String filename, String windowname) {
		append(openTutorialWindow(filename,windowname,BasicHTMLPage.getNLSHelpBaseURL(sip,getLanguageLocale())));
	}


	public final String getPageTitle() {
		return pageTitle;
	}
	public final void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}
	

}

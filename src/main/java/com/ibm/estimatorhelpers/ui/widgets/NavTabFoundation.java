package com.ibm.estimatorhelpers.ui.widgets;

/**
 * Utility code for tabbed notebook. 
 */
public abstract class NavTabFoundation implements NavTabLike
{
	
	protected static String copyright() { return "\n\n(C) Copyright IBM Corporation 1999,2011\n\n"; }

	/**
	 * Tracks which tabs have been shown.
	 */
	private boolean shown[];
	
	/**
	 * Make room for 5 tabs.  Over 5, and the other constructor must be used.
	 */
	public NavTabFoundation() {
		// This covers tabs 0 to 4. Higher numbers are ignored by setShown and always read as not
		// shown.
		this(5);
	}

	/**
	 * Allocate room for the num of tabs.
	 * @param numberOfTabs  number of tabs
	 */
	public NavTabFoundation(int numberOfTabs) {
		// All tabs start as not shown. A negative count throws NegativeArraySizeException.
		shown = new boolean[numberOfTabs];
	}

	/* (non-Javadoc)
	 * @see com.ibm.estimatorhelpers.ui.widgets.NavTabLike#setShown(int)
	 */
	public final void setShown(int tabNumber) {
		// Out-of-range numbers are ignored rather than thrown, so callers may pass any tab number.
		if (tabNumber < 0 || tabNumber >= shown.length)
			return;
		shown[tabNumber] = true;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.estimatorhelpers.ui.widgets.NavTabLike#clearShown(int)
	 */
	public final void clearShown(int tabNumber) {
		if (tabNumber < 0 || tabNumber >= shown.length)
			return;
		shown[tabNumber] = false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.estimatorhelpers.ui.widgets.NavTabLike#hasBeenShown(int)
	 */
	public final boolean hasBeenShown(int tabNumber) {
		// A tab outside the tracked range always reads as not shown.
		if (tabNumber < 0 || tabNumber >= shown.length)
			return false;
		
		return shown[tabNumber];
	}
	
	/**
	 * Start a page column.
	 * Columns 1 to 4 get their own class (ibm-first, ibm-second, ibm-third, ibm-fourth);
	 * any other number gets a plain ibm-column.
	 */
	protected String startColumn(int ColNum)
	{
		// Pass the same number to endColumn so the start and end comments match.
		if (ColNum == 1) {
			return "\n<div class=\"ibm-column ibm-first\"><!-- start column 1 -->\n";
		}
		else if (ColNum == 2) {
			return "\n<div class=\"ibm-column ibm-second\"><!-- start column 2 -->\n";
		}
		else if (ColNum == 3) {
			return "\n<div class=\"ibm-column ibm-third\"><!-- start column 3 -->\n";
		}
		else if (ColNum == 4) {
			return "\n<div class=\"ibm-column ibm-fourth\"><!-- start column 4 -->\n";
		}
		return "\n<div class=\"ibm-column\"><!-- start column -->\n";
		
	}
	
	/**
	 * End a page column started with startColumn.
	 */
	protected String endColumn(int ColNum)
	{
		if (ColNum == 1) {
			return "<!-- end column 1 --></div>\n\n";
		}
		else if (ColNum == 2) {
			return "<!-- end column 2 --></div>\n\n";
		}
		else if (ColNum == 3) {
			return "<!-- end column 3 --></div>\n\n";
		}
		else if (ColNum == 4) {
			return "<!-- end column 4 --></div>\n\n";
		}
		return "<!-- end column --></div>\n\n";
	}
	
	
	/**
	 * Build list item using ibm-feature-link format.
	 * @param buff
	 * @param text
	 * @param href
	 * 
	 * Format
	 * <li><a class="ibm-feature-link" href="href">some text</a></li>
	 */
	protected void addBulletListItem(StringBuilder buff, String text, String href) {
		buff.append("<li>");
			buff.append("<a class=\"ibm-feature-link\" href=\"");
			buff.append(href);
			buff.append("\">");
			buff.append(text);
			buff.append("</a>");
		buff.append("</li>\n");
	}
	
	/**
	 * @param buff Add a blank list item
	 */
	protected void addBlankListItem(StringBuilder buff) {
		buff.append("<li class=\"blank\">");
			buff.append("&nbsp;");
		buff.append("</li>\n");
	}
	
	/**
	 * Build a row of four tab links, prefixed by a heading.
	 *  
	 * @param heading	Will prefix the row and the link ids
	 * @param text1	text1
	 * @param href1	href1
	 * @param text2	text2
	 * @param href2	href2
	 * @param text3	text3
	 * @param href3	href3
	 * @param text4	text4
	 * @param href4	href4
	 * 
	 * Format:
	 * heading: <a id="headingtext1" href="href1">text1</a>, ..., <a id="headingtext4" href="href4">text4</a><br />
	 */
	protected void addBulletListItem(StringBuilder buff, String heading, String text1, String href1, String text2, String href2, String text3, String href3, String text4, String href4) {
		buff.append( heading );
		buff.append(": ");
		// The link id is the heading plus the link text with no separator. Heading Sort and text
		// Name give id SortName, so the four texts must differ within a row.
		addTextTabUnselectLink( heading, text1, buff, text1, href1);
		buff.append(", ");
		addTextTabUnselectLink( heading, text2, buff, text2, href2);
		buff.append(", ");
		addTextTabUnselectLink( heading, text3, buff, text3, href3);
		buff.append(", ");
		addTextTabUnselectLink( heading, text4, buff, text4, href4);
		buff.append("<br />\n");
	}

	/**
	 * @param heading	prefix of the link id
	 * @param name	rest of the link id
	 * @param buff
	 * @param text1	link text
	 * @param href1	link target
	 */
	private void addTextTabUnselectLink(String heading, String name, StringBuilder buff, String text1, String href1) {
		buff.append("<a id=\"");
		buff.append( heading );
		buff.append(name);
		buff.append("\" href=\"");
		buff.append(href1);
		buff.append("\">");
		buff.append(text1);
		buff.append("</a>");
	}
	
	/**
	 * Build a list item with the user defined class.
	 * @param buff
	 * @param text
	 * @param href
	 * @param cssClass
	 * 
	 * i.e.
	 * <li><a class="cssClass" href="href">text</a></li>
	 */
	protected void addListItemWithClass(StringBuilder buff, String text, String href, String cssClass) {
		buff.append("<li>");
			buff.append("<a class=\"");
			buff.append( cssClass );
			buff.append("\" href=\"");
			buff.append(href);
			buff.append("\">");
			buff.append(text);
			buff.append("</a>");
		buff.append("</li>\n");
	}

	/*
	 * Start an unordered list with the "ibm-bullet-list" class.
	 */
	protected void addStartBulletList(StringBuilder buff) {
		buff.append("<ul class=\"ibm-bullet-list\">\n");
	}
	
	/*
	 * Start an unordered list with the "ibm-link-list" class.
	 */
	protected void addStartLinkList(StringBuilder buff) {
		buff.append("<ul class=\"ibm-link-list\">\n");
	}
	
	
	protected void addEndBulletList(StringBuilder buff) {
		buff.append("</ul>\n");
	}
	
	
	/**
	 * @param uniqueKey
	 * @param page
	 * @return the javascript href for going to the page
	 */
	protected String constructPressGotoButton(long uniqueKey, int page) {

		StringBuilder buff = new StringBuilder();
		
		buff.append("javascript:pressGotoButton(");
		buff.append( uniqueKey );
		// A comma separates the two arguments: uniqueKey 31 and page 8 give
		// javascript:pressGotoButton(31,8);
		buff.append((','));
		buff.append( page );
		buff.append(");");
		
		return buff.toString();
	}
	
	/**
	 * @param buttonName
	 * @param page
	 */
	protected String constructPressButton(String buttonName, int page) {
		
		StringBuilder	buff = new StringBuilder();

		// What follows generates: javascript:pressButton('goSeries',8);
		buff.append("javascript:pressButton('");
		// buttonName sits inside single quotes, so it must not contain one.
		buff.append(buttonName);
		buff.append("',");
		buff.append(page);
		buff.append(");");
		
		return buff.toString();
	}
	
	
	/**
	 * @param flavorName	series flavor, appended to "CreateSeries"
	 * @param uniqueId
	 * 
	 * Example output
	 * 
	 * javascript:pressPreButtonCreate('CreateSeriesTCO',31);
	 */
	protected String constructPressPreCreateSeriesButton(String flavorName, long  uniqueId) {
		StringBuilder buff = new StringBuilder();
		
		buff.append("javascript:pressPreButtonCreate('CreateSeries");
		buff.append(flavorName);
		buff.append("',");
		buff.append( uniqueId );
		buff.append(");");

		return buff.toString();
	}
	
   //
   // Selected tab navigation.
   //
	/**
	 * @param firstTab
	 * @param uniqueKey
	 * @param pageNumber
	 * @param tabText
	 * @param lastTab
	 * 
	 * Format
	 * <li class="ibm-highlight-tab"><a id="tabText" href="javascript:pressGotoButton(uniqueKey,pageNumber);">tabText</a><span class="ibm-access">- selected tab,</span></li>
	 */
	protected String selectedTab(boolean firstTab, long uniqueKey, int pageNumber, String tabText, boolean lastTab)
	{
		StringBuilder buff = new StringBuilder();
		
		// A tab that is both first and last, or neither, gets only the highlight class. Only a
		// first-only or last-only tab adds the edge class.
		if ( firstTab && !lastTab ) {
		    buff.append("<li class=\"ibm-first-tab ibm-highlight-tab\">");
		}
		else {
			if ( !firstTab && lastTab ) {
			    buff.append("<li class=\"ibm-last-tab ibm-highlight-tab\">");
			}
			else {
			    buff.append("<li class=\"ibm-highlight-tab\">");
			}
		}
		 
		 // The tab text doubles as the element id, so tab texts must be unique on the page.
		 buff.append("<a id=\"");
		 buff.append( tabText );
		 buff.append("\" href=\"");
		 
		 buff.append("javascript:pressGotoButton(");
	     buff.append( uniqueKey );
	     buff.append(',');
	     buff.append( pageNumber  );
	     buff.append(");");
	     buff.append("\"");
	     buff.append(">");
	     buff.append(tabText);
	     buff.append("</a>");
	     buff.append("<span class=\"ibm-access\">- selected tab,</span>");
		buff.append("</li>\n");
		 
		return buff.toString();
	}
	
	/**
	 * @param firstTab
	 * @param uniqueKey
	 * @param pageNumber
	 * @param tabText
	 * @param lastTab
	 * @return the tab html
	 */
	protected String unSelectedTab(boolean firstTab, long uniqueKey, int pageNumber, String tabText, boolean lastTab) {

		StringBuilder buff = new StringBuilder();
		
	    // Edge classes follow the same rules as selectedTab, but without the highlight class or
	    // the hidden selected marker.
	    if ( firstTab && !lastTab ) {
		    buff.append("<li class=\"ibm-first-tab\">");
		}
		else {
			if ( !firstTab && lastTab ) {
			    buff.append("<li class=\"ibm-last-tab\">");
			}
			else {
			    buff.append("<li>");
			}
		}
	    
		 buff.append("<a id=\"");
		 buff.append( tabText );
		 buff.append("\" href=\"");
		 
		 buff.append("javascript:pressGotoButton(");
	     buff.append( uniqueKey );
	     buff.append(',');
	     buff.append(pageNumber);
	     buff.append(");");
	     buff.append("\"");
	     buff.append(">");
	     buff.append(tabText);
	     buff.append("</a>");
		buff.append("</li>\n");
		 
		return buff.toString();
	}

}

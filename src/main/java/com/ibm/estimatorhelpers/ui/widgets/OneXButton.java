package com.ibm.estimatorhelpers.ui.widgets;

/**
 * Used to get OneX themed display of buttons.
 * 
 *    (i.e.   <input class="ibm-btn-arrow-sec" value="Submit" type="button" onClick="javascript:pressButton('name','value');" />
 */
public class OneXButton extends ImageButton {

	protected static String copyright() { return "\n\n(C) Copyright IBM Corporation 1999,2011\n\n"; }

	/**
	 * @param buttonName  Name assigned
	 * @param buttonLabel Appears in the button
	 * @param buttonValue Value of return to be also the onClick convention which names the page to be navigated to.
	 * @param cssClass	Css class, or an image name that is translated to a css class:
	 *	view_rd.gif	  		became ibm-btn-view-sec
	 *	download-primary.gif   became ibm-btn-download-pri
	 *	download-secondary.gif became ibm-btn-download-sec
	 *	arrow_lt.gif became ibm-btn-back-sec
	 *	arrow_rd.gif became ibm-btn-arrow-sec
	 *	cancel_rd.gif became ibm-btn-cancel-sec
	 */
	public OneXButton(String buttonName, String buttonLabel, String buttonValue, String cssClass) {
		// Initialize
		super(buttonName, buttonLabel, buttonValue, cssClass);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.estimatorhelpers.ui.widgets.ImageButton#generateHtml()
	 */
	@Override
	protected String generateHtml() {
		// ImageButton caches this result, so toHtml always uses pressButton. Call toHTML directly
		// to use a different function.
		return toHTML("pressButton");
	}
	
	/**
	 * @return Button display for onex theme
	 */
	public String toHTML(String javaScriptFunctionName) {
		
		// generate the button	
		StringBuilder buff = new StringBuilder();
		buff.append("<input class=\"");

		String tempCssClass = convertImageNameToClass( getCssClass() );
		buff.append( tempCssClass );
		
		buff.append("\" value=\"");
		buff.append( getLabel() );
		buff.append("\" type=\"button\" onClick=\""); // NOTE: The name attribute is not important for an html input...
		buff.append("javascript:");
		buff.append( javaScriptFunctionName );
		// Name and value are each wrapped in single quotes: name next and value 8 give
		// pressButton('next','8').
		buff.append("('");
		buff.append( getName() );
		buff.append("','");
		buff.append( getValue() );
		buff.append("');");
		buff.append("\" />\n");
		
		return buff.toString();
	}
	
	/**
	 * Translate image to css class name.
	 * @param cssClass	Something we are passed in
	 * @return the css class, or the input unchanged if it is not a known image
	 */
	private String convertImageNameToClass(String cssClass) {
		String tempCssClass = cssClass;
		// The suffix test is case-sensitive but the name match is not, so cancel_rd.gif maps while
		// CANCEL_RD.GIF passes through unchanged. A null cssClass throws NullPointerException
		// here.
		if ( tempCssClass.endsWith( ".gif" ) ) {
			
			if ( tempCssClass.equalsIgnoreCase( "arrow_rd.gif" ) ){
				tempCssClass = "ibm-btn-arrow-sec";
			}

			else if ( tempCssClass.equalsIgnoreCase( "arrow_lt.gif" ) ){
				tempCssClass = "ibm-btn-back-sec";
			}

			else if ( tempCssClass.equalsIgnoreCase( "cancel_rd.gif" ) ){
				tempCssClass = "ibm-btn-cancel-sec";
			}

			else if ( tempCssClass.equalsIgnoreCase( "view_rd.gif" ) ){
				tempCssClass = "ibm-btn-view-sec";
			}

			else if ( tempCssClass.equalsIgnoreCase( "download-secondary.gif" ) ){
				tempCssClass = "ibm-btn-download-sec";
			}

			else if ( tempCssClass.equalsIgnoreCase( "download-primary.gif" ) ){
				tempCssClass = "ibm-btn-download-pri";
			}

		}
		return tempCssClass;
	}

	/**
	 * Class = "ibm-btn-pri" javascriptFunctionSpec = "myCustomFunction()"
	 * javascriptFunctionSpec = "myCustomFunction('last third')"
     *
	 */
	public String toHTMLWithJavacriptFunction(String javaScriptFunctionSpec) {
		
		// generate the button	
		StringBuilder buff = new StringBuilder();
		buff.append("<input class=\"");
		String tempCssClass = convertImageNameToClass( getCssClass() );
		buff.append( tempCssClass );
		buff.append("\" value=\"");
		buff.append( getLabel() );
		buff.append("\" type=\"button\" onClick=\""); // NOTE: The name attribute is not important for an html input...
		buff.append("javascript:");
		// The spec is written as is inside a double-quoted attribute, so it must carry its own
		// parentheses and use only single quotes.
		buff.append( javaScriptFunctionSpec );
		buff.append("\" />\n");
		
		return buff.toString();
	}
	
}

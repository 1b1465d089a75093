package com.ibm.estimatorhelpers.ui.widgets;

/**
 * Parent class of all image buttons.
 * This will be used to handle the similar business logic that buttons contain.
 */
public abstract class ImageButton
{
	protected static String copyright() { return "\n\n(C) Copyright IBM Corporation 1999,2011\n\n"; }

	/**
	 * Name of button (when button goes there this is the request field you will see)
	 */
	private String name;
	
	/**
	 * Value of button
	 */
	private String value;
	
	/**
	 * Label of button (the in gif text of the button)
	 */
	private String label;
	
	/**
	 * Css of the button.  Actually this really refers to the src image name. 
	 * In the subclass they will call this out as Css or image name as necessary.
	 */
	private String cssClass;
	
	/**
	 * Subclass provides html display of button.
	 */
	private String html;
	
	/**
	 * @param buttonName  name of button
	 * @param buttonLabel	label of button
	 * @param buttonValue	value of button
	 * @param cssClass	Css of the button.  Actually this really refers to the src image name. 
	 * 
	 */
	public ImageButton ( String buttonName, String buttonLabel, String buttonValue, String cssClass ) {
		name = buttonName;
		value = buttonValue;
		label = buttonLabel;
		this.cssClass = cssClass;
	}
	
	/**
	 * @return the name
	 */
	protected String getName()
	{
		return this.name;
	}

	/**
	 * @return the value
	 */
	protected String getValue()
	{
		return this.value;
	}

	/**
	 * @return the label
	 */
	protected String getLabel()
	{
		return this.label;
	}

	
	/**
	 * @return the css class
	 */
	protected String getCssClass()
	{
		return this.cssClass;
	}
	
	/**
	 * Generates the HTML that represents this button.
	 * @return the button html
	 */
	protected  abstract String generateHtml();
	
	/**
	 * @return Returns the html for display of the button.
	 */
	public String toHtml() {
		// The html is generated once per button and then reused. That is valid because name,
		// value, label and cssClass are set only in the constructor.
		if ( html == null ) {
			this.html = generateHtml(); 
		}
		// generateHtml must not return null, or this line throws NullPointerException.
		return html.toString();
	}

}

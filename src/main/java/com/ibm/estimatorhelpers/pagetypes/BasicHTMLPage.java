package com.ibm.estimatorhelpers.pagetypes;

import com.ibm.estimatorhelpers.BasicThreadRequestInfo;
import com.ibm.estimatorhelpers.ServletInfoPacket;
import com.ibm.estimatorhelpers.stringservices.Formatters;
import com.ibm.estimatorhelpers.usermisc.BasicUser;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.Locale;

/** This class handles HTML page generation.  It is derived from the OutputPage class and
 * adds services for the creation of common HTML tags and constructs for a WEB page. */

public class BasicHTMLPage extends OutputPage {
	
    protected static String copyright() { return "\n\n(C) Copyright Example Vendor 1999,2011\n\n"; };

    private StringBuilder  headerBuff = new StringBuilder(100);
    private ArrayList<String> afterBodyInfo = new ArrayList<String>(); 
    
    protected ServletInfoPacket sip;  //  Protected so that derived classes can reach the servlet info.
                                               
    //  Store ids for java script flyouts. flyoutIDs keeps up with any given IDs that are used. 
    //  IDs flyouts should be unique in a WEB page. 
	private StringBuilder  flyoutSupportBuff = new StringBuilder(100);  //  java script support for flyout
	private StringBuilder  flyoutBuff = new StringBuilder(200);  // text for flyout text
	private StringBuilder  flyoutBuffStyle = new StringBuilder(200); // text for flyout style
	private ArrayList<String> flyoutIDs =  new ArrayList<String>(); 
	
	// Locale and language variables
	private Locale  langLocale;   //  The language locale for the HTML page.
	private int pageNumber;   // sequential page number of files generated    
	
	private BasicHTMLPage () {};   // private empty constructor
	
	/** This constructor sets the parent's pageSize and contentType. */
	public BasicHTMLPage(int newSize, ServletInfoPacket newSip, BasicUser newUser) {
		super(newSize);
		setContentType("text/html");
		this.setFormatters(newUser.getFormatters()); 
		langLocale = newUser.getLanguageLocale();
		sip = newSip;
	}

	/** This constructor sets the parent's pageSize and contentType. */
	public BasicHTMLPage(int newSize, ServletInfoPacket newSip, Locale newLocale, Formatters newFormatters) {
		super(newSize);
		setContentType("text/html");
		this.setFormatters(newFormatters); 
		langLocale = newLocale;
		sip = newSip;
	}
	
	/** Appends a BasicHTMLPage object.  This method is needed because a BasicHTMLPage has additional
	 * data elements and because those cannot be added via the regular append method. */
	public final void add(BasicHTMLPage newHTMLPage) {
		headerBuff.append(newHTMLPage.headerBuff);
		this.append(newHTMLPage);
		flyoutBuff.append(newHTMLPage.flyoutBuff);
		flyoutBuffStyle.append(newHTMLPage.flyoutBuffStyle);
		// flyoutSupportBuff is not appended
		dijitComponents.or(newHTMLPage.dijitComponents);
		flyoutIDs.addAll(newHTMLPage.flyoutIDs);
		afterBodyInfo.addAll(newHTMLPage.afterBodyInfo);
		}
	
    
	
	/** Applet Chart Tag. */	
	public final void addAppletTag(String objName, String appletCode, String appletArchive, int h, int w) {
		addAppletTag(null, objName, appletCode, appletArchive, h, w);
	}	
	
	public final void addAppletTag(String idName, String objName,
			String appletCode, String appletArchive, int h, int w) {
		append("<applet");
		if (idName != null) {
			append(" id=\"");
			append(idName);
			append('\"');
		}
		if (objName != null) {
			append(" name=\"");
			append(objName);
			append('\"');
		}
		append(" code=\"");
		append(appletCode);
		append("\" archive=\"");
		append(appletArchive);
		append("\" MAYSCRIPT width=\"");
		append(w);
		append("\" height=\"");
		append(h);
		append("\">");
		
		addAppletParm("h", h);
		addAppletParm("w", w);
	}
	
	public final void addAppletParm(String name, boolean value) {
		if (value == true) {
			addAppletParm(name, "1", '\"');
		} else {
			addAppletParm(name, "0", '\"');
		}
	}
	
	public final void addAppletParm(String name, double values) {
			addAppletParm(name, Double.toString(values), '\"');
	}	
		
	public final void addAppletParm(String name, int values) {
			addAppletParm(name, Integer.toString(values), '\"');
	}	
		
	public final void addAppletParm(String name, String value) {
		addAppletParm(name, value, '\"');
	}	
		
	public final void addAppletParm(String name, String value, char boundaryChar) {
		append("<param name=\"");
		append(name);
		append("\" value=");
		append(boundaryChar);
		append(value);
		append(boundaryChar);
		append(">\n");
	}
	
	/** This method creates table cells and appends data that has double precision data
	 * with the data value being right justified in the cell.
	 * The double precision value is displayed to 3 places to the right of decimal point. */
	public final void addCellDoubleDisplay(double value) {
		addCellDoubleDisplay(value, THREE_DIGIT_FORMATTER);		
	}
	
	/** This method creates table cells and appends data that has double precision data
	 * with the data value being right justified in the cell.  The formatter is passed. */
	public final void addCellDoubleDisplay(double value, NumberFormat df) {
		append(TD_TOP_RIGHT);
		append(df.format(value));
		append("</td>");
	}
	
	public final void addCellDoubleDisplayInactive(double value, NumberFormat df) {
		append(TD_TOP_RIGHT_INACTIVE);
		append("<img src=\"");
		append(sip.getImageBaseURL());
		append("disabled.gif\" alt=\"Inactive data\"/>");
		append(df.format(value));
		add("</td>");
	}
	
	public final void addCellStringDisplayInactive(String value) {
		append(TD_TOP_RIGHT_INACTIVE);
		append("<img src=\"");
		append(sip.getImageBaseURL());
		append("disabled.gif\" alt=\"Inactive data\"/>");
		append(value);
		add("</td>");
	}
	
	/** This method creates table cells and appends String data
	 * with the data value being right justified in the cell.  No formatting takes place. */
	public final void addCellStringDisplay(String value) {
		append(TD_TOP_RIGHT);
		append(value);
		append("</td>");
	}
	
	/** This method creates table cells spanning the given columns and appends String data
	 * with the data value being right justified in the cell.  No formatting takes place. */
	public final void addCellStringDisplay(String value, int colspan) {
		append(START_TD_TOP_RIGHT);
		append("colspan=\"");
		append(colspan);
		append("\">");
		append(value);
		append("</td>");
	}
		
	/** This method creates table cells and appends an integer value
	 * with the data value being right justified in the cell, formatted
	 * by the NumberFormat parameter. */
	public final void addCellIntegerDisplay(int value, NumberFormat df) {
		append(TD_TOP_RIGHT);
		append(df.format(value));
		append("</td>");
	}
	
	/** This method creates table cells and appends data that has double precision data.  
	 * The input field name is field and the name is saved in the HTML authored to emit
	 * the value that is user entered. */
	public final void addCellDoubleEntry(String fieldname, double value) {
		addCellDoubleEntry(fieldname, value, "", "");
	}
		
	/** This method creates table cells and appends data that has double precision data.  
	 * The input field name is field and the name is saved in the HTML authored to emit
	 * the value that is user entered. */
	public final void addCellDoubleEntry(String fieldname, double value, String parms) {
		addCellDoubleEntry(fieldname, value, parms, "");
	}
		
	/** This method creates table cells and appends data that has double precision data.  
	 * The input field name is field and the name is saved in the HTML authored to emit
	 * the value that is user entered. */
	public final void addCellDoubleEntry(String fieldname, double value, String parms, String units) {
		addCellDoubleEntry(fieldname, value, parms, units, 1);
	}
		
	/** This method creates table cells and appends data that has double precision data.  
	 * The input field name is field and the name is saved in the HTML authored to emit
	 * the value that is user entered. */
	public final void addCellDoubleEntry(String field, double value, String parms, String units, int width, int colSpanCount) {
		append(START_TD_TOP_LEFT);
		append("colspan=\"");
		append(colSpanCount);
		append("\">");				
		addInputTextField(field, value, parms, width);		
		append(units);
		append("</td>");
	}
		
	/** This method creates table cells and appends data that has double precision data.  
	 * The input field name is field and the name is saved in the HTML authored to emit
	 * the value that is user entered. */
	public final void addCellDoubleEntry(String field, double value, String parms, String units, int colSpanCount) {
		append(START_TD_TOP_LEFT);
		append("colspan=\"");
		append(colSpanCount);
		append("\">");				
		addInputTextField(field, value, parms, 10);		
		append(units);
		append("</td>");
	}
	
	/** This method creates table cells and appends data that has double precision data.  
	 * The value is obtained from the String parameter and a conversion is made; nothing
	 * is appended when that fails. */
	public final void addCellDoubleEntry(String field, String valueString) {
		double value;
		try {
			value = Double.valueOf(valueString).doubleValue();
			addCellDoubleEntry(field, value, "", "");
		} catch (Exception e) {
			return;
		}
	}
		
	/** This method creates table cells and appends String data.  
	 * The input field name is field and the name is saved in the HTML authored to emit
	 * the value that is user entered.  The value has additional units info appended to
	 * the end of the value. */
	public final void addCellDoubleEntry(String field, String valueString, String parms, String units) {
		append(START_TD_TOP);
		addInputTextField(field, valueString, parms, 10);
		append(units);
		append("</td>");
	}
		
	/** This method creates table cells and appends a drop down list of percentages.  
	 * The input field name is field and the name is saved in the HTML authored to emit
	 * the value that is user entered. */
	public final void addCellDropDownPercents(String field, int startingValue) {
		int j;
		append(TD_TOP);
		append("<select Name=\"");
		append(field);
		append("\" size=\"1\" class=\"iform\" >");
		for (j = 0; j <= 100; j = j + 5) { 
			append("<option Value=\"");
			append(Integer.toString(j));
			append("\"");
			if (startingValue == j) {
				append(" SELECTED");
			}
			append('>');
			append(Integer.toString(j));
			append("%");
			append("</option>");
		} 
		append("</select></td>");
	}
	
	/** This method creates table cells and appends a drop down list whose option values
	 * are the indexes of the choices.  The input field name is field. */
	public final void addCellDropDown(String field, int currentchoice, String[] choicevalues) {
		int j;
		append(TD_TOP);
		append("<select Name=\"");
		append(field);
		append("\" size=\"1\" class=\"iform\">");

		for (j = 0; j < choicevalues.length; j++) {  
			append("<option Value=\"");
			append(Integer.toString(j));
			append("\"");
			if (currentchoice == j) {
				append(" SELECTED");
			}
			append('>');
			append(choicevalues[j]);
			append("</option>");
		}
		append("</select></td>");
	}
	
	/** This method creates table cells and appends integer data.  
	 * The input field name is field and the name is saved in the HTML authored to emit
	 * the value that is user entered. */
	public final void addCellIntegerEntry(String field, int value) {
		addCellIntegerEntry(field, value, "", "", "");
	}
	
	/** This method creates table cells and appends integer data.  
	 * The input field name is field and the name is saved in the HTML authored to emit
	 * the value that is user entered. */
	public final void addCellIntegerEntry(String field, int value, String parms) {
		addCellIntegerEntry(field, value, parms, "", "");
	}
	
	/** This method creates table cells and appends integer data.  
	 * The input field name is field and the name is saved in the HTML authored to emit
	 * the value that is user entered.  A default string starting with '*' is shown instead of the value. */
	public final void addCellIntegerEntry(String field, int value, String parms, String defaultString, String id) {
		append(TD_TOP_LEFT);
		append("<input type=\"text\" name=\"");
		append(field);
		append("\" size=\"10\" value=\"");
		if (defaultString.length() > 0) {
			append(defaultString.charAt(0)=='*' ? defaultString : Integer.toString(value));
	} else {
		append(Integer.toString(value));
	}
		append("\" class=\"iform\" ");
		append(parms); 
		if ((id != null) && (id.length() > 0) ) {
			append(  "id=\"");
			append(id);
			append('\"');
		}
		append("/></td>");
	}
	
	/** This method creates table cells and appends integer data.  
	 * The input field name is field and the name is saved in the HTML authored to emit
	 * the value that is user entered. */
	public final void addCellIntegerEntry(String field, int value, String parms, String units, String defaultString, int colspan) {
		
		String defaultStringValue = ((defaultString != null) && (defaultString.length() > 0)) ? defaultString : " ";
		append(START_TD_TOP_LEFT);
		append("colspan=\"");
		append(colspan);
		append("\">");
		append("<input type=\"text\" name=\"");
		append(field);
		append("\" size=\"10\" value=\"");
		append(defaultStringValue.charAt(0)=='*' ? defaultStringValue : Integer.toString(value));  
		append("\" class=\"iform\" ");
		append(parms);
		append(" />");
		append(units);
		append("</td>");
	}
	
	/** This method creates table cells and appends integer data.  
	 * The input field name is field and the name is saved in the HTML authored to emit
	 * the value that is user entered. */
	public final void addCellIntegerEntry(String field, int value, String parms, String units, String defaultString, int width, int colspan) {
		addCellIntegerEntry(field, value, parms, units, defaultString, width, colspan, 1, ""); 
	}
		
	/** This method creates table cells and appends integer data.  
	 * The input field name is field and the name is saved in the HTML authored to emit
	 * the value that is user entered.  A non-empty error string is shown in red after the units. */
	public final void addCellIntegerEntry(String field, int value, String parms, String units, String defaultString, 
			int width, int colspan, int rowspan, String errorString) {
		
		String defaultStringValue = ((defaultString != null) && (defaultString.length() > 0)) ? defaultString : " ";
		append(START_TD_TOP_LEFT);
		append("rowspan=\"");
		append(rowspan);
		append("\" colspan=\"");
		append(colspan);
		append("\">");
		append("<input type=\"text\" name=\"");
		append(field);
		append("\" size=\"");
		append(width);
		append("\" value=\"");
		append(defaultStringValue.charAt(0)=='*' ? defaultStringValue : Integer.toString(value));  
		append("\" class=\"iform\" ");
		append(parms);
		append(" />");
		append(units);
		if (errorString.length() > 0) {
			// Keep the first 15 characters of the message from wrapping
			int templength = Math.min(errorString.length(), 15);
			final String s = errorString.substring(0, templength).replace(" ", "&nbsp;");
			append(redErrorString(s+errorString.substring(templength)));
		}
		
		append("</td>");
	}
		
	/** This method creates table cells. It appends a question
	 * number. */
	public final void addCellQuestionNumber(int questionNumber) {
		append(TD_TOP_RIGHT);
		append(Integer.toString(questionNumber));
		append(".");
		append("</td>");
	}

	/** This method creates table cells. It appends a drop down list of String values */
	public final void addCellStringDropDown(String field, final String currentchoice, ArrayList choicevalues) {
		append("<td valign=\"top\" align=\"left\">");
		append("<select name=\"");
		append(field);
		add("\" size=\"1\" class=\"iform\">");   
		for (int j = 0; j < choicevalues.size(); j++) {  
			append("<option value=\"");
			append( (String) choicevalues.get(j));
			append("\"");
			if ( ((String) choicevalues.get(j)).equals(currentchoice)) {
				append(" SELECTED");
			}
			append('>');
			append((String) choicevalues.get(j));
			add("</option>");			
		} 
		add("</select></td>");
	}

	/** This method creates table cells with extra cell parameters. It appends a drop down list of String values */
	public final void addCellStringDropDown(String field, final String currentchoice, ArrayList choicevalues, String cellParms) {
		append("<td valign=\"top\" align=\"left\"");
		if ( (cellParms != null) && (cellParms.length() > 0) ) {
			append(" ");
			append(cellParms);
		}
		append('>');
		append("<select name=\"");
		append(field);
		add("\" size=\"1\" class=\"iform\">");   
		for (int j = 0; j < choicevalues.size(); j++) {  
			append("<option value=\"");
			append( (String) choicevalues.get(j));
			append("\"");
			if ( ((String) choicevalues.get(j)).equals(currentchoice)) {
				append(" SELECTED");
			}
			append('>');
			append((String) choicevalues.get(j));
			add("</option>");			
		} 
		add("</select></td>");
	}
	
	/** This method appends table cells. It appends a drop down list of String values that
	 * are associated with String labels for them. */
	public final void addCellStringDropDownWithLabels(String field, final String value, String [] selections, String [] labels) {
		addCellStringDropDownWithLabels(field, value, selections, labels, "", 1);
	}
		
	/** This method appends table cells. It appends a drop down list of String values that
	 * are associated with String labels for them. */
	public final void addCellStringDropDownWithLabels(String field, final String value, String [] selections, String [] labels, 
			int columnsToSpan) {
		addCellStringDropDownWithLabels(field, value, selections, labels, "", columnsToSpan);
	}
	
	/** This method appends table cells. It appends radio buttons using the String values that
	 * are associated with String labels for them, or only the demanded choice when read only. */
	public final void addCellStringRadioButtonWithLabels(String field, final String value, String [] selections, String [] labels,
			boolean isReadOnly, String demandedValue, String parms) {
		if (isReadOnly) {
			addCellStringRadioButtonWithLabelsReadOnly(field, selections, labels, demandedValue, 1);
		} else {
			addCellStringRadioButtonWithLabels(field, value, selections, labels, parms, 1);
		}
	}
	
	/** This method appends table cells. It appends radio buttons using the String values that
	 * are associated with String labels for them, or only the demanded choice when read only. */
	public final void addCellStringRadioButtonWithLabels(String field, final String value, String [] selections, String [] labels,
			boolean isReadOnly, String demandedValue, String parms, int columnsToSpan) {
		if (isReadOnly) {
			addCellStringRadioButtonWithLabelsReadOnly(field, selections, labels, demandedValue, columnsToSpan);
		} else {
			addCellStringRadioButtonWithLabels(field, value, selections, labels, parms, columnsToSpan);
		}
	}

	/** This method creates table cells. It appends a drop down list of String values that are associated with String labels.
	 * An ONCHANGE javascript command is appended. */
	public final void addCellStringDropDownWithLabels(String field, final String value, String [] selections, String [] labels, 
	        String onchange, int columnsToSpan) {
		addCellEntry(dropDownWithLabels(field, value, selections, labels, onchange), columnsToSpan);
	}

	public static final String dropDownWithLabels(String field, String value, String [] selections, String [] labels,
			String parms) {
		return dropDownWithLabels(field, value, selections, labels, parms, true);
	}
	
	/** This method returns a drop down list of String values that are associated with String labels.
	 * When addDisabler is set, an ONCHANGE call to the field's disabler function is added. */
	public static final String dropDownWithLabels(String field, String value, String [] selections, String [] labels,
			String parms, boolean addDisabler) {
		
		StringBuilder  tempBuffer = new StringBuilder(70);
		tempBuffer.append("<select name=\"");		
		tempBuffer.append(field);
		tempBuffer.append("\" size=\"1\" class=\"iform\" ");
		if (parms != null) {
			tempBuffer.append(parms);
		}
		if (addDisabler) {
			tempBuffer.append(" onchange=\"");
			tempBuffer.append(field);
			tempBuffer.append("_");
			tempBuffer.append("disabler");		
			tempBuffer.append("();\" ");
		}
		tempBuffer.append('>');
		for (int j = 0; j < selections.length; j++) {
			tempBuffer.append("<option value=\"");
			tempBuffer.append(selections[j]);
			tempBuffer.append("\"");
			if (selections[j].equals(value)) {
				tempBuffer.append(" SELECTED");
			}
			tempBuffer.append('>');
			tempBuffer.append(labels[j]);
			tempBuffer.append("</option>");
		} 
		tempBuffer.append("</select>");
		return tempBuffer.toString();
	}

	
	
	public static final String dropDownSetIdWithLabels(String field, String value, String [] selections, String [] labels,
			String parms, boolean addDisabler) {
			
		StringBuilder  tempBuffer = new StringBuilder(70);
		tempBuffer.append("<select name=\"");		
		tempBuffer.append(field);
		tempBuffer.append("\" id=\"");		
		tempBuffer.append(field);
		tempBuffer.append("\" size=\"1\" class=\"iform\" ");
		if (parms != null) {
			tempBuffer.append(parms);
		}
		if (addDisabler) {
			tempBuffer.append(" onchange=\"");
			tempBuffer.append(field);
			tempBuffer.append("_");
			tempBuffer.append("disabler");		
			tempBuffer.append("();\" ");
		}
		tempBuffer.append('>');
		for (int j = 0; j < selections.length; j++) {
			tempBuffer.append("<option value=\"");
			tempBuffer.append(selections[j]);
			tempBuffer.append("\"");
			if (selections[j].equals(value)) {
				tempBuffer.append(" SELECTED");
			}
			tempBuffer.append('>');
			tempBuffer.append(labels[j]);
			tempBuffer.append("</option>");
		} 
		tempBuffer.append("</select>");
		return tempBuffer.toString();
	}
	
	/** This method creates table cells. It appends the label of the demanded choice together with
	 * a hidden entry holding its value. */
	public final void addCellStringRadioButtonWithLabelsReadOnly(String field, final String [] selections, final String [] labels,
			String demandValue, int columnsToSpan) {
		int i;
		append(START_TD_TOP_RIGHT);
		append("colspan=\"");
		append(columnsToSpan);
		append("\">");
		
		for (i = 0; i < labels.length; i++) {  
			if ( selections[i].equals(demandValue)) {
				append(labels[i]);
				addHiddenEntry(field, selections[i]);
			}
		}
		append("</td>");
	}
	
	
	/** This method creates table cells. It appends radio buttons for String values that are associated with String labels. */
	public final void addCellStringRadioButtonWithLabels(String field, final String value, String [] selections, String [] labels, 
	        String parms, int columnsToSpan) {
		addCellEntry(radioButtonWithLabels(field, value, selections, labels, parms, false), columnsToSpan);
	}

	
	//  This utility is similar to the dropDownWithLabels
	
	public static final String radioButtonWithLabels(String field, String value, String [] selections, String [] labels,
			String parms, boolean disabled) {
		
		return radioButtonWithLabels(field, value, selections, labels, parms, disabled, 0, selections.length);
	}	

	/**
	 * Provides radio buttons and configures itself with a toggle like function.  The toggles name is composed by
	 * concatenating field with the connector "_" and it's selection value which allows for convenient use of a 
	 * Javascript function if needed.  
	 * */
	public static final String radioButtonWithLabels(String field, final String value, String [] selections, String [] labels,
			String parms, boolean disabled, int firstRadioNumber, int lastRadioNumber) {
		final StringBuilder  tempBuffer = new StringBuilder(100);
		for (int i = firstRadioNumber; i < lastRadioNumber; i++) {  
			tempBuffer.append("<input type=\"radio\" name=\"");
			tempBuffer.append(field);
			tempBuffer.append("\" value=\"");
			tempBuffer.append(selections[i]);
			tempBuffer.append("\"");
			if ( selections[i].equals(value)) {
				tempBuffer.append(" checked=\"true\"");				
			}
			if (disabled) {
				tempBuffer.append(" disabled=\"disabled\" ");
			}
			tempBuffer.append(" onclick=\"");
			tempBuffer.append(field);
			tempBuffer.append("_");
			tempBuffer.append(selections[i]);
			tempBuffer.append("();\" ");
			if (parms.length() > 0) {
				tempBuffer.append(parms);
			}
			tempBuffer.append(" />");
			tempBuffer.append(labels[i]);
			tempBuffer.append("<br />");
		}
		return tempBuffer.toString();
	}
	
	
	/** This method creates table cells. It appends radio buttons for String values that are associated with String labels. */
	public final void addCellStringRadioButtonWithLabels(String field, final String value, String [] selections, String [] labels, String parms) {
		addCellStringRadioButtonWithLabels(field, value, selections, labels, parms, 1);
	} 
	
	/** This method creates table cells and appends String data */
	public final void addCellTextEntry(String field, String value) {
		addCellTextEntry(field, value, "", "", 10, 1);
	}
		
	/** This method creates table cells and appends String data */
	public final void addCellTextEntry(String field, String value, String parms, String units) {
		addCellTextEntry(field, value, parms, units, 10, 1);		
	}
		
	/** This method creates table cells and appends String data */
	public final void addCellTextEntry(String field, String value, String parms, String units, int width) {
		addCellTextEntry(field, value, parms, units, width, 1);		
	}
		
	public final void addCellEntry(String entry, int colspan) {
		if (colspan <= 1) 	append(TD_TOP);
			else addTDWithAttributes("top", "left", colspan);
		append(entry);
		append("</td>");
	}
		
	/** This method creates table cells and appends String data */
	public final void addCellTextEntry(String field, String value, String parms, String units, int width, int colspan) {
		addCellEntry(inputTextField(field, value, parms, width, units), colspan);
	}
		
	public final void addTDWithAttributes(String valign, String align, int colspan) {
		append("<td valign=\"");
		append(valign);
		append("\" align=\"");
		append(align);
		append("\" colspan=\"");
		append(colspan);
		append("\">");
	}
		
	/** This method creates table cells and appends data that has double precision data.  
	 * The input field name is field and the name is saved in the HTML authored to emit
	 * the value that is user entered. */
	public final void addCellTwoDigitDoubleEntry(String field, double value) {
		addCellTwoDigitDoubleEntry(field, value, " ", " ");
	}
				
	/** This method creates table cells and appends data that has double precision data.  
	 * The input field name is field and the name is saved in the HTML authored to emit
	 * the value that is user entered. */
	public final void addCellTwoDigitDoubleEntry(String field, double value, String parms) {
		addCellTwoDigitDoubleEntry(field, value, parms, " ");
	}
					
	/** This method creates table cells and appends data that has double precision data.  
	 * The input field name is field and the name is saved in the HTML authored to emit
	 * the value that is user entered.  A default string starting with '*' is shown instead of the value. */
	public final void addCellTwoDigitDoubleEntry(String field, double value, String parms, String defaultString) {
		append(TD_TOP);
		addInputTextField(field, defaultString.charAt(0)=='*' ? defaultString : TWO_DIGIT_FORMATTER.format(value), parms, 10);
		append("</td>");
	}
		
	/** This method creates a comment delimited by the HTML comment symbols.
	 * The comment is the text provided to this method. */ 
	public final void addComment(String comment) {
		append("\n<!-- ");
		append(comment);
		append(" -->\n");
	}
				
	/** This method creates an empty table cell. */
	public final void addEmptyCell() {
		append("<td></td>");
	}


	/** Registers a flyout with the given id (plus the optional suffix) unless a flyout
	 * with that id has already been added. */
	public final void addFlyOut(String id, String typeString, String text, int width) {
		boolean flageReUsed = false;
		// Strip surrounding percent markers from the id
		if ((id.startsWith("%")) && (id.endsWith("%"))) {
			id = id.substring(1,id.length() - 1);
		}
		if (typeString != null) {
			id = id + typeString;
		}
		Iterator iter = flyoutIDs.iterator();
		while (iter.hasNext()) {
			String element = (String) iter.next();
			if (element.equals(id)) {
				flageReUsed = true;
				break;
			}
		}
		if (!flageReUsed) {
			flyoutBuffStyle.append('#');
			flyoutBuffStyle.append(id);
			flyoutBuffStyle.append(" { width:");
			flyoutBuffStyle.append(width);
			flyoutBuffStyle.append("px;font-family: Arial, sans-serif; font-size: 9pt;}\n");
			flyoutBuff.append("<div align=\"left\" class=\"tooltip\" id=\"");
			flyoutBuff.append(id);
			flyoutBuff.append("\">");
			flyoutBuff.append(text);
			flyoutBuff.append("</div>\n");
			flyoutIDs.add(id); /// Keep track of the ids
		}			
	}
	
	
	/** This method adds the java script, styles and frame that support the use of flyouts
	 * to the flyout support buffer. */
	public final void addFlyOutSupport(int shiftOffset, int heightOffset) {
		flyoutSupportBuff.append("<span ID=\"test\" STYLE=\"position: absolute; \">\n");
		flyoutSupportBuff.append("</span>\n");		
		flyoutSupportBuff.append("<script language=\"JavaScript1.2\" type=\"text/javascript\">\n");
		flyoutSupportBuff.append("var style = ((NS4 && document.test) || IE4 || NS6 || NS7) ? 1 : 0;\n");
		flyoutSupportBuff.append("var timerID = null;\nvar active=null;\n");

		// Code for displaying the flyout
		flyoutSupportBuff.append("function displayEl(left, top) {\n");
		flyoutSupportBuff.append("if (NS4) document.releaseEvents(Event.MOUSEMOVE);\n");
		flyoutSupportBuff.append("document.onmousemove = null;\n");			
		flyoutSupportBuff.append("if(NS6 || NS7){\n");
		flyoutSupportBuff.append("var whichEl = eval(\"document.getElementById(\\'\"+active+\"\\').style\");\n");
		flyoutSupportBuff.append("whichEl.left =left");			
		flyoutSupportBuff.append("+\"px\";\n");
		flyoutSupportBuff.append("whichEl.top = top+\"px\";\n");
		flyoutSupportBuff.append("} else {\n");
		flyoutSupportBuff.append("var whichEl = (NS4) ? eval(\"document.\"+active) : eval(active+\".style\");\n");
		flyoutSupportBuff.append("whichEl.left = left");
		flyoutSupportBuff.append(";\n");
		flyoutSupportBuff.append("whichEl.top = top;}\n");
		flyoutSupportBuff.append("var frm = document.getElementById(\"theFlyoutFrame\");\n");
		flyoutSupportBuff.append("var whichE2 = eval(\"document.getElementById(\\'\"+active+\"\\')\");");
		flyoutSupportBuff.append("frm.style.left = whichEl.left;\n");
		flyoutSupportBuff.append("frm.style.top = whichEl.top;\n");
		flyoutSupportBuff.append("frm.style.height = whichE2.offsetHeight;\n");
		flyoutSupportBuff.append("frm.style.width = whichE2.offsetWidth;\n");
		flyoutSupportBuff.append("whichEl.visibility = (NS4) ? \"show\" : \"visible\";}\n");
		
		// Code for clearing the flyout
		flyoutSupportBuff.append("function clearEl() {\n");
		flyoutSupportBuff.append("if(active==null)return;\n");
		flyoutSupportBuff.append("if (!style) return; \n");
		flyoutSupportBuff.append("if(NS6 || NS7){\n");
		flyoutSupportBuff.append("var whichEl = document.getElementById(active).style;\n");
		flyoutSupportBuff.append("} else {\n");
		flyoutSupportBuff.append("var whichEl = (NS4) ? document[active] : document.all[active].style;}\n");
		flyoutSupportBuff.append("whichEl.visibility = (NS4) ? \"hide\" : \"hidden\";\n");
		flyoutSupportBuff.append("active = null;\n");
		// When you clear the flyout, you have to clear the style on the IFRAME
		flyoutSupportBuff.append("document.getElementById(\"theFlyoutFrame\").style.height = '0';");
		flyoutSupportBuff.append("if (timerID) clearTimeout(timerID);\n");
		flyoutSupportBuff.append("if (NS4) document.releaseEvents(Event.MOUSEMOVE);\n");
		flyoutSupportBuff.append("document.onmousemove = null; }\n");

		// Code for activating the flyout
		flyoutSupportBuff.append("function activateEl(id, e, xVert, vert) {\n");
		flyoutSupportBuff.append("if (!style) return;\n");
		flyoutSupportBuff.append("active = id;\n");
		flyoutSupportBuff.append("vert2=vert;\n"); /// Pass the tip offsets
		flyoutSupportBuff.append("xVert2=xVert;\n");
		flyoutSupportBuff.append("if (NS4 || NS7) document.captureEvents(Event.MOUSEMOVE);\n");
		flyoutSupportBuff.append("document.onmousemove = checkEl;\n");		
		flyoutSupportBuff.append("checkEl(e); }\n");		
		
		// Code for checking location of the Mouse
		flyoutSupportBuff.append("function checkEl(e) {\n");
		flyoutSupportBuff.append("if (timerID) clearTimeout(timerID);\n");
		flyoutSupportBuff.append("var theTop = 0;\n");
		flyoutSupportBuff.append("if (document.documentElement && document.documentElement.scrollTop) theTop = document.documentElement.scrollTop;\n");
		flyoutSupportBuff.append("else if (document.body) theTop = document.body.scrollTop;\n");
		flyoutSupportBuff.append("var left=(NS4||NS6)?e.pageX - xVert2");
		/// For IE 
		flyoutSupportBuff.append(" : event.clientX+document.body.scrollLeft - xVert2;\n");
		flyoutSupportBuff.append("var top = (NS4||NS6) ? e.pageY + 20 - vert2 : event.clientY + theTop + 20 - vert2;\n");
		flyoutSupportBuff.append("timerID = setTimeout(\"displayEl(\" + left + \", \" + top + \")\", 300); }\n");
		flyoutSupportBuff.append("</script>\n");
		
		flyoutSupportBuff.append("<style type='text/css'>.tooltip {position: absolute;z-index: 999;visibility: hidden;left: 0; top: 0;border:1px solid black;border-right: 3px solid black;border-bottom: 3px solid black;padding: 5px;background-color: beige;layer-background-color: beige;}</style>\n");
		
		flyoutSupportBuff.append("<style type='text/css'> .ifrmcls { position:absolute; z-index:998; border-style: none;}");
		flyoutSupportBuff.append("</style>\n");
		
		// The flyout is backed by an IFRAME
			flyoutSupportBuff.append("<iframe id=\"theFlyoutFrame\" src=\"\" class=\"ifrmcls\" frameborder=\"0\" width=\"0\" height=\"0\" scrolling=\"no\"></iframe>\n");
	}
	/** This method appends form data as a hidden field */
	public final void addHiddenEntry(String field, double value) {
		addHiddenEntry(field, Double.toString(value));
	}
					
	/** This method appends form data as a hidden field */
	public final void addHiddenEntry(String field, int value) {
		addHiddenEntry(field, Integer.toString(value));
	}
						
	/** This method appends form data as a hidden field */
	public final void addHiddenEntry(String field, long value) {
		addHiddenEntry(field, Long.toString(value));
	}
						
	/** This method appends form data as a hidden field */
	public final void addHiddenEntry(String field, String value) {
		append("<input type=\"hidden\" name=\"");
		append(field);
		append("\" value=\"");
		append(escapeHtml(value));
		append("\" />\n");
	}

	public final void addInputTextField(String field, double value, String parms, int width) {
		append(inputTextField(field, Formatters.INTERNAL_CAPPED_DOUBLE.format(value), parms, width, ""));
	}
	
	public final void addInputTextField(String field, String value, String parms, int width) {
		append(inputTextField(field, value, parms, width, ""));
	}		
	
	public final void addInputTextAreaField(String field, String value, int rows, int cols) {
		append("<textarea name=\"");
		append(field);
		append("\" rows=\"");
		append(rows);
		append("\" cols=\"");
		append(cols);
		append("\" wrap=\"ON\" class=\"iform\">");
		append(escapeHtml(value));
		append("</textarea>\n");
	}
	
	public static final String inputTextField(String field, String value, String parms, int width, String units) {
		StringBuilder  tempBuffer = new StringBuilder(50);
		tempBuffer.append("<input type=\"text\" name=\"");
		tempBuffer.append(field);
		tempBuffer.append("\" size=\"");
		tempBuffer.append(width);
		tempBuffer.append("\" value=\"");
		tempBuffer.append(escapeHtml(value));
		tempBuffer.append("\" class=\"iform\" ");
		tempBuffer.append(parms);
		tempBuffer.append(" />");
		tempBuffer.append(units);
		
		return tempBuffer.toString();
	}
	
	/** Builds a text input field that also registers a fly out and its mouse over,
	 * so that they are part of the same call.
	 * 
	 * @param field
	 * @param value
	 * @param parms
	 * @param width
	 * @param units
	 * @param flyOutTag
	 * @param xOffset
	 * @param vertOffset
	 * @return the input field HTML
	 */
	public final String inputTextFieldWithFlyout(String field, String value, String parms, int width, String units, 
			String flyOutTag, int xOffset, int vertOffset) {
		StringBuilder  tempBuffer = new StringBuilder(50);
		tempBuffer.append("<input type=\"text\" name=\"");
		tempBuffer.append(field);
		tempBuffer.append("\" size=\"");
		tempBuffer.append(width);
		tempBuffer.append("\" value=\"");
		tempBuffer.append(escapeHtml(value));
		tempBuffer.append("\" class=\"iform\" ");
		tempBuffer.append(parms);
		// The next section supports flyouts
		if (flyOutTag != null) {
			String flyOutName = field + "fieldflyout";
			addFlyOut(flyOutName, "", flyOutTag, 350);		// Fly out width is fixed at 350
			tempBuffer.append(flyoutMouseOver(flyOutName, xOffset, vertOffset));
		}
		tempBuffer.append("/>");
		tempBuffer.append(units);		
		return tempBuffer.toString();
	}
	
	/** This method appends HTML code representing a red text message. */
	public final void addRedErrorString(String redString) {
		append("<p class=\"ibm-ind-error\" style=\"font-size:1em;\"><i>");
		append(redString);
		append("</i></p>\n");
	}
	
	public final void addRedErrorString(CharSequence redString) {
		addRedErrorString(redString.toString());
	}
	
	/** This method appends HTML code representing a caution text message. */
	public final void addCautionString(String cautionString) {
		append("<p class=\"ibm-ind-caution\" style=\"font-size:1em;\"><i>");
		append(cautionString);
		append("</i></p>\n");
	}
	
	public final void addCautionString(CharSequence cautionSequence) {
		addCautionString(cautionSequence.toString());
	}
	
	public final void addTextCell (String text) {
		append("<td valign=\"top\">");
		append(text);
		append("</td>\n");
	}
			
    public final void addValidationErrorMsg (String remedy) {
    
    	append("<br />");
    	addRedErrorString(remedy);
    	append("\n");
	}
    
    public final void addValidationErrorMsg (String invalidInputString, String remedy) {
        StringBuilder buff2 = new StringBuilder (70);
        buff2.append("* Error: The value ");
        buff2.append(escapeHtml(invalidInputString));
        buff2.append(" is invalid.  ");
        buff2.append(remedy);
        
    	append("<br />");
    	addRedErrorString(buff2);
    	append("\n");
	}
    
    public final void addYellowBackgroundAttentionGrabberString(String attentionGrabber, String explanationString, boolean useString) {
    	 if (useString) {
    		 append("<span style=\"background-color: ");
    		 append(YELLOW_BACKGROUND_ATTENTION_GRABBER);
    		 append("\">");
    	 }
    	 append(attentionGrabber);
    	 append(':');
    	 if (useString) {
    		 append("</span>");
    	 }
    	 append("  ");
    	 append(explanationString);
	}
    
    public final void addYellowTable(String s) {
    	append(BasicHTMLPage.yellowTable(s));
    }
    
    public final void addYellowTable(String s, String justification) {
    	append(BasicHTMLPage.yellowTable(s, justification));
    }
    
	public static final String cellQuestionNumber(int questionNumber) {
		StringBuilder  tempBuffer = new StringBuilder( TD_TOP_RIGHT);
		tempBuffer.append(Integer.toString(questionNumber));	
		tempBuffer.append(".");
		tempBuffer.append("</td>");
		return tempBuffer.toString();
	}
	
	/** This method returns the flyout buffer. */
   public final StringBuilder getFlyoutBuff() { return flyoutBuff; }
	
	/** This method returns the header buffer. */
   public final StringBuilder getHeaderBuff() { return headerBuff; }
   public final void appendHeaderInfo(CharSequence cs) { headerBuff.append(cs); }
   public final void appendHeaderInfo(long l) { headerBuff.append(l); }
   public final void addHeaderInfo(CharSequence cs) { headerBuff.append(cs); headerBuff.append('\n'); }
		   
	/** This method returns the fly out style buffer. */
   public final StringBuilder getFlyoutBuffStyle() { return flyoutBuffStyle; }
   
	/** This method returns the buffer holding the java script support for flyouts. */
	public final StringBuilder getFlyoutSupportBuff() { return flyoutSupportBuff; }

	/** This method resets the page content and the flyout and dijit state. */
	@Override
	public void reset() { reset(200); }
	
	@Override
	public void reset(int pageSize) {
		super.reset(pageSize);
		flyoutBuff = new StringBuilder(100); 
		flyoutBuffStyle = new StringBuilder(100);
		flyoutSupportBuff = new StringBuilder(100);
		flyoutIDs =  new ArrayList<String>();
		dijitComponents.clear();
	}

    // HTML Strings

    public static final String TR_TOP = "<tr valign=\"top\">";
    public static final String TD_TOP = "<td valign=\"top\">";
    public static final String START_TD_TOP = TD_TOP;
    public static final String TD_TOP_LEFT = "<td valign=\"top\" align=\"left\">";
   
public static final String START_TD_TOP_LEFT = "<td valign=\"top\" align=\"left\" ";
public static final String START_TD_TOP_RIGHT = "<td valign=\"top\" align=\"right\" ";
public static final String TD_TOP_RIGHT = "<td valign=\"top\" align=\"right\">";
    public static final String TD_TOP_CENTER = "<td valign=\"top\" align=\"center\">";
    
    /** This is an HTML cell entry for data that is for visual display only and not for processing. */
    public static final String TD_TOP_RIGHT_INACTIVE = "<td align=\"right\" bgcolor=\"#ebebeb\">";
    public static final String TD_RIGHT = "<td align=\"right\">";
    public static final String CLOSE_CELL_AND_ROW = "</td></tr>\n";
    public static final String EMPTY_CELL = "<td></td>";
    public static final String END_FONT = "</font>";
    public static final String END_FONT_AND_CELL = END_FONT + "</td>" ;
    public static final String FONT_MINUS2 = "<font size=\"-2\">";
    
    // Color Strings
    public static final String YELLOW_BACKGROUND = "#FFFFCC";
	public static final String DARKER_YELLOW_BACKGROUND = "#FFCC00";
    public static final String YELLOW_BACKGROUND_ATTENTION_GRABBER = "#FFFF88";
    public static final String WINDOW_PARMS = "'height=333, width=570, screenX=30, screenY=20, top=20, left=30, " +
    "status=no, location=no, toolbar=no, directories=no, menubar=no, resizable=yes, scrollbars=yes')\" ";
	public static final String HORIZONTAL_RULE_HTML = "<div class=\"ibm-alternate-rule\"><hr /></div>\n";
   
    // Number Formatters
    private static final NumberFormat ZERO_DIGIT_FORMATTER = Formatters.INTERNAL_GROUPED_INTEGER;
    private static final NumberFormat ONE_DIGIT_FORMATTER = Formatters.INTERNAL_GROUPED_ONE_DECIMAL;
    private static final NumberFormat TWO_DIGIT_FORMATTER = Formatters.INTERNAL_GROUPED_TWO_DECIMALS;
    private static final NumberFormat THREE_DIGIT_FORMATTER = Formatters.INTERNAL_GROUPED_THREE_DECIMALS;
	
	/** Cached dojo base script tags, built on first use. */
	public static String DOJO_BASE_SUPPORT_JAVASCRIPT = null;

	/** dijit flags.  Each flag indicates the use of a specific dijit within the HTML generated, so that
	* only the needed dojo resources are generated.  
	*/
	private BitSet  dijitComponents = new BitSet(); 
	
	/** Flag to warrant the generation of the menu dojo resource.  */
	public static final int DIJIT_INCLUDE_MENU = 0;
	/** Flag to warrant the generation of the dialog dojo resource.  */
	public static final int DIJIT_INCLUDE_DIALOG = 1;
	/** Flag to warrant the generation of the tool tip dojo resource.  */
	public static final int DIJIT_INCLUDE_TOOLTIP = 2;
	/** Flag to warrant the generation of the tool tip dialog dojo resource.  */
	public static final int DIJIT_INCLUDE_TOOLTIP_DIALOG = 3;
	/** Flag to warrant the generation of the button dojo resource.  */
	public static final int DIJIT_INCLUDE_BUTTON = 4;
	/** Flag to warrant the generation of the check box dojo resource.  */
	public static final int DIJIT_INCLUDE_CHECKBOX = 5;
	/** Flag to warrant the generation of the combo box dojo resource.  */
	public static final int DIJIT_INCLUDE_COMBOBOX = 6;
	/** Flag to warrant the generation of the textbox dojo resource.  */
	public static final int DIJIT_INCLUDE_TEXTBOX = 7;
	/** Flag to warrant the generation of the radio button dojo resource.  */
	public static final int DIJIT_INCLUDE_RADIOBUTTON = 8;
	/** Flag to warrant the generation of the standby dojo resource.  */
	public static final int DIJIT_INCLUDE_STANDBY = 9;
	
	/** Indicators for cell alignments. */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int CENTER = 2;
	public static final int TOP = 3;

	// String methods go here
	
	/** This method returns a pre defined warning note table holding the text. */
	public static final String yellowTable(String s) {
		return yellowTable(s, "CENTER");
	}

	/** This method returns a pre defined warning note table holding the text.  The contents
	 * are placed in the location specified by the justification. */
	public static final String yellowTable(String s, String justification) {
		StringBuilder  tempBuffer = new StringBuilder("<table class=\"warningNote\" border >");		
		tempBuffer.append("<tr>");
		tempBuffer.append("<td align=\"");
		tempBuffer.append(justification);
		tempBuffer.append("\">");
		tempBuffer.append(s);
				
		tempBuffer.append("</td></tr></table>");
		return tempBuffer.toString();
	}

	/** This method returns the opening part of a pre defined warning note table holding the text.  The contents
	 * are placed in the location specified by the justification. */
	public static final String startYellowTable(String s, String justification) {
		StringBuilder  tempBuffer = new StringBuilder("<table class=\"warningNote\" border >");		
		tempBuffer.append("<tr>");
		tempBuffer.append("<td align=\"");
		tempBuffer.append(justification);
		tempBuffer.append("\">");
		tempBuffer.append(s);
				
		return tempBuffer.toString();
	}
	
	public static final String endYellowTable() {
		StringBuilder  tempBuffer = new StringBuilder("</td></tr></table>");		
		return tempBuffer.toString();
	}
	

	// Table utility
	/** This static method defines a standard way to provide a table where the user is warned about something.
	 * The first cell is a banner area that is parameterized by the title text.
	 * The second cell holds the information text. */
	public static final String warningTable(String width, String titleText, String informationText) {
		return warningTable(width, titleText, informationText, "#FFFFFF", "#000000");
	}
		
	/** This static method defines a standard way to provide a table where the user is warned about something.
	 * The first cell is a banner area that is parameterized by the title text.
	 * The second cell holds the information text in the given colors. */
	public static final String warningTable(String width, String titleText, String informationText, String backGroundColor, String textColor) {
		StringBuilder  tempBuffer = new StringBuilder("<!--  Warning  -->\n\n");
		tempBuffer.append("<table width=\"");
		tempBuffer.append(width);
		tempBuffer.append("\" bgcolor=\"black\" border=\"1\" cellpadding=\"3\" cellspacing=\"3\"  bordercolor=\"#000000\">\n");		
		// Here is the banner title
		tempBuffer.append("<tr><td bgcolor=\"#ffcc00\"><font size=\"3\" color=\"black\" face=\"arial\"><b>");
		tempBuffer.append(titleText);
		tempBuffer.append("</b></font></td></tr>\n");
		// Here is the first paragraph
		tempBuffer.append("<tr><td bgcolor=\"");
		tempBuffer.append(backGroundColor);
		tempBuffer.append("\"><font color=\"");
		tempBuffer.append(textColor);
		tempBuffer.append("\" face=\"arial\">\n");
		tempBuffer.append(informationText);
		tempBuffer.append("</font></td></tr></table>\n");
		return tempBuffer.toString();
	}

	/** This static method builds a help link that opens the NLS help file in a popup window. */
	public static final String CREATE_HELP_LINK_STRING(String htmlHelpFileName, String anchor, String anchorDescription, Locale locale,
			ServletInfoPacket sip) {
		StringBuilder tempBuffer = new StringBuilder(120);
		tempBuffer.append("<a class=\"ibm-popup-link\" href=\"");  
		tempBuffer.append(getNLSHelpBaseURL(sip, locale));
		tempBuffer.append(htmlHelpFileName);
		tempBuffer.append("#");
		tempBuffer.append(anchor);  
		tempBuffer.append("\" target=\"_blank\" onclick=\"return !window.open(this.href, 'WLE_HELP',"    );
		tempBuffer.append(WINDOW_PARMS);
		tempBuffer.append('>');
		tempBuffer.append(anchorDescription);
		tempBuffer.append("</a>");
		return tempBuffer.toString();
	}

	/** This method appends a help link that also shows the referenced flyout. */
	public final void appendHelpLinkWithFlyoutRef(String htmlHelpFileName, String anchor, String anchorDescription, String flyoutRef) {
		append(helpLinkFlyOut(htmlHelpFileName, anchor, anchorDescription, flyoutRef, langLocale, sip));
    }

	/** This static method builds a help link that also shows the referenced flyout. */
	public static final String helpLinkFlyOut(String htmlHelpFileName, String anchor, String anchorDescription, String flyoutRef,
			Locale locale, ServletInfoPacket sip) {
		return helpLinkFlyOut(htmlHelpFileName, anchor, anchorDescription, flyoutRef, 0, "javascript:void(0);", "", locale, sip);
	}

	public static final String helpLinkFlyOut(String htmlHelpFileName, String anchor, String anchorDescription, String flyoutRef, 
			int secondWordBottom, Locale locale, ServletInfoPacket sip) {
		return helpLinkFlyOut(htmlHelpFileName, anchor, anchorDescription, flyoutRef, secondWordBottom, "javascript:void(0);", "", locale, sip);
	}

	public static final String helpLinkFlyOut(String htmlHelpFileName, String anchor, String anchorDescription, String flyoutRef, 
			int secondWordBottom, String javaScript, Locale locale, ServletInfoPacket sip) {
		return helpLinkFlyOut(htmlHelpFileName, anchor, anchorDescription, flyoutRef, secondWordBottom, javaScript, "", locale, sip);
	}

	public static final String helpLinkFlyOut(String htmlHelpFileName, String anchor, String anchorDescription, String flyoutRef, 
			int secondWordBottom, String javaScript, String cssClass, Locale locale, ServletInfoPacket sip) {
		StringBuilder tempBuffer = new StringBuilder(150);
		// Without a help file name only a void anchor is produced
		if (htmlHelpFileName != null) {
			tempBuffer.append("<a class=\"ibm-popup-link\" href=\"");  
			tempBuffer.append(getNLSHelpBaseURL(sip, locale));
			tempBuffer.append(htmlHelpFileName);
			if ( (anchor != null) && (anchor.length() > 0)) {
				tempBuffer.append("#");
				tempBuffer.append(anchor);
			}
			tempBuffer.append("\" target=\"_blank\" onclick=\"return !window.open(this.href, 'WLE_HELP',"    );
			tempBuffer.append(WINDOW_PARMS);
			tempBuffer.append(' ');
		} else {
			tempBuffer.append("<a href=\"javascript:void(0); \" ");
		}
		tempBuffer.append(flyoutMouseOver(flyoutRef, secondWordBottom));
		
		tempBuffer.append(">");
		tempBuffer.append(anchorDescription);
		tempBuffer.append("</a>");		
		return tempBuffer.toString();
	}
	
	/** This static method returns a string to represent the java script needed to implement a flyout.
	 * @param flyoutRef
	 * @param yOffset
	 * @return the mouse over and mouse out attributes
	 */
	public static final String flyoutMouseOver(String flyoutRef, int yOffset) {
		return flyoutMouseOver(flyoutRef, 0, yOffset);
	}
	
	/** This static method returns a string to represent the java script needed to implement a flyout.
	 * The offsets accommodate flyouts that are not contiguous with the associated text.
	 * @param flyoutRef
	 * @param xOffset
	 * @param yOffset
	 * @return the mouse over and mouse out attributes
	 */
	public static final String flyoutMouseOver(String flyoutRef, int xOffset, int yOffset) {
		StringBuilder tempBuffer = new StringBuilder(90);
		tempBuffer.append(" onMouseOver=\"if (NS4 || IE4 || NS6) activateEl('");
		tempBuffer.append(flyoutRef);
		tempBuffer.append("', event, ");
		tempBuffer.append(xOffset);
		tempBuffer.append(", ");
		tempBuffer.append(yOffset);
		tempBuffer.append(")\" onMouseOut=\"clearEl()\"" );
		return tempBuffer.toString();
	}
	
	
	
	/** This method returns a number based on data in the HTML form.  */
	public static final double htmlFormDoubleCheck(BasicThreadRequestInfo tri, String fieldName, double lowerBoundInclusive,
			double upperBoundInclusive) throws NumberFormatException {
		double returnValue = 0.0;
		
		String fieldvalue	= tri.getParameter(fieldName);
		
		if (fieldvalue != null) {		
			if (fieldvalue.indexOf('%') >= 0) {
				fieldvalue = fieldvalue.replace('%', (char) 32);
			}	
			try {
				returnValue = ONE_DIGIT_FORMATTER.parse(fieldvalue.trim()).doubleValue();
			} catch (ParseException e) {
				throw new NumberFormatException(); 
			}
		}
		if ( (upperBoundInclusive != Double.NaN) && (returnValue > upperBoundInclusive) ) throw new NumberFormatException(); 
		if ( (lowerBoundInclusive != Double.NaN) && (returnValue < lowerBoundInclusive) ) throw new NumberFormatException(); 
		return returnValue;
	}
	
	/** This method returns a number based on data in the HTML form.  */
	public static final int htmlFormIntCheck(BasicThreadRequestInfo tri, String fieldName, int lowerBoundInclusive, 
			int upperBoundInclusive) throws NumberFormatException {
		int returnValue = 0;
		
		String fieldvalue	= tri.getParameter(fieldName);
		
		if (fieldvalue != null) {
			if (fieldvalue.indexOf('%') >= 0) {
				fieldvalue= fieldvalue.replace('%', (char) 32);
			}	
			try {
				returnValue = ZERO_DIGIT_FORMATTER.parse(fieldvalue.trim()).intValue();
			} catch (ParseException e) {
				throw new NumberFormatException(); 
			}
		}
		if ( (returnValue < lowerBoundInclusive) | (returnValue > upperBoundInclusive) ) throw new NumberFormatException(); 
		return returnValue;
	}

	/** This method yields a string that is to be used with HTML output and which wraps the
	 * String passed as parameter in red italic text. */
	public static final String redErrorString(String s) {
		StringBuilder  tempBuffer = new StringBuilder("<font color=\"RED\"><i>");
		tempBuffer.append(s);
		tempBuffer.append("</i></font>");		
		
		return tempBuffer.toString();
	}

	
	/** This static method is used to convert the String passed as a parameter to a String with a
	 * tutorial launch command (i.e. a command that can be used in an href property). */
	public static String openTutorialWindow (String tutorial, String windowName, Locale locale, ServletInfoPacket sip) {
		return openTutorialWindow (tutorial, windowName, getNLSHelpBaseURL(sip, locale));
	}
	
	public static String openTutorialWindow (String tutorial, String windowName, String nlsHelpBaseURL) {
		String myNLSHelpBaseURL = nlsHelpBaseURL;
		if (myNLSHelpBaseURL == null) myNLSHelpBaseURL = "";
		StringBuilder tbuff = new StringBuilder (tutorial.length() + myNLSHelpBaseURL.length() + 40);
		tbuff.append("openTutorialWindow('");
		if (!tutorial.startsWith(myNLSHelpBaseURL) && !tutorial.startsWith("http:") && !tutorial.startsWith("ftp:"))  {
			tbuff.append(myNLSHelpBaseURL);
		}
		tbuff.append(tutorial);
		tbuff.append("','");
		tbuff.append(windowName);
		tbuff.append("');");
		return tbuff.toString();
	}
	
	public static final String getNLSHelpBaseURL(ServletInfoPacket sip, Locale locale) {
		String nlsHelpBaseURL;
		if (locale == null)
			nlsHelpBaseURL = sip.getHTMLBaseURL()+"en/";
		else {
			nlsHelpBaseURL = sip.getHTMLBaseURL()+locale.getLanguage() + "/";
		}
		return nlsHelpBaseURL;
	}
	
	/** This method is used to retrieve the page's language locale. */
	public final Locale getLanguageLocale() { return langLocale; }
	

	/** This method is used to get the page number. */
	public final int getPageNumber() { return pageNumber; }
	
	/** This method is used to set the page number. */
	public final void setPageNumber(int number) { pageNumber = number; }

	
	/** This method inserts a <strong>toggle</strong> with the provided text and bold title 
	 * into the specified page. */
	public static final void appendTextToggle(BasicHTMLPage htmlPage, String titleText, String textContent) {
		htmlPage.add("<div class=\"ibm-container\"><div class=\"ibm-container-body\"><ul class=\"ibm-twisty\">");
		htmlPage.add("<li><a class=\"ibm-twisty-trigger\" href=\"#toggle\"><img alt=\"-\" src=\"//www.vendor.example/i/c.gif\" /></a><span class=\"ibm-twisty-head\">");
		htmlPage.add("<strong>" + titleText + "</strong></span>");
		htmlPage.add("<div class=\"ibm-twisty-body\">");
		htmlPage.add(textContent);
		htmlPage.add("</div></li></ul></div></div>");	
	}

	public final static void appendTextToggleNormalFont(BasicHTMLPage htmlPage,
			String titleText, String textContent) {
		htmlPage.add("<div class=\"ibm-container\"><div class=\"ibm-container-body\"><ul class=\"ibm-twisty\">");
		htmlPage.add("<li><a class=\"ibm-twisty-trigger\" href=\"#toggle\"><img alt=\"-\" src=\"//www.vendor.example/i/c.gif\" /></a><span class=\"ibm-twisty-head\">");
		htmlPage.add(titleText + "</span>");
		htmlPage.add("<div class=\"ibm-twisty-body\">");
		htmlPage.add(textContent);
		htmlPage.add("</div></li></ul></div></div>");	
	}
	
	/**
	 * This simple method provides an interface to add a checkbox with a little flexibility.
	 * 
	 * @param field
	 * @param value
	 * @param checked
	 * @param parms
	 */
	public final void addCheckBox (String field, String value, boolean checked, String parms) {
		append("<input type=\"checkbox\" name=\"");
		append(field);
		append("\" value=\"");
		append(value);
		append("\" ");
		if (checked) append("checked ");
		append(parms + ' ');
		append("/>");
	}
	
	public final BitSet getDijitComponents() { return dijitComponents; }
	public final void setDijitComponents(BitSet required) { dijitComponents = required; }

	public final void addDojoSupportIfNeeded() {
	   	// if there are any dijits, generate the required scripts
    	if (dijitComponents.cardinality() > 0) {
    		if (DOJO_BASE_SUPPORT_JAVASCRIPT == null) {
    			String dojoBase = "<!-- load the dojo toolkit base -->\n";
    			dojoBase += "<script type=\"text/javascript\" src=\"" +sip.getDojoBaseURL()+"dojo/dojo.js\" djConfig=\"parseOnLoad:true\"></script>\n";
    			DOJO_BASE_SUPPORT_JAVASCRIPT = dojoBase;
    	  		}
        	StringBuilder dojostuff = new StringBuilder();
        	dojostuff.append(DOJO_BASE_SUPPORT_JAVASCRIPT);

			dojostuff.append("<link rel=\"stylesheet\" href=\"" + sip.getDojoBaseURL() + "dijit/themes/tundra/tundra.css\" />");

        	dojostuff.append("<!-- load the specific dojo pieces -->\n");
        	dojostuff.append("<script type=\"text/javascript\">");
        		dojostuff.append("dojo.require(\"dojo.parser\");");
        	// Only add stuff that is needed 
        	if (dijitComponents.get(DIJIT_INCLUDE_BUTTON)) dojostuff.append("dojo.require(\"dijit.form.Button\");");      	
        	if (dijitComponents.get(DIJIT_INCLUDE_CHECKBOX)) dojostuff.append("dojo.require(\"dijit.form.CheckBox\");");
        	if (dijitComponents.get(DIJIT_INCLUDE_COMBOBOX)) dojostuff.append("dojo.require(\"dijit.form.ComboBox\");");
        	if (dijitComponents.get(DIJIT_INCLUDE_DIALOG)) dojostuff.append("dojo.require(\"dijit.Dialog\");");
        	if (dijitComponents.get(DIJIT_INCLUDE_TOOLTIP)) dojostuff.append("dojo.require(\"dijit.Tooltip\");");
        	if (dijitComponents.get(DIJIT_INCLUDE_TOOLTIP_DIALOG)) dojostuff.append("dojo.require(\"dijit.TooltipDialog\");");        	
            if (dijitComponents.get(DIJIT_INCLUDE_MENU)) dojostuff.append("dojo.require(\"dijit.Menu\");");
            if (dijitComponents.get(DIJIT_INCLUDE_RADIOBUTTON)) dojostuff.append("dojo.require(\"dijit.form.RadioButton\");");
            if (dijitComponents.get(DIJIT_INCLUDE_TEXTBOX)) dojostuff.append("dojo.require(\"dijit.form.TextBox\");");
            if (dijitComponents.get(DIJIT_INCLUDE_STANDBY)) dojostuff.append("dojo.require(\"dojox.widget.Standby\");");			
            dojostuff.append("</script>\n");
            if (dijitComponents.get(DIJIT_INCLUDE_STANDBY)) {
            	dojostuff.append("<style>");
            	dojostuff.append(".standbyUnderlayNode { display: none; opacity: 0; z-index: 9999; position:");
            	dojostuff.append("absolute; cursor:wait; } .standbyImageNode { opacity: 0; display: none;");
            	dojostuff.append("z-index: -10000; position: absolute; top: 0px; left: 0px; cursor:wait;");
            	dojostuff.append("}");
            	dojostuff.append("</style>");
            }
        	getHeaderBuff().insert(0, dojostuff.toString());
    	}		
	}

	public final String getAfterBodyInfo() {
		String value = "";
		for (String info : afterBodyInfo) {
			value += info;
		}
		return value;
	}

	public final void addAfterBodyInfo(String afterBodyInfo) {
		this.afterBodyInfo.add(afterBodyInfo+"\n");
	}

	/** Encodes plain text for use in HTML element content and attribute values. */
	public static String escapeHtml(String s) {
		if (s == null) return null;
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
}

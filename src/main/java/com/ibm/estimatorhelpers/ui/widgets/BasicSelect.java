package com.ibm.estimatorhelpers.ui.widgets;

import com.ibm.estimatorhelpers.ui.BasicSelectable;

import java.text.Format;
import java.text.NumberFormat;

/**
 * utility class used for formatting selection structures such as &lt;SELECT&gt; elements in html pages
 *    This class is locale independent - the values selected will be as American English numerics
 * taking advantage of the JVM's ability to interpret decimal form correctly for a given language
 */
public class BasicSelect {

	/**
	 * Gets the copyright used for this class
	 */
	protected static String copyright() {
		return "\n\n(C) Copyright IBM Corporation 1999,2011\n\n";
	}
	
	/**
	 * creates a drop down select list with percents represented in a manner dependent on the passed format
	 *
	 * @param lowValue			The lowest percent amount to be allowed
	 * @param highValue			The highest percent amount to be allowed
	 * @param defaultValue		The default amount where a percentage should be thought of in the select
	 * @param currentValue		The current value of this percentage
	 * @param structureName		The variable name for the select element
	 * @param useDefault		If true, show the default, otherwise, use specific value
	 * @param format			The format for this percent
	 * @param textForDefault	The text shown for the default option
	 *
	 * @return a string implementation of the drop down select with percentages represented
	 */
	public static String getPercentDropDown(double lowValue,
			                                double highValue,
											double defaultValue,
											double currentValue,
											String structureName,
											boolean useDefault,
											NumberFormat format,
											String textForDefault) {
		// Example: 0.12 becomes ceil(2.4) / 20 = 0.15, so the steps start at 15%.
		lowValue = (Math.ceil(lowValue * 20.0)) / 20.0; // Round lowValue up to a multiple of 5%

		StringBuilder buff = new StringBuilder(150);
		buff.append("<select name=\"");
		buff.append(structureName);
		buff.append("\" size=\"1\" class=\"iform\">");
		//add the option for "use the default value"
		buff.append("\n<option value=\"");
		// The default option posts "0", while a 0% step posts "0.0", so the two stay
		// distinguishable.
		buff.append('0');
		buff.append('"');
		buff.append(useDefault ? " SELECTED>" : ">");
		buff.append(textForDefault);
		buff.append(" (");
		buff.append(format.format(defaultValue));
		buff.append(')');
		buff.append("</option>");

		// add the options for each desired value (5%,10%,15%,20%,25%...)
		for (double i = lowValue  * 100.0; i <= highValue * 100.0; i += 5) {
			buff.append("\n<option value=\"");
			// The value is written as a Java double string, whatever the locale; only the visible
			// text uses format.
			buff.append(i/100.0);
			buff.append("\"");
			// Matching uses exact double equality, so currentValue is marked only when it lies on
			// this 5% grid. When useDefault is true, no step is marked.
			buff.append((!useDefault && (currentValue == i / 100.0)) ? " SELECTED>" : ">");
			buff.append(format.format(i/100.0));
			buff.append("</option>");
		}
		buff.append("\n</select>");
		return buff.toString();
	}
	
	/**
	 * creates a drop down select list with percents represented in a manner dependent on the passed format
	 *
	 * @param lowValue			The lowest percent amount to be allowed
	 * @param highValue			The highest percent amount to be allowed
	 * @param currentValue		The current value of this percentage
	 * @param structureName		The id and variable name for the select element
	 * @param format			The format for this percent
	 * @param onChange			The script to run when the selection changes
	 *
	 * @return a string implementation of the drop down select with percentages represented
	 */
	public static String getPercentDropDown(double lowValue,
			                                double highValue,
											double currentValue,
											String structureName,
											NumberFormat format,
											String onChange) {
		lowValue = (Math.ceil(lowValue * 20.0)) / 20.0; // Round lowValue up to a multiple of 5%

		StringBuilder buff = new StringBuilder(150);
		buff.append("<select id=\"");
		buff.append(structureName);
		buff.append("\" name=\"");
		buff.append(structureName);
		buff.append("\" onchange=\"");
		buff.append(onChange);
		buff.append("\" size=\"1\" class=\"iform\">");
		// add the options for each desired value (5%,10%,15%,20%,25%...)
		for (double i = lowValue  * 100.0; i <= highValue * 100.0; i += 5) {
			buff.append("\n<option value=\"");
			buff.append(i/100.0);
			buff.append("\"");
			// With no exact match, no option is marked and the browser shows the first one.
			buff.append(currentValue == i / 100.0 ? " SELECTED>" : ">");
			buff.append(format.format(i/100.0));
			buff.append("</option>");
		}
		buff.append("\n</select>");
		return buff.toString();
	}
	
	public static String getOneOfManyDropdown(String idPrefix, String target, String [] options,
			                                  String [] values, String selected, String onchange,
			                                  Format format) {
		StringBuilder dd = new StringBuilder();
		dd.append("<select id=\"");
		dd.append(idPrefix);
		dd.append(target);
		dd.append("\" size=\"1\" class=\"iform\" name=\"");
		dd.append(idPrefix);
		dd.append(target);
		
		// onchange names a function that is called with target as a quoted argument: "upd" and
		// "cpu" give onchange="upd('cpu')". The id and name are both idPrefix followed by target.
		if (onchange != null) {
			dd.append("\" onchange=\"");
			dd.append(onchange);
			dd.append("('");
			dd.append(target);
			dd.append("')\">");
		}
		else {
			dd.append("\">");
		}
		
		// The loop stops at the shorter of the two arrays, so extra entries in either are dropped.
		for (int i=0; (i < options.length)&&(i<values.length); i++) {
			dd.append("<option value=\"");
			dd.append(values[i]);
			dd.append("\"");
			// selected must not be null. The match ignores case, so every value that differs from
			// it only in case is marked.
			if ((selected.equalsIgnoreCase(values[i]))) {
				dd.append(" SELECTED");
			}
			dd.append(">");
			if (format != null) {			
			  dd.append(format.format(options[i]));
			}
			else {
			  dd.append(options[i]);
			}
			dd.append("</option>");
		}
		dd.append("</select>");
		return dd.toString();
	}

	public static String getOneOfManyDropdown(String idPrefix, String target, BasicSelectable [] selections,
			                                  BasicSelectable selected, String onchange, Format format) {
		StringBuilder dd = new StringBuilder();
		dd.append("<select id=\"");
		dd.append(idPrefix);
		dd.append(target);
		dd.append("\" size=\"1\" class=\"iform\" name=\"");
		dd.append(idPrefix);
		dd.append(target);

		if (onchange != null) {
			dd.append("\" onchange=\"");
			dd.append(onchange);
			dd.append("('");
			dd.append(target);
			dd.append("')\">");
		}
		else {
			dd.append("\">");
		}

		for (int i=0; (i < selections.length); i++) {
			dd.append("<option value=\"");
			dd.append(selections[i].getValueString());
			dd.append("\"");
			// A null selected leaves every option unmarked.
			if (selected != null) {
			  if ((selected.getValueString().equalsIgnoreCase(selections[i].getValueString()))) {
				  dd.append(" SELECTED");
			  }
			}
			dd.append(">");
		    dd.append(selections[i].getOptionString(format));
			dd.append("</option>");
		}
		dd.append("</select>");
		return dd.toString();
	}

}

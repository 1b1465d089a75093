package com.ibm.estimatorhelpers.ui;

import java.text.Format;

/**
 * This interface does not support multi-valued objects.
 * This interface is used to provide a basic requirement for objects to exist in a drop-down or list,
 * along with a requirement that the object be able to create its own String representation.
 */
public interface BasicSelectable {
/**
 * This method is used to get the string that is actually put into the option box along with any
 * other description words, e.g., "(50% busy).
 * @param format The format to be used for any numbers to be used within the optionstring.
 * @return The string associated with the object when it is put in an option box. 
 */	 
	String getOptionString(Format format);
/**
 * This method is used to get the invisible value associated with the option.
 * For example (e.g..) it might be a machine ID or a profile number or a filename.
 * @return The value for the selected drop down object.
 */
	String getValueString();


}

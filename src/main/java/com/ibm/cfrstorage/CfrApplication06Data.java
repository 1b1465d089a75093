/*
 * Holds the text gathered for one application component ID; addData appends pieces in call order
 * and getData returns them joined.
 */
package com.ibm.cfrstorage;

import java.io.Serializable;

public class CfrApplication06Data implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String applicationComponentID_;
    private StringBuffer data_ = new StringBuffer ();

    public CfrApplication06Data (String applicationComponentID)
    {
	// The ID is fixed here and becomes this object's key when CfrCommonData stores it.
	applicationComponentID_ = applicationComponentID;
    }

    public void addData (String data)
    {
	data_.append (data);
    }

    public String getApplicationComponentID ()
    {
	return applicationComponentID_;
    }

    public String getData ()
    {
	return data_.toString ();
    }
}

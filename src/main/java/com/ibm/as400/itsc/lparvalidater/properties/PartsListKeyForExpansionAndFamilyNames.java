/*
 * Forms the property key for a tower combined with a family name. The key is built once, in the
 * constructor.
 */
package com.ibm.as400.itsc.lparvalidater.properties;

public class PartsListKeyForExpansionAndFamilyNames extends PartsListKey
{
	private String _familyName = null;

	/**
	 * PartsListKeyForExpansionAndFamilyNames
	 *
	 * @param towerName String
	 * @param sysTowerName String
	 * @param tabName String
	 * @param osLevel String
	 * @param familyName String
	 */
	protected PartsListKeyForExpansionAndFamilyNames(String towerName,
	  String sysTowerName, String tabName, String osLevel, String familyName)
	{
		super(towerName, sysTowerName, tabName, osLevel);
		_familyName = familyName;

		// Must run after _familyName is assigned, otherwise the key would contain "null" in its
		// place.
		buildKey();
	}

	/**
	 * Tower "T", family "F", OS level "V" and tab "X" give "T_w/F_VALID_V_X_tab".
	 */
	protected void buildKey()
	{
		StringBuffer buff = new StringBuffer();
		buff.append(getTowerName());
		buff.append(WITH);
		buff.append(_familyName);
		buff.append(VALID);
		buff.append(getOSLevel());
	    buff.append(UNDERSCORE);
		buff.append(getTabName());
		buff.append(TAB);
		_key = buff.toString();
	}
}

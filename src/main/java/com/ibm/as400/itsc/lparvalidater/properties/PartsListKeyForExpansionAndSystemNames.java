/*
 * Forms the property key for an expansion tower paired with its system tower. The key is built
 * once, in the constructor.
 */
package com.ibm.as400.itsc.lparvalidater.properties;

public class PartsListKeyForExpansionAndSystemNames extends PartsListKey
{
	/**
	 * PartsListKeyForExpansionAndSystemNames
	 *
	 * @param towerName String
	 * @param sysTowerName String
	 * @param tabName String
	 * @param osLevel String
	 */
	protected PartsListKeyForExpansionAndSystemNames(String towerName,
	  String sysTowerName, String tabName, String osLevel)
	{
		super(towerName, sysTowerName, tabName, osLevel);
		buildKey();
	}

	/**
	 * Tower "T", system tower "S", OS level "V" and tab "X" give "T_w/S_VALID_V_X_tab".
	 */
	protected void buildKey()
	{
		StringBuffer buff = new StringBuffer();
		buff.append(getTowerName());
		buff.append(WITH);
		buff.append(getSysTowerName());
		buff.append(VALID);
		buff.append(getOSLevel());
		buff.append(UNDERSCORE);
		buff.append(getTabName());
		buff.append(TAB);
		_key = buff.toString();
	}
}

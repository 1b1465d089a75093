/*
 * Forms the property key from the system tower alone; the tower name is stored but not used in the
 * key.
 */
package com.ibm.as400.itsc.lparvalidater.properties;

public class PartsListKeyForSystemTowerOnly extends PartsListKey
{
	/**
	 * PartsListKeyForSystemTowerOnly
	 *
	 * @param towerName String
	 * @param sysTowerName String
	 * @param tabName String
	 * @param osLevel String
	 */
	protected PartsListKeyForSystemTowerOnly(String towerName,
	  String sysTowerName, String tabName, String osLevel)
	{
		super(towerName, sysTowerName, tabName, osLevel);
		buildKey();
	}

	/**
	 * System tower "S", OS level "V" and tab "X" give "S_VALID_V_X_tab".
	 */
	protected void buildKey()
	{
		StringBuffer buff = new StringBuffer();
		buff.append(getSysTowerName());
		buff.append(VALID);
		buff.append(getOSLevel());
		buff.append(UNDERSCORE);
		buff.append(getTabName());
		buff.append(TAB);
		_key = buff.toString();
	}
}

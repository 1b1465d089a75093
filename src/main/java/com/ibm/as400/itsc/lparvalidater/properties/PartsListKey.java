/*
 * Holds the tower, system tower, tab and OS level shared by the three key classes. Each subclass
 * calls buildKey from its constructor to join these with the fragments below into _key.
 */
package com.ibm.as400.itsc.lparvalidater.properties;

public abstract class PartsListKey
{
	/**
	 * Fragments the subclasses join between the stored names to form a property key.
	 */
	protected final String TAB = "_tab",
	  UNDERSCORE = "_", VALID = "_VALID_", WITH = "_w/";
	/**
	 * Null until a subclass's buildKey runs; getKey returns it as is.
	 */
	protected String _key = null;
	private String _osLevel;
	private String _sysTowerName;
	private String _tabName;
	private String _towerName;

	/**
	 * PartsListKey
	 *
	 * @param towerName String
	 * @param sysTowerName String
	 * @param tabName String
	 * @param osLevel String
	 */
	protected PartsListKey(String towerName, String sysTowerName,
	  String tabName, String osLevel)
	{
		_towerName = towerName;
		_sysTowerName = sysTowerName;
		_tabName = tabName;
		_osLevel = osLevel;
	}

	abstract protected void buildKey();

	protected String getKey()
	{
		return _key;
	}

	protected String getOSLevel()
	{
		return _osLevel;
	}

	protected String getSysTowerName()
	{
		return _sysTowerName;
	}

	protected String getTabName()
	{
		return _tabName;
	}

	protected String getTowerName()
	{
		return _towerName;
	}
}

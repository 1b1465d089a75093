/*
 * Builds, for one tower, system tower, tab and OS level, a two-level array of part entries grouped
 * under pane titles, using the parent LPARConfigProperties for every lookup and for its shared
 * parts cache. A getPartsFor* call picks a key class, stores the key object and calls
 * retrieveParts. That method first checks the cache under the key plus a "/system tower/tower"
 * suffix. On a miss it parses the property named by the key into a comma list and runs
 * buildPartsArrays, whose store step writes the result back into the cache. getPartsForList skips
 * the lookup and builds from the caller's list instead.
 */
package com.ibm.as400.itsc.lparvalidater.properties;

import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class PartsList
{
	/**
	 * Appended to every cache key, so the same property key used by different tower pairs is
	 * cached separately; system tower "A" with tower "B" gives "/A/B".
	 */
	private String _distinguisher_ = null;
	private PartsListKey _keyObj = null;
	private String _list = null;
	private String _osLevel = null;
	private LPARConfigProperties _parent = null;
	private String[][] _parts = null;
	private String _sysTowerName = null;
	private String _tabName = null;
	private String _towerName = null;

	protected PartsList(String towerName, String sysTowerName, String tabName,
	  String osLevel, LPARConfigProperties parent)
	{
		_towerName = towerName;
		_sysTowerName = sysTowerName;
		_tabName = tabName;
		_osLevel = osLevel;
		_parent = parent;
		setDistinguisher();
	}
	
	/**
	 * Works from _list, splitting it on commas. A token the parent reports as a pane title starts
	 * a new group whose first element is that title. Any other token is added to the current group
	 * only if it is announced and allowed. Tokens before the first title go into a group that is
	 * never added to levelOne, so they do not appear in the result.
	 */
	private void buildPartsArrays(String list)
	{
		Vector levelOne = new Vector(20);
		Vector levelTwo = new Vector(30);
		StringTokenizer tokens = new StringTokenizer(_list, ",");
		String token = null;
		
		while (tokens.hasMoreTokens())
		{
			token = tokens.nextToken();
			
			if (_parent.partsPaneTitle(token))
			{
				//Create container for feature codes and descriptions
				levelTwo = new Vector(30);
				//Add panel title to vector
				levelTwo.add(token);
				//Add feature codes and descriptions vector to array of vectors
				levelOne.add(levelTwo);
			}
			else
			{
				String tower_temp = null;

				//  For FCs assigned to MTMs
				if(_parent.isMTM(_towerName))
				{
					tower_temp = _towerName;
				}
				else
				{
					tower_temp = _sysTowerName;
				}

				if ((_parent.isPartAnnounced(token, tower_temp))&&
				   (!_parent.isPartNotAllowedInExpTower(_sysTowerName, _towerName, token)))
				{
					// Stays "Unknown" when the part has no "_Type" property.
					String desc = "Unknown";
					String propsTypeValue = _parent.getProperty(token + "_Type");

					if (propsTypeValue != null)
					{
						// Takes the text after the last underscore of the tab name, so "X_Y" gives
						// "Y"; with no underscore, lastIndexOf returns -1 and the whole name is
						// used.
						String temp = _tabName.substring(_tabName.lastIndexOf('_') + 1);
						propsTypeValue = _parent.determineType(_sysTowerName, temp,
						  propsTypeValue);
						desc = _parent.getDescription(token, propsTypeValue);
					}
					
					levelTwo.add(token + ' ' + desc);
				}
			}
		}
		
		// One row per pane title; each row holds the title first, then "code description" entries
		// in list order.
		String[][] newParts = new String[levelOne.size()][];
		int count = 0;
		
		for (Enumeration e = levelOne.elements(); e.hasMoreElements(); )
		{
			Vector features = (Vector)e.nextElement();
			newParts[count++] = (String[])features.toArray(new String[features.size()]);
		}
		
		store(newParts);
	}
	
	protected String getList()
	{
		return _list;
	}
	
	protected String[][] getParts()
	{
		return _parts;
	}
	
		/**
		 * Key is built from the tower and family name instead of the system tower.
		 */
		protected void getPartsForFamilyName(String familyName)
	{
		_keyObj = new PartsListKeyForExpansionAndFamilyNames(_towerName,
		  _sysTowerName, _tabName, _osLevel, familyName);
		retrieveParts();
	}
	
	protected void getPartsForList(String list)
	{
		_list = list;

		// Built from the caller's list; the parts are cached under the key of the lookup made
		// before, if any, so a repeated lookup finds this list.
		if (_list != null)
		{
			buildPartsArrays(_list);
		}
	}
	
	protected void getPartsForSystemTowerName()
	{
		_keyObj = new PartsListKeyForSystemTowerOnly(_towerName, _sysTowerName,
		  _tabName, _osLevel);
		retrieveParts();
	}
	
	protected void getPartsForTowerNames()
	{
		_keyObj = new PartsListKeyForExpansionAndSystemNames(_towerName,
		  _sysTowerName, _tabName, _osLevel);
		retrieveParts();
	}
	
	/**
	 * True only while neither a list nor a parts array has been set. A cache hit sets _parts but
	 * leaves _list as it was.
	 */
	protected boolean isEmpty()
	{
		return(_list == null && _parts == null);
	}
	
	private void retrieveParts()
	{
		String tempKey = _keyObj.getKey();
		// A hit returns the cached array itself, so every PartsList with the same key and towers
		// shares it.
		_parts = _parent.getPartsCache().get(tempKey + _distinguisher_);

		//If parts not found in the cache, build the array and add the info
		//to the cache
		if (_parts == null)
		{
			Properties propsValue = _parent.getPropsValue();
			_list = _parent.parse(propsValue.getProperty(tempKey));

			if (_list != null)
			{
				buildPartsArrays(_list);
			}
		}
	}
	
	private void setDistinguisher()
	{
		_distinguisher_ = "/" + _sysTowerName + "/" + _towerName;
	} 
	
	private void store(String[][] parts)
	{
		_parts = parts;
		// The key is null when getPartsForList runs before any lookup, so the result then stays
		// only in _parts and is not cached.
		String tempKey = (_keyObj == null) ? null : _keyObj.getKey();

	    if (parts != null && tempKey != null)
		{
			_parent.getPartsCache().put(tempKey + _distinguisher_, parts);
		}
	}
}

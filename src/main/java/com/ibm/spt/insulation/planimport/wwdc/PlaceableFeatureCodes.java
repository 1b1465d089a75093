/*
 * Builds and caches a map from system or drawer name to the set of feature codes that can be
 * placed there. It asks LPARConfigProperties for valid parts across every platform, system,
 * processor feature code, tower, target release and secondary OS release. getAllPlaceableFCs is
 * the synchronized entry point: it computes the map once through getAllFCs and reuses it on later
 * calls. getFCsForCombo relies on the combosTested set, which exists only while that build runs,
 * to skip combinations it has already queried.
 */
package com.ibm.spt.insulation.planimport.wwdc;

import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.Platform;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.P5System;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class PlaceableFeatureCodes
{
	/**
	 * Keys are system names, drawer names containing an underscore, and the fixed key 9411_100;
	 * GenerateWWDCInputFile and AnalyzeLookupResults read this map.
	 */
	private static Map<String, Set<String>> mtmFCs = null;
	private static Set<String> combosTested = new HashSet<String>();
	
	public static synchronized Map<String, Set<String>> getAllPlaceableFCs()
	{
		if (mtmFCs == null)
		{			
			// A fresh set is made for each build and dropped afterwards; getFCsForCombo must run
			// only between these two statements, since combosTested is null at any other time.
			combosTested = new HashSet<String>();
			mtmFCs = getAllFCs();
			// clear the list of combinations that were tested to free memory.
			combosTested = null;
		}

		// The same mutable map instance is returned on every call, so all callers share it.
		return mtmFCs;
	}

	private static Map<String, Set<String>> getAllFCs()
	{
		Map<String, Set<String>> mtmFCs = new HashMap<String, Set<String>>();

		DataSource dataSource = new DataSource();
		LPARConfigProperties properties = dataSource.getProperties();

		List<Platform> availablePlatforms = dataSource.getAvailablePlatforms();
		for (Iterator<Platform> i = availablePlatforms.iterator(); i.hasNext();)
		{
			Platform platform = i.next();

			List<P5System> p5Systems = dataSource.getAvailableSystems(platform);
			for (Iterator<P5System> si = p5Systems.iterator(); si.hasNext();)
			{
				P5System system = si.next();
				
				String systemName = system.toString();				

				List<String> towerList = properties.stringToVector(properties.getInitialExpansionTowerList(systemName), " ");	
				if (towerList.isEmpty())
				{
					// No expansion towers listed: use the system itself.				
					towerList.add(systemName);
				}
				
				Set<String> systemFeatureCodes = mtmFCs.get(systemName);
				if (systemFeatureCodes == null)
				{
					systemFeatureCodes = new HashSet<String>();
					mtmFCs.put(systemName, systemFeatureCodes);
				}	

				Vector<String> processorFeatureCodes = properties.stringToVector(properties.getProcessorFeatureCodeList(systemName.trim()), " ");
				for (String processorFC : processorFeatureCodes)
				{
					// Target releases are the processor edition's default release first, followed
					// by each space-separated primary supported release.
					String primaryReleaseForEdition = properties.getDefaultReleaseForProcessorEdition(processorFC);					
					String[] primaryRelease = properties.getPrimarySupportedReleaseForFeature(processorFC).split(" ");		
					List<String> releasesToTest = new ArrayList<String>(Arrays.asList(primaryRelease));
					releasesToTest.add(0, primaryReleaseForEdition);

					// Splitting an empty string gives a single empty entry, which the length
					// checks below skip.
					List<String> secondaryReleaseList = Arrays.asList(properties.getFeatureSecondarySupportedRelease(processorFC).split(" "));

					String secondaryRelease;
					
					// Collect the FCs that are valid with the initial expansion towers.
					for (String expansionTower : towerList)
					{						
						for (String targetRelease : releasesToTest)
						{							
							// Try every secondary OS release for this tower and target release.
							for (Iterator<String> secondaryOSIter = secondaryReleaseList.iterator(); secondaryOSIter.hasNext();)
							{
								secondaryRelease = secondaryOSIter.next();
								if (secondaryRelease.length() > 0)
								{
									String tab = DataSource.getTabNameForOS(OperatingSystemImpl.getFromDistroVersion(secondaryRelease));													
									Set<String> specialUseFeatureCodes = getFCsForCombo(expansionTower, tab, secondaryRelease, systemName, targetRelease);
									systemFeatureCodes.addAll(specialUseFeatureCodes);
								}
							}
						}
							
						// Fetched again for each initial tower with the same arguments; the
						// repeated combinations add nothing, because getFCsForCombo returns an
						// empty set for any key it has already tested.
						List<String> towers = getList(LPARValidater.getTowerList(properties, systemName, false, processorFC));
						// Replace double-high towers with their single-high equivalents.
						fixTowerListForDoubleHighs(towers);
						
						for (String tower : towers)
						{								
							
							// Get the regular feature codes
							Set<String> featureCodes = systemFeatureCodes;
							
							// Drawers with an MTM-style name get their own entry.
							if (tower.contains("_"))
							{
								featureCodes = mtmFCs.get(tower);								
								if (featureCodes == null)
								{
									featureCodes = new HashSet<String>();
									mtmFCs.put(tower, featureCodes);
								}
							}							
							else if (properties.isPSeriesSquadronsSystem(systemName))
							{
								// iSeries expansion towers on these systems are collected under the 9411-100 drawer.						
								if (properties.isISeriesExpansionTower(tower))
								{
									featureCodes = mtmFCs.get("9411_100");
									if (featureCodes == null)
									{
										featureCodes = new HashSet<String>();
										mtmFCs.put("9411_100", featureCodes);
									}								
								}
							}	
							
							for (String targetRelease : releasesToTest)
							{
								// Get the feature codes that can be used using the secondary operation systems
								// supported for the given drawer.
								for (Iterator<String> succondaryOSIter = secondaryReleaseList.iterator(); succondaryOSIter.hasNext();)
								{
									secondaryRelease = succondaryOSIter.next();
									if (secondaryRelease.length() > 0)
									{
										String tab = DataSource.getTabNameForOS(OperatingSystemImpl.getFromDistroVersion(secondaryRelease));													
										// The combo key leaves out tab and target release, so for
										// a given tower, OS release and system only the first
										// target release queried adds codes; later ones get an
										// empty set.
										Set<String> specialUseFeatureCodes = getFCsForCombo(tower, tab, secondaryRelease, systemName, targetRelease);
										featureCodes.addAll(specialUseFeatureCodes);
									}
								}
							}
						}
					}
				}
			}
		}

		return mtmFCs;
	}
	
	/**
	 * Returns the feature codes from the valid-parts table for one combination, or an empty set if
	 * its key was seen before; the key joins tower, OS release and system name with no separators.
	 */
	private static Set<String> getFCsForCombo(String tower, String tab, String os, String systemName, String targetRelease)
	{
			
		String key = tower + os + systemName;
		
		// If we have already tested this combination then don't do it again.
		if (combosTested.contains(key)) return new HashSet<String>();
		
		combosTested.add(key);
		
		DataSource dataSource = new DataSource();
		
		LPARConfigProperties properties = dataSource.getProperties();
		
		String[][] validTabData = properties.getValidPartsFromTab(tower, tab, os, systemName, targetRelease);
		
		Set<String> featureCodes = new HashSet<String>();
		// A null table gives an empty set.
		for (int i = 0; validTabData != null && i < validTabData.length; i++)
		{
			// Column 0 of each row is skipped. Every other cell contributes the text before its
			// first space, kept only when it is at most four characters long; cells with no space
			// contribute nothing.
			for (int x = 1; x < validTabData[i].length; x++)
			{
				String dataLine = validTabData[i][x];

				int spaceIndex = dataLine.indexOf(' ');
				String dataLineDesc = "";
				String featureCode = null;
				if (spaceIndex >= 0)
				{
					featureCode = dataLine.substring(0, spaceIndex);									
					
					if (featureCode.length() <= 4 && !featureCodes.contains(featureCode))					
					{
						featureCodes.add(featureCode);
					}
				}				

			}
		}		
		
		return featureCodes;
		
	}
	
	/**
	 * Swaps listed tower names for their replacements in place. List.remove drops only the first
	 * occurrence and replacements are appended, so [5294, X] becomes [X, 5094], and 5097 is
	 * replaced by two names.
	 */
	private static void fixTowerListForDoubleHighs(List<String> towerList)
	{
		if (towerList.remove("5294"))
			towerList.add("5094");					
		
		if (towerList.remove("5296"))
			towerList.add("5096");				
		
		if (towerList.remove("5079"))
			towerList.add("5074");
		
		if (towerList.remove("5097"))
		{
			towerList.add("5094");
			towerList.add("5074");
		}		
	}	

	/**
	 * Converts the validator's array to strings with toString; a null element throws.
	 */
	private static List<String> getList(Object[] array)
	{
		List<String> list = new ArrayList<String>();

		for (Object object : array)
		{
			list.add(object.toString());
		}

		return list;
	}

}

package com.ibm.spt.insulation.planimport.wwdc;

import com.ibm.spt.insulation.Platform;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.P5System;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds FRU name to feature code sets from the MRPD file. Only placeable feature codes on
 * accepted type-model pairs are kept.
 */
public class ReadOriginalFRUFile {

	private static final String MRPD_PLUS_FILE="Wiggs.txt";
	
	
	/**
	 * Parses a file which has the following fields in order separated by ':'s:
	 * 
	 * 0 - FEATURE_CODE
	 * 1 - PRODUCT_ID (type)
	 * 2 - PRODUCT_MODEL (model)
	 * 3 - PRODUCT_SERIAL 
	 * 4 - REMANUF_INDICATOR 
	 * 5 - Part Number
	 * 6 - Empty
	 * 7 - Empty
	 * 8 - Name code   (will use only field of the form name_xxxxx as a unique FRU ID for now)
	 * 9 - Last fcode 
	 *
	 * Multiple lines with the same name indicate the serial numbers which have
	 * this fru.  This to determine if a FRU goes from feature to feature.
	 * 
	 * @return map of fru names to features in each system
	 */
	public Map<String, Set<String>> parseMRPDPlusData() {

		BufferedReader buffTxt = null;
		try {
			buffTxt = new BufferedReader(new FileReader(MRPD_PLUS_FILE));

			// get a list of systems we accept
			DataSource ds = new DataSource();
			List<Platform> platformList = ds.getAvailablePlatforms();
			Set<String> acceptedSystems = new HashSet<String>();
			
			Iterator<Platform> it = platformList.iterator();
			while (it.hasNext()) {
				Platform platform = it.next();
				
				List<P5System> systems = ds.getAvailableSystems(platform);
				for (P5System system: systems) {
					String sysStr = system.toString();
					String[] sysAr = sysStr.split("_");
					// A system string "X_Y_..." yields both "X-Y" and the wildcard "X-***",
					// matching the "type-model" key built from fields 1 and 2.
					acceptedSystems.add(sysAr[0]+"-"+sysAr[1]);
					acceptedSystems.add(sysAr[0]+"-***");
				}

				//add systems which are allowed within types
				acceptedSystems.add("7031-D24");
				acceptedSystems.add("7031-T24");
				acceptedSystems.add("7040-61D");
				acceptedSystems.add("7040-***");
				acceptedSystems.add("7311-***");
				acceptedSystems.add("7311-D10");
				acceptedSystems.add("7311-D20");
				acceptedSystems.add("7314-G30");
			}
			
			//get all accepted features for placement
			//Format of placeableFCs: {<hex group value>, <set of FCs in that hex group>}
			Map<String, Set<String>> placeableFCs = PlaceableFeatureCodes.getAllPlaceableFCs();
			Set<String> allPlaceable = new HashSet<String>();
			// Only membership matters, so the hex groups are flattened into one set of feature
			// codes.
			Object[] prop_types = placeableFCs.values().toArray();
			for (int i = 0; i<prop_types.length; i++ ) {
				Set<String> thisSet = (Set<String>) prop_types[i];
				allPlaceable.addAll(thisSet);
			}
			
			String line = null;
			String firstToken = null;
			String secondToken = null;
			String thirdToken = null;
			String nameToken = null;

			//create a hash to track features associated with FRUs
			Map<String, Set<String>> fruFeatures = new HashMap<String, Set<String>>();
			
			Set<String> prodSet = null;
			while ((line = buffTxt.readLine()) != null) {
				String[] toks = line.split(":");
	        	//Check to be sure the line has enough tokens
				if ((toks != null) && (toks.length > 9)) {
					firstToken = toks[9];
					
					//see if this fcode is even placeable
					if (!allPlaceable.contains(firstToken)) {
						continue;
					}
					
					secondToken = toks[1];
					thirdToken = toks[2];
					String systemlookupstr = secondToken+"-"+thirdToken;
					
					//see if this is an accepted system
					if (!acceptedSystems.contains(systemlookupstr)) {
						continue;
					}
					
					// Drops the five-character "name_" prefix. The rest is the map key, so lines
					// sharing a name merge their feature codes into one set and repeated codes
					// collapse.
					if (!toks[8].startsWith("name_")) {
						continue;
					}
					nameToken = toks[8].substring(5);  //leave out name_
					prodSet = fruFeatures.get(nameToken);
		        	//If production set does not exist 
		        	//create production set and add to map
		        	if (prodSet == null) {
		        		prodSet = new HashSet<String> ();
		        		fruFeatures.put(nameToken, prodSet);
		        	} 
		        	prodSet.add(firstToken);
				}
			}
			buffTxt.close();
			return fruFeatures;

		} catch (IOException e) {
			System.out.println("caught IO exception e: "+e);
		} finally {
			if (buffTxt != null) {
				try {
					buffTxt.close();
				} catch (IOException e) {
					System.out.println("caught IO exception e: "+e);
				}
			}
		}
		
		// A null result, unlike an empty map, means the file could not be opened or read.
		return null;
	}
	
}

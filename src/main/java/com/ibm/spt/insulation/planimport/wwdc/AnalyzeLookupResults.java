/*
 * Command-line report over the WWDC lookup results in the directory given as the first argument.
 * go reads the match and sub-chain files into a feature-code-to-FRU map, reads FRU descriptions,
 * and gathers every placeable feature code from PlaceableFeatureCodes. It then prints the forward
 * map, FRUs with no description, feature codes with no FRU, and FRUs tied to more than one part
 * record, and finally filters the look-aside file. A null match map stops the run early, while a
 * failed description read only yields an empty map, so every FRU then reports as undescribed.
 */
package com.ibm.spt.insulation.planimport.wwdc;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.fcresolution.information.PartInformationFactory;
import com.ibm.spt.insulation.LVTLinkage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnalyzeLookupResults
{

	private static final String MATCH_FILE = "FPN_PNS_RECORDS.TXT";
	private static final String SUBCHAIN_FILE = "SUB_CHAIN_RECORDS.TXT";
	
	private static final String DESCRIPTION_FILE = "FPN_PNS_DESC_RECORDS.TXT";

	/**
	 * Read once when the class loads; it is used only to describe feature codes that have no part
	 * information.
	 */
	private static final LPARConfigProperties LVT_PROPS = LVTLinkage.getProperties();

	public static void main(String[] args)
	{
		
		// The directory is required as the first argument; with no arguments, indexing args throws
		// before any work starts.
		String directory = args[0];
	
		AnalyzeLookupResults analyzer = new AnalyzeLookupResults();
		analyzer.go(directory);
		
	}
	
	private void go(String directory)
	{
	
		Map<String, Set<String>> fcToFrus = readMatches(directory);
		if (fcToFrus == null) return;
		Map<String, String> descriptions = readDescriptions(directory);
				
		// Every value set is merged into allFCs, so the reports below check feature codes without
		// regard to which system or drawer key they came from.
		Map<String, Set<String>> mtmFCs = PlaceableFeatureCodes.getAllPlaceableFCs();
		
		Set<String> allFCs = new HashSet<String>();
		for (Set<String> fcs : mtmFCs.values())
		{
			allFCs.addAll(fcs);
		}

		for (Map.Entry<String, Set<String>> entry : fcToFrus.entrySet())			
		{
			System.out.println(entry.getKey() + "=" + entry.getValue());
		}
		 
		System.out.println("=========================================================================");		
		
		// Inverts the map read from the files, which is keyed by FC: each FRU collects every FC
		// that lists it.
		Map<String, Set<String>> fruToFcs = new HashMap<String, Set<String>>();
		for (Map.Entry<String, Set<String>> entry : fcToFrus.entrySet())
		{
			String fc = entry.getKey();
			Set<String> frus = entry.getValue();
			
			for (String fru : frus)
			{
				Set<String> fcSet = fruToFcs.get(fru);
				if (fcSet == null)
				{
					fcSet = new HashSet<String>();
					fruToFcs.put(fru, fcSet);
				}
				fcSet.add(fc);
			}
		}
		
		System.out.println("=========================================================================");
		
		System.out.println("FRUs without descriptions:");
		for (Map.Entry<String, Set<String>> entry : fruToFcs.entrySet())
		{
			String fru = entry.getKey();

			String description = descriptions.get(fru);
			if (description == null)
			{
				Set<String> fcs = entry.getValue();
				System.out.println(fru + "=" + fcs);
			}
		}
	
		System.out.println("=========================================================================");
		System.out.println("FCs without FRUs:");

		// Lists each placeable FC that has no entry in the match map. It is described by its part
		// information's short name or, when the part database has none, by the LVT description
		// with a marker appended.
		for (String fc : allFCs)
		{
			Set<String> frus = fcToFrus.get(fc);
			if (frus == null)
			{
				PartInformation partInfo = PartInformationFactory.getInstance().getPartInformationForFeatureCode(fc);
				String description = null;
				if (partInfo == null)
				{
					description = LVT_PROPS.getDescription(fc) + " (Not in PartInfoDB)";
				}
				else
				{
					description = partInfo.getShortCodeName();
				}
				System.out.println("NO FRU: " + fc + " " + description);
			}
		}
		
		
		System.out.println("=========================================================================");
		System.out.println("PartInfos without FRUs:");

		// A stricter pass: an FC is reported only if it has part information and none of that
		// part's equivalent feature codes has FRUs either; FCs without part information are
		// skipped here.
		for (String fc : allFCs)
		{
			Set<String> frus = fcToFrus.get(fc);
			if (frus == null)
			{
				PartInformation partInfo = PartInformationFactory.getInstance().getPartInformationForFeatureCode(fc);
				String description = null;
				if (partInfo != null)
				{
					description = partInfo.getShortCodeName();
					boolean noFruForEquivalentFc = true;
					List<String> fcs = partInfo.getAllFeatureCodes();
					for (String eqFeatureCode : fcs)
					{
						Set<String> fruCodes = fcToFrus.get(eqFeatureCode);
						if (fruCodes != null)
						{
							noFruForEquivalentFc = false;
							break;
						}
					}
					if (noFruForEquivalentFc)
					{
						System.out.println("NO FRU: " + fc + " " + description);
					}
				}
			}
		}		
		
		// Groups part information by FRU: each FRU gathers every PartInformation of every FC that
		// lists it, and FCs with no part information add nothing.
		Map<String, Set<PartInformation>> ambiguousFRUs = new HashMap<String, Set<PartInformation>>();
		
		for (Map.Entry<String, Set<String>> entry : fcToFrus.entrySet())			
		{
			String fc = entry.getKey(); 			
			List<PartInformation> partInfos = PartInformationFactory.getInstance().getPartInformationsForFeatureCode(fc);
			if (partInfos.isEmpty())
			{
				continue;
			}
			else 
			{
				Set<String> frus = entry.getValue();
				for (String fru : frus)
				{
					Set<PartInformation> matchingPartInfos = ambiguousFRUs.get(fru);
					if (matchingPartInfos == null)
					{
						matchingPartInfos = new HashSet<PartInformation>();
						ambiguousFRUs.put(fru, matchingPartInfos);
					}
					matchingPartInfos.addAll(partInfos);
				}
			}
		}
		
		System.out.println("==================================================================");
		System.out.println("Ambiguous FRUs:");
		
		for (Map.Entry<String, Set<PartInformation>> entry : ambiguousFRUs.entrySet())			
		{
			String fru = entry.getKey(); 
			Set<PartInformation> partInfos = entry.getValue();
			// A FRU counts as ambiguous when its set holds more than one part record; each record
			// is printed as its code name and number, followed by a comma and a space.
			if (partInfos.size() > 1)
			{
				StringBuilder builder = new StringBuilder();
				for (PartInformation partInfo : partInfos)
				{
					builder.append(partInfo.getCodeNameAndNumber()).append(", ");
				}
				// The description may be null, and string concatenation then prints it as the text
				// null.
				String description = descriptions.get(fru);

				System.out.println("FRU: " + fru + " " + description + " matches: " + builder.toString());
			}
		}
			
		System.out.println("================================================================================");
		
		
		// Runs last because it needs the inverted FRU map built above.
		this.compareToLookAsideFile(directory, fruToFcs);	
		
	}	
	
	/**
	 * Copies FRUToFClookAside.txt from the directory to New-FRUToFClookAside.txt, keeping only
	 * lines whose FRU is not in the map. It prints each line's keep or discard decision and ends
	 * with both counts.
	 */
	private void compareToLookAsideFile(String directory, Map<String, Set<String>> fruToFcs)
	{
		BufferedReader reader = null;
		BufferedWriter writer = null;
		try
		{
			
			String filename = "FRUToFClookAside.txt";
			
			Set<String> frus = fruToFcs.keySet();
			
			reader = new BufferedReader(new FileReader(directory + File.separator + filename));
			writer = new BufferedWriter(new FileWriter(directory + File.separator + "New-" + filename));
			
			String line;
			String keepString;
			
			int discardCount = 0;
			int keepCount = 0;
			
			for (line = reader.readLine(); line != null; line = reader.readLine())
			{
				String fru = null;
				// The FRU is the text before the first tab, or the whole line when there is no
				// tab.
				int tabIndex = line.indexOf('\t');

				if (tabIndex != -1)
				{
					fru = line.substring(0, tabIndex);
				}
				else
				{
					fru = line.substring(0, line.length());
				}

				// Five zeros are added in front before the lookup, so a look-aside FRU of 36093 is
				// compared as 0000036093.
				String normalizedFruCode = "00000" + fru;

				if (frus.contains(normalizedFruCode))
				{
					keepString = "Discard";
					discardCount++;
				}	
				else
				{
					keepString = "Keep";
					keepCount++;
					// Kept lines are written unchanged with a newline; discarded lines go only to
					// standard output.
					writer.write(line + "\n");
				}
				
				System.out.println(keepString + ": " + line);
											
			}
			
			writer.close();
			
			reader.close();
			
			System.out.println("keep=" + keepCount + " discard=" + discardCount);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Reached on both the normal and the failing path, so the streams are closed even
			// after an IOException; errors from these closes are ignored.
			if (writer != null) try { writer.close(); } catch (IOException e) { }
			if (reader != null) try { reader.close(); } catch (IOException e) { }
		}
	}
	
	
	/**
	 * Builds FC-to-FRU sets from both result files, with later records adding to earlier keys.
	 * Returns null if either file cannot be read.
	 */
	private Map<String, Set<String>> readMatches(String directory)
	{
		BufferedReader reader = null;
		try
		{	
			Map<String, Set<String>> fcToFrus = new HashMap<String, Set<String>>();			
			
			reader = new BufferedReader(new FileReader(directory + File.separator + MATCH_FILE));

			// The first line is a header and is skipped; reading stops at end of file, at a line
			// of exactly one character, or at a line starting with TRL.
			reader.readLine();
			// "    Specify Code      Feature Code    "
			// "      2753 (0301)     XXXX        "
			for (String line = reader.readLine(); line != null && line.length() != 1 && !line.startsWith("TRL"); line = reader.readLine())
			{			
				// Columns are split on runs of two spaces; the key is the last four characters of
				// the first token and the FRU is the second token.
				String[] tokens = line.split("  ");
							
				String specifyCode = tokens[0];
				specifyCode = specifyCode.substring(specifyCode.length() - 4);
				
				String fru = tokens[1];
		
				Set<String> frus = fcToFrus.get(specifyCode);
				if (frus == null)
				{
					frus = new HashSet<String>();
					fcToFrus.put(specifyCode, frus);
				}
				frus.add(fru);
			}		
			
			reader.close();
			
			reader = new BufferedReader(new FileReader(directory + File.separator + SUBCHAIN_FILE));
		
			// The sub-chain file uses the same header skip and the same stop conditions as the
			// match file.
			reader.readLine();			
			for (String line = reader.readLine(); line != null && line.length() != 1 && !line.startsWith("TRL"); line = reader.readLine())
			{
				String[] tokens = line.split("   ");
				// The key is the third hyphen-separated field of the first column. The second
				// column holds space-separated FRUs, and all of them are added to that key's set.
				String replacementNumber = tokens[0].split("-")[2];
				
				String[] frus = tokens[1].split(" ");
				
				Set<String> matchAllFrus = fcToFrus.get(replacementNumber);
				if (matchAllFrus == null)
				{
					matchAllFrus = new HashSet<String>();
					fcToFrus.put(replacementNumber, matchAllFrus);
				}
				
				for (String fru : frus)
				{
					matchAllFrus.add(fru);
				}				
			}
						
			reader.close();
			
			return fcToFrus;	
		
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			if (reader != null) try { reader.close(); } catch (IOException e) { }
		}
	}
	
	/**
	 * Maps part number to description. Lines too short for the fixed columns are skipped, and any
	 * failure returns an empty map.
	 */
	private Map<String, String> readDescriptions(String directory)
	{
		BufferedReader reader = null;
		try
		{	
			Map<String, String> descriptions = new HashMap<String, String>();		
			
			reader = new BufferedReader(new FileReader(directory + File.separator + DESCRIPTION_FILE));

			// Skips the header line; unlike readMatches, a one-character line does not stop
			// reading here and is dropped by the length check instead.
			reader.readLine();
			
			// 0123456789012345678901234567890123456789
			// "00000036093 DSES SERVICE PRO UPGRADE   "
			for (String line = reader.readLine(); line != null && !line.startsWith("TRL"); line = reader.readLine())
			{
				// Fixed width: the first 12 characters are the part number field and the text from
				// column 13 on is the description. The part field is kept whole, as the result files
				// give it.
				if (line.length() < 13)
				{
					continue;
				}
				String partNumber = line.substring(0, 12); 
				String description = line.substring(13);
				
				descriptions.put(partNumber, description);
			}

			reader.close();			
			
			return descriptions;		
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return new HashMap<String, String>();
		}
		finally
		{
			if (reader != null) try { reader.close(); } catch (IOException e) { }
		}
	}
	
}

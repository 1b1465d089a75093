/*
 * Command-line tool that turns WWDC result files into a FRU-to-feature-code text file. main checks
 * for exactly two arguments and an existing directory, reads the match files into a
 * feature-code-to-FRU map with readMatches, inverts it, and writes one line per FRU to the
 * destination file. Nothing is written if either match file cannot be read.
 */
package com.ibm.spt.insulation.planimport.wwdc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Reads the WWDC match files and writes one line per FRU as "fru=fc1 fc2", with FCs separated by
 * single spaces in set order.
 */
public class CreateFRUToFCFileFromWWDCResults
{

	private static final String MATCH_FILE = "FPN_PNS_RECORDS.TXT";
	private static final String SUBCHAIN_FILE = "SUB_CHAIN_RECORDS.TXT";
	
	
	public static void main(String[] args)
	{
		// Anything other than exactly two arguments prints the usage text and exits without
		// reading any file.
		if (args == null || args.length != 2 ) 
		{
			System.out.println("Usage:");
			System.out.println("The first parameter must be a directory containing the WWDC result files.");
			System.out.println("The second parameter must be the destination filename for the FRU to FC map");
			return;
		}
		else
		{
			String directory = args[0];
			if ( !(new File(directory).exists()) )
			{
				System.err.println("The directory " + directory + " does not exist.");
				return;
			}			
			
			// readMatches joins the directory and file name directly, so a trailing separator is
			// added here; for example, dir becomes dir/ where the separator is a slash.
			if (!directory.endsWith(File.separator)) directory += File.separator;			
			
			Map<String, Set<String>> fcToFrus = readMatches(directory);
			if (fcToFrus == null) return;
			// Inverts FC-to-FRUs into FRU-to-FCs, so an FC listing several FRUs appears on each
			// of those lines.
			Map<String, Set<String>> fruToFcMap = new HashMap<String, Set<String>>();
			
			for (Entry<String, Set<String>> entry : fcToFrus.entrySet())
			{
				String fc = entry.getKey();
				
				Set<String> frus = entry.getValue();
				Iterator<String> fruIterator = frus.iterator();
				for (; fruIterator.hasNext(); )
				{
					String fru = fruIterator.next();
					Set<String> fcSet = fruToFcMap.get(fru);
					if (fcSet == null)
					{
						fcSet = new HashSet<String>();
						fruToFcMap.put(fru, fcSet);						
					}
					
					fcSet.add(fc);
				}
			}
			
			FileWriter writer = null;
			try
			{
				writer = new FileWriter(args[1]);
				
				// Lines come out in HashMap iteration order, which is unspecified.
				for (Entry<String, Set<String>> entry : fruToFcMap.entrySet())
				{
					String fru = entry.getKey();
					Set<String> fcs = entry.getValue();
					writer.write(fru + "=");
					// index counts the FCs written so far, so a space goes only between FCs; a FRU
					// with FCs a and b gives fru=a b.
					int index = 0;
					
					for (String fc : fcs)
					{
						if (index != 0) writer.write(" ");
						writer.write(fc);
						index++;
					}
					writer.write("\n");
				}
				
				writer.close();
				
				// Printed only after the close succeeds.
				System.out.println("The file " + args[1] + " was created successfully.");				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (writer != null) try { writer.close(); } catch (IOException ex) { }
			}			
			
		}
	}
	
	/**
	 * Builds FC-to-FRU sets from the match and sub-chain files, parsed the same way as in
	 * AnalyzeLookupResults. Returns null when a file cannot be read.
	 */
	private static Map<String, Set<String>> readMatches(String directory)
	{
		BufferedReader reader = null;
		try
		{	
			Map<String, Set<String>> fcToFrus = new HashMap<String, Set<String>>();			
			
			reader = new BufferedReader(new FileReader(directory + MATCH_FILE));

			// The header line is skipped; each loop stops at end of file, at a one-character line,
			// or at a line starting with TRL.
			reader.readLine();
			// "    Specify Code      Feature Code    "
			// "      2753 (0301)     XXXX        "
			for (String line = reader.readLine(); line != null && line.length() != 1 && !line.startsWith("TRL"); line = reader.readLine())
			{			
				// Double-space split: the last four characters of the first column are the key,
				// and the second column is one FRU.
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
			
			reader = new BufferedReader(new FileReader(directory + SUBCHAIN_FILE));
		
			reader.readLine();			
			for (String line = reader.readLine(); line != null && line.length() != 1 && !line.startsWith("TRL"); line = reader.readLine())
			{
				// Triple-space split: the key is the third hyphen-separated field of the first
				// column, and every single-space-separated FRU in the second column joins that
				// key's set.
				String[] tokens = line.split("   ");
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
}

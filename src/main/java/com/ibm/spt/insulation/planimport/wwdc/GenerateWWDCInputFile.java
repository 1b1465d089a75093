/*
 * Command-line tool that writes every placeable feature code to the file named by the first
 * argument, one line per code, as the key with underscores turned into commas followed by a comma
 * and the code. It reports when the com.ibm.spt.fdate JVM property is unset but does not otherwise
 * read it.
 */
package com.ibm.spt.insulation.planimport.wwdc;

import java.io.FileWriter;
import java.util.Map;
import java.util.Set;

public class GenerateWWDCInputFile
{

	public static void main(String[] args)
	{
		if (args == null || args.length == 0)
		{
			System.out.println("The first parameter must be a destination file name.");
			return;
		}

		if (System.getProperty("com.ibm.spt.fdate") == null)
		{
			System.out.println("No FDATE has been set using the com.ibm.spt.fdate JVM property so the current date will be used.");
		}

		FileWriter writer = null;
		try
		{
			writer = new FileWriter(args[0]);

			System.out.println("Retreiving all placeable feature codes.");			
			Map<String, Set<String>> allPlaceableFCs = PlaceableFeatureCodes.getAllPlaceableFCs();
			
			System.out.println("Writing file " + args[0]);
			for (Map.Entry<String, Set<String>> entry : allPlaceableFCs.entrySet())
			{
				String mtm = entry.getKey();
				// A key of 9411_100 becomes 9411,100, so with feature code f the line is
				// 9411,100,f, ended with CRLF.
				mtm = mtm.replace("_", ",");
				 
				Set<String> featureCodes = entry.getValue();
				for (String featureCode : featureCodes)
				{
					String fcLine = mtm + "," + featureCode;
					writer.write(fcLine + "\r\n");
				}	
			}
			
			writer.close();
			
			System.out.println("File " + args[0] + " created successfully.");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (writer != null)
			{
				try
				{
					writer.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}

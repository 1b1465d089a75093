/*
 * Models the 9179-MHC as a group of Tower_MMB enclosures. defaultLayout looks up the enclosure
 * count for the PROCESSOR_PACKAGE requisite and builds the system enclosure followed by the extra
 * enclosures. It assigns backplane codes taken from the slash-separated BACKPLANE_FEATURE
 * requisite. getRequiredFeatures counts 5664, 5923 and 5924 parts from the enclosure count and the
 * unpaired counts. getBuildTowerRequisiteList names the four requisites used.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class Tower_9179_MHC extends Tower_9xxx_MMA implements Serializable
{
	private static final long serialVersionUID = 1L;
	public static final String TOWER_NAME = "9179-MHC";
	public static final String TOWER_DESCRIPTION = "IBM pSeries MHC Expansion Tower";
	
	
	public Tower_9179_MHC()
	{
		name = TOWER_NAME;
		description = TOWER_DESCRIPTION;
	}

	

	/**
	 * Worked case: 2 enclosures with "N/5652" keep only [5652]. Enclosure 0 takes 5652 from the
	 * list, and enclosure 1, with no second entry, defaults to 5652.
	 */
	public void defaultLayout() throws ConfigException
	{
		try
		{
			int enclosureQTY = LPARConfigProperties.getProperties().getEnclosureQTY(getBuildTowerRequisiteValue("PROCESSOR_PACKAGE"));
			
			//
			// First system tower is the containing tower of the others.  The first one must alwasy have a processor backplane.
			//
			Tower_MMB	systemMMBTower = new Tower_MMB();
			systemMMBTower.setTowerGroup(this);
			systemMMBTower.customSystemTower(this.buildTowerRequisiteMap);
			systemMMBTower.setName(this.name);
			// The index appears in parentheses, as in "9179-MHC-(0)", only when more enclosures
			// follow; a lone enclosure is named "9179-MHC-0".
			if (enclosureQTY > 1)
			{
				systemMMBTower.setDescription(this.name +  "-(" + 0 + ")" );
			}
			else
			{
				systemMMBTower.setDescription(this.name +  "-" + 0 );
			}
			
			//
			// Collect the backplane feature codes, skipping "N" and "A" entries.
			//
			String backplaneFeatures = this.getBuildTowerRequisiteValue("BACKPLANE_FEATURE");  // This may be 5652/N/5652, N/5652, N/N, etc...
			List<String> backplaneFeatureList = new Vector<String>();
			if (backplaneFeatures != null)
			{
				StringTokenizer st = new StringTokenizer(backplaneFeatures, "/");
				String token;
				while(st.hasMoreTokens())
				{
					token = st.nextToken();
					// Filtering shifts the indexes, so "N/5652" yields 5652 at index 0 rather than
					// at index 1.
					if (!(token.equals("N") || token.equals("A") || token.equals("N/A")))
					{
						backplaneFeatureList.add(token);
					}
				}
			}
			
			this.addTower(systemMMBTower);
			systemMMBTower.add1803ToDefaultLayout();

			if (!backplaneFeatureList.isEmpty() && backplaneFeatureList.get(0) != null)
			{
				systemMMBTower.setBackplaneFeatureCode(backplaneFeatureList.get(0));
			}
			else
			{
				systemMMBTower.setBackplaneFeatureCode("5652");
			}
			
			for (int towerIndex=1; towerIndex < enclosureQTY; towerIndex++)
			{
				Tower_MMB	towerGEnclosure = new Tower_MMB(true);
				towerGEnclosure.setTowerGroup(this);
				towerGEnclosure.setName(this.name);
				towerGEnclosure.customSystemTower(this.buildTowerRequisiteMap);
				
				// The code at the same list index is used when one exists. Otherwise enclosure 1
				// defaults to 5652 and every later enclosure gets NO_BACKPLANE.
				if (backplaneFeatureList.size() > towerIndex 
						&& !backplaneFeatureList.isEmpty()
						&& backplaneFeatureList.get(towerIndex) != null)
				{
					towerGEnclosure.setBackplaneFeatureCode(backplaneFeatureList.get(towerIndex));
				}
				else
				{
					if (towerIndex == 1)
					{
						towerGEnclosure.setBackplaneFeatureCode("5652");
					}
					else
					{
						towerGEnclosure.setBackplaneFeatureCode("NO_BACKPLANE");
					}
				}
				
				towerGEnclosure.setDescription(this.name +  "-(" + towerIndex + ")" );
				this.addTower(towerGEnclosure);
				((Tower_MMB)this.getTower(towerIndex)).add1803ToDefaultLayout();
			}

		}
		catch(Exception e)
		{
			// The stack trace is printed before the exception is wrapped, because the wrapper
			// keeps only the message text.
			e.printStackTrace();
			throw new RuntimeException("Internal error in Tower "+getName()+": "+e.toString());
		}
		
	}



	/**
	 * One 5664 is always added and a second follows when there is more than one enclosure. A 5923
	 * and a 5924 part are then added for each unpaired SquibE and CubicR count.
	 */
	public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException
	{
		List<Part> reqFeatures = new ArrayList<Part>();
		
		if (this.getNumTowers() > 1)
		{
			// Add one #5664
			reqFeatures.add(PartFactory.buildNonPlaceablePart("5664", "Generic"));
		}

		// Always add one #5664
		reqFeatures.add(PartFactory.buildNonPlaceablePart("5664", "Generic"));
		
		// Handle 5923
		int number5923ToAdd = this.determineNumberOfUnpairedSquibESpecifiesNeeded(config);
		if (number5923ToAdd > 0)
		{
			for (int addCount = 0; addCount < number5923ToAdd; addCount++)
			{
				reqFeatures.add(PartFactory.buildNonPlaceablePart("5923", "Generic"));
			}
		}
		
		// Hadnle 5924
		int number5924ToAdd = this.determineNumberOfUnpairedCubicRSpecifiesNeeded(config);
		if (number5924ToAdd > 0)
		{
			for (int addCount = 0; addCount < number5924ToAdd; addCount++)
			{
				reqFeatures.add(PartFactory.buildNonPlaceablePart("5924", "Generic"));
			}
		}
		
		return reqFeatures.toArray(new Part[reqFeatures.size()]);
	}
	
	public String[] getBuildTowerRequisiteList()
	{
		return new String[] {"SYSTEM_TOWER_NAME", "PROCESSOR_PACKAGE", 
				"SYSTEM_OS_LEVEL", "BACKPLANE_FEATURE"};
	}
}

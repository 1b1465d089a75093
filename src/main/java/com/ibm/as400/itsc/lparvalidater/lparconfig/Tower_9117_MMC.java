package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class Tower_9117_MMC extends Tower_9xxx_MMA implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Name used as the prefix for every enclosure description built in defaultLayout.
	 */
	public static final String	TOWER_NAME = "9117_MMC";
	public static final String	TOWER_DESCRIPTION = "IBM pSeries MMC Expansion Tower";
	
	public Tower_9117_MMC()
	{
		name = TOWER_NAME;
		description = TOWER_DESCRIPTION;
	}

	/*
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#defaultLayout()
	 */
	@Override
	public void defaultLayout() throws ConfigException
	{
		//a system board is ALWAYS in a tower, and that tower is only one tower high
		int numberOfTowers = 1;

		try
		{
			//Put the default tower as the first one.

			//One MMC tower, plus one more for each additional enclosure
			
			String fc = getBuildTowerRequisiteValue("PROCESSOR_PACKAGE");
			final LPARConfigProperties prop = LPARConfigProperties.getProperties();
			// Enclosure count comes from the processor package feature code. A count of 2 gives
			// "9117_MMC-(0)" and "9117_MMC-(1)"; a count of 1 gives "9117_MMC-0" alone.
			int numRequiredEnclosuresForFC = prop.getEnclosureQTY(fc);			
			
//			Uses the same Tower object as Tower_MMB.
			Tower_MMB tmpTowers0 = new Tower_MMB();
			
			tmpTowers0.setTowerGroup(this);
			tmpTowers0.customSystemTower(buildTowerRequisiteMap);
			
			if( numRequiredEnclosuresForFC > 1 )
			{
				tmpTowers0.setDescription(new String(name + "-(0)"));
			}
			else
			{
				tmpTowers0.setDescription(new String(name + "-0"));
			}
				
			String plannedBackplanes = getBuildTowerRequisiteValue("BACKPLANE_FEATURE");

			// Position n in this list is the backplane for enclosure n.
			List backplaneFCs = new Vector();
			// Parse out the backplane features			
			if( plannedBackplanes != null)
			{
				// Splitting on "/" breaks "N/A" into the tokens "N" and "A". "N" holds the enclosure's
				// position with an empty entry and "A" is skipped, so "N/A/5652" assigns 5652
				// to enclosure 1.
				StringTokenizer st = new StringTokenizer(plannedBackplanes, "/");
				while(st.hasMoreTokens())
				{
					String tmp = st.nextToken();
					if( tmp.equals("N") )
					{
						backplaneFCs.add(null);
						continue;
					}
					else if( tmp.equals("A") )
						continue;
					else if( tmp.equals("N/A") )
						continue;
					backplaneFCs.add(tmp);
				}
			}
				
			//Create the tower group.
			addTower(tmpTowers0);
			tmpTowers0.add1803ToDefaultLayout();
			
			// With no usable planned code, the first enclosure defaults to 5652.
			if( backplaneFCs.isEmpty() || backplaneFCs.get(0) == null)
			{
				//if no backplane configuration was set by the user, 
				//default to the 5652 backplane.
				tmpTowers0.setBackplaneFeatureCode("5652");
			}
			else
			{
				tmpTowers0.setBackplaneFeatureCode((String)backplaneFCs.get(0));
			}
			
			//Now add in the additional towers as needed
			for(int enclosureIndex = 1; enclosureIndex < numRequiredEnclosuresForFC; ++enclosureIndex)
			{
				// Create the tower
				Tower_MMB tmpTowers1 = new Tower_MMB(true);
				
				tmpTowers1.setTowerGroup(this);
				tmpTowers1.customSystemTower(buildTowerRequisiteMap);
				
				// The size check keeps get(enclosureIndex) in range. Past the end of the planned list,
				// enclosure 1 gets 5652 and enclosures 2 and up get NO_BACKPLANE.
				if( backplaneFCs.size() > enclosureIndex && !backplaneFCs.isEmpty() && backplaneFCs.get(enclosureIndex) != null)
				{
					tmpTowers1.setBackplaneFeatureCode((String)backplaneFCs.get(enclosureIndex));
				}
				else
				{
					//without a planned backplane the second enclosure gets
					//the 5652, any further enclosures get no backplane.
					if(enclosureIndex == 1)
					{
						tmpTowers1.setBackplaneFeatureCode("5652");
					}
					else
					{
						tmpTowers1.setBackplaneFeatureCode("NO_BACKPLANE");
					}
				}
				
				tmpTowers1.setDescription(new String(name + "-(" + enclosureIndex + ")"));				
				addTower(tmpTowers1);
				
				// Add the appropriate disk drive
				((Tower_MMB)this.getTower(enclosureIndex)).add1803ToDefaultLayout();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Only the message survives in the rethrown exception, so the stack trace is printed
			// first.
			throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
		}
	}
	
	/**
	 * Power cords come to one per enclosure, capped at two. For example, 1 enclosure gives one
	 * 5664 and 4 enclosures give two.
	 */
	@Override
	public Part[] getRequiredFeatures(LPARConfig lc) throws ConfigException
	{
		ArrayList fcs = new ArrayList();
				
		//An additional power cord when there is more than one enclosure.
		if( this.getNumTowers() > 1)
		{			
			//5664 Power Cord
			fcs.add(PartFactory.buildNonPlaceablePart("5664", "Generic"));
		}
		
		//Always ship a power cord with the first enclosure.
		//5664 Power Cord
		fcs.add(PartFactory.buildNonPlaceablePart("5664", "Generic"));
		
		//check on the cubic (squib) e-specifies
		int numNeeded = determineNumberOfUnpairedSquibESpecifiesNeeded( lc );
		// A count of zero or less adds no 5923 parts.
		if( numNeeded > 0 )
		{
			for(int i = 0; i < numNeeded; ++i)
			{
				// 5923 e-Specifies for Rios (cubic)
				fcs.add(PartFactory.buildNonPlaceablePart("5923", "Generic"));
			}
		}
		
		//check on the cubic (quadratic) e-specifies
		numNeeded = determineNumberOfUnpairedCubicRSpecifiesNeeded( lc );
		if( numNeeded > 0 )
		{
			for(int i = 0; i < numNeeded; ++i)
			{
				// 5924 e-Specifies for Rios (quadratic)
				fcs.add(PartFactory.buildNonPlaceablePart("5924", "Generic"));
			}
		}

		Part[] tmp = new Part[fcs.size()];
		tmp = (Part[])fcs.toArray(tmp);
		return tmp;
	}
	
	@Override
	public String[] getBuildTowerRequisiteList()
	{
		// BACKPLANE_FEATURE is listed so that defaultLayout can read the planned backplanes.
		String[] tmp = { "SYSTEM_TOWER_NAME", "PROCESSOR_PACKAGE", "SYSTEM_OS_LEVEL", "BACKPLANE_FEATURE" };
		return tmp;
	}
}

/*
 * Describes the 5796 expansion drawer: it orders and excludes no features, must be placed through
 * InfiniBand, names C7 as its one InfiniBand slot, and reports the slot group DB1 as its only
 * drive bay group.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;
import java.util.Vector;

public class Tower_5796 extends TowerInfinibandExpansionUnit implements Serializable
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2007";
	
	private static final long serialVersionUID = 1;

	public static final String TOWER_NAME = "5796";
	public static final String TOWER_DESCRIPTION = "IBM iSeries 5796 Expansion Drawer";
	public static final int numDriveBays = 2;

	public Tower_5796()
	{
		super();
		this.setName(TOWER_NAME);
		this.setDescription(TOWER_DESCRIPTION);
	}


	public void initValidaters() 
	{
		
	}
	
	public Part[] getRequiredFeatures(LPARConfig config)
	{
		Part [] requiredFeatures = new Part []{};

		return requiredFeatures;
	}

	public Part[] getExcludedFeatures()
	{
		Part [] excludedFeatures = new Part [] {};
		
		return excludedFeatures;
	}

	/**
	 * Both arguments are ignored; the result is always a one-element array holding whatever group
	 * is found under DB1.
	 */
	public DriveBayGroup[] getSupportedDriveBayGroups(int partNumber, int useAutoDrivesVal)
	throws ConfigException {

		// Return one drive group
		DriveBayGroup dbg = (DriveBayGroup)this.getSlotGroup("DB1", null);
		DriveBayGroup [] dbgArray = {dbg};
		return dbgArray;
	}
	
	/**
	 * Always true, so placing this drawer requires an InfiniBand connection.
	 */
	public boolean isTowerRequiringInfiniBandToBePlaced() 
	{
		return true;
	}
	
	/**
	 * Returns a new Vector on each call, holding only C7.
	 */
	public Vector<String> getInfiniBandSlots() 
	{
		Vector <String> infinibandSlotLists = new Vector<String>();
		infinibandSlotLists.addElement("C7");
		return infinibandSlotLists;
	}

}

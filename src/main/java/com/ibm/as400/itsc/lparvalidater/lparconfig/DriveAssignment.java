package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.HashMap;
import java.util.Vector;

/**
 * DriveAssignment
 * This class maps slot names to the number of drives
 * assigned to each slot.
 * 
 */
public class DriveAssignment
{
	private Vector<String> slotNames = new Vector<String>();
	private HashMap<String,Integer> map = new HashMap<String,Integer>();

	/**
	 * Maps between a given slot and a number of drives.
	 * @param slotName Name of slot being assigned
	 * @param numDrives Number of drives being assigned 
	 */
	public void addDrives(String slotName, int numDrives)
	{
		this.map.put(slotName, new Integer(numDrives));
		if (!this.slotNames.contains(slotName))
			this.slotNames.add(slotName);
	}

	 
	/**
	 * Removes a mapping between a slot name and the
	 * number of drives assigned for that position
	 * @param slotName Slot name to be deleted
	 */
	public void delDrive(String slotName)
	{
		this.map.remove(slotName);
		this.slotNames.remove(slotName);
	}

	/**
	 * Gets all slots that have drives
	 * @return
	 */
	public String[] getSlotNames()
	{
		String[] array = new String[this.slotNames.size()];
		slotNames.toArray(array);
		return array;
	}
	
	
	/**
	 * Gets the number of drives assigned to the given slot
	 * @param slotName Slot name to look up
	 * @return Number of drives assigned (-1 if no drive assigned)
	 */
	public int getNumDrives(String slotName)
	{
		int numDrives = -1;
		Integer i = map.get(slotName);
		if (i!=null)
			numDrives = i.intValue();
		return numDrives;
	}


	public String toString()
	{
		return this.map.toString();
	}
	
	//TEST
	public static void main(String arg[])
	{
		DriveAssignment dAssign = new DriveAssignment();
		dAssign.addDrives("SlotOne",1);
		dAssign.addDrives("SlotTwo",2);
		dAssign.addDrives("SlotThree",3);
		dAssign.addDrives("SlotFour",4);
		
		String[] sNames = dAssign.getSlotNames();	
		for (int i=0; i<sNames.length; i++)
			System.out.println(sNames[i] + " has " + dAssign.getNumDrives(sNames[i]) + " drives");
		
		dAssign.delDrive("SlotThree");
		dAssign.delDrive("SlotOne");
		
		sNames = dAssign.getSlotNames();	
		for (int i=0; i<sNames.length; i++)
			System.out.println("Now " + sNames[i] + " has " + dAssign.getNumDrives(sNames[i]) + " drives");
		System.exit(0);
	}
	
}

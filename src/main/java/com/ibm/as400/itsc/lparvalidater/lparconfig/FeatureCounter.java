/*
 * Keeps running integer counts in a Hashtable, keyed by Part objects or tower-name strings; each
 * update reads the current count, treats a missing key as zero, and stores the new total.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.util.Hashtable;

public class FeatureCounter extends Hashtable<Object, Integer> {
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003";

	private static final long serialVersionUID = 1L;
	
	public void addCounter(Part part, int i) {
		Object obj = get(part);
		Integer tempInt;
		if(obj == null) {
			tempInt = new Integer(i);
		} else {
			tempInt = new Integer(((Integer)obj).intValue() + i);
		}
		// Removing first makes this Part the stored key; put alone would keep the earlier equal
		// key object.
		remove(part);
		put(part, tempInt);
	}
	
	public void addCounterTower(String towerName, int i) {
		Object obj = get(towerName);
		Integer tempInt;
		if(obj == null) {
			tempInt = new Integer(i);
		} else {
			tempInt = new Integer(((Integer)obj).intValue() + i);
		}
		put(towerName, tempInt);
	}
	
	public int getCounter(String towerName) {
		Object obj = get(towerName);
		if (obj == null) {
			return 0;
		}
		return ((Integer) obj).intValue();
	}
	
	public void subtractCounter(String towerName, int i) {
		Object obj = get(towerName);
		Integer tempInt;
		if(obj == null) {
			// An absent name starts negative: subtracting 2 stores -2.
			tempInt = new Integer(-i);
		} else {
			tempInt = new Integer(((Integer)obj).intValue() - i);
		}
		put(towerName, tempInt);
	}

}

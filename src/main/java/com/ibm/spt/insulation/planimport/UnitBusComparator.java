/*
 * Orders units by lowest bus number and then by serial number, through one shared stateless
 * instance.
 */
package com.ibm.spt.insulation.planimport;

import com.ibm.p2v.lvt.csdmlbeans.hardware.Unit;

import java.util.Comparator;

public class UnitBusComparator implements Comparator<Unit> {

	/**
	 * The constructor is private, so this is the only instance, and having no state it can be
	 * shared.
	 */
	public static final UnitBusComparator COMPARATOR = new UnitBusComparator();
	
	private UnitBusComparator() {
	}
	
	@Override
	public int compare(Unit u1, Unit u2) {
		int result = CSDMLQueryUtilities.getLowestBusNumber(u1)
				.compareTo(CSDMLQueryUtilities.getLowestBusNumber(u2));
		if (result != 0)
			return result;
		
		String s1 = u1.getPropValue_serialNumber();
		String s2 = u2.getPropValue_serialNumber();
		// Among units with the same bus number, a missing serial sorts before any present serial.
		if (s1 != null && s2 != null)
			result = s1.compareTo(s2);
		else if (s1 != s2)
			result = s1 == null ? -1 : 1;
		
		return result;
	}
}

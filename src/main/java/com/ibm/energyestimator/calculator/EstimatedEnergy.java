/*
 * Holds one estimate result: the rounded total, air and water watts, the utilization used, and the
 * BOM they were summed from. The defaults are utilization 1.0, zero watts and no BOM.
 */
package com.ibm.energyestimator.calculator;

import com.ibm.energyestimator.datamodel.BOMEntry;

import java.util.ArrayList;

public class EstimatedEnergy {
	protected static String copyright() {
		return "\n\n(C) Copyright Sample Vendor 1999,2011\n\n";	//$NON-NLS-1$
	}
	private double utilizationPct = 1.0;
	private int totalWatts = 0;
	private int airWatts = 0;
	private int waterWatts = 0;
	/**
	 * Stays null until setBom is called. The setter keeps the list it is given, so changes made to
	 * that list later show up here.
	 */
	private ArrayList<BOMEntry> bom = null;
	public final int getTotalWatts() {
		return totalWatts;
	}
	public final void setTotalWatts(int totalWatts) {
		this.totalWatts = totalWatts;
	}
	public final int getAirWatts() {
		return airWatts;
	}
	public final void setAirWatts(int airWatts) {
		this.airWatts = airWatts;
	}
	public final int getWaterWatts() {
		return waterWatts;
	}
	public final void setWaterWatts(int waterWatts) {
		this.waterWatts = waterWatts;
	}
	public final double getUtilizationPct() {
		return utilizationPct;
	}
	public final void setUtilizationPct(final double utilizationPct) {
		this.utilizationPct = utilizationPct;
	}
	public final ArrayList<BOMEntry> getBom() {
		return bom;
	}
	public final void setBom(final ArrayList<BOMEntry> bom) {
		this.bom = bom;
	}
}

package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.Feature;
import com.ibm.spt.insulation.p5.impl.AbstractUnit;

/**
 * A feature that brings a unit with it; both getters may hand back new units not yet on the
 * system, so neither can be assumed to be placed already.
 */
public interface PackageFeature extends Feature {
	/**
	 * meta data about the feature code.  For now we'll use this to store the
	 * expansion unit clear text
	 * @return
	 */
	public String getDescription();
	
	/**
	 * Return the expansion unit associated with this package feature. May return
	 * at the very least a new ExpansionUnit object, if not an existing one on the system.
	 * @return
	 */
	public ExpansionUnit getExpansionUnit();
	
	/**
	 * Return the system unit associated with this package feature.  May return a new
	 * system unit object, if one doesn't exist on the system yet. 
	 */
	public AbstractUnit getUnit();
}

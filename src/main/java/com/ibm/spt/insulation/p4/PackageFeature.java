/*
 * Records a package feature code and its description for an expansion unit, each stored as a
 * base-object property and set once in the constructor. The parent system is reached through the
 * UNIT property, and getUnit and getExpansionUnit read that same value with different casts. As a
 * string ID, only type 0 yields the feature code.
 */
package com.ibm.spt.insulation.p4;

import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;

import java.util.List;

public class PackageFeature extends AbstractInsulationObject
{
	protected ExpansionUnit expansionUnit;
	protected String feature;
	protected String description;
	
	protected final static SingleProperty UNIT = generateProperty(PackageFeature.class, "UNIT", ExpansionUnit.class, true, false);
	protected final static SingleProperty FEATURE = generateProperty(PackageFeature.class, "FEATURE", String.class, true);
	protected final static SingleProperty DESCRIPTION = generateProperty(PackageFeature.class, "DESCRIPTION", String.class, true);
	
	private static final Property[] PROPS = new Property[] {UNIT, FEATURE, DESCRIPTION};
		

	PackageFeature(ExpansionUnit u, String feature, String description)
	{
		super(PROPS);
		this.setInternal(UNIT, u);
		this.setInternal(FEATURE, feature);
		this.setInternal(DESCRIPTION, description);
	}
	
	public P4System getParentSystem()
	{
		// Delegates to the owning unit, so the feature belongs to whatever system that unit
		// reports.
		return getUnit().getParentSystem();
	}
	
	/**
	 * Type 0 identifies the feature by its feature code. Type 1 and every other type give
	 * null.
	 */
	public String getStringID(int type, List<? extends Property> excludedProperties)
	{
		switch (type)
		{
		case 0:
			return (String)this.getValue(FEATURE);
		case 1:
		default:
			return null;
		}
	}
	
	/**
	 * Leaves all properties unset; newInstance returns such an empty instance.
	 */
	private PackageFeature()
	{
		super(PROPS);
	}
	
	@Override
	protected PackageFeature newInstance()
	{
		return new PackageFeature();
	}
	
	
// Begin Methods
	
	public Unit getUnit()
	{
		return (Unit)this.getValue(UNIT);
	}
	

	public String toString()
	{
		// Prints only the feature code, without its description.
		return this.getFeature();
	}
	
	public String getDescription()
	{
		return this.getValueAsString(DESCRIPTION);
	}

	public ExpansionUnit getExpansionUnit()
	{
		return (ExpansionUnit)this.getValue(UNIT);
	}

	public String getFeature() {
		
		return this.getValueAsString(FEATURE);
	}
	
}

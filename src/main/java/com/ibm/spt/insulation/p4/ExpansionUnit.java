/*
 * Extends Unit with a package feature, an IASP flag and a flag telling whether the unit can hold
 * an IASP at all. The constructor fixes the supports flag, and for units that cannot, it locks the
 * IASP property with a reason before IASP starts as false. lockIASP lets package code lock it
 * later with another reason, and canSetIASP asks the base object whether IASP may still be set.
 */
package com.ibm.spt.insulation.p4;

import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;

import java.util.List;

public class ExpansionUnit extends Unit
{
	// Necessary properties
	protected final static SingleProperty PACKAGE_FEATURE = generateProperty(ExpansionUnit.class, "PACKAGE_FEATURE", PackageFeature.class, false);
	protected final static SingleProperty SUPPORTS_IASP = generateProperty(ExpansionUnit.class, "SUPPORTS_IASP", Boolean.class, true);
	
	// Non-required
	protected final static SingleProperty IASP = generateProperty(ExpansionUnit.class, "IASP", Boolean.class, false);
	
	/**
	 * Lists the inherited unit properties alongside the three added here, so the base object
	 * registers all of them.
	 */
	private static final Property[] PROPS = new Property[] {UNIT_GROUP, TYPE, MODEL, FEATURE, DESCRIPTION, LABEL,
			BACKPLANES, PACKAGE_FEATURE, IASP, SUPPORTS_IASP};

	ExpansionUnit(UnitGroup parent, String type, String model, String feature, String description, List<Backplane> backplanes, boolean supportsIASP)
	{
		super(parent, type, model, feature, description, backplanes, PROPS);
		// The package feature starts empty; setPackageFeature fills it in later.
		setInternal(PACKAGE_FEATURE, null);
		
		// For example, supportsIASP false gives SUPPORTS_IASP FALSE and locks IASP with a fixed
		// reason, while true leaves IASP unlocked; either way IASP starts FALSE.
		if (!supportsIASP)
		{
			// This expansion unit cannot be an IASP unit
			lock(IASP, "Expansion unit cannot be an IASP unit.");
			setInternal(SUPPORTS_IASP, Boolean.FALSE);
		}
		else
		{
			setInternal(SUPPORTS_IASP, Boolean.TRUE);
		}

		// User must be able to define by default
		setInternal(IASP, Boolean.FALSE);
	}
	
	protected void lockIASP(String reason)
	{
		lock(IASP,reason);
	}
	
	/**
	 * Leaves every property unset; newInstance returns a unit built this way, with no group,
	 * backplanes or flags.
	 */
	private ExpansionUnit()
	{
		super(PROPS);
	}	
	
	@Override
	protected ExpansionUnit newInstance()
	{
		return new ExpansionUnit();
	}
	
	
	public String toString()
	{
		return "ExpansionUnit[" + this.getType() + "/" + this.getModel() + "/" + this.getFeature() + "/" + this.getPackageFeature() + " (" + this.getDescription() + ")/(" + this.getLabel() + ")]";
	}
	

	public boolean canSetIASP()
	{
		return this.canSet(IASP);
	}
		
	public Boolean getIASP()
	{
		return (Boolean)this.getValue(IASP);
	}

	public void setIASP(Boolean b)
	{
		this.setValue(IASP, b);
	}

	public PackageFeature getPackageFeature()
	{
		return (PackageFeature)this.getValue(PACKAGE_FEATURE);
	}
	
	public void setPackageFeature(PackageFeature pkgFeature)
	{
		this.setValue(PACKAGE_FEATURE, pkgFeature);
	}

	public Boolean getSupportsIASP()
	{
		return (Boolean)this.getValue(SUPPORTS_IASP);
	}

	/**
	 * isIASP and supportsIASP read the flags as primitive booleans, while getIASP and
	 * getSupportsIASP return the stored Boolean objects.
	 */
	public boolean isIASP()
	{
		return this.getValueAsBoolean(IASP);
	}
	
    public boolean supportsIASP()
    {
        return this.getValueAsBoolean(SUPPORTS_IASP);
    }
}

/*
 * Holds a feature code and an available-for-initial-order flag as properties added to whatever
 * property set a subclass passes in, with accessors for both; AbstractSystem builds on it.
 */
package com.ibm.spt.insulation.impl;

import com.ibm.spt.insulation.FeatureSetter;
import com.ibm.spt.insulation.System;

import java.util.List;

public class FeatureImpl extends AbstractInsulationObject implements FeatureSetter
{
	private static Class<FeatureImpl> thisClass = FeatureImpl.class;

	protected static final SingleProperty FEATURE =
		generateProperty(thisClass, "FEATURE", String.class, true); //$NON-NLS-1$

	protected static final SingleProperty AVAILABLE_FOR_INITIAL_ORDER =
		generateProperty(thisClass, "AVAILABLE_FOR_INITIAL_ORDER", Boolean.class, true); //$NON-NLS-1$

	private static final Property[] PROPS = { FEATURE, AVAILABLE_FOR_INITIAL_ORDER };

	public FeatureImpl(Property[] props, String featureCode, boolean available)
	{
		super(props);
		// Appends these two properties after the subclass's own set, so every subclass carries
		// them without listing them in its array.
		addProperties(PROPS);

		setInternal(FEATURE, featureCode);
		setInternal(AVAILABLE_FOR_INITIAL_ORDER, available);
	}

	public boolean isAvailableForInitialOrder()
	{
		return getValueAsBoolean(AVAILABLE_FOR_INITIAL_ORDER);
	}

	public void setAvailableForInitialOrder(boolean availableForInitialOrder)
	{
		setInternal(AVAILABLE_FOR_INITIAL_ORDER, availableForInitialOrder);
	}

	public String getFeature()
	{
		return getValueAsString(FEATURE);
	}

	@Override
	protected FeatureImpl newInstance()
	{
		// Returns null rather than a new object; AbstractSystem redeclares newInstance as abstract
		// so its subclasses supply their own.
		return null;
	}

	@Override
	public System getParentSystem()
	{
		return null;
	}

	@Override
	public String getStringID(int type, List<? extends Property> excludedProperties)
	{
		return null;
	}
}

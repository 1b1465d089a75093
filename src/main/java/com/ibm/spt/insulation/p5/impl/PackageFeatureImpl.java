package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.impl.FeatureImpl;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.PackageFeatureSetter;
import com.ibm.spt.insulation.p5.Unit;

import java.util.List;

/**
 * Contains information about the features that are available for each expansion unit.
 * @insulation.object.notypedetection
 * @insulation.object.datatype datatype="false"
 * @insulation.object.notypeaccess
 */
public class PackageFeatureImpl extends FeatureImpl implements PackageFeatureSetter
{
	public static final SingleProperty UNIT = generateProperty(PackageFeatureImpl.class, "UNIT", ExpansionUnit.class, true, false);
	public static final SingleProperty DESCRIPTION = generateProperty(PackageFeatureImpl.class, "DESCRIPTION", String.class, true);
	private static final Property[] PROPS = new Property[]{UNIT, FEATURE, DESCRIPTION};

	public PackageFeatureImpl(ExpansionUnit unit, String feature, String description, boolean selected) {
		super(PROPS, feature, selected);
		setUnit(unit);
		setDescription(description);
	}

	/** 
	* @see com.ibm.spt.insulation.InsulationObject#getParentSystem()
	*/
	public com.ibm.spt.insulation.System getParentSystem() { return getUnit().getParentSystem(); }

	public String getStringID(int type, List<? extends Property> excludedProperties) {
		// Only type 0 yields an ID. Every other type returns null.
		switch (type) {
			//NOTE: Feature IDs alone are not unique since many models share the same features,
			//so the ID combines the unit and this feature.
			case 0:
				AbstractUnit unit = getUnit(); 
				// For example, a unit with ID "U1" and feature "1234" gives "U1|1234". Without a
				// unit the result is "none|1234".
				String unitString = unit != null ? unit.getStringID(type, excludedProperties) : "none";
				return unitString + "|" + getFeature(); 
			case 1:
				return null;
			default:
				return null;
		}
	}
	
	/**
	 * Creates an object with a null feature that is not selected. Only newInstance uses it, so
	 * unit and description stay unset.
	 */
	private PackageFeatureImpl() {
		super(PROPS, null, false);
	}
	
	protected PackageFeatureImpl newInstance() {
		return new PackageFeatureImpl();
	}

	/**
	* Returns the standard String representation of this object 
	* @insulation.app.call
	* @return the String representation
	*/
	public String toString() {
		return getFeature();
	}

	/**
	* Returns a detailed descriptive string associated with this feature
	* @insulation.app.call
	* @return the descriptive string for the feature
	*/
	public String getDescription() { return getValueAsString(DESCRIPTION);	}
	/**
	 * Private and using setInternal, so the description is fixed at construction.
	 */
	private void setDescription(String s) { setInternal(DESCRIPTION, s);	}

	/**
	 * Returns the Expansion Unit that this feature belongs to.
	 * @return	the unit
	 * @insulation.if for="p5.expansionunit" for.package="p5API"
	 * @insulation.app.call
	 */
	public ExpansionUnit getExpansionUnit() { return (ExpansionUnit)getValue(UNIT); }
	
	/**
	 * Returns the unit that this feature belongs to.
	 * @return the unit
	 * @insulation.if for.not="p5.expansionunit" for.package="p5API"
	 * @insulation.app.call
	 */
	public AbstractUnit getUnit() { return (AbstractUnit)getValue(UNIT); }
	/**
	 * Only the constructor stores the unit, always as an ExpansionUnit. getUnit additionally casts
	 * it to AbstractUnit, so the stored unit must be one.
	 */
	private void setUnit(Unit u) { setInternal(UNIT, u); }
}

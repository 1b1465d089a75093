/*
 * Represents a hardware platform as a shared, read-only insulation object with a name, a
 * description and an architecture type. Copy, newInstance and match operations return or compare
 * the same instance, so identity is equality. The platform-family checks compare against constants
 * declared on Platform, and the POWER generation checks work by excluding older architecture
 * names.
 */
package com.ibm.spt.insulation.impl;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.Platform;
import com.ibm.spt.insulation.PlatformSetter;

import java.util.List;
import java.util.Map;

public final class PlatformImpl extends AbstractInsulationObject implements PlatformSetter {

	private static final SingleProperty NAME = generateProperty(PlatformImpl.class, "NAME", String.class, Property.READ_ONLY); 
	private static final SingleProperty DESCRIPTION = generateProperty(PlatformImpl.class, "DESCRIPTION", String.class, Property.READ_ONLY); 
	private static final SingleProperty ARCH_TYPE = generateProperty(PlatformImpl.class, "ARCH_TYPE", String.class, Property.READ_ONLY);
	private static final Property[] PROPS = new Property[] {NAME, DESCRIPTION, ARCH_TYPE};
	
	/**
	 * Public, so instances can be created outside this class. Each value is set once here.
	 */
	public PlatformImpl(String name_, String description_, String archType) {
		super( PROPS);
		setInternal(NAME, name_);
		setInternal(DESCRIPTION, description_);
		setInternal(ARCH_TYPE, archType);
	}
	
	public com.ibm.spt.insulation.System getParentSystem() {
		return null;
	}

	/**
	 * The description, not the name, identifies the platform in string IDs.
	 */
	@Override
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		return getDescription();
	}

	/**
	 * Returns the shared instance, as do the deep-copy overload and newInstance, so references to
	 * a platform survive copying unchanged.
	 */
	public InsulationObject copy() {
		return this;
	}
	
	protected AbstractInsulationObject copy(Map<InsulationObject, InsulationObject> map,
			Map<AbstractInsulationObject, Map<Property, Object>> map_2,
			List<? extends Property> propClasses) {
		return this;
	}

	@Override
	public boolean matches(InsulationObject obj) {
		return this == obj;
	}

	@Override
	protected boolean checkMatch(AbstractInsulationObject obj,
			List<? extends Property> useProps, List<? extends Property> allProps,
			Map<AbstractInsulationObject, Map<AbstractInsulationObject, AbstractInsulationObject>> map) {
		return this == obj;
	}
	
	@Override
	protected PlatformImpl newInstance() {
		return this;
	}

	public String toString() {
		return getName();
	}

	/**
	 * Returns true if the platform is an iSeries platform. 
	 */
	public boolean isSystemIPlatform() {
		// Identity checks, so only the exact Platform constants count. A separately built
		// PlatformImpl with the same values does not.
		return (this == Platform.ISERIES_LEGACY
				|| this == Platform.ISERIES_POWER5
				|| this == Platform.ISERIES_POWER6);
	}
	 
	/**
	 * Returns true if the platform is a System p platform. 
	 */
	public boolean isSystemPPlatform() {
		return (this == Platform.PSERIES_POWER5
				|| this == Platform.PSERIES_POWER6
				|| this == Platform.PSERIES_POWER7);
	}

	/**
	 * Returns true if the platform is a Synergy platform. 
	 */
	public boolean isSynergyPlatform() {
		return (this == Platform.SYNERGY_POWER6);
	}
	 
	/**
	 * Returns true if the system is a System P or Synergy type. 
	 */
	public boolean isSystemPType() {
		return isSystemPPlatform() || isSynergyPlatform();
	}
	
	/**
	 * Anything other than POWER4 or POWER5 counts as POWER6 or later, including an unrecognised or
	 * null architecture. For example, POWER7 gives true and POWER5 gives false.
	 */
	public boolean isPower6orLater() {
		String arch = getArchitectureType();
		if (!"POWER4".equals(arch) && !"POWER5".equals(arch))
			return true;
		else	
			return false;
	}

	/**
	 * Same exclusion approach with POWER6 added: POWER6 returns false, while POWER7 or any other
	 * value returns true.
	 */
	public boolean isPower7orLater() {
		String arch = getArchitectureType();
		if (!"POWER4".equals(arch) && !"POWER5".equals(arch) && !"POWER6".equals(arch))
			return true;
		else	
			return false;
	}
	
	public String getArchitectureType() {
		return (String)getValue(ARCH_TYPE);
	}

	public String getDescription() {
		return getValueAsString(DESCRIPTION);
	}
	
	public String getName() {
		return getValueAsString(NAME);
	}
}

/*
 * Defines a fixed catalogue of operating-system releases as shared, read-only insulation objects.
 * Each one holds a type, version, distro label, LVT name, client/server and fibre flags, and a
 * sort index. Each constant registers itself in a static lookup map as it is built, and a static
 * block then adds alias keys, so getFromDistroVersion can resolve a name in any letter case to the
 * shared instance. Copy, newInstance and match operations return or compare the same instance, so
 * identity is the only equality. Type and version checks are plain string comparisons, and the
 * nested comparator orders release lists by type and then by sort index.
 */
package com.ibm.spt.insulation.impl;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.LVTLinkage;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.OperatingSystemSetter;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperatingSystemImpl extends AbstractInsulationObject implements OperatingSystemSetter {
	/**
	 * Each property is registered as read-only against this class. The constructor sets its value
	 * through setInternal.
	 */
	protected static final SingleProperty TYPE = generateProperty(OperatingSystemImpl.class, "TYPE", String.class, Property.READ_ONLY);
	protected static final SingleProperty VERSION = generateProperty(OperatingSystemImpl.class, "VERSION", String.class, Property.READ_ONLY);
	protected static final SingleProperty DISTRO = generateProperty(OperatingSystemImpl.class, "DISTRO", String.class, Property.READ_ONLY);
	protected static final SingleProperty LVTNAME = generateProperty(OperatingSystemImpl.class, "LVTNAME", String.class, Property.READ_ONLY);
	protected static final SingleProperty CLIENT = generateProperty(OperatingSystemImpl.class, "CLIENT", Boolean.class, Property.READ_ONLY);
	protected static final SingleProperty SERVER = generateProperty(OperatingSystemImpl.class, "SERVER", Boolean.class, Property.READ_ONLY);
	protected static final SingleProperty FIBRE_CLIENT = generateProperty(OperatingSystemImpl.class, "FIBRE_CLIENT", Boolean.class, Property.READ_ONLY);
	protected static final SingleProperty FIBRE_SERVER = generateProperty(OperatingSystemImpl.class, "FIBRE_SERVER", Boolean.class, Property.READ_ONLY);
	
	/**
	 * Passed to the superclass constructor as the full property set of every instance.
	 */
	private static final Property[] PROPS = new Property[] {TYPE, VERSION, DISTRO, LVTNAME, CLIENT, SERVER, FIBRE_CLIENT, FIBRE_SERVER};
	
	
	/**
	 * Has no initializer. Static initializers run in textual order, and the constants below call
	 * the constructor during that sequence, so the constructor creates the map when the first
	 * constant is built. Keys are lowercase strings and values are the shared instances.
	 */
	private static Map<String, OperatingSystemImpl> knownOperatingSystems; 
	
	/**
	 * The final argument is the sort index. Within one type OSComparator puts higher indexes
	 * first, so V7R1M0 (9) comes before V6R1M1 (8).
	 */
	public static final OperatingSystemImpl I5OS_V7R1M0 = new OperatingSystemImpl("i5/OS", "V7R1M0", "IBM i V7R1M0", "V7R1M0", true, true, true, false, 9);
	public static final OperatingSystemImpl I5OS_V6R1M1 = new OperatingSystemImpl("i5/OS", "V6R1M1", "IBM i V6R1M1", "V6R1M1", true, true, true, false, 8);
	public static final OperatingSystemImpl I5OS_V6R1M0 = new OperatingSystemImpl("i5/OS", "V6R1M0", "IBM i V6R1M0", "V6R1M0", true, true, false, false, 7);
	public static final OperatingSystemImpl I5OS_V5R4M5 = new OperatingSystemImpl("i5/OS", "V5R4M5", "IBM i V5R4M5", "V5R4M5", false, true, false, false, 6);
	public static final OperatingSystemImpl I5OS_V5R4M0 = new OperatingSystemImpl("i5/OS", "V5R4M0", "IBM i V5R4M0", "V5R4M0", false, true, false, false, 5);
	public static final OperatingSystemImpl I5OS_V5R3M0 = new OperatingSystemImpl("i5/OS", "V5R3M0", "i5/OS V5R3M0", "V5R3M0", false, true, false, false, 4);
	public static final OperatingSystemImpl I5OS_V5R2M0 = new OperatingSystemImpl("i5/OS", "V5R2M0", "OS/400 V5R2M0", "V5R2M0", false, true, false, false, 3);
	public static final OperatingSystemImpl I5OS_V5R1M0 = new OperatingSystemImpl("i5/OS", "V5R1M0", "OS/400 V5R1M0", "V5R1M0", false, true, false, false, 2);
	public static final OperatingSystemImpl I5OS_V4R5M0 = new OperatingSystemImpl("i5/OS", "V4R5M0", "OS/400 V4R5M0", "V4R5M0", false, true, false, false, 1);

	/**
	 * VIOS has type AIX and index 20, so among AIX releases it sorts ahead of AIX 7.1 (14). Its
	 * version V5R3 also makes isAIX53OrLater return true.
	 */
	public static final OperatingSystemImpl VIOS = new OperatingSystemImpl("AIX", "V5R3", "Virtual I/O Server", "I/O_Virtual_Server", false, true, false, true, 20);	
	public static final OperatingSystem AIX_V7R1 = new OperatingSystemImpl("AIX", "V7R1", "AIX 7.1", "AIX_71", true, false, true, false, 14);
	public static final OperatingSystemImpl AIX_V6R1 = new OperatingSystemImpl("AIX", "V6R1", "AIX 6.1", "AIX_61", true, false, true, false, 13);
	public static final OperatingSystemImpl AIX_V5R3 = new OperatingSystemImpl("AIX", "V5R3", "AIX 5.3", "AIX_53", true, false, true, false, 12);	
	public static final OperatingSystemImpl AIX_V5R2 = new OperatingSystemImpl("AIX", "V5R2", "AIX 5.2", "AIX_52", false, false, false, false, 11);	

	/**
	 * Every Linux release has the LVT name LINUX, so the constructor registers only its distro
	 * label. getMinimumRequiredMemory also gives the same value for each of them.
	 */
	public static final OperatingSystemImpl LINUX = new OperatingSystemImpl("Linux", "Linux", "Linux", "LINUX", true, false, true, false, 30);
	public static final OperatingSystemImpl LINUX_RHEL51 = new OperatingSystemImpl("Linux", "RHEL51", "Linux RHEL 5.1", "LINUX", true, false, false, false, 24);
	public static final OperatingSystemImpl LINUX_RHEL5 = new OperatingSystemImpl("Linux", "RHEL5", "Linux RHEL 5", "LINUX", true, false, false, false, 23);
	public static final OperatingSystemImpl LINUX_RHEL46 = new OperatingSystemImpl("Linux", "RHEL46", "Linux RHEL 4.6", "LINUX", true, false, false, false, 22);
	public static final OperatingSystemImpl LINUX_RHEL45 = new OperatingSystemImpl("Linux", "RHEL45", "Linux RHEL 4.5", "LINUX", true, false, false, false, 21);
	public static final OperatingSystemImpl LINUX_RHEL4 = new OperatingSystemImpl("Linux", "RHEL4", "Linux RHEL 4", "LINUX", true, false, false, false, 20);
	public static final OperatingSystemImpl LINUX_SLES10 = new OperatingSystemImpl("Linux", "SLES10", "Linux SLES 10", "LINUX", true, false, false, false, 11);
	public static final OperatingSystemImpl LINUX_SLES9 = new OperatingSystemImpl("Linux", "SLES9", "Linux SLES 9", "LINUX", true, false, false, false, 10);

	/**
	 * Ranks releases of the same type for OSComparator. The numbers are only meaningful within one
	 * type, since Linux and AIX indexes overlap (both use 20 and 11).
	 */
	private int sortIndex;

	static {
		// Runs after every constant above has been built, so the map already exists. These
		// lowercase aliases map hosted, virtual-client and i5/OS-prefixed names to existing
		// instances, and a put on a key that already exists replaces the earlier entry.
		knownOperatingSystems.put("linux (generic)", LINUX);
		knownOperatingSystems.put("aix_virtual_client", AIX_V5R3);
		knownOperatingSystems.put("aix_hosted", AIX_V5R3);
		knownOperatingSystems.put("linux_virtual_client", LINUX);
		knownOperatingSystems.put("linux_hosted", LINUX);

		knownOperatingSystems.put("i5/os v7r1m0", I5OS_V7R1M0);
		knownOperatingSystems.put("i5/os v6r1m1", I5OS_V6R1M1);
		knownOperatingSystems.put("i5/os v6r1m0", I5OS_V6R1M0);
		knownOperatingSystems.put("i5/os v5r4m5", I5OS_V5R4M5);
		knownOperatingSystems.put("i5/os v5r4m0", I5OS_V5R4M0);
		knownOperatingSystems.put("i5/os v5r2m0", I5OS_V5R2M0);
		knownOperatingSystems.put("i5/os v5r1m0", I5OS_V5R1M0);
		knownOperatingSystems.put("i5/os v4r5m0", I5OS_V4R5M0);
	}
	
	/**
	 * Private, so the constants in this class are the only instances. Each instance is registered
	 * under its lowercased distro, and also under its lowercased LVT name unless that equals the
	 * distro or is linux. For example, AIX_V6R1 gets the keys aix 6.1 and aix_61, while
	 * LINUX_RHEL5 gets only linux rhel 5.
	 */
	private OperatingSystemImpl(String type_, String version_, String distro_, String lvtName, boolean client_, boolean server_, boolean fclient, boolean fserver, int sortIndex_) {
		super(PROPS);
		setInternal(TYPE, type_);
		setInternal(VERSION, version_);
		setInternal(DISTRO, distro_);
		setInternal(LVTNAME, lvtName);
		setInternal(CLIENT, client_);
		setInternal(SERVER, server_);
		setInternal(FIBRE_CLIENT, fclient);
		setInternal(FIBRE_SERVER, fserver);
		sortIndex = sortIndex_;
		// Created here because this constructor first runs during static initialization, before
		// any other code could set the map.
		if (knownOperatingSystems == null)
			knownOperatingSystems = new HashMap<String, OperatingSystemImpl>();
		String distro = distro_.toLowerCase();
		String lvt = lvtName.toLowerCase();
		knownOperatingSystems.put(distro, this);
		// LINUX itself still gets the key linux, through its distro label.
		if (!lvt.equals(distro) && !"linux".equals(lvt)) // prevent multiple OS Types from mapping to "linux"
			knownOperatingSystems.put(lvt, this);
	}
	
	/**
	 * A release is not attached to a system, so no parent is reported.
	 */
	@Override
	public final com.ibm.spt.insulation.System getParentSystem() {
		return null;
	}

	/**
	 * The distro label identifies the release. The type and excluded-property arguments do not
	 * change it.
	 */
	@Override
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		return getDistro();
	}

	@Override
	public String getLVTName() {
		return getValueAsString(LVTNAME);
	}

	/**
	 * Looks up the partition memory minimum by LVT name in the properties obtained from
	 * LVTLinkage.
	 */
	@Override
	public int getMinimumRequiredMemory() {
		return LVTLinkage.getProperties().getMinimumMemoryForPartition(getLVTName());
	}
	
	/**
	 * Returns the shared instance instead of a copy, and the deep-copy overload and newInstance do
	 * the same. Copies of objects that refer to a release therefore keep pointing at the same
	 * constant.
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

	/**
	 * Identity comparison: two releases match only when they are the same constant, which fits
	 * with copies returning this.
	 */
	@Override
	protected boolean checkMatch(AbstractInsulationObject obj,
			List<? extends Property> useProps, List<? extends Property> allProps,
			Map<AbstractInsulationObject, Map<AbstractInsulationObject, AbstractInsulationObject>> map) {
		return this == obj;
	}
	
	@Override
	protected OperatingSystemImpl newInstance() {
		return this;
	}
	
	/**
	 * Produces, for example, AIX[version=V6R1;distro=AIX 6.1;server=false]. The distro part is
	 * left out when the distro is null or empty.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer(getType());
		buf.append("[version=");
		buf.append(getVersion());
		String distro = getDistro();
		if (distro != null && distro.length() > 0) {
			buf.append(";distro=");
			buf.append(distro);
		}
		buf.append(";server=");
		buf.append(getServer().equals(Boolean.TRUE) ? "true]" : "false]");
		return buf.toString();
	}

	public Boolean getClient() {
		return (Boolean)getValue(CLIENT);
	}

	public boolean isClient() {
		return getValueAsBoolean(CLIENT);
	}

	public Boolean getFibreClient() {
		return (Boolean)getValue(FIBRE_CLIENT);
	}
	
	/**
	 * Treats a missing fibre-client value as false instead of unboxing null. isFibreServer does
	 * the same.
	 */
	public boolean isFibreClient() {
		Boolean fclient = getFibreClient();
		if (fclient != null)
			return fclient.booleanValue();
		return false;
	}
	
	public String getDistro() {
		return getValueAsString(DISTRO);
	}

	public Boolean getServer() {
		return (Boolean)getValue(SERVER);
	}
	
	public boolean isServer() {
		return getValueAsBoolean(SERVER);
	}
	
	public Boolean getFibreServer() {
		return (Boolean)getValue(FIBRE_SERVER);
	}

	public boolean isFibreServer() {
		Boolean fserver = getFibreServer();
		if (fserver != null)
			return fserver.booleanValue();
		return false;
	}
	
	public String getType() {
		return getValueAsString(TYPE);
	}

	public String getVersion() {
		return getValueAsString(VERSION);
	}
	
	/**
	 * Case-insensitive lookup over distro labels, LVT names and the static aliases; for example,
	 * AIX_61 and Aix 6.1 both return AIX_V6R1. An unknown name throws IllegalArgumentException,
	 * and a null name throws NullPointerException from toLowerCase.
	 */
	public static OperatingSystemImpl getFromDistroVersion(String name) {
		OperatingSystemImpl os = knownOperatingSystems.get(name.toLowerCase());
		if (os == null)
			throw new IllegalArgumentException("Unknown release: '" + name + "'");
		return os;
	}
	
	public boolean isLinux() {
		return "Linux".equals(getType());
	}

	public boolean isAIX() {
		return "AIX".equals(getType());
	}

	/**
	 * Exact match on the version strings V5R3, V6R1 or V7R1, whatever the type. AIX 5.2 returns
	 * false, and i5/OS versions such as V6R1M0 do not match.
	 */
	public boolean isAIX53OrLater() {	
		String version = getVersion();
		if ("V5R3".equals(version) ||
			"V6R1".equals(version) ||
			"V7R1".equals(version))		
			return true;
		else 
			return false;		
	}

	public boolean isI5() {
		return "i5/OS".equals(getType());
	}

	/**
	 * Matches V5R4M0 and V5R4M5 directly and hands the newer i5/OS versions to isV6R1OrLater, so a
	 * version added there also extends this check.
	 */
	public boolean isV5R4OrLater()	{
		String version = getVersion();
		if ("V5R4M0".equals(version))
			return true;
		if ("V5R4M5".equals(version))
			return true;
		if (isV6R1OrLater())
			return true;
		return false;		
	}
	
	/**
	 * Exact match on i5/OS-style version strings. AIX versions such as V6R1 lack the M suffix and
	 * return false.
	 */
	public boolean isV6R1OrLater()	{
		String version = getVersion();
		if ("V6R1M0".equals(version))
			return true;
		if ("V6R1M1".equals(version))
			return true;
		if ("V7R1M0".equals(version))
			return true;
		return false;		
	}


	/**
	 * Uses no instance state. It scans the list by index, stops at the first Linux entry and
	 * returns false for an empty list; containsAIX and containsI5 follow the same pattern.
	 */
	public boolean containsLinux(List<OperatingSystem> osList)	{
		for (int i = 0; i < osList.size(); i++) {
			if (osList.get(i).isLinux())
				return true;
		}
		return false;		
	}

	public boolean containsAIX(List<OperatingSystem> osList)	{
		for (int i = 0; i < osList.size(); i++) {
			if (osList.get(i).isAIX())
				return true;
		}
		return false;		
	}

	public boolean containsI5(List<OperatingSystem> osList)	{
		for (int i = 0; i < osList.size(); i++) {
			if (osList.get(i).isI5())
				return true;
		}
		return false;		
	}

	public int getSortIndex() {
		return sortIndex;
	}

	/**
	 * Helper class used to sort the OSes
	 */
	public static class OSComparator implements Comparator<OperatingSystem>, Serializable {
		private static final long serialVersionUID = 3089650859397063788L;
		/**
		 * Captured once from the system's platform. It decides which non-Linux type sorts first.
		 */
		private boolean isSystemI;
		
		/**
		 * The system must have a platform, and the flag stays fixed for the life of the
		 * comparator.
		 */
		public OSComparator(com.ibm.spt.insulation.System system) {
			isSystemI = system.getPlatform().isSystemIPlatform();
		}
		
		/**
		 * Linux always sorts last. Between i5/OS and AIX, the type native to the platform comes
		 * first: i5/OS on System i, AIX otherwise. Releases of the same type sort by descending
		 * index, so compare(AIX_V7R1, AIX_V6R1) returns 13 - 14 = -1 and 7.1 comes before 6.1.
		 */
		public int compare(OperatingSystem os1, OperatingSystem os2) {
			String os1Type = os1.getType();
			String os2Type = os2.getType();
		
			if (!os1Type.equals(os2Type)) {
				if ("Linux".equals(os1Type))
					return 1;
				else if ("Linux".equals(os2Type))
					return -1;
				else if ((isSystemI && "i5/OS".equals(os1Type)) ||
						 (!isSystemI && "AIX".equals(os1Type)))
					return -1;
				return 1;
			} else {
				// The indexes defined here run from 1 to 30, so the subtraction cannot overflow.
				return os2.getSortIndex() - os1.getSortIndex();
			}
		}
	}

}

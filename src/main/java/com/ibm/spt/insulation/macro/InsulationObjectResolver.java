/*
 * Rebuilds model objects from the text IDs they were saved as, each ID being a type name, a colon
 * and a value. resolveInsulationObject is the dispatcher: it picks a branch by type name,
 * accepting the interface or the implementation name, and for nested objects it cuts the value at
 * '|' separators and calls itself on the parent's ID. A Slot ID therefore leads to its Backplane,
 * then its Unit, then its UnitGroup through resolveUnitGroup, and finally to its P5System. Most
 * branches first look for an existing object in the given SystemPlan or parent, and only query a
 * new DataSource or use ILayerFactory when none matches. resolveObject handles plain values, and
 * resolvePart handles parts that belong to a system or sit in a slot.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.Platform;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p4.P4System;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.EtherChannel;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.HostEthernetAdapter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterCapabilities;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPhysicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPortGroup;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.PackageFeature;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;
import com.ibm.spt.insulation.p5.SharedProcessorPool;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.StoragePool;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import com.ibm.spt.insulation.p5.UnitSetter;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualEthernet;
import com.ibm.spt.insulation.p5.VirtualFibre;
import com.ibm.spt.insulation.p5.VirtualPeer;
import com.ibm.spt.insulation.p5.VirtualSerial;
import com.ibm.spt.insulation.p5.VirtualSlot;
import com.ibm.spt.insulation.p5.impl.ExpansionUnitImpl;
import com.ibm.spt.insulation.p5.impl.HostEthernetAdapterCapabilitiesImpl;
import com.ibm.spt.insulation.p5.impl.P5SystemImpl;
import com.ibm.spt.insulation.p5.impl.PartImpl;
import com.ibm.spt.insulation.p5.impl.PartitionImpl;
import com.ibm.spt.insulation.p5.impl.ProcessorFeatureImpl;
import com.ibm.spt.insulation.p5.impl.SlotImpl;
import com.ibm.spt.insulation.p5.impl.SwitchableImpl;
import com.ibm.spt.insulation.p5.impl.UnitGroupImpl;
import com.ibm.spt.insulation.planimport.HalfUnit;
import com.ibm.spt.insulation.planimport.PartId;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Class to re-generate an Insulation Object from its String ID.  
 * The hierarchy of Insulation Objects generated here is not meant to be complete.
 * As a result, the created Objects may be incomplete and may need to be 
 * retrieved from the data source by other means (e.g. by querying the data source).
 */
public final class InsulationObjectResolver {
	
	/**
	 * Only static methods are offered, so instances are never needed.
	 */
	private InsulationObjectResolver() {
	}

	

	/**
	 * Turns the string ID of a plain value into that value, splitting at the first ':' into type
	 * name and text. An ID with no ':' makes substring throw StringIndexOutOfBoundsException, so
	 * callers must pass the colon form. Example: "java.lang.Integer:42" gives type
	 * "java.lang.Integer" and value "42", returned as Integer 42. A type not listed here falls
	 * through, and the whole ID string is returned unchanged.
	 */
	protected static Object resolveObject(String stringID) {
		// Checked before splitting, so the ID for a null argument needs no colon.
		if (stringID.startsWith("NULL_PARAMETER")) { //$NON-NLS-N$
			return null;
		}
		String type = stringID.substring(0, stringID.indexOf(':'));
		String value = stringID.substring(stringID.indexOf(':') + 1);
		if ("java.lang.Double".equals(type)) { //$NON-NLS-N$
			// This and the other numeric conversions throw NumberFormatException on text that is
			// not a number.
			return Double.valueOf(value);
		}
		if ("java.lang.Integer".equals(type)) { //$NON-NLS-N$
			return Integer.valueOf(value);
		}
		if ("java.lang.Boolean".equals(type)) { //$NON-NLS-N$
			// Boolean.valueOf never throws: any text other than "true", in any case, gives false.
			return Boolean.valueOf(value);
		}
		if ("java.lang.String".equals(type)) { //$NON-NLS-N$
			return value;
		}
		if ("java.lang.Float".equals(type)) { //$NON-NLS-N$
			return Float.valueOf(value);
		}
		if (HalfUnit.class.getName().equals(type)) {
			// The value holds two ':'-separated fields, so "a:b" becomes new HalfUnit("a", "b"). A
			// value without ':' leaves one element, and values[1] then throws
			// ArrayIndexOutOfBoundsException.
			String[] values = value.split(":"); //$NON-NLS-N$
			return new HalfUnit(values[0], values[1]);
		}
		if (PartId.class.getName().equals(type)) {
			String[] values = value.split(":"); //$NON-NLS-N$
			
			// The literal text "null" in either field stands for a null component, so "null:b"
			// gives new PartId(null, "b").
			if ("null".equals(values[0])) { //$NON-NLS-N$
				values[0] = null;
			}
			if ("null".equals(values[1])) { //$NON-NLS-N$
				values[1] = null;
			}
			return new PartId(values[0], values[1]);
		}
		
		return stringID;
	}

	/**
	 * Finds or builds a Part from its ID. Three value forms are handled:
	 * "sys|<system>|<feature>+<x>+<status>" for a system-level feature, "slot|<slot ID>|<part
	 * number>+<version>" for a part in a slot, and any other value, where typeName must name the
	 * parent slot. typeName may be null, and its NULL_PARAMETER form also yields null.
	 */
	protected static Part resolvePart(final String stringID, final String typeName, final SystemPlan systemPlan) throws InsulationConversionException {
		if (stringID.startsWith("NULL_PARAMETER")) { //$NON-NLS-N$
			return null;
		}
		if (typeName != null && typeName.startsWith("NULL_PARAMETER")) { //$NON-NLS-N$
			return null;
		}
		// Everything after the first ':'; the type name in stringID is not checked here.
		final String value = stringID.substring(stringID.indexOf(':') + 1);
		Part part = null;
		Slot parentSlot = null;
		
		final String SYSTEM_PART_STRING_ID_IDENTIFIER = "sys|"; //$NON-NLS-N$
		final String SLOT_PART_STRING_ID_IDENTIFIER = "slot|"; //$NON-NLS-N$

		// A system-level feature is searched among the system's additional features and is never
		// built.
		if (value.startsWith(SYSTEM_PART_STRING_ID_IDENTIFIER)) {
			// The system ID ends at the first '|' after "sys|", so it cannot itself contain '|'.
			final int endOfSystemID = value.indexOf('|', SYSTEM_PART_STRING_ID_IDENTIFIER.length());
			String newTypeName = null;
			// A SlotImpl type name asks for the system by its implementation name; the P5System
			// branch of resolveInsulationObject accepts either name.
			if (typeName != null && typeName.startsWith(SlotImpl.class.getName())) {
				newTypeName = P5SystemImpl.class.getName() + ":" + value.substring(SYSTEM_PART_STRING_ID_IDENTIFIER.length(), endOfSystemID);
			} else {
				newTypeName = P5System.class.getName() + ":" + value.substring(SYSTEM_PART_STRING_ID_IDENTIFIER.length(), endOfSystemID);
			}
			P5System system = (P5System) resolveInsulationObject(newTypeName, systemPlan);
			List<Part> systemParts = system.getAdditionalFeatures();
			
			if (systemParts == null) {
				throw new InsulationConversionException("Object did not resolve: " + stringID);
			}
			
			// Example: for "sys|S1|F100+x+Installed", endOfSystemID is 6 and endOfFeature is 11,
			// so feature is "F100". The next '+' is at 13, so inventoryStatus is "Installed" and
			// the middle field is skipped. The first part matching both feature and status wins.
			final int endOfFeature = value.indexOf('+', endOfSystemID);
			final String feature = value.substring(endOfSystemID + 1, endOfFeature);
			final String inventoryStatus = value.substring(value.indexOf('+', endOfFeature + 1) + 1);
			for (final Part systemPart : systemParts) {
				if (systemPart.getFeature().equals(feature) && systemPart.getInventoryStatus().equals(inventoryStatus)) {
					part = systemPart;
					break;
				}
			}
			
			if (part == null) {
				throw new InsulationConversionException("Object did not resolve: " + stringID);
			}
			return part;
		}

		// Slot should be created such that features in the slot can be retrieved
		if (value.startsWith(SLOT_PART_STRING_ID_IDENTIFIER)) {
			String newTypeName = null;
			// Both branches build the same slot ID and differ only in the class name put in front
			// of it, so the comparison with typeName below succeeds only when the caller used the
			// same class form.
			if (typeName != null && typeName.startsWith(SlotImpl.class.getName())) {
				int startOfSlotLabel = SLOT_PART_STRING_ID_IDENTIFIER.length();
				// The slot ID runs from after "slot|" to the last '|', so it may contain '|'
				// itself, while the part field after the last '|' may not.
				final int endOfSlotID = value.lastIndexOf('|');
				newTypeName = SlotImpl.class.getName() + ":" + value.substring(startOfSlotLabel, endOfSlotID);
			} else {
				int startOfSlotLabel = SLOT_PART_STRING_ID_IDENTIFIER.length();
				final int endOfSlotID = value.lastIndexOf('|');
				newTypeName = Slot.class.getName() + ":" + value.substring(startOfSlotLabel, endOfSlotID);
			}
			//if it does not match the assumed type then don't create the slot
			if (typeName != null && !newTypeName.equals(typeName)) {
				throw new InsulationConversionException("Object did not resolve: " + stringID);				
			}
			parentSlot = (Slot) resolveInsulationObject(newTypeName, systemPlan);
			// A slot that already holds a part returns it as is; an empty slot falls through, and
			// the part is built from the data source with this slot as parent.
			part = parentSlot.getPart();
			
			if (part != null) {
				return part;
			}
		}
		
		// if there was no slot with the part, resolve the slot from the type name and use the data source
		if (parentSlot == null) {
			// Reached when the value has neither prefix, so typeName is the only way to find the
			// parent slot.
			if(typeName == null) {	//if there was no slot type, then don't create it as data might be inproper
				throw new InsulationConversionException("Object did not resolve: " + stringID);
			} else {
				parentSlot = (Slot)resolveInsulationObject(typeName, systemPlan);
			}
		}
		
		// The last '|' field is "<part number>+<version>". The tokenizer returns the '+' delimiter
		// as a token, so one token is skipped between the two. Example: "ABC+v1" gives partNumber
		// "ABC" and distVersion "v1". A field with no '+' makes nextToken throw
		// NoSuchElementException.
		final String subStringID = value.substring(value.lastIndexOf('|') + 1);
		final StringTokenizer tokenizer = new StringTokenizer(subStringID, "+", true); //$NON-NLS-N$
		final String partNumber = tokenizer.nextToken();
		// skip delimiter token
		tokenizer.nextToken();
		final String distVersion = tokenizer.nextToken();

		final DataSource dataSource = new DataSource();
		// Only when slot resolution returned null; the part is then made without a parent through
		// createUnknownPart.
		if (parentSlot == null) {
			// don't create the slot, just create the part
			part = PartImpl.createUnknownPart("unknown", partNumber);
		} else {
			// The version field becomes an OperatingSystem through the OperatingSystem branch of
			// resolveInsulationObject, and the slot's unit supplies the system.
			final OperatingSystem os = (OperatingSystem) resolveInsulationObject(OperatingSystem.class.getName() + ":" + distVersion, systemPlan);
			Unit unit = parentSlot.getUnit();
			P5System system = unit.getSystem();
		
			// Expansion units use the DataSource overload that also takes the unit.
			if(unit instanceof ExpansionUnit) {
				part = dataSource.getPart(partNumber, system, (ExpansionUnitImpl)unit, os);
			} else {
				part = dataSource.getPart(partNumber, system, os);
			}
		}

		return part;
	}

	/**
	 * Finds or rebuilds a system ("s|") or expansion ("e|") unit group. After the prefix the value
	 * holds the system ID, a field that together with it forms the processor feature ID, the LVT
	 * name, and unit labels separated by '|'. When the system field is NULL, pstringID must be the
	 * processor feature's own string ID, and the system is taken from it. With addMode true, an
	 * existing expansion group is not reused.
	 */
	protected static UnitGroup resolveUnitGroup(final String stringID, final String pstringID, final boolean addMode, final SystemPlan systemPlan) throws InsulationConversionException {
		if (stringID.startsWith("NULL_PARAMETER")) { //$NON-NLS-N$
			return null;
		}
		final String value = stringID.substring(stringID.indexOf(':') + 1);
		// The parent's value after its first ':', or null when no parent ID is given.
		final String pvalue = pstringID == null ? null : pstringID.substring(pstringID.indexOf(':') + 1);
		UnitGroup systemUnitGroup = null;
		List<UnitGroup> expansionGroups = null;

		P5System system = null;
		String systemTypeName = null;
		ProcessorFeature processorFeature = null;
		String processorFeatureTypeName = null;
		String lvtName = null;
		String labels = null;
		
		if (value.startsWith("s|NULL") || value.startsWith("e|NULL")) { //$NON-NLS-N$
			// the value has no system, so resolve the system and processor feature from the parent
			if (pvalue == null) {
				throw new InsulationConversionException("Object did not resolve: " + stringID);
			}
			// Example: value "s|NULL|LVT1|A|B" gives startUPF 7 and endUPF 11, so lvtName is
			// "LVT1" and labels is "A|B". The system ID is the parent value up to its first '|'
			// found from index 2 on.
			int endOfSystemID = pvalue.indexOf('|', 2);
			int startUPF = value.indexOf('|', 2) + 1;
			int endUPF = value.indexOf('|', startUPF);
			systemTypeName = P5System.class.getName() + ":" + pvalue.substring(0, endOfSystemID);
			processorFeatureTypeName = pstringID;
			lvtName = value.substring(startUPF, endUPF);
			labels = value.substring(endUPF + 1);
		} else {
			// Example: "s|SYS|UCV|LVT|U1|U2" gives endOfSystemID 5, endOfUCV 9 and endOfUPF 13.
			// The system ID is then "SYS", the processor feature ID "SYS|UCV", lvtName "LVT" and
			// labels "U1|U2".
			int endOfSystemID = value.indexOf('|', 2);
			int endOfUCV = value.indexOf('|', endOfSystemID + 1);
			int endOfUPF = value.indexOf('|', endOfUCV + 1);
			systemTypeName = P5System.class.getName() + ":" + value.substring(2, endOfSystemID);
			processorFeatureTypeName = ProcessorFeature.class.getName() + ":" + value.substring(2, endOfUCV);
			lvtName = value.substring(endOfUCV + 1, endOfUPF);
			labels = value.substring(endOfUPF + 1);
		}
		
		if (value.startsWith("s|")) { //$NON-NLS-N$
			system = (P5System) resolveInsulationObject(systemTypeName, systemPlan);

			systemUnitGroup = system.getSystemUnitGroup();
			// The existing group is reused only when its own string ID equals value exactly,
			// labels included.
			if (systemUnitGroup != null && ((UnitGroupImpl) systemUnitGroup).getStringID(0, null).equals(value)) {
				// If the system unit group exists and has all the necessary info (e.g. from a macro), then just return it immediately
				return systemUnitGroup;
			} else {
				processorFeature = (ProcessorFeature) resolveInsulationObject(processorFeatureTypeName, systemPlan);
				DataSource dataSource = new DataSource();
				// Otherwise a fresh group is fetched by LVT name, and its units are relabelled in
				// order.
				UnitGroup sysUnitGroup = dataSource.resolveRecordedSystemUnitGroup(system, processorFeature, lvtName);
				
				final StringTokenizer tokenizer = new StringTokenizer(labels, "|"); //$NON-NLS-N$
				List<Unit> units = sysUnitGroup.getUnits();
				// Labels pair with units by position; extra labels or extra units are left as they
				// are.
				for (int i = 0; i < units.size() && tokenizer.hasMoreTokens(); i++) {
					Unit unit = units.get(i);
					((UnitSetter) unit).setLabel(tokenizer.nextToken());
				}
				return sysUnitGroup;
			}
		} else if (value.startsWith("e|")) { //$NON-NLS-N$
			system = (P5System) resolveInsulationObject(systemTypeName, systemPlan);
			
			expansionGroups = system.getExpansionUnitGroups();
			// In add mode a group with the same ID is not returned, so a new group object comes
			// from the data source instead.
			if (expansionGroups != null && !addMode) {
				for (UnitGroup unitGroup : expansionGroups) {
					if (unitGroup == null) {
						continue;
					}
					String unitGroupID = ((UnitGroupImpl) unitGroup).getStringID(0, null);
					if (unitGroupID.equals(value)) {
						return unitGroup;
					}
				}
			}
			DataSource dataSource = new DataSource();				
			processorFeature = (ProcessorFeature) resolveInsulationObject(processorFeatureTypeName, systemPlan);
			// The candidates are the expansion groups available for the system's current system
			// unit group and this processor feature. The first one with a matching LVT name is
			// relabelled and returned.
			List<UnitGroup> expanGroups = dataSource.getAvailableExpansionUnitGroups(system, system.getSystemUnitGroup(), processorFeature);
			for (UnitGroup expanGroup : expanGroups) {
				if (expanGroup.getLVTName().equals(lvtName)) {
					final StringTokenizer tokenizer = new StringTokenizer(labels, "|"); //$NON-NLS-N$
					List<Unit> units = expanGroup.getUnits();
					for (int i = 0; i < units.size() && tokenizer.hasMoreTokens(); i++) {
						Unit unit = units.get(i);
						((UnitSetter) unit).setLabel(tokenizer.nextToken());
					}
					return expanGroup;
				}
			}
		}
			
		// Reached for prefixes other than "s|" and "e|", and when no expansion group matches the
		// LVT name.
		throw new InsulationConversionException("Object did not resolve: " + stringID);
	}
	
	/**
	 * Maps a name to one of four SwitchableImpl constants by comparing it with each constant's
	 * getName(). The constant itself is returned, and any other name throws.
	 */
	private static Switchable resolveSwitchable(final String stringID) throws InsulationConversionException {
		if (stringID.equals(SwitchableImpl.AIX.getName())) {
			return SwitchableImpl.AIX;
		} else if (stringID.equals(SwitchableImpl.IASP.getName())) {
			return SwitchableImpl.IASP;
		} else if (stringID.equals(SwitchableImpl.IASP_TOWER.getName())) {
			return SwitchableImpl.IASP_TOWER;
		} else if (stringID.equals(SwitchableImpl.OS400.getName())) {
			return SwitchableImpl.OS400;
		}
		
		throw new InsulationConversionException("Object did not resolve: " + stringID);
	}
	
	/**
	 * Central dispatcher: splits at the first ':' and takes the branch whose type matches the
	 * interface name or its implementation name. Nested IDs are resolved by recursive calls on a
	 * rebuilt "<type>:<parent value>" string. The SystemPlan is passed down so that lookups can
	 * start from objects already in the plan. On failure, some branches throw
	 * InsulationConversionException, some return null, and unmatched cases reach the end and
	 * return stringID unchanged.
	 */
	protected static Object resolveInsulationObject(final String stringID, final SystemPlan systemPlan) throws InsulationConversionException {
		final String type = stringID.substring(0, stringID.indexOf(':'));
		final String value = stringID.substring(stringID.indexOf(':') + 1);
		Object result = null;
		
		// Only an exact NULL_PARAMETER type gives null here, whereas resolveObject tests the
		// prefix.
		if ("NULL_PARAMETER".equals(type)) { //$NON-NLS-N$
			return result;
		}
		
		// This branch matches by prefix, so any type name starting with either class name is
		// taken.
		if (type.startsWith(Partition.class.getName()) || type.startsWith(PartitionImpl.class.getName())) {
			// The shared unassigned partition constant is returned itself when value equals its
			// string ID.
			if (value.equals(PartitionImpl.UNASSIGNED_PARTITION.getStringID(0, null))) {
				return PartitionImpl.UNASSIGNED_PARTITION;
			}
			
			// A value not starting with '|' begins with a system ID, and that system's partitions
			// are searched for one whose string ID equals value.
			if (value.charAt(0) != '|') {
				final int indexOfSystemID = value.indexOf('|');
				
				String systemTypeName = null;
				if (type.startsWith(PartitionImpl.class.getName())) {
					systemTypeName = P5SystemImpl.class.getName() + ":" + value.substring(0, indexOfSystemID);
				} else {
					systemTypeName = P5System.class.getName() + ":" + value.substring(0, indexOfSystemID);
				}
				final P5System system = (P5System) resolveInsulationObject(systemTypeName, systemPlan);
				
				final List<Partition> partitions = system.getPartitions();
				for (int i = 0; partitions != null && i < partitions.size(); i++) {
					Partition partition = partitions.get(i);
					if (((PartitionImpl) partition).getStringID(0, null).equals(value)) {
						return partition;
					}
				}
			}
			
			// When no existing partition matched, a new one is built from the tokens.
			// StringTokenizer skips empty tokens, so the first token is the first non-empty field.
			final StringTokenizer tokenizer = new StringTokenizer(value, "|");
			final String maximumUsableShares = tokenizer.nextToken();
			// Example: "||X" gives first token "X", which is passed to createPartition, and no ID
			// is set.
			if (value.startsWith("||")) { // no system ID and no partition ID
				return ILayerFactory.createPartition(maximumUsableShares);
			}
			
			// With one leading '|' the first token is the partition ID; otherwise the first token
			// is the system ID and the next one is the partition ID. Example: "SYS|3|lpar1" and
			// "|3|lpar1" both give a partition named "lpar1" with ID 3. A non-numeric ID makes
			// Integer.valueOf throw NumberFormatException.
			final String partitionID = value.charAt(0) == '|' ? maximumUsableShares : tokenizer.nextToken();
			final String name = tokenizer.nextToken();
			final PartitionSetter partition = (PartitionSetter) ILayerFactory.createPartition(name);
			partition.setId(Integer.valueOf(partitionID));
			
			return partition;
		} else if ("com.ibm.spt.insulation.p5.Console".equals(type) || "com.ibm.spt.insulation.p5.impl.ConsoleImpl".equals(type)) {
			// The value holds a nested string ID. If it contains "String" anywhere, it is treated
			// as a plain value and resolved by resolveObject.
			if (value.indexOf("String") > -1) { //$NON-NLS-N$
				// the value itself is stored as a String
				return ILayerFactory.createConsole((String)resolveObject(value));
			}
			
			// Otherwise the nested ID is resolved here and wrapped according to its kind: Slot,
			// logical port or virtual Ethernet. Any other result falls through to the end, where
			// the console ID string is returned.
			Object consoleResolvedObject = resolveInsulationObject(value, systemPlan);
			if (consoleResolvedObject != null) {
				if (consoleResolvedObject instanceof Slot) {
					return ILayerFactory.createConsole((Slot) consoleResolvedObject);
				} else if (consoleResolvedObject instanceof HostEthernetAdapterLogicalPort) {
					return ILayerFactory.createConsole((HostEthernetAdapterLogicalPort) consoleResolvedObject);
				} else if (consoleResolvedObject instanceof VirtualEthernet) {
					return ILayerFactory.createConsole((VirtualEthernet) consoleResolvedObject);
				}
			}
		} else if ("com.ibm.spt.insulation.OperatingSystem".equals(type) || "com.ibm.spt.insulation.impl.OperatingSystemImpl".equals(type)) {
			return OperatingSystemImpl.getFromDistroVersion(value);
		} else if ("com.ibm.spt.insulation.p5.Switchable".equals(type) || "com.ibm.spt.insulation.p5.impl.SwitchableImpl".equals(type)) {
			return resolveSwitchable(value);
		} else if ("com.ibm.spt.insulation.p5.P5System".equals(type) || "com.ibm.spt.insulation.p5.impl.P5SystemImpl".equals(type)) {
			// Looks first for a plan system whose string ID equals value.
			for (final com.ibm.spt.insulation.System system : systemPlan.getSystems()) {
				if (((AbstractSystem) system).getStringID(0, null).equals(value)) {
					return system;
				}
			}
			
			// not found, so attempt to rebuild the system
			final String name = value.substring(0, value.indexOf('/'));

			// The value is "<name>/<real name>". The text before '/' is matched against each
			// available system's toString() across all platforms of a new DataSource. A value with
			// no '/' makes the substring above throw.
			final DataSource dataSource = new DataSource();
			final Iterator<Platform> iter = dataSource.getAvailablePlatforms().iterator();

			while (iter.hasNext()) {
				final List<P5System> list = dataSource.getAvailableSystems(iter.next());
				for (P5System iteratorSystem : list) {
					if (name.equals(iteratorSystem.toString())) {
						// best stab at system attributes based on incomplete information prior to importing
						if (value.indexOf('/') < value.length()-1) {
							String realName = value.substring(value.indexOf('/')+1);
							((P5SystemSetter) iteratorSystem).setName(realName);
							List<ProcessorFeature> processorFeatures = dataSource.getAvailableProcessorFeatures(iteratorSystem);
							if (processorFeatures != null) {
								List<UnitGroup> sysUnitGroups = dataSource.getAvailableSystemUnitGroups(iteratorSystem, processorFeatures.get(0), null);
								if (sysUnitGroups != null) {
									((P5SystemSetter) iteratorSystem).setSystemUnitGroup(sysUnitGroups.get(0));
								}
							}
						}
						return iteratorSystem;
					}
				}
			}
			throw new InsulationConversionException("Object did not resolve: " + stringID);
		} else if ("com.ibm.spt.insulation.p4.P4System".equals(type)) {
			// The plan is checked only when it holds exactly one system. Otherwise, or on a
			// mismatch, a p4 DataSource is searched platform by platform for a system whose string
			// ID equals value.
			final List<com.ibm.spt.insulation.System> list = systemPlan.getSystems();
			if (list.size() == 1) {
				final com.ibm.spt.insulation.System system = list.get(0);
				final String idString = ((AbstractSystem) system).getStringID(0, null);
				if (idString.equals(value)) {
					return system;
				}
			}
			
			// not found, so attempt to get the system from active list
			final com.ibm.spt.insulation.p4.DataSource dataSource = new com.ibm.spt.insulation.p4.DataSource();
			final Iterator<Platform> iter = dataSource.getAvailablePlatforms().iterator();
			
			while (iter.hasNext()) {
				final List<P4System> systems =  dataSource.getAvailableSystems(iter.next());
				for (P4System system : systems) {
					if (value.equals(system.getStringID(0, null))) {
						return system;
					}
				}
			}
			throw new InsulationConversionException("Object did not resolve: " + stringID);
		} else if ("com.ibm.spt.insulation.p5.ProcessorFeature".equals(type) || "com.ibm.spt.insulation.p5.impl.ProcessorFeatureImpl".equals(type)) {
			// The first '|' token is the system ID. The system's own processor feature is reused
			// only if its full string ID equals value; otherwise the data source builds one from
			// value for that system.
			final StringTokenizer tokenizer = new StringTokenizer(value, "|");
			final String systemID = tokenizer.nextToken();
			final P5System system = (P5System) resolveInsulationObject(P5System.class.getName() + ":" + systemID, systemPlan);
			final ProcessorFeature processorFeature = system.getProcessorFeature();
			if (processorFeature != null && value.equals(((ProcessorFeatureImpl) processorFeature).getStringID(0, null))) {
				return processorFeature;
			} else {
				// not found in system object or object was not initialized
				// First, need to find system so the processorFeature can be referenced as a dependency
				// Second, the processorFeature may involve a query to the datasource
				final DataSource dataSource = new DataSource();
				return dataSource.createProcessorFeatureFromStringID(system, value);
			}
		} else if ("com.ibm.spt.insulation.p5.UnitGroup".equals(type) || "com.ibm.spt.insulation.p5.impl.UnitGroupImpl".equals(type)) {
			// The whole ID, type included, is passed on, with no parent ID and addMode false.
			return resolveUnitGroup(stringID, null, false, systemPlan);
		} else if ("com.ibm.spt.insulation.p5.Part".equals(type) || "com.ibm.spt.insulation.p5.impl.PartImpl".equals(type)) {
			// With typeName null, a value that has neither the "sys|" nor the "slot|" prefix
			// throws.
			return resolvePart(stringID, null, systemPlan);
		} else if ("com.ibm.spt.insulation.p5.Slot".equals(type) || "com.ibm.spt.insulation.p5.impl.SlotImpl".equals(type)) {
			// The Slot value is "<backplane ID>|<slot label>". The backplane is resolved first and
			// then asked for the slot by label.
			final int endOfSlotLabel = value.lastIndexOf('|');
			final String subStringID = value.substring(0, endOfSlotLabel);
			final Backplane backPlane = (Backplane) resolveInsulationObject(Backplane.class.getName() + ":" + subStringID, systemPlan);
			
			final String slotLabel = value.substring(value.lastIndexOf('|') + 1);
			return backPlane.getSlot(slotLabel);
		} else if ("com.ibm.spt.insulation.p5.Backplane".equals(type) || "com.ibm.spt.insulation.p5.impl.BackplaneImpl".equals(type)) {
			// The Backplane value is "<unit ID>|<backplane label>", looked up by label on the
			// resolved unit.
			final int endOfBackplaneLabel = value.lastIndexOf('|');
			final String subStringID = value.substring(0, endOfBackplaneLabel);
			final Unit unit = (Unit) resolveInsulationObject(Unit.class.getName() + ":" + subStringID, systemPlan);
			
			final String backplaneLabel = value.substring(value.lastIndexOf('|') + 1);
			return unit.getBackplane(backplaneLabel);
		} else if ("com.ibm.spt.insulation.p5.SystemUnit".equals(type) || "com.ibm.spt.insulation.p5.impl.SystemUnitImpl".equals(type)
				|| "com.ibm.spt.insulation.p5.ExpansionUnit".equals(type) || "com.ibm.spt.insulation.p5.impl.ExpansionUnitImpl".equals(type)
				|| "com.ibm.spt.insulation.p5.Unit".equals(type) || "com.ibm.spt.insulation.p5.impl.AbstractUnit".equals(type)) {
			// The Unit value is "<unit group ID>|<unit label>". The group comes from
			// resolveUnitGroup, and its units are matched by label; a unit with no matching label
			// throws.
			final int endOfUnitLabel = value.lastIndexOf('|');
			final String subStringID = value.substring(0, endOfUnitLabel);
			final UnitGroup unitGroup = (UnitGroup) resolveInsulationObject(UnitGroup.class.getName() + ":" + subStringID, systemPlan);
			
			final String unitLabel = value.substring(value.lastIndexOf('|') + 1);
			final List<Unit> units = unitGroup.getUnits();
			for (Unit unit : units) {
				if (unit.getLabel().equals(unitLabel)) {
					return unit;
				}
			}
			
			throw new InsulationConversionException("Object did not resolve: " + stringID);
		} else if ("com.ibm.spt.insulation.p5.Port".equals(type) || "com.ibm.spt.insulation.p5.impl.PortImpl".equals(type)) {
			Part part = null;
			String subStringID = null;
			
			// Both branches drop the first five characters, the length of "part|", and take the
			// rest up to the last '|' as the part ID. The last field is matched against each
			// port's logical name.
			if (value.startsWith("part|")) {
				subStringID = value.substring(5, value.lastIndexOf('|'));
			} else {
				subStringID = value.substring(5, value.lastIndexOf('|'));
			}
			part = (Part) resolveInsulationObject(Part.class.getName() + ":" + subStringID, systemPlan);
			final String physPortName = value.substring(value.lastIndexOf('|') + 1);
			// A part with no ports, or none with that name, ends in the exception below.
			final List<Port> ports = part.getPorts();
			Port port = null;
			
			if (ports != null) {
				for (Port iteratorPort : ports) {
					String portName = iteratorPort.getLogicalName();
					if (portName.equals(physPortName)) {
						port = iteratorPort;
						break;
					}
				}
			}
			
			if (port != null) {
				return port;
			}
			throw new InsulationConversionException("Object did not resolve: " + stringID);
		} else if ("com.ibm.spt.insulation.p5.EtherChannel".equals(type) || "com.ibm.spt.insulation.p5.impl.EtherChannelImpl".equals(type)) {
			EtherChannel logicalEtherChannel = null;
			// The value is "<partition ID>|<name>". The channel with that name is returned, or
			// null when the partition has none by that name, without an exception.
			final String etherChannelName = value.substring(value.lastIndexOf('|') + 1);
			final Partition partition = (Partition) resolveInsulationObject(Partition.class.getName() + ":" + value.substring(0, value.lastIndexOf('|')), systemPlan);
			List<EtherChannel> logicalEtherChannels = partition.getEtherChannels();
			if (logicalEtherChannels != null) {
				for (EtherChannel iteratorEtherChannel : logicalEtherChannels) {
					if (iteratorEtherChannel.getName().equals(etherChannelName)) {
						logicalEtherChannel = iteratorEtherChannel;
						break;
					}
				}
			}
			
			return logicalEtherChannel;
		} else if ("com.ibm.spt.insulation.p5.SANVolume".equals(type) || "com.ibm.spt.insulation.p5.impl.SANVolumeImpl".equals(type)) {
			SANVolume logicalSANVolume = null;
			// Same layout and lookup as EtherChannel, over the partition's SAN volumes; null when
			// none matches.
			final String sanVolumeName = value.substring(value.lastIndexOf('|') + 1);
			final Partition partition = (Partition) resolveInsulationObject(Partition.class.getName() + ":" + value.substring(0, value.lastIndexOf('|')), systemPlan);
			List<SANVolume> logicalSANVolumes = partition.getSANVolumes();
			if (logicalSANVolumes != null) {
				for (SANVolume iteratorSANVolume : logicalSANVolumes) {
					if (iteratorSANVolume.getName().equals(sanVolumeName)) {
						logicalSANVolume = iteratorSANVolume;
						break;
					}
				}
			}
			
			return logicalSANVolume;
		} else if ("com.ibm.spt.insulation.p5.SharedEthernetAdapter".equals(type) || "com.ibm.spt.insulation.p5.impl.SharedEthernetAdapterImpl".equals(type)) {
			SharedEthernetAdapter logicalSharedEthernetAdapter = null;
			// Same layout and lookup as EtherChannel, over the partition's shared Ethernet
			// adapters; null when none matches.
			final String sharedEthernetAdapterName = value.substring(value.lastIndexOf('|') + 1);
			final Partition partition = (Partition) resolveInsulationObject(Partition.class.getName() + ":" + value.substring(0, value.lastIndexOf('|')), systemPlan);
			List<SharedEthernetAdapter> logicalSharedEthernetAdapters = partition.getSharedEthernetAdapters();
			if (logicalSharedEthernetAdapters != null) {
				for (SharedEthernetAdapter iteratorSharedEthernetAdapter : logicalSharedEthernetAdapters) {
					if (iteratorSharedEthernetAdapter.getName().equals(sharedEthernetAdapterName)) {
						logicalSharedEthernetAdapter = iteratorSharedEthernetAdapter;
						break;
					}
				}
			}
			
			return logicalSharedEthernetAdapter;
		} else if ("com.ibm.spt.insulation.p5.StoragePool".equals(type) || "com.ibm.spt.insulation.p5.impl.StoragePoolImpl".equals(type)) {
			StoragePool logicalStoragePool = null;
			// Same layout and lookup as EtherChannel, over the partition's storage pools; null
			// when none matches.
			final String storagePoolName = value.substring(value.lastIndexOf('|') + 1);
			final Partition partition = (Partition) resolveInsulationObject(Partition.class.getName() + ":" + value.substring(0, value.lastIndexOf('|')), systemPlan);
			List<StoragePool> logicalStoragePools = partition.getStoragePools();
			if (logicalStoragePools != null) {
				for (StoragePool iteratorStoragePool : logicalStoragePools) {
					if (iteratorStoragePool.getName().equals(storagePoolName)) {
						logicalStoragePool = iteratorStoragePool;
						break;
					}
				}
			}
			
			return logicalStoragePool;
		} else if ("com.ibm.spt.insulation.p5.VirtualEthernet".equals(type) || "com.ibm.spt.insulation.p5.impl.VirtualEthernetImpl".equals(type)) {
			// The slot ID starts after the third '|', because a partition ID spans three fields.
			// Example: "SYS|3|lpar1|12|100" gives partition ID "SYS|3|lpar1", slot 12 and VLAN
			// 100.
			final int slotIdStartValue = value.indexOf('|', value.indexOf('|', value.indexOf('|') + 1) + 1) + 1;
			final int slotIdEndValue = value.indexOf('|', slotIdStartValue);

			final Partition partition = (Partition) resolveInsulationObject(Partition.class.getName() + ":" + value.substring(0, slotIdStartValue - 1), systemPlan);
			final String slotID = value.substring(slotIdStartValue, slotIdEndValue);
			final String vlanID = value.substring(slotIdEndValue + 1);
			final int slotIDValue = Integer.parseInt(slotID);
			final int vlanIDValue = Integer.parseInt(vlanID);
			
			// first try to get the virtual slot based on the slot ID
			VirtualEthernet virtualEthernet = null;
			// The slot with that ID is reused only if it is a virtual Ethernet slot on the same
			// VLAN; otherwise the factory makes a new one for the partition.
			VirtualSlot virtualSlot = partition.getSlotWithID(slotIDValue);
			if (virtualSlot != null) {
				if (virtualSlot.getType() == VirtualEthernet.TYPE) {
					if (((VirtualEthernet) virtualSlot).getVlanID() == vlanIDValue ) {
						// found an exact match
						virtualEthernet = (VirtualEthernet) virtualSlot;
					}
				}
			}
			
			if (virtualEthernet == null) {
				virtualEthernet = ILayerFactory.createVirtualEthernet(partition, slotIDValue, vlanIDValue);
			}
			
			return virtualEthernet;
		} else if ("com.ibm.spt.insulation.p5.VirtualSerial".equals(type) || "com.ibm.spt.insulation.p5.impl.VirtualSerialImpl".equals(type)
				|| "com.ibm.spt.insulation.p5.VirtualDisk".equals(type) || "com.ibm.spt.insulation.p5.impl.VirtualDiskImpl".equals(type)
				|| "com.ibm.spt.insulation.p5.VirtualFibre".equals(type) || "com.ibm.spt.insulation.p5.impl.VirtualFibreImpl".equals(type)) {
			// Same layout as virtual Ethernet, but the last field is the server flag, and
			// Boolean.parseBoolean gives true only for "true" in any case.
			final int slotIdStartValue = value.indexOf('|', value.indexOf('|', value.indexOf('|') + 1) + 1) + 1;
			final int slotIdEndValue = value.indexOf('|', slotIdStartValue);

			final Partition partition = (Partition) resolveInsulationObject(Partition.class.getName() + ":" + value.substring(0, slotIdStartValue - 1), systemPlan);
			final String slotID = value.substring(slotIdStartValue, slotIdEndValue);
			final String serverString = value.substring(slotIdEndValue + 1);
			final int slotIDValue = Integer.parseInt(slotID);
			final boolean getIsServer = Boolean.parseBoolean(serverString);
			
			// first try to get the virtual slot based on the slot ID
			VirtualPeer virtualPeer = null;
			// An existing slot is reused only when its TYPE matches the requested class and its
			// server flag matches; otherwise the factory for the requested class makes a new peer.
			VirtualSlot virtualSlot = partition.getSlotWithID(slotIDValue);
			if (virtualSlot != null) {
				if (("com.ibm.spt.insulation.p5.VirtualDisk".equals(type) || "com.ibm.spt.insulation.p5.impl.VirtualDiskImpl".equals(type)) && virtualSlot.getType() == VirtualDisk.TYPE) {
					if (((VirtualPeer) virtualSlot).isServer() == getIsServer) {
						// found an exact match
						virtualPeer = (VirtualPeer) virtualSlot;
					}
				} else if (("com.ibm.spt.insulation.p5.VirtualSerial".equals(type) || "com.ibm.spt.insulation.p5.impl.VirtualSerialImpl".equals(type)) && virtualSlot.getType() == VirtualSerial.TYPE) {
					if (((VirtualPeer) virtualSlot).isServer() == getIsServer) {
						// found an exact match
						virtualPeer = (VirtualPeer) virtualSlot;
					}
				} else if (("com.ibm.spt.insulation.p5.VirtualFibre".equals(type) || "com.ibm.spt.insulation.p5.impl.VirtualFibreImpl".equals(type)) && virtualSlot.getType() == VirtualFibre.TYPE) {
					if (((VirtualPeer) virtualSlot).isServer() == getIsServer) {
						// found an exact match
						virtualPeer = (VirtualPeer) virtualSlot;
					}
				}
			}

			if (virtualPeer == null && ("com.ibm.spt.insulation.p5.VirtualDisk".equals(type) || "com.ibm.spt.insulation.p5.impl.VirtualDiskImpl".equals(type))) {
				virtualPeer = ILayerFactory.createVirtualDisk(partition, slotIDValue, getIsServer);
			} else if (virtualPeer == null && ("com.ibm.spt.insulation.p5.VirtualSerial".equals(type) || "com.ibm.spt.insulation.p5.impl.VirtualSerialImpl".equals(type))) {
				virtualPeer = ILayerFactory.createVirtualSerial(partition, slotIDValue, getIsServer);
			} else if (virtualPeer == null && ("com.ibm.spt.insulation.p5.VirtualFibre".equals(type) || "com.ibm.spt.insulation.p5.impl.VirtualFibreImpl".equals(type))) {
				virtualPeer = ILayerFactory.createVirtualFibre(partition, slotIDValue, getIsServer);
			}
			
			return virtualPeer;
		} else if ("com.ibm.spt.insulation.p5.VirtualSlot".equals(type) || "com.ibm.spt.insulation.p5.impl.AbstractVirtualSlot".equals(type)) {
			VirtualSlot virtualSlot = null;
			
			// Same three-field partition prefix. The slot ID may be the last field or be followed
			// by more fields, which are ignored.
			final int slotIDStartValue = value.indexOf('|', value.indexOf('|', value.indexOf('|') + 1) + 1) + 1;
			final int slotIDEndValue = value.indexOf('|', slotIDStartValue);
			
			final Partition partition = (Partition) resolveInsulationObject(Partition.class.getName() + ":" + value.substring(0, slotIDStartValue - 1), systemPlan);
			String slotID = null;
			if (slotIDEndValue == -1) {
				slotID = value.substring(slotIDStartValue);
			} else {
				slotID = value.substring(slotIDStartValue, slotIDEndValue);
			}
			
			virtualSlot =  partition.getSlotWithID(Integer.parseInt(slotID));
			
			// Unlike the virtual adapter branches, nothing is created here, so a missing slot
			// throws.
			if (virtualSlot == null) {
				throw new InsulationConversionException("Object did not resolve: " + stringID);
			}
			
			return virtualSlot;
		} else if ("com.ibm.spt.insulation.p5.PackageFeature".equals(type) || "com.ibm.spt.insulation.p5.impl.PackageFeatureImpl".equals(type)) {
			// The value is "<expansion unit ID>|<feature>", and the unit is resolved through the
			// unit branch under the ExpansionUnitImpl name.
			final String packageFeatureName = value.substring(value.lastIndexOf('|') + 1);
			final String expanUnitTypeName = value.substring(0, value.lastIndexOf('|'));
			final ExpansionUnitImpl availableExpansionUnit = (ExpansionUnitImpl) resolveInsulationObject(ExpansionUnitImpl.class.getName() + ":" + expanUnitTypeName, systemPlan);
			PackageFeature realPf = availableExpansionUnit.getPackageFeature();
			// The unit's own package feature is kept if its feature matches. Otherwise the
			// features available from a new DataSource are scanned, and because the loop does not
			// stop early, the last match wins.
			if (realPf == null || !realPf.getFeature().equals(packageFeatureName)) {
				List<PackageFeature> pfs = new DataSource().getAvailablePackageFeatures(availableExpansionUnit, availableExpansionUnit.getSystem());
				for (int i = 0; pfs != null && i < pfs.size(); i++) {
					PackageFeature pf = pfs.get(i);
					if (pf.getFeature().equals(packageFeatureName)) {
						realPf = pf;
					}
				}
			}
			return realPf;
		} else if ("com.ibm.spt.insulation.p5.HostEthernetAdapter".equals(type) || "com.ibm.spt.insulation.p5.impl.HostEthernetAdapterImpl".equals(type)) {
			final String subStringID = value;
			// The value is the whole part ID; that part's HEA settings are returned, and a part
			// without them throws.
			final Part parentPart = (Part) resolveInsulationObject(Part.class.getName() + ":" + subStringID, systemPlan);

			final HostEthernetAdapter hea = parentPart.getHeaSettings();
			if (hea != null) {
				return hea;
			} else {
				throw new InsulationConversionException("Object did not resolve: " + stringID);
			}
		} else if ("com.ibm.spt.insulation.p5.HostEthernetAdapterCapabilities".equals(type) || "com.ibm.spt.insulation.p5.impl.HostEthernetAdapterCapabilitiesImpl".equals(type)) {
			final int heaStringIDStart = 0;
			// The value is "<HEA ID>|||||<partition ID>", with five '|' marking the split. A
			// partition field of "null" selects the capabilities that have no partition.
			final int heaPartitionSeparatorStart = value.indexOf("|||||");
			final int heaSeparatorStartValue = heaPartitionSeparatorStart + 5;
			
			final String heaStringID = value.substring(heaStringIDStart, heaPartitionSeparatorStart);
			final String partitionID = value.substring(heaSeparatorStartValue);
			final HostEthernetAdapter parentHEA = (HostEthernetAdapter) resolveInsulationObject(HostEthernetAdapter.class.getName() + ":" + heaStringID, systemPlan);
			
			Partition logicalPartition = null;
			if ("null".equals(partitionID)) { //$NON-NLS-N$
				logicalPartition = null;
			} else {
				final Object partitionObject = resolveInsulationObject(Partition.class.getName() + ":" + partitionID, systemPlan);
				if (partitionObject == null) {
					throw new InsulationConversionException("Object did not resolve: " + stringID);
				}
				logicalPartition = (Partition) partitionObject;
			}
			List<HostEthernetAdapterCapabilities> heaCapabilities = parentHEA.getCapabilities();
			for (int i = 0; heaCapabilities != null && i < heaCapabilities.size(); i++) {
				HostEthernetAdapterCapabilities capabilities = heaCapabilities.get(i);
				// Partitions are compared by reference, so the resolved partition must be the very
				// instance the HEA holds.
				if (capabilities.getPartition() == logicalPartition) {
					return capabilities;
				}
			}
			// if not found, initialise it
			return new HostEthernetAdapterCapabilitiesImpl();
		} else if ("com.ibm.spt.insulation.p5.HostEthernetAdapterPortGroup".equals(type) || "com.ibm.spt.insulation.p5.impl.HostEthernetAdapterPortGroupImpl".equals(type)) {
			final int heaStringIDStart = 0;
			// The value is "<HEA ID>|<port group number>", and the number is compared as text with
			// getNumberString.
			final int heaPartitionSeparatorStart = value.lastIndexOf('|');
			
			final String heaStringID = value.substring(heaStringIDStart, heaPartitionSeparatorStart);
			
			final String numberString = value.substring(value.lastIndexOf('|') + 1);
			final HostEthernetAdapter parentHEA = (HostEthernetAdapter) resolveInsulationObject(HostEthernetAdapter.class.getName() + ":" + heaStringID, systemPlan);
			final List<HostEthernetAdapterPortGroup> heaPortGroups = parentHEA.getPortGroups();
			for (HostEthernetAdapterPortGroup portGroup : heaPortGroups) {
				if (portGroup.getNumberString().equals(numberString)) {
					return portGroup;
				}
			}
			
			throw new InsulationConversionException("Object did not resolve: " + stringID);
		} else if ("com.ibm.spt.insulation.p5.HostEthernetAdapterPhysicalPort".equals(type) || "com.ibm.spt.insulation.p5.impl.HostEthernetAdapterPhysicalPortImpl".equals(type)) {
			final int heaStringIDStart = 0;
			// The value is "<port group ID>|||||<port ID>". Both are resolved, and the physical
			// port whose NIC is the same Port instance is returned.
			final int heaPartitionSeparatorStart = value.indexOf("|||||");
			final int heaSeparatorStartValue = heaPartitionSeparatorStart + 5;
			
			final String heaPortGroupStringID = value.substring(heaStringIDStart, heaPartitionSeparatorStart);
			final String physicalPortID = value.substring(heaSeparatorStartValue);
			final HostEthernetAdapterPortGroup parentHEAPortGroup = (HostEthernetAdapterPortGroup) resolveInsulationObject(HostEthernetAdapterPortGroup.class.getName() + ":" + heaPortGroupStringID, systemPlan);
			final Port physPort = (Port) resolveInsulationObject(Port.class.getName() + ":" + physicalPortID, systemPlan);
				
			final List<HostEthernetAdapterPhysicalPort> physicalPorts = parentHEAPortGroup.getPhysicalPorts();
			for (int i = 0; i < physicalPorts.size(); i++) {
				HostEthernetAdapterPhysicalPort physicalPort = physicalPorts.get(i);
				if (physicalPort.getPhysicalNic() == physPort) {
					return physicalPort;
				}
			}
			throw new InsulationConversionException("Object did not resolve: " + stringID);
		}else if ("com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort".equals(type) || "com.ibm.spt.insulation.p5.impl.HostEthernetAdapterLogicalPortImpl".equals(type)) {
			final int heaStringIDStart = 0;
			// The value is "<physical port ID>|<logical port ID>". "null" selects the logical port
			// with no port ID, or else a new one from the factory that is not attached to the
			// physical port.
			final int heaPartitionSeparatorStart = value.lastIndexOf('|');
			
			final String heaPhysicalPortStringID = value.substring(heaStringIDStart, heaPartitionSeparatorStart);
			
			final String logicalPortID = value.substring(value.lastIndexOf('|') + 1);
			final HostEthernetAdapterPhysicalPort parentHEAPhysicalPort = (HostEthernetAdapterPhysicalPort) resolveInsulationObject(HostEthernetAdapterPhysicalPort.class.getName() + ":" + heaPhysicalPortStringID, systemPlan);
			if ("null".equals(logicalPortID)) { //$NON-NLS-N$
				final List<HostEthernetAdapterLogicalPort> heaLogicalPorts = parentHEAPhysicalPort.getLogicalPorts();
				for (int i = 0; heaLogicalPorts != null && i < heaLogicalPorts.size(); i++) {
					HostEthernetAdapterLogicalPort logicalPort = heaLogicalPorts.get(i);
					if (logicalPort.getPortID() == null) {
						return logicalPort;
					}
				}
				// if not found, initialise it
				return ILayerFactory.createHostEthernetAdapterLogicalPort();
			} else {
				final List<HostEthernetAdapterLogicalPort> heaLogicalPorts = parentHEAPhysicalPort.getLogicalPorts();
				for (int i = 0; heaLogicalPorts != null && i < heaLogicalPorts.size(); i++) {
					HostEthernetAdapterLogicalPort logicalPort = heaLogicalPorts.get(i);
					Integer portID = logicalPort.getPortID();
					// Port IDs are compared as decimal text, so "07" does not match port 7.
					if (portID != null && portID.toString().equals(logicalPortID)) {
						return logicalPort;
					}
				}
				throw new InsulationConversionException("Object did not resolve: " + stringID);
			}
		} else if ("com.ibm.spt.insulation.p5.SharedProcessorPool".equals(type) || "com.ibm.spt.insulation.p5.impl.SharedProcessorPoolImpl".equals(type)) {
			final String sharedProcessorPoolTypeName;
			
			// Only the implementation type name asks for the system by P5SystemImpl; either name
			// reaches the same P5System branch. The value is "<system ID>|<pool ID>", with the
			// system ID ending at the first '|'.
			if ("com.ibm.spt.insulation.p5.impl.SharedProcessorPoolImpl".equals(type)) {
				sharedProcessorPoolTypeName = P5SystemImpl.class.getName() + ":" + value.substring(0, value.indexOf('|')); 
			} else {
				sharedProcessorPoolTypeName = P5System.class.getName() + ":" + value.substring(0, value.indexOf('|')); 				
			}
			
			final String processorPoolIDString = value.substring(value.indexOf('|') + 1);
			// A non-numeric pool ID throws NumberFormatException.
			final int processorPoolID = Integer.parseInt(processorPoolIDString);
			final SharedProcessorPool sharedProcessorPool = ((P5System) resolveInsulationObject(sharedProcessorPoolTypeName, systemPlan)).getSharedProcessorPool(processorPoolID);
		
			if (sharedProcessorPool == null) {
				throw new InsulationConversionException("Object did not resolve: " + stringID);
			}
			
			return sharedProcessorPool;
		} else if ("com.ibm.spt.insulation.p5.InstallSource".equals(type) || "com.ibm.spt.insulation.p5.impl.InstallSourceImpl".equals(type)) {
			// The value is a full nested string ID, type included, which is resolved and wrapped.
			// A null result falls through, and the ID string is returned.
			final Object installSource = resolveInsulationObject(value, systemPlan);
			if (installSource != null) {
				return ILayerFactory.createInstallSource((InsulationObject) installSource);
			}
		} else if ("com.ibm.spt.insulation.p5.InstallTarget".equals(type) || "com.ibm.spt.insulation.p5.impl.InstallTargetImpl".equals(type)) {
			// Same nesting as the install source: the nested object is resolved and wrapped as an
			// install target.
			final Object installTarget = resolveInsulationObject(value, systemPlan);
			if (installTarget != null) {
				return ILayerFactory.createInstallTarget((InsulationObject) installTarget);
			}
		} else if ("com.ibm.spt.insulation.p5.LoadSource".equals(type) || "com.ibm.spt.insulation.p5.impl.LoadSourceImpl".equals(type)) {
			// Same nesting as the install source: the nested object is resolved and wrapped as a
			// load source.
			final Object loadSource = resolveInsulationObject(value, systemPlan);
			if (loadSource != null) {
				return ILayerFactory.createLoadSource((InsulationObject) loadSource);
			}
		} else if ("com.ibm.spt.insulation.p5.AlternateRestartDevice".equals(type) || "com.ibm.spt.insulation.p5.impl.AlternateRestartDeviceImpl".equals(type)) {
			// Same nesting as the install source: the nested object is resolved and wrapped as an
			// alternate restart device.
			final Object alternateRestartDevice = resolveInsulationObject(value, systemPlan);
			if (alternateRestartDevice != null) {
				return ILayerFactory.createAlternateRestartDevice((InsulationObject) alternateRestartDevice);
			}
		} else {
			// An unknown type is printed to standard output, and then the ID is returned as it
			// came.
			System.out.println("UNKNOWN TYPE: " + type);
		}
		
		// Reached by unknown types and by the Console and wrapper branches when they found nothing
		// to wrap.
		return stringID;
	}

}

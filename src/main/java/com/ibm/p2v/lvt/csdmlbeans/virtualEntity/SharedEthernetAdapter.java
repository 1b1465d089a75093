/*
 * Shared Ethernet adapter object holding single-valued properties and typed references to the
 * EtherChannel, Ethernet port or HEA logical port it bridges and to VirtualLAN objects. Each
 * property setter removes the old value before adding the new one, and each getter returns the
 * first stored value. Reference setters clear the links of one refType before adding; reference
 * getters fetch all links to the target category and type and pick by refType string. The three
 * VirtualLAN roles differ only by that string, and only VirtualEthernetAdapter has an add method
 * rather than a replacing setter.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.HostEthernetAdapterLogicalPort;

import java.util.ArrayList;
import java.util.List;

/**
 * A shared Ethernet adapter of a virtual I/O server: bridges virtual LANs to a physical port, an EtherChannel or a logical HEA port.
 */
public class SharedEthernetAdapter extends VirtualEntity {

	public static final String TYPE = "SharedEthernetAdapter";

	public SharedEthernetAdapter(DataStore dataStore) throws ValidationException {
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public SharedEthernetAdapter(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	/**
	 * Package-private so subclasses can register under their own type string.
	 */
	SharedEthernetAdapter(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}

	/**
	 * Values for high_availability_mode; they are non-final and built with new String, so compare
	 * them with equals rather than ==.
	 */
	public static String HIGH_AVAILABILITY_MODE_DISABLED = new String("disabled");
	public static String HIGH_AVAILABILITY_MODE_AUTO = new String("auto");
	public static String HIGH_AVAILABILITY_MODE_BACKUP = new String("backup");

	/**
	 * Returns null when the property was never set; a non-null but empty value list would throw on
	 * get(0).
	 */
	public String getPropValue_name() {
		List values = super.getPropertyValues("name");
		if (values == null)
			return null;
		return (String) values.get(0);
	}

	/**
	 * Removing first keeps at most one value, so repeated calls replace rather than append.
	 */
	public void setPropValue_name(String value) throws ValidationException {
		super.removeProperty("name");
		super.addPropertyValue("name", value);
	}

	public String getPropValue_ping_address_for_failover() {
		List values = super.getPropertyValues("ping_address_for_failover");
		if (values == null)
			return null;
		return (String) values.get(0);
	}

	public void setPropValue_ping_address_for_failover(String value) throws ValidationException {
		super.removeProperty("ping_address_for_failover");
		super.addPropertyValue("ping_address_for_failover", value);
	}

	/**
	 * The cast holds for values stored through the setter, which takes a Boolean.
	 */
	public Boolean getPropValue_threading() {
		List values = super.getPropertyValues("threading");
		if (values == null)
			return null;
		return (Boolean) values.get(0);
	}

	public void setPropValue_threading(Boolean value) throws ValidationException {
		super.removeProperty("threading");
		super.addPropertyValue("threading", value);
	}

	public String getPropValue_high_availability_mode() {
		List values = super.getPropertyValues("high_availability_mode");
		if (values == null)
			return null;
		return (String) values.get(0);
	}

	public void setPropValue_high_availability_mode(String value) throws ValidationException {
		super.removeProperty("high_availability_mode");
		super.addPropertyValue("high_availability_mode", value);
	}

	public String getPropValue_default_ID() {
		List values = super.getPropertyValues("default_ID");
		if (values == null)
			return null;
		return (String) values.get(0);
	}

	public void setPropValue_default_ID(String value) throws ValidationException {
		super.removeProperty("default_ID");
		super.addPropertyValue("default_ID", value);
	}

	/**
	 * Replaces the TargetDevice reference; null only removes it.
	 */
	public void setReference_EtherChannel_TargetDevice(EtherChannel value) {
		// Clears earlier TargetDevice links first so the getter's first match is the one just set.
		super.removeAllReferencesByType(EtherChannel.CATEGORY, EtherChannel.TYPE, "TargetDevice");
		super.addRef(value, "TargetDevice");
	}

	/**
	 * Returns the first EtherChannel link whose refType is TargetDevice, or null when there are no
	 * EtherChannel links or none match.
	 */
	public EtherChannel getReference_EtherChannel_TargetDevice() {
		List refs = super.getRefs(EtherChannel.CATEGORY, EtherChannel.TYPE);
		for (int i = 0; refs != null && i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			if ("TargetDevice".equals(ref.get_refType()))
				return (EtherChannel) ref.get_systemObject();
		}
		return null;
	}

	/**
	 * Replaces the PhysicalAdapterPort reference; null only removes it.
	 */
	public void setReference_EthernetPort_PhysicalAdapterPort(EthernetPort value) {
		super.removeAllReferencesByType(EthernetPort.CATEGORY, EthernetPort.TYPE, "PhysicalAdapterPort");
		super.addRef(value, "PhysicalAdapterPort");
	}

	/**
	 * Only EthernetPort links are fetched, so a logical HEA port or EtherChannel target is not
	 * seen here.
	 */
	public EthernetPort getReference_EthernetPort_PhysicalAdapterPort() {
		List refs = super.getRefs(EthernetPort.CATEGORY, EthernetPort.TYPE);
		for (int i = 0; refs != null && i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			if ("PhysicalAdapterPort".equals(ref.get_refType()))
				return (EthernetPort) ref.get_systemObject();
		}
		return null;
	}

	/**
	 * Replaces the LogicalAdapterPort reference; null only removes it.
	 */
	public void setReference_HostEthernetAdapterLogicalPort_LogicalAdapterPort(HostEthernetAdapterLogicalPort value) {
		super.removeAllReferencesByType(HostEthernetAdapterLogicalPort.CATEGORY, HostEthernetAdapterLogicalPort.TYPE, "LogicalAdapterPort");
		super.addRef(value, "LogicalAdapterPort");
	}

	public HostEthernetAdapterLogicalPort getReference_HostEthernetAdapterLogicalPort_LogicalAdapterPort() {
		List refs = super.getRefs(HostEthernetAdapterLogicalPort.CATEGORY, HostEthernetAdapterLogicalPort.TYPE);
		for (int i = 0; refs != null && i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			if ("LogicalAdapterPort".equals(ref.get_refType()))
				return (HostEthernetAdapterLogicalPort) ref.get_systemObject();
		}
		return null;
	}

	/**
	 * Appends without removing, so each call adds one more VirtualEthernetAdapter link.
	 */
	public void addReference_VirtualLAN_VirtualEthernetAdapter(VirtualLAN value) {
		super.addRef(value, "VirtualEthernetAdapter");
	}

	/**
	 * The Reference wrappers with refType VirtualEthernetAdapter, or null when there are none.
	 */
	public List getReferences_VirtualLAN_VirtualEthernetAdapter() {
		// Example: with VirtualLAN links A as DefaultEthernetAdapter, B and C as
		// VirtualEthernetAdapter, the result holds the wrappers for B and C while A is skipped.
		List refs = super.getRefs(VirtualLAN.CATEGORY, VirtualLAN.TYPE);
		// Created lazily, so callers get null rather than an empty list when nothing matches.
		List result = null;
		for (int i = 0; refs != null && i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			if ("VirtualEthernetAdapter".equals(ref.get_refType())) {
				if (result == null)
					result = new ArrayList();
				// Stores the Reference wrapper itself; callers use get_systemObject() to reach the
				// VirtualLAN.
				result.add(ref);
			}
		}
		return result;
	}

	/**
	 * Replaces the DefaultEthernetAdapter reference; null only removes it.
	 */
	public void setReference_VirtualLAN_DefaultEthernetAdapter(VirtualLAN value) {
		// Passes this role's refType, so links to the same VirtualLAN type under other roles are
		// not targeted.
		super.removeAllReferencesByType(VirtualLAN.CATEGORY, VirtualLAN.TYPE, "DefaultEthernetAdapter");
		super.addRef(value, "DefaultEthernetAdapter");
	}

	public VirtualLAN getReference_VirtualLAN_DefaultEthernetAdapter() {
		List refs = super.getRefs(VirtualLAN.CATEGORY, VirtualLAN.TYPE);
		for (int i = 0; refs != null && i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			if ("DefaultEthernetAdapter".equals(ref.get_refType()))
				return (VirtualLAN) ref.get_systemObject();
		}
		return null;
	}

	/**
	 * Replaces the ControlChannelAdapter reference; null only removes it.
	 */
	public void setReference_VirtualLAN_ControlChannelAdapter(VirtualLAN value) {
		super.removeAllReferencesByType(VirtualLAN.CATEGORY, VirtualLAN.TYPE, "ControlChannelAdapter");
		super.addRef(value, "ControlChannelAdapter");
	}

	/**
	 * Same scan as the default-adapter getter over VirtualLAN links, matching
	 * ControlChannelAdapter instead.
	 */
	public VirtualLAN getReference_VirtualLAN_ControlChannelAdapter() {
		List refs = super.getRefs(VirtualLAN.CATEGORY, VirtualLAN.TYPE);
		for (int i = 0; refs != null && i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			if ("ControlChannelAdapter".equals(ref.get_refType()))
				return (VirtualLAN) ref.get_systemObject();
		}
		return null;
	}
}

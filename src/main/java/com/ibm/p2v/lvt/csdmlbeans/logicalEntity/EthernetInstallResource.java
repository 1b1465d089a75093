/*
 * Wraps an EthernetInstallResource object that points at an install network through one of three
 * typed references. Each setter clears every reference with the target's category, type and
 * refType, then adds the new one. Each getter returns the first reference of that category and
 * type whose refType matches, or null. Nothing here stops all three references from being set at
 * once.
 */
package com.ibm.p2v.lvt.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualLAN;

import java.util.List;

/**
 * The network an operating system is installed over: a LAN card port, a logical HEA port or a virtual LAN.
 */
public class EthernetInstallResource extends LogicalEntity {

	public static final String TYPE = "EthernetInstallResource";

	public EthernetInstallResource(DataStore dataStore) throws ValidationException {
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public EthernetInstallResource(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	EthernetInstallResource(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}

	/**
	 * Replaces the associatedLanCardPort reference; null only removes it.
	 */
	public void setReference_EthernetPort_associatedLanCardPort(EthernetPort value) {
		// Clearing first stops a stale port from being returned by the getter, which stops at the
		// first match.
		super.removeAllReferencesByType(EthernetPort.CATEGORY, EthernetPort.TYPE, "associatedLanCardPort");
		// This order matters: if the add came before the removal, the new reference would be
		// removed as well.
		super.addRef(value, "associatedLanCardPort");
	}

	public EthernetPort getReference_EthernetPort_associatedLanCardPort() {
		List refs = super.getRefs(EthernetPort.CATEGORY, EthernetPort.TYPE);
		// References are walked in list order; a null list or no refType match ends the loop and
		// returns null.
		for (int i = 0; refs != null && i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			if ("associatedLanCardPort".equals(ref.get_refType()))
				return (EthernetPort) ref.get_systemObject();
		}
		return null;
	}

	/**
	 * Replaces the associatedLHEAPort reference; null only removes it.
	 */
	public void setReference_HostEthernetAdapterLogicalPort_associatedLHEAPort(HostEthernetAdapterLogicalPort value) {
		// Only associatedLHEAPort references are cleared, so a port set through the LAN-card
		// setter stays in place.
		super.removeAllReferencesByType(HostEthernetAdapterLogicalPort.CATEGORY, HostEthernetAdapterLogicalPort.TYPE, "associatedLHEAPort");
		super.addRef(value, "associatedLHEAPort");
	}

	public HostEthernetAdapterLogicalPort getReference_HostEthernetAdapterLogicalPort_associatedLHEAPort() {
		List refs = super.getRefs(HostEthernetAdapterLogicalPort.CATEGORY, HostEthernetAdapterLogicalPort.TYPE);
		for (int i = 0; refs != null && i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			if ("associatedLHEAPort".equals(ref.get_refType()))
				return (HostEthernetAdapterLogicalPort) ref.get_systemObject();
		}
		return null;
	}

	/**
	 * Replaces the OSInstallEthernetVirtual reference; null only removes it.
	 */
	public void setReference_VirtualLAN_OSInstallEthernetVirtual(VirtualLAN value) {
		super.removeAllReferencesByType(VirtualLAN.CATEGORY, VirtualLAN.TYPE, "OSInstallEthernetVirtual");
		super.addRef(value, "OSInstallEthernetVirtual");
	}

	public VirtualLAN getReference_VirtualLAN_OSInstallEthernetVirtual() {
		List refs = super.getRefs(VirtualLAN.CATEGORY, VirtualLAN.TYPE);
		for (int i = 0; refs != null && i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			// Example: if references hold refTypes "Other" and "OSInstallEthernetVirtual", the
			// loop skips the first and returns the second's object, cast to VirtualLAN.
			if ("OSInstallEthernetVirtual".equals(ref.get_refType()))
				return (VirtualLAN) ref.get_systemObject();
		}
		return null;
	}
}

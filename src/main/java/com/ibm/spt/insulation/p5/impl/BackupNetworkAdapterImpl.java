/*
 * Models a backup network adapter attached to one of three possible parents: a port, an
 * EtherChannel or a Host Ethernet Adapter logical port. Besides its name it holds the backup NIC
 * and the settings for auto-recovery, ping address, retry timeout and retry count. The constructor
 * assigns every property, with auto-recover on, a timeout of 1 and 3 retries as defaults. The
 * parent system is taken from whichever parent is set. A range check limits the backup NIC to a
 * non-HEA port or an HEA logical port.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.BackupNetworkAdapterSetter;
import com.ibm.spt.insulation.p5.EtherChannel;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.Port;

import java.util.List;

public class BackupNetworkAdapterImpl extends AbstractInsulationObject implements BackupNetworkAdapterSetter {

	protected static final SingleProperty	PARENT_PORT			= generateProperty(BackupNetworkAdapterImpl.class, "PARENT_PORT", Port.class, true,
																		false);

	protected static final SingleProperty	PARENT_ETHERCHANNEL	= generateProperty(BackupNetworkAdapterImpl.class, "PARENT_ETHERCHANNEL",
																		EtherChannel.class, true, false);

	protected static final SingleProperty	PARENT_HEA_PORT		= generateProperty(BackupNetworkAdapterImpl.class, "PARENT_HEA_PORT",
																		HostEthernetAdapterLogicalPort.class, true, false);

	protected static final SingleProperty	NAME				= generateProperty(BackupNetworkAdapterImpl.class, "NAME", String.class, false);

	protected static final SingleProperty	BACKUP_NIC			= generateProperty(BackupNetworkAdapterImpl.class, "BACKUP_NIC",
																		InsulationObject.class, false);

	protected static final SingleProperty	AUTO_RECOVER		= generateProperty(BackupNetworkAdapterImpl.class, "AUTO_RECOVER",
																		Boolean.class, false);

	protected static final SingleProperty	PING_ADDRESS		= generateProperty(BackupNetworkAdapterImpl.class, "PING_ADDRESS", String.class,
																		false);

	protected static final SingleProperty	RETRY_TIMEOUT		= generateProperty(BackupNetworkAdapterImpl.class, "RETRY_TIMEOUT",
																		Integer.class, false);

	protected static final SingleProperty	NUM_RETRIES			= generateProperty(BackupNetworkAdapterImpl.class, "NUM_RETRIES", Integer.class,
																		false);

	private final static Property[]			PROPS				= new Property[] { PARENT_PORT, PARENT_ETHERCHANNEL, PARENT_HEA_PORT,
																		NAME, BACKUP_NIC, AUTO_RECOVER, PING_ADDRESS, RETRY_TIMEOUT, NUM_RETRIES };

	/**
	 * The three parent links are written through setInternal while the remaining properties go
	 * through setValue, the same split the public setters use.
	 */
	public BackupNetworkAdapterImpl() {
		super(PROPS);
		this.setParentPort(null);
		this.setParentEtherChannel(null);
		this.setParentHeaPort(null);
		this.setName(null);
		this.setBackupNic(null);
		this.setAutoRecover(true);
		this.setPingAddress(null);
		this.setRetryTimeout(1);
		this.setNumRetries(3);
	}

	@Override
	protected void setInternal(SingleProperty prop, Object value) {
		super.setInternal(prop, value);
	}

	@Override
	public com.ibm.spt.insulation.System getParentSystem() {
		com.ibm.spt.insulation.System system = null;
		// When a parent port and a parent EtherChannel are both set, the port wins. The HEA port
		// is consulted last. With none, null is returned.
		Port parent1 = getParentPort();
		if (parent1 != null)
			return parent1.getParentSystem();

		EtherChannel parent2 = getParentEtherChannel();
		if (parent2 != null)
			return parent2.getParentSystem();

		HostEthernetAdapterLogicalPort parent3 = getParentHeaPort();
		if (parent3 != null)
			return parent3.getParentSystem();

		return system;
	}

	@Override
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		return "BackupNetworkAdapterTODO";
	}

	@Override
	protected BackupNetworkAdapterImpl newInstance() {
		return new BackupNetworkAdapterImpl();
	}

	/**
	 * Only BACKUP_NIC is restricted; every other property passes, and so does a null backup NIC. A
	 * Port is accepted when its part is not HEA and a HostEthernetAdapterLogicalPort is accepted;
	 * any other type is rejected. For example, an EtherChannel offered as backup NIC returns
	 * false.
	 */
	protected boolean checkRange(Property p, Object value) {
		if (p == BACKUP_NIC && value != null) {
			boolean isValueSet = false;
			if (value instanceof Port) {
				isValueSet = true;
				// backup nic can only be Ethernet NICs (non-HEA)
				if (((Port) value).getPart().isHEA())
					return false;
			}
			// isValueSet is still false here only when the value was not a Port, so a Port never
			// reaches this type test.
			if (isValueSet == false && value instanceof HostEthernetAdapterLogicalPort)
				isValueSet = true;
			// Arriving here unset means the value is neither a Port nor an HEA logical port.
			if (!isValueSet)
				return false;
		}
		return true;
	}

	public Port getParentPort() {
		return (Port) getValue(PARENT_PORT);
	}

	public void setParentPort(Port parentP) {
		setInternal(PARENT_PORT, parentP);
	}

	public EtherChannelImpl getParentEtherChannel() {
		// The stored EtherChannel is cast to the implementation class, so the value read back must
		// be an EtherChannelImpl.
		return (EtherChannelImpl) getValue(PARENT_ETHERCHANNEL);
	}

	public void setParentEtherChannel(EtherChannel parentE) {
		setInternal(PARENT_ETHERCHANNEL, parentE);
	}

	public HostEthernetAdapterLogicalPort getParentHeaPort() {
		return (HostEthernetAdapterLogicalPort) getValue(PARENT_HEA_PORT);
	}

	public void setParentHeaPort(HostEthernetAdapterLogicalPort port) {
		setInternal(PARENT_HEA_PORT, port);
	}

	public String getName() {
		return getValueAsString(NAME);
	}

	public void setName(String name) {
		this.setValue(NAME, name);
	}

	/**
	 * Given the range check, a non-null result is either a Port or an HEA logical port.
	 */
	public InsulationObject getBackupNic() {
		return (InsulationObject) getValue(BACKUP_NIC);
	}

	public void setBackupNic(InsulationObject nic) {
		this.setValue(BACKUP_NIC, nic);
	}

	public Boolean getAutoRecover() {
		return (Boolean) getValue(AUTO_RECOVER);
	}

	public boolean isAutoRecover() {
		// An unset flag reads as false, although the constructor starts it as true.
		Boolean r = getAutoRecover();
		return r == null ? false : r.booleanValue();
	}

	public void setAutoRecover(Boolean autoRecover) {
		this.setValue(AUTO_RECOVER, autoRecover);
	}

	public String getPingAddress() {
		return getValueAsString(PING_ADDRESS);
	}

	public void setPingAddress(String address) {
		this.setValue(PING_ADDRESS, address);
	}

	public Integer getRetryTimeout() {
		return (Integer) getValue(RETRY_TIMEOUT);
	}

	public int getRetryTimeoutAsInt() {
		Integer retry = getRetryTimeout();
		// -1 marks an unset timeout, while the string form gives an empty string instead.
		return retry == null ? -1 : retry.intValue();
	}

	public String getRetryTimeoutString() {
		Integer retry = getRetryTimeout();
		return retry == null ? "" : retry.toString();
	}

	public void setRetryTimeout(Integer timeout) {
		this.setValue(RETRY_TIMEOUT, timeout);
	}

	public Integer getNumRetries() {
		return (Integer) getValue(NUM_RETRIES);
	}

	public int getNumRetriesAsInt() {
		Integer numRetries = getNumRetries();
		// As with the timeout, -1 or an empty string stands for an unset retry count.
		return numRetries == null ? -1 : numRetries.intValue();
	}

	public String getNumRetriesString() {
		Integer numRetries = getNumRetries();
		return numRetries == null ? "" : numRetries.toString();
	}

	public void setNumRetries(Integer retries) {
		this.setValue(NUM_RETRIES, retries);
	}

}

/*
 * Models an EtherChannel owned by a partition: a name, a list of primary adapters, an optional
 * backup adapter, an alternate MAC address, a jumbo-frame flag, and mode and hash-mode strings.
 * The constructor gives every property a default. checkRange decides which values are accepted and
 * rewires a backup adapter's parent links. getSharedEthernetAdapter searches the owning partition
 * for the shared adapter built on this channel, and the identity string joins the partition's ID
 * with the channel name.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.BackupNetworkAdapter;
import com.ibm.spt.insulation.p5.BackupNetworkAdapterSetter;
import com.ibm.spt.insulation.p5.EtherChannelSetter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPortSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.PortSetter;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EtherChannelImpl extends AbstractInsulationObject implements
		EtherChannelSetter {

	protected static final SingleProperty NAME = generateProperty(
			EtherChannelImpl.class, "NAME", String.class, false);
	public static final SingleProperty PARTITION = generateProperty(
			EtherChannelImpl.class, "PARTITION", Partition.class, true, false);
	public static final ListProperty PRIMARY_NETWORK_ADAPTERS = generateListProperty(
			EtherChannelImpl.class, "PRIMARY_NETWORK_ADAPTERS",
			InsulationObject.class, false);
	protected static final SingleProperty ALT_MAC_ADDRESS = generateProperty(
			EtherChannelImpl.class, "ALT_MAC_ADDRESS", String.class, false);
	protected static final SingleProperty JUMBO_FRAMES_ENABLED = generateProperty(
			EtherChannelImpl.class, "JUMBO_FRAMES_ENABLED", Boolean.class,
			false);
	protected static final SingleProperty MODE = generateProperty(
			EtherChannelImpl.class, "MODE", String.class, false);
	protected static final SingleProperty HASH_MODE = generateProperty(
			EtherChannelImpl.class, "HASH_MODE", String.class, false);
	public static final SingleProperty BACKUP_NETWORK_ADAPTER = generateProperty(
			EtherChannelImpl.class, "BACKUP_NETWORK_ADAPTER",
			BackupNetworkAdapter.class, false);

	private static final Property[] PROPS = { NAME, PARTITION,
			PRIMARY_NETWORK_ADAPTERS, BACKUP_NETWORK_ADAPTER,
			ALT_MAC_ADDRESS, JUMBO_FRAMES_ENABLED, MODE, HASH_MODE };

	/**
	 * Every property gets an explicit default; the mode and hash-mode defaults are among the
	 * values checkRange accepts, and the partition starts empty.
	 */
	public EtherChannelImpl(String name) {
		super(PROPS);
		setName(name);
		setPartition(null);
		setPrimaryNetworkAdapters(null);
		setBackupNetworkAdapter(null);
		setAlternateMacAddress(null);
		// false is autoboxed to Boolean.FALSE for this Boolean-typed property.
		setJumboFramesEnabled(false);
		setMode("MODE_STANDARD");
		setHashMode("HASH_MODE_DEFAULT");
	}

	@Override
	public com.ibm.spt.insulation.System getParentSystem() {
		Partition owner = getPartition();
		if (owner != null)
			return owner.getParentSystem();
		else
			return null;
	}

	/**
	 * Without a partition the prefix is none|, so a channel named ent5 yields none||ent5. With a
	 * partition, its ID replaces that prefix, giving the ID, a bar and the name.
	 */
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		String pstr = "none|";
		PartitionImpl p = (PartitionImpl) getPartition();
		if (p != null)
			pstr = p.getStringID(type, excludedProperties);

		return pstr + "|" + getName();
	}

	private EtherChannelImpl() {
		super(PROPS);
	}

	protected EtherChannelImpl newInstance() {
		return new EtherChannelImpl();
	}

	/**
	 * Scans the partition's shared adapters in order and stops at the first one whose adapter is
	 * this exact object, compared by reference. With no partition, no list or no match, the result
	 * is null.
	 */
	public SharedEthernetAdapter getSharedEthernetAdapter() {
		SharedEthernetAdapter sharedAdapter = null;
		Partition p = getPartition();
		if (p != null) {
			List sharedEthernetAdapters = p.getSharedEthernetAdapters();
			if (sharedEthernetAdapters != null) {
				for (int i = 0; sharedAdapter == null
						&& i < sharedEthernetAdapters.size(); i++) {
					SharedEthernetAdapter cur = (SharedEthernetAdapter) sharedEthernetAdapters
							.get(i);
					if (cur.getAdapter() == this)
						sharedAdapter = cur;
				}
			}
		}
		return sharedAdapter;
	}

	/**
	 * Returns false to reject a value. MODE and HASH_MODE must be one of their listed strings and
	 * reject null; any other property is accepted unless a branch below returns false.
	 */
	protected boolean checkRange(Property property, Object value) {
		// need to check to ensure the choices are sensible
		if (property == MODE) {
			if (value == null) {
				return false;
			} else if (!"MODE_STANDARD".equals(value)
					&& !"MODE_ROUND_ROBIN".equals(value)
					&& !"MODE_IEEE_802_3AD".equals(value)) {
				return false;
			}
		} else if (property == HASH_MODE) {
			if (value == null) {
				return false;
			} else if (!"HASH_MODE_DEFAULT".equals(value)
					&& !"HASH_MODE_SOURCE_PORT".equals(value)
					&& !"HASH_MODE_DEST_PORT".equals(value)
					&& !"HASH_MODE_SOURCE_DEST_PORT".equals(value)) {
				return false;
			}
		} else if (property == BACKUP_NETWORK_ADAPTER) {
			// Before any type check, the adapter is detached from whatever port, other
			// EtherChannel or logical port held it, and its parent is set to this channel. These
			// links therefore change even when the method then returns false for an unsupported
			// backup NIC.
			if (value != null) {
				BackupNetworkAdapterSetter bna = (BackupNetworkAdapterSetter) value;
				PortSetter oldPort = (PortSetter) bna.getParentPort();
				if (oldPort != null)
					oldPort.setBackupNetworkAdapter2(null);
				EtherChannelSetter oldEth = bna
						.getParentEtherChannel();
				// Skipping this channel keeps a reassignment of the same adapter from clearing
				// this channel's own backup.
				if (oldEth != null && oldEth != this)
					oldEth.setBackupNetworkAdapter(null);
				HostEthernetAdapterLogicalPort oldHealp = bna
						.getParentHeaPort();
				if (oldHealp != null)
					((HostEthernetAdapterLogicalPortSetter) oldHealp)
							.setBackupNetworkAdapter2(null);
				// Wire up the pointers
				bna.setParentEtherChannel(this);
				// The backup NIC may be absent, a Port or a logical port; anything else is
				// rejected.
				Object val = bna.getBackupNic();
				if (val == null)
					return true;
				if (val instanceof Port) {
					return true;
				} else if (val instanceof HostEthernetAdapterLogicalPort) {
					return true;
				} else {
					return false;
				}
			}
		} else if (property == PRIMARY_NETWORK_ADAPTERS) {
			// Accepts either a list, where every element must be a Port or a logical port, or a
			// single such object; null and an empty list both pass.
			if (value != null) {
				if (value instanceof List) {
					Iterator iterator = ((List) value).iterator();
					while (iterator.hasNext()) {
						Object val = iterator.next();
						if (val instanceof Port) {
							// The empty statements mark accepted types; only the else branches
							// reject.
							;
						} else if (val instanceof HostEthernetAdapterLogicalPort) {
							;
						} else {
							return false;
						}
					}
				} else {
					if (value instanceof Port) {
						;
					} else if (value instanceof HostEthernetAdapterLogicalPort) {
						;
					} else {
						return false;
					}
				}
			}
		}

		// Reached by null backup adapters and by properties with no rule here, such as NAME,
		// PARTITION, ALT_MAC_ADDRESS and JUMBO_FRAMES_ENABLED.
		return true;
	}

	public String getName() {
		return getValueAsString(NAME);
	}

	public void setName(String name) {
		setValue(NAME, name);
	}

	public Partition getPartition() {
		return (Partition) getValue(PARTITION);
	}

	/**
	 * Private; the only call shown is in the constructor, which clears the partition.
	 */
	private void setPartition(Partition p) {
		setInternal(PARTITION, p);
	}

	public List<InsulationObject> getPrimaryNetworkAdapters() {
		return getValues(PRIMARY_NETWORK_ADAPTERS);
	}

	public void setPrimaryNetworkAdapters(List<InsulationObject> nics) {
		setValues(PRIMARY_NETWORK_ADAPTERS, nics);
	}

	/**
	 * When there is no list yet, a new ArrayList is stored and the adapter is added to it;
	 * otherwise the adapter is appended to the list the getter returns. Duplicates are not
	 * checked.
	 */
	public void addPrimaryNetworkAdapter(InsulationObject adapter) {
		final List l = getPrimaryNetworkAdapters();
		if (l == null) {
			final List newList = new ArrayList();
			setPrimaryNetworkAdapters(newList);
			newList.add(adapter);
		} else {
			l.add(adapter);
		}
	}

	/**
	 * Does nothing when no list exists; List.remove drops only the first element equal to the
	 * adapter.
	 */
	public void removePrimaryNetworkAdapter(InsulationObject adapter) {
		final List l1 = getPrimaryNetworkAdapters();
		if (l1 != null) {
			l1.remove(adapter);
		}
	}

	public String getAlternateMacAddress() {
		return getValueAsString(ALT_MAC_ADDRESS);
	}

	public void setAlternateMacAddress(String altMacAddress) {
		setValue(ALT_MAC_ADDRESS, altMacAddress);
	}

	public Boolean getJumboFramesEnabled() {
		return (Boolean) getValue(JUMBO_FRAMES_ENABLED);
	}

	/**
	 * A missing flag counts as false.
	 */
	public boolean isJumboFramesEnabled() {
		final Boolean jumbo = getJumboFramesEnabled();
		if (jumbo == null) {
			return false;
		} else {
			return jumbo.booleanValue();
		}
	}

	public void setJumboFramesEnabled(Boolean jumboFramesEnabled) {
		setValue(JUMBO_FRAMES_ENABLED, jumboFramesEnabled);
	}

	public String getMode() {
		return getValueAsString(MODE);
	}

	public void setMode(String mode) {
		setValue(MODE, mode);
	}

	public String getHashMode() {
		return getValueAsString(HASH_MODE);
	}

	public void setHashMode(String hashMode) {
		setValue(HASH_MODE, hashMode);
	}

	/**
	 * The cast to BackupNetworkAdapterImpl throws ClassCastException if the stored backup is
	 * another implementation.
	 */
	public BackupNetworkAdapter getBackupNetworkAdapter() {
		return (BackupNetworkAdapterImpl) getValue(BACKUP_NETWORK_ADAPTER);
	}

	public void setBackupNetworkAdapter(BackupNetworkAdapter backup) {
		setValue(BACKUP_NETWORK_ADAPTER, backup);
	}
}

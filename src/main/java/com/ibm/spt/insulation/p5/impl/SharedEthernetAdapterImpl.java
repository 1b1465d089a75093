package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;
import com.ibm.spt.insulation.p5.EtherChannel;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;
import com.ibm.spt.insulation.p5.SharedEthernetAdapterSetter;
import com.ibm.spt.insulation.p5.VirtualEthernet;
import com.ibm.spt.insulation.p5.VirtualSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Implementation of the InsulationObject interface known as SharedEthernetAdapter </p>
 */
public class SharedEthernetAdapterImpl extends AbstractInsulationObject implements SharedEthernetAdapterSetter{

	protected static final SingleProperty NAME = generateProperty(SharedEthernetAdapterImpl.class,"NAME", String.class, false);
	public static final SingleProperty PARTITION = generateProperty(SharedEthernetAdapterImpl.class,"PARTITION", Partition.class, true, false);
	public static final SingleProperty ADAPTER = generateProperty(SharedEthernetAdapterImpl.class,"ADAPTER", InsulationObject.class, false);
	protected static final ListProperty VIRTUAL_NICS=generateListProperty(SharedEthernetAdapterImpl.class,"VIRTUAL_NICS", VirtualEthernet.class, false);
	protected static final SingleProperty DEFAULT_VIRTUAL_NIC=generateProperty(SharedEthernetAdapterImpl.class,"DEFAULT_VIRTUAL_NIC", VirtualEthernet.class, false);
	protected static final SingleProperty DEFAULT_PVID = generateProperty(SharedEthernetAdapterImpl.class,"DEFAULT_PVID", Integer.class, false);
	protected static final SingleProperty THREADING       = generateProperty(SharedEthernetAdapterImpl.class,"THREADING", Boolean.class, false);
	protected static final SingleProperty HA_MODE=generateProperty(SharedEthernetAdapterImpl.class,"HA_MODE", String.class, false);
	protected static final SingleProperty CONTROL_CHANNEL_VIRTUAL_NIC=generateProperty(SharedEthernetAdapterImpl.class,"CONTROL_CHANNEL_VIRTUAL_NIC", VirtualEthernet.class, false);
	protected static final SingleProperty FAILOVER_PING_ADDRESS=generateProperty(SharedEthernetAdapterImpl.class, "FAILOVER_PING_ADDRESS", String.class, false);
	private static final Property[] PROPS = {NAME, PARTITION, ADAPTER, VIRTUAL_NICS, DEFAULT_VIRTUAL_NIC, DEFAULT_PVID,
		CONTROL_CHANNEL_VIRTUAL_NIC, THREADING, HA_MODE, FAILOVER_PING_ADDRESS };
	
	
	
	/**
	 * Every property is set here so a new SEA never has an unset value. Threading defaults to
	 * true, and HA mode defaults to the one string checkRange accepts for a disabled mode.
	 */
	public SharedEthernetAdapterImpl(String name){
		super(PROPS);
		setName(name);
		setPartition(null);
		setAdapter(null);
		setVirtualNics(null);
		setDefaultVirtualNic(null);
		setDefaultPvID(null);
		setControlChannelVirtualNic(null);
		setThreading(true);
		setHaMode("HA_MODE_DISABLED");
		setFailoverPingAddress(null);
	}

	public com.ibm.spt.insulation.System getParentSystem() {
		Partition p = this.getPartition();
		if(p != null)
			return p.getParentSystem();
		else
			return null;
	}

	/**
	 * The ID is the partition's ID, then "|", then the SEA name. For partition "P1" and name
	 * "ent5" this gives "P1|ent5". With no partition it gives "none||ent5", because the
	 * placeholder already ends in "|".
	 */
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		//If partition is null we will put none as placeholder which will indicate we're missing a link.
		//Otherwise prefix this SEA with the Partition's ID.
		String partitionID = "none|";
		// The cast is needed because getStringID is called on PartitionImpl, so the partition must
		// be a PartitionImpl.
		PartitionImpl p = (PartitionImpl)this.getPartition();
		if(p!= null){
			partitionID = p.getStringID(type, excludedProperties); 
		}
		return (partitionID + "|" + this.getName());
	}
	
	/**
	 * Create an empty SEA.  Used internally by newInstance()
	 */
	private SharedEthernetAdapterImpl(){
		super(PROPS);
	}

	/**
	 * Get a new InsulationObject to implement this interface, and call the "setObject" method to perform "deep" copies.
	 * 
	 * @return a new object to implement SharedEthernetAdapterSetter
	 */
	protected SharedEthernetAdapterImpl newInstance() {
		return new SharedEthernetAdapterImpl();
	}

	/**
	 * Collects virtual Ethernet slots that no SEA uses yet, from every partition of the parent
	 * system, including this one.
	 */
	public List<VirtualEthernet> getValidControlChannelsForSharedEthernetAdapters() {
		List<VirtualEthernet> cnls = new ArrayList<VirtualEthernet>();
		// Needs a partition whose parent system is a P5System. With no partition, getParentSystem
		// returns null and this call throws.
		List pars = ((P5System) this.getParentSystem()).getPartitions();
		
		for (int i=0; i < pars.size(); i++) {
			List slots = ((Partition)(pars.get(i))).getVirtualSlots();
			if(slots!= null) {
				for (int j=0; j<slots.size(); j++) {
					VirtualSlot vS = (VirtualSlot)slots.get(j);
					if (vS.getType() == VirtualEthernet.TYPE) {
						VirtualEthernet ve = (VirtualEthernet)vS;
						if (ve.getSharedEthernetAdapter() == null) { cnls.add(ve); }
					}	
				}
			}
		}
		
		return cnls;
	}
	
	public List<VirtualEthernet> getTrunkVirtualEthernetAdapters() {
		List<VirtualEthernet> trunks = new ArrayList<VirtualEthernet>();
		List<VirtualEthernet> vnics = getVirtualNics();
		if(vnics!=null) {
			for (int i=0; i<vnics.size(); i++) {
				VirtualEthernet vnic = vnics.get(i);
				// A virtual NIC counts as a trunk adapter only when it has a trunk priority. An
				// empty or null NIC list gives an empty result.
				if ((vnic.getTrunkPriorityAsInteger()) != null) {
					trunks.add(vnic);
				}
			}
		}
		return trunks;
	}
	
	/**
	 * Returns true when an SEA in another VIOS partition has a control channel with the same VLAN
	 * ID as this SEA's control channel, and at least one of its trunk adapters is on the same VLAN
	 * as one of ours. Returns false without a control channel.
	 */
	public boolean isFailoverEnabled() {
		boolean fail = false;
		VirtualEthernet cchnl = getControlChannelVirtualNic(); 
		if (cchnl != null) {
			int cchnlID = cchnl.getVlanID();
			
			Partition ownPartition = this.getPartition();
			List pars = ((P5System) this.getParentSystem()).getPartitions();
			List<VirtualEthernet> myTrunks = this.getTrunkVirtualEthernetAdapters();
			
			int i=0;
			// Every loop below also tests !fail, so the first match ends all the loops.
			while ((!fail) && (i < pars.size())) {
				Partition part = (Partition)(pars.get(i));
				i++;
				// This is a reference comparison, so this SEA's own partition is skipped.
				if (part != ownPartition) {
					// Only VIOS partitions are searched.
					if ((part.getOperatingSystem()) != OperatingSystemImpl.VIOS) {
						continue;
					} else {
						List seas = part.getSharedEthernetAdapters();
						if (seas == null) { continue; }
						int k = 0;
						while ((!fail) && (k < seas.size())) {
							SharedEthernetAdapter sea = (SharedEthernetAdapter)(seas.get(k));
							k++;
							VirtualEthernet vC = sea.getControlChannelVirtualNic();
							if (vC != null) {
								
								int vIDC = vC.getVlanID();
								if (vIDC == cchnlID) {
									List<VirtualEthernet> seaTrunks = sea.getTrunkVirtualEthernetAdapters(); 
									// When either side has no trunk adapters, no pairs are
									// compared and this SEA does not count as a match.
									if ((!myTrunks.isEmpty()) && (!seaTrunks.isEmpty())) {
										// if there's no trunks then no need for compare
										// be sure to check for both cchnl ID's and that they both have trunk adapters
										// if any trunks match then we're gtg
										int lastPos = 0;
										while ((!fail) && (lastPos < myTrunks.size())) {
											VirtualEthernet tempMine = (myTrunks.get(lastPos));
											
											int lastPosB = 0;
											while ((!fail) && (lastPosB < seaTrunks.size())) {
												VirtualEthernet tempTheirs = (seaTrunks.get(lastPosB));
												
												// break leaves only the inner loop. The outer loops
												// stop because fail is now true.
												if (tempMine.isOnSameVLAN(tempTheirs)) { fail = true; break; } // if vlans match then done
												lastPosB++;
											}
											
											lastPos++;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return fail;
	}
	
	/**
	 * Check to make sure that the value set is legal.
	 * @param prop - the property to check the value range.
	 * @param newVal - the new Value to check
	 * @return true if the range is good, false otherwise.
	 */
	protected boolean checkRange(Property prop, Object newVal) {
		// HA mode must be one of the three strings listed. null and any other value are rejected.
		if (prop == HA_MODE) {
			if(newVal == null) {
				return false;
			} else if (!(newVal instanceof String)) {
				return false;
			} else {
				String temp = (String)newVal;
				if ((!(temp.equals("HA_MODE_DISABLED"))) && (!(temp.equals("HA_MODE_AUTO"))) && (!(temp.equals("HA_MODE_BACKUP")))) {
					return false;
				}
			}
		}
		
		// null is allowed and means no adapter. Otherwise the adapter must be a Port, an
		// EtherChannel or a HostEthernetAdapterLogicalPort.
		if (prop == ADAPTER) {
			if (newVal != null) {
				if (!((newVal instanceof Port) || (newVal instanceof EtherChannel) || (newVal instanceof HostEthernetAdapterLogicalPort)))
					return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Get the name of this shared ethernet adapter.
	 * @return name
	 */
	public String getName() {
		return (getValueAsString(NAME));
	}

	/**
	 * Set the name of this shared ethernet adapter.
	 * @param nName - new name to set 
	 */
	public void setName(String nName) {
		setValue(NAME, nName);
	}
	
	/**
	 * Get the partition that contains this SEA.
	 * @return reference to Partition containing this object.
	 */
	public Partition getPartition() {
		return (Partition)(getValue(PARTITION));
	}
	
	/**
	 * Set the partition containing this object.
	 */
	private void setPartition(Partition newGuy) {
		setInternal(PARTITION, newGuy);
	}
	
	/**
	 * Get the adapter bound to this SEA, which may be a: Ethernet, Etherchannel or virtual eth LP adapter.
	 * @return the adapter
	 */
	public InsulationObject getAdapter() {
		return (InsulationObject)(getValue(ADAPTER));
	}

	/**
	 * Set the adapter bound to this SEA, which may be a: Ethernet, Etherchannel or virtual eth LP adapter.
	 * @param nAdapt - the new adapter to bind the SEA to
	 */
	public void setAdapter(InsulationObject nAdapt) {
		setValue(ADAPTER, nAdapt);
	}
	
	/**
	 * Get the list of virtual nics that are bound to this SEA.
	 * 
	 * @return a list of all the bound virtual Nics.
	 */
	public List<VirtualEthernet> getVirtualNics() {
		return getValues(VIRTUAL_NICS);
	}

	/**
	 * Set the list of virtual nics that are bound to this SEA.
	 * @param list - the new list of virtual Ethernet adapters.
	 * 
	 */
	public void setVirtualNics(List<VirtualEthernet> list) {
		setValues(VIRTUAL_NICS, list);
	}
	
	/**
	 * Add vnic to the list of Virtual Nics bound to this SEA.
	 * @param vnic
	 */
	public void addVirtualNic(VirtualEthernet vnic) {
		addValue(VIRTUAL_NICS,vnic);
	}
	
	/**
	 * Remove the specified virtual nic from the list of virtual nics bound to this SEA.
	 * @param vnic
	 */
	public void removeVirtualNic(VirtualEthernet vnic) {
		removeValue(VIRTUAL_NICS,vnic);
	}
	
	/**
	 * Get the Default virtual Nic for this SEA.
	 * @return VirtualEthernet object that is marked as the default.
	 */
	public VirtualEthernet getDefaultVirtualNic() {
		return (VirtualEthernet)getValue(DEFAULT_VIRTUAL_NIC);
	}
	
	/**
	 * Set the new default virtual nic for this SEA.
	 * @param vnic
	 */
	public void setDefaultVirtualNic(VirtualEthernet vnic) {
		setValue(DEFAULT_VIRTUAL_NIC, vnic);
	}
	
	/**
	 * Get the Default PVID for this SEA
	 * @return Default Pvid 
	 */
	public Integer getDefaultPvID() {
		return (Integer)getValue(DEFAULT_PVID);
	}
	
	/**
	 * Get the Default PVID for this SEA as an integer
	 * @return Default PVID
	 */
	public int getDefaultPvIDAsInt() {
		Integer I = getDefaultPvID();
		// -1 stands for no PVID. The string form uses "" instead.
		return I == null? -1 : I.intValue();
	}
	
	/**
	 * Get the default PVID as a string
	 * @return Default PVID
	 */
	public String getDefaultPvIDString() {
		Integer I = getDefaultPvID();
		return I == null? "" : I.toString();
	}
	
	/**
	 * Set the value for the Default PVID for this SEA.
	 * @param newPVID - new default PVID
	 */
	public void setDefaultPvID(Integer newPVID) {
		setValue(DEFAULT_PVID, newPVID);
	}
	
	/**
	 * Get the use Threading flag for the this SEA
	 * @return True if threading is in use, false otherwise
	 */
	public Boolean getThreading() {
		return (Boolean)getValue(THREADING);
	}
	
	/**
	 * Get the use Threading flag for the this SEA as a boolean.
	 * @return True if threading is in use, false otherwise
	 */
	public boolean isThreading() {
		Boolean bool = getThreading();
		// A missing flag reads as false, even though the constructor sets it to true.
		return bool == null? false : bool.booleanValue();
	}
	
	/**
	 * Get the use Threading flag for the this SEA as a string.
	 * @return Threading
	 */
	public String getThreadingString() {
		Boolean b = getThreading();
		return b == null? "" : b.toString();
	}
	
	/**
	 * Set the use Threading flag for the this SEA.
	 * @param threading - new flag setting
	 */
	public void setThreading(Boolean threading) {
		setValue(THREADING, threading);
	}
	
	/**
	 * Get the HA mode to use for the this SEA.
	 * @return String value for the HA mode
	 */
	public String getHaMode() {
		return (getValueAsString(HA_MODE));
	}
	
	/**
	 * Set the HA mode to use for this SEA.
	 * @param mode - new HA Mode to set
	 */
	public void setHaMode(String mode) {
		setValue(HA_MODE, mode);
	}
	
	/**
	 * Get the virtual Nic used as the control channel for HA mode and threading.
	 * @return new control channel
	 */
	public VirtualEthernet getControlChannelVirtualNic() {
		return (VirtualEthernet)getValue(CONTROL_CHANNEL_VIRTUAL_NIC);
	}
	
	/**
	 * Set the virtual Nic used as the control channel for HA mode and threading.
	 * @param vnet
	 */
	public void setControlChannelVirtualNic(VirtualEthernet vnet) {
		setValue(CONTROL_CHANNEL_VIRTUAL_NIC, vnet);
	}
	
	/**
	 * Get the failover ping address for the HA mode.
	 * @return Failover ping address
	 */
	public String getFailoverPingAddress() {
		return (getValueAsString(FAILOVER_PING_ADDRESS));
	}
	
	/**
	 * Set the failover ping address for the HA mode.
	 * @param failoverPingAddress - new failover ping address
	 */
	public void setFailoverPingAddress(String failoverPingAddress) {
		setValue(FAILOVER_PING_ADDRESS, failoverPingAddress);
	}
}

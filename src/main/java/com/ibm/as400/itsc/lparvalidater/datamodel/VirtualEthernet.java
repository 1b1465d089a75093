/*
 * Models a virtual Ethernet slot with one primary VLAN ID, optional additional VLAN IDs, an IEEE
 * 802.1Q flag and an optional trunk priority. Only the primary VLAN ID is written to the attribute
 * map, so copy carries that value plus the superclass attributes and nothing else. The GUI edits
 * only the primary ID, and setGUIValue records the change through the provider config instead of
 * setting the field here. Two lookups scan every partition of a config: the static one collects
 * the adapters on a VLAN, and the instance one finds the shared Ethernet adapters that include
 * this adapter.
 */
package com.ibm.as400.itsc.lparvalidater.datamodel;

import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObjectAttributes;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Recorder;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter;

import java.util.List;
import java.util.Vector;

public class VirtualEthernet extends VirtualSlot {

	private int virtual_LANID = 0;

	/**
	 * May hold duplicates; removeAdditionalVLANID removes every copy of an ID.
	 */
	private List<Integer>		additionalVLANIDList_m	= new Vector<Integer>();
	private boolean				ieee802_1Q_m			= false;
	/**
	 * Null means no trunk priority is set.
	 */
	private Integer				trunkPriority_m			= null;

	VirtualEthernet()
	{
		this.virtual_LANID = 0;
	}

	VirtualEthernet(int virtual_LAN_ID)
	{
		this.virtual_LANID = virtual_LAN_ID;
	}

	/**
	 * The additional VLAN IDs, the 802.1Q flag and the trunk priority are not carried over,
	 * because getAttributes does not write them.
	 */
	protected VirtualSlot copy()
	{
		VirtualEthernet vs = new VirtualEthernet();
		vs.setAttributes(getAttributes());
		return vs;
	}

	public String getName()
	{
		return "Ethernet";
	}

	public String getGUIValue(LPARConfig c)
	{
		return String.valueOf(virtual_LANID);
	}

	/**
	 * The virtual_LANID field is not changed here. Text that is not a number throws
	 * NumberFormatException before the config is called.
	 */
	public void setGUIValue(String guiValue, LPARConfig c, Partition me) throws ConfigException
	{
		Recorder rec = LPARValidater.LVT.getRecorder();
		rec.getProvider().getConfig().changeVirtualLAN(c.getPartitionNum(me), this.getVirtualSlotID(), Integer.parseInt(guiValue));
	}

	public int getVirtual_LANID()
	{
		return virtual_LANID;
	}

	public void setVirtual_LANID(int virtual_LANID)
	{
		this.virtual_LANID = virtual_LANID;
	}

	public LPARConfigObjectAttributes getAttributes()
	{
		LPARConfigObjectAttributes att = super.getAttributes();
		att.put("virtual_LANID", String.valueOf(virtual_LANID));
		return att;
	}

	public void setAttributes(LPARConfigObjectAttributes att)
	{
		super.setAttributes(att);
		if (att.containsKey("virtual_LANID"))
			virtual_LANID = new Integer((String) att.get("virtual_LANID"));
	}

	/**
	 * Returns an empty array, never null, when there are no additional IDs.
	 */
	public int[] getAdditionalVLANIDArray()
	{
		int[] array = new int[additionalVLANIDList_m.size()];
		for (int i = 0; i < additionalVLANIDList_m.size(); i++) {
			array[i] = additionalVLANIDList_m.get(i);
		}
		return array;
	}

	public void addAdditionalVLANID(int additionalVLANID)
	{
		additionalVLANIDList_m.add(new Integer(additionalVLANID));
	}

	public void removeAdditionalVLANID(int additionalVLANID)
	{
		for (int i = 0; i < additionalVLANIDList_m.size(); i++) {
			Integer aVlan = additionalVLANIDList_m.get(i);
			if (aVlan.intValue() == additionalVLANID) {
				additionalVLANIDList_m.remove(aVlan);
				// Stepping back keeps the index on the element that shifted into position i. For
				// example, removing 5 from [5, 7, 5] leaves [7].
				i--;
			}
		}
	}

	public boolean isIEEE_802_1QEnabled()
	{
		return ieee802_1Q_m;
	}

	public void setIEEE_802_1QEnabled(boolean ieee802_1Q)
	{
		this.ieee802_1Q_m = ieee802_1Q;
	}

	public Integer getTrunkPriority()
	{
		return trunkPriority_m;
	}

	public void setTrunkPriority(Integer trunkPriority)
	{
		this.trunkPriority_m = trunkPriority;
	}

	/**
	 * An adapter whose primary ID matches is added without looking at its additional IDs.
	 * Otherwise, each matching entry in its additional list adds it. A null config gives an empty
	 * array.
	 */
	public static VirtualEthernet[] getVirtualEthernetAdaptersInVLAN(int vlanID, LPARConfig config)
	{
		Vector<VirtualEthernet> vectedEthernet = new Vector<VirtualEthernet>();
		if (config != null) {
			for (int i = 0; i < config.getNumPartitions(); i++) {
				Partition part = config.getPartition(i);
				VirtualSlotGroup vsg = part.getVirtualSlotGroup();
				if (vsg != null) {
					VirtualEthernet[] allAdapters = vsg.getEthernet();
					if (allAdapters != null && allAdapters.length > 0) {
						for (int j = 0; j < allAdapters.length; j++) {
							VirtualEthernet e = allAdapters[j];
							int e_vlanID = e.getVirtual_LANID();
							if (e_vlanID == vlanID) {
								vectedEthernet.add(e);
							} else {
								int[] additionalVLANArray = e.getAdditionalVLANIDArray();
								if (additionalVLANArray != null && additionalVLANArray.length > 0) {
									for (int k = 0; k < additionalVLANArray.length; k++) {
										if (additionalVLANArray[k] == vlanID) {
											vectedEthernet.add(e);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		VirtualEthernet[] a = new VirtualEthernet[vectedEthernet.size()];
		for (int i = 0; i < vectedEthernet.size(); i++) {
			a[i] = vectedEthernet.get(i);
		}
		return a;
	}

	/**
	 * Compares adapters by reference and returns null, not an empty array, when no shared adapter
	 * includes this one. The config must be non-null, because the loop calls it directly.
	 */
	public SharedEthernetAdapter[] getSharedEthernetAdapterArr(LPARConfig config)
	{
		Vector<SharedEthernetAdapter> sharedEthernetVec = new Vector<SharedEthernetAdapter>();
		for (int i = 0; i < config.getNumPartitions(); i++) {
			Partition part = config.getPartition(i);
			SharedEthernetAdapter[] sharedEthernetAdapters = part.getSharedEthernetAdapters();
			if (sharedEthernetAdapters != null && sharedEthernetAdapters.length > 0) {
				for (int j = 0; j < sharedEthernetAdapters.length; j++) {
					SharedEthernetAdapter shEa = sharedEthernetAdapters[j];
					VirtualEthernet[] vEthernets = shEa.getVirtualAdapterArray();
					if (vEthernets != null && vEthernets.length > 0) {
						for (int k = 0; k < vEthernets.length; k++) {
							if (vEthernets[k] == this) {
								sharedEthernetVec.add(shEa);
							}
						}
					}
				}
			}
		}
		SharedEthernetAdapter[] sharedEthernetArr = null;
		if (sharedEthernetVec.size() > 0) {
			sharedEthernetArr = new SharedEthernetAdapter[sharedEthernetVec.size()];
			for (int i = 0; i < sharedEthernetVec.size(); i++) {
				sharedEthernetArr[i] = sharedEthernetVec.get(i);
			}
		}
		return sharedEthernetArr;
	}
}

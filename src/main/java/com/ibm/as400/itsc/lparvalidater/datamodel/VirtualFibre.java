/*
 * Models a virtual Fibre Channel slot in the same way as the SCSI disk: a server or client flag,
 * and a peer held as partition index plus slot with -1 meaning none. The GUI text takes the form
 * "description --> Slot n", and setGUIValue turns a choice into clearVirtualFibreMapping and
 * changeVirtualFibreMapping calls on the provider config. Only the type and peer fields pass
 * through the attribute map. The WWPN list and the pairing name are plain fields that copy does
 * not carry over.
 */
package com.ibm.as400.itsc.lparvalidater.datamodel;

import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObjectAttributes;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Recorder;

import java.util.ArrayList;
import java.util.List;

public class VirtualFibre extends VirtualSlot {

	/**
	 * true marks a server adapter and false a client, as stored in fibreType.
	 */
	public static final boolean	SERVER	= true;

	public static final boolean	CLIENT	= false;

	private boolean				fibreType;

	/**
	 * Index into the LPARConfig partition list; -1 means no peer, and hasPeer tests only this
	 * field.
	 */
	private int					peerPartitionIndex		= -1;

	private int					peerPartitionVirtualSlot	= -1;

	/**
	 * Null until setWWPNs is called; while it is null, getWWPNs returns a new empty list each
	 * time, so anything added to that list is lost.
	 */
	private List<String>		wwpns					= null;

	private String				pairingName_m					= null;

	VirtualFibre()
	{
	}

	VirtualFibre(boolean fibreType, int peerIndex, int peerVirtualSlot)
	{
		this.fibreType = fibreType;
		this.peerPartitionIndex = peerIndex;
		this.peerPartitionVirtualSlot = peerVirtualSlot;
	}

	VirtualFibre(boolean fibreType)
	{
		this.fibreType = fibreType;
	}

	/**
	 * Only the attribute map is copied, so the WWPNs and the pairing name are left unset on the
	 * new instance.
	 */
	protected VirtualSlot copy()
	{
		VirtualFibre vs = new VirtualFibre();
		vs.setAttributes(getAttributes());
		return vs;
	}

	public String getName()
	{
		return this.isServer() ? "Server Fibre" : "Client Fibre";
	}

	public String getGUIValue(LPARConfig c)
	{
		if (peerPartitionIndex < 0)
			return "None";

		Partition mappedPartition = c.getPartition(peerPartitionIndex);
		return mappedPartition.getDescription() + " --> Slot " + peerPartitionVirtualSlot;
	}

	/**
	 * Expects "None" or text such as "VIOS1 --> Slot 3", which parses to partition description
	 * "VIOS1" and slot 3. A non-numeric slot throws NumberFormatException. The method clears any
	 * existing link before applying the new one.
	 */
	public void setGUIValue(String guiValue, LPARConfig c, Partition me) throws ConfigException
	{
		Recorder rec = LPARValidater.LVT.getRecorder();

		// Clear previous mapping if there was one
		if (hasPeer())
			rec.getProvider().getConfig().clearVirtualFibreMapping(c.getPartitionNum(me), this.getVirtualSlotID());

		if (!guiValue.equals("None")) {
			String mapPartitionName = guiValue.substring(0, guiValue.lastIndexOf("-->") - 1);
			peerPartitionVirtualSlot = Integer.parseInt(guiValue.substring(guiValue.lastIndexOf(" ") + 1));

			// Find the partition with that name and use the partition number
			for (int i = 0; i < c.getNumPartitions(); i++) {
				Partition p = c.getPartition(i);
				// The first partition whose description matches is used.
				if (p.getDescription().equals(mapPartitionName)) {

					peerPartitionIndex = i;

					// find the partner for THIS fibre channel
					VirtualFibre partner = (VirtualFibre) p.getVirtualSlotGroup().getDevice(peerPartitionVirtualSlot);

					// Set us up in their list
					for (int j = 0; j < c.getNumPartitions(); j++) {
						if (c.getPartition(j).getDescription().equals(me.getDescription())) {
							// If the partner is already linked to a different partition or slot,
							// that old link is cleared before the new one is recorded.
							if (partner.peerPartitionVirtualSlot >= 0 && (partner.peerPartitionIndex != j || partner.peerPartitionVirtualSlot != this.getVirtualSlotID())) {
								// The partner had a previous mapping that
								// is overwritten by this one. Clear it.
								Partition oldPartner = c.getPartition(partner.peerPartitionIndex);
								VirtualFibre oldPartnerSlot = (VirtualFibre) oldPartner.getVirtualSlotGroup().getDevice(partner.peerPartitionVirtualSlot);
								rec.getProvider().getConfig().clearVirtualFibreMapping(c.getPartitionNum(oldPartner), oldPartnerSlot.getVirtualSlotID());
							}
							// The arguments are the partner's partition number and slot, followed
							// by this partition's index j and this slot.
							rec.getProvider().getConfig().changeVirtualFibreMapping(c.getPartitionNum(p), partner.getVirtualSlotID(), j, this.getVirtualSlotID());
							return;
						}
					}
					return; // should never happen
				}
			}
			return; // Should never reach here
		}
		else
			rec.getProvider().getConfig().clearVirtualFibreMapping(c.getPartitionNum(me), this.getVirtualSlotID());
	}

	public boolean isServer()
	{
		return this.fibreType;
	}

	public boolean isClient()
	{
		return !this.fibreType;
	}

	public void setFiberType(boolean serverOrClient)
	{
		this.fibreType = serverOrClient;
	}

	public int getPeerPartitionIndex()
	{
		return peerPartitionIndex;
	}

	public int getPeerPartitionVirtualSlot()
	{
		return peerPartitionVirtualSlot;
	}

	public boolean hasPeer()
	{
		return (peerPartitionIndex >= 0);
	}

	public void clearPeer()
	{
		peerPartitionIndex = -1;
		peerPartitionVirtualSlot = -1;
	}

	/**
	 * Resolves the peer against the given config on each call, and returns null when there is no
	 * peer.
	 */
	public VirtualFibre getPeer(LPARConfig c)
	{
		if (hasPeer()) {
			return (VirtualFibre) c.getPartition(peerPartitionIndex).getVirtualSlotGroup().getDevice(peerPartitionVirtualSlot);
		}
		return null;
	}

	public void setPeerPartitionIndex(int peerPartitionIndex)
	{
		this.peerPartitionIndex = peerPartitionIndex;
	}

	public void setPeerPartitionVirtualSlot(int peerPartitionVirtualSlot)
	{
		this.peerPartitionVirtualSlot = peerPartitionVirtualSlot;
	}

	public LPARConfigObjectAttributes getAttributes()
	{
		LPARConfigObjectAttributes att = super.getAttributes();
		att.put("peerPartitionIndex", String.valueOf(peerPartitionIndex));
		att.put("peerPartitionVirtualSlot", String.valueOf(peerPartitionVirtualSlot));
		att.put("fibreType", String.valueOf(fibreType));
		return att;
	}

	/**
	 * Keys that are absent leave the fields unchanged. fibreType becomes true only for "true" in
	 * any letter case, and a non-numeric peer value throws NumberFormatException.
	 */
	public void setAttributes(LPARConfigObjectAttributes att)
	{

		super.setAttributes(att);
		if (att.containsKey("fibreType")) {
			this.fibreType = Boolean.parseBoolean((String) att.get("fibreType"));
		}
		if (att.containsKey("peerPartitionIndex")) {
			peerPartitionIndex = Integer.valueOf((String) att.get("peerPartitionIndex"));
		}
		if (att.containsKey("peerPartitionVirtualSlot")) {
			peerPartitionVirtualSlot = Integer.valueOf((String) att.get("peerPartitionVirtualSlot"));
		}
	}

	public String getPairingName()
	{
		return pairingName_m;
	}

	public void setPairingName(String pairingName)
	{
		this.pairingName_m = pairingName;
	}

	/**
	 * @return List<String>
	 */
	public List<String> getWWPNs()
	{
		return (wwpns == null ? new ArrayList<String>() : wwpns);
	}

	public void setWWPNs(List<String> wwpns)
	{
		this.wwpns = wwpns;
	}
}

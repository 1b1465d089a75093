/*
 * Models a virtual SCSI slot that acts as either a server or a client and may be linked to one
 * peer slot in another partition. The link is held as a partition index plus a slot number, with
 * -1 meaning no peer. The GUI shows a peer as "description --> Slot n": generateMappings builds
 * candidate strings in that form, and setGUIValue parses the chosen one and records the change
 * through the recorder's provider config. getAttributes and setAttributes round-trip the type and
 * peer fields as strings, and copy relies on that round trip. A disk also tracks hosted storage
 * objects and virtual target device names, with a per-storage map that stores a sentinel for an
 * unset name.
 */
package com.ibm.as400.itsc.lparvalidater.datamodel;

import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObjectAttributes;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Recorder;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class VirtualDisk extends VirtualSlot {

	/**
	 * Values for the SCSItype flag: true marks a server disk and false a client, which is how
	 * isServer and isClient read it.
	 */
	public static final boolean	SERVER	= true;
	public static final boolean	CLIENT	= false;

	private boolean				SCSItype;

	/**
	 * Index into the LPARConfig partition list, as passed to c.getPartition; -1 means no peer, and
	 * hasPeer tests only this field.
	 */
	private int					peerPartitionIndex		= -1;
	private int					peerPartitionVirtualSlot	= -1;

	/**
	 * Created eagerly, unlike the two collections below, so the add and remove methods never meet
	 * a null list.
	 */
	private List<LPARConfigObject>	hostedStorageList_m		= new Vector<LPARConfigObject>();
    /**
     * Null until the first name is added by addVirtualTargetDeviceName or
     * setVirtualTargetDeviceName.
     */
    private List<String>            virtualTargetDeviceNameList_m = null;
    /**
     * Maps a storage object to its target device name; clearing a name stores
     * NULL_VIRTUAL_TARGET_DEVICE_NAME instead of removing the key.
     */
    private HashMap<LPARConfigObject, String> storageTargetNameMap_m = null;
	private String					pairingName_m				= null;

    private static final String	NULL_VIRTUAL_TARGET_DEVICE_NAME =  "NullVirtualTargetDeviceName";

	VirtualDisk()
	{
	}

	VirtualDisk(boolean SCSItype, int peerIndex, int peerVirtualSlot)
	{
		this.SCSItype = SCSItype;
		this.peerPartitionIndex = peerIndex;
		this.peerPartitionVirtualSlot = peerVirtualSlot;
	}

	VirtualDisk(boolean SCSItype)
	{
		this.SCSItype = SCSItype;
	}

	/**
	 * The new disk receives only what getAttributes writes (type, peer and the superclass
	 * attributes), so hosted storage, target device names and the pairing name are not copied.
	 */
	protected VirtualSlot copy()
	{
		VirtualDisk vs = new VirtualDisk();
		vs.setAttributes(getAttributes());
		return vs;
	}

	/**
	 * Scans every partition other than thisPartition for disks of the opposite role to vd. For
	 * example, if vd is a client and partition "P2" has a server disk in slot 5, the result holds
	 * "P2 --> Slot 5". Disks that already have a peer are still listed. The text matches what
	 * getGUIValue produces and what setGUIValue parses.
	 */
	public static String[] generateMappings(LPARConfig c, Partition thisPartition, VirtualDisk vd)
	{
		Vector<String> mappings = new Vector<String>();

		int numPartitions = c.getNumPartitions();
		for (int partitionIndex = 0; partitionIndex < numPartitions; partitionIndex++) {
			Partition otherPartition = c.getPartition(partitionIndex);
			if (otherPartition != thisPartition) {
				VirtualSlotGroup group = otherPartition.getVirtualSlotGroup();
				if (group != null) {
					for (VirtualSlot vs : group.getAllSlots()) {
						if (vs != null && vs instanceof VirtualDisk) {
							VirtualDisk otherDisk = (VirtualDisk) vs;
							if ((otherDisk.isServer() && vd.isClient()) || (otherDisk.isClient() && vd.isServer()))
								mappings.addElement(otherPartition.getDescription() + " --> Slot " + otherDisk.getVirtualSlotID());
						}
					}
				}
			}
		}

		// Entries keep scan order: partitions by index, then slots in the order getAllSlots
		// returns them.
		String[] mappingArray = new String[mappings.size()];
		for (int i = 0; i < mappings.size(); i++)
			mappingArray[i] = mappings.elementAt(i);

		return mappingArray;
	}

	public String getName()
	{
		return this.isServer() ? "Server SCSI" : "Client SCSI";
	}

	/**
	 * The partition description doubles as the key that setGUIValue later uses to find the
	 * partition again.
	 */
	public String getGUIValue(LPARConfig c)
	{
		if (peerPartitionIndex < 0)
			return "None";

		Partition mappedPartition = c.getPartition(peerPartitionIndex);
		return mappedPartition.getDescription() + " --> Slot " + peerPartitionVirtualSlot;
	}

	/**
	 * Expects "None" or text such as "LPAR2 --> Slot 12". Here lastIndexOf("-->") is 6, so
	 * substring(0, 5) gives "LPAR2" without the trailing space, and the text after the last space
	 * gives slot 12. A non-numeric slot throws NumberFormatException. The method sets this disk's
	 * peer fields but records the link itself through the provider config.
	 */
	public void setGUIValue(String guiValue, LPARConfig c, Partition me) throws ConfigException
	{
		Recorder rec = LPARValidater.LVT.getRecorder();

		// Clear previous mapping if there was one
		if (hasPeer())
			rec.getProvider().getConfig().clearVirtualSCSIMapping(c.getPartitionNum(me), this.getVirtualSlotID());

		if (!guiValue.equals("None")) {
			String mapPartitionName = guiValue.substring(0, guiValue.lastIndexOf("-->") - 1);
			peerPartitionVirtualSlot = Integer.parseInt(guiValue.substring(guiValue.lastIndexOf(" ") + 1));

			// Find the partition with that name and use the partition number
			for (int i = 0; i < c.getNumPartitions(); i++) {
				Partition p = c.getPartition(i);
				// Partitions are matched by description, so when descriptions repeat, the lowest
				// index wins.
				if (p.getDescription().equals(mapPartitionName)) {

					peerPartitionIndex = i;

					// find the parnter for THIS disk
					VirtualDisk partner = (VirtualDisk) p.getVirtualSlotGroup().getDevice(peerPartitionVirtualSlot);

					// Set us up in their list
					for (int j = 0; j < c.getNumPartitions(); j++) {
						// Finds this partition's index j by description rather than by reference,
						// using the same first-match rule as above.
						if (c.getPartition(j).getDescription().equals(me.getDescription())) {
							// The partner already points somewhere other than (j, this slot). For
							// example, it may be linked to partition 3 slot 7 while now being
							// mapped to partition 1 slot 4. In that case the link from partition 3
							// slot 7 is cleared first, so that only one disk stays linked to the
							// partner.
							if (partner.peerPartitionVirtualSlot >= 0 && (partner.peerPartitionIndex != j || partner.peerPartitionVirtualSlot != this.getVirtualSlotID())) {
								// The partner had a previous mapping that
								// is overwritten by this one. Clear it.
								Partition oldPartner = c.getPartition(partner.peerPartitionIndex);
								VirtualDisk oldPartnerSlot = (VirtualDisk) oldPartner.getVirtualSlotGroup().getDevice(partner.peerPartitionVirtualSlot);
								rec.getProvider().getConfig().clearVirtualSCSIMapping(c.getPartitionNum(oldPartner), oldPartnerSlot.getVirtualSlotID());
							}
							// The arguments are the partner's partition number and slot, followed
							// by this partition's index j and this slot.
							rec.getProvider().getConfig().changeVirtualSCSIMapping(c.getPartitionNum(p), partner.getVirtualSlotID(), j, this.getVirtualSlotID());
							return;
						}
					}
					return; // should never happen
				}
			}
			return; // Should never reach here
		}
		else
			rec.getProvider().getConfig().clearVirtualSCSIMapping(c.getPartitionNum(me), this.getVirtualSlotID());

	}

	public boolean isServer()
	{
		return SCSItype;
	}

	public boolean isClient()
	{
		return !SCSItype;
	}

	public void setSCSItype(boolean SCSItype)
	{
		this.SCSItype = SCSItype;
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
	 * Resolves the peer against the given config on each call, and returns null when
	 * peerPartitionIndex is negative.
	 */
	public VirtualDisk getPeer(LPARConfig c)
	{
		if (hasPeer())
			return (VirtualDisk) c.getPartition(peerPartitionIndex).getVirtualSlotGroup().getDevice(peerPartitionVirtualSlot);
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

	/**
	 * Adds to the superclass map as strings; for example, no peer gives "-1" for both peer keys,
	 * and a server gives SCSItype "true".
	 */
	public LPARConfigObjectAttributes getAttributes()
	{
		LPARConfigObjectAttributes att = super.getAttributes();
		att.put("peerPartitionIndex", String.valueOf(peerPartitionIndex));
		att.put("peerPartitionVirtualSlot", String.valueOf(peerPartitionVirtualSlot));
		att.put("SCSItype", String.valueOf(SCSItype));
		return att;
	}

	/**
	 * Keys that are absent leave the current field values unchanged. SCSItype becomes true only
	 * for "true" in any letter case, and a non-numeric peer value throws NumberFormatException.
	 */
	public void setAttributes(LPARConfigObjectAttributes att)
	{
		super.setAttributes(att);
		if (att.containsKey("SCSItype"))
			SCSItype = new Boolean((String) att.get("SCSItype"));
		if (att.containsKey("peerPartitionIndex"))
			peerPartitionIndex = new Integer((String) att.get("peerPartitionIndex"));
		if (att.containsKey("peerPartitionVirtualSlot"))
			peerPartitionVirtualSlot = new Integer((String) att.get("peerPartitionVirtualSlot"));
	}

	/**
	 * Returns null rather than an empty array when there is no hosted storage, which is why
	 * getHostingVirtualDisk checks for null.
	 */
	public LPARConfigObject[] getHostedStorageArray()
	{

		LPARConfigObject[] hostedStorageArray = null;
		if (hostedStorageList_m != null) {
			if (hostedStorageList_m.size() > 0) {
				hostedStorageArray = new LPARConfigObject[hostedStorageList_m.size()];
				for (int i = 0; i < hostedStorageList_m.size(); i++) {
					hostedStorageArray[i] = hostedStorageList_m.get(i);
				}
			}
		}
		return hostedStorageArray;
	}

	public void addHostedStorage(LPARConfigObject hosted)
	{
		hostedStorageList_m.add(hosted);
	}

	public void removeHostedStorage(LPARConfigObject hosted)
	{
		hostedStorageList_m.remove(hosted);
	}

	/**
	 * Returns the first server disk of the partition whose hosted list holds this exact object,
	 * compared by reference. Both loops stop once a disk is found. The result is null for a null
	 * partition, a missing slot group, or no match.
	 */
	public static VirtualDisk getHostingVirtualDisk(LPARConfigObject hosted, Partition partition)
	{
		VirtualDisk hostingDisk = null;
		if (partition != null && partition.getVirtualSlotGroup() != null) {
			VirtualDisk[] vdArr = partition.getVirtualSlotGroup().getServerDisk();
			// Check all the server disks of the partition for the hosted storage
			for (int i = 0; hostingDisk == null && i < vdArr.length; i++) {
				VirtualDisk vDisk = vdArr[i];
				LPARConfigObject[] hdArr = vDisk.getHostedStorageArray();

				// now loop through hosted and see if the input is in there
				if (hdArr != null)
					for (int j = 0; hostingDisk == null && j < hdArr.length; j++) {
						if (hdArr[j] == hosted) {
							hostingDisk = vDisk;
						}
					}
			}
		}
		return hostingDisk;
	}

	/**
	 * Like getHostedStorageArray, this returns null rather than an empty array when the list is
	 * missing or empty.
	 */
	public String[] getVirtualTargetDeviceNamesArray()
	{

		String[] vtdNameArray = null;
		if (virtualTargetDeviceNameList_m != null) {
			if (virtualTargetDeviceNameList_m.size() > 0) {
				vtdNameArray = new String[virtualTargetDeviceNameList_m.size()];
				for (int i = 0; i < virtualTargetDeviceNameList_m.size(); i++) {
					vtdNameArray[i] = virtualTargetDeviceNameList_m.get(i);
				}
			}
		}
		return vtdNameArray;
	}

	/**
	 * Duplicate names are kept, so the list can hold the same name more than once.
	 */
	public void addVirtualTargetDeviceName(String name)
	{
		if (virtualTargetDeviceNameList_m == null) {
			virtualTargetDeviceNameList_m = new Vector<String>();
		}
		virtualTargetDeviceNameList_m.add(name);
	}

	public void removeVirtualTargetDeviceName(String name)
	{
		virtualTargetDeviceNameList_m.remove(name);
	}

	public String getVirtualTargetDeviceName(LPARConfigObject lparConfigObj) {
		String vtName = null;
		if (lparConfigObj != null && storageTargetNameMap_m != null) {
			vtName = storageTargetNameMap_m.get(lparConfigObj);
			// The check compares references, so only the constant instance stored by
			// setVirtualTargetDeviceName counts as unset.
			if (vtName == NULL_VIRTUAL_TARGET_DEVICE_NAME) // null value passed in as string so not set.
				vtName = null;
		}
		return vtName;
	}

	public void setVirtualTargetDeviceName(LPARConfigObject lparConfigObj, String vtName) {
		// A null storage object is ignored.
		if (lparConfigObj != null) {
			if (storageTargetNameMap_m == null ) {
				storageTargetNameMap_m = new HashMap<LPARConfigObject, String>();
			}
			if (vtName == null) {  // requested to remove the mapping. so remove list and place 'empty' entry.
				String currentName = getVirtualTargetDeviceName(lparConfigObj);
				if (currentName != null ) {
					// A non-null current name can only come from an earlier non-null call in the
					// else branch, which created the list, so the list exists here.
					virtualTargetDeviceNameList_m.remove(currentName);
				}
				storageTargetNameMap_m.put(lparConfigObj, NULL_VIRTUAL_TARGET_DEVICE_NAME); // shows unset
			} else {
				storageTargetNameMap_m.put(lparConfigObj, vtName);
				if (virtualTargetDeviceNameList_m == null) {
					virtualTargetDeviceNameList_m = new Vector<String>();
				}
				virtualTargetDeviceNameList_m.add(vtName);
			}
		}
	}

	public String getPairingName()
	{
		return this.pairingName_m;
	}

	public void setPairingName(String pairingName)
	{
		this.pairingName_m = pairingName;
	}
}

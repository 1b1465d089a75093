package com.ibm.spt.insulation.p5.impl;
import com.ibm.as400.itsc.lparvalidater.GeneralPanelValidation;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.BundleUtils;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualDiskSetter;
import com.ibm.spt.insulation.p5.VirtualEthernet;
import com.ibm.spt.insulation.p5.VirtualEthernetSetter;
import com.ibm.spt.insulation.p5.VirtualPeer;
import com.ibm.spt.insulation.p5.VirtualPeerSetter;
import com.ibm.spt.insulation.p5.VirtualSerial;
import com.ibm.spt.insulation.p5.VirtualSerialSetter;
import com.ibm.spt.insulation.p5.VirtualSlot;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class P5SystemImpl extends AbstractSystem implements P5SystemSetter
{
	private DataSource data_;
	private LPARConfig lparConfig_;

	/* Non-Javadoc.  See P5SystemSetter for method description. */
	@Override
	@Deprecated
	public void createDefaultVirtualSlots()
	{
		boolean ivm = isIvmValidationMode();
		List partitions = getPartitions();
		List msum = summarizePartitionTypes();
		int nvshh = ((Integer) msum.get(1)).intValue(); // number of virtual serial slots / host
		int nio = ((Integer) msum.get(2)).intValue(); // number of i/o hosting partition
		Partition h = (msum.size() > 3) ? (Partition) msum.get(3) : null; // natural host
		boolean installHosting = h != null && (h.getOperatingSystem() != OperatingSystemImpl.VIOS || ivm);
		List hostFVSlots = null; // Virtual serial slots for host partition's first vssp
		int fvssCount = 0;

		if (installHosting)
		{
			hostFVSlots = new ArrayList();
			// Host serial slots start at ID 2 because IDs 0 and 1 are the two required slots that
			// every partition, the host included, gets below.
			for (int j = 0; j < nvshh; j++)
				hostFVSlots.add(ILayerFactory.createVirtualSerial(h, j + 2, false));
		}

		for (int i = 0; partitions != null && i < partitions.size(); i++)
		{
			PartitionSetter p = (PartitionSetter) partitions.get(i);
			OperatingSystem os = p.getOperatingSystem();
			boolean vios = os == OperatingSystemImpl.VIOS;

			// Always virtual serial
			List slots = new ArrayList();

			// Create the 2 required virtual serial slots.
			slots.add(ILayerFactory.createVirtualSerial(p, 0, true));
			slots.add(ILayerFactory.createVirtualSerial(p, 1, true));

			// If there are any virtual host slots, map virtual serial slot
			// to the corresponding virtual host slot.
			if (installHosting && !p.equals(h))
			{
				VirtualSerialSetter pvssA = (VirtualSerialSetter) slots.get(0);
				// Non-host partitions take host serial slots in list order: the first gets host
				// slot 2, the next slot 3, and so on. There must be at least as many host slots as
				// non-host partitions, or get() throws.
				VirtualSerialSetter pvssH = (VirtualSerialSetter) hostFVSlots.get(fvssCount++);
				pvssA.setPeer(pvssH);
				pvssH.setPeer(pvssA);
			}
			// If we're the partition that has the hosting slots, add them.
			if (installHosting && p.equals(h))
				slots.addAll(hostFVSlots);

			// Create virtual ethernet slot if 2 or more partitions that
			// are not the hosting partition (like i and l), except for AIX 5.2
			if (((partitions.size() - nio) > 1 || vios) && os != OperatingSystemImpl.AIX_V5R2)
			{
				// The slot ID is the next index in this partition's list. A non-host partition
				// with only its two serial slots gets ethernet slot 2 on VLAN 1. A host with nvshh
				// = 3 gets slot 5.
				VirtualEthernetSetter ve = (VirtualEthernetSetter) ILayerFactory.createVirtualEthernet(p, slots.size(), 1);

				// getNextVLANTrunk reads the lists already stored on the partitions. The slots
				// being built here are stored only at setVirtualSlots, so they are not counted
				// yet.
				if (vios && ivm)
					ve.setTrunkPriority(getNextVLANTrunk(1));

				slots.add(ve);
			}

			// Add extra slots for IVM and VIO
			if (ivm && vios)
			{
				for (int j = 2; j <= 4; j++) // 3 vlans at ids 2, 3, 4
				{
					// The three extra adapters continue the numbering, for example slots 3, 4 and
					// 5 after an ethernet slot at 2.
					VirtualEthernetSetter ve = (VirtualEthernetSetter) ILayerFactory.createVirtualEthernet(p, slots.size(), j);
					ve.setTrunkPriority(getNextVLANTrunk(j));
					slots.add(ve);
				}
			}

			// If we're in IVM mode and we aren't VIO hosting but we're hosted by IVM.
			if (ivm && !vios && (os.isV6R1OrLater() || os.isAIX53OrLater() || os.isLinux()))
			{
				int sl = 2;
				VirtualDiskSetter vds = (VirtualDiskSetter) ILayerFactory.createVirtualDisk(p, sl, false);
				slots.add(vds);
				// Create the VIO side peer of the virtual disk slot "vds" just
				// created.
				VirtualDiskSetter pvds = (VirtualDiskSetter) ILayerFactory.createVirtualDisk(h, h.getSlotManager().getFirstSCSI(),
						true);
				// The server side is added straight to the host's current list. If the host is
				// processed later, its list is replaced at setVirtualSlots, and only disks from
				// getVirtualDisks that have a peer are carried over.
				h.getVirtualSlots().add(pvds);
				vds.setPeer(pvds);
				pvds.setPeer(vds);
				// The pairing name pads the partition index to three digits: index 7 gives
				// "SCSI-007", 42 gives "SCSI-042" and 123 gives "SCSI-123".
				StringBuilder sb = new StringBuilder();
				sb.append("SCSI-");
				if (i < 100)
				{
					sb.append("0");
					if (i < 10)
						sb.append("0");
				}
				sb.append(i);
				pvds.setPairingName(sb.toString());
			}

			// Now fix the total virtual slots available to each partition.
			int tVS = 16; // Non-IVM Logical and HMC manged Partitions

			// Worked totals: an IVM VIOS host with nvshh = 3 gets 21 + 6 = 27. A non-IVM VIOS host
			// on POWER6 gets 16 + 2 * nvshh + 9. A non-host AIX 5.2 partition gets 2.
			if (ivm)
				tVS = vios ? 21 : 6; // VIO hosting and Non-VIO hosting partitions

			if (p.equals(h))
				tVS = tVS + (2 * nvshh); // VIO Hosting partition from partition slot manager.
			else if (os == OperatingSystemImpl.AIX_V5R2)
				tVS = 2; // Slots for virtual serial

			boolean p6 = getPlatform().getArchitectureType() == "POWER6";

			if (!ivm && vios && p6)
				tVS = tVS + 9;

			p.setTotalVirtualSlots(tVS);

			// Add in the existing virtual disk slots
			List disks = p.getVirtualDisks();

			if (disks != null && !disks.isEmpty())
			{
				for (int j = 0; j < disks.size(); j++)
				{
					VirtualDisk vd = (VirtualDisk) disks.get(j);
					if (vd.getPeer() != null)
						slots.add(vd);
				}
			}

			// The slot list must be stored before the partition is marked initialized and before
			// its slot manager assigns defaults.
			p.setVirtualSlots(slots);
			p.performedVirtualSlotInitialization(true);
			p.getSlotManager().defaultSlotsForSystem();
		}

		// Reassignment runs once, after every partition is built. It goes through the first
		// partition's slot manager, so IVM mode assumes at least one partition.
		if (ivm)
		((Partition) partitions.get(0)).getSlotManager().reassignSlots();
	}

	/**
	 * Prints each virtual slot, its peer if any, and, for server disks, the hosted storage. The
	 * partition's slot list and each peer's partition must be non-null.
	 */
	public static void printSlots(Partition partition)
	{
		// Print the virtual slots assigned to a partition
		OperatingSystem os = partition.getOperatingSystem();
		List slots = partition.getVirtualSlots();
		PrintStream out = System.out;
		String distro = os != null ? (" (" + os.getDistro() + ")") : "";
		out.println("Slots for partition " + partition.getName() + distro);

		for (int j = 0; j < slots.size(); j++)
		{
			VirtualSlot vs = (VirtualSlot) slots.get(j);
			out.print("  " + vs);

			if (vs instanceof VirtualPeer)
			{
				VirtualPeer peer = ((VirtualPeer) vs).getPeer();
				if (peer != null)
				{
					Partition pPartition = peer.getPartition();
					String peerInfo = " - peer is slot " + peer.getSlotIDString() + " in partition " + pPartition.getName();
					out.print(peerInfo);
				}
			}

			out.println();

			if (vs instanceof VirtualDisk && ((VirtualDisk) vs).isServer())
			{
				List hostedDisks = ((VirtualDisk) vs).getHostedStorage();
				for (int k = 0; hostedDisks != null && k < hostedDisks.size(); k++)
				{
					InsulationObject iobj = (InsulationObject) hostedDisks.get(k);
					out.println("    storage: " + iobj);
				}
			}
		}
	}

	/* Non-Javadoc.  See P5System for method description. */
	@Override
	public Set<Integer> getVirtualLANIDs()
	{
		// Only primary VLAN IDs are collected; additional VLAN IDs are not included. Returns an
		// empty set when there are no partitions.
		Set<Integer> vlans = new HashSet(); // list of Integer
		List partitions = getPartitions();
		Iterator pi = partitions != null ? partitions.iterator() : null;

		while (pi != null && pi.hasNext())
		{
			Partition p = (Partition) pi.next();
			List slots = p.getVirtualSlots();
			Iterator si = slots != null ? slots.iterator() : null;

			while (si != null && si.hasNext())
			{
				VirtualSlot slot = (VirtualSlot) si.next();
				if (slot instanceof VirtualEthernet)
				{
					VirtualEthernet alvet = (VirtualEthernet) slot;
					vlans.add(alvet.getVlanID());
				}
			}
		}

		return vlans;
	}

	/* Non-Javadoc.  See P5System for method description. */
	@Override
	public List<VirtualEthernet> getVirtualEthernetAdaptersInVLAN(int vlanID)
	{
		// An adapter matches on its primary VLAN or on any entry in its additional VLAN list.
		List<VirtualEthernet> alveometers = new ArrayList(); // List of logical virtual ethernet adapters in this VLAN

		List partitions = getPartitions();

		if (partitions == null || partitions.isEmpty())
			return alveometers;

		for (int i = 0; i < partitions.size(); i++)
		{
			Partition p = (Partition) partitions.get(i);
			List slots = p.getVirtualSlots();

			if (slots == null || slots.isEmpty())
				continue;

			for (int j = 0; j < slots.size(); j++)
			{
				VirtualSlot vslot = (VirtualSlot) slots.get(j);

				if (vslot instanceof VirtualEthernet)
				{
					VirtualEthernet vetAdapter = (VirtualEthernet) vslot;

					if (vetAdapter.getVlanID() == vlanID)
						alveometers.add(vetAdapter);
					else
					{
						// Check for the adapter in the VLAN pool
						List<Integer> addlIDs = vetAdapter.getAdditionalVlanIDs();

						if (addlIDs == null || addlIDs.isEmpty())
							continue;

						for (int k = 0; k < addlIDs.size(); k++)
						{
							int addlVlanId = addlIDs.get(k).intValue();

							if (addlVlanId == vlanID)
								alveometers.add(vetAdapter);
						}
					}
				}
			}
		}

		return alveometers;
	}

	@Override
	public int getNextVLANTrunk(int vlan)
	{

		Set trunks = new HashSet(); // Set of Integer
		List partitions = getPartitions();
		Iterator pi = partitions != null ? partitions.iterator() : null;

		while (pi != null && pi.hasNext())
		{
			Partition p = (Partition) pi.next();
			List<VirtualSlot> slots = p.getVirtualSlots();
			for (VirtualSlot vslot : slots)
				if (vslot instanceof VirtualEthernet)
				{
					VirtualEthernet vetAdapter = (VirtualEthernet) vslot;
					boolean h = vetAdapter.getVlanID() == vlan
							|| (vetAdapter.getAdditionalVlanIDs() != null && vetAdapter.getAdditionalVlanIDs().contains(vlan));
					if (h)
					{
						Integer trunk = ((VirtualEthernet) vslot).getTrunkPriority();
						if (trunk != null)
							trunks.add(trunk);
					}
				}
		}
		int next = 1;
		while (trunks.contains(next))
			next++;
		return next;
	} // end getNextVLANTrunk(int vlan)

	/* Non-Javadoc.  See P5System for method description. */
	@Override
	@Deprecated
	public void createDefaultVirtualSlotMappings()
	{}

	/* Non-Javadoc.  See P5System for method description. */
	@Override
	public List<ValidationMessage> isOKForIVM()
	{
		List partitions = getPartitions();

		if (partitions == null || partitions.isEmpty())
			return new ArrayList();

		// A partition counts as installed when it owns a part in a controlling slot of any unit.
		Set<Partition> installed = new HashSet();
		List<AbstractUnit>[] ul = getUnitLists();
		for (int j = 0; j < ul.length; j++)
		{
			Iterator ui = ul[j] != null ? ul[j].iterator() : null;
			while (ui != null && ui.hasNext())
			{
				AbstractUnit u = (AbstractUnit) ui.next();
				List cslots = u.getControllingSlots();
				Iterator i = cslots != null ? cslots.iterator() : null;
				while (i != null && i.hasNext())
				{
					Slot s = (Slot) i.next();
					Part p = s.getPart();
					if (p == null)
						continue;
					Partition p2 = p.getPartition();
					if (p2 != null)
						installed.add(p2);
				}
			}
		} // end for j

		List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
		int vios = 0;
		int l5 = 0;
		Iterator i = partitions.iterator();
		while (i.hasNext())
		{
			Partition p = (Partition) i.next();
			if (p.getOperatingSystem() == OperatingSystemImpl.AIX_V5R2)
				l5++;
			// VIOS partitions are counted before the installed check, so each one counts whether
			// or not it owns hardware.
			if (p.getOperatingSystem() == OperatingSystemImpl.VIOS)
			{
				vios++;
				continue;
			}
			if (!installed.contains(p))
				continue;
			// These i5/OS releases get an error when the partition owns physical hardware.
			if (p.getOperatingSystem() == OperatingSystemImpl.I5OS_V6R1M0
					|| p.getOperatingSystem() == OperatingSystemImpl.I5OS_V6R1M1
					|| p.getOperatingSystem() == OperatingSystemImpl.I5OS_V7R1M0)
			{
				BundleUtils u = BundleUtils.GetInstance(null);
				String msg = u.getMessage("SYSTEM_NO_IVM_OWN_HDWE", p.getName());
				ValidationMessage m = new ValidationMessage("ERROR", msg, "PARTITION", p);
				messages.add(m);
			}
		}

		if (vios != 1)
		{
			BundleUtils u = BundleUtils.GetInstance(null);
			String msg = u.getMessage("SYSTEM_NO_IVM_MULT_VIOS", Integer.toString(vios));
			ValidationMessage m = new ValidationMessage("ERROR", msg, "SYSTEM", this);
			// The VIOS count error goes first in the list. It is raised both for zero and for more
			// than one.
			messages.add(0, m);
		}

		// One message is given no matter how many AIX 5.2 partitions there are.
		if (l5 > 0)
		{
			BundleUtils u = BundleUtils.GetInstance(null);
			String msg = u.getMessage("SYSTEM_NO_IVM_AIX52");
			ValidationMessage m = new ValidationMessage("ERROR", msg, "SYSTEM", this);
			messages.add(m);
		}

		return messages;
	}

	/* Non-Javadoc.  See P5System for method description. */
	@Override
	public List<VirtualDisk> getServerSCSIPossibilities(VirtualDisk clientSCSI)
	{
		if (clientSCSI == null)
			throw new NullPointerException("clientSCSI");

		if (clientSCSI.isServer())
			throw new IllegalArgumentException("clientSCSI: Not a client.");

		// Lists every server disk in other partitions, including ones already paired. The list is
		// empty when the client has no partition.
		List<VirtualDisk> availableServerSCSIs = new ArrayList();
		Partition p = clientSCSI.getPartition();
		List partitions = getPartitions();

		if (partitions == null || p == null)
			return availableServerSCSIs;

		for (int i = 0; i < partitions.size(); i++)
		{
			Partition q = (Partition) partitions.get(i);
			if (q.equals(p))
				continue;

			List slots = q.getVirtualSlots();
			for (int j = 0; slots != null && j < slots.size(); j++)
			{
				VirtualSlot slot = (VirtualSlot) slots.get(j);
				if (slot instanceof VirtualDisk)
				{
					VirtualDisk disk = (VirtualDisk) slot;
					if (disk.isServer())
						availableServerSCSIs.add(disk);
				}
			}
		}

		return availableServerSCSIs;
	}

	/* Non-Javadoc.  See P5System for method description. */
	@Override
	public List<VirtualDisk> getClientSCSIPossibilities(VirtualDisk serverSCSI)
	{
		if (serverSCSI == null)
			throw new NullPointerException("serverSCSI");

		if (!serverSCSI.isServer())
			throw new IllegalArgumentException("serverSCSI: Not a server.");

		// Lists every client disk in other partitions, including ones already paired.
		List<VirtualDisk> availableClientSCSIs = new ArrayList();
		Partition p = serverSCSI.getPartition();
		List partitions = getPartitions();

		if (partitions == null || p == null)
			return availableClientSCSIs;

		for (int i = 0; i < partitions.size(); i++)
		{
			Partition q = (Partition) partitions.get(i);
			if (q.equals(p))
				continue;

			List slots = q.getVirtualSlots();
			for (int j = 0; slots != null && j < slots.size(); j++)
			{
				VirtualSlot slot = (VirtualSlot) slots.get(j);
				if (slot instanceof VirtualDisk)
				{
					VirtualDisk disk = (VirtualDisk) slot;
					if (!disk.isServer())
						availableClientSCSIs.add(disk);
				}
			}
		}

		return availableClientSCSIs;
	}

	/* Non-Javadoc.  See P5System for method description. */
	@Override
	@Deprecated
	public void associateVirtualSlotPair(VirtualPeer peer1, VirtualPeer peer2)
	{
		// Either argument may be null, which detaches the other slot. Non-null pairs must be one
		// server and one client in different partitions.
		if (peer1 == null && peer2 == null)
			throw new NullPointerException("peer1 & peer2: Both are null");

		if (peer1 != null && peer2 != null)
		{
			if (peer1.isServer() == peer2.isServer())
				throw new IllegalArgumentException("peer1 and peer2: Same server type");
			if (peer1.getPartition().equals(peer2.getPartition()))
				throw new IllegalArgumentException("peer1 and peer2: Same partition");
		}

		VirtualPeerSetter peServer = null, peClient = null;

		// With one argument null, a lone client lands in peClient and a lone server in peServer.
		if (peer1 != null && peer1.isServer())
		{
			peServer = (VirtualPeerSetter) peer1;
			peClient = (VirtualPeerSetter) peer2;
		}
		else
		{
			peServer = (VirtualPeerSetter) peer2;
			peClient = (VirtualPeerSetter) peer1;
		}

		VirtualPeerSetter peServerOldPeer = peServer == null ? null : (VirtualPeerSetter) peServer.getPeer();

		VirtualPeerSetter peClientOldPeer = peClient == null ? null : (VirtualPeerSetter) peClient.getPeer();

		// Old partners are unlinked first, so no slot is left pointing at a partner that now
		// points elsewhere.
		if (peServerOldPeer != null)
			peServerOldPeer.setPeer(null);

		if (peClientOldPeer != null)
			peClientOldPeer.setPeer(null);

		if (peServer != null)
			peServer.setPeer(peClient);

		if (peClient != null)
			peClient.setPeer(peServer);

	} // end associateVirtualSlotPair

	/* Non-Javadoc.  See P5System for method description. */
	@Override
	public List<VirtualSerial> getServerSerialPossibilities(VirtualSerial clientSerial)
	{
		if (clientSerial == null)
			throw new NullPointerException("clientSerial");

		if (clientSerial.isServer())
			throw new IllegalArgumentException("clientSerial: Not a client.");

		// Lists every server serial slot in other partitions, including ones already paired.
		List<VirtualSerial> availableServerSerials = new ArrayList();
		Partition p = clientSerial.getPartition();
		List partitions = getPartitions();

		if (partitions == null || p == null)
			return availableServerSerials;

		for (int i = 0; i < partitions.size(); i++)
		{
			Partition q = (Partition) partitions.get(i);
			if (q.equals(p))
				continue;

			List slots = q.getVirtualSlots();
			for (int j = 0; slots != null && j < slots.size(); j++)
			{
				VirtualSlot slot = (VirtualSlot) slots.get(j);
				if (slot instanceof VirtualSerial)
				{
					VirtualSerial serial = (VirtualSerial) slot;
					if (serial.isServer())
						availableServerSerials.add(serial);
				}
			}
		}

		return availableServerSerials;
	}

	/* Non-Javadoc.  See P5System for method description. */
	@Override
	public List<ValidationMessage> validateChanges(P5System sys)
	{
		List<ValidationMessage> messages = new LinkedList<ValidationMessage>();
		((P5SystemSetter) sys).buildLVTModel(false);
		LPARConfig lparCfg = sys.getLPARConfig();
		int numTowers = lparCfg.getNumTowers();
		if (numTowers == 0)
		{
			String message = "Internal error: Unable to build primary tower.";
			addFailureMessage(messages, message, this);
			return messages;
		}

		// Properties come from sys, while the processor, operating systems and partitions come
		// from this system.
		LPARConfigProperties lparConfigProperties = ((P5SystemImpl) sys).data_.getProperties();

		ProcessorFeature proc = getProcessorFeature();
		String procType = proc.getFeature();
		int numProcessors = proc.getNumProcessors();
		String sysType = getSystemUnitGroup().getFeature();
		OperatingSystem os = getPrimaryOperatingSystem();
		Double memory = proc.getMemoryGB();
		List partitions = getPartitions();
		String serialNumber = this.toString();
		String lvtOPSysName = os.getLVTName();
		List additionalOS = data_.getAvailableAdditionalOperatingSystems(this, proc, os);
		String[] additionalOperatingSys = new String[additionalOS.size()];
		for (int j = 0; j < additionalOperatingSys.length; j++)
			additionalOperatingSys[j] = ((OperatingSystem) additionalOS.get(j)).getLVTName();
		// With only one partition, the second operating system defaults to the primary one.
		String partition2LVTOPSysName = lvtOPSysName;
		if (partitions.size() > 1)
		{
			Partition p2 = (Partition) partitions.get(1);
			OperatingSystem os2 = p2.getOperatingSystem();
			partition2LVTOPSysName = os2.getLVTName();
		}
		lparCfg.setPartitionValidationOn(true);
		lparCfg.setConsoleValidationOn(true);
		lparCfg.setLoadSourceValidationOn(true);
		String rackId = getRackId();
		String memstring = memory.toString();
		int numPartitions = partitions.size();
		int qty = getQuantity();
		boolean changePrimaryOperatingSystem = false;
		boolean changeSecondaryOperatingSystem = false;
		boolean changeSrcProc = false;

		try
		{
			String[] ret = GeneralPanelValidation.verifySelection(changeSecondaryOperatingSystem, lparConfigProperties, lparCfg,
					procType, serialNumber, numProcessors, additionalOperatingSys, qty, lvtOPSysName, numPartitions, memstring,
					rackId, changeSrcProc, changePrimaryOperatingSystem, sysType, partition2LVTOPSysName);

			ValidationMessage vmsg = null;
			if (ret[0] != "RC_VALID")
			{

				if (ret[0] == "RC_WARNING")
				{
					if (ret[1] != null
							&& ret[1].indexOf("The new processor feature selection will remove the last") != -1)
						vmsg = ValidationMessage.createWarningMessage(ret[1], proc);
					else
						vmsg = ValidationMessage.createWarningMessage(ret[1], this);

				}
				else
				{
					vmsg = ValidationMessage.createErrorMessage(ret[1], this);
				}

				if (!messages.contains(vmsg))
					messages.add(vmsg);
			}

			// Model validation runs only when the selection check added nothing, and only
			// FAILED_OPERATION messages are kept.
			if (messages.isEmpty())
			{
				List<ValidationMessage> temps = validate();
				for (int q = 0; q < temps.size(); q++)
				{
					ValidationMessage m = temps.get(q);
					if (m.getCategory() == "FAILED_OPERATION")
						messages.add(m);
				}
			}
		}
		catch (ConfigException e)
		{
			List<ValidationMessage> emsgs = ValidationMessageUtils.createMessages(e, this);
			messages = ValidationMessageUtils.combineMessageLists(emsgs, messages);
		}

		return messages;
	}

	private void setLPARConfig(LPARConfig lparCfg)
	{
		lparConfig_ = lparCfg;
	}

	/* Non-Javadoc.  See P5System for method description. */
	@Override
	public LPARConfig getLPARConfig()
	{
		return lparConfig_;
	}

} /* class P5SystemImpl */

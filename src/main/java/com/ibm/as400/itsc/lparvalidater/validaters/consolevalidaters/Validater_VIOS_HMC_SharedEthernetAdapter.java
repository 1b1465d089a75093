/*
 * Checks the shared Ethernet adapters of an LPAR configuration that has a Virtual I/O Server
 * partition. validate walks every partition's adapters and runs three checks on each: the backing
 * adapter's type and owner, the member virtual Ethernets, and the failover control-channel
 * pairing. Each check throws a ConfigException at its first problem. validate catches these per
 * check and per adapter, so one failure does not hide the others, and then throws a single
 * combined ConfigException. A null partition is the exception to this: it ends the whole run at
 * once.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEALogicalPort;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
 * Validater subclass for shared Ethernet adapter rules; all validation state is local to each
 * call, so an instance holds no data between runs.
 */
public class Validater_VIOS_HMC_SharedEthernetAdapter
extends Validater
	{
	// Maximum number of VirtualEthernet objects allowed as members of a shared Ethernet adapter.
	public static final int MAX_NUM_VIRTUAL_ETHERNETS_IN_SHARED_ETHERNET_ADAPTER = 16;

	/**
	 * Package-private, so only code in this package can create an instance.
	 */
	Validater_VIOS_HMC_SharedEthernetAdapter()
		{
		}

	/**
	 * Validates the LPAR configuration.
	 * Throws a ConfigException if problems are found.
	 */
	public void validate(LPARConfig config) throws ConfigException
		{
		// With no VIOS partition, no adapter is checked, even if partitions list shared Ethernet
		// adapters.
		if (!config.hasVIOSPartition())
			return;	// Nothing to validate; return
		int numPartitions = config.getNumPartitions();
		// Raw Vector of ConfigException objects, gathered across all partitions and all three
		// checks.
		java.util.Vector validaterExceptions2Vector = new java.util.Vector();	// Error messages from multiple Partitions could be added here.
		for (int i = 0; i < numPartitions; i++)	// for each Partition with index i
			{
			Partition part = config.getPartition(i);
			// Thrown directly rather than collected, so any exceptions already gathered from
			// earlier partitions are dropped.
			if (part == null)
				{
				String errorMsg = LPARValidaterErrorMessages.getErrorMessage("Console.error.NullPartition", new Integer(i));
				throw new ConfigException(errorMsg, ConfigException.TYPE_PARTITION);
				}
			SharedEthernetAdapter[] arr = part.getSharedEthernetAdapters();

			if (arr != null && arr.length > 0)
				{
				// Each check has its own try block, so an adapter with several faults adds several
				// entries. For example, an adapter with no backing adapter and 20 virtual
				// Ethernets contributes two exceptions.
				for (int k = 0; k < arr.length; k++)
					{
					try { validateAdapter(arr[k], part, config); }
					catch (ConfigException e) { validaterExceptions2Vector.add(e); }

					try { validateVirtualEthernetAdapters(arr[k], config); }
					catch (ConfigException e) { validaterExceptions2Vector.add(e); }

					try { validateFailover(arr[k], config); }
					catch (ConfigException e) { validaterExceptions2Vector.add(e); }

					}
				}
			}

		// The combined exception is built only when at least one check failed; a clean
		// configuration returns normally.
		if (validaterExceptions2Vector.size() > 0) throw new ConfigException(validaterExceptions2Vector);
		}

	// Method for use by validate(LPARConfig).
	private void validateAdapter(SharedEthernetAdapter adapter, Partition owner, LPARConfig config) throws ConfigException
		{
		// The backing object must exist and must be an EtherChannel, a Port or an HEALogicalPort.
		// It must also be owned by the same Partition object that holds this shared adapter.
		LPARConfigObject cfgObj = adapter.getAdapter();
		if (cfgObj == null)
			{
			String errorMsg = LPARValidaterErrorMessages.getErrorMessage("Console.error.SharedEthReqsAdapter", adapter.getName());
			throw new ConfigException(errorMsg, ConfigException.TYPE_VIOS);
			}
		if (!(cfgObj instanceof EtherChannel) && !(cfgObj instanceof com.ibm.as400.itsc.lparvalidater.lparconfig.Port) && !(cfgObj instanceof HEALogicalPort))
			{
			String shortMsg = LPARValidaterErrorMessages.getErrorMessage("Console.error.SharedEthWrongAdapterType", adapter.getName());
			throw new ConfigException(shortMsg, ConfigException.TYPE_VIOS);
			}
		// Starts true and is cleared only by an owner mismatch. Owners are compared by reference,
		// so two distinct Partition objects never count as a match.
		boolean matchFound = true;
		if (cfgObj instanceof EtherChannel)
			{
			EtherChannel ec = (EtherChannel)cfgObj;
			if (ec.getPartition() != owner) matchFound = false;
			}
		else if (cfgObj instanceof com.ibm.as400.itsc.lparvalidater.lparconfig.Port)
			{
			com.ibm.as400.itsc.lparvalidater.lparconfig.Port p = (com.ibm.as400.itsc.lparvalidater.lparconfig.Port)cfgObj;
			// A Port finds its partition through its part and the configuration. An HEALogicalPort
			// reports its owner directly.
			Partition pt = p.getPart().getPartition(config);
			if (pt != owner) matchFound = false;
			// A port that already belongs to any EtherChannel cannot back the shared adapter
			// itself; the error names the first such EtherChannel. This is thrown before the owner
			// check, so a port in the wrong partition that is also aggregated reports the
			// EtherChannel error.
			EtherChannel[] etherChannelContainingPortArr = EtherChannel.getEtherChannelsContainingPort(p, null, config);
			if (etherChannelContainingPortArr != null && etherChannelContainingPortArr.length > 0)
				{
				String shortMsg = LPARValidaterErrorMessages.getErrorMessage("Console.error.SharedEthPrimaryAdapterWrong",
					new String[] {adapter.getName(), etherChannelContainingPortArr[0].getName()});
				throw new ConfigException(shortMsg, ConfigException.TYPE_VIOS);
				}

			}
		else if (cfgObj instanceof HEALogicalPort)
			{
			HEALogicalPort ap = (HEALogicalPort)cfgObj;
			Partition pt = ap.getOwner();
			if (pt != owner) matchFound = false;

			// Make sure owner is the HEA promiscuous partition for ap.
			if (ap.getContainingPhysicalPort().getPromiscuousPartition() != owner)
				{
				// The owning partition must be the promiscuous partition of the HEA physical port.
				// This error takes precedence over the owner mismatch reported below.
				String shortMsg = LPARValidaterErrorMessages.getErrorMessage("Console.error.SharedEthAdapterHEAPromiscuousPartitionWrong", adapter.getName());
				throw new ConfigException(shortMsg, ConfigException.TYPE_VIOS);
				}
			}
		// One owner error covers all three backing types.
		if (!matchFound)
			{
			String shortMsg = LPARValidaterErrorMessages.getErrorMessage("Console.error.SharedEthAdapterOwnerWrong", adapter.getName());
			throw new ConfigException(shortMsg, ConfigException.TYPE_VIOS);
			}
		}

	private void validateVirtualEthernetAdapters(SharedEthernetAdapter adapter, LPARConfig config) throws ConfigException
		{
		// At least one member virtual Ethernet is required.
		VirtualEthernet[] virt = adapter.getVirtualAdapterArray();
		if (virt == null || virt.length == 0)
			{
			String errorMsg = LPARValidaterErrorMessages.getErrorMessage("Console.error.SharedEthNeedsVirtual", adapter.getName());
			throw new ConfigException(errorMsg, ConfigException.TYPE_VIOS);
			}
		// The limit is 16: an adapter with 16 members passes and one with 17 fails.
		if (virt.length > MAX_NUM_VIRTUAL_ETHERNETS_IN_SHARED_ETHERNET_ADAPTER)
			{
			String errorMsg = LPARValidaterErrorMessages.getErrorMessage("Console.error.SharedEthTooManyVirtual",
				new String[] {adapter.getName(), MAX_NUM_VIRTUAL_ETHERNETS_IN_SHARED_ETHERNET_ADAPTER + ""});
			throw new ConfigException(errorMsg, ConfigException.TYPE_VIOS);
			}
		// Each member is compared by reference against the members of every other shared adapter
		// in every partition. The current adapter is skipped by reference, so a virtual Ethernet
		// listed twice in this adapter's own array is not reported here.
		for (int j = 0; j < virt.length; j++)
			{
			VirtualEthernet ve = virt[j];

			// Make sure ve is not a member of another Shared Ethernet adapter.
			for (int m = 0; m < config.getNumPartitions(); m++)
				{
				Partition pt = config.getPartition(m);
				SharedEthernetAdapter[] sea = pt.getSharedEthernetAdapters();
				if (sea != null && sea.length > 0)
					{
					for (int n = 0; n < sea.length; n++)
						{
						SharedEthernetAdapter seAdapter = sea[n];
						if (seAdapter == adapter) continue;
						VirtualEthernet[] otherVeArr = seAdapter.getVirtualAdapterArray();
						if (otherVeArr == null || otherVeArr.length <= 0) continue;
						for (int v = 0; v < otherVeArr.length; v++)
							{
							VirtualEthernet other = otherVeArr[v];
							if (other == ve)
								{
								String errorMsg = LPARValidaterErrorMessages.getErrorMessage("Console.error.SharedEthCannotShareVirt",
									new String[] {ve.getVirtual_LANID() + "", adapter.getName(), seAdapter.getName()});
								throw new ConfigException(errorMsg, ConfigException.TYPE_VIOS);
								}
							}
						}
					}
				} // end iterate thru partitions

			// A trunk priority is checked only after the sharing scan. For a given member the
			// sharing error comes first, and the loop stops at the first failing member.
			Integer tp = ve.getTrunkPriority();
			if (tp == null)
				{
				String errorMsg = LPARValidaterErrorMessages.getErrorMessage("Console.error.SharedEthRequiresTrunkPty",
					new String[] {ve.getVirtual_LANID() + "", adapter.getName()});
				throw new ConfigException(errorMsg, ConfigException.TYPE_VIOS);
				}
			}
		}

	private void validateFailover(SharedEthernetAdapter adapter, LPARConfig config) throws ConfigException
		{
		// Without a control channel there is no failover to check, and the PVID check at the end
		// is also skipped.
		VirtualEthernet controlChannelVirtualAdapter = adapter.getControlChannelVirtualAdapter();
		if (controlChannelVirtualAdapter == null) return;

		int controlChannelVeVirtualLanId = controlChannelVirtualAdapter.getVirtual_LANID();

		VirtualEthernet vEtherOnControlChannel = null;
		SharedEthernetAdapter failoverAdapter = null; // The other shared adapter.

		// Make sure control channel veth is not being used for failover itself.
		SharedEthernetAdapter[] sharedAdaptersUsingCC = controlChannelVirtualAdapter.getSharedEthernetAdapterArr(config);
		// The control-channel virtual Ethernet must not itself be a member of any shared adapter.
		if (sharedAdaptersUsingCC != null && sharedAdaptersUsingCC.length > 0)
			{
			String errorMsg = LPARValidaterErrorMessages.getErrorMessage("Console.error.SharedEthFailoverNotAllowed",
				new String[] {Integer.toString(controlChannelVeVirtualLanId),
					controlChannelVirtualAdapter.getName(), sharedAdaptersUsingCC[0].getName()});
			throw new ConfigException(errorMsg, ConfigException.TYPE_VIOS);
			}

		// Make sure the only other veth in the vlan is not used by a shared ethernet adapter.
		VirtualEthernet[] arrOfVEInVlanOfControlChannelVirtualAdapter = VirtualEthernet.getVirtualEthernetAdaptersInVLAN(controlChannelVeVirtualLanId, config);
		// When the control channel's VLAN lists no adapters, this whole block is skipped.
		// failoverAdapter then stays null, and if the PVID check finds no match its error shows
		// ??? as the partner name.
		if (arrOfVEInVlanOfControlChannelVirtualAdapter != null && arrOfVEInVlanOfControlChannelVirtualAdapter.length > 0)
			{
			int nVirtualAdaptersInControlChannelVlan = 0;
			// Every virtual Ethernet on the control VLAN must be in a VIOS partition, and the
			// others besides the control channel are counted. For example, the control channel
			// plus one partner gives a count of 1 and passes. Two others give 2 and fail, and the
			// control channel alone gives 0 and fails.
			for (int i = 0; i < arrOfVEInVlanOfControlChannelVirtualAdapter.length; i++)
				{
				VirtualEthernet ve = arrOfVEInVlanOfControlChannelVirtualAdapter[i];
				Partition partitionOfVe = ve.getPartition(config);
				if (partitionOfVe.isVirtualIOServer() == false)
					{
					String errorMsg = LPARValidaterErrorMessages.getErrorMessage("Console.error.SharedEthFailoverNotAllowedClientPartitionVEthOnControlChannel",
						new String[] {Integer.toString(controlChannelVeVirtualLanId), Integer.toString(ve.getVirtual_LANID()),
							partitionOfVe.getDescription()});
					throw new ConfigException(errorMsg, ConfigException.TYPE_VIOS);
					}
				if (ve != controlChannelVirtualAdapter)
					{
					vEtherOnControlChannel = ve;
					nVirtualAdaptersInControlChannelVlan++;
					}
				}
			if (nVirtualAdaptersInControlChannelVlan > 1)
				{
				// 2 or more veth's are on this control channel.
				String errorMsg = LPARValidaterErrorMessages.getErrorMessage("Console.error.SharedEthFailoverNotAllowedNotControl", new Integer(controlChannelVeVirtualLanId));
				throw new ConfigException(errorMsg, ConfigException.TYPE_VIOS);
				}
			else if (nVirtualAdaptersInControlChannelVlan < 1)
				{
				String errorMsg = LPARValidaterErrorMessages.getErrorMessage("Console.error.SharedEthFailoverNotAllowedShared", new Integer(controlChannelVeVirtualLanId));
				throw new ConfigException(errorMsg, ConfigException.TYPE_VIOS);
				}

			// We found exactly one other vEther (vEtherOnControlChannel) on the control-channel vlan.
			if (vEtherOnControlChannel != null)
				{
				// The single partner on the control VLAN must not be a member of any shared
				// adapter.
				SharedEthernetAdapter[] sharedAdapterArrWhereControlChannelUsed = vEtherOnControlChannel.getSharedEthernetAdapterArr(config);
				if (sharedAdapterArrWhereControlChannelUsed != null && sharedAdapterArrWhereControlChannelUsed.length > 0)
					{
					String errorMsg = LPARValidaterErrorMessages.getErrorMessage("Console.error.SharedEthFailoverNotAllowedSharedOther",
						new String[] {Integer.toString(controlChannelVeVirtualLanId), Integer.toString(vEtherOnControlChannel.getVirtual_LANID()),
							sharedAdapterArrWhereControlChannelUsed[0].getName()});
					throw new ConfigException(errorMsg, ConfigException.TYPE_VIOS);
					}
				}

			// find match for vEtherOnControlChannel.
			for (int m = 0; failoverAdapter == null && m < config.getNumPartitions(); m++)
				{
				Partition pt = config.getPartition(m);
				SharedEthernetAdapter[] otherSharedAdapter = pt.getSharedEthernetAdapters();
				if (otherSharedAdapter != null && otherSharedAdapter.length > 0)
					{
					for (int n = 0; failoverAdapter == null && n < otherSharedAdapter.length; n++)
						{
						SharedEthernetAdapter otherAdapter = otherSharedAdapter[n];
						VirtualEthernet cc = otherAdapter.getControlChannelVirtualAdapter();
						if (cc != null)
							{
							if (cc == vEtherOnControlChannel) failoverAdapter = otherAdapter;
							}
						}
					}
				}
			if (failoverAdapter == null)
				{
				int vlanIdOfVetherAdapterOnControlChannel = -1;
				if (vEtherOnControlChannel != null) vlanIdOfVetherAdapterOnControlChannel = vEtherOnControlChannel.getVirtual_LANID();
				String errorMsg = LPARValidaterErrorMessages.getErrorMessage("Console.error.SharedEthFailoverNotAllowedAdapterNotFound",
					new String[] {Integer.toString(controlChannelVeVirtualLanId), Integer.toString(vlanIdOfVetherAdapterOnControlChannel)});
				throw new ConfigException(errorMsg, ConfigException.TYPE_VIOS);
				}
			else if (failoverAdapter != null)
				{
				// Make sure they associate to different partitions.
				Partition thisSharedAdapterPartition = null;
				Partition failoverAdapterPartition = null;
				// Locates the partitions holding this adapter and the failover adapter by
				// reference. If both are in one partition, the inner loop sets both to it, they
				// compare equal, and the error is thrown. If they are in different partitions, the
				// outer loop stops after the first is found, so the other stays null, they differ,
				// and no error follows. If neither is found, both stay null, compare equal, and
				// the error shows ???.
				for (int m = 0; thisSharedAdapterPartition == null && failoverAdapterPartition == null && m < config.getNumPartitions(); m++)
					{
					Partition pt = config.getPartition(m);
					SharedEthernetAdapter[] otherSharedAdapter = pt.getSharedEthernetAdapters();
					if (otherSharedAdapter != null && otherSharedAdapter.length > 0)
						{
						for (int n = 0; (thisSharedAdapterPartition == null || failoverAdapterPartition == null) && n < otherSharedAdapter.length; n++)
							{
							SharedEthernetAdapter otherAdapter = otherSharedAdapter[n];
							if (otherAdapter == adapter) thisSharedAdapterPartition = config.getPartition(m);
							if (otherAdapter == failoverAdapter) failoverAdapterPartition = config.getPartition(m);
							}
						}
					}
				if (thisSharedAdapterPartition == failoverAdapterPartition)
					{
					String partDescription = "???";
					if (failoverAdapterPartition != null) partDescription = failoverAdapterPartition.getDescription();
					int vIdOfVetherAdapterOnControlChannel = -1;
					if (vEtherOnControlChannel != null) vIdOfVetherAdapterOnControlChannel = vEtherOnControlChannel.getVirtual_LANID();
					String errorMsg = LPARValidaterErrorMessages.getErrorMessage("Console.error.SharedEthFailoverNotAllowedWrongOwner",
						new String[] {Integer.toString(controlChannelVeVirtualLanId), Integer.toString(vIdOfVetherAdapterOnControlChannel), partDescription});
					throw new ConfigException(errorMsg, ConfigException.TYPE_VIOS);
					}
				}
			}

		// Make sure this adapter uses the PVID of the other adapter.

		int pvid = -1;
		// For each member of this adapter, looks at the other virtual Ethernets on that member's
		// VLAN. If any of them belongs to failoverAdapter, pvid becomes that VLAN ID and every
		// loop ends. For example, a member on VLAN 1 and a failover adapter member on VLAN 1 give
		// a pvid of 1.
		VirtualEthernet[] virtAdapterArr = adapter.getVirtualAdapterArray();
		if (virtAdapterArr != null)
			{
			for (int r = 0; pvid == -1 && r < virtAdapterArr.length; r++)
				{
				VirtualEthernet ve = virtAdapterArr[r];
				int virtLANID = ve.getVirtual_LANID();
				VirtualEthernet[] veArr = VirtualEthernet.getVirtualEthernetAdaptersInVLAN(virtLANID, config);
				if (veArr != null)
					{
					for (int t = 0; pvid == -1 && t < veArr.length; t++)
						{
						VirtualEthernet ve2 = veArr[t];
						if (ve2 == ve) continue;
						SharedEthernetAdapter[] sea = ve2.getSharedEthernetAdapterArr(config);
						if (sea != null)
							{
							for (int m = 0; pvid == -1 && m < sea.length; m++)
								{
								SharedEthernetAdapter adapterWithSameVlan = sea[m];
								if (adapterWithSameVlan == failoverAdapter) pvid = virtLANID;
								}
							}
						}
					}
				}
			}
		// A pvid still at -1 means no VLAN is shared with the failover adapter.
		if (pvid == -1)
			{
			String fldr = "???";
			if (failoverAdapter != null) fldr = failoverAdapter.getName();
			String errorMsg = LPARValidaterErrorMessages.getErrorMessage("Console.error.SharedEthFailoverNotAllowedWrongPVID",
				new String[] {Integer.toString(controlChannelVeVirtualLanId), adapter.getName(), fldr});
			throw new ConfigException(errorMsg, ConfigException.TYPE_VIOS);
			}
		}
	}

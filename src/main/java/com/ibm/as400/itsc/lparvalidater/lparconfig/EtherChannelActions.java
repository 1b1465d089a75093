package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * Static helpers that keep the partition's EtherChannel list and the channel's partition reference
 * consistent.
 */
public class EtherChannelActions {

	/**
	 * Create an EtherChannel and add it to the list of EtherChannels in the partition.
	 * 
	 * @param lparConfig - Reference to the local LPARConfig.
	 * @param etherChannelName - Name of the new EtherChannel
	 * @param partition - Partition containing this EtherChannel
	 */
	public static void createEtherChannel(LPARConfig lparConfig, String etherChannelName, Partition partition) {
		/*
		 * Add this EtherChannel to the list of EtherChannels
		 * in the partition.
		 */
		EtherChannel etherChannel = new EtherChannel(etherChannelName,"");
		partition.getEtherChannelList().add(etherChannel);
		// The back-reference is needed later: getSharedEthernetAdapter and deleteEtherChannel both
		// reach the partition through it.
		etherChannel.setPartition(partition);
	}

	/**
	 * Delete an EtherChannel from the list of EtherChannels in its partition.
	 * 
	 * @param lparConfig - Reference to the local LPARConfig.
	 * @param etherChannel - EtherChannel to delete.
	 */
	public static void deleteEtherChannel(LPARConfig lparConfig, EtherChannel etherChannel) {
		/*
		 * Special case:  If this EtherChannel is associated with an SEA, then
		 * remove the association.
		 */
		SharedEthernetAdapter sea = etherChannel.getSharedEthernetAdapter();
		if (sea != null) {
			// The SEA link is cleared before removal, so no SEA keeps pointing at a deleted
			// channel.
			sea.setAdapter(null);
		}
		/*
		 * Remove this EtherChannel from the list of EtherChannels
		 * in its partition.
		 */
		Partition p = etherChannel.getPartition();
		// The partition must be one of lparConfig's partitions, because removal goes through the
		// partition found by its number.
		int partNum = lparConfig.getPartitionNum(p);
		lparConfig.getPartition(partNum).getEtherChannelList().remove(etherChannel);
	}
}

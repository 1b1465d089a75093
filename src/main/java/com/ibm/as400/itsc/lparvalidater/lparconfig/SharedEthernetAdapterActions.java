/*
 * Static operations that create and delete shared Ethernet adapters on partitions and bind an
 * adapter to its backing object, an EtherChannel, Port or HEALogicalPort.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

public class SharedEthernetAdapterActions {
	public static void createSharedEthernetAdapter(LPARConfig lparConfig, String name, Partition partition) {
		SharedEthernetAdapter sharedAdapter = new SharedEthernetAdapter(name, "");
		// The partition's adapter list is used directly and must already exist; the adapter is
		// then pointed back at its partition.
		partition.getSharedEthernetAdapterList().add(sharedAdapter);
		sharedAdapter.setPartition(partition);
	}
	
	public static void deleteSharedEthernetAdapter(LPARConfig lparConfig, SharedEthernetAdapter sharedAdapter) {
		Partition partition = sharedAdapter.getPartition();
		// Removes the adapter from the partition found again by its number in lparConfig; the
		// adapter keeps its own partition reference.
		int partitionNum = lparConfig.getPartitionNum(partition);
		lparConfig.getPartition(partitionNum).getSharedEthernetAdapterList().remove(sharedAdapter);
		
	}
	
	/**
	 * Assigns LPARConfigObject type to the sharedEthernetAdapter.
	 * Has settings to handle the case of removing the LPARConfigObject from any other SharedEthernetAdapter currently associated.
	 * @param lparConfig
	 * @param sharedAdapter
	 * @param object
	 */
	public static void setAdapter(LPARConfig lparConfig, SharedEthernetAdapter sharedAdapter, LPARConfigObject object) {
		// A backing object already tied to another adapter is first taken from it, so it backs one
		// adapter at a time; other object types skip this step. If it was tied to sharedAdapter
		// itself, the final set restores the link.
		if(object instanceof EtherChannel) {
			EtherChannel etherChannel = (EtherChannel)object;
			SharedEthernetAdapter sharedEthernetAdapter = etherChannel.getSharedEthernetAdapter();
			if(sharedEthernetAdapter != null) {
				sharedEthernetAdapter.setAdapter(null);
			}
		} else if(object instanceof Port) {
			Port port = (Port)object;
			SharedEthernetAdapter sharedEthernetAdapter = port.getSharedEthernetAdapter();
			if(sharedEthernetAdapter != null) {
				sharedEthernetAdapter.setAdapter(null);
			}	
		} else if(object instanceof HEALogicalPort) {
			HEALogicalPort port = (HEALogicalPort)object;
			SharedEthernetAdapter sharedEthernetAdapter = port.getSharedEthernetAdapter();
			if(sharedEthernetAdapter != null) {
				sharedEthernetAdapter.setAdapter(null);
			}
		}
		sharedAdapter.setAdapter(object);
	}
}

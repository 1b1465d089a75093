package com.ibm.spt.insulation.p5;

import java.util.Comparator;

/**
 * Static comparator for Partition, this should be used instead of adding
 * the Comparable interface to Partitions.
 * Partitions are ordered by their id.
 */
final class PartitionComparator implements Comparator<Partition> {

	/**
	 * The constructor is private, so this is the only instance. Share it instead of making
	 * Partition Comparable.
	 */
	public static final PartitionComparator COMPARATOR = new PartitionComparator();

	private PartitionComparator() {
		// Intentionally blank, static instance should be used for sharing
	}

	/**
	 * Ascending by id. Ids 3 and 7 give 3 - 7 = -4, so partition 3 sorts first. When either id is
	 * null the result is 0, so that partition compares equal to every other.
	 */
	public int compare(Partition p1, Partition p2) {
		Integer id1 = p1.getId();
		Integer id2 = p2.getId();
		if (id1 != null && id2 != null)
			return id1.intValue() - id2.intValue();
		else
			return 0;  // Cannot compare without a partition id.
	}
}

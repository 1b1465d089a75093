/*
 * Orders partitions by ascending integer ID through one shared comparator instance.
 */
package com.ibm.spt.insulation.p4;

import java.util.Comparator;

final class PartitionComparator implements Comparator<Partition>
  {
    public static final PartitionComparator COMPARATOR = new PartitionComparator();
    private PartitionComparator() { }
    
    public int compare(Partition o1, Partition o2)
      {
        Integer a = o1.getId();
        Integer b = o2.getId();

        // A missing ID on either side makes the pair compare as equal.
        if ((a == null) || (b == null)) return (0);
        
        // IDs 3 and 7 give -4, so partition 3 sorts first.
        return (a.intValue() - b.intValue());
      }
  }

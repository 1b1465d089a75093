/*
 * Gives PartitionUtils two new partitions for copying: the first takes the ID of the system's
 * first partition, the second the number after it. The test requires the two IDs returned to
 * differ.
 */
package com.ibm.spt.insulation.p5;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.spt.insulation.TestPlans;
import com.ibm.spt.insulation.factory.ILayerFactory;

import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class PartitionUtilsTest {

    @Test
    void copiedPartitionsWhoseIdsCollideWithTheSystemAndWithEachOtherGetDistinctIds() throws Exception {
        P5System system = (P5System) TestPlans.smallPlan().getSystems().get(0);
        int taken = system.getPartitions().get(0).getId();
        Partition first = ILayerFactory.createPartition("C1");
        ((PartitionSetter) first).setId(taken);
        Partition second = ILayerFactory.createPartition("C2");
        ((PartitionSetter) second).setId(taken + 1);

        List<Integer> ids = PartitionUtils.getIDsForCopiedAndAddedPartitions(List.of(first, second), 2, system);

        // Putting the IDs into a HashSet and expecting size 2 rules out a duplicate among them.
        assertEquals(2, new HashSet<Integer>(ids).size(), String.valueOf(ids));
    }
}

/*
 * Creates shared processor pools 1 and 2 through the system and pool actions, and moves one
 * partition into each with set virtual and physical processor ranges. The pools() helper turns
 * pool capacities and each partition's processor settings into strings, so the original and the
 * reloaded plan compare by value. The first test saves, loads and replays the plan. The second
 * checks that a reserved capacity of 1.15 comes back as the same float.
 */
package com.ibm.spt.insulation.macro;

import static com.ibm.spt.insulation.TestPlans.assertOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.TestPlans;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.SystemPlanImpl;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.SharedProcessorPool;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Two shared processor pools on the small plan, P1 capped in the first and a second AIX partition
 * P2 uncapped in the second: the saved plan loads again with both, and the recording replays.
 */
class SharedProcessorPoolActionsTest {

    private static final Locale L = Locale.US;

    /** Each pool's name and capacities, then each partition's pool, sharing and virtual processors. */
    private static List<String> pools(SystemPlan plan) {
        P5System system = (P5System) plan.getSystems().get(0);
        List<String> pools = new ArrayList<String>();
        // Pools are fetched by ids 1 and 2, which only exist because the tests create them.
        for (int id = 1; id <= 2; id++) {
            SharedProcessorPool pool = system.getSharedProcessorPool(id);
            pools.add(pool.getName() + " " + pool.getReservedCapacity() + " " + pool.getMaximumCapacity());
        }
        // Partitions follow in the system's order, each with sharing, pool id, capping, weight,
        // and then min, desired and max virtual and physical processors.
        for (Partition p : system.getPartitions())
            pools.add(p.getName() + " " + p.isShared() + " " + p.getSharedProcessorPool().getID() + " " + p.isUncapped()
                    + " " + p.getUncappedWeight() + " " + p.getMinVirtualProcs() + " " + p.getDesVirtualProcs()
                    + " " + p.getMaxVirtualProcs() + " " + p.getMinPhysicalProcs() + " " + p.getDesPhysicalProcs() + " " + p.getMaxPhysicalProcs());
        return pools;
    }

    @Test
    void sharedPoolsAndPartitionsSaveLoadAndReplay() throws Exception {
        SystemPlanImpl plan = TestPlans.smallPlan();
        P5System system = (P5System) plan.getSystems().get(0);
        PartitionActions partitions = plan.getPartitionActions(L);
        Partition p1 = system.getPartitions().get(0);
        Partition p2 = ILayerFactory.createPartition("P2");
        partitions.addPartition(system, p2);
        partitions.setOperatingSystem(p2, p1.getOperatingSystem());
        SystemActions systems = plan.getSystemActions(L);
        SharedProcessorPoolActions poolActions = plan.getSharedProcessorPoolActions(L);
        Partition[] members = { p1, p2 };
        // Pool id and member index line up: pool 1 gets reserved 0.5, max 2 and P1, while pool 2
        // gets reserved 1.0, max 3 and P2.
        for (int id = 1; id <= 2; id++) {
            SharedProcessorPool pool = (SharedProcessorPool) systems.addSharedProcessorPool(system, id).getInsulationObject();
            assertOk(poolActions.setName(pool, "pool" + id));
            assertOk(poolActions.setReservedCap(pool, 0.5f * id));
            assertOk(poolActions.setMaxCap(pool, id + 1));
            Partition p = members[id - 1];
            // Each partition is made shared and placed in its pool, then gets 1 to 2 virtual
            // processors with 1 desired, and 0.1 to 1.0 physical processors with 0.5 desired.
            assertOk(partitions.setPartitionSharedProcessors(p, true));
            assertOk(partitions.setPartitionSharedProcessorPool(p, pool));
            assertOk(partitions.setPartitionMaximumVirtualProcessors(p, 2));
            assertOk(partitions.setPartitionDesiredVirtualProcessors(p, 1));
            assertOk(partitions.setPartitionMinimumVirtualProcessors(p, 1));
            assertOk(partitions.setPartitionMaximumPhysicalProcessors(p, 1.0));
            assertOk(partitions.setPartitionDesiredPhysicalProcessors(p, 0.5));
            assertOk(partitions.setPartitionMinimumPhysicalProcessors(p, 0.1));
        }
        // Only P2 is made uncapped, with weight 200, so P1 stays capped.
        assertOk(partitions.setPartitionUncappedProcessors(p2, true));
        assertOk(partitions.setPartitionUncappedProcessorWeight(p2, 200));

        byte[] saved = plan.save().readAllBytes();
        SystemPlan loaded = SystemPlanImpl.load(new ByteArrayInputStream(saved), 2);
        assertEquals(pools(plan), pools(loaded));
        // Errors after loading must be a subset of the errors before, compared by text.
        assertTrue(TestPlans.errors(plan).containsAll(TestPlans.errors(loaded)), String.valueOf(TestPlans.errors(loaded)));
        TestPlans.assertReplays(saved, plan);
    }

    @Test
    void reservedCapacityOfOnePointOneFiveIsKeptRatherThanCutDownToOnePointOneFour() throws Exception {
        SystemPlanImpl plan = TestPlans.smallPlan();
        P5System system = (P5System) plan.getSystems().get(0);
        SharedProcessorPool pool = (SharedProcessorPool) plan.getSystemActions(L).addSharedProcessorPool(system, 1).getInsulationObject();
        // 1.15f is not exact in binary, since it is slightly below 1.15, so truncating it to
        // hundredths would give 1.14; the check compares with the same float literal.
        assertOk(plan.getSharedProcessorPoolActions(L).setReservedCap(pool, 1.15f));
        assertEquals(1.15f, pool.getReservedCapacity());
    }
}

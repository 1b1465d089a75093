/*
 * Adds an IBM i partition without a primary console to the small plan and calls the converter's
 * build from expansion units to end directly, without a full plan validation. The test then looks
 * in the returned messages for the warning that names the partition.
 */
package com.ibm.spt.insulation.p5;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.TestPlans;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.SystemPlanImpl;
import com.ibm.spt.insulation.macro.PartitionActions;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class InsulationToLVTConverterTest {

    @Test
    void buildingAnIBMiPartitionWithoutPrimaryConsoleWarnsThatTheConsoleIsNotSet() throws Exception {
        SystemPlanImpl plan = TestPlans.smallPlan();
        P5System system = (P5System) plan.getSystems().get(0);
        DataSource data = new DataSource();
        // The loop keeps the last available operating system that reports isI5. If the data source
        // offers none, ibmi stays null and null is passed to setOperatingSystem.
        OperatingSystem ibmi = null;
        for (OperatingSystem os : data.getAvailableOperatingSystems(system, system.getProcessorFeature()))
            if (os.isI5())
                ibmi = os;
        Partition partition = ILayerFactory.createPartition("I1");
        PartitionActions partitionActions = plan.getPartitionActions(Locale.US);
        partitionActions.addPartition(system, partition);
        partitionActions.setOperatingSystem(partition, ibmi);

        List<ValidationMessage> messages = InsulationToLVTConverter.buildFromExpansionUnitsToEnd(system);

        // Only the presence of this text is checked. Other messages in the list are allowed.
        assertTrue(messages.stream().anyMatch(m -> "Primary console for I1 is not set.".equals(m.getText())), String.valueOf(messages));
    }
}

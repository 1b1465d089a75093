package com.ibm.spt.insulation.macro;

import static com.ibm.spt.insulation.TestPlans.assertOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.spt.insulation.TestPlans;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.SystemPlanImpl;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.HostEthernetAdapter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterCapabilities;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPhysicalPort;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Slot;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The HEA action set on the small plan: the 1818 host Ethernet adapter placed in the HEA slot C8
 * gives partition P1 its capabilities and a logical port on the adapter's first physical port,
 * which the plan keeps when saved and loaded again.
 */
class HostEthernetAdapterActionsTest {

    private static final Locale L = Locale.US;

    @Test
    void heaCapabilitiesAndLogicalPortForAPartition() throws Exception {
        SystemPlanImpl plan = TestPlans.smallPlan();
        P5System system = (P5System) plan.getSystems().get(0);
        Partition partition = system.getPartitions().get(0);
        Slot slot = TestPlans.slot(system, "C8");
        assertOk(plan.getHardwareActions(L).addPart(slot, new DataSource().getPart("1818", system, partition.getOperatingSystem())));
        HostEthernetAdapter hea = slot.getPart().getHeaSettings();
        assertEquals(List.of(slot.getPart()), system.getAllHEAParts());

        HostEthernetAdapterActions actions = plan.getHostEthernetAdapterActions(L);
        HostEthernetAdapterCapabilities capabilities = ILayerFactory.createHostEthernetAdapterCapabilities();
        assertOk(actions.addCapabilities(hea, capabilities));
        assertOk(actions.setCapabilitiesPartition(capabilities, partition));
        HostEthernetAdapterPhysicalPort port = hea.getPortGroups().get(0).getPhysicalPorts().get(0);
        ActionResult created = actions.createLogicalPort(port, partition);
        HostEthernetAdapterLogicalPort logicalPort = (HostEthernetAdapterLogicalPort) created.getInsulationObject();
        assertSame(partition, capabilities.getPartition());
        assertEquals(List.of(logicalPort), port.getLogicalPorts());
        assertEquals(List.of(logicalPort), partition.getHeaLogicalPorts());

        // Saved and loaded again, the HEA keeps its ports and the partition its logical port.
        P5System loaded = (P5System) SystemPlanImpl.load(plan.save(), 2).getSystems().get(0);
        assertEquals(1, loaded.getPartitions().get(0).getHeaLogicalPorts().size());
    }
}

/*
 * Drives the host Ethernet adapter actions on the small plan after an 1818 card is added to slot
 * C8, reading results back through the card's settings object. Each test builds its own plan, so
 * the tests share no state. The first test flattens the settings to text, compares that text
 * before and after a save and load, and then replays the recording. The second checks the duplex
 * values offered by the card's first port. The third shows a backup adapter is refused for a
 * logical port with no partition.
 */
package com.ibm.spt.insulation.macro;

import static com.ibm.spt.insulation.TestPlans.assertOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.TestPlans;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.SystemPlanImpl;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.HostEthernetAdapter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterCapabilities;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPortSetter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPhysicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPortGroup;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Slot;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The HEA action set on the small plan: the 1818 host Ethernet adapter placed in the HEA slot C8
 * gives partitions P1 and P2 capabilities and a logical port each, with port ids, MAC addresses
 * and VLAN ids, multicore scaling value 4 on its port group and P1 promiscuous on the first
 * physical port; the saved plan keeps these settings when loaded again, and the recording replays
 * into an equal plan.
 */
class HostEthernetAdapterActionsTest {

    private static final Locale L = Locale.US;

    /** The HEA's settings: port groups, physical and logical ports, and capabilities. */
    private static List<String> settings(SystemPlan plan) {
        // Only the first system's first HEA part is read, so get(0) fails if the plan holds no HEA
        // part.
        HostEthernetAdapter hea = ((P5System) plan.getSystems().get(0)).getAllHEAParts().get(0).getHeaSettings();
        List<String> settings = new ArrayList<String>();
        for (HostEthernetAdapterPortGroup group : hea.getPortGroups())
            for (HostEthernetAdapterPhysicalPort port : group.getPhysicalPorts()) {
                Partition promiscuous = port.getPromiscousPartition();
                // One line per physical port gives the group number, the scaling value and the
                // promiscuous partition's name or null, so a group with two physical ports yields
                // its group values twice.
                settings.add(group.getNumber() + " " + group.getMulticoreScalingValue() + " " + (promiscuous == null ? null : promiscuous.getName()));
                // Logical ports follow their physical port's line and are named by partition, so
                // the text matches across a loaded plan whose objects are new instances.
                for (HostEthernetAdapterLogicalPort p : port.getLogicalPorts())
                    settings.add(p.getPartition().getName() + " " + p.getPortID() + " " + p.getMacAddress() + " " + p.getAllowAllVlanIDs() + " " + p.getAllowedVlanIDs());
            }
        // Capabilities come after all ports, in the adapter's list order.
        for (HostEthernetAdapterCapabilities c : hea.getCapabilities())
            settings.add(c.getPartition().getName() + " " + c.getGroupSetting() + " " + c.getInterruptibleEventQueue() + " " + c.getNonInterruptibleEventQueue()
                    + " " + c.getQueuePair() + " " + c.getCompletionQueue() + " " + c.getMemoryRegions());
        return settings;
    }

    @Test
    void heaSettingsForTwoPartitionsRunReloadAndReplay() throws Exception {
        SystemPlanImpl plan = TestPlans.smallPlan();
        P5System system = (P5System) plan.getSystems().get(0);
        Partition p1 = system.getPartitions().get(0);
        // P2 gets P1's operating system, the AIX V7R1 that the small plan set.
        Partition p2 = ILayerFactory.createPartition("P2");
        plan.getPartitionActions(L).addPartition(system, p2);
        plan.getPartitionActions(L).setOperatingSystem(p2, p1.getOperatingSystem());
        Slot slot = TestPlans.slot(system, "C8");
        // assertOk requires no messages at all, and the card's HEA settings are read only after
        // the part sits in the slot.
        assertOk(plan.getHardwareActions(L).addPart(slot, new DataSource().getPart("1818", system, p1.getOperatingSystem())));
        HostEthernetAdapter hea = slot.getPart().getHeaSettings();
        // The new card must be the system's only HEA part, which settings() relies on when it
        // reads get(0).
        assertEquals(List.of(slot.getPart()), system.getAllHEAParts());

        HostEthernetAdapterActions actions = plan.getHostEthernetAdapterActions(L);
        HostEthernetAdapterCapabilities[] capabilities = new HostEthernetAdapterCapabilities[2];
        // Index 0 becomes P1's capabilities and index 1 becomes P2's, each added to the adapter
        // before its partition is set.
        for (int i = 0; i < 2; i++) {
            capabilities[i] = ILayerFactory.createHostEthernetAdapterCapabilities();
            assertOk(actions.addCapabilities(hea, capabilities[i]));
            assertOk(actions.setCapabilitiesPartition(capabilities[i], i == 0 ? p1 : p2));
        }
        assertOk(actions.setCapabilitiesGroupSetting(capabilities[0], "GROUP_SETTING_LOW"));
        // Only the custom setting gets explicit counts, 2 through 6 for the five queue and region
        // values, while P1 keeps the low preset.
        assertOk(actions.setCapabilitiesGroupSetting(capabilities[1], "GROUP_SETTING_CUSTOM"));
        assertOk(actions.setCapabilitiesInterruptibleEventQueue(capabilities[1], 2));
        assertOk(actions.setCapabilitiesNonInterruptibleEventQueue(capabilities[1], 3));
        assertOk(actions.setCapabilitiesQueuePair(capabilities[1], 4));
        assertOk(actions.setCapabilitiesCompletionQueue(capabilities[1], 5));
        assertOk(actions.setCapabilitiesMemoryRegions(capabilities[1], 6));
        HostEthernetAdapterPortGroup group = hea.getPortGroups().get(0);
        assertOk(actions.setMulticoreScalingValue(group, 4));
        HostEthernetAdapterPhysicalPort port = group.getPhysicalPorts().get(0);
        // createLogicalPort returns a result whose insulation object is the new port: lp1 sits on
        // the first physical port for P1, and lp2 on the second for P2.
        HostEthernetAdapterLogicalPort lp1 = (HostEthernetAdapterLogicalPort) actions.createLogicalPort(port, p1).getInsulationObject();
        HostEthernetAdapterLogicalPort lp2 = (HostEthernetAdapterLogicalPort) actions.createLogicalPort(group.getPhysicalPorts().get(1), p2).getInsulationObject();
        // Only lp2 gets an explicit port id, 3, while lp1 keeps whatever the action gave it.
        assertOk(actions.setLogicalPortID(lp2, 3));
        assertOk(actions.setLogicalPortMACAddress(lp1, "02:00:00:00:00:01"));
        assertOk(actions.setLogicalPortMACAddress(lp2, "02:00:00:00:00:02"));
        // lp2 is limited to VLANs 10 and 20 instead of allowing all.
        assertOk(actions.setLogicalPortAllowAllVLANIDs(lp2, false));
        assertOk(actions.addLogicalPortAllowedVLANID(lp2, 10));
        assertOk(actions.addLogicalPortAllowedVLANID(lp2, 20));
        // Promiscuous mode goes on the first physical port, the one that carries P1's logical
        // port.
        assertOk(actions.setPromiscuousPartition(port, p1));
        // These checks show the actions link both sides: the capability points at P1, and lp1 is
        // listed by the physical port and by P1.
        assertSame(p1, capabilities[0].getPartition());
        assertEquals(List.of(lp1), port.getLogicalPorts());
        assertEquals(List.of(lp1), p1.getHeaLogicalPorts());

        // Saved and loaded again as .sysplan, the HEA keeps its settings, and validation finds no
        // fault it did not find before.
        byte[] saved = plan.save().readAllBytes();
        // The saved bytes load into a separate plan, so the comparison goes through settings()
        // strings rather than object identity.
        SystemPlan loaded = SystemPlanImpl.load(new ByteArrayInputStream(saved), 2);
        assertEquals(settings(plan), settings(loaded));
        // Error texts are compared as a subset, so the loaded plan may report fewer errors, and a
        // repeated text counts once.
        assertTrue(TestPlans.errors(plan).containsAll(TestPlans.errors(loaded)), TestPlans.errors(loaded).toString());
        // The saved zip also carries the recording, which must replay with no verify errors into a
        // plan matching this one apart from audit log entries.
        TestPlans.assertReplays(saved, plan);
    }

    @Test
    void portOfTheHostEthernetAdapterOffersAutoAndFullDuplex() throws Exception {
        SystemPlanImpl plan = TestPlans.smallPlan();
        P5System system = (P5System) plan.getSystems().get(0);
        Slot slot = TestPlans.slot(system, "C8");
        assertOk(plan.getHardwareActions(L).addPart(slot, new DataSource().getPart("1818", system, system.getPartitions().get(0).getOperatingSystem())));
        // Exactly two duplex values are expected, with automatic first.
        assertEquals(List.of("DUPLEX_AUTO", "DUPLEX_FULL"), slot.getPart().getPorts().get(0).getValidDuplexValues());
    }

    @Test
    void backupOwnedByAPartitionForALogicalPortWithoutOneIsRefused() throws Exception {
        SystemPlanImpl plan = TestPlans.smallPlan();
        P5System system = (P5System) plan.getSystems().get(0);
        Partition p1 = system.getPartitions().get(0);
        Slot slot = TestPlans.slot(system, "C8");
        assertOk(plan.getHardwareActions(L).addPart(slot, new DataSource().getPart("1818", system, p1.getOperatingSystem())));
        HostEthernetAdapterActions actions = plan.getHostEthernetAdapterActions(L);
        List<HostEthernetAdapterPhysicalPort> ports = slot.getPart().getHeaSettings().getPortGroups().get(0).getPhysicalPorts();
        // Both logical ports start out owned by P1, on the first and second physical ports.
        HostEthernetAdapterLogicalPort lp = (HostEthernetAdapterLogicalPort) actions.createLogicalPort(ports.get(0), p1).getInsulationObject();
        HostEthernetAdapterLogicalPort backup = (HostEthernetAdapterLogicalPort) actions.createLogicalPort(ports.get(1), p1).getInsulationObject();
        // As a plan gives a logical port whose profile no partition of the plan holds.
        ((HostEthernetAdapterLogicalPortSetter) lp).setPartition(null);
        // The refusal comes back as at least one error message in the result, not as an exception.
        assertFalse(actions.setBackupAdapter(lp, backup).getErrorMessages().isEmpty());
    }
}

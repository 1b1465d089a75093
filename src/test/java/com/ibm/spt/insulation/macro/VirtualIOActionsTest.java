/*
 * Exercises the virtual-I/O action objects that a SystemPlanImpl hands out, each obtained with
 * Locale.US, against TestPlans.smallPlan and checks each step with assertOk or by reading the
 * model directly. The helpers adapters and viosObjects flatten a plan into string lists, so the
 * plan in memory and the same plan saved and loaded again can be compared with assertEquals.
 * serverAndClient repeats the first test's setup for the shorter tests. The calls in each test
 * must run in order, because every action works on objects that earlier calls created.
 */
package com.ibm.spt.insulation.macro;

import static com.ibm.spt.insulation.TestPlans.assertOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.TestPlans;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.SystemPlanImpl;
import com.ibm.spt.insulation.p5.BackingDevice;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.EtherChannel;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.StoragePool;
import com.ibm.spt.insulation.p5.VirtualEthernet;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualFibre;
import com.ibm.spt.insulation.p5.VirtualPeer;
import com.ibm.spt.insulation.p5.VirtualSlot;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The virtual-I/O action sets on the small plan: P1, set to the Virtual I/O Server, serves a second
 * AIX partition P2 through an EtherChannel, a shared Ethernet adapter, a storage pool on one of its
 * disks, its other disk as a virtual disk, a virtual Fibre Channel pair and a virtual serial pair,
 * and holds a SAN volume on its Fibre Channel card; the saved plan loads again with its virtual
 * adapters and, as .sysplan, with these VIOS objects, and the recording replays into an equal plan.
 */
class VirtualIOActionsTest {

    /**
     * Passed to every action getter. The assertions compare English message texts, so US messages
     * are asked for throughout.
     */
    private static final Locale L = Locale.US;

    /** Each partition's virtual adapters: slot, kind, side and the peer's partition and slot. */
    private static List<String> adapters(SystemPlan plan) {
        // Walks the partitions of the first system only, in partition order and then each
        // partition's slot order, so two plans compare equal only when a save and load keeps both
        // orders.
        List<String> adapters = new ArrayList<String>();
        for (Partition partition : ((P5System) plan.getSystems().get(0)).getPartitions())
            for (VirtualSlot slot : partition.getVirtualSlots()) {
                String text = partition.getName() + " " + slot.getSlotID() + " " + slot.getType();
                // Only peered adapters get a side, and an arrow only when they have a peer. A
                // pairing lost on load therefore shortens the string and breaks the comparison.
                if (slot instanceof VirtualPeer) {
                    VirtualPeer peer = ((VirtualPeer) slot).getPeer();
                    text += (((VirtualPeer) slot).isServer() ? " server" : " client")
                            + (peer == null ? "" : " -> " + peer.getPartition().getName() + " " + peer.getSlotID());
                }
                adapters.add(text);
            }
        return adapters;
    }

    /**
     * The VIOS objects of the partition: each EtherChannel's mode and primary port's slot, each
     * shared Ethernet adapter's EtherChannel, trunk slot and default PVID, each storage pool's disk
     * slot and assigned storage (size in MB and client), each SAN volume's size and adapter slot.
     */
    private static List<String> viosObjects(Partition vios) {
        // Builds the list in a fixed order: EtherChannels, then shared Ethernet adapters, then
        // each pool followed at once by its backing devices, then SAN volumes. The expected list
        // in the first test depends on this order. Each object is read only through element 0 of
        // its adapter, trunk, disk or adapter list, so an object whose list is empty throws
        // instead of being skipped.
        List<String> objects = new ArrayList<String>();
        for (EtherChannel channel : vios.getEtherChannels())
            objects.add(channel.getName() + " " + channel.getMode() + " " + ((Port) channel.getPrimaryNetworkAdapters().get(0)).getPart().getSlot().getName());
        for (SharedEthernetAdapter sea : vios.getSharedEthernetAdapters())
            objects.add(sea.getName() + " " + ((EtherChannel) sea.getAdapter()).getName() + " "
                    + sea.getTrunkVirtualEthernetAdapters().get(0).getSlotID() + " " + sea.getDefaultPvID());
        for (StoragePool pool : vios.getStoragePools()) {
            objects.add(pool.getName() + " " + pool.getPhysicalDisks().get(0).getSlot().getName());
            for (BackingDevice device : pool.getBackingDevices())
                objects.add(device.getName() + " " + device.getSizeMB() + " " + device.getHostingVirtualDisk().getPeer().getPartition().getName());
        }
        for (SANVolume volume : vios.getSANVolumes())
            objects.add(volume.getName() + " " + volume.getSizeMB() + " " + volume.getAdapters().get(0).getSlot().getName());
        return objects;
    }

    @Test
    void virtualIOActionsRunAndReplay() throws Exception {
        SystemPlanImpl plan = TestPlans.smallPlan();
        P5System system = (P5System) plan.getSystems().get(0);
        Partition server = system.getPartitions().get(0);
        // Read before P1's operating system is replaced further down, so P2 later gets P1's
        // original operating system.
        OperatingSystem aix = server.getOperatingSystem();
        DataSource data = new DataSource();
        // Picks the VIOS entry by its LVT name from the systems the data source offers for this
        // system and processor feature. orElseThrow fails the test if there is no such entry.
        OperatingSystem vios = data.getAvailableOperatingSystems(system, system.getProcessorFeature()).stream()
                .filter(os -> "I/O_Virtual_Server".equals(os.getLVTName())).findFirst().orElseThrow();
        PartitionActions partitions = plan.getPartitionActions(L);
        partitions.setOperatingSystem(server, vios);
        assertOk(plan.getSystemActions(L).createDefaultParts(system));
        Partition client = ILayerFactory.createPartition("P2");
        partitions.addPartition(system, client);
        partitions.setOperatingSystem(client, aix);
        // The first port of the card in C1 becomes the EtherChannel's primary adapter, which is
        // why viosObjects reports "C1" for ent2.
        Part lan = TestPlans.slot(system, "C1").getPart();
        HardwareActions hardware = plan.getHardwareActions(L);
        Slot controller = TestPlans.slot(system, "T9");
        // Fills bays D1 and D2 of unit P2 on the first unit under the controller in T9. disks[0]
        // goes into the storage pool (reported as "pool1 D1") and disks[1] is assigned to the
        // client directly.
        Part[] disks = new Part[2];
        for (int i = 0; i < 2; i++) {
            Slot bay = system.getSystemUnitGroup().getUnits().get(0).getSlot("P2", "D" + (i + 1));
            assertOk(hardware.addPart(bay, data.getPart("4327", system, vios), controller));
            disks[i] = bay.getPart();
        }
        Slot c2 = TestPlans.slot(system, "C2");
        // The card placed in C2 and assigned to P1 later carries the SAN volume, reported as "san1
        // 5.0 C2".
        assertOk(hardware.addPart(c2, data.getPart("5735", system, vios)));
        assertOk(partitions.assignSlot(server, c2));

        EtherChannelActions etherChannels = plan.getEtherChannelActions(L);
        // The create call returns a result, and the new EtherChannel is its insulation object.
        EtherChannel channel = (EtherChannel) etherChannels.createEtherChannel("ent2", server).getInsulationObject();
        assertOk(etherChannels.addPrimaryAdapter(channel, lan.getPorts().get(0)));
        assertOk(etherChannels.setMode(channel, "MODE_IEEE_802_3AD"));

        // Slot 14 with PVID 40. These are the two numbers viosObjects later reads back from the
        // shared Ethernet adapter as "14 40". The client gets a matching adapter with the same
        // slot and PVID.
        VirtualEthernet trunk = ILayerFactory.createVirtualEthernet(server, 14, 40);
        assertOk(partitions.addVirtualSlot(server, trunk));
        assertOk(partitions.addVirtualSlot(client, ILayerFactory.createVirtualEthernet(client, 14, 40)));
        VirtualEthernetActions ethernet = plan.getVirtualEthernetActions(L);
        assertOk(ethernet.setTrunkPriority(trunk, 1));
        assertOk(ethernet.addAdditionalVirtualLANID(trunk, 20));

        SharedEthernetAdapterActions seas = plan.getSharedEthernetAdapterActions(L);
        SharedEthernetAdapter sea = (SharedEthernetAdapter) seas.createSharedEthernetAdapter("ent3", server).getInsulationObject();
        assertOk(seas.setAdapter(sea, channel));
        assertOk(seas.addVirtualAdapter(sea, trunk));
        assertOk(seas.setDefaultVirtualAdapter(sea, trunk));
        assertSame(channel, sea.getAdapter());
        // The additional VLAN 20 added above is the only extra ID on the trunk.
        assertEquals(List.of(20), trunk.getAdditionalVlanIDs());

        StoragePoolActions pools = plan.getStoragePoolActions(L);
        StoragePool pool = (StoragePool) pools.createStoragePool("pool1", server).getInsulationObject();
        assertOk(pools.addDisk(pool, disks[0]));
        // Carving 10.0 MB as lv1 for P2 gives P2 one client virtual disk. Assigning the second
        // disk directly gives it another, so two are expected, and the first is served by P1.
        assertOk(pools.assignStorage(pool, "lv1", 10.0, client));
        assertOk(plan.getVirtualDiskActions(L).assignDisk(disks[1], client));
        assertEquals(2, client.getClientVirtualDisks().size());
        assertSame(server, client.getClientVirtualDisks().get(0).getPeer().getPartition());

        VirtualFibre fibreServer = ILayerFactory.createVirtualFibre(server, 20, true);
        VirtualFibre fibreClient = ILayerFactory.createVirtualFibre(client, 20, false);
        assertOk(partitions.addVirtualSlot(server, fibreServer));
        assertOk(partitions.addVirtualSlot(client, fibreClient));
        assertOk(partitions.associateVirtualPeers(fibreServer, fibreClient));
        assertOk(plan.getVirtualFibreChannelActions(L).setPairingName(fibreServer, "fc1"));
        VirtualPeer serialClient = ILayerFactory.createVirtualSerial(client, 30, false);
        assertOk(partitions.addVirtualSlot(client, serialClient));
        // Relies on P1's second virtual slot being a peer adapter. If the slot order changes, the
        // cast fails.
        assertOk(partitions.associateVirtualPeers((VirtualPeer) server.getVirtualSlots().get(1), serialClient));

        // A SAN volume needs a Fibre Channel adapter: on the LAN card it is refused, on the 5735 made.
        SANVolumeActions sans = plan.getSANVolumeActions(L);
        assertEquals("ERROR", sans.createSANVolume("san1", server, lan, 5.0).getMessages().get(0).getSeverity());
        // The refused call leaves no object named san1 behind, and the next call uses that name.
        assertNull(server.getVIOSObjectWithName("san1"));
        assertOk(sans.createSANVolume("san1", server, c2.getPart(), 5.0));

        // Removing the serving partition asks for confirmation after the warnings on what it serves.
        List<ValidationMessage> warnings = partitions.checkRemovePartition(system, server).getMessages();
        // Only the last message is checked. The warnings before it are not compared.
        assertEquals("Are you sure you want to delete partition \"P1\"?", warnings.get(warnings.size() - 1).getText());

        // The default parts' embedded ESAS serves a partition of any release: no error names it.
        assertTrue(plan.validate().stream().noneMatch(m -> m.getText().contains("ESAS")));

        // save returns a stream that is read once. The bytes are kept so that each load below can
        // open its own ByteArrayInputStream.
        byte[] saved = plan.save().readAllBytes();
        // Loaded again as .sysplan (2) and as .lvt (1), the plan keeps its virtual adapters and
        // their pairing, and validation finds no fault it did not find before.
        List<String> adapters = adapters(plan);
        // Errors of the original plan. Each loaded plan may report fewer, but no error outside
        // this list.
        List<String> errors = TestPlans.errors(plan);
        for (int type : new int[] { 2, 1 }) {
            SystemPlan loaded = SystemPlanImpl.load(new ByteArrayInputStream(saved), type);
            assertTrue(errors.containsAll(TestPlans.errors(loaded)), "type " + type + ": " + TestPlans.errors(loaded));
            assertEquals(adapters, adapters(loaded), "type " + type);
        }
        // As .sysplan, P1 is still the Virtual I/O Server and holds its VIOS objects.
        Partition loaded = ((P5System) SystemPlanImpl.load(new ByteArrayInputStream(saved), 2).getSystems().get(0)).getPartitions().get(0);
        // assertSame: the loaded plan resolves P1's operating system to the same instance the data
        // source returned before the save.
        assertSame(vios, loaded.getOperatingSystem());
        assertEquals(List.of("ent2 MODE_IEEE_802_3AD C1", "ent3 ent2 14 40", "pool1 D1", "lv1 10.0 P2", "san1 5.0 C2"), viosObjects(loaded));
        // Replays the saved recording and compares the result with the plan built here.
        TestPlans.assertReplays(saved, plan);
    }

    @Test
    void virtualLANIDZeroIsReportedAsTooSmall() throws Exception {
        SystemPlanImpl plan = TestPlans.smallPlan();
        Partition partition = ((P5System) plan.getSystems().get(0)).getPartitions().get(0);
        // PVID 0 in slot 14, and below a tagged adapter with PVID 2 that gets additional ID 0. The
        // actions accept both. The faults appear only when the plan is validated, and the two
        // messages name the first adapter by slot ID and the second by PVID.
        VirtualEthernet ethernet = ILayerFactory.createVirtualEthernet(partition, 14, 0);
        assertOk(plan.getPartitionActions(L).addVirtualSlot(partition, ethernet));
        VirtualEthernet tagged = ILayerFactory.createVirtualEthernet(partition, 15, 2);
        assertOk(plan.getPartitionActions(L).addVirtualSlot(partition, tagged));
        assertOk(plan.getVirtualEthernetActions(L).addAdditionalVirtualLANID(tagged, 0));
        // VLAN ID 0 is reserved: the valid IDs are 1 through 4094.
        List<String> errors = TestPlans.errors(plan);
        assertTrue(errors.contains("Virtual LAN ID for virtual Ethernet adapter with virtual slot ID: \"14\" on partition: \"P1\" cannot be less than 1."), errors.toString());
        assertTrue(errors.contains("Additional Virtual LAN ID for virtual Ethernet adapter with PVID: \"2\" on partition: \"P1\" cannot be less than 1."), errors.toString());
    }

    /** P1 of the small plan made the Virtual I/O Server with the default parts, and a new AIX partition P2. */
    private static Partition[] serverAndClient(SystemPlanImpl plan) throws Exception {
        // Same steps as the start of the first test. P2 takes P1's operating system from before P1
        // becomes VIOS, and the array holds the server at index 0 and the client at index 1.
        P5System system = (P5System) plan.getSystems().get(0);
        Partition server = system.getPartitions().get(0);
        OperatingSystem aix = server.getOperatingSystem();
        DataSource data = new DataSource();
        PartitionActions partitions = plan.getPartitionActions(L);
        partitions.setOperatingSystem(server, data.getAvailableOperatingSystems(system, system.getProcessorFeature()).stream()
                .filter(os -> "I/O_Virtual_Server".equals(os.getLVTName())).findFirst().orElseThrow());
        assertOk(plan.getSystemActions(L).createDefaultParts(system));
        Partition client = ILayerFactory.createPartition("P2");
        partitions.addPartition(system, client);
        partitions.setOperatingSystem(client, aix);
        return new Partition[] { server, client };
    }

    @Test
    void diskMovedToAnotherServerAdapterIsHostedByTheNewAdapterOnly() throws Exception {
        SystemPlanImpl plan = TestPlans.smallPlan();
        P5System system = (P5System) plan.getSystems().get(0);
        Partition[] pair = serverAndClient(plan);
        Slot bay = system.getSystemUnitGroup().getUnits().get(0).getSlot("P2", "D1");
        assertOk(plan.getHardwareActions(L).addPart(bay, new DataSource().getPart("4327", system, pair[0].getOperatingSystem()), TestPlans.slot(system, "T9")));
        Part disk = bay.getPart();
        VirtualDiskActions disks = plan.getVirtualDiskActions(L);
        assertOk(disks.assignDisk(disk, pair[1]));
        // Captured before the move, so the assertion below can check that the first hosting
        // adapter gave the disk up.
        VirtualDisk oldServer = disk.getHostingVirtualDisk();
        // A second server adapter in slot 40 on P1. Setting the disk's server adapter ID to 40
        // moves the disk there.
        assertOk(plan.getPartitionActions(L).addVirtualSlot(pair[0], ILayerFactory.createVirtualDisk(pair[0], 40, true)));
        assertOk(disks.setServerSCSIVirtualAdapterID(disk, 40));
        assertEquals(40, disk.getHostingVirtualDisk().getSlotID());
        assertFalse(oldServer.getHostedStorage().contains(disk));
    }

    @Test
    void virtualAdapterMovedToAnotherSharedEthernetAdapterIsNoLongerTheOldOnesDefault() throws Exception {
        SystemPlanImpl plan = TestPlans.smallPlan();
        Partition server = serverAndClient(plan)[0];
        VirtualEthernet trunk = ILayerFactory.createVirtualEthernet(server, 14, 40);
        assertOk(plan.getPartitionActions(L).addVirtualSlot(server, trunk));
        SharedEthernetAdapterActions seas = plan.getSharedEthernetAdapterActions(L);
        SharedEthernetAdapter first = (SharedEthernetAdapter) seas.createSharedEthernetAdapter("ent3", server).getInsulationObject();
        SharedEthernetAdapter second = (SharedEthernetAdapter) seas.createSharedEthernetAdapter("ent4", server).getInsulationObject();
        assertOk(seas.addVirtualAdapter(first, trunk));
        // Adding the trunk to a shared Ethernet adapter that has no default makes the trunk its
        // default without a setDefaultVirtualAdapter call.
        assertSame(trunk, first.getDefaultVirtualNic());
        assertTrue(seas.addVirtualAdapter(second, trunk).succeeded());
        assertSame(trunk, second.getDefaultVirtualNic());
        // Moving the trunk to the second adapter clears both the old adapter's default adapter and
        // its default PVID.
        assertNull(first.getDefaultVirtualNic());
        assertNull(first.getDefaultPvID());
    }

    @Test
    void additionalVirtualLANIDRefusedOnAnIBMiPartitionIsNotAdded() throws Exception {
        SystemPlanImpl plan = TestPlans.smallPlan();
        P5System system = (P5System) plan.getSystems().get(0);
        Partition partition = system.getPartitions().get(0);
        // Selects the operating system by type "i5/OS" rather than by LVT name.
        plan.getPartitionActions(L).setOperatingSystem(partition, new DataSource().getAvailableOperatingSystems(system, system.getProcessorFeature()).stream()
                .filter(os -> "i5/OS".equals(os.getType())).findFirst().orElseThrow());
        VirtualEthernet ethernet = ILayerFactory.createVirtualEthernet(partition, 14, 2);
        assertOk(plan.getPartitionActions(L).addVirtualSlot(partition, ethernet));
        assertFalse(plan.getVirtualEthernetActions(L).addAdditionalVirtualLANID(ethernet, 20).succeeded());
        // Accepts a missing list as well as an empty one. What must not happen is the refused ID
        // 20 being stored.
        assertTrue(ethernet.getAdditionalVlanIDs() == null || ethernet.getAdditionalVlanIDs().isEmpty(), String.valueOf(ethernet.getAdditionalVlanIDs()));
    }

    @Test
    void partitionNamedLikeTheStartOfAnotherIsStillListedForItsVirtualSlots() throws Exception {
        SystemPlanImpl plan = TestPlans.smallPlan();
        P5System system = (P5System) plan.getSystems().get(0);
        PartitionActions partitions = plan.getPartitionActions(L);
        Partition p1 = system.getPartitions().get(0);
        // P1's name is the start of P10's name. Each partition gets a serial adapter paired with
        // the other partition: slots 30 and 31 on each side.
        Partition p10 = ILayerFactory.createPartition("P10");
        partitions.addPartition(system, p10);
        partitions.setOperatingSystem(p10, p1.getOperatingSystem());
        VirtualPeer toP10 = ILayerFactory.createVirtualSerial(p1, 30, true);
        VirtualPeer fromP1 = ILayerFactory.createVirtualSerial(p10, 30, false);
        VirtualPeer toP1 = ILayerFactory.createVirtualSerial(p10, 31, true);
        VirtualPeer fromP10 = ILayerFactory.createVirtualSerial(p1, 31, false);
        for (VirtualPeer slot : List.of(toP10, fromP1, toP1, fromP10))
            assertOk(partitions.addVirtualSlot(slot.getPartition(), slot));
        assertOk(partitions.associateVirtualPeers(toP10, fromP1));
        assertOk(partitions.associateVirtualPeers(toP1, fromP10));
        // Lists each slot's peer partition name in list order, joined by commas: toP10 gives P10
        // and toP1 gives P1. P1 must still appear even though "P1" is contained in "P10", which
        // was listed before it.
        assertEquals("P10,P1", MessageUtils.generateVirtualSlotPartitionString(List.of(toP10, toP1)));
    }

    @Test
    void virtualEthernetWhoseAdditionalVLANIsTheOthersPortVLANIsOnTheSameVLANFromEitherSide() throws Exception {
        SystemPlanImpl plan = TestPlans.smallPlan();
        Partition partition = ((P5System) plan.getSystems().get(0)).getPartitions().get(0);
        // The tagged adapter has PVID 10 plus additional ID 30, and the plain adapter has PVID 30.
        // The check must hold whichever adapter it is called on.
        VirtualEthernet tagged = ILayerFactory.createVirtualEthernet(partition, 14, 10);
        assertOk(plan.getPartitionActions(L).addVirtualSlot(partition, tagged));
        assertOk(plan.getVirtualEthernetActions(L).addAdditionalVirtualLANID(tagged, 30));
        VirtualEthernet plain = ILayerFactory.createVirtualEthernet(partition, 15, 30);
        assertOk(plan.getPartitionActions(L).addVirtualSlot(partition, plain));
        assertTrue(plain.isOnSameVLAN(tagged));
        assertTrue(tagged.isOnSameVLAN(plain));
    }
}

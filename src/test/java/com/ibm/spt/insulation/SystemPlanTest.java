/*
 * Tests system plans end to end: saving a TestPlans plan and loading it as .sysplan and as .lvt,
 * undoing to a recorder marker, building systems with partitions, parts and expansion units
 * through the action objects, and checking validation, audit-log version comparison and preference
 * input. Whenever a plan is saved, getRecordPlaybackTestSucceeded is checked only after the save.
 */
package com.ibm.spt.insulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.SystemPlanImpl;
import com.ibm.spt.insulation.macro.HardwareActions;
import com.ibm.spt.insulation.macro.PartitionActions;
import com.ibm.spt.insulation.macro.SystemActions;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.prefs.Preferences;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SystemPlanTest {

    @TempDir
    Path dir;

    /**
     * Reads the zip as a stream and returns its entry names in stored order. The loop ends when
     * getNextEntry returns null.
     */
    private static List<String> entries(Path zip) throws Exception {
        List<String> names = new ArrayList<String>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry())
                names.add(e.getName());
        }
        return names;
    }

    @Test
    void loadValidateSaveLoad() throws Exception {
        Path file = dir.resolve("small.sysplan");
        try (OutputStream out = Files.newOutputStream(file)) {
            // The plan is written to a file first, so that load goes through the file path.
            TestPlans.smallPlan().save(out);
        }

        SystemPlan plan = SystemPlanImpl.load(file.toString());
        // A freshly saved small plan validates with at least one ERROR.
        assertTrue(plan.validate().stream().anyMatch(m -> "ERROR".equals(m.getSeverity())));
        // P1 pointed at an autoinstall file of the plan
        TestPlans.assertOk(plan.getSystemPlanActions(Locale.US).addAutoinstall(plan, "bos.dat", new byte[] { 32 }));
        Partition p1 = ((P5System) plan.getSystems().get(0)).getPartitions().get(0);
        // The partition names the autoinstall file that was added to the plan just before.
        TestPlans.assertOk(plan.getPartitionActions(Locale.US).setAutoinstallFile(p1, "bos.dat"));
        Path again = dir.resolve("again.sysplan");
        // save() gives an InputStream, which Files.copy writes to the new file.
        Files.copy(plan.save(), again);
        assertTrue(((SystemPlanImpl) plan).getRecordPlaybackTestSucceeded());
        // The saved zip must hold the CSDML, the recorder log and the preferences.
        assertTrue(entries(again).containsAll(List.of("sysplan.csdml", "spt/SPTRecorder.dmpxml", "spt/SystemPlan.prefs")));

        SystemPlan reloaded = SystemPlanImpl.load(again.toString());
        P5System system = (P5System) reloaded.getSystems().get(0);
        assertEquals("S1", system.getName());
        assertEquals("P1", system.getPartitions().get(0).getName());
        assertEquals("bos.dat", system.getPartitions().get(0).getAutoInstallFile());
        assertEquals("5700", TestPlans.slot(system, "C1").getPart().getFeature());
        assertEquals("P1", TestPlans.slot(system, "C1").getPart().getPartition().getName());

        // The same zip read as an LVT file goes through its lvt.xml and the engine.
        Path lvt = Files.copy(again, dir.resolve("again.lvt"));
        // The bytes are the same as again.sysplan and only the extension differs, so the loader
        // picks the LVT path by file name.
        system = (P5System) SystemPlanImpl.load(lvt.toString()).getSystems().get(0);
        assertEquals("S1", system.getName());
        assertEquals("5700", TestPlans.slot(system, "C1").getPart().getFeature());
    }

    @Test
    void lvtXmlLoadSavesAndUndoes() throws Exception {
        // Renames the system twice with a recorder marker in between, then saves and undoes back
        // to that marker.
        SystemPlanImpl plan = (SystemPlanImpl) SystemPlanImpl.load("samples/8202_E4B.xml");
        SystemActions actions = plan.getSystemActions(Locale.US);
        actions.setName((P5System) plan.getSystems().get(0), "First");
        plan.getRecorder().writeMarker("first");
        actions.setName((P5System) plan.getSystems().get(0), "Second");

        // The saved stream is read to its end before the playback result is checked.
        plan.save().readAllBytes();
        assertTrue(plan.getRecordPlaybackTestSucceeded());
        // Undoing to "first" keeps the rename made before the marker and drops the one after it.
        plan.undoToCheckpointMarker("first");
        assertEquals("First", plan.getSystems().get(0).getName());
    }

    /** Adds partition P1 with the AIX of that version to the system and returns that AIX. */
    private static OperatingSystem addAixPartition(SystemPlanImpl plan, DataSource data, P5System system, String version) throws Exception {
        Partition partition = ILayerFactory.createPartition("P1");
        PartitionActions partitions = plan.getPartitionActions(Locale.US);
        partitions.addPartition(system, partition);
        // Takes the first operating system of type TYPE_AIX with the given version among those
        // offered for the system's processor feature. If there is none, orElseThrow fails the test
        // with NoSuchElementException.
        OperatingSystem aix = data.getAvailableOperatingSystems(system, system.getProcessorFeature()).stream()
                .filter(os -> OperatingSystem.TYPE_AIX.equals(os.getType()) && version.equals(os.getVersion())).findFirst().orElseThrow();
        partitions.setOperatingSystem(partition, aix);
        return aix;
    }

    /**
     * Builds an 8202-E4B with one partition, a part in C1, an expansion unit group and a part in
     * the drawer's C1. It saves as .lvt, checks the report entry inside the zip, and reloads to
     * see that the drawer part survived.
     */
    @Test
    void systemWithA5796SavesAsLvtWithItsReport() throws Exception {
        DataSource data = new DataSource();
        SystemPlanImpl plan = new SystemPlanImpl();
        P5System system = TestPlans.addSystem(plan, data, "8202", "E4B", "S1");
        OperatingSystem aix61 = addAixPartition(plan, data, system, "V6R1");
        // Partition defaults are applied before any parts are added.
        plan.getSystemActions(Locale.US).applyPartitionDefaults(system);
        HardwareActions hardware = plan.getHardwareActions(Locale.US);
        TestPlans.assertOk(hardware.addPart(TestPlans.slot(system, "C1"), data.getPart("5700", system, aix61)));
        // the expansion unit the layer offers the system
        TestPlans.assertOk(plan.getUnitActions(Locale.US).addExpansionUnitGroup(system,
                data.getAvailableExpansionUnitGroups(system, system.getSystemUnitGroup()).get(0), false, false, null));
        // This is slot C1 on P1 of the first unit in the group just added.
        Slot drawerC1 = system.getExpansionUnitGroups().get(0).getUnits().get(0).getSlot("P1", "C1");
        TestPlans.assertOk(hardware.addPart(drawerC1, data.getPart("5912", system, aix61)));

        Path lvt = dir.resolve("drawer.lvt");
        Files.copy(plan.save(), lvt);
        assertTrue(plan.getRecordPlaybackTestSucceeded());
        try (ZipFile zip = new ZipFile(lvt.toFile())) {
            String report = new String(zip.getInputStream(zip.getEntry("Report.txt")).readAllBytes());
            assertTrue(report.contains("5796 Expansion Drawer"), report);
        }
        system = (P5System) SystemPlanImpl.load(lvt.toString()).getSystems().get(0);
        // After reloading, the drawer slot still holds the "5912" part.
        assertEquals("5912", system.getExpansionUnitGroups().get(0).getUnits().get(0).getSlot("P1", "C1").getPart().getFeature());
    }

    @Test
    void diskOfAn8231_E2BIsAcceptedUnderTheChosenController() throws Exception {
        DataSource data = new DataSource();
        SystemPlanImpl plan = new SystemPlanImpl();
        P5System system = TestPlans.addSystem(plan, data, "8231", "E2B", "S1");
        OperatingSystem aix = addAixPartition(plan, data, system, "V7R1");
        TestPlans.assertOk(plan.getSystemActions(Locale.US).createDefaultParts(system));
        Slot bay = system.getSystemUnitGroup().getUnits().get(0).getSlot("P3", "D1");
        // The third argument is the T7 slot, which is the controller the disk is placed under.
        TestPlans.assertOk(plan.getHardwareActions(Locale.US).addPart(bay, data.getPart("4327", system, aix), TestPlans.slot(system, "T7")));
        assertEquals("4327", bay.getPart().getFeature());
    }

    @Test
    void missingDiskIsAnError() throws Exception {
        // Collects only the ERROR messages of the small plan.
        List<ValidationMessage> errors = new ArrayList<ValidationMessage>();
        for (ValidationMessage m : TestPlans.smallPlan().validate())
            if ("ERROR".equals(m.getSeverity()))
                errors.add(m);
        assertTrue(errors.stream().anyMatch(m -> "The system does not have any disk drives".equals(m.getText())
                && "HARDWARE".equals(m.getCategory())), errors.toString());
        // Every error must mention a disk drive, so any other kind of error fails the test.
        assertTrue(errors.stream().allMatch(m -> m.getText().contains("disk drive")), errors.toString());
    }

    @Test
    void planWithoutAuditLogEntriesIsNotEligibleForDiskPlacement() throws Exception {
        SystemPlanImpl plan = TestPlans.smallPlan();
        // Neither disk placement check is allowed for the small plan.
        assertFalse(plan.canAttemptDASDPlacement());
        assertFalse(plan.canKeepPhysicallyPlacedDASD());
    }

    @Test
    void hmcVersionsOfLaterReleasesCountAsV7R3_3OrLater() {
        AuditLogEntrySetter entry = (AuditLogEntrySetter) ILayerFactory.createAuditLogEntry();
        entry.setName("HMC");
        entry.setVersion("V7R3.10.0.0");
        // The release parts are compared as numbers: 10 > 3, although as strings "10" sorts before
        // "3".
        assertTrue(entry.isVersionGreaterThanOrEqualTo("V7R3.3.0.0"));
        assertFalse(entry.isVersionLessThan("V7R3.3.0.0"));
        entry.setVersion("V10R1.1010.0");
        // V10 is later than V7 because 10 > 7, although the string "V10R1" sorts before "V7R3".
        assertTrue(entry.isVersionGreaterThan("V7R3.3.0.0"));
        assertFalse(entry.isVersionLessThanOrEqualTo("V7R3.3.0.0"));
    }

    @Test
    void validationStatusOfASystemNamedWithAPercentSignIsRefusedRatherThanStoredUnreadable() throws Exception {
        P5System system = (P5System) TestPlans.smallPlan().getSystems().get(0);
        // A map key containing '%' makes setPreference throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> Preferences.setPreference(Preferences.PREF_SYSTEM_VALIDATION_STATUS, system, Map.of("Lab 50%", "1")));
    }
}

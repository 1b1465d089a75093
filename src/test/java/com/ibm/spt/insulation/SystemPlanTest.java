package com.ibm.spt.insulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spt.insulation.impl.SystemPlanImpl;
import com.ibm.spt.insulation.p5.P5System;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SystemPlanTest {

    @TempDir
    Path dir;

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
            TestPlans.smallPlan().save(out);
        }

        SystemPlan plan = SystemPlanImpl.load(file.toString());
        assertTrue(plan.validate().stream().anyMatch(m -> "ERROR".equals(m.getSeverity())));
        Path again = dir.resolve("again.sysplan");
        Files.copy(plan.save(), again);
        assertTrue(((SystemPlanImpl) plan).getRecordPlaybackTestSucceeded());
        assertTrue(entries(again).containsAll(List.of("sysplan.csdml", "spt/SPTRecorder.dmpxml", "spt/SystemPlan.prefs")));

        SystemPlan reloaded = SystemPlanImpl.load(again.toString());
        P5System system = (P5System) reloaded.getSystems().get(0);
        assertEquals("S1", system.getName());
        assertEquals("P1", system.getPartitions().get(0).getName());
        assertEquals("5700", TestPlans.slot(system, "C1").getPart().getFeature());
        assertEquals("P1", TestPlans.slot(system, "C1").getPart().getPartition().getName());

        // The same zip read as an LVT file goes through its lvt.xml and the engine.
        Path lvt = Files.copy(again, dir.resolve("again.lvt"));
        system = (P5System) SystemPlanImpl.load(lvt.toString()).getSystems().get(0);
        assertEquals("S1", system.getName());
        assertEquals("5700", TestPlans.slot(system, "C1").getPart().getFeature());
    }

    @Test
    void missingDiskIsAnError() throws Exception {
        List<ValidationMessage> errors = new ArrayList<ValidationMessage>();
        for (ValidationMessage m : TestPlans.smallPlan().validate())
            if ("ERROR".equals(m.getSeverity()))
                errors.add(m);
        assertTrue(errors.stream().anyMatch(m -> "The system does not have any disk drives".equals(m.getText())
                && "HARDWARE".equals(m.getCategory())), errors.toString());
        assertTrue(errors.stream().allMatch(m -> m.getText().contains("disk drive")), errors.toString());
    }
}

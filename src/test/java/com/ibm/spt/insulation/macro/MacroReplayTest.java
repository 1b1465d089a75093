/*
 * Exercises the macro recorder, which logs actions as they run on the plan, and the player, which
 * rebuilds a plan from a saved .sysplan zip. The first test sets a marker, adds P2, undoes back to
 * the marker and renames the system unit. It then checks that the saved recording holds the kept
 * actions but no trace of P2, and that it replays into an equal plan. The second test steps the
 * player twice, shows a revert is refused without moving the last step, and then finishes the
 * playback cleanly.
 */
package com.ibm.spt.insulation.macro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.TestPlans;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.SystemPlanImpl;
import com.ibm.spt.insulation.p5.P5System;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

class MacroReplayTest {

    @Test
    void actionsAreRecordedUndoneAndReplayed() throws Exception {
        SystemPlanImpl plan = TestPlans.smallPlan();
        plan.getRecorder().writeMarker("beforeP2");
        P5System system = (P5System) plan.getSystems().get(0);
        plan.getPartitionActions(Locale.US).addPartition(system, ILayerFactory.createPartition("P2"));
        assertEquals(2, system.getPartitions().size());

        // Undoing rebuilds the system object, so it is fetched again, and the C1 card placed
        // before the marker survives.
        plan.undoToCheckpointMarker("beforeP2");
        system = (P5System) plan.getSystems().get(0);
        assertEquals(1, system.getPartitions().size());
        assertEquals("5700", TestPlans.slot(system, "C1").getPart().getFeature());
        plan.getUnitActions(Locale.US).setUserDefinedName(system.getSystemUnitGroup().getUnits().get(0), "CEC");

        // save also runs a record-playback test, whose outcome the plan then reports.
        byte[] saved = plan.save().readAllBytes();
        assertTrue(plan.getRecordPlaybackTestSucceeded());
        String recording = null;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(saved))) {
            // The recording is the zip entry named by MacroRecorder.RECORDER_FILENAME, and each
            // action name is searched for as a quoted string.
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry())
                if (e.getName().equals(MacroRecorder.RECORDER_FILENAME))
                    recording = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String action : List.of("addSystem", "setSystemAttributes", "addPartition", "setOperatingSystem", "addPart", "assignSlot", "setUserDefinedName"))
            assertTrue(recording.contains("\"" + action + "\""), action);
        // P2 must be absent from the recording itself, not only removed from the model.
        assertTrue(!recording.contains("\"P2\""), recording);

        MacroPlayer player = new MacroPlayer(new ZipInputStream(new ByteArrayInputStream(saved)));
        player.play();
        SystemPlan replayed = player.getSystemPlan();
        assertTrue(((AbstractInsulationObject) replayed).matches(plan, List.of(SystemPlanImpl.AUDIT_LOG_ENTRIES)));
    }

    @Test
    void revertStepWithRevertDisabledIsRefusedAndDoesNotMoveThePlayback() throws Exception {
        SystemPlanImpl plan = TestPlans.smallPlan();
        byte[] saved = plan.save().readAllBytes();

        MacroPlayer player = new MacroPlayer(new ZipInputStream(new ByteArrayInputStream(saved)));
        player.step();
        player.step();
        String before = player.getLastStepInformation().getMethod();
        // Revert is off for this playback, so revertStep returns false and the last step's method
        // stays the same.
        assertFalse(player.revertStep());
        assertEquals(before, player.getLastStepInformation().getMethod());
        // play resumes after the two steps already taken and must reach an equal plan.
        player.play();
        assertEquals(0, player.getVerifyErrors().length);
        assertTrue(((AbstractInsulationObject) player.getSystemPlan()).matches(plan, List.of(SystemPlanImpl.AUDIT_LOG_ENTRIES)));
    }
}

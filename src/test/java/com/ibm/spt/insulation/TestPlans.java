package com.ibm.spt.insulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.SystemPlanImpl;
import com.ibm.spt.insulation.macro.ActionResult;
import com.ibm.spt.insulation.macro.MacroPlayer;
import com.ibm.spt.insulation.macro.PartitionActions;
import com.ibm.spt.insulation.macro.SystemActions;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.UnitGroup;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipInputStream;

/**
 * Plans the tests make through the layer's own actions, on the engine's sample property set.
 */
public final class TestPlans {

    private TestPlans() {
    }

    /**
     * An 8202_E4B system S1 with one AIX partition P1 that owns a 5700 LAN card in slot C1, and
     * no disk.
     */
    public static SystemPlanImpl smallPlan() throws Exception {
        DataSource data = new DataSource();
        SystemPlanImpl plan = new SystemPlanImpl();
        P5System system = addSystem(plan, data, "8202", "E4B", "S1");
        ProcessorFeature feature = system.getProcessorFeature();
        Partition partition = ILayerFactory.createPartition("P1");
        PartitionActions partitionActions = plan.getPartitionActions(Locale.US);
        partitionActions.addPartition(system, partition);
        OperatingSystem aix = null;
        for (OperatingSystem os : data.getAvailableOperatingSystems(system, feature))
            if (OperatingSystem.TYPE_AIX.equals(os.getType()) && "V7R1".equals(os.getVersion()))
                aix = os;
        partitionActions.setOperatingSystem(partition, aix);
        plan.getSystemActions(Locale.US).applyPartitionDefaults(system);
        Slot c1 = slot(system, "C1");
        plan.getHardwareActions(Locale.US).addPart(c1, data.getPart("5700", system, aix));
        partitionActions.assignSlot(partition, c1);
        return plan;
    }

    /**
     * Adds the property set's system of that type and model to the plan, with its first processor
     * feature and system unit group, 4 processors and 16 GB, under the given name.
     */
    public static P5System addSystem(SystemPlanImpl plan, DataSource data, String type, String model, String name) throws Exception {
        P5System system = data.getSystem(type, model);
        SystemActions systemActions = plan.getSystemActions(Locale.US);
        systemActions.addSystem(system);
        ProcessorFeature feature = data.getAvailableProcessorFeatures(system).get(0);
        UnitGroup units = data.getAvailableSystemUnitGroups(system, feature, null).get(0);
        systemActions.setSystemAttributes(system, feature, units, 4, 16.0, null);
        systemActions.setName(system, name);
        return system;
    }

    /** The action gave no message. */
    public static void assertOk(ActionResult result) {
        assertTrue(result.getMessages() == null || result.getMessages().isEmpty(), String.valueOf(result.getMessages()));
    }

    /** The slot of the system unit's backplane P1. */
    public static Slot slot(P5System system, String name) {
        return system.getSystemUnitGroup().getUnits().get(0).getSlot("P1", name);
    }

    /** The texts of the plan's ERROR messages. */
    public static List<String> errors(SystemPlan plan) {
        return plan.validate().stream().filter(m -> "ERROR".equals(m.getSeverity())).map(ValidationMessage::getText).toList();
    }

    /** The recording in the saved plan replays without verify errors into a plan equal to this one. */
    public static void assertReplays(byte[] saved, SystemPlanImpl plan) throws Exception {
        MacroPlayer player = new MacroPlayer(new ZipInputStream(new ByteArrayInputStream(saved)));
        player.play();
        assertEquals(0, player.getVerifyErrors().length);
        assertTrue(((AbstractInsulationObject) player.getSystemPlan()).matches(plan, List.of(SystemPlanImpl.AUDIT_LOG_ENTRIES)));
    }
}

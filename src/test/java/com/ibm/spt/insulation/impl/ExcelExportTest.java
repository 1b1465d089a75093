/*
 * Builds a plan with two systems: S1 from the small plan, and an 8231 E2B named S2 holding one
 * partition with the first offered operating system. It exports both systems to an XLS workbook
 * and checks for one sheet per system, named after the system in plan order.
 */
package com.ibm.spt.insulation.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.spt.insulation.TestPlans;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Partition;

import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

class ExcelExportTest {

    @Test
    void oneSheetPerSystem() throws Exception {
        SystemPlanImpl plan = TestPlans.smallPlan();
        DataSource data = new DataSource();
        P5System second = TestPlans.addSystem(plan, data, "8231", "E2B", "S2");
        Partition partition = ILayerFactory.createPartition("Q1");
        plan.getPartitionActions(Locale.US).addPartition(second, partition);
        plan.getPartitionActions(Locale.US).setOperatingSystem(partition, data.getAvailableOperatingSystems(second, second.getProcessorFeature()).get(0));
        // The generated stream is read by POI's HSSF workbook, and try-with-resources closes the
        // workbook.
        try (HSSFWorkbook workbook = new HSSFWorkbook(plan.generateXLSFile(plan.getSystems()))) {
            assertEquals(2, workbook.getNumberOfSheets());
            assertEquals("S1", workbook.getSheetName(0));
            assertEquals("S2", workbook.getSheetName(1));
        }
    }
}

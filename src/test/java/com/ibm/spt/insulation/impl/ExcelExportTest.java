package com.ibm.spt.insulation.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.spt.insulation.TestPlans;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

class ExcelExportTest {

    @Test
    void oneSheetPerSystem() throws Exception {
        SystemPlanImpl plan = TestPlans.smallPlan();
        try (HSSFWorkbook workbook = new HSSFWorkbook(plan.generateXLSFile(plan.getSystems()))) {
            assertEquals(1, workbook.getNumberOfSheets());
            assertEquals("S1", workbook.getSheetName(0));
        }
    }
}

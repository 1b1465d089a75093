/*
 * Checks two system actions on the small plan. Removing its system asks a plain confirmation
 * naming S1, and renaming through a string id that matches neither the plan nor the data source
 * throws InsulationConversionException.
 */
package com.ibm.spt.insulation.macro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.TestPlans;
import com.ibm.spt.insulation.p5.P5System;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class SystemActionsTest {

    @Test
    void removingASystemThatSharesNoUnitAsksPlainConfirmation() throws Exception {
        SystemActions actions = TestPlans.smallPlan().getSystemActions(Locale.US);
        P5System system = (P5System) actions.getSystemPlan().getSystems().get(0);
        InquiryResult result = actions.checkRemoveSystem(system);
        assertEquals("Are you sure you want to delete system \"S1\"?", result.getMessages().get(0).getText());
    }

    @Test
    void systemOfNeitherThePlanNorTheDataSourceDoesNotResolve() throws Exception {
        SystemActions actions = TestPlans.smallPlan().getSystemActions(Locale.US);
        // The cast reaches the setName overload that takes a string id, and the id names a system
        // the test never adds.
        assertThrows(InsulationConversionException.class, () -> ((SystemActionsImpl) actions).setName("com.ibm.spt.insulation.p5.P5System:9999_ZZZ/S2", "S3"));
    }
}

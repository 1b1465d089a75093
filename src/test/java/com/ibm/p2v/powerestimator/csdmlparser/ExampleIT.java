/*
 * Runs Example.main on the sample system plan with System.out sent into a byte buffer, then checks
 * the printed report for the validation line, the machine type and model, the activated memory,
 * both units, one card's energy line and an empty slot.
 */
package com.ibm.p2v.powerestimator.csdmlparser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** Runs from the packaged jar, where the estimator finds its energy tables. */
class ExampleIT {

    @Test
    void samplePlanListsItsSystemUnitsSlotsAndEnergy() throws Exception {
        // The real stdout is kept so the finally block can restore it; without that, later tests
        // would keep printing into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush is on, and the output is encoded as UTF-8 to match the decoding of the buffer
        // below.
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            Example.main(new String[] { "samples/example.sysplan" });
        } finally {
            System.setOut(out);
        }
        String text = bytes.toString("UTF-8");
        // The whole output is passed as the failure message, so a failing check shows everything
        // the example printed.
        assertTrue(text.contains("validated ok"), text);
        assertTrue(text.contains("Processing MTM: 9101-A1S"), text);
        assertTrue(text.contains("Activated memory: 32.0 GB"), text);
        assertTrue(text.contains("Processing System unit: U9101.001.EX00001"), text);
        assertTrue(text.contains("Processing expansion unit: U5802.001.EX00002"), text);
        assertTrue(text.contains("Power Estimator Category: PCIEthernet  ENERGY = 12.0"), text);
        assertTrue(text.contains("Empty slot"), text);
    }
}

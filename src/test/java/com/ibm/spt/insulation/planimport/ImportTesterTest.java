package com.ibm.spt.insulation.planimport;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.lwi.RunJava;
import java.io.File;
import java.util.Collections;
import org.junit.jupiter.api.Test;

class ImportTesterTest {

  /** The README command: every prompt takes its default, then the directory runs out of plans. */
  @Test
  void importsEachPlanOfTheDirectoryWithTheDefaults() throws Exception {
    RunJava r = RunJava.run(new File("."), Collections.emptyList(), ImportTester.class.getName(), "samples/import", "-defaults");
    assertEquals(1, r.exit, r.err);
    String text = r.out;
    assertTrue(text.contains("Plan Produced by HMC V7R7.2.0 Importable: true"), text);
    assertTrue(text.contains("0) aix1\tnormal\tAIX 7.1"), text);
    assertTrue(text.contains("0)U5294.001.10ABCDE\tA)U5294.002.10ABCDF"), text);
    // -defaults leaves the card nobody identified unknown, so finalizing removes it
    assertTrue(text.contains("(U8202.E4B.1000001-P1-C1) : The part could not be identified. The part was removed."), text);
    assertTrue(text.contains("Validation messages:\n\tThe system does not have any disk drives"), text);
    assertTrue(text.endsWith("Choice is out of range.\n"), text);
  }
}

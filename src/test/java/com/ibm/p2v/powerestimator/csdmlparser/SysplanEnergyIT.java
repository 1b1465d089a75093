package com.ibm.p2v.powerestimator.csdmlparser;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;
import org.junit.jupiter.api.Test;

/** Runs from the packaged jar, where the estimator finds its energy tables. */
class SysplanEnergyIT {

  private static String samplePlanCsdml() throws Exception {
    try (ZipFile plan = new ZipFile("samples/example.sysplan")) {
      return new String(plan.getInputStream(plan.getEntry("sysplan.csdml")).readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  void samplePlanSystemDrawsTheWattsOfItsParts() throws Exception {
    SysplanEnergy energy = new SysplanEnergy();
    // 4 of 8 cores = one 4-core card 120, planar 40, 32 GB = 8 x 4 GB DIMM 6, cards 12 + 15,
    // I/O drawer 150 with its card 20, fans 60
    assertEquals(120 + 40 + 8 * 6 + 12 + 15 + 150 + 20 + 60, energy.calcEnergy(samplePlanCsdml(), "Example system"));
    assertTrue(energy.getMessages().isEmpty(), energy.getMessages().toString());
  }

  @Test
  void systemTheTablesLackGetsNoEnergyAndAMessage() throws Exception {
    String csdml = samplePlanCsdml().replace("<Property name=\"machine_type\">9101</Property>",
        "<Property name=\"machine_type\">9999</Property>");
    SysplanEnergy energy = new SysplanEnergy();
    assertEquals(0, energy.calcEnergy(csdml, "Example system"));
    assertNull(energy.getMtmConfig());
    assertTrue(energy.getMessages().get(0).startsWith("Could not calculate the energy requirements for the 9999-A1S"),
        energy.getMessages().toString());
  }
}

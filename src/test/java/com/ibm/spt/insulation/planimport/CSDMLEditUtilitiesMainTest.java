/*
 * Runs CSDMLEditUtilities.main on a sample plan with partition 1, then parses the .csdml it writes
 * to /RMVPART. The checks are that the system name is kept, partition 1 is gone, and slot P1-C3 of
 * the named unit still holds a part. The directory is created only when it is missing, and the
 * written file and any directory the test made are removed afterwards.
 */
package com.ibm.spt.insulation.planimport;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.parser.Driver;
import com.ibm.p2v.lvt.csdmlbeans.system.System;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

class CSDMLEditUtilitiesMainTest {

  /** The README command: the tool writes the plan less the partition into /RMVPART, a directory it names itself. */
  @Test
  void writesThePlanWithoutThePartition() throws Exception {
    Path dir = Path.of("/RMVPART");
    // Recorded so that the finally block deletes /RMVPART only if this test created it.
    boolean made = !Files.isDirectory(dir);
    if (made) {
      try {
        Files.createDirectory(dir);
      } catch (Exception e) {
        // assumeTrue(false) aborts the test as skipped rather than failed when the root directory
        // cannot be written.
        assumeTrue(false, "cannot make " + dir);
      }
    }
    // The output takes the input's base name with a .csdml extension.
    Path written = dir.resolve("8202_E4B_hmc.csdml");
    try {
      CSDMLEditUtilities.main(new String[] {"samples/import/8202_E4B_hmc.sysplan", "1"});
      Driver driver = new Driver();
      try (InputStream in = new FileInputStream(written.toFile())) {
        driver.parseCSDMLFile(in, "com.ibm.p2v.lvt.csdmlbeans");
      }
      DataStore ds = driver.getDataStore();
      System system = CSDMLQueryUtilities.getSystem(ds);
      assertEquals("Managed", system.getPropValue_name());
      assertNull(CSDMLQueryUtilities.getPartition(system, 1));
      // the slots the profile required stay, with their cards
      assertNotNull(CSDMLQueryUtilities.getSlotPart(CSDMLQueryUtilities.getSlot(
          CSDMLQueryUtilities.getUnit(system, "U8202.E4B.1000001"), "P1", "C3")));
    } finally {
      Files.deleteIfExists(written);
      if (made)
        Files.deleteIfExists(dir);
    }
  }
}

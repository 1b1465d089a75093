/*
 * Runs PCIConfigSpaceExtractor.main with System.out redirected into a buffer and checks the text
 * it prints. The first test uses the TABBED option on samples/pciscan. The second places a copied
 * plan inside a directory named plans.zip and checks that the plan is still scanned as a file in
 * an ordinary directory.
 */
package com.ibm.spt.insulation.planimport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PCIConfigSpaceExtractorTest {

  @Test
  void listsOnlyTheConfigSpacesThePartTablesLack() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = System.out;
    // The stream flushes on each println so that nothing is lost. The finally block restores the
    // old stream even when main throws.
    System.setOut(new PrintStream(out, true));
    try {
      PCIConfigSpaceExtractor.main(new String[] {"samples/pciscan", "TABBED"});
    } finally {
      System.setOut(old);
    }
    String text = out.toString();
    // One tab-separated line per config space the tables lack: the config space, plan file, slot
    // location and further columns.
    assertTrue(text.contains("8086,1000,1014,0001,0200,01\t8202_E4B_cards.sysplan\tU8202.E4B.SAMPLE1-P1-C2\tnull\t[5700]\t[FRU5700]"), text);
    // the card in C1 has the config space pciconfigspaces.txt gives feature code 5712
    assertFalse(text.contains("1069,B166"), text);
  }

  @Test
  void scansThePlansInsideASubdirectoryWhoseNameEndsInZip(@TempDir Path dir) throws Exception {
    Path sub = Files.createDirectory(dir.resolve("plans.zip"));
    Path plan = Files.copy(Path.of("samples/pciscan/8202_E4B_cards.sysplan"), sub.resolve("8202_E4B_cards.sysplan"));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = System.out;
    System.setOut(new PrintStream(out, true));
    try {
      PCIConfigSpaceExtractor.main(new String[] {dir.toString()});
    } finally {
      System.setOut(old);
    }
    // The printed path is absolute, so the expected text is built from the copy's absolute path.
    assertTrue(out.toString().contains("Testing " + plan.toAbsolutePath()), out.toString());
  }
}

/*
 * Drives three WWDC command-line tools. GenerateWWDCInputFile writes one line per placeable
 * feature code, and AnalyzeLookupResults reads four copied sample files from a temporary
 * directory. That directory receives New-FRUToFClookAside.txt, and the report printed to
 * System.out is split into sections by its headings.
 */
package com.ibm.spt.insulation.planimport.wwdc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WWDCToolsTest {

  @Test
  void generatesOneLinePerPlaceableFeatureCodeOfEachSystem(@TempDir Path dir) throws Exception {
    Path out = dir.resolve("wwdc-input.txt");
    GenerateWWDCInputFile.main(new String[] {out.toString()});
    String text = Files.readString(out);
    // 5616 is placed in the 5796 expansion unit only
    for (String fc : List.of("5912", "5700", "4327", "1994", "5746", "5616")) {
      // Each line is comma-separated with CRLF endings. The "\r\n" also keeps a code from matching
      // a longer code that starts with it.
      assertTrue(text.contains("8202,E4B," + fc + "\r\n"), text);
    }
  }

  @Test
  void analysisDropsLookAsideEntriesWhoseFruTheResultsHold(@TempDir Path dir) throws Exception {
    // The files are copied because the tool writes its result into the directory it reads from,
    // and the samples must stay unchanged.
    for (String name : List.of("FPN_PNS_RECORDS.TXT", "SUB_CHAIN_RECORDS.TXT", "FPN_PNS_DESC_RECORDS.TXT", "FRUToFClookAside.txt")) {
      Files.copy(Path.of("samples/wwdc", name), dir.resolve(name));
    }
    AnalyzeLookupResults.main(new String[] {dir.toString()});
    assertEquals(List.of("FRU1994\t1994"), Files.readAllLines(dir.resolve("New-FRUToFClookAside.txt")));
  }

  @Test
  void analysisListsOnlyTheFrusWithoutDescriptionsAndTheFcsWithoutFrus(@TempDir Path dir) throws Exception {
    for (String name : List.of("FPN_PNS_RECORDS.TXT", "SUB_CHAIN_RECORDS.TXT", "FPN_PNS_DESC_RECORDS.TXT", "FRUToFClookAside.txt")) {
      Files.copy(Path.of("samples/wwdc", name), dir.resolve(name));
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = System.out;
    System.setOut(new PrintStream(out, true));
    try {
      AnalyzeLookupResults.main(new String[] {dir.toString()});
    } finally {
      System.setOut(old);
    }
    String text = out.toString();
    // Cuts the text between consecutive headings, so each section is checked alone. A missing
    // heading gives indexOf -1 and makes substring throw.
    String noDescriptions = text.substring(text.indexOf("FRUs without descriptions:"), text.indexOf("FCs without FRUs:"));
    // the description file describes FRU5912, FRU5700 and FRU4327, not FRU5701 or FRU4328
    assertTrue(noDescriptions.contains("00000FRU5701=[5700]") && noDescriptions.contains("00000FRU4328=[4327]"), text);
    assertFalse(noDescriptions.contains("FRU5912") || noDescriptions.contains("FRU5700=") || noDescriptions.contains("FRU4327="), text);
    String noFrus = text.substring(text.indexOf("FCs without FRUs:"), text.indexOf("PartInfos without FRUs:"));
    // The trailing space keeps "1994" from matching a longer code that starts with those digits.
    assertTrue(noFrus.contains("NO FRU: 1994 "), text);
    assertFalse(noFrus.contains("NO FRU: 5912 ") || noFrus.contains("NO FRU: 5700 ") || noFrus.contains("NO FRU: 4327 "), text);
  }
}

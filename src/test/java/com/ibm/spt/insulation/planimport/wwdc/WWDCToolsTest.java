package com.ibm.spt.insulation.planimport.wwdc;

import static org.junit.jupiter.api.Assertions.*;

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
      assertTrue(text.contains("8202,E4B," + fc + "\r\n"), text);
    }
  }

  @Test
  void analysisDropsLookAsideEntriesWhoseFruTheResultsHold(@TempDir Path dir) throws Exception {
    for (String name : List.of("FPN_PNS_RECORDS.TXT", "SUB_CHAIN_RECORDS.TXT", "FPN_PNS_DESC_RECORDS.TXT", "FRUToFClookAside.txt")) {
      Files.copy(Path.of("samples/wwdc", name), dir.resolve(name));
    }
    AnalyzeLookupResults.main(new String[] {dir.toString()});
    assertEquals(List.of("FRU1994\t1994"), Files.readAllLines(dir.resolve("New-FRUToFClookAside.txt")));
  }
}

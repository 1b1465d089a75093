/*
 * Runs CreateFRUToFCFileFromWWDCResults on samples/wwdc, writing into a temporary file, and checks
 * its lines.
 */
package com.ibm.spt.insulation.planimport.wwdc;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.HashSet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CreateFRUToFCFileFromWWDCResultsTest {

  @Test
  void writesOneFruToFeatureCodeLinePerFruOfTheSampleResults(@TempDir Path dir) throws Exception {
    Path out = dir.resolve("FRUtoFC.txt");
    CreateFRUToFCFileFromWWDCResults.main(new String[] {"samples/wwdc", out.toString()});
    List<String> lines = Files.readAllLines(out);
    // Compared as a set, so line order does not matter. The size check below rules out repeated
    // lines. Two FRUs map to 5700 and two to 4327.
    assertEquals(Set.of("00000FRU5912=5912", "00000FRU5700=5700", "00000FRU5701=5700",
        "00000FRU4327=4327", "00000FRU4328=4327"), new HashSet<>(lines));
    assertEquals(5, lines.size());
  }
}

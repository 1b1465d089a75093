package com.ibm.spt.insulation.planimport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class PCIConfigSpaceExtractorTest {

  @Test
  void listsOnlyTheConfigSpacesThePartTablesLack() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = System.out;
    System.setOut(new PrintStream(out, true));
    try {
      PCIConfigSpaceExtractor.main(new String[] {"samples/pciscan", "TABBED"});
    } finally {
      System.setOut(old);
    }
    String text = out.toString();
    assertTrue(text.contains("8086,1000,1014,0001,0200,01\t8202_E4B_cards.sysplan\tU8202.E4B.SAMPLE1-P1-C2\tnull\t[5700]\t[FRU5700]"), text);
    // the card in C1 has the config space pciconfigspaces.txt gives feature code 5712
    assertFalse(text.contains("1069,B166"), text);
  }
}

/*
 * Gets slot candidates from the real PartInformationFactory singleton in four ways: by CCIN, by
 * FRU, by a FRU the class comment ties to the look-aside table, and by PCI config space. It places
 * them on a machine built from FeatureCodeResolutionTest's classes, resolves, and checks the code
 * stored on each slot.
 */
package com.ibm.spt.fcresolution;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.spt.fcresolution.FeatureCodeResolutionTest.Backplane;
import com.ibm.spt.fcresolution.FeatureCodeResolutionTest.TestMachine;
import com.ibm.spt.fcresolution.FeatureCodeResolutionTest.TestSlot;
import com.ibm.spt.fcresolution.FeatureCodeResolutionTest.TestUnit;
import com.ibm.spt.fcresolution.information.PCIConfigSpace;
import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.fcresolution.information.PartInformationFactory;
import org.junit.jupiter.api.Test;

/** Parts identified through the shipped tables (PartInformationDB, FRUtoFC, look-aside, PCI config spaces). */
class ShippedPartTablesTest {

  @Test
  void resolvesPartsFoundByCcinFruAndPciConfigSpace() {
    PartInformationFactory parts = PartInformationFactory.getInstance();
    TestMachine machine = new TestMachine("8202-E4B");
    Backplane backplane = new Backplane(new TestUnit(machine, 8), "C1", "C2", "C3", "C4");
    // The candidate lists are turned into arrays to fit TestSlot's varargs parameter.
    TestSlot byCcin = new TestSlot(backplane, "C1", parts.getPartInformationsForCCIN("5912").toArray(new PartInformation[0]));
    TestSlot byFru = new TestSlot(backplane, "C2", parts.getPartInformationsForFRU("FRU5700").toArray(new PartInformation[0]));
    TestSlot byLookAside = new TestSlot(backplane, "C3", parts.getPartInformationsForFRU("FRU1994").toArray(new PartInformation[0]));
    PCIConfigSpace seen = new PCIConfigSpace("1069", "B166", "1014", "0266", "0100", "02");
    TestSlot byPci = new TestSlot(backplane, "C4", parts.getPartInformationForPCIConfigSpace(seen).toArray(new PartInformation[0]));

    FeatureCodeResolverFactory.getInstance().getFeatureCodeResolver(machine).resolveFeatureCodes();

    assertEquals("5912", byCcin.getPartFeatureCode());
    assertEquals("5700", byFru.getPartFeatureCode());
    assertEquals("1994", byLookAside.getPartFeatureCode());
    assertEquals("5712", byPci.getPartFeatureCode());
    // A config space that differs from the matched one only in the device id gives no parts, so
    // the lookup does not fall back to a near match.
    assertTrue(parts.getPartInformationForPCIConfigSpace(new PCIConfigSpace("1069", "B167", "1014", "0266", "0100", "02")).isEmpty());
  }
}

/*
 * Builds PartInformationImpl objects for tests in other packages: one kind carries a pSeries
 * feature code and an optional cassetted code (null for none), the other carries a list of PCI
 * config spaces.
 */
package com.ibm.spt.fcresolution.information;

/** Part information made by the tests (the implementation class is package-private). */
public class TestParts {
  public static PartInformation pSeriesCard(String fc, String cassetted) {
    PartInformationImpl part = new PartInformationImpl();
    part.setPSeriesFeatureCode(fc);
    part.setPSeriesFeatureCodeCassetted(cassetted);
    return part;
  }

  public static PartInformation pciCard(PCIConfigSpace... pciConfigSpaces) {
    PartInformationImpl part = new PartInformationImpl();
    part.setPCIConfigSpaces(java.util.Arrays.asList(pciConfigSpaces));
    return part;
  }
}

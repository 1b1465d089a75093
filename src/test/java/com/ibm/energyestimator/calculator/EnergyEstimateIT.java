/*
 * Runs EstimateCalculator over configurations built from the DataStoreHouse power tables and
 * checks the DC watts it reports. It also checks memory coverage over two bricks, save and restore
 * of disk bays, and lookups that find nothing. Each configuration follows the same order: a
 * DesiredMtmConfigInfo for a table group and core count, then createBricksIfNeeded, then
 * ensureDesiredCoresCovered, then any memory or parts. Only after that is calculateSystemPower run
 * and the totals read.
 */
package com.ibm.energyestimator.calculator;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.energyestimator.datamodel.DataStoreHouse;
import com.ibm.energyestimator.datamodel.DesiredMtmConfigInfo;
import com.ibm.energyestimator.datamodel.DiskBayConfigInfo;
import com.ibm.energyestimator.datamodel.PowerSystemConfig;
import com.ibm.energyestimator.datamodel.SystemEnergyMiscEntryGroup;
import com.ibm.estimatorhelpers.pagetypes.BasicXMLPageSave;
import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/** Runs from the packaged jar, where DataStoreHouse finds its Data/ tables. */
class EnergyEstimateIT {

  /**
   * Scans the power platform's groups for the one whose misc entry has the given machine
   * type-model. It returns null when none matches, which the last test relies on.
   */
  private static SystemEnergyMiscEntryGroup group(String mtm) {
    for (SystemEnergyMiscEntryGroup sem : DataStoreHouse.SUPPORTED_PLATFORMS.get(DataStoreHouse.POWER_PLATFORM)) {
      if (sem.getMiscConfigEntry().getMtm().equals(mtm)) {
        return sem;
      }
    }
    return null;
  }

  @Test
  void smallConfigurationDrawsTheWattsOfItsTableEntries() {
    // The group found by type-model is looked up again from its system configuration through
    // FIND_POWER_SYSTEM, and that result is the group the configuration is built on.
    SystemEnergyMiscEntryGroup sem = DataStoreHouse.FIND_POWER_SYSTEM(group("9101-A1S").getSysConfig());
    DesiredMtmConfigInfo config = new DesiredMtmConfigInfo(sem, 8);
    config.createBricksIfNeeded(true);
    config.ensureDesiredCoresCovered();
    // Memory is asked in MB, so 32 * 1024 = 32768; the expected sum covers it with eight DIMMs of
    // 4 GB.
    config.ensureMemoryCovered(32 * 1024);
    // One internal PCI card, feature C101, is added to the first brick, and its watts enter the
    // expected sum.
    config.getBrickConfig(0).addInternalPciSlot(sem.getEnergyTable().findFeatureCode("C101"));
    EstimateCalculator calculator = new EstimateCalculator(config);
    calculator.calculateSystemPower();
    // 2 x 4-core processor card 120 + planar 40 + 8 x 4 GB DIMM 6 + Ethernet 12 + fans 60
    assertEquals(2 * 120 + 40 + 8 * 6 + 12 + 60, calculator.getCalculatedSystemDCWatts());
    assertEquals(0, calculator.getCalculatedWaterWatts());
  }

  @Test
  void coresLeftInactiveOnDemandDrawTheUnactivatedWatts() {
    // Here the helper's group is passed directly, without the FIND_POWER_SYSTEM step of the first
    // test.
    DesiredMtmConfigInfo config = new DesiredMtmConfigInfo(group("9102-B2M"), 10);
    config.createBricksIfNeeded(true);
    config.ensureDesiredCoresCovered();
    EstimateCalculator calculator = new EstimateCalculator(config);
    calculator.calculateSystemPower();
    // 16 installed cores = 2 x 8-core card 300, 6 of them inactive at 10 each, planar 40, fans 60
    assertEquals(2 * 300 + 6 * 10 + 40 + 60, calculator.getCalculatedSystemDCWatts());
  }

  @Test
  void staticPowerSaverOnAnEmptyEstimateLeavesZeroWatts() {
    // A null group with no bricks: calculating and then applying the static power saver must still
    // give 0 rather than fail.
    EstimateCalculator calculator = new EstimateCalculator(new DesiredMtmConfigInfo(null, 8));
    calculator.calculateSystemPower();
    calculator.adjustForStaticPowerSaver();
    assertEquals(0, calculator.getCalculatedSystemDCWatts());
  }

  @Test
  void coresLoweredOnASingleBrickAreLeftInactive() {
    DesiredMtmConfigInfo config = new DesiredMtmConfigInfo(group("9102-B2M"), 16);
    config.createBricksIfNeeded(true);
    config.ensureDesiredCoresCovered();
    // Lowering the request from 16 to 10 and covering again keeps both 8-core cards. The 16
    // installed cores with 6 inactive give the same 2 * 300 + 6 * 10 + 40 + 60 = 760 watts as the
    // ten-core test.
    config.setCoresDesired(10);
    config.ensureDesiredCoresCovered();
    EstimateCalculator calculator = new EstimateCalculator(config);
    calculator.calculateSystemPower();
    assertEquals(10, config.getBrickConfig(0).getCores());
    assertEquals(2 * 300 + 6 * 10 + 40 + 60, calculator.getCalculatedSystemDCWatts());
  }

  @Test
  void oddMemoryOverTwoBricksCoversTheRequest() {
    DesiredMtmConfigInfo config = new DesiredMtmConfigInfo(group("9103-C4L"), 32);
    config.createBricksIfNeeded(true);
    config.ensureDesiredCoresCovered();
    // Memory is cleared before the request, so the total checked is the one ensureMemoryCovered
    // sets.
    config.clearMemory();
    // 129 GB is one over a round amount, so the test asks only that the two bricks together reach
    // at least 129 GB, not an exact figure.
    config.ensureMemoryCovered(129 * 1024);
    assertEquals(2, config.getNumberOfBricks());
    int memoryGB = config.getBrickConfig(0).getTotalMemoryConfiguredGB()
        + config.getBrickConfig(1).getTotalMemoryConfiguredGB();
    assertTrue(memoryGB >= 129, memoryGB + " GB");
  }

  @Test
  void savedDisksOfTwoSizesRestoreAsTheSameDisks() throws Exception {
    SystemEnergyMiscEntryGroup sem = group("9101-A1S");
    DesiredMtmConfigInfo config = new DesiredMtmConfigInfo(sem, 8);
    config.createBricksIfNeeded(true);
    config.ensureDesiredCoresCovered();
    config.getBrickConfig(0).getMediaInfo().getDrives10kConfig().addBayEntry(sem.getEnergyTable().findFeatureCode("D300"));
    config.getBrickConfig(0).getMediaInfo().getDrives10kConfig().addBayEntry(sem.getEnergyTable().findFeatureCode("D146"));
    BasicXMLPageSave saved = new BasicXMLPageSave(1000);
    config.save(saved);

    // The restored configuration starts with no group and no cores, so the bay entries can only
    // come from the saved XML; their order is kept, D300 first.
    DesiredMtmConfigInfo restored = new DesiredMtmConfigInfo(null, 0);
    restored.restore(DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new InputSource(new StringReader(saved.toString()))).getDocumentElement());
    DiskBayConfigInfo disks = restored.getBrickConfig(0).getMediaInfo().getDrives10kConfig();
    assertEquals("D300", disks.getBayEntry(0).getFeatureCode());
    assertEquals("D146", disks.getBayEntry(1).getFeatureCode());
  }

  @Test
  void systemTheTablesLackFindsNoEnergyGroup() {
    // A machine type and model that no table holds: both the configuration lookup and the
    // type-model search return null.
    PowerSystemConfig unknown = new PowerSystemConfig();
    unknown.setMachineType("9999");
    unknown.setOrderableMajorModel("ZZZ");
    unknown.setProcessorFeatureCode("EP11");
    assertNull(DataStoreHouse.FIND_POWER_SYSTEM(unknown));
    assertNull(group("9999-ZZZ"));
  }
}

package com.ibm.spt.insulation.macro;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.p2v.lvt.csdmlbeans.part.Part;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.TestPlans;
import com.ibm.spt.insulation.impl.SystemPlanImpl;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.planimport.CSDMLSystemProperties;
import com.ibm.spt.insulation.planimport.HalfUnit;
import com.ibm.spt.insulation.planimport.SlotId;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class ImportActionsTest {

  /** The steps ImportTester walks through, on the exported plan shipped for it. */
  @Test
  void importsAPlanAManagedSystemExported() throws Exception {
    SystemPlan plan;
    try (InputStream in = new FileInputStream("samples/import/8202_E4B_hmc.sysplan")) {
      plan = SystemPlanImpl.load(in, 2);
    }
    assertTrue(plan.isImportable());
    ImportActions actions = plan.getImportActions(null);

    actions.setProcessorFeature(CSDMLSystemProperties.getAvailableProcessorFeatures(plan).get(0));
    // the eight-bay backplane, with which the system unit has its embedded 2BD9 in C19
    String backplane = CSDMLSystemProperties.getSelectableBackplanes(plan).get(0).get(1).getFeature();
    assertEquals("5630", backplane);
    actions.setSystemUnitBackplaneFeatureCodes(List.of(backplane));
    Integer id = CSDMLSystemProperties.getPartitionIDs(plan).get(0);
    assertSame(MacroActionsImpl.ACTION_OK, actions.choosePartitionProfilesToImport(List.of(id), List.of("normal"),
        CSDMLSystemProperties.getPartitionProfileOperatingSystems(plan, null, id, "normal")));

    List<HalfUnit> halves = CSDMLSystemProperties.getHalfUnits(plan, "5294");
    HalfUnit bottom = halves.get(0).isBottom() ? halves.get(0) : halves.get(1);
    HalfUnit top = bottom == halves.get(0) ? halves.get(1) : halves.get(0);
    bottom.setPairedHalf(top);
    actions.setDoubleHighUnitPairings(Arrays.asList(bottom, top));
    Part pair = (Part) plan.getDataStore().getSystemObjects(Part.CATEGORY, Part.TYPE).stream()
        .filter(p -> "5294".equals(((Part) p).getPropValue_feature_code())).findFirst().orElseThrow();
    assertEquals(2, pair.getRefs().size());

    // the card in C1 has a CCIN the part tables lack: the user names it
    List<SlotId> unidentified = CSDMLSystemProperties.getSlotsWithUnidentifiedParts(plan);
    assertEquals(1, unidentified.size());
    SlotId slot = unidentified.get(0);
    assertEquals("P1/C1/aix1", slot.getBackplaneName() + "/" + slot.getSlotName() + "/" + slot.getPartitionName());
    actions.identifyPart(slot.getUnitName(), "P1", "C1", CSDMLSystemProperties.getPartsForIdentifier("5700").get(0));
    assertTrue(CSDMLSystemProperties.getSlotsWithUnidentifiedParts(plan).isEmpty());

    actions.finalizeImport();
    P5System system = (P5System) plan.getSystems().get(0);
    assertEquals("Managed", system.getName());
    com.ibm.spt.insulation.p5.Part card = TestPlans.slot(system, "C1").getPart();
    assertEquals("5700", card.getFeature());
    assertEquals("aix1", card.getPartition().getName());
    assertEquals("2BD9", TestPlans.slot(system, "C19").getPart().getFeature());
    // the card in P2-C4, where the part tables have that slot, stays
    assertEquals("5912", system.getSystemUnitGroup().getUnits().get(0).getSlot("P2", "C4").getPart().getFeature());
    assertNull(plan.getDataStore());
    // saving replays the recorded import steps into a second plan, which must come out equal
    plan.save();
    assertTrue(((SystemPlanImpl) plan).getRecordPlaybackTestSucceeded());
  }
}

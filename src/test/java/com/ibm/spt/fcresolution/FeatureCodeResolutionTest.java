/*
 * Defines minimal subclasses of the abstract machine, unit, slot-collection and slot types. Their
 * constructors link them together: a unit adds itself to its machine, a backplane to its unit, and
 * a slot to its backplane. The tests run the resolver that the factory returns for the machine,
 * then read the feature code the resolver stored on each slot through setPartFeatureCode. Other
 * tests cover a special-case handler whose map overrides a slot's code, a lookup for an unknown
 * unit id, and how a PCI config space revision is matched against the listed revisions.
 */
package com.ibm.spt.fcresolution;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.spt.fcresolution.base.AbstractMachine;
import com.ibm.spt.fcresolution.base.AbstractSlot;
import com.ibm.spt.fcresolution.base.AbstractSlotCollection;
import com.ibm.spt.fcresolution.base.AbstractUnit;
import com.ibm.spt.fcresolution.information.PartIdentifyingInformation;
import com.ibm.spt.fcresolution.information.PCIConfigSpace;
import com.ibm.spt.fcresolution.information.PCIConfigSpaceToPartInformationMap;
import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.fcresolution.information.SlotCollectionInformation;
import com.ibm.spt.fcresolution.information.TestParts;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** A small machine made here: one unit, one backplane, AIX-owned cards. */
class FeatureCodeResolutionTest {

  /**
   * Reports support for full system resolution but not for dependent-part resolution.
   */
  static class TestMachine extends AbstractMachine {
    final String mtm;
    final List<Unit> units = new ArrayList<>();
    TestMachine(String mtm) { this.mtm = mtm; }
    protected List<Unit> getUnits() { return units; }
    public String getSystemMachineTypeModel() { return mtm; }
    public boolean supportsFullSystemResolution() { return true; }
    public boolean supportsDependentPartResolution() { return false; }
  }

  /**
   * The unit id is always "U1", so any lookup by another unit id finds nothing. The unit type is
   * given by the caller, and the tests use 8.
   */
  static class TestUnit extends AbstractUnit {
    final TestMachine machine; final int type; final List<SlotCollection> collections = new ArrayList<>();
    TestUnit(TestMachine machine, int type) { this.machine = machine; this.type = type; machine.units.add(this); }
    protected List<SlotCollection> getSlotCollections() { return collections; }
    public String getUnitID() { return "U1"; }
    public int getUnitType() { return type; }
    public Machine getMachine() { return machine; }
    public boolean isSystemUnit() { return true; }
    public String getFeatureCodeOrMachineTypeModel() { return machine.mtm; }
    /**
     * The live list is returned, so a test can add handlers after the unit is built and the
     * resolver still sees them.
     */
    final List<UnitFeatureCodeSpecialCaseHandler> handlers = new ArrayList<>();
    public List<UnitFeatureCodeSpecialCaseHandler> getFeatureCodeSpecialCaseHandlers() { return handlers; }
  }

  /**
   * The collection is located at "P1" and lists the given slot names. No slot is controlled by an
   * IOP. getSlot scans the slot list and returns null when no name matches.
   */
  static class Backplane extends AbstractSlotCollection {
    final List<TestSlot> slots = new ArrayList<>();
    Backplane(TestUnit unit, String... names) {
      super(unit, new SlotCollectionInformation("P1", names));
      unit.collections.add(this);
    }
    public boolean isSlotControlledByAnIOP(String slot) { return false; }
    public Slot getControllingIOPSlot(String slot) { return null; }
    public Slot getSlot(String name) {
      for (TestSlot s : slots) if (s.name.equals(name)) return s;
      return null;
    }
  }

  /**
   * The candidates are the parts offered for this slot. featureCode stays null until the resolver
   * sets it.
   */
  static class TestSlot extends AbstractSlot {
    final String name; final List<PartInformation> candidates; String featureCode;
    TestSlot(Backplane backplane, String name, PartInformation... candidates) {
      super(backplane);
      this.name = name;
      this.candidates = Arrays.asList(candidates);
      backplane.slots.add(this);
    }
    public List<PartInformation> getPartInformationCandidates() { return candidates; }
    public void setPartFeatureCode(String fc) { featureCode = fc; }
    public String getPartFeatureCode() { return featureCode; }
    public int getOwningOperatingSystemType() { return 1; }
    public String getName() { return name; }
    /**
     * A slot with no candidates counts as empty.
     */
    public boolean isEmpty() { return candidates.isEmpty(); }
    public boolean isEmbedded() { return false; }
    public boolean isHEASlot() { return false; }
    public boolean isRAIDEnablerSlot() { return false; }
    public Object getModelSlot() { return null; }
    public PartIdentifyingInformation getPartIdentifyingInformation() { return null; }
    public List<Slot> getDependentSlots() { return Collections.emptyList(); }
    public void setOwningPartitionProfile(Object profile) { }
  }

  @Test
  void resolvesPSeriesCardsAndReportsAmbiguousOnes() {
    TestMachine machine = new TestMachine("9117-570");
    Backplane backplane = new Backplane(new TestUnit(machine, 8), "C1", "C2", "C3");
    TestSlot plain = new TestSlot(backplane, "C1", TestParts.pSeriesCard("5706", null));
    TestSlot cassetted = new TestSlot(backplane, "C2", TestParts.pSeriesCard("5706", "5767"));
    TestSlot ambiguous = new TestSlot(backplane, "C3", TestParts.pSeriesCard("5706", null), TestParts.pSeriesCard("5707", null));

    FeatureCodeResolver resolver = FeatureCodeResolverFactory.getInstance().getFeatureCodeResolver(machine);
    // The feature codes are written onto the slots by this call, so they must not be read before
    // it.
    resolver.resolveFeatureCodes();

    assertEquals("5706", plain.getPartFeatureCode());
    // unit type 8 takes the cassetted code where the part has one
    assertEquals("5767", cassetted.getPartFeatureCode());
    // Candidates "5706" and "5707" disagree, so no code is stored and the slot is listed as
    // holding an unidentifiable part.
    assertNull(ambiguous.getPartFeatureCode());
    assertEquals(List.of(ambiguous), resolver.getSlotsWithUnidentifiableParts());
  }

  @Test
  void resolveFeatureCodesStoresTheSpecialCaseHandlerOverridesOnTheSlots() {
    TestMachine machine = new TestMachine("9117-570");
    TestUnit unit = new TestUnit(machine, 8);
    Backplane backplane = new Backplane(unit, "C1");
    TestSlot slot = new TestSlot(backplane, "C1", TestParts.pSeriesCard("5706", null));
    unit.handlers.add(new UnitFeatureCodeSpecialCaseHandler() {
      public void addSlot(Slot s) { }
      // The map is keyed by the slot object itself, and addSlot ignores what it is given.
      public Map<Slot, String> resolveFeatureCodes() { return Map.of(slot, "5777"); }
    });

    FeatureCodeResolverFactory.getInstance().getFeatureCodeResolver(machine).resolveFeatureCodes();

    assertEquals("5777", slot.getPartFeatureCode());
  }

  @Test
  void getSlotOfAnUnknownUnitReturnsNullInsteadOfThrowing() {
    TestMachine machine = new TestMachine("9117-570");
    new TestSlot(new Backplane(new TestUnit(machine, 8), "C1"), "C1");

    assertNull(machine.getSlot("U2", "P1", "C1"));
  }

  @Test
  void unlistedRevisionBesideAWildcardRevisionTakesTheClosestLowerRevision() {
    PartInformation wildcard = TestParts.pciCard(new PCIConfigSpace("1014", "0180", "1014", "0264", "0104", null));
    PartInformation rev01 = TestParts.pciCard(new PCIConfigSpace("1014", "0180", "1014", "0264", "0104", "01"));
    PartInformation rev03 = TestParts.pciCard(new PCIConfigSpace("1014", "0180", "1014", "0264", "0104", "03"));
    PCIConfigSpaceToPartInformationMap map = new PCIConfigSpaceToPartInformationMap(List.of(wildcard, rev01, rev03));

    assertEquals(List.of(rev03), map.getPartInformationForPCIConfigSpace(
        new PCIConfigSpace("1014", "0180", "1014", "0264", "0104", "04")));
  }
}

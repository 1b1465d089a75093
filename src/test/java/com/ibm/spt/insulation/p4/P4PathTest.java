package com.ibm.spt.insulation.p4;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigPersistance;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LVTSystemList;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SystemAttributes;
import com.ibm.spt.insulation.LVTLinkage;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.impl.SystemPlanImpl;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class P4PathTest {

  /** An LVT plan of an iSeries 820 (a legacy system unit) loads into the P4 model and validates there. */
  @Test
  void loadsAndValidatesAnOlderPlan(@TempDir Path dir) throws Exception {
    SystemPlan plan = SystemPlanImpl.load(saveOlderPlan(dir));
    assertTrue(plan.isPower4());
    P4System system = (P4System) plan.getSystems().get(0);
    assertEquals("Old", system.getName());
    assertEquals("Primary", system.getPartitions().get(0).getName());
    Unit unit = system.getSystemUnitGroup().getUnit(0);
    assertEquals("9767", unit.getSlot("P1", "C05").getPart().getFeature());
    assertEquals("4525", unit.getSlot("P1", "D13").getPart().getFeature());

    // the engine's checks run through p4.DataSource: the plan's one fault is that it has no disk
    List<ValidationMessage> messages = plan.validate();
    assertEquals(List.of("ERROR The system does not have any disk drives",
        "ERROR Primary partition requires a minimum of one disk drive."),
        messages.stream().map(m -> m.getSeverity() + " " + m.getText()).collect(Collectors.toList()));

    // saved and loaded again, the plan keeps the base IOP in EMB
    Path saved = dir.resolve("old.lvt");
    Files.copy(plan.save(), saved);
    unit = ((P4System) SystemPlanImpl.load(saved.toString()).getSystems().get(0)).getSystemUnitGroup().getUnit(0);
    assertEquals("284x", unit.getSlot("P1", "EMB").getPart().getFeature());
  }

  /** The engine model built for validation keeps a partition's primary and alternate consoles apart. */
  @Test
  void validationKeepsThePrimaryConsoleWhenAnAlternateIsAssigned(@TempDir Path dir) throws Exception {
    SystemPlan plan = SystemPlanImpl.load(saveOlderPlan(dir));
    P4System system = (P4System) plan.getSystems().get(0);
    Partition partition = system.getPartitions().get(0);
    Unit unit = system.getSystemUnitGroup().getUnit(0);
    // the sample tables give the 820 no second card, so the media slot holds the alternate
    partition.setPrimaryConsole(new Console(unit.getSlot("P1", "C05")));
    partition.setAlternateConsole(new Console(unit.getSlot("P1", "D13")));

    plan.validate();
    com.ibm.as400.itsc.lparvalidater.lparconfig.Partition engine = system.getLPARConfig().getPartition(0);
    assertEquals("C05", engine.getPrimaryConsole().getIOA().getContainingSlot().getName());
    assertEquals("D13", engine.getAlternateConsole().getIOA().getContainingSlot().getName());
  }

  /** Saves the plan of an iSeries 820 with one primary partition and gives its path. */
  private static String saveOlderPlan(Path dir) throws Exception {
    LVTLinkage.getProperties();
    LPARConfig config = new LPARConfig();
    LVTSystemList list = LVTSystemList.createLVTSystemList(null);
    list.add(config);
    SystemAttributes attributes = new SystemAttributes();
    attributes.setTowerType("820");
    attributes.setProcessorPackageFeature("2435");
    attributes.setFeatureCode("N/A");
    attributes.setInteractiveFeature("N/A");
    attributes.setMemory("4");
    attributes.setNumberOfProcessors(2);
    attributes.setPpRls("V6R1M0");
    attributes.setSecondaryPartition("None");
    attributes.setSystemName("Old");
    attributes.setSystemDescription("Old");
    attributes.setSystemTowerDescription("820");
    config.newSystemAttributes(attributes);
    com.ibm.as400.itsc.lparvalidater.lparconfig.Partition primary =
        new com.ibm.as400.itsc.lparvalidater.lparconfig.Partition("1", "Primary");
    primary.setVersion("V6R1M0");
    primary.setMemory(1024);
    primary.setProcessors(1);
    config.addPartition(primary);
    Path file = dir.resolve("old.xml");
    Files.writeString(file, new LPARConfigPersistance().save(list));
    return file.toString();
  }
}

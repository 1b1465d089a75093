/*
 * Checks the CSDML made for an 8202_E4B system in two ways. The first test reads the sysplan.csdml
 * that a zipped LVT save writes while the insulation layer is switched on. The second test reads
 * the CSDML that CSDMLGenerator builds from a plan restored from an LVT file. newSystem builds one
 * system with memory, processors and one AIX partition. The first test reads its values back from
 * the system, its system unit and the partition's default profile.
 */
package com.ibm.as400.itsc.lparvalidater.csdml;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.as400.itsc.lparvalidater.GlobalSettings;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigPersistance;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LVTSystemList;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SystemAttributes;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.parser.Driver;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCISlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Slot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit;
import com.ibm.p2v.lvt.csdmlbeans.product.Product;
import com.ibm.p2v.lvt.csdmlbeans.software.AIX;
import com.ibm.p2v.lvt.csdmlbeans.system.System;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.AIXLinuxPartition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.AIXLinuxPartitionProfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSDMLGeneratorTest {

    /** One 8202-E4B system of the shipped property set with one AIX partition. */
    private static LPARConfig newSystem() throws Exception {
        // Both flags are set before the first LPARConfig is made, so that the engine reads the
        // plain property set from the jar.
        GlobalSettings.encryptedPropertyFile = false;
        GlobalSettings.readPropertyFilesInsideJar = true;
        LPARConfig system = new LPARConfig();
        // Adding the system to a new list is what lets getSystemList find the list later, as both
        // tests need.
        LVTSystemList.createLVTSystemList(null).add(system);
        SystemAttributes attributes = new SystemAttributes();
        attributes.setTowerType("8202_E4B");
        attributes.setProcessorPackageFeature("8350");
        attributes.setFeatureCode("5618");
        // Memory 16 shows up in the CSDML memory pool as 16 * 1024.
        attributes.setMemory("16");
        attributes.setNumberOfProcessors(4);
        attributes.setPpRls("AIX_71");
        attributes.setSecondaryPartition("None");
        attributes.setSystemName("S1");
        attributes.setSystemTowerDescription("8202_E4B");
        system.newSystemAttributes(attributes);
        Partition partition = new Partition("1", "P0");
        partition.setVersion("AIX_71");
        // The minimum is 1024, desired is 2048 and the maximum is 4096; processors run from 1 to
        // 2. The profile checks read back desired memory 2048 and at most 2 processors.
        partition.setMemory(1024);
        partition.setDesiredMemory(2048);
        partition.setMaxMemory(4096);
        partition.setProcessors(1);
        partition.setDesiredProcessors(1);
        partition.setMaxProcessors(2);
        system.addPartition(partition);
        return system;
    }

    @Test
    void zippedSaveWritesThePlanOfTheSystemAsSysplanCsdml() throws Exception {
        LPARConfig config = newSystem();
        // T9 is assigned to partition index 0, so the partition's profile must list T9 as a
        // required slot.
        config.getTower(0).getSlotByName("T9", null).setSlotPartitionAssignment(0);
        LPARConfigPersistance persistance = new LPARConfigPersistance();
        // The handler adds the description post to the first system; reading it back as the only
        // description shows the handler ran on the store before it was written.
        persistance.setCSDMLPostPopulationHandler(ds -> ((System) ds.getSystemObjects(System.CATEGORY, null).get(0)).addPropValue_description("post"));
        ByteArrayOutputStream lvt = new ByteArrayOutputStream();
        // The static flag is saved and restored in finally, so other tests see its earlier value
        // even when the save throws.
        boolean using = LPARConfig.usingInsulationLayer_;
        LPARConfig.usingInsulationLayer_ = true;
        try {
            persistance.save(config.getSystemList(), lvt, true);
        } finally {
            LPARConfig.usingInsulationLayer_ = using;
        }

        DataStore ds = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(lvt.toByteArray()))) {
            // The loop stops at the first sysplan.csdml entry and parses straight from the zip
            // stream, which is at that entry's data.
            for (ZipEntry entry; ds == null && (entry = zip.getNextEntry()) != null;) {
                if (entry.getName().equals("sysplan.csdml")) {
                    Driver driver = new Driver();
                    driver.parseCSDMLFile(zip, "com.ibm.p2v.lvt.csdmlbeans");
                    ds = driver.getDataStore();
                }
            }
        }
        assertNotNull(ds, "the .lvt holds sysplan.csdml");
        // The application date must be a number; any other value makes parseLong throw and fails
        // the test.
        Long.parseLong(ds.getAuditLogArray()[0].getApplicationDate());
        List systems = ds.getSystemObjects(System.CATEGORY, System.TYPE);
        assertEquals(1, systems.size());
        System system = (System) systems.get(0);
        assertEquals("S1", system.getPropValue_name());
        assertEquals(List.of("post"), system.getPropValues_description());
        assertEquals(Integer.valueOf(4), system.getPropValue_processor_count());
        // The memory pool holds the system's 16 as 16 * 1024.
        assertEquals(Integer.valueOf(16 * 1024), system.getChild_MemoryPool().getPropValue_size());

        SystemUnit unit = (SystemUnit) system.getChildren_SystemUnit().get(0);
        // The tower name 8202_E4B appears split into machine type 8202 and model E4B.
        assertEquals("8202", unit.getPropValue_machine_type());
        assertEquals("E4B", unit.getPropValue_model());
        // The product is reached through the unit's reverse reference, and it must carry the same
        // model.
        Product product = (Product) ((Reference) unit.getReverseRefs(Product.CATEGORY, Product.TYPE).get(0)).get_systemObject();
        assertEquals("E4B", product.getPropValue_model());
        PCISlot t9 = null;
        // T9 is searched for across every backplane of the unit; if it is missing, t9 stays null
        // and the next assertion throws.
        for (Object backplane : unit.getChildren_Backplane())
            for (Object slot : ((Backplane) backplane).getChildren_Slot())
                if ("T9".equals(((Slot) slot).getPropValue_number()))
                    t9 = (PCISlot) slot;
        assertNotNull(t9.getChild_PCICard().getPropValues_featureCode());

        AIXLinuxPartition partition = (AIXLinuxPartition) system.getChildren_Partition().get(0);
        // The id 1 comes from Partition("1", "P0").
        assertEquals(Integer.valueOf(1), partition.getPropValue_id());
        assertEquals("P0", partition.getPropValue_name());
        AIXLinuxPartitionProfile profile = (AIXLinuxPartitionProfile) partition.getReference_PartitionProfile_defaultProfile();
        assertEquals(Integer.valueOf(2048), profile.getChild_Memory().getPropValue_desired());
        assertEquals(Float.valueOf(2), profile.getChild_Processors().getPropValue_max());
        boolean t9Required = false;
        // At least one required slot reference must point to the very T9 object found above.
        for (Object ref : profile.getReferences_Slot_required())
            t9Required |= ((Reference) ref).get_systemObject() == t9;
        assertTrue(t9Required, "the partition's profile requires the slot assigned to it");
        AIX aix = profile.getReference_AIX_OS();
        assertEquals("AIX_71", aix.getPropValue_version());
    }

    @Test
    void codesARestoredTowerSavedUnsetAreLeftOut(@TempDir Path dir) throws Exception {
        File file = dir.resolve("plan.lvt").toFile();
        LVTSystemList systems = newSystem().getSystemList();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The system is saved with no server feature code set, then restored from the file.
            new LPARConfigPersistance().save(systems, out, true);
        }
        LVTSystemList restored = new LPARConfigPersistance(file.getPath()).restore();
        // The restored tower reports the unset code as the text null.
        assertEquals("null", ((Tower) restored.get(0).getSystemTower()).getServerFeatureCode());

        // The generator is given the restored systems directly, with no save through the
        // insulation layer.
        CSDMLGenerator generator = new CSDMLGenerator(restored.getSystems(), null, "1.0");
        generator.populateCSDML();
        System system = (System) generator.getDataStore().getSystemObjects(System.CATEGORY, null).get(0);
        // The processor feature 8350 is kept, while the server feature is left out, not written as
        // the text null.
        assertEquals("8350", system.getPropValue_processor_feature());
        assertNull(system.getPropValue_server_feature());
    }
}

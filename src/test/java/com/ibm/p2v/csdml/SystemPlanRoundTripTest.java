/*
 * Builds a small system plan in memory, saves it as a zipped .sysplan, parses it back and checks
 * the objects, properties, references and audit log. One test then deletes a partition with
 * CSDMLEditUtilities and checks that the deletion survives a second save and read. Another test
 * checks that a reference removed from either end disappears from both.
 */
package com.ibm.p2v.csdml;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.p2v.csdml.data.AuditLog;
import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.parser.Driver;
import com.ibm.p2v.csdml.reader.CSDMLReader;
import com.ibm.p2v.csdml.reader.XMLFormatter;
import com.ibm.p2v.csdml.util.HexString;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane;
import com.ibm.p2v.lvt.csdmlbeans.hardware.FibreChannel;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCISlot;
import com.ibm.p2v.lvt.csdmlbeans.hardware.SystemUnit;
import com.ibm.p2v.lvt.csdmlbeans.logicalEntity.EthernetPort;
import com.ibm.p2v.lvt.csdmlbeans.software.AIX;
import com.ibm.p2v.lvt.csdmlbeans.system.System;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.AIXLinuxPartition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.AIXLinuxPartitionProfile;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.Partition;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.spt.insulation.planimport.CSDMLEditUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A plan made here is written as a .sysplan, read back, edited with CSDMLEditUtilities, written and read again. */
class SystemPlanRoundTripTest {

    /**
     * Bean package passed to the parser on every read.
     */
    private static final String LVT = "com.ibm.p2v.lvt.csdmlbeans";

    @TempDir
    Path dir;

    /** One system: a unit with two PCI slots, two partitions each requiring one slot, an AIX OS. */
    private static DataStore makePlan() throws Exception {
        // The slots, partitions and profiles are built in the same loop so that partition i's
        // profile requires slot Ci.
        DataStore ds = new DataStore();
        AuditLog log = new AuditLog();
        log.setApplicationName("planner");
        log.setApplicationDate("1000");
        log.setStructureValidationName("SPT");
        // The float version is read back as the string "1.5".
        log.setStructureValidationVersion(1.5f);
        ds.addAuditLog(log);
        System system = new System(ds);
        system.setPropValue_name("sys1");
        SystemUnit unit = new SystemUnit(ds);
        unit.setPropValue_machine_type("9101");
        unit.setPropValue_model("A1S");
        system.addChild_SystemUnit(unit);
        Backplane backplane = new Backplane(ds);
        backplane.setPropValue_name("P1");
        unit.addChild_Backplane(backplane);
        AIX aix = new AIX(ds);
        aix.setPropValue_version("7.1");
        system.addChild_OperatingSystem(aix);
        for (int i = 1; i <= 2; i++) {
            PCISlot slot = new PCISlot(ds);
            slot.setPropValue_number("C" + i);
            backplane.addChild_Slot(slot);
            AIXLinuxPartition partition = new AIXLinuxPartition(ds);
            partition.setPropValue_id(i);
            partition.setPropValue_name("lpar" + i);
            system.addChild_Partition(partition);
            AIXLinuxPartitionProfile profile = new AIXLinuxPartitionProfile(ds);
            profile.setPropValue_name("normal");
            partition.addChild_AIXLinuxPartitionProfile(profile);
            // Each profile is both a child of its partition and its partition's default profile.
            partition.setReference_PartitionProfile_defaultProfile(profile);
            profile.addReference_Slot_required(slot);
            // Both profiles reference the one AIX object, which gives it two reverse references.
            profile.setReference_AIX_OS(aix);
        }
        // The card goes into the first slot, C1.
        FibreChannel card = new FibreChannel(ds);
        card.setPropValue_dynamic_tracking(Boolean.TRUE);
        ((PCISlot) backplane.getChildren_Slot().get(0)).setChild_PCICard(card);
        EthernetPort port = new EthernetPort(ds);
        // The MAC is stored normalised, as 001A2B3C4D5E.
        port.setPropValue_macAddress(new HexString("00:1a:2b:3c:4d:5e"));
        aix.addChild_EthernetPort(port);
        return ds;
    }

    /** Written the way the planning tool saves a plan: a zip entry read from CSDMLReader. */
    private File write(DataStore ds, String name) throws Exception {
        File file = dir.resolve(name).toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // The entry name ends in .csdml, which is how read finds it again.
            zip.putNextEntry(new ZipEntry("sysplan.csdml"));
            CSDMLReader reader = new CSDMLReader(new XMLFormatter(), ds, false);
            OutputStreamWriter writer = new OutputStreamWriter(zip, "utf-8");
            reader.transferTo(writer);
            reader.close();
            // The writer buffers encoded characters, so it is flushed before the zip stream is
            // closed. It is not closed itself, so the try block still controls when the zip
            // closes.
            writer.flush();
        }
        return file;
    }

    /** Read the way the planning tool opens a plan: the first *.csdml entry of the zip. */
    private static DataStore read(File file) throws Exception {
        try (ZipFile zip = new ZipFile(file)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                // The suffix check ignores case, and only the first matching entry is parsed.
                if (entry.getName().toLowerCase().endsWith(".csdml")) {
                    Driver driver = new Driver();
                    driver.parseCSDMLFile(zip.getInputStream(entry), LVT);
                    return driver.getDataStore();
                }
            }
        }
        // A zip without any .csdml entry yields null.
        return null;
    }

    private static System onlySystem(DataStore ds) {
        List systems = ds.getSystemObjects(System.CATEGORY, System.TYPE);
        assertEquals(1, systems.size());
        return (System) systems.get(0);
    }

    @Test
    void planReadBackHoldsTheSameObjectsAndRemovingAPartitionSurvivesTheNextSave() throws Exception {
        // Everything below is checked on objects parsed from the saved file, not on the objects
        // that were built.
        DataStore ds = read(write(makePlan(), "plan.sysplan"));

        assertEquals("planner", ds.getAuditLogArray()[0].getApplicationName());
        assertEquals("1.5", ds.getAuditLogArray()[0].getStructureValidationVersion());
        System system = onlySystem(ds);
        assertEquals("sys1", system.getPropValue_name());
        List partitions = system.getChildren_Partition();
        assertEquals(2, partitions.size());
        AIXLinuxPartition second = (AIXLinuxPartition) partitions.get(1);
        assertEquals(Integer.valueOf(2), second.getPropValue_id());
        PartitionProfile profile = second.getReference_PartitionProfile_defaultProfile();
        // The default-profile reference resolves to the same object that is the partition's child.
        assertSame(second, profile.getParent());
        // The second profile requires slot C2.
        assertEquals("C2", ((PCISlot) ((Reference) profile.getReferences_Slot_required().get(0)).get_systemObject()).getPropValue_number());
        AIX aix = ((AIXLinuxPartitionProfile) profile).getReference_AIX_OS();
        assertEquals("7.1", aix.getPropValue_version());
        assertEquals("001A2B3C4D5E", ((EthernetPort) aix.getChildren_EthernetPort().get(0)).getPropValue_macAddress().toString());
        PCISlot c1 = (PCISlot) ((Backplane) ((SystemUnit) system.getChildren_SystemUnit().get(0)).getChildren_Backplane().get(0)).getChildren_Slot().get(0);
        assertEquals(Boolean.TRUE, ((FibreChannel) c1.getChild_PCICard()).getPropValue_dynamic_tracking());

        // Deleting the second partition must also remove its profile and the references that
        // profile held.
        new CSDMLEditUtilities(ds, system, null).deleteObject(second);
        // The edited store is saved and parsed again, so the checks below see only what reached
        // the file.
        DataStore edited = read(write(ds, "edited.sysplan"));

        System editedSystem = onlySystem(edited);
        List left = editedSystem.getChildren_Partition();
        assertEquals(1, left.size());
        assertEquals("lpar1", ((Partition) left.get(0)).getPropValue_name());
        // The deleted partition's profile is gone, and only one profile is left.
        assertEquals(1, edited.getSystemObjects(PartitionProfile.CATEGORY, "PartitionProfile").size());
        AIX editedAix = (AIX) editedSystem.getChildren_OperatingSystem().get(0);
        // The AIX object is now referenced only by the remaining profile.
        assertEquals(1, editedAix.getReverseRefs(PartitionProfile.CATEGORY, "PartitionProfile").size());
        PCISlot c2 = (PCISlot) ((Backplane) ((SystemUnit) editedSystem.getChildren_SystemUnit().get(0)).getChildren_Backplane().get(0)).getChildren_Slot().get(1);
        // Slot C2 was required only by the deleted profile, so its filtered reverse references
        // come back as null.
        assertNull(c2.getReverseRefs(PartitionProfile.CATEGORY, "PartitionProfile"));
    }

    @Test
    void referenceRemovedFromEitherSideIsGoneFromBoth() throws Exception {
        DataStore ds = makePlan();
        AIXLinuxPartitionProfile profile = (AIXLinuxPartitionProfile) ds.getSystemObjects(PartitionProfile.CATEGORY, "PartitionProfile").get(0);
        AIX aix = profile.getReference_AIX_OS();
        // One reverse reference for each profile that points at the AIX object.
        assertEquals(2, aix.getReverseRefs().size());

        Reference reverse = (Reference) aix.getReverseRefs(PartitionProfile.CATEGORY, "PartitionProfile").get(0);
        assertSame(profile, reverse.get_systemObject());
        // Removing the reference from the target side also clears the profile's forward reference.
        aix.removeRef(reverse);
        assertNull(profile.getReference_AIX_OS());
        assertEquals(1, aix.getReverseRefs().size());

        AIXLinuxPartitionProfile other = (AIXLinuxPartitionProfile) ds.getSystemObjects(PartitionProfile.CATEGORY, "PartitionProfile").get(1);
        // Clearing the reference from the source side removes the matching reverse reference.
        other.setReference_AIX_OS(null);
        // The unfiltered reverse-reference list gives an empty list here, where the filtered form
        // gave null for the slot.
        assertTrue(aix.getReverseRefs().isEmpty());
    }
}

/*
 * Drives the LPAR validation engine as its headless start does, on one-system 8202_E4B plans made
 * by EngineTestSystems from the property set inside the jar. The tests open plans through main and
 * openConfig, run single validaters by name, add and remove parts, and write the text report, the
 * recorder dump and the LVT zip. They also build the encrypted property file in a separate
 * process. The static settings in start must be in place before the property set is first loaded,
 * because it loads once per JVM. LPARValidater.LVT and the application context are shared by all
 * tests, while each test gets its own temporary directory.
 */
package com.ibm.as400.itsc.lparvalidater;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.as400.itsc.lparvalidater.datamodel.DataModelFactory;
import com.ibm.as400.itsc.lparvalidater.datamodel.DataModelNames;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.*;
import com.ibm.as400.itsc.lparvalidater.properties.DesEncrypter;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The engine's jobs from its headless start, on an 8202_E4B plan built from the shipped property set. */
class LPARValidaterJobsTest {

    /**
     * JUnit gives each test a fresh directory, so the plans, reports and dumps of one test never
     * meet those of another.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void start() {
        // LPARValidater.main sets these for -readPropertiesFileInsideJar
        GlobalSettings.readPropertyFilesInsideJar = true;
        GlobalSettings.encryptedPropertyFile = false;
    }

    /**
     * Each system built here is named S1; the report test looks for that name in the title.
     */
    private static LPARConfig newSystem(LVTSystemList list) throws ConfigException {
        return EngineTestSystems.newSystem(list, "S1");
    }

    /**
     * The add calls take a slot group index, not a name; this turns a slot name such as C1 or D1
     * into its group in the first tower.
     */
    private static int group(LPARConfig config, String slot) {
        return config.getTower(0).getSlotGroupIndex(slot, null);
    }

    /**
     * Gives null when the slot is empty, which the refusal and removal checks rely on.
     */
    private static Part slotPart(LPARConfig config, String slot) {
        return config.getTower(0).getSlotByName(slot, null).getAssignedPart();
    }

    @Test
    void mainOpensAPlanAndPrintsTheErrorOfOneItCannotRead() throws Exception {
        // A valid one-partition plan is saved as plain XML through the path constructor, so that
        // main has a file to open.
        LPARConfig config = newSystem(LVTSystemList.createLVTSystemList(null));
        File plan = dir.resolve("plan.xml").toFile();
        new LPARConfigPersistance(plan.getPath()).save(config.getSystemList());
        File broken = dir.resolve("broken.xml").toFile();
        Files.writeString(broken.toPath(), "not a plan");

        // Standard error is captured so the test can show that main prints nothing for a good plan
        // and the parser's error for a bad one.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        // the start writes guiprops.prop into user.dir
        String userDir = System.getProperty("user.dir");
        // User.dir points into the temporary directory so that the guiprops.prop written at start
        // does not land in the working directory.
        System.setProperty("user.dir", dir.toString());
        try {
            // Main runs the headless start on the saved plan and leaves the opened engine in the
            // static LPARValidater.LVT.
            LPARValidater.main(new String[] {"-readPropertiesFileInsideJar", "-config", plan.getPath()});
            // An empty capture shows the good plan opened without anything reaching standard
            // error.
            assertEquals("", printed.toString());
            assertEquals("8202_E4B", LPARValidater.LVT.getLparConfig().getSystemTowerName());
            assertEquals(1, LPARValidater.LVT.getLparConfig().getNumPartitions());
            // the old-plan fix-ups and the partition validation leave their messages
            String kept = LPARValidater.LVT.getLastOpenMessages().toString();
            assertTrue(kept.contains("Old plan file imported"), kept);
            assertTrue(kept.contains("P0 partition requires a minimum of one disk drive"), kept);

            // For a file that is not XML, openConfig returns false and the parser's prolog error
            // reaches the captured stream.
            assertFalse(LPARValidater.LVT.openConfig(broken));
            assertTrue(printed.toString().contains("Content is not allowed in prolog"));
        } finally {
            // Both globals are restored even when an assertion fails, so later tests see the real
            // standard error and user.dir.
            System.setErr(err);
            System.setProperty("user.dir", userDir);
        }
    }

    @Test
    void openingAPlanItCannotReadKeepsTheReason() throws Exception {
        File broken = dir.resolve("broken.xml").toFile();
        Files.writeString(broken.toPath(), "not a plan");
        // No main runs here; a bare engine still keeps the parser's message for
        // getLastOpenMessages.
        LPARValidater lvt = new LPARValidater();
        assertFalse(lvt.openConfig(broken));
        String kept = lvt.getLastOpenMessages().toString();
        assertTrue(kept.contains("Content is not allowed in prolog"), kept);
    }

    @Test
    void validateNamesTheBrokenRule() throws Exception {
        LPARConfig config = newSystem(LVTSystemList.createLVTSystemList(null));
        // the partition has no disk drive
        ConfigException e = assertThrows(ConfigException.class, config::validate);
        assertTrue(e.toString().contains("P0 partition requires a minimum of one disk drive"), e.toString());
    }

    @Test
    void generalPanelCheckNamesASecondaryVersionTheProcessorFeatureDoesNotSupport() throws Exception {
        LPARConfig config = newSystem(LVTSystemList.createLVTSystemList(null));
        // an edition: the package feature differs from the processor feature 8350
        config.getTower(0).setPackageFeatureCode("7001");
        // A secondary partition at V5R4M0 is what the general panel check must reject for the 7001
        // package.
        Partition second = new Partition("2", "P1");
        second.setVersion("V5R4M0");
        config.addPartition(second);
        // Only the validater named here runs, so its message is the one carried by the exception.
        ConfigException e = assertThrows(ConfigException.class, () -> ApplicationContext.getInstance().getValidaterFactory()
                .getValidaterInstance(ValidaterNames.SYSTEM_GENERAL_PANEL_CHECK).validate(config));
        assertTrue(e.toString().contains("The processor feature does not support the version of existing secondary partitions"), e.toString());
    }

    @Test
    void sanVolumeCheckKeepsTheErrorsFoundBeforeAnAdapterWithTooManyVolumes() throws Exception {
        LPARConfig config = newSystem(LVTSystemList.createLVTSystemList(null));
        Partition vios = config.getPartition(0);
        vios.setVersion("I/O_Virtual_Server");
        // The volume is given an empty adapter, which gives the first error before the adapter
        // check.
        SANVolumeActions.addSANVolume(new SANVolume("bare", ""), vios);
        // Here 501 volumes of 1024 go on one 5735, one more than the 500 the message allows; both
        // errors must appear in the one exception.
        SANVolumeActions.createSANVolumes(config, "v", PartFactory.buildPart("5735", "PCIIOA"), 1024, 501, vios);
        ConfigException e = assertThrows(ConfigException.class, () -> ApplicationContext.getInstance().getValidaterFactory()
                .getValidaterInstance(ValidaterNames.VIOS_HMC_SAN_VOLUME).validate(config));
        assertTrue(e.toString().contains("SAN volume: \"bare\" must be attached to a FibreChannel IOA."), e.toString());
        assertTrue(e.toString().contains("FibreChannel IOA: \"5735\" is not recommended to be connected to more than 500 SAN volumes."), e.toString());
    }

    @Test
    void sanVolumeCheckCountsTheVolumesOfTwoAdaptersOfOneFeatureApart() throws Exception {
        LPARConfig config = newSystem(LVTSystemList.createLVTSystemList(null));
        Partition vios = config.getPartition(0);
        vios.setVersion("I/O_Virtual_Server");
        // Two 5735 adapters hold 300 volumes each: 600 volumes for the feature in total, but 300
        // per adapter, so the 500 limit is not reached and nothing is thrown.
        for (String slot : new String[] {"C1", "C2"}) {
            // A null result means the engine accepted the adapter.
            assertNull(config.addAIXIOA(0, group(config, slot), 0, (AIXIOA)PartFactory.buildPart("5735", "AIXIOA"), 0));
            SANVolumeActions.createSANVolumes(config, slot + "-", slotPart(config, slot), 1024, 300, vios);
        }
        assertDoesNotThrow(() -> ApplicationContext.getInstance().getValidaterFactory()
                .getValidaterInstance(ValidaterNames.VIOS_HMC_SAN_VOLUME).validate(config));
    }

    @Test
    void ivmCheckNamesASerialAdapterOfAClientAtASlotIdAboveTheDeviceCount() throws Exception {
        LPARConfig config = newSystem(LVTSystemList.createLVTSystemList(null));
        // IVM mode makes the virtual client rules apply to the AIX partition.
        config.setValidationModeIVM(true);
        // the AIX partition is a virtual client: serial adapters in slots 0 and 1, and one in slot 10
        for (int slot : new int[] {0, 1, 10})
            config.addVirtualDevice(0, (VirtualSlot)DataModelFactory.getInstance().getLPARConfigObjectInstance(DataModelNames.VIRTUAL_SERIAL), slot);
        // Three adapters give a device count of three, so ids 0 and 1 are accepted and only id 10
        // is named in the message.
        ConfigException e = assertThrows(ConfigException.class, () -> ApplicationContext.getInstance().getValidaterFactory()
                .getValidaterInstance(ValidaterNames.VIOS_IVM_VIRTUAL_ETHERNET).validate(config));
        assertTrue(e.toString().contains("cannot contain a virtual adapter with virtual slot id: 10."), e.toString());
    }

    @Test
    void addAndRemoveAPartThroughTheConfigApi() throws Exception {
        LPARConfig config = newSystem(LVTSystemList.createLVTSystemList(null));
        // The same object is used through its Config interface, so the calls take the API path and
        // not the LPARConfig methods.
        Config api = config;
        assertNull(api.addAIXIOA(0, group(config, "C1"), 0, (AIXIOA)PartFactory.buildPart("5700", "AIXIOA"), 0));
        assertEquals("5700", slotPart(config, "C1").getName());
        // the slot's validaters refuse a part its slot does not take
        ConfigException refused = assertThrows(ConfigException.class,
                () -> api.addInfiniBand(0, group(config, "C4"), 0, (InfiniBand)PartFactory.buildPart("5616", "InfiniBand"), 0));
        assertTrue(refused.toString().contains("A 5616 is not valid in slot C4."), refused.toString());
        // The refusal leaves nothing assigned to the slot.
        assertNull(slotPart(config, "C4"));

        // RemovePart takes the config, the tower and the slot, and goes through the same Config
        // view.
        LPARValidater.removePart(config, config.getTower(0), config.getTower(0).getSlotByName("C1", null), api);
        assertNull(slotPart(config, "C1"));
    }

    @Test
    void textReportGoesToLvtrptTxt() throws Exception {
        LPARConfig config = newSystem(LVTSystemList.createLVTSystemList(null));
        LPARReportGenerator report = new LPARReportGenerator(config.getSystemList());
        report.addReportsForGui(true, true);
        File file = dir.resolve("lvtrpt.txt").toFile();
        // The report is written to the file name set here, inside the temporary directory.
        report.setReportFileName(file.getPath());
        report.create();
        String text = Files.readString(file.toPath());
        assertTrue(text.contains("LPAR Validation Tool Report - Summary"), text);
        // the title's second line, the system name, keeps its first character
        assertTrue(text.lines().anyMatch(line -> line.trim().equals("S1")), text);
        // the label is padded to the 20-character label column, not one past it
        assertTrue(text.contains("Partitions.........: 1"), text);
        // the feature totals: the processor feature with its description
        assertTrue(text.contains("8350       Processor card"), text);
    }

    @Test
    void textReportIsWrittenAgainOnASecondCreate() throws Exception {
        LPARConfig config = newSystem(LVTSystemList.createLVTSystemList(null));
        LPARReportGenerator report = new LPARReportGenerator(config.getSystemList());
        report.addReportsForGui(true, true);
        File file = dir.resolve("lvtrpt.txt").toFile();
        report.setReportFileName(file.getPath());
        report.create();
        Files.delete(file.toPath());
        report.create();
        assertTrue(Files.readString(file.toPath()).contains("LPAR Validation Tool Report - Summary"));
    }

    @Test
    void removingASystemAfterTheCurrentOneKeepsTheCurrentSystem() throws Exception {
        LVTSystemList list = LVTSystemList.createLVTSystemList(null);
        EngineTestSystems.newSystem(list, "S1");
        LPARConfig second = EngineTestSystems.newSystem(list, "S2");
        LPARConfig third = EngineTestSystems.newSystem(list, "S3");
        list.setCurrentSystem(second);
        list.remove(third);
        assertSame(second, list.getLPARConfig());
    }

    @Test
    void reportTextIsWrappedWithoutRepeatingItsLastPiece() {
        // a text of exactly two widths, its last piece without a space
        assertEquals(List.of("aaaaa", "bbbbb"), Utilities.breakUpString("aaaaabbbbb", 5));
    }

    @Test
    void savedLvtHoldsItsEntriesAndOpensAgain() throws Exception {
        LPARValidater provider = new LPARValidater();
        // The list is made with a recorder, so that the disk added below is both recorded and
        // placed.
        LVTSystemList list = LVTSystemList.createLVTSystemList(Recorder.createRecorder(provider));
        LPARConfig config = newSystem(list);
        // The disk is added through the recorder, which places it in D1 of the first tower.
        list.getRecorder().addDisk(0, group(config, "D1"), 0, (Disk)PartFactory.buildPart("4327", "Disk"), 0);
        File plan = dir.resolve("plan.lvt").toFile();
        // A save to a path ending in .lvt gives a zip, listed below.
        new LPARConfigPersistance(plan.getPath()).save(list);

        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(plan)) {
            zip.stream().forEach(entry -> entries.add(entry.getName()));
        }
        Collections.sort(entries);
        // The entry names are sorted first, so the check does not depend on the order in which the
        // zip was written.
        assertEquals(List.of("Record.dmp", "Report.txt", "lvt.xml"), entries);

        // Reading the file back must restore the tower, the recorded disk in D1 and the
        // partition's description.
        LPARConfig restored = new LPARConfigPersistance(plan.getPath()).restore().getLPARConfig();
        assertEquals("8202_E4B", restored.getSystemTowerName());
        assertEquals("4327", restored.getTower(0).getSlotByName("D1", null).getAssignedPart().getName());
        assertEquals("P0", restored.getPartition(0).getDescription());
    }

    @Test
    void diskAddedThroughTheRecorderGetsItsController() throws Exception {
        LPARValidater lvt = new LPARValidater();
        // as LPARValidater.main wires the engine
        lvt.getLVTSystemList().getRecorder().setInfoProvider(lvt);
        LPARConfig config = newSystem(lvt.getLVTSystemList());
        lvt.getLVTSystemList().getRecorder().addDisk(0, group(config, "D1"), 0, (Disk)PartFactory.buildPart("4327", "Disk"), 0);
        // The drive bay group of D1 must have been given a supporting IOA when the disk was added.
        assertNotNull(((DriveBayGroup)config.getTower(0).getSlotGroup(group(config, "D1"))).getSupportingIOA());
    }

    @Test
    void recorderDumpListsTheConfigSteps() throws Exception {
        LPARValidater provider = new LPARValidater();
        LVTSystemList list = LVTSystemList.createLVTSystemList(Recorder.createRecorder(provider));
        LPARConfig config = newSystem(list);
        Recorder recorder = list.getRecorder();
        recorder.addAIXIOA(0, group(config, "C1"), 0, (AIXIOA)PartFactory.buildPart("5700", "AIXIOA"), 0);
        File dump = dir.resolve("record.dmp").toFile();
        // The recorder writes its steps as XML to the given path.
        recorder.output(dump.getPath());
        String text = Files.readString(dump.toPath());
        // The step is an AddAIXIOA element whose where attribute joins slot and tower as
        // C1:8202_E4B.
        assertTrue(text.contains("<AddAIXIOA") && text.contains("name=\"5700\"") && text.contains("where=\"C1:8202_E4B\""), text);
    }

    @Test
    void desEncrypterBuildsTheEncryptedFileFromThePlainSet() throws Exception {
        File out = dir.resolve("LPARConfigEncrypted.properties").toFile();
        // a JVM of its own, as the property set loads once per JVM
        Process run = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), DesEncrypter.class.getName(),
                "-readPropertiesFileInsideJar", "-out", out.getPath()).directory(dir.toFile()).inheritIO().start();
        // A zero exit code means DesEncrypter finished and wrote its output file.
        assertEquals(0, run.waitFor());
        byte[] written = Files.readAllBytes(out.toPath());
        // More than 1000 bytes shows that a full property set was written, not an empty file.
        assertTrue(written.length > 1000);
        // The text PropertyFiles must not appear in the written bytes; reading them as ISO-8859-1
        // turns every byte into one character, so nothing is skipped.
        assertFalse(new String(written, "ISO-8859-1").contains("PropertyFiles"));
    }
}

/*
 * Tests the CSDML library: child and store look-ups by category and type, parsing XML into the
 * chosen bean package, writing back through CSDMLReader and XMLFormatter, reference checks,
 * validation and HexString parsing. The parse and write helpers let a test take a plan from XML to
 * a DataStore and back.
 */
package com.ibm.p2v.csdml;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.GenericSystemObject;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ObjectReferenceNotFound;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.csdml.parser.Driver;
import com.ibm.p2v.csdml.reader.CSDMLReader;
import com.ibm.p2v.csdml.reader.XMLFormatter;
import com.ibm.p2v.csdml.util.HexString;
import com.ibm.p2v.lvt.csdmlbeans.hardware.FibreChannel;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCICard;
import com.ibm.p2v.lvt.csdmlbeans.hardware.PCISlot;
import com.ibm.p2v.lvt.csdmlbeans.software.Linux;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class CSDMLLibraryTest {

    /**
     * The bean package decides which generated classes the parser instantiates for each type.
     */
    private static DataStore parse(String xml, String beanPackage) throws Exception {
        Driver driver = new Driver();
        driver.parseCSDMLFile(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), beanPackage);
        return driver.getDataStore();
    }

    private static String write(DataStore ds) throws Exception {
        StringWriter out = new StringWriter();
        new CSDMLReader(new XMLFormatter(), ds, false).transferTo(out);
        return out.toString();
    }

    @Test
    void lookUpsMatchSubTypesInInsertionOrderAndGiveNullWhenNothingMatches() throws Exception {
        DataStore ds = new DataStore();
        PCISlot slot = new PCISlot(ds);
        // A slot with no children answers the single-child look-up with null.
        assertNull(slot.getChild_PCICard());
        FibreChannel fc = new FibreChannel(ds);
        PCICard plain = new PCICard(ds);
        slot.addChild(fc);
        slot.addChild(plain);
        // The FibreChannel was added first, and as a PCICard subtype it matches the PCICard
        // look-up.
        assertSame(fc, slot.getChild_PCICard());
        // The type string matches subtypes, so both children come back in insertion order.
        assertEquals(List.of(fc, plain), slot.getChildren(PCICard.CATEGORY, "Device:Card:PCICard"));
        // The store also keeps insertion order, with fc at index 0 and plain at index 1.
        assertEquals(List.of(plain), ds.getSystemObjects(PCICard.CATEGORY, "Device:Card:PCICard").subList(1, 2));
        // A type that is only a partial segment of the card's type matches nothing and gives null,
        // not an empty list.
        assertNull(slot.getChildren(PCICard.CATEGORY, "Device:Card:PCI"));
        // A category with no objects under this slot also gives null.
        assertNull(slot.getChildren(Linux.CATEGORY, null));
    }

    @Test
    void unknownTypesFallBackToTheParentBeanOrAGenericObjectAndAreWrittenBackUnchanged() throws Exception {
        // Object 1 has a type whose last segment no bean defines. Object 2 is referenced by object
        // 1 and has an escaped ampersand in its name.
        String xml = "<CSDML><Hardware id=\"1\" type=\"Device:Card:PCICard:NewCard\">"
                + "<Property name=\"size\" type=\"Integer\">4</Property><Reference refType=\"Electrical\" refId=\"2\"/></Hardware>"
                + "<Hardware id=\"2\" type=\"Storage\"><Property name=\"name\">S &amp; T</Property></Hardware></CSDML>";
        DataStore lvt = parse(xml, "com.ibm.p2v.lvt.csdmlbeans");
        SystemObject card = (SystemObject) lvt.getSystemObjects(PCICard.CATEGORY, "Device:Card:PCICard").get(0);
        // The parser falls back to the nearest known parent bean, PCICard, but keeps the full
        // original type.
        assertEquals(PCICard.class, card.getClass());
        assertEquals("Device:Card:PCICard:NewCard", card.getType());
        // A property declared as Integer is parsed into an Integer value.
        assertEquals(List.of(4), card.getPropertyValues("size"));

        // The estimator's bean set has no Storage class
        DataStore pe = parse(xml, "com.ibm.p2v.powerestimator.csdmlbeans");
        // Storage is looked up under the same category used for PCICard objects.
        SystemObject storage = (SystemObject) pe.getSystemObjects(PCICard.CATEGORY, "Storage").get(0);
        assertEquals(GenericSystemObject.class, storage.getClass());
        // Whichever bean classes were chosen, both stores serialise to the same XML.
        assertEquals(write(lvt), write(pe));
        // The ampersand is escaped on writing and unescaped on the next parse, giving "S & T"
        // again.
        assertEquals("S & T", parse(write(pe), "com.ibm.p2v.lvt.csdmlbeans").getSystemObject("2").getPropertyValues("name").get(0));
    }

    @Test
    void referenceToAMissingObjectFailsTheParse() {
        String xml = "<CSDML><Hardware id=\"1\" type=\"Device:Card:PCICard\"><Reference refType=\"Electrical\" refId=\"9\"/></Hardware></CSDML>";
        // refId 9 names no object in the document, so the parse throws rather than leave a
        // dangling reference.
        assertThrows(ObjectReferenceNotFound.class, () -> parse(xml, "com.ibm.p2v.lvt.csdmlbeans"));
    }

    @Test
    void everyObjectIsValidatedOnItsOwnAndBadEnumValuesAreRefusedBySetters() throws Exception {
        DataStore ds = new DataStore();
        Linux first = new Linux(ds);
        Linux second = new Linux(ds);
        // The typed setter checks the enum at once. The generic addPropertyValue on the next lines
        // does not, so bad values reach validate.
        assertThrows(ValidationException.class, () -> first.setPropValue_distro("other"));
        first.addPropertyValue("distro", "other");
        second.addPropertyValue("distro", "other");
        // validate does not stop at the first invalid object; it collects every message into one
        // exception.
        ValidationException e = assertThrows(ValidationException.class, ds::validate);
        // each Linux reports its enum value and its missing parent
        assertEquals(4, e.getExceptionMessages().size());
    }

    @Test
    void hexStringsDropSeparatorsAndCountBytes() throws Exception {
        // Colons, hyphens, dots and spaces are dropped and the digits are upper-cased.
        HexString mac = new HexString("00:1a-2B.3c 4d5e");
        assertEquals("001A2B3C4D5E", mac.toString());
        // Length counts bytes: 12 hex digits / 2 = 6.
        assertEquals(6, mac.length());
        // A non-hex character is refused.
        assertThrows(ValidationException.class, () -> new HexString("00:1g"));
        // An odd number of digits, here 3, cannot form whole bytes and is refused.
        assertThrows(ValidationException.class, () -> new HexString("abc"));
    }
}

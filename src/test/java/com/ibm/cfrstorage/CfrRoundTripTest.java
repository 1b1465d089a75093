/*
 * Writes CfrData through CfrSave, reads the file back with CfrReader into a fresh CfrData and
 * checks the result. One test builds a system with a CPU product and one feature, then saves the
 * read data again and requires a byte-identical file. The other puts an empty line before certain
 * records and expects the reader to skip it and stay valid.
 */
package com.ibm.cfrstorage;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CfrRoundTripTest {

  @Test
  void saveReadSaveRoundTripGivesTheSameFile(@TempDir Path dir) throws Exception {
    CfrData data = new CfrData();
    data.setRegionCode("US");
    data.setCountryCode("897");
    data.setIsoCountryCode("US");
    CfrSystem system = data.getSystemList().createNewSystem();
    CfrProduct product = system.getInitialOrderProducts().createNewProduct();
    product.setName("9406", "300");
    product.setIsCPU(true);
    product.setSerialNumber("123456789");
    CfrFeature feature = product.getFeatureList().createNewFeature();
    feature.setName("1234567");
    feature.setQuantity(22);

    File first = dir.resolve("a.cfr").toFile();
    new CfrSave(data).save(first.getPath(), CfrSave.INITIAL_ORDER_CFR);
    CfrData read = new CfrData();
    new CfrReader(read, false).read(first.getPath());
    assertFalse(read.cfrIsNotValid());
    CfrProduct back = read.getSystemList().get(0).getInitialOrderProducts().get(0);
    // trim() lets the check ignore any spaces the read name carries around the seven characters
    // that were set.
    assertEquals("1234567", back.getFeatureList().get(0).getName().trim());

    File second = dir.resolve("b.cfr").toFile();
    new CfrSave(read).save(second.getPath(), CfrSave.INITIAL_ORDER_CFR);
    // Equal bytes in the two saved files show that the read kept every field the save wrote, not
    // only the feature name checked above.
    assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(second.toPath()));
  }

  @Test
  void blankLineBetweenRecordsIsSkipped(@TempDir Path dir) throws Exception {
    CfrData data = new CfrData();
    CfrProduct product = data.getSystemList().createNewSystem().getInitialOrderProducts().createNewProduct();
    product.setName("9406", "300");
    product.getFeatureList().createNewFeature().setName("1234567");
    File file = dir.resolve("a.cfr").toFile();
    new CfrSave(data).save(file.getPath(), CfrSave.INITIAL_ORDER_CFR);
    String text = new String(Files.readAllBytes(file.toPath()));
    // The replace doubles the line break before each line that starts with 98, so an empty line
    // sits in front of each such record.
    Files.write(file.toPath(), text.replace("\n98", "\n\n98").getBytes());

    CfrData read = new CfrData();
    new CfrReader(read, false).read(file.getPath());
    assertFalse(read.cfrIsNotValid());
    // The product name reads back joined as type-model, 9406-300, from the two parts given to
    // setName.
    assertEquals("9406-300", read.getSystemList().get(0).getInitialOrderProducts().get(0).getName());
  }
}

package com.ibm.estimatorhelpers.stringservices;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class XmlFormatterTest {

  @Test
  void htmlEntitiesParseThroughTheKnownEntitiesDoctype() throws Exception {
    String formatted = XmlFormatter.format("<page><cell>8&nbsp;cores&reg;</cell></page>");
    assertTrue(formatted.contains("8\u00a0cores\u00ae"), formatted);
  }
}

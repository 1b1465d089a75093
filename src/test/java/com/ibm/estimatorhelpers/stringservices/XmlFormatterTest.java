/*
 * Runs XmlFormatter.format on small pages and checks three things. HTML entities such as &nbsp;
 * and &reg; must become their characters. Indenting whitespace between elements must not change
 * the output, while spaces inside text are kept. Escaped markup in attributes and text must stay
 * escaped, so the output can be formatted again.
 */
package com.ibm.estimatorhelpers.stringservices;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class XmlFormatterTest {

  @Test
  void htmlEntitiesParseThroughTheKnownEntitiesDoctype() throws Exception {
    String formatted = XmlFormatter.format("<page><cell>8&nbsp;cores&reg;</cell></page>");
    assertTrue(formatted.contains("8\u00a0cores\u00ae"), formatted);
  }

  @Test
  void indentedXmlFormatsLikeFlatXmlAndKeepsTheSpacesInItsText() throws Exception {
    String flat = XmlFormatter.format("<page><row><cell>8&nbsp; &reg;</cell></row></page>");
    String indented = XmlFormatter.format("<page>\n  <row>\n    <cell>8&nbsp; &reg;</cell>\n  </row>\n</page>\n");
    assertEquals(flat, indented);
    assertTrue(flat.contains("8\u00a0 \u00ae"), flat);
  }

  @Test
  void escapedCharactersStayEscapedSoTheOutputParsesAgain() throws Exception {
    String formatted = XmlFormatter.format("<cell note=\"A &amp; B &lt; &quot;C&quot;\">x &amp; y</cell>");
    assertTrue(formatted.contains("note=\"A &amp; B &lt; &quot;C&quot;\""), formatted);
    assertTrue(formatted.contains("x &amp; y"), formatted);
    // Formatting the formatted text once more shows the output is still well-formed XML that keeps
    // its escapes.
    assertTrue(XmlFormatter.format(formatted).contains("note=\"A &amp; B &lt; &quot;C&quot;\""), formatted);
  }
}

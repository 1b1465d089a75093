/*
 * Checks LicenseHandler.hasExpired against a 180-day limit. A handler that was never restored
 * reports expired. Handlers are also restored from a saved element whose mills attribute is set
 * relative to the user's creation time, and these are expired only when that acceptance lies more
 * than 180 days back. The request passed in is a minimal BasicThreadRequestInfo that carries only
 * the user.
 */
package com.ibm.estimatorhelpers.lic;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.estimatorhelpers.BasicThreadRequestInfo;
import com.ibm.estimatorhelpers.usermisc.BasicUser;
import java.util.Locale;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class LicenseHandlerTest {

  /**
   * One day in milliseconds is 86,400,000, so 180 * DAY is 15,552,000,000; that is past int range,
   * hence the long factors.
   */
  private static final long DAY = 86400L * 1000L;

  private static BasicThreadRequestInfo requestOf(BasicUser user) {
    // The anonymous subclass answers null to both submit methods, since no form is submitted here.
    BasicThreadRequestInfo tri = new BasicThreadRequestInfo(null, null, "session") {
      public String getSubmitValue() { return null; }
      public String getSubmit(String key) { return null; }
    };
    tri.setBasicUser(user);
    return tri;
  }

  /** A handler restored from saved data whose acceptance lies the given time before the user's creation. */
  private static LicenseHandler acceptedBefore(BasicUser user, long millis) throws Exception {
    Element saved = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
        .createElement(LicenseHandler.NODE_NAME);
    // mills holds the acceptance time in epoch milliseconds, set the given span before the user
    // was created.
    saved.setAttribute("mills", Long.toString(user.getCreatedDate().getTime() - millis));
    LicenseHandler handler = new LicenseHandler(null, null);
    handler.restore(saved);
    return handler;
  }

  @Test
  void acceptanceOlderThan180DaysHasExpired() throws Exception {
    BasicUser user = new BasicUser(Locale.US, null);
    BasicThreadRequestInfo tri = requestOf(user);
    assertTrue(new LicenseHandler(null, null).hasExpired(tri), "never accepted");
    assertFalse(acceptedBefore(user, 180 * DAY).hasExpired(tri));
    // Exactly 180 days still counts as valid; one millisecond more crosses the limit.
    assertTrue(acceptedBefore(user, 180 * DAY + 1).hasExpired(tri));
  }
}

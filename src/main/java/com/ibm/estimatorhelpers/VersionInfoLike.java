package com.ibm.estimatorhelpers;

import java.util.GregorianCalendar;

/**
* Version and date information of a servlet.
*/
public interface VersionInfoLike {

  ///
  /// marker identifying the version
  public String getVersionMarker();

  /**
   * Renewal is checked through isRenewalNeeded, and expiry through getExpirationDate and
   * hasExpired.
   */
  GregorianCalendar getRenewalDate();

  ///
  /// this is usually thought of as an expiration of an ability to USE the servlet, and not
  /// an expiration of this servlet version itself
  GregorianCalendar getExpirationDate();

  ///
  /// is an offline renewal process needed at this time?
  boolean isRenewalNeeded();

  /// 
  /// have we expired?
  boolean hasExpired();

  /**
   * The date set here is read back by getTodaysDate and shown by the two formatted getters.
   */
  void setTodaysDate(GregorianCalendar todaysDate);

  GregorianCalendar getTodaysDate();

  ///           
  /// setup a format that is good for cookies-like headers
  String getCookieFriendlyformattedTodaysDate();

  ///
  /// convenience utility for visual display only
  String getFormattedTodaysDate();
}

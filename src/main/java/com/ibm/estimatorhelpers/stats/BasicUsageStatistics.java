/*
 * Keeps named usage counters in one Properties table shared by every instance and renders them as
 * HTML report tables. incrementStats bumps a counter and also time-bucketed variants whose names
 * add the week-based year and a two-digit week, plus a four-hour slot for hit counters. The report
 * builders rebuild those names for each week of a window and read them through getCumStat, where a
 * missing name counts as zero. The table starts null, so loadStats or setCumStats must run before
 * any counter is read or incremented. loadStats refills the table from the stats file and prunes
 * heartbeat and old-year keys, writeCumStatsFile saves it back, and showStats fixes the week
 * window in fields that every table builder reads before joining the tables.
 */
package com.ibm.estimatorhelpers.stats;

import com.ibm.estimatorhelpers.BasicThreadRequestInfo;
import com.ibm.estimatorhelpers.usermisc.BasicDemographics;
import com.ibm.estimatorhelpers.usermisc.BasicUser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Properties;

/**
 * Statistical Usage stuff
 **/
public class BasicUsageStatistics {
  /**
   * Counter names beginning with "Hits" are the only ones whose four-hour slot keys incrementStats
   * keeps counting; other names have their slot keys cleared.
   */
  public static final String STATS_HITS_GET = "HitsGet";
  public static final String STATS_HITS_POST = "HitsPost";

  /**
   * Any key containing this text is dropped by loadStats, so heartbeat counts never survive a
   * reload.
   */
  public static final String STATS_HEART_BEATED = "HeartBeat";
  public static final String STATS_USED_BACK = "UsedBackButton";
  public static final String STATS_USED_JUMP = "UsedJump";
  public static final String STATS_USED_DEMOGRAPHICS = "UsedDemographics";
  public static final String STATS_USED_PDF_GROWTH = "UsedPDFGrowth";
  public static final String STATS_USED_PRINT_GROWTH = "UsedPrintGrowth";
  public static final String STATS_USED_RESTORE = "UsedRestore";
  public static final String STATS_USED_SAVE = "UsedSave";
  public static final String STATS_USED_SAVEALL = "UsedSaveAll";
  public static final String STATS_USED_USER_OPTIONS = "UsedUserOptions";
  public static final String STATS_USED_SYSTEM_MODIFY = "UsedSysModify";

  public static final String STATS_RECOMMENDED_MODEL= "zRmodel.";

  // =====================================================
  protected static String copyright() {
    return "\n\n(C) Copyright Sample Vendor 1999,2011\n\n";
  }

  /**
   * DecimalFormat is not thread-safe, so every use goes through formatTwoDigits, which locks this
   * shared instance. The pattern needs no integer digit: 0.07 formats as ".07" and 0.0 as ".00",
   * which is how week and hour numbers become the two-digit suffixes in key names.
   */
  protected static DecimalFormat twoDigitFormat = new DecimalFormat("#.00");

  private static String formatTwoDigits(double value) {
    synchronized (twoDigitFormat) {
      return twoDigitFormat.format(value);
    }
  }

  /**
   * Static, so every instance reads and writes the same table; it starts null. Values are decimal
   * integer strings keyed by counter name.
   */
  protected static Properties cumlativeStats;

  /**
   * Shown as the "Since:" time in the snapshot text.
   */
  protected final Date iplDate;

  /**
   * Optional log target; loadStats checks it for null before each use.
   */
  protected PrintWriter logWriter;

  /**
   * File read by loadStats and overwritten by writeCumStatsFile; when null, both skip file access.
   */
  protected final String statsFilename;

  /**
   * Width of the report window in weeks, set by showStats and read by every table builder.
   */
  protected int numWeeks;

  /**
   * Current week number and its week-based year, captured by showStats; the table builders count
   * backwards from these.
   */
  protected int currentWeekOfYear, year;

  /**
   * Number of filled rows, written by the two breakdown row builders and then read by
   * generateTableRows, so the builder must set it before generating rows.
   */
  protected int numRowsInTable;

  // ====================================
  protected static final String START_TABLE = "\n"
      + "<br /><br/><table width=\"600\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" >\n"
      + "<tr><td><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"ibm-data-table\">";

  protected static final String END_TABLE = "</tbody></table>\n" + "</td></tr>\n"
      + "</table>";

  // =========================================================
  public BasicUsageStatistics(Date iplDate, String statsFileName) {
    // Nothing is loaded here; loadStats or setCumStats must follow before the counters are used.
    this.iplDate = iplDate;
    statsFilename = statsFileName;
  }

  // =========================================================
  private String generateTableRows(String[] rowHeaders, int[][] tableStats, int[] tableTotals,
      double[] tablePercentages) {
    // Emits one row for each of the first numRowsInTable entries of the parallel arrays: a header
    // cell, one cell per weekly count, the row total, then the percentage with two decimals (75.0
    // prints as "75.00", 0.5 as ".50"). Entries past numRowsInTable are ignored, so callers may
    // pass arrays sized for every possible row.
    StringBuilder buff = new StringBuilder(1000);
    final String beginTableDataTab = "<td valign=\"top\" align=\"right\">";

    for (int i = 0; i < numRowsInTable; i++) {
      buff.append("<tr><td class=\"ibm-table-row\" scope=\"row\">");
      // The header "appUser" is displayed as "ISV"; every other header appears as given.
      if (rowHeaders[i].equals("appUser")) {
        buff.append("ISV");
      } else {
        buff.append(rowHeaders[i]);
      }

      buff.append("</td>");
      for (int j = 0; j < tableStats[i].length; j++) {
        buff.append(beginTableDataTab);
        buff.append(tableStats[i][j]);
        buff.append("</td>");
      }
      buff.append(beginTableDataTab);
      buff.append(tableTotals[i]);
      buff.append("</td>");

      buff.append(beginTableDataTab);
      buff.append(formatTwoDigits(tablePercentages[i]));
      buff.append("</td>");

      buff.append("</tr>\n");
    }
    return buff.toString();
  }

  // =========================================================
  public final String getCountryBreakdown() {

    // Relies on numWeeks, currentWeekOfYear and year already set by showStats; the header and the
    // rows use the same week arithmetic, so column j of each refers to the same week.
    StringBuilder buff = new StringBuilder(700);

    buff.append("\n<br /><br/><table width=\"600\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" >\n<tr><td><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"ibm-data-table\">");

    buff.append("<caption><em>Number of Estimates by Country</em></caption>");

    buff.append("<thead><tr><th scope=\"col\">Country/Region</th>");
    int lookUpWeek = 0;
    int lookUpYear = 0;
    for (int i = 0; i < numWeeks; i++) {
      // Walks from the oldest week to the current one. With current week 2 and numWeeks 4, i =
      // 0..3 gives -1, 0, 1, 2; the first two become weeks 52 and 53 of the previous year by
      // adding 53.
      lookUpWeek = currentWeekOfYear - numWeeks + i + 1;
      if (lookUpWeek < 1) {
        lookUpWeek += 53;
        lookUpYear = year - 1;
      } else {
        lookUpYear = year;
      }
      buff.append("<th class=\"ibm-numeric\" scope=\"col\">");
      buff.append(lookUpYear);
      buff.append("<br />");
      buff.append(lookUpWeek);
      buff.append("</th>");
    }
    buff.append("<th class=\"ibm-numeric\" scope=\"col\">Total</th><th class=\"ibm-numeric\" scope=\"col\" colspan=\"2\">Percentage</th></tr></thead><tbody>");

    // Also resets and refills numRowsInTable, which the row generation depends on.
    buff.append(getCountryBreakdownTableRows());

    buff.append("</tbody></table>\n" + "</td></tr>\n" + "</table>");

    return buff.toString();
  }

  // =========================================================
  private String getCountryBreakdownTableRows() {

    int lookUpWeek = 0;
    int lookUpYear = 0;

    // =============== BUILD ARRAYS
    int grandTotal = 0;
    // Arrays are sized for every known country, but only countries with counts are packed into
    // their front, tracked by numRowsInTable.
    final int numPossibleCountries = BasicDemographics.getCountries().size();
    int[] countryTotals = new int[numPossibleCountries]; //array of used-country weekly totals
    int[][] countryStats = new int[numPossibleCountries][numWeeks];  // an array of each country's weekly total
    String[] usedCountries = new String[numPossibleCountries]; //strings table
    // Reset here because generateTableRows reads it after this method has filled the rows.
    this.numRowsInTable = 0;
    boolean wasUsed;

    StringBuilder kbuf;
    String currentCountry;
    int[] weeklyStats;

    for (int i = 0; i < numPossibleCountries; i++) {
      wasUsed = false;

      currentCountry = BasicDemographics.getCountries().get(i);
      weeklyStats = new int[numWeeks];

      for (int j = 0; j < numWeeks; j++) {

        lookUpWeek = currentWeekOfYear - this.numWeeks + j + 1;
        if (lookUpWeek < 1) {
          lookUpWeek += 53;
          lookUpYear = this.year - 1;
        } else {
          lookUpYear = this.year;
        }

        // Builds a key of the form cntry<code>.<year>.07 for week 7: the encoded country, a dot,
        // the week-based year, then the week as a suffix whose leading dot comes from the
        // two-digit format.
        kbuf = new StringBuilder(50);
        kbuf.append("cntry");
        kbuf.append(BasicDemographics.encodeCountry(currentCountry));
        kbuf.append('.');
        kbuf.append(lookUpYear);
        double weekOfYear = lookUpWeek / 100.0;
        kbuf.append(formatTwoDigits(weekOfYear));

//by remembering the value from the table cells in an array, I save having to reaccess the cached stats array
//imagine my surprise that the Properties table IS NOT IN ORDER
        weeklyStats[j] = getCumStat(kbuf.toString());
        
        // A country becomes a row only if at least one week in the window has a positive count.
        if (weeklyStats[j] > 0)
          wasUsed = true;
      }

      // Stores the row in slot numRowsInTable rather than i, so rows keep the country list order
      // with unused countries skipped.
      if (wasUsed) {
        usedCountries[numRowsInTable] = currentCountry;
        countryStats[numRowsInTable] = weeklyStats;
        int rowTotal = 0;
        for (int j = 0; j < numWeeks; j++) {
          rowTotal += weeklyStats[j];
        }
        countryTotals[numRowsInTable] = rowTotal;
        grandTotal += rowTotal;
        numRowsInTable++;
      }
    }
    // =============== CALCULATE PERCENTAGES
    double[] countryPercentages = new double[numRowsInTable];
    for (int i = 0; i < numRowsInTable; i++) {
      // Share of the grand total over the whole window; row totals 30 and 10 give 75.00 and 25.00.
      countryPercentages[i] = (double) countryTotals[i] / grandTotal * 100;
    }

    return generateTableRows(usedCountries, countryStats, countryTotals, countryPercentages);
  }

  // =========================================================
  public final synchronized int getCumStat(String propName) {
    // Missing names count as 0; a stored value that is not a decimal integer makes Integer.valueOf
    // throw NumberFormatException to the caller. The lock is on this instance.
    if (cumlativeStats.getProperty(propName) != null)
      return (Integer.valueOf(cumlativeStats.getProperty(propName))).intValue();
    else
      return 0;

  }

  // =========================================================
  private String getEstimationsPerformedInSingleSession() {
    int hits;
    int lookUpWeek = 0;
    int lookUpYear = 0;
    double weekOfYear;

    StringBuilder buff = new StringBuilder(8900);
    
    buff.append("\n<br /><br/><table width=\"600\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" >\n<tr><td><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"ibm-data-table\">");
    buff.append("<caption><em>Estimations Performed in a Single Session</em></caption>");
    buff.append("<thead><tr><th scope=\"col\">Year</th><th scope=\"col\">Week</th><th scope=\"col\">Est</th>");

    // For each week the keys esp1 through esp125 are read; the first 25 get their own columns and
    // the rest are summed into one "26-125" column.
    final int magicSessions = 25;
    final int magicMaxSessions = 125;

    int i;
    for (i = 1; i <= magicSessions; i++) {
      buff.append("<th scope=\"col\">");
      buff.append(i);
      buff.append("</th>");
    }

    buff.append("<th scope=\"col\">");
    buff.append((magicSessions + 1));
    buff.append("-");
    buff.append(magicMaxSessions);
    buff.append("</th></tr></thead><tbody>\n");

    for (int j = 0; j < numWeeks; j++) {
      lookUpWeek = currentWeekOfYear - this.numWeeks + j + 1;
      if (lookUpWeek < 1) {
        lookUpWeek += 53;
        lookUpYear = this.year - 1;
      } else {
        lookUpYear = this.year;
      }
      buff.append("<tr><td align=\"right\" class=\"ibm-table-row\" scope=\"row\">");
      buff.append(lookUpYear);
      buff.append("</td><td align=\"right\">");
      buff.append(lookUpWeek);
      buff.append("</td>");

      weekOfYear = lookUpWeek / 100.0;
      // Suffix shared by every key in this row; week 7 gives ".<year>.07", appended after
      // "esp<n>".
      String suffix = new StringBuilder(".").append(lookUpYear).append(
          formatTwoDigits(weekOfYear)).toString();

//get the total over all session counts for the week
      hits = 0;
      // The Est column sums all 125 keys, so it equals the 1 to 25 columns plus the final 26-125
      // column.
      for (i = 1; i <= magicMaxSessions; i++) {
        hits += this.getCumStat(new StringBuilder("esp").append(i).append(suffix).toString());
      }
      buff.append("<td valign=\"top\" align=\"right\">");
      buff.append(hits);
      buff.append("</td>");

      for (i = 1; i <= magicSessions; i++) {
        buff.append("<td valign=\"top\" align=\"right\">");

        hits = this.getCumStat(new StringBuilder("esp").append(i).append(suffix).toString());
        buff.append(hits);
        buff.append("</td>");
      }

      hits = 0;
      // Counts above 25 are folded into the last column of the row.
      for (i = magicSessions + 1; i <= magicMaxSessions; i++) {
        hits += this.getCumStat(new StringBuilder("esp").append(i).append(suffix).toString());
      }
      buff.append("<td valign=\"top\" align=\"right\">");
      buff.append(hits);

      buff.append("</td></tr>");
    }
    buff.append("</tbody></table>\n" + "</td></tr>\n" + "</table>");
    return buff.toString();
  }

  // =========================================================
  private String getNavigationStats() {

    int lookUpWeek = 0;
    int lookUpYear = 0;
    StringBuilder kbuf;
    double weekOfYear;

    // One row per week of the window with nine counters, each read as <name>.<year>.<WW>, the form
    // incrementStats writes; the header columns must stay in the same order as the cells appended
    // below.
    StringBuilder buff = new StringBuilder(3500);
    
    buff.append("\n<br /><br/><table width=\"600\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" >\n<tr><td><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"ibm-data-table\">");

    buff.append("<caption><em>Navigation Stats</em></caption>");
    buff.append("<thead><tr><th scope=\"col\">Year</th><th scope=\"col\">Week</th>");

    buff.append("<th scope=\"col\">" + STATS_HITS_POST + "</th>");
    buff.append("<th scope=\"col\">" + STATS_HITS_GET + "</th>");

    buff.append("<th scope=\"col\">PDF</th>");
    buff.append("<th scope=\"col\">Print</th>");
    buff.append("<th scope=\"col\">Jump</th>");
    buff.append("<th scope=\"col\">Back</th>");
    buff.append("<th scope=\"col\">Restore</th>");

    buff.append("<th scope=\"col\">Options</th>");
    buff.append("<th scope=\"col\">Sys Mod</th>");

    buff.append("</tr></thead><tbody>\n");

    for (int j = 0; j < numWeeks; j++) {
      lookUpWeek = currentWeekOfYear - this.numWeeks + j + 1;
      if (lookUpWeek < 1) {
        lookUpWeek += 53;
        lookUpYear = year - 1;
      } else {
        lookUpYear = year;
      }
      buff.append("<tr><td align=\"right\" class=\"ibm-table-row\" scope=\"row\">");
      buff.append(lookUpYear);
      buff.append("</td><td align=\"right\">");
      buff.append(lookUpWeek);
      buff.append("</td>");

      // Key for the POST counter, such as HitsPost.<year>.07 for week 7; the blocks below reuse
      // the same year and week and change only the name.
      kbuf = new StringBuilder(STATS_HITS_POST);
      kbuf.append('.');
      kbuf.append(lookUpYear);
      weekOfYear = lookUpWeek / 100.0;
      kbuf.append(formatTwoDigits(weekOfYear));

      buff.append("<td valign=\"top\" align=\"right\">");
      buff.append(getCumStat(kbuf.toString()));
      buff.append("</td>");

      kbuf = new StringBuilder(STATS_HITS_GET);
      kbuf.append('.');
      kbuf.append(lookUpYear);
      kbuf.append(formatTwoDigits(weekOfYear));

      buff.append("<td valign=\"top\" align=\"right\">");
      buff.append(getCumStat(kbuf.toString()));
      buff.append("</td>");

      kbuf = new StringBuilder(STATS_USED_PDF_GROWTH);
      kbuf.append('.');
      kbuf.append(lookUpYear);
      kbuf.append(formatTwoDigits(weekOfYear));
      
      buff.append("<td valign=\"top\" align=\"right\">");
      buff.append(getCumStat(kbuf.toString()));
      buff.append("</td>");

      kbuf = new StringBuilder(STATS_USED_PRINT_GROWTH);
      kbuf.append('.');
      kbuf.append(lookUpYear);
      kbuf.append(formatTwoDigits(weekOfYear));
      buff.append("<td valign=\"top\" align=\"right\">");
      buff.append(getCumStat(kbuf.toString()));
      buff.append("</td>");

      kbuf = new StringBuilder(STATS_USED_JUMP);
      kbuf.append('.');
      kbuf.append(lookUpYear);
      kbuf.append(formatTwoDigits(weekOfYear));
      buff.append("<td valign=\"top\" align=\"right\">");
      buff.append(getCumStat(kbuf.toString()));
      buff.append("</td>");

      kbuf = new StringBuilder(STATS_USED_BACK);
      kbuf.append('.');
      kbuf.append(lookUpYear);
      kbuf.append(formatTwoDigits(weekOfYear));
      buff.append("<td valign=\"top\" align=\"right\">");
      buff.append(getCumStat(kbuf.toString()));
      buff.append("</td>");

      kbuf = new StringBuilder(STATS_USED_RESTORE);
      kbuf.append('.');
      kbuf.append(lookUpYear);
      kbuf.append(formatTwoDigits(weekOfYear));
      buff.append("<td valign=\"top\" align=\"right\">");
      buff.append(getCumStat(kbuf.toString()));
      buff.append("</td>");

      kbuf = new StringBuilder(STATS_USED_USER_OPTIONS);
      kbuf.append('.');
      kbuf.append(lookUpYear);
      kbuf.append(formatTwoDigits(weekOfYear));
      buff.append("<td valign=\"top\" align=\"right\">");
      buff.append(getCumStat(kbuf.toString()));
      buff.append("</td>");

      kbuf = new StringBuilder(STATS_USED_SYSTEM_MODIFY);
      kbuf.append('.');
      kbuf.append(lookUpYear);
      kbuf.append(formatTwoDigits(weekOfYear));
      buff.append("<td valign=\"top\" align=\"right\">");
      buff.append(getCumStat(kbuf.toString()));
      buff.append("</td>");

      buff.append("</tr>");
    }
    buff.append("</tbody></table>\n" + "</td></tr>\n" + "</table>");
     
    return buff.toString();
  }

  /**
   * Lists all cumulative stats as sorted key=value lines, shortening long values.
   **/
  public final String getCumulativeStatsRemainingInfo() {
    // Collects every key from propertyNames, sorts them, and prints each as key=value inside a pre
    // block.
    StringBuilder buff = new StringBuilder(24000);
    buff.append("\n");
    buff.append("<div class=\"ibm-alternate-rule\"><hr /></div>\n");
    
    buff.append("<pre>\n\n");

    ArrayList<String> names = new ArrayList<String>(8000);
    Enumeration e = cumlativeStats.propertyNames();
    while (e.hasMoreElements()) {
      String key = (String) e.nextElement();
      names.add(key);
    }
    names.trimToSize();

    int i, j;

    // start Shellsort
    int increment = names.size() / 2;
    // Shellsort gaps start at half the size and shrink by a factor of 2.2, rounded, with 2 forced
    // to 1 so the last pass is a plain insertion sort. For 100 keys the gaps are 50, 23, 10, 5, 2,
    // 1; after 1 the next gap rounds to 0 and the loop ends.
    for (; increment > 0; increment = (increment == 2 ? 1 : (int) Math.round(increment / 2.2))) {
      for (i = increment; i < names.size(); i++) {
        String temp = names.get(i);

        // Shifts larger keys up by one gap until temp's slot is found; String.compareTo orders by
        // char values, so uppercase sorts before lowercase.
        for (j = i; j >= increment; j -= increment) {
          if (names.get(j - increment).compareTo(temp) > 0) {
            names.set(j, names.get(j - increment));
          } else
            break;
        }
        names.set(j, temp);
      }
    }
    // end Shellsort

    for (i = 0; i < names.size(); i++) {

      String key = names.get(i);
      String val = cumlativeStats.getProperty(key);
      // Values longer than 40 characters are cut to 37 plus "...", so no printed value exceeds 40
      // characters.
      if (val.length() > 40)
        val = new StringBuilder(val.substring(0, 37)).append("...").toString();

      buff.append(key);
      buff.append("=");
      buff.append(val);
      buff.append("\n");
    }

    buff.append("</pre>\n");
    buff.append("</body></html>\n");

    return buff.toString();
  }

  // ===============================================================
  public final String getStatsSnapShotInfo() {
    // Date style SHORT with time style LONG; the same formatter renders both the current time and
    // iplDate.
    DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
    String dateOut = dateFormatter.format(iplDate);

    StringBuilder buff = new StringBuilder(130);
    buff.append("Snapshot date:");
    buff.append(dateFormatter.format(new Date()));
    buff.append("<br>");
    buff.append("Since:");
    buff.append(dateOut);
    buff.append("\n<br>Total Hits=");
    // These totals come from counters held by the request and user classes, not from the stats
    // table.
    buff.append(BasicThreadRequestInfo.getTransactionCounter());
    buff.append("<br>Total Session Creates=");
    buff.append(BasicUser.getUserCounter());

    return buff.toString();
  }

  // ===============================================================
  public final String getUserTypeBreakdown() {

    // Same layout as the country breakdown, but rows are original user types; it also depends on
    // showStats having set the week fields.
    StringBuilder buff = new StringBuilder(700);
    
    buff.append("\n<br /><br/><table width=\"600\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" >\n<tr><td><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"ibm-data-table\">");
    buff.append("<caption><em>Number of Estimates by User Type</em></caption>");
    buff.append("<thead><tr><th scope=\"col\">User Type</th>");

    int lookUpWeek = 0;
    int lookUpYear = 0;

     for (int i = 0; i < numWeeks; i++) {
      lookUpWeek = currentWeekOfYear - this.numWeeks + i + 1;
      if (lookUpWeek < 1) {
        lookUpWeek += 53;
        lookUpYear = year - 1;
      } else {
        lookUpYear = year;
      }
      buff.append("<th class=\"ibm-numeric\" scope=\"col\">");
      buff.append(lookUpYear);
      buff.append("<br />");
      buff.append(lookUpWeek);
      buff.append("</th>");
    }
    
    buff.append("<th class=\"ibm-numeric\" scope=\"col\">Total</th>");
    buff.append("<th scope=\"col\"align=\"center\" colspan=\"2\">Percentage</th></tr></thead><tbody>");

    buff.append(getUserTypeBreakdownTableRows());

    buff.append("</tbody></table>\n" + "</td></tr>\n" + "</table>");

    return buff.toString();
  }

  // ===============================================================
  private String getTrueNumUsersBreakdown() {

    // Lists one row per version found in keys shaped usr-v-<version>-, showing that key's value
    // and, for each original user type, the value of usr-t-<version>.<type>-; missing keys print
    // as 0.
    int numPossibleUserTypes = BasicDemographics.getORIGINAL_USER_TYPES().length;
  
    StringBuilder buff = new StringBuilder(700);
    
    buff.append("\n<br /><br/><table width=\"600\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" >\n<tr><td><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"ibm-data-table\">");
    buff.append("<caption><em>True Number of Users Breakdown</em></caption>");
    buff.append("<thead><tr><th scope=\"col\">Version</th><th scope=\"col\">Users</th>");

//version   users
    for (int i = 0; i < numPossibleUserTypes; i++) {
      buff.append("<th scope=\"col\">");
      buff.append(BasicDemographics.getORIGINAL_USER_TYPES()[i]);
      buff.append("</th>");
    }
    buff.append("</tr></thead><tbody>\n");

//Get a sorted list of the keys that reference TrueNumUsers
    ArrayList names = new ArrayList(10);
    String key;
    String matchPrefix = "usr-v-";
    Enumeration e = cumlativeStats.propertyNames();
    while (e.hasMoreElements()) {
      key = (String) e.nextElement();
      // The charAt(0) test is a cheap first check before the prefix and suffix checks.
      if (key.charAt(0) == 'u' && key.startsWith(matchPrefix) && key.endsWith("-")) {
        int i;
        // Insertion into a sorted list: the scan stops at the first entry not less than key and
        // inserts there, so the list stays in ascending string order.
        for (i = 0; i < names.size(); i++) {
          if (key.compareTo((String) names.get(i)) > 0)
            continue;
          break;
        }
        names.add(i, key);
      }
    }

    String vers;
    for (int j = 0; j < names.size(); j++) {
      key = (String) names.get(j);
      String temp = cumlativeStats.getProperty(key, "0");
      buff.append("<tr>");
      // Strips the prefix and the trailing dash, so usr-v-3.1- yields 3.1.
      vers = key.substring(matchPrefix.length());
      vers = vers.substring(0, vers.length() - 1);

      buff.append("<td valign=\"top\" align=\"left\" class=\"ibm-table-row\" scope=\"row\">");
      buff.append(vers);
      buff.append("</td>");
      buff.append("<td valign=\"top\" align=\"right\">");
      buff.append(temp);

      // Each iteration first closes the previous cell and the row end closes the last one, so
      // every opened cell is closed.
      for (int k = 0; k < numPossibleUserTypes; k++) {
        String newKey = new StringBuilder("usr-t-").append(vers).append(".").append(
            BasicDemographics.getORIGINAL_USER_TYPES()[k]).append("-").toString();
        temp = cumlativeStats.getProperty(newKey, "0");

        buff.append("</td>");
        buff.append("<td valign=\"top\" align=\"right\">");
        buff.append(temp);
      }
      buff.append("</td></tr>\n");
    }
    buff.append("</tbody></table>\n" + "</td></tr>\n" + "</table>");
    return buff.toString();
  }

  // =========================================================
  private String getUserTypeBreakdownTableRows() {
    // Same packing as the country rows, with keys UT<type>.<year>.<WW>; only types with a positive
    // week appear, and they are stored at index numRowsInTable, not i.
    int numPossibleUserTypes = BasicDemographics.getORIGINAL_USER_TYPES().length;

    int lookUpWeek = 0;
    int lookUpYear = 0;

    // =============== BUILD ARRAYS
    int grandTotal = 0;
    
    int[] userTypeTotals = new int[numPossibleUserTypes]; //array of used-userType weekly totals
    int[][] userTypeStats = new int[numPossibleUserTypes][numWeeks];  // an array of each userType's weekly total
    String[] usedUserTypes = new String[numPossibleUserTypes]; //strings table
    // Reset here because generateTableRows reads it after this method has filled the rows.
    this.numRowsInTable = 0;
    boolean wasUsed;

    StringBuilder kbuf;
    String currentUserType;
    int[] weeklyStats;

    for (int i = 0; i < numPossibleUserTypes; i++) {
      wasUsed = false;

      currentUserType = BasicDemographics.getORIGINAL_USER_TYPES()[i];
      weeklyStats = new int[numWeeks];

      for (int j = 0; j < numWeeks; j++) {

        lookUpWeek = currentWeekOfYear - this.numWeeks + j + 1;
        if (lookUpWeek < 1) {
          lookUpWeek += 53;
          lookUpYear = this.year - 1;
        } else {
          lookUpYear = this.year;
        }

        kbuf = new StringBuilder(50);
        kbuf.append("UT");
        kbuf.append(currentUserType);
        kbuf.append('.');
        kbuf.append(lookUpYear);
        double weekOfYear = lookUpWeek / 100.0;
        kbuf.append(formatTwoDigits(weekOfYear));

//by remembering the value from the table cells in an array, I save having to reaccess the cached stats array
//imagine my surprise that the Properties table IS NOT IN ORDER
        weeklyStats[j] = getCumStat(kbuf.toString());

        if (weeklyStats[j] > 0)
          wasUsed = true;
      }

      if (wasUsed) {
        usedUserTypes[numRowsInTable] = currentUserType;
        userTypeStats[numRowsInTable] = weeklyStats;
        int rowTotal = 0;
        for (int j = 0; j < numWeeks; j++) {
          rowTotal += weeklyStats[j];
        }
        userTypeTotals[numRowsInTable] = rowTotal;
        grandTotal += rowTotal;
        numRowsInTable++;
      }
    }
    // =============== CALCULATE PERCENTAGES
    double[] userTypePercentages = new double[numRowsInTable];
    for (int i = 0; i < numRowsInTable; i++) {
      // Share of the grand total over the window, as for countries.
      userTypePercentages[i] = (double) userTypeTotals[i] / grandTotal * 100;
    }

    return generateTableRows(usedUserTypes, userTypeStats, userTypeTotals, userTypePercentages);
  }

  // =========================================================
  public final synchronized void incrementStats(String propName) {
    // Delegates with an amount of 1.
    incrementStats(propName, 1);
  }

  // =========================================================
  public final synchronized void incrementStats(String propName, int amount) {
    // Updates three keys: the plain counter, a four-hour slot variant and a week variant. Each
    // update parses the current value, with a missing key counting as 0, and stores the sum as a
    // string; if parsing fails, that key is removed rather than repaired.
    try {
      cumlativeStats.put(propName, (new StringBuilder()).append(Integer.parseInt(cumlativeStats
          .getProperty(propName, "0"))
          + amount).toString());
    } catch (Exception e) {
      //remove it ... it is corrupted
      cumlativeStats.remove(propName);
    }

    // Do it for the hourly variant...
    // we need a naming scheme that gets sorted nicely by stats...
    //We want n days / weeks / months / years.
    //Bucket results into four time slices per day
    GregorianCalendar date = new GregorianCalendar();
    // Slot and week come from the current local time.
    int hour = date.get(Calendar.HOUR_OF_DAY);
    // Rounds the hour down to a four-hour slot: 15 becomes 12, formatted ".12", giving HitsGet.12.
    // The slots are .00, .04, .08, .12, .16 and .20.
    hour = (hour / 4) * 4;
    double hh = hour / 100.0;
    String hourPropName = (new StringBuilder(propName)).append(formatTwoDigits(hh))
        .toString();

    try {
      // Only Hits counters keep slot counts. For other names, if the current slot key exists, all
      // six slot keys for that name are deleted and nothing new is written.
      if (propName.startsWith("Hits")) {
        cumlativeStats.put(hourPropName, (new StringBuilder()).append(
            Integer.parseInt(cumlativeStats.getProperty(hourPropName, "0")) + amount).toString());
      } else {
        //remove these stats frequently ... they are just in the way and daily won't work because
        //we may only hit the server only a couple of times per month for general usage
        Object temp = cumlativeStats.get(hourPropName);
        if (temp != null) {
          cumlativeStats.remove((new StringBuilder(propName)).append(".00").toString());
          cumlativeStats.remove((new StringBuilder(propName)).append(".04").toString());
          cumlativeStats.remove((new StringBuilder(propName)).append(".08").toString());
          cumlativeStats.remove((new StringBuilder(propName)).append(".12").toString());
          cumlativeStats.remove((new StringBuilder(propName)).append(".16").toString());
          cumlativeStats.remove((new StringBuilder(propName)).append(".20").toString());
        }
      }
    } catch (Exception e) {
      //remove it ... it is corrupted
      cumlativeStats.remove(hourPropName);
    }

    // Do it for the weekly  variant...
    // we need a naming scheme that gets sorted nicely by stats...
    //We want n days / weeks / months / years

    double weekOfYear = date.get(Calendar.WEEK_OF_YEAR) / 100.0;
    // getWeekYear pairs with WEEK_OF_YEAR, so a week that spans the turn of the year gets the year
    // that owns that week; showStats uses the same pair, so report lookups match these keys.
    int year = date.getWeekYear();
    // Week 7 gives propName.<year>.07; weeks 1 to 53 all fit the two-digit suffix.
    String weekPropName = (new StringBuilder(propName)).append('.').append(year).append(
        formatTwoDigits(weekOfYear)).toString();

    try {

      cumlativeStats.put(weekPropName, (new StringBuilder()).append(
          Integer.parseInt(cumlativeStats.getProperty(weekPropName, "0")) + amount).toString());
    } catch (Exception e) {
      //remove it ... it is corrupted
      cumlativeStats.remove(weekPropName);
    }

  }

  // =====================================================
  public void loadStats() {
    // Replaces the shared table with a fresh one before reading, so counts held only in memory are
    // discarded.
    if (logWriter != null)
      logWriter.println(new StringBuilder("StatsFileName=").append(statsFilename).toString());
    cumlativeStats = new Properties();

    if (statsFilename != null) {
      try {
        // If the file cannot be opened or read, the table stays empty and the name is reported;
        // the stream is closed in finally even if load fails.
        InputStream in = new FileInputStream(statsFilename);
        try {
          cumlativeStats.load(in);
        } finally {
          in.close();
        }
      } catch (IOException e) {
        if (logWriter != null)
          logWriter.println(new StringBuilder("Invalid statsFilename '").append(statsFilename)
              .append("'.").toString());
        System.err.println(new StringBuilder("Invalid statsFilename '").append(statsFilename)
            .append("'.").toString());
      }
    }

    //Drop heartbeat entries and entries for old years
    ArrayList removeTheseStats = new ArrayList(500);
    Enumeration e = cumlativeStats.propertyNames();
    while (e.hasMoreElements()) {
      String key = (String) e.nextElement();
      if (key.indexOf(STATS_HEART_BEATED) >= 0 || key.indexOf(".2006.") > 0
          || key.indexOf(".2005.") > 0 || key.indexOf(".2004.") > 0 || key.indexOf(".2003.") > 0
          || key.indexOf(".2002.") > 0 || key.indexOf(".2001.") > 0 || key.indexOf(".1999.") > 0
          || key.indexOf(".2000.") > 0)
        removeTheseStats.add(key);
    }

    if (removeTheseStats.size() > 0) {
      for (int i = 0; i < removeTheseStats.size(); i++) {
        String key = (String) removeTheseStats.get(i);
        cumlativeStats.remove(key);
      }
    }
  }

  // ===============================================
  public Properties returnCumStats() {    
    // Returns the shared table itself, so changes made by the caller affect every instance.
    return cumlativeStats;
  }
  
  public void setCumStats(Properties newStats) {
    // Replaces the table for all instances, since the field is static.
    cumlativeStats = newStats;
  }

  // =====================================================
  public String showStats(int newNumWeeks, boolean showSnapShot) throws IOException {

    // These fields must be set before any table builder runs, since each one computes its week
    // window from them.
    this.numWeeks = newNumWeeks;

    GregorianCalendar date = new GregorianCalendar();

    // Week number and week-based year are taken together, matching how incrementStats forms week
    // keys.
    currentWeekOfYear = date.get(Calendar.WEEK_OF_YEAR);
    year = date.getWeekYear();

    StringBuilder buff = new StringBuilder(80000);

    if (showSnapShot) {
      // With a snapshot, the table is saved to the stats file first, and the snapshot text comes
      // before the tables.
      writeCumStatsFile();
      buff.append(getStatsSnapShotInfo());
    }
    buff.append(getNavigationStats());
    buff.append(getEstimationsPerformedInSingleSession());
    buff.append(getCountryBreakdown());
    buff.append(getUserTypeBreakdown());
    buff.append(getTrueNumUsersBreakdown());

    return buff.toString();
  }

  // ===============================================================
  public final synchronized void writeCumStatsFile() {
    // Overwrites the file, with append false, with the whole table in Properties format under a
    // fixed header comment; without a file name nothing happens, and write errors are only
    // printed.
    if (statsFilename != null) {
      try {
        OutputStream out = new FileOutputStream(statsFilename, false);

        try {
          cumlativeStats.store(out, "EstimatorServlet Cumlative Statistics");
        } finally {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }

    }
  }
}

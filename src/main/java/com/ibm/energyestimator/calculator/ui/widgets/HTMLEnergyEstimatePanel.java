/*
 * Builds the HTML results page for one configured system's energy estimate. generate runs one
 * EstimateCalculator up to three times: first with no utilization set, which the page shows as
 * full utilization; then at the requested utilization; then with the static power saver
 * adjustment. It then writes a system information table, the nominal and optional static saver
 * energy tables, the included features table, the disclaimers and a bibliography.
 * addSingleSystemInfo, addBomLines and ADD_ENERGY_LINE each write rows into a page the caller has
 * already created. The configuration and servlet packet given at construction are read by every
 * method that builds markup.
 */
package com.ibm.energyestimator.calculator.ui.widgets;

import com.ibm.energyestimator.calculator.EstimateCalculator;
import com.ibm.energyestimator.calculator.EstimatedEnergy;
import com.ibm.energyestimator.datamodel.BOMEntry;
import com.ibm.energyestimator.datamodel.BiblioRef;
import com.ibm.energyestimator.datamodel.DesiredMtmConfigInfo;
import com.ibm.energyestimator.datamodel.EnergyEntry;
import com.ibm.estimatorhelpers.BasicThreadRequestInfo;
import com.ibm.estimatorhelpers.ServletInfoPacket;
import com.ibm.estimatorhelpers.pagetypes.BasicEstimatorHTMLPage;
import com.ibm.estimatorhelpers.pagetypes.OutputPage;
import com.ibm.estimatorhelpers.pagetypes.PageFragment;
import com.ibm.estimatorhelpers.stringservices.Formatters;
import com.ibm.estimatorhelpers.systeminfo.BasicSystemConfig;
import com.ibm.estimatorhelpers.systeminfo.EstimationIdentificationInfo;
import com.ibm.estimatorhelpers.usermisc.BasicUser;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;

/**
 * Its two fields are set only by the constructor, and generate creates a new page and calculator
 * on each call, so one instance can serve repeated calls.
 */
public class HTMLEnergyEstimatePanel {
  private DesiredMtmConfigInfo mtmConfig;
  private ServletInfoPacket sip;
  
  /**
   * Passed as the help URL base for every line built by getDetailLineList.
   */
  private static final String RESULTS_HELP_FILENAME = "energyEstimateResults.html";
  public static final String STATIC_MODE_TITLE = "Static Power Saver Mode";
  /**
   * Already contains HTML entities such as &quot;, so it is appended as markup and not escaped.
   */
  public static final String STATIC_MODE_EXPLANATION = "The following estimation was made by employing &quot;static power saver mode&quot;, " +
  "which can be enabled using Active Energy Manager, to reduce the energy consumption of the system.  In this mode the operating frequency (GHz) of the" +
  " cores is reduced.  This will cause the system capacity potential to decrease and the utilization to increase relative to an equivalent throughput rate in nominal mode.";
  public static final String STATIC_MODE_WHITE_PAPER_LEAD_IN = "For more information on power saver modes:";
  public static final String STATIC_MODE_WHITE_PAPER_TITLE = "Click here";
  public static final String STATIC_MODE_WHITE_PAPER_ADDR = "http://www.vendor.example/systems/power/hardware/whitepapers/energyscale7.html";
  public static final String NOMINAL_MODE_TITLE = "Nominal Mode";
  public static final String NOMINAL_MODE_EXPLANATION = "The following estimation was made without enabling any power saver modes.  " +
  "Thus the cores are running at the published frequency and the system capacity is as published. " +
  "In Active Energy Manager this is described as &quot;no power savings mode.&quot; " +
  "Using Active Energy Manager to specify power saver modes may significantly reduce energy consumption.";
  protected static String copyright() { return "\n\n(C) Copyright Example Vendor Corporation 1999,2011\n\n"; }
  
  public HTMLEnergyEstimatePanel(DesiredMtmConfigInfo mtmConfig, ServletInfoPacket sip) {
    this.mtmConfig = mtmConfig;
    this.sip = sip;
  }
  
  /**
   * utilization is a fraction, with 1.0 meaning full load. For example, 0.5 on a processor feature
   * that has a positive static energy correction produces all three estimates, while 1.0 produces
   * only the full-utilization one. numberOfSystems scales the fleet lines.
   */
  public final OutputPage generate(BasicThreadRequestInfo tri, double utilization, int numberOfSystems) {
    BasicUser basicUser = tri.getBasicUser();
    BasicEstimatorHTMLPage htmlPage = new BasicEstimatorHTMLPage(500, sip, basicUser);
    EstimateCalculator calculator = new EstimateCalculator(mtmConfig);
    // The first pass runs before any utilization is set, and its result is labelled as the
    // full-utilization estimate.
    calculator.calculateSystemPower();
    EstimatedEnergy energy100 = calculator.getCalculatedEnergy();
    // bom is overwritten by each later pass, so the features table lists the BOM from the last
    // calculation made.
    ArrayList<BOMEntry> bom = energy100.getBom();
    EstimatedEnergy energyUtil = null;
    EstimatedEnergy energyStaticSaver = null;

    // Exact comparison: only a value of exactly 1.0 skips the second pass.
    if (utilization != 1.0) {
      calculator.setUtilizationPct(utilization);
      calculator.calculateSystemPower();
      energyUtil = calculator.getCalculatedEnergy();
      bom = energyUtil.getBom();
      // If utilization leaves total watts unchanged, the utilization lines are dropped so the
      // table does not repeat the full-utilization figures.
      if (energyUtil.getTotalWatts() == energy100.getTotalWatts())
        energyUtil = null;
    }

    // Bit 0 records that a static power saver estimate was made.
    BitSet energySaverModes = new BitSet();
    // The static saver estimate needs a processor feature entry with a positive static correction
    // and a utilization below 0.75. For example, 0.5 qualifies, while 0.75 or 1.0 does not.
    if ((mtmConfig.getProcFeatureEntry() != null) && (mtmConfig.getProcFeatureEntry().getStaticEnergyCorrection() > 0) && (utilization < 0.75)) {
      energySaverModes.set(0);
      // The calculator is recalculated at the requested utilization before the adjustment, so the
      // adjustment starts from this pass's fresh result.
      calculator.setUtilizationPct(utilization);
      calculator.calculateSystemPower();
      calculator.adjustForStaticPowerSaver();
      energyStaticSaver = calculator.getCalculatedEnergy();
      bom = energyStaticSaver.getBom();
    }
    
    // current energy config
    addSingleSystemInfo(htmlPage, tri, utilization, numberOfSystems,
                        "System Information", getDetailLineList(),
                        mtmConfig.getTheConfig(), mtmConfig.getEstimationIdentInfo(),
                        energy100, energyUtil, energyStaticSaver, energySaverModes);

    // Only the table opening and caption are written here; addBomLines writes the header row and
    // the feature rows.
    htmlPage.add("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"ibm-data-table\" summary=\"Included features\">");
    htmlPage.add("<caption><em>Included features</em></caption>");

    addBomLines(htmlPage, bom, basicUser.isDebugEnabled(), utilization);
    
    htmlPage.add("</tbody></table>");
    htmlPage.add("<br />");
    
    htmlPage.startContainer("Standard Disclaimers");
    htmlPage.addStartQuestions();
    htmlPage.add("<tr><td>");
    htmlPage.add("<div class=\"wle-docdisplay\">");
    // Disclaimers are requested with the calculator in the state left by the last pass above.
    htmlPage.add(generateStandardDisclaimers(calculator));  
    htmlPage.add("</div>");
    htmlPage.add("</td></tr></table>");
    htmlPage.endContainer("Standard Disclaimers");
    htmlPage.addHorizontalRule();
    
    htmlPage.startContainer("Bibliography");
    htmlPage.addStartQuestions();
    htmlPage.add("<tr><td>");
    htmlPage.add("<div class=\"wle-docdisplay\">");
    htmlPage.add("<p><b>Bibliography</b></p>");
    htmlPage.add("<ul>");
    ArrayList<BiblioRef> biblioRefs = mtmConfig.getBiblioRefs();
    // Each reference shows its title and then its URL as a link. An empty list leaves an empty
    // list element.
    for (BiblioRef biblioRef : biblioRefs) {
      htmlPage.append("<li>");
      htmlPage.append(biblioRef.getTitle());
      htmlPage.append("<br />");
      htmlPage.append("<a href=\"");
      htmlPage.append(biblioRef.getUrl());
      htmlPage.append("\">");
      htmlPage.append(biblioRef.getUrl());
      htmlPage.append("</a>");
      htmlPage.add("</li>");
    }
    htmlPage.add("</ul>");
    htmlPage.add("</div>");
    htmlPage.add("</td></tr></table>");
    htmlPage.endContainer("Bibliography");
    return htmlPage;
  }

  /**
   * Writes the system table: an optional identification row, the graphic, the model, and one row
   * per detail line. It then writes the nominal energy table, with utilization lines only when
   * energyUtil is non-null and full-utilization lines always. A separate static saver table
   * follows when energyStaticSaver is non-null. Fleet lines appear only when numberOfSystems > 1.
   */
  public final void addSingleSystemInfo(BasicEstimatorHTMLPage htmlPage, BasicThreadRequestInfo tri,
                                          double utilization, int numberOfSystems, String caption,
                                          ArrayList<SystemDetailInfo> detailList,
                                          BasicSystemConfig tempSysConfig,
                                          EstimationIdentificationInfo eii,
                                          EstimatedEnergy energy100, EstimatedEnergy energyUtil,
                                          EstimatedEnergy energyStaticSaver, BitSet energySaverModes) {
    BasicUser myBasicUser = tri.getBasicUser();
    htmlPage.add("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"ibm-data-table\" summary=\"System Information\">");

    if (caption != null) {
      htmlPage.append("<caption><em>");
      htmlPage.append(caption);
      htmlPage.add("</em></caption>");
    }
    htmlPage.append("<tbody>");

    // The identification row needs all three conditions. The customer text is escaped so
    // characters such as < or & show as text.
    if ((eii != null) && eii.isDisplayToggle() && (eii.getCustomerText().length() > 0)) {
      htmlPage.append("<tr>");
      htmlPage.append("<th class=\"ibm-numeric\">");
      htmlPage.append("Identification:");
      htmlPage.append("&nbsp;</th>");
      htmlPage.append("<td valign=\"top\" colspan=\"7\">");
      htmlPage.append(escapeHtml(eii.getCustomerText()));
      htmlPage.append("</td>");
      htmlPage.add("</tr>");
    }
    
    // show graphic first, then details
    htmlPage.append("<tr>");
    
    // graphic row span
    int baseRowsToSpan = 2;
    // The graphic cell spans the model row plus one row per detail line. With the four lines from
    // getDetailLineList, rowspan is 4 + 2 = 6; with a null list it is 2.
    htmlPage.append("<td rowspan=\"");
    if (detailList == null)
      htmlPage.append(baseRowsToSpan);
    else
      htmlPage.append(detailList.size() + baseRowsToSpan);
    htmlPage.append("\" valign=\"middle\" align=\"center\">");
    htmlPage.append("<img src=\"");
    // The image path is the servlet's image base URL, then "powerSystems/", then the configured
    // graphic's file name.
    htmlPage.append(sip.getImageBaseURL());
    htmlPage.append("powerSystems");
    htmlPage.append('/');
    htmlPage.append(tempSysConfig.getSystemGraphic().getFileName());
    htmlPage.append("\" border=\"0\"");
    htmlPage.append("><br />");
    htmlPage.append("</td>");
    // end of graphic row span
    
    htmlPage.append("<th class=\"ibm-numeric\">");
    htmlPage.append("Model:");
    htmlPage.append("</th>");
    htmlPage.append("<td valign=\"top\" colspan=\"5\">");
    htmlPage.append(tempSysConfig.getDesiredHumanModel());
    htmlPage.append("</td>");
    htmlPage.add("</tr>");

    // details
    if (detailList != null) {
      Iterator<SystemDetailInfo> iter = detailList.iterator();
      while (iter.hasNext()) {
        SystemDetailInfo dl = iter.next();
        htmlPage.append("<tr>");
        htmlPage.append("<th class=\"ibm-numeric\">");
        
        htmlPage.append(dl.getRatingTitle());
  
        htmlPage.append("</th>");
        htmlPage.append("<td valign=\"top\" colspan=\"5\">");
        // Each subclass supplies its own specification text from the panel's shared configuration
        // and the requesting user.
        htmlPage.append(dl.getSpecificationString(mtmConfig, myBasicUser));
        htmlPage.append("</td>");
        htmlPage.add("</tr>");
      }
    }
    htmlPage.add("</tbody></table><br/>");

    // Energy estimate lines
    htmlPage.add("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"ibm-data-table\" summary=\"Energy Estimate\">");    
    htmlPage.add("<caption><em>Energy Estimate</em></caption>");
    
    // nominal
    htmlPage.append("<tr><td>");
    htmlPage.append("<b><font size=\"+1\">");
    htmlPage.append(NOMINAL_MODE_TITLE);
    htmlPage.append("</font></b>");
    htmlPage.append("<br/><font size=\"-1\">"); 
    htmlPage.append(NOMINAL_MODE_EXPLANATION);
    htmlPage.add("</font>"); 
    htmlPage.append("</td><td colspan=\"5\">");   
    htmlPage.append("<img src=\"");
    htmlPage.append(sip.getImageBaseURL());
    htmlPage.append("nominalEnergySaver.bmp");
    htmlPage.append("\" border=\"0\"");
    htmlPage.append("><br />");
    htmlPage.add("</td></tr>");
    
    // Present only when generate made a utilization pass whose total differed from the
    // full-utilization total.
    if (energyUtil != null) {
      ADD_ENERGY_LINE(htmlPage, energyUtil.getAirWatts(), energyUtil.getWaterWatts(),
                      "Estimated energy at " + Formatters.INTERNAL_INTEGER.format(utilization*100) + "% CPU utilization:", 1);
      // The same per-system watts are passed with numberOfSystems as the multiplier. A blank
      // six-column spacer row then separates these lines from the full-utilization lines.
      if (numberOfSystems > 1) {
        ADD_ENERGY_LINE(htmlPage, energyUtil.getAirWatts(), energyUtil.getWaterWatts(),
                        "For " + numberOfSystems + " systems:", numberOfSystems);
        htmlPage.add("<tr><td colspan=\"6\">&nbsp;</td></tr>");
      }
    }
    // The full-utilization line is always written, whichever other estimates exist.
    ADD_ENERGY_LINE(htmlPage, energy100.getAirWatts(), energy100.getWaterWatts(),
                    "Estimated&nbsp;energy at full utilization:", 1);
    if (numberOfSystems > 1) {
      ADD_ENERGY_LINE(htmlPage, energy100.getAirWatts(), energy100.getWaterWatts(),
                      "For " + numberOfSystems + " systems:", numberOfSystems);
    }

    htmlPage.add("</tbody></table><br/>");
    
    // Present only when generate ran the static power saver pass.
    if (energyStaticSaver != null) {
      htmlPage.add("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"ibm-data-table\" summary=\"Energy Estimate\">");    
      htmlPage.add("<caption><em>Energy Estimate</em></caption>");
      
      htmlPage.append("<tr><td>");
      htmlPage.append("<b><font size=\"+1\">");
      htmlPage.append(STATIC_MODE_TITLE);
      htmlPage.append("</font></b>");
      htmlPage.append("<br/><font size=\"-1\">"); 
      htmlPage.add(STATIC_MODE_EXPLANATION);
      htmlPage.append("<br/><br/>");
      htmlPage.append(STATIC_MODE_WHITE_PAPER_LEAD_IN);
      htmlPage.append(" <a href=\"");
      htmlPage.append(STATIC_MODE_WHITE_PAPER_ADDR);
      htmlPage.append("\">");
      htmlPage.append(STATIC_MODE_WHITE_PAPER_TITLE);
      htmlPage.append("</a>");
      htmlPage.append(".</font>"); 
      htmlPage.append("</td><td colspan=\"5\">");   
      htmlPage.append("<img src=\"");
      htmlPage.append(sip.getImageBaseURL());
      htmlPage.append("staticEnergySaver.bmp");
      htmlPage.append("\" border=\"0\"");
      htmlPage.append("><br />");
      htmlPage.add("</td></tr>");
      
      ADD_ENERGY_LINE(htmlPage, energyStaticSaver.getAirWatts(), energyStaticSaver.getWaterWatts(),
                      "Static power saver mode:", 1);
      if (numberOfSystems > 1) {
        ADD_ENERGY_LINE(htmlPage, energyStaticSaver.getAirWatts(), energyStaticSaver.getWaterWatts(),
                        "For " + numberOfSystems + " systems:", numberOfSystems);
      }
      htmlPage.add("</tbody></table><br/>");
    }
  }
  
  /**
   * Replaces the five HTML-significant characters with entities and copies every other character
   * unchanged. text must be non-null because its length is read first. The extra 16 characters of
   * capacity leave room for the longer entities.
   */
  private static String escapeHtml(String text) {
    StringBuilder sb = new StringBuilder(text.length() + 16);
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Wraps each disclaimer in its own "Note:" paragraph, appending the text as given. An empty list
   * yields an empty string.
   */
  private String generateStandardDisclaimers(EstimateCalculator calculator) {
    PageFragment fragment = new PageFragment();
    ArrayList<String> disclaimers = mtmConfig.getDisclaimers(calculator);
    for (String disclaimerText : disclaimers) {
      fragment.append("<p><b>Note:</b> ");
      fragment.append(disclaimerText);
      fragment.add("</p>");
    }

    return fragment.toString();
  }
  
  /**
   * Builds four lines in a fixed order: cores, processor, clock speed and configured memory. Each
   * line pairs a title, a help anchor, flyout text, a line index and an attribute key. The size of
   * this list sets the graphic's rowspan in addSingleSystemInfo.
   */
  public ArrayList<SystemDetailInfo> getDetailLineList() {
    ArrayList<SystemDetailInfo> detailList = new ArrayList<SystemDetailInfo>();

    int lineNumber = 0;
    SystemDetailInfoAttribute sdia = new SystemDetailInfoAttribute("Cores:", RESULTS_HELP_FILENAME, "nway", SystemDetailInfo.NWAY_FLYOUT_TEXT, lineNumber++, "nway", sip);
    detailList.add(sdia);

    sdia = new SystemDetailInfoAttribute("Processor:", RESULTS_HELP_FILENAME, "processor", SystemDetailInfo.PROCESSOR_FLYOUT_TEXT, lineNumber++, "procFamily", sip);
    detailList.add(sdia);
    
    sdia = new SystemDetailInfoAttribute("Clock&nbsp;speed:", RESULTS_HELP_FILENAME, "clock", SystemDetailInfo.CLOCK_FLYOUT_TEXT, lineNumber++, "mhz", sip);
    detailList.add(sdia);
    
    sdia = new SystemDetailInfoAttribute("Configured Memory:", RESULTS_HELP_FILENAME, "memory", SystemDetailInfo.MEMORY_FLYOUT_TEXT, lineNumber++, "MEMORYMB", sip);
    detailList.add(sdia);
    return detailList;
  }
  
  /**
   * Asks the calculator's configuration for a BOM at the given utilization and writes its rows
   * through addBomLines.
   */
  private void generateBOM(BasicEstimatorHTMLPage htmlPage, EstimateCalculator calculator,
                           boolean includeDebug, double utilization, int numberOfSystems) {

    DesiredMtmConfigInfo mtmConfig = calculator.getMtmConfig();
    ArrayList<BOMEntry> bom = mtmConfig.generateBOM(utilization);
    addBomLines(htmlPage, bom, includeDebug, utilization);
  }
  
  /**
   * Writes a Feature/Description/Qty header row and then one row per BOM entry, in list order. The
   * caller must already have opened the table. When includeDebug is true, each entry row gets an
   * extra cell with its watt figures.
   */
  public final void addBomLines(BasicEstimatorHTMLPage htmlPage, ArrayList<BOMEntry> bom, boolean includeDebug, double utilization) {
    bom.size();
    
    htmlPage.append("<tr>");
    htmlPage.append("</td>");
    htmlPage.append("<th class=\"ibm-numeric\">");
    htmlPage.append("Feature");
    htmlPage.append("</th>");
    htmlPage.append("<th>");
    htmlPage.append("Description");
    htmlPage.append("</th>");
    htmlPage.append("<th class=\"ibm-numeric\">");
    htmlPage.append("Qty");
    htmlPage.append("</th>");
    htmlPage.add("</tr>");

    for (BOMEntry myBomEntry: bom) {
        addBOMDetailLine(htmlPage, myBomEntry.getCount(), myBomEntry.getHumanText(),
                         myBomEntry.getEnergyEntry(), includeDebug, myBomEntry.isCalcWater(),
                         utilization, myBomEntry);
    }
  }
  
  /**
   * Writes one energy line from the calculator's current air and water watts.
   */
  private void includeEnergyLines(BasicEstimatorHTMLPage htmlPage, EstimateCalculator calculator, String title, int numberOfSystems) {
    ADD_ENERGY_LINE(htmlPage, calculator.getCalculatedAirWatts(), calculator.getCalculatedWaterWatts(), title, numberOfSystems);
  }

  /**
   * Writes one six-column row. It shows total watts (air + water) and BTU/hr, and adds separate
   * air and water cells when water watts are non-zero. For example, air 900, water 0 and two
   * systems gives 1,800 Watts; per system, ceil(900 × 3.413) = ceil(3071.7) = 3072, so the row
   * shows 6,144 BTU/hr.
   */
  public static void ADD_ENERGY_LINE(BasicEstimatorHTMLPage htmlPage, int airWatts, int waterWatts, String title, int numberOfSystems) {
    int totalWatts = airWatts + waterWatts;
    
    htmlPage.append("<tr>");
    htmlPage.append("<th class=\"ibm-numeric\">");
    htmlPage.append(title);
    htmlPage.append("</th>");
    htmlPage.append("<td>");
    
    htmlPage.append(htmlPage.getFormatters().GROUPED_INTEGER.format(totalWatts*numberOfSystems));
    htmlPage.append("&nbsp;Watts<br />");

    // BTU/hr is rounded up per system before multiplying, so a fleet figure is always an exact
    // multiple of the single-system figure.
    htmlPage.append(htmlPage.getFormatters().GROUPED_INTEGER.format(((int) Math.ceil(totalWatts*3.413))*numberOfSystems));
    htmlPage.append("&nbsp;BTU/hr<br />");
    
    htmlPage.append("</td>");
    
    // Either branch fills the same four cells after the title and total, which keeps every row at
    // six columns, matching the colspan="6" spacer row.
    if (waterWatts != 0) {
      
      htmlPage.append("<th class=\"ibm-numeric\">");
      htmlPage.append("Air:&nbsp;");
      htmlPage.append("</th>");
      htmlPage.append("<td>");
      htmlPage.append(airWatts*numberOfSystems);
      htmlPage.append("&nbsp;Watts<br />");

      htmlPage.append(htmlPage.getFormatters().GROUPED_INTEGER.format(((int) Math.ceil(airWatts*3.413))*numberOfSystems));
      htmlPage.append("&nbsp;BTU/hr<br />");
      
      htmlPage.append("</td>");
      
      htmlPage.append("<th class=\"ibm-numeric\">");
      htmlPage.append("Water:&nbsp;");
      htmlPage.append("</th>");
      htmlPage.append("<td>");
      htmlPage.append(waterWatts*numberOfSystems);
      htmlPage.append("&nbsp;Watts<br />");

      htmlPage.append(htmlPage.getFormatters().GROUPED_INTEGER.format(((int) Math.ceil(waterWatts*3.413))*numberOfSystems));
      htmlPage.append("&nbsp;BTU/hr<br />");
      
      htmlPage.append("</td>");
    } else {
      // There is no water....spit out blank cells so that the alignment is maintained
      htmlPage.addEmptyCell(); // air header cell
      htmlPage.addEmptyCell(); // air cell 
      htmlPage.addEmptyCell(); // water header cell
      htmlPage.addEmptyCell(); // water cell
    }
    
    htmlPage.add("</tr>");
  }
  
  /**
   * Writes one feature row: the feature code; the description, followed by the IO MTM in
   * parentheses when that is non-empty; and the quantity.
   */
  private void addBOMDetailLine(BasicEstimatorHTMLPage htmlPage, int num, String description, EnergyEntry entry, boolean includeDebug, boolean isCalcWater, double utilization, BOMEntry bomEntry) {
    
    htmlPage.append("<tr>");
    htmlPage.append("<td class=\"ibm-numeric\" >");
    htmlPage.append(entry.getFeatureCode());
    htmlPage.append("</td>");
    
    htmlPage.append("<td>");
    htmlPage.append(description);
    
    if (entry.getIomtm().length() > 0) {
      htmlPage.append(" (");
      htmlPage.append(entry.getIomtm());
      htmlPage.append(")");
    }
    
    htmlPage.append("</td>");
    
    htmlPage.append("<td class=\"ibm-numeric\" >");
    // Memory counts are divided by the blocking factor per card using integer division. For
    // example, 32 with a factor of 8 shows 4, and 30 shows 3. A factor of 0 throws
    // ArithmeticException.
    if (entry.getType().equals("memory")) {
      int memBlockingFactor = mtmConfig.getMiscConfigEntry().getMemBlockingFactorPerCard();
      htmlPage.append(num / memBlockingFactor);
    } else {
      htmlPage.append(num);
    }
    htmlPage.append("</td>");
    
    // The debug cell shows DC watts each and times num, then water watts each and in total when
    // the entry calculates water, then every special note on its own line.
    if (includeDebug) {
      htmlPage.append("<td valign=\"top\" align=\"left\" class=\"wle-data-table\" >");
      double energy;
      String atUtil;
      energy = entry.getDcW();
      atUtil = "";
      htmlPage.append(atUtil + Formatters.INTERNAL_GROUPED_ONE_DECIMAL.format(energy));
      htmlPage.append("&nbsp;each&nbsp;&nbsp;&nbsp;Total=");
      htmlPage.append(Formatters.INTERNAL_GROUPED_ONE_DECIMAL.format(energy * num));
      if (isCalcWater) {
        htmlPage.append("&nbsp;&nbsp;&nbsp;&nbsp;Water=");
        htmlPage.append(entry.getDcW_water());
        htmlPage.append("&nbsp;each&nbsp;&nbsp;&nbsp;Total=");
        htmlPage.append(entry.getDcW_water() * num);
      }
      if (bomEntry.getSpecialNotes() != null) {
        htmlPage.append("<br />");
        Iterator<String> iter = bomEntry.getSpecialNotes().iterator();
        while (iter.hasNext()) {
          htmlPage.append(iter.next());
          htmlPage.append("<br />");
        }
      }
      htmlPage.append("</td>");
    }
    htmlPage.add("</tr>");
  }
}

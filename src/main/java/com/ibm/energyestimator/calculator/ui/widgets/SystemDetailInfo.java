/*
 * Serves as the base for one labelled row of the system information table. The title, help link,
 * flyout text and line index go to BasicDetailLine, and each subclass computes the row's value
 * from the model configuration and the user. The flyout constants carry inline HTML markup.
 */
package com.ibm.energyestimator.calculator.ui.widgets;

import com.ibm.energyestimator.datamodel.DesiredMtmConfigInfo;
import com.ibm.estimatorhelpers.ServletInfoPacket;
import com.ibm.estimatorhelpers.ui.widgets.BasicDetailLine;
import com.ibm.estimatorhelpers.usermisc.BasicUser;

public abstract class SystemDetailInfo extends BasicDetailLine {
  /**
   * Contains <b> and <br /> markup, so it must be rendered as HTML rather than escaped.
   */
  public static final String NWAY_FLYOUT_TEXT =
                             "The base number of processor cores available on this system." +
                             "  For <b>C</b>apacity <b>U</b>pgrade <b>o</b>n <b>D</b>emand (CUoD)" +
                             " models, this is the number of cores that need to be activated.";
  public static final String SYSTEM_CPW_FLYOUT_TEXT =
                             "The <b>C</b>ommercial <b>P</b>rocessing <b>W</b>orkload rating of the system processor feature." +
                             "  This is NOT, in all cases, the total system capacity." +
                             "  Read the help text for a more complete explanation of CPW Ratings.";
  public static final String LPAR_FLYOUT_TEXT =
                             "Indicates if this sytem is capable of being Logically Partitioned (LPAR)." +
                             "<br /><b>Shared</b> means that the machine is capabable of supporting Shared Processors." +
                             "<br /><b>Dedicated</b> means that the machince can support dedicated processors.";
  public static final String PROCESSOR_FLYOUT_TEXT =
                             "The manufacturer and processor family name.";
  public static final String CLOCK_FLYOUT_TEXT =
                             "The processor clock speed of the model.";
  public static final String MEMORY_FLYOUT_TEXT =
                             "The total configured memory in gigabytes.";
  public static final String RPERF_FLYOUT_TEXT =
                             "The Relative Performance metric for the system.";
  public static final String FAMILY_FLYOUT_TEXT =
                             "The name of the group of systems that this system belongs to.";

  protected static String copyright() { return "\n\n(C) Copyright Example Vendor Corporation 1999,2011\n\n"; }

  /**
   * Passes every argument unchanged to BasicDetailLine. lineNumber is the row's position, which
   * getDetailLineList numbers from 0 to 3.
   */
  public SystemDetailInfo(String title, String helpURLbase, String helpAnchor, 
                          String flyoutText, int lineNumber, ServletInfoPacket sip) {
    super(title, helpURLbase, helpAnchor, flyoutText, lineNumber, sip);
  }

  /**
   * addSingleSystemInfo calls this once per row and appends the result directly into a table cell,
   * so it must return text that is ready to use as HTML.
   */
  public abstract String getSpecificationString(DesiredMtmConfigInfo mtmConfig, 
                                                BasicUser basicUser);

}

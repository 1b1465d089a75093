/*
 * Builds an XSL-FO document that describes one system's estimated energy use, by appending markup
 * strings to an XMLPagePDFLike buffer. generate fixes the order of work. genStartFo writes the
 * doctype, page layout, header and footer and opens the body flow. genBodyFo runs an
 * EstimateCalculator at full load, at the requested utilization and, when it applies, in static
 * saver mode, then writes the system, energy, feature, disclaimer and bibliography sections.
 * genEndFo writes the last-page marker and closes the elements still open. The static helpers each
 * write one cell, row or section into whatever element the caller has open, and append their text
 * as markup; only customer text goes through escapeXmlText.
 */
package com.ibm.energyestimator.calculator.ui.widgets;

import com.ibm.energyestimator.calculator.EstimateCalculator;
import com.ibm.energyestimator.calculator.EstimatedEnergy;
import com.ibm.energyestimator.datamodel.BOMEntry;
import com.ibm.energyestimator.datamodel.BiblioRef;
import com.ibm.energyestimator.datamodel.DesiredMtmConfigInfo;
import com.ibm.energyestimator.datamodel.EnergyEntry;
import com.ibm.energyestimator.datamodel.MiscConfigEntry;
import com.ibm.estimatorhelpers.BasicThreadRequestInfo;
import com.ibm.estimatorhelpers.ServletInfoPacket;
import com.ibm.estimatorhelpers.pagetypes.XMLPagePDFLike;
import com.ibm.estimatorhelpers.stringservices.Formatters;
import com.ibm.estimatorhelpers.stringservices.Replace;
import com.ibm.estimatorhelpers.systeminfo.BasicSystemConfig;
import com.ibm.estimatorhelpers.systeminfo.EstimationIdentificationInfo;
import com.ibm.estimatorhelpers.usermisc.BasicUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Used in producing the final estimate PDF
 */
public class EnergyEstimateFO {
	
	/**
	 * Configuration read by genBodyFo and handed to addSystemInfoBlock; it is assigned only in the
	 * constructor, so one instance always reports on the same configuration.
	 */
	private DesiredMtmConfigInfo mtmConfig;
	/**
	 * Help page name shared by every detail attribute built in getDetailLineList.
	 */
	private static final String RESULTS_HELP_FILENAME = "results.html";
	/**
	 * Written after the feature table to explain the asterisk added to changeable entries. The
	 * leading &nbsp; entities depend on the doctype written in genStartFo.
	 */
	public static final String USED_CHANGEABLED = "&nbsp;&nbsp;* - Energy for this item was set by the user, not IBM";
	
	/**
	 * Simple routine to generate the copyright string
	 * @return
	 */
	protected static String copyright() {
		// Returns the notice framed by two newlines on each side, so it can be joined between
		// other text without adding spacing by hand.
		return ("\n\n" +
				"(C) Copyright IBM Corporation 1999,2011" +
				"\n\n");
	}
	
	/**
	 * Constructor
	 * @param myMtmConfig 
	 */
	public EnergyEstimateFO(DesiredMtmConfigInfo myMtmConfig) {
		// Only the reference is kept; genBodyFo builds its calculator from this configuration at
		// generation time, so the configuration must be complete before generate is called.
		this.mtmConfig = myMtmConfig;
	}

	/**
	 * Top level routine to actually draw everything
	 * @param tri
	 * @param sip
	 * @param foPage
	 * @param addBib
	 * @param utilization
	 * @param numberOfSystems
	 * @return
	 */
	public final XMLPagePDFLike generate(BasicThreadRequestInfo tri,
			                                ServletInfoPacket sip, 
			                                XMLPagePDFLike foPage, 
			                                boolean addBib,
			                                double utilization,
			                                int numberOfSystems) {
		// The three calls must run in this order: genStartFo opens fo:root, the page sequence and
		// the body flow, genBodyFo writes only inside that flow, and genEndFo closes all three.
		// The empty string leaves the footer's left cell blank, and the same foPage is returned
		// holding the whole document.
		genStartFo(foPage, sip, tri, "");
		genBodyFo(foPage, sip, tri, addBib, utilization, numberOfSystems);
		genEndFo(foPage);
		return foPage;
	}
	
	/**
	 * Code to draw the first part
	 * @param foPage
	 * @param sip
	 * @param tri
	 * @param rightFooter 
	 */
	public static void genStartFo(XMLPagePDFLike foPage, ServletInfoPacket sip, BasicThreadRequestInfo tri, String rightFooter) {
		// page level
		foPage.append(Replace.KNOWN_ENTITIES_DOCTYPE);
		// The doctype has to come before the root element. The output uses &nbsp;, which XML does
		// not predefine, so that declaration must cover it. Every other method writes only into
		// the structure opened here.
		foPage.append("<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\">");
		// One page master named main is defined: a letter-size page of 8.5in by 11in, with
		// half-inch top and bottom margins and one-inch side margins.
		foPage.append("<fo:layout-master-set>");
		foPage.append("<!-- layout for all pages -->");
		foPage.append("<fo:simple-page-master master-name=\"main\"  page-height=\"11in\" ");
		foPage.append("page-width=\"8.5in\" margin-top=\"0.5in\" margin-bottom=\"0.5in\" margin-left=\"1.0in\" margin-right=\"1.0in\">");
		// The body's 2.0cm top and 1.5cm bottom margins leave room for the 1.5cm header and 1cm
		// footer regions declared next, so header and footer do not overlap body text.
		foPage.append("<fo:region-body margin-top=\"2.0cm\" margin-bottom=\"1.5cm\"/>");
		foPage.append("<fo:region-before region-name=\"header-main\" extent=\"1.5cm\"/>");
		foPage.append("<fo:region-after region-name=\"footer-main\" extent=\"1cm\"/>");
		foPage.append("</fo:simple-page-master>");
		foPage.append("</fo:layout-master-set>");
		foPage.append("<!-- end: defines page layout -->");
		// In XSL-FO the static header and footer content must come before the flow inside a page
		// sequence, which fixes the order of the appends below.
		foPage.append("<fo:page-sequence master-reference=\"main\">");
		foPage.append("<fo:static-content flow-name=\"header-main\">");
		// A block holding a non-breaking space gives one 12pt blank line above the header table.
		foPage.append("<fo:block font-size=\"12pt\" color=\"black\">&#160;</fo:block>");
		// 9.5cm plus 6.5cm gives 16cm, which fits inside the 6.5in (about 16.5cm) left between the
		// one-inch side margins.
		foPage.append("<fo:table table-layout=\"fixed\" width=\"16cm\">");
		foPage.append("<fo:table-column column-width=\"9.5cm\"/>");
		foPage.append("<fo:table-column column-width=\"6.5cm\"/>");
		foPage.append("<fo:table-body>");
		foPage.append("<fo:table-row >");
		foPage.append("<fo:table-cell font-size=\"14pt\" color=\"blue\">");
		foPage.append("<fo:block>");
		// give the graphics full address
		String protocol = tri.getRequest().getProtocol();
		// Keeps the scheme part of the request protocol in lower case, so HTTP/1.1 becomes http.
		// The protocol must contain a slash; with none, indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException.
		protocol = protocol.substring(0, protocol.indexOf('/')).toLowerCase();
		String graphicURLbase = protocol + "://" + tri.getRequest().getServerName() + ':' + tri.getRequest().getServerPort() + sip.getImageBaseURL();

		// The logo is drawn 19px high and scaled uniformly, so its width follows from its aspect
		// ratio.
		foPage.append("<fo:external-graphic height=\"19px\" content-height=\"scale-to-fit\" scaling=\"uniform\" src=\"");
		foPage.append(graphicURLbase);
		foPage.append(sip.getLogoFile());
		foPage.append("\"/>");
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
		foPage.append("<fo:table-cell font-size=\"6pt\" color=\"black\">");
		foPage.append("<fo:block>");
		// The title image is scaled uniformly to the full 6.5cm width of the right column.
		foPage.append("<fo:external-graphic width=\"6.5cm\" content-width=\"scale-to-fit\" scaling=\"uniform\" src=\"");
		foPage.append(graphicURLbase);
		foPage.append(sip.getTitleGIF());
		foPage.append("\"/>");
		foPage.append("</fo:block>");
		foPage.append("<fo:block> generated on ");
		// Date and time come from the shared formatters, each applied to its own new Date taken
		// while the header is written.
		foPage.append(Formatters.DATE_FORMATTER.format(new Date()));
		foPage.append(" at ");
		foPage.append(Formatters.TIME_FORMATTER.format(new Date()));
		foPage.append(" using ");
		// The version marker ends the same 6pt line that carries the timestamp.
		foPage.append(sip.getVersionInfo().getVersionMarker());
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
		foPage.append("</fo:table-row>");
		foPage.append("</fo:table-body>");
		foPage.append("</fo:table>");
		foPage.append("</fo:static-content>");

		// footer
		foPage.append("<fo:static-content flow-name=\"footer-main\">");
		// Footer columns of 13cm plus 3cm also total 16cm, matching the header table.
		foPage.append("<fo:table table-layout=\"fixed\" width=\"16cm\">");
		foPage.append("<fo:table-column column-width=\"13cm\"/>");
		foPage.append("<fo:table-column column-width=\"3cm\"/>");
		foPage.append("<fo:table-body>");
		foPage.append("<fo:table-row>");
		foPage.append("<fo:table-cell font-size=\"8pt\" color=\"grey\" text-align=\"left\">");
		// rightFooter is appended as markup without escaping, so callers must pass well-formed
		// text; it is shown in the left, grey 8pt cell.
		foPage.append("<fo:block>" + rightFooter + "</fo:block>");
		foPage.append("</fo:table-cell>");
		foPage.append("<fo:table-cell font-size=\"10pt\" color=\"black\" text-align=\"right\">");
		// The citation points at the block with id TheVeryLastPage that genEndFo writes, which
		// gives Page n of m; without genEndFo that reference has no target.
		foPage.append("<fo:block>Page <fo:page-number/> of <fo:page-number-citation ref-id=\"TheVeryLastPage\"/></fo:block>");
		foPage.append("</fo:table-cell>");
		foPage.append("</fo:table-row>");
		foPage.append("</fo:table-body>");
		foPage.append("</fo:table>");
		foPage.append("</fo:static-content>");


		// body text

		foPage.append("<fo:flow flow-name=\"xsl-region-body\">");
	}

	/**
	 * Code to draw the information about the system
	 * @param foPage
	 * @param sip
	 * @param tri
	 * @param addBib
	 * @param utilization
	 * @param numberOfSystems
	 */
	public final void genBodyFo(XMLPagePDFLike foPage, ServletInfoPacket sip, BasicThreadRequestInfo tri,
			                       boolean addBib, double utilization, int numberOfSystems) {
	
		// One calculator is reused for every pass. Each pass sets the utilization and then calls
		// calculateSystemPower, and the getters report the latest pass, so each value must be read
		// before the next pass starts.
		EstimateCalculator calculator = new EstimateCalculator(mtmConfig);
		
		// get the 100% case numbers
		calculator.setUtilizationPct(1.0);
		// The first pass runs at 1.0, that is 100 percent utilization; its energy feeds the
		// full-utilization lines and the feature table.
		calculator.calculateSystemPower();
		EstimatedEnergy ee100 = calculator.getCalculatedEnergy();
		boolean willShowWater = false;
		if (calculator.getCalculatedWaterWatts() > 0) {
			willShowWater = true;
		}
		// DC watts at full load are kept to tell whether the requested utilization changes the
		// estimate.
		int wattsAtFullUtilization = calculator.getCalculatedSystemDCWatts();
		
		// get utilized-mode power
		calculator.setUtilizationPct(utilization);
		calculator.calculateSystemPower();
		// check that they differ
		boolean showUtilizedWattage = false;
		// If the requested utilization gives the same DC watts as full load, showUtilizedWattage
		// stays false and only full-utilization lines are written.
		if (wattsAtFullUtilization != calculator.getCalculatedSystemDCWatts()) {
			showUtilizedWattage = true;
		}
		EstimatedEnergy eeUtil = calculator.getCalculatedEnergy();
		EstimatedEnergy eeStaticSaver = null;
		// A third pass runs only when a processor feature exists, its static energy correction is
		// positive and utilization is below 0.75. For example, 0.5 with a correction of 0.1 adds
		// the saver block, while 0.8, or a correction of 0.0, does not.
		if (mtmConfig.getProcFeatureEntry() != null &&
				mtmConfig.getProcFeatureEntry().getStaticEnergyCorrection() > 0.0 &&
				utilization < 0.75) {
			// The saver figures come from recalculating at the requested utilization and then
			// applying adjustForStaticPowerSaver, so the adjustment has to follow
			// calculateSystemPower.
			calculator.setUtilizationPct(utilization);
			calculator.calculateSystemPower();
			calculator.adjustForStaticPowerSaver();
			eeStaticSaver = calculator.getCalculatedEnergy();
		}

		// The system information table comes first; its picture cell spans the model row plus one
		// row per detail returned by getDetailLineList.
		addSystemInfoBlock(foPage, sip, tri, mtmConfig, getDetailLineList(sip));
		
		// A block holding a non-breaking space leaves one blank line; the same block separates
		// each later section.
		foPage.append("<fo:block>&nbsp;</fo:block>");

		// With utilization 0.6 and differing watts, the block lists the figures for "Est. energy
		// at 60% CPU utilization:" and then the full-utilization figures. Full load (1.0), or
		// unchanged watts, takes the else branch.
		if (utilization != 1.0 && showUtilizedWattage) {
			addEnergyInfoBlock(foPage, sip, tri, ee100, eeUtil,
					                      "Nominal Mode",
					                      "The following estimation was made without enabling any power saver modes.  " +
					                      "Thus the cores are running at the published frequency and the system capacity is as published. " +
					                      "In Active Energy Manager this is described as &quot;no power savings mode.&quot; " +
					                      "Using Active Energy Manager to specify power saver modes may significantly " +
					                      "reduce energy consumption.",
					                      "nominalEnergySaver.bmp",
					                      numberOfSystems,
					                      "Est. energy at " + Formatters.INTERNAL_GROUPED_INTEGER.format(utilization * 100.0) + 
					                      "% CPU utilization:",
					                      null,  // paperLeadIn
					                      null,  // paperTitle
					                      null); // paperAddr 
		} else {
			// Passing null for eeUtil means only the full-utilization lines appear; the
			// utilization label built below is then never printed.
			addEnergyInfoBlock(foPage, sip, tri, ee100, null,
					                      "Nominal Mode",
					                      "The following estimation was made without enabling any power saver modes.  " +
					                      "Thus the cores are running at the published frequency and the system capacity is as published. " +
					                      "In Active Energy Manager this is described as &quot;no power savings mode.&quot; " +
					                      "Using Active Energy Manager to specify power saver modes may significantly " +
					                      "reduce energy consumption.",
					                      "nominalEnergySaver.bmp",
					                      numberOfSystems,
					                      "Est. energy at " + Formatters.INTERNAL_GROUPED_INTEGER.format(utilization * 100.0) + 
					                      "% CPU utilization:",
					                      null,  // paperLeadIn
					                      null,  // paperTitle
					                      null); // paperAddr 
		}
		// eeStaticSaver is non-null only when the third pass ran. ee100 is null here, so this
		// block shows only the saver-mode figures, plus the lead-in and link under its text.
		if (eeStaticSaver != null) {
			foPage.append("<fo:block>&nbsp;</fo:block>");
			addEnergyInfoBlock(foPage, sip, tri, null, eeStaticSaver,
					                      "Static Power Saver Mode",
					                      "The following estimation was made by employing &quot;static power saver mode&quot;, which can " +
					                      "be enabled using Active Energy Manager, to reduce the energy consumption of the system.  " +
					                      "In this mode the operating frequency (GHz) of the cores is reduced.  T" +
					                      "his will cause the system capacity potential to decrease and the utilization to " +
					                      "increase relative to an equivalent throughput rate in nominal mode.",  
					                      "staticEnergySaver.bmp",
					                      numberOfSystems,
					                      "Static power saver mode:",
					                      "For more information on power saver modes:",
					                      "Click here",
					                      "http://www.ibm.com/systems/power/hardware/whitepapers/energyscale7.html");
		}
		
		foPage.append("<fo:block>&nbsp;</fo:block>");
		// The feature table uses the bill of materials from the full-utilization pass.
		addBOMblock(foPage, ee100.getBom(), mtmConfig.getMiscConfigEntry());

		// Standard disclaimers
		foPage.append("<fo:block>&nbsp;</fo:block>"); // dummy line
		// The calculator is passed in the state of its last pass: the static saver pass when that
		// ran, and the requested-utilization pass otherwise.
		generateStandardDisclaimers(foPage, mtmConfig.getDisclaimers(calculator));

		if (addBib) {
			// The bibliography follows the disclaimers and is written only when addBib is true.
			generateBibliography(foPage, mtmConfig.getBiblioRefs());
		}
	}
	
	/**
	 * Simple start of the body section
	 * @param foPage
	 * @param sip
	 * @param tri
	 * @param tempSysConfig
	 * @param eii
	 * @param rowsToSpan
	 */
	public static void startBodyFo(XMLPagePDFLike foPage, ServletInfoPacket sip, BasicThreadRequestInfo tri,
			                                final BasicSystemConfig tempSysConfig, 
			                                final EstimationIdentificationInfo eii,
			                                int rowsToSpan) {
		// Opens a six-column table (3.5 + 4.5 + 2.5 + 1.5 + 2 + 1.5 = 15.5cm) and writes its first
		// rows, but leaves the table body and the table open; the caller must add the remaining
		// rows and close both.
		foPage.append("<fo:table table-layout=\"fixed\" width=\"15.5cm\" space-before.optimum=\"5pt\" >");
		foPage.append("<fo:table-column column-width=\"3.5cm\"/>");
		foPage.append("<fo:table-column column-width=\"4.5cm\"/>");
		foPage.append("<fo:table-column column-width=\"2.5cm\"/>");
		foPage.append("<fo:table-column column-width=\"1.5cm\"/>");
		foPage.append("<fo:table-column column-width=\"2cm\"/>");
		foPage.append("<fo:table-column column-width=\"1.5cm\"/>");
		foPage.append("<fo:table-body>");

		// add customer text if needed
		if (eii.isDisplayToggle() && eii.getCustomerText().length() > 0) {
			foPage.append("<fo:table-row space-before.optimum=\"1pt\">");
			// Customer text is escaped and spans all six columns. It is written only when the
			// toggle is on and the text is non-empty, and a null text throws NullPointerException
			// in the length check.
			genTableCellLeft(foPage, escapeXmlText(eii.getCustomerText()), 6);
			foPage.append("</fo:table-row>");
		}

		// system diagram row
		foPage.append("<fo:table-row space-before.optimum=\"20pt\">");
		// rowsToSpan must count this row plus the later rows the picture should sit beside; each
		// of those later rows then needs one fewer cell.
		foPage.append("<fo:table-cell number-rows-spanned=\"");
		foPage.append(rowsToSpan);
		foPage.append("\">");
		foPage.append("<fo:block>");
		// This src uses a fixed http scheme, unlike the header, which copies the scheme from the
		// request.
		foPage.append("<fo:external-graphic height=\"5cm\" content-height=\"scale-to-fit\" scaling=\"uniform\" src=\"http:");
		// give the graphics full address
		String graphicURLbase = "//" + tri.getRequest().getServerName() + ':' + tri.getRequest().getServerPort() + sip.getImageBaseURL();
		foPage.append(graphicURLbase);
		// System pictures are taken from the powerSystems folder under the image base URL.
		foPage.append("powerSystems");
		foPage.append('/');
		foPage.append(tempSysConfig.getSystemGraphic().getFileName());
		foPage.append("\"/>");
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
		// In the model row the label takes column 2 and the model text spans columns 3 to 6, so
		// the row fills all six columns, with the picture in column 1.
		genTableCellRightBold(foPage, "Model:");  // cell 1
		// model text
		foPage.append("<fo:table-cell number-columns-spanned=\"4\">");  // cell 2
		foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"left\" margin-left=\"0.2cm\">");
		// The model name is appended as markup without escaping.
		foPage.append(tempSysConfig.getDesiredHumanModel());
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
		foPage.append("</fo:table-row>");
	}
	
	/**
	 * Add the "System Information" block
	 * @param foPage
	 * @param sip
	 * @param tri
	 * @param myMtmConfig
	 * @param detailList 
	 */
	public void addSystemInfoBlock(XMLPagePDFLike foPage, 
			                                ServletInfoPacket sip,
			                                BasicThreadRequestInfo tri,
			                                final DesiredMtmConfigInfo myMtmConfig, 
			                                final ArrayList<SystemDetailInfo> detailList) {
		// Three-column table (3.5 + 4.5 + 7.5 = 15.5cm) holding picture, bold label and value,
		// with a title row that spans all three.
		final BasicSystemConfig tempSysConfig = myMtmConfig.getTheConfig();
		EstimationIdentificationInfo eii = myMtmConfig.getEstimationIdentInfo();
		foPage.append("<fo:table table-layout=\"fixed\" width=\"15.5cm\" space-before.optimum=\"5pt\" border-width=\"1pt\" border-style=\"solid\" border-color=\"black\">");
		foPage.append("<fo:table-column column-width=\"3.5cm\"/>");
		foPage.append("<fo:table-column column-width=\"4.5cm\"/>");
		foPage.append("<fo:table-column column-width=\"7.5cm\"/>");
		foPage.append("<fo:table-body>");

		// Title line
		foPage.append("<fo:table-row space-before.optimum=\"1pt\">");
		foPage.append("<fo:table-cell number-columns-spanned=\"3\">");
		foPage.append("<fo:block  font-size=\"12pt\" color=\"black\" text-align=\"left\" font-weight=\"bold\" border-left-width=\"0pt\" border-right-width=\"0pt\" border-top-width=\"0pt\" border-bottom-width=\"1pt\" border-style=\"solid\" border-color=\"black\" margin-left=\"0.2cm\">");
		foPage.append("System Information");
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
		foPage.append("</fo:table-row>");

		
		// add customer text if needed
		if (eii.isDisplayToggle() && eii.getCustomerText().length() > 0) {
			foPage.append("<fo:table-row space-before.optimum=\"1pt\">");
			// Same rule as in startBodyFo: customer text is escaped and shown only when the toggle
			// is on and the text is non-empty; here it spans the three columns.
			genTableCellLeft(foPage, escapeXmlText(eii.getCustomerText()), 3);
			foPage.append("</fo:table-row>");
		}

		// system diagram row
		foPage.append("<fo:table-row space-before.optimum=\"20pt\">");
		foPage.append("<fo:table-cell number-rows-spanned=\"");
		// The picture spans the model row plus one row per detail; with the four details from
		// getDetailLineList that is 5 rows. The customer row sits above it and is not counted.
		foPage.append(detailList.size()+1);
		foPage.append("\">");
		foPage.append("<fo:block margin-left=\"0.1cm\">");
		foPage.append("<fo:external-graphic height=\"5cm\" content-height=\"scale-to-fit\" scaling=\"uniform\" src=\"http:");
		// give the graphics full address
		String graphicURLbase = "//" + tri.getRequest().getServerName() + ':' + tri.getRequest().getServerPort() + sip.getImageBaseURL();
		foPage.append(graphicURLbase);
		foPage.append("powerSystems");
		foPage.append('/');
		foPage.append(tempSysConfig.getSystemGraphic().getFileName());
		foPage.append("\"/>");
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");

		// model
		foPage.append("<fo:table-cell>");
		// The 0.4cm top margin on the label and on the value lines them up with the detail rows
		// that addDetailRow writes with the same margins.
		foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"right\" font-weight=\"bold\" margin-left=\"0.2cm\" margin-top=\"0.4cm\">");
		foPage.append("Model:");
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
		foPage.append("<fo:table-cell number-columns-spanned=\"1\">");
		foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"left\" margin-left=\"0.2cm\" margin-top=\"0.4cm\">");
		foPage.append(tempSysConfig.getDesiredHumanModel());
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
		foPage.append("</fo:table-row>");

		// handle all the details rows
		genDetailRows(foPage, tri, sip, myMtmConfig, detailList);
		
		// The detail rows were written just before by genDetailRows, and the table is closed only
		// after them, so nothing else can join it.
		foPage.append("</fo:table-body>");
		foPage.append("</fo:table>");
	}

	/**
	 * Add the "Energy Estimate" block for one energy estimate
	 * @param foPage
	 * @param sip
	 * @param tri
	 * @param ee100
	 * @param eeUtil
	 * @param title 
	 * @param text
	 * @param graphFileName
	 * @param numberOfSystems 
	 * @param energyLineTitle
	 * @param paperLeadIn
	 * @param paperTitle
	 * @param paperAddr
	 */
	public void addEnergyInfoBlock(XMLPagePDFLike foPage, 
			                                ServletInfoPacket sip,
			                                BasicThreadRequestInfo tri,
			                                final EstimatedEnergy ee100, 
			                                final EstimatedEnergy eeUtil, 
			                                String title, 
			                                String text,
			                                String graphFileName,
			                                int numberOfSystems,
			                                String energyLineTitle,
			                                String paperLeadIn,
			                                String paperTitle,
			                                String paperAddr) {
		
		// Five columns (7.5 + 2.5 + 1.5 + 2.5 + 1.5 = 15.5cm): the wide first column holds the
		// mode text and the energy labels, and the next four hold watts, its unit, BTU/hr and its
		// unit, as ADD_ENERGY_LINES writes them.
		foPage.append("<fo:table table-layout=\"fixed\" width=\"15.5cm\" space-before.optimum=\"5pt\" border-width=\"1pt\" border-style=\"solid\" border-color=\"black\">");
		foPage.append("<fo:table-column column-width=\"7.5cm\"/>");
		foPage.append("<fo:table-column column-width=\"2.5cm\"/>");
		foPage.append("<fo:table-column column-width=\"1.5cm\"/>");
		foPage.append("<fo:table-column column-width=\"2.5cm\"/>");
		foPage.append("<fo:table-column column-width=\"1.5cm\"/>");
		foPage.append("<fo:table-body>");

		//TITLE ROW
		foPage.append("<fo:table-row space-before.optimum=\"1pt\">");
		// The heading is always Energy Estimate; the mode name passed as title appears in the row
		// below it.
		foPage.append("<fo:table-cell number-columns-spanned=\"5\">");
		foPage.append("<fo:block  font-size=\"12pt\" color=\"black\" text-align=\"left\" font-weight=\"bold\" border-left-width=\"0pt\" border-right-width=\"0pt\" border-top-width=\"0pt\" border-bottom-width=\"1pt\" border-style=\"solid\" border-color=\"black\" margin-left=\"0.2cm\">");
		foPage.append("Energy Estimate");
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
		foPage.append("</fo:table-row>");

		//INITIAL ROW
		foPage.append("<fo:table-row space-before.optimum=\"20pt\">");
		//BROAD CELL
		foPage.append("<fo:table-cell number-columns-spanned=\"1\">");
		//MAIN TITLE
		foPage.append("<fo:block font-size=\"16pt\" color=\"black\" text-align=\"left\" margin-left=\"0.2cm\" margin-top=\"0.4cm\">");
		// The title and text are appended as markup, which is why callers write entities such as
		// &quot; themselves.
		foPage.append(title);
		foPage.append("</fo:block>");
		//SUBTEXT
		foPage.append("<fo:block font-size=\"10pt\" color=\"black\" text-align=\"left\" margin-left=\"0.2cm\" margin-top=\"0.4cm\">");
		// Like title, text is appended as markup.
		foPage.append(text);
		foPage.append("</fo:block>");
		//if lead in for paper is needed:
		if (paperLeadIn != null) {
			// This block is written only when paperLeadIn is non-null. paperTitle and paperAddr
			// are then used as given, so callers pass all three or none.
			foPage.append("<fo:block font-size=\"10pt\" color=\"black\" text-align=\"left\" margin-left=\"0.2cm\" margin-top=\"0.4cm\">");
			foPage.append(paperLeadIn + " ");
			foPage.append("<fo:basic-link color=\"blue\" text-decoration=\"underline\" external-destination=\"" + paperAddr + "\">");
			foPage.append(paperTitle);
			foPage.append("</fo:basic-link>");
			foPage.append("</fo:block>");
		}
		foPage.append("</fo:table-cell>");
		//SMALL CELL
		foPage.append("<fo:table-cell number-columns-spanned=\"4\">");
		foPage.append("<fo:block>");
		// The mode picture spans the four number columns; graphFileName follows the image base URL
		// directly, with no folder between.
		foPage.append("<fo:external-graphic height=\"5cm\" content-height=\"scale-to-fit\" scaling=\"uniform\" src=\"http:");
		// give the graphics full address
		String graphicURLbase = "//" + tri.getRequest().getServerName() + ':' + tri.getRequest().getServerPort() + sip.getImageBaseURL();
		foPage.append(graphicURLbase);
		foPage.append(graphFileName);
		foPage.append("\"/>");
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
		foPage.append("</fo:table-row>");

		
		// Lines for the requested utilization come before the full-utilization lines, and either
		// group is skipped when its estimate is null.
		if (eeUtil != null) {
			ADD_ENERGY_LINES(foPage, eeUtil, energyLineTitle, 1);
			// check for multiple systems
			if (numberOfSystems > 1) {
				// For numberOfSystems of 3, the per-system line is followed by "For 3 systems:"
				// with every figure multiplied by 3; for 1 or fewer systems only the per-system
				// line appears.
				ADD_ENERGY_LINES(foPage, eeUtil, "For " + numberOfSystems + " systems:&nbsp;", numberOfSystems);
			}
		}
		
		if (ee100 != null) {
			ADD_ENERGY_LINES(foPage, ee100, "Est. energy at full utilization:", 1);
			// check for multiple systems
			if (numberOfSystems > 1) {
				ADD_ENERGY_LINES(foPage, ee100, "For " + numberOfSystems + " systems:&nbsp;", numberOfSystems);
			}
		}
		
		foPage.append("</fo:table-body>");
		foPage.append("</fo:table>");
	}
	
	/**
	 * Adds the total, air and water energy lines (Watts and BTU/hr) for the given number of systems
	 * @param foPage
	 * @param calculator
	 * @param title
	 * @param numberOfSystems
	 */
	private void addTotalEnergyLines(XMLPagePDFLike foPage, EstimateCalculator calculator, String title, int numberOfSystems) {
		genTableCellRightBoldSpanRows(foPage, title, 2);
		genTableCellLeft(foPage, foPage.getFormatters().GROUPED_INTEGER.format(calculator.getCalculatedSystemDCWatts() * numberOfSystems) + "&nbsp;Watts", 2);
		if (calculator.getCalculatedWaterWatts() > 0) {
			genTableCellRightBold(foPage, "Air:");
			genTableCellLeft(foPage, foPage.getFormatters().GROUPED_INTEGER.format(calculator.getCalculatedAirWatts() * numberOfSystems) + "&nbsp;Watts");
			genTableCellRightBold(foPage, "Water:");
			genTableCellLeft(foPage, foPage.getFormatters().GROUPED_INTEGER.format(calculator.getCalculatedWaterWatts() * numberOfSystems) + "&nbsp;Watts");
		} else {
			genTableCellRightBold(foPage, "&nbsp;");
			genTableCellRightBold(foPage, "&nbsp;");
			genTableCellRightBold(foPage, "&nbsp;");
			genTableCellRightBold(foPage, "&nbsp;");
		}
		foPage.append("</fo:table-row>");
		foPage.append("<fo:table-row space-before.optimum=\"1pt\">");
		genTableCellLeft(foPage, foPage.getFormatters().GROUPED_INTEGER.format((int) Math.ceil(calculator.getCalculatedSystemDCWatts() * 3.413) * numberOfSystems) + "&nbsp;BTU/hr", 2);
		if (calculator.getCalculatedWaterWatts() > 0) {
			genTableCellRightBold(foPage, "");
			genTableCellLeft(foPage, foPage.getFormatters().GROUPED_INTEGER.format((int) Math.ceil(calculator.getCalculatedAirWatts() * 3.413) * numberOfSystems) + "&nbsp;BTU/hr");
			genTableCellRightBold(foPage, "");
			genTableCellLeft(foPage, foPage.getFormatters().GROUPED_INTEGER.format((int) Math.ceil(calculator.getCalculatedWaterWatts() * 3.413) * numberOfSystems) + "&nbsp;BTU/hr");
		} else {
			genTableCellRightBold(foPage, "&nbsp;");
			genTableCellRightBold(foPage, "&nbsp;");
			genTableCellRightBold(foPage, "&nbsp;");
			genTableCellRightBold(foPage, "&nbsp;");
		}
	}

	/**
	 * Adds the total energy line, plus air and water lines when water cooling is used
	 * @param foPage
	 * @param calculatedEnergy
	 * @param title
	 * @param numberOfSystems
	 */
	public static final void ADD_ENERGY_LINES(XMLPagePDFLike foPage,
			                                  EstimatedEnergy calculatedEnergy,
			                                  String title,
			                                  int numberOfSystems) {
		// Each line is one five-cell row: bold title, watts, "Watts", BTU/hr and "BTU/hr". The
		// watts figure is multiplied by numberOfSystems.
		foPage.append("<fo:table-row space-before.optimum=\"20pt\">");
		genTableCellRightBold(foPage, title);
		foPage.append("<fo:table-cell>");
		foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"right\" margin-right=\"0.2cm\">");
		foPage.append(foPage.getFormatters().GROUPED_INTEGER.format(calculatedEnergy.getTotalWatts() * numberOfSystems));
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
		genTableCellLeft(foPage, "Watts", 1);
		foPage.append("<fo:table-cell>");
		foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"right\" margin-right=\"0.2cm\">");
		// BTU/hr is watts times 3.413, rounded up per system and then multiplied: 1000 W gives
		// 3413, 1001 W gives ceil(3416.413) = 3417, and two systems of 1001 W give 6834.
		foPage.append(foPage.getFormatters().GROUPED_INTEGER.format((int) Math.ceil(calculatedEnergy.getTotalWatts() * 3.413) * numberOfSystems));
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
		genTableCellLeft(foPage, "BTU/hr", 1);
		foPage.append("</fo:table-row>");

		// see about water lines
		if (calculatedEnergy.getWaterWatts() > 0) {
			// air
			foPage.append("<fo:table-row space-before.optimum=\"20pt\">");
			// Reached only when some of the heat goes to water; otherwise the single total row
			// stands alone, with no air or water rows.
			genTableCellRightBold(foPage, "Air:");
			foPage.append("<fo:table-cell>");
			foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"right\" margin-right=\"0.2cm\">");
			// Air and water use the same per-system rounding as the total, so for several systems
			// each figure is a multiple of its single-system value.
			foPage.append(foPage.getFormatters().GROUPED_INTEGER.format(calculatedEnergy.getAirWatts() * numberOfSystems));
			foPage.append("</fo:block>");
			foPage.append("</fo:table-cell>");
			genTableCellLeft(foPage, "Watts", 1);
			foPage.append("<fo:table-cell>");
			foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"right\" margin-right=\"0.2cm\">");
			foPage.append(foPage.getFormatters().GROUPED_INTEGER.format((int) Math.ceil(calculatedEnergy.getAirWatts() * 3.413) * numberOfSystems));
			foPage.append("</fo:block>");
			foPage.append("</fo:table-cell>");
			genTableCellLeft(foPage, "BTU/hr", 1);
			foPage.append("</fo:table-row>");
			// water
			foPage.append("<fo:table-row space-before.optimum=\"20pt\">");
			genTableCellRightBold(foPage, "Water:");
			foPage.append("<fo:table-cell>");
			foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"right\" margin-right=\"0.2cm\">");
			foPage.append(foPage.getFormatters().GROUPED_INTEGER.format(calculatedEnergy.getWaterWatts() * numberOfSystems));
			foPage.append("</fo:block>");
			foPage.append("</fo:table-cell>");
			genTableCellLeft(foPage, "Watts", 1);
			foPage.append("<fo:table-cell>");
			foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"right\" margin-right=\"0.2cm\">");
			foPage.append(foPage.getFormatters().GROUPED_INTEGER.format((int) Math.ceil(calculatedEnergy.getWaterWatts() * 3.413) * numberOfSystems));
			foPage.append("</fo:block>");
			foPage.append("</fo:table-cell>");
			genTableCellLeft(foPage, "BTU/hr", 1);
			foPage.append("</fo:table-row>");
		}
	}
	
	/**
	 * Utility to put text in a cell
	 * @param foPage
	 * @param contents
	 */
	private void genTableCellCenter(XMLPagePDFLike foPage, String contents) {
		foPage.append("<fo:table-cell>");
		foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"center\">");
		foPage.append(contents);
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
	}

	/**
	 * Utility to put text in a cell
	 * @param foPage
	 * @param contents
	 * @param cols
	 */
	public static void genTableCellCenter(XMLPagePDFLike foPage, String contents, int cols) {
		// Writes one centered cell spanning cols columns. It must be called inside an open table
		// row, and cols counts toward the table's column total.
		foPage.append("<fo:table-cell number-columns-spanned=\"" + cols + "\">");
		foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"center\">");
		foPage.append(contents);
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
	}

	/**
	 * Utility to put text in a cell
	 * @param foPage
	 * @param contents
	 * @param cols
	 */
	public static void genTableCellLeft(XMLPagePDFLike foPage, String contents, int cols) {
		// Same as genTableCellCenter but left-aligned; contents are appended as markup, so plain
		// text holding & or < must be escaped first.
		foPage.append("<fo:table-cell number-columns-spanned=\"" + cols + "\">");
		foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"left\">");
		foPage.append(contents);
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
	}
	
	/**
	 * Utility to put text in a cell - bold
	 * @param foPage
	 * @param contents
	 */
	public static void genTableCellRightBold(XMLPagePDFLike foPage, String contents) {
		// One bold, right-aligned cell taking a single column, used for row labels such as Model:
		// and the energy titles.
		foPage.append("<fo:table-cell>");
		foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"right\" font-weight=\"bold\">");
		foPage.append(contents);
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
	}
	
	/**
	 * Utility to put text in a cell - bold - rows
	 * @param foPage
	 * @param contents
	 * @param rows 
	 */
	private void genTableCellRightBoldSpanRows(XMLPagePDFLike foPage, String contents, int rows) {
		foPage.append("<fo:table-cell number-rows-spanned=\"" + rows + "\">");
		foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"right\" font-weight=\"bold\">");
		foPage.append(contents);
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
	}

	/**
	 * Utility to put text in a cell - right aligned
	 * @param foPage
	 * @param contents
	 */
	public static void genTableCellRight(XMLPagePDFLike foPage, String contents) {
		// Plain right-aligned single-column cell; like the other cell helpers it expects an open
		// table row.
		foPage.append("<fo:table-cell>");
		foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"right\">");
		foPage.append(contents);
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
	}

	/**
	 * Utility to put text in a cell
	 * @param foPage
	 * @param contents
	 */
	private void genTableCellLeft(XMLPagePDFLike foPage, String contents) {
		foPage.append("<fo:table-cell>");
		foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"left\">");
		foPage.append(contents);
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
	}
	
	/**
	 * Encodes plain text for inclusion as XML character data
	 * @param text
	 * @return
	 */
	private static String escapeXmlText(String text) {
		// Replaces the five XML special characters, so "A&B" becomes "A&amp;B". All other
		// characters pass through unchanged. A null text throws NullPointerException.
		StringBuilder sb = new StringBuilder(text.length());
		// Each char is checked on its own; surrogate halves fall to the default branch and are
		// copied unchanged, so non-ASCII text keeps its order.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Final code to generate the end of the doc
	 * @param foPage
	 */
	public static void genEndFo(XMLPagePDFLike foPage) {
		// This marker block is the last thing in the flow, so the page it lands on is the last
		// page and its number is the total the footer cites. It must come before the closing tags
		// below.
		foPage.append("<fo:block id=\"TheVeryLastPage\"> </fo:block>");
		foPage.append("</fo:flow>");
		foPage.append("</fo:page-sequence>");
		foPage.append("</fo:root>");
	}

	/**
	 * generate the rows for all the detail items
	 * @param foPage
	 * @param tri
	 * @param sip
	 * @param myMtmConfig
	 * @param detailList 
	 */
	private static void genDetailRows(XMLPagePDFLike foPage, BasicThreadRequestInfo tri, ServletInfoPacket sip, final DesiredMtmConfigInfo myMtmConfig,
			ArrayList<SystemDetailInfo> detailList) {
		// The user from the request is passed, together with the configuration, to every detail's
		// getSpecificationString.
		BasicUser myBasicUser = tri.getBasicUser();
		myMtmConfig.getTheConfig();
		// One row per detail, in list order.
		for (Iterator iter = detailList.iterator(); iter.hasNext();) {
			SystemDetailInfo dl = (SystemDetailInfo) iter.next();
			// The specification string is appended as markup without escaping.
			addDetailRow(foPage, dl.getRatingTitle(), dl.getSpecificationString(myMtmConfig, myBasicUser));
		}
	}

	/**
	 * directly add a detail row
	 * @param foPage
	 * @param title
	 * @param value
	 */
	private static void addDetailRow(XMLPagePDFLike foPage, String title, String value) {
		// Two cells matching columns 2 and 3 of the system table; column 1 is covered by the
		// picture cell spanning these rows.
		foPage.append("<fo:table-row space-before.optimum=\"1pt\">");
		foPage.append("<fo:table-cell>");
		foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"right\" font-weight=\"bold\" margin-left=\"0.2cm\" margin-top=\"0.4cm\">");
		foPage.append(title);
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
		foPage.append("<fo:table-cell number-columns-spanned=\"1\">");
		foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"left\" margin-left=\"0.2cm\" margin-top=\"0.4cm\">");
		foPage.append(value);
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
		foPage.append("</fo:table-row>");
	}

	/**
	 * Generate the standard disclaimer texts as notes
	 * @param foPage
	 * @param disclaimers
	 */
	public static void generateStandardDisclaimers(XMLPagePDFLike foPage, 
			final ArrayList<String> disclaimers) {
		// One note block per disclaimer, in list order; an empty list writes nothing.
		Iterator iter = disclaimers.iterator();
		while (iter.hasNext()) {
			String disclaimerText = (String) iter.next();
			foPage.append("<fo:block font-size=\"12pt\" color=\"black\" space-before=\"10pt\">");
			foPage.append("<fo:inline font-weight=\"bold\">");
			// The bold Note: label and a non-breaking space come before the disclaimer text, which
			// is appended as markup.
			foPage.append("Note:&nbsp;");
			foPage.append("</fo:inline> ");
			foPage.append(disclaimerText);
			foPage.append("</fo:block>");

		}
	}

	/**
	 * Generate the Bibliography list
	 * @param foPage
	 * @param biblioRefs
	 */
	public static void generateBibliography(XMLPagePDFLike foPage, final ArrayList<BiblioRef> biblioRefs) {
		// The heading and the list block are written even when biblioRefs is empty.
		foPage.append("<fo:block space-before.optimum=\"18pt\" font-size=\"18pt\" font-weight=\"bold\" color=\"black\">Bibliography</fo:block>");
		// Item bodies start 7.5mm from the list edge and labels end 2.5mm before that; the label
		// and body below take these values through label-end() and body-start().
		foPage.append("<fo:list-block provisional-distance-between-starts=\"7.5mm\" provisional-label-separation=\"2.5mm\">");

		Iterator iter = biblioRefs.iterator();
		while (iter.hasNext()) {
			BiblioRef biblioRef = (BiblioRef) iter.next();
			// Each reference becomes one bulleted item holding its title and its link.
			genBiblioEntry(foPage, biblioRef.getTitle(), biblioRef.getUrl());
		}

		foPage.append("</fo:list-block>");
	}

	/**
	 * Add a single bibliography entry
	 * @param foPage
	 * @param title
	 * @param hyperLink
	 */
	private static void genBiblioEntry(XMLPagePDFLike foPage, String title, String hyperLink) {
		foPage.append("<fo:list-item>");
		foPage.append("<!-- insert a bullet -->");
		foPage.append("<fo:list-item-label start-indent=\"2.5mm\" end-indent=\"label-end()\">");
		foPage.append("<fo:block>&#x2022;</fo:block>");
		foPage.append("</fo:list-item-label>");
		foPage.append("<!-- list text -->");
		foPage.append("<fo:list-item-body start-indent=\"body-start()\">");
		foPage.append("<fo:block>");
		foPage.append("<fo:block color=\"black\" font-size=\"10pt\" font-style=\"italic\">");
		// Only apostrophes become entities, so Users' Guide becomes Users&apos; Guide; the title
		// is otherwise appended as markup.
		title = title.replaceAll("'", "&apos;");
		foPage.append(title);
		foPage.append("</fo:block>");
		// The URL serves both as the link target and as the visible link text.
		foPage.append("<fo:basic-link color=\"blue\" font-size=\"8pt\" external-destination=\"" + hyperLink + "\">");
		foPage.append(hyperLink);
		foPage.append("</fo:basic-link>");
		foPage.append("</fo:block>");
		foPage.append("</fo:list-item-body>");
		foPage.append("</fo:list-item>");
	}
	
	/**
	 * Gets the array of basic system details as a list
	 * @param sip
	 * @return
	 */
	public ArrayList<SystemDetailInfo> getDetailLineList(ServletInfoPacket sip) {
		// Four fixed details are built in display order; lineNumber is post-incremented, so they
		// receive 0, 1, 2 and 3.
		ArrayList<SystemDetailInfo> detailList = new ArrayList<SystemDetailInfo>();
		int lineNumber = 0;
		// The first argument is the row label shown in the PDF. RESULTS_HELP_FILENAME is shared by
		// all four, and the help text can carry markup such as <b>.
		SystemDetailInfoAttribute sdia = new SystemDetailInfoAttribute("Cores:", 
				                                                       RESULTS_HELP_FILENAME, 
				                                                       "nway",
				                                                       "The base number of processor cores available on this system.  For <b>C</b>apacity <b>U</b>pgrade <b>o</b>n <b>D</b>emand (CUoD) models, this is the number of cores that need to be activated.", 
				                                                       lineNumber++, 
				                                                       "nway", 
				                                                       sip);
		detailList.add(sdia);
		
		sdia = new SystemDetailInfoAttribute("Processor:", 
				                             RESULTS_HELP_FILENAME, 
				                             "processor",
				                             "The manufacturer and processor family name.", 
				                             lineNumber++, 
				                             "procFamily", 
				                             sip);
		detailList.add(sdia);

		// &nbsp; keeps two-word labels such as Clock Speed on one line in the narrow label column.
		sdia = new SystemDetailInfoAttribute("Clock&nbsp;Speed:", 
				RESULTS_HELP_FILENAME, 
                "clock",
                "The processor clock speed of the model.", 
                lineNumber++, 
                "mhz", 
                sip);
		detailList.add(sdia);

		sdia = new SystemDetailInfoAttribute("Configured&nbsp;Memory:", 
				RESULTS_HELP_FILENAME, 
                "memory",
                "The total configured memory in gigabytes.", 
                lineNumber++, 
                "MEMORYMB", 
                sip);
		detailList.add(sdia);
		
		// The list size sets how many rows the system picture spans in addSystemInfoBlock, so
		// adding an entry here also extends that span.
		return detailList;
	}

	/**
	 * Add the BOM block
	 * @param foPage
	 * @param bomList
	 * @param systemMiscConfig
	 */
	public static void addBOMblock(XMLPagePDFLike foPage, 
			        final ArrayList<BOMEntry> bomList,
			        final MiscConfigEntry systemMiscConfig) {
		
		// break-before="page" starts the feature table on a new page; its columns (1.5 + 12.5 +
		// 1.5 = 15.5cm) hold code, description and quantity.
		foPage.append("<fo:table break-before=\"page\" table-layout=\"fixed\" width=\"15.5cm\" space-before.optimum=\"5pt\" border-width=\"1pt\" border-style=\"solid\" border-color=\"black\">");
		foPage.append("<fo:table-column column-width=\"1.5cm\"/>");
		foPage.append("<fo:table-column column-width=\"12.5cm\"/>");
		foPage.append("<fo:table-column column-width=\"1.5cm\"/>");
		foPage.append("<fo:table-body>");

		// header
		foPage.append("<fo:table-row space-before.optimum=\"1pt\">");
		foPage.append("<fo:table-cell number-columns-spanned=\"3\">");
		foPage.append("<fo:block  font-size=\"12pt\" color=\"black\" text-align=\"left\" font-weight=\"bold\" border-left-width=\"0pt\" border-right-width=\"0pt\" border-top-width=\"0pt\" border-bottom-width=\"1pt\" border-style=\"solid\" border-color=\"black\" margin-left=\"0.2cm\">");
		foPage.append("Included Features");
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
		foPage.append("</fo:table-row>");

		// labels
		foPage.append("<fo:table-row space-before.optimum=\"1pt\">");
		
		foPage.append("<fo:table-cell>");
		foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"right\" font-weight=\"bold\" margin-right=\"0.2cm\">");
		foPage.append("FC");
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
		
		foPage.append("<fo:table-cell>");
		foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"left\" font-weight=\"bold\">");
		foPage.append("Description");
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");

		foPage.append("<fo:table-cell>");
		foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"right\" font-weight=\"bold\" margin-right=\"0.2cm\">");
		foPage.append("Qty");
		foPage.append("</fo:block>");
		foPage.append("</fo:table-cell>");
		
		foPage.append("</fo:table-row>");

		// Set once any entry is changeable and never reset, so a single changeable entry is enough
		// to print the footnote after the table.
		boolean includedChangeable = false;
		for (BOMEntry myBomEntry : bomList) {
			foPage.append("<fo:table-row space-before.optimum=\"1pt\">");
			int num = myBomEntry.getCount();
			EnergyEntry entry = myBomEntry.getEnergyEntry();
			// Each BOM entry must have an energy entry, which supplies the feature code for the
			// first cell.
			String feature = entry.getFeatureCode();
			
			foPage.append("<fo:table-cell>");
			foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"right\" margin-right=\"0.2cm\">");
			foPage.append(feature);
			// A changeable entry's code gets an asterisk, so a code ABCD shows as ABCD*.
			if (myBomEntry.isChangeable()) {
				foPage.append("*");
				includedChangeable = true;
			}
			foPage.append("</fo:block>");
			foPage.append("</fo:table-cell>");

			// Description
			String extraText = "";

			// A non-empty getIomtm value is added in parentheses, so a description Disk with value
			// A1 reads Disk (A1).
			if (entry.getIomtm().length() > 0) {
			    extraText = " (" + entry.getIomtm() + ")";
			}
			// The description is appended as markup through the one-column left cell helper.
			genTableCellLeft(foPage, myBomEntry.getHumanText() + extraText, 1);
			
			foPage.append("<fo:table-cell>");
			foPage.append("<fo:block font-size=\"12pt\" color=\"black\" text-align=\"right\" margin-right=\"0.2cm\">");
			// memory quantities are shown per card
			if (myBomEntry.getEnergyEntry().getType().equals("memory")) {
				// Memory counts use integer division by the per-card blocking factor: 16 with a
				// factor of 4 shows 4, 6 with 4 shows 1, and a factor of 0 throws
				// ArithmeticException. The type must equal memory exactly.
				foPage.append(Integer.toString(num/systemMiscConfig.getMemBlockingFactorPerCard()));
			} else {
				// Other types show the raw count.
				foPage.append(num);
			}
			foPage.append("</fo:block>");
			foPage.append("</fo:table-cell>");
			
			foPage.append("</fo:table-row>");
		}
		
	    foPage.append("</fo:table-body>");
	    foPage.append("</fo:table>");
	    
	    // The footnote goes after the closed table and is followed by an 8pt blank line as
	    // padding.
	    if (includedChangeable) {
	    	// add the statement
			foPage.append("<fo:block font-size=\"8pt\" color=\"grey\" text-align=\"left\" margin-right=\"0.2cm\">");
			foPage.append(USED_CHANGEABLED);
			foPage.append("</fo:block>");
			// pad the line
			foPage.append("<fo:block font-size=\"8pt\" color=\"grey\" text-align=\"left\" margin-right=\"0.2cm\">");
			foPage.append("&nbsp;");
			foPage.append("</fo:block>");
	    }
		
	}
	
	
}

package com.ibm.energyestimator.calculator.ui.widgets;

import com.ibm.energyestimator.datamodel.BrickConfigInfo;
import com.ibm.energyestimator.datamodel.DesiredMtmConfigInfo;
import com.ibm.estimatorhelpers.ServletInfoPacket;
import com.ibm.estimatorhelpers.systeminfo.BasicSystemCharacteristic;
import com.ibm.estimatorhelpers.systeminfo.BasicSystemConfig;
import com.ibm.estimatorhelpers.usermisc.BasicUser;

/**
 * System detail line that reports a single named attribute of the configuration.
 */
public class SystemDetailInfoAttribute extends SystemDetailInfo {
	private final String attributeName;

	/**
	 * @return a string containing the copyright notice.
	 */
	protected static String copyright() {
		return ("\n\n(C) Copyright Northwind Labs 1999,2011\n\n");
	}

	/**
	 * Constructor.
	 *
	 * @param title - the title for this piece of data
	 * @param helpURLbase - the first part of the URL for the help pop-up
	 * @param helpAnchor - the part of the help pop-up URL
	 * @param flyoutText - the text for the "fly-out" window
	 * @param lineNumber - the line number on the calculator page for this piece of data
	 * @param attributeName - the name of the attribute to report on
	 * @param sip - the servlet information packet
	 */
	public SystemDetailInfoAttribute(
			String title,
			String helpURLbase,
			String helpAnchor,
			String flyoutText,
			int lineNumber,
			String attributeName,
			ServletInfoPacket sip) {
		super(title, helpURLbase, helpAnchor, flyoutText, lineNumber, sip);
		this.attributeName = attributeName;
	}

	/**
	 * This returns the configuration information.
	 * @param  mtmConfigInfo  is the configuration to process.
	 * @param webUser The user.
	 * @return a String containing the human readable output for this part of the system specifications.
	 */
	@Override
	public final String getSpecificationString(DesiredMtmConfigInfo mtmConfigInfo, BasicUser webUser) {
		setFormatters(webUser);

		// A too-big model has no attribute values to report, so every attribute name ends in "N/A"
		// below.
		BasicSystemConfig theConfig = mtmConfigInfo.getTheConfig();
		if(!theConfig.isTooBigModel()){
			if(attributeName.equals("priceTier")){
				String value = theConfig.getPriceTier();
				// A tier of "nul", in any letter case, is shown as N/A, so getPriceTier must not
				// return null here.
				if(value.equalsIgnoreCase("nul"))return "N/A";
				else return value;
			}else if(attributeName.equals("lparable")){
				// A zero LPARable flag answers "No" whatever the share setting is.
				if(theConfig.getLPARable() == 0){
					return "No";
				}else if(theConfig.getLPARShare() == 0){
					return "Yes, Dedicated";
				}else{
					return "Yes, Dedicated or Shared";
				}
			}else if(attributeName.equals("mhz")){
				return ""+theConfig.getSystemCharacteristics().getHumanMHZ()+" MHz";
			}else if(attributeName.equals("nway")){
				// Do the NWAY thing
				BasicSystemCharacteristic sysChar = theConfig.getSystemCharacteristics();
				int maxNway = (int) sysChar.getMaxNwayValue();
				int minNway = (int) sysChar.getBaseNwayValue();
				int totalCores = 0;
				int totalInstalledCores = 0;
				int brickCounter = 0;
				// The body runs before the count is tested, so brick 0 is always read and at least
				// one brick must exist.
				do{
					BrickConfigInfo bci = mtmConfigInfo.getBrickConfig(brickCounter);
					totalCores += bci.getCores();
					totalInstalledCores += bci.getInstalledCores();
				} while (++brickCounter < mtmConfigInfo.getNumberOfBricks());
				// The maximum is raised so it never shows fewer than the cores counted. For
				// example, base 1, max 4 and 5 cores gives "5 cores of 1-5".
				maxNway = Math.max(totalInstalledCores, maxNway);
				maxNway = Math.max(totalCores, maxNway);
				if (sysChar.hasMultipleProcessorConfigs() && sysChar.isPod()) {
					// we're going for "5 cores of 1-4"
					if(minNway == maxNway){
						if(totalCores == minNway){
							return totalCores+" cores";
						}else{
							return totalCores+" cores of "+maxNway;
						}
					}else{
						return totalCores+" cores of "+minNway+"-"+maxNway;
					}
				}else{
					return ""+Integer.toString(totalCores)+" cores";
				}
			}else if (attributeName.equals("procFamily")) {
				return theConfig.getSystemCharacteristics().getHumanFamilyID();
			}else if (attributeName.equals("MEMORYMB")){
				// The non-breaking space keeps the number and "GB" on one line in the HTML output.
				return Integer.toString(mtmConfigInfo.getTotalConfiguredMemoryGB())+"&nbsp;GB";
			}else{
				// An unrecognised attribute name produces an empty cell rather than an error.
				return "";
			}
		}else{
			return "N/A";
		}
	}
}

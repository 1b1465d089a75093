package com.ibm.energyestimator.calculator.ui.widgets;

import com.ibm.energyestimator.datamodel.BrickConfigInfo;
import com.ibm.energyestimator.datamodel.DesiredMtmConfigInfo;
import com.ibm.estimatorhelpers.ServletInfoPacket;
import com.ibm.estimatorhelpers.systeminfo.BasicSystemCharacteristic;
import com.ibm.estimatorhelpers.systeminfo.BasicSystemConfig;
import com.ibm.estimatorhelpers.usermisc.BasicUser;

/**
 * System detail line that reports a published rating of the configuration.
 */
public class SystemDetailInfoRating extends SystemDetailInfo {
	private final String ratingName;
	private final String units;
	private final int decimalDigits;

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
	 * @param ratingName - the name of the rating to report on
	 * @param ratingUnits - the units, as a string, in which the rating is expressed
	 * @param decimalPlaces - the decimal places to display for the rating
	 * @param sip - the servlet information packet
	 */
	public SystemDetailInfoRating(
			String title,
			String helpURLbase,
			String helpAnchor,
			String flyoutText,
			int lineNumber,
			String ratingName,
			String ratingUnits,
			int decimalPlaces,
			ServletInfoPacket sip) {
		super(title, helpURLbase, helpAnchor, flyoutText, lineNumber, sip);
		this.ratingName = ratingName;
		this.units = ratingUnits;
		this.decimalDigits = decimalPlaces;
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

		StringBuilder buff = new StringBuilder();
		BasicSystemConfig theConfig = mtmConfigInfo.getTheConfig();

		int totalCores  = 0;
		int brickCounter = 0;
		// As in the nway count, brick 0 is always read, so at least one brick must exist.
		do{
			BrickConfigInfo bci = mtmConfigInfo.getBrickConfig(brickCounter);
			totalCores += bci.getCores();
		} while (++brickCounter < mtmConfigInfo.getNumberOfBricks());

		// Calculate the amounts available and published
		getAvailableAmount(theConfig, ratingName, totalCores);
		double publishedAmount = getPublishedAmount(theConfig, ratingName, totalCores);

		String publishedString;
		// An amount of exactly zero means nothing is published, and it is shown as "N/A".
		if(publishedAmount == 0){
			publishedString = "N/A";
		}else{
			publishedString = getOutputString(publishedAmount, decimalDigits);
		}

		buff.append(publishedString);
		if (!theConfig.isTooBigModel()) {
			// Here we do the (for xxx cores/processors)
			// tag if the values aren't N/A
			if(publishedString.equals("N/A")){
				// Skip the rest
			}else{
				BasicSystemCharacteristic sysChar = theConfig.getSystemCharacteristics();
				// XPERF gets the core count on any system with multiple processor configurations;
				// other ratings get it only on a pod.
				if (sysChar.hasMultipleProcessorConfigs() &&
						(ratingName.equals("XPERF") ||
								sysChar.isPod())) {
					buff.append(" (for ");
					buff.append(getOutputString(totalCores, 1));
					buff.append(" cores)");
				}else{
					// Add the accelerator string
					if(sysChar.isAccelerated() &&  (totalCores == sysChar.getMaxNwayValue())){
						buff.append(" (accelerator feature #");
						buff.append(sysChar.getAcceleratorFeatureCode());
						buff.append(')');
					}
				}
			}
		}else{
			// this is too big, blort out the required value
			buff.append("&nbsp;");
			buff.append(units);
			buff.append(" required");
		}


		return buff.toString();
	}
}

package com.ibm.estimatorhelpers.ui.widgets;

import com.ibm.estimatorhelpers.stringservices.Justify;
import com.ibm.estimatorhelpers.systeminfo.BasicSystemConfig;
import com.ibm.estimatorhelpers.systeminfo.CapacityRating;

import java.util.ArrayList;

/**
 * This class formats system to present in a drop down on a web page
 */
public class BasicSystemDropDownDisplayProcessor {
	protected static String copyright(){
		return "\n\n(C) Copyright Acme Systems 1999,2011\n\n";
	}
	public static final String FIELD_SYSTEM_DROPDOWN="SystemDropDown";
	/**
	 * Selected columns. formatSystemAttributes and formatheadings fix the output order, not the
	 * order of this list. add accepts duplicates.
	 */
	protected ArrayList<SystemDropDownDisplayOption> systemDropDownList = new ArrayList<SystemDropDownDisplayOption>();
	/**
	 * Snapshot for restoreFromBackup. It starts empty, so a restore before any backup empties the
	 * selection.
	 */
	private ArrayList<SystemDropDownDisplayOption> back_systemDropdownList= new ArrayList<SystemDropDownDisplayOption>();
	/**
	 * This clear the select of display options
	 */
	public final void clear(){
		this.systemDropDownList.clear();
	}
	/**
	 * this adds a prefined display option to the selected display options
	 * @param sdddo
	 */
	public final void add(final SystemDropDownDisplayOption sdddo){
		this.systemDropDownList.add(sdddo);
	}
	/**
	 * save the original display characteristics.
	 */
	public final void backup(){
		// Clear first so a repeated backup replaces the snapshot instead of appending to it. The
		// snapshot is its own list, so later add or clear calls leave it as it was.
		this.back_systemDropdownList.clear();
		this.back_systemDropdownList.addAll(this.systemDropDownList);
	}
	/**
	 * restore the display options to those saved in a call to {@link #backup()}
	 */
	public final void restoreFromBackup(){
		// Clear first so restoring replaces the selection rather than adding the saved options
		// after the current ones.
		this.systemDropDownList.clear();
		this.systemDropDownList.addAll(this.back_systemDropdownList);
	}
	/**
	 *
	 * This formats system Attributes to present in a drop down on a web page
	 * @param theConfig
	 */
	public final String formatSystemAttributes(BasicSystemConfig theConfig) {
		return formatSystemAttributes(this.systemDropDownList, theConfig);
	}
	/**
	 * function to calculate the width in spaces
	 * of the columns of data to be presented.
	 * @return
	 */
	public final int getTotalAttributeWidth(final ArrayList<SystemDropDownDisplayOption> dropdowns){
		// Each column counts its width plus one for its trailing &nbsp; separator, e.g. widths 6
		// and 3 give 11. An empty list gives 0, and a duplicate entry is counted again.
		int totalWidth=0;
		for(SystemDropDownDisplayOption option:dropdowns){
			totalWidth+=option.getColCharWidth();
			totalWidth++;
		}
		return totalWidth;
	}
	/**
	 * function to calculate the width in spaces
	 * of the columns of data to be presented.
	 * @return
	 */
	public final int getTotalAttributeWidth(){
		// Same sum as the overload above, taken over the current selection.
		int totalWidth=0;
		for(SystemDropDownDisplayOption option:this.systemDropDownList){
			totalWidth+=option.getColCharWidth();
			totalWidth++;
		}
		return totalWidth;
	}
	/**
	 * Builds one row. Columns come out in the fixed order below whatever the list order. This
	 * order must stay in step with formatheadings so values sit under their headings. A model
	 * flagged too big yields an empty string.
	 */
	public String formatSystemAttributes(final ArrayList<SystemDropDownDisplayOption> dropdowns, BasicSystemConfig theConfig) {
		StringBuilder buff = new StringBuilder(30);
		// unless the model is too big, get the ratings
		if(!theConfig.isTooBigModel()){
			// Ratings are looked up once. Any of them may be null, and the columns below then show
			// N/A or blank.
			CapacityRating rperfCR = theConfig.getRating("RPERF");
			CapacityRating nicpwCR = theConfig.getRating("NICPW");
			CapacityRating icpwCR = theConfig.getRating("ICPW");
			CapacityRating xperfCR = theConfig.getRating("XPERF");
			if (dropdowns.contains(SystemDropDownDisplayOption.PROCESSOR_FEATURE)) {
				displayProcFeature(buff, theConfig,
						SystemDropDownDisplayOption.PROCESSOR_FEATURE.getColCharWidth());
			}
			if (dropdowns.contains(SystemDropDownDisplayOption.MHZ)) {
				displayMhz(buff, theConfig, SystemDropDownDisplayOption.MHZ.getColCharWidth());
			}
			if (dropdowns.contains(SystemDropDownDisplayOption.CORES)) {
				displayCores(buff, theConfig);
			}
			if (dropdowns.contains(SystemDropDownDisplayOption.SYSTEM_RPERF_MAX)) {
				// this field is a maximum value, if quantity based ratings then no range
				// the highest cap value for that rating
				String stringRating = "N/A";
				// N/A stays when the rating is missing or its disclosure is blocked. Pod configs
				// show the pod quantity as the maximum, others the published quantity.
				if (rperfCR != null) {
					if(!rperfCR.isBlockDisclosure()){
						if (theConfig.getSystemCharacteristics().isPod()){
							stringRating = rperfCR.getPodQtyString();
						}
						else{
							stringRating = rperfCR.getPublishedQtyString();
						}
					}
				}
				// Widths 3 and 3 make six cells: "12.5" gives &nbsp;12.5&nbsp; and "N/A" gives N/A
				// followed by three pads.
				String formattedRatingString = alignDecimal(stringRating, 3, 3);
				buff.append(formattedRatingString);
				buff.append("&nbsp;");
			}
			if (dropdowns.contains(SystemDropDownDisplayOption.SYSTEM_RPERF_RANGE)) {
				// get the # as a string of characters,
				// if no range then stop there, otherwise get the var rating
				String stringRating = "N/A";
				if (rperfCR != null) {
					if(!rperfCR.isBlockDisclosure()){
						stringRating = rperfCR.getPublishedQtyString();
					}
				}
				// continue with range if needed.
				String formattedRatingString = alignDecimal(stringRating, 3, 3);
				buff.append(formattedRatingString);
				// Reset so that without a pod range the upper half is aligned from an empty string
				// and stays blank. "-" or &nbsp; fills the one cell between the halves.
				stringRating = "";
				if (rperfCR != null) {
					if(!rperfCR.isBlockDisclosure()){
						if (theConfig.getSystemCharacteristics().isPod()){
							stringRating = rperfCR.getPodQtyString();
							buff.append("-");
						}
						else{
							buff.append("&nbsp;");
						}
					}
					else {
						buff.append("&nbsp;");
					}
				} else {
					buff.append("&nbsp;");
				}
				formattedRatingString = alignDecimal(stringRating, 3, 3);
				buff.append(formattedRatingString);
				buff.append("&nbsp;");

			}
			if (dropdowns.contains(SystemDropDownDisplayOption.SYSTEM_CPW_MAX)) {
				// this field is a maximum value, if quantity based ratings then no range
				// the highest cap value for that rating
				String stringRating = "N/A";
				if (!theConfig.isSystemP() && nicpwCR!=null) {
					if (theConfig.getSystemCharacteristics().isECOEnabled()) {
						stringRating = "-";
					}
					else{
						if (theConfig.getSystemCharacteristics().isPod()){
							stringRating = nicpwCR.getPodQtyString();
						}
						else{
							stringRating = nicpwCR.getPublishedQtyString();
						}
					}
				}
				// A decimal width of 0 drops any fraction: "1234.5" gives two pads and 1234.
				String formattedRatingString = alignDecimal(stringRating, 6, 0);
				buff.append(formattedRatingString);
				buff.append("&nbsp;");
			}
			if (dropdowns.contains(SystemDropDownDisplayOption.SYSTEM_CPW_RANGE)) {
				// get the # as a string of characters,
				// if no range then stop there, otherwise get the var rating
				String stringRating = "N/A";
				if (!theConfig.isSystemP() && nicpwCR!=null) {
					if (theConfig.getSystemCharacteristics().isECOEnabled()) {
						stringRating = "-";
					}
					else{
						stringRating = nicpwCR.getPublishedQtyString();
					}
				}
				// A published CPW of "0" is shown as N/A, which also suppresses the upper half
				// below.
				if(stringRating.equals("0")){
					stringRating="N/A";
				}
				String formattedRatingString = alignDecimal(stringRating, 6, 0);
				buff.append(formattedRatingString);
				//NOW lets dump a '-' if there is a range that needs to be put here
				if(stringRating.equals("N/A")||(stringRating.equals("-"))){
					stringRating = "";
					buff.append("&nbsp;");
				}
				else{
					stringRating = "";
					if (!theConfig.isSystemP()) {
						if(nicpwCR!=null){
							if (theConfig.getSystemCharacteristics().isPod()){
								stringRating = nicpwCR.getPodQtyString();
								buff.append("-");
							}
							else{
								buff.append("&nbsp;");
							}
						}
						else {
							buff.append("&nbsp;");
						}
					} else {
						buff.append("&nbsp;");
					}

				}
				formattedRatingString = alignDecimal(stringRating, 6, 0);
				buff.append(formattedRatingString);
				buff.append("&nbsp;");
			}
			if (dropdowns.contains(SystemDropDownDisplayOption.SYSTEM_ICPW_MAX)) {
				// this field is a maximum value, if quantity based ratings then no range
				// the highest cap value for that rating
				String stringRating = "N/A";
				if (!theConfig.isSystemP() && icpwCR!=null) {
					if (theConfig.getSystemCharacteristics().isECOEnabled()) {
						stringRating = "-";
					}
					else{
						if (theConfig.getSystemCharacteristics().isPod()){
							stringRating = icpwCR.getPodQtyString();
						}
						else{
							stringRating = icpwCR.getPublishedQtyString();
						}
					}
				}
				String formattedRatingString = alignDecimal(stringRating, 6, 0);
				buff.append(formattedRatingString);
				buff.append("&nbsp;");
			}
			if (dropdowns.contains(SystemDropDownDisplayOption.SYSTEM_ICPW_RANGE)) {
				// get the # as a string of characters,
				// if no range then stop there, otherwise get the var rating
				String stringRating = "N/A";
				if (!theConfig.isSystemP() && icpwCR!=null) {
					if (theConfig.getSystemCharacteristics().isECOEnabled()) {
						stringRating = "-";
					}
					else{
						stringRating = icpwCR.getPublishedQtyString();
					}
				}
				String formattedRatingString = alignDecimal(stringRating, 6, 0);
				buff.append(formattedRatingString);
				//NOW lets dump a '-' if there is a range that needs to be put here
				if(stringRating.equals("N/A")||(stringRating.equals("-"))){
					stringRating = "";
					buff.append("&nbsp;");
				}
				else{
					stringRating = "";
					if (!theConfig.isSystemP()) {
						if(icpwCR!=null){
							if (theConfig.getSystemCharacteristics().isPod()){
								stringRating = icpwCR.getPodQtyString();
								buff.append("-");
							}
							else{
								buff.append("&nbsp;");
							}
						}
						else {
							buff.append("&nbsp;");
						}
					} else {
						buff.append("&nbsp;");
					}
				}
				formattedRatingString = alignDecimal(stringRating, 6, 0);
				buff.append(formattedRatingString);
				buff.append("&nbsp;");
			}

			if (dropdowns.contains(SystemDropDownDisplayOption.SYSTEM_XPERF_MIN)) {
				String stringRating = "N/A";
				if (xperfCR!=null) {
					stringRating = xperfCR.getPublishedQtyString();
				}
				String formattedRatingString = alignDecimal(stringRating, 3, 3);
				buff.append(formattedRatingString);
				buff.append("&nbsp;");
			}
			if (dropdowns.contains(SystemDropDownDisplayOption.SYSTEM_XPERF_RANGE)) {
				// get the # as a string of characters,
				// if no range then stop there, otherwise get the var rating
				String stringRating = "N/A";
				if (xperfCR!=null) {
					stringRating = xperfCR.getPublishedQtyString();
				}
				// continue with range if needed.
				String formattedRatingString = alignDecimal(stringRating, 3, 3);
				buff.append(formattedRatingString);
				stringRating = "";
				if (xperfCR!=null) {
					// An upper XPERF value is shown only when getBaseNway and getMaxNway differ by
					// equals.
					if(!theConfig.getSystemCharacteristics().getBaseNway().equals(theConfig.getSystemCharacteristics().getMaxNway())){
						stringRating = xperfCR.getPodQtyString();
						buff.append("-");
					}
					else{
						buff.append("&nbsp;");
					}
				}
				else {
					buff.append("&nbsp;");
				}
				formattedRatingString = alignDecimal(stringRating, 3, 3);
				buff.append(formattedRatingString);
				buff.append("&nbsp;");

			}
			if (dropdowns.contains(SystemDropDownDisplayOption.SYSTEM_RATING)) {
				if (theConfig.isSystemP()) {
					String stringRating = "N/A";
					if(rperfCR!=null && !rperfCR.isBlockDisclosure()){
						stringRating = rperfCR.getPublishedQtyString();
					}
					String formattedRatingString = alignDecimal(stringRating, 3, 3);
					buff.append(formattedRatingString);
					buff.append("&nbsp;");
				} else if (theConfig.isSystemI()) {
					String stringRating = "N/A";
					if(nicpwCR!=null){
						if (theConfig.getSystemCharacteristics().isECOEnabled()) {
							stringRating = "-";
						}
						else{
							stringRating = nicpwCR.getPublishedQtyString();
						}
					}
					String formattedRatingString = alignDecimal(stringRating, 6, 0);
					buff.append(formattedRatingString);
					buff.append("&nbsp;");
				} else if (theConfig.isSystemX()) {
					String stringRating = "N/A";
					if(xperfCR!=null){
						// The X family shows the base quantity here, not the published one used by
						// the XPERF columns.
						stringRating = xperfCR.getBaseQtyString();
					}
					String formattedRatingString = alignDecimal(stringRating, 3, 3);
					buff.append(formattedRatingString);
					buff.append("&nbsp;");
				}
			}
			if (dropdowns.contains(SystemDropDownDisplayOption.EDITION)) {
				buff.append(displayEdition(theConfig));
			}
			if (dropdowns.contains(SystemDropDownDisplayOption.RACK)) {
				int rack = theConfig.getRackMount();
				// Blade takes precedence over the rack value. Each tag fills three cells before
				// the shared separator. A rack value other than 0, 1 or 2 appends only the
				// separator.
				if (theConfig.getSystemCharacteristics().isBlade()){
					buff.append("&nbsp;");
					buff.append("B");
					buff.append("&nbsp;");
				}
				else{
					if (rack == 0) {
						// tower
						buff.append("&nbsp;");
						buff.append("T");
						buff.append("&nbsp;");
					} else if (rack == 1) {
						// rack
						buff.append("&nbsp;");
						buff.append("R");
						buff.append("&nbsp;");
					} else if (rack == 2) {
						// both
						buff.append("&nbsp;");
						buff.append("T");
						buff.append("R");
					}
				}
				buff.append("&nbsp;");
			}
			if (dropdowns.contains(SystemDropDownDisplayOption.ORDERABLE)) {
				if (!theConfig.getSelectionControl().isOrderable()) {
					// Only non-orderable models are marked. Orderable ones get a blank of the same
					// column width.
					buff.append(Justify.centerHTMLText("N", SystemDropDownDisplayOption.ORDERABLE.getColCharWidth(), "&nbsp;"));
				} else {
					buff.append(Justify.centerHTMLText("&nbsp;", SystemDropDownDisplayOption.ORDERABLE.getColCharWidth(), "&nbsp;"));
				}
				buff.append("&nbsp;");
			}
		}//end of tooBigModel
		return buff.toString();
	}
	/**
	 * Formats the headings of the selected display options.
	 */
	public String formatheadings(final String filler){
		//we need to figure out which headings we are displaying,
		//then we build iteratively
		StringBuilder buff=new StringBuilder(30);
		// Order must match formatSystemAttributes so each heading sits over its column.
		addHeading(SystemDropDownDisplayOption.PROCESSOR_FEATURE,buff,this.systemDropDownList, filler);
		addHeading(SystemDropDownDisplayOption.MHZ,buff,this.systemDropDownList, filler);
		addHeading(SystemDropDownDisplayOption.CORES,buff,this.systemDropDownList, filler);
		addHeading(SystemDropDownDisplayOption.SYSTEM_RPERF_MAX,buff,this.systemDropDownList, filler);
		addHeading(SystemDropDownDisplayOption.SYSTEM_RPERF_RANGE,buff,this.systemDropDownList, filler);
		addHeading(SystemDropDownDisplayOption.SYSTEM_CPW_MAX,buff,this.systemDropDownList, filler);
		addHeading(SystemDropDownDisplayOption.SYSTEM_CPW_RANGE,buff,this.systemDropDownList, filler);
		addHeading(SystemDropDownDisplayOption.SYSTEM_ICPW_MAX,buff,this.systemDropDownList, filler);
		addHeading(SystemDropDownDisplayOption.SYSTEM_ICPW_RANGE,buff,this.systemDropDownList, filler);
		addHeading(SystemDropDownDisplayOption.SYSTEM_XPERF_MIN,buff,this.systemDropDownList, filler);
		addHeading(SystemDropDownDisplayOption.SYSTEM_XPERF_RANGE,buff,this.systemDropDownList, filler);
		addHeading(SystemDropDownDisplayOption.SYSTEM_RATING,buff,this.systemDropDownList, filler);
		addHeading(SystemDropDownDisplayOption.EDITION,buff,this.systemDropDownList, filler);
		addHeading(SystemDropDownDisplayOption.RACK,buff,this.systemDropDownList, filler);
		addHeading(SystemDropDownDisplayOption.ORDERABLE,buff,this.systemDropDownList, filler);
		return buff.toString();
	}
	/**
	 * Formats the specified heading and appends it to the StringBuilder if present,
	 * does nothing otherwise.
	 * @param sdddo
	 * @param buff
	 * @param dropdowns
	 */
	public void addHeading(final SystemDropDownDisplayOption sdddo, StringBuilder buff, final ArrayList<SystemDropDownDisplayOption> dropdowns, final String filler){
		// Options not selected are skipped, so headings drop out just as the data columns do.
		if (dropdowns.contains(sdddo)) {
			buff.append(Justify.centerHTMLText(sdddo.getHeading(), sdddo.getColCharWidth(), filler));
			buff.append("&nbsp;");
		}
	}
	/**
	 * Appends a string representation of the number of cores
	 * @param buff
	 * @param theConfig
	 */
	public void displayCores(StringBuilder buff, BasicSystemConfig theConfig) {
		// Expected as a number or a range such as "0.5-4". A part that is not numeric makes
		// parseDouble throw NumberFormatException.
		String hca = theConfig.getSystemCharacteristics().getHumanCoresAvailable();
		// Find '-' split string on it and display
		// in the old line if needed on output row
		int dashLocation = hca.indexOf("-");
		if (dashLocation != -1) {
			String temp1 = hca.substring(0, dashLocation);
			double cores = Double.parseDouble(temp1);
			boolean isOne=false;
			// A lower bound of 1 or below is shown as 1. isOne is set only when it is 1 or lies
			// between 0 and 1, and it lets a "1-1" range collapse below.
			if (cores == 1.0) {
				buff.append(Justify.rightHTMLText("1", 2, "&nbsp;"));
				isOne=true;
			} else if (cores < 1.0) {
				double dd = Math.ceil(cores);
				if (dd == 1.0) {
					buff.append(Justify.rightHTMLText("1", 2, "&nbsp;"));
					isOne=true;
				}
				else{
					buff.append(Justify.rightHTMLText("1", 2, "&nbsp;"));
				}
			} else {
				buff.append(Justify.rightHTMLText(temp1, 2, "&nbsp;"));
			}
			String temp2 = hca.substring(dashLocation + 1);
			double cores2 = Double.parseDouble(temp2);
			// An upper bound below one prints Math.ceil's double text, e.g. 0.5 gives "-1.0" and
			// one pad, since padding fills the value to four cells.
			if (cores2 < 1.0) {
				buff.append("-");
				buff.append(Math.ceil(cores2));
				for (int j = 0; j < 4 - String.valueOf(Math.ceil(cores2)).length(); j++) {
					buff.append("&nbsp;");
				}
				return;
			} else {
				// Both ends show as 1, so only the single value is kept, with four pads in place
				// of the upper half.
				if (cores2 == 1.0 && isOne) {
					for (int j = 0; j < 4; j++) {
						buff.append("&nbsp;");
					}
					return;
				} else {
					// E.g. "0.5-4" gives the lower part 1, then "-4" and three pads.
					buff.append("-");
					buff.append(temp2);
					for (int j = 0; j < 4 - temp2.length(); j++) {
						buff.append("&nbsp;");
					}
					return;
				}
			}
		} else {
			formatCores(buff, hca);
		}
	}
	public void formatCores(StringBuilder buff, String hca){
		// Values between 0 and 1 show as 1, zero or negative values as 0, exactly 1 as "1" even if
		// written "1.0", larger values as given. Four pads always follow. Non-numeric text throws
		// NumberFormatException.
		double cores = Double.parseDouble(hca);
		if (cores < 1.0) {
			double d = Math.ceil(cores);
			if (d == 1.0) {
				// we will make this an int later on, basically it is >0 but <1
				buff.append(Justify.rightHTMLText("1", 2, "&nbsp;"));
			} else if (d < 1.0) {
				buff.append(Justify.rightHTMLText("0", 2, "&nbsp;"));
			}
		} else if (cores == 1.0) {
			buff.append(Justify.rightHTMLText("1", 2, "&nbsp;"));
		} else {
			buff.append(Justify.rightHTMLText(hca, 2, "&nbsp;"));
		}
		for (int j = 0; j < 4; j++) {
			buff.append("&nbsp;");
		}
	}
	public void displayProcFeature(StringBuilder buff, BasicSystemConfig theConfig, final int width){
		String procFeature=theConfig.getProcessorFeatureCode();
		// Both null and the literal text "null" print as an empty, padded field.
		if(procFeature!=null){
			if(procFeature.equals("null")){
				procFeature="";
			}
		}
		else{
			procFeature="";
		}
		buff.append(Justify.leftHTMLText(procFeature,width, "&nbsp;"));
		buff.append("&nbsp;");
	}
	public final void displayMhz(StringBuilder buff, BasicSystemConfig theConfig, final int width){
		String stringRating=theConfig.getSystemCharacteristics().getHumanMHZ();
		//MHZ is right justified, followed by &nbsp;
		buff.append(Justify.rightHTMLText(stringRating, width, "&nbsp;"));
		buff.append("&nbsp;");
	}
	public String displayEdition(BasicSystemConfig theConfig) {
		StringBuilder buff = new StringBuilder();
		// Edition tags take three cells ("EP" adds a pad) and HA takes two, each followed by a
		// separator. The first matching edition wins. Express is checked for every family.
		if (theConfig.isSystemI()) {
			if (theConfig.isTelephonyModel()) {
				buff.append("Tel");
			} else if (theConfig.isValueModel()) {
				buff.append("Val");
			} else if (theConfig.isStandardModel()) {
				buff.append("Std");
			} else if (theConfig.isEnterpriseModel()) {
				buff.append("EP&nbsp;");
			} else if (theConfig.isSAPModel()) {
				buff.append("SAP");
			} else if (theConfig.isDominoEditionModel()) {
				buff.append("Dom");
			} else if (theConfig.isCollaborationEditionModel()) {
				buff.append("Col");
			} else if (theConfig.isSolutionModel()) {
				buff.append("Sol");
			} else {
				buff.append("&nbsp;&nbsp;&nbsp;");
			}
			buff.append("&nbsp;");
			if (theConfig.isHighAvailabilityModel()) {
				buff.append("HA");
			} else {
				buff.append("&nbsp;&nbsp;");
			}
			buff.append("&nbsp;");
		} else {
			buff.append("&nbsp;&nbsp;&nbsp;");
			buff.append("&nbsp;");
			buff.append("&nbsp;&nbsp;");
			buff.append("&nbsp;");
		}
		if (theConfig.isExpressEditionModel()) {
			buff.append("Ex");
		} else {
			buff.append("&nbsp;&nbsp;");
		}
		buff.append("&nbsp;");
		return buff.toString();
	}
	/**
	 * Aligns a values of n.m, 0.m, n and 0.m
	 *
	 * @param stringRating
	 * @param intWidth
	 *            the number of spaces to allot to the integer portion
	 *            inclusive of the '.' (smallest is 1)
	 * @param decimalWidth
	 *            the number of spaces to allot to the decimal portion,
	 *            inclusive of the '.' (0 or  decimalWidth > 1)
	 * @return
	 */
	public String alignDecimal(String stringRating, int intWidth, int decimalWidth) {
		// Pads the integer part on the left to intWidth and the fraction on the right so decimal
		// points line up. The total is intWidth + decimalWidth cells, e.g. ("12.5",3,3) gives
		// &nbsp;12.5&nbsp;. Null is treated as empty and gives only pads. An integer part longer
		// than intWidth is not cut and widens the row.
		StringBuilder buff=new StringBuilder();
		if (stringRating == null) {
			stringRating = "";
		}
		int dotLocation = stringRating.indexOf(".");
		if (dotLocation == -1) {
			for (int j = 0; j < intWidth - stringRating.length(); j++) {
				buff.append("&nbsp;");
			}
			buff.append(stringRating);
			if(decimalWidth != 0){
				// Without a dot the decimal part becomes decimalWidth pads so the column keeps its
				// width. With width 0 nothing is added.
				buff.append("&nbsp;");
				for (int j = 1; j < decimalWidth; j++) {
					buff.append("&nbsp;");
				}
			}
		} else {
			String temp1 = stringRating.substring(0, dotLocation);
			for (int j = 0; j < intWidth - temp1.length(); j++) {
				buff.append("&nbsp;");
			}
			buff.append(temp1);
			if (decimalWidth != 0) {
				// The fraction is copied in full. Pads fill up to decimalWidth counting the dot,
				// so a longer fraction widens the row.
				buff.append('.');
				String temp2 = stringRating.substring(dotLocation + 1);
				buff.append(temp2);
				for (int j = 1; j < decimalWidth - temp2.length(); j++) {
					buff.append("&nbsp;");
				}
			}
		}
		return buff.toString();
	}
}

/*
 * Holds one drive slot's name and its pSeries and iSeries codes; DriveGroupCodes searches its
 * slots by name or, through getCode, by the code for a given series type.
 */
package com.ibm.spt.insulation.planimport.dasdplacement;

class DriveSlotCode
{
	private String slotName = null;
	private String pSeriesCode = null;
	private String iSeriesCode = null;
	
	
	DriveSlotCode(String slotName, String pSeriesCode, String iSeriesCode)
	{
		this.slotName = slotName;
		this.pSeriesCode = pSeriesCode;
		this.iSeriesCode = iSeriesCode;
	}
	
	
	String getISeriesCode() { return iSeriesCode; }
	// series type 0 selects the iSeries code, anything else the pSeries code
	String getCode(int seriesType) { return (seriesType == 0) ? iSeriesCode : pSeriesCode; }
	String getPSeriesCode() { return pSeriesCode; }
	String getSlotName() { return slotName; }

}

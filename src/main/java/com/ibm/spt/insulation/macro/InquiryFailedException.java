/*
 * Checked exception carrying the InquiryResult of a failed inquiry, returned as given by
 * getInquiryResult.
 */
package com.ibm.spt.insulation.macro;

public class InquiryFailedException extends Exception
{
	private static final long serialVersionUID = -7769670321554828816L;
	private InquiryResult result = null;
	public InquiryFailedException(InquiryResult result)
	{
		super();
		this.result = result;
	}
	public InquiryResult getInquiryResult()
	{
		return result;
	}
}

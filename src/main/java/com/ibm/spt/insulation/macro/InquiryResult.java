package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.ValidationMessage;

import java.util.ArrayList;
import java.util.List;

public final class InquiryResult implements Result {
	
	private List <ValidationMessage> confirmation = null;
	private boolean succeeded = false;
	
	InquiryResult(List <ValidationMessage> confirmation, boolean succeeded) {
		this.confirmation = confirmation == null? new ArrayList <ValidationMessage>() :confirmation;
		this.succeeded = succeeded;
	}
	
	
	/**
	 * Obtain the messages associated with this result.
	 * @return a list of ValidationMessage objects
	 */
	public List<ValidationMessage> getMessages() {
		return confirmation;
	}
	
	/**
	 * Determine if the inquiry succeeded.
	 * @return true if it succeeded
	 */
	public boolean succeeded() {
		return succeeded;
	}

	/**
	 * Get inquiry messages.
	 * @return list (empty does not mean success)
	 */
	public List <ValidationMessage> getConfirmationMessages() {
		// Returns the same list as getMessages().
		return confirmation;
	}

	public String getStringID() {
		// Only the class name and the message count are used. For example, two messages give
		// "com.ibm.spt.insulation.macro.InquiryResult:2".
		return getClass().getName() + ":" + confirmation.size();
	}
}

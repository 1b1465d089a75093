package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.ValidationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Data type for results of actions.
 * <p>
 * Quite simple: it records information about failure or success, and also
 * handles storing all reported ValidationMessages.
 * 
 */
public final class ActionResult implements Result {

	/**
	 * Shared by every instance built with a null list, so nothing may add to a list returned by
	 * the getters when it is this one.
	 */
	private static final List<ValidationMessage> EMPTY = new ArrayList<ValidationMessage>();

	private List<ValidationMessage> errors = null;
	private List<ValidationMessage> info = null;

	private boolean isConstant = false;

	/**
	 * A package internal constructor: library code can still construct new
	 * instances of this type but users of the library cannot construct
	 * instances.
	 * 
	 * @param errorMessages
	 *            The error messages that this action reported.
	 * @param infoMessages
	 *            The information messages that this action reported.
	 */
	ActionResult(List<ValidationMessage> errorMessages,
			List<ValidationMessage> infoMessages) {
		// A null list becomes the shared empty list, so the getters never return null and a null
		// error list counts as success.
		errors = (errorMessages == null) ? EMPTY : errorMessages;
		info = (infoMessages == null) ? EMPTY : infoMessages;
	}

	/**
	 * A constant result refuses setInsulationObject with IllegalStateException.
	 */
	ActionResult(List<ValidationMessage> errorMessages,
			List<ValidationMessage> infoMessages, boolean isConstant) {
		this(errorMessages, infoMessages);
		this.isConstant = isConstant;
	}

	/**
	 * The copy shares the same message lists, is never constant, and starts without the insulation
	 * object.
	 */
	public ActionResult copy() {
		return new ActionResult(errors, info, false);
	}

	/**
	 * Errors come first, then information messages, in a new list the caller may change.
	 */
	public List<ValidationMessage> getMessages() {
		List<ValidationMessage> list = new ArrayList<ValidationMessage>();
		for (int i = 0; i < errors.size(); ++i)
			list.add(errors.get(i));
		for (int i = 0; i < info.size(); ++i)
			list.add(info.get(i));
		return list;
	}

	/**
	 * Information messages never affect success; only an empty error list counts.
	 */
	public boolean succeeded() {
		return errors.isEmpty();
	}

	/**
	 * Get the list of error messages that the action reported.
	 * 
	 * @return The error messages that the action reported.
	 */
	public List<ValidationMessage> getErrorMessages() {
		return errors;
	}

	/**
	 * Get the list of information messages that the action reported.
	 * 
	 * @return The information messages that the action reported.
	 */
	public List<ValidationMessage> getInformationMessages() {
		return info;
	}

	/**
	 * Get the Class name, appended with the size of the error.count and
	 * info.count messages.
	 * 
	 * @see com.ibm.spt.insulation.macro.Result#getStringID()
	 */
	public String getStringID() {
		// Example: two errors and one information message give the class name followed by ":2,1".
		return this.getClass().getName() + ":" + errors.size() + "," + info.size();
	}
	
	/**
	 * This is a convenience object intended strictly for holding additional data.
	 */
	private InsulationObject insulationObject;
	
	/**
	 * Fails on a constant result; copy() gives one on which this can be set.
	 */
	public void setInsulationObject(InsulationObject i) {
		if (isConstant)
			throw new IllegalStateException("Internal error: Attempted to set insulation object on ActionResult constant.");
		insulationObject = i;
	}
	
	
	public InsulationObject getInsulationObject() {
		return insulationObject;
	}
}

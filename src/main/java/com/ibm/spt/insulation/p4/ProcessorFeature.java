/*
 * Represents one processor feature of a P4System as typed properties that the
 * AbstractInsulationObject base stores, each declared once as a static SingleProperty and
 * registered through PROPS. The package-private constructor fills the identifying and capacity
 * properties and leaves the processor count, usable processors and memory null for later setters.
 * checkRange accepts a non-null processor count only when the system's data source lists it for
 * this feature. Getters cast the stored value, and their primitive variants substitute a default
 * when it is unset.
 */
package com.ibm.spt.insulation.p4;

import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;

import java.util.List;

public class ProcessorFeature extends AbstractInsulationObject {
	protected final static SingleProperty SYSTEM = generateProperty(
			ProcessorFeature.class, "SYSTEM", P4System.class, true, false);
	protected final static SingleProperty FEATURE = generateProperty(
			ProcessorFeature.class, "FEATURE", String.class, true);
	protected final static SingleProperty PROCESSOR_FEATURE = generateProperty(
			ProcessorFeature.class, "PROCESSOR_FEATURE", String.class, true);
	protected final static SingleProperty SERVER_FEATURE = generateProperty(
			ProcessorFeature.class, "SERVER_FEATURE", String.class, true);
	protected final static SingleProperty EDITION_FEATURE = generateProperty(
			ProcessorFeature.class, "EDITION_FEATURE", String.class, true);
	protected final static SingleProperty ACCELERATOR_FEATURE = generateProperty(
			ProcessorFeature.class, "ACCELERATOR_FEATURE", String.class, true);
	protected final static SingleProperty PROCESSOR_NODES = generateProperty(
			ProcessorFeature.class, "PROCESSOR_NODES", Integer.class, true);
	protected final static SingleProperty DESCRIPTION = generateProperty(
			ProcessorFeature.class, "DESCRIPTION", String.class, true);
	protected final static SingleProperty POD = generateProperty(
			ProcessorFeature.class, "POD", Boolean.class, true);
	/**
	 * NUM_PROCS and MEMORY_GB are the two properties generated with false as the final flag, and
	 * they are also the two with public setters that go through setValue.
	 */
	protected final static SingleProperty NUM_PROCS = generateProperty(
			ProcessorFeature.class, "NUM_PROCS", Integer.class, false);
	protected final static SingleProperty USABLE_PROCS = generateProperty(
			ProcessorFeature.class, "USABLE_PROCS", Double.class, true);
	/**
	 * Registered under the name "MEMORY", not "MEMORY_GB", so that name is what the base sees.
	 */
	protected final static SingleProperty MEMORY_GB = generateProperty(
			ProcessorFeature.class, "MEMORY", Double.class, false);
	protected final static SingleProperty TOTAL_CPW = generateProperty(
			ProcessorFeature.class, "TOTAL_CPW", Integer.class, true);
	protected final static SingleProperty SUPPORTS_INTERACTIVE = generateProperty(
			ProcessorFeature.class, "SUPPORTS_INTERACTIVE", Boolean.class,
			true);
	protected final static SingleProperty MAX_INTERACTIVE_CPW = generateProperty(
			ProcessorFeature.class, "MAX_INTERACTIVE_CPW", Integer.class, true);

	// Do not modify this array.
	private static final Property[] PROPS = new Property[] { SYSTEM, FEATURE,
			PROCESSOR_FEATURE, SERVER_FEATURE, EDITION_FEATURE,
			ACCELERATOR_FEATURE, PROCESSOR_NODES, DESCRIPTION, POD, NUM_PROCS,
			USABLE_PROCS, MEMORY_GB, TOTAL_CPW, SUPPORTS_INTERACTIVE,
			MAX_INTERACTIVE_CPW };

	ProcessorFeature(P4System system, String feature, String description,
			boolean pod, int totalCpw, boolean supportsInteractive,
			int maxInteractiveCpw, String processorFeature,
			String serverFeature, String editionFeature,
			String acceleratorFeature, int numNodes) {
		// The base class receives PROPS here, so every property used below must be in that array.
		super(PROPS);

		// Internal
		setInternal(SYSTEM, system);
		setInternal(FEATURE, feature);
		setInternal(DESCRIPTION, description);
		// Boxes explicitly, while the int and boolean arguments below rely on autoboxing.
		setInternal(POD, (pod ?(Boolean.TRUE) : (Boolean.FALSE)));
		setInternal(NUM_PROCS, null); // Needs to be set later
		setInternal(USABLE_PROCS, null); // Needs to be set later
		setInternal(MEMORY_GB, null); // Needs to be set later

		// Stored as a boxed Integer, so the -1 default in getTotalCPWAsInt only appears on
		// instances where this was never set, such as those from newInstance.
		setInternal(TOTAL_CPW, totalCpw);
		setInternal(SUPPORTS_INTERACTIVE, supportsInteractive);
		setInternal(PROCESSOR_FEATURE, processorFeature);
		setInternal(SERVER_FEATURE, serverFeature);
		setInternal(EDITION_FEATURE, editionFeature);
		setInternal(ACCELERATOR_FEATURE, acceleratorFeature);
		setInternal(PROCESSOR_NODES, numNodes);

		setInternal(MAX_INTERACTIVE_CPW, maxInteractiveCpw);
	}

	/**
	 * Leaves every property unset; only reachable through newInstance.
	 */
	private ProcessorFeature() {
		super(PROPS);
	}

	public P4System getParentSystem() {
		return getSystem();
	}

	/**
	 * Ignores type and excludedProperties. The ID joins processor, server, edition and accelerator
	 * feature and node count with "/", so "A/B/C/D/2" for two nodes; an unset part shows as
	 * "null".
	 */
	public String getStringID(int type, List<? extends Property> excludedProperties) {
		return getProcessorFeature() + "/" + getServerFeature() + "/"
				+ getEditionFeature() + "/" + getAcceleratorFeature() + "/"
				+ getNumNodes();
	}

	/**
	 * Supplies the base with a blank instance of this class, whose getters then return null or
	 * their defaults.
	 */
	protected ProcessorFeature newInstance() {
		return new ProcessorFeature();
	}

	/**
	 * Only a non-null NUM_PROCS is checked; a null count and every other property are accepted.
	 */
	protected boolean checkRange(Property prop, Object newValue) {

		// Handle setting the number of used processors correctly if we have a
		// valid value to set
		if (prop == NUM_PROCS && (newValue != null)) {

			// Check the valid values of num proc
			List numbersProcessors = getSystem().getDataSource()
					.getAvailableNumbersOfProcessors(this);

			for (int i = 0; i < numbersProcessors.size(); i++) {
				// Matching uses equals, so Integer 3 fits a list of [1, 2, 4] nowhere and is
				// rejected, and an Integer never matches a Long with the same value.
				if (newValue.equals(numbersProcessors.get(i))) {
					return true; // Yes it was valid
				}
			}

			return false; // it was not valid
		}

		return true;
	}

	/**
	 * Shows the bare feature code, which can be null, unlike the compound getStringID.
	 */
	public String toString() {
		return getFeature();
	}

	public String getAcceleratorFeature() {
		return getValueAsString(ACCELERATOR_FEATURE);
	}

	public String getDescription() {
		return getValueAsString(DESCRIPTION);
	}

	public String getEditionFeature() {
		return getValueAsString(EDITION_FEATURE);
	}

	protected void setEditionFeature(String editionFeature) {
		setInternal(EDITION_FEATURE, editionFeature);
	}

	public String getFeature() {
		return getValueAsString(FEATURE);
	}

	public Boolean getSupportsInteractive() {
		return (Boolean) getValue(SUPPORTS_INTERACTIVE);
	}

	/**
	 * Treats an unset flag as false.
	 */
	public boolean supportsInteractive() {
		Boolean sup = getSupportsInteractive();

		if (sup == null) {
			return false;
		}

		return sup.booleanValue();
	}

	public Boolean getPOD() {
		return (Boolean) getValue(POD);
	}

	public boolean isPOD() {
		Boolean pod = getPOD();

		if (pod == null) {
			return false;
		}
		return pod.booleanValue();
	}

	public Integer getMaxInteractiveCPW() {
		return (Integer) getValue(MAX_INTERACTIVE_CPW);
	}

	/**
	 * Returns -1 as the marker for an unset value.
	 */
	public int getMaxInteractiveCPWAsInt() {

		Integer intgr = getMaxInteractiveCPW();

		if (intgr == null) {
			return -1;
		}
		return intgr.intValue();
	}

	public Double getMemoryGB() {
		return (Double) getValue(MEMORY_GB);
	}

	/**
	 * An unset memory reads as 0 here, while unset usable processors read as -1.
	 */
	public double getMemoryGBDoubleValue() {
		Double val = getMemoryGB();
		if (val == null) {
			return 0d;
		}
		return val.doubleValue();
	}

	public String getMemoryGBStringValue() {
		Double val = getMemoryGB();
		if (val == null) {
			return "0";
		}
		// Double formatting keeps the decimal point, so 16 GB gives "16.0", while an unset value
		// gives "0".
		return val.toString();
	}

	public int getNumNodesIntValue() {
		return getValueAsInt(PROCESSOR_NODES);
	}

	public Integer getNumNodes() {
		return (Integer) getValue(PROCESSOR_NODES);
	}

	/**
	 * An unset count reads as 0, which callers cannot tell apart from a stored 0.
	 */
	public int getNumProcessorsIntValue() {
		Integer val = getNumProcessors();
		if (val == null) {
			return 0;
		}
		return val.intValue();
	}

	/**
	 * This method will return the number of processors that is currently
	 * configured on this feature, or null if none is set.
	 */
	public Integer getNumProcessors() {
		return (Integer) getValue(NUM_PROCS);
	}

	public String getProcessorFeature() {
		return (String) getValue(PROCESSOR_FEATURE);
	}

	public String getServerFeature() {
		return (String) getValue(SERVER_FEATURE);
	}

	public P4System getSystem() {
		return (P4System) getValue(SYSTEM);
	}

	public Integer getTotalCPW() {
		return (Integer) getValue(TOTAL_CPW);
	}

	public int getTotalCPWAsInt() {

		Integer intgr = getTotalCPW();

		if (intgr == null) {
			return -1;
		}
		return intgr.intValue();
	}

	/**
	 * Returns -1 when unset, so a negative result means no value rather than a count.
	 */
	public double getUsableProcessorsDoubleValue() {
		Double val = getUsableProcessors();
		if (val == null) {
			return -1d;
		}
		return val.doubleValue();
	}

	public Double getUsableProcessors() {
		return (Double) getValue(USABLE_PROCS);
	}

	/**
	 * Uses setInternal rather than setValue, unlike the public memory and processor setters.
	 */
	protected void setUsableProcessors(Double newValue) {
		setInternal(USABLE_PROCS, newValue);
	}

	/**
	 * Goes through setValue, the same path setNumProcessors uses, rather than setInternal.
	 */
	public void setMemoryGB(Double memoryGb) {
		setValue(MEMORY_GB, memoryGb);
	}

	/**
	 * Copies the other feature's memory, null included; the argument itself must not be null.
	 */
	public void setMemoryGB(ProcessorFeature feature) {
		setMemoryGB(feature.getMemoryGB());
	}

	public void setNumProcessors(Integer numProcessors) {
		setValue(NUM_PROCS, numProcessors);
	}

	/**
	 * Copies the other feature's count through setNumProcessors, so a null count is passed on as
	 * null.
	 */
	public void setNumProcessors(ProcessorFeature feature) {
		setNumProcessors(feature.getNumProcessors());
	}
}

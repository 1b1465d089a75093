package com.ibm.estimatorhelpers.systeminfo;

/**
 * Holds the desired core and drawer counts for one configuration, plus the type-model string of
 * the chosen config. Subclasses supply the brick count.
 */
public abstract class BasicDesiredMtmConfigInfo {
	protected static String copyright() {
		return "\n\n(C) Copyright Example Systems Co. 1999,2011\n\n"; //$NON-NLS-1$
	}

	private int coresDesired = 0; 
	
	private int drawersDesired = 0; 
	private BasicSystemConfig theConfig;
	private String mtm;
	private EstimationIdentificationInfo estimationIdentInfo = new EstimationIdentificationInfo();

	/**
	 * Creates the config info for the given number of desired cores.
	 */
	public BasicDesiredMtmConfigInfo(int coresDesired){
		super();
		this.coresDesired = coresDesired; 

	}

	public abstract int getNumberOfBricks();

	/**
	 * Returns the coresDesired.
	 * @return int
	 */
	public final int getCoresDesired() {
		return coresDesired;
	}

	/**
	 * Sets the coresDesired.
	 * @param coresDesired The coresDesired to set
	 */
	public final void setCoresDesired(int coresDesired) {
		this.coresDesired = coresDesired;
	}

	/**
	 * Returns the theConfig.
	 * @return BasicSystemConfig
	 */
	public final BasicSystemConfig getTheConfig() {
		return theConfig;
	}

	/**
	 * Sets the theConfig and derives the machine type-model string from it.
	 * @param theConfig The theConfig to set
	 */
	public void setTheConfig(BasicSystemConfig theConfig) {
		this.theConfig = theConfig;
		// Reset first so that passing null clears any earlier value to an empty string. A machine
		// type 1234 with model ABC gives "1234-ABC".
		this.mtm = ""; //$NON-NLS-1$
		if(this.theConfig != null) {
			this.mtm = theConfig.getMachineType() + "-" + theConfig.getOrderableMajorModel(); //$NON-NLS-1$
		}
	}

	public final String getMtm(){
		// Null until setTheConfig has been called.
		return this.mtm;
	}

	public final int getDrawersDesired() {
		return drawersDesired;
	}

	public final void setDrawersDesired(int drawersDesired) {
		this.drawersDesired = drawersDesired;
	}

	public final EstimationIdentificationInfo getEstimationIdentInfo() {
		return estimationIdentInfo;
	}

	public final void setEstimationIdentInfo(
		EstimationIdentificationInfo estimationIdentInfo) {
		this.estimationIdentInfo = estimationIdentInfo;
	}

}

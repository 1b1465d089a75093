package com.ibm.p2v.powerestimator.csdmlparser;

/** Helper class to cache model group and cabling group */
class ModelInfo {
	/**
	 * The constructor always overwrites both fields, so the -1 defaults never survive
	 * construction.
	 */
	int modelGroup = -1;
	int cablingGroup = -1;
	
	protected ModelInfo(int modelGroup, int cablingGroup) {
		this.modelGroup = modelGroup;
		this.cablingGroup = cablingGroup;
	}
}

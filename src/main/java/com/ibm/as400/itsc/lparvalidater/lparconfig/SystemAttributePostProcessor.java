/*
 * Holds the feature codes, memory and active processor count given to the constructor, and copies
 * them onto a configuration's first tower when updateModel is called.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

public class SystemAttributePostProcessor {

	String iProcessorFeature = null;
	String iAcceleratorFeature = null;
	String iServerFeature = null;
	String iEditionalFeature = null;
	Double iMemory = null;
	Integer iActiveProcessors = null;
	
	
	
	
	/**
	 * The third argument, packageFeature, is kept as iEditionalFeature and becomes the tower's
	 * package feature code.
	 */
	public SystemAttributePostProcessor(String processorFeature, String serverFeature, String packageFeature,
			String accelFeature, Double memory, Integer actProcs) {
		
		iProcessorFeature = processorFeature;
		iAcceleratorFeature = accelFeature;
		iMemory = memory;
		iActiveProcessors = actProcs;
		iServerFeature = serverFeature;
		iEditionalFeature = packageFeature;
	}
	
	public void updateModel(LPARConfig model){
	
		// Only the tower at index 0 receives these values.
		Tower th = model.getTower(0);
		th.setProcessorFeatureCode(iProcessorFeature);
		th.setPackageFeatureCode(iEditionalFeature);
		th.setServerFeatureCode(iServerFeature);
		th.setMemory(iMemory);
		th.setTotalProcessors(iActiveProcessors);
	}
	
	
}

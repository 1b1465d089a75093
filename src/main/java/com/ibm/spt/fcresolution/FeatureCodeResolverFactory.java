package com.ibm.spt.fcresolution;

/**
 * A factory object that allows the caller to retrieve an object to be used to resolve FRUs. 
 * 
 *
 */
public class FeatureCodeResolverFactory {
	
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static FeatureCodeResolverFactory instance = new FeatureCodeResolverFactory();
	
	
	/**
	 * Returns the singleton instance of this class.
	 * 
	 * @return the instance
	 */
	public static FeatureCodeResolverFactory getInstance() {
		return instance;
	}
	
	/**
	 * Returns an object implementing the FeatureCodeResolver interface. This object can
	 * be used to determine the FRUs of parts in the machine passed in.
	 * 
	 * @param machine the machine to be represented in the FeatureCodeResolver
	 *
	 * @return the FeatureCodeResolver to be used to determine part FRUs.
	 */
	public FeatureCodeResolver getFeatureCodeResolver(Machine machine) {
		// Each call builds a new resolver bound to the given machine, so resolvers never share
		// state.
		return new FeatureCodeResolverImpl(machine);
	}

}

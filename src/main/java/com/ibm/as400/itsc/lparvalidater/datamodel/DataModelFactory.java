package com.ibm.as400.itsc.lparvalidater.datamodel;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;

/**
 * This class is used to create LPARConfigObjects.
 */
public class DataModelFactory {

    /** the singleton instance */
    private static final DataModelFactory INSTANCE = new DataModelFactory();

    /**
     * gets the one and only instance
     * @return the one and only instance
     */
    public static DataModelFactory getInstance() {
        return INSTANCE;
    }
    
    /**
     * hidden constructor for pure singleton pattern
     */
    private DataModelFactory() {
    }

    /**
     * creates the LPARConfigObject requested
     * @param dataModelName the name of the object
     * @throws Exception 
     */
    private LPARConfigObject createLPARConfigObject(final DataModelNames dataModelName) throws Exception {
        // The named class needs an accessible no-arg constructor. If it does not implement
        // LPARConfigObject, the cast throws ClassCastException.
        return (LPARConfigObject)Class.forName(dataModelName.getName()).newInstance();
    }

    protected String getPackageName() {
    	// This uses the runtime class, so a subclass compares names against its own package.
    	return this.getClass().getPackage().getName();
    }
    
    /**
     * gets an LPARConfigObject instance
     * @param dataModelName the name of the LPARConfigObject instance
     * @return the LPARConfigObject instance
     * @throws Exception
     */
    public LPARConfigObject getLPARConfigObjectInstance(final DataModelNames dataModelName) throws Exception {
        // Only classes in the factory's own package may be created, and other names are refused
        // before reflection runs.
        if (isFromThisPackage(dataModelName) == false) {
            throw new RuntimeException("You use incorrect package");
        }
        return createLPARConfigObject(dataModelName);
    }

    protected boolean isFromThisPackage(final DataModelNames dataModelName) {
        String name = dataModelName.getName();
        // The package is everything before the last dot, so ...datamodel.VirtualDisk gives
        // ...datamodel. A name without a dot makes substring throw.
        int end = name.lastIndexOf(".");
        String requestedPackageName = name.substring(0, end);
        String factoryPackageName = getPackageName();
        return requestedPackageName.equals(factoryPackageName);
    }
}

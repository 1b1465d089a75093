package com.ibm.spt.insulation;

import com.ibm.spt.insulation.factory.ILayerFactory;

/**
 * Defines the attributes of a System Platform in a
 * z System Plan File.  This class mainly just contains
 * static instances of different system platforms.
 * 
 */
public interface Platform extends InsulationObject{
    /**
     * Interface fields are implicitly public static final, so the ARCH_ values are public, like
     * the platform instances below.
     */
    static final String ARCH_POWER4 = "POWER4";
    static final String ARCH_POWER5 = "POWER5";
    static final String ARCH_POWER6 = "POWER6";	
    static final String ARCH_POWER7 = "POWER7";	
    /**
     * Each is one shared instance, built through ILayerFactory when this interface is first
     * initialized. Names repeat, for example "System p" for POWER5, POWER6 and POWER7, so only
     * description and architecture tell them apart.
     */
    public static final Platform ISERIES_POWER5 = ILayerFactory.createPlatform("System i", "IBM iSeries POWER5",ARCH_POWER5);//$NON-NLS-1$ //$NON-NLS-2$
    public static final Platform ISERIES_POWER6 = ILayerFactory.createPlatform("System i", "IBM System i POWER6",ARCH_POWER6);//$NON-NLS-1$ //$NON-NLS-2$
    public static final Platform ISERIES_LEGACY = ILayerFactory.createPlatform("iSeries",  "IBM iSeries POWER4",ARCH_POWER4);//$NON-NLS-1$ //$NON-NLS-2$
    public static final Platform PSERIES_POWER5 = ILayerFactory.createPlatform("System p", "IBM pSeries POWER5",ARCH_POWER5);//$NON-NLS-1$ //$NON-NLS-2$
    public static final Platform PSERIES_POWER6 = ILayerFactory.createPlatform("System p", "IBM System p POWER6",ARCH_POWER6);//$NON-NLS-1$ //$NON-NLS-2$
    /**
     * This shares ARCH_POWER6 with ISERIES_POWER6 and PSERIES_POWER6.
     */
    public static final Platform SYNERGY_POWER6 = ILayerFactory.createPlatform("Power Systems", "IBM Power System",ARCH_POWER6);//$NON-NLS-1$//$NON-NLS-2$
    public static final Platform PSERIES_POWER7 = ILayerFactory.createPlatform("System p", "IBM System p POWER7",ARCH_POWER7);//$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Group codes are separate strings from the platform names. For example, SYSTEM_GROUP_SYSTEM_I
     * is "SYSTEMI" while the platform name is "System i".
     */
    public static final String SYSTEM_GROUP_ISERIES = "ISERIES"; //$NON-NLS-1$
    public static final String SYSTEM_GROUP_SYSTEM_I = "SYSTEMI"; //$NON-NLS-1$
    public static final String SYSTEM_GROUP_SYSTEM_P = "SYSTEMP"; //$NON-NLS-1$	
    public static final String SYSTEM_GROUP_POWER_SYSTEMS = "POWERSYSTEMS"; //$NON-NLS-1$	
	
	/**
	 * Copy mechanism specific to this object. 
	 */
    InsulationObject copy(); 
    

    /**
     * match mechanism. 
     */
    boolean matches(InsulationObject o); 
    
	/**
	 * @return Whether this is one of the i5 platform definitions
	 */
    boolean isSystemIPlatform();

	/**
	 * @return Whether this is one of the p5 platform definitions
	 */
    boolean isSystemPPlatform();

	/**
	 * @return Whether this is one of the Synergy platform definitions
	 */
    boolean isSynergyPlatform();
    
    /**
     * @return Whether this system is a p-type system.
     */
    boolean isSystemPType();

	/**
	 * @return Whether this is one of the Power 6 or later platform definitions
	 */
    boolean isPower6orLater();

	/**
	 * @return Whether this is one of the Power 7 or later platform definitions
	 */
    boolean isPower7orLater();

    /**
	 * @return Gets the architecture type of the platform
	 */
	String getArchitectureType();
	
    String getDescription();
    
    String getName();

}

package com.ibm.p2v.powerestimator.csdmlparser;

import com.ibm.p2v.csdml.data.DataStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 *
 * Represents a single CSDML system instance.  A system can be contained within a CSDML document,
 * and is represented by this class - Machine.
 *
 */

public class Machine 
{
	protected static String copyright()
	{
		return "\n\n(C) Copyright Sample Vendor 1999,2011\n\n";
	}
            
    private com.ibm.p2v.powerestimator.csdmlbeans.system.System system = null;
    private DataStore dataStore = null;
    
    /**
     * Built once in the constructor. getUnits hands out this same list, so changes made by a
     * caller show up in later calls.
     */
    private List<Unit> units = null;

    /**
     * Instantiate a new Machine
     *
     * @param system The CSDML system to use as the basis for this new machine
     * @param dataStore The DataStore containing the CSDML tree
     */
    public Machine( com.ibm.p2v.powerestimator.csdmlbeans.system.System system, DataStore dataStore )
    {
        this.system = system;
        this.dataStore = dataStore;
        
        // system must already be assigned, because initializeUnits reads it.
        units  = initializeUnits();
    }

    // Pull all Unit objects (both system and expansion) from the
    // system and wrap them, system units first.
    private List<Unit> initializeUnits() 
    {
    	// System units are added before expansion units, so list order keeps that grouping. A null
    	// child list adds nothing.
    	List unitList = new Vector();

    	List systemUnits = system.getChildren_SystemUnit();
        if ( systemUnits != null )
        {
        	unitList.addAll( systemUnits );
        }
            
    	List expansionUnits = system.getChildren_ExpansionUnit();
        if ( expansionUnits != null )
        {
        	unitList.addAll( expansionUnits );
        }                

        List<Unit> returnList = new ArrayList<Unit>( unitList.size() );

        // Every child must be a hardware.Unit bean. Anything else throws ClassCastException here,
        // during construction.
        for ( Object unitObj : unitList )
        {
            com.ibm.p2v.powerestimator.csdmlbeans.hardware.Unit unit =
            	( com.ibm.p2v.powerestimator.csdmlbeans.hardware.Unit )unitObj;
            returnList.add( new Unit( this, unit ) );
        }

        return returnList;
    }
    
    /**
     * Get the processor feature code
     *
     * @return String The processor feature code
     */
    public String getProcessorFeature()
    {
        return CSDMLQueryUtilities.getProcessorFeature( system );
    }
    
    /**
     * Get the server feature code.
     *
     * @return String The server feature code
     */
    public String getServerFeature()
    {
        return CSDMLQueryUtilities.getServerFeature( system );
    }
    
    /**
     * Get the edition feature code.
     *
     * @return String The edition feature code
     */
    public String getEditionFeature()
    {
        return CSDMLQueryUtilities.getEditionFeature( system );
    }
    
    /**
     * Get the accelerator feature code.
     *
     * @return String The accelerator feature code
     */
    public String getAcceleratorFeature()
    {
        return CSDMLQueryUtilities.getAcceleratorFeature( system );
    }
    
    /**
     * Get the total system memory
     *
     * @return Double The amount of total system memory (in gigabytes)
     */ 
    public Double getTotalSystemMemory()
    {
        return CSDMLQueryUtilities.getTotalSystemMemory( system );
    }
    
    /**
     * Get the number of active processors.
     *
     * @return Integer the number of active processors
     */
    public Integer getNumberOfActivatedProcessors()
    {
        return CSDMLQueryUtilities.getNumberOfActivatedProcessors( system );
    }
    
    /**
     * Get the number of installed processors
     *
     * @return Integer The number of installed processors, as stored on the system
     */
    public Integer getNumberOfInstalledProcessors()
    {
        // This is read straight from the system bean, unlike the other getters, which go through
        // CSDMLQueryUtilities.
        return system.getPropValue_processor_count();
    }         
    
    /**
     * Get the stored MTM for the system
     *
     * @return String  The current MTM
     */
    public String getSystemMachineTypeModel()
    {
        return CSDMLQueryUtilities.getSystemMachineTypeModel( system );
    }
    
    /**
     * Get the list of Units
     *
     * @return List A list of the the Units configured into this machine.
     */
    protected List<Unit> getUnits()
    {
        return this.units;
    }
    
    DataStore getDataStore()
    {
    	return dataStore;
    }
    
    /**
     * Fixed capability flag: this class never reports dependent-part resolution.
     */
    public boolean supportsDependentPartResolution()
    {
    	return false;
    }
    
    /**
     * Fixed capability flag: this class always reports full-system resolution.
     */
    public boolean supportsFullSystemResolution()
    {
    	return true;
    }        
}

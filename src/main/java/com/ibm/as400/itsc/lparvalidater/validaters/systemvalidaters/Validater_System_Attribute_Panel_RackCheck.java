package com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.util.Iterator;
import java.util.Vector;

/**
 * Checks racks across the whole system list, limited to the rack IDs listed in the properties.
 */
public class Validater_System_Attribute_Panel_RackCheck 
        extends com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater
        implements com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.P5ValidationSupport {
	
	static final public String COPYRIGHT = "(C)Copyright IBM Corp. 2006"; //$NON-NLS-1$

    Validater_System_Attribute_Panel_RackCheck() { }
    
    /** Validates, for each valid rack ID, that the EIA space and the number of CECs
     * do not exceed the maximum, and that the rack does not hold different platforms.
     * 
     * @param cfg the configuration to be validated.
     * @throws com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException 
     */
    public void validate(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig cfg)
        throws com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException {

        com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties cp =
            cfg.getProperties();

        //  Get the list of valid rack ids
        java.util.Vector rackList = cp.stringToVector(
                cp.getListOfValidRackIDs(), " ");		//$NON-NLS-1$

        //  If new system does not have a rack ID defined
        //    don't bother with all of the checking below.
        if ((cfg.getTower(0).getRackID() == null) || 
            (cfg.getTower(0).getRackID().length() == 0)) {
            // Returns before any rack is examined. A system without a rack ID never fails here,
            // even when other systems' racks exceed their limits.
            return;
        }

        //  Walk through all the rack IDs and make sure each one is valid
        for (int i = 0; i < rackList.size(); i++) {
        	// Every listed rack is checked, not only the one this system uses. The limits for
        	// every rack come from this system's tower type.
        	String rackID = (String)rackList.elementAt(i);
            //  Get the number of EIA spaces used by all the systems
            int eiaspaceUsed = cfg.getSystemList().getEIASpaceCurrentlyConsumedForRackID(rackID);
            int maxEia = cp.getMaxEIAPerRack(cfg.getSystemTowerName());
            // A count equal to the maximum is allowed. Only exceeding it fails.
            if (eiaspaceUsed > maxEia) {
                //  Too many towers assigned the same rack ID
                String msg = com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages.getErrorMessage("Tower.ChangeRackID.PhysicalSpaceReachedForRackValidateParts", //$NON-NLS-1$
                        new Object[] {
                            	  rackID, 
                                  Integer.toString(eiaspaceUsed),
                                  Integer.toString(maxEia)});
                // Throws at the first failure, so later racks and the remaining checks for this
                // rack are skipped.
                throw new com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException(msg);
            }
            int numSystems = cfg.getSystemList().getNumSystemsForRackID(rackID);
            int maxCECForRack = cp.getMaxCECForSingleRackId(cfg.getSystemTowerName());
            // Same rule as the EIA limit: equal to the maximum is accepted.
            if (numSystems > maxCECForRack) {
                //  Too many CECs assigned the same rack ID
                String msg = com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages.getErrorMessage("Tower.ChangeRackID.MaximumNumberOfCECsReachedForRackValidateParts", //$NON-NLS-1$
                        new Object[] {
                            	  rackID, 
                                  Integer.toString(numSystems),
                                  Integer.toString(maxCECForRack)});
                throw new com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException(msg);
            }
            
            //  Verify that all systems are a common platform for the rackID (can't have
            //  Squadrons and Eclipz systems in the same rack ...)
            String towerDifference = checkForDifferentPlatformsInRack( cfg, rackID );
            // The platform check returns a message rather than throwing. Null means no conflict.
            if ( towerDifference != null ) {
            	//  Throw config exception
            	throw new com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException( towerDifference );
            }
        }
    }
    
    /** Checks if all the systems in the rack are of the same platform,
     * i.e., Squadrons, Eclipz and Apollo systems cannot be installed in 
     * the same frame.
     * @param cfg - configuration
     * @param rackID - rack id being checked
     * @return <i>String</i> - an error message if systems are in the same
     * rack that are of different platforms; otherwise <i>null</i>
     */
    private String checkForDifferentPlatformsInRack( LPARConfig cfg, String rackID ) {
        
        // Only the rack that tower 0 is assigned to is compared. Any other rack ID returns null.
        String rid = cfg.getTower( 0 ).getRackID();
        //  Only check the rack the system is assigned to
        if ( rid == null || rid.length() == 0 || !rid.equals( rackID ) ) {
            return null;
        }
        
        //  Get the systems in the rack and count the platform of each one
	    Vector systemWithNewRackID = cfg.getSystemList().getSystemsByRackID( rackID );
    	
	    // Each system counts toward at most one platform, tested in the order EClipz, Squadrons,
	    // Apollo. A system matching none of them is ignored.
	    int eClipzCount = 0;
	    int squadronCount = 0;
	    int apolloCount = 0;
	    LPARConfigProperties lpcp = LPARConfigProperties.getProperties();
	    
	    //	Loop through all the systems
	    for ( Iterator i = systemWithNewRackID.iterator(); i.hasNext(); ) {
	    	
	    	//	Get the system configuration
	    	LPARConfig currentConfig = (LPARConfig)i.next();
	    	//	Get the system tower name
	    	String tn = currentConfig.getSystemTowerName();

	    	//	Count the platform of the system
	    	if ( lpcp.isEClipzSystem( tn ) ) {
	    		eClipzCount++;
	    	}else if ( lpcp.isSquadronsSystem( tn ) ) {
	    		squadronCount++;
	    	}else if ( lpcp.isApolloSystem( tn ) ) {
	    		apolloCount++;
	    	}
	    	
	    }
	    
	    // Any two platforms with nonzero counts conflict. A rack holding one platform only, for
	    // example three EClipz systems, passes.
	    if ( ( squadronCount > 0 && eClipzCount > 0 ) ||	//	Squadrons/Eclipz platforms in same frame
	    	 ( squadronCount > 0 && apolloCount > 0 ) ||	//	Squadrons/Apollo platforms in same frame
	    	 ( eClipzCount > 0 && apolloCount > 0 ) ) 	{	//	Eclipz/Apollo platforms in same frame
        	//  Create the new message
	    	String fixMessage = LPARValidaterErrorMessages.getErrorMessage( "Tower.RackValidation.DifferentPlatformsInRack", //$NON-NLS-1$
        			new Object[] {
	    		  				rackID 
    		  				} ); 
			return fixMessage;
	    }	    
        return null;
    }
    
}

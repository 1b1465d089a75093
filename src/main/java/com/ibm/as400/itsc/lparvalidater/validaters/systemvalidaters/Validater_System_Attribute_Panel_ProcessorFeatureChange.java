package com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerGroup;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** This class contains validater checks done when selecting a processor
 * feature.  The checks done:
 * <ul>
 *    <li>For 8234-EMA/9117-MMA systems, an XMA/GX card in slot C9 of a system unit
 *        requires at least 2 processor nodes.
 *    <li>For 9116-561, 8231-E2B, 8203-E4A and 8202-E4B systems, the configured expansion
 *        units must be supported by the selected processor feature.
 * </ul>
 */

public class Validater_System_Attribute_Panel_ProcessorFeatureChange
        extends com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater {

	static final public String COPYRIGHT = "(C)Copyright IBM Corp. 2008"; //$NON-NLS-1$
    
    Validater_System_Attribute_Panel_ProcessorFeatureChange() { }
    
    /** Validates the overall LPAR configuration.
     *  @param config the configuration to be validated.
     * @throws ConfigException
     */
    public void validate( com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig config )
        throws com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException {
    	
    	//  Based on the system machine type, do the proper validation check
    	String systemMachineType = config.getSystemTower().getName();
    	// Machine types are compared in their underscore form. Any other type passes with no check
    	// at all.
    	if ( systemMachineType.equals( "9116_561" ) || 
    		 systemMachineType.equals( "8231_E2B" ) || 
    		 systemMachineType.equals( "8203_E4A" ) ||
    		 systemMachineType.equals( "8202_E4B" ) ) {
    		
    		//  Validate exp units when the system machine type is:
    		//  	9116-561
    		//  	8231-E2B
    		//  	8203-E4A
    		//  	8202-E4B
    		validateExpUnits( config, systemMachineType );
    		
    	}else if ( systemMachineType.equals( "8234_EMA" )
				|| systemMachineType.equals( "9117_MMA" ) ) {
    		
    		//	Validate the number primary system units in the configuration (8234/9117) supports the number of slots used by XMA/GX cards
    		validateXMAGXSlots( config );
    		
    	}
    }
    
    /** Verifies that no XMA/GX card is assigned to slot C9 of a system unit tower
     * while fewer than 2 processor nodes are defined.
     * @param config - the configuration to be validated
     * <br><br>
     * <b>Target Conditions</b>:
     *  <br>  1. If an XMA/GX card is assigned to slot C9 of a system unit tower, and fewer than
     *           2 processor nodes are defined, then generate Error.
     * <br><br>
     * @throws ConfigException
     */
    private void validateXMAGXSlots( LPARConfig config ) throws ConfigException {
    	
    	//	Get the system tower
		TowerGroup t = (TowerGroup)config.getSystemTower();
		// A null system tower skips the check. The cast requires getSystemTower() to return a
		// TowerGroup here.
		if ( t != null ) {
			//	Loop through the towers, check if XMA/GX card is defined in each slot
			for ( int i = 0; i < t.getNumTowers(); i++ ) {
				//	Get the ith tower
				Tower tower = t.getTower( i );

				//	Get the C9 slot
				PartSlot slot = tower.getSlotByName( "C9", null );
	            // The node count is always read from tower 0, so it is the same for every tower in
	            // the loop. Only the C9 occupancy differs. An empty C9 never raises the error,
	            // whatever the node count.
	            Part p = slot.getAssignedPart();
	            
	            //	A card in C9 needs at least 2 processor nodes
	            if ( config.getTower( 0 ).getNumProcessorNodes( config.getSystemTowerName() ) < 2 &&
					 p != null ) {
	            	// Throws on the first offending tower, so later towers are not examined. The
	            	// message names the part, the slot as displayed and the tower's user-defined
	            	// name.
	            	throw new ConfigException( ConfigException.ERROR, 
							com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages.getErrorMessage( "Tower.error.CannotDecreaseNodesWhileC9IsUsed", 
							new Object[] { p.getName(), tower.mapSlotName( slot.getName(), LPARConfig.usingInsulationLayer_ ), tower.getUserDefinedName() } ) ); 
				}
			}
		}
    	
    }
    
    /** Validates whether the configured expansion units are supported by the selected
     * processor feature.  If a configured expansion unit is not supported by the selected 
     * processor feature, then an error is generated.
     * @param config - configuration being validated
     * @param systemMachineType - system machine type
     * @throws ConfigException
     */
    private void validateExpUnits( LPARConfig config, String systemMachineType ) 
    throws ConfigException {
        
        //  Get the selected processor feature, then check the expansion units only
        //  for the listed features
        String feature = config.getTower( 0 ).get4DigitProcessorFeatureCode();
        // The parentheses make the 9116_561 test independent of the feature. That type is checked
        // even with a null feature, while the other three types are checked only for the five
        // listed features.
        if ( feature != null && ( feature.equals( "5633" ) ||
        		  feature.equals( "8348" ) ||
        		  feature.equals( "8349" ) ||
        		  feature.equals( "8350" ) ||
        		  feature.equals( "8359" ) ) ||
        		  //  Always check for 9116_561
        		  systemMachineType.equals( "9116_561" ) ) {

			//	Create empty error exceptions list
			List configExceptionList = new ArrayList();
			
			//	Check for errors with the processor feature code and supported
			//	expansion units
			ConfigException ce = validateExpansionTowersSupportedByProcessorFeature( config );
			// At most one exception reaches the list, so the wrapper is thrown with a single
			// entry.
			if ( ce != null ) {
				configExceptionList.add( ce );
			}
			
			if ( configExceptionList.size() > 0 ) {
				throw new ConfigException( configExceptionList );    	
			}
		}
    	
    }
    
	/** Checks for any expansion drawers that are not supported by the selected
	 * processor feature.  If any tower is found to be not supported, an error
	 * is generated.
	 * @param config - configuration
	 * @return <i>ConfigException</i> - null if no errors found, a ConfigException
	 * if errors found
	 */
	private ConfigException validateExpansionTowersSupportedByProcessorFeature( LPARConfig config ) {
		
		// Tower 0 is taken as the system tower. Its full feature code decides which expansion
		// units are allowed, and the 4-digit form is used only in the message.
		Tower systemTower = config.getTower( 0 );
		
		// A set, so a name is reported once even when several towers share it. For example,
		// unsupported towers A, B, A give a two-name set.
		Set unsupportedTowers = new HashSet();
		String towerName;
		boolean allowed;
		
		//	Get the towers
		List towers = config.getTowers();
		LPARConfigProperties lpcp = config.getProperties();
		
		//	Get the processor feature code
		String processorFeatureCode = systemTower.getProcessorFeatureCode(); 
		String systemTowerName = config.getSystemTowerName();
		
		//	Loop through the towers checking if the processor
		//	feature code supports the expansion unit or not
		for ( Iterator i1 = towers.iterator(); i1.hasNext(); ) {
			
			Tower tower = (Tower)i1.next();
			// The system unit itself is never checked against the feature.
			if ( ! tower.isSystemUnit() ) {
				
				// Support is looked up by tower name with the system tower name and the full
				// processor feature code.
				towerName = tower.getName();
				
				//	Call to get if unit supported or not
				allowed = lpcp.isExpansionTowerAllowed( systemTowerName, null, towerName, processorFeatureCode );
				
				//	Check if supported
				if ( ! allowed ) {
					//	Not supported, check if in unsupportedTowers set
					if ( ! unsupportedTowers.contains( towerName ) ) {
						//	Add the tower name
						unsupportedTowers.add( towerName );
					}
				}
			}
		}
		
		//	Check if unsupported towers
		if ( unsupportedTowers.size() != 0 ) {
			//	Unsupported towers found
			
			//	Get the 4 digit processor feature code
			String feature = systemTower.get4DigitProcessorFeatureCode();

			//	Get the number of processor cards for the selected processor feature
			int numProcCards = lpcp.getNumProcCardsByPackage(
					systemTower.getProcessorFeatureCode() );

			//	Create the error message using the feature and the unsupported towers
			String message = MessageFormat.format(
					LPARValidaterErrorMessages.getErrorMessage( "Tower.error.ExpansionUnitsNotSupportedByProcessorFeature" ), //$NON-NLS-1$
					new Object[] {feature, unsupportedTowers, new Integer( numProcCards ) } ); 

			//	Create the config exception listing all the unsupported towers
			ConfigException ce = new ConfigException( ConfigException.ERROR, message, ConfigException.TYPE_HARDWARE );

			// Message arguments are {0} the 4-digit feature, {1} the set of unsupported names in
			// its toString form, and {2} the processor card count for the feature. The severity 50
			// matches the C9 error.
			return ce;    									
		}
			
		// Null means every expansion tower is supported, or there are none.
		return null;
	}
}

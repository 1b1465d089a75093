/*
 * Rejects HSLRIO placements and processor count changes that the CEC, taken as tower 0, cannot
 * support, judged by the system tower name, the processor feature code's n-way range and the
 * processor node count. The whole-configuration validate runs only once tower 0 already holds an
 * HSLRIO and decides whether another one is allowed. The per-slot validate checks one prospective
 * HSLRIO placement. The float overload guards processor count changes on 9113_550 systems. Each
 * failure is a ConfigException whose text comes from LPARValidaterErrorMessages, filled in through
 * MessageFormat.
 */
package com.ibm.as400.itsc.lparvalidater.validaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HSLRIO;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Validates adds of HSLRIO parts.
 */

public class Validater_HSLAdd extends Validater {
	public static final String        COPYRIGHT        = "(C)Copyright IBM Corp. 2004, 2005";

    Validater_HSLAdd() {}
   
    //Checks the basic validity of this HSLRIO add.
    public void validate(LPARConfig cfg) throws ConfigException{
    	// Tower 0 is treated as the CEC, and its name selects which model rule applies below.
    	Tower cecTower = cfg.getTower(0);
    	String cecTowerName = cecTower.getName();
    	String processorFeatureCode = cfg.getTower(0).getProcessorFeatureCode();
		int numNodes;

    	//if there's already an HSLRIO in the CEC, check whether more than 1 is allowed
		if (getNumRIOsInCEC(cfg) >  0) { //already one there--this add will give us more than one.
	    	// The node count is asked of the CEC using the system tower name, and for the four
	    	// models listed next a single node is enough to reject.
	    	numNodes = cecTower.getNumProcessorNodes(cfg.getSystemTowerName());
	    	if (cecTowerName.equals("9406_570") ||
	    		cecTowerName.equals("9117_570") ||
				cecTowerName.equals("9124_720") ||
	    		cecTowerName.equals("9116_561")) {
				
				if (numNodes == 1) {
					// Safe to index here because the enclosing count check guarantees at least one
					// HSLRIO in tower 0; its name fills the first message argument.
					String rioName = getNameRIOInCEC(cfg);
					throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartCannotAddToSingleProcCard"),
																			new Object[]{
																					rioName,
																					cecTowerName,
																					processorFeatureCode
																			}
															));

				}
	    	} else if (cecTowerName.equals("9133_55A")) {
				//An HSLRIO cannot be added to C04 if the model 55A only has one RPC node.
				if (numNodes == 1) {   
					// On a one-node 9133_55A only slot C04 is restricted: an HSLRIO anywhere else
					// in the CEC passes.
					Part slotC04Part = cecTower.getSlotByName("C04", null).getAssignedPart();
					if ((slotC04Part != null) && (slotC04Part instanceof HSLRIO)) {
						throw new ConfigException(	MessageFormat.format(
												LPARValidaterErrorMessages.getErrorMessage("Part.error.CannotBeinSlot"),
												cecTower.mapSlotName("C04",cfg.usingInsulationLayer_),
												slotC04Part.getName()
											)
										);
					}
				}
	    	}
		}
    }


    //Checks the basic validity of prospective processor count change.  In particular,
    //for 9113_550s with an HSLRIO, the processor count may not be changed to 2 or fewer.
    public void validate(LPARConfig cfg, float processorCount) throws ConfigException{
    	Tower cecTower = cfg.getTower(0);
    	// The current total is a double and is compared with the float request, so only an actual
    	// change, such as 4 to 2, goes on to be checked.
    	double totalProcessorsFloat = cecTower.getTotalProcessors();
    	if (cfg.getSystemTowerName().equals("9113_550")) {
    		if (processorCount != totalProcessorsFloat) {
    			//check to ensure it has at least one HSLRIO
    			String rioFeatCodes[] = cfg.numFeatures(new String[] {new String("1806"), new String("1807")});

    			//if processor count <= 2 and an HSLRIO is present, throw exception
    			if (processorCount  <= 2.0f && (rioFeatCodes.length > 0))   {
    				// A request of 2.0 or less is rejected and 2.5 passes; the message shows the
    				// requested count and the current total truncated to an int, so 3.7 prints as
    				// 3.
    				throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CanNotChangeProcessorCountForHSLRIO"), 
    																		new Object[]{
        																			(new Float(processorCount)).toString(),
        																			(new Integer((int)totalProcessorsFloat)).toString()
    																			}
																  ));
    			}
    		}
    	}

	}


	/**
	 * Only HSLRIO parts are checked; any other object returns without error.
	 */
	public void validate(LPARConfig cfg, int towerIndex, int slotGroupIndex, int slotIndex, 
    					 LPARConfigObject pObj) throws ConfigException {

    	//if the part is an HSL-RIO
    	if (pObj instanceof HSLRIO) {
    		LPARConfigProperties properties = cfg.getProperties();
	    	Tower cecTower = cfg.getTower(0);
   			String oldCecProcessorFeatureCode = cecTower.getProcessorFeatureCode();
			// The minimum and maximum n-way of the CEC's current processor feature code come from
			// properties and gate the 9406_570, 9117_570 and 9116_561 rules.
			int minimumNway = properties.getProcessorFeatureCodeNwayMinimum(oldCecProcessorFeatureCode);
   			int maximumNway = properties.getProcessorFeatureCodeNway(oldCecProcessorFeatureCode);
   			String cecTowerName = cfg.getSystemTowerName();

    		// On pSeries squadrons systems other than 9117_570 and 9116_561, an HSLRIO is allowed
    		// only in tower 0.
    		if (!cecTowerName.equals("9117_570") && !cecTowerName.equals("9116_561") && 
    				properties.isPSeriesSquadronsSystem(cfg.getSystemTowerName())) {
    			if (towerIndex != 0) {
					throw new ConfigException(MessageFormat.format(
																LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartCannotAddHSL"),
																new Object[]{
																		pObj.getName()
																}
																));
    			}
    		}

    		if (cecTowerName.equals("9406_570")) {
				// For example, a feature code spanning 1 to 2 ways is rejected, and the message
				// shows its range as "1/2".
				if (maximumNway == 2 && minimumNway == 1) {
					String oldCECFeatureCodeText = cecTower.getProcessorFeatureCode();
					String oldCECProcText = String.valueOf(minimumNway) + '/' + String.valueOf(maximumNway);
					throw new ConfigException(MessageFormat.format(
																LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartCannotAddHSLToOneTwoWay"),
																new Object[]{
																		pObj.getName(),
																		cecTowerName,
																		oldCECFeatureCodeText,
																		oldCECProcText
																}
																));
				}
    		} else if (cecTowerName.equals("9117_570") || cecTowerName.equals("9116_561")) { 
    			// For these models any feature code with a maximum of 2 ways is rejected.
    			if (maximumNway == 2 && minimumNway <= 2) {
    				String oldCECFeatureCodeText = cecTower.getProcessorFeatureCode();
    				throw new ConfigException(MessageFormat.format(
																LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartCannotAddToSingleProcCard"),
																new Object[]{
																		pObj.getName(),
																		cecTowerName,
																		oldCECFeatureCodeText
																}
																));
    			}
    		} else if (cecTowerName.equals("9133_55A")) {
				// The target slot is looked up in the given tower, which need not be the CEC.
				PartSlot partSlot =	cfg.getTower(towerIndex).getSlotGroup(slotGroupIndex).getSlot(slotIndex);
				if (partSlot.getName().equals("C04")) {
    				if ( cecTower.getNumProcessorNodes(cecTowerName) < 2) {
						// The slot name in the message is mapped through the slot's own tower,
						// honouring the configuration's insulation-layer flag.
						Tower partTower = partSlot.getContainingTower();
						throw new ConfigException( MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage("Part.error.CannotBeinSlot"),
													 		partTower.mapSlotName("C04", cfg.usingInsulationLayer_), 
													 		pObj.getName()
													 		)
													 );
					}
				}
    		} else if (cecTowerName.equals("9124_720")) { 
    			// Exactly one processor node rejects the add; any other count passes.
    			if (cecTower.getNumProcessorNodes(cecTowerName) == 1) {
					throw new ConfigException(MessageFormat.format(
																LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartCannotAddToSingleProcCard"),
																new Object[]{
																		pObj.getName(),
																		cecTowerName,
						    									        		cfg.getTower(0).getProcessorFeatureCode()
																}
																));
    			}
			}
    	}
	}
    
	/**
	 * Counts HSLRIO parts in tower 0; a null vector counts as zero, and any exception, such as a
	 * class-loading failure, is rethrown unchecked.
	 */
	private int getNumRIOsInCEC(LPARConfig cfg){
        try {
            Vector v = cfg.getTower(0).getPartsByType(Class.forName("com.ibm.as400.itsc.lparvalidater.lparconfig.HSLRIO"));
            if (v != null) return v.size();
            else return 0;
        }catch(Exception e) {
			throw new RuntimeException(e);
        }
    }
    
	/**
	 * Returns the first HSLRIO's name in tower 0, or null when the part lookup yields no vector.
	 */
	private String getNameRIOInCEC(LPARConfig cfg) {
        try {
            String nameRIO = null;
            Vector v = cfg.getTower(0).getPartsByType(Class.forName("com.ibm.as400.itsc.lparvalidater.lparconfig.HSLRIO"));
            if (v != null) {
                Part p = (Part)v.elementAt(0);
                nameRIO = p.getName();
            }
            return nameRIO;
        }catch(Exception e) {
			throw new RuntimeException(e);
        }
    }
}

/*
 * Rejects initial-order configurations whose console placement breaks a per-model rule, chosen by
 * the system tower name. For 9406_520 it checks the primary and alternate console slots of tower
 * 0, and for 9406_570 those slots in every tower of the group, passing the assigned parts to
 * invalidConsoleCombo. For 9119_FHA and 9119_FHB it hands off to
 * validateFHAFHBContainsIBMiConsoleWhenPOSi. That method finds the primary partition through slot
 * C10 of the first I/O tower and checks where console and ECS IOAs sit. Every failure is thrown as
 * a single ERROR ConfigException, so the first problem found ends the validation; other tower
 * names and a null name pass without checks.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Console;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerGroup;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.List;

/**
 * Checks the console placement of an initial order configuration.
 */
public class Validater_IFO_System_ConsoleCheck extends Validater
{
  public static final String COPYRIGHT = "(C)Copyright Sample Vendor 2008";

	/**
	 * Constructor
	 */
	Validater_IFO_System_ConsoleCheck()
	{}

   /**
    * Checks the primary and alternate console parts and the console placement
    * for the supported system towers.
    *
    * @param config LPARConfig object to validate.
    *
    * @exception ConfigException If a problem is found, a ConfigException will be thrown.
    */
   public void validate( LPARConfig config ) throws ConfigException
   {
      String systemTowerName = config.getSystemTowerName();  
      if(systemTowerName != null){
         if(systemTowerName.equals("9406_520") ){
            // Only tower 0 is examined for this model, and its error names the system tower rather
            // than a user-defined tower name.
            Tower  tower = config.getTower(0);
            //primary and alternate console parts must not form an invalid combination
            Part primaryConsole   = tower.getSlotByName("C02", null).getAssignedPart(); //primary
            Part alternateConsole = tower.getSlotByName("C05", null).getAssignedPart(); //alternate
            // An empty primary or alternate slot is never a bad combination, so the combo test
            // runs only when both slots hold a part.
            if (primaryConsole != null && alternateConsole != null)
            {   
                if(invalidConsoleCombo(primaryConsole, alternateConsole)){
                   // Message parameters, in order: the primary part name, the two slot names
                   // mapped through the insulation layer setting, and the system tower name.
                   Object msgParms[] = {primaryConsole.getName(), tower.mapSlotName("C02",LPARConfig.usingInsulationLayer_),tower.mapSlotName("C05",LPARConfig.usingInsulationLayer_),systemTowerName};
                   String errorMessage = java.text.MessageFormat.format(
                                      LPARValidaterErrorMessages.getErrorMessage("Mis.warn.IdenticalConsolesOnInitialOrders"), msgParms);
                   throw new ConfigException(ConfigException.ERROR, errorMessage);
                }
            }
         }
         else if (systemTowerName.equals("9406_570")){
             // The system tower is used as a group here, and its member towers are checked in
             // index order; the first offending tower throws, so later towers are not reported.
             TowerGroup towerGroup = (TowerGroup)config.getSystemTower(); 
             int numTowers = towerGroup.getNumTowers();  
             for(int i = 0;i< numTowers; i++){
                 Tower  tower = towerGroup.getTower(i);
                //primary and alternate console parts must not form an invalid combination
                Part primaryConsole   = tower.getSlotByName("C04", null).getAssignedPart(); //primary
                Part alternateConsole = tower.getSlotByName("C06", null).getAssignedPart(); //alternate
                if (primaryConsole != null && alternateConsole != null)
                {   
                    if(invalidConsoleCombo(primaryConsole, alternateConsole)){
                       // The last parameter is the offending tower's user-defined name, so the
                       // message points at one member of the group instead of the whole system.
                       Object msgParms[] = {primaryConsole.getName(), tower.mapSlotName("C04",LPARConfig.usingInsulationLayer_),tower.mapSlotName("C06",LPARConfig.usingInsulationLayer_),tower.getUserDefinedName()};
                       String errorMessage = java.text.MessageFormat.format(
                                          LPARValidaterErrorMessages.getErrorMessage("Mis.warn.IdenticalConsolesOnInitialOrders"), msgParms);
                       throw new ConfigException(ConfigException.ERROR, errorMessage);
                    }
                }
             }
         }
         else if (systemTowerName.equals("9119_FHA") || systemTowerName.equals("9119_FHB")){
         	validateFHAFHBContainsIBMiConsoleWhenPOSi(config);
         }             
     }         
   }

    /**
     * Treats the partition that owns slot C10 of the first I/O tower as the primary partition and
     * checks console IOA placement only when the primary OS feature is "2145". The rule applied
     * depends on whether the first I/O tower passes isBonnieAndClydeIBExpansion (same backplane as
     * C10) or isTres24Drawer (C8, or C9 together with the ECS IOA). Each violation throws a
     * hardware-type ERROR ConfigException.
     */
    private void validateFHAFHBContainsIBMiConsoleWhenPOSi(LPARConfig config) throws ConfigException{
    	LPARConfigProperties props = config.getProperties();
    	Partition primaryPartition = null;
    	Tower firstIOTower = config.getFirstIOTower();
    	PartSlot c10PartSlot = firstIOTower.getSlotByName("C10", null); 
    	if (c10PartSlot != null){
    		// Every rule below relies on this partition; if C10 has no assigned part or no
    		// matching partition, the method returns before any check.
    		primaryPartition = config.getPartition(c10PartSlot.getActualPartition());
    		c10PartSlot.getContainingBackplane();
    	}

    	String primaryOSFeature = config.getPrimaryOSFeature();
    	if(c10PartSlot == null || c10PartSlot.getAssignedPart() == null || primaryPartition == null || primaryOSFeature == null){
    		//nothing to check without an assigned C10 slot, its partition and a primary OS feature
    		return;
    	}
    	
    	// The first branch handles an assigned, non-switchable iSeries primary partition. The
    	// else-if catches unassigned, switchable or other-feature partitions. So the final else
    	// only ever sees a non-iSeries primary partition with feature "2145", where any
    	// partition's console may satisfy the rule.
    	if(primaryPartition.isiSeries() && !primaryPartition.isUnassigned() && !primaryPartition.isiSeriesSwitchable() && primaryOSFeature.equals("2145")){
    		Console primaryConsole = primaryPartition.getPrimaryConsole();
    		PartSlot C09PartSlot = null; 
    		// Searches only the primary partition's parts for an ECS IOA. The loop stops at one in
    		// C9 of the first I/O tower; otherwise C09PartSlot ends as the slot of the last ECS
    		// IOA seen, or null if there is none.
    		List<Part> allParts = config.getAllPartsInPartition(primaryPartition);
    		for(Part part : allParts)
            {
                if( !config.getProperties().isECSIOA(part.getName()))
                    continue;
                else{
                	C09PartSlot = part.getContainingSlot();
                	if(C09PartSlot.getName().equals("C9") && C09PartSlot.getContainingTower() == firstIOTower){
                		//ECS IOA found in C9 of the first I/O tower
                		break;
                	}
                }
            }

    		if(primaryConsole == null || primaryConsole.getIOA() == null){
    			//no console... that's a supported configuration... move on
    			return;
    		}
    		
    		Tower consoleTower = primaryConsole.getIOA().getContainingTower();
    		if(props.isBonnieAndClydeIBExpansion(firstIOTower.getName())){
    			//console must be in the same backplane as where C10 is located.
        		PartSlot consoleIOASlot = primaryConsole.getIOA().getContainingSlot(); 
    			// Backplanes are compared by reference, so the console IOA's slot and C10 must
    			// belong to the same Backplane object.
    			if(c10PartSlot.getContainingBackplane() != consoleIOASlot.getContainingBackplane()){
        			throw new ConfigException(ConfigException.ERROR,
            				MessageFormat.format(
            						LPARValidaterErrorMessages.getErrorMessage("Part.error.ConsoleIOAMustBeInC01C09"), 
            						primaryConsole.getIOA().getName(),
            						consoleTower.mapSlotBpName(primaryConsole.getIOA().getContainingSlot().getNameInternal(), LPARConfig.usingInsulationLayer_),
            						firstIOTower.getUserDefinedName(),
            						primaryConsole.getIOA().getContainingTower().getUserDefinedName(),
            						c10PartSlot.getContainingTower().getUserDefinedName()
		        					), ConfigException.TYPE_HARDWARE);            				
            }
        	}
    		// The backplane rule and this rule are separate ifs, so a tower passing both property
    		// tests is checked against both, backplane first.
    		if (props.isTres24Drawer(firstIOTower.getName())){
    			
    			// Example: with the ECS IOA and console together in C9 of the first I/O tower the
    			// method returns. With them together in another tower, or in a slot other than C9,
    			// it throws ECSAndConsoleIOAMustBeInC09.
    			if(primaryConsole.getIOA().getContainingSlot().equals(C09PartSlot)){
    				if(primaryConsole.getIOA().getContainingTower() == firstIOTower && primaryConsole.getIOA().getContainingSlot().getName().equals("C9")){
    					return;
    				}
    				else{
    	    			throw new ConfigException(ConfigException.ERROR,
    	    				MessageFormat.format(
    	    						LPARValidaterErrorMessages.getErrorMessage("Part.error.ECSAndConsoleIOAMustBeInC09"), 
    	    						primaryConsole.getIOA().getName(),
    	    						consoleTower.mapSlotBpName(primaryConsole.getIOA().getContainingSlot().getNameInternal(), LPARConfig.usingInsulationLayer_),
    	    						firstIOTower.getUserDefinedName(),
    	    						primaryConsole.getIOA().getContainingTower().getUserDefinedName(),
    	    						c10PartSlot.getContainingTower().getUserDefinedName()
    			        	), ConfigException.TYPE_HARDWARE);
    				}
    			}
    			else{
    				// A console kept apart from the ECS IOA passes only in C8 of the first I/O
    				// tower; for example, a console in C7 throws ConsoleIOAMustBeInC08.
    				if(primaryConsole.getIOA().getContainingTower() == firstIOTower && primaryConsole.getIOA().getContainingSlot().getName().equals("C8")){
    					return;
    				}
    				else{
    	    			throw new ConfigException(ConfigException.ERROR,
    	    				MessageFormat.format(
    	    						LPARValidaterErrorMessages.getErrorMessage("Part.error.ConsoleIOAMustBeInC08"), 
    	    						primaryConsole.getIOA().getName(),
    	    						consoleTower.mapSlotBpName(primaryConsole.getIOA().getContainingSlot().getNameInternal(), LPARConfig.usingInsulationLayer_),
    	    						firstIOTower.getUserDefinedName(),
    	    						primaryConsole.getIOA().getContainingTower().getUserDefinedName(),
    	    						c10PartSlot.getContainingTower().getUserDefinedName()
    					), ConfigException.TYPE_HARDWARE);
        			}
    				
    			}
    		}
    	}
    	else if (primaryPartition.isUnassigned() || primaryPartition.isiSeriesSwitchable() || !primaryOSFeature.equals("2145")){
    		//nothing to check for unassigned or switchable partitions or another primary OS feature
    		return;
    	}
    	else{
    		if(props.isBonnieAndClydeIBExpansion(firstIOTower.getName())){
    			boolean useBackPlaneMirror = false;
    			Backplane bp = c10PartSlot.getContainingBackplane();
    			List<Partition> pList = config.getPartitions();
    			// Passes as soon as any partition's console IOA sits on C10's backplane object.
    			// With no such console the error names the system and the first I/O tower rather
    			// than a part.
    			for(Partition part : pList){
    				Console console = part.getPrimaryConsole();
    				if(console != null && console.getIOA() != null){
    					if(console.getIOA().getContainingSlot().getContainingBackplane() == bp){
    						useBackPlaneMirror = true;
    						break;
    					}
    				}
    			}
    			if(!useBackPlaneMirror){
        			throw new ConfigException(ConfigException.ERROR,
                				MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
                						"Part.error.ConsoleIOAMustBeInC01C09ForSystem"), 
                						config.getSystemName(),
                						firstIOTower.getUserDefinedName()
                						), ConfigException.TYPE_HARDWARE);
    			}
        	}
    		else if (props.isTres24Drawer(firstIOTower.getName())){
    			boolean isConsoleOK = false;
    	    	// Slots are compared by reference against this C8 slot object of the first I/O
    	    	// tower, and any partition's primary console there makes the configuration
    	    	// acceptable.
    	    	PartSlot C08PartSlot = firstIOTower.getSlotByName("C8", null); 
       			//a primary console of any partition in C8 is acceptable
    			List<Partition> pList = config.getPartitions();
    			for(Partition part : pList){
    				Console console = part.getPrimaryConsole();
    				if(console != null && console.getIOA() != null){
    					if(console.getIOA().getContainingSlot() == C08PartSlot){
    						isConsoleOK = true;
    						break;
    					}
    				}
    			}
    			
    			//check primaryPartition console for console == ECS location.
        		PartSlot C09PartSlot = null; 
        		// Unlike the iSeries case, this search covers every part of the first I/O tower,
        		// not just the primary partition's. It stops at the first ECS IOA in C9 and
        		// otherwise keeps the slot of the last one found.
        		List<Part> allParts = config.getFirstIOTower().getAllParts();
        		Console primaryConsole = null;
        		if(primaryPartition != null){
        			primaryConsole = primaryPartition.getPrimaryConsole();
        		}
        		

                for(Part part : allParts)
                {
                    if( !config.getProperties().isECSIOA(part.getName()))
                        continue;
                    else{
                    	C09PartSlot = part.getContainingSlot();
                    	if(part.getContainingSlot().getName().equals("C9")){
                    		C09PartSlot = part.getContainingSlot();
                    		break;
                    	}
                    }
                }
    			// Throws only when no partition has its console in C8 and the primary partition's
    			// console is missing, has no IOA, or sits outside the ECS slot found above.
    			// Example: with no C8 console but the primary console IOA sharing the C9 ECS slot,
    			// the check passes.
    			if(!isConsoleOK && (primaryConsole == null || (primaryConsole.getIOA() == null || (!primaryConsole.getIOA().getContainingSlot().equals(C09PartSlot))))){
        			throw new ConfigException(ConfigException.ERROR,
                				MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(
                						"Part.error.ConsoleIOAMustBeInC08ForSystem"), 
                						config.getSystemName(),
                						firstIOTower.getUserDefinedName()
                						), ConfigException.TYPE_HARDWARE);
    			}
        	}
    	}
    }
    
    /**
     * Returns true when the ordered pair of primary and alternate part names equals a table row,
     * using exact string equality. Both orders of the mixed pair are listed, so ("2744","2849")
     * and ("2849","2744") are both invalid, while ("4746","2744") is allowed because no row pairs
     * them.
     */
    private boolean invalidConsoleCombo(Part partA, Part partB){
    	boolean invalidCombo = false;
        String[][] invalidCombinations = {{"4746", "4746"}, {"2744", "2744"}, {"2849", "2849"}, {"2744", "2849"}, {"2849", "2744"} };
        String nameA = partA.getName();
        String nameB = partB.getName();
        
        for(int i=0; i<invalidCombinations.length; i++){
        	if(nameA.equals(invalidCombinations[i][0]) && nameB.equals(invalidCombinations[i][1])){
        		invalidCombo = true;
        		break;
        	}
        }
        return invalidCombo;
    }

    
}

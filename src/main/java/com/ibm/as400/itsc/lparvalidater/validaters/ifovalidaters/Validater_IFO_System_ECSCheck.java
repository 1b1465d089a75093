/*
 * Checks that an ECS IOA sits in a slot the properties allow for its feature, and reports required
 * or recommended placement problems together. loadECSCardsForSystem parses the first I/O tower's
 * feature/slot entries into ECSSlotPairing objects. From these, validate derives the allowed slot
 * and card lists for messages and the slot list for each ECS part it finds. A missing ECS IOA
 * gives an ERROR when the system requires one and a WARNING when it only recommends one, and
 * 9119_FHA and 9119_FHB systems also get INFORMATION entries from
 * validateFHAFHB_ECSInFirstIOTower. All entries are collected in one vector and thrown at the end
 * as a single ConfigException.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters;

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
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class Validater_IFO_System_ECSCheck extends Validater
{
  public static final String COPYRIGHT = "(C)Copyright Sample Vendor 2008";

    /**
     * Property lookups used for the ECS feature test, the first I/O tower type tests and the
     * feature/slot entries.
     */
    LPARConfigProperties props = LPARConfigProperties.getProperties();
    
	/**
	 * Constructor
	 */
	Validater_IFO_System_ECSCheck()
	{}

   /**
    * Checks that an ECS IOA is present in an allowed slot when the system
    * requires or recommends one.
    *
    * @param config LPARConfig object to validate.
    *
    * @exception ConfigException If a problem is found, a ConfigException will be thrown.
    */
   public void validate( LPARConfig config )
       throws ConfigException
   {
       Vector<ConfigException> exceptions = new Vector<ConfigException>();

       List<Part> allParts = new Vector<Part>();
       Tower firstIOTower = config.getFirstIOTower();

       // For a tower group the parts of every member tower are searched; otherwise only the first
       // I/O tower's parts are, so an ECS IOA in any other tower is not counted.
       if(config.getSystemTower() instanceof TowerGroup)
       {
           TowerGroup towerGroup = (TowerGroup)config.getSystemTower();

           for( Tower tower  : towerGroup.getTowers() ){
               allParts.addAll( tower.getAllParts() );
           }
       }
       else{
           allParts = firstIOTower.getAllParts();
       }
       
       // The pairings always come from the first I/O tower's entries, even when parts from every
       // tower of a group are searched.
       List<ECSSlotPairing> slotPairings = loadECSCardsForSystem( config );
       List<String> allowedECSCardsForSystem = getAllowedECSCardsForSystem( slotPairings );
       List<String> allowedECSSlotsForSystem = getAllowedECSSlotsForSystem( slotPairings );
       
       boolean foundECSIOA = false;
       boolean isECSRequiredForSystem = false;
       boolean isECSReccomendedForSystem = false;

       // A required ECS IOA takes precedence, so a system that both requires and recommends one
       // only ever gets the ERROR.
       if( config.doesSystemRequireECSIOA() )
          isECSRequiredForSystem = true;
       else if (config.doesSystemRecommendECSIOA())
    	  isECSReccomendedForSystem = true;
       
       // An ECS IOA counts only if its slot name is listed for its own feature. For example, a
       // feature allowed in [C08, C09] placed in C05 leaves foundECSIOA false. The first match
       // ends the scan.
       for(Part part : allParts){
    	   String sFeature = part.getName();
    	   String sSlot = part.getContainingSlot().getName();
    	   if( props.isECSIOA( sFeature ) ){
    		   List<String> slotsForFeature = getSlotsAllowedForFeature(slotPairings, sFeature);
    		   if( slotsForFeature.contains( sSlot )){
    			   foundECSIOA = true;
    			   break;
    		   }
    	   }
       }
       if( isECSRequiredForSystem && !foundECSIOA )
       {
           exceptions.add( new ConfigException( ConfigException.ERROR
                   , MessageFormat.format( 
                           LPARValidaterErrorMessages.getErrorMessage("IFO.error.ECSIOARequiredForSystem")
                         , config.getSystemName()
                         , firstIOTower.mapSlotNameVector( (Vector<String>) allowedECSSlotsForSystem, LPARConfig.usingInsulationLayer_ )
                         , allowedECSCardsForSystem
                       )
                   ));
       }else if( isECSReccomendedForSystem && !foundECSIOA ){
           exceptions.add( new ConfigException( ConfigException.WARNING
                   , MessageFormat.format( 
                           LPARValidaterErrorMessages.getErrorMessage("IFO.warn.ECSIOARecommendedForSystem")
                         , config.getSystemName()
                         , firstIOTower.mapSlotNameVector( (Vector<String>) allowedECSSlotsForSystem, LPARConfig.usingInsulationLayer_ )
                         , allowedECSCardsForSystem
                       )
                   ));
           
       }
       
       
      // The FHA/FHB check adds INFORMATION entries to the same vector, so they are thrown together
      // with any error or warning above.
      if(config.getSystemTowerName().equals("9119_FHA") || config.getSystemTowerName().equals("9119_FHB"))
          validateFHAFHB_ECSInFirstIOTower( config, exceptions );
       
       // One exception built from the vector reports every collected problem at once; an empty
       // vector means the configuration passes.
       if( exceptions.size() > 0 )
           throw new ConfigException( exceptions );
   }
   
  
   /**
    * When the primary OS feature is 2145, adds a recommendation if the ECS IOA
    * in the first I/O tower is not in the expected location.
    * @param config
    * @param exceptions collects the recommendations
    */
   private void validateFHAFHB_ECSInFirstIOTower( LPARConfig config, Vector<ConfigException> exceptions ){
	   // The partition that owns C10 of the first I/O tower is taken as the primary partition, but
	   // only the Tres24 branch consults it, to find its console.
	   Partition primaryPartition = null;
   	Tower firstIOTower = config.getFirstIOTower();
   	PartSlot c10PartSlot = firstIOTower.getSlotByName("C10", null); 
   	if (c10PartSlot != null){
   		primaryPartition = config.getPartition(c10PartSlot.getActualPartition());
   	}

	   
		String primaryOSFeature = config.getPrimaryOSFeature();
		// Used as a flag: it becomes 1 once the first ECS IOA found shares C10's backplane object,
		// and stays 0 otherwise.
		int ecsShouldBeOnFirstIOTower = 0;
   	// Nothing is added unless the primary OS feature is "2145"; a null feature skips this check
   	// without any entry.
   	if(primaryOSFeature != null && primaryOSFeature.equals("2145")){
	   		if(props.isBonnieAndClydeIBExpansion(firstIOTower.getName())){
	    		Part ecsPart = null;
	    		PartSlot ecsSlot = null;
	    	    
	    		// Only the first ECS IOA in the first I/O tower is considered, because a non-null
	    		// ecsPart blocks later matches, although the loop still visits the remaining
	    		// parts.
	    		for(Part part :config.getFirstIOTower().getAllParts() ){
	    			if(ecsPart == null && config.getProperties().isECSIOA(part.getName())){
	    				ecsPart = part;
	    				ecsSlot = part.getContainingSlot();
                    	if(c10PartSlot != null && c10PartSlot.getContainingBackplane() == ecsSlot.getContainingBackplane())
                    	{	
                    		ecsShouldBeOnFirstIOTower = 1;
                    	}
	    			}
	            }
	            if(ecsPart != null && ecsSlot != null){
		    		// Adds an entry only when an ECS IOA exists and C10 exists on a different
		    		// backplane. With no ECS IOA in the tower nothing is added here, and that case
		    		// is left to the required/recommended check in validate.
		    		if(ecsShouldBeOnFirstIOTower == 0 && c10PartSlot != null){   
		    			//ECS IOA is not on the backplane of C10
		    				
		    			Tower consoleTower = ecsPart.getContainingTower();
		    			exceptions.add( new ConfigException( ConfigException.INFORMATION
		    		            , MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage("Part.info.ECSIOAMustBeInC01C09")
		    		                                    ,ecsPart.getName()
			            						, consoleTower.mapSlotBpName(ecsPart.getContainingSlot().getNameInternal(), LPARConfig.usingInsulationLayer_)
		    		                                    ,ecsPart.getContainingTower().getUserDefinedName()
		    		                                    ,c10PartSlot.getContainingTower().getUserDefinedName()
		    		           ), ConfigException.TYPE_HARDWARE));
		    		}
	            }
	    	}
	    	else if (props.isTres24Drawer(firstIOTower.getName())){
	    		Console primaryConsole = null;
	            PartSlot C09PartSlot = null; 
	            Part ecsPart = null;
	            boolean isConsoleInC09PonyFalse = false;
	    		if(primaryPartition != null){
	    			primaryConsole = primaryPartition.getPrimaryConsole();
	    		}
	            // Stops at the first ECS IOA in C9; otherwise ecsPart and C09PartSlot end up
	            // describing the last ECS IOA in the tower, or stay null when there is none.
	            for(Part part : config.getFirstIOTower().getAllParts() )
	            {
	            	if( !config.getProperties().isECSIOA(part.getName()))
	            		continue;
	            	ecsPart = part;
	            	C09PartSlot = part.getContainingSlot();
	            	if(part.getContainingSlot().getName().equals("C9")){
	            		C09PartSlot = part.getContainingSlot();
	            		// isConsoleInC09PonyFalse becomes true only when an ECS IOA sits in C9,
	            		// and in that case no recommendation is added.
	            		isConsoleInC09PonyFalse = true;
	            		break;
	            	}
	            }
	            
	            //ECS IOA not in C9: recommend moving it unless the primary console is in the ECS IOA slot
				if(ecsPart != null && isConsoleInC09PonyFalse == false && c10PartSlot != null){   
			    	Tower consoleTower = ecsPart.getContainingTower();
			    	// With a console IOA, the recommendation is added only when that IOA is
			    	// outside the ECS IOA's slot, so a console sharing the ECS slot suppresses it.
			    	// With no console or no console IOA, the else branch always adds it.
			    	if(primaryConsole != null && primaryConsole.getIOA() != null){
			    		if(primaryConsole != null && ( primaryConsole.getIOA() != null &&(! primaryConsole.getIOA().getContainingSlot().equals(C09PartSlot)))){
			            	exceptions.add( new ConfigException( ConfigException.INFORMATION
				    		            , MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage("Part.info.ECSIOAMustBeInC09")
				    		                                    ,ecsPart.getName()
					            						, consoleTower.mapSlotBpName(ecsPart.getContainingSlot().getNameInternal(), LPARConfig.usingInsulationLayer_)
				    		                                    ,ecsPart.getContainingTower().getUserDefinedName()
				    		                                    ,c10PartSlot.getContainingTower().getUserDefinedName()
				    		           ), ConfigException.TYPE_HARDWARE));
			    		}
			    	}
			    	else{
		            	exceptions.add( new ConfigException( ConfigException.INFORMATION
			    		            , MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage("Part.info.ECSIOAMustBeInC09")
			    		                                    ,ecsPart.getName()
								            , consoleTower.mapSlotBpName(ecsPart.getContainingSlot().getNameInternal(), LPARConfig.usingInsulationLayer_)
			    		                                    ,ecsPart.getContainingTower().getUserDefinedName()
			    		                                    ,c10PartSlot.getContainingTower().getUserDefinedName()
			    		           ), ConfigException.TYPE_HARDWARE));
			    	}
				}
	        }   		
    }
   }
     
    /**
     * Builds one ECSSlotPairing for each feature listed in the first I/O tower's property entries.
     * Legacy systems with a version on partition 0 first try the key tower name + "_" + version.
     * They fall back to the plain tower name when that lookup yields null.
     */
    List<ECSSlotPairing> loadECSCardsForSystem( LPARConfig config )
    {
        List<ECSSlotPairing> retVal = new Vector<ECSSlotPairing>();
        
        Vector<String> featureSlotCombos = null;

        String strVersion = config.getPartition(0).getVersion();
        if( config.isLegacySystem() && strVersion != null )
            featureSlotCombos = props.getECSCardSlotsForTower( config.getFirstIOTower().getName() + "_" + strVersion );
        
        if( featureSlotCombos == null )
            featureSlotCombos = props.getECSCardSlotsForTower( config.getFirstIOTower().getName() );
        
        // Each entry must contain "[" before "]"; otherwise indexOf gives -1 and substring throws.
        for( String sPairings : featureSlotCombos ){
        	// entries look like "0689 0697 0720 0728 [C08 C09]"
            int strBeginBracket = sPairings.indexOf("[");
            int strEndBracket = sPairings.indexOf("]");
            String sFeatures = sPairings.substring( 0, strBeginBracket );
            // For the example entry, sFeatures is the text before "[" and sSlots is "C08 C09",
            // giving four pairings that each allow C08 and C09.
            String sSlots = sPairings.substring(strBeginBracket+1 ,strEndBracket);
            Vector<String> allowedSlots = props.stringToVector( sSlots, " " );
            Vector<String> featureObjs = props.stringToVector(sFeatures, " ");
            Collections.sort(allowedSlots);
            Collections.sort(featureObjs);
            
            for(String sFeature : featureObjs)
            {
                ECSSlotPairing slotPair = new ECSSlotPairing();
                slotPair.feature = sFeature;
                // Every pairing built from one entry shares the same allowedSlots vector, so a
                // change made through one pairing shows in all of them.
                slotPair.allowedSlots = allowedSlots;
                retVal.add(slotPair);
            }
        }
        
        return retVal;
    }
    
    
    /**
     * Lists, sorted, the feature of each pairing whose slots contain slotName; a feature listed in
     * several matching entries appears once per entry.
     */
    List<String> getFeaturesAllowedForSlot( List<ECSSlotPairing> slotPairings, String slotName ){
        List<String> retVal = new Vector<String>();
        
        for(ECSSlotPairing pairing : slotPairings )
            if( pairing.isSlotAllowed(slotName))
                retVal.add(pairing.feature);
        
        Collections.sort(retVal);
        return retVal;
    }
    
    /**
     * Returns the slot list of the first pairing for the feature, which is the shared list itself
     * rather than a copy. Later entries for the same feature are ignored, and a feature with no
     * entry gets a new empty list, so its parts never count as correctly placed.
     */
    List<String> getSlotsAllowedForFeature( List<ECSSlotPairing> slotPairings, String featureName ){
    	for(ECSSlotPairing pairing : slotPairings )
    		if( pairing.feature.equals( featureName )){
    			return pairing.allowedSlots;
    		}
        return new Vector<String>();
    }
    
    /**
     * Forms the union of every pairing's slots with duplicates removed, sorted as strings. It
     * feeds the slot list shown in validate's messages and must stay a Vector for the cast there.
     */
    List<String> getAllowedECSSlotsForSystem( List<ECSSlotPairing> slotPairings )
    {
        List<String> retVal = new Vector<String>();
        
        for( ECSSlotPairing slotPair : slotPairings ){
            for( String sSlot : slotPair.allowedSlots )
                if( !retVal.contains( sSlot ))
                    retVal.add( sSlot );
        }
        Collections.sort(retVal);

        return retVal;
    }
    
    /**
     * Collects every pairing's feature, sorted as strings; a feature appearing in several entries
     * is listed more than once.
     */
    List<String> getAllowedECSCardsForSystem( List<ECSSlotPairing> slotPairings )
    {
        List<String> retVal = new Vector<String>();
        for( ECSSlotPairing slotPair : slotPairings )
                retVal.add(slotPair.feature);
        Collections.sort(retVal);

        return retVal;
        
    }
    
    
    /**
     * Pairs one feature code with the slots it may occupy; as an inner class, each instance is
     * tied to the enclosing validator.
     */
    class ECSSlotPairing{
        String feature =null;
        List<String> allowedSlots  = new Vector<String>();
        
        void addAllowedSlot(String sSlot ){
            allowedSlots.add( sSlot );
        }
        boolean isSlotAllowed(String sSlot){
            return allowedSlots.contains(sSlot);
        }
    }
}

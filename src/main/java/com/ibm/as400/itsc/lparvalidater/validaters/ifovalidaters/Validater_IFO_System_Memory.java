/*
 * Checks memory sizes for new orders in two steps run in order. First each partition's maximum
 * memory is compared with the default recommended for its version, then the first tower's memory
 * with the values allowed for its processor feature code. Each step throws one ERROR
 * ConfigException at its first problem, so a failing partition check hides any system memory
 * problem.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.ifovalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 * Validates the amount of System Memory in a System
 */
public class Validater_IFO_System_Memory extends Validater
{
  public static final String COPYRIGHT = "(C)Copyright Sample Vendor 2008";

	/**
	 * Constructor
	 */
	Validater_IFO_System_Memory()
	{}

   /**
    * Checks the partitions' maximum memory against the recommended default
    * and the system memory against the valid values for new orders.
    *
    * @param config LPARConfig object to validate.
    *
    * @exception ConfigException If a problem is found, a ConfigException will be thrown.
    */
   public void validate( LPARConfig config )
       throws ConfigException
   {
    	checkForRecommendedDefaultMaximumMemory(config);
    	checkSystemMemoryValue(config);
   }
    
    public void checkForRecommendedDefaultMaximumMemory(LPARConfig config)
    throws ConfigException
    {
    	int nPartitions = config.getNumPartitions();
    	for( int i=0; i<nPartitions; i++ ){
    		Partition p = config.getPartition(i);
    		String strVersion = p.getVersion();
    		int newMemoryMax = LPARConfigProperties.getProperties()
				.getDefaultMaximumMemoryForPartition( strVersion );
    		int existingMemoryMax = p.getMaxMemory();
    		
            // A default of 0 means no recommendation for that version and skips the partition.
            // With a default of 4096, a partition maximum of 2048 throws, while 4096 or more
            // passes.
            if( newMemoryMax != 0 && existingMemoryMax < newMemoryMax){
                throw new ConfigException(ConfigException.ERROR,
                        MessageFormat.format(
                                LPARValidaterErrorMessages.getErrorMessage("System.warning.DefaultMemoryMaxIsLowerThanRecommeded"), 
                                strVersion
                                ,new Integer(newMemoryMax)
                                ), ConfigException.TYPE_PARTITION);            
            }
    	}
    }
      
    public void checkSystemMemoryValue(LPARConfig config)
	    throws ConfigException
    {
    	Tower firstIOTower = config.getTower(0);
    	String systemModel = firstIOTower.getProcessorFeatureCode();
    	Double systemMemory = firstIOTower.getMemory();
    	
    	LPARConfigProperties props = config.getProperties();
    	Double[] validMemFeatures = props.getValidMemAllValuesFromModelForNewOrders(systemModel, config.getProcessorFeatures());
    	
        // Double.equals compares exact values, so 16.0 matches only a listed 16.0; a value missing
        // from the list, or an empty list, falls through to the error.
        for(int i=0; i<validMemFeatures.length; i++){
        	if(systemMemory.equals(validMemFeatures[i])){
        		return;
        	}
        }
        
        // The message shows the model's valid-memory text from the properties, not the array
        // compared above.
        String sValidMemMaxValue = props.getValidMemModelForNewOrders(systemModel);
        throw new ConfigException(ConfigException.ERROR,
                    MessageFormat.format(
                    		LPARValidaterErrorMessages.getErrorMessage("IFO.error.InvalidMemoryConfiguration"),
                            systemModel,
                            sValidMemMaxValue
                            ), 50);
    }
}

package com.ibm.as400.itsc.lparvalidater.validaters;

import com.ibm.as400.itsc.lparvalidater.TotalSystemValidationHelper;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Vector;

/**
  Validates processor batch and interactive splits that are done in the different
  partition panels. An error is only reported if the CPW splits of all partitions
  together exceed what is available.
  <p>
  Affects: Partition (all)
  @int
**/ 
public class Validater_Processor_PanelCheck extends Validater {

    public static final String COPYRIGHT =
        "(C)Copyright IBM Corp. 2006";

    /**
     * These selectors choose the total in calculateTotalAvailableResources. Any other value falls
     * to the default branch, which returns 0 and so never reports an error.
     */
    public static final int TOTAL_CPW_BATCH = 1;

    public static final int TOTAL_CPW_INTERACTIVE = 2;

    public static final int TOTAL_CPW_INTERACTIVE_PERCENT = 3;

    public static final int PARTITION_COL           = 0;

    public static final int VERSION_COL             = 1;

    public static final int INTCPWPER_COL           = 2;

    public static final int INTCPW_COL              = 3;


    /**
     * Column selectors for getTotal. Only INTCPWPER_COL, INTCPW_COL and BATCHCPW_COL add anything
     * there. Any other value leaves the total at 0.
     */
    public static final int BATCHCPW_COL            = 4;

    Validater_Processor_PanelCheck()
    {
    }

    /**
     * Perform validation
     *
     **/        
    @Override
    public void validate(LPARConfig config) throws ConfigException
    {
        // Every partition is copied in index order. With no partitions the vector is empty, so the
        // batch and interactive tolerance is 0 and the tower totals are compared against a sum of
        // 0.
        int partitionCount =  config.getNumPartitions();
        Vector partitions = new Vector();
        for (int i =0; i < partitionCount; i++) 
        {
            Partition par = config.getPartition(i);
            partitions.add(par);
        }           
        CPWPanelValidation(config, partitions);

    }

    /**
     * Performs checks on CPW values that have been modified via panels. 
     * An error is only reported if the CPW splits cause the total
     * CPW allocation to exceed what is available.
     * 
     * @param lparConfig --       LPAR Plan being edited
     * @param partitions --       Vector of all partitions in the LPAR Plan
     *
     * @throws ConfigException   If the CPW splits are not allow.
     **/
     public static void CPWPanelValidation(LPARConfig lparConfig, Vector<Partition> partitions) 
     throws ConfigException
     {
        LPARConfigProperties props  = lparConfig.getProperties();
        int config = TotalSystemValidationHelper.getGlobalSystemType(props, lparConfig.getSystemTowerName());

        // For System Contraints only validate these values if we have tower configs not processor based     

        if(config == 1)
        {
            return;
        } 

        // Each check throws on its own. A batch failure therefore hides any interactive or
        // percentage failure, and the order here decides which message is shown.
        validateCPWResources(lparConfig, partitions, TOTAL_CPW_BATCH, "CPW.error.Batch");           

        validateCPWResources(lparConfig, partitions, TOTAL_CPW_INTERACTIVE, "CPW.error.Interactive");
       
        validateCPWResources(lparConfig, partitions, TOTAL_CPW_INTERACTIVE_PERCENT, "CPW.error.InteractivePerCent");      

     }


     /**
      * Validates the CPW for the specified total type.  This method
      * throws a configuration exception if the CPW splits caused
      * the total CPW values to go negative.
      *
      * @param lparConfig         The LPAR plan whose first tower holds the total CPW
      * @param partitions         All partitions on the system.
      * @param cpwToValidate      What value we are validating the total for.
      * @param errorResourceBundle The key in the ErrorsResource to find the error message.
      *
      * @throws ConfigException   If the CPW splits are not allow.
     **/
     private static void validateCPWResources(LPARConfig lparConfig, Vector<Partition> partitions, 
                                              int cpwToValidate, 
                                              String errorResourceBundle) throws ConfigException
     {

         double totalCPW = calculateTotalAvailableResources(lparConfig ,partitions, cpwToValidate);

         // Only a negative remainder is an error. Using exactly the available amount passes.
         if(totalCPW < 0.0)
         {
            throw new ConfigException(ConfigException.ERROR,
                                      LPARValidaterErrorMessages.getErrorMessage(errorResourceBundle),
                                      ConfigException.TYPE_PARTITION);
         }            
     }

     /**
      * Caluclates the total CPW still available for the specified CPW type.
      *
      * @param lparConfig         The LPAR plan whose first tower holds the total CPW
      * @param partitions         All partitions on the system.
      * @param cpwToValidate      What value we are validating the total for.
      * @return                   The updated total CPW
     **/
     public static double calculateTotalAvailableResources(LPARConfig lparConfig, Vector<Partition> partitions, 
                                                          int cpwToValidate)
     {
         // All available CPW totals are read from tower 0 only.
         Tower tower = lparConfig.getTower(0);
         double totalCPW = 0.0;
         switch(cpwToValidate)
         {
               // Check that all Batch CPW values sum to number not exceeding Batch CPW for tower
               case TOTAL_CPW_BATCH: {
                  totalCPW = tower.getBatchCPW() - getTotal(partitions, BATCHCPW_COL);

                  // Integer division sets a tolerance of half a CPW per partition. Example: tower
                  // batch 1000, partitions summing to 1002, 5 partitions gives -2, and |-2| <= 5/2
                  // = 2, so the result becomes 0 and no error follows. With 1 partition the
                  // tolerance is 0.
                  if (Math.abs(totalCPW) <= (partitions.size() / 2))
                  {
                      totalCPW = 0;
                  }
                  break;
               }

               // Check that all Interactive CPW values sum to number not exceeding Interactive CPW for tower                  
               case TOTAL_CPW_INTERACTIVE: {
                   totalCPW = tower.getInteractiveCPW() - getTotal(partitions, INTCPW_COL);
                   if (Math.abs(totalCPW) <= (partitions.size() / 2)) 
                   {
                       totalCPW = 0;
                   }
                   break;
               }
                  
               // Check that all Interactive CPW percentage values sum to number not exceeding 100
               case TOTAL_CPW_INTERACTIVE_PERCENT: {
                   // The percentage total has no tolerance. One point over 100 yields -1 and
                   // fails.
                   totalCPW = 100 - getTotal(partitions, INTCPWPER_COL);
                   break;
               }
               default:
               {
                   totalCPW = 0;
                   break;
               }
         }
         return totalCPW;
     }


     /**
      * Calculate total CPW value for the specified type across all
      * of the partitions.
      *
      * @param cpwToValidate     What CPW value we are validating.
      * @return The total for the specified CPW check.
     **/
     private static int getTotal(Vector<Partition> resources, int cpwToValidate)
     {
        int total = 0;
        int size = resources.size();
        for (int i = 0; i < size; i++)
        {   
            Partition partition =  resources.elementAt(i);
         
            // A column other than the three handled adds nothing, so the total stays 0.
            switch(cpwToValidate)
            {
                case BATCHCPW_COL:
                    total = total + partition.getBatchCPW();
                    break;
                case INTCPW_COL:
                    total = total + partition.getInteractiveCPW();
                    break;
                case INTCPWPER_COL:
                    // If the percentage is fractional, the cast truncates each running sum.
                    // Example: 33.5 three times gives 33, then 66, then 99, so fractions are
                    // dropped step by step.
                    total = (int)(total + partition.getInteractiveCPWPercent());
                    break;
            }
        }
        return total;
     }
}

/*
 * Runs the validater set configured under the property name "Partition_PartitionValidater" against
 * each partition in turn, building the set from the loaded properties on each call.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterSet;

public class Validater_Partition_ConsecutionCheck extends Validater{

    public static final String COPYRIGHT =
        "(C)Copyright IBM Corp. 2006";

    private static final String validaterName = "Partition_PartitionValidater";

    Validater_Partition_ConsecutionCheck() {}
    
    @Override
    public void validate(LPARConfig obj)throws ConfigException{
      LPARConfigProperties prop = LPARConfigProperties.getProperties();
      ValidaterSet topLevelValidaterSet = new ValidaterSet();
      topLevelValidaterSet.initValidaters(prop, validaterName);
      
      int numPartitions = obj.getNumPartitions();
      for(int i = 0; i < numPartitions; i++){
        // No exception is caught here, so the first ConfigException thrown for a partition ends
        // the loop and later partitions are not checked in that call.
        topLevelValidaterSet.validate(obj, i);
      }
    }
}

package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
 * Checks that a new partition does not take the index of an existing one.
 */
public class Validater_PartitionAdd extends Validater {
public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";

/*package*/ Validater_PartitionAdd() {
	super();
}
/**
 * @param config the configuration
 * @param tower_index int
 * @param partition_index int
 * @param partition_index_pref int
 * @param temp_part_me the object being validated
 * @exception com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException if the partition index is taken
 */
public void validate(LPARConfig config,
					 int tower_index,
					 int partition_index,
					 int partition_index_pref,
					 LPARConfigObject temp_part_me) throws ConfigException{

	//If we are adding a partition, we need to make sure the partition index is not for an existing partition
	if ((partition_index!=-1) && (config.getPartition(partition_index)!=null)){
		// An index of -1 skips the check. Only an explicit index that already holds a partition is
		// rejected.
		throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionAddOccupied"));
	}
}
/**
 * @param config the configuration
 * @exception com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException if any check fails
 */
public void validate(LPARConfig config) throws ConfigException {
	// Passes this validater to a DetailValidationVisitor and throws whatever it returns through
	// throwExceptionIfNeeded.
	throwExceptionIfNeeded(new DetailValidationVisitor().visitValidator(config, this));
}
}

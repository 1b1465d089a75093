package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 * Checks the processor, memory and CPW attributes of partitions.
 */
public class Validater_PartitionAttributes extends Validater {
public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2004";

/*package*/ Validater_PartitionAttributes() {
	super();
}
/**
 * @param config the configuration
 * @exception com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException if a partition is invalid
 */
public void validate(LPARConfig config) throws ConfigException {

	int num_partitions = config.getNumPartitions();
	for (int i=0; i<num_partitions; i++){
		// Each partition is checked with its own index and -1 for the tower and preferred indexes,
		// so the partition-0 rule below applies to it.
		validate(config, -1, i, -1, config.getPartition(i));
	}
}
/**
 * @param config the configuration
 * @param tower_index int
 * @param partition_index int
 * @param partition_index_pref int
 * @param temp_part_me the object being validated
 * @exception com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException if the partition is invalid
 */
public void validate(LPARConfig config,
					 int tower_index,
					 int partition_index,
					 int partition_index_pref,
					 LPARConfigObject temp_part_me) throws ConfigException{

	/// We only check partitions
	if(!(temp_part_me instanceof Partition)) {
		return;
	}
		
	/// Cast the partition object
	Partition partition = (Partition)temp_part_me;
	String version = "";
	// For partition 0, the release used for the processor and memory limits is the partition's own
	// only on a Squadrons-or-later first tower. Every other partition always uses its own release.
	if (partition_index!=0 || config.getProperties().isSquadronsOrLaterSystem(config.getTower(0).getName())) {
		version = partition.getVersion();
	}
	String desc = partition.getDescription();

	// V4R5M0 partitions cannot use the shared processor pool
	if (partition.getVersion().equals("V4R5M0") && partition.getProcessorPoolType()==Partition.SHARED){
		throw new ConfigException(MessageFormat.format(
				LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionAttributes"),
				new Object[]{desc, partition.getVersion()}));
	}


	/// every partition needs more than 0 processors
	float processors = partition.getProcessors();
	// Zero and negative counts fail here, before the shared-pool minimum is checked.
	if (processors<=0){
		throw new ConfigException(MessageFormat.format(
				LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionAttributesProcssorRequirement"),
				desc));
	}
	
	//Make sure processors are within limits - min of 0.1 shared for example
	if (partition.getProcessorPoolType()==Partition.SHARED
			&& processors<0.1){
		throw new ConfigException(MessageFormat.format(
				LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionAttributesMinProcessorRequirement"),
				desc));
	}
	
	// Check to make sure the partition does not exceed the maximum number of processors
	int maxProcs = config.getProperties().getPartitionMaximumProcessors(version);
	// A float count is compared with an int limit, so 4.5 processors exceeds a limit of 4.
	if(processors > maxProcs){
		throw new ConfigException(MessageFormat.format(
				LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionAttributesExceedProcessorRequirement"),
				new Object[]{desc, new Integer(maxProcs)}));
	}

	// Check to make sure the partition does not exceed the maximum amount of memory
	int maxMemory = config.getProperties().getPartitionMaximumMemory(version);
	if(partition.getMemory() > maxMemory){
		throw new ConfigException(MessageFormat.format(
				LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionAttributesExceedsMaxMemoryRequirement"),
				new Object[]{desc, new Integer(maxMemory)}));
	}
	
	// Linux partitions skip both interactive CPW bounds.
	if (!partition.isLinux()) {
		// Let's check CPW attributes
		// First, make sure interactive percentage is not below the minimum
		// Skip for Linux.
		float minCPWPercentSetPoint = partition.getInteractiveCPWPercentMinimum(config); 
		// Both bounds are inclusive. A percentage equal to either set point passes.
		if(partition.getInteractiveCPWPercent() < minCPWPercentSetPoint){
			throw new ConfigException(MessageFormat.format(
					LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionAttributesMinInteractiveCPWRequirement"),
					new Object[]{desc, new Float(minCPWPercentSetPoint)}));
		}
	
		
		// now, make sure that it doesn't exceed the maximum
		float maxCPWPercentSetPoint = partition.getInteractiveCPWPercentMaximum(config); 
		if(partition.getInteractiveCPWPercent() > maxCPWPercentSetPoint){
			throw new ConfigException(MessageFormat.format(
					LPARValidaterErrorMessages.getErrorMessage("Part.error.PartitionAttributesMaxInteractiveCPWRequirement"),
					new Object[]{desc, new Float(maxCPWPercentSetPoint)}));
		}
	}

}
}

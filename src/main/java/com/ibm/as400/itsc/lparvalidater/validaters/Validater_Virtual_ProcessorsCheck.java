package com.ibm.as400.itsc.lparvalidater.validaters;

import com.ibm.as400.itsc.lparvalidater.TotalSystemValidationHelper;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Checks the virtual processor counts of every shared-processor partition against its processing
 * units and against the per-partition cap. The first rule broken throws, so one error is reported
 * at a time.
 */
public class Validater_Virtual_ProcessorsCheck extends Validater
{
	public final static String COPYRIGHT ="(C)Copyright IBM Corp. 2006";
	
	
	/**
	 * This checks each partition for the following:
	 * 
	 * <UL>
	 * <LI>Minimum virtual processors must be at least 1
	 * <LI>Minimum virtual processors must at least the number of processing units.
	 * <LI>Desired virraul processors must at least the desired number of processing units.
	 * <LI>Minimum virtual processors must be less than or equal to the number of processing units.
	 * <LI>Desired virtual processors must be less than or equal to the desired number of processing units.
	 * <LI>Maximum virtual processors must at least the number of maximum processing units.
	 * <LI>Maximum virtual processors must be less than or equal to the number of maximum processing units.
	 * <LI>Minimum virtual must be less than desired virtual which is less than  maximum virtual.
	 * <UL>
	 *
	 */
	Validater_Virtual_ProcessorsCheck()
	{
	}
	
	/**
	 * Partitions are checked in index order. The first violation throws ConfigException with code
	 * 50, so later partitions are not examined in that run.
	 */
	public void validate(LPARConfig config) throws ConfigException
	{
		int numPartitions=0;
		float desiredProcessors, maxProcessors, processors=0;
		int processorsTenths, desiredProcessorsTenths, maxProcessorsTenths;
		int minVirtualProcessors =0;
		int desiredVirtualProcessors =0; 
		int maximumVirtualProcessors =0; 
		int maxVirtualProcessorsPerLPAR;
		
		int procPoolType;
		
		Partition partition;
		LPARConfigProperties lparProps;
                int installationType = TotalSystemValidationHelper.getGlobalSystemType (
                    config.getProperties(), config.getTower(0).getName()); 
		
		lparProps = config.getProperties();
		numPartitions = config.getNumPartitions();
		
		// The copy keeps index order, so errors are reported for the lowest-numbered failing
		// partition first.
		Vector sortedPartitions= new Vector();
		
		//Use a vector without sort for now
		for (int i=0; i<numPartitions; i++)
		{
			sortedPartitions.add(config.getPartition(i));
		}
		
		// The cap is read once, from the system tower name, and applies to every partition.
		maxVirtualProcessorsPerLPAR= lparProps.getMaxVirtualProcessorsPerLPAR(config.getSystemTowerName());
		
		for (int idx=0; idx<sortedPartitions.size(); idx++)
		{
			partition = (Partition) sortedPartitions.elementAt(idx);
		
			// No desired processors given, so take it to be min processors.
			processors = partition.getProcessors();
			desiredProcessors = partition.getDesiredProcessors();
			maxProcessors = partition.getMaxProcessors();
            
            // Only desired units fall back to the minimum when zero or less. Minimum and maximum
            // units are used as given.
            if (partition.getDesiredProcessors() <= 0) {
                desiredProcessors = partition.getProcessors();
            }
			
			procPoolType = partition.getProcessorPoolType();
			
			// validate virtual processor assignments only for shared processors on nonclient systems.
			if ( (procPoolType != 0) && (installationType != 2) ) 
			{

				//convert floats to ints in tenths of a processor, truncating.  
				//Avoiding a floating point comparison.
				
				processorsTenths = (int) (processors  * 10.0F);
				// Worked example: 1.25 desired units times 10 is 12.5, which truncates to 12
				// tenths.
				desiredProcessorsTenths = (int) (desiredProcessors * 10.0F);
				maxProcessorsTenths = (int) (maxProcessors * 10.0F);
				
				minVirtualProcessors = partition.getMinimumVirtualProcessors(); 
				desiredVirtualProcessors = partition.getDesiredVirtualProcessors();
				maximumVirtualProcessors = partition.getMaximumVirtualProcessors();	
				
				// The per-partition cap is checked before any ratio rule, so a maximum that is too
				// large is reported first.
				if (maximumVirtualProcessors>maxVirtualProcessorsPerLPAR)
				{
					throw new ConfigException(ConfigException.ERROR,
									  		  MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Partition.error.TooManyVirtProcessors"), new Object[] {partition.getDescription(), new Integer(maxVirtualProcessorsPerLPAR)}),
									  		  ConfigException.TYPE_PARTITION);
					
				}
				
				//need at least one virtual processor
			
				if (minVirtualProcessors < 1) {
					throw new ConfigException(ConfigException.ERROR,
                        MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.error.MinVirtualProcessors"), 
                        	new Object[] {partition.getDescription()}),
                        ConfigException.TYPE_PARTITION
					);
				}
			
				//processors = minimum processing units
				//minVirtualProcessors = minimum virtual processor count specified
			
				//confirm minVirtualProcessors >= processors
				if ( (minVirtualProcessors < (int)(processors+0.99F)) && (minVirtualProcessors < maxVirtualProcessorsPerLPAR))
				{
					// The required count is the units rounded up. For example, 1.2 units gives
					// (int)2.19 = 2, and 1.0 gives 1. A count already at or above the cap is
					// exempt from this rule.
					throw new ConfigException(ConfigException.ERROR,
							MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.error.MinVirtualProcessorsForPartition"), 
									new Object[] {partition.getDescription(), new Integer ((int)(processors+0.99F)), new Double(processors)}),
									ConfigException.TYPE_PARTITION
					);
				}
				// The count may not exceed the units in tenths. For example, 0.5 units allows at
				// most 5 virtual processors.
				if ( minVirtualProcessors > processorsTenths)
				{
					throw new ConfigException(ConfigException.ERROR,
							MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.error.MinVirtualProcessorsForPartitionLess"), 
									new Object[] {partition.getDescription(), new Integer(processorsTenths), new Double(processors)}),
									ConfigException.TYPE_PARTITION
					);
				}
			 
				//desiredProcessors = desired processing units
				//desiredVirtualProcessors = desired virtual processor count specified
			
				//confirm desiredVirtualProcessors >= desiredProcessors
				if ( (desiredVirtualProcessors < (int)(desiredProcessors+0.99F)) && (desiredVirtualProcessors < maxVirtualProcessorsPerLPAR))
				{
					// This is the same round-up rule, applied to desired units. Here the desired
					// units may be the defaulted minimum.
					throw new ConfigException(ConfigException.ERROR,
							MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.error.DesiredVirtualProcessors"), 
									new Object[] {partition.getDescription(), new Integer ((int)(desiredProcessors+0.99F)), new Double(desiredProcessors)}),
									ConfigException.TYPE_PARTITION
					);
				}
				// 0.8 desired units allows at most 8 desired virtual processors.
				if ( desiredVirtualProcessors > desiredProcessorsTenths)
				{
					throw new ConfigException(ConfigException.ERROR,
							MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.error.DesiredVirtualProcessorsLess"), 
									new Object[] {partition.getDescription(), new Integer(desiredProcessorsTenths), new Double(desiredProcessors)}),
									ConfigException.TYPE_PARTITION
					);
				}
				
				//maxProcessors = maximum processing units
				//maximumVirtualProcessors = maximum virtual processor count specified
				//confirm maximumVirtualProcessors >= maxProcessors
			
				if ( (maximumVirtualProcessors < (int)(maxProcessors+0.99F)) && (maximumVirtualProcessors < maxVirtualProcessorsPerLPAR))
				{
					// This is the same round-up rule, applied to maximum units.
					throw new ConfigException(ConfigException.ERROR,
			    		 MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.error.MaxVirtualProcessors"), 
			    				 new Object[] {partition.getDescription(), new Integer((int)(maxProcessors+0.99F)), new Double(maxProcessors)}),ConfigException.TYPE_PARTITION);
				}
			
				// 2.0 maximum units allows at most 20 maximum virtual processors.
				if ( maximumVirtualProcessors > maxProcessorsTenths)
				{
					throw new ConfigException(ConfigException.ERROR,
											  MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.error.MaxVirtualProcessorsLess"), 
																   new Object[] {partition.getDescription(), new Integer(maxProcessorsTenths), new Double(maxProcessors)}),
											  ConfigException.TYPE_PARTITION);
				}
			
				//confirm minVirtualProcessors is less than desiredVirtualProcessors is less than or equal to maximumVirtualProcessors
				if ( minVirtualProcessors > desiredVirtualProcessors)
				{
					// Equal minimum and desired counts pass. Only a minimum above desired fails.
					throw new ConfigException(ConfigException.ERROR,
											  MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.error.MinVirtualProcessorsLess"), 
																   new Object[] {partition.getDescription(), new Integer (desiredVirtualProcessors)}),
											  ConfigException.TYPE_PARTITION);
				}
			
				// Equal desired and maximum counts pass.
				if ( desiredVirtualProcessors > maximumVirtualProcessors)
				{
					throw new ConfigException(ConfigException.ERROR,
											  MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Virtual.error.DesiredVirtualProcessorsLessExt"), 
																   new Object[] {partition.getDescription(), new Integer(maximumVirtualProcessors)}),
											  ConfigException.TYPE_PARTITION);
				}
			}  //end if shared processor
		}  //end of loop
	}
}

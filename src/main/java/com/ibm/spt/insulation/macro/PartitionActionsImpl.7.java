package com.ibm.spt.insulation.macro;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.SharedProcessorPool;

/**
 * Each typed setter follows the same order: actionInit, an equality check that returns a no-action
 * result, actionInitSystem, the PartitionSetter update, then the matching mapped lparconfig
 * partition when one exists. actionComplete always runs in finally with whatever result was
 * reached.
 */
public class PartitionActionsImpl extends MacroActionsImpl implements PartitionActions, PartitionPlayback
{
	public ActionResult setPartitionNamesAndIDs(String partitions, String names, String ids) throws InsulationConversionException, ActionFailedException
	{
		MethodUtilities.checkForNulls(new Object[]{partitions, names, ids}, new String[]{"partitions", "names", "ids"});
		// All three strings are checked for null before any of them is resolved.
		return setPartitionNamesAndIDs(resolvePartitions(partitions), resolveStrings(names), resolveIntegers(ids));
	}

	
	
	public ActionResult setPartitionProfileName(Partition partition, String profileName) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities util = new MethodUtilities(this);
		
		try
		{
			util.actionInit(true, "setPartitionProfileName", null, new Object[]{partition, profileName}, new String[]{"partition", "profileName"}, new boolean[]{true, true}, new boolean[]{true, false});
			
			// An unchanged profile name returns the no-action result before the system is
			// initialized.
			if(areEqual(partition.getProfileName(), profileName))
			{
				result = util.noAction();
				return result;
			}
			
			util.actionInitSystem(partition);
			
			P5System system = (P5System)partition.getParentSystem();
			
			// The result is set to ACTION_OK and recorded before either partition is changed,
			// unlike the other setters here. If a later step throws, actionComplete still receives
			// ACTION_OK rather than null.
			result = ACTION_OK;
			util.record(result);
			
			// This uses the two-argument lookup with the parent system. When there is no mapped
			// partition, only the insulation partition is updated.
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(system, partition);
			if(mappedPartition != null)
			{
				mappedPartition.setProfileName(profileName);
			}
			
			((PartitionSetter)partition).setProfileName(profileName);
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionProfileName(String partition, String profileName) throws InsulationConversionException, ActionFailedException
	{
		// The string overloads reject null arguments by name before resolving them into the typed
		// values that the main setter takes.
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(profileName == null)
		{
			throw new NullPointerException("profileName");
		}
		
		return setPartitionProfileName(this.resolveP5Partition(partition), this.resolveString(profileName));
	}

	
	
	public ActionResult setPartitionSharedProcessorPool(String partition, String poolName) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(poolName == null)
		{
			// The message uses "pool", the same name that actionInit gives this argument.
			throw new NullPointerException("pool");
		}
		
		return setPartitionSharedProcessorPool(this.resolveP5Partition(partition), this.resolveSharedProcessorPool(poolName));
	}
	
	public ActionResult setPartitionSharedProcessorPool(Partition partition, SharedProcessorPool pool) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities util = new MethodUtilities(this);
		
		try
		{
			// The pool is the only argument flagged false in the first flag array. Null is
			// accepted and handled below as "no shared pool".
			util.actionInit(true, "setPartitionSharedProcessorPool", null, new Object[]{partition, pool}, new String[]{"partition", "pool"}, new boolean[]{true, false}, new boolean[]{true, false});
			
			
			// The membership check runs before the equality test, so a pool from another system
			// fails even when nothing would change. The exception is thrown inside the try, so
			// actionComplete runs with a null result.
			if(pool != null && !partition.getSystem().containsSharedProcessorPool(pool))
			{
				throw new IllegalArgumentException("The shared processor pool is not a part of the P5System.");
			}
			
			// This returns before actionInitSystem, so an unchanged value never initializes the
			// system. Two null pools count as equal.
			if(areEqual(pool,partition.getSharedProcessorPool()))
			{
			    result = util.noAction();
			    return result;
			}
			
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setSharedProcessorPool(pool);
			
			// The partition setter runs before the mapped update, so a failure in the mapped
			// lookup leaves the partition already changed.
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				if(pool == null)
				{
					// A null pool is written as processor pool type 0 with no pool ID. A real pool
					// is written as type 1 together with its ID.
					mappedPartition.setProcessorPoolType(0);
				} else
				{
					mappedPartition.setProcessorPoolType(1);
					mappedPartition.setSharedProcessorPoolID(pool.getID());
				}
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	
	
	public ActionResult setPartitionSharedProcessors(Partition partition, Boolean value) throws ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(value == null)
		{
			throw new NullPointerException("value");
		}
		
		// Shared processors are expressed as a pool assignment. True selects pool 0 of the
		// partition's system, and false passes null, which removes the pool.
		return setPartitionSharedProcessorPool(partition, (value.booleanValue()) ? partition.getSystem().getSharedProcessorPool(0) : null);
	}
	
	public ActionResult setPartitionSharedProcessors(String partition, String value) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(value == null)
		{
			throw new NullPointerException("value");
		}
		
		return setPartitionSharedProcessors(this.resolveP5Partition(partition), this.resolveBoolean(value));
	}
	
	
	
	public ActionResult setPartitionCPWPercent(Partition partition, Double cpwPercent) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities util = new MethodUtilities(this);
		
		try
		{
			util.actionInit(true, "setPartitionCPWPercent", null, new Object[]{partition, cpwPercent}, new String[]{"partition", "cpwPercent"}, new boolean[]{true, true}, new boolean[]{true, false});
			
			// Comparing before actionInitSystem means an unchanged percent leaves the system
			// untouched.
			if(areEqual(cpwPercent,partition.getInteractiveCPWPercent()))
			{
			    result = util.noAction();
			    return result;
			}
			
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setInteractiveCPWPercent(cpwPercent);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				// This is computed after setInteractiveCPWPercent, so it uses the new percent.
				int calculateInteractiveCPW = partition.calculateInteractiveCPW();
				// The mapped partition is updated only when the calculated CPW is positive. At
				// zero or below, the mapped interactive CPW and percent keep their previous values
				// even though the partition itself has changed.
				if(calculateInteractiveCPW > 0)
				{
					mappedPartition.setInteractiveCPW(calculateInteractiveCPW);
					// The mapped percent is stored as a whole number of hundredths, truncated
					// toward zero. For example, 0.25 is written as 25 and 0.3333 as 33. The value
					// is read back from the partition after the setter has run.
					mappedPartition.setInteractiveCPWPercent((int)(partition.getInteractiveCPWPercent() * 100));
				}
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionCPWPercent(String partition, String cpwPercent) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(cpwPercent == null)
		{
			throw new NullPointerException("cpwPercent");
		}
		
		return setPartitionCPWPercent(this.resolveP5Partition(partition), this.resolveDouble(cpwPercent));
	}
	
	

	public ActionResult setPartitionMinimumMemory(Partition partition, Integer size) throws ActionFailedException
	{
		MethodUtilities util = new MethodUtilities(this);
		ActionResult result = null;
		try
		{
			util.actionInit(true, "setPartitionMinimumMemory", null, new Object[]{partition, size}, new String[]{"partition", "size"}, new boolean[]{true, true}, new boolean[]{true, false});
			// An equal size returns the no-action result without touching the system.
			if(areEqual(size,partition.getMinMemory()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setMinMemory(size);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				// The minimum memory is written to the mapped partition's plain memory field.
				mappedPartition.setMemory(size);
			}
			
			result = ACTION_OK;
 		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionMinimumMemory(String partition, String size) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(size == null)
		{
			throw new NullPointerException("size");
		}
		
		return this.setPartitionMinimumMemory(this.resolveP5Partition(partition), this.resolveInteger(size));
	}
	
	

	public ActionResult setPartitionDesiredMemory(Partition partition, Integer size) throws ActionFailedException
	{
		MethodUtilities util = new MethodUtilities(this);
		ActionResult result = null;
		try
		{
			util.actionInit(true, "setPartitionDesiredMemory", null, new Object[]{partition, size}, new String[]{"partition", "size"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(size,partition.getDesMemory()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setDesMemory(size);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				mappedPartition.setDesiredMemory(size);
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionDesiredMemory(String partition, String size) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(size == null)
		{
			throw new NullPointerException("size");
		}
		
		return this.setPartitionDesiredMemory(this.resolveP5Partition(partition), this.resolveInteger(size));
	}
	
	

	public ActionResult setPartitionMaximumMemory(Partition partition, Integer size) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities util = new MethodUtilities(this);
		
		try
		{
			util.actionInit(true, "setPartitionMaximumMemory", null, new Object[]{partition, size}, new String[]{"partition", "size"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(size,partition.getMaxMemory()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setMaxMemory(size);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				mappedPartition.setMaxMemory(size);
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionMaximumMemory(String partition, String size) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(size == null)
		{
			throw new NullPointerException("size");
		}
		
		return this.setPartitionMaximumMemory(this.resolveP5Partition(partition), this.resolveInteger(size));
	}
	
	
	
	public ActionResult setPartitionMinimumVirtualProcessors(Partition partition, Integer number) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities util = new MethodUtilities(this);
		
		try
		{
			util.actionInit(true, "setPartitionMinimumVirtualProcessors", null, new Object[]{partition, number}, new String[]{"partition", "number"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(number,partition.getMinVirtualProcs()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setMinVirtualProcs(number);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				mappedPartition.setMinimumVirtualProcessors(number);
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionMinimumVirtualProcessors(String partition, String number) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(number == null)
		{
			throw new NullPointerException("number");
		}
		
		return this.setPartitionMinimumVirtualProcessors(this.resolveP5Partition(partition), this.resolveInteger(number));
	}
	
	

	
	public ActionResult setPartitionDesiredVirtualProcessors(Partition partition, Integer number) throws ActionFailedException
	{
		MethodUtilities util = new MethodUtilities(this);
		ActionResult result = null;
		
		try
		{
			util.actionInit(true, "setPartitionDesiredVirtualProcessors", null, new Object[]{partition, number}, new String[]{"partition", "number"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(number,partition.getDesVirtualProcs()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setDesVirtualProcs(number);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				mappedPartition.setDesiredVirtualProcessors(number);
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionDesiredVirtualProcessors(String partition, String number) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(number == null)
		{
			throw new NullPointerException("number");
		}
		
		return this.setPartitionDesiredVirtualProcessors(this.resolveP5Partition(partition), this.resolveInteger(number));
	}
	
	

	
	public ActionResult setPartitionMaximumVirtualProcessors(Partition partition, Integer number) throws ActionFailedException
	{
		MethodUtilities util = new MethodUtilities(this);
		ActionResult result = null;
		
		try
		{
			util.actionInit(true, "setPartitionMaximumVirtualProcessors", null, new Object[]{partition, number}, new String[]{"partition", "number"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(number,partition.getMaxVirtualProcs()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setMaxVirtualProcs(number);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				mappedPartition.setMaximumVirtualProcessors(number);
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionMaximumVirtualProcessors(String partition, String number) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(number == null)
		{
			throw new NullPointerException("number");
		}
		
		return this.setPartitionMaximumVirtualProcessors(this.resolveP5Partition(partition), this.resolveInteger(number));
	}
	
	

	
	public ActionResult setPartitionMinimumPhysicalProcessors(Partition partition, Double processors) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities util = new MethodUtilities(this);
		
		try
		{
			util.actionInit(true, "setPartitionMinimumPhysicalProcessors", null, new Object[]{partition, processors}, new String[]{"partition", "number"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(processors,partition.getMinPhysicalProcs()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			
			((PartitionSetter)partition).setMinPhysicalProcs(processors);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				// The minimum is written to the mapped partition's plain processor count.
				// Narrowing to float can lose precision for fractional values.
				mappedPartition.setProcessors(processors.floatValue());
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionMinimumPhysicalProcessors(String partition, String number) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(number == null)
		{
			throw new NullPointerException("number");
		}
		
		return this.setPartitionMinimumPhysicalProcessors(this.resolveP5Partition(partition), this.resolveDouble(number));
	}
	
	

	
	public ActionResult setPartitionDesiredPhysicalProcessors(Partition partition, Double processors) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities util = new MethodUtilities(this);
		
		try
		{
			util.actionInit(true, "setPartitionDesiredPhysicalProcessors", null, new Object[]{partition, processors}, new String[]{"partition", "number"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(processors,partition.getDesPhysicalProcs()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			
			((PartitionSetter)partition).setDesPhysicalProcs(processors);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				// The double is narrowed to float for the mapped partition.
				mappedPartition.setDesiredProcessors(processors.floatValue());
				
				int calculateBatchCPW = partition.calculateBatchCPW();
				// Any non-negative result, including zero, is copied to the mapped partition. This
				// differs from the interactive CPW path, which skips zero. The calculation runs
				// after the new desired processor count is set.
				if(calculateBatchCPW > -1)
				{
					mappedPartition.setBatchCPW(calculateBatchCPW);
				}
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionDesiredPhysicalProcessors(String partition, String number) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(number == null)
		{
			throw new NullPointerException("number");
		}
		
		return this.setPartitionDesiredPhysicalProcessors(this.resolveP5Partition(partition), this.resolveDouble(number));
	}
	
	

    public ActionResult setPartitionMaximumPhysicalProcessors(Partition partition, Double processors) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities util = new MethodUtilities(this);
		
		try
		{
			util.actionInit(true, "setPartitionMaximumPhysicalProcessors", null, new Object[]{partition, processors}, new String[]{"partition", "number"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(processors,partition.getMaxPhysicalProcs()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setMaxPhysicalProcs(processors);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				// The double is narrowed to float for the mapped partition.
				mappedPartition.setMaxProcessors(processors.floatValue());
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionMaximumPhysicalProcessors(String partition, String number) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(number == null)
		{
			throw new NullPointerException("number");
		}
		
		return this.setPartitionMaximumPhysicalProcessors(this.resolveP5Partition(partition), this.resolveDouble(number));
	}
	
	

	
	public ActionResult setPartitionUncappedProcessors(Partition partition, Boolean value) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities util = new MethodUtilities(this);
		
		try
		{
			util.actionInit(true, "setPartitionUncappedProcessors", null, new Object[]{partition, value}, new String[]{"partition", "value"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(value,partition.isUncapped()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setUncapped(value);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				if(value)
				{
					// Uncapped maps to type 0 and capped to type 1. The setter takes the unboxed
					// value, so it must not be null here.
					mappedPartition.setM_uncappedType(0);
				} else
				{
					mappedPartition.setM_uncappedType(1);
				}
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionUncappedProcessors(String partition, String value) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(value == null)
		{
			throw new NullPointerException("value");
		}
		
		return this.setPartitionUncappedProcessors(this.resolveP5Partition(partition), this.resolveBoolean(value));
	}
	
	

	
	public ActionResult setPartitionUncappedProcessorWeight(Partition partition, Integer weight) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities util = new MethodUtilities(this);
		
		try
		{
			util.actionInit(true, "setPartitionUncappedProcessorWeight", null, new Object[]{partition, weight}, new String[]{"partition", "weight"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(weight,partition.getUncappedWeight()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setUncappedWeight(weight);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				// The weight is copied as given, and no range is checked here.
				mappedPartition.setM_uncappedWeight(weight);
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}

	
}

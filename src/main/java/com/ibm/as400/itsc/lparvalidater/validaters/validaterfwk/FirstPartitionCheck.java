package com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk;

/**
 * Marks a partition-level validater that checks the whole system: ValidaterSet runs it once, on
 * the first partition, instead of once per partition.
 */
public interface FirstPartitionCheck
{
}

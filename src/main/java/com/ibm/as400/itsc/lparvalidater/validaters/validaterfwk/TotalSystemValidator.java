package com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk;

/**
 * Validates a whole system in stages: system, CEC, partition, high-level tower, detail tower.
 * TotalSystemValidationManager implements it; no caller reaches it through this type.
 */
public interface TotalSystemValidator
{
}

package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
 * Validator for parts added to generic slot groups; it currently accepts every part.
 */
public class Validater_AddPart_NothingCanGoInGenericSlotGroup extends Validater
{

	public static final String COPYRIGHT =
			   "(C)Copyright IBM Corp. 2003, 2004";

	/**
	 * Package-private, so instances come only from this package.
	 */
	Validater_AddPart_NothingCanGoInGenericSlotGroup() {}

	/**
	 * Performs no check.
	 *
	 * @param towerSelectedIndex The index of the "working tower."
	 * @param slotGroupIndex slot container index
	 * @param slotIndex the index of the slot within the slot group (not the index of the driveunit for example)
	 */
	public void validate( LPARConfig config, int towerSelectedIndex, int slotGroupIndex, int slotIndex, LPARConfigObject obj ) throws ConfigException
	{
	}

	/**
	 * All parts added, so validate
	 * Iterator the whole "program," and make sure that every physical item conforms to restrictions.
	 * @exception ConfigException An exception is thrown if anything does not make sense.
	 */
	public void validate( LPARConfig config ) throws ConfigException
	{
		// Uses the same visitor pass as the other add-part validators. The per-slot check above
		// accepts every part, so this class adds no problems of its own.
		throwExceptionIfNeeded( (new DetailValidationVisitor()).visitValidator( config, this ) );		
	}
	
	
}

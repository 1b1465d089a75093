package com.ibm.as400.itsc.lparvalidater.validaters.replacevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Repeater;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 *  Checks for the following:
 * 	1.  Replacing a dual bus repeater card with a single bus repeater card.
 * 
 */
public class Validater_Replace_MiscPart_Check extends Validater
{

	/**
	 * String that contains the copyright.
	 */
	public static final String COPYRIGHT = "(C)Copyright Sample Vendor 2005";

		
	/**
	 * Constructor.
	 * Package-private so that instances are normally created through the factory.
	 *
	 */
	Validater_Replace_MiscPart_Check() {}

	
	/**
	 * Attempts to validate the specified <CODE>Part</CODE> and <CODE>PartSlot</CODE>.
	 * If any part of the configuration is found to be invalid, an exception is
	 * thrown.
	 *
	 * @param lparcfg The <CODE>LPARConfig</CODE> object representing the new configuration.
	 * @param part The <CODE>Part</CODE> being replaced.
	 * @param slot The <CODE>PartSlot</CODE> where the new part is being placed.
	 *
	 * @throws ConfigException If the part was inappropriately placed.
	 */
	public void validate(LPARConfig lparcfg, Part part, PartSlot slot) throws ConfigException {
		
		LPARConfigProperties props = lparcfg.getProperties(); 
		
		/*
		 * Don't allow repeaters to be replaced by incongruent repeaters.
		 * 
		 */
		if( ( part instanceof Repeater ) && (slot.getAssignedPart() instanceof Repeater) )
		{
			// Only dual-bus to single-bus is rejected. Single to dual, or a same-kind replacement,
			// passes.
			if( (props.isDualBusRepeater(slot.getAssignedPart().getName())) )
			{
				if(  props.isSingleBusRepeater(part.getName()) )
				{
					// In the message, {0} is the new part's name and {1} is the old part's name.
					throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.ReplaceRepeater"), 
							new Object[] { part.getName(),slot.getAssignedPart().getName() }));
				}
			}
		}
		
		
	}

	
	
}

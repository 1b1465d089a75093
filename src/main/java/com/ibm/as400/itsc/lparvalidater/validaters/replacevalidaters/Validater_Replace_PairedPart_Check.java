package com.ibm.as400.itsc.lparvalidater.validaters.replacevalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;

/**
 * This class contains a single check to ensure that the current
 * part is not being replaced.  An example would be IOAs that
 * are currently paired.
 *
 */
public class Validater_Replace_PairedPart_Check extends Validater
{
	/**
	 * String that contains the copyright.
	 */
	public static final String COPYRIGHT = "(C)Copyright Sample Vendor 2005";

	
	/*
	 * Package-private constructor so that instances are normally created
	 * through the factory.
	 */
	Validater_Replace_PairedPart_Check() {}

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
	public void validate(LPARConfig lparcfg, Part part, PartSlot slot) throws ConfigException
	{ 
		// The slot must hold a part. An empty slot passes the instanceof test and then throws
		// NullPointerException at getName below.
		Part plugged_part = slot.getAssignedPart();
		
		/*
		 * Check if plugged part is an IO adapter if this part is paired, 
		 * then return error to denote
		 * that the user should not replace paired parts.
		 */
		if( plugged_part instanceof PCICard  )
		{
			PCICard pPCICard = (PCICard)plugged_part;
			// A paired card can never be replaced, whatever replaces it. This test runs first, so
			// a paired 5911 reports the paired-part message.
			if (pPCICard.isPCICardCurrentlyPaired())
			{
				throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.replace.ReplacePairedPart"), 
						new Object[] { plugged_part.getName() }));
			}
		}
		
		/*
		 * Neither the part being replaced nor the replacement
		 * may be a 5911.
		 */
		if( plugged_part.getName().equals("5911") || part.getName().equals("5911") )
		{
			// Exact string match on either name. Code 50 is passed with a message that takes no
			// arguments.
			throw new ConfigException(ConfigException.ERROR,LPARValidaterErrorMessages.getErrorMessage("Part.error.ReplaceNotAllowed"));
		}
		
		
	}
	
	
}

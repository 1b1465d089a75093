/*
 * Checks each partition's description, and its profile name when the two differ, against a fixed
 * set of allowed characters. Every failure is collected, and one error or a combined
 * ConfigException is thrown at the end.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.virtualvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

public class Validater_VirtualPartitionName extends Validater
{
	public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2005";
	
	/* Defines the list of allowed characters which can be in a partition  Name */
	public final static String partitionNameValidChar = 
				"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" +
				"0123456789," + "." + "/" + ";" + ":" + "~" + "@" + "#" + "^" + "-" + "_" +
				"=" + "+" + "{" + "}" + " ";
	
	/*package*/ Validater_VirtualPartitionName() { super(); }
	
	@Override
	public void validate(LPARConfig lcl) throws ConfigException
	{		
		ConfigException ce;
		Vector errors = new Vector();
		
		// check all the partition names here...if some err occures, throw a Config Error.
		
		for (int i=0; i< lcl.getNumPartitions(); i++)
		{
			Partition p = lcl.getPartition(i);
			
			ce = null;
			
			if ( (ce = nameIsValid(p.getDescription(), "Partition.error.DescriptionNotValid")) != null)
			{
				errors.add(ce);
			}
			
			// Skipping an identical profile name keeps the same bad name from being reported
			// twice.
			if (!p.getDescription().equals(p.getProfileName()))
			{
				if ( (ce = nameIsValid(p.getProfileName(), "Partition.error.ProfileNameNotValid")) != null)
					errors.add(ce);
			}
			
		}
		
		if (errors.size() > 0)
		{
			if (errors.size() > 1)
			{		
				ce = new ConfigException(errors);
			}
			else
			{
				ce = (ConfigException) errors.elementAt(0);
			}

			throw ce;
		}
	}
	
	/**
	 * Returns null when every character of name is allowed, including when name is empty.
	 * Otherwise it returns an error for the first disallowed character, with that character as
	 * argument 0 and the whole name as argument 1 of the message looked up by errMsgKey.
	 */
	public static ConfigException nameIsValid(String name, String errMsgKey)
	{
		ConfigException ce = null;
		
		for (int j=0; j<name.length(); j++)
		{
			if (partitionNameValidChar.indexOf(name.charAt(j)) < 0)
			{
				Character c = new Character(name.charAt(j));
				ce = new ConfigException(
							ConfigException.ERROR,
							MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage(errMsgKey), c, name),
							ConfigException.TYPE_PARTITION);
				// Only the first bad character is reported, so each name yields at most one error.
				break;
			}
		}
		return ce;
	}
}

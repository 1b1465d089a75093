package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.List;
import java.util.Vector;

/**
 * Checks that every assigned part has a known part name.
 */
public class Validater_AddPart_NamePrechecks extends Validater
{

	public static final String COPYRIGHT =
			  "(C)Copyright IBM Corp. 2004";

	Validater_AddPart_NamePrechecks() {}

	/**
	 * All parts added, so validate
	 * Iterator the whole "program," and make sure that every physical item conforms to restrictions.
	 * @exception ConfigException An exception is thrown if anything does not make sense.
	 */
	public void validate( LPARConfig config ) throws ConfigException 
	{
		// Collects every bad name so all of them are reported together instead of stopping at the
		// first.
		Vector problems = new Vector();

		int numTowers = config.getNumTowers();

		// check the assigned part of every slot on every backplane
        for( int x = 0 ; x < numTowers ; x++ )
		{
			Tower t = config.getTower( x );

			Vector backplanes = t.getBackplanes();

			for( int bIndex = 0 ; bIndex < backplanes.size() ; bIndex ++ )
			{				
				List slots = ((Backplane)backplanes.get(bIndex)).getSlots();

				for( int sIndex = 0 ; sIndex < slots.size() ; sIndex ++ )
				{
					PartSlot slot = (PartSlot)slots.get( sIndex );
					
					try {
						// Null slots and empty slots are skipped, so only assigned parts reach the
						// name check.
						if (slot!=null&&slot.getAssignedPart()!=null) 
							validate( config, slot.getAssignedPart().getName() );
					}
					catch ( ConfigException c ) {
						// A bad name is recorded and the scan continues.
						problems.add( c );
					}
				}
			}
		}

		if( problems.size() != 0 )
			throw new ConfigException( problems );
    }

	/**
	 * Single part added in GUI session, so validate that type of situation
	 * @exception ConfigException An exception is thrown if anything does not make sense.
	 */
	public void validate( LPARConfig config, String partName ) throws ConfigException
	{
	  if( partName == null )
		{
            // A null name gets the select-a-part message. An empty or unknown name gets the
            // select-a-valid-part message.
            throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage( "Part.error.SelectPart" ), true );
		}

		if( ( partName != null ) && ( partName.length() != 0 ) )
		{
			  // a known part has a type property
			  if( config.getProperties().getProperty( partName+"_Type" ) == null )
			  {
					// A name is known only when a "<name>_Type" property exists, for example
					// "570B_Type" for "570B".
					throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage( "Part.error.SelectValidPart" ), true );
			  }
		}
		else
		{
			throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage( "Part.error.SelectValidPart" ), true );
		}
	}
}

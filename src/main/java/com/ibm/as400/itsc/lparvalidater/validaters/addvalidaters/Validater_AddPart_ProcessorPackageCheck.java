package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.DetailValidationVisitor;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

/**
 * Checks that an added part is allowed with the system's processor package.
 */
public class Validater_AddPart_ProcessorPackageCheck extends Validater
{
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004, 2005"; //$NON-NLS-1$
	
	Validater_AddPart_ProcessorPackageCheck() {}

	/**
	 * Single part added, so check it against the processor feature code.
	 */
	public void validate( LPARConfig config, int towerSelectedIndex, int slotGroupIndex, int slotIndex, LPARConfigObject obj ) throws ConfigException
	{
		 LPARConfigProperties props = config.getProperties();
		 String towerName = config.getSystemTower().getName();
		 // processorFeatureCode must contain an underscore. The text before the first one is reported as the
		 // edition, and without one substring(0, -1) throws StringIndexOutOfBoundsException.
		 String processorFeatureCode = config.getTower(0).getProcessorFeatureCode();
		 String partName = obj.getName();

		 if( !props.isPartAllowedWithProcessorPackage( processorFeatureCode, partName ) )
		 {
			   // The tower name used for this check comes from getSystemTowerName, not from the
			   // system tower object used for towerName.
			   String editionSwitchedTowerName = config.getSystemTowerName();
			   ConfigException e = null;
				   // these system towers always report the processor
				   if (editionSwitchedTowerName.equals( "8203_E4A" ) ||
					   editionSwitchedTowerName.equals( "8204_E8A"))
				   {
						// indexOf finds the first underscore, so "AB_CD_EF" reports "AB".
						int lastComma = processorFeatureCode.indexOf( "_" );
						String editionName = processorFeatureCode.substring( 0, lastComma );

					  // The processor messages carry 50, while the edition message below is built
					  // without it.
					  e = new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Part.error.WrongProcessor", new Object[] {
										partName,
										editionName } ) // edition
									, 50 );

				   }
				   else if (config.isLegacySystem()  ||
					   config.isISeriesSquadronsOrLaterSystem())
				   {
						String[] systemEditions = props.getProcessorEditions( towerName );
						String[] partEditions = props.getEditionsAllowed( partName );
						// Holds the editions both the part and the system allow, in the part's
						// order and separated by spaces. It is empty when they share none.
						StringBuffer combinedEditions = new StringBuffer();

						// go through the list of supported editions from the part, and see if the editions from the system contain them
						// if they do, then print them out
						for( int x = 0 ; x < partEditions.length ; x++ )
						{
							 for( int y = 0 ; y < systemEditions.length ; y++ )
							 {
								  if( partEditions[x].equals( systemEditions[y] ) )
								  {
									  combinedEditions.append( partEditions[x] ).append( ' ' );
									  // The break adds each part edition at most once, even if the
									  // system lists it twice.
									  break;
								  }
							 }
						}

						e = new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Part.error.WrongEdition", new Object[] {
							 partName,
							 combinedEditions.toString().trim() } )
						);
				   }
				   else
				   {
					  e = new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Part.error.WrongProcessor", new Object[] {
							  partName,
							  processorFeatureCode.substring( 0,processorFeatureCode.indexOf( "_" ) ) } ) // edition
					  , 50 );
				   }

				   // Every branch sets e, so a part not allowed with the package always ends here
				   // with an exception.
				   throw e;
			   
		 }
	}

	/**
	 * All parts added, so validate
	 * Iterator the whole "program," and make sure that every physical item conforms to restrictions.
	 * @exception ConfigException An exception is thrown if anything does not make sense.
	 */
	public void validate( LPARConfig config ) throws ConfigException
	{
		throwExceptionIfNeeded( (new DetailValidationVisitor()).visitValidator( config, this ) );		
	}
}

package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Checks the placement rules of IOPless-only IOAs, daughter IOAs and IOPs.
 */
public class Validater_AddPart_IOPlessOnly extends Validater
{

	public static final String COPYRIGHT =
			 "(C)Copyright IBM Corp. 2005, 2006";

	/**
	 * Refreshed at the start of every per-part validate call, which reads it afterwards.
	 */
	private LPARConfigProperties props = null;

	Validater_AddPart_IOPlessOnly() {}

	/**
	 * Validates every assigned part outside the drive bays and collects all problems found.
	 * @exception ConfigException An exception is thrown if anything does not make sense.
	 */
	public void validate( LPARConfig config ) throws ConfigException
	{
        // Despite its name, this collects every ConfigException found, so all slots are reported
        // rather than only the first problem.
        Vector overloadedIOPWarnings = new Vector();

		int numTowers = config.getNumTowers();

		for( int towerIndex = 0 ; towerIndex < numTowers ; towerIndex ++ )
		{
			Tower tower = config.getTower( towerIndex );

			int numSlotGroups = tower.getNumSlotGroups();

			for( int sGroupIndex = 0 ; sGroupIndex < numSlotGroups ; sGroupIndex ++ )
			{
				SlotGroup slotGroup = tower.getSlotGroup( sGroupIndex );

				// Never check the drivebays
				if( slotGroup instanceof DriveBayGroup )
				{
					// Drive bay groups hold no cards this validator applies to.
					continue;
				}

				int numSlots = slotGroup.getNumSlots();

				for( int sIndex = 0 ; sIndex < numSlots ; sIndex ++ )
				{
					PartSlot slot = slotGroup.getSlot( sIndex );
					Part p = slot.getAssignedPart();

					if( p != null )
					{
						// validate this slot
						try {
							// A failing slot is recorded and the scan goes on to the next slot.
							validate( config, towerIndex, sGroupIndex, sIndex, p );
						} catch ( ConfigException e ) {
							overloadedIOPWarnings.add( e );
						}

						//
						// EMB requires IOP
						//
						if( p.getName().equals( "570B" ) && (p instanceof PCICard) )
						{
							PCICard emb = ((PCICard)p);

							// An EMB with no controlling IOP is reported only when config.needsIOP
							// agrees and drives are attached to it.
							if( emb.getControllingIOPForPart( slot ) == null )
							{
								// generate a missing IOP warning
								if( config.needsIOP( p.getName(), tower, slot, null ) &&
								emb.hasDrivesConnected(tower))
								{
									overloadedIOPWarnings.add( new ConfigException(
									LPARValidaterErrorMessages.getErrorMessage("Part.error.EMBRequiresIOP", new Object[] { p.getName(), tower.getUserDefinedName()} )) );
								}
							}
						}
					}
				}
			}
		}

        // return the multi-exception
        if( overloadedIOPWarnings.size() > 0 )
        {
            // One combined exception is thrown, and only when at least one problem was collected.
            throw new ConfigException( overloadedIOPWarnings );
        }
	}

	/**
	 * Single part added in GUI session, so validate that type of situation
	 * @exception ConfigException An exception is thrown if anything does not make sense.
	 */
	public void validate( LPARConfig config, int towerSelectedIndex, int slotGroupIndex, int slotIndex, LPARConfigObject obj ) throws ConfigException
	{
		props = config.getProperties();
		String name = obj.getName();
		Tower tower = config.getTower( towerSelectedIndex );
		SlotGroup slotGroup = tower.getSlotGroup( slotGroupIndex );
		PartSlot slot = slotGroup.getSlot( slotIndex );

		if( obj instanceof PCIIOP )
		{
			// when an IOP is added, check the parts in the same or later EADS slots
			String[] laterEADSslots = tower.getLaterEADSslots( slot );

			// for each later slot, look at the part found in it
			for( int x = 0 ; x < laterEADSslots.length ; x++ )
			{
				// Slots are visited in the order getLaterEADSslots returns them, which decides
				// where the next IOP stops the scan.
				PartSlot ps = tower.getSlotByName( laterEADSslots[x], null );
				Part assignedPart = ps.getAssignedPart();

				// found a later slot (same or EADS numerically more recent):
				if( assignedPart != null )
				{
					// but tis another IOP so no worries
					if( assignedPart instanceof PCIIOP )
					{
						// The first later IOP ends the whole check; slots after it are never
						// examined.
						return;
					}
					// not an IOP, so it will be wrong if it is IOPless
					else if( props.isIOPlessOnlyIOA( assignedPart.getName() ) && 
									!props.isDualModeIOAforSystem(assignedPart.getName(), config.getSystemTowerName()) )
					{
						// was this IOPlessIOA in the same partition as the card we are checking
						int partitionID = slotGroup.getAssignedPartition();

						// The IOP side uses the slot group's assigned partition, while the IOA
						// side uses its own slot's actual partition. Negative IDs never count as a
						// match.
						int slotPartitionID = ps.getActualPartition();

						// their partitions should NOT match
						if( partitionID == slotPartitionID &&
							partitionID >= 0 )
						{
							throw new ConfigException( MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage("Part.error.IOPlessIOANotInIOPPartition"), new Object[] {
								obj.getName(),
								assignedPart.getName()
							} ) );
						}
					}
				}
			}
		}
		else if( props.isDaughterIOA( name ) && props.isISeriesSquadronsSystem( config.getSystemTowerName() ) ) 	// dual mode cards
		{
			// find the parent slot of the one we are trying to add and its part
			String parentSlotName = props.getParentSlot( tower.getName(), slot.getName() );
			// The parent slot is looked up by tower and slot name; a missing parent slot, an empty
			// one or a part that is not dual mode capable means nothing is checked.
			PartSlot parentSlot = tower.getSlotByName( parentSlotName, null );

			// cant check if there is no parent slot
			if( parentSlot == null )
			{
				return;
			}

			Part parentPart = parentSlot.getAssignedPart();

			// cant check if no part assigned
			if( parentPart == null )
			{
				return;
			}

			// cant check if part not dmc
			if( !props.isDualModeCapable( parentPart.getName() ))
			{
				return;
			}

			// ok, we are gonna have to check for an IOP carrying this guys slot, if the one we are trying to add is NOT a DROP (no IO) capable one
			if( !props.isDaughterIOPLessIOA( name ) )
			{
				// Only a daughter IOA that cannot run without an IOP needs a controlling IOP in
				// its slot.
				PCIIOP dmcIOP = null;

				if( obj instanceof PCICard )
				{
					dmcIOP = ((PCICard)obj).getControllingIOPForPart( slot );
				}

				if( dmcIOP == null )
				{
					throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Part.error.CanbeinSlotGroupRequiredIOP") );
				}
			}
		}
		else if( props.isIOPlessOnlyIOA( name ) )
		{
			// in this situation, we have a single card that is a ioplessioa &&&& we are on an i5/os system
			String towerName = config.getSystemTowerName();

			if( props.isISeriesSquadronsSystem( config.getSystemTowerName() ) ||
				props.isExpTowerRunningi5OSforPSeries( tower.getName() ) )
			{
				// The partition is taken from the slot's actual partition, not from the slot
				// group.
				Partition partition = config.getPartition( slot.getActualPartition() );
				PCIIOP iop = null;

				if( obj instanceof PCICard )
				{
					iop = ((PCICard)obj).getControllingIOPForPart( slot );
				}

				if( iop != null )
				{
					// An IOPless-only IOA may not share a partition with the IOP that would
					// control it. Negative partition IDs skip this test.
					int slotPartitionID = iop.getContainingSlot().getActualPartition();

					// their partitions should NOT match
					if( slotPartitionID == slot.getActualPartition() && slotPartitionID >= 0 )
					{
						throw new ConfigException( MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage("Part.error.IOPlessIOANotInIOPPartition"), new Object[] {
							iop.getName(),
							name
						} ) );
					}				
				}

				// The card needs an iSeries partition of some kind before its OS level is tested.
				if( !partition.isiSeriesAny() )
				{
					throw new ConfigException( MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage("Part.error.NeedsOS400Partition"), new Object[] { name } ) );
				}
				else
				{
					// The processor feature code always comes from tower 0.
					String procFeatureCode = config.getTower(0).get4DigitProcessorFeatureCode();

					// if switchable partition, we do not have the necessary interactivity to check this
					String minLevelStr = getMinimumRelease( towerName, procFeatureCode, props );

					// A release below the minimum is an error only for a partition that is
					// assigned and not switchable in either way.
					if( Partition.compareOSLevels( partition.getVersion(), minLevelStr ) < 0 &&
							!partition.isiSeriesSwitchable() &&
							!partition.isiSeriesIASPSwitchable() &&
							!partition.isUnassigned()
							)
					{
						throw new ConfigException( MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage("Part.error.NeedsAtLeastMinOSlevel"), new Object[] { name, minLevelStr } ) );
					}

					//
					// for these system towers, check the processor when the card is in the system tower itself
					//
					if( towerName.equals( "9406_520" ) || towerName.equals( "9405_520" ) || towerName.equals( "9406_550" ) || towerName.equals( "9406_570" ) )
					{
						// The processor restriction applies only when the card sits in the system
						// tower itself, not in an expansion tower.
						if( towerName.equals( tower.getName() ) )
						{
							if( !props.isProcSupportingIOPlessOnlyInCEC( procFeatureCode ) )
							{
								throw new ConfigException( LPARValidaterErrorMessages.getErrorMessage("Part.error.WrongProcForIOPlessOnly", new Object[] { procFeatureCode, name } ) );
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns V5R3M0 when the processor supports IOPless-only cards in the CEC, otherwise V5R4M0.
	 * towerName does not affect the result.
	 */
	public static String getMinimumRelease( String towerName, String procFeatureCode, LPARConfigProperties props )
	{
		String returnStr = "V5R4M0";
		
		// processors supporting IOPless-only cards in the CEC allow an earlier release
		if (props.isProcSupportingIOPlessOnlyInCEC( procFeatureCode ) )
		{
			returnStr = "V5R3M0";
		}
		
		return returnStr;	
	}
}

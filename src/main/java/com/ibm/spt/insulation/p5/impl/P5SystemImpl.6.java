package com.ibm.spt.insulation.p5.impl;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ESM;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_5886;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.Platform;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p5.AdditionalFeatureUtilities;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.PartSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.SlotSetter;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class P5SystemImpl extends AbstractSystem implements P5SystemSetter
{
	private DataSource data_;
	/**
	 * Unit groups whose default parts are used while the LVT model is built. createDefaultParts
	 * adds to it only for the duration of buildLVTModel.
	 */
	private List/*<UnitGroup>*/ saveDefaultParts_ = new ArrayList();
	private LPARConfig lparConfig_;

	/**
	 * Attempts to create a default partition configuration for an express model.
	 */
	public boolean createDefaultsForExpressConfiguration()
	{
		// The key is type and model joined by an underscore; for example, type 9406 model 520
		// gives "9406_520".
		String typemodel = getType() + "_" +  getModel();
		if( "8203_E4A".equals( typemodel )  ||
			"8204_E8A".equals( typemodel )  ||
			"9405_520".equals( typemodel )  ||
			"9406_520".equals( typemodel )  ||
			"9406_525".equals( typemodel )  ||
			"9407_515".equals( typemodel )  ||
			"9407_M15".equals( typemodel )  ||
		    "9408_M25".equals( typemodel )  ||
		    "9409_M50".equals( typemodel ) )
		{
			UnitGroup systemUnitGroup = getSystemUnitGroup();
			List partitions = getPartitions();

			// Returns false only for a listed model without a system unit group or partitions.
			// Unlisted models fall through to true.
			if( systemUnitGroup == null || partitions == null || partitions.isEmpty())
			{
				return false;
			}

			if( "9405_520".equals( typemodel ))
			{
				ProcessorFeature procFeature = getProcessorFeature();
				String procFeatureStr = ( null != procFeature ) ?  procFeature.getProcessorFeature() : "";

				// The console defaults to slot T5; processor features 8950, 8951 and 8972 move it
				// to C5.
				String consoleLocationPrefred = "T5";
				if( "8950".equals( procFeatureStr ) || "8951".equals( procFeatureStr ) || "8972".equals( procFeatureStr ))
				{
					consoleLocationPrefred = "C5";
				}

				// The console slot's part is read without a null check, so getSlot must find this
				// slot on unit 0.
				Slot t22console = systemUnitGroup.getUnit(0).getSlot( "P1", consoleLocationPrefred);
				Part t22consolePart = t22console.getPart();
				Slot t22LoadSource = systemUnitGroup.getUnit(0).getSlot( "P1", "T10");

				// For this model only the first partition is examined, not the first i5/OS one. If
				// it is not i5/OS, nothing is set.
				PartitionSetter p1 = (PartitionSetter)partitions.get(0);
				if( p1.getOperatingSystem().isI5() )
				{
					if( null != t22consolePart && t22consolePart.getPartition() == p1 )
					{
						if( t22consolePart.getPartition() == p1 )
						{
							p1.setPrimaryConsole( ILayerFactory.createConsole( t22console ));
						}
					}
					else
					{
						// When the console slot's part is not owned by p1, the console falls back
						// to one built from feature 5552.
						p1.setPrimaryConsole( ILayerFactory.createConsole( "5552" ) );
					}
					if( null != t22LoadSource && t22LoadSource.getPart() !=null && t22LoadSource.getPart().getPartition() == p1 )
					{
						p1.setLoadSource( ILayerFactory.createLoadSource( t22LoadSource ));
					}
				}
			}
			else
			{
				if( "9406_520".equals( typemodel ) || "9406_525".equals( typemodel ) || "9407_515".equals( typemodel ))
				{
					Slot t5console = systemUnitGroup.getUnit(0).getSlot( "P1", "T5");
					Slot t10LoadSource = systemUnitGroup.getUnit(0).getSlot( "P1", "T10");

					// only the first i5/OS partition gets the defaults
					for( int i = 0; i < partitions.size(); ++i )
					{
						PartitionSetter p = (PartitionSetter)partitions.get( i );
						if( p.getOperatingSystem().isI5() )
						{
							if( null != t5console && t5console.getPart() != null && t5console.getPart().getPartition() == p )
							{
								p.setPrimaryConsole( ILayerFactory.createConsole( t5console ));
							}
							if( null != t10LoadSource && t10LoadSource.getPart() != null && t10LoadSource.getPart().getPartition() == p )
							{
								p.setLoadSource( ILayerFactory.createLoadSource( t10LoadSource ));
							}
							// The loop stops at the first i5/OS partition even when neither slot
							// belongs to it, so later i5/OS partitions never receive defaults.
							break;
						}
					}
				}
				else
				if( "9407_M15".equals( typemodel ) || "9408_M25".equals( typemodel ))
				{
					Slot t9LoadSource = systemUnitGroup.getUnit(0).getSlot( "P1", "T9");
					for( int i = 0; i < partitions.size(); ++i )
					{
						PartitionSetter p = (PartitionSetter)partitions.get( i );
						if( p.getOperatingSystem().isI5() )
						{
							if( null != t9LoadSource && t9LoadSource.getPart() != null && t9LoadSource.getPart().getPartition() == p )
							{
								p.setLoadSource( ILayerFactory.createLoadSource( t9LoadSource ));
							}
							break;
						}
					}
				}
				else
				if( "9409_M50".equals( typemodel ))
				{
					Slot c4LoadSource = systemUnitGroup.getUnit(0).getSlot( "P1", "C4");
					for( int i = 0; i < partitions.size(); ++i )
					{
						PartitionSetter p = (PartitionSetter)partitions.get( i );
						if( p.getOperatingSystem().isI5() )
						{
							if( null != c4LoadSource && c4LoadSource.getPart() != null && c4LoadSource.getPart().getPartition() == p )
							{
								p.setLoadSource( ILayerFactory.createLoadSource( c4LoadSource ));
							}
							break;
						}
					}
				}
				else
				if( "8203_E4A".equals( typemodel ))
				{
					Slot c3console = systemUnitGroup.getUnit(0).getSlot( "P1", "C3");
					Slot t9LoadSource = systemUnitGroup.getUnit(0).getSlot( "P1", "T9");
					for( int i = 0; i < partitions.size(); ++i )
					{
						PartitionSetter p = (PartitionSetter)partitions.get( i );
						if( p.getOperatingSystem().isI5() )
						{
							if( null != c3console && c3console.getPart() != null && c3console.getPart().getPartition() == p )
							{
								p.setPrimaryConsole( ILayerFactory.createConsole( c3console ));
							}
							if( null != t9LoadSource && t9LoadSource.getPart() != null && t9LoadSource.getPart().getPartition() == p )
							{
								p.setLoadSource( ILayerFactory.createLoadSource( t9LoadSource ));
							}
							break;
						}
					}
				}
				else
				if( "8204_E8A".equals( typemodel ))
				{
					Slot c1console = systemUnitGroup.getUnit(0).getSlot( "P1", "C1");
					Slot c4LoadSource = systemUnitGroup.getUnit(0).getSlot( "P1", "C4");
					for( int i = 0; i < partitions.size(); ++i )
					{
						PartitionSetter p = (PartitionSetter)partitions.get( i );
						if( p.getOperatingSystem().isI5() )
						{
							if( null != c1console && c1console.getPart() != null && c1console.getPart().getPartition() == p )
							{
								p.setPrimaryConsole( ILayerFactory.createConsole( c1console ));
							}
							if( null != c4LoadSource && c4LoadSource.getPart() != null && c4LoadSource.getPart().getPartition() == p )
							{
								p.setLoadSource( ILayerFactory.createLoadSource( c4LoadSource ));
							}
							break;
						}
					}
				}
			}
		}
		return true;
	}


	/**
	 * Creates one default expansion unit group for each LVT tower that is not the system unit and
	 * records it against its tower. Returns true with no LVT config. On failure, entries already
	 * put in lvtTowers remain.
	 */
	private boolean createDefaultExpansionUnits( Map/*<UnitGroup,Tower>*/ lvtTowers )
	{
		if( lparConfig_ == null )
		{
			return true;
		}	
		for( int i = 0; i < lparConfig_.getNumTowers(); ++i )
		{
			Tower lvtTower = lparConfig_.getTower( i );
			if( lvtTower.isSystemUnit())
			{
				continue;
			}
			// The system unit group is checked only once a non-system tower is seen, so a config
			// holding only the system unit never needs one.
			UnitGroup systemUnitGroup = getSystemUnitGroup();
			if( systemUnitGroup == null )
			{
				return false;
			}
			UnitGroup iLayerExpansionUnit = createDefaultExpUnit( systemUnitGroup, lvtTower.getName(), i );
			if( iLayerExpansionUnit == null )
			{
				return false;
			}
			lvtTowers.put( iLayerExpansionUnit, lvtTower );		
		}
		return true;
	}

	/**
	 * Creates expansion units, builds the LVT model with saved default parts, maps units to LVT
	 * towers, then fills each unit's parts. It returns false when units cannot be created or when
	 * a device was cleared for an incomplete controller chain.
	 */
	@Deprecated
	public boolean createDefaultParts()
	{
		boolean success = true;

		// getFeature() is compared with type_model strings here.
		boolean isNeed590Defaults = ("9119_590".equals(getFeature()) ||
			  					     "9119_595".equals(getFeature()) )||
			                         "9119_FHA".equals( getFeature() ) ||
		     	                     "9119_FHB".equals( getFeature() );
		if( isNeed590Defaults )
		{
			if(!create590InitialExpansionUnits() )
			{
				return false;
			}
		}

		boolean isNeed595Units = "9406_595".equals( getFeature() );
		if( isNeed595Units )
		{
			if( ! create595InitialExpansionUnits() )
			{
				return false;
			}
		}
		Map/*<UnitGroup,Tower>*/ lvtTowers = new HashMap();
		if( isNeed590Defaults || isNeed595Units )
		{
			// This relies on the initial expansion units created above. lvtTowers stays empty on
			// this path, so no expansion unit is mapped below.
			if( !createDefaultParts( (UnitGroup)getExpansionUnitGroups().get(0)) )
			{
				return false;
			}
		}
		else
		{
			if( ! createDefaultExpansionUnits( lvtTowers ) )
			{
				return false;
			}
		}

		//now all of the expansion units are created and their towers are set
		//build the LVT model so we can populate default parts for it.

		//LVT populating uses our saved values for default parts so save them in again.
		saveDefaultParts_.addAll( lvtTowers.keySet() );
		saveDefaultParts_.add( getSystemUnitGroup() );
		// The finally block removes the entries added for this build even if buildLVTModel throws.
		// removeAll drops every equal entry, not only the ones added here.
		try
		{
			buildLVTModel( true );
		}
		finally
		{
			saveDefaultParts_.removeAll( lvtTowers.keySet() );
			saveDefaultParts_.remove( getSystemUnitGroup() );
		}
		//map each new expansion unit to its LVT tower
		Iterator keys = lvtTowers.keySet().iterator();
		while( keys.hasNext())
		{
			UnitGroup unitGroup = (UnitGroup)keys.next();
			// lvtTowers is non-empty only when lparConfig_ was present, so this lookup always has
			// a config.
			getModelMapping().addUnit( unitGroup.getUnit(0), lparConfig_.getTowerbyDesc( unitGroup.getUnit( 0 ).getLabel()));			 
		}

		AdditionalFeatureUtilities.initSptFromLvt(this);		
		Map/*<Slot,Slot>*/ allControllableSlots = new Hashtable();

		// The RAID enabler and cache updates run after populateDefaultParts, so the controller
		// they set replaces any controller that populating assigned.
		Unit units[] = getUnits();
		for( int i = 0; i < units.length; ++i )
		{
			Unit unit = units[i];
			if( !populateDefaultParts( unit, allControllableSlots ) )
			{
				success |= false;
			}
			updateBlockedSlots( unit );
			updateControllerForRaidEnabler( unit );
			updateControllerForRaidCache( unit );
		}

		//scan through the controllable devices looking for any whose controller
		//chain does not end at a part with a partition or switchable.
		//Set the display value for such devices to Unassigned (part=null)
		if( checkForMissingControllers( allControllableSlots ) )
		{
			success = false;
		}

		// copy the HEA settings into the LVT model
		InsulationToLVTConverter.copyHEASettingsToLVT( this );

		return success;	
	}

	/**
	 * Updates the controller for the Raid Enabler card to be the 
	 * external Disk IOA to which the RAID I/O enabler card is attached
	 * @param unit the unit whose RAID enabler card is updated
	 */
	public void updateControllerForRaidEnabler(Unit unit) {
		//get the slot for the raid enabler. If there is no raid enabler
		//or the slot for the raid enabler is empty then return back
		Slot raidEnablerSlot = getRaidEnablerSlot( unit );
		if( raidEnablerSlot == null )
		{
	    	return;
		}
		else if( raidEnablerSlot.isEmpty() )
		{
	    	return;
		}
			
		//get the slot of the External Storage Slot to which
		//this RAID I/O adapter is attached.  
		Slot parentSlot = getRaidParentSlot( unit );
		if( parentSlot == null )
		{
			return;
		}
		else if( parentSlot.isEmpty() )
		{
			return;
		}
		((PartSetter)raidEnablerSlot.getPart()).setController( parentSlot );
	}

	/**
	 * Updates the controller for the Raid Enabler Cache Card to be the 
	 * external Disk IOA to which the RAID I/O Cache card is attached
	 * @param unit the unit whose RAID cache card is updated
	 */
	protected void updateControllerForRaidCache(Unit unit) {
		//get the slot for the raid enabler cache. If there is no raid enabler Cache
		//or the slot for the raid enabler cache is empty then return back
		Slot raidCacheSlot = getRaidEnablerCacheCardSlot( unit );
		if( raidCacheSlot == null )
		{
			return;
		}
		else if( raidCacheSlot.isEmpty() )
		{
			return;
		}
			
		//get the slot of the External Storage Slot to which
		//this RAID I/O adapter is attached.  
		Slot parentSlot = getRaidParentSlot( unit );
		if( parentSlot == null )
		{
			return;
		}
		else if( parentSlot.isEmpty() )
		{
			return;
		}
		((PartSetter)raidCacheSlot.getPart()).setController( parentSlot );
	}

	
	/**
	 * Populate the default partitions and controllers for the specified iLayer unit 
	 * by using the LVT default configuration for the corresponding LVT unit.
	 * @param unit an iLayer unit
	 * @param allControllableSlots place to store slots which can have controller defined..
	 */
	private boolean populateDefaultParts(Unit unit, Map/*<Slot,Slot>*/ allControllableSlots )
	{
		boolean missingParts = false;
		Tower lvtTower = getModelMapping().getLVTTower(unit);
		if( lvtTower == null )
		{
			return false;
		}
		List partitions = getPartitions();
		if( partitions == null || partitions.isEmpty())
		{
			return false;
		}			
		for ( int i = 0, limit = lvtTower.getNumSlotGroups(); i < limit; ++i )
		{
			SlotGroup lvtSlotGroup = lvtTower.getSlotGroup(i);
			// Controller precedence is the slot group's supporting IOA, then for a 5886 tower the
			// disk IOA of the first ESM that has one, then the IOP when still null.
			PCICard lvtController = (PCICard)lvtSlotGroup.getSupportingIOA();

			if ( lvtTower instanceof Tower_5886 ) // if ESM cards are present then the supporting IOA is the disk IOA attached to an ESM
			{
				Tower_5886 t = (Tower_5886) lvtTower;
				for ( Iterator it = t.getESMs().iterator(); it.hasNext(); )
				{
					ESM currentESM = (ESM) it.next();
					if ( currentESM.getDiskIOAAttached() != null)
					{
						lvtController = currentESM.getDiskIOAAttached();
						break;
					}
				}
			}
			
			if( lvtController == null)
			{
				lvtController = lvtSlotGroup.getIOP();
			}
			Slot controller = null;
			if (lvtController != null )
			{
				// The iLayer controller is resolved only when the LVT controller slot has an
				// assigned part; otherwise parts in this group get no controller from it.
				PartSlot lvtControllerSlot = lvtController.getContainingSlot(); 
				if( lvtControllerSlot.getAssignedPart() != null )
				{
					controller = resolveILayerSlot( lvtControllerSlot);
				}
			}

			for ( int j = 0, limit2 = lvtSlotGroup.getNumSlots(); j < limit2; ++j )
			{
				PartSlot lvtSlot = lvtSlotGroup.getSlot(j);
				com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart = lvtSlot.getAssignedPart();
				if( lvtPart == null )
				{
					continue;
				}
				// there is an assigned part at this slot location in LVT, so we need to find it in
				// I-layer and assign it accordingly
				
				Slot parentSlot = resolveILayerSlot( lvtSlot );
				String partFeature = lvtPart.getName();

				Part newPart = null;
				if ( parentSlot != null && parentSlot.isEmbedded() )
				{
					// this slot is a place holder for a device embedded in a backplane. LVT indicates that a
					// a part is assigned to this slot, now iLayer must determine the type of the part from
					// the part feature
					AbstractUnit iLayerUnit = parentSlot.getBackplane().getUnit();
					
					String embType = iLayerUnit.getType();
					String embModel = iLayerUnit.getModel();
					String slotName = parentSlot.getName();
					
					String backplaneFeature = iLayerUnit.getFeature();
					
					// units without a type and model take them from the backplane feature
					if (embType == null && embModel == null &&
							("7209".equals(backplaneFeature) || "7210".equals(backplaneFeature)))
					{
						embType = "9118";
						embModel = "575";
					}
					if (embType == null && embModel == null &&
							("6319".equals(backplaneFeature) || "6399".equals(backplaneFeature)))
					{
						embType = "9125";
						embModel = "F2A";
					}

					// create the embedded part from the LVT feature and the slot name
					newPart = PartImpl.createEmbeddedPart( partFeature, lvtPart.getDescription(),
													embType, embModel, slotName );
					assignOSToEmbeddedPart(parentSlot, iLayerUnit, (PartSetter)newPart, false);
				}
				else
				{// found a non-embedded part, lets look up its model Id
					// The LVT actual partition is an index into getPartitions(). An index outside
					// 0..size-1, such as a negative one, falls back to the primary operating
					// system.
					int actualPartitionInSlot = lvtSlot.getActualPartition();
					OperatingSystem os = null;
					Object lvtSplitPartitionEffect = null;
					List ipartitions = getPartitions();
					// lets get the OS for this part
					if( actualPartitionInSlot >= 0 && 
						actualPartitionInSlot < ipartitions.size() )
					{
						Partition pl = (Partition)getPartitions().get(actualPartitionInSlot);
						os = pl.getOperatingSystem();
					}
					else
					{
						os =  getPrimaryOperatingSystem();
					}

					UnitGroup systemUnitGroup = getSystemUnitGroup();
	    			ProcessorFeature procFeature = getProcessorFeature();
    				List partsForOS;

					// get the list of parts available for this feature and OS
					if( unit instanceof ExpansionUnit )
					{
						partsForOS = data_.getAvailableParts( this, 
								(ExpansionUnit)unit, os, systemUnitGroup, procFeature, os, partFeature  );
						
					}
					else
					{// system unit
						partsForOS = data_.getAvailableParts( this, 
							null, os, systemUnitGroup, procFeature, os, partFeature  );
					}

					// pick the first available part whose feature matches
					Part iLayerPartToAssign =  null;
					// The first available part whose feature equals the LVT part name wins. No
					// match leaves newPart null, which counts as a missing part below.
					for( int n = 0; iLayerPartToAssign == null && n < partsForOS.size(); ++n )
					{
						Part pp = (Part)partsForOS.get(n); 
						if( pp.getFeature().equals(partFeature) )
						{
							iLayerPartToAssign = pp;
						}
					}


				 	newPart = iLayerPartToAssign;
				}// non-embedded part

				if( newPart != null && parentSlot != null )
				{
					((SlotSetter)parentSlot).setPart( newPart );
					// Key and value are the same slot, so the map serves as a set of every slot
					// given a part.
					allControllableSlots.put( parentSlot, parentSlot );
					// A controller equal to the slot itself is not set, so a part never controls
					// itself.
					if ( controller != null && !controller.equals(parentSlot) )
					{
						((PartSetter)newPart).setController( controller );							
					}
					else if( "9115_505".equals( lvtTower.getName()) && 
							"D3".equals( parentSlot.getName()) && "P1".equals(parentSlot.getBackplane().getName()) )
					{
						//special casing for a controller defined using another controller
						//that cannot be found from having a controlling part but rather from its intended backplane.
						controller = resolveILayerSlot( lvtTower, "T9" );
						((PartSetter)newPart).setController( controller );		
					}
					else
					{
					    // For disk search for a partition to assign the part to if no controller
					    Partition p = null;
						List/*Partition*/ aPartitions = getValidPartitions( parentSlot );
						if (aPartitions != null && !aPartitions.isEmpty())
						{
							p = (Partition)aPartitions.get(0);  // by default assign the part to the first valid partition
							// A nonzero LVT partition makes a valid partition whose name matches
							// that LVT partition's description win over the first valid one.
							if ( lvtPart.getContainingSlot().getActualPartition() != 0)
							{
								// prefer the partition that owns the slot in LVT
								com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtOwningPartition = 
									this.getLPARConfig().getPartition( lvtSlot.getActualPartition());
								if ( lvtOwningPartition != null )
								{
									for ( Iterator aIt = aPartitions.iterator(); aIt.hasNext(); )
									{
										Partition curPartition = (Partition)aIt.next();
										if ( curPartition.getName().equals(lvtOwningPartition.getDescription()) )
										{
											p = curPartition;
											break;
										}
									}
								}
							}
						}
					
						// With no valid partition the first valid switchable is used. If there is
						// none, the part is left with neither, and checkForMissingControllers may
						// later clear parts that depend on it.
						if( p == null )
						{
							List/*Switchable*/ aSwitches = getValidSwitchables( parentSlot );
							if( aSwitches != null && !aSwitches.isEmpty())
							{
								((PartSetter)newPart).setSwitchable( (Switchable)aSwitches.get(0));
							}
						}
						else
						{
							((PartSetter)newPart).setPartition( p );							
						}
					}
				}
				else
				{
					//no matching part or no iLayer slot for this LVT part
					missingParts = true;
				}
			}
		}
		return !missingParts;
	}
	
	/**
	 * Walks each slot's controller chain and clears the slot's part when a controller slot is
	 * empty, or when the chain ends at a part with no controller, partition or switchable. Only
	 * the end of the chain is checked. A slot whose own part has no controller is kept. The chain
	 * must not loop back on itself, or this walk never ends. Returns true if any slot was cleared.
	 */
	private boolean checkForMissingControllers( Map/*<Slot,Slot>*/ allControllableSlots )
	{
		boolean missingers = false;
		Iterator controllableLocations = allControllableSlots.keySet().iterator();
		while( controllableLocations.hasNext() )
		{
			Slot slot = (Slot)controllableLocations.next();

			Slot controller = slot.getPart().getController();
			boolean clear = false;
			while( controller != null && ! clear )
			{
				Part part = controller.getPart();
				if( part == null )
				{
					clear = true;
					continue;
				}
				controller = part.getController();
				if( controller == null && part.getPartition() == null && part.getSwitchable() == null )
				{
					clear = true;
				}
			}
			if( clear )
			{
				((SlotSetter)slot).setPart(null);
				missingers = true;
			}
		}
		return missingers;
	}

	

	/**
	 * @return the slot in the I-layer model corresponding to the slot <code>lvtSlot</code> in respective LVT model
	 */
	public Slot resolveILayerSlot(PartSlot lvtSlot )
	{
		return resolveILayerSlot( lvtSlot.getContainingTower(), lvtSlot.getName() );
	}

    /**
     *
     *  Return the ILayer slot partner of an LVT slot for a given tower.
     *
     */
	public Slot resolveILayerSlot(Tower lvtTower, String slotName )
	{
		ModelMapping modelMapping = getModelMapping();	
		// The tower must already be mapped to an iLayer unit, since the result is dereferenced.
		return modelMapping.getILayerUnit(lvtTower).getSlotFromLvtName( slotName );
	}

	/**
	 * Reports whether the system has an i5/OS partition
	 * @return <code>true</code> if the system has at least one i5/OS partition
	 */
	public boolean hasi5OSPartition()
	{
		boolean hasi5Partition = false;

		List partitions = getPartitions();

		// No partitions, null or empty, gives false.
		if( partitions == null )
		{
			return false;
		}

		for( int i = 0; i < partitions.size(); i++)
		{
			if("i5/OS".equals(((Partition)partitions.get(i)).getOperatingSystem().getType()))
			{
				hasi5Partition = true;
				break;
			}
		}
		return hasi5Partition;
	}
	
	/**
	 * Summarize the operating systems that have partitions in the system.
	 * @return <li> entry 0 - number of partitions with an OS supported on this system
	 *  	   <li> entry 1 - number of partitions with an OS not supported
	 *  	                  on this system type/model
	 *         <li> entry 2 - count of V5R2 AIX partitions seen
	 *  	   <li> if exactly one supported partition is seen, it is returned on the list.
	 */
	public List/*<Integer or Partition>*/ summarizePartitionTypes()
	{ 
		// i5/OS-branch partitions are supported only on System i or Synergy platforms outside IVM
		// validation mode. VIOS is supported only on System p or Synergy. AIX V5R3, V6R1, V7R1 and
		// Linux always count as unsupported. Any other OS is counted nowhere.
		List partitions = getPartitions();

		Platform platform = getPlatform();
		
		int supertypeCount = 0;
		int unsupportedTypes = 0;
		int v5R2AIXCount = 0;
		
		Partition singlePartition = null;
		Iterator partitionIterator = partitions != null ? partitions.iterator() : (Iterator)null;
		while( partitionIterator != null &&  partitionIterator.hasNext() )
		{
			Partition currentPartition = (Partition)partitionIterator.next();
			OperatingSystem opSys = currentPartition.getOperatingSystem();
			if( (opSys != null ?  opSys.getType() : (String)null) == "i5/OS" )
			{
				if( platform.isSystemIPlatform() || platform.isSynergyPlatform() )
				{
					if( this.isIvmValidationMode() )
					{
						unsupportedTypes += 1;
						continue;
					}
				}
				else
				{
					unsupportedTypes += 1;
					continue;
				}
				supertypeCount += 1;
				// The last supported partition seen is kept; it is returned only when exactly one
				// was counted.
				singlePartition = currentPartition;
			}
			else if( opSys == OperatingSystemImpl.VIOS )
			{
				if( platform.isSystemPPlatform() || platform.isSynergyPlatform() )
				{
					supertypeCount +=1;
					singlePartition = currentPartition;
				}
				else
				{
					unsupportedTypes += 1;
				}
			}
			else if( opSys == OperatingSystemImpl.AIX_V5R3 || opSys == OperatingSystemImpl.AIX_V6R1 
				 	|| opSys == OperatingSystemImpl.AIX_V7R1
					|| (opSys != null && opSys.isLinux()) )
			{
				unsupportedTypes += 1;
			}
			else if( opSys == OperatingSystemImpl.AIX_V5R2 )
			{
				// V5R2 AIX counts in both entry 2 and entry 1. One VIOS plus one V5R2 AIX
				// partition on System p gives [1, 1, 1, viosPartition].
				v5R2AIXCount += 1;
				unsupportedTypes += 1;
			}
		}
		List results = new ArrayList();
		results.add(Integer.valueOf( supertypeCount ));
		results.add(Integer.valueOf( unsupportedTypes ));
		results.add( Integer.valueOf(v5R2AIXCount));
		if( supertypeCount == 1)
		{
			results.add(singlePartition);
		}
		return results;
	}

}

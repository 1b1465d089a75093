/*
 * Models a disk drawer whose drive bay groups are reached through two embedded ESMs held in slots
 * C1_T1 and C2_T1. Those ESMs are driven either directly by a disk IOA or by cabling them to the
 * ESMs of another drawer. addEMBPart creates and pairs the ESMs, and getESMs reads them back from
 * their slots, so it depends on that having run. getMediaDrawerSupportingDiskIOA walks the whole
 * containing config to list the IOAs or ESMs that could drive this drawer. isOkForControllingIOA
 * applies a per-card check. changeControllingDiskIOA rewires ESMs, slot groups, connectors and
 * partition assignments when a controller is chosen or cleared. addDefaultDisks fills group D1
 * with eight default disks.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Tower_5886 extends Tower implements Serializable, AutoFillingTower
{
    private static final long serialVersionUID = 1L;
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2005";   

    public Tower_5886()
    {
        super();
        name = "5886";
    }

    public Part[] getRequiredFeatures(LPARConfig config)  throws ConfigException
    {
        return new Part[] {};
    }

    public Part[] getExcludedFeatures()
    {
        return new Part[] {};
    }
    
	public void initValidaters()
	{
	}

    public void addEMBPart() throws ConfigException
    {
        addESMs();
    }

    /**
     * Creates the two paired ESMs of this unit and connects them to all drive bay groups.
     */
    private void addESMs() throws ConfigException
    {
        // When the drawer is not yet in a config, "5886" stands in as the model, so the ESMs can
        // be built before the drawer is placed.
        String systemModel = (getContainingConfig() != null) ? getContainingConfig().getName() : "5886";
        ESM esmA = (ESM) PartFactory.buildEmbeddedPart("ESM","C1_T1", systemModel, "ESM");
        // Each ESM sits in its own slot group, C1 or C2. Both slots are then disabled, and
        // changeControllingDiskIOA enables them again once a controller is attached.
        getSlotGroup("C1_T1","C1").getSlot("C1_T1").setAssignedPart(esmA);
        ESM esmB = (ESM) PartFactory.buildEmbeddedPart("ESM", "C2_T1", systemModel, "ESM");
        getSlotGroup("C2_T1","C2").getSlot("C2_T1").setAssignedPart(esmB);
        
        getSlotGroup("C2_T1","C2").getSlot("C2_T1").setDisableSlot();
        getSlotGroup("C1_T1","C1").getSlot("C1_T1").setDisableSlot();
        
        // The two-way pairing lets changeControllingDiskIOA find the partner ESM when it cables
        // this drawer to another unit.
        esmA.setPairedESMInSameUnit(esmB);
        esmB.setPairedESMInSameUnit(esmA);

        // connect ESM to all disk bays
        List driveBayGroupArrayList = getDriveBayGroups();
        // Each drive bay group is linked to both ESMs and each ESM to every group, so either ESM
        // reaches every bay.
        for (int i=0; i<driveBayGroupArrayList.size(); i++)
        {
        	DriveBayGroup dbg = (DriveBayGroup)driveBayGroupArrayList.get(i);
        	dbg.addConnectedESM(esmA);
        	dbg.addConnectedESM(esmB);
        	esmA.addConnectedDriveBayGroup(dbg);
        	esmB.addConnectedDriveBayGroup(dbg);
        }
        esmA.setContainingTower(this);
        esmB.setContainingTower(this);
     }

    /**
     * Returns the ESM in C1_T1 first and the one in C2_T1 second; both are read from their slots,
     * so this depends on addESMs having filled them.
     */
    public Vector<ESM> getESMs(){
    	Vector<ESM> returnVector = new Vector<ESM>();
    	returnVector.add((ESM)getSlotGroup("C1_T1","C1").getSlot("C1_T1").getAssignedPart());
    	returnVector.add((ESM)getSlotGroup("C2_T1","C2").getSlot("C2_T1").getAssignedPart());
    	return returnVector;
    }
    
    /**
     * If any of the disks in the Tower are connected to the disk IOA,
     * then make sure it is switched over.
     * 
     * @param cIOA The controlling IOA
     */
    public void changeControllingDiskIOA(ControllingIOA cIOA, PartSlot ps) 
    throws ConfigException
    {
        // A null controller means the disk IOA is being cleared. Groups are released only while
        // the drawer holds no Disk at all; that test covers the whole drawer, so a single
        // remaining disk keeps every group's IOA in place.
        if (cIOA == null)
        {
            for (SlotGroup sg : getSlotGroups())
            {
                if ((sg.getSupportingIOA() != null)&&!contains(Disk.class))
                {
                    sg.getSupportingIOA().removeReferenceTower(getDescription());
                    getContainingConfig().removeControllingDiskIOAFromSlotGroup(this, sg, ps);
                }
            }
        }
        else
        {
            // The drive bay group is taken from the slot's own name when that names a drive bay
            // group; otherwise it falls back to D1 on backplane P1.
            DriveBayGroup dbg = null; 
            if ( getSlotGroup(ps.getName(),null) instanceof DriveBayGroup) 
            {
            	dbg = (DriveBayGroup) getSlotGroup(ps.getName(),null);
            } else
            {
            	dbg = (DriveBayGroup)getSlotGroup("D1","P1");
            }

            List esmList = getESMs();
            ESM escEsm = null;
            
            boolean useExistingSettings = false;
            // Finds the first ESM of this drawer that is already cabled to another unit but has no
            // disk IOA attached. In that case the other unit's ESM is the current controller and
            // the existing cabling is reused.
            Iterator<ESM> esmIt = esmList.iterator();
            while( esmIt.hasNext() )
            {
            	ESM anESM = esmIt.next();
            	if(anESM.getConnectedESMInOtherUnit() != null && anESM.getDiskIOAAttached() == null)
            	{
            		escEsm = anESM.getConnectedESMInOtherUnit();
            		useExistingSettings = true;
            		break;
            	}
            }
            
            PCICard oldIOAInSlot = ps.getSlotGroup().getSupportingIOA();
            PCICard oldIOAInDbg = dbg.getSupportingIOA();
            PCICard newIOAInSlot = cIOA.getIOA();
            // only changes when the new value not 'none', not same and not same ESM
            if (newIOAInSlot != null && newIOAInSlot != oldIOAInDbg && newIOAInSlot != escEsm)
            {
            	// Can't control any more disk slots after this change
            	if ( !useExistingSettings &&
            !(newIOAInSlot instanceof ESM) && !newIOAInSlot.hasFreeConnector()  )
                {
                    throw new ConfigException(LPARValidaterErrorMessages.getErrorMessage("Mis.error.NoConnectorsRemain"));
                }
            	
                // The reference to this drawer is dropped from whichever controller held it
                // before: the old IOA of the drive bay group, or the other unit's ESM when cabling
                // is reused.
                if ((oldIOAInDbg != null) && !useExistingSettings )
                {
                    oldIOAInDbg.removeReferenceTower(getDescription());
                }
                else if( useExistingSettings)
                {
                	escEsm.removeReferenceTower(getDescription());
                }
                cIOA.getIOA().addReferenceTower(getDescription());

                // The partition that owns the new controller's slot, read through that
                // controller's own tower. It is later applied to both ESM slots and the drive bay
                // group.
                int activePartNum = cIOA.getContainingTower().getSlotGroup(cIOA.getIOA().getContainingSlot().getName(), null).getAssignedPartition(cIOA.getIOA().getContainingSlot());

                // Cascading case. If the controller is ESM X in another drawer and X' is its
                // partner, this drawer's C1_T1 ESM is cabled to X and its C2_T1 ESM to X'. Both
                // ESM slot groups then record X as their IOA, and both slots are enabled in the
                // controller's partition.
                if ( cIOA.getIOA() instanceof ESM )
                {
                	ESM lastCtlIOA_InP1 = ((ESM)cIOA.getIOA());


                	ESM dnaIOA_InP1 = (ESM)getSlotByName("C1_T1","C1").getAssignedPart();
                	ESM lastCtlIOA_InP2 = (ESM)getSlotByName("C2_T1","C2").getAssignedPart();

                	// Earlier ESM links are cleared before the new cross-unit link is made, so no
                	// stale cabling is left behind.
                	dnaIOA_InP1.resetConnectedESM();
                    dnaIOA_InP1.setConnectedESMInOtherUnit(lastCtlIOA_InP1);
                	lastCtlIOA_InP1.setConnectedESMInOtherUnit(dnaIOA_InP1);
                	
                    dnaIOA_InP1.getContainingSlot().setSlotPartitionAssignment(activePartNum);
                    dnaIOA_InP1.getContainingSlot().getContainingSlotGroup().setSupportingIOA(lastCtlIOA_InP1);
                    dnaIOA_InP1.getContainingSlot().setEnableSlot();
                    
                	// the second ESM of this unit is cabled to the paired ESM of the other unit
                	lastCtlIOA_InP2.setConnectedESMInOtherUnit(lastCtlIOA_InP1.getPairedESMInSameUnit());
                	lastCtlIOA_InP1.getPairedESMInSameUnit().setConnectedESMInOtherUnit(lastCtlIOA_InP2);

                	lastCtlIOA_InP2.getContainingSlot().getContainingSlotGroup().setSupportingIOA(lastCtlIOA_InP1);
                    lastCtlIOA_InP2.getContainingSlot().setSlotPartitionAssignment(activePartNum);
                    lastCtlIOA_InP2.getContainingSlot().setEnableSlot();
                    
                    lastCtlIOA_InP1.hasFreeConnector();
                    // The cascade uses one external connector on the controlling ESM.
                    lastCtlIOA_InP1.assignExternalConnector();
                    dbg.setSupportingIOA(lastCtlIOA_InP1);
                	
                } else
                {
                	// Direct case. Both ESMs drop any cascade link, get the IOA attached, have
                	// their slot groups point at it, and are enabled in its partition. The drawer
                	// then takes one external connector on the IOA, not one per ESM.
                	Iterator<ESM> it = getESMs().iterator();
                	while(it.hasNext())
                	{
                		ESM esm = it.next();
                		esm.resetConnectedESM();
                	
                		esm.setDiskIOAAttached(cIOA.getIOA());
                		esm.getContainingSlot().getContainingSlotGroup().setSupportingIOA(cIOA.getIOA());
                		esm.getContainingSlot().setSlotPartitionAssignment(activePartNum);
               	    	esm.getContainingSlot().setEnableSlot();
                	}
                    cIOA.getIOA().assignExternalConnector();
                }
                
                // The previous IOA of the slot's group frees its external connector, except when
                // existing cabling was reused and no connector moved.
                if ( (oldIOAInSlot != null) && !useExistingSettings )
                {
                	oldIOAInSlot.releaseExternalConnector();
                }           
                
                String towerName = name;
                String drawerName = ps.getContainingBackplane().getName();
                // Every slot group that the properties list for this tower and the backplane of ps
                // is switched to the new controller.
                for (String slotName : LPARConfigProperties.getProperties().getSlotNamesForBackplane(towerName, drawerName))
                {
                    getSlotGroup(slotName, null).setSupportingIOA(cIOA.getIOA());
                }
                
                // The drive bay group records the partition, tower description and slot name of
                // its controller.
                dbg.setAssignedPartition(activePartNum);
                dbg.setSupportingDiskIOATower(cIOA.getContainingTower().getDescription());
                dbg.setSupportingDiskIOATowerSlot(cIOA.getIOA().getContainingSlot().getName());
                
            }
        }
    }   

    public boolean isOkForControllingIOA(SlotGroup sg, PartSlot slot,
                                         PCICard card, DriveBayGroup requestingDiskGroup,
                                         DriveBayGroup supportingDiskGroup)
    {
        // True only for a card the properties list as a disk IOA that has drives left and a free
        // connector. The internal drive count is used when the card sits in this drawer, the
        // external-media count otherwise. The card must also either target a group that is neither
        // the tower's primary drive group nor load-source restricted, or sit in a primary drive
        // control slot.
        boolean retValue = false;
        String testDiskGroupName = requestingDiskGroup.getName();
        String testTowerName = getName();
        String testIOAName = card.getName();
        if (prop.isIOADisk(testIOAName))
        {
        	if(((card.getDrivesAvailable() > 0 && card.getContainingTower() == this) 
        			|| (card.getDrivesAvailableForExtMedia() > 0 && card.getContainingTower() != this))
        			&& card.hasFreeConnector())
        	{
        		if (!testDiskGroupName.equals(prop.getTowerPrimaryDiskDrive(testTowerName))
        				&& !prop.isLoadSourceIOARestrictedSlot(testTowerName, testDiskGroupName))
        		{
        			retValue = true;
        		} else if (prop.isPrimaryDriveControlSlot(testTowerName, slot.getName()))
        		{
        			retValue = true;
        		}
        	}
        }        

        return retValue;
    }
    
    /**
     * getMediaDrawerSupportingDiskIOA
     * 
     *@returns array of ControllingIOAs that support a media drawer for a Tower.
     */
    public ControllingIOA[] getMediaDrawerSupportingDiskIOA(PartSlot slot, boolean released) {
    	  // start with what's in the config
        LPARConfig config = this.getContainingConfig();
        // Candidates are collected from every tower, backplane and slot of the containing config.
        LPARConfigProperties prop = LPARConfigProperties.getProperties();
        List controllingIOAs = new ArrayList();
        int numInnerTowers = config.getNumTowers();
            for (int j = 0; j < numInnerTowers; j++)
            {
                Tower innerTower = config.getTower(j);
                for (int k = 0; k < innerTower.getNumBackPlanes(); k++)
                {
                    Backplane innerPlane = innerTower.getBackplane(k);
                    for (int l = 0; l < innerPlane.getNumSlots(); l++)
                    {
                        PartSlot innerSlot = innerPlane.getSlot(l);
                        // must have an IOA card in an active partition to need to test

                    	int partNum = innerSlot.getActualPartition();
                        // Slots whose actual partition is -98 are skipped before any partition is
                        // looked up.
                        if( partNum == -98 )
                            continue;
                        
                        Partition innerPart = config.getPartition(partNum);
                        Part assignedPart = innerSlot.getAssignedPart();
                        
                     // A filled slot is considered only when its partition runs a release the
                     // properties support for this tower name, or when the partition is one of the
                     // switchable kinds.
                     if ((assignedPart != null) && (
                        		 prop.isSupportedReleaseForTower(name,innerPart.getVersion())
                        		 || innerPart.isiSeriesAIXSwitchable()
                        		 || innerPart.isiSeriesSwitchable()
                        		 || innerPart.isiSeriesIASPSwitchable()
                        			)
                        		)
                        {
                     		
                         	// Parts inside this drawer never count as its controller.
                         	if(innerTower == this){
                         		continue;
                         	}
                         	
                        	// ESM branch: the slot holds an ESM in a drawer the properties report
                        	// as isCharlotteDrawer.
                        	if(assignedPart instanceof ESM && prop.isCharlotteDrawer(innerTower.getName()))
                        	{
                            	List esmList = getESMs();
                            	// see if there are existing ESM connections
                            	boolean escIsConnected = false;
                                // escIsConnected becomes true if either ESM of this drawer is
                                // already cabled to another unit and has a disk IOA attached; in
                                // that case no ESM is offered.
                                Iterator<ESM> it = esmList.iterator();
                                while( it.hasNext() )
                                {
                                	ESM anESM = it.next();
                                	if (anESM.getConnectedESMInOtherUnit() != null && anESM.getDiskIOAAttached() != null) {
                                		escIsConnected = true;
                                	}

                                }                                

                                PCICard ioa = ((ESM)assignedPart).getDiskIOAAttached();
                                // The other drawer's ESM must have a disk IOA, must not be cabled
                                // onward itself, and must not be a Knorr IOA on a Squadrons system
                                // or an ESAS IOA in a Tower_MMB.
                                if (!escIsConnected && ioa != null 
                                		&& ((ESM)assignedPart).getConnectedESMInOtherUnit() == null
                                		&& !(prop.isSquadronsSystem(getSystemTowerName())
                                				&& ioa != null 
                                				&& prop.isKnorrIOA(ioa.getName()))
                                        && !((ioa != null && ioa.getContainingTower() instanceof Tower_MMB )
                                                && (ioa != null && ioa.getName().equals("ESAS")))
                                				) {
                                	
                                	// Knorr cards cannot support more than 5 disk bricks
                                	int esmSlotCount = 0;
                                	// Counts the drawers of the same kind whose C1_T1 ESM is
                                	// controlled by the card in the same slot as ioa. For example,
                                	// four such drawers give a count of 4, which still passes the
                                	// Knorr limit below, and a fifth drawer would be refused.
                                	for (Tower test : config.getTowers())
                                	{
                                		if( !prop.isCharlotteDrawer(test.getName()) )                                			
                                			continue;
                                		
                                		PartSlot esmSlot = test.getSlotByName("C1_T1",null);
                                		if ( esmSlot.getAssignedPart() != null
                                			 && esmSlot.getAssignedPart().getControllingPart() != null
                                			 && esmSlot.getAssignedPart().getControllingPart()
                                			    .equalsInSameSlot(ioa)
                                				)
                                			esmSlotCount++;                               		
                                	}
                                	// Only the C1_T1 ESM is offered, so each other drawer appears
                                	// at most once.
                                	if ( !innerSlot.getName().equals("C1_T1") ) 
                                		continue;
                                	
                                	// The && binds before the ||, so a non-Knorr IOA always passes
                                	// and a Knorr IOA passes only while fewer than five drawers
                                	// use it; the empty statement lets a passing case fall
                                	// through.
                                	if ( ioa != null &&
                                             (esmSlotCount < 5 && prop.isKnorrIOA(ioa.getName())) 
                                		  	 || 
                                		      !prop.isKnorrIOA(ioa.getName())
                                		    )
                                	;else{
                                		continue;
                                	}
                                	
                                	// an EMB IOA is only allowed when it is in a 6399, 6319 or MMB tower
                                	if (prop.isEMBIOA(ioa.getName()) 
                                			&& !(prop.isEMBIOA(ioa.getName())
                                					&& (ioa.getContainingTower().getName().equals("6399") 
                                							|| ioa.getContainingTower().getName().equals("6319") 
                                							|| (ioa.getContainingTower() instanceof Tower_MMB )) 
                                			)) {                                	
                                		continue;
                                	}
                                	
                                	// The IOA must have at least one drive left for external
                                	// media.
                                	if (ioa.getDrivesAvailableForExtMedia() <= 0) {
                                		continue;
                                	}
                                	
                                	
                                	// Searches everything the IOA controls, recursively. A CD-ROM
                                	// or tape anywhere, or, for a Knorr or Squib IOA, a part in a
                                	// HomeRun drawer, rules this ESM out.
                                	List controllees = PCICard.flattenControlleePartList(ioa.getRecursiveControlleePartList());
                                	boolean hasDNADisk = false; 
                                	boolean hasExtTapeORCDROM = false;
							        for (Iterator iter = controllees.iterator(); iter.hasNext();)
        							{
								        Part aPart = (Part) iter.next();
								        if ( aPart instanceof CDROM || aPart instanceof Tape) {
								            hasExtTapeORCDROM = true;
								        }
								        else if ( (prop.isKnorrIOA(ioa.getName()) || prop.isSquibIOA(ioa.getName()) ) 
											  && prop.isHomeRunDrawer(aPart.getContainingTower().getName() ) 
                                			)
                                			hasDNADisk = true;
                                	}   

	        				        if( !hasExtTapeORCDROM && !hasDNADisk ) {
	        							// The ControllingIOA wraps the ESM itself, not the disk
	        							// IOA behind it.
	        							controllingIOAs.add(new ControllingIOA(this, (PCICard)assignedPart, config));
	        						}	                                	                                  
                                }                                
                                
                        	} else if(prop.doesIOASupportExternalMediaDrawer(assignedPart.getName(), getName(), innerTower.getNameInternal(),innerTower.getBackplaneFeatureCode() )
                                 && assignedPart instanceof PCICard )
                            {
                                PCICard possibleIOA = (PCICard)assignedPart;
                                // The card needs a free connector, must not be the B card of a
                                // pair, and its slot must not be hidden.
                                if (possibleIOA.hasFreeConnector() && !possibleIOA.isPairedPCICardB() && !innerSlot.isHidden())
                                {
                                	// skip EMB IOAs that already control an ESM or whose internal enclosure is exposed
						            boolean is5886_in_5887 = false;
						            // An EMB IOA is skipped when any of its controllee groups
						            // starts with an ESM, meaning it already drives a drawer
						            // through an ESM.
						            if(prop.isEMBIOA(possibleIOA.getName())){
					            		Vector v = possibleIOA.getRecursiveControlleePartList();
					            		for ( int ii=0; ii < v.size(); ii++ )
					                    {
					            			Vector aPart_v = (Vector)v.get(ii);
					            			if ( aPart_v != null && aPart_v.get(0) instanceof ESM )
									            is5886_in_5887 = true;
					                    }
            							
						            	// In these two system towers, group P2_2 on P2 is the
						            	// internal enclosure. If its IOA is not in an EMB slot,
						            	// the enclosure counts as exposed and the EMB card is
						            	// skipped.
						            	if( (innerTower instanceof Tower_8203_E4A) || (innerTower instanceof Tower_8204_E8A) ){
			        						SlotGroup innerInternalSlot = innerTower.getSlotGroup("P2_2", "P2");
			        						PCICard internalIOA = innerInternalSlot.getSupportingIOA();
			        						// expose enclosure
						        			if ( internalIOA != null && !innerTower.isEMBSlot(internalIOA.getContainingSlot().getName()) ){
						        				is5886_in_5887 = true;
						        			}                                    	
						                }
						            	else if ( (innerTower instanceof Tower_8233_E8B)
		                                        ||(innerTower instanceof Tower_8236_E8C) ) {
							                // The same exposure test, made on group D7 of P2 for
							                // these two towers.
							                SlotGroup innerInternalSlot = innerTower.getSlotGroup("D7", "P2");
	                                        PCICard internalIOA = innerInternalSlot.getSupportingIOA();
	                                        // expose enclosure
	                                        if ( internalIOA != null&& !innerTower.isEMBSlot(internalIOA.getContainingSlot().getName()) ){
	                                            is5886_in_5887 = true;
	                                        }                                       
							            }
						            	else if (innerTower instanceof Tower_MMB
                                                && (possibleIOA.getContainingSlot().getName().equals("T2")
                                                	|| !possibleIOA.isPCICardCurrentlyPaired()))
						            		continue;
						            }
						            
						            if( is5886_in_5887 == true )
						            	continue;
						            
						            
                                    // line up in-drawer disk and disk drawer
						            boolean hasInDrawerDisk = false; 
						            // One flattened list of everything the card controls serves
						            // the three checks below.
						            List controllees = PCICard.flattenControlleePartList(possibleIOA.getRecursiveControlleePartList());
							        for (Iterator iter = controllees.iterator(); iter.hasNext();)
							        {
							            Part aPart = (Part) iter.next();
							            // An in-drawer disk is any disk this card controls inside
							            // the card's own tower.
							            if ( aPart instanceof Disk 
							            		&& aPart.getContainingTower() == assignedPart.getContainingTower() ){
							                hasInDrawerDisk = true;
							            }
							        }                            
							        
                                    // CDROM or Tape not supported on external disk drawers
						            boolean has5087CDTape = false;
							        for (Iterator iter = controllees.iterator(); iter.hasNext();)
							        {
							            Part aPart = (Part) iter.next();
							            // A CD-ROM or tape outside the config's first I/O tower
							            // rules the card out.
							            if ( ((aPart instanceof CDROM) || (aPart instanceof Tape) )
							            		&& aPart.getContainingTower() != config.getFirstIOTower()){
							                has5087CDTape = true;
							            }
							        }                            

							        
						            // skip IOAs that already control parts in a 5887
							        boolean isIOA5887 = false;
							        String testIOAName = possibleIOA.getName();
							        // Cadet and EMB IOAs, and Squib, Knorr or Cubic IOAs that
							        // already control cascading 5886s, are skipped if anything
							        // they control sits in a tower named 5887.
							        if(prop.isCadetIOA(testIOAName)
					            		|| prop.isEMBIOA(testIOAName)
					            		|| ((prop.isSquibIOA(testIOAName)
					            				|| prop.isKnorrIOA(testIOAName)
					            				|| prop.isCubicIOA(testIOAName))
							                	&& possibleIOA.isControllingCascading5886s())){
								        for (Iterator iter = controllees.iterator(); iter.hasNext();)
			        					    {
			        				        Part aPart = (Part) iter.next();
			        				        if("5887".equals(aPart.getContainingTower().getName())) {
			        				            isIOA5887 = true;
			        				        }
		        							
			        					}
							        }
                                 
	        				        // An in-drawer disk rules the card out only when
	        				        // isTresWithIBMiSwitchSetting2HA also holds for it.
	        				        if(( !has5087CDTape )
	        				           && !(isTresWithIBMiSwitchSetting2HA(assignedPart) 
	        				           && hasInDrawerDisk)   	
	        				           && !(isIOA5887)
 	                                ) {
	        							controllingIOAs.add(new ControllingIOA(this, (PCICard)assignedPart, config));
	        						}	                            
			    					
                                }
                            } 
                        }
                    }
                }
            }
        
        // The array may be empty when no slot in the config qualifies.
        return (ControllingIOA[])controllingIOAs.toArray(new ControllingIOA[controllingIOAs.size()]);    	
    }
    
    
    public boolean isTresWithIBMiSwitchSetting2HA(Part aPart)
    {
    	// Only a card in a Tower_580X can meet this test, and that tower decides; a card in any
    	// other tower gets false.
    	if ( aPart.getContainingTower() instanceof Tower_580X ) {
    		return ((Tower_580X)aPart.getContainingTower()).isTresWithIBMiSwitchSetting2HA(aPart);
    	}
    	
    	return false;
    }
    
    
    /**
     * Attaches the default disks to the given IOA card
     * in its partition.
     * 
     * @throws ConfigException
     */
    protected void addDefaultDisks(PCICard controllingIOA) throws ConfigException
    {
        LPARConfig theConfig = getContainingConfig();
        Partition part = controllingIOA.getPartition(getContainingConfig());
        // Group D1 takes the IOA's partition and the IOA as its supporter, and is expanded, before
        // any disk is placed in it.
        getSlotGroup("D1","P1").setAssignedPartition(theConfig.getPartitionNum(part));
        getSlotGroup("D1","P1").setSupportingIOA(controllingIOA);
        expandDriveBayGroupSlots((DriveBayGroup)getSlotGroup("D1","P1"));

        // use 3678 when 3677 is withdrawn
        String defScsiDisk = null;
        // The WITHDRAW3677 property picks feature 3678; otherwise 3677 is used.
        if( LPARConfigProperties.getProperties().isActive("WITHDRAW3677") )
        	defScsiDisk = "3678";
        else
        	defScsiDisk = "3677"; 
        
        // One disk of the chosen feature goes into each of D1 to D8.
        addDiskToDefaultLayout("D1", "D1", defScsiDisk);
        addDiskToDefaultLayout("D2", "D2", defScsiDisk);
        addDiskToDefaultLayout("D3", "D3", defScsiDisk);
        addDiskToDefaultLayout("D4", "D4", defScsiDisk);
        addDiskToDefaultLayout("D5", "D5", defScsiDisk);
        addDiskToDefaultLayout("D6", "D6", defScsiDisk);
        addDiskToDefaultLayout("D7", "D7", defScsiDisk);
        addDiskToDefaultLayout("D8", "D8", defScsiDisk);
    }
}

package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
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
 * Checks whether a card slot or a whole slot group may move to newPartition. Each check throws on
 * its first failure, so the checks after it do not run.
 */
public class Validater_ChangePartition_CannotChangePartition extends Validater
{
   public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2007, 2008";

   Validater_ChangePartition_CannotChangePartition()
   {}

   public void validate( LPARConfig config, int towerIndex, int slotGroupIndex,
         PartSlot slot, int newPartition ) 
   throws ConfigException
   {
      String msg;
      Tower tower = config.getTower(towerIndex);
      SlotGroup  group = tower.getSlotGroup( slotGroupIndex );

      LPARConfigProperties p = config.getProperties();
      // slot is null when the whole slot group moves, and each helper handles that case itself.
      checkIOPlessIOAs(config, p, tower, group, slot, newPartition); 

      check_9406_570_Slimlines( config, tower, group, slot, newPartition);

      check_6312_DTXA(config, towerIndex, slot, newPartition);

      checkNPIVPartitionChange(config, p, slot, newPartition);

      // Drive bay groups are checked only for assignability. The system-unit rule applies to all
      // other groups.
      if (group instanceof DriveBayGroup)
      {
         if (!p.isBaseSupportedMediaSlot( tower.getName(), group.getName() ))  // this bay is not cust assignable
         {
            msg = LPARValidaterErrorMessages.getErrorMessage("Part.error.ChangePartitionCannotchangeDriveBayPartition");
            throw new ConfigException( msg, true ); 
         }
      }
      else
         if (p.isSystemUnit( tower.getName()) && group.getBus() == 1 && slotGroupIndex == 0)
         {    
            // the first slot group on bus 1 of these system units cannot change partition
            if ( tower.getName().equals("9406_270") ||
                 tower.getName().equals("820") ||
                 tower.getName().equals("810") ) 
            {
               msg = LPARValidaterErrorMessages.getErrorMessage("Part.error.ChangePartitionCannotchangeSYSPartition");
               throw new ConfigException( msg, true ); 

             }
         }
   }   


   //**************************************************************************
   //  Throws an exception if an IOPless only IOA (that is not a dual mode
   //  IOA for the system) would end up in the same partition as the IOP of
   //  its slot group, or if a 570B/573E card with drives in a V5R3 or
   //  earlier partition would be separated from the IOP that owns it.
   //*************************************************************************

   private void checkIOPlessIOAs(LPARConfig config,LPARConfigProperties p,
         Tower tower,SlotGroup group,PartSlot slot,int newPartition)
   throws ConfigException   
   {
	  Part part = null;
	  String[] laterEADSslotNames;
	  String msg;
	   
	   // With no slot, the group's IOP stands for the moved resource, and its slot is used for the
	   // later-slot scan.
	   if( slot != null ) 
	   {
		   part = slot.getAssignedPart();
       }
	   else 
	   {
		   part = group.getIOP();
		   if( part != null )
		   {
			   slot = part.getContainingSlot();
		   }
	   }
	   
   
	   // A negative target partition skips this check entirely.
	   if( newPartition >= 0 && part != null )   
	   {
		   String partName = part.getName();    
		   if (part instanceof PCIIOP) 
		   {
			   // Walks the slots after the IOP. The walk ends at the next IOP, since the slots
			   // beyond it are that IOP's.
			   laterEADSslotNames=tower.getLaterEADSslots(slot);
			   //Check slots assigned to this IOP
			   for(int k = 0; k < laterEADSslotNames.length; k++)
			   {
				   PartSlot nextslot=tower.getSlotByName(laterEADSslotNames[k],null);
				   Part nextPart = nextslot.getAssignedPart();
				   if( nextPart != null )
				   {
					   if (nextPart instanceof PCIIOP)
					   {
						   break;
					   } 
					   else if ( p.isIOPlessOnlyIOA( nextPart.getName()) 
							   && (!p.isDualModeIOAforSystem(nextPart.getName(), config.getSystemTowerName()))
							   && (nextslot.getActualPartition() == newPartition))
					   {
						   msg = LPARValidaterErrorMessages.getErrorMessage("Part.error.IOPlessIOANotInIOPPartition");
						   msg = MessageFormat.format(msg, new Object[]{part.getName(),nextPart.getName()});          
						   throw new ConfigException(msg);
					   }
				   }
			   }  
		   } 
		   else if (partName.equals("570B") || partName.equals("573E") )
		   {
			   // The cast assumes any part named 570B or 573E is a PCICard.
			   PCICard part570B = (PCICard)part;
			   // 570B and 573E cards with drives attached in a V5R3 or earlier
			   // partition need the owning IOP in the same partition
			   if( ( part570B.getMaxDrives() > part570B.getDrivesAvailable() ) && (config.getPartition(newPartition).isV5R3OrEarlier())  )
			   {
				   // Fewer drives available than the maximum means at least one drive is attached.
				   // On 9406_520 and 9405_520, a processor feature supporting IOPless-only in the
				   // CEC lifts the rule.
				   boolean dualCapableProcFeat = false;
				   String systemName = config.getSystemTowerName();
				   if(( systemName.equals("9406_520") || systemName.equals("9405_520") ) 
				   && p.isProcSupportingIOPlessOnlyInCEC(config.getTower(0).getProcessorFeatureCode()))
					   dualCapableProcFeat = true;
				   if( !dualCapableProcFeat )
				   {
					   PCIIOP owningIOP = group.getIOP();
					   // A group without an IOP counts as separated from its IOP.
					   if (owningIOP == null || (owningIOP.getContainingSlot().getActualPartition() != newPartition))
					   {
						   // the IOP that owns the drives is not in the new partition
						   msg = LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotRunIOPlessInV5R3M0");
						   msg = MessageFormat.format(msg, new Object[]{partName}); 
						   throw new ConfigException(msg);
					   }
				   }
			   }
		   }
		   else 
		   {   
			   //If this is an IOPless IOA and not a Dual Mode IOA it must
			   //not be assigned to the IOP's partition.
			   if( p.isIOPlessOnlyIOA( partName ) 
					   && ( !p.isDualModeIOAforSystem( partName, config.getSystemTowerName()) ) )
			   {
				   // The IOA must not share the IOP's partition. A group without an IOP passes.
				   PCIIOP iop = group.getIOP();
				   if( iop != null && (iop.getContainingSlot().getActualPartition() == newPartition))
				   {
					   msg = LPARValidaterErrorMessages.getErrorMessage("Part.error.IOPlessIOANotInIOPPartition");
					   msg = MessageFormat.format(msg, new Object[]{iop.getName(),part.getName()});            
					   throw new ConfigException(msg);
				   }
					   }
		   }
	  }
   }


   //**************************************************************************
   //
   // On a 9406_570, the card in slot T12 that supports drive bay P4D1 can
   // only be moved to an iSeries partition.
   //
   //*************************************************************************

   private void check_9406_570_Slimlines( LPARConfig config, Tower tower,
		   SlotGroup group, PartSlot slot, int newPartition )
   throws ConfigException
   {    

	    if( tower.getName().equals("9406_570") ) 
	   {
		   // Starting at "N/A" means nothing below runs unless a T12 slot is passed in or found.
		   String slotName = "N/A";
		   String msg;

		   PartSlot t12Slot = null;
		   // When the whole group moves, search it for T12. slot is reused as the loop variable.
		   if( slot == null) 
		   { 
		      int slotCount = group.getNumSlots();
		      for (int s=0; s<slotCount; s++)
		      {
		         slot = group.getSlot(s);
		         if (slot.getName().equals("T12"))
		         {
		            t12Slot = slot;
		            slotName = slot.getName();
		            break;
		         }
		      }
		   } 
		   else
		   { 
			   t12Slot = slot;
			   slotName = slot.getName();     
		   }

		   if (slotName.equals("T12"))
		   {
			   //
			   // get the IOA slot if it is there
			   //
			   DriveBayGroup driveBayGroup;
			   String name = "P4D1";
			   // The cast assumes P4D1 is a DriveBayGroup on this tower.
			   driveBayGroup = (DriveBayGroup) tower.getSlotGroup(name,null);
			   PCICard pciCard = driveBayGroup.getSupportingIOA(); 
			   if (pciCard != null)
			   {
				   // Identity comparison, so only the very card in T12 that supports P4D1 is
				   // restricted.
				   if ( (pciCard == t12Slot.getAssignedPart()) && (!config.getPartition( newPartition ).isiSeriesAny()) )
				   {
					   msg = LPARValidaterErrorMessages.getErrorMessage("Part.error.ChangePartitionIDEviaSCSI");
					   throw new ConfigException( msg, true ); 
				   }
			   }
		   }
	   }
   }  


   //**************************************************************************
   //
   // On eClipz systems the 6312 cards may be used by at most two partitions.
   //
   //**************************************************************************
   private void check_6312_DTXA(LPARConfig config, int towerIndex, PartSlot slot, int newPartition)
   throws ConfigException   
   {
      String cardName = "6312";

      // Runs only when the moved slot itself holds a 6312 on an eClipz system.
      if (   (config.getProperties().isEClipzSystem( config.getSystemTowerName()) )
       && (slot != null) && (slot.getAssignedPart() != null) && (slot.getAssignedPart().getName().equals(cardName)) 
       )
      {
         // The slot being changed holds a 6312; collect the partitions
         // used by all 6312 cards on the system.
         
         Vector errorList = new Vector();
         
         String msg = null;
         ConfigException exception;
         
         // convert the slot array into an array of partitions - there should only be two distinct partitions in the array
         int[] slotPartitionAssignment = {-99,-99};      // -99 marks an unused entry
         String[] slotNames = {"",""};
         Part currentPart = null;
         int partition = -99;
         int currPartition = -99;
         boolean maxPartitionsReported = false;
         // Scans the card slots of all towers in order. Each of at most two partitions must hold
         // its 6312 cards as one run of consecutive slots. Any slot without a 6312 ends a run, and
         // a run can carry on from the last slot of one tower into the first of the next. Example:
         // A and B in partition 1, C with another card, D in 2, E in 1; E gives an error naming B
         // and E.
         for (Tower currTower : config.getTowers())
         {
            PartSlot[] slotArray = currTower.getAllCardSlots();
            for (int x = 0; x < slotArray.length; x++)
            {

               currentPart = slotArray[x].getAssignedPart(); 

               if ( (currentPart != null) && (cardName.equals(currentPart.getName()) ) )	   // we have the 6312 card in this slot
               {
            	   partition = slotArray[x].getActualPartition();
            	   // 6312 cards at partition -4 are skipped and do not end a run.
            	   if (partition != -4)					// this 6312 is using resources
            	   {                                                                
            		   if (slotArray[x].equals(slot))
            		   {
            			   partition = newPartition;	     // set this slot to the newPartition to get the check correct
            		   }
            		   if (partition == currPartition)                //  same partition as the previous 6312 slot
            		   {
            			   if (partition == slotPartitionAssignment[0])
            			   {
            				   slotNames[0] = currTower.getDescription() + "/" + slotArray[x].getName(); 
            			   }
            			   else if (partition == slotPartitionAssignment[1])
            			   {
            				   slotNames[1] = currTower.getDescription() + "/" + slotArray[x].getName(); 
            			   }
            		   }          
            		   else if ( slotPartitionAssignment[0] == -99) 	  // this is the first partition found	          	 
            		   {
            			   slotPartitionAssignment[0] = partition;
            			   currPartition = partition;
            			   slotNames[0] = currTower.getDescription() + "/" + slotArray[x].getName();
            		   }
            		   else if ( slotPartitionAssignment[1] == -99) 	  // this is the second partition found	     	 
            		   {
            			   slotPartitionAssignment[1] = partition;
            			   currPartition = partition;
            			   slotNames[1] = currTower.getDescription() + "/" + slotArray[x].getName();
            		   }
            		   else if ( (partition != slotPartitionAssignment[0]) 
            				   && (partition != slotPartitionAssignment[1])
            			   )	     	  	
            		   {
            			   // A third distinct partition is reported but not recorded, so later
            			   // slots are still compared with the first two.
            			   msg = LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPart6312MaxPartitions", new Object[]{cardName});
            			   exception = new ConfigException(ConfigException.ERROR,msg); 
            			   errorList.add(exception);             
            			   maxPartitionsReported = true;
            		   }
            		   else
            		   {
            			   // one of the two partitions, but not directly following a 6312 of that partition, give an error
            			   String se = new String();
            			   if (partition == slotPartitionAssignment[0])
            			   {
            				   se = slotNames[0]; 
            			   }
            			   else if (partition == slotPartitionAssignment[1])
            			   {
            				   se = slotNames[1]; 
            			   }            
            			   // get the actual message
            			   msg = LPARValidaterErrorMessages.getErrorMessage(
            					   "Part.error.AddPart6312", new Object[]{ cardName, se,currTower.getDescription() + "/" + slotArray[x].getName()});
            			   exception = new ConfigException(ConfigException.ERROR,msg); 
            			   errorList.add(exception);             	     
            		   }
            	   }
               }
               else
               {
            	   currPartition = -99;         // this is not a 6312 card so any past 6312 card does not matter
               }
            }
         }
         //
         // the new partition would be a third partition using a 6312
         if (!maxPartitionsReported && newPartition != slotPartitionAssignment[0] 
                            && newPartition != slotPartitionAssignment[1] &&
                            slotPartitionAssignment[0] != -99 && slotPartitionAssignment[1] != -99)		{
            msg = LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPart6312MaxPartitions", new Object[]{cardName});
            exception = new ConfigException(ConfigException.ERROR,msg); 
            errorList.add(exception);
         }
         if (errorList.size() > 0)
            throw new ConfigException(errorList);               
      }
   }

  
   //**************************************************************************
   // An NPIV capable adapter cannot change partition if its partition would
   // then have fewer NPIV connections than its virtual fibre channels need.
   //*************************************************************************
   private void checkNPIVPartitionChange(LPARConfig config, 
                                         LPARConfigProperties p, 
                                         PartSlot slot, 
                                         int newPartition) 
   throws ConfigException
      {
      // first do the quick check: is this an NPIV adapter
      //
      if (slot != null && (slot.getAssignedPart() != null))
         {
         // A count above zero marks the card as NPIV capable. The count is the number of NPIV
         // connections it provides.
         int CCIN = p.getNumNpivConnections( slot.getAssignedPart().getName() );
         if (CCIN > 0)
            {
            // This is the partition the slot is assigned to now, the one losing the adapter, not
            // newPartition.
            Partition partition = config.getPartition( slot.getSlotPartitionAssignment() );
            int minimumAdaptersRequired = partition.getVirtualFibreForPartition();
            // Example: 4 NPIV connections, 2 of them from this card, and 3 fibre channels needed
            // leaves 2 < 3, so the move is refused.
            if (minimumAdaptersRequired > 0)
               {
               VirtualSlotGroup partitionGroup = partition.getVirtualSlotGroup();
               if (partitionGroup != null)
                  {
                  VirtualFibre  vfcs[] = partitionGroup.getServerFibre(); 
         
                  // The check applies only if the partition serves at least one virtual fibre
                  // channel.
                  if (vfcs.length != 0 && vfcs[0] != null && vfcs[0]!= null)
                     {      
                     // the partition's NPIV connections without this adapter
                     // must still cover its virtual fibre channels
                         if ( ( (config.getNpivConnectionsForPartition( partition) - CCIN)
                                  < minimumAdaptersRequired) )
                         {
                         String msg = MessageFormat.format( LPARValidaterErrorMessages.getErrorMessage("Part.error.ChangePartitionForNPIVAdapter"),
                                                                      new Object[]{ slot.getAssignedPart().getName()} );
                         throw new ConfigException( msg);
                         
                         }
                     }
                  }
               }
            }
         }
      }

}

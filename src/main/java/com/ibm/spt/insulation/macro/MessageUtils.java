package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.SANVolume;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import com.ibm.spt.insulation.p5.VirtualPeer;
import com.ibm.spt.insulation.p5.VirtualSlot;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/*
 Builds the comma-separated text fragments used in validation message texts.
 */
public class MessageUtils
{
  /**
   * Input is a list Slot objects.  These are the ones that will be in the message text.
   * The unit name is included when useUserDefinedName is set or when the slot's unit
   * differs from the parent unit.
   */
  public static String generateSlotString(List<Slot> slotList,boolean useUserDefinedName, Unit parent)
  {
	  String partString = "";
	  StringBuilder builder = new StringBuilder();
	  
	  if (slotList != null)
	  {
		  //Outerloop is looping through all the slots in the list
		  Iterator<Slot> outerIterator = slotList.iterator();
		  
		  while (outerIterator.hasNext())
		  {
			  Slot outerSlot = outerIterator.next();
			  // Every slot must have a backplane with a unit, or this throws NullPointerException.
			  Backplane slotBackplane = outerSlot.getBackplane();
			  Unit slotUnit = slotBackplane.getUnit();
			  String slotName = outerSlot.getName();
			  String backPlaneName = slotBackplane.getName();

			  String currentProperUnitLabelName = slotUnit.getLabel();
			  
			  //We're either doing userDefined or labels, not mixing and matching
			  String numbersToDisplay = "";
			  if(useUserDefinedName)
				  numbersToDisplay = generatePartString(null,null,null,slotUnit.getUserDefinedName(),backPlaneName, slotName);
			  else
			  {
				  		String parentUnitLabel = parent == null? null : parent.getLabel();		  
				  		// A null parent, or one with no label, means the unit name is never shown.
				  		// Example: same unit gives "P1-C3"; another unit named "U1" gives "U1 |
				  		// P1-C3".
				  		if(parentUnitLabel != null && !currentProperUnitLabelName.equals(parentUnitLabel))  //There are other units, so print unit/slot names
					  		numbersToDisplay = generatePartString(null,null,null,slotUnit.getUserDefinedName(),backPlaneName, slotName);
				  		else //Same unit as the parent, just print out the backplane and slot name
					  		numbersToDisplay = generatePartString(null,null,null,null,backPlaneName, slotName);
			  }

			  
			  // Entries are joined with a bare comma, e.g. "P1-C3,P1-C4".
			  if(builder.length() > 0)
				  builder.append(',');
			  builder.append(numbersToDisplay);
		  }
		  
	  }			  
	  return builder.toString();	  
  }
  
  
  /**
   * Builds "typeId / description - eus [unit | barrier-slot]", dropping null pieces. eus appears
   * only with a description, and the bracket only when barrierName and slotName are both non-null.
   * Example: ("T","D","E","U1","P1","C3") gives "T / D - E [U1 | P1-C3]". With only the last three
   * set: "U1 | P1-C3". All null gives "".
   */
  public static String generatePartString(String typeId, String description, String eus, String unitLabel, String barrierName, String slotName)
  {
	  String retVal = null;
	  if(typeId != null)
		  retVal = typeId;
	  
	  if(description != null)
	  {
		  if(retVal == null)
			  retVal = description;
		  else
			  retVal += " / " + description;
		  
		  if(eus != null)//eus only get appended if description is not null
			  retVal += " - " + eus;
	  }
	  if(barrierName != null && slotName != null)
	  {
		  String unitBarrierSlot = barrierName + "-" + slotName;
		  if(unitLabel == null)
		  {
			  if(retVal == null)
				  retVal = unitBarrierSlot;
			  else
				  retVal += " [" + unitBarrierSlot + "]";
		  }
		  else //unitLabel is not null
		  {
			  if(retVal == null)
				  retVal = unitLabel + " | " + unitBarrierSlot;
			  else
				  retVal += " ["+ unitLabel + " | " + unitBarrierSlot + "]";
		  }
	  }
	  
	  if(retVal == null)
		  retVal = "";
	  
      return retVal;	
  }
  
  /**
   * Features are not de-duplicated, and a null feature appears as "null".
   */
  protected static String constructPartString(List<Part> partList)
  {
	  StringBuilder builder = new StringBuilder();
	  
	  if (partList != null)
	  {
		  Iterator<?> iterator = partList.iterator();
		  while (iterator.hasNext())
		  {
			  Part part = (Part) iterator.next();
			  String feature = part.getFeature();
			  if(builder.length() > 0)
				  builder.append(',');
			  builder.append(feature);
		  }
	  }			  
	  return builder.toString();
  }
  
  protected static String constructPartitionString(List<Partition> partList)
  {
	  StringBuilder builder = new StringBuilder();
	  
	  if (partList != null)
	  {
		  //Sort the Partitions in alphabetical order
  	      SortedSet<Partition> sortedSet = new TreeSet<Partition>(new Comparator<Partition>()
  	      {
  	    		public int compare(Partition o1, Partition o2)
  	    		{
  	    			return o1.getName().compareTo(o2.getName());
  	    		}
  	      });
  	      sortedSet.addAll(partList);
  	      Iterator<?> iterator = sortedSet.iterator();
	      while (iterator.hasNext())
	      {
	    	  Partition part = (Partition) iterator.next();
	    	  String name = part.getName();
	    	  if(builder.length() > 0)
	    		  builder.append(',');
	    	  builder.append(name);
	      }
	  }			  
	  return builder.toString();
   }
  
  /**
   * Given a List<Slot> of Slots, return a String that contains the names of the partitions
   * that use the Slots as load source.
   */
  public static String generateLoadSourceSlotPartitionString(List<Slot> slotList) 
  {
	  StringBuilder builder = new StringBuilder();
	  
	  if (slotList != null)
	  {
		  Iterator<?> iterator = slotList.iterator();
		  while (iterator.hasNext())
		  {
			  Slot slot = (Slot) iterator.next();
			  // The owning system must be a P5System.
			  P5System sys = slot.getOwningSystem();
			  Partition loadSourceOwner = sys.findLoadSourceOwner(slot);
			  // Slots without a load source owner add nothing. A partition owning several slots is
			  // listed once per slot.
			  if (loadSourceOwner != null)
			  {
				    	if(builder.length() > 0)
				    		builder.append(',');
				    	builder.append(loadSourceOwner.getName());
			  }
	      }
	  }			  
	  return builder.toString();
  }
  
  /**
   * Given a List<Slot> of Slots, return a String that contains the names of the partitions
   * that use the Slots as alternate restart device.
   */
  public static String generateAlternateRestartDevicesSlotPartitionString(List<Slot> slotList)
  {
	  StringBuilder builder = new StringBuilder();
	  
	  if (slotList != null)
	  {
		  Iterator<?> iterator = slotList.iterator();
		  while (iterator.hasNext())
		  {
			  Slot slot = (Slot) iterator.next();
			  P5System sys = slot.getOwningSystem();
			  Partition alternateRestartDeviceOwner = sys.findAlternateRestartDeviceOwner(slot);
			  if (alternateRestartDeviceOwner != null)
			  {
    				if(builder.length() > 0)
    					builder.append(',');
    				builder.append(alternateRestartDeviceOwner.getName());
			  }
	      }
	  }			  
	  return builder.toString();
  }
  
  /*
   * Given a List<Slot> of Slots, return a String that contains the names of the partitions
   * that use the Slots as primary console.
   */
  public static String generatePrimaryConsoleSlotPartitionString(List<Slot> slotList)
  {
	  StringBuilder builder = new StringBuilder();
	  
	  if (slotList != null)
	  {
		  Iterator<?> iterator = slotList.iterator();
		  while (iterator.hasNext())
		  {
			  Slot slot = (Slot) iterator.next();
			  P5System sys = slot.getOwningSystem();
			  // The returned list must be non-null, because it is iterated without a check.
			  List<Partition> partList = sys.getPrimaryConsolePartitions(slot);
			  Iterator<?> partIter = partList.iterator();
			  while(partIter.hasNext())
			  {
				  Partition part = (Partition) partIter.next();
				  if(builder.length() > 0)
						builder.append(',');
				  builder.append(part.getName());
			  }
	      }
	  }			  
	  return builder.toString();	  
  }
  
  /*
   * Given a List<Slot> of Slots, return a String that contains the names of the partitions
   * that use the Slots as alternate console.
   */
  public static String generateAlternateConsoleSlotPartitionString(List<Slot> slotList)
  {
	  StringBuilder builder = new StringBuilder();
	  
	  if (slotList != null)
	  {
		  Iterator<?> iterator = slotList.iterator();
		  while (iterator.hasNext())
		  {
			  Slot slot = (Slot) iterator.next();
			  P5System sys = slot.getOwningSystem();
			  List<Partition> partList = sys.getAltConsolePartitions(slot);
			  Iterator<?> partIter = partList.iterator();
			  while(partIter.hasNext())
			  {
				  Partition part = (Partition) partIter.next();
				  if(builder.length() > 0)
						builder.append(',');
				  builder.append(part.getName());
			  }
	      }
	  }			  
	  return builder.toString();	  
  }
  
  
  
  public static String generateVirtualSlotPartitionString(List<VirtualSlot> virtSlotList)
  {
	  StringBuilder builder = new StringBuilder();
	  
	  if (virtSlotList != null)
	  {
		  Iterator<?> iterator = virtSlotList.iterator();
		  while (iterator.hasNext())
		  {
			  Object o = iterator.next();
			  // Only elements that are VirtualPeer count; a peer without a partition adds nothing.
			  if(o instanceof VirtualPeer)
			  {
				  VirtualPeer vPeer = (VirtualPeer)o;
				  VirtualPeer peer = vPeer.getPeer();
				  if(peer != null)
				  {
 					  Partition partition = peer.getPartition();
					  if(partition != null)
					  {
						  String partitionName = partition.getName();
						  // Each partition name is listed at most once.
						  if (("," + builder + ",").indexOf("," + partitionName + ",") == -1) //Only bother adding unique Partitions
						  {
							  if(builder.length() > 0)
									builder.append(',');
							  builder.append(partitionName);
						  }
					  }
				  }
			  }
		  }
	  }			  
	  return builder.toString();	  
  }
  
  /**
   * 
   * @param unitGrpList
   * @return A string of the user defined names of all the units in the unit groups.
   */
  public static String generateExpansionUnitsString(List<UnitGroup> unitGrpList)
  {
	  StringBuilder builder = new StringBuilder();
	  
	  if (unitGrpList != null)
	  {
		  Iterator<?> iterator = unitGrpList.iterator();
		  
		  while (iterator.hasNext())
		  {
			  // Names are listed in group order, then unit order, without de-duplication.
			  UnitGroup thisGrp = (UnitGroup) iterator.next();
			  Iterator<?> unitIterator = thisGrp.getUnits().iterator();
			  while(unitIterator.hasNext())
			  {
				  Unit currentUnit = (Unit) unitIterator.next();
				  String userName = currentUnit.getUserDefinedName();
				  if(builder.length() > 0)
					  builder.append(',');
				  builder.append(userName);
			  }
	      }
	  }
	  return builder.toString();
  }
  
  
  
/////////////////////RECURSIVE Message Code Starts Here/////////////////////////////////  

  /*
   * Recursively collects the names of the partitions that use the slot, or any slot
   * controlled by it, as load source.
   */ 
  public static String generateLoadSrcStringRecursive(Slot s, P5System pSys, SystemPlan sPlan)
  {  
	  StringBuilder builder = new StringBuilder();	  
	  
	  // If any argument is null the result is "". sPlan is only checked and passed down.
	  if (s != null && pSys != null && sPlan != null)
	  {
		  // The slot's own owner comes first, then the controllee slots depth-first. There is no
		  // visited set, so the controllee graph must be acyclic or the recursion never ends.
		  Partition thisPartition = pSys.findLoadSourceOwner(s);
		  if (thisPartition != null)
		  { 
			  if(builder.length() > 0)
				  builder.append(',');
			  builder.append(thisPartition.getName());			  
		  }
		  
		  // Look at all the children IO and recurse
		  List<Slot> outgoingSlots = s.getControlleeSlots(pSys);
		  if (outgoingSlots != null)
		  {				
			  //For all the child slots 
				Iterator<Slot> slotIter = outgoingSlots.iterator();
				while (slotIter.hasNext())
				{
					//Get the child IO and recurse on it
					String retVal = generateLoadSrcStringRecursive(slotIter.next(), pSys, sPlan);
					// Empty child results are skipped so no empty entries such as "A,,B" appear.
					if(!"".equals(retVal))
					{
						if(builder.length() > 0)
							builder.append(',');
						builder.append(retVal);						
					}
				}
			}  
	  }
	 return builder.toString(); 
  }
  
  
/*
 * Same as generateLoadSrcStringRecursive(), but dealing with altRestarts 
 */
  public static String generateAlternateRestartDeviceStringRecursive(Slot s, P5System pSys, SystemPlan sPlan)
  {  
	  StringBuilder builder = new StringBuilder();	  
	  
	  if (s != null && pSys != null && sPlan != null)
	  {
		  Partition thisPartition = pSys.findAlternateRestartDeviceOwner(s);
		  if (thisPartition != null)
		  {
			  if(builder.length() > 0)
				  builder.append(',');
			  builder.append(thisPartition.getName());	
		  }
		  // Look at all the children IO and recurse
		  List<Slot> outgoingSlots = s.getControlleeSlots(pSys);
		  if(outgoingSlots != null)
		  {
			  Iterator<Slot> slotIter = outgoingSlots.iterator();
			  while (slotIter.hasNext())
			  {
				  String retVal = generateAlternateRestartDeviceStringRecursive(slotIter.next(), pSys, sPlan);
				  if(!"".equals(retVal))
				  {
					  if(builder.length() > 0)
						  builder.append(',');				
					  builder.append(retVal);
				  }
					  
			  }
		  }
	  }

	 return builder.toString(); 
  }
  
    
  /*
   * Same as generateLoadSrcStringRecursive(), but dealing with AltConsoles 
   */
    public static String generateAltConsoleStringRecursive(Slot s, P5System pSys, SystemPlan sPlan)
    {   	  
  	  StringBuilder builder = new StringBuilder();	  	  
  	  
  	  if (s != null && pSys != null && sPlan != null)
  	  { 		  
  		  // A slot can serve as alternate console for several partitions, and all of them are
  		  // listed.
  		  List<Partition> thisPartitions = pSys.getAltConsolePartitions(s);
  		  if (thisPartitions != null)
  		  {
  			Iterator<?> iterator = thisPartitions.iterator();
  			while (iterator.hasNext())
  			{
  				Partition partition = (Partition) iterator.next();
  				if(builder.length() > 0)
  				  builder.append(',');
  				builder.append(partition.getName());			  		  				
  			}
  		  }
  		  // Look at all the children IO and recurse
  		  List<Slot> outgoingSlots = s.getControlleeSlots(pSys);
  		  if(outgoingSlots != null)
  		  {
  			  Iterator<Slot> slotIter = outgoingSlots.iterator();
  			  while (slotIter.hasNext())
  			  {
  				  String retVal = generateAltConsoleStringRecursive(slotIter.next(), pSys, sPlan);
  				  if(!"".equals(retVal))
  				  {
  					  if(builder.length() > 0)
  						  builder.append(',');				
  					  builder.append(retVal);
  				  }
  			  }
  		  }
  	  }
   	 return builder.toString(); 
    } 
  
    /*
     * Same as generateLoadSrcStringRecursive(), but dealing with PrimaryConsoles 
     */
    public static String generatePrimaryConsoleStringRecursive(Slot s, P5System pSys, SystemPlan sPlan)
    {  
  	  StringBuilder builder = new StringBuilder();	  	  
  	  
  	  if (s != null && pSys != null && sPlan != null)
  	  {
  		  List<Partition> thisPartitions = pSys.getPrimaryConsolePartitions(s);
  		  if (thisPartitions != null)
  		  {
  			Iterator<?> iterator = thisPartitions.iterator();
  			while (iterator.hasNext())
  			{
  				Partition partition = (Partition) iterator.next();
  				if(builder.length() > 0)
  				  builder.append(',');
  				builder.append(partition.getName());			  		  				
  			}
  		  }
  		  // Look at all the children IO and recurse
  		  List<Slot> outgoingSlots = s.getControlleeSlots(pSys);
  		  if(outgoingSlots != null)
  		  {
  			  Iterator<Slot> slotIter = outgoingSlots.iterator();
  			  while (slotIter.hasNext())
  			  {
  				  String retVal = generatePrimaryConsoleStringRecursive(slotIter.next(), pSys, sPlan);
  				  if(!"".equals(retVal))
  				  {
  					  if(builder.length() > 0)
  						  builder.append(',');				
  					  builder.append(retVal);
  				  }
  			  }
  		  }
  	  }
  	  return builder.toString(); 
    } 
  ////////////////////RECURSIVE Message Code Ends Here/////////////////////////////////
    
    
  /**
   * Returns a String that contains the names of all the partitions of the SAN volume,
   * followed by the name of the given partition if it is not one of them.
   */
  public static String generateSANVolumeOwningPartitionNameString(SANVolume originalSAN, Partition partition)
  {
	  StringBuilder builder = new StringBuilder();
	  if (originalSAN != null)
	  {
		  // If the volume has no partition list the result is "", even when a partition is given.
		  List list = originalSAN.getPartitions();
		  if (list != null)
		  {
			  Iterator<Partition> pIter = list.iterator();
			  while (pIter.hasNext())
			  {
				  Partition p = pIter.next();
				  String pName = p.getName();
			      if(builder.length() > 0)
			    	  builder.append(',');
			      builder.append(pName);
			  }
			  // contains() relies on Partition.equals to decide whether the given partition is
			  // already listed.
			  if(partition != null && !list.contains(partition))
			  {
				  String pName = partition.getName();
			      if(builder.length() > 0)
			    	  builder.append(',');
			      builder.append(pName);				  
			  }
		  }
	  }
	  return builder.toString();
  }
  
  /**
   * @return Full port name, including unit, barrier, and slot details
   * @param port Must be non-null
   */
  public static String getFullPortName(Port port)
  {
    // port.getPart() must be non-null. A part not in any slot yields just the logical name.
    String logicalName = port.getLogicalName();
    Part p = port.getPart();
    Slot s = p.getSlot();
    if (s == null)
      return logicalName;
    Backplane bp = s.getBackplane();
    Unit u = bp.getUnit();
    String slotName = s.getName();
    String backplaneName = bp.getName();
    return com.ibm.as400.itsc.lparvalidater.lparconfig.Port.getFullPortName(u.getUserDefinedName(), backplaneName, slotName, logicalName);
  }

}

package com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * A validater to validate single and group maximums for an incoming
 * new partition assignment for a part.
 */
public class Validater_ChangePartition_MaxCheck extends Validater {
  private LPARConfigProperties prop = null;
  private static Vector<String> configLevels = null;
  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003, 2005";

  Validater_ChangePartition_MaxCheck() {
  }

  @Override
  public void validate(LPARConfig lparConfig, int towerIndex, int slotGroupIndex, PartSlot partSlot, int newPartition) throws ConfigException {
    // Built from the slot passed in; a whole-group change may pass a null slot, which is replaced
    // below when the group has one slot.
    ChangePartitionInfo aCPInfo = new ChangePartitionInfo(lparConfig,
                                                          towerIndex,
                                                          slotGroupIndex,
                                                          partSlot,
                                                          newPartition);

    prop = lparConfig.getProperties();
    Tower theTower = lparConfig.getTower(towerIndex);
    SlotGroup theSG = theTower.getSlotGroup(slotGroupIndex);

    // A one-slot group is validated through its only slot, so moving the whole group still checks
    // the part sitting in slot 0.
    if (theSG.getNumSlots() == 1) {
      aCPInfo = new ChangePartitionInfo(lparConfig,
                                        towerIndex,
                                        slotGroupIndex,
                                        theSG.getSlot(0),
                                        newPartition);
    }

    if (aCPInfo.slot == null || aCPInfo.part == null) {
      // nothing to validate without a slot and a part
      return;
    }

    getConfigLevels();
    // Single maximums run before group maximums, so when both are exceeded the single-maximum
    // error is the one reported.
    validateSingleMaximums(aCPInfo);
    validateGroupMaximums(aCPInfo);
   
    // special case for 4764 Part - AIX 4764 support
    validate4764ForAIX(lparConfig,aCPInfo);
  }

  private void validateSingleMaximums(ChangePartitionInfo aCPInfo) throws ConfigException {
    validateLPARLevelSingleMaximum(aCPInfo);
    return;
 
  }

  // +++++++++++++++++++ Group Level validations +++++++++++++++++++
  private void validateGroupMaximums(ChangePartitionInfo aCPInfo) throws ConfigException {
    PartGroupMaximumListForSystem somePG = new PartGroupMaximumListForSystem();
    somePG.initializeList(aCPInfo);
   
    // Each group is checked at LPAR, AIX/Linux and IBM i level in that order; the first limit
    // exceeded throws and stops the rest.
    for (GroupMaxListObject GMObj : somePG.theList) {
    	// only group maxes for this part are needed below
    	if (prop.getGroupMaximumsForPart(aCPInfo.part.getName(),aCPInfo.config.getTower(aCPInfo.towerIndex).getName(),aCPInfo.config.getSystemTowerName()).contains(GMObj.groupName)) {
            // loop thru each GroupMaxListObject
            // and fire validation for each (lpar & os level)
            this.validateGroupLPARLevelGroupMaximum(GMObj, aCPInfo);
            this.validateGroupOSAixLinuxLevelGroupMaximum(GMObj, aCPInfo);
            this.validateGroupOSIBMiLevelGroupMaximum(GMObj, aCPInfo);
    	}
    }
  }

  
  /*
   * all aix only - at most 8 4764s assigned to AIX partitions in a 5797/5798 tower
   */
  private void validate4764ForAIX(LPARConfig aCONFIG, ChangePartitionInfo aCPInfo) throws ConfigException{
	  Part aPart = (Part)aCPInfo.part;
	  // Starts at 1 to count the 4764 being moved, so finding 8 more on AIX partitions makes 9 and
	  // throws; at most 7 others may already be there.
	  int countAIX4764s = 1;
	  if ((aPart == null) || (!(aPart.getName().equals("4764")))) { // all BUT the 4764 can just be silently ignored
		  return;
	  }
	  Tower theTower =  aCPInfo.config.getTower(aCPInfo.towerIndex);
	  if ((theTower == null) ||
	      ((! (theTower.getName().equals("5797"))) && (! (theTower.getName().equals("5798"))) )||
	      (aCPInfo.slot == null)) {
		  return; // not 5797/8 or no slot - silently ignored
	  }
	  // Only the target partition decides whether the check applies; it must be AIX 5.3 or later.
	  Partition aPartition = aCONFIG.getPartition(aCPInfo.newPartition);
	  if ((aPartition == null) ||
	      (!(aPartition.isAIX53OrLater()))) { // not moving to AIX - silently ignored
		  return;
	  }
	  		 // here we must be on AIX so we have to count the total 4764s assigned to AIX
	  for (Part somePart : theTower.getAllParts()) {
		  if (somePart.getName().equals("4764") && (somePart != aPart)) {
			  Partition testPartition = aCONFIG.getPartition(somePart.getContainingSlot().getActualPartition());
			  if ((testPartition != null) && testPartition.isAIX53OrLater()) {
				  countAIX4764s++;
				  if (countAIX4764s > 8) { // one too many
					  throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPart4764wAIXExceed"),new Object[] {theTower.getName()}));
				  }
			  }
		  }
	  }
	  return;
	  
  }
  
  // +++++++++++++++++++ LPAR Level validations +++++++++++++++++++
  // the slot only counts itself if it is changing partitions
  private void validateLPARLevelSingleMaximum(ChangePartitionInfo aCPInfo) throws ConfigException{
    int entityCount = 0;        // running count of parts affected
    Vector systemLevelMaxZone = null;
    Vector towerLevelMaxZone = null;

    // When the partition stays the same the part is not added here; the loop below counts it if it
    // already belongs to the target.
    if (aCPInfo.slot.getActualPartition() != aCPInfo.newPartition) {
      // include the part being moved
      entityCount = entityCount + 1;
    }
	if (aCPInfo.part == null) {
      // no part - this is an unassigned slot - can stop validation
      return;
    } 
	// The limit is looked up by the slot's own tower, the system tower and the part name at
	// "_LPAR" level.
	float fMaxNumOfEntity =
	  prop.getPartMaximumForLevel(aCPInfo.slot.getContainingTower().getName(),
	                              aCPInfo.config.getSystemTowerName(),
	                              aCPInfo.part.getName(),
	                              "_LPAR");
 
	if (fMaxNumOfEntity < 0.0f) {
          // -1 means no maximum defined in properties - can stop
          // validation
          return;
      }
      // Listing the system tower in the system exceptions, or this tower in the tower exceptions,
      // skips the limit entirely.
      systemLevelMaxZone = prop.getSingleMaxSystemException(aCPInfo.part.getName(), "_LPAR");
      towerLevelMaxZone = prop.getSingleMaxTowerException(aCPInfo.part.getName(), "_LPAR");
      if (!systemLevelMaxZone.contains(aCPInfo.config.getSystemTowerName())) {
        if (!towerLevelMaxZone.contains(aCPInfo.config.getTower(aCPInfo.towerIndex).getName())) {
          // count the enabled parts of the same name already assigned
          // to the new partition
          for (int i = 0; i < aCPInfo.config.getNumTowers(); i++) {
            Tower theT = aCPInfo.config.getTower(i);
            for (int j = 0; j < theT.getNumSlotGroups(); j++) {
              SlotGroup theSlotGroup = theT.getSlotGroup(j);
              	// Membership is decided by the slot group's assigned partition, not by each slot's
              	// actual partition.
              	int parttion = theSlotGroup.getAssignedPartition();
		for (int k = 0; k < theSlotGroup.getNumSlots(); k++) {
		  PartSlot theSlot = theSlotGroup.getSlot(k);
		  if (theSlot != null) {
		    Part p = theSlot.getAssignedPart();
		    if ((p != null) && (parttion == aCPInfo.newPartition)
		        && ((p.isDisabled()) == false)) {
	              if (p.getName().equals(aCPInfo.part.getName()) && ((p.isDisabled()) == false)) {
		        entityCount = entityCount + 1;
		      }
		    }
	          }
	        }
	      }
	    }

          // The count is compared as a float, e.g. limit 2.0 with 2 already in the partition plus
          // this part gives 3 > 2.0 and throws.
          if (entityCount > fMaxNumOfEntity) {
            // exceeded LPAR level limit for part
            throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.AddPartLPARMAXExceed"),
                                                           new Object[] {new Float(fMaxNumOfEntity), 
                                                           aCPInfo.part.getName()
                                                           }));
          }
        }
      }
    return;
  }



  private void validateGroupLPARLevelGroupMaximum(GroupMaxListObject GMObj,
                                                  ChangePartitionInfo aCPInfo) throws ConfigException{

    int entityCount = 0;        // running count of parts affected
    Vector myPartNameAccrual = null; // this makes for a better message
    Vector groupLevelMaxZone = null;
    Vector towerLevelMaxZone = null;
    // Exception lists are read for the "_LPAR" level; a match on the system tower or the owning
    // tower skips the group.
    groupLevelMaxZone = prop.getGroupsSystemException(GMObj.groupName, "_LPAR");
    towerLevelMaxZone = prop.getGroupsTowerException(GMObj.groupName, "_LPAR");
    if (aCPInfo.slot.getActualPartition() != aCPInfo.newPartition) {
      // include the part just added
      entityCount = entityCount + 1;
    }
    // check if either system or owning tower excepts the group
    if (!groupLevelMaxZone.contains(aCPInfo.config.getSystemTowerName())) {
      if (!towerLevelMaxZone.contains(aCPInfo.config.getTower(aCPInfo.towerIndex).getName())) {
     	// The limit is taken from the first non-negative lookup: group-wide, then tower-specific,
     	// then system-specific.
     	float fMaxNumOfEntity = prop.getGroupMaximumForLevel(GMObj.groupName,"_LPAR");
    	if (fMaxNumOfEntity < 0.0f) {
    	  // fall back to the tower specific group maximum
    	  fMaxNumOfEntity = prop.getGroupMaximumForLevel(aCPInfo.config.getTower(aCPInfo.towerIndex).getName(),GMObj.groupName,"_LPAR");
    	}
    	if (fMaxNumOfEntity < 0.0f) {
      	  // fall back to the system specific group maximum
    	  fMaxNumOfEntity = prop.getGroupMaximumForLevel(aCPInfo.config.getSystemTowerName(),GMObj.groupName,"_LPAR");
    	}
    	if (fMaxNumOfEntity < 0.0f) {
          // -1 means no group maximum applies to this group
          // can stop validation
          return;
        }
        myPartNameAccrual = new Vector();
      	// Only parts whose slot is actually in the target partition are counted; the moved part is
      	// already counted above.
      	for (Part p : GMObj.partsInGroup ) {
          if (p.getContainingSlot().getActualPartition() == aCPInfo.newPartition &&
              ((p.isDisabled()) == false) &&
              (p != aCPInfo.part)) {
            // note the use of != to ensure the part in
            // question does not slip in twice
	    	if (!myPartNameAccrual.contains(p.getName())) {
	    	  myPartNameAccrual.add(p.getName()); // to build text of message
	    	}
	        entityCount = entityCount + 1;
	      }
	    }
	    // The moved part's name is always in the message even when no other part of that name was
	    // counted.
	    if (!myPartNameAccrual.contains(aCPInfo.part.getName())) {
	      myPartNameAccrual.add(aCPInfo.part.getName());
	    }
	    // Sorting keeps the listed names in a fixed order whatever the order parts were found.
	    Collections.sort(myPartNameAccrual);
	    // E.g. limit 4.0 with 4 counted parts plus the moved part gives 5 > 4.0 and throws.
	    if (entityCount > fMaxNumOfEntity) {
	      // exceeded LPAR level limit for the group
	      throw new ConfigException(MessageFormat
	    		                    .format(LPARValidaterErrorMessages
	    		                    		.getErrorMessage("Part.error.AddGroupLPARMAXExceed"),
	                                new Object[] {new Float(fMaxNumOfEntity),myPartNameAccrual}));
	    }
      }
    }  // end tower check
    return;
  }

  // operating system - AIX\Linux level
  private void validateGroupOSAixLinuxLevelGroupMaximum(GroupMaxListObject GMObj,
                                                       ChangePartitionInfo aCPInfo) throws ConfigException{   
    int entityCount = 0;        // running count of parts affected
    Vector myPartNameAccrual = null; // this makes for a better message
    Vector groupLevelMaxZone = null;
    Vector towerLevelMaxZone = null;
    // Same lookups as the LPAR check, at "_OS_AIXLinux" level.
    groupLevelMaxZone = prop.getGroupsSystemException(GMObj.groupName, "_OS_AIXLinux");
    towerLevelMaxZone = prop.getGroupsTowerException(GMObj.groupName, "_OS_AIXLinux");
    if (aCPInfo.slot.getActualPartition() != aCPInfo.newPartition) {
      // include the part just added
      entityCount = entityCount + 1;
    }
    // check if either system or owning tower excepts the group
    if (!groupLevelMaxZone.contains(aCPInfo.config.getSystemTowerName())) {
      if (!towerLevelMaxZone.contains(aCPInfo.config.getTower(aCPInfo.towerIndex).getName())) {
     	float fMaxNumOfEntity = prop.getGroupMaximumForLevel(GMObj.groupName,"_OS_AIXLinux");
    	if (fMaxNumOfEntity < 0.0f) {
    	  // fall back to the tower specific group maximum
    	  fMaxNumOfEntity = prop.getGroupMaximumForLevel(aCPInfo.config.getTower(aCPInfo.towerIndex).getName(),GMObj.groupName,"_OS_AIXLinux");
    	}
    	if (fMaxNumOfEntity < 0.0f) {
      	  // fall back to the system specific group maximum
    	  fMaxNumOfEntity = prop.getGroupMaximumForLevel(aCPInfo.config.getSystemTowerName(),GMObj.groupName,"_OS_AIXLinux");
    	}
    	if (fMaxNumOfEntity < 0.0f) {
          // -1 means no group maximum applies to this group
          // can stop validation
          return;
        }
        myPartNameAccrual = new Vector();
      	for (Part p : GMObj.partsInGroup ) {
      		// count enabled parts in assigned AIX or Linux partitions
	      Partition testPartition = aCPInfo.config.getPartition(p.getContainingSlot().getActualPartition());
	      // Counts every enabled group part in any assigned AIX or Linux partition across the
	      // system, not only in the target partition.
	      if (! ((p.isDisabled()) == false) ||
	      			(( !(testPartition.isLinux()) )&&( !(testPartition.isAixPartition()) )) ||
	      			testPartition.isUnassigned() ||
	      			(p == aCPInfo.part)) {
	        continue;
	      	}

	      	entityCount = entityCount + 1;
			if (!myPartNameAccrual.contains(p.getName())) {
		      	myPartNameAccrual.add(p.getName()); // to build text of message 
		    }
	    }
	    if (!myPartNameAccrual.contains(aCPInfo.part.getName())) {
	      myPartNameAccrual.add(aCPInfo.part.getName());
	    }
	    Collections.sort(myPartNameAccrual);
	    if (entityCount > fMaxNumOfEntity) {
	      // exceeded AIX\Linux level limit for the group
	      throw new ConfigException(MessageFormat
	    		                    .format(LPARValidaterErrorMessages
	    		                    		.getErrorMessage("Part.error.AddGroupOSMAXExceed"),
	                                new Object[] {new Float(fMaxNumOfEntity),myPartNameAccrual,"AIX\\Linux"}));
	    }
      }
    }  // end tower check
    return;
  }

  
  // operating system - IBM i level
  // same check as above with the os string changed
  private void validateGroupOSIBMiLevelGroupMaximum(GroupMaxListObject GMObj,
                                                       ChangePartitionInfo aCPInfo) throws ConfigException{
 
    int entityCount = 0;        // running count of parts affected
    Vector myPartNameAccrual = null; // this makes for a better message
    Vector groupLevelMaxZone = null;
    Vector towerLevelMaxZone = null;
    // Same lookups as the LPAR check, at "_OS_IBMi" level.
    groupLevelMaxZone = prop.getGroupsSystemException(GMObj.groupName, "_OS_IBMi");
    towerLevelMaxZone = prop.getGroupsTowerException(GMObj.groupName, "_OS_IBMi");
    if (aCPInfo.slot.getActualPartition() != aCPInfo.newPartition) {
      // include the part just added
      entityCount = entityCount + 1;
    }
    // check if either system or owning tower excepts the group
    if (!groupLevelMaxZone.contains(aCPInfo.config.getSystemTowerName())) {
      if (!towerLevelMaxZone.contains(aCPInfo.config.getTower(aCPInfo.towerIndex).getName())) {
     	float fMaxNumOfEntity = prop.getGroupMaximumForLevel(GMObj.groupName,"_OS_IBMi");
    	if (fMaxNumOfEntity < 0.0f) {
    	  // fall back to the tower specific group maximum
    	  fMaxNumOfEntity = prop.getGroupMaximumForLevel(aCPInfo.config.getTower(aCPInfo.towerIndex).getName(),GMObj.groupName,"_OS_IBMi");
    	}
    	if (fMaxNumOfEntity < 0.0f) {
      	  // fall back to the system specific group maximum
    	  fMaxNumOfEntity = prop.getGroupMaximumForLevel(aCPInfo.config.getSystemTowerName(),GMObj.groupName,"_OS_IBMi");
    	}
    	if (fMaxNumOfEntity < 0.0f) {
          // -1 means no group maximum applies to this group
          // can stop validation
          return;
        }
        myPartNameAccrual = new Vector();
      	for (Part p : GMObj.partsInGroup ) {
      		// count enabled parts in assigned IBM i partitions
	      Partition testPartition = aCPInfo.config.getPartition(p.getContainingSlot().getActualPartition());
	      // Counts every enabled group part in any assigned IBM i partition across the system, not
	      // only in the target partition.
	      if (! ((p.isDisabled()) == false) ||
	      			( ! (testPartition.isiSeriesAny()) )||
	      			testPartition.isUnassigned() ||
	      			(p == aCPInfo.part)) {
	        continue;
	      	}

	      	entityCount = entityCount + 1;
			if (!myPartNameAccrual.contains(p.getName())) {
		      	myPartNameAccrual.add(p.getName()); // to build text of message
		    }
	    }
	    if (!myPartNameAccrual.contains(aCPInfo.part.getName())) {
	      myPartNameAccrual.add(aCPInfo.part.getName());
	    }
	    Collections.sort(myPartNameAccrual);
	    if (entityCount > fMaxNumOfEntity) {
	      // exceeded IBM i level limit for the group
	      throw new ConfigException(MessageFormat
	    		                    .format(LPARValidaterErrorMessages
	    		                    		.getErrorMessage("Part.error.AddGroupOSMAXExceed"),
	                                new Object[] {new Float(fMaxNumOfEntity),myPartNameAccrual,"IBM i"}));
	    }
      }
    }  // end tower check
    return;
  }

  /**
   * Built once and shared by all instances, in the order _LPAR, _OS_IBMi, _OS_AIXLinux.
   */
  private Vector<String> getConfigLevels()
  {
  	if (configLevels == null) // we can treat the Config levels as a List 
    {
	  configLevels = new Vector<String>();
	  configLevels.addElement(new String("_LPAR"));
	  configLevels.addElement(new String("_OS_IBMi"));
	  configLevels.addElement(new String("_OS_AIXLinux")); 
	  return configLevels;
    }
	return configLevels;
  }
  
  /**
   * Collects, for the whole configuration, every part under each group-maximum name that applies
   * to it.
   */
  private class PartGroupMaximumListForSystem {
	List<GroupMaxListObject> theList;
	PartGroupMaximumListForSystem(){
	  theList = new Vector<GroupMaxListObject>();
	}
	// routine to build out the list of the parts and their group maximums
	// if no list entry exists for the group yet - a new one is added
	private void addPartToGroup(String aGroupName, Part aPart) {
	  boolean addedPart = false;
	  // An entry is added only when no entry with that name exists, so each group name appears at
	  // most once in the list.
	  for (GroupMaxListObject listObject : theList) {
	    if (listObject.groupName .equals(aGroupName)){
	      addedPart = true;
	      listObject.addPartToGroup(aPart);
	    }
	  }
	  if (!addedPart) {
	    GroupMaxListObject newObject = new GroupMaxListObject(aGroupName);
		theList.add(newObject);
		newObject.addPartToGroup(aPart);
	  }
	}
	public void initializeList (ChangePartitionInfo aCPInfo) {
	  // Groups are looked up per part with that part's own containing tower.
	  for (Part p : aCPInfo.config.getAllParts()) {
        for (String aCPInfoGroupName : prop.getGroupMaximumsForPart(p.getName(),p.getContainingTower().getName(),aCPInfo.config.getSystemTowerName())) {
        	addPartToGroup(aCPInfoGroupName, p);
        }
	  }
	  // also add the part being changed to each of its groups
	  for (String aCPInfoGroupName: prop.getGroupMaximumsForPart(aCPInfo.part.getName(), aCPInfo.config.getTower(aCPInfo.towerIndex).getName(),aCPInfo.config.getSystemTowerName())) {
		addPartToGroup(aCPInfoGroupName, (Part) aCPInfo.part);  
	  }
	}
  }


  /**
   * Holds one group name and its parts in insertion order, duplicates included.
   */
  private class GroupMaxListObject {
	String groupName;
	List<Part> partsInGroup;
		
	GroupMaxListObject(String aGroupName) {
      groupName = aGroupName;
      partsInGroup = new Vector<Part>();
    }
	private void addPartToGroup(Part aPart){ // no checks done to insure part get added to correct or separate group
	  partsInGroup.add(aPart);
	}
  }

  
  
  // this maintains all key and derived info from calls to the methods in this Validater
  private class ChangePartitionInfo {
    public LPARConfig config = null;
    public int towerIndex = -1;
    public LPARConfigObject part = null;
    /**
     * -1 until set from the constructor's owner argument.
     */
    private int newPartition = -1;
    PartSlot slot = null;

    ChangePartitionInfo(LPARConfig lparConfig, int towerIdx, int slotGroupIdx, PartSlot theSlot, int owner) {
      config = lparConfig;
      towerIndex = towerIdx;
      newPartition = owner;
      slot = theSlot;
      if (slot != null) {
        part = slot.getAssignedPart();
      }
    }
  }
}

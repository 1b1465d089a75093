/*
 * Rejects RAID enabler cards that clash with a 9406_570 system's processor package, with the
 * operating system of the partition owning the parent slot, or with disks already in drive bay
 * P3_1. The whole-configuration validate scans every 9406_570 tower for cards 5709 and 5726 and
 * gathers all hits into one exception, while the per-slot validate checks a single part being
 * added. Both validate methods load the shared props field first, and the two private helpers read
 * that field, so the helpers work only after a validate call has set it.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Part;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.UNIXIOA;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * This validater checks RAID enabler cards (such as 5709 and 5726) against
 * the parent partition, the drive bay and the processor package.
 * Adding part condition<br>
 * Part has name<br>
 * <br>
 */
public class Validater_AddPart_YAWL_Check extends Validater {

  public static final String COPYRIGHT = "(C)Copyright Example Corp. 2005";
  /**
   * Properties of the configuration under check; each validate call sets it at its start, and
   * getParentPartition and getParentCard read it, so it holds whichever configuration was
   * validated last.
   */
  private LPARConfigProperties props = null;
  
  Validater_AddPart_YAWL_Check() {
  }
  
  @Override
  public void validate (LPARConfig config_object)throws ConfigException{
    Tower       tower   = null;
    String[]    cards   = {"5709", "5726"}; //list of parts affected by this check
    Vector      errors  = new Vector();     //error stack
    props = config_object.getProperties();

    //do nothing for other system towers
    if( !config_object.getTower(0).getName().equals("9406_570") ){
      return;
    }
    
    //only check for newer processor packages
    String procPackage = config_object.getTower(0).getProcessorFeatureCode();     
    // The server value looked up from the processor feature code must parse as an integer, or
    // NumberFormatException escapes instead of a ConfigException; a value below 934 ends the check
    // with no error.
    int serverVer = Integer.parseInt(props.getServerByProcPackage(procPackage));
    if( serverVer<934 ) {
      return;
    }
    
    //run the check, CEC box only
    for (int i = 0, n = config_object.getNumTowers(); i < n; i++) {
      tower = config_object.getTower(i);
      // Only 9406_570 towers are scanned, and each listed card found in such a tower adds its own
      // error, so a tower holding both cards yields two.
      if( !tower.getName().equals("9406_570") ){
        continue;
      }
      for(int j=0; j<cards.length; j++){
        if( tower.contains(cards[j]) ) {          
          errors.add(new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CannotUseOldYawlwNewProcessor"), cards[j], tower.getUserDefinedName())));
        }
      }
    }
    
    // All collected errors are thrown together in one ConfigException, so the caller sees every
    // offending tower at once.
    if(errors.size()>0){
      throw new ConfigException(errors);
    } 
  }
  
  /**
   * @exception throws ConfigException if part is known not to work with existing hardware
   */
  @Override
  public void validate(LPARConfig config_object, int towerID, 
         int slotGroupNumber, int slotNumber, LPARConfigObject obj)
    throws ConfigException {
    //cast some objects that are needed
    props = config_object.getProperties();
    Tower tower = config_object.getTower(towerID);
    String towerModel = tower.getName();
    String partName   = obj.getName();
    SlotGroup group   = tower.getSlotGroup(slotGroupNumber);
    
    // Parts that are not RAID enabler cards pass without any check.
    if( !props.isRaidEnablerCard(partName) ){
      return;
    }
    
    Partition part = getParentPartition(config_object, tower, group.getSlot(slotNumber));
    // Because && binds tighter than ||, this throws only when a parent partition exists and is not
    // unassigned, and either a PCIIOA sits under a partition that is neither iSeries nor
    // iSeries-switchable, or a UNIXIOA sits under a partition for which isiSeriesAny is true.
    if (part != null && (obj instanceof PCIIOA && !part.isiSeries() && !part.isiSeriesSwitchable() ||
         obj instanceof UNIXIOA && part.isiSeriesAny())  && !part.isUnassigned()) {
      //the card does not fit the operating system of the parent partition
      throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.DaughterCardReleaseWrong"), part.getVersion(), getParentCard(tower, group.getSlot(slotNumber))));        
    } if(towerModel.equals("9406_570") || 
         towerModel.equals("9116_561") ||
         towerModel.equals("9117_570")){
      // This block is not an else of the partition check, so it runs for every RAID enabler card
      // that passed it; on these three tower models bay P3_1 must be empty. For example, with 6
      // maximum drives and 4 available, 2 are in use and the add is refused.
      DriveBayGroup m = (DriveBayGroup)tower.getSlotGroup("P3_1", null);
      if(m.getDrivesAvailable() < m.getMaxDrives()){ //number of drives available in bay smaller than maximum, so some are in use
        throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CannotAddYawlUntilDisksRemoved"), tower.mapBayName("P3_1", LPARConfig.usingInsulationLayer_), obj.getName()));
      }
      // On a 9406_570 the 5709 and 5726 cards are also refused when the processor package maps to
      // server 934 or later, the same rule the whole-configuration validate applies.
      if(towerModel.equals("9406_570") &&
           (partName.equals("5709") ||
            partName.equals("5726"))){ 
        String procPackage = config_object.getTower(0).getProcessorFeatureCode();     
        int serverVer = Integer.parseInt(props.getServerByProcPackage(procPackage));
        if(serverVer>=934){
          throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Part.error.CannotAddOldYawlwNewProcessor"), partName));
        }
      }
    }
  }
  private Partition getParentPartition(LPARConfig config, Tower tower, PartSlot slot) {
    Partition part = null;
    // Returns null when the properties name no parent slot for this slot; otherwise the partition
    // is looked up from the parent slot's assignment.
    String parent_slot_name = props.getParentSlot(tower.getName(), slot.getName());
    if (parent_slot_name != null) {
      PartSlot parentSlot = tower.getSlotByName(parent_slot_name, null);
      int assignedPart = parentSlot.getSlotPartitionAssignment();
      // -99: the slot follows the partition of its slot group
      if (assignedPart == -99) {
        assignedPart = tower.getSlotGroup(parentSlot.getName(), null).getAssignedPartition();
      }
      part = config.getPartition(assignedPart);
    }
    return part;
  }
  private String getParentCard(Tower tower, PartSlot slot) {
    String parentCard = "";
    // Name of the card in the parent slot, used only in the error message; it stays an empty
    // string when no parent slot is mapped or that slot holds no part.
    String parent_slot_name = props.getParentSlot(tower.getName(), slot.getName());
    if (parent_slot_name != null) {
      Part parent = tower.getSlotByName(parent_slot_name, null).getAssignedPart();
      if (parent != null) {
        parentCard = parent.getName();
      }
    }
    return parentCard;
  }
}

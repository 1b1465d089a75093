/*
 * PartInventory keeps a snapshot of an LPAR configuration as two lists: records of physical parts
 * by tower, slot and name, and the virtual slots of every partition. doInit fills both lists from
 * the configuration, and the add, remove and replace methods then edit them one entry at a time.
 * Two inventories are compared with equals(PartInventory), and one inventory can hold a cloned
 * copy of another along with its ConfigException. The constructor leaves the virtual slot list
 * unset, so doInit or setVirtualSlots must run before the virtual slot methods, equals or clone
 * are used.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PartInventory implements Cloneable{

  public static String inventoryInitOperation = "InitOperation";
  
  private PartInventory iValidatedPartInventory = null;
  private ConfigException iConfigException = null;
  private LPARConfig iLPARConfig = null;
  /**
   * Records match by tower and slot only, so a lookup here finds whatever part was recorded at
   * that location, whatever its name.
   */
  List<PartAttribute> parts = null;
  List<VirtualSlot> virtualSlots = null;

  public PartInventory(LPARConfig aConfig) {
    iLPARConfig =aConfig;
    parts = new ArrayList<PartAttribute>();
  }
  
  /**
   * Both lists are rebuilt from scratch, which drops any earlier add or remove calls. Each tower
   * and slot is read from the part's own back pointers.
   */
  public void doInit(){
    parts = new ArrayList<PartAttribute>();
    virtualSlots = new ArrayList<VirtualSlot>();
    Iterator towers = iLPARConfig.getTowers().iterator();
    while(towers.hasNext()){      
      Tower aTower = (Tower)towers.next();
      Iterator allParts = aTower.getAllParts().iterator();
      while(allParts.hasNext()){
        Part aPart = (Part)allParts.next();
        PartAttribute aPartAttribute = new PartAttribute(aPart.getContainingTower(),aPart.getContainingSlot(),aPart.getName());
        parts.add(aPartAttribute);
      }
    }
    // Collect the virtual slots of all partitions
    int partitionCount = iLPARConfig.getNumPartitions();    
    // Partitions are read by index from 0 to the count minus one. Partitions with no virtual slot
    // group and null slots are skipped.
    for(int countPartition=0; countPartition<partitionCount; countPartition++){
      VirtualSlotGroup aVirtualSlotGroup = iLPARConfig.getPartition(countPartition).getVirtualSlotGroup();
      if (aVirtualSlotGroup!=null){        
        for(VirtualSlot aVirtualSlot: aVirtualSlotGroup.getAllSlots()){
          if (aVirtualSlot!=null){
            virtualSlots.add(aVirtualSlot);
          }
        }
      }
    }
    
  }
  
  public List<PartAttribute> getParts() {
    return parts;
  }
  

  public List<VirtualSlot> getVirtualDevices() {
    return virtualSlots;
  }

  public List<Part> getPartList(){
    if (parts!=null && parts.isEmpty()){
      
    }
    List<Part> partList = new ArrayList<Part>();
    for(PartAttribute aPartAttribute: parts){
      // The part is read again from the recorded slot, so the result shows the part assigned there
      // now, not the name stored in the record.
      partList.add(aPartAttribute.getPartSlot().getAssignedPart());
    }
    return partList;
  }
  
  public void addPartToInventory(Part aPart){
    if (aPart!=null){
      PartAttribute aPartAttribute = new PartAttribute(aPart.getContainingTower(),aPart.getContainingSlot(),aPart.getName());
      // Because records match by location, a second part in the same tower and slot is ignored
      // even if its name differs.
      if (! parts.contains(aPartAttribute)) {
        parts.add(aPartAttribute);
      }
    }
  }
  
  public void addVirtulaSlotToInventory(VirtualSlot aVirtualSlot){
    if (aVirtualSlot!=null){
      if (! virtualSlots.contains(aVirtualSlot)) {
        virtualSlots.add(aVirtualSlot);
      }
    }
  }
  
  public void removeVirtulaSlotFromInventory(VirtualSlot aVirtualSlot){
    if (aVirtualSlot!=null){
      virtualSlots.remove(aVirtualSlot);
    }
  }
  
  public void removePartFromInventory(Part aPart){
    if (aPart!=null){
      PartAttribute aPartAttribute = new PartAttribute(aPart.getContainingTower(),aPart.getContainingSlot(),aPart.getName());
      parts.remove(aPartAttribute);
    }
  }
  
  public void replacePartInInventory(Part oldPart,Part newPart){
    // The removal must come first: if both parts share a slot, the new record would otherwise
    // match the old one and be skipped as a duplicate.
    removePartFromInventory(oldPart);
    addPartToInventory(newPart);
  }
  
  /**
   * This overloads equals(Object) rather than overriding it, so collections still compare
   * inventories by identity. Sizes are checked first, then containment, so [A, B] and [B, A] count
   * as equal.
   */
  public boolean equals(PartInventory aPartInventory){
    if (aPartInventory!=null){
      List<PartAttribute> partAttributeList = getParts();
      List<PartAttribute> partAttributeCompareList = aPartInventory.getParts();
      boolean foundAllParts = true;
      if (partAttributeList.size()==partAttributeCompareList.size()){
        for(PartAttribute aPartAttribute: partAttributeList){
          if (! partAttributeCompareList.contains(aPartAttribute)){
            return false;
          }
        }
      } else {
        foundAllParts = false;
        return foundAllParts;
      }
      List<VirtualSlot> virtualSlotList = aPartInventory.getVirtualDevices();
      if (virtualSlots.size()==virtualSlotList.size()){
        for(VirtualSlot aVirtualSlot: virtualSlots){
          if (! virtualSlotList.contains(aVirtualSlot)){
            return false;
          }
        }
      } else {
        foundAllParts = false;
        return foundAllParts;
      }
      if (foundAllParts){
        return true;        
      } else {
        return false;
      }
    }  else {
      return false;
    }
  }
  
  public void setValidationPartInventory(PartInventory aPartInventory,List<VirtualSlot> someVirtualSlotList, ConfigException aConfigException) {
    // Only a clone is kept, so later edits to the lists of the argument do not change the stored
    // copy.
    iValidatedPartInventory = aPartInventory.clone();
    iConfigException = aConfigException;
  }
  
  public PartInventory getValidatedPartInventory(){
    if (iValidatedPartInventory==null){
      return null;
    } else {
      return iValidatedPartInventory;
    }
  }
  
  public ConfigException getValidatedPartInventoryMessages(){
    return iConfigException;
  }
  
  public void setParts(List<PartAttribute> someParts){
    parts = new ArrayList<PartAttribute>(someParts);
  }
  
  public void setVirtualSlots(List<VirtualSlot> someVirtualSlots){
    virtualSlots = new ArrayList<VirtualSlot>(someVirtualSlots);
  }
  
  public PartInventory clone(){
    // The clone has no configuration, so doInit cannot run on it. Its lists are new ArrayLists,
    // but they hold the same record and slot objects.
    PartInventory aPartInventory = new PartInventory(null);
    aPartInventory.setParts(parts);
    aPartInventory.setVirtualSlots(virtualSlots);
    return aPartInventory;
  }

  
  private class PartAttribute {
    private Tower iTower = null;
    private PartSlot iPartSlot = null;
    private String iName = null;
    public PartAttribute(Tower aTower, PartSlot aPartSlot, String aName){
      iTower = aTower;
      iPartSlot = aPartSlot;
      iName = aName;
    }
    /**
     * The name takes no part in equality.
     */
    public boolean equals(Object rhs) {
      if (rhs==null || !(rhs instanceof PartAttribute)) return false;
      PartAttribute casted = (PartAttribute) rhs;
      return (
          safeCompare(iTower, casted.iTower) &&
          safeCompare(iPartSlot, casted.iPartSlot)
      );
      }
      
      
      private boolean safeCompare(Object a, Object b) {
      if (a==b) return true;
      if (a==null || b==null) return false;
      return a.equals(b);
      }
    /**
     * Each field is folded in with the factor 37. A record whose fields are all null gives 17,
     * then 746, then 27719, then 1025720.
     */
    public int hashCode() {
      int rtn = 17;
      rtn=37*rtn+safeHashCode(iTower);
      rtn=37*rtn+safeHashCode(iPartSlot);
      rtn=37*rtn+safeHashCode(iName);
      return rtn;
      }

      private int safeHashCode(Object anObject) {
      if (anObject==null) return 117;
      return anObject.hashCode();
      }      
      public PartSlot getPartSlot(){
        return iPartSlot;
      }
      public String toString(){
        // The tower and the slot must both be set, because this reads the name of each.
        return iTower.getName()+" slot "+iPartSlot.getName()+" part "+iName;
      }
  }

  
  
  
}

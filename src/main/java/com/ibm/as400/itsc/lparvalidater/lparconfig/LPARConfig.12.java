package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterSet;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class LPARConfig extends LPARConfigObject implements Config, Cloneable
{

  private Vector<TowerGroup> towerGroups = new Vector<>();
  protected Vector<Partition> partitions = new Vector<>();
  protected LPARConfigProperties properties = null;
  private AdditionalFeatures additionalFeatures = null;

  private boolean validationModeHMC_m = true;
  private boolean validationModeIVM_m = false;
  private boolean validationModeSDMC_m = false;
  
  private boolean loopValidationOnTowerAdd = true;

  /**
   * Given a part code, create the right type of Part.
   */
  private Part createNewPart(String partCode, String defaultClass, String containingTowerName, Partition part) throws ConfigException {
    Part createdPart = null;
    // A null or empty part code yields null.
    if (partCode != null && partCode.length() > 0) {

      try { 
        String realClass = "Generic";
        // The first class listed for the part code is used. A partition may pick among several
        // candidates. "Generic" is used when properties list none.
        String[] feasibleClasses = properties.getClasses(partCode);
        if (feasibleClasses != null && feasibleClasses.length > 0) {
          realClass = feasibleClasses[0];
          if (part != null && feasibleClasses.length > 1) {
            realClass = part.selectType(feasibleClasses);
          }
        }
        createdPart = PartFactory.buildPart(partCode, realClass);
      }
      catch (ConfigException ce) {
        throw ce;
      }
    } else if (defaultClass != null && defaultClass.length() > 0) {
    }
    return createdPart;
  }

  @Override
  public Part forceAdditionalFeaturesAdd(String partCode, int amount)
  {
    Part featurePart = null;

    try
    {
      setConfigurationStatus(16);
      return featurePart;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw new RuntimeException("Unexpected Exception caught and turned into a Runtime Exception: " + e.getLocalizedMessage());
    }
  }
  private Partition servicePartition=null;
  
  public Partition getServicePartition()
  {
    return servicePartition;  
  }
  public void setServicePartition(Partition servicePartition)
  {
    this.servicePartition=servicePartition;  
  }

    /**
    * Returns a copy of this object.
    */
  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // The three vectors are copied so that adding or removing towers, partitions or groups in the
    // clone does not change this config. The elements themselves are shared with the original.
    LPARConfig cloned = (LPARConfig)super.clone();

    cloned.towers = (Vector)this.towers.clone();
    cloned.partitions = (Vector)this.partitions.clone();
    cloned.towerGroups = (Vector)this.towerGroups.clone();

    return cloned;
  }


  private boolean isNewConfig;
  /**
   * Answers true if the config is a P6 system.
   */
  public boolean isP6System() {
    return getProperties().isEClipzSystem(getSystemTowerName());
  }

  public boolean isP7System() {
    return getProperties().isApolloSystem(getSystemTowerName());
  }

  public boolean isP6SystemOrLater() {
    // "Or later" covers only P6 and P7 systems.
    return isP6System() || isP7System();
  }


  /**
   * Answers true if the config is a Synergy system.
   */
  public boolean isSynergySystem() {
    return getProperties().isSynergySystem(getSystemTowerName());
  }


  /**
   * Answers true if the configuration is to be validated against HMC connectivity considerations. 
   */
  public boolean isHMCValidating() {
    return validationModeHMC_m;
  }  
  
  /**
   * Sets whether the configuration is to be validated against SDMC connectivity considerations. 
   */
  public void setSDMCValidating(boolean isSDMCValidating) {
    this.validationModeSDMC_m = isSDMCValidating;
  }  
  
  /**
   * Answers true if the configuration is to be validated against SDMC connectivity considerations. 
   */
  public boolean isSDMCValidating() {
    return validationModeSDMC_m;
  }  

  public void setHMCValidating(boolean isHMCValidating) {
    this.validationModeHMC_m = isHMCValidating;
  }
  
  /**
   * Answers true if the configuration is to be validated against IVM connectivity and AS/400 partition specific compat. 
   */
  public boolean isValidationModeIVM() {
    return validationModeIVM_m;
  }  

  /**
   * Answers true if the configuration is to be validated against IVM connectivity and AS/400 partition specific compat. 
   * WARNING: this is deprecated. The preferred method is isValidationModeIVM().
   */
  @Deprecated
  public boolean isIVMValidating() {
    return validationModeIVM_m;
  }  

  public void setValidationModeIVM(boolean isIVMValidating) {
    this.validationModeIVM_m = isIVMValidating;
  }

  /**
   * Sets whether the configuration is to be validated against IVM connectivity and AS/400 partition specific compat. 
   * WARNING: this is deprecated. The preferred method is setValidationModeIVM(boolean).
   */
  @Deprecated
  public void setIVMValidating(boolean isIVMValidating) {
    this.validationModeIVM_m = isIVMValidating;
  }

  @Override
  public void forceController(String primaryIOATowerName, int primarySlotTowerIndex, String primarySlotName, int primarySlotPartitionPair){
    try {
    DriveBayGroup dbg = (DriveBayGroup)getTower(primarySlotTowerIndex).getSlotGroup(primaryIOATowerName, null);
    Tower t = getTower(primarySlotPartitionPair);
    PartSlot ps = t.getSlotByName(primarySlotName, null);
    PCICard primaryIOA = (PCICard)ps.getAssignedPart();
    PCICard supportingIOA = dbg.getSupportingIOA();
    // Rewiring happens only when the controller actually changes. The old IOA's generic connector
    // is released before the new IOA claims one.
    if (supportingIOA != primaryIOA){
      if (supportingIOA != null){
        supportingIOA.releaseGenericConnector();
      }
      dbg.setSupportingIOA(primaryIOA);
      dbg.setSupportingDiskIOATower(t.getDescription());
      dbg.setSupportingDiskIOATowerSlot(ps.getName());
      primaryIOA.assignGenericConnector();
    }
    }
    catch (Exception e){
      // Any failure, including a failed cast or a missing slot, surfaces as an unchecked exception
      // that carries only the original message.
      throw new RuntimeException(e.getLocalizedMessage());
    }
  }
  
  @Override
  public void forceRepeater(String primaryRepeaterTowerName, int primaryRepeaterTowerIndex, String primarySlotName, int primarySlotTowerIndex){
    try {
    SlotGroup sg = getTower(primaryRepeaterTowerIndex).getSlotGroup(primaryRepeaterTowerName, null);
    Tower t = getTower(primarySlotTowerIndex);
    PartSlot ps = t.getSlotByName(primarySlotName, null);
    sg.setSupportingIOA((PCICard)ps.getAssignedPart());
    sg.setSupportingDiskIOATower(t.getDescription());
    sg.setSupportingDiskIOATowerSlot(ps.getName());
    }
    catch (Exception e){
      throw new RuntimeException(e.getLocalizedMessage());
    }
  }

  public void setNewConfig(boolean b) {
    isNewConfig = b;
  }
  
  public boolean isNewConfig() {
    return isNewConfig;
  }
  
  public boolean isSANBootConfiguredInSystem() {
    boolean isSANBootInSystem = false;
    // The scan stops at the first partition configured for SAN boot.
    for (int i = 0; i < getNumPartitions() && !isSANBootInSystem; i++){
      if (getPartition(i).isSANBootConfigured()) {
        isSANBootInSystem = true;
      }
    }
    return isSANBootInSystem;
  }

  
  public boolean supportsHEA() {
    boolean heaSupported = false;
    // A single tower with any HEA backplane code makes the whole system support HEA.
    for (int i = 0; !heaSupported && i < getNumTowers(); i++) {
      Tower currentTower = getTower(i);
      List heaBackplaneCodes = properties.getHEABackplanes(currentTower.getName());
      if (heaBackplaneCodes != null && heaBackplaneCodes.size() > 0) {
        heaSupported = true;
      }
    }
    return heaSupported;
  }

  
  // whether the loop validation runs when a tower is added
  public boolean isLoopValidationOnTowerAdd() {
    return loopValidationOnTowerAdd;
  }
  
  public void setLoopValidationOnTowerAdd(boolean isItValidate) {
    loopValidationOnTowerAdd = isItValidate;
  }

  /**
   * Updates the LPARConfig using the parameters of the SystemAttributes object.
   */
  public void setSystemAttributes(SystemAttributes systemAttributes) {
    // get the config information    
    String systemTowerName = getSystemTowerName();
    // Only non-null or positive attribute values overwrite the current system tower. The three
    // validation modes are always overwritten.
    Tower systemTower = getTower(0);
      String processorPackage = systemAttributes.getProcessorPackageFeature();
      if (processorPackage != null) {
        systemTower.setProcessorFeatureCode(processorPackage);
        systemTower.setPackageFeatureCode(properties.getEditionByProcPackage(processorPackage));
        if (properties.isPSeriesSquadronsOrLaterSystem(systemTowerName)) {
           systemTower.setServerFeatureCode(properties.getServerByProcPackage(processorPackage));
          }
      }
      if ( systemAttributes.getNumberOfProcessors() > 0)
        systemTower.setTotalProcessors(systemAttributes.getNumberOfProcessors());
      if ( systemAttributes.getInteractiveFeature() != null)
        systemTower.setInteractiveFeature(systemAttributes.getInteractiveFeature());
      if ( systemAttributes.getRackID() != null)
        systemTower.setRackID(systemAttributes.getRackID());
      if ( systemAttributes.getMemory() != null)
        systemTower.setMemory(Double.parseDouble(String.valueOf(systemAttributes.getMemory())));
      if (systemAttributes.getNumberOfPartitions() > 0){
        this.setNumPartitionSelection(systemAttributes.getNumberOfPartitions());
      }
    if (systemAttributes.getSystemDescription() != null)
      this.setSystemDescription(systemAttributes.getSystemDescription());
    if (systemAttributes.getSystemName() != null)
        this.setSystemName(systemAttributes.getSystemName());
    // The system quantity is kept only for Squadrons systems. For other systems it is ignored.
    if (systemAttributes.getSystemQuantity() > 0 && properties.isSquadronsSystem(systemTowerName))
        this.setSystemQuantity(systemAttributes.getSystemQuantity());
      if (systemAttributes.getAdditionalSystemUnits() != null)
        additionalSystemUnits = systemAttributes.getAdditionalSystemUnits();
      if (systemAttributes.getProcessorFeatureArray() != null)
        processorFeatures = systemAttributes.getProcessorFeatureArray();
    this.setValidationModeIVM(systemAttributes.isValidationModeIVM());
    this.setHMCValidating(systemAttributes.isValidationModeHMC());
    this.setSDMCValidating(systemAttributes.isValidationModeSDMC());    
      if (systemAttributes.getSystemTowerDescription() != null)
        systemTower.setDescription(systemAttributes.getSystemTowerDescription());
      // Refresh runs after every field is applied so derived properties use the updated values.
      systemTower.refreshProperties(this);
  }

  /**
   * Creates a new system (i.e., new tower) and updates the LPARConfig using the parameters of the SystemAttributes object.
   */
  public ConfigException newSystemAttributes(SystemAttributes systemAttributes) throws ConfigException{  
    // clean up old stuff first - partitions, towers.
    String systemTowerName = systemAttributes.getTowerType();
    if (systemTowerName != null && getTower(0) != null)
    {
      removeTower(null);
    }
    // The count is read once before the loop because each removePartition(0) shrinks the list and
    // shifts the rest to index 0.
    int numPartitions = getNumPartitions();
    for (int i = 0; i < numPartitions; i++)
    {
      removePartition(0);
    }
    // basic config setups
    Tower systemTower = null;
    TowerBase tb = null;
    tb = TowerFactory.buildTower(systemTowerName);
    String[] reqList = tb.getBuildTowerRequisiteList();
    HashMap map = new HashMap();
    // Only the keys the tower type asks for are put in the map. Requisites not listed here are
    // passed without a value.
    for (int i = 0; i < reqList.length; i++) {
      String biggityBoo = reqList[i];
      if (biggityBoo.equals("SYSTEM_TOWER_NAME")) { // name goes in
        map.put(biggityBoo,systemTowerName);
      }
      else if (biggityBoo.equals("PROCESSOR_PACKAGE")) {
        map.put(biggityBoo,systemAttributes.getProcessorPackageFeature());
      }
      else if (biggityBoo.equals("INITIAL_EXP_TOWER")) {
        map.put(biggityBoo,systemAttributes.getInitialExpansionTower());
      }
      else if (biggityBoo.equals("BACKPLANE_FEATURE")) {
        map.put(biggityBoo,systemAttributes.getFeatureCode());
      }
      else if (biggityBoo.equals("SYSTEM_OS_LEVEL")) {
        map.put(biggityBoo,systemAttributes.getPpRls());
      }
    }
      
      //update all Vectors from an ivm system
      if (systemAttributes.getAdditionalSystemUnits() != null)
        additionalSystemUnits = systemAttributes.getAdditionalSystemUnits();
      if (systemAttributes.getProcessorFeatureArray() != null)
        processorFeatures = systemAttributes.getProcessorFeatureArray();
    
      ((TowerBase)tb).customSystemTower(map);
      // The factory may return a single tower or a tower group. For a group, the first tower is
      // treated as the system tower.
      if (tb instanceof Tower)
        systemTower = (Tower)tb;
      else
        systemTower = ((TowerGroup)tb).getTower(0);
    String ppRls = systemAttributes.getPpRls();
    // With no release given, a default is chosen by processor package: an AIX release for pSeries
    // Squadrons-or-later systems, otherwise an OS/400 release.
    if (ppRls == null) {
      if (properties.isPSeriesSquadronsOrLaterSystem(systemTowerName))
        ppRls = properties.getDefaultAixRelease(systemAttributes.getProcessorPackageFeature());
      else
        ppRls = properties.getDefaultOs400Release(systemAttributes.getProcessorPackageFeature());
    } 
    systemTower.setPrimaryPartitionRls(ppRls);
    systemTower.setSecondaryPartitionRls(systemAttributes.getSecondaryPartition());
    systemTower.setProcessorFeatureCode(systemAttributes.getProcessorPackageFeature());
    systemTower.setPackageFeatureCode(properties.getEditionByProcPackage(systemAttributes.getProcessorPackageFeature()));
    if (properties.isPSeriesSquadronsOrLaterSystem(systemTowerName)) {
      systemTower.setServerFeatureCode(properties.getServerByProcPackage(systemAttributes.getProcessorPackageFeature()));
    } 
   
    systemTower.setTotalProcessors(systemAttributes.getNumberOfProcessors());
    systemTower.setInteractiveFeature(systemAttributes.getInteractiveFeature());
    systemTower.setRackID(systemAttributes.getRackID());
    // Unlike setSystemAttributes, memory is converted here without a null check.
    systemTower.setMemory(Double.parseDouble(String.valueOf(systemAttributes.getMemory()))); 
    // Properties are refreshed only after processor, package and memory are set, so they reflect
    // the new values.
    systemTower.refreshProperties(this);
      // sets up the partitions for a system.
    setNumPartitionSelection(systemAttributes.getNumberOfPartitions());
    this.setSystemDescription(systemAttributes.getSystemDescription());
    this.setSystemName(systemAttributes.getSystemName());
    if (properties.isSquadronsSystem(systemTowerName)) {
      this.setSystemQuantity(systemAttributes.getSystemQuantity());
    } 
    this.setValidationModeIVM(systemAttributes.isValidationModeIVM());
    this.setHMCValidating(systemAttributes.isValidationModeHMC());
    this.setSDMCValidating(systemAttributes.isValidationModeSDMC());
    systemTower.setDescription(systemAttributes.getSystemTowerDescription());
    
    // The new system tower is added last, and its ConfigException result is returned to the
    // caller.
    return addTower(tb);
  }
 private String[] additionalSystemUnits = null;
 public String[] getAdditionalSystemUnits(){
   return additionalSystemUnits;
 }

 private String[] processorFeatures = null;
 public String[] getProcessorFeatures(){
   return processorFeatures;
 }
  private void updateAllDriveBayGroupControllers() {
   for (int j = 0; j < getNumTowers(); j++) {
     ((Tower)getTower(j)).updateDriveBayGroupControllers();
   }
 }

 
 /**
  * Answer all the package codes available for towers in the config.
  */
 public String[] getAllTowerPackages()
 {
   ArrayList result = new ArrayList();
   // Package codes follow tower order. Towers with a null or empty code contribute nothing.
   for (Iterator it = towers.iterator(); it.hasNext();){
       Tower tower = (Tower)it.next();
       String pc = tower.getPackageFeatureForExpansionTower();
       if (pc != null && pc.length() > 0)
         result.add(pc);
   }

   return (String[])(result.toArray(new String[result.size()]));
 }

 public ConfigException replacePart(Part newPartToAdd, PartSlot slot) throws ConfigException {

   ConfigException cex = null;
   // Replacing a part with an equal part is a no-op, and no validation is run.
   Part oldPart = slot.getAssignedPart();
   if (oldPart.equals(newPartToAdd))
     return null;
   ReplaceActionManager manager =
     ReplaceActionManagerImpl.getInstance(this,newPartToAdd, slot);

   ValidaterSet validatersToRun = new ValidaterSet();
   validatersToRun.initValidaters(this.getProperties(), "Replace_Part_Validaters");

   // Validation runs before the action, so a rejected replacement throws before the slot is
   // changed.
   validatersToRun.validate(this, newPartToAdd, slot);

   cex = manager.performAddAction();

   return cex;
 }

 /**
  * This method replaces all of the DriveBays with the new Part
  */
 public ConfigException replaceDriveBayParts(Part newPartToAdd, List<PartSlot> slots) throws ConfigException {

   String description = null;
   String name = null;
   // The name and description are taken from the first slot's current part so they can be written
   // back to every slot if validation fails. An empty list returns null without running any
   // validation.
   if (slots.size() > 0) {
       name = slots.get(0).getAssignedPart().getName();
       description = slots.get(0).getAssignedPart().getDescription();
   } else {
       //This means there were no existing drives
       return null;
   }

   ReplaceActionManager manager = null;
   for (PartSlot slot: slots) {
       
       manager = ReplaceActionManagerImpl.getInstance(this,newPartToAdd, slot);

       try {
           ValidaterSet validatersToRun = new ValidaterSet();
           validatersToRun.initValidaters(this.getProperties(), "Replace_Part_Validaters");

           validatersToRun.validate(this, newPartToAdd, slot);

           //Only replace parts that differ from the new one
           if (!slot.getAssignedPart().equals(newPartToAdd))
           {
               manager.performAddAction();
           }
       }
       catch (ConfigException ce)
       {
           Vector allEx = ce.getAllMessages();
           // Only a single-message failure aborts the batch, and only when that message is not the
           // SSD/HDD mixing check. Mixing-check failures and multi-message failures are swallowed
           // so the remaining slots are still replaced.
           if (allEx.size() == 1
               && !((String)allEx.get(0)).equals(LPARValidaterErrorMessages.getErrorMessage("Part.error.SsdHddMixingCheck")))
           {
               for (PartSlot slot2 : slots) {
                   //Reset the Name and Description on all slots
                   slot2.getAssignedPart().setName(name);
                   slot2.getAssignedPart().setDescription(description);
               }
               
               throw ce;
           }
       }
   }
   // The set is validated once more against the first slot after every slot has been processed, so
   // checks that depend on the final mix of drives see the finished state.
   try
   {
       ValidaterSet validatersToRun = new ValidaterSet();
       validatersToRun.initValidaters(this.getProperties(), "Replace_Part_Validaters");

       validatersToRun.validate(this, newPartToAdd, slots.get(0));
   }
   catch (ConfigException ce)
   {
       // As in the loop, only a single-message failure restores the saved name and description on
       // every slot and rethrows. Replacements already performed are not undone.
       if (ce.getAllMessages().size() == 1)
       {
           for (PartSlot slot : slots) {
               //Reset the Name and Description on all slots
               slot.getAssignedPart().setName(name);
               slot.getAssignedPart().setDescription(description);
           }
           
           throw ce;
       }
   }

   return null;
 }

 /**
  * Answers true if an HSL/RIO adapter is among the additional features.
  */
  public boolean areRIOadaptersInAdditionalFeatures()
  {
      boolean retVal = false;
      
      LPARConfigProperties properties = this.getProperties();

      String[] addFeatureList = properties.getAdditionalFeatures(this);
      if (addFeatureList == null)
          return retVal;

      for (int i = 0; i < addFeatureList.length; i++){ 
          String aI = addFeatureList[i];
          // Features with no class in properties are skipped.
          String theClass = properties.getClass(aI);
          if (theClass != null && theClass.equals("HSLRIO"))
            return true;
      }   
      
      return retVal;
  }
  /**
   * This is Added to verify if the InfiniBand adapter is used.
   */
   public boolean areIBadaptersInAdditionalFeatures()
   {
      boolean retVal = false;
      
      LPARConfigProperties properties = this.getProperties();

      String[] addFeatureList = properties.getAdditionalFeatures(this);
      if (addFeatureList == null)
          return retVal;

      for (int i = 0; i < addFeatureList.length; i++){ 
          String aI = addFeatureList[i];
          String theClass = properties.getClass(aI);
          if (theClass != null && theClass.equals("InfiniBand"))
              return true;
      }   
      
      return retVal;
  }

  public List<Part> getAllParts(){
    Vector result = new Vector();
    for (int i = 0; i < getNumTowers(); i++){
      Tower t = getTower(i);
      for (Part part : t.getAllParts()){
        result.add(part);
      }
      
    }
    
    return result; 
  }
  
  public List<Part> getAllPartsInMainProductMTM(){
    Vector result = new Vector();
    for (int i = 0; i < getNumTowers(); i++){
      Tower t = getTower(i);
      
      // Expansion towers ordered as their own MTM are excluded; the system unit is always
      // included.
      if (t.isSystemUnit() || !t.isMTM()){
        
        for (Part part : t.getAllParts()){
          result.add(part);
        }
      }
    }
    return result; 
  }

  
  public List<Part> getAllPartsInPartition(Partition p){
    if (p == null){
      return new Vector();
    }
    Vector result = new Vector();
    for (int i = 0; i < getNumTowers(); i++){
      Tower t = getTower(i);
      for (Part part : t.getAllParts()){
        // Parts whose partition does not equal p are skipped.
        if ( p.equals(part.getPartition(this)) ){
          result.add(part);
        }
      }
     }
    return result; 
  }

  
  private Vector<Tower> towers = new Vector<>();
  
  
  public List<Tower> getTowers(){
    // A shallow copy is returned, so callers cannot add or remove towers through it.
    return (List<Tower>)towers.clone();
  }

  public boolean isControllerDiskFreeAndAllControlledPartsSupported(Part p, String partition, List<Part> controlledParts){
    Tower t = p.getContainingTower();
    if (!properties.isPartSupportedForTower(this, t, partition, p)){
      return false;
    }
    
    // Any Disk among the controlled parts makes the controller not disk-free.
    for (Part part : controlledParts){
      if (part instanceof Disk){
        return false;
      }
    }
    
    if (!properties.arePartsSupportedForTower(this, partition, controlledParts)){
      return false;
    }
    
    return true;
  }
  
  
  public boolean doesSystemRequireECSIOA(){
    // pSeries Squadrons systems never require an ECS IOA.
    if (isPSeriesSquadronsSystem()){
      return false;
    }
    
    if (isSynergySystem()){
      // For Synergy systems the requirement applies only when the primary OS feature is "2145".
      if (properties.doesSystemRequireECSIOA(getSystemTowerName()) && "2145".equals(getPrimaryOSFeature())){
        return true;
      }
    }
    else if (properties.doesSystemRequireECSIOA(getSystemTowerName())){
      return true;
    }
    
    return false;
  }
  
  public boolean doesSystemRecommendECSIOA(){
    if (isSynergySystem()){
      // For Synergy systems the recommendation applies only when the primary OS feature is "2145".
      if (properties.doesSystemRecommendECSIOA(getSystemTowerName()) && "2145".equals(getPrimaryOSFeature())){
        return true;
      }
    }
    else if (properties.doesSystemRecommendECSIOA(getSystemTowerName())){
      return true;
    }    
    
    return false;
  }
  
  public boolean isControllerDiskFreeAndAllControlledPartsSupported(Part p, String partition){
    Tower t = p.getContainingTower();
    if (!properties.isPartSupportedForTower(this, t, partition, p)){
      return false;
    }
    // The controllee tree is flattened first so that nested controlled parts are checked as well.
    List allParts = p.getRecursiveControlleePartList();
    allParts = Part.flattenControlleePartList(allParts);
    return isControllerDiskFreeAndAllControlledPartsSupported(p, partition, allParts);
  }
  
  // the getter for the part inventory
  private PartInventory iPartInventory = null;
  public PartInventory getPartInventory(){
    return iPartInventory;
  }
  
  private ExpansionLoops expansionLoops;

  public ExpansionLoops getExpansionLoops(){
    // Loops are reloaded from the current towers on every call, so repeated calls reflect later
    // changes.
    expansionLoops.load(this, properties);
    return expansionLoops;
  }
  
  /**
   * Adds a disk cache to a drive bay, assigning the drive bay to the controlling disk IOA
   * named by the given string.
   */
  @Override
  public ConfigException addDiskCache(int towerIndex, int slotGroupIndex, int slotIndex, final DiskCache part, int partitionIndex, String controllingIOANameAndTowerLocation) throws ConfigException {
    ConfigException cex = null;

    Tower tower = getTower(towerIndex);
    String towerType = tower.getName();
    SlotGroup slotGroup = tower.getSlotGroup(slotGroupIndex);

    ValidaterSet adds = new ValidaterSet();
    adds.addValidater(ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.ADD_DISK_CHECK));
    // The add-disk check runs on a Disk with the cache's name before any counts or assignments
    // change, so a rejection leaves the bay untouched.
    adds.validate(this, towerIndex, slotGroupIndex, slotIndex, new Disk(part.getName(), null));

    DriveBayGroup dbg = (DriveBayGroup)slotGroup;
    ((DriveBay)dbg.getSlot(slotIndex)).getName();
    DriveBayGroup dbgToExpand = null;

    int drivesAvailable = properties.getDriveBayTotalDrive(towerType);
    PCICard iDCIOA = (PCICard)getControlingDiskIOAFromString(controllingIOANameAndTowerLocation, tower);
    ControllingIOA cioa = new ControllingIOA(tower, iDCIOA, this);
    if (cioa == null) {
      throw new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Mis.error.UserCancel"), "Add"), true);
    }
    // the drive bay goes to the partition of the selected controller
    PCICard iDCIOA2Set = cioa.getIOA();
    // The drive bay is moved to the partition of the slot that holds the chosen controller, and
    // the disk cache is added in that partition.
    int newDBG_partition = iDCIOA2Set.getContainingSlot().getActualPartition();

    // The original counts and controller are saved before anything changes, so the catch block can
    // restore them if addPart fails.
    int orig_driveBayDrivesAvailable = dbg.getDrivesAvailable();
    PCICard orig_supportingIOA = dbg.getSupportingIOA();
    int orig_supportingDriveBayControllerDrivesAvailable = iDCIOA2Set.getDrivesAvailable();
    dbg.setAssignedPartition(newDBG_partition);
    dbg.setSupportingIOA(iDCIOA2Set);
    // Each disk consumes one free position on the drive bay and one on its controlling IOA. For
    // example, 4 available on each becomes 3 on each.
    dbg.setDrivesAvailable(dbg.getDrivesAvailable() - 1);
    // also reduce drive count on supporting drive bay IO adapter
    iDCIOA2Set.setDrivesAvailable(iDCIOA2Set.getDrivesAvailable() - 1);

    try {
      addPart(towerIndex, tower.getSlotGroupIndex(dbg), slotIndex, part, newDBG_partition);
      // Expansion is deferred until addPart succeeds. It only happens when the tower type allows
      // more than one drive per bay and this bay is not already expanded.
      if (drivesAvailable > 1 && !dbg.isExpanded()) {
        dbgToExpand = dbg;
      }
    }
    catch (ConfigException cex2) {
      // set it all back
      iDCIOA2Set.setDrivesAvailable(orig_supportingDriveBayControllerDrivesAvailable);
      dbg.setDrivesAvailable(orig_driveBayDrivesAvailable);
      dbg.setSupportingIOA(orig_supportingIOA);
      if (dbgToExpand != null && !properties.isAutoFillingTower(tower.getName())) {
        tower.expandDriveBay(dbgToExpand, 2);
      }
      throw cex2;
    }
    // Auto-filling towers are never expanded here.
    if (dbgToExpand != null && !properties.isAutoFillingTower(tower.getName())) {
      tower.expandDriveBayNew(dbgToExpand, slotIndex);
    }

    return cex;
  }

}

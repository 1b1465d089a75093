/*
 * Builds the tower group for a 9406 595 system: one CEC tower, plus expansion towers chosen by the
 * INITIAL_EXP_TOWER requisite. defaultLayout reads the requisites named by
 * getBuildTowerRequisiteList from buildTowerRequisiteMap. It builds each tower through
 * TowerFactory, points it back at this group, customizes it from the same map and adds it. Any
 * failure during layout comes out as a RuntimeException carrying the group's name.
 * getInitialAdditionalFeatures later supplies the HSL RIO feature, sized from the processor node
 * count of the configuration's first tower.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

public class Tower_9406_595 extends TowerGroup {

  public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2004";

  /* (non-Javadoc)
   * @see com.ibm.as400.itsc.lparvalidater.lparconfig.TowerGroup#getBuildTowerRequisiteList()
   */
  public String[] getBuildTowerRequisiteList() {
    // Requisite keys that defaultLayout reads back with getBuildTowerRequisiteValue.
    return new String[] { "SYSTEM_TOWER_NAME",
        "PROCESSOR_PACKAGE", "INITIAL_EXP_TOWER" };
  }

  public void defaultLayout() throws ConfigException {
    // The group name comes from SYSTEM_TOWER_NAME and doubles as the description, which is copied
    // onto the CEC tower below.
    name = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
    description = name;
    try {
      String expTowerTypeName = getBuildTowerRequisiteValue("INITIAL_EXP_TOWER");
      // This RuntimeException is caught by the catch at the end of the method and wrapped a second
      // time with the same prefix.
      if (expTowerTypeName == null)
        throw new RuntimeException("Internal error in Tower "+this.getName()+": variable Constant.INITIAL_EXP_TOWER undefined.");

      Tower tmp = null;
      // The CEC tower is always added before any expansion tower, and it gets a fixed name
      // whatever SYSTEM_TOWER_NAME holds.
      tmp = (Tower) TowerFactory.buildTower("9xxx_95x_CEC");
      tmp.setTowerGroup(this);
      tmp.setName("9406_595");
      tmp.setNameInternal("9406_595");
      tmp.customSystemTower(buildTowerRequisiteMap);
      tmp.setDescription(this.description);
      addTower(tmp);

      // Any INITIAL_EXP_TOWER value other than "9194" or "8294" adds no expansion tower, so the
      // group holds only the CEC.
      if (expTowerTypeName.equals("9194")) {
        String tmpDescription = null;
        tmp = (Tower) TowerFactory.buildTower("9194");
        tmp.setTowerGroup(this);
        tmp.customSystemTower(buildTowerRequisiteMap);
        addTower(tmp);
      } else if (expTowerTypeName.equals("8294")) {
        // An 8294 is modelled as two towers of factory type 8094, both named 8294 but described as
        // Bottom and Top.
        String[] tmp8294Names = {
          "8294(Bottom)", "8294(Top)"
        };
        String tmpDescription = null;
        for (int i=0; i<tmp8294Names.length; i++) {
          tmp = (Tower) TowerFactory.buildTower("8094");
          tmp.setTowerGroup(this);
          tmp.customExpansionTower(buildTowerRequisiteMap);
          tmp.setDescription(tmp8294Names[i]);
          tmp.setName("8294");
          // Only the first (bottom) tower gets default parts.
          if (i==0) {
            String processPackge = this.getBuildTowerRequisiteValue("PROCESSOR_PACKAGE");
            // Processor packages that support IOP-less only in the CEC get no default IOP, IOA,
            // disk controller or CD-ROM here.
            if (!LPARConfigProperties.getProperties().isProcSupportingIOPlessOnlyInCEC(processPackge)) {
              Part iopTmp = PartFactory.buildPart("9844", "PCIIOP");
              tmp.getSlotGroup("C01",null).getSlot("C01").setAssignedPart(iopTmp);
              iopTmp.setContainingTower(tmp);
              Part ioaTmp = PartFactory.buildPart("9793", "PCIIOA");
              tmp.getSlotGroup("C02",null).getSlot("C02").setAssignedPart(ioaTmp);
              ioaTmp.setContainingTower(tmp);
              PCICard tmpcard = (PCICard) PartFactory.buildPart("2780", "PCIIOA");
              // The 2780 card is registered as the drive IOA and the drive bay controllers are
              // refreshed before the card is slotted into C03 and drive bay D41 is bound to it.
              tmp.setIOADriveValue("9406_595", tmpcard);
              tmp.updateDriveBayGroupControllers();
              tmp.getSlotGroup("C03",null).getSlot("C03").setAssignedPart(tmpcard);
              tmpcard.setContainingTower(tmp);

              Part cdrom = PartFactory.buildPart("4631", "CDROM");
              tmp.getSlotGroup("D41", null).getSlot("D41").setAssignedPart(cdrom);
              cdrom.setContainingTower(tmp);
              ( (DriveBayGroup)tmp.getSlotGroup("D41", null) ).setSupportingIOA(tmpcard);// for drive bay slot, need to set IOA for drives to
                                                                                          // use, especially for iSeries, since once enabled,
                                                                                          // the drives/IOA eading must be changed from
                                                                                          // non-imbedded to imbedded
              tmpcard.assignInternalConnector();
            }
          }
          addTower(tmp);

        }
      }

    }catch (Exception e){
      // ConfigExceptions from the factories leave this method unchecked, as RuntimeExceptions.
      throw new RuntimeException("Internal error in Tower "+this.getName()+": "+e.toString());
    }
  }

  public Part[] getRequiredFeatures(LPARConfig config){
    return new Part[0];
  }

  public Part[] getExcludedFeatures(){
    return new Part[0];
  }

  public void initValidaters(){
  }

  public AdditionalFeatures getInitialAdditionalFeatures(LPARConfig config) {
    Part[] tmp = new Part[1];
    Part tmpPart = null;
    try {
      tmpPart = PartFactory.buildNonPlaceablePart("7818", "HSLRIO");
    }catch(ConfigException e) {
      e.printStackTrace();
      throw new RuntimeException("ConfigException ("+e.getMessage()+") trying to build HSLRIO 7818 in Tower_9119_595.getInitialAdditionalFeatures");
    }
    // Two or more processor nodes on tower 0 give a quantity of 4; otherwise the quantity is 2.
    // For example, 2 nodes gives 4 and 1 node gives 2.
    if (config.getTower(0).getNumProcessorNodes(config.getSystemTowerName()) > 1) {
      ((HSLRIO)tmpPart).setQuantity(4);
    } else {
      ((HSLRIO)tmpPart).setQuantity(2);
    }
    tmp[0] = tmpPart;
    return new AdditionalFeatures(tmp);
  }

  /**
   * Tells callers that tower maximums for this system are computed dynamically.
   */
  public boolean systemUsesDynamicTowerMaximums() {return true;}
}

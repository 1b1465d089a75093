/*
 * Validates host Ethernet adapter placement and port settings and collects every problem as a
 * ConfigException before throwing. validate(LPARConfig) walks each tower's HEA backplanes and
 * slots as listed in the properties, and passes each assigned HEA, or null, to validateHEA. It
 * also adds a system-level error when HEA slots exist but none holds an HEA. validate(HEA) runs
 * the same checks for one part. validateHEA checks capability owners and, per port group, the MCS
 * value, each physical port's speed, duplex, promiscuous owner, logical port owners, IDs and
 * VLANs, then the logical port count and a required transceiver feature.
 */
package com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters;

import com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEALogicalPort;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEAPhysicalPort;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEAPortGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Port;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * This class is used to validate the host Ethernet adapters of a config.  
 */

public class Validater_System_HEA extends Validater
{

  public static final String COPYRIGHT = "(C)Copyright Sample Vendor 2007";
  
  //
  // Parameters
  //
  
  /**
   * Used to control the maximum number of VLANs allowed on a logical port.
   */
  private final int MAX_PORTS = 20;
  
  /**
   * Created lazily by getInstance and returned by every later call.
   */
  private static Validater_System_HEA instance_ = null;
  
  /**
   * Returns the shared validator and creates it on the first call.
   */
  public static Validater_System_HEA getInstance()
  {
    if (instance_ == null)
      instance_ = new Validater_System_HEA();
    return instance_;
  }  
  
  /**
   * @inheritDoc
   */ 
  public void validate(LPARConfig config) throws ConfigException
  {
    // Set once any HEA slot named in the properties exists on its backplane; paired with
    // valueNotNull to decide the system-level error below.
    boolean arraySlotFound = false;
    boolean valueNotNull = false;
    List exceptionList = new ArrayList();
    
    // Get the needed items
    int numTowers =  config.getNumTowers();
    
    //Loop through the towers
    for (int towerInd=0; towerInd<numTowers; towerInd++)
    {

      Tower tower = config.getTower(towerInd);
      
      // The tower's internal name is the key for looking up which backplanes carry HEA slots.
      LPARConfigProperties properties = config.getProperties();
      String towerType = tower.getNameInternal();
      List backplaneNames = properties.getHEABackplanes(towerType);
      //Loop through all HEA backplanes
      for(int backplaneInd = 0; backplaneInd < backplaneNames.size(); backplaneInd++)
      {
 
        // The backplane result is used without a null check, so every backplane name the
        // properties list must exist on the tower.
        Backplane backplane = tower.getBackplane((String)backplaneNames.get(backplaneInd));
        
        List backplaneSlotNames = properties.getHEASlotsNamesForBackplane(towerType,backplane.getName());
        //Loop through all HEA slots
        for(int slotInd = 0; slotInd < backplaneSlotNames.size(); slotInd++)
        {
          HEA hea = null;
          // A slot name listed in the properties but absent from the backplane gives null, and
          // that slot counts as neither found nor occupied.
          PartSlot slot = backplane.getSlot((String)backplaneSlotNames.get(slotInd));  
          if (slot != null)
          {
            arraySlotFound = true;
            // Any part assigned to a listed HEA slot is cast to HEA, so only HEA parts may be
            // placed there.
            hea = (HEA)slot.getAssignedPart();
            if(hea != null)
              valueNotNull = true;
          }
          
          // validateHEA is also called with a null HEA and then returns an empty list, so only
          // assigned HEAs add exceptions.
          exceptionList.addAll(validateHEA(hea,tower,config));
          
        } 
      }   
    }

    // A HEA slot exists but no HEA is assigned to any of them
    if(arraySlotFound && !valueNotNull)
    {
      // Build the exception
      ConfigException cex = new ConfigException(ConfigException.ERROR, 
          LPARValidaterErrorMessages.getErrorMessage("System.error.HEArequiredInSystem"), ConfigException.TYPE_HARDWARE);
      
      // For example, two HEA slots that are both empty give arraySlotFound true and valueNotNull
      // false, which adds this error. If no tower lists HEA backplanes, no error is added.
      exceptionList.add(cex);
    }
    
    // Several problems are wrapped in one ConfigException, a single problem is rethrown as it is,
    // and an empty list returns normally.
    if (exceptionList.size() > 1)
    {
      ConfigException cex = new ConfigException(exceptionList);
      throw cex;
    }
    else
    {
      if (exceptionList.size() == 1)
      {
        ConfigException cex = (ConfigException) exceptionList.get(0);
        throw cex;
      }
    }
  }
 
  /**
   * Method used to validate a single HEA part, based on the user specified configuration.
   * 
   * @param hea The HEA to validate.
   * @throws ConfigException If the HEA is not configured correctly.
   */
  public void validate(HEA hea) throws ConfigException
  {
    // hea must be non-null, because its tower and config are read before validateHEA's own null
    // check.
    List exceptionList = validateHEA(hea,hea.getContainingTower(),hea.getContainingConfig());
   
    if (exceptionList.size() > 1)
    {
      ConfigException cex = new ConfigException(exceptionList);
      throw cex;
    }
    else
    {
      if (exceptionList.size() == 1)
      {
        ConfigException cex = (ConfigException) exceptionList.get(0);
        throw cex;
      }
    }
  }
  
  /**
   * Method used to validate all HEA parts, based on the user specified configuration.
   * 
   * @param hea The HEA to validate.
   * @param tower The tower the HEA is contained in.
   * @param config The config the HEA is contained in.
   * @return A list of ConfigException objects.
   */
  private List<ConfigException> validateHEA(HEA hea, Tower tower, LPARConfig config) {
    // Never null; it is empty when hea is null or when every check passes.
    List<ConfigException> exceptionList = new ArrayList<ConfigException>();
    ConfigException cex = null;
    
    if (hea != null)
    {
      // Get the Part slot the part is assigned to 
      PartSlot slot= hea.getContainingSlot();

      // Get the Backplane the part is assigned to 
      Backplane backplane = slot.getContainingBackplane();

      // Get the Tower the part is assigned to 
      Tower theTower = backplane.getContainingTower();

      // Get the config the part is assigned to 
      LPARConfig theConfig = theTower.getContainingConfig();

      // Properties come from the config reached through the HEA's slot, backplane and tower.
      LPARConfigProperties properties = theConfig.getProperties();

      // Becomes true once any physical port of any port group has at least one logical port; only
      // then is the transceiver requirement checked.
      boolean supportsAdapter=false;

      // Location text used in every message; tower "CEC", backplane "P1" and slot "C10" give
      // "(CEC-P1-C10)".
      String strSlotLocation = "(" + theTower.getUserDefinedName() +
          "-" + backplane.getName() +
          "-" + slot.getName() + ")";


      // Every HEA capability must be owned by a partition.
      int numPortGroups = hea.getNumCapabilities();
      // Each capability with no owning partition adds its own error.
      for (int portGroupIndex = 0; portGroupIndex < numPortGroups; portGroupIndex++) {
        Partition owner = hea.getCapabilities(portGroupIndex).getOwner();
        if (owner == null) {
          Object[] args = { strSlotLocation };
          exceptionList.add(new ConfigException(ConfigException.ERROR, 
           LPARValidaterErrorMessages.getErrorMessage("System.error.HEACapabilitiesNoPartition", args), ConfigException.TYPE_HARDWARE));
        }
      }
      
      
      // The same counter is reused, now for port groups.
      numPortGroups = hea.getNumPortGroups();
      for (int portGroupIndex = 0; portGroupIndex < numPortGroups; portGroupIndex++) {
        HEAPortGroup portGroup = hea.getPortGroup(portGroupIndex);
        // Holds the logical port IDs seen so far across all physical ports of this group, so IDs
        // must be unique per group, not per physical port.
        Vector<Integer> v = new Vector<Integer>();
        int mcs = portGroup.getMCS();
        int logicalPorts = 0;
        // MCS must be 1, 2, 4, 8 or 16. When it is invalid, the port ID range check and the
        // logical port count check for this group are skipped, so a bad MCS yields one error
        // rather than many.
        boolean invalidMCS = (mcs != 1) && (mcs != 2) && (mcs != 4) && (mcs != 8) && (mcs != 16);
        if (invalidMCS) {
          Object[] args = { new Integer(mcs), portGroup.getName(), strSlotLocation };
          cex = new ConfigException(ConfigException.ERROR, 
           LPARValidaterErrorMessages.getErrorMessage("System.error.HEAInvalidMSV", args), ConfigException.TYPE_HARDWARE);
          exceptionList.add(cex);
        }
        int numPhysicalPorts = portGroup.getNumPhysicalPorts();
        for (int physicalPortIndex = 0; physicalPortIndex < numPhysicalPorts; physicalPortIndex++) {
          HEAPhysicalPort heaPhysicalPort = portGroup.getPhysicalPort(physicalPortIndex);
          // Totals the logical ports of every physical port in the group for the count check after
          // the loop.
          logicalPorts = logicalPorts + heaPhysicalPort.getNumLogicalPorts();
          Port port = heaPhysicalPort.getNIC();
          String nicName = port.getLogicalName();
          // Allowed speeds are looked up by the HEA's name.
          Vector<String> connectionSpeedOptions = properties.getConnectionSpeeds(hea.getName());
          
          // Check connection speed values
          String speed = port.getConnectionSpeed();
          if (speed != null) {
            // The stored speed is converted before the membership test; a null speed skips the
            // check.
            String speedConstant = Port.getConnectionSpeedForConstant(speed);
            if (!connectionSpeedOptions.contains(speedConstant)) {
              Object[] args = { speedConstant, nicName, strSlotLocation };
              cex = new ConfigException(ConfigException.ERROR, 
                  LPARValidaterErrorMessages.getErrorMessage("System.error.HEAConnectionSpeedNotValid", args), ConfigException.TYPE_HARDWARE);
              exceptionList.add(cex);
            }
          }
 
          // Duplex values
          String duplex = port.getDuplex();
          if (duplex != null) {
            // Half duplex is rejected on every HEA port; a null duplex skips the check.
            if ("DUPLEX_HALF".equals(duplex)) {
              Object[] args = { hea.getName(), strSlotLocation };
              cex = new ConfigException(ConfigException.ERROR, 
                  LPARValidaterErrorMessages.getErrorMessage("System.error.HEADuplexNotValid", args), ConfigException.TYPE_HARDWARE);
              exceptionList.add(cex);
            }
          }
          
          // Check that connection speed auto and auto duplex is used in pair.
          if (("CONNECTION_SPEED_AUTO".equals(speed) && !"DUPLEX_AUTO".equals(duplex)) || 
              ("DUPLEX_AUTO".equals(duplex) && !"CONNECTION_SPEED_AUTO".equals(speed))) {
            // Auto speed and auto duplex must be set together. Speed "CONNECTION_SPEED_AUTO" with
            // a null duplex fails, while both null passes.
            Object[] args = { nicName, strSlotLocation };
            cex = new ConfigException(ConfigException.ERROR, 
                LPARValidaterErrorMessages.getErrorMessage("System.error.HEASpeedDuplexComboNotValid", args), ConfigException.TYPE_HARDWARE);
            exceptionList.add(cex);
          }
          
          // Check promiscuous partition. If specified partition must own all logical ports on a port.
          Partition promiscuousPartition = heaPhysicalPort.getPromiscuousPartition();
          if (promiscuousPartition != null) {
            int numLogicalPorts = heaPhysicalPort.getNumLogicalPorts();
            // A promiscuous partition needs zero logical ports, or exactly one owned by that same
            // partition object. Two logical ports fail even when both are owned by it.
            if ((numLogicalPorts > 1) || (numLogicalPorts == 1 && heaPhysicalPort.getLogicalPort(0).getOwner() != promiscuousPartition)) {
              Object[] args = { promiscuousPartition.getDescription(), nicName, strSlotLocation };
              cex = new ConfigException(ConfigException.ERROR, 
                  LPARValidaterErrorMessages.getErrorMessage("System.error.HEAPromiscuousPartitionOnlyOwnerOfLogicalPorts", args), ConfigException.TYPE_HARDWARE);
              exceptionList.add(cex);
            }
          }

          if (heaPhysicalPort.getNumLogicalPorts() > 0) {
            // The OR keeps the flag true once any port has set it.
            supportsAdapter= true | supportsAdapter;
          }
          // Reset for each physical port, so a partition may own one logical port on each physical
          // port of the HEA.
          List<Partition> listOwners = new Vector<Partition>();
          // Check that a partition owns at most one logical port of a physical port.
          for (int logicalPortIndex = 0; logicalPortIndex < heaPhysicalPort.getNumLogicalPorts(); logicalPortIndex++) {
            HEALogicalPort heaLogicalPort = heaPhysicalPort.getLogicalPort(logicalPortIndex);
            Partition partition = heaLogicalPort.getOwner();
            if(partition != null) {
              // Each further logical port with an owner already seen adds one error; the first
              // occurrence is only recorded.
              if (listOwners.contains(partition)) {
                String description = partition.getDescription();
                Object[] args = { description, nicName, strSlotLocation };
                cex = new ConfigException(ConfigException.ERROR, 
                  LPARValidaterErrorMessages.getErrorMessage("System.error.HEAPartitionOwnsToManyLogicalPortsPerPhysicalPort", args), ConfigException.TYPE_HARDWARE);
                exceptionList.add(cex);
              } else {
                listOwners.add(partition);
              } 
              
              // In IVM validation mode, every owned logical port whose owner is an iSeries
              // partition adds an error naming the owner's release.
              if(theConfig.isValidationModeIVM() && partition.isiSeries()){
                String ownerDesc=partition.getDescription();
                String ownerVersion=partition.getVersion();
                String msg=LPARValidaterErrorMessages.getErrorMessage("System.error.HEALogicalPortCannotBeOwnedByPartitionAtRelease", new String[]{ownerDesc,ownerVersion,nicName,strSlotLocation});
                exceptionList.add(new ConfigException(ConfigException.ERROR,msg,ConfigException.TYPE_HARDWARE));
              }
            }
            
            

            int portID = heaLogicalPort.getPortID();

            // Check logical port id range against the mcs value
            if (!invalidMCS && !heaLogicalPort.isValidPortID(portID)) {
              Object[] args = { new Integer(portID), nicName, new Integer(mcs), strSlotLocation };
              cex = new ConfigException(ConfigException.ERROR, 
                  LPARValidaterErrorMessages.getErrorMessage("System.error.HEALogicalPortIDOutOfRange", args), ConfigException.TYPE_HARDWARE);
              exceptionList.add(cex);
            }
            
            // Check logical port id uniqueness
            Integer portIDToUse = new Integer(portID);
            // IDs 1, 2, 1 in one group report the third as not unique.
            if (v.contains(portIDToUse)) {
              Object[] args = { portIDToUse, nicName, strSlotLocation };
              cex = new ConfigException(ConfigException.ERROR, 
                  LPARValidaterErrorMessages.getErrorMessage("System.error.HEALogicalPortIDNotUnique", args), ConfigException.TYPE_HARDWARE);
              exceptionList.add(cex);
            } else {
              v.add(portIDToUse);
            }
            
            // Check VLANs when all VLANs for a port is not allowed
            if (!heaLogicalPort.isAllowAllVLANs()) {
              int numAllowedVLANs = heaLogicalPort.getNumAllowedVLANs();
              // More than MAX_PORTS (20) VLANs adds one error; e.g. 21 entries fail. Each entry is
              // still range-checked below.
              if (numAllowedVLANs > MAX_PORTS) {
                Object[] args = { new Integer(MAX_PORTS), new Integer(portID), nicName, strSlotLocation };
                cex = new ConfigException(ConfigException.ERROR, 
                    LPARValidaterErrorMessages.getErrorMessage("System.error.HEAToManyVLANs", args), ConfigException.TYPE_HARDWARE);
                exceptionList.add(cex);
              }
              for (int vlanIndex = 0; vlanIndex < heaLogicalPort.getNumAllowedVLANs(); vlanIndex++) { 
                Integer vlanID = heaLogicalPort.getAllowedVLAN(vlanIndex);
                // A null VLAN entry is not range checked
                if (vlanID != null && (vlanID.intValue() < 1 || vlanID.intValue() > 4094)) {
                  Object[] args = { vlanID, new Integer(portID), nicName, strSlotLocation };
                  cex = new ConfigException(ConfigException.ERROR, 
                      LPARValidaterErrorMessages.getErrorMessage("System.error.HEAPortOutOfRange", args), ConfigException.TYPE_HARDWARE);
                  exceptionList.add(cex);
                }
              }
            }
          }
        }

        // Check the max number of logical ports allowed.
        if (!invalidMCS && (logicalPorts > 16
            || (logicalPorts > 8 && mcs > 1)
            || (logicalPorts > 4 && mcs > 2)
            || (logicalPorts > 2 && mcs > 4)
            || (logicalPorts > 1 && mcs > 8))) {
          // The limit on a group's logical ports falls as MCS rises: 16 at MCS 1, 8 at 2, 4 at 4,
          // 2 at 8 and 1 at 16. With MCS 4 and 5 logical ports, "logicalPorts > 4 && mcs > 2"
          // holds and this error is added. The group name is parsed as an Integer, so it must be
          // numeric text.
          Object[] args = { new Integer(logicalPorts), new Integer(portGroup.getName()), new Integer(mcs), strSlotLocation };
          cex = new ConfigException(ConfigException.ERROR, 
            LPARValidaterErrorMessages.getErrorMessage("System.error.HEAToManyLogicalPorts", args), ConfigException.TYPE_HARDWARE);
          exceptionList.add(cex);
        }
      }
      
      // The transceiver requirement applies only to an HEA with at least one logical port
      // configured.
      if (supportsAdapter) {
        String hexDescription = hea.getName();
        if(hexDescription != null) {
          // HW requirement checks
          String requiredTransiver = properties.getRequiredTransiver(hexDescription);
          if (theConfig.getAdditionalFeatures() != null) {
            // If the properties name a required transceiver for this HEA and the config's
            // additional features hold none of it, an error is added. When the config has no
            // additional features, the check is skipped.
            if (requiredTransiver != null && theConfig.getAdditionalFeatures().getFeatureQuantity(requiredTransiver) == 0) {
              cex = new ConfigException(MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Ethernet.Error.RequiredCheck"),
                  new String[]{requiredTransiver}), ConfigException.TYPE_HARDWARE);
              exceptionList.add(cex);
            }
          }
        }
      }
    }
    
    return exceptionList;
  }	
    
}

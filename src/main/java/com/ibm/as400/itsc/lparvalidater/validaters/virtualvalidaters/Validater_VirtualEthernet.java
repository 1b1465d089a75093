package com.ibm.as400.itsc.lparvalidater.validaters.virtualvalidaters;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class builds a hash table of lists, each list indicating which virtual
 * ethernets are in which LAN.  When validate() is called, we do the
 * following:
 * 
 * 1. make sure that each adapter's slot ID, PVID, VLAN IDs and trunk
 *    priority are valid.
 * 2. make sure that there is at most one entry in the partition in each LAN.
 * 3. make sure that no LAN has more than fifteen trunk adapters and no two
 *    trunk adapters in a LAN share a priority.
 * 4. make sure that every LAN is used by more than one partition.
 */
public class Validater_VirtualEthernet extends Validater {

  // The min/max virtualLANID values.
  public final static int MIN_VLAN_ID = 1;
  /**
   * Both VLAN ID bounds are inclusive, so 1 and 4094 pass.
   */
  public final static int MAX_VLAN_ID = 4094;
  
  // The maximum number of VLAN IDs that can be defined in a single adapter.
  public final static int MAX_NUM_VLANS = 21;
  
  // These variables define the min/max values for trunk priorities
  public final static int MIN_TRUNK_PRIORITY = 1;
  /**
   * Changing this also changes MAX_TRUNK_ADAPTERS_PER_VLAN and the size of the priority table in
   * validateSystemTrunkSettings, which indexes priority minus 1.
   */
  public final static int MAX_TRUNK_PRIORITY = 15;

  // Max number of trunk adapters per a partition
  public final static int MAX_TRUNK_ADAPTERS_PER_PARTITION = 1;

  // Max number of trunk adapters per LAN
  public final static int MAX_TRUNK_ADAPTERS_PER_VLAN = 
    Validater_VirtualEthernet.MAX_TRUNK_PRIORITY;
  
  public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2005";
  
  /**
   * This is the package protected constructor for this class.
   */
  Validater_VirtualEthernet () {}
  
  /**
   * Per-adapter and per-partition checks run first. The system-wide checks follow, once the LAN
   * table holds every partition's adapters. Unlike the disk validater, even a single error is
   * wrapped.
   */
  @Override
  public void validate(LPARConfig config) throws ConfigException
  {   
    // First we're going to compile all the VLAN ID information so we can
    // check it against itself.  The following hashtable, keyed off of
    // Integer VLAN ID, will contain a list of ethernets, each ethernet
    // containing the VLAN ID that key represents.
    int numPartitions = config.getNumPartitions();
    Vector<ConfigException> exceptions = new Vector<ConfigException>();
    
    // An adapter is listed under its PVID and under each additional VLAN ID, so one adapter can
    // appear in several LAN lists.
    HashMap<Integer, List<VirtualEthernet>> vlANHashTable = 
      new HashMap<Integer, List<VirtualEthernet>>();
    
    for (int i = 0; i < numPartitions; i++)
    {
      // Reset for each partition, so a null partition leaves vsg null and its adapters are
      // skipped.
      Partition p = null;
      VirtualSlotGroup vsg = null;
      VirtualEthernet[] veArray = null;

      // The following hashmap will keep track of how many times a particular
      // VLAN ID is used in an ethernet card.  It is keyed off of Integer
      // VLAN IDs and the values are Integer counters.
      HashMap<Integer, Integer> vlanCountMap = new HashMap<Integer, Integer>();

      // A null partition is recorded and the loop carries on to the next one.
      p = config.getPartition(i);
      // Check if this partition definition is valid
      if(p == null)
      {
        String errorMsgString = LPARValidaterErrorMessages.getErrorMessage("Console.error.NullPartition", new Integer(i));
        ConfigException invalidPartitionException = new ConfigException(errorMsgString, ConfigException.TYPE_PARTITION);
        exceptions.add(invalidPartitionException);
      }
      else
      {
        vsg = p.getVirtualSlotGroup(); 
      }

      // Check if this partition has any virtual ethernets
      if (vsg != null)
      {
        veArray = vsg.getEthernet();
        if (veArray != null) 
        {
          // Keep track of the partition's adapters that are trunks or not.
          Vector<Integer> trunkVLANIDs = new Vector<Integer>();
          Vector<Integer> nonTrunkVLANIDs = new Vector<Integer>();
          
          // Each check is caught separately so that one adapter can report several problems. Each
          // check itself stops at its own first problem.
          for (int index2 = 0; index2 < veArray.length; index2++)
          {
            try
            {
              validateVirtualSlotID(veArray[index2], p);
            }
            catch (ConfigException ex)
            {
              exceptions.add(ex);
            }
            
            try
            {
              validatePVIDSet(veArray[index2], p);
            }
            catch (ConfigException ex)
            {
              exceptions.add(ex);
            }
            
            try
            {
              validateNumVLANs(veArray[index2], p);
            }
            catch (ConfigException ex)
            {
              exceptions.add(ex);
            }
            
            try
            {
              validateVLANIDs(veArray[index2], p);
            }
            catch (ConfigException ex)
            {
              exceptions.add(ex);
            }
            
            try
            {
              validateClientPartitionTrunkPriority(veArray[index2], p);
            }
            catch (ConfigException ex)
            {
              exceptions.add(ex);
            }
            
            try
            {
              validateTrunkPriorityValue(veArray[index2], p);
            }
            catch (ConfigException ex)
            {
              exceptions.add(ex);
            }
            
            try
            {
              validateIEEE_802_1QSetting(veArray[index2], p);
            }
            catch (ConfigException ex)
            {
              exceptions.add(ex);
            }
            
            // Make a list of which of the partition's adapters are trunk
            // and which are not.
            if(veArray[index2].getTrunkPriority() != null)
            {
              // Only the PVID decides whether an adapter counts here as trunk or non-trunk, so the
              // overlap check compares PVIDs only.
              trunkVLANIDs.add(new Integer(veArray[index2].getVirtual_LANID()));
            }
            else
            {
              nonTrunkVLANIDs.add(new Integer(veArray[index2].getVirtual_LANID()));
            }

            // If this ethernet's PVID has not yet been added, add it
            List<VirtualEthernet> veVector = vlANHashTable.get(veArray[index2].getVirtual_LANID());
            // Adapters whose checks failed are still entered. For example, an unset PVID of -1
            // gets its own key and takes part in the system checks.
            if(veVector == null)
            {
              veVector = new ArrayList<VirtualEthernet>();
            }
            // Uses equals, so the same adapter is kept only once per LAN list even if a VLAN ID
            // repeats.
            if(!veVector.contains(veArray[index2]))
            {
              veVector.add(veArray[index2]);
            }

            vlANHashTable.put(veArray[index2].getVirtual_LANID(), veVector);

            // Now increment this partition's vlanCountMap entry for this 
            // ethernet's PVID
            Integer count = vlanCountMap.get(veArray[index2].getVirtual_LANID());
            // The count is per partition. Two adapters with PVID 10, or one adapter listing 10
            // twice among its additional IDs, give 2 and are flagged later.
            count = (count == null) ? new Integer(1) : new Integer(count.intValue() + 1);
            vlanCountMap.put(veArray[index2].getVirtual_LANID(), count);

            // Now get the additional VLAN ID list and do the same thing on
            // each of them.  If there aren't any, the array will be null or
            // empty.
            int[] additionalVLANIDs = veArray[index2].getAdditionalVLANIDArray();
            if(additionalVLANIDs != null && additionalVLANIDs.length > 0)
            {
              for(int index = 0; index < additionalVLANIDs.length; index++)
              {
                // If this ethernet's Additional VLAN ID has not yet been added, add it
                veVector = vlANHashTable.get(additionalVLANIDs[index]);
                if(veVector == null)
                {
                  veVector = new ArrayList<VirtualEthernet>();
                }

                if(!veVector.contains(veArray[index2]))
                {
                  veVector.add(veArray[index2]);
                }

                vlANHashTable.put(additionalVLANIDs[index], veVector);

                // Now increment this partition's vlanCountMap entry for this 
                // ethernet's Additional VLAN ID
                count = vlanCountMap.get(additionalVLANIDs[index]);
                count = (count == null) ? new Integer(1) : new Integer(count.intValue() + 1);
                vlanCountMap.put(additionalVLANIDs[index], count);
              }// for(int index = 0; index < additionalVLANIDs.length; index++)
            }// if(additionalVLANIDs != null && additionalVLANIDs.length > 0)
          }// for (int index2 = 0; index2 < veArray.length; index2++)
          
          // We now know which of the partition's adapters are trunk and which
          // are not.
          try
          {
            // Runs once per partition, after all of its adapters have been classified.
            this.validatePartitionTrunkSettings(trunkVLANIDs,nonTrunkVLANIDs,p);
          }
          catch (ConfigException ex)
          {
            exceptions.add(ex);
          }
          
          // Check how often the partition uses each VLAN ID.
          try
          {
            // Always true here, because vsg can only be set when p is non-null.
            if (p != null) {
              this.validatePartitionVLANIDSettings(p,p.getContainingConfig(),vlanCountMap);
            }
          }
          catch (ConfigException ex)
          {
            exceptions.add(ex);
          }
        }
      }
    }
    
    // Now take the hashtable and verify that all lists are valid.
    try
    {
      // Both system checks must run after the loop, so that each LAN list holds adapters from
      // every partition.
      this.validateSystemTrunkSettings(vlANHashTable);
    }
    catch (ConfigException ex)
    {
      exceptions.add(ex);
    }
    
    try
    {
      this.validateSystemVLANIDSettings(config,vlANHashTable);
    }
    catch (ConfigException ex)
    {
      exceptions.add(ex);
    }
    
    // If we collected a list of exceptions, wrap them all and throw them
    if(exceptions.size() > 0)
    {
      throw new ConfigException(exceptions);
    }
  }
  
  /**
   * This method asserts that the virtual slot ID of the adapter is in the
   * valid range.
   * 
   * @param veIn
   * @param partitionIn
   * @throws ConfigException
   */
  private void validateVirtualSlotID(VirtualEthernet veIn, Partition partitionIn)
    throws ConfigException {
    
    int slotID = veIn.getVirtualSlotID();
    
    if ((slotID < 0) || 
        (slotID > 65535)) {
      String errorMsg =
        LPARValidaterErrorMessages.getErrorMessage(
          "VirtualSlot.Error.BadSlotID");
      ConfigException cException = 
        new ConfigException(ConfigException.ERROR, 
          MessageFormat.format(errorMsg,
            new Object[] {
              new Integer(veIn.getVirtualSlotID()), 
              partitionIn.getDescription(),
              String.valueOf(slotID)
            }), 
          ConfigException.TYPE_PARTITION);
      throw cException;
    }
    
  }
  /**
   * This method asserts that the PVID has been set on a Virtual Ethernet 
   * adapter
   * 
   * @param veIn
   * @param partitionIn
   * @throws ConfigException 
   */
  private void validatePVIDSet(VirtualEthernet veIn, Partition partitionIn)
    throws ConfigException
  {
    // -1 marks an unset PVID. Because -1 is also below MIN_VLAN_ID, such an adapter gets a second
    // error from validateVLANIDs.
    if(veIn.getVirtual_LANID() == -1)
    {
      String errorMsgString = LPARValidaterErrorMessages.getErrorMessage("Console.error.VirtEthPVIDRequired", new String[] {veIn.getVirtualSlotID()+"", partitionIn.getDescription()});
      ConfigException notSetException = new ConfigException(errorMsgString, ConfigException.TYPE_VIOS);
      throw notSetException;
    }
  }
  
  /**
   * This method asserts that the total number of VLANs does not exceed
   * what is supported.
   * 
   * @param veIn
   * @param partitionIn
   * @throws ConfigException
   */
  private void validateNumVLANs(VirtualEthernet veIn, Partition partitionIn) 
    throws ConfigException
  {
    // The PVID counts as one VLAN.
    int numVLANs = 1;
    // For example, a PVID plus 20 additional IDs gives 21, which is allowed; 21 additional IDs
    // gives 22, which fails.
    int[] additionalIDs = veIn.getAdditionalVLANIDArray();
    if(additionalIDs != null)
    { 
      numVLANs += additionalIDs.length;
    }

    if(numVLANs > Validater_VirtualEthernet.MAX_NUM_VLANS)
    {
      String errorMsgString = LPARValidaterErrorMessages.getErrorMessage("Console.error.VirtEthTooManyVLANs", new String[] {veIn.getVirtual_LANID() + "", partitionIn.getDescription(), Validater_VirtualEthernet.MAX_NUM_VLANS + ""});
      ConfigException tooManyException = new ConfigException(errorMsgString, ConfigException.TYPE_VIOS);
      throw tooManyException;
    }
  }

  /**
   * This method makes sure that the VLAN ID is in the valid range.
   * 
   * @param veIn
   * @param partitionIn
   */
  private void validateVLANIDs(VirtualEthernet veIn, Partition partitionIn)
    throws ConfigException
  {
    int vLANID = veIn.getVirtual_LANID();
    
    // Should throw an exception if the PVID is outside of the valid range.
    if(vLANID < Validater_VirtualEthernet.MIN_VLAN_ID)
    {
      String errorMsgString = LPARValidaterErrorMessages.getErrorMessage("Console.error.VirtEthLANIDTooSmall", new String[] {veIn.getVirtualSlotID() + "", partitionIn.getDescription(), Validater_VirtualEthernet.MIN_VLAN_ID + ""});
      ConfigException tooSmallException = new ConfigException(errorMsgString, ConfigException.TYPE_VIOS);
      throw tooSmallException;
    }

    if(vLANID > Validater_VirtualEthernet.MAX_VLAN_ID)
    {
      String errorMsgString = LPARValidaterErrorMessages.getErrorMessage("Console.error.VirtEthLANIDTooLarge", new String[] {veIn.getVirtualSlotID() + "", partitionIn.getDescription(), Validater_VirtualEthernet.MAX_VLAN_ID + ""});
      ConfigException tooLargeException = new ConfigException(errorMsgString, ConfigException.TYPE_VIOS);
      throw tooLargeException;
    }

    // The following code should only throw an exception if an additional VLAN
    // ID list is specified and any value in the list is outside of the valid 
    // range or matches the PVID.
    int[] additionalVLANArray = veIn.getAdditionalVLANIDArray();
    // A null list returns without error, and an empty one passes through the loop untouched.
    if(additionalVLANArray == null)
    {
      return;
    }
    // Stops at the first bad entry, so later entries in the list are not reported. Repeated
    // additional IDs are not caught here; they surface through the per-partition count.
    for(int index = 0; index < additionalVLANArray.length; index++)
    {
      if(additionalVLANArray[index] < Validater_VirtualEthernet.MIN_VLAN_ID)
      {
        String errorMsgString = LPARValidaterErrorMessages.getErrorMessage("Console.error.VirtEthAdditionalLANIDTooSmall", new String[] {veIn.getVirtual_LANID() + "", partitionIn.getDescription(), Validater_VirtualEthernet.MIN_VLAN_ID + ""});
        ConfigException tooSmallException = new ConfigException(errorMsgString, ConfigException.TYPE_VIOS);
        throw tooSmallException;        
      }

      if(additionalVLANArray[index] > Validater_VirtualEthernet.MAX_VLAN_ID)
      {
        String errorMsgString = LPARValidaterErrorMessages.getErrorMessage("Console.error.VirtEthAdditionalLANIDTooLarge", new String[] {veIn.getVirtual_LANID() + "", partitionIn.getDescription(), Validater_VirtualEthernet.MAX_VLAN_ID + ""});
        ConfigException tooLargeException = new ConfigException(errorMsgString, ConfigException.TYPE_VIOS);
        throw tooLargeException;
      }

      if(additionalVLANArray[index] == veIn.getVirtual_LANID())
      {
        String errorMsgString = LPARValidaterErrorMessages.getErrorMessage("Console.error.VirtEthAdditionalLANIDMatchesPVID", new String[] {veIn.getVirtual_LANID() + "", partitionIn.getDescription()});
        ConfigException repeatPVIDException = new ConfigException(errorMsgString, ConfigException.TYPE_VIOS);
        throw repeatPVIDException;        
      }
    }

  }
  
  /**
   * This method asserts that a client partition does not have a trunk
   * priority value set.
   * 
   * @param veIn
   * @param partitionIn
   * @throws ConfigException
   */
  private void validateClientPartitionTrunkPriority(VirtualEthernet veIn, Partition partitionIn)
    throws ConfigException
  {
    // Only a Virtual I/O Server may have trunk adapters.
    if(!partitionIn.isVirtualIOServer())
    {
      // Any priority at all, even one in range, is rejected outside a Virtual I/O Server. The
      // range check still runs on its own.
      if(veIn.getTrunkPriority() != null)
      {
        String errorMsgString = LPARValidaterErrorMessages.getErrorMessage("Console.error.VirtEthSetOnClientPartition", new String[] {veIn.getVirtual_LANID() + "", partitionIn.getDescription(), "1"});
        ConfigException tooLargeException = new ConfigException(errorMsgString, ConfigException.TYPE_VIOS);
        throw tooLargeException;
      }
    }
  }
  
  /**
   * This method asserts that the trunk priority is in the valid range if
   * it is set.
   * 
   * @param veIn
   * @param partitionIn
   * @throws ConfigException
   */
  private void validateTrunkPriorityValue(VirtualEthernet veIn, Partition partitionIn)
    throws ConfigException
  {
    Integer trunkPriorityObj = veIn.getTrunkPriority();
    
    // A null priority is what marks an adapter as non-trunk everywhere in this class.
    if(trunkPriorityObj == null)
    {
      // Non-trunk adapters do not have priority setting.  That's OK.
      return;
    }

    int trunkPriority = trunkPriorityObj.intValue();
    
    // The valid range is 1 to 15 inclusive.
    if(trunkPriority < Validater_VirtualEthernet.MIN_TRUNK_PRIORITY)
    {
      String errorMsgString = LPARValidaterErrorMessages.getErrorMessage("Console.error.VirtEthTrunkTooSmall", new String[] {veIn.getVirtual_LANID() + "", partitionIn.getDescription(), Validater_VirtualEthernet.MIN_TRUNK_PRIORITY + ""});
      ConfigException tooSmallException = new ConfigException(errorMsgString, ConfigException.TYPE_VIOS);
      throw tooSmallException;
    }
    
    if(trunkPriority > Validater_VirtualEthernet.MAX_TRUNK_PRIORITY)
    {
      String errorMsgString = LPARValidaterErrorMessages.getErrorMessage("Console.error.VirtEthTrunkTooLarge", new String[] {veIn.getVirtual_LANID() + "", partitionIn.getDescription(), Validater_VirtualEthernet.MAX_TRUNK_PRIORITY + ""});
      ConfigException tooLargeException = new ConfigException(errorMsgString, ConfigException.TYPE_VIOS);
      throw tooLargeException;
    }
  }
  
  /**
   * This method asserts that the following conditions are true with
   * regards to trunk adapter settings for each partition:
   * 
   * 1. This partition must not have more than one trunk adapter in the
   *    same LAN.
   * 2. No trunk adapter's LAN ID may match a non-trunk adapter's LAN ID in
   *    the same partition.
   * 
   * @param trunkPVIDsIn The trunk adapter LANIDs
   * @param nonTrunkPVIDsIn The non-trunk adapter LANIDs
   * @param partitionIn The partition these adapters belong to
   * @throws ConfigException
   */
  private void validatePartitionTrunkSettings(
    Vector<Integer> trunkPVIDsIn, 
    Vector<Integer> nonTrunkPVIDsIn, 
    Partition partitionIn)
    throws ConfigException
  {
    Vector<ConfigException> exceptionList = new Vector<ConfigException>();
    ConfigException finalException = null;
    
    // Runs through the user's trunk adapters and checks if two of the
    // trunks share a LAN id.
    int numTrunks = 1;
    for(int index = 0; ( numTrunks == 1) && (index < trunkPVIDsIn.size()); index++)
    {
      int thisTrunksVLANID = trunkPVIDsIn.get(index).intValue();
      
      for(int index2 = index+1; (numTrunks == 1) && (index2 < trunkPVIDsIn.size()); index2++)
      {
        int thatTrunksVLANID = trunkPVIDsIn.get(index2).intValue();

        if(thisTrunksVLANID == thatTrunksVLANID)
        {
          numTrunks++;
        }
      }
    }
    
    // Depending on how many trunks were found for this LAN number, take
    // the appropriate course of action.
    if(numTrunks > 1) // error case: more than one trunk in the same LAN
    {
      String errorMsgString = LPARValidaterErrorMessages.getErrorMessage("Console.error.VirtEthTooManyTrunkVirtEths", new String[] {partitionIn.getDescription(), Validater_VirtualEthernet.MAX_TRUNK_ADAPTERS_PER_PARTITION + ""});
      ConfigException notTrunkEnough = new ConfigException(errorMsgString, ConfigException.TYPE_VIOS);
      exceptionList.add(notTrunkEnough);
    }
    else if(numTrunks == 1)
    {
      for(int trunkIndex = 0; trunkIndex < trunkPVIDsIn.size(); trunkIndex++)
      {
        int thisTrunksVLANID = trunkPVIDsIn.get(trunkIndex).intValue();
        
        for(int nontrunkIndex = 0; nontrunkIndex < nonTrunkPVIDsIn.size(); nontrunkIndex++)
        {
          int thatNonTrunksVLANID = nonTrunkPVIDsIn.get(nontrunkIndex).intValue();
          // One error per matching pair. A trunk on PVID 5 with two non-trunk adapters on 5 gives
          // two errors.
          if(thatNonTrunksVLANID == thisTrunksVLANID)
          {
            String errorMsgString = LPARValidaterErrorMessages.getErrorMessage("Console.error.VirtEthPVIDMatchesWrongAdapter", partitionIn.getDescription());
            ConfigException overlappingLANIDs = new ConfigException(errorMsgString, ConfigException.TYPE_VIOS);
            exceptionList.add(overlappingLANIDs);
          }
        }
      }
    }

    // If there was an error, throw exception.
    if(exceptionList.size() > 0)
    {
      finalException = new ConfigException(exceptionList);
      throw finalException;
    }
  }

  /**
   * This method asserts that the following conditions are true with
   * regards to VLAN settings for each partition:
   * 
   * 1. This partition must not have more than one VIRTUAL ETHERNET total with
   *    a given LAN ID.
   * 2. If the partition is running a supported OS/400 release, then it can't
   *    have anything other than a PVID.
   * 
   * @param partitionIn the partition to validate
   * @param configIn the LPARConfig object that would contain the partition
   * @param vlanCountMapIn a map of VLAN IDs to how many times they're used
   * @throws ConfigException
   */
  private void validatePartitionVLANIDSettings(
    Partition partitionIn, 
    LPARConfig configIn, 
    HashMap<Integer, Integer> vlanCountMapIn) 
    throws ConfigException {
    
    Vector<ConfigException> exceptionList = new Vector<ConfigException>();
    
    // Check the VLAN Count Map to see if any given LAN is being used by
    // this partition more than once.  If this happens, flag an error.
    for (Iterator<Integer> iter = vlanCountMapIn.keySet().iterator();
          iter.hasNext();) {
      Integer vlanID = iter.next();
      Integer count = vlanCountMapIn.get(vlanID);
      // One error per VLAN ID used more than once in this partition, however many times it
      // repeats.
      if (count.intValue() > 1) {
        String errorMsgString = 
          LPARValidaterErrorMessages.getErrorMessage(
            "Ethernet.Error.Multiples");
        ConfigException invalidLANIDCount = 
          new ConfigException(ConfigException.WARNING, 
            MessageFormat.format(errorMsgString, 
              new Object[] {partitionIn.getDescription(), vlanID}), 
              ConfigException.TYPE_PARTITION);
        exceptionList.add(invalidLANIDCount);
      }
    }
    
    // If the partition runs a supported OS/400 release, flag every adapter
    // that has an additional VLAN ID list defined.
    VirtualSlotGroup virtualSlotGroup = partitionIn.getVirtualSlotGroup();
    if (virtualSlotGroup != null) {
      VirtualEthernet[] virtualEthernet = virtualSlotGroup.getEthernet();
      if (virtualEthernet != null) {
        if (virtualEthernet.length > 0) {
          for (int i = 0;i < virtualEthernet.length;i++) {
            VirtualEthernet vEthernet = virtualEthernet[i];
            int[] additionalVLANIDArray = vEthernet.getAdditionalVLANIDArray();
            // On a supported OS/400 release, any non-empty additional list is flagged whatever the
            // IEEE 802.1Q setting. validateIEEE_802_1QSetting covers only the other releases, so
            // the two checks split the cases by release.
            if ((LPARConfigProperties.getProperties().
                   isOS400SupportedRelease(partitionIn.getVersion())) &&
                (additionalVLANIDArray != null) &&
                (additionalVLANIDArray.length > 0)) {
              // Reuses the too-many-VLANs message, passing "1" in the position where
              // validateNumVLANs passes MAX_NUM_VLANS.
              String errorMsgString = 
                LPARValidaterErrorMessages.getErrorMessage(
                  "Console.error.VirtEthTooManyVLANs", 
                  new String[] {vEthernet.getVirtual_LANID() + "", 
                    partitionIn.getDescription(), 
                    "1"});
              ConfigException tooLargeException = 
                new ConfigException(errorMsgString, 
                  ConfigException.TYPE_VIOS);
              exceptionList.add(tooLargeException);
            }
          }
        }
      }
    }
    
    // If there were any errors, throw an exception.
    if(exceptionList.size() > 0)
    {
      ConfigException finalException = new ConfigException(exceptionList);
      throw finalException;
    }
  }

  /**
   * This method asserts that the following conditions are true with
   * regards to how a given VLAN ID is used over the entire system:
   * 
   * 1. Is this LANID used by more than one partition?
   * 
   * @param configIn
   * @param vlANHashTable
   * @throws ConfigException
   */
  private void validateSystemVLANIDSettings(LPARConfig configIn, HashMap<Integer, List<VirtualEthernet>> vlANHashTable) throws ConfigException
  {
    // keySet().toArray() never returns null. HashMap order is unspecified, so the order of the
    // errors is not stable.
    Object[] allLANIDs = vlANHashTable.keySet().toArray();
    
    if(allLANIDs != null)
    {
      List<VirtualEthernet>currentVector;
      Integer currentLANID;

      Vector<ConfigException> exceptionList = new Vector<ConfigException>();
      ConfigException finalException;

      for (int i = 0; i < allLANIDs.length; i++)
      {
        currentLANID = (Integer)allLANIDs[i];
        currentVector = vlANHashTable.get(currentLANID);
        if(currentVector != null && currentVector.size() > 0)
        {
          // The first adapter's partition is used both for the message and as the reference in the
          // comparison below.
          Partition p = currentVector.get(0).getPartition(configIn);
          // In IVM validation mode, LAN IDs of 4 and below are exempt. For example, a lone adapter
          // on LAN 3 passes in IVM mode, but on LAN 5, or outside IVM mode, it fails.
          if(currentVector.size() == 1) // potential problem: LAN with one new adapter
          {
            if (!configIn.isValidationModeIVM() || 
                (currentLANID.intValue() >  
                 4)) {

              String errorMsgString = 
                LPARValidaterErrorMessages.getErrorMessage(
                  "Ethernet.Error.Singleton");
              ConfigException isSingleton = 
                new ConfigException(ConfigException.WARNING, 
                  MessageFormat.format(errorMsgString, 
                    new Object[] { 
                      p.getDescription(), currentLANID
                    }), 
                  ConfigException.TYPE_PARTITION);
              exceptionList.add(isSingleton);
            }
          }
          else // check if the LAN consists of adapters from only one partition
          {
            boolean foundDifferentPartition = false;
            for(int index = 1; (!foundDifferentPartition) && (index < currentVector.size()); index++)
            {
              // Partitions are compared by reference, so two adapters count as the same partition
              // only when getPartition returns the same object.
              if(currentVector.get(index).getPartition(configIn) != p)
              {
                foundDifferentPartition = true;
              }
            }
            
            // Several adapters that all belong to one partition are treated exactly like a single
            // adapter, with the same IVM exemption.
            if(!foundDifferentPartition) // if only one partition == there's a problem
            {
              
              if (!configIn.isValidationModeIVM() || 
                (currentLANID.intValue() >  
                 4)) {

                String errorMsgString = 
                  LPARValidaterErrorMessages.getErrorMessage(
                    "Ethernet.Error.Singleton");

                // problem because all adapters in this lan are from the same
                // partition p
                ConfigException isSingleton = 
                  new ConfigException(ConfigException.WARNING, 
                    MessageFormat.format(errorMsgString, 
                      new Object[] { 
                        p.getDescription(), currentLANID
                      }), 
                    ConfigException.TYPE_PARTITION);
                exceptionList.add(isSingleton);
              }
            }
          }
        }
      }
      
      if(exceptionList.size() > 0)
      {
        finalException = new ConfigException(exceptionList);
        throw finalException;
      }
    }
  }

  /**
   * This method asserts that the following conditions are true with
   * regards to the IEEE_802_1Q setting for each adapter:
   * 
   * 1. If the Virtual Ethernet adapter has an additional VLAN ID list and
   * the partition does not run a supported OS/400 release, the IEEE_802_1Q
   * Compatible Adapters must be enabled.
   * 
   * @param vEthernetIn the adapter to validate
   * @param partitionIn the partition to validate
   * @throws ConfigException
   */
  private void validateIEEE_802_1QSetting(
    VirtualEthernet vEthernetIn, Partition partitionIn) 
    throws ConfigException {
 
    int[] additionalVLANIDArray = vEthernetIn.getAdditionalVLANIDArray();
    if((additionalVLANIDArray != null) && 
       (additionalVLANIDArray.length > 0) &&
       (!vEthernetIn.isIEEE_802_1QEnabled()) &&
       (!LPARConfigProperties.getProperties().
         isOS400SupportedRelease(partitionIn.getVersion()))) {
      String errorMsgString = 
        LPARValidaterErrorMessages.getErrorMessage(
          "Console.error.VirtEthMustEnable8021Q", 
          new String[] {vEthernetIn.getVirtual_LANID() + "", 
            partitionIn.getDescription()});
      ConfigException tooLargeException = 
        new ConfigException(errorMsgString, 
          ConfigException.TYPE_VIOS);
      throw tooLargeException;      
    }
  }
  
  /**
   * This method asserts that the following conditions are true with
   * regards to trunk adapter settings over all partitions:
   * 
   * 1. All partitions must not have more than fifteen trunk adapters in any
   *    given LAN.
   * 2. All partitions must not have more than one trunk adapter with the same
   *    priority in a LAN.
   * 
   * @param vLANHashTableIn 
   *   A hash table with each key being a LAN ID, and each List
   *   containing the in-use virtual ethernet adapters in that LAN ID.
   * @throws ConfigException
   */
  private void validateSystemTrunkSettings(HashMap<Integer,List<VirtualEthernet>>vLANHashTableIn)
    throws ConfigException
  {
    // Get an array of all LAN IDs in the hash table.
    Object[] allLANIDs = vLANHashTableIn.keySet().toArray();
    // With no LANs at all, this method does nothing.
    if((allLANIDs != null) && (allLANIDs.length > 0))
    {
      Vector<ConfigException> exceptionList = new Vector<ConfigException>();
      ConfigException finalException;

      List<VirtualEthernet> currentArrayList;
      Integer currentLANID;

      // Go through each LAN
      for (int vlanIndex = 0; vlanIndex < allLANIDs.length; vlanIndex++)
      {
        currentLANID = (Integer)allLANIDs[vlanIndex];
        currentArrayList = vLANHashTableIn.get(currentLANID);
        
        // For each trunk priority, we must insure that not more than one
        // adapter in this lan uses that priority.
        boolean[] trunkPriorityArray = new boolean[Validater_VirtualEthernet.MAX_TRUNK_PRIORITY];
        Integer trunkPriority;
        int numberTrunksInVLAN = 0;
        
        for(int index = 0; index < trunkPriorityArray.length; index++)
        {
          trunkPriorityArray[index] = false;
        }
        
        // Counting stops once 16 trunks have been seen, which is enough to exceed the limit.
        // Adapters after that are not checked for duplicate priorities.
        for(int index2 = 0; (numberTrunksInVLAN <= Validater_VirtualEthernet.MAX_TRUNK_PRIORITY) && (index2 < currentArrayList.size()); index2++)
        {
          VirtualEthernet currentVE = currentArrayList.get(index2);
          trunkPriority = currentVE.getTrunkPriority();
          
          // Out-of-range priorities were already reported per adapter. Here they are ignored and
          // do not count toward the LAN's trunk total. A trunk is counted in every LAN it carries,
          // including its additional VLAN IDs.
          if((trunkPriority != null) && (trunkPriority.intValue() >= Validater_VirtualEthernet.MIN_TRUNK_PRIORITY) && (trunkPriority.intValue() <= Validater_VirtualEthernet.MAX_TRUNK_PRIORITY))
          {
            // Check if this trunk's priority is already set.  If so, report
            // an error.
            if(trunkPriorityArray[trunkPriority.intValue() - 1])
            {
              // Problem: not more than one adapter may be set to this priority.
              String errorMsgString = LPARValidaterErrorMessages.getErrorMessage("Console.error.VirtEthDuplicateTrunk", new String[] {currentLANID.intValue() + "", trunkPriority.intValue() + ""});
              ConfigException problemPriority = new ConfigException(errorMsgString, ConfigException.TYPE_VIOS);
              exceptionList.add(problemPriority);
            }

            // Flag this priority as used
            trunkPriorityArray[trunkPriority.intValue() - 1] = true;
            
            // We found a trunk adapter, so increment the number of trunks
            // in this LAN
            numberTrunksInVLAN++;
          }
        }

        // We've now run through the entire LAN, so if there were too many trunks
        // in this LAN, flag an error.
        if(numberTrunksInVLAN > Validater_VirtualEthernet.MAX_TRUNK_ADAPTERS_PER_VLAN)
        {
          // Problem: too many trunks in this LAN.
          String errorMsgString = LPARValidaterErrorMessages.getErrorMessage("Console.error.VirtEthTooManyAdapters", new String[] {currentLANID.intValue() + "", Validater_VirtualEthernet.MAX_TRUNK_ADAPTERS_PER_VLAN + ""});
          ConfigException tooManyTrunks = new ConfigException(errorMsgString, ConfigException.TYPE_VIOS);
          exceptionList.add(tooManyTrunks);        
        }
      }
      
      // If there were any errors, throw an exception.
      if (exceptionList.size() > 0)
      {
        finalException = new ConfigException(exceptionList);
        throw finalException;
      }
    }
  }
}

package com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.util.Vector;

/**
 * Validate for L2 IVM virtual serial provisioning.  
 *
 */
//NOT YET ATTEMPING TO CHECK VIRTUAL SERIAL CNTRL/LOAD SRC COMBO
public class Validater_VIOS_IVM_VirtualSerial extends Validater
{
  
  /**
   * Lowest virtual slot ID a client serial adapter on the VIOS partition may use. Any client
   * serial below it stops validation at once.
   */
  public static final int MIN_IVM_VIRTUAL_SERIAL_VSLOT_ID = 10;
  
  /** Constructor. */
  Validater_VIOS_IVM_VirtualSerial()
  {
  }

  /**
   * Perform validation of the given configuration.  
   *
   * @param  config  Configuration to validate.
   *
   * @throws  ConfigException  If the configuration of one or more parts is invalid.
   **/
  public void validate(LPARConfig config) throws ConfigException
  {
    // Outside IVM mode this validater does nothing and never throws.
    if (!config.isValidationModeIVM()) 
    {
      //Not configuring new PHYP L2 provisioning
      return;
    }
    
    // Both sub-checks always run, even when the first one fails, so their errors are reported
    // together.
    Vector exceptions = new Vector();
    
	try {
	  //validates for L1, L2 VIOS virtual serial slots
	  validateVIOSPartitionVirtualSerialSlots(config);
	} catch (ConfigException ce) {
      exceptions.addElement(ce);
	}
	
	try {
      //Not all client partitions will have client serial adapters
	  //validates for L2 IVM virtual serial slots
	  validateClientPartitionVirtualSerialSlots(config);
	} catch (ConfigException ce) {
      exceptions.addElement(ce);
	}
	
	if (exceptions.size() > 0) {
      // The single thrown exception holds one entry for each sub-check that failed.
      throw new ConfigException(exceptions);
	}
  }
  
  
  /**
   * Checks the VIO server partition: virtual slots 0 and 1 must hold server serial adapters,
   * and each mapped client serial adapter needs a server SCSI adapter in the next slot
   * that is mapped to the same peer partition.
   */
  private void validateVIOSPartitionVirtualSerialSlots(LPARConfig config) throws ConfigException
  {
    Vector exceptions = new Vector();
	//TODO: Generalize this method
	//Assume that first partition will be VIOS
	Partition partition = config.getPartition(0);
	
	// Partition 0 is taken as the VIOS. If it is not one, this throws at once and none of the slot
	// checks run.
	if (!partition.isVirtualIOServer())
	{
      //Not acceptable as IVM partition needs to be a VIOS
	  String errorMsg = LPARValidaterErrorMessages.getErrorMessage("Console.error.PartitionNeedsVIOS",
	                                                               config.getSystemName());
      throw new ConfigException(errorMsg, ConfigException.TYPE_VIOS);
	}

	VirtualSlotGroup vsGroup = partition.getVirtualSlotGroup();
    VirtualSlot vsSlot;
    // Virtual slots 0 and 1 must each hold a server serial adapter. Each failing slot adds its own
    // error.
    for(int i = 0; i < 2; i++) {
      vsSlot   = vsGroup.getDevice(i);
      if((vsSlot == null) || !(vsSlot instanceof VirtualSerial) || 
         (!((VirtualSerial)vsSlot).isServer())) 
      {
        String errorMessage = LPARValidaterErrorMessages.getErrorMessage(
                "Console.error.IVMPartitionRequiresServerSerial",
                new String[] { partition.getDescription(), config.getSystemName(), i+"" });
        exceptions.add(new ConfigException(errorMessage, ConfigException.TYPE_VIOS));
      }
    }
    
    //Check that any client serial have associated server scsi
    VirtualSerial[] clientSerialSlots = vsGroup.getClientSerial();
    for (int i = 0; i < clientSerialSlots.length; i++)
    {
      VirtualSerial vSerial = clientSerialSlots[i];
      int slotNum = vSerial.getVirtualSlotID();
      //Client serial slots must not be below the minimum IVM virtual serial slot ID
      if (slotNum < MIN_IVM_VIRTUAL_SERIAL_VSLOT_ID) {
        // Unlike the other checks, this throws straight away, so errors already gathered in this
        // method are not reported.
        String errorMsg = LPARValidaterErrorMessages.getErrorMessage("Serial.Error");
        ConfigException cex = new ConfigException(errorMsg, ConfigException.TYPE_VIOS);
        System.err.println("VirtualSerial on partition: " + partition.getDescription() + " has virtual slot ID out of range");
        throw cex;
      }
      
      int partIndex = vSerial.getPeerPartitionIndex();
      // A negative peer index means the adapter is unmapped. Unmapped client serials skip the SCSI
      // check.
      Partition serverPartition = (partIndex >= 0) ? config.getPartition(partIndex) : null;
      
      //Only check peer partitions that the user has mapped
      if (serverPartition != null)
      {
        //Assume virtual scsi slot is one higher than the virtual serial slot
        VirtualSlot vScsi = vsGroup.getDevice(slotNum + 1);   //This should be a virtual scsi adapter
	    // The server SCSI adapter must sit in the next slot: a serial in slot 10 needs a server
	    // VirtualDisk in slot 11.
	    if (vScsi instanceof VirtualDisk && ((VirtualDisk)vScsi).isServer())
	    {
          //Get the peer partition index for this vScsi
	      partIndex = ((VirtualDisk)vScsi).getPeerPartitionIndex();
	      Partition diskServerPartition = (partIndex >= 0) ? config.getPartition(partIndex) : null;
	      // This compares Partition objects, so both peer indexes must resolve to the same
	      // partition.
	      if (diskServerPartition == null || diskServerPartition != serverPartition)
	      {
            String errorMessage = LPARValidaterErrorMessages.getErrorMessage(
                "SCSI.Error.ServerNotMapped",
                new String[] { partition.getDescription(), (slotNum + 1) + "" });
            exceptions.add(new ConfigException(errorMessage, ConfigException.TYPE_VIOS));	      
	      }
	    } else {
          // Reached when slot slotNum + 1 is empty, is not a VirtualDisk, or is a client disk.
          String errorMessage = LPARValidaterErrorMessages.getErrorMessage(
                  "Console.error.IVMPartitionRequiresServerSCSI",
                  new String[] { partition.getDescription(), config.getSystemName(), (slotNum + 1) + "" });
          exceptions.add(new ConfigException(errorMessage, ConfigException.TYPE_VIOS));	        
	    }
      }
    }
    if (exceptions.size() > 0)
    {
      throw new ConfigException(exceptions);
    }
  }  
  
  /**
   * Checks every virtual client partition: virtual slots 0 and 1 must hold server serial adapters,
   * and the server serial adapter in slot 0 must be mapped to a peer partition.
   */
  private void validateClientPartitionVirtualSerialSlots(LPARConfig config) throws ConfigException
  {
    Vector exceptions = new Vector();
    VirtualSlotGroup vsGroup;
	int noOfPartitions = config.getNumPartitions();
	
	// Every partition is scanned, but only virtual clients are checked.
	for (int i = 0; i < noOfPartitions; i++)
	{
	  Partition partition = config.getPartition(i);
      
      //Examine all regular partitions as VIOS have been test in the other method
	  if (partition.isVirtualClient())
	  {
        vsGroup = partition.getVirtualSlotGroup();
		for(int j = 0; j < 2; j++) 
		{
          VirtualSlot vsSlot   = vsGroup.getDevice(j);
          if ((vsSlot == null)|| !(vsSlot instanceof VirtualSerial)||
              !((VirtualSerial)vsSlot).isServer()) 
          {
            String errorMessage = LPARValidaterErrorMessages.getErrorMessage(
                    "Console.error.IVMPartitionRequiresServerSerial",
                    new String[] { partition.getDescription(), config.getSystemName(), j + "" });
            exceptions.add(new ConfigException(errorMessage, ConfigException.TYPE_VIOS));
            // A slot without a server serial gets no peer-mapping check.
            continue;
          }
          // Only the slot 0 server serial must be mapped to a peer. Slot 1 only has to be a server
          // serial.
          if (j == 0)
          {
            //Valid server serial; Ensure that it has a valid peer partition mapped
            VirtualSerial vSerialServer = (VirtualSerial)vsSlot;
            int partIndex = vSerialServer.getPeerPartitionIndex();
            Partition VIOSPartition = (partIndex >= 0) ? config.getPartition(partIndex) : null;
            if (VIOSPartition == null)
            {
              String errorMessage = LPARValidaterErrorMessages.getErrorMessage(
                      "Serial.Error.ServerNotMapped",
                      new String[] { partition.getDescription(), vSerialServer.getVirtualSlotID()+""});
              exceptions.add(new ConfigException(errorMessage, ConfigException.TYPE_VIOS));            
            } 
          }
          //There should be a check for prim/sec mapping vSCSI devices
        }
	  }
	}
    if (exceptions.size() > 0)
    {
      throw new ConfigException(exceptions);
    }    
  }
}

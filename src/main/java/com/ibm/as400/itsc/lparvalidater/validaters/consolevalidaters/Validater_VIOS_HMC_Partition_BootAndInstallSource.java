package com.ibm.as400.itsc.lparvalidater.validaters.consolevalidaters;

import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.InstallSource;
import com.ibm.as400.itsc.lparvalidater.lparconfig.InstallTarget;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Partition;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;

import java.text.MessageFormat;
import java.util.Vector;

/**
Class Validater_VIOS_HMC_Partition_BootAndInstallSource checks the VIOS install source/target and the AIX/Linux install source/target.
**/
public class Validater_VIOS_HMC_Partition_BootAndInstallSource extends Validater
{

/**
Constructor.
**/
Validater_VIOS_HMC_Partition_BootAndInstallSource()
{
}

@Override
public void validate(LPARConfig lparconfig) throws ConfigException
{
  Vector exceptionList = new Vector();
  int numPartitions = lparconfig.getNumPartitions();
  for (int i = 0; i < numPartitions; ++i)
  {
    Partition partition = lparconfig.getPartition(i);
    if (partition == null)
    {
      String message = LPARValidaterErrorMessages.getErrorMessage("Console.error.NullPartition", new Integer(i));
      // A null partition aborts the whole validation at once; errors already collected for earlier
      // partitions are not thrown.
      throw new ConfigException(message, ConfigException.TYPE_PARTITION);
    }
    
    // This IVM rule runs for every partition before the type-specific checks. The VIOS check later
    // returns early in IVM mode, so an IVM VIOS is judged only by this rule.
    try
    {
      validatePartitionIVMSystemInstallationRequirement(partition);
    }
    catch (ConfigException ce)
    {
      exceptionList.add(ce);
    }
    
    // The type branches are exclusive and tried in this order, so a partition that reports itself
    // as a VIOS never gets the AIX or Linux checks.
    if(partition.isVirtualIOServer()){
      try {
        validateVIOSPartitionInstallSourceAndTarget(partition);
      }
      catch(ConfigException ce) {
        exceptionList.add(ce);  
      }
    }
    else if (partition.isAixPartition())
    {
      try
      {
        validateAIXPartitionInstallSourceAndTarget(partition);
      }
      catch (ConfigException ce)
      {
        exceptionList.add(ce);
      }
    }
    else if (partition.isLinux())
    {
      try
      {
        validateLinuxPartitionInstallSourceAndTarget(partition);
      }
      catch (ConfigException ce)
      {
        exceptionList.add(ce);
      }
    }
  }
  
  // Every error collected across all partitions is reported together in one ConfigException.
  if (exceptionList.size() > 0)
  {
    throw new ConfigException(exceptionList);
  }
}

private void validateVIOSPartitionInstallSourceAndTarget(Partition partition)
throws ConfigException{
  LPARConfig config = partition.getContainingConfig();
  
  // If IVM mode, do not perform this validation.
  if (config.isValidationModeIVM()) {
    // In IVM mode, VIOS install settings are covered by
    // validatePartitionIVMSystemInstallationRequirement instead.
    return;
  }
  
  // If SDMC mode and the partition is not V5R4 or later, do not perform this validation.
  if (config.isSDMCValidating() && !partition.isV5R4OrLater()) {
    return;
  }
  
  Vector exceptionList = new Vector();
  InstallSource is = partition.getInstallSource();
  InstallTarget it = partition.getInstallTarget();
  // Both install source and target must be specified, and VIOS provisioning requires an install source.
  if ((partition.containsVIOSProvisioning() && is == null)    
      || (is != null && it == null)
      || (it != null && is == null)){
    // Only one message is added, even when the provisioning rule and the pairing rule both fail.
    String[] inserts = new String[] { partition.getDescription() };
        String message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Console.error.PartitionRequiresInstallSourceAndTarget"), inserts);
        exceptionList.add(new ConfigException(ConfigException.ERROR, message, ConfigException.TYPE_VIOS));    
  }
  
  // This runs even when the pairing error was already added, so both messages can be reported for
  // one partition.
  if (is != null)
  {
    // A VIOS install source must not be a virtual ethernet.
      VirtualEthernet ve = is.getVirtualEthernet();
      if (ve != null)
      {
        String[] inserts = new String[] { partition.getDescription() };
        String message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Console.error.PartitionCannotHaveVLANInstallSource"), inserts);
        exceptionList.add(new ConfigException(ConfigException.ERROR, message, ConfigException.TYPE_VIOS));   
      }
  }
  
  if (exceptionList.size() > 0)
  {
    throw new ConfigException(exceptionList);
  }
}
/**
 * Validates the Install Source and Target for an AIX partition.
 */
private void validateAIXPartitionInstallSourceAndTarget(Partition partition)
throws ConfigException
{
  Vector exceptionList = new Vector();  
  try{
	  // Each sub-check is caught on its own so that one failure does not hide the errors of the
	  // others.
	  validateAIXLinuxPartitionVIOSInstallSourceRequirement(partition);
  }catch(ConfigException e){
    exceptionList.add(e);
  }
	try
	{
	  validateAIXLinuxPartitionSystemPAndSynergyInstallSourceRequirement(partition);
	}
	catch (ConfigException ce)
	{
	  exceptionList.add(ce);
	}
  try
  {
    validateAIXPartitionVirtualDiskInstallTargetRequirement(partition);
  }
  catch (ConfigException ce)
  {
    exceptionList.add(ce);
  }
  if (exceptionList.size() > 0)
  {
    throw new ConfigException(exceptionList);
  }
}

/**
Validates the Install Source and Target for a Linux partition.
**/
private void validateLinuxPartitionInstallSourceAndTarget(Partition partition)
throws ConfigException
{
  Vector exceptionList = new Vector();
  
  try {
	  validateAIXLinuxPartitionVIOSInstallSourceRequirement(partition);
  } catch (ConfigException ce) {
	  exceptionList.add(ce);
  }
  	  
  try
  {
    validateAIXLinuxPartitionSystemPAndSynergyInstallSourceRequirement(partition);
  }
  catch (ConfigException ce)
  {
    exceptionList.add(ce);
  }
  
  try
  {
    validateLinuxPartitionSystemIInstallSourceRequirement(partition);
  }
  catch (ConfigException ce)
  {
    exceptionList.add(ce);
  }
  
  if (exceptionList.size() > 0)
  {
    throw new ConfigException(exceptionList);
  }
}

private void validateAIXLinuxPartitionVIOSInstallSourceRequirement(Partition partition)
throws ConfigException
{
  Vector exceptionList = new Vector();
  
  // The install source may be null; then there is nothing to check and no error is raised.
  if ((partition.isAixPartition() || partition.isLinux()) && partition.getInstallSource() != null)
  {
  	VirtualEthernet ve = partition.getInstallSource().getVirtualEthernet();
  	if (ve != null)
  	{
  		// This partition's install source must share a VLAN with a virtual adapter
  		// of an SEA on some VIOS partition.
  		Partition vios = null;
  		LPARConfig lparconfig = partition.getContainingConfig(); 
  		int numPartitions = lparconfig.getNumPartitions();
  		// The search stops at the first VIOS found, because every loop below also tests vios ==
  		// null.
  		for (int j = 0; vios == null && j < numPartitions; ++j)
  		{
  			Partition p = lparconfig.getPartition(j);
  			if (p == null)
  			{
  				String message = LPARValidaterErrorMessages.getErrorMessage("Console.error.NullPartition", new Integer(j));
  				// A null partition stops this check at once with a single error instead of being
  				// collected.
  				throw new ConfigException(message, ConfigException.TYPE_PARTITION);
  			}
  			
  			if (p.isVirtualIOServer())
  			{
  				Partition viospartition = lparconfig.getPartition(lparconfig.getPartitionNum(p));
  				SharedEthernetAdapter[] seas = viospartition.getSharedEthernetAdapters();
  				if (seas != null && seas.length > 0)
  				{
  					for (int k = 0; vios == null && k < seas.length; ++k)
  					{
  						// Interested if the SEA has virtual VLANs that match the VLAN of this given install source ve.
  						VirtualEthernet[] seaves = seas[k].getVirtualAdapterArray();
  						if (seaves == null || seaves.length == 0)
  						{
  							continue;
  						}
  						for (int l = 0; vios == null && l < seaves.length; ++l)
  						{
  							VirtualEthernet seave = seaves[l];
  							// Map up the VLAN of the install source ve, and see whether it contains the SEA ve.
  							VirtualEthernet[] adaptersInVLAN = VirtualEthernet.getVirtualEthernetAdaptersInVLAN(ve.getVirtual_LANID(), lparconfig);
  							if (adaptersInVLAN != null && adaptersInVLAN.length > 0) {
  								for (int jj = 0; vios == null && jj < adaptersInVLAN.length; ++jj) {
  									// Adapters are compared by reference, so only the same adapter
  									// object counts as a match. A match in either direction is
  									// enough: the SEA adapter appears in the install source's
  									// VLAN, or the install source adapter appears in the SEA
  									// adapter's VLAN.
  									if (seave == adaptersInVLAN[jj])
  										vios = p;
  								}
  							}
  							// Also map up the VLAN of the SEA ve, and see whether it contains the install source ve.
  							adaptersInVLAN = VirtualEthernet.getVirtualEthernetAdaptersInVLAN(seave.getVirtual_LANID(), lparconfig);
  							if (adaptersInVLAN != null && adaptersInVLAN.length > 0) {
  								for (int jj = 0; vios == null && jj < adaptersInVLAN.length; ++jj) {
  									if (ve == adaptersInVLAN[jj])
  										vios = p;
  								}
  							}
  						}
  					}
  				}
  			}
  		}
  		if (vios == null)
  		{
  			// No such VIOS was found.
  			// Display ALL VLAN IDs associated with the install source Virtual Ethernet.
  			String insertString = "" + ve.getVirtual_LANID();
  			// With VLAN ID 10 and additional IDs {20, 30} the insert becomes "10,20,30"; with no
  			// additional IDs it is just "10".
  			int[] addls = ve.getAdditionalVLANIDArray();
  			if (addls != null && addls.length > 0) {
  				for (int kk = 0; kk < addls.length; ++kk) {
  					insertString += ("," + addls[kk]);
  				}
  			}
  			// Message inserts in order: system name, VLAN ID list, partition description.
  			String[] inserts = new String[] {partition.getContainingConfig().getSystemName(), insertString, partition.getDescription()};
  			String message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Console.error.AIXLinuxInstallRequiresVIOSWithSEA"), inserts);
    		Exception e = new ConfigException(ConfigException.ERROR, message, ConfigException.TYPE_VIOS);
    		exceptionList.add(e);
  		}
  	}
  }
  
  if (exceptionList.size() > 0)
  {
    throw new ConfigException(exceptionList);
  }
}
 
private void validateAIXLinuxPartitionSystemPAndSynergyInstallSourceRequirement(Partition partition)
throws ConfigException
{
  Vector exceptionList = new Vector();
  
  InstallSource is = partition.getInstallSource();
  LPARConfig config = partition.getContainingConfig();
  // This rule applies only to pSeries Squadrons or Synergy systems, and only when an install
  // source is set.
  if (is != null && (config.isPSeriesSquadronsSystem() || config.isSynergySystem()))
  {
    // An AIX install target that is a virtual disk is checked separately by
    // validateAIXPartitionVirtualDiskInstallTargetRequirement.
    if (partition.isAixPartition() && partition.getInstallTarget() != null)
    {
      // An AIX partition with an install target is not checked here.
    }
    else if (partition.isAixPartition() || partition.isLinux())
    {
      /*
       * "Validate that if the system is pSeries Squadrons or Synergy and the partition is AIX or Linux and
       * boots from an install source, then
       * the partition has a virtual disk or physical disk assigned."
       */
      boolean found = false;
      
      // If the partition has a physical disk, then the answer is yes.
      Disk[] disks = partition.getDiskDrives();
      // Any physical disk is enough; the disks themselves are not inspected.
      if (disks != null && disks.length > 0)
      {
        found = true;
      }
      
      // If the partition has a virtual disk, then the VIOS in charge of
      // that virtual disk must have actual hosting storage in order
      // for the partition to be considered to have a legit physical storage assignment.
      if (!found)
      {
        // A client virtual disk counts only if its peer exists, belongs to a VIOS and that peer
        // hosts at least one storage device. The loop stops at the first one that qualifies.
        VirtualSlotGroup vsg = partition.getVirtualSlotGroup();
        if (vsg != null)
        {
          VirtualDisk[] virtualDisks = vsg.getClientDisk();
          if (virtualDisks != null && virtualDisks.length > 0)
          {
            // Now check each one we find:
            for (int i = 0; !found && i < virtualDisks.length; ++i)
            {
              VirtualDisk vd = virtualDisks[i].getPeer(config);
              if (vd != null) // Only count it if the peer partition is a VIOS.
              {
                Partition vios = vd.getPartition(config);
                if (vios.isVirtualIOServer())
                {
                  // Check for hosted storage on the peer virtual disk.
                  LPARConfigObject[] storageDevs = vd.getHostedStorageArray();
                  if (storageDevs != null && storageDevs.length > 0)
                  {
                    found = true;
                  }
                }  
              }  
            }
          }
        }
      }
      
      if (!found)
      {
        // We couldn't find any disk.
        String[] inserts = new String[] { partition.getDescription() };
        String message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Console.error.PartitionMustHavePhysicalOrVirtualStorageForInstall"), inserts);
        Exception e = new ConfigException(ConfigException.ERROR, message, ConfigException.TYPE_VIOS);
        exceptionList.add(e);
      }
    }
  }
  
  if (exceptionList.size() > 0)
  {
    throw new ConfigException(exceptionList);
  }
}

private void validateLinuxPartitionSystemIInstallSourceRequirement(Partition partition)
throws ConfigException
{
  Vector exceptionList = new Vector();
  
  InstallSource is = partition.getInstallSource();
  LPARConfig config = partition.getContainingConfig();
  // This rule applies only to Linux partitions with an install source on iSeries Squadrons
  // systems.
  if (is != null && config.isISeriesSquadronsSystem())
  {
    if (partition.isLinux())
    {
      /*
       * "Validate that if the system is iSeries Squadrons and the partition is Linux, then
       * the partition has a virtual disk assigned."
       */
      boolean found = false;
      
      // If the partition has a virtual disk, then the VIOS having that virtual disk
      // must have hosting storage, in order for us to say that
      // the partition has virtual storage from the perspective of configuration/boot.
      VirtualSlotGroup vsg = partition.getVirtualSlotGroup();
      // Unlike the pSeries/Synergy rule, physical disks do not satisfy this one. Only a client
      // virtual disk whose VIOS peer hosts storage counts.
      if (vsg != null)
      {
        VirtualDisk[] virtualDisks = vsg.getClientDisk();
        if (virtualDisks != null && virtualDisks.length > 0)
        {
          // Now check each one we find:
          for (int i = 0; !found && i < virtualDisks.length; ++i)
          {
            VirtualDisk vd = virtualDisks[i].getPeer(config);
            if (vd != null) // Only count it if the peer partition is a VIOS.
            {
              Partition vios = vd.getPartition(config);
              if (vios.isVirtualIOServer())
              {
                // Check for hosted storage on the peer virtual disk.
                LPARConfigObject[] storageDevs = vd.getHostedStorageArray();
                if (storageDevs != null && storageDevs.length > 0)
                {
                  found = true;
                }
              }  
            }  
          }
        }
      }
      
      if (!found)
      {
        // We couldn't find any disk.
        String[] inserts = new String[] { partition.getDescription() };
        String message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Console.error.PartitionMustHaveVirtualStorageForInstall"), inserts);
        Exception e = new ConfigException(ConfigException.ERROR, message, ConfigException.TYPE_VIOS);
        exceptionList.add(e);
      }
    }
  }
  
  if (exceptionList.size() > 0)
  {
    throw new ConfigException(exceptionList);
  }
}

private void validateAIXPartitionVirtualDiskInstallTargetRequirement(Partition partition)
throws ConfigException
{
  Vector exceptionList = new Vector();
  
  InstallTarget it = partition.getInstallTarget();
  // Only virtual disk install targets are checked; any other kind of target passes here.
  if (it != null && it.getVirtualDisk() != null) {
    boolean valid = false;
    VirtualDisk installTargetVirtualDisk = it.getVirtualDisk();
    LPARConfig pconfig = partition.getContainingConfig(); 
    VirtualDisk peer = installTargetVirtualDisk.getPeer(pconfig);
    
    Partition viosPartition = (peer == null) ? null : peer.getPartition(pconfig);
    // The target is valid only when the peer partition is a VIOS and the peer disk hosts at least
    // one storage device.
    if (viosPartition != null && viosPartition.isVirtualIOServer()) {
      LPARConfigObject[] hostedStorageArray = peer.getHostedStorageArray();
      if (hostedStorageArray != null && hostedStorageArray.length > 0) {
        valid = true;     
      }
    }
    
    if (!valid && viosPartition == null) {
      // Without a peer disk only the client partition can be named.
      String[] inserts = new String[] { partition.getDescription() };
      String message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Console.error.PartitionMustHaveVirtualStorageForInstall"), inserts);
      exceptionList.add(new ConfigException(ConfigException.ERROR, message, ConfigException.TYPE_VIOS));
    }
    else if (!valid) {
      // The message names both the client partition and the partition that owns the peer disk.
      String[] inserts = new String[] { partition.getDescription(), viosPartition.getDescription() };
      String message = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Console.error.PartitionVirtualSCSIInstallTargetRequiresVirtualStorage"), inserts);
      exceptionList.add(new ConfigException(ConfigException.ERROR, message, ConfigException.TYPE_VIOS));
    }
  }
  
  if (exceptionList.size() > 0)
  {
    throw new ConfigException(exceptionList);
  }
}
/**
Validates that a VIOS partition on an IVM system specifies neither an install source nor an install target.
@param partition the partition.

@exception ConfigException if the partition is a VIOS in IVM validation mode and has an install source or target.
**/
private void validatePartitionIVMSystemInstallationRequirement(Partition partition)
throws ConfigException
{
	LPARConfig config = partition.getContainingConfig();
	// Only a VIOS in IVM validation mode is restricted. Either an install source or an install
	// target alone is enough to fail.
	if (config.isValidationModeIVM() && partition.isVirtualIOServer())
	{
		InstallSource is = partition.getInstallSource();
		InstallTarget it = partition.getInstallTarget();
		// Installation is *not* allowed if the system (and VIOS) is IVM.
		if (is != null || it != null)
		{
			String[] inserts = new String[] {partition.getDescription(), partition.getContainingConfig().getSystemName()};
      
      String errormsg = LPARValidaterErrorMessages.getErrorMessage("Console.error.PartitionIVMSystemCannotSpecifyInstallSourceOrTarget", inserts);
			// This error is thrown directly rather than collected, since it is the only check in
			// this method.
			throw new ConfigException(errormsg, ConfigException.TYPE_PARTITION);
			
		}
	}
}
}

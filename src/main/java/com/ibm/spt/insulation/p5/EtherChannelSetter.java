/*
 * Mutable view of an EtherChannel. It has setters for every property of the read interface except
 * the partition and the shared Ethernet adapter, plus helpers that change the primary adapter list
 * one entry at a time.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

import java.util.List;

public interface EtherChannelSetter extends EtherChannel {
   public void setName(String name);

   /**
    * Replaces the whole list; addPrimaryNetworkAdapter and removePrimaryNetworkAdapter change it
    * one entry at a time.
    */
   public void setPrimaryNetworkAdapters(List<InsulationObject> primaryNetworkAdapters);

   public void setAlternateMacAddress(String alternateMacAddress);

   /**
    * Takes a Boolean, so the signature admits null as well as true and false.
    */
   public void setJumboFramesEnabled(Boolean jumboFramesEnabled);

   /**
    * Possible settings are ...
    * 
    * EtherChannel.MODE_STANDARD, EtherChannel.MODE_ROUND_ROBIN, or
    * EtherChannel.MODE_IEEE_802_3AD
    */
   public void setMode(String mode);

   /**
    * Possible settings are ...
    * 
    * EtherChannel.HASH_MODE_DEFAULT EtherChannel.HASH_MODE_SOURCE_PORT
    * EtherChannel.HASH_MODE_DEST_PORT EtherChannel.HASH_MODE_SOURCE_DEST_PORT
    */
   public void setHashMode(String mode);

   public void setBackupNetworkAdapter(BackupNetworkAdapter backupNetworkAdapter);
   
   //------------------------------------------------------------------------------
   // Tool Methods
   //------------------------------------------------------------------------------

   public void addPrimaryNetworkAdapter(InsulationObject primaryNetworkAdapter);
   
   public void removePrimaryNetworkAdapter(InsulationObject primaryNetworkAdapter);
   
}

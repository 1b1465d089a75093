/*
 * Read-only view of an EtherChannel: its name, partition and shared Ethernet adapter, the primary
 * adapters it groups, an optional backup adapter, an alternate MAC address and a jumbo-frame flag.
 * Mode and hash mode are reported as the string constants declared at the end of the interface,
 * and changes go through EtherChannelSetter.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

import java.util.List;

public interface EtherChannel extends InsulationObject {
   public SharedEthernetAdapter getSharedEthernetAdapter();
   
   public String getName();

   public Partition getPartition();
   
   /**
    * Entries are typed only as InsulationObject, so any insulation object can appear in this list.
    */
   public List<InsulationObject> getPrimaryNetworkAdapters();

   public String getAlternateMacAddress();

   /**
    * Boxed counterpart of isJumboFramesEnabled; as a Boolean it can carry null, which the
    * primitive form cannot.
    */
   public Boolean getJumboFramesEnabled();
   
   public boolean isJumboFramesEnabled();
   
   /**
    * Possible return values ... MODE_STANDARD, MODE_ROUND_ROBIN,
    * MODE_IEEE_802_3AD
    */
   public String getMode();

   /**
    * Possible return values ...
    * 
    * HASH_MODE_DEFAULT, HASH_MODE_SOURCE_PORT, HASH_MODE_DEST_PORT,
    * HASH_MODE_SOURCE_DEST_PORT
    */
   public String getHashMode();

   public BackupNetworkAdapter getBackupNetworkAdapter();
   
   /**
    * Mode and hash mode values are plain strings equal to their constant names, so compare them
    * with equals.
    */
   public static final String MODE_STANDARD = "MODE_STANDARD";
   public static final String MODE_ROUND_ROBIN = "MODE_ROUND_ROBIN";
   public static final String MODE_IEEE_802_3AD = "MODE_IEEE_802_3AD";
   public static final String HASH_MODE_DEFAULT = "HASH_MODE_DEFAULT";
   public static final String HASH_MODE_SOURCE_PORT = "HASH_MODE_SOURCE_PORT";
   public static final String HASH_MODE_DEST_PORT = "HASH_MODE_DEST_PORT";
   public static final String HASH_MODE_SOURCE_DEST_PORT = "HASH_MODE_SOURCE_DEST_PORT";
}

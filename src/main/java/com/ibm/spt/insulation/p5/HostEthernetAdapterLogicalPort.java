/*
 * Read-only view of a host Ethernet adapter logical port: its adapter part, physical port,
 * partition, port ID, MAC address and VLAN filter, plus the EtherChannel, shared adapter and two
 * backup adapters that are linked to it.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

import java.util.List;

public interface HostEthernetAdapterLogicalPort extends InsulationObject
{    
   Part getHEAPart();
   
   public EtherChannel getEtherChannel();
   
   public SharedEthernetAdapter getSharedEthernetAdapter();

   public BackupNetworkAdapter getBackupNetworkAdapter();
   
   public HostEthernetAdapterPhysicalPort getPhysicalPort();
   
   public Integer getPortID();
   
   public int getPortIDAsInt();
   
   public String getPortIDString();
   
   public String getMacAddress();
   
   public Partition getPartition();
   
   public List<Integer> getAllowedVlanIDs();
   
   /**
    * When true, the list from getAllowedVlanIDs may not be the whole filter.
    */
   public boolean getAllowAllVlanIDs();

   public BackupNetworkAdapter getBackupNetworkAdapter2();
}

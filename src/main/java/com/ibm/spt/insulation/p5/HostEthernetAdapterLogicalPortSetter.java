/*
 * Write side of the logical port. Only the port ID, MAC address, partition, VLAN filter and second
 * backup adapter can be set here.
 */
package com.ibm.spt.insulation.p5;

import java.util.List;

public interface HostEthernetAdapterLogicalPortSetter extends HostEthernetAdapterLogicalPort
{
   public void setPortID(Integer portID);
   
   public void setMacAddress(String macAddress);
   
   public void setPartition(Partition partition);
   
   public void setAllowedVlanIDs(List<Integer> allowedVlanIDs);
   
   /**
    * Changes one VLAN ID in place of replacing the whole list.
    */
   public void addAllowedVlanID(int vlanID);
   
   public void removeAllowedVlanID(int vlanID);

   public void setAllowAllVlanIDs(boolean allowAllVlanIDs);
   
   public void setBackupNetworkAdapter2(BackupNetworkAdapter backupNetworkAdapter);
}

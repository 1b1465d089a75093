/*
 * Read-only view of the resources a partition gets on a host Ethernet adapter. It holds a group
 * setting (one of the GROUP_SETTING constants) and five counts: interruptible and
 * non-interruptible event queues, queue pairs, completion queues and memory regions. Each count is
 * offered as a nullable Integer, a primitive int and a String.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

 public interface HostEthernetAdapterCapabilities  extends InsulationObject
{
    /**
     * Returns a HostEthernetAdapter, as getHostEthernetAdapter does; the interface does not itself
     * tie the two together.
     */
    public HostEthernetAdapter getHEA();
        
   public HostEthernetAdapter getHostEthernetAdapter();
   
   public Partition getPartition();
   
   public String getGroupSetting();
   
   public Integer getInterruptibleEventQueue();
   
   public int getInterruptibleEventQueueAsInt();
   
   public String getInterruptibleEventQueueString();
   
   public Integer getNonInterruptibleEventQueue();
   
   public int getNonInterruptibleEventQueueAsInt();
   
   public String getNonInterruptibleEventQueueString();
   
   public Integer getQueuePair();
   
   public int getQueuePairAsInt();
   
   public String getQueuePairString();
   
   public Integer getCompletionQueue();
   
   public int getCompletionQueueAsInt();
   
   public String getCompletionQueueString();
   
   public Integer getMemoryRegions();
   
   public int getMemoryRegionsAsInt();
   
   public String getMemoryRegionsString();
   
   /**
    * Values for getGroupSetting and setGroupSetting; each string equals its constant's name.
    */
   public static final String GROUP_SETTING_BASE_MINIMUM = "GROUP_SETTING_BASE_MINIMUM";
   public static final String GROUP_SETTING_LOW = "GROUP_SETTING_LOW";
   public static final String GROUP_SETTING_MEDIUM = "GROUP_SETTING_MEDIUM";
   public static final String GROUP_SETTING_HIGH = "GROUP_SETTING_HIGH";
   public static final String GROUP_SETTING_DEDICATED = "GROUP_SETTING_DEDICATED";
   public static final String GROUP_SETTING_CUSTOM = "GROUP_SETTING_CUSTOM";
}

/*
 * Write side of the capabilities view: it replaces the partition, the group setting and each of
 * the five counts, which are passed as Integer, so null is admitted.
 */
package com.ibm.spt.insulation.p5;

public interface HostEthernetAdapterCapabilitiesSetter  extends HostEthernetAdapterCapabilities
{
   public void setPartition(Partition partition);
   public void setGroupSetting(String groupSetting);
   public void setInterruptibleEventQueue(Integer interruptibleEventQueue);
   public void setNonInterruptibleEventQueue(Integer nonInterruptibleEventQueue);
   public void setQueuePair(Integer queuePair);
   public void setCompletionQueue(Integer completionQueue);
   public void setMemoryRegions(Integer memoryRegions);
}

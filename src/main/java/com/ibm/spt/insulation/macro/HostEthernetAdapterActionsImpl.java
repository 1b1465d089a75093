/*
 * Edits the host Ethernet adapter part of a system plan: capability sets and their owning
 * partitions, port-group multicore scaling, a physical port's promiscuous partition, logical ports
 * with their IDs, MAC addresses and VLAN lists, and backup adapters for logical ports. Most
 * mutating methods apply a change twice, once to the LVT model object that
 * InsulationToLVTConverter resolves and once to the insulation-layer object through its Setter
 * interface, so both models stay in step. Each String overload rejects null arguments, turns IDs
 * and text into objects with the inherited resolve helpers, and hands off to the typed overload.
 * The check methods only collect warnings for a planned promiscuous change or logical port
 * removal, while the matching actions carry out the detaching that those warnings describe.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.as400.itsc.lparvalidater.lparconfig.HEA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEALogicalPort;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEAPhysicalPort;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.p5.BackupNetworkAdapter;
import com.ibm.spt.insulation.p5.BackupNetworkAdapterSetter;
import com.ibm.spt.insulation.p5.EtherChannel;
import com.ibm.spt.insulation.p5.EtherChannelSetter;
import com.ibm.spt.insulation.p5.HostEthernetAdapter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterCapabilities;
import com.ibm.spt.insulation.p5.HostEthernetAdapterCapabilitiesSetter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPortSetter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPhysicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPhysicalPortSetter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPortGroup;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPortGroupSetter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterSetter;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;
import com.ibm.spt.insulation.p5.SharedEthernetAdapterSetter;
import com.ibm.spt.insulation.p5.validators.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each typed action wraps its body in one template: a fresh MethodUtilities bound to this
 * instance, actionInit (or inquiryInit) with the method name, the arguments, their display names
 * and two boolean flags per argument, then work inside try, and actionComplete (or
 * inquiryComplete) in finally with whatever result was reached. Because result starts as null and
 * is assigned just before each return, an exception that escapes the body reaches the completion
 * call with a null result.
 */
public final class HostEthernetAdapterActionsImpl extends MacroActionsImpl
     implements HostEthernetAdapterActions, HostEthernetAdapterPlayback {
	
	/**
	 * Only forwards the locale and the plan being edited to MacroActionsImpl; this class keeps no
	 * fields of its own.
	 */
	public HostEthernetAdapterActionsImpl(Locale locale, SystemPlan currentPlan) {
		super(locale,currentPlan);
	}
	
	//start implementation of HostEthernetAdapterActions    
    /**
     * @see HostEthernetAdapterActions#addCapabilities(HostEthernetAdapter, HostEthernetAdapterCapabilities)
   */
    @Override
    public ActionResult addCapabilities(String hostEthernetAdapterID, String capabilitiesID)
        throws ActionFailedException, InsulationConversionException {
    	// String overloads throw NullPointerException with the argument's display name before any
    	// lookup, so a missing ID fails before a resolve call runs.
    	if (hostEthernetAdapterID == null) throw new NullPointerException("hea"); //$NON-NLS-1$
    	if (capabilitiesID == null) throw new NullPointerException("capabilities"); //$NON-NLS-1$
    	// Both IDs are resolved before the typed overload runs, so a resolution failure surfaces
    	// as InsulationConversionException and no MethodUtilities bookkeeping starts.
    	return addCapabilities(resolveHEA(hostEthernetAdapterID), resolveHEACapabilities(capabilitiesID));
    }
    
    /**
     * @see HostEthernetAdapterActions#addCapabilities(HostEthernetAdapter, HostEthernetAdapterCapabilities)
     */
    @Override
    public ActionResult addCapabilities(HostEthernetAdapter hostEthernetAdapter, HostEthernetAdapterCapabilities capabilities)
      throws ActionFailedException {
        // Stays null unless the body reaches its assignment, and the finally block reports that
        // value.
        ActionResult result = null;
        MethodUtilities methodUtilities = new MethodUtilities(this);
        try {
           String[] args = new String[] {"hea","capabilities"}; //$NON-NLS-1$ //$NON-NLS-2$
           // The adapter is passed as the action's target object, and both arguments are listed
           // with their names for the bookkeeping.
           methodUtilities.actionInit(true, "addCapabilities", hostEthernetAdapter, new Object[] {hostEthernetAdapter, capabilities}, args,  //$NON-NLS-1$
                  new boolean[] {true, true}, new boolean[] {true, false});
              
           // The LVT leg goes first: the adapter's part is resolved to the LVT HEA, and the cast
           // assumes that part resolves to an HEA.
           HEA lvtHEA = (HEA)InsulationToLVTConverter.resolvePart(hostEthernetAdapter.getPart());
           // The value passed to the LVT HEA comes from convertCapabilities, whereas
           // removeCapabilities looks up the existing LVT counterpart with resolveHEACapabilities.
           lvtHEA.addCapabilities(InsulationToLVTConverter.convertCapabilities(capabilities));
           
           HostEthernetAdapterSetter hostEthernetAdapterSetter = (HostEthernetAdapterSetter)hostEthernetAdapter;
           // The insulation-layer leg records the same capability set on the adapter through its
           // setter view.
           hostEthernetAdapterSetter.addCapability(capabilities);
           
           // Assigning before returning lets the finally block report success; if either leg
           // throws first, result is still null there.
           result = ACTION_OK;
           return result;
        }
        finally {
           methodUtilities.actionComplete(result);
        }
     }
     
     /**
      * @see HostEthernetAdapterActions#removeCapabilities(HostEthernetAdapter, HostEthernetAdapterCapabilities)
      */
     @Override
     public ActionResult removeCapabilities(String hostEthernetAdapterID, String capabilitiesID)
        throws ActionFailedException, InsulationConversionException {
     	// Same null guards as the add overload, then both IDs are resolved and passed on.
     	if (hostEthernetAdapterID == null) throw new NullPointerException("hea"); //$NON-NLS-1$
    	if (capabilitiesID == null) throw new NullPointerException("capabilities"); //$NON-NLS-1$
    	return removeCapabilities(resolveHEA(hostEthernetAdapterID), resolveHEACapabilities(capabilitiesID));
     }
   
     /**
      * @see HostEthernetAdapterActions#removeCapabilities(HostEthernetAdapter, HostEthernetAdapterCapabilities)
      */
     @Override
     public ActionResult removeCapabilities(HostEthernetAdapter hostEthernetAdapter, 
		   HostEthernetAdapterCapabilities capabilities)  throws ActionFailedException {
        ActionResult result = null;
        MethodUtilities methodUtilities = new MethodUtilities(this);
        try {
           String[] args = new String[] {"hea","capabilities"}; //$NON-NLS-1$ //$NON-NLS-2$
           // The second flag array here is {true, true}, whereas addCapabilities passes {true,
           // false} for the capabilities argument.
           methodUtilities.actionInit(true, "removeCapabilities", hostEthernetAdapter, new Object[] {hostEthernetAdapter, capabilities}, args,  //$NON-NLS-1$
                  new boolean[] {true, true}, new boolean[] {true, true});
              
           HEA lvtHEA = (HEA)InsulationToLVTConverter.resolvePart(hostEthernetAdapter.getPart());
           // The existing LVT capabilities object is found from the insulation one and detached
           // from the LVT HEA before the insulation list is changed.
           lvtHEA.removeCapabilities(InsulationToLVTConverter.resolveHEACapabilities(capabilities));
           
           HostEthernetAdapterSetter hostEthernetAdapterSetter = (HostEthernetAdapterSetter)hostEthernetAdapter;
           // Removes the capability set from the adapter's own list, finishing the second leg.
           hostEthernetAdapterSetter.removeCapability(capabilities);
           
           result = ACTION_OK;
           return result;
        }
        finally {
           methodUtilities.actionComplete(result);
        }
     }
     
  /**
   * @see HostEthernetAdapterActions#setCapabilitiesPartition(HostEthernetAdapterCapabilities, Partition)
   */
     @Override
     public ActionResult setCapabilitiesPartition(String capabilitiesID, String partitionID)
        throws ActionFailedException, InsulationConversionException {
     	if (capabilitiesID == null) throw new NullPointerException("capabilities"); //$NON-NLS-1$
    	if (partitionID == null) throw new NullPointerException("partition"); //$NON-NLS-1$
    	// Resolves the capabilities ID and the partition ID and hands both to the typed overload.
    	return setCapabilitiesPartition(resolveHEACapabilities(capabilitiesID), resolveP5Partition(partitionID));
     }
     
  /**
   * @see HostEthernetAdapterActions#setCapabilitiesPartition(HostEthernetAdapterCapabilities, Partition)
   */
     @Override
     @SuppressWarnings({ "unchecked" })
	public ActionResult setCapabilitiesPartition(HostEthernetAdapterCapabilities capabilities, Partition partition)
       throws ActionFailedException {
        ActionResult result = null;
        MethodUtilities methodUtilities = new MethodUtilities(this);
        try {
           String[] args = new String[] {"capabilities", "partition"}; //$NON-NLS-1$ //$NON-NLS-2$
           // The capabilities object is the target, and the partition is passed with the same
           // flags as the capabilities argument.
           methodUtilities.actionInit(true, "setCapabilitiesPartition", capabilities, new Object[] {capabilities, partition}, args,  //$NON-NLS-1$
                  new boolean[] {true, true}, new boolean[] {true, true});
           
           //check that the new partition capability is not already assigned to HEA Capabilities for this HEA
           HostEthernetAdapter hea = capabilities.getHEA();
           // A null list from getCapabilities is treated as having no sibling capability sets, so
           // the check passes.
           List<HostEthernetAdapterCapabilities> allCapabilities = hea.getCapabilities();
           for (int i = 0; (allCapabilities != null) && (i < allCapabilities.size()); i++) {
        	   HostEthernetAdapterCapabilities c = allCapabilities.get(i);
        	   // Reference comparison on both sides. Example: an adapter holds sets A owned by P1
        	   // and B owned by P2; moving B to P1 fails because A already holds P1, while
        	   // assigning P1 to A again passes because A skips itself.
        	   if ((c.getPartition() == partition) && (c != capabilities)) {
        		   // The failure result names the partition and is returned before either model
        		   // changes; the finally block still reports it.
        		   result = methodUtilities.failedOperationError("HEA_CANNOT_ASSIGN_PARTITION_ALREADY_ASSIGNED",
        				   new String[] {partition.getName()}, capabilities);
        			   
        		   return result;
        	   }
           }
           
           result = ACTION_OK;
           // The OK result is recorded before the LVT owner and the insulation partition are
           // changed, so that record exists even if one of those legs later throws.
           methodUtilities.record(result);
              
           // The LVT capabilities object gets the LVT partition that matches the insulation
           // partition as its owner.
           InsulationToLVTConverter.resolveHEACapabilities(capabilities)
                  .setOwner(InsulationToLVTConverter.resolvePartition(partition));
           
           HostEthernetAdapterCapabilitiesSetter hostCapabilitiesSetter = (HostEthernetAdapterCapabilitiesSetter)capabilities;
           // The insulation capability set then stores the partition itself, matching the LVT
           // owner just set.
           hostCapabilitiesSetter.setPartition(partition);
           
           return result;
        }
        finally {
           methodUtilities.actionComplete(result);
        }
     }
     
  /**
   * @see HostEthernetAdapterActions#setCapabilitiesGroupSetting(HostEthernetAdapterCapabilities, String)
   */
     @Override
     public ActionResult setCapabilitiesGroupSetting(String capabilitiesID, String groupSetting)
        throws ActionFailedException, InsulationConversionException {
     	if (capabilitiesID == null) throw new NullPointerException("capabilities"); //$NON-NLS-1$
    	if (groupSetting == null) throw new NullPointerException("groupSetting"); //$NON-NLS-1$
    	// groupSetting goes through resolveString rather than being passed raw, after the null
    	// check.
    	return setCapabilitiesGroupSetting(resolveHEACapabilities(capabilitiesID), resolveString(groupSetting));
     }
     
  /**
   * @see HostEthernetAdapterActions#setCapabilitiesGroupSetting(HostEthernetAdapterCapabilities, String)
   */
    @Override
    public ActionResult setCapabilitiesGroupSetting(HostEthernetAdapterCapabilities capabilities, String groupSetting)
       throws ActionFailedException {
   	    ActionResult result = null;
        MethodUtilities methodUtilities = new MethodUtilities(this);
        try {
           String[] args = new String[] {"capabilities", "groupSetting"}; //$NON-NLS-1$ //$NON-NLS-2$
           methodUtilities.actionInit(true, "setCapabilitiesGroupSetting", capabilities, new Object[] {capabilities, groupSetting}, args,  //$NON-NLS-1$
                  new boolean[] {true, true}, new boolean[] {true, false});
           // No comparison with the current value is made, so setting the same group setting still
           // runs both legs and reports OK.
           InsulationToLVTConverter.resolveHEACapabilities(capabilities).setGroupSetting(groupSetting);
           HostEthernetAdapterCapabilitiesSetter hostCapabilitiesSetter = (HostEthernetAdapterCapabilitiesSetter)capabilities;
           hostCapabilitiesSetter.setGroupSetting(groupSetting);
           
           result = ACTION_OK;
           return result;
        }
        finally {
           methodUtilities.actionComplete(result);
        }
     }
     
   /**
    * @see HostEthernetAdapterActions#setCapabilitiesInterruptibleEventQueue(HostEthernetAdapterCapabilities, Integer)
    */
      @Override
      public ActionResult setCapabilitiesInterruptibleEventQueue(String capabilitiesID, String value)
         throws ActionFailedException, InsulationConversionException {
      	if (capabilitiesID == null) throw new NullPointerException("capabilities"); //$NON-NLS-1$
     	if (value == null) throw new NullPointerException("value"); //$NON-NLS-1$
     	// The text value is turned into an Integer by resolveInteger before the typed overload
     	// runs.
     	return setCapabilitiesInterruptibleEventQueue(resolveHEACapabilities(capabilitiesID), resolveInteger(value));
      }
      
   /**
    * @see HostEthernetAdapterActions#setCapabilitiesInterruptibleEventQueue(HostEthernetAdapterCapabilities, Integer)
    */
      @Override
      public ActionResult setCapabilitiesInterruptibleEventQueue(HostEthernetAdapterCapabilities capabilities, Integer value)
        throws ActionFailedException {
       	ActionResult result = null;
         MethodUtilities methodUtilities = new MethodUtilities(this);
         try {
            String[] args = new String[] {"capabilities", "value"}; //$NON-NLS-1$ //$NON-NLS-2$
            methodUtilities.actionInit(true, "setCapabilitiesInterruptibleEventQueue", capabilities, new Object[] {capabilities, value}, args,  //$NON-NLS-1$
                   new boolean[] {true, true}, new boolean[] {true, false});
            // The LVT setter takes text while the insulation setter keeps the Integer, so 4 is
            // stored as "4" on the LVT side and as 4 on the insulation side.
            InsulationToLVTConverter.resolveHEACapabilities(capabilities).setInterruptibleEventQueue(value.toString());
            HostEthernetAdapterCapabilitiesSetter hostCapabilitiesSetter = (HostEthernetAdapterCapabilitiesSetter)capabilities;
            hostCapabilitiesSetter.setInterruptibleEventQueue(value);
            
            result = ACTION_OK;
            return result;
         }
         finally {
            methodUtilities.actionComplete(result);
         }
      }
      
      /**
       * @see HostEthernetAdapterActions#setCapabilitiesNonInterruptibleEventQueue(HostEthernetAdapterCapabilities, Integer)
       */
         @Override
         public ActionResult setCapabilitiesNonInterruptibleEventQueue(String capabilitiesID, String value)
            throws ActionFailedException, InsulationConversionException {
         	if (capabilitiesID == null) throw new NullPointerException("capabilities"); //$NON-NLS-1$
        	if (value == null) throw new NullPointerException("value"); //$NON-NLS-1$
        	return setCapabilitiesNonInterruptibleEventQueue(resolveHEACapabilities(capabilitiesID), resolveInteger(value));
         }
         
      /**
       * @see HostEthernetAdapterActions#setCapabilitiesNonInterruptibleEventQueue(HostEthernetAdapterCapabilities, Integer)
       */
         @Override
         public ActionResult setCapabilitiesNonInterruptibleEventQueue(HostEthernetAdapterCapabilities capabilities, Integer value)
           throws ActionFailedException {
          	ActionResult result = null;
            MethodUtilities methodUtilities = new MethodUtilities(this);
            try {
               String[] args = new String[] {"capabilities", "value"}; //$NON-NLS-1$ //$NON-NLS-2$
               methodUtilities.actionInit(true, "setCapabilitiesNonInterruptibleEventQueue", capabilities, new Object[] {capabilities, value}, args,  //$NON-NLS-1$
                      new boolean[] {true, true}, new boolean[] {true, false});
               // Same two-leg pattern as the interruptible queue: LVT gets value.toString(), the
               // insulation capability set gets the Integer.
               InsulationToLVTConverter.resolveHEACapabilities(capabilities).setNonInterruptibleEventQueue(value.toString());
               HostEthernetAdapterCapabilitiesSetter hostCapabilitiesSetter = (HostEthernetAdapterCapabilitiesSetter)capabilities;
               hostCapabilitiesSetter.setNonInterruptibleEventQueue(value);
               
               result = ACTION_OK;
               return result;
            }
            finally {
               methodUtilities.actionComplete(result);
            }
         }
      
         /**
          * @see HostEthernetAdapterActions#setCapabilitiesQueuePair(HostEthernetAdapterCapabilities, Integer)
          */
            @Override
            public ActionResult setCapabilitiesQueuePair(String capabilitiesID, String value)
               throws ActionFailedException, InsulationConversionException {
            	if (capabilitiesID == null) throw new NullPointerException("capabilities"); //$NON-NLS-1$
           		if (value == null) throw new NullPointerException("value"); //$NON-NLS-1$
           		return setCapabilitiesQueuePair(resolveHEACapabilities(capabilitiesID), resolveInteger(value));
            }
            
         /**
          * @see HostEthernetAdapterActions#setCapabilitiesQueuePair(HostEthernetAdapterCapabilities, Integer)
          */
            @Override
            public ActionResult setCapabilitiesQueuePair(HostEthernetAdapterCapabilities capabilities, Integer value)
              throws ActionFailedException {
             	ActionResult result = null;
               MethodUtilities methodUtilities = new MethodUtilities(this);
               try {
                  String[] args = new String[] {"capabilities", "value"}; //$NON-NLS-1$ //$NON-NLS-2$
                  methodUtilities.actionInit(true, "setCapabilitiesQueuePair", capabilities, new Object[] {capabilities, value}, args,  //$NON-NLS-1$
                         new boolean[] {true, true}, new boolean[] {true, false});
                  // Queue-pair count follows the same split, so 16 becomes "16" for LVT and stays
                  // 16 on the insulation object.
                  InsulationToLVTConverter.resolveHEACapabilities(capabilities).setQueuePair(value.toString());
                  HostEthernetAdapterCapabilitiesSetter hostCapabilitiesSetter = (HostEthernetAdapterCapabilitiesSetter)capabilities;
                  hostCapabilitiesSetter.setQueuePair(value);
                  
                  result = ACTION_OK;
                  return result;
               }
               finally {
                  methodUtilities.actionComplete(result);
               }
            }
            
            /**
             * @see HostEthernetAdapterActions#setCapabilitiesCompletionQueue(HostEthernetAdapterCapabilities, Integer)
             */
               @Override
               public ActionResult setCapabilitiesCompletionQueue(String capabilitiesID, String value)
                  throws ActionFailedException, InsulationConversionException {
               	if (capabilitiesID == null) throw new NullPointerException("capabilities"); //$NON-NLS-1$
              		if (value == null) throw new NullPointerException("value"); //$NON-NLS-1$
              		return setCapabilitiesCompletionQueue(resolveHEACapabilities(capabilitiesID), resolveInteger(value));
               }
               
            /**
             * @see HostEthernetAdapterActions#setCapabilitiesCompletionQueue(HostEthernetAdapterCapabilities, Integer)
             */
               @Override
               public ActionResult setCapabilitiesCompletionQueue(HostEthernetAdapterCapabilities capabilities, Integer value)
                 throws ActionFailedException {
                	ActionResult result = null;
                  MethodUtilities methodUtilities = new MethodUtilities(this);
                  try {
                     String[] args = new String[] {"capabilities", "value"}; //$NON-NLS-1$ //$NON-NLS-2$
                     methodUtilities.actionInit(true, "setCapabilitiesCompletionQueue", capabilities, new Object[] {capabilities, value}, args,  //$NON-NLS-1$
                            new boolean[] {true, true}, new boolean[] {true, false});
                     // Completion-queue count uses the same text-versus-Integer split between the
                     // two models.
                     InsulationToLVTConverter.resolveHEACapabilities(capabilities).setCompletionQueue(value.toString());
                     HostEthernetAdapterCapabilitiesSetter hostCapabilitiesSetter = (HostEthernetAdapterCapabilitiesSetter)capabilities;
                     hostCapabilitiesSetter.setCompletionQueue(value);
                     
                     result = ACTION_OK;
                     return result;
                  }
                  finally {
                     methodUtilities.actionComplete(result);
                  }
               }
            
               /**
                * @see HostEthernetAdapterActions#setCapabilitiesMemoryRegions(HostEthernetAdapterCapabilities, Integer)
                */
                  @Override
                  public ActionResult setCapabilitiesMemoryRegions(String capabilitiesID, String value)
                     throws ActionFailedException, InsulationConversionException {
                  	if (capabilitiesID == null) throw new NullPointerException("capabilities"); //$NON-NLS-1$
                 		if (value == null) throw new NullPointerException("value"); //$NON-NLS-1$
                 		return setCapabilitiesMemoryRegions(resolveHEACapabilities(capabilitiesID), resolveInteger(value));
                  }
                  
               /**
                * @see HostEthernetAdapterActions#setCapabilitiesMemoryRegions(HostEthernetAdapterCapabilities, Integer)
                */
                  @Override
                  public ActionResult setCapabilitiesMemoryRegions(HostEthernetAdapterCapabilities capabilities, Integer value)
                    throws ActionFailedException {
                   	ActionResult result = null;
                     MethodUtilities methodUtilities = new MethodUtilities(this);
                     try {
                        String[] args = new String[] {"capabilities", "value"}; //$NON-NLS-1$ //$NON-NLS-2$
                        methodUtilities.actionInit(true, "setCapabilitiesMemoryRegions", capabilities, new Object[] {capabilities, value}, args,  //$NON-NLS-1$
                               new boolean[] {true, true}, new boolean[] {true, false});
                        // Memory-region count is written as text to LVT and as an Integer to the
                        // insulation capability set.
                        InsulationToLVTConverter.resolveHEACapabilities(capabilities).setMemoryRegions(value.toString());
                        HostEthernetAdapterCapabilitiesSetter hostCapabilitiesSetter = (HostEthernetAdapterCapabilitiesSetter)capabilities;
                        hostCapabilitiesSetter.setMemoryRegions(value);
                        
                        result = ACTION_OK;
                        return result;
                     }
                     finally {
                        methodUtilities.actionComplete(result);
                     }
                  }
               
                  /**
                   * @see HostEthernetAdapterActions#setMulticoreScalingValue(HostEthernetAdapterPortGroup, Integer)
                   */
                      @Override
                      public ActionResult setMulticoreScalingValue(String portGroupID, String multicoreScalingValue)
                         throws ActionFailedException, InsulationConversionException {
                      	if (portGroupID == null) throw new NullPointerException("portGroup"); //$NON-NLS-1$
                     	if (multicoreScalingValue == null) throw new NullPointerException("multicoreScalingValue"); //$NON-NLS-1$
                     	// The port-group ID and the scaling value are resolved separately, the
                     	// value through resolveInteger.
                     	return setMulticoreScalingValue(resolveHEAPortGroup(portGroupID), resolveInteger(multicoreScalingValue));
                      }
                      
                   /**
                    * @see HostEthernetAdapterActions#setMulticoreScalingValue(HostEthernetAdapterPortGroup, Integer)
                    */
                      @Override
                      public ActionResult setMulticoreScalingValue(HostEthernetAdapterPortGroup portGroup, Integer multicoreScalingValue)
                        throws ActionFailedException {
                       	ActionResult result = null;
                         MethodUtilities methodUtilities = new MethodUtilities(this);
                         try {
                            String[] args = new String[] {"portGroup", "multicoreScalingValue"}; //$NON-NLS-1$ //$NON-NLS-2$
                            // The port group is the target object of this action.
                            methodUtilities.actionInit(true, "setMulticoreScalingValue", portGroup, new Object[] {portGroup, multicoreScalingValue}, args,  //$NON-NLS-1$
                                   new boolean[] {true, true}, new boolean[] {true, false});
                            
                            //check to see if new value is same as old value
                            if (multicoreScalingValue.equals(portGroup.getMulticoreScalingValue())) {
                            	result = methodUtilities.noAction();
                             	return result;
                            }
                            
                            // The new value is stored on both models before any port ID is
                            // reviewed, so the ID checks and getNextLogicalPortID run against the
                            // updated group.
                            InsulationToLVTConverter.resolveHEAPortGroup(portGroup).setMCS(multicoreScalingValue);
                            HostEthernetAdapterPortGroupSetter hostPortGroupSetter = (HostEthernetAdapterPortGroupSetter)portGroup;
                            hostPortGroupSetter.setMulticoreScalingValue(multicoreScalingValue);
                         
                            // adjust port IDs
                            List<?> logicalPorts = portGroup.getLogicalPorts();
                            for (int i = 0; i < logicalPorts.size(); i++) {
                            	HostEthernetAdapterLogicalPort port = (HostEthernetAdapterLogicalPort)logicalPorts.get(i);
                            	Integer oldPortID = port.getPortID();
                            	// A port with no ID yet has nothing to validate and is skipped.
                            	if (oldPortID != null) {
                            		HEALogicalPort lvtHEA = InsulationToLVTConverter.resolveHEAPort(port);
                            		// Validity is asked of the LVT logical port; when no LVT
                            		// counterpart resolves, the port is left alone.
                            		if ((lvtHEA != null) && !(lvtHEA.isValidPortID(oldPortID))) { 
                            			//old Port ID is not valid for the new MCS value, so adjust it
                            			int newPortID = portGroup.getNextLogicalPortID();
                            			// The new ID is written to the LVT port and then to the
                            			// insulation port so both report the same number.
                            			lvtHEA.setPortID(newPortID);
                                		HostEthernetAdapterLogicalPortSetter setter = (HostEthernetAdapterLogicalPortSetter)port;
                                		setter.setPortID(newPortID);
                            		}
                            	}
                            }
                            
                            result = ACTION_OK;
                            return result;
                         }
                         finally {
                            methodUtilities.actionComplete(result);
                         }
                      }  
         
   /**
    * @see HostEthernetAdapterActions#setPromiscuousPartition(HostEthernetAdapterPhysicalPort, Partition)
    */
   @Override
   public InquiryResult checkSetPromiscuousPartition(String physicalPortID, String partitionID)
      throws InsulationConversionException, InquiryFailedException {
    	if (physicalPortID == null) throw new NullPointerException("physicalPortID"); //$NON-NLS-1$
   	if (partitionID == null) throw new NullPointerException("partitionID"); //$NON-NLS-1$
   	// Resolves the physical port and partition IDs and returns the typed check's inquiry result.
   	return checkSetPromiscuousPartition(resolveHEAPhysicalPort(physicalPortID), resolveP5Partition(partitionID));
   }
       
   /**
    * @see HostEthernetAdapterActions#setPromiscuousPartition(HostEthernetAdapterPhysicalPort, Partition)
    */
   @Override
   public InquiryResult checkSetPromiscuousPartition(HostEthernetAdapterPhysicalPort physicalPort, Partition partition)
	   throws InquiryFailedException {
	   
	  InquiryResult result = null;
	  MethodUtilities methodUtilities = new MethodUtilities(this);
	  try {
	  	 String[] args = new String[] {"physicalPort", "partition"};
	  	 // Inquiries use inquiryInit rather than actionInit and name no target object.
	  	 methodUtilities.inquiryInit("checkSetPromiscuousPartition", new Object[] {physicalPort, partition}, args, 
	  			 new boolean[] {true, false}, new boolean[] {false, false});
	  	 
	  	 // The typed check tolerates a null partition, so the plan-membership check runs only for
	  	 // a real partition.
	  	 if (partition != null) {
	  		 methodUtilities.checkInPlan(partition, "partition");
	  	 }
	  	 
	  	 // Collects warnings only; this method changes neither model.
	  	 List<ValidationMessage> messages = new ArrayList<>();
	  	 // When the port already has this promiscuous partition, nothing would change, so no
	  	 // warnings are produced.
	  	 if (physicalPort.getPromiscousPartition() != partition) {
		  	 List<?> logicalPorts = physicalPort.getLogicalPorts();
		  	 if (logicalPorts != null) {
			  	 for (int i = 0; i < logicalPorts.size(); i++) {
			  		 HostEthernetAdapterLogicalPort logicalPort = (HostEthernetAdapterLogicalPort)logicalPorts.get(i);
			  		 // Logical ports already owned by the requested partition raise no warnings.
			  		 if (logicalPort.getPartition() != partition) {
			  			 EtherChannel ether = logicalPort.getEtherChannel();
			  			 if (ether != null) {
			  				 // An EtherChannel in another partition draws a warning naming the
			  				 // physical port, the logical port ID and the channel. Example: target
			  				 // partition P1, logical port owned by P2 in a channel owned by P2, so
			  				 // one warning.
			  				 if (ether.getPartition() != partition) {
			  					 String portFullID = MessageUtils.getFullPortName(physicalPort.getPhysicalNic());
			  					 String message = getMessage("HEA_CANNOT_SET_PROMISCUOUS_PARTITION_PORT_IN_ETHERCHANNEL",
			  							 portFullID, logicalPort.getPortIDString(), ether.getName());
			  					 messages.add(new ValidationMessage("WARNING", message, "VIOS", partition));
			  				 }
			  			 }
			  			 // Only the first logical port in the list is checked for a shared
			  			 // Ethernet adapter.
			  			 if (i == 0) {
			  				 SharedEthernetAdapter sharedEther = logicalPort.getSharedEthernetAdapter();
			  				 if (sharedEther != null) {
			  					 // As with EtherChannels, an SEA in the requested partition raises
			  					 // nothing; one in another partition draws a warning.
			  					 if (sharedEther.getPartition() != partition) {
				  					 String portFullID = MessageUtils.getFullPortName(physicalPort.getPhysicalNic());
				  					 String message = getMessage("HEA_CANNOT_SET_PROMISCUOUS_PARTITION_PORT_IN_SEA",
				  							 portFullID, sharedEther.getName());
				  					 messages.add(new ValidationMessage("WARNING", message, "VIOS", partition));
			        		   }
			  				 }
			  			 }
			  		 }
			  	 }
		  	 }
	  	 }
		 
	  	 // The result is built with true even when warnings exist; the messages are what tell the
	  	 // caller about the pending detachments.
	  	 result = new InquiryResult(messages, true);
	  	 return result;
	  }
	  finally {
		  methodUtilities.inquiryComplete(result);
	  }
   }
   
   /**
    * @see HostEthernetAdapterActions#setPromiscuousPartition(HostEthernetAdapterPhysicalPort, Partition)
    */
   @Override
   public ActionResult setPromiscuousPartition(String physicalPortID, String partitionID)
      throws ActionFailedException, InsulationConversionException {
    	if (physicalPortID == null) throw new NullPointerException("physicalPort"); //$NON-NLS-1$
   	if (partitionID == null) throw new NullPointerException("partition"); //$NON-NLS-1$
   	// Same resolution as the check overload, but leads to the action that actually detaches ports.
   	return setPromiscuousPartition(resolveHEAPhysicalPort(physicalPortID), resolveP5Partition(partitionID));
   }
      
   /**
    * @see HostEthernetAdapterActions#setPromiscuousPartition(HostEthernetAdapterPhysicalPort, Partition)
    */
   @Override
   public ActionResult setPromiscuousPartition(HostEthernetAdapterPhysicalPort physicalPort, Partition partition)
      throws ActionFailedException {
	  ActionResult result = null;
	  MethodUtilities methodUtilities = new MethodUtilities(this);
	  try {
	  	 String[] args = new String[] {"physicalPort", "partition"};
	  	 // Unlike most actions here, the partition (which may be null) is passed as the target
	  	 // object rather than the physical port.
	  	 methodUtilities.actionInit(true, "setPromiscuousPartition", partition, new Object[] {physicalPort, partition}, args, 
	  			 new boolean[] {true, false}, new boolean[] {false, false});
	  	 
	  	 if (partition != null) {
	  		 methodUtilities.checkInPlan(partition, "partition");
	  	 }
	  	 
	  	 // When the promiscuous partition is unchanged, the body is skipped entirely and the
	  	 // method still returns ACTION_OK.
	  	 if (physicalPort.getPromiscousPartition() != partition) {
		  	 List<?> logicalPorts = physicalPort.getLogicalPorts();
		  	 if (logicalPorts != null) {
			  	 for (int i = 0; i < logicalPorts.size(); i++) {
			  		 HostEthernetAdapterLogicalPort logicalPort = (HostEthernetAdapterLogicalPort)logicalPorts.get(i);
			  		 // Only logical ports owned by a different partition are detached; ports of
			  		 // the requested partition keep their links.
			  		 if (logicalPort.getPartition() != partition) {
			  			 EtherChannel ether = logicalPort.getEtherChannel();
			  			 
					     // Both LVT counterparts are resolved before the EtherChannel null check,
					     // so the logical port and its channel are looked up for every port that
					     // reaches this point.
					     HEALogicalPort lvtHeaPort = InsulationToLVTConverter.resolveHEAPort(logicalPort);
					     com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel lvtEtherChannel = InsulationToLVTConverter.resolveEtherChannel(ether);
			  			 
			  			 // The port leaves its EtherChannel in both models whatever partition owns
			  			 // the channel, which is broader than the check method's warning
			  			 // condition.
			  			 if (ether != null) {
			  				 //remove it no matter what
			  		     	 EtherChannelSetter etherSetter = (EtherChannelSetter)ether;
			  		     	 etherSetter.removePrimaryNetworkAdapter(logicalPort);
			  		     	 lvtEtherChannel.removePrimaryAdapter(lvtHeaPort);
			  			 }
			  			 // Mirrors the check method: only the first logical port's shared Ethernet
			  			 // adapter is considered.
			  			 if (i == 0) {
			  				 SharedEthernetAdapter sharedEther = logicalPort.getSharedEthernetAdapter();
				  			 // The LVT SEA is read from the LVT logical port itself rather than
				  			 // resolved from the insulation SEA.
				  			 com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter lvtSharedEtherAdapter = lvtHeaPort.getSharedEthernetAdapter();
			  				 if (sharedEther != null) {
			  					 //remove it no matter what
			  					 SharedEthernetAdapterSetter setter = (SharedEthernetAdapterSetter)sharedEther;
			  					 // The SEA loses its adapter in the insulation model and then in
			  					 // the LVT model.
			  					 setter.setAdapter(null);
			  					 lvtSharedEtherAdapter.setAdapter(null);
			  				 }
			  			 }
			  		 }
			  	 }
		  	 }
		  	 // The new promiscuous partition is stored only after the detaching loop, first on the
		  	 // insulation port and then on the LVT port.
		  	 HostEthernetAdapterPhysicalPortSetter portSetter = (HostEthernetAdapterPhysicalPortSetter)physicalPort;
		  	 portSetter.setPromiscousPartition(partition);
		  	 HEAPhysicalPort lvtHeaPort = InsulationToLVTConverter.resolveHEAPhysicalPort(physicalPort);
		  	 com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition = InsulationToLVTConverter.resolvePartition(partition);
		  	 lvtHeaPort.setPromiscuousPartition(lvtPartition);
	  	 }
		 
	  	 result = ACTION_OK;
	  	 return result;
	  }
	  finally {
		  methodUtilities.actionComplete(result);
	  }
   }
   
   /**
    * Resolves the physical port and partition IDs and creates the logical port through the typed
    * overload.
    */
   public ActionResult createLogicalPort(String physicalPortID, String partitionID) throws ActionFailedException, InsulationConversionException {
    	if (physicalPortID == null) throw new NullPointerException("physicalPort"); //$NON-NLS-1$
     	if (partitionID == null) throw new NullPointerException("partition"); //$NON-NLS-1$
     	return createLogicalPort(resolveHEAPhysicalPort(physicalPortID), resolveP5Partition(partitionID));    	
   }
   
   /**
    * @see HostEthernetAdapterActions#createLogicalPort(HostEthernetAdapterPhysicalPort, Partition)
    */
   @Override
   public ActionResult createLogicalPort(HostEthernetAdapterPhysicalPort physicalPort, Partition partition)
     throws ActionFailedException {
	   
	   ActionResult result = null;
	   MethodUtilities methodUtilities = new MethodUtilities(this);
	   try {
		   String[] args = new String[] {"physicalPort", "partition"};
		   // The partition is the target object, and both the physical port and the partition are
		   // required.
		   methodUtilities.actionInit(true, "createLogicalPort", partition, new Object[] { physicalPort, partition }, args, 
				   new boolean[] { true, true }, new boolean[] { false, true });
		   
		   HostEthernetAdapterPortGroup portGroup = physicalPort.getPortGroup();
		   // One ID is taken from the port group and used for both the LVT and the insulation
		   // port, so the two new ports share it.
		   int newPortID = portGroup.getNextLogicalPortID();
		   
		   // LVT leg -- create a logical port
		   HEAPhysicalPort lvtPhysicalPort = InsulationToLVTConverter.resolveHEAPhysicalPort(physicalPort);
		   // The LVT port is attached to the LVT physical port before its ID and owner are set.
		   HEALogicalPort lvtLogicalPort = new HEALogicalPort();
		   lvtPhysicalPort.addLogicalPort(lvtLogicalPort);
		   lvtLogicalPort.setPortID(newPortID);
		   // Ownership is recorded on both sides of the LVT link: the port names its owner and the
		   // LVT partition lists the port.
		   lvtLogicalPort.setOwner(InsulationToLVTConverter.resolvePartition(partition));
		   InsulationToLVTConverter.resolvePartition(partition).assignHEALogicalPort(lvtLogicalPort);
		   
		   // create a logical port and set attributes
		   HostEthernetAdapterLogicalPortSetter logicalPort = (HostEthernetAdapterLogicalPortSetter)ILayerFactory.createHostEthernetAdapterLogicalPort();
		   logicalPort.setPartition(partition);
		   logicalPort.setPortID(newPortID);
		   
		   //add this logical port to partition and physical port
		   PartitionSetter partitionSetter = (PartitionSetter)partition;
		   // The new port is added to the partition and to the physical port, matching the LVT
		   // links made above.
		   partitionSetter.addHeaLogicalPort(logicalPort);
		   HostEthernetAdapterPhysicalPortSetter physicalPortSetter = (HostEthernetAdapterPhysicalPortSetter)physicalPort;
		   physicalPortSetter.addLogicalPort(logicalPort);
		   
		   // Instead of ACTION_OK, a fresh result carries the new insulation logical port so the
		   // caller can reach the created object.
		   result = new ActionResult(null, null);
		   result.setInsulationObject(logicalPort);
		   return result;
	   }
	   finally {
		   methodUtilities.actionComplete(result);
	   }
   }

   /**
    * @see HostEthernetAdapterActions#removeLogicalPort(HostEthernetAdapterPhysicalPort, HostEthernetAdapterLogicalPort)
    */
   @Override
   public InquiryResult checkRemoveLogicalPort(String physicalPortID, String logicalPortID)
		   throws InsulationConversionException, InquiryFailedException {
   	if (physicalPortID == null) throw new NullPointerException("physicalPortID"); //$NON-NLS-1$
  	if (logicalPortID == null) throw new NullPointerException("logicalPortID"); //$NON-NLS-1$
  	// Resolves both port IDs and runs the removal check.
  	return checkRemoveLogicalPort(resolveHEAPhysicalPort(physicalPortID), resolveHEALogicalPort(logicalPortID));
   }
   
   /**
    * @see HostEthernetAdapterActions#removeLogicalPort(HostEthernetAdapterPhysicalPort, HostEthernetAdapterLogicalPort)
    */
   @Override
   public InquiryResult checkRemoveLogicalPort(HostEthernetAdapterPhysicalPort physicalPort,
		   HostEthernetAdapterLogicalPort logicalPort) throws InquiryFailedException {
	   
		  InquiryResult result = null;
		  MethodUtilities methodUtilities = new MethodUtilities(this);
		  try {
		  	 String[] args = new String[] {"physicalPort", "logicalPort"};
		  	 // Both ports are required for the inquiry.
		  	 methodUtilities.inquiryInit("checkRemoveLogicalPort", new Object[] {physicalPort, logicalPort}, args, 
		  			 new boolean[] {true, true}, new boolean[] {true, true});

		  	 List<ValidationMessage> messages = new ArrayList<>();
		  	 
		  	 // Each condition is tested on its own, so one port can produce several warnings, for
		  	 // example when it sits in an EtherChannel and is also the partition's console.
		  	 EtherChannel ether = logicalPort.getEtherChannel();
		  	 if (ether != null) {
		  		 // The partition is read only to name it in the message; this branch does not
		  		 // check it for null.
		  		 Partition partition = logicalPort.getPartition();
				 String portFullID = MessageUtils.getFullPortName(physicalPort.getPhysicalNic());
				 String message = getMessage("HEA_CANNOT_REMOVE_LOGICAL_PORT_IN_ETHERCHANNEL",
						 partition.getName(), portFullID, logicalPort.getPortIDString(), ether.getName());
				 messages.add(new ValidationMessage("WARNING", message, "VIOS", logicalPort));
		  	 }
		  	 
		  	 SharedEthernetAdapter sharedEther = logicalPort.getSharedEthernetAdapter();
		  	 if (sharedEther != null) {
		  		 Partition partition = logicalPort.getPartition();
				 String portFullID = MessageUtils.getFullPortName(physicalPort.getPhysicalNic());
				 String message = getMessage("HEA_CANNOT_REMOVE_LOGICAL_PORT_IN_SEA",
						 partition.getName(), portFullID, sharedEther.getName());
				 messages.add(new ValidationMessage("WARNING", message, "VIOS", logicalPort));
		  	 }
		  	 
		  	 // A non-null getBackupNetworkAdapter2 means this port has a backup adapter configured
		  	 // on it, as setBackupAdapter sets.
		  	 if (logicalPort.getBackupNetworkAdapter2() != null) {
		  		 Partition partition = logicalPort.getPartition();
				 String portFullID = MessageUtils.getFullPortName(physicalPort.getPhysicalNic());
				 String message = getMessage("HEA_CANNOT_REMOVE_LOGICAL_PORT_HAS_BACKUP",
						 partition.getName(), portFullID, logicalPort.getPortIDString());
				 messages.add(new ValidationMessage("WARNING", message, "VIOS", logicalPort));
		  	 }
		  	 
		  	 // getBackupNetworkAdapter is the record where this port itself acts as backup; its
		  	 // parent may be an EtherChannel, another HEA logical port, or both.
		  	 BackupNetworkAdapter backupNetwork = logicalPort.getBackupNetworkAdapter();
		  	 if (backupNetwork != null) {
		  		 Partition partition = logicalPort.getPartition();
				 String portFullID = MessageUtils.getFullPortName(physicalPort.getPhysicalNic());
				 EtherChannel parentEther = backupNetwork.getParentEtherChannel();
				 if (parentEther != null) {
					 String message = getMessage("HEA_CANNOT_REMOVE_LOGICAL_PORT_IS_BACKUP_FOR_ETHERCHANNEL",
							 partition.getName(), portFullID, parentEther.getName());
					 messages.add(new ValidationMessage("WARNING", message, "VIOS", logicalPort));
				 }
				 
				 HostEthernetAdapterLogicalPort parentPort = backupNetwork.getParentHeaPort();
				 if (parentPort != null) {
					 // The parent port's physical NIC is named alongside this port's so the
					 // message identifies both ends.
					 String parentPortFullID = MessageUtils.getFullPortName(parentPort.getPhysicalPort().getPhysicalNic());
					 String message = getMessage("HEA_CANNOT_REMOVE_LOGICAL_PORT_IS_BACKUP_FOR_HEA_LOGICAL_PORT",
							 partition.getName(), portFullID, parentPort.getPortIDString(), parentPortFullID);
					 messages.add(new ValidationMessage("WARNING", message, "VIOS", logicalPort));
				 }
		  	 }
		  	 
		  	 // The console warning needs a partition whose primary console is an HEA logical port
		  	 // type and matches this port.
		  	 Partition partition = logicalPort.getPartition();
		  	 if (partition != null) {
		  		 if ((partition.getPrimaryConsole() != null) && (partition.getPrimaryConsole().isHeaLogicalPortType())) {
		  			 if (logicalPort.matches(partition.getPrimaryConsole().getHeaLogicalPort())) {
						 String portFullID = MessageUtils.getFullPortName(physicalPort.getPhysicalNic());
						 String message = getMessage("HEA_CANNOT_REMOVE_LOGICAL_PORT_IS_CONSOLE_FOR_PARTITION",
								 partition.getName(), portFullID);
						 messages.add(new ValidationMessage("WARNING", message, "VIOS", logicalPort));
		  			 }
		  		 }
		  	 }
		  	 
		  	 // As with the promiscuous check, true is passed regardless of how many warnings were
		  	 // found.
		  	 result = new InquiryResult(messages, true);
		  	 return result;
		  }
		  finally {
			  methodUtilities.inquiryComplete(result);
		  }
	   
   }
   
   /**
    * @see HostEthernetAdapterActions#removeLogicalPort(HostEthernetAdapterPhysicalPort, HostEthernetAdapterLogicalPort)
    */
   @Override
   public ActionResult removeLogicalPort(String physicalPortID, String logicalPortID)
      throws ActionFailedException, InsulationConversionException {
   	if (physicalPortID == null) throw new NullPointerException("physicalPort"); //$NON-NLS-1$
   	if (logicalPortID == null) throw new NullPointerException("logicalPort"); //$NON-NLS-1$
   	// Resolves both port IDs and performs the removal.
   	return removeLogicalPort(resolveHEAPhysicalPort(physicalPortID), resolveHEALogicalPort(logicalPortID));
   }
   
   /**
    * @see HostEthernetAdapterActions#removeLogicalPort(HostEthernetAdapterPhysicalPort, HostEthernetAdapterLogicalPort)
    */
   @Override
   public ActionResult removeLogicalPort(HostEthernetAdapterPhysicalPort physicalPort,
	   HostEthernetAdapterLogicalPort logicalPort)  throws ActionFailedException {
	   ActionResult result = null;
	   MethodUtilities methodUtilities = new MethodUtilities(this);
	   try {
	  	 String[] args = new String[] {"physicalPort", "logicalPort"};
	  	 // The physical port is the target object for this action.
	  	 methodUtilities.actionInit(true, "removeLogicalPort", physicalPort, new Object[] {physicalPort, logicalPort}, args, 
	  			 new boolean[] {true, true}, new boolean[] {true, true});

	     // Both LVT ports are resolved before any link is broken, so later LVT removals work on
	     // the objects found while the port was still fully linked.
	     HEAPhysicalPort lvtHeaPhysPort = InsulationToLVTConverter.resolveHEAPhysicalPort(physicalPort);
	     HEALogicalPort lvtHeaLogPort = InsulationToLVTConverter.resolveHEAPort(logicalPort);
	     
	     //remove EtherChannel if needed
	     EtherChannel etherChannel = logicalPort.getEtherChannel();
	     // An EtherChannel member is removed from the channel in the LVT model and then in the
	     // insulation model.
	     if (etherChannel != null) {
	    	 com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel lvtEtherChannel = InsulationToLVTConverter.resolveEtherChannel(etherChannel);
	    	 lvtEtherChannel.removePrimaryAdapter(lvtHeaLogPort);
	    	 
	    	 EtherChannelSetter etherChannelSetter = (EtherChannelSetter)etherChannel;
	    	 etherChannelSetter.removePrimaryNetworkAdapter(logicalPort);
	     }
	     
	     //remove Shared Adapter if needed
	     SharedEthernetAdapter sharedEthernet = logicalPort.getSharedEthernetAdapter();
	     // The SEA is resolved on its own and loses its adapter in both models.
	     if (sharedEthernet != null) {
		     com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter lvtHeaSharedAdapter = InsulationToLVTConverter.resolveSharedEthernetAdapter(sharedEthernet);
		     lvtHeaSharedAdapter.setAdapter(null);
		     
		     SharedEthernetAdapterSetter sharedSetter = (SharedEthernetAdapterSetter)sharedEthernet;
		     sharedSetter.setAdapter(null);
	     }
	     
	     //remove Backup Adapter if needed
	     BackupNetworkAdapterSetter backupSetter = (BackupNetworkAdapterSetter)logicalPort.getBackupNetworkAdapter2();
	     BackupNetworkAdapterSetter guessSetter = (BackupNetworkAdapterSetter)logicalPort.getBackupNetworkAdapter();
	     if (guessSetter == null) {
	    	 guessSetter = backupSetter;
	     }
	     
	     // With no backup record of either kind, this whole step is skipped.
	     if (guessSetter != null) {
		     //remove association
		     guessSetter.setBackupNic(null);
		     
		     //remove logical port's knowledge of this backup adapter
		     EtherChannelSetter parentEtherChannel = guessSetter.getParentEtherChannel();
		     // If the record belongs to an EtherChannel, that channel's backup adapter is cleared.
		     if (parentEtherChannel != null) {
		    	 parentEtherChannel.setBackupNetworkAdapter(null);
		     }
		     HostEthernetAdapterLogicalPort parentHeaPort = guessSetter.getParentHeaPort();
		     // If the record belongs to another HEA logical port, that port's configured backup is
		     // cleared.
		     if (parentHeaPort != null) {
		    	 HostEthernetAdapterLogicalPortSetter heaLogicalPortSetter = (HostEthernetAdapterLogicalPortSetter)parentHeaPort;
		    	 heaLogicalPortSetter.setBackupNetworkAdapter2(null);
		     }
	     }
	     
	     //remove logical port from LVT
	     lvtHeaPhysPort.removeLogicalPort(lvtHeaLogPort);
	     
	     //remove from IL
	     HostEthernetAdapterPhysicalPortSetter physPortSetter = (HostEthernetAdapterPhysicalPortSetter)physicalPort;
	     physPortSetter.removeLogicalPort(logicalPort);
	     
	     // The partition is read here, before setPartition(null) further on, because afterward the
	     // logical port would no longer report it.
	     PartitionSetter partitionSetter = (PartitionSetter)logicalPort.getPartition();
	     com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition = InsulationToLVTConverter.resolvePartition(logicalPort.getPartition());
	     
	     //remove partition's console port, if needed
	     if ((partitionSetter != null) && (partitionSetter.getPrimaryConsole() != null) && 
	    		 (partitionSetter.getPrimaryConsole().isHeaLogicalPortType())) { // See if the console is on the port that's being removed
	    	 if (logicalPort.matches(partitionSetter.getPrimaryConsole().getHeaLogicalPort())) {
	    		 lvtPartition.setPrimaryConsole(null);
	    		 partitionSetter.setPrimaryConsole(null);
	    	 }
	     }      
	     
	     //remove logical port from partition
	     if (partitionSetter != null) {
	    	 partitionSetter.removeHeaLogicalPort(logicalPort);
	    	 
	    	 HostEthernetAdapterLogicalPortSetter logicalPortSetter = (HostEthernetAdapterLogicalPortSetter)logicalPort;
	    	 logicalPortSetter.setPartition(null);
	     }
		 
	  	 result = ACTION_OK;
	  	 return result;
	   }
	   finally {
		   methodUtilities.actionComplete(result);
	   }
   }
   
   /**
    * @see HostEthernetAdapterActions#setLogicalPortID(HostEthernetAdapterLogicalPort, Integer)
    */
   @Override
   public ActionResult setLogicalPortID(String logicalPortID, String portID)
      throws ActionFailedException, InsulationConversionException {
   	if (logicalPortID == null) throw new NullPointerException("logicalPort"); //$NON-NLS-1$
   	if (portID == null) throw new NullPointerException("portID"); //$NON-NLS-1$
   	// Resolves the logical port ID and converts the port number text with resolveInteger.
   	return setLogicalPortID(resolveHEALogicalPort(logicalPortID), resolveInteger(portID));
   }
   
   /**
    * @see HostEthernetAdapterActions#setLogicalPortID(HostEthernetAdapterLogicalPort, Integer)
    */
   @Override
   public ActionResult setLogicalPortID(HostEthernetAdapterLogicalPort logicalPort, Integer portID)
     throws ActionFailedException {
	   ActionResult result = null;
	   MethodUtilities methodUtilities = new MethodUtilities(this);
	   try {
	  	 String[] args = new String[] {"logicalPort", "portID"};
	  	 // The logical port is the target, and the port ID is passed without any validation in
	  	 // this method.
	  	 methodUtilities.actionInit(true, "setLogicalPortID", logicalPort, new Object[] {logicalPort, portID}, args, 
	  			 new boolean[] {true, true}, new boolean[] {true, false});
	  	 
	  	 result = ACTION_OK;
	  	 // As in setCapabilitiesPartition, the OK result is recorded before either model is
	  	 // changed.
	  	 methodUtilities.record(result);
	  	 
	  	 HEALogicalPort lvtHeaPort = InsulationToLVTConverter.resolveHEAPort(logicalPort);
	  	 // The ID is written to LVT and then to the insulation port; no range or uniqueness check
	  	 // is made here.
	  	 lvtHeaPort.setPortID(portID);
	  	 
	  	 HostEthernetAdapterLogicalPortSetter logicalPortSetter = (HostEthernetAdapterLogicalPortSetter)logicalPort;
	  	 logicalPortSetter.setPortID(portID);
	  	 
	  	 return result;
	   }
	   finally {
		   methodUtilities.actionComplete(result);
	   }
   }
   
   /**
    * @see HostEthernetAdapterActions#setLogicalPortMACAddress(HostEthernetAdapterLogicalPort, String)
    */
   @Override
   public ActionResult setLogicalPortMACAddress(String logicalPortID, String macAddress)
      throws ActionFailedException, InsulationConversionException {
   	if (logicalPortID == null) throw new NullPointerException("logicalPort"); //$NON-NLS-1$
   	if (macAddress == null) throw new NullPointerException("macAddress"); //$NON-NLS-1$
   	// The MAC text goes through resolveString before the typed overload normalizes it.
   	return setLogicalPortMACAddress(resolveHEALogicalPort(logicalPortID), resolveString(macAddress));
   }
   
   /**
    * @see HostEthernetAdapterActions#setLogicalPortMACAddress(HostEthernetAdapterLogicalPort, String)
    */
   @Override
   public ActionResult setLogicalPortMACAddress(HostEthernetAdapterLogicalPort logicalPort, String macAddress)
     throws ActionFailedException {
	   ActionResult result = null;
	   MethodUtilities methodUtilities = new MethodUtilities(this);
	   try {
	  	 String[] args = new String[] {"logicalPort", "macAddress"};
	  	 methodUtilities.actionInit(true, "setLogicalPortMACAddress", logicalPort, new Object[] {logicalPort, macAddress}, args, 
	  			 new boolean[] {true, true}, new boolean[] {true, false});
	  	 
	  	 // A value that fails normalization throws NumberFormatException before the reassignment
	  	 // happens, so macAddress still holds the caller's text in the catch block.
	  	 macAddress = Utilities.normalizeAndValidateMACAddress(macAddress);

	  	 HEALogicalPort lvtHeaPort = InsulationToLVTConverter.resolveHEAPort(logicalPort);
	  	 // Only the normalized form reaches either model.
	  	 lvtHeaPort.setMACAddress(macAddress);
	  	 
	  	 HostEthernetAdapterLogicalPortSetter logicalPortSetter = (HostEthernetAdapterLogicalPortSetter)logicalPort;
	  	 logicalPortSetter.setMacAddress(macAddress);
	  	 
	  	 result = ACTION_OK;
	  	 return result;
	   }
	   catch (NumberFormatException exception) {
		   result = methodUtilities.failedOperationError("MAC_ADDRESS_BAD", new String[] {macAddress}, null); //$NON-NLS-1$
	   }
	   finally {
		   methodUtilities.actionComplete(result);
	   }
	   
	   // Reached only from the catch path, after finally has already reported the failure.
	   return result;
   }
   
   /** 
    * @see HostEthernetAdapterActions#setLogicalPortAllowAllVLANIDs(HostEthernetAdapterLogicalPort, Boolean)
    */
   @Override
   public ActionResult setLogicalPortAllowAllVLANIDs(String logicalPortID, String allowAll)
      throws ActionFailedException, InsulationConversionException {
   	if (logicalPortID == null) throw new NullPointerException("logicalPort"); //$NON-NLS-1$
   	if (allowAll == null) throw new NullPointerException("allowAll"); //$NON-NLS-1$
   	// Resolves the flag text with resolveBoolean before delegating.
   	return setLogicalPortAllowAllVLANIDs(resolveHEALogicalPort(logicalPortID), resolveBoolean(allowAll));
   }
   
   /** 
    * @see HostEthernetAdapterActions#setLogicalPortAllowAllVLANIDs(HostEthernetAdapterLogicalPort, Boolean)
    */
   @Override
   public ActionResult setLogicalPortAllowAllVLANIDs(HostEthernetAdapterLogicalPort logicalPort, Boolean allowAll)
     throws ActionFailedException {
	   ActionResult result = null;
	   MethodUtilities methodUtilities = new MethodUtilities(this);
	   try {
	  	 String[] args = new String[] {"logicalPort", "allowAll"};
	  	 methodUtilities.actionInit(true, "setLogicalPortAllowAllVLANIDs", logicalPort, new Object[] {logicalPort, allowAll}, args, 
	  			 new boolean[] {true, true}, new boolean[] {true, false});

	  	 HEALogicalPort lvtHeaPort = InsulationToLVTConverter.resolveHEAPort(logicalPort);
	  	 // The same Boolean is stored in both models with no comparison to the current setting.
	  	 lvtHeaPort.setAllowAllVLANs(allowAll);
	  	 
	  	 HostEthernetAdapterLogicalPortSetter logicalPortSetter = (HostEthernetAdapterLogicalPortSetter)logicalPort;
	  	 logicalPortSetter.setAllowAllVlanIDs(allowAll);
	  	 
	  	 result = ACTION_OK;
	  	 return result;
	   }
	   finally {
		   methodUtilities.actionComplete(result);
	   }
   }
   
   /** 
    * @see HostEthernetAdapterActions#addLogicalPortAllowedVLANID(HostEthernetAdapterLogicalPort, Integer)
    */
   @Override
   public ActionResult addLogicalPortAllowedVLANID(String logicalPortID, String vlanID)
      throws ActionFailedException, InsulationConversionException {
   	if (logicalPortID == null) throw new NullPointerException("logicalPort"); //$NON-NLS-1$
   	if (vlanID == null) throw new NullPointerException("vlanID"); //$NON-NLS-1$
   	// The VLAN ID text is converted with resolveInteger.
   	return addLogicalPortAllowedVLANID(resolveHEALogicalPort(logicalPortID), resolveInteger(vlanID));
   }
   
   /** 
    * @see HostEthernetAdapterActions#addLogicalPortAllowedVLANID(HostEthernetAdapterLogicalPort, Integer)
    */
   @Override
   public ActionResult addLogicalPortAllowedVLANID(HostEthernetAdapterLogicalPort logicalPort, Integer vlanID)
     throws ActionFailedException {
	   ActionResult result = null;
	   MethodUtilities methodUtilities = new MethodUtilities(this);
	   try {
	  	 String[] args = new String[] {"logicalPort", "vlanID"};
	  	 methodUtilities.actionInit(true, "addLogicalPortAllowedVLANID", logicalPort, new Object[] {logicalPort, vlanID}, args, 
	  			 new boolean[] {true, true}, new boolean[] {true, false});

	  	 HEALogicalPort lvtHeaPort = InsulationToLVTConverter.resolveHEAPort(logicalPort);
	  	 // The VLAN ID is added to LVT first, then to the insulation port; this method does no
	  	 // range or duplicate check.
	  	 lvtHeaPort.addAllowedVLAN(vlanID);
	  	 
	  	 HostEthernetAdapterLogicalPortSetter logicalPortSetter = (HostEthernetAdapterLogicalPortSetter)logicalPort;
	  	 logicalPortSetter.addAllowedVlanID(vlanID);
	  	 
	  	 result = ACTION_OK;
	  	 return result;
	   }
	   finally {
		   methodUtilities.actionComplete(result);
	   }
   }

   /** 
    * @see HostEthernetAdapterActions#removeLogicalPortAllowedVLANID(HostEthernetAdapterLogicalPort, Integer)
    */
   @Override
   public ActionResult removeLogicalPortAllowedVLANID(String logicalPortID, String vlanID)
      throws ActionFailedException, InsulationConversionException {
	   if (logicalPortID == null) throw new NullPointerException("logicalPort"); //$NON-NLS-1$
	   if (vlanID == null) throw new NullPointerException("vlanID"); //$NON-NLS-1$
	   // Same ID resolution as the add overload.
	   return removeLogicalPortAllowedVLANID(resolveHEALogicalPort(logicalPortID), resolveInteger(vlanID));
   }
   
   /** 
    * @see HostEthernetAdapterActions#removeLogicalPortAllowedVLANID(HostEthernetAdapterLogicalPort, Integer)
    */
   @Override
   public ActionResult removeLogicalPortAllowedVLANID(HostEthernetAdapterLogicalPort logicalPort, Integer vlanID)
     throws ActionFailedException {
	   ActionResult result = null;
	   MethodUtilities methodUtilities = new MethodUtilities(this);
	   try {
	  	 String[] args = new String[] {"logicalPort", "vlanID"};
	  	 methodUtilities.actionInit(true, "removeLogicalPortAllowedVLANID", logicalPort, new Object[] {logicalPort, vlanID}, args, 
	  			 new boolean[] {true, true}, new boolean[] {true, false});

	  	 HEALogicalPort lvtHeaPort = InsulationToLVTConverter.resolveHEAPort(logicalPort);
	  	 // Removal runs on both models in the same order as the add.
	  	 lvtHeaPort.removeAllowedVLAN(vlanID);
	  	 
	  	 HostEthernetAdapterLogicalPortSetter logicalPortSetter = (HostEthernetAdapterLogicalPortSetter)logicalPort;
	  	 logicalPortSetter.removeAllowedVlanID(vlanID);
	  	 
	  	 result = ACTION_OK;
	  	 return result;
	   }
	   finally {
		   methodUtilities.actionComplete(result);
	   }
   }
   
   /**
    * @see HostEthernetAdapterActions#setBackupAdapter(HostEthernetAdapterLogicalPort, HostEthernetAdapterLogicalPort)
    */
   @Override
   public ActionResult setBackupAdapter(HostEthernetAdapterLogicalPort hostEthernetAdapterLogicalPort, HostEthernetAdapterLogicalPort backupPort)
      throws ActionFailedException {
	      ActionResult result = null;
	      MethodUtilities methodUtilities = new MethodUtilities(this);
	      try {
	         String[] args = new String[] {"hostEthernetAdapterLogicalPort","backupAdapterHostEthernetAdapterLogicalPort"};  //$NON-NLS-1$  //$NON-NLS-2$
	         // The target object is null here, and the backup port is optional, since a null
	         // backupPort clears the backup.
	         methodUtilities.actionInit(true, "setBackupAdapter", null, new Object[] {hostEthernetAdapterLogicalPort, backupPort}, args,  //$NON-NLS-1$
	              new boolean[] {true, false}, new boolean[] {true, false});
	        
	         if (backupPort != null) {
	        	 // Plan membership, the no-op check and validation apply only when a backup port
	        	 // is given.
	        	 methodUtilities.checkInPlan(backupPort, "backupAdapterHostEthernetAdapterLogicalPort");
	        	 
	        	BackupNetworkAdapter existing = hostEthernetAdapterLogicalPort.getBackupNetworkAdapter2();
	        	// Re-assigning the backup NIC that is already configured returns noAction before
	        	// validation.
	        	if ((existing != null) && (existing.getBackupNic() == backupPort)) {
	        	   result = methodUtilities.noAction();
	         	   return result;
	        	}

	        	// check so I can give a decent error message
	        	result = validateNewBackupAdapter(hostEthernetAdapterLogicalPort, backupPort); 
	   	 	    if (result != null) return result; // If nonnull then it was an error
	         }
	        
	         // actionInitSystem runs only after validation has passed, just before the models are
	         // changed.
	         methodUtilities.actionInitSystem(hostEthernetAdapterLogicalPort);
	         
	         // everything's fine, and errors (if any) have been returned above.  Do the operation
	         BackupNetworkAdapterSetter setter = (BackupNetworkAdapterSetter)hostEthernetAdapterLogicalPort.getBackupNetworkAdapter2();
	         HostEthernetAdapterLogicalPortSetter logicalPortSetter = (HostEthernetAdapterLogicalPortSetter)hostEthernetAdapterLogicalPort;
	         if (backupPort == null) {
	        	 // A null backup port clears the whole backup record from the logical port.
	        	 logicalPortSetter.setBackupNetworkAdapter2(null);
	         } else {
	        	 if (setter == null) {
	        		 // A record is created only when the port has none yet.
	        		 setter = (BackupNetworkAdapterSetter)ILayerFactory.createBackupNetworkAdapter();
	        	 }
	        	 setter.setBackupNic(backupPort);
	        	 logicalPortSetter.setBackupNetworkAdapter2(setter);
	         }	         
	          
	         // Do the LVT Leg
	         HEALogicalPort lvtLogicalPort = InsulationToLVTConverter.resolveHEAPort(hostEthernetAdapterLogicalPort);
	         HEALogicalPort lvtBackupPort = InsulationToLVTConverter.resolveHEAPort(backupPort);
	         lvtLogicalPort.setBackupNetworkAdapter(lvtBackupPort);
	         
	         result = ACTION_OK;
	         return result;
	      }
	      finally {
	         methodUtilities.actionComplete(result);
	      }
	   }
	   
	/**
	 * Perform basic validations on new backup adapter
	 */
	private ActionResult validateNewBackupAdapter(HostEthernetAdapterLogicalPort logicalPort, HostEthernetAdapterLogicalPort backupAdapter) throws ActionFailedException {
		 // Every rule is tested and all failures are gathered, so one call can report several
		 // errors at once rather than only the first.
		 List<ValidationMessage> warnings = new ArrayList<>();  
		
		 // Both physical NICs are fetched only to name the ports in messages.
		 Port id = logicalPort.getPhysicalPort().getPhysicalNic();  
		 Port backupNIC = backupAdapter.getPhysicalPort().getPhysicalNic();
		 // A port cannot back itself up.
		 if (logicalPort == backupAdapter) {
			 String message = getMessage("HARDWARE_CANNOT_SET_BACKUP_HEA_PORT_SAME", //$NON-NLS-1$
		        MessageUtils.getFullPortName(id));
			 warnings.add(new ValidationMessage("ERROR", message, "FAILED_OPERATION", logicalPort));
		  }     

		 Partition nicPartition = logicalPort.getPartition();
		 Partition backupNICPartition = backupAdapter.getPartition();
		 // The rule fails only when the backup has a partition that differs from the primary's.
		 // Example: primary in P1 with backup in P2 is an error, while a backup with no partition
		 // passes.
		 if ((nicPartition != backupNICPartition) && (backupNICPartition != null)) {
			 String message = getMessage("HARDWARE_CANNOT_SET_BACKUP_HEA_PORT_DIFFERENT_PARTITION", //$NON-NLS-1$
		        MessageUtils.getFullPortName(backupNIC), MessageUtils.getFullPortName(id),
		        backupNICPartition.getName(),(nicPartition == null) ? null : nicPartition.getName());
			 warnings.add(new ValidationMessage("ERROR", message, "FAILED_OPERATION", logicalPort));
		 }     

		 EtherChannel ec = backupAdapter.getEtherChannel();
		 // A port already in an EtherChannel cannot be chosen as a backup.
		 if (ec != null) {
			 String message = getMessage("HARDWARE_CANNOT_SET_BACKUP_HEA_PORT_IN_ETHERCHANNEL", //$NON-NLS-1$
		        MessageUtils.getFullPortName(backupNIC), MessageUtils.getFullPortName(id),ec.getName());
			 warnings.add(new ValidationMessage("ERROR", message, "FAILED_OPERATION", logicalPort));
		 }     
		 
		 BackupNetworkAdapter existingBackup = backupAdapter.getBackupNetworkAdapter();
		 // A port that already acts as a backup is rejected, with separate errors for a parent HEA
		 // port and for a parent EtherChannel; both can appear.
		 if (existingBackup != null) {
			 Port parentNIC= existingBackup.getParentPort();
			 EtherChannel parentEC = existingBackup.getParentEtherChannel();
			 if (parentNIC != null) {
				 String message = getMessage("HARDWARE_CANNOT_SET_BACKUP_HEA_PORT_BACKUP_FOR_HEA_PORT", //$NON-NLS-1$
			        MessageUtils.getFullPortName(backupNIC), MessageUtils.getFullPortName(id), MessageUtils.getFullPortName(parentNIC));
				 warnings.add(new ValidationMessage("ERROR", message, "FAILED_OPERATION", logicalPort));
			 }     
			 
			 if (parentEC != null) {
				 String message = getMessage("HARDWARE_CANNOT_SET_BACKUP_HEA_PORT_BACKUP_FOR_ETHERCHANNEL", //$NON-NLS-1$
			        MessageUtils.getFullPortName(backupNIC), MessageUtils.getFullPortName(id), parentEC.getName());
				 warnings.add(new ValidationMessage("ERROR", message, "FAILED_OPERATION", logicalPort));
			 }
		 }
		 
		 // An empty list means the backup port passed every rule.
		 if (warnings.isEmpty()) return null;
		 return new ActionResult(warnings, null);
	 }
		  
	   /**
	    * Only the primary ID is null-checked; the backup ID is passed straight to
	    * resolveHEALogicalPort.
	    */
	   @Override
	   public ActionResult setBackupAdapter(String hostEthernetAdapterLogicalPortID, String backUpAdapterHostEthernetAdapterLogicalPortID)
	         throws InsulationConversionException, ActionFailedException {
	         if (hostEthernetAdapterLogicalPortID == null) throw new NullPointerException("hostEthernetAdapterLogicalPortID"); //$NON-NLS-1$
	         return setBackupAdapter(resolveHEALogicalPort(hostEthernetAdapterLogicalPortID), resolveHEALogicalPort(backUpAdapterHostEthernetAdapterLogicalPortID));
	      }

	   /**
	    * @see HostEthernetAdapterActions#setBackupAdapterAutoRecover(HostEthernetAdapterLogicalPort, Boolean)
	    */
	   @Override
	   public ActionResult setBackupAdapterAutoRecover(HostEthernetAdapterLogicalPort hostEthernetAdapterLogicalPort, Boolean autoRecoveryEnabled)
	      throws ActionFailedException {
	      ActionResult result = null;
	      MethodUtilities methodUtilities = new MethodUtilities(this);
	      try {
	         String[] args = new String[] {"hostEthernetAdapterLogicalPort","autoRecoverEnabled"};  //$NON-NLS-1$  //$NON-NLS-2$
	         // The primary port is the target, and the flag is required.
	         methodUtilities.actionInit(true, "setBackupAdapterAutoRecover", hostEthernetAdapterLogicalPort, new Object[] {hostEthernetAdapterLogicalPort, autoRecoveryEnabled}, args,  //$NON-NLS-1$
	              new boolean[] {true, true}, new boolean[] {true, false});
	        
	         // Auto-recover is a setting on the configured backup record, so a port without one
	         // fails with ACTION_FAILED.
	         BackupNetworkAdapterSetter backupNetwork = (BackupNetworkAdapterSetter)hostEthernetAdapterLogicalPort.getBackupNetworkAdapter2();
	         if (backupNetwork == null) {
	        	 result = ACTION_FAILED;
	        	 return result;
	         }
	         
	         // The insulation record is updated first, then the flag is written to the LVT logical
	         // port.
	         backupNetwork.setAutoRecover(autoRecoveryEnabled);
	          
	         // Do the LVT Leg
	         HEALogicalPort lvtLogicalPort = InsulationToLVTConverter.resolveHEAPort(hostEthernetAdapterLogicalPort);
	         lvtLogicalPort.setBackupAutoRecoverEnabled(autoRecoveryEnabled);
	         
	         result = ACTION_OK;
	         return result;
	      }
	      finally {
	         methodUtilities.actionComplete(result);
	      }
	   }
	   
	   /**
	    * @see HostEthernetAdapterActions#setBackupAdapterAutoRecover(HostEthernetAdapterLogicalPort, Boolean)
	    */
	   @Override
	   public ActionResult setBackupAdapterAutoRecover(String hostEthernetAdapterLogicalPortID, String enabledStr)
	      throws InsulationConversionException, ActionFailedException {
	      if (hostEthernetAdapterLogicalPortID == null) throw new NullPointerException("hostEthernetAdapterLogicalPortID"); //$NON-NLS-1$
	      if (enabledStr == null) throw new NullPointerException("enabledStr"); //$NON-NLS-1$
	      // Both ID and flag are required, with the flag parsed by resolveBoolean.
	      return setBackupAdapterAutoRecover(resolveHEALogicalPort(hostEthernetAdapterLogicalPortID), resolveBoolean(enabledStr));
	   }
	   
	   /**
	    * @see HostEthernetAdapterActions#setBackupAdapterName(HostEthernetAdapterLogicalPort, String)
	    */
	   @Override
	   public ActionResult setBackupAdapterName(HostEthernetAdapterLogicalPort hostEthernetAdapterLogicalPort, String name)
	      throws ActionFailedException {
	      ActionResult result = null;
	      MethodUtilities methodUtilities = new MethodUtilities(this);
	      try {
	         String[] args = new String[] {"hostEthernetAdapterLogicalPort","name"};  //$NON-NLS-1$  //$NON-NLS-2$
	         // The target object is null and the name is optional.
	         methodUtilities.actionInit(true, "setBackupAdapterName", null, new Object[] {hostEthernetAdapterLogicalPort, name}, args,  //$NON-NLS-1$
	              new boolean[] {true, false}, new boolean[] {true, false});
	              
	         Partition partition = hostEthernetAdapterLogicalPort.getPartition();
	         // The name is checked against the partition's VIOS objects and virtual SCSI pairs
	         // before the method checks that a backup record exists, so a taken name fails even on
	         // a port with no backup.
	         if ((partition.getVIOSObjectWithName(name) != null) || (partition.getVirtualSCSIPairWithName(name) != null)) {
	        	 result = methodUtilities.failedOperationError("BACKUP_NETWORK_ADAPTER_DUPLICATE_NAME", new String[] { name }, hostEthernetAdapterLogicalPort);
	        	 return result;
	         }
	         
	         BackupNetworkAdapterSetter backupNetwork = (BackupNetworkAdapterSetter)hostEthernetAdapterLogicalPort.getBackupNetworkAdapter2();
	         // With no backup record there is nothing to name, so the action fails.
	         if (backupNetwork == null) {
	        	 result = ACTION_FAILED;
	        	 return result;
	         }
	         
	         // An unchanged name is a no-op; a null name skips this test and goes on to clear the
	         // name.
	         if ((name != null) && (name.equals(backupNetwork.getName()))) {
	        	result = methodUtilities.noAction();
	         	return result; 
	         }
	         
	         // As in setBackupAdapter, actionInitSystem runs only after every early-return check.
	         methodUtilities.actionInitSystem(hostEthernetAdapterLogicalPort);
	         backupNetwork.setName(name);
	          
	         // Do the LVT Leg
	         HEALogicalPort lvtLogicalPort = InsulationToLVTConverter.resolveHEAPort(hostEthernetAdapterLogicalPort);
	         // The LVT logical port receives the same name, which may be null.
	         lvtLogicalPort.setBackupName(name);
	         
	         result = ACTION_OK;
	         return result;
	      }
	      finally {
	         methodUtilities.actionComplete(result);
	      }
	   }
	   
	   /**
	    * @see HostEthernetAdapterActions#setBackupAdapterName(HostEthernetAdapterLogicalPort, String)
	    */
	   @Override
	   public ActionResult setBackupAdapterName(String hostEthernetAdapterLogicalPortID, String nameStr)
	      throws InsulationConversionException, ActionFailedException {
	      if (hostEthernetAdapterLogicalPortID == null) throw new NullPointerException("hostEthernetAdapterLogicalPortID"); //$NON-NLS-1$
	      // nameStr is not null-checked here and is passed through resolveString.
	      return setBackupAdapterName(resolveHEALogicalPort(hostEthernetAdapterLogicalPortID), resolveString(nameStr));
	   }
	   
	   /**
	    * @see HostEthernetAdapterActions#setBackupAdapterPingAddress(HostEthernetAdapterLogicalPort, String)
	    */
	   @Override
	   public ActionResult setBackupAdapterPingAddress(HostEthernetAdapterLogicalPort hostEthernetAdapterLogicalPort, String addressToPing)
	      throws ActionFailedException {
	      ActionResult result = null;
	      MethodUtilities methodUtilities = new MethodUtilities(this);
	      try {
	         String[] args = new String[] {"hostEthernetAdapterLogicalPort","addressToPing"};  //$NON-NLS-1$  //$NON-NLS-2$
	         methodUtilities.actionInit(true, "setBackupAdapterPingAddress", hostEthernetAdapterLogicalPort, new Object[] {hostEthernetAdapterLogicalPort, addressToPing}, args,  //$NON-NLS-1$
	              new boolean[] {true, false}, new boolean[] {true, false});
	              
	         // Like the other backup settings, the ping address needs an existing backup record.
	         BackupNetworkAdapterSetter backupNetwork = (BackupNetworkAdapterSetter)hostEthernetAdapterLogicalPort.getBackupNetworkAdapter2();
	         if (backupNetwork == null) {
	        	 result = ACTION_FAILED;
	        	 return result;
	         }
	         
	         backupNetwork.setPingAddress(addressToPing);
	         
	         // Do the LVT Leg
	         HEALogicalPort lvtLogicalPort = InsulationToLVTConverter.resolveHEAPort(hostEthernetAdapterLogicalPort);
	         // The address text is stored unchanged in both models; this method does not validate
	         // its format.
	         lvtLogicalPort.setBackupPingAddress(addressToPing);	         
	         
	         result = ACTION_OK;
	         return result;
	      }
	      finally {
	         methodUtilities.actionComplete(result);
	      }
	   }
	   
	   /**
	    * @see HostEthernetAdapterActions#setBackupAdapterPingAddress(HostEthernetAdapterLogicalPort, String)
	    */
	   @Override
	   public ActionResult setBackupAdapterPingAddress(String hostEthernetAdapterLogicalPortID, String addressToPingStr)
	      throws InsulationConversionException, ActionFailedException {
	      if (hostEthernetAdapterLogicalPortID == null) throw new NullPointerException("hostEthernetAdapterLogicalPortID"); //$NON-NLS-1$
	      if (addressToPingStr == null) throw new NullPointerException("addressToPing"); //$NON-NLS-1$
	      // Both the port ID and the address text are required in this overload.
	      return setBackupAdapterPingAddress(resolveHEALogicalPort(hostEthernetAdapterLogicalPortID), resolveString(addressToPingStr));
	   }
	   
	   /**
	    * @see HostEthernetAdapterActions#setBackupAdapterRetryTimeout(HostEthernetAdapterLogicalPort, Integer)
	    */
	   @Override
	   public ActionResult setBackupAdapterRetryTimeout(HostEthernetAdapterLogicalPort hostEthernetAdapterLogicalPort, Integer retryTimeout)
	      throws ActionFailedException {
	      ActionResult result = null;
	      MethodUtilities methodUtilities = new MethodUtilities(this);
	      try {
	         String[] args = new String[] {"hostEthernetAdapterLogicalPort","retryTimeout"};  //$NON-NLS-1$  //$NON-NLS-2$
	         methodUtilities.actionInit(true, "setBackupAdapterRetryTimeout", hostEthernetAdapterLogicalPort, new Object[] {hostEthernetAdapterLogicalPort, retryTimeout}, args,  //$NON-NLS-1$
	              new boolean[] {true, false}, new boolean[] {true, false});
	              
	         BackupNetworkAdapterSetter backupNetwork = (BackupNetworkAdapterSetter)hostEthernetAdapterLogicalPort.getBackupNetworkAdapter2();
	         // No backup record means ACTION_FAILED, and neither model changes.
	         if (backupNetwork == null) {
	        	 result = ACTION_FAILED;
	        	 return result;
	         }

	         backupNetwork.setRetryTimeout(retryTimeout);
	         
	         // Do the LVT Leg
	         HEALogicalPort lvtLogicalPort = InsulationToLVTConverter.resolveHEAPort(hostEthernetAdapterLogicalPort);
	         // The LVT setter takes a primitive, so a null timeout becomes 0 there while the
	         // insulation record keeps null.
	         lvtLogicalPort.setBackupRetryTimeout(retryTimeout == null ? 0 : retryTimeout.intValue());
	         
	         result = ACTION_OK;
	         return result;
	      }
	      finally {
	         methodUtilities.actionComplete(result);
	      }
	   }
	   
	   /**
	    * @see HostEthernetAdapterActions#setBackupAdapterRetryTimeout(HostEthernetAdapterLogicalPort, Integer)
	    */
	   @Override
	   public ActionResult setBackupAdapterRetryTimeout(String hostEthernetAdapterLogicalPortID, String retryTimeoutStr)
	      throws InsulationConversionException, ActionFailedException {
	      if (hostEthernetAdapterLogicalPortID == null) throw new NullPointerException("hostEthernetAdapterLogicalPortID"); //$NON-NLS-1$
	      if (retryTimeoutStr == null) throw new NullPointerException("retryTimeoutStr"); //$NON-NLS-1$
	      // The timeout text is converted with resolveInteger.
	      return setBackupAdapterRetryTimeout(resolveHEALogicalPort(hostEthernetAdapterLogicalPortID), resolveInteger(retryTimeoutStr));
	   }

	   /**
	    * @see HostEthernetAdapterActions#setBackupAdapterNumRetries(HostEthernetAdapterLogicalPort, Integer)
	    */
	   @Override
	   public ActionResult setBackupAdapterNumRetries(HostEthernetAdapterLogicalPort hostEthernetAdapterLogicalPort, Integer numRetries)
	      throws ActionFailedException {
	      ActionResult result = null;
	      MethodUtilities methodUtilities = new MethodUtilities(this);
	      try {
	         String[] args = new String[] {"hostEthernetAdapterLogicalPort","numRetries"};  //$NON-NLS-1$  //$NON-NLS-2$
	         methodUtilities.actionInit(true, "setBackupAdapterNumRetries", hostEthernetAdapterLogicalPort, new Object[] {hostEthernetAdapterLogicalPort, numRetries}, args,  //$NON-NLS-1$
	              new boolean[] {true, false}, new boolean[] {true, false});
	              
	         BackupNetworkAdapterSetter backupNetwork = (BackupNetworkAdapterSetter)hostEthernetAdapterLogicalPort.getBackupNetworkAdapter2();
	         // A retry count also requires an existing backup record.
	         if (backupNetwork == null) {
	        	 result = ACTION_FAILED;
	        	 return result;
	         }

	         backupNetwork.setNumRetries(numRetries);
	         
	         // Do the LVT Leg
	         HEALogicalPort lvtLogicalPort = InsulationToLVTConverter.resolveHEAPort(hostEthernetAdapterLogicalPort);
	         // As with the timeout, null retries become 0 on the LVT side but stay null in the
	         // insulation record.
	         lvtLogicalPort.setBackupNumRetries(numRetries == null ? 0 : numRetries.intValue());
	         
	         result = ACTION_OK;
	         return result;
	      }
	      finally {
	         methodUtilities.actionComplete(result);
	      }
	   }
	   
	   /**
	    * @see HostEthernetAdapterActions#setBackupAdapterNumRetries(HostEthernetAdapterLogicalPort, Integer)
	    */
	   @Override
	   public ActionResult setBackupAdapterNumRetries(String hostEthernetAdapterLogicalPortID, String numRetriesStr)
	      throws InsulationConversionException, ActionFailedException {
	      if (hostEthernetAdapterLogicalPortID == null) throw new NullPointerException("hostEthernetAdapterLogicalPortID"); //$NON-NLS-1$
	      if (numRetriesStr == null) throw new NullPointerException("numRetriesStr"); //$NON-NLS-1$
	      // The retry count text is converted with resolveInteger before delegating.
	      return setBackupAdapterNumRetries(resolveHEALogicalPort(hostEthernetAdapterLogicalPortID), resolveInteger(numRetriesStr));
	   }
   //end implementation of HostEthernetAdapterActions
}

package com.ibm.spt.insulation.macro;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.TestReassignPartitionOSResult;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.PartitionUtils;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualFibre;
import com.ibm.spt.insulation.p5.VirtualSlot;
import com.ibm.spt.insulation.p5.impl.PartImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each action method follows the same pattern: it initializes through MethodUtilities, returns
 * early with a result on a check failure, and passes the final result to actionComplete in a
 * finally block. That result is null if an exception escapes.
 */
public class PartitionActionsImpl
    extends MacroActionsImpl
    implements PartitionActions, PartitionPlayback
{
    public PartitionActionsImpl(Locale locale, SystemPlan sysPlan) {
        super(locale, sysPlan);
    }

    @Override
    public ActionResult addPartition(P5System sys, Partition part)
    throws ActionFailedException
    {
        // This stays null until a result is assigned, so actionComplete sees null if an exception
        // is thrown.
        ActionResult result = null;
        MethodUtilities mu = new MethodUtilities(this);
        try {
            // Check for nulls in arguments.
            mu.actionInit(true, "addPartition", sys,
                    new Object[] {sys, part},                           // Args
                    new String[] {"system", "partition"},                     // Arg names
                    new boolean[] {true, true},                         // Arg is supported setter argument?
                    new boolean[] {true, false});                       // Arg is out of scope?
            // Check for duplicate partition name, if specified
            String partName=part.getName();
            if (partName!=null){
                result=checkForDuplicateName(sys, part, partName);
                // A null result means the check passed.
                if (null!=result) {
                    return result;
                }
            }
            // Check for max partitions
            result=checkMaxPartitions(sys);
            // A non-null result means no more partitions can be added, so the method stops before
            // anything changes.
            if (null!=result) {
                return result;
            }
            // Default names and IDs are assigned only after the duplicate-name check and before
            // conversion, so the LVT partition carries them.
            PartitionUtils.assignDefaultNameAndId(sys, (PartitionSetter) part);
            // convert to LVT partition
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition = InsulationToLVTConverter.convertPartition(part);
            // add it to LVT configuration
            LPARConfig configuration=mu.getLVTSystem();
            // The LVT configuration is updated before the system model. If it throws, the error
            // result is returned and the model does not get the partition.
            try{
                configuration.addPartition(lvtPartition);
                addPartitionToMap(sys, part, lvtPartition);
            }catch (ConfigException ce){
                result = actionError(ce, part);
                return result;
            }
            // This add may change the primary partition
            String savedPrimaryPartitionName = getPrimaryPartitionName(sys);

            ((P5SystemSetter)sys).addPartition(part);

            // If the primary partition changed, reset the partition list

            resetPartitionListIfNeeded(sys, savedPrimaryPartitionName);

            result=ACTION_OK;
            return result;
        }finally {
            mu.actionComplete(result);
        }
    } // addPartition


    @Override
    public ActionResult addPartition(String sys, String part) throws InsulationConversionException, ActionFailedException
    {
        // Check for nulls in arguments.
        MethodUtilities.checkForNulls(new Object[] {sys, part},
                new String[] {"system", "partition"});
        // Both names are resolved to objects and the object overload does all the checking and the
        // work.
        P5System sysObj = resolveP5System(sys);
        Partition partObj = resolveP5Partition(part);
        return addPartition(sysObj, partObj);
    } // addPartition


	@Override
	public InquiryResult checkSetOperatingSystem(String part, String os) throws InsulationConversionException, InquiryFailedException 
	{
		// Check for nulls in arguments.
		if (part == null)
		{
		    // Nulls are rejected with the argument name before any resolution is attempted.
		    throw new NullPointerException("partition");
		}
		if (os == null)
		{
		    throw new NullPointerException("os");
		}
		Partition partObj = resolveP5Partition(part);
		OperatingSystem osObj = resolveOperatingSystem(os);
		return checkSetOperatingSystem(partObj, osObj);
	}
  
	@Override
	public InquiryResult checkSetOperatingSystem(Partition part, OperatingSystem newOS) throws InquiryFailedException 
	{
		InquiryResult result = null; 
		MethodUtilities mu = new MethodUtilities(this);
		try
		{
			// Check for nulls in arguments.
	        mu.inquiryInit("checkSetOperatingSystem",
	        		      		new Object[] {part, newOS},            // Args
	        		      		new String[] {"partition", "os"},      // Arg names
	        		      		new boolean[] {true, true},            // Arg is supported setter argument?
	        					new boolean[] {true, false});          // Arg is out of scope?
	        
	        // This only tests the reassignment. The inquiry reports warnings and never changes the
	        // partition.
	        TestReassignPartitionOSResult testReassignPartitionOSResult =
	        		part.getSystem().testReassignPartitionOS(part, newOS);
	        
	        List messages = new ArrayList();
	        
	        // Construct the full message string at once and only if needed
	        int count = 0;
	        // Index 0 holds the partition name and indexes 1 to 6 hold one entry per change flag
	        // below, so seven entries cover the case where all six flags are set. For example, if
	        // only the load source and install target need changing, entry 1 is the LOAD_SOURCE
	        // text, entry 2 is the INSTALL_TARGET text, count is 2, and PARTITION_OS_CHANGE2 is
	        // used.
	        String[] messageParams = new String[7];
	        messageParams[0] = part.getName();
	        if (testReassignPartitionOSResult.getLoadSourceChangeNeeded()) 
	        {
	        	count++;
	        	messageParams[count] = getMessage("LOAD_SOURCE");
	        } 
	        if (testReassignPartitionOSResult.getAlternateRestartDeviceChangeNeeded()) 
	        {
	        	count++;
	        	messageParams[count] = getMessage("ALTERNATE_RESTART_DEVICE");
	        }
	
	        if (testReassignPartitionOSResult.getPrimaryConsoleChangedNeeded()) 
	        {
	        	count++;
	        	messageParams[count] = getMessage("PRIMARY_CONSOLE");
	        }
	
	        if (testReassignPartitionOSResult.getAlternateConsoleChangeNeeded()) 
	        {
	        	count++;
	        	messageParams[count] = getMessage("ALTERNATE_CONSOLE");
	        }
	
	        if (testReassignPartitionOSResult.getInstallSourceChangeNeeded()) 
	        {
	        	count++;
	        	messageParams[count] = getMessage("INSTALL_SOURCE");
	        }
	
	        if (testReassignPartitionOSResult.getInstallTargetChangeNeeded()) 
	        {
	        	count++;
	        	messageParams[count] = getMessage("INSTALL_TARGET");
	        }
	
	        // The message key is picked by how many flags were set. Count never exceeds 6, so the
	        // final else means exactly six.
	        if (0 != count)
	        {
	            String info = "";
	            if (1 == count)
	            	info = getMessage("PARTITION_OS_CHANGE1", messageParams);
	            else if (2 == count)
	            	info = getMessage("PARTITION_OS_CHANGE2", messageParams);
	            else if (3 == count)
	            	info = getMessage("PARTITION_OS_CHANGE3", messageParams);
	            else if (4 == count)
	            	info = getMessage("PARTITION_OS_CHANGE4", messageParams);
	            else if (5 == count)
	            	info = getMessage("PARTITION_OS_CHANGE5", messageParams);
	            else
	            	info = getMessage("PARTITION_OS_CHANGE6", messageParams);
	
	            messages.add(new ValidationMessage("WARNING",
	        							info, "PARTITION",  newOS));
	        }
	        
	    	OperatingSystem oldOS = part.getOperatingSystem();
	        // This runs only when a partition leaves VIOS. Each VIOS-hosted resource kind gets its
	        // own warning, and an empty list string means none of that kind exists.
	        if (oldOS == OperatingSystemImpl.VIOS && newOS != OperatingSystemImpl.VIOS)
	        {
	            ValidationMessage vm = null;
	            String info = null;
	        	        	
	            String volumesString = SANVolumeActionsImpl.constructSANVolumeString(part.getSANVolumes());
	            if (!volumesString.equals("")) {
		           	info = getMessage("PARTITION_DELETE_SAN_VOLUMES", new String[] {part.getName(), volumesString});
	            	vm = new ValidationMessage("WARNING", info, "PARTITION", part);
	            	messages.add(vm);
	            }
	            String vol2String =
	                SANVolumeActionsImpl.constructSANVolumeString(part.getSANVolumesContainedInStoragePools());
	            if (!vol2String.equals("")) {
		           	info = getMessage("PARTITION_DELETE_SAN_VOLUMES_IN_STORAGE_POOLS", new String[] {part.getName(), vol2String});
	            	vm = new ValidationMessage("WARNING", info, "PARTITION", part);
	            	messages.add(vm);
	            }
	            vol2String =
	                SANVolumeActionsImpl.constructSANVolumeString(part.getSANVolumesConfiguredForMPIO());
	            if (!vol2String.equals("")) {
		           	info = getMessage("PARTITION_DELETE_SAN_VOLUMES_MPIO", new String[] {part.getName(), vol2String});
	            	vm = new ValidationMessage("WARNING", info, "PARTITION", part);
	            	messages.add(vm);
	            }
	            vol2String =
	                StoragePoolActionsImpl.constructStoragePoolString(part.getStoragePools());
	            if (!vol2String.equals("")) {
	            	info = getMessage("PARTITION_DELETE_STORAGE_POOLS", new String[] {part.getName(), vol2String});
	            	vm = new ValidationMessage("WARNING", info, "PARTITION", part);
	            	messages.add(vm);
	            }
	            vol2String =
	                StoragePoolActionsImpl.constructStoragePoolString(part.getStoragePoolsConfiguredForMirroring());
	            if (!vol2String.equals("")) {
	               	info = getMessage("PARTITION_DELETE_STORAGE_POOLS_MIRRORING", new String[] {part.getName(), vol2String});
	            	vm = new ValidationMessage("WARNING", info, "PARTITION", part);
	            	messages.add(vm);
	            }
	            vol2String =
	                EtherChannelActionsImpl.constructEtherChannelString(part.getEtherChannels());
	            if (!vol2String.equals("")) {
		           	info = getMessage("PARTITION_DELETE_ETHERCHANNELS", new String[] {part.getName(), vol2String});
	            	vm = new ValidationMessage("WARNING", info, "PARTITION", part);
	            	messages.add(vm);
	            }
	            vol2String =
	                SharedEthernetAdapterActionsImpl.constructSharedEthernetAdapterString(part.getSharedEthernetAdapters());
	            if (!vol2String.equals("")) {
	               	info = getMessage("PARTITION_DELETE_SHARED_ETHERNET_ADAPTER", new String[] {part.getName(), vol2String});
	            	vm = new ValidationMessage("WARNING", info, "PARTITION", part);
	            	messages.add(vm);
	            }
	            vol2String =
	                SharedEthernetAdapterActionsImpl.constructSharedEthernetAdapterString(part.getSharedEthernetAdaptersConfiguredForFailover());
	            if (!vol2String.equals("")) {
		           	info = getMessage("PARTITION_DELETE_SHARED_ETHERNET_ADAPTER_FAILOVER", new String[] {part.getName(), vol2String});
	            	vm = new ValidationMessage("WARNING", info, "PARTITION", part);
	            	messages.add(vm);
	            }
	        }

	        // The warning applies only when moving from one of these three i5/OS levels to a level
	        // outside the set. A change within the set keeps the client SCSI slots.
	        if (((oldOS == OperatingSystemImpl.I5OS_V6R1M0) ||
	                (oldOS == OperatingSystemImpl.I5OS_V6R1M1) ||
	                (oldOS == OperatingSystemImpl.I5OS_V7R1M0)) &&
	                		(newOS != OperatingSystemImpl.I5OS_V6R1M0) &&
	                		(newOS != OperatingSystemImpl.I5OS_V6R1M1) &&
	                		(newOS != OperatingSystemImpl.I5OS_V7R1M0))
	        {
	            if (part.isClientSCSI()) 
	            {
		           	String info = getMessage("PARTITION_OS_CHANGE_REMOVE_CLIENT_SCSI_SLOTS", new String[] {part.getName()});
	            	ValidationMessage vm = new ValidationMessage("WARNING", info, "PARTITION", part);
	            	messages.add(vm);
	            }
	        }

			// If the partition has client fibre channel slot defined and the version is downgraded
			// then show a warning 
	        if (((oldOS == OperatingSystemImpl.I5OS_V6R1M1) ||
	                (oldOS == OperatingSystemImpl.I5OS_V7R1M0)) &&
	                ((newOS != OperatingSystemImpl.I5OS_V6R1M1) && (newOS != OperatingSystemImpl.I5OS_V7R1M0)) ) 
	        {
	            if (part.isClientFibre()) 
	            {
		           	String info = getMessage("PARTITION_OS_CHANGE_REMOVE_CLIENT_VIRTUAL_FIBRE_CHANNEL_SLOTS", new String[] {part.getName()});
	            	ValidationMessage vm = new ValidationMessage("WARNING", info, "PARTITION", part);
	            	messages.add(vm);
	            }
	            
	        }
	        
	        // The inquiry result is always built, even with no messages.
	        result = new InquiryResult(messages, true);
	        return result;
        }finally {
            mu.inquiryComplete(result);
        }
		
	}

    @Override
    public ActionResult setOperatingSystem(String part, String os)
    throws InsulationConversionException, ActionFailedException
    {
        // Check for nulls in arguments.
        if (part == null) {
            throw new NullPointerException("partition");
        }
        if (os == null) {
            throw new NullPointerException("os");
        }
        PartitionSetter partObj = (PartitionSetter) this.resolveP5Partition(part);
        OperatingSystem osObj = this.resolveOperatingSystem(os);

        return this.setOperatingSystem(partObj, osObj);
    } // setOperatingSystem

    @Override
    public ActionResult setOperatingSystem(Partition part, OperatingSystem newOS)
    throws ActionFailedException
    {
    	PartitionSetter partObj = (PartitionSetter)part;
    	ActionResult result = null;
        MethodUtilities mu = new MethodUtilities(this);
        try {
           // Check for nulls in arguments.
            mu.actionInit(false, "setOperatingSystem", null,
                    new Object[] {part, newOS},                           // Args
                    new String[] {"partition", "os"},                     // Arg names
                    new boolean[] {true, true},                         // Arg is supported setter argument?
                    new boolean[] {true, false});                       // Arg is out of scope?

            OperatingSystem oldOS = part.getOperatingSystem();
            // Operating systems are compared by reference, so the same constant means there is
            // nothing to do.
            if (newOS==oldOS){
                result=mu.noAction();
                return result;
            }
            // Initialize the system of the partition
            mu.actionInitSystem(part);
            
            P5SystemSetter system = (P5SystemSetter)part.getSystem();
            // Check for primary
            result=checkForPrimary(system, part, newOS);
            // A non-null result from the primary check aborts before the test or any change.
            if (null!=result) {
                return result;
            }
            // Test the reassignment first
	  			
            TestReassignPartitionOSResult testResult = system.testReassignPartitionOS(partObj, newOS);
            List vmList = testResult.getValidationMessageList();
            List lvmList = null;
            // The reassignment is applied only when the test reports no validation messages.
            // Otherwise the messages are returned, lvmList stays null and the partition is left
            // unchanged.
            if (vmList==null || vmList.isEmpty()){ // Test complete, now do the action
		
                // null out the fields that are no longer valid.
                if (testResult.getLoadSourceChangeNeeded()) 
		{
                    // Fields the new OS cannot keep are invalidated before the reassignment
                    // itself.
                    system.invalidatePartitionLoadSource(partObj);
	        }
	        if (testResult.getAlternateRestartDeviceChangeNeeded())
		{
		    system.invalidatePartitionAlternateRestartDevice(partObj);
	        }

	        if (testResult.getPrimaryConsoleChangedNeeded()) 
		{
	            system.invalidatePartitionPrimaryConsole(partObj);
	        }

	        if (testResult.getAlternateConsoleChangeNeeded()) 
		{
	            system.invalidateAlternateConsole(partObj);
	        }

	        if (testResult.getInstallSourceChangeNeeded()) 
		{
                    partObj.setInstallSource(null);
	        }

	        if (testResult.getInstallTargetChangeNeeded() ||
	            (newOS.getType() == "Linux")) 
		{
                    partObj.setInstallTarget(null);
	        }
                
                // Remember whether the partition had no operating system yet
                boolean oldOSisNull = false;
                // This must be read before reassignPartitionOS below, which replaces the operating
                // system.
                if (part.getOperatingSystem() == null)
                {
                   oldOSisNull = true;
                }
                
	  		    // Element 0 reports that the virtual slots changed and element 1 reports that
	  		    // memory was recalculated. Both become warnings in lvmList, not in vmList.
	  		    boolean reassignMsg[] = system.reassignPartitionOS(partObj, newOS);
                // The partition list is reset right after the reassignment, before the slot
                // cleanup below.
                resetPartitionListForSPT(system);
                lvmList = new ArrayList();
                String argArray[] = {part.getName()};
                if (reassignMsg[0]){ //Warn that the virtual slots have changed
                    String warningMessage = getMessage("PARTITION_VIRTUAL_SLOT_CHANGED", argArray);
                    lvmList.add(new ValidationMessage("WARNING",
                            warningMessage, "PARTITION", newOS));
                }
                if (reassignMsg[1]){ //Warn that the memory has been recalculated
                    String warningMessage = getMessage("PARTITION_MEMORY_CHANGED", argArray);
                    lvmList.add(new ValidationMessage("WARNING",
                            warningMessage, "PARTITION", newOS));
                }
                
	            // Remove client virtual SCSI slots when the level of the OS changes
	            // to one that does not have them
	        	if ( ((oldOS == OperatingSystemImpl.I5OS_V6R1M0) ||
	                		(oldOS == OperatingSystemImpl.I5OS_V6R1M1) ||
	                		(oldOS == OperatingSystemImpl.I5OS_V7R1M0)) &&
	                    (newOS != OperatingSystemImpl.I5OS_V6R1M0) &&
	                    (newOS != OperatingSystemImpl.I5OS_V6R1M1) &&
	                    (newOS != OperatingSystemImpl.I5OS_V7R1M0) ) 
	        	 {
	        		// Only client slots are deleted. Server slots in this partition are kept.
	        		if (part.isClientSCSI())
		        	{
		        
		        		// delete client scsi slots but keep the server slots
	        			List slots = part.getVirtualSlots();
	            
		        		// step through the slots and look for scsi client slots.
	            		for (int i=0; i < slots.size(); i++)
	            		{
	            			VirtualSlot slot = (VirtualSlot) slots.get(i);
	            			if (slot instanceof VirtualDisk)
	            			{						        
	            				VirtualDisk vd = (VirtualDisk) slot;
		    						
	            				if (!vd.isServer())
	            				{
		    							
	            					// we found one delete the slot
	            					VirtualDisk vdPeer = vd.getPeer();
	            					// The server peer in the other partition is deleted before the
	            					// client slot, so both ends of the pair go together.
	            					deleteVirtualSlot(vdPeer.getPartition(), vdPeer, true);
	            					deleteVirtualSlot(part, vd, true);
	            					// Steps i back so the slot that moves into position i after
	            					// the deletion is not skipped. This relies on
	            					// deleteVirtualSlot removing the slot from the same list that
	            					// was read above.
	            					i--;
	            				}
	            			}
	            		}
		        	}    
	        	 }
	        	
	        	// Remove client virtual fibre channel slots when the new OS level does not support them
	        	if ( ((oldOS == OperatingSystemImpl.I5OS_V6R1M1) ||
	                (oldOS == OperatingSystemImpl.I5OS_V7R1M0)) &&
	        		((newOS != OperatingSystemImpl.I5OS_V6R1M1) &&
	                (newOS != OperatingSystemImpl.I5OS_V7R1M0) )
	           		)
	        	{
	        		// Unlike the SCSI case, there is no isClientFibre guard here. The loop simply
	        		// finds no client fibre slots if there are none.
	        		List slots = part.getVirtualSlots();
		            
	        		// step through the slots and look for client fibre channel slots.
		    		for (int i=0; i < slots.size(); i++)
		    		{
		    			VirtualSlot slot = (VirtualSlot) slots.get(i);
		    			if (slot instanceof VirtualFibre)
		    			{						        
		    				VirtualFibre vf = (VirtualFibre) slot;
		    						
		    				if (!vf.isServer())
		    				{
		    					// we found one delete the slot
		    					VirtualFibre vfPeer = vf.getPeer();
		    					deleteVirtualSlot(vfPeer.getPartition(), vfPeer, true);
		    					deleteVirtualSlot(part, vf, true);
		    					// Steps i back after the deletion so the next slot, now shifted
		    					// into index i, is still examined.
		    					i--;
		    				}
	           			}
		    		}
                } 

                // When setting the Operating System of a partition without one to VIOS,
                // add the VIOS availability priority of '191'
                if (oldOSisNull && newOS.equals(OperatingSystemImpl.VIOS))
                {
                    // Errors from setting the priority become the validation messages. vmList was
                    // null or empty on this path, so nothing is lost, but the OS change already
                    // made stays in place.
                    ActionResult avACResult = setPartitionAvailabilityPriorityHelper(part, 191);
                    if (avACResult != null)
                    {
                        List msgList = avACResult.getErrorMessages();
                        if (msgList != null && (!msgList.isEmpty()))
                        {
                            vmList = new ArrayList();
                            for (int idx = 0; idx < msgList.size(); idx++)
                            {
                                vmList.add(msgList.get(idx));
                            }
                        }

                    }
                }
                // In case the data protection specify is not supported for new Operating System, reset to no-data
                system.buildLVTModel(true);
                // NO_DATA_PROTECTION is never reset. Any other setting falls back to it only if
                // the new OS does not list it as valid.
                if (!PartImpl.NO_DATA_PROTECTION.equals(part.getDataProtectionSpecify()) &&
                        !system.getDataSource().getValidDataProtections(part).contains(part.getDataProtectionSpecify()))
                {
                    setDataProtectionSpecifyInternal(part, PartImpl.NO_DATA_PROTECTION);
                }
            }
            // return action result with validation message list
            result=new ActionResult(vmList, lvmList);
            return result;
        }finally {
            mu.actionComplete(result);
        }
    } // setOperatingSystem
    
    
    @Override
    public ActionResult setOSDescription(String part, String description)
    throws InsulationConversionException, ActionFailedException
    {
        // Check for nulls in arguments.
        if (part == null) {
            throw new NullPointerException("partition");
        }
        Partition partObj = resolveP5Partition(part);
        // Only the partition is null-checked. The description is passed through resolveString.
        return setOSDescription(partObj, resolveString(description));
    } // setOSDescription

    @Override
    public ActionResult setOSDescription(Partition part, String description)
    throws ActionFailedException
    {
        // The result starts as OK, so a successful set returns it unchanged.
        ActionResult result = ACTION_OK;
        MethodUtilities mu = new MethodUtilities(this);
        try {
            // Check for nulls in arguments.
            mu.actionInit(true, "setOSDescription", null,
                    new Object[] {part, description},                                   // Args
                    new String[] {"partition", "description"},                          // Arg names
                    new boolean[] {true, false},             // Arg is supported setter argument?
                    new boolean[] {true, false});                        // Arg is out of scope?

            // An unchanged description, including two nulls if areEqual treats them as equal, is
            // reported as no action.
            if (areEqual(part.getOSDescription(), description)) {
                return (result=mu.noAction());
            }
            ((PartitionSetter)part).setOSDescription(description);
            return result;
        }finally {
            mu.actionComplete(result);
        }
    } // setOSDescription

    @Override
    public InquiryResult checkRemovePartition(String sys, String partition)
        throws InsulationConversionException, InquiryFailedException
    {
        // Check for nulls in arguments.
        if (partition == null) 
        {
            // The partition is checked before the system, so when both are null the message names
            // the partition.
            throw new NullPointerException("partition");
        }
        if (sys == null)
        {
            throw new NullPointerException("sys");
        }
        Partition partObj = this.resolveP5Partition(partition);
        return checkRemovePartition(this.resolveP5System(sys), partObj);

    }
        

}

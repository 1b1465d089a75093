/*
 * Implements the partition macro actions and playback entry points for a system plan, keeping two
 * models in step: the insulation objects (Partition, Slot, VirtualSlot and their Setter
 * interfaces) and the LVT partition configuration, reached through the system's model mapping or
 * InsulationToLVTConverter. Most actions come in two forms. The string form null-checks its
 * arguments, resolves the string IDs with the inherited resolve helpers and calls the object form.
 * The object form runs between a MethodUtilities actionInit or inquiryInit call and a matching
 * complete call in a finally block. Object forms usually return a no-action result when the value
 * is unchanged, then call actionInitSystem and write the LVT side and the insulation side. Check
 * methods only gather ValidationMessage warnings or errors into an InquiryResult, while private
 * helpers such as deleteVirtualSlot, setInstallTarget, setLoadSource and
 * removePartitionsFromSystem carry the shared multi-step changes.
 */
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
import com.ibm.spt.insulation.p5.InstallSource;
import com.ibm.spt.insulation.p5.InstallTarget;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.SANVolume;
import java.util.Iterator;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.SystemPlanSetter;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.p5.BackingDevice;
import com.ibm.spt.insulation.p5.BackingDeviceSetter;
import com.ibm.spt.insulation.p5.EtherChannelSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.SANVolumeSetter;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;
import com.ibm.spt.insulation.p5.SharedEthernetAdapterSetter;
import com.ibm.spt.insulation.p5.SharedProcessorPool;
import com.ibm.spt.insulation.p5.StoragePool;
import com.ibm.spt.insulation.p5.StoragePoolSetter;
import com.ibm.spt.insulation.p5.VirtualDiskSetter;
import com.ibm.spt.insulation.p5.VirtualEthernet;
import com.ibm.spt.insulation.p5.VirtualEthernetSetter;
import com.ibm.spt.insulation.p5.VirtualSerialSetter;
import com.ibm.spt.insulation.p5.impl.PartitionImpl;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.spt.insulation.p5.AlternateRestartDevice;
import com.ibm.spt.insulation.p5.Console;
import com.ibm.spt.insulation.p5.LoadSource;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.SlotSetter;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.VirtualPeer;
import com.ibm.spt.insulation.p5.VirtualPeerSetter;
import com.ibm.spt.insulation.p5.VirtualSlotSetter;
import java.util.HashSet;
import com.ibm.spt.insulation.p5.EtherChannel;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPortSetter;
import com.ibm.spt.insulation.p5.Port;
import com.ibm.spt.insulation.p5.PortSetter;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.p5.UnitGroup;
import java.util.LinkedList;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;

/**
 * The class declares no fields of its own. Each action builds a fresh MethodUtilities and reads
 * all state from the partition, system and plan objects it is given, so calls do not share state
 * through this object.
 */
public class PartitionActionsImpl
    extends MacroActionsImpl
    implements PartitionActions, PartitionPlayback
{
    /**
     * Both arguments go straight to MacroActionsImpl; getMessage and getSystemPlan, which are
     * called throughout this class, are inherited.
     */
    public PartitionActionsImpl(Locale locale, SystemPlan sysPlan) {
        super(locale, sysPlan);
    }

    /**
     * The order of steps matters here. The duplicate-name and maximum-count checks run before
     * anything changes, and the LVT configuration must accept the partition before the insulation
     * system gets it. The primary partition name is read just before the insulation add, so
     * resetPartitionListIfNeeded can react if the add changed which partition is primary. A
     * ConfigException from the LVT side returns an error result and leaves the insulation system
     * untouched.
     */
    @Override
    public ActionResult addPartition(P5System sys, Partition part)
    throws ActionFailedException
    {
        // Stays null until a result is chosen, so an exception thrown earlier reaches
        // actionComplete as a null result.
        ActionResult result = null;
        MethodUtilities mu = new MethodUtilities(this);
        // The try covers every exit, including the early returns, so the finally block hands
        // actionComplete whichever result was returned.
        try {
            // Check for nulls in arguments.
            mu.actionInit(true, "addPartition", sys,
                    new Object[] {sys, part},                           // Args
                    new String[] {"system", "partition"},                     // Arg names
                    new boolean[] {true, true},                         // Arg is supported setter argument?
                    new boolean[] {true, false});                       // Arg is out of scope?
            // Check for duplicate partition name, if specified
            String partName=part.getName();
            // A partition without a name skips the duplicate check here; assignDefaultNameAndId
            // gives it a name further down.
            if (partName!=null){
                // Returns an error result naming the duplicate and the partition's ID, or null
                // when the name is free in this system.
                result=checkForDuplicateName(sys, part, partName);
                if (null!=result) {
                    return result;
                }
            }
            // Check for max partitions
            result=checkMaxPartitions(sys);
            // checkMaxPartitions returns non-null only when the system already holds exactly its
            // maximum number of active partitions.
            if (null!=result) {
                return result;
            }
            // Runs before the LVT conversion so that the converted LVT partition carries the same
            // default name and ID as the insulation partition.
            PartitionUtils.assignDefaultNameAndId(sys, (PartitionSetter) part);
            // convert to LVT partition
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition = InsulationToLVTConverter.convertPartition(part);
            // add it to LVT configuration
            LPARConfig configuration=mu.getLVTSystem();
            // The LVT add comes first, so a rejected partition reaches neither the model mapping
            // nor the insulation system. The mapping entry is added only after the LVT add returns
            // normally.
            try{
                configuration.addPartition(lvtPartition);
                addPartitionToMap(sys, part, lvtPartition);
            }catch (ConfigException ce){
                // The private actionError overload turns the ConfigException into
                // ValidationMessages attached to this partition, after printing its stack trace.
                result = actionError(ce, part);
                return result;
            }
            // This add may change the primary partition
            String savedPrimaryPartitionName = getPrimaryPartitionName(sys);

            ((P5SystemSetter)sys).addPartition(part);

            // If the primary partition changed, reset the partition list

            resetPartitionListIfNeeded(sys, savedPrimaryPartitionName);

            // Reached only after the LVT configuration, the mapping and the insulation system all
            // hold the new partition.
            result=ACTION_OK;
            return result;
        }finally {
            mu.actionComplete(result);
        }
    } // addPartition


    /**
     * String form. Both IDs must be non-null; they are resolved to objects, and the object form
     * does the work and the recording.
     */
    @Override
    public ActionResult addPartition(String sys, String part) throws InsulationConversionException, ActionFailedException
    {
        // Check for nulls in arguments.
        MethodUtilities.checkForNulls(new Object[] {sys, part},
                new String[] {"system", "partition"});
        // resolveP5System and resolveP5Partition throw InsulationConversionException when an ID
        // does not resolve, before any action starts.
        P5System sysObj = resolveP5System(sys);
        Partition partObj = resolveP5Partition(part);
        return addPartition(sysObj, partObj);
    } // addPartition


	/**
	 * String form of the OS-change inquiry. Null arguments fail fast with a NullPointerException
	 * named after the argument, checked in the order partition, then os.
	 */
	@Override
	public InquiryResult checkSetOperatingSystem(String part, String os) throws InsulationConversionException, InquiryFailedException 
	{
		// Check for nulls in arguments.
		if (part == null)
		{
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
  
	/**
	 * Predicts what setOperatingSystem would disturb and makes no setter calls itself. It can add
	 * one combined warning listing the settings the new OS would invalidate. Leaving VIOS adds one
	 * warning for each kind of VIOS entity the partition holds. Moving off the newer i5/OS levels
	 * adds warnings about client virtual SCSI or fibre slots that would go.
	 */
	@Override
	public InquiryResult checkSetOperatingSystem(Partition part, OperatingSystem newOS) throws InquiryFailedException 
	{
		// Null until the InquiryResult is built, so inquiryComplete sees null if an exception
		// escapes first.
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
	        
	        // The test result reports, flag by flag, which dependent settings the new OS would
	        // invalidate. setOperatingSystem calls the same test before it applies anything.
	        TestReassignPartitionOSResult testReassignPartitionOSResult =
	        		part.getSystem().testReassignPartitionOS(part, newOS);
	        
	        List messages = new ArrayList();
	        
	        // Construct the full message string at once and only if needed
	        int count = 0;
	        // Index 0 holds the partition name, and indexes 1 to 6 receive the names of affected
	        // settings in a fixed order, with count pointing at the last one filled. For example,
	        // if only the load source and the primary console are flagged, count ends at 2. The
	        // array then holds the name, the LOAD_SOURCE text and the PRIMARY_CONSOLE text.
	        String[] messageParams = new String[7];
	        messageParams[0] = part.getName();
	        // Each set flag appends one localized item name and increments count. The order of
	        // items in the message therefore follows these checks, not the order in which problems
	        // were found.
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
	
	        // No warning is added when none of the six settings is affected.
	        if (0 != count)
	        {
	            String info = "";
	            // The key is chosen by count so that the template's placeholders match the number
	            // of filled items. A count of 6 falls through to the final else and uses
	            // PARTITION_OS_CHANGE6.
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
	
	            // This warning is attached to the new operating system object, while the VIOS and
	            // downgrade warnings below are attached to the partition.
	            messages.add(new ValidationMessage("WARNING",
	        							info, "PARTITION",  newOS));
	        }
	        
	    	// Operating systems are compared by identity against the OperatingSystemImpl
	    	// constants, both here and in the version checks below.
	    	OperatingSystem oldOS = part.getOperatingSystem();
	        // Only a change away from VIOS adds these warnings. Keeping VIOS, or moving from
	        // another OS to VIOS, adds none.
	        if (oldOS == OperatingSystemImpl.VIOS && newOS != OperatingSystemImpl.VIOS)
	        {
	            ValidationMessage vm = null;
	            String info = null;
	        	        	
	            // Each construct...String helper joins the names of the listed objects into one
	            // string. An empty result means the category is empty, and no warning is added for
	            // it.
	            String volumesString = SANVolumeActionsImpl.constructSANVolumeString(part.getSANVolumes());
	            if (!volumesString.equals("")) {
		           	info = getMessage("PARTITION_DELETE_SAN_VOLUMES", new String[] {part.getName(), volumesString});
	            	vm = new ValidationMessage("WARNING", info, "PARTITION", part);
	            	messages.add(vm);
	            }
	            // The same variable is reused for the remaining categories; each category is
	            // tested and warned about on its own.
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

	        // Fires only when the old OS is V6R1M0, V6R1M1 or V7R1M0 and the new OS is none of
	        // those three. Moving between two of those levels adds nothing.
	        if (((oldOS == OperatingSystemImpl.I5OS_V6R1M0) ||
	                (oldOS == OperatingSystemImpl.I5OS_V6R1M1) ||
	                (oldOS == OperatingSystemImpl.I5OS_V7R1M0)) &&
	                		(newOS != OperatingSystemImpl.I5OS_V6R1M0) &&
	                		(newOS != OperatingSystemImpl.I5OS_V6R1M1) &&
	                		(newOS != OperatingSystemImpl.I5OS_V7R1M0))
	        {
	            // The version change alone is not enough; the partition must currently report
	            // client virtual SCSI slots.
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
	            // Same pattern for client virtual fibre slots, except that only V6R1M1 and V7R1M0
	            // count as the levels that keep them.
	            if (part.isClientFibre()) 
	            {
		           	String info = getMessage("PARTITION_OS_CHANGE_REMOVE_CLIENT_VIRTUAL_FIBRE_CHANNEL_SLOTS", new String[] {part.getName()});
	            	ValidationMessage vm = new ValidationMessage("WARNING", info, "PARTITION", part);
	            	messages.add(vm);
	            }
	            
	        }
	        
	        // The second argument, true, asks for details, as the returnDetails flag does in the
	        // other inquiries.
	        result = new InquiryResult(messages, true);
	        return result;
        }finally {
            mu.inquiryComplete(result);
        }
		
	}

    /**
     * String form. Null arguments throw before resolution, partition first.
     */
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
        // The cast to PartitionSetter happens here, before the object form's actionInit runs.
        PartitionSetter partObj = (PartitionSetter) this.resolveP5Partition(part);
        OperatingSystem osObj = this.resolveOperatingSystem(os);

        return this.setOperatingSystem(partObj, osObj);
    } // setOperatingSystem

    /**
     * Applies an operating-system change in stages. After the no-action and primary checks, it
     * asks the system to test the change, and applies nothing unless the test returns no
     * validation messages. On success it clears invalidated settings, reassigns the OS and removes
     * client virtual slots the new level cannot keep. A partition that had no OS and becomes VIOS
     * gets availability priority 191. The LVT model is then rebuilt and an unsupported data
     * protection setting is dropped.
     */
    @Override
    public ActionResult setOperatingSystem(Partition part, OperatingSystem newOS)
    throws ActionFailedException
    {
    	// A partition that is not a PartitionSetter fails here with a ClassCastException, before
    	// actionInit runs.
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
            // Identity comparison: passing the same OperatingSystem object the partition already
            // has is a no-op.
            if (newOS==oldOS){
                result=mu.noAction();
                return result;
            }
            // Initialize the system of the partition
            mu.actionInitSystem(part);
            
            // The system comes from the partition, so the partition must already belong to one.
            // checkForPrimary then blocks the change when the partition is first in the system's
            // list, the new OS cannot be primary, and no other primary candidate would remain.
            P5SystemSetter system = (P5SystemSetter)part.getSystem();
            // Check for primary
            result=checkForPrimary(system, part, newOS);
            if (null!=result) {
                return result;
            }
            // Test the reassignment first
	  			
            TestReassignPartitionOSResult testResult = system.testReassignPartitionOS(partObj, newOS);
            // A non-empty list means the test found problems. The block below is skipped, these
            // messages become the result's first list, and nothing is changed.
            List vmList = testResult.getValidationMessageList();
            List lvmList = null;
            // Every step inside this block relies on the test having passed.
            if (vmList==null || vmList.isEmpty()){ // Test complete, now do the action
		
                // null out the fields that are no longer valid.
                if (testResult.getLoadSourceChangeNeeded()) 
		{
                    // These clearing steps follow the flags computed by the test, and they run
                    // before reassignPartitionOS is called.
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
                    // Only the insulation partition's install source is set to null here; the
                    // later buildLVTModel(true) call rebuilds the LVT side.
                    partObj.setInstallSource(null);
	        }

	        // A new OS whose type is Linux also clears the install target, even when the test did
	        // not flag it.
	        if (testResult.getInstallTargetChangeNeeded() ||
	            (newOS.getType() == "Linux")) 
		{
                    partObj.setInstallTarget(null);
	        }
                
                // Remember whether the partition had no operating system yet
                boolean oldOSisNull = false;
                // Read before reassignPartitionOS runs, so it reflects the partition's OS as it
                // was when the action began.
                if (part.getOperatingSystem() == null)
                {
                   oldOSisNull = true;
                }
                
	  		    // As the following checks show, index 0 reports changed virtual slots and index 1
	  		    // reports recalculated memory. Each true flag adds a warning to lvmList.
	  		    boolean reassignMsg[] = system.reassignPartitionOS(partObj, newOS);
                // The SPT partition list is rebuilt right after the reassignment.
                resetPartitionListForSPT(system);
                // lvmList becomes non-null only on this apply path; when the test fails it stays
                // null in the result.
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
	        		// Client SCSI slots are removed only when the partition currently reports any.
	        		if (part.isClientSCSI())
		        	{
		        
		        		// delete client scsi slots but keep the server slots
	        			List slots = part.getVirtualSlots();
	            
		        		// step through the slots and look for scsi client slots.
	            		for (int i=0; i < slots.size(); i++)
	            		{
	            			// The cast assumes every element of getVirtualSlots is a VirtualSlot.
	            			VirtualSlot slot = (VirtualSlot) slots.get(i);
	            			if (slot instanceof VirtualDisk)
	            			{						        
	            				VirtualDisk vd = (VirtualDisk) slot;
		    						
	            				// Only client-side disks are removed; server-side disks in this
	            				// partition stay.
	            				if (!vd.isServer())
	            				{
		    							
	            					// we found one delete the slot
	            					VirtualDisk vdPeer = vd.getPeer();
	            					// The peer is deleted first, and a disk without a peer is
	            					// deleted on its own. Both calls pass noLVT true, so they
	            					// change only the insulation model; the LVT model is rebuilt
	            					// by buildLVTModel(true) further down.
	            					if (vdPeer != null)
	            						deleteVirtualSlot(vdPeer.getPartition(), vdPeer, true);
	            					// Deletes the client slot from this partition with noLVT true.
	            					deleteVirtualSlot(part, vd, true);
	            					// Steps the index back to match the removal from the
	            					// partition's slot list, so the slot that shifts into this
	            					// position is examined next.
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
	        		// Unlike the SCSI block above, this block does not test isClientFibre first;
	        		// it scans every virtual slot of the partition.
	        		List slots = part.getVirtualSlots();
		            
	        		// step through the slots and look for client fibre channel slots.
		    		for (int i=0; i < slots.size(); i++)
		    		{
		    			VirtualSlot slot = (VirtualSlot) slots.get(i);
		    			if (slot instanceof VirtualFibre)
		    			{						        
		    				VirtualFibre vf = (VirtualFibre) slot;
		    						
		    				// Only client-side fibre slots are removed, each together with its
		    				// peer on the server partition.
		    				if (!vf.isServer())
		    				{
		    					// we found one delete the slot
		    					VirtualFibre vfPeer = vf.getPeer();
		    					deleteVirtualSlot(vfPeer.getPartition(), vfPeer, true);
		    					deleteVirtualSlot(part, vf, true);
		    					// Same index adjustment as in the SCSI loop.
		    					i--;
		    				}
	           			}
		    		}
                } 

                // When setting the Operating System of a partition without one to VIOS,
                // add the VIOS availability priority of '191'
                if (oldOSisNull && newOS.equals(OperatingSystemImpl.VIOS))
                {
                    // 191 lies inside the helper's 0 to 255 range, so the helper sets the priority
                    // on both models and returns ACTION_OK. The copy of error messages below
                    // matters only if the helper reports errors.
                    ActionResult avACResult = setPartitionAvailabilityPriorityHelper(part, 191);
                    if (avACResult != null)
                    {
                        List msgList = avACResult.getErrorMessages();
                        if (msgList != null && (!msgList.isEmpty()))
                        {
                            // Replaces vmList, which is empty or null at this point because the
                            // test passed.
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
                // The buildLVTModel(true) call just above comes first, so getValidDataProtections
                // answers for the new OS. A setting other than NO_DATA_PROTECTION that is missing
                // from that list is reset.
                if (!PartImpl.NO_DATA_PROTECTION.equals(part.getDataProtectionSpecify()) &&
                        !system.getDataSource().getValidDataProtections(part).contains(part.getDataProtectionSpecify()))
                {
                    // Goes through the internal helper, so both the LVT partition and the
                    // insulation partition receive NO_DATA_PROTECTION.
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
    
    
    /**
     * String form. Only the partition must be non-null; the description goes through resolveString
     * and may be null.
     */
    @Override
    public ActionResult setOSDescription(String part, String description)
    throws InsulationConversionException, ActionFailedException
    {
        // Check for nulls in arguments.
        if (part == null) {
            throw new NullPointerException("partition");
        }
        Partition partObj = resolveP5Partition(part);
        return setOSDescription(partObj, resolveString(description));
    } // setOSDescription

    /**
     * result starts as ACTION_OK, so the normal path returns it after the setter runs. A null
     * description is allowed, because its non-null flag is false. This action updates only the
     * insulation partition; no LVT partition is touched.
     */
    @Override
    public ActionResult setOSDescription(Partition part, String description)
    throws ActionFailedException
    {
        ActionResult result = ACTION_OK;
        MethodUtilities mu = new MethodUtilities(this);
        try {
            // Check for nulls in arguments.
            mu.actionInit(true, "setOSDescription", null,
                    new Object[] {part, description},                                   // Args
                    new String[] {"partition", "description"},                          // Arg names
                    new boolean[] {true, false},             // Arg is supported setter argument?
                    new boolean[] {true, false});                        // Arg is out of scope?

            // areEqual decides the no-op case, so setting the same description again returns
            // noAction.
            if (areEqual(part.getOSDescription(), description)) {
                return (result=mu.noAction());
            }
            ((PartitionSetter)part).setOSDescription(description);
            return result;
        }finally {
            mu.actionComplete(result);
        }
    } // setOSDescription

    /**
     * String form. The partition ID is checked before the system ID, and each null throws a
     * NullPointerException named after the argument.
     */
    @Override
    public InquiryResult checkRemovePartition(String sys, String partition)
        throws InsulationConversionException, InquiryFailedException
    {
        // Check for nulls in arguments.
        if (partition == null) 
        {
            throw new NullPointerException("partition");
        }
        if (sys == null)
        {
            throw new NullPointerException("sys");
        }
        Partition partObj = this.resolveP5Partition(partition);
        return checkRemovePartition(this.resolveP5System(sys), partObj);

    }

	
	/**
	 * Lists what removing one partition would take with it. That covers expansion units that
	 * become invalid, owned hardware slots and virtual slots. It also covers each kind of VIOS
	 * entity: SAN volumes (including pooled and shared ones), storage pools, mirrored pools, ether
	 * channels and shared ethernet adapters, including failover ones. One warning is added per
	 * non-empty category, and a confirmation warning follows only when at least one warning
	 * exists. Nothing is changed.
	 */
	@Override
	public InquiryResult checkRemovePartition(P5System sys, Partition partition) throws InquiryFailedException
	{
		boolean returnDetails = true;
		MethodUtilities methodUtil = new MethodUtilities(this);	
		InquiryResult result = null;
		try {  			
			String[] argnames = {"sys", "partition"} ;
			Object[] argvals = {sys, partition};
			boolean[] argIsNonNull = {true, true};
			boolean[] isSetter = {true, true};
			// This inquiryInit overload takes the non-null flags and the setter flags, without the
			// extra scope array the action overloads use.
			methodUtil.inquiryInit("checkRemovePartition", argvals, argnames, argIsNonNull, isSetter);

			// The partition's owned physical slots; the second argument true is passed as given.
			List slotList = sys.getSlotsOwnedByPartition(partition,true);
			List virtualSlotList = partition.getVirtualSlots();
			
			// Expansion unit groups that would become invalid once this partition is gone.
			List expUnitList = sys.getInvalidExpansionUnitGroups(true, partition);
		
			String partitionName = partition.getName();
			
			List messages = new ArrayList();
			
			if (expUnitList != null && !expUnitList.isEmpty()) {
				String expUnitsString = MessageUtils.generateExpansionUnitsString(expUnitList);
				String msg = getMessage("PARTITION_DELETE_EXPANSION_UNITS", partitionName, expUnitsString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);				
			}
			
			if (slotList != null && !slotList.isEmpty() ) {
				String slotsString = MessageUtils.generateSlotString(slotList, true, null);
				
				String msg = getMessage("PARTITION_DELETE_HARDWARE", partitionName, slotsString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}
			
			// Computed even for an empty list. The check below needs both a non-empty list and
			// non-empty text, so slots that produce no text add no warning.
			String virtualSlotsString = MessageUtils.generateVirtualSlotPartitionString(virtualSlotList);
			if (virtualSlotList != null && !virtualSlotList.isEmpty() && !virtualSlotsString.equals("")) {		
				String msg = getMessage("PARTITION_DELETE_VIRTUAL_SLOTS", partitionName, virtualSlotsString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}

			String SANVolumesString = SANVolumeActionsImpl.constructSANVolumeString(partition.getSANVolumes());
			if (!SANVolumesString.equals("")) {
				String msg = getMessage("PARTITION_DELETE_SAN_VOLUMES", partition.getName(), SANVolumesString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}
			
			String SANVolumesInPoolsString = SANVolumeActionsImpl.constructSANVolumeString(partition.getSANVolumesContainedInStoragePools());
			if (!SANVolumesInPoolsString.equals("")) {
				String msg = getMessage("PARTITION_DELETE_SAN_VOLUMES_IN_STORAGE_POOLS", partition.getName(), SANVolumesInPoolsString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}

			String SANVolumesMPIOString = SANVolumeActionsImpl.constructSANVolumeString(partition.getSANVolumesConfiguredForMPIO());
			if (!SANVolumesMPIOString.equals("")) {
				String msg = getMessage("PARTITION_DELETE_SAN_VOLUMES_MPIO", partition.getName(), SANVolumesMPIOString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}
			
			String storagePoolString = StoragePoolActionsImpl.constructStoragePoolString(partition.getStoragePools());
			if (!storagePoolString.equals("")) {
				String msg = getMessage("PARTITION_DELETE_STORAGE_POOLS", partition.getName(), storagePoolString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}
			
			String storagePoolMirroringConfiguredString = StoragePoolActionsImpl.constructStoragePoolString(partition.getStoragePoolsConfiguredForMirroring());
			if (!storagePoolMirroringConfiguredString.equals("")) {
				String msg = getMessage("PARTITION_DELETE_STORAGE_POOLS_MIRRORING", partition.getName(), storagePoolMirroringConfiguredString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}
			
			String etherChannelsString = EtherChannelActionsImpl.constructEtherChannelString(partition.getEtherChannels());
			if (!etherChannelsString.equals("")) {
				String msg = getMessage("PARTITION_DELETE_ETHERCHANNELS", partition.getName(), etherChannelsString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}

			String sharedEthernetAdapterString = SharedEthernetAdapterActionsImpl.constructSharedEthernetAdapterString(partition.getSharedEthernetAdapters());
			if (!sharedEthernetAdapterString.equals("")) {
				String msg = getMessage("PARTITION_DELETE_SHARED_ETHERNET_ADAPTER", partition.getName(), sharedEthernetAdapterString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}

			String sharedEthernetAdapterFailoverString = SharedEthernetAdapterActionsImpl.constructSharedEthernetAdapterString(partition.getSharedEthernetAdaptersConfiguredForFailover());
			if (!sharedEthernetAdapterFailoverString.equals("")) {
				String msg = getMessage("PARTITION_DELETE_SHARED_ETHERNET_ADAPTER_FAILOVER", partition.getName(), sharedEthernetAdapterFailoverString);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}	
			
			// The confirmation comes last, so callers see it after the detailed warnings.
			if (!messages.isEmpty()) {
				String msg = getMessage("PARTITION_CONFIRM_DELETE", partitionName);
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				messages.add(vMsg);
			}
				
			result = new InquiryResult(messages, returnDetails);
		
			return result; 
		} finally {			
			methodUtil.inquiryComplete(result);
		} 
	}

	/**
	 * String form. The partition ID is checked first, then the system ID, and both are resolved
	 * before the object form is called.
	 */
	@Override
	public ActionResult removePartition(String sysID, String partitionStringID) 
		throws InsulationConversionException {
		if (partitionStringID == null) throw new NullPointerException("partition");
		if (sysID == null) throw new NullPointerException("sys");
		
		Partition partition = resolveP5Partition(partitionStringID); 
		P5System system = resolveP5System(sysID);
		
		return removePartition(system, partition);
	}
	
	/**
	 * Returns ACTION_NOT_IMPLEMENTED without touching either model; removal with dependents goes
	 * through removePartitionAndParts.
	 */
	@Override
	public ActionResult removePartition(P5System sys, Partition partition) {
		return ACTION_NOT_IMPLEMENTED;
	}

	/**
	 * Single-partition variant of the aggregated removal inquiry. The partition is wrapped in a
	 * one-element list, so the same code builds the messages as for several partitions.
	 */
	@Override
	public InquiryResult checkRemovePartitionAndParts(P5System system, Partition partition) throws InquiryFailedException
	{
		boolean returnDetails = true;
		MethodUtilities methodUtil = new MethodUtilities(this);
		InquiryResult result = null;
		try {
			String[] argnames = {"system", "partition"} ;
			Object[] argvals = {system, partition};
			boolean[] argIsNonNull = {true, true};
			boolean[] isSetter = {true, true};
			methodUtil.inquiryInit("checkRemovePartitionAndParts", argvals, argnames, argIsNonNull, isSetter);
			
			List partitionIDsToRemove = new ArrayList();
			partitionIDsToRemove.add(partition);
			// Messages group the affected objects across all listed partitions, and each message
			// is attached to the first partition in the list.
			List<ValidationMessage> vMsgList = checkRemovePartitionsFromSystem(partitionIDsToRemove, system);
			
			result = new InquiryResult(vMsgList, returnDetails);
			
			return result;		
		} finally {
			methodUtil.inquiryComplete(result);
		}
	}

	@Override
	public InquiryResult checkRemovePartitionAndParts(String systemID, String partitionStringID) 
		throws InsulationConversionException, InquiryFailedException {
		if (systemID == null) throw new NullPointerException("system");
		if (partitionStringID == null) throw new NullPointerException("partition");
		
		Partition partition = resolveP5Partition(partitionStringID); 
		P5System system = resolveP5System(systemID);
		
		return checkRemovePartitionAndParts(system, partition);
	}

	/**
	 * Runs the aggregated removal inquiry over the given list. The list argument is marked
	 * non-null, with its setter flag false.
	 */
	@Override
	public InquiryResult checkRemovePartitionsAndParts(P5System system, List<Partition> partitionList) throws InquiryFailedException
	{
		boolean returnDetails = true;
		MethodUtilities methodUtil = new MethodUtilities(this);
		InquiryResult result = null;
		try {
			String[] argnames = {"system", "partitionList"} ;
			Object[] argvals = {system, partitionList};
			boolean[] argIsNonNull = {true, true};
			boolean[] isSetter = {true, false};
			methodUtil.inquiryInit("checkRemovePartitionsAndParts", argvals, argnames, argIsNonNull, isSetter);
			
			List<ValidationMessage> vMsgList = checkRemovePartitionsFromSystem(partitionList, system);
			
			result = new InquiryResult(vMsgList, returnDetails);
			
			return result;	
		} finally {
			methodUtil.inquiryComplete(result);
		}
	}
	
	/**
	 * String form. resolvePartitions turns the ID string into the list of partitions to check.
	 */
	@Override
	public InquiryResult checkRemovePartitionsAndParts(String systemID, String partitionStringIDsToRemove)
			throws InsulationConversionException, InquiryFailedException {
		if (systemID == null) throw new NullPointerException("system");
		if (partitionStringIDsToRemove == null) throw new NullPointerException("partitionStringIDsToRemove");
		P5System system = resolveP5System(systemID);
		List partitionList = resolvePartitions(partitionStringIDsToRemove);
		
		return checkRemovePartitionsAndParts(system, partitionList);
	}
	
	/**
	 * Removes one partition, together with what depends on it, through removePartitionsFromSystem.
	 * actionInit receives a copy of the partition, given the system, as its argument value, while
	 * the passed-in object is the one removed. simulationMode false is passed on as
	 * keepTowerCache, so the tower cache is cleared during removal.
	 */
	@Override
	public ActionResult removePartitionAndParts(P5System sys, Partition partition) throws ActionFailedException {
		boolean simulationMode = false;
		MethodUtilities methodUtil = new MethodUtilities(this);
		ActionResult result = null;
 		
		try {
			PartitionSetter partitionCopy = null;
			if (partition != null) {
				// The copy is taken before any removal work starts, so it reflects the partition
				// before its dependents are stripped.
				partitionCopy = (PartitionSetter) partition.copy();
				partitionCopy.setSystem(sys);
			}
			String[] argnames = {"system", "partition"} ;
			Object[] argvals = {sys, partitionCopy};
			boolean[] argIsNonNull = {true, true};
			boolean[] isSetter = {true, true};
			
			methodUtil.actionInit(simulationMode, "removePartitionAndParts", sys, argvals, argnames, argIsNonNull, isSetter);
			
			List partitionList = new ArrayList();
			// removePartitionsFromSystem first refuses to remove the last primary candidate. In
			// that case its error result is returned, and the loop that removes partitions does
			// not run.
			partitionList.add(partition);
			
			result = removePartitionsFromSystem(partitionList, sys, simulationMode);
			
			return result;
		} finally {
			methodUtil.actionComplete(result);
		}
	}
	
	@Override
	public ActionResult removePartitionAndParts(String systemID, String partitionStringID) 
		throws InsulationConversionException, ActionFailedException {
		if (systemID == null) throw new NullPointerException("system");
		if (partitionStringID == null) throw new NullPointerException("partition");
		
		Partition partition = resolveP5Partition(partitionStringID); 
		P5System system = resolveP5System(systemID);
		
		return removePartitionAndParts(system, partition);
	}

	/**
	 * List form of removePartitionAndParts. Every partition is copied and given the system for the
	 * actionInit argument, while the passed-in list is what gets removed.
	 */
	@Override
	public ActionResult removePartitionsAndParts(P5System sys, List<Partition> partitionList) throws ActionFailedException {
		boolean simulationMode = false;
		MethodUtilities methodUtil = new MethodUtilities(this);
            	ActionResult result = null;	
		try {
			List copyPartitionList = null;
			// A null list leaves copyPartitionList null; it is passed to actionInit with its
			// non-null flag set.
			if (partitionList != null) {
				copyPartitionList = new ArrayList();
				for (int i = 0; i < partitionList.size(); i++) {
					Partition tempPartition = partitionList.get(i);
					PartitionSetter partitionCopy = (PartitionSetter) tempPartition.copy();
					partitionCopy.setSystem(sys);
					copyPartitionList.add(partitionCopy);
				}
			}
		
			String[] argnames = {"system", "partitionList"} ;
			Object[] argvals = {sys, copyPartitionList};
			boolean[] argIsNonNull = {true, true};
			boolean[] isSetter = {true, false};
			
			methodUtil.actionInit(simulationMode, "removePartitionsAndParts", sys, argvals, argnames, argIsNonNull, isSetter);
			
			// The passed-in partitions, not the copies, are handed to the removal helper.
			result = removePartitionsFromSystem(partitionList, sys, simulationMode);
			
			return result;
		} finally {
			methodUtil.actionComplete(result);
		}
	}
	
	/**
	 * String form. Both strings must be non-null; resolvePartitions turns the second into the list
	 * to remove.
	 */
	@Override
	public ActionResult removePartitionsAndParts(String systemID, String partitionStringIDsToRemove) 
	throws InsulationConversionException, ActionFailedException {
		if (systemID == null) throw new NullPointerException("system");
		if (partitionStringIDsToRemove == null) throw new NullPointerException("partitionStringIDsToRemove");
		P5System system = resolveP5System(systemID); 
		List partitions = resolvePartitions(partitionStringIDsToRemove);
		return removePartitionsAndParts(system, partitions);
	}

	/**
	 * Runs before a copy and changes nothing. For each partition it checks the name, profile name
	 * and ID against the target system's partitions, and checks processor and memory totals. It
	 * also warns about settings a copy cannot keep: disk install targets, port install sources,
	 * consoles and load source, HEA ports, VIOS-entity slot references, shared SAN volumes,
	 * auto-install file names and virtual SCSI mappings. numCopies and the two server-partition
	 * lists may be null. The two lists are read as parallel, index i of the source list matching
	 * index i of the target list.
	 */
	@Override
	public InquiryResult checkCopyAndAddPartitions(List<Partition> partitionsToCopy,
													List<Integer> numCopies,
													P5System targetSystem,
													List<Partition> sourceSystemServerSCSIPartitions,
													List<Partition> targetSystemServerSCSIPartitions) throws InquiryFailedException {

		boolean returnDetails = true;
		MethodUtilities methodUtil = new MethodUtilities(this);
		InquiryResult result = null;
		try {
			String[] argnames = {"partitionsToCopy", "numCopies", "targetSystem", "sourceSystemServerSCSIPartitions", "targetSystemServerSCSIPartitions"} ;
			Object[] argvals = {partitionsToCopy, numCopies, targetSystem, sourceSystemServerSCSIPartitions, targetSystemServerSCSIPartitions};
			boolean[] argIsNonNull = {true, false, true, false, false};
			boolean[] isSetter = {false, false, false, false, false};
			methodUtil.actionInit(returnDetails, "checkCopyAndAddPartitions", targetSystem, argvals, argnames, argIsNonNull, isSetter);
				
			List<ValidationMessage> msgs = new ArrayList<ValidationMessage>();
			// partitionsToCopy must be non-null; numCopies, when given, is indexed in step with
			// it.
			for (int ii = 0; ii < partitionsToCopy.size(); ii++) {
				Partition partition = partitionsToCopy.get(ii);
				// One copy unless numCopies supplies a non-null value at the same index.
				int currentNumCopies = 1;
				if (numCopies != null) {
					Integer currentInt = (numCopies.get(ii));
					if (currentInt != null)
						currentNumCopies = currentInt.intValue();
				}

				String partitionName = partition.getName();
				String partitionProfileName = partition.getProfileName();
				// getId is unboxed, so every partition to copy must already have an ID.
				int partitionId = partition.getId().intValue();
				
				// check the target system to see if the partition name, profile name or ID conflict with any of theme
				boolean nameIsUnique = true;
				boolean profileNameIsUnique = true;
				boolean idIsUnique = true;

				// Holds the sum of the desired physical processors of every partition already on
				// the target system; freeMemory holds the matching sum of desired memory.
				double freePhysicalProcessors = 0;
				int freeMemory = 0;			
				boolean serverSCSIPartitionExists = false;
				boolean clientSCSIPartitionExists = false;
				
				List targetSystemPartitions = targetSystem.getPartitions();
				if (targetSystemPartitions != null && !targetSystemPartitions.isEmpty()) {
					for (int i = 0; i < targetSystemPartitions.size(); i++) {
						Partition targetPartition = (Partition) (targetSystemPartitions.get(i));
						
						// Each flag turns false at the first match, and the leading test skips
						// further comparisons once it has.
						if (nameIsUnique && partitionName.equals(targetPartition.getName()))
							nameIsUnique = false;
						
						if (profileNameIsUnique && partitionProfileName.equals(targetPartition.getProfileName()))
							profileNameIsUnique = false;
						
						if (idIsUnique && (partitionId == targetPartition.getId().intValue())) 
							idIsUnique = false;
						
						freePhysicalProcessors += (targetPartition.getDesPhysicalProcs());
						freeMemory += (targetPartition.getDesMemory().intValue());
						
						if (serverSCSIPartitionExists == false && targetPartition.isServerSCSICandidate())
							serverSCSIPartitionExists = true;
						
						if (clientSCSIPartitionExists == false && targetPartition.isClientSCSICandidate())
							clientSCSIPartitionExists = true;
					}
				}
				
				// walk through all the partition objects and see what we need to fix...
				
				// check for name conflict
				if (nameIsUnique == false) {
					String msg = getMessage("PARTITION_ADD_RENAME", partitionName, targetSystem.getName());
					ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);
				}
				
				// check for profile name conflict
				if (profileNameIsUnique == false) {
					String msg = getMessage("PARTITION_COPY_ADD_RENAME_PROFILE", partitionProfileName, targetSystem.getName(), partitionName);
					ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);
				}		

				// check for ID conflict
				if (idIsUnique == false) {
					String msg = getMessage("PARTITION_ADD_CHANGE_ID", Integer.toString(partitionId), targetSystem.getName(), partitionName);
					ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);
				}
				
				// check for the number of physical processors
				ProcessorFeature procFeature = targetSystem.getProcessorFeature();
				Double	currentUsableProcessors	= procFeature.getUsableProcessors();
				// Falls back to the processor count when no usable-processor value is set. Either
				// value is truncated to an int, so 7.5 usable processors count as 7.
				int totalUsableProcessors = currentUsableProcessors != null ? currentUsableProcessors.intValue() 
														: procFeature.getNumProcessors().intValue();
				
				double totalAvailMemoryGB = procFeature.getMemoryGBAsDouble();
				// The existing desire plus the new desire is multiplied by the copy count. For
				// example, existing 3.0 plus this partition's 1.5, with 2 copies, gives (3.0 +
				// 1.5) * 2 = 9.0. That exceeds 8 usable processors, so the warning is added.
				if ((freePhysicalProcessors + partition.getDesPhysicalProcs()) * currentNumCopies > totalUsableProcessors) {
					String msg = getMessage("PARTITION_ADD_INCREASE_PHYSICAL_PROCS", partitionName, targetSystem.getName());
					ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);
				}
				
				// Same form for memory, compared with getMemoryGBAsDouble. Existing 6 plus new 4,
				// with one copy, gives 10, which warns only when the reported total is below 10.
				if ( (freeMemory + partition.getDesMemory().intValue()) * currentNumCopies > totalAvailMemoryGB ) {
					String msg = getMessage("PARTITION_ADD_INCREASE_MEM", partitionName, targetSystem.getName());
					ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);
				}
				
				
				// check for the install target disk
				InstallTarget installTarget = partition.getInstallTarget();
				// Only a disk-drive install target warns, matching copyAndAddPartitions, which
				// clears exactly that kind of target on each copy.
				if (installTarget != null && installTarget.isDiskDriveType()) {
					String msg = getMessage("PARTITION_COPY_ADD_RECONFIGURE_INSTALL_TARGET", partitionName, targetSystem.getName());
					ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);
				}
				
				// check the install source for physical references
				InstallSource sourceInstall = partition.getInstallSource();
				// Port and HEA logical port install sources warn; copyAndAddPartitions clears both
				// kinds on each copy.
				if (sourceInstall != null && (sourceInstall.isPortType() || sourceInstall.isHEALogicalPortType())) {
					String msg = getMessage("PARTITION_COPY_ADD_RECONFIGURE_INSTALL_SOURCE", partitionName, targetSystem.getName());
					ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);
				}
				
				// Added for every partition without a condition. copyAndAddPartitions clears the
				// load source of every copy, and clears the consoles wherever canSet allows.
				String msg = getMessage("PARTITION_COPY_ADD_RECONFIGURE_CONSOLES_AND_LOAD_SOURCE", partitionName, targetSystem.getName());
				ValidationMessage vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
				msgs.add(vMsg);
				
				// check for remove HEA references
				List heaLogicalPorts = partition.getHeaLogicalPorts();
				// copyAndAddPartitions sets the HEA logical ports of each copy to null, so any
				// ports here produce this warning.
				if (heaLogicalPorts != null && !heaLogicalPorts.isEmpty()) {
					msg = getMessage("PARTITION_COPY_ADD_HEA_REFERENCES_REMOVED", partitionName, targetSystem.getName());
					vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);			
				}
				
				// check for non-embeedded slots that are referenced from VIOS component entities, and are now virtual
				List vslotsFromViosEntities = partition.getNonEmbeddedSlotsReferencedByVIOSEntities();
				// Non-embedded slots that VIOS entities refer to are listed with
				// generateSlotString.
				if (vslotsFromViosEntities != null && !vslotsFromViosEntities.isEmpty()) {
					String GenDesc = MessageUtils.generateSlotString(vslotsFromViosEntities, true, null);
					msg = getMessage("PARTITION_COPY_ADD_VIOS_ENTITY_REFERENCES_REMOVED", partitionName, GenDesc, targetSystem.getName());
					vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);																		
				}
				
				// check for shared SAN volumes mapped to this partition that are shared with other partitions
				List sanVolumesMappedToThisPartition = partition.getSANVolumes();
				if (sanVolumesMappedToThisPartition != null) {
					String sharedSanVolumes = "";
					// Collects volumes that are also mapped to a partition outside
					// partitionsToCopy. Each name is added only if it does not already occur in
					// the accumulated list. For example, if volume A is mapped to P1 and P2 and
					// only P1 is copied, the result is "A".
					for (Iterator sanIter = sanVolumesMappedToThisPartition.iterator(); sanIter.hasNext();) {
						SANVolume currentVolume = (SANVolume) sanIter.next();
						String volumeName = currentVolume.getName();
						List mappedPartitions = currentVolume.getPartitions();
						Iterator mappedIter = mappedPartitions.iterator();						
						while (mappedIter.hasNext()) {
							Partition currentPartition = (Partition) mappedIter.next();
							// Wrapping both strings in commas makes the test match whole names
							// only. With VOL10 already collected, ",VOL10," does not contain
							// ",VOL1,", so VOL1 is still added.
							if (!partitionsToCopy.contains(currentPartition) && ("," + sharedSanVolumes + ",").indexOf("," + volumeName + ",") == -1) {
								sharedSanVolumes = (sharedSanVolumes.equals("") ? volumeName : sharedSanVolumes + "," + volumeName);
							}
						}							
					}
					// sharedSanVolumes is now a comma seperated list of the volumes shared
					if (!sharedSanVolumes.equals("")) {						
						msg = getMessage("PARTITION_COPY_ADD_SAN_VOLUME_MPIO_UNCONFIGURED", partitionName, targetSystem.getName(), sharedSanVolumes);
						vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
						msgs.add(vMsg);										
					}					
				}				
											
				// check for auto install file
				String autoInstallFile = partition.getAutoInstallFile();
				// The unique name is worked out against the target plan, so it is the name a copy
				// would receive there. When it differs from the current name, the file would be
				// renamed.
				String autoInstallFileName = generateUniqueAutoinstallFileName(partition, targetSystem.getSystemPlan());
				if (autoInstallFile != null && !autoInstallFile.equals(autoInstallFileName)) {
					msg = getMessage("PARTITION_COPY_ADD_AUTOINSTALL_FILE_RENAMED", partitionName, autoInstallFile, targetSystem.getName(), autoInstallFileName);
					vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);											
				}
				
				String virtualSCSIMappingSlotsToRemove = "";
				String virtualSCSITargetPartitionNotSpecified = "";
				// Slot IDs that land in either list are reported as comma-separated text, for
				// example "3,5".
				List myVirtualSlots = partition.getVirtualSlots();
				
				// since we are copying a partition... we should check for virtual scsi mappings and ensure that mappings
				// to partitions that haven't been copied are reviewed... if there is no server side slot, then they can be removed
				if (myVirtualSlots != null) {
					for (Iterator iter = myVirtualSlots.iterator(); iter.hasNext();) {
						VirtualSlot currentSlot = (VirtualSlot) iter.next();
						if (currentSlot instanceof VirtualDisk) {
							VirtualDisk vDisk = (VirtualDisk) currentSlot;
							int virtualScsiSlotID = vDisk.getSlotID();
							boolean VirtualDiskServerSide = vDisk.isServer();
							VirtualDisk peerVirtualDisk = vDisk.getPeer();

							// A disk with no peer is listed for removal whether it is a server or
							// a client slot.
							if (peerVirtualDisk == null) {
								// virtual disk that is currently orphaned... remove it... we don't know where to resolve a mapping
								if (virtualSCSIMappingSlotsToRemove.equals(""))
									virtualSCSIMappingSlotsToRemove = Integer.toString(virtualScsiSlotID);
								else
									virtualSCSIMappingSlotsToRemove += "," + Integer.toString(virtualScsiSlotID);								
							}
							else {
								Partition peerPartition = vDisk.getPartition();
								// we don't care about processing slots peered to partitions being copied
								if (!partitionsToCopy.contains(peerPartition)) {
									// we are here since the peer parititon of this slot isn't being copied
									if (VirtualDiskServerSide) {
										// since it is server side, let's remove it (no one is the source)
										// remove this slot since the virtual client isn't being copied
										if (virtualSCSIMappingSlotsToRemove.equals(""))
											virtualSCSIMappingSlotsToRemove = Integer.toString(virtualScsiSlotID);
										else
											virtualSCSIMappingSlotsToRemove += "," + Integer.toString(virtualScsiSlotID);																												
									}
									else {
										// virtual client side... let's check to see if the virtual scsi source partitions exist
										// and if so, are the new server candidates?								
										
										boolean removeThisVirtualDisk = true;
										
										// Both lists must be present for a mapping to survive. The
										// match is positional: with source [V1, V2] and target
										// [T1, T2], a peer V2 maps to T2, and the mapping is kept
										// only if T2 is a server SCSI candidate.
										if (sourceSystemServerSCSIPartitions != null && targetSystemServerSCSIPartitions != null) {
											if (sourceSystemServerSCSIPartitions.contains(peerPartition)) {
												// means there is a partition on the target system that corresponds to this source partition that is an explicit virtual
												// scsi source
												Partition matchingTargetSystemVirtualScsiSourcePartition = targetSystemServerSCSIPartitions.get(sourceSystemServerSCSIPartitions.indexOf(peerPartition));
												if (matchingTargetSystemVirtualScsiSourcePartition != null && matchingTargetSystemVirtualScsiSourcePartition.isServerSCSICandidate()) {
													// whew... it is a candidate on the target sytem so we don't remove the mapping...
													removeThisVirtualDisk = false;														 
												}												
											}											
										}
										
										// Client disks whose server side has no suitable
										// counterpart on the target are reported through the
										// second message.
										if (removeThisVirtualDisk) {
											if (virtualSCSITargetPartitionNotSpecified.equals(""))
												virtualSCSITargetPartitionNotSpecified = Integer.toString(virtualScsiSlotID);
											else
												virtualSCSITargetPartitionNotSpecified += "," + Integer.toString(virtualScsiSlotID);
										}
									}									
								}
							}							
						}	
					}
				}
				
				// Server-side slots whose client is not copied are reported in one message
				// together with orphaned slots.
				if (!virtualSCSIMappingSlotsToRemove.equals("")) {
					// go one and construct the informational message
					msg = getMessage("PARTITION_COPY_ADD_VIRTUAL_SCSI_MAPPINGS_REMOVED", partitionName,
							targetSystem.getName(), virtualSCSIMappingSlotsToRemove);
					vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);
				}
				
				if (!virtualSCSITargetPartitionNotSpecified.equals("")) {
					msg = getMessage("PARTITION_COPY_ADD_VIRTUAL_SCSI_MAPPINGS_REMOVED_NO_TARGET_SPECIFIED", partitionName,
							targetSystem.getName(), virtualSCSITargetPartitionNotSpecified);
					vMsg = new ValidationMessage("WARNING", msg, "PARTITION", partition);
					msgs.add(vMsg);
				}
			}
			// Returned without changing either system.
			result = new InquiryResult(msgs, returnDetails);
							
			return result; 														
		} finally {
			methodUtil.inquiryComplete(result);
		}		
	}
	
	/**
	 * String form. Only the partition IDs and the target system ID must be non-null; numCopies and
	 * the two server-partition ID strings stay null when they are null.
	 */
	@Override
	public InquiryResult checkCopyAndAddPartitions(String partitionStringIDsToCopy, 
													String numCopies,
													String targetSystemID,
													String sourceSystemServerSCSIPartitionIds,
													String targetSystemServerSCSIPartitionIds)
		throws InsulationConversionException, InquiryFailedException {
		if (partitionStringIDsToCopy == null) throw new NullPointerException("partitionStringIDsToCopy");
		if (targetSystemID == null) throw new NullPointerException("targetSystemID");
		
		P5System targetSystem = resolveP5System(targetSystemID); 

		List partitionsToCopy = resolvePartitions(partitionStringIDsToCopy);
		List numCopies2 = numCopies != null ? resolveIntegers(numCopies) : null;

		List sourceSystemServerSCSIPartitions = null;
		if (sourceSystemServerSCSIPartitionIds != null)
			sourceSystemServerSCSIPartitions = resolvePartitions(sourceSystemServerSCSIPartitionIds);
		
		List targetSystemServerSCSIPartitions = null;
		if (targetSystemServerSCSIPartitionIds != null)
			targetSystemServerSCSIPartitions = resolvePartitions(targetSystemServerSCSIPartitionIds);
		
		return checkCopyAndAddPartitions(partitionsToCopy, numCopies2, targetSystem,
										 sourceSystemServerSCSIPartitions, targetSystemServerSCSIPartitions);
	}


	/**
	 * Copies partitions onto a target system, in two stages. First it collects blocking errors: a
	 * target already at its partition maximum, several partitions with any copy count above 1, a
	 * VIOS partition going to an IVM-validated target, and operating systems the target rejects.
	 * Only with no errors does it build each copy, strip what cannot carry over and rewire links
	 * among the copies. It then adds each copy to the LVT configuration and then to the target
	 * system, and reassigns slots.
	 */
	@Override
	public ActionResult copyAndAddPartitions(List<Partition> partitionsToCopy, List<Integer> numCopies, P5System targetSystem, List<Partition> sourceSystemServerSCSIPartitions, List<Partition> targetSystemServerSCSIPartitions) throws ActionFailedException{
		
		
		ActionResult actionResult = null;
		MethodUtilities methodUtilities = new MethodUtilities(this);
		// Starts true and becomes false when the first partition's plan differs from the target's
		// plan. The finally block then calls actionCompleteNoRecord instead of actionComplete.
		boolean record = true;
		try{
			methodUtilities.actionInit(false, "copyAndAddPartitions", targetSystem, new Object[]{partitionsToCopy, numCopies, targetSystem, sourceSystemServerSCSIPartitions, targetSystemServerSCSIPartitions}, 
					new String[]{"partitionsToCopy", "numCopies", "targetSystem", "sourceSystemServerSCSIPartitions", "targetSystemServerSCSIPartitions"}, 
					new boolean[]{true, false, true, false, false}, new boolean[]{false, false, false, false, false});

			// Check to ensure that the targetSystem can accept another partition
	        if(null != (actionResult = checkMaxPartitions(targetSystem)))
	        {
	            // The partition maximum is checked once for the whole request, before any copy is
	            // made.
	            return actionResult;
	        }
			
			List messages = new ArrayList();
			List informationalMessages = new ArrayList();

			for(int i = 0; i < partitionsToCopy.size(); i++){
				Partition partition = partitionsToCopy.get(i);
				// Only the first partition's plan decides whether the action is recorded; later
				// partitions are not compared.
				if(i == 0){
					// Check to determine if we are copying from current system to another system
					SystemPlan sourceSysPlan = partition.getSystem().getSystemPlan();
					SystemPlan destSysPlan = targetSystem.getSystemPlan();
					if(sourceSysPlan != destSysPlan){
						// don't need to record this action
						record = false;
					}
				}
			}

			// With one partition any copy count is allowed. With several, a single count above 1
			// adds the error and stops the loop.
			if(partitionsToCopy.size() > 1){
				// make sure that there aren't any values greater than 1 in the numCopies array
				if(numCopies != null){
					for(int i = 0; i < numCopies.size(); i++){
						Integer numCopy = numCopies.get(i);
						if(numCopy != null && numCopy.intValue() > 1){
							Partition partition = partitionsToCopy.get(0);
							// The error is attached to the first partition in the list, whichever
							// count triggered it.
							String warningMessage = getMessage("PARTITION_COPY_ADD_CANNOT_COPY_MULTIPLE_PARTITIONS");
							ValidationMessage warningValMsg = new ValidationMessage("ERROR", warningMessage, "FAILED_OPERATION", partition);
							messages.add(warningValMsg);
							break;
						}
					}
				}
			}

			
			// The first VIOS partition found ends the search, and one error covers the whole
			// request.
			if(targetSystem.isIvmValidationMode()){
				Partition viosPartition = null;

				for(int i = 0; viosPartition == null && i < partitionsToCopy.size(); i++){
					Partition partition = partitionsToCopy.get(i);
					OperatingSystem operatingSystem = partition.getOperatingSystem();
					if(operatingSystem == OperatingSystemImpl.VIOS){
						viosPartition = partition;
					}
				}
				if(viosPartition != null){
					String partitionName = viosPartition.getName();
					String ivmvalidationMessage = getMessage("PARTITION_COPY_ADD_CANNOT_COPY_VIOS_PARTITION_TO_IVM_SYSTEM", partitionName, targetSystem.getName());
					ValidationMessage ivmValidationMsg = new ValidationMessage("ERROR", ivmvalidationMessage, "FAILED_OPERATION", viosPartition);
					messages.add(ivmValidationMsg);
				}
			}

			List partitionsToBeAdded = new ArrayList();
			// Partitions whose operating system the target rejects for copying; null means none.
			List partitionsWithOSNotValidForCopy = targetSystem.getPartitionsWithInvalidOperatingSystemsForCopying(partitionsToCopy);
			if(partitionsWithOSNotValidForCopy != null){
				for(int i = 0; i < partitionsWithOSNotValidForCopy.size(); i++){
					Partition currPartition = (Partition)partitionsWithOSNotValidForCopy.get(i);
					OperatingSystem os = currPartition.getOperatingSystem();
					// A VIOS partition going to an IVM target is skipped here, because the error
					// above already reports it.
					if(os != OperatingSystemImpl.VIOS || !targetSystem.isIvmValidationMode()){
						String osNotValidMessage = getMessage("PARTITION_COPY_ADD_OS_NOT_VALID", currPartition.getName(), targetSystem.getName(), os.getVersion());
						ValidationMessage osNotValidATMsg = new ValidationMessage("ERROR", osNotValidMessage, "PARTITION", currPartition);
						messages.add(osNotValidATMsg);
					}
				}
			}

			// partitionsToBeAdded keeps, in list order, the partitions that passed the OS check.
			for(int i = 0; i < partitionsToCopy.size(); i++){
				Partition currPartition = partitionsToCopy.get(i);
				if(partitionsWithOSNotValidForCopy == null || !partitionsWithOSNotValidForCopy.contains(currPartition)){
					partitionsToBeAdded.add(currPartition);
				}
			}
			// Any collected error stops every copy. This informational message therefore names the
			// partitions that passed the OS check but still were not copied, joined with commas,
			// for example "P1,P2".
			if(messages.size() > 0 && !partitionsToBeAdded.isEmpty()){
				// Generate informational message indicating which partitions were NOT copied
				String partitionNames = "";
				for(int i = 0; i < partitionsToBeAdded.size(); i++){
					String currPartitionName = ((Partition)partitionsToBeAdded.get(i)).getName();
					if(partitionNames.equals("")){
						partitionNames = currPartitionName;
					}
					else{
						partitionNames = partitionNames + "," + currPartitionName;
					}
				}
				if(!partitionNames.equals("")){
					// there was at least one partition that couldn't get copied.
					String infoMessage = getMessage("PARTITION_COPY_ADD_DID_NOT_COPY", targetSystem.getName(), partitionNames);
					ValidationMessage infoATMsg = new ValidationMessage("INFORMATION", infoMessage, "PARTITION", partitionsToBeAdded.get(0));
					informationalMessages.add(infoATMsg);
				}
			}

			// All building happens inside this branch. With errors, the result below carries them
			// and neither model changes.
			if(messages.size() == 0){

				// maps each source partition to its copy
				Map activePartitionsToCopyPartitionNamesToPartitions = new HashMap();

				// The map declared above links each source partition to its copy. A partition
				// later in the list uses it to find the copies of earlier ones when rewiring
				// virtual SCSI pairs, SAN volumes and mirrored backing devices.
				for(int i = 0; i < partitionsToCopy.size(); i++){
					Partition partition = partitionsToCopy.get(i);
					OperatingSystem operatingSystem = partition.getOperatingSystem();
					// Defaults to one copy, as in the inquiry.
					int numCopiesOfCurrPartition = 1;
					if(numCopies != null){
						Integer numCopiesOfCurrPartitionInteger = numCopies.get(i);
						if(numCopiesOfCurrPartitionInteger != null){
							numCopiesOfCurrPartition = numCopiesOfCurrPartitionInteger.intValue();
						}
					}
					String partitionName = partition.getName();
					int partitionID = partition.getId();

					// Get the name of the auto-install file from the source partition
					String autoinstallFileName = null;

					// Check whether we are copying "cross platform"
					SystemPlan sourceSysPlan = partition.getSystem().getSystemPlan();
					SystemPlan targetSysPlan = targetSystem.getSystemPlan();
					// The auto-install file is carried over only between different plans. Within
					// one plan, autoinstallFileName stays null and the copy keeps whatever file
					// name copy() gave it.
					if(sourceSysPlan != targetSysPlan){

						// only AIX and Linux partitions carry an auto-install file
						String osType = operatingSystem.getType();
						// Only the AIX and Linux operating system types qualify.
						if(osType == "AIX"
								|| osType == "Linux"){
							autoinstallFileName = partition.getAutoInstallFile();
							if(autoinstallFileName != null){
								// When the source plan holds contents for the file, they are
								// stored in the target plan under a name made unique there.
								// Without contents, the source's file name is used as is.
								byte[] autoinstallContents = sourceSysPlan.getAutoinstallContents(autoinstallFileName);
								if(autoinstallContents != null){
									// Get a unique name for this auto-install file.
									autoinstallFileName = generateUniqueAutoinstallFileName(partition, targetSysPlan);
									((SystemPlanSetter)targetSysPlan).addAutoinstall(autoinstallFileName, autoinstallContents);
								}
							}
						}
					}

					// Each copy replaces the previous map entry for this source, so after the loop
					// the map holds the last copy made of each source partition.
					for(int numCopy = 0; numCopy < numCopiesOfCurrPartition; numCopy++){
						PartitionImpl newPartition = (PartitionImpl)partition.copy();
						activePartitionsToCopyPartitionNamesToPartitions.put(partition, newPartition);

						// ensure that the partitionName is unique
						if(!PartitionUtils.isUniquePartitionName(targetSystem, partitionName)){
							PartitionUtils.assignUniqueName(targetSystem, newPartition);
							newPartition.setProfileName(newPartition.getName());
						}

						// ensure that the partitionID is unique
						if(!PartitionUtils.isUniquePartitionId(targetSystem, partitionID) || partitionID > targetSystem.getMaximumNumberOfActivePartitions()){
							PartitionUtils.assignUniqueID(targetSystem, newPartition);
						}

						// if moving from POWER6 to POWER5, then set shareIdleProcs and availabilityPriority to null since we are not on a POWER6 system anymore
                        String systemTypeFrom = partition.getSystem().getPlatform().getArchitectureType();
                        String systemTypeTo = targetSystem.getPlatform().getArchitectureType();
                        // Only the POWER6 to POWER5 direction clears these two settings; other
                        // platform pairs keep them.
                        if("POWER6".equals(systemTypeFrom) && "POWER5".equals(systemTypeTo)){
                            newPartition.setAlwaysShareIdleProcs(null);
                            newPartition.setAvailabilityPriority(null);
                        }

						// if the install target is a disk drive, set the install target to null
						InstallTarget installTarget = partition.getInstallTarget();
						// The install target and install source are tested on the source partition
						// and cleared on the copy, matching the warnings in
						// checkCopyAndAddPartitions.
						if ( (installTarget != null) && (installTarget.isDiskDriveType()) ){
							newPartition.setInstallTarget(null);
						}

						// if the install source is a port or an HEA logical port, set the install source to null
						InstallSource installSource = partition.getInstallSource();
						if( (installSource != null) && (installSource.isPortType() || installSource.isHEALogicalPortType())){
							newPartition.setInstallSource(null);
						}

						// reset the primary and alternate console parameters
						if(newPartition.canSet(PartitionImpl.PRIMARY_CONSOLE)){
							newPartition.setPrimaryConsole(null);
						}
						if(newPartition.canSet(PartitionImpl.ALTERNATE_CONSOLE)){
							newPartition.setAlternateConsole(null);
						}

						// clear out the load source
						newPartition.setLoadSource(null);

						// clear out the alternate restart device
						newPartition.setAlternateRestartDevice(null);

						// Clear the HEA logical ports.
						newPartition.setHeaLogicalPorts(null);

						// Set the auto-install file name
						if(autoinstallFileName != null){
							newPartition.setAutoInstallFile(autoinstallFileName);
						}

						// Modify Virtual SCSI Adapters
						List oldVSAList = partition.getVirtualSlots();
						// Walks the source partition's slots and finds the matching slot on the
						// copy by slot ID, so the copy is expected to have the same slot IDs as
						// its source.
						if(oldVSAList != null && oldVSAList.size() > 0){
							for(int j = 0; j < oldVSAList.size(); j++){
								VirtualSlot vsa = (VirtualSlot)oldVSAList.get(j);
								if(vsa instanceof VirtualDisk){
									VirtualDisk oldVDisk = (VirtualDisk)vsa;
									int partitionVDiskSlotID = oldVDisk.getSlotID();

									VirtualDisk oldVDiskPeer = oldVDisk.getPeer();
									// A disk without a peer goes to the last else branch, where
									// the copy's disk is deleted.
									if(oldVDiskPeer != null){
										int partitionPeerVDiskSlotID = oldVDiskPeer.getSlotID();
										Partition oldVDiskPeerPartition = oldVDiskPeer.getPartition();

										// virtual disk peer partition exists in list of partitions to be copied
										if(partitionsToCopy.contains(oldVDiskPeerPartition)){
											Partition newVDiskPartition = (Partition)newPartition;
											Partition newVDiskPeerPartition = (Partition)activePartitionsToCopyPartitionNamesToPartitions.get(oldVDiskPeerPartition);
											if(newVDiskPartition != null && newVDiskPeerPartition != null){
												VirtualDisk newVDisk = (VirtualDisk)newVDiskPartition.getSlotWithID(partitionVDiskSlotID);
												VirtualDisk newVDiskPeer = (VirtualDisk)newVDiskPeerPartition.getSlotWithID(partitionPeerVDiskSlotID);

												// fix peers on new partition
												((VirtualDiskSetter)newVDisk).setPeer(newVDiskPeer);
												((VirtualDiskSetter)newVDiskPeer).setPeer(newVDisk);

												List hostedStorageVDiskList = null;
												// Hosted storage is read from whichever side of the
												// new pair is the server.
												if(newVDisk.isServer()){
													hostedStorageVDiskList = newVDisk.getHostedStorage();
												}
												else{
													hostedStorageVDiskList = newVDiskPeer.getHostedStorage();
												}
												// Part entries are dropped from the server side's
												// hosted storage; other kinds of hosted objects
												// stay. The k-- keeps the index on the element that
												// moved into the removed position.
												if(hostedStorageVDiskList != null && hostedStorageVDiskList.size() > 0){
													for(int k = 0; k < hostedStorageVDiskList.size(); k++){
														if((InsulationObject)hostedStorageVDiskList.get(k) instanceof Part){
															hostedStorageVDiskList.remove(k);
															k--;
														}
													}
												}
											}

										}
										// virtual disk peer partition DOES NOT exist in list of partitions to be copied
										else{
											// A server disk whose client partition is not being
											// copied is deleted from the copy.
											if(oldVDisk.isServer()){
												// delete virtual disk resource on client copy
												VirtualDisk virtualDiskToDelete = (VirtualDisk)newPartition.getSlotWithID(partitionVDiskSlotID);
												deleteVirtualSlot(newPartition, virtualDiskToDelete);
											}
											else{ // the virtual disk isn't a server on client copy
												// On an IVM-validated target, the client disk is
												// paired with the target's first partition, which
												// the inline note calls the VIO partition. A new
												// virtual serial slot there is paired with slot 0 of
												// the copy, and a new virtual disk, created with
												// true as its last argument, is paired with the
												// copy's disk.
												if(targetSystem.isIvmValidationMode()){
													// add new serial adapter peer to client on vioPartitionNewSystem
													PartitionSetter vioPartitionNewSystem = (PartitionSetter)targetSystem.getPartitions().get(0); // get the vio partition
													VirtualSerialSetter newVSA = (VirtualSerialSetter)ILayerFactory.createVirtualSerial(vioPartitionNewSystem, vioPartitionNewSystem.getSlotManager().getNextOpenSerialSlotId(), false);
													VirtualSerialSetter newVSAPeer = (VirtualSerialSetter)newPartition.getSlotWithID(0);
													newVSAPeer.setPeer(newVSA);
													newVSA.setPeer(newVSAPeer);
													vioPartitionNewSystem.addVirtualSlot(newVSA);

													// add a new Virtual Disk resource on vioPartitionNewSystem
													VirtualDiskSetter newVDiskPeerClient = (VirtualDiskSetter)ILayerFactory.createVirtualDisk(vioPartitionNewSystem, vioPartitionNewSystem.getSlotManager().getNextOpenSCSISlotId(), true);
													VirtualDiskSetter newVDiskPeer = (VirtualDiskSetter)newPartition.getSlotWithID(partitionVDiskSlotID);
													newVDiskPeer.setPeer(newVDiskPeerClient);
													newVDiskPeerClient.setPeer(newVDiskPeer);
													vioPartitionNewSystem.addVirtualSlot(newVDiskPeerClient);
												}
												else{ // you aren't copying onto an ivmsystem
													// Outside IVM, the client disk is re-paired with the
													// target partition matched by position to its old
													// server, if that partition exists and is a server
													// SCSI candidate. Otherwise the disk is deleted from
													// the copy.
													if((sourceSystemServerSCSIPartitions != null && targetSystemServerSCSIPartitions != null) && sourceSystemServerSCSIPartitions.contains(oldVDiskPeerPartition) && targetSystemServerSCSIPartitions.get(sourceSystemServerSCSIPartitions.indexOf(oldVDiskPeerPartition)) != null){
														PartitionSetter vioPartitionNewSystem = (PartitionSetter)targetSystemServerSCSIPartitions.get(sourceSystemServerSCSIPartitions.indexOf(oldVDiskPeerPartition));
														if(vioPartitionNewSystem != null && vioPartitionNewSystem.isServerSCSICandidate()){

															// add a new Virtual Disk resource on the selected vioPartitionNewSystem
															VirtualDiskSetter newVDiskPeerClient = (VirtualDiskSetter)ILayerFactory.createVirtualDisk(vioPartitionNewSystem, vioPartitionNewSystem.getSlotManager().getNextOpenSCSISlotId(), true);
															VirtualDiskSetter newVDiskPeer = (VirtualDiskSetter)newPartition.getSlotWithID(partitionVDiskSlotID);
															newVDiskPeer.setPeer(newVDiskPeerClient);
															newVDiskPeerClient.setPeer(newVDiskPeer);
															vioPartitionNewSystem.addVirtualSlot(newVDiskPeerClient);
														}
														else{
															// delete virtual disk resource on client copy
															VirtualDisk virtualDiskToDelete = (VirtualDisk)newPartition.getSlotWithID(partitionVDiskSlotID);
															deleteVirtualSlot(newPartition, virtualDiskToDelete);
														}
													}
													else{
														// delete virtual disk resource on client copy
														VirtualDisk virtualDiskToDelete = (VirtualDisk)newPartition.getSlotWithID(partitionVDiskSlotID);
														deleteVirtualSlot(newPartition, virtualDiskToDelete);
													}
												}
											}
										}
									} // end of if(oldVDiskPeer != null)
									else{
										// delete virtual disk resource on client copy
										VirtualDisk virtualDiskToDelete = (VirtualDisk)newPartition.getSlotWithID(partitionVDiskSlotID);
										deleteVirtualSlot(newPartition, virtualDiskToDelete);
									}
								}
							}
						}


						// Modify Virtual Ethernet Adapters
						List vAdapterList = newPartition.getVirtualSlots();
						// Scans the copy's slots. A trunked virtual ethernet, meaning one with
						// priority above 0, whose priority is already used in the same VLAN on the
						// target gets the next free trunk priority for that VLAN.
						if(vAdapterList != null && vAdapterList.size() > 0){
							for(int j = 0; j < vAdapterList.size(); j++){
								VirtualSlot vAdapter = (VirtualSlot)vAdapterList.get(j);
								if(vAdapter instanceof VirtualEthernet){
									VirtualEthernet vEthernet = ((VirtualEthernet)vAdapter);
									int vAdapterTrunkPriority = vEthernet.getTrunkPriority();
									// virtual ethernet is trunked
									if(vAdapterTrunkPriority > 0){
										int vAdapterVLANID = vEthernet.getVlanID();
										List existingVEthernetAdapterListInVLAN = targetSystem.getVirtualEthernetAdaptersInVLAN(vAdapterVLANID);
										boolean vAdapterTrunkConflict = false;
										if(existingVEthernetAdapterListInVLAN.size() > 0){
											for(int k = 0; k < existingVEthernetAdapterListInVLAN.size(); k++){
												VirtualEthernet existingVEthernetAdapter = (VirtualEthernet)existingVEthernetAdapterListInVLAN.get(k);
												if(existingVEthernetAdapter.getTrunkPriority() == vAdapterTrunkPriority){
													vAdapterTrunkConflict = true;
													break;
												}
											}
										}
										if(vAdapterTrunkConflict){
											int nextAvailableTrunk = targetSystem.getNextVLANTrunk(vAdapterVLANID);
											((VirtualEthernetSetter)vEthernet).setTrunkPriority(nextAvailableTrunk);
										}
									}
								}
							}
						}

						// A VIOS copy loses its adapter links. Ether channel adapters, SEA
						// adapters, SAN volume adapters, and storage pool disks and sizes are
						// cleared, and the remaining references are pointed at copies where they
						// exist.
						if(newPartition.getOperatingSystem() == OperatingSystemImpl.VIOS){
							// Modify EtherChannels
							List etherChannelList = newPartition.getEtherChannels();
							if(etherChannelList != null && etherChannelList.size() > 0){
								for(int j = 0; j < etherChannelList.size(); j++){
									EtherChannelSetter etherChannel = (EtherChannelSetter)etherChannelList.get(j);
									etherChannel.setPrimaryNetworkAdapters(null);
									etherChannel.setBackupNetworkAdapter(null);
								}
							}
							// Modify SharedEthernetAdapters
							List sharedEthernetAdapterList = newPartition.getSharedEthernetAdapters();
							if(sharedEthernetAdapterList != null && sharedEthernetAdapterList.size() > 0){
								for(int j = 0; j < sharedEthernetAdapterList.size(); j++){
									SharedEthernetAdapter sharedEthernetAdapter = (SharedEthernetAdapter)sharedEthernetAdapterList.get(j);
									((SharedEthernetAdapterSetter)sharedEthernetAdapter).setAdapter(null);
								}
							}
							// Modify SAN volumes
							List newPartitionSanVolumeList = newPartition.getSANVolumes();
							if(newPartitionSanVolumeList != null && newPartitionSanVolumeList.size() > 0){
								for(int j = 0; j < newPartitionSanVolumeList.size(); j++){
									SANVolume newPartitionSanVolume = (SANVolume)newPartitionSanVolumeList.get(j);	
									((SANVolumeSetter)newPartitionSanVolume).setAdapters(null);
									// The source partition's VIOS object with the same name gives
									// the list of partitions sharing this volume.
									SANVolume partitionSanVolume = (SANVolume)partition.getVIOSObjectWithName(newPartitionSanVolume.getName());
									if(partitionSanVolume != null){
										List partitionSanVolumePartitions = partitionSanVolume.getPartitions();
										for(int partitionSanVolumeKey = 0; partitionSanVolumeKey < partitionSanVolumePartitions.size(); partitionSanVolumeKey++){
											Partition partitionSanVolumePartition = (Partition)partitionSanVolumePartitions.get(partitionSanVolumeKey);
											if(!partitionsToCopy.contains(partitionSanVolumePartition)){
												List newPartitionSanVolumePartitions = newPartitionSanVolume.getPartitions();
												// delete the element at the same index of the newPartitionSanVolumePartitions 
												// (so long as newPartitionSanVolumePartitions && partitionSanVolumePartitions are sorted the same way)
												newPartitionSanVolumePartitions.remove(partitionSanVolumeKey);
											}
											else{
												// The sharing partition is also being copied. Its
												// copy takes its place in the volume's partition
												// list, and that copy's SAN volume list is pointed
												// at this copy's volume, matched by name.
												if(activePartitionsToCopyPartitionNamesToPartitions.containsKey(partitionSanVolumePartition)){
													Partition newPartitionSanVolumePartition = (Partition)activePartitionsToCopyPartitionNamesToPartitions.get(partitionSanVolumePartition);
													List newPartitionSanVolumePartitions = newPartitionSanVolume.getPartitions();
													for(int newPartitionSanVolumePartitionsKey = 0; newPartitionSanVolumePartitionsKey < newPartitionSanVolumePartitions.size(); newPartitionSanVolumePartitionsKey++){
														if(newPartitionSanVolumePartition.getName().equals(newPartitionSanVolumePartitions.get(newPartitionSanVolumePartitionsKey))){
															newPartitionSanVolumePartitions.set(newPartitionSanVolumePartitionsKey, newPartitionSanVolumePartition);
															break;
														}
													}

													// now fix the list of san volumes for the newPartitionSanVolumePartition that correspond to the current newPartitionSanVolume
													List newPartitionSanVolumePartitionSanVolumes = newPartitionSanVolumePartition.getSANVolumes();
													for(int newPartitionSanVolumePartitionSanVolumeKey = 0; newPartitionSanVolumePartitionSanVolumeKey < newPartitionSanVolumePartitionSanVolumes.size(); newPartitionSanVolumePartitionSanVolumeKey++){
														if(newPartitionSanVolume.getName().equals(((SANVolume)newPartitionSanVolumePartitionSanVolumes.get(newPartitionSanVolumePartitionSanVolumeKey)).getName())){
															newPartitionSanVolumePartitionSanVolumes.set(newPartitionSanVolumePartitionSanVolumeKey, newPartitionSanVolume);
														}
													}
												}
											}
										}
									}
								}
							}

							// Modify StoragePools
							List newPartitionStoragePoolList = newPartition.getStoragePools();
							// Each pool keeps its backing devices but loses its physical disks,
							// and its size is set to 0.0.
							if(newPartitionStoragePoolList != null && newPartitionStoragePoolList.size() > 0){
								for(int j = 0; j < newPartitionStoragePoolList.size(); j++){
									StoragePool newPartitionStoragePool = (StoragePool)newPartitionStoragePoolList.get(j);
									((StoragePoolSetter)newPartitionStoragePool).setPhysicalDisks(null);
									((StoragePoolSetter)newPartitionStoragePool).setSizeMB(0.0);
									List backingDevicesList = newPartitionStoragePool.getBackingDevices();
									if(backingDevicesList != null){
										for(BackingDevice currBackingDevice : (List<BackingDevice>)backingDevicesList){
											// For a mirrored backing device, the code goes from
											// the source pool with the same name to the source
											// device with the same name, then to its mirror's
											// partition. If that partition was copied, the pool
											// and device with the mirror's names are found in the
											// copy and paired in both directions. If it was not,
											// the mirror link is set to null.
											if(currBackingDevice.isMirroringConfigured()){
												List currSysStoragePoolsList = partition.getStoragePools();
												if(currSysStoragePoolsList != null){
													for(StoragePool currSysStoragePool : (List<StoragePool>)currSysStoragePoolsList){
														if(currSysStoragePool.getName().equals(newPartitionStoragePool.getName())){
															List currSysStoragePoolBackingDevices = currSysStoragePool.getBackingDevices();
															if(currSysStoragePoolBackingDevices != null){
																for(BackingDevice currSysBackingDevice : (List<BackingDevice>)currSysStoragePoolBackingDevices){
																	if(currSysBackingDevice.getName().equals(currBackingDevice.getName())){
																		BackingDevice currSysMirroredBackingDevice = currSysBackingDevice.getMirroredBackingDevice();
																		Partition associatedPartitionAtOppositeSide = (Partition)activePartitionsToCopyPartitionNamesToPartitions.get(currSysMirroredBackingDevice.getStoragePool().getPartition());
																		if(associatedPartitionAtOppositeSide != null){
																			List associatedPartitionAtOppositeSideStoragePoolsList = associatedPartitionAtOppositeSide.getStoragePools();
																			if(associatedPartitionAtOppositeSideStoragePoolsList != null){
																				for(StoragePool associatedStoragePool : (List<StoragePool>)associatedPartitionAtOppositeSideStoragePoolsList){
																					if(associatedStoragePool.getName().equals(currSysMirroredBackingDevice.getStoragePool().getName())){
																						List associatedStoragePoolBackingDeviceList = associatedStoragePool.getBackingDevices();
																						if(associatedStoragePoolBackingDeviceList != null){
																							for(BackingDevice associatedBackingDevice : (List<BackingDevice>)associatedStoragePoolBackingDeviceList){
																								if(associatedBackingDevice.getName().equals(currSysMirroredBackingDevice.getName())){
																									// the newPartition storage pool's backing device should be paired with the associatedBackingDevice
																									((BackingDeviceSetter)currBackingDevice).setMirroredBackingDevice(associatedBackingDevice);

																									// also, the associatedBackingDevice's mirror should now be the newPartition storage pool's backing device
																									((BackingDeviceSetter)associatedBackingDevice).setMirroredBackingDevice(currBackingDevice);
																									break;
																								}
																							}
																						}
																						break;
																					}
																				}
																			}
																			break;
																		}
																		else{
																			((BackingDeviceSetter)currBackingDevice).setMirroredBackingDevice(null);
																		}
																		break;
																	}
																}															
															}
															break;
														}
													}
												}												
											}
										}
									}
								}
							}
						}

						// The copy goes to the LVT configuration first. A ConfigException returns
						// an error before the copy reaches the mapping or the target system, while
						// copies added earlier in this call stay in place.
						com.ibm.as400.itsc.lparvalidater.lparconfig.Partition newPartitionLVT = InsulationToLVTConverter.convertPartition(newPartition);
						LPARConfig lparConfig = methodUtilities.getLVTSystem();
						try{
							lparConfig.addPartition(newPartitionLVT);
							addPartitionToMap(targetSystem, newPartition, newPartitionLVT);
						}catch (ConfigException x){
							actionResult = actionError(x, partition);
							return actionResult;
						}
						// Read just before the insulation add, so resetPartitionListIfNeeded can
						// react if the add changed the primary partition.
						String primaryPartitionName = getPrimaryPartitionName(targetSystem);
						((P5SystemSetter)targetSystem).addPartition(newPartition);

						resetPartitionListIfNeeded(targetSystem, primaryPartitionName);
						// if the partition is running shared processors then we need to set it's SharedProcessorPoolID to 0
						boolean shared = partition.isShared();
						// A shared-processor copy is put in pool ID 0 on the LVT side and in the
						// target's first shared processor pool on the insulation side.
						if(shared){
							newPartitionLVT.setSharedProcessorPoolID(0);
							newPartition.setSharedProcessorPool(targetSystem.getSharedProcessorPools().get(0));
						}
					}
				}

				// now update the slot manager for ALL partitions that were created
				Collection copiedPartitionsCollection = activePartitionsToCopyPartitionNamesToPartitions.values();
				// Slots are reassigned after all copies exist, so reassignment sees the final peer
				// links. Only the copies held in the map are visited.
				Iterator iter = copiedPartitionsCollection.iterator();
				Partition tempPartition = null;
				while(iter.hasNext()){
					tempPartition = (Partition)iter.next();
					tempPartition.getSlotManager().reassignSlots();
				}
				// In IVM mode the target's first partition, which may have gained server slots
				// above, is reassigned as well.
				if (targetSystem.isIvmValidationMode()){
					Partition vioPartitionNewSystem = targetSystem.getPartitions().get(0); // get the vio partition
					vioPartitionNewSystem.getSlotManager().reassignSlots();
				}

				// Cross-plan copies flag the target plan's partition actions as needing save and
				// restore. The cast assumes that plan returns a PartitionActionsImpl.
				if(!record){
					// set saveRestoreRequired to true
					PartitionActionsImpl sysPlanActions = (PartitionActionsImpl)targetSystem.getSystemPlan().getPartitionActions(getLocale());
					sysPlanActions.setSaveRestoreRequired(true);
				}

			}
		
		// With errors, the result carries them plus any did-not-copy note. After a successful
		// copy, both lists are empty.
		actionResult = new ActionResult(messages, informationalMessages);
		}
		finally
		{
			// The choice between recording and not recording follows the flag set from the first
			// partition. Early returns above also pass through here.
			if (record)
				methodUtilities.actionComplete(actionResult);
			else {
				methodUtilities.actionCompleteNoRecord(actionResult);
			}
		}
		return actionResult;
	}

   
   /**
    * Copy existing partitions to another P5System, with all arguments given as strings.
    * 
    * @param partitionStringIBMSerialsToCopy The string IDs of the partitions to copy.
    * @param partitionNumbersToCopy The numbers to use for the copied partitions.  May be <tt>null</tt>.
    * @param targetSystemIBMSerial The string ID of the system to copy the given partitions to.
    * @param replacementSystemIBMSerials The string IDs of the first list of replacement partitions.
    * May be <tt>null</tt> or empty.
    * @param replacementSystemNumbers The string IDs of the second list of replacement partitions.
    * May be <tt>null</tt> or empty.
    * @return The result of the copy.
    * @throws InsulationConversionException If one of the given string IDs could not be resolved.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult copyAndAddPartitions(String partitionStringIBMSerialsToCopy,
         String partitionNumbersToCopy,
         String targetSystemIBMSerial,
         String replacementSystemIBMSerials,
         String replacementSystemNumbers) throws InsulationConversionException, ActionFailedException {
      
      // Only the partition IDs and the target system ID are required. Empty strings for the two
      // server-partition lists are treated like null, and the counts are parsed only when present.
      if (partitionStringIBMSerialsToCopy == null) {
         throw new NullPointerException("partitionStringIDsToCopy");
      }
      if (targetSystemIBMSerial == null) {
         throw new NullPointerException("targetSystemID");
      }
      
      // Do the resolution of the objects.
      P5System targetSystem = resolveP5System(targetSystemIBMSerial);
      List<Partition> partitionsToCopy = resolvePartitions(partitionStringIBMSerialsToCopy);
      List<Integer> numbers = null;
      if (partitionNumbersToCopy != null) {
         numbers = resolveIntegers(partitionNumbersToCopy);
      }
      List<Partition> replacementSystems = null;
      if (replacementSystemIBMSerials != null && replacementSystemIBMSerials.length() != 0) {
         replacementSystems = resolvePartitions(replacementSystemIBMSerials);
      }
      List<Partition> replacementPartitions = null;
      if (replacementSystemNumbers != null && replacementSystemNumbers.length() != 0) {
         replacementPartitions = resolvePartitions(replacementSystemNumbers);
      }
      
      // Setup complete, do the command.
      return copyAndAddPartitions(partitionsToCopy, numbers, targetSystem, replacementSystems, replacementPartitions);
   }
   
   // ////////////////////////////////////////////////////////////
   // Set console action methods
   // ////////////////////////////////////////////////////////////
   
   /**
    * Change the console for this partition.
    *  
    * @param partition The partition.
    * @param consoleSlot The console slot, or <tt>null</tt> to mark the primary console
    *    as being "not set."
    * @return The result.
    * @throws ActionFailedException If the operation fails
    */
   @Override
   public ActionResult setPrimaryConsole(Partition partition, Slot consoleSlot) 
         throws ActionFailedException {
      // A null slot clears the primary console. Otherwise a Console is built from the slot, and
      // the object form checks and applies it.
      if (consoleSlot == null) {
         return setPrimaryConsoleObject(partition, null);
      } else {
         return setPrimaryConsoleObject(partition,
               ILayerFactory.createConsole(consoleSlot));
      }
   }
   
   /**
    * Change the primary console via the partition console object.
    * 
    * @param partitionStringID The string ID of the partition.
    * @param consoleStringID The string ID of the console to use.
    * @return The result of the operation.
    * @throws InsulationConversionException If no partition with the given string ID can be found, or
    * no console with the given string ID can be found.
    * @throws ActionFailedException If the command failed.
    */
   @Override
   public ActionResult setPrimaryConsoleObject(String partitionStringID, String consoleStringID) throws InsulationConversionException, ActionFailedException {
      // The partition must be non-null; the console ID goes to resolveConsole as given.
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      Console console = resolveConsole(consoleStringID);
      return setPrimaryConsoleObject(partition, console);
   }
   
   /**
    * Set the primary console to be the given console object.
    * 
    * @param partition The partition.
    * @param console The console.
    * @return The result.
    */
   @Override
   public ActionResult setPrimaryConsoleObject(Partition partition, Console console)
      throws ActionFailedException {
      
      // The console is checked against the plan, compared by identity with the current one and
      // written to the LVT model. The insulation partition is updated only when setConsoleInLVT
      // returns no messages, so a rejected console leaves it unchanged.
      ActionResult result = null;
      MethodUtilities util = new MethodUtilities(this);
      try {
         util.actionInit(
               true,
               "setPrimaryConsoleObject",
               null,
               new Object[] {partition, console},
               new String[] {"partition", "console"},
               new boolean[] {true, false},
               new boolean[] {true, false});
         
         // Null and media-type consoles skip the plan check.
         checkConsole(util, console);
         
         // Identity comparison: an equal but distinct Console object counts as a change.
         if (partition.getPrimaryConsole() == console) {
            result = util.noAction();
            return result;
         }
         
         util.actionInitSystem(partition);
         
         // true selects the primary console in the LVT call; the alternate-console form passes
         // false.
         List<ValidationMessage> messages = InsulationToLVTConverter.setConsoleInLVT(partition, console, true);
         if (messages.size() > 0) {
            result = new ActionResult(messages, null);
            return result;
         }

         ((PartitionSetter)partition).setPrimaryConsole(console);
         result = ACTION_OK; 
         return result;
         
      } finally {
         util.actionComplete(result);
      }
   }
   
   /**
    * Change the console for this partition, given string IDs for
    * both the partition and the IOA.
    * 
    * <p>
    * The HMC and thin console slot string IDs create consoles of the matching type
    * instead of resolving a slot.
    * 
    * @param partitionStringID The string ID of the partition.
    * @param consoleStringID The string ID of the IOA to use as a console.
    * @return The result.
    * @throws InsulationConversionException If no partition with the given ID can be
    * found or no slot with the given ID can be found.
    * @throws ActionFailedException If the operation fails.
    */
   @Override
   public ActionResult setPrimaryConsole(String partitionStringID, String consoleStringID) throws InsulationConversionException, ActionFailedException {
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      // These two fixed string IDs are not resolved as slots. Each one creates a Console from a
      // feature string instead.
      if (consoleStringID.equals("com.ibm.spt.insulation.p5.Slot:HMC_SLOT_STRINGID")) {
         return setPrimaryConsoleObject(partition, 
               ILayerFactory.createConsole("5550"));
      } else if (consoleStringID.equals("com.ibm.spt.insulation.p5.Slot:THINCONSOLE_SLOT_STRINGID")) {
         return setPrimaryConsoleObject(partition,
               ILayerFactory.createConsole("5552"));
      } else {
         // Any other console ID must resolve to a slot, which the slot form turns into a Console.
         Slot slot = resolveP5Slot(consoleStringID);
         return setPrimaryConsole(partition, slot);
      }
   }
   
   /**
    * Changes the alternate console for this partition.
    *  
    * @param partition The partition of interest.
    * @param consoleSlot The slot to set the alternate console to, or <tt>null</tt> to
    * clear the alternate console.
    * @return The result of the operation.
    */
   @Override
   public ActionResult setAlternateConsole(Partition partition, Slot consoleSlot)
         throws ActionFailedException {
      // A null slot clears the alternate console. Otherwise a Console is built from the slot and
      // handed to the object form.
      if (consoleSlot == null) {
         return setAlternateConsoleObject(partition, null);
      } else {
         return setAlternateConsoleObject(partition,
               ILayerFactory.createConsole(consoleSlot));
      }
   }
   
   /**
    * Change the alternate console via the partition console object.
    * 
    * @param partitionStringID The string ID of the partition.
    * @param consoleStringID The string ID of the console to use.
    * @return The result of the operation.
    * @throws InsulationConversionException If no partition with the given string ID can be found, or
    * no console with the given string ID can be found.
    * @throws ActionFailedException If the command failed.
    */
   @Override
   public ActionResult setAlternateConsoleObject(String partitionStringID, String consoleStringID) throws InsulationConversionException, ActionFailedException {
      // The partition must be non-null; the console ID goes to resolveConsole as given.
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      Console console = resolveConsole(consoleStringID);
      return setAlternateConsoleObject(partition, console);
   }
   
   /**
    * Changes the alternate console for this partition.
    * 
    * @param partition The partition of interest.
    * @param console The console.
    * @return The result of the action.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult setAlternateConsoleObject(Partition partition, Console console) 
      throws ActionFailedException {
      
      // Same flow as setPrimaryConsoleObject: plan check, identity no-op, LVT write, then the
      // insulation write only when the LVT step returns no messages.
      ActionResult result = null;
      MethodUtilities util = new MethodUtilities(this);
      try {
         util.actionInit(
               true,
               "setAlternateConsoleObject",
               null,
               new Object[] {partition, console},
               new String[] {"partition", "console"},
               new boolean[] {true, false},
               new boolean[] {true, false});
         
         checkConsole(util, console);
         
         if (partition.getAlternateConsole() == console) {
            result = util.noAction();
            return result;
         }
         
         util.actionInitSystem(partition);
         
         // false selects the alternate console in the LVT call.
         List<ValidationMessage> messages = InsulationToLVTConverter.setConsoleInLVT(partition, console, false);
         if (messages.size() > 0) {
            result = new ActionResult(messages, null);
            return result;
         }

         ((PartitionSetter)partition).setAlternateConsole(console);
         result = ACTION_OK; 
         return result;
         
      } finally {
         util.actionComplete(result);
      }
   }
   
   /**
    * Only consoles that are neither null nor of media type must be in the plan; checkInPlan
    * decides what happens when one is not.
    */
   private void checkConsole(MethodUtilities util, Console console) {
      if (console == null) {
         return;
      }
      
      if (console.isMediaType()) {
         return;
      }
      
      util.checkInPlan(console, "console");
   }
   
   /**
    * Changes the alternate console for this partition.
    *  
    * @param partitionStringID The string ID of the partition.
    * @param consoleStringID The string ID of the IOA to use as the new
    *    alternate console.
    * @return The result.
    * @throws InsulationConversionException If no partition with the given ID can be
    *        found or if no slot can be found with the given ID.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult setAlternateConsole(String partitionStringID, String consoleStringID) 
         throws InsulationConversionException, ActionFailedException {
      // Unlike the primary-console string form, no special console IDs are recognized here; every
      // console ID goes through resolveP5Slot.
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      Slot slot = resolveP5Slot(consoleStringID);
      return setAlternateConsole(partition, slot);
   }
   
   // ////////////////////////////////////////////////////////////
   // Set load source action methods
   // ////////////////////////////////////////////////////////////
   
   /**
    * Set load source in a partition via slot.
    * 
    * @param partition The partition to change.
    * @param loadSource The IOA slot to use as a load source.
    * @return The result of the operation.
    */
   @Override
   public ActionResult setLoadSource(Partition partition, Slot loadSource) throws ActionFailedException {

      // A null slot clears the load source. The action is a no-op when both old and new are null,
      // or when the current load source already uses the same slot object. Otherwise the private
      // setLoadSource helper validates, writes the LVT model and then the partition.
      ActionResult result = null;
      MethodUtilities util = new MethodUtilities(this);
      try {
         util.actionInit(
               true,
               "setLoadSource",
               null,
               new Object[] {partition, loadSource},
               new String[] {"partition", "loadSource"},
               new boolean[] {true, false},
               new boolean[] {true, false});
         
         if (loadSource != null) {
            util.checkInPlan(loadSource, "loadSource");
         }
         
         LoadSource origLoadSource = partition.getLoadSource();
         if (origLoadSource == null && loadSource == null) {
            result = util.noAction();
            return result;
         }
         // The current load source's slot is compared by identity with the requested slot.
         if (origLoadSource != null && origLoadSource.getSlot() == loadSource) {
            result = util.noAction();
            return result;
         }
         
         util.actionInitSystem(partition);
         
         List<ValidationMessage> messages = setLoadSource(loadSource, partition);

         // Any message from the helper means the partition's load source was not changed.
         result = new ActionResult(messages, null);
         return result;
         
      } finally {
         util.actionComplete(result);
      }
   }
   
   /**
    * Set load source in a partition, with both the partition and the IOA given via string IDs.
    * 
    * @param partitionStringID The string ID of the partition to set the load source in.
    * @param loadSourceStringID The string ID of the IOA slot to use.
    * @return The result of the operation.
    * @throws InsulationConversionException If the partition can't be found with the given string ID
    * or the slot can't be found with the given string ID.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult setLoadSource(String partitionStringID, String loadSourceStringID) throws InsulationConversionException, ActionFailedException {
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      Slot loadSource = resolveP5Slot(loadSourceStringID);
      return setLoadSource(partition, loadSource);
   }
   
   /**
    * Set load source in a partition via <tt>LoadSource</tt> info object.
    * 
    * @param partition The partition to set the load source in.
    * @param loadSource The load source for the given partition, or <tt>
    * null</tt> to clear the load source.
    * @return The result of the operation.
    */
   @Override
   public ActionResult setLoadSourceObject(Partition partition, LoadSource loadSource) throws ActionFailedException {
       // Like setLoadSource(Partition, Slot), but the comparison and the helper use the
       // installation-location object behind each LoadSource. Two different LoadSource objects for
       // the same device therefore count as equal.
       ActionResult result = null;
       MethodUtilities util = new MethodUtilities(this);
       try {
          util.actionInit(
                true,
                "setLoadSourceObject",
                null,
                new Object[] {partition, loadSource},
                new String[] {"partition", "loadSource"},
                new boolean[] {true, false},
                new boolean[] {true, false});
          
          if (loadSource != null) {
             util.checkInPlan(loadSource, "loadSource");
          }
          
          LoadSource lSource = partition.getLoadSource();
          if (lSource == null && loadSource == null) {
             result = util.noAction();
             return result;
          }
          // When exactly one side is null this test fails and the change goes ahead, which covers
          // both clearing and setting from empty.
          if (lSource != null && loadSource != null &&
                lSource.getI5OSInstallationLocationInsulationObject() == loadSource.getI5OSInstallationLocationInsulationObject()) {
             result = util.noAction();
             return result;
          }
          
          util.actionInitSystem(partition);
          
          List<ValidationMessage> messages = setLoadSource(loadSource != null ? 
                loadSource.getI5OSInstallationLocationInsulationObject() : null, 
                partition);

          result = new ActionResult(messages, null);
          return result;
          
       } finally {
          util.actionComplete(result);
       }
   }
   
   /**
    * Set the load source.
    * 
    * @param partitionStringID The string ID of the partition to set the loadsource in.
    * @param loadSourceStringID The string ID of the location insulation
    * object corresponding to the load source device.
    * @return The result of the operation.
    * @throws InsulationConversionException If the given partition or the load source 
    *       device string ID could not be resolved.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult setLoadSourceObject(String partitionStringID, String loadSourceStringID) 
         throws InsulationConversionException, ActionFailedException {
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      LoadSource loadSource = resolveLoadSource(loadSourceStringID);
      return setLoadSourceObject(partition, loadSource);
   }
   
   // ////////////////////////////////////////////////////////////
   // Alternate restart device action methods
   // ////////////////////////////////////////////////////////////
   
   /**
    * Set alternate restart device in a partition via slot.
    * 
    * @param partition The partition to change.
    * @param altRestart The IOA slot to use as an alternate restart device.
    * @return The result of the operation.
    */
   @Override
   public ActionResult setAlternateRestartDevice(Partition partition, Slot altRestart) 
         throws ActionFailedException {
      // Same pattern as setLoadSource, for the alternate restart device; here the partition is
      // passed as actionInit's third argument.
      ActionResult result = null;
      MethodUtilities util = new MethodUtilities(this);
      try {
         util.actionInit(true, "setAlternateRestartDevice", partition,
               new Object[] {partition, altRestart},
               new String[] {"partition", "altRestart"},
               new boolean[] {true, false},
               new boolean[] {true, false});
         
         if (altRestart != null) {
            util.checkInPlan(altRestart, "altRestart");
         }
         
         AlternateRestartDevice origAltRestart = partition.getAlternateRestartDevice();
         if (origAltRestart == null && altRestart == null) {
            result = util.noAction();
            return result;
         }
         // The current device's slot is compared by identity with the requested slot.
         if (origAltRestart != null && origAltRestart.getSlot() == altRestart) {
            result = util.noAction();
            return result;
         }
         
         util.actionInitSystem(partition);
         
         List<ValidationMessage> messages = setAlternateRestartDevice(altRestart, partition);

         result = new ActionResult(messages, null);
         return result;
         
      } finally {
         util.actionComplete(result);
      }
   }
   
   
   /**
    * Set alternate restart device in a partition, with both the partition and the IOA given via string IDs.
    * 
    * @param partitionStringID The string ID of the partition to set the alternate restart device in.
    * @param altRestartStringID The string ID of the IOA slot to use.
    * @return The result of the operation.
    * @throws InsulationConversionException If the partition can't be found with the given string ID
    * or the slot can't be found with the given string ID.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult setAlternateRestartDevice(String partitionStringID, String altRestartStringID) 
         throws InsulationConversionException, ActionFailedException {
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      Slot altRestart = resolveP5Slot(altRestartStringID);
      return setAlternateRestartDevice(partition, altRestart); 
   }

   
   /**
    * Set alternate restart device in a partition via <tt>AlternateRestartDevice</tt> info object.
    * 
    * @param partition The partition to set the alternate restart device in.
    * @param device The <tt>AlternateRestartDevice</tt> info
    * object for the new alternate restart device, or <tt>null</tt> to clear it.
    * @return The result of the operation.
    */
    @Override
    public ActionResult setAlternateRestartDeviceObject(Partition partition, AlternateRestartDevice device)
          throws ActionFailedException {
      
       // Compares and applies through the installation-location object behind each
       // AlternateRestartDevice, as setLoadSourceObject does for load sources.
       ActionResult result = null;
       MethodUtilities util = new MethodUtilities(this);
       try {
          util.actionInit(
                true,
                "setAlternateRestartDeviceObject",
                partition,
                new Object[] {partition, device},
                new String[] {"partition", "alternateRestartDevice"},
                new boolean[] {true, false},
                new boolean[] {true, false});
          
          if (device != null) {
             util.checkInPlan(device, "alternateRestartDevice");
          }
          
          AlternateRestartDevice dev = partition.getAlternateRestartDevice();
          if (dev == null && device == null) {
             result = util.noAction();
             return result;
          }
          // A change where exactly one side is null proceeds, which covers both clearing and
          // setting from empty.
          if (dev != null && device != null &&
                dev.getI5OSInstallationLocationInsulationObject() == device.getI5OSInstallationLocationInsulationObject()) {
             result = util.noAction();
             return result;
          }
          
          util.actionInitSystem(partition);
          
          List<ValidationMessage> messages = setAlternateRestartDevice(
                device != null ? 
                device.getI5OSInstallationLocationInsulationObject() : 
                   null, 
                partition);

          result = new ActionResult(messages, null);
          return result;
          
       } finally {
          util.actionComplete(result);
       }
      
      
   }
    
    /**
    * Set the alternate restart device for a partition.
    * 
    * @param partitionStringID The string ID of the partition object.
    * @param deviceStringID The string ID of the insulation object 
    * corresponding to the alternate restart device.
    * @return The result.
    * @throws InsulationConversionException If the given resources can't be found.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult setAlternateRestartDeviceObject(String partitionStringID, String deviceStringID)
         throws InsulationConversionException, ActionFailedException {
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      AlternateRestartDevice device = resolveAlternateRestartDevice(deviceStringID);
      return setAlternateRestartDeviceObject(partition, device);
   }
   
   // ////////////////////////////////////////////////////////////
   // Apply partition default methods
   // ////////////////////////////////////////////////////////////
   
   /**
    * Apply default virtual slot settings.
    * 
    * @param partitionStringID The string ID of the partition to apply the
    * virtual slot settings.
    * @return The result of the operation.
    * @throws InsulationConversionException If there is no partition with the given string ID.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult applyPartitionDefaultVirtualSlots(
            String partitionStringID) throws InsulationConversionException, ActionFailedException {
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      return applyPartitionDefaultVirtualSlots(partition);
   }

   /**
    * Apply the default virtual slot settings for a partition.
    * 
    * @param partition The partition to reset the virtual slot settings.
    * @return The result of the operation.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult applyPartitionDefaultVirtualSlots(Partition partition) throws ActionFailedException {
      // Resets the partition's virtual slots to their defaults, then copies the virtual slot
      // settings of the whole parent system into the LVT model so both sides agree.
      ActionResult result = null;
      MethodUtilities util = new MethodUtilities(this);
      try {
         util.actionInit(true, "applyPartitionDefaultVirtualSlots",
               partition, 
               new Object[] {partition},
               new String[] {"partition"},
               new boolean[] {true},
               new boolean[] {true});
         
         // The parent system is read before the change and used for the LVT copy afterwards.
         P5System parentSystem = (P5System)partition.getParentSystem();
         
         ((PartitionSetter)partition).applyDefaultVirtualSlots();
         
         InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(parentSystem);
         
         result = ACTION_OK;
         return result;
         
      } finally {
         util.actionComplete(result);
      }
   }

   /**
    * Apply the default memory settings for a partition.
    * 
    * @param partitionStringID The string ID of the partition.
    * @return The result of the operation.
    * @throws InsulationConversionException If there is no such partition with the given
    * string ID.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult applyPartitionDefaultMemoryValues(
            String partitionStringID) throws InsulationConversionException, ActionFailedException {
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      return applyPartitionDefaultMemoryValues(partition);
   }

   /**
    * Apply the default memory settings for a partition.
    * 
    * @param partition The partition to reset the memory settings.
    * @return The result of the operation.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult applyPartitionDefaultMemoryValues(Partition partition) throws ActionFailedException {
      // Only the insulation partition changes here; unlike the virtual-slot default action, no LVT
      // copy follows.
      ActionResult result = null;
      MethodUtilities util = new MethodUtilities(this);
      try {
         util.actionInit(false, "applyPartitionDefaultMemoryValues",
               partition, 
               new Object[] {partition},
               new String[] {"partition"},
               new boolean[] {true},
               new boolean[] {true});
         
         ((PartitionSetter)partition).applyDefaultMemoryValues();
         
         result = ACTION_OK;
         return result;
         
      } finally {
         util.actionComplete(result);
      }
   }
   
   /**
    * Apply the default availability priority for a partition.
    * 
    * @param partitionStringID The string ID of the partition.
    * @return The result of the operation.
    * @throws InsulationConversionException If a partition with the given string ID
    * cannot be found.
    * @throws ActionFailedException If the operation failed.
    */
   public ActionResult applyPartitionDefaultAvailabilityPriority(String partitionStringID)
               throws InsulationConversionException, ActionFailedException {
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      Partition partition = resolveP5Partition(partitionStringID);
      return applyPartitionDefaultAvailabilityPriority(partition);
   }
   
   /**
    * Apply the default availability priority for a partition.
    * 
    * @param partition The partition to reset the availability priority.
    * @return The result of the operation.
    * @throws ActionFailedException If the operation failed.
    */
   @Override
   public ActionResult applyPartitionDefaultAvailabilityPriority(Partition partition) throws ActionFailedException {
      // Only the insulation partition changes here; no LVT partition is updated.
      ActionResult result = null;
      MethodUtilities util = new MethodUtilities(this);
      try {
         util.actionInit(false, "applyPartitionDefaultAvailabilityPriority",
               partition, 
               new Object[] {partition},
               new String[] {"partition"},
               new boolean[] {true},
               new boolean[] {true});
         
         ((PartitionSetter)partition).applyDefaultAvailabilityPriority();
         
         result = ACTION_OK;
         return result;
         
      } finally {
         util.actionComplete(result);
      }
   }
   
   // ////////////////////////////////////////////////////////////
   // Check assign slot action methods
   // ////////////////////////////////////////////////////////////

   /**
    * Check if a slot can be assigned to a partition
    * 
    * @param partition The partition.  If the value is <tt>UNASSIGNED_PARTITION</tt>,
    * it implies that the slot is not being assigned to a partition.
    * @param slot The slot to assign the partition to.
    * @return The result of the inquiry.
    */
   @Override
   public InquiryResult checkAssignSlot(Partition partition, Slot slot) throws InquiryFailedException {
      // Changes nothing. The partition may be PartitionImpl.UNASSIGNED_PARTITION; for that marker
      // the last flag passed to inquiryInit is false.
      InquiryResult result = null;
      MethodUtilities util = new MethodUtilities(this);
      try {
         boolean isPartitionValid = partition != PartitionImpl.UNASSIGNED_PARTITION;
         
         util.inquiryInit(
               "checkAssignSlot",
               new Object[] {partition, slot},
               new String[] {"partition", "slot"},
               new boolean[] {true, true},
               new boolean[] {isPartitionValid, true});
         
         // Delegates with no switchable. The private overload treats the partition as the owner
         // whose blocked slots it warns about.
         result = checkAssignSlot(slot, partition, null);
         return result;
         
      } finally {
         util.inquiryComplete(result);
      }
   }
   
   /**
    * Check to see if a slot can be assigned to a partition, given their IDs.
    * 
    * @param partitionStringID The string ID of the partition.
    * @param slotStringID The string ID of the slot to assign the partition to.
    * @return The result of the inquiry.
    * @throws InsulationConversionException If the given partition string ID or slot string ID
    * could not be resolved.
    */
   @Override
   public InquiryResult checkAssignSlot(String partitionStringID, String slotStringID) 
         throws InsulationConversionException, InquiryFailedException {
      
      if (partitionStringID == null) {
         throw new NullPointerException("partition");
      }
      if (slotStringID == null) {
         throw new NullPointerException("slot");
      }
      
      // Do the parameter conversions.
      Partition partition = resolveP5Partition(partitionStringID);
      Slot slot = resolveP5Slot(slotStringID);
      
      return checkAssignSlot(partition, slot);
   }

   // ////////////////////////////////////////////////////////////
   // Assign slot action methods
   // ////////////////////////////////////////////////////////////
   
   /**
    * Assign a slot to a partition.  As such the partition and slot arguments are
    * the same as with {@code checkAssignSlot(Partition, Slot)}.
    * 
    * @param partition The partition.  Set to {@code PartitionImpl.UNASSIGNED_PARTITION} to
    * mean an unassigned slot.
    * @param slot The slot to assign the partition to.
    * @return The result of the action
    * 
    * @see #checkAssignSlot(Partition, Slot)
    */
   @Override
   public ActionResult assignSlot(Partition partition, Slot slot) 
         throws ActionFailedException {
      
      // The partition may be UNASSIGNED_PARTITION, with the same flag handling as the inquiry; the
      // slot is passed as actionInit's third argument.
      ActionResult result = null;
      MethodUtilities util = new MethodUtilities(this);
      try {
         boolean isPartitionValid = partition != PartitionImpl.UNASSIGNED_PARTITION;
         util.actionInit(
               true,
               "assignSlot",
               slot,
               new Object[] {partition, slot},
               new String[] {"partition", "slot"},
               new boolean[] {true, true},
               new boolean[] {isPartitionValid, true});
         
         // The private overload returns ACTION_OK or a result carrying error messages.
         result = assignSlot(slot, partition, null);
         return result;
         
      } finally {
         util.actionComplete(result);
      }
   }
   
   /**
    * Two-phase assignment shared by the partition and switchable forms. Phase one works only on
    * the LVT model. For the slot and each companion slot holding an owned part, it removes parts
    * the new owner blocks, drops LVT VIOS references and assigns the slot, stopping at the first
    * error. Phase two runs only when every LVT assignment succeeded: it updates the insulation
    * slots and invalidates load sources and consoles that depended on them.
    */
   private ActionResult assignSlot(Slot slot, Partition partition, 
         Switchable switchable) {
      ActionResult result = null;
      
      List<ValidationMessage> messages = new ArrayList<ValidationMessage>();

      List<PartSlot> slotsToReassign = null;
      // An empty slot cannot be reassigned; the error is attached to the slot.
      Part part = slot.getPart();
      if (part == null) {
         String messageText = getMessage("REASSIGN_SLOT_MISSING_PART");
         ValidationMessage message = new ValidationMessage("ERROR",
               messageText, "FAILED_OPERATION", slot);
         messages.add(message);
         result = new ActionResult(messages, null);
         return result;
      } else if (part.getPairedPart() != null && !part.isASideOfPairedRelationship()) {
         // A paired part can only be reassigned from the A side of the pair.
         
         // Generate the partStrings.
         List<Slot> slotsForPartString = new ArrayList<Slot>(1);
         slotsForPartString.add(slot);
         // Both this slot and its paired partner are named in the error, so the message points at
         // the partner as well.
         String slotString = MessageUtils.generateSlotString(slotsForPartString,
               true, null);
         List<Slot> slotsForPartner = new ArrayList<Slot>(1);
         slotsForPartner.add(part.getPairedPart().getSlot());
         String slotStringForPartner = MessageUtils.generateSlotString(slotsForPartner, 
               true, null);
         
         ValidationMessage msg = ValidationMessage.createHardwareErrorMessage(
               "PARTITION_CANNOT_REASSIGN_PAIRED_PART",
               this.getMessage("PARTITION_CANNOT_REASSIGN_PAIRED_PART", 
                     slotString, slotStringForPartner), slot);
         List<ValidationMessage> errorList = new ArrayList<ValidationMessage>();
         errorList.add(msg);
         return new ActionResult(errorList, null);
      }
      
      // Generate the list of slots to reassign.
      P5SystemSetter system = (P5SystemSetter)slot.getSystem();
      // The requested slot is always checked first; companion slots follow in the order
      // getSlotsToReassign returns them.
      List<Slot> slotsToCheckReassignment = new ArrayList<Slot>();
      slotsToCheckReassignment.add(slot);
      // Companion slots come from the LVT slot, with the synergy setting of the system's LPAR
      // configuration passed in.
      slotsToReassign = InsulationToLVTConverter.resolveSlot(slot).getSlotsToReassign(system.
            getLPARConfig().isSynergySystem());
      for (Iterator<PartSlot> slotsIter = slotsToReassign.iterator(); slotsIter.hasNext(); ) {
         PartSlot currSlot = slotsIter.next();
         Slot resolvedSlot = system.resolveILayerSlot(currSlot);
         Part newPart = resolvedSlot.getPart();
         // Companion slots that are empty, or whose part belongs to neither a partition nor a
         // switchable, are left out.
         if (newPart == null || (newPart.getPartition() == null && 
               newPart.getSwitchable() == null)) {
            // Can't reassign an empty slot or a slot that's not assigned to a partition or switchable.
            
         } else {
            slotsToCheckReassignment.add(resolvedSlot);
         }
      }

      boolean refreshOccurred;
      boolean reassignedPart;
      List<Slot> occupiedSlotsBlockedByReassigningPartition;
      for (Slot currSlot : slotsToCheckReassignment) {
         // Tracks whether anything was removed for this slot, which decides whether the LVT model
         // is rebuilt on error.
         reassignedPart = false;
         occupiedSlotsBlockedByReassigningPartition = system.
               getOccupiedSlotsBlockedByReassigningPartition(partition, 
                     switchable, currSlot);
         if (occupiedSlotsBlockedByReassigningPartition.size() > 0) {
            reassignedPart = true;
         }
         for (int i = 0; i < occupiedSlotsBlockedByReassigningPartition.
               size(); i++) {
            // Each blocked part is removed from the LVT model before the assignment, and any
            // message aborts.
            messages = system.removePartFromLVTModel(
                  occupiedSlotsBlockedByReassigningPartition.get(i));
            
            // Check for errors.
            if (messages != null && messages.size() > 0) {
               result = new ActionResult(messages, null);
               // Parts may already have been removed from the LVT model at this point, so it is
               // rebuilt before the error returns.
               system.buildLVTModel(true);
               return result;
            }
         }
         
         // Remove any server vIOS entity that is currently in the slot.
         refreshOccurred = ((SlotSetter)currSlot).removeLVTVIOSEntityReferences();
         
         // Now that the partition blocking slots have been removed, assign the slot in the LVT model.
         messages = system.assignSlotInLVTModel(currSlot, partition, switchable);
         
         // Check for errors.
         if (messages != null && messages.size() > 0) {
            result = new ActionResult(messages, null);
            // The rebuild happens only when blocked parts were removed or VIOS references
            // refreshed for this slot.
            if (reassignedPart || refreshOccurred) {
               // If we changed anything, rebuild the LVT model based on everything.
               system.buildLVTModel(true);
            }
            return result;
         }
      }
      
      // If the LVT assignments succeeded, update all the slots affected in the insulation model.
      for (Slot currSlot : slotsToCheckReassignment) {
         // A non-null partition with a null switchable takes the partition branch, and a null
         // partition with a switchable takes the switchable branch. Any other combination changes
         // no insulation slot. UNASSIGNED_PARTITION is non-null, so it takes the partition branch.
         if (partition != null && switchable == null) {
            // Assign to a partition.
            ((SlotSetter)currSlot).removeVIOSEntityReferences(false);
            
            ((SlotSetter)currSlot).reassignPartition(partition, null);
            
            // Invalidate load sources and consoles that depend on this slot.
            system.invalidateLoadSourceAndConsolesRecursive(currSlot);
            
         } else {
            
            // Assign to a switchable.
            if (partition == null && switchable != null) {
               // Remove any server vIOS entity that is currently
               // associated with the slot.
               ((SlotSetter)currSlot).removeVIOSEntityReferences(false);
               
               ((SlotSetter)currSlot).reassignPartition(null, switchable);
               
               // Invalidate load sources and consoles that depend on this slot.
               system.invalidateLoadSourceAndConsolesRecursive(currSlot);
            }
         }
      }
      
      // Reached only after every slot passed the LVT phase and was updated in the insulation
      // model.
      return ACTION_OK; 
   }

    
    /**
     * Builds the warnings for a proposed assignment. For the slot and every companion slot it
     * covers blocked parts (when a current owner is given), ownership of the load source,
     * alternate restart device and consoles, and VIOS dependencies. Unlike assignSlot, it does not
     * filter companions by ownership. The part of the requested slot is the one named in every
     * warning.
     */
    private InquiryResult checkAssignSlot(Slot slot, Partition ignoreCurrent,
        Switchable newPartition)
    {
        List messages = null;
        P5System p5System = (P5System)slot.getParentSystem();
        List messagesList = new ArrayList();
        Part part = slot.getPart();
        
        // If the part is a multi-slot part, the other slots it occupies
        // have to be taken into consideration as well, so the warnings are
        // collected for every relevant slot.
        
        List relevantSlots = new ArrayList();
        relevantSlots.add(slot);
        
        // Companion slots come from the LVT slot, with the system's synergy setting passed in.
        List slotsToReassign = InsulationToLVTConverter.resolveSlot(slot)
            .getSlotsToReassign(p5System.getLPARConfig().isSynergySystem());
        
        for (Iterator it = slotsToReassign.iterator(); it.hasNext(); ) {
            PartSlot otherSlot = (PartSlot)it.next();
            Slot iOtherSlot = p5System.resolveILayerSlot(otherSlot);
            relevantSlots.add(iOtherSlot);
        }
        
        // Copied to an array before the per-slot loop.
        Slot[] slots = (Slot[])relevantSlots.toArray(new Slot[0]);
        for (int x = 0; x < slots.length; x++) {
            Slot relevantSlot = slots[x];
        
            // These elements can be impacted by the reassignment:
            // load source, alternate restart device, primary console
            // and alternate console.
            
            if (ignoreCurrent != null) {
                String currentPartitionName = ignoreCurrent.getName();
                List conflictSlots = p5System.getOccupiedSlotsBlockedByReassigningPartition(
                    ignoreCurrent, null, relevantSlot);
                if (conflictSlots.size() > 0) {
                    // Blocked slots are described relative to the unit of the slot being checked.
                    String conflictsText = MessageUtils.generateSlotString(conflictSlots,
                        false, relevantSlot.getUnit());
                    String message = getMessage("PARTITION_CANNOT_REASSIGN_PART_REMOVES_PARTS",
                        part.getName(), currentPartitionName, conflictsText);
                    messagesList.add(new ValidationMessage("WARNING", message, 
                        "PARTITION", ignoreCurrent));
                }
            }
            
            // Each string is empty when the slot backs no such item, and
            // generatePartitionReassignmentWarnings skips empty strings.
            String originalLoadSourceString = MessageUtils.generateLoadSrcStringRecursive(
                relevantSlot, p5System, getSystemPlan());
            String originalAltRestartDeviceString = MessageUtils.generateAlternateRestartDeviceStringRecursive(
                relevantSlot, p5System, getSystemPlan());
            String originalPrimaryConsoleString = MessageUtils.generatePrimaryConsoleStringRecursive(
                relevantSlot, p5System, getSystemPlan());
            String originalAltConsoleString = MessageUtils.generateAltConsoleStringRecursive(
                relevantSlot, p5System, getSystemPlan());
            
            List parPartitionReassignmentMessages = generatePartitionReassignmentWarnings(part,
                originalLoadSourceString, originalAltRestartDeviceString, 
                originalPrimaryConsoleString, originalAltConsoleString);
            
            messagesList.addAll(parPartitionReassignmentMessages);
            
            // CHECK DEPENDENCIES.
            messagesList.addAll(HardwareActionsImpl.checkReassignSlotVIOSDependencies(relevantSlot, this));
        }
        
        // Details are requested with true, as in the other inquiries.
        return new InquiryResult(messagesList, true);
    }

    public ActionResult assignSlot(String partitionId, String slotId)
        throws InsulationConversionException, ActionFailedException 
    {
        if (partitionId == null) throw new NullPointerException("partition");
        if (slotId == null) throw new NullPointerException("slot");
        
        Partition partition = resolveP5Partition(partitionId);
        Slot slot = resolveP5Slot(slotId);
        
        return assignSlot(partition, slot);
    }

    public InquiryResult checkAssignSlotSwitchable(String switchableId,
        String slotId) 
        throws InsulationConversionException, InquiryFailedException 
    {
        if (switchableId == null) throw new NullPointerException("switchable");
        if (slotId == null) throw new NullPointerException("slot");
        
        Switchable switchable = resolveP5Switchable(switchableId);
        Slot slot = resolveP5Slot(slotId);
        
        return checkAssignSlot(switchable, slot);
    }
    
    public InquiryResult checkAssignSlot(Switchable newPartition, Slot slot) 
        throws InquiryFailedException 
    {
        InquiryResult inquiryResult = null;
        MethodUtilities mu = new MethodUtilities(this);
        try
        {
            mu.inquiryInit("checkAssignSlotSwitchable", new Object[] { newPartition, slot }, new String[] { "switchable", "slot" },
                new boolean[] { true, true }, new boolean[] { false, true });

            // The partition is null, so no blocked-part warning is made; only the ownership and
            // VIOS dependency warnings apply.
            inquiryResult = checkAssignSlot(slot, null, newPartition);
            return inquiryResult;
        }
        finally
        {
            mu.inquiryComplete(inquiryResult);
        }
    }
    
    public ActionResult assignSlotSwitchable(String switchableId, String slotId)
        throws InsulationConversionException, ActionFailedException 
    {
        if (switchableId == null) throw new NullPointerException("switchable");
        if (slotId == null) throw new NullPointerException("slot");

        Switchable filledBy = resolveP5Switchable(switchableId);
        Slot slot = resolveP5Slot(slotId);
        
        return assignSlot(filledBy, slot);
    }
    
    /**
     * Recorded under the name assignSlotSwitchable. The private overload takes the switchable
     * branch because the partition is null.
     */
    public ActionResult assignSlot(Switchable filledBy, Slot slot) throws ActionFailedException
    {
        ActionResult actionResult = null;
        MethodUtilities mu = new MethodUtilities(this);
        try
        {
            mu.actionInit(true, "assignSlotSwitchable", slot, new Object[] { filledBy, slot }, new String[] { "switchable", "slot" },
                new boolean[] { true, true }, new boolean[] { false, true });

            actionResult = assignSlot(slot, null, filledBy);
            return actionResult;
        }
        finally
        {
            mu.actionComplete(actionResult);
        }
    }

    public InquiryResult checkUnassignSlot(Partition partition, Slot slot) {
        return INQUIRY_NOT_IMPLEMENTED;
    }



    public InquiryResult checkUnassignSlot(String partitionID, String slotID)
        throws InsulationConversionException 
    {
        if (partitionID == null) throw new NullPointerException("partition");
        if (slotID == null) throw new NullPointerException("slot");
        
        Partition partition = resolveP5Partition(partitionID);
        Slot slot = resolveP5Slot(slotID);
        
        return checkUnassignSlot(partition, slot);
    }



    public ActionResult unassignSlot(Partition partition, Slot slot) 
    {
        return ACTION_NOT_IMPLEMENTED;
    }



    public ActionResult unassignSlot(String partitionID, String slotID)
        throws InsulationConversionException 
    {
        if (partitionID == null) throw new NullPointerException("partition");
        if (slotID == null) throw new NullPointerException("slot");
        
        Partition partition = resolveP5Partition(partitionID);
        Slot slot = resolveP5Slot(slotID);
        
        return unassignSlot(partition, slot);
    }



    public InquiryResult checkAssignSlotAsRequired(Partition partition, Slot slot)
    {
        return INQUIRY_NOT_IMPLEMENTED;
    }



    public InquiryResult checkAssignSlotAsRequired(String partitionID,
        String slotID) 
        throws InsulationConversionException 
    {
        if (partitionID == null) throw new NullPointerException("partition");
        if (slotID == null) throw new NullPointerException("slot");

        Partition partition = resolveP5Partition(partitionID);
        Slot slot = resolveP5Slot(slotID);
        
        return checkAssignSlotAsRequired(partition, slot);
    }



    public ActionResult assignSlotAsRequired(Partition partition, Slot slot)
    {
        return ACTION_NOT_IMPLEMENTED;
    }



    public ActionResult assignSlotAsRequired(String partitionID, String slotID)
        throws InsulationConversionException 
    {
        if (partitionID == null) throw new NullPointerException("partition");
        if (slotID == null) throw new NullPointerException("slot");

        Partition partition = resolveP5Partition(partitionID);
        Slot slot = resolveP5Slot(slotID);
        
        return assignSlotAsRequired(partition, slot);
    }



    public InquiryResult checkAssignSlotAsDesired(Partition partition, Slot slot)
    {
        return INQUIRY_NOT_IMPLEMENTED;
    }

    public ActionResult assignSlotAsDesired(Partition partition, Slot slot)
    {
        return ACTION_NOT_IMPLEMENTED;
    }


    public InquiryResult checkAssignSlotAsDesired(String partitionID,
        String slotID) 
        throws InsulationConversionException 
    {
        if (partitionID == null) throw new NullPointerException("partition");
        if (slotID == null) throw new NullPointerException("slot");

        Partition partition = resolveP5Partition(partitionID);
        Slot slot = resolveP5Slot(slotID);
        
        return checkAssignSlotAsDesired(partition, slot);
    }

    public ActionResult assignSlotAsDesired(String partitionID, String slotID)
        throws InsulationConversionException 
    {
        if (partitionID == null) throw new NullPointerException("partition");
        if (slotID == null) throw new NullPointerException("slot");

        Partition partition = resolveP5Partition(partitionID);
        Slot slot = resolveP5Slot(slotID);
        
        return assignSlotAsDesired(partition, slot);
    }



    public InquiryResult checkReassignSlotAsRequired(
        String currentPartitionID, String newPartitionID, String slotID) 
        throws InsulationConversionException 
    {
        if (currentPartitionID == null) throw new NullPointerException("currentPartition");
        if (newPartitionID == null) throw new NullPointerException("newPartition");
        if (slotID == null) throw new NullPointerException("slot");

        Partition currentPartition = resolveP5Partition(currentPartitionID);
        Partition newPartition = resolveP5Partition(newPartitionID);
        Slot slot = resolveP5Slot(slotID);
        
        return checkReassignSlotAsRequired(currentPartition, newPartition, slot);
    }



    public InquiryResult checkReassignSlotAsRequired(Partition currentPartition,
        Partition newPartition, Slot slot) 
    {
        return INQUIRY_NOT_IMPLEMENTED;
    }



    public ActionResult reassignSlotAsRequired(String currentPartitionID, String newPartitionID, String slotID)
        throws InsulationConversionException 
    {
        if (currentPartitionID == null) throw new NullPointerException("currentPartition");
        if (newPartitionID == null) throw new NullPointerException("newPartition");
        if (slotID == null) throw new NullPointerException("slot");

        Partition currentPartition = resolveP5Partition(currentPartitionID);
        Partition newPartition = resolveP5Partition(newPartitionID);
        Slot slot = resolveP5Slot(slotID);
        
        return reassignSlotAsRequired(currentPartition, newPartition, slot);
    }



    public ActionResult reassignSlotAsRequired(Partition currentPartition,
        Partition newPartition, Slot slot)
    {
        return ACTION_NOT_IMPLEMENTED;
    }



    @Deprecated
    public ActionResult manageVirtualSlots(String partitionID,
        String firstEthernetSlotID, String firstDiskSlotID) 
        throws InsulationConversionException, ActionFailedException
    {
        if (partitionID == null) throw new NullPointerException("partition");
        if (firstEthernetSlotID == null) throw new NullPointerException("firstEthernet");
        if (firstDiskSlotID == null) throw new NullPointerException("firstDisk");

        // Resolves the three IDs as integers and forwards to the four-argument object form.
        Partition partition = resolveP5Partition(partitionID);
        Integer firstEthernetSlotIDInt = resolveInteger(firstEthernetSlotID);
        Integer firstDiskSlotIDInt = resolveInteger(firstDiskSlotID);
        
        // the first fibre slot ID is set to the same value as the first disk slot ID
        
        return manageVirtualSlots(partition, firstEthernetSlotIDInt, firstDiskSlotIDInt, firstDiskSlotIDInt); 
    }



    public ActionResult manageVirtualSlots(String partitionID,
        String firstEthernetSlotID, String firstDiskSlotID, String firstFibreSlotID)
        throws InsulationConversionException, ActionFailedException
    {
        if (partitionID == null) throw new NullPointerException("partition");
        if (firstEthernetSlotID == null) throw new NullPointerException("firstEthernet");
        if (firstDiskSlotID == null) throw new NullPointerException("firstDisk");
        if (firstFibreSlotID == null) throw new NullPointerException("firstFibre");

        Partition partition = resolveP5Partition(partitionID);
        Integer firstEthernetSlotIDInt = resolveInteger(firstEthernetSlotID);
        Integer firstDiskSlotIDInt = resolveInteger(firstDiskSlotID);
        Integer firstFibreSlotIDInt = resolveInteger(firstFibreSlotID);
        
        return manageVirtualSlots(partition, firstEthernetSlotIDInt,
            firstDiskSlotIDInt, firstFibreSlotIDInt);
    }

    /**
     * Renumbers the partition's virtual slots from the three given starting IDs and copies the
     * result into the LVT model. On IVM-validated systems a partition error is returned instead,
     * and nothing changes.
     */
    public ActionResult manageVirtualSlots(Partition partition,
        Integer firstEthernetSlotID, Integer firstDiskSlotID, Integer firstFibreSlotID)
        throws ActionFailedException 
    {
        ActionResult actionResult = null;
        MethodUtilities mu = new MethodUtilities(this);
        try {
            mu.actionInit(true, "manageVirtualSlots", partition, new Object[] { partition,
                firstEthernetSlotID, firstDiskSlotID, firstFibreSlotID },
                new String[] {"partition", "firstEthernet", "firstDisk", "firstFibre" },
                new boolean[] { true, true, true, true },
                new boolean[] { true, false, false, false });
            
            P5System system = (P5System)partition.getParentSystem();

            // The IVM test reads the partition's parent system.
            if (!system.isIvmValidationMode()) {
                partition.getSlotManager().manageSlots(firstEthernetSlotID, firstDiskSlotID, firstFibreSlotID);
                InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(system);
                actionResult = ACTION_OK;
            } else {
                ValidationMessage error = ValidationMessage.createPartitionErrorMessage(
                    getMessage("PARTITION_IN_IVM_MANAGED_SYSTEM"), partition);
                List vmList = new ArrayList();
                vmList.add(error);
                actionResult = new ActionResult(vmList, null);
            }
            
            return actionResult;
        } finally {
            mu.actionComplete(actionResult);
        }
    }

    public ActionResult disableVirtualSlotManagement(String partitionID) 
        throws InsulationConversionException, ActionFailedException
    {
        if (partitionID == null) throw new NullPointerException("partition");

        Partition partition = resolveP5Partition(partitionID);
        
        return disableVirtualSlotManagement(partition);
    }



    /**
     * Only the partition's slot manager changes; no LVT copy follows.
     */
    public ActionResult disableVirtualSlotManagement(Partition partition)
        throws ActionFailedException 
    {
        ActionResult actionResult = null;
        MethodUtilities mu = new MethodUtilities(this);
        try {
            mu.actionInit(false, "disableVirtualSlotManagement", partition, new Object[] { partition }, new String[] { "partition" },
                new boolean[] { true }, new boolean[] { true });
            
            partition.getSlotManager().disableSlotManagement();
            actionResult = ACTION_OK;
            
            return actionResult;
        } finally {
            mu.actionComplete(actionResult);
        }
    }



    public ActionResult setTotalVirtualSlotCount(String partitionID, String count)
        throws InsulationConversionException, ActionFailedException 
    {
        if (partitionID == null) throw new NullPointerException("partition");
        if (count == null) throw new NullPointerException("count");

        Partition partition = resolveP5Partition(partitionID);
        Integer countInt = resolveInteger(count);
        
        return setTotalVirtualSlotCount(partition, countInt);
    }

    /**
     * Rejects totals below the slot manager's minimum. For example, 8 with a minimum of 10 gives
     * PARTITION_TOTAL_VIRTUAL_SLOTS_TOO_LOW with "8", the partition name and "10". Otherwise the
     * total is set and the virtual slot settings are copied to the LVT model.
     */
    public ActionResult setTotalVirtualSlotCount(Partition partition, Integer newTotal)
        throws ActionFailedException 
    {
        ActionResult actionResult = null;
        MethodUtilities mu = new MethodUtilities(this);
        try {
            mu.actionInit(true, "setTotalVirtualSlotCount", partition, new Object[] { partition, newTotal }, 
                new String[] { "partition", "newTotal" }, new boolean[] { true, true }, 
                new boolean[] { true, false });
            
            // newTotal is unboxed, so it must be non-null, which its non-null flag requests.
            if (newTotal.intValue() < partition.getSlotManager().getMinTotalVirtualSlots()) {
                return (actionResult = mu.partitionError("PARTITION_TOTAL_VIRTUAL_SLOTS_TOO_LOW", new String[] {
                    newTotal.toString(), partition.getName(),
                    Integer.toString(partition.getSlotManager().getMinTotalVirtualSlots()) }, partition));
            }
            
            P5System system = (P5System)partition.getParentSystem();
            ((PartitionSetter)partition).setTotalVirtualSlots(newTotal);
            InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(system);
            
            actionResult = ACTION_OK;
            return actionResult;
        } finally {
            mu.actionComplete(actionResult);
        }
    }



    /**
     * Rejects an ID already used in the partition or inside the reserved range. For a VIOS
     * partition in IVM mode, a virtual ethernet without a trunk priority gets the next trunk
     * priority of its VLAN, and the VIOS slots are reassigned after the add. The total slot count
     * grows as needed, then the LVT model is refreshed from the whole system.
     */
    public ActionResult addVirtualSlot(Partition partition, VirtualSlot virtualSlot)
        throws ActionFailedException 
    {
        ActionResult actionResult = null;
        MethodUtilities mu = new MethodUtilities(this);
        try {
            mu.actionInit(true, "addVirtualSlot", partition, new Object[] { partition, virtualSlot }, new String[] { "partition", "virtual slot" },
                new boolean[] { true, true }, new boolean[] { true, false });
            
            P5System system = (P5System)partition.getParentSystem();
            boolean isVIOS = partition.getOperatingSystem() == OperatingSystemImpl.VIOS;
            boolean isIvmManaged = system.isIvmValidationMode();
            Integer virtualSlotID = virtualSlot.getSlotID();
            
            // Any existing slot of the partition holding this ID makes it a duplicate.
            if (!isUniqueSlotID(partition, virtualSlot, virtualSlotID)) {
                ValidationMessage error = ValidationMessage.createPartitionErrorMessage(
                    getMessage("PARTITION_DUPLICATE_SLOT_ID", virtualSlotID.toString()), partition);
                List vmList = new ArrayList();
                vmList.add(error);
                return (actionResult = new ActionResult(vmList, null));
            } else if (partition.getSlotManager().isSlotIDReserved(virtualSlotID)) {
                // The error names the reserved range from getMinReserved to getMaxReserved.
                ValidationMessage error = ValidationMessage.createPartitionErrorMessage(
                    getMessage("PARTITION_RESERVED_SLOT_ID", virtualSlotID.toString(), partition.getName(),
                        Integer.toString(partition.getSlotManager().getMinReserved()),
                        Integer.toString(partition.getSlotManager().getMaxReserved())),
                    partition);
                List vmList = new ArrayList();
                vmList.add(error);
                return (actionResult = new ActionResult(vmList, null));
            }
            
            // Applies only in IVM validation mode; isIvmManaged holds the same value for the later
            // test.
            if (isVIOS && (virtualSlot instanceof VirtualEthernet) && 
                ((VirtualEthernet)virtualSlot).getTrunkPriorityAsInteger() == null &&
                system.isIvmValidationMode()) 
            {
                ((VirtualEthernetSetter)virtualSlot).setTrunkPriority(
                    system.getNextVLANTrunk(((VirtualEthernet)virtualSlot).getVlanID()));
            }

            ((PartitionSetter)partition).addVirtualSlot(virtualSlot);
            ((PartitionSetter)partition).increaseTotalVirtualSlotsAsNeeded();
            
            // Renumbers the VIOS slots after the add, so the new slot may not keep the ID it
            // arrived with.
            if (isVIOS && isIvmManaged) {
                partition.getSlotManager().reassignSlots();
            }
            
            InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(system);
            actionResult = ACTION_OK;
            
            return actionResult;
        } finally {
            mu.actionComplete(actionResult);
        }
    }



    public ActionResult addVirtualSlot(String partitionID, String virtualSlotID)
        throws InsulationConversionException, ActionFailedException
    {
        if (partitionID == null) throw new NullPointerException("partition");
        if (virtualSlotID == null) throw new NullPointerException("slot");

        Partition partition = resolveP5Partition(partitionID);
        VirtualSlot virtualSlot = resolveP5VirtualSlot(virtualSlotID);
        
        return addVirtualSlot(partition, virtualSlot);
    }



    /**
     * The ethernet checks look only at this partition's shared ethernet adapters. The disk checks
     * report hosted backing devices, plus load source and alternate restart device use; other
     * kinds of hosted storage are not listed.
     */
    public InquiryResult checkRemoveVirtualSlot(Partition partition,
        VirtualSlot virtualSlot) throws InquiryFailedException 
    {
        /*

         Warns about removing a virtual slot when:
         
         - Virtual slot is in a shared ethernet adapter's list
         - Virtual slot is the adapter's control channel
         - Virtual disk is hosting storage
         - Virtual disk is a partition's load source
         - Virtual disk is a partition's alternate restart device

         */
        InquiryResult inquiryResult = null;
        MethodUtilities mu = new MethodUtilities(this);
        try {
            mu.inquiryInit("checkRemoveVirtualSlot", new Object[] { partition, virtualSlot }, new String[] { "partition", "virtual slot" }, new boolean[] { true,
                true }, new boolean[] { true, true });

            List messagesList = new ArrayList();
            
            List sharedEthernetAdapters = partition.getSharedEthernetAdapters();
            if (sharedEthernetAdapters != null && sharedEthernetAdapters.size() > 0) {
                for (int x = 0; x < sharedEthernetAdapters.size(); x++) {
                    SharedEthernetAdapter ethernetAdapter = (SharedEthernetAdapter)sharedEthernetAdapters.get(x);
                    List virtualNics = ethernetAdapter.getVirtualNics();
                    // Membership in the virtual NIC list and the control-channel role are checked
                    // separately, so a slot that is both gets two warnings.
                    if (virtualNics != null && virtualNics.contains(virtualSlot)) {
                        
                        String message = getMessage("PARTITION_CONFIRM_REMOVE_VIRTUAL_ETHERNET",
                            Integer.toString(virtualSlot.getSlotID().intValue()), partition.getName(), 
                            ethernetAdapter.getName());
                        
                        ValidationMessage warning = new ValidationMessage("WARNING",
                            message, "VIOS", virtualSlot);   
                        messagesList.add(warning);
                    }
                    
                    VirtualEthernet controlChannel = ethernetAdapter.getControlChannelVirtualNic();
                    if (controlChannel != null && controlChannel == virtualSlot) {
                        String message = getMessage("PARTITION_CONFIRM_REMOVE_VIRTUAL_ETHERNET_CONTROL_CHANNEL",
                            Integer.toString(virtualSlot.getSlotID().intValue()), partition.getName(), ethernetAdapter.getName());
                        ValidationMessage warning = new ValidationMessage("WARNING",
                            message, "VIOS", virtualSlot);
                        messagesList.add(warning);
                    }
                }
            }
            
            // type 1 is a virtual disk slot
            if (virtualSlot.getType() == VirtualDisk.TYPE) {
                VirtualDisk virtualDisk = (VirtualDisk)virtualSlot;
                List hostedStorages = virtualDisk.getHostedStorage();
                if (hostedStorages != null) {
                    String storages = "";
                    for (int x = 0; x < hostedStorages.size(); x++) {
                        InsulationObject storage = (InsulationObject)hostedStorages.get(x);
                        if (storage instanceof BackingDevice) {
                            String storageName = ((BackingDevice)storage).getName();
                            // Names are joined with commas, for example "bd1,bd2".
                            storages = (storages.equals("")?storageName:storages + "," + storageName);
                        }
                    }
                    if (!storages.equals("")) {
                        String message = getMessage("PARTITION_CONFIRM_REMOVE_VIRTUAL_DISK_ASSIGNMENT",
                            Integer.toString(virtualSlot.getSlotID().intValue()), partition.getName(),
                            storages);
                        ValidationMessage warning = new ValidationMessage("WARNING",
                            message, "VIOS", virtualSlot);                        
                        messagesList.add(warning);
                    }
                }
                
                LoadSource loadSource = virtualDisk.getLoadSource();
                if (loadSource != null) {
                    // The warning names the partition that boots from this disk, which can differ
                    // from the partition owning the slot.
                    Partition p = loadSource.getPartition();
                    String message = getMessage("PARTITION_CONFIRM_REMOVE_VIRTUAL_DISK_LOAD_SOURCE",
                        Integer.toString(virtualSlot.getSlotID().intValue()), partition.getName(), p.getName());
                    ValidationMessage warning = new ValidationMessage("WARNING",
                        message, "VIOS", virtualSlot);
                    messagesList.add(warning);
                }
                
                AlternateRestartDevice altRestartDevice = virtualDisk.getAlternateRestartDevice();
                if (altRestartDevice != null) {
                    Partition partitionToRestart = altRestartDevice.getPartition();
                    String message = getMessage("PARTITION_CONFIRM_REMOVE_VIRTUAL_DISK_ALT_RESTART_DEVICE",
                        Integer.toString(virtualSlot.getSlotID().intValue()), partition.getName(), partitionToRestart.getName());
                    ValidationMessage warning = new ValidationMessage("WARNING",
                        message, "VIOS", virtualSlot);
                    messagesList.add(warning);
                }
            }
            
            inquiryResult = new InquiryResult(messagesList, true);
            return inquiryResult;
        } finally {
            mu.inquiryComplete(inquiryResult);
        }
    }



    public InquiryResult checkRemoveVirtualSlot(String partitionID,
        String virtualSlotID) 
        throws InsulationConversionException, InquiryFailedException 
    {
        if (partitionID == null) throw new NullPointerException("partitionID");
        if (virtualSlotID == null) throw new NullPointerException("slotID");
        
        Partition partition = resolveP5Partition(partitionID);
        VirtualSlot virtualSlot = resolveP5VirtualSlot(virtualSlotID);
        
        return checkRemoveVirtualSlot(partition, virtualSlot);
    }

   /**
    * The virtual slot is removed.
    */
   public ActionResult removeVirtualSlot(Partition partition, VirtualSlot slot)
      throws ActionFailedException
   {
      // Deletes with noLVT false, so the LVT model is updated too. deleteVirtualSlot throws
      // ActionFailedException for protected IVM slots; result then stays null and actionComplete
      // receives null.
      ActionResult result = null;
      MethodUtilities utilities = new MethodUtilities(this);
      try
      {
         utilities.actionInit(true, "removeVirtualSlot",
            partition,
            new Object[] { partition, slot },
            new String[] { "partition", "virtual slot" },
            new boolean[] { true, true },
            new boolean[] { true, true });

         deleteVirtualSlot(partition, slot, false);

         result = ACTION_OK;
      }
      finally
      {
         utilities.actionComplete(result);
      }
      return result;
   }
   /**
    * @see removeVirtualSlot(Partition,VirtualSlot)
    */
   public ActionResult removeVirtualSlot(String partition, String slot)
      throws InsulationConversionException, ActionFailedException
   {
      if (partition == null)
         throw new NullPointerException("partition");
      if (slot == null)
         throw new NullPointerException("slot");
      return
         this.removeVirtualSlot(resolveP5Partition(partition),
             resolveP5VirtualSlot(slot));
   }
   /**
    * The duplicate check can be skipped; the reserved-range check cannot. isUniqueSlotID counts
    * any slot already holding the ID, including this slot itself, so setting a slot to its current
    * ID fails unless the check is skipped. The result is recorded before the ID changes, and the
    * LVT model is refreshed afterwards.
    */
   public ActionResult setVirtualSlotID(VirtualSlot slot,
                                        Integer id, 
                                        Boolean skipDuplicateIDCheck)
      throws ActionFailedException
   {
      ActionResult result = null;
      MethodUtilities utilities = new MethodUtilities(this);
      try
      {
         utilities.actionInit(true, "setVirtualSlotID",
            slot,
            new Object[] { slot, id, skipDuplicateIDCheck },
            new String[] { "slot", "id", "skipDuplicateIDCheck" },
            new boolean[] { true, true, true },
            new boolean[] { true, false, false });

         Partition partition = slot.getPartition();

         // skipDuplicateIDCheck is unboxed, so it must be non-null, as its flag requests.
         if ((!skipDuplicateIDCheck) && (!isUniqueSlotID(partition, slot,
	     id)))
         {
            result = utilities.partitionError(
               "PARTITION_DUPLICATE_SLOT_ID",
               new String[] { id.toString() },
               partition);
            return result;
         }

         if (partition.getSlotManager().isSlotIDReserved(id))
         {
            result = utilities.partitionError(
               "PARTITION_RESERVED_SLOT_ID",
               new String[] {
                  id.toString(),
                  partition.getName(),
                  Integer.toString(partition.getSlotManager().getMinReserved()),
                  Integer.toString(partition.getSlotManager().getMaxReserved()) 
               },
               partition);
            return result;
         }

         result = ACTION_OK;

         // Recording happens before the mutation, so the recorded step precedes the actual ID
         // change.
         utilities.record(result);

         P5System system = (P5System) partition.getParentSystem();
         ((VirtualSlotSetter)slot).setSlotID(id);
         InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(system);
      }
      finally
      {
         utilities.actionComplete(result);
      }
      return result;
   }

   /**
    * 
    * Slots and IDs must be for slots of one partition.  IDs must be unique
    * in the partition when action taken.
    */
   public ActionResult setVirtualSlotIDs(List<VirtualSlot> slots, List<Integer> ids)
      throws ActionFailedException
   {
      // The whole batch is validated before any slot changes. The slots must share one partition,
      // no ID may be reserved, and no ID may collide with a slot outside the batch or with another
      // ID in it. Slots in the batch are left out of the collision set, so IDs can be swapped:
      // slots 3 and 4 can take [4, 3] while a third slot keeps 5, but [5, 6] fails on 5.
      ActionResult result = null;
      MethodUtilities utilities = new MethodUtilities(this);
      try
      {
         utilities.actionInit(true, "setVirtualSlotIDs",
            null,
            new Object[] { slots, ids },
            new String[] { "slots", "ids" },
            new boolean[] { true, true },
            new boolean[] { false, false });

         this.basicListChecks(new List[] { slots, ids }, new String[] { "slots", "ids" });

         // Derive partition from slots
         utilities.actionInitSystem(((VirtualSlot) slots.get(0)));

         // The first slot's partition is the reference, and slots and ids are paired by index.
         Partition partition = slots.get(0).getPartition();

         // All slots must be in the same partition.
         for (Iterator iter = slots.iterator(); iter.hasNext(); )
         {
            if (partition != ((VirtualSlot) iter.next()).getPartition())
            {
               result = utilities.partitionError(
                  "PARTITION_VIRTUAL_SLOTS_DIFFERENT_PARTITIONS", null, partition);
               return result;
            }
         }

         // All ids must be valid.
         for (Iterator iter = ids.iterator(); iter.hasNext(); )
         {
            Integer id = (Integer) iter.next();

            if (partition.getSlotManager().isSlotIDReserved(id.intValue()))
            {
               result = utilities.partitionError(
                  "PARTITION_RESERVED_SLOT_ID",
                  new String[] { id.toString(), partition.getName(),
                     Integer.toString(partition.getSlotManager().getMinReserved()),
                     Integer.toString(partition.getSlotManager().getMaxReserved()) },
                  partition);
               return result;
            }
         }

         // All ids must be valid after changes.
         List existingSlots = partition.getVirtualSlots();
         // Starts with the IDs of the partition's slots that are not in the batch.
         HashSet slotIDSet = new HashSet();

         for (Iterator iter = existingSlots.iterator(); iter.hasNext(); )
         {
            VirtualSlot slot = (VirtualSlot) iter.next();

            if (!slots.contains(slot))
               slotIDSet.add(slot.getSlotID());
         }

         for (Iterator iter = ids.iterator(); iter.hasNext(); )
         {
            Integer id = (Integer) iter.next();

            // Each new ID is tested and then added, so two equal IDs within the batch also fail.
            if (slotIDSet.contains(id))
            {
               result = utilities.partitionError(
                  "PARTITION_DUPLICATE_SLOT_ID2",
                  new String[] { id.toString(), partition.getName() },
                  partition);
               return result;
            }
            slotIDSet.add(id);
         }

         result = ACTION_OK;

         // Recorded before the IDs change.
         utilities.record(result);

         for (int i = 0; i < slots.size(); i++)
         {
            VirtualSlot slot = slots.get(i);
            ((VirtualSlotSetter) slot).setSlotID(ids.get(i).intValue());
         }

         // One LVT refresh covers every ID set in the loop.
         InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel((P5System) partition.getParentSystem());
      }
      finally
      {
         utilities.actionComplete(result);
      }
      return result;
   }

   /**
    * @see setVirtualSlotIDs(List,List)
    */
   public ActionResult setVirtualSlotIDs(String slots, String ids)
      throws InsulationConversionException, ActionFailedException
   {
      if (slots == null)
         throw new NullPointerException("slots");
      if (ids == null)
         throw new NullPointerException("ids");
      
      return this.setVirtualSlotIDs(this.resolveVirtualSlots(slots),
         this.resolveIntegers(ids));
   }

   /**
    * @see setVirtualSlotID(VirtualSlot,Integer,Boolean)
    */
   public ActionResult setVirtualSlotID(String slot, String id, String skipDuplicateIDCheckBoolean)
      throws InsulationConversionException, ActionFailedException
   {
      if (slot == null)
         throw new NullPointerException("slot");
      if (id == null)
         throw new NullPointerException("id");
      if (skipDuplicateIDCheckBoolean == null)
         throw new NullPointerException("skipDuplicateIDCheckBoolean");
      return this.setVirtualSlotID(this.resolveP5VirtualSlot(slot),
         this.resolveInteger(id), this.resolveBoolean(skipDuplicateIDCheckBoolean));
   }
   
   /**
    * Sets the VLAN ID with no range or duplicate check. The result is recorded first, then the LVT
    * model is refreshed from the slot's system.
    */
   public ActionResult setVirtualLANID(VirtualEthernet ethernet,
                                       Integer id)
      throws ActionFailedException
   {
      ActionResult result = null;
      MethodUtilities utilities = new MethodUtilities(this);
      try
      {
         utilities.actionInit(false, "setVirtualLANID",
            ethernet,
            new Object[] { ethernet, id },
            new String[] { "slot", "id" },
            new boolean[] { true, true },
            new boolean[] { true, false });

         result = ACTION_OK;

         utilities.record(result);

         P5System system = (P5System) ethernet.getParentSystem();
         ((VirtualEthernetSetter)ethernet).setVlanID(id);
         InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(system);
      }
      finally
      {
         utilities.actionComplete(result);
      }
      return result;
   }
   public ActionResult setVirtualLANID(String slot, String id)
      throws InsulationConversionException, ActionFailedException
   {
      if (slot == null)
         throw new NullPointerException("slot");
      if (id == null)
         throw new NullPointerException("id");
      return this.setVirtualLANID(this.resolveP5VirtualEthernet(slot),
         this.resolveInteger(id));
   }
   /**
    * Pairs the two virtual peers with each other.
    */
   public ActionResult associateVirtualPeers(VirtualPeer virtualPeer1,
                                             VirtualPeer virtualPeer2)
      throws ActionFailedException
   {
      // Records, then pairs. pairVirtualPeers links the peers both ways, reassigns slots on the
      // VIOS side in IVM mode and refreshes the LVT model.
      ActionResult result = null;
      MethodUtilities utilities = new MethodUtilities(this);
      try
      {
         utilities.actionInit(true, "associateVirtualPeers",
            virtualPeer1,
            new Object[] { virtualPeer1, virtualPeer2 },
            new String[] { "virtual peer 1", "virtual peer 2" },
            new boolean[] { true, true },
            new boolean[] { true, true });

         result = ACTION_OK;

         utilities.record(result);
      
         pairVirtualPeers(virtualPeer1, virtualPeer2);
      }
      finally
      {
         utilities.actionComplete(result);
      }
      return result;
   }
   /**
    * @see associateVirtualPeers(VirtualPeer,VirtualPeer)
    */
   public ActionResult associateVirtualPeers(String virtualPeer1, String virtualPeer2)
      throws InsulationConversionException, ActionFailedException
   {
      if (virtualPeer1 == null)
         throw new NullPointerException("peer1");
      if (virtualPeer2 == null)
         throw new NullPointerException("peer2");
      return this.associateVirtualPeers(this.resolveP5VirtualPeer(virtualPeer1),
         this.resolveP5VirtualPeer(virtualPeer2));
   }

   /**
    * @see checkClearVirtualPeerMapping(VirtualPeer)
    */
   public InquiryResult checkClearVirtualPeerMapping(String peerId)
      throws InsulationConversionException, InquiryFailedException
   {
      if (peerId == null)
         throw new NullPointerException("peerID");
      return this.checkClearVirtualPeerMapping(this.resolveP5VirtualPeer(peerId));
   }

   /**
    * Check whether removing association with paired {@code VirtualPeer} can
    * deallocate and reuse backing devices currently hosted on the mapping.  In the
    * case of a Virtual SCSI disk, this is the server side.
    */
   public InquiryResult checkClearVirtualPeerMapping(VirtualPeer peer)
      throws InquiryFailedException
   {
      // Only virtual disks produce messages; other peer types return an empty InquiryResult. In
      // IVM mode a pair whose client slot is 2 cannot be cleared, and an error result comes back
      // with details false. Otherwise the server side's hosted storage is grouped into parts, SAN
      // volumes and backing devices, with one warning per non-empty group.
      InquiryResult result = null;
      MethodUtilities utilities = new MethodUtilities(this);
      try
      {
         utilities.inquiryInit("checkClearVirtualPeerMapping",
            new Object[] { peer },
            new String[] { "peer" },
            new boolean[] { true },
            new boolean[] { true });

         List messages = new ArrayList();
         String partition, slot, devices, sanVolumes, backingDevices;
         partition = "";
         slot = "";
         devices = "";
         sanVolumes = "";
         backingDevices = "";

         if (peer instanceof VirtualDisk)
         {
            VirtualDisk vdisk = (VirtualDisk) peer;
            VirtualDisk peerVdisk = vdisk.getPeer();
            String message = null;
            List hostedStorage = null;
            if (vdisk.isServer())
            {
               partition = vdisk.getPairingName();
               slot = peerVdisk.getPartition().getName();  // slot is client partition
               hostedStorage = vdisk.getHostedStorage();
               // For a server disk the client is its peer, so the default-slot test reads the
               // peer's slot ID and the peer's system.
               if ((peerVdisk.getSlotID().intValue() == 2) &&
                  ((peerVdisk.getPartition().getSystem()).isIvmValidationMode()))
               {
                  List errorMsg = new ArrayList();
                  message = getMessage("VIRTUAL_DISK_CANNOT_REMOVE_DEFAULT_CONNECTION");
                  errorMsg.add(new ValidationMessage("ERROR",
			                                          message,
                                                   "VIOS",
                                                   (InsulationObject)peerVdisk));
                  return (result = new InquiryResult(errorMsg, false));
                  // Hard link deletions blocked with default VIOS client slots. 
               }
            }
            else
            {
               partition = peerVdisk.getPairingName();
               slot = vdisk.getPartition().getName();  // slot is client partition
               hostedStorage = peerVdisk.getHostedStorage();
               // For a client disk the test reads its own slot ID, while the storage list comes
               // from the server peer.
               if ((vdisk.getSlotID().intValue() == 2) &&
                  ((vdisk.getPartition().getSystem()).isIvmValidationMode()))
               {
                  List errorMsg = new ArrayList();
                  message = getMessage("VIRTUAL_DISK_CANNOT_REMOVE_DEFAULT_CONNECTION");
                  errorMsg.add(new ValidationMessage("ERROR",
			                                          message,
                                                   "VIOS",
                                                   (InsulationObject)vdisk));
                  return (result = new InquiryResult(errorMsg, false));
                  // Hard link deletions blocked with default client slots. 
               }
            }

            if (hostedStorage != null && hostedStorage.size() > 0)
            {
               for (int i = 0; i < hostedStorage.size(); i++)
               {
                  Object obj = hostedStorage.get(i);
                  if (obj instanceof Part)
                  {
                     Part part = (Part) obj;
                     // Parts are listed by feature; SAN volumes and backing devices are listed by
                     // name.
                     String desc = part.getFeature();
                     if (devices.equals(""))
                        devices = desc;
                     else
                        devices += ("," + desc);
                  }
                  else if (obj instanceof SANVolume)
                  {
                     SANVolume san = (SANVolume) obj;
                     String name = san.getName();
                     if (sanVolumes.equals(""))
                        sanVolumes = name;
                     else
                        sanVolumes += ("," + name);
                  }
                  else if (obj instanceof BackingDevice)
                  {
                     BackingDevice backingDevice = (BackingDevice) obj;
                     String name = backingDevice.getName();
                     if (backingDevices.equals(""))
                        backingDevices = name;
                     else
                        backingDevices += ("," + name);
                  }
               }
               if (!devices.equals(""))
               {
                  message = getMessage("PARTITION_CONFIRM_DISASSOCIATE_VIRTUAL_SCSI_PAIR_PHYSICAL_DISKS",
                     partition, slot, devices);
                  messages.add(new ValidationMessage("WARNING",
                                                     message,
                                                     "PARTITION",
                                                     peer));
               }

               if (!sanVolumes.equals(""))
               {
                  message = getMessage("PARTITION_CONFIRM_DISASSOCIATE_VIRTUAL_SCSI_PAIR_SAN_VOLUMES",
                     partition, slot, sanVolumes);
                  messages.add(new ValidationMessage("WARNING",
                                                     message,
                                                     "PARTITION",
                                                     peer));
               }

               if (!backingDevices.equals(""))
               {
                  message = getMessage("PARTITION_CONFIRM_DISASSOCIATE_VIRTUAL_SCSI_PAIR_BACKING_DEVICES",
                     partition, slot, backingDevices);
                  messages.add(new ValidationMessage("WARNING",
                                                     message,
                                                     "PARTITION",
                                                     peer));
               }
            }
         }

         result = new InquiryResult(messages, true);
      }
      finally
      {
         utilities.inquiryComplete(result);
      }
      return result;
   }

   /**
    * @see clearVirtualPeerMapping(VirtualPeer)
    */
   public ActionResult clearVirtualPeerMapping(String peerId)
      throws InsulationConversionException, ActionFailedException
   {
      if (peerId == null)
         throw new NullPointerException("peerID");
      return this.clearVirtualPeerMapping(this.resolveP5VirtualPeer(peerId));
   }

   /**
    * Removes mapping of {@code VirtualPeer} to paired virtual slot or LAN.
    */
   public ActionResult clearVirtualPeerMapping(VirtualPeer peer)
      throws ActionFailedException
   {
      // Unpairs a virtual peer from its partner. In IVM mode the default client slot 2 is
      // protected. For a virtual disk pair, each hosted backing device's mirror partner loses its
      // back-link, the device leaves its storage pool, and the hosted list is then cleared. Both
      // peer links are nulled and the LVT model refreshed. A peer with no partner just returns
      // ACTION_OK.
      ActionResult result = null;
      MethodUtilities utilities = new MethodUtilities(this);
      try
      {
         utilities.actionInit(true, "clearVirtualPeerMapping",
            peer,
            new Object[] { peer },
            new String[] { "peer" },
            new boolean[] { true },
            new boolean[] { true });

         if (peer instanceof VirtualDisk)
         {
            if (peer.getPartition().getSystem().isIvmValidationMode())
            {
               VirtualDisk vdisk = null;
               String message = null;
               if (peer.isServer())
                  vdisk = (VirtualDisk) peer.getPeer();
               else
                  vdisk = (VirtualDisk) peer;

               // For a server peer the client is found through getPeer, so the slot-2 test always
               // looks at the client side.
               if (vdisk.getSlotID().intValue() == 2)
               {
                  List errorMsg = new ArrayList();
                  message = getMessage("VIRTUAL_DISK_CANNOT_REMOVE_DEFAULT_CONNECTION");
                  errorMsg.add(new ValidationMessage("ERROR",message,
                                                     "VIOS", peer));
       
                  return (result = new ActionResult(errorMsg, new ArrayList()));
               // Hard link deletion is blocked with default VIOS server/client 
               // slots. 
               }
            }
         }

         VirtualPeer oldPeer = peer.getPeer();

         if (oldPeer != null)
         {
            if (peer instanceof VirtualDisk)
            {
               VirtualDisk vdisk = (VirtualDisk) peer;
               VirtualDisk peerVdisk = vdisk.getPeer();
               List hostedStorage = null;
               if (vdisk.isServer())
                  hostedStorage = vdisk.getHostedStorage();
               else
                  hostedStorage = peerVdisk.getHostedStorage();
               if (hostedStorage != null && hostedStorage.size() > 0)
               {
                  for (int i = 0; i < hostedStorage.size(); i++)
                  {
                     Object obj = hostedStorage.get(i);
                     if (obj instanceof BackingDevice)
                     {
                        BackingDevice bd = (BackingDevice) obj;

                        // The mirror partner's link is cleared before the device leaves its pool.
                        if (bd.getMirroredBackingDevice() != null)
                           ((BackingDeviceSetter) bd.getMirroredBackingDevice()).
                               setMirroredBackingDevice(null);   // deallocate
                        ((StoragePoolSetter) bd.getStoragePool()).removeBackingDevice(bd); 
                     }
                  }
                  // Cleared in one step after the loop, which keeps the loop's indexes unaffected
                  // by the removals from the pools.
                  hostedStorage.clear();
               }
            }

            P5System system = (P5System) peer.getParentSystem();
            ((VirtualPeerSetter) oldPeer).setPeer(null);
            ((VirtualPeerSetter) peer).setPeer(null);

            InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(system);
         }

         result = ACTION_OK;
      }
      finally
      {
         utilities.actionComplete(result);
      }
      return result;
   }

   /**
    * @see checkVirtualSCSIPairing(Partition,Partition)
    */
   public InquiryResult checkVirtualSCSIPairing(String server, String client)
      throws InsulationConversionException, InquiryFailedException
   {
     if (server == null)
       throw new NullPointerException("server");
     if (client == null)
       throw new NullPointerException("client");
      return this.checkVirtualSCSIPairing(this.resolveP5Partition(server),
         this.resolveP5Partition(client));
   }

   /**
    * Pairing two i5/OS partitions needs a server at V6R1M0 or later.
    */
   public InquiryResult checkVirtualSCSIPairing(Partition server, Partition client)
      throws InquiryFailedException
   {
      // Only an i5/OS server paired with an i5/OS client is checked; any other pair gets no
      // message.
      InquiryResult result = null;
      MethodUtilities utilities = new MethodUtilities(this);
      try
      {
         utilities.inquiryInit("checkVirtualSCSIPairing",
            new Object[] { server, client },
            new String[] { "server", "client" },
            new boolean[] { true, true },
            new boolean[] { true, true });

         List messages = new ArrayList();
         OperatingSystem serverOS = (server).getOperatingSystem();
         OperatingSystem clientOS = (client).getOperatingSystem();

         String message = null;

         if (("i5/OS".equals(serverOS.getType()))  && ("i5/OS".equals(clientOS.getType())))
         {
            // A plain string comparison: "V5R4M0" sorts before "V6R1M0" and fails, while "V6R1M0"
            // and "V7R1M0" pass.
            if (serverOS.getVersion().compareTo("V6R1M0") < 0)
            {
               message = getMessage("VIRTUAL_DISK_PAIRING_BAD_IBMI");
               messages.add(new ValidationMessage("ERROR",
                                                  message,
                                                  "PARTITION",
                                                  server));
            }
         }
		 
         result = new InquiryResult(messages, true);
      }
      finally
      {
         utilities.inquiryComplete(result);
      }
      return result;
   }

   /**
    * @see checkVirtualFibrePairing(Partition,Partition)
    */
   public InquiryResult checkVirtualFibrePairing(String server, String client)
      throws InsulationConversionException, InquiryFailedException
   {
     if (server == null)
       throw new NullPointerException("server");
     if (client == null)
       throw new NullPointerException("client");
      return this.checkVirtualFibrePairing(this.resolveP5Partition(server),
         this.resolveP5Partition(client));
   }

   /**
    * The server must be a server fibre candidate and the client a client
    * fibre candidate.
    */
   public InquiryResult checkVirtualFibrePairing(Partition server, Partition client)
      throws InquiryFailedException
   {
      // A single error, attached to the server partition, covers either side failing its candidate
      // test.
      InquiryResult result = null;
      MethodUtilities utilities = new MethodUtilities(this);
      try
      {
         utilities.inquiryInit("checkVirtualFibrePairing",
            new Object[] { server, client },
            new String[] { "server", "client" },
            new boolean[] { true, true },
            new boolean[] { true, true });

         List messages = new ArrayList();
         String message = null;

         if (!(server.isServerFibreCandidate()) ||
		    !(client.isClientFibreCandidate()))
         {
            message = getMessage("VIRTUAL_FIBRE_PAIRING_BAD");
            messages.add(new ValidationMessage("ERROR",
             				                       message,
       		                                    "PARTITION",
             				                       server));
         }
     
         result = new InquiryResult(messages, true);
      }
      finally
      {
         utilities.inquiryComplete(result);
      }
      return result;
   }

   /**
    * Change the names and/or IDs of several partitons.
    */
   public ActionResult setPartitionNamesAndIDs(List<Partition> partitions,
                                               List<String> names,
                                               List<Integer> ids)
      throws ActionFailedException
   {
      // Renames and renumbers every partition of a system at once. The three lists are matched by
      // index and must cover all partitions of one system, and duplicate names or IDs within the
      // lists are errors. Each LVT partition takes the new name as its description and the new ID
      // both as its name string and as its partition ID. The insulation partitions are then
      // updated and the partition list reset around the primary name read beforehand.
      ActionResult result = null;
      MethodUtilities utilities = new MethodUtilities(this);
      try
      {
         utilities.actionInit(true, "setPartitionNamesAndIDs",
            null,
            new Object[] { partitions, names, ids },
            new String[] { "partitions", "names", "ids" },
            new boolean[] { true, true, true },
            new boolean[] { false, false, false });

         this.basicListChecks(new List[] { partitions, names, ids }, new String[] { "partitions", "names", "ids" });

         // No action unless at least one name or ID differs from the current value.
         if (!valuesAreChanging(partitions, names, ids))
         {
            result = utilities.noAction();
            return result;
         }

         // derive system from partition
         utilities.actionInitSystem((Partition) partitions.get(0));

         // Reports a bad list by throwing IllegalArgumentException rather than by returning an
         // error result.
         checkPartitions(utilities, partitions);
         if (null != (result = checkNames(names)))
            return result;
         P5System system = (P5System) (partitions.get(0)).getParentSystem();
         if (null != (result = checkPartitionIDs(system, ids)))
            return result;

         result = ACTION_OK;
         // Recorded before any model changes.
         utilities.record(result);

         for (int i = 0; i < partitions.size(); i++)
         {
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition macroLPAR = getMappedPartition(
               system, partitions.get(i));

            // Partitions missing from the model mapping are skipped on the LVT side but are still
            // renamed below.
            if (macroLPAR != null)
            {
               macroLPAR.setDescription(names.get(i));
               Integer partitionID = ids.get(i);
               macroLPAR.setName(partitionID.toString());    // same thing as ID really
               macroLPAR.setPartitionID(partitionID);
            }
         }

         // Read after the LVT changes and before the insulation names and IDs change.
         String primaryPartitionName = getPrimaryPartitionName(system);

         for (int i = 0; i < partitions.size(); i++)
         {
            PartitionSetter partitionS = ((PartitionSetter) partitions.get(i));

            partitionS.setName(names.get(i));
            partitionS.setId(ids.get(i));
         }

         resetPartitionListIfNeeded(system, primaryPartitionName);
      }
      finally
      {
         utilities.actionComplete(result);
      }
      return result;
   }

	public ActionResult setPartitionNamesAndIDs(String partitions, String names, String ids) throws InsulationConversionException, ActionFailedException
	{
		MethodUtilities.checkForNulls(new Object[]{partitions, names, ids}, new String[]{"partitions", "names", "ids"});
		return setPartitionNamesAndIDs(resolvePartitions(partitions), resolveStrings(names), resolveIntegers(ids));
	}

	
	
	/**
	 * Records before the change, then sets the profile name on the LVT partition, found through
	 * the system-based mapping lookup, and on the insulation partition.
	 */
	public ActionResult setPartitionProfileName(Partition partition, String profileName) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities util = new MethodUtilities(this);
		
		try
		{
			util.actionInit(true, "setPartitionProfileName", null, new Object[]{partition, profileName}, new String[]{"partition", "profileName"}, new boolean[]{true, true}, new boolean[]{true, false});
			
			if(areEqual(partition.getProfileName(), profileName))
			{
				result = util.noAction();
				return result;
			}
			
			util.actionInitSystem(partition);
			
			P5System system = (P5System)partition.getParentSystem();
			
			result = ACTION_OK;
			util.record(result);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(system, partition);
			if(mappedPartition != null)
			{
				mappedPartition.setProfileName(profileName);
			}
			
			((PartitionSetter)partition).setProfileName(profileName);
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionProfileName(String partition, String profileName) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(profileName == null)
		{
			throw new NullPointerException("profileName");
		}
		
		return setPartitionProfileName(this.resolveP5Partition(partition), this.resolveString(profileName));
	}

	
	
	public ActionResult setPartitionSharedProcessorPool(String partition, String poolName) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(poolName == null)
		{
			throw new NullPointerException("pool");
		}
		
		return setPartitionSharedProcessorPool(this.resolveP5Partition(partition), this.resolveSharedProcessorPool(poolName));
	}
	
	/**
	 * The pool must belong to the partition's system, or IllegalArgumentException is thrown. A
	 * null pool clears the partition's pool. The LVT partition gets processor pool type 0 for
	 * null, and type 1 plus the pool's ID otherwise.
	 */
	public ActionResult setPartitionSharedProcessorPool(Partition partition, SharedProcessorPool pool) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities util = new MethodUtilities(this);
		
		try
		{
			util.actionInit(true, "setPartitionSharedProcessorPool", null, new Object[]{partition, pool}, new String[]{"partition", "pool"}, new boolean[]{true, false}, new boolean[]{true, false});
			
			
			// Checked before the no-op test, so a foreign pool throws even if it equals the
			// current value.
			if(pool != null && !partition.getSystem().containsSharedProcessorPool(pool))
			{
				throw new IllegalArgumentException("The shared processor pool is not a part of the P5System.");
			}
			
			if(areEqual(pool,partition.getSharedProcessorPool()))
			{
			    result = util.noAction();
			    return result;
			}
			
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setSharedProcessorPool(pool);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				if(pool == null)
				{
					mappedPartition.setProcessorPoolType(0);
				} else
				{
					mappedPartition.setProcessorPoolType(1);
					mappedPartition.setSharedProcessorPoolID(pool.getID());
				}
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	
	
	public ActionResult setPartitionSharedProcessors(Partition partition, Boolean value) throws ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(value == null)
		{
			throw new NullPointerException("value");
		}
		
		// true selects the system's pool 0 and false clears the pool; both go through
		// setPartitionSharedProcessorPool.
		return setPartitionSharedProcessorPool(partition, (value.booleanValue()) ? partition.getSystem().getSharedProcessorPool(0) : null);
	}
	
	public ActionResult setPartitionSharedProcessors(String partition, String value) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(value == null)
		{
			throw new NullPointerException("value");
		}
		
		return setPartitionSharedProcessors(this.resolveP5Partition(partition), this.resolveBoolean(value));
	}
	
	
	
	/**
	 * Sets the interactive CPW percent on the insulation partition and, when possible, the
	 * recalculated CPW values on the LVT partition.
	 */
	public ActionResult setPartitionCPWPercent(Partition partition, Double cpwPercent) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities util = new MethodUtilities(this);
		
		try
		{
			util.actionInit(true, "setPartitionCPWPercent", null, new Object[]{partition, cpwPercent}, new String[]{"partition", "cpwPercent"}, new boolean[]{true, true}, new boolean[]{true, false});
			
			if(areEqual(cpwPercent,partition.getInteractiveCPWPercent()))
			{
			    result = util.noAction();
			    return result;
			}
			
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setInteractiveCPWPercent(cpwPercent);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				// The LVT partition gets both values only when the calculated interactive CPW is
				// positive. The percent is multiplied by 100 and truncated, so 0.5 becomes 50 and
				// 0.125 becomes 12.
				int calculateInteractiveCPW = partition.calculateInteractiveCPW();
				if(calculateInteractiveCPW > 0)
				{
					mappedPartition.setInteractiveCPW(calculateInteractiveCPW);
					mappedPartition.setInteractiveCPWPercent((int)(partition.getInteractiveCPWPercent() * 100));
				}
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionCPWPercent(String partition, String cpwPercent) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(cpwPercent == null)
		{
			throw new NullPointerException("cpwPercent");
		}
		
		return setPartitionCPWPercent(this.resolveP5Partition(partition), this.resolveDouble(cpwPercent));
	}
	
	

	/**
	 * The minimum memory goes to the LVT partition through setMemory, while desired and maximum
	 * memory use their own setters.
	 */
	public ActionResult setPartitionMinimumMemory(Partition partition, Integer size) throws ActionFailedException
	{
		MethodUtilities util = new MethodUtilities(this);
		ActionResult result = null;
		try
		{
			util.actionInit(true, "setPartitionMinimumMemory", null, new Object[]{partition, size}, new String[]{"partition", "size"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(size,partition.getMinMemory()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setMinMemory(size);
			
			// A partition missing from the mapping is updated only on the insulation side.
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				mappedPartition.setMemory(size);
			}
			
			result = ACTION_OK;
 		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionMinimumMemory(String partition, String size) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(size == null)
		{
			throw new NullPointerException("size");
		}
		
		return this.setPartitionMinimumMemory(this.resolveP5Partition(partition), this.resolveInteger(size));
	}
	
	

	/**
	 * The desired memory is written to the insulation partition and, through setDesiredMemory, to
	 * the mapped LVT partition.
	 */
	public ActionResult setPartitionDesiredMemory(Partition partition, Integer size) throws ActionFailedException
	{
		MethodUtilities util = new MethodUtilities(this);
		ActionResult result = null;
		try
		{
			util.actionInit(true, "setPartitionDesiredMemory", null, new Object[]{partition, size}, new String[]{"partition", "size"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(size,partition.getDesMemory()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setDesMemory(size);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				mappedPartition.setDesiredMemory(size);
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionDesiredMemory(String partition, String size) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(size == null)
		{
			throw new NullPointerException("size");
		}
		
		return this.setPartitionDesiredMemory(this.resolveP5Partition(partition), this.resolveInteger(size));
	}
	
	

	/**
	 * The maximum memory is written to the insulation partition and, through setMaxMemory, to the
	 * mapped LVT partition.
	 */
	public ActionResult setPartitionMaximumMemory(Partition partition, Integer size) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities util = new MethodUtilities(this);
		
		try
		{
			util.actionInit(true, "setPartitionMaximumMemory", null, new Object[]{partition, size}, new String[]{"partition", "size"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(size,partition.getMaxMemory()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setMaxMemory(size);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				mappedPartition.setMaxMemory(size);
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionMaximumMemory(String partition, String size) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(size == null)
		{
			throw new NullPointerException("size");
		}
		
		return this.setPartitionMaximumMemory(this.resolveP5Partition(partition), this.resolveInteger(size));
	}
	
	
	
	/**
	 * The minimum virtual processor count is written to both sides, with the same no-op test on
	 * areEqual as the memory setters.
	 */
	public ActionResult setPartitionMinimumVirtualProcessors(Partition partition, Integer number) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities util = new MethodUtilities(this);
		
		try
		{
			util.actionInit(true, "setPartitionMinimumVirtualProcessors", null, new Object[]{partition, number}, new String[]{"partition", "number"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(number,partition.getMinVirtualProcs()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setMinVirtualProcs(number);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				mappedPartition.setMinimumVirtualProcessors(number);
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionMinimumVirtualProcessors(String partition, String number) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(number == null)
		{
			throw new NullPointerException("number");
		}
		
		return this.setPartitionMinimumVirtualProcessors(this.resolveP5Partition(partition), this.resolveInteger(number));
	}
	
	

	
	/**
	 * The desired virtual processor count is written to both sides.
	 */
	public ActionResult setPartitionDesiredVirtualProcessors(Partition partition, Integer number) throws ActionFailedException
	{
		MethodUtilities util = new MethodUtilities(this);
		ActionResult result = null;
		
		try
		{
			util.actionInit(true, "setPartitionDesiredVirtualProcessors", null, new Object[]{partition, number}, new String[]{"partition", "number"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(number,partition.getDesVirtualProcs()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setDesVirtualProcs(number);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				mappedPartition.setDesiredVirtualProcessors(number);
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionDesiredVirtualProcessors(String partition, String number) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(number == null)
		{
			throw new NullPointerException("number");
		}
		
		return this.setPartitionDesiredVirtualProcessors(this.resolveP5Partition(partition), this.resolveInteger(number));
	}
	
	

	
	/**
	 * The maximum virtual processor count is written to both sides.
	 */
	public ActionResult setPartitionMaximumVirtualProcessors(Partition partition, Integer number) throws ActionFailedException
	{
		MethodUtilities util = new MethodUtilities(this);
		ActionResult result = null;
		
		try
		{
			util.actionInit(true, "setPartitionMaximumVirtualProcessors", null, new Object[]{partition, number}, new String[]{"partition", "number"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(number,partition.getMaxVirtualProcs()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setMaxVirtualProcs(number);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				mappedPartition.setMaximumVirtualProcessors(number);
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionMaximumVirtualProcessors(String partition, String number) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(number == null)
		{
			throw new NullPointerException("number");
		}
		
		return this.setPartitionMaximumVirtualProcessors(this.resolveP5Partition(partition), this.resolveInteger(number));
	}
	
	

	
	/**
	 * The minimum physical processors go to the LVT partition through setProcessors.
	 */
	public ActionResult setPartitionMinimumPhysicalProcessors(Partition partition, Double processors) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities util = new MethodUtilities(this);
		
		try
		{
			util.actionInit(true, "setPartitionMinimumPhysicalProcessors", null, new Object[]{partition, processors}, new String[]{"partition", "number"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(processors,partition.getMinPhysicalProcs()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			
			((PartitionSetter)partition).setMinPhysicalProcs(processors);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				// Physical processor values are narrowed to float for the LVT model.
				mappedPartition.setProcessors(processors.floatValue());
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionMinimumPhysicalProcessors(String partition, String number) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(number == null)
		{
			throw new NullPointerException("number");
		}
		
		return this.setPartitionMinimumPhysicalProcessors(this.resolveP5Partition(partition), this.resolveDouble(number));
	}
	
	

	
	/**
	 * Besides the desired processors, the batch CPW is recalculated from the new value and written
	 * to the LVT partition.
	 */
	public ActionResult setPartitionDesiredPhysicalProcessors(Partition partition, Double processors) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities util = new MethodUtilities(this);
		
		try
		{
			util.actionInit(true, "setPartitionDesiredPhysicalProcessors", null, new Object[]{partition, processors}, new String[]{"partition", "number"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(processors,partition.getDesPhysicalProcs()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			
			((PartitionSetter)partition).setDesPhysicalProcs(processors);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				mappedPartition.setDesiredProcessors(processors.floatValue());
				
				// Written when the calculation returns 0 or more; -1 leaves the LVT batch CPW as
				// it was.
				int calculateBatchCPW = partition.calculateBatchCPW();
				if(calculateBatchCPW > -1)
				{
					mappedPartition.setBatchCPW(calculateBatchCPW);
				}
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionDesiredPhysicalProcessors(String partition, String number) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(number == null)
		{
			throw new NullPointerException("number");
		}
		
		return this.setPartitionDesiredPhysicalProcessors(this.resolveP5Partition(partition), this.resolveDouble(number));
	}
	
	

    /**
     * The maximum physical processors go to the LVT partition as a float through setMaxProcessors.
     */
    public ActionResult setPartitionMaximumPhysicalProcessors(Partition partition, Double processors) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities util = new MethodUtilities(this);
		
		try
		{
			util.actionInit(true, "setPartitionMaximumPhysicalProcessors", null, new Object[]{partition, processors}, new String[]{"partition", "number"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(processors,partition.getMaxPhysicalProcs()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setMaxPhysicalProcs(processors);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				mappedPartition.setMaxProcessors(processors.floatValue());
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionMaximumPhysicalProcessors(String partition, String number) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(number == null)
		{
			throw new NullPointerException("number");
		}
		
		return this.setPartitionMaximumPhysicalProcessors(this.resolveP5Partition(partition), this.resolveDouble(number));
	}
	
	

	
	/**
	 * The LVT uncapped type is 0 for true and 1 for false.
	 */
	public ActionResult setPartitionUncappedProcessors(Partition partition, Boolean value) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities util = new MethodUtilities(this);
		
		try
		{
			util.actionInit(true, "setPartitionUncappedProcessors", null, new Object[]{partition, value}, new String[]{"partition", "value"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(value,partition.isUncapped()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setUncapped(value);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				// value is unboxed here; its non-null flag requires it to be set.
				if(value)
				{
					mappedPartition.setM_uncappedType(0);
				} else
				{
					mappedPartition.setM_uncappedType(1);
				}
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}
	
	public ActionResult setPartitionUncappedProcessors(String partition, String value) throws InsulationConversionException, ActionFailedException
	{
		if(partition == null)
		{
			throw new NullPointerException("partition");
		}
		if(value == null)
		{
			throw new NullPointerException("value");
		}
		
		return this.setPartitionUncappedProcessors(this.resolveP5Partition(partition), this.resolveBoolean(value));
	}
	
	

	
	/**
	 * The uncapped weight is copied as is to the LVT partition.
	 */
	public ActionResult setPartitionUncappedProcessorWeight(Partition partition, Integer weight) throws ActionFailedException
	{
		ActionResult result = null;
		MethodUtilities util = new MethodUtilities(this);
		
		try
		{
			util.actionInit(true, "setPartitionUncappedProcessorWeight", null, new Object[]{partition, weight}, new String[]{"partition", "weight"}, new boolean[]{true, true}, new boolean[]{true, false});
			if(areEqual(weight,partition.getUncappedWeight()))
			{
			    result = util.noAction();
			    return result;
			}
			util.actionInitSystem(partition);
			
			((PartitionSetter)partition).setUncappedWeight(weight);
			
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition mappedPartition = getMappedPartition(partition);
			if(mappedPartition != null)
			{
				mappedPartition.setM_uncappedWeight(weight);
			}
			
			result = ACTION_OK;
		} finally
		{
			util.actionComplete(result);
		}
		
		return result;
	}


    /**
     * @see com.ibm.spt.insulation.macro.PartitionActions#setPartitionUncappedProcessorWeight(java.lang.String, java.lang.String)
     */
    @Override
    public ActionResult setPartitionUncappedProcessorWeight(String partition, String value)
            throws InsulationConversionException, ActionFailedException {
        if (partition == null)
            throw new NullPointerException("partition");
        if (value == null)
            throw new NullPointerException("weight");
        return setPartitionUncappedProcessorWeight(resolveP5Partition(partition),
                resolveInteger(value));
    }

    /**
     * Equivalent to: #SetPartitionShareDedicatedProcsWhenIdle
     */
    @Override
    public ActionResult setPartitionShareDedicatedProcsWhenIdle(Partition partition, Boolean value)
            throws ActionFailedException {
        // Allowed only on systems whose platform reports POWER6 or POWER7; on other systems the
        // action fails before the no-op test.
        ActionResult result = null;
        MethodUtilities util = new MethodUtilities(this);

        try {
            util.actionInit(true, "setPartitionShareDedicatedProcsWhenIdle",
                    null, new Object[] { partition, value },
                    new String[] { "partition", "value" },
                    new boolean[] { true, true },
                    new boolean[] { true, false });

            // Error if the system is not p6 or p7
            P5System system = partition.getSystem();
            // A null system fails both tests, and the error is then reported against that null
            // system.
            boolean p6 = system != null && "POWER6".equals(system.getPlatform().getArchitectureType());
            boolean p7 = system != null && "POWER7".equals(system.getPlatform().getArchitectureType());
            if (!p6 && !p7) {
                result = util.failedOperationError("SYSTEM_P6_ONLY", null, system);
                return result;
            }

            // No action necessary if value is unchanged
            if (areEqual(value, partition.isShareProcsIdle())) {
                result = util.noAction();
                return result;
            }

            util.actionInitSystem(partition);

            // Set the attribute on the p5insulation object
            ((PartitionSetter)partition).setShareProcsIdle(value);

            // Set the attribute on the lparvalidator object
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lp = getMappedPartition(partition);
            if (lp != null) {
                // The LVT flag is stored as 1 for true and 0 for false.
                lp.setM_m_shareDedicatedProcs_idle(value.booleanValue() ? 1 : 0);
            }
            result = ACTION_OK;
            return result;
        } finally {
            util.actionComplete(result);
        }
    }

    /**
     * @see com.ibm.spt.insulation.macro.PartitionActions#setPartitionShareDedicatedProcsWhenIdle(java.lang.String, java.lang.String)
     */
    @Override
    public ActionResult setPartitionShareDedicatedProcsWhenIdle(String partition, String value)
            throws InsulationConversionException, ActionFailedException {
        if (partition == null)
            throw new NullPointerException("partition");
        if (value == null)
            throw new NullPointerException("value");
        return setPartitionShareDedicatedProcsWhenIdle(resolveP5Partition(partition),
                resolveBoolean(value));
    }

    /**
     * @see com.ibm.spt.insulation.macro.PartitionActions#setPartitionAvailabilityPriority(java.lang.String, java.lang.String)
     */
    @Override
    public ActionResult setPartitionAvailabilityPriority(String partition, String value)
            throws InsulationConversionException, ActionFailedException {
        if (partition == null)
            throw new NullPointerException("partition");
        if (value == null)
            throw new NullPointerException("priority");
        return setPartitionAvailabilityPriority(resolveP5Partition(partition), resolveInteger(value));
    }

    /**
     * Modifies the availability priority of the partition
     *
     * @param partition
     * @param value
     * @return
     * @throws ActionFailedException
     */
    @Override
    public ActionResult setPartitionAvailabilityPriority(Partition partition, Integer value)
            throws ActionFailedException {
        // The range check lives in setPartitionAvailabilityPriorityHelper, which accepts 0 to 255
        // and returns an error result otherwise.
        ActionResult result = null;
        MethodUtilities util = new MethodUtilities(this);

        try {
            util.actionInit(true, "setPartitionAvailabilityPriority", null,
                    new Object[] { partition, value },
                    new String[] { "partition", "priority" },
                    new boolean[] { true, true },
                    new boolean[] { true, false });

            Integer oldval = partition.getAvailabilityPriority();

            if (areEqual(oldval, value)) {
                result = util.noAction();
                return result;
            }

            util.actionInitSystem(partition);

            result = setPartitionAvailabilityPriorityHelper(partition, value);
            return result;
        } finally {
            util.actionComplete(result);
        }
    }

    /*
     * Equivalent to: #SetBootSource
     *
     * @param partition
     *           the partition to install
     * @param bootSourceObj
     *           the new BootSourceObject
     */
    @Override
    public ActionResult setBootSource(String partition, String bootSourceObj)
            throws InsulationConversionException, ActionFailedException {
        if (partition == null)
            throw new NullPointerException("partition");
        if (bootSourceObj == null)
            throw new NullPointerException("bootSourceObj");
        return setBootSource(resolveP5Partition(partition), resolveInsulationObject(bootSourceObj));
    }

    /*
     * Equivalent to: #SetBootSource
     *
     * @param partition
     *           the partition to install
     * @param bootSourceObj
     *           the new BootSourceObject
     */
    @Override
    public ActionResult setBootSource(Partition partition, InsulationObject bootSourceObj)
            throws ActionFailedException {
        // Hands the raw object to the install-target helper, which accepts a Part, SANVolume or
        // VirtualDisk and throws for other types or for objects outside the plan. There is no
        // no-op check, so the same target is applied again.
        ActionResult result = null;
        MethodUtilities util = new MethodUtilities(this);

        try {
            util.actionInit(true, "setBootSource", partition,
                    new Object[] { partition, bootSourceObj },
                    new String[] { "partition", "bootSourceObj" },
                    new boolean[] { true, false },
                    new boolean[] { true, false });
            List<ValidationMessage> msgs = setInstallTarget(bootSourceObj, partition);
            result = new ActionResult(msgs, null);
            return result;
        } finally {
            util.actionComplete(result);
        }
    }

    /**
     * Equivalent to: #SetInstallTarget
     *
     * @param partition
     *           the partition to install
     * @param installTarget
     *           the new InstallTarget
     */
    @Override
    public ActionResult setInstallTarget(String partition, String installTarget)
            throws InsulationConversionException, ActionFailedException {
        if (partition == null)
            throw new NullPointerException("partition");
        if (installTarget == null)
            throw new NullPointerException("installTarget");
        return setInstallTarget(resolveP5Partition(partition), resolveInstallTarget(installTarget));
    }

    /**
     * Equivalent to: #SetInstallTarget
     *
     * @param partition
     *           the partition to install
     * @param newInstallTarget
     *           the new InstallTarget
     */
    @Override
    public ActionResult setInstallTarget(Partition partition, InstallTarget newInstallTarget)
            throws ActionFailedException {
        // Unwraps the InstallTarget to its underlying object; null clears the install target
        // through the same helper.
        ActionResult result = null;
        MethodUtilities util = new MethodUtilities(this);

        try {
            util.actionInit(true, "setInstallTarget", partition,
                    new Object[] { partition, newInstallTarget },
                    new String[] { "partition", "installTarget" },
                    new boolean[] { true, false },
                    new boolean[] { true, false });
            InsulationObject obj = null;
            if (newInstallTarget != null) {
                obj = newInstallTarget.getInstallTargetInsulationObject();
            }
            List<ValidationMessage> msgs = setInstallTarget(obj, partition);
            result = new ActionResult(msgs, null);
            return result;
        } finally {
            util.actionComplete(result);
        }
    }

    /*
     * @param installSourceObj
     *           the new InstallSource
     */
    @Override
    public ActionResult setInstallSource(String partition, String installSourceObj)
            throws InsulationConversionException, ActionFailedException {
        if (partition == null)
            throw new NullPointerException("partition");
        if (installSourceObj == null)
            throw new NullPointerException("installSourceObj");
        return setInstallSource(resolveP5Partition(partition), resolveInsulationObject(installSourceObj));
    }

    /*
     * @param installSourceObj
     *           the new InstallSource
     */
    @Override
    public ActionResult setInstallSource(Partition partition, InsulationObject installSourceObj)
            throws ActionFailedException {
        // Hands the raw object to the install-source helper, which accepts a VirtualEthernet, Port
        // or HostEthernetAdapterLogicalPort and throws for other types.
        ActionResult result = null;
        MethodUtilities util = new MethodUtilities(this);

        try {
            util.actionInit(true, "setInstallSource", partition,
                    new Object[] { partition, installSourceObj },
                    new String[] { "partition", "installSourceObj" },
                    new boolean[] { true, false },
                    new boolean[] { true, false });
            List<ValidationMessage> msgs = setInstallSource(installSourceObj, partition);
            result = new ActionResult(msgs, null);
            return result;
        } finally {
            util.actionComplete(result);
        }
    }

    /**
     * Equivalent to: #SetInstallSource
     *
     * @param partition
     * @param newInstallSource
     * @return
     * @throws ActionFailedException
     */
    @Override
    public ActionResult setInstallSourceObject(String partition, String newInstallSource)
            throws InsulationConversionException, ActionFailedException {
        if (partition == null)
            throw new NullPointerException("partition");
        if (newInstallSource == null)
            throw new NullPointerException("installSource");
        return setInstallSourceObject(resolveP5Partition(partition), resolveInstallSource(newInstallSource));
    }

    /**
     * Equivalent to: #SetInstallSource
     *
     * @param partition
     * @param newInstallSource
     * @return
     * @throws ActionFailedException
     */
    @Override
    public ActionResult setInstallSourceObject(Partition partition, InstallSource newInstallSource)
            throws ActionFailedException {
        // Unwraps the InstallSource to its underlying object; null clears the install source.
        ActionResult result = null;
        MethodUtilities util = new MethodUtilities(this);

        try {
            util.actionInit(true, "setInstallSourceObject", partition,
                    new Object[] { partition, newInstallSource },
                    new String[] { "partition", "installSource" },
                    new boolean[] { true, false },
                    new boolean[] { true, false });
            InsulationObject obj = null;
            if (newInstallSource != null) {
                obj = newInstallSource.getInstallSourceInsulationObject();
            }
            List<ValidationMessage> msgs = setInstallSource(obj, partition);
            result = new ActionResult(msgs, null);
            return result;
        } finally {
            util.actionComplete(result);
        }
    }

    /**
     * Equivalent to: #SetAutoinstallFile
     */
    @Override
    public ActionResult setAutoinstallFile(String partition, String value)
            throws InsulationConversionException, ActionFailedException {
        if (partition == null)
            throw new NullPointerException("partition");
        if (value == null)
            throw new NullPointerException("name");
        return setAutoinstallFile(resolveP5Partition(partition), resolveString(value));
    }

    /**
     * Equivalent to: #SetAutoinstallFile
     */
    @Override
    public ActionResult setAutoinstallFile(Partition partition, String value)
            throws ActionFailedException {
        // Sets the auto-install file name on the insulation partition and a prefixed path on the
        // LVT partition.
        ActionResult result = null;
        MethodUtilities util = new MethodUtilities(this);
        try {
            util.actionInit(true, "setAutoinstallFile", null,
                    new Object[] { partition, value },
                    new String[] { "partition", "name" },
                    new boolean[] { true, false },
                    new boolean[] { true, false });

            if (areEqual(partition.getAutoInstallFile(), value)) {
                result = util.noAction();
                return result;
            }

            util.actionInitSystem(partition);

            P5System system = (P5System)partition.getParentSystem();

            // Set to ACTION_FAILED before the changes, so an exception thrown from here on reaches
            // actionComplete as a failure rather than as null.
            result = ACTION_FAILED;

            ((PartitionSetter)partition).setAutoInstallFile(value);
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lp = getMappedPartition(system, partition);
            if (lp != null) {
                String lpval = value;
                if (lpval != null) {
                    // For example "cfg1" becomes "attachments/autoinstall/cfg1", and on AIX
                    // "bosinst_data:attachments/autoinstall/cfg1". A null value stays null on the
                    // LVT side.
                    lpval = "attachments/autoinstall/" + lpval;
                    // if it is AIX, put the bosinst_data: prefix on any filename
                    OperatingSystem os = partition.getOperatingSystem();
                    if (os != null && os.isAIX()) {
                        lpval = "bosinst_data:" + lpval;
                    }
                }
                lp.setAutoInstallFile(lpval);
            }

            result = ACTION_OK;
            return result;
        } finally {
            util.actionComplete(result);
        }
    }

    /*
     * Equivalent to: #SetDataProtectionSpecify
     */
    @Override
    public ActionResult setDataProtectionSpecify(String partition, String value)
            throws InsulationConversionException, ActionFailedException {
        if (partition == null)
            throw new NullPointerException("partition");
        if (value == null)
            throw new NullPointerException("dataProtectionSpecify");

        Partition partitionObj = resolveP5Partition(partition);
        Part f = resolveDataProtection(partitionObj, value);
        return setDataProtectionSpecify(partitionObj, f);
    }

    /*
     * Equivalent to: #SetDataProtectionSpecify
     */
    @Override
    public ActionResult setDataProtectionSpecify(Partition partition, Part value)
            throws ActionFailedException {
        // The data protection part must be non-null. The no-op test compares it with the current
        // setting before the internal helper writes both sides.
        ActionResult result = null;
        MethodUtilities util = new MethodUtilities(this);
        try {
            util.actionInit(true, "setDataProtectionSpecify", null,
                    new Object[] { partition, value },
                    new String[] { "partition", "dataProtectionSpecify" },
                    new boolean[] { true, true },
                    new boolean[] { true, false });

            if (areEqual(value, partition.getDataProtectionSpecify())) {
                result = util.noAction();
                return result;
            }

            util.actionInitSystem(partition);

            setDataProtectionSpecifyInternal(partition, value);

            result = ACTION_OK;
            return result;
        } finally {
            util.actionComplete(result);
        }
    }

    /**
     * Writes the LVT side, then the insulation side. The LVT partition receives null for
     * NO_DATA_PROTECTION's feature and the part's feature string otherwise. value must be
     * non-null, because its feature is read.
     */
    private void setDataProtectionSpecifyInternal(Partition partition, Part value) {
        com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lp = getMappedPartition(partition);
        if (lp != null) {
            String lpvalue = null;

            if (!PartImpl.NO_DATA_PROTECTION.getFeature()
                    .equals(value.getFeature())) {
                lpvalue = value.getFeature();
            }
            lp.setDataProtectionSpecify(lpvalue);
        }
        ((PartitionSetter)partition).setDataProtectionSpecify(value);
    }

    /*
     * Generate a warning message for each non-empty owner name given,
     * telling that the part cannot be reassigned.
     *
     * @param p
     *           the part to be tested
     * @param loadSourceID
     *           the load source the part owns, if any
     * @param altRestartDeviceID
     *           the alternate restart device the part owns, if any
     * @param primaryConsoleID
     *           the primary console the part owns, if any
     * @param altConsoleID
     *           the alternate console the part owns, if any
     */
    private List<ValidationMessage> generatePartitionReassignmentWarnings(Part p,
            String loadSourceID, String altRestartDeviceID,
            String primaryConsoleID, String altConsoleID) {
        // Warnings come in the order load source, alternate restart device, primary console,
        // alternate console. Each names the part as its feature, a space and its name, so feature
        // F and name N give "F N".
        List<ValidationMessage> warnings = new ArrayList<ValidationMessage>();
        if (loadSourceID != null && !loadSourceID.equals("")) {
            String msg = getMessage("PARTITION_CANNOT_REASSIGN_PART_OWNS_LOAD_SOURCE",
                    p.getFeature() + " " + p.getName(), loadSourceID);
            warnings.add(new ValidationMessage("WARNING",
                    msg, "HARDWARE", p));
        }
        if (altRestartDeviceID != null && !altRestartDeviceID.equals("")) {
            String msg = getMessage("PARTITION_CANNOT_REASSIGN_PART_OWNS_ALT_RESTART_DEVICE",
                    p.getFeature() + " " + p.getName(), altRestartDeviceID);
            warnings.add(new ValidationMessage("WARNING",
                    msg, "HARDWARE", p));
        }
        if (primaryConsoleID != null && !primaryConsoleID.equals("")) {
            String msg = getMessage("PARTITION_CANNOT_REASSIGN_PART_OWNS_PRIMARY_CONSOLE",
                    p.getFeature() + " " + p.getName(), primaryConsoleID);
            warnings.add(new ValidationMessage("WARNING",
                    msg, "HARDWARE", p));
        }
        if (altConsoleID != null && !altConsoleID.equals("")) {
            String msg = getMessage("PARTITION_CANNOT_REASSIGN_PART_OWNS_ALT_CONSOLE",
                    p.getFeature() + " " + p.getName(), altConsoleID);
            warnings.add(new ValidationMessage("WARNING",
                    msg, "HARDWARE", p));
        }
        return warnings;
    }

    /**
     * Test if the given SlotID is unique.
     *
     * @param partition the partition in which the ID is to be made unique.
     * @param targetSlot the slot which will have it's ID updated.
     * @param slotID a possibly unique ID
     * @return true if the ID is unique
     */
    private boolean isUniqueSlotID(Partition partition, VirtualSlot targetSlot,
            Integer slotID) {
        // A null partition or ID counts as unique. Otherwise any slot holding the ID, including
        // targetSlot itself, makes it a duplicate.
        if (partition == null || slotID == null) {
            return true;
        }
        VirtualSlot vs = partition.getSlotWithID(slotID);
        // is slotID unique?
        if (vs == null)
            return true;
        return false;
    }


    /**
     * Bounds are inclusive: 255 is accepted, while 256 or -1 gives
     * PARTITION_AVAILABILITY_PRIORITY_NOT_IN_RANGE with the limits 0 and 255. The value is
     * unboxed, so it must be non-null.
     */
    private ActionResult setPartitionAvailabilityPriorityHelper(Partition partition, Integer value) {
        ActionResult result = null;
        List<ValidationMessage> msgs = new ArrayList<ValidationMessage>();
        // bound check value
        if (value >= 0 && value <= 255) {
            ((PartitionSetter)partition).setAvailabilityPriority(value);

            // update validator obj
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lp = getMappedPartition(partition);

            if (lp != null)
                lp.setAvailabilityPriority(value);

            result = ACTION_OK;
        } else {
            String name = partition.getName();
            String msg = getMessage("PARTITION_AVAILABILITY_PRIORITY_NOT_IN_RANGE",
                    name, Integer.toString(0), Integer.toString(255));
            ValidationMessage vm = ValidationMessage.createPartitionErrorMessage(msg, partition);
            msgs.add(vm);
            result = new ActionResult(msgs, null);
        }
        return result;
    }

    /**
     * For each virtual disk of the partition, clears the load source and
     * the alternate restart device of the partitions that use that disk
     * for them.
     */
    private static void clearLoadSourceAndAlternateRestart(Partition partition) {
        // Called by removePartitionsFromSystem after removeVIOSEntities. It clears the setting on
        // the partition named by each load source or alternate restart device, which may be a
        // different partition from the one being removed.
        List<VirtualSlot> vslots = partition.getVirtualSlots();
        for (VirtualSlot vslot : vslots) {
            if (!(vslot instanceof VirtualDisk))
                continue;
            VirtualDisk vd = (VirtualDisk)vslot;
            LoadSource ls = vd.getLoadSource();
            if (ls != null) {
                ((PartitionSetter)ls.getPartition()).setLoadSource(null);
            }
            AlternateRestartDevice ard = vd.getAlternateRestartDevice();
            if (ard != null) {
                ((PartitionSetter)ard.getPartition()).setAlternateRestartDevice(null);
            }
        }
    }

    /**
     * Strips a partition's VIOS-side entities before removal. SAN volumes, storage pools, ether
     * channels and shared ethernet adapters are deleted through their action classes. Second
     * backup network adapters on HEA and physical ports are cleared, as are the install source and
     * target. Then, for client disks, the server peer's hosted storage is given back; for server
     * disks, the client's install target, load source and alternate restart device are cleared
     * when they use that connection.
     */
    public static void removeVIOSEntities(Partition partition) {
        // Deleting an entity removes it from the partition's list, so the
        // index is kept in place and the loops run until the lists are empty.
        List<SANVolume> sans = partition.getSANVolumes();
        if (sans != null && sans.size() > 0)
            for (int i = 0; i < sans.size(); i++) {
                SANVolumeActionsImpl.deleteSANVolumeFromPartition(sans.get(i), partition);
                i--;
            }

        List<StoragePool> storagePools = partition.getStoragePools();
        if (storagePools != null && storagePools.size() > 0)
            for (int i = 0; i < storagePools.size(); i++) {
                StoragePoolActionsImpl.deleteStoragePool(partition, storagePools.get(i));
                i--;
            }

        // delete etherChannels belonging to this partition
        List<EtherChannel> etherChannels = partition.getEtherChannels();
        if (etherChannels != null && etherChannels.size() > 0)
            for (int i = 0; i < etherChannels.size(); i++) {
                EtherChannelActionsImpl.deleteEtherChannel(partition, etherChannels.get(i));
                i--;
            }

        // delete shared ethernet adapters belonging to this partition
        List<SharedEthernetAdapter> sethadapters = partition.getSharedEthernetAdapters();
        if (sethadapters != null && sethadapters.size() > 0)
            for (int i = 0; i < sethadapters.size(); i++) {
                SharedEthernetAdapterActionsImpl.deleteSharedEthernetAdapter(partition, sethadapters.get(i));
                i--;
            }

        List<HostEthernetAdapterLogicalPort> logicalports = partition.getHeaLogicalPorts();
        if (logicalports != null) {
            for (HostEthernetAdapterLogicalPort hap : logicalports) {
                if (hap != null && hap.getBackupNetworkAdapter2() != null) {
                    ((HostEthernetAdapterLogicalPortSetter)hap).setBackupNetworkAdapter2(null);
                }
            }
        }

        List<Port> physicalports = partition.getPhysicalEthernetAdapters();
        if (physicalports != null) {
            for (Port p : physicalports) {
                if (p != null && p.getBackupNetworkAdapter2() != null) {
                    ((PortSetter)p).setBackupNetworkAdapter2(null);
                }
            }
        }

        // clear the partition's install source and install target
        if (partition.getInstallSource() != null)
            ((PartitionSetter)partition).setInstallSource(null);
        if (partition.getInstallTarget() != null)
            ((PartitionSetter)partition).setInstallTarget(null);

        List<VirtualSlot> slots = partition.getVirtualSlots();
        VirtualDisk vd;
        VirtualSlot slot;
        for (int i = 0; i < slots.size(); i++) {
            slot = slots.get(i);
            if ((slot instanceof VirtualDisk)) {
                vd = (VirtualDisk)slot;
                if (!vd.isServer()) {
                    // client: give back the storage hosted by the server peer
                    VirtualDisk lud = vd.getPeer();
                    if (lud != null) {
                        List<InsulationObject> objs = lud.getHostedStorage();
                        InsulationObject giveback;
                        if (objs != null && objs.size() > 0) {
                            // Same index-holding pattern as above: each give-back removes the
                            // object from the hosted list.
                            for (int j = 0; j < objs.size(); j++) {
                                giveback = objs.get(j);
                                if (giveback instanceof BackingDevice) {
                                    StoragePoolActionsImpl.deleteBackingDevice((BackingDevice)giveback);
                                } else {
                                    VirtualDiskActionsImpl.unassignStorageObject(giveback);
                                }
                                j--;
                            }
                        }
                    }
                } else {
                    // server: clear the client's install devices that use this connection
                    VirtualDisk lpv = vd.getPeer();
                    if (lpv == null)
                        continue;
                    PartitionSetter client = (PartitionSetter)lpv.getPartition();

                    InstallTarget itarget = client.getInstallTarget();
                    if (itarget != null && itarget.isVirtualSCSIConnectionType() &&
                            itarget.getVirtualSCSIConnection() == lpv)
                        client.setInstallTarget(null);

                    LoadSource loadsource = client.getLoadSource();
                    if (loadsource != null && loadsource.isVirtualSCSIConnectionType() &&
                            loadsource.getVirtualSCSIConnection() == lpv)
                        client.setLoadSource(null);

                    AlternateRestartDevice arestart = client.getAlternateRestartDevice();
                    if (arestart != null && arestart.isVirtualSCSIConnectionType() &&
                            arestart.getVirtualSCSIConnection() == lpv)
                        client.setAlternateRestartDevice(null);
                }
            }
        }

    }

    /**
     * Matters only when the partition is first in the system's list. A new OS that PartitionUtils
     * counts as primary-capable passes; otherwise checkForLastPrimary decides, with "changed"
     * filling the message parameter.
     */
    private ActionResult checkForPrimary(P5System system, Partition partition, OperatingSystem os) {
        List<Partition> partitionList = system.getPartitions();
        Partition firstPartitionInList = partitionList.get(0);
        if (firstPartitionInList != partition) {
            return null;
        }
        if (PartitionUtils.isPrimaryOs(system, os)) {
            return null;
        } else {
            return checkForLastPrimary(system, partitionList, "changed");
        }
    }

    /**
     * Applies only when the removal list contains the system's first partition. Before each
     * partition is taken out of a working copy of the system's list, checkForLastPrimary is run on
     * that copy, and the first error is returned.
     */
    private ActionResult checkForRemovalOfLastPrimary(P5System system,
            List<Partition> partitionList) {
        List<Partition> npartitionList = getPartitionListCopy(system);
        Partition firstPartition = npartitionList.get(0);
        boolean partFound = isPartitionInList(firstPartition, partitionList);
        if (partFound == false) {
            return null; // not removing this particular primary
        }

        ActionResult result = null;
        for (int i = 0; i < partitionList.size(); i++) {
            Partition part = partitionList.get(i);
            result = checkForLastPrimary(system, npartitionList, "removed");
            if (result != null) {
                return result;
            }
            npartitionList.remove(part);
        }
        return result;
    }

    /**
     * A shallow copy, so removing entries from it leaves the system's own list unchanged.
     */
    private List<Partition> getPartitionListCopy(P5System system) {
        List<Partition> partList = system.getPartitions();
        List<Partition> npartitionList = new ArrayList<Partition>();
        for (int i = 0; i < partList.size(); i++) {
            Partition part = partList.get(i);
            npartitionList.add(part);
        }
        return npartitionList;
    }


	/**
	 * Compares by identity, not equals.
	 */
	private boolean isPartitionInList(Partition p, List<Partition> pList) {
		for (int i = 0; i < pList.size(); i++) {
			if (p == ((Partition) pList.get(i))) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * One or fewer primary candidates gives PARTITION_PRIMARY_REQUIRED. The message uses the word
	 * passed in this parameter ("changed" or "removed") and the list of primary-capable operating
	 * systems.
	 */
	private ActionResult checkForLastPrimary(P5System system, 
			List<Partition> partitionsToRemove, String partitionName) {
	
		if (PartitionUtils.numberOfPrimaryCandidates(system, partitionsToRemove) <= 1) {
			return actionError("PARTITION_PRIMARY_REQUIRED", 
					partitionName, 
					getPrimaryOsString(system));
		}
		
		// else continue
		return null;
	}
	
	
	/**
	 * Joins the distros of the primary-capable operating systems: [A] gives "A", [A, B] gives "A
	 * or B", and [A, B, C] gives "A, B or C".
	 */
	private String getPrimaryOsString(P5System system) {
		List ll = PartitionUtils.getPrimaryOperatingSystems(system); 
		
		String result = "";
		
		for (int a = 0; a < ll.size(); a++) {
			OperatingSystem os = (OperatingSystem)ll.get(a);
			result += os.getDistro();
			if ( ll.size() > 1 && (a!=ll.size()-1)) {
				if (a == ll.size()-2) {
					result += " or ";
				}
				else {
					result += ", ";
				}
			}			
		}
		
		return result;
	}
	
	
	/**
	 * A null ID appears as an empty string in the duplicate-name message.
	 */
	private ActionResult checkForDuplicateName(P5System system,
			Partition partition, String partitionName) {
		
		if (!PartitionUtils.isUniquePartitionName(
					system, partitionName)) {
			
			Integer partId = partition.getId();
			String partIdString = "";
			if (partId == null) {
				partIdString = "";
			}
			else {
				partIdString = partId.toString();
			}
			return actionError("PARTITION_DUPLICATE_NAME",  partitionName,
					partIdString); 
			
		}

		// else continue
		return null;
	}
	
	
	/**
	 * Only exact equality with the maximum blocks an add; a null partition list passes.
	 */
	private ActionResult checkMaxPartitions(P5System system) {
		List partsList = system.getPartitions();
		
		int allowedPartitions = system.getMaximumNumberOfActivePartitions();
		
		if (partsList != null && partsList.size() == allowedPartitions) {
			return actionError("PARTITION_CANNOT_ADD_MAX_PARTITIONS",
					Integer.toString(allowedPartitions));
			
		}
		return null;
	}

	
	/**
	 * Builds one partition error from the message key and its arguments; the message is attached
	 * to no object.
	 */
	private ActionResult actionError(String msgKey, String... args) {
		return actionError(ValidationMessage.createPartitionErrorMessage(
				msgKey,getMessage(msgKey, args), null));
	}

	
	private ActionResult actionError(ValidationMessage vm) {
		ArrayList errorList = new ArrayList();
		errorList.add(vm);
		return new ActionResult(errorList, null);
	}
	
	
	/**
	 * Prints to standard output and dumps the stack trace before turning the exception into
	 * ValidationMessages for the partition.
	 */
	private ActionResult actionError(ConfigException ce, Partition partition) {
		System.out.println("Hit an error.");
		ce.printStackTrace();
		ArrayList vmList = new ArrayList();
		ValidationMessageUtils.addValidationMessagesToList(ce, partition, vmList);
		ActionResult ar = new ActionResult(vmList, null);
		
		return ar;
	}
	
//	This just forms the messages to be used to indicate that this removal operation is very
//	disruptive to the target partition's configuration.
	 private List<ValidationMessage> getRemoveInquiryMessages(P5System system, Partition part) {
		 // Both texts are fixed English strings rather than getMessage lookups, and both become
		 // INFORMATION messages attached to the partition.
		 String diskWarning = "Virtual disk or virtual SCSI mappings for partition " +part.getName()+" were disassociated.";
		 String slotWarning = "Expansion unit hardware associated with partition "+part.getName()+" was removed.";
		 
		 List messages = new ArrayList(); 
		 messages.add(new ValidationMessage("INFORMATION", diskWarning,
                 "PARTITION",part));
		 messages.add(new ValidationMessage("INFORMATION", slotWarning,
                 "PARTITION",part));
		 return messages;
	 }

	 /**
	  * Aggregates removal consequences across several partitions. Each category keeps a list of
	  * affected objects and a list of the partitions that contributed them, and one warning per
	  * non-empty category is attached to the first partition. Most object lists skip duplicates.
	  * Storage pools, mirrored pools, pooled SAN volumes, ether channels, shared ethernet
	  * adapters, hosted backing devices and hosted parts are added without a duplicate check.
	  */
	 private List<ValidationMessage> checkRemovePartitionsFromSystem(List<Partition> partitionsToRemove, P5System system) {
		 ArrayList theMessages = new ArrayList();
		 
		 ArrayList partsWithExpUnits = new ArrayList();
		 ArrayList partsWithSlots = new ArrayList();
		 ArrayList partsWithVirtualSlots = new ArrayList();
		 ArrayList partsWithSanVolumes = new ArrayList();
		 ArrayList partsWithPoolVolumes = new ArrayList();
		 ArrayList partsWithMpioVolumes = new ArrayList();
		 ArrayList partsWithStoragePools = new ArrayList();
		 ArrayList partsWithMirroredPools = new ArrayList();
		 ArrayList partsWithEtherChannels = new ArrayList();
		 ArrayList partsWithSeas = new ArrayList();
		 ArrayList partsWithFailoverSeas = new ArrayList();
		 
		 ArrayList partsWithHostedVolumes = new ArrayList();
		 ArrayList partsWithHostedMpioVolumes = new ArrayList();
		 ArrayList partsWithHostedBackingDevices = new ArrayList();
		 ArrayList partsWithHostedMirroredBackingDevices = new ArrayList();
		 ArrayList partsWithHostedDisks = new ArrayList();
		 
		 ArrayList partsWithHostedInstallTarget = new ArrayList();
		 ArrayList partsWithHostedLoadSource = new ArrayList();
		 ArrayList partsWithHostedAltRestart = new ArrayList();   
		 
		 ArrayList expansionUnits = new ArrayList();
		 ArrayList slots = new ArrayList();
		 
		 ArrayList peerPartitions = new ArrayList();
		 
		 ArrayList sanVolumes = new ArrayList();
		 ArrayList sanVolumesInPools = new ArrayList();
		 ArrayList mpioSanVolumes = new ArrayList();

		 ArrayList storagePools = new ArrayList();
		 ArrayList mirroredStoragePools = new ArrayList();

		 ArrayList etherChannels = new ArrayList();
		 ArrayList seas = new ArrayList();
		 ArrayList failoverSeas = new ArrayList();

		 ArrayList hostedSanVolumes = new ArrayList();
		 ArrayList hostedMpioSanVolumes = new ArrayList();
		 ArrayList hostedBackingDevices = new ArrayList();
		 ArrayList hostedMirroredBackingDevices = new ArrayList();
		 ArrayList hostedParts = new ArrayList();

		 ArrayList peerInstallTargets = new ArrayList();
		 ArrayList peerLoadSources = new ArrayList();
		 ArrayList peerAltRestartDevices = new ArrayList();  
		 
		 for (int a = 0; a < partitionsToRemove.size(); a++) {
			 Partition part = partitionsToRemove.get(a);
			 List partSlots = system.getSlotsOwnedByPartition(part, true);
			 List virtualSlots = part.getVirtualSlots();
			 List expUnitGroups = system.getInvalidExpansionUnitGroups(true, part);
			 
			 // Each expansion unit group is counted once across all partitions, and a partition
			 // joins partsWithExpUnits only when it adds a new group. The slot loop below follows
			 // the same rule.
			 if (expUnitGroups != null && expUnitGroups.size() > 0) {
				 for (int b = 0; b < expUnitGroups.size(); b++) {
					 UnitGroup uGroup = (UnitGroup) expUnitGroups.get(b);
					 if (!expansionUnits.contains(uGroup)) {				 
						 expansionUnits.add(uGroup);

						 if (!partsWithExpUnits.contains(part)) {
							 partsWithExpUnits.add(part);
						 }
					 }
				 }
			 }
			 
			 if (partSlots != null && partSlots.size() > 0) {
				 for (int c = 0; c < partSlots.size(); c++) {
					 Slot slot = (Slot) partSlots.get(c);
					 if (!slots.contains(slot)) {
						 slots.add(slot);
						 
						 if (!partsWithSlots.contains(part)) {
							 partsWithSlots.add(part);
						 }
					 }					 
				 }
			 }
			 
			 if (virtualSlots != null && virtualSlots.size() > 0) {
				 for (int d = 0; d < virtualSlots.size(); d++) {
					 VirtualSlot vs = (VirtualSlot) virtualSlots.get(d);
					 // For each peered virtual slot, the peer's partition is tested to see whether
					 // its install target, load source or alternate restart device uses that very
					 // peer.
					 if (vs instanceof VirtualPeer) {
						 VirtualPeer peer = ((VirtualPeer)vs).getPeer();
						 if (peer != null) {
							 Partition peerPart = peer.getPartition();
							 
							 if (!peerPartitions.contains(peerPart)) {
								 peerPartitions.add(peerPart);
							 }
							 if (!partsWithVirtualSlots.contains(part)) {
								 partsWithVirtualSlots.add(part);
							 }
							 
							 InstallTarget iTarget = peerPart.getInstallTarget();
							 
							 if (iTarget != null && iTarget.isVirtualSCSIConnectionType() && 
									 iTarget.getVirtualSCSIConnection() == peer) {
							  	if (!peerInstallTargets.contains(peerPart)) {
							  		peerInstallTargets.add(peerPart);
							  	}
							  	if (!partsWithHostedInstallTarget.contains(part)) {
							  		partsWithHostedInstallTarget.add(part);
							  	}
							 }
							 
							 LoadSource lSource = peerPart.getLoadSource();
							 if (lSource != null && lSource.isVirtualSCSIConnectionType() &&
									 lSource.getVirtualSCSIConnection() == peer) {
							  	if (!peerLoadSources.contains(peerPart)) {
							  		peerLoadSources.add(peerPart);
							  	}
							  	if (!partsWithHostedLoadSource.contains(part)) {
							  		partsWithHostedLoadSource.add(part);
							  	}						 
							 }
							 
							 AlternateRestartDevice arDevice = peerPart.getAlternateRestartDevice();
							 if (arDevice != null && arDevice.isVirtualSCSIConnectionType() &&
									 arDevice.getVirtualSCSIConnection() == peer) {
							  	if (!peerAltRestartDevices.contains(peerPart)) {
							  		peerAltRestartDevices.add(peerPart);
							  	}
							  	if (!partsWithHostedAltRestart.contains(part)) {
							  		partsWithHostedAltRestart.add(part);
							  	}						 
							 }
							 
						 }
					 }
				 }
			 }
			 
			 List partSans = part.getSANVolumes();
			 if (partSans != null && partSans.size() > 0) {
				 for (int e = 0; e < partSans.size(); e++) {
					 SANVolume san = (SANVolume) partSans.get(e);
					 if (!sanVolumes.contains(san)) {
						 sanVolumes.add(san);
					 }
					 if (!partsWithSanVolumes.contains(part)) {
						 partsWithSanVolumes.add(part);
					 }
					 // A volume in a storage pool is added to sanVolumesInPools without a
					 // duplicate check.
					 if (san.getStoragePool() != null) {
						 sanVolumesInPools.add(san);						 
						 if (!partsWithPoolVolumes.contains(part)) {
							 partsWithPoolVolumes.add(part);
						 }
					 }
					 List partitionsWithSan = san.getPartitions();
					 // A volume mapped to more than one partition is listed as an MPIO volume.
					 if (partitionsWithSan != null && partitionsWithSan.size() > 1) {
						 if (!mpioSanVolumes.contains(san)) {
							 mpioSanVolumes.add(san);
						 }
						 if (!partsWithMpioVolumes.contains(part)) {
							 partsWithMpioVolumes.add(part);
						 }
					 }
				 }
			 }
			 
			 List partPools = part.getStoragePools();
			 if (partPools != null && partPools.size() > 0) {
				 for (int f = 0; f < partPools.size(); f++) {
					 StoragePool pool = (StoragePool) partPools.get(f);
					 storagePools.add(pool);
					 if (!partsWithStoragePools.contains(part)) {
						 partsWithStoragePools.add(part);
					 }
					 List backingDevices = pool.getBackingDevices();
					 if (backingDevices != null && backingDevices.size() > 0) {
						 for (int g = 0; g < backingDevices.size(); g++) {
							 BackingDevice bDevice = (BackingDevice) backingDevices.get(g);
							 if (bDevice.getMirroredBackingDevice() != null) {
								 mirroredStoragePools.add(pool);
							 }
							 if (!partsWithMirroredPools.contains(part)) {
								 partsWithMirroredPools.add(part);
							 }
						 }
					 }		
				 }
			 }
			 
			 List partEtherChannels = part.getEtherChannels();
			 if (partEtherChannels != null && partEtherChannels.size() > 0) {
				 etherChannels.addAll(partEtherChannels);
				 if (!partsWithEtherChannels.contains(part)) {
					 partsWithEtherChannels.add(part);
				 }
			 }
			 
			 List partSeas = part.getSharedEthernetAdapters();
			 if (partSeas != null && partSeas.size() > 0) {
				 for (int h = 0; h < partSeas.size(); h++) {
					 SharedEthernetAdapter sea = (SharedEthernetAdapter) partSeas.get(h);
					 seas.add(sea);
					 if (!partsWithSeas.contains(part)) {
						 partsWithSeas.add(part);
					 }
					 
					 if (sea.isFailoverEnabled()) {
						 failoverSeas.add(sea);
						 if (!partsWithFailoverSeas.contains(part)) {
							 partsWithFailoverSeas.add(part);
						 }
					 }
				 }
			 }
			 
			 // Only server-side disks are examined, because hosted storage is read from the
			 // server.
			 for (int i = 0; i < virtualSlots.size(); i++) {
				 VirtualSlot vSlot = (VirtualSlot) virtualSlots.get(i);
				 
				 if (vSlot instanceof VirtualDisk) {
					 VirtualDisk vDisk = (VirtualDisk) vSlot;
					 
					 if (vDisk.isServer()) {
						 List hostedStorage = vDisk.getHostedStorage();
						 
						 if (hostedStorage != null && hostedStorage.size() > 0) {
							 for (int j = 0; j < hostedStorage.size(); j++) {
								 InsulationObject io = (InsulationObject) hostedStorage.get(j);
								 
								 if (io instanceof SANVolume) {
									 SANVolume san = (SANVolume) io;
									 if (!hostedSanVolumes.contains(san)) {
										 hostedSanVolumes.add(san);
									 }
									 if (!partsWithHostedVolumes.contains(part)) {
										 partsWithHostedVolumes.add(part);
									 }
									 List partitionsWithSan = san.getPartitions();
									 if (partitionsWithSan != null && partitionsWithSan.size() > 1) {
										 if (!hostedMpioSanVolumes.contains(san)) {
											 hostedMpioSanVolumes.add(san);
										 }
										 if (!partsWithHostedMpioVolumes.contains(part)) {
											 partsWithHostedMpioVolumes.add(part);
										 }								 
									 }
								 }
								 else if (io instanceof BackingDevice) {
									 BackingDevice bDevice = (BackingDevice) io;
									 																	
									 hostedBackingDevices.add(bDevice);									 
									 if (!partsWithHostedBackingDevices.contains(part)) {
										 partsWithHostedBackingDevices.add(part);
									 }
									 
									 if (bDevice.getMirroredBackingDevice() != null) {
										 hostedMirroredBackingDevices.add(bDevice);
										 
										 if (!partsWithHostedMirroredBackingDevices.contains(part)) {
											 partsWithHostedMirroredBackingDevices.add(part);
										 }
									 }
									 
								 }
								 else if (io instanceof Part) {
									 Part thePart = (Part) io;
									 
									 hostedParts.add(thePart);
									 if (!partsWithHostedDisks.contains(part)) {
										 partsWithHostedDisks.add(part);
									 }
								 }
							 }
						 }
					 }
				 }
			 }
		 }
		 
		 // now form all of the messages
		 if (!expansionUnits.isEmpty()) {
			 // Each category becomes one warning naming the contributing partitions and the
			 // objects, and every warning is attached to the first partition in the list.
			 String partString = MessageUtils.constructPartitionString(partsWithExpUnits);
			 String expUnitsString = MessageUtils.generateExpansionUnitsString(expansionUnits);
			 String warnString = getMessage("PARTITION_DELETE_EXPANSION_UNITS",partString,expUnitsString);
			 
             theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }

		 if (!slots.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithSlots);
			 String slotsString = MessageUtils.generateSlotString(slots, true, null);
			 String warnString = getMessage("PARTITION_DELETE_HARDWARE", partString, slotsString);
			 
             theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 if (!peerPartitions.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithVirtualSlots);
			 // The virtual slot warning names only the partitions, not the slots or their peers.
			 String warnString = getMessage("PARTITION_DELETE_VIRTUAL_SLOTS", partString);

			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }

		 if (!peerInstallTargets.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithHostedInstallTarget);
			 // Names both the partitions being removed and the peer partitions whose install
			 // target uses their slots.
			 String warnString = MessageUtils.constructPartitionString(peerInstallTargets);

             warnString = getMessage("PARTITION_DELETE_HOSTED_INSTALL_TARGET", partString, warnString);

             theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
		 if (!peerLoadSources.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithHostedLoadSource);
			 String warnString = MessageUtils.constructPartitionString(peerLoadSources);
			 warnString = getMessage("PARTITION_DELETE_HOSTED_LOAD_SOURCE", partString, warnString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
		 if (!peerAltRestartDevices.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithHostedAltRestart);
			 String warnString = MessageUtils.constructPartitionString(peerAltRestartDevices);
			 warnString = getMessage("PARTITION_DELETE_HOSTED_ALT_RESTART_DEV", partString, warnString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		
//		 San Volume related
		 if (!sanVolumes.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithSanVolumes);
			 String sanVolumeString = SANVolumeActionsImpl.constructSANVolumeString(sanVolumes);
			 String warnString = getMessage("PARTITION_DELETE_SAN_VOLUMES", partString, sanVolumeString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }

		 if (!sanVolumesInPools.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithPoolVolumes);
			 String sanVolumeString = SANVolumeActionsImpl.constructSANVolumeString(sanVolumesInPools);
			 String warnString = getMessage("PARTITION_DELETE_SAN_VOLUMES_IN_STORAGE_POOLS", partString, sanVolumeString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }

		 if (!mpioSanVolumes.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithMpioVolumes);
			 String sanVolumeString = SANVolumeActionsImpl.constructSANVolumeString(mpioSanVolumes);
			 String warnString = getMessage("PARTITION_DELETE_SAN_VOLUMES_MPIO", partString, sanVolumeString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
			
//		 StoragePool related
		 if (!storagePools.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithStoragePools);
			 String storagePoolString = StoragePoolActionsImpl.constructStoragePoolString(storagePools);
			 String warnString = getMessage("PARTITION_DELETE_STORAGE_POOLS", partString, storagePoolString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
		 if (!mirroredStoragePools.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithMirroredPools);
			 String storagePoolString = StoragePoolActionsImpl.constructStoragePoolString(mirroredStoragePools);
			 String warnString = getMessage("PARTITION_DELETE_STORAGE_POOLS_MIRRORING", partString, storagePoolString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
			 	 
		 }
		 
//		 EtherChannel related
		 if (!etherChannels.isEmpty()) { 
			 String partString = MessageUtils.constructPartitionString(partsWithEtherChannels);
			 String etherChannelString = EtherChannelActionsImpl.constructEtherChannelString(etherChannels);
			 String warnString = getMessage("PARTITION_DELETE_ETHERCHANNELS", partString, etherChannelString);

			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
//		 Shared Ethernet Adapter related
		 if (!seas.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithSeas);
			 String seaString = SharedEthernetAdapterActionsImpl.constructSharedEthernetAdapterString(seas);
			 String warnString = getMessage("PARTITION_DELETE_SHARED_ETHERNET_ADAPTER", partString, seaString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
		 if (!failoverSeas.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithFailoverSeas);
			 String seaString = SharedEthernetAdapterActionsImpl.constructSharedEthernetAdapterString(failoverSeas);
			 String warnString = getMessage("PARTITION_DELETE_SHARED_ETHERNET_ADAPTER_FAILOVER", partString, seaString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
		 if (!hostedSanVolumes.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithHostedVolumes);
			 String sanString = SANVolumeActionsImpl.constructSANVolumeString(hostedSanVolumes);
			 String warnString = getMessage("PARTITION_DELETE_SAN_VOLUMES_HOSTED", partString, sanString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
		 if (!hostedMpioSanVolumes.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithHostedMpioVolumes);
			 String sanString = SANVolumeActionsImpl.constructSANVolumeString(hostedMpioSanVolumes);
			 String warnString = getMessage("PARTITION_DELETE_SAN_VOLUMES_HOSTED_MPIO",partString, sanString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
		 if (!hostedBackingDevices.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithHostedBackingDevices);
			 String backingDeviceString = StoragePoolActionsImpl.constructBackingDeviceString(hostedBackingDevices);
			 String warnString = getMessage("PARTITION_DELETE_BACKING_DEVICES_HOSTED", partString, backingDeviceString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
		 if (!hostedMirroredBackingDevices.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithHostedMirroredBackingDevices);
			 String backingDeviceString = StoragePoolActionsImpl.constructBackingDeviceString(hostedMirroredBackingDevices);
			 String warnString = getMessage("PARTITION_DELETE_BACKING_DEVICES_HOSTED_MIRRORING", partString, backingDeviceString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
		 if (!hostedParts.isEmpty()) {
			 String partString = MessageUtils.constructPartitionString(partsWithHostedDisks);
			 String partsString = MessageUtils.constructPartString(hostedParts);
			 String warnString = getMessage("PARTITION_DELETE_DISK_DRIVES_HOSTED", partString, partsString);
			 
			 theMessages.add(new ValidationMessage("WARNING", warnString,
                     "PARTITION", partitionsToRemove.get(0)));
		 }
		 
		 return theMessages;		 
	}

	
	/**
	 * Actually removes the partitions from the P5System.
	 * @return The ActionResult for removing the last primary partition, or otherwise the remove inquiry messages
	 */
	private ActionResult removePartitionsFromSystem(List<Partition> partitions, // partitions to remove
			P5System system, // P5System to remove partitions from
			boolean keepTowerCache) // Keep the Tower cache?
	{
		// Removes each listed partition in turn, after the last-primary check. For every
		// partition, the two INFORMATION messages are collected and the tower cache is cleared
		// unless kept. VIOS entities, load sources and alternate restart devices tied to its disks
		// are cleared, and the partition leaves the system and the mapping. The result carries
		// only informational messages, in its second list.
		List messages = new ArrayList(); // Messages to display (if applicable)
		ActionResult ar = null; // ActionResult to display (if applicable)

		// Validation check against attempting to remove all primary partitions
		if (null != (ar = checkForRemovalOfLastPrimary(system, partitions)))			
			return ar;
		
		int[] mappingForRemove = null;	

		// Remove each partition from the P5System object
		Iterator itr = partitions.iterator();
		while (itr.hasNext())			
		{
			// Remove partition from P5System
			Partition p = (Partition)itr.next();
			
			// Computed before the partition leaves the system; a non-null mapping triggers an SPT
			// list reset after the removal.
			mappingForRemove = PartitionUtils.getMappingForRemove(system,p);
			
			// Get validation messages and save for user dialog
			messages.addAll(getRemoveInquiryMessages(system,p));					
			
			// Invalidate the Tower cache
			if (!keepTowerCache)
				system.getModelCache().clearTowerCache();			

			// System's safeguards
			removeVIOSEntities(p); // Remove all VIOS entities related to this partition
			// Runs after removeVIOSEntities and before the partition leaves the system.
			clearLoadSourceAndAlternateRestart(p);

			// Finish the removal
			((P5SystemSetter)system).removePartition((PartitionSetter)p);
			removePartitionFromMap(system, p);
			// Tested after the removal, so clearVIOSHASettings counts only the VIOS partitions
			// that remain.
			if (OperatingSystemImpl.VIOS == p.getOperatingSystem())
				clearVIOSHASettings(system);
			
			if(mappingForRemove != null){
				resetPartitionListForSPT(system);
			}
		}
		
		// Return remove validation messages
		return new ActionResult(null, messages);
	}

	/**
	 * Clear Virtual I/O Server HA / Redundancy settings on the shared ethernet
	 * adapters when only one VIOS is left in the system.
	 * @param system
	 */
	private void clearVIOSHASettings(P5System system) {

		// With two or more VIOS partitions left, returns at the second without changes, and with
		// none does nothing. With exactly one, every SEA on it not already disabled gets
		// HA_MODE_DISABLED, no control channel and no failover ping address.
		Partition viosPartition = null;
		for (Partition p : system.getPartitions()) {
			if (OperatingSystemImpl.VIOS == p.getOperatingSystem()) {
				// If there's more than one, just return because there's nothing to clear
				if (null != viosPartition)
					return;
					
				viosPartition = p;
			}
		}
		
		if (null != viosPartition) {
			List sharedEthernets = viosPartition.getSharedEthernetAdapters();
			if (null != sharedEthernets) {
				for (Object o : sharedEthernets) {
					SharedEthernetAdapter sea = (SharedEthernetAdapter) o;
					if (!"HA_MODE_DISABLED".equals(sea.getHaMode())) {
						((SharedEthernetAdapterSetter) sea).setHaMode("HA_MODE_DISABLED");
						((SharedEthernetAdapterSetter) sea).setControlChannelVirtualNic(null);
						((SharedEthernetAdapterSetter) sea).setFailoverPingAddress(null);
					}
				}
			}
		}
	}
	
	/**
	 * Pair two peer resources.
	 * 
	 * @param peer1 virtual peer resource to pair
	 * @param peer2 virtual peer resource to pair
	 */
	public static void pairVirtualPeers(VirtualPeer peer1, VirtualPeer peer2)
	{
		// The system is read from the first peer. In IVM mode only one side is reassigned: the
		// first peer's partition if it is VIOS, otherwise the second's.
		P5System system = (P5System)peer1.getParentSystem();
		
		((VirtualPeerSetter)peer1).setPeer(peer2);
		((VirtualPeerSetter)peer2).setPeer(peer1);
		
		// In IVM mode, reassign the slots of the VIOS side of the pairing
		if(system.isIvmValidationMode()) {
			Partition p1 = peer1.getPartition();
			Partition p2 = peer2.getPartition();
			if(p1.getOperatingSystem() == OperatingSystemImpl.VIOS) {
				p1.getSlotManager().reassignSlots();
			}else if(p2.getOperatingSystem() == OperatingSystemImpl.VIOS){
				p2.getSlotManager().reassignSlots();
			}
		}
		
		InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(system);
	}

	/*
	 * Resets the Partition list for the given primary partition name. 
	 */
	private void resetPartitionListIfNeeded(P5System system, String primaryPartitionName){		
		// Delegates to PartitionUtils.resetPartitionList with the primary name saved before the
		// change.
		PartitionUtils.resetPartitionList(system, primaryPartitionName);				
	}
	
	/*
	 * Resets the SPT Partition list. 
	 */
	private void resetPartitionListForSPT(P5System system){		
		PartitionUtils.resetSPTPartitionList(system);				
	}
	
	/*
	 * Returns the name of the primary partition 
	 */
	private String getPrimaryPartitionName(P5System system){		
		return PartitionUtils.getPrimaryPartitionName(system);				
	}
	
	/**
	 * Adds a partition to the model mapping of the system.
	 * 
	 * @param insulationObj The Insulation partition object.
	 * @param activeLPARObj The Valdater partition object.
	 */
	private void addPartitionToMap(P5System p5Sys, Partition insulationObj, 
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition activeLPARObj) 
	{
		// Links the insulation partition to its LVT partition, so getMappedPartition can find it
		// later.
		p5Sys.getModelMapping().addPartition(insulationObj, activeLPARObj);
	}
	
	/**
	 * Removes a partition from the model mapping of the system.
	 * 
	 * @param partition The Insulation partition object.
	 */
	private void removePartitionFromMap(P5System p5Sys, Partition partition) {
		p5Sys.getModelMapping().removePartition(partition);
	}
	
	/**
	 * Gets the Validater partition object mapped to the Insulation
	 * partition object, using the partition's parent system.
	 * 
	 * @param partition The Insulation partition object.
	 * @return activeLPARObj The Valdater partition object.
	 */
	private com.ibm.as400.itsc.lparvalidater.lparconfig.Partition getMappedPartition(Partition partition) {
		// Uses the partition's parent system, so the partition must already belong to one; the
		// two-argument form covers the other case.
		return ((P5System)partition.getParentSystem()).getModelMapping().getLVTPartition(partition);
	}
	
	/**
	 * Gets the Validater partition object mapped to the Insulation
	 * partition object.
	 * <p>
	 * This version is used in situations when the system has not yet been
	 * set as the parent of the Insulation partition object.
	 * 
	 * @param partition The Insulation partition object.
	 * @return activeLPARObj The Valdater partition object.
	 */
	private com.ibm.as400.itsc.lparvalidater.lparconfig.Partition getMappedPartition(P5System p5Sys, Partition partition) {
		// Returns null for a partition with no mapping entry, and callers skip the LVT update in
		// that case.
		return p5Sys.getModelMapping().getLVTPartition(partition);
	}
	
	/*========================================================================
	 * Validation
	 *========================================================================*/
	
	/**
	 * Validates the list of partitions to be used in an action.
	 * <p>
	 * Checks the following:
	 * <ul>
	 * <li>The list holds as many partitions as the system.</li>
	 * <li>Each partition must have the same parent system.</li>
	 * <li>Each partition must be in the plan.</li>
	 * </ul>
	 * 
	 * @param partitions The partitions in the list.
	 * @throws IllegalArgumentException If any of the above are broken.
	 */
	private void checkPartitions(MethodUtilities utils, List<Partition> partitions) 
	{
		// First partition in the list.
		// All other partitions must match this system.
		Partition p = partitions.get(0);
		// The list length must equal the system's partition count. Each entry must have the same
		// parent system as the first and must pass checkInPlan.
		P5System pSys = (P5System)p.getParentSystem();
		
		// Check to make sure no partitions are missing or added
		if (pSys.getPartitions().size() != partitions.size())
			throw new IllegalArgumentException("List size does not match current system");

		// Validate each partition
		for (int i = 0; i < partitions.size(); ++i)
		{
			p = partitions.get(i);
			
			if (p.getParentSystem() != pSys)
				throw new IllegalArgumentException("Partitions are not for the same P5System");
			
			utils.checkInPlan(p, "partition");
		}
	}
	
	/**
	 * Checks for duplicate names in the list.
	 * @return An error message if a duplicate is found; null otherwise.
	 */
	private ActionResult checkNames(List<String> names)
	{
		// ["A", "B", "A"] fails at the third entry with PARTITION_DUPLICATE_NAME2 and "A".
		List<String> checked = new LinkedList<String>();
		for (int i = 0; i < names.size(); ++i)
		{
			String n = names.get(i);
			if (checked.contains(n))
				return actionError("PARTITION_DUPLICATE_NAME2", n);
			checked.add(n);
		}
		return null;
	}
	
	/**
	 * Checks for duplicate partition IDs in the list.
	 * 
	 * @param system The P5System
	 * @param ids The partition IDs in the new order. 
	 * @return An error message if a duplicate is found; null otherwise.
	 */
	private ActionResult checkPartitionIDs(P5System system, List<Integer> ids)
	{
		// [1, 2, 1] fails at the third entry with PARTITION_DUPLICATE_ID2 and "1".
		List<Integer> checked = new LinkedList<Integer>();
		for (int i = 0; i < ids.size(); ++i)
		{
			Integer id = ids.get(i);
			if (checked.contains(id))
				return actionError("PARTITION_DUPLICATE_ID2", id.toString());
			checked.add(id);			
		}
		return null;
	}
	
	/**
	 * Checks to see if the new values for Partition name/ID are different
	 * from the old ones.
	 * 
	 * @param partitions The list of old partitions.
	 * @param names The new names.
	 * @param ids The new IDs.
	 * @return true if the values are different; false otherwise.
	 */
	private boolean valuesAreChanging(List<Partition> partitions, List<String> names, List<Integer> ids)
	{
		// Returns true at the first difference. Names are compared with equals and IDs by int
		// value, so the same names with IDs [1, 2] against current [2, 1] give true.
		for (int i = 0; i < partitions.size(); ++i)
		{
			Partition p = partitions.get(i);
			
			if (!p.getName().equals((String)names.get(i)))
				return true;
			if (p.getId().intValue() != ids.get(i).intValue())
				return true;
		}
		return false;
	}

	/*========================================================================
	 * Playback
	 *========================================================================*/
	
	private void  deleteVirtualSlot(Partition partition, VirtualSlot toDelete) throws ActionFailedException
	{
		// The two-argument form passes noLVT true, so only the insulation model changes.
		deleteVirtualSlot(partition, toDelete, true);
	}
		
	private void  deleteVirtualSlot(Partition partition, VirtualSlot toDelete, boolean noLVT) throws ActionFailedException
	{
		// The system is looked up only when the LVT side is to be updated.
		P5System system = null;
		//determine if we need to make any modifications to the LVT model
		if(!noLVT){
			system = (P5System)partition.getParentSystem();
		}
		//update the peer
		if(toDelete instanceof VirtualPeer){
			// Clears the partner's back-link; toDelete's own peer field is left as it is.
			VirtualPeer peer = ((VirtualPeer)toDelete).getPeer();
			if(peer != null){
				((VirtualPeerSetter)peer).setPeer(null);
			}
		}	
		//check for SEA linkages for Virtual Ethernets before it is removed
		if(toDelete.getType() == VirtualEthernet.TYPE){
			//If in IVM Mode and dealing with the VIOS partition, we need to check
			//to see if we are removing the IVM global data port
			//If so, we need to generate an error and skip the deletion
			if(partition.getSystem().isIvmValidationMode() && 
					partition.getOperatingSystem() == OperatingSystemImpl.VIOS) {
				int slotId = toDelete.getSlotID();
				int vlanId = ((VirtualEthernet)toDelete).getVlanID();
				// Slots 3 to 6 whose slot ID equals the VLAN ID plus 2 are protected: slot 3 on
				// VLAN 1, slot 4 on VLAN 2, slot 5 on VLAN 3 and slot 6 on VLAN 4. Slot 4 on VLAN
				// 1 is not protected.
				if(slotId >= 3 && slotId <= 6 && (slotId - vlanId) == 2) {
					List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
					// Get the human readable name of the partition for better user readability
					messages.add(new ValidationMessage("ERROR", 
							getMessage("VIRTUAL_ETHERNET_CANNOT_REMOVE_IVM_VIOS_PARTITION",
									new String[] {partition.getName(), Integer.toString(slotId), 
										Integer.toString(vlanId)}), 
									"VIOS", toDelete));
					throw new ActionFailedException(new ActionResult(messages, new ArrayList()));
				}
			}
			List seas = partition.getSharedEthernetAdapters();
			if(seas != null && seas.size() > 0 && toDelete.getType() == VirtualEthernet.TYPE){				
				// Each SEA on the partition drops the slot from its virtual NIC list and stops
				// using it as control channel or default NIC. With LVT updates enabled, the
				// matching LVT SEA is changed the same way.
				for(int i = 0; i < seas.size(); i++){
					SharedEthernetAdapter sea = (SharedEthernetAdapter)seas.get(i);
					//remove from list on the SEA for all but ctl
					List virtualNics = sea.getVirtualNics();
					if( virtualNics != null ) {
						virtualNics.remove(toDelete);
					}
					VirtualEthernet ctlVnic = sea.getControlChannelVirtualNic();
					if(ctlVnic != null && ctlVnic == toDelete){
						((SharedEthernetAdapterSetter)sea).setControlChannelVirtualNic(null);
					}
					VirtualEthernet defVnic = sea.getDefaultVirtualNic();
					if(defVnic != null && defVnic == toDelete){
						((SharedEthernetAdapterSetter)sea).setDefaultVirtualNic(null);
					}
					
					//now perform any LVT modifications if necessary
					if(!noLVT){
						com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet veLVT = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet)(Object)InsulationToLVTConverter.resolveVirtualSlot(toDelete);
						com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter seaLVT = InsulationToLVTConverter.resolveSharedEthernetAdapter(sea);
						//remove from LVT model virtual adapters list
						seaLVT.removeVirtualAdapter(veLVT);
						//see if we have the same instance the control channel adapter and update if necessary
						com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet ctlLVT = seaLVT.getControlChannelVirtualAdapter();
						if(ctlLVT != null && ctlLVT == veLVT){
							seaLVT.setControlChannelVirtualAdapter(null);
						}
						//see if we have the same instance for the default adapter and update if necessary
						com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet defLVT = seaLVT.getDefaultVirtualAdapter();
						if(defLVT != null && defLVT == veLVT){
							seaLVT.setDefaultVirtualAdapter(null);
						}
					}
				}
			}
		}
		//if storage adapter - check backing devices
		if(toDelete.getType() == VirtualDisk.TYPE){
			VirtualDisk disk = (VirtualDisk)toDelete;
			//if we are in IVM Mode make sure not removing the default connection (client slot 2)
			if( partition.getSystem() != null &&
				partition.getSystem().isIvmValidationMode()) {
				// The client side is checked whether the disk being deleted is the server or the
				// client.
				VirtualDisk client = null;
				if( disk.isServer() ) {
					client = disk.getPeer();
				}
				else {
					client = disk;
				}
				if( client != null &&
					client.getSlotID().intValue() == 2 ) {
					// Cannot remove slot 2.  Set up a message and throw exception
					List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
					messages.add(new ValidationMessage("ERROR", 
							getMessage("VIRTUAL_DISK_CANNOT_REMOVE_DEFAULT_CONNECTION"), 
							"VIOS", toDelete));
					throw new ActionFailedException(new ActionResult(messages, new ArrayList()));
				}
			}
			List storage = disk.getHostedStorage();
			//remove each backing device either from insulation object as well as LVT
			if(storage != null){
				// Only hosted backing devices are deleted, on the LVT side too when enabled; other
				// hosted objects are left in the list.
				for(int i = 0; i < storage.size(); i++){
					Object hostedObj = storage.get(i);
					if(hostedObj instanceof BackingDevice){
						BackingDevice backingDevice = (BackingDevice)hostedObj;
						//perform actual backing device deletion
						StoragePoolActionsImpl.deleteBackingDevice(backingDevice); 
						//now perform any LVT modifications if necessary
						if(!noLVT){
							com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePoolActions.deleteBackingDevice(InsulationToLVTConverter.resolveBackingDevice(backingDevice));
						}
					}
				}	
			}
			//remove any load sources associated to above disk (if they exist)
			LoadSource load = disk.getLoadSource();
			// The load source and alternate restart device are cleared on the partitions that use
			// this disk.
			if(load != null){
				Partition partLoad = load.getPartition();
				//perform actual load source unsetting
				((PartitionSetter)partLoad).setLoadSource(null);
				//now perform any LVT modifications if necessary
				if(!noLVT){
					com.ibm.as400.itsc.lparvalidater.lparconfig.Partition partLoadLVT = InsulationToLVTConverter.resolvePartition(partLoad);
					partLoadLVT.setLoadSource(null);
				}
			}
			AlternateRestartDevice arestart = disk.getAlternateRestartDevice();
			if(arestart != null){
				PartitionSetter part = (PartitionSetter)arestart.getPartition();
				//perform actual alternate restart device unsetting
				part.setAlternateRestartDevice(null);
				//now perform any LVT modifications if necessary
				if(!noLVT){
					com.ibm.as400.itsc.lparvalidater.lparconfig.Partition partLoadLVT = InsulationToLVTConverter.resolvePartition(part);
					partLoadLVT.setAlternateRestartDevice(null);
				}
			}
		}
		
		// Remove any load sources associated with the virtual fibre channel
		// client adapter being deleted
		if( toDelete.getType() == VirtualFibre.TYPE ) {
			VirtualFibre virtualFibre = (VirtualFibre)toDelete;
			LoadSource load = virtualFibre.getLoadSource();
			if( load != null ) {
				PartitionSetter loadPartition = (PartitionSetter)load.getPartition();
				//perform actual load source unsetting
				loadPartition.setLoadSource(null);
				//now perform any LVT modifications if necessary
				if(!noLVT){
					com.ibm.as400.itsc.lparvalidater.lparconfig.Partition loadPartitionLvt = InsulationToLVTConverter.resolvePartition(loadPartition);
					loadPartitionLvt.setLoadSource(null);
				}
			}
			AlternateRestartDevice arestart = virtualFibre.getAlternateRestartDevice();
			if(arestart != null){
				PartitionSetter part = (PartitionSetter)arestart.getPartition();
				//perform actual alternate restart device unsetting
				part.setAlternateRestartDevice(null);
				//now perform any LVT modifications if necessary
				if(!noLVT){
					com.ibm.as400.itsc.lparvalidater.lparconfig.Partition partLoadLVT = InsulationToLVTConverter.resolvePartition(part);
					partLoadLVT.setAlternateRestartDevice(null);
				}
			}
		}

		//perform actual deletions
		((PartitionSetter)partition).removeVirtualSlot(toDelete); 
		// In IVM mode the slot manager renumbers the partition's slots after the removal.
		if(partition.getSystem() != null && partition.getSystem().isIvmValidationMode()) {
			partition.getSlotManager().reassignSlots();
		}
		//now perform any LVT modifications if necessary
		if(!noLVT){
			// One whole-system LVT refresh follows when LVT updates are enabled.
			InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(system);
		}

	}

	/**
	 * Sets the install source for a partition.
	 * <p>
	 * The install source can either be a Port, VirtualEthernet or HostEthernetAdapterLogicalPort, or null.
	 *   
	 * @param source The new install source for the partition.  May be null to clear install source field.
	 * @param partition The partition for which the install source will be set.  Cannot be null.
	 * @return An empty list of validation messages.
	 * @throws IllegalStateException { "The Port is not in the plan.",
	 * 		 							"The VirtualEthernet is not in the plan." or
	 * 									"The HostEthernetAdapterLogicalPort is not in the plan."}
	 * @throws IllegalArgumentException "Object of type " + source.getClass() + " is not a valid install source type."
	 */
	private List<ValidationMessage> setInstallSource(InsulationObject source, Partition partition)
	{
		// Accepts a VirtualEthernet, Port or HostEthernetAdapterLogicalPort, or null to clear.
		// Other types throw IllegalArgumentException, and objects outside the plan throw
		// IllegalStateException before anything is set.
		List<ValidationMessage> validationMessages = new ArrayList<ValidationMessage>();
		
		//set new install source
		InstallSource installSource = null;
		if (source != null){
			//determine if the install source is of the correct type
			if(source instanceof VirtualEthernet){
				// The install source object is built before the plan test, but an object outside
				// the plan throws before the partition is changed.
				installSource = ILayerFactory.createInstallSource((VirtualEthernet)source);
				if(!getSystemPlan().isObjectInPlan(source)){
					throw new IllegalStateException("The VirtualEthernet is not in the plan.");
				}
			}
			else if(source instanceof Port){
				installSource = ILayerFactory.createInstallSource((Port)source);
				if(!getSystemPlan().isObjectInPlan(source)){
					throw new IllegalStateException("The Port is not in the plan.");
				}
			}
			else if(source instanceof HostEthernetAdapterLogicalPort){
				installSource = ILayerFactory.createInstallSource((HostEthernetAdapterLogicalPort)source);
				if(!getSystemPlan().isObjectInPlan(source)){
					throw new IllegalStateException("The HostEthernetAdapterLogicalPort is not in the plan.");
				}
			}
			else{
				throw new IllegalArgumentException("Object of type " + source.getClass() + " is not a valid install source type.");
			}
		}
			
		//perform actual setting of the install source
		((PartitionSetter)partition).setInstallSource(installSource); 
		//now update the LVT model
		com.ibm.as400.itsc.lparvalidater.lparconfig.Partition partLVT = InsulationToLVTConverter.resolvePartition(partition);
		com.ibm.as400.itsc.lparvalidater.lparconfig.InstallSource lvtInstallSource = null;
		// The LVT install source is built from whichever of VLAN, port or HEA port the insulation
		// install source holds.
		if(installSource != null){
			VirtualEthernet vlan = installSource.getVLAN();
			Port port = installSource.getPort();
			HostEthernetAdapterLogicalPort heaPort = installSource.getHEALogicalPort();
			if(vlan != null){
				lvtInstallSource = new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallSource((com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet)(Object)InsulationToLVTConverter.resolveVirtualSlot(vlan));
				
			}
			else if(port != null){
				lvtInstallSource = new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallSource(InsulationToLVTConverter.resolvePort(port));
			}
			else if(heaPort != null){
				lvtInstallSource = new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallSource(InsulationToLVTConverter.resolveHEAPort(heaPort));
			}
		}
		// A null value clears the LVT install source as well.
		partLVT.setInstallSource(lvtInstallSource);
		
		// Created empty and returned as is; problems are reported by exceptions instead.
		return validationMessages;
	}


	/**
	 * Set the install target for the partition. This method will perform
	 * validation to allow the install target to be set.
	 *
	 * @param newInstallTarget
	 *            Part, SANVolume, VirtualDisk
	 * @return List of {@link ValidationMessage}s.
	 */
	private List<ValidationMessage> setInstallTarget(InsulationObject newInstallTarget,
			Partition partition) {

		// Accepts a Part, SANVolume or VirtualDisk, or null to clear. A plan violation or an
		// unknown type throws, while rule violations become error messages. The target is set on
		// both sides only when no message was produced.
		List<ValidationMessage> messageList = new ArrayList<ValidationMessage>();
		Part addInstallTargetDisk = null;
		SANVolume addInstallTargetSANVolume = null;
		VirtualDisk addInstallTargetVirtualDisk = null;

		if (newInstallTarget != null) {
			if (newInstallTarget instanceof Part) {
				addInstallTargetDisk = (Part) newInstallTarget;

				if (getSystemPlan().isObjectInPlan(addInstallTargetDisk)) {
					// The disk must belong, through its top-level controller, to the same
					// partition.
					Partition diskPartition = addInstallTargetDisk.getTopLevelControllerPartition();
					if (diskPartition != partition) {
						String messageText = getMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_DISK_DIFFERENT_PARTITION", addInstallTargetDisk.getFeature(), diskPartition.getName(), partition.getName());
						ValidationMessage validationMessage = ValidationMessage.createPartitionErrorMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_DISK_DIFFERENT_PARTITION", messageText, partition);
						messageList.add(validationMessage);
					}

					// Part can't be in storage pool
					StoragePool storagePool = null;
					List storagePools = diskPartition.getStoragePools();
					if ((storagePools != null) && (storagePools.size() > 0)) {
						// Searches the controller partition's pools and stops at the first pool
						// holding the disk.
						for (int s = 0; (storagePool == null) && (s < storagePools.size()); s++) {
							StoragePool tempStoragePool = (StoragePool) storagePools.get(s);
							List storagePoolDisks = tempStoragePool.getPhysicalDisks();

							if ((storagePoolDisks != null) && (storagePoolDisks.size() > 0)) {
								for (int d = 0; (storagePool == null) && (d < storagePoolDisks.size()); d++) {
									Part tempDisk = (Part) storagePoolDisks.get(d);
									if (tempDisk == addInstallTargetDisk) {
										storagePool = tempStoragePool;
									}
								}
							}
						}
					}

					if (storagePool != null) {
						String messageText = getMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_DISK_IN_STORAGE_POOL", addInstallTargetDisk.getFeature(), diskPartition.getName(), storagePool.getName());
						ValidationMessage validationMessage = ValidationMessage.createPartitionErrorMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_DISK_IN_STORAGE_POOL", messageText, partition);
						messageList.add(validationMessage);
					}

					// Part can't be assigned to another lpar
					VirtualDisk assignedVirtualDisk = addInstallTargetDisk.getHostingVirtualDisk();
					// A disk hosted by a server virtual disk that has a peer is already in use by
					// that peer's partition.
					if (assignedVirtualDisk != null) {
						VirtualDisk otherVirtualDisk = assignedVirtualDisk.getPeer();
						if (otherVirtualDisk != null) {
							Partition otherPartition = otherVirtualDisk.getPartition();
							String messageText = getMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_DISK_ASSIGNED", addInstallTargetDisk.getFeature(), diskPartition.getName(), otherPartition.getName());
							ValidationMessage validationMessage = ValidationMessage.createPartitionErrorMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_DISK_ASSIGNED", messageText, partition);
							messageList.add(validationMessage);
						}
					}
				} else {
					throw new IllegalStateException("The install target disk is not in the plan.");
				}
			} else if (newInstallTarget instanceof SANVolume) {
				addInstallTargetSANVolume = (SANVolume) newInstallTarget;

				if (getSystemPlan().isObjectInPlan(addInstallTargetSANVolume)) {
					List sanVolPartitions = addInstallTargetSANVolume.getPartitions();
					if (sanVolPartitions != null &&
						!sanVolPartitions.contains(partition)) {
						String messageText = getMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_SAN_VOLUME_DIFFERENT_PARTITION", addInstallTargetSANVolume.getName(), partition.getName());
						ValidationMessage validationMessage = ValidationMessage.createPartitionErrorMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_SAN_VOLUME_DIFFERENT_PARTITION", messageText, partition);
						messageList.add(validationMessage);
					}

					// SANVolume can't be in storage pool
					StoragePool storagePool = addInstallTargetSANVolume.getStoragePool();
					if (storagePool != null) {
						String messageText = getMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_SAN_VOLUME_IN_STORAGE_POOL", addInstallTargetSANVolume.getName(), partition.getName(), storagePool.getName());
						ValidationMessage validationMessage = ValidationMessage.createPartitionErrorMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_SAN_VOLUME_IN_STORAGE_POOL", messageText, partition);
						messageList.add(validationMessage);
					}

					// SANVolume can't be assigned to another lpar
					List assignedVirtualDiskList = addInstallTargetSANVolume.getHostingVirtualDiskList();
					if ((assignedVirtualDiskList != null) && (assignedVirtualDiskList.size() > 0)) {
						// Only the first hosting virtual disk is examined.
						VirtualDisk otherVirtualDisk = ((VirtualDisk) assignedVirtualDiskList.get(0)).getPeer();
						if (otherVirtualDisk != null) {
							Partition otherPartition = otherVirtualDisk.getPartition();
							String messageText = getMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_SAN_VOLUME_ASSIGNED", addInstallTargetSANVolume.getName(), partition.getName(), otherPartition.getName());
							ValidationMessage validationMessage = ValidationMessage.createPartitionErrorMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_SAN_VOLUME_ASSIGNED", messageText, partition);
							messageList.add(validationMessage);
						}
					}
				} else {
					throw new IllegalStateException("The install target SAN volume is not in the plan.");

				}
			} else if (newInstallTarget instanceof VirtualDisk) {
				addInstallTargetVirtualDisk = (VirtualDisk) newInstallTarget;

				if (getSystemPlan().isObjectInPlan(addInstallTargetVirtualDisk)) {
					if (addInstallTargetVirtualDisk.getPartition() != partition) {
						String messageText = getMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_VIRTUAL_DISK_DIFFERENT_PARTITION", addInstallTargetVirtualDisk.getSlotID().toString(), partition.getName());
						ValidationMessage validationMessage = ValidationMessage.createPartitionErrorMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_VIRTUAL_DISK_DIFFERENT_PARTITION", messageText, partition);
						messageList.add(validationMessage);
					}

					if (addInstallTargetVirtualDisk.isServer()) {
						String messageText = getMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_VIRTUAL_DISK_SERVER_VIRTUAL_DISK", addInstallTargetVirtualDisk.getSlotID().toString(), partition.getName());
						ValidationMessage validationMessage = ValidationMessage.createPartitionErrorMessage("PARTITION_CANNOT_SET_INSTALL_TARGET_VIRTUAL_DISK_SERVER_VIRTUAL_DISK", messageText, partition);
						messageList.add(validationMessage);
					}
				} else {
					throw new IllegalStateException("The install target virtual disk is not in the plan.");
				}
			} else {
				throw new IllegalArgumentException("Object of type " + newInstallTarget.getClass() + " is not a valid install target type.");
			}
		} // when newInstallTarget is 'set' to null, nothing to check for, simply set it

		// Any message blocks both sides. With no messages, a null target clears both the
		// insulation and the LVT install target.
		if (messageList.size() == 0) {

			// Create insulation object
			InstallTarget installTarget = null;
			if (addInstallTargetDisk != null) {
				installTarget = ILayerFactory.createInstallTarget(addInstallTargetDisk);
			} else if (addInstallTargetSANVolume != null) {
				installTarget = ILayerFactory.createInstallTarget(addInstallTargetSANVolume);
			} else if (addInstallTargetVirtualDisk != null) {
				installTarget = ILayerFactory.createInstallTarget(addInstallTargetVirtualDisk);
			}
			// set the insulation object in the partition.
			((PartitionSetter)partition).setInstallTarget(installTarget);

			// resolve LVT partition
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition LVTPartition = InsulationToLVTConverter.resolvePartition(partition);

			// create LVT install target
			com.ibm.as400.itsc.lparvalidater.lparconfig.InstallTarget LVTInstallTarget = null;
			if (installTarget != null) {
				if (addInstallTargetDisk != null) {
					LVTInstallTarget =
							new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallTarget((Disk)InsulationToLVTConverter.resolvePart(addInstallTargetDisk));
				} else if (addInstallTargetSANVolume != null) {
					LVTInstallTarget =
							new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallTarget(InsulationToLVTConverter.resolveSANVolume(addInstallTargetSANVolume));
				} else if (addInstallTargetVirtualDisk != null) {
					LVTInstallTarget =
							new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallTarget((com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk)InsulationToLVTConverter.resolveVirtualSlot(addInstallTargetVirtualDisk));
				}
			}

			// set LVT Value
			LVTPartition.setInstallTarget(LVTInstallTarget);
		}

		return messageList;
	}

	/**
	 * Set the load source device for the partition. This method will perform
	 * validation to allow the load source to be set.
	 *
	 * @param insulationObject A slot or a virtual device.
	 * @return List of {@link ValidationMessage}s.
	 */
	private List<ValidationMessage> setLoadSource(InsulationObject insulationObject,
			Partition partition) {

		// Accepts a slot as is, and a client virtual disk or client virtual fibre only when it is
		// paired; server sides and unpaired clients become errors. An object of any other type
		// leaves the load source null, so the load source is cleared.
		List<ValidationMessage> messageList = new ArrayList<ValidationMessage>();

		LoadSource insulationLoadSource = null;

		if ( insulationObject != null ) {
			if (insulationObject instanceof Slot) {
				Slot slot = (Slot)insulationObject;
				insulationLoadSource = ILayerFactory.createLoadSource(slot);
			} else if (insulationObject instanceof VirtualDisk) {
				VirtualDisk virtualDisk = (VirtualDisk) insulationObject;
				if (!virtualDisk.isServer() ) {
					// the client device must be paired
					if (virtualDisk.getPeer() != null) {
						insulationLoadSource = ILayerFactory.createLoadSource(virtualDisk);
					} else {
						String messageText = getMessage("PARTITION_CANNOT_SET_LOAD_SOURCE_UNPAIRED_CLIENT_VIRTUAL_DISK", virtualDisk.getSlotID().toString(), partition.getName());
						ValidationMessage validationMessage = new ValidationMessage("ERROR", messageText , "FAILED_OPERATION", partition);
						messageList.add(validationMessage);
					}
				} else {
					String messageText = getMessage("PARTITION_CANNOT_SET_LOAD_SOURCE_SERVER_VIRTUAL_DISK", virtualDisk.getSlotID().toString(), partition.getName());
					ValidationMessage validationMessage = new ValidationMessage("ERROR", messageText , "FAILED_OPERATION", partition);
					messageList.add(validationMessage);
				}
			} else if (insulationObject instanceof VirtualFibre) {
				VirtualFibre virtualFibre = (VirtualFibre) insulationObject;
				if (!virtualFibre.isServer() ) {
					// the client device must be paired
					if (virtualFibre.getPeer() != null) {
						insulationLoadSource = ILayerFactory.createLoadSource(virtualFibre);
					} else {
						String messageText = getMessage("PARTITION_CANNOT_SET_LOAD_SOURCE_UNPAIRED_CLIENT_VIRTUAL_FIBRE", virtualFibre.getSlotID().toString(), partition.getName());
						ValidationMessage validationMessage = new ValidationMessage("ERROR", messageText , "FAILED_OPERATION", partition);
						messageList.add(validationMessage);
					}
				} else {
					String messageText = getMessage("PARTITION_CANNOT_SET_LOAD_SOURCE_SERVER_VIRTUAL_FIBRE", virtualFibre.getSlotID().toString(), partition.getName());
					ValidationMessage validationMessage = new ValidationMessage("ERROR", messageText , "FAILED_OPERATION", partition);
					messageList.add(validationMessage);
				}
			}
		}

		// The LVT model is written first, and its messages decide whether the insulation partition
		// changes.
		if (messageList.size() == 0) {
			// set load source in LVT
			messageList = InsulationToLVTConverter.setLoadSourceInLVT(partition, insulationLoadSource);
		}

		// Reached only when both the type checks and the LVT write produced no messages.
		if (messageList.size() == 0) {
			((PartitionSetter)partition).setLoadSource(insulationLoadSource);
		}

		return messageList;
	}

	/**
	 * Set the alternate restart device for the partition. This method will
	 * perform validation to allow the alternate restart device to be set.
	 *
	 * @param insulationObject A slot or a virtual device.
	 * @return List of {@link ValidationMessage}s.
	 */
	private List<ValidationMessage> setAlternateRestartDevice(InsulationObject insulationObject,
			Partition partition) {

		// Same validation and ordering as setLoadSource, using the alternate-restart message keys
		// and the LVT alternate-restart setter.
		List<ValidationMessage> messageList = new ArrayList<ValidationMessage>();

		AlternateRestartDevice insulationAlternateRestartDevice = null;

		if ( insulationObject != null ) {
			if (insulationObject instanceof Slot) {
				Slot slot = (Slot)insulationObject;
				insulationAlternateRestartDevice = ILayerFactory.createAlternateRestartDevice(slot);
			} else if (insulationObject instanceof VirtualDisk) {
				VirtualDisk virtualDisk = (VirtualDisk) insulationObject;
				if (!virtualDisk.isServer() ) {
					// the client device must be paired
					if (virtualDisk.getPeer() != null) {
						insulationAlternateRestartDevice = ILayerFactory.createAlternateRestartDevice(virtualDisk);
					} else {
						String messageText = getMessage("PARTITION_CANNOT_SET_ALT_RESTART_DEVICE_UNPAIRED_CLIENT_VIRTUAL_DISK", virtualDisk.getSlotID().toString(), partition.getName());
						ValidationMessage validationMessage = new ValidationMessage("ERROR", messageText , "FAILED_OPERATION", partition);
						messageList.add(validationMessage);
					}
				} else {
					String messageText = getMessage("PARTITION_CANNOT_SET_ALT_RESTART_DEVICE_SERVER_VIRTUAL_DISK", virtualDisk.getSlotID().toString(), partition.getName());
					ValidationMessage validationMessage = new ValidationMessage("ERROR", messageText , "FAILED_OPERATION", partition);
					messageList.add(validationMessage);
				}
			} else if (insulationObject instanceof VirtualFibre) {
				VirtualFibre virtualFibre = (VirtualFibre) insulationObject;
				if (!virtualFibre.isServer() ) {
					// the client device must be paired
					if (virtualFibre.getPeer() != null) {
						insulationAlternateRestartDevice = ILayerFactory.createAlternateRestartDevice(virtualFibre);
					} else {
						String messageText = getMessage("PARTITION_CANNOT_SET_ALT_RESTART_DEVICE_UNPAIRED_CLIENT_VIRTUAL_FIBRE", virtualFibre.getSlotID().toString(), partition.getName());
						ValidationMessage validationMessage = new ValidationMessage("ERROR", messageText , "FAILED_OPERATION", partition);
						messageList.add(validationMessage);
					}
				} else {
					String messageText = getMessage("PARTITION_CANNOT_SET_ALT_RESTART_DEVICE_SERVER_VIRTUAL_FIBRE", virtualFibre.getSlotID().toString(), partition.getName());
					ValidationMessage validationMessage = new ValidationMessage("ERROR", messageText , "FAILED_OPERATION", partition);
					messageList.add(validationMessage);
				}
			}
		}

		if (messageList.size() == 0) {
			// set alt restart device in LVT
			messageList = InsulationToLVTConverter.setAlternateRestartDeviceInLVT(partition, insulationAlternateRestartDevice);
		}

		if (messageList.size() == 0) {
			((PartitionSetter)partition).setAlternateRestartDevice(insulationAlternateRestartDevice);

		}

		return messageList;
	}

	/**
	 * Appends "-1", "-2" and so on to the partition's current file name until the plan has no file
	 * of that name. For example, with "inst" and "inst-1" already present, the result is "inst-2".
	 * A partition with no file returns null.
	 */
	public static String generateUniqueAutoinstallFileName(Partition partition, SystemPlan systemPlan) {
		String uniqueAutoinstallFileName = partition.getAutoInstallFile();

		if ( uniqueAutoinstallFileName != null ) {
			String baseName = uniqueAutoinstallFileName;
			int counter = 1;
			while (systemPlan.doesAutoinstallExist(uniqueAutoinstallFileName)) {
				uniqueAutoinstallFileName = baseName + "-" + counter;
				counter++;
			}
		}

		return uniqueAutoinstallFileName;
	}
}

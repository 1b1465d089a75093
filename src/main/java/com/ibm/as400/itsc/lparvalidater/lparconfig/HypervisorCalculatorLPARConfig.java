package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/** 
 * Implement HypervisorMemory calculation for the LPAR configuration, i.e. LPARConfig 
 */
public class HypervisorCalculatorLPARConfig {
	
    private LPARConfig lparConfig;
    private HypervisorMemoryCalculator calc;
    private long processors;
    private long memoryInBytes;
    private long maximumMemoryAllowedInSystem;
    private String systemTowerName;
    
    /**
     * Builds the calculator from tower 0 and picks the implementation by system family. If the
     * tower name matches none of the three families, calc stays null and the LMB setting is
     * skipped.
     */
    public HypervisorCalculatorLPARConfig(LPARConfig lpar)
    {
        // create a calculator for the system
     this.lparConfig = lpar;
     systemTowerName = this.lparConfig.getSystemTowerName();
 
     LPARConfigProperties props = LPARConfigProperties.getProperties();
    
     Tower towerBase = this.lparConfig.getTower(0);
     // Tower 0 is treated as the system tower; its processor count, memory and feature code size
     // the calculator.
     processors = towerBase.getTotalProcessors();
     // convert memory in gigabytes to bytes
     memoryInBytes = (long) (towerBase.getMemory() * 1073741824.0);
     // for 52-models the max capacity is the same as the configured memory
     if( towerBase.is52x() )
     {
         // With 16 GB configured, both values are 16 * 1073741824 = 17,179,869,184 bytes.
         maximumMemoryAllowedInSystem = memoryInBytes;
     }
     else
     {
         // determine the proper max memory allowed for the system based
         // on the system model.
         maximumMemoryAllowedInSystem = (long) (props.getMaxMemValueFromModel( 
            towerBase.getProcessorFeatureCode() ) * 1073741824.0);         
     }
                        
     // The order of these checks decides the calculator when a name matches more than one family;
     // only the P7 calculator receives the whole configuration.
     if (props.isSquadronsSystem(systemTowerName))  {
         calc = new HypervisorMemoryCalculatorP5(processors, 
                                                 memoryInBytes,
                                                 maximumMemoryAllowedInSystem);
     } else if (props.isEClipzSystem(systemTowerName)) {
         calc = new HypervisorMemoryCalculatorP6(processors, 
                                                 memoryInBytes,
                                                 maximumMemoryAllowedInSystem);
     } else if (props.isApolloSystem(systemTowerName)) 
     	{
         calc = new HypervisorMemoryCalculatorP7(this.lparConfig, 
                                                 processors, 
                                                 memoryInBytes,
                                                 maximumMemoryAllowedInSystem);
     	}
        // The user LMB size is held in MB; for example, 256 becomes 256 * 1048576 = 268,435,456
        // bytes.
        if( calc != null )
        {
            // pass in the user settable LMB size, converted from MB to bytes
            calc.setUserSpecifiedLMBSize( lpar.getUserLMBSize() * 1048576L );
        }
    }
    
	/**
	 * Get the memory for the hypervisor based on the lpar config.
	 * @return the memory needed for the hypervisor in bytes, or 0 for a legacy system
	 */
    public long getTotalMemoryNeeded() {
    	
    	// Returns before calc is used, so legacy systems need no calculator.
    	if (lparConfig.isLegacySystem())
        {
            // no hypervisor memory is calculated for a legacy system
            return 0;
        }
    	
    	LPARConfigProperties props = LPARConfigProperties.getProperties();
    	
        // add all partitions to the hypervisor calculator
        for (int i = 0; i < this.lparConfig.getNumPartitions(); i++)
        {
            Partition partition = this.lparConfig.getPartition( i );            
            // Partition type code is 0 for any iSeries partition and 1 for all others; this call
            // never passes the VIOS code 3 used by getMinimumPartitionMemoryInMB.
            int partType = 1;
            
            if (partition.isiSeriesAny())
            {
                partType = 0;
            }
            
            // Maximum memory is held in MB and passed as bytes; 4096 MB becomes 4,294,967,296.
            calc.addPartition(lparConfig,
                              partType,
                              partition.getVirtualSlotDevices(),
                              partition.getVirtualEthernetDevices(),
                              partition.getVirtualClientSCSIDevices(),
                              partition.getVirtualServerSCSIDevices(),
                              partition.getVirtualSerialDevices(),
                              partition.getMaxMemory() * 1048576L,
                              partition.getMaximumVirtualProcessors());
        }

        int numIoEnclosures = 0;
        
        // count the I/O busses, determined by the slots/busses on the towers on the system
        int numIoBusses = 0;
        // total number of slots on all busses
        int numSlots = 0;
        // sum number of towers attached
        int numTowers = this.lparConfig.getNumTowers();
        
        for( int i = 0; i < numTowers; i++ )
        {
            Tower tower = this.lparConfig.getTower( i );
            // RIO and InfiniBand expansion units each count as one I/O enclosure.
            if( tower.isRIOExpansionUnit() || tower.isInfiniBandExpansionUnit())
            {
                // bump up expansion loop count
                numIoEnclosures++;
            }
            
            // if it's a tower and not a pearl Drawer (type rack) 
            // build out the number of buses and slots based on 
            // this tower and its EADS config
            if ( !props.isPearlDrawer( tower.getName() ) )
            {
                // Bus indexes run from 0 until getSlotByEADS returns null. A bus with an empty
                // slot array still counts as a bus and adds no slots.
                for( int busIndex = 0; ; busIndex++ )
                {
                    // parms: tower and bus number
                    String busSlots[] = props.getSlotByEADS(tower, busIndex);
                    if( busSlots == null )
                    {
                        break;
                    }
                    
                    // add one bus
                    numIoBusses++;
                    // track  the number of slots for the bus
                    numSlots += busSlots.length;
                }
            }
            
            //For an Apollo and eclipZ system, count the HEA ports
            // on the tower and pass them to the Calculator
            String machineTowerName = this.lparConfig.getSystemTowerName();
            // HEA counting runs per tower, but only for eClipz and Apollo systems; the family
            // comes from the system tower name, not from this tower.
            if (props.isEClipzSystem(machineTowerName) ||
                props.isApolloSystem(machineTowerName)) {

            	getHEAforTower(props, tower);
            }
        }

        // These counts must be on calc before getMemoryNeededForHypervisor runs below.
        calc.setNumberOfIOBusses(numIoBusses);
        calc.setNumberOfIOEnclosures(numIoEnclosures);
        calc.setNumberOfIOSlots(numSlots);
        
        TowerBase towerBase = this.lparConfig.getSystemTower();
        // determine number of RIO loops on the tower itself        
        int rioTowerLoops = towerBase.systemGetUserSelectedRIOLoops( this.lparConfig );
        // bump up the number of RIO loops by the embedded number
        rioTowerLoops += towerBase.systemGetNumberOfEmbbededRIOLoops();
        // RIO hubs are the user-selected loops plus the loops embedded in the system tower.
        calc.setNumberOfRioHubs( rioTowerLoops );

        String ddrFeature = this.lparConfig.getProperties().getGXDDRFeatures();
        // DDR InfiniBand adapters are the user-selected InfiniBand parts that match the GX DDR
        // features.
        long ddrLoops = this.lparConfig.getSystemTower().systemGetUserSelectedParts(
        					this.lparConfig, InfiniBand.class, ddrFeature);
        calc.setNumberOfDDRInfinibandAdapters( ddrLoops );
       	long sdrLoops = towerBase.systemGetUserSelectedInfiniBandLoops( this.lparConfig );
       	sdrLoops += towerBase.systemGetNumberOfEmbbededInfiniBandLoops();
       	// SDR loops are all InfiniBand loops minus the DDR ones, floored at 0. For example, 3
       	// selected plus 1 embedded minus 2 DDR gives 2, while 1 minus 2 gives 0.
       	sdrLoops -= ddrLoops;
       	sdrLoops = Math.max (0,sdrLoops);
       	
       	calc.setNumberOfSDRInfinibandAdapters( sdrLoops );

        // Fibre channel counts are the last input set, still before the memory is computed.
        setFibreChannels();
        
        long answer = calc.getMemoryNeededForHypervisor(lparConfig);
        
        if (this.lparConfig.getHypervisorMemoryMirroring())
        {
            // Mirroring doubles the result; 512 MB of hypervisor memory becomes 1024 MB.
            answer *= 2;
        }
   
        return answer;
    }
    
    //Count the number of Fibre Channels
    private void setFibreChannels() {
    	// Counts parts in the IOA_FIBER list once each, split by whether the owning partition is a
    	// Virtual I/O Server.
    	LPARConfigProperties props = lparConfig.getProperties();
    	long count = 0;
    	long numVIOSServer = 0;
    	
    	for (Part part : lparConfig.getAllParts()) {
    		if (props.isInList("IOA_FIBER", part.getName())) {
    			Partition partition  = part.getPartition(lparConfig);
    			if (partition.isVirtualIOServer()) {
    				numVIOSServer ++;
    			}
    			else {
        			count ++;
    			}
    		}
    	}
        calc.setNumberOfFibreChannel(count);
        calc.setNumberOfFibreChannelServer(numVIOSServer); 
    }
    
    
    //Count the HEAs, logical HEAs and logical HEA ports on the tower
    // and pass them to the Calculator
    private void getHEAforTower (LPARConfigProperties props, Tower tower) {
    	// Counts HEA slots, distinct partitions owning logical ports on each HEA, and logical
    	// ports for this tower, then passes the counts to calc.
    	int saveHEA = 0;
    	int saveLHEA = 0;
    	int saveLHEAPort = 0;
    	String towerName = tower.getName();
    	//Find the part that is the HEA
    	Iterator i = props.getHEABackplanes(towerName).iterator();
    	while (i != null && i.hasNext()) {
    		String backplaneName = (String)i.next();        	
    		List slots = props.getHEASlotsNamesForBackplane(towerName, backplaneName);
    		if(slots != null) {
    			Iterator slotIter = slots.iterator();
    			while (slotIter != null && slotIter.hasNext()) {
    				String slotName = (String)slotIter.next();
    				PartSlot slot = tower.getSlotByName(slotName, backplaneName);
    		        if(slot != null && slot instanceof HEASlot) {

    		        	//We have the slot, get the part
    		        	HEA hea = (HEA)slot.getAssignedPart();
        		        // The slot is counted before the null check, so an HEA slot with no
        		        // assigned part still adds to the HEA count.
        		        saveHEA ++;
    		        	if (hea == null) {
    		        		continue;
    		        	}
    		        	//Loop thru the Port Groups.  
    		        	ArrayList<Partition> haePartitionList =  
    		        			new ArrayList<Partition> ();
    		        	Partition haePartition = null;
       		        	int numPortGroups = hea.getNumPortGroups();
    		        	for (int a = 0; a < numPortGroups; a ++) {
    		        		final HEAPortGroup portGroup  = hea.getPortGroup(a);
    		        		if (portGroup != null) {
    		        			int numPhysicalPorts = portGroup.getNumPhysicalPorts();
    		        			for (int b = 0; b < numPhysicalPorts; b ++) {
    		        				HEAPhysicalPort physicalPort = portGroup.getPhysicalPort(b);
    		        				if (physicalPort != null) {
                		        		int numLHEAs = physicalPort.getNumLogicalPorts();
                		        		// Logical ports are counted from the list size, before any
                		        		// owner lookup.
                		        		saveLHEAPort += numLHEAs;
                		        		for (int c = 0; c < numLHEAs; c ++) {
                		        			HEALogicalPort lhea = physicalPort.getLogicalPort(c);
                		        			if (lhea != null) {
                		        				Partition partition = lhea.getOwner();
                		        				// Each partition is kept once per HEA; a partition
                		        				// owning ports on two HEAs counts once for each.
                		        				if (haePartitionList.contains(partition) == false)
                		        					haePartitionList.add(partition);
                		        			}
                		        		}
    		        				}
    		        			}
    		        		}
    		        	}
            		 	saveLHEA += haePartitionList.size();

            		 	//Loop thru and get the Maximum memory for each partition.
    		        	int numPartitions = haePartitionList.size();
    		        	for (int a = 0; a < numPartitions; a ++) {
    		        		long maxMemory = haePartitionList.get(a).getMaxMemory();
    		        		// This is integer division: a maximum of 8192 gives 8192 / 4096 * 10 =
    		        		// 20, and anything under 4096 gives 0.
    		        		maxMemory = maxMemory / 4096;
    		        		long hptSize = maxMemory * 10;
    		            	calc.addHEASpace(hptSize);
    		        	}
    		        }
    		    }
    		}
    	}
        calc.addNumHEA(saveHEA);
        calc.addNumLHEA(saveLHEA);
        calc.addNumHEALPort(saveLHEAPort);
    }
    
    
	/**
	 * Get the LMB size of the memory in megabytes for the TOWER part of the lparConfig.
	 * The system will always have a tower as part of the config so index 0 is safe.
	 * @param lparConfig the LPARConfig
	 * @return the lmb size in megabytes
	 */
    public static int getLMBSizeInMB (LPARConfig lparConfig)
    {
		// Memory is held in GB; 32.0 GB becomes 32768 MB, and the long cast truncates any fraction
		// of a MB.
		Tower towerBase = lparConfig.getTower(0); // tower 0 will always be the tower for systems
		
		// NOTE the total memory size in the XML is GB but the LMB is in MB
		//		HypervisorMemoryCalculator expects total memory in MB!

		return HypervisorMemoryCalculator.getLMBSizeMB(
				(long) (towerBase.getMemory() * 1024.0), lparConfig.getUserLMBSize() );
    }
    
    /**
     * Get the minimum Partition Memory, if a system is on Squadrons or later
     * return the minimum partition memory calculated using getMinimumMemoryForPartitionInMB
     * in HypervisorMemoryCalculator. 
     * 
     * Otherwise, return the minimum partition memory from property file.
     * 
     * @param partition
     */
    public static int getMinimumPartitionMemoryInMB (LPARConfig lparConfig, Partition partition) {
    	int minimumMemory = 0;
    	LPARConfigProperties props = lparConfig.getProperties();
    	
    	// Squadrons-or-later systems compute the minimum from the LMB size and memory; older
    	// systems read a fixed value by partition version.
    	if (lparConfig.isSquadronsOrLaterSystem()) {
    		
    		long lmbSize = getLMBSizeInMB (lparConfig);
    		
        	int partitionType = 0;
        	// iSeries is tested first, so a partition that is both iSeries and VIOS gets type 0.
        	if (partition.isiSeriesAny()) {
        		partitionType = 0;
        	}
        	else if (partition.isVirtualIOServer()) {
        		partitionType = 3;
        	}
        	else {
        		partitionType = 1;
        	}
        	// The maximum memory for the model is truncated to a whole number before the call.
        	minimumMemory = HypervisorMemoryCalculator.getMinimumMemoryForPartitionInMB
        									(lparConfig,
        									 partitionType, 
        									 lmbSize,
        									 partition.getMaxMemory(), 
        									 (long) props.getMaxMemValueFromModel(
        											 lparConfig.getTower(0).getProcessorFeatureCode()), 
        									 lparConfig.getTower(0).getMemory());
    	}
    	else {
    		minimumMemory = (int)props.getPartitionMinimumMemory( partition.getVersion() );
    	}

    	return minimumMemory;
    }
    
    /**
     * Get the calculation for this system.
     */
    public String getCalculationMessage()
    {
        String answer;

        LPARConfigProperties props = LPARConfigProperties.getProperties();
        
        StringBuffer buf = new StringBuffer( "" );

        // Must run first, because it fills calc with the partitions and hardware counts that the
        // component getters below read.
        long total = getTotalMemoryNeeded();

    	long systemMem = (calc != null) ? calc.getSystemMemory() : 0;
    	long translationControlEntrySpace;
    	long heaSpace;
    	long infinibandSpace;
    	long matrixValue;
    	long spcnLogSize;
    	long mainStorageManagementSpace;
    	long mainStorageManagementPHYPDSpace;
        long totalHardwarePageTableSpace;
        long baseTotal;
    	//Apollo
    	if (props.isApolloSystem(systemTowerName)) {
			long PLICMatrixValue;
			long amsPoolOverhead;
			long baseTotal1;
			long baseTotal2;
	    	PLICMatrixValue = calc.getPLICMatrixValue();
	      	mainStorageManagementSpace = calc.getMainStorageManagementSpace();
	      	amsPoolOverhead = calc.getAMSPoolOverhead();
	    	translationControlEntrySpace = calc.getTranslationControlEntrySpace();
	      	totalHardwarePageTableSpace = calc.getTotalHardwarePageTableSpace();
	      	infinibandSpace = calc.getInfinibandSpace(systemMem);
	    	heaSpace = calc.getHEASpace(systemMem);
        	matrixValue = calc.getMatrixValue();
        	spcnLogSize = calc.getSPCNLogSize();
        	mainStorageManagementPHYPDSpace = calc.getMainStorageManagementPHYPDSpace();
        	baseTotal1 = PLICMatrixValue + mainStorageManagementSpace + 
        				amsPoolOverhead + translationControlEntrySpace +
        				totalHardwarePageTableSpace + infinibandSpace + heaSpace;
        	baseTotal2 = matrixValue + spcnLogSize + mainStorageManagementPHYPDSpace;
        	baseTotal = baseTotal1 + baseTotal2;
	    	buf.append( "\n\n==================================================" );
        	buf.append( "\nHypervisor Memory Calculation:" );
        	buf.append( "\nSystemMemory = " + calc.numberFormat.format( systemMem ) );
        	// Byte values are shown with whole MB beside them; integer division drops any
        	// remainder.
        	buf.append( "   (" + calc.numberFormat.format( systemMem / (1024 * 1024) ) + "MB)" );
        	buf.append( "\n PLICmatrix = " + calc.numberFormat.format( PLICMatrixValue ) );
        	buf.append( "\n        MSM = " + calc.numberFormat.format( mainStorageManagementSpace ) );
        	buf.append( "\n        AMS = " + calc.numberFormat.format( amsPoolOverhead ) );
        	buf.append( "\n        TCE = " + calc.numberFormat.format( translationControlEntrySpace ) );
        	buf.append( "\n        HPT = " + calc.numberFormat.format( totalHardwarePageTableSpace) );
        	buf.append( "\n Infiniband = " + calc.numberFormat.format( infinibandSpace) );
        	buf.append( "\n        HEA = " + calc.numberFormat.format( heaSpace) );
        	buf.append( "\n PHYPDmatrix = " + calc.numberFormat.format( matrixValue ) );
        	buf.append( "\n        SPCN = " + calc.numberFormat.format( spcnLogSize ) );
        	buf.append( "\n   PHYPD-MSM = " + calc.numberFormat.format( mainStorageManagementPHYPDSpace ) );
        	buf.append( "\n base total1 = " + calc.numberFormat.format( baseTotal1 ) );
        	buf.append( "\n base total2 = " + calc.numberFormat.format( baseTotal2 ) );
        	buf.append( "\n final total = " + calc.numberFormat.format(baseTotal ));        	
    	}
    	//Eclipz and Squadrons
    	else if (lparConfig.isLegacySystem()) {
    		//do nothing - no hypervisor memory is calculated for a legacy system
    	}
    	else {
        	matrixValue = calc.getMatrixValue();
        	translationControlEntrySpace = calc.getTranslationControlEntrySpace();
        	mainStorageManagementSpace = calc.getMainStorageManagementSpace();
        	spcnLogSize = calc.getSPCNLogSize();
        	infinibandSpace = calc.getInfinibandSpace(systemMem);
	    	heaSpace = calc.getHEASpace(systemMem);
        	totalHardwarePageTableSpace = calc.getTotalHardwarePageTableSpace();
        	baseTotal = matrixValue + translationControlEntrySpace
            + mainStorageManagementSpace + spcnLogSize
            + infinibandSpace + heaSpace
            + totalHardwarePageTableSpace;

        	buf.append( "\n\n==================================================" );
        	buf.append( "\nHypervisor Memory Calculation:" );
        	buf.append( "\nSystemMemory = " + calc.numberFormat.format( systemMem ) );
        	buf.append( "   (" + calc.numberFormat.format( systemMem / (1024 * 1024) ) + "MB)" );
        	buf.append( "\n    Matrix = " + calc.numberFormat.format( matrixValue ) );
        	buf.append( "\n       TCE = " + calc.numberFormat.format( translationControlEntrySpace ) );
        	buf.append( "\n       MSM = " + calc.numberFormat.format( mainStorageManagementSpace ) );
        	buf.append( "\n      SPCN = " + calc.numberFormat.format( spcnLogSize ) );
        	buf.append( "\nInfiniband = " + calc.numberFormat.format( infinibandSpace) );
        	buf.append( "\n       HEA = " + calc.numberFormat.format( heaSpace) );
        	buf.append( "\n       HPT = " + calc.numberFormat.format( totalHardwarePageTableSpace ) );
        	buf.append( "\n  base tot = " + calc.numberFormat.format( baseTotal ) );
    	}
    	

        // TOTAL includes any mirroring doubling, so it can be twice the base total shown above;
        // for legacy systems it is 0.
        NumberFormat totalFormat = (calc != null) ? calc.numberFormat : NumberFormat.getInstance(Locale.ENGLISH);
        buf.append( "\n===> TOTAL = " + totalFormat.format( total ) );
        buf.append( "   (" + totalFormat.format( total / (1024 * 1024) ) + "MB)" );

        answer = buf.toString();
        return answer;        
    }
}

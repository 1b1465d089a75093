package com.ibm.spt.insulation.p5.impl;
import com.ibm.as400.itsc.lparvalidater.TotalSystemValidationHelper;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Repeater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.Platform;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.macro.MessageUtils;
import com.ibm.spt.insulation.p5.DriveSlots;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.ExpansionUnitSetter;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.LicenseUtilities;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.PartitionUtils;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.ProcessorFeatureSetter;
import com.ibm.spt.insulation.p5.SharedProcessorPool;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.SlotSetter;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Implementation of System
 * 
 */
public class P5SystemImpl extends com.ibm.spt.insulation.impl.AbstractSystem
		implements P5SystemSetter
{
	private com.ibm.spt.insulation.p5.DataSource data_;
	
	private static final java.math.BigDecimal bd99_;

	// Gets the capable and compatible parts based on the os, processor feature
	// and the primary OS.
	private Map<OperatingSystem, Map<String, com.ibm.spt.insulation.p5.Part>> getOsToPartList(
			List<Partition> partitions, Unit embeddedTower)
	{
		ProcessorFeature procFeature = getProcessorFeature();
		OperatingSystem primaryOS = getPrimaryOperatingSystem();
		List<com.ibm.spt.insulation.p5.Part> parts = null;
		Map<OperatingSystem, Map<String, com.ibm.spt.insulation.p5.Part>> osMap = new HashMap<OperatingSystem, Map<String, com.ibm.spt.insulation.p5.Part>>();
		ExpansionUnit expansionUnit =null;
		// expansionUnit stays null unless the tower is an ExpansionUnit.
		if(embeddedTower instanceof ExpansionUnit){
			expansionUnit = (ExpansionUnit) embeddedTower;
		}
		UnitGroup systemUnit = getSystemUnitGroup();
		for (int ii = 0; ii < partitions.size(); ii++)
		{
			OperatingSystem os = partitions.get(ii).getOperatingSystem();
			if (os != null)
			{
				// Parts are looked up only once for each distinct operating system. Partitions
				// with no operating system are skipped.
				if (osMap.get(os) == null)
				{
					parts = data_.getAvailableParts(this, expansionUnit, os, systemUnit,
							procFeature, primaryOS, null);
					Map<String, com.ibm.spt.insulation.p5.Part> partMap = new HashMap<String, com.ibm.spt.insulation.p5.Part>();
					for (int jj = 0; jj < parts.size(); jj++)
					{
						com.ibm.spt.insulation.p5.Part part = parts.get(jj);
						// Keyed by feature, so a later part with the same feature replaces an
						// earlier one.
						partMap.put(part.getFeature(), part);
					}
					osMap.put(os, partMap);
				}
			}
		}
		return osMap;
	}

	private List<Partition> checkValidPartitionsForIOP(Slot iopSlot,
					List<Partition> validPartitionList)
	{
		
		Partition partition = null; 
		
		Tower tower = getModelMapping().getLVTTower(iopSlot.getBackplane().getUnit());
		
		com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtIOPlessPartition=null;
		
		if(tower!=null){
			PartSlot lvtSlot = InsulationToLVTConverter.resolveLVTSlot(iopSlot, tower);		
			lvtIOPlessPartition = getLPARConfig()
										.getIopless_()
										.getIOPlessPartition(lvtSlot, iopSlot.getPart().getFeature());
		}
		if(lvtIOPlessPartition!=null && lvtIOPlessPartition.getName() != null){
			List<com.ibm.spt.insulation.p5.Partition> system_partitions = getPartitions();
			for(int jj=0; jj < system_partitions.size(); jj++){
				// An LVT partition's description is matched against insulation partition names. If
				// several names match, the last match wins.
				if(system_partitions.get(jj).getName().equals(lvtIOPlessPartition.getDescription())){
					partition = system_partitions.get(jj);
				}
			}
		}
		
		if(partition == null)
			return validPartitionList;
		
		for (int ii = 0; ii < validPartitionList.size(); ii++)
		{
			// put the default partition on top of list
			Partition tempPartition = validPartitionList.get(ii);
			// Moves the matching partition to the front. The caller's list is modified in place as
			// well as returned.
			if (tempPartition.equals(partition))
			{
				validPartitionList.remove(tempPartition);
				validPartitionList.add(0, tempPartition);
			}
		}
		
		return validPartitionList;
	}

	public Slot getRaidParentSlot(Unit unit) {
		Slot raidParentSlot = null;

	    String modelName = unit.getLVTName();
	    String[] raidParentLocation = LPARConfigProperties.getProperties().getRaidEnablerParentSlot(modelName);
	    
	    // The property holds a two-element location that is passed to getSlot. Null means this
	    // model has no such slot.
	    if(raidParentLocation != null)
	    	raidParentSlot = unit.getSlot(raidParentLocation[0], raidParentLocation[1]);
		
		return raidParentSlot;
	}
	
	public Slot getRaidEnablerSlot(Unit unit) {
		Slot raidEnablerSlot = null;

	    String modelName = unit.getLVTName();
	    String[] raidEnablerLocation = LPARConfigProperties.getProperties().getRaidEnablerSlot(modelName);
	    
	    if(raidEnablerLocation != null)
	    	raidEnablerSlot = unit.getSlot(raidEnablerLocation[0], raidEnablerLocation[1]);
		
		return raidEnablerSlot;	
	}
	
	public Slot getRaidEnablerCacheCardSlot(Unit unit) {
		Slot raidEnablerCacheCardSlot = null;

	    String modelName = unit.getLVTName();
	    String[] cacheCardLocation = LPARConfigProperties.getProperties().getRaidEnablerCacheCardSlot(modelName);
	    
	    if(cacheCardLocation != null)
	    	raidEnablerCacheCardSlot = unit.getSlot(cacheCardLocation[0], cacheCardLocation[1]);
		
		return raidEnablerCacheCardSlot;	
	}

	// returns the partitions valid for the given unit; on pSeries units of
	// non-Synergy, non-POWER7 platforms the i5/OS partitions are left out
		@SuppressWarnings("unchecked")
		private List<Partition> getValidPartitions(Unit unit){
			List<Partition> validPartitions = new LinkedList<Partition>();
			LPARConfigProperties lparConfigProperties = data_.getProperties();
			List<Partition> newValidPartitions=null;
			boolean isAssociatedInternalPartition =
				( (lparConfigProperties.isPSeriesSquadronsOrLaterSystem(this.getFeature()) && ! lparConfigProperties.isExpansionTower(unit.getLVTName())) 
					|| lparConfigProperties.isPSeriesExpansionTower(unit.getLVTName())) ? true : false;
			// Works on a copy, so the returned list is never the system's own partition list.
			newValidPartitions = new ArrayList<Partition>(getPartitions());
			Partition newPartition;
			// i5/OS partitions are excluded only when the unit qualifies and the platform is
			// neither Synergy nor PSERIES_POWER7.
			if(isAssociatedInternalPartition && !getPlatform().isSynergyPlatform() && getPlatform()!=Platform.PSERIES_POWER7){
				for(int ii=0; ii<newValidPartitions.size(); ii++){
					newPartition = newValidPartitions.get(ii);
					if(!"i5/OS".equals(newPartition.getOperatingSystem().getType())){
						validPartitions.add(newPartition);
					}
				}					
			} else{
				validPartitions = newValidPartitions;
			}
			return validPartitions;
		}
		
	protected List<Partition> getValidPartitionsForEmbeddedSlots(Slot slot, Unit unit)
	{
		
		List<Partition> validPartitions = getValidPartitions(unit);
		
		String type ="";		
		List<Partition> correctPartitions = new LinkedList <Partition>();
		String slotName = slot.getName();
		String unitLVTName = unit.getLVTName();
		
		if(isI5EmbeddedDiskController(slotName, unitLVTName)){
			for(int ii=0; ii<validPartitions.size(); ii++){
				Partition newPartition = validPartitions.get(ii);
				if("i5/OS".equals(newPartition.getOperatingSystem().getType())){
					correctPartitions.add(newPartition);
				}else if ("9406_570".equals(unitLVTName) 
						&& "T12".equals(slotName)
						&& !unit.equals(getSystemUnits().get(0))) {
					correctPartitions.add(newPartition);
				}
						
			}			
		}
		else if (LPARConfigProperties.getProperties().isAixLinuxEmbeddedIOA(slotName, unitLVTName)) {
			for(int ii=0; ii<validPartitions.size(); ii++){
				Partition newPartition = validPartitions.get(ii);
				OperatingSystem operatingSystem = newPartition.getOperatingSystem();
				// Partitions without an operating system are never eligible for AIX/Linux embedded
				// IOAs.
				if (operatingSystem != null) {
					type = operatingSystem.getType();
					if ("AIX".equals(type) || "Linux".equals(type)) {
						correctPartitions.add(newPartition);	
					}
				}
			}
		} else {
			correctPartitions = validPartitions;
		}
		return correctPartitions;
	}
	
	private boolean isI5EmbeddedDiskController(String slotName, String unitLVTName)
	{
		String[] i5EmbeddedDiskIOA = LPARConfigProperties.getProperties().getI5EmbeddedDiskIOA(unitLVTName) ;
		if(i5EmbeddedDiskIOA!=null){
			for (int i=0; i < i5EmbeddedDiskIOA.length; i++){
				if(i5EmbeddedDiskIOA[i].equals(slotName))
					return true;
			}
		}
		return false;
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int calculateOS400Licenses()
	{
		return LicenseUtilities.CalculateLicenses_i5OS(this);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int calculateAIXLicenses()
	{
		return LicenseUtilities.CalculateLicenses_AIX(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Deprecated
	public boolean applyPartitionDefaults() {
		
		List<Partition> partitions = getPartitions();
		ProcessorFeatureSetter procFeature = (ProcessorFeatureSetter) getProcessorFeature();
		
		List<SharedProcessorPool> pools = new ArrayList<SharedProcessorPool>();
		// All existing pools are replaced by a single pool, created with 0, that belongs to this
		// system.
		SharedProcessorPool sharedPool = ILayerFactory.createSharedProcessorPool(0);

		pools.add(sharedPool);
		((SharedProcessorPoolImpl) sharedPool).setSystem(this);
		setSharedProcessorPools(pools);
		OperatingSystem partitionOS;
		for (int ii = 0; ii < partitions.size(); ii++) {
			PartitionSetter partition =  (PartitionSetter)partitions.get(ii);
			if (isIvmValidationMode()) {
				partition.setSharedProcessorPoolToDefault();
				partition.setUncapped(Boolean.TRUE);
				partitionOS = partition.getOperatingSystem();
				// In IVM mode every partition is uncapped, and VIOS gets weight 255 while the
				// others get 128.
				if(partitionOS == OperatingSystemImpl.VIOS)
					partition.setUncappedWeightLocked(255);
				else
					partition.setUncappedWeightLocked(128);
			} else {
				partition.setDescription("");
				partition.setUncappedLocked(Boolean.FALSE);
				partition.setUncappedWeightLocked(128);
			}
			PartitionUtils.assignDefaultNameAndId(this, partition);
			// i5/OS partitions on processor features that support an HMC get a default console
			if("i5/OS".equals(partition.getOperatingSystem().getType()) &&
					LPARConfigProperties.getProperties().doesProcessorFeatureSupportHMC(procFeature.toString())) {
				partition.setPrimaryConsole(ILayerFactory.createConsole("5550"));
			}
		}
		
		// Processors are distributed before memory. If processor distribution fails, memory
		// defaults are not applied.
		if(!distributeProcessors())
			return false;
		if(!distributeMemory())
			return false;
		
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean distributeProcessors() {
		boolean ivmValidationMode = isIvmValidationMode();
		
		List<Partition> partitions = getPartitions();
		if (partitions == null || partitions.isEmpty())
			return false;
		
		ProcessorFeature procFeat = getProcessorFeature();
		if (procFeat == null)
			return false;
		Integer usableProcessors = procFeat.getNumProcessors();
		if (usableProcessors == null)
			return false;
		
		
		// do math stuff
		int currentTotalProcsInt = usableProcessors.intValue();
		int numPartitions = partitions.size();
		
		Double currentTotalProcsDouble = procFeat.getUsableProcessors();
		String toUse = String.valueOf(currentTotalProcsInt); // e.g. 4 => "4"
		// e.g. 3.95D => "3.95"
		if(currentTotalProcsDouble!=null){
			// Building from Double.toString gives the short decimal form, such as "3.95", so the
			// BigDecimal holds exactly 3.95 rather than the binary expansion of the double.
			toUse = currentTotalProcsDouble.toString();
		}
		java.math.BigDecimal totalCurrentProcs = new java.math.BigDecimal(toUse);
		java.math.BigDecimal numPartsBD = new java.math.BigDecimal(String.valueOf(numPartitions));
		
		// Divides to two decimals, always rounding down, so the shares never add up to more than
		// the total. For example, 3.95 / 4 = 0.9875 becomes 0.98.
		java.math.BigDecimal distri = totalCurrentProcs.divide(numPartsBD, 2, java.math.BigDecimal.ROUND_DOWN);
		java.math.BigDecimal virt;
		boolean requiresShared = ivmValidationMode;
		double distriDouble = distri.doubleValue();
		// Below one whole processor per partition, the shares can only be met from the shared
		// pool, so requiresShared is forced on.
		if (distriDouble < 1)
		{
			requiresShared = true;
			// ignore partitions that do not support shared procs
			int nonSharedProcsSupport = 0;
			for (int z = 0; z < numPartitions; z++)
				if (!partitions.get(z).supportsSharedProcessors())
					nonSharedProcsSupport++;
			if (nonSharedProcsSupport > 0)
			{
				// have to redistribute
				totalCurrentProcs = totalCurrentProcs.subtract(new java.math.BigDecimal(nonSharedProcsSupport));
				numPartsBD = numPartsBD.subtract(new java.math.BigDecimal(nonSharedProcsSupport));
				// If no partition supports shared processors, the divisor is now zero, so the
				// share is set to 1 instead of dividing.
				if (java.math.BigDecimal.ZERO.equals(numPartsBD))
					distri = java.math.BigDecimal.ONE;
				else
					distri = totalCurrentProcs.divide(numPartsBD, 2, java.math.BigDecimal.ROUND_DOWN);
				distriDouble = distri.doubleValue();
			}

			virt = distri.add(bd99_);
			// intValue truncates, so the virtual count is the integer part of the share plus
			// bd99_.
			virt = java.math.BigDecimal.valueOf(virt.intValue());
		}
		else
		{
			// At one or more per partition, each share is a whole number: 1.33 becomes 1.0, and
			// the virtual count equals it.
			distriDouble = Math.floor(distriDouble);
			distri = new java.math.BigDecimal(distriDouble);
			virt = java.math.BigDecimal.valueOf((long) distriDouble);
		}

		for (int z = 0; z < numPartitions; z++)
		{
			PartitionSetter tempPart = (PartitionSetter) partitions.get(z);
			boolean useShared = requiresShared;
			double phys = distriDouble;
			// A partition that cannot use the shared pool gets a whole-number physical count and
			// no pool, even when shared processors are required.
			if (requiresShared && !tempPart.supportsSharedProcessors())
			{
				phys = Math.floor(distriDouble);
				useShared = false;
			}
			if (useShared)
				tempPart.setSharedProcessorPoolToDefault();
			else
				tempPart.setSharedProcessorPool(null);

			tempPart.setMinPhysicalProcs(phys);
			tempPart.setDesPhysicalProcs(phys);
			tempPart.setMaxPhysicalProcs(phys);
			
			if (useShared)
			{
				tempPart.setMinVirtualProcs(virt.intValue());
				tempPart.setDesVirtualProcs(virt.intValue());
				tempPart.setMaxVirtualProcs(virt.intValue());			
			}

		}

		// subtract off total procs then add it back in
		java.math.BigDecimal total1ProcDist = totalCurrentProcs.subtract(distri.multiply(numPartsBD));
		// Rounding loses a remainder, so the first partition takes it. With 4 processors and 3
		// partitions each share is 1, leaving 4 - 3*1 + 1 = 2 for the first partition. This
		// overrides the values set in the loop above for partitions.get(0), which exists because
		// an empty list returned false earlier.
		total1ProcDist = total1ProcDist.add(distri);

		double total1ProcDistDouble = total1ProcDist.doubleValue();
		PartitionSetter firstPart = (PartitionSetter) partitions.get(0);
		firstPart.setMinPhysicalProcs(total1ProcDistDouble);
		firstPart.setDesPhysicalProcs(total1ProcDistDouble);
		firstPart.setMaxPhysicalProcs(total1ProcDistDouble);
		if (requiresShared && firstPart.supportsSharedProcessors())
		{
			java.math.BigDecimal virt1 = total1ProcDist.add(bd99_);
			virt1 = java.math.BigDecimal.valueOf(virt1.intValue());
			int virt11 = virt1.intValue();
			firstPart.setMinVirtualProcs(virt11);
			firstPart.setDesVirtualProcs(virt11);
			firstPart.setMaxVirtualProcs(virt11);
		}
		
		// In IVM mode, the VIOS partition's minimum drops to 0.1 and every partition's maximum is
		// raised to the whole processor count. When shared processors are not required, the locked
		// setters are used.
		if(ivmValidationMode){
			for (int ii = 0; ii < partitions.size(); ii++) {
				PartitionSetter partitionSetter =  (PartitionSetter) partitions.get(ii);

				OperatingSystem partitionOS;
				partitionOS = partitionSetter.getOperatingSystem();
				if (partitionOS == OperatingSystemImpl.VIOS)
				{
					partitionSetter.setMinPhysicalProcs(0.1);
					partitionSetter.setMaxPhysicalProcs(new Double(currentTotalProcsInt));
					if (requiresShared)
					{
						partitionSetter.setMinVirtualProcs(1);
						partitionSetter.setMaxVirtualProcs(currentTotalProcsInt);
					}
					else
					{
						partitionSetter.setMinVirtualProcsLocked(1);
						partitionSetter.setMaxVirtualProcsLocked(currentTotalProcsInt);
					}
				}
				else
				{
					partitionSetter.setMaxPhysicalProcs((double) currentTotalProcsInt);
					if (requiresShared)
						partitionSetter.setMaxVirtualProcs(currentTotalProcsInt);
					else
						partitionSetter.setMaxVirtualProcsLocked(currentTotalProcsInt);
				}
			}
		}
		
			
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean distributeMemory() {
		List<Partition> partitions = getPartitions();
		if (partitions == null || partitions.isEmpty())
			return false;

		// This returns false only when there are no partitions.
		boolean success = true;
		for (int ii = 0; ii < partitions.size(); ii++) {
			PartitionSetter partition =   (PartitionSetter)partitions.get(ii);
			partition.applyDefaultMemoryValues();			
		}		
		
		return success;
	}

	/**
	 * {@inheritDoc}
	 */
	public Double calculateTotalSystemRequiredMemory() {
		int totalMem = 0;
		ProcessorFeature currentProcFeat = getProcessorFeature();
		if (currentProcFeat == null)
			return null;

		Double numMemNup = null;
		List<Partition> partitions = getPartitions();
		if (partitions == null || partitions.isEmpty())
			return null;

		Partition tempPartition;
		for (Iterator<Partition> itPartitions = partitions.iterator(); itPartitions.hasNext();)
		{
			tempPartition = itPartitions.next();
			int desMem;
			try
			{
				desMem = tempPartition.getDesMemoryIntValue();
				totalMem += desMem;
			}
			catch (Exception e)
			{
				// If any partition's desired memory cannot be read, no total is given.
				return null;
			}
		}

		int hypervisor = calculateHypervisorMemory();

		if (hypervisor == -1)
			return null;
		
		totalMem += hypervisor;
		// Desired memory values are summed and divided by 1024. For example, 2048 + 1024 + 512
		// hypervisor = 3584, which gives 3.5. The first available value in list order that is at
		// or above 3.5 is returned.
		double numMem = totalMem / 1024.0D;

		List<Double> allMem = data_.getAvailableMemoryValues(this, currentProcFeat);
		Iterator<Double> itMem = allMem.iterator();
		//GB value found in data strings
		Double memValue = 0D;		
		while (itMem.hasNext())
		{
			memValue = itMem.next();
			if (memValue >= numMem)
				break;
		}
		// An empty list of available values leaves 0, which is reported as null.
		if (memValue.doubleValue() != 0)
			numMemNup = memValue;
		else
			numMemNup = null;			
		
		return numMemNup;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int calculateHypervisorMemory() {
		List<Partition> partitions = getPartitions();
		if (partitions == null || partitions.isEmpty())
			return -1;

		if (getProcessorFeature() == null)
			return -1;

		// The LVT model is built first, so the partition mapping below reflects the current
		// configuration.
		buildLVTModel(false);
		LPARConfig lparconfig = getLPARConfig();
		
		Vector<com.ibm.as400.itsc.lparvalidater.lparconfig.Partition> lvtPartitions = new Vector<com.ibm.as400.itsc.lparvalidater.lparconfig.Partition>();
		for(int i=0; i<partitions.size(); i++){
			
			PartitionImpl pi = (PartitionImpl)partitions.get(i);
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition = getModelMapping().getLVTPartition(pi);
						
			// Partitions with no LVT counterpart are left out of the hypervisor calculation.
			if(lvtPartition!=null){
				lvtPartitions.add(lvtPartition);
			}		
			
		}

		// The result from the helper is truncated to an int.
		return (int) TotalSystemValidationHelper.calculateTotalAvailableResources(
				3, lparconfig, lvtPartitions);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getMaximumNumberOfActivePartitions() {
		ProcessorFeature procFeat = getProcessorFeature();
		// With no processor feature, null is passed for the processor count.
		Integer usableProcessors = procFeat != null ? procFeat.getNumProcessors() : null;
		UnitGroup systemUnit = getSystemUnitGroup();
		OperatingSystem os = getPrimaryOperatingSystem();
		
		int numActive = data_.getMaximumNumberOfPartitions(this,
				procFeat, usableProcessors, os, systemUnit);
		return numActive;
	}

	public int getMaxVirtualProcessorsPerPartition()
	{
		int val = data_.getProperties().getMaxVirtualProcessorsPerLPAR(this.toString());
		return val;
		
	}

	/**
	 * {@inheritDoc}
	 */
	public List<ValidationMessage> addDrives(Integer numDrives, Part drive, Slot disk_controller, Slot backplane) {
		return (List<ValidationMessage>) addDrivesHelper(numDrives, drive, disk_controller, backplane)[1];
	}

	/**
	 * {@inheritDoc}
	 * @deprecated
	 */
	@Deprecated
	public int addDrives(int numDrives, Part drive, Slot disk_controller, Slot backplane)
	{
		return ((Integer) addDrivesHelper(numDrives, drive, disk_controller, backplane)[0]).intValue();
	}
	
	/**
	 * Returns {Integer count of drives added, List of messages}. The two public addDrives
	 * overloads each read one element.
	 */
	private Object[] addDrivesHelper(int numDrives, Part drive, Slot disk_controller, Slot backplane)
	{
		int i = numDrives;
		List<ValidationMessage> messages = new ArrayList<ValidationMessage>();
		buildLVTModel(false);
		com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtIOA = getLVTIOA(disk_controller);

		boolean ignoreIOAEnabled = isRaidEnabler(disk_controller);

		
		
		// If the backplane's unit has no LVT tower, this returns -1 with an empty message list and
		// adds nothing.
		AbstractUnit unit = backplane.getBackplane().getUnit();
		Tower lvtUnit = getModelMapping().getLVTTower(unit);
		if(lvtUnit==null){
			return new Object[]{new Integer(-1),messages};
		}
		
		List<Slot> validSlots = DriveSlots.getAvailableSlots(this, drive, backplane);
		List<Slot> filledSlots = new ArrayList<Slot>();
		List<AbstractUnit> affectedUnits = new ArrayList<AbstractUnit>();
		
		// i counts the drives still to place, and the loop stops once it reaches 0 or the valid
		// slots run out.
		for (int ii = 0; i > 0 && ii < validSlots.size(); ii++) {
			Slot addSlot = validSlots.get(ii);
		
			if(isOkayForIOA(addSlot, lvtUnit, lvtIOA, ignoreIOAEnabled)){
				messages = addPartToLVTModel(addSlot, drive, disk_controller, true);
				
				//If we receive any messages as a result, it means the part is invalid, so bail.
				if(!messages.isEmpty()){
					// Forces the rollback path below. The messages from the LVT model are returned
					// unchanged.
					i=-1;
					break;
				}
				
				// Each slot receives the result of drive.copy() rather than drive itself.
				com.ibm.spt.insulation.p5.Part partCopy  = (com.ibm.spt.insulation.p5.Part) drive.copy();
				if (disk_controller == null && partCopy != null && addSlot != null )
				{
					InsulationToLVTConverter.setValidPartitionOrSwitchableOnPart(partCopy, addSlot);
				}
				addPart(partCopy, addSlot, disk_controller, false);
				// The cache is committed after every drive, and each touched unit is recorded so a
				// rollback can evict exactly those units.
				getModelCache().commitSystemToCache();
				i--;
				
				filledSlots.add (addSlot);
				if(!affectedUnits.contains(addSlot.getContainingUnit()))
					affectedUnits.add(addSlot.getContainingUnit());
			}

		}

		// Not every drive was placed, so every drive added in this call is undone. The affected
		// units are dropped from the cache and the LVT model is rebuilt.
		if (i != 0)
		{
			for (int jj = 0; jj < filledSlots.size(); jj++) {
				Slot oldSlot =  filledSlots.get(jj); 
				((SlotSetter)oldSlot).setPart(null);
			}
			
			// drop the touched units from the cache and rebuild the LVT model
			for (AbstractUnit unitInError : affectedUnits)
				getModelCache().removeUnitFromCache(unitInError);
			
			buildLVTModel(true);
			
			if(messages.isEmpty()){
				List<Slot> validSlotList = new ArrayList<Slot>();
				validSlotList.add(backplane);
				String slotsMsg = MessageUtils.generateSlotString(validSlotList, false, null);
				String part = drive.getFeature();
				
				// i here is the number of drives that could not be placed.
				messages.add(ValidationMessage.createHardwareErrorMessage("Unable to add " + i + " of " + part + " starting in slot " + slotsMsg + ".", backplane));
			}

			return new Object[]{new Integer(numDrives - i), messages};
		}
		else
		{
			// For a shared expansion unit, the partner unit refreshes its phantom slots after a
			// full success.
			if(unit instanceof ExpansionUnit){
				ExpansionUnit expansionUnit = (ExpansionUnit) unit;
				if(expansionUnit.isShared())
					((ExpansionUnitSetter)expansionUnit.getSharedUnit()).updatePhantomSlots();
			}
			getModelCache().commitSystemToCache();
		}
		return new Object[]{new Integer(numDrives - i), messages};
	}
	
	private com.ibm.as400.itsc.lparvalidater.lparconfig.Part getLVTIOA(Slot disk_controller)
	{
		// The unattached controller has no LVT IOA.
		if(disk_controller == Slot.UNATTACHED_CONTROLLER)
			return null;

		AbstractUnit unit = disk_controller.getBackplane().getUnit();
		Tower lvtUnit = getModelMapping().getLVTTower(unit);
		if(lvtUnit==null)
			return null;

		PartSlot slot = InsulationToLVTConverter.resolveLVTSlot(disk_controller, lvtUnit);
		Object part = slot.getAssignedPart();
		// A slot holding a Repeater does not hold the IOA itself; the IOA is the slot group's
		// supporting IOA.
		if (part instanceof Repeater) {

			part = slot.getSlotGroup().getSupportingIOA();
		}
		return (com.ibm.as400.itsc.lparvalidater.lparconfig.Part) part;
	}
}

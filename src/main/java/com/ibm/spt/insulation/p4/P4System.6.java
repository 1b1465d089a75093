package com.ibm.spt.insulation.p4;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.GeneralPanelValidation;
import com.ibm.as400.itsc.lparvalidater.PartitionPanelValidation;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LVTSystemList;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SystemAttributes;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.PanelValidationManager;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.PanelValidator;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class P4System extends AbstractSystem {

	private DataSource data_;
	
	private Map<Partition, com.ibm.as400.itsc.lparvalidater.lparconfig.Partition> iLayerPartitionToLVTPartitionMap_ = new Hashtable<Partition, com.ibm.as400.itsc.lparvalidater.lparconfig.Partition>();
	private Map<Unit, TowerBase> iLayerTowerToLVTTowerMap_ = new Hashtable<Unit, TowerBase>();
	
	/**
	 * Validates this system against LVT into config and returns the messages found, never null.
	 * Level 105 allows an empty partition list, skips the processor total check and stops after
	 * the system attributes. Level 104 skips the V4R5M0 processor check, general LVT validation,
	 * the .25 warning and the virtual partition validater. Level 100 skips only the virtual
	 * partition validater.
	 */
	protected List<ValidationMessage> validateInternal1(LPARConfig config, int validationLevel) {
		List<ValidationMessage> alms = new ArrayList<ValidationMessage>();

		// Becomes true only once the LVT system list is touched, so returns before that point
		// leave config uncommitted while later returns and exceptions still commit it.
		boolean systemCreated = false;
		try {
			//
			//	Clear maps that contain translations between i5 layer and LVT layer
			//
			iLayerTowerToLVTTowerMap_.clear();
			// Cleared on each call so entries never carry over from an earlier validation.
			iLayerPartitionToLVTPartitionMap_.clear();

			//
			//	Declare variables needed for validation with LVT
			//
			Double usableProcessors = null;
			int processorUnits100 = 0;
			int numberOfPartitionFeatureIsAllowed = 0;
			int maxProcessors100 = 0;
			int totalProcessors100 = 0;
			 
			LPARConfigProperties lp = data_.getProperties();
			//
			//	Extract data from the I-layer system
			List<Partition> partitionList = this.getPartitions();
			Partition internalPartition = null;
			if (partitionList == null || partitionList.isEmpty()) {
				if (validationLevel != 105) {
					alms.add(ValidationMessage.createErrorMessage("No partitions defined.", this));
					return alms;
				} else { //at level 105 an empty partition list is treated as the entire system,
					     //so an internal partition is put on the list for the code that follows to use.
					partitionList = new ArrayList<Partition>();
					// Gets the primary operating system so the primary partition checks below pass
					// for it.
					internalPartition = new Partition("spt_internal");
					internalPartition.setOperatingSystem(this.getPrimaryOperatingSystem());
					partitionList.add(internalPartition);
				}
			}
			ProcessorFeature pf = getProcessorFeature();
			if (pf == null) {
				alms.add(ValidationMessage.createErrorMessage("No processor feature set.", this));
				return alms;
			}
			String pfStr = pf.getFeature();
			UnitGroup ug = getSystemUnitGroup();
			if (ug == null) {
				alms.add(ValidationMessage.createErrorMessage("No system unit group set.", this));
				return alms;
			}
			String ugStr = ug.getFeature();
			Integer pu = pf.getNumProcessors();
			if (pu == null) {
				alms.add(ValidationMessage.createErrorMessage("No processors set on feature.", this));
				return alms;
			}
			processorUnits100 = pu;
			Double memDouble = pf.getMemoryGB();
			if (memDouble == null) {
				alms.add(ValidationMessage.createErrorMessage("No memory set on feature.", this));
				return alms;
			}
			//
			//	Check to make sure partition count is compatible with processor feature
			//
			numberOfPartitionFeatureIsAllowed = lp.getNumberOfPartitionsForFeature(pfStr);
			// Zero or less from the properties means the feature has no partition limit.
			if (numberOfPartitionFeatureIsAllowed > 0 &&
					partitionList.size() > numberOfPartitionFeatureIsAllowed) {
				alms.add(ValidationMessage.createErrorMessage("Maximum number of partitions for feature " + pfStr + " is " + numberOfPartitionFeatureIsAllowed + ".", this));
				return alms;
			}
	
			//
			//	Ensure primary partition is set and is valid
			//
			OperatingSystem pos = getPrimaryOperatingSystem();
			if (pos == null) {
				alms.add(ValidationMessage.createErrorMessage("No primary operating system set.", this));
				return alms;
			}
			
			// The list is known to be non-empty here, and its first entry is taken as the primary
			// partition.
			Partition primaryPartition = (Partition) partitionList.get(0);
			OperatingSystem osPrimaryPartition = primaryPartition.getOperatingSystem();
			if (osPrimaryPartition == null) {
				alms.add(ValidationMessage.createPartitionErrorMessage("No operating system set on primary partition.", primaryPartition));
				return alms;
			}
			if (!osPrimaryPartition.equals(pos)) {
				alms.add(ValidationMessage.createPartitionErrorMessage("Primary operating system does not match the first partition's operating system.", this));
				return alms;
			}
			//
			//	  If primary os is V4R5M0 then the number of processors MUST be a particular value
			//
			if (pos == OperatingSystemImpl.I5OS_V4R5M0 && validationLevel != 104) {
				List<Integer> npfs = data_.getAvailableNumbersOfProcessors(pf);
				if (npfs != null && npfs.isEmpty() == false) {
					Integer i = (Integer) npfs.get(0); //0 index is the number of processors we need to find!
					if (processorUnits100 != i.intValue()) {
						alms.add(ValidationMessage.createPartitionErrorMessage("Number of processors must be " + i.intValue() + " for processor feature " + (pfStr) + " when the primary operating system is V4R5M0.", this));
					}
				}
			}
			//
			//	  check if we allocate too many processors on ourself
			//
			if (validationLevel != 105) {
				//
				//	Find the cpu feature and check how many usable processors we have
				//
				usableProcessors = pf.getUsableProcessors();
				
				// Without a usable count, the limit is every processor on the feature, so 2
				// processors give 200.
				maxProcessors100 = processorUnits100 * 100;
				
				if (usableProcessors != null) {
					// Processor counts are kept in hundredths. The 0.1 stops floating error from
					// losing a unit: 0.29 * 100 is 28.999999999999996, which truncates to 28 but
					// gives 29 with the 0.1 added. 1.5 usable processors gives 150.
					maxProcessors100 = (int) (usableProcessors.doubleValue() * 100 + 0.1);
				}
				
				for (int j = 0; partitionList != null && j < partitionList.size(); j++) {
					Partition partition = (Partition) partitionList.get(j);
					// internalPartition is only set at level 105, which skips this block, so every
					// partition is summed here.
					if (internalPartition ==  null) {	
						//
						//	Sum up the processors set on each I-layer partition
						//
						Double procs = partition.getProcs();
						if (procs == null) {
							alms.add(ValidationMessage.createPartitionErrorMessage("No processors set on partition " + partition, partition));
							return alms;
						}
						// A missing value on any partition stops validation before the total is
						// compared.
						totalProcessors100 += (int) (procs.doubleValue() * 100 + 0.1);
					}
				}
				if (internalPartition == null && totalProcessors100 > maxProcessors100) {
					alms.add(ValidationMessage.createPartitionErrorMessage("Total processors exceeds maximum allowed processors of " + (maxProcessors100 / 100.0), this));
				}
			}
			//
			//	Find out the levels of os that the pf and primary level support
			//
			String tower = toString();
			
			String primaryOS = pos.getLVTName();
			
			List<OperatingSystem> osa = data_.getAvailableAdditionalOperatingSystems(this, pf, pos);
			String[] additionalOS = new String[osa.size()];
			for (int i = 0; i < additionalOS.length; i++) {
				OperatingSystem os = (OperatingSystem) osa.get(i);
				additionalOS[i] = os.getLVTName();
			}
			
			//
			//	Get the os for secondary partition
			//
			String secondaryPartitionOS = primaryOS;
			if (partitionList != null && partitionList.size() > 1) {
				Partition secondaryPartition = (Partition) partitionList.get(1);
				OperatingSystem osSecondaryPartition = secondaryPartition.getOperatingSystem();
				secondaryPartitionOS = osSecondaryPartition.getLVTName();
			}
			
	
			//
			//	Now perform additional validation with LVT
			//	
			
			String lvtProcessorPackFeature = pfStr;
			String initialExpansionTower = ugStr;
	
			
			// Partition, console and load source checks are switched on before LVT sees the
			// config.
			config.setPartitionValidationOn(true);
			config.setConsoleValidationOn(true);
			config.setLoadSourceValidationOn(true);
			
			String rackID = "";
			String memoryString = memDouble.toString();
			int numberOfPartitions = 0;
			if (partitionList != null) {
				numberOfPartitions = partitionList.size();
			} 
			String systemDescription = this.getLabel();
			if (systemDescription == null || systemDescription.length() == 0) {
				systemDescription = this.getDescription();
			}
			int systemQuantity = this.getQuantity();
			boolean isPremiumSoftwareProduct = true; // Default.
			boolean isBpPurchase  = false; // Default.
			String lvtPrimaryPartitionOS = primaryOS;
	
			//
			//	Do general validation with LVT unless the level is 104
			//
			if (validationLevel != 104) {
				String[] results = GeneralPanelValidation.verifySelection(
					true, 
					lp, 
					config, 
					lvtProcessorPackFeature, 
					tower, 
					processorUnits100, 
					additionalOS, 
					systemQuantity, 
					lvtPrimaryPartitionOS, 
					numberOfPartitions, 
					memoryString, 
					rackID, 
					isPremiumSoftwareProduct, 
					isBpPurchase,
					initialExpansionTower, 
					secondaryPartitionOS
					);
				//
				//	Process results: index 0 is the result code, index 1 the message
				//
				if (results[0] != "RC_VALID") {
					ValidationMessage message = null;
					if (results[0] == "RC_WARNING") {
						message = ValidationMessage.createWarningMessage(results[1], this);
					} else {
						message = ValidationMessage.createErrorMessage(results[1], this);
					}
					// Only one copy of an equal message is kept in the list.
					if (alms.contains(message) == false) {
						alms.add(message);
					}
				}
				//
				//	Check to ensure proc features support the partitions' os levels
				//
				boolean validAdditionalOS = true;
				// Stops at the first partition whose OS is not in the feature's additional list; a
				// partition with no OS counts as unsupported.
				for (int i = 0; validAdditionalOS && partitionList != null && i < partitionList.size(); i++) {
					Partition partition = (Partition) partitionList.get(i);
					OperatingSystem os = partition.getOperatingSystem();
					boolean found = false;
					for (int j = 0; !found && j < additionalOS.length; j++) {
						if (os != null && os.getLVTName().equals(additionalOS[j])) {
							found = true;
						}
					}
					if (found == false) {
						validAdditionalOS = false;
					}
				}
				if (validAdditionalOS == false) {
					ValidationMessage message = ValidationMessage.createErrorMessage(LPARValidaterErrorMessages.getErrorMessage("NewSystemGeneralPanel.ProcessorFeatureDoesNotSupportVersionOfSecondaryPartition"), this);
					// The unsupported OS error is reported once, however many partitions fail.
					if (alms.contains(message) == false) {
						alms.add(message);
					}
				}
			}
			//
			//	Make room for a system in the I-Layer array
			//
			LVTSystemList lvtSystemList = config.getSystemList();
			// Points the current system at the last entry of the LVT list.
			lvtSystemList.setCurrentSystem( lvtSystemList.getNumSystems() - 1);
			systemCreated = true;
			//
			//	Create a system I-Layer attribute object
			//    
			SystemAttributes sa = new SystemAttributes();
			
			//
			//	Set the attributes
			//
			sa.setInitialExpansionTower(ug.getFeature());
			sa.setInteractiveFeature(pf.getEditionFeature());
			
			sa.setMemory(pf.getMemoryGBStringValue());
			sa.setNumberOfPartitions(numberOfPartitions);
			sa.setNumberOfProcessors(pf.getNumProcessors());
			sa.setPpRls(pos.getLVTName());
			sa.setProcessorPackageFeature(pf.getFeature());
			sa.setRackID(rackID);
			
			sa.setSecondaryPartition("None");
			
			sa.setSystemDescription(systemDescription);
			sa.setSystemName(this.getName());
			
			sa.setSystemQuantity(this.getQuantity());
			sa.setSystemTowerDescription(ug.getLVTName());
			sa.setTowerType(this.toString());
			
			try {
				//
				//	Insert the system attributes into the I-Layer array and validate them
				//
				lvtSystemList.setCurrentSystem(config); 
				// Messages from the attribute validation and from a thrown ConfigException both
				// land in alms, and validation goes on.
				ValidationMessageUtils.addValidationMessagesToList(config.newSystemAttributes(sa), this, alms);
			} catch (ConfigException ce) {
				ValidationMessageUtils.addValidationMessagesToList(ce, this, alms);
			}
			
			//
			//	Set the name and description on the I-Layer system.
			//
	
			config.setSystemName(this.getName());
	
			//
			//	Change the description of the system
			//
			config.setSystemDescription(this.getDescription()); 
			String upgDesciption = ug.getLVTName();
			if (upgDesciption != null) {
				config.getTower(0).setDescription(upgDesciption);
			}
			//
			//	Stop here if we are not supposed to create all of the partitions
			//
			if (validationLevel == 105) {
				return alms;
			}
			Vector<com.ibm.as400.itsc.lparvalidater.lparconfig.Partition> lvtPartitions = populatePartitions(partitionList, alms);
		
			// The first LVT partition is marked primary, matching the first I-layer partition
			// checked above.
			com.ibm.as400.itsc.lparvalidater.lparconfig.Partition partition0 = (com.ibm.as400.itsc.lparvalidater.lparconfig.Partition) lvtPartitions.get(0); 
			partition0.setIsPrimary(true);
			
			//
			//	Update the name of I5/OS partition in iTz
			//
			if (!lp.isSquadronsOrLaterSystem(config.getSystemTowerName()))  {
				// Only older tower types get the fixed "Primary" description.
				partition0.setDescription("Primary");
			}
			
			//
			//	Add the primary partition .25 processor warning if needed
			//
			double totalProcValue = PartitionPanelValidation.getTotalProcessors(1, config, lvtPartitions);	
			double totalProcValueInteger = (new BigDecimal(totalProcValue)).setScale (2, BigDecimal.ROUND_HALF_UP).doubleValue();
			if (validationLevel != 104 && partitionList != null && partitionList.isEmpty() == false) {
				Partition pp = (Partition) partitionList.get(0);
				Double procs = pp.getProcs();
				// A primary with 0.2 of a processor gets this warning; one with no value set gets
				// none.
				if (procs != null && procs.doubleValue() < .25) {
					ValidationMessage pvm = new ValidationMessage(
						"WARNING",
						"It is recommended by IBM that you allocate at least .25 of a processor to the primary partition.",
						"PARTITION",
						pp
					);
					alms.add(pvm);
				}
			}
			//
			//	Add the I-Layer partitions to the LVT System in the I-Layer array of systems
			//
			for (int j = 0; lvtPartitions != null && j < lvtPartitions.size(); j++) {
				com.ibm.as400.itsc.lparvalidater.lparconfig.Partition partition = (com.ibm.as400.itsc.lparvalidater.lparconfig.Partition) lvtPartitions.get(j);		
				// Each partition is added on its own, so one failure is recorded and the rest are
				// still added.
				try {
					config.addPartition(partition);
				} catch (ConfigException ce) {
					ValidationMessageUtils.addValidationMessagesToList(ce, this, alms);
				}
			} 
			PanelValidator panelValidator = PanelValidationManager.getInstance();
			boolean valid = true;
			// Every validator group runs even when an earlier one fails; messages are read from
			// the shared validator after each failing run.
			if (!panelValidator.runMemoryPanelValidaters(config)) { //the memory validation failed.
				ValidationMessageUtils.addValidationMessagesToList(panelValidator.getValidationMesages(), this, alms);
			}

			if (!panelValidator.runNetworkingValidaters(config)){
				ValidationMessageUtils.addValidationMessagesToList(panelValidator.getValidationMesages(), this, alms);
			}
			if (!panelValidator.runPartitionPanelValidators(config)){
				ValidationMessageUtils.addValidationMessagesToList(panelValidator.getValidationMesages(), this, alms);
			}
			if (!panelValidator.runProcessorPanelValidaters(config)){
				ValidationMessageUtils.addValidationMessagesToList(panelValidator.getValidationMesages(), this, alms);
			}
			
			if (validationLevel != 104 &&
					validationLevel != 100 ) {
				//
				//	Run the virtual partition validater on the configuration
				//
				ApplicationContext.getInstance().getValidaterFactory()
						.getValidaterInstance(ValidaterNames.VIRTUAL_PARTITION_NAME).validate(config);
			}
	
			if (validationLevel == 103) return alms;
			if (validationLevel == 102) return alms;
		} catch (ConfigException ce) {
			//unexpected configuration error; the finally block still commits the system.
			alms = ValidationMessageUtils.combineMessageLists(ValidationMessageUtils.createMessages(ce, this), alms);
		} finally {
			//
			//	If everything successfully or not - the I-Layer system has been added
			//	we need to commit it so everything is up do date and all information
			//	is available
			//
			if (systemCreated == true) {
				// Recomputed because the earlier local is out of scope here; the label wins over
				// the description set before partitions were built.
				String systemDescription = this.getLabel();
				if (systemDescription == null || systemDescription.length() == 0) {
					systemDescription = this.getDescription();
				}
				config.setSystemDescription(systemDescription); 
				try {
					config.commit();
				} catch (ConfigException ce) {
					alms = ValidationMessageUtils.combineMessageLists(ValidationMessageUtils.createMessages(ce, this), alms);
				}
			}
		}
		return alms;
	}
}

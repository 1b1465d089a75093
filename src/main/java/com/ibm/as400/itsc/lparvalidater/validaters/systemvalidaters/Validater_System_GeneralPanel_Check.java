package com.ibm.as400.itsc.lparvalidater.validaters.systemvalidaters;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_9xxx_95x_CEC;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.Validater_HSLAdd;
import com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_GroupMaxCheck;
import com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_SingleMaxCheck;
import com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_PackageChecks;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterFactory;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.text.MessageFormat;
import java.util.Vector;

public class Validater_System_GeneralPanel_Check extends Validater
{

	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2006";

	Validater_System_GeneralPanel_Check()
	{
	}

	/**
	 * Validates the general system settings of the configuration.
	 */
	public void validate(LPARConfig lPARConfig) throws ConfigException
	{
		Tower tower = lPARConfig.getTower(0);
		boolean isNew = lPARConfig.isNewConfig();
		LPARConfigProperties prop = lPARConfig.getProperties();
		String pfc = tower.getProcessorFeatureCode();
		String sysName = tower.getName();
		int proc = tower.getTotalProcessors();
		// Holds the versions the processor feature supports in secondary partitions.
		String[] procFeatures = prop.getFeatureSecondarySupportedRelease(pfc).split(" ");
		int sysQty = lPARConfig.getSystemQuantity();
		int iplSysCount = lPARConfig.getNumPartitions();
		// Double.toString gives strings such as "512.0", which the memory checks parse back.
		String memory = Double.toString(tower.getMemory());
		String drawerId = tower.getRackID();
		boolean isImport = !isNew;
		boolean waterCooled = false; // Not required for this validater
		String sysType = tower.getName();

		// perform checks and collect errors
		Vector errorList = new Vector();
		try
		{
			// verifySelection stops at its first error, so the list holds at most one exception.
			verifySelection(isNew, prop, lPARConfig, pfc, sysName, proc, procFeatures, sysQty, iplSysCount, memory, drawerId, isImport, waterCooled, sysType);
		} catch (ConfigException ce)
		{
			errorList.add(ce);
		}
		if (errorList.size() > 0)
			throw new ConfigException(errorList);
	}

	/**
	 * @param isNew
	 *            New config
	 * @param prop
	 * @param lPARConfig
	 * @param procFeature
	 * @param systemType
	 * @param processors
	 * @param procFeatures
	 * @param quantity
	 * @param iplSysCount
	 * @param memory
	 * @param drawerId
	 * @param isImport
	 *            Import checks
	 * @param waterCooled
	 *            Water cooled override
	 * @param sysType
	 */
	public static void verifySelection(boolean isNew, LPARConfigProperties prop, LPARConfig lPARConfig, String procFeature, String systemType, float processors,
			String[] procFeatures, int quantity, int iplSysCount, String memory, String drawerId, boolean isImport, boolean waterCooled, String sysType)
			throws ConfigException
	{
		// Each check throws on its first failure, so later checks in this method are skipped once
		// one fails.
		checkProcessorFeatureWithIVM(lPARConfig);
		doesFeatureSupportPartitions(lPARConfig, procFeature, procFeatures);
		checkSystemMemory(systemType, prop, procFeature, memory, lPARConfig);
		if (!isImport && !waterCooled)
			checkMaxSharedDrawers(prop, lPARConfig, quantity, drawerId);
		else if (!isNew) // Additional check with an existing
			checkTowerCountWithProcessorPackage(prop, lPARConfig, procFeature);
		if (!isNew && lPARConfig.getTower(0) != null)
		{ // Could be null if deleting all hardware.
			// The extra dedicated-CPU validaters run only when the requested processor count
			// differs from the tower's current total.
			if (processors != lPARConfig.getTower(0).getTotalProcessors())
			{ // do additional dedicated CPU checks
				final ValidaterFactory vf = ApplicationContext.getInstance().getValidaterFactory();
				((Validater_AddPart_SingleMaxCheck) vf.getValidaterInstance(ValidaterNames.ADD_PART_SINGLE_MAX_CHECK)).validate(lPARConfig, processors);
				((Validater_AddPart_GroupMaxCheck) vf.getValidaterInstance(ValidaterNames.ADD_PART_GROUP_MAX_CHECK)).validate(lPARConfig, processors);
				((Validater_HSLAdd) vf.getValidaterInstance(ValidaterNames.HSL_ADD)).validate(lPARConfig, processors);
			}
			String newProcPackage = procFeature;
			((Validater_Partition_PackageChecks) ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(
					ValidaterNames.PARTITION_PACKAGE_CHECKS)).validatePackageChange(lPARConfig, newProcPackage);
			// Runs only after validatePackageChange passes, so that check still sees the tower's
			// previous code. The tower keeps the new code even if towerSpecialCheck below throws.
			lPARConfig.getTower(0).setProcessorFeatureCode(newProcPackage);
		}
		towerSpecialCheck(lPARConfig, systemType, sysType, iplSysCount);
	}

	/**
	 * Verify memory size input should be multiple of memory increment
	 *
	 * @param memoryOrig
	 *            Memory size input
	 * @return boolean.
	 */
	private static boolean verifyMemoryIncrement(String memoryOrig, float memoryInc)
	{
		// By the time this runs, getSystemMemory has already parsed the same string, so it is
		// numeric here.
		float memory = Float.valueOf(memoryOrig).floatValue();

		// Float remainder, e.g. "1024.0" with increment 256 gives 0 and passes. With an increment
		// of 0 the remainder is NaN, so this returns false.
		if ((memory % memoryInc) != 0)
		{
			return false;
		}

		return true;
	}

	/**
	 * Perform tower specific check
	 */
	private static void towerSpecialCheck(LPARConfig m_config, String type, String selectedSystem, int iplSysCount) throws ConfigException
	{
		try
		{
			// Loads the class named "Tower_" + type by reflection, so type must match a TowerBase
			// subclass in the lparconfig package that has a public no-arg constructor.
			TowerBase base = (TowerBase) Class.forName("com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_" + type).newInstance();
			base.initialTowerCreationCheck(selectedSystem, iplSysCount, m_config.hasVIOSPartition());
		} catch (ConfigException ce)
		{
			// Rethrown unchanged so the tower's own message reaches the user; this catch must stay
			// ahead of the generic one below.
			throw ce;
		} catch (Exception e)
		{
			// Any other failure (class not found, not a TowerBase, or not instantiable) is
			// reported as an unknown tower.
			throw new ConfigException("No such tower: " + type);
		}
	}

	/**
	 * Returns the memory value to be used for a new config
	 *
	 * @return The memory value to be used for the new config.
	 */

	private static double getSystemMemory(String mem) throws ConfigException
	{
		double nMem = 0.0;

		// Null or empty input is rejected before parsing so the user gets a specific message.
		if (mem == null || mem.length() == 0)
		{
			String errorMessage = "Value for System Memory must be entered.";
			throw new ConfigException(errorMessage);
		}

		try
		{
			nMem = Double.parseDouble(mem);
		} catch (NumberFormatException nfe)
		{
			String errorMessage = "Invalid format for system memory.  Value must be a number.";
			throw new ConfigException(errorMessage);
		}
		return nMem;
	}

	/**
	 * Checks the selected processor feature against the valid partition v/r/m
	 * list
	 */
	private static void doesFeatureSupportPartitions(LPARConfig lPARConfig, String pFeature, String[] pPrimimryPartitionVRMs) throws ConfigException
	{
		int npar = lPARConfig.getNumPartitions();

		// If there are partitions and the package feature changes, the secondary partitions need to be checked
		if (npar > 0 && lPARConfig.getTower(0) != null && lPARConfig.getTower(0).getPackageFeatureCode() != null
				&& !lPARConfig.getTower(0).getPackageFeatureCode().equals(pFeature))
		{
			// Starts at 1, so partition 0 is not checked against the feature's version list.
			int i = 1;
			boolean supports = true;
			while ((i < npar) && supports)
			{
				String version = lPARConfig.getPartition(i).getVersion();

				// Does this feature's supported partition list contain this partition?
				boolean supportsPartition = false;
				for (int j = 0; j < pPrimimryPartitionVRMs.length && !supportsPartition; j++)
				{
					if (version.equals(pPrimimryPartitionVRMs[j]))
						supportsPartition = true;
				}
				// Once it doesn't support a partition, quit the loop
				if (!supportsPartition)
					supports = false;
				i++;
			}

			if (!supports)
			{
				String msg = LPARValidaterErrorMessages.getErrorMessage("NewSystemGeneralPanel.ProcessorFeatureDoesNotSupportVersionOfSecondaryPartition");
				throw new ConfigException(msg);
			}
		}
	}

	/**
	 * Check that the system memory is within the valid range
	 *
	 */
	private static void checkSystemMemory(String type, LPARConfigProperties lPARConfigProperties, String pFeatureCode, String inputmem, LPARConfig lPARConfig)
			throws ConfigException
	{

		double memory = getSystemMemory(inputmem);
		// Memory limits are looked up by the package code with any processor mix appended, not the
		// bare feature code.
		final String procPackageAdjustedForOddMix = alterProcPackageForProcMixes(lPARConfig, pFeatureCode);
		// The int cast truncates any fractional model maximum; a result of 0 or less falls back to
		// the feature maximum.
		int maxmem = (int) lPARConfigProperties.getMaxMemValueFromModel(procPackageAdjustedForOddMix);
		if (maxmem <= 0)
			maxmem = lPARConfigProperties.getFeatureMaximumMemory(procPackageAdjustedForOddMix);

		double minmem = lPARConfigProperties.getSystemMinimumMemory(type);
		String incMem = lPARConfigProperties.getMemoryIncrement(type);
		float incValue = 0;

		if (incMem != null)
		{
			incValue = Float.valueOf(incMem).floatValue();
		}

		boolean typeSpecificLegacyChecks = lPARConfigProperties.isiSeriesLegacyTower(type);

		// Memory must be set for legacy towers
		if (memory <= 0 && typeSpecificLegacyChecks)
		{
			String msg = LPARValidaterErrorMessages.getErrorMessage("NewSystemGeneralPanel.SystemMemoryNotSet");
			throw new ConfigException(msg);
		}

		// Minimum memory is only enforced for legacy towers
		if (memory < minmem && typeSpecificLegacyChecks)
		{
			String msg = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("NewSystemGeneralPanel.SystemMemory"), new Object[]
			{ String.valueOf(minmem) });
			throw new ConfigException(msg);
		}

		// The maximum applies to every tower type, unlike the legacy-only checks above.
		if (memory > maxmem)
		{
			String msg = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("NewSystemGeneralPanel.SystemMaxMemoryAllowedForFeature"), new Object[]
			{ String.valueOf(maxmem) });
			throw new ConfigException(msg);
		}

		// If it is a valid range, then check further if it is a valid memory
		// value
		if (!lPARConfigProperties.isValidMemModel(procPackageAdjustedForOddMix, memory)
				&& !lPARConfigProperties.getValidMemModel(procPackageAdjustedForOddMix).equals("N/A"))
		{
			if (lPARConfigProperties.getValidMemExplanation(procPackageAdjustedForOddMix) != null)
			{
				String mem_explanation = lPARConfigProperties.getValidMemExplanation(procPackageAdjustedForOddMix);
				String msg = MessageFormat.format(LPARValidaterErrorMessages
						.getErrorMessage("NewSystemGeneralPanel.InvalidMemoryConfiguration.MemSizeAllowedForFeature"),
						new Object[]
						{ procPackageAdjustedForOddMix, mem_explanation });
				throw new ConfigException(msg);
			}

			// Adding code to print out the memory configuration properly when a
			// range of values available.
			double mem = memory;
			double leastMem = lPARConfigProperties.getMinMemValueFromModel(procPackageAdjustedForOddMix);
			// Element 0 and element 1 are the two allowed sizes around the entered value, used for
			// the "between" message.
			double[] invM_mem = lPARConfigProperties.getNearestMemFromModel(procPackageAdjustedForOddMix, mem);

			if (leastMem > mem)
			{
				String msg = MessageFormat.format(LPARValidaterErrorMessages
						.getErrorMessage("NewSystemGeneralPanel.InvalidMemoryConfiguration.MemSizeIsLessThenAllowedForFeature"),
						new Object[]
						{ Double.toString(leastMem) });
				throw new ConfigException(msg);

			} else
			{
				String msg = MessageFormat.format(LPARValidaterErrorMessages
						.getErrorMessage("NewSystemGeneralPanel.InvalidMemoryConfiguration.MemSizeIsBetweenAllowedForFeature"),
						new Object[]
						{ Double.toString(mem), Double.toString(invM_mem[0]), Double.toString(invM_mem[1]) });
				throw new ConfigException(msg);
			}

		} else if (!lPARConfigProperties.getValidMemModel(procPackageAdjustedForOddMix).equals("N/A")
				&& !lPARConfigProperties.isValidMemModel(procPackageAdjustedForOddMix, memory))
		{
			// If it is a valid range for tower then check further
			String msg = MessageFormat.format(
					LPARValidaterErrorMessages.getErrorMessage("NewSystemGeneralPanel.InvalidMemoryConfiguration.MemSizeAllowedForTower"), new Object[]
					{ type, lPARConfigProperties.getValidMemModel(procPackageAdjustedForOddMix) });
			throw new ConfigException(msg);

		}

		// The increment check is keyed on the system tower name, falling back to the type when no
		// name is set.
		String tmpTowerName = lPARConfig.getSystemTowerName();
		if (tmpTowerName == null)
			tmpTowerName = type;

		// Squadrons or later systems don't enforce the memory increment
		boolean enforceIncrement = !lPARConfigProperties.isSquadronsOrLaterSystem(tmpTowerName);
		if (enforceIncrement && !verifyMemoryIncrement(inputmem, incValue) && lPARConfigProperties.getValidMemModel(tmpTowerName).equals("N/A"))
		{
			String msg = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("NewSystemGeneralPanel.MemIncrements"), new Object[]
			{ String.valueOf(incValue) });
			throw new ConfigException(msg);
		}
	}

	private static String alterProcPackageForProcMixes(LPARConfig lPARConfig, final String pFeatureCode)
	{
		String newPkgCode = pFeatureCode;
		String[] eCores = null;

		// With no processor feature list, the package code is returned unchanged.
		if ((eCores = lPARConfig.getProcessorFeatures()) != null)
		{
			// Compare our default processor feature code with the ecore code. If
			// they match we will display just the proc package
			String defaultProcFC = lPARConfig.getProperties().getProcessorByProcPackage(pFeatureCode);
			String modifiedECode = "";
			int modifiedECodeCount = 0;
			for (int i = 0; i < eCores.length; i++)
			{
				if (!defaultProcFC.equals(eCores[i]))
				{
					modifiedECodeCount++;
					modifiedECode = eCores[i];
				}
			}
			if (modifiedECodeCount > 0)
				newPkgCode = newPkgCode + '_' + modifiedECode + 'x' + modifiedECodeCount;
		}
		return newPkgCode;
	}

	private static void checkMaxSharedDrawers(LPARConfigProperties lPARConfigProperties, LPARConfig lPARConfig, int systemCount, String selectedRack)
			throws ConfigException
	{
		// A single system cannot share drawers with another, so there is nothing to check.
		if (1 == systemCount)
			return; // we have a singular system, and so can't have shared
		// drawer removed. return early
		if (lPARConfig.getSharedTowers().size() == 0)
			return; // there are no shared drawers, and so none can be removed.
		// return early

		LPARConfig[] lPARSystems = lPARConfig.getSystemList().getSystems();
		Vector sharedDrawerFeatureCodes = lPARConfigProperties.getSharedDrawerFeatureCodes();
		for (int i = 0; i < lPARSystems.length; i++)
		{
			LPARConfig curSystem = lPARSystems[i];
			// Only other systems in the same rack use up shared drawer feature codes.
			if (curSystem.getTower(0).getRackID().equals(selectedRack) && curSystem.getSystemID() != lPARConfig.getSystemID())
			{ // handle towers on same rack
				Vector towers = curSystem.getSharedTowers();
				for (int j = 0; j < towers.size(); j++)
				{ // walk all shared towers on a given system
					// Each sharing feature already used by another system on the rack is removed
					// from the available pool.
					if (sharedDrawerFeatureCodes.contains(((Tower) towers.elementAt(j)).getSharingFeature()))
						sharedDrawerFeatureCodes.remove(((Tower) towers.elementAt(j)).getSharingFeature());
				}
				// Checked after each system, so the error is raised as soon as the pool is empty.
				if (sharedDrawerFeatureCodes.size() == 0)
				{
					String errorMsg = "";
					errorMsg = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("Tower.ChangeRackID.MaximumNumberOfSharedTowersReached"),
							new Object[]
							{});
					throw new ConfigException(ConfigException.WARNING, errorMsg);
				}
			}
		}
		return;
	}

	/**
	 * Ensure that user has not exceeded the number of towers given the selected processor package.
	 */
	private static void checkTowerCountWithProcessorPackage(LPARConfigProperties lPARConfigProperties, LPARConfig lPARConfig, String pFeatureCode) throws ConfigException
	{

		final Tower selectedTower = lPARConfig.getTower(0);
		TowerGroup group = selectedTower.getTowerGroup();
		int towers = 1;
		// CEC towers skip this check and a tower without a group counts as one tower.
		if (group != null && !(selectedTower instanceof Tower_9xxx_95x_CEC))
		{
			towers = group.getNumTowers();
			int allowedEnclosures = lPARConfigProperties.getEnclosureQTY(pFeatureCode);
			if (towers > allowedEnclosures)
			{ // attached enough towers to the primary
				// drawer to go above the selected
				// processor package and the number of
				// towers available for that package.
				final String errMsg = MessageFormat.format(LPARValidaterErrorMessages.getErrorMessage("NewSystemGeneralPanel.ProcessorFeatureEnclourseWarning"),
						new Object[]
						{ new Integer(towers - allowedEnclosures) });
				throw new ConfigException(ConfigException.WARNING, errMsg);
			}
		}
		return;
	}

	/**
	 * Ensure that the processor feature code is supported on the chosen system under IVM mode.
	 */
	private static void checkProcessorFeatureWithIVM(LPARConfig lPARConfig) throws ConfigException
	{

		if (lPARConfig.isValidationModeIVM())
		{
			// The rule applies only in IVM validation mode and only to these two tower names.
			if ("8203_E4A".equals(lPARConfig.getSystemTowerName()) || "8204_E8A".equals(lPARConfig.getSystemTowerName()))
			{
				String packageFC = lPARConfig.getTower(0).getPackageFeatureCode();
				// Any non-empty package feature code (an edition) is rejected with error code 50.
				if (packageFC != null && !packageFC.equals(""))
				{
					String tmpProcFC = lPARConfig.getTower(0).get4DigitProcessorFeatureCode();
					String errorMessage = MessageFormat.format(LPARValidaterErrorMessages
							.getErrorMessage("NewSystemGeneralPanel.IVMCannotManageEditions"), new Object[]
							{ tmpProcFC, packageFC });
					throw new ConfigException(ConfigException.ERROR, errorMessage);
				}
			}
		}
		return;

	}

}

package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.GlobalSettings;

/** Builds the small 8202-E4B system of the shipped property set, as the new-system wizard does. */
public final class EngineTestSystems
{
	static
	{
		// the shipped plain property set, read before any system list is made
		GlobalSettings.encryptedPropertyFile = false;
		GlobalSettings.readPropertyFilesInsideJar = true;
	}

	private EngineTestSystems()
	{
	}

	/** A new system, alone in a new system list. */
	static LPARConfig newSystem(String name) throws ConfigException
	{
		return newSystem(LVTSystemList.createLVTSystemList(null), name);
	}

	/** A new system added to the list; recorded when the list has a recorder. */
	public static LPARConfig newSystem(LVTSystemList list, String name) throws ConfigException
	{
		LPARConfig system = new LPARConfig();
		list.add(system);
		if (list.getRecorder() != null) {
			list.getRecorder().setNewConfig(system);
			list.getRecorder().tempCommit();
		}
		SystemAttributes attributes = new SystemAttributes();
		attributes.setTowerType("8202_E4B");
		attributes.setProcessorPackageFeature("8350");
		attributes.setFeatureCode("5618");
		attributes.setMemory("16");
		attributes.setNumberOfProcessors(4);
		attributes.setPpRls("AIX_71");
		attributes.setSecondaryPartition("None");
		attributes.setSystemName(name);
		attributes.setSystemDescription(name);
		attributes.setSystemTowerDescription("8202_E4B");
		system.newSystemAttributes(attributes);
		Partition partition = new Partition("1", "P0");
		partition.setVersion("AIX_71");
		partition.setMemory(1024);
		partition.setDesiredMemory(2048);
		partition.setMaxMemory(4096);
		partition.setProcessors(1);
		partition.setDesiredProcessors(1);
		partition.setMaxProcessors(2);
		system.addPartition(partition);
		return system;
	}
}

package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * Answers the choices the configuration cannot make alone while it changes (which partition,
 * which controlling IOA, how many disks); the GUI asks the user, the Recorder records the answers.
 */
public interface InfoProvider
{
	void setConfig(Config config);

	Config getConfig();

	String determinePartitionIOA(String[] select, String part, String type);

	String selectPartition(String[] partitions);

	ControllingIOA determineControllingIOA(Tower tower, ControllingIOA[] controllingIOAs, String location)
		throws ConfigException;

	ControllingIOA determineControllingIOA(Tower tower, ControllingIOA[] controllingIOAs) throws ConfigException;

	int getNumDisksToAdd(int[] allowedValues);

	DriveAssignment getDriveAssignment(ControllingIOA controllerIOA, Tower tower, String driveLocation, int numDisks);
}

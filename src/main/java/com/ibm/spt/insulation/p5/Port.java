/*
 * Read-only interface for a network port, extending InsulationObject: it exposes the port's link
 * settings as strings, names the allowed values with constants, and offers lookups that turn raw
 * values into those constants and list the valid choices. PortSetter extends it with the matching
 * setters.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.impl.Property;

import java.util.List;

public interface Port extends InsulationObject {
	
	/**
	 * Each speed and duplex constant holds its own name as its value, so these are symbolic keys
	 * rather than numeric speeds.
	 */
	public final static String CONNECTION_SPEED_AUTO = "CONNECTION_SPEED_AUTO";
	public final static String CONNECTION_SPEED_10 = "CONNECTION_SPEED_10";
	public final static String CONNECTION_SPEED_100 = "CONNECTION_SPEED_100";
	public final static String CONNECTION_SPEED_1000 = "CONNECTION_SPEED_1000";
	public final static String CONNECTION_SPEED_10000 = "CONNECTION_SPEED_10000";
	
	public final static String DUPLEX_AUTO = "DUPLEX_AUTO";
	public final static String DUPLEX_FULL = "DUPLEX_FULL";
	public final static String DUPLEX_HALF = "DUPLEX_HALF";
	
	/**
	 * Unlike the speed and duplex keys, these hold plain digit strings, and the matching lookup
	 * below takes an Integer rather than a String.
	 */
	public final static String MAXIMUM_RECEIVING_PACKET_SIZE_1500 = "1500";
	public final static String MAXIMUM_RECEIVING_PACKET_SIZE_9000 = "9000";
	
	boolean isValueAConstant(Property property, Object value);
	
	EtherChannel getEtherChannel();
	SharedEthernetAdapter getSharedEthernetAdapter();

	/**
	 * @return The backup NetworkAdapter for this port, or null if the port does not have an NetworkAdapter
	 * */
	public BackupNetworkAdapter getBackupNetworkAdapter();
	public List<String> getValidDuplexValues();
	/**
	 * Valid speeds need a DataSource argument, while getValidDuplexValues takes no argument.
	 */
	public List<String> getValidConnectionSpeeds(DataSource dataSource);

	public String getDuplexConstantForValue(String duplex);
	public String getConnectionSpeedConstantForValue(String connectionSpeed);
	public String getMaximumReceivingPackageSizeConstantForValue(Integer mrps);

	public Part getPart();
	public String getStampedName();
	public String getLogicalName();
	public String getMacAddress();
	public String getConnectionSpeed();
	public String getDuplex();
	public String getMaximumReceivingPacketSize();
	/**
	 * getFlowControl returns the boxed Boolean, which can be null; isFlowControlled returns a
	 * primitive boolean.
	 */
	public Boolean getFlowControl();
	public boolean isFlowControlled();
	
	/**
	 * @return The backup NetworkAdapter 2 for this port, or null if the port does not have an NetworkAdapter
	 * */
	public BackupNetworkAdapter getBackupNetworkAdapter2();
}

package com.ibm.spt.insulation.p5;

public interface PortSetter extends Port
{
	public void setStampedName(String name);
	public void setLogicalName(String name);
	public void setMacAddress(String name);
	public void setConnectionSpeed(String name);
	public void setDuplex(String name);
	public void setMaximumReceivingPacketSize(String name);
	/**
	 * Takes a primitive boolean, so this setter cannot put the flow-control flag back to null.
	 */
	public void setFlowControl(boolean val);
	
	/**
	 * @param n The backup NetworkAdapter for this port to set
	 * */
	public void setBackupNetworkAdapter2(BackupNetworkAdapter n);
}

package com.ibm.as400.itsc.lparvalidater.lparconfig;

/**
 * Connector class representing a connector in the LPAR Configuration model. (conn)
 * 
 */
public class Connector extends LPARConfigObject
{
	/**
	 * Enum usage "FREE" status for a connector
	 */
	public static final int FREE = 1;
	/**
	 * Enum usage "USED" status for a connector
	 */
	public static final int USED = 2;

	//Capabilities
	private boolean internal = false;
	private boolean external = false;
	
	//Status
	private int status = Connector.FREE;
	
	/**
	 * Constructor for Connector object
	 * @param internal Flag for if the connector is internally capable
	 * @param external Flag for if the connector is externally capable
	 */
	public Connector(boolean internal , boolean external)
	{
		this.internal = internal;
		this.external = external;
	}
	
	/**
	 * Gets the status of the connector
	 * @return int representation of connector's status
	 */
	public int getStatus()
	{
		return status;
	}

	/**
	 * Sets the status of a connector
	 * @param status desired status of a connector
	 */
	public void setStatus(int status)
	{
		this.status = status;
	}

	/**
	 * Sets the connector's status to indicate the connector itself is being used
	 */	
	public void setUsed()
	{
		this.status = Connector.USED;
	}

	/**
	 * Sets the connector's status to indicate the connector is now free
	 */	
	public void setFree()
	{
		this.status = Connector.FREE;
	}

	/**
	 * Determines if the connector is free.  This does not take into account attached components
	 * @return true if the connector itself is free
	 */	
	public boolean isFree()
	{
		boolean free = false;
		if (this.status == Connector.FREE)
		{		
			free = true;
		}
		return free;
	}
	
	/**
	 * Determines if the connector is used.  
	 * @return true if the connector is being used
	 */	
	public boolean isUsed()
	{
		boolean used = false;
		if (this.status == Connector.USED)
		{		
			used = true;
		}
		return used;
	}	

	/**
	 * Determines if the connector is internally capable.  This does not take into account whether or not it is free.
	 * @return true if the connector is internally capable
	 */
	public boolean isInternalCapable()
	{
		return internal;
	}

	/**
	 * Determines if the connector is externally capable.  This does not take into account whether or not it is free.
	 * @return true if the connector is externally capable
	 */
	public boolean isExternalCapable()
	{
		return external;
	}

}

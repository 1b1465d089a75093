package com.ibm.spt.insulation;

/**
 * Audit log entry provides access to audit log information
 *
 */
public interface AuditLogEntry extends InsulationObject {
	
	/** 
	 * @return the name of this component
	 */
	public String getName();
	
	/** 
	 * @return the version of the component
	 */
	public String getVersion();
	
	/** 
	 * @return the component description
	 */
	public String getDescription();
	
	/**
	 * Gets the audit creation time
	 * @return the time as string
	 */
	public String getTimestamp();
	
	/**
	 * Whether this entry is an SPT entry. 
	 */
	public boolean isSPTEntry();
	
	/**
	 * Whether this entry is an HMC entry.
	 */
	public boolean isHMCEntry();
	
	/**
	 * Whether this entry is an SDMC entry.
	 */
	public boolean isSDMCEntry();
	
	/**
	 * Whether this entry is an IVM entry.
	 */
	public boolean isIVMEntry();
	
	/**
	 * Compare the version property of this audit log entry with another.
	 * @param version the other audit log entry version
	 * @return true if this version >= version, false otherwise
	 */
	public boolean isVersionGreaterThanOrEqualTo(String version);
	
	/**
	 * Compare the version property of this audit log entry with another.
	 * @param version the other audit log entry version
	 * @return true if this version <= version, false otherwise
	 */
	public boolean isVersionLessThanOrEqualTo(String version);
	
	/**
	 * Compare the version property of this audit log entry with another.
	 * @param version the other audit log entry version
	 * @return true if this version < version, false otherwise
	 */
	public boolean isVersionLessThan(String version);
	
	/**
	 * Compare the version property of this audit log entry with another.
	 * @param version the other audit log entry version
	 * @return true if this version > version, false otherwise
	 */
	public boolean isVersionGreaterThan(String version);
	
	/**
	 * Compare the timestamp of this audit log entry with another.
	 * @param timestamp is another audit log entry timestamp
	 * @return true if this.timestamp < timestamp, false otherwise
	 */
	public boolean isEarlierThan(String timestamp);

	/**
	 * Compare the timestamp of this audit log entry with another.
	 * @param timestamp another audit log entry timestamp
	 * @return true if this.timestamp > timestamp, false otherwise
	 */
	public boolean isLaterThan(String timestamp);
}

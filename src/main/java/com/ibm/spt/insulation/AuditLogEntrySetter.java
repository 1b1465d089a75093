package com.ibm.spt.insulation;

/**
 * Setter interface for AuditLogEntry
 *
 */
public interface AuditLogEntrySetter extends AuditLogEntry {
	
	/**
	 * Initializes the name
	 * @param name the name
	 */
	public void setName(String name);

	/**
	 * Initializes the version
	 * @param version the version
	 */
	public void setVersion(String version);

	/**
	 * Initializes the description
	 * @param description the description
	 */
	public void setDescription(String description);
	
	/**
	 * Initializes the timestamp
	 * @param timestamp the date/time
	 */
	public void setTimestamp(String timestamp);
}

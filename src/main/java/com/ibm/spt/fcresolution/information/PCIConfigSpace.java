/*
 * Holds the six identifiers of a PCI configuration space plus a description, and compares them
 * without regard to case. Case is folded the same way in equals and hashCode, so two objects that
 * are equal produce the same hash. equalsIgnoreRevision skips the revision, while hashCode still
 * includes it. The description is not set by the constructor and takes no part in equals, hashCode
 * or toString.
 */
package com.ibm.spt.fcresolution.information;

public class PCIConfigSpace {

	private String vendorID = null;
	private String subsystemVendorID = null;
	private String deviceID = null;
	private String subsystemDeviceID = null;
	private String revision = null;
	private String deviceClass = null;
	/**
	 * Set only through the protected setter, so only this package and subclasses can change it. It
	 * stays null after construction.
	 */
	private String description = null;

	/**
	 * This is a convenience constructor.
	 * @param vendorID
	 * @param deviceId
	 * @param subsystemVendorID
	 * @param subsystemDeviceID
	 * @param deviceClass
	 * @param revisionID
	 */
	public PCIConfigSpace(String vendorID, String deviceId,
			String subsystemVendorID, String subsystemDeviceID, String deviceClass,
			String revisionID) {
		// The parameters arrive in the order vendor, device, subsystem vendor, subsystem device,
		// class, revision, which is also the order toString prints.
		super();
		this.vendorID = vendorID;
		this.subsystemVendorID = subsystemVendorID;
		this.deviceID = deviceId;
		this.subsystemDeviceID = subsystemDeviceID;
		this.revision = revisionID;
		this.deviceClass = deviceClass;
	}

	/**
	 * Joins the six identifiers with commas. A null field prints as "null", so a missing revision
	 * gives a string such as "v,d,sv,sd,c,null".
	 */
	public String toString() {

		final StringBuffer sb = new StringBuffer();
		final String comma = ",";
		sb.append(vendorID).append(comma);
		sb.append(deviceID).append(comma);
		sb.append(subsystemVendorID).append(comma);

		sb.append(subsystemDeviceID).append(comma);
		sb.append(deviceClass).append(comma);

		sb.append(revision);

		return sb.toString();
	}

	/**
	 * Combines the case-folded hashes with the usual multiply-by-31 scheme. A null field adds 0,
	 * and the revision is included, so objects that equalsIgnoreRevision matches may still hash
	 * differently.
	 */
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result
				+ hashIgnoreCase(deviceClass);
		result = PRIME * result + hashIgnoreCase(deviceID);
		result = PRIME * result + hashIgnoreCase(revision);
		result = PRIME
				* result
				+ hashIgnoreCase(subsystemDeviceID);
		result = PRIME
				* result
				+ hashIgnoreCase(subsystemVendorID);
		result = PRIME * result + hashIgnoreCase(vendorID);
		return result;
	}

	/**
	 * Like String.hashCode, but it folds each code point before adding it. For example, "ab" and
	 * "AB" both give 31*97+98 = 3105.
	 */
	private static int hashIgnoreCase(String s) {
		if (s == null)
			return 0;
		int h = 0;
		for (int i = 0; i < s.length();) {
			final int c = s.codePointAt(i);
			// Upper-casing first and then lower-casing follows equalsIgnoreCase's check, so
			// strings it treats as equal hash the same.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(c));
			i += Character.charCount(c);
		}
		return h;
	}

	/*
	 * Compares all fields, including the revision, ignoring case.
	 */
	public boolean equals(Object obj) {
		// The setters change compared fields, so an object changed while stored in a hash-based
		// collection stays filed under its old hash.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class check means an instance of a subclass never equals a plain instance, and
		// the reverse holds too.
		if (getClass() != obj.getClass())
			return false;
		final PCIConfigSpace other = (PCIConfigSpace) obj;
		if (deviceClass == null) {
			if (other.deviceClass != null)
				return false;
		} else if (!deviceClass.equalsIgnoreCase(other.deviceClass))
			return false;
		if (deviceID == null) {
			if (other.deviceID != null)
				return false;
		} else if (!deviceID.equalsIgnoreCase(other.deviceID))
			return false;
		// Two null revisions count as equal, and a null revision never equals a non-null one.
		if (revision == null) {
			if (other.revision != null)
				return false;
		} else if (!revision.equalsIgnoreCase(other.revision))
			return false;
		if (subsystemDeviceID == null) {
			if (other.subsystemDeviceID != null)
				return false;
		} else if (!subsystemDeviceID.equalsIgnoreCase(other.subsystemDeviceID))
			return false;
		if (subsystemVendorID == null) {
			if (other.subsystemVendorID != null)
				return false;
		} else if (!subsystemVendorID.equalsIgnoreCase(other.subsystemVendorID))
			return false;
		if (vendorID == null) {
			if (other.vendorID != null)
				return false;
		} else if (!vendorID.equalsIgnoreCase(other.vendorID))
			return false;
		return true;
	}


	/*
	 * Same as equals, but the revision is not compared.
	 */
	public boolean equalsIgnoreRevision(Object obj) {
		// Same field checks as equals, without the revision. For example, objects that differ only
		// in a revision of "01" against "02" match here but not in equals.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final PCIConfigSpace other = (PCIConfigSpace) obj;
		if (deviceClass == null) {
			if (other.deviceClass != null)
				return false;
		} else if (!deviceClass.equalsIgnoreCase(other.deviceClass))
			return false;
		if (deviceID == null) {
			if (other.deviceID != null)
				return false;
		} else if (!deviceID.equalsIgnoreCase(other.deviceID))
			return false;
		if (subsystemDeviceID == null) {
			if (other.subsystemDeviceID != null)
				return false;
		} else if (!subsystemDeviceID.equalsIgnoreCase(other.subsystemDeviceID))
			return false;
		if (subsystemVendorID == null) {
			if (other.subsystemVendorID != null)
				return false;
		} else if (!subsystemVendorID.equalsIgnoreCase(other.subsystemVendorID))
			return false;
		if (vendorID == null) {
			if (other.vendorID != null)
				return false;
		} else if (!vendorID.equalsIgnoreCase(other.vendorID))
			return false;
		return true;
	}

	/**
	 * @return the deviceClass
	 */
	public String getDeviceClass() {
		return deviceClass;
	}

	/**
	 * @param deviceClass the deviceClass to set
	 */
	public void setDeviceClass(String deviceClass) {
		this.deviceClass = deviceClass;
	}

	/**
	 * @return the deviceID
	 */
	public String getDeviceID() {
		return deviceID;
	}

	/**
	 * @param deviceID the deviceID to set
	 */
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	/**
	 * @return the revision
	 */
	public String getRevision() {
		return revision;
	}

	/**
	 * @param revision the revision to set
	 */
	public void setRevision(String revision) {
		this.revision = revision;
	}

	/**
	 * @return the subsystemDeviceID
	 */
	public String getSubsystemDeviceID() {
		return subsystemDeviceID;
	}

	/**
	 * @param subsystemDeviceID the subsystemDeviceID to set
	 */
	public void setSubsystemDeviceID(String subsystemDeviceID) {
		this.subsystemDeviceID = subsystemDeviceID;
	}

	/**
	 * @return the subsystemVendorID
	 */
	public String getSubsystemVendorID() {
		return subsystemVendorID;
	}

	/**
	 * @param subsystemVendorID the subsystemVendorID to set
	 */
	public void setSubsystemVendorID(String subsystemVendorID) {
		this.subsystemVendorID = subsystemVendorID;
	}

	/**
	 * @return the vendorID
	 */
	public String getVendorID() {
		return vendorID;
	}

	/**
	 * @param vendorID the vendorID to set
	 */
	public void setVendorID(String vendorID) {
		this.vendorID = vendorID;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	protected void setDescription(String description) {
		// The description is metadata only: changing it never affects equality, hashing or
		// toString.
		this.description = description;
	}

}

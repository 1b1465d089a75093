/*
 * Stores one audit log record as four string properties: tool name, version, description and
 * timestamp. It answers which tool wrote the record by exact name match, how its numeric timestamp
 * orders against another, and how its version compares with a given one. All four version checks
 * share compareVersions, and every comparison returns false when either side is null.
 */
package com.ibm.spt.insulation.impl;

import com.ibm.spt.insulation.AuditLogEntrySetter;
import com.ibm.spt.insulation.System;

import java.util.List;

public class AuditLogEntryImpl extends AbstractInsulationObject implements AuditLogEntrySetter
{

	protected static final SingleProperty NAME = generateProperty(AuditLogEntryImpl.class, "NAME",
			String.class, false);

	protected static final SingleProperty VERSION = generateProperty(AuditLogEntryImpl.class,
			"VERSION", String.class, false);

	protected static final SingleProperty DESCRIPTION = generateProperty(AuditLogEntryImpl.class,
			"DESCRIPTION", String.class, false);

	protected static final SingleProperty TIMESTAMP = generateProperty(AuditLogEntryImpl.class,
			"TIMESTAMP", String.class, false);

	/**
	 * The four properties this entry registers with the base object; the accessors below read and
	 * write only these.
	 */
	private static final Property[] PROPS = { NAME, VERSION, DESCRIPTION, TIMESTAMP };


	public AuditLogEntryImpl()
	{
		super(PROPS);
	}

	@Override
	protected AuditLogEntryImpl newInstance()
	{
		// Returns a fresh entry with none of this entry's values set.
		return new AuditLogEntryImpl();
	}

	public String getStringID(int type, List<? extends Property> excludedProperties)
	{
		// Every entry returns this same constant whatever the type or excluded properties, so this
		// ID never tells two entries apart.
		return "AuditLogEntry"; //$NON-NLS-1$
	}

	@Override
	public boolean isEarlierThan(String timestamp)
	{
		// Gives false when either timestamp is null or non-numeric, since the parse exception is
		// swallowed, and also when they are equal, so isEarlierThan and isLaterThan can both be
		// false.
		boolean isEarlier = false;
		String thisTimestamp = getTimestamp();
		if (timestamp != null && thisTimestamp != null)
		{
			try
			{
				long currentTimestamp = Long.parseLong(thisTimestamp);
				long otherTimestamp = Long.parseLong(timestamp);
				if (currentTimestamp < otherTimestamp)
					isEarlier = true;
			} catch (Exception e)
			{
			}
		}
		return isEarlier;
	}

	@Override
	public boolean isLaterThan(String timestamp)
	{
		// Same as isEarlierThan with the comparison reversed; a stored 1700 against 1500 gives
		// true.
		boolean isLater = false;
		String thisTimestamp = getTimestamp();
		if (timestamp != null && thisTimestamp != null)
		{
			try
			{
				long currentTimestamp = Long.parseLong(thisTimestamp);
				long otherTimestamp = Long.parseLong(timestamp);
				if (currentTimestamp > otherTimestamp)
					isLater = true;
			} catch (Exception e)
			{
			}
		}
		return isLater;
	}

	@Override
	public boolean isSPTEntry()
	{
		boolean isSPTEntry = false;
		String name = getName();
		// Case-sensitive exact match, so a name differing only in case or spacing is not counted;
		// the other tool checks follow the same rule.
		if (name != null && "IBM System Planning Tool".equals(name)) //$NON-NLS-1$
		{
			isSPTEntry = true;
		}
		return isSPTEntry;
	}

	@Override
	public boolean isHMCEntry()
	{
		boolean isHMCEntry = false;
		String name = getName();
		if (name != null && "HMC".equals(name)) //$NON-NLS-1$
		{
			isHMCEntry = true;
		}
		return isHMCEntry;
	}

	@Override
	public boolean isIVMEntry()
	{
		boolean isIVMEntry = false;
		String name = getName();
		if (name != null && "IVM".equals(name)) //$NON-NLS-1$
		{
			isIVMEntry = true;
		}
		return isIVMEntry;
	}

	@Override
	public boolean isSDMCEntry()
	{
		boolean isSDMCEntry = false;
		String name = getName();
		if (name != null && "SDMC".equals(name)) //$NON-NLS-1$
		{
			isSDMCEntry = true;
		}
		return isSDMCEntry;
	}

	@Override
	public boolean isVersionGreaterThanOrEqualTo(String version)
	{
		String versionStr = getVersion();
		// A null on either side makes all four version checks return false, so
		// isVersionGreaterThanOrEqualTo and isVersionLessThan are not complements in that case.
		if (version == null || versionStr == null)
			return false;
		// Versions are compared part by part, numerically where both parts are numbers, so "1.10"
		// counts as greater than "1.9" and "V10R1" as greater than "V7R3".
		if (compareVersions(versionStr, version) >= 0)
			return true;
		return false;
	}

	@Override
	public boolean isVersionLessThanOrEqualTo(String version)
	{
		String versionStr = getVersion();
		if (version == null || versionStr == null)
			return false;
		if (compareVersions(versionStr, version) <= 0)
			return true;
		return false;
	}

	@Override
	public boolean isVersionLessThan(String version)
	{
		String versionStr = getVersion();
		if (version == null || versionStr == null)
			return false;
		if (compareVersions(versionStr, version) < 0)
			return true;
		return false;
	}

	@Override
	public boolean isVersionGreaterThan(String version)
	{
		String versionStr = getVersion();
		if (version == null || versionStr == null)
			return false;
		if (compareVersions(versionStr, version) > 0)
			return true;
		return false;
	}

	private static int compareVersions(String a, String b)
	{
		// Splits at dots and at each digit/letter boundary, so "V7R3" becomes V, 7, R, 3 and
		// "1.10" becomes 1, 10.
		String[] pa = a.split("\\.|(?<=\\d)(?=[A-Za-z])|(?<=[A-Za-z])(?=\\d)"); //$NON-NLS-1$
		String[] pb = b.split("\\.|(?<=\\d)(?=[A-Za-z])|(?<=[A-Za-z])(?=\\d)"); //$NON-NLS-1$
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++)
		{
			// The shorter side is padded with empty strings, which never parse as Long and so fall
			// back to string order, where "" sorts first; "1.0" therefore counts as greater than
			// "1".
			String sa = i < pa.length ? pa[i] : ""; //$NON-NLS-1$
			String sb = i < pb.length ? pb[i] : ""; //$NON-NLS-1$
			int c;
			try
			{
				// Numeric when both parts parse as Long; otherwise the catch compares them as
				// strings, so "3" against "R" uses character order and comes first.
				c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
			} catch (NumberFormatException e)
			{
				c = sa.compareTo(sb);
			}
			if (c != 0)
				return c;
		}
		return 0;
	}

	@Override
	public System getParentSystem()
	{
		// An audit entry is tied to no system, so it reports no parent.
		return null;
	}

	@Override
	public void setName(String name)
	{
		setValue(NAME, name);
	}

	@Override
	public String getName()
	{
		return (String) getValue(NAME);
	}

	@Override
	public void setVersion(String version)
	{
		setValue(VERSION, version);
	}

	@Override
	public String getVersion()
	{
		return (String) getValue(VERSION);
	}

	@Override
	public void setDescription(String description)
	{
		setValue(DESCRIPTION, description);
	}

	@Override
	public String getDescription()
	{
		return (String) getValue(DESCRIPTION);
	}

	@Override
	public void setTimestamp(String timestamp)
	{
		setValue(TIMESTAMP, timestamp);
	}

	@Override
	public String getTimestamp()
	{
		return (String) getValue(TIMESTAMP);
	}
}

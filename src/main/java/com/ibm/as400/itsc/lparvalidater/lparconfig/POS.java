package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.text.MessageFormat;

/**
 * The primary OS (POS) feature of a system for its initial order: 2145 for IBM i, 2146 for AIX,
 * 2147 for Linux. The processor package may fix it ("<package>_POS"); otherwise AIX or Linux
 * parts in an expansion unit make it IBM i, and else the primary partition's OS decides.
 */
public class POS
{
	public static final String IBM_I = "2145";
	public static final String AIX = "2146";
	public static final String LINUX = "2147";

	private String value = null;
	private ConfigException exception = null;

	public POS(LPARConfig config)
	{
		LPARConfigProperties properties = config.getProperties();
		if (config.getNumTowers() > 0)
			value = properties.getPOSByProcPackage(config.getTower(0).getProcessorFeatureCode());
		if (value != null)
			return;
		// Expansion units holding AIX or Linux parts are ordered under IBM i.
		StringBuffer units = new StringBuffer();
		for (int i = 1; i < config.getNumTowers(); i++) {
			Tower tower = config.getTower(i);
			for (Part part : tower.getAllParts()) {
				if (part instanceof UNIXIOA) {
					units.append(units.length() > 0 ? ", " : "").append(tower.getUserDefinedName());
					break;
				}
			}
		}
		if (units.length() > 0) {
			value = IBM_I;
			exception = new ConfigException(ConfigException.INFORMATION, MessageFormat.format(
				LPARValidaterErrorMessages.getErrorMessage("IFO.info.POSsetBecauseUNIXparts"), value, units.toString()));
			return;
		}
		Partition primary = null;
		for (Partition partition : config.getPartitions())
			if (primary == null || partition.isPrimary() && !primary.isPrimary())
				primary = partition;
		if (primary != null) {
			if (primary.isiSeries())
				value = IBM_I;
			else if (primary.isAixPartition())
				value = AIX;
			else if (primary.isLinux())
				value = LINUX;
		}
		if (value == null)
			exception = new ConfigException(ConfigException.INFORMATION, LPARValidaterErrorMessages.getErrorMessage("IFO.info.NoPrimaryOS"));
	}

	/** The primary OS feature code, or null when it cannot be determined. */
	public String getPOSvalue()
	{
		return value;
	}

	/** The message on how the primary OS was set, or null when there is nothing to report. */
	public ConfigException getPOSexception()
	{
		return exception;
	}
}

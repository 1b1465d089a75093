package com.ibm.estimatorhelpers.lic;

/**
 *  LicenseFileInfo encapsulates information about the installed files for the license region.
 */
public class LicenseFileInfo
{
	protected static String copyright() { return Copyright.IBM_COPYRIGHT_SHORT; }
	
	/**
	 * All three values are fixed by the constructor and there are no setters, so an instance never
	 * changes after creation.
	 */
	private String languageCode;
	
	private String humanLanguageName;
	
	private String fileName;
	
	/**
	 * Constructor for LicenseFileInfo.<br><br><b>
	 * Preconditions: None.</b>
	 * <t><t><p><i>
	 * @param languageCode Language Code for the file.
	 * @param humanLanguageName Language Name for the file.
	 * @param fileName Name of the file.
	 */
	public LicenseFileInfo(String languageCode, String humanLanguageName, String fileName)
	{
		// Arguments are stored as given, with no null check.
		this.languageCode = languageCode;
		this.humanLanguageName = humanLanguageName;
		this.fileName = fileName;
	}

	/**
	 * @return String of the File Name.
	 */
	public final String getFileName()
	{
		return fileName;
	}

	/**
	 * @return String of Human Language Name.
	 */
	public final String getHumanLanguageName()
	{
		return humanLanguageName;
	}

	/**
	 * @return String of Language Code.
	 */
	public final String getLanguageCode()
	{
		return languageCode;
	}
}
